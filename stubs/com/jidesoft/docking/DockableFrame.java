// Stand-in for the commercial JIDE class com.jidesoft.docking.DockableFrame, which no registry
// serves: a panel that keeps its title, icon, docking settings, listeners and DockContext. No
// docking manager exists in this program: whoever puts the frame in a container sets the current
// side of its DockContext first; the frame then tells its listeners it was added, docked (on that
// side) and shown, and hidden and removed when taken out of the container. Like a real frame's
// content pane, it lays its content out with a BorderLayout, so content added without a
// constraint fills the frame.
package com.jidesoft.docking;

import com.jidesoft.docking.event.DockableFrameEvent;
import com.jidesoft.docking.event.DockableFrameListener;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;

public class DockableFrame extends JPanel {

    private final String title;
    private final Icon icon;
    private final DockContext context = new DockContext();
    private final List<DockableFrameListener> listeners = new ArrayList<>();
    private int availableButtons;
    private int autohideWidth;
    private int dockedWidth;
    private int dockedHeight;
    private boolean maximizable = true;
    private boolean dockable = true;
    private boolean floatable = true;
    private boolean rearrangable = true;
    private boolean sideDockAllowed = true;

    public DockableFrame(String title, Icon icon) {
        super(new BorderLayout());
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public DockContext getContext() {
        return context;
    }

    /**
     * Bit flags of the title bar buttons.
     */
    public void setAvailableButtons(int availableButtons) {
        this.availableButtons = availableButtons;
    }

    public void setAutohideWidth(int autohideWidth) {
        this.autohideWidth = autohideWidth;
    }

    public void setDockedWidth(int dockedWidth) {
        this.dockedWidth = dockedWidth;
    }

    public void setDockedHeight(int dockedHeight) {
        this.dockedHeight = dockedHeight;
    }

    public void setMaximizable(boolean maximizable) {
        this.maximizable = maximizable;
    }

    public void setDockable(boolean dockable) {
        this.dockable = dockable;
    }

    public void setFloatable(boolean floatable) {
        this.floatable = floatable;
    }

    public void setRearrangable(boolean rearrangable) {
        this.rearrangable = rearrangable;
    }

    public void setSideDockAllowed(boolean sideDockAllowed) {
        this.sideDockAllowed = sideDockAllowed;
    }

    public void addDockableFrameListener(DockableFrameListener listener) {
        listeners.add(listener);
    }

    @Override
    public void addNotify() {
        super.addNotify();
        DockableFrameEvent event = new DockableFrameEvent(this);
        for (DockableFrameListener listener : new ArrayList<>(listeners)) listener.dockableFrameAdded(event);
        for (DockableFrameListener listener : new ArrayList<>(listeners)) listener.dockableFrameDocked(event);
        for (DockableFrameListener listener : new ArrayList<>(listeners)) listener.dockableFrameShown(event);
    }

    @Override
    public void removeNotify() {
        DockableFrameEvent event = new DockableFrameEvent(this);
        for (DockableFrameListener listener : new ArrayList<>(listeners)) listener.dockableFrameHidden(event);
        for (DockableFrameListener listener : new ArrayList<>(listeners)) listener.dockableFrameRemoved(event);
        super.removeNotify();
    }
}
