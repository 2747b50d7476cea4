/*
 * Shows the current SQL and PL/SQL activity of the selected session as a two-column label/value
 * table inside an "Activity" group panel. Each session event passes through the base class. For a
 * connected session it then repaints the table and starts background threads that fetch the SQL
 * text and the PL/SQL entry object. The PL/SQL thread repaints the table again once the object is
 * found. A click on the SQL id cell becomes a DBSqlEvent for listeners added through
 * addDBSqlListener. The table model reads the inherited sessionInfoRow and structDb each time it
 * paints, so it shows whatever row the last event left.
 */
package com.syvafen.lighty.dockables.sessions.informations;

import com.syvafen.joracommon.swing.GroupPanel;
import com.syvafen.joracommon.swing.Table.EditableJtable;
import com.syvafen.joracommon.swing.Table.JGroupPanelTable;
import com.syvafen.joracommon.swing.Table.Types.AshObjectRowDisplay;
import com.syvafen.joracommon.swing.Table.Types.Libelle;
import com.syvafen.joracommon.swing.Table.Types.SqlId;
import com.syvafen.joracommon.swing.Table.renderers.StringRenderer;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.JoraCommonSettings;
import com.syvafen.lighty.db.events.DBSessionEvent;
import com.syvafen.lighty.db.events.DBSqlEvent;
import com.syvafen.lighty.db.listeners.DBSqlListener;
import com.syvafen.lighty.db.listeners.DBSqlListeners;
import com.syvafen.lighty.db.rows.AshPlSqlRow;
import com.syvafen.lighty.db.rows.ProcIdRow;
import com.syvafen.lighty.dockables.docksql.DockSqlId;
import com.syvafen.lighty.dockables.sessions.AbstractDBSession;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;

import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

public class ActivityInformation extends AbstractDBSession  {

	
	/**
	 * Backing model for the table; every repaint of it is posted to the Swing event thread with
	 * invokeLater.
	 */
	private final oraTableModel tableModel = new oraTableModel();
	
	
	/**
	 * Worker that fills in the SQL text of the current SQL id. It is kept so that a later refresh
	 * can interrupt one that is still running.
	 */
	private Thread ThreadSqlText;
	
	/**
	 * Starts as an unstarted Thread, so the isAlive check in refreshDatas is false on the first
	 * call.
	 */
	private Thread threadLoadPlSqls = new Thread();
	
	/**
	 * Listeners told when the user clicks the SQL id cell.
	 */
	private final DBSqlListeners dBSqlListeners = new DBSqlListeners();
	
	
	/**
	 * Create the panel.
	 */
	public ActivityInformation() {
		
		setPreferredSize(new Dimension(300, 190));
			
		GroupPanel groupPanel = new GroupPanel();
		groupPanel.setTitle("Activity");
		setLayout(new BorderLayout(0, 0));
		
		add(groupPanel, BorderLayout.CENTER);
		
		JGroupPanelTable oraTable = new JGroupPanelTable(tableModel);
		
		new EditableJtable(oraTable);

		
		oraTable.setBorder(new LineBorder(ColorsFactory.GRADIENT_TABLEHEADER_LINE, 1));
		
		StringRenderer stringRenderer = new StringRenderer();
		// This panel listens to the renderer so that its "editorClicked" events reach
		// propertyChange.
		stringRenderer.addPropertyChangeListener(this);
		
		// Column 1 reports Object.class, so this editor serves the value column. Only row 0 of
		// that column is editable, so the SQL id cell is the only one it opens on.
		oraTable.setDefaultEditor(Object.class, stringRenderer);
		
				
		groupPanel.setContentPane(oraTable);

		
	}


	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		
		super.propertyChange(evt);

