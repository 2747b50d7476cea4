package com.syvafen.lighty.chart.table.cell;

import com.syvafen.lighty.chart.MetricChartPanel;
import com.syvafen.lighty.utils.JoraSettings;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Renders and edits a ChartCell as the live MetricChartPanel registered for it in
 * JoraSettings.getMapDbCharts. As editor the chart stays interactive inside the grid. A cell with
 * no registered chart shows an empty panel.
 */
public class ChartCellRenderer extends AbstractCellEditor implements TableCellRenderer, TableCellEditor {

	private final JPanel emptyPanel = new JPanel();
	private ChartCell currentCell;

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
		return getChartComponent(value);
	}

	public Object getCellEditorValue() {
		return currentCell;
	}
}
