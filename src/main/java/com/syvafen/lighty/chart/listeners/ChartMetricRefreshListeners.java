/*
 * Keeps a list of ChartMetricRefreshListener objects and broadcasts a ChartNewEvent to all of them
 * through five fire methods, one per interface callback. Each fire method walks the list in
 * insertion order on the caller's thread. A listener that throws stops delivery to the listeners
 * after it. The event object is shared, so a setter called by one listener is visible to the
 * listeners that follow.
 */
package com.syvafen.lighty.chart.listeners;

import com.syvafen.lighty.chart.events.ChartNewEvent;

import java.util.ArrayList;
import java.util.Collection;

public class ChartMetricRefreshListeners {
    /**
     * Duplicates are allowed; a listener added twice gets each event twice.
     */
    private Collection<ChartMetricRefreshListener> listeners = new ArrayList<ChartMetricRefreshListener>();

    public void addChartMetricRefreshListener(ChartMetricRefreshListener l) {
        listeners.add(l);
    }

    public void removeChartMetricRefreshListener(ChartMetricRefreshListener l) {
        listeners.remove(l);
    }

    /**
     * Calls MetricsRefreshed without checking the event's action code, so the sender decides
     * whether it is METRIC_REFRESH or METRIC_INITIALIZE.
     */
    public void fireChartMetricRefreshListener(ChartNewEvent evt) {

        for( ChartMetricRefreshListener listener : listeners){
            listener.MetricsRefreshed(evt);
        }
    }

    /**
     * Zoom direction is not split here; receivers read ZOOM_IN or ZOOM_OUT from the event's
     * action.
     */
    public void fireZoomChanged(ChartNewEvent evt) {

        for( ChartMetricRefreshListener listener : listeners){
            listener.ZoomChanged(evt);
        }
    }

    public void fireChartDetailsView(ChartNewEvent evt) {

        for( ChartMetricRefreshListener listener : listeners){
            listener.ChartDetailsView(evt);
        }
    }

    public void fireAshView(ChartNewEvent evt) {

        for( ChartMetricRefreshListener listener : listeners){
            listener.AshView(evt);
        }
    }

    public void fireConnectionView(ChartNewEvent evt) {

        for( ChartMetricRefreshListener listener : listeners){
            listener.ConnectionView(evt);
        }
    }

}
