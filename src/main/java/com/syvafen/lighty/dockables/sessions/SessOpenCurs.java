/*
 * Shows the open cursors of one database session in a table whose rows hold a SQL id, its SQL text
 * and a count. Session events and tab activation decide when to reload. A reload runs on a new
 * background thread that queries through RunSql on a pooled connection, then hands the rows to the
 * table model on the Swing event thread; the rows are discarded if a newer load has started in the
 * meantime. Clicking a SQL id cell forwards that id to the registered DBSqlListeners. Column moves
 * and resizes are written back to the shared settings properties.
 */
package com.syvafen.lighty.dockables.sessions;

import com.jidesoft.grid.TableUtils;
import com.syvafen.joracommon.swing.CustomoverOverLayComponent;
import com.syvafen.joracommon.swing.Table.EditableJtable;
import com.syvafen.joracommon.swing.Table.JoraScrollTablePane;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.Types.DoubleWithUnit;
import com.syvafen.joracommon.swing.Table.Types.SqlId;
import com.syvafen.joracommon.swing.Table.Types.SqlText;
import com.syvafen.joracommon.swing.Table.renderers.StringRenderer;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.RunSql;
import com.syvafen.lighty.db.events.DBSessionEvent;
import com.syvafen.lighty.db.events.DBSqlEvent;
import com.syvafen.lighty.db.listeners.DBSqlListener;
import com.syvafen.lighty.db.listeners.DBSqlListeners;
import com.syvafen.lighty.dockables.docksql.DockSqlId;
import com.syvafen.lighty.utils.JoraSettings;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Properties;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.control.ToolBar;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

/**
 * Uses sessionInfoRow, structDb, isActivated and the refresh-needed flag without declaring them,
 * so they come from AbstractDBSession; activated reads sessionInfoRow directly and relies on it
 * being non-null by then.
 */
public class SessOpenCurs extends AbstractDBSession {


    /**
     * Wraps the scrolled table and shows the loading, not-connected and error states over it; the
     * loader thread calls into it directly.
     */
    public CustomoverOverLayComponent overLayTabbedPane;
    /**
     * Receives the SQL-id events fired from propertyChange; listeners are added through
     * addDBSqlListener.
     */
    private DBSqlListeners dBSqlListeners = new DBSqlListeners();
    /**
     * Set by column moves and margin changes, and cleared on the next header mouse release, so a
     * whole drag saves the preferences once instead of on every intermediate event.
     */
    private boolean columnChanged;
    private static final String PROPERTY_TABLE = "SessionOpencursors.TablePrefs";
    private static final String PROPERTY_SORTTABLE = "SessionOpencursors.SortableTablePrefs";

    /**
     * The most recently started loader. It is volatile because the caller of loadDatas writes it,
     * while the worker thread and the Swing event thread read it to tell current results from
     * stale ones.
     */
    private volatile Thread threadLoadCursors;
    private JLabel label = new JLabel("Loading...");

    protected Font labelFont = UIManager.getFont("Label.font");
    protected Font textFont = labelFont.deriveFont(Font.ITALIC, 12f);

    private JoraTable oraTable;
    /**
     * Backs oraTable; its row list is replaced only inside runnables queued to the Swing event
     * thread.
     */
    private OraCursTableModel tableModel = new OraCursTableModel();

    public SessOpenCurs() {
        setLayout(new BorderLayout(0, 0));
        label.setOpaque(false);
        label.setFont(textFont);
        label.setForeground(ColorsFactory.DARK_GRAY);
        overLayTabbedPane = new CustomoverOverLayComponent(createTable());
        add(createFXButtonsPanel(), BorderLayout.NORTH);
        add(overLayTabbedPane, BorderLayout.CENTER);
    }


