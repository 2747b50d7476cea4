/*
 * Paints the axis for a sixty-day interval onto a 400 by 20 image that starts black, and passes
 * when any pixel in the top 12 rows is not black.
 */
package com.syvafen.joracommon.swing.Table.renderers;

import com.syvafen.joracommon.swing.Table.Types.AshIntervalRow;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.sql.Timestamp;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The time axis drawn above the ASH interval columns.
 */
public class AshIntervalRowRendererTest {
	@Test(timeout = 10000)
	public void axisOfTwoMonthsIsPaintedWithDayLabels() {
		long begin = Timestamp.valueOf("2024-01-01 00:00:00").getTime();
		// 60 days in milliseconds is 60 × 24 × 3600 × 1000 = 5,184,000,000, kept in long by the
		// 60L.
		long end = begin + 60L * 24 * 3600 * 1000;
		AshIntervalRowRenderer renderer = new AshIntervalRowRenderer();
		BufferedImage image = new BufferedImage(400, 20, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		renderer.paintRenderer(g, new AshIntervalRow(new Timestamp(begin), new Timestamp(end)), 400, 20);
		g.dispose();
		int labelPixels = 0;
		for (int x = 0; x < 400; x++) {
			for (int y = 0; y < 12; y++) {
				if ((image.getRGB(x, y) & 0xFFFFFF) != 0) {
					labelPixels++;
				}
			}
		}
		assertTrue(labelPixels > 0);
	}
}
