/*
 * Keeps an ordered list of ChartMetricListener objects and calls each one in turn with the same
 * event.
 */
package com.syvafen.lighty.chart.listeners;

import com.syvafen.lighty.chart.events.ChartMetricEvent;

import java.util.ArrayList;
import java.util.Collection;

public class ChartMetricListenerSupport {
    /**
     * Backed by an ArrayList, so a listener added twice is called twice, and remove drops only one
     * occurrence.
     */
    private Collection<ChartMetricListener> listeners = new ArrayList<ChartMetricListener>();

    public void addChartMetricListener(ChartMetricListener l) {
        listeners.add(l);
    }

    public void removeChartMetricListener(ChartMetricListener l) {
        listeners.remove(l);
    }

    /**
     * Runs on the caller's thread; adding or removing a listener inside a callback can throw
     * ConcurrentModificationException.
     */
    public void fireChartMetricListener(ChartMetricEvent evt) {

        for( ChartMetricListener listener : listeners){
            listener.ChartMetricView(evt);
        }
    }


}
