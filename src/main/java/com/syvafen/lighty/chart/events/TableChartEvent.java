/*
 * Carries a date range, held as an untyped JIDE Range, from a source to TableChartListener
 * implementations through TableChartListeners.
 */
package com.syvafen.lighty.chart.events;

import com.jidesoft.range.Range;

import java.util.EventObject;

public class TableChartEvent extends EventObject {

    private Range<?> dates;

    public TableChartEvent(Object source, Range<?> dates) {
        super(source);
        this.dates = dates;
    }

    public Range<?> getDates() {
        return dates;
    }
}
