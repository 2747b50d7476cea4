/*
 * Shows the SQL work areas currently active on the connected instance as a table in a dashboard
 * gadget, with each row joined to its session and statement. Instance changes, the refresh button
 * and the "RefreshGadget" property all reach runSql, which starts a refreshDatas worker. The
 * worker borrows a pooled connection, runs the query from getSqlText and hands the rows to the
 * Swing thread, where oraTableModel turns each raw row into typed cells. Clicks on session or SQL
 * cells come back through propertyChange and are passed on to the registered session or SQL
 * listeners. Column moves and resizes set columnChanged, which the header mouse listener turns
 * into one "saveNeeded" event, and getSettings/setSettings carry the layout and sort order.
 */
package com.syvafen.lighty.db.gadgets;

import com.jidesoft.dashboard.Gadget;
import com.jidesoft.grid.TableUtils;
import com.syvafen.joracommon.swing.Table.EditableJtable;
import com.syvafen.joracommon.swing.Table.JoraScrollTablePane;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.Types.DoubleWithUnit;
import com.syvafen.joracommon.swing.Table.Types.SessionInfoRow;
import com.syvafen.joracommon.swing.Table.Types.SqlId;
import com.syvafen.joracommon.swing.Table.Types.SqlIdMonitored;
import com.syvafen.joracommon.swing.Table.renderers.StringRenderer;
import com.syvafen.joracommon.utils.JoraCommonSettings;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.RunSql;
import com.syvafen.lighty.db.events.DBEvent;
import com.syvafen.lighty.db.events.DBSessionEvent;
import com.syvafen.lighty.db.events.DBSqlEvent;
import com.syvafen.lighty.db.gadgets.events.GadgetButtonsEvent;
import com.syvafen.lighty.db.listeners.DBSessionListener;
import com.syvafen.lighty.db.listeners.DBSessionListeners;
import com.syvafen.lighty.db.listeners.DBSqlListener;
import com.syvafen.lighty.db.listeners.DBSqlListeners;
import com.syvafen.lighty.db.structures.StructDb;
import com.syvafen.lighty.dockables.docksql.DockSqlId;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;

import oracle.jdbc.OracleConnection;

public class WorkareaUsageGadget extends GadgetModel {

    private JoraScrollTablePane scrollTablePane;
    private JoraTable oraTable;
    private oraTableModel tableModel;
    /**
     * Set by column moves and margin changes and cleared on header mouse release, so a whole drag
     * or resize ends in a single save request instead of one per column event.
     */
    protected boolean columnChanged;
    protected DBSessionListeners dBSessionListeners = new DBSessionListeners();
    protected DBSqlListeners dBSqlListeners = new DBSqlListeners();
    /**
     * The most recently started refresh worker; a worker publishes its rows only if it is still
     * this thread, so results from a superseded worker are dropped.
     */
    private Thread t;

    public WorkareaUsageGadget(Gadget gadget) {

        super(gadget);
        initTable();
        // initTable must run before this line because it creates scrollTablePane, which the
        // overlay then wraps.
        overlayTable.setActualComponent(scrollTablePane);

    }

    @Override
    public Map<String, String> getSettings() {
        Map<String, String> map = new HashMap<>();
        // Spaces become underscores in the stored string; setSettings passes the stored value
        // through Utilities.formatTablePrefs before applying it.
        map.put("tablePrefs", TableUtils.getTablePreferenceByName(oraTable).replaceAll(" ", "_"));
        map.put("tableSortPrefs", TableUtils.getSortableTablePreference(oraTable));
        return map;
    }

    @Override
    public void setSettings(Map<String, String> settings) {

        // Each key is applied only when present, so a map missing one of them leaves that part of
        // the table layout unchanged.
        if (settings.containsKey("tablePrefs")) {
            String tablePrefs = settings.get("tablePrefs");
            TableUtils.setTablePreferenceByName(oraTable, Utilities.formatTablePrefs(tablePrefs));
        }
        if (settings.containsKey("tableSortPrefs")) {
            TableUtils.setSortableTablePreference(oraTable, settings.get("tableSortPrefs"));
        }
    }

