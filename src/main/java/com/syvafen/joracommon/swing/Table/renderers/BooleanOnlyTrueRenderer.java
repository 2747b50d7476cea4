/*
 * Table cell renderer and editor that draws an icon, by default the true_16 image, only when the
 * cell value reads as true, and leaves the cell empty otherwise. updateComponents serves both
 * entry points and decides the stripe color, alignment, tooltip and whether to draw.
 * paintComponent then draws the icon and records its bounds. While the panel is installed as the
 * editor, mouseMoved shows a hand cursor over the icon, and a left-button release on it fires an
 * editorClicked property change carrying the cell value.
 */
package com.syvafen.joracommon.swing.Table.renderers;

import com.jidesoft.icons.JideIconsFactory;
import com.syvafen.joracommon.swing.Table.JGroupPanelTable;
import com.syvafen.joracommon.swing.Table.JPropertiesTable;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.Types.SqlIdMonitored;
import com.syvafen.joracommon.swing.Table.Types.YesNo;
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
import javax.swing.table.TableModel;

public class BooleanOnlyTrueRenderer extends JPanel implements TableCellRenderer, TableCellEditor, MouseListener, MouseMotionListener{

	private final static ImageIcon img_true = JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/true_16.png");
	private boolean isSelected = false;
	private boolean isMouseOver = false;
	private boolean isLastColumn = false;
	private boolean isFirstColumn = false;
	private int nbHeaderColumns;
	private boolean drawingImage;
	private final Rectangle rectImg = new Rectangle();
	private boolean insideImgRect;
	private ImageIcon drawImg;
	private Object value;
	// 0 = left, 1 = right, 2 = center
	private int alignment = 2;	
	
	
	
	 public BooleanOnlyTrueRenderer() {
		this(img_true);	
	 }
	
	 public BooleanOnlyTrueRenderer(final ImageIcon icon) {
		 	
		 drawImg = icon;
		 addMouseListener(this);
		 addMouseMotionListener(this);
	   }
	 
