package com.syvafen.lighty.dialogs.wizards;

import com.syvafen.joracommon.swing.Table.Types.SqlColumns;
import com.syvafen.lighty.sqlreports.SqlReportList;
import com.syvafen.lighty.xml.XmlSqlReports;

import java.io.File;
import java.lang.reflect.Field;

import javax.swing.JRadioButton;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * A column filter made a check box in the wizard, saved with the reports and read back.
 */
public class SqlFilterPaneTest {

	@Test(timeout = 30000)
	public void checkBoxFilterIsSaved() throws Exception {
		SqlReportList list = XmlSqlReports.getFromXmlJar("com/syvafen/lighty/SqlReports.xml");
		SqlFilterPane pane = new SqlFilterPane();
		// System Statistics (Id 8) filters its NAME column with a field
		pane.listColsModel.setColList(list.getSqlObject(8).getListSqls().get(0).getSqlColumnsList().getFilteredColumns());
		pane.jList1.setSelectedIndex(0);
		Field radio = SqlFilterPane.class.getDeclaredField("jRadioCheckBox");
		radio.setAccessible(true);
		((JRadioButton) radio.get(pane)).doClick();
		File file = File.createTempFile("SqlReports", ".xml");
		file.deleteOnExit();
		XmlSqlReports.savetoXmlFile(list, file.getPath());
		SqlColumns name = XmlSqlReports.getFromXmlFile(file.getPath()).getSqlObject(8).getListSqls().get(0).getSqlColumnsList().get(1);
		assertEquals(SqlColumns.FILTER_CHECKBOX, name.getFilterType());
		assertEquals("", name.getFilterText());
	}
}
