/*
 * Loads the blocking locks for the current database instance on a background thread and shows them
 * in a pane that splits a tree table (row header) from a main table. A reload comes from the
 * refresh button, a "RefreshGadget" property change or an instance change; each one calls runSql,
 * which never starts a second worker while one is alive. The worker takes a pooled connection,
 * runs RunSql.getBlockingLocks and hands the rows to the shared model on the Swing event thread.
 * Session and SQL id clicks, and row selection in the main table, go out to the registered session
 * and SQL listeners. Moving or resizing columns marks the layout dirty, and the next mouse release
 * on a header fires "saveNeeded" so getSettings can be stored and later applied through
 * setSettings.
 */
package com.syvafen.lighty.db.gadgets;

import com.jidesoft.dashboard.Gadget;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.grid.TableUtils;
import com.jidesoft.grid.TreeTable;
import com.jidesoft.grid.TreeTableModel;
import com.syvafen.joracommon.swing.Table.EditableJtable;
import com.syvafen.joracommon.swing.Table.JoraScrollMultiTablePane;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.Types.SessionInfoRow;
import com.syvafen.joracommon.swing.Table.Types.SqlId;
import com.syvafen.joracommon.swing.Table.renderers.StringRenderer;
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
import com.syvafen.lighty.db.models.BlockingSessionModel;
import com.syvafen.lighty.db.rows.BlockingLockRow;
import com.syvafen.lighty.db.structures.StructDb;
import com.syvafen.lighty.dockables.docksql.DockSqlId;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

import oracle.jdbc.OracleConnection;

public class BlockingLocksGadget extends GadgetModel {

    /**
     * Model behind both tables; every reload or clear replaces its rows wholesale through
     * setOriginalRows.
     */
    private TreeTableModel treeModel;

    protected DBSessionListeners dBSessionListeners;
    protected DBSqlListeners dBSqlListeners;

    /**
     * Initially empty list the model is built over; loaded data reaches the model through
     * setOriginalRows instead of through this list.
     */
    private ArrayList<BlockingLockRow> treeList = new ArrayList<BlockingLockRow>();

    /**
     * Current worker thread; runSql checks whether it is alive to keep loads from overlapping.
     */
    private Thread t;

    private JoraScrollMultiTablePane tableScrollPane;
    private TreeTable treeTable;
    private JoraTable mainTable;

    /**
     * Set by the column model listener and cleared on the next header mouse release, so a whole
     * drag leads to one save request.
     */
    protected boolean columnChanged;

    /**
     * Instance id passed to the blocking locks query; updated on INSTANCE_CHANGED and
     * "RefreshGadget".
     */
    private int currentInstId;

    private String group = "Wait Class";

    public BlockingLocksGadget(Gadget p) {
        super(p);
        this.dBSessionListeners = new DBSessionListeners();
        this.dBSqlListeners = new DBSqlListeners();

        // initTree creates tableScrollPane, so it must run before the pane is handed to the
        // overlay.
        initTree();
        overlayTable.setActualComponent(tableScrollPane);
    }

    public void AddDBSqlListener(DBSqlListener listener) {
        this.dBSqlListeners.addDBSqlListener(listener);
    }

    public void addDBSessionListener(DBSessionListener listener) {
        this.dBSessionListeners.addDBSessionListener(listener);
    }

    @Override
    public Map<String, String> getSettings() {
        HashMap<String, String> map = new HashMap<>();
        // Spaces are stored as underscores; setSettings passes stored values through
        // Utilities.formatTablePrefs before applying them.
        map.put("tablePrefs", TableUtils.getTablePreferenceByName(mainTable).replaceAll(" ", "_"));
        map.put("tableSortPrefs", TableUtils.getSortableTablePreference(mainTable));
        map.put("treeTablePrefs", TableUtils.getTablePreferenceByName(treeTable).replaceAll(" ", "_"));
        map.put("treeTableSortPrefs", TableUtils.getSortableTablePreference(treeTable));

        return map;
    }

