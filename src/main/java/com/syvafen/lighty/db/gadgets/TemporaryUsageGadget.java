/*
 * Shows, as a dashboard table, the temporary space each session on the current instance is using.
 * runSql starts a background thread that takes a pooled connection from structDb, runs the grouped
 * query and hands the rows to the table model on the Swing event thread. The model sums the
 * megabyte column so each row's progress bar shows that session's share of the total. Clicks on
 * session or SQL id cells come back from the shared StringRenderer as "editorClicked" property
 * changes and are forwarded to the session or SQL listeners. Column moves and resizes set a flag
 * that a header mouse release turns into a "saveNeeded" request, so getSettings can store the
 * layout.
 */
package com.syvafen.lighty.db.gadgets;

import com.jidesoft.dashboard.Gadget;
import com.jidesoft.grid.TableUtils;
import com.syvafen.joracommon.swing.Table.EditableJtable;
import com.syvafen.joracommon.swing.Table.JoraScrollTablePane;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.Types.DoubleUnitProgress;
import com.syvafen.joracommon.swing.Table.Types.SessionInfoRow;
import com.syvafen.joracommon.swing.Table.Types.SqlId;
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

/**
 * structDb, overlayTable and con are not declared here and come from GadgetModel; they are read
 * both on the event thread and in the refresh thread.
 */
public class TemporaryUsageGadget extends GadgetModel {


    private JoraScrollTablePane scrollTablePane;
    private JoraTable oraTable;
    private oraTableModel tableModel;
    /**
     * Set by the column model listener on a move or margin change and cleared on the next header
     * mouse release, so one drag yields a single "saveNeeded" event rather than one per column
     * event.
     */
    protected boolean columnChanged;
    /**
     * The query thread currently or last started; runSql checks isAlive on it so that two
     * refreshes never run at the same time.
     */
    private Thread refreshThread;
    protected DBSessionListeners dBSessionListeners = new DBSessionListeners();
    protected DBSqlListeners dBSqlListeners = new DBSqlListeners();

    // Temporary space used per session, excluding the tool's own sessions
    private static final String sqlText = "select t2.inst_id" +
            "               , t2.sid" +
            "                , max(t2.serial# )" +
            "              , max(t1.tablespace) " +
            "              , max(t2.username) " +
            "              , max(sql.sql_id)" +
            "              , ceil(sum(t1.blocks * tbs.block_size / 1024 / 1024 ) )" +
            "              , max(t2.program) " +
            "              , max(t2.module) " +
            "              , max(t2.action) " +
            "              , max(t2.machine )" +
            "              , max(t2.service_name )" +
            "              , max(sql.sql_text)" +
            "              , max(t2.status)" +
            "              from gv$sort_usage t1" +
            "               , dba_tablespaces tbs " +
            "              , gv$session t2" +
            "              , gv$sqlarea sql" +
            "              where t1.SESSION_ADDR = t2.SADDR" +
            "               and t1.inst_id = t2.inst_id " +
            "               and t1.inst_id = userenv('instance') " +
            "              and t1.tablespace=tbs.tablespace_name" +
            "             and t1.inst_id=sql.inst_id(+)" +
            "            and t1.sqladdr=sql.address(+)" +
            "            and (t2.module is null or t2.module <> 'Lighty')" +
            "            group by  t2.inst_id,t2.sid,t1.sqladdr ";

    /**
     * initTable must run first because it creates the scrollTablePane that the overlay then wraps.
     */
    public TemporaryUsageGadget(Gadget gadget) {
        super(gadget);
        initTable();
        overlayTable.setActualComponent(scrollTablePane);

    }

    /**
     * Spaces in the table preference string are replaced with underscores before storing;
     * setSettings passes the stored string through Utilities.formatTablePrefs before applying it.
     */
    @Override
    public Map<String, String> getSettings() {
        Map<String, String> map = new HashMap<>();
        map.put("tablePrefs", TableUtils.getTablePreferenceByName(oraTable).replaceAll(" ", "_"));
        map.put("tableSortPrefs", TableUtils.getSortableTablePreference(oraTable));
        return map;
    }

