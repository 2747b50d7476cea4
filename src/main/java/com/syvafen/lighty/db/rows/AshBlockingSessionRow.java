/*
 * Row for one blocking session paired with an event id, so the same session blocking on two events
 * yields two distinct rows. hashCode hashes instId#sid#serial#eventId and equals compares all four
 * values. Alongside the inherited respTime counters, whose unit both constructors set to "%", the
 * row carries a map from AshSessionInfoRow to Integer, a blocked-session count, the longest wait
 * and an extra-information flag, all filled in from outside.
 */
package com.syvafen.lighty.db.rows;

import com.syvafen.joracommon.swing.Table.Types.AshHistory;
import com.syvafen.joracommon.swing.Table.Types.AshSessionInfoRow;

import java.util.HashMap;

/**
 * AshBlockingSessionRow
 *
 * Row describing a blocking session and the event it is identified with
 *
 */
public class AshBlockingSessionRow extends AshGadgetAbstractRow {
	private int eventId;
	private AshSessionInfoRow ashSessionInfoRow=new AshSessionInfoRow();
	private double maxTimeWaited;
	private AshHistory ashHistory;
	/**
	 * Stays false until setExtraInformationAvailable is called.
	 */
	private boolean extraInformationAvailable=false;
	/**
	 * The getter returns this live map and the setter stores the caller's map as is, so changes
	 * made through either side are shared with the row.
	 */
	private HashMap<AshSessionInfoRow,Integer>	mapSessionCount=new HashMap<AshSessionInfoRow, Integer>();
	/**
	 * Stored separately from mapSessionCount; nothing here keeps it equal to the map's size.
	 */
	private int blockedSessions;
	/**
	 * Constructor
	 */
	public AshBlockingSessionRow() {
		respTime.setUnit("%");
	}
	/**
	 * Constructor with arguments
	 */
	public AshBlockingSessionRow(int instId, int sid, int serial, int eventId) {
		this.ashSessionInfoRow.setInstId(instId);
		this.ashSessionInfoRow.setSid(sid);
		this.ashSessionInfoRow.setSerial(serial);
		this.eventId=eventId;
		respTime.setUnit("%");
	}

	public void setBlockedSessions(int blockedSessions) {
		this.blockedSessions = blockedSessions;
	}

	public int getBlockedSessions() {
		return blockedSessions;
	}
	/**
	 * @param eventId the eventId to set
	 */
	public void setEventId(int eventId) {
		// Changing eventId after the row is stored as a hash key changes its hash and equality.
		this.eventId = eventId;
	}

	/**
	 * @return the eventId
	 */
	public int getEventId() {
		return eventId;
	}

	/**
	 * @return the mapSessionCount
	 */
	public HashMap<AshSessionInfoRow, Integer> getMapSessionCount() {
		return mapSessionCount;
	}

	/**
	 * @param mapSessionCount the mapSessionCount to set
	 */
	public void setMapSessionCount(
			HashMap<AshSessionInfoRow, Integer> mapSessionCount) {
		this.mapSessionCount = mapSessionCount;
	}
	public AshHistory getAshHistory() {
		return ashHistory;
	}

	public void setAshHistory(AshHistory ashHistory) {
		this.ashHistory = ashHistory;
	}

	public void setExtraInformationAvailable(boolean extraInformationAvailable) {
		this.extraInformationAvailable = extraInformationAvailable;
	}

	public boolean isExtraInformationAvailable() {
		return extraInformationAvailable;
	}


	public void setMaxTimeWaited(double maxTimeWaited) {
		this.maxTimeWaited = maxTimeWaited;
	}

	public double getMaxTimeWaited() {
		return maxTimeWaited;
	}

	/**
	 * @param ashSessionInfoRow the ashSessionInfoRow to set
	 */
	public void setAshSessionInfoRow(AshSessionInfoRow ashSessionInfoRow) {
		this.ashSessionInfoRow = ashSessionInfoRow;
	}

	/**
	 * @return the ashSessionInfoRow
	 */
	public AshSessionInfoRow getAshSessionInfoRow() {
		return ashSessionInfoRow;
	}
	@Override
	public int hashCode() {
		StringBuilder stringBuilder=new StringBuilder();
		stringBuilder.append(String.valueOf(ashSessionInfoRow.getInstId()));
		stringBuilder.append("#");
		stringBuilder.append(String.valueOf(ashSessionInfoRow.getSid()));
		stringBuilder.append("#");
		stringBuilder.append(String.valueOf(ashSessionInfoRow.getSerial()));
		stringBuilder.append("#");
		// This fourth part, eventId, is what separates one session's rows for different events.
		stringBuilder.append(String.valueOf(getEventId()));
		return stringBuilder.toString().hashCode();
	}
	@Override
	public boolean equals(Object o) {
		return ((o instanceof AshBlockingSessionRow) &&  
				(ashSessionInfoRow.getInstId() == ((AshBlockingSessionRow)o).getAshSessionInfoRow().getInstId()) &&
				(ashSessionInfoRow.getSid() == ((AshBlockingSessionRow)o).getAshSessionInfoRow().getSid()) && 
				(ashSessionInfoRow.getSerial() == ((AshBlockingSessionRow)o).getAshSessionInfoRow().getSerial()) && 
				(getEventId() == ((AshBlockingSessionRow)o).getEventId())
				);
	}

}
