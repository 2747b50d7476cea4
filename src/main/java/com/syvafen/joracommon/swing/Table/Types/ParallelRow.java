package com.syvafen.joracommon.swing.Table.Types;

/**
 * Holder for the parallel execution values of one row. No checks tie the fields together, so
 * allocated may differ from requested, and crossInstance is set apart from px_maxdop_instances.
 * Every int stays 0 and crossInstance stays false until its setter is called.
 */
public class ParallelRow {
	private boolean crossInstance;	// Boolean value determining whether Parallel execution is cross instance
	private int px_maxdop;			// Max degree of Parallelism
	private int px_maxdop_instances; // Number of Instances of the Parallel Query
	private int px_servers_requested; // Number of Parallel Servers Requested
	private int px_servers_allocated; // Number of Parallel Servers Allocated
	private int px_server;            // Parallel Server Number
	private int px_server_group;      // Parallel Server Group Number
	private int px_server_set;		  // Parallel Server Set Number
	private int px_qcinst_id;		  // Parallel Query Coordinator Instance
	private int px_qcsid;			  // Parallel Query Coordinator Sid
	
	public void setPx_maxdop (int px_maxdop) {
		this.px_maxdop = px_maxdop;
	}
	
	public void setPx_maxdop_instances (int px_maxdop_instances) {
		this.px_maxdop_instances = px_maxdop_instances;
	}	
	
	public void setPx_qcinst_id (int px_qcinst_id) {
		this.px_qcinst_id = px_qcinst_id;
	}	
	
	public void setPx_qcsid (int px_qcsid) {
		this.px_qcsid = px_qcsid;
	}	
	
	public void setCrossInstance(boolean crossInstance) {
		this.crossInstance = crossInstance;
	}
	
	public void setPx_server (int px_server) {
		this.px_server = px_server;
	}		
	
	public void setPx_server_group (int px_server_group) {
		this.px_server_group = px_server_group;
	}

	public void setPx_server_set (int px_server_set) {
		this.px_server_set = px_server_set;
	}	
	
	public void setPx_servers_allocated (int px_servers_allocated) {
		this.px_servers_allocated = px_servers_allocated;
	}
	
	public void setPx_servers_requested (int px_servers_requested) {
		this.px_servers_requested = px_servers_requested;
	}	
	
	public boolean isCrossInstance() {
		return this.crossInstance;
	}
	
	public int getPx_maxdop () {
		return this.px_maxdop;
	}
	
	public int getPx_maxdop_instances () {
		return this.px_maxdop_instances;
	}	
	
	public int getPx_qcinst_id () {
		return this.px_qcinst_id;
	}	
	
	public int getPx_qcsid () {
		return this.px_qcsid;
	}		
	
	public int getPx_server() {
		return this.px_server;
	}	
	
	public int getPx_server_group() {
		return this.px_server_group;
	}

	public int getPx_server_set() {
		return this.px_server_set;
	}	
	
	public int getPx_servers_allocated () {
		return this.px_servers_allocated;
	}
	
	public int getPx_servers_requested () {
		return this.px_servers_requested;
	}	
}
