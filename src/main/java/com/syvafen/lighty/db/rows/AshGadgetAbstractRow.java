/*
 * Counts samples per wait class into a shared SqlRespTime, choosing the counter from the sample's
 * wait class id and passing the sample time along with it. The row classes extending it inherit
 * the protected respTime, set its unit in their constructors, and define their own identity
 * through equals and hashCode. The ASH-buffer flag is stored here but does not change the count
 * added per sample.
 */
package com.syvafen.lighty.db.rows;

import com.syvafen.joracommon.swing.Table.Types.SqlRespTime;

import java.sql.Timestamp;

/**
 * AshGadgetAbstractRow
 *
 * Contains information about the data mapped with all the Ash gadgets (Session, clients...)
 *
 */
public abstract class AshGadgetAbstractRow {
	/*
	 * DB-time counters per wait class
	 */
	protected SqlRespTime respTime=new SqlRespTime();
	/*
	 * true when the row comes from the ASH buffer
	 */
	private boolean rowFromAshBuffer;

	/**
	 * Reads the chosen counter's current value, casts it to int, adds one, and passes the new
	 * total together with the sample time to the matching SqlRespTime setter. An id matching none
	 * of the twelve changes nothing and records no time.
	 */
	public void setWaitClassAndSampleTime(long wait_class,Timestamp time){
		if (wait_class == 1893977003L) {
			respTime.setOtherWaitTimeAndSampleTime((int)respTime.getOtherWaitTime()+getValue(),time);
		} else
			if (wait_class == 4217450380L) {
				respTime.setApplicationWaitTimeAndSampleTime((int)respTime.getApplicationWaitTime()+getValue(),time);
			}	else
				if (wait_class == 3290255840L) {
					respTime.setConfigurationWaitTimeAndSampleTime((int)respTime.getConfigurationWaitTime()+getValue(),time);
				} else
					if (wait_class == 4166625743L) {
						respTime.setAdministrativeWaitTimeAndSampleTime((int)respTime.getAdministrativeWaitTime()+getValue(),time);
					} else
						if (wait_class == 3875070507L) {
							respTime.setConcurrencyWaitTimeAndSampleTime((int)respTime.getConcurrencyWaitTime()+getValue(),time);
						} else
							if (wait_class == 3386400367L) {
								respTime.setCommitWaitTimeAndSampleTime((int)respTime.getCommitWaitTime()+getValue(),time);
							} else
								if (wait_class == 2000153315L) {
									respTime.setNetworkWaitTimeAndSampleTime((int)respTime.getNetworkWaitTime()+getValue(),time);
								}  else
									if (wait_class == 1740759767L) {
										respTime.setIoWaitTimeAndSampleTime((int)respTime.getIoWaitTime()+getValue(),time);
									} else
										if (wait_class == 4108307767L) {
											respTime.setSystemWaitTimeAndSampleTime((int)respTime.getSystemWaitTime()+getValue(),time);
										} else
											if (wait_class == 2396326234L) {
												respTime.setSchedulerWaitTimeAndSampleTime((int)respTime.getSchedulerWaitTime()+getValue(),time);
											} else
												if (wait_class == 3871361733L) {
													respTime.setClusterWaitTimeAndSampleTime((int)respTime.getClusterWaitTime()+getValue(),time);
												} else
													if (wait_class == 0) {
														respTime.setCpuTimeAndSampleTime((int)respTime.getCpuTime()+getValue(),time);
													}
	}
	/**
	 * @param rowFromAshBuffer the rowFromAshBuffer to set
	 */
	public void setRowFromAshBuffer(boolean rowFromAshBuffer) {
		this.rowFromAshBuffer = rowFromAshBuffer;
	}
	/**
	 * @return the rowFromAshBuffer
	 */
	public boolean isRowFromAshBuffer() {
		return rowFromAshBuffer;
	}
	private int getValue() {
		// Both branches return 1, so the buffer flag has no effect on counts here, unlike the
		// fractional weights in AshAbstractRow.
		return (isRowFromAshBuffer()) ? 1 : 1;
	}

	public SqlRespTime getRespTime() {
		return respTime;
	}

	/**
	 * Replaces the counter object; the "%" unit that subclass constructors set applied only to the
	 * previous one.
	 */
	public void setRespTime(SqlRespTime respTime) {
		this.respTime = respTime;
	}
}
