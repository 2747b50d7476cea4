/*
 * Shows latch statistics in a split table: the latch name column goes to a row-header tree table
 * and seven numeric columns go to the main table, both backed by one model. Rows arrive through a
 * "RefreshGadget" property change that carries a StructDb, and are swapped in on the event
 * dispatch thread. Disconnecting or switching instance clears the rows. Column layout and sort
 * order for both tables are saved and restored through getSettings and setSettings. A column move
 * or resize asks for a save with "saveNeeded" once the header mouse button is released.
 */
package com.syvafen.lighty.db.gadgets;

import com.jidesoft.dashboard.Gadget;
import com.jidesoft.grid.AbstractMultiTableModel;
import com.jidesoft.grid.TableUtils;
import com.syvafen.joracommon.swing.Table.JoraScrollMultiTablePane;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.JoraTreeTable;
import com.syvafen.joracommon.swing.Table.Types.DoubleWithUnit;
import com.syvafen.joracommon.swing.Table.Types.StringBold;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.events.DBEvent;
import com.syvafen.lighty.db.rows.LatchRow;
import com.syvafen.lighty.db.structures.StructDb;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

public class LatchGadget extends GadgetModel {

    private JoraScrollMultiTablePane scrollTablePane;
    private JoraTable oraTable;
    private JoraTreeTable joraTreeTable;
    private oraTableModel tableModel;
    /**
     * Set by any number of move or resize events during a drag and cleared on header mouse
     * release, so one resize drag that fires many margin events sends a single "saveNeeded".
     */
    protected boolean columnChanged;

    public LatchGadget(Gadget gadget) {
        super(gadget);
        // Creates scrollTablePane, so it must run before the pane is handed to the overlay.
        initTable();
        overlayTable.setActualComponent(scrollTablePane);
    }

