/*
 * Refreshes cumulative latch totals for the current instance inside an existing LatchHashMap. The
 * query sums each counter per latch number and divides wait time by 1000 in SQL, e.g. a raw 5000
 * is stored as 5. Each matching LatchRow has its seven totals overwritten.
 */
package com.syvafen.lighty.db.ash;

import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.rows.LatchRow;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class LatchManager {

    /**
     * SQL to get the latch stats.
     */
    private static final String SQL_LOAD_LATCHES_STATS = "select LATCH#,sum(gets) GETS,sum(misses) MISSES,sum(sleeps) SLEEPS, "
            + "sum(immediate_gets) IMMEDIATE_GETS,sum(immediate_misses) IMMEDIATE_MISSES, "
            + "sum(spin_gets) SPIN_GETS,sum(wait_time/1000) WAIT_TIME from gv$latch  where inst_id=userenv('instance') "
            + " group by latch#";

    /**
     * Load Latch Statistics
     */
    public static void loadLatchStats(Connection con, int instId, LatchHashMap latchStatList) throws SQLException {

        String sql = Utilities.replaceSQL(SQL_LOAD_LATCHES_STATS, instId);

        PreparedStatement pst = con.prepareStatement(sql);
        try {

        pst.execute();

        ResultSet rs = pst.getResultSet();

        while (rs.next()) {
            // Only latches already in the map are updated and unknown latch numbers are skipped,
            // so the map must be filled beforehand.
            if (latchStatList.containsKey(rs.getInt(1))) {
                LatchRow structLatch = latchStatList.get(rs.getInt(1));
                structLatch.setGetsTotal(rs.getLong(2));
                structLatch.setMissesTotal(rs.getLong(3));
                structLatch.setSleepsTotal(rs.getLong(4));
                structLatch.setImmediateGetsTotal(rs.getLong(5));
                structLatch.setImmediateMissesTotal(rs.getLong(6));
                structLatch.setSpinGetsTotal(rs.getLong(7));
                structLatch.setWaitTimeTotal(rs.getLong(8));
            }
        }
        rs.close();
        } finally {
            // The statement is closed in finally, even when executing or reading fails.
            pst.close();
        }
    }
}
