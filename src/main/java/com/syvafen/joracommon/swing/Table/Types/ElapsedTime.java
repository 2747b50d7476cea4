/*
 * Holds a breakdown of SQL response time for a table cell: sorting, equality and hashing all use
 * the elapsed time of the held SqlRespTime, while getTooltipText renders each positive time
 * component as an HTML table row. The unit text comes from the DoubleWithUnit, which must be set
 * through the constructor or setDoubleWithUnit before a tooltip is built whenever any component is
 * above zero. The decimal count is read from the shared JoraCommonSettings instance on every
 * tooltip call, so a changed setting shows on the next hover.
 */
package com.syvafen.joracommon.swing.Table.Types;

import com.syvafen.joracommon.utils.JoraCommonSettings;
import com.syvafen.joracommon.utils.Utilities;

public class ElapsedTime implements Comparable {
	/**
	 * Starts as a fresh SqlRespTime so the no-argument constructor leaves an object whose getters
	 * can be called; the two-argument constructor and setSqlRespTime replace it.
	 */
	private SqlRespTime sqlRespTime = new SqlRespTime();
	/**
	 * Stays null after the no-argument constructor, yet getTooltipText reads it for every row it
	 * writes.
	 */
	private DoubleWithUnit doubleWithUnit; // unit shown after each time in the tooltip
	
	@Deprecated
	public ElapsedTime () {
		
	}
	
	@Deprecated
	public ElapsedTime (DoubleWithUnit _doubleWithUnit , SqlRespTime _respTime) {
		this.doubleWithUnit = _doubleWithUnit;
		this.sqlRespTime = _respTime;
	}

	public void setDoubleWithUnit( DoubleWithUnit _doubleWithUnit ) {
		this.doubleWithUnit = _doubleWithUnit;
	}
	
	public DoubleWithUnit getDoubleWithUnit() {
		return this.doubleWithUnit;
	}
	
	public void setSqlRespTime (SqlRespTime _sqlRespTime) {
		this.sqlRespTime = _sqlRespTime;
	}
	
	public SqlRespTime getSqlRespTime() {
		return this.sqlRespTime;
	}
	
