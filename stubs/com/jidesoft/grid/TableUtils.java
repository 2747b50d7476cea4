// Stand-in for the commercial JIDE class com.jidesoft.grid.TableUtils, which no registry serves:
// saves and restores a table's column layout and sort as text.
package com.jidesoft.grid;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Column layout text: "name=width" for each column in display order, joined by "|", the name
 * being the model's column name. Sort text: "column,ascending" for each sorted model column, most
 * significant first, joined by ";".
 */
public class TableUtils {

	public static String getTablePreferenceByName(JTable table) {
		StringBuilder preference = new StringBuilder();
		TableColumnModel columnModel = table.getColumnModel();
		for (int i = 0; i < columnModel.getColumnCount(); i++) {
			TableColumn column = columnModel.getColumn(i);
			if (i > 0) {
				preference.append('|');
			}
			preference.append(table.getModel().getColumnName(column.getModelIndex())).append('=')
					.append(column.getWidth());
		}
		return preference.toString();
	}

	/**
	 * Puts the named columns first, in the saved order and at the saved widths; columns the text
	 * does not name follow, and names the table lacks are skipped.
	 */
	public static void setTablePreferenceByName(JTable table, String preference) {
		if (preference == null) {
			return;
		}
		TableColumnModel columnModel = table.getColumnModel();
		int position = 0;
		for (String entry : preference.split("\\|")) {
			int separator = entry.lastIndexOf('=');
			if (separator < 0) {
				continue;
			}
			String name = entry.substring(0, separator);
			int width = Integer.parseInt(entry.substring(separator + 1).trim());
			for (int i = position; i < columnModel.getColumnCount(); i++) {
				TableColumn column = columnModel.getColumn(i);
				if (name.equals(table.getModel().getColumnName(column.getModelIndex()))) {
					columnModel.moveColumn(i, position);
					column.setPreferredWidth(width);
					column.setWidth(width);
					position++;
					break;
				}
			}
		}
	}

	public static String getSortableTablePreference(SortableTable table) {
		SortableTableModel model = (SortableTableModel) table.getModel();
		StringBuilder preference = new StringBuilder();
		for (int column : model.getSortedColumns()) {
			if (preference.length() > 0) {
				preference.append(';');
			}
			preference.append(column).append(',').append(model.isColumnAscending(column));
		}
		return preference.toString();
	}

	/**
	 * Sorts the table as the text says; an empty text leaves it unsorted. Columns the model no
	 * longer has are skipped.
	 */
	public static void setSortableTablePreference(SortableTable table, String preference) {
		SortableTableModel model = (SortableTableModel) table.getModel();
		model.clearSort();
		if (preference == null) {
			return;
		}
		for (String entry : preference.split(";")) {
			int separator = entry.indexOf(',');
			if (separator < 0) {
				continue;
			}
			int column = Integer.parseInt(entry.substring(0, separator).trim());
			if (column < model.getColumnCount()) {
				table.sortColumn(column, false, Boolean.parseBoolean(entry.substring(separator + 1).trim()));
			}
		}
		table.getTableHeader().repaint();
	}
}
