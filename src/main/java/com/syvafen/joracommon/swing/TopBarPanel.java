/*
 * A 25-pixel title bar with a label on the left. It paints a vertical gradient that is rounded
 * only at its top corners, plus an outline. The title label is created once in the constructor and
 * updated through setTitle.
 */
package com.syvafen.joracommon.swing;

import com.jidesoft.swing.JideBoxLayout;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.Utilities;

import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * The Class TopBarPanel.
 */
public class TopBarPanel extends JPanel {

	/** The j label title. */
	private JLabel jLabelTitle;

	/**
	 * Instantiates a new top bar panel.
	 */
	public TopBarPanel() {
		
		setOpaque(true);
		setBackground(ColorsFactory.GRADIENT_TABLEHEADER_SECOND);
		setBorder(new EmptyBorder(2,2,2,2)); 
		// The layout puts a 7-pixel gap, then the title at its natural size, then glue that
		// absorbs the remaining width.
		setLayout(new JideBoxLayout(this));
		add(Box.createHorizontalStrut(7),JideBoxLayout.FIX);
		add(createJLabelTitle(),JideBoxLayout.FIX);
    	add(Box.createHorizontalGlue(), JideBoxLayout.FLEXIBLE);    	  
	}

	/* (non-Javadoc)
	 * @see javax.swing.JComponent#getPreferredSize()
	 */
	@Override
	public Dimension getPreferredSize() {
		
		Dimension size = super.getPreferredSize();
		// The height is always 25, whatever the label's own height is.
		return new Dimension(size.width,25);
	}

	/**
	 * Sets the title.
	 *
	 * @param value the new title
	 */
	public void setTitle(String value){
		
		jLabelTitle.setText(value);
		repaint();
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	@Override
	protected void paintComponent(Graphics g) {
	
		Graphics2D g2d = (Graphics2D) g.create();

    	int width = getWidth();
    	int height = getHeight();

    	g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    	
    	// The gradient runs from white at the top to the first header color at half height. Since
    	// it is not cyclic, the lower half is a solid color.
    	GradientPaint paint = new GradientPaint(0, 0, 
    			ColorsFactory.WHITE, 0, height/2, 
    			ColorsFactory.GRADIENT_TABLEHEADER_FIRST);
    	g2d.setPaint(paint);
    	// The rectangle extends 10 pixels below the panel. With a height of 25, it is 35 tall, so
    	// its bottom corners are clipped away and only the top corners show rounded.
    	g2d.fillRoundRect(0, 0, width, (height + 10), 10, 10);

    	g2d.setColor(ColorsFactory.GRADIENT_TABLEHEADER_LINE);
    	// Drawn with width minus 1 so the right edge of the outline falls inside the panel; its
    	// bottom edge is clipped like the fill's.
    	g2d.drawRoundRect(0, 0, width-1, (height + 10), 10, 10);

    	g2d.dispose();
	}
	
	/**
	 * Creates the j label title.
	 *
	 * @return the j label
	 */
	private JLabel createJLabelTitle(){
		// Assigns the field as a side effect, which setTitle depends on. The constructor therefore
		// has to call this before setTitle can be used.
		jLabelTitle = new JLabel();
		jLabelTitle.setFont(Utilities.getNormalFont().deriveFont(12.0f));
		jLabelTitle.setForeground(ColorsFactory.GADGET_TITLE_COLOR);
		return jLabelTitle;
	}

}
