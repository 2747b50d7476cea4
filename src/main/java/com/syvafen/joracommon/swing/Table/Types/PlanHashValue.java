/*
 * Represents an execution plan hash value shown in a table, with optional memory sizes, load times
 * and flags marking whether it came from AWR or Statspack. toString gives the cell text and
 * getTooltipText the HTML hover text, and both format the hash through
 * Utilities.formatPLanHashValue. Sorting uses the hash value alone. Every field is filled by
 * constructors or setters; nothing is derived until one of the text methods runs.
 */
package com.syvafen.joracommon.swing.Table.Types;

import com.syvafen.joracommon.utils.Utilities;

public class PlanHashValue implements Comparable {
	/**
	 * Starts at 0, which the no-argument constructor keeps until setHashValue runs.
	 */
	private long hashValue = 0;
	private int sharableMem;
	private int persistentMem;
	private int runTimeMem;
	private String firstLoadTime;
	private String lastLoadTime;
	private boolean fromAwr;		// Plan Hash Value comes from Awr
	private boolean leftAlign;		// Message is left aligned
	private boolean fromStatspack; // Plan Hash Value comes from Statspack
	
	public  PlanHashValue () {
		
	}
	
	public  PlanHashValue (long hashValue) {
		this.hashValue = hashValue;
	}
	
	/**
	 * The only way to set leftAlign; the other constructors leave it false and there is no setter.
	 */
	public  PlanHashValue (long hashValue , boolean leftAlign) {
		this.hashValue = hashValue;		
		this.leftAlign = leftAlign;
	}
	public void setHashValue (long hashValue) {
		this.hashValue = hashValue;
	}
	
	public long getHashValue () {
		return this.hashValue;
	}	
	
	public boolean isFromAwr () {
		return fromAwr;
	}

	public void setFromAwr(boolean fromAwr) {
		this.fromAwr = fromAwr;
	}	
	
	public boolean isFromStatspack() {
		return fromStatspack;
	}

	public void setFromStatspack(boolean fromStatspack) {
		this.fromStatspack = fromStatspack;
	}		

	
	public void setSharableMem(int sharableMem) {
		this.sharableMem = sharableMem;		
	}
	
	public void setFirstLoadTime (String firstLoadTime) {
		this.firstLoadTime = firstLoadTime;
	}

	public void setLastLoadTime(String lastLoadTime) {
		this.lastLoadTime = lastLoadTime;
	}
	
	public void setPersistentMem(int persistentMem) {		
		this.persistentMem = persistentMem;
	}
	
	public void setRunTimeMem(int runTimeMem) {
		this.runTimeMem = runTimeMem;
	}
	
	public String getFirstLoadTime() {
		return this.firstLoadTime;
	}

	public String getLastLoadTime() {
		return this.lastLoadTime;
	}
	
	public int getPersistentMem () {
		return this.persistentMem;
	}
	
	
	public int getRunTimeMem () {
		return this.runTimeMem;
	}	
		
	
	public int getSharableMem () {
		return this.sharableMem;
	}	
	
	public String getTooltipText() {
		StringBuilder tooltipText = new StringBuilder("<html>");
		tooltipText.append("<table border=0 cellpadding=0 cellspacing=1> <tr>");
		// The value row is always written; the memory rows after it appear only when their size is
		// positive and are labelled in Kb.
		tooltipText.append("<td width=150 align=left>").append("Value ").append("</td><td align=left><b>").append( Utilities.formatPLanHashValue( this.getHashValue() ) ).append("</b></td><td></td></tr>");		
		if ( this.getSharableMem() > 0 ) {
			tooltipText.append("<td width=150 align=left>").append("Sharable Memory ").append("</td><td align=left><b>").append( this.getSharableMem() ).append(" Kb").append("</b></td><td></td></tr>");
		}
		if ( this.getRunTimeMem() > 0 ) {
			tooltipText.append("<td width=150 align=left>").append("Runtime Memory ").append("</td><td align=left><b>").append(this.getRunTimeMem()).append(" Kb").append("</b></td><td></td></tr>");		
		}
		if ( this.getPersistentMem() > 0 ) {
			// This label cell is 100 wide, unlike the 150 of the rows above it.
			tooltipText.append("<td width=100 align=left>").append("Persistent Memory").append("</td><td align=left><b>").append(this.getPersistentMem()).append(" Kb").append("</b></td><td></td></tr>");			
		}
		// Each source flag adds a row repeating the formatted hash, so a plan marked both AWR and
		// Statspack shows it three times.
		if ( this.isFromAwr() ) {
			tooltipText.append("<td width=100 align=left>").append("Plan found in AWR").append("</td><td align=left><b>").append(Utilities.formatPLanHashValue( this.getHashValue() )).append("</b></td><td></td></tr>");			
		}
		if ( this.isFromStatspack() ) {
			tooltipText.append("<td width=100 align=left>").append("Plan found in Statspack").append("</td><td align=left><b>").append( Utilities.formatPLanHashValue( this.getHashValue() ) ).append("</b></td><td></td></tr>");			
		}		
		// An empty spacer row separates the memory and source rows from the load times.
		tooltipText.append("<td width=100 align=left></td><td align=left><b></b></td><td></td></tr>");
		
		// First Load time, when known
		if ( this.getFirstLoadTime() != null ) {
			tooltipText.append("<td width=150 align=left>").append("First Load Time ").append("</td><td align=left><b>").append( this.getFirstLoadTime() ).append("</b></td><td></td></tr>");
		}		
		// Last Load Time, when known
		if ( this.getLastLoadTime() != null ) {
			tooltipText.append("<td width=150 align=left>").append("Last Load Time ").append("</td><td align=left><b>").append( this.getLastLoadTime() ).append("</b></td><td></td></tr>");
		}
		
		tooltipText.append("</tr></table>");
		tooltipText.append("</html>");
		return tooltipText.toString();
		
	}
	
	/**
	 * Ascending by hash value through Long.compareTo, which stays correct for hashes whose
	 * difference would not fit in an int.
	 */
	@Override
	public int compareTo(Object o) {
		Long plan1 = ((PlanHashValue)o).getHashValue();
		Long plan2 = this.getHashValue();
		return plan2.compareTo(plan1);
	}	
	
	/**
	 * Prefixes follow a fixed order, so a plan from both sources reads "(AWR) (Statspack) " before
	 * the formatted hash.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if ( this.isFromAwr() ) {
			sb.append("(AWR) ");
		}
		if ( this.isFromStatspack() ) {
			sb.append("(Statspack) ");
		}	
		sb.append( Utilities.formatPLanHashValue( this.getHashValue() ) );
		return sb.toString();
	}
	
}
