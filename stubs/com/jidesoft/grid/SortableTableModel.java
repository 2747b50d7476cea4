// Stand-in for the commercial JIDE class com.jidesoft.grid.SortableTableModel, which no registry
// serves: the sorted view of a table model that a SortableTable shows.
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * Rows of the actual model reordered by the sorted columns; columns and values pass through. The
 * rows of a TreeTableModel are sorted among their siblings, each parent staying above its
 * children.
 */
public class SortableTableModel extends RowMappedTableModel {

	/**
	 * View row to actual row; null while no column is sorted.
	 */
	private int[] indexes;

	/**
	 * Sorted columns, most significant first, as {column, 1 for ascending or 0 for descending}.
	 */
	private final List<int[]> sortKeys = new ArrayList<int[]>();

	public SortableTableModel(TableModel model) {
		super(model);
	}

	@Override
	int actualRowAt(int row) {
		if (indexes == null || row < 0) {
			return row;
		}
		return row < indexes.length ? indexes[row] : -1;
	}

	@Override
	public int getRowCount() {
		return indexes == null ? actualModel.getRowCount() : indexes.length;
	}

	public boolean isColumnSorted(int column) {
		return key(column) != null;
	}

	boolean isColumnAscending(int column) {
		int[] key = key(column);
		return key != null && key[1] == 1;
	}

	/**
	 * Sorted columns, most significant first.
	 */
	int[] getSortedColumns() {
		int[] columns = new int[sortKeys.size()];
		for (int i = 0; i < columns.length; i++) {
			columns[i] = sortKeys.get(i)[0];
		}
		return columns;
	}

	/**
	 * With reset the column becomes the only sorted one; otherwise it is added after the others
	 * (or keeps its place and changes direction).
	 */
	void sortColumn(int column, boolean reset, boolean ascending) {
		if (reset) {
			sortKeys.clear();
		}
		int[] key = key(column);
		if (key == null) {
			sortKeys.add(new int[] { column, ascending ? 1 : 0 });
		} else {
			key[1] = ascending ? 1 : 0;
		}
		resort();
	}

	void unsortColumn(int column) {
		sortKeys.remove(key(column));
		resort();
	}

	void clearSort() {
		sortKeys.clear();
		resort();
	}

	private int[] key(int column) {
		for (int[] key : sortKeys) {
			if (key[0] == column) {
				return key;
			}
		}
		return null;
	}

	private void resort() {
		sort();
		fireTableDataChanged();
	}

	@Override
	void actualChanged(TableModelEvent e) {
		if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
			int count = actualModel.getColumnCount();
			for (int i = sortKeys.size() - 1; i >= 0; i--) {
				if (sortKeys.get(i)[0] >= count) {
					sortKeys.remove(i);
				}
			}
			sort();
			fireTableStructureChanged();
		} else if (sortKeys.isEmpty()) {
			// Unsorted rows are the actual rows, so the event keeps its row range.
			indexes = null;
			fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
		} else {
			sort();
			fireTableDataChanged();
		}
	}

	private void sort() {
		if (sortKeys.isEmpty()) {
			indexes = null;
			return;
		}
		int count = actualModel.getRowCount();
		Integer[] order = new Integer[count];
		for (int i = 0; i < count; i++) {
			order[i] = i;
		}
		Comparator<Integer> comparator = new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				return compareRows(a, b);
			}
		};
		if (actualModel instanceof TreeTableModel) {
			comparator = treeComparator((TreeTableModel) actualModel, count);
		}
		Arrays.sort(order, comparator);
		indexes = new int[count];
		for (int i = 0; i < count; i++) {
			indexes[i] = order[i];
		}
	}

	private int compareRows(int a, int b) {
		for (int[] key : sortKeys) {
			int c = compareValues(actualModel.getValueAt(a, key[0]), actualModel.getValueAt(b, key[0]));
			if (c != 0) {
				return key[1] == 1 ? c : -c;
			}
		}
		return Integer.compare(a, b);
	}

	/**
	 * Compares two tree rows through their ancestors that are siblings, so that each row stays
	 * under its parent.
	 */
	private Comparator<Integer> treeComparator(final TreeTableModel model, int count) {
		final Map<DefaultExpandableRow, Integer> rowIndexes = new IdentityHashMap<DefaultExpandableRow, Integer>();
		for (int i = 0; i < count; i++) {
			rowIndexes.put(model.getRowAt(i), i);
		}
		return new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				DefaultExpandableRow rowA = model.getRowAt(a);
				DefaultExpandableRow rowB = model.getRowAt(b);
				while (rowA.getLevel() > rowB.getLevel()) {
					rowA = rowA.parentRow();
				}
				while (rowB.getLevel() > rowA.getLevel()) {
					rowB = rowB.parentRow();
				}
				if (rowA == rowB) {
					// One row is the ancestor of the other, or both are the same row.
					return Integer.compare(model.getRowAt(a).getLevel(), model.getRowAt(b).getLevel());
				}
				while (rowA.parentRow() != rowB.parentRow()) {
					rowA = rowA.parentRow();
					rowB = rowB.parentRow();
				}
				return compareRows(rowIndexes.get(rowA), rowIndexes.get(rowB));
			}
		};
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	static int compareValues(Object a, Object b) {
		if (a == b) {
			return 0;
		}
		if (a == null) {
			return -1;
		}
		if (b == null) {
			return 1;
		}
		if (a instanceof Number && b instanceof Number) {
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		}
		if (a instanceof Comparable) {
			try {
				return ((Comparable) a).compareTo(b);
			} catch (ClassCastException e) {
				// Values of unrelated classes are compared by their text.
			}
		}
		return a.toString().compareTo(b.toString());
	}
}
