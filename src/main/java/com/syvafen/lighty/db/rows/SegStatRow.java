/*
 * Holds segment statistics for one object: identity strings plus twelve counters, each kept as a
 * running total and the change since the previous total. Each total setter first stores the new
 * total minus the stored one in the matching last-value field, then stores the total, so feeding
 * successive cumulative readings keeps both in step. The last-value fields have no setters of
 * their own, so outside the full constructor they change only through the total setters. The
 * inSegstat flag is separate state that only its own setter changes.
 */
package com.syvafen.lighty.db.rows;

public class SegStatRow {

    /**
     * Identity fields. Only objectId is numeric, and none of them take part in the delta logic.
     */
    private int objectId;
    private String owner;
    private String objectName;
    private String subObjectName;
    private String objectType;
    /**
     * All counter pairs start at 0, so on a row built with the no-argument constructor the first
     * total setter call stores the whole reading as the delta: setting logical reads to 500 gives
     * a last value of 500.
     */
    private long logicalReadsTotal = 0;
    private long logicalReadsLastvalue = 0;
    private long gcBufferBusyTotal = 0;
    private long gcBufferBusyLastvalue = 0;
    private long physicalWritesTotal = 0;
    private long physicalWritesLastValue = 0;
    private long physicalReadsDirectTotal = 0;
    private long physicalReadsDirectLastValue = 0;
    private long gcCrBlocksReceivedTotal = 0;
    private long gcCrBlocksReceivedLastValue = 0;
    private long gcCurrentBlocksReceivedTotal = 0;
    private long gcCurrentBlocksReceivedLastValue = 0;
    private long itlWaitsTotal = 0;
    private long itlWaitsLastValue = 0;
    private long physicalReadsTotal = 0;
    private long physicalReadsLastValue = 0;
    private long dbBlockChangesTotal = 0;
    private long dbBlockChangesLastValue = 0;
    private long rowLockWaitsTotal = 0;
    private long rowLockWaitsLastValue = 0;
    private long bufferBusyWaitsTotal = 0;
    private long bufferBusyWaitsLastValue = 0;
    private long physicalWritesDirectTotal = 0;
    private long physicalWritesDirectLastValue = 0;

    /**
     * Membership flag with no tie to the counters. It stays false until setInSegstat is called;
     * neither constructor sets it.
     */
    private boolean inSegstat = false;

        public SegStatRow() {
        super();
    }

    /**
     * Copies every field as given, including the last values, so each delta is whatever the caller
     * passed until the next total setter call replaces it.
     */
    public SegStatRow(int objectId, String owner, String objectName, String subObjectName, String objectType,
                      long logicalReadsTotal, long logicalReadsLastvalue, long gcBufferBusyTotal,
                      long gcBufferBusyLastvalue, long physicalWritesTotal, long physicalWritesLastValue,
                      long physicalReadsDirectTotal, long physicalReadsDirectLastValue, long gcCrBlocksReceivedTotal,
                      long gcCrBlocksReceivedLastValue, long gcCurrentBlocksReceivedTotal,
                      long gcCurrentBlocksReceivedLastValue, long itlWaitsTotal, long itlWaitsLastValue,
                      long physicalReadsTotal, long physicalReadsLastValue, long dbBlockChangesTotal,
                      long dbBlockChangesLastValue, long rowLockWaitsTotal, long rowLockWaitsLastValue,
                      long bufferBusyWaitsTotal, long bufferBusyWaitsLastValue, long physicalWritesDirectTotal,
                      long physicalWritesDirectLastValue) {
        super();
        this.objectId = objectId;
        this.owner = owner;
        this.objectName = objectName;
        this.subObjectName = subObjectName;
        this.objectType = objectType;
        this.logicalReadsTotal = logicalReadsTotal;
        this.logicalReadsLastvalue = logicalReadsLastvalue;
        this.gcBufferBusyTotal = gcBufferBusyTotal;
        this.gcBufferBusyLastvalue = gcBufferBusyLastvalue;
        this.physicalWritesTotal = physicalWritesTotal;
        this.physicalWritesLastValue = physicalWritesLastValue;
        this.physicalReadsDirectTotal = physicalReadsDirectTotal;
        this.physicalReadsDirectLastValue = physicalReadsDirectLastValue;
        this.gcCrBlocksReceivedTotal = gcCrBlocksReceivedTotal;
        this.gcCrBlocksReceivedLastValue = gcCrBlocksReceivedLastValue;
        this.gcCurrentBlocksReceivedTotal = gcCurrentBlocksReceivedTotal;
        this.gcCurrentBlocksReceivedLastValue = gcCurrentBlocksReceivedLastValue;
        this.itlWaitsTotal = itlWaitsTotal;
        this.itlWaitsLastValue = itlWaitsLastValue;
        this.physicalReadsTotal = physicalReadsTotal;
        this.physicalReadsLastValue = physicalReadsLastValue;
        this.dbBlockChangesTotal = dbBlockChangesTotal;
        this.dbBlockChangesLastValue = dbBlockChangesLastValue;
        this.rowLockWaitsTotal = rowLockWaitsTotal;
        this.rowLockWaitsLastValue = rowLockWaitsLastValue;
        this.bufferBusyWaitsTotal = bufferBusyWaitsTotal;
        this.bufferBusyWaitsLastValue = bufferBusyWaitsLastValue;
        this.physicalWritesDirectTotal = physicalWritesDirectTotal;
        this.physicalWritesDirectLastValue = physicalWritesDirectLastValue;
    }

