/*
 * Callback that TableChartListeners invokes with each TableChartEvent it fires, which carries a
 * date range.
 */
package com.syvafen.lighty.chart.listeners;

import com.syvafen.lighty.chart.events.TableChartEvent;

public interface TableChartListener {
    void SelectedDate(TableChartEvent evt);
}
