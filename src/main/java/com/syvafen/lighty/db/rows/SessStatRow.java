/*
 * Holds one named statistic with its cumulative total and a value field for the change between
 * totals.
 */
package com.syvafen.lighty.db.rows;

public class SessStatRow {

    private String statName;
    private long valueTotal;
    private long value;

    public SessStatRow() {}

    /**
     * Leaves value at 0, so the first delta comes from the first setValueTotal call.
     */
    public SessStatRow(String statName, long valueTotal) {
        super();

        this.statName = statName;
        this.valueTotal = valueTotal;
    }

    public void setStatName(String statName) {
        this.statName = statName;
    }

    public void setValue(long value) {
        this.value = value;
    }

    /**
     * Computes the delta against the stored total before storing the new one: 40 then 55 gives
     * value 15. setValue instead overwrites value directly.
     */
    public void setValueTotal(long valueTotal) {
        this.value = valueTotal - getValueTotal();
        this.valueTotal = valueTotal;
    }

    public String getStatName() {
        return statName;
    }

    public long getValue() {
        return value;
    }

    public long getValueTotal() {
        return valueTotal;
    }
}
