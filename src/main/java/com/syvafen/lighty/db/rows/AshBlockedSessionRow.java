/*
 * Row for one blocked session, identified by the instance id, sid and serial held in an
 * AshSessionInfoRow; both constructors set the inherited respTime unit to "%". hashCode hashes the
 * string instId#sid#serial and equals compares the same three values, so rows for one session
 * collapse to a single key in hash collections.
 */
package com.syvafen.lighty.db.rows;

import com.syvafen.joracommon.swing.Table.Types.AshHistory;
import com.syvafen.joracommon.swing.Table.Types.AshSessionInfoRow;

/**
 * AshBlockedSessionRow
 *
 * Row describing a blocked session
 * 
 */
public class AshBlockedSessionRow extends AshGadgetAbstractRow {
	/*
	 * Bean that contains the basic session information such as instid, sid and serial#
	 */
	private AshSessionInfoRow ashSessionInfoRow=new AshSessionInfoRow();
	private double maxTimeWaited;
	private AshHistory ashHistory;
	/**
	 * Constructor
	 */
	public AshBlockedSessionRow() {
		// The session info keeps whatever ids a freshly built AshSessionInfoRow holds.
		respTime.setUnit("%");
	}
	/**
	 * Constructor with arguments
	 */
	public AshBlockedSessionRow(int instId, int sid, int serial) {
		this.ashSessionInfoRow.setInstId(instId);
		this.ashSessionInfoRow.setSid(sid);
		this.ashSessionInfoRow.setSerial(serial);
		respTime.setUnit("%");
	}
	public AshHistory getAshHistory() {
		return ashHistory;
	}
	public void setAshHistory(AshHistory ashHistory) {
		this.ashHistory = ashHistory;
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
		// Replacing the session info changes hashCode and equals, so do it before the row is used
		// as a key in a hash-based collection.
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
		// The # separator keeps instance 1, sid 23 apart from instance 12, sid 3; without it both
		// would start with "123".
		stringBuilder.append("#");
		stringBuilder.append(String.valueOf(ashSessionInfoRow.getSid()));
		stringBuilder.append("#");
		stringBuilder.append(String.valueOf(ashSessionInfoRow.getSerial()));
		return stringBuilder.toString().hashCode();
	}
	@Override
	public boolean equals(Object o) {
		return ((o instanceof AshBlockedSessionRow) &&  
				(ashSessionInfoRow.getInstId() == ((AshBlockedSessionRow)o).getAshSessionInfoRow().getInstId()) &&
				(ashSessionInfoRow.getSid() == ((AshBlockedSessionRow)o).getAshSessionInfoRow().getSid()) && 
				(ashSessionInfoRow.getSerial() == ((AshBlockedSessionRow)o).getAshSessionInfoRow().getSerial())
				);
	}

}
