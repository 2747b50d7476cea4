package com.syvafen.lighty.db;

import com.syvafen.joracommon.swing.Table.Types.ParallelRow;
import com.syvafen.joracommon.swing.Table.Types.SqlId;
import com.syvafen.joracommon.swing.Table.Types.SqlRespTime;
import com.syvafen.lighty.sqlreports.sqlplanmonitored.SqlMonitoredRow;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;
import oracle.sql.CLOB;
import oracle.sql.DATE;
import oracle.sql.NUMBER;

public class RunSql {

    public static String getExportedGlobalAWR(Connection con, String instList, int instId,
                                              Timestamp dtStart, Timestamp dtEnd, int exportType) throws SQLException {
        // widen the period by two minutes on each side so the selected snapshots cover it
        dtStart = new Timestamp(dtStart.getTime() - 2 * 60 * 1000);
        dtEnd = new Timestamp(dtEnd.getTime() + 2 * 60 * 1000);
        StringBuilder str = new StringBuilder();
        // 7 = text, 8 = html
        switch (exportType) {
            case 7:
                str.append("select output from table(dbms_workload_repository.awr_global_report_text(");
                break;
            case 8:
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

    public static String getExportedAWR(Connection con, int instId,
                                        Timestamp dtStart, Timestamp dtEnd, int exportType) throws SQLException {
        // widen the period by two minutes on each side so the selected snapshots cover it
        dtStart = new Timestamp(dtStart.getTime() - 2 * 60 * 1000);
        dtEnd = new Timestamp(dtEnd.getTime() + 2 * 60 * 1000);
        StringBuilder str = new StringBuilder();
        // 0 = text, 1 = html
        switch (exportType) {
            case 0:
                str.append("select output from table(dbms_workload_repository.awr_report_text(");
                break;
            case 1:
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

    public static String getExportedSqlMonitored(Connection con, int instId, int sid, String sqlId, Date execStart, double execId, int exportType) throws SQLException {
        String result = new String();
        Timestamp timestamp = new Timestamp(execStart.getTime());
        DATE dtExecStart = new DATE(timestamp);
        NUMBER numExecId = new NUMBER(execId);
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
            case 2:
                exportStr = "text";
                break;
            case 3:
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

    public static SqlMonitoredRow getSqlMonitoredRow(Connection con, int currentInstId, int sid, String sqlId, Date execStart, double execId) throws SQLException {
        ArrayList<SqlMonitoredRow> sqlMonitoredRows = new ArrayList<>();
        Timestamp timestamp = new Timestamp(execStart.getTime());
        DATE dtExecStart = new DATE(timestamp);
        NUMBER numExecId = new NUMBER(execId);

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
            sqlMonitoredRow.setInError(rs.getString(54) != null);
            sqlMonitoredRow.setErrorMessage(rs.getString(55));

            sqlMonitoredRows.add(sqlMonitoredRow);
        }
        rs.close();
        pst.close();

        SqlMonitoredRow sqlMonitoredRow = new SqlMonitoredRow();
        SqlRespTime sqlRespTime = new SqlRespTime();
        sqlMonitoredRow.setSqlRespTime(sqlRespTime);

        boolean isExecuting = false;
        // combine rows: descriptive fields come from the coordinator row, statistics are summed
        for (SqlMonitoredRow row : sqlMonitoredRows) {
            if (row.getMonitorStatus().equals("EXECUTING"))
                isExecuting = true;
            if (sqlMonitoredRow.getLastRefreshTime() == null || row.getLastRefreshTime().getTime() >sqlMonitoredRow.getLastRefreshTime().getTime())
                sqlMonitoredRow.setLastRefreshTime(row.getLastRefreshTime());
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

}
