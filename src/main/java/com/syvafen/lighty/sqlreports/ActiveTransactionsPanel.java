/*
 * Shows an Oracle database's active transactions in a hierarchical table and reloads them on a
 * background thread whenever the report runs or the instance changes. The constructor builds the
 * panel and calls initTable, which creates the table and its scroll pane. runSql applies the saved
 * column and sort preferences, adjusts the Instance column and starts one query thread at a time.
 * refreshDatas fetches the rows and hands them to the Swing thread, while JavaFX controls such as
 * the cancel button and the refresh timer are updated on the JavaFX thread. The column and sort
 * state is written back through updateTablePrefs.
 */
package com.syvafen.lighty.sqlreports;

import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.grid.HierarchicalTable;
import com.jidesoft.grid.HierarchicalTableComponentFactory;
import com.jidesoft.grid.TableUtils;
import com.jidesoft.grid.TreeLikeHierarchicalPanel;
import com.jidesoft.swing.JideBoxLayout;
import com.syvafen.joracommon.swing.Table.EditableJtable;
import com.syvafen.joracommon.swing.Table.JoraScrollTablePane;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.Types.SessionInfoRow;
import com.syvafen.joracommon.swing.Table.renderers.StringRenderer;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.RunSql;
import com.syvafen.lighty.db.events.DBEvent;
import com.syvafen.lighty.db.events.SqlReportEvent;
import com.syvafen.lighty.db.listeners.DbStateListener;
import com.syvafen.lighty.db.listeners.SqlReportListener;
import com.syvafen.lighty.db.models.FitScrollPane;
import com.syvafen.lighty.db.models.TransactionMainTableModel;
import com.syvafen.lighty.db.rows.TransactionRow;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;

import javafx.application.Platform;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableModel;

import oracle.jdbc.OracleConnection;

import org.apache.log4j.Logger;

public class ActiveTransactionsPanel extends AbstractSqlReport implements DbStateListener, SqlReportListener {

    private TransactionMainTableModel tableModel;
    private JoraTable oraTable;
    private JoraScrollTablePane scrollTablePane;
    private NavigationTreeModel navigationTreeModel;


    /**
     * Lays the parts out top to bottom with a 5 pixel gap; only the table area is FLEXIBLE, so it
     * takes any extra height while the navigation, button and bottom panels keep their size.
     */
    public ActiveTransactionsPanel(SqlReportList sqlReportList) {
        super();
        this.sqlReportList = sqlReportList;

        setLayout(new JideBoxLayout(this, JideBoxLayout.Y_AXIS, 5));
        add(createNavigationPanel(), JideBoxLayout.FIX);
        add(createButtonsPanel(), JideBoxLayout.FIX);
        // initTable must run before the next line, because it creates scrollTablePane, which the
        // overlay then wraps.
        initTable();
        overlayTable.setActualComponent(scrollTablePane);
        add(overlayTable, JideBoxLayout.FLEXIBLE);
        add(createBottomPanel(), JideBoxLayout.FIX);

        // The filter button and the incremental checkbox are JavaFX controls, so they are changed
        // on the JavaFX thread; this report offers neither filters nor incremental values.
        Platform.runLater(new Runnable() {
            public void run() {
                butFilters.setDisable(true);
                checkIncrementalValues.setVisible(false);
            }
        });


    }


    /**
     * Builds the model, table and scroll pane, and wires the listeners that restart
     * timertosaveTablePrefs when the user moves or resizes columns.
     */
    private void initTable() {

        tableModel = new TransactionMainTableModel();

        oraTable = new JoraTable(tableModel, false);

        StringRenderer stringRenderer = new StringRenderer();
        // Cells of type SessionInfoRow are edited with a StringRenderer, and this panel is
        // registered for its property changes.
        oraTable.setDefaultEditor(SessionInfoRow.class, stringRenderer);
        stringRenderer.addPropertyChangeListener(this);

        new EditableJtable(oraTable);

        oraTable.setColumnSelectionAllowed(false);

        // Supplies the panel shown under an expanded row; the row's value must be a TableModel,
        // which is shown in a child table.
        oraTable.setComponentFactory(new HierarchicalTableComponentFactory() {

            @Override
            public Component createChildComponent(HierarchicalTable table, Object value, int row) {
                // A row with no child model gets an empty panel, so expanding it never fails on
                // the cast below.
                if (value == null) {
                    return new JPanel();
                }

                TableModel model = (TableModel) value;

// create a table with customized scrollToVisble method.  By default the table will always
// scroll to the center of the screen. It usually doesn't work well in this hierarchical table example.
                JoraTable childTable = new JoraTable(model) {
                    @Override
                    public void scrollRectToVisible(Rectangle aRect) {
                        Utilities.scrollRectToVisible(this, aRect);
                    }
                };

                // The child table resizes the columns after the dragged one, and the FitScrollPane
                // wraps it before it is indented in the tree-like panel.
                childTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);

                FitScrollPane pane = new FitScrollPane(childTable);
                TreeLikeHierarchicalPanel treeLikeHierarchicalPanel = new TreeLikeHierarchicalPanel(pane);
                treeLikeHierarchicalPanel.setBackground(ColorsFactory.SINGLE_LINE_2);
                return treeLikeHierarchicalPanel;

            }

            // Nothing is released when a child panel is removed; child components hold no
            // resources of their own.
            @Override
            public void destroyChildComponent(HierarchicalTable table, java.awt.Component component, int row) {
            }
        });

