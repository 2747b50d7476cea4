// Stand-in for the commercial JIDE class com.jidesoft.grid.SortableTable, which no registry serves:
// a JTable that shows its model through a SortableTableModel and sorts on a header click.
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Table whose model is always a SortableTableModel wrapping the model it is given. A click on a
 * column header sorts ascending, then descending, then not at all; with multi-column sorting on,
 * a Ctrl-click adds the column to the sorted ones.
 */
public class SortableTable extends JTable {
	private boolean sortable = true;
	private boolean sortingEnabled = true;
	private boolean multiColumnSortable = true;
	private Color sortArrowForeground;

	/**
	 * Set while JTable's constructor installs the first header, so it has no initializer.
	 */
	private MouseListener headerSorter;

	public SortableTable(TableModel model) {
		super(model);
	}

	/**
	 * Shows the model through a SortableTableModel, unless it is one already.
	 */
	@Override
	public void setModel(TableModel model) {
		TableModel old = getModel();
		SortableTableModel sortableModel = model instanceof SortableTableModel ? (SortableTableModel) model
				: new SortableTableModel(model);
		super.setModel(sortableModel);
		if (old instanceof SortableTableModel && old != sortableModel) {
			((SortableTableModel) old).detach();
		}
	}

	@Override
	protected JTableHeader createDefaultTableHeader() {
		return new SortableTableHeader(columnModel);
	}

	/**
	 * The header's sort arrows follow the model, which may be sorted through another table.
	 */
	@Override
	public void tableChanged(TableModelEvent e) {
		super.tableChanged(e);
		if (getTableHeader() != null) {
			getTableHeader().repaint();
		}
	}

	@Override
	public void setTableHeader(JTableHeader header) {
		if (headerSorter == null) {
			headerSorter = new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					headerClicked(e);
				}
			};
		}
		if (getTableHeader() != null) {
			getTableHeader().removeMouseListener(headerSorter);
		}
		super.setTableHeader(header);
		if (header != null) {
			header.addMouseListener(headerSorter);
		}
	}

	private void headerClicked(MouseEvent e) {
		JTableHeader header = getTableHeader();
		int viewColumn = header.columnAtPoint(e.getPoint());
		// A click on a column edge belongs to resizing.
		if (!sortable || !sortingEnabled || !SwingUtilities.isLeftMouseButton(e) || e.getClickCount() != 1
				|| viewColumn < 0 || header.getCursor().getType() == Cursor.E_RESIZE_CURSOR) {
			return;
		}
		int column = convertColumnIndexToModel(viewColumn);
		SortableTableModel model = (SortableTableModel) getModel();
		boolean reset = !multiColumnSortable || !e.isControlDown();
		if (!model.isColumnSorted(column)) {
			sortColumn(column, reset, true);
		} else if (model.isColumnAscending(column)) {
			sortColumn(column, reset, false);
		} else {
			if (reset) {
				model.clearSort();
			} else {
				model.unsortColumn(column);
			}
			header.repaint();
		}
	}

	/**
	 * Sorts by a model column; with reset it becomes the only sorted column.
	 */
	public void sortColumn(int column, boolean reset, boolean ascending) {
		((SortableTableModel) getModel()).sortColumn(column, reset, ascending);
		if (getTableHeader() != null) {
			getTableHeader().repaint();
		}
	}

	/**
	 * The row of the model given to the table that shows at the view row; -1 stays -1.
	 */
	public int getActualRowAt(int row) {
		return ((SortableTableModel) getModel()).actualRowAt(row);
	}

	/**
	 * Whether a header click sorts.
	 */
	public void setSortable(boolean sortable) {
		this.sortable = sortable;
	}

	/**
	 * Whether a header click sorts; both this and setSortable must allow it.
	 */
	public void setSortingEnabled(boolean sortingEnabled) {
		this.sortingEnabled = sortingEnabled;
	}

	/**
	 * Whether a Ctrl-click on a header adds the column to the sorted ones.
	 */
	public void setMultiColumnSortable(boolean multiColumnSortable) {
		this.multiColumnSortable = multiColumnSortable;
	}

	/**
	 * Colour of the arrows that a SortableTableHeader draws on sorted columns.
	 */
	public void setSortArrowForeground(Color color) {
		sortArrowForeground = color;
		if (getTableHeader() != null) {
			getTableHeader().repaint();
		}
	}

	Color getSortArrowForeground() {
		return sortArrowForeground;
	}

	/**
	 * Editors are always looked up by column class here, so there is no manager to turn on or off.
	 */
	public void setCellEditorManagerEnabled(boolean enabled) {
	}

	/**
	 * Renderers are always looked up by column class here, so there is no manager to turn on or
	 * off.
	 */
	public void setCellRendererManagerEnabled(boolean enabled) {
	}

	/**
	 * Whether the user may resize the columns by dragging their header edges.
	 */
	public void setColumnResizable(boolean resizable) {
		getTableHeader().setResizingAllowed(resizable);
	}

	/**
	 * Rows keep the heights the code gives them; the user cannot drag them to another height.
	 */
	public void setRowResizable(boolean resizable) {
	}

	/**
	 * Rows never grow to fit their content here, which is what false asks for.
	 */
	public void setRowAutoResizes(boolean autoResizes) {
	}
}
