/*
 * Callback that SQLDockableListenerSupport.fireRunSql calls with a database structure and an SQL
 * id string.
 */
package com.syvafen.lighty.sqlreports.listeners;

import com.syvafen.lighty.db.structures.StructDb;

public interface SQLDockableListener {
    void runSql(StructDb structDb, String sqlId);
}
