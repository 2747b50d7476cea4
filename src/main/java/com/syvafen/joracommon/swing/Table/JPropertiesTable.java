package com.syvafen.joracommon.swing.Table;

import javax.swing.table.TableModel;

/**
 * Label/value table of properties, shown inside a GroupPanel without a header. Values keep to the
 * left of the value column, and every cell has the same SINGLE_LINE_2 background.
 */
public class JPropertiesTable extends JoraTable {

	public JPropertiesTable(TableModel tableModel) {
		super(tableModel);
		setPropertiesTable(true);
		setHorizontalPaint(false);
	}
}
