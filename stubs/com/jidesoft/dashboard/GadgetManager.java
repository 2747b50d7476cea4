// Stand-in for the commercial JIDE class com.jidesoft.dashboard.GadgetManager, which no registry
// serves: holds the gadgets and the dashboards, puts gadget components on and off the dashboards
// and fires GadgetEvents and DashboardEvents.
package com.jidesoft.dashboard;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

public class GadgetManager {

    private final List<AbstractGadget> gadgets = new ArrayList<>();
    private final List<Dashboard> dashboards = new ArrayList<>();
    private final List<GadgetListener> gadgetListeners = new ArrayList<>();
    private final List<DashboardListener> dashboardListeners = new ArrayList<>();
    private String activeDashboardKey;
    private boolean columnResizable;
    private boolean allowMultipleGadgetInstances;

    public GadgetManager() {
    }

    public void addGadgetListener(GadgetListener listener) {
        gadgetListeners.add(listener);
    }

    public void addDashboardListener(DashboardListener listener) {
        dashboardListeners.add(listener);
    }

    /**
     * Whether the user can drag the dividers between the columns of the dashboards.
     */
    public void setColumnResizable(boolean columnResizable) {
        this.columnResizable = columnResizable;
        for (Dashboard dashboard : dashboards) {
            dashboard.setColumnResizable(columnResizable);
        }
    }

    /**
     * When false, a gadget already shown on a dashboard is not added again.
     */
    public void setAllowMultipleGadgetInstances(boolean allowMultipleGadgetInstances) {
        this.allowMultipleGadgetInstances = allowMultipleGadgetInstances;
    }

    public void addGadget(AbstractGadget gadget) {
        gadget.setGadgetManager(this);
        gadgets.add(gadget);
        fireGadgetEvent(GadgetEvent.GADGET_ADDED, gadget, null);
    }

    List<AbstractGadget> getGadgets() {
        return gadgets;
    }

    AbstractGadget getGadget(String name) {
        for (AbstractGadget gadget : gadgets) {
            if (gadget.getName().equals(name)) {
                return gadget;
            }
        }
        return null;
    }

    /**
     * The first dashboard added becomes the active one.
     */
    public void addDashboard(Dashboard dashboard) {
        dashboard.setGadgetManager(this);
        dashboard.setColumnResizable(columnResizable);
        dashboards.add(dashboard);
        fireDashboardEvent(DashboardEvent.DASHBOARD_ADDED, dashboard);
        if (activeDashboardKey == null) {
            setActiveDashboardKey(dashboard.getKey());
        }
    }

    /**
     * Hides the dashboard's gadget components, then removes it. If it was active, the first
     * remaining dashboard becomes active.
     */
    void removeDashboard(String key) {
        Dashboard dashboard = getDashboard(key);
        if (dashboard == null) {
            return;
        }
        for (GadgetComponent gadgetComponent : dashboard.getGadgetComponents()) {
            hideGadgetComponent(gadgetComponent);
        }
        dashboards.remove(dashboard);
        fireDashboardEvent(DashboardEvent.DASHBOARD_REMOVED, dashboard);
        if (key.equals(activeDashboardKey)) {
            activeDashboardKey = null;
            if (!dashboards.isEmpty()) {
                setActiveDashboardKey(dashboards.get(0).getKey());
            }
        }
    }

    void renameDashboard(String oldKey, String newKey) {
        Dashboard dashboard = getDashboard(oldKey);
        if (dashboard == null || oldKey.equals(newKey)) {
            return;
        }
        dashboard.setKey(newKey);
        if (oldKey.equals(activeDashboardKey)) {
            activeDashboardKey = newKey;
        }
        fireDashboardEvent(DashboardEvent.DASHBOARD_RENAMED, dashboard);
    }

    /**
     * @return the index of the dashboard with this key, or -1
     */
    public int getDashboardIndex(String key) {
        for (int i = 0; i < dashboards.size(); i++) {
            if (dashboards.get(i).getKey().equals(key)) {
                return i;
            }
        }
        return -1;
    }

    int getDashboardCount() {
        return dashboards.size();
    }

    Dashboard getDashboard(int index) {
        return dashboards.get(index);
    }

    Dashboard getDashboard(String key) {
        int index = getDashboardIndex(key);
        return index < 0 ? null : dashboards.get(index);
    }

    public void setActiveDashboardKey(String key) {
        if (key.equals(activeDashboardKey) || getDashboardIndex(key) < 0) {
            return;
        }
        activeDashboardKey = key;
        fireDashboardEvent(DashboardEvent.DASHBOARD_ACTIVATED, getDashboard(key));
    }

    Dashboard getActiveDashboard() {
        return activeDashboardKey == null ? null : getDashboard(activeDashboardKey);
    }

    /**
     * Creates a component of the gadget, gives it the settings (if any) and puts it in the column
     * (the least filled one when the column is negative).
     *
     * @return the component, or null when the gadget is shown already and multiple instances are
     *         not allowed
     */
    GadgetComponent showGadget(Gadget gadget, Dashboard dashboard, int column, Map<String, String> settings) {
        if (!allowMultipleGadgetInstances && isShown(gadget)) {
            return null;
        }
        GadgetComponent gadgetComponent = gadget.createGadgetComponent();
        if (settings != null) {
            gadgetComponent.setSettings(settings);
        }
        dashboard.addGadgetComponent(gadgetComponent, column < 0 ? dashboard.getLeastFilledColumn() : column);
        fireGadgetEvent(GadgetEvent.GADGET_COMPONENT_ADDED, gadget, gadgetComponent);
        fireGadgetEvent(GadgetEvent.GADGET_COMPONENT_SHOWN, gadget, gadgetComponent);
        return gadgetComponent;
    }

    private boolean isShown(Gadget gadget) {
        for (Dashboard dashboard : dashboards) {
            for (GadgetComponent gadgetComponent : dashboard.getGadgetComponents()) {
                if (gadgetComponent.getGadget() == gadget) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Takes the component off its dashboard, lets its gadget dispose it and fires
     * GADGET_COMPONENT_REMOVED.
     */
    public void hideGadgetComponent(GadgetComponent gadgetComponent) {
        Dashboard dashboard = (Dashboard) SwingUtilities.getAncestorOfClass(Dashboard.class, (Component) gadgetComponent);
        if (dashboard != null) {
            dashboard.removeGadgetComponent(gadgetComponent);
        }
        Gadget gadget = gadgetComponent.getGadget();
        if (gadget != null) {
            gadget.disposeGadgetComponent(gadgetComponent);
        }
        fireGadgetEvent(GadgetEvent.GADGET_COMPONENT_REMOVED, gadget, gadgetComponent);
    }

    void fireGadgetEvent(int id, Gadget gadget, GadgetComponent gadgetComponent) {
        GadgetEvent event = new GadgetEvent(this, id, gadget, gadgetComponent);
        for (GadgetListener listener : new ArrayList<>(gadgetListeners)) {
            listener.eventHappened(event);
        }
    }

    void fireDashboardEvent(int id, Dashboard dashboard) {
        DashboardEvent event = new DashboardEvent(this, id, dashboard);
        for (DashboardListener listener : new ArrayList<>(dashboardListeners)) {
            listener.eventHappened(event);
        }
    }
}