	 public void setAlignment(final int alignment) {
		this.alignment=alignment;	 }

	 
	 public int getAlignment() {
		return alignment;	 }
	 
	 
	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value,
			final boolean isSelected, final boolean hasFocus, final int row, final int column) {

		updateComponents(table, value, isSelected, row, column);
		return this;
	}

	
	private void updateComponents(final JTable table, final Object value, final boolean isSelected, final int row, final int column) {
		
		final TableModel model = table.getModel();
		this.value = value;
		
		final JoraTable joraTable = (JoraTable) table;
		isMouseOver = (row == joraTable.getRowMouseOver());
		
		// A YesNo value brings its own alignment. Any other value keeps whatever alignment an
		// earlier cell or setAlignment left, starting from 2, which is center.
		if (value instanceof YesNo) {
			final YesNo yesNo = (YesNo) value;
			setAlignment(yesNo.getAlignment()); 
		}
		
		

		nbHeaderColumns = joraTable.getNbHeaderColumns();
		isFirstColumn = column+nbHeaderColumns ==0;
		isLastColumn = (column+nbHeaderColumns) == model.getColumnCount()-1;
		this.isSelected = isSelected;
		
		if (joraTable.isVerticalDraw()) {     // vertical vue
			if (column % 2 == 0) {
				setBackground(ColorsFactory.SINGLE_LINE_1); 
			} else {
				setBackground(ColorsFactory.SINGLE_LINE_2);
			}
		} else {  // line vue
			if (row % 2 == 0) {
				setBackground(ColorsFactory.SINGLE_LINE_1);
			} else {
				setBackground(ColorsFactory.SINGLE_LINE_2);
			}
		}
		
		
		// In a properties table, left alignment overrides any YesNo alignment. A group panel table
		// uses one background for every cell.
		if (joraTable instanceof JPropertiesTable) { setAlignment(0); }
		if (joraTable instanceof JGroupPanelTable) { setBackground(ColorsFactory.SINGLE_LINE_2); }
		
		
		// The tooltip is cleared on every update so one from an earlier SqlIdMonitored cell does
		// not carry over.
		this.setToolTipText("");
		
		drawingImage = false;
		// These values count as true: strings YES, TRUE, ALL or ENABLED in any case; YesNo values
		// holding those words or INVISIBLE; the Integer 1; Boolean true; and a monitored
		// SqlIdMonitored, which also supplies the tooltip. null and any other type draw nothing.
		if (value !=null) {
			if (value instanceof String) {
				String v = (String) value;
				v = v.toUpperCase();
				drawingImage = (v.equals("YES") || v.equals("TRUE") || v.equals("ALL") || v.equals("ENABLED"));
				
			} else { 
				if (value instanceof YesNo) {
					String v = ((YesNo) value).getValue();
					v = v.toUpperCase();
					drawingImage  = (v.equals("YES") || v.equals("TRUE") || v.equals("ENABLED") || v.equals("ALL") || v.equals("INVISIBLE"));
					
				} else {
					if (value instanceof Integer) {
						Integer i = (Integer) value;
						drawingImage  = (i == 1);
					
					} else { if (value instanceof Boolean) {
							drawingImage  = (Boolean)  value;
						}
						
						else { if (value instanceof SqlIdMonitored) {
							final SqlIdMonitored sqlIdMonitored = (SqlIdMonitored) value;
							drawingImage  = sqlIdMonitored.isSqlIdMonitored();
							this.setToolTipText(sqlIdMonitored.getTooltipText());
					
						}
					} 
				}
			}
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
				repaint();
			}
		});
	}
	
	@Override
	protected void paintComponent(final Graphics g) {
		// The panel first paints the stripe background set in updateComponents; the selection line
		// and icon go on top.
		super.paintComponent(g);
		int width = getWidth();
		int height = getHeight();
		int imgWitdh = drawImg.getIconWidth();
		int imgHeight = drawImg.getIconHeight();
		int startX = 0;
		int startY = (height - imgHeight)/2;
		
		Graphics2D g2d = (Graphics2D)g.create();
		
		if (isSelected | isMouseOver) {
			Utilities.paintLine(g2d, width, height, isSelected, isLastColumn, isFirstColumn); }
		
		if ((drawingImage)) {
			
			// Alignment 0 puts the icon 3 pixels from the left, 1 puts it 3 pixels from the right,
			// and 2 centers it; a 16 pixel icon in a 100 pixel cell starts at 42. Any other value
			// leaves it at x 0.
			switch (getAlignment()) {
				case 0 : 
						startX = 3;
						break;
						
				case 1 :
						startX =  width - imgWitdh - 3;
						break;
				
				case 2 :
						startX = (width-imgWitdh)/2; 
						break; }
			
			g2d.drawImage(drawImg.getImage() , startX, startY, this);
			// Bounds are recorded only when the icon is drawn. mouseMoved ignores them while
			// drawingImage is false, so bounds left from an earlier cell have no effect.
			rectImg.setBounds(startX, startY , imgWitdh, imgHeight);
			
		}
		g2d.dispose();
	
	}

	@Override
	public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected, final int row, final int column) {

		updateComponents(table, value, isSelected, row, column);
		return this;

	}

	@Override
	public Object getCellEditorValue() {
		// Returns the panel itself rather than a cell value.
		return this;
	}

	@Override
	public boolean isCellEditable(final EventObject anEvent) {
		// Editing starts on any event, which installs this panel as a live component in the table.
		// Only then do the mouse handlers below receive events.
		return true;
	}

	@Override
	public boolean shouldSelectCell(final EventObject anEvent) {
		return true;
	}

	@Override
	public boolean stopCellEditing() {
		// No listener is ever stored, so stopping or cancelling notifies no listener.
		return true;
	}

	@Override
	public void cancelCellEditing() {

	}

	@Override
	public void addCellEditorListener(final CellEditorListener l) {
	}

	@Override
	public void removeCellEditorListener(final CellEditorListener l) {
	}

	@Override
	public void mouseClicked(final MouseEvent e) {
	}

	@Override
	public void mousePressed(final MouseEvent e) {
	}

	@Override
	public void mouseReleased(final MouseEvent e) {
		// Popup triggers and non-left buttons are ignored. The old value is a fresh Object, which
		// never equals the cell value, so the change is not suppressed as unchanged.
		if (e.isPopupTrigger() || !SwingUtilities.isLeftMouseButton(e)) {
			return; }
		if (insideImgRect && drawingImage) {
			this.firePropertyChange("editorClicked", new Object(), value);
		}
	}

	@Override
	public void mouseEntered(final MouseEvent e) {
	}

	@Override
	public void mouseExited(final MouseEvent e) {
	}

	@Override
	public void mouseDragged(final MouseEvent e) {
	}

	
	@Override
	public void mouseMoved(final MouseEvent e) {
		
		Point p = e.getPoint();
		int x = (int) p.getX();
		int y = e.getY();
		int rectx =  (int) rectImg.getX();
		int recty =  (int) rectImg.getY();
		int rectRight = (int) (rectImg.getX()+rectImg.getWidth());
		int rectBottom = (int) (rectImg.getY() + rectImg.getHeight());
		
		// Tests the icon rectangle with inclusive bounds. State and cursor change only when the
		// pointer crosses the icon's edge, so moving within it, or outside it, triggers no
		// repaint.
		boolean target =  drawingImage & (rectx <= x) & (rectRight >= x) & (recty <= y) & (rectBottom >= y);
		
		if (target) {
			
			if (insideImgRect) {
				return; }
			
			insideImgRect = true;
			updatePanel();
		}
		else { 
			if (!insideImgRect) {
				return; }

			insideImgRect = false;
			updatePanel();
		}
	}

}
