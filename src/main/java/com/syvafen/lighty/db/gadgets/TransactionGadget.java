/*
 * Shows the transaction list for the current database instance in a dashboard gadget, loaded on a
 * background thread into a hierarchical table whose rows expand into nested tables. Database
 * events, the refresh button and a "RefreshGadget" property change each clear the model and call
 * runSql, which starts a load only when no earlier load thread is alive. Each load keeps the
 * instance id it was created with and writes its rows to the model on the Swing event thread only
 * if that id still equals currentInstId. Selecting a row or clicking a session cell sends a
 * DBSessionEvent to the registered session listeners. Moving or resizing a column sets
 * columnChanged, and the next mouse release on the header turns that into one "saveNeeded"
 * property change.
 */
package com.syvafen.lighty.db.gadgets;

import com.jidesoft.dashboard.Gadget;
import com.jidesoft.grid.HierarchicalTable;
import com.jidesoft.grid.HierarchicalTableComponentFactory;
import com.jidesoft.grid.TableUtils;
import com.jidesoft.grid.TreeLikeHierarchicalPanel;
import com.syvafen.joracommon.swing.Table.EditableJtable;
import com.syvafen.joracommon.swing.Table.JoraScrollTablePane;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.Types.SessionInfoRow;
import com.syvafen.joracommon.swing.Table.renderers.StringRenderer;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.RunSql;
import com.syvafen.lighty.db.events.DBEvent;
import com.syvafen.lighty.db.events.DBSessionEvent;
import com.syvafen.lighty.db.gadgets.events.GadgetButtonsEvent;
import com.syvafen.lighty.db.listeners.DBSessionListener;
import com.syvafen.lighty.db.listeners.DBSessionListeners;
import com.syvafen.lighty.db.models.FitScrollPane;
import com.syvafen.lighty.db.models.TransactionMainTableModel;
import com.syvafen.lighty.db.rows.TransactionRow;
import com.syvafen.lighty.db.structures.StructDb;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableModel;

import oracle.jdbc.OracleConnection;

public class TransactionGadget extends GadgetModel {

    /**
     * The latest load thread; runSql starts a new one only when this is null or has finished.
     */
    private Thread thread;
    private JoraTable oraTable;
    private JoraScrollTablePane scrollTablePane;
    /**
     * Set by column moves and margin changes, cleared by the header mouse release that fires
     * "saveNeeded".
     */
    protected boolean columnChanged;
    /**
     * Instance whose rows the table should show; each load compares the id it captured against
     * this before touching the model.
     */
    private int currentInstId;
    private TransactionMainTableModel tableModel;


    /**
     * Receives the session picked by row selection or by a click in a session cell.
     */
    protected DBSessionListeners dBSessionListeners = new DBSessionListeners();

    /**
     * The table and its scroll pane must be built before the scroll pane can be handed to the
     * overlay.
     */
    public TransactionGadget(Gadget gadget) {
        super(gadget);

        initTable();
        overlayTable.setActualComponent(scrollTablePane);
    }

    @Override
    public Map<String, String> getSettings() {
        // Table layout preference, with spaces turned into underscores, and sort preference,
        // stored under two fixed keys.
        HashMap<String, String> map = new HashMap<>();

        map.put("tablePrefs", TableUtils.getTablePreferenceByName(oraTable).replaceAll(" ", "_"));

        map.put("tableSortPrefs", TableUtils.getSortableTablePreference(oraTable));

        return map;
    }

    @Override
    public void setSettings(Map<String, String> map) {
    }

