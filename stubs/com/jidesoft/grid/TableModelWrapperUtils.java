// Stand-in for the commercial JIDE class com.jidesoft.grid.TableModelWrapperUtils, which no
// registry serves: maps rows through the wrapping models (sorting and filtering) to the model below.
package com.jidesoft.grid;

import javax.swing.table.TableModel;

/**
 * Row mapping through chains of SortableTableModel and FilterableTableModel wrappers.
 */
public class TableModelWrapperUtils {

	/**
	 * Maps a row of the wrapper down through every wrapper to the row of the innermost model; -1
	 * stays -1.
	 */
	public static int getActualRowAt(TableModel wrapper, int row) {
		return rowIn(wrapper, null, row);
	}

	/**
	 * The row of the wrapper that maps down to actualRow of the innermost model; -1 if no row of
	 * the wrapper does (filtered out).
	 */
	public static int getRowAt(TableModel wrapper, int actualRow) {
		for (int row = 0; row < wrapper.getRowCount(); row++) {
			if (getActualRowAt(wrapper, row) == actualRow) {
				return row;
			}
		}
		return -1;
	}

	/**
	 * Maps a row of model down the wrappers until target is reached (or the innermost model when
	 * target is null).
	 */
	static int rowIn(TableModel model, TableModel target, int row) {
		while (model != target && row >= 0) {
			if (model instanceof RowMappedTableModel) {
				row = ((RowMappedTableModel) model).actualRowAt(row);
				model = ((RowMappedTableModel) model).actualModel();
			} else {
				break;
			}
		}
		return row;
	}

	/**
	 * The first model of the wrapper chain, starting at model itself, that is of the given type;
	 * null if none is.
	 */
	static TableModel find(TableModel model, Class<?> type) {
		while (model != null && !type.isInstance(model)) {
			if (model instanceof RowMappedTableModel) {
				model = ((RowMappedTableModel) model).actualModel();
			} else {
				return null;
			}
		}
		return model;
	}
}
