/*
 * Holds one machine/program/user grouping of sampled activity with its min and max sample times
 * and row count. getTooltipText renders these values as an HTML table, and compareTo orders rows
 * by whichever of the three names colDisplayed selects. colDisplayed is per-row state, so rows
 * sorted together should share the same value for the ordering to be consistent.
 */
package com.syvafen.joracommon.swing.Table.Types;

import com.syvafen.joracommon.utils.Utilities;

import java.sql.Timestamp;

public class AshMachProgUserDisplay implements Comparable{
	private String machine;
	private String program;
	private String user;
	private Timestamp ashMinTime;
	private Timestamp ashMaxTime;
	/**
	 * Count of sampled rows; the tooltip lists it only when positive.
	 */
	private int sampledRows;

	/**
	 * Selectors for colDisplayed; compareTo treats any value other than 0 or 1 as DISPLAY_USER.
	 */
	public static final int DISPLAY_MACHINE=0;
	public static final int DISPLAY_PROGRAM=1;
	public static final int DISPLAY_USER=2;

	/**
	 * The only constructor always overwrites this default.
	 */
	private int colDisplayed=DISPLAY_MACHINE;

	public AshMachProgUserDisplay(String machine, String program, String user,
			Timestamp ashMinTime, Timestamp ashMaxTime, int sampledRows, int colDisplayed) {
		this.machine = machine;
		this.program = program;
		this.user = user;
		this.ashMinTime = ashMinTime;
		this.ashMaxTime = ashMaxTime;
		this.sampledRows = sampledRows;
		this.colDisplayed = colDisplayed;
	}


	public Timestamp getAshMaxTime() {
		return ashMaxTime;
	}

	public Timestamp getAshMinTime() {
		return ashMinTime;
	}

	public int getColDisplayed() {
		return colDisplayed;
	}

	public String getMachine() {
		return machine;
	}

	public String getProgram() {
		return program;
	}

	public int getSampledRows() {
		return sampledRows;
	}

	public String getUser() {
		return user;
	}

	public void setAshMaxTime(Timestamp ashMaxTime) {
		this.ashMaxTime = ashMaxTime;
	}


	public void setAshMinTime(Timestamp ashMinTime) {
		this.ashMinTime = ashMinTime;
	}


	public void setColDisplayed(int colDisplayed) {
		this.colDisplayed = colDisplayed;
	}


	public void setMachine(String machine) {
		this.machine = machine;
	}


	public void setProgram(String program) {
		this.program = program;
	}


	public void setUser(String user) {
		this.user = user;
	}


	public void setSampledRows(int sampledRows) {
		this.sampledRows = sampledRows;
	}

	/**
	 * Builds an HTML label-and-value table. Machine and program are read with length(), so they
	 * must be non-null here, and a one-character value such as a single space counts as blank and
	 * its row is skipped. User is only null-checked, so even an empty user gets a row.
	 */
	public String getTooltipText() {
		StringBuilder tooltipText = new StringBuilder("<html>");

		tooltipText.append("<table border=0 cellpadding=0 cellspacing=1> <tr>");

		
		if (getMachine().length()>1) {
			tooltipText.append("<td width=150 align=left>").append("Machine ").append("</td>").append(
			"<td align=left><b>").append(getMachine()).append("</b></td>").append(
			"<td></td></tr>");}
		
		if (getProgram().length()>1) {
			tooltipText.append("<td width=150 align=left>").append("Program ").append("</td>").append(
			"<td align=left><b>").append(getProgram()).append("</b></td>").append(
			"<td></td></tr>");}
			
		if (getUser()!=null) {
			tooltipText.append("<td width=150 align=left>").append("User ").append("</td>").append(
			"<td align=left><b>").append(getUser()).append("</b></td>").append(
			"<td></td></tr>");}

		// Empty spacer row separating the name rows from the sampling rows.
		tooltipText.append("<td width=100 align=left></td>").append(
		"<td align=left><b></b></td>").append(
		"<td></td></tr>");

		// Each timestamp goes through a java.sql.Date built from its epoch milliseconds before
		// formatting; a null time leaves its row out.
		if (getAshMinTime()!=null) {
			tooltipText.append("<td width=150 align=left>").append("Min Sampled Time ").append("</td>").append(
			"<td align=left><b>").append(Utilities.formatDate(new java.sql.Date(getAshMinTime().getTime()))).append("</b></td>").append(
			"<td></td></tr>");}

		if (getAshMaxTime()!=null) {
			tooltipText.append("<td width=150 align=left>").append("Max Sampled Time ").append("</td>").append(
			"<td align=left><b>").append(Utilities.formatDate(new java.sql.Date(getAshMaxTime().getTime()))).append("</b></td>").append(
			"<td></td></tr>");}

		// Zero or negative counts are left out.
		if (getSampledRows()>0) {
			tooltipText.append("<td width=150 align=left>").append("Sampled Rows ").append("</td>").append(
			"<td align=left><b>").append(String.valueOf(sampledRows)).append("</b></td>").append(
			"<td></td></tr>");}
		
				
		
		tooltipText.append("</tr></table>");

		tooltipText.append("</html>");
		return tooltipText.toString();
	}

	/**
	 * Compares this row's field against the other's, choosing the field by this row's
	 * colDisplayed, case-insensitively and in ascending order. For example, "alpha" against "Beta"
	 * gives a negative result, so "alpha" sorts first. o must be an AshMachProgUserDisplay or the
	 * cast throws ClassCastException, and the selected field must be non-null in both rows.
	 */
	@Override
	public int compareTo(Object o) {
		String str1;
		String str2;
		switch (colDisplayed) {
		case DISPLAY_MACHINE: {
			str1=((AshMachProgUserDisplay) o).getMachine();
			str2=getMachine(); 
			break;
		}
		case DISPLAY_PROGRAM:{
			str1=((AshMachProgUserDisplay) o).getProgram();
			str2=getProgram(); 
			break;
		}
		default: {
			str1=((AshMachProgUserDisplay) o).getUser();
			str2=getUser(); 
			break;
		}
		}		

		return str2.compareToIgnoreCase(str1);

	}
}
