/*
 * Shows the parallel-execution figures of the monitored SQL, taken from the row's ParallelRow:
 * maximum degree, cross-instance flag, instance count, and PX servers allocated and requested. A
 * SqlMonitored call stores the StructDb and row, and refreshDatas queues a table data change on
 * the Swing event thread so getValueAt is read again. The panel installs a StringRenderer editor
 * and forwards a SessionInfoRow from "editorClicked" as a DBSessionEvent, but its model reports
 * every cell as not editable.
 */
package com.syvafen.lighty.sqlreports.sqlplanmonitored;

import com.syvafen.joracommon.swing.GroupPanel;
import com.syvafen.joracommon.swing.Table.EditableJtable;
import com.syvafen.joracommon.swing.Table.JGroupPanelTable;
import com.syvafen.joracommon.swing.Table.Types.DoubleWithUnit;
import com.syvafen.joracommon.swing.Table.Types.Libelle;
import com.syvafen.joracommon.swing.Table.Types.SessionInfoRow;
import com.syvafen.joracommon.swing.Table.Types.YesNo;
import com.syvafen.joracommon.swing.Table.renderers.StringRenderer;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.lighty.db.events.DBSessionEvent;
import com.syvafen.lighty.db.events.SqlMonitoredEvent;
import com.syvafen.lighty.db.listeners.DBSessionListener;
import com.syvafen.lighty.db.listeners.DBSessionListeners;
import com.syvafen.lighty.db.listeners.SqlMonitoredListener;
import com.syvafen.lighty.db.structures.StructDb;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.table.AbstractTableModel;

public class SqlParallel extends GroupPanel implements PropertyChangeListener, SqlMonitoredListener {

    private final oraTableModel tableModel = new oraTableModel();
    /**
     * Listeners added through addDBSessionListener; propertyChange fires to them with the current
     * structDb.
     */
    private final DBSessionListeners dBSessionListeners = new DBSessionListeners();

    /**
     * Null until the first SqlMonitored call and passed unchanged into each DBSessionEvent.
     */
    private StructDb structDb;
    private SqlMonitoredRow sqlMonitoredRow = new SqlMonitoredRow();

    public SqlParallel(){
        setPreferredSize(new Dimension(300,170));
        setTitle("Parallelism");
        JGroupPanelTable oraTable = new JGroupPanelTable(tableModel);
        EditableJtable editableJtable =  new EditableJtable(oraTable);

        StringRenderer stringRenderer = new StringRenderer();
        // This panel listens for the editor's "editorClicked" changes through propertyChange.
        stringRenderer.addPropertyChangeListener(this);
        oraTable.setDefaultEditor(Object.class,stringRenderer);

        oraTable.setBorder(new LineBorder(ColorsFactory.GRADIENT_TABLEHEADER_LINE, 1));
        setBackground(ColorsFactory.DEFAULT_PANEL_BACKGROUND);
        setContentPane(oraTable);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        switch (evt.getPropertyName()) {
            case "editorClicked":
                Object o = evt.getNewValue();
                // Only SessionInfoRow values are forwarded; null and other types are ignored.
                if (o instanceof SessionInfoRow) {
                    SessionInfoRow sessionInfoRow = (SessionInfoRow) evt.getNewValue();
                    dBSessionListeners.fireDBSession(new DBSessionEvent(this, structDb, 2, sessionInfoRow));
                }
                break;
        }
    }

    public void addDBSessionListener(DBSessionListener dbSessionListener) {
        dBSessionListeners.addDBSessionListener(dbSessionListener);
    }

    public void refreshDatas(){
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The model caches nothing, so this data change makes every cell read the new
                // ParallelRow.
                tableModel.fireTableDataChanged();
            }
        });
    }

    @Override
    public void SqlMonitored(SqlMonitoredEvent sqlMonitoredEvent) {
        // The stored row is replaced before the refresh is queued, so the deferred repaint reads
        // the new parallel figures.
        structDb = sqlMonitoredEvent.getStructDb();
        sqlMonitoredRow = sqlMonitoredEvent.getSqlMonitoredRow();
        refreshDatas();
    }

    class oraTableModel extends AbstractTableModel {
        /**
         * Eight rows whose positions must match getValueAt; blanks at 1, 3 and 6 are spacers, and
         * the "Parallelism" label carries the maximum degree value.
         */
        String[] libelles = {"Parallelism"," ","Multi Instances"," ","Instances","PX allocated"," ","PX Requested"};

        public oraTableModel() {

        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            switch (columnIndex) {
                case 0 : return String.class;
                case 1 : return Object.class;
            }
            return String.class;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // No cell is editable here, unlike the other two panels.
            return false;
        }

        @Override
        public String getColumnName(int column) {
            switch (column) {
                case 0 : return "Libelle";
                case 1 : return "Value";
            }
            return "String.class";
        }

        @Override
        public int getRowCount() {
            return libelles.length;
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            switch (columnIndex) {
                case 0 :
                    return new Libelle(libelles[rowIndex]);
                case 1 :
                    switch (rowIndex) {
                        case 0 : // Px maxdop
                            // Counts are wrapped as DoubleWithUnit with an empty unit and 0
                            // decimals, so they appear as whole numbers.
                            return new DoubleWithUnit(sqlMonitoredRow.getParallelRow().getPx_maxdop(),"", 0);
                        case 1 :
                            return " ";
                        case 2 : // Cross instances
                            // The boolean flag is turned into the string "true" or "false" before
                            // it is wrapped in YesNo.
                            return new YesNo(String.valueOf(sqlMonitoredRow.getParallelRow().isCrossInstance()));
                        case 3 :
                            return " ";
                        case 4 : // Px instances
                            return new DoubleWithUnit(sqlMonitoredRow.getParallelRow().getPx_maxdop_instances(),"", 0);
                        case 5 : // Px Servers allocated
                            return new DoubleWithUnit(sqlMonitoredRow.getParallelRow().getPx_servers_allocated(),"", 0);
                        case 6 :
                            return " ";
                        case 7 : // Px Servers requested
                            return new DoubleWithUnit(sqlMonitoredRow.getParallelRow().getPx_servers_requested(),"", 0);
                    }
            }
            // Returned for a column outside 0 and 1 or a row index above 7.
            return null;
        }
    }
}
