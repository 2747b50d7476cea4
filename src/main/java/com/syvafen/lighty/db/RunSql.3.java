package com.syvafen.lighty.db;

import com.syvafen.joracommon.swing.Table.Types.AshObjectRowDisplay;
import com.syvafen.joracommon.swing.Table.Types.MonitoredIos;
import com.syvafen.joracommon.swing.Table.Types.SqlPlanRow;
import com.syvafen.joracommon.swing.Table.Types.SqlRespTime;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.rows.SqlPlanDetailMonitoredList;
import com.syvafen.lighty.db.rows.SqlPlanDetailMonitoredRow;
import com.syvafen.lighty.db.rows.SqlPlanDetailRow;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;
import oracle.sql.DATE;
import oracle.sql.NUMBER;
import oracle.sql.RAW;

@SuppressWarnings({"Duplicates", "SuspiciousMethodCalls"})
public class RunSql {

    /**
     * Reads the monitored plan lines of one SQL execution.
     *
     * @param sid ash.sid
     * @param sqlId ash.sql_id
     * @param execStart ash.sql_exec_start
     * @param execId ash.sql_exec_id
     */
    public static SqlPlanDetailMonitoredList getSqlMonitoredPlan(Connection con, int currentInstId, int sid, String sqlId, Date execStart, double execId) throws SQLException{

        SqlPlanDetailMonitoredList sqlPlanRows = new SqlPlanDetailMonitoredList();
        // Going through a Timestamp keeps the time of day carried by execStart's milliseconds, so
        // the DATE bind can match sql_exec_start.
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
        sql.append("from gv$sql_plan_monitor where sql_id =? and sql_exec_start =? and sql_exec_id =?  and key in ");
        // The subquery keeps the plan lines of the session itself and of any parallel slave whose
        // coordinator is that instance and sid. This is why the instance and sid are each bound
        // twice.
        sql.append("(select key from gv$sql_monitor  where ((inst_id = ? and sid = ?) or (px_qcinst_id = ? and px_qcsid =?)) and sql_id =? and sql_exec_start =? and sql_exec_id =?)");

        OraclePreparedStatement pst = (OraclePreparedStatement)con.prepareStatement(sql.toString());
        // Bind order must follow the placeholders: three for the outer query, then seven for the
        // subquery. Adding a placeholder shifts every later index.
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
            NUMBER num = rs.getNUMBER(1);
            // A NUMBER column is checked for null so that a null value leaves the setter uncalled.
            // JDBC getInt and getLong, as used for columns 3, 4 and 10 to 12, return 0 for null.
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

            // The I/O summary is filled only after columns 16 to 19 are read, so this block must
            // stay below them. A null column leaves the row's existing value in place.
            MonitoredIos ios = sqlPlanDetailMonitoredRow.getIos();
            ios.setReads(sqlPlanDetailMonitoredRow.getPhysReadRequests());
            // Bytes are shown in megabytes, e.g. 5,242,880 / 1024 / 1024 = 5.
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

            // Id 0 is the only root. Every other row is hung under its parent by a level-by-level
            // search of the tree built so far. This relies on "order by id" so that each parent is
            // already placed when its children arrive.
            if (row.getId() == 0) { // first node
                sqlPlanRows.add(row);
            } else {
                List<SqlPlanDetailMonitoredRow> list = sqlPlanRows;

                boolean okSearch = false;
                boolean existsChildren = false;

                // Each pass scans one level and gathers the next level's children. The search ends
                // at the first id match, or when a level has no children. In that last case the
                // row is dropped without error.
                while (!okSearch) {
                    existsChildren = false;
                    List<SqlPlanDetailMonitoredRow> listChildren = new ArrayList<SqlPlanDetailMonitoredRow>();

                    // The scan stops at the first node whose id equals the parent id, so a
                    // duplicate id never gets the child twice.
                    for (SqlPlanDetailRow planDetailRow : list) {
                        if (planDetailRow.getId() == row.getParentId()) {
                            planDetailRow.addChild(row);
                            okSearch = true;
                            break;
                        }
                        if (planDetailRow.hasChildren()) {
                            for (int i = 0; i < planDetailRow.getChildrenCount(); i++) {
                                // This cast holds because only SqlPlanDetailMonitoredRow objects
                                // are added as children in this method.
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
        // The searchType codes used by the three overloads are: 0 for the child number, 1 for the
        // child address, 2 for the plan hash value.
        return getSqlPlan(con, currentInstId, sqlid, childNumber,null,0, 0);
    }

    /**
     * Plan with the given plan hash value.
     */
    public static ArrayList<SqlPlanDetailRow> getSqlPlan(Connection con, int currentInstId, String sqlid, long planHashValue) throws SQLException{
        return getSqlPlan(con, currentInstId, sqlid, 0, null, planHashValue, 2);
    }

    /**
     * Plan of the child cursor at the given address.
     */
    public static ArrayList<SqlPlanDetailRow> getSqlPlan(Connection con, int currentInstId, String sqlid, RAW address) throws SQLException{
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
        // Column positions from 34 on depend on this version test. With 11100 or above, SQL_PATCH
        // and SQL_PLAN_BASELINE take 34 and 35, and the later columns move up by two.
        if(dbVersion >= 11100) {    // SQL patch and plan baseline columns
            /*34*/ sql.append(" ,SQL_PATCH  ");
            /*35*/ sql.append(" ,SQL_PLAN_BASELINE  ");
        }
        // Only 0 and 1 are handled here, and each case alone adds the from clause.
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
        // For search type 1, childNumber must be non-null because it is unboxed into the second
        // bind.
        if(searchType == 1){
            pst.setInt(2, childNumber);
        } 
        pst.execute();

        OracleResultSet rs =  (OracleResultSet)pst.getResultSet();
        while(rs.next()){
            SqlPlanRow row = new SqlPlanRow();

            row.setSqlId(sqlid);
            row.setPlanHashValue(rs.getLong(2));
            // Columns 3 to 5 arrive already divided by 1024 in the select, e.g. 10,240 bytes of
            // sharable memory give 10.
            row.setSharableMem(rs.getInt(3));
            row.setPersistentMem(rs.getInt(4));
            row.setRunTimeMem(rs.getInt(5));
            row.setFetches(rs.getLong(6));
            row.setExecutions(rs.getLong(7));
            row.setLoads(rs.getInt(8));
            row.setFirstLoadTime(rs.getString(9));
            long milli = 0L;
            // LAST_LOAD_TIME is taken as text from gv$sql. From gv$sqlarea it is read as a DATE
            // and formatted through Utilities.formatDate.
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
            // Columns 32 and 33 are divided by 1000 in the select.
            row.setPlsqlExecTime(rs.getDouble(32));
            row.setJavaExecTime(rs.getDouble(33));
            // This test must match the one at the select so that indexes 34 to 37 point at the
            // columns that were actually selected.
            if(dbVersion >= 11100) {    // SQL patch and plan baseline columns were selected
                row.setSqlPatch(rs.getString(34));
                row.setSqlPLanBaseLine(rs.getString(35));
                row.setChildrenCount(rs.getInt(36));
            } else {
                row.setChildrenCount(rs.getInt(34));
            }
            // Column 37 (or 35 below 11100) exists only in the gv$sql form of the query.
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


}
