// Stand-in for the commercial JIDE class com.jidesoft.grid.SortableTableHeader, which no registry
// serves: a table header that marks the sorted columns of a SortableTable.
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * Header that draws an arrow on each sorted column: up for ascending, down for descending. The
 * sorting itself follows header clicks in SortableTable.
 */
public class SortableTableHeader extends JTableHeader {

	public SortableTableHeader(TableColumnModel model) {
		super(model);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		JTable table = getTable();
		if (table == null || !(table.getModel() instanceof SortableTableModel)) {
			return;
		}
		SortableTableModel model = (SortableTableModel) table.getModel();
		Color color = table instanceof SortableTable ? ((SortableTable) table).getSortArrowForeground() : null;
		g.setColor(color != null ? color : getForeground());
		for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
			int column = getColumnModel().getColumn(i).getModelIndex();
			if (!model.isColumnSorted(column)) {
				continue;
			}
			Rectangle r = getHeaderRect(i);
			if (r.width < 20) {
				continue;
			}
			int x = r.x + r.width - 12;
			int y = r.y + r.height / 2;
			if (model.isColumnAscending(column)) {
				g.fillPolygon(new int[] { x, x + 8, x + 4 }, new int[] { y + 2, y + 2, y - 2 }, 3);
			} else {
				g.fillPolygon(new int[] { x, x + 8, x + 4 }, new int[] { y - 2, y - 2, y + 2 }, 3);
			}
		}
	}
}
