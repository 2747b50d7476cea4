/*
 * Renders a plan-line cell as an arrow icon when its SqlMonitoredPlanLineActive value reports
 * active, with the formatted last-change date as tooltip. updateComponents runs for each cell and
 * sets the row stripe, the selection and hover flags, the icon and the tooltip. paintComponent
 * then draws the border when the cell is selected or hovered and places the icon according to the
 * alignment.
 */
package com.syvafen.joracommon.swing.Table.renderers;

import com.jidesoft.icons.JideIconsFactory;
import com.syvafen.joracommon.swing.Table.JoraTreeTable;
import com.syvafen.joracommon.swing.Table.Types.SqlMonitoredPlanLineActive;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.Utilities;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class SqlMonitoredPLanLineActiveRenderer extends JPanel implements TableCellRenderer {

	private boolean isSelected = false;
	private boolean isMouseOver = false;
	private boolean isLastColumn = false;
	private boolean isFirstColumn = false;
	private int nbHeaderColumns;
	private final Rectangle rectImg = new Rectangle();
	private boolean insideImgRect;
	private static final ImageIcon imgActive = JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/arrow_right.png");

	// 0 = left, 1 = right, 2 = center
	private int alignment = 2;
	private ImageIcon currentIcon;

	/**
	 * 0 = left, 1 = right, 2 = center; any other value makes paintComponent draw at x = 0.
	 */
	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public int getAlignment() {
		return alignment;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		updateComponents(table, value, isSelected, row, column);

		return this;
	}

	/**
	 * update the JPanel fields according to the current selected table cell
	 * 
	 * @param table
	 *            the table
	 * @param value
	 *            the table cell value
	 * @param isSelected
	 *            is the current cell selected
	 * @param row
	 *            the row of the cell
	 * @param column
	 *            the column of the cell
	 */
	private void updateComponents(JTable table, Object value, boolean isSelected, int row, int column) {
		// The model is read only for its column count, which decides the last-column flag.
		TableModel model = table.getModel();

		// The table must be a JoraTreeTable, or this cast throws ClassCastException.
		JoraTreeTable joraTable = (JoraTreeTable) table;

		isMouseOver = (row == joraTable.getRowMouseOver());

		isFirstColumn = ((column + nbHeaderColumns) == 0);
		isLastColumn = ((column + nbHeaderColumns) == (model.getColumnCount() - 1));
		this.isSelected = isSelected;

		// Stripes alternate by row: even rows get SINGLE_LINE_1 and odd rows get SINGLE_LINE_2.
		if ((row % 2) == 0) {
			setBackground(ColorsFactory.SINGLE_LINE_1);
		} else {
			setBackground(ColorsFactory.SINGLE_LINE_2);
		}

		// now we set the image's icon
		currentIcon = null;
		setToolTipText(null);
		if (value instanceof SqlMonitoredPlanLineActive) {
			if (((SqlMonitoredPlanLineActive) value).isActive()) {
				currentIcon = imgActive;

				setToolTipText(Utilities.formatDate(((SqlMonitoredPlanLineActive) value).getLastChange()));
			}
		}
	}

	private void updatePanel() {

		if (insideImgRect) {
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		} else {
			setCursor(Cursor.getDefaultCursor());
		}
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				SqlMonitoredPLanLineActiveRenderer.this.repaint();
			}

		});

	}

	@Override
	protected void paintComponent(Graphics g) {

		super.paintComponent(g);

		int width = getWidth();
		int height = getHeight();
		int imgWitdh;
		int imgHeight;

		this.rectImg.setBounds(0, 0, 0, 0);

		Graphics2D g2d = (Graphics2D) g.create();

		// 1 = draw a ligne with the table default color, so we are drawing a
		// border around that cell
		if (this.isSelected | this.isMouseOver) {
			Utilities.paintLine(g2d, width, height, isSelected, isLastColumn, isFirstColumn);
		}

		// Placement follows the alignment: in a 30 px cell with this icon 16 px wide, center gives
		// x = 7 and right gives 30 - 16 - 3 = 11.
		if (currentIcon != null) {

			// we draw the image
			imgWitdh = currentIcon.getIconWidth();
			imgHeight = currentIcon.getIconHeight();
			int startX = 0;
			int startY = (height - imgHeight) / 2;

			switch (getAlignment()) {
				case 0:
					startX = 3;
					break;
				case 1:
					startX = width - imgWitdh - 3;
					break;
				case 2:
					startX = (width - imgWitdh) / 2;
					break;
			}

			g2d.drawImage(currentIcon.getImage(), startX, startY, this);
			this.rectImg.setBounds(startX, startY, imgWitdh, imgHeight);
		}
		g2d.dispose();
	}

}
