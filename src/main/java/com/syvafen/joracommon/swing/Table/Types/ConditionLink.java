/*
 * Pairs a column value with an integer SQL id, forming one entry that ConditionLinkList searches
 * by value.
 */
package com.syvafen.joracommon.swing.Table.Types;

public class ConditionLink {

	private String colValue;
	private int sqlId;


	public ConditionLink(String colValue, int sqlId) {
		this.colValue = colValue;
		this.sqlId = sqlId;
	}

	/**
	 * Leaves colValue null and sqlId 0 until the setters are called.
	 */
	public ConditionLink() {

	}

	public void setColValue(String colValue) {
		this.colValue = colValue;
	}

	public String getColValue() {
		return colValue;
	}

	public void setSqlId(int sqlId) {
		this.sqlId = sqlId;
	}

	public int getSqlId() {
		return sqlId;
	}

}
