/*
 * Callbacks for the five ChartNewEvent notifications; ChartMetricRefreshListeners has one fire
 * method per callback, and each passes one event object to every listener.
 */
package com.syvafen.lighty.chart.listeners;

import com.syvafen.lighty.chart.events.ChartNewEvent;

public interface ChartMetricRefreshListener {
    void MetricsRefreshed(ChartNewEvent evt);

    void ZoomChanged(ChartNewEvent evt);

    void ChartDetailsView(ChartNewEvent evt);

    void AshView(ChartNewEvent evt);

    void ConnectionView(ChartNewEvent evt);
}
