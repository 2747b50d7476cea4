/*
 * Titled box in a BorderLayout, with a TopBarPanel holding the title at the top and one content
 * component in the centre, on the dashboard background colour.
 */
package com.syvafen.joracommon.swing;

import com.syvafen.joracommon.utils.ColorsFactory;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class GroupPanel extends JPanel {
	TopBarPanel topBarPanel = new TopBarPanel();
	JPanel labelsPanel = new JPanel();
	JPanel valuesPanel = new JPanel();

	public GroupPanel() {
		this(" ");
	}

	public GroupPanel(String title) {
		this.setLayout(new BorderLayout(0, 0));
		setOpaque(true);
		this.setBackground(ColorsFactory.DEFAULT_DASHBOARD_BACKGROUND);
		add(topBarPanel, BorderLayout.NORTH);
		// Leaves a one pixel strip of background at the left and bottom edges.
		setBorder(new EmptyBorder(0, 1, 1, 0));
		setTitle(title);

	}


	public void setTitle(String title) {
		topBarPanel.setTitle(title);
	}

	/**
	 * BorderLayout lays out only the last component added at CENTER, so a later call takes the
	 * place of the earlier one.
	 */
	public void setContentPane(JComponent component) {
		add(component,BorderLayout.CENTER);
	}



}
