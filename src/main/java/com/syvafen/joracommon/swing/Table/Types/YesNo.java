package com.syvafen.joracommon.swing.Table.Types;

/**
 * A flag read as text ("YES", "NO", "TRUE", "ENABLED"...). The renderer shows an icon for the true
 * values only, centred unless the table says otherwise. A null value is kept as an empty string,
 * so getValue is never null.
 */
public class YesNo implements Comparable {
	private String value;

	public YesNo(String value) {
		this.value = (value == null) ? "" : value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * 0 left, 1 right, 2 centre (the renderer's own default).
	 */
	public int getAlignment() {
		return 2;
	}

	/**
	 * Alphabetical on the value, ignoring case, so all the NO rows sort apart from the YES rows.
	 */
	@Override
	public int compareTo(Object o) {
		return getValue().compareToIgnoreCase(((YesNo) o).getValue());
	}

	@Override
	public String toString() {
		return getValue();
	}
}
