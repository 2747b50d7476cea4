// Stand-in for the commercial JIDE class com.jidesoft.grid.FilterableTableModel, which no registry
// serves: the view of a table model without the rows its column filters hide.
package com.jidesoft.grid;

import com.jidesoft.filter.AbstractFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * Rows of the actual model that no filter hides, in their order. Filters act once they are
 * applied, and are applied again on every change of the actual model. Every event this model
 * fires has the model itself as source.
 */
public class FilterableTableModel extends RowMappedTableModel {

	private final List<Integer> filterColumns = new ArrayList<Integer>();
	private final List<AbstractFilter> filters = new ArrayList<AbstractFilter>();

	private boolean filtersApplied;

	/**
	 * Visible row to actual row; null while the filters are not applied.
	 */
	private int[] rows;

	public FilterableTableModel(TableModel model) {
		super(model);
	}

	@Override
	int actualRowAt(int row) {
		if (rows == null || row < 0) {
			return row;
		}
		return row < rows.length ? rows[row] : -1;
	}

	/**
	 * The filter takes effect at the next setFiltersApplied(true) or change of the actual model.
	 */
	public void addFilter(int column, AbstractFilter filter) {
		filterColumns.add(column);
		filters.add(filter);
	}

	public void removeAllFilters() {
		filterColumns.clear();
		filters.clear();
		filter();
		fireTableDataChanged();
	}

	/**
	 * Filters the rows again (true) or shows them all (false), and fires a data change either way.
	 */
	public void setFiltersApplied(boolean applied) {
		filtersApplied = applied;
		filter();
		fireTableDataChanged();
	}

	/**
	 * A row is hidden by the first filter, in the order they were added, that filters its value.
	 */
	boolean isRowFiltered(int row) {
		for (int i = 0; i < filters.size(); i++) {
			if (filters.get(i).isValueFiltered(actualModel.getValueAt(row, filterColumns.get(i)))) {
				return true;
			}
		}
		return false;
	}

	private void filter() {
		if (!filtersApplied) {
			rows = null;
			return;
		}
		int count = actualModel.getRowCount();
		int[] kept = new int[count];
		int size = 0;
		for (int row = 0; row < count; row++) {
			if (!isRowFiltered(row)) {
				kept[size++] = row;
			}
		}
		rows = Arrays.copyOf(kept, size);
	}

	@Override
	void actualChanged(TableModelEvent e) {
		if (!filtersApplied) {
			fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
			return;
		}
		filter();
		if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
			fireTableStructureChanged();
		} else {
			fireTableDataChanged();
		}
	}

	@Override
	public int getRowCount() {
		return rows == null ? actualModel.getRowCount() : rows.length;
	}
}
