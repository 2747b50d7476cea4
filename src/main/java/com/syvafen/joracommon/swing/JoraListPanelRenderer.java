/*
 * A lightweight cell component for JoraList that paints one row. It fills a hover or selected
 * background and then draws the text. The list sets the row type and text before each paint, so
 * one instance serves every row.
 */
package com.syvafen.joracommon.swing;

import com.syvafen.joracommon.utils.ColorsFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * The Class JoraListPanelRenderer.
 */
public class JoraListPanelRenderer extends JPanel {
	
	/** The text. */
	private String text;

	/** The text font. */
	private Font textFont = UIManager.getFont("List.font");
	
	/** The font metrics. */
	private FontMetrics fontMetrics = getFontMetrics(textFont);
	
	/** The type line. */
	private int typeLine;
	
	/** The Constant SELECTED_LINE. */
	public static final int SELECTED_LINE = 0;
	
	/** The Constant MOUSEOVER_LINE. */
	public static final int MOUSEOVER_LINE = 1;
	
	/** The Constant NORMAL_LINE. */
	public static final int NORMAL_LINE = 2;	
	
	/**
	 * Instantiates a new jora list panel renderer.
	 */
	public JoraListPanelRenderer() {
		// Not opaque, so rows of type NORMAL_LINE, which get no fill, show the list's background.
		setOpaque(false);
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.JComponent#getPreferredSize()
	 */
	public Dimension getPreferredSize(){
		Dimension dim = super.getPreferredSize();
		// Only the height is fixed, at 18 pixels; the width comes from the layout, and the list
		// stretches the cell across its width anyway.
		return new Dimension(dim.width,18);
	}
		
	/* (non-Javadoc)
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	public void paintComponent(Graphics g) {
			
		int width = getWidth();
		int height = getHeight();

	    Graphics2D g2d = (Graphics2D) g.create();
		
	    // Any value other than MOUSEOVER_LINE or SELECTED_LINE, including NORMAL_LINE, falls to
	    // the default and paints no fill.
	    switch (getTypeLine()) {
	    
			case MOUSEOVER_LINE:{
				g2d.setColor(ColorsFactory.TABLE_LINE_MOUSEOVER);
				g2d.fillRect(0, 0, width, height);
			} break;
			
			case SELECTED_LINE:{
				g2d.setColor(ColorsFactory.TABLE_LINE_SELECTED);
				g2d.fillRect(0, 0, width, height);
			} break;
			
			default: break;
		}
			
		g2d.setColor(Color.BLACK);
		// Uses the component's current font, not the textFont field.
		g2d.setFont(getFont());
	    g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
		// The text is drawn at a fixed x of 5 and a baseline y of 13 inside the 18-pixel row,
		// without measuring the font, so a taller font can be clipped.
		g2d.drawString(getText(), 5, 13);
		g2d.dispose();      
    }
	  
    public void setText(String text) {
    	this.text = text;
    }
    
    public String getText() {
    	return text;
    }
    
    public void setTypeLine(int typeLine){
		this.typeLine=typeLine;
	}
	
	public int getTypeLine(){
		return typeLine;
	}
}
