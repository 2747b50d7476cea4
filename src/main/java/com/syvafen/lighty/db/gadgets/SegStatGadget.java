/*
 * Shows per-segment database statistics for one statistic the user picks, as a table of owner,
 * object name, subobject, type and a Count cell drawn as a bar. A refresh event or a database
 * connect calls loadSegStats. It reads rows for the current statistic from the StructDb's
 * SegStatsHashmap on a background thread, hands them to oraTableModel on the event thread, then
 * fills in descriptive columns and refreshes the table again. The field currentStatname is shared
 * by the loader, the table model's total and cell values, the options dialog and the saved
 * settings. The table sits behind a filter that hides rows owned by SYS, and column moves or
 * resizes mark the gadget's settings as needing a save.
 */
package com.syvafen.lighty.db.gadgets;

import com.jidesoft.dashboard.Gadget;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.filter.AbstractFilter;
import com.jidesoft.grid.FilterableTableModel;
import com.jidesoft.grid.TableUtils;
import com.syvafen.joracommon.swing.Table.JoraScrollTablePane;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.Types.DoubleUnitProgress;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.JoraCommonSettings;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.ash.SegStatsHashmap;
import com.syvafen.lighty.db.events.DBEvent;
import com.syvafen.lighty.db.gadgets.events.GadgetButtonsEvent;
import com.syvafen.lighty.db.rows.SegStatRow;
import com.syvafen.lighty.db.structures.StructDb;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * Gadget displaying Segment Stats.
 *
 */
public class SegStatGadget extends GadgetModel {

    private JoraScrollTablePane scrollTablePane;
    /**
     * Built on filterableTableModel, not on tableModel, so its row indexes are filtered view rows
     * rather than positions in tableModel's list.
     */
    private JoraTable oraTable;
    private oraTableModel tableModel;
    /**
     * Set by the column model listener when a column is moved or resized, and cleared on the next
     * mouse release over the header. A whole drag therefore yields a single saveNeeded event.
     */
    protected boolean columnChanged;
    /**
     * Shown as the message of the options dialog; its selection is the candidate value for
     * currentStatname.
     */
    private final JComboBox jComboEvent;
    /**
     * The twelve display names below are also the switch keys in loadSegStats, setdatas and
     * getValueAt, the combo items, and the value stored under "selectedStat". Renaming one means
     * saved settings holding the old text no longer match any case.
     */
    public static final String LOGICAL_READS = "Logical Reads";
    public static final String GC_BUFFER_BUSY = "Gc Buffer Busy";
    public static final String PHYSICAL_WRITES = "Physical Writes";
    public static final String PHYSICAL_READS_DIRECT = "Physical Reads Direct";
    public static final String GC_CR_BLOCKS_RECEIVED = "Gc Cr Blocks Received";
    public static final String GC_CURRENT_BLOCKS_RECEIVED = "Gc Current Blocks Received";
    public static final String ITL_WAITS = "ITL Waits";
    public static final String PHYSICAL_READS = "Physical Reads";
    public static final String DB_BLOCK_CHANGES = "Db Block Changes";
    public static final String ROW_LOCK_WAITS = "Row Lock Waits";
    public static final String BUFFER_BUSY_WAITS = "Buffer Busy Waits";
    public static final String PHYSICAL_WRITES_DIRECT = "Physical Writes Direct";

    /**
     * Read by the loader thread, by the table model on the event thread, and written by
     * setSettings and optionsButton. A value matching no constant yields an empty row list and a
     * Count of 0.
     */
    private String currentStatname = LOGICAL_READS;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean loading;
    private FilterableTableModel filterableTableModel;

    public void setLoading(boolean b){
        loading = b;
    }

    public boolean isLoading(){
        return loading;
    }

    /**
     * Initialize the gadget.
     *
     * Setting some values here.
     */
    {
        // Specialized Options dialog
        jComboEvent = new JComboBox(new ComboModel());
    }

