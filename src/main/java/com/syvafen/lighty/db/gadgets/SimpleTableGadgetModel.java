/*
 * Hosts one table in a dashboard gadget and turns clicks on its cells into database-session and
 * SQL events for registered listeners. initTable creates oraTable, its scroll pane and its header
 * listeners; getSettings and setSettings read and write the column layout and sort state through
 * that table, so they rely on initTable having run. Moving or resizing a column sets
 * columnChanged, and the next mouse release on the header fires saveNeeded so the layout gets
 * stored. Clicked SqlId or AshSessionInfoDisplay cells reach propertyChange as editorClicked and
 * are passed on to the two listener groups, while connection-loss events empty the table model.
 */
package com.syvafen.lighty.db.gadgets;

import com.jidesoft.dashboard.Gadget;
import com.jidesoft.grid.TableUtils;
import com.syvafen.joracommon.swing.Table.EditableJtable;
import com.syvafen.joracommon.swing.Table.JoraScrollTablePane;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.Types.AshSessionInfoDisplay;
import com.syvafen.joracommon.swing.Table.Types.SessionInfoRow;
import com.syvafen.joracommon.swing.Table.Types.SqlId;
import com.syvafen.joracommon.swing.Table.renderers.StringRenderer;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.ash.AshList;
import com.syvafen.lighty.db.events.DBEvent;
import com.syvafen.lighty.db.events.DBSessionEvent;
import com.syvafen.lighty.db.events.DBSqlEvent;
import com.syvafen.lighty.db.listeners.DBSessionListener;
import com.syvafen.lighty.db.listeners.DBSessionListeners;
import com.syvafen.lighty.db.listeners.DBSqlListener;
import com.syvafen.lighty.db.listeners.DBSqlListeners;
import com.syvafen.lighty.dockables.docksql.DockSqlId;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;

public class SimpleTableGadgetModel extends GadgetModel {

	/**
	 * These listener groups are fed from propertyChange when a session cell or an SQL cell is
	 * clicked.
	 */
	protected DBSessionListeners dBSessionListeners = new DBSessionListeners();
	protected DBSqlListeners dBSqlListeners = new DBSqlListeners();
	protected JoraScrollTablePane scrollTablePane;
	protected AshList ashList = new AshList();
	protected JoraTable oraTable;
	protected SimpleTableGadgetModel.oraTableModel tableModel;
	protected Thread threadLoadAshDatas = new Thread();
	/**
	 * The column-model listener sets this on column moves and margin changes; the header mouse
	 * release clears it when it fires saveNeeded.
	 */
	protected boolean columnChanged;
	protected JComboBox jComboBox = new JComboBox();
	/**
	 * Stored under the choice key and shown as the gadget title when restored.
	 */
	protected String currentChoice;
	/**
	 * Interrupted on INSTANCE_CHANGED if it is still alive.
	 */
	private Thread t;
	
	/**
	 * Held in its stored form, with spaces replaced by underscores; it goes through
	 * Utilities.formatTablePrefs before it is applied.
	 */
	protected String tablePrefs;
	
	
	public SimpleTableGadgetModel(Gadget gadget) {
		super(gadget);
		// Only the model exists after construction; oraTable stays null until initTable runs.
		tableModel = new oraTableModel();
	}
	
	/**
	 * Adds a listener notified of SQL events.
	 * @param s the listener to add
	 */
	public void AddDBSqlListener(DBSqlListener s){
		dBSqlListeners.addDBSqlListener(s);
	}
	
	public void addDBSessionListener(DBSessionListener l){
		dBSessionListeners.addDBSessionListener(l);
	}
	

