/*
 * Extends AshSessionInfoRow with a user name, a service name and a display mode, and renders the
 * session as an HTML tooltip. The mode only decides whether the serial number is listed; compareTo
 * ignores it and orders sessions by sid alone. Module and action are listed only when the sampled
 * row count is zero, while the sample times and a positive count appear whenever present.
 */
package com.syvafen.joracommon.swing.Table.Types;

import com.syvafen.joracommon.utils.Utilities;

public class AshSessionInfoDisplay extends AshSessionInfoRow implements Comparable{
	private String userName;
	private String serviceName;

	public static final int DISPLAY_SID=0;
	public static final int DISPLAY_SID_SERIAL=1;

	/**
	 * No constructor is declared, so every instance starts in DISPLAY_SID until setColDisplayed is
	 * called.
	 */
	private int colDisplayed=DISPLAY_SID;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setColDisplayed(int colDisplayed) {
		this.colDisplayed = colDisplayed;
	}

	public int getColDisplayed() {
		return colDisplayed;
	}

	/**
	 * Builds an HTML label-and-value table in groups separated by empty spacer rows: sid and
	 * serial, then user and program, then service, module and action, followed by the sample times
	 * and count.
	 */
	public String getTooltipText() {
		StringBuilder tooltipText = new StringBuilder("<html>");

		tooltipText.append("<table border=0 cellpadding=0 cellspacing=1> <tr>");

		// Sid is listed unconditionally, whatever the mode.
		tooltipText.append("<td width=100 align=left>").append("Sid").append("</td>").append(
		"<td align=left><b>").append(getSid()).append("</b></td>").append(
		"<td></td></tr>");
		
		// Serial is shown only in DISPLAY_SID_SERIAL mode and only when it is nonzero.
		if (getColDisplayed()==DISPLAY_SID_SERIAL && getSerial()!=0) {
			tooltipText.append("<td width=100 align=left>").append("Serial").append("</td>").append(
			"<td align=left><b>").append(getSerial()).append("</b></td>").append(
			"<td></td></tr>");
		}
		
		tooltipText.append("<td width=100 align=left></td>").append(
		"<td align=left><b></b></td>").append(
		"<td></td></tr>");
		
		if (getUserName()!=null) {
			tooltipText.append("<td width=100 align=left>").append("Username").append("</td>").append(
			"<td align=left><b>").append(getUserName()).append("</b></td>").append(
			"<td></td></tr>");
		}
		
		if (getProgram()!=null) {
			tooltipText.append("<td width=100 align=left>").append("Program").append("</td>").append(
			"<td align=left><b>").append(getProgram()).append("</b></td>").append(
			"<td></td></tr>");
		}
		
		tooltipText.append("<td width=100 align=left></td>").append(
		"<td align=left><b></b></td>").append(
		"<td></td></tr>");
				
		if (getServiceName()!= null) {
			tooltipText.append("<td width=100 align=left>").append("Service").append("</td>").append(
			"<td align=left><b>").append(getServiceName()).append("</b></td>").append(
			"<td></td></tr>");
		}
		
		// Module and action rows require a zero sampled-row count, so a row with a positive count
		// shows that count instead of them.
		if (getSampledRows()==0 && getModule()!=null) {
			tooltipText.append("<td width=100 align=left>").append("Module").append("</td>").append(
			"<td align=left><b>").append(getModule()).append("</b></td>").append(
			"<td></td></tr>");
		}
		
		if (getSampledRows()==0 && getAction()!=null) {
			tooltipText.append("<td width=100 align=left>").append("Action").append("</td>").append(
			"<td align=left><b>").append(getAction()).append("</b></td>").append(
			"<td></td></tr>");
		}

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

		if (getSampledRows()>0) {
			tooltipText.append("<td width=150 align=left>").append("Sampled Rows ").append("</td>").append(
			"<td align=left><b>").append(String.valueOf(getSampledRows())).append("</b></td>").append(
			"<td></td></tr>");}
		
				
		
		tooltipText.append("</tr></table>");

		tooltipText.append("</html>");
		return tooltipText.toString();
	}
	
	/**
	 * Orders by sid in ascending order through Integer.compareTo; for example, sid 12 against 40
	 * gives a negative result. colDisplayed has no effect here, and o must be an
	 * AshSessionInfoDisplay or the cast throws ClassCastException.
	 */
	@Override
	public int compareTo(Object o) {
		Integer num1;
		Integer num2;
		
		num1 = ((AshSessionInfoDisplay) o).getSid();
		num2 = getSid();  

		return num2.compareTo(num1);
		
	}
	
	
}
