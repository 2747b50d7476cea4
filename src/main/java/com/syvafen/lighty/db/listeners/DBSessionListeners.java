/*
 * Broadcasts a DBSessionEvent to every registered listener in registration order, on the caller's
 * thread.
 */
package com.syvafen.lighty.db.listeners;

import com.syvafen.lighty.db.events.DBSessionEvent;

import java.util.ArrayList;
import java.util.Collection;

public class DBSessionListeners {

    /**
     * The final field keeps one list instance for the object's lifetime, so listeners leave only
     * through removeDBSessionListener.
     */
    private final Collection<DBSessionListener> listeners = new ArrayList<DBSessionListener>();

    public void addDBSessionListener(DBSessionListener listener) {
        listeners.add(listener);
    }

    public void removeDBSessionListener(DBSessionListener listener) {
        listeners.remove(listener);
    }

    public void fireDBSession(DBSessionEvent sessionEvt) {
        
        for(DBSessionListener listener : listeners){
            listener.DBSession(sessionEvt);
        }
    }
}
