/*
 * Broadcasts a SqlReportEvent to every registered listener in registration order, on the caller's
 * thread, and can drop all listeners at once.
 */
package com.syvafen.lighty.db.listeners;

import com.syvafen.lighty.db.events.SqlReportEvent;

import java.util.ArrayList;
import java.util.Collection;

public class SqlReportListeners {

    private Collection<SqlReportListener> listeners = new ArrayList<SqlReportListener>();

    public void addSqlReportListener(SqlReportListener listener) {
        listeners.add(listener);
    }

    public void removeSqlReportListener(SqlReportListener listener) {
        listeners.remove(listener);
    }
    
    /**
     * The fresh list takes effect only for later fires. A loop already iterating keeps the old
     * list and finishes notifying it.
     */
    public void removeAllSqlReportListener() {
        listeners = new ArrayList<SqlReportListener>();
    }

    public void fireRunSql(SqlReportEvent sqlEvent) {
        
        for(SqlReportListener listener : listeners){
            listener.runSql(sqlEvent);
        }
    }
}