    @Override
    public void DBSession(DBSessionEvent sessionEvent) {
        sessionInfoRow = sessionEvent.getSessionInfoRow();

        // A disconnected session empties the table and shows the not-connected label; both are
        // Swing updates, so they are queued with invokeLater.
        if (!sessionEvent.getSessionInfoRow().isConnected()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    overLayTabbedPane.setLabelNotConnected();
                    tableModel.setDatas(new ArrayList());
                }
            });
            return;
        }
        switch (sessionEvent.getOrigin()) {
            // Origin 3 only clears the table; it neither calls the superclass nor starts a load.
            case 3:
                reinit();
                return;
            default:
                super.DBSession(sessionEvent);
                // When the panel is hidden the load is deferred: the flag makes activated perform
                // it the next time the panel is shown, so a hidden panel issues no query.
                if (!isActivated()) {
                    setRefreshNeeded(true);
                } else {
                    loadDatas();
                }
                return;
        }
    }

    public void addDBSqlListener(DBSqlListener sqlListener) {
        dBSqlListeners.addDBSqlListener(sqlListener);
    }

    /**
     * Returns the panel at once. The toolbar and its stylesheets are built on the JavaFX thread
     * through Platform.runLater and attached when that runnable runs. The toolbar holds no
     * controls here.
     */
    private JFXPanel createFXButtonsPanel() {
        final JFXPanel fxPanel = new JFXPanel();
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                ToolBar toolBar = new ToolBar();
                toolBar.setMaxHeight(30);
                toolBar.setMinHeight(30);
                toolBar.getStyleClass().add("normalgray");
                Scene scene = new Scene(toolBar);
                scene.getStylesheets().addAll("/com/syvafen/lighty/LightSkin.css",
                        "/com/syvafen/lighty/LightyStyle.css");
                fxPanel.setScene(scene);
            }
        });
        return fxPanel;
    }

    @Override
    public void activated(boolean activated) {
        super.activated(activated);
        // This check runs before the activation test, so a deactivation of a disconnected session
        // also clears the table.
        if (!sessionInfoRow.isConnected()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    overLayTabbedPane.setLabelNotConnected();
                    tableModel.setDatas(new ArrayList());
                }
            });
            return;
        }
        if (isActivated()) {
            // The flag is cleared before loading, so a second activation starts no further load
            // unless a new session event sets the flag again.
            if (isRefreshNeeded()) {
                setRefreshNeeded(false);
                loadDatas();
            }
        }
    }

    private void loadDatas() {
        // Interrupting the previous loader does not by itself discard its results. The identity
        // check in refreshDatas does that, because threadLoadCursors now points at the new thread.
        // Each call starts a fresh thread.
        if (threadLoadCursors != null && threadLoadCursors.isAlive()) {
            threadLoadCursors.interrupt();
        }
        threadLoadCursors = new Thread(new refreshDatas());
        threadLoadCursors.start();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);
        // Only the editorClicked property, raised by the StringRenderer registered in createTable,
        // is handled here; other properties go to the superclass alone.
        switch (evt.getPropertyName()) {
            case "editorClicked":

                Object value = evt.getNewValue();
                if (value instanceof SqlId) {
                    SqlId sqlId = (SqlId) evt.getNewValue();
                    DockSqlId dockSqlId = new DockSqlId();
                    dockSqlId.setSqlId(sqlId.getSqlId());
                    // Wraps the clicked id in a DockSqlId and fires it, together with this panel's
                    // structDb, to every listener in dBSqlListeners.
                    dBSqlListeners.fireDBSqlChanged(new DBSqlEvent(this, structDb, 2, dockSqlId, 0));
                }
                break;
        }
    }


    private JComponent createTable() {
        oraTable = new JoraTable(tableModel);
        StringRenderer stringRenderer = new StringRenderer();
        // The StringRenderer serves as the editor of SqlId cells and reports clicks to
        // propertyChange through this listener. Column 0 is the only editable column, so only SQL
        // id cells reach it.
        stringRenderer.addPropertyChangeListener(this);
        oraTable.setDefaultEditor(SqlId.class, stringRenderer);
        new EditableJtable(oraTable);


        TableColumnModelListener columnModelListener = new TableColumnModelListener() {
            @Override
            public void columnAdded(TableColumnModelEvent tableColumnModelEvent) {

            }

            @Override
            public void columnRemoved(TableColumnModelEvent tableColumnModelEvent) {

            }

            @Override
            public void columnMoved(TableColumnModelEvent tableColumnModelEvent) {
                columnChanged = true;
            }

            @Override
            public void columnMarginChanged(ChangeEvent changeEvent) {
                columnChanged = true;
            }

            @Override
            public void columnSelectionChanged(ListSelectionEvent listSelectionEvent) {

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
                // A column drag or resize ends with the mouse release on the header; the
                // preferences are saved once at that point and the flag is reset.
                if (columnChanged) {
                    columnChanged = false;
                    saveProps();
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

        // Restores the column layout and sort order saved under PROPERTY_TABLE and
        // PROPERTY_SORTTABLE. Any exception while restoring is swallowed, so the table keeps its
        // default layout.
        Properties prop = JoraSettings.getInstance().getProperties();
        try {
            String tablePrefs = prop.getProperty(PROPERTY_TABLE);
            TableUtils.setTablePreferenceByName(oraTable, tablePrefs);
        } catch (Exception e) {
        }
        try {
            String tablesortableTablePrefs = prop.getProperty(PROPERTY_SORTTABLE);
            TableUtils.setSortableTablePreference(oraTable, tablesortableTablePrefs);
        } catch (Exception e) {
        }
        oraTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        return new JoraScrollTablePane(oraTable);
    }

    /**
     * Only updates the in-memory Properties held by JoraSettings, under the same keys that
     * createTable reads.
     */
    private void saveProps() {
        Properties prop = JoraSettings.getInstance().getProperties();
        prop.put(PROPERTY_TABLE, TableUtils.getTablePreferenceByName(oraTable));
        prop.put(PROPERTY_SORTTABLE, TableUtils.getSortableTablePreference(oraTable));
    }


    /**
     * Empties the table without touching the overlay. The update is queued to the Swing event
     * thread, so the loader thread may call this.
     */
    private void reinit() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                tableModel.setDatas(new ArrayList());
            }
        });
    }


    /**
     * Each row is an Object[] of SQL id string, SQL text string and Integer count, in that order.
     * getValueAt casts to these types, so a row of another shape throws ClassCastException when
     * the table paints.
     */
    class OraCursTableModel extends AbstractTableModel {
        private ArrayList<Object[]> cursList;
        private String[] ColumnsTitle = {"Sql Id", "Text", "Count"};

        public OraCursTableModel() {
            cursList = new ArrayList();
        }

        /**
         * Column 0 reports SqlId so that the editor set for SqlId.class applies to it; column 2
         * reports DoubleWithUnit so its cells get that type's renderer.
         */
        public Class<?> getColumnClass(int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return SqlId.class;
                case 1:
                    return String.class;
                case 2:
                    return DoubleWithUnit.class;
                default:
                    return String.class;
            }
        }


        public int getColumnCount() {

            return ColumnsTitle.length;
        }

        public String getColumnName(int column) {
            return ColumnsTitle[column];
        }

        public int getRowCount() {
            return cursList.size();
        }

        public boolean isCellEditable(int row, int column) {
            return column == 0;
        }


        /**
         * Builds new wrapper objects on every call instead of storing them in the row.
         */
        public Object getValueAt(int row, int column) {
            Object[] array = cursList.get(row);
            switch (column) {
                case 0:
                    // The SqlId carries the id, the SQL text and the instance id of the current
                    // sessionInfoRow, read at the time the cell is painted.
                    return new SqlId((String) array[0], (String) array[1], sessionInfoRow.getInstId());
                case 1:
                    return new SqlText((String) array[1]);
                case 2:
                    // The Integer count becomes a DoubleWithUnit with an empty unit; for example,
                    // 4 yields DoubleWithUnit(4, "", 0).
                    return new DoubleWithUnit(((Integer) array[2]).intValue(), "", 0);
                default:
                    return " ";
            }
        }

        /**
         * Keeps the given list itself and tells the table that every row may have changed; each
         * call in this class is queued through invokeLater.
         */
        public void setDatas(ArrayList<Object[]> cursList) {
            this.cursList = cursList;
            fireTableDataChanged();
        }


    }

    /**
     * Body of each loader thread started by loadDatas.
     */
    class refreshDatas implements Runnable {
        /**
         * Holds the query result so the event-thread runnable can read it after this thread has
         * written it.
         */
        ArrayList<Object[]> cursList;

        @Override
        public void run() {
            // Clears the previous rows before querying, so old cursors are not shown while
            // loading. A thread that is later superseded still clears the table.
            reinit();

            try {
                // With no database connection the thread ends quietly, leaving the table empty and
                // the overlay unchanged.
                if (!structDb.isConnected()) {
                    return;
                }
                overLayTabbedPane.setLabelAndBusyPanelLoading();
                long waitMillis = System.currentTimeMillis();
                Logger log = Logger.getLogger("com.syvafen.lighty.session");
                if (log.isDebugEnabled()) {
                    log.debug("Running Thread RefreshDatas");
                }
                // The pooled connection is closed in the finally block whether the query succeeds
                // or fails.
                Connection con = structDb.getOraConnectionPool().getConnDb();
                try {

                    cursList = RunSql.getSessOpenCurs(con, sessionInfoRow.getSid(), sessionInfoRow.getInstId());
                    if (log.isDebugEnabled()) {
                        log.debug("Time to get Session Open Cursors " + (System.currentTimeMillis() - waitMillis) + " ms");
                    }

                    // The current thread is captured so the event-thread runnable can compare it
                    // with threadLoadCursors. If loadDatas has started a newer loader by then,
                    // these rows are dropped.
                    final Thread loader = Thread.currentThread();
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            if (threadLoadCursors == loader) {
                                tableModel.setDatas(cursList);
                            }
                        }
                    });
                    // Runs right after the rows are queued, so the overlay can hide just before
                    // they appear; it is also hidden when the rows are dropped as stale.
                    overLayTabbedPane.hideOverlay();
                } catch (Exception e1) {
                    overLayTabbedPane.setLabelError(e1);
                    Utilities.logError(e1);
                } finally {
                    con.close();
                }

            } catch (Exception e) {
                overLayTabbedPane.setLabelError(e);
                Utilities.logError(e);
            }
        }
    }


}
