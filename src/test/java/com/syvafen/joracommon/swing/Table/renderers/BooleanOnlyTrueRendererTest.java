/*
 * Checks that a BooleanOnlyTrueRenderer reused after drawing a true YesNo paints an empty cell
 * exactly as a fresh renderer does, so no icon from the earlier cell carries over. Both cells are
 * painted into 40 by 20 images by paintCell and compared pixel by pixel.
 */
package com.syvafen.joracommon.swing.Table.renderers;

import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.Types.YesNo;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The yes/no column, which shows an icon only for values that count as true.
 */
public class BooleanOnlyTrueRendererTest {
	@Test
	public void emptyCellAfterATrueCellShowsNoIcon() {
		JoraTable table = new JoraTable(new DefaultTableModel(2, 1), false);
		// The icon is solid red, so any leftover icon would change pixels in the compared area.
		BufferedImage red = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = red.createGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 16, 16);
		g.dispose();
		BufferedImage expected = paintCell(new BooleanOnlyTrueRenderer(new ImageIcon(red)), table, null);
		BooleanOnlyTrueRenderer renderer = new BooleanOnlyTrueRenderer(new ImageIcon(red));
		// Renders row 0 as true first; the returned component is not painted, the call only puts
		// the renderer through a true value.
		renderer.getTableCellRendererComponent(table, new YesNo("YES"), false, false, 0, 0);
		BufferedImage actual = paintCell(renderer, table, null);
		for (int x = 0; x < 40; x++) {
			for (int y = 0; y < 20; y++) {
				assertEquals(expected.getRGB(x, y), actual.getRGB(x, y));
			}
		}
	}

	private static BufferedImage paintCell(BooleanOnlyTrueRenderer renderer, JoraTable table, Object value) {
		Component cell = renderer.getTableCellRendererComponent(table, value, false, false, 1, 0);
		cell.setSize(40, 20);
		BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		cell.paint(g);
		g.dispose();
		return image;
	}
}
