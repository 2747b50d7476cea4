/*
 * Single-method callback that receives a DBEvent.
 */
package com.syvafen.lighty.db.listeners;

import com.syvafen.lighty.db.events.DBEvent;

public interface DbStateListener {
    public void DbStateChanged(DBEvent dbe);
    
}
