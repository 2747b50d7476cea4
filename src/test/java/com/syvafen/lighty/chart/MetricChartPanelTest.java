package com.syvafen.lighty.chart;

import com.jidesoft.range.TimeRange;
import com.jidesoft.swing.JideButton;
import com.syvafen.lighty.chart.events.ChartNewEvent;
import com.syvafen.lighty.chart.table.cell.ChartCell;
import com.syvafen.lighty.chart.table.cell.ChartCellRenderer;
import com.syvafen.lighty.db.DBObject;
import com.syvafen.lighty.db.structures.StructDb;
import com.syvafen.lighty.structures.StructChart;
import com.syvafen.lighty.utils.JoraSettings;
import java.awt.Component;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Stack;
import org.junit.Test;

import static javax.swing.SwingUtilities.invokeAndWait;
import static org.junit.Assert.*;

public class MetricChartPanelTest {
	/**
	 * Refreshes a chart panel for a database version and tells whether it shows "Not Available".
	 */
	private static boolean notAvailableAt(StructChart chart, int dbVersion) throws Exception {
		MetricChartPanel panel = new MetricChartPanel(chart);
		long end = System.currentTimeMillis() + 10000;
		while (panel.isInitializing() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertFalse("chart panel still initializing", panel.isInitializing());
		panel.MetricsRefreshed(new ChartNewEvent(MetricChartPanelTest.class, "DB", new ArrayList<>(), 0, 0, dbVersion, ChartNewEvent.METRIC_INITIALIZE));
		Field field = MetricChartPanel.class.getDeclaredField("dataMessage");
		field.setAccessible(true);
		MetricChartPanel.NoDataMessage message = (MetricChartPanel.NoDataMessage) field.get(panel);
		return message.isVisible() && "Not Available".equals(message.getMessage());
	}

	/**
	 * ChartProp sets no upper bound, so a chart shows for every version from its lower bound on.
	 */
	@Test
	public void chartWithoutUpperBoundShowsForEveryNewerVersion() throws Exception {
		StructChart chart = ChartProp.getChartList().getChartByName(ChartProp.CHART_AVG_ACTIVE_SESSIONS);
		assertTrue(notAvailableAt(chart, 10201));
		assertFalse(notAvailableAt(chart, 11101));
		assertFalse(notAvailableAt(chart, 190000));
	}

	/**
	 * DBObject registers each chart panel under a ChartCell; a new cell with the same names finds
	 * it again, in the map and through the grid's cell renderer.
	 */
	@Test
	public void chartRegisteredByDbObjectIsFoundByNewEqualCell() {
		StructDb db = new StructDb();
		db.setConnectionName("CHARTCELL_DB");
		new DBObject(null, db, ChartProp.getChartList(), 15);

		MetricChartPanel panel = JoraSettings.getInstance().getMapDbCharts().get(new ChartCell("CHARTCELL_DB", ChartProp.CHART_LOAD));
		assertNotNull(panel);
		assertEquals(ChartProp.CHART_LOAD, panel.getStructChart().getName());

		ChartCellRenderer renderer = new ChartCellRenderer();
		Component rendered = renderer.getTableCellRendererComponent(null, new ChartCell("CHARTCELL_DB", ChartProp.CHART_LOAD), false, false, 0, 4);
		assertSame(panel, rendered);
		Component other = renderer.getTableCellRendererComponent(null, new ChartCell("OTHER_DB", ChartProp.CHART_LOAD), false, false, 0, 5);
		assertFalse(other instanceof MetricChartPanel);
	}

	/**
	 * Two linked panels zoomed in twice; one zoom out on one of them takes both back one level.
	 */
	@Test
	public void zoomOutOnLinkedPanelsUndoesOneLevel() throws Exception {
		final MetricChartPanel first = new MetricChartPanel(ChartProp.getChartList().getChartByName(ChartProp.CHART_LOAD));
		final MetricChartPanel second = new MetricChartPanel(ChartProp.getChartList().getChartByName(ChartProp.CHART_EXECUTIONS));
		// The panels are built on the event thread, before the runnables below
		first.addChartListener(second);
		second.addChartListener(first);
		invokeAndWait(new Runnable() {
			public void run() {
				long now = System.currentTimeMillis();
				for (int i = 1; i <= 2; i++) {
					ChartNewEvent zoomIn = new ChartNewEvent(MetricChartPanelTest.class, "DB", new TimeRange(now - 3600000 / i, now), 3);
					first.ZoomChanged(zoomIn);
					second.ZoomChanged(zoomIn);
				}
			}
		});
		Field button = MetricChartPanel.class.getDeclaredField("butZoomOut");
		Field stack = MetricChartPanel.class.getDeclaredField("zoomStack");
		button.setAccessible(true);
		stack.setAccessible(true);
		final JideButton zoomOut = (JideButton) button.get(first);
		invokeAndWait(new Runnable() {
			public void run() {
				zoomOut.doClick();
			}
		});
		assertEquals(1, ((Stack<?>) stack.get(first)).size());
		assertEquals(1, ((Stack<?>) stack.get(second)).size());
	}

	/**
	 * The charts built for the Cache Data, Sorts and Others categories are all in the list.
	 */
	@Test
	public void chartListHoldsCacheSortsAndOthersCharts() {
		String[] names = {ChartProp.CHART_CACHE_DATA, ChartProp.CHART_DISK_SORTS, ChartProp.CHART_ROWS_PER_SORT, ChartProp.CHART_SORT_RATIO, ChartProp.CHART_LOGONS, ChartProp.CHART_NETWORK_TRAFFIC};
		for (String name : names) {
			assertNotNull(name, ChartProp.getChartList().getChartByName(name));
		}
	}
}
