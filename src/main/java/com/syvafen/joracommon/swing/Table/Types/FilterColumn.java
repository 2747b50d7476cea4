package com.syvafen.joracommon.swing.Table.Types;

/**
 * A filter the user can pick for the ASH quick filter pane: its name and the table column it
 * filters.
 */
public class FilterColumn {
	private String filterName;
	private int filterIndex;

	public FilterColumn(String filterName, int filterIndex) {
		this.filterName = filterName;
		this.filterIndex = filterIndex;
	}

	public String getFilterName() {
		return filterName;
	}

	public int getFilterIndex() {
		return filterIndex;
	}
}
