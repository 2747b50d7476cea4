// Stand-in for the commercial JIDE class com.jidesoft.chart.event.RubberBandZoomer, which no
// registry serves: the rectangle dragged with the left mouse button over the plot, reported to zoom
// listeners when the button is released.
package com.jidesoft.chart.event;

import com.jidesoft.chart.Chart;
import com.jidesoft.chart.Drawable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

/**
 * Added to the chart as mouse listener, mouse motion listener and drawable. The band is kept inside
 * the plot. With the HORIZONTAL orientation it spans the plot's height; otherwise it follows the
 * mouse, and with the width/height ratio kept its height follows from its width. A band less than
 * 3 pixels wide is no selection, so plain clicks zoom nothing.
 */
public class RubberBandZoomer extends MouseAdapter implements Drawable {

    private final Chart chart;
    private final List<ZoomListener> listeners = new CopyOnWriteArrayList<ZoomListener>();
    private Color outlineColor = Color.GRAY;
    private Stroke outlineStroke = new BasicStroke(1);
    private Color fill;
    private boolean keepWidthHeightRatio;
    private ZoomOrientation zoomOrientation;
    private Point start;
    private Rectangle band;

    public RubberBandZoomer(Chart chart) {
        this.chart = chart;
    }

    public void setOutlineColor(Color outlineColor) {
        this.outlineColor = outlineColor;
    }

    public void setOutlineStroke(BasicStroke outlineStroke) {
        this.outlineStroke = outlineStroke;
    }

    public void setFill(Color fill) {
        this.fill = fill;
    }

    public void setKeepWidthHeightRatio(boolean keepWidthHeightRatio) {
        this.keepWidthHeightRatio = keepWidthHeightRatio;
    }

    public void setZoomOrientation(ZoomOrientation zoomOrientation) {
        this.zoomOrientation = zoomOrientation;
    }

    public void addZoomListener(ZoomListener listener) {
        listeners.add(listener);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e) && chart.getPlotArea().contains(e.getPoint())) {
            start = e.getPoint();
            band = null;
        }
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (start == null) return;
        band = bandTo(e.getPoint());
        chart.repaint();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (start == null) return;
        Rectangle selection = bandTo(e.getPoint());
        start = null;
        band = null;
        chart.repaint();
        if (selection.width < 3) return;
        RectangleSelectionEvent event = new RectangleSelectionEvent(chart, selection);
        for (ZoomListener listener : listeners) listener.zoomChanged(event);
    }

    private Rectangle bandTo(Point p) {
        Rectangle plot = chart.getPlotArea();
        int x = Math.max(plot.x, Math.min(p.x, plot.x + plot.width));
        int y = Math.max(plot.y, Math.min(p.y, plot.y + plot.height));
        int left = Math.min(start.x, x);
        int width = Math.abs(x - start.x);
        if (zoomOrientation == ZoomOrientation.HORIZONTAL) return new Rectangle(left, plot.y, width, plot.height);
        int height = Math.abs(y - start.y);
        if (keepWidthHeightRatio && plot.width > 0) height = width * plot.height / plot.width;
        int top = y < start.y ? start.y - height : start.y;
        return new Rectangle(left, top, width, height).intersection(plot);
    }

    public void draw(Graphics g) {
        Rectangle r = band;
        if (r == null) return;
        Graphics2D g2 = (Graphics2D) g;
        if (fill != null) {
            g2.setColor(fill);
            g2.fill(r);
        }
        g2.setColor(outlineColor);
        g2.setStroke(outlineStroke);
        g2.draw(r);
    }
}
