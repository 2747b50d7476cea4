/*
 * Callback that ChartMetricListenerSupport invokes with each ChartMetricEvent it fires.
 */
package com.syvafen.lighty.chart.listeners;

import com.syvafen.lighty.chart.events.ChartMetricEvent;

public interface ChartMetricListener {
    void ChartMetricView(ChartMetricEvent evt);
}
