/*
 * Keeps RangeDateListener objects in an ArrayList and passes each RangeDateEvent to them in
 * insertion order, on the calling thread.
 */
package com.syvafen.lighty.sqlreports.listeners;

import com.syvafen.lighty.sqlreports.events.RangeDateEvent;

import java.util.ArrayList;
import java.util.Collection;

public class RangeDateListenerSupport {
    private Collection<RangeDateListener> listeners = new ArrayList<RangeDateListener>();

    public void addRangeDateListener(RangeDateListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes only the first entry that equals the argument. A listener that was never added is
     * ignored.
     */
    public void removeRangeDateListener(RangeDateListener listener) {
        listeners.remove(listener);
    }

    public void fireRangeDateChanged(RangeDateEvent rangeDateEvent) {
        for (RangeDateListener listener : listeners) {
            listener.RangeDateChanged(rangeDateEvent);
        }
    }
}
