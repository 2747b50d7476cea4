/*
 * Accumulates weighted sample counts for one grouped row, with one float counter per wait class.
 * setWaitClass picks the counter from a numeric wait class id and adds a weight that
 * getValueForLoadFactor derives from the load factor and the ASH-buffer flag, so both must be set
 * before samples are added. The per-class getters return cumulative sums in a fixed order: cpu,
 * scheduler, user I/O, system I/O, concurrency, application, commit, configuration,
 * administrative, network, cluster, other. Each getter therefore includes every class below it in
 * that order, and the last one, getOther_occurrences, equals getTotal_occurrences.
 */
package com.syvafen.lighty.db.rows;

/**
 * AshAbstractRow
 *
 * Occurrences per wait class, weighted by the load factor.
 *
 * Wait class ids:
 *	                OTHER          = 1893977003
 *	                APPLICATION    = 4217450380
 *	                CONFIGURATION  = 3290255840
 *	                ADMINISTRATIVE = 4166625743
 *	                CONCURRENCY    = 3875070507
 *	                COMMIT         = 3386400367
 *	                NETWORK        = 2000153315
 *	                USER_IO        = 1740759767
 *	                SYSTEM_IO      = 4108307767
 *	                SCHEDULER      = 2396326234
 *	                CLUSTERS       = 3871361733
 *	                CPU            = 0
 */

