/*
 * Extends SqlId with live-monitoring state (a session id, a monitor status string, an error flag
 * with its message, and a show-only-when-executing switch) and turns it into HTML tooltip text.
 * Callers set these fields after construction. getTooltipText reads them together with the
 * inherited SQL id, child number, plan hash value, start time and SQL text. A row counts as
 * monitored only while its status is exactly "EXECUTING".
 */
package com.syvafen.joracommon.swing.Table.Types;

import com.syvafen.joracommon.utils.Utilities;

import java.sql.Date;

public class SqlIdMonitored extends SqlId {

  private int sid;
  private String monitorStatus;
  private boolean inError = false;
  private String errorMessage;
  /**
   * When true, getTooltipText returns null for every row whose status is not EXECUTING.
   */
  private boolean trueOnlyShowing = false;

  public SqlIdMonitored() {
  }

  public SqlIdMonitored(String sqlId, String sqlText, int instId, long sqlPlanHashValue, Date sqlExecStart, long sqlExecId, int sqlPlanLineId, Integer childNumber, String sqlPlanOperation, String sqlPlanOptions) {
    super(sqlId, sqlText, instId, sqlPlanHashValue, sqlExecStart, sqlExecId, sqlPlanLineId, childNumber, sqlPlanOperation, sqlPlanOptions);
  }

  /**
   * Case-sensitive exact match. A status that was never set (null) gives false, and so do "DONE"
   * and "executing".
   */
  public boolean isSqlIdMonitored() {
    return monitorStatus != null && monitorStatus.equals("EXECUTING");
  }

  public boolean isInError() {
    return inError;
  }

  public void setInError(boolean inError) {
    this.inError = inError;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public void setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
  }

  public void setTrueOnlyShowing(boolean trueOnlyShowing) {
    this.trueOnlyShowing = trueOnlyShowing;
  }

  public boolean isTrueOnlyShowing() {
    return trueOnlyShowing;
  }

  public void setMonitorStatus(String monitorStatus) {
    this.monitorStatus = monitorStatus;
  }

  public String getMonitorStatus() {
    return monitorStatus;
  }

  public void setSid(int sid) {
    this.sid = sid;
  }

  public int getSid() {
    return sid;
  }

  @Override
  public String toString() {
    return super.toString();
  }

  @Override
  public String getTooltipText() {
    // Returns null before any HTML is built when filtering is on and the row is not executing.
    if (isTrueOnlyShowing() && !isSqlIdMonitored())
      return null;
    StringBuilder tooltipText = new StringBuilder("<html>");
    tooltipText.append("<table border=0 cellpadding=0 cellspacing=1>" + " <tr>");
    tooltipText.append("<td width=150 align=left>").append("Sql Id").append("</td><td align=left><b>").append(getSqlId()).append("</b></td><td></td></tr>");
    // StringBuilder.append writes a null status as the text "null", so an unset status still shows
    // a Status row.
    tooltipText.append("<td width=150 align=left>").append("Status").append("</td><td align=left><b>").append(getMonitorStatus()).append("</b></td><td></td></tr>");
    tooltipText.append("<td width=100 align=left></td><td align=left><b></b></td><td></td></tr>");
    // These rows are optional. The child number appears only when non-null, the plan hash only
    // when nonzero, and the start time only when non-null. For example, a hash of 0 leaves out the
    // Plan Hash Value row.
    if (getChildNumber() != null)
      tooltipText.append("<td width=150 align=left>").append("Child Number").append("</td><td align=left><b>").append(getChildNumber()).append("</b></td><td></td></tr>");
    if (getSqlPlanHashValue() != 0)
      tooltipText.append("<td width=150 align=left>").append("Plan Hash Value").append("</td><td align=left><b>").append(Utilities.formatPLanHashValue(getSqlPlanHashValue())).append("</b></td><td></td></tr>");
    if (getSqlExecStart() != null)
      tooltipText.append("<td width=150 align=left>").append("Started At ").append("</td><td align=left><b>").append(Utilities.formatDate(getSqlExecStart())).append("</b></td><td></td></tr>");
    tooltipText.append("</tr></table>");
    // The error message takes the place of the SQL text below the table. With inError set, the SQL
    // text is not shown even when present.
    if (isInError()) {
      tooltipText.append("<td width=100 align=left></td><td align=left><b></b></td><td></td></tr>");
      tooltipText.append(Utilities.formatErrorTextForHtml(getErrorMessage()));
    } else if (getSqlText() != null) {
      tooltipText.append("<td width=100 align=left></td><td align=left><b></b></td><td></td></tr>");
      tooltipText.append(Utilities.formatTextForToolTip(getSqlText()));
    }
    tooltipText.append("</html>");
    return tooltipText.toString();
  }
}