    public void DbStateChanged(DBEvent dbEvent) {

        super.DbStateChanged(dbEvent);

        // Disconnecting only cancels the connection and keeps the rows on screen, while an
        // instance change first empties the table so rows from the old instance are not shown
        // beside the new query's results; other actions are left to the superclass.
        switch (dbEvent.getAction()) {
            case DBEvent.DISCONNECTED:
            case DBEvent.DISCONNECTING: {
                cancelCurrentConnection();
                break;
            }
            case DBEvent.INSTANCE_CHANGED: {
                tableModel.setdatas(new ArrayList<>());
                cancelCurrentConnection();
                runSql();
                break;
            }
        }
    }

    public void runSql() {

        // Only the newest refresh thread updates the table. A request made while one is still
        // alive interrupts it and starts a new thread.
        if (t != null && t.isAlive()) {
            // The interrupt is only a request: the old worker may still finish its query, but its
            // rows are then discarded by the self == t check in refreshDatas because t already
            // points to the new thread.
            t.interrupt();
        }

        t = new Thread(new refreshDatas());
        t.start();
    }

    public void refreshButton(GadgetButtonsEvent e) {

        // Empties the table at once so stale rows disappear while the new query runs.
        tableModel.setdatas(new ArrayList<>());

        if (t != null && t.isAlive()) {
            t.interrupt();
        }

        runSql();
    }

    /**
     * Column order is a contract with oraTableModel.getValueAt, which reads values by position: 0
     * inst_id, 1 sid, 2 serial#, 3 sql_id, 4 operation_type, 5 to 8 sizes, 9 passes, 11 to 16
     * session details, 17 child number, 18 sql_text. Sizes are divided by 1024 and rounded, so
     * 2048000 bytes of expected_size arrive as 2000 and are shown with the "Kb" unit.
     */
    private String getSqlText(int dbVersion) {

        StringBuilder sql = new StringBuilder();
        sql.append("select /*+ ordered */ ");
        sql.append("         w.inst_id");
        sql.append("        ,w.sid");
        sql.append("        ,s.serial# ");
        sql.append("        ,w.sql_id");
        sql.append("        ,operation_type ");
        sql.append("        ,round(expected_size/1024) ");
        sql.append("        ,round(ACTUAL_MEM_USED/1024) ");
        sql.append("        ,round(MAX_MEM_USED/1024)");
        sql.append("        ,round(TEMPSEG_SIZE/1024) ");
        sql.append("        ,number_passes");
        sql.append("        ,s.status");
        sql.append("        ,s.program");
        sql.append("        ,s.machine");
        sql.append("        ,s.module");
        sql.append("        ,s.action");
        sql.append("        ,s.service_name");
        sql.append("        ,s.client_info");
        sql.append("        ,s.sql_child_number");
        sql.append("        ,sql.sql_text ");
        // Appends positions 19 and 20 only above this version threshold; getValueAt column 4 tests
        // the same threshold before reading them, so the two checks must stay in step.
        if (dbVersion >= 11100) {
            sql.append("       ,w.sql_exec_start ");
            sql.append("       ,w.sql_exec_id ");
        }
        sql.append("from   gv$sql_workarea_active w, ");
        sql.append("        gv$session s,");
        sql.append("        gv$sqlarea sql ");
        // Limits rows to the instance this connection is on, even though the view is the
        // cluster-wide gv$ one.
        sql.append("where w.inst_id = userenv('instance') ");
        sql.append("and w.inst_id=s.inst_id ");
        sql.append("and w.sid=s.sid ");
        // Hides sessions whose module is 'Lighty', which is the module the worker sets on its own
        // connection before querying.
        sql.append("and (s.module is null or s.module <> 'Lighty') ");
        sql.append("and w.inst_id=sql.inst_id ");
        sql.append("and w.sql_id=sql.sql_id ");
        // Also drops the row whose instance number and sid match this querying session itself.
        sql.append("and (w.inst_id, w.sid) not in (select instance_number,userenv('sid') from v$instance) ");

        return sql.toString();
    }

    /**
     * Runs on a background thread. list starts empty and is set to null on any SQLException, so
     * the finally block can tell "no rows" apart from "failed" and avoid covering the error label.
     */
    class refreshDatas implements Runnable {

