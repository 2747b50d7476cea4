/*
 * Wraps one boolean connection flag that is fixed at construction and has no setter.
 */
package com.syvafen.joracommon.swing.Table.Types;

public class DbConnected {
	private boolean value;
	public DbConnected(boolean value) {
		this.value = value;
	}

	public boolean getValue() {
		return this.value;
	}
}
