package com.syvafen.joracommon.swing.Table.Types;

import com.syvafen.joracommon.utils.Utilities;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.Objects;

import oracle.sql.RAW;

/**
 * A statement cell: the sql id with its text, instance, cursor and plan details and, for ASH rows,
 * the sampling figures. Cells show, copy, compare and sort by the sql id alone.
 */
public class SqlId implements Comparable {
	/**
	 * Never null: a statement read with a NULL sql_id keeps this single space.
	 */
	private String sqlId = " ";
	private String sqlText;
	private int instId;
	private Integer childNumber;		// null while the child cursor is unknown
	private long sqlPlanHashValue;		// 0 while unknown
	private int sqlPlanLineId;
	private int sqlOpCode;
	private Date sqlExecStart;
	private long sqlExecId;
	private RAW childAddress;
	private int sampledRows;			// ASH samples counted for this statement
	private Timestamp ashMinTime;
	private Timestamp ashMaxTime;

	public SqlId() {

	}

	public SqlId(String sqlId, String sqlText, int instId) {
		this.sqlId = sqlId != null ? sqlId : " ";
		this.sqlText = sqlText;
		this.instId = instId;
	}

	public SqlId(String sqlId, String sqlText, int instId, long sqlPlanHashValue, Date sqlExecStart, long sqlExecId, int sqlPlanLineId, Integer childNumber, String sqlPlanOperation, String sqlPlanOptions) {
		this(sqlId, sqlText, instId);
		this.sqlPlanHashValue = sqlPlanHashValue;
		this.sqlExecStart = sqlExecStart;
		this.sqlExecId = sqlExecId;
		this.sqlPlanLineId = sqlPlanLineId;
		this.childNumber = childNumber;
	}

	public String getSqlId() {
		return sqlId;
	}

	public void setSqlId(String sqlId) {
		this.sqlId = sqlId != null ? sqlId : " ";
	}

	public String getSqlText() {
		return sqlText;
	}

	public void setSqlText(String sqlText) {
		this.sqlText = sqlText;
	}

	/**
	 * The text cut as SqlText cuts it: at most 400 characters plus "...", and a single space when
	 * there is no text.
	 */
	public String getTruncSqlText() {
		return new SqlText(getSqlText()).getTruncSqlText();
	}

	public int getInstId() {
		return instId;
	}

	public void setInstId(int instId) {
		this.instId = instId;
	}

	public Integer getChildNumber() {
		return childNumber;
	}

	public void setChildNumber(Integer childNumber) {
		this.childNumber = childNumber;
	}

	public long getSqlPlanHashValue() {
		return sqlPlanHashValue;
	}

	public void setSqlPlanHashValue(long sqlPlanHashValue) {
		this.sqlPlanHashValue = sqlPlanHashValue;
	}

	public int getSqlPlanLineId() {
		return sqlPlanLineId;
	}

	public void setSqlPlanLineId(int sqlPlanLineId) {
		this.sqlPlanLineId = sqlPlanLineId;
	}

	public int getSqlOpCode() {
		return sqlOpCode;
	}

	public void setSqlOpCode(int sqlOpCode) {
		this.sqlOpCode = sqlOpCode;
	}

	public Date getSqlExecStart() {
		return sqlExecStart;
	}

	public void setSqlExecStart(Date sqlExecStart) {
		this.sqlExecStart = sqlExecStart;
	}

	public long getSqlExecId() {
		return sqlExecId;
	}

	public void setSqlExecId(long sqlExecId) {
		this.sqlExecId = sqlExecId;
	}

	public void setChildAddress(RAW childAddress) {
		this.childAddress = childAddress;
	}

	public RAW getChildAddress() {
		return childAddress;
	}

	public int getSampledRows() {
		return sampledRows;
	}

	public void setSampledRows(int sampledRows) {
		this.sampledRows = sampledRows;
	}

	public Timestamp getAshMinTime() {
		return ashMinTime;
	}

	public void setAshMinTime(Timestamp ashMinTime) {
		this.ashMinTime = ashMinTime;
	}

	public Timestamp getAshMaxTime() {
		return ashMaxTime;
	}

	public void setAshMaxTime(Timestamp ashMaxTime) {
		this.ashMaxTime = ashMaxTime;
	}

	/**
	 * Rows for the child number (when known), a non-zero plan hash value and the ASH sampling
	 * figures, followed by the formatted SQL text when there is one.
	 */
	public String getTooltipText() {
		StringBuilder tooltipText = new StringBuilder("<html>");
		tooltipText.append("<table border=0 cellpadding=0 cellspacing=1> <tr>");
		tooltipText.append("<td width=150 align=left>").append("Sql Id").append("</td><td align=left><b>").append(getSqlId()).append("</b></td><td></td></tr>");
		if (getChildNumber() != null) {
			tooltipText.append("<td width=150 align=left>").append("Child Number").append("</td><td align=left><b>").append(getChildNumber()).append("</b></td><td></td></tr>");
		}
		if (getSqlPlanHashValue() != 0) {
			tooltipText.append("<td width=150 align=left>").append("Plan Hash Value").append("</td><td align=left><b>").append(Utilities.formatPLanHashValue(getSqlPlanHashValue())).append("</b></td><td></td></tr>");
		}
		if (getSampledRows() > 0) {
			tooltipText.append("<td width=100 align=left></td><td align=left><b></b></td><td></td></tr>");
			tooltipText.append("<td width=150 align=left>").append("Sampled Rows ").append("</td><td align=left><b>").append(getSampledRows()).append("</b></td><td></td></tr>");
		}
		if (getAshMinTime() != null) {
			tooltipText.append("<td width=150 align=left>").append("Min Sampled Time ").append("</td><td align=left><b>").append(Utilities.formatDate(new Date(getAshMinTime().getTime()))).append("</b></td><td></td></tr>");
		}
		if (getAshMaxTime() != null) {
			tooltipText.append("<td width=150 align=left>").append("Max Sampled Time ").append("</td><td align=left><b>").append(Utilities.formatDate(new Date(getAshMaxTime().getTime()))).append("</b></td><td></td></tr>");
		}
		tooltipText.append("</tr></table>");
		if (getSqlText() != null) {
			tooltipText.append(Utilities.formatTextForToolTip(getSqlText()));
		}
		tooltipText.append("</html>");
		return tooltipText.toString();
	}

	/**
	 * Ascending by sql id.
	 */
	@Override
	public int compareTo(Object o) {
		return getSqlId().compareTo(((SqlId) o).getSqlId());
	}

	/**
	 * Two cells hold the same statement when their sql ids match, whatever else they carry.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof SqlId && Objects.equals(getSqlId(), ((SqlId) o).getSqlId());
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(getSqlId());
	}

	/**
	 * The sql id: what the cell shows, the JIDE filters match and "Copy to Clipboard" copies.
	 */
	@Override
	public String toString() {
		return getSqlId();
	}
}
