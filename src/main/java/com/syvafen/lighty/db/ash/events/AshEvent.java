/*
 * Carries one ASH refresh notification: a refresh type code, the interval, the begin and end time
 * window, an optional AshList of data, a load factor, a flag for whether data came from the
 * database, and an optional error message. Every field has a public setter. AshListeners hands one
 * instance to each listener in turn, so a change made by one listener is seen by the next.
 */
package com.syvafen.lighty.db.ash.events;

import com.syvafen.lighty.db.ash.AshList;

import java.sql.Timestamp;
import java.util.EventObject;

public class AshEvent extends EventObject {

	private int interval;
	private int refreshType;
	/**
	 * Codes for refreshType; neither the constructors nor the setter check that a value is one of
	 * these.
	 */
	public static final int REFRESH_NORMAL = 0;
	public static final int REFRESH_ZOOMIN = 1;
	public static final int REFRESH_ZOOMOUT = 2;
	public static final int REFRESH_ZOOM_AREA_CREATED = 3;
	public static final int REFRESH_AUTOMATIC = 4;
	public static final int REFRESH_INTERMEDIATE = 5;
	public static final int REFRESH_START = 6;
	public static final int REFRESH_AUTOMATIC_START = 7;
	public static final int REFRESH_ZOOM_AREA_CLOSED = 8;
	public static final int REFRESH_FROM_OUTSIDE = 9;
	public static final int REFRESH_ERROR = 10;

	private int loadFactor;

	private String errorMessage;
	private Timestamp beginTime, endTime;
	private AshList ashList;

	private boolean refreshFromDB;

	/**
	 * Shortest form: no list, load factor 0, refreshFromDB false and no error message.
	 */
	public AshEvent(Object source, int refreshType, int interval, Timestamp beginTime, Timestamp endTime) {
		this(source, refreshType, interval, beginTime, endTime, null, 0, false, null);
	}

	/**
	 * Same as the full constructor with a null error message, for refreshes that succeeded.
	 */
	public AshEvent(Object source, int refreshType, int interval, Timestamp beginTime, Timestamp endTime,
			AshList ashList, int loadFactor, boolean refreshFromDB) {
		this(source,  refreshType, interval, beginTime, endTime, ashList, loadFactor, refreshFromDB, null);
	}

	/**
	 * The full constructor that the shorter two delegate to; the timestamps and list are stored as
	 * given, not copied.
	 */
	public AshEvent(Object source, int refreshType, int interval, Timestamp beginTime, Timestamp endTime,
			AshList ashList, int loadFactor, boolean refreshFromDB, String errorMessage) {
		super(source);
		this.refreshType = refreshType;
		this.beginTime = beginTime;
		this.endTime = endTime;
		this.ashList = ashList;
		this.interval = interval;
		this.loadFactor = loadFactor;
		this.refreshFromDB = refreshFromDB;
		this.errorMessage = errorMessage;
	}

	public void setLoadFactor(int loadFactor) {
		this.loadFactor = loadFactor;
	}

	public int getLoadFactor() {
		return (loadFactor);
	}

	public void setRefreshFromDB(boolean refreshFromDB) {
		this.refreshFromDB = refreshFromDB;
	}

	public boolean isRefreshFromDB() {
		return (refreshFromDB);
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return (errorMessage);
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public int getInterval() {
		return (interval);
	}

	public void setRefreshType(int refreshType) {
		this.refreshType = refreshType;
	}

	public int getRefreshType() {
		return (refreshType);
	}

	public void setBeginTime(Timestamp beginTime) {
		this.beginTime = beginTime;
	}

	public void setEndTime(Timestamp endTime) {
		this.endTime = endTime;
	}

	public void setAshList(AshList ashList) {
		this.ashList = ashList;
	}

	public Timestamp getBeginTime() {
		return (beginTime);
	}

	public Timestamp getEndTime() {
		return (endTime);
	}

	public AshList getAshList() {
		return (this.ashList);
	}

}
