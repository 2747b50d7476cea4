/*
 * Carries one database's connection or refresh state change to listeners: each event pairs the
 * source object with a StructDb and an int action code chosen from the constants below.
 */
package com.syvafen.lighty.db.events;

import com.syvafen.lighty.db.structures.StructDb;

import java.util.EventObject;

public class DBEvent extends EventObject {
	/**
	 * Action codes are plain ints from 0 to 12, and the constructor stores any int without
	 * checking it against this list.
	 */
	public static final int CONNECTED=0;
	public static final int DISCONNECTED=1;
	public static final int CONNECTING=2;
	public static final int DISCONNECTING=3;
	public static final int REFRESHING=4;
	public static final int REFRESHED_FORCED=5;
	public static final int REFRESHED_SHORT=6;
	public static final int REFRESHED_NORMAL=7;
	public static final int INFORMATION_PANEL=8;
	
	public static final int TO_CONNECT=9;
	public static final int INSTANCE_CHANGED=10;
	public static final int SHOW_INSTANCE_FROM_GLOBAL_CHART=11;

	public static final int REFRESHED_FIRST=12;
	
	private StructDb db;
	private int action;
	
	public DBEvent(Object source, StructDb db, int action) {
		super(source);
		this.action=action;
		this.db=db;
	}

	public int getAction() {
		return action;
	}
	
	public StructDb getStructDb() {
		return db;
	}
}
