/*
 * Builds a JIDE table scroll pane for a multi-table model with a line border, and makes both
 * scroll bars repaint the viewport whenever they move. Viewports like the ones in this package
 * paint column backgrounds from the current view position. A full viewport repaint on each scroll
 * step redraws those backgrounds at the new offset.
 */
package com.syvafen.lighty.chart.table;

import com.jidesoft.grid.MultiTableModel;
import com.jidesoft.grid.TableScrollPane;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.lighty.db.structures.DBList;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.BorderFactory;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

public class ChartCustomScrollTablePane extends TableScrollPane {

    public ChartCustomScrollTablePane(MultiTableModel model, DBList dbList) {
        super(model);

        setBorder(BorderFactory.createLineBorder(ColorsFactory.BORDER_TABLE_COLOR));
        setOpaque(true);

        JScrollBar jBar = getHorizontalScrollBar();
        jBar.addAdjustmentListener(new AdjustmentListener() {
            @Override
            public void adjustmentValueChanged(AdjustmentEvent e) {
                // The source is the scroll bar this listener was added to, and its parent is cast
                // to JScrollPane; that cast fails if the bar sits in another container.
                JScrollBar jBar = (JScrollBar)e.getSource();
                JScrollPane jc = (JScrollPane)jBar.getParent();
                jc.getViewport().repaint();
            }
        });

        // Vertical moves get the same listener, so row scrolling also triggers a full viewport
        // repaint.
        jBar = getVerticalScrollBar();
        jBar.addAdjustmentListener(new AdjustmentListener() {
            @Override
            public void adjustmentValueChanged(AdjustmentEvent e) {
                JScrollBar jBar = (JScrollBar)e.getSource();
                JScrollPane jc = (JScrollPane)jBar.getParent();
                jc.getViewport().repaint();
            }
        });
    }


}