        ArrayList<Object[]> list = new ArrayList<>();

        public refreshDatas() {
        }

        public void run() {

            // Captured here so the Runnable posted to the Swing thread can compare this worker
            // with the current value of t.
            final Thread self = Thread.currentThread();
            try {
                // When not connected nothing is queried, list stays empty, and the finally block
                // shows the no-data label.
                if (structDb.isConnected()) {
                    overlayTable.setLabelLoading();
                    final OracleConnection threadCon = (OracleConnection) structDb.getOraConnectionPool().getConnDb();
                    // Stored in the inherited con field so the connection currently in use is
                    // reachable outside this worker.
                    con = threadCon;

                    try {
                        // Tags the session with module "Lighty", which the query's module filter
                        // then uses to exclude it.
                        Utilities.setConnInfos(threadCon, "Lighty", "Workarea Usage");

                        list = RunSql.getResultSql(threadCon, structDb.getCurrentInstId(), getSqlText(structDb.getDbVersion()), null);

                        // The table model is changed only on the Swing thread. An empty result or
                        // a stale worker leaves the current rows in place, and an open cell editor
                        // is removed first because it holds a value from the old row set.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                if (list.size() > 0 && self == t) {
                                    if (oraTable.isEditing()) {
                                        oraTable.removeEditor();
                                    }
                                    tableModel.setdatas(list);
                                }
                            }
                        });

