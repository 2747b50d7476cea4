/*
 * Holds an aggregated row for one SQL id and plan hash value, with a time window, sample count and
 * a history object created up front. The class overrides neither equals nor hashCode, so grouping
 * by SQL id and plan is left to whatever code holds these rows.
 */
package com.syvafen.lighty.db.rows;

import com.syvafen.joracommon.swing.Table.Types.AshHistory;

import java.sql.Timestamp;

public class AshPlanRow extends AshGadgetAbstractRow {
	/**
	 * Starts non-null, so callers can read the history before any setter runs.
	 */
	private AshHistory ashHistory = new AshHistory();
	private long planHashValue;
	private Timestamp ashMinTime;
	private Timestamp ashMaxTime;
	private int sampledRows;
	private String sqlId;

	public AshPlanRow() {
		respTime.setUnit("%");
	}

	/**
	 * Sets both identifying values and the inherited response-time unit "%" in one call.
	 */
	public AshPlanRow(String sqlId, long planHashValue) {
		this.sqlId = sqlId;
		this.planHashValue = planHashValue;
		respTime.setUnit("%");
	}

	public void setPlanHashValue(long planHashValue) {
		this.planHashValue = planHashValue;
	}

	public void setAshHistory(AshHistory ashHistory) {
		this.ashHistory = ashHistory;
	}

	public long getPlanHashValue() {
		return planHashValue;
	}

	public AshHistory getAshHistory() {
		return ashHistory;
	}

	public void setSqlId(String sqlId) {
		this.sqlId = sqlId;
	}

	public String getSqlId() {
		return sqlId;
	}

	public Timestamp getAshMaxTime() {
		return ashMaxTime;
	}

	public Timestamp getAshMinTime() {
		return ashMinTime;
	}

	public void setAshMaxTime(Timestamp ashMaxTime) {
		this.ashMaxTime = ashMaxTime;
	}

	public void setAshMinTime(Timestamp ashMinTime) {
		this.ashMinTime = ashMinTime;
	}

	public int getSampledRows() {
		return sampledRows;
	}

	public void setSampledRows(int sampledRows) {
		this.sampledRows = sampledRows;
	}
}
