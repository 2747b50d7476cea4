// Stand-in for the commercial JIDE interface com.jidesoft.chart.event.ZoomListener, which no
// registry serves: told of each zoom selection made on a chart.
package com.jidesoft.chart.event;

import java.util.EventListener;

public interface ZoomListener extends EventListener {

    void zoomChanged(ChartSelectionEvent event);
}
