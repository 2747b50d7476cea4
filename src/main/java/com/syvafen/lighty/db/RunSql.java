package com.syvafen.lighty.db;

import com.syvafen.joracommon.swing.Table.Types.SessionInfoRow;
import com.syvafen.joracommon.swing.Table.Types.SqlId;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.ash.LatchHashMap;
import com.syvafen.lighty.db.ash.WaitClassHashmap;
import com.syvafen.lighty.db.rows.AshInfosRow;
import com.syvafen.lighty.db.rows.BlockingLockRow;
import com.syvafen.lighty.db.rows.LatchRow;
import com.syvafen.lighty.db.structures.StOsStats;
import com.syvafen.lighty.db.structures.StructDb;
import com.syvafen.lighty.db.structures.StructService;
import com.syvafen.lighty.db.structures.StructSysMetric;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;
import oracle.sql.DATE;
import oracle.sql.TIMESTAMP;

/**
 * Static helper methods that run Oracle queries over a JDBC connection and map
 * the results to row and structure objects for instance, ASH, OS, metric,
 * service, latch, wait class and lock data.
 */
public class RunSql {

    public static final String CPU_GROUP = "CPU";
    public static final String CPU_DETAIL = "CPU Used";

    /**
     * Sets a query timeout of 300 seconds on the statement.
     *
     * @param pst statement
     * @throws SQLException Sql Exception
     */
    public void setTimeout(PreparedStatement pst) throws SQLException {
        pst.setQueryTimeout(300);
    }

    /**
     * Get cpu count
     *
     * @param con Db connection
     * @return cpu count
     * @throws SQLException
     */
    public static int getCpuCount(Connection con, int instId) throws SQLException {
        int cpuCount = 0;

        // A sum over no rows yields NULL, which getInt reads as 0; the result is also 0 when no
        // row comes back.
        String sql = "select sum(value) from gv$parameter where name = 'cpu_count' and inst_id=userenv('instance')";
        PreparedStatement pst = con.prepareStatement(Utilities.replaceSQL(sql, instId));
        pst.execute();
        ResultSet rs = pst.getResultSet();
        while (rs.next()) {
            cpuCount = rs.getInt(1);
        }
        rs.close();
        pst.close();
        return cpuCount;
    }

    public static String getControlPackValue(Connection con) throws SQLException {
        String sql = "select value from v$parameter where name='control_management_pack_access'";
        // This value is returned when the parameter has no row.
        String result = "NOT AVAILABLE";
        PreparedStatement pst = con.prepareStatement(sql);
        pst.execute();
        ResultSet rs = pst.getResultSet();
        if (rs.next()) {
            result = rs.getString(1);
        }
        rs.close();
        pst.close();
        return result;
    }

    public static ArrayList<AshInfosRow> getAshInfos(Connection con, StructDb db) throws SQLException {
        ArrayList<AshInfosRow> ashInfosRows = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        // The join adds the shared-pool "ASH buffers" size in kilobytes, and grouping by inst_id
        // gives one row per instance.
        sql.append("select ash.inst_id,min(sample_time),count(*),min(bytes/1024) bytes from gv$active_session_history ash, gv$sgastat sga ");
        sql.append(" where ash.inst_id=userenv('instance') and ash.inst_id=sga.inst_id");
        sql.append(" and pool='shared pool' and name ='ASH buffers'");
        sql.append(" group by ash.inst_id");
        OraclePreparedStatement pst = (OraclePreparedStatement) con.prepareStatement(Utilities.replaceSQL(sql.toString(), db.getCurrentInstId()));
        pst.execute();
        OracleResultSet rs = (OracleResultSet) pst.getResultSet();
        while (rs.next()) {
            AshInfosRow row = new AshInfosRow();
            row.setInstId(rs.getInt(1));
            TIMESTAMP ts = rs.getTIMESTAMP(2);
            // The conversion keeps the full millisecond instant of the oldest sample.
            row.setMinTime(new Date(ts.timestampValue().getTime()));
            row.setCount(rs.getDouble(3));
            row.setBytes(rs.getDouble(4));
            ashInfosRows.add(row);
        }
        rs.close();
        pst.close();

        return ashInfosRows;
    }

