/*
 * Holds one SQL statement's response-time breakdown: CPU time plus eleven wait categories, an
 * elapsed time, and a scaling denominator. Each ...AndSampleTime setter overwrites one category's
 * value. It also widens that category's earliest and latest sample timestamps and counts its
 * calls, so a caller can feed it rows one at a time. getTotal adds up the twelve components, and
 * getBiggestTotal supplies a nonzero value to divide by. compareTo ranks instances by total in
 * percent mode and by elapsed time otherwise, with the larger value first.
 */
package com.syvafen.joracommon.swing.Table.Types;

/**
 * Comparable is used as a raw type, so compareTo takes any Object and casts it; passing anything
 * but a SqlRespTime throws ClassCastException.
 */
public class SqlRespTime implements Comparable {
    
    /**
     * cpuTime and the eleven wait fields below are the twelve values summed by getTotal; no
     * conversion is ever applied to them, and the unit field is only a label.
     */
    private double cpuTime;
    private double applicationWaitTime;
    private double clusterWaitTime;
    private double ioWaitTime;
    private double concurrencyWaitTime;
    private double configurationWaitTime;
    private double administrativeWaitTime;
    private double commitWaitTime;
    private double networkWaitTime;
    private double schedulerWaitTime;
    private double otherWaitTime;
    private double systemWaitTime;
    /**
     * Read through getBiggestTotal, which returns elapsedTime or 1 when this is zero; the
     * seven-argument constructor stores its argument here without that fallback.
     */
    private double biggestTotal;
    
    /**
     * Ranks instances in compareTo for every unit except UNIT_PERCENT, and is the first fallback
     * for biggestTotal.
     */
    private double elapsedTime;
    
    
    //Sampled row refer to min/max sample time
    private java.sql.Timestamp cpuMaxTime;
    private java.sql.Timestamp applicationMaxTime;
    private java.sql.Timestamp clusterMaxTime;
    private java.sql.Timestamp ioMaxTime;
    private java.sql.Timestamp concurrencyMaxTime;
    private java.sql.Timestamp configurationMaxTime;
    private java.sql.Timestamp administrativeMaxTime;
    private java.sql.Timestamp commitMaxTime;
    private java.sql.Timestamp networkMaxTime;
    private java.sql.Timestamp schedulerMaxTime;
    private java.sql.Timestamp otherMaxTime;
    private java.sql.Timestamp systemMaxTime;
    
    /**
     * Earliest sample timestamp per category, seeded by the first call and lowered only by
     * strictly earlier ones.
     */
    private java.sql.Timestamp cpuMinTime;
    private java.sql.Timestamp applicationMinTime;
    private java.sql.Timestamp clusterMinTime;
    private java.sql.Timestamp ioMinTime;
    private java.sql.Timestamp concurrencyMinTime;
    private java.sql.Timestamp configurationMinTime;
    private java.sql.Timestamp administrativeMinTime;
    private java.sql.Timestamp commitMinTime;
    private java.sql.Timestamp networkMinTime;
    private java.sql.Timestamp schedulerMinTime;
    private java.sql.Timestamp otherMinTime;
    private java.sql.Timestamp systemMinTime;
    
    /**
     * Number of calls to each category's ...AndSampleTime setter; the plain setters such as
     * setCpuTime do not change these counts.
     */
    private int cpuSampledRows;
    private int applicationSampledRowsl;
    private int clusterSampledRows;
    private int ioSampledRows;
    private int concurrencySampledRows;
    private int configurationSampledRows;
    private int administrativeSampledRows;
    private int commitSampledRows;
    private int networkSampledRows;
    private int schedulerSampledRows;
    private int otherSampledRows; 
    private int systemSampledRows;

    /**
     * Only UNIT_PERCENT changes behaviour, by switching compareTo from elapsed time to getTotal.
     */
    public static final String UNIT_SEC = "Sec";
    public static final String UNIT_MS = "Ms";
    public static final String UNIT_PERCENT = "%";

    /**
     * Must stay non-null, because compareTo switches on it and a switch on a null String throws
     * NullPointerException.
     */
    private String unit = UNIT_SEC;
    
    public SqlRespTime() {
        
    }
    
