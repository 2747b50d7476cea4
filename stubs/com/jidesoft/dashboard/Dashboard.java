// Stand-in for the commercial JIDE class com.jidesoft.dashboard.Dashboard, which no registry
// serves: a panel that lays its gadget components out top to bottom in side-by-side columns.
package com.jidesoft.dashboard;

import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideSplitPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.border.EmptyBorder;

public class Dashboard extends JPanel {

    private static final int DEFAULT_COLUMN_COUNT = 3;

    private String key;
    private GadgetManager gadgetManager;
    private final JideSplitPane splitPane = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
    private final List<Column> columns = new ArrayList<>();
    private Container paletteContainer;

    public Dashboard(String key) {
        super(new BorderLayout());
        this.key = key;
        splitPane.setOpaque(false);
        splitPane.setProportionalLayout(true);
        add(splitPane, BorderLayout.CENTER);
        setColumnCount(DEFAULT_COLUMN_COUNT);
    }

    String getKey() {
        return key;
    }

    void setKey(String key) {
        this.key = key;
    }

    void setGadgetManager(GadgetManager gadgetManager) {
        this.gadgetManager = gadgetManager;
    }

    void setColumnResizable(boolean columnResizable) {
        splitPane.setDragResizable(columnResizable);
    }

    public int getColumnCount() {
        return columns.size();
    }

    /**
     * Adds empty columns, or removes the last ones and moves their gadget components to the end
     * of the last remaining column. The columns get even widths.
     */
    public void setColumnCount(int count) {
        List<GadgetComponent> moved = new ArrayList<>();
        while (columns.size() > count) {
            Column removed = columns.remove(columns.size() - 1);
            splitPane.removePane(removed.scrollPane);
            for (GadgetComponent gadgetComponent : removed.getGadgetComponents()) {
                columns.get(count - 1).addGadgetComponent(gadgetComponent, -1);
                moved.add(gadgetComponent);
            }
        }
        while (columns.size() < count) {
            Column column = new Column();
            columns.add(column);
            splitPane.addPane(column.scrollPane);
        }
        double[] proportions = new double[count - 1];
        for (int i = 0; i < proportions.length; i++) {
            proportions[i] = 1.0 / count;
        }
        splitPane.setProportions(proportions);
        revalidate();
        repaint();
        if (gadgetManager != null) {
            gadgetManager.fireDashboardEvent(DashboardEvent.DASHBOARD_COLUMN_COUNT_CHANGED, this);
            for (GadgetComponent gadgetComponent : moved) {
                gadgetManager.fireGadgetEvent(GadgetEvent.GADGET_COMPONENT_MOVED, gadgetComponent.getGadget(), gadgetComponent);
            }
        }
    }

    /**
     * All gadget components, column after column, top to bottom.
     */
    public GadgetComponent[] getGadgetComponents() {
        List<GadgetComponent> all = new ArrayList<>();
        for (int i = 0; i < columns.size(); i++) {
            all.addAll(getGadgetComponents(i));
        }
        return all.toArray(new GadgetComponent[0]);
    }

    /**
     * The gadget components of one column.
     */
    List<GadgetComponent> getGadgetComponents(int column) {
        return columns.get(column).getGadgetComponents();
    }

    int getLeastFilledColumn() {
        int best = 0;
        for (int i = 1; i < columns.size(); i++) {
            if (getGadgetComponents(i).size() < getGadgetComponents(best).size()) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Appends the component to the column; a column past the last one means the last one.
     */
    void addGadgetComponent(GadgetComponent gadgetComponent, int column) {
        columns.get(Math.min(column, columns.size() - 1)).addGadgetComponent(gadgetComponent, -1);
    }

    void removeGadgetComponent(GadgetComponent gadgetComponent) {
        Component component = (Component) gadgetComponent;
        Container parent = component.getParent();
        if (parent != null) {
            parent.remove(component);
            parent.revalidate();
            parent.repaint();
        }
    }

    /**
     * Nothing is ever shown maximized here, so there is nothing to put back.
     */
    public void restoreGadgetComponent() {
    }

    /**
     * Shows the container (the docked gadget palette) above the columns, or removes it if null.
     */
    void setPaletteContainer(Container container) {
        if (paletteContainer != null) {
            remove(paletteContainer);
        }
        paletteContainer = container;
        if (container != null) {
            add(container, BorderLayout.NORTH);
        }
        revalidate();
        repaint();
    }

    /**
     * One column: gadget components at their preferred heights, then a filler; it scrolls
     * vertically and follows the width of its viewport.
     */
    private static class Column extends JPanel implements Scrollable {

        private final Component filler = Box.createGlue();
        final JScrollPane scrollPane;

        Column() {
            setOpaque(false);
            setBorder(new EmptyBorder(4, 4, 4, 4));
            setLayout(new JideBoxLayout(this, JideBoxLayout.Y_AXIS, 6));
            add(filler, JideBoxLayout.FLEXIBLE);
            scrollPane = new JScrollPane(this, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                    JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            scrollPane.setOpaque(false);
            scrollPane.getViewport().setOpaque(false);
            scrollPane.setBorder(null);
        }

        List<GadgetComponent> getGadgetComponents() {
            List<GadgetComponent> list = new ArrayList<>();
            for (Component component : getComponents()) {
                if (component instanceof GadgetComponent) {
                    list.add((GadgetComponent) component);
                }
            }
            return list;
        }

        /**
         * Inserts at the index among the gadget components, or appends when the index is -1.
         */
        void addGadgetComponent(GadgetComponent gadgetComponent, int index) {
            int last = getComponentCount() - 1;
            add((Component) gadgetComponent, JideBoxLayout.FIX, index < 0 ? last : Math.min(index, last));
            revalidate();
            repaint();
        }

        public Dimension getPreferredScrollableViewportSize() {
            return getPreferredSize();
        }

        public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
            return 16;
        }

        public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
            return visibleRect.height;
        }

        public boolean getScrollableTracksViewportWidth() {
            return true;
        }

        public boolean getScrollableTracksViewportHeight() {
            return getParent() instanceof JViewport && getParent().getHeight() > getPreferredSize().height;
        }
    }
}
