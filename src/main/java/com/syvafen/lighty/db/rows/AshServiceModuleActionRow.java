/*
 * Holds one aggregated row keyed by service hash, module and action, with a time window, sample
 * count and the inherited response-time value in "%". Equality and hashing use those three key
 * fields. The null-skipping setters keep module and action non-null for both.
 */
package com.syvafen.lighty.db.rows;

import java.sql.Timestamp;

public class AshServiceModuleActionRow extends AshGadgetAbstractRow {

	/**
	 * The no-arg constructor keeps these initial values; the " " defaults let equals call
	 * module.equals and action.equals without a null check.
	 */
	private long serviceHash = 999999;
	private String module = " ";
	private String action = " ";
	private Timestamp ashMinTime;
	private Timestamp ashMaxTime;
	private int sampledRows;

	public AshServiceModuleActionRow() {
		respTime.setUnit("%");
	}

	public AshServiceModuleActionRow(long serviceHash, String module, String action) {
		this.serviceHash = serviceHash;
		this.module = module;
		this.action = action;
		respTime.setUnit("%");
	}

	/**
	 * Fills the key, time window and sample count in one call, then sets the response-time unit
	 * like the other constructors.
	 */
	public AshServiceModuleActionRow(long serviceHash, String module, String action, int instId, Timestamp ashMinTime, Timestamp ashMaxTime, int sampledRows) {
		this.serviceHash = serviceHash;
		this.module = module;
		this.action = action;
		this.ashMinTime = ashMinTime;
		this.ashMaxTime = ashMaxTime;
		this.sampledRows = sampledRows;
		respTime.setUnit("%");
	}

	public String getModule() {
		return module;
	}

	public String getAction() {
		return action;
	}

	public void setModule(String module) {
		// A null module is ignored and the previous value stays, keeping module non-null for
		// equals and hashCode.
		if (module == null)
			return;
		this.module = module;
	}

	public void setAction(String action) {
		// Same null rule as setModule, applied to action.
		if (action == null)
			return;
		this.action = action;
	}

	public long getServiceHash() {
		return serviceHash;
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
		// Service hash 5, module "M" and action "A" give "5#M#A". The separators keep module "AB"
		// with action "C" ("5#AB#C") apart from "A" with "BC" ("5#A#BC").
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(String.valueOf(serviceHash));
		stringBuilder.append("#");
		stringBuilder.append(module);
		stringBuilder.append("#");
		stringBuilder.append(action);
		return stringBuilder.toString().hashCode();
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof AshServiceModuleActionRow && serviceHash == ((AshServiceModuleActionRow) o).getServiceHash() && module.equals(((AshServiceModuleActionRow) o).getModule())
				&& action.equals(((AshServiceModuleActionRow) o).getAction()));
	}

}
