/*
 * Registry of SQLDockableListener objects. fireRunSql hands the same database structure and SQL id
 * to each, in the order they were added.
 */
package com.syvafen.lighty.sqlreports.listeners;

import com.syvafen.lighty.db.structures.StructDb;

import java.util.ArrayList;
import java.util.Collection;

public class SQLDockableListenerSupport {
    private Collection<SQLDockableListener> listeners = new ArrayList<SQLDockableListener>();

    public void addSQLDockableListener(SQLDockableListener listener) {
        listeners.add(listener);
    }

    public void removeSQLDockableListener(SQLDockableListener listener) {
        listeners.remove(listener);
    }

    /**
     * Arguments are passed on as given. An exception from one listener skips the ones after it.
     */
    public void fireRunSql(StructDb structDb, String sqlId) {
        for (SQLDockableListener listener : listeners) {
            listener.runSql(structDb, sqlId);
        }
    }
}
