/*
 * A list of ConditionLink entries searched linearly by column value. When values repeat, the first
 * match wins.
 */
package com.syvafen.joracommon.swing.Table.Types;

import java.util.ArrayList;

public class ConditionLinkList extends ArrayList<ConditionLink> {
	public boolean exists(String value) {
		for (ConditionLink lnk : this) {
			if (lnk.getColValue().equals(value)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns 0 when no value matches, so check exists to tell a missing value from a link stored
	 * with id 0.
	 */
	public int getSqlId(String value) {
		for (ConditionLink lnk : this) {
			if (lnk.getColValue().equals(value)) {
				return lnk.getSqlId();
			}
		}
		return 0;
	}
}