    /**
     * A missing key leaves that part of the current layout unchanged.
     */
    @Override
    public void setSettings(Map<String, String> settings) {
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

    /**
     * On an instance change the rows are cleared and refreshThread is dropped, so the following
     * runSql starts a new query without waiting on the previous thread.
     */
    @Override
    public void DbStateChanged(DBEvent dbEvent) {
        super.DbStateChanged(dbEvent);
        switch (dbEvent.getAction()) {
            case DBEvent.DISCONNECTED:
            case DBEvent.DISCONNECTING:
                cancelCurrentConnection();
                break;
            case DBEvent.INSTANCE_CHANGED:
                tableModel.setdatas(new ArrayList<>());
                cancelCurrentConnection();
                refreshThread = null;
                runSql();
                break;
        }
    }

    /**
     * A call made while a refresh is still running is ignored, not queued.
     */
    @Override
    public void runSql() {
        if (refreshThread != null && refreshThread.isAlive()) {
            return;
        }
        refreshThread = new Thread(new refreshDatas());
        refreshThread.start();
    }

    /**
     * interrupt only sets the thread's flag; if the thread is still alive when runSql checks, no
     * new query is started by this click.
     */
    @Override
    public void refreshButton(GadgetButtonsEvent event) {
        tableModel.setdatas(new ArrayList<>());
        if (refreshThread != null && refreshThread.isAlive() == true) {
            refreshThread.interrupt();
        }
        runSql();
    }

    /**
     * Runs off the event thread; list and failed carry the outcome to the finally block, which
     * picks the overlay to show.
     */
    class refreshDatas implements Runnable {

        ArrayList<Object[]> list = new ArrayList<Object[]>();
        boolean failed = false;

        public refreshDatas() {
        }

        @Override
        public void run() {
            try {

                // When not connected nothing runs, list stays empty and failed stays false, so the
                // finally block shows the no-data overlay.
                if (structDb.isConnected()) {
                    overlayTable.setLabelLoading();
                    final OracleConnection threadCon = (OracleConnection) structDb.getOraConnectionPool().getConnDb();
                    // The connection is kept in the shared con field as well as in the final local
                    // that the finally block closes.
                    con = threadCon;

                    try {
                        // The module string set here is the one the query excludes with t2.module
                        // <> 'Lighty'.
                        Utilities.setConnInfos(threadCon, "Lighty", "Temporary Space Usage");

                        list = RunSql.getResultSql(threadCon, structDb.getCurrentInstId(), sqlText, null);
                        // Table changes are posted to the event thread. An empty result does not
                        // replace the model's rows; the finally block shows the no-data overlay
                        // instead. Any open cell editor is removed first because setdatas swaps
                        // the rows under it.
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                if (list.size() > 0) {
                                    if (oraTable.isEditing()) {
                                        oraTable.removeEditor();
                                    }
                                    tableModel.setdatas(list);

                                }

                            }
                        });
                        overlayTable.hideOverlay();

                    } catch (SQLException ex) {
                        failed = true;
                        Utilities.logError(ex);
                        overlayTable.setLabelError(ex);
                    } finally {

                        // Closed whether the query succeeded or threw.
                        threadCon.close();
                    }
                }
            } catch (SQLException ex) {
                failed = true;
                Utilities.logError(ex);
                overlayTable.setLabelError(ex);
            } finally {
                // The no-data overlay is shown only after a query that succeeded and returned no
                // rows.
                if (!failed && list != null && list.isEmpty()) {
                    overlayTable.setNodatas();
                }
            }
        }
    }

    /**
     * "RefreshGadget" carries a new StructDb, which replaces the current one before the table is
     * cleared and reloaded. "editorClicked" comes from the StringRenderer registered in initTable,
     * with the clicked cell's value.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);
        switch (evt.getPropertyName()) {
            case "RefreshGadget":
                structDb = (StructDb) evt.getNewValue();
                displayInstance(oraTable, structDb.getCurrentInstId(), structDb.isRac());
                overlayTable.hideOverlay();
                tableModel.setdatas(new ArrayList<>());
                runSql();
                break;

            case "editorClicked":
                Object value = evt.getNewValue();
                if (value instanceof SessionInfoRow) {
                    SessionInfoRow valueDisplay = (SessionInfoRow) evt.getNewValue();
                    // Only sid, serial and instance id are copied into a new row object for the
                    // event.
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
        }

    }


    /**
     * The one StringRenderer serves as the editor for both SqlId and SessionInfoRow cells; because
     * the gadget listens to it and the model marks columns 1 and 4 editable, a click in those
     * cells comes back as "editorClicked".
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
        // Only moves and margin changes count as layout changes; the other callbacks do nothing.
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
                columnChanged = true;
            }

            @Override
            public void columnSelectionChanged(ListSelectionEvent e) {
            }
        };

        // Header mouse release is where a pending layout change is reported, after the drag has
        // ended.
        MouseListener mouseListener = new MouseListener() {
            @Override
            public void mouseClicked(MouseEvent e) {
            }

            @Override
            public void mousePressed(MouseEvent e) {

            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (columnChanged) {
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
        oraTable.getTableHeader().addMouseListener(mouseListener);


        oraTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Adjusting events and an empty selection are ignored. The session object is read from
        // table column 1; inside this anonymous class "this" is the listener, so the listener is
        // the event's source.
        ListSelectionListener selectionListener = new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (e.getValueIsAdjusting() == true) return;
                if(oraTable.getSelectedRowCount()==0) return;
                SessionInfoRow sessionInfoRow= (SessionInfoRow) oraTable.getValueAt(oraTable.getSelectedRow(),1);
                dBSessionListeners.fireDBSession(new DBSessionEvent(this, structDb, 2,sessionInfoRow));

            }
        };
        oraTable.getSelectionModel().addListSelectionListener(selectionListener);
        Utilities.setDefaultColumnSize(oraTable);

    }

    /**
     * Exposes six columns built from the fourteen-field query rows; total holds the sum of column
     * 6 over all rows.
     */
    class oraTableModel extends AbstractTableModel {

        ArrayList<Object[]> listDatas = new ArrayList<Object[]>();
        JoraCommonSettings commonSettings = JoraCommonSettings.getInstance();

        private double total = 0;

        /**
         * Keeps the given list itself, not a copy, and recomputes the total; an empty list gives a
         * total of 0. Each row[6] is cast to double, so a value of another type throws
         * ClassCastException. For rows of 300 and 100 MB the total is 400.
         */
        public void setdatas(ArrayList<Object[]> listDatas) {
            this.listDatas = listDatas;
            this.total = 0;
            for(Object[] row :listDatas){
                this.total += (double) row[6];
            }
            fireTableDataChanged();
        }

        public oraTableModel() {

        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return String.class;
                case 1:
                    return SessionInfoRow.class;
                case 2:
                    return String.class;
                case 3:
                    return DoubleUnitProgress.class;
                case 4:
                    return SqlId.class;
                case 5:
                    return String.class;
                default:
                    return String.class;

            }


        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // The non-short-circuit | gives the same result as || here, since both operands are
            // plain comparisons.
            if ((columnIndex == 1) | (columnIndex == 4)) {
                return true;
            }
            return false;
        }

        @Override
        public String getColumnName(int column) {
            switch (column) {
                case 0:
                    return "Instance";
                case 1:
                    return "Sid,Serial#";
                case 2:
                    return "Tablespace";
                case 3:
                    return "Used MB";
                case 4:
                    return "Sql Id";
                case 5:
                    return "Username";
                default:
                    return "null";
            }
        }


        @Override
        public int getRowCount() {
            return listDatas.size();
        }

        @Override
        public int getColumnCount() {
            return 6;
        }

        /**
         * Numeric query values are cast to double and then truncated with intValue, for example
         * 2.0 becomes instance 2; the instance name comes from structDb.
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            Object[] row = listDatas.get(rowIndex);
            switch (columnIndex) {
                case 0:
                    return structDb.getInstanceName(new Double((double) row[0]).intValue());

                case 1:
                    // A new SessionInfoRow is built on every call, carrying the fields that
                    // session listeners and the renderer use.
                    SessionInfoRow sessionInfoRow = new SessionInfoRow();
                    sessionInfoRow.setInstId(new Double((double) row[0]).intValue());
                    sessionInfoRow.setSid(new Double((double) row[1]).intValue());
                    sessionInfoRow.setSerial(new Double((double) row[2]).intValue());
                    sessionInfoRow.setUserName((String) row[4]);
                    sessionInfoRow.setProgram((String) row[7]);
                    sessionInfoRow.setModule((String) row[8]);
                    sessionInfoRow.setAction((String) row[9]);
                    sessionInfoRow.setMachine((String) row[10]);
                    sessionInfoRow.setServiceName((String) row[11]);
                    sessionInfoRow.setStatus((String) row[13]);
                    sessionInfoRow.setColDisplayed(1);
                    return sessionInfoRow;

                case 2:
                    return (String) row[3];

                case 3:
                    // The progress bar runs from 0 to the model's total, so with a total of 400 a
                    // 300 MB row shows three quarters full.
                    return new DoubleUnitProgress((double) row[6], "Mb", 0,  total, false);

                case 4:
                    // The SqlId carries the instance, the id and the text; the id and text are
                    // null when the statement was no longer in gv$sqlarea.
                    SqlId sqlId = new SqlId();
                    sqlId.setInstId(new Double((double) row[0]).intValue());
                    sqlId.setSqlId((String) row[5]);
                    sqlId.setSqlText((String) row[12]);
                    return sqlId;

                case 5:
                    return (String) row[4];

                default:
                    return null;
            }

        }

    }

}
