package com.syvafen.joracommon.swing.Table.Types;

import java.sql.Date;

/**
 * Activity marker of a monitored plan line: active when the line changed recently, with the time
 * of that change.
 */
public class SqlMonitoredPlanLineActive {
	private boolean active;
	private Date lastChange;

	public SqlMonitoredPlanLineActive() {

	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public Date getLastChange() {
		return lastChange;
	}

	public void setLastChange(Date lastChange) {
		this.lastChange = lastChange;
	}
}
