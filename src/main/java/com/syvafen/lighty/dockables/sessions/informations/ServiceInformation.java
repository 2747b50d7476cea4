/*
 * Shows the service, module, action, client info and resource consumer group of the session from
 * the latest DBSessionEvent, in a read-only label/value table. On each event the superclass
 * handles it first, and then a repaint is queued on the Swing thread. Cell values are read from
 * the inherited sessionInfoRow on every request, so nothing is cached here.
 */
package com.syvafen.lighty.dockables.sessions.informations;

import com.syvafen.joracommon.swing.GroupPanel;
import com.syvafen.joracommon.swing.Table.EditableJtable;
import com.syvafen.joracommon.swing.Table.JGroupPanelTable;
import com.syvafen.joracommon.swing.Table.Types.Libelle;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.lighty.db.events.DBSessionEvent;
import com.syvafen.lighty.dockables.sessions.AbstractDBSession;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.table.AbstractTableModel;

public class ServiceInformation extends AbstractDBSession {

    private oraTableModel tableModel = new oraTableModel();

    public ServiceInformation ()
    {

        this.setPreferredSize(new Dimension(300, 190));

        GroupPanel groupPanel = new GroupPanel ();
        groupPanel.setTitle("Service");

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

        // Swing table events must be fired on the event dispatch thread, so the repaint is queued
        // rather than fired directly.
        SwingUtilities.invokeLater (new Runnable (){
            public void run() {
                tableModel.fireTableDataChanged();
            }
        });


    }


    /**
     * Eight rows, with rows 1, 4 and 6 as blank spacers. Each other row maps by index to one
     * sessionInfoRow getter in getValueAt. A label added to libelles without a matching case
     * returns null in its value cell.
     */
    class oraTableModel extends AbstractTableModel {

        String [] libelles={"Service",      // 0
                            " ",            // 1
                            "Module",       // 2
                            "Action",       // 3
                            " ",
                            "Client Info",  // 5
                            " ",
                            "Resource Group",  // 7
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
         * Nothing is editable, so no editor is installed and clicks need no handling.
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
         * Column 0 wraps the label in Libelle. Column 1 returns the getter results unchanged, and
         * " " for spacer rows. Any column past 1 returns null, though getColumnCount limits the
         * table to two.
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {

            switch (columnIndex) {
                case 0: {return new Libelle(libelles[rowIndex]);}
                case 1: {
                    switch (rowIndex) {
                        case 0: {return sessionInfoRow.getServiceName();}
                        case 1: {return " ";}
                        case 2: {return sessionInfoRow.getModule();}
                        case 3: {return sessionInfoRow.getAction();}
                        case 4: {return " ";}
                        case 5: {return sessionInfoRow.getClientInfo();}
                        case 6: {return " ";}
                        case 7: {return sessionInfoRow.getResourceConsumerGroup();}
                        default: return null;
                    }
                }
                default: return  null;

            }

        }

    }

}
