/*
 * Draws one table cell as a timeline of history samples: each sample becomes a gradient bar,
 * colored by its greatest wait class. getTableCellRendererComponent must run first. It stores the
 * value, the begin and end times, the hover, selection and column-edge flags and the stripe color
 * in fields, and paintComponent reads them all when Swing paints the returned panel. Each bar is
 * placed by scaling the sample's offset from the history begin time onto the cell width, less a 10
 * pixel margin on each side.
 */
package com.syvafen.joracommon.swing.Table.renderers;

import com.jidesoft.swing.JideSwingUtilities;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.Types.AshHistory;
import com.syvafen.joracommon.swing.Table.Types.AshHistoryRow;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.Utilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

public class AshHistoryRenderer extends JPanel implements TableCellRenderer {

	private AshHistory ashHistory;
	private JoraTable joraTable;
	private Color backColor;
	private boolean isMouseOver;
	private int nbHeaderColumns;
	private boolean isFirstColumn;
	private boolean isLastColumn;
	private boolean isSelected;

	/**
	 * These hold the begin and end of the whole history in epoch milliseconds, and their
	 * difference. Every getTableCellRendererComponent call resets them from the value, so the
	 * public setters below last only until the next cell is configured.
	 */
	long beginTimeMs;
	long endTimeMs;
	long interval;

	private int endX;

	public AshHistoryRenderer() {
		setBorder(new EmptyBorder(0, 0, 0, 0));
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value,
			final boolean isSelected, final boolean hasFocus, final int row, final int column) {

		final AbstractTableModel model = (AbstractTableModel) table.getModel();
		joraTable = (JoraTable) table;

		ashHistory = (AshHistory) value;
		beginTimeMs = ashHistory.getBeginTime().getTime();
		endTimeMs = ashHistory.getEndTime().getTime();

		interval = endTimeMs - beginTimeMs;

		isMouseOver = row == joraTable.getRowMouseOver();
		this.isSelected = isSelected;
		nbHeaderColumns = joraTable.getNbHeaderColumns();


		// The edge flags count the table's header columns. With 1 header column and a 5 column
		// model, view column 3 gives 3+1 == 4 and is marked last; only column 0 with no header
		// columns is marked first.
		isFirstColumn = column+nbHeaderColumns ==0;
		isLastColumn = (column+nbHeaderColumns) == model.getColumnCount()-1;

		if (joraTable.isVerticalDraw()) {
			if (column % 2 == 0) {
				backColor = ColorsFactory.SINGLE_LINE_1; }
			else {
				backColor = ColorsFactory.SINGLE_LINE_2; }
		}
		else {
			if (row % 2 == 0) {
				backColor = ColorsFactory.SINGLE_LINE_1; }
			else {
				backColor = ColorsFactory.SINGLE_LINE_2; }
		}

		return this;
	}



	public void setBeginTimeMs(final long beginTimeMs) {
		this.beginTimeMs=beginTimeMs;
	}

	public void setEndTimeMs(final long endTimeMs) {
		this.endTimeMs=endTimeMs;
	}

	public void setInterval(final long interval) {
		this.interval=interval;
	}

	public long getInterval() {
		return interval;
	}

	public long getBeginTimeMs() {
		return beginTimeMs;
	}

	public long getEndTimeMs() {
		return endTimeMs;
	}
	
