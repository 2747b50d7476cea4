/*
 * Shows the lock that the session from the latest DBSessionEvent is waiting on: the blocking
 * session, the waited-on object, its file, block and row numbers, and that row's rowid. DBSession
 * clears the shown rowid and queues a repaint on the Swing thread. If the session is connected, it
 * then starts up to two background threads. loadSegment asks structDb to load the segment so the
 * object row can later be filled from the segment-stats map, and loadRowid looks up the rowid on a
 * connection from structDb's pool. rowid and rowidGeneration are shared with loadRowid under the
 * LockInformation monitor, so a lookup that ends after a newer event is dropped. Clicking the
 * blocking-session cell sends that session to the listeners registered here.
 */
package com.syvafen.lighty.dockables.sessions.informations;

import com.syvafen.joracommon.swing.GroupPanel;
import com.syvafen.joracommon.swing.Table.EditableJtable;
import com.syvafen.joracommon.swing.Table.JGroupPanelTable;
import com.syvafen.joracommon.swing.Table.Types.AshObjectRowDisplay;
import com.syvafen.joracommon.swing.Table.Types.Libelle;
import com.syvafen.joracommon.swing.Table.Types.Rowid;
import com.syvafen.joracommon.swing.Table.Types.SessionInfoRow;
import com.syvafen.joracommon.swing.Table.renderers.StringRenderer;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.RunSql;
import com.syvafen.lighty.db.events.DBSessionEvent;
import com.syvafen.lighty.db.listeners.DBSessionListener;
import com.syvafen.lighty.db.listeners.DBSessionListeners;
import com.syvafen.lighty.db.rows.SegStatRow;
import com.syvafen.lighty.dockables.sessions.AbstractDBSession;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

public class LockInformation extends AbstractDBSession {



    /**
     * Cells are computed on demand from the inherited sessionInfoRow and structDb, so a refresh
     * only needs fireTableDataChanged.
     */
    private oraTableModel tableModel = new oraTableModel();
    /**
     * Latest worker started by DBSession, kept so the next event can interrupt it while it is
     * still alive.
     */
    private Thread threadLoadSegment;
    /**
     * Latest rowid worker; interrupt is only a request, so stale results are dropped by the
     * generation check rather than by stopping the thread.
     */
    private Thread threadLoadRowid;
    /**
     * Rowid string shown in row 9, and " " while no lookup result applies to the current event.
     * DBSession and loadRowid write it under the LockInformation monitor. It is volatile so table
     * reads see the latest value.
     */
    private volatile String rowid = " ";
    /**
     * DBSession increments it on each event, and each loadRowid captures it when built. Example:
     * event A sets 1 and starts lookup A with 1. Event B sets 2 before A returns. A then sees 1 !=
     * 2 and discards its result, so it cannot overwrite B's.
     */
    private volatile int rowidGeneration;
    /**
     * Receives the session picked from the blocking-session cell, see propertyChange.
     */
    private DBSessionListeners dBSessionListeners = new DBSessionListeners();

    public LockInformation ()
    {

        this.setPreferredSize(new Dimension(300, 190));

        GroupPanel groupPanel = new GroupPanel ();
        groupPanel.setTitle("Lock");

        this.setLayout(new BorderLayout(0,0));
        this.add(groupPanel, BorderLayout.CENTER);

        JGroupPanelTable oraTable = new JGroupPanelTable(tableModel);


        // Acts as the editor for Object-typed columns (column 1), and this panel listens to it so
        // it can catch "editorClicked".
        StringRenderer sessionEditor = new StringRenderer();
        sessionEditor.addPropertyChangeListener(this);

        oraTable.setDefaultEditor(Object.class,sessionEditor);

        new EditableJtable(oraTable);

        oraTable.setBorder(new LineBorder(ColorsFactory.GRADIENT_TABLEHEADER_LINE,1));


        groupPanel.setContentPane(oraTable);

    }