    /**
     * Constructor
     *
     * @param g
     */
    public SegStatGadget(Gadget g) {
        // The superclass must run first, since initTable and the next line use overlayTable, a
        // member not declared here.
        super(g);
        initTable();
        // initTable must run before this, because scrollTablePane is created there.
        overlayTable.setActualComponent(scrollTablePane);
    }

    /**
     * Get settings from the Gadget
     *
     * @return settings
     */
    @Override
    public Map<String, String> getSettings() {
        Map<String, String> map = new HashMap<>();
        map.put("selectedStat", currentStatname);
        // Spaces in the table preference string are stored as underscores. setSettings passes the
        // stored text through Utilities.formatTablePrefs before applying it.
        map.put("tablePrefs", TableUtils.getTablePreferenceByName(oraTable).replaceAll(" ", "_"));
        map.put("tableSortPrefs", TableUtils.getSortableTablePreference(oraTable));
        return map;
    }

    /**
     * Set the Gadget settings
     *
     * @param settings
     */
    @Override
    public void setSettings(Map<String, String> settings) {
        // Restores the statistic, moves the combo to it and retitles the gadget, for example
        // "Physical Reads Segment Stats". It does not reload data; the next refresh or connect
        // does that with the restored name.
        try {
            if (settings.containsKey("selectedStat")) {
                String value = settings.get("selectedStat" );
                currentStatname = value;
                jComboEvent.setSelectedItem(currentStatname);
                firePropertyChange(GadgetPanel.PROPERTY_TITLE, " ", currentStatname + " Segment Stats");
            }
        } catch (Exception e) {
            // A single space matches no statistic, so later loads produce an empty table until
            // another statistic is chosen.
            currentStatname = " ";
        }

        // Column and sort preferences are applied independently, so a map holding only one of the
        // keys restores only that part.
        if (settings.containsKey("tablePrefs")) {
            String tablePrefs = settings.get("tablePrefs");
            TableUtils.setTablePreferenceByName(oraTable, Utilities.formatTablePrefs(tablePrefs));
        }

        if (settings.containsKey("tableSortPrefs")) {
            TableUtils.setSortableTablePreference(oraTable, settings.get("tableSortPrefs"));
        }
    }