    public static boolean getCustomAshTableTest(Connection con, StructDb db) throws SQLException {
        StringBuilder sb = new StringBuilder();
        sb.append("select 1 from ");
        sb.append(db.getCustomAshTableOwner());
        sb.append(".");
        sb.append(db.getCustomAshTableName());
        // The condition 1=2 never matches, so the query only checks that owner.name exists and can
        // be selected from. The method returns true or throws.
        sb.append(" where 1=2");
        PreparedStatement pst = con.prepareStatement(sb.toString());
        pst.execute();
        ResultSet rs = pst.getResultSet();
        rs.close();
        pst.close();
        return true;
    }

    public static StOsStats getOsStats(Connection con, int instId) throws SQLException {
        StOsStats stats = new StOsStats();
        String sql = "select stat_name,sum(value),max(sysdate) from gv$osstat where inst_id=userenv('instance') and stat_name in ('IDLE_TIME','USER_TIME','SYS_TIME','IOWAIT_TIME','NUM_CPUS') group by stat_name";
        OraclePreparedStatement pst = (OraclePreparedStatement) con.prepareStatement(Utilities.replaceSQL(sql, instId));
        pst.execute();
        OracleResultSet rs = (OracleResultSet) pst.getResultSet();
        while (rs.next()) {
            // Only these five stat names are set; fields for stats that return no row keep their
            // StOsStats defaults.
            if (rs.getString(1).equals("IDLE_TIME")) {
                stats.setIdleTime(rs.getDouble(2));
            } else if (rs.getString(1).equals("USER_TIME")) {
                stats.setUserTime(rs.getDouble(2));
            } else if (rs.getString(1).equals("SYS_TIME")) {
                stats.setSysTime(rs.getDouble(2));
            } else if (rs.getString(1).equals("IOWAIT_TIME")) {
                stats.setIoWaitTime(rs.getDouble(2));
            } else if (rs.getString(1).equals("NUM_CPUS")) {
                stats.setNumCpus(rs.getInt(2));
            }
            // Every row carries the database time, and the last row read is kept.
            DATE dt = rs.getDATE(3);
            stats.setOracleSysdate(dt.timestampValue().getTime());
        }
        rs.close();
        pst.close();
        return stats;
    }

    /**
     * @param con DB Connection
     * @return db version as number, the version string without dots divided by 10
     * @throws SQLException
     */
    public static int getDbVersion(Connection con) throws SQLException {
        // Dots are removed and the number is divided by 10: version 11.2.0.4.0 gives 112040 / 10 =
        // 11204. The last row wins, and the result is 0 when no row comes back.
        String sql = "select replace(version,'.','')/10 from v$instance";
        PreparedStatement pst = con.prepareStatement(sql);
        pst.execute();
        int result = 0;
        OracleResultSet rs = (OracleResultSet) pst.getResultSet();
        while (rs.next()) {
            result = rs.getInt(1);
        }
        rs.close();
        pst.close();

        return result;
    }

