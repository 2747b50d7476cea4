/*
 * Counts occurrences of one event id; the count starts at 1 for the sample that created the row.
 */
package com.syvafen.lighty.db.rows;

public class AshEventRow {
	private int eventId;
	private int occurences=1;
	public AshEventRow(int eventId) {
		this.eventId=eventId;
	}

	public int getEventId() {
		return eventId;
	}
	public void incrOccurrences() {
		occurences++;
	}

	public int getOccurences() {
		return occurences;
	}

}