    public boolean isInSegstat() {
        return inSegstat;
    }

    public void setInSegstat(boolean inSegstat) {
        this.inSegstat = inSegstat;
    }

    /**
     * The delta must be computed before the total is overwritten, because the getter still returns
     * the previous total here. For example, stored 120 and new 150 give a last value of 30.
     * Swapping the two lines would always yield 0, and a new total below the stored one yields a
     * negative delta.
     */
    public void setBufferBusyWaitsTotal(long bufferBusyWaitsTotal) {
        this.bufferBusyWaitsLastValue = bufferBusyWaitsTotal - getBufferBusyWaitsTotal();
        this.bufferBusyWaitsTotal = bufferBusyWaitsTotal;

    }

    /**
     * Same order as above: delta from the previous total first, then the new total. Two calls with
     * 1000 and then 1000 leave a last value of 0.
     */
    public void setDbBlockChangesTotal(long dbBlockChangesTotal) {
        this.dbBlockChangesLastValue = dbBlockChangesTotal - getDbBlockChangesTotal();
        this.dbBlockChangesTotal = dbBlockChangesTotal;

    }

    /**
     * A second call with the same reading overwrites the earlier delta with 0, and the earlier
     * delta is not kept anywhere.
     */
    public void setGcBufferBusyTotal(long gcBufferBusyTotal) {
        this.gcBufferBusyLastvalue = gcBufferBusyTotal - getGcBufferBusyTotal();
        this.gcBufferBusyTotal = gcBufferBusyTotal;
    }

    /**
     * Only the stored total and the argument feed the new last value. The old last value is
     * discarded, not accumulated.
     */
    public void setGcCrBlocksReceivedTotal(long gcCrBlocksReceivedTotal) {
        this.gcCrBlocksReceivedLastValue = gcCrBlocksReceivedTotal - getGcCrBlocksReceivedTotal();
        this.gcCrBlocksReceivedTotal = gcCrBlocksReceivedTotal;
    }

    public void setGcCurrentBlocksReceivedTotal(long gcCurrentBlocksReceivedTotal) {
        this.gcCurrentBlocksReceivedLastValue = gcCurrentBlocksReceivedTotal - getGcCurrentBlocksReceivedTotal();
        this.gcCurrentBlocksReceivedTotal = gcCurrentBlocksReceivedTotal;
    }

    public void setItlWaitsTotal(long itlWaitsTotal) {
        this.itlWaitsLastValue = itlWaitsTotal - getItlWaitsTotal();
        this.itlWaitsTotal = itlWaitsTotal;
    }

    /**
     * Starting from 0, readings 200, 260 and 300 leave logicalReadsLastvalue at 200, 60 and 40
     * after each call.
     */
    public void setLogicalReadsTotal(long logicalReadsTotal) {
        this.logicalReadsLastvalue = logicalReadsTotal - getLogicalReadsTotal();
        this.logicalReadsTotal = logicalReadsTotal;
    }

