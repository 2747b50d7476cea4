/*
 * Viewport that paints alternating white and gray column stripes with a two-pixel divider behind a
 * transparent JIDE sortable table. It also fills the area to the right of the table with gray. The
 * stripes follow the table's column widths and the horizontal view position. A column model
 * listener repaints when columns are added, removed or moved.
 */
package com.syvafen.lighty.chart.table;

import com.jidesoft.grid.SortableTable;
import com.syvafen.joracommon.utils.ColorsFactory;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ChartCustomViewPort extends JViewport{
    private SortableTable table;

    public ChartCustomViewPort(JTable table) {
        // Throws ClassCastException unless the table is a SortableTable; the table is made
        // transparent so the stripes painted here show through its cells.
        this.table = (SortableTable) table;
        setOpaque(true);
        table.setOpaque(false);
        setView(table);

        table.getColumnModel().addColumnModelListener(new TableColumnModelListener() {
            @Override
            public void columnAdded(TableColumnModelEvent e) {
                repaint();
            }

            @Override
            public void columnRemoved(TableColumnModelEvent e) {
                repaint();
            }

            @Override
            public void columnMoved(TableColumnModelEvent e) {
                repaint();
            }

            // Width changes do not trigger a repaint here.
            @Override
            public void columnMarginChanged(ChangeEvent e) {

            }

            @Override
            public void columnSelectionChanged(ListSelectionEvent e) {
            }
        });

    }

    @Override
    public void paintComponent(Graphics g) {
        int columnCount = table.getColumnCount();

        Rectangle clip = g.getClipBounds();

        // Bottom of the clip, used as the stripe height; stripes start at y=0, so this covers the
        // whole clipped area.
        int height = clip.y + clip.height;

        // Horizontal scroll offset; column edges in table coordinates are shifted left by this
        // amount.
        Point pt = this.getViewPosition();
        int startX = (int) pt.getX();

        TableColumnModel columnModel = table.getColumnModel();

        // Fill alternate columns
        int x = 0;
        int oldVal = 0;

        // x accumulates right edges: widths 100, 80, 120 give edges 100, 180, 300, and oldVal
        // holds the left edge of the current column.
        for (int i=0; i < columnModel.getColumnCount(); i++) {
            TableColumn column = columnModel.getColumn(i);
            oldVal = x;
            x += column.getWidth();

            // Skips columns scrolled fully off to the left: with startX 150, the first column
            // (edge 100) is skipped and the second is drawn from -50 to 30.
            if (x > startX ) {

                int xCoord = x - startX;

                // The colour comes from the column's view index, so stripes keep their alternation
                // when columns are moved.
                if (i % 2 == 0) {
                    g.setColor(ColorsFactory.COLOR_CHART_PANEL_BACKGROUND_WHITE);
                } else {
                    g.setColor(ColorsFactory.COLOR_CHART_PANEL_BACKGROUND_GRAY);
                }

                g.fillRect(oldVal - startX, 0, column.getWidth(), height);
                g.setColor(ColorsFactory.COLOR_CHART_PANEL_LINE_GRAY);
                // A gray line and then a white line sit just inside the column's right edge and
                // form the divider.
                g.drawLine(xCoord - 2, 0 , xCoord -2, height);

                g.setColor(ColorsFactory.COLOR_CHART_PANEL_LINE_WHITE);
                g.drawLine(xCoord - 1, 0 , xCoord -1, height);

            }
        }
    }

    /**
     * Fills from the table's right edge across the clip width so the space beyond the last column
     * is gray; super.paintChildren then paints the table over it.
     */
    @Override
    public void paintChildren(Graphics g) {
        g.setColor(ColorsFactory.COLOR_CHART_BACKGROUND_GRAY);

        Rectangle clip = g.getClipBounds();
        int rowWidth = table.getWidth();
        Point pt = this.getViewPosition();
        int cWidth = clip.width ;
        g.fillRect(rowWidth, clip.y, cWidth, clip.height);

        super.paintChildren(g);
    }


}
