/*
 * Pairs a metric's end time with a sysDate and turns the gap between them into an age in
 * milliseconds, bounded to one minute.
 */
package com.syvafen.lighty.db.rows;

import java.sql.Date;

public class TimeMetricRow {
    private Date endTime;
    private Date sysDate;

    public TimeMetricRow(){}
    public TimeMetricRow(Date endTime,Date sysDate){
        this.endTime=endTime;
        this.sysDate=sysDate;
    }

    public Date endTime() {
        return endTime;
    }

    public Date getSysDate() {
        return sysDate;
    }

    public void setBeginTime(Date beginTime){this.endTime=beginTime;}

    public void setSysDate(Date sysDate) {
        this.sysDate = sysDate;
    }

    // elapsed time since endTime, clamped to [0, 60000] ms
    public long getDifference() {
        // If either date is null the result is 0. For example, endTime 12:00:00 and sysDate
        // 12:01:30 give 90000 ms, which is capped to 60000; a sysDate before endTime gives 0,
        // never a negative age.
        if(endTime()==null)
            return 0;
        if(getSysDate()==null)
            return 0;
        long value= getSysDate().getTime()-endTime().getTime();
        if(value<0)
            return 0;
        if(value>60000)
            return 60000;
        return value;
    }

}
