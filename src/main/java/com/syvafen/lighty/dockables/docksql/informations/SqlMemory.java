/*
 * Shows the memory figures of one SQL statement (shareable, persistent and runtime) as a read-only
 * label/value table in a titled group panel. The statsRow snapshot is swapped by propertyChange on
 * "SqlstatsRefreshed" (the event's value) or "SqlstatsInit" (an empty row). Each swap queues
 * fireTableDataChanged on the Swing event thread. Values are built from the snapshot at paint time
 * in getValueAt.
 */
package com.syvafen.lighty.dockables.docksql.informations;

import com.syvafen.joracommon.swing.GroupPanel;
import com.syvafen.joracommon.swing.Table.EditableJtable;
import com.syvafen.joracommon.swing.Table.JPropertiesTable;
import com.syvafen.joracommon.swing.Table.Types.DoubleWithUnit;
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

public class SqlMemory extends AbstractDockSql{

	/**
	 * Final, so the model built here is the one the table was given and the one that refreshes
	 * notify.
	 */
	private final oraTableModel tableModel;
	private SqlPlanRow statsRow;
	
	public SqlMemory(){

		tableModel = new oraTableModel();
		// An empty row before the first event; with zero memory values all three value cells show
		// blank.
		statsRow = new SqlPlanRow();
		setPreferredSize(new Dimension(300, 190));
		
		final GroupPanel groupPanel = new GroupPanel();
		groupPanel.setTitle("Memory");
		setLayout(new BorderLayout(0, 0));
		add(groupPanel, BorderLayout.CENTER);
		JPropertiesTable oraTable = new JPropertiesTable(tableModel);
		new EditableJtable(oraTable);
		oraTable.setBorder(new LineBorder(ColorsFactory.GRADIENT_TABLEHEADER_LINE, 1));
		groupPanel.setContentPane(oraTable);
		
	}

	/**
	 * Redraws the current snapshot on the event thread without replacing it.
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
		super.propertyChange(evt);
		switch (evt.getPropertyName()) {
		case "SqlstatsRefreshed":
			// The event's new value must be a SqlPlanRow or the cast fails.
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
		 * Three rows, one for each memory figure; row i reads the label at index i.
		 */
		String[] libelles = new String[] { "Shareable", "Persistent", "RunTime" };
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

		/**
		 * Column 0 is the Libelle-wrapped label and column 1 the formatted memory value; other
		 * indexes give null.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			switch (columnIndex) {
			case 0:
				return new Libelle(libelles[rowIndex]);

			case 1:
				switch (rowIndex) {						
					case 0:
						// A zero value shows blank. A non-zero value is wrapped as DoubleWithUnit
						// with unit "Kb" and 0 in the position where SqlOthers passes its decimal
						// count.
						if (statsRow.getSharableMem() == 0)
							return " ";
						return new DoubleWithUnit(statsRow.getSharableMem(),"Kb",0);	
					case 1:
						if (statsRow.getPersistentMem() == 0)
							return " ";
						return new DoubleWithUnit(statsRow.getPersistentMem(),"Kb",0);	
					case 2:
						if (statsRow.getRunTimeMem() == 0)
							return " ";
						return new DoubleWithUnit(statsRow.getRunTimeMem(),"Kb",0);	
					default:
						return null;
				}

			default:
				return null;
			}
		}		
	}
}
