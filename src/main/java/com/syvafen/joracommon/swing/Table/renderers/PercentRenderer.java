/*
 * Draws a percentage cell as a small gauge beside the formatted value.
 * getTableCellRendererComponent stores the value, the selection and hover state, the first and
 * last column and the stripe colour, and marks tree rows with children as bold. paintComponent
 * then draws the background, the selection or hover line, and a baseline with three ticks. It
 * fills a gradient bar proportional to the value and writes the percentage text at the left or
 * right edge.
 */
package com.syvafen.joracommon.swing.Table.renderers;

import com.jidesoft.grid.DefaultExpandableRow;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.TreeTable;
import com.jidesoft.swing.JideSwingUtilities;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.Utilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Displays a value between 0 and 100
 */
public class PercentRenderer extends JPanel implements TableCellRenderer {

	public PercentRenderer(boolean leftAlign, TreeTable treeTable) {
		this.treeTable = treeTable;
		this.leftAlign = leftAlign;
	}

	public PercentRenderer() {
		this(false,null);
	}
	
	public PercentRenderer(boolean leftAlign) {
		this(leftAlign,null);
	}

	public void setValue(Double value) {
		this.value = value;
		repaint();
	}

	/**
	 * Percentage on a 0–100 scale; paintComponent overwrites it with 100 when it is larger.
	 */
	private Double value=new Double(0);

	private Color backColor =Color.white;
	private Font normalFont = Utilities.getNormalFont();
	/**
	 * Bold is derived from the component's own font, while the normal font comes from Utilities,
	 * so the two can differ in family or size.
	 */
	private Font boldFont = getFont().deriveFont(Font.BOLD);
	private TreeTable treeTable;
	/**
	 * Only an initial value; paintComponent replaces it with the metrics of whichever font it set.
	 */
	private FontMetrics fontMetrics = getFontMetrics(getFont());

	private boolean leftAlign;
	private boolean bold;
	private boolean isSelected=false;
	private boolean isMouseOver=false;
	private boolean isLastColumn=false;
	private boolean isFirstColumn=false;
	private int nbHeaderColumns;
	
	
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		
		SortableTableModel model = (SortableTableModel)table.getModel();
		JoraTable joraTable = (JoraTable) table;
		
	    isMouseOver = row == joraTable.getRowMouseOver();
	    
		nbHeaderColumns = joraTable.getNbHeaderColumns();
		isFirstColumn = column + nbHeaderColumns == 0;
		isLastColumn = column + nbHeaderColumns == model.getColumnCount()-1;
	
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
	   
		this.isSelected = isSelected;
		// The cell value must be a Double or null; null paints background and lines only.
		this.value = (Double) value;
		bold=false;
		
		// Bold applies only when a TreeTable was passed in and the row at this view index has
		// children; the row must be a DefaultExpandableRow.
		if (treeTable != null) {
		    DefaultExpandableRow expRow = (DefaultExpandableRow)treeTable.getRowAt(row);
		    if (expRow.hasChildren()) {
		    	bold = true;
		    }
		}
		
		return this;	
	}

	protected void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g.create();
		int width = this.getWidth();
		int height = this.getHeight();

		if (isOpaque()) {
			g2d.setColor(backColor);
			g2d.fillRect(0, 0, width, height);
		}
		
		if (isSelected | isMouseOver)
			Utilities.paintLine(g2d, width, height, isSelected, isLastColumn, isFirstColumn);

		if (value != null) {
			
			if (value > 100)
				value = 100d;
			
			// Converted to a fraction, e.g. 42 becomes 0.42, which both formatPercent and the bar
			// width use.
			double valueDisplay = value / 100d;
			
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
			
			if (bold) // bold font for tree rows that have children
				g2d.setFont(boldFont);
			else
				g2d.setFont(normalFont);
			
			fontMetrics = g2d.getFontMetrics();

			String title =  Utilities.formatPercent(valueDisplay);
			int sizeString = fontMetrics.stringWidth(title);
			int sizeHeight = fontMetrics.getHeight();
			
			// Capping the text width keeps the right-aligned start at -1 or more.
			if (sizeString>width)
				sizeString = width;
			
			int marginW=2;
			int marginH=4;
			
			// Space is reserved for the widest expected label, 100 percent, so the gauge never
			// runs under the text.
			int sizeStr = fontMetrics.stringWidth(Utilities.formatPercent(1d));
			int percWidth = width - sizeStr;
			
	        // The gauge is skipped when less than 21 pixels remain, leaving just the text.
	        if (percWidth>20) {
	        	
	            g2d.setColor(new Color(100, 100, 100));
	            g2d.drawLine(marginW, height - marginH, percWidth - marginW * 2, height - marginH);
	            g2d.drawLine(marginW, 4, marginW, height - marginH);
	            g2d.drawLine(percWidth / 2, 8, percWidth / 2, height - marginH);
	            g2d.drawLine(percWidth - marginW * 2, 4, percWidth - marginW * 2, height - marginH);
	            
	            // Fill width is the span between the outer ticks times the fraction, less 2, e.g.
	            // percWidth 70 and 0.5 give (70-4)*0.5-2 = 31 pixels.
	            Rectangle rect = new Rectangle(marginW + 1, marginH + 1, (int) ((percWidth - (marginW * 2)) * valueDisplay) - 2, height - (marginH * 2) - 1);
	   	         
	    		JideSwingUtilities.fillGradient(g2d, rect, ColorsFactory.PERCENT_COLOR.brighter(), ColorsFactory.PERCENT_COLOR, true);
	   		            
	            // Past one half the fill covers the grey middle tick, so the tick is redrawn in a
	            // lighter fill colour to stay visible.
	            if (valueDisplay > .5)
	            {
	            	g2d.setColor(ColorsFactory.PERCENT_COLOR.brighter());
	                g2d.drawLine(percWidth / 2, 8, percWidth / 2, height - marginH-1);
	            }
	        }
	        
	        if (backColor == ColorsFactory.SELECTED_ROW)
	        	g2d.setColor(Color.WHITE);
	        else 
	        	g2d.setColor(Color.BLACK);
	        	
	        // Text baseline sits one pixel above the font height; left aligned starts at x = 3,
	        // otherwise it ends one pixel before the right edge.
	        if (leftAlign==true)
	        	g2d.drawString(title,3,sizeHeight-1);
	        else
	        	g2d.drawString(title,width-sizeString-1,sizeHeight-1);
	        
		}		
		g2d.dispose();
	}
}
