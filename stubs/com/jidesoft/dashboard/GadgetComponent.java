// Stand-in for the commercial JIDE class com.jidesoft.dashboard.GadgetComponent, which no registry
// serves: implemented by the Swing components that a Gadget puts on a Dashboard.
package com.jidesoft.dashboard;

import java.util.Map;

public interface GadgetComponent {

    Gadget getGadget();

    /**
     * The settings DashboardPersistenceUtils saves with the layout.
     */
    Map<String, String> getSettings();

    /**
     * Receives the saved settings before the component is put on its dashboard.
     */
    void setSettings(Map<String, String> settings);
}
