// Helper of the stand-ins for the commercial JIDE classes com.jidesoft.grid.TreeTable and
// HierarchicalTable, which no registry serves: the expand/collapse control of their first column.
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;

/**
 * Renderer wrapper that draws the expand or collapse icon after an indent, left of the renderer
 * component of the cell.
 */
class ExpandCell extends JPanel {
	static final int ICON_WIDTH = 16;

	private Component component;
	private int indent;
	private boolean expandable;
	private boolean expanded;

	ExpandCell() {
		super(null);
	}

	/**
	 * Takes the component the cell renderer prepared and returns this wrapper around it.
	 */
	Component wrap(Component component, int indent, boolean expandable, boolean expanded) {
		if (component.getParent() != this) {
			removeAll();
			add(component);
		}
		this.component = component;
		this.indent = indent;
		this.expandable = expandable;
		this.expanded = expanded;
		return this;
	}

	/**
	 * Whether the point of the table falls on the icon of the cell at row, column 0.
	 */
	static boolean isOnIcon(JTable table, Point point, int row, int indent) {
		Rectangle cell = table.getCellRect(row, 0, false);
		int x = point.x - cell.x - indent;
		return table.columnAtPoint(point) == 0 && x >= 0 && x < ICON_WIDTH && point.y < cell.y + cell.height;
	}

	@Override
	public void doLayout() {
		component.setBounds(indent + ICON_WIDTH, 0, Math.max(0, getWidth() - indent - ICON_WIDTH), getHeight());
	}

	@Override
	protected void paintComponent(Graphics g) {
		g.setColor(component.getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		if (!expandable) {
			return;
		}
		Icon icon = UIManager.getIcon(expanded ? "Tree.expandedIcon" : "Tree.collapsedIcon");
		int middle = getHeight() / 2;
		if (icon != null) {
			icon.paintIcon(this, g, indent + (ICON_WIDTH - icon.getIconWidth()) / 2, middle - icon.getIconHeight() / 2);
		} else {
			g.setColor(component.getForeground());
			g.drawRect(indent + 3, middle - 5, 9, 9);
			g.drawLine(indent + 5, middle, indent + 10, middle);
			if (!expanded) {
				g.drawLine(indent + 7, middle - 3, indent + 7, middle + 2);
			}
		}
	}

	/**
	 * The tooltip of the wrapped renderer component at the same point.
	 */
	@Override
	public String getToolTipText(MouseEvent e) {
		if (!(component instanceof JComponent)) {
			return null;
		}
		MouseEvent event = new MouseEvent(component, e.getID(), e.getWhen(), e.getModifiersEx(),
				e.getX() - indent - ICON_WIDTH, e.getY(), e.getClickCount(), e.isPopupTrigger());
		return ((JComponent) component).getToolTipText(event);
	}
}
