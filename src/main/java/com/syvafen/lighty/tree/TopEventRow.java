package com.syvafen.lighty.tree;

import com.jidesoft.grid.DefaultExpandableRow;

import java.util.ArrayList;

/**
 * A row of the top events tree: its name (event or wait class) followed by the entries of a
 * caller-owned value list (time, count, time per call).
 */
public class TopEventRow extends DefaultExpandableRow {

	private String name;
	private ArrayList<Object> topEventList;
	private int totTime;

	public TopEventRow(String name, ArrayList<Object> topList) {
		super();
		this.name = name;
		topEventList = topList;
	}

	public void setTotTime(int totTime) {
		this.totTime = totTime;
	}

	public Object getValueAt(int columnIndex) {
		// column 0 is the row name, column n reads list entry n-1
		if (columnIndex == 0) return name;
		return topEventList.get(columnIndex - 1);
	}
}
