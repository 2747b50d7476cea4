/*
 * Renders cells through one shared JTextField. Its background is striped by row parity, editable
 * cells use the hyperlink colour, and selected cells become white on the selection colour. Only
 * null and String values change the displayed text.
 */
package com.syvafen.joracommon.swing.Table.renderers;

import com.syvafen.joracommon.utils.ColorsFactory;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class StringSingleLineRenderer implements TableCellRenderer {

	private JTextField jText;

	public StringSingleLineRenderer() {
		jText = new JTextField();
		// A 10-pixel right inset keeps right-aligned text away from the cell edge.
		jText.setBorder(new EmptyBorder(0, 0, 0, 10));
		jText.setSelectionColor(Color.WHITE);
	}

	public Object getCellEditorValue() {
		return (jText.getText());
	}


	@Override public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {


		jText.setForeground(Color.BLACK);
		if (row % 2 == 0)
			jText.setBackground(ColorsFactory.SINGLE_LINE_1);
		else
			jText.setBackground(ColorsFactory.SINGLE_LINE_2);

		// This overwrites the foreground set above. The selection branch then overrides both
		// colours.
		if (table.isCellEditable(row, column)) jText.setForeground(ColorsFactory.HYPERLINK_COLOR);
		else jText.setForeground(Color.BLACK);

		if (isSelected) {
			jText.setBackground(ColorsFactory.SELECTED_ROW);
			jText.setForeground(Color.WHITE);
		}

		if (value == null) jText.setText("");
		 else if (value instanceof String) {
			jText.setText((String) value);
			// String values are right-aligned. Null only clears the text and leaves the alignment
			// as it was.
			jText.setHorizontalAlignment(SwingConstants.RIGHT);
		}

		return jText;
	}
}
