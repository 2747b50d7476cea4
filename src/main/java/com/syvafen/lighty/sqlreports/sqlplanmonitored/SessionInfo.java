/*
 * Shows the session identity of one monitored SQL execution as a two-column label/value table
 * inside a titled group panel. A SqlMonitored call replaces the stored StructDb and row, then
 * refreshDatas queues fireTableDataChanged on the Swing event thread so the table reads getValueAt
 * again. Only the value cell of the first row is editable. Its editor is a StringRenderer whose
 * "editorClicked" property changes reach propertyChange, which forwards a SessionInfoRow as a
 * DBSessionEvent to listeners added through addDBSessionListener. Until the first event arrives,
 * the cells come from an empty SqlMonitoredRow.
 */
package com.syvafen.lighty.sqlreports.sqlplanmonitored;

import com.syvafen.joracommon.swing.GroupPanel;
import com.syvafen.joracommon.swing.Table.EditableJtable;
import com.syvafen.joracommon.swing.Table.JGroupPanelTable;
import com.syvafen.joracommon.swing.Table.Types.Libelle;
import com.syvafen.joracommon.swing.Table.Types.SessionInfoRow;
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

public class SessionInfo extends GroupPanel implements PropertyChangeListener, SqlMonitoredListener {

    /**
     * The model keeps no copy of the data; getValueAt reads the sqlMonitoredRow field on each
     * call, so replacing that field and firing a data change is how the display updates.
     */
    private final oraTableModel tableModel = new oraTableModel();
    private final DBSessionListeners dBSessionListeners = new DBSessionListeners();

    /**
     * Null until the first SqlMonitored call, and it is passed on unchanged in each
     * DBSessionEvent, so a click before then sends a null StructDb.
     */
    private StructDb structDb;
    private SqlMonitoredRow sqlMonitoredRow = new SqlMonitoredRow();

    public SessionInfo(){
        setPreferredSize(new Dimension(300,170));
        setTitle("Session");
        JGroupPanelTable oraTable = new JGroupPanelTable(tableModel);
        EditableJtable editableJtable =  new EditableJtable(oraTable);

        StringRenderer stringRenderer = new StringRenderer();
        // The renderer is also the default editor for Object-class columns; column 1 reports
        // Object.class, so value cells use it, and this panel hears its property changes.
        stringRenderer.addPropertyChangeListener(this);
        oraTable.setDefaultEditor(Object.class,stringRenderer);

        oraTable.setBorder(new LineBorder(ColorsFactory.GRADIENT_TABLEHEADER_LINE, 1));
        setBackground(ColorsFactory.DEFAULT_PANEL_BACKGROUND);
        setContentPane(oraTable);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Property names other than "editorClicked" fall through and are ignored.
        switch (evt.getPropertyName()) {
            case "editorClicked":
                Object o = evt.getNewValue();
                // The instanceof test also rejects null; row 0 returns the SqlMonitoredRow itself,
                // a SessionInfoRow subtype, so a click on that cell passes.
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
        // Deferred to the event dispatch thread, so a SqlMonitored call made from another thread
        // does not make Swing read the model off that thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                tableModel.fireTableDataChanged();
            }
        });
    }

    @Override
    public void SqlMonitored(SqlMonitoredEvent sqlMonitoredEvent) {
        // Both fields are set before the refresh is queued, and the deferred repaint reads
        // whichever row is current when it runs.
        structDb = sqlMonitoredEvent.getStructDb();
        sqlMonitoredRow = sqlMonitoredEvent.getSqlMonitoredRow();
        refreshDatas();
    }

    class oraTableModel extends AbstractTableModel {
        /**
         * getRowCount uses this array's length, so each position must match a case in getValueAt;
         * the blank entry at index 2 is a spacer row.
         */
        String[] libelles = {"Sid, serial#","Username "," ","Service","Program","Module","Action"};

        public oraTableModel() {

        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            // Column 1 reports Object.class, so its cells are routed to the Object editor
            // installed in the constructor.
            switch (columnIndex) {
                case 0 : return String.class;
                case 1 : return Object.class;
            }
            return String.class;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Only the Sid, serial# value can be edited, so it is the only cell that can raise
            // "editorClicked".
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
            // Reached only for columns other than 0 and 1, which the table never asks for because
            // getColumnCount returns 2.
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
                        case 0 : // Sid, serial#
                            // The row object itself is the cell value; setColDisplayed(1) is
                            // applied to it on every read, and this same object is what the editor
                            // later hands back as a SessionInfoRow.
                            sqlMonitoredRow.setColDisplayed(1);
                            return sqlMonitoredRow;
                        case 1 : // Username
                            // Null strings are shown as a single space rather than null; the same
                            // rule holds for service, program, module and action.
                            if (sqlMonitoredRow.getUserName() != null)
                                return sqlMonitoredRow.getUserName();
                            else
                                return " ";
                        case 2 : // Spacer
                            return " ";
                        case 3 : // Service
                            if (sqlMonitoredRow.getServiceName() != null)
                                return sqlMonitoredRow.getServiceName();
                            else
                                return " ";
                        case 4 : // Program
							if (sqlMonitoredRow.getProgram() != null)
                                return sqlMonitoredRow.getProgram();
                            else
                                return " ";
                        case 5 : // Module
							if (sqlMonitoredRow.getModule() != null)
                                return sqlMonitoredRow.getModule();
                            else
                                return " ";
                        case 6 : // Action
							if (sqlMonitoredRow.getAction() != null)
                                return sqlMonitoredRow.getAction();
                            else
                                return " ";
                    }
            }
            // Returned for a column outside 0 and 1 or a row index above 6.
            return null;
        }
    }
}
