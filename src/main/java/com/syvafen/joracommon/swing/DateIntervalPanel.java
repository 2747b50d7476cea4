/*
 * Draws a begin and end timestamp as one line of dark gray text, formatted by
 * Utilities.formatIntervalLong, on a transparent panel whose preferred size is fixed at 300 by 20.
 * Each paint also sets the same formatted text as the tooltip.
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
import java.sql.Timestamp;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class DateIntervalPanel extends JPanel {
	private Timestamp beginTime;
	private Timestamp endTime;
	
	
	protected FontMetrics fontMetrics;
	protected Font normalFont = Utilities.getNormalFont();
	
	
	public DateIntervalPanel( ) {
		this(null,null);
	}
	
	public DateIntervalPanel( Timestamp beginTime,Timestamp endTime) {

		this.beginTime=beginTime;
		this.endTime = endTime;
		setOpaque(false);
		setBorder(new EmptyBorder(0, 0, 0, 0));
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(300, 20);
	}
	
	/**
	 * Sets the tooltip as a side effect, so the tooltip always matches the most recently painted
	 * interval.
	 */
	private String getDisplayedText() {
		String result = Utilities.formatIntervalLong(beginTime,  endTime);
		setToolTipText(result);
		return result;
	}
	
	/**
	 * This setter repaints, so the new range shows at once; setBeginTime and setEndTime only show
	 * after the next repaint.
	 */
	public void setRangeDates(Timestamp beginTime,Timestamp endTime) {
		this.beginTime = beginTime;
		this.endTime = endTime;
		repaint();
	}

	public Timestamp getBeginTime() {
		return beginTime;
	}

	public Timestamp getEndTime() {
		return endTime;
	}

	public void setBeginTime(Timestamp beginTime) {
		this.beginTime = beginTime;
	}

	public void setEndTime(Timestamp endTime) {
		this.endTime = endTime;
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g.create();
		int width = this.getWidth();
		int height = this.getHeight();

		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
		g2d.setFont(normalFont);
		g2d.setColor(ColorsFactory.DARK_GRAY);
		fontMetrics = g2d.getFontMetrics();
	
		int sizeString = 0;
		String text =getDisplayedText();

		if (text != null) {
			sizeString = fontMetrics.stringWidth(getDisplayedText());
			if (sizeString > width) {
				sizeString = width;
			}
			// The baseline sits 6 pixels above the bottom, so a 20 pixel high panel draws at y 14;
			// the text is not shortened to fit the width.
			g2d.drawString(text, 2, height - 6);

		}
		g2d.dispose();
	}
}