        scrollTablePane = new JoraScrollTablePane(oraTable);

        // listener for Restart the timer to save columns
        TableColumnModelListener columnModelListener = new TableColumnModelListener() {

            @Override
            public void columnAdded(TableColumnModelEvent e) {

            }

            @Override
            public void columnRemoved(TableColumnModelEvent e) {

            }

            @Override
            public void columnMoved(TableColumnModelEvent e) {
                // restart the timer
                timertosaveTablePrefs.restart();
            }

            @Override
            public void columnMarginChanged(ChangeEvent e) {
                // restart the timer
                timertosaveTablePrefs.restart();
            }

            @Override
            public void columnSelectionChanged(ListSelectionEvent e) {
            }
        };


        // Header mouse releases also restart the timer, which catches the end of a drag or a click
        // that changes sorting.
        MouseListener mouseListener = new MouseListener() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // nothing to do
            }

            @Override
            public void mousePressed(MouseEvent e) {

            }

            @Override
            public void mouseReleased(MouseEvent e) {
                timertosaveTablePrefs.restart();
            }

            @Override
            public void mouseEntered(MouseEvent e) {

            }

            @Override
            public void mouseExited(MouseEvent e) {

            }
        };


        // The column listener goes on the column model and the mouse listener on the header, since
        // header clicks do not reach the column model.
        oraTable.getColumnModel().addColumnModelListener(columnModelListener);
        oraTable.getTableHeader().addMouseListener(mouseListener);

    }

    /**
     * Reads the current column layout and sort state from oraTable and stores both in the report
     * row for the connected database version, which runSql reads back on the next run.
     */
    @Override
    protected void updateTablePrefs() {
        currentSqlObject.getCurrentSqlReportRow(structDb.getDbVersion()).setTableColPrefs(TableUtils.getTablePreferenceByName
                (oraTable));
        currentSqlObject.getCurrentSqlReportRow(structDb.getDbVersion()).setTableSortPrefs(TableUtils.getSortableTablePreference
                (oraTable));
    }


    /**
     * DB state changed for this panel
     */
    @Override
    public void DbStateChanged(final DBEvent dbEvent) {
        // structDb is replaced before the switch, so the queued clear and runSql both see the new
        // database state.
        structDb = dbEvent.getStructDb();
        switch (dbEvent.getAction()) {
            // On disconnect the rows and the row count are cleared on the Swing thread, because
            // this method may be called from another thread.
            case DBEvent.DISCONNECTED:
                // remove all values
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        tableModel.setdatas(new ArrayList<TransactionRow>());
                        labelRowsCount.setText("");
                    }
                });
                break;
            // A new instance reruns the current report with its own parameters so the rows match
            // the chosen instance.
            case DBEvent.INSTANCE_CHANGED:
                // run the default sql param array
                runSql(new SqlReportEvent(this, currentSqlObject, 5, getStructDb(), currentSqlObject
                        .getParamArray()));
                break;
            default:
                break;
        }

    }

    /**
     * Shows or hides the Instance column on the Swing thread. It is shown only on a RAC database
     * whose current instance id is 999; in every other case it is hidden by pinning its minimum
     * and maximum width to 0.
     */
    private void displayInstance() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                int idxInstCol = 0;
                boolean found = false;

                // The column is looked up by its header text, so a renamed or missing Instance
                // column leaves the table unchanged.
                for (int i = 0; i < oraTable.getColumnCount(); i++) {
                    if (oraTable.getColumnName(i).equals("Instance")) {
                        idxInstCol = i;
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    return;
                }


                if (structDb.isRac()) {
                    int sizeCol = oraTable.getColumnModel().getColumn(idxInstCol).getWidth();
                    // A visible column is only resized when its width is 0. It is restored to the
                    // width saved when it was hidden, or to 80 when none was saved. For example, a
                    // column hidden at 120 comes back at 120, also when it was hidden twice.
                    if (structDb.getCurrentInstId() == 999) {
                        if (sizeCol == 0) {
                            if (oldInstColSize == 0) {
                                oraTable.getColumnModel().getColumn(idxInstCol).setMinWidth(80);
                                oraTable.getColumnModel().getColumn(idxInstCol).setMaxWidth(500);
                                oraTable.getColumnModel().getColumn(idxInstCol).setWidth(80);

                                // The header's column model gets the same limits, so the header
                                // and the cells stay aligned.
                                oraTable.getTableHeader().getColumnModel().getColumn(idxInstCol).setMinWidth(80);
                                oraTable.getTableHeader().getColumnModel().getColumn(idxInstCol).setMaxWidth(500);
                                oraTable.getTableHeader().getColumnModel().getColumn(idxInstCol).setWidth(80);
                            } else if (sizeCol != oldInstColSize) {
                                oraTable.getColumnModel().getColumn(idxInstCol).setMinWidth(oldInstColSize);
                                oraTable.getColumnModel().getColumn(idxInstCol).setMaxWidth(500);
                                oraTable.getColumnModel().getColumn(idxInstCol).setWidth(oldInstColSize);

                                oraTable.getTableHeader().getColumnModel().getColumn(idxInstCol).setMinWidth(80);
                                oraTable.getTableHeader().getColumnModel().getColumn(idxInstCol).setMaxWidth(500);
                                oraTable.getTableHeader().getColumnModel().getColumn(idxInstCol).setWidth(oldInstColSize);

                            }
                        }
                    } else {
                        // The width is saved only when it is not 0, so hiding an already hidden
                        // column keeps the last real width for the next restore.
                        if (oraTable.getColumnModel().getColumn(idxInstCol).getWidth() != 0)
                            oldInstColSize = oraTable.getColumnModel().getColumn(idxInstCol).getWidth();
                        oraTable.getColumnModel().getColumn(idxInstCol).setMinWidth(0);
                        oraTable.getColumnModel().getColumn(idxInstCol).setMaxWidth(0);

                        oraTable.getTableHeader().getColumnModel().getColumn(idxInstCol).setMinWidth(0);
                        oraTable.getTableHeader().getColumnModel().getColumn(idxInstCol).setMaxWidth(0);
                    }

                } else {
                    if (oraTable.getColumnModel().getColumn(idxInstCol).getWidth() != 0)
                        oldInstColSize = oraTable.getColumnModel().getColumn(idxInstCol).getWidth();
                    oraTable.getColumnModel().getColumn(idxInstCol).setMinWidth(0);
                    oraTable.getColumnModel().getColumn(idxInstCol).setMaxWidth(0);

                    oraTable.getTableHeader().getColumnModel().getColumn(idxInstCol).setMinWidth(0);
                    oraTable.getTableHeader().getColumnModel().getColumn(idxInstCol).setMaxWidth(0);
                }
            }
        });


    }

    /**
     * super.runSql runs first so currentSqlObject and structDb describe this run, and the model
     * gets the database state even when the panel is frozen.
     */
    @Override
    public void runSql(SqlReportEvent sqlEvent) {
        super.runSql(sqlEvent);

        // pass the database structure to the model
        tableModel.setStructDb(structDb);

        // if the panel is freezed then cancel and leave
        if (isFreezePanel()) {
            // A frozen panel keeps its rows: no preferences are applied and no query is started.
            return;
        }

        firstSql = currentSqlObject;


        // The breadcrumb bar is rebuilt from the current report, so it shows where this run sits
        // in the report list.
        navigationTreeModel = new NavigationTreeModel(currentSqlObject, sqlReportList);
        breadcrumbBar.setModel(navigationTreeModel);

        // adjust columns width
        if (currentSqlObject.getCurrentSqlReportRow(structDb.getDbVersion()).getTableColPrefs().length() > 0) {
            TableUtils.setTablePreferenceByName(oraTable, currentSqlObject.getCurrentSqlReportRow(structDb.getDbVersion
                    ()).getTableColPrefs());
        }

        // regarder dans les preference si doit etre trié
        if (currentSqlObject.getCurrentSqlReportRow(structDb.getDbVersion()).getTableSortPrefs().length() > 0) {
            TableUtils.setSortableTablePreference(oraTable, currentSqlObject.getCurrentSqlReportRow(structDb.getDbVersion
                    ()).getTableSortPrefs());
        }

        // displayInstance is queued on the Swing thread, so it runs after this method returns.
        displayInstance();

        // The query runs off the Swing thread; setRunSql(false) is called even if no thread was
        // started.
        startThreadSql();
        // reset the refresh for next time
        setRunSql(false);
    }


    private void startThreadSql() {
        // Only one query thread may run at a time; a second request while one is alive is dropped
        // after the message and is not queued.
        if (threadSql != null && threadSql.isAlive()) {
            JideOptionPane.showMessageDialog(getRootPane(), "A Sql is already running ", "Can Not run the Sql",
                    JideOptionPane.INFORMATION_MESSAGE);
            return;
        }

        threadSql = new Thread(new refreshDatas());
        threadSql.start();

    }

    /**
     * Loads the rows on a worker thread and hands every change to the table and labels to the
     * Swing thread, and every change to JavaFX controls to the JavaFX thread.
     */
    class refreshDatas implements Runnable {
        /**
         * list is a field because it is reassigned after the query, and the Swing runnable below
         * could not capture a local that changes.
         */
        ArrayList<TransactionRow> list = new ArrayList<>();

        public refreshDatas() {

        }

        @Override
        public void run() {

            Logger log = Logger.getLogger("com.syvafen.lighty.reportsql");

            long millis = System.currentTimeMillis();
            try {

                // With no connection no query runs; the outer finally still resets the buttons and
                // timer.
                if (structDb.isConnected()) {

                    overlayTable.setLabelLoading();
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            butCancel.setDisable(false);
                            fXTimer.setVisible(false);
                        }
                    });
                    // The old rows are cleared before the query, so an empty result leaves the
                    // table empty; the later update sets rows only when there are some.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            tableModel.setdatas(new ArrayList<TransactionRow>());
                        }
                    });

                    // The inner try is entered only after a connection was obtained, so its
                    // finally closes a connection that this run opened.
                    con = (OracleConnection) structDb.getOraConnectionPool().getConnDb();

                    try {
                        Utilities.setConnInfos(con, "Lighty", "Active Transactions");
                        // run the query and display
                        if (log.isDebugEnabled()) {
                            log.debug("Active Transactions to be Run ");
                        }
                        // The rows are limited to the current instance id of the database state.
                        list = RunSql.getTransactions(con, structDb.getCurrentInstId());

                        if (log.isDebugEnabled()) {
                            log.debug("Datas result size " + list.size());
                            log.debug("Time to get Sql Results : " + (System.currentTimeMillis() - millis) + " Ms");
                        }

                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                // An open cell editor is removed first, so it does not write into
                                // rows that are about to be replaced.
                                if (oraTable.isEditing()) {
                                    oraTable.removeEditor();
                                }
                                labelRowsCount.setText(list.size() + " rows");
                                setLastExecution(new Date(System.currentTimeMillis()));
                                if (list.size() > 0) {
                                    tableModel.setdatas(list);
                                }
                            }
                        });

                        // hide the overlay
                        overlayTable.hideOverlay();

                        // An empty result shows a message over the table instead of a blank grid.
                        if (list.isEmpty()) {
                            overlayTable.setLabelErrorMessage("No Transactions Found");
                        }

                    } catch (Exception ex) {
                        // An exception is reported as a cancellation when the cancel flag is set,
                        // and otherwise shown in the overlay and logged.
                        if (isCancelling()) {
                            overlayTable.setLabelErrorMessage("Sql Cancelled");
                        } else {
                            overlayTable.setLabelError(ex);
                            Utilities.logError(ex);
                        }
                    } finally {
                        con.close();
                    }
                } else {
                    overlayTable.setLabelNotConnected();
                }


            } catch (SQLException ex) {
                if (isCancelling()) {
                    overlayTable.setLabelErrorMessage("Sql Cancelled");
                } else {
                    overlayTable.setLabelError(ex);
                    Utilities.logError(ex);
                }
            } finally {
                // Runs on every path: the cancel button is disabled again, and the refresh timer
                // is shown and restarted only when automatic refresh is checked, using the current
                // interval.
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        butCancel.setDisable(true);
                        fXTimer.setVisible(checkBoxAutomatic.isSelected());
                        automaticRefreshTimer.setInitialDelay(getAutomaticInterval());
                        if (fXTimer.isVisible()) {
                            fXTimer.restart();
                        }
                    }
                });
                // The cancel and refresh flags are cleared after each run, so the next run starts
                // without them.
                setCancelling(false);
                needToRefresh = false;
            }
        }
    }

}
