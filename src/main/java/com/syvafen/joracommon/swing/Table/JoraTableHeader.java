package com.syvafen.joracommon.swing.Table;

import com.jidesoft.grid.SortableTableHeader;
import com.syvafen.joracommon.swing.Table.Types.AshIntervalRow;
import com.syvafen.joracommon.swing.Table.renderers.AshIntervalRowRenderer;
import com.syvafen.joracommon.utils.ColorsFactory;

import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.table.TableColumnModel;

/**
 * Sortable header of a JoraTable. The area right of the last column gets the header gradient, and
 * a line closes the header at the bottom. A column whose header value is an AshIntervalRow shows
 * the time line of that interval.
 */
public class JoraTableHeader extends SortableTableHeader {

	private final AshIntervalRowRenderer intervalRowRenderer = new AshIntervalRowRenderer();

	public JoraTableHeader(TableColumnModel colModel) {
		super(colModel);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D) g.create();
		int width = getWidth();
		int height = getHeight();
		int colCount = getColumnModel().getColumnCount();
		// With no columns the whole header is filler.
		int startWith = 0;
		if (colCount > 0) {
			startWith = getHeaderRect(colCount - 1).x + getColumnModel().getColumn(colCount - 1).getWidth();
		}
		GradientPaint paint = new GradientPaint(0, 0, ColorsFactory.GRADIENT_TABLEHEADER_SECOND,
				0, height, ColorsFactory.GRADIENT_TABLEHEADER_FIRST);
		g2d.setPaint(paint);
		g2d.fillRect(startWith, 0, width - startWith, height);
		for (int i = 0; i < colCount; i++) {
			Object value = getColumnModel().getColumn(i).getHeaderValue();
			if (value instanceof AshIntervalRow) {
				Rectangle rect = getHeaderRect(i);
				g2d.fillRect(rect.x, 0, rect.width, height);
				Graphics cell = g2d.create(rect.x, 0, rect.width, height);
				intervalRowRenderer.paintRenderer(cell, (AshIntervalRow) value, rect.width, height);
				cell.dispose();
			}
		}

		g2d.setColor(ColorsFactory.GRADIENT_TABLEHEADER_LINE);
		g2d.drawLine(0, height - 1, width, height - 1);
		g2d.dispose();
	}
}
