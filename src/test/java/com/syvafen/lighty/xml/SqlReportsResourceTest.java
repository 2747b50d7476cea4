package com.syvafen.lighty.xml;

import com.syvafen.joracommon.swing.Table.Types.SqlReportObject;
import com.syvafen.joracommon.swing.Table.Types.SqlReportRow;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.sqlreports.SqlReportList;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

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
        for (String group : Utilities.SQL_GROUP_LIST) {
            assertFalse("no report in group " + group, list.getSqlsByCategory(group).isEmpty());
        }
    }

    @Test
    public void everySqlHasOneBindPerParameter() {
        // Reports are run with their parameters bound by position, and reports opened from the
        // list get none
        for (SqlReportObject sql : XmlSqlReports.getFromXmlJar(RESOURCE)) {
            for (SqlReportRow row : sql.getListSqls()) {
                int binds = row.getSqlText().length() - row.getSqlText().replace("?", "").length();
                assertEquals(sql.getShortTitle(), sql.getSqlParametersList().size(), binds);
            }
        }
    }
}
