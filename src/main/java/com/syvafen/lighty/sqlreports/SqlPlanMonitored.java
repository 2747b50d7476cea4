/*
 * Shows the Sql Monitor detail of one execution and exports its report. SqlMonitored records the
 * requested execution and database, then starts a loader thread only when none is alive. The
 * loader reloads until the row it loaded is still the latest request. Each load reads the
 * monitored row and passes it to the sql, session and parallel panels. It also reads the plan
 * merged with object and predicate data, the ASH activity per plan line and the binds, and hands
 * the plan and binds to the Swing event thread. exported runs a separate thread for the text or
 * active report.
 */
package com.syvafen.lighty.sqlreports;

import com.jidesoft.grid.TreeTable;
import com.jidesoft.grid.TreeTableModel;
import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideTabbedPane;
import com.syvafen.joracommon.swing.CustomoverOverLayComponent;
import com.syvafen.joracommon.swing.Table.EditableJtable;
import com.syvafen.joracommon.swing.Table.JoraScrollMultiTablePane;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.Types.AshHistory;
import com.syvafen.joracommon.swing.Table.Types.AshObjectRowDisplay;
import com.syvafen.joracommon.swing.Table.Types.DoubleWithUnit;
import com.syvafen.joracommon.swing.Table.Types.MonitoredIos;
import com.syvafen.joracommon.swing.Table.Types.PlanOperationRowDisplay;
import com.syvafen.joracommon.swing.Table.Types.SqlMonitoredPlanLineActive;
import com.syvafen.joracommon.swing.Table.Types.SqlRespTime;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.OraUtilities;
import com.syvafen.lighty.db.RunSql;
import com.syvafen.lighty.db.ash.AshList;
import com.syvafen.lighty.db.events.SqlMonitoredEvent;
import com.syvafen.lighty.db.listeners.DBSessionListener;
import com.syvafen.lighty.db.listeners.DBSqlListener;
import com.syvafen.lighty.db.listeners.SqlMonitoredListener;
import com.syvafen.lighty.db.listeners.SqlMonitoredListeners;
import com.syvafen.lighty.db.rows.AshPlanLineIdRow;
import com.syvafen.lighty.db.rows.SqlPlanDetailMonitoredList;
import com.syvafen.lighty.db.rows.SqlPlanDetailMonitoredRow;
import com.syvafen.lighty.db.structures.StructDb;
import com.syvafen.lighty.sqlreports.events.ExportEvent;
import com.syvafen.lighty.sqlreports.listeners.ExportListener;
import com.syvafen.lighty.sqlreports.sqlplanmonitored.SessionInfo;
import com.syvafen.lighty.sqlreports.sqlplanmonitored.SqlInfo;
import com.syvafen.lighty.sqlreports.sqlplanmonitored.SqlMonitoredRow;
import com.syvafen.lighty.sqlreports.sqlplanmonitored.SqlParallel;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

/**
 * Sql Monitor detail of one execution: its sql, session and parallel informations, the plan lines
 * with their activity, and the binds.
 */
public class SqlPlanMonitored extends JPanel implements SqlMonitoredListener, ExportListener {

    /**
     * Passes each loaded SqlMonitoredRow on to the three info panels registered in the
     * constructor.
     */
    private final SqlMonitoredListeners sqlMonitoredListeners = new SqlMonitoredListeners();
    private final SqlInfo sqlInfo = new SqlInfo();
    private final SessionInfo sessionInfo = new SessionInfo();
    private final SqlParallel sqlParallel = new SqlParallel();
    /**
     * Receives new rows through setOriginalRows on each load; both the tree table and the main
     * table read it.
     */
    private PlanMonitoredTreeTableModel treeModel;
    private JoraScrollMultiTablePane tableScrollPane;
    private TreeTable treeTable;
    /**
     * Wraps the plan table. Its overlay shows loading, exporting, errors, not connected, or Plan
     * Not Found.
     */
    private CustomoverOverLayComponent overLayTabbedPane;
    private final JTextArea bindsArea = new JTextArea();
    /**
     * Database of the latest request; the loader and export threads read it.
     */
    private StructDb structDb;
    //The execution asked for (instance, sid, sql id, exec start and exec id)
    private SqlMonitoredRow sqlMonitoredRow = new SqlMonitoredRow();
    /**
     * The loader thread, or null once it has finished the latest request. It is read and cleared
     * under this object's lock in SqlMonitored and isLast.
     */
    private Thread threadSql;
    /**
     * Only checked for being alive, so an export request is ignored while another export runs.
     */
    private Thread exportThread;
    /**
     * Set just before the export thread starts; exportDatas reads it.
     */
    private int exportType;

