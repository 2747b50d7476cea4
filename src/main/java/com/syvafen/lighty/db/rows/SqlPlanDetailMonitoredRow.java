/*
 * Extends the plain plan-line row with runtime figures for one monitored run: actual rows,
 * executions, memory and temp use, I/O counts, and a last-change date paired with a sysDate.
 * Callers fill it through setters, then the grid reads each cell through getValueAt, whose column
 * layout differs from the parent's: an activity marker comes first and the operation moves to
 * column 1. The response-time, ASH history and I/O display objects are created with the row and
 * returned as they are, so a caller that edits them changes what the row shows.
 */
package com.syvafen.lighty.db.rows;

import com.syvafen.joracommon.swing.Table.Types.AshHistory;
import com.syvafen.joracommon.swing.Table.Types.DoubleWithUnit;
import com.syvafen.joracommon.swing.Table.Types.MonitoredIos;
import com.syvafen.joracommon.swing.Table.Types.PlanOperationRowDisplay;
import com.syvafen.joracommon.swing.Table.Types.SqlMonitoredPlanLineActive;
import com.syvafen.joracommon.swing.Table.Types.SqlRespTime;

import java.sql.Date;

public class SqlPlanDetailMonitoredRow extends SqlPlanDetailRow {
    /**
     * The constructor sets the percent unit only on this default instance; an object passed later
     * to setSqlRespTime keeps whatever unit it already has.
     */
    private SqlRespTime sqlRespTime=new SqlRespTime();
    private double actualRows;
    private double executions;
    private double memoryUsed;
    private double tempUsed;
    private double key;
    private String processName;
    private double physReadRequests;
    private double physReadBytes;
    private double physWriteRequests;
    private double physWriteBytes;
    /**
     * lastChange and sysDate are only compared with each other in column 0, so activity is judged
     * without reading the client clock.
     */
    private Date lastChange;
    private Date sysDate;
    private AshHistory ashHistory=new AshHistory();
    private MonitoredIos ios=new MonitoredIos();

    public SqlPlanDetailMonitoredRow() {
        this.sqlRespTime.setUnit("%");
    }

    public SqlRespTime getSqlRespTime() {
        return sqlRespTime;
    }

    public void setSqlRespTime(SqlRespTime sqlRespTime) {
        this.sqlRespTime = sqlRespTime;
    }


    public void setActualRows(double actualRows) {
        this.actualRows=actualRows;
    }
    public void setLastChange(Date lastChange){ this.lastChange=lastChange;}
    public Date getLastChange(){return lastChange;}
    public double getActualRows() {return actualRows;}
    public AshHistory getAshHistory() {
        return ashHistory;
    }
    public void setAshHistory(AshHistory ashHistory) {
        this.ashHistory = ashHistory;
    }
    public MonitoredIos  getIos() {
        return ios;
    }
    public void setIos(MonitoredIos  ios) {
        this.ios = ios;
    }
    public void setExecutions(double executions){this.executions=executions;}
    public double getExecutions() {return executions;}
    public void setSysDate(Date sysDate){this.sysDate=sysDate;}
    public Date getSysDate(){return sysDate;}
    public void setMemoryUsed(double memoryUsed){this.memoryUsed=memoryUsed;}
    public double getMemoryUsed() {return memoryUsed;}
    public void setTempUsed(double tempUsed){this.tempUsed=tempUsed;}
    public double getTempUsed() {return tempUsed;}

    public double getKey() {
        return key;
    }

    public void setKey(double key) {
        this.key = key;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }
    public void setPhysReadBytes(double physReadBytes){this.physReadBytes=physReadBytes;}
    public void setPhysReadRequests(double physReadRequests){this.physReadRequests=physReadRequests;}
    public void setPhysWriteBytes(double physWriteBytes){this.physWriteBytes=physWriteBytes;}
    public void setPhysWriteRequests(double physWriteRequests){this.physWriteRequests=physWriteRequests;}

    public double getPhysReadBytes() {
        return physReadBytes;
    }

    public double getPhysReadRequests() {
        return physReadRequests;
    }

    public double getPhysWriteBytes() {
        return physWriteBytes;
    }

    public double getPhysWriteRequests() {
        return physWriteRequests;
    }

    @Override
    public Object getValueAt(int columnIndex) {
        // These indexes must match this table's column order; the parent numbers its columns
        // differently, so the same index returns different data in each class.
        switch(columnIndex) {
            case 0: {
                // A new marker is built on every call. It stays inactive, with no last-change
                // time, when either date is null or the gap is 10000 ms or more; for example,
                // sysDate 12:00:09 and lastChange 12:00:00 give 9000 ms, so the line is active.
                SqlMonitoredPlanLineActive lineActive=new SqlMonitoredPlanLineActive();
                // a plan line counts as active if it changed within the last 10 seconds
                if(getLastChange()!=null&&getSysDate()!=null&&(getSysDate().getTime()-getLastChange().getTime())<10000) {
                    lineActive.setLastChange(getLastChange());
                    lineActive.setActive(true);
                }
                return lineActive;
            }
            case 1: {
                // Puts the operation text, access and filter predicates, options and projection
                // into one cell object, built the same way as the parent's column 0.
                PlanOperationRowDisplay operationRowDisplay=new PlanOperationRowDisplay();
                operationRowDisplay.setOperation(this.getOperation());
                operationRowDisplay.setAccess(this.getAccessPredicates());
                operationRowDisplay.setFilter(this.getFilterPredicates());
                operationRowDisplay.setOptions(this.getOptions());
                operationRowDisplay.setProjection(this.getProjection());
                return operationRowDisplay;
            }
            case 2:
                return getAshObjectRowDisplay();

            // Columns 3 to 6 return null, which shows as a blank cell, when the count is zero or
            // negative, so a line that has not run shows no 0.
            case 3:
                if (this.getCardinality() > 0)
                    return new DoubleWithUnit(this.getCardinality(), "", 0);
                else
                    return null;
            case 4:
                if (this.getCost() > 0)
                    return new DoubleWithUnit(this.getCost(), "", 0);
                else
                    return null;
            case 5: {
                if (getExecutions() > 0)
                    return new DoubleWithUnit(this.getExecutions(), "", 0);
                else
                    return null;
            }
            case 6:
                if(getActualRows()>0)
                    return new DoubleWithUnit(this.getActualRows(), "", 0);
                else
                    return null;
            case 7:
                return getAshHistory();
            case 8:
                return getSqlRespTime();
            case 9:
                // Memory and temp values are divided by 1024 twice and labelled Mb: 5242880
                // becomes 5 Mb. Zero or negative values give a blank cell.
                if(getMemoryUsed()>0)
                    return  new DoubleWithUnit(this.getMemoryUsed()/1024/1024, " Mb", 0);
                else
                    return null;
            case 10:
                if(getTempUsed()>0)
                    return  new DoubleWithUnit(this.getTempUsed()/1024/1024, " Mb", 0);
                else
                    return null;
            case 11:
                return getIos();

            // The plan line id is the last column; any index outside 0 to 12 falls through to
            // null.
            case 12:
                return getId();
        }
        return null;
    }
}
