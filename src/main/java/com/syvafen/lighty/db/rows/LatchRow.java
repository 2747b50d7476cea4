/*
 * Holds cumulative counters for one latch, identified by id and name, and for each counter the
 * difference from the value set before it. Every total setter computes that difference first and
 * then stores the new total. Calling each setter once per sampling round therefore yields
 * per-interval figures in the matching last-value getter.
 */
package com.syvafen.lighty.db.rows;

public class LatchRow
{
  private int latchId = 0;
  private String latchName;
  private long getsTotal = 0;
  private long missesTotal = 0;
  private long sleepsTotal = 0;
  private long immediateGetsTotal = 0;
  private long immediateMissesTotal = 0;
  private long spinGetsTotal = 0;
  private long waitTimeTotal = 0;
   
  /**
   * All last values start at 0 and stay there until the matching total setter runs; the first call
   * yields the whole total, because the previous totals also start at 0.
   */
  private long getsLastValue = 0;
  private long missesLastValue = 0;
  private long sleepsLastValue = 0;
  private long immediateGetsLastValue = 0;
  private long immediateMissesLastValue = 0;
  private long spinGetsLastValue = 0;
  private long waitTimeLastValue = 0;
  
  public String getLatchName()
  {
	  return latchName;	 
  }
  
  public void setLatchId(int latchId)
  {
	  this.latchId = latchId;
  }
  
  public void setLatchName(String latchName)
  {
	  this.latchName = latchName;
  }
  
  public long getGetsLastValue()
  {
	  return getsLastValue;
  }
  
  public long getGetsTotal()
  {
	  return getsTotal;
  }
  
  public long getImmediateGetsTotal()
  {
	  return immediateGetsTotal;
  }
  
  public long getImmediateMissesTotal()
  {
	  return immediateMissesTotal;
  }
  
  public int getLatchId()
  {
	  return latchId;
  }
  
  public long getMissesTotal()
  {
	  return missesTotal;
  }
  
  public long getSleepsTotal()
  {
	  return sleepsTotal;
  }
  
  public long getSpinGetsTotal()
  {
	  return spinGetsTotal;
  }
  
  public long getWaitTimeTotal()
  {
	  return waitTimeTotal;
  }
  
  public long getMissesLastValue()
  {
	  return missesLastValue;
  }
  
  public long getSleepsLastValue()
  {
	  return sleepsLastValue;
  }
  
  public long getImmediateGetsLastValue()
  {
	  return immediateGetsLastValue;
  }
  
  public long getImmediateMissesLastValue()
  {
	  return immediateMissesLastValue;
  }
  
  public long getSpinGetsLastValue()
  {
	  return spinGetsLastValue;
  }
  
  public long getWaitTimeLastValue()
    {
	  return waitTimeLastValue;
  }
  
  public void setGetsTotal(long getsTotal)
  {
	  // For example, totals of 1000 and then 1250 give a last value of 250; setting the same total
	  // twice gives 0, and a total lower than the one before gives a negative value.
	  this.getsLastValue = getsTotal - this.getGetsTotal();
	  this.getsTotal = getsTotal;
  }
  
  public void setMissesTotal(long missesTotal)
  {
	  this.missesLastValue = missesTotal - this.getMissesTotal();
	  this.missesTotal = missesTotal;
  }
  
  public void setSleepsTotal(long sleepsTotal)
  {
	  this.sleepsLastValue  = sleepsTotal - this.getSleepsTotal();
	  this.sleepsTotal = sleepsTotal;
  }
  
  public void setImmediateGetsTotal(long immediateGetsTotal)
  {
	  this.immediateGetsLastValue = immediateGetsTotal - this.getImmediateGetsTotal();
	  this.immediateGetsTotal = immediateGetsTotal;
  }
  
  public void setImmediateMissesTotal(long immediateMissesTotal)
  {
	  this.immediateMissesLastValue = immediateMissesTotal - this.getImmediateMissesTotal();
	  this.immediateMissesTotal = immediateMissesTotal;
  }
  
  public void setSpinGetsTotal(long spinGetsTotal)
  {
	  this.spinGetsLastValue = spinGetsTotal - this.getSpinGetsTotal();
	  this.spinGetsTotal = spinGetsTotal;
  }
  
  /**
   * The setters share this read-before-write order; if the two lines were swapped, every last
   * value would be 0.
   */
  public void setWaitTimeTotal(long waitTimeTotal)
  {
	  this.waitTimeLastValue = waitTimeTotal - this.getWaitTimeTotal();
	  this.waitTimeTotal = waitTimeTotal;
  }
}
