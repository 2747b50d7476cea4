/*
 * Extends SqlId with extra per-cursor details: exact and force matching signatures, child address,
 * optimizer hash value, profile, patch and baseline names, plus found and fromCache flags. It only
 * stores values; callers fill them in, and SqlBaselinesPanel reads found, the exact matching
 * signature and the baseline name.
 */
package com.syvafen.lighty.dockables.docksql;

import com.syvafen.joracommon.swing.Table.Types.SqlId;

import oracle.sql.NUMBER;
import oracle.sql.RAW;

public class DockSqlId extends SqlId {
	private NUMBER forceMatchingSignature;

	private NUMBER exactMatchingSignature;

	private boolean found;

	private boolean fromCache;

	private String sqlProfile;

	private String sqlPatch;

	private String sqlBaseline;

	private long optimHashValue;

	private RAW childAddress;

	/**
	 * No-argument form, used as the empty identifier before any SQL is selected.
	 */
	public DockSqlId() {
		super();
	}

	public DockSqlId(String sqlId, String sqlText, int instId) {
		super(sqlId, sqlText, instId);
	}

	public void setFromCache(boolean fromCache) {
		this.fromCache = fromCache;
	}

	public boolean isFromCache() {
		return fromCache;
	}

	public void setFound(boolean found) {
		this.found = found;
	}

	public boolean isFound() {
		return found;
	}

	public void setChildAddress(RAW childAddress) {
		this.childAddress = childAddress;
	}

	public RAW getChildAddress() {
		return this.childAddress;
	}

	public void setForceMatchingSignature(NUMBER forceMatchingSignature) {
		this.forceMatchingSignature = forceMatchingSignature;
	}

	public void setExactMatchingSignature(NUMBER exactMatchingSignature) {
		this.exactMatchingSignature = exactMatchingSignature;
	}

	public NUMBER getExactMatchingSignature() {
		return exactMatchingSignature;
	}

	public NUMBER getForceMatchingSignature() {
		return forceMatchingSignature;
	}

	/**
	 * Any non-null value, including the single blank SqlBaselinesPanel stores for a cursor without
	 * one, stops that panel from querying gv$sql again for the same identifier.
	 */
	public void setSqlBaseline(String sqlBaseline) {
		this.sqlBaseline = sqlBaseline;
	}

	public void setSqlPatch(String sqlPatch) {
		this.sqlPatch = sqlPatch;
	}

	public void setSqlProfile(String sqlProfile) {
		this.sqlProfile = sqlProfile;
	}

	public String getSqlPatch() {
		return sqlPatch;
	}

	public String getSqlProfile() {
		return sqlProfile;
	}

	public String getSqlBaseline() {
		return sqlBaseline;
	}

	public void setOptimHashValue(long optimHashValue) {
		this.optimHashValue = optimHashValue;
	}

	public long getOptimHashValue() {
		return optimHashValue;
	}
}
