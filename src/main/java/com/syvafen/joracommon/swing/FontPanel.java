/*
 * Fills its whole area with white and draws a fixed sample string in the bold normal font, as dark
 * text over a light gray shadow, with a preferred size of 300 by 20.
 */
package com.syvafen.joracommon.swing;

import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.Utilities;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class FontPanel extends JPanel {
	protected FontMetrics fontMetrics;
	protected Font normalFont = Utilities.getNormalFont();
	
	
	public FontPanel( ) {
		setOpaque(false);
		setBorder(new EmptyBorder(0, 0, 0, 0));
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(300, 20);
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g.create();
		int width = this.getWidth();
		int height = this.getHeight();

		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
		g2d.setFont(normalFont);
		g2d.setColor(ColorsFactory.WHITE);
		// The fill makes the panel look opaque even though setOpaque(false) tells Swing it is not.
		g2d.fillRect(0,0,width,height);
		g2d.setColor(ColorsFactory.LIGHT_GRAY);
		// Metrics are taken before the bold font is set, so sizeString measures the plain normal
		// font rather than the bold text that is drawn.
		fontMetrics = g2d.getFontMetrics();
		g2d.setFont(normalFont.deriveFont(Font.BOLD));
		int sizeString = 0;
		String text ="Test de String";

		if (text != null) {
			sizeString = fontMetrics.stringWidth(text);
			if (sizeString > width) {
				sizeString = width;
			}
			// light shadow first, then the dark text offset by one pixel
			g2d.drawString(text, 2, height - 5);
			g2d.setColor(ColorsFactory.DARK_GRAY.darker());
			g2d.drawString(text, 1, height - 6);

		}
		g2d.dispose();
	}
}
