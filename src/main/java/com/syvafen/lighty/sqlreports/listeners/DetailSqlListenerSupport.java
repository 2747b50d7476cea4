/*
 * Keeps a list of DetailSqlListener objects and relays one runDetail call to each of them in
 * registration order.
 */
package com.syvafen.lighty.sqlreports.listeners;

import com.syvafen.lighty.db.OraConnectionPool;
import com.syvafen.lighty.db.structures.StructBeginEndTime;

import java.util.ArrayList;
import java.util.Collection;

public class DetailSqlListenerSupport {
    /**
     * An ArrayList, so a listener added twice is called twice, and remove takes out only its first
     * occurrence.
     */
    private Collection<DetailSqlListener> listeners = new ArrayList<DetailSqlListener>();

    public void addDetailSqlListener(DetailSqlListener listener) {
        listeners.add(listener);
    }

    public void removeDetailSqlListener(DetailSqlListener listener) {
        listeners.remove(listener);
    }

    /**
     * Runs on the caller's thread. An exception from one listener ends the loop before later ones,
     * and adding or removing listeners inside a callback can make the iterator throw.
     */
    public void fireRunDetail(OraConnectionPool connDb, StructBeginEndTime beginEndTime, String type, String text, int typeRow) {
        for (DetailSqlListener listener : listeners) {
            listener.runDetail(connDb, beginEndTime, type, text, typeRow);
        }
    }
}
