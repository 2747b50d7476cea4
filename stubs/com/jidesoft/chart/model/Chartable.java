// Stand-in for the commercial JIDE interface com.jidesoft.chart.model.Chartable, which no registry
// serves: one point of a chart model.
package com.jidesoft.chart.model;

import com.jidesoft.range.Positionable;

public interface Chartable {

    Positionable getX();

    Positionable getY();
}
