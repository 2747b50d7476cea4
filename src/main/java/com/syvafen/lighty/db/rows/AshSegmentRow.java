/*
 * Holds one aggregated row for a segment, described by owner, object name, sub-object name and
 * type, with a time window and sample count. Equality and hashing use only objId, so two rows with
 * different names but the same id count as one. Rows built through either constructor share objId
 * 0 until setObjId runs.
 */
package com.syvafen.lighty.db.rows;

import java.sql.Timestamp;

public class AshSegmentRow extends AshGadgetAbstractRow {
	/**
	 * Non-null initial values make toString print " . " rather than "null.null" when names are
	 * never set.
	 */
	private String owner = " ";
	private String objectName = " ";
	private String subObjectName = " ";
	private String type = " ";
	private int objId;
	private Timestamp ashMinTime;
	private Timestamp ashMaxTime;
	private int sampledRows;

	public AshSegmentRow() {
		respTime.setUnit("%");
	}

	public AshSegmentRow(String owner, String segment, String type) {
		this.owner = owner;
		this.objectName = segment;
		this.type = type;
		respTime.setUnit("%");
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setObjectName(String segment) {
		this.objectName = segment;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOwner() {
		return owner;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setSubObjectName(String subObjectName) {
		this.subObjectName = subObjectName;
	}

	public String getSubObjectName() {
		return subObjectName;
	}

	public String getType() {
		return type;
	}

	public void setObjId(int objId) {
		this.objId = objId;
	}

	public int getObjId() {
		return objId;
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
	public String toString() {
		// Shows owner and object name only; sub-object name and type are left out.
		return  owner + "." + objectName;
	}

	@Override
	public int hashCode() {
		// Hashes the decimal text of objId, e.g. 42 hashes as "42", consistent with equals
		// comparing only objId.
		return String.valueOf(objId).hashCode();
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof AshSegmentRow && this.getObjId() == ((AshSegmentRow) o).getObjId());
	}
}