    /**
     * Sets only CPU, application, cluster, I/O and concurrency waits plus elapsed and biggest
     * totals; the other seven waits stay 0.0 and no sample window or count is recorded.
     */
    public SqlRespTime(int cpuTime, int applicationWaitTime, int clusterWaitTime, int ioWaitTime,
            int concurrencyWaitTime, int elapsedTime, int biggestTotal) {
        
        this.cpuTime                = cpuTime;
        this.applicationWaitTime    = applicationWaitTime;
        this.clusterWaitTime        = clusterWaitTime;
        this.ioWaitTime             = ioWaitTime;
        this.concurrencyWaitTime    = concurrencyWaitTime;
        this.biggestTotal           = biggestTotal;
        this.elapsedTime            = elapsedTime;
        
    }
    
    /**
     * Overwrites cpuTime rather than adding to it, then widens the min/max window and counts the
     * call. Example: times of 2000, 1500 and 3000 ms leave min 1500, max 3000 and a count of 3,
     * and cpuTime holds the last value given.
     */
    public void setCpuTimeAndSampleTime(int cpuTime, java.sql.Timestamp time) {
        this.setCpuTime(cpuTime);
        
        // time must be non-null once a bound exists, since getTime is called on it; timestamps are
        // compared in milliseconds, and an equal timestamp does not replace the stored one.
        if ( cpuMinTime == null ) {
            cpuMinTime = time;
        } else if ( cpuMinTime.getTime() > time.getTime() ) {
            cpuMinTime = time;
        }
        
        if ( cpuMaxTime == null ) {
            cpuMaxTime = time;
        } else if ( cpuMaxTime.getTime() < time.getTime() ) {
            cpuMaxTime = time;
        }
        // Counts every call, even when neither bound moves.
        cpuSampledRows++;
    }
    
    /**
     * Same steps as the CPU version, applied to the other-wait value, its window and its counter.
     */
    public void setOtherWaitTimeAndSampleTime(int value, java.sql.Timestamp time) {
        this.setOtherWaitTime(value);
        
        if ( otherMinTime == null ) {
            otherMinTime = time;
        } else if ( otherMinTime.getTime() > time.getTime() ) {
            otherMinTime = time;
        }
        
        if ( otherMaxTime == null ) {
            otherMaxTime = time;
        } else if ( otherMaxTime.getTime() < time.getTime() ) {
            otherMaxTime = time;
        }
        otherSampledRows++;
    }
    
    /**
     * Same overwrite, window and count steps for the application-wait category.
     */
    public void setApplicationWaitTimeAndSampleTime(int value, java.sql.Timestamp time) {
        
        this.setApplicationWaitTime(value);
        
        if ( applicationMinTime == null ) {
            applicationMinTime = time;
        } else if ( applicationMinTime.getTime() > time.getTime() ) {
            applicationMinTime = time;
        }
        
        if ( applicationMaxTime == null ) {
            applicationMaxTime = time;
        } else if ( applicationMaxTime.getTime() < time.getTime() ) {
            applicationMaxTime = time;
        }
        // This category's counter is applicationSampledRowsl, read back through
        // getApplicationSampledRowsl.
        applicationSampledRowsl++;
    }
    
    /**
     * Same overwrite, window and count steps for the configuration-wait category.
     */
    public void setConfigurationWaitTimeAndSampleTime(int value, java.sql.Timestamp time) {
        
        this.setConfigurationWaitTime(value);
        
        if ( configurationMinTime == null ) {
            configurationMinTime = time;
        } else if ( configurationMinTime.getTime() > time.getTime() ) {
            configurationMinTime = time;
        }
        
        if ( configurationMaxTime == null ) {
            configurationMaxTime = time;
        } else if ( configurationMaxTime.getTime() < time.getTime() ) {
            configurationMaxTime = time;
        }
        configurationSampledRows++;
    }
    
