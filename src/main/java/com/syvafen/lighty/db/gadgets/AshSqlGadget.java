/*
 * Shows ASH activity grouped by SQL in a hierarchical table. A SQL row expands into plan rows when
 * the SQL has more than one plan, and otherwise into system-event rows; plan rows in turn expand
 * into system-event rows. AshChanged stores the window and ashList, then loadAshDatas builds the
 * SQL rows on a worker thread, hands them to the table on the event thread, fetches each SQL text
 * and refreshes the table again. Expanding a row returns an empty child model at once, and a
 * worker thread fills it later. The "Show Time line" checkbox is saved through getSettings and
 * setSettings, and it adds or removes the Timeline column at each level.
 */
package com.syvafen.lighty.db.gadgets;

import com.jidesoft.dashboard.Gadget;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.grid.HierarchicalTable;
import com.jidesoft.grid.HierarchicalTableComponentFactory;
import com.jidesoft.grid.HierarchicalTableModel;
import com.jidesoft.grid.TreeLikeHierarchicalPanel;
import com.syvafen.joracommon.swing.DropShadowBorder;
import com.syvafen.joracommon.swing.Table.EditableJtable;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.Types.AshClassEventDisplay;
import com.syvafen.joracommon.swing.Table.Types.AshHistory;
import com.syvafen.joracommon.swing.Table.Types.AshIntervalRow;
import com.syvafen.joracommon.swing.Table.Types.DoubleWithUnit;
import com.syvafen.joracommon.swing.Table.Types.PlanHashValue;
import com.syvafen.joracommon.swing.Table.Types.SqlId;
import com.syvafen.joracommon.swing.Table.Types.SqlRespTime;
import com.syvafen.joracommon.swing.Table.Types.SqlText;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.JoraCommonSettings;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.ash.events.AshEvent;
import com.syvafen.lighty.db.ash.listeners.AshListener;
import com.syvafen.lighty.db.gadgets.events.GadgetButtonsEvent;
import com.syvafen.lighty.db.models.FitScrollPane;
import com.syvafen.lighty.db.rows.AshClassEventRow;
import com.syvafen.lighty.db.rows.AshPlanRow;
import com.syvafen.lighty.db.rows.AshSqlRow;

