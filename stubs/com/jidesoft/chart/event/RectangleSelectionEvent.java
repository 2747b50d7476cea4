// Stand-in for the commercial JIDE class com.jidesoft.chart.event.RectangleSelectionEvent, which no
// registry serves: a selection whose location is a Rectangle in the chart's pixels.
package com.jidesoft.chart.event;

import java.awt.Rectangle;

public class RectangleSelectionEvent extends ChartSelectionEvent {

    public RectangleSelectionEvent(Object source, Rectangle rectangle) {
        super(source, rectangle);
    }
}
