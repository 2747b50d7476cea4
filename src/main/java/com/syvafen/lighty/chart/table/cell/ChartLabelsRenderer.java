/*
 * Paints a table cell with a StructChart's title in bold and, under it, one rounded colour swatch
 * and title per series. Each renderer call stores the cell value and returns this panel, so
 * paintComponent draws the value set last; any other value leaves the cell white.
 */
package com.syvafen.lighty.chart.table.cell;

import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.structures.StructChart;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders the "Charts" label column: the chart title, then one colour swatch and title per series.
 */
public class ChartLabelsRenderer extends JPanel implements TableCellRenderer {

	private StructChart structChart;

	public ChartLabelsRenderer() {
		setOpaque(true);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		structChart = (value instanceof StructChart) ? (StructChart) value : null;
		return this;
	}

	@Override
	public void paintComponent(Graphics g) {
		// Works on a copy so the hints and fonts do not leak into the table's Graphics.
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		g2d.setColor(ColorsFactory.WHITE);
		g2d.fillRect(0, 0, getWidth(), getHeight());
		// The copy is disposed on this path too, since the method returns before the final
		// dispose.
		if (structChart == null) {
			g2d.dispose();
			return;
		}

		Font font = Utilities.getNormalFont().deriveFont(Font.BOLD, 11f);
		g2d.setFont(font);
		FontMetrics fmg = g2d.getFontMetrics();
		int hUnit = fmg.getHeight();
		// drawString takes the baseline, so a 14-pixel line height puts the title's baseline at y
		// = 18.
		int h = hUnit + 4;
		g2d.setColor(ColorsFactory.DEFAULT_TEXT_DARK_GRAY);
		g2d.drawString(structChart.getTitle(), 6, h);

		g2d.setFont(font.deriveFont(Font.PLAIN, 10f));
		hUnit = g2d.getFontMetrics().getHeight();
		String[] titles = structChart.getSeriesTitles();
		Color[] colors = structChart.getSeriesColors();
		h += hUnit + 4;
		// Titles and colours are read by the same index.
		for (int i = 0; titles != null && colors != null && i < titles.length && i < colors.length; i++) {
			// The loop stops at the shorter array: 3 titles with 2 colours draw 2 rows, and a null
			// array draws none.
			g2d.setColor(colors[i]);
			// The swatch spans from 6 pixels above the baseline down to it.
			g2d.fillRoundRect(8, h - 6, 10, 6, 3, 3);
			g2d.setColor(ColorsFactory.DEFAULT_TEXT_DARK_GRAY);
			g2d.drawString(titles[i], 24, h);
			h += hUnit;
		}
		g2d.dispose();
	}
}
