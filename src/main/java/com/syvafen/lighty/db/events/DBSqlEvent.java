/*
 * Carries a DockSqlId and its StructDb to listeners, with an origin code and a separate search
 * type. As with the session event, every field has a setter, so the same object can be refilled
 * before dispatch.
 */
package com.syvafen.lighty.db.events;

import com.syvafen.lighty.db.structures.StructDb;
import com.syvafen.lighty.dockables.docksql.DockSqlId;

import java.sql.Timestamp;
import java.util.EventObject;

public class DBSqlEvent extends EventObject {
	public final static int ORIGIN_ASH=0;
	public final static int ORIGIN_OTHER=1;
	public final static int ORIGIN_NEED_REFRESH=2;
	public final static int SQL_REINIT=3;

	/**
	 * Search types reuse the values 0 and 1 of the origin codes but live in their own field, so an
	 * int must be matched against the right constant set: searchType 1 means
	 * SEARCH_SQL_WITH_CHILD, not ORIGIN_OTHER.
	 */
	public final static int SEARCH_SQL=0;
	public final static int SEARCH_SQL_WITH_CHILD=1;
	
	private StructDb structDb;
	private int origin=ORIGIN_OTHER;
	private DockSqlId sqlId;
	/**
	 * These stay null until a setter is called, because no constructor takes the time window.
	 */
	private Timestamp ashBeginTime;
	private Timestamp ashEndTime;
	private int searchType;
	
	public DBSqlEvent(Object source, StructDb structDb, int origin, DockSqlId sqlId, int searchType) {
		super(source);
		this.origin=origin;
		this.sqlId=sqlId;
		this.structDb=structDb;
		this.searchType=searchType;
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
	
	public int getSearchType() {
		return searchType;
	}

	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}

	public void setSource(Object source) {
		this.source=source;
	}

	public void setSqlId(DockSqlId sqlId) {
		this.sqlId = sqlId;
	}
	
	public DockSqlId getSqlId() {
		return sqlId;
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
