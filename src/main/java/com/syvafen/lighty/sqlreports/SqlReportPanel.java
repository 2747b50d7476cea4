package com.syvafen.lighty.sqlreports;

import com.jidesoft.chart.util.ChartUtils;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.grid.DefaultExpandableRow;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.grid.TableUtils;
import com.jidesoft.grid.TreeTableModel;
import com.jidesoft.swing.JideBoxLayout;
import com.syvafen.joracommon.swing.CustomQuickFilterPane;
import com.syvafen.joracommon.swing.CustomTextArea;
import com.syvafen.joracommon.swing.Table.AbstractSqlReportTableModel;
import com.syvafen.joracommon.swing.Table.EditableJtable;
import com.syvafen.joracommon.swing.Table.JPropertiesTable;
import com.syvafen.joracommon.swing.Table.JoraScrollMultiTablePane;
import com.syvafen.joracommon.swing.Table.JoraScrollTablePane;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.SqlReportSingleTableModel;
import com.syvafen.joracommon.swing.Table.Types.AwrIntervalRow;
import com.syvafen.joracommon.swing.Table.Types.Density;
import com.syvafen.joracommon.swing.Table.Types.DoubleUnitProgress;
import com.syvafen.joracommon.swing.Table.Types.DoubleWithUnit;
import com.syvafen.joracommon.swing.Table.Types.ElapsedTime;
import com.syvafen.joracommon.swing.Table.Types.Libelle;
import com.syvafen.joracommon.swing.Table.Types.MonitoredIos;
import com.syvafen.joracommon.swing.Table.Types.PlanHashValue;
import com.syvafen.joracommon.swing.Table.Types.SessionInfoRow;
import com.syvafen.joracommon.swing.Table.Types.SqlColumns;
import com.syvafen.joracommon.swing.Table.Types.SqlColumnsList;
import com.syvafen.joracommon.swing.Table.Types.SqlId;
import com.syvafen.joracommon.swing.Table.Types.SqlIdMonitored;
import com.syvafen.joracommon.swing.Table.Types.SqlParameter;
import com.syvafen.joracommon.swing.Table.Types.SqlParametersList;
import com.syvafen.joracommon.swing.Table.Types.SqlReportObject;
import com.syvafen.joracommon.swing.Table.Types.SqlReportRow;
import com.syvafen.joracommon.swing.Table.Types.SqlRespTime;
import com.syvafen.joracommon.swing.Table.Types.SqlText;
import com.syvafen.joracommon.swing.Table.Types.Day;
import com.syvafen.joracommon.swing.Table.Types.YesNo;
import com.syvafen.joracommon.swing.Table.renderers.MultiTypeCellRenderer;
import com.syvafen.joracommon.swing.Table.renderers.SqlIdMonitoredRenderer;
import com.syvafen.joracommon.swing.Table.renderers.StringRenderer;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.OraUtilities;
import com.syvafen.lighty.db.RunSql;
import com.syvafen.lighty.db.events.DBEvent;
import com.syvafen.lighty.db.events.SqlMonitoredEvent;
import com.syvafen.lighty.db.events.SqlReportEvent;
import com.syvafen.lighty.db.interfaces.ParamValue;
import com.syvafen.lighty.db.listeners.DbStateListener;
import com.syvafen.lighty.db.listeners.SqlMonitoredListener;
import com.syvafen.lighty.db.rows.InstanceType;
import com.syvafen.lighty.db.structures.StructDb;
import com.syvafen.lighty.sqlreports.events.ExportEvent;
import com.syvafen.lighty.sqlreports.listeners.ExportListener;
import com.syvafen.lighty.sqlreports.paramcomponents.FilterCheckBox;
import com.syvafen.lighty.sqlreports.paramcomponents.ListValueType;
import com.syvafen.lighty.sqlreports.paramcomponents.ListValuesModel;
import com.syvafen.lighty.sqlreports.paramcomponents.ParamComboBox;
import com.syvafen.lighty.sqlreports.paramcomponents.ParamDateComboBox;
import com.syvafen.lighty.sqlreports.paramcomponents.ParamNumberField;
import com.syvafen.lighty.sqlreports.paramcomponents.ParamTextField;
import com.syvafen.lighty.sqlreports.paramcomponents.ParamTimestampComboBox;
import com.syvafen.lighty.sqlreports.paramcomponents.SimpleListValuesModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import javafx.application.Platform;

