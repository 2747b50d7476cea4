/*
 * Left-aligned opaque label with a white background, bold normal font and 5 pixel left padding;
 * its preferred height is always 20, and the width comes from the text. The bold font is a public
 * static shared by every instance.
 */
package com.syvafen.joracommon.swing;

import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.Utilities;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

public class JLabelValue extends JLabel{
	public static Font	boldFont	= Utilities.getNormalFont().deriveFont(Font.BOLD);
	
	public JLabelValue() {
		this(null);
	}

	public JLabelValue(String text) {
		super(text);
		setOpaque(true);
		setBorder(new EmptyBorder(0, 5, 0, 0));
		setHorizontalAlignment(JLabel.LEFT);
		setFont(boldFont);
		setBackground(ColorsFactory.WHITE);
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension dim = super.getPreferredSize();
		return new Dimension(dim.width, 20);
	}
}
