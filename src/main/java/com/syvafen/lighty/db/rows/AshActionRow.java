/*
 * Action-level row that stores the service hash, module and action, and records its first sample
 * through the inherited weighted counters.
 */
package com.syvafen.lighty.db.rows;

// Row grouped by service, module and action
public class AshActionRow extends AshAbstractRow {
	private long service_hash;
	private String module;
	private String action;

	public AshActionRow( long service_hash,String module, String action,long wait_class_id) {
		this.service_hash=service_hash;
		this.module=module;
		this.action=action;
		// This runs before any setLoadFactor or setRowFromAshBuffer call can, so this first sample
		// always weighs 1.
		setWaitClass(wait_class_id); 
	}

	public long getService_hash() {
		return service_hash;
	}
	public String getModule() {
		return module;
	}
	public String getAction() {
		return action;
	}
}
