// Stand-in for the commercial JIDE class com.jidesoft.dashboard.DashboardEvent, which no registry
// serves: fired by the GadgetManager; the callers switch on the numeric ids below.
package com.jidesoft.dashboard;

import java.awt.AWTEvent;

public class DashboardEvent extends AWTEvent {

    public static final int DASHBOARD_ADDED = 13099;
    public static final int DASHBOARD_REMOVED = 13100;
    public static final int DASHBOARD_ACTIVATED = 13101;
    public static final int DASHBOARD_COLUMN_COUNT_CHANGED = 13102;
    public static final int DASHBOARD_RENAMED = 13103;

    private final Dashboard dashboard;

    public DashboardEvent(Object source, int id, Dashboard dashboard) {
        super(source, id);
        this.dashboard = dashboard;
    }

    public Dashboard getDashboard() {
        return dashboard;
    }
}
