/*
 * Histogram bucket holding a wait time in milliseconds and a cumulative wait count together with
 * its last change.
 */
package com.syvafen.lighty.db.rows;

public class EventHistogramRow
{
	private long wait_time_milli = 0;
	private long wait_count_total = 0;
	private long wait_count_last_value = 0;

	public void setWait_count_total(long wait_count_total)
	{
		// The delta uses the old total, so the order matters: setting 100 and then 130 gives 30,
		// and the first call gives the whole total.
		this.wait_count_last_value = wait_count_total - this.getWait_count_total();
		this.wait_count_total = wait_count_total;
	}
	
	public long getWait_count_total()
	{
		return wait_count_total;
	}
	
	public void setWait_time_milli(long wait_time_milli)
	{
		this.wait_time_milli = wait_time_milli;
	}
	
	public long getWait_time_milli()
	{
		return wait_time_milli;
	}
	
	public long getWait_count_last_value()
	{
		return wait_count_last_value;
	}
}
