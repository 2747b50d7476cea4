// Stand-in for the commercial JIDE class com.jidesoft.dashboard.GadgetEvent, which no registry
// serves: fired by the GadgetManager; the callers switch on the numeric ids below.
package com.jidesoft.dashboard;

import java.awt.AWTEvent;

public class GadgetEvent extends AWTEvent {

    /** A gadget was added to the manager (its palette). */
    public static final int GADGET_ADDED = 13199;
    /** A gadget component was put on a dashboard. */
    public static final int GADGET_COMPONENT_ADDED = 13201;
    /** A gadget component was taken off its dashboard and disposed. */
    public static final int GADGET_COMPONENT_REMOVED = 13202;
    /** A gadget component is shown, its settings applied: time to load its data. */
    public static final int GADGET_COMPONENT_SHOWN = 13203;
    /** A gadget component went to another column. */
    public static final int GADGET_COMPONENT_MOVED = 13207;

    private final Gadget gadget;
    private final GadgetComponent gadgetComponent;

    public GadgetEvent(Object source, int id, Gadget gadget, GadgetComponent gadgetComponent) {
        super(source, id);
        this.gadget = gadget;
        this.gadgetComponent = gadgetComponent;
    }

    public Gadget getGadget() {
        return gadget;
    }

    /**
     * Null for GADGET_ADDED.
     */
    public GadgetComponent getGadgetComponent() {
        return gadgetComponent;
    }
}
