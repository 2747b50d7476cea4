// Stand-in for the commercial JIDE class com.jidesoft.docking.event.DockableFrameListener, which
// no registry serves.
package com.jidesoft.docking.event;

import java.util.EventListener;

public interface DockableFrameListener extends EventListener {

    void dockableFrameAdded(DockableFrameEvent e);

    void dockableFrameRemoved(DockableFrameEvent e);

    void dockableFrameShown(DockableFrameEvent e);

    void dockableFrameHidden(DockableFrameEvent e);

    void dockableFrameDocked(DockableFrameEvent e);

    /**
     * The stub DockableFrame calls none of the methods from here down: it fires only added,
     * docked, shown, hidden and removed, unlike JIDE, whose frames also float, autohide, activate
     * and move.
     */
    void dockableFrameFloating(DockableFrameEvent e);

    void dockableFrameAutohidden(DockableFrameEvent e);

    void dockableFrameAutohideShowing(DockableFrameEvent e);

    void dockableFrameActivated(DockableFrameEvent e);

    void dockableFrameDeactivated(DockableFrameEvent e);

    void dockableFrameTabShown(DockableFrameEvent e);

    void dockableFrameTabHidden(DockableFrameEvent e);

    void dockableFrameMaximized(DockableFrameEvent e);

    void dockableFrameRestored(DockableFrameEvent e);

    void dockableFrameTransferred(DockableFrameEvent e);

    void dockableFrameMoved(DockableFrameEvent e);
}