    @Override
    public void setSettings(Map<String, String> map) {
        // Each key is optional, so a missing key leaves that part of the layout as it is.
        if (map.containsKey("treeTablePrefs")) {
            String tablePrefs = map.get("treeTablePrefs");
            TableUtils.setTablePreferenceByName(treeTable, Utilities.formatTablePrefs(tablePrefs));
        }
        if (map.containsKey("treeTableSortPrefs")) {
            TableUtils.setSortableTablePreference(treeTable, map.get("treeTableSortPrefs"));
        }
        if (map.containsKey("tablePrefs")) {
            String tablePrefs = map.get("tablePrefs");
            TableUtils.setTablePreferenceByName(mainTable, Utilities.formatTablePrefs(tablePrefs));
        }
        if (map.containsKey("tableSortPrefs")) {
            TableUtils.setSortableTablePreference(mainTable, map.get("tableSortPrefs"));
        }
    }

    @Override
    public void DbStateChanged(DBEvent event) {
        super.DbStateChanged(event);
        switch (event.getAction()) {
            // Disconnect events only clear the rows and cancel the connection, with no reload.
            case DBEvent.DISCONNECTED:
            case DBEvent.DISCONNECTING:
                treeModel.setOriginalRows(new ArrayList<BlockingLockRow>());
                cancelCurrentConnection();
                break;
            case DBEvent.INSTANCE_CHANGED:
                treeModel.setOriginalRows(new ArrayList<BlockingLockRow>());
                currentInstId = event.getStructDb().getCurrentInstId();
                cancelCurrentConnection();
                // An old worker still alive would make runSql return early, so it is interrupted
                // and dropped before the reload for the new instance.
                if (null != t && t.isAlive()) {
                    t.interrupt();
                    t = null;
                }
                runSql();
                break;
        }
    }

    @Override
    public void refreshButton(GadgetButtonsEvent evt) {
        // Rows are cleared first so stale locks are not shown while the new query runs.
        treeModel.setOriginalRows(new ArrayList<BlockingLockRow>());
        runSql();
    }

