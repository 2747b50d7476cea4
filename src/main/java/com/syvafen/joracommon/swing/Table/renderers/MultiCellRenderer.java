package com.syvafen.joracommon.swing.Table.renderers;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer for Object columns holding values of mixed types (label/value tables): each cell goes to
 * the table's renderer for its value's class, and to a StringRenderer when the table has none but
 * this one.
 */
public class MultiCellRenderer implements TableCellRenderer {

	private final StringRenderer stringRenderer = new StringRenderer();

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		TableCellRenderer renderer = stringRenderer;
		if (value != null) {
			// getDefaultRenderer climbs the superclasses up to Object, whose renderer is this one.
			TableCellRenderer classRenderer = table.getDefaultRenderer(value.getClass());
			if (classRenderer != null && classRenderer != this) {
				renderer = classRenderer;
			}
		}
		return renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}
}
