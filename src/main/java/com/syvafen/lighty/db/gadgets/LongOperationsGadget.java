/*
 * Shows the unfinished long operations of the connected Oracle instance in a dashboard table, and
 * turns clicks on session or SQL cells into events for registered listeners. runSql starts a
 * background refreshDatas thread that borrows a pool connection, runs the version-dependent query
 * from getSqlText, and hands the raw rows to the Swing thread, where oraTableModel maps each
 * Object[] onto nine display columns. The field t marks the current refresh: only the thread still
 * held in t may apply its rows. Database-state and RefreshGadget events clear the table, drop t
 * and start over. Column moves and resizes are reported as saveNeeded so getSettings can persist
 * layout and sort order.
 */
package com.syvafen.lighty.db.gadgets;

import com.jidesoft.dashboard.Gadget;
import com.jidesoft.grid.TableUtils;
import com.syvafen.joracommon.swing.Table.EditableJtable;
import com.syvafen.joracommon.swing.Table.JoraScrollTablePane;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.Types.DoubleWithUnit;
import com.syvafen.joracommon.swing.Table.Types.Percent;
import com.syvafen.joracommon.swing.Table.Types.SessionInfoRow;
import com.syvafen.joracommon.swing.Table.Types.SqlId;
import com.syvafen.joracommon.swing.Table.Types.SqlIdMonitored;
import com.syvafen.joracommon.swing.Table.renderers.SqlIdMonitoredRenderer;
import com.syvafen.joracommon.swing.Table.renderers.StringRenderer;
import com.syvafen.joracommon.utils.JoraCommonSettings;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.RunSql;
import com.syvafen.lighty.db.events.DBEvent;
import com.syvafen.lighty.db.events.DBSessionEvent;
import com.syvafen.lighty.db.events.DBSqlEvent;
import com.syvafen.lighty.db.events.SqlMonitoredEvent;
import com.syvafen.lighty.db.gadgets.events.GadgetButtonsEvent;
import com.syvafen.lighty.db.listeners.DBSessionListener;
import com.syvafen.lighty.db.listeners.DBSessionListeners;
import com.syvafen.lighty.db.listeners.DBSqlListener;
import com.syvafen.lighty.db.listeners.DBSqlListeners;
import com.syvafen.lighty.db.listeners.SqlMonitoredListener;
import com.syvafen.lighty.db.listeners.SqlMonitoredListeners;
import com.syvafen.lighty.db.structures.StructDb;
import com.syvafen.lighty.dockables.docksql.DockSqlId;
import com.syvafen.lighty.sqlreports.sqlplanmonitored.SqlMonitoredRow;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;

import oracle.jdbc.OracleConnection;

public class LongOperationsGadget extends GadgetModel {
    
    private JoraScrollTablePane scrollTablePane;
    private JoraTable oraTable;
    private oraTableModel tableModel;
    /**
     * Set by column moves and margin changes and cleared on the next header mouse release, so a
     * whole drag produces one saveNeeded event rather than one per intermediate step.
     */
    protected boolean columnChanged;
    
    /**
     * Receivers for clicks forwarded by propertyChange: session cells, SQL id cells and monitored
     * SQL cells each go to their own listener list.
     */
    protected DBSessionListeners dBSessionListeners = new DBSessionListeners();
    protected DBSqlListeners dBSqlListeners = new DBSqlListeners();
    private SqlMonitoredListeners sqlMonitoredListeners = new SqlMonitoredListeners();
    /**
     * Current refresh thread. Setting it to null lets runSql start a new thread while an older one
     * is still running; the older thread then fails the self == t check and its rows are never
     * applied.
     */
    private Thread t;


    public LongOperationsGadget(Gadget gadget) {
        super(gadget);
        
        // Must run before the overlay is given its component, because scrollTablePane is created
        // inside initTable.
        initTable();          
        overlayTable.setActualComponent(scrollTablePane);


    }
    
    @Override
    public Map<String, String> getSettings() {
        HashMap<String, String> map = new HashMap();
        // Spaces in the layout string are stored as underscores; the sort preferences are stored
        // unchanged.
        map.put("tablePrefs", TableUtils.getTablePreferenceByName(oraTable).replaceAll(" ", "_"));
        map.put("tableSortPrefs", TableUtils.getSortableTablePreference(oraTable));
        return map;
    }