import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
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
    private final PropertiesTreeModel treeModel = new PropertiesTreeModel();
    private JoraScrollMultiTablePane treeScrollPane;
    private CustomTextArea textArea;
    private final JEditorPane htmlPane = new JEditorPane("text/html", "");
    private final JScrollPane htmlScrollPane = new JScrollPane(htmlPane);
    private CustomQuickFilterPane quickFilterPane;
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
    //Inputs of the parameters, null for a parameter that takes the value of another one
    private final ArrayList<ParamValue> paramInputs = new ArrayList<>();
    private final JPanel paramPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 2));
    private Object[] paramArray = new Object[0];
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
        add(paramPane, JideBoxLayout.FIX);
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
        // JoraTable has its own editors, which nobody listens to, for these classes
        oraTable.setDefaultEditor(SqlId.class, stringRenderer);
        oraTable.setDefaultEditor(SessionInfoRow.class, stringRenderer);
        SqlIdMonitoredRenderer monitoredRenderer = new SqlIdMonitoredRenderer();
        monitoredRenderer.addPropertyChangeListener(this);
        oraTable.setDefaultEditor(SqlIdMonitored.class, monitoredRenderer);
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
                followLink(TableModelWrapperUtils.getActualRowAt(oraTable.getModel(), row), oraTable.convertColumnIndexToModel(col));
            }
        });
        oraTable.getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                timertosaveTablePrefs.restart();
            }
        });

        singleTable = new JPropertiesTable(singleTableModel);
        StringRenderer singleRenderer = new StringRenderer();
        singleRenderer.addPropertyChangeListener(this);
        singleTable.setDefaultEditor(Object.class, singleRenderer);
        new EditableJtable(singleTable);
        singleScrollTablePane = new JoraScrollTablePane(singleTable);
        treeScrollPane = new JoraScrollMultiTablePane(treeModel);
        htmlPane.setEditable(false);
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
        // History, automatic and parameter runs keep the navigation of the first report
        switch (sqlEvent.getOrigin()) {
            case SqlReportEvent.ORIGIN_PARENT_HISTORY_LINK:
            case SqlReportEvent.ORIGIN_CHILD_HISTORY_LINK:
            case SqlReportEvent.ORIGIN_AUTOMATIC:
            case SqlReportEvent.ORIGIN_PARAM_SEARCH:
                break;
            default:
                // A link keeps the first report: its tab is the one a freeze renames
                if (sqlEvent.getOrigin() != SqlReportEvent.ORIGIN_LINK_COLUMN) {
                    firstSql = currentSqlObject;
                }
                navigationTreeModel = new NavigationTreeModel(currentSqlObject, sqlReportList);
                breadcrumbBar.setModel(navigationTreeModel);
                break;
        }
        // Another report, or the columns of another database version: new columns, new filters,
        // no old incremental values
        if (currentSqlObject.getCurrentSqlReportRow(structDb.getDbVersion()).getSqlColumnsList() != sqlColumnsList) {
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
                        butFilters.setDisable(!sqlColumnsList.hasFilterColumns());
                    }
                }
            });
        }
        overlayTable.setActualComponent(getDisplayComponent());
        // The inputs show the values of the run; the user's own runs keep them as they are
        if (sqlEvent.getOrigin() != SqlReportEvent.ORIGIN_PARAM_SEARCH && sqlEvent.getOrigin() != SqlReportEvent.ORIGIN_AUTOMATIC) {
            buildParams();
        }
        // A run without values takes the defaults, or waits for the user to enter them
        if (paramArray.length < currentSqlObject.getSqlParametersList().size()) {
            if (!currentSqlObject.getSqlParametersList().hasDefaultValuesForAllParameters()) {
                overlayTable.setLabelErrorMessage("Enter the parameters, then click Run");
                setRunSql(false);
                return;
            }
            paramArray = getParamValues();
            currentSqlObject.setParamArray(paramArray);
        }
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
        // The filter pane lists the values of its columns, as the table shows them
        ArrayList<Integer> paneColumns = new ArrayList<>();
        for (int idx : columns.getFilteredColumns(structDb.isRac(), structDb.getCurrentInstId())) {
            if (displayedColumns.contains(columns.get(idx))) {
                paneColumns.add(displayedColumns.indexOf(columns.get(idx)));
            }
        }
        int[] paneIndices = new int[paneColumns.size()];
        for (int i = 0; i < paneIndices.length; i++) {
            paneIndices[i] = paneColumns.get(i);
        }
        quickFilterPane = new CustomQuickFilterPane(tableModel, paneIndices);
        oraTable.setModel(quickFilterPane.getDisplayTableModel());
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
        collPane.add(panel, BorderLayout.NORTH);
        collPane.add(quickFilterPane, BorderLayout.CENTER);
        collPane.setVisible(!filterCheckBoxes.isEmpty() || !filterFields.isEmpty() || quickFilterPane.getComponentCount() > 0);
        collPane.revalidate();
    }

    /**
     * Builds an input for each parameter of the report, showing the values of the run, or the
     * defaults, and the button that runs the report with the entered values
     */
    private void buildParams() {
        SqlParametersList parameters = currentSqlObject.getSqlParametersList();
        paramPane.removeAll();
        paramInputs.clear();
        for (int i = 0; i < parameters.size(); i++) {
            SqlParameter parameter = parameters.get(i);
            ParamValue input = createParamInput(parameter);
            paramInputs.add(input);
            if (input == null) {
                continue;
            }
            if (i < paramArray.length) {
                setParamValue(input, paramArray[i]);
            } else if (parameter.hasDefaultValue()) {
                setParamValue(input, parameter.getDefaultValue());
            }
            paramPane.add(new JLabel(parameter.getDisplayedText()));
            paramPane.add((Component) input);
        }
        JButton butRun = new JButton("Run");
        butRun.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setActivated(true);
                runSql(new SqlReportEvent(SqlReportPanel.this, currentSqlObject, SqlReportEvent.ORIGIN_PARAM_SEARCH, structDb, getParamValues()));
            }
        });
        paramPane.add(butRun);
        paramPane.setVisible(currentSqlObject.displayParams() && !parameters.isEmpty());
        paramPane.revalidate();
        paramPane.repaint();
    }

    /**
     * The input of a parameter, as its type says; none for a parameter that takes the value of
     * another one
     */
    private ParamValue createParamInput(SqlParameter parameter) {
        switch (parameter.getType()) {
            case SqlParameter.SAME_AS_OTHER_TYPE:
                return null;
            case SqlParameter.LIST_TYPE:
                return createParamComboBox(parameter.getListValues());
            case SqlParameter.TABLESPACE_LIST:
                return createParamComboBox(structDb.getTablespacesList());
            case SqlParameter.SEGMENT_OWNER_LIST:
                return createParamComboBox(structDb.getSegmentOwnerList());
            case SqlParameter.EVENT_LIST:
                return createParamComboBox(structDb.getSystemEventList());
            case SqlParameter.SELECT_TYPE: {
                ListValuesModel model = new ListValuesModel();
                model.setList(getSelectValues(parameter));
                return createParamComboBox(model);
            }
            case SqlParameter.INSTANCEID_TYPE: {
                // The instances by name, the current one selected
                ArrayList<ListValueType> instances = new ArrayList<>();
                for (InstanceType instance : structDb.getInstancesList()) {
                    instances.add(new ListValueType(instance.getinstName(), instance.getinstId()));
                }
                ListValuesModel model = new ListValuesModel();
                model.setList(instances);
                ParamComboBox comboBox = createParamComboBox(model);
                setParamValue(comboBox, structDb.getCurrentInstId());
                return comboBox;
            }
            case SqlParameter.DATE_TYPE:
                return new ParamDateComboBox();
            case SqlParameter.TIMESTAMP_TYPE:
                return new ParamTimestampComboBox();
            case SqlParameter.NUMBER_TYPE:
                ParamNumberField numberField = new ParamNumberField();
                numberField.setColumns(8);
                return numberField;
            case SqlParameter.DBID_TYPE:
                // A dbid may be past the integers a number field takes
                return new ParamTextField(String.valueOf(structDb.getDbId()));
            default:
                ParamTextField textField = new ParamTextField();
                textField.setColumns(10);
                return textField;
        }
    }

    private static ParamComboBox createParamComboBox(ArrayList<String> values) {
        SimpleListValuesModel model = new SimpleListValuesModel();
        model.setList(values);
        return createParamComboBox(model);
    }

    /**
     * A combo over the model, its first item selected
     */
    private static ParamComboBox createParamComboBox(ComboBoxModel model) {
        ParamComboBox comboBox = new ParamComboBox(model);
        if (model.getSize() > 0) {
            comboBox.setSelectedIndex(0);
        }
        return comboBox;
    }

    /**
     * Values of a parameter of the select type: its sql's displayed and parameter columns
     */
    private ArrayList<ListValueType> getSelectValues(SqlParameter parameter) {
        ArrayList<ListValueType> values = new ArrayList<>();
        if (!structDb.isConnected()) {
            return values;
        }
        try {
            Connection con = structDb.getOraConnectionPool().getConnDb();
            try {
                Utilities.setConnInfos(con, "Lighty", "Parameter Values");
                PreparedStatement pst = con.prepareStatement(parameter.getSqlText());
                try {
                    ResultSet rs = pst.executeQuery();
                    while (rs.next()) {
                        values.add(new ListValueType(rs.getString(parameter.getDisplayValueForSelect()),
                                rs.getObject(parameter.getParamValueForSelect())));
                    }
                    rs.close();
                } finally {
                    pst.close();
                }
            } finally {
                con.close();
            }
        } catch (SQLException ex) {
            Utilities.logError(ex);
        }
        return values;
    }

    /**
     * Shows a value in a parameter input: a combo selects the item of that value
     */
    private static void setParamValue(ParamValue input, Object value) {
        if (input instanceof ParamDateComboBox) {
            if (value instanceof java.util.Date) {
                ((ParamDateComboBox) input).setDate((java.util.Date) value);
            }
        } else if (input instanceof ParamComboBox) {
            ParamComboBox comboBox = (ParamComboBox) input;
            for (int i = 0; i < comboBox.getItemCount(); i++) {
                Object item = comboBox.getModel() instanceof ListValuesModel
                        ? ((ListValuesModel) comboBox.getModel()).getParamValue(i) : comboBox.getItemAt(i);
                if (String.valueOf(item).equals(String.valueOf(value))) {
                    comboBox.setSelectedIndex(i);
                }
            }
        } else if (value != null) {
            // A number field takes no decimal point for a whole number
            ((JTextField) input).setText(value instanceof Number
                    ? new BigDecimal(value.toString()).stripTrailingZeros().toPlainString() : value.toString());
        }
    }

    /**
     * The entered values, one per parameter; a parameter of the "same as" type takes the value of
     * the other parameter, which comes before it
     */
    private Object[] getParamValues() {
        SqlParametersList parameters = currentSqlObject.getSqlParametersList();
        Object[] values = new Object[parameters.size()];
        for (int i = 0; i < values.length && i < paramInputs.size(); i++) {
            ParamValue input = paramInputs.get(i);
            if (input == null) {
                int other = parameters.getOtherParameters(parameters.get(i).getOtherParameter()).size();
                values[i] = other < i ? values[other] : null;
            } else if (!(input instanceof ParamComboBox) || ((ParamComboBox) input).getSelectedIndex() >= 0) {
                values[i] = input.GetValue();
            }
        }
        return values;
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
        switch (currentSqlObject.getDisplayComponent()) {
            case SqlReportObject.TREE_TABLE_PROPERTIES: {
                // One branch per row, one leaf per column
                ArrayList<PropertyRow> treeRows = new ArrayList<>();
                for (int i = 0; i < cells.size(); i++) {
                    PropertyRow treeRow = new PropertyRow(new Libelle("Row " + (i + 1)), null);
                    for (int j = 0; j < displayedColumns.size(); j++) {
                        treeRow.addChild(new PropertyRow(new Libelle(displayedColumns.get(j).getDisplayedText()), cells.get(i)[j]));
                    }
                    treeRows.add(treeRow);
                }
                treeModel.setOriginalRows(treeRows);
                treeModel.expandAll();
                break;
            }
            case SqlReportObject.TEXT_AREA:
            case SqlReportObject.CLOB_AREA:
                getTextArea().setText(getText(filtered));
                getTextArea().getTextArea().setCaretPosition(0);
                break;
            case SqlReportObject.HTML_AREA:
                htmlPane.setText(getText(filtered));
                htmlPane.setCaretPosition(0);
                break;
            default:
                break;
        }
        labelRowsCount.setText(filtered.size() + " rows");
    }

    /**
     * The component of the report's display mode
     */
    private JComponent getDisplayComponent() {
        if (isSingleLine()) {
            return singleScrollTablePane;
        }
        switch (currentSqlObject.getDisplayComponent()) {
            case SqlReportObject.TREE_TABLE_PROPERTIES:
                return treeScrollPane;
            case SqlReportObject.TEXT_AREA:
            case SqlReportObject.CLOB_AREA:
                return getTextArea();
            case SqlReportObject.HTML_AREA:
                return htmlScrollPane;
            default:
                return scrollTablePane;
        }
    }

    /**
     * The text and clob area, made when first needed: its desktop check loads the GTK library of
     * Swing, which keeps JavaFX from loading its own if it has not started yet
     */
    private CustomTextArea getTextArea() {
        if (textArea == null) {
            textArea = new CustomTextArea(CustomTextArea.NORMAL_TEXT);
        }
        return textArea;
    }

    /**
     * Text of the rows for the text, html and clob areas: a line per row, the displayed columns
     * separated by a tab
     */
    private String getText(ArrayList<Object[]> rows) {
        StringBuilder text = new StringBuilder();
        for (Object[] row : rows) {
            for (int j = 0; j < displayedColumns.size(); j++) {
                Object value = row[sqlColumnsList.indexOf(displayedColumns.get(j))];
                text.append(j > 0 ? "\t" : "").append(value == null ? "" : value);
            }
            text.append('\n');
        }
        return text.toString();
    }

    /**
     * Copies an image of the displayed content, as the other panels do
     */
    @Override
    protected void copyToClipboard() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                ChartUtils.copyImageToClipboard(overlayTable.getActualComponent());
            }
        });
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
     * Values of the current row of the result set, one per column: a virtual column has its own
     * placeholder in the sql, its value is computed later. Clobs are read while the connection is
     * open.
     */
    static Object[] readRow(ResultSet rs, int size) throws SQLException {
        Object[] row = new Object[size];
        for (int i = 0; i < size; i++) {
            row[i] = rs.getObject(i + 1);
            if (row[i] instanceof Clob) {
                row[i] = ((Clob) row[i]).getSubString(1, (int) ((Clob) row[i]).length());
            }
        }
        return row;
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
                try {
                    Utilities.setConnInfos(con, "Lighty", sqlObject.getShortTitle());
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
                            rows.add(readRow(rs, columns.size()));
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
            case ExportEvent.EXPORT_AWR_HTML:
            case ExportEvent.EXPORT_ASH_HTML:
            case ExportEvent.EXPORT_ADDM_TEXT:
            case ExportEvent.EXPORT_GLOBAL_AWR_HTML:
            case ExportEvent.EXPORT_GLOBAL_ASH_HTML:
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
                try {
                    Utilities.setConnInfos(con, "Lighty", "Export Sql Report");
                    Timestamp[] period = getPeriod();
                    int instId = RunSql.getInstIdFromAwr(con, structDb.getInstanceName(structDb.getCurrentInstId()));
                    int seconds = (int) ((period[1].getTime() - period[0].getTime()) / 1000);
                    String exportedText;
                    switch (getExportType()) {
                        case ExportEvent.EXPORT_AWR_HTML:
                            exportedText = RunSql.getExportedAWR(con, instId, period[0], period[1], getExportType());
                            break;
                        case ExportEvent.EXPORT_ASH_HTML:
                            exportedText = RunSql.getExportedASH(con, instId, seconds, new Date(period[1].getTime()), getExportType());
                            break;
                        case ExportEvent.EXPORT_ADDM_TEXT:
                            exportedText = RunSql.getExportedADDM(con, instId, period[0], period[1]);
                            break;
                        case ExportEvent.EXPORT_GLOBAL_AWR_HTML:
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
                return value == null ? null : toDouble(value);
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
            case SqlColumns.SESSION_CLASS:
                // The column holds the sid; the serial# and instance come from the row
                return new SessionInfoRow((int) toDouble(value), (int) toDouble(getValue(row, "SERIAL#", null)),
                        (int) toDouble(getValue(row, "INST_ID", structDb.getCurrentInstId())));
            case SqlColumns.SQL_MONITORED_CLASS:
            case SqlColumns.SQL_MONITORED_ONLY_TRUE_CLASS: {
                // A monitored execution, as the Sql Monitor view needs it
                SqlIdMonitored monitored = new SqlIdMonitored();
                Object sqlId = getValue(row, "SQL_ID", value);
                monitored.setSqlId(sqlId == null ? " " : sqlId.toString());
                monitored.setMonitorStatus((String) getValue(row, "STATUS", null));
                monitored.setSid((int) toDouble(getValue(row, "SID", null)));
                monitored.setInstId((int) toDouble(getValue(row, "INST_ID", structDb.getCurrentInstId())));
                Object start = getValue(row, "SQL_EXEC_START", null);
                monitored.setSqlExecStart(start instanceof java.util.Date ? new Date(((java.util.Date) start).getTime()) : null);
                monitored.setSqlExecId((long) toDouble(getValue(row, "SQL_EXEC_ID", null)));
                monitored.setTrueOnlyShowing(col.getType() == SqlColumns.SQL_MONITORED_ONLY_TRUE_CLASS);
                return monitored;
            }
            case SqlColumns.SQL_RESPTIME_CLASS:
            case SqlColumns.SQL_RESP_TIME_SECONDS_CLASS: {
                boolean seconds = col.getType() == SqlColumns.SQL_RESP_TIME_SECONDS_CLASS;
                ElapsedTime elapsedTime = new ElapsedTime();
                elapsedTime.setSqlRespTime(getRespTime(value, row, seconds ? SqlRespTime.UNIT_SEC : SqlRespTime.UNIT_MS));
                elapsedTime.setDoubleWithUnit(new DoubleWithUnit(toDouble(value), seconds ? " s" : " ms", 2));
                return elapsedTime;
            }
            case SqlColumns.SQL_RESPTIME_PERCENT_CLASS: {
                // The bar of each row is a share of the greatest response time
                SqlRespTime respTime = getRespTime(value, row, SqlRespTime.UNIT_PERCENT);
                respTime.setBiggestTotal(getGreatest(col, rows));
                return respTime;
            }
            case SqlColumns.PLAN_HASH_VALUE_CLASS:
                return new PlanHashValue((long) toDouble(value));
            case SqlColumns.MILLISECONDS_WITH_3_DECIMALS:
                return value == null ? "" : Utilities.formatDecimal(toDouble(value), 3) + " ms";
            case SqlColumns.MONTH_CLASS:
                return formatDate("MMMM yyyy", value);
            case SqlColumns.WEEK_INTERVAL_CLASS:
                // The week that starts on the date
                return value instanceof java.util.Date ? formatDate("MMM d, yyyy", value) + " - "
                        + formatDate("MMM d, yyyy", new java.util.Date(((java.util.Date) value).getTime() + 6 * 86400000L)) : formatDate("", value);
            case SqlColumns.DAY_OF_WEEK_CLASS:
                return formatDate("EEEE", value);
            case SqlColumns.DAY_CLASS_STRING:
                return formatDate("MMM d, yyyy", value);
            case SqlColumns.DATE_INTERVAL_CLASS: {
                // An AWR interval: the column holds its begin time
                AwrIntervalRow intervalRow = new AwrIntervalRow();
                Object end = getValue(row, "END_INTERVAL_TIME", null);
                intervalRow.setBeginTime(value instanceof java.util.Date ? new Timestamp(((java.util.Date) value).getTime()) : null);
                intervalRow.setEndTime(end instanceof java.util.Date ? new Timestamp(((java.util.Date) end).getTime()) : null);
                intervalRow.setSnapId((int) toDouble(getValue(row, "SNAP_ID", null)));
                return intervalRow;
            }
            case SqlColumns.SQL_MONITORED_IOS_CLASS: {
                // Requests and megabytes read and written, the bar a share of the greatest total
                MonitoredIos ios = getIos(row);
                double greatest = 0;
                for (Object[] r : rows) {
                    greatest = Math.max(greatest, getIos(r).getTotal());
                }
                ios.setBiggestTotal(greatest);
                return ios;
            }
            default:
                return value == null ? "" : value.toString();
        }
    }

    /**
     * Value of the row's column of this name, or the default value when the report has no such
     * column
     */
    private Object getValue(Object[] row, String name, Object defaultValue) {
        int idx = sqlColumnsList.getColIndex(name);
        return idx < 0 ? defaultValue : row[idx];
    }

    /**
     * Response time of the row: the column holds the elapsed time, the other times come from the
     * row's columns named as in v$sql
     */
    private SqlRespTime getRespTime(Object value, Object[] row, String unit) {
        SqlRespTime respTime = new SqlRespTime();
        respTime.setUnit(unit);
        respTime.setElapsedTime(toDouble(value));
        respTime.setCpuTime(toDouble(getValue(row, "CPU_TIME", null)));
        respTime.setApplicationWaitTime(toDouble(getValue(row, "APPLICATION_WAIT_TIME", null)));
        respTime.setConcurrencyWaitTime(toDouble(getValue(row, "CONCURRENCY_WAIT_TIME", null)));
        respTime.setClusterWaitTime(toDouble(getValue(row, "CLUSTER_WAIT_TIME", null)));
        respTime.setIoWaitTime(toDouble(getValue(row, "USER_IO_WAIT_TIME", null)));
        return respTime;
    }

    /**
     * Ios of the row, from its columns named as in v$sql_monitor
     */
    private MonitoredIos getIos(Object[] row) {
        return new MonitoredIos(toDouble(getValue(row, "PHYSICAL_READ_REQUESTS", null)),
                toDouble(getValue(row, "PHYSICAL_WRITE_REQUESTS", null)),
                toDouble(getValue(row, "PHYSICAL_READ_BYTES", null)) / 1048576,
                toDouble(getValue(row, "PHYSICAL_WRITE_BYTES", null)) / 1048576);
    }

    private static String formatDate(String pattern, Object value) {
        if (value instanceof java.util.Date) {
            return new SimpleDateFormat(pattern).format((java.util.Date) value);
        }
        return value == null ? "" : value.toString();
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
     * Greatest value of the column in the rows
     */
    private double getGreatest(SqlColumns col, ArrayList<Object[]> rows) {
        int idx = sqlColumnsList.indexOf(col);
        double greatest = 0;
        for (Object[] r : rows) {
            greatest = Math.max(greatest, toDouble(r[idx]));
        }
        return greatest;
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
                return getGreatest(col, rows);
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
    }

    /**
     * A single-row report shown as one line per column
     */
    class SingleLineTableModel extends SqlReportSingleTableModel {

        SingleLineTableModel(SqlColumnsList columns) {
            super(columns);
        }
    }

    /**
     * A line of the tree table: a row of the report, or one of its columns under it
     */
    static class PropertyRow extends DefaultExpandableRow {
        private final Object[] values;

        PropertyRow(Object label, Object value) {
            values = new Object[]{label, value};
        }

        @Override
        public Object getValueAt(int column) {
            return values[column];
        }
    }

    /**
     * The rows of a report shown as properties in a tree table: the labels in the tree column,
     * the values beside them
     */
    static class PropertiesTreeModel extends TreeTableModel {

        PropertiesTreeModel() {
            super(new ArrayList<PropertyRow>());
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public String getColumnName(int column) {
            return column == 0 ? "Libelle" : "Value";
        }

        @Override
        public int getColumnType(int column) {
            return column == 0 ? 1 : 0;
        }
    }
}
