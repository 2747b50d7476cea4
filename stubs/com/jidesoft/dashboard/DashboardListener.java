// Stand-in for the commercial JIDE class com.jidesoft.dashboard.DashboardListener, which no
// registry serves.
package com.jidesoft.dashboard;

import java.util.EventListener;

public interface DashboardListener extends EventListener {

    void eventHappened(DashboardEvent e);
}
