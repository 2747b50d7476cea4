// Stand-in for the commercial JIDE interface com.jidesoft.grid.HierarchicalTableModel, which no
// registry serves: a table model whose rows can show a child component in a HierarchicalTable.
package com.jidesoft.grid;

/**
 * Table model whose rows may have a child value, shown under the row when it is expanded.
 */
public interface HierarchicalTableModel {

	boolean hasChild(int row);

	boolean isHierarchical(int row);

	/**
	 * The value handed to the component factory when the row is expanded.
	 */
	Object getChildValueAt(int row);

	boolean isExpandable(int row);
}
