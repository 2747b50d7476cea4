/*
 * An empty panel that paints no background and has a zero border, so whatever lies behind it shows
 * through.
 */
package com.syvafen.joracommon.swing;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class JTransparentPanel extends JPanel {
	
	public JTransparentPanel() {
		setOpaque(false);
		setBorder(new EmptyBorder(0, 0, 0, 0));
	}
}
