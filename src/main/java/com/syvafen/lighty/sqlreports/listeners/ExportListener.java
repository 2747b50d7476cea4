/*
 * Callback receiving the ExportEvent that ExportListeners.fireExported passes to each registered
 * listener.
 */
package com.syvafen.lighty.sqlreports.listeners;

import com.syvafen.lighty.sqlreports.events.ExportEvent;

public interface ExportListener {
    public void exported(ExportEvent evt);
}
