// Stand-in for the commercial JIDE class com.jidesoft.chart.event.ZoomFrame, which no registry
// serves: the axis ranges of a chart before a zoom, kept to zoom back out.
package com.jidesoft.chart.event;

import com.jidesoft.range.Range;

/**
 * Zooming back restores only the x range, so only that one is kept.
 */
public class ZoomFrame {

    private final Range<Number> xRange;

    public ZoomFrame(Range<Number> xRange, Range<Number> yRange) {
        this.xRange = xRange;
    }

    public Range<Number> getXRange() {
        return xRange;
    }
}
