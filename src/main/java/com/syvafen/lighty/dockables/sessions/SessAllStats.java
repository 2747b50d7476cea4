/*
 * Shows every statistic of one database session in a table that can be filtered by name. Session
 * events and activation decide whether to clear the table, defer a load or start one. Each load
 * runs on its own thread: it queries the statistics, merges them into a per-session map of rows
 * and hands a copied list to the table model on the event thread. Only the most recently started
 * thread may publish. Column moves and resizes are written to the shared settings when the header
 * mouse button is released, and the stored layout is applied when the table is built.
 */
package com.syvafen.lighty.dockables.sessions;

import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.TableUtils;
import com.jidesoft.swing.JideBoxLayout;
import com.syvafen.joracommon.swing.CustomoverOverLayComponent;
import com.syvafen.joracommon.swing.Table.EditableJtable;
import com.syvafen.joracommon.swing.Table.JoraScrollTablePane;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.Types.DoubleWithUnit;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.RunSql;
import com.syvafen.lighty.db.events.DBSessionEvent;
import com.syvafen.lighty.db.rows.SessStatRow;
import com.syvafen.lighty.utils.JoraSettings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

public class SessAllStats extends AbstractDBSession {
    public CustomoverOverLayComponent overLayTabbedPane;
    /**
     * Set by the column model listener when a column is moved or resized. It is cleared when the
     * preferences are saved on the next header mouse release.
     */
    private boolean columnChanged;
    private final static String PROPERTY_TABLE = "SessionStats.TablePrefs";
    private final static String PROPERTY_SORTTABLE = "SessionStats.SortableTablePrefs";
    /**
     * The most recently started load thread. It is volatile because each worker's publish step,
     * run on the event thread, compares its own thread against it to decide whether its rows are
     * still wanted.
     */
    private volatile Thread threadLoadCursors;
    private JLabel label = new JLabel("Loading...");
    protected Font labelFont = UIManager.getFont("Label.font");
    protected Font textFont = labelFont.deriveFont(Font.ITALIC, 12);
    /**
     * Statistic rows of the current session, keyed by the hash code of the statistic name, so
     * successive loads update the same row objects. It is replaced by a new map when the session
     * id changes.
     */
    private HashMap<Integer, SessStatRow> mapStats = new HashMap<>();
    private JoraTable oraTable;
    /**
     * Must exist before createButtonsPanel runs, because the filter field is built on top of it.
     */
    private OraStatTableModel tableModel = new OraStatTableModel();
    private QuickTableFilterField quickFilterField;

    public SessAllStats() {
        setLayout(new BorderLayout(0, 0));
        label.setOpaque(false);
        label.setFont(textFont);
        label.setForeground(ColorsFactory.DARK_GRAY);
        // The buttons panel is created first because createTable reads quickFilterField, which
        // createButtonsPanel assigns.
        add(createButtonsPanel(), BorderLayout.NORTH);
        overLayTabbedPane = new CustomoverOverLayComponent(createTable());
        add(overLayTabbedPane, BorderLayout.CENTER);
    }


