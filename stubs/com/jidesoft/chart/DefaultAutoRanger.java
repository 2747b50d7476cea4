// Stand-in for the commercial JIDE class com.jidesoft.chart.DefaultAutoRanger, which no registry
// serves: the bounds Chart.autoRange applies to its axes.
package com.jidesoft.chart;

/**
 * Fixed bounds for auto-ranging. A null bound is taken from the data, and a null y maximum is
 * rounded up to the next y tick.
 */
public class DefaultAutoRanger {

    private final Double xMin;
    private final Double yMin;
    private final Double xMax;
    private final Double yMax;

    public DefaultAutoRanger(Double xMin, Double yMin, Double xMax, Double yMax) {
        this.xMin = xMin;
        this.yMin = yMin;
        this.xMax = xMax;
        this.yMax = yMax;
    }

    Double getXMin() {
        return xMin;
    }

    Double getYMin() {
        return yMin;
    }

    Double getXMax() {
        return xMax;
    }

    Double getYMax() {
        return yMax;
    }
}
