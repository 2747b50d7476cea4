/*
 * Holder pairing a sample time, stored as a long, with a float count; the no-arg constructor
 * leaves both at zero for the setters to fill.
 */
package com.syvafen.lighty.db.rows;

public class AshHistoricalRow {
	private long sample_time;
	private float count;

	public AshHistoricalRow(){

	}
	public AshHistoricalRow(long sample_time,float count){
		this.sample_time=sample_time;
		this.count=count;
	}

	public float getCount() {
		return count;
	}
	public long getSample_time() {
		return sample_time;
	}
	public void setCount(float count) {
		this.count = count;
	}
	public void setSample_time(long sample_time) {
		this.sample_time = sample_time;
	}

}
