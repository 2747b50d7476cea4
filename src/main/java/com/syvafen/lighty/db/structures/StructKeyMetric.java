/*
 * Map key pairing a group id with a metric id, comparing both ids for equality.
 */
package com.syvafen.lighty.db.structures;

public class StructKeyMetric {

    private int groupId;
    private int metricId;

    public StructKeyMetric(int groupId, int metricId) {

        this.groupId = groupId;
        this.metricId = metricId;

    }

    /**
     * Equal keys get equal hashes; e.g. group 2, metric 5 gives 2005.
     */
    public int hashCode() {
        return (1000 * groupId) + metricId;
    }

    public boolean equals(Object o) {
        return (o instanceof StructKeyMetric &&
                this.groupId == ((StructKeyMetric) o).groupId &&
                this.metricId == ((StructKeyMetric) o).metricId);
    }
}