	@Override
	protected void paintComponent(final Graphics g) {


		final Graphics2D g2d = (Graphics2D)g.create();
		final int width = getWidth();
		final int height = getHeight();

		int startX = 10;
		final int leftMargin = 10;
		final int chartWidth = width - leftMargin * 2; 

		// This starts black and changes only when a row's wait class matches one of the ids below.
		// A row with an unlisted id is therefore drawn in the previous row's color, or black for
		// the first row.
		Color backClassColor = Color.BLACK;

		g2d.setColor(backColor );
		g2d.fillRect(0, 0, width,height);

		// Background cell if selection or if mouse is over
		if (isSelected | isMouseOver) {
			Utilities.paintLine(g2d, width, height, isSelected, isLastColumn, isFirstColumn); }


		// A zero-length history is widened to 1 ms so the divisions below cannot divide by zero;
		// this writes the field itself. unit is extra width added to every bar, at least 3 pixels:
		// for a 220 pixel cell over 60000 ms, 220/60000 is 0, so bars get 3.
		if (interval == 0) {
			interval=1; } 
		int unit = (int) (getWidth()/interval);
		if (unit <=2) {
			unit=3; }


		final ArrayList<AshHistoryRow> historyRows = ashHistory.getHistoryList();
		for (AshHistoryRow row: historyRows) {

			// Wait class 0 selects the CPU color, and each other listed id selects its own
			// ColorsFactory color.
			if (row.getGreatestWaitClass() ==0) {
				backClassColor = ColorsFactory.DB_CPU_COLOR; }
			else { if (row.getGreatestWaitClass() ==2396326234L) {
				backClassColor = ColorsFactory.DB_SCHEDULER_COLOR;}
			else { if (row.getGreatestWaitClass() ==4166625743L) {
				backClassColor = ColorsFactory.DB_ADMINISTRATIVE_COLOR;}
			else { if (row.getGreatestWaitClass() ==4217450380L) {
				backClassColor = ColorsFactory.DB_APPLICATION_COLOR;}
			else { if (row.getGreatestWaitClass() ==3871361733L) {
				backClassColor = ColorsFactory.DB_CLUSTER_COLOR;}
								
			else { if (row.getGreatestWaitClass() ==3386400367L) {
				backClassColor = ColorsFactory.DB_COMMIT_COLOR;}
			
			else { if (row.getGreatestWaitClass() ==3875070507L) {
				backClassColor = ColorsFactory.DB_CONCURRENCY_COLOR;}
			
			else { if (row.getGreatestWaitClass() ==3290255840L) {
				backClassColor = ColorsFactory.DB_CONFIGURATION_COLOR;}
			
			else { if (row.getGreatestWaitClass() ==2000153315L) {
				backClassColor = ColorsFactory.DB_NETWORK_COLOR;}
			
			else { if (row.getGreatestWaitClass() ==1893977003L) {
				backClassColor = ColorsFactory.DB_OTHER_COLOR;}
			
			else { if (row.getGreatestWaitClass() ==4108307767L) {
				backClassColor = ColorsFactory.DB_SYSTEM_IO_COLOR;}
			
			else { if (row.getGreatestWaitClass() ==1740759767L) {
				backClassColor = ColorsFactory.DB_IO_COLOR;}
			}
			}
			}
			}
			}
			}
			}
			}
			}
			}
			}

			long beginSampleTime = row.getBeginSampleTime().getTime();
			long endSampleTime = row.getEndSampleTime().getTime();

			// With chartWidth 200 and a 60000 ms interval, a sample from 15000 to 30000 ms after
			// the begin maps to x 50 and 100. The margin shifts these to 60 and 110, giving a bar
			// 110-60+3 = 53 pixels wide, inset 6 pixels top and bottom. The products are computed
			// in long.
			long startTimeMs = beginSampleTime - getBeginTimeMs();
			long endTimeMs = endSampleTime - getBeginTimeMs();


			startX = (int) Math.floor(startTimeMs * chartWidth/getInterval());
			endX = (int) Math.floor(endTimeMs  * chartWidth / getInterval()); 

			startX = startX + leftMargin;
			endX = endX + leftMargin;
			Rectangle r = new Rectangle(startX, 6, endX - startX + unit, height - 12);


			// The bar is filled with a gradient from a brighter tint of the class color to the
			// color itself.
			JideSwingUtilities.fillGradient(g2d,	r, backClassColor.brighter(),  backClassColor,true);


		}

		g2d.dispose();

	}
}
