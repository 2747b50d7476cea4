/*
 * Bundles the data a chart change hands to ChartMetricRefreshListener implementations: metric
 * rows, a date range, a CPU limit, an OS CPU count, a chart structure, a connection name, a
 * database version and an action code. Every shorter constructor delegates to the nine-argument
 * one. It fills the fields it does not take with null or 0, and fills the version with
 * minDbVersion unless a version is passed. Setters let fields change after the event is built, so
 * a receiver sees whatever was last set.
 */
package com.syvafen.lighty.chart.events;

import com.jidesoft.range.Range;
import com.syvafen.lighty.db.structures.StructSysMetric;
import com.syvafen.lighty.structures.StructChart;

import java.util.ArrayList;
import java.util.EventObject;

public class ChartNewEvent extends EventObject {

    private int action;
    private Range<?> rangeDates;
    private ArrayList<StructSysMetric> sysMetrics;
    private int cpuLimit;
    private int osCpuCount;
    private StructChart structChart;
    private String connectionName;
    private int dbVersion;

    /**
     * Default database version for the constructors that take none; it is private and static, and
     * nothing shown changes it.
     */
    private static int minDbVersion = 10201;

    /**
     * Action codes 1 to 7 are distinct, but neither the constructor nor setAction checks the value
     * against them.
     */
    public final static int METRIC_REFRESH=1;
    public final static int METRIC_INITIALIZE=2;

    public final static int ZOOM_IN=3;
    public final static int ZOOM_OUT=4;

    public final static int DETAILS_VIEW=5;
    public final static int ASH_VIEW=6;
    public final static int CONNECTION_VIEW=7;

    /**
     * Chart-structure form: there is no range, the CPU limit and OS CPU count become 0, and the
     * version becomes minDbVersion.
     */
    public ChartNewEvent(Object source, String connName, ArrayList<StructSysMetric> sysMetrics, StructChart structChart, int action) {
        this(source, connName, sysMetrics, null, 0, 0, structChart, minDbVersion, action);
    }

    public ChartNewEvent(Object source, String connName, ArrayList<StructSysMetric> sysMetrics, int action) {
        this(source, connName, sysMetrics, null, 0, 0, null, minDbVersion, action);
    }

    /**
     * Only the CPU limit is given; osCpuCount stays 0 and structChart stays null.
     */
    public ChartNewEvent(Object source, String connName, ArrayList<StructSysMetric> sysMetrics, int cpuLimit, int action) {
        this(source, connName, sysMetrics, null, cpuLimit, 0, null, minDbVersion, action);
    }

    /**
     * The only short form that passes a caller-supplied database version.
     */
    public ChartNewEvent(Object source, String connName, ArrayList<StructSysMetric> sysMetrics, int cpuLimit, int osCpuCount, int dbVersion, int action) {
        this(source, connName, sysMetrics, null, cpuLimit, osCpuCount, null, dbVersion, action);
    }

    /**
     * Range-only form: sysMetrics and structChart are null, so receivers of this form get no
     * metric list.
     */
    public ChartNewEvent(Object source, String connName, Range<?> rangeDates, int action) {
        this(source, connName, null, rangeDates, 0, 0, null, minDbVersion, action);
    }

    /**
     * Stores the references as given: the list and range are not copied here, so later changes the
     * caller makes to them show through the getters.
     */
    public ChartNewEvent(Object source, String connName, ArrayList<StructSysMetric> sysMetrics, Range<?> rangeDates, int cpuLimit, int osCpuCount, StructChart structChart, int dbVersion, int action) {
        super(source);
        this.action = action;
        this.sysMetrics = sysMetrics;
        this.rangeDates = rangeDates;
        this.cpuLimit = cpuLimit;
        this.osCpuCount = osCpuCount;
        this.structChart = structChart;
        this.connectionName = connName;
        this.dbVersion = dbVersion;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    public ArrayList<StructSysMetric> getSysMetrics() {
        return sysMetrics;
    }

    public void setRangeDates(Range<?> rangeDates) {
        this.rangeDates = rangeDates;
    }

    public Range<?> getRangeDates() {
        return rangeDates;
    }

    public void setSysMetrics(ArrayList<StructSysMetric> sysMetrics) {
        this.sysMetrics = sysMetrics;
    }

    public void setCpuLimit(int cpuLimit) {
        this.cpuLimit = cpuLimit;
    }

    public int getCpuLimit() {
        return cpuLimit;
    }

    public void setOsCpuCount(int osCpuCount) {
        this.osCpuCount = osCpuCount;
    }

    public int getOsCpuCount() {
        return osCpuCount;
    }

    public StructChart getStructChart() {
        return structChart;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public int getDbVersion() {
        return dbVersion;
    }

    public void setDbVersion(int dbVersion) {
        this.dbVersion = dbVersion;
    }
}
