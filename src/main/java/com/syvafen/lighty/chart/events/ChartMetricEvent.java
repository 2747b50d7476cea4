/*
 * Carries a connection string, a chart name and an int action code from a source object to
 * ChartMetricListener implementations through ChartMetricListenerSupport.
 */
package com.syvafen.lighty.chart.events;

import java.util.EventObject;

public class ChartMetricEvent extends EventObject {
    private String dbConnect;
    private String chartName;
    private int action;

    /**
     * Action codes; the constructor stores any int without checking it against these two.
     */
    public final static int ACTION_METRIC =1;
    public final static int ACTION_INSTANCE =2;

    public ChartMetricEvent(Object source, String dbConnect, String name, int action) {
        super(source);

        this.dbConnect = dbConnect;
        this.chartName = name;
        this.action = action;
    }

    public String getDbCOnnect() {
        return dbConnect;
    }

    public String getChartName() {
        return chartName;
    }

    public int getAction() {
        return action;
    }
}
