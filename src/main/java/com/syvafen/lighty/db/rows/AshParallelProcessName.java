/*
 * Holds an aggregated row keyed by instance id and process name, with the inherited response-time
 * value in "%".
 */
package com.syvafen.lighty.db.rows;

public class AshParallelProcessName extends AshGadgetAbstractRow {
	String processName;
	int instId;

	public AshParallelProcessName() {
		respTime.setUnit("%");
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public String getProcessName() {
		return processName;
	}

	public void setInstId(int instId) {
		this.instId = instId;
	}

	public int getInstId() {
		return instId;
	}

	public boolean equals(Object obj) {
		return (obj instanceof AshParallelProcessName && processName.equals(((AshParallelProcessName) obj).getProcessName())
				&& instId == ((AshParallelProcessName) obj).getInstId());
	}
	
	public int hashCode() {
		StringBuilder sb= new StringBuilder();
		// Instance 3 and process "p1" give "3#p1", built from the same two fields equals compares.
		sb.append(getInstId()).append("#" ).append(getProcessName());
		return sb.toString().hashCode();
	}
}
