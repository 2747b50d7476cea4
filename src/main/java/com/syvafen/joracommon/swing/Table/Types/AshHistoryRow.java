/*
 * Counts samples per wait class for one time bucket. Each setWaitClass call adds one to the
 * counter chosen by a numeric class id. getGreatestWaitClass then packs every counter with its id
 * into WaitClassRow objects, sorts them by count in descending order and returns the leading id.
 * The id constants in the two methods must stay identical, or a counter gets incremented under one
 * id and reported under another.
 */
package com.syvafen.joracommon.swing.Table.Types;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AshHistoryRow {
    private Timestamp beginSampleTime;
    private Timestamp endSampleTime;
    private boolean rowFromAsh;
    /**
     * Each counter is a number of recorded samples, raised by one per matching setWaitClass call,
     * rather than a measured duration.
     */
    private int cpuTime;
    private int applicationWaitTime;
    private int clusterWaitTime;
    private int ioWaitTime;
    private int concurrencyWaitTime;
    private int configurationWaitTime;
    private int administrativeWaitTime;
    private int commitWaitTime;
    private int networkWaitTime;
    private int schedulerWaitTime;
    private int otherWaitTime;
    private int systemWaitTime;

    /**
     * Rebuilt from scratch on every getGreatestWaitClass call, so it reflects the counters only as
     * of the last call.
     */
    private ArrayList<WaitClassRow> listWaitClasses = new ArrayList<>();

    /**
     * Compares the two entries' sample counts as boxed Integers. Only o1 is type-checked; a
     * non-WaitClassRow o2 fails at its cast.
     */
    private static final Comparator SORT_BY_OCCURRENCES = new Comparator() {

	public int compare(Object o1, Object o2) {
	    if (!(o1 instanceof WaitClassRow)) {
		throw new ClassCastException();
	    }
	    Integer result1 = ((WaitClassRow) o1).getSampledRows();
	    Integer result2 = ((WaitClassRow) o2).getSampledRows();
	    // multiple by -1 in order to get descending
	    return -1 * (result1.compareTo(result2));
	}
    };

    public AshHistoryRow() {
    }

    public AshHistoryRow(Timestamp beginSampleTime, Timestamp endSampleTime, boolean rowFromAsh) {
	super();
	this.beginSampleTime = beginSampleTime;
	this.endSampleTime = endSampleTime;
	this.rowFromAsh = rowFromAsh;
    }
    
    /**
     * An id that matches none of the twelve constants changes nothing. Id 0 is counted as CPU time
     * rather than as a wait.
     */
    public void setWaitClass(long wait_class)
    {
	if (wait_class == 1893977003L)
	    setOtherWaitTime(getOtherWaitTime() + 1);
	else if (wait_class == 4217450380L)
	    setApplicationWaitTime(getApplicationWaitTime() + 1);
	else if (wait_class == 3290255840L)
	    setConfigurationWaitTime(getConfigurationWaitTime() + 1);
	else if (wait_class == 4166625743L)
	    setAdministrativeWaitTime(getAdministrativeWaitTime() + 1);
	else if (wait_class == 3875070507L)
	    setConcurrencyWaitTime(getConcurrencyWaitTime() + 1);
	else if (wait_class == 3386400367L)
	    setCommitWaitTime(getCommitWaitTime() + 1);
	else if (wait_class == 2000153315L)
	    setNetworkWaitTime(getNetworkWaitTime() + 1);
	else if (wait_class == 1740759767L)
	    setIoWaitTime(getIoWaitTime() + 1);
	else if (wait_class == 4108307767L)
	    setSystemWaitTime(getSystemWaitTime() + 1);
	else if (wait_class == 2396326234L)
	    setSchedulerWaitTime(getSchedulerWaitTime() + 1);
	else if (wait_class == 3871361733L)
	    setClusterWaitTime(getClusterWaitTime() + 1);
	else if (wait_class == 0L)
	    setCpuTime(getCpuTime() + 1);
    }

    /**
     * Collections.sort is stable, so on equal counts the entry added earlier wins. For example,
     * with I/O at 5, CPU at 5 and the rest lower, the I/O id is returned because it is added
     * before CPU. When every counter is zero, the first entry, the other-wait id, is returned.
     */
    public long getGreatestWaitClass()
    {
	listWaitClasses = new ArrayList<>();
	listWaitClasses.add(new WaitClassRow(1893977003L,
		getOtherWaitTime()));
	listWaitClasses.add(new WaitClassRow(4217450380L,
		getApplicationWaitTime()));
	listWaitClasses.add(new WaitClassRow(
		3290255840L,
		getConfigurationWaitTime()));
	listWaitClasses.add(new WaitClassRow(
		4166625743L,
		getAdministrativeWaitTime()));
	listWaitClasses.add(new WaitClassRow(3875070507L,
		getConcurrencyWaitTime()));
	listWaitClasses.add(new WaitClassRow(3386400367L,
		getCommitWaitTime()));
	listWaitClasses.add(new WaitClassRow(2000153315L,
		getNetworkWaitTime()));
	listWaitClasses.add(new WaitClassRow(1740759767L,
		getIoWaitTime()));
	listWaitClasses.add(new WaitClassRow(4108307767L,
		getSystemWaitTime()));
	listWaitClasses.add(new WaitClassRow(2396326234L,
		getSchedulerWaitTime()));
	listWaitClasses.add(new WaitClassRow(3871361733L,
		getClusterWaitTime()));
	listWaitClasses.add(new WaitClassRow(0L,
		getCpuTime()));
	
	// Sorting with SORT_BY_OCCURRENCES puts the largest count at index 0.
	Collections.sort(listWaitClasses, SORT_BY_OCCURRENCES);
	
	// The list always holds exactly twelve entries here, so index 0 exists.
	WaitClassRow classRow  = listWaitClasses.get(0);
	
	return (classRow.getWaitClass());
	
    }

    public int getAdministrativeWaitTime() {
	return administrativeWaitTime;
    }

    public int getApplicationWaitTime() {
	return applicationWaitTime;
    }

    public int getClusterWaitTime() {
	return clusterWaitTime;
    }

    public int getCommitWaitTime() {
	return commitWaitTime;
    }

    public int getConcurrencyWaitTime() {
	return concurrencyWaitTime;
    }

    public int getConfigurationWaitTime() {
	return configurationWaitTime;
    }

    public int getCpuTime() {
	return cpuTime;
    }

    public int getIoWaitTime() {
	return ioWaitTime;
    }

    public int getNetworkWaitTime() {
	return networkWaitTime;
    }

    public int getOtherWaitTime() {
	return otherWaitTime;
    }

    public int getSchedulerWaitTime() {
	return schedulerWaitTime;
    }

    public int getSystemWaitTime() {
	return systemWaitTime;
    }

    public void setConcurrencyWaitTime(int concurrencyWaitTime) {
	this.concurrencyWaitTime = concurrencyWaitTime;
    }

    public void setConfigurationWaitTime(int configurationWaitTime) {
	this.configurationWaitTime = configurationWaitTime;
    }

    public void setCpuTime(int cpuTime) {
	this.cpuTime = cpuTime;
    }

    public void setIoWaitTime(int ioWaitTime) {
	this.ioWaitTime = ioWaitTime;
    }

    public void setNetworkWaitTime(int networkWaitTime) {
	this.networkWaitTime = networkWaitTime;
    }

    public void setOtherWaitTime(int otherWaitTime) {
	this.otherWaitTime = otherWaitTime;
    }

    public void setSchedulerWaitTime(int schedulerWaitTime) {
	this.schedulerWaitTime = schedulerWaitTime;
    }

    public void setSystemWaitTime(int systemWaitTime) {
	this.systemWaitTime = systemWaitTime;
    }

    public void setAdministrativeWaitTime(int administrativeWaitTime) {
	this.administrativeWaitTime = administrativeWaitTime;
    }

    public void setApplicationWaitTime(int applicationWaitTime) {
	this.applicationWaitTime = applicationWaitTime;
    }

    public void setClusterWaitTime(int clusterWaitTime) {
	this.clusterWaitTime = clusterWaitTime;
    }

    public void setCommitWaitTime(int commitWaitTime) {
	this.commitWaitTime = commitWaitTime;
    }

    public void setRowFromAsh(boolean rowFromAsh) {
	this.rowFromAsh = rowFromAsh;
    }

    public Timestamp getBeginSampleTime() {
	return beginSampleTime;
    }

    public Timestamp getEndSampleTime() {
	return endSampleTime;
    }

    public boolean isRowFromAsh() {
	return rowFromAsh;
    }

    public void setEndSampleTime(Timestamp endSampleTime) {
	this.endSampleTime = endSampleTime;
    }

    public void setBeginSampleTime(Timestamp beginSampleTime) {
	this.beginSampleTime = beginSampleTime;
    }

}
