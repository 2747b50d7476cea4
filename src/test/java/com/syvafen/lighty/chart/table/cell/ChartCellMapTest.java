package com.syvafen.lighty.chart.table.cell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.syvafen.lighty.chart.ChartProp;
import com.syvafen.lighty.chart.MetricChartPanel;
import com.syvafen.lighty.db.DBObject;
import com.syvafen.lighty.db.structures.StructDb;
import com.syvafen.lighty.utils.JoraSettings;

import java.awt.Component;

import org.junit.Test;

public class ChartCellMapTest {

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
}
