/*
 * Callback that DetailSqlListenerSupport.fireRunDetail invokes, passing its connection pool, time
 * range, strings and row code unchanged.
 */
package com.syvafen.lighty.sqlreports.listeners;

import com.syvafen.lighty.db.OraConnectionPool;
import com.syvafen.lighty.db.structures.StructBeginEndTime;

public interface DetailSqlListener {
    public void runDetail(OraConnectionPool connDb, StructBeginEndTime beginEndTime, String type, String text, int typeRow);
}