    /**
     * Return System Metric Statistics
     *
     * @param con DB Connection
     * @param groupId Metric group ID
     * @param historic is it history Array
     * @param perSec is it per second Stats
     * @return System Metric Statistics
     * @throws SQLException
     */
    public static ArrayList<StructSysMetric> getSysMetric(Connection con, int groupId, boolean historic, boolean perSec, int instId) throws SQLException {
        // The 150 is only an initial capacity; the list grows past it.
        ArrayList<StructSysMetric> sysMetrics = new ArrayList<>(150);

        String sqlInstance = "select userenv('instance') from dual";

        int connectedInstance = instId;
        PreparedStatement pst = con.prepareStatement(sqlInstance);
        pst.execute();
        OracleResultSet rs = (OracleResultSet) pst.getResultSet();
        if (rs.next()) {
            connectedInstance = rs.getInt(1);
        }
        rs.close();
        pst.close();

        String tableSuffix = " ";
        if (historic) {
            tableSuffix = "_history";
        }

        StringBuilder stringBuilder = new StringBuilder();

        // metrics and wait class values, with end times aligned per metric
        if (instId == 999) {
            // When instId is 999, end times are aligned before grouping. Rows that differ only by
            // seconds then fall into one metric_id/end_time group and are summed and averaged
            // together.
            stringBuilder.append("select metric_id,end_time,max(intsize_csec),sum(value),avg(value) from ");
            stringBuilder.append(" (select METRIC_ID,");
            if (historic) {
                // History rows snap to the half minute: truncate to the minute, then add 1/2880 of
                // a day (30 seconds), so 10:17:42 becomes 10:17:30.
                stringBuilder.append("trunc(end_time,'MI') + 1/2880 end_time,");
            } else {
                // Current rows take the latest end_time of their metric, so all rows of one metric
                // share one timestamp.
                stringBuilder.append("max(end_time) over (partition by metric_id) end_time,");
            }

            stringBuilder.append("INTSIZE_CSEC,VALUE from gv$sysmetric");
            stringBuilder.append(tableSuffix).append(" where inst_id = userenv('instance') and group_id=? ");
            
            stringBuilder.append("union all ");
            
            
            // Wait class numbers are moved to ids from 5000 up, so they cannot collide with
            // gv$sysmetric metric ids; wait_class# 8 becomes 5001. A wait_class# not listed, such
            // as 6, yields null, which getInt reads back as metric id 0.
            stringBuilder.append("select (case wait_class# "
                + "when 0 then 11 "
                + "when 1 then 4 "
                + "when 2 then 6 "
                + "when 3 then 7 "
                + "when 4 then 3 "
                + "when 5 then 5 "
                + "when 7 then 8 "
                + "when 8 then 1 "
                + "when 9 then 2 "
                + "when 10 then 0 "
                + "when 11 then 10 "
                + "end)+5000  ,");
            
            if (historic) {
                stringBuilder.append(" trunc(end_time,'MI') + 1/2880 end_time,");
            } else {
                stringBuilder.append(" max(end_time) over (partition by wait_class#) end_time,");
            }


            // time_waited fills the value column, so for ids from 5000 up, sum and avg are over
            // waited time.
            stringBuilder.append("intsize_csec, time_waited from gv$waitclassmetric");
            stringBuilder.append(tableSuffix).append(" where inst_id=userenv('instance')) ");
            stringBuilder.append("group by metric_id,end_time order by 1,2");
            

        } else {

            stringBuilder.append("select metric_id,end_time,max(intsize_csec),sum(value),avg(value) from ");
            stringBuilder.append(" (select METRIC_ID,end_time,INTSIZE_CSEC,VALUE from gv$sysmetric");
            stringBuilder.append(tableSuffix).append(" where inst_id = userenv('instance') and group_id=? ");
            
            stringBuilder.append("union all ");
            
            
            // This mapping is the same as in the 999 branch; the two must be changed together.
            stringBuilder.append("select (case wait_class# "
                + "when 0 then 11 "
                + "when 1 then 4 "
                + "when 2 then 6 "
                + "when 3 then 7 "
                + "when 4 then 3 "
                + "when 5 then 5 "
                + "when 7 then 8 "
                + "when 8 then 1 "
                + "when 9 then 2 "
                + "when 10 then 0 "
                + "when 11 then 10 "
                + "end)+5000  ,");
            
            stringBuilder.append(" end_time,");


            stringBuilder.append("intsize_csec, time_waited from gv$waitclassmetric");
            stringBuilder.append(tableSuffix).append(" where inst_id=userenv('instance')) ");
            stringBuilder.append("group by metric_id,end_time order by 1,2");
            

        }
        pst = con.prepareStatement(Utilities.replaceSQL(stringBuilder.toString(), instId));
        // The only placeholder is the gv$sysmetric group_id; wait class rows are not filtered by
        // group.
        pst.setInt(1, groupId);
        pst.execute();
        rs = (OracleResultSet) pst.getResultSet();

        while (rs.next()) {
            int currentMetricId = rs.getInt(1);
            DATE dt = rs.getDATE(2);
            // Rows without an end_time are skipped.
            if (dt != null) {
                long dtLong = dt.timestampValue().getTime();
                sysMetrics.add(new StructSysMetric(dtLong, rs.getInt(3), rs.getFloat(4), currentMetricId, rs.getFloat(5)));
            }
        }
        rs.close();
        pst.close();
        return sysMetrics;
    }

