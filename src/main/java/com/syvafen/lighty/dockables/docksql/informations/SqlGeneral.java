/*
 * Shows identifying details of one SQL statement (module, action, parsing schema, profile, patch
 * and baseline) as a read-only label/value table in a titled group panel. A SqlPlanRow snapshot in
 * statsRow is replaced on "SqlstatsRefreshed" with the event's value, or on "SqlstatsInit" with an
 * empty row, and each replacement queues fireTableDataChanged on the Swing event thread. The inner
 * model reads the snapshot lazily in getValueAt.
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

public class SqlGeneral extends AbstractDockSql {
	private oraTableModel tableModel ;
	/**
	 * Initialised to an empty row so getValueAt has something to read before the first event.
	 */
	private SqlPlanRow statsRow;
	
	public SqlGeneral(){
		tableModel = new oraTableModel();
		statsRow = new SqlPlanRow();
		setPreferredSize(new Dimension(300, 190));
		final GroupPanel groupPanel = new GroupPanel();
		groupPanel.setTitle("General");
		setLayout(new BorderLayout(0, 0));
		add(groupPanel, BorderLayout.CENTER);
		
		JPropertiesTable oraTable = new JPropertiesTable(tableModel);
		new EditableJtable(oraTable);
		oraTable.setBorder(new LineBorder(ColorsFactory.GRADIENT_TABLEHEADER_LINE, 1));
		groupPanel.setContentPane(oraTable);
		
	}

	/**
	 * Redraws the current snapshot on the event thread without changing it.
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
			// Casts the event's new value, which must be a SqlPlanRow.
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
		 * Row index matches label index. The leading space in " Sql Profile" is part of the label
		 * text, and index 3 is a spacer row.
		 */
		String[] libelles = new String[] { "Module", "Action", "Parsing Schema", " ", " Sql Profile", "Sql Patch", "Sql Baseline" };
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
		 * Column 0 wraps the label in Libelle. Column 1 returns the snapshot's getters unchanged,
		 * with no blanking of empty values.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			switch (columnIndex) {
			case 0:
				return new Libelle(libelles[rowIndex]);

			case 1:
				switch (rowIndex) {						
					case 0:
						return statsRow.getModule();						
					case 1:
						return statsRow.getAction();		
					case 2:
						return statsRow.getParsingSchemaName();
					case 3:
						// The spacer row returns " " here, not null as in the other panels.
						return " ";
					case 4:
						return statsRow.getSqlProfile();
					case 5:
						return statsRow.getSqlPatch();
					case 6:
						return statsRow.getSqlPLanBaseLine();
					default:
						return null;
				}

			default:
				return null;
			}
		}		
	}
}
