/*
 * Header for the chart table that paints a vertical gradient in the empty strip to the right of
 * the last column, plus a border. The border is one dark line at the top and, at the bottom, a
 * dark line above a light one.
 */
package com.syvafen.lighty.chart.table;

import com.jidesoft.grid.SortableTableHeader;
import com.syvafen.joracommon.utils.ColorsFactory;

import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.table.TableColumnModel;

public class ChartMetricTableHeader extends SortableTableHeader {

    public ChartMetricTableHeader(TableColumnModel colModel) {
        super(colModel);
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g;
        int width = getWidth();
        int height = getHeight();
        int colCount = getColumnModel().getColumnCount();
        // With no columns there is no last column to measure, so neither the gradient nor the
        // border is drawn.
        if (colCount == 0) return;
        // The fill starts where the last column ends. For a header 800 wide whose last column
        // spans 450 to 600, the gradient fills x 600 to 800.
        int startWith = getHeaderRect(colCount - 1).x + getColumnModel().getColumn(colCount - 1).getWidth();
        GradientPaint paint = new GradientPaint(0, 0, ColorsFactory.GRADIENT_PANEL_FIRST,
                0, height, ColorsFactory.GRADIENT_PANEL_SECOND);
        g2d.setPaint(paint);
        g2d.fillRect(startWith, 0, width - startWith, height);

        // draw border
        g2d.setColor(ColorsFactory.DEFAULT_DARK_GRAY);
        g2d.drawLine(0, 0, width, 0);
        g2d.setColor(ColorsFactory.DEFAULT_DARK_GRAY);
        g2d.drawLine(0, height-2, width, height-2);
        g2d.setColor(ColorsFactory.LIGHT_GRAY);
        g2d.drawLine(0, height-1, width, height-1);
    }
}
