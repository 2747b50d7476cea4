/*
 * Holds one sampled activity record: the sample time, SQL id, session info, PL/SQL entry and
 * current object ids, parallel coordinator ids, blocking session details, wait event parameters
 * and memory figures. It is a plain holder filled through setters and read through getters. Only
 * getSample_hour and getSample_minut derive anything, formatting the sample time through
 * Utilities. Unlike the gadget rows it extends no row class and defines no equality, so each
 * instance counts as distinct.
 */
package com.syvafen.lighty.db.rows;

import com.syvafen.joracommon.swing.Table.Types.AshSessionInfoRow;
import com.syvafen.joracommon.swing.Table.Types.SqlId;
import com.syvafen.joracommon.utils.Utilities;

import java.sql.Timestamp;

public class AshRow {

	private Timestamp sample_time;
	private SqlId sqlId;
	/**
	 * Starts at 0 until setCurrentObj is called.
	 */
	private int currentObj = 0;
	private AshSessionInfoRow ashSessionInfoRow;
	/**
	 * Starts true, so a row counts as coming from the buffer unless setFromAshBuffer(false) is
	 * called.
	 */
	private boolean fromAshBuffer = true;

	private long plsql_entry_object_id;
	private long plsql_entry_subprogram_id;
	private long plsql_object_id;
	private long plsql_subprogram_id;
	private int qc_session_id;
	private int qc_instance_id;
	private int blocking_session;
	private String blocking_session_status;
	private int blocking_session_serial;
	private int event_id;
	private String xid;
	/**
	 * p1 to p3 are doubles, so integral values above 2^53 set here lose exactness.
	 */
	private double p1;
	private double p2;
	private double p3;
	private long wait_time;
	private double time_waited;
	private boolean foreground_session;
	private boolean session_waiting;
	private int sql_plan_line_id;
	/**
	 * Held as a byte, so only -128 to 127 fit; the setter also takes a byte, leaving any narrowing
	 * to the caller.
	 */
	private byte blocking_inst_id;
	/**
	 * pga_allocated and temp_space_allocated are ints, capped at 2,147,483,647. Wider values must
	 * be narrowed by the caller before their setters are called.
	 */
	private int pga_allocated;
	private int temp_space_allocated;
	private int consumer_group_id;
	/**
	 * Stored as a long, the same type AshModuleRow passes to setWaitClass.
	 */
	private long wait_class_id;

	public void setFromAshBuffer(boolean fromAshBuffer) {
		this.fromAshBuffer = fromAshBuffer;
	}

	public boolean isFromAshBuffer() {
		return fromAshBuffer;
	}

	public void setTime_waited(double time_waited) {
		this.time_waited = time_waited;
	}

	public double getTime_waited() {
		return time_waited;
	}

	public void setCurrentObj(int currentObj) {
		this.currentObj = currentObj;
	}

	/**
	 * Stores the reference as given; the getter returns that same object, so changes made through
	 * it show in this row.
	 */
	public void setAshSessionInfoRow(AshSessionInfoRow ashSessionInfoRow) {
		this.ashSessionInfoRow = ashSessionInfoRow;
	}

	public AshSessionInfoRow getAshSessionInfoRow() {
		return ashSessionInfoRow;
	}

	public int getCurrentObj() {
		return currentObj;
	}

	public void setBlocking_inst_id(byte blocking_inst_id) {
		this.blocking_inst_id = blocking_inst_id;
	}

	public void setBlocking_session(int blocking_session) {
		this.blocking_session = blocking_session;
	}

	public void setBlocking_session_serial(int blocking_session_serial) {
		this.blocking_session_serial = blocking_session_serial;
	}

	public void setBlocking_session_status(String blocking_session_status) {
		this.blocking_session_status = blocking_session_status;
	}

	public void setConsumer_group_id(int consumer_group_id) {
		this.consumer_group_id = consumer_group_id;
	}

	public void setSqlId(SqlId sqlId) {
		this.sqlId = sqlId;
	}

	public SqlId getSqlId() {
		return sqlId;
	}

	/**
	 * Reads the time through getSample_time, so it reflects whatever setSample_time last stored;
	 * the formatting itself is done by Utilities.formatHour.
	 */
	public String getSample_hour() {
		return Utilities.formatHour(getSample_time());
	}