		// Only "editorClicked" is handled; any other property ends here after the base class has
		// seen it.
		switch (evt.getPropertyName()) {
			case  "editorClicked" :
				Object value = evt.getNewValue();
				// The click is ignored unless the value is an SqlId, as returned by row 0 of the
				// value column.
				if (value instanceof SqlId) {
					SqlId sqlId = (SqlId) evt.getNewValue();
					DockSqlId dockSqlId = new DockSqlId(); 
					dockSqlId.setSqlId(sqlId.getSqlId());
					dBSqlListeners.fireDBSqlChanged(new DBSqlEvent(this, structDb, 2, dockSqlId, 0));
					
				}

		}
	}
	
	
	
	/**
	 * Registration only; listeners are called from propertyChange, on the thread that delivered
	 * the click.
	 */
	public void addDBSqlListener(DBSqlListener l) {
		dBSqlListeners.addDBSqlListener(l);
	}
	
	
	
	
	@Override
	public void DBSession(DBSessionEvent sessionEvent) {
		super.DBSession(sessionEvent);
		// Events for a session that is not connected stop after the base class handling, so no
		// repaint or loading thread starts.
		if (!sessionEvent.getSessionInfoRow().isConnected()) { return; } 
		
		refreshDatas();

	}
	
	
	
	/**
	 * Repaints at once with the current data, then starts background loads. The SQL text is
	 * written into the SqlId object, and the PL/SQL entry lands in structDb's map, which row 7
	 * reads.
	 */
	@SuppressWarnings("serial")
	public void refreshDatas() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				tableModel.fireTableDataChanged();
			}
		});
		// An id of length 0 or 1, such as an empty one, starts no SQL text thread.
		if (sessionInfoRow.getSqlId().getSqlId().length() > 1) { 
			
			// Interrupting only signals the old worker; whether it stops early depends on how
			// structDb.getSqlText reacts.
			if (ThreadSqlText != null && ThreadSqlText.isAlive()) {
				ThreadSqlText.interrupt();
			}

			ThreadSqlText = new Thread(new Runnable() {

				@Override
				public void run() {
					// sessionInfoRow is read when this thread runs, not when it was created.
					sessionInfoRow.getSqlId().setSqlText(structDb.getSqlText(sessionInfoRow.getSqlId().getSqlId()));
				}
				
			});
			ThreadSqlText.start();
		}
		
		// An object id of zero or less means there is no PL/SQL entry, so nothing is loaded and
		// row 7 stays blank.
		if (sessionInfoRow.getPlSqlEntryObjectId() > 0) {
			if (threadLoadPlSqls != null && threadLoadPlSqls.isAlive()) {
				threadLoadPlSqls.interrupt();
			}
			
			threadLoadPlSqls = new Thread(new loadPlSql(sessionInfoRow.getPlSqlEntryObjectId(),sessionInfoRow.getPlsqlEntrySubprogramId()));
			threadLoadPlSqls.start();

		}
	}
	
	/**
	 * Holds the object and subprogram ids given at creation, so the lookup key stays fixed even if
	 * sessionInfoRow changes meanwhile.
	 */
	class loadPlSql implements Runnable {
		
		private int objectId;
		private int procId;
		boolean notFound = false; 

		public loadPlSql(int objectId, int procId) {
			this.objectId = objectId;
			this.procId = procId;
		}
		
		@Override
		public void run() {
			
			long waitMillis = System.currentTimeMillis();
			
			Logger log = Logger.getLogger("com.syvafen.lighty.session");
			if (log.isDebugEnabled()) log.debug("Running Thread Load Pl/SQL");
			
			// A repaint follows only a true result, and that repaint lets row 7 find the entry in
			// getMapPlSqlObjects.
			if (structDb.getPlSqlObject(objectId, procId)) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						tableModel.fireTableDataChanged();
					}
				});
			}

			
			// Elapsed time in milliseconds; for example, a start at 1000 and an end at 1250 logs
			// "250 ms".
			if (log.isDebugEnabled()) log.debug("Time to get Session Pl/SQL Object Id "+(System.currentTimeMillis()- waitMillis )+" ms");

		}
		
	}

	
	/**
	 * Fixed-row model: column 0 holds the label from libelles and column 1 the live value. The row
	 * count follows the array, so a new label needs a matching case in getValueAt.
	 */
	@SuppressWarnings("serial")
	class oraTableModel extends AbstractTableModel {

		/**
		 * The blank entries are spacer rows, and their value cells are also a single space.
		 */
		String[] libelles = { "Current Sql", " ", "Command ", " "
				, "Child Number","Plan Hash Value"," ", "Current Pl/Sql" };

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
			// Only the value cell of row 0, the SQL id, can be edited, and that is what lets the
			// click editor fire.
			if (rowIndex == 0) {
				if (columnIndex == 1) return true;
			} 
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
					return sessionInfoRow.getSqlId();
				case 1:
					return " ";
				case 2:
					// The command type is taken from the SQL op code only when the SQL id has more
					// than one character.
					if (sessionInfoRow.getSqlId().getSqlId() !=null && sessionInfoRow.getSqlId().getSqlId().length() > 1) {
						
						return JoraCommonSettings.getInstance().getCommandType(sessionInfoRow.getSqlId().getSqlOpCode());
					}
					else return  " ";
				case 3:
					return " ";
				case 4:
					if (sessionInfoRow.getSqlId().getSqlId().length() > 1) return String.valueOf(sessionInfoRow.getSqlId().getChildNumber());
					else return " ";
				case 5:
					// A plan hash of 0 is shown blank; for example, 0 gives " " and 12345 gives
					// "12345".
					if ( sessionInfoRow.getSqlId().getSqlPlanHashValue() > 0) return String.valueOf(sessionInfoRow.getSqlId().getSqlPlanHashValue());
					else return " ";
				case 6:
					return " ";
				case 7:
					// Built from the same two ids that loadPlSql receives, so the key matches once
					// that thread has filled the map. Until then the cell shows a blank.
					if (sessionInfoRow.getPlSqlEntryObjectId() > 0) {
						ProcIdRow procIdRow = new ProcIdRow(sessionInfoRow.getPlSqlEntryObjectId(), sessionInfoRow.getPlsqlEntrySubprogramId());
						if (  structDb.getMapPlSqlObjects().containsKey(procIdRow)) {
							AshPlSqlRow row = structDb.getMapPlSqlObjects().get(procIdRow);
							return new AshObjectRowDisplay(row.getObjId(), row.getOwner(), row.getCompleteName(), null, row.getObjectType(),null,null,0,4);
						} 
					} 
					return " ";
					
				default:
					break;
				}

				
				break;

			default:
				break;
			}
			// Reached for rows and columns outside the handled cases.
			return null;
		}
	}
}
