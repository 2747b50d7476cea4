/*
 * Asks listeners to show a SQL report object, recording which origin code triggered the request
 * plus an optional target StructDb and parameter values. The shorter constructors chain to the
 * five-argument one and fill whatever they omit with null.
 */
package com.syvafen.lighty.db.events;

import com.syvafen.joracommon.swing.Table.Types.SqlReportObject;
import com.syvafen.lighty.db.structures.StructDb;

import java.util.EventObject;

public class SqlReportEvent extends EventObject {
	public final static int ORIGIN_DOCKABLE=0;
	public final static int ORIGIN_PARENT_HISTORY_LINK=1;
	public final static int ORIGIN_PARAM_SEARCH=2;
	public final static int ORIGIN_LINK_COLUMN=3;
	public final static int ORIGIN_GROUP_LINK=4;
	public final static int ORIGIN_AUTOMATIC=5;
	public final static int ORIGIN_NEED_FUNCTION=6;
	public final static int ORIGIN_FREEZE=7;
	public final static int ORIGIN_CHILD_HISTORY_LINK=8;
	public final static int ORIGIN_NAVIGATION_LINK=9;
	public final static int ORIGIN_NAVIGATION_PARENT_LINK=10;
	
	private SqlReportObject sqlObject;
	private StructDb structDb;
	private Object[] paramArray;
	/**
	 * The one-argument constructor leaves this at 0, which matches ORIGIN_DOCKABLE, so an event
	 * built that way reads as dockable-originated unless setOrigin is called.
	 */
	private int origin;
	
	public SqlReportEvent(Object source) {
		super(source);
	}

	public SqlReportEvent(Object source, SqlReportObject sqlObject, int origin) {
		// Without a database or parameters, both getStructDb and getParamArray return null here,
		// so listeners must handle the null case.
		this(source, sqlObject, origin, null, null);
	}

	public SqlReportEvent(Object source, SqlReportObject sqlObject, int origin, StructDb structDb) {
		this(source, sqlObject, origin, structDb, null);
	}

	public SqlReportEvent(Object source, SqlReportObject sqlObject, int origin, StructDb structDb, Object[] paramArray) {
		super(source);
		this.sqlObject=sqlObject;
		this.structDb=structDb;
		// The array reference is kept as given, so later changes by the caller show through
		// getParamArray.
		this.paramArray=paramArray;
		this.origin=origin;
	}

	public void setSqlObject(SqlReportObject sqlObject) {
		this.sqlObject=sqlObject;
	}
	
	public void setOrigin(int origin) {
		this.origin=origin;
	}
	
	public void setParamArray(Object[] paramArray) {
		this.paramArray = paramArray;
	}
	
	public void setStructDb(StructDb structDb) {
		this.structDb=structDb;
	}

	public StructDb getStructDb() {
		return structDb;
	}
	
	public SqlReportObject getSqlObject() {
		return sqlObject;
	}
	
	public int getOrigin() {
		return origin;
	}
	
	public Object[] getParamArray() {
		return paramArray;
	}
	
}
