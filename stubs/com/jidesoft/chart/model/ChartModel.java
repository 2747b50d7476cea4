// Stand-in for the commercial JIDE interface com.jidesoft.chart.model.ChartModel, which no registry
// serves: a named series of chart points.
package com.jidesoft.chart.model;

/**
 * Iterating walks a snapshot of the points, so a chart can paint while points are added.
 */
public interface ChartModel extends Iterable<Chartable> {

    String getName();

    int getPointCount();

    Chartable getPoint(int index);
}
