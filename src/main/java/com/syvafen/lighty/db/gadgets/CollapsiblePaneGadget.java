package com.syvafen.lighty.db.gadgets;

import com.jidesoft.dashboard.GadgetComponent;

import javax.swing.JPanel;

/**
 * A gadget component that the page tells when the dashboard maximizes or restores it. The program
 * creates none; the page only looks for this type in its gadget events.
 */
public abstract class CollapsiblePaneGadget extends JPanel implements GadgetComponent {

    /**
     * Called by the page when the dashboard maximizes (true) or restores (false) this component.
     */
    public abstract void setMaximized(boolean maximized);
}
