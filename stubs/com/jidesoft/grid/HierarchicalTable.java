// Stand-in for the commercial JIDE class com.jidesoft.grid.HierarchicalTable, which no registry
// serves: a SortableTable whose rows open a child component, made by a component factory.
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Table over a HierarchicalTableModel (possibly through other wrappers). Once a component factory
 * is set, the first column of each expandable row has an icon; expanding the row shows the
 * factory's component for the model's child value under the row, and collapsing it hands the
 * component back to the factory. Any model change other than an update of given rows collapses
 * every row, as the rows may have moved.
 */
public class HierarchicalTable extends SortableTable {
	private HierarchicalTableComponentFactory componentFactory;

	/**
	 * Child components of the expanded rows, by view row. JTable's constructor already sends model
	 * changes, so it is made on first use.
	 */
	private Map<Integer, Component> children;

	private ExpandCell expandCell;

	public HierarchicalTable(TableModel model) {
		super(model);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				int row = rowAtPoint(e.getPoint());
				if (row >= 0 && SwingUtilities.isLeftMouseButton(e) && isExpandable(row)
						&& ExpandCell.isOnIcon(HierarchicalTable.this, e.getPoint(), row, 0)) {
					if (children.containsKey(row)) {
						collapse(row);
					} else {
						expand(row);
					}
				}
			}
		});
	}

	public void setComponentFactory(HierarchicalTableComponentFactory componentFactory) {
		collapseAll();
		this.componentFactory = componentFactory;
		if (children == null) {
			children = new TreeMap<Integer, Component>();
		}
		repaint();
	}

	private TableModel hierarchicalModel() {
		return TableModelWrapperUtils.find(getModel(), HierarchicalTableModel.class);
	}

	private boolean isExpandable(int row) {
		TableModel model = hierarchicalModel();
		if (componentFactory == null || model == null) {
			return false;
		}
		int actualRow = TableModelWrapperUtils.rowIn(getModel(), model, row);
		HierarchicalTableModel hierarchical = (HierarchicalTableModel) model;
		return actualRow >= 0 && hierarchical.hasChild(actualRow) && hierarchical.isExpandable(actualRow);
	}

	private void expand(int row) {
		TableModel model = hierarchicalModel();
		int actualRow = TableModelWrapperUtils.rowIn(getModel(), model, row);
		Object value = ((HierarchicalTableModel) model).getChildValueAt(actualRow);
		Component component = componentFactory.createChildComponent(this, value, row);
		if (value instanceof TableModel) {
			// A child model filled later makes its component taller, and the row follows.
			((TableModel) value).addTableModelListener(new TableModelListener() {
				@Override
				public void tableChanged(TableModelEvent e) {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							revalidate();
							repaint();
						}
					});
				}
			});
		}
		children.put(row, component);
		add(component);
		revalidate();
		repaint();
	}

	private void collapse(int row) {
		Component component = children.remove(row);
		componentFactory.destroyChildComponent(this, component, row);
		remove(component);
		setRowHeight(row, getRowHeight());
		revalidate();
		repaint();
	}

	private void collapseAll() {
		if (children == null || children.isEmpty()) {
			return;
		}
		for (Map.Entry<Integer, Component> entry : children.entrySet()) {
			componentFactory.destroyChildComponent(this, entry.getValue(), entry.getKey());
			remove(entry.getValue());
		}
		children.clear();
		// Back to one height for all rows.
		setRowHeight(getRowHeight());
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		if (e.getType() != TableModelEvent.UPDATE || e.getFirstRow() == TableModelEvent.HEADER_ROW
				|| e.getLastRow() == Integer.MAX_VALUE) {
			collapseAll();
		}
		super.tableChanged(e);
	}

	/**
	 * An expanded row is as high as a row plus its child component, which lies under the cells.
	 */
	@Override
	public void doLayout() {
		super.doLayout();
		if (children == null) {
			return;
		}
		int rowHeight = getRowHeight();
		for (Map.Entry<Integer, Component> entry : children.entrySet()) {
			int row = entry.getKey();
			Component component = entry.getValue();
			int height = component.getPreferredSize().height;
			if (getRowHeight(row) != rowHeight + height) {
				setRowHeight(row, rowHeight + height);
			}
			Rectangle rect = super.getCellRect(row, 0, true);
			component.setBounds(0, rect.y + rowHeight, getWidth(), height);
		}
	}

	/**
	 * Without spacing (the rectangle renderers and editors get), a cell of an expanded row keeps
	 * the normal row height; with spacing it spans the whole row, child component included.
	 */
	@Override
	public Rectangle getCellRect(int row, int column, boolean includeSpacing) {
		Rectangle rect = super.getCellRect(row, column, includeSpacing);
		if (!includeSpacing && children != null && children.containsKey(row)) {
			rect.height = getRowHeight() - getRowMargin();
		}
		return rect;
	}

	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		Component component = super.prepareRenderer(renderer, row, column);
		if (column != 0 || componentFactory == null || hierarchicalModel() == null) {
			return component;
		}
		if (expandCell == null) {
			expandCell = new ExpandCell();
		}
		return expandCell.wrap(component, 0, isExpandable(row), children.containsKey(row));
	}
}
