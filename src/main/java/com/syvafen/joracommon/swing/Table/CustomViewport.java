package com.syvafen.joracommon.swing.Table;

import com.syvafen.joracommon.utils.ColorsFactory;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.JViewport;

/**
 * Viewport of a JoraScrollTablePane. Below the last row and right of the last column it carries on
 * the alternating row bands, so an empty or short table still looks striped.
 */
public class CustomViewport extends JViewport {
	private JTable table;

	public CustomViewport(JTable table) {
		this.table = table;
		setOpaque(true);
		setView(table);
	}

	/**
	 * Band i covers the table rows' y range of row i, so the bands line up with the painted rows:
	 * even bands SINGLE_LINE_1, odd ones SINGLE_LINE_2, as the renderers do.
	 */
	@Override
	public void paintComponent(Graphics g) {
		Rectangle clip = g.getClipBounds();
		int rowHeight = table.getRowHeight();
		Point pt = getViewPosition();
		int band = Math.max(0, (clip.y + pt.y) / rowHeight);
		for (int y = band * rowHeight - pt.y; y < clip.y + clip.height; y += rowHeight, band++) {
			if (band % 2 == 0) {
				g.setColor(ColorsFactory.SINGLE_LINE_1);
			} else {
				g.setColor(ColorsFactory.SINGLE_LINE_2);
			}
			g.fillRect(clip.x, y, clip.width, rowHeight);
		}
	}
}
