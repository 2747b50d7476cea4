/*
 * Edits a table cell in a JTextField and hands back the typed text as the cell value. The field
 * shows strings left-aligned and integers or doubles right-aligned unless left alignment is
 * forced, and it paints the renderers' selection border under its text.
 */
package com.syvafen.joracommon.swing.Table.renderers;

import com.jidesoft.grid.SortableTable;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.Utilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.text.DateFormat;
import java.text.DecimalFormat;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellEditor;

/**
 * A simple text editor for table cells
 */
public class StringEditor extends AbstractCellEditor implements TableCellEditor {

	/**
	 * The field paints the same selection and hover border as the renderers, under its text: the
	 * field is not opaque, so it paints its own background first and super draws the text on top.
	 */
	private JTextField jText = new JTextField() {
		// Background and border are painted on a copy of the graphics, which is disposed before
		// super draws the text on the original.
		@Override
		protected void paintComponent(Graphics g) {

			int width = getWidth();
			int height = getHeight();

			Graphics2D g2d = (Graphics2D) g.create();

			g2d.setColor(getBackground());
			g2d.fillRect(0, 0, width, height);
			if (StringEditor.this.isSelected | isMouseOver) {
				Utilities.paintLine(g2d, width, height, isSelected, isLastColumn, isFirstColumn);
			}

			g2d.dispose();

			super.paintComponent(g);

		}
	};
	private Font normalFont = Utilities.getNormalFont();
	private DecimalFormat decFormat = new DecimalFormat("###,###,###,##0");
	private boolean alwaysLeftAlignment;
	private DateFormat dateFormat = DateFormat.getDateTimeInstance();
	private boolean isSelected = false;
	private boolean isMouseOver = false;
	private boolean isLastColumn = false;
	private boolean isFirstColumn = false;

	public StringEditor(SortableTable table) {
		jText.setBorder(new EmptyBorder(0, 4, 0, 2));
		jText.setOpaque(false);
		// Replaced at each edit by the selection colour set in getTableCellEditorComponent.
		jText.setSelectionColor(Color.WHITE);

	}

	public StringEditor() {
		this(null);
	}

	/**
	 * Always a String, whatever the cell held: an Integer 42 comes back as "42".
	 */
	public Object getCellEditorValue() {
		return jText.getText();
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
			int row, int column) {

		this.isSelected = isSelected;

		// Cleared first, so a value that is not a String, Integer or Double opens as an empty
		// field.
		jText.setText("");

		if (value instanceof String) {
			jText.setText((String) value);
			jText.setHorizontalAlignment(JTextField.LEFT);
		} else if (value instanceof Integer) {
			// String.valueOf adds no grouping, so 1234567 is shown as "1234567".
			jText.setText(String.valueOf(((Integer) value)));
			jText.setHorizontalAlignment(alwaysLeftAlignment ? JTextField.LEFT : JTextField.RIGHT);
		} else if (value instanceof Double) {
			jText.setText(String.valueOf(((Double) value)));
			jText.setHorizontalAlignment(alwaysLeftAlignment ? JTextField.LEFT : JTextField.RIGHT);
		}

		jText.setSelectionColor(ColorsFactory.SINGLE_LINE_1);
		jText.setForeground(Color.BLACK);
		jText.setSelectedTextColor(Color.BLACK);

		return jText;
	}

	/**
	 * Affects only Integer and Double cells, and is read when the next edit starts.
	 */
	public void setAlwaysLeftAlignment(boolean value) {
		alwaysLeftAlignment = value;
	}
}