public abstract class AshAbstractRow {
	/*
	 * Weighted occurrences per wait class
	 */
	private float cpu_occurrences = 0f;
	private float other_occurrences = 0f;
	private float application_occurrences = 0f;
	private float configuration_occurrences = 0f;
	private float administrative_occurrences = 0f;
	private float concurrency_occurrences = 0f;
	private float commit_occurrences = 0f;
	private float network_occurrences = 0f;
	private float userio_occurrences = 0f;
	private float systemio_occurrences = 0f;
	private float scheduler_occurrences = 0f;
	private float cluster_occurrences = 0f;
	/*
	 * Load factor selecting the weight of each sample
	 */
	private int loadFactor;
	/*
	 * true when the row comes from the ASH buffer
	 */
	private boolean rowFromAshBuffer;
	/**
	 * conditional increments of category counters
	 * @param wait_class
	 */
	public void setWaitClass(long wait_class) {

		// Ids are compared one by one, and an id matching none of the twelve leaves every counter
		// unchanged. The larger ids carry the L suffix because they exceed the int range.
		if (wait_class == 1893977003) {
			other_occurrences += getValueForLoadFactor();
		} else
		if (wait_class == 4217450380L) {
			application_occurrences += getValueForLoadFactor();
		} else
		if (wait_class == 3290255840L) {
			configuration_occurrences += getValueForLoadFactor();
		} else
		if (wait_class == 4166625743L) {
			administrative_occurrences += getValueForLoadFactor();
		} else
		if (wait_class == 3875070507L) {
			concurrency_occurrences += getValueForLoadFactor();
		} else
		if (wait_class == 3386400367L) {
			commit_occurrences += getValueForLoadFactor();
		} else
		if (wait_class == 2000153315L) {
			network_occurrences += getValueForLoadFactor();
		}  else
		if (wait_class == 1740759767L) {
			userio_occurrences += getValueForLoadFactor();
		} else
		if (wait_class == 4108307767L) {
			systemio_occurrences += getValueForLoadFactor();
		} else
		if (wait_class == 2396326234L) {
			scheduler_occurrences += getValueForLoadFactor();
		} else
		if (wait_class == 3871361733L) {
			cluster_occurrences += getValueForLoadFactor();
		} else
		if (wait_class == 0) {
			// Id 0 feeds the cpu counter, which sits at the bottom of the cumulative order.
			cpu_occurrences += getValueForLoadFactor();
		}
	}
	/**
	 * Weight of one sample for the current load factor; rows from the ASH buffer weigh a tenth
	 * @return
	 */
	private float getValueForLoadFactor() {
		// Factor 0 gives 1, factor 1 gives 1/6 and factor 2 gives 1/30, and buffer rows get a
		// tenth of each (0.1, 1/60, 1/300). Any other factor, negative ones included, falls
		// through to 1 whatever the buffer flag. For example, six non-buffer samples at factor 1
		// add up to about 1.
		switch (getLoadFactor()) {
		case 0 :
			return (isRowFromAshBuffer()) ? 0.1f : 1f;
		case 1 :
			return (isRowFromAshBuffer()) ? 0.016666668f : 0.16666667f;
		case 2:
			return (isRowFromAshBuffer()) ? 0.0033333334f : 0.033333335f;
		}
		return 1f;
	}
	/**
	 * The factor is read on every setWaitClass call, so changing it midway weights later samples
	 * differently from earlier ones.
	 */
	public void setLoadFactor(int loadFactor) {
		this.loadFactor = loadFactor;
	}
	public int getLoadFactor() {
		return loadFactor;
	}
	public float getTotal_occurrences() {
		// Sum of all twelve counters, which is the same value getOther_occurrences returns as the
		// top of the cumulative order.
		return other_occurrences+ application_occurrences + configuration_occurrences + administrative_occurrences + concurrency_occurrences + commit_occurrences +
				network_occurrences + userio_occurrences + systemio_occurrences + scheduler_occurrences + cluster_occurrences + cpu_occurrences;
	}
	/**
	 * @param rowFromAshBuffer the rowFromAshBuffer to set
	 */
	public void setRowFromAshBuffer(boolean rowFromAshBuffer) {
		// Affects only samples added after this call; counters already filled keep the weights
		// they were given.
		this.rowFromAshBuffer = rowFromAshBuffer;
	}
	/**
	 * @return the rowFromAshBuffer
	 */
	public boolean isRowFromAshBuffer() {
		return rowFromAshBuffer;
	}
	public float getCluster_occurrences() {
		// Includes every class except other, so only getOther_occurrences and getTotal_occurrences
		// can exceed it.
		return cluster_occurrences+network_occurrences+administrative_occurrences+configuration_occurrences+commit_occurrences+application_occurrences+concurrency_occurrences+systemio_occurrences+userio_occurrences+scheduler_occurrences+cpu_occurrences;
	}
	public float getAdministrative_occurrences() {
		return administrative_occurrences+configuration_occurrences+commit_occurrences+application_occurrences+concurrency_occurrences+systemio_occurrences+userio_occurrences+scheduler_occurrences+cpu_occurrences;
	}
	public float getApplication_occurrences() {
		return application_occurrences+concurrency_occurrences+systemio_occurrences+userio_occurrences+scheduler_occurrences+cpu_occurrences;
	}
	public float getCommit_occurrences() {
		return commit_occurrences+application_occurrences+concurrency_occurrences+systemio_occurrences+userio_occurrences+scheduler_occurrences+cpu_occurrences;
	}
	public float getConcurrency_occurrences() {
		return concurrency_occurrences+systemio_occurrences+userio_occurrences+scheduler_occurrences+cpu_occurrences;
	}
	public float getConfiguration_occurrences() {
		return configuration_occurrences+commit_occurrences+application_occurrences+concurrency_occurrences+systemio_occurrences+userio_occurrences+scheduler_occurrences+cpu_occurrences;
	}
	/**
	 * The only per-class getter that returns a single counter, because cpu is the bottom of the
	 * cumulative order.
	 */
	public float getCpu_occurrences() {
		return cpu_occurrences;
	}
	public float getNetwork_occurrences() {
		return network_occurrences+administrative_occurrences+configuration_occurrences+commit_occurrences+application_occurrences+concurrency_occurrences+systemio_occurrences+userio_occurrences+scheduler_occurrences+cpu_occurrences;
	}
	public float getOther_occurrences() {
		return other_occurrences+cluster_occurrences+network_occurrences+administrative_occurrences+configuration_occurrences+commit_occurrences+application_occurrences+concurrency_occurrences+systemio_occurrences+userio_occurrences+scheduler_occurrences+cpu_occurrences;
	}
	public float getScheduler_occurrences() {
		return scheduler_occurrences+cpu_occurrences;
	}
	public float getSystemio_occurrences() {
		return systemio_occurrences+userio_occurrences+scheduler_occurrences+cpu_occurrences;
	}
	public float getUserio_occurrences() {
		// Example: with cpu 2, scheduler 1 and userio 0.5, this returns 3.5, while
		// getScheduler_occurrences returns 3 and getCpu_occurrences returns 2.
		return userio_occurrences+scheduler_occurrences+cpu_occurrences;
	}

}
