/*
 * Shows execution details of one SQL statement as a read-only label/value table in a titled group
 * panel: command type, remote flag, optimizer mode, and PL/SQL and Java time. propertyChange
 * replaces the statsRow snapshot on "SqlstatsRefreshed" (the event's value) or "SqlstatsInit" (an
 * empty row) and queues fireTableDataChanged on the Swing event thread. getValueAt turns raw
 * snapshot fields into display objects, using the shared JoraCommonSettings instance for the
 * command-type lookup and the decimal count.
 */
package com.syvafen.lighty.dockables.docksql.informations;

import com.syvafen.joracommon.swing.GroupPanel;
import com.syvafen.joracommon.swing.Table.EditableJtable;
import com.syvafen.joracommon.swing.Table.JPropertiesTable;
import com.syvafen.joracommon.swing.Table.Types.DoubleWithUnit;
import com.syvafen.joracommon.swing.Table.Types.Libelle;
import com.syvafen.joracommon.swing.Table.Types.SqlPlanRow;
import com.syvafen.joracommon.swing.Table.Types.YesNo;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.JoraCommonSettings;
import com.syvafen.lighty.dockables.docksql.AbstractDockSql;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;

import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.table.AbstractTableModel;

public class SqlOthers extends AbstractDockSql {
	private oraTableModel tableModel ;
	private SqlPlanRow statsRow;
	
	public SqlOthers(){
		tableModel = new oraTableModel();
		// An empty row, so the model can be painted before any statistics event.
		statsRow = new SqlPlanRow();
		setPreferredSize(new Dimension(300, 190));
		final GroupPanel groupPanel = new GroupPanel();
		groupPanel.setTitle("Others");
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
			// The event's new value is cast to SqlPlanRow and must be one.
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
		 * Row i takes label i. Index 3 is a spacer whose value cell returns null through the
		 * default case.
		 */
		String[] libelles = new String[] { "Command Type", "Remote", "Optimizer Mode", " ", "PL/SQL Time", "Java Time" };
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
			// Read from settings on every cell request, so a changed default applies at the next
			// repaint; it is fetched even for label cells, which do not use it.
			int nbDecimals = JoraCommonSettings.getInstance().getDefaultNbDecimals();
			switch (columnIndex) {
			case 0:
				return new Libelle(libelles[rowIndex]);

			case 1:
				switch (rowIndex) {						
					case 0:
						
						// The raw command-type value from the snapshot is turned into display text
						// by the settings' getCommandType lookup.
						return JoraCommonSettings.getInstance().getCommandType(statsRow.getCommandType());					
					case 1:
						// Wraps the snapshot's remote value in YesNo for display.
						return new YesNo(statsRow.getRemote());	
					case 2:
						return statsRow.getOptimizerMode();	
					case 4:
						// Divides by 1,000,000 and labels the result " Sec", so the raw time is
						// treated as microseconds. The cast makes the division floating-point so
						// the fraction is kept: 2,500,000 becomes 2.5 Sec, shown with nbDecimals
						// decimals.
						return new DoubleWithUnit((double)statsRow.getPlsqlExecTime() / 1000000,  " Sec",nbDecimals);	
					case 5:
						// Java execution time uses the same conversion to seconds as the PL/SQL
						// row.
						return new DoubleWithUnit((double)statsRow.getJavaExecTime() / 1000000,  " Sec",nbDecimals);	
					default:
						return null;
				}

			default:
				return null;
			}
		}		
	}
}
