/*
 * Shows client-side details of the selected session as a label/value table in a "Client" group
 * panel: OS user, client process, machine, program, terminal and client identifier. Each session
 * event repaints the table on the Swing event thread, whether or not the session is connected. The
 * model reads the inherited sessionInfoRow when it paints.
 */
package com.syvafen.lighty.dockables.sessions.informations;

import com.syvafen.joracommon.swing.GroupPanel;
import com.syvafen.joracommon.swing.Table.EditableJtable;
import com.syvafen.joracommon.swing.Table.JGroupPanelTable;
import com.syvafen.joracommon.swing.Table.Types.Libelle;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.lighty.db.events.DBSessionEvent;
import com.syvafen.lighty.dockables.sessions.AbstractDBSession;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.table.AbstractTableModel;

public class ClientInformation extends AbstractDBSession {

	
	private oraTableModel tableModel  = new oraTableModel();
	
	/**
	 * Create the panel.
	 */
	public ClientInformation() {
		
		setPreferredSize(new Dimension(300, 190));
			
		GroupPanel groupPanel = new GroupPanel();
		groupPanel.setTitle("Client");
		setLayout(new BorderLayout(0, 0));
		
		add(groupPanel, BorderLayout.CENTER);
		
		JGroupPanelTable oraTable = new JGroupPanelTable(tableModel);
		
		new EditableJtable(oraTable);

		
		oraTable.setBorder(new LineBorder(ColorsFactory.GRADIENT_TABLEHEADER_LINE, 1));
		groupPanel.setContentPane(oraTable);

		
	}

	@Override
	public void DBSession(DBSessionEvent sessionEvent) {
		super.DBSession(sessionEvent);
		// The table change is raised on the Swing event thread, and the model reads the new row on
		// the repaint that follows.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				tableModel.fireTableDataChanged();
			}
		});
	}
	
	
	/**
	 * Eight fixed rows, none editable. The blank labels are spacer rows whose value is a single
	 * space.
	 */
	@SuppressWarnings("serial")
	class oraTableModel extends AbstractTableModel {

		String[] libelles = { "Os User", "Os Pid", " ", "Machine","Program", " ", "Terminal","Client Id" };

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

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			
			return false;
		}
		
		
		@Override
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

		@Override
		public int getRowCount() {

			return libelles.length;
		}

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			switch (columnIndex) {
			
			case 0:
				return new Libelle(libelles[rowIndex]);
			case 1:
			
				switch (rowIndex) {
				case 0:
					return sessionInfoRow.getOsUser();
				case 1:
					// The "Os Pid" row shows the process value from the session row, not the spid
					// that BasicInformation queries.
					return sessionInfoRow.getProcess();
				case 2:
					return " ";
				case 3:
					return sessionInfoRow.getMachine();
				case 4:
					return sessionInfoRow.getProgram();
				case 5:
					return " ";
				case 6:
					return sessionInfoRow.getTerminal();
				case 7:
					return sessionInfoRow.getClientIdentifier();
				}

				
				// Rows past 7 break out here and return null.
				break;

			default:
				break;
			}
			return null;
		}
	}
}