                        // Runs right after the update is scheduled, so the overlay can be hidden
                        // before the new rows appear.
                        overlayTable.hideOverlay();

                    } catch (SQLException ex) {
                        Utilities.logError(ex);
                        overlayTable.setLabelError(ex);
                        // Null marks the failure so the finally block does not replace the error
                        // label with the no-data label.
                        list = null;

                    } finally {
                        // Closes the connection whether or not the query succeeded; an
                        // SQLException from close falls to the outer catch.
                        threadCon.close();
                    }

                }
            } catch (SQLException ex) {
                Utilities.logError(ex);
                overlayTable.setLabelError(ex);
                list = null;
            } finally {
                // Reached with an empty list when the query returned no rows or when the database
                // was not connected.
                if (list != null && list.isEmpty()) {
                    overlayTable.setNodatas();
                }
            }
        }
    }

    public void AddDBSqlListener(DBSqlListener dBSqlListener) {
        dBSqlListeners.addDBSqlListener(dBSqlListener);
    }

    public void addDBSessionListener(DBSessionListener dBSessionListener) {
        dBSessionListeners.addDBSessionListener(dBSessionListener);
    }


    /**
     * A StringRenderer serves as the editor for SqlId and SessionInfoRow cells, and the gadget
     * listens to its property changes, so clicks on those cells arrive in propertyChange as
     * "editorClicked".
     */
    private void initTable() {
        tableModel = new oraTableModel();
        oraTable = new JoraTable(tableModel, false);
        StringRenderer stringRenderer = new StringRenderer();
        oraTable.setColumnSelectionAllowed(false);
        stringRenderer.addPropertyChangeListener(this);
        oraTable.setDefaultEditor(SqlId.class, stringRenderer);
        oraTable.setDefaultEditor(SessionInfoRow.class, stringRenderer);
        new EditableJtable(oraTable);

        scrollTablePane = new JoraScrollTablePane(oraTable);
        scrollTablePane.setShowScrollbarsAutomatic(true);
        scrollTablePane.addPropertyChangeListener(this);
        TableColumnModelListener tableColumnModelListener = new TableColumnModelListener() {
            public void columnAdded(TableColumnModelEvent e) {

            }

            public void columnRemoved(TableColumnModelEvent e) {

            }

            public void columnMoved(TableColumnModelEvent e) {
                columnChanged = true;
            }

            public void columnMarginChanged(ChangeEvent e) {
                columnChanged = true;
            }

            public void columnSelectionChanged(ListSelectionEvent e) {

            }
        };

        MouseListener mouseListener = new MouseListener() {
            public void mouseClicked(MouseEvent e) {

            }

            public void mousePressed(MouseEvent e) {

            }

            public void mouseReleased(MouseEvent e) {
                // Checked only on release, after the user has finished dragging or resizing in the
                // header.
                if (columnChanged) {
                    columnChanged = false;
                    firePropertyChange("saveNeeded", 0, 1);
                }
            }

            public void mouseEntered(MouseEvent e) {

            }

            public void mouseExited(MouseEvent e) {

            }
        };

        oraTable.getColumnModel().addColumnModelListener(tableColumnModelListener);
        oraTable.getTableHeader().addMouseListener(mouseListener);

        // Single selection lets the selection listener read one session row with getSelectedRow.
        oraTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        ListSelectionListener selectionListener = new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {

                // Skips events fired while the selection is still being adjusted, and skips a
                // cleared selection, such as after the rows are replaced.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                if (oraTable.getSelectedRowCount() == 0) {
                    return;
                }

                // JTable.getValueAt takes a view column, so model column 1 is converted to keep
                // finding the session cell after the user reorders columns.
                SessionInfoRow sessionInfoRow = (SessionInfoRow) oraTable.getValueAt(oraTable.getSelectedRow(), oraTable.convertColumnIndexToView(1));

                dBSessionListeners.fireDBSession(new DBSessionEvent(this, structDb, 2, sessionInfoRow));
            }

        };

        oraTable.getSelectionModel().addListSelectionListener(selectionListener);

        Utilities.setDefaultColumnSize(this.oraTable);
    }

    /**
     * The superclass handles each event first. "editorClicked" forwards a session click as a new
     * SessionInfoRow holding only sid, serial and instance id, and a SQL id click as a DockSqlId
     * sent to the SQL listeners.
     */
    public void propertyChange(PropertyChangeEvent evt) {

        super.propertyChange(evt);
        switch (evt.getPropertyName()) {

            case "editorClicked":
                Object value = evt.getNewValue();
                if (value instanceof SessionInfoRow) {
                    SessionInfoRow valueDisplay = (SessionInfoRow) evt.getNewValue();
                    SessionInfoRow row = new SessionInfoRow(valueDisplay.getSid(), valueDisplay.getSerial(), valueDisplay.getInstId());
                    dBSessionListeners.fireDBSession(new DBSessionEvent(this, structDb, 2, row));
                }
                if (value instanceof SqlId) {
                    SqlId sqlId = (SqlId) evt.getNewValue();
                    DockSqlId dockSqlId = new DockSqlId();
                    dockSqlId.setSqlId(sqlId.getSqlId());
                    dBSqlListeners.fireDBSqlChanged(new DBSqlEvent(this, structDb, 2, dockSqlId, 0));
                }
                break;

            case "RefreshGadget":

                // The event carries the database structure to use from now on; it replaces
                // structDb before the instance display is updated and the query is rerun.
                structDb = (StructDb) evt.getNewValue();
                displayInstance(oraTable, structDb.getCurrentInstId(), structDb.isRac());
                overlayTable.hideOverlay();
                tableModel.setdatas(new ArrayList<>());
                runSql();
                break;

        }
    }

    /**
     * Maps each raw Object[] query row to ten display columns; numeric values are read as Double
     * and converted where needed. Display order differs from query order: operation (query index
     * 4) is column 2 and the SQL id (index 3) is column 3.
     */
    class oraTableModel extends AbstractTableModel {

        ArrayList<Object[]> listDatas = new ArrayList<>();
        JoraCommonSettings commonSettings = JoraCommonSettings.getInstance();

        /**
         * Keeps the given list itself rather than a copy and tells the table to reread every row.
         */
        public void setdatas(ArrayList<Object[]> listDatas) {
            this.listDatas = listDatas;
            fireTableDataChanged();
        }

        public oraTableModel() {
        }

        public Class<?> getColumnClass(int columnIndex) {

            switch (columnIndex) {

                case 0:
                    return String.class;
                case 1:
                    return SessionInfoRow.class;
                case 2:
                    return String.class;
                case 3:
                    return SqlId.class;
                case 4:
                    return SqlIdMonitored.class;
                case 5:
                    return DoubleWithUnit.class;
                case 6:
                    return DoubleWithUnit.class;
                case 7:
                    return DoubleWithUnit.class;
                case 8:
                    return DoubleWithUnit.class;
                case 9:
                    return DoubleWithUnit.class;
                default:
                    return String.class;
            }
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Only the session and the two SQL id columns are editable, so only clicks on those
            // cells reach the editor.
            return ((columnIndex == 1) | (columnIndex == 3) | (columnIndex == 4));
        }

        public String getColumnName(int column) {

            switch (column) {
                case 0:
                    return "Instance";
                case 1:
                    return "Sid,Serial#";
                case 2:
                    return "Operation";
                case 3:
                    return "Sql Id";
                case 4:
                    return "Monitored";
                case 5:
                    return "Expected Size";
                case 6:
                    return "Mem Used";
                case 7:
                    return "Max Mem Used";
                case 8:
                    return "Temporary Size";
                case 9:
                    return "Passes";
                default:
                    return "null";
            }
        }

        public int getRowCount() {
            return listDatas.size();
        }

        public int getColumnCount() {
            return 10;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {

            Object[] sqlRow = listDatas.get(rowIndex);

            switch (columnIndex) {
                case 0:
                    // The numeric instance id is shown as the instance name supplied by structDb.
                    int instId = ((Double) sqlRow[0]).intValue();
                    return structDb.getInstanceName(instId);
                case 1:
                    // Builds a new object on every call from the session details at query
                    // positions 1, 2 and 11 to 16.
                    SessionInfoRow sessionInfoRow = new SessionInfoRow();
                    sessionInfoRow.setSid(((Double) sqlRow[1]).intValue());
                    sessionInfoRow.setSerial(((Double) sqlRow[2]).intValue());
                    sessionInfoRow.setProgram((String) sqlRow[11]);
                    sessionInfoRow.setClientInfo((String) sqlRow[16]);
                    sessionInfoRow.setMachine((String) sqlRow[12]);
                    sessionInfoRow.setServiceName((String) sqlRow[15]);
                    sessionInfoRow.setModule((String) sqlRow[13]);
                    sessionInfoRow.setAction((String) sqlRow[14]);
                    sessionInfoRow.setColDisplayed(1);
                    return sessionInfoRow;
                case 2:
                    return (String) sqlRow[4];
                case 3:
                    SqlId sqlId = new SqlId();
                    sqlId.setSqlId((String) sqlRow[3]);
                    sqlId.setInstId(((Double) sqlRow[0]).intValue());
                    sqlId.setChildNumber(((Double) sqlRow[17]).intValue());
                    sqlId.setSqlText((String) sqlRow[18]);
                    return sqlId;
                case 4:
                    SqlIdMonitored sqlIdMonitored = new SqlIdMonitored();
                    sqlIdMonitored.setSqlId((String) sqlRow[3]);
                    sqlIdMonitored.setChildNumber(((Double) sqlRow[17]).intValue());
                    sqlIdMonitored.setInstId(((Double) sqlRow[0]).intValue());
                    sqlIdMonitored.setSqlText((String) sqlRow[18]);
                    // Same threshold as getSqlText, so positions 19 and 20 are read only when the
                    // query selected them; otherwise the execution fields stay unset.
                    if (structDb.getDbVersion() >= 11100) {
                        sqlIdMonitored.setSqlExecStart((Date) sqlRow[19]);
                        sqlIdMonitored.setSqlExecId(((Double) sqlRow[20]).intValue());
                    }
                    return sqlIdMonitored;
                case 5:
                    // Values are already in Kb from the query, so a row value of 2000.0 is shown
                    // as 2000 with the "Kb" unit.
                    return new DoubleWithUnit(((Double) sqlRow[5]).doubleValue(), "Kb", 0);
                case 6:
                    return new DoubleWithUnit(((Double) sqlRow[6]).doubleValue(), "Kb", 0);
                case 7:
                    return new DoubleWithUnit(((Double) sqlRow[7]).doubleValue(), "Kb", 0);
                case 8:
                    return new DoubleWithUnit(((Double) sqlRow[8]).doubleValue(), "Kb", 0);
                case 9:
                    // The pass count is a plain number, so it gets an empty unit.
                    return new DoubleWithUnit(((Double) sqlRow[9]).doubleValue(), "", 0);

                default:
                    return null;
            }
        }
    }
}
