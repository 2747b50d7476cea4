// Stand-in for the commercial JIDE class com.jidesoft.grid.TreeTableModel, which no registry
// serves: the table model of a TreeTable, whose rows are the visible rows of a tree.
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table of the top-level rows and, under each expanded row, its children. Subclasses give the
 * columns; cell values come from the rows.
 */
public abstract class TreeTableModel extends AbstractTableModel implements MultiTableModel {
	private List<?> originalRows;

	/**
	 * Visible rows, in tree order.
	 */
	private final List<DefaultExpandableRow> rows = new ArrayList<DefaultExpandableRow>();

	/**
	 * The rows are the top-level DefaultExpandableRows.
	 */
	public TreeTableModel(List<?> rows) {
		setOriginalRows(rows);
	}

	/**
	 * Replaces the top-level rows.
	 */
	public void setOriginalRows(List<?> rows) {
		originalRows = rows;
		update();
	}

	public void expandAll() {
		setExpanded(originalRows, true);
		update();
	}

	public void collapseAll() {
		setExpanded(originalRows, false);
		update();
	}

	/**
	 * Expands the visible row if it is collapsed, collapses it otherwise.
	 */
	void toggle(int row) {
		DefaultExpandableRow expandableRow = rows.get(row);
		expandableRow.expanded = !expandableRow.expanded;
		update();
	}

	DefaultExpandableRow getRowAt(int row) {
		return rows.get(row);
	}

	private void setExpanded(List<?> list, boolean expanded) {
		for (Object o : list) {
			setExpanded((DefaultExpandableRow) o, expanded);
		}
	}

	private void setExpanded(DefaultExpandableRow row, boolean expanded) {
		row.expanded = expanded;
		for (int i = 0; i < row.getChildrenCount(); i++) {
			setExpanded((DefaultExpandableRow) row.getChildAt(i), expanded);
		}
	}

	private void update() {
		rows.clear();
		for (Object o : originalRows) {
			addVisible((DefaultExpandableRow) o);
		}
		fireTableDataChanged();
	}

	private void addVisible(DefaultExpandableRow row) {
		rows.add(row);
		if (row.expanded) {
			for (int i = 0; i < row.getChildrenCount(); i++) {
				addVisible((DefaultExpandableRow) row.getChildAt(i));
			}
		}
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public Object getValueAt(int row, int column) {
		return rows.get(row).getValueAt(column);
	}

	/**
	 * All columns go to the main table unless a subclass says otherwise.
	 */
	@Override
	public int getColumnType(int column) {
		return 0;
	}

	@Override
	public int getTableIndex(int column) {
		return 0;
	}
}
