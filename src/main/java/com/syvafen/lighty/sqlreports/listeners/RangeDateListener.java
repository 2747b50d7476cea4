/*
 * Callback invoked by RangeDateListenerSupport.fireRangeDateChanged with the RangeDateEvent it is
 * given.
 */
package com.syvafen.lighty.sqlreports.listeners;

import com.syvafen.lighty.sqlreports.events.RangeDateEvent;

public interface RangeDateListener {
    public void RangeDateChanged(RangeDateEvent rangeDateEvent);
}
