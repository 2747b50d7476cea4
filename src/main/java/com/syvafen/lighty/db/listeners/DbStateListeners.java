/*
 * Broadcasts a DBEvent to every registered listener in registration order, on the caller's thread,
 * and can drop all listeners at once.
 */
package com.syvafen.lighty.db.listeners;

import com.syvafen.lighty.db.events.DBEvent;

import java.util.ArrayList;
import java.util.Collection;

public class DbStateListeners {

    private Collection<DbStateListener> listeners = new ArrayList<DbStateListener>();

    public void addDBListener(DbStateListener listener) {
        listeners.add(listener);
    }

    public void removeDBListener(DbStateListener listener) {
        listeners.remove(listener);
    }
    
    /**
     * Swaps in a new empty list. A fire loop already running keeps iterating the old list, so its
     * remaining listeners still receive that event.
     */
    public void removeAllDBListeners() {
        listeners = null;
        listeners = new ArrayList<DbStateListener>();
    }

    public void fireDbStateChanged(DBEvent dbe) {
        
        for(DbStateListener listener : listeners){
            listener.DbStateChanged(dbe);
        }
    }
}
