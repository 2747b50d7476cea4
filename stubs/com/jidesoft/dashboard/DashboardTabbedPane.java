// Stand-in for the commercial JIDE class com.jidesoft.dashboard.DashboardTabbedPane, which no
// registry serves: one tab per dashboard of its GadgetManager, kept in step with the manager's
// dashboard events, with editable tab titles (dashboard keys) and a gadget palette shown docked
// above the active dashboard or in a floating window.
package com.jidesoft.dashboard;

import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.TabEditingEvent;
import com.jidesoft.swing.TabEditingListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DashboardTabbedPane extends JideTabbedPane implements TabEditingListener {

    private final GadgetManager gadgetManager;
    private boolean useFloatingPalette = true;
    private boolean paletteVisible;
    private Container paletteContainer;
    private JDialog paletteWindow;

    public DashboardTabbedPane(GadgetManager gadgetManager) {
        this.gadgetManager = gadgetManager;
        setTabEditingAllowed(true);
        addTabEditingListener(this);
        setShowCloseButton(true);
        setShowCloseButtonOnTab(true);
        gadgetManager.addDashboardListener(new DashboardListener() {
            public void eventHappened(DashboardEvent e) {
                Dashboard dashboard = e.getDashboard();
                switch (e.getID()) {
                case DashboardEvent.DASHBOARD_ADDED:
                    addTab(dashboard.getKey(), dashboard);
                    break;
                case DashboardEvent.DASHBOARD_REMOVED:
                    int index = indexOfComponent(dashboard);
                    if (index >= 0) {
                        // This calls JTabbedPane's own removeTabAt, because the override below
                        // never removes a tab itself; a tab goes only when the manager fires
                        // DASHBOARD_REMOVED for its dashboard.
                        DashboardTabbedPane.super.removeTabAt(index);
                    }
                    break;
                case DashboardEvent.DASHBOARD_ACTIVATED:
                    setSelectedComponent(dashboard);
                    if (paletteVisible && !useFloatingPalette) {
                        dashboard.setPaletteContainer(paletteContainer);
                    }
                    break;
                case DashboardEvent.DASHBOARD_RENAMED:
                    setTitleAt(indexOfComponent(dashboard), dashboard.getKey());
                    break;
                default:
                    break;
                }
            }
        });
        addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                Component selected = getSelectedComponent();
                if (selected instanceof Dashboard) {
                    gadgetManager.setActiveDashboardKey(((Dashboard) selected).getKey());
                }
            }
        });
    }

    public GadgetManager getGadgetManager() {
        return gadgetManager;
    }

    /**
     * A new dashboard, not yet added to the manager.
     */
    public Dashboard createDashboard(String key) {
        return new Dashboard(key);
    }

    public Dashboard getActiveDashboard() {
        return gadgetManager.getActiveDashboard();
    }

    public int getDashboardCount() {
        return gadgetManager.getDashboardCount();
    }

    /**
     * Closing a tab removes its dashboard from the manager; the last one stays.
     */
    @Override
    public void removeTabAt(int index) {
        Component component = getComponentAt(index);
        // Unlike JTabbedPane.removeTabAt, which removes the tab at the index, this override only
        // asks the manager to drop the dashboard; the tab then goes through the DASHBOARD_REMOVED
        // event, and with a single tab, or a tab that holds no Dashboard, nothing happens at all.
        if (component instanceof Dashboard && getTabCount() > 1) {
            gadgetManager.removeDashboard(((Dashboard) component).getKey());
        }
    }

    public void setUseFloatingPalette(boolean useFloatingPalette) {
        this.useFloatingPalette = useFloatingPalette;
    }

    protected GadgetPalette createGadgetPalette() {
        return new GadgetPalette(gadgetManager, this);
    }

    /**
     * The container that holds the palette.
     */
    protected Container createToolBarComponent() {
        return new JPanel();
    }

    public void showPalette() {
        if (paletteContainer == null) {
            paletteContainer = createToolBarComponent();
            paletteContainer.setLayout(new BorderLayout());
            paletteContainer.add(createGadgetPalette(), BorderLayout.CENTER);
        }
        paletteVisible = true;
        if (useFloatingPalette) {
            if (paletteWindow == null) {
                paletteWindow = new JDialog(SwingUtilities.getWindowAncestor(this), "Gadgets");
                paletteWindow.add(paletteContainer);
                paletteWindow.pack();
            }
            paletteWindow.setVisible(true);
        } else if (getActiveDashboard() != null) {
            getActiveDashboard().setPaletteContainer(paletteContainer);
        }
    }

    public void hidePalette() {
        paletteVisible = false;
        if (paletteWindow != null) {
            paletteWindow.setVisible(false);
        }
        if (paletteContainer != null && paletteContainer.getParent() instanceof Dashboard) {
            ((Dashboard) paletteContainer.getParent()).setPaletteContainer(null);
        }
    }

    public void editingStarted(TabEditingEvent e) {
    }

    /**
     * The edited title becomes the dashboard's key.
     */
    public void editingStopped(TabEditingEvent e) {
        Component component = getComponentAt(e.getTabIndex());
        if (component instanceof Dashboard) {
            gadgetManager.renameDashboard(((Dashboard) component).getKey(), e.getNewTitle());
        }
    }

    public void editingCanceled(TabEditingEvent e) {
    }
}
