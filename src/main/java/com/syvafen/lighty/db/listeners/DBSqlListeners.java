/*
 * Broadcasts a DBSqlEvent to every registered listener in registration order, synchronously on the
 * caller's thread. Duplicate registrations are kept and each one is called.
 */
package com.syvafen.lighty.db.listeners;

import com.syvafen.lighty.db.events.DBSqlEvent;

import java.util.ArrayList;
import java.util.Collection;

public class DBSqlListeners {

    private Collection<DBSqlListener> listeners = new ArrayList<DBSqlListener>();

    public void addDBSqlListener(DBSqlListener listener) {
        listeners.add(listener);
    }

    public void removeDBSqlListener(DBSqlListener listener) {
        listeners.remove(listener);
    }
    
    public void fireDBSqlChanged(DBSqlEvent dbsqle) {
        
        for(DBSqlListener listener : listeners){
            listener.DBSqlChanged(dbsqle);
        }
    }
}
