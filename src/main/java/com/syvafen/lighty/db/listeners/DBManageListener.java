/*
 * Single-method callback that receives a DBManageEvent.
 */
package com.syvafen.lighty.db.listeners;

import com.syvafen.lighty.db.events.DBManageEvent;

public interface DBManageListener {
    public void DBManage(DBManageEvent dbme);
}