    /**
     * Constructor
     */
    public SqlPlanMonitored() {
        // Vertical box: a fixed-height row of info panels on top, and the tabs taking the rest.
        setLayout(new JideBoxLayout(this, JideBoxLayout.Y_AXIS, 5));
        setBackground(ColorsFactory.DEFAULT_PANEL_BACKGROUND);

        sqlMonitoredListeners.addSqlMonitoredListener(sqlInfo);
        sqlMonitoredListeners.addSqlMonitoredListener(sessionInfo);
        sqlMonitoredListeners.addSqlMonitoredListener(sqlParallel);

        JPanel infoPanel = new JPanel();
        infoPanel.setOpaque(false);
        infoPanel.setLayout(new JideBoxLayout(infoPanel, JideBoxLayout.X_AXIS, 5));
        infoPanel.add(sqlInfo, JideBoxLayout.VARY);
        infoPanel.add(sessionInfo, JideBoxLayout.VARY);
        infoPanel.add(sqlParallel, JideBoxLayout.VARY);
        add(infoPanel, JideBoxLayout.FIX);

        // Must run before the tabs are built, because it creates overLayTabbedPane.
        initTree();
        bindsArea.setEditable(false);
        JideTabbedPane tabbedPane = new JideTabbedPane();
        tabbedPane.addTab("Plan", overLayTabbedPane);
        tabbedPane.addTab("Binds", new JScrollPane(bindsArea));
        add(tabbedPane, JideBoxLayout.VARY);
    }

    private void initTree() {
        treeModel = new PlanMonitoredTreeTableModel(new ArrayList<SqlPlanDetailMonitoredRow>());
        tableScrollPane = new JoraScrollMultiTablePane(treeModel);
        tableScrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
        // The scroll pane splits the model between a row-header TreeTable and a main JoraTable.
        // Sorting is off on both, so plan lines keep their tree order.
        treeTable = (TreeTable) tableScrollPane.getRowHeaderTable();
        treeTable.setSortable(false);
        treeTable.setSortingEnabled(false);
        JoraTable mainTable = (JoraTable) tableScrollPane.getMainTable();
        mainTable.setSortable(false);
        mainTable.setSortingEnabled(false);
        new EditableJtable(mainTable);
        new EditableJtable(treeTable);
        overLayTabbedPane = new CustomoverOverLayComponent(tableScrollPane);
    }

    /**
     * Add a session listener, told when a session of the execution is clicked
     *
     * @param listener the listener
     */
    public void addDBSessionListener(DBSessionListener listener) {
        // Session clicks in both the session panel and the parallel panel reach the same listener.
        sessionInfo.addDBSessionListener(listener);
        sqlParallel.addDBSessionListener(listener);
    }

    /**
     * Add a sql listener, told when the sql id is clicked
     *
     * @param listener the listener
     */
    public void addDBSqlListener(DBSqlListener listener) {
        sqlInfo.addDBSqlListener(listener);
    }

    @Override
    public void SqlMonitored(SqlMonitoredEvent evt) {
        // While a loader is alive, a new request only replaces the fields. The loader sees the
        // change in isLast and loads again, so a burst of requests collapses to one extra load of
        // the last one. For example, if B and C arrive while A is loading, the loads are A then C.
        synchronized (this) {
            structDb = evt.getStructDb();
            sqlMonitoredRow = evt.getSqlMonitoredRow();
            if (threadSql != null && threadSql.isAlive()) {
                return;
            }
            threadSql = new Thread(new refreshDatas());
            threadSql.setName("Sql Monitored");
            threadSql.start();
        }
    }

