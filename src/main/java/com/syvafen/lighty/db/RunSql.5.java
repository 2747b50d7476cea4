package com.syvafen.lighty.db;
import com.syvafen.joracommon.swing.Table.Types.SessionInfoRow;
import com.syvafen.joracommon.swing.Table.Types.SqlId;
import com.syvafen.joracommon.swing.Table.Types.SqlPlanRow;
import com.syvafen.joracommon.swing.Table.Types.SqlRespTime;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.rows.MonitoredSqlRow;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;
import oracle.sql.CLOB;
import oracle.sql.DATE;

/**
 * Static helpers that run Oracle queries and build reports
 * (SQL plan statistics, monitored SQL, ASH, AWR and ADDM exports).
 */
public class RunSql {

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




    public static ArrayList<MonitoredSqlRow> getMonitoredSqls(Connection con, int currentInstId) throws SQLException {
        ArrayList<MonitoredSqlRow> listSqls = new ArrayList<MonitoredSqlRow>();

        StringBuilder sb = new StringBuilder();
        sb.append("        select * from (select max(m.status) monitor_status,");
        sb.append("       (case when px_qcsid is null then m.sid else px_qcsid end) sid,");
        sb.append("        max((case when px_qcsid is null or px_qcsid=m.sid then m.inst_id else null end)) inst_id,");
        sb.append("        max((case when px_qcsid is null or px_qcsid=m.sid then m.session_serial# else null end)) serial#,");
        sb.append("        max((case when px_qcsid is null or px_qcsid=m.sid then m.sql_id else null end)) sql_id,");
        sb.append("        max(case when px_qcsid is null or px_qcsid=m.sid then (m.last_refresh_time-m.sql_exec_start)*24*60*60 else null end) duration,");
        sb.append("        max((case when (px_qcsid is null or px_qcsid=m.sid) and m.status <> 'EXECUTING' then m.last_refresh_time else null end)) Ended,");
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
            sessionInfoRow.setProgram(rs.getString(27));
            sessionInfoRow.setMachine(rs.getString(26));
            sessionInfoRow.setServiceName(rs.getString(25));
            sqlRow.setSessionInfoRow(sessionInfoRow);

            listSqls.add(sqlRow);
        }

        rs.close();
        pst.close();

