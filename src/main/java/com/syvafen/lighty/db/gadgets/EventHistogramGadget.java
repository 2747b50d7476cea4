/*
 * Shows, in a dashboard gadget, a two-column table of wait-time buckets and their counts for one
 * database event picked from a combo box. Event names are read from the StructDb's
 * event-with-histogram map and cached once in a sorted list, which also backs the combo model. A
 * chosen name maps to a numeric event id, and that id selects the rows that are copied from the
 * StructDb's histogram map into the table model. Saved settings restore the event name and the
 * table layout, RefreshGadget property events reload rows from the new StructDb, and disconnect or
 * instance-change events empty the table. Column moves and resizes are flagged, then reported as
 * saveNeeded when the mouse is released on the header.
 */
package com.syvafen.lighty.db.gadgets;

import com.jidesoft.dashboard.Gadget;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.grid.TableUtils;
import com.jidesoft.swing.AutoCompletionComboBox;
import com.syvafen.joracommon.swing.Table.JoraScrollTablePane;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.Types.DoubleUnitProgress;
import com.syvafen.joracommon.swing.Table.Types.DoubleWithUnit;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.ash.EventHistogramHashMap;
import com.syvafen.lighty.db.events.DBEvent;
import com.syvafen.lighty.db.gadgets.events.GadgetButtonsEvent;
import com.syvafen.lighty.db.rows.EventHistogramRow;
import com.syvafen.lighty.db.rows.SystemEventRow;
import com.syvafen.lighty.db.structures.StructDb;
import com.syvafen.lighty.utils.JoraSettings;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;

public class EventHistogramGadget extends GadgetModel {

    private JoraScrollTablePane scrollTablePane;
    private JoraTable oraTable;
    private oraTableModel tableModel;
    /**
     * Set by the column model listener on a move or margin change, and cleared by the header's
     * mouse-release handler. A drag that fires many margin changes therefore yields a single
     * saveNeeded.
     */
    protected boolean columnChanged;
    private final AutoCompletionComboBox jComboEvent;
    private final ComboModel comboModel = new ComboModel();
    ArrayList<EventHistogramRow> eventHistograms = new ArrayList<>();
    /**
     * Sorted event names, filled only while empty. ComboModel reads this list directly, so combo
     * index i is list index i.
     */
    private final ArrayList<String> listEventsWithHistograms = new ArrayList<>();
    /**
     * Numeric id resolved from currentEventName; it is the key into the StructDb's histogram map.
     */
    private int currentEvent;
    /**
     * Null until setSettings or the options dialog sets it; while null, RefreshGadget events are
     * ignored.
     */
    private String currentEventName=null;

    public EventHistogramGadget(Gadget g, StructDb structDb) {
        super(g);

        this.structDb = structDb;
        // The list must be filled before the combo is built on comboModel. If this StructDb is not
        // connected yet, the list stays empty and majHistograms tries again later.
        updateListEventMap();

        jComboEvent = new AutoCompletionComboBox(comboModel);
        jComboEvent.setStrict(true);
        jComboEvent.setStrictCompletion(true);

        initTable();
        // The scroll pane becomes the content under the overlay that GadgetModel created, so
        // overlay labels draw above the table.
        overlayTable.setActualComponent(scrollTablePane);
    }

    @Override
    public Map<String, String> getSettings() {
        HashMap<String, String> map = new HashMap<>();
        map.put("currentEvent", currentEventName);
        // Spaces in the stored table preference become underscores. setSettings passes the value
        // back through Utilities.formatTablePrefs.
        map.put(TABLE_PREFS, TableUtils.getTablePreferenceByName(oraTable).replaceAll(" ", "_"));
        map.put(TABLE_SORT_PREFS, TableUtils.getSortableTablePreference(oraTable));

        return map;
    }
    @Override
    public void setSettings(Map<String, String> settings) {
        // Any exception while restoring the event is dropped, so the table preferences below still
        // load.
        try {
            if (settings.containsKey("currentEvent")) {
                String s = settings.get("currentEvent");
                currentEventName=s;
                // The title is the event name followed by " Histograms".
                this.firePropertyChange(GadgetPanel.PROPERTY_TITLE ,  " ",  currentEventName+ " Histograms");
                majHistograms();
            }
        } catch (Exception ignored) {
        }

        // Loading table Settings
        if (settings.containsKey(TABLE_PREFS)) {
            String tablePrefs = settings.get(TABLE_PREFS);
            TableUtils.setTablePreferenceByName(oraTable, Utilities.formatTablePrefs(tablePrefs));
        }

        if (settings.containsKey(TABLE_SORT_PREFS)) {
            TableUtils.setSortableTablePreference(oraTable, settings.get(TABLE_SORT_PREFS));
        }

    }

