/*
 * Tells listeners that a database entry was added, deleted, modified, selected, closed or
 * connection-tested, carrying the affected StructDb and one of the action codes below.
 */
package com.syvafen.lighty.db.events;

import com.syvafen.lighty.db.structures.StructDb;

import java.util.EventObject;

public class DBManageEvent extends EventObject {
	public static final int ADD_DB=0;
	public static final int DELETE_DB=1;
	public static final int MODIFY_DB=2;
	public static final int MULTIPLE_DBS=3;
	public static final int SELECT_DB=4;
	public static final int START_TEST_CONNECTION=5;
	public static final int END_TEST_CONNECTION=6;
	public static final int CLOSE_DB=7;
	
	private StructDb db;
	private int action;
	
	/**
	 * The action is stored unchecked, so any int outside 0 to 7 passes through unchanged.
	 */
	public DBManageEvent(Object source, StructDb db, int action) {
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
