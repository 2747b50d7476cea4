/*
 * Wraps a row identifier for a table cell, optionally with the owner and table it belongs to.
 * getSql turns the three values into a query that fetches that row, and getTooltipText shows that
 * query with copy hints only when owner and table are both known.
 */
package com.syvafen.joracommon.swing.Table.Types;

public class Rowid {
	String rowid;
	String owner;					// Owner of the table the rowid belongs to
	String tableName;					// Table the rowid belongs to
	
	public Rowid () {
		
	}
	
	public Rowid (String rowid) {
		this.rowid = rowid;
	}
	
	public Rowid (String rowid,String owner,String tableName) {
		this.rowid = rowid;
		this.owner = owner;
		this.tableName = tableName;
	}	
	
	public void setRowid (String rowid) {
		this.rowid = rowid;
	}
	
	/**
	 * Returns an empty string unless owner and table are both non-null; with owner A, table T and
	 * rowid R it gives select * from A.T where rowid ='R'.
	 */
	public String getSql() {
		StringBuilder str = new StringBuilder();
		if ( getOwner() != null && getTableName() != null ) {
			str.append("select * from ");
			str.append(getOwner());
			str.append(".");
			str.append(getTableName());
			str.append(" where rowid ='");
			str.append(getRowid());
			str.append("'");			
		}		
		return str.toString();		
	}
	
	public String getRowid () {
		return this.rowid;
	}	
	
	
	public String getOwner() {
		return owner;
	}

	public String getTableName() {
		return this.tableName;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}	
	
	/**
	 * Returns the raw rowid, or null if none was set.
	 */
	@Override
	public String toString() {
		return this.getRowid();
	}	
	
	public String getTooltipText() {
		StringBuilder tooltipText = new StringBuilder("<html>");
		tooltipText.append("<table border=0 cellpadding=0 cellspacing=1> <tr>");
		
		// The clipboard hint depends only on the rowid; the query and menu hint rows need owner
		// and table too.
		if ( getRowid() != null ) {
			tooltipText.append("<td width=150 align=left>").append("Click to copy to Clipboard ").append("</b></td><td></td></tr>");		
		}
		if ( getOwner() != null && getTableName() != null ) {
			tooltipText.append("<td width=100 align=left></td><td align=left><b></b></td><td></td></tr>");
			tooltipText.append("<td width=150 align=left>").append(getSql()).append("</b></td><td></td></tr>");
			tooltipText.append("<td width=100 align=left></td><td align=left><b></b></td><td></td></tr>");
			tooltipText.append("<td width=150 align=left>").append("Right Click to select Copy Options from Menu").append("</b></td><td></td></tr>");
		}
		tooltipText.append("</tr></table>");
		tooltipText.append("</html>");
		return tooltipText.toString();		
	}
}
