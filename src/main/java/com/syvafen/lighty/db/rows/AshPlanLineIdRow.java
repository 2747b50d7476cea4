/*
 * Holds an aggregated row keyed by one plan line id, with the inherited response-time value in
 * "%". Its history stays null until setAshHistory is called.
 */
package com.syvafen.lighty.db.rows;

import com.syvafen.joracommon.swing.Table.Types.AshHistory;

public class AshPlanLineIdRow extends AshGadgetAbstractRow {
	private int planLineId;
	private AshHistory ashHistory;

	public AshPlanLineIdRow() {
		respTime.setUnit("%");
	}

	public AshPlanLineIdRow(int planLineId) {
		this.planLineId = planLineId;
		respTime.setUnit("%");
	}

	public void setPlanLineId(int planLineId) {
		this.planLineId = planLineId;
	}

	public int getPlanLineId() {
		return planLineId;
	}

	public void setAshHistory(AshHistory ashHistory) {
		this.ashHistory = ashHistory;
	}

	public AshHistory getAshHistory() {
		return ashHistory;
	}

	@Override
	public String toString() {
		// Renders just the line id, e.g. 7 becomes "7".
		return String.valueOf(planLineId);
	}

	@Override
	public int hashCode() {
		// The line id itself serves as the hash, consistent with equals comparing only that id.
		return planLineId;
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof AshPlanLineIdRow && getPlanLineId() == ((AshPlanLineIdRow) o).getPlanLineId());
	}

}
