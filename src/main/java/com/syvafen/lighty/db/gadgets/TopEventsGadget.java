/*
 * Shows the database's wait-event statistics in a sortable, filterable hierarchical table whose
 * expandable rows open a per-event histogram. Refresh and connection events start
 * loadTopEventsStats, which filters the StructDb statistics on a worker thread and hands them to
 * oraTableModel on the Swing event thread; a FilterableTableModel wraps that model and the
 * JoraTable displays the result. display11Gcolumns then shows or hides the foreground columns
 * according to the database version, keeping the hidden widths in two fields so they can be
 * restored later. Expanding a row asks oraTableModel.getChildValueAt for a HistoTableModel that a
 * second worker thread fills in, and the component factory wraps it in a nested table. Column
 * moves and resizes raise a saveNeeded property change, and getSettings and setSettings round-trip
 * the table layout and sort order as strings.
 */
package com.syvafen.lighty.db.gadgets;

import com.jidesoft.dashboard.Gadget;
import com.jidesoft.filter.AbstractFilter;
import com.jidesoft.grid.FilterableTableModel;
import com.jidesoft.grid.HierarchicalTable;
import com.jidesoft.grid.HierarchicalTableComponentFactory;
import com.jidesoft.grid.HierarchicalTableModel;
import com.jidesoft.grid.TableUtils;
import com.jidesoft.grid.TreeLikeHierarchicalPanel;
import com.syvafen.joracommon.swing.DropShadowBorder;
import com.syvafen.joracommon.swing.Table.JoraScrollTablePane;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.Types.DoubleUnitProgress;
import com.syvafen.joracommon.swing.Table.Types.DoubleWithUnit;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.JoraCommonSettings;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.ash.EventHistogramHashMap;
import com.syvafen.lighty.db.events.DBEvent;
import com.syvafen.lighty.db.models.FitScrollPane;
import com.syvafen.lighty.db.rows.EventHistogramRow;
import com.syvafen.lighty.db.rows.TopEventStatsRow;
import com.syvafen.lighty.db.structures.StructDb;
import com.syvafen.lighty.utils.JoraSettings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class TopEventsGadget extends GadgetModel {

    private JoraScrollTablePane scrollTablePane;
    private JoraTable oraTable;
    /**
     * Raw model of one row per event; oraTable only sees it through filterableTableModel, so view
     * row indexes can differ from indexes into tableModel.listDatas.
     */
    private oraTableModel tableModel;
    /**
     * Flag kept for callers through setLoading and isLoading; nothing else in this class reads or
     * writes it.
     */
    private boolean loading;

    private FilterableTableModel filterableTableModel;

    /**
     * Set by the column model listener when a column is moved or resized, and cleared on the next
     * header mouse release, so a whole drag produces a single saveNeeded event.
     */
    private boolean columnChanged;
    /**
     * Row most recently passed to getChildValueAt; it is overwritten on every expansion.
     */
    private TopEventStatsRow currentEventStatsRow;


    /**
     * These four names are both the model's column names and the keys display11Gcolumns searches
     * for, so changing one string changes both.
     */
    private static final String FG_TIME = "Foreground Time";
    private static final String FG_WAITS = "Foreground Waits";
    private static final String BG_TIME = "Background Time";
    private static final String BG_WAITS = "Background Waits";

    /**
     * Widths of the Foreground Time and Foreground Waits columns saved just before they were
     * hidden; 0 means no width has been recorded yet, and the restore code then falls back to 50.
     */
    private int oldBgTimeSize;
    private int oldBgWaitsSize;
    
    public TopEventsGadget(Gadget gadget) {
        super(gadget);

        // initTable has to run first because it creates scrollTablePane, which is handed to
        // overlayTable on the next line.
        initTable();
        overlayTable.setActualComponent(scrollTablePane);
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }


    @Override
    public Map<String, String> getSettings() {
        HashMap<String, String> map = new HashMap<>();
        // Spaces in the preference string are replaced with underscores before storing;
        // setSettings passes the stored text through Utilities.formatTablePrefs before applying
        // it.
        map.put("tablePrefs", TableUtils.getTablePreferenceByName(oraTable).replaceAll(" ", "_"));
        map.put("tableSortPrefs", TableUtils.getSortableTablePreference(oraTable));
        return map;
    }

    @Override
    public void setSettings(Map<String, String> settings) {
        // Each key is applied only when present, so a settings map missing either key leaves that
        // part of the current table state unchanged.
        if (settings.containsKey("tablePrefs")) {
            String tablePrefs = settings.get("tablePrefs");
            TableUtils.setTablePreferenceByName(oraTable, Utilities.formatTablePrefs(tablePrefs));
        }
        if (settings.containsKey("tableSortPrefs")) {
            TableUtils.setSortableTablePreference(oraTable, settings.get("tableSortPrefs"));
        }
    }


    // Foreground columns are shown only for databases from 11.1 on; older versions hide them
    // and show the background columns as plain totals.
    public void display11Gcolumns(){
        // All width and header changes run later on the event thread. When called from
        // loadTopEventsStats, which already runs there, this queues a further task, so the column
        // changes happen after the new rows have been set.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Indexes start at 0, so any name that is not found makes the code below act on
                // column 0. JTable.getColumnName returns the model's name, so the lookup still
                // works after the header values are renamed further down.
                int idxFgTime =0;
                int idxFgWaits=0;
                int idxBgTime=0;
                int idxBgWaits=0;
                for (int i=0; i<oraTable.getColumnCount(); i++){
                    if (oraTable.getColumnName(i).equals(FG_TIME))
                        idxFgTime=i;
                    if (oraTable.getColumnName(i).equals(FG_WAITS))
                        idxFgWaits=i;
                    if (oraTable.getColumnName(i).equals(BG_TIME))
                        idxBgTime=i;
                    if (oraTable.getColumnName(i).equals(BG_WAITS))
                        idxBgWaits=i;
                }

                // The current width of Foreground Time tells whether the columns are hidden at
                // present: the older-version branch below clamps them to width 0.
                int sizeCol = oraTable.getColumnModel().getColumn(idxFgTime).getWidth();
                if (structDb.getDbVersion()>=11100) {
                    // The columns are widened only when they are hidden. A column that is already
                    // visible keeps whatever width the user gave it.
                    if (sizeCol == 0) {
                        // With no saved width, for example on the first connection to a newer
                        // database, the column is opened at 50 pixels with a range of 50 to 500.
                        if (oldBgTimeSize==0) {
                            oraTable.getColumnModel().getColumn(idxFgTime).setMinWidth(50);
                            oraTable.getColumnModel().getColumn(idxFgTime).setMaxWidth(500);
                            oraTable.getColumnModel().getColumn(idxFgTime).setWidth(50);
                            oraTable.getTableHeader().getColumnModel().getColumn(idxFgTime).setMinWidth(50);
                            oraTable.getTableHeader().getColumnModel().getColumn(idxFgTime).setMaxWidth(500);
                            oraTable.getTableHeader().getColumnModel().getColumn(idxFgTime).setWidth(50);
                        } else {
                            // Otherwise the saved width is restored and also used as the column's
                            // minimum, while the header's column keeps a minimum of 50. For
                            // example, a saved width of 120 gives a table column of width 120 with
                            // a minimum of 120.
                            if (sizeCol != oldBgTimeSize) {
                                oraTable.getColumnModel().getColumn(idxFgTime).setMinWidth(oldBgTimeSize);
                                oraTable.getColumnModel().getColumn(idxFgTime).setMaxWidth(500);
                                oraTable.getColumnModel().getColumn(idxFgTime).setWidth(oldBgTimeSize);
                                oraTable.getTableHeader().getColumnModel().getColumn(idxFgTime).setMinWidth(50);
                                oraTable.getTableHeader().getColumnModel().getColumn(idxFgTime).setMaxWidth(500);
                                oraTable.getTableHeader().getColumnModel().getColumn(idxFgTime).setWidth(oldBgTimeSize);
                            }
                        }
                    }
                    // The background headers get back their full names, undoing the short "Time"
                    // and "Waits" labels set for older databases.
                    oraTable.getColumnModel().getColumn(idxBgTime).setHeaderValue("Background Time");
                    oraTable.getColumnModel().getColumn(idxBgWaits).setHeaderValue("Background Waits");
                    // The same hide-or-restore logic as above, applied to Foreground Waits with
                    // oldBgWaitsSize.
                    sizeCol = oraTable.getColumnModel().getColumn(idxFgWaits).getWidth();
                    if (sizeCol == 0) {
                        if (oldBgWaitsSize==0) {
                            oraTable.getColumnModel().getColumn(idxFgWaits).setMinWidth(50);
                            oraTable.getColumnModel().getColumn(idxFgWaits).setMaxWidth(500);
                            oraTable.getColumnModel().getColumn(idxFgWaits).setWidth(50);
                            oraTable.getTableHeader().getColumnModel().getColumn(idxFgWaits).setMinWidth(50);
                            oraTable.getTableHeader().getColumnModel().getColumn(idxFgWaits).setMaxWidth(500);
                            oraTable.getTableHeader().getColumnModel().getColumn(idxFgWaits).setWidth(50);
                        } else {
                            if (sizeCol != oldBgWaitsSize) {
                                oraTable.getColumnModel().getColumn(idxFgWaits).setMinWidth(oldBgWaitsSize);
                                oraTable.getColumnModel().getColumn(idxFgWaits).setMaxWidth(500);
                                oraTable.getColumnModel().getColumn(idxFgWaits).setWidth(oldBgWaitsSize);
                                oraTable.getTableHeader().getColumnModel().getColumn(idxFgWaits).setMinWidth(50);
                                oraTable.getTableHeader().getColumnModel().getColumn(idxFgWaits).setMaxWidth(500);
                                oraTable.getTableHeader().getColumnModel().getColumn(idxFgWaits).setWidth(oldBgWaitsSize);
                            }
                        }
                    }
                    // Sorts on index 2, which in oraTableModel's order is Foreground Time.
                    oraTable.sortColumn(2,true,false);
                }
                else {
                    // The width is saved only when it is positive, so calling this twice on an
                    // older database does not overwrite the saved width with the 0 of an already
                    // hidden column.
                    if (oraTable.getColumnModel().getColumn(idxFgTime).getWidth() > 0)
                        oldBgTimeSize =  oraTable.getColumnModel().getColumn(idxFgTime).getWidth();
                    // Clamping both minimum and maximum to 0 hides the column while it stays in
                    // the column model, so the name lookup above can still find it next time.
                    oraTable.getColumnModel().getColumn(idxFgTime).setMinWidth(0);
                    oraTable.getColumnModel().getColumn(idxFgTime).setMaxWidth(0);
                    oraTable.getTableHeader().getColumnModel().getColumn(idxFgTime).setMinWidth(0);
                    oraTable.getTableHeader().getColumnModel().getColumn(idxFgTime).setMaxWidth(0);
                    if (oraTable.getColumnModel().getColumn(idxFgWaits).getWidth() > 0)
                        oldBgWaitsSize =  oraTable.getColumnModel().getColumn(idxFgWaits).getWidth();
                    oraTable.getColumnModel().getColumn(idxFgWaits).setMinWidth(0);
                    oraTable.getColumnModel().getColumn(idxFgWaits).setMaxWidth(0);
                    oraTable.getTableHeader().getColumnModel().getColumn(idxFgWaits).setMinWidth(0);
                    oraTable.getTableHeader().getColumnModel().getColumn(idxFgWaits).setMaxWidth(0);
                    // For older databases the background columns hold the only figures shown, so
                    // their headers are shortened to plain Time and Waits.
                    oraTable.getColumnModel().getColumn(idxBgTime).setHeaderValue("Time");
                    oraTable.getColumnModel().getColumn(idxBgWaits).setHeaderValue("Waits");
                    // Sorts on index 4, which in oraTableModel's order is Background Time, because
                    // the foreground columns are hidden.
                    oraTable.sortColumn(4,true,false);
                }
            }
        });
    }


    /**
     * The StructDb maps are read on a new thread for each call, and the table model is changed
     * only inside invokeLater, keeping Swing model updates on the event thread.
     */
    private void loadTopEventsStats() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Only the values of the event statistics map are copied into a new list, so later
                // changes to the map do not alter the list being filtered.
                ArrayList<TopEventStatsRow> eventStats = new ArrayList<>(structDb.getEventStatsHashmap().values());
                final ArrayList<TopEventStatsRow> topEventStats = new ArrayList<>();
                for (TopEventStatsRow row: eventStats){
                    // Rows with event id 999999 are always kept, since the models show that id as
                    // CPU and give it no wait counts. Every other event must have a positive total
                    // wait count, so idle events with no waits are left out.
                    if ((row.getEventId() == 999999) || (row.getTotalWaitsLastValue()>0 ))
                        topEventStats.add(row);
                }
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        display11Gcolumns();
                        // Setting the rows recomputes the model total and fires a data change;
                        // turning the filters on again afterwards makes the FilterableTableModel
                        // apply the SYS filter to the new rows.
                        tableModel.setdatas(topEventStats);
                        filterableTableModel.setFiltersApplied(true);
                    }
                });
            }
        });
        t.start();
    }



    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);
        // The refresh event carries the StructDb as its new value and the last refresh text as its
        // old value, and that text is passed on through PROPERTY_LAST_REFRESH.
        if (evt.getPropertyName().equals("RefreshGadget")) {
            structDb = (StructDb) evt.getNewValue();
            // structDb is replaced even when it is not connected; in that case the overlay label
            // and refresh time are left as they are and no reload starts.
            if (!structDb.isConnected())
                return;
            overlayTable.setLabel("");
            firePropertyChange(GadgetPanel.PROPERTY_LAST_REFRESH,"",(String) evt.getOldValue());

            loadTopEventsStats();

        }
    }

    @Override
    public void DbStateChanged(DBEvent dbEvent) {
        super.DbStateChanged(dbEvent);
        // Actions other than the four listed are ignored here after the superclass has handled
        // them.
        switch (dbEvent.getAction()) {
            case DBEvent.CONNECTED:
                display11Gcolumns();
                loadTopEventsStats();
                break;
            case DBEvent.DISCONNECTED:
            case DBEvent.DISCONNECTING:
                // On disconnect the rows are cleared at once, on the thread that delivered the
                // event.
                tableModel.setdatas(new ArrayList<TopEventStatsRow>());
                break;
            case DBEvent.INSTANCE_CHANGED:
                // After an instance switch the old rows are cleared on the event thread, and the
                // label is prepared for the next refresh, which will load the new instance's data.
                overlayTable.setLabelForNextRefresh();
                firePropertyChange(GadgetPanel.PROPERTY_LAST_REFRESH,"1"," ");
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        tableModel.setdatas(new ArrayList<TopEventStatsRow>());
                    }
                });
                break;
        }
    }


    private void initTable() {
        tableModel = new oraTableModel();
        filterableTableModel = new FilterableTableModel(tableModel);

        // A value in column 0, the wait class, of exactly "SYS" makes the filter return true, so
        // the FilterableTableModel leaves that row out; a null value is never filtered.
        filterableTableModel.addFilter(0, new AbstractFilter() {
            @Override
            public boolean isValueFiltered(Object value) {
                String owner = (String) value;
                return owner != null && owner.equals("SYS");
            }
        });
        filterableTableModel.setFiltersApplied(true);
        oraTable = new JoraTable(filterableTableModel,false);
        oraTable.setColumnSelectionAllowed(false);
        scrollTablePane = new JoraScrollTablePane(oraTable);
        scrollTablePane.setShowScrollbarsAutomatic(true);
        scrollTablePane.addPropertyChangeListener(this);
        // Only move and margin (resize) events mark the layout as changed; adding, removing or
        // selecting columns does not.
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
                // The save request waits for the mouse release on the header, so a resize that
                // fires many margin events still produces a single saveNeeded notification.
                if (columnChanged){
                    columnChanged = false;
                    firePropertyChange("saveNeeded",0,1);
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
        // Single selection allows at most one highlighted event row at a time.
        oraTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);


        Utilities.setDefaultColumnSize(oraTable);

        // The initial sort is on Foreground Time; display11Gcolumns switches it to Background Time
        // for older databases.
        oraTable.sortColumn(2,true,false);
        oraTable.setComponentFactory(new HierarchicalTableComponentFactory() {
            @Override
            public Component createChildComponent(HierarchicalTable table, Object value, int row) {
                // A null child value gives an empty panel instead of a nested table.
                if (value == null) {
                    return new JPanel();
                }
                // The value is the HistoTableModel returned by oraTableModel.getChildValueAt. It
                // may still be empty and fill itself in later, because its data change event
                // reaches this child table.
                TableModel model = (TableModel) value;
                JoraTable childTable = new JoraTable(model) {
                    @Override
                    public void scrollRectToVisible(Rectangle aRect) {
                        // Scrolling requests from the nested table go to
                        // Utilities.scrollRectToVisible instead of the default JComponent
                        // behaviour.
                        Utilities.scrollRectToVisible(this, aRect);
                    }

                };
                childTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
                // Histogram buckets are sorted on column 0, the bucket time.
                childTable.sortColumn(0,true,true);

                FitScrollPane pane = new FitScrollPane(childTable);
                pane.setBorder(new DropShadowBorder());

                TreeLikeHierarchicalPanel treeLikeHierarchicalPanel = new TreeLikeHierarchicalPanel(pane);
                treeLikeHierarchicalPanel.setBackground(ColorsFactory.SINGLE_LINE_2);

                return treeLikeHierarchicalPanel;
            }
            @Override
            public void destroyChildComponent(HierarchicalTable table, Component component, int row) {
            }
        });

    }


    /**
     * Two-column model for one event's wait-time histogram, used as the child of an expanded row.
     */
    class HistoTableModel extends AbstractTableModel {
        ArrayList<EventHistogramRow> listDatas = new ArrayList<>();
        /**
         * Sum of the bucket wait counts, passed with each count to DoubleUnitProgress. For
         * example, bucket counts 30, 50 and 20 give a total of 100.
         */
        double total=0;
        /**
         * Must be set before the table asks for column 1, which reads it to pick the colour;
         * getChildValueAt sets it straight after creating the model.
         */
        TopEventStatsRow eventStatsRow;

        /**
         * Replaces the list instead of copying it and recomputes total from scratch, so the caller
         * should not change the list afterwards.
         */
        public void setdatas(ArrayList<EventHistogramRow> listDatas) {
            this.listDatas = listDatas;
            total=0;
            for (EventHistogramRow row: listDatas){
                total = total + row.getWait_count_last_value();
            }
            this.fireTableDataChanged();
        }

        public HistoTableModel() {
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return DoubleWithUnit.class;
                case 1:
                    return DoubleUnitProgress.class;
                default:
                    return String.class;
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
                    return "Histogram Time (ms)";
                case 1:
                    return "Count";
                default:
                    // Any index past the two columns yields the text "null", not a null reference.
                    return "null";
            }
        }

        public int getRowCount() {
            return listDatas.size();
        }

        public int getColumnCount() {
            return 2;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            EventHistogramRow histogramRow =listDatas.get(rowIndex);
            switch (columnIndex){
                case 0:
                    // The bucket time is shown in ms with no decimals and a "<" marker, so each
                    // row reads as an upper bound.
                    return new DoubleWithUnit(histogramRow.getWait_time_milli(),"ms",0,true,false,"<");
                case 1:
                    Color color= ColorsFactory.BLUE;
                    // The colour comes from eventStatsRow, the parent row this model was created
                    // for in getChildValueAt, not from the histogram rows held by this model.
                    if (eventStatsRow.getEventId() == 999999L)
                        color = JoraCommonSettings.getInstance().getClassColor("CPU");
                    else {
                        // An event id missing from getEventIdToeventMap keeps the default blue
                        // bar.
                        if (structDb.getEventIdToeventMap().containsKey(eventStatsRow.getEventId())) {
                            int eventId = structDb.getEventIdToeventMap().get(eventStatsRow.getEventId());
                            long waitClassid = structDb.getEventHashmap().get(eventId).getWait_class_id();
                            String className = JoraSettings.getInstance().getMapWaitClasses().get(waitClassid);
                            color = JoraCommonSettings.getInstance().getClassColor(className);
                        }
                    }

                    // No decimals are shown for the count, and each bar is drawn against the
                    // histogram total.
                    return new DoubleUnitProgress(histogramRow.getWait_count_last_value(),"",0,total,color,false);
                default:
                    return null;
            }
        }
    }


    /**
     * One row per event, with seven columns: wait class, event name, foreground time and waits,
     * background time and waits, and time per wait. Every row except the CPU row can be expanded
     * into a histogram.
     */
    class oraTableModel extends AbstractTableModel implements HierarchicalTableModel
    {
        ArrayList<TopEventStatsRow> listDatas = new ArrayList<>();
        /**
         * Sum of time waited over all rows, recomputed in setdatas. Both the foreground and
         * background bars are drawn against this same total, so their lengths can be compared
         * across rows and columns.
         */
        double total=0;
        JoraCommonSettings commonSettings = JoraCommonSettings.getInstance();


        /**
         * The list is used as given, not copied, so loadTopEventsStats builds a new list for every
         * load.
         */
        public void setdatas(ArrayList<TopEventStatsRow> listDatas) {
            this.listDatas = listDatas;
            total=0;
            for (TopEventStatsRow eventStatsRow: listDatas){
                total = total + eventStatsRow.getTimeWaitedLastValue();
            }
            this.fireTableDataChanged();
        }

        public oraTableModel() {
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            switch (columnIndex) {
                case 0:
                case 1:
                    return String.class;
                case 2:
                    return DoubleUnitProgress.class;
                case 3:
                    return DoubleWithUnit.class;
                case 4:
                    return DoubleUnitProgress.class;
                case 5:
                    return DoubleWithUnit.class;
                default:
                    return String.class;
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
                    return "Wait Class";
                case 1:
                    return "Event";
                case 2:
                    return FG_TIME;
                case 3:
                    return FG_WAITS;
                case 4:
                    return BG_TIME;
                case 5:
                    return BG_WAITS;
                case 6:
                    return "Time per Wait";
                default:
                    return "null";
            }
        }

        public int getRowCount() {
            return listDatas.size();
        }

        public int getColumnCount() {
            return 7;
        }

        /**
         * The event id of a row is mapped through getEventIdToeventMap to a key of
         * getEventHashmap, which gives the name and wait class id. A wait class id is turned into
         * a class name through JoraSettings, and that name is turned into a colour through
         * JoraCommonSettings.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            TopEventStatsRow eventStatsRow =listDatas.get(rowIndex);
            int eventId = 0;
            Color color = ColorsFactory.BLUE;
            switch (columnIndex) {
                case 0:
                    // Event id 999999 shows as CPU in both text columns and has no wait counts or
                    // time per wait.
                    if (eventStatsRow.getEventId() == 999999L) {
                        return "CPU";
                    }
                    else {
                        if (structDb.getEventIdToeventMap().containsKey(eventStatsRow.getEventId())) {
                            eventId = structDb.getEventIdToeventMap().get(eventStatsRow.getEventId());
                            long waitClassid = structDb.getEventHashmap().get(eventId).getWait_class_id();
                            String className = JoraSettings.getInstance().getMapWaitClasses().get(waitClassid);
                            return className;
                        }
                        else {
                            // An id missing from the event map shows "Not Found" instead of
                            // failing.
                            return "Not Found";
                        }
                    }
                case 1:
                    if (eventStatsRow.getEventId() == 999999L) {
                        return "CPU";
                    }
                    else {
                        if (structDb.getEventIdToeventMap().containsKey(eventStatsRow.getEventId())) {
                            eventId = structDb.getEventIdToeventMap().get(eventStatsRow.getEventId());
                            String eventName = structDb.getEventHashmap().get(eventId).getName();
                            return eventName;
                        }
                        else {
                            return "Not Found";
                        }
                    }
                case 2:
                    if (eventStatsRow.getEventId() == 999999L) {
                        color = JoraCommonSettings.getInstance().getClassColor("CPU");
                    }
                    else {
                        if (structDb.getEventIdToeventMap().containsKey(eventStatsRow.getEventId())) {
                            eventId = structDb.getEventIdToeventMap().get(eventStatsRow.getEventId());
                            long waitClassid = structDb.getEventHashmap().get(eventId).getWait_class_id();
                            String className = JoraSettings.getInstance().getMapWaitClasses().get(waitClassid);
                            color = JoraCommonSettings.getInstance().getClassColor(className);
                        }
                    }
                    // Foreground time is shown with the unit " s" and three decimals.
                    return new DoubleUnitProgress(eventStatsRow.getTimeWaitedFgLastValue()," s",3,total,color,false,false);
                case 3:
                    if (eventStatsRow.getEventId() == 999999L) {
                        return null;
                    }
                    else {
                        return new DoubleWithUnit(eventStatsRow.getTotalWaitsFgLastValue()," ",0,false,false);
                    }
                case 4:
                    if (eventStatsRow.getEventId() == 999999L) {
                        color = JoraCommonSettings.getInstance().getClassColor("CPU");
                    }
                    else {
                        if (structDb.getEventIdToeventMap().containsKey(eventStatsRow.getEventId())) {
                            eventId = structDb.getEventIdToeventMap().get(eventStatsRow.getEventId());
                            long waitClassid = structDb.getEventHashmap().get(eventId).getWait_class_id();
                            String className = JoraSettings.getInstance().getMapWaitClasses().get(waitClassid);
                            color = JoraCommonSettings.getInstance().getClassColor(className);
                        }
                    }
                    // Background time is total minus foreground, clamped at 0. For example, 5.000
                    // s total and 3.200 s foreground give 1.800 s, while a foreground value larger
                    // than the total gives 0.
                    double result = eventStatsRow.getTimeWaitedLastValue() - eventStatsRow.getTimeWaitedFgLastValue();
                    if (result<0)
                        result =0;
                    return new DoubleUnitProgress(result," s",3,total,color,false,false);
                case 5:
                    if (eventStatsRow.getEventId() == 999999L) {
                        return null;
                    }
                    else {
                        // Background waits are worked out the same way: 900 total and 650
                        // foreground waits give 250, and a negative result becomes 0.
                        double waits = eventStatsRow.getTotalWaitsLastValue() - eventStatsRow.getTotalWaitsFgLastValue();
                        if (waits<0)
                            waits=0;
                        return new DoubleWithUnit(waits," ",0,false,false);
                    }
                case 6:
                    if (eventStatsRow.getEventId() == 999999L) {
                        return null;
                    }
                    else {
                        // Zero waits give an empty cell, which avoids a division by zero.
                        if (eventStatsRow.getTotalWaitsLastValue() == 0)
                            return null;
                        // Time per wait in ms is time waited times 1000 divided by total waits.
                        // For example, 3 s over 600 waits gives 3000 / 600 = 5 ms.
                        return new DoubleWithUnit(eventStatsRow.getTimeWaitedLastValue()*1000 / eventStatsRow.getTotalWaitsLastValue()," ms",3,false,false);
                    }

                default:
                    return null;
            }
        }

        /**
         * Only the CPU row has no child; every other row can open a histogram.
         */
        @Override
        public boolean hasChild(int row) {
            TopEventStatsRow eventStatsRow =listDatas.get(row);
            if (eventStatsRow.getEventId() == 999999L)
                return false;
            else
                return true;
        }

        /**
         * Both isHierarchical and isExpandable return true for every row, so which row opens a
         * child depends on hasChild alone.
         */
        @Override
        public boolean isHierarchical(int row) {
            return true;
        }

        /**
         * Called with a row of this model, not of the filtered view. A new, empty child model is
         * returned at once, and its rows arrive later.
         */
        @Override
        public Object getChildValueAt(final int row) {
            final HistoTableModel childTableModel = new HistoTableModel();
            // This is copied into the child model before it is rendered, because
            // HistoTableModel.getValueAt reads it to pick the bar colour.
            currentEventStatsRow =listDatas.get(row);
            childTableModel.eventStatsRow = currentEventStatsRow;
            // An event missing from the id map starts no loader thread, so its child table stays
            // empty.
            if (structDb.getEventIdToeventMap().containsKey(currentEventStatsRow.getEventId())) {
                final int eventId = structDb.getEventIdToeventMap().get(currentEventStatsRow.getEventId());
                Thread t  = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        EventHistogramHashMap map = structDb.getEventHistogramHashMap();
                        // If the histogram map has no entry for this event, nothing is posted and
                        // the child table stays empty; otherwise the rows are set on the event
                        // thread, which fires the change the nested table listens to.
                        if (map.containsKey(eventId)) {
                            SwingUtilities.invokeLater(new Runnable(){
                               @Override
                               public void run(){
                                   childTableModel.setdatas(map.get(eventId));
                               }
                            });
                        }
                    }
                });
                t.start();
            }
            return childTableModel;
        }

        @Override
        public boolean isExpandable(int row) {
            return true;
        }

    }

}
