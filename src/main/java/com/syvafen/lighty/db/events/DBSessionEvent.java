/*
 * Carries a session row and its StructDb to listeners, tagged with an origin code. Unlike the
 * plain event classes, every field has a setter, so one instance can be pointed at a new source,
 * database, row or time window and sent again.
 */
package com.syvafen.lighty.db.events;

import com.syvafen.joracommon.swing.Table.Types.SessionInfoRow;
import com.syvafen.lighty.db.structures.StructDb;

import java.sql.Timestamp;
import java.util.EventObject;

public class DBSessionEvent extends EventObject {
	public final static int ORIGIN_ASH=0;
	public final static int ORIGIN_OTHER=1;
	public final static int ORIGIN_NEED_REFRESH=2;
	public final static int SESSION_REINIT=3;
	public final static int SESSION_BLOCKING=4;
	
	private StructDb structDb;
	/**
	 * Any origin int is accepted, and the only constructor overwrites this default with its
	 * argument.
	 */
	private int origin=ORIGIN_OTHER;
	
	SessionInfoRow sessionInfoRow;
	/**
	 * The time window is not set by the constructor and stays null until setAshBeginTime or
	 * setAshEndTime is called.
	 */
	private Timestamp ashBeginTime;
	private Timestamp ashEndTime;
	
	public DBSessionEvent(Object source, StructDb structDb, int origin, SessionInfoRow sessionInfoRow) {
		super(source);
		this.origin=origin;
		this.sessionInfoRow=sessionInfoRow;
		this.structDb=structDb;
	}

	public void setStructDb(StructDb structDb) {
		this.structDb=structDb;
	}


	public void setOrigin(int origin) {
		this.origin=origin;
	}
	
	public int getOrigin() {
		return origin;
	}
	
	/**
	 * Writes EventObject's protected source field directly, which the library otherwise fixes at
	 * construction.
	 */
	public void setSource(Object source) {
		this.source=source;
	}

	public SessionInfoRow getSessionInfoRow() {
		return sessionInfoRow;
	}

	public void setSessionInfoRow(SessionInfoRow sessionInfoRow) {
		this.sessionInfoRow = sessionInfoRow;
	}
	
	public Object getSource() {
		return super.getSource();

	}

	public void setAshBeginTime(Timestamp ashBeginTime) {
		this.ashBeginTime=ashBeginTime;
		
	}
	public void setAshEndTime(Timestamp ashEndTime) {
		this.ashEndTime=ashEndTime;
		
	}
	public Timestamp getAshBeginTime() {
		return ashBeginTime;
		
	}
	public Timestamp getAshEndTime() {
		return ashEndTime;
		
	}
	
	public StructDb getStructDb() {
		return structDb;
	}
}
