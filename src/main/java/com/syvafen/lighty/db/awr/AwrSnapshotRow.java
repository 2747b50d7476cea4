/*
 * Holds one AWR snapshot: its snap id, instance number, instance startup time, and the begin and
 * end times of the interval it covers. The constructor sets all five values and setters allow each
 * to change later. AwrSnapshotList reads the instance number to filter rows and the snap id to
 * report the first or last snapshot, and AwrSqlStatsRow links one of these rows to SQL statistics.
 */
package com.syvafen.lighty.db.awr;

import java.sql.Timestamp;

public class AwrSnapshotRow {
	private int snapId;
	private int instanceNumber;
	private Timestamp startupTime;
	private Timestamp beginIntervalTime;
	private Timestamp endIntervalTime;

	/**
	 * The Timestamp arguments are stored by reference, so a caller that later changes one of them
	 * also changes this row.
	 */
	public AwrSnapshotRow(int snapId, int instanceNumber, Timestamp startupTime, Timestamp beginIntervalTime,
			Timestamp endIntervalTime) {
		this.snapId = snapId;
		this.instanceNumber = instanceNumber;
		this.startupTime = startupTime;
		this.beginIntervalTime = beginIntervalTime;
		this.endIntervalTime = endIntervalTime;
	}

	public void setBeginIntervalTime(Timestamp beginIntervalTime) {
		this.beginIntervalTime = beginIntervalTime;
	}

	public void setEndIntervalTime(Timestamp endIntervalTime) {
		this.endIntervalTime = endIntervalTime;
	}

	public void setInstanceNumber(int instanceNumber) {
		this.instanceNumber = instanceNumber;
	}

	public void setSnapId(int snapId) {
		this.snapId = snapId;
	}

	public void setStartupTime(Timestamp startupTime) {
		this.startupTime = startupTime;
	}

	public Timestamp getBeginIntervalTime() {
		return (beginIntervalTime);
	}

	public Timestamp getEndIntervalTime() {
		return (endIntervalTime);
	}

	/**
	 * Compared by AwrSnapshotList against a requested instance id, with 999 matching any value.
	 */
	public int getInstanceNumber() {
		return (instanceNumber);
	}

	public int getSnapId() {
		return (snapId);
	}

	public Timestamp getStartupTime() {
		return (startupTime);
	}
}