    /**
     * Spaces in the layout preferences are stored as underscores; setSettings runs them through
     * Utilities.formatTablePrefs when reading them back.
     */
    public Map<String, String> getSettings() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("tablePrefs", TableUtils.getTablePreferenceByName(oraTable).replaceAll(" ", "_"));
        map.put("tableSortPrefs", TableUtils.getSortableTablePreference(oraTable));
        map.put("treeTablePrefs", TableUtils.getTablePreferenceByName(joraTreeTable).replaceAll(" ", "_"));
        map.put("treeTableSortPrefs", TableUtils.getSortableTablePreference(joraTreeTable));
        return map;
    }

    /**
     * Each key is applied only if present, so a partial map changes only those parts and leaves
     * the rest of the tables as they are.
     */
    public void setSettings(Map<String, String> settings) {
        if (settings.containsKey("tablePrefs")) {
            String tablePrefs = settings.get("tablePrefs");
            TableUtils.setTablePreferenceByName(oraTable, Utilities.formatTablePrefs(tablePrefs));
        }
        if (settings.containsKey("tableSortPrefs")) {
            TableUtils.setSortableTablePreference(oraTable, settings.get("tableSortPrefs"));
        }
        if (settings.containsKey("treeTablePrefs")) {
            String tablePrefs = settings.get("treeTablePrefs");
            TableUtils.setTablePreferenceByName(joraTreeTable, Utilities.formatTablePrefs(tablePrefs));
        }
        if (settings.containsKey("treeTableSortPrefs")) {
            TableUtils.setSortableTablePreference(joraTreeTable, settings.get("treeTableSortPrefs"));
        }
    }

    /**
     * The base class handles the event first. Both disconnect actions and an instance change clear
     * the rows; the clear is posted with invokeLater so the model changes on the event dispatch
     * thread whatever thread delivered the event.
     */
    public void DbStateChanged(DBEvent dbEvent) {
        super.DbStateChanged(dbEvent);
        switch (dbEvent.getAction()) {
            case DBEvent.DISCONNECTED:
            case DBEvent.DISCONNECTING:
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        tableModel.setdatas(new ArrayList<LatchRow>());
                    }
                });
                break;
            case DBEvent.INSTANCE_CHANGED:
                overlayTable.setLabelForNextRefresh();
                // The old and new values differ, so PropertyChangeSupport delivers the event, and
                // GadgetPanel blanks its refresh label to " ".
                firePropertyChange(GadgetPanel.PROPERTY_LAST_REFRESH, "1", " ");
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        tableModel.setdatas(new ArrayList<LatchRow>());
                    }
                });
                break;
            default:
                break;
        }
    }

    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);
        if (evt.getPropertyName().equals("RefreshGadget")) {
            structDb = (StructDb) evt.getNewValue();
            // Returns before hiding the overlay or touching the rows, so the table keeps its last
            // data when the connection is gone.
            if (!structDb.isConnected()) //connection lost.
            {
                return;
            }
            overlayTable.hideOverlay();
            // The refresh text comes from the incoming event's old value and is forwarded as the
            // new value of lastRefresh.
            firePropertyChange(GadgetPanel.PROPERTY_LAST_REFRESH, "", (String) evt.getOldValue());
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // The runnable reads the structDb field when it runs, not when it is posted,
                    // so it uses whichever StructDb the latest refresh stored.
                    tableModel.setdatas(structDb.getLatchHashMap().getLatchesByWaitTime());
                }
            });

        }
    }

    private void initTable() {
        tableModel = new oraTableModel();
        scrollTablePane = new JoraScrollMultiTablePane(tableModel);
        scrollTablePane.setShowScrollbarsAutomatic(true);
        this.scrollTablePane.addPropertyChangeListener(this);

        // One listener instance serves both tables, so a change in either sets the same
        // columnChanged flag.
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
                if (columnChanged) {
                    // Cleared before firing, so a listener that triggers more column events cannot
                    // cause a second save from the same release.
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

        oraTable = (JoraTable) scrollTablePane.getMainTable();
        (oraTable).getColumnModel().addColumnModelListener(columnModelListener);
        (oraTable).getTableHeader().addMouseListener(mouseListener);
        Utilities.setDefaultColumnSize((oraTable));

        joraTreeTable = (JoraTreeTable) scrollTablePane.getRowHeaderTable();
        (joraTreeTable).getColumnModel().addColumnModelListener(columnModelListener);
        (joraTreeTable).getTableHeader().addMouseListener(mouseListener);
        Utilities.setDefaultColumnSize((joraTreeTable));

    }

    /**
     * One model backs both tables: getColumnType sends column 0 to the row-header table and
     * columns 1 to 7 to the main table.
     */
    class oraTableModel extends AbstractMultiTableModel {

        ArrayList<LatchRow> listDatas;

        public oraTableModel() {
            listDatas = new ArrayList<LatchRow>();
        }

        /**
         * Keeps the passed list itself, not a copy, and fires a full data change so both tables
         * reread every row.
         */
        public void setdatas(ArrayList<LatchRow> listDatas) {
            this.listDatas = listDatas;
            fireTableDataChanged();

        }

        @Override
        public Class getColumnClass(int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return StringBold.class;
                default:
                    return DoubleWithUnit.class;
            }
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        @Override
        public String getColumnName(int column) {
            switch (column) {
                case 0:
                    return "Latch Name";
                case 1:
                    return "Wait Time";
                case 2:
                    return "Spin Gets";
                case 3:
                    return "Gets";
                case 4:
                    return "Misses";
                case 5:
                    return "Sleeps";
                case 6:
                    return "Immediate Gets";
                case 7:
                    return "Immediate Misses";
                default:
                    return "";
            }
        }

        @Override
        public int getRowCount() {
            return listDatas.size();
        }

        @Override
        public int getColumnCount() {
            return 8;
        }

        /**
         * Builds new wrapper objects on each call; only wait time carries the "ms" unit. A column
         * index outside 0..7 falls through to null.
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            LatchRow latchRow = listDatas.get(rowIndex);
            switch (columnIndex) {
                case 0:
                    return new StringBold(latchRow.getLatchName());
                case 1:
                    return new DoubleWithUnit((latchRow.getWaitTimeLastValue()), "ms", 0);
                case 2:
                    return new DoubleWithUnit((latchRow.getSpinGetsLastValue()), "", 0);
                case 3:
                    return new DoubleWithUnit((latchRow.getGetsLastValue()), "", 0);
                case 4:
                    return new DoubleWithUnit((latchRow.getMissesLastValue()), "", 0);
                case 5:
                    return new DoubleWithUnit((latchRow.getSleepsLastValue()), "", 0);
                case 6:
                    return new DoubleWithUnit((latchRow.getImmediateGetsLastValue()), "", 0);
                case 7:
                    return new DoubleWithUnit((latchRow.getImmediateMissesLastValue()), "", 0);

            }
            return null;
        }

        @Override
        public int getTableIndex(int columnIndex) {
            // Every column reports table index 0.
            return 0;
        }

        @Override
        public int getColumnType(int column) {
            // first column goes to the header (tree) table, the rest to the main table
            if (column < 1) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
