/*
 * Defines the fifteen columns of a session tree table built from a list of rows. Headers come from
 * ColumnsTitle. Column 1 is rendered as a progress value with a unit, columns 2 to 4 as integers,
 * and all others as text.
 */
package com.syvafen.lighty.tree;

import com.jidesoft.grid.TreeTableModel;
import com.syvafen.joracommon.swing.Table.Types.DoubleUnitProgress;

import java.util.ArrayList;
import java.util.List;

public class TopSessTreeTableModel extends TreeTableModel {
	
	String[] ColumnsTitle = {"Sid/Serial#","DB Cpu","Phys. Reads","Hard Parses","Soft Parses",
			"Logon Time","Username","Program","Module","Action","Service Name",
			"Client Identifier","Os User","Process","Host"};

	private ArrayList<TopSessRow> reportList = new ArrayList<TopSessRow>();

	public TopSessTreeTableModel(List treeList) {
		super(treeList);
	}
	
	@Override
	public int getColumnType(int columnIndex) {
		// Only column 0, or a negative index, reports type 1; every other column reports 0.
		if (columnIndex < 1) return 1;
		return 0;
	}
		
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if (columnIndex == 1) return DoubleUnitProgress.class;
		// The range is 2 inclusive to 5 exclusive, so Phys. Reads, Hard Parses and Soft Parses are
		// integers and Logon Time stays text.
		if ((columnIndex >=2) && (columnIndex<5)) return Integer.class;
		return String.class;
	}
	
	@Override
	public int getColumnCount() {
		return ColumnsTitle.length;
	}
	
	@Override
	public String getColumnName(int column) {
		return ColumnsTitle[column];
	}
}
