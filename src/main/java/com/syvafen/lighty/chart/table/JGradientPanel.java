/*
 * An abstract panel that paints a top-to-bottom gradient between two ColorsFactory colours, then
 * dark-gray lines along the top and bottom edges and a shorter line down the right edge.
 */
package com.syvafen.lighty.chart.table;

import com.syvafen.joracommon.utils.ColorsFactory;

import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public abstract class JGradientPanel extends JPanel {

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        int width = getWidth();
        int height = getHeight();
        GradientPaint paint
                = new GradientPaint(0, 0, ColorsFactory.GRADIENT_PANEL_FIRST,
                        0, height, ColorsFactory.GRADIENT_PANEL_SECOND);
        g2d.setPaint(paint);
        g2d.fillRect(0, 0, width, height);
        g2d.setColor(ColorsFactory.DEFAULT_DARK_GRAY);
        g2d.drawLine(0, 0, width, 0);
        // The right line is inset from both ends; for a height of 55 it runs from y 3 to y 49.
        g2d.drawLine(width - 1, 3, width - 1, height - 6);
        g2d.drawLine(0, height - 1, width, height - 1);
    }
}