	public String getTooltipText() {
		StringBuilder tooltipText = new StringBuilder("<html>");
		tooltipText.append("<table border=0 cellpadding=0 cellspacing=1> <tr>");
		
		// Read once per call, so every component in one tooltip is formatted with the same
		// precision.
		int nbDecimals = JoraCommonSettings.getInstance().getDefaultNbDecimals();
		
		// A component gets a row only when strictly positive; with cpu 2.5 and every wait at 0,
		// the table holds just the Cpu Time row, formatted with nbDecimals and followed by the
		// unit.
		if ( sqlRespTime.getCpuTime() > 0 ) {
			double value = sqlRespTime.getCpuTime();
			tooltipText.append("<td width=150 align=left>").append("Cpu Time ").append("</td><td align=left><b>").append( Utilities.formatDecimal( value, nbDecimals ) + " " + doubleWithUnit.getUnit() ).append("</b></td><td></td></tr>");
		}
		if ( sqlRespTime.getSchedulerWaitTime() > 0 ) {
			double value = sqlRespTime.getSchedulerWaitTime();
			tooltipText.append("<td width=150 align=left>").append("Scheduler Time ").append("</td><td align=left><b>").append( Utilities.formatDecimal( value, nbDecimals ) + " " + doubleWithUnit.getUnit() ).append("</b></td><td></td></tr>");
		}			
		if ( sqlRespTime.getIoWaitTime() > 0 ) {
			double value = sqlRespTime.getIoWaitTime();
			tooltipText.append("<td width=150 align=left>").append("IO Time ").append("</td><td align=left><b>").append( Utilities.formatDecimal( value, nbDecimals ) + " " + doubleWithUnit.getUnit() ).append("</b></td><td></td></tr>");
		}
		
		if ( sqlRespTime.getSystemWaitTime() > 0 ) {
			double value = sqlRespTime.getSystemWaitTime();
			tooltipText.append("<td width=150 align=left>").append("System IO Time ").append("</td><td align=left><b>").append( Utilities.formatDecimal( value, nbDecimals ) + " " + doubleWithUnit.getUnit() ).append("</b></td><td></td></tr>");
		}			
		if ( sqlRespTime.getConcurrencyWaitTime() > 0 ) {
			double value = sqlRespTime.getConcurrencyWaitTime();
			tooltipText.append("<td width=150 align=left>").append("Concurrency Time ").append("</td><td align=left><b>").append( Utilities.formatDecimal( value, nbDecimals ) + " " + doubleWithUnit.getUnit() ).append("</b></td><td></td></tr>");
		}

		if ( sqlRespTime.getApplicationWaitTime() > 0 ) {
			double value = sqlRespTime.getApplicationWaitTime();
			tooltipText.append("<td width=150 align=left>").append("Application Time ").append("</td><td align=left><b>").append( Utilities.formatDecimal( value, nbDecimals ) + " " + doubleWithUnit.getUnit() ).append("</b></td><td></td></tr>");
		}

		if ( sqlRespTime.getCommitWaitTime() > 0 ) {
			double value = sqlRespTime.getCommitWaitTime();
			tooltipText.append("<td width=150 align=left>").append("Commit Time ").append("</td><td align=left><b>").append( Utilities.formatDecimal( value, nbDecimals ) + " " + doubleWithUnit.getUnit() ).append("</b></td><td></td></tr>");
		}

		if ( sqlRespTime.getConfigurationWaitTime() > 0 ) {
			double value = sqlRespTime.getConfigurationWaitTime();
			tooltipText.append("<td width=150 align=left>").append("Configuration Time ").append("</td><td align=left><b>").append( Utilities.formatDecimal( value, nbDecimals ) + " " + doubleWithUnit.getUnit() ).append("</b></td><td></td></tr>");
		}

		if ( sqlRespTime.getAdministrativeWaitTime() > 0 ) {
			double value = sqlRespTime.getAdministrativeWaitTime();
			tooltipText.append("<td width=150 align=left>").append("Administrative Time ").append("</td><td align=left><b>").append( Utilities.formatDecimal( value, nbDecimals ) + " " + doubleWithUnit.getUnit() ).append("</b></td><td></td></tr>");
		}
		
		if ( sqlRespTime.getNetworkWaitTime() > 0 ) {
			double value = sqlRespTime.getNetworkWaitTime();
			// Separate appends give the same cell text as the concatenation in the rows above.
			tooltipText.append("<td width=150 align=left>").append("Network Time ").append("</td><td align=left><b>").append( Utilities.formatDecimal( value, nbDecimals ) ).append( " " ).append(doubleWithUnit.getUnit()).append("</b></td><td></td></tr>");
		}

		if ( sqlRespTime.getClusterWaitTime() > 0 ) {
			double value = sqlRespTime.getClusterWaitTime();
			tooltipText.append("<td width=150 align=left>").append("Cluster Time ").append("</td><td align=left><b>").append( Utilities.formatDecimal( value, nbDecimals ) ).append( " " ).append(doubleWithUnit.getUnit()).append("</b></td><td></td></tr>");
		}			
				
		// The table is closed even when no component is positive, so an all-zero breakdown yields
		// an HTML table with no data rows.
		tooltipText.append("</tr></table>");
		tooltipText.append("</html>");
		return tooltipText.toString();
		
	}
	
	/**
	 * Ascending by elapsed time through Double.compareTo: an object at 3.0 compared with one at
	 * 5.0 returns a negative number and sorts first.
	 */
	@Override
	public int compareTo(Object o) {
		Double ela1 = ((ElapsedTime)o).getSqlRespTime().getElapsedTime();
		Double ela2 = this.getSqlRespTime().getElapsedTime();
		return ela2.compareTo(ela1);
	}	
	
	/**
	 * Hashes only the elapsed time, matching equals, so objects with equal elapsed times but
	 * different components count as equal.
	 */
	@Override
	public int hashCode() {
		Double ela = this.getSqlRespTime().getElapsedTime();
		return ela.hashCode();
	}
	
	/**
	 * Uses Double.equals, which also treats two NaN elapsed times as equal.
	 */
	@Override
	public boolean equals(Object obj) {
		Double ela1 = ((ElapsedTime)obj).getSqlRespTime().getElapsedTime();
		Double ela2 = this.getSqlRespTime().getElapsedTime();
		return ela2.equals(ela1);
	}		
}
