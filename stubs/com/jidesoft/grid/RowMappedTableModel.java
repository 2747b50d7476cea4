// Part of the JIDE stand-ins (see SortableTableModel and FilterableTableModel): what the sorted
// and the filtered view of a table model share.
package com.jidesoft.grid;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A view of an actual table model whose rows map to rows of the actual model; columns and values
 * pass through. Every change of the actual model reaches actualChanged.
 */
abstract class RowMappedTableModel extends AbstractTableModel {
	final TableModel actualModel;

	private final TableModelListener listener = new TableModelListener() {
		@Override
		public void tableChanged(TableModelEvent e) {
			actualChanged(e);
		}
	};

	RowMappedTableModel(TableModel model) {
		actualModel = model;
		if (model != null) {
			model.addTableModelListener(listener);
		}
	}

	/**
	 * Stops following the actual model, once a table no longer shows this one.
	 */
	void detach() {
		actualModel.removeTableModelListener(listener);
	}

	TableModel actualModel() {
		return actualModel;
	}

	abstract int actualRowAt(int row);

	abstract void actualChanged(TableModelEvent e);

	@Override
	public int getColumnCount() {
		return actualModel.getColumnCount();
	}

	@Override
	public String getColumnName(int column) {
		return actualModel.getColumnName(column);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return actualModel.getColumnClass(column);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return actualModel.isCellEditable(actualRowAt(row), column);
	}

	@Override
	public Object getValueAt(int row, int column) {
		return actualModel.getValueAt(actualRowAt(row), column);
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		actualModel.setValueAt(value, actualRowAt(row), column);
	}
}
