// Stand-in for the commercial JIDE class com.jidesoft.dashboard.Gadget, which no registry serves:
// a named factory of the components shown on a dashboard.
package com.jidesoft.dashboard;

public interface Gadget {

    String getName();

    /**
     * The manager the gadget was added to, or null.
     */
    GadgetManager getGadgetManager();

    GadgetComponent createGadgetComponent();

    /**
     * Called once a component made by createGadgetComponent has left its dashboard.
     */
    void disposeGadgetComponent(GadgetComponent component);
}
