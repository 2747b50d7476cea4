// Stand-in for the commercial JIDE class com.jidesoft.filter.AbstractFilter, which no registry
// serves: a per-column value filter for FilterableTableModel.
package com.jidesoft.filter;

/**
 * Decides for one cell value whether its row is hidden.
 */
public abstract class AbstractFilter {

	public AbstractFilter() {
	}

	/**
	 * True hides the row whose value in the filtered column is the given value.
	 */
	public abstract boolean isValueFiltered(Object value);
}
