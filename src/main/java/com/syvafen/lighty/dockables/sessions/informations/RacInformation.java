/*
 * Shows the failover state of the session from the latest DBSessionEvent as a read-only
 * label/value table: whether it failed over, its failover type and its failover method. DBSession
 * lets the superclass handle the event and then queues a repaint. The model reads the inherited
 * sessionInfoRow on every cell request and keeps no copy of its own.
 */
package com.syvafen.lighty.dockables.sessions.informations;

import com.syvafen.joracommon.swing.GroupPanel;
import com.syvafen.joracommon.swing.Table.EditableJtable;
import com.syvafen.joracommon.swing.Table.JGroupPanelTable;
import com.syvafen.joracommon.swing.Table.Types.Libelle;
import com.syvafen.joracommon.swing.Table.Types.YesNo;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.lighty.db.events.DBSessionEvent;
import com.syvafen.lighty.dockables.sessions.AbstractDBSession;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.table.AbstractTableModel;

public class RacInformation extends AbstractDBSession {

    private oraTableModel tableModel = new oraTableModel();

    public RacInformation ()
    {

        this.setPreferredSize(new Dimension(300, 190));

        GroupPanel groupPanel = new GroupPanel ();
        groupPanel.setTitle("Rac");

        this.setLayout(new BorderLayout(0,0));
        this.add(groupPanel, BorderLayout.CENTER);

        JGroupPanelTable oraTable = new JGroupPanelTable(tableModel);
        new EditableJtable(oraTable);
        oraTable.setBorder(new LineBorder(ColorsFactory.GRADIENT_TABLEHEADER_LINE,1));
        groupPanel.setContentPane(oraTable);

    }



    @Override
    public void DBSession(DBSessionEvent sessionEvent) {
        super.DBSession(sessionEvent);

        // Table model events must be fired on the Swing event thread, so the repaint is queued
        // rather than fired from the caller's thread.
        SwingUtilities.invokeLater (new Runnable (){
            public void run() {
                tableModel.fireTableDataChanged();
            }
        });


    }

    /**
     * Rows follow the indexes commented in libelles, with rows 0 and 2 as blank spacers. A label
     * added there needs a matching case in getValueAt, otherwise its value cell returns null.
     */
    class oraTableModel extends AbstractTableModel {

        String [] libelles={" ",                // 0
                            "Failed Over",      // 1
                            " ",                // 2
                            "Failover Type",    // 3
                            "Failover Method",  // 4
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
         * No cell is editable, so the panel wires up no editor or click handling.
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

        @Override
        public int getRowCount() {
            return libelles.length;
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        /**
         * Column 0 wraps the label in Libelle. In column 1 the failed-over flag is wrapped in
         * YesNo, and the failover type and method come back as sessionInfoRow returns them.
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {

            switch (columnIndex) {
                case 0: {return new Libelle(libelles[rowIndex]);}
                case 1: {
                    switch (rowIndex) {
                        case 0: {return " ";}
                        case 1: {return new YesNo(sessionInfoRow.getFailedOver());}
                        case 2: {return " ";}
                        case 3: {return sessionInfoRow.getFailoverType();}
                        case 4: {return sessionInfoRow.getFailoverMethod();}
                        default: return null;
                    }
                }
                default: return  null;

            }

        }

    }

}
