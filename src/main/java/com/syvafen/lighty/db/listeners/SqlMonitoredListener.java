/*
 * Single-method callback that receives a SqlMonitoredEvent.
 */
package com.syvafen.lighty.db.listeners;

import com.syvafen.lighty.db.events.SqlMonitoredEvent;

public interface SqlMonitoredListener {
    public void SqlMonitored(SqlMonitoredEvent evt);
}
