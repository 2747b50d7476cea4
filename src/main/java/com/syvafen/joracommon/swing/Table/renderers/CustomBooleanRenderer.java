/*
 * Draws a boolean-like cell value as a true or false icon on a button centred in a striped cell,
 * and draws a highlight line when the row is selected or under the mouse.
 * getTableCellRendererComponent stores the selection, hover and first/last-column flags in fields
 * and sets the icon and background. paintComponent, which Swing calls afterwards, reads those
 * fields to draw the line. One panel is reused for every cell, so each call overwrites the state
 * left by the previous cell. The table must be a JoraTable whose model is a SortableTableModel, or
 * the casts fail.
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

public class CustomBooleanRenderer extends JPanel implements TableCellRenderer {

	private JideButton but = new JideButton();

	private static final ImageIcon img_true = JideIconsFactory
			.getImageIcon("/com/syvafen/joracommon/img/true_16.png");
	private static final ImageIcon img_false = JideIconsFactory
			.getImageIcon("/com/syvafen/joracommon/img/false_16.png");

	private boolean isSelected = false;
	private boolean isMouseOver = false;
	private boolean isLastColumn = false;
	private boolean isFirstColumn = false;
	private int nbHeaderColumns;

	public CustomBooleanRenderer() {
		but.setBorder(new EmptyBorder(0, 0, 0, 0));
		setBorder(new EmptyBorder(0, 0, 0, 0));
		// The two transparent flexible panels take up the spare width on both sides, so the
		// fixed-size button stays in the middle of the cell.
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
		// The view column is offset by the number of header columns before it is compared with the
		// model's column count. For example, with 2 header columns and a 6-column model, column 3
		// is the last one (3 + 2 == 5).
		isLastColumn = column + nbHeaderColumns == model.getColumnCount() - 1;
		this.isSelected = isSelected;
		// In vertical mode the stripes alternate by column, otherwise by row. Even indices get
		// SINGLE_LINE_1 and odd indices get SINGLE_LINE_2.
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

		// A null value shows the false icon. Only exact, case-sensitive "YES" or "TRUE", a numeric 1
		// or Boolean true show the true icon. A value of any other type keeps the icon from the
		// previous cell.
		if (value == null) {
			but.setIcon(img_false);
		} else if (value instanceof String) {
			String v = (String) value;
			if (v.equals("YES") | v.equals("TRUE")) {
				but.setIcon(img_true);
			} else {
				but.setIcon(img_false);
			}
		} else if (value instanceof Number) {
			Number i = (Number) value;
			// Comparing doubleValue lets Integer 1, Long 1 and Double 1.0 all count as true, while
			// 1.5 or 0 count as false.
			if (i.doubleValue() == 1) {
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
		// The opaque panel first fills itself with the background chosen in the renderer call, and
		// the highlight line is drawn on top of it.
		super.paintComponent(g);
		int width = getWidth();
		int height = getHeight();
		// The highlight line is drawn on a copy of the Graphics, so any state paintLine changes
		// does not leak back to the caller; the copy is disposed at the end.
		Graphics2D g2d = (Graphics2D) g.create();
		if (isSelected | isMouseOver) {
			Utilities.paintLine(g2d, width, height, isSelected, isLastColumn,
					isFirstColumn);
		}
		g2d.dispose();
	}
}
