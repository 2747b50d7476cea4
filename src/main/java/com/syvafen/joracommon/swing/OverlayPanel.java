/*
 * A panel that paints itself as a dark filled rounded rectangle behind its children. Calling
 * setOpaque(false) makes it paint nothing at all.
 */
package com.syvafen.joracommon.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Panel used for overlay, painted as a dark rounded rectangle while opaque.
 */
public class OverlayPanel extends JPanel {

    public OverlayPanel() {
        setOpaque(true);
        // Insets of 10 pixels above and below and 30 at the sides keep children off the rounded
        // corners.
        setBorder(new EmptyBorder(10, 30, 10, 30));
    }

    @Override
    protected void paintComponent(Graphics g) {

        Graphics2D g2d = (Graphics2D) g.create();

        int width = getWidth();
        int height = getHeight();

        // The superclass paint is never called, so a non-opaque panel leaves its area fully
        // unpainted rather than filling a square background.
        if (isOpaque()) {
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setColor(new Color(53, 53, 53));
            // Arc width and height of 20 give corners with a radius of 10 pixels.
            g2d.fillRoundRect(0, 0, width, height, 20, 20);
        }

        g2d.dispose();
    }

}
