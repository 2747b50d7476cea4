/*
 * Checked exception for a rejected connection string, carrying only a message.
 */
package com.syvafen.lighty.db.exceptions;

public class ConnectionStringException extends Exception {
	public ConnectionStringException(String mesg) {
		super(mesg);
	}
}
