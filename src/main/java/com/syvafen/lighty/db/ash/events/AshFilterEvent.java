/*
 * Describes an ASH filter change, selected by an event type code: filter by SQL id, by sid, or by
 * dates. Each constructor fills only the value for its kind. The other value keeps its default,
 * and nothing here ever sets beginTime or endTime.
 */
package com.syvafen.lighty.db.ash.events;

import java.sql.Timestamp;
import java.util.EventObject;

public class AshFilterEvent extends EventObject {

	public static final int ASH_FILTER_SQLID = 0;
	public static final int ASH_FILTER_SID = 1;
	public static final int ASH_FILTER_DATES = 2;
	
	private String sqlId;
	private int sid;
	/**
	 * No constructor or setter assigns these, so both getters return null.
	 */
	private Timestamp beginTime, endTime;	
	/**
	 * Default 0 equals ASH_FILTER_SQLID.
	 */
	private int eventType=0;

	public AshFilterEvent(Object source, int eventType, String sqlId) {
		super(source);
		this.eventType=eventType;
		this.sqlId=sqlId;
	}

	/**
	 * sqlId stays null on this path; the sid constructor does not check that eventType is
	 * ASH_FILTER_SID.
	 */
	public AshFilterEvent(Object source, int eventType, int sid) {
		super(source);
		this.eventType=eventType;
		this.sid=sid;

	}

	public Timestamp getBeginTime() {
		return (beginTime);
	}

	public Timestamp getEndTime() {
		return (endTime);
	}

	public int getSid() {
		return (this.sid);
	}

	public String getSqlId() {
		return (this.sqlId);
	}
	
	public int getEventType() {
		return eventType;
	}
}
