/*
 * Shows Active Session History activity grouped by database segment in a flat, sortable table.
 * loadAshDatas fetches the grouped rows on a background thread and publishes them on the Swing
 * event thread. It then fills in owner, object, subobject and type from the cached segment
 * statistics map, which is keyed by object id. Rows missing from the map go to a loadSegment
 * thread, which looks them up one at a time and refreshes the table after each one. A newer load
 * replaces threadLoadAshDatas, and results from older loads are not shown.
 */
package com.syvafen.lighty.db.gadgets;

import com.jidesoft.dashboard.Gadget;
import com.jidesoft.grid.FilterableTableModel;
import com.syvafen.joracommon.swing.Table.Types.AshObjectRowDisplay;
import com.syvafen.joracommon.swing.Table.Types.SqlRespTime;
import com.syvafen.lighty.db.ash.SegStatsHashmap;
import com.syvafen.lighty.db.ash.listeners.AshListener;
import com.syvafen.lighty.db.rows.AshSegmentRow;
import com.syvafen.lighty.db.rows.SegStatRow;

import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

public class AshSegmentGadget extends AshSimpleTableGadgetModel implements AshListener {
    private Thread threadLoadSegment;
    /**
     * Declared but not assigned or read by any code shown here.
     */
    private FilterableTableModel filterableTableModel;


    public AshSegmentGadget(Gadget gadget) {
        super(gadget);
        initTable();

        // currentChoice and jComboBox are set here, but no items are added to the combo box.
        currentChoice = "Segments";
        jComboBox = new JComboBox<>();
        jComboBox.setSelectedItem(currentChoice);


        overlayTable.setActualComponent(scrollTablePane);

    }

    private void displaySelectedColumns() {
        // Sorts by column 4, the response-time column, each time a new result is shown.
        oraTable.sortColumn(4, true, false);
    }

    @Override
    protected void initTable() {
        tableModel = new AshSegmentGadget.oraTableModel();
        super.initTable();
    }

    @Override
    protected void loadAshDatas() {

        // The interrupt is only a signal; what discards a stale result is the identity check
        // inside the event-thread runnable.
        if (threadLoadAshDatas.isAlive()) {
            threadLoadAshDatas.interrupt();
        }
        threadLoadAshDatas = new Thread(new Runnable() {
            public void run() {
                final Thread self = Thread.currentThread();
                ArrayList<AshSegmentRow> list = new ArrayList<AshSegmentRow>();
                // Unlike the PL/SQL gadget, no time-window length is passed to the fetch.
                list = ashList.getAshBySegment();
                final ArrayList<AshSegmentRow> list1 = list;
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // a newer load has replaced this one; drop this result
                        if (self != threadLoadAshDatas) {
                            return;
                        }

                        displaySelectedColumns();
                        tableModel.setDatas(list1);
                        overlayTable.hideOverlay();
                    }
                });

                // The name-resolution step below runs even for a load that has been replaced,
                // because the only stale-result check is in the event-thread runnable.
                if (threadLoadSegment != null && threadLoadSegment.isAlive()) {
                    threadLoadSegment.interrupt();
                }

                ArrayList<AshSegmentRow> unmatchedRows = new ArrayList<AshSegmentRow>();
                for (AshSegmentRow asr : list) {
                    SegStatsHashmap hashmap = structDb.getSegStatsHashmap();
                    // A hit copies the four descriptive fields into the row object that has
                    // already been handed to the table model; a miss is queued for loadSegment.
                    if (hashmap.containsKey(asr.getObjId())) {
                        SegStatRow segStatRow = hashmap.get(asr.getObjId());
                        asr.setOwner(segStatRow.getOwner());
                        asr.setObjectName(segStatRow.getObjectName());
                        asr.setType(segStatRow.getObjectType());
                        asr.setSubObjectName(segStatRow.getSubObjectName());
                    } else {
                        unmatchedRows.add(asr);
                    }
                }


                threadLoadSegment = new Thread(new loadSegment(unmatchedRows));
                threadLoadSegment.start();


            }
        });

        threadLoadAshDatas.setName("load Ash Segments");
        // The loading label is set on the calling thread before the worker starts, and hideOverlay
        // clears it when the data arrives.
        overlayTable.setLabelLoading();
        threadLoadAshDatas.start();
    }

    class loadSegment implements Runnable {
        ArrayList<AshSegmentRow> list = new ArrayList<AshSegmentRow>();
        boolean notFound = false;

        public loadSegment(ArrayList<AshSegmentRow> list) {
            this.list = list;

        }


        public void run() {


            SegStatsHashmap hashmap = structDb.getSegStatsHashmap();
            for (AshSegmentRow row : list) {
                // A row is updated only if structDb.getSegment succeeds and the map fetched before
                // the loop then contains its object id.
                if (structDb.getSegment(row.getObjId())&&hashmap.containsKey(row.getObjId())) {
                    SegStatRow segStatRow = hashmap.get(row.getObjId());
                    row.setOwner(segStatRow.getOwner());
                    row.setObjectName(segStatRow.getObjectName());
                    row.setType(segStatRow.getObjectType());
                    row.setSubObjectName(segStatRow.getSubObjectName());
                }

                // A refresh is queued after every row, matched or not, so N unmatched rows queue N
                // refreshes.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        tableModel.fireTableDataChanged();
                    }
                });

            }

        }
    }

    class oraTableModel extends SimpleTableGadgetModel.oraTableModel {


        public oraTableModel() {
            super();
            ColumnsTitle = new String[]{"Owner", "Object", "SubObject", "Type", " "};

        }

        public int getColumnCount() {
            return ColumnsTitle.length;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            AshSegmentRow row = (AshSegmentRow) listDatas.get(rowIndex);
            Object val = null;
            switch (columnIndex) {
                case 0:
                    // Columns 0 to 3 all wrap the same row data; only the last argument (0 to 3)
                    // changes, and it selects what the cell shows.
                    val = new AshObjectRowDisplay(row.getObjId(), row.getOwner(), row.getObjectName(), row.getSubObjectName(), row.getType(), row.getAshMinTime(), row.getAshMaxTime(), row.getSampledRows(), 0);
                    break;

                case 1:
                    val = new AshObjectRowDisplay(row.getObjId(), row.getOwner(), row.getObjectName(), row.getSubObjectName(), row.getType(), row.getAshMinTime(), row.getAshMaxTime(), row.getSampledRows(), 1);
                    break;


                case 2:
                    val = new AshObjectRowDisplay(row.getObjId(), row.getOwner(), row.getObjectName(), row.getSubObjectName(), row.getType(), row.getAshMinTime(), row.getAshMaxTime(), row.getSampledRows(), 2);
                    break;
                case 3:
                    val = new AshObjectRowDisplay(row.getObjId(), row.getOwner(), row.getObjectName(), row.getSubObjectName(), row.getType(), row.getAshMinTime(), row.getAshMaxTime(), row.getSampledRows(), 3);
                    break;
                case 4:
                    val = row.getRespTime();
                    break;
                default:
                    val = "";
            }

            return val;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Only the response-time column can be edited.
            return columnIndex == 4;
        }

        public Class<?> getColumnClass(int columnIndex) {
            switch (columnIndex) {
                case 0:
                case 1:
                case 2:
                case 3:
                    return AshObjectRowDisplay.class;
                case 4:
                    return SqlRespTime.class;

                // Any index outside 0 to 4 is reported as String, which matches the empty string
                // that getValueAt returns for it.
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


    }
}
