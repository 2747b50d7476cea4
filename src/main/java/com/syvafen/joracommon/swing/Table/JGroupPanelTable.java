package com.syvafen.joracommon.swing.Table;

import javax.swing.table.TableModel;

/**
 * Label/value table shown inside a GroupPanel without a header. Every cell has the same
 * SINGLE_LINE_2 background; the renderers recognise this class for that.
 */
public class JGroupPanelTable extends JoraTable {

	public JGroupPanelTable(TableModel tableModel) {
		super(tableModel);
		setHorizontalPaint(false);
	}
}