    @Override
    public void setSettings(final Map<String, String> settings) {
        // A missing key leaves the current layout or sort order as it is. The layout string passes
        // through Utilities.formatTablePrefs before TableUtils applies it.
        if (settings.containsKey("tablePrefs")) {
            String tablePrefs = settings.get("tablePrefs");
            TableUtils.setTablePreferenceByName(oraTable, Utilities.formatTablePrefs(tablePrefs));
        }

        if (settings.containsKey("tableSortPrefs")) {
            TableUtils.setSortableTablePreference(oraTable, settings.get("tableSortPrefs"));
        }
        
    }
    
    public void AddDBSqlListener(DBSqlListener listener) {
        dBSqlListeners.addDBSqlListener(listener);
    }    
    
    public void addDBSessionListener(DBSessionListener listener) {
        dBSessionListeners.addDBSessionListener(listener);
    }
    
    public void addSqlMonitoredListener(SqlMonitoredListener listener) {
        sqlMonitoredListeners.addSqlMonitoredListener(listener);
    }
    
    @Override
    public void DbStateChanged(DBEvent dbEvent) {
        super.DbStateChanged(dbEvent);
        // With no break between cases, DISCONNECTED and DISCONNECTING run on into the
        // INSTANCE_CHANGED steps, so every handled action ends by clearing the table and starting
        // a refresh. After a disconnect, that refresh finds no connection and only shows the
        // no-data label.
        switch (dbEvent.getAction()) {
            case DBEvent.DISCONNECTED: 
                
            case DBEvent.DISCONNECTING: 
                this.cancelCurrentConnection();
                
            case DBEvent.INSTANCE_CHANGED: 
                
                // Cleared here because refreshDatas leaves the model untouched when its query
                // returns no rows, so stale rows would otherwise remain.
                this.tableModel.setdatas(new ArrayList<Object[]>());
                cancelCurrentConnection();
                t = null;
                runSql(); break;                       

        }
    }

    // starts a refresh unless one is already running
    @Override
    public void runSql() {
        
        // Only one refresh thread runs at a time, apart from one left behind by a database or
        // instance switch. A call made while the thread is alive does nothing.
        if ( (t != null) && t.isAlive() ) {
            return;
        }
        
        // Each refresh gets a new refreshDatas with its own empty list, so rows from different
        // runs never mix.
        t = new Thread(new refreshDatas());
        
        t.start();
    
    }
    
    @Override
    public void refreshButton(GadgetButtonsEvent event) {
        // Cleared first for the same reason as in DbStateChanged: an empty result would not
        // overwrite the old rows.
        this.tableModel.setdatas(new ArrayList<Object[]>());
        // Interrupting does not wait for the thread to end; if it is still alive when runSql
        // checks, no new refresh starts.
        if ( (this.t != null) && this.t.isAlive() ) {
            this.t.interrupt();
        }
        runSql();
    }
    