    @Override
    public void DBSession(DBSessionEvent sessionEvent) {
        // Example: switching from sid 12 to sid 37 starts an empty map, while another event for
        // sid 12 keeps the existing rows and their accumulated values.
        if (sessionInfoRow.getSid() != sessionEvent.getSessionInfoRow().getSid()) {
            mapStats = new HashMap<>();
        }
        sessionInfoRow = sessionEvent.getSessionInfoRow();
        // A disconnected session only gets the not-connected label and an empty table, both set on
        // the event thread. super.DBSession is not called on this path, so structDb stays as it
        // was.
        if (!sessionEvent.getSessionInfoRow().isConnected()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    overLayTabbedPane.setLabelNotConnected();
                    tableModel.setDatas(new ArrayList<>());
                }
            });
        } else {
            switch (sessionEvent.getOrigin()) {
                // Origin 3 only clears the table; it neither loads nor updates structDb.
                case 3:
                    reinit();
                    break;
                default:
                    // Stores the event's structDb before any load. When the panel is inactive, the
                    // load is deferred until activated(true).
                    super.DBSession(sessionEvent);
                    if (!isActivated()) {// si l'objet n'est pas activÃ©, ne rien faire
                        setRefreshNeeded(true);
                    } else {
                        refreshDatas();
                    }
                    break;
            }
        }
    }

    @Override
    public void activated(boolean activated) {
        super.activated(activated);

        // Checks the stored session row, which the last DBSession call set even if that call
        // deferred its refresh.
        if (!sessionInfoRow.isConnected()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    overLayTabbedPane.setLabelNotConnected();
                    tableModel.setDatas(new ArrayList<>());
                }
            });
        } else {

            if (isActivated() && isRefreshNeeded()) {// si l'object est activé et qu'on a besoin de rafraichir, faire maintenant
                // The flag is cleared first, so a later event arriving while inactive can set it
                // again for the next activation.
                setRefreshNeeded(false);
                refreshDatas();
            }
        }
    }



    /**
     * Loads the session statistics and updates the table
     */
    class refreshDatas implements Runnable {
        ArrayList<Object[]> cursList;

        @Override
        public void run() {
            // The map of the session this load started for, so a load that outlives a session
            // change does not write into the new session's map.
            final HashMap<Integer, SessStatRow> stats = mapStats;
            // Queues an empty table on the event thread before the query, so rows from an earlier
            // load are not shown while loading.
            reinit();
            try {
                if (structDb.isConnected()) {
                    overLayTabbedPane.setLabelAndBusyPanelLoading();
                    long waitMillis = System.currentTimeMillis();
                    Logger log = Logger.getLogger("com.syvafen.lighty.session");
                    if (log.isDebugEnabled()) {
                        log.debug("Running Thread RefreshDatas");
                    }
                    // The connection comes from the pool of the current structDb. It is closed in
                    // the finally block whether the query succeeds or fails; an exception from
                    // close reaches the outer catch and shows an error label.
                    Connection con = structDb.getOraConnectionPool().getConnDb();
                    try {
                        // Each row is expected to hold a String statistic name at index 0 and a
                        // Long value at index 1. Other types fail the casts below and end in the
                        // error label.
                        cursList = RunSql.getSessAllStats(con, sessionInfoRow.getSid(), sessionInfoRow.getInstId());

                        if (log.isDebugEnabled()) {
                            log.debug("Time to get Session Statistics " + (System.currentTimeMillis() - waitMillis) + " ms");
                        }
                        final ArrayList<SessStatRow> list;
                        // Locked because an earlier load thread, interrupted but still running,
                        // may hold the same map. The list is copied inside the lock so the event
                        // thread never iterates the live map.
                        synchronized (stats) {
                            for (Object[] objects : cursList) {
                                String name = (String) objects[0];
                                int hashCode = name.hashCode();
                                long value = (Long) objects[1];
                                // Example: a first load returning ("x", 10) adds a row for "x"; a
                                // later load returning ("x", 15) calls setValueTotal(15) on that
                                // same row instead of adding another.
                                if (stats.containsKey(hashCode)) {
                                    SessStatRow sessStatRow = stats.get(hashCode);
                                    sessStatRow.setValueTotal(value);
                                } else {
                                    stats.put(hashCode, new SessStatRow(name, value));
                                }
                            }
                            list = new ArrayList<>(stats.values());
                        }
                        final Thread loader = Thread.currentThread();
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                // Only the thread still recorded in threadLoadCursors publishes,
                                // so the result of a load superseded by a newer refreshDatas call
                                // is dropped.
                                if (threadLoadCursors == loader) {
                                    tableModel.setDatas(list);
                                }
                            }
                        });
                        overLayTabbedPane.hideOverlay();
                    } catch (Exception ex) {
                        overLayTabbedPane.setLabelError(ex);
                        Utilities.logError(ex);
                    } finally {
                        con.close();
                    }
                }
            } catch (Exception ex) {
                overLayTabbedPane.setLabelError(ex);
                Utilities.logError(ex);
            }
        }
    }

    public void refreshDatas() {
        // The previous loader is interrupted and replaced. Whatever it still does, its rows are
        // discarded by the publish check in the worker.
        if (threadLoadCursors != null && threadLoadCursors.isAlive()) {
            threadLoadCursors.interrupt();
        }
        threadLoadCursors = new Thread(new refreshDatas());
        threadLoadCursors.start();
    }

    private JPanel createButtonsPanel() {
        JPanel buttonsPanel = new JPanel() {
            @Override
            public Dimension getPreferredSize() {
                Dimension dim = super.getPreferredSize();
                return new Dimension(dim.width, 30);
            }
        };
        buttonsPanel.setBackground(ColorsFactory.GRADIENT_TABLEHEADER_FIRST);
        buttonsPanel.setLayout(new JideBoxLayout(buttonsPanel, JideBoxLayout.X_AXIS));
        // Filters on column 0, the statistic name, only, as plain case-insensitive text without
        // regular expressions.
        quickFilterField = new QuickTableFilterField(tableModel, new int[]{0}) {
            public boolean isCaseSensitive() {
                return false;
            }

            public boolean isFromEnd() {
                return false;
            }

            public boolean isRegexEnabled() {
                return false;
            }
        };
        quickFilterField.setHintText("Filter by Name");
        buttonsPanel.setBorder(new EmptyBorder(5, 0, 5, 0));
        buttonsPanel.add(Box.createHorizontalStrut(40), "fix");
        buttonsPanel.add(quickFilterField, "fix");
        buttonsPanel.add(Box.createHorizontalGlue(), "flexible");
        return buttonsPanel;
    }

    private JComponent createTable() {
        // The table shows the filter field's display model, which wraps tableModel, so filtering
        // applies directly to what the table shows.
        oraTable = new JoraTable(quickFilterField.getDisplayTableModel());
        EditableJtable sessDetails = new EditableJtable(oraTable);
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

            @Override
            public void mouseReleased(MouseEvent e) {
                // Saving happens once per header drag rather than on every move or margin event.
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
        Properties prop = JoraSettings.getInstance().getProperties();
        // Exceptions thrown while applying the stored layout or sort preferences are swallowed, so
        // the table is still created and returned.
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
        return new JoraScrollTablePane(oraTable);

    }

    private void saveProps() {
        Properties prop = JoraSettings.getInstance().getProperties();
        // Stores both preference strings in the shared settings Properties under the same keys
        // createTable reads them from.
        prop.put(PROPERTY_TABLE, TableUtils.getTablePreferenceByName(oraTable));
        prop.put(PROPERTY_SORTTABLE, TableUtils.getSortableTablePreference(oraTable));
    }

    private void reinit() {
        SwingUtilities.invokeLater(
                new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the event thread, so the loader thread can call reinit without
                        // touching the model itself.
                        tableModel.setDatas(new ArrayList<>());
                    }
                }
        );
    }

    /**
     * Table model over a list of SessStatRow. Column 0 shows the statistic name, column 1 getValue
     * and column 2 getValueTotal; both values are wrapped as DoubleWithUnit with an empty unit and
     * 0 as the last argument.
     */
    class OraStatTableModel extends AbstractTableModel {
        private ArrayList<SessStatRow> statList;
        private String[] ColumnsTitle = {"Name", "Incremental value", "Value"};

        public OraStatTableModel() {
            statList = new ArrayList<>();
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return String.class;
                case 1:
                    return DoubleWithUnit.class;
                case 2:
                    return DoubleWithUnit.class;
                default:
                    return String.class;

            }
        }

        @Override
        public int getColumnCount() {
            return ColumnsTitle.length;
        }

        @Override
        public String getColumnName(int column) {
            return ColumnsTitle[column];
        }

        @Override
        public int getRowCount() {
            return statList.size();
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        @Override
        public Object getValueAt(int row, int column) {
            SessStatRow statRow = statList.get(row);

            switch (column) {
                case 0:
                    return statRow.getStatName();
                case 1:
                    return new DoubleWithUnit(statRow.getValue(), "", 0);
                case 2:
                    return new DoubleWithUnit(statRow.getValueTotal(), "", 0);
            }
            // Any column index beyond 2 yields a single space.
            return " ";

        }

        public void setDatas(ArrayList<SessStatRow> statList) {
            // The list is taken as given, not copied; every caller in this class passes a newly
            // built list.
            this.statList = statList;
            fireTableDataChanged();
        }


    }
}
