/*
 * Carries a service hash and a module name together with a wait class, which the constructor hands
 * to the inherited setWaitClass.
 */
package com.syvafen.lighty.db.rows;

public class AshModuleRow extends AshAbstractRow {
	private long service_hash;
	private String module;

	public AshModuleRow(long service_hash, String module, long wait_class_id) {
		this.service_hash = service_hash;
		this.module = module;
		setWaitClass(wait_class_id);
	}

	public long getService_hash() {
		return service_hash;
	}

	public String getModule() {
		return module;
	}

}
