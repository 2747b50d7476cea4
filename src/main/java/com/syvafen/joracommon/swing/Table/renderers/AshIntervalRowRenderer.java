/*
 * Draws a time axis for a table cell: a baseline with end ticks, plus labelled ticks at round time
 * boundaries between an AshIntervalRow's begin and end. Either getTableCellRendererComponent or
 * paintRenderer loads the times first, clamps the interval to at least 1 ms, and picks the tick
 * spacing and label format. paintGraphic then draws only from those fields. paintRenderer lets the
 * same axis be painted onto any Graphics of a given size, without a table.
 */
package com.syvafen.joracommon.swing.Table.renderers;

import com.syvafen.joracommon.swing.Table.Types.AshIntervalRow;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.Utilities;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class AshIntervalRowRenderer extends JPanel implements TableCellRenderer {


	private  long beginTimeMs;
	private  long endTimeMs;
	private  long interval;

	private  AshIntervalRow ashIntervalRow;

	private final SimpleDateFormat dateFormat = new SimpleDateFormat();

	private static final String PATTERN_HHMISS = "HH:mm:ss";
	private static final String PATTERN_HHMI = "HH:mm";
	private static final String PATTERN_DD = "M/d/yy";

	private static final int PRECISION_SECOND = 1;
	private static final int PRECISION_MINUT  = 60;
	private static final int PRECISION_15_MINUT = 60 *15; //15 minutes;
	private static final int PRECISION_30_MINUT = 60 *30; //30 minutes
	private static final int PRECISION_HOUR = 60 * 60; //hour
	private static final int PRECISION_12_HOUR = 60 * 60 * 12; //12 hours
	private static final int PRECISION_6_HOUR = 60 * 60 * 6; //6 hours
	private static final int PRECISION_DAY = 60 * 60 * 24; // day


	/**
	 * Holds the tick spacing in seconds, chosen by setDatePrecision from the interval.
	 */
	private int datePrecision;
	private static final int MINIMUM_SIZE=80;
	private final  Font boldFont; 
	protected FontMetrics fontMetrics;

	public AshIntervalRowRenderer() {

		boldFont = Utilities.getNormalFont().deriveFont(6f).deriveFont(Font.BOLD);
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value,
			final boolean isSelected, final boolean hasFocus, final int row, final int column) {

		ashIntervalRow = (AshIntervalRow) value;

		beginTimeMs = ashIntervalRow.getBegintTime().getTime();
		endTimeMs = ashIntervalRow.getEndTime().getTime();

		interval = endTimeMs - beginTimeMs;

		if (interval <=0) {
			interval=1; }


		setDatePrecision();
		setPattern();

		return this;
	}
	
	public long getInterval() {
		return interval;
	}

	/**
	 * Labels show seconds for spans up to 2 minutes, hours and minutes for spans up to 24 hours,
	 * and the date for anything longer.
	 */
	private void setPattern() {
		if (interval <= 2 * 60 * 1000) {
			dateFormat.applyPattern(PATTERN_HHMISS); }
		else { if (interval <= 24 * 3600 * 1000) {
			dateFormat.applyPattern(PATTERN_HHMI);
		}
		else {
			dateFormat.applyPattern(PATTERN_DD); } 
		}
	}


	public int getDatePrecision() {
		return datePrecision;
	}

	/**
	 * Spacing grows with the interval: 1 second up to 2 minutes, 1 minute up to 2 hours, 1 hour up
	 * to 24 hours, 6 hours up to 3 days, 12 hours up to 5 days, and one day beyond that. The
	 * largest bound, 432000000 ms, still fits in an int.
	 */
	private void setDatePrecision() {

		if (interval <= 2 * 60 * 1000) {
			datePrecision = PRECISION_SECOND; }
		else { if (interval <= 2 * 3600 * 1000) {
				datePrecision = PRECISION_MINUT; }
			else { if (interval <= 2 * 3600 * 1000) {
				datePrecision = PRECISION_15_MINUT; }
				else {if (interval <= 2 * 3600 * 1000) {
					datePrecision = PRECISION_30_MINUT; }
				else { if (interval <= 24 * 3600 * 1000) {
					datePrecision = PRECISION_HOUR; }			
				else { if (interval <= 3 * 24 * 3600 * 1000) {
					datePrecision = PRECISION_6_HOUR; }	
				else { if (interval <= 5 * 24 * 3600 * 1000) {
					datePrecision = PRECISION_12_HOUR; }
				else {
					datePrecision = PRECISION_DAY;		} 
				}
				}
				}
				}
			}
		}
	}

	/**
	 * Rounds the begin time up to the next multiple of the spacing counted from the epoch, then
	 * adds nbLines+1 more steps. With 60 s spacing and a begin of 125000 ms, modulo is 5000, so
	 * nbLines 0 gives 125000+60000-5000+60000 = 240000 ms.
	 */
	private Timestamp getDisplayedDate(final int nbLines) {

		long modulo = beginTimeMs % (datePrecision * 1000);
		long newDateMs = beginTimeMs + datePrecision * 1000L - modulo + (nbLines + 1) * datePrecision * 1000L;
		return new Timestamp(newDateMs);
	}

	public void paintRenderer(final Graphics g, final AshIntervalRow intervalRow, final int width, final int height) {

		ashIntervalRow = intervalRow;

		beginTimeMs = ashIntervalRow.getBegintTime().getTime();

		endTimeMs = ashIntervalRow.getEndTime().getTime();

		interval = endTimeMs - beginTimeMs;

		if (interval <=0) {
			interval=1; }

		setDatePrecision();
		setPattern();

		paintGraphic(g, width,  height);
	}

	@Override
	protected void paintComponent(final Graphics g) {

		final int width = getWidth();
		final int height = getHeight();

		paintGraphic(g, width,  height);
	}


	private void paintGraphic(final Graphics g,final  int width,final  int height) {

		final Graphics2D g2d = (Graphics2D)g.create();

		final int leftMargin = 10;
		int startX = leftMargin;
		final int endX = width - 10;
		final int chartWidth = width - leftMargin * 2;

		g2d.setColor(ColorsFactory.BLACK);

		fontMetrics = g2d.getFontMetrics(boldFont);
		int sizeString = 0;

		g2d.drawLine(startX, height - 3, endX, height - 3);
		g2d.drawLine(startX, height-6, startX,height-3);
		g2d.drawLine(endX,  height-6, endX, height-3);

		//paint one line ( vertical ) + time  :
		int nbLines = 0;
		// This starts 180 pixels left of the margin, so the first computed tick passes the spacing
		// test.
		int oldStartX =  startX - MINIMUM_SIZE - 100;

		// The loop walks successive boundaries until one lands at or past the cell width. nbLines
		// grows on every pass, including skipped ticks, so a skipped tick does not stall the walk.
		while (startX < width) {
			final Timestamp dateToDisplay = getDisplayedDate(nbLines);
			final long startTimeMs = dateToDisplay.getTime() - beginTimeMs;
			startX = (int) Math.floor(startTimeMs * chartWidth / getInterval());
			startX = startX + leftMargin;


			nbLines++;


			// A tick is drawn only if it is the first or lies at least MINIMUM_SIZE pixels past
			// the last drawn tick. Ticks within 30 pixels of the left edge or 40 of the right are
			// skipped to keep labels inside the cell, and a skip leaves oldStartX unchanged.
			if (  (MINIMUM_SIZE  <= startX - oldStartX)    || (nbLines <= 1))  { 

				if ((startX < 30) || (startX > width -40))  {
					continue; } 

				oldStartX=startX;
				g2d.setColor(ColorsFactory.BLACK);
				g2d.drawLine(startX, height-6, startX, height-3);

				//write date
				g2d.setFont(boldFont);
				g2d.setColor(ColorsFactory.DARK_GRAY);


				final String dt = dateFormat.format(dateToDisplay);
				sizeString = fontMetrics.stringWidth(dt);

				// Centers the label on its tick, just above the baseline.
				g2d.drawString(dt, startX - sizeString/2 , height - 7);
			}
		}
		g2d.dispose();
	}
}
