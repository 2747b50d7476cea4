package com.syvafen.lighty.db.rows;

import java.util.HashMap;

/**
 * One series of the historical ASH chart: its label (value), its total sample count and its points
 * keyed by sample time.
 */
public class AshHistoricalKey {
	private String value;
	private long count;
	private HashMap<Long, AshHistoricalRow> mapDates;

	public AshHistoricalKey(String value, long count) {
		this.value = value;
		this.count = count;
	}

	public String getValue() {
		return value;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public HashMap<Long, AshHistoricalRow> getMapDates() {
		return mapDates;
	}

	public void setMapDates(HashMap<Long, AshHistoricalRow> mapDates) {
		this.mapDates = mapDates;
	}

	/**
	 * Releases the points once they have been copied into the chart. The label stays readable.
	 */
	public void destroy() {
		if (mapDates != null) mapDates.clear();
		mapDates = null;
	}
}
