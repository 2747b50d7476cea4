/*
 * Carries one wait event for a table cell: its name, wait class, three numeric parameters and a
 * text label for each parameter, all set independently through setters. toString returns only the
 * event name, so a cell renders the name while the rest stays available to other code.
 */
package com.syvafen.joracommon.swing.Table.Types;

public class EventId {
	private String eventName;			// Event name
	private String waitClass;			// Wait class
	private long P1;					// Parameter 1
	private long P2;					// Parameter 2
	private long P3;					// Parameter 3
	private String P1Text;				// Parameter 1 Text
	private String P2Text;				// Parameter 2 Text
	private String P3Text;				// Parameter 3 Text	
	
	public EventId () {
		
	}
	/**
	 * Leaves the wait class and parameter texts null and the numeric parameters at 0 until their
	 * setters run.
	 */
	public EventId(String eventName) {
		this.eventName = eventName;		
	}
	
	public String getP3Text() {
		return P3Text;
	}

	public String getP2Text() {
		return P2Text;
	}

	public String getP1Text() {
		return P1Text;
	}

	public void setP3Text(String P3Text) {
		this.P3Text = P3Text;
	}

	public void setP2Text(String P2Text) {
		this.P2Text = P2Text;
	}

	public void setP1Text(String P1Text) {
		this.P1Text = P1Text;
	}	
	
	public void setP1(long P1) {
		this.P1 = P1;
	}	

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}	

	public void setP2(long P2) {
		this.P2 = P2;
	}	
	
	public void setWaitClass(String waitClass) {
		this.waitClass = waitClass;
	}
	
	public String getWaitClass () {
		return this.waitClass;
	}

	public void setP3(long P3) {
		this.P3 = P3;
	}	
	
	public String getEventName () {
		return this.eventName;
	}
	
	public long getP1 () {
		return this.P1;
	}
	
	public long getP2 () {
		return this.P2;
	}
	
	public long getP3 () {
		return this.P3;
	}	
	
	/**
	 * Returns null when no name was set.
	 */
	@Override
	public String toString () {
		return this.getEventName();
	}
	
}
