/*
 * Holds one execution plan step's operation, options, access and filter predicates and projection
 * for a table row. toString joins operation and options into the cell text, and getTooltipText
 * builds HTML hover text from the same values plus the predicates; projection is stored but read
 * by neither.
 */
package com.syvafen.joracommon.swing.Table.Types;

import com.syvafen.joracommon.utils.Utilities;

public class PlanOperationRowDisplay {
	private String operation;
	private String options;
	private String access;
	private String filter;
	private String projection;

	public void setAccess( String access ) {
		this.access = access;
	}

	public void setFilter( String filter ) {
		this.filter = filter;
	}

	public void setOperation( String operation ) {
		this.operation = operation;
	}

	public void setOptions( String options ) {
		this.options = options;
	}	

	public void setProjection( String projection ) {
		this.projection = projection;
	}	
	
	public String getAccess() {
		return access;
	}

	public String getFilter() {
		return filter;
	}

	public String getOperation() {
		return operation;
	}

	public String getOptions() {
		return options;
	}

	public String getProjection() {
		return projection;
	}		
	
	/**
	 * Joins with a single space when options is set: TABLE ACCESS plus FULL gives "TABLE ACCESS
	 * FULL". A null operation is appended by StringBuilder as the text "null".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(this.getOperation());
		if ( this.getOptions() != null ) {							
			sb.append(" ");
			sb.append(this.getOptions());
		}
		return sb.toString();
	}
	
	public String getTooltipText() {
		// Without an operation there is no tooltip at all, so the caller gets null instead of an
		// empty table.
		if ( getOperation() == null )
			return null;
				
		StringBuilder tooltipText = new StringBuilder("<html>");
		tooltipText.append("<table border=0 cellpadding=0 cellspacing=1> <tr>");
		
		if ( getOperation() != null ) {
			StringBuilder str = new StringBuilder(getOperation());
			if ( getOptions() != null ) {				
				str.append(" ");
				str.append(getOptions());
			}			
			tooltipText.append("<td width=150 align=left>").append("Operation ").append("</td><td align=left><b>").append( str.toString() ).append("</b></td><td></td></tr>");
		}
		
		// Each predicate gets a blank spacer row above it and is passed through
		// Utilities.formatTextForToolTip before being placed in the bold cell.
		if ( getAccess() != null ) {
			tooltipText.append("<td width=100 align=left></td><td align=left><b></b></td><td></td></tr>");			
			tooltipText.append("<td width=150 align=left>").append("Access Predicate").append("</td><td align=left><b>").append( Utilities.formatTextForToolTip( getAccess() ) ).append("</b></td><td></td></tr>");					
		}
		
		if ( getFilter() != null ) {
			tooltipText.append("<td width=100 align=left></td><td align=left><b></b></td><td></td></tr>");			
			tooltipText.append("<td width=150 align=left>").append("Filter Predicate").append("</td><td align=left><b>").append( Utilities.formatTextForToolTip( getFilter() ) ).append("</b></td><td></td></tr>");					
		}
		
		// A closing spacer row is added whether or not any predicate was present.
		tooltipText.append("<td width=100 align=left></td><td align=left><b></b></td><td></td></tr>");			
		tooltipText.append("</tr></table>");
		tooltipText.append("</html>");		
		return tooltipText.toString();
	}

}
