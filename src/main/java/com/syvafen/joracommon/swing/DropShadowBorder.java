package com.syvafen.joracommon.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

/**
 * Soft shadow along the right and bottom edges, fading out away from the component. The top and
 * left edges get no inset.
 */
public class DropShadowBorder implements Border {

	private static final int SHADOW_SIZE = 4;

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Graphics g2 = g.create();
		int right = x + width - SHADOW_SIZE;
		int bottom = y + height - SHADOW_SIZE;
		// Line i lies i pixels away from the content; alpha drops from 80 at the content to 20.
		for (int i = 0; i < SHADOW_SIZE; i++) {
			g2.setColor(new Color(0, 0, 0, 80 - i * 60 / (SHADOW_SIZE - 1)));
			// The shadow starts SHADOW_SIZE pixels below the top and right of the left edge, as if
			// lit from the top left.
			g2.drawLine(right + i, y + SHADOW_SIZE, right + i, bottom + i);
			g2.drawLine(x + SHADOW_SIZE, bottom + i, right + i - 1, bottom + i);
		}
		g2.dispose();
	}

	@Override
	public Insets getBorderInsets(Component c) {
		return new Insets(0, 0, SHADOW_SIZE, SHADOW_SIZE);
	}

	@Override
	public boolean isBorderOpaque() {
		return false;
	}
}
