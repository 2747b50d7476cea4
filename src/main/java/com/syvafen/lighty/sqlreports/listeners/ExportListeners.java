/*
 * Holds registered ExportListener objects in an ArrayList and hands one ExportEvent to each in
 * registration order. The same event object reaches all of them.
 */
package com.syvafen.lighty.sqlreports.listeners;

import com.syvafen.lighty.sqlreports.events.ExportEvent;

import java.util.ArrayList;
import java.util.Collection;

public class ExportListeners {
    /**
     * Duplicates are kept, so a listener added twice receives each event twice.
     */
    private Collection<ExportListener> listeners = new ArrayList<ExportListener>();

    public void addExportListener(ExportListener listener) {
        listeners.add(listener);
    }

    public void removeExportListener(ExportListener listener) {
        listeners.remove(listener);
    }

    public void fireExported(ExportEvent evt) {
        for (ExportListener listener : listeners) {
            listener.exported(evt);
        }
    }
}
