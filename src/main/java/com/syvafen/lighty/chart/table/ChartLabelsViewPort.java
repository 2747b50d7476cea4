/*
 * Viewport for a transparent JIDE sortable table that paints one background colour behind the
 * visible columns and a one-pixel blue divider at each column's right edge. Column positions come
 * from summing the column widths and shifting them by the horizontal view position. The stripe
 * logic of ChartCustomViewPort is the same, but there are no alternating colours and no column
 * listener.
 */
package com.syvafen.lighty.chart.table;

import com.jidesoft.grid.SortableTable;
import com.syvafen.joracommon.utils.ColorsFactory;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ChartLabelsViewPort extends JViewport {

    private SortableTable table;

    public ChartLabelsViewPort(JTable table) {
        // The cast requires a SortableTable; the table is made transparent so this background
        // shows through.
        this.table = (SortableTable) table;
        setOpaque(true);
        table.setOpaque(false);
        setView(table);
    }

    @Override
    public void paintComponent(Graphics g) {
        Rectangle clip = g.getClipBounds();

        int height = clip.y + clip.height;

        Point pt = this.getViewPosition();
        int startX = (int) pt.getX();
        g.setColor(ColorsFactory.COLOR_CHART_LABELS_BACKGROUND);

        TableColumnModel columnModel = table.getColumnModel();

        int x = 0;
        int oldVal = 0;
        for (int i=0; i < columnModel.getColumnCount(); i++) {
            TableColumn column = columnModel.getColumn(i);
            oldVal = x;
            x += column.getWidth();

            // Only columns whose right edge lies past the scroll offset are drawn, each shifted
            // left by startX.
            if (x > startX ) {

                int xCoord = x - startX;
                g.setColor(ColorsFactory.COLOR_CHART_LABELS_BACKGROUND);
                // The fill starts at the clip top while the divider starts at y=0; the graphics
                // clip trims both to the area being repainted.
                g.fillRect(oldVal - startX, clip.y, column.getWidth(), height);

                g.setColor(ColorsFactory.COLOR_CHART_LABELS_LINE_BLUE);
                g.drawLine(xCoord -1, 0, xCoord -1, height);

            }
        }
    }


}
