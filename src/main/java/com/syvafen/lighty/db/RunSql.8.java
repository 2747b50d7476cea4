package com.syvafen.lighty.db;
import com.syvafen.joracommon.swing.Table.Types.EventId;
import com.syvafen.joracommon.swing.Table.Types.SessionInfoRow;
import com.syvafen.joracommon.swing.Table.Types.SqlId;
import com.syvafen.joracommon.swing.Table.Types.SqlRespTime;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.awr.AwrSnapshotList;
import com.syvafen.lighty.db.awr.AwrSnapshotRow;
import com.syvafen.lighty.db.awr.AwrSqlStatsRow;
import com.syvafen.lighty.db.rows.ServiceList;
import com.syvafen.lighty.db.rows.ServiceRow;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;
import oracle.sql.DATE;

// Static query helpers that read AWR and Statspack statistics, services, database users
// and session information from the database.
public class RunSql {

    /**
     * Returns per-snapshot statistics for one sql_id from the Statspack tables. Statspack keeps
     * cumulative counters, so the query turns them into per-interval differences. Rows come back
     * ordered by snap_id and instance.
     */
    public static ArrayList<AwrSqlStatsRow> getStatspackSqlStats(Connection con,int instId, long dbId, String sqlId, Timestamp awrBeginTime, Timestamp awrEndTime) throws SQLException {
        ArrayList<AwrSqlStatsRow> sqlStatsRows=new ArrayList<AwrSqlStatsRow>();
        StringBuilder sb=new StringBuilder();
        // begin_time is the previous snapshot's snap_time for the same instance. The lag runs only
        // over snapshots already inside the window, so the first snapshot in the window gets a
        // NULL begin_time.
        sb.append("with snap_details as (select snap.snap_id,snap.instance_number,snap.dbid,snap_time end_time,lag(snap_time,1,null) over(partition by snap.instance_number order by snap.snap_id) begin_time");
        sb.append("        ,inst.startup_time from stats$snapshot snap, stats$database_instance inst");
        // Only snapshots taken under the instance's recorded startup_time are joined, so the
        // window follows a single startup of the instance.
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
        // A negative difference means the counter dropped since the previous capture, so the raw
        // cumulative value is used instead. For example, buffer_gets of 1000, 1500 and 200 give
        // differences of 1000, 500 and -1300, which are reported as 1000, 500 and 200.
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
        // The lag default of 0 makes the first captured row's difference equal its full cumulative
        // value. Each difference is taken against the previous snapshot in which this sql_id was
        // captured, which is not always the adjacent snapshot.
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
        // The appended fragments carry their own leading or trailing spaces. Adding a fragment
        // without one would merge two tokens in the SQL text.
        sb.append("             where sqls.sql_id = ? ");
        sb.append("             and sqls.dbid = snap.dbid");
        sb.append("             and sqls.instance_number=snap.instance_number");
        sb.append("             and sqls.snap_id=snap.snap_id )) ");
        // This drops the first snapshot of the window. Its full-value row is discarded, but the
        // differences above are computed before this filter, so it still serves as the baseline
        // for the next snapshot. With snapshots 10 to 14 in the window, rows are returned for 11
        // to 14.
        sb.append("where begin_time is not NULL");

        sb.append(" order by snap_id,instance_number");

        OraclePreparedStatement pst= (OraclePreparedStatement)con.prepareStatement(Utilities.replaceAwrSQL(sb.toString(), instId));
        pst.setLong(1,dbId);
        // snap_time is compared against Oracle DATE binds, which carry no fractional seconds. Both
        // bounds are inclusive.
        pst.setDATE(2,new DATE(awrBeginTime));
        pst.setDATE(3,new DATE(awrEndTime));
        pst.setString(4,sqlId);
        pst.execute();
        OracleResultSet rs= (OracleResultSet)pst.getResultSet();
        // All getters are positional. The select list is 1 snap_id, 2 instance_number, 3 sql_id, 4
        // startup_time, 5 begin_time, 6 end_time, 7 sql_profile, 8 version_count, 9 buffer_gets,
        // 10 executions, 11 fetches, 12 rows_processed, 13 parse_calls, 14 cpu_time, 15
        // elapsed_time, 16 disk_reads, 17 loads, 18 to 21 user_io, cluster, application and
        // concurrency wait times. Reordering the query means changing every index here.
        while (rs.next()) {
            AwrSqlStatsRow row=new AwrSqlStatsRow();
            DATE startupTime = rs.getDATE(4);
            DATE beginTime = rs.getDATE(5);
            DATE endTime = rs.getDATE(6);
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
     * Returns AWR statistics for one sql_id. dba_hist_sqlstat already stores per-interval *_delta
     * columns, so no lag arithmetic is needed, unlike the Statspack variant.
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
        // A snapshot is included only when its whole interval lies inside the window: it must
        // begin at or after awrBeginTime and end at or before awrEndTime.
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
        // These positions differ from the Statspack query. Here 6 and 7 are the optimizer
        // environment and plan hash values, and the delta columns run from 10 to 21.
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
            respTime.setUnit("Ms");
            row.setSqlRespTime(respTime);
            sqlStatsRows.add(row);
        }
        rs.close();
        pst.close();
        return sqlStatsRows;
    }
    /**
     * Lists every snapshot stored for dbId in snap_id order. Each row keeps its own
     * instance_number.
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
        ServiceList serviceList=new ServiceList();
        // The UNION merges historical and current services and removes pairs that appear in both.
        // A hash that maps to two different names still yields two rows.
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
     * Maps user_id to username. Users that are dropped are absent from dba_users, so lookups for
     * them return null.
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
     * Fills sessionInfoRow in place from gv$session and returns whether the session was found.
     * When no row matches, the row is left untouched. The query is limited to the current instance
     * and a sid, so only the first row is read.
     */
    public static boolean getSessionInfo(Connection con, int instId, SessionInfoRow sessionInfoRow, int dbVersion) throws SQLException {
        boolean found=false;
        StringBuilder sql=new StringBuilder("select INST_ID, SID, SERIAL#, AUDSID , PADDR, USERNAME , COMMAND, STATUS , SERVER , OSUSER , PROCESS, MACHINE, TERMINAL , PROGRAM, TYPE , SQL_ID , SQL_CHILD_NUMBER, MODULE , ACTION , CLIENT_INFO, ROW_WAIT_OBJ#, ROW_WAIT_FILE# , ROW_WAIT_BLOCK# , ROW_WAIT_ROW# , BLOCKING_SESSION, BLOCKING_INSTANCE, LOGON_TIME , LAST_CALL_ET , FAILOVER_TYPE, FAILOVER_METHOD, FAILED_OVER, RESOURCE_CONSUMER_GROUP, CLIENT_IDENTIFIER, EVENT, P1, P2, P3, WAIT_CLASS ");
        // Column 39 is a wait time in microseconds in both branches. On versions below 11100,
        // SECONDS_IN_WAIT is scaled by 1000000, so 3 seconds becomes 3000000.
        if(dbVersion<11100)
            sql.append(", SECONDS_IN_WAIT*1000000");
        else
            sql.append(", WAIT_TIME_MICRO");
        sql.append(", SERVICE_NAME , SQL_TRACE, SQL_TRACE_WAITS, SQL_TRACE_BINDS, STATE, P1TEXT, P2TEXT, P3TEXT, SERVER");
        // Columns 49 to 54 exist only from 11100 on. The reads guarded by the same test further
        // down must stay in step with this list.
        if(dbVersion>=11100) {
            sql.append(", SQL_EXEC_START ");
            sql.append(", SQL_EXEC_ID");
            sql.append(", PLSQL_ENTRY_OBJECT_ID");
            sql.append(", PLSQL_ENTRY_SUBPROGRAM_ID");
            sql.append(", PLSQL_OBJECT_ID");
            sql.append(", PLSQL_SUBPROGRAM_ID");
        }
        sql.append(" from gv$session where inst_id=userenv('instance') and sid =?");
        // A serial of zero or less matches any serial# for the sid. The bind at index 2 must use
        // the same condition as this append, or the parameter count will not match the SQL.
        if(sessionInfoRow.getSerial()>0)
            sql.append(" and serial# = ? ");
        OraclePreparedStatement pst = (OraclePreparedStatement) con.prepareStatement(Utilities.replaceSQL(sql.toString(),instId));
        pst.setInt(1, sessionInfoRow.getSid());
        if(sessionInfoRow.getSerial()>0)
            pst.setInt(2,sessionInfoRow.getSerial());
        pst.execute();
        OracleResultSet rs=(OracleResultSet) pst.getResultSet();

        // The SqlId and EventId objects taken from sessionInfoRow are filled in place rather than
        // replaced.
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
            SqlId sqlId=sessionInfoRow.getSqlId();
            sqlId.setSqlId(rs.getString(16));
            sqlId.setChildNumber(rs.getInt(17));
            sqlId.setSqlOpCode(rs.getInt(7));
            sessionInfoRow.setModule(rs.getString(18));
            sessionInfoRow.setAction(rs.getString(19));
            sessionInfoRow.setClientInfo(rs.getString(20));
            // JDBC getInt and getLong return 0 for SQL NULL. A session with no blocker or no row
            // wait therefore shows 0 in these fields.
            sessionInfoRow.setRowWaitObj(rs.getInt(21));
            sessionInfoRow.setRowWaitFile(rs.getInt(22));
            sessionInfoRow.setRowWaitBlock(rs.getInt(23));
            sessionInfoRow.setRowWaitRow(rs.getInt(24));
            sessionInfoRow.setBlockingSession(rs.getInt(25));
            sessionInfoRow.setBlockingInstance(rs.getInt(26));
            // When LOGON_TIME is NULL, the previous logon time on the row is kept as it was.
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
            sessionInfoRow.setWaitTime(rs.getNUMBER(39).doubleValue());
            sessionInfoRow.setServiceName(rs.getString(40));
            sessionInfoRow.setSqlTrace(rs.getString(41));
            sessionInfoRow.setSqlTraceWaits(rs.getString(42));
            sessionInfoRow.setSqlTraceBinds(rs.getString(43));
            // Only the exact state WAITING counts as waiting. Every other state string sets this
            // to false.
            sessionInfoRow.setWaiting(rs.getString(44).equals("WAITING")?true:false);
            sessionInfoRow.getEventId().setP1Text(rs.getString(45));
            sessionInfoRow.getEventId().setP2Text(rs.getString(46));
            sessionInfoRow.getEventId().setP3Text(rs.getString(47));
            // SERVER is selected twice, at 9 and 48. Position 48 feeds the connection type.
            sessionInfoRow.setConnectionType(rs.getString(48));
            if(dbVersion>=11100) {
                sqlId.setSqlExecId(rs.getInt(50));
                // SQL_EXEC_START is NULL when no SQL is executing. The exec start is then left
                // unchanged.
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

}
