package com.syvafen.lighty.chart;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syvafen.lighty.chart.events.ChartNewEvent;
import com.syvafen.lighty.structures.StructChart;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Test;

public class ChartVersionBoundsTest {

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
        panel.MetricsRefreshed(new ChartNewEvent(ChartVersionBoundsTest.class, "DB", new ArrayList<>(), 0, 0, dbVersion, ChartNewEvent.METRIC_INITIALIZE));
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
}
