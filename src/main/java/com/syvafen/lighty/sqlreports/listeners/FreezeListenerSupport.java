/*
 * Registry of FreezeListener objects that forwards each FreezeSqlEvent to the listeners in the
 * order they were added.
 */
package com.syvafen.lighty.sqlreports.listeners;

import com.syvafen.lighty.sqlreports.events.FreezeSqlEvent;

import java.util.ArrayList;
import java.util.Collection;

public class FreezeListenerSupport {
    private Collection<FreezeListener> listeners = new ArrayList<FreezeListener>();

    public void addFreezeListener(FreezeListener listener) {
        listeners.add(listener);
    }

    public void removeFreezeListener(FreezeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Delivery happens on the calling thread and stops at the first listener that throws. A
     * listener registered twice is called twice.
     */
    public void fireFreezeSqlChanged(FreezeSqlEvent evt) {
        for (FreezeListener listener : listeners) {
            listener.FreezeSql(evt);
        }
    }
}
