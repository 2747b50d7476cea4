/*
 * Runs two model checks on the event thread. First, the profiles model of SqlProfilesOrPatchPanel
 * must show "YES" at column 4 for a row whose data array holds it at index 4. Second, loading two
 * plans with 3e9 elapsed each into SqlPlanPanel must leave 6e9 as the first row's biggest total.
 */
package com.syvafen.lighty.dockables.docksql;

import static org.junit.Assert.*;

import com.syvafen.joracommon.swing.Table.Types.SqlPlanRow;

import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class SqlTablesTest {

	// The Force Matching column shows force_matching, the fifth value of the query, not the type
	@Test(timeout = 30000)
	public void forceMatchingShowsItsOwnColumn() throws Exception {
		// A one-element array lets the runnable hand its result back. An exception is stored here
		// too, so the assertion then fails with that exception's text.
		final Object[] value = new Object[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					SqlProfilesOrPatchPanel panel = new SqlProfilesOrPatchPanel();
					Field field = SqlProfilesOrPatchPanel.class.getDeclaredField("tableModel");
					field.setAccessible(true);
					SqlProfilesOrPatchPanel.OraProfilesTableModel model = (SqlProfilesOrPatchPanel.OraProfilesTableModel) field.get(panel);
					ArrayList<Object[]> rows = new ArrayList<Object[]>();
					// Index 4 holds "YES"; the neighbouring "MANUAL" at index 3 is what the test
					// must not get back.
					rows.add(new Object[] { "SYS_SQLPROF_1", "DEFAULT", "ENABLED", "MANUAL", "YES", null, null, null });
					model.setDatas(rows);
					value[0] = model.getValueAt(0, 4);
				} catch (Exception e) {
					value[0] = e;
				}
			}
		});
		assertEquals("YES", value[0].toString());
	}

	// Plans summing to more than 2147 seconds still get the whole total as their biggest total
	@Test(timeout = 30000)
	public void planTotalDoesNotOverflow() throws Exception {
		final ArrayList<SqlPlanRow> rows = new ArrayList<SqlPlanRow>();
		for (int i = 0; i < 2; i++) {
			SqlPlanRow row = new SqlPlanRow();
			// 3e9 + 3e9 = 6e9 is past Integer.MAX_VALUE (2 147 483 647), so the expected total
			// only comes out if the sum is never held in an int.
			row.getSqlRespTime().setElapsedTime(3000000000d);
			rows.add(row);
		}
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// The model writes the biggest total into the SqlRespTime of the rows passed in,
				// so the test reads it from rows after invokeAndWait returns.
				new SqlPlanPanel().tableModel.setDatas(rows);
			}
		});
		assertEquals(6000000000d, rows.get(0).getSqlRespTime().getBiggestTotal(), 0);
	}
}
