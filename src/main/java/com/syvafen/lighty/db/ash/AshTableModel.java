/*
 * Exposes an AshList of ASH sample rows to a JTable as 41 columns, from session identity through
 * wait event, SQL and PL/SQL ids to derived labels. getValueAt turns numeric ids into names
 * through the current StructDb (instances, services, users, events) and through the global
 * settings (wait classes, command types). For users and events it falls back to the raw number
 * when the map lacks the id. setDatas swaps the list and notifies listeners, while setStructDb
 * swaps only the lookup source and fires no event. Column names cover indices 0 to 40, but
 * getColumnClass has distinct types only for 0 to 31 and reports String for every higher index.
 */
package com.syvafen.lighty.db.ash;

import com.syvafen.joracommon.swing.Table.Types.SessionInfoRow;
import com.syvafen.joracommon.swing.Table.Types.SqlId;
import com.syvafen.joracommon.swing.Table.Types.YesNo;
import com.syvafen.joracommon.utils.JoraCommonSettings;
import com.syvafen.lighty.db.rows.AshRow;
import com.syvafen.lighty.db.structures.StructDb;
import com.syvafen.lighty.utils.JoraSettings;

import java.sql.Timestamp;

import javax.swing.table.AbstractTableModel;

public class AshTableModel extends AbstractTableModel {

    /**
     * Row source; each row index from the table goes straight to ashList.get, so the list must not
     * shrink unless setDatas is called.
     */
    private AshList ashList;
    /**
     * Lookup context for names, read on every getValueAt call, so replacing it changes what cells
     * return on the next repaint.
     */
    private StructDb structDb;

    /**
     * Without a StructDb, a newly built one is used until setStructDb is called.
     */
    public AshTableModel(AshList ashList) {
        this(ashList, new StructDb());
    }

    public AshTableModel(AshList ashList, StructDb structDb) {
        this.ashList = ashList;
        this.structDb = structDb;
    }

    /**
     * fireTableDataChanged makes the table re-read the row count and every cell from the new list.
     */
    public void setDatas(AshList ashListe) {
        this.ashList = ashListe;
        fireTableDataChanged();
    }

    public AshList getDatas() {
        return ashList;
    }

    /**
     * No table event fires here, so cells show the new names only when the table next repaints or
     * setDatas is called.
     */
    public void setStructDb(StructDb structDb) {
        this.structDb = structDb;
    }

    /**
     * The type chosen here picks the cell renderer and the sort comparator; index 7 reports the
     * session info type and index 8 the SqlId type, matching the objects getValueAt returns there.
     */
    public Class<?> getColumnClass(int columnIndex) {

        switch (columnIndex) {
            case 0:
                return String.class;
            /**
             * Instance
             */
            case 1:
                return String.class;
            /**
             * Service
             */
            case 2:
                return String.class;
            /**
             * User
             */
            case 3:
                return String.class;
            /**
             * Machine
             */
            case 4:
                return String.class;
            /**
             * Program
             */
            case 5:
                return String.class;
            /**
             * Module
             */
            case 6:
                return String.class;
            /**
             * Action
             */
            case 7:
                return SessionInfoRow.class;
            /**
             * Sid, Serial
             */
            case 8:
                return SqlId.class;
            /**
             * SQL_ID
             */
            case 9:
                return Long.class;
            /**
             * Wait Class Id
             */
            case 10:
                return String.class;
            /**
             * Event
             */
            case 11:
                return Long.class;
            /**
             * P1
             */
            case 12:
                return Long.class;
            /**
             * P2
             */
            case 13:
                return Long.class;
            /**
             * P3
             */
            case 14:
                return Integer.class;
            /**
             * PLSQL Entry Object Id
             */
            case 15:
                return Integer.class;
            /**
             * PLSQL Entry Sub Program Id
             */
            case 16:
                return Integer.class;
            /**
             * PLSQL OBject Id
             */
            case 17:
                return Integer.class;
            /**
             * PLSQL Sub Program Id
             */
            case 18:
                return Byte.class;
            /**
             * Qc Instance Id
             */
            case 19:
                return Integer.class;
            /**
             * Qc Session Id
             */
            case 20:
                return Timestamp.class;
            /**
             * Sample Time
             */
            case 21:
                return YesNo.class;
            /**
             * Session Waiting
             */
            case 22:
                return YesNo.class;
            /**
             * ForegroundSession
             */
            case 23:
                return Integer.class;
            /**
             * Sql Op Code
             */
            case 24:
                return Integer.class;
            /**
             * Sql Plan Line Id
             */
            case 25:
                return Integer.class;
            /**
             * Wait Time
             */
            case 26:
                return Long.class;
            /**
             * Xid
             */
            case 27:
                return String.class;
            /**
             * Sql Id
             */
            case 28:
                return String.class;
            /**
             * Sid
             */
            case 29:
                return Integer.class;
            /**
             * User Id
             */
            case 30:
                /**
                 * From Ash Buffer
                 */
                return Boolean.class;
            case 31:
                return AshRow.class;
            /**
             * Ash Row
             */

            default:
                // Indices 32 to 40, which do have names in getColumnName, fall through to here and
                // are reported as String.
                return String.class;
        }
    }

