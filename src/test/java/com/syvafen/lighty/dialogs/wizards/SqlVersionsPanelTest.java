package com.syvafen.lighty.dialogs.wizards;

import static org.junit.Assert.*;

import com.syvafen.joracommon.swing.Table.Types.SqlReportRow;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JTextField;

import org.junit.Test;

/**
 * The version ranges of a Sql checked when leaving the versions page of the wizard.
 */
public class SqlVersionsPanelTest {

	@Test(timeout = 30000)
	public void versionsMustFollowEachOther() throws Exception {
		ArrayList<SqlReportRow> rows = new ArrayList<SqlReportRow>();
		rows.add(new SqlReportRow(10200, 11100));
		rows.add(new SqlReportRow(11100, 99999));
		SqlVersionsPanel panel = new SqlVersionsPanel();
		panel.setSqlReportRows(rows);
		assertSame(rows.get(0), panel.getCurrentSqlReportRow());
		// a gap between 11100 and 11200
		rows.set(1, new SqlReportRow(11200, 99999));
		try {
			panel.getCurrentSqlReportRow();
			fail("A gap between the versions was accepted");
		} catch (Exception ex) {
			assertEquals("Versions must follow between them", ex.getMessage());
		}
	}

	// The text page shows the chosen row's versions, which only the versions page changes
	@Test(timeout = 30000)
	public void textPageShowsTheChosenVersionsReadOnly() throws Exception {
		ArrayList<SqlReportRow> rows = new ArrayList<SqlReportRow>();
		rows.add(new SqlReportRow(10200, 99999));
		SqlVersionsPanel panel = new SqlVersionsPanel();
		panel.setSqlReportRows(rows);
		SqlTextPanel textPanel = new SqlTextPanel();
		textPanel.setSqlReportRow(panel.getCurrentSqlReportRow());
		int fields = 0;
		for (Component child : textPanel.getComponents()) {
			if (child instanceof JTextField) {
				fields++;
				assertFalse(((JTextField) child).isEditable());
			}
		}
		assertEquals(2, fields);
	}
}
