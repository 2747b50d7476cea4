// Stand-in for the commercial JIDE class com.jidesoft.dashboard.AbstractGadget, which no registry
// serves: a Gadget with a name and an icon, subclassed to create and dispose its components.
package com.jidesoft.dashboard;

import javax.swing.Icon;

public abstract class AbstractGadget implements Gadget {

    private final String name;
    private final Icon icon;
    private GadgetManager gadgetManager;

    /**
     * The palette shows the name and the icon; the large icon is not used.
     */
    public AbstractGadget(String name, Icon icon, Icon largeIcon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    Icon getIcon() {
        return icon;
    }

    public GadgetManager getGadgetManager() {
        return gadgetManager;
    }

    void setGadgetManager(GadgetManager gadgetManager) {
        this.gadgetManager = gadgetManager;
    }
}
