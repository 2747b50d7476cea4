/*
 * Broadcasts a SqlMonitoredEvent to every registered listener in registration order, synchronously
 * on the caller's thread. It can also drop all listeners at once.
 */
package com.syvafen.lighty.db.listeners;

import com.syvafen.lighty.db.events.SqlMonitoredEvent;

import java.util.ArrayList;
import java.util.Collection;

public class SqlMonitoredListeners {

    private Collection<SqlMonitoredListener> listeners = new ArrayList<SqlMonitoredListener>();

    public void addSqlMonitoredListener(SqlMonitoredListener listener) {
        listeners.add(listener);
    }

    public void removeSqlMonitoredListener(SqlMonitoredListener listener) {
        listeners.remove(listener);
    }
    
    /**
     * Replaces the list with a new empty one. A fireSqlMonitored loop already in progress keeps
     * walking the old list, so its remaining listeners are still called.
     */
    public void removeSqlMonitoredListeners() {
        listeners = null;
        listeners = new ArrayList<SqlMonitoredListener>();
    }
    
    public void fireSqlMonitored(SqlMonitoredEvent evt) {

        for(SqlMonitoredListener listener : listeners){
            listener.SqlMonitored(evt);
        }
    }
}