    /**
     * Plain assignment with no delta logic, like the four string setters further down.
     */
    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public void setPhysicalReadsDirectTotal(long physicalReadsDirectTotal) {
        this.physicalReadsDirectLastValue = physicalReadsDirectTotal - getPhysicalReadsDirectTotal();
        this.physicalReadsDirectTotal = physicalReadsDirectTotal;
    }

    public void setPhysicalReadsTotal(long physicalReadsTotal) {
        this.physicalReadsLastValue = physicalReadsTotal - getPhysicalReadsTotal();
        this.physicalReadsTotal = physicalReadsTotal;
    }

    /**
     * Direct and non-direct physical writes are separate pairs, so setting one never touches the
     * other.
     */
    public void setPhysicalWritesDirectTotal(long physicalWritesDirectTotal) {
        this.physicalWritesDirectLastValue = physicalWritesDirectTotal - getPhysicalWritesDirectTotal();
        this.physicalWritesDirectTotal = physicalWritesDirectTotal;
    }

    public void setPhysicalWritesTotal(long physicalWritesTotal) {
        this.physicalWritesLastValue = physicalWritesTotal - getPhysicalWritesTotal();
        this.physicalWritesTotal = physicalWritesTotal;
    }

    /**
     * Like the other eleven total setters, this subtracts first and then stores.
     */
    public void setRowLockWaitsTotal(long rowLockWaitsTotal) {
        this.rowLockWaitsLastValue = rowLockWaitsTotal - getRowLockWaitsTotal();
        this.rowLockWaitsTotal = rowLockWaitsTotal;
    }

    /**
     * Getters return stored values without recomputing. A last-value getter reflects only the
     * latest total setter call or the constructor argument.
     */
    public long getBufferBusyWaitsLastValue() {
        return bufferBusyWaitsLastValue;
    }

    public long getBufferBusyWaitsTotal() {
        return bufferBusyWaitsTotal;
    }

    public long getDbBlockChangesLastValue() {
        return dbBlockChangesLastValue;
    }

    public long getDbBlockChangesTotal() {
        return dbBlockChangesTotal;
    }

    public long getGcBufferBusyLastvalue() {
        return gcBufferBusyLastvalue;
    }

    public long getGcBufferBusyTotal() {
        return gcBufferBusyTotal;
    }

    public long getGcCrBlocksReceivedLastValue() {
        return gcCrBlocksReceivedLastValue;
    }

    public long getGcCrBlocksReceivedTotal() {
        return gcCrBlocksReceivedTotal;
    }

    public long getGcCurrentBlocksReceivedLastValue() {
        return gcCurrentBlocksReceivedLastValue;
    }

    public long getGcCurrentBlocksReceivedTotal() {
        return gcCurrentBlocksReceivedTotal;
    }

    public long getItlWaitsLastValue() {
        return itlWaitsLastValue;
    }

    public long getItlWaitsTotal() {
        return itlWaitsTotal;
    }

    public long getLogicalReadsLastvalue() {
        return logicalReadsLastvalue;
    }

    public long getLogicalReadsTotal() {
        return logicalReadsTotal;
    }

    public int getObjectId() {
        return objectId;
    }

    public long getPhysicalReadsDirectLastValue() {
        return physicalReadsDirectLastValue;
    }

    public long getPhysicalReadsDirectTotal() {
        return physicalReadsDirectTotal;
    }

    public long getPhysicalReadsLastValue() {
        return physicalReadsLastValue;
    }

    public long getPhysicalReadsTotal() {
        return physicalReadsTotal;
    }

    public long getPhysicalWritesDirectLastValue() {
        return physicalWritesDirectLastValue;
    }

    public long getPhysicalWritesDirectTotal() {
        return physicalWritesDirectTotal;
    }

    public long getPhysicalWritesLastValue() {
        return physicalWritesLastValue;
    }

    public long getPhysicalWritesTotal() {
        return physicalWritesTotal;
    }

    public long getRowLockWaitsLastValue() {
        return rowLockWaitsLastValue;
    }

    public long getRowLockWaitsTotal() {
        return rowLockWaitsTotal;
    }

    /**
     * Identity setters store the string as given. A null is accepted and the getters return it
     * unchanged.
     */
    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setSubObjectName(String subObjectName) {
        this.subObjectName = subObjectName;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getObjectType() {
        return objectType;
    }

    public String getOwner() {
        return owner;
    }

    public String getSubObjectName() {
        return subObjectName;
    }

}