    @Override
    public void DbStateChanged(DBEvent e) {
        // The superclass handles the event first, then the model gets the new StructDb before any
        // reload.
        super.DbStateChanged(e);

        // set new db struct on the table model
        if (tableModel != null) {
            tableModel.setStructDb(e.getStructDb());
        }

        switch (e.getAction()) {
            // On disconnect, open work is cancelled and the table emptied, but no new load is
            // started.
            case DBEvent.DISCONNECTED:
            case DBEvent.DISCONNECTING:
                cancelCurrentConnection();
                tableModel.setdatas(new ArrayList<TransactionRow>());
                break;

            case DBEvent.INSTANCE_CHANGED:
                tableModel.setdatas(new ArrayList<TransactionRow>());
                currentInstId = e.getStructDb().getCurrentInstId();
                cancelCurrentConnection();
                // interrupt only requests a stop, so the old thread is dropped and runSql below
                // starts a new load for the new instance at once.
                if (thread != null && thread.isAlive()) {
                    thread.interrupt();
                }
                thread = null;
                runSql();
                break;
        }
    }

    @Override
    public void runSql() {
        // A request made while a load is still running is ignored rather than queued.
        if (thread != null && thread.isAlive()) {
            return;
        }
        thread = new Thread(new refreshDatas());
        thread.start();
    }