	public Map<String, String> getSettings() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("choice", this.currentChoice);
		//Save the column prefs
		String tablepp = TableUtils.getTablePreferenceByName(oraTable).replaceAll(" ","_");
		map.put("tablePrefs", tablepp);
		map.put("tableSortPrefs",TableUtils.getSortableTablePreference(oraTable));
	    return map;
	}
	
	public void setSettings(Map<String, String> settings) {
        if (settings.containsKey("choice")) {
            this.currentChoice = settings.get("choice");
            // Announces the restored choice as the new panel title.
            this.firePropertyChange(GadgetPanel.PROPERTY_TITLE, " ", currentChoice);
        }
        
        // This runs even without a choice key, so the combo box gets whatever currentChoice
        // already held, which may be null.
        this.jComboBox.setSelectedItem(this.currentChoice);
        
        if (settings.containsKey("tablePrefs")){
			this.tablePrefs = settings.get("tablePrefs");
			TableUtils.setTablePreferenceByName(oraTable, Utilities.formatTablePrefs(tablePrefs));	        			
        }
        
        if (settings.containsKey("tableSortPrefs")){
        	TableUtils.setSortableTablePreference(oraTable, settings.get("tableSortPrefs"));
        }
        
	}

	
	protected void initTable(){
		// The table is built on the shared tableModel, so setDatas calls on that model refresh
		// what it shows.
		this.oraTable = new JoraTable(this.tableModel, false);
		this.oraTable.setColumnSelectionAllowed(false);
		
		Utilities.setDefaultColumnSize(this.oraTable);
		
		this.scrollTablePane = new JoraScrollTablePane(this.oraTable);
		this.scrollTablePane.setShowScrollbarsAutomatic(true);
		this.scrollTablePane.addPropertyChangeListener(this);
		
		//Check if Column changed to store the info
		TableColumnModelListener columnModelListener = new TableColumnModelListener() {
			
			@Override
			public void columnSelectionChanged(ListSelectionEvent e) {
				
			}
			
			@Override
			public void columnRemoved(TableColumnModelEvent e) {
				
			}
			
			@Override
			public void columnMoved(TableColumnModelEvent e) {
				SimpleTableGadgetModel.this.columnChanged = true;				
			}
			
			@Override
			public void columnMarginChanged(ChangeEvent e) {
				SimpleTableGadgetModel.this.columnChanged = true;
			}
			
			@Override
			public void columnAdded(TableColumnModelEvent e) {
				
			}
		};
		
		// A header drag fires many move or margin events, so saving waits for the mouse release
		// and sends one saveNeeded per drag.
		MouseListener mouseListener = new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent e) {
				if (SimpleTableGadgetModel.this.columnChanged == true){
					SimpleTableGadgetModel.this.columnChanged=false;
					//Force to store actual position to database
					SimpleTableGadgetModel.this.firePropertyChange("saveNeeded", 0, 1);
				}
				
			}
			
			@Override
			public void mousePressed(MouseEvent e) {
				
			}
			
			@Override
			public void mouseExited(MouseEvent e) {
				
			}
			
			@Override
			public void mouseEntered(MouseEvent e) {
				
			}
			
			@Override
			public void mouseClicked(MouseEvent e) {
				
			}
		};
		
		
		
		this.oraTable.getColumnModel().addColumnModelListener(columnModelListener);
		this.oraTable.getTableHeader().addMouseListener(mouseListener);
		
		this.oraTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		 //C'est ici qu'est définit l'editeur pour la colonne correspondante a la class
		StringRenderer stringRenderer = new StringRenderer();
		// StringRenderer serves as the editor for SqlId and AshSessionInfoDisplay cells, and this
		// model listens to it, so cell clicks arrive in propertyChange as editorClicked.
		this.oraTable.setDefaultEditor(SqlId.class, stringRenderer);
		this.oraTable.setDefaultEditor(AshSessionInfoDisplay.class, stringRenderer);
		
		stringRenderer.addPropertyChangeListener(this);
		
		//Enable Pop Menu
		new EditableJtable(oraTable);
		
		

	}

	public void propertyChange(PropertyChangeEvent evt){
		super.propertyChange(evt);
		// editorClicked turns the clicked cell value into an event; properties "0" and "1" are
		// fired again from this model unchanged, and any other property is handled only by super.
		switch(evt.getPropertyName()){
			case "editorClicked" : 
				Object value = evt.getNewValue();
				if (value instanceof AshSessionInfoDisplay)
				{
					AshSessionInfoDisplay valueDisplay = (AshSessionInfoDisplay)evt.getNewValue();
					// The session is identified by sid, serial and instance id and is sent to the
					// session listeners with action code 2.
					SessionInfoRow row = new SessionInfoRow(valueDisplay.getSid(), valueDisplay.getSerial(), valueDisplay.getInstId());
					dBSessionListeners.fireDBSession(new DBSessionEvent(this, structDb, 2, row));
				}
				if (value instanceof SqlId){
					SqlId sqlId = (SqlId)evt.getNewValue();
					// Only the SQL id is copied into a new DockSqlId before the SQL listeners are
					// notified.
					DockSqlId dockSqlId = new DockSqlId();
					dockSqlId.setSqlId(sqlId.getSqlId());
					this.dBSqlListeners.fireDBSqlChanged(new DBSqlEvent(this, this.structDb, 0, dockSqlId, 0));
				}
			break;
			case "0":
				this.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
			break;
			case "1":
				this.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
			break;
		}
	}
	
	
	@Override
	public void DbStateChanged(DBEvent dbEvent){
		super.DbStateChanged(dbEvent);
		switch(dbEvent.getAction()){
			// Disconnecting, disconnected and instance-change events each empty the table so rows
			// from the earlier connection stop showing.
			case DBEvent.DISCONNECTED 		: tableModel.setDatas(new ArrayList<>());break;
			case DBEvent.DISCONNECTING       	: tableModel.setDatas(new ArrayList<>());break;
			case DBEvent.INSTANCE_CHANGED	: 
			tableModel.setDatas(new ArrayList<>());
			// The thread is interrupted only if it exists and is still running.
			if (this.t != null && this.t.isAlive())
			{
				this.t.interrupt();
			}
			;break;
		}
	}
	
	/**
	 * Placeholder model with one column titled by a blank; the row count follows listDatas, but
	 * every cell reads as an empty string.
	 */
	class oraTableModel extends AbstractTableModel{

		ArrayList<?> listDatas = new ArrayList();
		String ColumnsTitle[] = {" "};
		
		public oraTableModel(){
		}
		
		/**
		 * Keeps the given list reference without copying it, then tells the table that all data
		 * changed.
		 */
		public void setDatas(ArrayList<?> listDatas){
			this.listDatas = listDatas;
			fireTableDataChanged();
		}
		
		public int getColumnCount() {
			return ColumnsTitle.length;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			return "";
		}
		
		public boolean isCellEditable(int rowIndex, int columnIndex){
			return columnIndex == 3;
		}
		
		public Class<?> getColumnClass(int columnIndex) {
			return String.class;
		}
		
		public String getColumnName(int column){
			return ColumnsTitle[column];
		}

		public int getRowCount() {
			return listDatas.size();
		}
		
	}

}
