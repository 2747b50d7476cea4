// Stand-in for the commercial JIDE class com.jidesoft.grid.TreeTable, which no registry serves: a
// SortableTable over a TreeTableModel whose first column shows the tree.
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Table of the visible rows of a TreeTableModel (possibly through other wrappers). The first
 * column is indented by the row's level and has an icon that expands or collapses the row.
 */
public class TreeTable extends SortableTable {
	private static final int INDENT = 16;

	private ExpandCell expandCell;

	public TreeTable(TableModel model) {
		super(model);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				int row = rowAtPoint(e.getPoint());
				if (row < 0 || !SwingUtilities.isLeftMouseButton(e)) {
					return;
				}
				DefaultExpandableRow expandableRow = (DefaultExpandableRow) getRowAt(row);
				if (expandableRow != null && expandableRow.hasChildren()
						&& ExpandCell.isOnIcon(TreeTable.this, e.getPoint(), row, expandableRow.getLevel() * INDENT)) {
					TreeTableModel treeModel = treeModel();
					treeModel.toggle(TableModelWrapperUtils.rowIn(getModel(), treeModel, row));
				}
			}
		});
	}

	private TreeTableModel treeModel() {
		return (TreeTableModel) TableModelWrapperUtils.find(getModel(), TreeTableModel.class);
	}

	/**
	 * The DefaultExpandableRow shown at the view row; null if there is none.
	 */
	public Object getRowAt(int row) {
		TreeTableModel treeModel = treeModel();
		if (treeModel == null) {
			return null;
		}
		int actualRow = TableModelWrapperUtils.rowIn(getModel(), treeModel, row);
		return actualRow < 0 || actualRow >= treeModel.getRowCount() ? null : treeModel.getRowAt(actualRow);
	}

	public void expandAll() {
		treeModel().expandAll();
	}

	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		Component component = super.prepareRenderer(renderer, row, column);
		DefaultExpandableRow expandableRow = column == 0 ? (DefaultExpandableRow) getRowAt(row) : null;
		if (expandableRow == null) {
			return component;
		}
		if (expandCell == null) {
			expandCell = new ExpandCell();
		}
		return expandCell.wrap(component, expandableRow.getLevel() * INDENT, expandableRow.hasChildren(),
				expandableRow.expanded);
	}
}
