/*
 * Bold label that paints its own text centred, in dark gray over a white highlight one pixel
 * lower, in place of JLabel's own painting.
 */
package com.syvafen.joracommon.swing;

import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.Utilities;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

public class JLabel3D extends JLabel {
	
	private FontMetrics fontMetrics;

	public JLabel3D() {
		super();
		setOpaque(false);
		setFont(Utilities.getNormalFont().deriveFont(Font.BOLD));
		
	}
	
	public JLabel3D(String text) {
		super(text);
		setOpaque(false);
		setFont(Utilities.getNormalFont().deriveFont(Font.BOLD));
	}
	

	/**
	 * super.paintComponent is not called, so JLabel's icon, alignment and foreground do not affect
	 * what is drawn; the font is derived again here instead of read from getFont.
	 */
	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g.create();
		int width = this.getWidth();
		int height = this.getHeight();

		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
		
		g2d.setFont(Utilities.getNormalFont().deriveFont(Font.BOLD));
		g2d.setColor(Color.WHITE);
		fontMetrics = g2d.getFontMetrics();
		int sizeString = 0;
		int sizeHeight=0;

		if (getText() != null) {
			sizeString = fontMetrics.stringWidth(getText());
			sizeHeight = fontMetrics.getHeight();
			// white highlight one pixel below, then the dark text centered
			g2d.drawString(getText(), (width-sizeString)/2,sizeHeight-1+(height-sizeHeight)/2);
			g2d.setColor(ColorsFactory.DEFAULT_TEXT_DARK_GRAY);
			g2d.drawString(getText(), (width-sizeString)/2,sizeHeight-2+ (height-sizeHeight)/2);
		}
		g2d.dispose();
	}
}
