/*
 * Broadcasts a DBManageEvent to every registered listener in registration order, synchronously on
 * the caller's thread. The list allows duplicates, and remove drops only the first match.
 */
package com.syvafen.lighty.db.listeners;

import com.syvafen.lighty.db.events.DBManageEvent;

import java.util.ArrayList;
import java.util.Collection;

public class DBManageListeners {

    private Collection<DBManageListener> listeners = new ArrayList<DBManageListener>();

    public void addDBManageListener(DBManageListener listener) {
        listeners.add(listener);
    }

    public void removeDBManageListener(DBManageListener listener) {
        listeners.remove(listener);
    }
    
    public void fireDBManageListener(DBManageEvent dbme) {
        
        for(DBManageListener listener : listeners){
            listener.DBManage(dbme);
        }
    }
}
