/*
 * Expandable table row for one session in a lock chain. It holds session info, SQL id, instance
 * name, lock type and mode, wait seconds and a blocking flag, and maps them to eight display
 * columns through getValueAt. Children added through addChild are recorded both in a local list
 * and by the parent row class. Waiting is not stored on its own; it is the negation of the
 * blocking flag.
 */
package com.syvafen.lighty.db.rows;

import com.jidesoft.grid.DefaultExpandableRow;
import com.syvafen.joracommon.swing.Table.Types.DoubleWithUnit;
import com.syvafen.joracommon.swing.Table.Types.SessionInfoRow;
import com.syvafen.joracommon.swing.Table.Types.SqlId;
import com.syvafen.joracommon.utils.JoraCommonSettings;

import java.util.ArrayList;

public class BlockingLockRow extends DefaultExpandableRow
{
    private int waitingFor;
    private String lockType;
    private int lockMode; //HeldOrRequested
    private boolean blocking;

    private SessionInfoRow sessionInfoRow = new SessionInfoRow();
    private SqlId sqlId = new SqlId();

    /**
     * Local list of children, which only addChild appends to.
     */
    private ArrayList<BlockingLockRow> lockRows = new ArrayList<BlockingLockRow>();

    private String instanceName;

    public BlockingLockRow(){
    }

    /**
     * A null list keeps the empty default; a non-null list is kept by reference, not copied, so
     * later addChild calls also append to the caller's list.
     */
    public BlockingLockRow(ArrayList<BlockingLockRow> lockrows){
        if (lockrows != null)
        {
            this.lockRows = lockrows;
        }
    }

    public void setLockMode(int lockMode)
    {
        this.lockMode = lockMode;
    }

    public int getLockMode()
    {
        return lockMode;
    }

    public void setBlocking(boolean blocking)
    {
        this.blocking = blocking;
    }

    public boolean isBlocking()
    {
        return blocking;
    }

    /**
     * setWaiting(true) clears blocking, so this setter and setBlocking overwrite each other's
     * value.
     */
    public void setWaiting(boolean waiting)
    {
        this.blocking = !waiting;
    }

    public boolean isWaiting()
    {
        return !blocking;
    }

    public void setLockType(String lockType)
    {
        this.lockType = lockType;
    }

    public String getLockType()
    {
        return lockType;
    }

    public void setSessionInfoRow(SessionInfoRow sessionInfoRow)
    {
        this.sessionInfoRow = sessionInfoRow;
    }

    public SessionInfoRow getSessionInfoRow()
    {
        return this.sessionInfoRow;
    }

    public void setSqlId(SqlId sqlId)
    {
        this.sqlId = sqlId;
    }

    public SqlId getSqlId()
    {
        return sqlId;
    }

    public void setWaitingFor(int waitingFor)
    {
        this.waitingFor = waitingFor;
    }

    public int getWaitingFor()
    {
        return waitingFor;
    }

    public void setInstanceName(String instanceName)
    {
        this.instanceName = instanceName;
    }

    public String getInstanceName()
    {
        return instanceName;
    }

    public Object getValueAt(int columnIndex)
    {
        // Column 1 first sets the displayed column on the shared session info object, which
        // changes that object for anyone else holding it. Column 3 returns a boxed Boolean. Any
        // index outside 0 to 7 returns the Integer 0.
        switch(columnIndex)
        {
            case 0:
                return this.sessionInfoRow.getUserName();
            case 1:
                this.getSessionInfoRow().setColDisplayed(1);
                return this.getSessionInfoRow();
            case 2:
                return this.instanceName;
            case 3:
                return this.isWaiting();
            case 4:
                return this.getSqlId();
            case 5:
                return new DoubleWithUnit((double)this.getWaitingFor(), "Sec", 0);
            case 6:
                return JoraCommonSettings.getInstance().getLockType(this.getLockType());
            case 7:
                return JoraCommonSettings.getInstance().getLockMode(this.getLockMode());
        }

        return 0;
    }

    public Object addChild(Object child)
    {
        // The cast throws ClassCastException for any child that is not a BlockingLockRow, before
        // either list is changed.
        BlockingLockRow lockRow = (BlockingLockRow) child;

        lockRows.add(lockRow);

        return super.addChild(child);
    }
}
