// Stand-in for the commercial JIDE class com.jidesoft.dashboard.GadgetListener, which no registry
// serves.
package com.jidesoft.dashboard;

import java.util.EventListener;

public interface GadgetListener extends EventListener {

    void eventHappened(GadgetEvent e);
}
