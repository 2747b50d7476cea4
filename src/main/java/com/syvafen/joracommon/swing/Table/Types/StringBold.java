/*
 * Wraps text in its own class, so a table's per-class renderer lookup can choose how it is drawn.
 */
package com.syvafen.joracommon.swing.Table.Types;

/**
 * Text shown in bold.
 */
public class StringBold {
	private String value;

	public StringBold(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return getValue();
	}
}