    /**
     * Names run from 0 to 40, matching getColumnCount; indices 8 and 27 are both titled Sql Id,
     * one holding the SqlId object and the other its text.
     */
    public String getColumnName(int column) {
        switch (column) {
            case 0:
                return "Instance";
            case 1:
                return "Service";
            case 2:
                return "User";
            case 3:
                return "Machine";
            case 4:
                return "Program";
            case 5:
                return "Module";
            case 6:
                return "Action";
            case 7:
                return "Sid, Serial";
            case 8:
                return "Sql Id";
            case 9:
                return "Wait Class id";
            case 10:
                return "System Event";
            case 11:
                return "P1";
            case 12:
                return "P2";
            case 13:
                return "P3";
            case 14:
                return "PL/SQL entry Object Id";
            case 15:
                return "PL/SQL entry subprogram Id";
            case 16:
                return "PL/SQL Object Id";
            case 17:
                return "PL/SQL subprogram Id";
            case 18:
                return "QC Instance ID";
            case 19:
                return "QC Session Id";
            case 20:
                return "Sample Time";
            case 21:
                return "Session Waiting";
            case 22:
                return "Foreground Session";
            case 23:
                return "Sql Op Code";
            case 24:
                return "Sql PLan Line Id";
            case 25:
                return "Wait TIme";
            case 26:
                return "XID";
            case 27:
                return "Sql Id";
            case 28:
                return "Sid";
            case 29:
                return "User ID";
            case 30:
                return "From Ash Buffer";
            case 31:
                return "Ash Row";
            case 32:
                return "SQL PLan Hash Value";
            case 33:
                return "Hour";
            case 34:
                return "Wait Class";
            case 35:
                return "Sql Operation";
            case 36:
                return "Client Identifier";
            case 37:
                return "Session Type";
            case 38:
                return "Minute";
            case 39:
                return "Parallel Query";
            case 40:
                return "Blocking Session";

            default:
                return "none";
        }
    }

    /**
     * Must stay equal to the number of names in getColumnName: 41, for indices 0 to 40.
     */
    public int getColumnCount() {
        return 41;
    }

    public int getRowCount() {
        return ashList.size();
    }

    /**
     * Gives renderers and actions the full row behind a model index; a sorted JTable view must
     * convert its view index to a model index first.
     */
    public AshRow getAshRow(int row) {
        return ashList.get(row);
    }

