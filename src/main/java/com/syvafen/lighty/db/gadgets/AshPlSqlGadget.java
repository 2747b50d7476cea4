/*
 * Shows Active Session History activity grouped by PL/SQL object in an expandable table, where
 * each row opens a child table of the SQL statements sampled under that object. loadAshDatas
 * fetches the grouped rows on a background thread and hands them to the Swing event thread. It
 * then fills in owner, name, type and procedure from the cached PL/SQL object map, and passes rows
 * that are not in the map to a loadPlSql thread, which looks them up one by one and refreshes the
 * table. Comparing against the threadLoadAshDatas field lets a newer load make an older one drop
 * its results. The "Show Time line" checkbox controls the Time Line column; it is saved under the
 * "Timeline" setting and changed through the options dialog.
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
import com.syvafen.joracommon.swing.Table.Types.AshHistory;
import com.syvafen.joracommon.swing.Table.Types.AshIntervalRow;
import com.syvafen.joracommon.swing.Table.Types.AshObjectRowDisplay;
import com.syvafen.joracommon.swing.Table.Types.AshSessionInfoDisplay;
import com.syvafen.joracommon.swing.Table.Types.SqlId;
import com.syvafen.joracommon.swing.Table.Types.SqlRespTime;
import com.syvafen.joracommon.swing.Table.renderers.StringRenderer;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.ash.listeners.AshListener;
import com.syvafen.lighty.db.gadgets.events.GadgetButtonsEvent;
import com.syvafen.lighty.db.models.FitScrollPane;
import com.syvafen.lighty.db.rows.AshPlSqlRow;
import com.syvafen.lighty.db.rows.AshSqlRow;
import com.syvafen.lighty.db.rows.ProcIdRow;

import java.awt.Component;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class AshPlSqlGadget extends AshSimpleTableGadgetModel implements AshListener, PropertyChangeListener {
    /**
     * Not used by the methods shown here; getChildValueAt declares its own local thread with the
     * same name.
     */
    private Thread t;
    public final static String GROUP_BY_PLSQL = "PL/SQL";
    /**
     * Starts as an empty, unstarted Thread, so the isAlive() check in loadAshDatas is false until
     * the first lookup thread has been assigned.
     */
    private Thread threadLoadPlSqls = new Thread();
    /**
     * Keeps the Time Line column object so it can be added back after removeColumn, which drops it
     * from the column model but not from the table model.
     */
    private final TableColumn colAshHistory;
    private final JCheckBox jCheckBox = new JCheckBox("Show Time line");
    /**
     * Both ends of intervalRow start at this same instant; they are replaced with the real window
     * once a load finishes.
     */
    Timestamp now = new Timestamp(System.currentTimeMillis());
    /**
     * Used as the header value of the Time Line column, so the header shows the begin/end window
     * that loadAshDatas writes into it.
     */
    private final AshIntervalRow intervalRow = new AshIntervalRow(now, now);
    private static final String TIMELINE = "Timeline";

    public AshPlSqlGadget(Gadget gadget) {
        super(gadget);
        initTable();
        // Index 4 is "Time Line" in oraTableModel, and the column is read only after initTable has
        // built the table.
        this.colAshHistory = oraTable.getColumnModel().getColumn(4);
        oraTable.getColumnModel().getColumn(4).setHeaderValue(intervalRow);
        overlayTable.setActualComponent(scrollTablePane);

        // The timeline is on by default; setSettings may switch it off later.
        jCheckBox.setSelected(true);
    }


    public Map<String, String> getSettings() {
        Map<String, String> map = super.getSettings();
        // Stored as "true" or "false"; setSettings reads it back with Boolean.valueOf.
        map.put(TIMELINE, String.valueOf(jCheckBox.isSelected()));
        return map;
    }

    public void setSettings(Map<String, String> settings) {
        super.setSettings(settings);
        // Without the key the column stays as the constructor left it, which means shown.
        if (settings.containsKey(TIMELINE)) {
            jCheckBox.setSelected(Boolean.valueOf(settings.get(TIMELINE)));

            // Only removal is needed here because the column is already present from the
            // constructor.
            if (!jCheckBox.isSelected()) {
                oraTable.getColumnModel().removeColumn(this.colAshHistory);
            }
        }

    }

    protected void initTable() {
        // This gadget's hierarchical model is assigned before super.initTable runs.
        tableModel = new AshPlSqlGadget.oraTableModel();
        super.initTable();
        oraTable.setComponentFactory(new HierarchicalTableComponentFactory() {
            @Override
            public Component createChildComponent(HierarchicalTable table, Object value, final int row) {
                // value is what getChildValueAt returned for the expanded row; a null value gets
                // an empty placeholder panel.
                if (value == null) {
                    return new JPanel();
                }

                final TableModel model = (TableModel) value;
                final JoraTable childTable = new JoraTable(model) {
                    @Override
                    public void scrollRectToVisible(Rectangle aRect) {

                        Utilities.scrollRectToVisible(this, aRect);
                    }
                };

                // One StringRenderer acts as the editor for both the SQL id and the session info
                // cells, and this gadget is registered to receive its property changes.
                StringRenderer stringRenderer = new StringRenderer();
                childTable.setDefaultEditor(SqlId.class, stringRenderer);
                childTable.setDefaultEditor(AshSessionInfoDisplay.class, stringRenderer);
                stringRenderer.addPropertyChangeListener(AshPlSqlGadget.this);

                childTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
                // The first two child columns are fixed at 150 and 100 pixels; the remaining
                // columns share the rest of the width under AUTO_RESIZE_SUBSEQUENT_COLUMNS.
                childTable.getColumnModel().getColumn(0).setMinWidth(150);
                childTable.getColumnModel().getColumn(0).setMaxWidth(150);
                childTable.getColumnModel().getColumn(1).setMinWidth(100);
                childTable.getColumnModel().getColumn(1).setMaxWidth(100);

                childTable.getColumnModel().getColumn(2).setPreferredWidth(200);
                childTable.getColumnModel().getColumn(3).setPreferredWidth(300);
                childTable.getColumnModel().getColumn(4).setPreferredWidth(300);

                // In the child table the timeline is column 3, not 4 as in the parent, so the
                // parent checkbox removes a different index here.
                if (!jCheckBox.isSelected()) {
                    TableColumn col = childTable.getColumnModel().getColumn(3);
                    childTable.getColumnModel().removeColumn(col);
                } else {
                    // Each child gets its own header interval copied from the current window, so
                    // an expanded child keeps the times that applied when it was built.
                    AshIntervalRow ashIntervalRow = new AshIntervalRow(now, now);
                    ashIntervalRow.setBegintTime(getBeginTime());
                    ashIntervalRow.setEndTime(getEndTime());
                    childTable.getColumnModel().getColumn(3).setHeaderValue(ashIntervalRow);
                }

                // Child rows are sorted by column 2 when the child is first shown.
                childTable.sortColumn(2, true, false);


                new EditableJtable(childTable);
                FitScrollPane jideScrollPane = new FitScrollPane(childTable);

                jideScrollPane.setBorder(new DropShadowBorder());
                TreeLikeHierarchicalPanel treeLikeHierarchicalPanel = new TreeLikeHierarchicalPanel(jideScrollPane);
                treeLikeHierarchicalPanel.setBackground(ColorsFactory.SINGLE_LINE_2);
                return treeLikeHierarchicalPanel;
            }

            @Override
            public void destroyChildComponent(HierarchicalTable table, Component component, int row) {

            }
        });

    }

    protected void loadAshDatas() {
        // Interrupting only signals the old thread; what actually stops its results from showing
        // is the self != threadLoadAshDatas check.
        if (threadLoadAshDatas.isAlive()) {
            threadLoadAshDatas.interrupt();
        }
        threadLoadAshDatas = new Thread(new Runnable() {
            public void run() {
                ArrayList<AshPlSqlRow> list = new ArrayList<AshPlSqlRow>();
                // The window length is passed in milliseconds; for example, a begin of 10:00:00
                // and an end of 10:15:00 gives 900000.
                list = ashList.getAshByPlSql(getEndTime().getTime() - getBeginTime().getTime());
                final Thread self = Thread.currentThread();
                // This check runs after the possibly slow fetch: if another load has started in
                // the meantime, this thread stops before touching any shared state.
                if (self != threadLoadAshDatas) {
                    return;
                }

                for (AshPlSqlRow ah : list) {
                    ah.getAshHistory().setBeginTime(getBeginTime());
                    ah.getAshHistory().setEndTime(getEndTime());
                }

                intervalRow.setBegintTime(getBeginTime());
                intervalRow.setEndTime(getEndTime());


                final ArrayList<AshPlSqlRow> list1 = list;
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {

                        // This check is repeated on the event thread, because a newer load may
                        // have started between the invokeLater call and this runnable running.
                        if (self != threadLoadAshDatas) {
                            return;
                        }
                        overlayTable.setLabelLoading();
                        tableModel.setDatas(list1);
                        overlayTable.hideOverlay();
                    }
                });

                if (self != threadLoadAshDatas) {
                    return;
                }
                // Only one name-resolution thread is wanted at a time, so an older one still
                // running is interrupted before a new one is started.
                if (threadLoadPlSqls != null && threadLoadPlSqls.isAlive()) {
                    threadLoadPlSqls.interrupt();
                }

                ArrayList<AshPlSqlRow> unmatchedRows = new ArrayList<AshPlSqlRow>();
                for (AshPlSqlRow asr : list) {
                    HashMap<ProcIdRow, AshPlSqlRow> hashmap = structDb.getMapPlSqlObjects();
                    // The lookup key combines object id and procedure id. A hit copies the four
                    // descriptive fields straight into the row that is already displayed; a miss
                    // is left for loadPlSql.
                    ProcIdRow procIdRow=new ProcIdRow(asr.getObjId(), asr.getProcId());
                    if (hashmap.containsKey(procIdRow)) {
                        AshPlSqlRow plSqlRow = hashmap.get(procIdRow);
                        asr.setOwner(plSqlRow.getOwner());
                        asr.setObjectType(plSqlRow.getObjectType());
                        asr.setObjectName(plSqlRow.getObjectName());
                        asr.setProcedureName(plSqlRow.getProcedureName());
                    } else {
                        unmatchedRows.add(asr);
                    }
                }



                // The lookup thread is started even when unmatchedRows is empty; in that case it
                // only fires a table refresh.
                threadLoadPlSqls = new Thread(new loadPlSql(unmatchedRows));
                threadLoadPlSqls.start();


            }
        });

        threadLoadAshDatas.setName("load ASh Pl/Sql");
        threadLoadAshDatas.start();
    }

    public void optionsButton(GadgetButtonsEvent event) {
        Object[] message = new Object[]{jCheckBox};

        // The state before the dialog is recorded, so the column is only changed when the user
        // actually flipped the checkbox.
        boolean checkTimeLIne = jCheckBox.isSelected();

        String[] options = new String[]{"Ok"};
        JideOptionPane.showOptionDialog(this, message, "Options ", JideOptionPane.DEFAULT_OPTION, JideOptionPane.INFORMATION_MESSAGE, null, options, options[0]);

        if (checkTimeLIne != jCheckBox.isSelected()) {
            if (jCheckBox.isSelected()) {
                // addColumn appends at the end of the column model, so the timeline comes back as
                // the last visible column.
                oraTable.getColumnModel().addColumn(this.colAshHistory);
            } else {
                oraTable.getColumnModel().removeColumn(this.colAshHistory);
            }
            // The old and new values 0 and 1 differ, which ensures the property change is
            // delivered to listeners.
            firePropertyChange("saveNeeded", 0, 1);

        }
    }

    /**
     * Resolves names for rows that were missing from the cached map. It calls
     * structDb.getPlSqlObject for each row and then checks the map reference taken before the loop
     * again, copying the fields only when both tests succeed.
     */
    class loadPlSql implements Runnable {
        ArrayList<AshPlSqlRow> list = new ArrayList<AshPlSqlRow>();
        boolean notFound = false;

        public loadPlSql(ArrayList<AshPlSqlRow> list) {
            this.list = list;

        }


        public void run() {


            HashMap<ProcIdRow, AshPlSqlRow> hashmap = structDb.getMapPlSqlObjects();
            for (AshPlSqlRow row : list) {
                ProcIdRow procIdRow=new ProcIdRow(row.getObjId(), row.getProcId());
                if (structDb.getPlSqlObject(row.getObjId(), row.getProcId())&&hashmap.containsKey(procIdRow)) {
                    AshPlSqlRow plSqlRow = hashmap.get(procIdRow);
                    row.setOwner(plSqlRow.getOwner());
                    row.setObjectType(plSqlRow.getObjectType());
                    row.setObjectName(plSqlRow.getObjectName());
                    row.setProcedureName(plSqlRow.getProcedureName());
                }

            }

            // A single refresh is queued after every row has been processed, rather than one per
            // row.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    tableModel.fireTableDataChanged();
                }
            });

        }
    }

    class oraTableModel extends SimpleTableGadgetModel.oraTableModel implements HierarchicalTableModel {


        public oraTableModel() {
            super();
            ColumnsTitle = new String[]{"Owner", " Name", "Type", "Activity (%)", "Time Line"};

        }

        public int getColumnCount() {
            return ColumnsTitle.length;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            AshPlSqlRow row = (AshPlSqlRow) listDatas.get(rowIndex);
            Object val = null;
            switch (columnIndex) {
                case 0:
                    // Columns 0, 1 and 2 all wrap the same row data; only the last argument (0, 1,
                    // 3) changes, and it selects what that cell shows.
                    val = new AshObjectRowDisplay(row.getObjId(), row.getOwner(), row.getCompleteName(), null, row.getObjectType(), row.getAshMinTime(), row.getAshMaxTime(), row.getSampledRows(), 0);
                    break;
                case 1:
                    val = new AshObjectRowDisplay(row.getObjId(), row.getOwner(), row.getCompleteName(), null, row.getObjectType(), row.getAshMinTime(), row.getAshMaxTime(), row.getSampledRows(), 1);
                    break;

                case 2:
                    val = new AshObjectRowDisplay(row.getObjId(), row.getOwner(), row.getCompleteName(), null, row.getObjectType(), row.getAshMinTime(), row.getAshMaxTime(), row.getSampledRows(), 3);
                    break;
                case 3:
                    val = row.getRespTime();
                    break;
                case 4:
                    val = row.getAshHistory();
                    break;
                default:
                    val = "";
            }

            return val;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Only the response-time and timeline cells can be edited.
            return columnIndex == 3 || columnIndex == 4;
        }

        public Class<?> getColumnClass(int columnIndex) {
            switch (columnIndex) {
                case 0:
                case 1:
                case 2:
                    return AshObjectRowDisplay.class;
                case 3:
                    return SqlRespTime.class;
                case 4:
                    return AshHistory.class;

                default:
                    return String.class;
            }

        }

        @Override
        public String getColumnName(int column) {
            return ColumnsTitle[column];
        }


        public int getRowCount() {
            return listDatas.size();
        }


        /**
         * hasChild, isHierarchical and isExpandable all return true, so every row can be expanded,
         * including rows that have no SQL.
         */
        public boolean hasChild(int rowIndex) {
            return true;
        }

        public boolean isHierarchical(int rowIndex) {
            return true;
        }

        /**
         * Returns an empty child model at once and fills it from a new background thread; every
         * call starts its own thread. The rows are published first, and a second refresh follows
         * once the SQL text has been fetched for each SQL id.
         */
        public Object getChildValueAt(final int rowIndex) {
            final AshPlSqlRow ashRow = (AshPlSqlRow) listDatas.get(rowIndex);
            final SqlsChildTableModel childTableModel = new SqlsChildTableModel();


            Thread t = new Thread(new Runnable() {
                public void run() {


                    final ArrayList<AshSqlRow> rows = ashList.getRawDataForPlSql(ashRow, getEndTime().getTime() - getBeginTime().getTime());

                    for (AshSqlRow ah : rows) {
                        ah.getAshHistory().setBeginTime(getBeginTime());
                        ah.getAshHistory().setEndTime(getEndTime());
                    }

                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            // The rows appear without SQL text at first; the loop below fills in
                            // the text afterwards.
                            childTableModel.setdatas(rows);
                        }
                    });

                    for (AshSqlRow row : rows) {
                        row.getSqlId().setSqlText(structDb.getSqlText(row.getSqlId().getSqlId()));
                    }

                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            childTableModel.fireTableDataChanged();
                        }
                    });


                }
            });
            t.start();

            return childTableModel;
        }

        public boolean isExpandable(int rowIndex) {
            return true;
        }
    }
}
