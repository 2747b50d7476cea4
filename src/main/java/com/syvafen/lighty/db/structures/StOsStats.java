/*
 * Holds one sample of operating system CPU figures (idle, user, system and I/O wait times), the
 * load, the CPU count and an oracleSysdate timestamp. Values are filled either by the six-argument
 * constructor or by setters; oracleSysdate is set only through its setter and stays 0 until then.
 */
package com.syvafen.lighty.db.structures;

public class StOsStats {

    private double idleTime;
    private double userTime;
    private double sysTime;
    private double ioWaitTime;

    private float load;
    private int numCpus;
    private long oracleSysdate;

    public StOsStats() {

    }

    public StOsStats(double idleTime, double userTime, double sysTime, double ioWaitTime, float load, int numCpus) {
        this.idleTime = idleTime;
        this.ioWaitTime = ioWaitTime;
        this.sysTime = sysTime;
        this.userTime = userTime;
        this.load = load;
        this.numCpus = numCpus;
    }

    public void setIdleTime(double idleTime) {
        this.idleTime = idleTime;
    }

    public void setUserTime(double userTime) {
        this.userTime = userTime;
    }

    public void setSysTime(double sysTime) {
        this.sysTime = sysTime;
    }

    public void setIoWaitTime(double ioWaitTime) {
        this.ioWaitTime = ioWaitTime;
    }

    public void setLoad(float load) {
        this.load = load;
    }

    public void setNumCpus(int numCpus) {
        this.numCpus = numCpus;
    }

    public double getIdleTime() {
        return idleTime;
    }

    public double getUserTime() {
        return userTime;
    }

    public double getSysTime() {
        return sysTime;
    }

    public double getIoWaitTime() {
        return ioWaitTime;
    }

    public float getLoad() {
        return load;
    }

    public int getNumCpus() {
        return numCpus;
    }

    /**
     * Sums the four time fields, e.g. idle 70, user 20, sys 8, iowait 2 give 100, so a caller can
     * turn each field into a share of the total.
     */
    public double getTot() {
        return idleTime + userTime + sysTime + ioWaitTime;
    }

    public void setOracleSysdate(long oracleSysdate) {
        this.oracleSysdate = oracleSysdate;
    }

    public long getOracleSysdate() {
        return oracleSysdate;
    }
}