    /**
     * dbVersion is compared as an integer against 11200. At or above it, three columns are
     * appended after the shared ones at positions 0 to 16, which getValueAt reads by index. Both
     * branches must keep that column order.
     */
    private String getSqlText(int dbVersion){
        StringBuilder sql = new StringBuilder();
        if ( dbVersion >=  11200 ) {
                sql.append("select ");
                sql.append("l.inst_id, ");
                sql.append("l.sid, ");
                sql.append("l.serial#, ");
                sql.append("opname, ");
                sql.append("l.message, ");
                sql.append("sofar, ");
                sql.append("totalwork, ");
                sql.append("start_time, ");
                sql.append("s.sql_id, ");
                sql.append("s.sql_child_number, ");
                sql.append("s.program, ");
                sql.append("s.client_info, ");
                sql.append("s.machine, ");
                sql.append("s.service_name, ");
                sql.append("v.sql_text, ");
                // Converts the remaining seconds to days before adding them to sysdate. For
                // example, 7200 s gives 7200/3600/24 ≈ 0.083 days, which is an end time two hours
                // from now.
                sql.append("sysdate+l.time_remaining/3600/24, ");
                sql.append("l.time_remaining ");
                sql.append(",s.sql_exec_start ");
                sql.append(",s.sql_exec_id ");
                sql.append(",mon.status status_monitor ");
                sql.append("from gv$session_longops l, ");
                sql.append("gv$sqlarea v, ");
                sql.append("gv$session s, ");
                // The (+) outer joins keep a long operation even when its session has no matching
                // gv$sqlarea or gv$sql_monitor row; the missing columns then come back null.
                sql.append("gv$sql_monitor mon ");
                // Restricted to the instance of the querying connection, and to operations whose
                // sofar is still below totalwork, so finished operations drop out.
                sql.append("where l.inst_id=userenv('instance') ");
                sql.append("and s.inst_id=v.inst_id(+) ");
                sql.append("and s.sql_id=v.sql_id(+) ");
                sql.append("and l.sid=s.sid ");
                sql.append("and l.inst_id=s.inst_id ");
                sql.append("and s.inst_id=mon.inst_id(+) ");
                sql.append("and s.sid=mon.sid(+) ");
                sql.append("and s.sql_exec_start=mon.sql_exec_start(+) ");
                sql.append("and s.sql_exec_id=mon.sql_exec_id(+) ");
                sql.append("and s.sql_id=mon.sql_id(+) ");
                sql.append("and (totalwork-sofar)>0 ");
            } else {
                sql.append(" select l.inst_id,  "
                            + "      l.sid, "
                            + "      l.serial#, "
                            + "      opname, "
                            + "      l.message, "
                            + "      sofar, "
                            + "      totalwork, "
                            + "      start_time, "
                            + "      s.sql_id, "
                            + "      s.sql_child_number, "
                            + "      s.program, "
                            + "      s.client_info, "
                            + "      s.machine, "
                            + "      s.service_name, "
                            + "      v.sql_text, "
                            + "      sysdate + l.time_remaining/3600/24, "
                            + "      l.time_remaining ");
                            sql.append("from gv$session_longops l , "
                            + "     gv$sqlarea v, "
                            + "     gv$session s where l.inst_id = userenv('instance') and s.inst_id=v.inst_id(+) and s.sql_id=v.sql_id(+) and l.sid=s.sid and l.inst_id=s.inst_id and (totalwork - sofar) > 0 ");
            }
            
        return sql.toString();
    }
    
    class refreshDatas implements Runnable {
        
        /**
         * Replaced only by a successful query and read later by the Swing task that this thread
         * schedules.
         */
        ArrayList<Object[]> list = new ArrayList<Object[]>();
        
        public refreshDatas() {
           
        }

