// Stand-in for the commercial JIDE class com.jidesoft.grid.DefaultExpandableRow, which no registry
// serves: a row of a TreeTableModel, holding its child rows.
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree row with child rows; subclasses give the cell values.
 */
public abstract class DefaultExpandableRow {
	private final List<Object> children = new ArrayList<Object>();

	private DefaultExpandableRow parent;

	/**
	 * Whether the children show under this row in a TreeTableModel.
	 */
	boolean expanded;

	public DefaultExpandableRow() {
	}

	/**
	 * Appends a child row and returns it.
	 */
	public Object addChild(Object child) {
		children.add(child);
		if (child instanceof DefaultExpandableRow) {
			((DefaultExpandableRow) child).parent = this;
		}
		return child;
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	public int getChildrenCount() {
		return children.size();
	}

	public Object getChildAt(int index) {
		return children.get(index);
	}

	/**
	 * 0 for a top-level row, one more per parent above.
	 */
	public int getLevel() {
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	DefaultExpandableRow parentRow() {
		return parent;
	}

	public abstract Object getValueAt(int column);
}
