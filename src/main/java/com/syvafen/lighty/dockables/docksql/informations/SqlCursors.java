/*
 * Shows cursor statistics for one SQL statement as a read-only label/value table inside a titled
 * group panel. The panel holds a single SqlPlanRow snapshot in statsRow. propertyChange replaces
 * that snapshot with the event's value on "SqlstatsRefreshed", or with an empty row on
 * "SqlstatsInit", and then queues fireTableDataChanged on the Swing event thread. The inner model
 * reads statsRow only inside getValueAt, so a repaint shows whichever snapshot was assigned last.
 */
package com.syvafen.lighty.dockables.docksql.informations;

import com.syvafen.joracommon.swing.GroupPanel;
import com.syvafen.joracommon.swing.Table.EditableJtable;
import com.syvafen.joracommon.swing.Table.JPropertiesTable;
import com.syvafen.joracommon.swing.Table.Types.Libelle;
import com.syvafen.joracommon.swing.Table.Types.SqlPlanRow;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.lighty.dockables.docksql.AbstractDockSql;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;

import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.table.AbstractTableModel;

public class SqlCursors extends AbstractDockSql {
	private oraTableModel tableModel ;
	/**
	 * Starts as an empty SqlPlanRow so the model has a row to read before any event arrives.
	 */
	private SqlPlanRow statsRow;
	
	public SqlCursors(){
		tableModel = new oraTableModel();
		statsRow = new SqlPlanRow();
		setPreferredSize(new Dimension(300, 190));
		
		final GroupPanel groupPanel = new GroupPanel();
		groupPanel.setTitle("Cursors");
		setLayout(new BorderLayout(0, 0));
		add(groupPanel, BorderLayout.CENTER);
		
		JPropertiesTable oraTable = new JPropertiesTable(tableModel);
		new EditableJtable(oraTable);
		
		oraTable.setBorder(new LineBorder(ColorsFactory.GRADIENT_TABLEHEADER_LINE, 1));
		
		groupPanel.setContentPane(oraTable);
	}

	/**
	 * Redraws the current snapshot without replacing it, posting the notification through
	 * invokeLater so it runs on the event thread whatever thread calls this.
	 */
	public void refreshDatas() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {				
				tableModel.fireTableDataChanged();				
			}
		});
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// The base class handles the event first; only the two property names below change this
		// panel.
		super.propertyChange(evt);
		switch (evt.getPropertyName()) {
		case "SqlstatsRefreshed":
			// The event's new value must be a SqlPlanRow, or the cast throws ClassCastException.
			statsRow = ((SqlPlanRow) evt.getNewValue());
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					tableModel.fireTableDataChanged();
				}
			});
			break;
		case "SqlstatsInit":
			statsRow = new SqlPlanRow();
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					tableModel.fireTableDataChanged();
				}
			});
		default:
			break;
		}
	}
	class oraTableModel extends AbstractTableModel {
		/**
		 * Row i of the table takes label i; the " " entry at index 3 is a spacer whose value cell
		 * falls to the default case and is null.
		 */
		String[] libelles = new String[] { "Child Cursors", "Hard Parses", "Invalidations", " ", "First Load", "Last Load" };
		public oraTableModel() {
		}
		@Override
		public Class<?> getColumnClass(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return String.class;
			case 1:
				return Object.class;
			default:
				return String.class;
			}
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		public String getColumnName(int column) {
			switch (column) {
			case 0:
				return "Libelle";
			case 1:
				return "Value";
			default:
				return "String.class";
			}

		}

		public int getRowCount() {
			return libelles.length;
		}

		public int getColumnCount() {
			return 2;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			switch (columnIndex) {
			case 0:
				return new Libelle(libelles[rowIndex]);

			case 1:
				switch (rowIndex) {						
					case 0:
						// A zero count shows as a blank rather than "0": 3 children give "3", none
						// give " ".
						if (statsRow.getChildrenCount() == 0)
							return " ";
						return String.valueOf(statsRow.getChildrenCount());						
					case 1:
						if (statsRow.getLoads() == 0)
							return " ";
						// The "Hard Parses" row reads getLoads, blanked when zero like the row
						// above.
						return String.valueOf(statsRow.getLoads());						
					case 2:
						// Unlike the first two rows, zero invalidations still show as "0".
						return String.valueOf(statsRow.getInvalidations());						
					case 4:
						return statsRow.getFirstLoadTime();						
					case 5:
						return statsRow.getLastLoadTime();						
					default:
						return null;
				}

			default:
				return null;
			}
		}		
	}
}
