// Stand-in for the commercial JIDE class com.jidesoft.dashboard.GadgetPalette, which no registry
// serves: a button per gadget of the manager that puts a new component of that gadget on the
// active dashboard.
package com.jidesoft.dashboard;

import com.jidesoft.swing.JideButton;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;

public class GadgetPalette extends JPanel {

    public GadgetPalette(GadgetManager gadgetManager, DashboardTabbedPane tabbedPane) {
        setLayout(new FlowLayout(FlowLayout.LEFT, 4, 2));
        for (AbstractGadget gadget : gadgetManager.getGadgets()) {
            JideButton button = new JideButton(gadget.getName(), gadget.getIcon());
            button.setOpaque(false);
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Dashboard dashboard = tabbedPane.getActiveDashboard();
                    if (dashboard != null) {
                        gadgetManager.showGadget(gadget, dashboard, -1, null);
                    }
                }
            });
            add(button);
        }
        // The row count, so the height, depends on the width.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                revalidate();
            }
        });
    }

    /**
     * Once laid out, as high as the rows of buttons that fit in the current width.
     */
    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        if (getWidth() == 0) {
            return size;
        }
        FlowLayout layout = (FlowLayout) getLayout();
        int x = 0;
        int rowHeight = 0;
        int height = layout.getVgap();
        for (Component component : getComponents()) {
            Dimension preferred = component.getPreferredSize();
            if (x > 0 && x + layout.getHgap() + preferred.width > getWidth()) {
                height += rowHeight + layout.getVgap();
                x = 0;
                rowHeight = 0;
            }
            x += layout.getHgap() + preferred.width;
            rowHeight = Math.max(rowHeight, preferred.height);
        }
        return new Dimension(size.width, height + rowHeight + layout.getVgap());
    }
}
