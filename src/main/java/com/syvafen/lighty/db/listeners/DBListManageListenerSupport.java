/*
 * Forwards a StructDb and its action code to every registered DBListManageListener. Calls run in
 * registration order, on the caller's thread, and duplicates are kept.
 */
package com.syvafen.lighty.db.listeners;

import com.syvafen.lighty.db.structures.StructDb;

import java.util.ArrayList;
import java.util.Collection;

public class DBListManageListenerSupport {

    /**
     * Changing the list from inside a callback can throw ConcurrentModificationException during
     * fireManageDB.
     */
    private Collection<DBListManageListener> listeners = new ArrayList<DBListManageListener>();

    public void addDBListManageListener(DBListManageListener listener) {
        listeners.add(listener);
    }

    public void removeDBListManageListener(DBListManageListener listener) {
        listeners.remove(listener);
    }
    
    public void fireManageDB(StructDb structDb,int action) {
        
        for(DBListManageListener listener : listeners){
            listener.manageDB(structDb,action);
        }
    }
}
