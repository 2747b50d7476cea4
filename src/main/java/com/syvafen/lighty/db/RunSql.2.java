package com.syvafen.lighty.db;

import com.syvafen.joracommon.swing.Table.Types.AshObjectRowDisplay;
import com.syvafen.joracommon.swing.Table.Types.DoubleUnitProgress;
import com.syvafen.joracommon.swing.Table.Types.DoubleWithUnit;
import com.syvafen.joracommon.utils.JoraCommonSettings;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.rows.SqlPlanDetailRow;
import com.syvafen.lighty.tree.TopEventRow;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;
import oracle.sql.RAW;

/**
 * Loads top wait events and execution plans over JDBC into the row trees used by the display.
 */
public class RunSql {

	/**
	 * Returns the events of the query below, either as a flat list or grouped under one parent row
	 * per wait class. A group of "None" selects the flat form. Times come back in microseconds and
	 * are shown in seconds.
	 */
	public static ArrayList<TopEventRow> getTopEvents(Connection con, String group, int currentInstId) throws SQLException  {

		ArrayList<TopEventRow> listEvent = new ArrayList<>();
		JoraCommonSettings commonSettings = JoraCommonSettings.getInstance();
		int nbDecimals = JoraCommonSettings.getInstance().getDefaultNbDecimals();
		// Column 1 of the query is wait_class, the key whose change opens a new group row.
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

		PreparedStatement pst = con.prepareStatement(Utilities.replaceSQL(sql, currentInstId));
		pst.execute();
		OracleResultSet rs = ((OracleResultSet) pst.getResultSet());

		// Starts as a value no returned wait class is expected to equal, so the first row opens a
		// group and parentRow is set before any child is added to it.
		String oldGroup = "9999999999999999";
		TopEventRow parentRow = null;

		while (rs.next()) {

			ArrayList<Object> detailRow = new ArrayList<>();
			DoubleUnitProgress col_detailspct;
			DoubleWithUnit col_tot_time_all;
			DoubleWithUnit col_time_per_exec;

			// Time is time_waited*10000, which turns centiseconds into microseconds. Dividing by
			// 1000000 gives seconds, e.g. 250 cs -> 2,500,000 -> 2.5 s. The query's decode already
			// keeps a zero count out of the per-execution division.
			col_detailspct = new DoubleUnitProgress(rs.getNUMBER(4).doubleValue() / 1000000, "s", nbDecimals, rs.getNUMBER(5).doubleValue() / 1000000);
			detailRow.add(col_detailspct);
			// Column 3 is the wait count, shown with no unit and no decimals.
			col_tot_time_all = new DoubleWithUnit(rs.getNUMBER(3).doubleValue(), "",0);
			detailRow.add(col_tot_time_all);
			col_time_per_exec = new DoubleWithUnit(rs.getNUMBER(5).doubleValue() / 1000000, "s", nbDecimals);
			detailRow.add(col_time_per_exec);


			// Grouping relies on the rows of one wait class arriving next to each other, which the
			// sort on the per-class total tot_time provides. Changing the order by can split a
			// class into several parent rows.
			if (!group.equals("None")) {
				if (!oldGroup.equals(rs.getString(indexCol))) {
					ArrayList<Object> groupRow = new ArrayList<Object>();
					DoubleUnitProgress colDetailGroup;
					DoubleWithUnit colTotTimeAll;
					DoubleWithUnit colTimePerExec;
					colDetailGroup = new DoubleUnitProgress(rs.getNUMBER(6).doubleValue() / 1000000, "s", nbDecimals, rs.getNUMBER(7).doubleValue() / 1000000
								, commonSettings.getClassColor(rs.getString(1)));
					groupRow.add(colDetailGroup);
					colTotTimeAll = new DoubleWithUnit(rs.getNUMBER(8).doubleValue(), "",0);
					groupRow.add(colTotTimeAll);
					// Class average per wait, e.g. tot_time 3,000,000 µs over a tot_count of 150
					// gives 0.02 s.
					colTimePerExec = new DoubleWithUnit(rs.getNUMBER(6).doubleValue() / 1000000 / rs.getNUMBER(8).doubleValue(), "s", nbDecimals);
					groupRow.add(colTimePerExec);
					parentRow = new TopEventRow(rs.getString(indexCol), groupRow);
					// Column 8 is the class-wide wait count, read as an int.
					parentRow.setTotTime(rs.getInt(8));
					listEvent.add(parentRow);
					oldGroup = rs.getString(indexCol);
				}
				TopEventRow childRow = new TopEventRow(rs.getString(2), detailRow);

				parentRow.addChild(childRow);
			}
			else {
				parentRow = new TopEventRow(rs.getString(2), detailRow);
				listEvent.add(parentRow);
			}
		}

		rs.close();
		pst.close();

		return listEvent;

	}

	/**
	 * Builds the plan of one cursor from the AWR history as a tree rooted at the line with id 0.
	 * Lines are read in id order, so a parent is in the tree before any child whose id is higher
	 * than its own.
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

		sql.append(" from dba_hist_sql_plan where dbid = ? and sql_id = ? ");

		sql.append(" and PLAN_HASH_VALUE = ? ");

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
			// A null OBJECT# reads as 0 and is stored as 0. Numbers above 2000000000 leave the
			// display's default id in place.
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


			// Every id 0 line becomes a root. If the query returns more than one plan, each one
			// starts its own tree.
			if (row.getId() == 0) {
				sqlPlanRows.add(row);
			}
			else {
				// look for the parent row level by level down the plan tree
				List<com.syvafen.lighty.db.rows.SqlPlanDetailRow> list = sqlPlanRows;
				boolean okSearch = false;
				boolean existsChildren = false;
				// Breadth-first search: each pass scans one level of the tree and gathers the
				// next. The loop ends when the parent is found or when a level has no children.
				while (!okSearch){
					existsChildren = false;
					List<com.syvafen.lighty.db.rows.SqlPlanDetailRow> listChildren = new ArrayList<com.syvafen.lighty.db.rows.SqlPlanDetailRow>();
					for (com.syvafen.lighty.db.rows.SqlPlanDetailRow planDetailRow : list){
						// Matching is by id alone, so when there are several roots, the first node
						// with that id in breadth-first order takes the child.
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
					// If the line's parent is not in the tree, the search ends without adding it,
					// so the line is dropped from the result.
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
	 * Uses the same tree building as the AWR version over the Statspack plan table, without
	 * OTHER_XML and OBJECT_NODE. Only the plan hash value filters the rows, so lines of every
	 * cursor sharing that plan come back, and each id 0 line becomes a root.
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
	 * Reads the current plan of a cursor from gv$sql_plan for one instance. Apart from the filter
	 * chosen by method, the same tree rules apply as in the AWR version.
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


		// Placeholder 1 is the instance id and placeholder 2 the sql_id. A method other than 0, 1
		// or 2 adds no filter and binds no third value, so every plan line of the sql_id on that
		// instance is read.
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
			// Several child cursors can share one plan hash value. Each of their id 0 lines then
			// becomes a separate root.
			case 2: {
				sql.append(" and PLAN_HASH_VALUE = ? ");
				break;
			}
		}

		sql.append(" order by id ");

		OraclePreparedStatement pst = (OraclePreparedStatement) con.prepareStatement(Utilities.replaceSQL(sql.toString(), currentInstId));
		pst.setInt(1, currentInstId);
		pst.setString(2, sqlid);
		// This must stay in step with the switch above: each filter appended there carries exactly
		// one extra placeholder, which is bound here at index 3.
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


}