    @Override
    public void exported(ExportEvent evt) {
        // Only the text (2) and active (3) Sql Monitor reports are exported here, one at a time
        if (exportThread != null && exportThread.isAlive()) {
            return;
        }
        // Nothing is exported while the panel is hidden, or before an execution with a start date
        // has been asked for.
        if (!isShowing() || sqlMonitoredRow.getSqlId().getSqlExecStart() == null) {
            return;
        }
        switch (evt.getExportType()) {
            case ExportEvent.EXPORT_SQL_MONITOR_TEXT:
            case ExportEvent.EXPORT_SQL_MONITOR_FLASH:
                // exportType is set before the thread starts. The thread reads sqlMonitoredRow
                // only when it runs, so it exports the latest request.
                exportType = evt.getExportType();
                exportThread = new Thread(new exportDatas());
                exportThread.start();
                break;
            default:
                break;
        }
    }

    /**
     * Puts the activity of each plan line (ASH samples by plan line id) on the plan rows; every
     * row gets the activity window, which the Activity column draws
     */
    static void setActivity(List<SqlPlanDetailMonitoredRow> planList, AshList ashList, Timestamp begin, Timestamp end) {
        // Plan rows are matched to ASH rows through a key built from the plan line id, so
        // AshPlanLineIdRow's equals and hashCode decide the match. Rows without samples keep their
        // own history and response time, but they still receive the window, so every Activity cell
        // spans the same begin and end.
        HashMap<AshPlanLineIdRow, AshPlanLineIdRow> map = ashList.getAshByPlanLineid();
        for (SqlPlanDetailMonitoredRow row : planList) {
            AshPlanLineIdRow lineRow = map.get(new AshPlanLineIdRow(row.getId()));
            if (lineRow != null) {
                row.setAshHistory(lineRow.getAshHistory());
                row.setSqlRespTime(lineRow.getRespTime());
            }
            AshHistory ashHistory = row.getAshHistory();
            ashHistory.setBeginTime(begin);
            ashHistory.setEndTime(end);
        }
    }

    /**
     * Reads the execution, its plan, the activity of the plan lines and the binds off the event
     * thread
     */
    class refreshDatas implements Runnable {
        @Override
        public void run() {
            SqlMonitoredRow askedRow;
            do {
                // Reads the latest request without the lock. isLast compares it by reference, so
                // only a new object, not an equal one, causes another load.
                askedRow = sqlMonitoredRow;
                load(askedRow);
            } while (!isLast(askedRow));
        }

        private boolean isLast(SqlMonitoredRow askedRow) {
            synchronized (SqlPlanMonitored.this) {
                // threadSql is cleared under the same lock SqlMonitored takes. A request that
                // arrives afterwards therefore starts a new thread rather than being left to a
                // loader that has already stopped.
                if (askedRow != sqlMonitoredRow) {
                    return false;
                }
                threadSql = null;
                return true;
            }
        }

