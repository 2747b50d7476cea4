package com.syvafen.lighty.db.rows;

import com.syvafen.joracommon.swing.Table.Types.AshHistory;

import java.sql.Timestamp;

/**
 * AshClassEventRow
 *
 * Row grouped by wait class and event, with its first and last sample times
 *
 * 
 */
public class AshClassEventRow extends AshGadgetAbstractRow {
	/**
	 * Identity is waitClassId and eventId. Times, sampled rows, maxTimeWaited and history play no
	 * part.
	 */
	private long waitClassId;
	private int eventId;
	private Timestamp ashMinTime;
	private Timestamp ashMaxTime;
	private int sampledRows;
	private double maxTimeWaited;
	/**
	 * Starts non-null, unlike in the session rows. setAshHistory can still replace it with null.
	 */
	private AshHistory ashHistory=new AshHistory();
	/**
	 * Constructor
	 */
	public AshClassEventRow() {
		respTime.setUnit("%");
	}
	/**
	 * Constructor with arguments
	 */
	public AshClassEventRow(long waitClassId,int eventId) {
		this.waitClassId=waitClassId;
		this.eventId=eventId;
		respTime.setUnit("%");
	}
	/**
	 * @param eventId the eventId to set
	 */
	public void setEventId(int eventId) {
		// The event id and wait class id are hashed, so changing either one while the row is in a
		// hash set or map loses it.
		this.eventId = eventId;
	}
	/**
	 * @param waitClassId the waitClassId to set
	 */
	public void setWaitClassId(long waitClassId) {
		this.waitClassId = waitClassId;
	}
	/**
	 * @return the eventId
	 */
	public int getEventId() {
		return eventId;
	}
	/**
	 * @return the waitClassId
	 */
	public long getWaitClassId() {
		return waitClassId;
	}
	public Timestamp getAshMaxTime() {
		return ashMaxTime;
	}
	public Timestamp getAshMinTime() {
		return ashMinTime;
	}
	/**
	 * @return the maxTimeWaited
	 */
	public double getMaxTimeWaited() {
		return maxTimeWaited;
	}

	public AshHistory getAshHistory() {
		return ashHistory;
	}

	/**
	 * @param ashHistory the ashHistory to set
	 */
	public void setAshHistory(AshHistory ashHistory) {
		this.ashHistory = ashHistory;
	}

	public int getSampledRows() {
		return sampledRows;
	}
	public void setAshMaxTime(Timestamp ashMaxTime) {
		this.ashMaxTime = ashMaxTime;
	}
	public void setAshMinTime(Timestamp ashMinTime) {
		this.ashMinTime = ashMinTime;
	}
	public void setMaxTimeWaited(double maxTimeWaited) {
		this.maxTimeWaited = maxTimeWaited;
	}
	public void setSampledRows(int sampledRows) {
		this.sampledRows = sampledRows;
	}

	@Override
	public int hashCode() {
		StringBuilder stringBuilder=new StringBuilder();
		// The "#" separator keeps, for example, class 12 with event 3 apart from class 1 with
		// event 23.
		stringBuilder.append(String.valueOf(waitClassId));
		stringBuilder.append("#");
		stringBuilder.append(String.valueOf(eventId));
		return stringBuilder.toString().hashCode();
	}
	@Override
	public boolean equals(Object o) {
		return ((o instanceof AshClassEventRow) && (waitClassId==((AshClassEventRow)o).getWaitClassId()) && (eventId ==((AshClassEventRow)o).getEventId()));
	}
}
