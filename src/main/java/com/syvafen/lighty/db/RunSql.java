/*
 * Static helpers that run Oracle dictionary, performance-view and AWR or Statspack queries on a
 * connection the caller supplies, bind the parameters, read each result set by column position and
 * map the rows into the application's row and structure types. Many of the query texts filter on
 * userenv('instance') and are passed through Utilities.replaceSQL, replaceAwrSQL or
 * replaceSQLForAWR with an instance id before they are prepared. The plan readers rebuild parent
 * and child trees from the id-ordered plan lines. The ASH readers share a string map held by
 * StructDb and move forward a max-sample Timestamp owned by the caller. The AWR readers derive a
 * snapshot id range from the snapshot list in StructDb, and the report exporters join the lines or
 * CLOB returned by DBMS_WORKLOAD_REPOSITORY, DBMS_ADVISOR or DBMS_SQLTUNE into one string.
 */
package com.syvafen.lighty.db;

import com.syvafen.joracommon.swing.Table.Types.AshObjectRowDisplay;
import com.syvafen.joracommon.swing.Table.Types.AshSessionInfoRow;
import com.syvafen.joracommon.swing.Table.Types.DoubleUnitProgress;
import com.syvafen.joracommon.swing.Table.Types.DoubleWithUnit;
import com.syvafen.joracommon.swing.Table.Types.EventId;
import com.syvafen.joracommon.swing.Table.Types.MonitoredIos;
import com.syvafen.joracommon.swing.Table.Types.ParallelRow;
import com.syvafen.joracommon.swing.Table.Types.SessionInfoRow;
import com.syvafen.joracommon.swing.Table.Types.SqlId;
import com.syvafen.joracommon.swing.Table.Types.SqlNotSharedReasonList;
import com.syvafen.joracommon.swing.Table.Types.SqlPlanRow;
import com.syvafen.joracommon.swing.Table.Types.SqlRespTime;
import com.syvafen.joracommon.swing.Table.Types.StructAshHashmap;
import com.syvafen.joracommon.utils.JoraCommonSettings;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.ash.AshList;
import com.syvafen.lighty.db.ash.LatchHashMap;
import com.syvafen.lighty.db.ash.SystemEventHashmap;
import com.syvafen.lighty.db.ash.WaitClassHashmap;
import com.syvafen.lighty.db.awr.AwrSnapshotList;
import com.syvafen.lighty.db.awr.AwrSnapshotRow;
import com.syvafen.lighty.db.awr.AwrSqlStatsRow;
import com.syvafen.lighty.db.rows.AshInfosRow;
import com.syvafen.lighty.db.rows.AshRow;
import com.syvafen.lighty.db.rows.BlockingLockRow;
import com.syvafen.lighty.db.rows.InstanceType;
import com.syvafen.lighty.db.rows.LatchRow;
import com.syvafen.lighty.db.rows.MonitoredSqlRow;
import com.syvafen.lighty.db.rows.ProfileBaselineRow;
import com.syvafen.lighty.db.rows.ServiceList;
import com.syvafen.lighty.db.rows.ServiceRow;
import com.syvafen.lighty.db.rows.SqlBaseLineRow;
import com.syvafen.lighty.db.rows.SqlPlanDetailMonitoredList;
import com.syvafen.lighty.db.rows.SqlPlanDetailMonitoredRow;
import com.syvafen.lighty.db.rows.SqlPlanDetailRow;
import com.syvafen.lighty.db.rows.SystemEventRow;
import com.syvafen.lighty.db.rows.TimeMetricRow;
import com.syvafen.lighty.db.rows.TransactionRow;
import com.syvafen.lighty.db.structures.StOsStats;
import com.syvafen.lighty.db.structures.StructDb;
import com.syvafen.lighty.db.structures.StructService;
import com.syvafen.lighty.db.structures.StructSysMetric;
import com.syvafen.lighty.sqlreports.events.ExportEvent;
import com.syvafen.lighty.sqlreports.sqlplanmonitored.SqlMonitoredRow;
import com.syvafen.lighty.tree.DetailEventRow;
import com.syvafen.lighty.tree.TopEventRow;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;
import oracle.jdbc.OracleTypes;
import oracle.sql.CLOB;
import oracle.sql.DATE;
import oracle.sql.NUMBER;
import oracle.sql.RAW;
import oracle.sql.ROWID;
import oracle.sql.TIMESTAMP;
import org.apache.log4j.Logger;
import org.jdom2.JDOMException;

/**
 * Static helper methods that run Oracle queries over a JDBC connection and map
 * the results to row and structure objects for instance, ASH, OS, metric,
 * service, latch, wait class and lock data.
 */
public class RunSql {

    /**
     * Same text as the wait class that the query in getTopEvents assigns to its CPU row, so a
     * group row built from that query carries this label.
     */
    public static final String CPU_GROUP = "CPU";
    /**
     * Same text as the event name that the query in getTopEvents assigns to its CPU row; in
     * grouped mode it names the child under the CPU group, and in flat mode it names a top-level
     * row.
     */
    public static final String CPU_DETAIL = "CPU Used";

    /**
     * Sets a query timeout of 300 seconds on the statement.
     *
     * @param pst statement
     * @throws SQLException Sql Exception
     */
    public void setTimeout(PreparedStatement pst) throws SQLException {
        // This is an instance method, unlike the rest of the class, so it needs a RunSql object.
        // Under JDBC rules, a statement still running after 300 seconds is cancelled and its
        // execute call throws an SQLException; the limit applies to each execution of that
        // statement.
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
        // cpuCount stays 0 unless a row arrives, but sum without a group by returns exactly one
        // row. When no cpu_count parameter matches, sum is null and getInt reads null as 0, so the
        // result is 0 in that case too.
        int cpuCount = 0;

        String sql = "select sum(value) from gv$parameter where name = 'cpu_count' and inst_id=userenv('instance')";
        // instId reaches the query only through Utilities.replaceSQL, which receives text
        // containing userenv('instance'); no parameter is bound on the statement.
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
        // This default is returned when v$parameter has no such row; if the row exists with a null
        // value, getString gives null and null is returned instead.
        String result = "NOT AVAILABLE";
        PreparedStatement pst = con.prepareStatement(sql);
        pst.execute();
        ResultSet rs = pst.getResultSet();
        // Only the first row is read, through if rather than while.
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
        // Joins each ASH sample with the SGA statistic for the ASH buffers in the shared pool, so
        // grouping by instance gives at most one row per instance: the oldest sample time, the
        // sample count and the buffer size in kilobytes. Every joined row carries the same bytes
        // value, so min() just returns it.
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
            // min(sample_time) arrives as an Oracle TIMESTAMP; it is turned into epoch
            // milliseconds and wrapped in a java.sql.Date, whose millisecond value still holds the
            // time of day.
            TIMESTAMP ts = rs.getTIMESTAMP(2);
            row.setMinTime(new Date(ts.timestampValue().getTime()));
            // The count and the kilobyte figure are read as doubles; for example, a buffer of
            // 8,388,608 bytes is stored as 8192.0.
            row.setCount(rs.getDouble(3));
            row.setBytes(rs.getDouble(4));
            ashInfosRows.add(row);
        }
        rs.close();
        pst.close();

