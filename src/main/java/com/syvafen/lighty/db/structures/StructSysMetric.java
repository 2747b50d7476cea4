/*
 * One sample of a system metric: start time as a long, interval, computed value, metric id and an
 * average value. The shorter constructors chain to the five-argument one, defaulting metricId to 0
 * and averageValue to 0.0f; averageValue is the only field that can change after construction.
 */
package com.syvafen.lighty.db.structures;

public class StructSysMetric {

    private int interval;
    private float computedValue;
    private long beginTime;
    private int metricId;
    private float averageValue;

    public StructSysMetric(long beginTime, int interval, float computedValue) {
        this(beginTime, interval, computedValue, 0, 0.0f);
    }

    public StructSysMetric(long beginTime, int interval, float computedValue, int metricId ) {
        this(beginTime, interval, computedValue, metricId, 0.0f);
    }

    public StructSysMetric(long beginTime, int interval, float computedValue, int metricId, float averageValue) {
        this.interval = interval;
        this.computedValue = computedValue;
        this.beginTime = beginTime;
        this.metricId = metricId;
        this.averageValue = averageValue;
    }

    public int getInterval() {
        return interval;
    }

    public float getComputedValue() {
        return computedValue;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public int getMetricId() {
        return metricId;
    }

    public float getAverageValue() {
        return averageValue;
    }

    public void setAverageValue(float averageValue) {
        this.averageValue = averageValue;
    }

    /**
     * Returns the same value as getBeginTime.
     */
    public long getBeginTimeToLong() {return beginTime;}

}