    /**
     * @param con DB Connection
     * @return Hashmap with ID and Wait Classe Name
     * @throws SQLException Sql Exception
     */
    public static HashMap<Integer, String> getWaitClassNames(Connection con) throws SQLException {

        HashMap<Integer, String> mapClass = new HashMap<>();

        //displays the ID of the wait class
        String sql = "select WAIT_CLASS#,WAIT_CLASS from v$system_wait_class where Wait_class <> 'Idle'";
        // Idle classes are excluded, and the map is keyed by WAIT_CLASS#.
        PreparedStatement pst = con.prepareStatement(sql);
        pst.execute();
        ResultSet rs = pst.getResultSet();
        while (rs.next()) {
            mapClass.put(rs.getInt(1), rs.getString(2));
        }
        rs.close();
        pst.close();
        return mapClass;
    }

    /**
     * @param con DB Connection
     * @return Hashmap with ID and wait class name
     * @throws SQLException Sql Exception
     */
    public static HashMap<Integer, String> getWaitClassMetrics(Connection con) throws SQLException {

        HashMap<Integer, String> mapClass = new HashMap<>();

        //displays the ID of the wait class
        String sql = "select WAIT_CLASS#,WAIT_CLASS from v$system_wait_class where Wait_class <> 'Idle'";
        // Try-with-resources closes the statement even when reading fails.
        try(PreparedStatement pst = con.prepareStatement(sql)) {
            pst.execute();
            ResultSet rs = pst.getResultSet();
            while (rs.next()) {
                mapClass.put(rs.getInt(1), rs.getString(2));
            }
            rs.close();
        }

        return mapClass;
    }

    /**
     * @param con DB Connection
     * @param groupId Metric group ID
     * @param historic is it history Array
     * @return service metric statistics
     * @throws SQLException SQL Exception
     */
    public static ArrayList<StructService> getServiceMetric(Connection con, int groupId, boolean historic) throws SQLException {

        ArrayList<StructService> listServicesStats = new ArrayList<>();
        String tableSuffix = " ";
        String orderClause = " ";
        if (historic) {
            tableSuffix = "_history";
            // Only history rows are ordered, by end time and then service name; current rows come
            // in database order.
            orderClause = " order by 1,3";
        }
        StructService structServ;

        String sql = "select END_TIME,INTSIZE_CSEC,SERVICE_NAME,ELAPSEDPERCALL,CPUPERCALL,CALLSPERSEC from v$servicemetric" + tableSuffix
            + " where group_id = ? " + orderClause;

        PreparedStatement pst = con.prepareStatement(sql);
        pst.setInt(1, groupId);
        pst.execute();
        ResultSet rs = pst.getResultSet();

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy HH:mm");

        //Take default time zone
        TimeZone tz = TimeZone.getDefault();
        GregorianCalendar gcal = new GregorianCalendar(tz);
        Date dt;
        while (rs.next()) {

            // The date is read with a calendar in the JVM default time zone.
            dt = rs.getDate(1, gcal);

            structServ = new StructService(
                dt,
                rs.getInt(2),
                rs.getString(3),
                rs.getFloat(4),
                rs.getFloat(5),
                rs.getFloat(6));
            listServicesStats.add(structServ);
        }
        rs.close();
        pst.close();
        return listServicesStats;
    }