        private void load(final SqlMonitoredRow askedRow) {
            Logger log = Logger.getLogger("com.syvafen.lighty.reportsql");
            try {
                // When not connected, the overlay says so and nothing is read.
                if (!structDb.isConnected()) {
                    overLayTabbedPane.setLabelNotConnected();
                    return;
                }
                overLayTabbedPane.setLabelAndBusyPanelLoading();
                long millis = System.currentTimeMillis();
                // One pooled connection serves every query of this load and is closed in the
                // finally block.
                Connection con = structDb.getOraConnectionPool().getConnDb();
                try {
                    Utilities.setConnInfos(con, "Lighty", "Sql Monitored");
                    int instId = askedRow.getInstId();
                    int sid = askedRow.getSid();
                    String sqlId = askedRow.getSqlId().getSqlId();
                    java.sql.Date execStart = askedRow.getSqlId().getSqlExecStart();
                    double execId = askedRow.getSqlId().getSqlExecId();

                    // Re-reads the execution with the requested keys. The panels receive this
                    // fresh row, and its key drives the plan aggregation below.
                    final SqlMonitoredRow row = RunSql.getSqlMonitoredRow(con, instId, sid, sqlId, execStart, execId);
                    sqlMonitoredListeners.fireSqlMonitored(new SqlMonitoredEvent(row, structDb, SqlPlanMonitored.this));

                    SqlPlanDetailMonitoredList planList = RunSql.getSqlMonitoredPlan(con, instId, sid, sqlId, execStart, execId)
                            .aggregateResults(row.getKey());
                    // Objects, aliases and predicates come from the cursor's plan
                    if (row.getSqlId().getChildAddress() != null) {
                        ArrayList<SqlPlanDetailMonitoredRow> extraRows = RunSql.getExtraInfoForMonitoredSql(con, instId, sqlId,
                                row.getSqlId().getChildAddress());
                        // The extra rows arrive as a tree, so addToMap flattens them into a map by
                        // plan line id. Plan lines with no matching extra row keep their own
                        // object and predicates.
                        HashMap<Integer, SqlPlanDetailMonitoredRow> mapExtra = new HashMap<>();
                        addToMap(mapExtra, extraRows);
                        for (SqlPlanDetailMonitoredRow planRow : planList) {
                            SqlPlanDetailMonitoredRow extra = mapExtra.get(planRow.getId());
                            if (extra != null) {
                                AshObjectRowDisplay objectRowDisplay = extra.getAshObjectRowDisplay();
                                planRow.setAshObjectRowDisplay(objectRowDisplay);
                                planRow.setAccessPredicates(extra.getAccessPredicates());
                                planRow.setFilterPredicates(extra.getFilterPredicates());
                            }
                        }
                    }

                    // Activity of the plan lines from the samples of the execution
                    java.sql.Date end = row.getLastRefreshTime() != null ? row.getLastRefreshTime()
                            : new java.sql.Date(System.currentTimeMillis());
                    Timestamp ashMaxTime = new Timestamp(execStart.getTime());
                    // Samples are read from the execution start to end. end is the last refresh
                    // time, or the current time when the row has none.
                    AshList ashList = RunSql.getAshDatasForMonitoredSql(con, instId, sid, sqlId, execStart, end, execId, ashMaxTime);
                    if (ashList.isEmpty()) {
                        // Samples no more in memory are looked for in AWR
                        ashList = RunSql.getAshDatasForMonitoredSqlFromAwr(con, structDb, instId, sid, sqlId, execStart, end, execId,
                                new Timestamp(execStart.getTime()));
                    }
                    // Activity is set on the flat plan list first; the tree is then built from
                    // that list.
                    setActivity(planList, ashList, new Timestamp(execStart.getTime()), new Timestamp(end.getTime()));
                    final SqlPlanDetailMonitoredList treeList = planList.getTreeList();

                    final String binds = RunSql.getBindsfromSqlMonitored(con, instId, sid, sqlId, execStart, execId);

                    if (log.isDebugEnabled()) {
                        log.debug("Time to get Sql Monitored : " + (System.currentTimeMillis() - millis) + " Ms");
                    }
                    // The overlay is hidden from this thread. The tree, its expansion and the
                    // binds are set on the event thread, and an empty tree puts Plan Not Found
                    // back over the table.
                    overLayTabbedPane.hideOverlay();
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            treeModel.setOriginalRows(treeList);
                            treeTable.expandAll();
                            bindsArea.setText(binds);
                            if (treeList.isEmpty()) {
                                overLayTabbedPane.setLabel("Plan Not Found");
                            }
                        }
                    });
                } catch (Exception ex) {
                    // Any failure after the connection is taken is shown on the overlay and
                    // logged, and the connection is still closed.
                    overLayTabbedPane.setLabelError(ex);
                    Utilities.logError(ex);
                } finally {
                    con.close();
                }
            } catch (SQLException ex) {
                // Handles SQLExceptions from getting or closing the connection.
                overLayTabbedPane.setLabelError(ex);
                Utilities.logError(ex);
            }
        }

        /**
         * Walks the tree depth first, putting each row by id and then recursing into its children.
         * A later row with the same id replaces an earlier one.
         */
        private void addToMap(HashMap<Integer, SqlPlanDetailMonitoredRow> map, List<?> rows) {
            for (Object o : rows) {
                SqlPlanDetailMonitoredRow r = (SqlPlanDetailMonitoredRow) o;
                map.put(r.getId(), r);
                if (r.hasChildren()) {
                    ArrayList<Object> children = new ArrayList<>();
                    for (int i = 0; i < r.getChildrenCount(); i++) {
                        children.add(r.getChildAt(i));
                    }
                    addToMap(map, children);
                }
            }
        }
    }

    /**
     * Exports the Sql Monitor report (text or active) and opens it
     */
    class exportDatas implements Runnable {
        @Override
        public void run() {
            // Uses the current structDb, sqlMonitoredRow and exportType. editFile is given the
            // text, the export type, and the connection name joined to the sql id by an
            // underscore.
            try {
                if (!structDb.isConnected()) {
                    // Returns without touching the overlay when not connected.
                    return;
                }
                overLayTabbedPane.setLabelAndBusyPanelExporting();
                Connection con = structDb.getOraConnectionPool().getConnDb();
                try {
                    Utilities.setConnInfos(con, "Lighty", "Export Sql Monitored");
                    String exportedText = RunSql.getExportedSqlMonitored(con, sqlMonitoredRow.getInstId(),
                            sqlMonitoredRow.getSid(), sqlMonitoredRow.getSqlId().getSqlId(),
                            sqlMonitoredRow.getSqlId().getSqlExecStart(), sqlMonitoredRow.getSqlId().getSqlExecId(),
                            exportType);
                    OraUtilities.editFile(exportedText, exportType,
                            structDb.getConnectionName() + "_" + sqlMonitoredRow.getSqlId().getSqlId());
                    overLayTabbedPane.hideOverlay();
                } catch (SQLException ex) {
                    overLayTabbedPane.setLabelError(ex);
                    Utilities.logError(ex);
                } finally {
                    con.close();
                }
            } catch (SQLException ex) {
                overLayTabbedPane.setLabelError(ex);
                Utilities.logError(ex);
            }
        }
    }

    /**
     * Tree-table model of the monitored plan lines; the columns are those of
     * SqlPlanDetailMonitoredRow.getValueAt
     */
    class PlanMonitoredTreeTableModel extends TreeTableModel {

        /**
         * The order must match the indexes in getColumnClass and getColumnType, and the values
         * from SqlPlanDetailMonitoredRow.getValueAt.
         */
        String[] ColumnsTitle = {
                " ",
                "Operation",
                "Object",
                "Estimated Rows",
                "Cost",
                "Executions",
                "Actual Rows",
                "Activity",
                "Activity (%)",
                "Memory",
                "Temp",
                "IO Requests",
                "Id"
        };

        public PlanMonitoredTreeTableModel(List treeList) {
            super(treeList);
        }

        @Override
        public int getColumnCount() {
            return ColumnsTitle.length;
        }

        /*
        1 = Header (tree side)
        0 = Main
         */
        public int getColumnType(int columnIndex) {
            // Columns 0 to 2 return 1 and sit on the tree side; columns 3 to 12 return 0 and go to
            // the main table.
            if (columnIndex < 3) return 1;
            return 0;
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        public Class<?> getColumnClass(int columnIndex) {
            // Columns 3 to 6, 9 and 10 fall through to DoubleWithUnit.
            switch (columnIndex) {
                case 0:
                    return SqlMonitoredPlanLineActive.class;
                case 1:
                    return PlanOperationRowDisplay.class;
                case 2:
                    return AshObjectRowDisplay.class;
                case 7:
                    return AshHistory.class;
                case 8:
                    return SqlRespTime.class;
                case 11:
                    return MonitoredIos.class;
                case 12:
                    return Integer.class;
                default:
                    return DoubleWithUnit.class;
            }
        }

        public String getColumnName(int column) {
            return ColumnsTitle[column];
        }
    }
}