import java.awt.Component;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class AshSqlGadget extends AshSimpleTableGadgetModel implements AshListener, PropertyChangeListener {

    public static final String GROUP_BY_SQLS = "SQLs";
    public static final String GROUP_BY_SQLS_AND_PLANS = "SQLs and Plan HashValue";
    /**
     * Starts as an unstarted thread, so isAlive is false on the first load. It is replaced on each
     * load, and it is volatile because the event thread compares against it to drop results from
     * an older load.
     */
    private volatile Thread threadLoadAshdatas = new Thread();
    private final JCheckBox jCheckBox = new JCheckBox("Show Time line");
    /**
     * One timestamp serves as both begin and end for the AshIntervalRow headers until a real
     * window arrives.
     */
    Timestamp now = new Timestamp(System.currentTimeMillis());
    /**
     * Header object of the top-level Timeline column; loadAshDatas changes its begin and end in
     * place, so the header always follows the latest window without being replaced.
     */
    private final AshIntervalRow intervalRow = new AshIntervalRow(now, now);

    private static final String TIMELINE = "Timeline";
    /**
     * Kept so the Timeline column can be taken out of the column model and put back later; the
     * model still holds data for it at index 5.
     */
    private final TableColumn colAshHistory;


    public AshSqlGadget(Gadget gadget) {
        super(gadget);
        initTable();

        overlayTable.setActualComponent(scrollTablePane);

        // Index 5 is Timeline in oraTableModel; its header value becomes the shared intervalRow
        // object in place of the title string.
        this.oraTable.getColumnModel().getColumn(5).setHeaderValue(intervalRow);
        colAshHistory = this.oraTable.getColumnModel().getColumn(5);
        currentChoice = GROUP_BY_SQLS;
        overlayTable.setActualComponent(scrollTablePane);
    }

    @Override
    protected void initTable() {
        tableModel = new oraTableModel();
        super.initTable();

        // Builds the second-level table when a SQL row expands. The value is the model from
        // oraTableModel.getChildValueAt, which is either a PlansChildTableModel or a
        // SystemEventTableModel, both with three columns.
        oraTable.setComponentFactory(new HierarchicalTableComponentFactory() {
            @Override
            public Component createChildComponent(HierarchicalTable jTable, Object value, int row) {

                // A null child value shows an empty panel instead of a table.
                if (value == null) {
                    return new JPanel();
                }

                TableModel model = (TableModel) value;
                JoraTable childTable = new JoraTable(model) {
                    @Override
                    public void scrollRectToVisible(Rectangle aRect) {
                        Utilities.scrollRectToVisible(this, aRect);

                    }
                };
                childTable.setAutoResizeMode(JoraTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);   //Default
                // Equal minimum and maximum widths pin column 0 at 150 pixels.
                childTable.getColumnModel().getColumn(0).setMinWidth(150);
                childTable.getColumnModel().getColumn(0).setMaxWidth(150);
                childTable.getColumnModel().getColumn(1).setPreferredWidth(200);
                childTable.getColumnModel().getColumn(2).setPreferredWidth(300);
                // Scans the headers for the Timeline title. When found, the column is removed if
                // the checkbox is clear; otherwise its header becomes a new AshIntervalRow for the
                // current window. The loop then stops, so i only advances past headers that do not
                // match.
                int i = 0;
                TableColumn col = null;
                while (i < childTable.getColumnModel().getColumnCount()) {
                    col = childTable.getColumnModel().getColumn(i);
                    if (!((String) col.getHeaderValue()).equals(TIMELINE)) {
                        i++;
                    } else {
                        if (!AshSqlGadget.this.jCheckBox.isSelected()) {
                            childTable.getColumnModel().removeColumn(col);
                        } else {
                            AshIntervalRow ashIntervalRow = new AshIntervalRow(now, now);
                            ashIntervalRow.setBegintTime(getBeginTime());
                            ashIntervalRow.setEndTime(getEndTime());
                            col.setHeaderValue(ashIntervalRow);
                        }
                        break;
                    }
                }

                // Column 1 is Activity (%) in both possible child models.
                childTable.sortColumn(1, true, false);
                // Builds the third level when a plan row expands; its value is the
                // SystemEventTableModel returned by PlansChildTableModel.getChildValueAt.
                childTable.setComponentFactory(new HierarchicalTableComponentFactory() {
                    @Override
                    public Component createChildComponent(HierarchicalTable jTable, Object value, int row) {

                        if (value == null) {
                            return new JPanel();
                        }
                        TableModel model = (TableModel) value;
                        JoraTable childTable = new JoraTable(model) {
                            @Override
                            public void scrollRectToVisible(Rectangle aRect) {
                                Utilities.scrollRectToVisible(this, aRect);
                            }
                        };
                        childTable.setAutoResizeMode(JoraTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);  //Default

                        childTable.getColumnModel().getColumn(0).setMinWidth(150);
                        childTable.getColumnModel().getColumn(0).setMaxWidth(150);
                        // At this level the Timeline column is taken by index 2, which is where
                        // SystemEventTableModel puts it, rather than found by its title.
                        if (!AshSqlGadget.this.jCheckBox.isSelected()) {
                            final TableColumn col = childTable.getColumnModel().getColumn(2);
                            childTable.getColumnModel().removeColumn(col);
                        } else {
                            AshIntervalRow ashIntervalRow = new AshIntervalRow(now, now);
                            ashIntervalRow.setBegintTime(getBeginTime());
                            ashIntervalRow.setEndTime(getEndTime());
                            childTable.getColumnModel().getColumn(2).setHeaderValue(ashIntervalRow);
                        }
                        childTable.sortColumn(1, true, false);

                        new EditableJtable(childTable);
                        FitScrollPane pane = new FitScrollPane(childTable);
                        TreeLikeHierarchicalPanel treeLikeHierarchicalPanel = new TreeLikeHierarchicalPanel(pane);
                        treeLikeHierarchicalPanel.setBackground(ColorsFactory.SINGLE_LINE_2);
                        return treeLikeHierarchicalPanel;
                    }

                    @Override
                    public void destroyChildComponent(HierarchicalTable jTable, Component component, int row) {
                    }
                });
                new EditableJtable(childTable);
                FitScrollPane pane = new FitScrollPane(childTable);

                // Only the second-level pane gets the drop-shadow border; third-level panes are
                // wrapped without it.
                pane.setBorder(new DropShadowBorder());
                TreeLikeHierarchicalPanel treeLikeHierarchicalPanel = new TreeLikeHierarchicalPanel(pane);
                treeLikeHierarchicalPanel.setBackground(ColorsFactory.SINGLE_LINE_2);
                return treeLikeHierarchicalPanel;
            }

            @Override
            public void destroyChildComponent(HierarchicalTable jTable, Component component, int row) {

            }
        });
    }

    @Override
    public Map<String, String> getSettings() {
        Map<String, String> map = super.getSettings();
        // Saved as the text "true" or "false" under the key "Timeline", which is the value
        // setSettings reads back.
        map.put(TIMELINE, String.valueOf(jCheckBox.isSelected()));
        return map;
    }

    @Override
    public void setSettings(final Map<String, String> settings) {
        super.setSettings(settings);
        // Deferred to the event thread. Only a stored value other than "true" (ignoring case)
        // removes the column; for example, "false" or "yes" unchecks the box and drops Timeline. A
        // missing key changes nothing.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                TableColumnModel columnModel = oraTable.getColumnModel();
                if (settings.containsKey(TIMELINE)) {
                    jCheckBox.setSelected(Boolean.valueOf(settings.get(TIMELINE)));
                    if (!jCheckBox.isSelected()) {
                        columnModel.removeColumn(colAshHistory);
                    }
                }

            }
        });
    }

    @Override
    public void optionsButton(GadgetButtonsEvent event) {

        Object[] message = {jCheckBox};
        // The state is recorded before the modal dialog and compared afterwards, so the column is
        // added or removed only when the user actually toggled the box. This keeps a repeated open
        // from adding the column twice.
        boolean checkTimeLIne = jCheckBox.isSelected();
        final String[] options = {"Ok"};
        JideOptionPane.showOptionDialog(this, message, "Options ", -1, 1, null, options, options[0]);
        if (checkTimeLIne != jCheckBox.isSelected()) {
            if (jCheckBox.isSelected()) {
                // addColumn appends at the right edge; Timeline is the model's last column, so it
                // reappears where it was unless the user has moved columns.
                oraTable.getColumnModel().addColumn(colAshHistory);
            } else {
                oraTable.getColumnModel().removeColumn(colAshHistory);
            }
            firePropertyChange("saveNeeded", 0, 1);
        }
    }

    @Override
    public void AshChanged(AshEvent ashEvent) {
        // Unlike the parent, the window and load factor are only updated for events whose refresh
        // type is not 5; type 5 just empties the rows.
        overlayTable.setLabelLoading();
        if (ashEvent.getRefreshType() == 5) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    tableModel.setDatas(new ArrayList());
                }
            });
        } else {
            ashList = ashEvent.getAshList();
            setBeginTime(ashEvent.getBeginTime());
            setEndTime(ashEvent.getEndTime());
            setLoadFactor(ashEvent.getLoadFactor());
            loadAshDatas();
        }
    }

    @Override
    protected void loadAshDatas() {
        // The earlier loader is interrupted, but its runnable never checks for interruption. It
        // can run to completion, and its rows are then discarded by the self check on the event
        // thread.
        if (threadLoadAshdatas.isAlive()) {
            threadLoadAshdatas.interrupt();
        }

        threadLoadAshdatas = new Thread(new Runnable() {
            @Override
            public void run() {
                final Thread self = Thread.currentThread();
                ArrayList<AshSqlRow> list = new ArrayList<AshSqlRow>();
                // The window length is passed in milliseconds; for example, begin 1000 and end
                // 301000 give 300000. The initial empty list is replaced right away.
                list = ashList.getAshBySql(getEndTime().getTime() - getBeginTime().getTime());
                // Each row's history is given the same window so that its timeline lines up with
                // the header.
                for (AshSqlRow ah : list) {
                    ah.getAshHistory().setBeginTime(getBeginTime());
                    ah.getAshHistory().setEndTime(getEndTime());
                }

                // Updates the shared header object used for column 5, so the header and the rows
                // describe the same interval.
                intervalRow.setBegintTime(getBeginTime());
                intervalRow.setEndTime(getEndTime());
                // A final copy is needed so the anonymous runnables below can capture the list.
                final ArrayList<AshSqlRow> list1 = list;

                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // A newer load has replaced threadLoadAshdatas, so these rows are out of
                        // date and are not shown.
                        if (self != threadLoadAshdatas) {
                            return;
                        }
                        overlayTable.setLabelLoading();
                        // The rows are shown before their SQL texts are fetched, so the table
                        // fills without waiting for one structDb lookup per row.
                        tableModel.setDatas(list1);
                        overlayTable.hideOverlay();
                    }
                });
                // This runs on the worker thread after the rows are already in the model; each
                // row's SqlId receives its full text from structDb.
                for (AshSqlRow row : list1) {
                    row.getSqlId().setSqlText(structDb.getSqlText(row.getSqlId().getSqlId()));
                }

                // A second refresh makes the Text column show the texts fetched just above.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        tableModel.fireTableDataChanged();
                    }
                });
            }
        });
        threadLoadAshdatas.setName("load Ash Sqls");
        threadLoadAshdatas.start();

    }

    /**
     * Top-level model: each element of listDatas is an AshSqlRow, and every row can expand into a
     * child table.
     */
    class oraTableModel extends SimpleTableGadgetModel.oraTableModel implements HierarchicalTableModel {

        public oraTableModel() {
            super();
            // The order of these titles must match the case indexes in getValueAt and
            // getColumnClass, and the index 5 used in the constructor.
            ColumnsTitle = new String[]{"Sql", "Type", "Plan(s)", "Activity (%) ", "Text", TIMELINE};
        }

        @Override
        public void setDatas(ArrayList<?> listDatas) {
            this.listDatas = listDatas;
            fireTableDataChanged();
        }

        @Override
        public int getColumnCount() {
            return ColumnsTitle.length;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {

            AshSqlRow sqlRow = (AshSqlRow) listDatas.get(rowIndex);

            switch (columnIndex) {
                case 0:

                    return sqlRow.getSqlId();
                case 1:
                    // The SQL operation code is turned into a command-type label by the shared
                    // settings.
                    return JoraCommonSettings.getInstance().getCommandType(sqlRow.getSqlId().getSqlOpCode());

                case 2:
                    // A SQL with one plan shows that plan's hash value; with more, it shows a
                    // count. For example, 3 plans give a DoubleWithUnit of 3 "Plans" with no
                    // decimals.
                    if (sqlRow.getExecutionPlans() == 1) {
                        return new PlanHashValue(sqlRow.getSqlId().getSqlPlanHashValue());
                    } else {
                        return new DoubleWithUnit(sqlRow.getExecutionPlans(), "Plans", 0, false, false);
                    }
                case 3:
                    return sqlRow.getRespTime();
                case 4:
                    // The text cell shows the truncated SQL text; the full text set by
                    // loadAshDatas stays on the SqlId in column 0.
                    return new SqlText(sqlRow.getSqlId().getTruncSqlText());
                case 5:
                    return sqlRow.getAshHistory();
                default:
                    return "";
            }
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Only the Sql and Activity columns report as editable.
            return columnIndex == 0 || columnIndex == 3;
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {


            switch (columnIndex) {
                case 0:
                    return SqlId.class;
                case 1:
                    return String.class;
                case 2:
                    return DoubleWithUnit.class;
                case 3:
                    return SqlRespTime.class;
                case 4:
                    return SqlText.class;
                case 5:
                    return AshHistory.class;
                default:
                    return String.class;
            }
        }

        @Override
        public String getColumnName(int column) {
            return ColumnsTitle[column];
        }

        @Override
        public int getRowCount() {
            return listDatas.size();
        }

        /**
         * Every SQL row reports a child, so every row can be expanded.
         */
        public boolean hasChild(int row) {
            return true;
        }

        public boolean isHierarchical(int row) {
            return true;
        }

        /**
         * Each call creates a new model and starts a new thread. The empty model is returned at
         * once, and the worker fills it later through an invokeLater call so the change fires on
         * the event thread.
         */
        public Object getChildValueAt(int row) {
            final AshSqlRow ashRow = (AshSqlRow) listDatas.get(row);
            // Chooses the child level: plan rows when more than one plan was seen, and
            // system-event rows for the SQL otherwise.
            if (ashRow.getExecutionPlans() > 1) {
                final PlansChildTableModel childTableModel = new PlansChildTableModel();
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Plan rows are computed over the same window length as the parent rows,
                        // and their histories are given the same begin and end.
                        final ArrayList<AshPlanRow> rows = ashList.getRawDataForSql(ashRow, getEndTime().getTime() - getBeginTime().getTime());
                        for (AshPlanRow ah : rows) {
                            ah.getAshHistory().setBeginTime(getBeginTime());
                            ah.getAshHistory().setEndTime(getEndTime());
                        }
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                childTableModel.setdatas(rows);
                            }
                        });
                    }
                });
                t.start();
                return childTableModel;

            } else {
                final SystemEventTableModel childTableModel = new SystemEventTableModel();
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // System-event rows for this SQL; the first argument is 2 here and 3
                            // for a plan row in PlansChildTableModel.
                            final ArrayList<AshClassEventRow> rows = ashList.getSystemEventRows(2, ashRow, getEndTime().getTime() - getBeginTime().getTime());
                            for (AshClassEventRow ah : rows) {
                                ah.getAshHistory().setBeginTime(getBeginTime());
                                ah.getAshHistory().setEndTime(getEndTime());
                            }
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    childTableModel.setDatas(rows);
                                }
                            });
                        } catch (Exception ex) {
                            Utilities.logError(ex);
                        }
                    }
                });
                t.start();
                return childTableModel;
            }
        }

        public boolean isExpandable(int row) {
            return true;
        }
    }

    /**
     * Model for system-event rows. Each element of listDatas is an AshClassEventRow, and the
     * columns are event, activity and timeline.
     */
    class SystemEventTableModel extends SimpleTableGadgetModel.oraTableModel {

        public SystemEventTableModel() {
            super();
            ColumnsTitle = new String[]{"System Event", "Activity (%)", TIMELINE};
        }

        @Override
        public int getColumnCount() {
            return ColumnsTitle.length;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {

            AshClassEventRow row = (AshClassEventRow) listDatas.get(rowIndex);

            switch (columnIndex) {
                case 0:
                    // The event id is looked up in structDb's event map; an id that is not in the
                    // map yields a null cell.
                    if (structDb.getEventHashmap().containsKey(row.getEventId())) {
                        // The display combines the event name, the row's ASH min and max times,
                        // its maximum time waited and its sampled row count.
                        return new AshClassEventDisplay(structDb.getEventHashmap().get(row.getEventId()).getName(), (row.getAshMinTime()), (row.getAshMaxTime()), row.getMaxTimeWaited(), row.getSampledRows(), 1);
                    } else {
                        return null;
                    }
                case 1:
                    return row.getRespTime();
                case 2:
                    return row.getAshHistory();

                default:
                    return "";
            }
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Only the Activity (%) column reports as editable.
            return columnIndex == 1;
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return AshClassEventDisplay.class;
                case 1:
                    return SqlRespTime.class;
                case 2:
                    return AshHistory.class;
                default:
                    return String.class;
            }
        }

        @Override
        public String getColumnName(int column) {
            return ColumnsTitle[column];
        }

        @Override
        public int getRowCount() {
            return listDatas.size();
        }
    }

    /**
     * Model for the plan rows of one SQL. It keeps its own listChildDatas instead of the inherited
     * listDatas and has three fixed columns.
     */
    class PlansChildTableModel extends AbstractTableModel implements HierarchicalTableModel {

        /**
         * Starts empty, so the expanded table shows no rows until setdatas runs on the event
         * thread.
         */
        ArrayList<AshPlanRow> listChildDatas = new ArrayList<AshPlanRow>();

        public void setdatas(ArrayList<AshPlanRow> listChildDatas) {
            this.listChildDatas = listChildDatas;
            fireTableDataChanged();
        }

        /**
         * Replaces the rows with a new empty list and notifies the table.
         */
        public void destroyDatas() {
            listChildDatas = new ArrayList<AshPlanRow>();
            fireTableDataChanged();
        }

        public PlansChildTableModel(ArrayList<AshPlanRow> listChildDatas) {
            this.listChildDatas = listChildDatas;
        }

        public PlansChildTableModel() {
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return PlanHashValue.class;
                case 1:
                    return SqlRespTime.class;
                case 2:
                    return AshHistory.class;
                default:
                    return String.class;
            }
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return columnIndex == 1;
        }

        @Override
        public String getColumnName(int column) {
            switch (column) {
                case 0:
                    return "Plan";
                case 1:
                    return "Activity (%)";
                case 2:
                    return TIMELINE;
                default:
                    // An out-of-range index gets the literal name "null".
                    return "null";
            }
        }

        public int getRowCount() {
            return listChildDatas.size();
        }

        public int getColumnCount() {
            return 3;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {

            AshPlanRow row = listChildDatas.get(rowIndex);
            switch (columnIndex) {
                case 0:
                    return row.getPlanHashValue();
                case 1:
                    return row.getRespTime();
                case 2:
                    return row.getAshHistory();
                default:
                    return "null";
            }
        }

        public boolean hasChild(int row) {
            return true;
        }

        public boolean isHierarchical(int row) {
            return true;
        }

        /**
         * Expanding a plan row returns an empty SystemEventTableModel at once; a worker thread
         * then loads that plan's system events and hands them over on the event thread.
         */
        public Object getChildValueAt(int row) {

            final AshPlanRow ashRow = listChildDatas.get(row);
            final SystemEventTableModel childTableModel = new SystemEventTableModel();

            Thread t = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Uses the same window length as the parent levels, and each event row's
                        // history gets the current begin and end.
                        final ArrayList<AshClassEventRow> rows = ashList.getSystemEventRows(3, ashRow, getEndTime().getTime() - getBeginTime().getTime());
                        for (AshClassEventRow ah : rows) {
                            ah.getAshHistory().setBeginTime(getBeginTime());
                            ah.getAshHistory().setEndTime(getEndTime());
                        }

                        SwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                childTableModel.setDatas(rows);
                            }
                        });
                    } catch (Exception ex) {
                        Utilities.logError(ex);
                    }
                }
            });
            t.start();
            return childTableModel;
        }

        public boolean isExpandable(int row) {
            return true;
        }
    }
}
