/*
 * Holds figures for one monitored SQL execution: its SQL id and session info, wait times split
 * into application, concurrency, cluster and user I/O, CPU and elapsed time, the pxMaxDop value
 * and a duration. No field is computed from another, so the wait times add up to the elapsed time
 * only if the caller fills them that way. Every setter stores its argument as given, with no
 * check.
 */
package com.syvafen.lighty.db.rows;

import com.syvafen.joracommon.swing.Table.Types.SessionInfoRow;
import com.syvafen.joracommon.swing.Table.Types.SqlId;

import java.sql.Date;

public class MonitoredSqlRow
{
    /**
     * Starts null, as sessionInfoRow does, and getters return null until the matching setters run.
     */
    private SqlId sqlId;
    private Date sqlExecStart;
    /**
     * The time figures are int fields, so values must stay within int range; only duration is a
     * long.
     */
    private int applicationWaitTime;
    private int concurrencyWaitTime;
    private int clusterWaitTime;
    private int userIoWaitTime;
    private int cpuTime;
    private int elapsedTime;
    private SessionInfoRow sessionInfoRow;
    private int pxMaxDop;
    private long duration;

    /**
     * Duration is stored on its own and is not derived from the start date or the elapsed time.
     */
    public void setDuration(long duration)
    {
        this.duration = duration;
    }

    public long getDuration()
    {
        return duration;
    }

    public void setApplicationWaitTime(int applicationWaitTime)
    {
        this.applicationWaitTime = applicationWaitTime;
    }

    public void setClusterWaitTime(int clusterWaitTime)
    {
        this.clusterWaitTime = clusterWaitTime;
    }

    public void setConcurrencyWaitTime(int concurrencyWaitTime)
    {
        this.concurrencyWaitTime = concurrencyWaitTime;
    }

    public void setCpuTime(int cpuTime)
    {
        this.cpuTime = cpuTime;
    }

    public void setElapsedTime(int elapsedTime)
    {
        this.elapsedTime = elapsedTime;
    }

    public void setSessionInfoRow(SessionInfoRow sessionInfoRow)
    {
        this.sessionInfoRow = sessionInfoRow;
    }

    @Deprecated
    public void setSqlExecStart(Date sqlExecStart)
    {
        this.sqlExecStart = sqlExecStart;
    }

    public void setSqlId(SqlId sqlId)
    {
        this.sqlId = sqlId;
    }

    public void setUserIoWaitTime(int userIoWaitTime)
    {
        this.userIoWaitTime = userIoWaitTime;
    }

    public int getApplicationWaitTime()
    {
        return applicationWaitTime;
    }

    public int getClusterWaitTime()
    {
        return clusterWaitTime;
    }

    public int getConcurrencyWaitTime()
    {
        return concurrencyWaitTime;
    }

    public int getCpuTime()
    {
        return cpuTime;
    }

    public int getElapsedTime()
    {
        return elapsedTime;
    }

    public SessionInfoRow getSessionInfoRow()
    {
        return sessionInfoRow;
    }

    @Deprecated
    public Date getSqlExecStart()
    {
        return sqlExecStart;
    }

    public SqlId getSqlId()
    {
        return sqlId;
    }

    public int getUserIoWaitTime()
    {
        return userIoWaitTime;
    }

    public void setPxMaxDop(int pxMaxDop)
    {
        this.pxMaxDop = pxMaxDop;
    }

    public int getPxMaxDop()
    {
        return pxMaxDop;
    }
}