    /**
     * Read the datas from the structs.
     *
     * Started a thread since this could take a while to update the table.
     */
    private void loadSegStats() {

        // Fetching and annotating the rows can be slow, so it runs off the event thread. Every
        // change to the Swing models is posted back with invokeLater.
        Thread t = new Thread(new Runnable() {
            // Kept as a field of the runnable so the nested runnables posted to the event thread
            // can read the list.
            ArrayList<SegStatRow> segStatRows;

            @Override
            public void run() {
                // currentStatname is read once here. A change made while this thread runs takes
                // effect only on the next load.
                switch(currentStatname){
                    case LOGICAL_READS:
                        segStatRows = structDb.getSegStatsHashmap().getSegmentsByLogicalReads();
                        break;
                    case GC_BUFFER_BUSY:
                        segStatRows = structDb.getSegStatsHashmap().getSegmentsByGcBufferBusy();
                        break;
                    case PHYSICAL_WRITES:
                        segStatRows = structDb.getSegStatsHashmap().getSegmentsByPhysicalWrites();
                        break;
                    case PHYSICAL_READS_DIRECT:
                        segStatRows = structDb.getSegStatsHashmap().getSegmentsByPhysicalReadsDirect();
                        break;
                    case GC_CR_BLOCKS_RECEIVED:
                        segStatRows = structDb.getSegStatsHashmap().getSegmentsByGcCrBlocksReceived();
                        break;
                    case GC_CURRENT_BLOCKS_RECEIVED:
                        segStatRows = structDb.getSegStatsHashmap().getSegmentsByGcCurrentBlocksReceived();
                        break;
                    case ITL_WAITS:
                        segStatRows = structDb.getSegStatsHashmap().getSegmentsByItlWaits();
                        break;
                    case PHYSICAL_READS:
                        segStatRows = structDb.getSegStatsHashmap().getSegmentsByPhysicalReads();
                        break;
                    case DB_BLOCK_CHANGES:
                        segStatRows = structDb.getSegStatsHashmap().getSegmentsByDbBlockChanges();
                        break;
                    case ROW_LOCK_WAITS:
                        segStatRows = structDb.getSegStatsHashmap().getSegmentsByRowLockWaits();
                        break;
                    case BUFFER_BUSY_WAITS:
                        segStatRows = structDb.getSegStatsHashmap().getSegmentsByBufferBusyWaits();
                        break;
                    case PHYSICAL_WRITES_DIRECT:
                        segStatRows = structDb.getSegStatsHashmap().getSegmentsByPhysicalWritesDirect();
                        break;
                    default:
                        segStatRows = new ArrayList<>();
                }

                // Installs the new list first, so the table shows counts before names are filled
                // in. setdatas also recomputes the total used by the Count bars.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        tableModel.setdatas(segStatRows);
                        // Re-applies the filter so the SYS owner rule covers the newly installed
                        // rows.
                        filterableTableModel.setFiltersApplied(true);
                    }
                });

                SegStatsHashmap hashmap = structDb.getSegStatsHashmap();

                // Rows are changed in place. They are the same objects the table model now holds,
                // so the owner, name, type and subobject appear once the table is told its data
                // changed.
                for (SegStatRow row : segStatRows) {
                    // A row is annotated only when structDb.getSegment returns true for its object
                    // id and the hashmap holds an entry for that id. Otherwise its descriptive
                    // columns keep whatever the row already had.
                    if (structDb.getSegment(row.getObjectId())) {
                        if (hashmap.containsKey(row.getObjectId())) {
                            SegStatRow segStatRow = hashmap.get(row.getObjectId());
                            row.setOwner(segStatRow.getOwner());
                            row.setObjectName(segStatRow.getObjectName());
                            row.setObjectType(segStatRow.getObjectType());
                            row.setSubObjectName(segStatRow.getSubObjectName());
                        }
                    }

                    // Posted once per row, so a list of n rows queues n refreshes of the table and
                    // filter.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            tableModel.fireTableDataChanged();
                            filterableTableModel.setFiltersApplied(true);
                        }
                    });
                }
            }
        });
        t.start();
    }

    /**
     * Handles property change events
     *
     * @param evt
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The superclass sees every event before the refresh check below.
        super.propertyChange(evt);
        // Refresh the data on a RefreshGadget event
        if (evt.getPropertyName().equals("RefreshGadget")) {
            // A RefreshGadget event carries the database structure as its new value and the
            // refresh time text as its old value.
            structDb = (StructDb) evt.getNewValue();
            // When the database is not connected, the event is dropped and the table keeps its
            // previous contents.
            if (!structDb.isConnected()) {
                return;
            }
            overlayTable.setLabel("");
            // Forwards the refresh time from the event as the gadget's last-refresh property.
            firePropertyChange(GadgetPanel.PROPERTY_LAST_REFRESH, "", (String) evt.getOldValue());
            loadSegStats();
        }
    }

    /**
     * React to database state changes
     *
     * @param dbEvent an event object
     */
    @Override
    public void DbStateChanged(DBEvent dbEvent) {
        super.DbStateChanged(dbEvent);
        // Connect reloads data. Disconnect and disconnecting clear the table at once on the
        // calling thread. An instance change clears it later on the event thread. Any other action
        // only reaches the superclass call.
        switch (dbEvent.getAction()) {
            case DBEvent.CONNECTED:
                loadSegStats();
                break;
            case DBEvent.DISCONNECTED:
            case DBEvent.DISCONNECTING:
                tableModel.setdatas(new ArrayList());
                break;
            case DBEvent.INSTANCE_CHANGED:
                // Also resets the last-refresh text to a blank, so the header shows no stale time
                // for the new instance.
                overlayTable.setLabelForNextRefresh();
                firePropertyChange(GadgetPanel.PROPERTY_LAST_REFRESH, "1", " ");
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        tableModel.setdatas(new ArrayList());
                    }
                });
                break;
        }
    }

    /**
     * On Option Button click
     *
     * @param e an event
     */
    @Override
    public void optionsButton(GadgetButtonsEvent e) {
        Object[] message = new Object[1];
        message[0] = jComboEvent;

        // A null selection is treated as a single space, so any real pick made in the dialog
        // counts as a change.
        String Statname = (String) jComboEvent.getSelectedItem();
        if (Statname == null)
        {
            Statname = " ";
        }
        String oldStatname = Statname;
        String[] options = {"Ok"};
        // The dialog's return value is ignored. Closing it by any means applies whatever the combo
        // shows at that moment.
        JideOptionPane.showOptionDialog(this, message, "Options ",
                JideOptionPane.DEFAULT_OPTION,
                JideOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
        Statname = (String) jComboEvent.getSelectedItem();
        if (Statname == null)
            return;
        // Nothing happens when the selection is unchanged, so reopening the dialog and pressing Ok
        // without a new pick triggers no reload or save.
        if (!oldStatname.equals(Statname)) {
            firePropertyChange("saveNeeded", 0, 1);
            currentStatname = Statname;
            // loadSegStats reads currentStatname when its thread starts, so the assignment just
            // above must come first.
            loadSegStats();
            firePropertyChange(GadgetPanel.PROPERTY_TITLE, " ", Statname + " Segment Stats");
        }
    }

    /**
     * Create the main table.
     */
    private void initTable() {

        tableModel = new oraTableModel();
        // The filterable model wraps tableModel. Filtering changes only what the table shows;
        // listDatas keeps every row, SYS-owned ones included.
        filterableTableModel = new FilterableTableModel(tableModel);
        // Filter on column 0, Owner. Returning true hides the row, so only rows owned exactly by
        // "SYS" are hidden; null owners stay visible.
        filterableTableModel.addFilter(0, new AbstractFilter() {

            @Override
            public boolean isValueFiltered(Object value) {
                String owner = (String) value;
                return (owner != null) && owner.equals("SYS");
            }
        });
        // Without this call the filter is registered but has no effect.
        filterableTableModel.setFiltersApplied(true);

        oraTable = new JoraTable(filterableTableModel, false);
        oraTable.setColumnSelectionAllowed(false);
        scrollTablePane = new JoraScrollTablePane(oraTable);
        scrollTablePane.setShowScrollbarsAutomatic(true);
        // The gadget listens to property changes of the scroll pane, and they reach propertyChange
        // above.
        scrollTablePane.addPropertyChangeListener(this);

        TableColumnModelListener columnModelLisener = new TableColumnModelListener() {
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
            public void mouseClicked(MouseEvent event) {
            }

            @Override
            public void mousePressed(MouseEvent event) {
            }

            // Waiting for the mouse release keeps a resize drag, which fires many margin changes,
            // to one saveNeeded event.
            @Override
            public void mouseReleased(MouseEvent event) {
                if (columnChanged) {
                    columnChanged = false;
                    firePropertyChange("saveNeeded", 0, 1);
                }
            }

            @Override
            public void mouseEntered(MouseEvent event) {
            }

            @Override
            public void mouseExited(MouseEvent event) {
            }
        };

        // The column model listener is what sets columnChanged, and the header mouse listener is
        // what reports it. Both are needed for a layout change to be saved.
        oraTable.getColumnModel().addColumnModelListener(columnModelLisener);
        oraTable.getTableHeader().addMouseListener(mouseListener);
        Utilities.setDefaultColumnSize(oraTable);
    }

    /**
     * Table Model for the main table
     */
    class oraTableModel extends AbstractTableModel {

        /**
         * Replaced wholesale by setdatas, never added to. getRowCount and getValueAt read whatever
         * list was last set.
         */
        ArrayList<SegStatRow> listDatas = new ArrayList();
        /**
         * Sum of the selected statistic over every row, SYS-owned rows included, since filtering
         * happens in the wrapping model. It is the upper end of each Count bar.
         */
        double total = 0;
        JoraCommonSettings commonSettings = JoraCommonSettings.getInstance();

        /**
         * Keeps a reference to the given list and sums the statistic named by currentStatname. For
         * example, logical reads of 50, 30 and 20 give a total of 100. The sum and getValueAt's
         * cell values both depend on currentStatname, so they agree only when this runs after the
         * name changes, as loadSegStats ensures.
         */
        public void setdatas(ArrayList<SegStatRow> listDatas) {
            this.listDatas = listDatas;
            total = 0;
            for (SegStatRow segStatRow : listDatas) {
                switch (currentStatname) {
                    case LOGICAL_READS:
                        total = total+ segStatRow.getLogicalReadsLastvalue();
                        break;
                    case GC_BUFFER_BUSY:
                        total = total+ segStatRow.getGcBufferBusyLastvalue();
                        break;
                    case PHYSICAL_WRITES:
                        total = total+ segStatRow.getPhysicalWritesLastValue();
                        break;
                    case PHYSICAL_READS_DIRECT:
                        total = total+ segStatRow.getPhysicalReadsDirectLastValue();
                        break;
                    case GC_CR_BLOCKS_RECEIVED:
                        total = total+ segStatRow.getGcCrBlocksReceivedLastValue();
                        break;
                    case GC_CURRENT_BLOCKS_RECEIVED:
                        total = total+ segStatRow.getGcCurrentBlocksReceivedLastValue();
                        break;
                    case ITL_WAITS:
                        total = total+ segStatRow.getItlWaitsLastValue();
                        break;
                    case PHYSICAL_READS:
                        total = total+ segStatRow.getPhysicalReadsLastValue();
                        break;
                    case DB_BLOCK_CHANGES:
                        total = total+ segStatRow.getDbBlockChangesLastValue();
                        break;
                    case ROW_LOCK_WAITS:
                        total = total+ segStatRow.getRowLockWaitsLastValue();
                        break;
                    case BUFFER_BUSY_WAITS:
                        total = total+ segStatRow.getBufferBusyWaitsLastValue();
                        break;
                    case PHYSICAL_WRITES_DIRECT:
                        total = total+ segStatRow.getPhysicalWritesDirectLastValue();
                        break;
                    // An unknown statistic adds nothing, leaving the total at 0.
                    default:
                }
            }
            // Notifies the filterable model and through it the table. Callers in this class call
            // this only on the event thread, except the disconnect branch of DbStateChanged.
            fireTableDataChanged();
        }

        public oraTableModel() {
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            // Column 4 is typed DoubleUnitProgress so the table can render it as a bar. Every
            // other index reports String.
            switch (columnIndex) {
                case 0:
                case 1:
                case 2:
                case 3:
                    return String.class;
                case 4:
                    return DoubleUnitProgress.class;
                default:
                    return String.class;
            }
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        /**
         * Any index other than 0 to 4 returns the text "null" rather than a null reference.
         */
        @Override
        public String getColumnName(int column) {
            switch (column) {

                case 0:
                    return "Owner";

                case 1:
                    return "Object Name";

                case 2:
                    return "Subobject";

                case 3:
                    return "Type";

                case 4:
                    return "Count";

            }
            return "null";
        }

        @Override
        public int getRowCount() {
            return listDatas.size();
        }

        @Override
        public int getColumnCount() {
            // Must stay in step with getColumnName, getColumnClass and getValueAt, which each
            // handle indexes 0 to 4.
            return 5;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // rowIndex is a position in listDatas; the filterable model translates view rows to
            // these indexes before calling.
            SegStatRow segStatRow = listDatas.get(rowIndex);
            // This default color survives only when the statistic name matches no case below.
            Color color = ColorsFactory.COLOR_ARRAY_VALUES[0];

            long value;

            switch (columnIndex) {
                case 0:
                    return segStatRow.getOwner();

                case 1:
                    return segStatRow.getObjectName();

                case 2:
                    return segStatRow.getSubObjectName();

                case 3:
                    return segStatRow.getObjectType();

                case 4:

                    // Picks the row's value for the current statistic and a color by event class.
                    // Cluster and logical statistics use "CPU", direct and physical reads use
                    // "User I/O", physical writes use "System I/O", and lock and buffer waits use
                    // "Concurrency".
                    switch (currentStatname) {
                        case LOGICAL_READS:
                            value = segStatRow.getLogicalReadsLastvalue();
                            color = commonSettings.getClassColor("CPU");
                            break;
                        case GC_BUFFER_BUSY:
                            value = segStatRow.getGcBufferBusyLastvalue();
                            color = commonSettings.getClassColor("CPU");
                            break;
                        case PHYSICAL_WRITES:
                            value = segStatRow.getPhysicalWritesLastValue();
                            color = commonSettings.getClassColor("System I/O");
                            break;
                        case PHYSICAL_READS_DIRECT:
                            value = segStatRow.getPhysicalReadsDirectLastValue();
                            color = commonSettings.getClassColor("User I/O");
                            break;
                        case GC_CR_BLOCKS_RECEIVED:
                            value = segStatRow.getGcCrBlocksReceivedLastValue();
                            color = commonSettings.getClassColor("CPU");
                            break;
                        case GC_CURRENT_BLOCKS_RECEIVED:
                            value = segStatRow.getGcCurrentBlocksReceivedLastValue();
                            color = commonSettings.getClassColor("CPU");
                            break;
                        case ITL_WAITS:
                            value = segStatRow.getItlWaitsLastValue();
                            color = commonSettings.getClassColor("Concurrency");
                            break;
                        case PHYSICAL_READS:
                            value = segStatRow.getPhysicalReadsLastValue();
                            color = commonSettings.getClassColor("User I/O");
                            break;
                        case DB_BLOCK_CHANGES:
                            value = segStatRow.getDbBlockChangesLastValue();
                            color = commonSettings.getClassColor("CPU");
                            break;
                        case ROW_LOCK_WAITS:
                            value = segStatRow.getRowLockWaitsLastValue();
                            color = commonSettings.getClassColor("Concurrency");
                            break;
                        case BUFFER_BUSY_WAITS:
                            value = segStatRow.getBufferBusyWaitsLastValue();
                            color = commonSettings.getClassColor("Concurrency");
                            break;
                        case PHYSICAL_WRITES_DIRECT:
                            value = segStatRow.getPhysicalWritesDirectLastValue();
                            color = commonSettings.getClassColor("User I/O");
                            break;
                        default:
                            value = 0;

                    }
                    // Builds a bar from the row's value, 0 and the total of all rows. With a total
                    // of 100, a row with 50 fills half the bar; with a total of 0, every row's
                    // value is also 0.
                    return new DoubleUnitProgress(value, "", 0, total, color, false);
                default:
                    return null;

            }
        }
    }

    /**
     * Model used to fill the statistic combo in the Option popup
     */
    class ComboModel extends DefaultComboBoxModel {

        /**
         * Sized for the twelve statistic names added in the constructor.
         */
        ArrayList<String> listStatnames = new ArrayList<>(12);

        public ComboModel() {
            super();

            listStatnames.add(LOGICAL_READS);
            listStatnames.add(GC_BUFFER_BUSY);
            listStatnames.add(PHYSICAL_WRITES);
            listStatnames.add(PHYSICAL_READS_DIRECT);
            listStatnames.add(GC_CR_BLOCKS_RECEIVED);
            listStatnames.add(GC_CURRENT_BLOCKS_RECEIVED);
            listStatnames.add(ITL_WAITS);
            listStatnames.add(PHYSICAL_READS);
            listStatnames.add(DB_BLOCK_CHANGES);
            listStatnames.add(ROW_LOCK_WAITS);
            listStatnames.add(BUFFER_BUSY_WAITS);
            listStatnames.add(PHYSICAL_WRITES_DIRECT);
            // Sorted alphabetically, so the combo order differs from the declaration order;
            // "Buffer Busy Waits" comes first and "Row Lock Waits" last.
            Collections.sort(listStatnames);
        }

        /**
         * Overriding size and element access makes the combo read this list instead of the
         * superclass's own storage, while selection tracking stays in DefaultComboBoxModel.
         */
        @Override
        public int getSize() {

            return listStatnames.size();
        }

        @Override
        public Object getElementAt(int index) {
            return (listStatnames.get(index));
        }
    }
}
