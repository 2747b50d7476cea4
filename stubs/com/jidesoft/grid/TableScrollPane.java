// Stand-in for the commercial JIDE class com.jidesoft.grid.TableScrollPane, which no registry
// serves: a scroll pane that splits the columns of a MultiTableModel over a row header table and a
// main table.
package com.jidesoft.grid;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Columns of type 1 go to the row header table, the others to the main table. Both tables show
 * the rows in one shared order, so sorting either sorts both, and they share one row selection.
 * Over a TreeTableModel the row header table is a TreeTable.
 */
public class TableScrollPane extends JScrollPane {
	private final JTable rowHeaderTable;
	private final JTable mainTable;

	public TableScrollPane(MultiTableModel model) {
		SortableTableModel rows = new SortableTableModel(model);
		List<Integer> headerColumns = new ArrayList<Integer>();
		List<Integer> mainColumns = new ArrayList<Integer>();
		for (int i = 0; i < model.getColumnCount(); i++) {
			(model.getColumnType(i) == 1 ? headerColumns : mainColumns).add(i);
		}
		rowHeaderTable = createTable(new ColumnView(rows, headerColumns), true, 1);
		mainTable = createTable(new ColumnView(rows, mainColumns), true, 0);
		mainTable.setSelectionModel(rowHeaderTable.getSelectionModel());

		setViewportView(mainTable);
		if (!headerColumns.isEmpty()) {
			setRowHeaderView(rowHeaderTable);
			setCorner(UPPER_LEFT_CORNER, rowHeaderTable.getTableHeader());
			fitRowHeader();
			// The row header viewport keeps the width of the header table's columns.
			rowHeaderTable.getColumnModel().addColumnModelListener(new TableColumnModelListener() {
				@Override
				public void columnMarginChanged(ChangeEvent e) {
					fitRowHeader();
				}

				@Override
				public void columnAdded(TableColumnModelEvent e) {
					fitRowHeader();
				}

				@Override
				public void columnRemoved(TableColumnModelEvent e) {
					fitRowHeader();
				}

				@Override
				public void columnMoved(TableColumnModelEvent e) {
				}

				@Override
				public void columnSelectionChanged(ListSelectionEvent e) {
				}
			});
		}
	}

	private void fitRowHeader() {
		rowHeaderTable.setPreferredScrollableViewportSize(new Dimension(
				rowHeaderTable.getColumnModel().getTotalColumnWidth(), rowHeaderTable.getPreferredSize().height));
		revalidate();
	}

	/**
	 * Makes the table for a part of the columns: type 1 for the row header table, 0 for the main
	 * table. The model is a SortableTableModel over the columns of that part. Called from the
	 * constructor.
	 */
	protected JTable createTable(TableModel model, boolean sortable, int type) {
		SortableTable table;
		if (type == 1 && TableModelWrapperUtils.find(model, TreeTableModel.class) != null) {
			table = new TreeTable(model);
		} else {
			table = new SortableTable(model);
		}
		table.setSortable(sortable);
		return table;
	}

	public JTable getRowHeaderTable() {
		return rowHeaderTable;
	}

	public JTable getMainTable() {
		return mainTable;
	}

	/**
	 * Some columns of a shared SortableTableModel: rows, their order and the sorting are the shared
	 * model's, column indexes are those of the part.
	 */
	static class ColumnView extends SortableTableModel {
		private final SortableTableModel rows;
		private final int[] columns;

		ColumnView(SortableTableModel rows, List<Integer> columns) {
			super(null);
			this.rows = rows;
			this.columns = new int[columns.size()];
			for (int i = 0; i < this.columns.length; i++) {
				this.columns[i] = columns.get(i);
			}
			rows.addTableModelListener(new TableModelListener() {
				@Override
				public void tableChanged(TableModelEvent e) {
					if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
						fireTableStructureChanged();
					} else {
						fireTableChanged(new TableModelEvent(ColumnView.this, e.getFirstRow(), e.getLastRow(),
								viewColumn(e.getColumn()), e.getType()));
					}
				}
			});
		}

		private int viewColumn(int column) {
			for (int i = 0; i < columns.length; i++) {
				if (columns[i] == column) {
					return i;
				}
			}
			return TableModelEvent.ALL_COLUMNS;
		}

		@Override
		TableModel actualModel() {
			return rows.actualModel();
		}

		@Override
		int actualRowAt(int row) {
			return rows.actualRowAt(row);
		}

		@Override
		void detach() {
		}

		@Override
		public int getRowCount() {
			return rows.getRowCount();
		}

		@Override
		public int getColumnCount() {
			return columns.length;
		}

		@Override
		public String getColumnName(int column) {
			return rows.getColumnName(columns[column]);
		}

		@Override
		public Class<?> getColumnClass(int column) {
			return rows.getColumnClass(columns[column]);
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return rows.isCellEditable(row, columns[column]);
		}

		@Override
		public Object getValueAt(int row, int column) {
			return rows.getValueAt(row, columns[column]);
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			rows.setValueAt(value, row, columns[column]);
		}

		@Override
		public boolean isColumnSorted(int column) {
			return rows.isColumnSorted(columns[column]);
		}

		@Override
		boolean isColumnAscending(int column) {
			return rows.isColumnAscending(columns[column]);
		}

		@Override
		int[] getSortedColumns() {
			List<Integer> sorted = new ArrayList<Integer>();
			for (int column : rows.getSortedColumns()) {
				if (viewColumn(column) != TableModelEvent.ALL_COLUMNS) {
					sorted.add(viewColumn(column));
				}
			}
			int[] result = new int[sorted.size()];
			for (int i = 0; i < result.length; i++) {
				result[i] = sorted.get(i);
			}
			return result;
		}

		@Override
		void sortColumn(int column, boolean reset, boolean ascending) {
			rows.sortColumn(columns[column], reset, ascending);
		}

		@Override
		void unsortColumn(int column) {
			rows.unsortColumn(columns[column]);
		}

		@Override
		void clearSort() {
			rows.clearSort();
		}
	}
}
