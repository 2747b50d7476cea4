package com.syvafen.lighty.db.ash;

import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.rows.SegStatRow;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class SegStatsManager {

    /**
     * Pivots gv$segstat into one row per obj# with one summed column per statistic. The column
     * order here fixes the getLong indexes 2 to 13 below. A name left out of the IN list would
     * always sum to 0. The obj# bound keeps ids below Integer.MAX_VALUE (2147483647), since obj#
     * is read with getInt.
     */
    private static final String SQL_LOAD_SEGMENT_STATS = "select obj# " +
            ", sum((case when statistic_name ='logical reads' then  VALUE else 0 end )) logicalValue" +
            ", sum((case when statistic_name ='gc buffer busy' then  VALUE else 0 end )) gcbufferbusyValue" +
            ", sum((case when statistic_name ='physical writes' then  VALUE else 0 end )) physicalwritesValue" +
            ", sum((case when statistic_name ='physical reads direct' then  VALUE else 0 end )) physicalreadsdirectValue" +
            ", sum((case when statistic_name ='gc cr blocks received' then  VALUE else 0 end )) gccrblocksreceivedValue" +
            ", sum((case when statistic_name ='gc current blocks received' then  VALUE else 0 end )) gccurrentblocksreceivedValue" +
            ", sum((case when statistic_name ='ITL waits' then  VALUE else 0 end )) ITLwaitsValue" +
            ", sum((case when statistic_name ='physical reads' then  VALUE else 0 end )) physicalreadsValue" +
            ", sum((case when statistic_name ='db block changes' then  VALUE else 0 end )) dbblockchangesValue" +
            ", sum((case when statistic_name ='row lock waits' then  VALUE else 0 end )) rowlockwaitsValue" +
            ", sum((case when statistic_name ='buffer busy waits' then  VALUE else 0 end )) bufferbusywaitsValue" +
            ", sum((case when statistic_name ='physical writes direct' then  VALUE else 0 end )) physicalwritesdirectValue" +
            " from gv$segstat " +
            "where inst_id=userenv('instance') and statistic_name in ('logical reads' " +
            ",'gc buffer busy' " +
            ",'physical writes' " +
            ",'physical reads direct' " +
            ",'gc cr blocks received' " +
            ",'gc current blocks received' " +
            ",'ITL waits' " +
            ",'physical reads' " +
            ",'db block changes' " +
            ",'row lock waits' " +
            ",'buffer busy waits' " +
            ",'physical writes direct') " +

            //Skip objects with very large object ids
            " and obj# < 2147000000 " +

            "group by obj# ";


    /**
     * Loads the segment statistics into the given list
     *
     * @param con      Connection to the database
     * @param instId   Instance number
     * @param segStatList List of segstats
     * @throws java.sql.SQLException if something goes wrong
     */
    public static void loadSegStats(Connection con, int instId, SegStatsHashmap segStatList) throws SQLException {

        String sql = Utilities.replaceSQL(SQL_LOAD_SEGMENT_STATS, instId);

        //Loop through the first list, and set all segstats objects to not in segstat (they get changed later, if they
        //fit to the query
        ArrayList<SegStatRow> segStatRows = new ArrayList<>(segStatList.values());
        // Mark phase: every known row is flagged absent. Rows the query returns are flagged
        // present again, and the rest are removed at the end.
        for (SegStatRow row : segStatRows) {
            row.setInSegstat(false);
        }
        segStatRows = null;

        PreparedStatement pst = con.prepareStatement(sql);
        try {
        pst.execute();
        ResultSet rs = pst.getResultSet();

        SegStatRow structSegStat;
        //Loop through the query result
        while (rs.next()) {
            //Get the segstat from the list, or create a new one
            if (segStatList.containsKey(rs.getInt(1)))
                structSegStat = segStatList.get(rs.getInt(1));
            else {
                // An obj# seen for the first time gets a new row. Existing rows are updated in
                // place, so the map keeps the same object across loads.
                structSegStat = new SegStatRow();
                segStatList.put(rs.getInt(1), structSegStat);
            }

            //Set the values
            structSegStat.setLogicalReadsTotal(rs.getLong(2));
            structSegStat.setGcBufferBusyTotal(rs.getLong(3));
            structSegStat.setPhysicalWritesTotal(rs.getLong(4));
            structSegStat.setPhysicalReadsDirectTotal(rs.getLong(5));
            structSegStat.setGcCrBlocksReceivedTotal(rs.getLong(6));
            structSegStat.setGcCurrentBlocksReceivedTotal(rs.getLong(7));
            structSegStat.setItlWaitsTotal(rs.getLong(8));
            structSegStat.setPhysicalReadsTotal(rs.getLong(9));
            structSegStat.setDbBlockChangesTotal(rs.getLong(10));
            structSegStat.setRowLockWaitsTotal(rs.getLong(11));
            structSegStat.setBufferBusyWaitsTotal(rs.getLong(12));
            structSegStat.setPhysicalWritesDirectTotal(rs.getLong(13));

            // The removal below looks rows up by getObjectId, so this must equal the map key.
            structSegStat.setObjectId(rs.getInt(1));
            structSegStat.setInSegstat(true);
        }

        rs.close();
        } finally {
            pst.close();
        }

        //Now find out which we need to delete again, we loop through the current segstat list, and check all segments
        //which did not get modified
        segStatRows = new ArrayList<>(segStatList.values());
        // Iterates a copy, because removing from the map while iterating its values view would
        // throw ConcurrentModificationException.
        for (SegStatRow row : segStatRows) {
            if (!row.isInSegstat())
                segStatList.remove(Integer.valueOf(row.getObjectId()));
        }
        segStatRows = null;
    }


}
