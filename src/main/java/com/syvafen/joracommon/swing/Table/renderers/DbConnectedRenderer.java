/*
 * Shows a connected or not-connected icon centred in a striped table cell, and adds a highlight
 * line for selected or hovered rows. The renderer call stores the row state in fields and picks
 * the icon and background, and paintComponent later draws the line from those fields. Unlike a
 * false value, a null value leaves the cell without an icon. Only Integer numbers are recognised,
 * and any type not matched keeps the icon from the previously rendered cell.
 */
package com.syvafen.joracommon.swing.Table.renderers;

import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideButton;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.Utilities;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class DbConnectedRenderer extends JPanel implements TableCellRenderer {

	private JideButton but = new JideButton();

	private static final ImageIcon img_true = JideIconsFactory
			.getImageIcon("/com/syvafen/joracommon/img/true.png");
	private static final ImageIcon img_false = JideIconsFactory
			.getImageIcon("/com/syvafen/joracommon/img/false_grey.png");

	private boolean isSelected = false;
	private boolean isMouseOver = false;
	private boolean isLastColumn = false;
	private boolean isFirstColumn = false;
	private int nbHeaderColumns;

	public DbConnectedRenderer() {
		but.setBorder(new EmptyBorder(0, 0, 0, 0));
		setBorder(new EmptyBorder(0, 0, 0, 0));
		setLayout(new JideBoxLayout(this, JideBoxLayout.X_AXIS));
		JPanel pan1 = new JPanel();
		pan1.setOpaque(false);
		add(pan1, JideBoxLayout.FLEXIBLE);
		add(but, JideBoxLayout.FIX);
		JPanel pan2 = new JPanel();
		pan2.setOpaque(false);
		add(pan2, JideBoxLayout.FLEXIBLE);
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table,
			final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {

		SortableTableModel model = (SortableTableModel) table.getModel();
		JoraTable joraTable = (JoraTable) table;
		isMouseOver = row == joraTable.getRowMouseOver();
		nbHeaderColumns = joraTable.getNbHeaderColumns();
		isFirstColumn = column + nbHeaderColumns == 0;
		// The last column is found by adding the header-column count to the view column. For
		// example, with 1 header column and 4 model columns, column 2 is last.
		isLastColumn = column + nbHeaderColumns == model.getColumnCount() - 1;
		this.isSelected = isSelected;

		// When horizontal painting is off, every cell gets SINGLE_LINE_2 whatever its row or
		// column. Otherwise the stripes follow column parity in vertical mode and row parity in
		// other cases.
		if (!joraTable.isHorizontalPaint()) {
			setBackground(ColorsFactory.SINGLE_LINE_2);
		} else {
			if (joraTable.isVerticalDraw()) {
				if ((column % 2) == 0) {
					setBackground(ColorsFactory.SINGLE_LINE_1);
				} else {
					setBackground(ColorsFactory.SINGLE_LINE_2);
				}
			} else {

				if ((row % 2) == 0) {
					setBackground(ColorsFactory.SINGLE_LINE_1);
				} else {
					setBackground(ColorsFactory.SINGLE_LINE_2);
				}
			}
		}
		// A null value clears the icon, so the cell shows only its background and not the grey
		// false image.
		if (value == null) {
			but.setIcon(null);
		} else if (value instanceof String) {
			String v = (String) value;
			if (v.equals("YES") | v.equals("TRUE")) {
				but.setIcon(img_true);
			} else {
				but.setIcon(img_false);
			}
		} else if (value instanceof Integer) {
			Integer i = (Integer) value;
			if ((i == 1)) {
				but.setIcon(img_true);
			} else {
				but.setIcon(img_false);
			}
		} else if (value instanceof Boolean) {
			boolean bo = (Boolean) value;
			if (bo) {
				but.setIcon(img_true);
			} else {
				but.setIcon(img_false);
			}
		}
		return this;
	}

	@Override
	protected void paintComponent(final Graphics g) {
		super.paintComponent(g);
		int width = getWidth();
		int height = getHeight();
		Graphics2D g2d = (Graphics2D) g.create();
		// The line appears only for a selected or hovered row. paintLine is given the edge flags
		// so the first and last columns can be drawn differently.
		if (isSelected | isMouseOver) {
			Utilities.paintLine(g2d, width, height, isSelected, isLastColumn,
					isFirstColumn);
		}
		g2d.dispose();
	}
}
