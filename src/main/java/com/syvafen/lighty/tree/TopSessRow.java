/*
 * Holds one expandable row of a session tree table. Its name is shown in the first column, and a
 * list of values fills the remaining columns by position. Four integer totals are set and read
 * separately, and getValueAt never uses them.
 */
package com.syvafen.lighty.tree;

import com.jidesoft.grid.DefaultExpandableRow;

import java.util.ArrayList;

public class TopSessRow extends DefaultExpandableRow {

	private String name;
	/**
	 * Values for columns 1 and up, in column order. The list is kept by reference, so changes made
	 * through getListValues show in the row.
	 */
	private ArrayList<Object> topSessList;
	private int cpuTot;
	private int readsTot;
	private int hardParsesTot;
	private int softParsesTot;
	
	public TopSessRow(String name, ArrayList<Object> topList){
		super();
		this.name = name;
		topSessList = topList;
	}
	
	public void setCpuTot(int cpuTot) {
		this.cpuTot = cpuTot;
	}
	
	public int getCpuTot(){
		return cpuTot;
	}
	
	public void setReadsTot(int readsTot) {
		this.readsTot = readsTot;
	}

	public int getReadsTot(){
		return readsTot;
	}
	
	public void setHardParsesTot(int hardParsesTot) {
		this.hardParsesTot = hardParsesTot;
	}

	public int getHardParsesTot(){
		return hardParsesTot;
	}
	
	public void setSoftParsesTot(int softParsesTot) {
		this.softParsesTot = softParsesTot;
	}

	public int getSoftParsesTot(){
		return softParsesTot;
	}

	public Object getValueAt(int columnIndex) {
		// column 0 is the row name, the others come from the value list
		if (columnIndex == 0) return name;
		// Example: column 3 reads list index 2; a column past the list's end throws.
		return topSessList.get(columnIndex-1);
	}
	
	public String getName(){
		return name;
	}
	
	public ArrayList<Object> getListValues(){
		return topSessList;
	}
}