    /**
     * Same overwrite, window and count steps for the administrative-wait category.
     */
    public void setAdministrativeWaitTimeAndSampleTime(int value, java.sql.Timestamp time) {
        
        this.setAdministrativeWaitTime(value);
        
        if ( administrativeMinTime == null ) {
            administrativeMinTime = time;
        } else if ( administrativeMinTime.getTime() > time.getTime() ) {
            administrativeMinTime = time;
        }
        
        if ( administrativeMaxTime == null ) {
            administrativeMaxTime = time;
        } else if ( administrativeMaxTime.getTime() < time.getTime() ) {
            administrativeMaxTime = time;
        }
        administrativeSampledRows++;
    }
    
    
    /**
     * Same overwrite, window and count steps for the concurrency-wait category.
     */
    public void setConcurrencyWaitTimeAndSampleTime(int value, java.sql.Timestamp time) {
            
        this.setConcurrencyWaitTime(value);
        
        if ( concurrencyMinTime == null ) {
            concurrencyMinTime = time;
        } else if ( concurrencyMinTime.getTime() > time.getTime() ) {
            concurrencyMinTime = time;
        }
        
        if ( concurrencyMaxTime == null ) {
            concurrencyMaxTime = time;
        } else if ( concurrencyMaxTime.getTime() < time.getTime() ) {
            concurrencyMaxTime = time;
        }
        concurrencySampledRows++;
    }
    
    
    /**
     * Same overwrite, window and count steps for the commit-wait category.
     */
    public void setCommitWaitTimeAndSampleTime(int value, java.sql.Timestamp time) {
        this.setCommitWaitTime(value);
        
        if ( commitMinTime == null ) {
            commitMinTime = time;
        } else if ( commitMinTime.getTime() > time.getTime() ) {
            commitMinTime = time;
        }
        
        if ( commitMaxTime == null ) {
            commitMaxTime = time;
        } else if ( commitMaxTime.getTime() < time.getTime() ) {
            commitMaxTime = time;
        }
        commitSampledRows++;
    }
    
    
    /**
     * Same overwrite, window and count steps for the network-wait category.
     */
    public void setNetworkWaitTimeAndSampleTime(int value, java.sql.Timestamp time) {
        
        this.setNetworkWaitTime(value);
        
        if ( networkMinTime == null ) {
            networkMinTime = time;
        } else if ( networkMinTime.getTime() > time.getTime() ) {
            networkMinTime = time;
        }
        
        if ( networkMaxTime == null ) {
            networkMaxTime = time;
        } else if ( networkMaxTime.getTime() < time.getTime() ) {
            networkMaxTime = time;
        }
        networkSampledRows++;
    }
    
    
    /**
     * Same overwrite, window and count steps for the I/O-wait category.
     */
    public void setIoWaitTimeAndSampleTime(int value, java.sql.Timestamp time) {
        
        this.setIoWaitTime(value);
        
        if ( ioMinTime == null ) {
            ioMinTime = time;
        } else if ( ioMinTime.getTime() > time.getTime() ) {
            ioMinTime = time;
        }
        
        if ( ioMaxTime == null ) {
            ioMaxTime = time;
        } else if ( ioMaxTime.getTime() < time.getTime() ) {
            ioMaxTime = time;
        }
        ioSampledRows++;
    }
    
    
    /**
     * Same overwrite, window and count steps for the system-wait category.
     */
    public void setSystemWaitTimeAndSampleTime(int value, java.sql.Timestamp time) {
        this.setSystemWaitTime(value);
        
        if ( systemMinTime == null ) {
            systemMinTime = time;
        } else if ( systemMinTime.getTime() > time.getTime() ) {
            systemMinTime = time;
        }
        
        if ( systemMaxTime == null ) {
            systemMaxTime = time;
        } else if ( systemMaxTime.getTime() < time.getTime() ) {
            systemMaxTime = time;
        }
        systemSampledRows++;
    }
    
    
    /**
     * Same overwrite, window and count steps for the scheduler-wait category.
     */
    public void setSchedulerWaitTimeAndSampleTime(int value, java.sql.Timestamp time) {
        
        this.setSchedulerWaitTime(value);
        
        
        if ( schedulerMinTime == null ) {
            schedulerMinTime = time;
        } else if ( schedulerMinTime.getTime() > time.getTime() ) {
            schedulerMinTime = time;
        }
        
        if ( schedulerMaxTime == null ) {
            schedulerMaxTime = time;
        } else if ( schedulerMaxTime.getTime() < time.getTime() ) {
            schedulerMaxTime = time;
        }
        schedulerSampledRows++;
    }
    
    
    /**
     * Same overwrite, window and count steps for the cluster-wait category.
     */
    public void setClusterWaitTimeAndSampleTime(int value, java.sql.Timestamp time) {
        
        this.setClusterWaitTime(value);
        
        
        if ( clusterMinTime == null ) {
            clusterMinTime = time;
        } else if ( clusterMinTime.getTime() > time.getTime() ) {
            clusterMinTime = time;
        }
        
        if ( clusterMaxTime == null ) {
            clusterMaxTime = time;
        } else if ( clusterMaxTime.getTime() < time.getTime() ) {
            clusterMaxTime = time;
        }
        clusterSampledRows++;
    }
    
