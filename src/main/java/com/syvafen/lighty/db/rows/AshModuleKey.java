/*
 * Pairs a service hash with a module name for use as a map key, caching their concatenation for
 * hashing while equals compares the two fields directly.
 */
package com.syvafen.lighty.db.rows;

public class AshModuleKey {
	private String module;
	private long service_hash;
	private String moduleKey;

	public AshModuleKey() {
	}

	public AshModuleKey(long service_hash, String module) {
		this.module = module;
		this.service_hash = service_hash;
		// Joins without a separator, e.g. hash 12 and module "AB" give "12AB"; only hashCode reads
		// this cached text.
		StringBuilder str = new StringBuilder();
		str.append(String.valueOf(service_hash));
		str.append(module);
		moduleKey = str.toString();
	}

	public String getModule() {
		return module;
	}

	public long getService_hash() {
		return service_hash;
	}

	public int hashCode() {
		// Applies the same multiply-by-31 formula as String.hashCode over the cached characters,
		// so the result equals moduleKey.hashCode().
		int h = 0;
		int off = 0;
		char val[] = moduleKey.toCharArray();
		int len = moduleKey.length();

		for (int i = 0; i < len; i++) {
			h = 31 * h + val[off++];
		}
		return h;
	}

	public boolean equals(Object o) {
		return (o instanceof AshModuleKey && service_hash == ((AshModuleKey) o).getService_hash() && module.equals(((AshModuleKey) o).getModule()));
	}

}