    @Override
    public void refreshButton(GadgetButtonsEvent gbe) {
        // The model is cleared first so stale rows vanish even if the running thread ignores the
        // interrupt.
        tableModel.setdatas(new ArrayList<TransactionRow>());
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
        }
        runSql();
    }

    public void addDBSessionListener(DBSessionListener listener) {
        this.dBSessionListeners.addDBSessionListener(listener);
    }

    private void initTable() {
        tableModel = new TransactionMainTableModel();
        oraTable = new JoraTable(tableModel, false);
        // The StringRenderer edits SessionInfoRow cells, and its property changes reach
        // propertyChange as "editorClicked".
        StringRenderer sidEditor = new StringRenderer();
        oraTable.setDefaultEditor(SessionInfoRow.class, sidEditor);
        sidEditor.addPropertyChangeListener(this);

        new EditableJtable(oraTable);

        oraTable.setColumnSelectionAllowed(false);

        // Builds the component shown when a row is expanded; the value is that row's nested
        // TableModel, and null yields an empty panel.
        oraTable.setComponentFactory(new HierarchicalTableComponentFactory() {
            public Component createChildComponent(HierarchicalTable table, Object value, int row) {
                if (value == null) {
                    return new JPanel();
                }
                TableModel tableModel = (TableModel) value;
                // Scroll requests from the nested table go through Utilities.scrollRectToVisible
                // instead of the default JTable behaviour.
                JoraTable jtable = new JoraTable(tableModel) {
                    @Override
                    public void scrollRectToVisible(Rectangle aRect) {
                        Utilities.scrollRectToVisible(this, aRect);
                    }
                };
                
                jtable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
                FitScrollPane scrollPane = new FitScrollPane(jtable);

                TreeLikeHierarchicalPanel treePanel = new TreeLikeHierarchicalPanel(scrollPane);
                treePanel.setBackground(ColorsFactory.SINGLE_LINE_2);
                
                return treePanel;
            }

            // Nothing is released when a row collapses.
            public void destroyChildComponent(HierarchicalTable table, Component component, int row) {
            }
        });

        scrollTablePane = new JoraScrollTablePane(oraTable);
        scrollTablePane.setShowScrollbarsAutomatic(true);
        scrollTablePane.addPropertyChangeListener(this);

        // A drag fires many move or margin events, so these only set a flag and the save request
        // waits for the mouse release.
        TableColumnModelListener columnListener = new TableColumnModelListener() {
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

            @Override
            public void mouseReleased(MouseEvent e) {

                // One "saveNeeded" is fired per header gesture, however many column events it
                // produced.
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

        oraTable.getColumnModel().addColumnModelListener(columnListener);
        oraTable.getTableHeader().addMouseListener(mouseListener);

        // Single selection lets getSelectedRow name the one session to report.
        oraTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        ListSelectionListener listener = new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Events during an adjusting selection are skipped so listeners hear only the
                // final row.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                if (oraTable.getSelectedRowCount() == 0) {
                    return;
                }
                // Model column 3 is expected to hold a SessionInfoRow; a different value there would
                // throw ClassCastException.
                SessionInfoRow row = (SessionInfoRow) oraTable.getValueAt(oraTable.getSelectedRow(), oraTable.convertColumnIndexToView(3));
                // Here "this" is the ListSelectionListener, not the gadget, so it is the event
                // source.
                dBSessionListeners.fireDBSession(new DBSessionEvent(this, structDb, 2, row));
            }
        };

        oraTable.getSelectionModel().addListSelectionListener(listener);


        Utilities.setDefaultColumnSize(oraTable);

    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {

        super.propertyChange(e);

        // Property names other than these two are left to the superclass call above.
        switch (e.getPropertyName()) {
            case "editorClicked":
                Object value=e.getNewValue();
                if (value instanceof SessionInfoRow) {
                    SessionInfoRow valueDisplay = (SessionInfoRow) e.getNewValue();
                    // A fresh SessionInfoRow is built from sid, serial and instance id instead of
                    // passing the clicked value on.
                    SessionInfoRow row = new SessionInfoRow(valueDisplay.getSid(), valueDisplay.getSerial(), valueDisplay.getInstId());
                    dBSessionListeners.fireDBSession(new DBSessionEvent(this, structDb, 2, row));
                }
                break;

            case "RefreshGadget":
                // The event carries the new StructDb, so the instance id, the table's instance
                // display and the reload all follow it.
                structDb = (StructDb) e.getNewValue();
                currentInstId = structDb.getCurrentInstId();

                tableModel.setdatas(new ArrayList<TransactionRow>());

                displayInstance(oraTable,structDb.getCurrentInstId(),structDb.isRac());
                runSql();
                break;
        }
    }

    /**
     * Loads one instance's transactions; instId is fixed when runSql creates this object, so an
     * instance change after that makes its result stale.
     */
    class refreshDatas implements Runnable {

        ArrayList<TransactionRow> list = new ArrayList<>();

        final int instId = currentInstId;

        public refreshDatas() {

        }

        @Override
        public void run() {

            boolean failed = false;

            try {

                // When not connected, nothing is loaded, the list stays empty and the finally
                // block shows the no-data label.
                if (structDb.isConnected()) {

                    overlayTable.setLabelLoading();

                    // The pooled connection is closed in the inner finally whether the query
                    // succeeds or throws.
                    OracleConnection con = (OracleConnection) structDb.getOraConnectionPool().getConnDb();

                    try {

                        // Tags the database session with the program and gadget name before
                        // running the query.
                        Utilities.setConnInfos(con, "Lighty", "Transactions Gadget");
                        list = RunSql.getTransactions(con, instId);

                        // The model is changed on the event thread because Swing components are
                        // not thread-safe.
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {

                                // An open editor is dropped before the rows are replaced so it
                                // does not point at a row that is gone.
                                if (oraTable.isEditing()) {
                                    oraTable.removeEditor();
                                }

                                // An empty result, or one for an instance no longer current, leaves
                                // the model as the caller cleared it.
                                if (list.size() > 0 && instId == currentInstId) {
                                    tableModel.setdatas(list);
                                }
                            }
                        });

                        // The overlay is hidden right after the update is queued, before the event
                        // thread has applied it.
                        overlayTable.hideOverlay();

                    } catch (Exception e) {
                        // The failed flag keeps the no-data label from replacing the error label
                        // in the outer finally.
                        failed = true;
                        overlayTable.setLabelError(e);
                        Utilities.logError(e);
                    } finally {
                        con.close();
                    }
                }

            } catch (SQLException e) {
                // Catches SQLException thrown while getting the connection from the pool or
                // closing it.
                failed = true;
                overlayTable.setLabelError(e);
                Utilities.logError(e);
            } finally {

                // For example, a query returning 0 rows leaves failed false and the list empty, so
                // the no-data label is shown over the still-cleared table.
                if (!failed && list != null && list.isEmpty()) {
                    overlayTable.setNodatas();
                }
            }

        }
    }

}
