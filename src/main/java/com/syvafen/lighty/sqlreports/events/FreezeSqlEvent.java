/*
 * Event naming a freeze or unfreeze action and the string it applies to. Both are fixed at
 * construction, since there are no setters.
 */
package com.syvafen.lighty.sqlreports.events;

import java.util.EventObject;

public class FreezeSqlEvent extends EventObject {
    /**
     * The action is one of these two codes, but the constructor does not check it.
     */
    public static final int ACTION_FREEZE = 0;
    public static final int ACTION_UNFREEZE = 1;

    private int action;
    private String freezeString;

    public FreezeSqlEvent(Object source, int action, String freezeString) {
        super(source);
        this.action = action;
        this.freezeString = freezeString;
    }

    public int getAction() {
        return action;
    }

    public String getFreezeString() {
        return freezeString;
    }
}
