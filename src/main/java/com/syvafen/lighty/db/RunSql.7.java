package com.syvafen.lighty.db;

import com.syvafen.joracommon.swing.Table.Types.DoubleUnitProgress;
import com.syvafen.joracommon.swing.Table.Types.DoubleWithUnit;
import com.syvafen.joracommon.utils.JoraCommonSettings;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.awr.AwrSqlStatsRow;
import com.syvafen.lighty.db.rows.TimeMetricRow;
import com.syvafen.lighty.db.structures.StructSysMetric;
import com.syvafen.lighty.tree.DetailEventRow;

import java.io.IOException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;
import oracle.sql.CLOB;
import oracle.sql.DATE;
import oracle.sql.NUMBER;
import oracle.sql.TIMESTAMP;
import org.jdom2.JDOMException;

public class RunSql {


    /**
     * Get the single metric
     *
     * @param con      JDBC connection
     * @param groupId  group id
     * @param metricId metric id
     */
    public static StructSysMetric getSingleSysMetric(Connection con, int groupId, int metricId) throws SQLException {

        StructSysMetric stMetric = null;

        String sql = "select End_time,INTSIZE_CSEC,VALUE from v$sysmetric where group_id=? and metric_id=?";

        PreparedStatement pst = con.prepareStatement(sql);
        pst.setInt(1, groupId);
        pst.setInt(2, metricId);
        pst.execute();

        OracleResultSet rs = (OracleResultSet) pst.getResultSet();
        // Only the last row read is kept, and null is returned when the group and metric pair has
        // no row.
        while (rs.next()) {
            DATE dt = rs.getDATE(1);
            long dtLong = dt.timestampValue().getTime();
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
        TimeMetricRow timeMetricRow = new TimeMetricRow();

        // The groupId value is bound as is, and rownum < 2 takes one row of that group, so
        // End_time comes from whichever row the database returns first.
        int groupId = 2;
        String sql = "select End_time,sysdate from v$sysmetric where group_id=? and rownum <2";

        OraclePreparedStatement pst = (OraclePreparedStatement) con.prepareStatement(sql);
        pst.setInt(1, groupId);
        pst.execute();

        OracleResultSet rs = (OracleResultSet) pst.getResultSet();
        // When no row comes back, or a column is null, that field of the returned row is simply
        // left unset.
        if (rs.next()) {
            DATE dt = rs.getDATE(1);
            if (dt != null) timeMetricRow.setBeginTime(new Date(dt.timestampValue().getTime()));

            dt = rs.getDATE(2);
            if (dt != null) timeMetricRow.setSysDate(new Date(dt.timestampValue().getTime()));
        }
        rs.close();
        pst.close();

        return timeMetricRow;
    }

    /**
     * Array layout: [0] begin_time, [1] end_time, [2] database sysdate, each in epoch
     * milliseconds.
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

        JoraCommonSettings commonSettings = JoraCommonSettings.getInstance();

        ArrayList<DetailEventRow> listSqls = new ArrayList<>();
        // These defaults are used for "None" and any other unmatched group name, so column 1 is
        // always present and every column index read below stays the same.
        String groupStr = "over() ";
        // decode turns a null module into the text 'null', so the grouping below gets a label it
        // can compare and show.
        String groupColumn = "decode(ash.module,null,'null',ash.module) as module,";
        String groupColumn1 = "decode(module,null,'null',module),";
        String whereClause = "where session_state = ?";
        int indexCol = 1;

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
            // Session and service hash are numeric, so they need no null substitution and are read
            // back with getString.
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

        PreparedStatement pst = con.prepareStatement(sql);
        pst.setString(1, type);
        pst.setString(2, text);
        pst.setString(3, type);
        pst.setTimestamp(4, beginTime);
        pst.setTimestamp(5, endTime);

        pst.execute();
        ResultSet rs = pst.getResultSet();
        // Marks "no group seen yet", so the first row opens a parent unless its group value
        // happens to equal this string.
        String oldGroup = "9999999999999999";
        DetailEventRow parentRow = null;
        while (rs.next()) {
            ArrayList<Object> detailRow = new ArrayList<>();
            detailRow.add(rs.getString(2));
            detailRow.add(commonSettings.getCommandType(rs.getInt(15)));

            // Shows the statement's sample count out of the total of all samples in the period.
            detailRow.add(new DoubleUnitProgress(rs.getDouble(3), "", 0, rs.getDouble(5)));

            detailRow.add(rs.getString(7));
            detailRow.add(rs.getDouble(8));
            detailRow.add(rs.getDouble(9));
            detailRow.add(rs.getDouble(10));
            detailRow.add(rs.getDouble(11));
            detailRow.add(rs.getDouble(12));
            // v$sql reports cpu_time and elapsed_time in microseconds; 2,500,000 is shown as 2.50
            // s.
            detailRow.add(new DoubleWithUnit(rs.getDouble(13) / 1000000.0, "s", 2));
            detailRow.add(new DoubleWithUnit(rs.getDouble(14) / 1000000.0, "s", 2));
            detailRow.add(rs.getString(6));

            if (!group.equals("None")) {
                // A new parent starts each time column 1 changes from the previous row, so the
                // ordering by cnt_grp is what brings the rows of one group together.
                if (!oldGroup.equals(rs.getString(1))) {
                    ArrayList<Object> groupRow = new ArrayList<>();
                    // The group row has the same 12 columns as a detail row, with only the label
                    // and the group's share of all samples filled in.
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
        ArrayList<Object[]> optiList = new ArrayList<>();

        String sql = "select name,value, isdefault from gv$ses_optimizer_env where sid=? and inst_id = ?";
        PreparedStatement pst = con.prepareStatement(sql);
        pst.setInt(1, sid);
        pst.setInt(2, instId);
        pst.execute();
        ResultSet rs = pst.getResultSet();

        while (rs.next()) {
            // The array is really a String[], so only strings can be stored in it; any other type
            // throws ArrayStoreException.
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

        // Only parameters whose value differs from the default are returned.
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
        // Grouping by sql_id alone gives one row per statement with its number of open cursors,
        // and max() picks one text for it.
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
        // Ordering by attr# returns the hints in their stored order.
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

        // Only the first matching row is parsed; an empty list is returned when nothing matches.
        if (rs.next()) {
            CLOB comp_data = rs.getCLOB(1);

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

        switch (dbVersion) {
            // 10200 reads the older sqlprof$attr table; every other version value reads sqlobj$
            // and parses its XML.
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
        // rownum < 2 keeps a single row when several instances or children share the sql id; the
        // list then holds at most one pair, [0] exact and [1] force matching signature.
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
        // Only the force matching signature is selected, so both entries of the pair below hold
        // it, keeping the same two-element shape callers get from getSqlSignatures.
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
        // As with Statspack, both entries of the pair hold the force matching signature.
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

        ArrayList<Object[]> cursList = new ArrayList<>();
        OraclePreparedStatement pst = (OraclePreparedStatement) con.prepareStatement(Utilities.replaceSQL(sqlText, instId));

        // Binds are positional, one per array entry; nulls and values of any type not listed are
        // not bound, leaving that position unset.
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
                        // SIGNATURE stays a NUMBER so all of its digits survive, since a double
                        // keeps only about 15 to 17 significant digits.
                        if (rs.getMetaData().getColumnName(i + 1).equals("SIGNATURE")) {
                            values[i] = rs.getNUMBER(i + 1);
                        } else {
                            values[i] = rs.getDouble(i + 1);
                        }
                        break;
                    case "VARCHAR2":
                        values[i] = rs.getString(i + 1);
                        break;
                    case "DATE":
                        DATE oraDate = rs.getDATE(i + 1);
                        // A null DATE leaves the entry null.
                        if (oraDate != null) {
                            values[i] = new java.sql.Date(oraDate.timestampValue().getTime());
                        }
                        break;
                    case "TIMESTAMP":
                        TIMESTAMP oraTimestamp = rs.getTIMESTAMP(i + 1);
                        if (oraTimestamp != null) {
                            // Timestamps become java.sql.Date, which keeps milliseconds and drops
                            // any finer fraction.
                            values[i] = new java.sql.Date(oraTimestamp.timestampValue().getTime());
                        }
                        break;
                    case "RAW":
                        values[i] = rs.getRAW(i + 1);
                        break;
                    default:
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


    public static void getStatspackSqlPlans(Connection con, int instId, long dbId, String sqlId, ArrayList<AwrSqlStatsRow> listDatas) throws SQLException {
        StringBuilder sb = new StringBuilder();
        // Builds a comma list of plan hash values: for 111 and 222 the path " 111 222" becomes
        // "111 222" after ltrim, then "111,222".
        sb.append("select replace(ltrim(sys_connect_by_path(PLAN_HASH_VALUE,' ')),' ',',')  plan  from (");
        sb.append("select PLAN_HASH_VALUE, max(rownum) over () max_rn, ");
        // lag defaults to 0, so row 1 has rn1 = 0 and becomes the root of the chain, and each row
        // links to the one before it.
        sb.append("      rownum rn ,lag(rownum,1,0) over(order by rownum) rn1 from");
        sb.append("      stats$sql_plan_usage ");
        sb.append("where dbid =? and snap_id =? and sql_id=?  and instance_number=userenv('instance') order by 1 ) ");
        // Only the path ending at the last row holds every plan hash value, so the shorter paths
        // are dropped.
        sb.append("where rn=max_rn ");
        sb.append("start with rn =1 ");
        sb.append("     connect by prior rn = rn1");

        OraclePreparedStatement pst = (OraclePreparedStatement) con.prepareStatement(Utilities.replaceAwrSQL(sb.toString(), instId));

        // One statement is reused with fresh binds for each snapshot; a row with no plan in that
        // snapshot keeps its statspack plan unchanged.
        for (AwrSqlStatsRow row : listDatas) {
            pst.setLong(1, dbId);
            pst.setInt(2, row.getAwrSnapshotRow().getSnapId());
            pst.setString(3, sqlId);
            pst.execute();
            OracleResultSet rs = (OracleResultSet) pst.getResultSet();
            if (rs.next()) {
                row.setStatspackPlan(rs.getString(1));
            }
            rs.close();
        }
        pst.close();
    }


}
