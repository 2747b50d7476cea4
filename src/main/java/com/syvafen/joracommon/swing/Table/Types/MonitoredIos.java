/*
 * Holds I/O counts and sizes for a monitored statement and sorts by total size. getTotal adds
 * readSize and writeSize, leaving the read and write counts out of the ordering.
 */
package com.syvafen.joracommon.swing.Table.Types;

public class MonitoredIos implements Comparable  {
	private double reads;		// Reads
	private double writes;		// Writes
	private double readSize;	// Read size
	private double writeSize;	// Write size
	/**
	 * Stored and returned only through its setter and getter; neither getTotal nor compareTo reads
	 * it.
	 */
	private double biggestTotal;
	
	public MonitoredIos () {
		
	}
	
	public MonitoredIos (double reads , double writes , double readSize , double writeSize) {
		this.reads 		= reads;
		this.writes 	= writes;
		this.readSize 	= readSize;
		this.writeSize 	= writeSize;
	}
	
	public void setReadSize (double readSize) {
		this.readSize = readSize;
	}
	
	public void setReads (double reads) {
		this.reads = reads;
	}
	
	public void setWriteSize (double writeSize) {
		this.writeSize = writeSize;
	}
	
	public void setWrites (double writes) {
		this.writes = writes;
	}
	
	public double getReadSize () {
		return this.readSize;
	}
	
	public double getReads () {
		return this.reads;
	}
	
	public double getWriteSize () {
		return this.writeSize;
	}
	
	public double getWrites () {
		return this.writes;
	}	
	
	public double getTotal () {
		return (this.readSize+this.writeSize);
	}	
	
	public void setBiggestTotal (double biggestTotal) {
		this.biggestTotal =  biggestTotal;
	}	
	
	public double getBiggestTotal () {
		return this.biggestTotal;
	}	

	
	/**
	 * Ascending by getTotal: readSize 10 plus writeSize 5 gives 15, which compared with a total of
	 * 20 returns a negative number and sorts first.
	 */
	@Override
	public int compareTo(Object o) {
		Double total1 = ((MonitoredIos)o).getTotal();
		Double total2 = this.getTotal();
		return total2.compareTo(total1);
	}	
}
