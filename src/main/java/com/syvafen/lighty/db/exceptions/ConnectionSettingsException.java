/*
 * Checked exception signalling invalid connection settings, carrying only a message.
 */
package com.syvafen.lighty.db.exceptions;

public class ConnectionSettingsException extends Exception {
	public ConnectionSettingsException(String mesg) {
		super(mesg);
	}
}