    /**
     * Each min/max getter returns null and each row counter returns 0 until its category's
     * ...AndSampleTime setter has run at least once.
     */
    public java.sql.Timestamp getAdministrativeMaxTime() {
        return administrativeMaxTime;
    }

    public java.sql.Timestamp getAdministrativeMinTime() {
        return administrativeMinTime;
    }

    public int getAdministrativeSampledRows() {
        return administrativeSampledRows;
    }

    public java.sql.Timestamp getApplicationMaxTime() {
        return applicationMaxTime;
    }

    public java.sql.Timestamp getApplicationMinTime() {
        return applicationMinTime;
    }

    public int getApplicationSampledRowsl() {
        return applicationSampledRowsl;
    }

    public java.sql.Timestamp getClusterMaxTime() {
        return clusterMaxTime;
    }

    public java.sql.Timestamp getClusterMinTime() {
        return clusterMinTime;
    }

    public int getClusterSampledRows() {
        return clusterSampledRows;
    }

    public java.sql.Timestamp getCommitMaxTime() {
        return commitMaxTime;
    }

    public java.sql.Timestamp getCommitMinTime() {
        return commitMinTime;
    }

    public int getCommitSampledRows() {
        return commitSampledRows;
    }

    public java.sql.Timestamp getConcurrencyMaxTime() {
        return concurrencyMaxTime;
    }

    public java.sql.Timestamp getConcurrencyMinTime() {
        return concurrencyMinTime;
    }

    public int getConcurrencySampledRows() {
        return concurrencySampledRows;
    }

    public java.sql.Timestamp getConfigurationMaxTime() {
        return configurationMaxTime;
    }

    public java.sql.Timestamp getConfigurationMinTime() {
        return configurationMinTime;
    }

    public int getConfigurationSampledRows() {
        return configurationSampledRows;
    }

    public java.sql.Timestamp getCpuMaxTime() {
        return cpuMaxTime;
    }

    public java.sql.Timestamp getCpuMinTime() {
        return cpuMinTime;
    }

    public int getCpuSampledRows() {
        return cpuSampledRows;
    }

    public java.sql.Timestamp getIoMaxTime() {
        return ioMaxTime;
    }

    public java.sql.Timestamp getIoMinTime() {
        return ioMinTime;
    }

    public int getIoSampledRows() {
        return ioSampledRows;
    }

    public java.sql.Timestamp getNetworkMaxTime() {
        return networkMaxTime;
    }

    public java.sql.Timestamp getNetworkMinTime() {
        return networkMinTime;
    }

    public int getNetworkSampledRows() {
        return networkSampledRows;
    }

    public java.sql.Timestamp getOtherMaxTime() {
        return otherMaxTime;
    }

    public java.sql.Timestamp getOtherMinTime() {
        return otherMinTime;
    }

    public int getOtherSampledRows() {
        return otherSampledRows;
    }

    public java.sql.Timestamp getSchedulerMaxTime() {
        return schedulerMaxTime;
    }

    public java.sql.Timestamp getSchedulerMinTime() {
        return schedulerMinTime;
    }

    public int getSchedulerSampledRows() {
        return schedulerSampledRows;
    }

    public java.sql.Timestamp getSystemMaxTime() {
        return systemMaxTime;
    }

    public java.sql.Timestamp getSystemMinTime() {
        return systemMinTime;
    }