    /**
     * @param con DB Connection
     * @return map of parent latches by latch number
     * @throws SQLException
     */
    public static LatchHashMap getLatchList(Connection con) throws SQLException {
        LatchHashMap latchStatList = new LatchHashMap();
        LatchRow latch;

        String sql = "select latch#,name from v$latch_parent";

        PreparedStatement pst = con.prepareStatement(sql);
        pst.execute();
        ResultSet rs = pst.getResultSet();
        while (rs.next()) {
            latch = new LatchRow();
            latch.setLatchId(rs.getInt(1));
            latch.setLatchName(rs.getString(2));
            // If a latch# appears more than once, the later row replaces the earlier one.
            latchStatList.put(rs.getInt(1), latch);
        }
        rs.close();
        pst.close();

        return latchStatList;
    }

    /**
     * @param con DB Connection
     * @return map of wait class names by wait class id
     * @throws SQLException
     */
    public static WaitClassHashmap getWaitClasses(Connection con) throws SQLException {
        WaitClassHashmap waitClassList = new WaitClassHashmap();
        // All classes, Idle included, are keyed by WAIT_CLASS_ID, which is a different key from
        // the WAIT_CLASS# used by getWaitClassNames.
        String sql = "select WAIT_CLASS_ID,WAIT_CLASS from v$SYSTEM_WAIT_CLASS";

        PreparedStatement pst = con.prepareStatement(sql);
        pst.execute();
        ResultSet rs = pst.getResultSet();
        while (rs.next()) {
            waitClassList.put(rs.getLong(1), rs.getString(2));
        }
        rs.close();
        pst.close();
        return waitClassList;
    }

    /**
     * Builds a lock row from the current row of the blocking locks query.
     *
     * @param rs result set positioned on a row
     * @return lock row
     * @throws SQLException
     */
    private static BlockingLockRow createLockRow(ResultSet rs) throws SQLException {
        BlockingLockRow row = new BlockingLockRow();

        SessionInfoRow sessionInfoRow = new SessionInfoRow();
        
        // Column indexes follow the select list of getBlockingLocks; column 4 (inst_id) serves
        // both the session and the SqlId.
        sessionInfoRow.setInstId(rs.getInt(4));
        sessionInfoRow.setSid(rs.getInt(3));
        sessionInfoRow.setSerial(rs.getInt(5));
        sessionInfoRow.setOsUser(rs.getString(11));
        sessionInfoRow.setUserName(rs.getString(12));
        sessionInfoRow.setProgram(rs.getString(13));
        sessionInfoRow.setModule(rs.getString(14));
        sessionInfoRow.setAction(rs.getString(15));
        sessionInfoRow.setMachine(rs.getString(16));
        sessionInfoRow.setServiceName(rs.getString(17));
        sessionInfoRow.setStatus(rs.getString(18));
        row.setSessionInfoRow(sessionInfoRow);

        // sql_text and sql_id come from an outer join and are null when the session's SQL is not
        // found in gv$sqlarea.
        SqlId sqlId = new SqlId(rs.getString(20), rs.getString(19), rs.getInt(4));
        row.setSqlId(sqlId);

        // Column 9 is never null, since the decode always yields 'B' or 'W'.
        row.setBlocking(rs.getString(9).equals("B"));
        row.setLockType(rs.getString(6));
        row.setLockMode(rs.getInt(7));
        row.setWaitingFor(rs.getInt(8));
        row.setInstanceName(rs.getString(21));
        return row;
    }

