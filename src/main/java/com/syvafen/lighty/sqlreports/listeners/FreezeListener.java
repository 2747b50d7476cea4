/*
 * Callback that FreezeListenerSupport.fireFreezeSqlChanged calls with the FreezeSqlEvent it
 * receives.
 */
package com.syvafen.lighty.sqlreports.listeners;

import com.syvafen.lighty.sqlreports.events.FreezeSqlEvent;

public interface FreezeListener {
    public void FreezeSql(FreezeSqlEvent evt);
}
