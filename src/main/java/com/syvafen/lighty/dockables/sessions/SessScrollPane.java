/*
 * Scroll pane that moves 200 units per scroll-bar step in both directions and passes each
 * activation change on to its view when the view implements FormActivated.
 */
package com.syvafen.lighty.dockables.sessions;

import com.syvafen.lighty.db.interfaces.FormActivated;

import java.awt.Component;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

public class SessScrollPane extends JScrollPane implements FormActivated {

	Component component;

	public SessScrollPane(Component view) {
		super(view);
		component = view;
		JScrollBar jBar = getHorizontalScrollBar();
		jBar.setUnitIncrement(200);
		jBar = getVerticalScrollBar();
		jBar.setUnitIncrement(200);
	}

	public void activated(boolean activated) {
		if (component instanceof FormActivated)
			((FormActivated) component).activated(activated);

	}

}
