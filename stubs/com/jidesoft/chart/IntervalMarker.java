// Stand-in for the commercial JIDE class com.jidesoft.chart.IntervalMarker, which no registry
// serves: a vertical band over an x interval of the chart.
package com.jidesoft.chart;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

/**
 * Fills the plot's full height between the x values min and max. Nothing is drawn while max is not
 * above min.
 */
public class IntervalMarker implements Drawable {

    private final Chart chart;
    private final Paint paint;
    private double min;
    private double max;

    public IntervalMarker(Chart chart, int min, int max, Paint paint) {
        this.chart = chart;
        this.min = min;
        this.max = max;
        this.paint = paint;
    }

    public void setMin(double min) {
        this.min = min;
    }

    public void setMax(double max) {
        this.max = max;
    }

    public void draw(Graphics g) {
        if (max <= min || chart.getXAxis() == null) return;
        Rectangle plot = chart.getPlotArea();
        int x1 = chart.calculatePixelPoint(new Point2D.Double(min, 0)).x;
        int x2 = chart.calculatePixelPoint(new Point2D.Double(max, 0)).x;
        Rectangle band = new Rectangle(x1, plot.y, x2 - x1, plot.height).intersection(plot);
        if (band.isEmpty()) return;
        Graphics2D g2 = (Graphics2D) g;
        g2.setPaint(paint);
        g2.fill(band);
    }
}