        return listSqls;

    }


    public static int getInstIdFromAwr(Connection con, String instName) throws SQLException {
        int instId = 0;

        String sql = "select instance_number from (\n" +
                "select dbid,instance_number ,startup_time from dba_hist_database_instance\n"+
                "where dbid=(select dbid from v$database) and instance_name=?\n"+
                "order by startup_time desc)\n" +
                "where rownum < 2";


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

    public static String getExportedGlobalASH(Connection con, String instList, int seconds, Date endDate, int exportType) throws SQLException {
        StringBuilder str = new StringBuilder();

        Timestamp time = new Timestamp(endDate.getTime());
        DATE dtExecEnd = new DATE(time);

        long millis = endDate.getTime()-(seconds*1000);
        DATE dtExecStart = new DATE(new Timestamp(millis));



        // 9: global ASH text report, 10: global ASH HTML report
        switch (exportType) {

            case 9:
                str.append("select output from table(dbms_workload_repository.ash_global_report_text(");
                break;
            case 10:
                str.append("select output from table(dbms_workload_repository.ash_global_report_html(");
                break;
            default:
                break;

        }


        str.append("(select dbid from v$database),").append(instList).append(", ? , ? ))\n");

        OraclePreparedStatement pst = (OraclePreparedStatement) con.prepareStatement(str.toString());

        OracleResultSet rs = (OracleResultSet) pst.getResultSet();

        pst.setDATE(1, dtExecStart);
        pst.setDATE(2, dtExecEnd);
        pst.execute();

        rs=(OracleResultSet) pst.getResultSet();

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



    public static String getExportedASH(Connection con, int instId, int seconds, Date endDate, int exportType) throws SQLException {
        StringBuilder str = new StringBuilder();

        Timestamp time = new Timestamp(endDate.getTime());
        DATE dtExecEnd = new DATE(time);

        long millis = endDate.getTime()-(seconds*1000);
        DATE dtExecStart = new DATE(new Timestamp(millis));



        // 4: ASH text report, 5: ASH HTML report
        switch (exportType) {

            case 4:
                str.append("select output from table(dbms_workload_repository.ash_report_text(");
                break;
            case 5:
                str.append("select output from table(dbms_workload_repository.ash_report_html(");
                break;
            default:
                break;

        }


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

    public static String getExportedSQLASH(Connection con, int instId, String sqlId, Timestamp startDate, Timestamp endDate, int exportType) throws SQLException {

        StringBuilder str = new StringBuilder();

        DATE dtExecEnd = new DATE(endDate);
        DATE dtExecStart = new DATE(startDate);

        // 4: ASH text report, 5: ASH HTML report
        switch (exportType) {

            case 4:
                str.append("select output from table(dbms_workload_repository.ash_report_text(");
                break;
            case 5:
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


    public static String getExportedSESSIONASH(Connection con, int instId, int sid, Timestamp startDate, Timestamp endDate, int exportType) throws SQLException {

        StringBuilder str = new StringBuilder();

        DATE dtExecEnd = new DATE(endDate);
        DATE dtExecStart = new DATE(startDate);

        // 4: ASH text report, 5: ASH HTML report
        switch (exportType) {

            case 4:
                str.append("select output from table(dbms_workload_repository.ash_report_text(");
                break;
            case 5:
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


    public static String getExportedSQLAWR(Connection con, int instId, String sqlId, Timestamp startDate, Timestamp endDate, int exportType) throws SQLException {

        StringBuilder str = new StringBuilder();

        //extract with 2 minutes before and after
        startDate = new Timestamp(startDate.getTime() - (2 * 60 * 1000L));
        endDate = new Timestamp(endDate.getTime() + (2 * 60 * 1000L));

        // 0: AWR SQL text report, 1: AWR SQL HTML report
        switch (exportType) {

            case 0:
                str.append("select output from table(dbms_workload_repository.awr_sql_report_text(");
                break;
            case 1:
                str.append("select output from table(dbms_workload_repository.awr_sql_report_html(");
                break;
            default:
                break;

        }


        str.append("                (select dbid from v$database), ? ,\n"
                + "               (select min(snap_id) from dba_hist_snapshot where dbid=(select dbid from v$database)\n"
                + "                         and instance_number=  ?                          and END_INTERVAL_TIME >=  ? )\n"
                + "                ,(select max(snap_id) from dba_hist_snapshot where dbid=(select dbid from v$database)\n"
                + "                         and instance_number=  ?                          and END_INTERVAL_TIME <= ? )");
        str.append(", l_sqlid=>?))");


        OraclePreparedStatement pst = (OraclePreparedStatement) con.prepareStatement(str.toString());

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

    public static String getExportedADDM(Connection con, int instId, Timestamp dtStart, Timestamp dtEnd) throws SQLException {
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

        sql.append("begin \n");
        sql.append("DBMS_ADVISOR.create_task (advisor_name=> 'ADDM',task_name=> '").append(taskName).append("',task_desc=> 'Advisor from AWR' );\n");
        sql.append("DBMS_ADVISOR.set_task_parameter (task_name => '").append(taskName).append("',parameter => 'START_SNAPSHOT',value=>").append(String.valueOf(minSnapId)).append("); \n");
        sql.append("DBMS_ADVISOR.set_task_parameter (task_name => '").append(taskName).append("',parameter => 'END_SNAPSHOT',value=>").append(String.valueOf(maxSnapId)).append("); \n");
        sql.append("DBMS_ADVISOR.execute_task(task_name => '").append(taskName).append("'); \n");
        sql.append("end; \n");

        OracleCallableStatement callStmt = (OracleCallableStatement) con.prepareCall(sql.toString());
        callStmt.execute();
        callStmt.close();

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

}
