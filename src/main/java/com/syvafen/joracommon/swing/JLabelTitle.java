/*
 * Right-aligned transparent label in the normal font with a 5 pixel gap on the right; its
 * preferred height is always 40, and JLabel supplies the preferred width.
 */
package com.syvafen.joracommon.swing;

import com.syvafen.joracommon.utils.Utilities;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

public class JLabelTitle extends JLabel{
	public static Font	normalFont	= Utilities.getNormalFont();
	
	public JLabelTitle() {
		this(null);
	}

	public JLabelTitle(String text) {
		super(text);
		setOpaque(false);
		setBorder(new EmptyBorder(0, 0, 0, 5));
		setHorizontalAlignment(JLabel.RIGHT);
		setFont(normalFont);
	}
	
	@Override
	public Dimension getPreferredSize() {
		Dimension dim = super.getPreferredSize();
		return new Dimension(dim.width, 40);
	}
}
