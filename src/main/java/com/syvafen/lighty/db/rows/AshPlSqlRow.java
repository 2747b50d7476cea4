/*
 * Holds one aggregated row keyed by object id and procedure id, carrying display names, a time
 * window, a sample count and a history object. Equality and hashing use only the two ids, so
 * names, type and history do not affect grouping. The two-argument constructor also sets the
 * inherited response-time unit to "%".
 */
package com.syvafen.lighty.db.rows;

import com.syvafen.joracommon.swing.Table.Types.AshHistory;

import java.sql.Timestamp;

public class AshPlSqlRow extends AshGadgetAbstractRow {
	private long objId = 0;
	private long procId = 0;
	private String owner;
	private String objectName;
	private String objectType;
	private String procedureName;
	private Timestamp ashMinTime;
	private Timestamp ashMaxTime;
	private int sampledRows;
	/**
	 * Created with each row, so getAshHistory returns a non-null object until setAshHistory stores
	 * something else.
	 */
	private AshHistory ashHistory = new AshHistory();

	public AshPlSqlRow(long objId, long procId) {
		this.objId = objId;
		this.procId = procId;
		respTime.setUnit("%");
	}

	public AshPlSqlRow() {
	}

	public void setProcId(long procId) {
		this.procId = procId;
	}

	public long getProcId() {
		return procId;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public void setProcedureName(String procedureName) {
		this.procedureName = procedureName;
	}

	public String getProcedureName() {
		return procedureName;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getObjectName() {
		return objectName;
	}

	public AshHistory getAshHistory() {
		return ashHistory;
	}

	public void setAshHistory(AshHistory ashHistory) {
		this.ashHistory = ashHistory;
	}

	public String getCompleteName() {
		// Without a procedure name only the object name is returned, e.g. "PKG". With one, the two
		// join with a dot, as in "PKG.PROC".
		if (getProcedureName() == null) {
			return getObjectName();
		} else {
			return getObjectName() + "." + getProcedureName();
		}
	}

	public String getObjectType() {
		return objectType;
	}

	public String getOwner() {
		return owner;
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

	public Timestamp getAshMaxTime() {
		return ashMaxTime;
	}

	public Timestamp getAshMinTime() {
		return ashMinTime;
	}

	public int getSampledRows() {
		return sampledRows;
	}

	public void setObjId(long objId) {
		this.objId = objId;
	}

	public long getObjId() {
		return objId;
	}
	
	@Override
	public int hashCode() {
		// Ids 1001 and 2 give "1001#2". The separator keeps 10 with 12 ("10#12") apart from 101
		// with 2 ("101#2").
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(String.valueOf(objId));
		stringBuilder.append("#");
		stringBuilder.append(String.valueOf(procId));
		return stringBuilder.toString().hashCode();
	}

	@Override
	public boolean equals(Object o) {
		// Compares only the two ids, matching the fields hashCode uses.
		return (o instanceof AshPlSqlRow && objId == ((AshPlSqlRow) o).getObjId() && procId == ((AshPlSqlRow) o).getProcId());
	}


}
