package com.syvafen.lighty.db.models;

import com.jidesoft.swing.JideScrollPane;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JScrollPane;

/**
 * Scroll pane for the child component of a hierarchical row. Its preferred height fits the whole
 * view (plus the column header and insets), so the row grows with its child instead of scrolling
 * vertically. It lays out again whenever the view changes size.
 */
public class FitScrollPane extends JideScrollPane {

    public FitScrollPane(Component view) {
        super(view);
        setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        view.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                revalidate();
            }
        });
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        Component view = getViewport().getView();
        if (view == null) return size;
        int height = view.getPreferredSize().height;
        if (getColumnHeader() != null && getColumnHeader().getView() != null) {
            height += getColumnHeader().getView().getPreferredSize().height;
        }
        if (getHorizontalScrollBar().isVisible()) {
            height += getHorizontalScrollBar().getPreferredSize().height;
        }
        Insets insets = getInsets();
        height += insets.top + insets.bottom;
        return new Dimension(size.width, height);
    }
}