    /**
     * The rowid is cleared first, even for a disconnected session, so an old rowid never shows
     * against a new session. Lookups start only when the session is connected.
     */
    @Override
    public void DBSession(DBSessionEvent sessionEvent){
        super.DBSession(sessionEvent);

        // The reset and the counter bump happen under the same monitor that loadRowid takes, so a
        // lookup's write cannot fall between them.
        synchronized (this) {
            rowid = " ";
            rowidGeneration++;
        }

        // Table model events must be fired on the Swing event thread, hence invokeLater rather
        // than a direct call.
        SwingUtilities.invokeLater (new Runnable (){
            @Override
            public void run() {
                tableModel.fireTableDataChanged();
            }
        });

        if(!sessionEvent.getSessionInfoRow().isConnected())
        {
            return;
        }



        // The segment load runs only for object ids above 1, and any earlier thread still alive is
        // interrupted before a new one replaces it.
        if(this.sessionInfoRow.getRowWaitObj()> 1) {
            if (threadLoadSegment != null && threadLoadSegment.isAlive()) {
                threadLoadSegment.interrupt();
            }
            threadLoadSegment = new Thread(new loadSegment(this.sessionInfoRow.getRowWaitObj()));
            threadLoadSegment.start();
        }


        // The rowid lookup needs a positive object id and non-negative file, block and row
        // numbers. With object id 0 no lookup starts and row 9 keeps " ".
        if(this.sessionInfoRow.getRowWaitObj()> 0 && this.sessionInfoRow.getRowWaitFile() >= 0
                                                  && this.sessionInfoRow.getRowWaitBlock() >= 0
                                                  && this.sessionInfoRow.getRowWaitRow() >= 0
                ) {
            if (threadLoadRowid != null && threadLoadRowid.isAlive()) {
                threadLoadRowid.interrupt();
            }
            threadLoadRowid = new Thread(new loadRowid(this.sessionInfoRow.getRowWaitObj(),
                                                       this.sessionInfoRow.getRowWaitFile(),
                                                       this.sessionInfoRow.getRowWaitBlock(),
                                                       this.sessionInfoRow.getRowWaitRow() ));
            threadLoadRowid.start();
        }
    }

    public void addDBSessionListener(DBSessionListener listener) {
        dBSessionListeners.addDBSessionListener(listener);
    }

    public void removeDBSessionListener(DBSessionListener listener) {
        dBSessionListeners.removeDBSessionListener(listener);
    }



    /**
     * Asks structDb.getSegment about the object id, and a true result queues a repaint on the
     * Swing thread. Otherwise it only logs debug timing.
     */
    class loadSegment implements Runnable {

        int objId;

        boolean notFound = false;

        public loadSegment(int objId) {
            this.objId = objId;
        }

        public void run() {
            long waitMillis = System.currentTimeMillis();
            Logger log = Logger.getLogger("com.syvafen.lighty.session");
            if (log.isDebugEnabled()) log.debug("Running Thread Load Load Segment ");

            if( structDb.getSegment(this.objId) ) {
                SwingUtilities.invokeLater (new Runnable (){
                    public void run() {
                        tableModel.fireTableDataChanged();
                    }
                });
            }
            if (log.isDebugEnabled()) log.debug("Time to get Session Segment Id " + (System.currentTimeMillis() - waitMillis) + " ms");
        }
    }

    /**
     * When the editor reports "editorClicked" with a SessionInfoRow (row 0 builds one for the
     * blocking session), the row is sent to this panel's listeners in a new DBSessionEvent
     * carrying structDb and 4. Other property names and values get only the superclass handling.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);

        if (evt.getPropertyName().equals("editorClicked")) {


            Object value =  evt.getNewValue();

            if (value instanceof SessionInfoRow) {

                dBSessionListeners.fireDBSession(new DBSessionEvent(this,structDb, 4,(SessionInfoRow) value));
            }

        }

    }

    /**
     * Looks up the rowid for one object/file/block/row tuple on a worker thread.
     */
    class loadRowid implements Runnable {

        int objId;
        int fileId;
        int blockId;
        int rowId;
        /**
         * Read when DBSession builds the runnable, which is after that event's increment, and
         * compared again before rowid is written.
         */
        int generation = rowidGeneration;

        boolean notFound = false;

        public loadRowid(int objId, int fileId, int blockId, int rowId) {
            this.objId = objId;
            this.fileId = fileId;
            this.blockId = blockId;
            this.rowId = rowId;
        }

