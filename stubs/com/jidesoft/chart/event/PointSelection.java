// Stand-in for the commercial JIDE class com.jidesoft.chart.event.PointSelection, which no registry
// serves: the chart point nearest to a pixel and its distance from it.
package com.jidesoft.chart.event;

import com.jidesoft.chart.model.Chartable;

public class PointSelection {

    private final Chartable selected;
    private final double distance;

    public PointSelection(Chartable selected, double distance) {
        this.selected = selected;
        this.distance = distance;
    }

    public Chartable getSelected() {
        return selected;
    }

    /**
     * In pixels.
     */
    public double getDistance() {
        return distance;
    }
}
