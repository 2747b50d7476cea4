/*
 * Shows the connection details of the selected session as a label/value table in a "Connection"
 * group panel: sid, serial, user, OS process id, logon time, status and time since the last call.
 * Each session event repaints the table. For a connected session that has a process address, a
 * background thread queries gv$process for the server process id, stores it on the session row and
 * repaints again. The table model reads the inherited sessionInfoRow each time it paints.
 */
package com.syvafen.lighty.dockables.sessions.informations;

import com.syvafen.joracommon.swing.GroupPanel;
import com.syvafen.joracommon.swing.Table.EditableJtable;
import com.syvafen.joracommon.swing.Table.JGroupPanelTable;
import com.syvafen.joracommon.swing.Table.Types.Libelle;
import com.syvafen.joracommon.swing.Table.Types.SessionInfoRow;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.events.DBSessionEvent;
import com.syvafen.lighty.dockables.sessions.AbstractDBSession;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.table.AbstractTableModel;

import oracle.jdbc.OraclePreparedStatement;

import org.apache.log4j.Logger;

public class BasicInformation extends AbstractDBSession {

	
	private oraTableModel tableModel  = new oraTableModel();
	
	/**
	 * Kept so that the next event can interrupt a lookup that is still running.
	 */
	private Thread threadLoadPid;
	
	/**
	 * Create the panel.
	 */
	public BasicInformation() {
		
		setPreferredSize(new Dimension(300, 190));
			
		GroupPanel groupPanel = new GroupPanel();
		groupPanel.setTitle("Connection");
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
		// The repaint comes before the connection check, so a disconnected session's values are
		// redrawn too.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				tableModel.fireTableDataChanged();
			}
		});

			
		if (!sessionEvent.getSessionInfoRow().isConnected()) { return; } 
		// Without a process address there is nothing to look up, and the OS Pid row keeps its
		// current spid.
		if (sessionInfoRow.getPaddr() != null) {
			if (threadLoadPid != null && threadLoadPid.isAlive()) {
				threadLoadPid.interrupt();
			}
			// The lookup keeps to this event's row, so a late one cannot write onto a later session.
			final SessionInfoRow row = sessionInfoRow;
			threadLoadPid = new Thread(new Runnable() {

				@Override
				public void run() {
					// Checked when the thread runs, since the connection may have dropped after
					// the event.
					if (structDb.isConnected()) {
						Connection con = null;
						OraclePreparedStatement pst = null;
						ResultSet rs = null;
						try {

							long waitMillis = System.currentTimeMillis();

							Logger log = Logger.getLogger("com.syvafen.lighty.session");
							if (log.isDebugEnabled()) log.debug("Running Thread Load OS Pid ");

							con = structDb.getOraConnectionPool().getConnDb();
							Utilities.setConnInfos(con, "Lighty", "Get OS Pid");

							// Looks up by process address. If rs.next() is false, spid is left
							// unchanged and no repaint happens.
							String sql = "select spid from gv$process where addr = ? ";

							pst = (OraclePreparedStatement) con.prepareStatement(sql);
							// The address is bound as RAW through the Oracle statement type, which
							// is why the statement is cast above.
							pst.setRAW(1, row.getPaddr());
							pst.execute();
							rs = pst.getResultSet();
							if (rs.next()) {
								row.setSpid(rs.getString(1));

								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										tableModel.fireTableDataChanged();
									}
								});
							}

							if (log.isDebugEnabled()) log.debug("Time to get Session OS Pid "+(System.currentTimeMillis()- waitMillis )+" ms");
						} catch (SQLException ex) {
							Utilities.logError(ex);
						} finally {
							// Each close has its own try, so a failure on one still lets the
							// others close; they close in reverse order of opening.
							try { if (rs != null) rs.close(); } catch (SQLException ex) { Utilities.logError(ex); }
							try { if (pst != null) pst.close(); } catch (SQLException ex) { Utilities.logError(ex); }
							try { if (con != null) con.close(); } catch (SQLException ex) { Utilities.logError(ex); }
						}
					}
					
				}
				
			});
			threadLoadPid.start();
		}
		
	}
	
	
	/**
	 * Ten fixed rows, none of them editable. Blank labels are spacers, and each row index maps to
	 * one getter in getValueAt.
	 */
	@SuppressWarnings("serial")
	class oraTableModel extends AbstractTableModel {

		String[] libelles = { "Sid", "Serial", "Username","Connection", "OS Pid", " ", "Logon Time","Type","Status","Last Call"};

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
					// Sid, serial and last call are blank when the session is not connected rather
					// than showing numbers.
					if (sessionInfoRow.isConnected()) { return String.valueOf(sessionInfoRow.getSid()); }
					else { return " "; }
				case 1:
					if (sessionInfoRow.isConnected()) { return String.valueOf(sessionInfoRow.getSerial()); }
					else { return " "; }
				case 2:
					return sessionInfoRow.getUserName();
				case 3:
					return sessionInfoRow.getConnectionType();
				case 4:
					return sessionInfoRow.getSpid();
				case 5:
					return " ";
				case 6:
					return sessionInfoRow.getLogonTime();
				case 7:
					return sessionInfoRow.getType();
				case 8:
					return sessionInfoRow.getStatus();
				case 9:
					// For example, a last call of 42 shows as "42 Sec".
					if (sessionInfoRow.isConnected()) { return String.valueOf(sessionInfoRow.getLastCall()) + " Sec";}
					else { return " "; }
			// Rows out of range give a blank; the outer default returns null for any other column.
			default :
				return " ";
				
				}
				

					
			default :
				return null;

			}
			
		}
	}
}