    public int getSystemSampledRows() {
        return systemSampledRows;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * Relabels only; stored values are not rescaled. Choosing UNIT_PERCENT makes compareTo rank by
     * getTotal.
     */
    public void setUnit(String unit) {
        this.unit = unit;
    }

    public double getOtherWaitTime() {
        return otherWaitTime;
    }

    public double getSystemWaitTime() {
        return systemWaitTime;
    }

    public void setOtherWaitTime(double otherWaitTime) {
        this.otherWaitTime = otherWaitTime;
    }

    public void setSystemWaitTime(double systemWaitTime) {
        this.systemWaitTime = systemWaitTime;
    }

    /**
     * A biggestTotal already stored by setBiggestTotal's fallback does not follow later changes
     * made here.
     */
    public void setElapsedTime(double elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public double getElapsedTime() {
        return elapsedTime;
    }

    
    public void setAdministrativeWaitTime(double administrativeWaitTime) {
        this.administrativeWaitTime = administrativeWaitTime;
    }

    public void setCommitWaitTime(double commitWaitTime) {
        this.commitWaitTime = commitWaitTime;
    }

    public void setConfigurationWaitTime(double configurationWaitTime) {
        this.configurationWaitTime = configurationWaitTime;
    }

    public void setNetworkWaitTime(double networkWaitTime) {
        this.networkWaitTime = networkWaitTime;
    }

    public void setSchedulerWaitTime(double schedulerWaitTime) {
        this.schedulerWaitTime = schedulerWaitTime;
    }

    public double getAdministrativeWaitTime() {
        return administrativeWaitTime;
    }

    public double getCommitWaitTime() {
        return commitWaitTime;
    }

    public double getConfigurationWaitTime() {
        return configurationWaitTime;
    }

    public double getNetworkWaitTime() {
        return networkWaitTime;
    }

    public double getSchedulerWaitTime() {
        return schedulerWaitTime;
    }

    

    public void setApplicationWaitTime(double applicationWaitTime) {
        this.applicationWaitTime = applicationWaitTime;
    }

    public void setClusterWaitTime(double clusterWaitTime) {
        this.clusterWaitTime = clusterWaitTime;
    }

    public void setConcurrencyWaitTime(double concurrencyWaitTime) {
        this.concurrencyWaitTime = concurrencyWaitTime;
    }

    /**
     * The plain setters leave the sample windows and counters untouched.
     */
    public void setCpuTime(double cpuTime) {
        this.cpuTime = cpuTime;
    }

    public void setIoWaitTime(double ioWaitTime) {
        this.ioWaitTime = ioWaitTime;
    }

    public double getApplicationWaitTime() {
        return applicationWaitTime;
    }

    public double getClusterWaitTime() {
        return clusterWaitTime;
    }

    public double getConcurrencyWaitTime() {
        return concurrencyWaitTime;
    }

    public double getCpuTime() {
        return cpuTime;
    }

    public double getIoWaitTime() {
        return ioWaitTime;
    }
    
    /**
     * Adds the twelve components and leaves out elapsedTime; for example, cpu 2.0 and I/O 3.5 with
     * the rest at 0 give 5.5.
     */
    public double getTotal() {
       return  applicationWaitTime + clusterWaitTime + concurrencyWaitTime + cpuTime + ioWaitTime +
               administrativeWaitTime + commitWaitTime + configurationWaitTime + networkWaitTime + schedulerWaitTime +                
               otherWaitTime + systemWaitTime;
    }
    
    /**
     * Example: biggest 0 and elapsed 250 return 250, both 0 return 1, and biggest 40 returns 40
     * whatever the elapsed time.
     */
    public double getBiggestTotal() {
        
        // falls back to the elapsed time, then to 1, so it is never zero
        if ( biggestTotal == 0 ) {
            if ( elapsedTime == 0 ) {
                return  1;
            } else {
                return elapsedTime;
            }
        } else {
            return biggestTotal;
        }
    }

    /**
     * Applies the same fallback as the getter but stores it at call time. So setBiggestTotal(0)
     * with elapsed 0 stores 1, and after setElapsedTime(5) getBiggestTotal still returns 1.
     */
    public void setBiggestTotal(double biggestTotal) {
        if ( biggestTotal == 0 ) {
            if ( getElapsedTime() == 0 ) {
                this.biggestTotal = 1;
            } else {
                this.biggestTotal = getElapsedTime();
            }
        } else {
            this.biggestTotal = biggestTotal;
        }
    }

    /**
     * Compares the other object's value against this one's, reversing natural order, so an
     * ascending sort puts the largest total or elapsed time first.
     */
    @Override
    public int compareTo(Object o) {
 
        switch ( getUnit() ) {
            
            // In percent mode, rows are ranked by the sum of all twelve components.
            case UNIT_PERCENT:
                Double trt1 = ((SqlRespTime)o).getTotal();
                Double trt2 = this.getTotal();
                return trt1.compareTo(trt2);
                
            // Any other unit string, including custom ones, ranks by elapsed time.
            default:
                Double et1 = ((SqlRespTime)o).getElapsedTime();
                Double et2 = this.getElapsedTime();
                return et1.compareTo(et2);
        }
        
    }

}
