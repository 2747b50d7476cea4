/*
 * Draws a table cell holding a SqlIdMonitored value as a monitoring-status icon. When the same
 * panel is installed as the cell editor, it turns left clicks on that icon into an "editorClicked"
 * property-change event. updateComponents fills the shared fields (value, stripe colour, selection
 * and hover flags, tooltip, icon) for whichever cell is being rendered or edited, and
 * paintComponent reads them to draw the border and the icon. Mouse motion is tested against an
 * icon rectangle rebuilt from editorValue, which switches a hand cursor on and off.
 */
package com.syvafen.joracommon.swing.Table.renderers;

import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.icons.JideIconsFactory;
import com.syvafen.joracommon.swing.Table.JPropertiesTable;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.Types.SqlIdMonitored;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.Utilities;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.EventObject;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class SqlIdMonitoredRenderer extends JPanel implements TableCellRenderer, TableCellEditor,
		MouseListener, MouseMotionListener {

	private boolean isSelected = false;
	private boolean isMouseOver = false;
	private boolean isLastColumn = false;
	private boolean isFirstColumn = false;
	private int nbHeaderColumns;
	/**
	 * Bounds of the icon as last painted; every paint first resets it to an empty rectangle, and
	 * it stays empty when no icon is drawn.
	 */
	private Rectangle rectImg = new Rectangle();
	private boolean insideImgRect;

	private static final ImageIcon imgExecuting = JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/executing_16.png");
	private static final ImageIcon imgDone = JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/true_16.png");
	private static final ImageIcon imgError = JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/false_16.png");

	/**
	 * Value of the cell last passed to updateComponents, by either a renderer or an editor call;
	 * paintComponent draws from it.
	 */
	private SqlIdMonitored sqlIdMonitored;
	// value of the cell currently being edited, kept apart from the values set by renderer calls
	private SqlIdMonitored editorValue;
	// 0 = left, 1 = right, 2 = center
	private int alignment = 2;
	private ImageIcon currentIcon;

	/**
	 * The panel listens to its own mouse events, which Swing delivers only while it is the live
	 * editor component, because a renderer is only stamped onto the table.
	 */
	public SqlIdMonitoredRenderer() {
		addMouseListener(this);
		addMouseMotionListener(this);
	}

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
		// Both casts require a JoraTable whose model is a SortableTableModel; any other table
		// throws ClassCastException.
		SortableTableModel model = (SortableTableModel) table.getModel();

		sqlIdMonitored = (SqlIdMonitored) value;

		JoraTable joraTable = (JoraTable) table;

		isMouseOver = (row == joraTable.getRowMouseOver());

		nbHeaderColumns = joraTable.getNbHeaderColumns();
		// The view column is shifted by the header column count before comparing with the model's
		// column count: with 1 header column and 6 model columns, view column 4 is last because 4
		// + 1 = 5.
		isFirstColumn = ((column + nbHeaderColumns) == 0);
		isLastColumn = ((column + nbHeaderColumns) == (model.getColumnCount() - 1));
		this.isSelected = isSelected;

		// Vertical tables stripe by column, others by row; for example, row 3 gets SINGLE_LINE_2.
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

		// A properties table overrides the stripe with one colour and sets the alignment field to
		// left, which stays in effect for later cells drawn by this instance.
		if (joraTable instanceof JPropertiesTable) {
			setAlignment(0);
			setBackground(ColorsFactory.SINGLE_LINE_2);
		}

		setToolTipText(sqlIdMonitored.getTooltipText());

		// now we set the image's icon
		currentIcon = null;
		if (sqlIdMonitored.getMonitorStatus() != null) {
			if (sqlIdMonitored.isSqlIdMonitored()) {
				currentIcon = imgExecuting;
			} else if (sqlIdMonitored.isInError()) {
				currentIcon = imgError;
			} else {
				currentIcon = imgDone;
			}
		}

	}

	/**
	 * Called only when the pointer crosses the icon edge, so the cursor change and repaint happen
	 * once per crossing.
	 */
	private void updatePanel() {

		if (insideImgRect) {
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		} else {
			setCursor(Cursor.getDefaultCursor());
		}
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				SqlIdMonitoredRenderer.this.repaint();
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

		if (sqlIdMonitored.getMonitorStatus() != null) {

			// we draw the image
			imgWitdh = currentIcon.getIconWidth();
			imgHeight = currentIcon.getIconHeight();
			int startX = 0;
			int startY = (height - imgHeight) / 2;

			// With a 100 px wide cell and a 16 px icon, left gives x = 3, right gives 100 - 16 - 3
			// = 81, and center gives (100 - 16) / 2 = 42; any other alignment value leaves x at 0.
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

			// When isTrueOnlyShowing is set, only the executing icon is drawn and the done and
			// error icons stay hidden.
			if ((sqlIdMonitored.isSqlIdMonitored()) || !sqlIdMonitored.isTrueOnlyShowing()) {
				g2d.drawImage(currentIcon.getImage(), startX, startY, this);
				this.rectImg.setBounds(startX, startY, imgWitdh, imgHeight);
			}
		}
		g2d.dispose();
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
			int row, int column) {
		updateComponents(table, value, isSelected, row, column);
		// Stored after updateComponents, so later renderer calls that overwrite sqlIdMonitored do
		// not change what hover and click tests use.
		editorValue = (SqlIdMonitored) value;
		return this;
	}

	public Object getCellEditorValue() {
		return this;
	}

	/**
	 * Every cell is editable, so a click installs this panel as the editor and its mouse listeners
	 * start receiving events.
	 */
	public boolean isCellEditable(EventObject anEvent) {
		return true;
	}

	public boolean shouldSelectCell(EventObject anEvent) {
		return true;
	}

	public boolean stopCellEditing() {
		return true;
	}

	public void cancelCellEditing() {
	}

	public void addCellEditorListener(CellEditorListener l) {
	}

	public void removeCellEditorListener(CellEditorListener l) {

	}

	/**
	 * Repeats the icon choice and placement of paintComponent from editorValue, returning an empty
	 * rectangle whenever paintComponent would draw nothing.
	 */
	private Rectangle editorImgRect() {
		Rectangle rect = new Rectangle();
		if ((editorValue.getMonitorStatus() == null)
				|| (!editorValue.isSqlIdMonitored() && editorValue.isTrueOnlyShowing())) {
			return rect;
		}
		ImageIcon icon = editorValue.isSqlIdMonitored() ? imgExecuting
				: (editorValue.isInError() ? imgError : imgDone);
		int w = icon.getIconWidth();
		int h = icon.getIconHeight();
		int x = 0;
		switch (getAlignment()) {
			case 0:
				x = 3;
				break;
			case 1:
				x = getWidth() - w - 3;
				break;
			case 2:
				x = (getWidth() - w) / 2;
				break;
		}
		rect.setBounds(x, (getHeight() - h) / 2, w, h);
		return rect;
	}

	public void mouseClicked(MouseEvent e) {
		// Nothing, we already manage the mouseReleased event
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {

		if (e.isPopupTrigger() || !SwingUtilities.isLeftMouseButton(e)) {
			return;
		}

		if (insideImgRect) {
			// A fresh Object as the old value equals nothing else, so the change-support equality
			// check never suppresses the event and each qualifying release fires, carrying the
			// edited value.
			firePropertyChange("editorClicked", new Object(), editorValue);
		}
	}

	public void mouseEntered(MouseEvent e) {

	}

	public void mouseExited(MouseEvent e) {

	}

	public void mouseDragged(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
		Point p = e.getPoint();
		// Rebuilt from editorValue instead of reading rectImg, because rectImg holds the bounds
		// from whichever cell painted last.
		Rectangle rectImg = editorImgRect();
		int x = (int) p.getX();
		int y = e.getY();

		int rectx = (int) rectImg.getX();
		int recty = (int) rectImg.getY();
		int rectRight = (int) (rectImg.getX() + rectImg.getWidth());
		int rectBottom = (int) (rectImg.getY() + rectImg.getHeight());

		// Edges are inclusive: for an icon at x = 42 with width 16, pointer x from 42 to 58 counts
		// as inside.
		if ((rectx <= x) & (rectRight >= x) & (recty <= y) & (rectBottom >= y)) {
			if (insideImgRect) {
				return;
			} else {
				insideImgRect = true;
				updatePanel();
			}
		} else {
			if (!insideImgRect) {
				return;
			} else {
				insideImgRect = false;
				updatePanel();
			}
		}
	}
}
