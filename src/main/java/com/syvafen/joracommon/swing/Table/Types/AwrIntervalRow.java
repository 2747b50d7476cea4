/*
 * Represents one snapshot interval, with its begin time, end time and snapshot id, as a table cell
 * value. Through DisplayValueInCell the cell shows the duration from Utilities.getInterval. The
 * tooltip lists the begin time, end time and duration, plus the snapshot id when it is positive.
 * compareTo orders rows by begin time, earliest first.
 */
package com.syvafen.joracommon.swing.Table.Types;

import com.syvafen.joracommon.utils.Utilities;

import java.sql.Timestamp;

public class AwrIntervalRow implements DisplayValueInCell, Comparable {

	private Timestamp beginTime;
	private Timestamp endTime;
	private int snapId;

	public void setBeginTime(Timestamp beginTime) {
		this.beginTime = beginTime;
	}

	public void setEndTime(Timestamp endTime) {
		this.endTime = endTime;
	}

	public void setSnapId(int snapId) {
		this.snapId = snapId;
	}

	public Timestamp getBeginTime() {
		return beginTime;
	}

	public Timestamp getEndTime() {
		return endTime;
	}

	public int getSnapId() {
		return snapId;
	}

	/**
	 * When either bound is null the tooltip is a single space rather than HTML. Otherwise it shows
	 * the formatted begin and end times, a spacer and the duration, then a spacer and Snap Id only
	 * when snapId is above 0, so an unset id of 0 stays hidden.
	 */
	@Override
	public String getToolTipText() {
		if ((getBeginTime() != null) && (getEndTime() != null)) {
			StringBuilder tooltipText = new StringBuilder("<html>");

			tooltipText.append("<table border=0 cellpadding=0 cellspacing=1> <tr>");
			tooltipText.append("<td width=100 align=left>").append("Begin Time").append("</td><td align=left><b>")
					.append(Utilities.formatDate(new java.sql.Date(getBeginTime().getTime()))).append("</b></td><td></td></tr>");
			tooltipText.append("<td width=100 align=left>").append("End Time").append("</td><td align=left><b>")
					.append(Utilities.formatDate(new java.sql.Date(getEndTime().getTime()))).append("</b></td><td></td></tr>");

			tooltipText.append("<td width=100 align=left>").append("").append("</td><td align=left><b>")
					.append("").append("</b></td><td></td></tr>");

			tooltipText.append("<td width=100 align=left>").append("Duration ").append("</td><td align=left><b>")
					.append(Utilities.getInterval(beginTime, endTime)).append("</b></td><td></td></tr>");

			if (getSnapId() > 0) {
				tooltipText.append("<td width=100 align=left>").append("").append("</td><td align=left><b>")
						.append("").append("</b></td><td></td></tr>");

				tooltipText.append("<td width=100 align=left>").append("Snap Id").append("</td><td align=left><b>")
						.append(getSnapId()).append("</b></td><td></td></tr>");
			}

			tooltipText.append("</tr></table>");

			tooltipText.append("</html>");

			return tooltipText.toString();
		} else {
			return " ";
		}
	}

	@Override
	public String getValueToDisplay() {
		return Utilities.getInterval(beginTime, endTime);
	}

	/**
	 * Sorts ascending by begin time, because this row's millis are compared against the other's. A
	 * row beginning at 1000 sorts before one beginning at 2000. Both rows need a begin time, and
	 * the argument must be an AwrIntervalRow.
	 */
	@Override
	public int compareTo(Object o) {
		Long time1 = ((AwrIntervalRow) o).getBeginTime().getTime();
		Long time2 = getBeginTime().getTime();
		return time2.compareTo(time1);
	}

}
