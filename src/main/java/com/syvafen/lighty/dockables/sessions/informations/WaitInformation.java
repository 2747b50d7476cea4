/*
 * Shows the wait state held in sessionInfoRow, inherited from AbstractDBSession, as a read-only
 * table of eight rows and two columns inside a titled group panel. DBSession lets the superclass
 * handle each event first, then queues fireTableDataChanged on the Swing event thread. The table
 * then re-reads every cell through getValueAt and getLibelle. The model stores no values of its
 * own: each read goes to sessionInfoRow and its EventId.
 */
package com.syvafen.lighty.dockables.sessions.informations;

import com.syvafen.joracommon.swing.GroupPanel;
import com.syvafen.joracommon.swing.Table.EditableJtable;
import com.syvafen.joracommon.swing.Table.JGroupPanelTable;
import com.syvafen.joracommon.swing.Table.Types.EventId;
import com.syvafen.joracommon.swing.Table.Types.Libelle;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.lighty.db.events.DBSessionEvent;
import com.syvafen.lighty.dockables.sessions.AbstractDBSession;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.table.AbstractTableModel;

/**
 * Read-only panel with the session's state, current (or last) wait event, its wait class, wait
 * time and the three event parameters. Each session event only posts a table refresh. Values come
 * straight from sessionInfoRow when the table reads them.
 */
public class WaitInformation extends AbstractDBSession {

    /**
     * The single model that both the table and the refresh in DBSession act on.
     */
    private oraTableModel tableModel = new oraTableModel();

    public WaitInformation ()
    {

        this.setPreferredSize(new Dimension(300, 190));

        GroupPanel groupPanel = new GroupPanel ();
        groupPanel.setTitle("Wait");

        this.setLayout(new BorderLayout(0,0));
        this.add(groupPanel, BorderLayout.CENTER);

        JGroupPanelTable oraTable = new JGroupPanelTable(tableModel);
        new EditableJtable(oraTable);
        oraTable.setBorder(new LineBorder(ColorsFactory.GRADIENT_TABLEHEADER_LINE,1));
        groupPanel.setContentPane(oraTable);

    }



    @Override
    public void DBSession(DBSessionEvent sessionEvent) {
        // The superclass handles the event before the refresh is queued, so the refresh reads the
        // state that handling leaves behind.
        super.DBSession(sessionEvent);

        // Queued through invokeLater, so the table change happens on the Swing event thread
        // whichever thread delivers the event. The whole table is re-read; the row count never
        // changes.
        SwingUtilities.invokeLater (new Runnable (){
            public void run() {
                tableModel.fireTableDataChanged();
            }
        });


    }


    /**
     * Labels come from libelles or from the event's parameter names, and values are computed on
     * every read.
     */
    class oraTableModel extends AbstractTableModel {

        /**
         * Row 4 is a spacer. Rows 5 to 7 are labelled by the event's parameter names when known.
         */
        String [] libelles={"State",        // 0
                            "Event",        // 1
                            "Wait Class",   // 2
                            "Wait Time",    // 3
                            " ",            // 4
                            "P1",           // 5
                            "P2",           // 6
                            "P3",           // 7
                           };


        public oraTableModel() {

        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {

            switch (columnIndex) {

                case 0: {return String.class;}
                case 1: {  return Object.class;}
                default: return  String.class;

            }

        }

        /**
         * No cell is ever editable, so the table only displays values.
         */
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        @Override
        public String getColumnName(int column) {
            switch (column) {
                case 0: return "Libelle";
                case 1: return "Value";
                default: return "String.class";
            }
        }

        /**
         * Fixed at the eight labels, whatever the event.
         */
        @Override
        public int getRowCount() {
            return libelles.length;
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        /**
         * The parameter name, or the default label when the event has none.
         */
        private String getLibelle(int rowIndex) {
            // For rows 5 to 7 the EventId's parameter text replaces the default label. A null or
            // blank text, such as "  ", falls back to P1, P2 or P3. Every other row keeps its
            // entry in libelles.
            EventId eventId = sessionInfoRow.getEventId();
            String text = null;
            switch (rowIndex) {
                case 5: text = eventId.getP1Text(); break;
                case 6: text = eventId.getP2Text(); break;
                case 7: text = eventId.getP3Text(); break;
                default: break;
            }
            return (text == null || text.trim().isEmpty()) ? libelles[rowIndex] : text;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {

            switch (columnIndex) {
                // Column 0 wraps each label in a new Libelle on every read.
                case 0: {return new Libelle(getLibelle(rowIndex));}
                case 1: {
                    // eventId is read for every value cell, but only rows 1 to 7 use it. Row 0
                    // depends on isWaiting alone.
                    EventId eventId = sessionInfoRow.getEventId();
                    switch (rowIndex) {
                        // A session that is not waiting is shown as On CPU.
                        case 0: {return sessionInfoRow.isWaiting() ? "Waiting" : "On CPU";}
                        case 1: {return eventId.getEventName();}
                        case 2: {return eventId.getWaitClass();}
                        // The wait time is held in microseconds: 2500000 shows as 2.500 s.
                        case 3: {return String.format("%.3f s", sessionInfoRow.getWaitTime() / 1000000);}
                        case 4: {return " ";}
                        // String.valueOf turns each parameter into text, so it prints as its
                        // toString, or as "null" for a null object.
                        case 5: {return String.valueOf(eventId.getP1());}
                        case 6: {return String.valueOf(eventId.getP2());}
                        case 7: {return String.valueOf(eventId.getP3());}
                        // Reached only past row 7; the model has rows 0 to 7.
                        default: return null;
                    }
                }
                default: return  null;

            }

        }

    }

}
