package com.syvafen.joracommon.swing.Table.Types;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A report value that stands for a whole day: shown as the day alone, sorted earliest first.
 */
public class Day implements Comparable {
	private Date day;

	public Day(Date day) {
		this.day = day;
	}

	/**
	 * Ascending by date.
	 */
	@Override
	public int compareTo(Object o) {
		Date other = ((Day) o).day;
		if (day == null || other == null) {
			return day == other ? 0 : (day == null ? -1 : 1);
		}
		return day.compareTo(other);
	}

	/**
	 * For example "Mar 5, 2024". A null day shows as an empty string.
	 */
	@Override
	public String toString() {
		if (day == null) {
			return "";
		}
		return new SimpleDateFormat("MMM d, yyyy").format(day);
	}
}
