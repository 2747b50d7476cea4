/*
 * Identifies which SQL plan to fetch: a SQL id with a child number, child address or plan hash
 * value, plus an instance id and flags for AWR or Statspack sources. accessMethod tells a reader
 * which of those identifiers to use, and it defaults to the plan hash.
 */
package com.syvafen.lighty.db.rows;

import oracle.sql.RAW;

public class SqlPlanKey {
    /**
     * Child address kept as an Oracle RAW; it goes with ACCESS_BY_CHILD_ADDRESS.
     */
    private RAW address;
    private String sqlId;
    private int childNumber;
    private long planHashValue;
    /**
     * The three ACCESS_BY constants are the intended values of accessMethod; setAccessMethod
     * stores any int without checking it against them.
     */
    public static final int ACCESS_BY_CHILD_NUMBER =0;
    public static final int ACCESS_BY_CHILD_ADDRESS =1;
    public static final int ACCESS_BY_PLAN_HASH =2;

    private int instId;
    /**
     * fromAWR and fromStatspack are independent flags: neither setter clears the other, so both
     * can be true at once.
     */
    private boolean fromAWR;
    private boolean fromStatspack;
    private int accessMethod= ACCESS_BY_PLAN_HASH;

    public void setInstId(int instId) {
        this.instId = instId;
    }

    public void setFromAWR(boolean fromAWR){this.fromAWR=fromAWR;}

    public boolean isFromAWR(){return fromAWR;}
    public int getInstId(){return instId;}

    public void setAccessMethod(int accessMethod){this.accessMethod=accessMethod;}

    public int getAccessMethod(){return accessMethod;}

    public boolean isFromStatspack() {
        return fromStatspack;
    }

    public void setFromStatspack(boolean fromStatspack) {
        this.fromStatspack = fromStatspack;
    }

    public void setAddress(RAW address) {
        this.address = address;
    }

    public void setChildNumber(int childNumber) {
        this.childNumber = childNumber;
    }

    public void setPlanHashValue(long planHashValue) {
        this.planHashValue = planHashValue;
    }

    public void setSqlId(String sqlId) {
        this.sqlId = sqlId;
    }

    public RAW getAddress() {
        return address;
    }

    public int getChildNumber() {
        return childNumber;
    }

    public long getPlanHashValue() {
        return planHashValue;
    }

    public String getSqlId() {
        return sqlId;
    }
}
