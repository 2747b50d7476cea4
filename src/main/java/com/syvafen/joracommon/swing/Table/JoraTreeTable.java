package com.syvafen.joracommon.swing.Table;

import com.jidesoft.grid.TreeTable;
import com.syvafen.joracommon.swing.Table.Types.SqlMonitoredPlanLineActive;
import com.syvafen.joracommon.swing.Table.renderers.SqlMonitoredPLanLineActiveRenderer;
import com.syvafen.joracommon.utils.ColorsFactory;

import java.awt.Dimension;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

/**
 * Tree table with the JoraTable look and row hover tracking; the row header table of a
 * JoraScrollMultiTablePane. With boldParent set, the renderers given this table draw parent rows
 * in bold.
 */
public class JoraTreeTable extends TreeTable {

	/**
	 * Hover row: -100 before any hover, -1 after the pointer leaves, otherwise a view row index.
	 */
	private int rowMouseOver = -100;

	private boolean boldParent = false;

	/**
	 * Reused for the pointer conversion in mouseExited; only touched on the event thread.
	 */
	private final Point point = new Point();

	public JoraTreeTable(TableModel tableModel) {
		super(tableModel);
		setTableHeader(new JoraTableHeader(getColumnModel()));
		setSortArrowForeground(ColorsFactory.DEFAULT_TEXT_DARK_GRAY);
		setMultiColumnSortable(false);

		setShowHorizontalLines(false);
		setShowVerticalLines(false);
		setIntercellSpacing(new Dimension(0, 0));
		setBackground(ColorsFactory.SINGLE_LINE_1);
		setGridColor(ColorsFactory.SINGLE_LINE_1);
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		setRowHeight(20);

		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseExited(MouseEvent e) {
				// As in JoraTable: the hover stays while the pointer is still over a cell, for
				// example over a child component.
				point.setLocation(MouseInfo.getPointerInfo().getLocation());
				SwingUtilities.convertPointFromScreen(point, JoraTreeTable.this);
				if (columnAtPoint(point) > -1 && rowAtPoint(point) > -1)
					return;
				setRowMouseOver(-1, 1);
				repaint();
			}
		});
		addMouseMotionListener(new MouseAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				int row = rowAtPoint(e.getPoint());
				if (row == getRowMouseOver())
					return;
				repaintRow(getRowMouseOver());
				setRowMouseOver(row, 1);
				repaintRow(row);
			}
		});

		setDefaultRenderer(SqlMonitoredPlanLineActive.class, new SqlMonitoredPLanLineActiveRenderer());
	}

	private void repaintRow(int row) {
		if (row < 0)
			return;
		Rectangle rect = getCellRect(row, 0, true);
		repaint(new Rectangle(0, rect.y, getWidth(), getRowHeight()));
	}

	/**
	 * As JoraTable.setRowMouseOver: fire 1 sends JoraScrollMultiTablePane.PROPERTY_TABLE_MOUSE_OVER
	 * with the new row, any other value only sets it.
	 */
	public void setRowMouseOver(int rowMouseOver, int fire) {
		this.rowMouseOver = rowMouseOver;
		if (fire == 1)
			firePropertyChange(JoraScrollMultiTablePane.PROPERTY_TABLE_MOUSE_OVER, -5, rowMouseOver);
	}

	public int getRowMouseOver() {
		return rowMouseOver;
	}

	public void setBoldParent(boolean boldParent) {
		this.boldParent = boldParent;
	}

	public boolean isBoldParent() {
		return boldParent;
	}
}
