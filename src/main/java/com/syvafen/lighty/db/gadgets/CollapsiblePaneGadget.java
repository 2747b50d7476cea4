package com.syvafen.lighty.db.gadgets;

import com.jidesoft.dashboard.Gadget;
import com.jidesoft.dashboard.GadgetComponent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * A gadget component whose content can be collapsed with a toggle above it. While the dashboard
 * shows it maximized the content is always expanded and the toggle is hidden; restoring it brings
 * back the collapsed state it had before.
 */
public class CollapsiblePaneGadget extends JPanel implements GadgetComponent {

    private final GadgetPanel gadgetPanel;
    private final JToggleButton collapseButton = new JToggleButton("-");
    private boolean collapsed;

    public CollapsiblePaneGadget(GadgetPanel gadgetPanel) {
        this.gadgetPanel = gadgetPanel;
        setOpaque(false);
        setLayout(new BorderLayout(0, 0));
        collapseButton.setFocusable(false);
        collapseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setCollapsed(collapseButton.isSelected());
            }
        });
        add(collapseButton, BorderLayout.NORTH);
        add((Component) gadgetPanel, BorderLayout.CENTER);
    }

    private void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        collapseButton.setSelected(collapsed);
        collapseButton.setText(collapsed ? "+" : "-");
        gadgetPanel.setVisible(!collapsed);
        revalidate();
        repaint();
    }

    /**
     * Called by the page when the dashboard maximizes (true) or restores (false) this component.
     */
    public void setMaximized(boolean maximized) {
        collapseButton.setVisible(!maximized);
        gadgetPanel.setVisible(maximized || !collapsed);
        revalidate();
        repaint();
    }

    public Gadget getGadget() {
        return gadgetPanel.getGadget();
    }

    public Map<String, String> getSettings() {
        return gadgetPanel.getSettings();
    }

    public void setSettings(Map<String, String> settings) {
        gadgetPanel.setSettings(settings);
    }
}
