/*
 * Holds TableChartListener objects in insertion order and passes each fired TableChartEvent to
 * every one of them, one after another on the caller's thread.
 */
package com.syvafen.lighty.chart.listeners;

import com.syvafen.lighty.chart.events.TableChartEvent;

import java.util.ArrayList;
import java.util.Collection;

public class TableChartListeners {
    /**
     * Duplicates are kept, and remove drops only the first match.
     */
    private Collection<TableChartListener> listeners = new ArrayList<TableChartListener>();

    public  void addTableChartListener(TableChartListener l){
        listeners.add(l);
    }

    public void removeTableChartListener(TableChartListener l) {
        listeners.remove(l);
    }

    public void fireTableChartListener(TableChartEvent evt) {

        for( TableChartListener listener : listeners){
            listener.SelectedDate(evt);
        }
    }

}