    public Object getValueAt(int rowIndex, int columnIndex) {

        AshRow ashRow = ashList.get(rowIndex);

        switch (columnIndex) {
            case 0:
                // The instance name is looked up by the instance id in the session info, and the
                // service name on the next case by its service hash.
                return structDb.getInstanceName(ashRow.getAshSessionInfoRow().getInstId());
            case 1:
                return structDb.getServiceList().getServiceName(ashRow.getAshSessionInfoRow().getServiceHash());
            case 2:
                // A user missing from the map shows the numeric id as text, e.g. an unknown id 84
                // gives "84".
                if (structDb.getUserHashMap().containsKey(ashRow.getAshSessionInfoRow().getUserId())) {
                    return structDb.getUserHashMap().get(ashRow.getAshSessionInfoRow().getUserId());
                }
                return String.valueOf(ashRow.getAshSessionInfoRow().getUserId());
            case 3:
                return ashRow.getAshSessionInfoRow().getMachine();
            case 4:
                return ashRow.getAshSessionInfoRow().getProgram();
            case 5:
                return ashRow.getAshSessionInfoRow().getModule();
            case 6:
                return ashRow.getAshSessionInfoRow().getAction();
            case 7:
                // The whole session info object is returned so its renderer can show sid and
                // serial.
                return ashRow.getAshSessionInfoRow();
            case 8:
                return ashRow.getSqlId();
            case 9:
                return ashRow.getWait_class_id();
            case 10:
                // Only waiting samples have an event: the event name when the event map knows the
                // id, otherwise the id as text; samples not waiting read "CPU".
                if (ashRow.isSession_waiting()) {
                    if (structDb.getEventHashmap().containsKey(ashRow.getEvent_id())) {
                        return structDb.getEventHashmap().get(ashRow.getEvent_id()).getName();
                    }
                    return String.valueOf(ashRow.getEvent_id());
                } else {
                    return "CPU";
                }
            case 11:
                return ashRow.getP1();
            case 12:
                return ashRow.getP2();
            case 13:
                return ashRow.getP3();
            case 14:
                return ashRow.getPlsql_entry_object_id();
            case 15:
                return ashRow.getPlsql_entry_subprogram_id();
            case 16:
                return ashRow.getPlsql_object_id();
            case 17:
                return ashRow.getPlsql_subprogram_id();
            case 18:
                return ashRow.getQc_instance_id();
            case 19:
                return ashRow.getQc_session_id();
            case 20:
                return ashRow.getSample_time();
            case 21:
                return ashRow.isSession_waiting();
            case 22:
                return ashRow.isForegroundSession();
            case 23:
                // Op code, SQL id text and plan hash value in columns 23, 27 and 32 all come from
                // the sample's SqlId object.
                return ashRow.getSqlId().getSqlOpCode();
            case 24:
                return ashRow.getSql_plan_line_id();
            case 25:
                return ashRow.getWait_time();
            case 26:
                return ashRow.getXid();
            case 27:
                return ashRow.getSqlId().getSqlId();
            case 28:
                return String.valueOf(ashRow.getAshSessionInfoRow().getSid());
            case 29:
                return ashRow.getAshSessionInfoRow().getUserId();
            case 30:
                return ashRow.isFromAshBuffer();
            case 31:
                return ashRow;
            case 32:
                return ashRow.getSqlId().getSqlPlanHashValue();
            case 33:
                return ashRow.getSample_hour();
            case 34:
                // The wait class name is looked up by wait class id in the global settings map.
                return JoraSettings.getInstance().getMapWaitClasses().get(ashRow.getWait_class_id());
            case 35:
                // The op code is translated to a command type name through the common settings.
                return JoraCommonSettings.getInstance().getCommandType(ashRow.getSqlId().getSqlOpCode());
            case 36:
                return ashRow.getAshSessionInfoRow().getClientIdentifier();
            case 37:
                // Text form of the foreground flag that column 22 returns as a boolean.
                if (ashRow.isForegroundSession()) {
                    return "Foreground";
                }
                return "Background";

            case 38:
                return ashRow.getSample_minut();
            case 39:
                // A positive query coordinator session id marks the sample as part of a parallel
                // query: e.g. 0 gives No and 412 gives Yes.
                if (ashRow.getQc_session_id() > 0) {
                    return "Yes";
                }
                return "No";
            case 40:
                // A value of 0 means no blocker and leaves the cell empty. Otherwise the sid is
                // shown, followed on RAC by the instance name in parentheses, e.g. blocker 57 on
                // instance 2 reads 57 followed by that instance's name in brackets.
                if (ashRow.getBlocking_session() == 0) {
                    return null;
                }
                StringBuilder sb = new StringBuilder(String.valueOf(ashRow.getBlocking_session()));
                if (structDb.isRac()) {
                    sb.append("(").append(structDb.getInstanceName(ashRow.getBlocking_inst_id())).append(")");
                }
                return sb.toString();

            default:
                // Indices beyond 40 yield "none", as getColumnName does.
                return "none";
        }
    }
}
