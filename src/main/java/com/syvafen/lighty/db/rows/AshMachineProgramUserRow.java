/*
 * Holds one aggregated row keyed by machine, program and user id, with a time window, sample count
 * and the inherited response-time value in "%". Equality and hashing agree on the same three
 * fields, so rows are grouped by that triple.
 */
package com.syvafen.lighty.db.rows;

import java.sql.Timestamp;

public class AshMachineProgramUserRow extends AshGadgetAbstractRow {
	/**
	 * Non-null initial values, kept in place by the null-skipping setters, let equals call
	 * machine.equals and program.equals on a row built with the no-arg constructor.
	 */
	private String machine =" ";
	private String program= " ";
	private int userId = 999999;
	private Timestamp ashMinTime;
	private Timestamp ashMaxTime;
	private int sampledRows;

	public AshMachineProgramUserRow() {
		respTime.setUnit("%");
	}
	
	public AshMachineProgramUserRow(String machine, String program, int userId) {
		this.machine = machine;
		this.program = program;
		this.userId = userId;
		respTime.setUnit("%");
	}

	public String getMachine() {
		return machine;
	}

	public String getProgram() {
		return program;
	}

	public int getUserId() {
		return userId;
	}

	public void setMachine(String machine) {
		// A null machine is ignored and the previous value stays, so a null column never replaces
		// the current string.
		if (machine == null)
			return;
		this.machine = machine;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setProgram(String program) {
		// Same null rule as setMachine, keeping program usable by equals and hashCode.
		if (program == null)
			return;
		this.program = program;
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
		// Key text for machine "m1", program "p" and user 5 is "m1#p#5", built from the fields
		// equals compares.
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(machine);
		stringBuilder.append("#");
		stringBuilder.append(program);
		stringBuilder.append("#");
		stringBuilder.append(String.valueOf(userId));
		return stringBuilder.toString().hashCode();
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof AshMachineProgramUserRow && machine.equals(((AshMachineProgramUserRow) o).getMachine())
				&& program.equals(((AshMachineProgramUserRow) o).getProgram())
				&& userId == ((AshMachineProgramUserRow) o).getUserId());
	}

}