    /**
     * 
     * Query blocking locks and store in tree structure
     * @param con Connection to database
     * @param currentInstId current instId
     * @return list of items
     * @throws SQLException if sql error occurs
     */
    public static ArrayList<BlockingLockRow> getBlockingLocks(Connection con, int currentInstId) throws SQLException {

        ArrayList<BlockingLockRow> listLocks = new ArrayList<>();
        ArrayList<BlockingLockRow> deleteLocks = new ArrayList<>();
        // Ordering by the decoded block flag returns every blocker ('B') before any waiter ('W').
        // This lets the loop list all top-level blockers before it attaches waiters to them.
        // Columns 1 and 2 name the session a waiter is blocked by, and column 9 is the 'B'/'W'
        // flag read below.
        String sql = "select /*+ ordered */           b.blocking_session          ,b.blocking_instance         ,b.sid           ,b.inst_id         ,b.serial#          ,c.type         ,c.request         ,decode(c.request,0,0,c.ctime)         ,decode(c.block,0,'W','B')         ,c.ctime         ,b.osuser          ,b.username         ,b.program         ,b.module         ,b.action         ,b.machine         ,b.service_name         ,b.status         ,sql.sql_text         ,sql.sql_id         ,i.instance_name                from gv$lock c, gv$session b , gv$sqlarea sql, gv$instance i                 where B.SID = C.SID                  and b.inst_id=c.inst_id                  and b.USERNAME is not null                  and c.type != 'AE'                 and (request >0 or block= 1)                 and b.inst_id=sql.inst_id(+)                 and b.sql_id=sql.sql_id (+)                 and i.inst_id=c.inst_id order by decode(c.block,0,'W','B') ";

        PreparedStatement pst = con.prepareStatement(Utilities.replaceSQL(sql, currentInstId));
        pst.execute();
        ResultSet rs = pst.getResultSet();
        BlockingLockRow    wRow;
        List<BlockingLockRow> list;
        boolean okSearch;
        boolean existsChildren;
        int waitInst;
        int waitSid;

        BlockingLockRow row = new BlockingLockRow();
        boolean alreadyExists = false;
        while (rs.next()) {
            if (rs.getString(9).equals("B")) {
                row = createLockRow(rs);
                listLocks.add(row);
            } else {
                waitInst = rs.getInt(2);
                waitSid = rs.getInt(1);
                int instId = rs.getInt(4);
                int sid = rs.getInt(3);
                boolean exists = false;
                // A waiting session may already be listed as a blocker. That row is reused and
                // marked waiting, so the session appears once in the tree, under the session that
                // blocks it.
                for (BlockingLockRow blockingRow : listLocks) {

                    if (
                        ((instId == blockingRow.getSessionInfoRow().getInstId()) &
                            (sid == blockingRow.getSessionInfoRow().getSid())
                        )) {
                        // Removal from the top level waits until the result set is read, because
                        // listLocks is being iterated here and is still the root searched for
                        // later waiters.
                        deleteLocks.add(blockingRow);
                        blockingRow.setWaiting(true);
                        blockingRow.setLockMode(rs.getInt(7));
                        blockingRow.setLockType(rs.getString(6));
                        blockingRow.setWaitingFor(rs.getInt(8));
                        row = blockingRow;
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    row = createLockRow(rs);
                }
                // search the blocker level by level in the tree and attach the waiter to it
                list = listLocks;
                okSearch = false;
                existsChildren = false;
                // Breadth-first search: each pass checks one level and collects its children for
                // the next pass. If no level holds the blocker, the waiter row is attached nowhere
                // and does not appear in the result.
                while (!okSearch) {
                    existsChildren = false;
                    List<BlockingLockRow> listChildren = new ArrayList<>();
                    for (BlockingLockRow blockingRow : list) {
                        if ((waitInst == blockingRow.getSessionInfoRow().getInstId()) &
                            (waitSid == blockingRow.getSessionInfoRow().getSid())
                        ) {
                            blockingRow.addChild(row);
                            okSearch = true;
                            break;
                        }
                        if (blockingRow.hasChildren()) {
                            for (int i = 0; i < blockingRow.getChildrenCount(); i++) {
                                wRow = (BlockingLockRow) blockingRow.getChildAt(i);
                                listChildren.add(wRow);
                            }
                            existsChildren = true;
                        }
                    }
                    if (existsChildren) {
                        list = listChildren;
                    } else {
                        okSearch = true;
                    }

                }
            }
        }
        rs.close();
        pst.close();

        // A blocker that is itself waiting now sits under its own blocker, so it is taken off the
        // top level; the sessions left there are the root blockers.
        for (BlockingLockRow lockRow : deleteLocks) {
            listLocks.remove(lockRow);
        }
        deleteLocks = null;

        return listLocks;
    }

}
