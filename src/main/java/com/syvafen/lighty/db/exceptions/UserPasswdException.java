/*
 * Checked exception for user or password problems, carrying only a message.
 */
package com.syvafen.lighty.db.exceptions;

public class UserPasswdException extends Exception {
	public UserPasswdException(String mesg) {
		super(mesg);
	}
}
