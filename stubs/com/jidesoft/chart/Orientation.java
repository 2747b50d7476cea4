// Stand-in for the commercial JIDE enum com.jidesoft.chart.Orientation, which no registry serves.
package com.jidesoft.chart;

public enum Orientation {
    horizontal
}
