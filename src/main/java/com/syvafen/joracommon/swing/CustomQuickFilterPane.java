package com.syvafen.joracommon.swing;

import com.jidesoft.grid.QuickFilterPane;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.Utilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.table.TableModel;

/**
 * Quick filter pane in the table look: bold gray column titles, value lists in the normal font
 * with the selected-row colour, framed like the tables.
 */
public class CustomQuickFilterPane extends QuickFilterPane {

	public CustomQuickFilterPane(TableModel model, int[] columnIndices) {
		super(model, columnIndices);
	}

	/**
	 * The pane adds one part per filtered column, each time its columns change; every part is
	 * styled as it comes in.
	 */
	@Override
	protected void addImpl(Component comp, Object constraints, int index) {
		style(comp);
		super.addImpl(comp, constraints, index);
	}

	private void style(Component comp) {
		if (comp instanceof JLabel) {
			comp.setFont(Utilities.getNormalFont().deriveFont(Font.BOLD));
			comp.setForeground(ColorsFactory.DEFAULT_TEXT_DARK_GRAY);
		} else if (comp instanceof JList) {
			JList<?> list = (JList<?>) comp;
			list.setFont(Utilities.getNormalFont());
			list.setSelectionBackground(ColorsFactory.SELECTED_ROW);
		} else if (comp instanceof JScrollPane) {
			((JScrollPane) comp).setBorder(BorderFactory.createLineBorder(ColorsFactory.BORDER_TABLE_COLOR));
			style(((JScrollPane) comp).getViewport().getView());
		} else if (comp instanceof Container) {
			for (Component child : ((Container) comp).getComponents()) {
				style(child);
			}
		}
	}
}
