// Stand-in for the commercial JIDE interface com.jidesoft.chart.Drawable, which no registry serves:
// something a Chart paints over its plot after the series.
package com.jidesoft.chart;

import java.awt.Graphics;

public interface Drawable {

    /**
     * Paints in the chart's own coordinates. The chart passes each drawable its own copy of the
     * graphics.
     */
    void draw(Graphics g);
}