        public void run() {

            // Skips the lookup if structDb reports no connection by the time the thread runs.
            if(!structDb.isConnected()) {
                return;
            }

            try {

                long waitMillis = System.currentTimeMillis();
                Logger log = Logger.getLogger("com.syvafen.lighty.session");
                if (log.isDebugEnabled()) log.debug("Running Thread Load Rowid");

                // The finally block closes the connection whether getRowid returns or throws. An
                // SQLException is logged, not propagated, and leaves rowid as it was.
                Connection con = structDb.getOraConnectionPool().getConnDb();
                try {
                Utilities.setConnInfos(con, "Lighty", "Get Rowid for object " + objId);

                String value = RunSql.getRowid(con, objId, fileId, blockId, rowId);
                // Writes only if no newer DBSession has run since this runnable was built, and the
                // repaint follows either way.
                synchronized (LockInformation.this) {
                    if (generation == rowidGeneration) {
                        rowid = value;
                    }
                }

                SwingUtilities.invokeLater (new Runnable (){
                    public void run() {
                        tableModel.fireTableDataChanged();
                    }
                });

                } finally {
                    con.close();
                }

                if (log.isDebugEnabled()) log.debug("Time to get Lock Rowid" + (System.currentTimeMillis() - waitMillis) + " ms");

            } catch (SQLException ex) {
                Utilities.logError(ex);
            }

        }
    }


    /**
     * Ten rows and two columns: column 0 holds the labels, and column 1 holds the value at the
     * same row index, resolved by getValueAt using the positions commented in libelles. Blank
     * labels mark spacer rows.
     */
    class oraTableModel extends AbstractTableModel {

        String [] libelles={"Blocking Sess.",   // 0
                            " ",                // 1
                            "Object ",          // 2
                            " ",                // 3
                            "Object id",        // 4
                            "File Number",      // 5
                            "Block Number",     // 6
                            "Row Number",       // 7
                            " ",                // 8
                            "Rowid"};           // 9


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
         * Only the value cells of row 0 (blocking session) and row 9 (rowid) are editable: (0,1)
         * and (9,1) return true, while (9,0) and (4,1) return false.
         */
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {

            return (columnIndex == 1 && (rowIndex == 0 || rowIndex == 9 ));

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
         * Values are rebuilt on each call, and numbers of 0 or below show as " ".
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {

            switch (columnIndex) {

                case 0: {return new Libelle(libelles[rowIndex]);}
                case 1: {
                            switch (rowIndex) {
                                case 0: {return new SessionInfoRow(sessionInfoRow.getBlockingSession(),0, sessionInfoRow.getBlockingInstance());}
                                case 1: {return " ";}
                                case 2: {
                                            // Filled only when structDb's segment-stats map holds
                                            // the waited-on object id, otherwise " ". A later
                                            // repaint is needed to pick it up.
                                            if(sessionInfoRow.getRowWaitObj() > 0 && structDb.getSegStatsHashmap().containsKey(sessionInfoRow.getRowWaitObj())) {
                                                SegStatRow row  =  structDb.getSegStatsHashmap().get(sessionInfoRow.getRowWaitObj());
                                                return new AshObjectRowDisplay(row.getObjectId(),row.getOwner(),row.getObjectName(),row.getSubObjectName(),row.getObjectType(),null,null,0,4);
                                            }
                                            else {return " ";}

                                        }
                                case 3: {return " ";}
                                case 4: {return sessionInfoRow.getRowWaitObj() > 0? String.valueOf(sessionInfoRow.getRowWaitObj()) : " ";}
                                case 5: {return sessionInfoRow.getRowWaitFile() > 0? String.valueOf(sessionInfoRow.getRowWaitFile()) : " ";}
                                case 6: {return sessionInfoRow.getRowWaitBlock()> 0? String.valueOf(sessionInfoRow.getRowWaitBlock()) : " ";}
                                case 7: {return sessionInfoRow.getRowWaitRow() > 0? String.valueOf(sessionInfoRow.getRowWaitRow()) : " ";}
                                case 8: {return " ";}
                                case 9: {
                                            if(sessionInfoRow.getRowWaitObj() > 0 && structDb.getSegStatsHashmap().containsKey(sessionInfoRow.getRowWaitObj())) {
                                                SegStatRow row = structDb.getSegStatsHashmap().get(sessionInfoRow.getRowWaitObj());
                                                // A Rowid with owner and name is built only for
                                                // objects of type TABLE. Other types, or an unknown
                                                // object, get an empty Rowid().
                                                if(row.getObjectType().equals("TABLE")) {
                                                    return new Rowid(rowid,row.getOwner(),row.getObjectName());
                                                }
                                            }
                                            return new Rowid();
                                        }
                                default: return " ";
                            }
                        }
                default: return  null;

            }

        }

    }


}
