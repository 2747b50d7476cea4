/*
 * Event that carries only its source, passed unchanged to every gadget-button callback.
 */
package com.syvafen.lighty.db.gadgets.events;

import java.util.EventObject;

public class GadgetButtonsEvent extends EventObject {


    public GadgetButtonsEvent(Object source) {
        super(source);
    }
}
