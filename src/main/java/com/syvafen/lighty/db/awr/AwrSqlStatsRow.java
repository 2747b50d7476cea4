/*
 * SqlPlanRow extended with the AWR snapshot its statistics belong to and an optional plan text
 * kept as a plain string.
 */
package com.syvafen.lighty.db.awr;

import com.syvafen.joracommon.swing.Table.Types.SqlPlanRow;

public class AwrSqlStatsRow extends SqlPlanRow {

	/**
	 * Null until setAwrSnapshotRow is called, since no constructor sets it.
	 */
	private AwrSnapshotRow awrSnapshotRow;
	private String statspackPlan;

	public void setAwrSnapshotRow(AwrSnapshotRow awrSnapshotRow) {
		this.awrSnapshotRow = awrSnapshotRow;
	}

	public AwrSnapshotRow getAwrSnapshotRow() {
		return (this.awrSnapshotRow);
	}

	public void setStatspackPlan(String statspackPlan) {
		this.statspackPlan = statspackPlan;
	}

	public String getStatspackPlan() {
		return (this.statspackPlan);
	}

}