    private void initTree() {
        this.treeModel = new BlockingSessionModel(treeList);

        StringRenderer renderer = new StringRenderer();
        renderer.addPropertyChangeListener(this);
        tableScrollPane = new JoraScrollMultiTablePane(treeModel);
        tableScrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
        tableScrollPane.setShowScrollbarsAutomatic(true);
        tableScrollPane.addPropertyChangeListener(this);
        // The row header table of the multi-table pane is the tree part of the view.
        treeTable = (TreeTable) tableScrollPane.getRowHeaderTable();
        // Only column moves and width changes count as layout changes; adds, removes and selection
        // changes are ignored.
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

        MouseListener mouseListener = new MouseListener() {
            @Override
            public void mouseClicked(MouseEvent e) {

            }

            @Override
            public void mousePressed(MouseEvent e) {

            }

            // Saving waits for the release so a drag that fires many column events leads to a
            // single "saveNeeded".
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
        // The same listener goes on both column models, so a change in either table triggers a
        // save.
        treeTable.getColumnModel().addColumnModelListener(columnModelListener);
        treeTable.getTableHeader().addMouseListener(mouseListener);
        mainTable = (JoraTable) tableScrollPane.getMainTable();
        mainTable.getColumnModel().addColumnModelListener(columnModelListener);

        Utilities.setDefaultColumnSize(treeTable);
        Utilities.setDefaultColumnSize(mainTable);

        new EditableJtable(mainTable);
        new EditableJtable(treeTable);

        mainTable.getTableHeader().addMouseListener(mouseListener);
        // The renderer doubles as editor for these types and has this gadget as property change
        // listener, so its "editorClicked" events reach propertyChange.
        mainTable.setDefaultEditor(Object.class, renderer);
        mainTable.setDefaultEditor(SqlId.class, renderer);
        mainTable.setDefaultEditor(SessionInfoRow.class, renderer);
        // 0 is ListSelectionModel.SINGLE_SELECTION, so at most one row is selected and
        // getSelectedRow gives it.
        mainTable.setSelectionMode(0);

        treeTable.setSelectionMode(0);

        ListSelectionListener listener = new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Intermediate events during a drag are skipped; only the final selection is sent.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                if (mainTable.getSelectedRowCount() == 0) {
                    return;
                }
                // Converts the view row to the underlying model row through any sorting or
                // filtering wrappers; a negative result means no model row matches.
                int modelRow = TableModelWrapperUtils.getActualRowAt(mainTable.getModel(), mainTable.getSelectedRow());
                if (modelRow < 0) {
                    return;
                }
                // Column 1 of the model holds the session of the selected lock, which is sent to
                // the session listeners.
                SessionInfoRow si = (SessionInfoRow) treeModel.getValueAt(modelRow, 1);
                dBSessionListeners.fireDBSession(new DBSessionEvent(this, structDb, 2, si));
            }
        };
        mainTable.getSelectionModel().addListSelectionListener(listener);
    }

    @Override
    public void runSql() {
        // A request made while a load is running is dropped, not queued.
        if (null != t && t.isAlive()) {
            return;
        }
        t = new Thread(new refreshDatas());
        t.start();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);
        switch (evt.getPropertyName()) {
            case "editorClicked":
                Object value = evt.getNewValue();
                if (value instanceof SessionInfoRow) {
                    SessionInfoRow valueDisplay = (SessionInfoRow) evt.getNewValue();
                    // A new row is built from only the sid, serial and instance id of the clicked
                    // value.
                    SessionInfoRow row = new SessionInfoRow(
                            valueDisplay.getSid(), valueDisplay.getSerial(),
                            valueDisplay.getInstId()
                    );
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
                // The event carries the database structure to use from now on; the instance id and
                // its display are updated from it before reloading.
                structDb = (StructDb) evt.getNewValue();
                overlayTable.setLabel("");
                treeModel.setOriginalRows(new ArrayList<BlockingLockRow>());
                currentInstId = structDb.getCurrentInstId();
                displayInstance(mainTable, currentInstId, structDb.isRac());
                runSql();
                break;
        }
    }

    /**
     * Worker that loads one snapshot of blocking locks; runSql creates a new instance for each
     * load, so listEvent starts out null every time.
     */
    class refreshDatas implements Runnable {

        /**
         * Stays null unless the query returns, which lets the finally block tell an empty result
         * from a failed or skipped one.
         */
        ArrayList<BlockingLockRow> listEvent;

        public refreshDatas() {
        }

        @Override
        public void run() {
            try {
                // When not connected nothing is queried, listEvent stays null and no overlay label
                // is set.
                if (structDb.isConnected()) {
                    final OracleConnection threadCon = (OracleConnection) structDb.getOraConnectionPool().getConnDb();
                    // The connection is also kept in the inherited con field while the query runs.
                    con = threadCon;
                    try {
                        Utilities.setConnInfos(threadCon, "Lighty", "System Metric Events");
                        overlayTable.setLabelLoading();
                        listEvent = RunSql.getBlockingLocks(threadCon, currentInstId);
                        // Model changes run on the event thread; an empty result leaves the
                        // already cleared model as it is.
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                if (listEvent.size() > 0) {
                                    treeModel.setOriginalRows(listEvent);
                                    treeTable.expandAll();
                                }
                            }
                        });
                        // The overlay is hidden right after the update is queued, so it may
                        // disappear before the rows are painted.
                        overlayTable.hideOverlay();
                    } catch (SQLException ex) {
                        Utilities.logError(ex);
                        overlayTable.setLabelError(ex);
                    } finally {
                        // The connection is closed whether or not the query throws.
                        threadCon.close();
                    }
                }
            } catch (SQLException ex) {
                // Catches failures in getting the connection and in the close above.
                overlayTable.setLabelError(ex);
                Utilities.logError(ex);
            } finally {
                if (listEvent != null) {
                    // Only an empty successful result shows the no-data label; after a failure
                    // listEvent is null and the error label stays.
                    if (listEvent.size() == 0) {
                        overlayTable.setNodatas();
                    }
                }
            }
        }
    }
}
