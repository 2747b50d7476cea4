/*
 * Shows a Boolean cell as a centered check box on a striped panel and lets the user toggle it in
 * place. The renderer and editor return the same panel and write the same fields, and the panel
 * paints with whatever the last of those calls set. getCellEditorValue reports the box's current
 * state as a Boolean.
 */
package com.syvafen.joracommon.swing.Table.renderers;

import com.jidesoft.swing.JideBoxLayout;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.Utilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.AbstractCellEditor;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class CheckBoxRendererEditor extends AbstractCellEditor implements TableCellEditor, TableCellRenderer {
	private JCheckBox box = new JCheckBox();
	private JTable table;
	private boolean isMouseOver;
	private int nbHeaderColumns;
	private boolean isFirstColumn;
	private boolean isLastColumn;
	private boolean isSelected;
	
	private Color backColor;
	
	
	/**
	 * Fills the row stripe and, when the cell is selected or hovered, the selection line; the
	 * transparent check box is drawn over it.
	 */
	private JPanel panel = new JPanel() {

		@Override
			protected void paintComponent(final Graphics g) {


			Graphics2D g2d = (Graphics2D) g.create();
			int width = getWidth();
			int height = getHeight();

			g2d.setColor(backColor);
			g2d.fillRect(0, 0, width, height);
			if (isSelected | isMouseOver) {
				Utilities.paintLine(g2d, width, height, isSelected, isLastColumn, isFirstColumn); }


			g2d.dispose();
		}
	};



	public CheckBoxRendererEditor() {
		// The check box keeps its fixed size between two glues that absorb the remaining width, so
		// the spare space falls on either side of it.
		panel.setLayout(new JideBoxLayout(panel, JideBoxLayout.X_AXIS));
		box.setHorizontalAlignment(SwingConstants.CENTER);
		panel.add(Box.createHorizontalGlue(), JideBoxLayout.VARY);
		panel.add(box, JideBoxLayout.FIX);
		panel.add(Box.createHorizontalGlue(),JideBoxLayout.FLEXIBLE);
		// Left transparent so the panel's painted stripe and selection line show around the box.
		box.setOpaque(false);

	}

	@Override
	public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected, final int row, final int column) {
		final AbstractTableModel model = (AbstractTableModel) table.getModel();
		final JoraTable joraTable = (JoraTable) table;
		isMouseOver = (row == joraTable.getRowMouseOver());
		this.isSelected = isSelected;
		nbHeaderColumns = joraTable.getNbHeaderColumns();
		isFirstColumn = column+nbHeaderColumns ==0;
		isLastColumn = (column+nbHeaderColumns) == model.getColumnCount()-1;


		// The value must be a Boolean; null throws a NullPointerException when unboxed.
		box.setSelected(((Boolean) value).booleanValue());
		this.table = table;
		
		// Stripes alternate by row index only, whatever the table's draw direction.
		if (row % 2 == 0) {
			backColor = ColorsFactory.SINGLE_LINE_1; }
		else {
			backColor = ColorsFactory.SINGLE_LINE_2; }

		return panel;
	}

	@Override
	public Object getCellEditorValue() {
		return Boolean.valueOf(box.isSelected());
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {

		final AbstractTableModel model = (AbstractTableModel) table.getModel();
		final JoraTable joraTable = (JoraTable) table;
		isMouseOver = (row == joraTable.getRowMouseOver());
		this.isSelected = isSelected;
		nbHeaderColumns = joraTable.getNbHeaderColumns();

		if (row % 2 == 0) {
			backColor = ColorsFactory.SINGLE_LINE_1; }
		else {
			backColor = ColorsFactory.SINGLE_LINE_2; }
				
		box.setSelected(((Boolean) value).booleanValue());

		// Header columns count toward the edges: with 2 header columns and a 4 column model, view
		// column 1 is last because 1+2 == 3.
		isFirstColumn = column+nbHeaderColumns == 0;
		isLastColumn = (column+nbHeaderColumns) == model.getColumnCount()-1;
		return panel;

	}
}
