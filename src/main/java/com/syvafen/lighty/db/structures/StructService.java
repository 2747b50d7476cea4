/*
 * Value holder for one service's figures over a time window: start time, interval length, service
 * name, and elapsed time, CPU time and call rate per call. All fields are set once in the
 * constructor and only read afterwards.
 */
package com.syvafen.lighty.db.structures;

import java.util.Date;

public class StructService {

    private Date beginTime;
    private int interval;
    private String serviceName;
    private float elapsedPerCall;
    private float cpuPerCall;
    private float callsPerSec;



    public StructService(Date beginTime, int interval, String serviceName, float elapsedPerCall, float cpuPerCall, float callsPerSec) {
        this.beginTime = beginTime;
        this.interval = interval;
        this.serviceName = serviceName;
        this.elapsedPerCall = elapsedPerCall;
        this.cpuPerCall = cpuPerCall;
        this.callsPerSec = callsPerSec;
    }

    public int getInterval() {
        return interval;
    }

    public Date getBeginTime() {
        return beginTime;
    }

    public String getServiceName() {
        return serviceName;
    }

    public float getElapsedPerCall() {
        return elapsedPerCall;
    }

    public float getCpuPerCall() {
        return cpuPerCall;
    }

    public float getCallsPerSec() {
        return callsPerSec;
    }
}
