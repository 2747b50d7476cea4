// Stand-in for the commercial JIDE class com.jidesoft.grid.CellStyle, which no registry serves:
// the project only creates one, in a field nobody reads.
package com.jidesoft.grid;

/**
 * Style of a table cell; no style attribute is used by the project.
 */
public class CellStyle {

	public CellStyle() {
	}
}
