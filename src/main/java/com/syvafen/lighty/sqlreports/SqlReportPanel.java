package com.syvafen.lighty.sqlreports;

import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.grid.TableUtils;
import com.jidesoft.swing.JideBoxLayout;
import com.syvafen.joracommon.swing.Table.AbstractSqlReportTableModel;
import com.syvafen.joracommon.swing.Table.EditableJtable;
import com.syvafen.joracommon.swing.Table.JoraScrollTablePane;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.SqlReportSingleTableModel;
import com.syvafen.joracommon.swing.Table.Types.Density;
import com.syvafen.joracommon.swing.Table.Types.DoubleUnitProgress;
import com.syvafen.joracommon.swing.Table.Types.DoubleWithUnit;
import com.syvafen.joracommon.swing.Table.Types.Percent;
import com.syvafen.joracommon.swing.Table.Types.SqlColumns;
import com.syvafen.joracommon.swing.Table.Types.SqlColumnsList;
import com.syvafen.joracommon.swing.Table.Types.SqlId;
import com.syvafen.joracommon.swing.Table.Types.SqlReportObject;
import com.syvafen.joracommon.swing.Table.Types.SqlReportRow;
import com.syvafen.joracommon.swing.Table.Types.SqlText;
import com.syvafen.joracommon.swing.Table.Types.Day;
import com.syvafen.joracommon.swing.Table.Types.YesNo;
import com.syvafen.joracommon.swing.Table.renderers.MultiTypeCellRenderer;
import com.syvafen.joracommon.swing.Table.renderers.StringRenderer;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.OraUtilities;
import com.syvafen.lighty.db.RunSql;
import com.syvafen.lighty.db.events.DBEvent;
import com.syvafen.lighty.db.events.SqlMonitoredEvent;
import com.syvafen.lighty.db.events.SqlReportEvent;
import com.syvafen.lighty.db.listeners.DbStateListener;
import com.syvafen.lighty.db.listeners.SqlMonitoredListener;
import com.syvafen.lighty.db.structures.StructDb;
import com.syvafen.lighty.sqlreports.events.ExportEvent;
import com.syvafen.lighty.sqlreports.listeners.ExportListener;
import com.syvafen.lighty.sqlreports.paramcomponents.FilterCheckBox;
import com.syvafen.lighty.sqlreports.paramcomponents.ParamTextField;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;

import javafx.application.Platform;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;

/**
 * Panel of a predefined or custom Sql report, and of the Sql Monitor report: runs the report's Sql
 * for the database version and shows its rows.
 */
public class SqlReportPanel extends AbstractSqlReport implements DbStateListener, SqlMonitoredListener, ExportListener {

    ReportTableModel tableModel = new ReportTableModel(new SqlColumnsList());
    private SingleLineTableModel singleTableModel = new SingleLineTableModel(new SqlColumnsList());
    private JoraTable oraTable;
    private JoraTable singleTable;
    private JoraScrollTablePane scrollTablePane;
    private JoraScrollTablePane singleScrollTablePane;
    private NavigationTreeModel navigationTreeModel;
    //Columns of the Sql for the database version
    private SqlColumnsList sqlColumnsList = new SqlColumnsList();
    //Displayed columns, those of the table models
    private SqlColumnsList displayedColumns = new SqlColumnsList();
    //Rows as read from the database (one value per column), before filters
    private ArrayList<Object[]> rawRows = new ArrayList<>();
    //Rows read from the database that the models show, in the same order
    private ArrayList<Object[]> shownRawRows = new ArrayList<>();
    private final ArrayList<FilterCheckBox> filterCheckBoxes = new ArrayList<>();
    private final HashMap<Integer, ParamTextField> filterFields = new HashMap<>();
    private Object[] paramArray = new Object[0];
    private int lastSqlId = -1;
    private Thread exportThread;

