/*
 * Picks a renderer per cell from the SQL class the model reports for the cell's row, so each row
 * holds one kind of value. Yes/no, percent and double-with-unit-progress rows go to their own
 * shared renderers, and everything else goes to a string renderer forced to left alignment.
 */
package com.syvafen.joracommon.swing.Table.renderers;

import com.jidesoft.grid.SortableTable;
import com.syvafen.joracommon.swing.Table.SqlReportSingleTableModel;
import com.syvafen.joracommon.swing.Table.Types.DoubleUnitProgress;
import com.syvafen.joracommon.swing.Table.Types.Percent;
import com.syvafen.joracommon.swing.Table.Types.YesNo;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class MultiTypeCellRenderer implements TableCellRenderer {
	
	BooleanOnlyTrueRenderer booleanRenderer = new BooleanOnlyTrueRenderer();
	PercentRenderer percentRenderer = new PercentRenderer(true);
	StringRenderer stringRenderer = new StringRenderer();
	DoubleUnitProgressRenderer doubleUnitProgressRenderer = new DoubleUnitProgressRenderer(true);
	private SqlReportSingleTableModel tableModel;
	
	public MultiTypeCellRenderer(SqlReportSingleTableModel singleTableModel) {
		super();
		stringRenderer.setAlwaysLeftAlignment(true);
		tableModel = singleTableModel;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		
		// Sorting reorders view rows, so the view index is mapped to the model row before asking
		// the model for that row's class; the table must be a SortableTable.
		int actualRow =((SortableTable)table).getActualRowAt(row);
		
		// Classes are compared by identity, so subclasses of these types fall through to the
		// string renderer.
		Class c = tableModel.getSqlColumnClass(actualRow);
		
		if (c==YesNo.class) { 
			return booleanRenderer.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);
		}
		
		if (c==Percent.class)
		{ 
			return percentRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
		if (c==DoubleUnitProgress.class) 
			return doubleUnitProgressRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	
		return stringRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}

	
}
