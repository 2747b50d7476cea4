/*
 * Plain holder for a target report id, a column name and a list of column names.
 */
package com.syvafen.lighty.sqlreports;

import java.util.ArrayList;

public class SqlLinks {

	private int sqlId;
	private ArrayList<String> colsList = new ArrayList<String>();
	private String columnName;
	
	public void setSqlId(int sqlId) {
		this.sqlId = sqlId;
	}
	public void setColsList(ArrayList<String> colsList) {
		// Keeps the caller's list itself, so later changes the caller makes to it show here.
		this.colsList = colsList;
	}
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
	public String getColumnName() {
		return columnName;
	}
	public int getSqlId() 
	{
		return sqlId;
	}
	public ArrayList<String> getColsList() 
	{
		return colsList;
	}

}
