// Stand-in for the commercial JIDE enum com.jidesoft.chart.LabelPlacement, which no registry serves.
package com.jidesoft.chart;

public enum LabelPlacement {
    NORTH_WEST
}
