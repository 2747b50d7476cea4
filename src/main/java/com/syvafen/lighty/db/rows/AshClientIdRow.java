/*
 * Row keyed by client identifier: hashCode, equals and toString all use clientId alone, and both
 * constructors set the respTime unit to "%".
 */
package com.syvafen.lighty.db.rows;

import java.sql.Timestamp;

/**
 * AshClientIdRow
 *
 * Row grouped by client identifier
 * 
 */
public class AshClientIdRow extends AshGadgetAbstractRow {
	/**
	 * Defaults to a single space, so a row built with the no-arg constructor hashes and compares
	 * without a null id.
	 */
	private String clientId=" ";
	private Timestamp ashMinTime;
	private Timestamp ashMaxTime;
	private int sampledRows;

	/**
	 * Constructor
	 */
	public AshClientIdRow() {
		respTime.setUnit("%");
	}
	/**
	 * Constructor with arguments
	 */
	public AshClientIdRow(String clientId) {
		// A null clientId here makes hashCode throw NullPointerException, and equals throw as well
		// when this row is the receiver.
		this.clientId=clientId;
		respTime.setUnit("%");
	}
	/**
	 * @return the clientId
	 */
	public String getClientId() {
		return clientId;
	}

	public Timestamp getAshMaxTime() {
		return ashMaxTime;
	}
	public Timestamp getAshMinTime() {
		return ashMinTime;
	}
	public int getSampledRows() {
		return sampledRows;
	}

	/**
	 * @param clientId the clientId to set
	 */
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	public void setAshMaxTime(Timestamp ashMaxTime) {
		this.ashMaxTime = ashMaxTime;
	}
	public void setAshMinTime(Timestamp ashMinTime) {
		this.ashMinTime = ashMinTime;
	}
	public void setSampledRows(int sampledRows) {
		this.sampledRows = sampledRows;
	}
	@Override
	public String toString() {
		return clientId;
	}
	@Override
	public int hashCode() {
		return getClientId().hashCode();
	}
	@Override
	public boolean equals(Object o) {
		return ((o instanceof AshClientIdRow) && (getClientId().equals(((AshClientIdRow)o).getClientId())));
	}
}
