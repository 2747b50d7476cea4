package com.syvafen.lighty.db;

import com.syvafen.joracommon.swing.Table.Types.SqlNotSharedReasonList;
import com.syvafen.joracommon.swing.Table.Types.SqlPlanRow;
import com.syvafen.joracommon.swing.Table.Types.SqlRespTime;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.rows.ProfileBaselineRow;
import com.syvafen.lighty.db.rows.SqlBaseLineRow;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;
import oracle.jdbc.OracleTypes;
import oracle.sql.DATE;
import oracle.sql.NUMBER;
import oracle.sql.RAW;
import oracle.sql.TIMESTAMP;

import org.apache.log4j.Logger;

/**
 * Class is dealing with retrieving specific data from the database
 *
 */
public class RunSql {

	/**
	 * Reads one child cursor of a statement from gv$sql and maps it to SqlPlanRow. Values are read
	 * by column position, so the select list order below must match the getters in the loop.
	 */
	public static ArrayList<SqlPlanRow> getSqlPlanForChild(Connection con, int currentInstId, String sqlid,
			int childNumber, int dbVersion) throws SQLException {
		ArrayList<SqlPlanRow> sqlPlanRows = new ArrayList<SqlPlanRow>();

		StringBuilder sql = new StringBuilder();

		sql.append("select ");
		sql.append(" SQL_ID, "); // 1
		sql.append(" PLAN_HASH_VALUE , "); // 2
		sql.append(" CHILD_ADDRESS , "); // 3
		// Memory columns are divided by 1024 in the query, so the row holds kilobytes, e.g. 20480
		// bytes gives 20.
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
		// Position 24, read into rowsProcessed.
		sql.append(" ROWS_PROCESSED, ");
		sql.append(" OPTIMIZER_MODE, "); // 25
		sql.append(" PARSING_SCHEMA_NAME , "); // 26
		sql.append(" REMOTE, "); // 27
		sql.append(" SQL_PROFILE,  "); // 28
		sql.append(" INST_ID,  "); // 29
		sql.append(" CHILD_NUMBER  "); // 30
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
			// LAST_ACTIVE_TIME can be NULL; in that case the row's last active time is left unset.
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
			// Time columns are stored as the view returns them, with no scaling here. The time
			// columns read below are expected to be non-NULL, since doubleValue() is called on
			// each.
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
	 * Only NUMBER, VARCHAR2, DATE and TIMESTAMP are decoded through dbms_stats.convert_raw_value.
	 * Any other type returns a single space without touching the database.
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

			// A new call is prepared and closed for every value converted.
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
				result = String.valueOf(callStmt.getLong(2));
				break;
			case "VARCHAR2":
				result = callStmt.getString(2);
				break;
			case "DATE":
				// The DATE result goes through a timestamp to milliseconds, then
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
	 * Same conversion, but it takes the raw value and the type name directly. The supported names
	 * are NUMBER, VARCHAR2, CHAR, DATE and any TIMESTAMP variant; anything else returns a single
	 * space.
	 */
	public static String convertRawToString(OracleConnection con, RAW rawData, String colDataType) throws SQLException {
		String result = " ";
		String sql = "begin dbms_stats.convert_raw_value(?, ?); end;";
		// startsWith catches every TIMESTAMP form, e.g. "TIMESTAMP(6)". These are all decoded
		// through the DATE out parameter, so only whole seconds come back.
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
				NUMBER num = callStmt.getNUMBER(2);
				// A NULL number comes back as a single space.
				if (num != null) {
					result = Utilities.formatDecimal(num.doubleValue(), 0);
				} else {
					result = " ";
				}
				break;
			case "VARCHAR2":
				// Unlike NUMBER, a NULL string is returned as null.
				result = callStmt.getString(2);
				break;
			case "CHAR":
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
	 * Reads the SQL profile and, from dbVersion 11200 on, the plan baseline of one child on the
	 * given instance.
	 */
	public static ProfileBaselineRow getSqlProfileBaseline(Connection con, int dbVersion, int instId, String sqlid,
			int childNumber) throws SQLException {
		StringBuilder sql = new StringBuilder();

		ProfileBaselineRow profileBaselineRow = new ProfileBaselineRow();
		sql.append("select  SQL_PROFILE ");
		// This test must stay equal to the one after fetching, or column 2 would be read from a
		// query that lacks it.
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

		// Only the first row is used. With no match the returned row is empty but never null.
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
	 * Lists plan baselines for a signature. With searchType 1 only the plan named by sqlBaseline
	 * is returned; any other value returns every plan for the signature and ignores sqlBaseline.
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
			TIMESTAMP ts = rs.getTIMESTAMP(4);
			// CREATED is expected to be non-NULL. LAST_EXECUTED may be NULL and is then left
			// unset.
			row.setCreated(new java.sql.Date(ts.timestampValue().getTime()));

			ts = rs.getTIMESTAMP(5);
			if (ts != null) {
				row.setLastExecuted(new java.sql.Date(ts.timestampValue().getTime()));
			}
			// "YES" maps to true and any other value to false. These columns must be non-NULL,
			// since equals is called on the value.
			row.setEnabled((rs.getString(6).equals("YES") ? true : false));
			row.setAccepted((rs.getString(7).equals("YES") ? true : false));
			row.setFixed((rs.getString(8).equals("YES") ? true : false));
			row.setAutopurge((rs.getString(9).equals("YES") ? true : false));

			row.setExecutions(rs.getLong(10));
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
	 * Joins gv$sql with gv$sql_shared_cursor to get each child's statistics and its not shared
	 * reasons. method 0 selects one child and method 2 selects all children with planHashValue.
	 * Any other value selects every non-obsolete child of the statement and binds no third
	 * parameter.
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
		// Versioned columns come after the fixed 30. From 11100 they are 31 and 32, and from 11200
		// also 33 to 35. Reading 33 to 35 relies on the 11100 columns being present too, which
		// holds because 11200 is above 11100.
		if (dbVersion >= 11100) {
			sql.append(" SQL_PLAN_BASELINE, "); //31
			sql.append(" SQL_PATCH, ");
			}
		if (dbVersion >= 11200) {
			sql.append(" IS_BIND_SENSITIVE, ");
			sql.append(" IS_BIND_AWARE, ");
			sql.append(" IS_SHAREABLE, ");
		}
		// c.* goes last so the fixed positions never shift. Its reason columns are read later by
		// label, not by position.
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
		// Obsolete children are left out.
		sql.append(" and v.is_obsolete='N' ");
		sql.append("and v.inst_id=c.inst_id ");
		// All four keys are joined so each child matches only its own shared cursor row.
		sql.append("and v.sql_id=c.sql_id and v.child_number=c.child_number and v.child_address=c.child_address ");
		// Getting metadata for gv$sql_shared_cursor
		OraclePreparedStatement pst = (OraclePreparedStatement) con
				.prepareStatement("select * from gv$sql_shared_cursor where 1=2");
		// where 1=2 returns no rows but still gives the column metadata. The reason list therefore
		// follows whatever columns this database's view has.
		ResultSetMetaData metadatas = pst.getMetaData();
		int colCount = metadatas.getColumnCount();
		// The first five columns identify the cursor, the not shared reasons start at column 6
		for (int i = 6; i <= colCount; i++) {
			listSharedReasons.add(metadatas.getColumnLabel(i));
		}
		pst.close();

		// The metadata statement was closed above, so the variable can be reused.
		pst = (OraclePreparedStatement) con.prepareStatement(Utilities.replaceSQL(sql.toString(), currentInstId));

		// Parameter 3 is set under the same method cases that appended its placeholder; the two
		// switches must stay in step.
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
				// Only "Y" counts as true.
				row.setBindSensitive(rs.getString(33).equals("Y"));
				row.setBindAware(rs.getString(34).equals("Y"));
				row.setBindSharable(rs.getString(35).equals("Y"));
			}
			
			// Let's plug the Not Shared reasons
			SqlNotSharedReasonList sqlNotSharedReasonList = new SqlNotSharedReasonList();
			for (String reason : listSharedReasons) {
				// A reason is recorded only when its column holds "Y".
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

}
