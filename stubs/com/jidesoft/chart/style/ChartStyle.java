// Stand-in for the commercial JIDE class com.jidesoft.chart.style.ChartStyle, which no registry
// serves: how the chart draws one model.
package com.jidesoft.chart.style;

import java.awt.Color;
import java.awt.Paint;

/**
 * A line in the line colour, one pixel wide unless set, and the area below it filled with the line
 * fill when one is set.
 */
public class ChartStyle {

    private final Color lineColor;
    private Paint lineFill;
    private int lineWidth = 1;

    public ChartStyle(Color lineColor) {
        this.lineColor = lineColor;
    }

    public Color getLineColor() {
        return lineColor;
    }

    public void setLineFill(Paint lineFill) {
        this.lineFill = lineFill;
    }

    public Paint getLineFill() {
        return lineFill;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public int getLineWidth() {
        return lineWidth;
    }
}