        return ashInfosRows;
    }

    public static boolean getCustomAshTableTest(Connection con, StructDb db) throws SQLException {
        // Probes the custom ASH table named in StructDb with a where 1=2 predicate, so the
        // statement is parsed and checked against the table without returning any row.
        StringBuilder sb = new StringBuilder();
        sb.append("select 1 from ");
        // Owner and table name are appended as raw text because identifiers cannot be bind
        // variables; the values held by StructDb must already form a valid owner.table reference.
        sb.append(db.getCustomAshTableOwner());
        sb.append(".");
        sb.append(db.getCustomAshTableName());
        sb.append(" where 1=2");
        PreparedStatement pst = con.prepareStatement(sb.toString());
        pst.execute();
        ResultSet rs = pst.getResultSet();
        rs.close();
        pst.close();
        // Returns true whenever the statement runs. A missing table or a missing privilege reaches
        // the caller as the SQLException thrown by prepare or execute.
        return true;
    }

    public static StOsStats getOsStats(Connection con, int instId) throws SQLException {
        StOsStats stats = new StOsStats();
        // Sums each of five OS statistics for the instance, one row per stat_name. sysdate is read
        // through max() so that it can sit in the same grouped row.
        String sql = "select stat_name,sum(value),max(sysdate) from gv$osstat where inst_id=userenv('instance') and stat_name in ('IDLE_TIME','USER_TIME','SYS_TIME','IOWAIT_TIME','NUM_CPUS') group by stat_name";
        OraclePreparedStatement pst = (OraclePreparedStatement) con.prepareStatement(Utilities.replaceSQL(sql, instId));
        pst.execute();
        OracleResultSet rs = (OracleResultSet) pst.getResultSet();
        while (rs.next()) {
            // Each row sets exactly one field by matching its name; a statistic absent from
            // gv$osstat leaves that field at the StructOsStats default.
            if (rs.getString(1).equals("IDLE_TIME")) {
                stats.setIdleTime(rs.getDouble(2));
            } else if (rs.getString(1).equals("USER_TIME")) {
                stats.setUserTime(rs.getDouble(2));
            } else if (rs.getString(1).equals("SYS_TIME")) {
                stats.setSysTime(rs.getDouble(2));
            } else if (rs.getString(1).equals("IOWAIT_TIME")) {
                stats.setIoWaitTime(rs.getDouble(2));
            } else if (rs.getString(1).equals("NUM_CPUS")) {
                // NUM_CPUS is the one statistic read as an int; the time statistics stay doubles.
                stats.setNumCpus(rs.getInt(2));
            }
            // max(sysdate) is identical in every group row, so assigning it on each pass leaves
            // one consistent value, stored as epoch milliseconds.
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
        // The database strips the dots and divides the remaining digits by 10. For example,
        // '19.3.0.0.0' becomes '193000' and then 19300. The version thresholds used elsewhere in
        // this class, such as 11100 and 11200, are compared against numbers of this form.
        String sql = "select replace(version,'.','')/10 from v$instance";
        PreparedStatement pst = con.prepareStatement(sql);
        pst.execute();
        // Stays 0 if v$instance returns nothing; if several rows arrive, the last one read wins.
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
        // The capacity of 150 only presizes the list; further rows make it grow.
        ArrayList<StructSysMetric> sysMetrics = new ArrayList<>(150);

        // Reads the instance the session is connected to into connectedInstance; that statement
        // and result set are closed before pst and rs are reused for the metric query.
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

        // A blank suffix targets the current-interval views gv$sysmetric and gv$waitclassmetric;
        // '_history' targets their history counterparts. The same suffix is applied to both halves
        // of the union.
        String tableSuffix = " ";
        if (historic) {
            tableSuffix = "_history";
        }

        StringBuilder stringBuilder = new StringBuilder();

        // metrics and wait class values, with end times aligned per metric
        if (instId == 999) {
            // For instId 999, each metric's rows are regrouped on an aligned end time, so rows
            // from different sample times fall into one group. sum(value) adds them, avg(value)
            // averages them, and max(intsize_csec) keeps the longest interval.
            stringBuilder.append("select metric_id,end_time,max(intsize_csec),sum(value),avg(value) from ");
            stringBuilder.append(" (select METRIC_ID,");
            if (historic) {
                // History rows are aligned to the half minute. Truncating to the minute and adding
                // 1/2880 of a day (86400/2880 = 30 seconds) turns an end time of 10:15:42 into
                // 10:15:30, so samples ending within the same minute share one key.
                stringBuilder.append("trunc(end_time,'MI') + 1/2880 end_time,");
            } else {
                // Current rows take the latest end time of their metric over the whole set, so
                // every row of a metric gets one end time and the outer group by yields a single
                // row per metric.
                stringBuilder.append("max(end_time) over (partition by metric_id) end_time,");
            }

            stringBuilder.append("INTSIZE_CSEC,VALUE from gv$sysmetric");
            // This group_id is the only placeholder in the statement; the wait class half of the
            // union has no group filter.
            stringBuilder.append(tableSuffix).append(" where inst_id = userenv('instance') and group_id=? ");
            
            stringBuilder.append("union all ");
            
            
            // Wait class numbers are translated through this fixed table and offset by 5000, so
            // these rows share the metric_id column with real metrics. A wait_class# absent from
            // the table, such as 6, yields null; null+5000 is null, and getInt later reads that
            // metric id as 0.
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
                // Wait class rows are aligned per wait_class#, in the same way metric rows are
                // aligned per metric_id.
                stringBuilder.append(" max(end_time) over (partition by wait_class#) end_time,");
            }


            // time_waited fills the VALUE position, so for wait class rows sum() and avg() work on
            // waited time.
            stringBuilder.append("intsize_csec, time_waited from gv$waitclassmetric");
            stringBuilder.append(tableSuffix).append(" where inst_id=userenv('instance')) ");
            stringBuilder.append("group by metric_id,end_time order by 1,2");
            

        } else {

            // Any other instId keeps the raw end_time of each row, so the group by only merges
            // rows that share both a metric and an exact end time.
            stringBuilder.append("select metric_id,end_time,max(intsize_csec),sum(value),avg(value) from ");
            stringBuilder.append(" (select METRIC_ID,end_time,INTSIZE_CSEC,VALUE from gv$sysmetric");
            stringBuilder.append(tableSuffix).append(" where inst_id = userenv('instance') and group_id=? ");
            
            stringBuilder.append("union all ");
            
            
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
        // The built text still contains userenv('instance'), so instId also reaches the query
        // through Utilities.replaceSQL, besides the bound group id.
        pst = con.prepareStatement(Utilities.replaceSQL(stringBuilder.toString(), instId));
        pst.setInt(1, groupId);
        pst.execute();
        rs = (OracleResultSet) pst.getResultSet();

        // Results are ordered by metric id, then end time. Rows whose end time is null are
        // skipped. The rest become StructSysMetric entries holding epoch milliseconds, interval,
        // sum, metric id and average, in that order.
        while (rs.next()) {
            int currentMetricId = rs.getInt(1);
            DATE dt = rs.getDATE(2);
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

        // Keys are WAIT_CLASS# numbers. The Idle class is filtered out in SQL, so no Idle entry is
        // present.
        HashMap<Integer, String> mapClass = new HashMap<>();

        //displays the ID of the wait class
        String sql = "select WAIT_CLASS#,WAIT_CLASS from v$system_wait_class where Wait_class <> 'Idle'";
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

        // Same query and map as getWaitClassNames, but try-with-resources closes the statement
        // even when reading fails; under JDBC rules, closing the statement also closes its result
        // set.
        HashMap<Integer, String> mapClass = new HashMap<>();

        //displays the ID of the wait class
        String sql = "select WAIT_CLASS#,WAIT_CLASS from v$system_wait_class where Wait_class <> 'Idle'";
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

        // With historic set, the history view is read and rows are ordered by end time, then
        // service name. Otherwise the current view is read with no order by, so rows arrive in the
        // order the view returns them.
        ArrayList<StructService> listServicesStats = new ArrayList<>();
        String tableSuffix = " ";
        String orderClause = " ";
        if (historic) {
            tableSuffix = "_history";
            orderClause = " order by 1,3";
        }
        StructService structServ;

        // Only the group id is bound; the table suffix and the order clause come from the
        // constants set above, not from caller text.
        String sql = "select END_TIME,INTSIZE_CSEC,SERVICE_NAME,ELAPSEDPERCALL,CPUPERCALL,CALLSPERSEC from v$servicemetric" + tableSuffix
            + " where group_id = ? " + orderClause;

        PreparedStatement pst = con.prepareStatement(sql);
        pst.setInt(1, groupId);
        pst.execute();
        ResultSet rs = pst.getResultSet();

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy HH:mm");

        //Take default time zone
        TimeZone tz = TimeZone.getDefault();
        // The calendar carries the JVM default time zone. It is passed to getDate, which under
        // JDBC rules uses it to build the millisecond value when the column stores no zone of its
        // own.
        GregorianCalendar gcal = new GregorianCalendar(tz);
        Date dt;
        while (rs.next()) {

            dt = rs.getDate(1, gcal);

            // Arguments follow the select list: end time, interval in centiseconds, service name,
            // then elapsed per call, CPU per call and calls per second as floats.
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
        // Keys are latch numbers; if the view returns the same latch# twice, the later row
        // replaces the earlier one in the map.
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
            // The key is read again from column 1 rather than taken from the row object; both hold
            // the same value.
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
        // Unlike getWaitClassNames, this map is keyed by the long WAIT_CLASS_ID and keeps every
        // class, Idle included, because the query has no filter.
        WaitClassHashmap waitClassList = new WaitClassHashmap();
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
        // Column positions match the select list of getBlockingLocks: 3 sid, 4 inst_id, 5 serial#,
        // 6 lock type, 7 requested mode, 8 wait time, 9 'B' or 'W', 11 to 18 session attributes,
        // 19 sql text, 20 sql id, 21 instance name.
        BlockingLockRow row = new BlockingLockRow();

        SessionInfoRow sessionInfoRow = new SessionInfoRow();
        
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

        // SqlId is built from the sql id (column 20), the text (column 19) and the instance
        // (column 4). The outer joins can leave the id and text null when the session has no
        // cursor in gv$sqlarea.
        SqlId sqlId = new SqlId(rs.getString(20), rs.getString(19), rs.getInt(4));
        row.setSqlId(sqlId);

        // 'B' comes from decode(c.block,0,'W','B'), so any nonzero block flag marks the row as a
        // blocker.
        row.setBlocking(rs.getString(9).equals("B"));
        row.setLockType(rs.getString(6));
        row.setLockMode(rs.getInt(7));
        // Column 8 is c.ctime while a lock is being requested and 0 otherwise, so a session that
        // only holds a lock shows no waiting time.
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

        // Builds a forest of lock rows: blockers at the top, each waiter under the session that
        // blocks it. A session that both blocks and waits is moved under its own blocker. For
        // example, if A blocks B and B blocks C, the result is the single tree A, then B, then C,
        // with only A at the top.
        ArrayList<BlockingLockRow> listLocks = new ArrayList<>();
        // Collects blockers that also turn out to be waiting. They are removed from the top level
        // only after the result set is read, so the lists being searched are not modified during
        // iteration.
        ArrayList<BlockingLockRow> deleteLocks = new ArrayList<>();
        // Ordering on the 'W'/'B' flag puts all 'B' rows first, so every blocker is in listLocks
        // before the first waiter searches for it. The outer joins keep sessions that have no
        // cursor in gv$sqlarea, AE locks are excluded, and only locks being requested or blocking
        // are returned.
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

        // Placeholder only; each branch below assigns row before it is used.
        BlockingLockRow row = new BlockingLockRow();
        boolean alreadyExists = false;
        while (rs.next()) {
            // A blocker row is created and appended to the top level; the same session can come
            // back later as a waiter row.
            if (rs.getString(9).equals("B")) {
                row = createLockRow(rs);
                listLocks.add(row);
            } else {
                // For a waiter, columns 1 and 2 identify the blocking session and its instance;
                // columns 3 and 4 identify the waiter itself.
                waitInst = rs.getInt(2);
                waitSid = rs.getInt(1);
                int instId = rs.getInt(4);
                int sid = rs.getInt(3);
                boolean exists = false;
                // If the waiting session is already a top-level blocker, that object is reused
                // rather than duplicated: it is flagged as waiting, its lock details are
                // overwritten with the lock it requests, and it is queued for removal from the top
                // level.
                for (BlockingLockRow blockingRow : listLocks) {

                    // The non-short-circuit & evaluates both comparisons; the result equals &&
                    // here because neither side has side effects.
                    if (
                        ((instId == blockingRow.getSessionInfoRow().getInstId()) &
                            (sid == blockingRow.getSessionInfoRow().getSid())
                        )) {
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
                // A waiter that blocks nobody gets a fresh row built from the current columns.
                if (!exists) {
                    row = createLockRow(rs);
                }
                // search the blocker level by level in the tree and attach the waiter to it
                list = listLocks;
                // Breadth-first walk: level 0 is the top-level list, and each pass collects the
                // children of the current level as the next level. The first row whose instance
                // and sid match the waiter's blocker receives the waiter as a child, and the
                // search stops.
                okSearch = false;
                existsChildren = false;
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
                    // When a level has no children and no match was found, the search ends without
                    // attaching the waiter, so that waiter does not appear in the returned list.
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

        // Blockers that also wait are dropped from the top level here; they remain reachable as
        // children of their own blockers.
        for (BlockingLockRow lockRow : deleteLocks) {
            listLocks.remove(lockRow);
        }
        deleteLocks = null;

        return listLocks;
    }


	/**
	 * Returns the instance's wait events plus CPU as tree rows. With group 'None', each event is a
	 * top-level row. Any other value groups rows under their wait class (column 1), because group
	 * is only compared with 'None'.
	 */
	public static ArrayList<TopEventRow> getTopEvents(Connection con, String group, int currentInstId) throws SQLException  {

		ArrayList<TopEventRow> listEvent = new ArrayList<>();
		JoraCommonSettings commonSettings = JoraCommonSettings.getInstance();
		// Number of decimals for the time columns, taken from the shared settings.
		int nbDecimals = JoraCommonSettings.getInstance().getDefaultNbDecimals();
		int indexCol=1;

		// wait events of the current instance plus the CPU used, with totals per wait class
		String sql = "select  curs.wait_class "+
				",        curs.name"+
				",        curs.Count"+
				",        curs.Time"+
				",        time/decode(count,0,1,count) as time_per_exec"+
				",        sum(time) over(partition by wait_class) tot_time"+
				",        sum(time) over() tot_time_all"+
				",        sum(count)  over(partition by wait_class) tot_count"+
				"        from (select wait_class"+
				",        name"+
				",        sum(Time) time "+
				",        sum(Count) count"+
				"        from     (select"+
				"                     wait_class"+
				",                     e.name"+
				",                 em.wait_count Count"+
				",                    em.time_waited*10000 as Time"+
				"                    from gv$eventmetric em,gv$event_name e"+
				"                             where em.event#=e.event#"+
				"                                  and em.inst_id=e.inst_id"+
				"                                  and em.inst_id = userenv('instance')"+
				"                                 and time_waited > 0"+
				"                         and wait_class <> 'Idle'"+
				"                 union all"+
				"                    select 'CPU','CPU Used'" +
				",        1" +
				",                      value*INTSIZE_CSEC*100"+
				"                             from gv$sysmetric"+
				"                         where inst_id = userenv('instance')"+
				"                         and group_id=2 and metric_id=2075) group by wait_class,name  ) curs order by tot_time desc, time desc ";

		// Wait times are scaled by 10000 in SQL, and the CPU row is value*INTSIZE_CSEC*100 with a
		// count of 1. The Java side divides these figures by 1,000,000 and labels them s, so a
		// time_waited of 25 becomes 250000 and is shown as 0.25. Rows are ordered by class total,
		// then event time, both descending.
		PreparedStatement pst = con.prepareStatement(Utilities.replaceSQL(sql, currentInstId));
		pst.execute();
		OracleResultSet rs = ((OracleResultSet) pst.getResultSet());

		// Sentinel that no wait class name is expected to equal, so the first row opens a group.
		String oldGroup = "9999999999999999";
		TopEventRow parentRow = null;

		while (rs.next()) {

			ArrayList<Object> detailRow = new ArrayList<>();
			DoubleUnitProgress col_detailspct;
			DoubleWithUnit col_tot_time_all;
			DoubleWithUnit col_time_per_exec;

			// Detail column 1: the event time in seconds, drawn as progress against column 7, the
			// total of all rows. For example, 250000 out of 1000000 shows 0.25 s out of 1 s.
			col_detailspct = new DoubleUnitProgress(rs.getNUMBER(4).doubleValue() / 1000000, "s", nbDecimals, rs.getNUMBER(7).doubleValue() / 1000000);
			detailRow.add(col_detailspct);
			// Detail column 2: the event's wait count, with no decimals and no unit.
			col_tot_time_all = new DoubleWithUnit(rs.getNUMBER(3).doubleValue(), "",0);
			detailRow.add(col_tot_time_all);
			// Detail column 3: time per wait, computed in SQL with decode, so a zero count divides
			// by 1 instead of failing.
			col_time_per_exec = new DoubleWithUnit(rs.getNUMBER(5).doubleValue() / 1000000, "s", nbDecimals);
			detailRow.add(col_time_per_exec);


			if (!group.equals("None")) {
				// A group row is emitted whenever column 1 changes. Because the query orders by
				// class total first, the rows of one class arrive together, so each class forms
				// one group unless two classes tie on their total.
				if (!oldGroup.equals(rs.getString(indexCol))) {
					ArrayList<Object> groupRow = new ArrayList<Object>();
					DoubleUnitProgress colDetailGroup;
					DoubleWithUnit colTotTimeAll;
					DoubleWithUnit colTimePerExec;
					// Group column 1: the class total (column 6) in seconds, drawn as progress
					// against the grand total and coloured by the class name looked up in the
					// settings.
					colDetailGroup = new DoubleUnitProgress(rs.getNUMBER(6).doubleValue() / 1000000, "s", nbDecimals, rs.getNUMBER(7).doubleValue() / 1000000
								, commonSettings.getClassColor(rs.getString(1)));
					groupRow.add(colDetailGroup);
					colTotTimeAll = new DoubleWithUnit(rs.getNUMBER(8).doubleValue(), "",0);
					groupRow.add(colTotTimeAll);
					// Group time per wait is the class total in seconds divided by the class count
					// (column 8). This is double arithmetic, so a zero count gives Infinity or NaN
					// rather than an exception.
					colTimePerExec = new DoubleWithUnit(rs.getNUMBER(6).doubleValue() / 1000000 / rs.getNUMBER(8).doubleValue(), "s", nbDecimals);
					groupRow.add(colTimePerExec);
					parentRow = new TopEventRow(rs.getString(indexCol), groupRow);
					// setTotTime receives column 8, the class count.
					parentRow.setTotTime(rs.getInt(8));
					listEvent.add(parentRow);
					oldGroup = rs.getString(indexCol);
				}
				// In grouped mode, parentRow was set by the row that opened the current group.
				TopEventRow childRow = new TopEventRow(rs.getString(2), detailRow);

				parentRow.addChild(childRow);
			}
			else {
				// Flat mode: each event becomes its own top-level row, named by column 2.
				parentRow = new TopEventRow(rs.getString(2), detailRow);
				listEvent.add(parentRow);
			}
		}

		rs.close();
		pst.close();

		return listEvent;

	}

	/**
	 * Reads a plan stored in AWR for one database id, sql id and plan hash value, and returns it
	 * as a tree whose roots are the id 0 lines.
	 */
	public static ArrayList<com.syvafen.lighty.db.rows.SqlPlanDetailRow> getSqlPlanFromAWR(Connection con, long dbId, String sqlid, long planHashValue) throws SQLException 	{
		ArrayList<com.syvafen.lighty.db.rows.SqlPlanDetailRow> sqlPlanRows = new ArrayList<com.syvafen.lighty.db.rows.SqlPlanDetailRow>();

		StringBuilder sql = new StringBuilder();

		sql.append("select  ");
		sql.append(" OPERATION");// 1
		sql.append(", OPTIONS");// 2
		sql.append(", OBJECT#");// 3
		sql.append(", OBJECT_OWNER ");// 4
		sql.append(", OBJECT_NAME");// 5
		sql.append(", OBJECT_ALIAS ");// 6
		sql.append(", OBJECT_TYPE");// 7
		sql.append(", OPTIMIZER");// 8
		sql.append(", ID ");// 9
		sql.append(", PARENT_ID");// 10
		sql.append(", POSITION ");// 11
		sql.append(", COST ");// 12
		sql.append(", CARDINALITY");// 13
		sql.append(", BYTES");// 14
		sql.append(", OTHER_TAG");// 15
		sql.append(", PARTITION_START");// 16
		sql.append(", PARTITION_STOP ");// 17
		sql.append(", PARTITION_ID ");// 18
		sql.append(", OTHER");// 19
		sql.append(", DISTRIBUTION ");// 20
		sql.append(", CPU_COST ");// 21
		sql.append(", IO_COST");// 22
		sql.append(", TEMP_SPACE ");// 23
		sql.append(", ACCESS_PREDICATES");// 24
		sql.append(", FILTER_PREDICATES");// 25
		sql.append(", PROJECTION ");// 26
		sql.append(", TIME ");// 27
		sql.append(", QBLOCK_NAME");// 28
		sql.append(", REMARKS");// 29
		sql.append(", OTHER_XML");// 30
		sql.append(", OBJECT_NODE");// 31
		sql.append(", OTHER_TAG");// 32

		// Three binds: dbid, sql_id and plan hash value, in that order.
		sql.append(" from dba_hist_sql_plan where dbid = ? and sql_id = ? ");

		sql.append(" and PLAN_HASH_VALUE = ? ");

		// Ordering by id puts a parent line ahead of its children; the search below relies on
		// this, since a line can only be attached to a parent already in the tree.
		sql.append(" order by id ");

		OraclePreparedStatement pst = (OraclePreparedStatement) con.prepareStatement(sql.toString());
		pst.setLong(1, dbId);
		pst.setString(2, sqlid);
		pst.setLong(3, planHashValue);

		pst.execute();
		OracleResultSet rs = ((OracleResultSet) pst.getResultSet());

		while (rs.next()) {
			com.syvafen.lighty.db.rows.SqlPlanDetailRow row = new com.syvafen.lighty.db.rows.SqlPlanDetailRow();
			row.setOperation(rs.getString(1));
			row.setOptions(rs.getString(2));

			AshObjectRowDisplay objectRowDisplay = new AshObjectRowDisplay();
			if (rs.getLong(3)<=2000000000) {			// larger object numbers are not read as int
				objectRowDisplay.setObjId(rs.getInt(3));
			}
			objectRowDisplay.setOwner(rs.getString(4));
			objectRowDisplay.setObjectName(rs.getString(5));
			objectRowDisplay.setObjectAlias(rs.getString(6));
			objectRowDisplay.setType(rs.getString(7));
			objectRowDisplay.setObjectNode(rs.getString(31));
			objectRowDisplay.setColDisplayed(1);
			row.setAshObjectRowDisplay(objectRowDisplay);

			row.setOptimizer(rs.getString(8));
			// The id and parent id decide where the line goes in the tree below.
			row.setId(rs.getInt(9));
			row.setParentId(rs.getInt(10));
			row.setCost(rs.getLong(12));
			row.setCardinality(rs.getLong(13));
			row.setBytes(rs.getLong(14));
			row.setOtherTag(rs.getString(15));
			row.setPartitionStart(rs.getString(16));
			row.setPartitionStop(rs.getString(17));
			row.setPartitionId(rs.getInt(18));
			row.setOther(rs.getString(19));
			row.setDistribution(rs.getString(20));
			row.setCpuCost(rs.getLong(21));
			row.setIoCost(rs.getLong(22));
			row.setTempSpace(rs.getLong(23));
			row.setAccessPredicates(rs.getString(24));
			row.setFilterPredicates(rs.getString(25));
			row.setProjection(rs.getString(26));
			row.setTime(rs.getLong(27));
			row.setqBlockName(rs.getString(28));
			row.setRemarks(rs.getString(29));
			// OTHER_XML is kept as an Oracle CLOB object rather than read into a string.
			row.setOtherXml(rs.getCLOB(30));
			// Column 32 selects OTHER_TAG a second time, so this assigns the same value that
			// column 15 set above.
			row.setOtherTag(rs.getString(32));


			// Id 0 is the plan root and goes to the top level; every other line is placed beneath
			// its parent.
			if (row.getId() == 0) {
				sqlPlanRows.add(row);
			}
			else {
				// look for the parent row level by level down the plan tree
				List<com.syvafen.lighty.db.rows.SqlPlanDetailRow> list = sqlPlanRows;
				boolean okSearch = false;
				boolean existsChildren = false;
				while (!okSearch){
					existsChildren = false;
					List<com.syvafen.lighty.db.rows.SqlPlanDetailRow> listChildren = new ArrayList<com.syvafen.lighty.db.rows.SqlPlanDetailRow>();
					for (com.syvafen.lighty.db.rows.SqlPlanDetailRow planDetailRow : list){
						if (planDetailRow.getId() == row.getParentId()){
							planDetailRow.addChild(row);
							okSearch = true;
							break;
						}
						if (planDetailRow.hasChildren()){
							for (int i=0; i<planDetailRow.getChildrenCount(); i++){
								listChildren.add((com.syvafen.lighty.db.rows.SqlPlanDetailRow) planDetailRow.getChildAt(i));
							}
							existsChildren = true;
						}
					}
					// With no deeper level and no match, the loop ends and the line is not added
					// to the tree.
					if (existsChildren){
						list = listChildren;
					}
					else
						okSearch = true;
				}
			}
		}

		rs.close();
		pst.close();
		return sqlPlanRows;
	}

	/**
	 * Statspack counterpart of the AWR plan reader: the same column positions 1 to 29 without
	 * OTHER_XML and OBJECT_NODE, and the same id-ordered tree building.
	 */
	public static ArrayList<com.syvafen.lighty.db.rows.SqlPlanDetailRow> getSqlPlanFromStatspack(Connection con, long dbId, String sqlid, long planHashValue) throws SQLException 	{
		ArrayList<com.syvafen.lighty.db.rows.SqlPlanDetailRow> sqlPlanRows = new ArrayList<com.syvafen.lighty.db.rows.SqlPlanDetailRow>();

		StringBuilder sql = new StringBuilder();

		sql.append("select  ");
		sql.append(" OPERATION");// 1
		sql.append(", OPTIONS");// 2
		sql.append(", OBJECT#");// 3
		sql.append(", OBJECT_OWNER ");// 4
		sql.append(", OBJECT_NAME");// 5
		sql.append(", OBJECT_ALIAS ");// 6
		sql.append(", OBJECT_TYPE");// 7
		sql.append(", OPTIMIZER");// 8
		sql.append(", ID ");// 9
		sql.append(", PARENT_ID");// 10
		sql.append(", POSITION ");// 11
		sql.append(", COST ");// 12
		sql.append(", CARDINALITY");// 13
		sql.append(", BYTES");// 14
		sql.append(", OTHER_TAG");// 15
		sql.append(", PARTITION_START");// 16
		sql.append(", PARTITION_STOP ");// 17
		sql.append(", PARTITION_ID ");// 18
		sql.append(", OTHER");// 19
		sql.append(", DISTRIBUTION ");// 20
		sql.append(", CPU_COST ");// 21
		sql.append(", IO_COST");// 22
		sql.append(", TEMP_SPACE ");// 23
		sql.append(", ACCESS_PREDICATES");// 24
		sql.append(", FILTER_PREDICATES");// 25
		sql.append(", PROJECTION ");// 26
		sql.append(", TIME ");// 27
		sql.append(", QBLOCK_NAME");// 28
		sql.append(", REMARKS");// 29



		// The filter is PLAN_HASH_VALUE alone, bound as the only parameter.
		sql.append(" from stats$sql_plan where  ");

		sql.append(" PLAN_HASH_VALUE = ? ");

		sql.append(" order by id ");

		OraclePreparedStatement pst = (OraclePreparedStatement) con.prepareStatement(sql.toString());
		pst.setLong(1, planHashValue);

		pst.execute();
		OracleResultSet rs = ((OracleResultSet) pst.getResultSet());

		while (rs.next()) {
			com.syvafen.lighty.db.rows.SqlPlanDetailRow row = new com.syvafen.lighty.db.rows.SqlPlanDetailRow();
			row.setOperation(rs.getString(1));
			row.setOptions(rs.getString(2));

			AshObjectRowDisplay objectRowDisplay = new AshObjectRowDisplay();
			if (rs.getLong(3)<=2000000000) {			// larger object numbers are not read as int
				objectRowDisplay.setObjId(rs.getInt(3));
			}
			objectRowDisplay.setOwner(rs.getString(4));
			objectRowDisplay.setObjectName(rs.getString(5));
			objectRowDisplay.setObjectAlias(rs.getString(6));
			objectRowDisplay.setType(rs.getString(7));
			objectRowDisplay.setColDisplayed(1);
			row.setAshObjectRowDisplay(objectRowDisplay);

			row.setOptimizer(rs.getString(8));
			row.setId(rs.getInt(9));
			row.setParentId(rs.getInt(10));
			row.setCost(rs.getLong(12));
			row.setCardinality(rs.getLong(13));
			row.setBytes(rs.getLong(14));
			row.setOtherTag(rs.getString(15));
			row.setPartitionStart(rs.getString(16));
			row.setPartitionStop(rs.getString(17));
			row.setPartitionId(rs.getInt(18));
			row.setOther(rs.getString(19));
			row.setDistribution(rs.getString(20));
			row.setCpuCost(rs.getLong(21));
			row.setIoCost(rs.getLong(22));
			row.setTempSpace(rs.getLong(23));
			row.setAccessPredicates(rs.getString(24));
			row.setFilterPredicates(rs.getString(25));
			row.setProjection(rs.getString(26));
			row.setTime(rs.getLong(27));
			row.setqBlockName(rs.getString(28));
			row.setRemarks(rs.getString(29));


			// Same tree building as the AWR reader: id 0 lines become roots, and the others are
			// attached level by level under the line whose id equals their parent id.
			if (row.getId() == 0) {
				sqlPlanRows.add(row);
			}
			else {
				// look for the parent row level by level down the plan tree
				List<com.syvafen.lighty.db.rows.SqlPlanDetailRow> list = sqlPlanRows;
				boolean okSearch = false;
				boolean existsChildren = false;
				while (!okSearch){
					existsChildren = false;
					List<com.syvafen.lighty.db.rows.SqlPlanDetailRow> listChildren = new ArrayList<com.syvafen.lighty.db.rows.SqlPlanDetailRow>();
					for (com.syvafen.lighty.db.rows.SqlPlanDetailRow planDetailRow : list){
						if (planDetailRow.getId() == row.getParentId()){
							planDetailRow.addChild(row);
							okSearch = true;
							break;
						}
						if (planDetailRow.hasChildren()){
							for (int i=0; i<planDetailRow.getChildrenCount(); i++){
								listChildren.add((com.syvafen.lighty.db.rows.SqlPlanDetailRow) planDetailRow.getChildAt(i));
							}
							existsChildren = true;
						}
					}
					if (existsChildren){
						list = listChildren;
					}
					else
						okSearch = true;
				}
			}
		}

		rs.close();
		pst.close();
		return sqlPlanRows;
	}

	/**
	 * Shared reader for current plans in gv$sql_plan. method picks how the cursor is identified: 0
	 * by child number, 1 by child address (RAW), 2 by plan hash value. Only the argument matching
	 * the method is bound; the other two are ignored.
	 */
	private static ArrayList<SqlPlanDetailRow> getSqlPlan(Connection con, int currentInstId, String sqlid, int childNumber, RAW raw, long planHashValue, int method) throws SQLException {
		ArrayList<SqlPlanDetailRow> sqlPlanRows = new ArrayList<SqlPlanDetailRow>();

		StringBuilder sql = new StringBuilder();

		sql.append("select  ");
		sql.append(" OPERATION");// 1
		sql.append(", OPTIONS");// 2
		sql.append(", OBJECT#");// 3
		sql.append(", OBJECT_OWNER ");// 4
		sql.append(", OBJECT_NAME");// 5
		sql.append(", OBJECT_ALIAS ");// 6
		sql.append(", OBJECT_TYPE");// 7
		sql.append(", OPTIMIZER");// 8
		sql.append(", ID ");// 9
		sql.append(", PARENT_ID");// 10
		sql.append(", POSITION ");// 11
		sql.append(", COST ");// 12
		sql.append(", CARDINALITY");// 13
		sql.append(", BYTES");// 14
		sql.append(", OTHER_TAG");// 15
		sql.append(", PARTITION_START");// 16
		sql.append(", PARTITION_STOP ");// 17
		sql.append(", PARTITION_ID ");// 18
		sql.append(", OTHER");// 19
		sql.append(", DISTRIBUTION ");// 20
		sql.append(", CPU_COST ");// 21
		sql.append(", IO_COST");// 22
		sql.append(", TEMP_SPACE ");// 23
		sql.append(", ACCESS_PREDICATES");// 24
		sql.append(", FILTER_PREDICATES");// 25
		sql.append(", PROJECTION ");// 26
		sql.append(", TIME ");// 27
		sql.append(", QBLOCK_NAME");// 28
		sql.append(", REMARKS");// 29
		sql.append(", OTHER_XML");// 30
		sql.append(", OBJECT_NODE");// 31
		sql.append(", OTHER_TAG");// 32

		sql.append(", CHILD_NUMBER");// 33


		// Instance and sql id are bound as parameters 1 and 2; the third parameter depends on
		// method.
		sql.append(" from gv$sql_plan where inst_id = ? and sql_id = ? ");

		// method selects the cursor filter: 0 child number, 1 child address, 2 plan hash value
		switch (method) {
			case 0: {
				sql.append(" and CHILD_NUMBER = ? ");
				break;
			}
			case 1: {
				sql.append(" and CHILD_ADDRESS = ? ");
				break;
			}
			case 2: {
				sql.append(" and PLAN_HASH_VALUE = ? ");
				break;
			}
		}

		sql.append(" order by id ");

		// The instance is both bound as parameter 1 and passed to Utilities.replaceSQL with the
		// text.
		OraclePreparedStatement pst = (OraclePreparedStatement) con.prepareStatement(Utilities.replaceSQL(sql.toString(), currentInstId));
		pst.setInt(1, currentInstId);
		pst.setString(2, sqlid);
		// The binds mirror the filter appended above: the same switch sets parameter 3 as an int,
		// a RAW or a long.
		switch (method) {
			case 0: {
				pst.setInt(3, childNumber);
				break;
			}
			case 1: {
				pst.setRAW(3, raw);
				break;
			}
			case 2: {
				pst.setLong(3, planHashValue);
				break;
			}
		}
		pst.execute();
		OracleResultSet rs = ((OracleResultSet) pst.getResultSet());

		while (rs.next()) {
			SqlPlanDetailRow row = new SqlPlanDetailRow();
			row.setOperation(rs.getString(1));
			row.setOptions(rs.getString(2));

			AshObjectRowDisplay objectRowDisplay = new AshObjectRowDisplay();
			if (rs.getLong(3)<=2000000000) {			// larger object numbers are not read as int
				objectRowDisplay.setObjId(rs.getInt(3));
			}
			objectRowDisplay.setOwner(rs.getString(4));
			objectRowDisplay.setObjectName(rs.getString(5));
			objectRowDisplay.setObjectAlias(rs.getString(6));
			objectRowDisplay.setType(rs.getString(7));
			objectRowDisplay.setObjectNode(rs.getString(31));
			objectRowDisplay.setColDisplayed(1);
			row.setAshObjectRowDisplay(objectRowDisplay);

			row.setOptimizer(rs.getString(8));
			row.setId(rs.getInt(9));
			row.setParentId(rs.getInt(10));
			row.setCost(rs.getLong(12));
			row.setCardinality(rs.getLong(13));
			row.setBytes(rs.getLong(14));
			row.setOtherTag(rs.getString(15));
			row.setPartitionStart(rs.getString(16));
			row.setPartitionStop(rs.getString(17));
			row.setPartitionId(rs.getInt(18));
			row.setOther(rs.getString(19));
			row.setDistribution(rs.getString(20));
			row.setCpuCost(rs.getLong(21));
			row.setIoCost(rs.getLong(22));
			row.setTempSpace(rs.getLong(23));
			row.setAccessPredicates(rs.getString(24));
			row.setFilterPredicates(rs.getString(25));
			row.setProjection(rs.getString(26));
			row.setTime(rs.getLong(27));
			row.setqBlockName(rs.getString(28));
			row.setRemarks(rs.getString(29));
			row.setOtherXml(rs.getCLOB(30));
			row.setOtherTag(rs.getString(32));


			// The tree is built with the same id-ordered breadth-first search as in the AWR and
			// Statspack readers.
			if (row.getId() == 0) {
				sqlPlanRows.add(row);
			}
			else {
				// look for the parent row level by level down the plan tree
				List<com.syvafen.lighty.db.rows.SqlPlanDetailRow> list = sqlPlanRows;
				boolean okSearch = false;
				boolean existsChildren = false;
				while (!okSearch){
					existsChildren = false;
					List<com.syvafen.lighty.db.rows.SqlPlanDetailRow> listChildren = new ArrayList<com.syvafen.lighty.db.rows.SqlPlanDetailRow>();
					for (com.syvafen.lighty.db.rows.SqlPlanDetailRow planDetailRow : list){
						if (planDetailRow.getId() == row.getParentId()){
							planDetailRow.addChild(row);
							okSearch = true;
							break;
						}
						if (planDetailRow.hasChildren()){
							for (int i=0; i<planDetailRow.getChildrenCount(); i++){
								listChildren.add((SqlPlanDetailRow) planDetailRow.getChildAt(i));
							}
							existsChildren = true;
						}
					}
					if (existsChildren){
						list = listChildren;
					}
					else
						okSearch = true;
				}
			}
		}

		rs.close();
		pst.close();
		return sqlPlanRows;
	}



    /**
     * Reads the monitored plan lines of one SQL execution.
     *
     * @param sid ash.sid
     * @param sqlId ash.sql_id
     * @param execStart ash.sql_exec_start
     * @param execId ash.sql_exec_id
     */
    public static SqlPlanDetailMonitoredList getSqlMonitoredPlan(Connection con, int currentInstId, int sid, String sqlId, Date execStart, double execId) throws SQLException{

        // Returns the plan lines of one monitored execution as a flat list, in the order the view
        // returns them; no tree is built here.
        SqlPlanDetailMonitoredList sqlPlanRows = new SqlPlanDetailMonitoredList();
        // The execution start and id are converted to an Oracle DATE and NUMBER to be compared
        // with sql_exec_start and sql_exec_id; a DATE holds whole seconds only.
        Timestamp timestamp = new Timestamp(execStart.getTime());
        DATE dtExecStart = new DATE(timestamp);
        NUMBER numExecId = new NUMBER(execId);

        StringBuilder sql = new StringBuilder();
        sql.append("select  ");
        /*01*/ sql.append("key, ");
        /*02*/ sql.append("process_name, ");
        /*03*/ sql.append("plan_parent_id, ");
        /*04*/ sql.append("plan_line_id, ");
        /*05*/ sql.append("plan_operation, ");
        /*06*/ sql.append("plan_options, ");
        /*07*/ sql.append("plan_object_owner, ");
        /*08*/ sql.append("plan_object_name, ");
        /*09*/ sql.append("plan_object_type, ");
        /*10*/ sql.append("plan_cost, ");
        /*11*/ sql.append("plan_cardinality, ");
        /*12*/ sql.append("plan_bytes, ");
        /*13*/ sql.append("plan_partition_start, ");
        /*14*/ sql.append("plan_partition_stop, ");
        /*15*/ sql.append("output_rows, ");
        /*16*/ sql.append("physical_read_requests, ");
        /*17*/ sql.append("physical_read_bytes, ");
        /*18*/ sql.append("physical_write_requests, ");
        /*19*/ sql.append("physical_write_bytes, ");
        /*20*/ sql.append("workarea_mem, ");
        /*21*/ sql.append("workarea_tempseg, starts, last_change_time , sysdate ");
        // The subquery collects the monitor keys where the session is the executor or the query
        // coordinator, so plan lines recorded for parallel server processes of the same execution
        // are included.
        sql.append("from gv$sql_plan_monitor where sql_id =? and sql_exec_start =? and sql_exec_id =?  and key in ");
        sql.append("(select key from gv$sql_monitor  where ((inst_id = ? and sid = ?) or (px_qcinst_id = ? and px_qcsid =?)) and sql_id =? and sql_exec_start =? and sql_exec_id =?)");

        OraclePreparedStatement pst = (OraclePreparedStatement)con.prepareStatement(sql.toString());
        // Ten binds, in order: sql id, exec start and exec id for the outer query; then instance
        // and sid twice, plus sql id, exec start and exec id again, for the subquery.
        pst.setString(1, sqlId);
        pst.setDATE(2, dtExecStart);
        pst.setNUMBER(3, numExecId);
        pst.setInt(4, currentInstId);
        pst.setInt(5, sid);
        pst.setInt(6, currentInstId);
        pst.setInt(7, sid);
        pst.setString(8, sqlId);
        pst.setDATE(9, dtExecStart);
        pst.setNUMBER(10, numExecId);

        pst.execute();

        OracleResultSet rs =  (OracleResultSet)pst.getResultSet();
        while(rs.next()){
            SqlPlanDetailMonitoredRow sqlPlanDetailMonitoredRow = new SqlPlanDetailMonitoredRow();
            // Nullable NUMBER columns are checked first; a null leaves the row's field at its
            // default instead of being dereferenced.
            NUMBER num = rs.getNUMBER(1);
            if (num!=null) {
                sqlPlanDetailMonitoredRow.setKey(num.doubleValue());
            }

            sqlPlanDetailMonitoredRow.setProcessName(rs.getString(2));
            sqlPlanDetailMonitoredRow.setParentId(rs.getInt(3));
            sqlPlanDetailMonitoredRow.setId(rs.getInt(4));
            sqlPlanDetailMonitoredRow.setOperation(rs.getString(5));
            sqlPlanDetailMonitoredRow.setOptions(rs.getString(6));

            AshObjectRowDisplay objectRowDisplay = new AshObjectRowDisplay();
            objectRowDisplay.setOwner(rs.getString(7));
            objectRowDisplay.setObjectName(rs.getString(8));
            objectRowDisplay.setType(rs.getString(9));
            objectRowDisplay.setColDisplayed(1);

            sqlPlanDetailMonitoredRow.setAshObjectRowDisplay(objectRowDisplay);

            sqlPlanDetailMonitoredRow.setCost(rs.getLong(10));
            sqlPlanDetailMonitoredRow.setCardinality(rs.getLong(11));
            sqlPlanDetailMonitoredRow.setBytes(rs.getLong(12));
            sqlPlanDetailMonitoredRow.setPartitionStart(rs.getString(13));
            sqlPlanDetailMonitoredRow.setPartitionStop(rs.getString(14));

            num = rs.getNUMBER(15);
            if (num!=null) {
                sqlPlanDetailMonitoredRow.setActualRows(num.doubleValue());
            }

            num = rs.getNUMBER(16);
            if (num!=null) {
                sqlPlanDetailMonitoredRow.setPhysReadRequests(num.doubleValue());
            }

            num = rs.getNUMBER(17);
            if (num!=null) {
                sqlPlanDetailMonitoredRow.setPhysReadBytes(num.doubleValue());
            }

            num = rs.getNUMBER(18);
            if (num!=null) {
                sqlPlanDetailMonitoredRow.setPhysWriteRequests(num.doubleValue());
            }

            num = rs.getNUMBER(19);
            if (num!=null) {
                sqlPlanDetailMonitoredRow.setPhysWriteBytes(num.doubleValue());
            }

            // The IO summary repeats the counters, with sizes in megabytes; for example, 5,242,880
            // bytes read become 5.0.
            MonitoredIos ios = sqlPlanDetailMonitoredRow.getIos();
            ios.setReads(sqlPlanDetailMonitoredRow.getPhysReadRequests());
            ios.setReadSize(sqlPlanDetailMonitoredRow.getPhysReadBytes() / 1024 / 1024);
            ios.setWrites(sqlPlanDetailMonitoredRow.getPhysWriteRequests());
            ios.setWriteSize(sqlPlanDetailMonitoredRow.getPhysWriteBytes() / 1024 / 1024);

            num = rs.getNUMBER(20);
            if (num!=null) {
                sqlPlanDetailMonitoredRow.setMemoryUsed(num.doubleValue());
            }

            num = rs.getNUMBER(21);
            if (num!=null) {
                sqlPlanDetailMonitoredRow.setTempUsed(num.doubleValue());
            }

            num = rs.getNUMBER(22);
            if (num!=null) {
                sqlPlanDetailMonitoredRow.setExecutions(num.doubleValue());
            }

            // Both dates are checked for null. sysdate is selected with every line, so it comes
            // from the database clock.
            DATE dt = rs.getDATE(23);
            if (dt!=null) {
                sqlPlanDetailMonitoredRow.setLastChange(new Date(dt.timestampValue().getTime()));
            }

            dt = rs.getDATE(24);
            if (dt!=null) {
                sqlPlanDetailMonitoredRow.setSysDate(new Date(dt.timestampValue().getTime()));
            }

            sqlPlanRows.add(sqlPlanDetailMonitoredRow);
        }
        rs.close();
        pst.close();

        return sqlPlanRows;

    }

    /**
     * Reads the plan lines of the child cursor at the given address and builds them into a tree.
     */
    public static ArrayList<SqlPlanDetailMonitoredRow> getExtraInfoForMonitoredSql(Connection con, int currentInstId, String sqlid, RAW raw) throws SQLException{

        // Returns the static plan of the child cursor at the given address on the given instance,
        // as a tree of SqlPlanDetailMonitoredRow objects with no runtime statistics filled in.
        ArrayList<SqlPlanDetailMonitoredRow> sqlPlanRows = new ArrayList<SqlPlanDetailMonitoredRow>();

        StringBuilder sql = new StringBuilder();
        sql.append("select  ");


        /*01*/ sql.append(" OPERATION");
        /*02*/ sql.append(", OPTIONS");
        /*03*/ sql.append(", OBJECT#");
        /*04*/ sql.append(", OBJECT_OWNER ");
        /*05*/ sql.append(", OBJECT_NAME");
        /*06*/ sql.append(", OBJECT_ALIAS ");
        /*07*/ sql.append(", OBJECT_TYPE");
        /*08*/ sql.append(", OBJECT_NODE");
        /*09*/ sql.append(", ID ");
        /*10*/ sql.append(", PARENT_ID");
        /*11*/ sql.append(", POSITION ");
        /*12*/ sql.append(", COST ");
        /*13*/ sql.append(", CARDINALITY");
        /*14*/ sql.append(", BYTES");
        /*15*/ sql.append(", OTHER_TAG");
        /*16*/ sql.append(", PARTITION_START");
        /*17*/ sql.append(", PARTITION_STOP ");
        /*18*/ sql.append(", PARTITION_ID ");
        /*19*/ sql.append(", ACCESS_PREDICATES");
        /*20*/ sql.append(", FILTER_PREDICATES");
        /*21*/ sql.append(", QBLOCK_NAME");

        // Three binds: instance, sql id, and child address as a RAW.
        sql.append(" from gv$sql_plan where inst_id = ? and sql_id = ? ");
        sql.append(" and CHILD_ADDRESS = ? ");
        sql.append(" order by id ");

        OraclePreparedStatement pst = (OraclePreparedStatement)con.prepareStatement(Utilities.replaceSQL(sql.toString(),currentInstId));
        pst.setInt(1, currentInstId);
        pst.setString(2, sqlid);
        pst.setRAW(3, raw);
        pst.execute();

        OracleResultSet rs =  (OracleResultSet)pst.getResultSet();
        while(rs.next()){
            SqlPlanDetailMonitoredRow row = new SqlPlanDetailMonitoredRow();

            row.setOperation(rs.getString(1));
            row.setOptions(rs.getString(2));

            AshObjectRowDisplay objectRowDisplay = new AshObjectRowDisplay();

            // Java max integer value is 2,147,483,647 (2 billion/milliards)
            // table, views, etc. cannot be greater than that, however, some synonyms can...
            if (rs.getLong(3) <= 2000000000) {
                objectRowDisplay.setObjId(rs.getInt(3));
            }
            objectRowDisplay.setOwner(rs.getString(4));
            objectRowDisplay.setObjectName(rs.getString(5));
            objectRowDisplay.setObjectAlias(rs.getString(6));
            objectRowDisplay.setType(rs.getString(7));
            objectRowDisplay.setObjectNode(rs.getString(8));
            objectRowDisplay.setColDisplayed(1);

            row.setAshObjectRowDisplay(objectRowDisplay);
            row.setId(rs.getInt(9));
            row.setParentId(rs.getInt(10));
            row.setCost(rs.getLong(12));
            row.setCardinality(rs.getLong(13));
            row.setBytes(rs.getLong(14));
            row.setOtherTag(rs.getString(15));
            row.setPartitionStart(rs.getString(16));
            row.setPartitionStop(rs.getString(17));
            row.setPartitionId(rs.getInt(18));
            row.setAccessPredicates(rs.getString(19));
            row.setFilterPredicates(rs.getString(20));
            row.setqBlockName(rs.getString(21));

            if (row.getId() == 0) { // first node
                sqlPlanRows.add(row);
            } else {
                // Same breadth-first parent search as in the other plan readers, starting from the
                // root list.
                List<SqlPlanDetailMonitoredRow> list = sqlPlanRows;

                boolean okSearch = false;
                boolean existsChildren = false;

                while (!okSearch) {
                    existsChildren = false;
                    List<SqlPlanDetailMonitoredRow> listChildren = new ArrayList<SqlPlanDetailMonitoredRow>();

                    // The loop variable has the base type SqlPlanDetailRow, which compiles because
                    // the list holds SqlPlanDetailMonitoredRow objects; children are cast back to
                    // the monitored type for the next level.
                    for (SqlPlanDetailRow planDetailRow : list) {
                        if (planDetailRow.getId() == row.getParentId()) {
                            planDetailRow.addChild(row);
                            okSearch = true;
                            break;
                        }
                        if (planDetailRow.hasChildren()) {
                            for (int i = 0; i < planDetailRow.getChildrenCount(); i++) {
                                listChildren.add((SqlPlanDetailMonitoredRow)planDetailRow.getChildAt(i));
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
        return sqlPlanRows;
    }

    /**
     * Plan of the given child number.
     */
    public static ArrayList<SqlPlanDetailRow> getSqlPlan(Connection con, int currentInstId, String sqlid, int childNumber) throws SQLException{
        // Delegates with method 0, so only childNumber is bound.
        return getSqlPlan(con, currentInstId, sqlid, childNumber,null,0, 0);
    }

    /**
     * Plan with the given plan hash value.
     */
    public static ArrayList<SqlPlanDetailRow> getSqlPlan(Connection con, int currentInstId, String sqlid, long planHashValue) throws SQLException{
        // Delegates with method 2, so only planHashValue is bound.
        return getSqlPlan(con, currentInstId, sqlid, 0, null, planHashValue, 2);
    }

    /**
     * Plan of the child cursor at the given address.
     */
    public static ArrayList<SqlPlanDetailRow> getSqlPlan(Connection con, int currentInstId, String sqlid, RAW address) throws SQLException{
        // Delegates with method 1, so only the child address is bound.
        return getSqlPlan(con, currentInstId, sqlid, 0, address, 0, 1);
    }

    /**
     *
     * @param childNumber - child number, used when searchType is 1
     * @param dbVersion - db version
     * @param searchType - find by SQL ID (0) or by SQL ID and child number (1)
     * @return array list of SqlPlanRow
     * @throws SQLException
     */
    public static ArrayList<SqlPlanRow> getSqlStats(Connection con, int currentInstId, String sqlid, Integer childNumber, int dbVersion, int searchType) throws SQLException{

        // Result positions after 33 shift with version and search type. From dbVersion 11100: 34
        // SQL_PATCH, 35 SQL_PLAN_BASELINE, 36 VERSION_COUNT or 0, 37 CHILD_NUMBER. Below 11100 the
        // patch and baseline columns are absent, so 34 is VERSION_COUNT or 0 and 35 is
        // CHILD_NUMBER.
        ArrayList<SqlPlanRow> sqlPlanRows = new ArrayList<SqlPlanRow>();

        StringBuilder sql = new StringBuilder();
        sql.append("select ");
        /*01*/ sql.append(" SQL_ID, ");
        /*02*/ sql.append(" PLAN_HASH_VALUE , ");
        /*03*/ sql.append(" SHARABLE_MEM/1024, ");
        /*04*/ sql.append(" PERSISTENT_MEM/1024, ");
        /*05*/ sql.append(" RUNTIME_MEM/1024 , ");
        /*06*/ sql.append(" FETCHES , ");
        /*07*/ sql.append(" EXECUTIONS, ");
        /*08*/ sql.append(" LOADS , ");
        /*09*/ sql.append(" FIRST_LOAD_TIME , ");
        /*10*/ sql.append(" LAST_LOAD_TIME, ");
        /*11*/ sql.append(" LAST_ACTIVE_TIME, ");
        /*12*/ sql.append(" INVALIDATIONS , ");
        /*13*/ sql.append(" PARSE_CALLS , ");
        /*14*/ sql.append(" DISK_READS, ");
        /*15*/ sql.append(" DIRECT_WRITES , ");
        /*16*/ sql.append(" BUFFER_GETS , ");
        /*17*/ sql.append(" CPU_TIME, ");
        /*18*/ sql.append(" ELAPSED_TIME, ");
        /*19*/ sql.append(" APPLICATION_WAIT_TIME , ");
        /*20*/ sql.append(" CONCURRENCY_WAIT_TIME , ");
        /*21*/ sql.append(" CLUSTER_WAIT_TIME , ");
        /*22*/ sql.append(" USER_IO_WAIT_TIME , ");
        /*23*/ sql.append(" ROWS_PROCESSED, ");
        /*24*/ sql.append(" OPTIMIZER_MODE, ");
        /*25*/ sql.append(" PARSING_SCHEMA_NAME , ");
        /*26*/ sql.append(" REMOTE, ");
        /*27*/ sql.append(" SQL_PROFILE,  ");
        /*28*/ sql.append(" INST_ID,  ");
        /*29*/ sql.append(" MODULE,  ");
        /*30*/ sql.append(" ACTION,  ");
        /*31*/ sql.append(" COMMAND_TYPE,  ");
        /*32*/ sql.append(" PLSQL_EXEC_TIME/1000,  ");
        /*33*/ sql.append(" JAVA_EXEC_TIME/1000  ");
        if(dbVersion >= 11100) {    // SQL patch and plan baseline columns
            /*34*/ sql.append(" ,SQL_PATCH  ");
            /*35*/ sql.append(" ,SQL_PLAN_BASELINE  ");
        }
        // searchType 0 reads the parent cursor in gv$sqlarea with its version count; searchType 1
        // reads one child in gv$sql and puts a literal 0 where the version count would be.
        switch (searchType) {
            case 0:     // search by SQL ID
                /*36*/ sql.append(" ,VERSION_COUNT ");
                sql.append("from gv$sqlarea where inst_id=userenv('instance') and sql_id = ?  ");
                break;
            case 1:      // search by SQL ID and Child Number
                /*36*/ sql.append(" ,0 ");
                /*37*/ sql.append(" ,CHILD_NUMBER  ");
                sql.append("from gv$sql where inst_id=userenv('instance') and sql_id = ? and child_number = ? ");
                break;
        }

        OraclePreparedStatement pst = (OraclePreparedStatement)con.prepareStatement(Utilities.replaceSQL(sql.toString(),currentInstId));
        pst.setString(1, sqlid);
        // childNumber is unboxed here, so it must be non-null when searchType is 1.
        if(searchType == 1){
            pst.setInt(2, childNumber);
        } 
        pst.execute();

        OracleResultSet rs =  (OracleResultSet)pst.getResultSet();
        while(rs.next()){
            SqlPlanRow row = new SqlPlanRow();

            row.setSqlId(sqlid);
            row.setPlanHashValue(rs.getLong(2));
            row.setSharableMem(rs.getInt(3));
            row.setPersistentMem(rs.getInt(4));
            row.setRunTimeMem(rs.getInt(5));
            row.setFetches(rs.getLong(6));
            row.setExecutions(rs.getLong(7));
            row.setLoads(rs.getInt(8));
            row.setFirstLoadTime(rs.getString(9));
            long milli = 0L;
            // With searchType 1, LAST_LOAD_TIME is passed through as text. With 0, it is read as a
            // DATE, converted and formatted by Utilities.formatDate, and the conversion requires a
            // non-null value.
            if(searchType == 1){
                row.setLastLoadTime(rs.getString(10));
            } else {
                DATE dt = rs.getDATE(10);
                milli = dt.timestampValue().getTime();
                row.setLastLoadTime(Utilities.formatDate(new Date(milli)));
            }

            DATE dt = rs.getDATE(11);
            if (dt != null) {
                milli = dt.timestampValue().getTime();
                row.setLastActiveTime(new Date(milli));
            }

            row.setInvalidations(rs.getLong(12));
            row.setParseCalls(rs.getLong(13));
            row.setDiskReads(rs.getLong(14));
            row.setDirectWrites(rs.getLong(15));
            row.setBufferGets(rs.getLong(16));

            // The time columns are copied as read, and no unit is set on this SqlRespTime, whereas
            // getSqlPlanForChild marks its times 'Ms'.
            SqlRespTime respTime = new SqlRespTime();
            respTime.setCpuTime(rs.getNUMBER(17).doubleValue());
            respTime.setElapsedTime(rs.getNUMBER(18).doubleValue());
            respTime.setApplicationWaitTime(rs.getNUMBER(19).doubleValue());
            respTime.setConcurrencyWaitTime(rs.getNUMBER(20).doubleValue());
            respTime.setClusterWaitTime(rs.getNUMBER(21).doubleValue());
            respTime.setIoWaitTime(rs.getNUMBER(22).doubleValue());
            row.setSqlRespTime(respTime);
            row.setRowsProcessed(rs.getLong(23));
            row.setOptimizerMode(rs.getString(24));
            row.setParsingSchemaName(rs.getString(25));
            row.setRemote(rs.getString(26));
            row.setSqlProfile(rs.getString(27));
            row.setInstId(rs.getInt(28));
            row.setModule(rs.getString(29));
            row.setAction(rs.getString(30));
            row.setCommandType(rs.getInt(31));
            row.setPlsqlExecTime(rs.getDouble(32));
            row.setJavaExecTime(rs.getDouble(33));
            // These reads follow the positions chosen by the same version test in the select list;
            // for example, 11204 reads the children count from column 36 and 10205 from column 34.
            if(dbVersion >= 11100) {    // SQL patch and plan baseline columns were selected
                row.setSqlPatch(rs.getString(34));
                row.setSqlPLanBaseLine(rs.getString(35));
                row.setChildrenCount(rs.getInt(36));
            } else {
                row.setChildrenCount(rs.getInt(34));
            }
            // Only a child search selects CHILD_NUMBER; for a parent search the row keeps its
            // default child number.
            if(searchType == 1){ // set child number only if searched by SQL ID and Child Number
                if(dbVersion >= 11100) {
                    row.setChildNumber(rs.getInt(37));
                } else {
                    row.setChildNumber(rs.getInt(35));
                }
            }

            sqlPlanRows.add(row);
        }
        rs.close();
        pst.close();
        return sqlPlanRows;
    }



	/**
	 * Reads one child cursor of the sql id from gv$sql, including its child address, which is the
	 * value the RAW overload of getSqlPlan filters on.
	 */
	public static ArrayList<SqlPlanRow> getSqlPlanForChild(Connection con, int currentInstId, String sqlid,
			int childNumber, int dbVersion) throws SQLException {
		ArrayList<SqlPlanRow> sqlPlanRows = new ArrayList<SqlPlanRow>();

		StringBuilder sql = new StringBuilder();

		sql.append("select ");
		sql.append(" SQL_ID, "); // 1
		sql.append(" PLAN_HASH_VALUE , "); // 2
		sql.append(" CHILD_ADDRESS , "); // 3
		sql.append(" SHARABLE_MEM/1024, "); // 4
		sql.append(" PERSISTENT_MEM/1024, "); // 5
		sql.append(" RUNTIME_MEM/1024 , "); // 6
		sql.append(" FETCHES , "); // 7
		sql.append(" EXECUTIONS, "); // 8
		sql.append(" LOADS , "); // 9
		sql.append(" FIRST_LOAD_TIME , "); // 10
		sql.append(" LAST_LOAD_TIME, "); // 11
		sql.append(" LAST_ACTIVE_TIME, "); // 12
		sql.append(" INVALIDATIONS , "); // 13
		sql.append(" PARSE_CALLS , "); // 14
		sql.append(" DISK_READS, "); // 15
		sql.append(" DIRECT_WRITES , "); // 16
		sql.append(" BUFFER_GETS , "); // 17
		sql.append(" CPU_TIME, "); // 18
		sql.append(" ELAPSED_TIME, "); // 19
		sql.append(" APPLICATION_WAIT_TIME , "); // 20
		sql.append(" CONCURRENCY_WAIT_TIME , "); // 21
		sql.append(" CLUSTER_WAIT_TIME , "); // 22
		sql.append(" USER_IO_WAIT_TIME , "); // 23
		sql.append(" ROWS_PROCESSED, ");
		sql.append(" OPTIMIZER_MODE, "); // 25
		sql.append(" PARSING_SCHEMA_NAME , "); // 26
		sql.append(" REMOTE, "); // 27
		sql.append(" SQL_PROFILE,  "); // 28
		sql.append(" INST_ID,  "); // 29
		sql.append(" CHILD_NUMBER  "); // 30
		// Two binds: sql id, then child number.
		sql.append("from gv$sql where inst_id=userenv('instance') and sql_id = ? and child_number = ? ");

		OraclePreparedStatement pst = (OraclePreparedStatement) con
				.prepareStatement(Utilities.replaceSQL(sql.toString(), currentInstId));
		pst.setString(1, sqlid);
		pst.setInt(2, childNumber);

		pst.execute();

		OracleResultSet rs = (OracleResultSet) pst.getResultSet();
		while (rs.next()) {
			SqlPlanRow row = new SqlPlanRow();
			// SQLID
			row.setSqlId(sqlid);
			// UNIQUE PLAN HASH VALUE
			row.setPlanHashValue(rs.getLong(2));
			// ADDRESS IN CACHE OF THE CHILD
			row.setLastChildAddress(rs.getRAW(3));
			// SHARABLE MEMORY
			row.setSharableMem(rs.getInt(4));
			// PERSISTENT MEMORY
			row.setPersistentMem(rs.getInt(5));
			// RUNTIME MEMORY
			row.setRunTimeMem(rs.getInt(6));
			// FETCHES
			row.setFetches(rs.getLong(7));
			// EXECUTIONS
			row.setExecutions(rs.getLong(8));
			// LOADS
			row.setLoads(rs.getInt(9));
			// LAST ACTIVE TIME
			DATE dt = rs.getDATE(12);
			// A null last active time leaves the field unset rather than storing epoch zero.
			long milli = 0;
			if (dt != null) {
				milli = dt.timestampValue().getTime();
				row.setLastActiveTime(new java.sql.Date(milli));
			}
			// INVALIDATIONS
			row.setInvalidations(rs.getLong(13));
			// PARSE CALLS
			row.setParseCalls(rs.getLong(14));
			// DISK READS
			row.setDiskReads(rs.getLong(15));
			// DIRECT WRITES
			row.setDirectWrites(rs.getLong(16));
			// BUFFER GETS
			row.setBufferGets(rs.getLong(17));
			// Response time
			SqlRespTime respTime = new SqlRespTime();
			// Times are labelled with the unit 'Ms' and copied as read, without conversion.
			respTime.setUnit("Ms");
			// CPU TIME
			respTime.setCpuTime(rs.getNUMBER(18).doubleValue());
			// ELAPSED TIME
			respTime.setElapsedTime(rs.getNUMBER(19).doubleValue());
			// APP WAIT TIME
			respTime.setApplicationWaitTime(rs.getNUMBER(20).doubleValue());
			// CONCURRENCY TIME
			respTime.setConcurrencyWaitTime(rs.getNUMBER(21).doubleValue());
			// CLUSTER TIME
			respTime.setClusterWaitTime(rs.getNUMBER(22).doubleValue());
			// USER IO TIME
			respTime.setIoWaitTime(rs.getNUMBER(23).doubleValue());
			// Filling Response TIme
			row.setSqlRespTime(respTime);
			// ROWS
			row.setRowsProcessed(rs.getLong(24));
			// OPTIMIZER TYPE
			row.setOptimizerMode(rs.getString(25));
			// REMOTE OR LOCAL
			row.setRemote(rs.getString(27));
			// SQL PROFILE

			row.setSqlProfile(rs.getString(28));

			// INST ID
			row.setInstId(rs.getInt(29));
			// Child Number
			row.setChildNumber(rs.getInt(30));

			sqlPlanRows.add(row);
		}
		rs.close();
		pst.close();

		return sqlPlanRows;

	}

	/**
	 * Converts a bind value given as a string into readable text with
	 * DBMS_STATS.CONVERT_RAW_VALUE. The numeric type code is first mapped to a type name by
	 * Utilities.getColumnDataType. NUMBER, VARCHAR2, DATE and TIMESTAMP are converted; any other
	 * name returns a single space without a database call.
	 */
	public static String convertRawToString(Connection con, String value, int type) throws SQLException {
		String result = " ";
		String sql = "begin dbms_stats.convert_raw_value(?, ?); end;";
		String colDataType = Utilities.getColumnDataType(type);
		switch (colDataType) {
		// For those datas, that have a type, we will try to get a "pretty"
		// result
		case "NUMBER":
		case "VARCHAR2":
		case "DATE":
		case "TIMESTAMP":
			// We try to convert
			long millis = System.currentTimeMillis();
			Logger log = Logger.getLogger("com.syvafen.lighty.docksql");
			if (log.isDebugEnabled()) {
				log.debug("Running Thread to convert raw bind variable");
			}

			// The type registered for the out parameter decides which getter reads parameter 2
			// back below.
			OracleCallableStatement callStmt = (OracleCallableStatement) con.prepareCall(sql);
			switch (colDataType) {
			case "NUMBER":
				callStmt.registerOutParameter(2, OracleTypes.NUMBER);
				break;
			case "VARCHAR2":
				callStmt.registerOutParameter(2, OracleTypes.VARCHAR);
				break;
			case "DATE":
				callStmt.registerOutParameter(2, OracleTypes.DATE);
				break;
			case "TIMESTAMP":
				callStmt.registerOutParameter(2, OracleTypes.TIMESTAMP);
				break;
			case "INTERVAL YEAR":
				callStmt.registerOutParameter(2, OracleTypes.INTERVALYM);
				break;
			case "INTERVAL DAY":
				callStmt.registerOutParameter(2, OracleTypes.INTERVALDS);
				break;
			}
			callStmt.setString(1, value);
			callStmt.execute();

			// Now we get the processed parameter

			switch (colDataType) {
			case "NUMBER":
				// NUMBER results are read with getLong and printed as a whole number.
				result = String.valueOf(callStmt.getLong(2));
				break;
			case "VARCHAR2":
				result = callStmt.getString(2);
				break;
			case "DATE":
				// DATE results become epoch milliseconds and are formatted by
				// Utilities.formatDate.
				long milli = callStmt.getDATE(2).timestampValue().getTime();
				result = String.valueOf(Utilities.formatDate(new java.sql.Date(milli)));
				break;
			case "TIMESTAMP":
				result = String.valueOf(Utilities.formatDate(new java.sql.Date(callStmt.getTIMESTAMP(2).longValue())));
				break;
			case "INTERVAL YEAR":
				result = callStmt.getINTERVALYM(2).toString();
				break;
			case "INTERVAL DAY":
				result = callStmt.getINTERVALDS(2).toString();
				break;
			}
			// On the normal path, the callable statement is closed before the debug timing line is
			// written.
			callStmt.close();
			if (log.isDebugEnabled()) {
				log.debug("Time to convert Raw " + (System.currentTimeMillis() - millis) + " ms");
			}

			return result;
		default:
			return " ";
		}

	}

	/**
	 * Same conversion for a RAW value whose type is given by name. Any name starting with
	 * TIMESTAMP is handled as DATE, and CHAR is supported here; other names return a single space.
	 */
	public static String convertRawToString(OracleConnection con, RAW rawData, String colDataType) throws SQLException {
		String result = " ";
		String sql = "begin dbms_stats.convert_raw_value(?, ?); end;";
		// Reassigns the local parameter only; the caller's string is unchanged.
		if (colDataType.startsWith("TIMESTAMP")) {
			colDataType = "DATE";
		}
		switch (colDataType) {
		// For those datas, that have a type, we will try to get a "pretty"
		// result
		case "NUMBER":
		case "VARCHAR2":
		case "CHAR":
		case "DATE":
			// We try to convert
			long millis = System.currentTimeMillis();
			Logger log = Logger.getLogger("com.syvafen.lighty.docksql");
			if (log.isDebugEnabled()) {
				log.debug("Running Thread to convert raw bind variable");
			}

			OracleCallableStatement callStmt = (OracleCallableStatement) con.prepareCall(sql);
			switch (colDataType) {
			case "NUMBER":
				callStmt.registerOutParameter(2, OracleTypes.NUMBER);
				break;
			case "VARCHAR2":
				callStmt.registerOutParameter(2, OracleTypes.VARCHAR);
				break;
			case "CHAR":
				callStmt.registerOutParameter(2, OracleTypes.CHAR);
				break;
			case "DATE":
				callStmt.registerOutParameter(2, OracleTypes.DATE);
				break;
			}
			callStmt.setRAW(1, rawData);
			callStmt.execute();

			// Now we get the processed parameter

			switch (colDataType) {
			case "NUMBER":
				// A null NUMBER yields a single space; otherwise the value is formatted with 0
				// decimals by Utilities.formatDecimal.
				NUMBER num = callStmt.getNUMBER(2);
				if (num != null) {
					result = Utilities.formatDecimal(num.doubleValue(), 0);
				} else {
					result = " ";
				}
				break;
			case "VARCHAR2":
				result = callStmt.getString(2);
				break;
			case "CHAR":
				// CHAR results come back as an Oracle CHAR object and are turned into a Java
				// string.
				result = callStmt.getCHAR(2).getString();
				break;
			case "DATE":
				long milli = callStmt.getDATE(2).timestampValue().getTime();
				result = String.valueOf(Utilities.formatDate(new java.sql.Date(milli)));
				break;
			}
			callStmt.close();
			if (log.isDebugEnabled()) {
				log.debug("Time to convert Raw " + (System.currentTimeMillis() - millis) + " ms");
			}

			return result;
		default:
			return " ";
		}

	}

	/**
	 * Reads the SQL profile and, from version 11200 on, the plan baseline of one child cursor.
	 * Version 11.1.0.7.0 gives 11107, below the threshold, so only the profile column is selected
	 * and read.
	 */
	public static ProfileBaselineRow getSqlProfileBaseline(Connection con, int dbVersion, int instId, String sqlid,
			int childNumber) throws SQLException {
		StringBuilder sql = new StringBuilder();

		ProfileBaselineRow profileBaselineRow = new ProfileBaselineRow();
		sql.append("select  SQL_PROFILE ");
		if (dbVersion >= 11200) {
			sql.append(" , SQL_PLAN_BASELINE ");
		}
		sql.append("from gv$sql where inst_id = ? and sql_id =  ? and child_number = ?");

		OraclePreparedStatement pst = (OraclePreparedStatement) con.prepareStatement(sql.toString());

		pst.setInt(1, instId);
		pst.setString(2, sqlid);
		pst.setInt(3, childNumber);

		pst.execute();

		OracleResultSet rs = (OracleResultSet) pst.getResultSet();

		// Only the first matching row is used; with no match, the returned object keeps its
		// defaults.
		if (rs.next()) {
			profileBaselineRow.setSqlProfile(rs.getString(1));
			if (dbVersion >= 11200) {
				profileBaselineRow.setSqlBaseline(rs.getString(2));
			}
		}

		rs.close();
		pst.close();

		return profileBaselineRow;

	}

	/**
	 * Lists the plan baselines of a signature; searchType 1 narrows the list to one plan name, and
	 * any other value lists every baseline of the signature.
	 */
	public static ArrayList<SqlBaseLineRow> getSqlBaselines(Connection con, NUMBER signature, String sqlBaseline,
			int searchType) throws SQLException {
		StringBuilder sql = new StringBuilder();
		ArrayList<SqlBaseLineRow> listResult = new ArrayList<SqlBaseLineRow>();

		sql.append(
				"select SQL_HANDLE,PLAN_NAME,ORIGIN,CREATED,LAST_EXECUTED,ENABLED,ACCEPTED,FIXED,AUTOPURGE,EXECUTIONS,ELAPSED_TIME,CPU_TIME,BUFFER_GETS,DISK_READS,ROWS_PROCESSED,FETCHES,SIGNATURE ");
		sql.append(" from dba_sql_plan_baselines where signature = ? ");
		if (searchType == 1) {
			sql.append(" and plan_name = ? ");
		}

		OraclePreparedStatement pst = (OraclePreparedStatement) con.prepareStatement(sql.toString());
		pst.setNUMBER(1, signature);
		if (searchType == 1) {
			pst.setString(2, sqlBaseline);
		}

		pst.execute();

		OracleResultSet rs = (OracleResultSet) pst.getResultSet();
		SqlBaseLineRow row;

		while (rs.next()) {
			row = new SqlBaseLineRow();
			row.setSqlHandle(rs.getString(1));
			row.setPlanName(rs.getString(2));
			row.setOrigin(rs.getString(3));
			// CREATED is converted without a null check, while LAST_EXECUTED below may be null and
			// is then left unset.
			TIMESTAMP ts = rs.getTIMESTAMP(4);
			row.setCreated(new java.sql.Date(ts.timestampValue().getTime()));

			ts = rs.getTIMESTAMP(5);
			if (ts != null) {
				row.setLastExecuted(new java.sql.Date(ts.timestampValue().getTime()));
			}
			// The flag columns hold YES or NO text; anything other than 'YES' gives false.
			row.setEnabled((rs.getString(6).equals("YES") ? true : false));
			row.setAccepted((rs.getString(7).equals("YES") ? true : false));
			row.setFixed((rs.getString(8).equals("YES") ? true : false));
			row.setAutopurge((rs.getString(9).equals("YES") ? true : false));

			row.setExecutions(rs.getLong(10));
			// Elapsed and CPU time are copied as doubles; the signature stays a NUMBER so all its
			// digits are kept.
			row.setElapsedTime(rs.getNUMBER(11).doubleValue());
			row.setCpuTime(rs.getNUMBER(12).doubleValue());
			row.setBufferGets(rs.getLong(13));
			row.setDiskReads(rs.getLong(14));
			row.setRows(rs.getLong(15));
			row.setFetches(rs.getLong(16));
			row.setSignature(rs.getNUMBER(17));
			listResult.add(row);
		}
		rs.close();
		pst.close();

		return listResult;

	}

	/**
	 * Reads non-obsolete child cursors with their statistics and the reasons each child was not
	 * shared. method 0 filters on child number and 2 on plan hash value. Other values add no third
	 * filter and bind nothing more, so every non-obsolete child of the sql id is returned.
	 */
	public static ArrayList<SqlPlanRow> getSqlChildStats(Connection con, int currentInstId, String sqlid,
			long planHashValue, int childNumber, int dbVersion, int method) throws SQLException {
		StringBuilder sql = new StringBuilder();
		ArrayList<SqlPlanRow> childList = new ArrayList<SqlPlanRow>();
		// Let's retrieve the columns for the shared reasons
		ArrayList<String> listSharedReasons = new ArrayList<String>();

		sql.append("select  ");
		sql.append(" v.SQL_ID ,  ");	//1
		sql.append(" PLAN_HASH_VALUE ,  ");	//2
		sql.append(" v.CHILD_ADDRESS ,  "); //3
		sql.append(" SHARABLE_MEM/1024,  "); //4
		sql.append(" PERSISTENT_MEM/1024,  ");	//5
		sql.append(" RUNTIME_MEM/1024 ,  ");	//6
		sql.append(" FETCHES ,  ");				//7
		sql.append(" EXECUTIONS,  ");			//8
		sql.append(" LOADS ,  ");				//9
		sql.append(" FIRST_LOAD_TIME ,  ");		//10	
		sql.append(" LAST_LOAD_TIME,  ");	
		sql.append(" LAST_ACTIVE_TIME,  ");//12
		sql.append(" INVALIDATIONS ,  ");	
		sql.append(" PARSE_CALLS ,  ");
		sql.append(" DISK_READS,  ");
		sql.append(" DIRECT_WRITES ,  ");		//16
		sql.append(" BUFFER_GETS ,  ");		
		sql.append(" CPU_TIME,  ");
		sql.append(" ELAPSED_TIME,  ");
		sql.append(" APPLICATION_WAIT_TIME ,  ");
		sql.append(" CONCURRENCY_WAIT_TIME ,  ");	//21
		sql.append(" CLUSTER_WAIT_TIME ,  ");
		sql.append(" USER_IO_WAIT_TIME ,  ");
		sql.append(" ROWS_PROCESSED,  ");
		sql.append(" OPTIMIZER_MODE,  ");	//25
		sql.append(" PARSING_SCHEMA_NAME ,  ");
		sql.append(" REMOTE,  ");
		sql.append(" SQL_PROFILE, ");
		sql.append(" v.INST_ID, ");		//29
		sql.append(" v.CHILD_NUMBER, ");	//30
		// From 11100, baseline and patch are added at columns 31 and 32; from 11200, the three
		// bind flags are added at 33 to 35. The c.* columns are read by label, not by position.
		if (dbVersion >= 11100) {
			sql.append(" SQL_PLAN_BASELINE, "); //31
			sql.append(" SQL_PATCH, ");
			}
		if (dbVersion >= 11200) {
			sql.append(" IS_BIND_SENSITIVE, ");
			sql.append(" IS_BIND_AWARE, ");
			sql.append(" IS_SHAREABLE, ");
		}
		sql.append(" c.* ");
		sql.append("from gv$sql v, gv$sql_shared_cursor c ");
		sql.append("where v.inst_id= ? and v.sql_id =  ? ");
		switch (method) {
		case 0:
			sql.append(" and v.child_number = ?");
			break;
		case 2:
			sql.append(" and v.plan_hash_value=? ");
			break;
		}
		sql.append(" and v.is_obsolete='N' ");
		sql.append("and v.inst_id=c.inst_id ");
		sql.append("and v.sql_id=c.sql_id and v.child_number=c.child_number and v.child_address=c.child_address ");
		// Getting metadata for gv$sql_shared_cursor
		OraclePreparedStatement pst = (OraclePreparedStatement) con
				.prepareStatement("select * from gv$sql_shared_cursor where 1=2");
		// where 1=2 lets the statement describe the columns of gv$sql_shared_cursor without
		// fetching rows; their labels become the list of reasons tested for every child.
		ResultSetMetaData metadatas = pst.getMetaData();
		int colCount = metadatas.getColumnCount();
		// The first five columns identify the cursor, the not shared reasons start at column 6
		for (int i = 6; i <= colCount; i++) {
			listSharedReasons.add(metadatas.getColumnLabel(i));
		}
		pst.close();

		// The main statement is prepared only after the metadata probe has been closed, reusing
		// the same variable.
		pst = (OraclePreparedStatement) con.prepareStatement(Utilities.replaceSQL(sql.toString(), currentInstId));

		pst.setInt(1, currentInstId);
		pst.setString(2, sqlid);
		switch (method) {
		case 0:
			pst.setInt(3, childNumber);
			break;
		case 2:
			pst.setLong(3, planHashValue);
			break;
		}

		pst.execute();

		OracleResultSet rs = (OracleResultSet) pst.getResultSet();
		while (rs.next()) {
			SqlPlanRow row = new SqlPlanRow();
			// SQLID
			row.setSqlId(sqlid);
			// UNIQUE PLAN HASH VALUE
			row.setPlanHashValue(rs.getLong(2));
			// ADDRESS IN CACHE OF THE CHILD
			row.setLastChildAddress(rs.getRAW(3));
			// SHARABLE MEMORY
			row.setSharableMem(rs.getInt(4));
			// PERSISTENT MEMORY
			row.setPersistentMem(rs.getInt(5));
			// RUNTIME MEMORY
			row.setRunTimeMem(rs.getInt(6));
			// FETCHES
			row.setFetches(rs.getLong(7));
			// EXECUTIONS
			row.setExecutions(rs.getLong(8));
			// LOADS
			row.setLoads(rs.getInt(9));
			// LAST ACTIVE TIME
			DATE dt = rs.getDATE(12);
			long milli = 0;
			if (dt != null) {
				milli = dt.timestampValue().getTime();
				row.setLastActiveTime(new java.sql.Date(milli));
			}
			// FIRST_LOAD_TIME is kept as the text the view returns.
			row.setFirstLoadTime(rs.getString(10));
			// INVALIDATIONS
			row.setInvalidations(rs.getLong(13));
			// PARSE CALLS
			row.setParseCalls(rs.getLong(14));
			// DISK READS
			row.setDiskReads(rs.getLong(15));
			// DIRECT WRITES
			row.setDirectWrites(rs.getLong(16));
			// BUFFER GETS
			row.setBufferGets(rs.getLong(17));
			// Response time
			SqlRespTime respTime = new SqlRespTime();
			respTime.setUnit("Ms");
			// CPU TIME
			respTime.setCpuTime(rs.getNUMBER(18).doubleValue());
			// ELAPSED TIME
			respTime.setElapsedTime(rs.getNUMBER(19).doubleValue());
			// APP WAIT TIME
			respTime.setApplicationWaitTime(rs.getNUMBER(20).doubleValue());
			// CONCURRENCY TIME
			respTime.setConcurrencyWaitTime(rs.getNUMBER(21).doubleValue());
			// CLUSTER TIME
			respTime.setClusterWaitTime(rs.getNUMBER(22).doubleValue());
			// USER IO TIME
			respTime.setIoWaitTime(rs.getNUMBER(23).doubleValue());
			// Filling Response TIme
			row.setSqlRespTime(respTime);
			// ROWS
			row.setRowsProcessed(rs.getLong(24));
			// OPTIMIZER TYPE
			row.setOptimizerMode(rs.getString(25));
			// PARSING SCHEMA
			row.setParsingSchemaName(rs.getString(26));
			// SQL PROFILE

			row.setSqlProfile(rs.getString(28));

			// INST ID
			row.setInstId(rs.getInt(29));
			// Child Number
			row.setChildNumber(rs.getInt(30));
			
			if (dbVersion >= 11100) {
				// SQL PLAN BASELINE
				row.setSqlPLanBaseLine(rs.getString(31));
				// SQL PATCH
				row.setSqlPatch(rs.getString(32));
			}
			if (dbVersion >= 11200) {
				// The bind flags are 'Y' or 'N' text; only 'Y' gives true.
				row.setBindSensitive(rs.getString(33).equals("Y"));
				row.setBindAware(rs.getString(34).equals("Y"));
				row.setBindSharable(rs.getString(35).equals("Y"));
			}
			
			// Let's plug the Not Shared reasons
			SqlNotSharedReasonList sqlNotSharedReasonList = new SqlNotSharedReasonList();
			// Each reason column is read by its label and kept when it holds 'Y'. For example, a
			// child whose BIND_MISMATCH column is 'Y' carries that single label in its list.
			for (String reason : listSharedReasons) {
				if (rs.getString(reason).equals("Y")) {
					sqlNotSharedReasonList.add(reason);

				}
			}
			row.setSharedReasonList(sqlNotSharedReasonList);

			childList.add(row);
		}
		rs.close();
		pst.close();

		return childList;

	}


    /**
     * Reads one row per plan hash value of the sql id from gv$sqlarea_plan_hash, including the
     * last active child address and the version count.
     */
    public static ArrayList<SqlPlanRow> getSqlPlanStats(Connection con, int currentInstId, String sqlid, int dbVersion) throws SQLException {
        ArrayList<SqlPlanRow> sqlPlanRows = new ArrayList<SqlPlanRow>();

            StringBuilder sql = new StringBuilder();

            sql.append("select ");
            sql.append(" SQL_ID, ");
            sql.append(" PLAN_HASH_VALUE , ");
            sql.append(" LAST_ACTIVE_CHILD_ADDRESS , ");
            sql.append(" SHARABLE_MEM/1024, ");
            sql.append(" PERSISTENT_MEM/1024, ");
            sql.append(" RUNTIME_MEM/1024 , ");
            sql.append(" FETCHES , ");
            sql.append(" EXECUTIONS, ");
            sql.append(" LOADS , ");
            sql.append(" FIRST_LOAD_TIME , ");
            sql.append(" LAST_LOAD_TIME, ");
            sql.append(" LAST_ACTIVE_TIME, ");
            sql.append(" INVALIDATIONS , ");
            sql.append(" PARSE_CALLS , ");
            sql.append(" DISK_READS, ");
            sql.append(" DIRECT_WRITES , ");
            sql.append(" BUFFER_GETS , ");
            sql.append(" CPU_TIME, ");
            sql.append(" ELAPSED_TIME, ");
            sql.append(" APPLICATION_WAIT_TIME , ");
            sql.append(" CONCURRENCY_WAIT_TIME , ");
            sql.append(" CLUSTER_WAIT_TIME , ");
            sql.append(" USER_IO_WAIT_TIME , ");
            sql.append(" ROWS_PROCESSED, ");
            sql.append(" OPTIMIZER_MODE, ");
            sql.append(" PARSING_SCHEMA_NAME , ");
            sql.append(" REMOTE, ");
            sql.append(" SQL_PROFILE,  ");
            sql.append(" INST_ID,  ");
            sql.append(" VERSION_COUNT  ");

            sql.append("from gv$sqlarea_plan_hash where inst_id=userenv('instance') and sql_id = ? ");



            OraclePreparedStatement pst = (OraclePreparedStatement) con.prepareStatement(Utilities.replaceSQL(sql.toString(), currentInstId));
            pst.setString(1, sqlid);

            pst.execute();
            OracleResultSet rs = (OracleResultSet) pst.getResultSet();

            while (rs.next()) {

                SqlPlanRow row = new SqlPlanRow();

                row.setSqlId(sqlid);
                row.setPlanHashValue(rs.getLong(2));
                row.setLastChildAddress(rs.getRAW(3));
                row.setSharableMem(rs.getInt(4));
                row.setPersistentMem(rs.getInt(5));
                row.setRunTimeMem(rs.getInt(6));
                row.setFetches(rs.getLong(7));
                row.setExecutions(rs.getLong(8));
                row.setLoads(rs.getInt(9));
                // The load times are read as DATEs, checked for null and formatted by
                // Utilities.formatDate before being stored as text.
                DATE dt = rs.getDATE(10);
                long milli = 0;

                if (dt!=null) {
                    milli = dt.timestampValue().getTime();
                    row.setFirstLoadTime(Utilities.formatDate(new java.sql.Date(milli)));
                }

                dt = rs.getDATE(11);
                if (dt!=null) {
                    milli = dt.timestampValue().getTime();
                    row.setLastLoadTime(Utilities.formatDate(new java.sql.Date(milli)));
                }

                dt = rs.getDATE(12);
                if (dt!=null) {
                    milli = dt.timestampValue().getTime();
                    row.setLastActiveTime(new java.sql.Date(milli));
                }

                row.setInvalidations(rs.getLong(13));
                row.setParseCalls(rs.getLong(14));
                row.setDiskReads(rs.getLong(15));
                row.setDirectWrites(rs.getLong(16));
                row.setBufferGets(rs.getLong(17));

                SqlRespTime respTime = new SqlRespTime();
                // Times are labelled 'Ms' and copied as read.
                respTime.setUnit("Ms");
                respTime.setCpuTime(rs.getNUMBER((18)).doubleValue());
                respTime.setElapsedTime(rs.getNUMBER(19).doubleValue());
                respTime.setApplicationWaitTime(rs.getNUMBER(20).doubleValue());
                respTime.setConcurrencyWaitTime(rs.getNUMBER(21).doubleValue());
                respTime.setClusterWaitTime(rs.getNUMBER(22).doubleValue());
                respTime.setIoWaitTime(rs.getNUMBER(23).doubleValue());

                row.setSqlRespTime(respTime);

                row.setRowsProcessed(rs.getLong(24));
                row.setOptimizerMode(rs.getString(25));
                row.setRemote(rs.getString(27));
                row.setSqlProfile(rs.getString(28));
                row.setInstId(rs.getInt(29));
                row.setVersionCount(rs.getInt(30));

                sqlPlanRows.add(row);
            }

            rs.close();
            pst.close();

        return sqlPlanRows;
    }




    /**
     * Returns the monitored executions currently running on the instance, one row per execution,
     * with the figures of parallel servers added into their coordinator's row.
     */
    public static ArrayList<MonitoredSqlRow> getMonitoredSqls(Connection con, int currentInstId) throws SQLException {
        ArrayList<MonitoredSqlRow> listSqls = new ArrayList<MonitoredSqlRow>();

        StringBuilder sb = new StringBuilder();
        sb.append("        select * from (select max(m.status) monitor_status,");
        // Grouping key: a parallel server is counted under its coordinator (px_qcsid) and a serial
        // execution under its own sid, together with exec start and exec id.
        sb.append("       (case when px_qcsid is null then m.sid else px_qcsid end) sid,");
        // The descriptive columns take the coordinator's value: the case yields null for parallel
        // server rows, and max() ignores nulls, so the single non-null value survives.
        sb.append("        max((case when px_qcsid is null or px_qcsid=m.sid then m.inst_id else null end)) inst_id,");
        sb.append("        max((case when px_qcsid is null or px_qcsid=m.sid then m.session_serial# else null end)) serial#,");
        sb.append("        max((case when px_qcsid is null or px_qcsid=m.sid then m.sql_id else null end)) sql_id,");
        // Duration in seconds is the DATE difference in days times 86400; half an hour, about
        // 0.0208 day, gives 1800.
        sb.append("        max(case when px_qcsid is null or px_qcsid=m.sid then (m.last_refresh_time-m.sql_exec_start)*24*60*60 else null end) duration,");
        sb.append("        max((case when (px_qcsid is null or px_qcsid=m.sid) and m.status <> 'EXECUTING' then m.last_refresh_time else null end)) Ended,");
        // Wait and CPU times are summed over coordinator and servers and divided by 1,000,000;
        // byte counts are divided down to megabytes.
        sb.append("        sum(application_wait_time)/1000000   application_wait_time,");
        sb.append("        sum(concurrency_wait_time)/1000000 concurrency_wait_time   ,");
        sb.append("        sum(cluster_wait_time)/1000000      cluster_wait_time  ,");
        sb.append("        sum(user_io_wait_time)/1000000      user_io_wait_time   ,");
        sb.append("        sum(cpu_time)/1000000 cpu_time,");
        sb.append("        sum(elapsed_time)/1000000  elapsed_time ,");
        sb.append("        sum(physical_read_requests)  physical_read_requests ,");
        sb.append("        sum(physical_read_bytes)/1024/1024  physical_read_bytes ,");
        sb.append("        sum(physical_write_requests)  physical_write_requests ,");
        sb.append("        sum(physical_write_bytes)/1024/1024  physical_write_bytes ,");
        sb.append("        max((case when px_qcsid is null or px_qcsid=m.sid then m.username else null end)) user_name,");
        sb.append("        max((case when px_qcsid is null or px_qcsid=m.sid then m.sql_text else null end)) sql_text,");
        sb.append("        max((case when px_qcsid is null or px_qcsid=m.sid then  m.px_maxdop else null end)) maxdop,");
        sb.append("        m.sql_exec_start,");
        sb.append("        m.sql_exec_id ,");
        sb.append("        max((case when px_qcsid is null or px_qcsid=m.sid then  m.sql_plan_hash_value else null end)) plan_hash_value,");
        sb.append("        max((case when px_qcsid is null or px_qcsid=m.sid then  m.username else null end)) username,");
        sb.append("        max((case when px_qcsid is null or px_qcsid=m.sid then  m.service_name else null end)) service_name,");
        sb.append("        max((case when px_qcsid is null or px_qcsid=m.sid then  m.program else null end)) program,");
        sb.append("        max((case when px_qcsid is null or px_qcsid=m.sid then  m.module else null end)) module,");
        sb.append("        max((case when px_qcsid is null or px_qcsid=m.sid then  m.action else null end)) action,");
        sb.append("        max((case when px_qcsid is null or px_qcsid=m.sid then  m.error_number else null end)) error_number,");
        sb.append("        max((case when px_qcsid is null or px_qcsid=m.sid then  m.error_message else null end)) error_message");
        sb.append("       from gv$sql_monitor m");
        sb.append("       where m.status='EXECUTING' ");
        sb.append("       and m.inst_id=userenv('instance')");
        sb.append("       and m.sql_id is not null");
        sb.append("       group by (case when px_qcsid is null then m.sid else px_qcsid end),m.sql_exec_start,m.sql_exec_id)");
        // A group whose coordinator row is absent from the result has a null sql id after
        // aggregation and is dropped here.
        sb.append("       where sql_id is not null");


        OraclePreparedStatement pst = (OraclePreparedStatement) con.prepareStatement(Utilities.replaceSQL(sb.toString(), currentInstId));


        pst.execute();
        OracleResultSet rs = (OracleResultSet) pst.getResultSet();

        while (rs.next()) {
            MonitoredSqlRow sqlRow = new MonitoredSqlRow();

            SqlId sqlId = new SqlId();
            sqlId.setSqlId(rs.getString(5));
            sqlId.setSqlText(rs.getString(19));
            sqlId.setInstId(rs.getInt(3));

            sqlId.setSqlExecId(rs.getLong(22));
            sqlId.setSqlPlanHashValue(rs.getLong(23));

            DATE dt = rs.getDATE(21);
            long dtMilli=0;

            if (dt!=null) {
                dtMilli = dt.timestampValue().getTime();
                sqlId.setSqlExecStart(new java.sql.Date(dtMilli));
            }

            sqlRow.setSqlId(sqlId);

            // Durations and times are read with getLong and getInt, so fractional seconds are cut
            // off; 12.7 becomes 12.
            sqlRow.setDuration(rs.getLong(6));
            sqlRow.setApplicationWaitTime(rs.getInt(8));
            sqlRow.setConcurrencyWaitTime(rs.getInt(9));
            sqlRow.setClusterWaitTime(rs.getInt(10));
            sqlRow.setUserIoWaitTime(rs.getInt(11));
            sqlRow.setCpuTime(rs.getInt(12));
            sqlRow.setElapsedTime(rs.getInt(13));

            sqlRow.setPxMaxDop(rs.getInt(20));

            SessionInfoRow sessionInfoRow = new SessionInfoRow();
            sessionInfoRow.setInstId(rs.getInt(3));
            sessionInfoRow.setSid(rs.getInt(2));
            sessionInfoRow.setSerial(rs.getInt(4));
            sessionInfoRow.setUserName(rs.getString(24));
            sessionInfoRow.setProgram(rs.getString(26));
            sessionInfoRow.setModule(rs.getString(27));
            sessionInfoRow.setServiceName(rs.getString(25));
            sqlRow.setSessionInfoRow(sessionInfoRow);

            listSqls.add(sqlRow);
        }

        rs.close();
        pst.close();

        return listSqls;

    }


    /**
     * Returns the instance number of the latest startup of the named instance recorded in AWR for
     * the current database, or 0 when the name is not found.
     */
    public static int getInstIdFromAwr(Connection con, String instName) throws SQLException {
        int instId = 0;

        String sql = "select instance_number from (\n" +
                "select dbid,instance_number ,startup_time from dba_hist_database_instance\n"+
                "where dbid=(select dbid from v$database) and instance_name=?\n"+
                "order by startup_time desc)\n" +
                "where rownum < 2";


        // Utilities.replaceSQL receives instId while it is still 0; the instance name is the only
        // bind.
        PreparedStatement pst = con.prepareStatement(Utilities.replaceSQL(sql, instId));
        pst.setString(1, instName);
        pst.execute();
        ResultSet rs = pst.getResultSet();

        while (rs.next()) {
            instId = rs.getInt(1);
        }

        rs.close();
        pst.close();

        return instId;
    }

    /**
     * Runs the global ASH report table function for the instances in instList, over the window of
     * the given number of seconds ending at endDate, and returns its lines joined with newlines.
     */
    public static String getExportedGlobalASH(Connection con, String instList, int seconds, Date endDate, int exportType) throws SQLException {
        StringBuilder str = new StringBuilder();

        Timestamp time = new Timestamp(endDate.getTime());
        DATE dtExecEnd = new DATE(time);

        // seconds*1000 is int arithmetic done before widening to long, so seconds must stay below
        // 2,147,484 for the product to fit. For example, 600 seconds puts the start 600,000 ms
        // before the end.
        long millis = endDate.getTime()-(seconds*1000);
        DATE dtExecStart = new DATE(new Timestamp(millis));



        // 9: global ASH text report, 10: global ASH HTML report
        switch (exportType) {

            // The export type picks the text or HTML form of the report; the two global ASH
            // constants are the cases that add a report call.
            case ExportEvent.EXPORT_GLOBAL_ASH_TEXT:
                str.append("select output from table(dbms_workload_repository.ash_global_report_text(");
                break;
            case ExportEvent.EXPORT_GLOBAL_ASH_HTML:
                str.append("select output from table(dbms_workload_repository.ash_global_report_html(");
                break;
            default:
                break;

        }


        // instList is inserted as SQL text between the dbid subquery and the two date binds, so it
        // must already be valid SQL for that argument.
        str.append("(select dbid from v$database),").append(instList).append(", ? , ? ))\n");

        OraclePreparedStatement pst = (OraclePreparedStatement) con.prepareStatement(str.toString());

        OracleResultSet rs = (OracleResultSet) pst.getResultSet();

        pst.setDATE(1, dtExecStart);
        pst.setDATE(2, dtExecEnd);
        pst.execute();

        rs=(OracleResultSet) pst.getResultSet();

        StringBuilder strBuf = new StringBuilder();
        // A null line becomes an empty line, because the newline after each row is appended in
        // both cases; for example, 'a', null, 'b' produce "a\n\n\nb\n".
        while (rs.next()) {
            String line = rs.getString(1);
            if (line!=null) {
                strBuf.append(line);
            }
            else {
                strBuf.append("\n");
            }

            strBuf.append("\n");
        }

        rs.close();
        pst.close();

        return strBuf.toString();
    }



    /**
     * Single-instance ASH report for the window ending at endDate; binds instance, start and end,
     * in that order.
     */
    public static String getExportedASH(Connection con, int instId, int seconds, Date endDate, int exportType) throws SQLException {
        StringBuilder str = new StringBuilder();

        Timestamp time = new Timestamp(endDate.getTime());
        DATE dtExecEnd = new DATE(time);

        long millis = endDate.getTime()-(seconds*1000);
        DATE dtExecStart = new DATE(new Timestamp(millis));



        // 4: ASH text report, 5: ASH HTML report
        switch (exportType) {

            case ExportEvent.EXPORT_ASH_TEXT:
                str.append("select output from table(dbms_workload_repository.ash_report_text(");
                break;
            case ExportEvent.EXPORT_ASH_HTML:
                str.append("select output from table(dbms_workload_repository.ash_report_html(");
                break;
            default:
                break;

        }


        // Three positional binds follow the dbid subquery: instance, start DATE and end DATE.
        str.append("(select dbid from v$database),?,?,?))");

        OraclePreparedStatement pst = (OraclePreparedStatement) con.prepareStatement(str.toString());

        pst.setInt(1, instId);
        pst.setDATE(2, dtExecStart);
        pst.setDATE(3, dtExecEnd);

        pst.execute();

        OracleResultSet rs = (OracleResultSet) pst.getResultSet();

        StringBuilder strBuf = new StringBuilder();
        while (rs.next()) {
            String line = rs.getString(1);
            if (line!=null) {
                strBuf.append(line);
            }
            else {
                strBuf.append("\n");
            }
            strBuf.append("\n");
        }

        rs.close();
        pst.close();

        return strBuf.toString();
    }

    /**
     * ASH report limited to one sql id, which is passed by name as l_sql_id after the positional
     * instance and dates.
     */
    public static String getExportedSQLASH(Connection con, int instId, String sqlId, Timestamp startDate, Timestamp endDate, int exportType) throws SQLException {

        StringBuilder str = new StringBuilder();

        // The timestamps are converted to Oracle DATE, which keeps whole seconds only.
        DATE dtExecEnd = new DATE(endDate);
        DATE dtExecStart = new DATE(startDate);

        // 4: ASH text report, 5: ASH HTML report
        switch (exportType) {

            case ExportEvent.EXPORT_ASH_TEXT:
                str.append("select output from table(dbms_workload_repository.ash_report_text(");
                break;
            case ExportEvent.EXPORT_ASH_HTML:
                str.append("select output from table(dbms_workload_repository.ash_report_html(");
                break;
            default:
                break;

        }


        str.append("(select dbid from v$database),?,?,?,l_sql_id=>?))");


        OraclePreparedStatement pst = (OraclePreparedStatement) con.prepareStatement(str.toString());
        pst.setInt(1, instId);
        pst.setDATE(2, dtExecStart);
        pst.setDATE(3, dtExecEnd);
        pst.setString(4, sqlId);

        pst.execute();

        OracleResultSet rs = (OracleResultSet) pst.getResultSet();

        StringBuilder strBuf = new StringBuilder();
        while (rs.next()) {
            String line = rs.getString(1);
            if (line != null) {
                strBuf.append(line);
            } else {
                strBuf.append("\n");
            }
            strBuf.append("\n");
        }

        rs.close();
        pst.close();

        return strBuf.toString();
    }


    /**
     * ASH report limited to one session id, which is passed by name as l_sid after the instance
     * and dates.
     */
    public static String getExportedSESSIONASH(Connection con, int instId, int sid, Timestamp startDate, Timestamp endDate, int exportType) throws SQLException {

        StringBuilder str = new StringBuilder();

        DATE dtExecEnd = new DATE(endDate);
        DATE dtExecStart = new DATE(startDate);

        // 4: ASH text report, 5: ASH HTML report
        switch (exportType) {

            case ExportEvent.EXPORT_ASH_TEXT:
                str.append("select output from table(dbms_workload_repository.ash_report_text(");
                break;
            case ExportEvent.EXPORT_ASH_HTML:
                str.append("select output from table(dbms_workload_repository.ash_report_html(");
                break;
            default:
                break;

        }


        str.append("(select dbid from v$database),?,?,?,l_sid=>?))");


        OraclePreparedStatement pst = (OraclePreparedStatement) con.prepareStatement(str.toString());
        pst.setInt(1, instId);
        pst.setDATE(2, dtExecStart);
        pst.setDATE(3, dtExecEnd);
        pst.setInt(4, sid);

        pst.execute();

        OracleResultSet rs = (OracleResultSet) pst.getResultSet();

        StringBuilder strBuf = new StringBuilder();
        while (rs.next()) {
            String line = rs.getString(1);
            if (line != null) {
                strBuf.append(line);
            } else {
                strBuf.append("\n");
            }
            strBuf.append("\n");
        }

        rs.close();
        pst.close();

        return strBuf.toString();
    }


    /**
     * AWR SQL report for one sql id; the snapshot range is resolved in SQL from the widened
     * window.
     */
    public static String getExportedSQLAWR(Connection con, int instId, String sqlId, Timestamp startDate, Timestamp endDate, int exportType) throws SQLException {

        StringBuilder str = new StringBuilder();

        //extract with 2 minutes before and after
        startDate = new Timestamp(startDate.getTime() - (2 * 60 * 1000L));
        endDate = new Timestamp(endDate.getTime() + (2 * 60 * 1000L));

        // 0: AWR SQL text report, 1: AWR SQL HTML report
        switch (exportType) {

            case ExportEvent.EXPORT_AWR_TEXT:
                str.append("select output from table(dbms_workload_repository.awr_sql_report_text(");
                break;
            case ExportEvent.EXPORT_AWR_HTML:
                str.append("select output from table(dbms_workload_repository.awr_sql_report_html(");
                break;
            default:
                break;

        }


        // The begin snapshot is the smallest snap id whose interval ends at or after the widened
        // start; the end snapshot is the largest whose interval ends at or before the widened end.
        // For example, with snapshots ending 10:00, 11:00 and 12:00 and a window from 10:01 to
        // 11:32, both resolve to the 11:00 snapshot. If none qualifies, the subquery returns null.
        str.append("                (select dbid from v$database), ? ,\n"
                + "               (select min(snap_id) from dba_hist_snapshot where dbid=(select dbid from v$database)\n"
                + "                         and instance_number=  ?                          and END_INTERVAL_TIME >=  ? )\n"
                + "                ,(select max(snap_id) from dba_hist_snapshot where dbid=(select dbid from v$database)\n"
                + "                         and instance_number=  ?                          and END_INTERVAL_TIME <= ? )");
        str.append(", l_sqlid=>?))");


        OraclePreparedStatement pst = (OraclePreparedStatement) con.prepareStatement(str.toString());

        // Six binds: the report instance; instance and start for the begin snapshot; instance and
        // end for the end snapshot; then the sql id.
        pst.setInt(1, instId);
        pst.setInt(2, instId);
        pst.setTimestamp(3, startDate);
        pst.setInt(4, instId);
        pst.setTimestamp(5, endDate);
        pst.setString(6, sqlId);

        pst.execute();

        OracleResultSet rs = (OracleResultSet) pst.getResultSet();

        StringBuilder strBuf = new StringBuilder();
        while (rs.next()) {
            String line = rs.getString(1);
            if (line != null) {
                strBuf.append(line);
            } else {
                strBuf.append("\n");
            }
            strBuf.append("\n");
        }

        rs.close();
        pst.close();

        return strBuf.toString();
    }

    /**
     * Creates and runs an ADDM advisor task over AWR snapshots and returns its report text. Both
     * snapshot ids come from the same query: the smallest snap id whose interval ends at or after
     * each given time.
     */
    public static String getExportedADDM(Connection con, int instId, Timestamp dtStart, Timestamp dtEnd) throws SQLException {
        // The task name is made distinct for each call by the current time in milliseconds; it is
        // written into the PL/SQL block and the report query as a literal.
        String taskName = "Lighty_ADDM_" + System.currentTimeMillis();
        String result = new String();

        StringBuilder sql = new StringBuilder();

        int minSnapId = 0;
        String sqlSnap = "select min(snap_id) from dba_hist_snapshot where dbid=(select dbid from v$database) and instance_number=  ? and END_INTERVAL_TIME >=  ? ";

        OraclePreparedStatement pst = (OraclePreparedStatement) con.prepareStatement(sqlSnap);
        pst.setInt(1, instId);
        pst.setTimestamp(2, dtStart);
        pst.execute();

        OracleResultSet rs = (OracleResultSet) pst.getResultSet();

        // min() returns one row even with no match; a null result is read by getInt as 0.
        if (rs.next()) {
            minSnapId = rs.getInt(1);
        }

        rs.close();
        pst.close();

        int maxSnapId = 0;
        pst = (OraclePreparedStatement) con.prepareStatement(sqlSnap);
        pst.setInt(1, instId);
        pst.setTimestamp(2, dtEnd);
        pst.execute();

        rs = (OracleResultSet) pst.getResultSet();

        if (rs.next()) {
            maxSnapId = rs.getInt(1);
        }

        rs.close();
        pst.close();

        // One anonymous block creates the ADDM task, sets START_SNAPSHOT and END_SNAPSHOT to the
        // ids found above, and executes it. The ids and the task name are written as literals
        // because the block has no binds.
        sql.append("begin \n");
        sql.append("DBMS_ADVISOR.create_task (advisor_name=> 'ADDM',task_name=> '").append(taskName).append("',task_desc=> 'Advisor from AWR' );\n");
        sql.append("DBMS_ADVISOR.set_task_parameter (task_name => '").append(taskName).append("',parameter => 'START_SNAPSHOT',value=>").append(String.valueOf(minSnapId)).append("); \n");
        sql.append("DBMS_ADVISOR.set_task_parameter (task_name => '").append(taskName).append("',parameter => 'END_SNAPSHOT',value=>").append(String.valueOf(maxSnapId)).append("); \n");
        sql.append("DBMS_ADVISOR.execute_task(task_name => '").append(taskName).append("'); \n");
        sql.append("end; \n");

        OracleCallableStatement callStmt = (OracleCallableStatement) con.prepareCall(sql.toString());
        callStmt.execute();
        callStmt.close();

        // The report is read back as a CLOB; no row or a null CLOB leaves the empty string as the
        // result.
        String sqlReport = "SELECT DBMS_ADVISOR.get_task_report('" + taskName + "') FROM   dual";

        pst = (OraclePreparedStatement) con.prepareStatement(sqlReport);
        pst.execute();

        rs = (OracleResultSet) pst.getResultSet();

        if (rs.next()) {
            final CLOB addm;
            addm = rs.getCLOB(1);
            if (addm != null) {
                result = addm.stringValue();
            }
        }

        rs.close();
        pst.close();

        return result;

    }


    /**
     * Global AWR report for the instances in instList; the snapshot bounds are taken from instId's
     * snapshots within the widened window.
     */
    public static String getExportedGlobalAWR(Connection con, String instList, int instId,
                                              Timestamp dtStart, Timestamp dtEnd, int exportType) throws SQLException {
        // widen the period by two minutes on each side so the selected snapshots cover it
        dtStart = new Timestamp(dtStart.getTime() - 2 * 60 * 1000);
        dtEnd = new Timestamp(dtEnd.getTime() + 2 * 60 * 1000);
        StringBuilder str = new StringBuilder();
        // 7 = text, 8 = html
        switch (exportType) {
            case ExportEvent.EXPORT_GLOBAL_AWR_TEXT:
                str.append("select output from table(dbms_workload_repository.awr_global_report_text(");
                break;
            case ExportEvent.EXPORT_GLOBAL_AWR_HTML:
                str.append("select output from table(dbms_workload_repository.awr_global_report_html(");
                break;
        }

        str.append("                (select dbid from v$database),");
        // instList: the instances to include in the report
        str.append(instList);
        str.append(",\n               (select min(snap_id) from dba_hist_snapshot where dbid=(select dbid from v$database)\n" +
                "                         and instance_number= "+" ? " +
                "                         and END_INTERVAL_TIME >= " + " ? )\n" +
                "                ,(select max(snap_id) from dba_hist_snapshot where dbid=(select dbid from v$database)\n" +
                "                         and instance_number= "+" ? "+
                "                         and END_INTERVAL_TIME <=" + " ? )))");
        // Four binds: instance and start for the begin snapshot, then instance and end for the end
        // snapshot; instList is inserted as text, not bound.
        OraclePreparedStatement pst = (OraclePreparedStatement) con.prepareStatement(str.toString());
        OracleResultSet rs = (OracleResultSet) pst.getResultSet();
        pst.setInt(1, instId);
        pst.setTimestamp(2, dtStart);
        pst.setInt(3, instId);
        pst.setTimestamp(4, dtEnd);
        pst.execute();
        rs = (OracleResultSet) pst.getResultSet();

        StringBuilder strBuf = new StringBuilder();
        while (rs.next()) {
            String line = rs.getString(1);
            if (line != null)
                strBuf.append(line);
            else strBuf.append("\n");
            strBuf.append("\n");

        }
        rs.close();
        pst.close();

        return strBuf.toString();
    }

    /**
     * AWR report for one instance, with the same window widening and snapshot resolution as the
     * global report; the instance is also bound as the report's first argument.
     */
    public static String getExportedAWR(Connection con, int instId,
                                        Timestamp dtStart, Timestamp dtEnd, int exportType) throws SQLException {
        // widen the period by two minutes on each side so the selected snapshots cover it
        dtStart = new Timestamp(dtStart.getTime() - 2 * 60 * 1000);
        dtEnd = new Timestamp(dtEnd.getTime() + 2 * 60 * 1000);
        StringBuilder str = new StringBuilder();
        // 0 = text, 1 = html
        switch (exportType) {
            case ExportEvent.EXPORT_AWR_TEXT:
                str.append("select output from table(dbms_workload_repository.awr_report_text(");
                break;
            case ExportEvent.EXPORT_AWR_HTML:
                str.append("select output from table(dbms_workload_repository.awr_report_html(");
                break;
        }

        str.append("                (select dbid from v$database), ? ,"); // instance_id
        str.append("\n               (select min(snap_id) from dba_hist_snapshot where dbid=(select dbid from v$database)\n" +
                "                         and instance_number= "+" ? " +
                "                         and END_INTERVAL_TIME >= " + " ? )\n" +
                "                ,(select max(snap_id) from dba_hist_snapshot where dbid=(select dbid from v$database)\n" +
                "                         and instance_number= "+" ? "+
                "                         and END_INTERVAL_TIME <=" + " ? )))");
        OraclePreparedStatement pst = (OraclePreparedStatement) con.prepareStatement(str.toString());
        OracleResultSet rs = (OracleResultSet) pst.getResultSet();
        // Five binds: the report instance, then instance and start, then instance and end.
        pst.setInt(1, instId);
        pst.setInt(2, instId);
        pst.setTimestamp(3, dtStart);
        pst.setInt(4, instId);
        pst.setTimestamp(5, dtEnd);
        pst.execute();
        rs = (OracleResultSet) pst.getResultSet();

        StringBuilder strBuf = new StringBuilder();
        while (rs.next()) {
            String line = rs.getString(1);
            if (line != null)
                strBuf.append(line);
            else strBuf.append("\n");
            strBuf.append("\n");

        }
        rs.close();
        pst.close();

        return strBuf.toString();
    }

    /**
     * Returns DBMS_SQLTUNE's monitor report for one execution, identified by instance, session,
     * sql id, start and exec id, in text or active form; returns an empty string when nothing
     * comes back.
     */
    public static String getExportedSqlMonitored(Connection con, int instId, int sid, String sqlId, Date execStart, double execId, int exportType) throws SQLException {
        String result = new String();
        Timestamp timestamp = new Timestamp(execStart.getTime());
        DATE dtExecStart = new DATE(timestamp);
        NUMBER numExecId = new NUMBER(execId);
        // Defaults to text, so an export type other than the two handled below keeps the text
        // report.
        String exportStr = "text";
        String sql = "select dbms_sqltune.report_sql_monitor(inst_id=>?," +
                "session_id=>?, " +
                "sql_id=>?," +
                "sql_exec_start=>?," +
                "sql_exec_id=>?," +
                "report_level=>'all'," +
                "type=>?) from dual";

        OraclePreparedStatement pst = (OraclePreparedStatement) con.prepareStatement(sql);
        OracleResultSet rs = (OracleResultSet) pst.getResultSet();
        pst.setInt(1, instId);
        pst.setInt(2, sid);
        pst.setString(3, sqlId);
        pst.setDATE(4, dtExecStart);
        pst.setNUMBER(5, numExecId);

        // 2 = text, 3 = active
        switch (exportType) {
            case ExportEvent.EXPORT_SQL_MONITOR_TEXT:
                exportStr = "text";
                break;
            case ExportEvent.EXPORT_SQL_MONITOR_FLASH:
                exportStr = "active";
                break;
        }
        pst.setString(6, exportStr);
        pst.execute();
        rs = (OracleResultSet) pst.getResultSet();

        if (rs.next()) {
            CLOB reportText = rs.getCLOB(1);
            if (reportText != null) {
                result = reportText.stringValue();
            }
        }
        rs.close();
        pst.close();

        return result;
    }

    /**
     * Returns the bind values XML recorded for the execution by that session, or an empty string
     * when no row matches or the column is null.
     */
    public static String getBindsfromSqlMonitored(Connection con, int instId, int sid, String sqlId, Date execStart, double execId) throws SQLException {
        String result = new String();
        Timestamp timestamp = new Timestamp(execStart.getTime());
        DATE dtExecStart = new DATE(timestamp);
        NUMBER numExecId = new NUMBER(execId);

        String sql = "select binds_xml from gv$sql_monitor where inst_id =? and sid =? and sql_id =? and sql_exec_start =? and sql_exec_id =? ";
        OraclePreparedStatement pst = (OraclePreparedStatement) con.prepareStatement(sql);
        OracleResultSet rs = (OracleResultSet) pst.getResultSet();

        pst.setInt(1, instId);
        pst.setInt(2, sid);
        pst.setString(3, sqlId);
        pst.setDATE(4, dtExecStart);
        pst.setNUMBER(5, numExecId);

        pst.execute();
        rs = (OracleResultSet) pst.getResultSet();

        if (rs.next()) {
            CLOB binds = rs.getCLOB(1);
            if (binds != null) {
                result = binds.stringValue();
            }
        }
        rs.close();
        pst.close();

        return result;
    }

    /**
     * Builds one summary of a monitored execution in three steps. First, a parallel server's
     * identity is replaced by its coordinator's. Second, the coordinator's and its servers' rows
     * are read. Third, descriptive fields are kept from the coordinator row and the statistics are
     * summed.
     */
    public static SqlMonitoredRow getSqlMonitoredRow(Connection con, int currentInstId, int sid, String sqlId, Date execStart, double execId) throws SQLException {
        // Holds one entry per process row of the execution until they are folded into the single
        // result.
        ArrayList<SqlMonitoredRow> sqlMonitoredRows = new ArrayList<>();
        Timestamp timestamp = new Timestamp(execStart.getTime());
        DATE dtExecStart = new DATE(timestamp);
        NUMBER numExecId = new NUMBER(execId);

        // Reads the coordinator of the given session; for a serial execution or for the
        // coordinator itself, these columns are null.
        String sqlFirst = "select px_qcinst_id,px_qcsid from gv$sql_monitor where inst_id =? and sid =? and sql_id =? and sql_exec_start =? and sql_exec_id =? ";

        StringBuilder sql = new StringBuilder();
        sql.append("select key, ");
        sql.append("inst_id, ");
        sql.append("status, ");
        sql.append("username, ");
        sql.append("module, ");
        //5
        sql.append("action, ");
        sql.append("service_name, ");
        sql.append("client_identifier, ");
        sql.append("client_info, ");
        sql.append("program, ");
        //10
        sql.append("plsql_entry_object_id, ");
        sql.append("plsql_entry_subprogram_id, ");
        sql.append("plsql_object_id, ");
        sql.append("plsql_subprogram_id, ");
        sql.append("first_refresh_time, ");
        //15
        sql.append("last_refresh_time, ");
        sql.append("sid, ");
        sql.append("sql_id, ");
        sql.append("sql_text, ");
        sql.append("sql_exec_start, ");
        //20
        sql.append("sql_exec_id, ");
        sql.append("sql_plan_hash_value, ");
        sql.append("sql_child_address, ");
        sql.append("session_serial#, ");
        sql.append("px_is_cross_instance, ");
        //25
        sql.append("px_maxdop, ");
        sql.append("px_maxdop_instances, ");
        sql.append("px_servers_requested, ");
        sql.append("px_servers_allocated, ");
        sql.append("px_server#, ");
        //30
        sql.append("px_server_group, ");
        sql.append("px_server_set, ");
        sql.append("px_qcinst_id, ");
        sql.append("px_qcsid, ");
        sql.append("binds_xml, ");
        // 35
        sql.append("other_xml, ");
        sql.append("elapsed_time/1000000, ");
        sql.append("cpu_time/1000000, ");
        sql.append("fetches, ");
        sql.append("buffer_gets, ");
        // 40
        sql.append("disk_reads, ");
        sql.append("direct_writes, ");
        sql.append("io_interconnect_bytes, ");
        sql.append("physical_read_requests, ");
        sql.append("physical_read_bytes, ");
        // 45
        sql.append("physical_write_requests, ");
        sql.append("physical_write_bytes, ");
        sql.append("application_wait_time/1000000, ");
        sql.append("concurrency_wait_time/1000000, ");
        sql.append("cluster_wait_time/1000000, ");
        // 50
        sql.append("user_io_wait_time/1000000, ");
        sql.append("plsql_exec_time/1000000, ");
        sql.append("java_exec_time/1000000,  ");
        sql.append("error_number,  ");
        sql.append("error_message  ");


        sql.append("from gv$sql_monitor ");
        // Seven binds: instance and sid for the session's own rows, the same pair for rows it
        // coordinates, then sql id, start and exec id.
        sql.append(" where ((inst_id = ? and sid = ?) or (px_qcinst_id = ? and px_qcsid =?)) and sql_id =? and sql_exec_start =? and sql_exec_id =?");

        OraclePreparedStatement pst = (OraclePreparedStatement) con.prepareStatement(sqlFirst);
        OracleResultSet rs = (OracleResultSet) pst.getResultSet();

        pst.setInt(1, currentInstId);
        pst.setInt(2, sid);
        pst.setString(3, sqlId);
        pst.setDATE(4, dtExecStart);
        pst.setNUMBER(5, numExecId);

        pst.execute();
        rs = (OracleResultSet) pst.getResultSet();

        // a parallel server session is replaced by its query coordinator
        if (rs.next()) {
            NUMBER num = rs.getNUMBER(2);
            // Only a non-null coordinator sid triggers the swap; the coordinator's instance is
            // then read as well.
            if (num != null) {
                sid = num.intValue();
                num = rs.getNUMBER(1);
                currentInstId = num.intValue();
            }
        }

        rs.close();
        pst.close();

        pst = (OraclePreparedStatement) con.prepareStatement(sql.toString());

        pst.setInt(1, currentInstId);
        pst.setInt(2, sid);
        pst.setInt(3, currentInstId);
        pst.setInt(4, sid);
        pst.setString(5, sqlId);
        pst.setDATE(6, dtExecStart);
        pst.setNUMBER(7, numExecId);

        pst.execute();
        rs = (OracleResultSet) pst.getResultSet();

        while (rs.next()) {
            SqlMonitoredRow sqlMonitoredRow = new SqlMonitoredRow();
            // The key column is read without a null check; the other NUMBER columns are checked
            // for null first.
            sqlMonitoredRow.setKey(rs.getNUMBER(1).doubleValue());
            sqlMonitoredRow.setInstId(rs.getInt(2));
            sqlMonitoredRow.setMonitorStatus(rs.getString(3));
            sqlMonitoredRow.setUserName(rs.getString(4));
            sqlMonitoredRow.setModule(rs.getString(5));
            // 5
            sqlMonitoredRow.setAction(rs.getString(6));
            sqlMonitoredRow.setServiceName(rs.getString(7));
            sqlMonitoredRow.setClientIdentifier(rs.getString(8));
            sqlMonitoredRow.setClientInfo(rs.getString(9));
            sqlMonitoredRow.setProgram(rs.getString(10));
            // 10
            sqlMonitoredRow.setPlSqlEntryObjectId(rs.getInt(11));
            sqlMonitoredRow.setPlsqlEntrySubprogramId(rs.getInt(12));
            sqlMonitoredRow.setPlSqlObjectid(rs.getInt(13));
            sqlMonitoredRow.setPlSqlSubProgramId(rs.getInt(14));

            DATE dt = rs.getDATE(15);
            if (dt != null)
                sqlMonitoredRow.setFirstRefreshTime(new Date(dt.timestampValue().getTime()));
            //15
            dt = rs.getDATE(16);
            if (dt != null)
                sqlMonitoredRow.setLastRefreshTime(new Date(dt.timestampValue().getTime()));

            sqlMonitoredRow.setSid(rs.getInt(17));


            // 18
            SqlId sqlId1 = new SqlId();
            sqlId1.setSqlId(rs.getString(18));
            sqlId1.setSqlText(rs.getString(19));

            dt = rs.getDATE(20);
            if (dt != null)
                sqlId1.setSqlExecStart(new Date(dt.timestampValue().getTime()));

            sqlId1.setSqlExecId(rs.getLong(21));
            sqlId1.setSqlPlanHashValue(rs.getLong(22));
            sqlId1.setChildAddress(rs.getRAW(23));

            sqlMonitoredRow.setSqlId(sqlId1);
            // 24
            sqlMonitoredRow.setSerial(rs.getInt(24));

            // 25
            ParallelRow parallelRow = new ParallelRow();
            // The cross-instance flag stays at its default when the column is null.
            String pxCrossInstance = rs.getString(25);
            if (pxCrossInstance != null)
                parallelRow.setCrossInstance(pxCrossInstance.equals("Y"));
            //26
            parallelRow.setPx_maxdop(rs.getInt(26));
            parallelRow.setPx_maxdop_instances(rs.getInt(27));
            parallelRow.setPx_servers_requested(rs.getInt(28));
            parallelRow.setPx_servers_allocated(rs.getInt(29));
            //30
            parallelRow.setPx_server(rs.getInt(30));
            parallelRow.setPx_server_group(rs.getInt(31));
            parallelRow.setPx_server_set(rs.getInt(32));
            parallelRow.setPx_qcinst_id(rs.getInt(33));
            parallelRow.setPx_qcsid(rs.getInt(34));
            sqlMonitoredRow.setParallelRow(parallelRow);

            // columns 35 and 36 (binds_xml, other_xml) are not read here
            // trying to fill details
            SqlRespTime sqlRespTime = new SqlRespTime();
            NUMBER num = rs.getNUMBER(37);
            if (num != null)
                sqlRespTime.setElapsedTime(num.doubleValue());
            //38
            num = rs.getNUMBER(38);
            if (num != null)
                sqlRespTime.setCpuTime(num.doubleValue());

            //39
            num = rs.getNUMBER(39);
            if (num != null)
                sqlMonitoredRow.setFetches(num.doubleValue());

            //40
            num = rs.getNUMBER(40);
            if (num != null)
                sqlMonitoredRow.setBufferGets(num.doubleValue());

            //41
            num = rs.getNUMBER(41);
            if (num != null)
                sqlMonitoredRow.setDiskReads(num.doubleValue());

            //42
            num = rs.getNUMBER(42);
            if (num != null)
                sqlMonitoredRow.setDirectWrites(num.doubleValue());

            //43
            num = rs.getNUMBER(43);
            if (num != null)
                sqlMonitoredRow.setIoInterconnectBytes(num.doubleValue());
            //44
            num = rs.getNUMBER(44);
            if (num != null)
                sqlMonitoredRow.setPhysReadRequests(num.doubleValue());
            //45
            num = rs.getNUMBER(45);
            if (num != null)
                sqlMonitoredRow.setPhysReadBytes(num.doubleValue());
            //46
            num = rs.getNUMBER(46);
            if (num != null)
                sqlMonitoredRow.setPhysWriteRequests(num.doubleValue());
            //47
            num = rs.getNUMBER(47);
            if (num != null)
                sqlMonitoredRow.setPhysWriteBytes(num.doubleValue());
            //48
            num = rs.getNUMBER(48);
            if (num != null)
                sqlRespTime.setApplicationWaitTime(num.doubleValue());
            //49
            num = rs.getNUMBER(49);
            if (num != null)
                sqlRespTime.setConcurrencyWaitTime(num.doubleValue());

            //50
            num = rs.getNUMBER(50);
            if (num != null)
                sqlRespTime.setClusterWaitTime(num.doubleValue());
            //51
            num = rs.getNUMBER(51);
            if (num != null)
                sqlRespTime.setIoWaitTime(num.doubleValue());
            //52
            num = rs.getNUMBER(52);
            if (num != null)
                sqlMonitoredRow.setPlsqlTime(num.doubleValue());

            //53
            num = rs.getNUMBER(53);
            if (num != null)
                sqlMonitoredRow.setJavaTime(num.doubleValue());

            // 54
            sqlMonitoredRow.setSqlRespTime(sqlRespTime);
            // An execution counts as in error when error_number is non-null; the message is copied
            // whether or not it is null.
            sqlMonitoredRow.setInError(rs.getString(54) != null);
            sqlMonitoredRow.setErrorMessage(rs.getString(55));

            sqlMonitoredRows.add(sqlMonitoredRow);
        }
        rs.close();
        pst.close();

        // Fresh aggregate; if no rows matched, it is returned with its defaults and zero sums.
        SqlMonitoredRow sqlMonitoredRow = new SqlMonitoredRow();
        SqlRespTime sqlRespTime = new SqlRespTime();
        sqlMonitoredRow.setSqlRespTime(sqlRespTime);

        boolean isExecuting = false;
        // combine rows: descriptive fields come from the coordinator row, statistics are summed
        for (SqlMonitoredRow row : sqlMonitoredRows) {
            // If any process row is still executing, the aggregate is marked EXECUTING at the end,
            // overriding the coordinator's status.
            if (row.getMonitorStatus().equals("EXECUTING"))
                isExecuting = true;
            // Keeps the latest refresh time among all rows.
            if (sqlMonitoredRow.getLastRefreshTime() == null || row.getLastRefreshTime().getTime() >sqlMonitoredRow.getLastRefreshTime().getTime())
                sqlMonitoredRow.setLastRefreshTime(row.getLastRefreshTime());
            // getInt reads null coordinator columns as 0, so a row with both values at 0 is the
            // coordinator or a serial execution and supplies the descriptive fields.
            if (row.getParallelRow().getPx_qcinst_id() == 0 && row.getParallelRow().getPx_qcsid() == 0) {
                sqlMonitoredRow.setKey(row.getKey());
                sqlMonitoredRow.setInstId(row.getInstId());
                sqlMonitoredRow.setMonitorStatus(row.getMonitorStatus());
                sqlMonitoredRow.setUserName(row.getUserName());
                sqlMonitoredRow.setModule(row.getModule());
                // 5
                sqlMonitoredRow.setAction(row.getAction());
                sqlMonitoredRow.setServiceName(row.getServiceName());
                sqlMonitoredRow.setClientIdentifier(row.getClientIdentifier());
                sqlMonitoredRow.setClientInfo(row.getClientInfo());
                sqlMonitoredRow.setProgram(row.getProgram());
                // 10
                sqlMonitoredRow.setPlSqlEntryObjectId(row.getPlSqlEntryObjectId());
                sqlMonitoredRow.setPlsqlEntrySubprogramId(row.getPlsqlEntrySubprogramId());
                sqlMonitoredRow.setPlSqlObjectid(row.getPlSqlObjectid());
                sqlMonitoredRow.setPlSqlSubProgramId(row.getPlSqlSubProgramId());
                sqlMonitoredRow.setFirstRefreshTime(row.getFirstRefreshTime());

                sqlMonitoredRow.setSid(row.getSid());


                // 18
                sqlMonitoredRow.setSqlId(row.getSqlId());
                // 24
                sqlMonitoredRow.setSerial(row.getSerial());
                // 25
                sqlMonitoredRow.setParallelRow(row.getParallelRow());
                // 54
                sqlMonitoredRow.setInError(row.isInError());
                sqlMonitoredRow.setErrorMessage(row.getErrorMessage());
            }

            //37
            sqlRespTime.setElapsedTime(sqlRespTime.getElapsedTime() + row.getSqlRespTime().getElapsedTime());
            //38
            sqlRespTime.setCpuTime(sqlRespTime.getCpuTime() + row.getSqlRespTime().getCpuTime());

            //48
            sqlRespTime.setApplicationWaitTime(sqlRespTime.getApplicationWaitTime() + row.getSqlRespTime().getApplicationWaitTime());
            //49
            sqlRespTime.setConcurrencyWaitTime(sqlRespTime.getConcurrencyWaitTime() + row.getSqlRespTime().getConcurrencyWaitTime());
            //50
            sqlRespTime.setClusterWaitTime(sqlRespTime.getClusterWaitTime() + row.getSqlRespTime().getClusterWaitTime());
            //51
            sqlRespTime.setIoWaitTime(sqlRespTime.getIoWaitTime() + row.getSqlRespTime().getIoWaitTime());

            //39
            sqlMonitoredRow.setFetches(sqlMonitoredRow.getFetches() + row.getFetches());
            //40
            sqlMonitoredRow.setBufferGets(sqlMonitoredRow.getBufferGets() + row.getBufferGets());
            //41
            sqlMonitoredRow.setDiskReads(sqlMonitoredRow.getDiskReads() + row.getDiskReads());
            //42
            sqlMonitoredRow.setDirectWrites(sqlMonitoredRow.getDirectWrites() + row.getDirectWrites());
            //43
            sqlMonitoredRow.setIoInterconnectBytes(sqlMonitoredRow.getIoInterconnectBytes() + row.getIoInterconnectBytes());
            //44
            sqlMonitoredRow.setPhysReadRequests(sqlMonitoredRow.getPhysReadRequests() + row.getPhysReadRequests());
            //45
            sqlMonitoredRow.setPhysReadBytes(sqlMonitoredRow.getPhysReadBytes() + row.getPhysReadBytes());
            //46
            sqlMonitoredRow.setPhysWriteRequests(sqlMonitoredRow.getPhysWriteRequests() + row.getPhysWriteRequests());
            //47
            sqlMonitoredRow.setPhysWriteBytes(sqlMonitoredRow.getPhysWriteBytes() + row.getPhysWriteBytes());
            //52
            sqlMonitoredRow.setPlsqlTime(sqlMonitoredRow.getPlsqlTime() + row.getPlsqlTime());
            //53
            sqlMonitoredRow.setJavaTime(sqlMonitoredRow.getJavaTime() + row.getJavaTime());
        }
        if (isExecuting)
            sqlMonitoredRow.setMonitorStatus("EXECUTING");

        return sqlMonitoredRow;
    }



    /**
     * Get the single metric
     *
     * @param con      JDBC connection
     * @param groupId  group id
     * @param metricId metric id
     */
    public static StructSysMetric getSingleSysMetric(Connection con, int groupId, int metricId) throws SQLException {

        // Stays null when the metric is absent; if several rows arrive, the last one read wins.
        StructSysMetric stMetric = null;

        String sql = "select End_time,INTSIZE_CSEC,VALUE from v$sysmetric where group_id=? and metric_id=?";

        PreparedStatement pst = con.prepareStatement(sql);
        pst.setInt(1, groupId);
        pst.setInt(2, metricId);
        pst.execute();

        OracleResultSet rs = (OracleResultSet) pst.getResultSet();
        while (rs.next()) {
            DATE dt = rs.getDATE(1);
            long dtLong = dt.timestampValue().getTime();
            // Uses the three-argument StructSysMetric constructor: end time in epoch milliseconds,
            // interval and value.
            stMetric = new StructSysMetric(dtLong, rs.getInt(2), rs.getFloat(3));
        }
        rs.close();
        pst.close();

        return stMetric;
    }

    /**
     * Get the last available metric time
     *
     * @param con JDBC connection
     * @return last metric time
     */
    public static TimeMetricRow getLastMetricTime(Connection con) throws SQLException {
        // Reads one row of metric group 2 to get the latest metric end time and the database
        // sysdate from the same query.
        TimeMetricRow timeMetricRow = new TimeMetricRow();

        int groupId = 2;
        // rownum < 2 keeps the first row the view returns.
        String sql = "select End_time,sysdate from v$sysmetric where group_id=? and rownum <2";

        OraclePreparedStatement pst = (OraclePreparedStatement) con.prepareStatement(sql);
        pst.setInt(1, groupId);
        pst.execute();

        OracleResultSet rs = (OracleResultSet) pst.getResultSet();
        if (rs.next()) {
            DATE dt = rs.getDATE(1);
            // setBeginTime receives End_time; both dates are checked for null.
            if (dt != null) timeMetricRow.setBeginTime(new Date(dt.timestampValue().getTime()));

            dt = rs.getDATE(2);
            if (dt != null) timeMetricRow.setSysDate(new Date(dt.timestampValue().getTime()));
        }
        rs.close();
        pst.close();

        return timeMetricRow;
    }

    /**
     * Returns the begin time, end time and sysdate of the first row of a group as epoch
     * milliseconds in slots 0, 1 and 2. With no row, the DATE objects stay null and the
     * conversions below throw a NullPointerException.
     */
    @Deprecated
    public static long[] getLastSnapshot(Connection con, int groupId) throws SQLException {
        DATE beginTime = null;
        DATE endTime = null;
        DATE oracleSysdate = null;
        long[] tab = new long[3];
        String sql = "select begin_time,End_time,sysdate from v$sysmetric where group_id=? and rownum <2";

        OraclePreparedStatement pst = (OraclePreparedStatement) con.prepareStatement(sql);
        pst.setInt(1, groupId);
        pst.execute();
        OracleResultSet rs = (OracleResultSet) pst.getResultSet();
        while (rs.next()) {
            beginTime = rs.getDATE(1);
            endTime = rs.getDATE(2);
            oracleSysdate = rs.getDATE(3);
        }
        rs.close();
        pst.close();

        tab[0] = beginTime.timestampValue().getTime();
        tab[1] = endTime.timestampValue().getTime();
        tab[2] = oracleSysdate.timestampValue().getTime();

        return tab;
    }

    /**
     * Get "active" SQL of the database over the period of time, grouped by the given parameter
     *
     * @param con             JDBC connection
     * @param group           criterion of the group
     * @param beginTime       start time
     * @param endTime         end time
     * @param type            type
     * @param text            CPU type
     * @param typeRow         graphic row type
     * @return list of data
     */
    public static ArrayList<DetailEventRow> getDetailEvents(Connection con, String group, Timestamp beginTime, Timestamp endTime, String type, String text, int typeRow) throws SQLException {

        // Lists SQL with their ASH sample counts for a time window, grouped by module, action,
        // client identifier, session, service hash or program. Grouping is on unless group is
        // 'None'. An unrecognised value keeps the module column with no partition, so cnt_grp
        // equals the overall total.
        JoraCommonSettings commonSettings = JoraCommonSettings.getInstance();

        ArrayList<DetailEventRow> listSqls = new ArrayList<>();
        String groupStr = "over() ";
        String groupColumn = "decode(ash.module,null,'null',ash.module) as module,";
        String groupColumn1 = "decode(module,null,'null',module),";
        // The where clause admits a sample if its state equals type, or admits every sample when
        // text is 'ON CPU'; cnt still counts only the samples whose state equals type. For
        // example, type 'WAITING' with text 'ON CPU' reads every sample and counts the waiting
        // ones.
        String whereClause = "where (session_state = ?";
        int indexCol = 1;

        // Each case sets three fragments: the partition for the group total, the grouped column
        // for the outer select, and the same expression for the group by. decode maps null text to
        // the string 'null'.
        switch (group) {
            case "Module":
                groupStr = "over(partition by ash.module)";
                groupColumn = "decode(ash.module,null,'null',ash.module) " + " as module,";
                groupColumn1 = "decode(module,null,'null',module),";
                break;
            case "Action":
                groupStr = "over(partition by ash.action)";
                groupColumn = "decode(ash.action,null,'null',ash.action) " + " as action,";
                groupColumn1 = "decode(action,null,'null',action),";
                break;
            case "Client Identifier":
                groupStr = "over(partition by ash.client_id)";
                groupColumn = "decode(ash.client_id,null,'null',ash.client_id)" + " as client_id,";
                groupColumn1 = "decode(client_id,null,'null',client_id),";
                break;
            case "Session":
                groupStr = "over(partition by ash.session_id)";
                groupColumn = "ash.session_id,";
                groupColumn1 = "session_id,";
                break;
            case "Service Name":
                groupStr = "over(partition by ash.service_hash)";
                groupColumn = "ash.service_hash,";
                groupColumn1 = "service_hash,";
                break;
            case "Program":
                groupStr = "over(partition by ash.program)";
                groupColumn = "decode(ash.program,null,'null',ash.program) as program,";
                groupColumn1 = "decode(program,null,'null',program),";
                break;
        }

        // the session state is written into the SQL text, so its quotes are escaped
        String sql = "select " + groupColumn + "ash.sql_id," +
                "cnt," +
                " sum(cnt) " + groupStr + " as cnt_grp," +
                " sum(cnt) over() as cnt_tot," +
                " sql_text," +
                "first_load_time," +
                "rows_processed," +
                "executions," +
                "parse_calls," +
                "buffer_gets," +
                "disk_reads," +
                "cpu_time," +
                "elapsed_time," +
                " command_type" +

                " from v$sql s," +
                "(select " + groupColumn + "sql_id," +
                " sum(case when SESSION_STATE='" + (type == null ? null : type.replace("'", "''")) + "' then 1 else 0 end ) cnt" +
                " from v$active_session_history ash " + whereClause + "  or 'ON CPU' = ? ) " +
                " and sample_time between ? and ? " +
                " group by " + groupColumn1 + "sql_id) ash" +
                " where s.sql_id=ash.sql_id" +
                " order by cnt_grp desc,cnt desc";

        // Four binds: type, text, begin and end.
        PreparedStatement pst = con.prepareStatement(sql);
        pst.setString(1, type);
        pst.setString(2, text);
        pst.setTimestamp(3, beginTime);
        pst.setTimestamp(4, endTime);

        pst.execute();
        ResultSet rs = pst.getResultSet();
        // Sentinel group value; the first row opens a group unless its group value equals this
        // text.
        String oldGroup = "9999999999999999";
        DetailEventRow parentRow = null;
        while (rs.next()) {
            // Detail row layout: sql id, command name from the settings, sample count as progress
            // over the total, first load time, rows, executions, parse calls, buffer gets, disk
            // reads, CPU time and elapsed time divided by 1,000,000 and labelled s (2,500,000
            // shows as 2.5), and last the sql text.
            ArrayList<Object> detailRow = new ArrayList<>();
            detailRow.add(rs.getString(2));
            detailRow.add(commonSettings.getCommandType(rs.getInt(15)));

            detailRow.add(new DoubleUnitProgress(rs.getDouble(3), "", 0, rs.getDouble(5)));

            detailRow.add(rs.getString(7));
            detailRow.add(rs.getDouble(8));
            detailRow.add(rs.getDouble(9));
            detailRow.add(rs.getDouble(10));
            detailRow.add(rs.getDouble(11));
            detailRow.add(rs.getDouble(12));
            detailRow.add(new DoubleWithUnit(rs.getDouble(13) / 1000000.0, "s", 2));
            detailRow.add(new DoubleWithUnit(rs.getDouble(14) / 1000000.0, "s", 2));
            detailRow.add(rs.getString(6));

            if (!group.equals("None")) {
                // Groups rely on the order by cnt_grp, so the rows of one group are adjacent
                // unless two groups share the same count. The group row has twelve cells like a
                // detail row, with the name first and the group count third.
                if (!oldGroup.equals(rs.getString(1))) {
                    ArrayList<Object> groupRow = new ArrayList<>();
                    groupRow.add(rs.getString(1));
                    groupRow.add(null);
                    groupRow.add(new DoubleUnitProgress(rs.getDouble(4), "", 0, rs.getDouble(5)));
                    groupRow.add(null);
                    groupRow.add(null);
                    groupRow.add(null);
                    groupRow.add(null);
                    groupRow.add(null);
                    groupRow.add(null);
                    groupRow.add(null);
                    groupRow.add(null);
                    groupRow.add(null);
                    parentRow = new DetailEventRow(rs.getString(1), groupRow);
                    parentRow.setTotCount(rs.getInt(5));

                    listSqls.add(parentRow);
                    oldGroup = rs.getString(indexCol);
                }
                DetailEventRow childRow = new DetailEventRow(rs.getString(2), detailRow);
                childRow.setTotCount(rs.getInt(5));
                parentRow.addChild(childRow);
            } else {
                // Flat mode: each SQL becomes a top-level row. v$sql holds one row per child
                // cursor, so an sql id can appear once per child.
                parentRow = new DetailEventRow(rs.getString(2), detailRow);
                parentRow.setTotCount(rs.getInt(5));
                listSqls.add(parentRow);
            }
        }
        rs.close();
        pst.close();

        return listSqls;
    }

    /**
     * Opimizer parameters
     *
     * @param con JDBC connection
     * @param sid SID of the session
     * @return array of optimizer parameters
     */
    public static ArrayList<Object[]> getSessOPtimEnv(Connection con, int sid, int instId) throws SQLException {
        // Returns the name, value and default flag of every optimizer parameter of one session on
        // one instance.
        ArrayList<Object[]> optiList = new ArrayList<>();

        String sql = "select name,value, isdefault from gv$ses_optimizer_env where sid=? and inst_id = ?";
        PreparedStatement pst = con.prepareStatement(sql);
        pst.setInt(1, sid);
        pst.setInt(2, instId);
        pst.execute();
        ResultSet rs = pst.getResultSet();

        while (rs.next()) {
            // The array is a String[] typed as Object[], so only strings can be stored in it; any
            // other object would raise an ArrayStoreException.
            Object[] values = new String[3];
            values[0] = rs.getString(1);
            values[1] = rs.getString(2);
            values[2] = rs.getString(3);

            optiList.add(values);
        }
        rs.close();
        pst.close();

        return optiList;
    }

    /**
     * Opimizer parameters
     *
     * @param con JDBC connection
     * @return array of optimizer parameters
     */
    public static ArrayList<String[]> getSqlOptimEnv(Connection con, int instId, String sqlId, int childNumber) throws SQLException {
        ArrayList<String[]> optiList = new ArrayList<>();

        // Only parameters that differ from their default are listed for the child cursor.
        String sql = "select name,value from gv$sql_optimizer_env where inst_id = userenv('instance') and sql_id = ? and child_number = ? and isdefault='NO'";
        OraclePreparedStatement pst = (OraclePreparedStatement) con.prepareStatement(Utilities.replaceSQL(sql, instId));
        pst.setString(1, sqlId);
        pst.setInt(2, childNumber);
        pst.execute();
        ResultSet rs = pst.getResultSet();

        while (rs.next()) {
            String[] values = new String[2];
            values[0] = rs.getString(1);
            values[1] = rs.getString(2);

            optiList.add(values);
        }
        rs.close();
        pst.close();

        return optiList;
    }

    /**
     * Get the SQLs of the opened cursors
     *
     * @param con   JDBC connection
     * @param sid   SID of the session
     * @param instId instance id
     */
    public static ArrayList<Object[]> getSessOpenCurs(Connection con, int sid, int instId) throws SQLException {
        ArrayList<Object[]> cursList = new ArrayList<>();
        // Counts a session's open cursors per sql id. max(sql_text) picks one text when several
        // joined rows exist, and the ordered hint asks the optimizer to join in the listed order.
        String sql = "select /*+ ordered */ c.sql_id,max(s.sql_text),count(*) from gv$open_cursor c, gv$sqlarea s where sid=? and c.inst_id=? and c.sql_id=s.sql_id and c.inst_id=s.inst_id group by c.sql_id";

        PreparedStatement pst = con.prepareStatement(sql);
        pst.setInt(1, sid);
        pst.setInt(2, instId);
        pst.execute();
        ResultSet rs = pst.getResultSet();

        while (rs.next()) {
            Object[] values = new Object[3];
            values[0] = rs.getString(1);
            values[1] = rs.getString(2);
            // The third cell is the number of open cursors for that sql id.
            values[2] = rs.getInt(3);
            cursList.add(values);
        }
        rs.close();
        pst.close();

        return cursList;
    }

    /**
     * Get the outlines for 10G
     *
     * @param category  category of outlines
     * @param signature exact or force signatures
     * @return list of outline parameters
     */
    public static ArrayList<String> getOutlines10G(Connection con, String category, NUMBER signature) throws SQLException {

        ArrayList<String> listoutlines = new ArrayList<>();
        // Reads the profile attributes for the signature and category in attr# order, one string
        // per attribute.
        String sqlToRun = "select attr_val from sys.sqlprof$attr where signature = ? and category =? order by attr#";

        OraclePreparedStatement pst = (OraclePreparedStatement) con.prepareStatement(sqlToRun);
        pst.setNUMBER(1, signature);
        pst.setString(2, category);
        pst.execute();

        ResultSet rs = pst.getResultSet();

        while (rs.next()) {
            listoutlines.add(rs.getString(1));
        }
        rs.close();
        pst.close();

        return listoutlines;
    }

    /**
     * Get the outlines for 11G+
     *
     * @param type      type of outlines
     * @param signature exact or force signatures
     * @param category  category of outlines
     * @return list of outlines
     */
    public static ArrayList<String> getOutlines11G(Connection con, int type, NUMBER signature, String category, String planName) throws SQLException, JDOMException, IOException {

        ArrayList<String> listoutlines = new ArrayList<>();
        StringBuilder sqlToRun = new StringBuilder();

        // Reads the compressed data of one stored object matched by signature, category, object
        // type and plan name. Only the first row is used, and an empty list is returned when none
        // matches.
        sqlToRun.append("select comp_data from sys.sqlobj$ o, sys.sqlobj$data d ");
        sqlToRun.append("where o.signature = ? and o.category=? and o.obj_type=? and o.name=? ");
        sqlToRun.append("and o.signature=d.signature ");
        sqlToRun.append("and o.category=d.category ");
        sqlToRun.append("and o.plan_id=d.plan_id ");
        sqlToRun.append("and o.obj_type=d.obj_type ");

        OraclePreparedStatement pst = (OraclePreparedStatement) con.prepareStatement(sqlToRun.toString());

        pst.setNUMBER(1, signature);
        pst.setString(2, category);
        pst.setInt(3, type);
        pst.setString(4, planName);

        pst.execute();
        OracleResultSet rs = (OracleResultSet) pst.getResultSet();

        if (rs.next()) {
            CLOB comp_data = rs.getCLOB(1);

            // The CLOB text is handed to OraUtilities.parseXMLColumnForOutlines, which produces
            // the list of outline strings; its parsing exceptions propagate to the caller.
            listoutlines = OraUtilities.parseXMLColumnForOutlines(comp_data.stringValue());
        }
        rs.close();
        pst.close();

        return listoutlines;
    }

    /**
     * Get the outlines
     *
     * @param type      type of outlines
     * @param signature exact or force signatures
     * @param category  category of outlines
     * @return list of outlines
     */
    public static ArrayList<String> getOutlines(Connection con, int dbVersion, int type, NUMBER signature, String category, String planName) throws SQLException, JDOMException, IOException {

        // Only a version value of exactly 10200 goes to the profile attribute table; every other
        // value, such as 19300, goes to the stored object tables.
        switch (dbVersion) {
            case 10200:
                return getOutlines10G(con, category, signature);

            default:
                return getOutlines11G(con, type, signature, category, planName);
        }

    }

    /**
     * Get the signatures for a given sql id
     *
     * @param con   JDBC connection
     * @param sqlId sql id
     * @return list of signatures
     */
    public static ArrayList<NUMBER[]> getSqlSignatures(Connection con, String sqlId) throws SQLException {
        ArrayList<NUMBER[]> signaturesList = new ArrayList<>();
        // rownum < 2 keeps a single row across instances. Slot 0 holds the exact matching
        // signature and slot 1 the force matching one; an unknown sql id returns an empty list.
        String sql = "select EXACT_MATCHING_SIGNATURE,FORCE_MATCHING_SIGNATURE from gv$sqlarea where sql_id =?" +
                " and rownum < 2";

        OraclePreparedStatement pst = (OraclePreparedStatement) con.prepareStatement(sql);
        pst.setString(1, sqlId);
        pst.execute();
        OracleResultSet rs = (OracleResultSet) pst.getResultSet();

        if (rs.next()) {
            NUMBER[] values = new NUMBER[2];
            values[0] = rs.getNUMBER(1);
            values[1] = rs.getNUMBER(2);
            signaturesList.add(values);
        }

        rs.close();
        pst.close();

        return signaturesList;
    }

	/**
	 * Get the signatures for a given sql id from statspack
	 *
	 * @param con   JDBC connection
	 * @param dbId  database id
	 * @param sqlId sql id
	 * @return list of signatures
	 */
	public static ArrayList<NUMBER[]> getSqlSignaturesFromStatspack(Connection con, long dbId, String sqlId) throws SQLException {
        ArrayList<NUMBER[]> signaturesList = new ArrayList<>();
        // Only the force matching signature is selected, so both slots of the array hold it, and
        // reading slot 0 or 1 gives the same value.
        String sql = "select FORCE_MATCHING_SIGNATURE from stats$sql_summary where dbid =? and sql_id=?" +
                " and rownum < 2";

        OraclePreparedStatement pst = (OraclePreparedStatement) con.prepareStatement(sql);
        pst.setLong(1, dbId);
        pst.setString(2, sqlId);
        pst.execute();
        OracleResultSet rs = (OracleResultSet) pst.getResultSet();

        if (rs.next()) {
            NUMBER[] values = new NUMBER[2];
            values[0] = rs.getNUMBER(1);
            values[1] = rs.getNUMBER(1);
            signaturesList.add(values);
        }

        rs.close();
        pst.close();

        return signaturesList;
    }

    /**
     * Get the signatures for a given sql id
     *
     * @param con   JDBC connection
     * @param dbId  database id
     * @param sqlId sql id
     * @return list of signatures
     */
    public static ArrayList<NUMBER[]> getSqlSignaturesFromAwr(Connection con, long dbId, String sqlId) throws SQLException {
        ArrayList<NUMBER[]> signaturesList = new ArrayList<>();
        // Same layout, read from AWR: the force matching signature in both slots.
        String sql = "select FORCE_MATCHING_SIGNATURE from dba_hist_sqlstat where dbid =? and sql_id=?" +
                " and rownum < 2";

        OraclePreparedStatement pst = (OraclePreparedStatement) con.prepareStatement(sql);
        pst.setLong(1, dbId);
        pst.setString(2, sqlId);
        pst.execute();
        OracleResultSet rs = (OracleResultSet) pst.getResultSet();

        if (rs.next()) {
            NUMBER[] values = new NUMBER[2];
            values[0] = rs.getNUMBER(1);
            values[1] = rs.getNUMBER(1);
            signaturesList.add(values);
        }

        rs.close();
        pst.close();

        return signaturesList;
    }

    /**
     * Get the signatures for a given sql id and a given child number
     *
     * @param con         JDBC connection
     * @param sqlId       sql id
     * @param childNumber child number
     * @return list of signatures
     */
    public static ArrayList<NUMBER[]> getSqlSignaturesForChild(Connection con, String sqlId, int childNumber) throws SQLException {
        ArrayList<NUMBER[]> signaturesList = new ArrayList<>();
        // Child-level variant: slot 0 holds the exact and slot 1 the force matching signature of
        // one child.
        String sql = "select EXACT_MATCHING_SIGNATURE,FORCE_MATCHING_SIGNATURE from gv$sql where sql_id =? and child_number=?" +
                " and rownum < 2";

        OraclePreparedStatement pst = (OraclePreparedStatement) con.prepareStatement(sql);
        pst.setString(1, sqlId);
        pst.setInt(2, childNumber);
        pst.execute();
        OracleResultSet rs = (OracleResultSet) pst.getResultSet();

        if (rs.next()) {
            NUMBER[] values = new NUMBER[2];
            values[0] = rs.getNUMBER(1);
            values[1] = rs.getNUMBER(2);
            signaturesList.add(values);
        }

        rs.close();
        pst.close();

        return signaturesList;
    }

    /**
     * Run the given SQL and return its rows
     *
     * @param con           JDBC connection
     * @param instId        instance id
     * @param sqlText       text of the request
     * @param bindVariables bind variables
     * @return list of rows of data
     */
    public static ArrayList<Object[]> getResultSql(Connection con, int instId, String sqlText, Object[] bindVariables) throws SQLException {

        // Runs caller-supplied SQL text with positional binds and returns each row as an Object
        // array whose element types follow the column metadata.
        ArrayList<Object[]> cursList = new ArrayList<>();
        OraclePreparedStatement pst = (OraclePreparedStatement) con.prepareStatement(Utilities.replaceSQL(sqlText, instId));

        // Bind positions follow the array order, starting at 1. Supported types are Integer,
        // String, Timestamp, java.sql.Date, Long, Double and NUMBER; a null or any other element
        // is skipped and its placeholder stays unbound.
        if (bindVariables != null) {
            for (int i = 0; i < bindVariables.length; i++) {
                Object o = bindVariables[i];
                if (o instanceof Integer) {
                    pst.setInt(i + 1, (Integer) o);
                } else if (o instanceof String) {
                    pst.setString(i + 1, (String) o);
                } else if (o instanceof Timestamp) {
                    pst.setTimestamp(i + 1, (Timestamp) o);
                } else if (o instanceof java.sql.Date) {
                    pst.setDate(i + 1, (Date) o);
                } else if (o instanceof Long) {
                    pst.setLong(i + 1, (Long) o);
                } else if (o instanceof Double) {
                    pst.setDouble(i + 1, (Double) o);
                } else if (o instanceof NUMBER) {
                    pst.setNUMBER(i + 1, (NUMBER) o);
                }
            }
        }

        pst.execute();
        OracleResultSet rs = (OracleResultSet) pst.getResultSet();
        while (rs.next()) {
            Object[] values = new Object[rs.getMetaData().getColumnCount()];
            //i start from 0 but rs column count from 1
            for (int i = 0; i < rs.getMetaData().getColumnCount(); i++) {
                String colType = rs.getMetaData().getColumnTypeName(i + 1);
                switch (colType) {
                    case "NUMBER":
                        // A NUMBER column named SIGNATURE is kept as a NUMBER: a double has a
                        // 53-bit mantissa and would lose the low digits of a 19-digit signature.
                        // Other NUMBER columns become Double, with null read as 0.0.
                        if (rs.getMetaData().getColumnName(i + 1).equals("SIGNATURE")) {
                            values[i] = rs.getNUMBER(i + 1);
                        } else {
                            values[i] = rs.getDouble(i + 1);
                        }
                        break;
                    case "VARCHAR2":
                        values[i] = rs.getString(i + 1);
                        break;
                    // DATE and TIMESTAMP columns both become a java.sql.Date carrying epoch
                    // milliseconds; null stays null.
                    case "DATE":
                        DATE oraDate = rs.getDATE(i + 1);
                        if (oraDate != null) {
                            values[i] = new java.sql.Date(oraDate.timestampValue().getTime());
                        }
                        break;
                    case "TIMESTAMP":
                        TIMESTAMP oraTimestamp = rs.getTIMESTAMP(i + 1);
                        if (oraTimestamp != null) {
                            values[i] = new java.sql.Date(oraTimestamp.timestampValue().getTime());
                        }
                        break;
                    case "RAW":
                        values[i] = rs.getRAW(i + 1);
                        break;
                    default:
                        // Any other type name is returned as the driver's default object for that
                        // column.
                        values[i] = rs.getObject(i + 1);
                        break;
                }
            }
            cursList.add(values);
        }
        rs.close();
        pst.close();

        return cursList;
    }


    /**
     * For each stats row, looks up the Statspack plan hash values used in that row's snapshot and
     * stores them as a comma-separated string. One statement is prepared once and re-executed for
     * each row with new binds.
     */
    public static void getStatspackSqlPlans(Connection con, int instId, long dbId, String sqlId, ArrayList<AwrSqlStatsRow> listDatas) throws SQLException {
        StringBuilder sb = new StringBuilder();
        // Rows are numbered, chained through lag(rownum) and walked with connect by; keeping only
        // the last row yields the full path. For example, hashes 111 and 222 give ' 111 222',
        // ltrim makes '111 222', and replace makes '111,222'.
        sb.append("select replace(ltrim(sys_connect_by_path(PLAN_HASH_VALUE,' ')),' ',',')  plan  from (");
        sb.append("select PLAN_HASH_VALUE, max(rownum) over () max_rn, ");
        sb.append("      rownum rn ,lag(rownum,1,0) over(order by rownum) rn1 from");
        sb.append("      stats$sql_plan_usage ");
        sb.append("where dbid =? and snap_id =? and sql_id=?  and instance_number=userenv('instance') order by 1 ) ");
        sb.append("where rn=max_rn ");
        sb.append("start with rn =1 ");
        sb.append("     connect by prior rn = rn1");

        OraclePreparedStatement pst = (OraclePreparedStatement) con.prepareStatement(Utilities.replaceAwrSQL(sb.toString(), instId));

        for (AwrSqlStatsRow row : listDatas) {
            pst.setLong(1, dbId);
            pst.setInt(2, row.getAwrSnapshotRow().getSnapId());
            pst.setString(3, sqlId);
            pst.execute();
            OracleResultSet rs = (OracleResultSet) pst.getResultSet();
            // Only the first result row is read; a snapshot with no plan usage row leaves the
            // field unset.
            if (rs.next()) {
                row.setStatspackPlan(rs.getString(1));
            }
            rs.close();
        }
        pst.close();
    }



    /**
     * Reads Statspack SQL statistics per snapshot for one sql id, turning the cumulative counters
     * into per-interval deltas.
     */
    public static ArrayList<AwrSqlStatsRow> getStatspackSqlStats(Connection con,int instId, long dbId, String sqlId, Timestamp awrBeginTime, Timestamp awrEndTime) throws SQLException {
        ArrayList<AwrSqlStatsRow> sqlStatsRows=new ArrayList<AwrSqlStatsRow>();
        StringBuilder sb=new StringBuilder();
        // snap_details gives each snapshot the previous snapshot time of the same instance as its
        // begin_time; the first snapshot in the window has none and is filtered out further down.
        sb.append("with snap_details as (select snap.snap_id,snap.instance_number,snap.dbid,snap_time end_time,lag(snap_time,1,null) over(partition by snap.instance_number order by snap.snap_id) begin_time");
        sb.append("        ,inst.startup_time from stats$snapshot snap, stats$database_instance inst");
        sb.append("        where inst.dbid = ? and inst.instance_number=userenv('instance') ");
        sb.append("      and snap_time >= ? and snap_time <= ?");
        sb.append("        and  inst.dbid = snap.dbid");
        sb.append("        and  inst.startup_time=snap.startup_time");
        sb.append("        and  inst.instance_number=snap.instance_number)");
        sb.append("SELECT snap_id,");
        sb.append("        instance_number,");
        sb.append("       sql_id,");
        sb.append("       startup_time, ");
        sb.append("       begin_time,");
        sb.append("       end_time,");
        sb.append("       sql_profile,");
        sb.append("       version_count,");
        // A negative delta means the counter went down, so the raw value is used instead.
        // Cumulative buffer_gets of 1000, 1500 and 200 give deltas of 1000, 500 and -1300,
        // reported as 1000, 500 and 200.
        sb.append("       (case when diff_buffer_gets < 0 then buffer_gets else diff_buffer_gets end) buffer_gets,");
        sb.append("       (case when diff_executions < 0 then executions else diff_executions end) executions,");
        sb.append("       (case when diff_fetches < 0 then fetches else diff_fetches end) fetches,");
        sb.append("       (case when diff_rows_processed < 0 then rows_processed else diff_rows_processed end) rows_processed,");
        sb.append("       (case when diff_parse_calls < 0 then parse_calls else diff_parse_calls end) parse_calls,");
        sb.append("       (case when diff_cpu_time < 0 then cpu_time else diff_cpu_time end) cpu_time,");
        sb.append("       (case when diff_elapsed_time < 0 then elapsed_time else diff_elapsed_time end) elapsed_time,");
        sb.append("       (case when diff_disk_reads < 0 then disk_reads else diff_disk_reads end) disk_reads,");
        sb.append("       (case when diff_loads < 0 then loads else diff_loads end) loads,");
        sb.append("       (case when diff_user_io_wait_time < 0 then user_io_wait_time else diff_user_io_wait_time end) user_io_wait_time,");
        sb.append("       (case when diff_cluster_wait_time < 0 then cluster_wait_time else diff_cluster_wait_time end) cluster_wait_time,");
        sb.append("       (case when diff_application_wait_time < 0 then application_wait_time else diff_application_wait_time end) application_wait_time,");
        sb.append("       (case when diff_concurrency_wait_time < 0 then concurrency_wait_time else diff_concurrency_wait_time end) concurrency_wait_time");
        sb.append("               from ( \n");
        sb.append("             select * from ");
        sb.append("                     (select  sqls.snap_id,");
        sb.append("                        sql_id,");
        sb.append("                        snap.instance_number,");
        sb.append("                        snap.startup_time, ");
        sb.append("                        snap.begin_time,");
        sb.append("                        snap.end_time,");
        sb.append("                        sql_profile,");
        sb.append("                        version_count,");
        sb.append("                        buffer_gets,");
        // The lag default of 0 makes the first appearance of the sql id report its full cumulative
        // value.
        sb.append("                        buffer_gets - lag(buffer_gets,1,0) OVER (partition by sql_id");
        sb.append("                                        order by sql_id,sqls.snap_id) diff_buffer_gets,");
        sb.append("                        executions,");
        sb.append("                        executions - lag(executions,1,0) OVER (partition by sql_id");
        sb.append("                                        order by sql_id,sqls.snap_id) diff_executions,");
        sb.append("                        fetches,");
        sb.append("                        fetches - lag(fetches,1,0) OVER (partition by sql_id");
        sb.append("                                        order by sql_id,sqls.snap_id) diff_fetches,");
        sb.append("                        rows_processed,");
        sb.append("                        rows_processed - lag(rows_processed,1,0) OVER (partition by sql_id");
        sb.append("                                        order by sql_id,sqls.snap_id) diff_rows_processed,");
        sb.append("                        parse_calls,");
        sb.append("                        parse_calls - lag(parse_calls,1,0) OVER (partition by sql_id");
        sb.append("                                        order by sql_id,sqls.snap_id) diff_parse_calls,");
        sb.append("                        cpu_time,");
        sb.append("                        cpu_time - lag(cpu_time,1,0) OVER (partition by sql_id");
        sb.append("                                        order by sql_id,sqls.snap_id) diff_cpu_time,");
        sb.append("                        elapsed_time,");
        sb.append("                        elapsed_time - lag(elapsed_time,1,0) OVER (partition by sql_id");
        sb.append("                                        order by sql_id,sqls.snap_id) diff_elapsed_time,");
        sb.append("                        disk_reads,");
        sb.append("                        disk_reads - lag(disk_reads,1,0) OVER (partition by sql_id");
        sb.append("                                        order by sql_id,sqls.snap_id) diff_disk_reads,");
        sb.append("                        loads,");
        sb.append("                        loads - lag(loads,1,0) OVER (partition by sql_id");
        sb.append("                                        order by sql_id,sqls.snap_id) diff_loads,");
        sb.append("                        user_io_wait_time,");
        sb.append("                        user_io_wait_time - lag(user_io_wait_time,1,0) OVER (partition by sql_id");
        sb.append("                                        order by sql_id,sqls.snap_id) diff_user_io_wait_time,");
        sb.append("                        cluster_wait_time,");
        sb.append("                        cluster_wait_time - lag(cluster_wait_time,1,0) OVER (partition by sql_id");
        sb.append("                                        order by sql_id,sqls.snap_id) diff_cluster_wait_time,");
        sb.append("                        application_wait_time,");
        sb.append("                        application_wait_time - lag(application_wait_time,1,0) OVER (partition by sql_id");
        sb.append("                                        order by sql_id,sqls.snap_id) diff_application_wait_time,");
        sb.append("                        concurrency_wait_time,");
        sb.append("                        concurrency_wait_time - lag(concurrency_wait_time,1,0) OVER (partition by sql_id");
        sb.append("                                        order by sql_id,sqls.snap_id) diff_concurrency_wait_time");
        sb.append("                from  stats$sql_summary sqls,");
        sb.append("                     snap_details snap");
        sb.append("             where sqls.sql_id = ? ");
        sb.append("             and sqls.dbid = snap.dbid");
        sb.append("             and sqls.instance_number=snap.instance_number");
        sb.append("             and sqls.snap_id=snap.snap_id )) ");
        sb.append("where begin_time is not NULL");

        sb.append(" order by snap_id,instance_number");

        OraclePreparedStatement pst= (OraclePreparedStatement)con.prepareStatement(Utilities.replaceAwrSQL(sb.toString(), instId));
        // Four binds: dbid, the window start and end as DATE (whole seconds), and the sql id.
        pst.setLong(1,dbId);
        pst.setDATE(2,new DATE(awrBeginTime));
        pst.setDATE(3,new DATE(awrEndTime));
        pst.setString(4,sqlId);
        pst.execute();
        OracleResultSet rs= (OracleResultSet)pst.getResultSet();
        while (rs.next()) {
            AwrSqlStatsRow row=new AwrSqlStatsRow();
            DATE startupTime = rs.getDATE(4);
            DATE beginTime = rs.getDATE(5);
            DATE endTime = rs.getDATE(6);
            // Begin and end dates are present here because rows without a begin_time were filtered
            // out and end_time comes from the snapshot's own time.
            AwrSnapshotRow snaphotRow = new AwrSnapshotRow(rs.getInt(1), rs.getInt(2), startupTime.timestampValue(), beginTime.timestampValue(), endTime.timestampValue());
            row.setAwrSnapshotRow(snaphotRow);
            row.setInstId(rs.getInt(2));
            row.setSqlProfile(rs.getString(7));
            row.setVersionCount(rs.getInt(8));
            row.setParseCalls(rs.getLong(13));
            row.setExecutions(rs.getLong(10));
            row.setFetches(rs.getLong(11));
            row.setRowsProcessed(rs.getLong(12));
            row.setDiskReads(rs.getLong(16));
            row.setBufferGets(rs.getLong(9));
            SqlRespTime respTime=new SqlRespTime();
            respTime.setCpuTime(rs.getNUMBER(14).doubleValue());
            respTime.setElapsedTime(rs.getNUMBER(15).doubleValue());
            respTime.setIoWaitTime(rs.getNUMBER(18).doubleValue());
            respTime.setClusterWaitTime(rs.getNUMBER(19).doubleValue());
            respTime.setApplicationWaitTime(rs.getNUMBER(20).doubleValue());
            respTime.setConcurrencyWaitTime(rs.getNUMBER(21).doubleValue());
            respTime.setUnit("Ms");
            row.setSqlRespTime(respTime);
            sqlStatsRows.add(row);
        }
        rs.close();
        pst.close();
        return sqlStatsRows;
    }

    /**
     * Reads AWR SQL statistics per snapshot for one sql id, using the view's per-interval delta
     * columns directly.
     */
    public static ArrayList<AwrSqlStatsRow> getAwrSqlStats(Connection con,int instId, long dbId, String  sqlId, Timestamp awrBeginTime, Timestamp awrEndTime) throws  SQLException{
        ArrayList<AwrSqlStatsRow> sqlStatsRows=new ArrayList<AwrSqlStatsRow>();
        StringBuilder sql=new StringBuilder();
        sql.append("select  s.snap_id,");
        sql.append("    s.instance_number,");
        sql.append("    startup_time,");
        sql.append("    begin_interval_time,");
        sql.append("    end_interval_time,");
        sql.append("        optimizer_env_hash_value,");
        sql.append("        plan_hash_value,");
        sql.append("    sql_profile,");
        sql.append("    version_count,");
        sql.append("        parse_calls_delta,");
        sql.append("    executions_delta,");
        sql.append("    fetches_delta,");
        sql.append("    rows_processed_delta,");
        sql.append("        disk_reads_delta,");
        sql.append("    buffer_gets_delta,");
        sql.append("    cpu_time_delta,");
        sql.append("        elapsed_time_delta,");
        sql.append("        iowait_delta,");
        sql.append("        clwait_delta,");
        sql.append("        apwait_delta,");
        sql.append("        ccwait_delta ");
        sql.append("        from    dba_hist_snapshot s, ");
        sql.append("                dba_hist_sqlstat sq where ");
        sql.append("                s.snap_id=sq.snap_id ");
        sql.append("                and s.dbid=sq.dbid ");
        sql.append("                and s.instance_number=sq.instance_number ");
        sql.append("and s.instance_number=userenv('instance') ");
        sql.append("and s.dbid=? ");
        // Only snapshots whose whole interval lies inside the window are returned: begin at or
        // after the start, and end at or before the end.
        sql.append("and begin_interval_time >= ? ");
        sql.append("and end_interval_time <= ? ");
        sql.append("and sql_id =? ");
        sql.append("order by s.snap_id,sq.instance_number ");
        PreparedStatement  pst=con.prepareStatement(Utilities.replaceAwrSQL(sql.toString(), instId));
        pst.setLong(1,dbId);
        pst.setTimestamp(2,awrBeginTime);
        pst.setTimestamp(3,awrEndTime);
        pst.setString(4,sqlId);
        pst.execute();
        OracleResultSet rs = (OracleResultSet)pst.getResultSet();
        while (rs.next()) {
            AwrSqlStatsRow row=new AwrSqlStatsRow();
            AwrSnapshotRow snaphotRow = new AwrSnapshotRow(rs.getInt(1), rs.getInt(2), rs.getTimestamp(3), rs.getTimestamp(4), rs.getTimestamp(5));
            row.setAwrSnapshotRow(snaphotRow);
            row.setInstId(rs.getInt(2));
            row.setOptimizerEnvHashValue(rs.getLong(6));
            row.setPlanHashValue(rs.getLong(7));
            row.setSqlProfile(rs.getString(8));
            row.setVersionCount(rs.getInt(9));
            row.setParseCalls(rs.getLong(10));
            row.setExecutions(rs.getLong(11));
            row.setFetches(rs.getLong(12));
            row.setRowsProcessed(rs.getLong(13));
            row.setDiskReads(rs.getLong(14));
            row.setBufferGets(rs.getLong(15));
            SqlRespTime respTime=new SqlRespTime();
            respTime.setCpuTime(rs.getNUMBER(16).doubleValue());
            respTime.setElapsedTime(rs.getNUMBER(17).doubleValue());
            respTime.setIoWaitTime(rs.getNUMBER(18).doubleValue());
            respTime.setClusterWaitTime(rs.getNUMBER(19).doubleValue());
            respTime.setApplicationWaitTime(rs.getNUMBER(20).doubleValue());
            respTime.setConcurrencyWaitTime(rs.getNUMBER(21).doubleValue());
            // Times are labelled 'Ms' and copied as read.
            respTime.setUnit("Ms");
            row.setSqlRespTime(respTime);
            sqlStatsRows.add(row);
        }
        rs.close();
        pst.close();
        return sqlStatsRows;
    }
    /**
     * Loads every AWR snapshot of the database id for all instances, ordered by snap id; the ASH
     * readers below search this list for their snapshot bounds.
     */
    public static AwrSnapshotList getAwrSnapshots(Connection con, int instId, long dbId) throws SQLException {
        AwrSnapshotList awrSnapshotList=new AwrSnapshotList();
        String sql="select snap_id,instance_number,startup_time,begin_interval_time,end_interval_time from dba_hist_snapshot where dbid=? order by snap_id";
        PreparedStatement pst=con.prepareStatement(Utilities.replaceAwrSQL(sql, instId));
        pst.setLong(1, dbId);
        pst.execute();
        ResultSet rs=pst.getResultSet();
        while(rs.next()){
            AwrSnapshotRow snaphotRow=new AwrSnapshotRow(rs.getInt(1),rs.getInt(2),rs.getTimestamp(3),rs.getTimestamp(4),rs.getTimestamp(5));
            awrSnapshotList.add(snaphotRow);
        }
        rs.close();
        pst.close();
        return awrSnapshotList;
    }

    public static ServiceList getServices(Connection con) throws SQLException {
        // The union merges identical hash and name pairs coming from both the history and the
        // current service views.
        ServiceList serviceList=new ServiceList();
        String sql="select SERVICE_NAME_HASH,SERVICE_NAME from dba_hist_service_name " +
                   "union " +
                   " select NAME_HASH,NAME from dba_services";
        PreparedStatement pst=con.prepareStatement(sql);
        pst.execute();
        ResultSet rs = pst.getResultSet();
        while(rs.next()){
            ServiceRow serviceRow=new ServiceRow(rs.getLong(1),rs.getString(2));
            serviceList.add(serviceRow);
        }
        rs.close();
        pst.close();
        return serviceList;
    }

    /**
     * Maps user id to user name for every database user.
     */
    public static HashMap<Integer,String> getDbUsers(Connection con) throws SQLException {
        HashMap<Integer,String> hashMap=new HashMap<Integer, String>() ;
        String sql="select user_id,username from dba_users ";
        PreparedStatement pst=con.prepareStatement(sql);
        pst.execute();
        ResultSet rs=pst.getResultSet();
        while(rs.next()) {
            hashMap.put(rs.getInt(1), rs.getString(2));
        }
        rs.close();
        pst.close();
        return hashMap;
    }
    /**
     * Fills the caller's SessionInfoRow in place from gv$session and returns true when the session
     * was found. The serial number filters only when it is greater than 0.
     */
    public static boolean getSessionInfo(Connection con, int instId, SessionInfoRow sessionInfoRow, int dbVersion) throws SQLException {
        boolean found=false;
        StringBuilder sql=new StringBuilder("select INST_ID, SID, SERIAL#, AUDSID , PADDR, USERNAME , COMMAND, STATUS , SERVER , OSUSER , PROCESS, MACHINE, TERMINAL , PROGRAM, TYPE , SQL_ID , SQL_CHILD_NUMBER, MODULE , ACTION , CLIENT_INFO, ROW_WAIT_OBJ#, ROW_WAIT_FILE# , ROW_WAIT_BLOCK# , ROW_WAIT_ROW# , BLOCKING_SESSION, BLOCKING_INSTANCE, LOGON_TIME , LAST_CALL_ET , FAILOVER_TYPE, FAILOVER_METHOD, FAILED_OVER, RESOURCE_CONSUMER_GROUP, CLIENT_IDENTIFIER, EVENT, P1, P2, P3, WAIT_CLASS ");
        // Column 39 holds the wait time in microseconds in both cases: below 11100 seconds_in_wait
        // is multiplied by 1,000,000, and from 11100 on wait_time_micro is used.
        if(dbVersion<11100)
            sql.append(", SECONDS_IN_WAIT*1000000");
        else
            sql.append(", WAIT_TIME_MICRO");
        // SERVER is selected twice, at columns 9 and 48; column 48 feeds the connection type.
        sql.append(", SERVICE_NAME , SQL_TRACE, SQL_TRACE_WAITS, SQL_TRACE_BINDS, STATE, P1TEXT, P2TEXT, P3TEXT, SERVER");
        // From 11100, six more columns follow at positions 49 to 54: exec start, exec id and the
        // four PL/SQL ids.
        if(dbVersion>=11100) {
            sql.append(", SQL_EXEC_START ");
            sql.append(", SQL_EXEC_ID");
            sql.append(", PLSQL_ENTRY_OBJECT_ID");
            sql.append(", PLSQL_ENTRY_SUBPROGRAM_ID");
            sql.append(", PLSQL_OBJECT_ID");
            sql.append(", PLSQL_SUBPROGRAM_ID");
        }
        sql.append(" from gv$session where inst_id=userenv('instance') and sid =?");
        if(sessionInfoRow.getSerial()>0)
            sql.append(" and serial# = ? ");
        OraclePreparedStatement pst = (OraclePreparedStatement) con.prepareStatement(Utilities.replaceSQL(sql.toString(),instId));
        pst.setInt(1, sessionInfoRow.getSid());
        if(sessionInfoRow.getSerial()>0)
            pst.setInt(2,sessionInfoRow.getSerial());
        pst.execute();
        OracleResultSet rs=(OracleResultSet) pst.getResultSet();

        if(rs.next()){
            found=true;
            sessionInfoRow.setInstId(rs.getInt(1));
            sessionInfoRow.setSerial(rs.getInt(3));
            sessionInfoRow.setAudSid(rs.getLong(4));
            sessionInfoRow.setPaddr(rs.getRAW(5));
            sessionInfoRow.setUserName(rs.getString(6));
            sessionInfoRow.setStatus(rs.getString(8));
            sessionInfoRow.setServer(rs.getString(9));
            sessionInfoRow.setOsUser(rs.getString(10));
            sessionInfoRow.setProcess(rs.getString(11));
            sessionInfoRow.setMachine(rs.getString(12));
            sessionInfoRow.setTerminal(rs.getString(13));
            sessionInfoRow.setProgram(rs.getString(14));
            sessionInfoRow.setType(rs.getString(15));
            // The SqlId and EventId objects already held by the row are updated rather than
            // replaced.
            SqlId sqlId=sessionInfoRow.getSqlId();
            sqlId.setSqlId(rs.getString(16));
            sqlId.setChildNumber(rs.getInt(17));
            // COMMAND (column 7) is stored as the sql opcode.
            sqlId.setSqlOpCode(rs.getInt(7));
            sessionInfoRow.setModule(rs.getString(18));
            sessionInfoRow.setAction(rs.getString(19));
            sessionInfoRow.setClientInfo(rs.getString(20));
            sessionInfoRow.setRowWaitObj(rs.getInt(21));
            sessionInfoRow.setRowWaitFile(rs.getInt(22));
            sessionInfoRow.setRowWaitBlock(rs.getInt(23));
            sessionInfoRow.setRowWaitRow(rs.getInt(24));
            sessionInfoRow.setBlockingSession(rs.getInt(25));
            sessionInfoRow.setBlockingInstance(rs.getInt(26));
            DATE dtLogon=rs.getDATE(27);
            long milli=0L;
            if(dtLogon!=null) {
                milli = dtLogon.timestampValue().getTime();
                sessionInfoRow.setLogonTime(new Date(milli));
            }
            sessionInfoRow.setLastCall(rs.getInt(28));
            sessionInfoRow.setFailoverType(rs.getString(29));
            sessionInfoRow.setFailoverMethod(rs.getString(30));
            sessionInfoRow.setFailedOver(rs.getString(31));
            sessionInfoRow.setResourceConsumerGroup(rs.getString(32));
            sessionInfoRow.setClientIdentifier(rs.getString(33));
            EventId eventId=sessionInfoRow.getEventId();
            eventId.setEventName(rs.getString(34));
            eventId.setP1(rs.getLong(35));
            eventId.setP2(rs.getLong(36));
            eventId.setP3(rs.getLong(37));
            eventId.setWaitClass(rs.getString(38));
            // Column 39 is read as a NUMBER without a null check.
            sessionInfoRow.setWaitTime(rs.getNUMBER(39).doubleValue());
            sessionInfoRow.setServiceName(rs.getString(40));
            sessionInfoRow.setSqlTrace(rs.getString(41));
            sessionInfoRow.setSqlTraceWaits(rs.getString(42));
            sessionInfoRow.setSqlTraceBinds(rs.getString(43));
            // A state of 'WAITING' sets the waiting flag; any other state clears it.
            sessionInfoRow.setWaiting(rs.getString(44).equals("WAITING")?true:false);
            sessionInfoRow.getEventId().setP1Text(rs.getString(45));
            sessionInfoRow.getEventId().setP2Text(rs.getString(46));
            sessionInfoRow.getEventId().setP3Text(rs.getString(47));
            sessionInfoRow.setConnectionType(rs.getString(48));
            if(dbVersion>=11100) {
                sqlId.setSqlExecId(rs.getInt(50));
                DATE dt = rs.getDATE(49);
                long dtMilli = 0L;
                if (dt != null) {
                    dtMilli = dt.timestampValue().getTime();
                    sqlId.setSqlExecStart(new Date(dtMilli));
                }
                sessionInfoRow.setPlSqlEntryObjectId(rs.getInt(51));
                sessionInfoRow.setPlsqlEntrySubprogramId(rs.getInt(52));
                sessionInfoRow.setPlSqlObjectid(rs.getInt(53));
                sessionInfoRow.setPlSqlSubProgramId(rs.getInt(54));
            }
        }
        rs.close();
        pst.close();
        return found;
    }


	/**
	 * Returns the cursor statistics of the SQL currently run by a session, through the v$ views of
	 * the connected instance.
	 */
	static public ArrayList<Object[]> getSessActiveSql(Connection con,int sid) throws SQLException {
		ArrayList<Object[]> cursList = new ArrayList<Object[]>();

		String sql ="select v$sqlarea.sql_text,first_load_time,last_active_time,rows_processed,executions,parse_calls,buffer_gets,disk_reads,cpu_time,elapsed_time,v$sqlarea.sql_id ";
		sql+="from v$session,v$sqlarea ";
		sql+="where v$session.sid = ? ";
		sql+="and v$session.sql_id=v$sqlarea.sql_id ";

		PreparedStatement pst = con.prepareStatement(sql);
		pst.setInt(1,sid);
        
        pst.execute();
        ResultSet rs = pst.getResultSet();
        while (rs.next()){
        	Object[] values =new Object[11];
        	values[0]=rs.getString(1);
        	values[1]=rs.getString(2);
        	values[2]=rs.getDate(3);
        	
        	values[3]=rs.getInt(4);
        	values[4]=rs.getInt(5);
        	values[5]=rs.getInt(6);
        	
        	values[6]=rs.getInt(7);
        	values[7]=rs.getInt(8);
        	// CPU and elapsed time are divided by 1,000,000; 2,500,000 becomes 2.5.
        	values[8]=rs.getFloat(9)/1000000;
        	values[9]=rs.getFloat(10)/1000000;
        	values[10]=rs.getString(11);
        	cursList.add(values);
        }
        
        rs.close();
        pst.close();
	return cursList;
	}

	
	/**
	 * Returns every session statistic of one session on one instance as a name and value pair.
	 */
	static public ArrayList<Object[]> getSessAllStats(Connection con,int sid,int instId) throws SQLException {
		ArrayList<Object[]> cursList = new ArrayList<Object[]>();
		
		
		String sql ="select name,value from gv$sesstat s ,v$statname n "; 
		sql += " where s.statistic#=n.statistic# and sid=? and inst_id=?";

		PreparedStatement pst = con.prepareStatement(sql);		
		pst.setInt(1,sid);
		pst.setInt(2,instId);
        
        pst.execute();
        ResultSet rs = pst.getResultSet();
        while (rs.next()){
        	// The array has room for three cells, but only two are filled, so the third is null.
        	Object[] values =new Object[3];
        	
        	values[0]=rs.getString(1);
        	values[1] = rs.getLong(2);
        	
        	cursList. add(values);
        	
        }
       
        rs.close();
        pst.close();
	return cursList;
	}

	
	
	/**
	 * Reads the single row of v$instance; the result of next() is not checked.
	 */
	static public String getCurrentInstance(Connection con) throws SQLException {
		
		String sql = "select instance_name from v$instance"; 
		PreparedStatement pst = con.prepareStatement(sql);
		pst.execute();
		ResultSet rs = pst.getResultSet();
		rs.next();
		String result = rs.getString(1);
		rs.close();
        pst.close();
		return result;
	}
	
	/**
	 * Returns the instance number the session is connected to, reading the single row from dual
	 * without checking next().
	 */
	static public int getInstId(Connection con) throws SQLException {
		
		String sql = "select userenv('instance') from dual"; 
		PreparedStatement pst = con.prepareStatement(sql);
		pst.execute();
		ResultSet rs = pst.getResultSet();
		rs.next();
		int result = rs.getInt(1);
		rs.close();
        pst.close();
		return result;
	}
	
	
	
	/**
	 * Builds a ROWID string from object, file, block and row numbers through
	 * DBMS_ROWID.ROWID_CREATE; a single space is returned if no row comes back.
	 */
	static public  String getRowid(Connection con,int objId, int fileId,int blockId,int rowId) throws SQLException {
		String result =" ";
		String sql="select dbms_rowid.ROWID_CREATE(1,?,?,?,?) from dual";
		OraclePreparedStatement pst;
		pst = (OraclePreparedStatement) con.prepareStatement(sql);
		pst.setInt(1, objId);
		pst.setInt(2, fileId);
		pst.setInt(3, blockId);
		pst.setInt(4, rowId);
		pst.execute();
		OracleResultSet rs = (OracleResultSet)pst.getResultSet();
		if (rs.next() != false  ) {
			ROWID rowid = rs.getROWID(1);
			result = rowid.stringValue();
		}
		rs.close();
        pst.close();
		return result;
	}
	
	
	
	/**
	 * Returns the database id, reading v$database as a single row.
	 */
	static public long getDbId (Connection con) throws SQLException{
		
			String sql ="select dbid from v$database"; 
			PreparedStatement pst = con.prepareStatement(sql);
			pst.execute();
			ResultSet rs = pst.getResultSet();
			rs.next();
			long result = rs.getLong(1);
			rs.close();
			pst.close();
		return result;
	}

	
	/**
	 * True when cluster_database equals 'TRUE' in any letter case.
	 */
	static public boolean getRacStatus (Connection con) throws SQLException{	
		String sql = "select value from v$parameter where name  ='cluster_database'";
		PreparedStatement pst =  con.prepareStatement(sql);
		pst.execute();
		ResultSet rs = pst.getResultSet();
		rs.next();
		String result = rs.getString(1);
		rs.close();
		pst.close();
		return result.toUpperCase().equals("TRUE");
		
		
	}
	
	
	/**
	 * Lists the inst_id and name of each instance in gv$instance.
	 */
	static public ArrayList<InstanceType> getInstances(Connection con) throws SQLException{
		ArrayList<InstanceType> instList = new ArrayList<InstanceType>();
		String sql = "select inst_id,instance_name from gv$instance";
		PreparedStatement pst =con.prepareStatement(sql);
		pst.execute();
		ResultSet rs = pst.getResultSet();
		while(rs.next()){
			
			instList.add(new InstanceType(rs.getInt(1),rs.getString(2)));
		}
		rs.close();
		pst.close();
		return instList;
	}

	
	//Récupération du SQL
	static public String getSqlText(Connection con,String sqlId,int instId) throws SQLException{
		// Returns the full SQL text as a string, or null when no cursor matches on that instance.
		String sqlText = null;
		String sql = "select sql_fulltext from gv$sqlarea where sql_id = ? and inst_id =? and rownum < 2";
		PreparedStatement pst =  con.prepareStatement(Utilities.replaceSQL(sql, instId));
		pst.setString(1, sqlId);
		pst.setInt(2, instId);
		pst.execute();
		ResultSet rs = pst.getResultSet();
		if (rs.next() != false ) {
			
			// The CLOB is read whole, with its length cast to int.
			CLOB clob = (CLOB) rs.getClob(1);
			sqlText = clob.getSubString(1,(int)clob.length());
		}
		rs.close();
		pst.close();
		
		return sqlText;
	}
	
	/**
	 * Maps event name to event number for every event that has histogram rows. distinct removes
	 * duplicates from several instances, and a repeated name keeps the last number read.
	 */
	static public HashMap<String, Integer> getEventHistogramsComputed(Connection con) throws SQLException {
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		String sql = "select distinct e.event#,e.name from gv$event_histogram h, v$event_name e where h.event#=e.event# order by e.name";
		PreparedStatement pst = con.prepareStatement(sql);
		pst.execute();
		ResultSet rs = pst.getResultSet();
		while(rs.next()){
			map.put(rs.getString(2),rs.getInt(1));
		}
		rs.close();
		pst.close();
		return map;
		
	}

	/**
	 * Groups locked objects by transaction. Because the query is ordered by transaction address, a
	 * new TransactionRow starts whenever the address changes, and later rows add objects to it.
	 * For example, two objects under address A and one under B give two transactions, with two and
	 * one objects.
	 */
	static public ArrayList<TransactionRow> getTransactions(Connection con,int instId) throws SQLException {
		ArrayList<TransactionRow> transactionRows = new ArrayList<TransactionRow>();
		ArrayList<String[]> list = new ArrayList<String[]>();
		TransactionRow row = new TransactionRow();
		// Sentinel that does not match a raw address string, so the first row opens a transaction.
		String oldTrans = "99999999999";
		
		
		String sql = "select  distinct ";	
		 sql += "e.sid";       
		 sql += "        ,e.serial#";        
		 sql += "         ,START_DATE";       
		 sql += "        ,d.ADDR"; 	        
		 sql +=	"         ,a.os_user_name"; 
		 sql +=	"        , a.oracle_username"; 	
		 sql +=	"        , c.segment_name"; 	       
		 sql +=	"        , d.used_urec"; 	       
		 sql +=	"        , d.used_ublk"; 	       
		 sql +=	"        , e.program"; 	         
		 sql +=	"        , e.machine";
		 sql +=	"        , b.owner";
		 sql +=	"        , b.object_name";
		 sql +=	"        , b.object_type";
		 sql +=	"        , e.inst_id";
		 sql +=	"        , e.service_name";
		 sql +=	"        , e.module";
		 sql += " from gv$locked_object";    
		 sql += "      a";            
		 sql += "      ,      dba_objects b";              
		 sql += "      ,      dba_rollback_segs  c ,";     
		 sql += "      gv$transaction"; 
		 sql += "      d";      
		 sql += "  ,      gv$session e";  
		 sql += "  where   a.object_id =  b.object_id";     
		 sql += "  and     a.xidusn    =  c.segment_id";    
		 sql += "  and     a.xidusn    =  d.xidusn";   
		 sql += "  and     a.inst_id = d.inst_id";   
		 sql += "  and     a.xidslot   =  d.xidslot";     
		 sql += "  and     d.addr      =  e.taddr";     
		 sql += "  and     d.inst_id   = e.inst_id";                                         
		 sql += "  and d.inst_id = userenv('instance')";
		 
		 sql += " order by d.addr,b.owner,b.object_name ";

		OraclePreparedStatement pst;
		pst = (oracle.jdbc.OraclePreparedStatement) con.prepareStatement(Utilities.replaceSQL(sql, instId));
		
		
		pst.execute();
		OracleResultSet rs = (OracleResultSet)pst.getResultSet();

		while (rs.next() != false ) {
			
			// The transaction address is a RAW, compared through its string form.
			String newTrans = rs.getRAW(4).stringValue();
			if (!oldTrans.equals(newTrans)){
				row =new TransactionRow();
				list=new ArrayList<String[]>();
				SessionInfoRow sessionInfoRow = new SessionInfoRow();
				sessionInfoRow.setSid(rs.getInt(1));
				sessionInfoRow.setSerial(rs.getInt(2));
				sessionInfoRow.setOsUser(rs.getString(5));
				sessionInfoRow.setUserName(rs.getString(6));
				sessionInfoRow.setProgram(rs.getString(10));
				sessionInfoRow.setMachine(rs.getString(11));	
				sessionInfoRow.setInstId(rs.getInt(15));
				sessionInfoRow.setServiceName(rs.getString(16));
				sessionInfoRow.setModule(rs.getString(17));
				row.setSessionInfoRow(sessionInfoRow);
				DATE dt = rs.getDATE(3);
				row.setBeginTime(new java.sql.Date(dt.timestampValue().getTime()));
				row.setAddr(rs.getRAW(4).stringValue());
				row.setRollbackSeg(rs.getString(7));
				row.setUsed_rec(rs.getDouble(8));
				row.setUsed_blocks(rs.getDouble(9));
				row.setListObjects(list);
				transactionRows.add(row);
				oldTrans=newTrans;
			}
			// Each object entry holds owner, name and type.
			String[] objects = new String[3];
			objects[0]=rs.getString(12);
			objects[1]=rs.getString(13);
			objects[2]=rs.getString(14);
			list.add(objects);
		}
		rs.close();
		pst.close();
	
		return transactionRows;
	}

	/**
	 * Loads the event catalogue into StructDb as two maps: event number to event row, and event id
	 * to event number. The AWR ASH readers use the second map because their rows carry event_id.
	 */
	static public void getSystemEvents(Connection con,StructDb db) throws SQLException {
		SystemEventHashmap eventList = new SystemEventHashmap();
		HashMap<Long,Integer> eventIdtoEventMap = new HashMap<Long,Integer>(500);
		
		
		String sql ="select  EVENT#,NAME,PARAMETER1,PARAMETER2,PARAMETER3,WAIT_CLASS_id,event_id from v$event_name";
				
		PreparedStatement pst = con.prepareStatement(sql);
		pst.execute();
		ResultSet rs = pst.getResultSet();
		
		while (rs.next() != false ) {
			SystemEventRow systemEvent = new SystemEventRow();
			systemEvent.setName(rs.getString(2));
			systemEvent.setParameter1(rs.getString(3));
			systemEvent.setParameter2(rs.getString(4));
			systemEvent.setParameter3(rs.getString(5));
			systemEvent.setWait_class_id(rs.getLong(6));
			eventList.put(rs.getInt(1),systemEvent);
			eventIdtoEventMap.put(rs.getLong(7),rs.getInt(1));
		}
		
		rs.close();
		pst.close();
		
		//dummy entry for CPU (not an event in an oracle db)
		SystemEventRow eventCpu = new SystemEventRow();
		// The ASH readers assign key 999999 to samples that are not waiting, so those samples
		// resolve to this CPU entry, which has wait class id 0.
		eventCpu.setName("CPU");
		eventCpu.setWait_class_id(0L);
		eventList.put(999999, eventCpu);
		
		
		db.setEventHashmap(eventList);
		db.setEventIdToeventMap(eventIdtoEventMap);
	}





	/**
	 * Reads in-memory ASH samples of one monitored execution, from the session itself or from its
	 * parallel servers, newer than ashMaxtime and up to the end time.
	 */
	static public AshList getAshDatasForMonitoredSql(Connection con,int instId,int sid,String sqlId,Date sqlExecStart,Date sqlEndTime,double sqlExecId,Timestamp ashMaxtime) throws SQLException {
		Timestamp endTime = new Timestamp (sqlEndTime.getTime());
		Timestamp execDt = new Timestamp(sqlExecStart.getTime());
		
		DATE dtExecStart = new DATE(execDt);
		
		NUMBER numExecId = new NUMBER(sqlExecId);
		AshList ashList = new AshList();
		
	
		StringBuilder sql = new StringBuilder();
		sql.append("select  ");
		sql.append("inst_id ");
		sql.append(",sample_time ");
		sql.append(",session_id ");
		sql.append(",session_serial# ");
		sql.append(",event# ");
		sql.append(",wait_class_id ");
		sql.append(",sql_plan_line_id ");
		sql.append(",session_state ");
		sql.append(",program ");

		sql.append("from gv$active_session_history  ");
		sql.append("where ((inst_id = ? and session_id =?) or (qc_instance_id = ? and qc_session_id =?)) ");
		// The strict lower bound skips samples at exactly ashMaxtime, the latest sample time
		// recorded in that object by a previous call.
		sql.append("and sample_time > ?  and sample_time <= ? ");
		sql.append("and sql_id =? ");
		sql.append("and sql_exec_start = ? ");
		sql.append("and sql_exec_id = ? ");
	        	
        OraclePreparedStatement pst =(OraclePreparedStatement)con.prepareStatement(sql.toString());
        
       
        // Nine binds: instance and sid twice, the time bounds, sql id, exec start as DATE and exec
        // id as NUMBER.
        pst.setInt(1, instId);
     	pst.setInt(2,sid);
     	pst.setInt(3, instId);
     	pst.setInt(4,sid);
     	pst.setTimestamp(5,ashMaxtime);
     	pst.setTimestamp(6,endTime);
     	pst.setString(7, sqlId);
     	pst.setDATE(8, dtExecStart);
        pst.setNUMBER(9,numExecId);
     	
        pst.execute();
        
        OracleResultSet rs =(OracleResultSet) pst.getResultSet();
        

        
        while(rs.next()){
        	// The list is flagged with setRowsFromAwr(true) as soon as a row arrives.
        	ashList.setRowsFromAwr(true);
        	AshRow ashRow = new AshRow();
        	ashRow.setFromAshBuffer(false);
        	ashRow.setSample_time(rs.getTimestamp(2));
        	
        	AshSessionInfoRow sessionInfoRow = new AshSessionInfoRow();
        	sessionInfoRow.setInstId(rs.getInt(1));
        	sessionInfoRow.setSid(rs.getInt(3));
        	sessionInfoRow.setSerial(rs.getInt(4));
        	sessionInfoRow.setProgram(rs.getString(9));
        	ashRow.setSession_waiting(rs.getString(8).toUpperCase().equals("WAITING"));
        	ashRow.setWait_class_id(rs.getLong(6));
        		// A waiting sample keeps its event number; other samples get 999999, the key of
        		// the CPU entry added by getSystemEvents.
        		if (ashRow.isSession_waiting()){
        			ashRow.setEvent_id(rs.getInt(5));
        		}else{
        			ashRow.setEvent_id(999999);
        		}
        	
        	ashRow.setAshSessionInfoRow(sessionInfoRow);
        	
        	SqlId sqlId1 = new SqlId();
        	sqlId1.setSqlId(sqlId);
        	sqlId1.setSqlPlanLineId(rs.getInt(7));
            ashRow.setSqlId(sqlId1);

            
            ashList.add(ashRow);
        	
            // ashMaxtime is a caller-owned object updated in place, so after the call it holds the
            // latest sample time seen.
            if(ashMaxtime.getTime()<ashRow.getSample_time().getTime()){
            	ashMaxtime.setTime(ashRow.getSample_time().getTime());
            }
        }
        rs.close();
        pst.close();
	
		return ashList;
	}

	
	/**
	 * AWR variant for one monitored execution: picks a snapshot range from db's snapshot list,
	 * then reads the history samples within that range and time window.
	 */
	static public AshList getAshDatasForMonitoredSqlFromAwr(Connection con,StructDb db,int instId,int sid,String sqlId,Date sqlExecStart,Date sqlEndTime,double sqlExecId,Timestamp ashMaxtime) throws SQLException {
		
		Timestamp startTime =new Timestamp (sqlExecStart.getTime());
		Timestamp endTime = new Timestamp (sqlEndTime.getTime());
		
		DATE dtExecStart = new DATE(startTime);
		
		NUMBER numExecId = new NUMBER(sqlExecId);
		AshList ashList = new AshList();
		
		StringBuilder sql = new StringBuilder();
		sql.append("select  ");
		sql.append("instance_number ");
		sql.append(",sample_time ");
		sql.append(",session_id ");
		sql.append(",session_serial# ");
		sql.append(",event_id ");
		sql.append(",wait_class_id ");
		sql.append(",sql_plan_line_id ");
		sql.append(",session_state ");
		sql.append(",program ");

		sql.append("from dba_hist_active_sess_history  ");
		sql.append("where dbid = ?  ");
		sql.append("and ((instance_number= ? and session_id =?) or (qc_instance_id = ? and qc_session_id =?)) ");
		sql.append("and snap_id between ? and ?  ");
		sql.append("and sample_time >= ?  and sample_time <= ? ");
		sql.append("and sql_id =? ");
		sql.append("and sql_exec_start = ? ");
		sql.append("and sql_exec_id = ? ");
	        	
        OraclePreparedStatement pst =(OraclePreparedStatement)con.prepareStatement(sql.toString());
    	// Min and max snap ids of 0 mean not found yet.
    	int minSnapId = 0;
		int maxSnapId = 0;
		boolean foundMinSnapId = false;
       
        
		AwrSnapshotList list = db.getAwrSnapshotList();
		Iterator<AwrSnapshotRow> iterator = list.iterator();
		while(iterator.hasNext()){
			AwrSnapshotRow row = iterator.next();
			// The first snapshot of instId (or of any instance when the current instance id is
			// 999) whose interval contains the execution start becomes the lower bound. Any
			// snapshot that begins at or after the start is noted for the fallback.
			if (minSnapId == 0 && (row.getInstanceNumber() == instId | db.getCurrentInstId()==999 )){
									
							 if (row.getBeginIntervalTime().getTime() <= sqlExecStart.getTime() &  row.getEndIntervalTime().getTime() >= sqlExecStart.getTime() )
								minSnapId = row.getSnapId();
							
							if (row.getBeginIntervalTime().getTime() >= sqlExecStart.getTime() ){
								foundMinSnapId=true;
							}
			
			}
			// The upper bound is the first snapshot whose interval covers both the start and the
			// end of the execution.
			if (maxSnapId == 0 && (row.getInstanceNumber() == instId | db.getCurrentInstId()==999) ){
				if (row.getBeginIntervalTime().getTime() <= sqlExecStart.getTime() &  row.getEndIntervalTime().getTime() >= sqlEndTime.getTime()) {
					 maxSnapId = row.getSnapId();
				}
			}
			
		}
		
		//Min snap id not resolved: take the first snapshot if one begins after the start of the execution, else the last one
		if (minSnapId == 0){
			// For example, take snapshots 10 (9:00 to 10:00), 11 (10:00 to 11:00) and 12 (11:00 to
			// 12:00) and an execution from 10:20 to 11:40. Snapshot 11 contains the start, and
			// none covers both ends, so the upper bound falls back to the list maximum, 12, and
			// becomes 13 below.
			if (foundMinSnapId){
				minSnapId = list.getMinSnapId(instId);
			}else {
				minSnapId = list.getMaxSnapId(instId);
			}
		}
		
		//No snapshot covers the whole execution: take the last snapshot available
		if (maxSnapId == 0){
			maxSnapId = list.getMaxSnapId(instId) ;
		}
		
		//Include the snapshot following the last one found
		maxSnapId = maxSnapId + 1;
		// The debug output shows the chosen snapshot range and the execution dates.
		Logger logger = Logger.getLogger("com.syvafen.lighty.ash");
		if(logger.isDebugEnabled()){
			logger.debug("Parameters used to select from ASH-AWR : (minSnapid=" + minSnapId + ") MaxSnapId=" +  maxSnapId);
			DateFormat dateFormat = DateFormat.getDateTimeInstance();
			logger.debug("Parameters used to select from ASH-AWR : (minDate=" + dateFormat.format(sqlExecStart)  + ") MaxDate=" +  dateFormat.format(sqlEndTime));
		}
        // Twelve binds: dbid, instance and sid twice, the snap range, ashMaxtime as an inclusive
        // lower time bound, end time, sql id, exec start and exec id.
        pst.setLong(1, db.getDbId());
        pst.setInt(2, instId);
     	pst.setInt(3,sid);
     	pst.setInt(4, instId);
     	pst.setInt(5,sid);     	
     	pst.setInt(6,minSnapId);
     	pst.setInt(7,maxSnapId);
     	pst.setTimestamp(8,ashMaxtime);
     	pst.setTimestamp(9,endTime);
     	pst.setString(10, sqlId);
     	pst.setDATE(11, dtExecStart);
        pst.setNUMBER(12,numExecId);
        
        pst.execute();
        
        OracleResultSet rs =(OracleResultSet) pst.getResultSet();
        

        
        while(rs.next()){
        	ashList.setRowsFromAwr(true);
        	AshRow ashRow = new AshRow();
        	ashRow.setFromAshBuffer(false);
        	ashRow.setSample_time(rs.getTimestamp(2));
        	
        	AshSessionInfoRow sessionInfoRow = new AshSessionInfoRow();
        	sessionInfoRow.setInstId(rs.getInt(1));
        	sessionInfoRow.setSid(rs.getInt(3));
        	sessionInfoRow.setSerial(rs.getInt(4));
        	sessionInfoRow.setProgram(rs.getString(9));
        	ashRow.setSession_waiting(rs.getString(8).toUpperCase().equals("WAITING"));
        		ashRow.setWait_class_id(rs.getLong(6));
        		if (ashRow.isSession_waiting()){
        		
        			// event_id is mapped to the event number through db's map; an id absent from
        			// the map leaves the row's event id at its default.
        			if (db.getEventIdToeventMap().containsKey(rs.getLong(5))){
        				ashRow.setEvent_id((int)db.getEventIdToeventMap().get(rs.getLong(5)));
        			}
        		
        		}else{
        			ashRow.setEvent_id(999999);
        		}
        	
        	ashRow.setAshSessionInfoRow(sessionInfoRow);
        	
        	SqlId sqlId1 = new SqlId();
        	sqlId1.setSqlId(sqlId);
        	sqlId1.setSqlPlanLineId(rs.getInt(7));
			ashRow.setSqlId(sqlId1);
            
            ashList.add(ashRow);
        	
            if(ashMaxtime.getTime()<ashRow.getSample_time().getTime()){
            	ashMaxtime.setTime(ashRow.getSample_time().getTime());
            }
        
        }
        rs.close();
        pst.close();
        return ashList;
	}

    /** AWR historical ASH data, bounded by the snapshot ids and the time window */
    public static AshList getAshDatasFromAwr(
            final Connection con,
            final StructDb db,
            final Timestamp ashBeginTime,
            final Timestamp ashEndTime,
            final Timestamp ashMaxtime
    ) throws SQLException {
        // Reads AWR ASH for the current instance within the time window and a snapshot range, and
        // throws an SQLException once more rows than Utilities.getMaxAShRows() have been loaded.
        AshList ashList = new AshList();
        final StringBuilder sql = new StringBuilder();
        final int nbMaxLines = Utilities.getMaxAShRows();
        sql.append(
                "select instance_number," +
                "sample_id," +
                "sample_time," +
                "session_id," +
                "session_serial#," +
                "user_id," +
                "sql_id," +
                "sql_child_number," +
                "sql_plan_hash_value," +
                "sql_opcode," +
                "qc_session_id," +
                "qc_instance_id," +
                "blocking_session," +
                "blocking_session_status," +
                "blocking_session_serial#," +
                "event_id," +
                "xid," +
                "p1," +
                "p2," +
                "p3," +
                "wait_time," +
                "time_waited," +
                "current_obj#," +
                "current_file#," +
                "current_block#," +
                "program," +
                "module," +
                "action," +
                "client_id," +
                "service_hash," +
                "session_type," +
                "session_state," +
                "wait_class_id"
        );
        // The version decides the extra columns: from 11100, seven columns at positions 34 to 40;
        // from 11200, four more at 41 to 44. For example, 11204 selects all 44 columns, and
        // machine is read from column 44.
        if (db.getDbVersion() >=11100) {
            sql.append(
                    "," +
                    "sql_plan_line_id," +
                    "blocking_inst_id," +
                    "blocking_hangchain_info," +
                    "plsql_entry_object_id," +
                    "plsql_entry_subprogram_id," +
                    "plsql_object_id," +
                    "plsql_subprogram_id");
        }
        if (db.getDbVersion() >=11200) {
            sql.append(
                    "," +
                    "pga_allocated/1024/1024," +
                    "temp_space_allocated/1024/1024," +
                    "consumer_group_id," +
                    "machine");
        }
        sql.append(
                " from dba_hist_active_sess_history" +
                " where dbid = ?" +
                " and instance_number=userenv('instance') " +
                " and snap_id between ? and ? " +
                " and sample_time >= ? and sample_time <= ?"
        );
        OraclePreparedStatement pst = ( OraclePreparedStatement )
                con.prepareStatement( Utilities.replaceAwrSQL( sql.toString(), db.getCurrentInstId() ) );
        final AwrSnapshotList list = db.getAwrSnapshotList();
        int minSnapId=0;
        // 2222222 marks the upper bound as not found. There is no fallback to the list maximum
        // here, so without a covering snapshot the bound becomes 2222223 after the increment.
        int maxSnapId=2222222;
        boolean foundMinSnapId=false;
        for (AwrSnapshotRow row:list) {
            // Same search as in the monitored-SQL reader, using the current instance id, where 999
            // matches snapshots of any instance.
            if (minSnapId==0 && ((row.getInstanceNumber()==db.getCurrentInstId())|(db.getCurrentInstId()==999))) {
                // Search for the first snapid from AWR that can be used
                if ((row.getBeginIntervalTime().getTime()<=ashBeginTime.getTime()) &
                        (row.getEndIntervalTime().getTime()>=ashBeginTime.getTime())) {
                    minSnapId = row.getSnapId();
                }
                if (row.getBeginIntervalTime().getTime()>=ashBeginTime.getTime()) { foundMinSnapId=true ; }
            }
            if (maxSnapId==2222222 && ((row.getInstanceNumber()==db.getCurrentInstId())|
                    (db.getCurrentInstId()==999))) {
                // search for the first awr snapid the can be used
                if ((row.getBeginIntervalTime().getTime()<=ashBeginTime.getTime()) &
                        (row.getEndIntervalTime().getTime()>=ashEndTime.getTime())) {
                    maxSnapId = row.getSnapId();
                }
            }
        }
        if (minSnapId==0) {
            if (foundMinSnapId) { minSnapId = list.getMinSnapId(db.getCurrentInstId()); }
            else { minSnapId = list.getMaxSnapId(db.getCurrentInstId()); }
        }
        // The upper snap id is raised by one to include the following snapshot.
        maxSnapId++;
        final Logger log = Logger.getLogger("com.syvafen.lighty.ash");
        if ( log.isDebugEnabled() ) {
            log.debug("Parameters used to select from ASH-AWR : (minSnapid=" + minSnapId + ") MaxSnapId=" + maxSnapId );
            final DateFormat dateFormat = DateFormat.getDateTimeInstance();
            log.debug("Parameters used to select from ASH-AWR : (minDate=" + dateFormat.format( new Date( ashBeginTime.getTime() ) )
                    + ") MaxDate=" + dateFormat.format( new Date( ashEndTime.getTime() ) ) );
        }
        pst.setLong(1, db.getDbId());
        pst.setInt(2, minSnapId);
        pst.setInt(3, maxSnapId);
        pst.setTimestamp(4, ashBeginTime);
        pst.setTimestamp(5, ashEndTime);
        pst.execute();
        OracleResultSet rs = (OracleResultSet) pst.getResultSet();
        while (rs.next()) {
            ashList.setRowsFromAwr(true);
            final AshRow ashRow = new AshRow();
            ashRow.setFromAshBuffer(false);
            // Session info rows are built over db's shared string map, which stores program,
            // module, action, client id and machine once per distinct combination.
            final AshSessionInfoRow sessionInfoRow = new AshSessionInfoRow( db.getStringMap() );
            sessionInfoRow.setInstId(rs.getInt(1));
            sessionInfoRow.setSid(rs.getInt(4));
            sessionInfoRow.setSerial(rs.getInt(5));
            sessionInfoRow.setUserId(rs.getInt(6));
            sessionInfoRow.setServiceHash(rs.getLong(30));
            ashRow.setAshSessionInfoRow(sessionInfoRow);

            final SqlId sqlId = new SqlId();
            if (rs.getString(7) != null) { sqlId.setSqlId(rs.getString(7)); }
            sqlId.setChildNumber(rs.getInt(8));
            sqlId.setSqlPlanHashValue(rs.getLong(9));
            sqlId.setSqlOpCode(rs.getInt(10));
            ashRow.setSqlId(sqlId);

            ashRow.setSample_time(rs.getTimestamp(3));
            ashRow.setQc_session_id(rs.getInt(11));
            ashRow.setQc_instance_id(rs.getInt(12));
            ashRow.setBlocking_session(rs.getInt(13));
            ashRow.setBlocking_session_serial(rs.getInt(15));
            ashRow.setCurrentObj(rs.getInt(23));
            ashRow.setP1(rs.getDouble(18));
            ashRow.setP2(rs.getDouble(19));
            ashRow.setP3(rs.getDouble(20));
            ashRow.setWait_time(rs.getLong(21));
            ashRow.setTime_waited(rs.getDouble(22));
            // session_type and session_state are compared in upper case: FOREGROUND sets the
            // foreground flag and WAITING sets the waiting flag.
            ashRow.setForegroundSession( rs.getString(31).toUpperCase().equals("FOREGROUND") );
            ashRow.setSession_waiting( rs.getString(32).toUpperCase().equals("WAITING") );;
            ashRow.setWait_class_id(rs.getLong(33));
            if (ashRow.isSession_waiting()) {
                // Waiting samples translate event_id through the map built by getSystemEvents;
                // other samples get the CPU key 999999.
                if (db.getEventIdToeventMap().containsKey(rs.getLong(16))) {
                    ashRow.setEvent_id(db.getEventIdToeventMap().get(rs.getLong(16)));
                }
            } else {
                ashRow.setEvent_id(999999);
            }
            if (db.getDbVersion() >= 11100) {
                ashRow.setPlsql_entry_object_id(rs.getLong(37));
                ashRow.setPlsql_entry_subprogram_id(rs.getLong(38));
                ashRow.setSql_plan_line_id(rs.getInt(34));
                // blocking_inst_id is read as a byte.
                ashRow.setBlocking_inst_id(rs.getByte(35));
            }
            final StructAshHashmap structAshHashmap = new StructAshHashmap();
            if (db.getDbVersion() >= 11200) {
                ashRow.setPga_allocated(rs.getInt(41));
                ashRow.setTemp_space_allocated(rs.getInt(42));
                structAshHashmap.setMachine(rs.getString(44));
            }
            structAshHashmap.setProgram(rs.getString(26));
            structAshHashmap.setModule(rs.getString(27));
            structAshHashmap.setAction(rs.getString(28));
            structAshHashmap.setClientIdentifier(rs.getString(29));
            // The combination is keyed by its hashCode in the shared map; an existing key keeps
            // its first entry, and the session row stores only the key.
            final int keyMap = structAshHashmap.hashCode();
            sessionInfoRow.setKeyMapId(keyMap);
            final HashMap<Integer, StructAshHashmap> map = db.getStringMap();
            if (!map.containsKey(keyMap)) {
                map.put(keyMap, structAshHashmap);
            }
            ashList.add(ashRow);
            if (ashMaxtime.getTime() < ashRow.getSample_time().getTime()) {
                ashMaxtime.setTime(ashRow.getSample_time().getTime());
            }
            // Once the list passes the configured maximum, the cursor and statement are closed and
            // an SQLException reports the overload; the rows loaded so far are not returned.
            if (ashList.size() > nbMaxLines) {
                ashList = null;
                rs.close();
                pst.close();
                throw new SQLException("Too Much datas to load in memory ! \n" +
                        "Please, reduce the interval to get less datas.");
            }
        }
        rs.close();
        pst.close();
        rs=null;
        pst=null;
        if (log.isDebugEnabled()) {
            log.debug("ASH-AWR Refreshed - ASHList Size = " + ashList.size());
        }
        return ashList;
    }

    /** Custom (user-defined) ASH table */
    public static AshList getAshDatasFromCustomAsh(
            final Connection con,
            final StructDb db,
            final int inst_id,
            final int dbVersion,
            final Timestamp ashBeginTime,
            final Timestamp ashEndTime,
            final Timestamp AshMaxtime
    ) throws SQLException {
        // Reads the custom ASH table within the time window. All 36 columns are always selected;
        // dbVersion only decides which of them are read.
        AshList ashList = new AshList();
        final int nbMaxLines = Utilities.getMaxAShRows();
        final StringBuilder sql = new StringBuilder();
        // Columns picked out of the custom ASH table
        sql.append( "select " );
        sql.append("inst_id,");
        sql.append("sample_id,");
        sql.append("sample_time,");
        sql.append("session_id,");
        sql.append("session_serial#,");
        sql.append("user_id,");
        sql.append("sql_id,");
        sql.append("sql_child_number,");
        sql.append("sql_plan_hash_value,");
        sql.append("sql_opcode,");
        sql.append("blocking_session,");
        sql.append("blocking_session_status,");
        sql.append("event#,");
        sql.append("xid,");
        sql.append("p1,");
        sql.append("p2,");
        sql.append("p3,");
        sql.append("wait_time,");
        sql.append("time_waited,");
        sql.append("current_obj#,");
        sql.append("current_file#,");
        sql.append("current_block#,");
        sql.append("program,");
        sql.append("module,");
        sql.append("action,");
        sql.append("client_id,");
        sql.append("service_hash,");
        sql.append("session_type,");
        sql.append("session_state,");
        sql.append("wait_class_id");
        sql.append(",blocking_inst_id");
        sql.append(",plsql_entry_object_id");
        sql.append(",plsql_entry_subprogram_id");
        sql.append(",plsql_object_id");
        sql.append(",plsql_subprogram_id");
        sql.append(",machine");
        // Owner and table name come from StructDb and are appended as raw text.
        sql.append(" from ").append(db.getCustomAshTableOwner()).append(".")
                .append( db.getCustomAshTableName() );
        sql.append(" where sample_time >= ? and sample_time <= ?");
        OraclePreparedStatement pst = ( OraclePreparedStatement )
                con.prepareStatement( Utilities.replaceSQL( sql.toString(), inst_id ) );
        pst.setTimestamp(1, ashBeginTime);
        pst.setTimestamp(2, ashEndTime);
        final Logger log = Logger.getLogger("com.syvafen.lighty.ash");
        if ( log.isDebugEnabled() ) {
            final DateFormat dateFormat = DateFormat.getDateTimeInstance();
            log.debug("Parameters used to select from Custom ASH : (minDate=" + dateFormat.format( new Date( ashBeginTime.getTime() ) )
                    + ") MaxDate=" + dateFormat.format( new Date( ashEndTime.getTime() ) ) );
        }
        pst.execute();
        OracleResultSet rs = (OracleResultSet) pst.getResultSet();
        while (rs.next()) {
            final AshRow ashRow = new AshRow();
            ashRow.setFromAshBuffer(false);
            final AshSessionInfoRow sessionInfoRow = new AshSessionInfoRow( db.getStringMap() );
            sessionInfoRow.setInstId( rs.getInt(1) );
            ashRow.setSample_time( rs.getTimestamp(3) );
            sessionInfoRow.setSid( rs.getInt(4) );
            sessionInfoRow.setSerial( rs.getInt(5) );
            sessionInfoRow.setUserId(rs.getInt(6));
            sessionInfoRow.setServiceHash(rs.getLong(27));
            ashRow.setAshSessionInfoRow(sessionInfoRow);
            final SqlId sqlId = new SqlId();
            if (rs.getString(7) != null) { sqlId.setSqlId(rs.getString(7)); }
            sqlId.setChildNumber(rs.getInt(8));
            sqlId.setSqlPlanHashValue(rs.getLong(9));
            sqlId.setSqlOpCode(rs.getInt(10));
            ashRow.setSqlId(sqlId);
            ashRow.setP1( rs.getDouble(15) );
            ashRow.setP2( rs.getDouble(16) );
            ashRow.setP3( rs.getDouble(17) );
            ashRow.setWait_time( rs.getLong(18) );
            ashRow.setTime_waited( rs.getDouble(19) );
            ashRow.setCurrentObj( rs.getInt(20) );
            ashRow.setForegroundSession( rs.getString(28).toUpperCase().equals("FOREGROUND") );
            ashRow.setSession_waiting( rs.getString(29).toUpperCase().equals("WAITING") );
            ashRow.setWait_class_id( rs.getLong(30) );
            if ( ashRow.isSession_waiting() ) {
                // Waiting samples take event# directly from column 13; other samples get the CPU
                // key 999999.
                ashRow.setEvent_id( rs.getInt(13) );
            }
            else { ashRow.setEvent_id( 999999 ); }
            if ( dbVersion >= 11100 ) {
                ashRow.setPlsql_entry_object_id( rs.getLong(32) );
                ashRow.setPlsql_entry_subprogram_id( rs.getLong(33) );
                // In this select list, blocking instance is at column 31, the PL/SQL entry ids at
                // 32 and 33, and machine at 36.
                ashRow.setBlocking_inst_id(rs.getByte(31));
            }
            final StructAshHashmap structAshHashmap = new StructAshHashmap();
            if ( dbVersion >= 11200) {
                structAshHashmap.setMachine( rs.getString(36) );
            }
            structAshHashmap.setProgram( rs.getString(23) );
            structAshHashmap.setModule(rs.getString(24));
            structAshHashmap.setAction(rs.getString(25));
            structAshHashmap.setClientIdentifier(rs.getString(26));
            final int keyMap = structAshHashmap.hashCode();
            sessionInfoRow.setKeyMapId(keyMap);
            final HashMap<Integer, StructAshHashmap> map = db.getStringMap();
            if (!map.containsKey(keyMap)) {
                map.put(keyMap, structAshHashmap);
            }
            ashList.add(ashRow);
            // AshMaxtime is moved forward in place to the latest sample time.
            if (AshMaxtime.getTime()<ashRow.getSample_time().getTime()) {
                AshMaxtime.setTime(ashRow.getSample_time().getTime());
            }
            if (ashList.size() > nbMaxLines) {
                ashList = null;
                rs.close();
                pst.close();
                throw new SQLException("Too Much datas to load in memory ! \n"+
                        "Please reduce the interval to get less datas.");
            }
        }
        rs.close();
        pst.close();
        rs=null;
        pst=null;
        return ashList;
    }

    /**
     * Datas from Gv$Ash
     * @return AshList
     * @throws SQLException
     */
    public static AshList getAshDatas(
            final Connection con ,
            final StructDb db ,
            final int inst_id ,
            final int dbVersion ,
            final Timestamp ashBeginTime,
            final Timestamp ashEndTime ,
            final Timestamp AshMaxtime
    ) throws SQLException {
        // Reads gv$active_session_history for the instance and window, with the same row mapping,
        // shared string map and row limit as the AWR reader, but taking event# directly.
        AshList ashList = new AshList();
        final StringBuilder sql = new StringBuilder();
        final int nbMaxLines = Utilities.getMaxAShRows();
        sql.append(
                "select inst_id,"+ //1
                        "sample_id,"+
                        "sample_time,"+
                        "session_id,"+
                        "session_serial#,"+
                        "user_id,"+
                        "sql_id,"+
                        "sql_child_number,"+
                        "sql_plan_hash_value,"+
                        "sql_opcode,"+
                        "qc_session_id,"+
                        "qc_instance_id,"+
                        "blocking_session,"+
                        "blocking_session_status,"+
                        "blocking_session_serial#,"+
                        "event#," +
                        "xid," +
                        "p1," +
                        "p2," +
                        "p3," +
                        "wait_time," +
                        "time_waited," +
                        "current_obj#," +
                        "current_file#," +
                        "current_block#," +
                        "program," +
                        "module," +
                        "action," +
                        "client_id," +
                        "service_hash," +
                        "session_type," +
                        "session_state," +
                        "wait_class_id"
        );
        // The optional columns are selected from 11101 and from 11201; for example, 11204 selects
        // both blocks, 44 columns in all.
        if (dbVersion >=11101) {
            sql.append(
                    "," +
                            "sql_plan_line_id," +
                            "blocking_inst_id," +
                            "blocking_hangchain_info," +
                            "plsql_entry_object_id," +
                            "plsql_entry_subprogram_id," +
                            "plsql_object_id," +
                            "plsql_subprogram_id"
            );
        }
        if (dbVersion >=11201) {
            sql.append(
                    "," +
                            "pga_allocated/1024/1024," +
                            "temp_space_allocated/1024/1024," +
                            "consumer_group_id,"+
                            "machine");
        }
        sql.append(
                " from gv$active_session_history" +
                        " where inst_id = userenv('instance') " +
                        " and sample_time >= ? and sample_time <= ?"
        );
        OraclePreparedStatement pst = ( OraclePreparedStatement )
                con.prepareStatement(Utilities.replaceSQL(sql.toString(),inst_id)
                );
        pst.setTimestamp(1, ashBeginTime);
        pst.setTimestamp(2, ashEndTime);
        final Logger log = Logger.getLogger("com.syvafen.lighty.ash");
        if ( log.isDebugEnabled() ) {
            final DateFormat dateFormat = DateFormat.getDateTimeInstance();
            log.debug("Parameters used to select from ASH : (minDate=" + dateFormat.format( new Date( ashBeginTime.getTime() ) ) +
                    ") MaxDate=" + dateFormat.format( new Date( ashEndTime.getTime() ) ) );
        }
        pst.execute();
        OracleResultSet rs = (OracleResultSet) pst.getResultSet();
        while ( rs.next() ) {
            final AshRow ashRow = new AshRow();
            final AshSessionInfoRow sessionInfoRow = new AshSessionInfoRow( db.getStringMap() );
            sessionInfoRow.setInstId( rs.getInt(1) );
            sessionInfoRow.setSid( rs.getInt(4) );
            sessionInfoRow.setSerial( rs.getInt(5) );
            sessionInfoRow.setServiceHash(rs.getLong(30));
            sessionInfoRow.setUserId(rs.getInt(6));
            ashRow.setAshSessionInfoRow(sessionInfoRow);

            final SqlId sqlId = new SqlId();
            if (rs.getString(7) != null) { sqlId.setSqlId(rs.getString(7)); }
            sqlId.setChildNumber(rs.getInt(8));
            sqlId.setSqlPlanHashValue(rs.getLong(9));
            sqlId.setSqlOpCode(rs.getInt(10));
            ashRow.setSqlId(sqlId);

            ashRow.setSample_time( rs.getTimestamp(3) );
            ashRow.setQc_session_id( rs.getInt(11) );
            ashRow.setQc_instance_id( rs.getInt(12) );
            ashRow.setBlocking_session( rs.getInt(13) );
            ashRow.setBlocking_session_serial( rs.getInt(15) );
            ashRow.setP1(rs.getDouble(18));
            ashRow.setP2(rs.getDouble(19));
            ashRow.setP3(rs.getDouble(20));
            ashRow.setWait_time(rs.getLong(21));
            ashRow.setTime_waited(rs.getDouble(22));
            ashRow.setCurrentObj(rs.getInt(23));
            ashRow.setForegroundSession( rs.getString(31).toUpperCase().equals("FOREGROUND") );
            ashRow.setSession_waiting( rs.getString(32).toUpperCase().equals("WAITING") );;
            ashRow.setWait_class_id(rs.getLong(33));
            if (ashRow.isSession_waiting()) {
                // event# is used as is for waiting samples; other samples get 999999.
                ashRow.setEvent_id( rs.getInt(16) );
            }
            else {
                ashRow.setEvent_id(999999);
            }
            if (dbVersion >= 11100) {
                ashRow.setPlsql_entry_object_id(rs.getLong(37));
                ashRow.setPlsql_entry_subprogram_id(rs.getLong(38));
                ashRow.setSql_plan_line_id(rs.getInt(34));
                ashRow.setBlocking_inst_id(rs.getByte(35));
            }

            final StructAshHashmap structAshHashmap = new StructAshHashmap();
            if (dbVersion >= 11200) {
                ashRow.setPga_allocated(rs.getInt(41));
                ashRow.setTemp_space_allocated(rs.getInt(42));
                structAshHashmap.setMachine(rs.getString(44));
            }
            structAshHashmap.setProgram(rs.getString(26));
            structAshHashmap.setModule(rs.getString(27));
            structAshHashmap.setAction(rs.getString(28));
            structAshHashmap.setClientIdentifier(rs.getString(29));
            final int keyMap = structAshHashmap.hashCode();
            sessionInfoRow.setKeyMapId(keyMap);
            final HashMap<Integer, StructAshHashmap> map = db.getStringMap();
            if(!map.containsKey(keyMap)) {
                map.put(keyMap, structAshHashmap);
            }
            ashList.add(ashRow);
            if (AshMaxtime.getTime() < ashRow.getSample_time().getTime()) {
                AshMaxtime.setTime(ashRow.getSample_time().getTime());
            }
            if (ashList.size()>nbMaxLines) {
                ashList=null;
                rs.close();
                pst.close();
                throw new SQLException("Too Much datas to load in memory ! \n"+
                        "Please reduce the interval to get less datas\n"+
                        " or increase the memory used by Ligthy in the options window");
            }
        }
        rs.close(); pst.close();
        rs = null;
        pst = null;
        return ashList;
    }

	// ============================================================
	//                  ASH Refresh - Session
	// ============================================================

	/**
	 * Select datas of one session from the ASH buffer (or a custom ASH table)
	 *
	 * @param con
	 * @param db
	 * @return ASH rows
	 * @throws SQLException
	 */
	public static AshList getAshDatasForSession(Connection con,int inst_id,int dbVersion,
												 Timestamp ashBeginTime,Timestamp ashEndTime, Timestamp AshMaxtime,int sid,int serial, boolean connected, int origin,boolean readFromCustomAshTable,StructDb db) throws SQLException {
		// Reads a reduced ASH row set for one session: sample time, sql id, plan hash, opcode,
		// wait class and state. The session info object is left empty.
		AshList ashList = new AshList();
		StringBuilder  sql =new StringBuilder(); 

		
		sql.append("select sample_time,sql_id,sql_plan_hash_value,sql_opcode,wait_class_id,session_state");

		// 	Is there a custom ASH table to read, or do we use the gv$ views ?

		// TODO: there is no check there to ensure all columns not Null exist in this ASH table
		if (readFromCustomAshTable) {
			sql.append(" from ").append(db.getCustomAshTableOwner())
			.append(".").append(db.getCustomAshTableName());
		} else {
			sql.append(" from gv$active_session_history "); 
		}

		sql.append(" where session_id = ?  and sample_time >= ? and sample_time <= ? ");


		// When connected is true or origin is 8, instance and serial are filtered as well;
		// otherwise the session id alone selects samples, from any instance.
		if (connected||origin==8) {
			sql.append("and inst_id = ? ");
			sql.append("and session_serial# = ?");
		}

		// The text is not passed through Utilities.replaceSQL; the binds are sid, start and end,
		// plus instance and serial when the extra filter is present.
		OraclePreparedStatement pst = (OraclePreparedStatement)con.prepareStatement(sql.toString());
		pst.setInt(1, sid);
		pst.setTimestamp(2, ashBeginTime);
		pst.setTimestamp(3, ashEndTime);

		if (connected||origin==8) {
			pst.setInt(4,inst_id);
			pst.setInt(5, serial);
		}


		Logger log=Logger.getLogger("com.syvafen.lighty.session");
		if (log.isDebugEnabled()) {
			DateFormat dateFormat= DateFormat.getDateTimeInstance ();

			log.debug("Parameters used to select from ASH : (minDate="+ dateFormat.format(new Date(ashBeginTime.getTime()))+") MaxDate="+ dateFormat.format(new Date(ashEndTime.getTime())));

		}

		pst.execute();
		OracleResultSet rs = (OracleResultSet)pst.getResultSet();
		while (rs.next()) {
			AshRow ashRow = new  AshRow();
			// Rows from the custom table are marked as not coming from the ASH buffer; rows from
			// the gv$ view keep AshRow's default.
			if (readFromCustomAshTable) {ashRow.setFromAshBuffer(false);}

			AshSessionInfoRow sessionInfoRow = new AshSessionInfoRow();

			ashRow.setAshSessionInfoRow(sessionInfoRow);

			SqlId sqlId = new SqlId();
			if (rs.getString(2)!=null) {
				sqlId.setSqlId(rs.getString(2));
			} 

			sqlId.setSqlPlanHashValue(rs.getLong(3));   
			sqlId.setSqlOpCode(rs.getInt(4));

			ashRow.setSqlId(sqlId);
			ashRow.setSample_time(rs.getTimestamp(1));

			ashRow.setSession_waiting(rs.getString(6).toUpperCase().equals("WAITING"));
			ashRow.setWait_class_id(rs.getLong(5));
			ashList.add(ashRow); 

			if (AshMaxtime.getTime()<ashRow.getSample_time().getTime()) {AshMaxtime.setTime(ashRow.getSample_time().getTime()); }

		}
		rs.close();
		pst.close();
		rs = null;
		pst = null;
		return ashList;
	}
  
	// ============================================================
	//                  ASH Refresh - SQL
	// ============================================================

	/**
	 * Select datas from ASH Buffer 
	 *
	 * @param con
	 * @param db
	 * @param sqlId SQL UID
	 * @param ashBeginTime 
	 * @param ashEndTime 
	 * @return ASH rows
	 * @throws SQLException
	 */
	public static AshList getAshDatasForSql(Connection con, int inst_id, int dbVersion,
											 Timestamp ashBeginTime, Timestamp ashEndTime,Timestamp AshMaxtime,String sqlId , Integer childNumber, int method, boolean readFromCustomAshTable, StructDb db) throws SQLException {
		// Reads the ASH samples of one sql id for the instance and window, optionally limited to
		// one child (method 1), from the custom table or the gv$ view; the sql id stored in each
		// row is the argument.
		AshList ashList = new AshList();
		StringBuilder  sql =new StringBuilder(); 

		sql.append("select inst_id,sample_time,session_id,session_serial#,user_id,program,service_hash,sql_child_number,sql_plan_hash_value,wait_class_id,session_state");
		// machine is selected from 11201 on and read from column 12.
		if (dbVersion>=11201) { sql.append(",machine"); }


		// Is there a custom ASH table to read, or do we use the gv$ views ?

		// TODO: there is no check there to ensure all columns not Null exist in this ASH table
		if (readFromCustomAshTable) {
			sql.append(" from ").append(db.getCustomAshTableOwner())
			.append(".").append(db.getCustomAshTableName());
		} else {
			sql.append(" from gv$active_session_history "); 
		}


		sql.append(" where inst_id = userenv('instance')  and sample_time >= ? and sample_time <= ? and sql_id = ?");
		// method 1 adds the child filter; childNumber is then unboxed and must be non-null.
		if (method==1) {
			sql.append(" and sql_child_number= ?");

		}

		OraclePreparedStatement pst = (OraclePreparedStatement)con.prepareStatement(Utilities.replaceSQL(sql.toString(),inst_id));
		pst.setTimestamp(1,ashBeginTime );
		pst.setTimestamp(2, ashEndTime);
		pst.setString(3,sqlId );
		if (method==1) {
			pst.setInt(4, childNumber);
		}

		Logger log=Logger.getLogger("com.syvafen.lighty.docksql");
		if (log.isDebugEnabled()) {
			DateFormat dateFormat= DateFormat.getDateTimeInstance ();

			log.debug("Parameters used to select from ASH : (minDate="+ dateFormat.format(new Date(ashBeginTime.getTime()))+") MaxDate="+ dateFormat.format(new Date(ashEndTime.getTime())));

		}

		pst.execute();
		OracleResultSet rs = (OracleResultSet)pst.getResultSet();
		while (rs.next()) {
			AshRow ashRow = new  AshRow();
			if (readFromCustomAshTable) {ashRow.setFromAshBuffer(false);}


			AshSessionInfoRow sessionInfoRow = new AshSessionInfoRow();
			
			sessionInfoRow.setInstId(rs.getInt(1));
			sessionInfoRow.setSid(rs.getInt(3));
			sessionInfoRow.setSerial(rs.getInt(4));
			sessionInfoRow.setUserId(rs.getInt(5));
			sessionInfoRow.setProgram(rs.getString(6));
			sessionInfoRow.setServiceHash(rs.getLong(7));

			if (dbVersion>=11201) {
				sessionInfoRow.setMachine(rs.getString(12));
			}

			ashRow.setAshSessionInfoRow(sessionInfoRow);

			SqlId ashSqlId = new SqlId();
			ashSqlId.setSqlId(sqlId);
			ashSqlId.setSqlPlanHashValue(rs.getLong(9));  
			ashSqlId.setChildNumber(rs.getInt(8));

			ashRow.setSqlId(ashSqlId);   
			ashRow.setSample_time(rs.getTimestamp(2));

			ashRow.setSession_waiting(rs.getString(11).toUpperCase().equals("WAITING"));
			ashRow.setWait_class_id(rs.getLong(10));
			ashList.add(ashRow); 
			if (AshMaxtime.getTime()<ashRow.getSample_time().getTime()) {AshMaxtime.setTime(ashRow.getSample_time().getTime()); }
		}
		rs.close();
		pst.close();
		rs = null;
		pst = null;
		return ashList;
	}
	
	/**
	 * Get ASH datas from AWR for this SQL
	 *
	 * @param con
	 * @param inst_id 
	 * @param structDb 
	 * @param ashBeginTime 
	 * @param ashEndTime 
	 * @param AshMaxtime 
	 * @param sqlId
	 * @param child_number 
	 * @param method 
	 * @return
	 * @throws SQLException
	 */
	public static AshList getAshDatasFromAwrForSql(Connection con, int inst_id, StructDb structDb,  Timestamp ashBeginTime, Timestamp ashEndTime,
			Timestamp AshMaxtime, String sqlId, Integer child_number, int method) throws SQLException 
	{
		
		// AWR variant for one sql id: resolves a snapshot range for inst_id from structDb's list,
		// then reads the history samples.
		AshList ashList = new AshList();
		StringBuilder  sql =new StringBuilder(); 

		sql.append("select instance_number,sample_time,session_id,session_serial#,user_id,program,service_hash,sql_child_number,sql_plan_hash_value,wait_class_id,session_state ");
		if (structDb.getDbVersion()>=11201) { sql.append(",machine"); }


		// Binds: dbid, sql id, min and max snap, start and end, plus the child number when method
		// is 1.
		sql.append(" from dba_hist_active_sess_history where dbid = ? and instance_number=userenv('instance') and sql_id =?  and snap_id between ? and ? "+
				" and sample_time >= ? and sample_time <= ?");

		if (method==1) {
			sql.append(" and sql_child_number= ?");
		}
		
		
		// Min_snap_id for this instance
		
		AwrSnapshotList list = structDb.getAwrSnapshotList();
		int minSnapId = 0;
		int maxSnapId = 0;
		boolean foundMinSnapId=false;
		// Find the snapshots covering the begin and end times; otherwise fall back to the list's min or max snap id
		for (AwrSnapshotRow row : list) {
			// Snapshots are matched on inst_id alone here, with no 999 alternative.
			if (minSnapId==0) {
				if (row.getInstanceNumber()==inst_id) {
					if (row.getBeginIntervalTime().getTime()<=ashBeginTime.getTime()&row.getEndIntervalTime().getTime()>=ashBeginTime.getTime() ) { 
						minSnapId = row.getSnapId();
					}    
					if (row.getBeginIntervalTime().getTime()>=ashBeginTime.getTime()) {
						foundMinSnapId=true;
					}
				}
			}

			if (maxSnapId==0) {
				if (row.getInstanceNumber()==inst_id ) {
					if (row.getBeginIntervalTime().getTime()<=ashBeginTime.getTime()&row.getEndIntervalTime().getTime()>=ashEndTime.getTime()) {
						maxSnapId = row.getSnapId();
					}
				}              
			}
		} 
		if (minSnapId==0) {
			if  (foundMinSnapId) {
				minSnapId = list.getMinSnapId(inst_id);
			} else {
				minSnapId = list.getMaxSnapId(inst_id);
			}
		}      
		// Without a covering snapshot, the upper bound falls back to the list maximum for inst_id,
		// then is raised by one.
		if (maxSnapId==0) { maxSnapId = list.getMaxSnapId(inst_id);}

		maxSnapId=maxSnapId+1;
		
		Logger log=Logger.getLogger("com.syvafen.lighty.docksql");
		if (log.isDebugEnabled()) {
			log.debug("Parameters used to select from ASH-AWR : (minSnapid=" + minSnapId + ") MaxSnapId=" + maxSnapId);
			DateFormat dateFormat= DateFormat.getDateTimeInstance ();

			log.debug("Parameters used to select from ASH-AWR : (minDate="+ dateFormat.format(new Date(ashBeginTime.getTime()))+") MaxDate="+ dateFormat.format(new Date(ashEndTime.getTime())));

		}

		
		// Launch query on AWR
		OraclePreparedStatement pst = (OraclePreparedStatement)con.prepareStatement(Utilities.replaceSQLForAWR(sql.toString(),inst_id));
		
		pst.setLong(1, structDb.getDbId()); 
		pst.setString(2,sqlId);
		pst.setInt(3,minSnapId);
		pst.setInt(4,maxSnapId);
		pst.setTimestamp(5,ashBeginTime);
		pst.setTimestamp(6, ashEndTime);

		if (method==1) {
			pst.setInt(7,child_number);
		}
		pst.execute();
		OracleResultSet rs = (OracleResultSet)pst.getResultSet();
		while (rs.next()) {
			AshRow ashRow = new  AshRow();

			AshSessionInfoRow sessionInfoRow = new AshSessionInfoRow();

			sessionInfoRow.setInstId(rs.getInt(1));
			sessionInfoRow.setSid(rs.getInt(3));
			sessionInfoRow.setSerial(rs.getInt(4));
			sessionInfoRow.setUserId(rs.getInt(5));
			sessionInfoRow.setProgram(rs.getString(6));
			sessionInfoRow.setServiceHash(rs.getLong(7));


			if (structDb.getDbVersion()>=11201) {
				sessionInfoRow.setMachine(rs.getString(12));
			}
			
			ashRow.setAshSessionInfoRow(sessionInfoRow);

			SqlId ashSqlId = new SqlId();
			ashSqlId.setSqlId(sqlId);

			ashSqlId.setSqlPlanHashValue(rs.getLong(9));  
			ashSqlId.setChildNumber(rs.getInt(8));

			ashRow.setSqlId(ashSqlId);   
			ashRow.setSample_time(rs.getTimestamp(2));

			ashRow.setSession_waiting(rs.getString(11).toUpperCase().equals("WAITING"));
			ashRow.setWait_class_id(rs.getLong(10));
			ashList.add(ashRow); 
			if (AshMaxtime.getTime()<ashRow.getSample_time().getTime()) {AshMaxtime.setTime(ashRow.getSample_time().getTime()); }
		}
		rs.close();
		pst.close();
		rs = null;
		pst = null;
       
		if (log.isDebugEnabled()) { log.debug("ASH-AWR Refreshed - ASHList Size = " + ashList.size());
		}
		return ashList;
	}
  

	 /**
 	  * Select datas of one session from the AWR history
 	  *
 	  * @param con
 	  * @param structDb
 	  * @return ASH rows
 	  * @throws SQLException
 	  */
 	 public static AshList getAshDatasFromAwrForSession(Connection con,int inst_id,StructDb structDb,
 											 Timestamp ashBeginTime,Timestamp ashEndTime, Timestamp AshMaxtime,int sid,int serial,boolean connected,int origin) throws SQLException {
 		// AWR variant for one session: the same reduced columns as getAshDatasForSession, with the
 		// snapshot range resolved as in the SQL variant.
 		AshList ashList = new AshList();
 		StringBuilder  sql =new StringBuilder(); 

 		
 		sql.append("select sample_time,sql_id,sql_plan_hash_value,sql_opcode,wait_class_id,session_state");
 
 		sql.append(" from dba_hist_active_sess_history where dbid = ? and session_id =?  and snap_id between ? and ? "+
 				" and sample_time >= ? and sample_time <= ? ");
 		
 		
 		// When not connected and origin is not 8, inst_id is replaced by the current instance only
 		// to pick snapshots, and the query has no instance or serial filter.
 		if (!(connected||origin==8)) { 
 			inst_id=structDb.getCurrentInstId();
 		} else {
 			// Otherwise, instance and serial become binds 7 and 8.
 			sql.append("and instance_number=? ");
 			sql.append("and session_serial#=? ");
 		}
		
 		
 		// Min_snap_id for this instance
 		
 		AwrSnapshotList list = structDb.getAwrSnapshotList();
 		int minSnapId = 0;
 		int maxSnapId = 0;

 		boolean foundMinSnapId=false;
 		
 		// Find the snapshots covering the begin and end times; otherwise fall back to the list's min or max snap id
 		for (AwrSnapshotRow row : list) {
 			if (minSnapId==0) {
 				if (row.getInstanceNumber()==inst_id) {
 					if (row.getBeginIntervalTime().getTime()<=ashBeginTime.getTime()&row.getEndIntervalTime().getTime()>=ashBeginTime.getTime() ) { 
 						minSnapId = row.getSnapId();
 					}    
 					if (row.getBeginIntervalTime().getTime()>=ashBeginTime.getTime()) {
 						foundMinSnapId=true;
 					}
 				}
 			}

 			if (maxSnapId==0) {
 				if (row.getInstanceNumber()==inst_id ) {
 					if (row.getBeginIntervalTime().getTime()<=ashBeginTime.getTime()&row.getEndIntervalTime().getTime()>=ashEndTime.getTime()) {
 						maxSnapId = row.getSnapId();
 					}
 				}              
 			}
 		} 
 		if (minSnapId==0) {
 			if  (foundMinSnapId) {
 				minSnapId = list.getMinSnapId(inst_id);
 			} else {
 				minSnapId = list.getMaxSnapId(inst_id);
 			}
 		}      
 		if (maxSnapId==0) { maxSnapId = list.getMaxSnapId(inst_id);}

 		maxSnapId=maxSnapId+1;

 		
 		Logger log=Logger.getLogger("com.syvafen.lighty.session");
 		if (log.isDebugEnabled()) {
 			log.debug("Parameters used to select from ASH-AWR : (minSnapid=" + minSnapId + ") MaxSnapId=" + maxSnapId);
 			DateFormat dateFormat= DateFormat.getDateTimeInstance ();

 			log.debug("Parameters used to select from ASH-AWR : (minDate="+ dateFormat.format(new Date(ashBeginTime.getTime()))+") MaxDate="+ dateFormat.format(new Date(ashEndTime.getTime())));

 		}

 		
 		// Launch query on AWR
 		OraclePreparedStatement pst = (OraclePreparedStatement)con.prepareStatement(sql.toString());

 		pst.setLong(1, structDb.getDbId()); 
 		pst.setInt(2,sid);
 		pst.setInt(3,minSnapId);
 		pst.setInt(4,maxSnapId);
 		pst.setTimestamp(5,ashBeginTime);
 		pst.setTimestamp(6, ashEndTime);
 		
 		
 		if (connected||origin==8) {
 			pst.setInt(7,inst_id);
 			pst.setInt(8, serial);
 		}
 		pst.execute();
 		OracleResultSet rs = (OracleResultSet)pst.getResultSet();
 		while (rs.next()) {
 			// Each row flags the list as AWR data and marks itself as not coming from the ASH
 			// buffer.
 			ashList.setRowsFromAwr(true);

 			AshRow ashRow = new  AshRow();
 			ashRow.setFromAshBuffer(false);

 			AshSessionInfoRow sessionInfoRow = new AshSessionInfoRow();

 			ashRow.setAshSessionInfoRow(sessionInfoRow);

 			SqlId sqlId = new SqlId();
 			if (rs.getString(2)!=null) {
 				sqlId.setSqlId(rs.getString(2));
 			} 

 			sqlId.setSqlPlanHashValue(rs.getLong(3));   
 			sqlId.setSqlOpCode(rs.getInt(4));

 			ashRow.setSqlId(sqlId);
 			ashRow.setSample_time(rs.getTimestamp(1));

 			ashRow.setSession_waiting(rs.getString(6).toUpperCase().equals("WAITING"));
 			ashRow.setWait_class_id(rs.getLong(5));

 			if (AshMaxtime.getTime()<ashRow.getSample_time().getTime()) {AshMaxtime.setTime(ashRow.getSample_time().getTime()); }

 			ashList.add(ashRow); 
 		}
 		

 		rs.close();
 		pst.close();
 		rs = null;
 		pst = null;
 		if (log.isDebugEnabled()) { log.debug("ASH-AWR Refreshed - ASHList Size = " + ashList.size());

 		}
 		return ashList;
 		
 	 }
 	 
 	 /**
 	  * Tells whether the ASH buffer of the instance holds samples back to the given begin time.
 	  * @param con
 	  * @param inst_id
 	  * @param ashBeginTime
 	  * @return
 	  */
 	 public static boolean isAllDatasOnAshCache(Connection con,int inst_id,Timestamp ashBeginTime) throws SQLException  {
 		 // True when the instance's ASH buffer reaches back to ashBeginTime, meaning its oldest
 		 // sample is no later than that time. With no samples there is no row, and the answer
 		 // stays true.
 		 boolean allDatasOnAshCache=true;
 		 StringBuilder  sql =new StringBuilder();
 		 // Grouping by inst_id after filtering on one instance yields at most one row.
 		 sql.append("select min(sample_time) from gv$active_Session_history where inst_id=userenv('instance') group by inst_id");
 		OraclePreparedStatement pst = (OraclePreparedStatement)con.prepareStatement(Utilities.replaceSQL(sql.toString(),inst_id));

 		pst.execute();
 		OracleResultSet rs = (OracleResultSet)pst.getResultSet();
 		while (rs.next()) {
 			 Timestamp minTime = rs.getTimestamp(1);
 			 if (minTime.getTime()>ashBeginTime.getTime()) {
 				allDatasOnAshCache=false;
 			 }
 		}

 		 rs.close();
 		 pst.close();
 		 
 		 return(allDatasOnAshCache);
 	 }
 	 
}
