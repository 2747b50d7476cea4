// Stand-in for the commercial JIDE interface com.jidesoft.grid.MultiTableModel, which no registry
// serves: a table model whose columns TableScrollPane splits over a header and a main table.
package com.jidesoft.grid;

import javax.swing.table.TableModel;

/**
 * Table model whose columns are spread over several tables.
 */
public interface MultiTableModel extends TableModel {

	/**
	 * 1 puts the column in the row header table, 0 in the main table.
	 */
	int getColumnType(int column);

	/**
	 * Index of the table the column belongs to, among the tables of its column type.
	 */
	int getTableIndex(int column);
}
