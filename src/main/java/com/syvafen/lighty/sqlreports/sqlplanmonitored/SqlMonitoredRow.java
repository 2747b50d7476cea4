/*
 * Holds the data of one monitored SQL execution on top of the SessionInfoRow base: status,
 * parallel figures, bind and other XML as CLOBs, response time, I/O counters, refresh times,
 * PL/SQL and Java times, and error state. Nearly all members are plain setters and getters. The
 * exception is getDuration, which is computed from the last refresh time and the base class's
 * SqlId execution start instead of being stored. The panels hold one instance and read it through
 * these getters each time their tables repaint.
 */
package com.syvafen.lighty.sqlreports.sqlplanmonitored;

import com.syvafen.joracommon.swing.Table.Types.ParallelRow;
import com.syvafen.joracommon.swing.Table.Types.SessionInfoRow;
import com.syvafen.joracommon.swing.Table.Types.SqlRespTime;

import java.sql.Date;

import oracle.sql.CLOB;

public class SqlMonitoredRow extends SessionInfoRow {

    private String monitorStatus;
    /**
     * Set and returned as a double with no other use in this class.
     */
    private double key;

    /**
     * Starts as an empty ParallelRow so SqlParallel can read its fields before setParallelRow is
     * called.
     */
    ParallelRow parallelRow = new ParallelRow();
    private CLOB bindsXml;
    private CLOB otherXml;
    /**
     * Starts as an empty SqlRespTime rather than null, so getSqlRespTime returns an object before
     * any setter call.
     */
    private SqlRespTime sqlRespTime = new SqlRespTime();

    private double fetches;
    private double bufferGets;
    private double diskReads;
    private double directWrites;
    private double ioInterconnectBytes;
    private double physReadRequests;
    private double physReadBytes;
    private double physWriteRequests;
    private double physWriteBytes;
    private double duration;
    /**
     * These are java.sql.Date values; getDuration uses their millisecond getTime values.
     */
    private Date firstRefreshTime;
    private Date lastRefreshTime;
    private double plsqlTime;
    private double javaTime;

    /**
     * False with a null message until the setters are called; SqlInfo copies both into its status
     * cell.
     */
    private boolean inError = false;
    private String errorMessage;

    public void setMonitorStatus(String monitorStatus) {
        this.monitorStatus = monitorStatus;
    }

    public void setParallelRow(ParallelRow parallelRow) {
        this.parallelRow = parallelRow;
    }

    public void setBindsXml(CLOB bindsXml) {
        this.bindsXml = bindsXml;
    }

    public void setOtherXml(CLOB otherXml) {
        this.otherXml = otherXml;
    }

    public void setSqlRespTime(SqlRespTime sqlRespTime) {
        this.sqlRespTime = sqlRespTime;
    }

    public void setFetches(double fetches) {
        this.fetches = fetches;
    }

    public void setBufferGets(double bufferGets) {
        this.bufferGets = bufferGets;
    }

    public void setDiskReads(double diskReads) {
        this.diskReads = diskReads;
    }

    public void setDirectWrites(double directWrites) {
        this.directWrites = directWrites;
    }

    public void setIoInterconnectBytes(double ioInterconnectBytes) {
        this.ioInterconnectBytes = ioInterconnectBytes;
    }

    public void setPhysReadBytes(double physReadBytes) {
        this.physReadBytes = physReadBytes;
    }

    public void setPhysReadRequests(double physReadRequests) {
        this.physReadRequests = physReadRequests;
    }

    public void setPhysWriteBytes(double physWriteBytes) {
        this.physWriteBytes = physWriteBytes;
    }

    public void setPhysWriteRequests(double physWriteRequests) {
        this.physWriteRequests = physWriteRequests;
    }

    public String getMonitorStatus() {
        return monitorStatus;
    }

    public ParallelRow getParallelRow() {
        return parallelRow;
    }

    /**
     * Returns 0 unless both the last refresh time and the SqlId's execution start are set.
     */
    public double getDuration() {
        if (getLastRefreshTime() != null && getSqlId().getSqlExecStart() != null) {
            // The millisecond difference is divided by 1000 in long arithmetic, so fractions are
            // dropped before widening to double: 5,400 ms gives 5.0.
            long dur = getLastRefreshTime().getTime() - getSqlId().getSqlExecStart().getTime();
            return dur / 1000L;
        }
        else
            return 0;
    }

    public CLOB getBindsXml() {
        return bindsXml;
    }

    public CLOB getOtherXml() {
        return otherXml;
    }

    public SqlRespTime getSqlRespTime() {
        return sqlRespTime;
    }

    public double getPhysWriteRequests() {
        return physWriteRequests;
    }

    public double getPhysWriteBytes() {
        return physWriteBytes;
    }

    public double getPhysReadRequests() {
        return physReadRequests;
    }

    public double getPhysReadBytes() {
        return physReadBytes;
    }

    public double getIoInterconnectBytes() {
        return ioInterconnectBytes;
    }

    public double getDirectWrites() {
        return directWrites;
    }

    public double getDiskReads() {
        return diskReads;
    }

    public double getBufferGets() {
        return bufferGets;
    }

    public double getFetches() {
        return fetches;
    }

    public void setKey(double key) {
        this.key = key;
    }

    public double getKey() {
        return key;
    }

    public void setFirstRefreshTime(Date firstRefreshTime) {
        this.firstRefreshTime = firstRefreshTime;
    }

    public Date getFirstRefreshTime() {
        return firstRefreshTime;
    }

    public void setLastRefreshTime(Date lastRefreshTime) {
        this.lastRefreshTime = lastRefreshTime;
    }

    public Date getLastRefreshTime() {
        return lastRefreshTime;
    }

    public void setPlsqlTime(double plsqlTime) {
        this.plsqlTime = plsqlTime;
    }

    public double getPlsqlTime() {
        return plsqlTime;
    }

    public void setJavaTime(double javaTime) {
        this.javaTime = javaTime;
    }

    public double getJavaTime() {
        return javaTime;
    }

    public void setInError(boolean inError) {
        this.inError = inError;
    }

    public boolean isInError() {
        return inError;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
