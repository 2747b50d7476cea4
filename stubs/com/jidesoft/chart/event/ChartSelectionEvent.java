// Stand-in for the commercial JIDE class com.jidesoft.chart.event.ChartSelectionEvent, which no
// registry serves: a selection made on a chart, at a location in pixels.
package com.jidesoft.chart.event;

import java.util.EventObject;

public class ChartSelectionEvent extends EventObject {

    private final Object location;

    public ChartSelectionEvent(Object source, Object location) {
        super(source);
        this.location = location;
    }

    public Object getLocation() {
        return location;
    }
}