    /**
     * Constructor
     *
     * @param sqlObject     the report
     * @param structDb      the database
     * @param sqlReportList all the reports, to follow the links and groups
     */
    public SqlReportPanel(SqlReportObject sqlObject, StructDb structDb, SqlReportList sqlReportList) {
        super();
        this.sqlReportList = sqlReportList;
        this.structDb = structDb;
        this.firstSql = sqlObject;
        this.currentSqlObject = sqlObject;
        exportListeners.addExportListener(this);

        setLayout(new JideBoxLayout(this, JideBoxLayout.Y_AXIS, 5));
        add(createNavigationPanel(), JideBoxLayout.FIX);
        add(createButtonsPanel(), JideBoxLayout.FIX);
        add(collPane, JideBoxLayout.FIX);
        initTables();
        overlayTable.setActualComponent(scrollTablePane);
        add(overlayTable, JideBoxLayout.FLEXIBLE);
        add(createBottomPanel(), JideBoxLayout.FIX);
    }

    private void initTables() {
        oraTable = new JoraTable(tableModel, false);
        StringRenderer stringRenderer = new StringRenderer();
        stringRenderer.addPropertyChangeListener(this);
        oraTable.setDefaultEditor(Object.class, stringRenderer);
        new EditableJtable(oraTable);
        oraTable.setColumnSelectionAllowed(false);
        scrollTablePane = new JoraScrollTablePane(oraTable);
        // A click on a linked column runs the linked report
        oraTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int row = oraTable.rowAtPoint(e.getPoint());
                int col = oraTable.columnAtPoint(e.getPoint());
                if (row < 0 || col < 0) {
                    return;
                }
                followLink(oraTable.getActualRowAt(row), oraTable.convertColumnIndexToModel(col));
            }
        });
        oraTable.getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                timertosaveTablePrefs.restart();
            }
        });

        singleTable = new JoraTable(singleTableModel, false);
        singleTable.setPropertiesTable(true);
        StringRenderer singleRenderer = new StringRenderer();
        singleRenderer.addPropertyChangeListener(this);
        singleTable.setDefaultEditor(Object.class, singleRenderer);
        new EditableJtable(singleTable);
        singleScrollTablePane = new JoraScrollTablePane(singleTable);
    }

    @Override
    protected void updateTablePrefs() {
        if (currentSqlObject == null || isSingleLine()) {
            return;
        }
        SqlReportRow reportRow = currentSqlObject.getCurrentSqlReportRow(structDb.getDbVersion());
        reportRow.setTableColPrefs(TableUtils.getTablePreferenceByName(oraTable));
        reportRow.setTableSortPrefs(TableUtils.getSortableTablePreference(oraTable));
    }

    private boolean isSingleLine() {
        return currentSqlObject.isSingleLine()
                || currentSqlObject.getDisplayComponent() == SqlReportObject.SINGLE_LINE_TABLE_PROPERTIES;
    }

    @Override
    public void DbStateChanged(DBEvent dbEvent) {
        structDb = dbEvent.getStructDb();
        switch (dbEvent.getAction()) {
            case DBEvent.DISCONNECTED:
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        showDatas(new ArrayList<Object[]>());
                        labelRowsCount.setText("");
                    }
                });
                break;
            case DBEvent.INSTANCE_CHANGED:
                runSql(new SqlReportEvent(this, currentSqlObject, 5, getStructDb(), currentSqlObject.getParamArray()));
                break;
            default:
                break;
        }
    }

    @Override
    public void SqlMonitored(SqlMonitoredEvent evt) {
        // The Sql Monitor view of the execution takes the place of the table
        if (sqlPlanMonitored == null) {
            sqlPlanMonitored = new SqlPlanMonitored();
            sqlPlanMonitored.addDBSessionListener(this);
            sqlPlanMonitored.addDBSqlListener(this);
            sqlMonitoredListeners.addSqlMonitoredListener(sqlPlanMonitored);
            exportListeners.addExportListener(sqlPlanMonitored);
        }
        overlayTable.setActualComponent(sqlPlanMonitored);
        overlayTable.revalidate();
        overlayTable.repaint();
        sqlMonitoredListeners.fireSqlMonitored(evt);
    }

    @Override
    public void propertyChange(java.beans.PropertyChangeEvent evt) {
        super.propertyChange(evt);
        // A monitored sql clicked in the table is shown in place of the table
        if ("editorClicked".equals(evt.getPropertyName()) && sqlPlanMonitored != null
                && evt.getNewValue() instanceof com.syvafen.joracommon.swing.Table.Types.SqlIdMonitored) {
            overlayTable.setActualComponent(sqlPlanMonitored);
            overlayTable.revalidate();
            overlayTable.repaint();
        }
    }

    @Override
    public void runSql(SqlReportEvent sqlEvent) {
        super.runSql(sqlEvent);
        if (isFreezePanel()) {
            return;
        }
        if (sqlEvent.getParamArray() != null) {
            paramArray = sqlEvent.getParamArray();
            currentSqlObject.setParamArray(paramArray);
        } else {
            paramArray = currentSqlObject.getParamArray();
        }
        // History and automatic runs keep the navigation of the first report
        switch (sqlEvent.getOrigin()) {
            case SqlReportEvent.ORIGIN_PARENT_HISTORY_LINK:
            case SqlReportEvent.ORIGIN_CHILD_HISTORY_LINK:
            case SqlReportEvent.ORIGIN_AUTOMATIC:
                break;
            default:
                firstSql = currentSqlObject;
                navigationTreeModel = new NavigationTreeModel(currentSqlObject, sqlReportList);
                breadcrumbBar.setModel(navigationTreeModel);
                break;
        }
        // Another report: new columns, new filters, no old incremental values
        if (currentSqlObject.getCurrentSqlId() != lastSqlId) {
            lastSqlId = currentSqlObject.getCurrentSqlId();
            mapIncrementalValues = new HashMap<>();
            setColumns(currentSqlObject.getCurrentSqlReportRow(structDb.getDbVersion()).getSqlColumnsList());
            final boolean incrementable = sqlColumnsList.hasIncrementalColumns();
            final boolean refreshable = currentSqlObject.isRefreshable();
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    if (checkIncrementalValues != null) {
                        checkIncrementalValues.setVisible(incrementable);
                        checkBoxAutomatic.setDisable(!refreshable);
                        butFilters.setDisable(!sqlColumnsList.hasFilterFieldsOrCheckboxColumns());
                    }
                }
            });
        }
        overlayTable.setActualComponent(isSingleLine() ? singleScrollTablePane : scrollTablePane);
        SqlReportRow reportRow = currentSqlObject.getCurrentSqlReportRow(structDb.getDbVersion());
        if (!isSingleLine() && reportRow.getTableColPrefs().length() > 0) {
            TableUtils.setTablePreferenceByName(oraTable, reportRow.getTableColPrefs());
        }
        if (!isSingleLine() && reportRow.getTableSortPrefs().length() > 0) {
            TableUtils.setSortableTablePreference(oraTable, reportRow.getTableSortPrefs());
        }
        displayInstance(oraTable);
        startThreadSql();
        setRunSql(false);
    }

    /**
     * Sets the columns of the report and builds its filters
     */
    void setColumns(SqlColumnsList columns) {
        sqlColumnsList = columns;
        rawRows = new ArrayList<>();
        shownRawRows = new ArrayList<>();
        displayedColumns = new SqlColumnsList();
        for (SqlColumns col : columns) {
            if (col.isDisplayed()) {
                displayedColumns.add(col);
            }
        }
        tableModel = new ReportTableModel(displayedColumns);
        oraTable.setModel(tableModel);
        singleTableModel = new SingleLineTableModel(displayedColumns);
        singleTable.setModel(singleTableModel);
        singleTable.setDefaultRenderer(Object.class, new MultiTypeCellRenderer(singleTableModel));
        buildFilters();
    }

    private void buildFilters() {
        filterCheckBoxes.clear();
        filterFields.clear();
        collPane.removeAll();
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 2));
        panel.setOpaque(false);
        for (int i = 0; i < sqlColumnsList.size(); i++) {
            SqlColumns col = sqlColumnsList.get(i);
            if (!col.isFiltered()) {
                continue;
            }
            if (col.getFilterType() == SqlColumns.FILTER_CHECKBOX) {
                FilterCheckBox checkBox = new FilterCheckBox(col, i);
                checkBox.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        applyFilters();
                    }
                });
                filterCheckBoxes.add(checkBox);
                panel.add(checkBox);
            } else if (col.getFilterType() == SqlColumns.FILTER_FIELD) {
                ParamTextField field = new ParamTextField();
                field.setColumns(10);
                field.getDocument().addDocumentListener(new DocumentListener() {
                    @Override
                    public void insertUpdate(DocumentEvent e) {
                        applyFilters();
                    }

                    @Override
                    public void removeUpdate(DocumentEvent e) {
                        applyFilters();
                    }

                    @Override
                    public void changedUpdate(DocumentEvent e) {
                        applyFilters();
                    }
                });
                filterFields.put(i, field);
                panel.add(new JLabel(col.getFilterText() != null ? col.getFilterText() : col.getDisplayedText()));
                panel.add(field);
            }
        }
        collPane.add(panel);
        collPane.setVisible(!filterCheckBoxes.isEmpty() || !filterFields.isEmpty());
        collPane.revalidate();
    }

    /**
     * Shows the rows read from the database: virtual columns are computed, incremental columns show
     * the difference with the previous refresh when asked, and the filters are applied.
     *
     * @param rows one value per column of the report, in the columns order
     */
    void showDatas(ArrayList<Object[]> rows) {
        boolean incremental = checkIncrementalValues != null && checkIncrementalValues.isSelected();
        ArrayList<Object[]> list = new ArrayList<>();
        for (Object[] row : rows) {
            computeVirtualColumns(row);
            if (incremental && sqlColumnsList.hasIncrementalColumns()) {
                row = toIncremental(row);
            }
            list.add(row);
        }
        rawRows = list;
        applyFilters();
    }

    private void computeVirtualColumns(Object[] row) {
        for (int i = 0; i < sqlColumnsList.size() && i < row.length; i++) {
            SqlColumns col = sqlColumnsList.get(i);
            if (!col.isVirtual()) {
                continue;
            }
            double v1 = toDouble(row[sqlColumnsList.getColIndex(col.getVirtualFirstColumn())]);
            double v2 = toDouble(row[sqlColumnsList.getColIndex(col.getVirtualSecondColumn())]);
            switch (col.getVirtualOperation()) {
                case SqlColumns.VIRTUAL_OPERATION_DIVIDE:
                    row[i] = v2 == 0 ? 0d : v1 / v2;
                    break;
                case SqlColumns.VIRTUAL_OPERATION_MULTIPLY:
                    row[i] = v1 * v2;
                    break;
                case SqlColumns.VIRTUAL_OPERATION_ADD:
                    row[i] = v1 + v2;
                    break;
                default:
                    row[i] = v1 - v2;
                    break;
            }
        }
    }

    /**
     * The row with its incremental columns replaced by the difference with the values of the
     * previous refresh for the same row (same values in the other columns). A row seen for the
     * first time keeps its values.
     */
    private Object[] toIncremental(Object[] row) {
        StringBuilder key = new StringBuilder();
        ArrayList<Double> values = new ArrayList<>();
        for (int i = 0; i < sqlColumnsList.size() && i < row.length; i++) {
            if (sqlColumnsList.get(i).isIncrementalAble()) {
                values.add(toDouble(row[i]));
            } else {
                key.append(row[i]).append('\u0001');
            }
        }
        Integer hash = key.toString().hashCode();
        ArrayList<Double> previous = mapIncrementalValues.get(hash);
        mapIncrementalValues.put(hash, values);
        if (previous == null) {
            return row;
        }
        Object[] newRow = row.clone();
        int j = 0;
        for (int i = 0; i < sqlColumnsList.size() && i < row.length; i++) {
            if (sqlColumnsList.get(i).isIncrementalAble()) {
                newRow[i] = values.get(j) - previous.get(j);
                j++;
            }
        }
        return newRow;
    }

    /**
     * Keeps the rows whose checked filter columns have the filter value and whose filter fields
     * text is in the column value
     */
    private void applyFilters() {
        ArrayList<Object[]> filtered = new ArrayList<>();
        for (Object[] row : rawRows) {
            boolean keep = true;
            for (FilterCheckBox checkBox : filterCheckBoxes) {
                if (checkBox.isSelected()) {
                    Object value = row[checkBox.getIndx()];
                    keep &= value != null && value.toString().equals(checkBox.getSqlColumns().getFilterValue());
                }
            }
            for (Integer idx : filterFields.keySet()) {
                String text = filterFields.get(idx).getText().trim().toUpperCase();
                if (text.length() > 0) {
                    Object value = row[idx];
                    keep &= value != null && value.toString().toUpperCase().contains(text);
                }
            }
            if (keep) {
                filtered.add(row);
            }
        }
        ArrayList<Object[]> cells = new ArrayList<>();
        for (Object[] row : filtered) {
            Object[] cellRow = new Object[displayedColumns.size()];
            for (int j = 0; j < displayedColumns.size(); j++) {
                SqlColumns col = displayedColumns.get(j);
                cellRow[j] = toCell(col, row[sqlColumnsList.indexOf(col)], row, filtered);
            }
            cells.add(cellRow);
        }
        shownRawRows = filtered;
        tableModel.setRows(cells);
        singleTableModel.setRows(cells);
        labelRowsCount.setText(filtered.size() + " rows");
    }

    /**
     * Runs the report linked to the clicked column, with the row's values of the link columns as
     * parameters
     */
    private void followLink(int row, int modelCol) {
        if (modelCol >= displayedColumns.size() || row >= shownRawRows.size()) {
            return;
        }
        SqlColumns col = displayedColumns.get(modelCol);
        if (!col.isLinked()) {
            return;
        }
        Object[] values = shownRawRows.get(row);
        int sqlId = col.getLinkSqlId();
        if (col.getLinkType() == SqlColumns.LINK_CONDITION) {
            int idx = sqlColumnsList.getColIndex(col.getCondLinkColName());
            if (idx < 0 || values[idx] == null) {
                return;
            }
            sqlId = col.getConditionLinkList().getSqlId(values[idx].toString());
        }
        SqlReportObject linked = sqlReportList.getSqlObject(sqlId);
        if (linked == null) {
            return;
        }
        ArrayList<Object> params = new ArrayList<>();
        for (String name : col.getLinkNamesList()) {
            int idx = sqlColumnsList.getColIndex(name);
            params.add(idx < 0 ? null : values[idx]);
        }
        setActivated(true);
        runSql(new SqlReportEvent(this, linked, SqlReportEvent.ORIGIN_LINK_COLUMN, structDb, params.toArray()));
    }

    private void startThreadSql() {
        if (threadSql != null && threadSql.isAlive()) {
            JideOptionPane.showMessageDialog(getRootPane(), "A Sql is already running ", "Can Not run the Sql",
                    JideOptionPane.INFORMATION_MESSAGE);
            return;
        }
        threadSql = new Thread(new refreshDatas(currentSqlObject, paramArray));
        threadSql.start();
    }

    private static double toDouble(Object o) {
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        if (o == null) {
            return 0;
        }
        try {
            return Double.parseDouble(o.toString());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /**
     * Binds a parameter: dates go as timestamps, the rest as they are
     */
    private static void bindParam(PreparedStatement pst, int idx, Object value) throws SQLException {
        if (value instanceof java.util.Date && !(value instanceof Timestamp) && !(value instanceof Date)) {
            pst.setTimestamp(idx, new Timestamp(((java.util.Date) value).getTime()));
        } else {
            pst.setObject(idx, value);
        }
    }

    /**
     * Runs the report's sql off the event thread
     */
    class refreshDatas implements Runnable {
        private final SqlReportObject sqlObject;
        private final Object[] params;

        refreshDatas(SqlReportObject sqlObject, Object[] params) {
            this.sqlObject = sqlObject;
            this.params = params;
        }

        @Override
        public void run() {
            Logger log = Logger.getLogger("com.syvafen.lighty.reportsql");
            long millis = System.currentTimeMillis();
            try {
                if (!structDb.isConnected()) {
                    overlayTable.setLabelNotConnected();
                    return;
                }
                if (!sqlObject.hasSqlForThisVersion(structDb.getDbVersion())) {
                    overlayTable.setLabelErrorMessage("No Sql for this Database Version");
                    return;
                }
                if (sqlObject.isDiagPackNeeded() && !structDb.isDiagPackLicensed()) {
                    overlayTable.setDiagPackNeeded();
                    return;
                }
                if (sqlObject.isTuningPackNeeded() && !structDb.isTuningPackLicensed()) {
                    overlayTable.setTuningPackNeeded();
                    return;
                }
                overlayTable.setLabelLoading();
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        butCancel.setDisable(false);
                        fXTimer.setVisible(false);
                    }
                });
                con = (oracle.jdbc.OracleConnection) structDb.getOraConnectionPool().getConnDb();
                Utilities.setConnInfos(con, "Lighty", sqlObject.getShortTitle());
                try {
                    SqlReportRow reportRow = sqlObject.getCurrentSqlReportRow(structDb.getDbVersion());
                    SqlColumnsList columns = reportRow.getSqlColumnsList();
                    String sql = Utilities.replaceSQL(reportRow.getSqlText(), structDb.getCurrentInstId());
                    if (log.isDebugEnabled()) {
                        log.debug("Sql Report to be Run : " + sqlObject.getShortTitle());
                    }
                    final ArrayList<Object[]> rows = new ArrayList<>();
                    PreparedStatement pst = con.prepareStatement(sql);
                    try {
                        if (params != null) {
                            for (int i = 0; i < params.length; i++) {
                                bindParam(pst, i + 1, params[i]);
                            }
                        }
                        ResultSet rs = pst.executeQuery();
                        while (rs.next()) {
                            Object[] row = new Object[columns.size()];
                            int rsIdx = 1;
                            for (int i = 0; i < columns.size(); i++) {
                                if (!columns.get(i).isVirtual()) {
                                    row[i] = rs.getObject(rsIdx++);
                                    if (row[i] instanceof Timestamp) {
                                        row[i] = new java.util.Date(((Timestamp) row[i]).getTime());
                                    }
                                }
                            }
                            rows.add(row);
                        }
                        rs.close();
                    } finally {
                        pst.close();
                    }
                    if (log.isDebugEnabled()) {
                        log.debug("Time to get Sql Results : " + (System.currentTimeMillis() - millis) + " Ms");
                    }
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            if (oraTable.isEditing()) {
                                oraTable.removeEditor();
                            }
                            setLastExecution(new Date(System.currentTimeMillis()));
                            showDatas(rows);
                        }
                    });
                    overlayTable.hideOverlay();
                    if (rows.isEmpty()) {
                        overlayTable.setLabelErrorMessage("No Rows Found");
                    }
                } catch (Exception ex) {
                    if (isCancelling()) {
                        overlayTable.setLabelErrorMessage("Sql Cancelled");
                    } else {
                        overlayTable.setLabelError(ex);
                        Utilities.logError(ex);
                    }
                } finally {
                    if (!con.isClosed()) {
                        con.close();
                    }
                }
            } catch (SQLException ex) {
                if (isCancelling()) {
                    overlayTable.setLabelErrorMessage("Sql Cancelled");
                } else {
                    overlayTable.setLabelError(ex);
                    Utilities.logError(ex);
                }
            } finally {
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        if (butCancel == null) {
                            return;
                        }
                        butCancel.setDisable(true);
                        fXTimer.setVisible(checkBoxAutomatic.isSelected());
                        automaticRefreshTimer.setInitialDelay(getAutomaticInterval());
                        if (fXTimer.isVisible()) {
                            fXTimer.restart();
                        }
                    }
                });
                setCancelling(false);
                needToRefresh = false;
            }
        }
    }

    @Override
    public void exported(ExportEvent evt) {
        // AWR (1), ASH (5), ADDM (6), global AWR (8) and global ASH (10) reports for the period of
        // the report; the Sql Monitor exports belong to SqlPlanMonitored
        switch (evt.getExportType()) {
            case 1:
            case 5:
            case 6:
            case 8:
            case 10:
                break;
            default:
                return;
        }
        if (overlayTable.getActualComponent() instanceof SqlPlanMonitored
                || (exportThread != null && exportThread.isAlive())) {
            return;
        }
        setExportType(evt.getExportType());
        exportThread = new Thread(new exportDatas());
        exportThread.start();
    }

    /**
     * The period of the report: its first two date parameters, or the hour before the last
     * execution
     */
    private Timestamp[] getPeriod() {
        ArrayList<Timestamp> dates = new ArrayList<>();
        for (Object o : paramArray) {
            if (o instanceof java.util.Date && dates.size() < 2) {
                dates.add(new Timestamp(((java.util.Date) o).getTime()));
            }
        }
        long end = getLastExecution() != null ? getLastExecution().getTime() : System.currentTimeMillis();
        if (dates.size() == 2) {
            return new Timestamp[]{dates.get(0), dates.get(1)};
        }
        if (dates.size() == 1) {
            return new Timestamp[]{dates.get(0), new Timestamp(end)};
        }
        return new Timestamp[]{new Timestamp(end - 3600000L), new Timestamp(end)};
    }

    /**
     * Exports the AWR, ASH or ADDM report and opens it
     */
    class exportDatas implements Runnable {
        @Override
        public void run() {
            if (isExportingDatas()) {
                return;
            }
            try {
                if (!structDb.isConnected()) {
                    return;
                }
                overlayTable.setLabelAndBusyPanelExporting();
                setExportingDatas(true);
                Connection con = structDb.getOraConnectionPool().getConnDb();
                Utilities.setConnInfos(con, "Lighty", "Export Sql Report");
                try {
                    Timestamp[] period = getPeriod();
                    int instId = RunSql.getInstIdFromAwr(con, structDb.getInstanceName(structDb.getCurrentInstId()));
                    int seconds = (int) ((period[1].getTime() - period[0].getTime()) / 1000);
                    String exportedText;
                    switch (getExportType()) {
                        case 1:
                            exportedText = RunSql.getExportedAWR(con, instId, period[0], period[1], getExportType());
                            break;
                        case 5:
                            exportedText = RunSql.getExportedASH(con, instId, seconds, new Date(period[1].getTime()), getExportType());
                            break;
                        case 6:
                            exportedText = RunSql.getExportedADDM(con, instId, period[0], period[1]);
                            break;
                        case 8:
                            exportedText = RunSql.getExportedGlobalAWR(con, "null", instId, period[0], period[1], getExportType());
                            break;
                        default:
                            exportedText = RunSql.getExportedGlobalASH(con, "null", seconds, new Date(period[1].getTime()), getExportType());
                            break;
                    }
                    OraUtilities.editFile(exportedText, getExportType(),
                            structDb.getConnectionName() + "_" + currentSqlObject.getShortTitle());
                    overlayTable.hideOverlay();
                } catch (SQLException ex) {
                    overlayTable.setLabelError(ex);
                    Utilities.logError(ex);
                } finally {
                    con.close();
                }
            } catch (SQLException ex) {
                overlayTable.setLabelError(ex);
                Utilities.logError(ex);
            } finally {
                setExportingDatas(false);
            }
        }
    }

    /**
     * Cell shown for a value of a column
     */
    private Object toCell(SqlColumns col, Object value, Object[] row, ArrayList<Object[]> rows) {
        switch (col.getType()) {
            case SqlColumns.INTEGER_CLASS:
            case SqlColumns.NUMBER_NOZERO_CLASS:
            case SqlColumns.SECOND_NODECIMAL_NOZERO_CLASS:
            case SqlColumns.MILLISECOND_CLASS:
            case SqlColumns.CENTISECOND_CLASS:
            case SqlColumns.SECOND_CLASS:
            case SqlColumns.KILOBYTES_CLASS:
            case SqlColumns.MEGABYTES_CLASS: {
                double v = toDouble(value);
                String unit = getUnit(col.getType());
                int decimals = (col.getType() == SqlColumns.SECOND_CLASS || col.getType() == SqlColumns.MILLISECOND_CLASS
                        || col.getType() == SqlColumns.MEGABYTES_CLASS) ? 2 : 0;
                if (col.isProgressBar()) {
                    return new DoubleUnitProgress(v, unit, decimals, getProgressTotal(col, row, rows), col.getprogressBarColor());
                }
                boolean displayZero = col.getType() != SqlColumns.NUMBER_NOZERO_CLASS
                        && col.getType() != SqlColumns.SECOND_NODECIMAL_NOZERO_CLASS;
                return new DoubleWithUnit(v, unit, decimals, false, displayZero);
            }
            case SqlColumns.DATE_CLASS:
            case SqlColumns.TIMESTAMP_CLASS:
                return value;
            case SqlColumns.YESNO_CLASS:
                return new YesNo(value == null ? null : value.toString());
            case SqlColumns.DAY_CLASS:
                return value == null ? null : new Day((java.util.Date) value);
            case SqlColumns.PERCENT_CLASS:
                return new Percent((int) Math.round(toDouble(value)));
            case SqlColumns.DENSITY_CLASS:
            case SqlColumns.SIZE_FACTOR_CLASS:
                return new Density(toDouble(value));
            case SqlColumns.SQLID_CLASS: {
                SqlId sqlId = new SqlId();
                sqlId.setSqlId(value == null ? " " : value.toString());
                return sqlId;
            }
            case SqlColumns.SQLTEXT_CLASS:
                return new SqlText(value == null ? null : value.toString());
            default:
                return value == null ? "" : value.toString();
        }
    }

    /**
     * Class of the cells of a column, as toCell builds them
     */
    private static Class<?> getCellClass(SqlColumns col) {
        switch (col.getType()) {
            case SqlColumns.INTEGER_CLASS:
            case SqlColumns.NUMBER_NOZERO_CLASS:
            case SqlColumns.SECOND_NODECIMAL_NOZERO_CLASS:
            case SqlColumns.MILLISECOND_CLASS:
            case SqlColumns.CENTISECOND_CLASS:
            case SqlColumns.SECOND_CLASS:
            case SqlColumns.KILOBYTES_CLASS:
            case SqlColumns.MEGABYTES_CLASS:
            case SqlColumns.DATE_CLASS:
            case SqlColumns.TIMESTAMP_CLASS:
            case SqlColumns.YESNO_CLASS:
            case SqlColumns.DAY_CLASS:
            case SqlColumns.PERCENT_CLASS:
            case SqlColumns.DENSITY_CLASS:
            case SqlColumns.SIZE_FACTOR_CLASS:
            case SqlColumns.SQLID_CLASS:
            case SqlColumns.SQLTEXT_CLASS:
                return col.getClassType();
            default:
                return String.class;
        }
    }

    private static String getUnit(int type) {
        switch (type) {
            case SqlColumns.MILLISECOND_CLASS:
                return " ms";
            case SqlColumns.CENTISECOND_CLASS:
                return " cs";
            case SqlColumns.SECOND_CLASS:
            case SqlColumns.SECOND_NODECIMAL_NOZERO_CLASS:
                return " s";
            case SqlColumns.KILOBYTES_CLASS:
                return " Kb";
            case SqlColumns.MEGABYTES_CLASS:
                return " Mb";
            default:
                return "";
        }
    }

    /**
     * Total of a progress bar: the column's total, the row's other column, or the column's
     * greatest value
     */
    private double getProgressTotal(SqlColumns col, Object[] row, ArrayList<Object[]> rows) {
        int idx = sqlColumnsList.indexOf(col);
        double total = 0;
        switch (col.getProgressBarType()) {
            case SqlColumns.PROGRESS_BAR_OTHER_COLUMN: {
                int other = sqlColumnsList.getColIndex(col.getProgressBarColumn());
                return other < 0 ? 0 : toDouble(row[other]);
            }
            case SqlColumns.PROGRESS_BAR_GREATEST:
                for (Object[] r : rows) {
                    total = Math.max(total, toDouble(r[idx]));
                }
                return total;
            default:
                for (Object[] r : rows) {
                    total += toDouble(r[idx]);
                }
                return total;
        }
    }

    /**
     * Rows of the report, one table column per displayed report column
     */
    class ReportTableModel extends AbstractSqlReportTableModel {

        ReportTableModel(SqlColumnsList columns) {
            super(columns);
        }

        @Override
        public Class<?> getSqlColumnClass(int sqlColumn) {
            return getCellClass(getSqlColumn(sqlColumn));
        }
    }

    /**
     * A single-row report shown as one line per column
     */
    class SingleLineTableModel extends SqlReportSingleTableModel {

        SingleLineTableModel(SqlColumnsList columns) {
            super(columns);
        }

        @Override
        public Class<?> getSqlColumnClass(int sqlColumn) {
            return getCellClass(getSqlColumn(sqlColumn));
        }
    }
}
