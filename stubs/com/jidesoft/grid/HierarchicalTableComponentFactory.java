// Stand-in for the commercial JIDE interface com.jidesoft.grid.HierarchicalTableComponentFactory,
// which no registry serves: builds the component a HierarchicalTable shows under an expanded row.
package com.jidesoft.grid;

import java.awt.Component;

/**
 * Creates and disposes of the child components of a HierarchicalTable.
 */
public interface HierarchicalTableComponentFactory {

	/**
	 * Called when a row is expanded; value is the model's getChildValueAt for the row.
	 */
	Component createChildComponent(HierarchicalTable table, Object value, int row);

	/**
	 * Called when the row is collapsed, after which the component is removed from the table.
	 */
	void destroyChildComponent(HierarchicalTable table, Component component, int row);
}
