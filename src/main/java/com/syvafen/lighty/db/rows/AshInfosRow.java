package com.syvafen.lighty.db.rows;

import java.sql.Date;

/**
 * AshInfosRow
 *
 * Per-instance ASH information: count, oldest time and bytes
 * 
 */
public class AshInfosRow {
	/**
	 * The no-arg constructor leaves instId, count and bytes at 0 and minTime null.
	 */
	private int instId;
	private double count;
	/**
	 * The oldest sample time. It is a java.sql.Date here, where the other rows use Timestamp.
	 */
	private Date minTime;
	/**
	 * Held as a double, like count, so large totals do not overflow an int.
	 */
	private double bytes;


	/**
	 * Constructor
	 */
	public AshInfosRow(){

	}
	/**
	 * Constructor with arguments
	 */
	public AshInfosRow(int instId,double count, Date minTime,double bytes ){
		this.instId=instId;
		this.count=count;
		this.minTime=minTime;
		this.bytes=bytes;
	}
	/**
	 * @return the bytes
	 */
	public double getBytes() {
		return bytes;
	}
	/**
	 * @return the count
	 */
	public double getCount() {
		return count;
	}
	/**
	 * @return the instId
	 */
	public int getInstId() {
		return instId;
	}

	/**
	 * @return the minTime
	 */
	public Date getMinTime() {
		return minTime;
	}

	/**
	 * @param bytes the bytes to set
	 */
	public void setBytes(double bytes) {
		this.bytes = bytes;
	}
	/**
	 * @param count the count to set
	 */
	public void setCount(double count) {
		this.count = count;
	}
	/**
	 * @param instId the instId to set
	 */
	public void setInstId(int instId) {
		this.instId = instId;
	}

	/**
	 * @param minTime the minTime to set
	 */
	public void setMinTime(Date minTime) {
		this.minTime = minTime;
	}

}
