/*
 * Pairs a numeric service hash with its service name. Both are set by the only constructor, may be
 * changed through the setters, and are read back by ServiceList.getServiceName.
 */
package com.syvafen.lighty.db.rows;

public class ServiceRow {

    private long serviceHash;
    private String serviceName;

    public ServiceRow(long serviceHash, String serviceName) {
        this.serviceHash = serviceHash;
        this.serviceName = serviceName;
    }

    public void setServiceHash(long serviceHash) {
        this.serviceHash = serviceHash;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public long getServiceHash() {
        return serviceHash;
    }

    public String getServiceName() {
        return serviceName;
    }
}
