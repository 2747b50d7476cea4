package com.syvafen.lighty.sqlreports.events;

import java.util.EventObject;

/**
 * Tells RangeDateListeners that a date range changed. It carries only its source.
 */
public class RangeDateEvent extends EventObject {

    public RangeDateEvent(Object source) {
        super(source);
    }
}
