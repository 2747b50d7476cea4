/*
 * Holds a metric's per-second and per-transaction values and picks one by a numeric selector.
 */
package com.syvafen.lighty.db.structures;

public class StructMetricType {

    private int perSec;
    private int perTxn;

    public StructMetricType(int perSec, int perTxn) {
        this.perSec = perSec;
        this.perTxn = perTxn;
    }

    public int getPerSec() {
        return perSec;
    }

    public int getPerTxn() {
        return perTxn;
    }

    /**
     * 0 selects perSec, 1 selects perTxn, and any other value returns -1.
     */
    public int getValue(int metricType) {
        switch (metricType) {
            case 0:
                return perSec;

            case 1:
                return perTxn;
            default:
                return -1;

        }

    }
}
