/*
 * Shows the SQL identity and timing of one monitored execution: SQL id, status, start and end
 * times, and durations in seconds. It uses the same update path as the session panel: a
 * SqlMonitored call stores the StructDb and row, and refreshDatas queues a table data change on
 * the Swing event thread. The value in row 0 is the row's SqlId and is the only editable cell. A
 * click on it arrives as "editorClicked" in propertyChange, which wraps the id string in a new
 * DockSqlId and fires a DBSqlEvent to every listener added through addDBSqlListener.
 */
package com.syvafen.lighty.sqlreports.sqlplanmonitored;

import com.syvafen.joracommon.swing.GroupPanel;
import com.syvafen.joracommon.swing.Table.EditableJtable;
import com.syvafen.joracommon.swing.Table.JGroupPanelTable;
import com.syvafen.joracommon.swing.Table.Types.DoubleWithUnit;
import com.syvafen.joracommon.swing.Table.Types.Libelle;
import com.syvafen.joracommon.swing.Table.Types.SqlId;
import com.syvafen.joracommon.swing.Table.Types.SqlIdMonitored;
import com.syvafen.joracommon.swing.Table.renderers.StringRenderer;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.JoraCommonSettings;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.events.DBSqlEvent;
import com.syvafen.lighty.db.events.SqlMonitoredEvent;
import com.syvafen.lighty.db.listeners.DBSqlListener;
import com.syvafen.lighty.db.listeners.DBSqlListeners;
import com.syvafen.lighty.db.listeners.SqlMonitoredListener;
import com.syvafen.lighty.db.structures.StructDb;
import com.syvafen.lighty.dockables.docksql.DockSqlId;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.table.AbstractTableModel;

public class SqlInfo extends GroupPanel implements PropertyChangeListener, SqlMonitoredListener {

    /**
     * Reads sqlMonitoredRow on every getValueAt call, so swapping the field and firing a change
     * refreshes all eight rows.
     */
    private final oraTableModel tableModel = new oraTableModel();
    private final DBSqlListeners dBSqlListeners = new DBSqlListeners();

    /**
     * Null until the first SqlMonitored call; it is put unchanged into each DBSqlEvent.
     */
    private StructDb structDb;
    private SqlMonitoredRow sqlMonitoredRow = new SqlMonitoredRow();

    public SqlInfo(){
        setPreferredSize(new Dimension(300,170));
        setTitle("Sql");
        JGroupPanelTable oraTable = new JGroupPanelTable(tableModel);
        EditableJtable editableJtable =  new EditableJtable(oraTable);

        StringRenderer stringRenderer = new StringRenderer();
        // This panel listens to the editor so it can turn clicks on the SQL id cell into
        // DBSqlEvents.
        stringRenderer.addPropertyChangeListener(this);
        oraTable.setDefaultEditor(Object.class,stringRenderer);

        oraTable.setBorder(new LineBorder(ColorsFactory.GRADIENT_TABLEHEADER_LINE, 1));
        setBackground(ColorsFactory.DEFAULT_PANEL_BACKGROUND);
        setContentPane(oraTable);
    }

    public void addDBSqlListener(DBSqlListener dbSqlListener) {
        dBSqlListeners.addDBSqlListener(dbSqlListener);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        switch (evt.getPropertyName()) {
            case "editorClicked":
                Object o = evt.getNewValue();
                // Row 0 returns sqlMonitoredRow.getSqlId(), so a click on that cell yields a
                // SqlId; other values, and null, are ignored.
                if (o instanceof SqlId) {
                    SqlId sqlId = (SqlId) evt.getNewValue();
                    // Only the SQL id string is copied into the DockSqlId; the constants 2 and 0
                    // are passed to DBSqlEvent as they stand.
                    DockSqlId dockSqlId = new DockSqlId();
                    dockSqlId.setSqlId(sqlId.getSqlId());
                    dBSqlListeners.fireDBSqlChanged(new DBSqlEvent(this, structDb, 2, dockSqlId, 0));
                }
                break;
        }
    }

    public void refreshDatas(){
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Forces the table to call getValueAt again for every cell, since the model keeps
                // no cached values.
                tableModel.fireTableDataChanged();
            }
        });
    }

    @Override
    public void SqlMonitored(SqlMonitoredEvent sqlMonitoredEvent) {
        structDb = sqlMonitoredEvent.getStructDb();
        sqlMonitoredRow = sqlMonitoredEvent.getSqlMonitoredRow();
        refreshDatas();
    }

    class oraTableModel extends AbstractTableModel {
        /**
         * Eight rows whose positions must match the cases in getValueAt; index 2 is a blank
         * spacer.
         */
        String[] libelles = {"Sql","Status"," ","Start Time","End Time","Duration","PL/SQL Time","Java Time"};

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
            if (rowIndex == 0 && columnIndex == 1)
                return true;
            else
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
                        case 0 : // Sql
                            // The SqlId object itself is returned, which is what lets the editor
                            // give a SqlId back on click.
                            return sqlMonitoredRow.getSqlId();
                        case 1 : // Status
                            // A status cell is built only when a status exists; a new
                            // SqlIdMonitored is made on each read and combines the status, error
                            // message, error flag and SQL id string.
                            if (sqlMonitoredRow.getMonitorStatus() != null) {
                                SqlIdMonitored sqlIdMonitored = new SqlIdMonitored();
                                sqlIdMonitored.setMonitorStatus(sqlMonitoredRow.getMonitorStatus());
                                sqlIdMonitored.setErrorMessage(sqlMonitoredRow.getErrorMessage());
                                sqlIdMonitored.setInError(sqlMonitoredRow.isInError());
                                sqlIdMonitored.setSqlId(sqlMonitoredRow.getSqlId().getSqlId());
                                return sqlIdMonitored;
                            }
                            else
                                return " ";
                        case 2 : // Spacer
                            return " ";
                        case 3 : // Start time
                            // The start time comes from the SqlId's execution start, not from
                            // firstRefreshTime.
                            return Utilities.formatDate(sqlMonitoredRow.getSqlId().getSqlExecStart());
                        case 4 : // End Time
                            // While the status equals "EXECUTING" the end time is left blank; for
                            // any other status, null included, the last refresh time is shown.
                            if (sqlMonitoredRow.getMonitorStatus() != null && sqlMonitoredRow.getMonitorStatus().equals("EXECUTING"))
                                return " ";
                            else
                                return Utilities.formatDate(sqlMonitoredRow.getLastRefreshTime());
                        case 5 : // Duration
                            // getDuration is derived from the last refresh time minus the
                            // execution start, in whole seconds; the number of decimals comes from
                            // the shared settings instance.
                            return new DoubleWithUnit(sqlMonitoredRow.getDuration()," s", JoraCommonSettings.getInstance().getDefaultNbDecimals());
                        case 6 : // PL/SQL Time
                            // PL/SQL and Java times are shown as stored by their setters, with the
                            // same " s" unit and decimal setting.
                            return new DoubleWithUnit(sqlMonitoredRow.getPlsqlTime()," s", JoraCommonSettings.getInstance().getDefaultNbDecimals());
                        case 7 : // Java Time
                            return new DoubleWithUnit(sqlMonitoredRow.getJavaTime()," s", JoraCommonSettings.getInstance().getDefaultNbDecimals());
                    }
            }
            // Returned for a column outside 0 and 1 or a row index above 7.
            return null;
        }
    }
}
