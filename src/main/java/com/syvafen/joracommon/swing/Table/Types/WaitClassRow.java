/*
 * Pairs a numeric wait class with a sampled-row count, both mutable and both defaulting to zero
 * from the no-argument constructor.
 */
package com.syvafen.joracommon.swing.Table.Types;

public class WaitClassRow {
    
    private long waitClass;
    private int sampledRows;
    
    public WaitClassRow() {
        
    }
    
    public WaitClassRow(long waitClass, int sampledRows) {
        this.waitClass      = waitClass;
        this.sampledRows    = sampledRows;
    }

    public int getSampledRows() {
        return sampledRows;
    }

    public long getWaitClass() {
        return waitClass;
    }

    public void setSampledRows(int sampledRows) {
        this.sampledRows = sampledRows;
    }

    public void setWaitClass(long waitClass) {
        this.waitClass = waitClass;
    }

}
