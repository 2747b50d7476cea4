// Stand-in for the commercial JIDE class com.jidesoft.chart.event.ChartCrossHair, which no registry
// serves: a vertical and a horizontal line through the mouse while it is over the plot.
package com.jidesoft.chart.event;

import com.jidesoft.chart.Chart;
import com.jidesoft.chart.Drawable;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Added to the chart as mouse listener, mouse motion listener and drawable.
 */
public class ChartCrossHair extends MouseAdapter implements Drawable {

    private final Chart chart;
    private Color color = Color.GRAY;
    private Point mouse;

    public ChartCrossHair(Chart chart) {
        this.chart = chart;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        mouse = e.getPoint();
        chart.repaint();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        mouse = e.getPoint();
        chart.repaint();
    }

    @Override
    public void mouseExited(MouseEvent e) {
        mouse = null;
        chart.repaint();
    }

    public void draw(Graphics g) {
        Point p = mouse;
        Rectangle plot = chart.getPlotArea();
        if (p == null || !plot.contains(p)) return;
        g.setColor(color);
        g.drawLine(p.x, plot.y, p.x, plot.y + plot.height);
        g.drawLine(plot.x, p.y, plot.x + plot.width, p.y);
    }
}
