package com.syvafen.lighty.chart.table.cell;

import com.syvafen.lighty.chart.MetricChartPanel;
import com.syvafen.lighty.chart.events.ChartMetricEvent;
import com.syvafen.lighty.chart.listeners.ChartMetricListener;
import com.syvafen.lighty.utils.JoraSettings;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractCellEditor;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Renders and edits a ChartCell as the live MetricChartPanel registered for it in
 * JoraSettings.getMapDbCharts. As editor the chart stays interactive inside the grid, and a double
 * click on it asks the table (a ChartMetricListener) for the chart's detail view. A cell with no
 * registered chart shows an empty panel.
 */
public class ChartCellRenderer extends AbstractCellEditor implements TableCellRenderer, TableCellEditor {

	private final JPanel emptyPanel = new JPanel();
	private ChartCell currentCell;
	private JTable editingTable;

	private final MouseAdapter doubleClick = new MouseAdapter() {
		@Override
		public void mouseClicked(MouseEvent e) {
			// The chart also sits in its dashboard gadget: only a click inside the grid counts.
			if (e.getClickCount() == 2 && currentCell != null && editingTable instanceof ChartMetricListener
					&& SwingUtilities.isDescendingFrom(e.getComponent(), editingTable)) {
				((ChartMetricListener) editingTable).ChartMetricView(new ChartMetricEvent(editingTable,
						currentCell.getDbName(), currentCell.getChartName(), ChartMetricEvent.ACTION_METRIC));
			}
		}
	};

	public ChartCellRenderer() {
		emptyPanel.setOpaque(true);
	}

	private Component getChartComponent(Object value) {
		if (value instanceof ChartCell) {
			MetricChartPanel chartPanel = JoraSettings.getInstance().getMapDbCharts().get(value);
			if (chartPanel != null) return chartPanel;
		}
		return emptyPanel;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		return getChartComponent(value);
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		currentCell = (value instanceof ChartCell) ? (ChartCell) value : null;
		editingTable = table;
		Component component = getChartComponent(value);
		if (component instanceof MetricChartPanel && ((MetricChartPanel) component).getChart() != null) {
			((MetricChartPanel) component).getChart().removeMouseListener(doubleClick);
			((MetricChartPanel) component).getChart().addMouseListener(doubleClick);
		}
		return component;
	}

	public Object getCellEditorValue() {
		return currentCell;
	}
}
