/*
 * Starts editing the table cell under the pointer as the mouse moves over it. The constructor
 * registers the object as both mouse and motion listener on the given table, and mouseMoved calls
 * editCellAt only when the pointer reaches a different cell.
 */
package com.syvafen.joracommon.swing.Table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JTable;

public class EditableJtable extends MouseAdapter implements MouseMotionListener {

	private JTable reportTable;
	private int oldRo=999; 	private int oldCol=999;

	public EditableJtable(final JTable reportTable) {
		this.reportTable = reportTable;
		this.reportTable.addMouseMotionListener(this);
		this.reportTable.addMouseListener(this);
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		return;   // Ignore
	} 
	@Override
	public void mouseMoved(MouseEvent me) { 
		int ro = reportTable.rowAtPoint(me.getPoint());      
		int col = reportTable.columnAtPoint(me.getPoint());          
		// Editing starts only when the row or column differs from the last move, so moving within
		// one cell does not restart its editor.
		if (oldRo != ro | oldCol != col) {
			reportTable.editCellAt(ro, col);
		}
		oldRo = ro;
		oldCol = col;     // Either 1st time through or we've moved off the cell
	}
}
