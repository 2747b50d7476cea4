// Stand-in for the commercial JIDE enum com.jidesoft.chart.event.ZoomOrientation, which no registry
// serves.
package com.jidesoft.chart.event;

public enum ZoomOrientation {
    /** Only the x range is chosen; the band spans the plot's height. */
    HORIZONTAL
}
