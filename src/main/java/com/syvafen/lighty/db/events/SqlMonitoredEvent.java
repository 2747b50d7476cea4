/*
 * Hands a monitored SQL row, together with the StructDb it belongs to, over to listeners.
 */
package com.syvafen.lighty.db.events;

import com.syvafen.lighty.db.structures.StructDb;
import com.syvafen.lighty.sqlreports.sqlplanmonitored.SqlMonitoredRow;

import java.util.EventObject;

public class SqlMonitoredEvent extends EventObject {
	private SqlMonitoredRow sqlMonitoredRow;
	private StructDb structDb;
	
	/**
	 * Leaves the row and the database null, so callers must fill them through the setters before a
	 * listener reads them.
	 */
	public SqlMonitoredEvent(Object source) {
		super(source);
	}

	/**
	 * Argument order differs from the other events here, with the source passed last.
	 */
	public SqlMonitoredEvent(SqlMonitoredRow sqlMonitoredRow, StructDb structDb, Object source) {
		super(source);
		this.sqlMonitoredRow=sqlMonitoredRow;
		this.structDb=structDb;
	}

	public SqlMonitoredRow getSqlMonitoredRow() {
		return sqlMonitoredRow;
	}

	public void setSqlMonitoredRow(SqlMonitoredRow sqlMonitoredRow) {
		this.sqlMonitoredRow = sqlMonitoredRow;
	}
	
	public void setStructDb(StructDb structDb) {
		this.structDb=structDb;
	}
	
	public StructDb getStructDb() {
		return structDb;
	}
}
