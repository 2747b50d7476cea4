package com.syvafen.joracommon.swing.Table.Types;

/**
 * Label of a label/value row, shown bold and dark gray, right-aligned unless the renderer
 * keeps everything left.
 */
public class Libelle {
	private String value;

	public Libelle(String value) {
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
