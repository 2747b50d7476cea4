// Stand-in for the commercial JIDE class com.jidesoft.chart.LineMarker, which no registry serves:
// a labelled horizontal line at a y value of the chart.
package com.jidesoft.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Point2D;

/**
 * A line across the plot at the y value position. Markers not at front are drawn under the
 * series, the others over them. The label sits above the line at its left end (NORTH_WEST).
 */
public class LineMarker implements Drawable {

    private final Chart chart;
    private final Color color;
    private double position;
    private boolean visible = true;
    private boolean atFront;
    private String label;
    private Color labelColor;
    private Font labelFont;
    private Stroke stroke = new BasicStroke(1);

    /**
     * Horizontal is the only orientation there is.
     */
    public LineMarker(Chart chart, Orientation orientation, Double position, Color color) {
        this.chart = chart;
        this.position = position;
        this.color = color;
        this.labelColor = color;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLabelColor(Color labelColor) {
        this.labelColor = labelColor;
    }

    public void setLabelFont(Font labelFont) {
        this.labelFont = labelFont;
    }

    /**
     * NORTH_WEST is the only placement there is, and the one used.
     */
    public void setLabelPlacement(LabelPlacement placement) {
    }

    public void setStroke(BasicStroke stroke) {
        this.stroke = stroke;
    }

    public void setAtFront(boolean atFront) {
        this.atFront = atFront;
    }

    boolean isAtFront() {
        return atFront;
    }

    public void draw(Graphics g) {
        if (!visible || chart.getYAxis() == null) return;
        Rectangle plot = chart.getPlotArea();
        int y = chart.calculatePixelPoint(new Point2D.Double(0, position)).y;
        if (y < plot.y || y > plot.y + plot.height) return;
        Graphics2D g2 = (Graphics2D) g;
        g2.setColor(color);
        g2.setStroke(stroke);
        g2.drawLine(plot.x, y, plot.x + plot.width, y);
        if (label != null) {
            if (labelFont != null) g2.setFont(labelFont);
            g2.setColor(labelColor);
            g2.drawString(label, plot.x + 4, y - 3);
        }
    }
}
