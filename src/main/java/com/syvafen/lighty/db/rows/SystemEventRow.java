/*
 * A mutable holder with a no-argument constructor and one getter and setter per field, so a caller
 * can fill it one value at a time; it defines no equals or hashCode, so two rows with the same
 * values stay distinct objects.
 */
package com.syvafen.lighty.db.rows;

/**
 * One wait event of v$event_name: its name, the names of its three parameters and its wait class
 * id.
 */
public class SystemEventRow {
	private String name;
	private String parameter1;
	private String parameter2;
	private String parameter3;
	/**
	 * A primitive long, so a row whose id was never set reads as 0 rather than null.
	 */
	private long wait_class_id;

	public SystemEventRow() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParameter1() {
		return parameter1;
	}

	public void setParameter1(String parameter1) {
		this.parameter1 = parameter1;
	}

	public String getParameter2() {
		return parameter2;
	}

	public void setParameter2(String parameter2) {
		this.parameter2 = parameter2;
	}

	public String getParameter3() {
		return parameter3;
	}

	public void setParameter3(String parameter3) {
		this.parameter3 = parameter3;
	}

	public long getWait_class_id() {
		return wait_class_id;
	}

	public void setWait_class_id(long wait_class_id) {
		this.wait_class_id = wait_class_id;
	}
}
