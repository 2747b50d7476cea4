/*
 * Drives SqlReportPanel and SqlPlanMonitored without a database, using their package-visible
 * fields and reflection on their private ones. Report rows go straight to showDatas, and a
 * ResultSet is imitated with a dynamic proxy. Each SqlReportRow is described column by column with
 * column(), opened on the Swing event thread with open(), then filled with show(). Every Swing
 * call runs inside invokeAndWait, and JavaFX toolbar state is changed through Platform.runLater.
 * The tests cover incremental values, checkbox filters, virtual, session and date columns, the
 * activity given to each monitored plan line, and the parallelism figures.
 */
package com.syvafen.lighty.sqlreports;

import static org.junit.Assert.*;

import com.jidesoft.grid.TreeTableModel;
import com.syvafen.joracommon.swing.Table.JoraScrollMultiTablePane;
import com.syvafen.joracommon.swing.Table.JGroupPanelTable;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.Types.DoubleWithUnit;
import com.syvafen.joracommon.swing.Table.Types.SessionInfoRow;
import com.syvafen.joracommon.swing.Table.Types.SqlId;
import com.syvafen.joracommon.swing.Table.Types.SqlColumns;
import com.syvafen.joracommon.swing.Table.Types.SqlReportObject;
import com.syvafen.joracommon.swing.Table.Types.SqlReportRow;
import com.syvafen.joracommon.swing.Table.renderers.StringRenderer;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.ash.AshList;
import com.syvafen.lighty.db.events.SqlMonitoredEvent;
import com.syvafen.lighty.db.events.SqlReportEvent;
import com.syvafen.lighty.db.rows.AshRow;
import com.syvafen.lighty.db.rows.SqlPlanDetailMonitoredRow;
import com.syvafen.lighty.db.structures.StructDb;
import com.syvafen.lighty.sqlreports.paramcomponents.FilterCheckBox;
import com.syvafen.lighty.sqlreports.sqlplanmonitored.SqlMonitoredRow;
import com.syvafen.lighty.sqlreports.sqlplanmonitored.SqlParallel;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class SqlReportPanelTest {

	/**
	 * Appends a displayed column whose header text is its name; columns are appended in call
	 * order, which therefore sets each column's index.
	 */
	private static SqlColumns column(SqlReportRow reportRow, String name, int type) {
		SqlColumns col = new SqlColumns();
		col.setColumnName(name);
		col.setDisplayedText(name);
		col.setType(type);
		col.setDisplayed(true);
		reportRow.getSqlColumnsList().add(col);
		return col;
	}

	/**
	 * Depth-first search that checks each child before that child's descendants and returns the
	 * first component of the given type, or null.
	 */
	private static Component find(Container c, Class<?> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				return child;
			}
			Component found = child instanceof Container ? find((Container) child, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	// A panel showing a report of these columns, run from the Reports dock
	private static SqlReportPanel open(SqlReportRow reportRow) throws Exception {
		// The one-element array carries the panel out of the Runnable, because a local captured by
		// an anonymous class must be final.
		final SqlReportObject report = new SqlReportObject();
		report.setSqlId(1);
		report.getListSqls().add(reportRow);
		final SqlReportList reportList = new SqlReportList();
		reportList.add(report);
		final StructDb structDb = new StructDb();
		final SqlReportPanel[] panel = new SqlReportPanel[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				panel[0] = new SqlReportPanel(report, structDb, reportList);
				panel[0].runSql(new SqlReportEvent(this, report, SqlReportEvent.ORIGIN_DOCKABLE, structDb, null));
			}
		});
		return panel[0];
	}

	/**
	 * Each Object[] is one result row in column order; invokeAndWait returns only after showDatas
	 * has run, so the caller can read the model straight away.
	 */
	private static void show(final SqlReportPanel panel, final ArrayList<Object[]> rows) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				panel.showDatas(rows);
			}
		});
	}

	// Rows read twice show the difference of the incremental column; the checkbox filter keeps
	// the rows having its value
	@Test(timeout = 60000)
	public void rowsShownWithIncrementalValuesAndFilters() throws Exception {
		SqlReportRow reportRow = new SqlReportRow(0, Integer.MAX_VALUE);
		column(reportRow, "NAME", SqlColumns.STRING_CLASS);
		column(reportRow, "VALUE", SqlColumns.INTEGER_CLASS).setIncrementalAble(true);
		SqlColumns status = column(reportRow, "STATUS", SqlColumns.STRING_CLASS);
		// STATUS is the only filtered column: a checkbox labelled Active only that keeps rows
		// whose STATUS is ACTIVE.
		status.setFiltered(true);
		status.setFilterType(SqlColumns.FILTER_CHECKBOX);
		status.setFilterText("Active only");
		status.setFilterValue("ACTIVE");
		final SqlReportPanel panel = open(reportRow);
		// The toolbar is built on the JavaFX thread; tick "Incremental Values" there
		final CountDownLatch latch = new CountDownLatch(1);
		Platform.runLater(new Runnable() {
			public void run() {
				panel.checkIncrementalValues.setSelected(true);
				latch.countDown();
			}
		});
		assertTrue("toolbar without its Incremental Values checkbox", latch.await(10, TimeUnit.SECONDS));

		// The first read sets the baseline: VALUE is 10 for a and 5 for b.
		show(panel, new ArrayList<>(Arrays.asList(new Object[]{"a", 10, "ACTIVE"}, new Object[]{"b", 5, "INACTIVE"})));
		// The second read reaches the model as differences from the first: 25 - 10 = 15 for a and
		// 7 - 5 = 2 for b.
		show(panel, new ArrayList<>(Arrays.asList(new Object[]{"a", 25, "ACTIVE"}, new Object[]{"b", 7, "INACTIVE"})));
		SqlReportPanel.ReportTableModel model = panel.tableModel;
		assertEquals(2, model.getRowCount());
		// The incremental cell is a DoubleWithUnit, and an exact delta of 0 is used because both
		// differences are whole numbers.
		assertEquals(15d, ((DoubleWithUnit) model.getValueAt(0, 1)).getValue(), 0d);
		assertEquals(2d, ((DoubleWithUnit) model.getValueAt(1, 1)).getValue(), 0d);

		// The only FilterCheckBox in collPane is the one built from the STATUS filter.
		final FilterCheckBox checkBox = (FilterCheckBox) find(panel.collPane, FilterCheckBox.class);
		assertNotNull(checkBox);
		// Clicking ticks the box, after which only row a, whose STATUS is ACTIVE, remains in the
		// model.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				checkBox.doClick();
			}
		});
		assertEquals(1, model.getRowCount());
		assertEquals("a", model.getValueAt(0, 0));
	}

	// A virtual column has its own place in the result set, so the columns after it keep their
	// values; a session column shows the row's session, whose click reaches the panel; a date
	// column shows its date
	@Test(timeout = 60000)
	public void virtualSessionAndDateColumns() throws Exception {
		// The column order is SID, RATIO, INST_ID, START_TIME, and RATIO is virtual, computed from
		// SID and INST_ID.
		SqlReportRow reportRow = new SqlReportRow(0, Integer.MAX_VALUE);
		column(reportRow, "SID", SqlColumns.SESSION_CLASS);
		SqlColumns ratio = column(reportRow, "RATIO", SqlColumns.INTEGER_CLASS);
		ratio.setVirtual(true);
		ratio.setVirtualFirstColumn("SID");
		ratio.setVirtualSecondColumn("INST_ID");
		column(reportRow, "INST_ID", SqlColumns.INTEGER_CLASS);
		column(reportRow, "START_TIME", SqlColumns.DATE_CLASS);
		SqlReportPanel panel = open(reportRow);
		// Column i of the result set holds i * 10, the last one a date
		ResultSet rs = (ResultSet) Proxy.newProxyInstance(ResultSet.class.getClassLoader(),
				new Class<?>[]{ResultSet.class}, new InvocationHandler() {
					// Every ResultSet call is answered from its first argument: index 4 gives
					// Timestamp(0) and any other index i gives i * 10. A call by column label
					// would fail the Integer cast.
					public Object invoke(Object proxy, Method method, Object[] args) {
						return args[0].equals(4) ? new Timestamp(0) : (Integer) args[0] * 10;
					}
				});
		// Trace: SID reads index 1 (10), the virtual RATIO holds index 2 (20, unused), INST_ID
		// reads index 3 (30), and START_TIME reads index 4 (the timestamp). If RATIO took no
		// index, INST_ID would read 20.
		show(panel, new ArrayList<>(Arrays.asList(new Object[][]{SqlReportPanel.readRow(rs, 4)})));
		assertEquals(30d, ((DoubleWithUnit) panel.tableModel.getValueAt(0, 2)).getValue(), 0d);
		// RATIO is shown as SID divided by INST_ID, 10 / 30.
		assertEquals(10d / 30d, ((DoubleWithUnit) panel.tableModel.getValueAt(0, 1)).getValue(), 1e-9);
		// The SID cell is a SessionInfoRow made from SID 10 and INST_ID 30 of the same row.
		SessionInfoRow session = (SessionInfoRow) panel.tableModel.getValueAt(0, 0);
		assertEquals(10, session.getSid());
		assertEquals(30, session.getInstId());

		JoraTable table = (JoraTable) find(panel, JoraTable.class);
		// The session cell's editor component must list the panel among its property change
		// listeners, which is how a click on a session reaches the panel.
		assertTrue(Arrays.asList(((Component) table.getCellEditor(0, 0)).getPropertyChangeListeners()).contains(panel));
		// prepareRenderer runs the date column's renderer for cell (0, 3); its text must equal
		// Utilities.formatDate of the same instant, read as Date(0).
		assertEquals(Utilities.formatDate(new Date(0)), ((StringRenderer) table.prepareRenderer(table.getCellRenderer(0, 3), 0, 3)).getText());
	}

	// Every line of a Sql Monitor plan gets the activity window its Activity column draws; only
	// the line with samples takes them
	@Test(timeout = 60000)
	public void sqlMonitorPlanLineWithoutSamplesDrawsItsActivity() throws Exception {
		// Two plan lines: sampled keeps its default id, and idle has id 1.
		SqlPlanDetailMonitoredRow sampled = new SqlPlanDetailMonitoredRow();
		SqlPlanDetailMonitoredRow idle = new SqlPlanDetailMonitoredRow();
		idle.setId(1);
		// One ASH sample at 1000 ms, inside the window from 0 to 2000 ms passed to setActivity.
		AshRow sample = new AshRow();
		sample.setSqlId(new SqlId());
		sample.setSample_time(new Timestamp(1000));
		AshList ashList = new AshList();
		ashList.add(sample);
		SqlPlanMonitored.setActivity(Arrays.asList(sampled, idle), ashList, new Timestamp(0), new Timestamp(2000));
		// Only one line takes the sample; calling isEmpty on the idle line's history also requires
		// that list to exist.
		assertEquals(1, sampled.getAshHistory().getHistoryList().size());
		assertTrue(idle.getAshHistory().getHistoryList().isEmpty());

		final SqlPlanMonitored panel = new SqlPlanMonitored();
		// treeModel is private; setOriginalRows puts both lines straight into the panel's tree
		// table.
		Field field = SqlPlanMonitored.class.getDeclaredField("treeModel");
		field.setAccessible(true);
		((TreeTableModel) field.get(panel)).setOriginalRows(Arrays.asList(sampled, idle));
		// This block has no assertion: it passes if rendering every cell of both rows, including
		// the Activity cell of the line without samples, throws nothing.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JTable table = ((JoraScrollMultiTablePane) find(panel, JoraScrollMultiTablePane.class)).getMainTable();
				for (int row = 0; row < 2; row++) {
					for (int column = 0; column < table.getColumnCount(); column++) {
						table.prepareRenderer(table.getCellRenderer(row, column), row, column);
					}
				}
			}
		});
	}

	// The Parallelism panel of a Sql Monitor shows the requested servers beside the allocated ones
	@Test(timeout = 60000)
	public void sqlMonitorParallelismShowsRequestedServers() throws Exception {
		SqlMonitoredRow row = new SqlMonitoredRow();
		// Allocated and requested counts differ, 4 and 8, so each value can be told apart in the
		// table.
		row.getParallelRow().setPx_servers_allocated(4);
		row.getParallelRow().setPx_servers_requested(8);
		// sqlParallel is private and is read from a fresh SqlPlanMonitored.
		Field field = SqlPlanMonitored.class.getDeclaredField("sqlParallel");
		field.setAccessible(true);
		final SqlParallel parallel = (SqlParallel) field.get(new SqlPlanMonitored());
		parallel.SqlMonitored(new SqlMonitoredEvent(row, new StructDb(), this));
		final Object[] values = new Object[2];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Row 5 must show the allocated servers and row 7 the requested ones, both in
				// column 1 as DoubleWithUnit.
				JTable table = (JTable) find(parallel, JGroupPanelTable.class);
				values[0] = table.getValueAt(5, 1);
				values[1] = table.getValueAt(7, 1);
			}
		});
		assertEquals(4, ((DoubleWithUnit) values[0]).getValue(), 0);
		assertEquals(8, ((DoubleWithUnit) values[1]).getValue(), 0);
	}
}
