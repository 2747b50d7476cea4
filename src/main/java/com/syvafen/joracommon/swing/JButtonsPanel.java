/*
 * Opaque panel with the default panel background and 4 pixel padding; its preferred height is
 * always 24, and the width comes from the layout.
 */
package com.syvafen.joracommon.swing;

import com.syvafen.joracommon.utils.ColorsFactory;

import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class JButtonsPanel extends JPanel {

	public JButtonsPanel() {
		setOpaque(true);
		setBackground(ColorsFactory.DEFAULT_PANEL_BACKGROUND);
		setBorder(new EmptyBorder(4, 4, 4, 4));
	}
	
	@Override
	public Dimension getPreferredSize() {
		Dimension dim = super.getPreferredSize();	
		return new Dimension(dim.width,24);
	}

}
