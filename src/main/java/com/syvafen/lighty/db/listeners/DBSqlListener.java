/*
 * Single-method callback that receives a DBSqlEvent.
 */
package com.syvafen.lighty.db.listeners;

import com.syvafen.lighty.db.events.DBSqlEvent;

public interface DBSqlListener {
    public void DBSqlChanged(DBSqlEvent dbsqle);
}
