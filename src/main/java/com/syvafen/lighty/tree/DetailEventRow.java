package com.syvafen.lighty.tree;

import com.jidesoft.grid.DefaultExpandableRow;

import java.util.ArrayList;

/**
 * A row of the detail events tree. Unlike TopEventRow, the caller's value list already holds the
 * label as entry 0, so column n reads entry n.
 */
public class DetailEventRow extends DefaultExpandableRow {

	private ArrayList<Object> detailList;
	private int totCount;

	public DetailEventRow(String name, ArrayList<Object> detailList) {
		super();
		this.detailList = detailList;
	}

	public void setTotCount(int totCount) {
		this.totCount = totCount;
	}

	public Object getValueAt(int columnIndex) {
		return detailList.get(columnIndex);
	}
}
