/*
 * List of AWR snapshot rows with helpers returning the last or first snap id for an instance. The
 * instance id 999 matches every row.
 */
package com.syvafen.lighty.db.awr;

import java.util.ArrayList;

public class AwrSnapshotList extends ArrayList<AwrSnapshotRow> {

	/**
	 * Returns the snap id of the last matching row, so it is the maximum only when rows are in
	 * ascending snap id order. No match, or an empty list, returns 0.
	 */
	public int getMaxSnapId(int instId) {
		int maxSnapId = 0;
		for (AwrSnapshotRow row : this) {
			if (row.getInstanceNumber() == instId | instId == 999) {
				maxSnapId = row.getSnapId();
			}
		}
		return (maxSnapId);
	}

	/**
	 * Returns the first matching row's snap id, or 0 when none match.
	 */
	public int getMinSnapId(int instId) {
		int minSnapId = 0;
		for (AwrSnapshotRow row : this) {
			if (row.getInstanceNumber() == instId | instId == 999) {
				minSnapId = row.getSnapId();
				break;
			}
		}
		return (minSnapId);
	}

}
