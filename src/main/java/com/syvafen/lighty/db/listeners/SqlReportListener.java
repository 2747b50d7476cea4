/*
 * Single-method callback that receives a SqlReportEvent.
 */
package com.syvafen.lighty.db.listeners;

import com.syvafen.lighty.db.events.SqlReportEvent;

public interface SqlReportListener {
    public void runSql(SqlReportEvent evt);
}
