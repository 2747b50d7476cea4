package com.syvafen.joracommon.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * Busy indicator: a ring of bars whose brightest bar turns while started. Stopped, it paints
 * nothing.
 */
public class BusyPanel extends JComponent {

	private static final int NB_BARS = 12;

	private Color color = Color.DARK_GRAY;

	/**
	 * Index of the brightest bar; the bars behind it fade out.
	 */
	private int step = 0;

	private boolean running = false;

	private final Timer timer = new Timer(80, new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			step = (step + 1) % NB_BARS;
			repaint();
		}
	});

	public BusyPanel() {
		setOpaque(false);
	}

	public void start() {
		running = true;
		timer.start();
	}

	public void stop() {
		running = false;
		timer.stop();
		repaint();
	}

	public void setColor(Color color) {
		this.color = color;
		repaint();
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(20, 20);
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (!running) {
			return;
		}
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		int size = Math.min(getWidth(), getHeight());
		g2d.translate(getWidth() / 2.0, getHeight() / 2.0);
		int outer = size / 2;
		int inner = outer / 2;
		int barWidth = Math.max(2, size / 10);
		for (int i = 0; i < NB_BARS; i++) {
			// The bar at step is opaque; each bar behind it loses an equal share of alpha.
			int age = (step - i + NB_BARS) % NB_BARS;
			int alpha = 255 - age * 255 / NB_BARS;
			g2d.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha));
			g2d.fillRoundRect(inner, -barWidth / 2, outer - inner, barWidth, barWidth, barWidth);
			g2d.rotate(2 * Math.PI / NB_BARS);
		}
		g2d.dispose();
	}
}
