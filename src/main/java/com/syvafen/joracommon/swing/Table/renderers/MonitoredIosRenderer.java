/*
 * Draws a cell holding a MonitoredIos as two adjacent horizontal gradient bars, read size and then
 * write size. Both bars are scaled against the larger of the value's biggest total and its own
 * total. The same panel serves as renderer and as editor. Both component getters copy the cell
 * state (value, selection, hover row, first and last column, background colour) into fields that
 * paintComponent reads through paintPanel. As editor it is a live component, so its mouse-motion
 * listener stores the pointer x and repaints, and paintRect uses that x to brighten the hovered
 * bar and set an HTML tooltip built by getTooltip.
 */
package com.syvafen.joracommon.swing.Table.renderers;

import com.jidesoft.swing.JideSwingUtilities;
import com.syvafen.joracommon.swing.Table.JPropertiesTable;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.Types.MonitoredIos;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.Utilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.EventObject;

import javax.swing.CellRendererPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class MonitoredIosRenderer extends JPanel implements TableCellRenderer, TableCellEditor {
	
	private MonitoredIos monitoredIos;
	private JoraTable joraTable;
	private Color backColor;
	private boolean isMouseOver;
	/**
	 * Count of header columns, added to the view column index to decide whether this cell is first
	 * or last.
	 */
	private int nbHeaderColumns;
	private boolean isFirstColumn;
	private boolean isLastColumn;
	private boolean isSelected;
	/**
	 * Last pointer x in panel coordinates, set by mouseMoved and left at its last value after the
	 * pointer exits.
	 */
	private int x;
	private final static  String READS = "Reads";
	private final static  String WRITES = "Writes";
	/**
	 * Area compared against the pointer in mouseMoved to maintain insideStringRect.
	 */
	private Rectangle stringRect = new Rectangle();
	private boolean insideStringRect;

		
	
	public MonitoredIosRenderer() {
		setBorder(new EmptyBorder(0, 0, 0, 0));
		
		// Entering or leaving the panel resets insideStringRect, so the next move recomputes it
		// from scratch.
		addMouseListener(new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent e) {
				
			}
			
			@Override
			public void mousePressed(MouseEvent e) {
				
			}
			
			@Override
			public void mouseExited(MouseEvent e) {
				setInsideStringRect(false);
				
			}
			
			@Override
			public void mouseEntered(MouseEvent e) {
				setInsideStringRect(false);
				
			}
			
			@Override
			public void mouseClicked(MouseEvent e) {
				
			}
		});
		
		addMouseMotionListener(new MouseMotionListener() {
			
			@Override
			public void mouseMoved(MouseEvent e) {
			    int rectx, recty, rectRight, rectBottom, y;
			    
			    // Every move stores x and repaints, so the brightened bar and tooltip in paintRect
			    // follow the pointer.
			    x=e.getX();
			    repaint();
			    
			    e.getPoint();
				y = e.getY();
				
				rectx = (int)stringRect.getX();
				recty = (int)stringRect.getY();
				rectRight = (int)(stringRect.getX() + stringRect.getWidth());
				rectBottom = (int)(stringRect.getX()+ stringRect.getHeight());
				
				// The flag only changes when the pointer crosses the rectangle edge; the early
				// returns skip redundant sets while it stays on one side.
				if ((  (rectx <= x) &
				       (rectRight >= x) &
				       (recty <= y) &
				       (rectBottom >= y)
				 ) ){
					
					if (isInsideStringRect())
						return;
					setInsideStringRect(true);
				}
				else {
					if (!isInsideStringRect())
						return;
					setInsideStringRect(false);
				}
			}
			
			@Override
			public void mouseDragged(MouseEvent e) {
				
			}
		});
	}

	public boolean isInsideStringRect() {
		return insideStringRect;
	}

	public void setInsideStringRect(boolean insideStringRect) {
		this.insideStringRect = insideStringRect;
	}

	@SuppressWarnings("hiding")
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		
		// Requires the table to be a JoraTable with an AbstractTableModel; any other table or
		// model ends in a ClassCastException.
		AbstractTableModel model = (AbstractTableModel)table.getModel();
		joraTable = (JoraTable) table;
		monitoredIos = (MonitoredIos)value;
		isMouseOver = row == joraTable.getRowMouseOver();
		this.isSelected = isSelected;
		nbHeaderColumns = joraTable.getNbHeaderColumns();
		// Column positions are offset by the header columns, e.g. with 1 header column and 5 model
		// columns, view column 3 gives 3+1 == 4, so it is the last column.
		isFirstColumn = column + nbHeaderColumns == 0;
		isLastColumn = column + nbHeaderColumns == model.getColumnCount()-1;
		
		// A JPropertiesTable always uses the second stripe colour; otherwise stripes alternate by
		// column when drawn vertically and by row when not.
		if (joraTable instanceof JPropertiesTable)
		   backColor = ColorsFactory.SINGLE_LINE_2;
		else
		   if (joraTable.isVerticalDraw()) {
			   if (column % 2 == 0)
			   	   backColor = ColorsFactory.SINGLE_LINE_1;
			   else
				   backColor = ColorsFactory.SINGLE_LINE_2;
		   }
		   else {
			   if (row % 2 == 0)
			   	   backColor = ColorsFactory.SINGLE_LINE_1;
			   else
				   backColor = ColorsFactory.SINGLE_LINE_2;
		   }
	
		return this;
	}
	

	/**
	 * Builds an HTML table for the hovered bar: count with no decimals, size with two decimals in
	 * Mb, a blank spacer row, and average size per operation. A label other than READS or WRITES
	 * gives an empty table.
	 */
	private String getTooltip(String label, MonitoredIos ios) {
        StringBuilder stringBuffer = new StringBuilder();
        stringBuffer.append("<html>");
        stringBuffer.append("<table border=0 cellpadding=0 cellspacing=1> <tr>");
       
        switch (label) {
        
        case READS:
        	stringBuffer.append("<td width=150 align=left>").append("Reads ").append("</td><td align=left><b>")
        			.append(Utilities.formatDecimal(ios.getReads(),0)).append("</b></td><td></td></tr>");
        	stringBuffer.append("<td width=150 align=left>").append("Read Size ").append("</td><td align=left><b>")
			.append(Utilities.formatDecimal(ios.getReadSize(),2)).append(" Mb")
			.append("</b></td><td></td></tr>");
	        stringBuffer.append("<td width=100 align=left>").append("").append("</td><td align=left><b>")
			.append("").append("</b></td><td></td></tr>");
	        // Average per read converts Mb to Kb before dividing, e.g. 2 Mb over 4 reads gives
	        // 2*1024/4 = 512 Kb. The guard keeps a zero count from reaching the division.
	        if (ios.getReads()>0)
	        	stringBuffer.append("<td width=150 align=left>").append("Size per Read")
				.append("</td><td align=left><b>").append(Utilities.formatDecimal((ios.getReadSize()*1024)/ios.getReads(),0)).append(" Kb")
				.append("</b></td><td></td></tr>");

        	break;
        case WRITES:
        	stringBuffer.append("<td width=150 align=left>").append("Writes ").append("</td><td align=left><b>")
    		.append(Utilities.formatDecimal(ios.getWrites(),0)).append("</b></td><td></td></tr>");

        	stringBuffer.append("<td width=150 align=left>").append("Write Size ").append("</td><td align=left><b>")
			.append(Utilities.formatDecimal(ios.getWriteSize(),2)).append(" Mb")
			.append("</b></td><td></td></tr>");
	        stringBuffer.append("<td width=100 align=left>").append("").append("</td><td align=left><b>")
			.append("").append("</b></td><td></td></tr>");
	        if (ios.getWrites()>0)
	        	stringBuffer.append("<td width=150 align=left>").append("Size per Write")
				.append("</td><td align=left><b>").append(Utilities.formatDecimal((ios.getWriteSize()*1024)/ios.getWrites(),0)).append(" Kb")
				.append("</b></td><td></td></tr>");
	         
        	break;
        }
        stringBuffer.append("</tr></table>");
        stringBuffer.append("</html>");       
        
        return stringBuffer.toString();
	}

	private void paintRect(Graphics2D g2d, int startX, int widthX, int height, Color color, String label, MonitoredIos ios) {
		
		// The bar starts 4 pixels from the top, and the passed height is reduced by 2 more.
		// paintPanel passes height-6, so the bar is height-8 tall.
		Rectangle rect = new Rectangle(startX, 4, widthX, height - 2);
		
		// Renderer stamping happens inside a CellRendererPane, so only the live editor panel
		// highlights. It does so when the stored pointer x lies within [startX, startX+widthX],
		// brightening the colour and replacing the tooltip on each paint.
		if (!(getParent() instanceof CellRendererPane) & (x >= startX) & (x <= (startX + widthX))) {
			color= color.brighter();
			setToolTipText(getTooltip(label,ios));
		}
		JideSwingUtilities.fillGradient(g2d, rect, color, color.darker(), true);
	
}
	public void paintPanel(Graphics g,int width, int height) {
		
		// Nothing is drawn, not even the background, until a cell value has been supplied.
		if (monitoredIos == null) return;
		
		// A copy of the Graphics is used and disposed at the end, so colour changes do not leak to
		// the caller.
		Graphics2D g2d = (Graphics2D)g.create();

		int startX = 5;
		int widthX = 0;
		double biggestTotal = monitoredIos.getBiggestTotal();

		// Raising the scale to this row's own total keeps the two bars within the width-10 drawing
		// length.
		if (monitoredIos.getTotal() > biggestTotal)
			biggestTotal = monitoredIos.getTotal();

		g2d.setColor(backColor);
		
		g2d.fillRect(0, 0, width, height);
		
		if (isSelected | isMouseOver)
			Utilities.paintLine(g2d, width, height, isSelected, isLastColumn, isFirstColumn);

		if (monitoredIos != null) {

			// read size bar
    		Double length = new Double(width-10);
			// Bar width is size times length over the scale, e.g. width 110, scale 50, read size
			// 20 gives 20*100/50 = 40 pixels.
			widthX = (int) ((monitoredIos.getReadSize() * length) / biggestTotal );
			paintRect(g2d, startX, widthX, height - 6, ColorsFactory.DB_READ_COLOR, READS, monitoredIos);
			// The write bar begins where the read bar ended, so the two bars share one line of at
			// most width-10 pixels starting at x = 5.
			startX += widthX;

			// write size bar
			widthX = (int) ((monitoredIos.getWriteSize() * length) / biggestTotal);
			paintRect(g2d, startX, widthX, height - 6, ColorsFactory.DB_WRITE_COLOR, WRITES, monitoredIos);
			
		}
		
		g2d.dispose();
	}

	
	protected void paintComponent(Graphics g) {
		int width = this.getWidth();
		int height = this.getHeight();

		paintPanel(g,width,height);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		AbstractTableModel model = (AbstractTableModel)table.getModel();
		// The tooltip is cleared whenever the editor is installed, so a previous cell's tooltip
		// does not show before a bar is hovered.
		this.setToolTipText(new String());
		joraTable = (JoraTable) table;
		monitoredIos = (MonitoredIos)value;
		isMouseOver = row == joraTable.getRowMouseOver();
		this.isSelected = isSelected;
		nbHeaderColumns = joraTable.getNbHeaderColumns();
		isFirstColumn = column + nbHeaderColumns == 0;
		isLastColumn = column + nbHeaderColumns == model.getColumnCount()-1;
		 
		if (joraTable instanceof JPropertiesTable)
			backColor = ColorsFactory.SINGLE_LINE_2;
		else if (joraTable.isVerticalDraw()) {
			   if (column % 2 == 0)
			   	   backColor = ColorsFactory.SINGLE_LINE_1;
			   else
				   backColor = ColorsFactory.SINGLE_LINE_2;
		}
		else {
			   if (row % 2 == 0)
			   	   backColor = ColorsFactory.SINGLE_LINE_1;
			   else
				   backColor = ColorsFactory.SINGLE_LINE_2;
		}
		return this;
	}

	@Override
	public Object getCellEditorValue() {
		return monitoredIos;
	}

	/**
	 * Accepts every event, so wherever the model allows editing the table installs this panel as
	 * editor, which is what lets it receive the mouse events above.
	 */
	@Override
	public boolean isCellEditable(EventObject anEvent) {
		return true;
	}

	@Override
	public boolean shouldSelectCell(EventObject anEvent) {
		return true;
	}

	/**
	 * Editing ends whenever asked. The listener methods keep nothing, so no editing events are
	 * fired, and getCellEditorValue returns the unchanged value.
	 */
	@Override
	public boolean stopCellEditing() {
		return true;
	}

	@Override
	public void cancelCellEditing() {
	}

	@Override
	public void addCellEditorListener(CellEditorListener l) {
	}

	@Override
	public void removeCellEditorListener(CellEditorListener l) {
	}

}
