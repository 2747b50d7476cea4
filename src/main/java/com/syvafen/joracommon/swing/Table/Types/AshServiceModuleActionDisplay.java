/*
 * Holds one service/module/action grouping of sampled activity with its min and max sample times
 * and row count. getTooltipText renders these values as an HTML table, and compareTo orders rows
 * by the name colDisplayed selects. The setters ignore null, but the constructor assigns the names
 * directly, so a null passed there is stored.
 */
package com.syvafen.joracommon.swing.Table.Types;

import com.syvafen.joracommon.utils.Utilities;

import java.sql.Timestamp;

public class AshServiceModuleActionDisplay implements Comparable{
	/**
	 * These single-space defaults last only until the constructor, which overwrites all three
	 * names.
	 */
	private String serviceName=" ";
	private String module=" ";
	private String action=" ";

	private Timestamp ashMinTime;
	private Timestamp ashMaxTime;
	private int sampledRows;

	/**
	 * compareTo treats any colDisplayed other than 0 or 1 as DISPLAY_ACTION.
	 */
	public static final int DISPLAY_SERVICE=0;
	public static final int DISPLAY_MODULE=1;
	public static final int DISPLAY_ACTION=2;

	private int colDisplayed=DISPLAY_SERVICE;

	/**
	 * Names are assigned without the setters' null guard, so module and action must be non-null
	 * here because getTooltipText and compareTo call methods on them.
	 */
	public AshServiceModuleActionDisplay(String serviceName, String module, String action,
			Timestamp ashMinTime, Timestamp ashMaxTime, int sampledRows,
			int colDisplayed) {
		this.ashMinTime = ashMinTime;
		this.ashMaxTime = ashMaxTime;
		this.sampledRows = sampledRows;
		this.colDisplayed = colDisplayed;
		this.serviceName = serviceName;
		this.module = module;
		this.action = action;
	}

 
	public String getModule() {
		return module;
	}

	public String getAction() {
		return action;
	}

	/**
	 * A null argument is ignored and the earlier value kept.
	 */
	public void setAction(String action) {
		if (action==null) return;
		this.action = action;
	}

	public void setModule(String module) {
		if (module==null) return;
		this.module = module;
	}

	public void setServiceName(String serviceName) {
		if (serviceName==null) return;
		this.serviceName = serviceName;
	}

	public String getServiceName() {
		return serviceName;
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

	public int getSampledRows() {
		return sampledRows;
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


	public void setSampledRows(int sampledRows) {
		this.sampledRows = sampledRows;
	}

	/**
	 * Builds an HTML label-and-value table. Module and action appear only when longer than one
	 * character, so a single space counts as blank. Service is checked only for null and for the
	 * literal "999999".
	 */
	public String getTooltipText() {
		StringBuilder tooltipText = new StringBuilder("<html>");

		tooltipText.append("<table border=0 cellpadding=0 cellspacing=1> <tr>");

		if (getServiceName() != null  && !getServiceName().equals("999999")) {
			tooltipText.append("<td width=150 align=left>").append("Service ").append("</td>").append(
			"<td align=left><b>").append(getServiceName()).append("</b></td>").append(
			"<td></td></tr>");}
		
		if (getModule().length()>1) {
			tooltipText.append("<td width=150 align=left>").append("Module ").append("</td>").append(
			"<td align=left><b>").append(getModule()).append("</b></td>").append(
			"<td></td></tr>");}
			
		if (getAction().length()>1) {
			tooltipText.append("<td width=150 align=left>").append("Action ").append("</td>").append(
			"<td align=left><b>").append(getAction()).append("</b></td>").append(
			"<td></td></tr>");}

		// Empty spacer row between the name rows and the sampling rows.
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
	 * Compares case-insensitively in ascending order on this row's selected field. For example,
	 * module "batch" against "Report" gives a negative result, so "batch" comes first. o must be
	 * an AshServiceModuleActionDisplay or the cast throws ClassCastException.
	 */
	@Override
	public int compareTo(Object o) {
		String str1;
		String str2;
		switch (colDisplayed) {
		case DISPLAY_SERVICE: {
			str1=((AshServiceModuleActionDisplay) o).getServiceName();
			str2=getServiceName(); 
			break;
		}
		case DISPLAY_MODULE:{
			str1=((AshServiceModuleActionDisplay) o).getModule();
			str2=getModule(); 
			break;
		}
		default: {
			str1=((AshServiceModuleActionDisplay) o).getAction();
			str2=getAction(); 
			break;
		}
		}		

		return str2.compareToIgnoreCase(str1);

	}
}
