/*
 * Single-method callback that receives a DBSessionEvent.
 */
package com.syvafen.lighty.db.listeners;

import com.syvafen.lighty.db.events.DBSessionEvent;

public interface DBSessionListener {
    public void DBSession(DBSessionEvent evt);
}
