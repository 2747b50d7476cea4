/*
 * Describes a four-column tree table for timed events. The column count and headers come from
 * ColumnsTitle. The column classes make the time column render as a progress value with a unit,
 * count and time per call as values with units, and the name as text.
 */
package com.syvafen.lighty.tree;

import com.jidesoft.grid.TreeTableModel;
import com.syvafen.joracommon.swing.Table.Types.DoubleUnitProgress;
import com.syvafen.joracommon.swing.Table.Types.DoubleWithUnit;

import java.util.List;

public class TopEventTreeTableModel extends TreeTableModel {
	
	String[] ColumnsTitle = {"Name","Time","Count","Time per Call"};

	public TopEventTreeTableModel(List treeList) {
		super(treeList);
	}
	
	public int getColumnCount() {
		return ColumnsTitle.length;
	}
	
	@Override
	public int getColumnType(int columnIndex) {
		// Only column 0, or a negative index, reports type 1; every other column reports 0.
		if (columnIndex < 1) return 1;
		return 0;
	}
	
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		switch (columnIndex) {
		case 0:
			return String.class;
		case 1:
			return DoubleUnitProgress.class;
		case 2:
			return DoubleWithUnit.class;
		case 3:
			return DoubleWithUnit.class;
		default:
			return String.class;
		}
	}
	
	@Override
	public String getColumnName(int column) {
		// Indexes past 3 fall outside ColumnsTitle and throw, while getColumnClass answers String
		// for them.
		return ColumnsTitle[column];
	}
}