        @Override
        public void run() {
            
            boolean failed = false;
            try {
                if ( structDb.isConnected() ) {
                    
                    final OracleConnection threadCon = (OracleConnection) structDb.getOraConnectionPool().getConnDb();
                    // Also stored in the gadget's con field while this refresh runs.
                    con = threadCon;
                    
                    overlayTable.setLabelLoading();
                    
                     try {
                        Utilities.setConnInfos(threadCon, "Lighty", "Long Operations");
                        // Rows arrive as Object[] in the select-list order of getSqlText;
                        // getValueAt casts its numeric columns to Double.
                        list = RunSql.getResultSql(threadCon, structDb.getCurrentInstId(), getSqlText(structDb.getDbVersion()), null);
                        // Captured so that the Swing task, which may run later, can check whether
                        // this thread is still the current refresh.
                        final Thread self = Thread.currentThread();
                        
                        SwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                // An empty result does not replace the model, and rows from a
                                // superseded thread are dropped.
                                if ( list.size() > 0 && self == t ) {
                                    // An open cell editor is removed first so it is not left
                                    // attached to a row that the new data replaces.
                                    if ( oraTable.isEditing() ) {
                                        oraTable.removeEditor();
                                    }
                                   tableModel.setdatas(list);
                                }
                            }
                        });
                      
                        // Called right after scheduling, without waiting for the Swing task to
                        // apply the rows.
                        overlayTable.hideOverlay();
                        
                    } catch (Exception ex) {
                        failed = true;
                        Utilities.logError(ex);
                        overlayTable.setLabelError(ex);
                    } finally {
                        // Closed after success and after failure alike, so each refresh holds its
                        // connection only for its own query.
                        threadCon.close();
                    }
                }
            } catch (Exception ex) {
                
                // Reached when getting or closing the connection fails; query errors are already
                // handled by the inner catch.
                failed = true;
                overlayTable.setLabelError(ex);
                Utilities.logError(ex);
                
            } finally {
                // list starts empty and is only replaced by a successful query. The no-data label
                // therefore also shows when the database is not connected; a failure keeps its
                // error label.
                if ( !failed && list != null && list.isEmpty() ) {
                    overlayTable.setNodatas();
                }
            }
        }
    }
    
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        
        super.propertyChange(evt);
        
        switch (evt.getPropertyName()) {
            case "editorClicked": {
                
                Object value = evt.getNewValue();
                
                // SqlIdMonitored is tested before SqlId, so a value that matches both goes only to
                // the monitored listeners.
                if ( value instanceof SessionInfoRow ) {
                    
                        SessionInfoRow valueDisplay = ((SessionInfoRow) evt.getNewValue());
                        // Only sid, serial and instance id are passed on; program, machine and the
                        // other display fields of the cell value are not copied.
                        SessionInfoRow row = new SessionInfoRow(valueDisplay.getSid(),valueDisplay.getSerial(), valueDisplay.getInstId() );
                        dBSessionListeners.fireDBSession(new DBSessionEvent(this, structDb, 2, row));
                } else if ( value instanceof SqlIdMonitored) {
                        SqlIdMonitored idMonitored = (SqlIdMonitored) value;
                        // The monitored row is keyed by instance, sid, SQL id, execution start and
                        // execution id. getValueAt sets the last two only for versions of 11200 or
                        // more.
                        SqlMonitoredRow sqlMonitoredRow = new SqlMonitoredRow();
                        sqlMonitoredRow.setInstId(idMonitored.getInstId());
                        sqlMonitoredRow.setSid(idMonitored.getSid());
                        sqlMonitoredRow.getSqlId().setSqlId(idMonitored.getSqlId());
                        sqlMonitoredRow.getSqlId().setSqlExecStart(idMonitored.getSqlExecStart());
                        sqlMonitoredRow.getSqlId().setSqlExecId(idMonitored.getSqlExecId());
                        sqlMonitoredListeners.fireSqlMonitored(new SqlMonitoredEvent(sqlMonitoredRow, structDb, this));
                    
                } else if ( value instanceof SqlId ) {
                    
                    SqlId sqlId = (SqlId) evt.getNewValue();
                    DockSqlId dockSqlId = new DockSqlId();
                    dockSqlId.setSqlId(sqlId.getSqlId());
                    dBSqlListeners.fireDBSqlChanged(new DBSqlEvent(this, structDb, 2, dockSqlId, 0));
                    
                }
                
                break;
            }
            
            case "RefreshGadget": {
                
                // Replaces the gadget's database, so later queries, version checks and instance
                // names in getValueAt use the new one.
                structDb = (StructDb) evt.getNewValue();
                displayInstance(oraTable, structDb.getCurrentInstId(), structDb.isRac());

                overlayTable.hideOverlay();
                tableModel.setdatas(new ArrayList<Object[]>());
                // The previous refresh no longer counts as current, so a new one starts now and
                // the old one's rows are not applied.
                t = null;
                runSql();
                
                break;
            }
        }
         
    }

    private void initTable() {
        tableModel = new oraTableModel();
        oraTable = new JoraTable(tableModel, false);
        
        StringRenderer stringRenderer = new StringRenderer();
        
        
        oraTable.setColumnSelectionAllowed(false);

        // stringRenderer also serves as the editor for SqlId and SessionInfoRow cells. Because the
        // gadget listens to it, clicking one of those editable cells arrives in propertyChange as
        // editorClicked.
        stringRenderer.addPropertyChangeListener(this);
        
        SqlIdMonitoredRenderer sqlIdMonitoredRenderer = new SqlIdMonitoredRenderer();
        
        oraTable.setDefaultEditor(SqlId.class, stringRenderer);
        oraTable.setDefaultEditor(SessionInfoRow.class, stringRenderer);
        // Monitored SQL cells get their own renderer-editor, which reports clicks to
        // propertyChange in the same way.
        oraTable.setDefaultEditor(SqlIdMonitored.class, sqlIdMonitoredRenderer);
        
        sqlIdMonitoredRenderer.addPropertyChangeListener(this);
        
        new EditableJtable(oraTable);
        
        scrollTablePane = new JoraScrollTablePane(oraTable);
        scrollTablePane.setShowScrollbarsAutomatic(true);
        // Property changes from the scroll pane are also routed to propertyChange.
        scrollTablePane.addPropertyChangeListener(this);
        
        // get users actions on columns (move,resize)
        TableColumnModelListener columnModelListener = new TableColumnModelListener() {

            @Override
            public void columnAdded(TableColumnModelEvent e) {
            }

            @Override
            public void columnRemoved(TableColumnModelEvent e) {

            }

            @Override
            public void columnMoved(TableColumnModelEvent e) {
                columnChanged = true;
            }

            @Override
            public void columnMarginChanged(ChangeEvent e) {
                // Fires repeatedly while a column is being resized, so it only raises the flag and
                // leaves the save to the mouse release.
                columnChanged = true;
            }

            @Override
            public void columnSelectionChanged(ListSelectionEvent e) {
            }
        };
        
        
        MouseListener mouseListener = new MouseListener() {
            
            @Override
            public void mouseClicked(MouseEvent e) {
                
            }

            @Override
            public void mousePressed(MouseEvent e) {
            
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                // Only a release that ends a move or resize asks for a save; ordinary header
                // clicks do not.
                if ( columnChanged ) {
                    columnChanged = false;
                    firePropertyChange("saveNeeded", 0, 1);
                } 
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                
            }

            @Override
            public void mouseExited(MouseEvent e) {
             
            }
        };
        
        
        oraTable.getColumnModel().addColumnModelListener(columnModelListener);
        // Registered on the header because column moves and resizes are performed there.
        oraTable.getTableHeader().addMouseListener(mouseListener);
        oraTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        Utilities.setDefaultColumnSize(oraTable);
    }
    
    class oraTableModel extends AbstractTableModel {
        
        /**
         * Keeps the list passed to setdatas as is; each entry is one query row in getSqlText's
         * select-list order.
         */
        ArrayList<Object[]> listDatas = new ArrayList();
        JoraCommonSettings commonSettings = JoraCommonSettings.getInstance();

        public void setdatas(ArrayList<Object[]> datas) {
            this.listDatas = datas;
            // Tells the table that everything changed, so the row count and all cells are read
            // again from the new list.
            fireTableDataChanged();
        }

        public oraTableModel() {
            
        }
        
        /**
         * The editors registered in initTable are chosen by these classes, so columns 1, 3 and 4
         * are the clickable ones. Their types must stay in step with isCellEditable and
         * getValueAt.
         */
        @Override
        public Class<?> getColumnClass(int columnIndex) {
            
            switch (columnIndex) {
                
                case 0 : return String.class; 
                case 1 : return SessionInfoRow.class;//Oracle sid, serial
                case 2 : return String.class; // message
                case 3 : return SqlId.class;
                case 4 : return SqlIdMonitored.class; // SqlMonitored
                case 5 : return Percent.class ; // % done
                case 6 : return Date.class; // start time
                case 7 : return DoubleWithUnit.class; // remaining sec
                case 8 : return Date.class; // estimated end time
                default: return String.class;
                
           }
        }
        
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Matches the three columns whose classes have editors, so only session and SQL id
            // cells react to clicks.
            return ( columnIndex == 1 | columnIndex == 3 | columnIndex == 4 );
        }

        @Override
        public String getColumnName(int column) {
            switch (column) {
                case 0 : return "Instance";
                case 1 : return "Sid,Serial#";
                case 2 : return "Operation";
                case 3 : return "Current Sql Id";
                case 4 : return "Monitored";
                case 5 : return "% Done";
                case 6 : return "Start Time";
                case 7 : return "Remaining Seconds";
                case 8 : return "Estimated End Time";
                default : return "null";  
            }
        }

        @Override
        public int getRowCount() {
            return listDatas.size();
        }

        @Override
        public int getColumnCount() {
            // Must equal the cases 0 to 8 in getColumnClass, getColumnName and getValueAt.
            return 9;
        }


        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {

            Object[] sqlRow = listDatas.get(rowIndex);
            
            switch (columnIndex) {
                
                case 0 : {
                    // Oracle numbers arrive as Double and are narrowed to int before the instance
                    // name lookup.
                    int instId = ((Double) sqlRow[0]).intValue();
                    return structDb.getInstanceName(instId);
                }
                case 1 : {// Sid,serial
                    SessionInfoRow sessionInfoRow = new SessionInfoRow();
                    // Sid and serial come from indexes 1 and 2; the program, client info, machine
                    // and service name fields come from indexes 10 to 13.
                    sessionInfoRow.setSid(((Double) sqlRow[1]).intValue());
                    sessionInfoRow.setSerial(((Double) sqlRow[2]).intValue());
                    
                    sessionInfoRow.setProgram((String) sqlRow[10]);
                    sessionInfoRow.setClientInfo((String) sqlRow[11]);
                    sessionInfoRow.setMachine((String) sqlRow[12]);
                    sessionInfoRow.setServiceName((String) sqlRow[13]);
                    sessionInfoRow.setColDisplayed(1);
                    
                    return sessionInfoRow;
                }
                
                // The Operation column shows l.message at index 4; opname at index 3 is not
                // displayed.
                case 2 : return (String) sqlRow[4]; // Message
                
                case 3 : {// SqlId
                    SqlId sqlId = new SqlId();
                    // Built from the SQL id at index 8, the instance at index 0, the child number
                    // at index 9 and the SQL text at index 14.
                    sqlId.setSqlId((String) sqlRow[8]);
                    sqlId.setInstId(((Double) sqlRow[0]).intValue());
                    sqlId.setChildNumber(((Double) sqlRow[9]).intValue());
                    sqlId.setSqlText((String) sqlRow[14]);
                    
                    return sqlId;
                }
                
                case 4 : {// SqlMonitored
                    SqlIdMonitored sqlIdMonitored = new SqlIdMonitored();
                    sqlIdMonitored.setSqlId((String) sqlRow[8]);
                    sqlIdMonitored.setChildNumber(((Double) sqlRow[9]).intValue());
                    sqlIdMonitored.setInstId(((Double) sqlRow[0]).intValue());
                    sqlIdMonitored.setSqlText((String) sqlRow[14]);
                    sqlIdMonitored.setSid(((Double) sqlRow[1]).intValue());
                    
                    // Same threshold as getSqlText. Below it, rows end at index 16, so reading
                    // indexes 17 to 19 would go past the row.
                    if ( structDb.getDbVersion() >= 11200 ) {
                    
                        sqlIdMonitored.setSqlExecStart((Date) sqlRow[17]);
                        sqlIdMonitored.setSqlExecId(((Double) sqlRow[18]).intValue());
                        sqlIdMonitored.setMonitorStatus((String) sqlRow[19]);
                    }
                    
                    return sqlIdMonitored;
                
                }  
                case 5 : {
                    
                    Double done = (Double)  sqlRow[5];
                    Double total = (Double) sqlRow[6];
                    // Guards against division by zero when totalwork is 0. Otherwise, for example,
                    // sofar 250 and totalwork 1000 give 250/1000*100 = 25.0.
                    if ( total == 0) {return 0;} else {
                    return  (done / total) * 100;  }
                    
                }
                case 6 : return (Date) sqlRow[7];// Start Time

                case 7 : {// remaining sec
                    // Index 16 is l.time_remaining in seconds, shown with an " s" suffix.
                    return new DoubleWithUnit(((Double) sqlRow[16]).doubleValue(), " s", 0); 
                }

                case 8 : {// est end time
                    // Index 15 is the end time that the query computes as sysdate plus the
                    // remaining seconds converted to days.
                    return (Date) sqlRow[15];
                }

                default: return null;

            }
        }
    }
    
}
