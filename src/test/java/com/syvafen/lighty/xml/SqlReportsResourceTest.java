package com.syvafen.lighty.xml;

import com.syvafen.joracommon.swing.Table.Types.SqlColumns;
import com.syvafen.joracommon.swing.Table.Types.SqlColumnsList;
import com.syvafen.joracommon.swing.Table.Types.SqlParameter;
import com.syvafen.joracommon.swing.Table.Types.SqlReportObject;
import com.syvafen.joracommon.swing.Table.Types.SqlReportRow;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.sqlreports.SqlReportList;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The report definitions shipped in the jar, as the main window loads them.
 */
public class SqlReportsResourceTest {

	private static final String RESOURCE = "com/syvafen/lighty/SqlReports.xml";

	@Test
	public void shippedReportsLoadWithSqlMonitorAndEveryGroup() {
		SqlReportList list = XmlSqlReports.getFromXmlJar(RESOURCE);
		assertNotNull(list);
		// DbWorkSpace.SqlMonitored opens report 3 and expects the Sql Monitor type
		assertNotNull(list.getSqlObject(3));
		assertEquals(SqlReportObject.SQL_PLAN_MONITORED, list.getSqlObject(3).getSqlType());
		// and opens a monitored execution from its SqlIdMonitored cells
		SqlColumnsList monitor = list.getSqlObject(3).getListSqls().get(0).getSqlColumnsList();
		assertEquals(SqlColumns.SQL_MONITORED_CLASS, monitor.get(monitor.getColIndex("SQL_ID")).getType());
		for (String group : Utilities.SQL_GROUP_LIST) {
			assertFalse("no report in group " + group, list.getSqlsByCategory(group).isEmpty());
		}
	}

	@Test
	public void everySqlHasOneBindPerParameter() {
		// Reports are run with their parameters bound by position; AWR, ADDM and ASH exports take
		// their period from the first two date parameters
		for (SqlReportObject sql : XmlSqlReports.getFromXmlJar(RESOURCE)) {
			int dates = 0;
			for (SqlParameter param : sql.getSqlParametersList()) {
				dates += param.getType() == SqlParameter.DATE_TYPE ? 1 : 0;
			}
			if (sql.isAwrExporting() || sql.isAshExporting()) {
				assertEquals(sql.getShortTitle(), 2, dates);
			}
			for (SqlReportRow row : sql.getListSqls()) {
				int binds = row.getSqlText().length() - row.getSqlText().replace("?", "").length();
				assertEquals(sql.getShortTitle(), sql.getSqlParametersList().size(), binds);
			}
		}
	}
}