    /**
     * Reloads the table for currentEventName. It clears the overlay label, fills the name list if
     * it is still empty, resolves the name to its id, selects the name in the combo, and then
     * queues the rows. A name with no histogram entry returns early, leaving currentEvent, the
     * combo and the table untouched.
     */
    private void majHistograms() {
        overlayTable.setLabel("");
        updateListEventMap();

        if(!structDb.getEventWithHistoMap().containsKey(currentEventName)) return;
        currentEvent = structDb.getEventWithHistoMap().get(currentEventName);

        // Linear scan over the sorted list; the first match's index is used, and 0 if nothing
        // matches.
        int selectedIdx=0;
        for(int i=0; i<listEventsWithHistograms.size(); i++){
            if (listEventsWithHistograms.get(i).equals(currentEventName)) {selectedIdx=i; break;}
        }

        jComboEvent.setSelectedIndex(selectedIdx);

        final EventHistogramHashMap map= structDb.getEventHistogramHashMap();
        if(map.containsKey(currentEvent)) {
            // The table update runs later on the event thread. currentEvent is read when the
            // runnable runs, not when it is queued; an event missing from map leaves the table.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (map.containsKey(currentEvent)) {
                        tableModel.setdatas(map.get(currentEvent));
                    }
                }
            });
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);
        // Only RefreshGadget is handled here. Its new value carries the StructDb, and its old
        // value is the refresh text passed on to the panel.
        if(evt.getPropertyName().equals("RefreshGadget")){

            if(currentEventName==null) {
                return;
            }
            structDb = (StructDb) evt.getNewValue();

            // When disconnected, the new StructDb is kept but the table is left as it was.
            if( !structDb.isConnected()) return;

            this.firePropertyChange(GadgetPanel.PROPERTY_LAST_REFRESH ,  "",  (String)evt.getOldValue());


            majHistograms();
        }
    }

    @Override
    public void DbStateChanged(DBEvent dbEvent){
        super.DbStateChanged(dbEvent);
        // Runs after the base class has replaced structDb and set the overlay label for the same
        // event.
        switch (dbEvent.getAction()){

            case DBEvent.DISCONNECTED:
            case DBEvent.DISCONNECTING:
                // Empties the table at once, which also resets the count total to 0.
                tableModel.setdatas(new ArrayList<>());
                ;break;
            case DBEvent.INSTANCE_CHANGED:
                // The table is emptied later on the event thread, and the overlay label is marked
                // for the next refresh.
                overlayTable.setLabelForNextRefresh();
                this.firePropertyChange(GadgetPanel.PROPERTY_LAST_REFRESH ,  "1",  " ");
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        tableModel.setdatas(new ArrayList<>());
                    }
                });
                ;break;
        }
    }

    @Override
    public void optionsButton(GadgetButtonsEvent event) {
        Object[] message = new Object[1];
        message[0] = jComboEvent;

        // Selection before the modal dialog opens. A null selection becomes a space so the equals
        // check below never sees null.
        String oldEventName=(String) jComboEvent.getSelectedItem();
        if(oldEventName==null) oldEventName=" ";
        String[] options = {"Ok"};
        JideOptionPane.showOptionDialog(this, message, "Options ", JideOptionPane.DEFAULT_OPTION, JideOptionPane.INFORMATION_MESSAGE, null, options, options[0]);

        String newEventName=(String) jComboEvent.getSelectedItem();
        if (newEventName==null) return;

        // Nothing happens if the selection is unchanged. If the new name is absent from the map,
        // currentEvent and currentEventName keep their old values, while the title and saveNeeded
        // still follow the new name.
        if (!oldEventName.equals(newEventName)) {
            if (structDb.getEventWithHistoMap().containsKey(newEventName)) {
                currentEvent = structDb.getEventWithHistoMap().get(newEventName);
                currentEventName =newEventName;
            }

            final EventHistogramHashMap map= structDb.getEventHistogramHashMap();
            if(map.containsKey(currentEvent)) {
                overlayTable.setLabel("");
                // Unlike majHistograms, this update runs directly on the calling thread.
                tableModel.setdatas(map.get(currentEvent));
            }

            this.firePropertyChange("saveNeeded", 0, 1);
            this.firePropertyChange(GadgetPanel.PROPERTY_TITLE, " ", newEventName+ " Histograms");
        }
    }

    private void initTable() {
        tableModel = new oraTableModel();
        oraTable = new JoraTable(tableModel, false);
        oraTable.setColumnSelectionAllowed(false);


        scrollTablePane = new JoraScrollTablePane(oraTable);
        scrollTablePane.setShowScrollbarsAutomatic(true);

        // Lets the scroll pane's property events reach propertyChange, where GadgetModel re-fires
        // MouseEntered.
        scrollTablePane.addPropertyChangeListener(this);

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
                // Header presses and clicks with no column change do nothing; only a change
                // produces saveNeeded.
                if (columnChanged) {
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

        // Handling saveNeeded when columns are moved or resized
        oraTable.getColumnModel().addColumnModelListener(columnModelListener);
        oraTable.getTableHeader().addMouseListener(mouseListener);

        Utilities.setDefaultColumnSize(oraTable);
    }

    /**
     * Fills the name list from the map's keys, sorted alphabetically. It does so only when the
     * list is empty, the StructDb is connected and the map has entries. Once the list has entries,
     * later changes to the map are not picked up.
     */
    private void updateListEventMap() {

        if( listEventsWithHistograms.isEmpty() && structDb.isConnected()

                &&  structDb.getEventWithHistoMap().size()>0) {

            Set<Map.Entry<String, Integer>> set = structDb.getEventWithHistoMap().entrySet();
            for (Map.Entry<String, Integer> me : set)
                listEventsWithHistograms.add(me.getKey());

            Collections.sort(listEventsWithHistograms);

        }
    }

    /**
     * Maps an event name to its wait-class color in four steps. The name gives an id through the
     * histogram-event map, the id gives a SystemEventRow, that row's wait class id gives a class
     * name from JoraSettings, and the class name gives a ColorsFactory color. An unknown name, id
     * or class name falls back to DB_BLUE.
     */
    private Color getWaitClassColor(String event){
        Color col=ColorsFactory.DB_BLUE;
        int eventId=0;
        if (structDb.getEventWithHistoMap().containsKey(event)) {

            eventId=structDb.getEventWithHistoMap().get(event);
            if(structDb.getEventHashmap().containsKey(eventId)) {
                SystemEventRow row = structDb.getEventHashmap().get(eventId);
                long waitClassid= row.getWait_class_id();
                String value= JoraSettings.getInstance().getMapWaitClasses().get(waitClassid);

                switch (value){
                    case "CPU"           :return ColorsFactory.DB_CPU_COLOR;
                    case "Scheduler"     :return ColorsFactory.DB_SCHEDULER_COLOR;
                    case "User I/O"      :return ColorsFactory.DB_IO_COLOR;
                    case "System I/O"    :return ColorsFactory.DB_SYSTEM_IO_COLOR;
                    case "Concurrency"   :return ColorsFactory.DB_CONCURRENCY_COLOR;
                    case "Application"   :return ColorsFactory.DB_APPLICATION_COLOR;
                    case "Commit"        :return ColorsFactory.DB_COMMIT_COLOR;
                    case "Configuration" :return ColorsFactory.DB_CONFIGURATION_COLOR;
                    case "Administrative":return ColorsFactory.DB_ADMINISTRATIVE_COLOR;
                    case "Network"       :return ColorsFactory.DB_NETWORK_COLOR;
                    case "Cluster"       :return ColorsFactory.DB_CLUSTER_COLOR;
                    case "Other"         :return ColorsFactory.DB_OTHER_COLOR;
                }
            }

        }

        return col;
    }

    /**
     * Read-only model with two columns: the bucket time, and the count drawn as progress against
     * the sum of all counts.
     */
    class oraTableModel extends AbstractTableModel {
        ArrayList<EventHistogramRow> listDatas=new ArrayList<EventHistogramRow>();
        /**
         * Sum of wait counts over listDatas, recomputed on every setdatas and used as the progress
         * maximum. For example, counts 30, 60 and 10 give a total of 100, so the row with 60 shows
         * 60 out of 100.
         */
        double total=0;

        public void setdatas(ArrayList<EventHistogramRow> listDatas) {
            // The caller's list is kept by reference, so later changes to it show through this
            // model.
            this.listDatas = listDatas;
            total=0;
            for (EventHistogramRow row:listDatas
            ) {
                total+=row.getWait_count_last_value();
            }
            fireTableDataChanged();
        }

        public oraTableModel(){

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
                    // Never shown, because getColumnCount returns 2.
                    return "null";
            }
        }

        public int getRowCount() {
            return listDatas.size();
        }

        public int getColumnCount() {
            return 2;
        }

        public Object getValueAt(int rowIndex, int columnIndex)
        {
            EventHistogramRow histogramRow=listDatas.get(rowIndex);

            switch (columnIndex) {
                case 0:
                    return new DoubleWithUnit (histogramRow.getWait_time_milli(), "ms",0, true, false, "<");
                case 1:
                    // The color comes from currentEventName each time a cell is read, so all rows
                    // share one color and the full color lookup runs on every read.
                    return new DoubleUnitProgress(histogramRow.getWait_count_last_value(),"", 0, total, getWaitClassColor( currentEventName),false);
            }
            return null;
        }
    }

    /**
     * Size and elements are read live from listEventsWithHistograms, so the combo shows whatever
     * the list holds without separate adds. The selection is still kept by DefaultComboBoxModel.
     */
    class ComboModel extends DefaultComboBoxModel {

        @Override
        public int getSize() {
            return listEventsWithHistograms.size();
        }

        @Override
        public Object getElementAt(int index) {
            return listEventsWithHistograms.get(index);
        }


    }

}
