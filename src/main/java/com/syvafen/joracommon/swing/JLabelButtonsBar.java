/*
 * JLabel in the shared normal font, which is read once when the class loads; the no-argument form
 * starts with empty text.
 */
package com.syvafen.joracommon.swing;

import com.syvafen.joracommon.utils.Utilities;

import java.awt.Font;

import javax.swing.JLabel;

public class JLabelButtonsBar extends JLabel {
	private static Font normalFont =Utilities.getNormalFont();

	public JLabelButtonsBar() {
		this("");
	}
	
	public JLabelButtonsBar(String text) {
		super(text);
		setFont(normalFont);
	}

}
