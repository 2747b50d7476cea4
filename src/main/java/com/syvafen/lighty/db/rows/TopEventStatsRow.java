/*
 * Tracks running wait totals for one event, both waits and time waited, each overall and in an Fg
 * variant, and derives the change since the previous sample. Each set*Total call sets the matching
 * LastValue to the difference from the total it replaces, then stores the new total. For the
 * deltas to mean anything, the same object has to be reused across polls. The set*LastValue
 * setters overwrite a delta directly, and if called after a total setter they replace the computed
 * value.
 */
package com.syvafen.lighty.db.rows;

public class TopEventStatsRow {

    private long eventId;
    private double totalWaitsTotal;
    private double timeWaitedTotal;
    private double totalWaitsFgTotal;
    private double timeWaitedFgTotal;
    private double totalWaitsLastValue;
    private double timeWaitedLastValue;
    private double totalWaitsFgLastValue;
    private double timeWaitedFgLastValue;

    /**
     * The delta is taken before the total is replaced; swapping the two lines would always give 0.
     * For example, totals of 1000 then 1600 give 600. The first call on a new object returns the
     * whole total, because the prior total is 0, and a smaller new total gives a negative delta.
     */
    public void setTimeWaitedFgTotal(double timeWaitedMicroFgTotal) {
        this.timeWaitedFgLastValue = timeWaitedMicroFgTotal - this.getTimeWaitedFgTotal();
        this.timeWaitedFgTotal = timeWaitedMicroFgTotal;
    }

    public void setTimeWaitedTotal(double timeWaitedMicroTotal) {
        this.timeWaitedLastValue = timeWaitedMicroTotal - this.getTimeWaitedTotal();
        this.timeWaitedTotal = timeWaitedMicroTotal;
    }

    public void setTotalWaitsFgTotal(double totalWaitsFgTotal) {
        this.totalWaitsFgLastValue = totalWaitsFgTotal - this.getTotalWaitsFgTotal();
        this.totalWaitsFgTotal = totalWaitsFgTotal;
    }

    public void setTotalWaitsTotal(double totalWaitsTotal) {
        this.totalWaitsLastValue = totalWaitsTotal - this.getTotalWaitsTotal();
        this.totalWaitsTotal = totalWaitsTotal;
    }


    public void setTimeWaitedFgLastValue(double timeWaitedMicroFgLastValue) {
        this.timeWaitedFgLastValue = timeWaitedMicroFgLastValue;
    }

    public void setTimeWaitedLastValue(double timeWaitedMicroLastValue) {
        this.timeWaitedLastValue = timeWaitedMicroLastValue;
    }

    public void setTotalWaitsFgLastValue(double totalWaitsFgLastValue) {
        this.totalWaitsFgLastValue = totalWaitsFgLastValue;
    }

    public void setTotalWaitsLastValue(double totalWaitsLastValue) {
        this.totalWaitsLastValue = totalWaitsLastValue;
    }

    public double getTimeWaitedFgLastValue() {
        return timeWaitedFgLastValue;
    }

    public double getTimeWaitedFgTotal() {
        return timeWaitedFgTotal;
    }

    public double getTimeWaitedLastValue() {
        return timeWaitedLastValue;
    }

    public double getTimeWaitedTotal() {
        return timeWaitedTotal;
    }

    public double getTotalWaitsFgLastValue() {
        return totalWaitsFgLastValue;
    }

    public double getTotalWaitsFgTotal() {
        return totalWaitsFgTotal;
    }

    public double getTotalWaitsLastValue() {
        return totalWaitsLastValue;
    }

    public double getTotalWaitsTotal() {
        return totalWaitsTotal;
    }
    public long getEventId(){return eventId;}

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }
}
