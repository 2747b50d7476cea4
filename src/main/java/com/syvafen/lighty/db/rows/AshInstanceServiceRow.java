/*
 * Holds one aggregated row keyed by instance id and service hash, carrying a time window and
 * sample count alongside the inherited response-time value, whose unit every constructor sets to
 * "%". Equality and hashing use only the instance id and service hash. Rows for the same pair
 * therefore collapse to one entry in a hash-based collection even when their times or counts
 * differ.
 */
package com.syvafen.lighty.db.rows;

import java.sql.Timestamp;

public class AshInstanceServiceRow extends AshGadgetAbstractRow {
	/**
	 * The no-arg constructor keeps these initial key values until setInstId or setServiceHash
	 * replaces them.
	 */
	private long serviceHash = 123456;
	private int instId = 123456;
	private Timestamp ashMinTime;
	private Timestamp ashMaxTime;
	private int sampledRows;

	public AshInstanceServiceRow() {
		respTime.setUnit("%");
	}

	public AshInstanceServiceRow(long serviceHash, int instId) {
		this.serviceHash = serviceHash;
		this.instId = instId;
		respTime.setUnit("%");
	}

	public AshInstanceServiceRow(long serviceHash, int instId, Timestamp ashMinTime, Timestamp ashMaxTime, int sampledRows) {
		this.serviceHash = serviceHash;
		this.instId = instId;
		this.ashMinTime = ashMinTime;
		this.ashMaxTime = ashMaxTime;
		this.sampledRows = sampledRows;
		respTime.setUnit("%");
	}

	public int getInstId() {
		return instId;
	}

	public long getServiceHash() {
		return serviceHash;
	}

	public void setInstId(int instId) {
		this.instId = instId;
	}

	public void setServiceHash(long serviceHash) {
		this.serviceHash = serviceHash;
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
	public int hashCode() {
		// Builds key text from the same two fields equals compares, e.g. instId 2 and serviceHash
		// 77 give "2#77". The separator keeps 12 with 3 ("12#3") apart from 1 with 23 ("1#23").
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(String.valueOf(instId));
		stringBuilder.append("#");
		stringBuilder.append(String.valueOf(serviceHash));
		return stringBuilder.toString().hashCode();
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof AshInstanceServiceRow && instId == ((AshInstanceServiceRow) o).getInstId() && serviceHash == ((AshInstanceServiceRow) o).getServiceHash());
	}
}