	/**
	 * Works like getSample_hour but formats through Utilities.formatMinut.
	 */
	public String getSample_minut() {
		return Utilities.formatMinut(getSample_time());
	}

	public int getPga_allocated() {
		return pga_allocated;
	}

	public int getTemp_space_allocated() {
		return temp_space_allocated;
	}

	public void setPga_allocated(int pga_allocated) {
		this.pga_allocated = pga_allocated;
	}

	public void setTemp_space_allocated(int temp_space_allocated) {
		this.temp_space_allocated = temp_space_allocated;
	}

	public void setEvent_id(int event_id) {
		this.event_id = event_id;
	}

	public void setP1(double p1) {
		this.p1 = p1;
	}

	public void setP2(double p2) {
		this.p2 = p2;
	}

	public void setP3(double p3) {
		this.p3 = p3;
	}

	public void setPlsql_entry_object_id(long plsql_entry_object_id) {
		this.plsql_entry_object_id = plsql_entry_object_id;
	}

	public void setPlsql_entry_subprogram_id(long plsql_entry_subprogram_id) {
		this.plsql_entry_subprogram_id = plsql_entry_subprogram_id;
	}

	public void setPlsql_object_id(long plsql_object_id) {
		this.plsql_object_id = plsql_object_id;
	}

	public void setPlsql_subprogram_id(long plsql_subprogram_id) {
		this.plsql_subprogram_id = plsql_subprogram_id;
	}

	public void setQc_instance_id(int qc_instance_id) {
		this.qc_instance_id = qc_instance_id;
	}

	public void setQc_session_id(int qc_session_id) {
		this.qc_session_id = qc_session_id;
	}

	public void setSample_time(Timestamp sample_time) {
		this.sample_time = sample_time;
	}

	public void setSession_waiting(boolean session_waiting) {
		this.session_waiting = session_waiting;
	}

	/**
	 * The setter name drops the field's underscore; its matching getter is isForegroundSession.
	 */
	public void setForegroundSession(boolean foreground_session) {
		this.foreground_session = foreground_session;
	}

	public void setSql_plan_line_id(int sql_plan_line_id) {
		this.sql_plan_line_id = sql_plan_line_id;
	}

	public void setWait_time(long wait_time) {
		this.wait_time = wait_time;
	}

	public void setWait_class_id(long wait_class_id) {
		this.wait_class_id = wait_class_id;
	}

	public void setXid(String xid) {
		this.xid = xid;
	}

	public byte getBlocking_inst_id() {
		return this.blocking_inst_id;
	}

	public int getBlocking_session() {
		return this.blocking_session;
	}

	public int getBlocking_session_serial() {
		return this.blocking_session_serial;
	}

	public String getBlocking_session_status() {
		return this.blocking_session_status;
	}

	public int getConsumer_group_id() {
		return this.consumer_group_id;
	}

	public long getWait_class_id() {
		return this.wait_class_id;
	}

	public int getEvent_id() {
		return event_id;
	}

	public double getP1() {
		return this.p1;
	}

	public double getP2() {
		return this.p2;
	}

	public double getP3() {
		return this.p3;
	}

	public long getPlsql_entry_object_id() {
		return this.plsql_entry_object_id;
	}

	public long getPlsql_entry_subprogram_id() {
		return this.plsql_entry_subprogram_id;
	}

	public long getPlsql_object_id() {
		return this.plsql_object_id;
	}

	public long getPlsql_subprogram_id() {
		return this.plsql_subprogram_id;
	}

	public int getQc_instance_id() {
		return this.qc_instance_id;
	}

	public int getQc_session_id() {
		return this.qc_session_id;
	}

	public Timestamp getSample_time() {
		return this.sample_time;
	}

	public boolean isSession_waiting() {
		return this.session_waiting;
	}

	public boolean isForegroundSession() {
		return this.foreground_session;
	}

	public int getSql_plan_line_id() {
		return this.sql_plan_line_id;
	}

	public long getWait_time() {
		return this.wait_time;
	}

	public String getXid() {
		return xid;
	}

}
