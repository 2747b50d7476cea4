// Stand-in for the commercial JIDE class com.jidesoft.grid.TreeLikeHierarchicalPanel, which no
// registry serves: the frame of a HierarchicalTable child component, drawn like a tree branch.
package com.jidesoft.grid;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Panel that indents its component and draws a tree branch from the parent row to it.
 */
public class TreeLikeHierarchicalPanel extends JPanel {
	private static final int INDENT = 20;

	public TreeLikeHierarchicalPanel(Component component) {
		super(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(2, INDENT, 4, 4));
		add(component, BorderLayout.CENTER);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		int x = INDENT / 2 - 2;
		int y = getHeight() / 2;
		g.setColor(Color.GRAY);
		g.drawLine(x, 0, x, y);
		g.drawLine(x, y, INDENT - 2, y);
	}
}
