/*
 * Mutable holder for one SQL plan baseline record: identity strings, two java.sql.Date timestamps,
 * four boolean flags, execution statistics and a signature kept as oracle.sql.NUMBER. With no
 * explicit constructor, a new instance has null strings, dates and signature, false flags and zero
 * numbers until the setters fill them. Each getter returns its stored field unchanged, and no
 * field is derived from another.
 */
package com.syvafen.lighty.db.rows;

import java.sql.Date;

import oracle.sql.NUMBER;

public class SqlBaseLineRow {

    private String sqlHandle;
    private String planName;
    private String origin;
    private java.sql.Date created;
    private java.sql.Date lastExecuted;

    /**
     * Flags default to false, so a row whose setters were never called reads as not enabled, not
     * accepted, not fixed and not autopurge.
     */
    private boolean enabled;
    private boolean accepted;
    private boolean fixed;
    private boolean autopurge;

    /**
     * Counts are long and the two time figures are double. No method converts or relates them, so
     * their units are whatever the caller stores.
     */
    private long executions;
    private double elapsedTime;
    private double cpuTime;
    private long bufferGets;
    private long diskReads;
    private long rows;
    private long fetches;

    /**
     * Kept as the driver's NUMBER type rather than a Java number, and passed through setSignature
     * and getSignature without conversion.
     */
    private NUMBER signature;

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    public void setAutopurge(boolean autopurge) {
        this.autopurge = autopurge;
    }

    public void setBufferGets(long bufferGets) {
        this.bufferGets = bufferGets;
    }

    public void setCpuTime(double cpuTime) {
        this.cpuTime = cpuTime;
    }

    public void setCreated(java.sql.Date created) {
        this.created = created;
    }

    public void setDiskReads(long diskReads) {
        this.diskReads = diskReads;
    }

    public void setElapsedTime(double elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setExecutions(long executions) {
        this.executions = executions;
    }

    public void setFetches(long fetches) {
        this.fetches = fetches;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public void setLastExecuted(java.sql.Date lastExecuted) {
        this.lastExecuted = lastExecuted;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public void setRows(long rows) {
        this.rows = rows;
    }

    public void setSqlHandle(String sqlHandle) {
        this.sqlHandle = sqlHandle;
    }

    public long getBufferGets() {
        return bufferGets;
    }

    public double getCpuTime() {
        return cpuTime;
    }

    public Date getCreated() {
        return created;
    }

    public long getDiskReads() {
        return diskReads;
    }

    public double getElapsedTime() {
        return elapsedTime;
    }

    public long getExecutions() {
        return executions;
    }

    public long getFetches() {
        return fetches;
    }

    public Date getLastExecuted() {
        return lastExecuted;
    }

    public String getOrigin() {
        return origin;
    }

    public String getPlanName() {
        return planName;
    }

    public long getRows() {
        return rows;
    }

    public String getSqlHandle() {
        return sqlHandle;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public boolean isAutopurge() {
        return autopurge;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setSignature(NUMBER signature) {
        this.signature = signature;
    }

    public NUMBER getSignature() {
        return signature;
    }
}
