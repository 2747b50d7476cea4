/*
 * Per-SQL summary row holding an opcode, a count of execution plans, a SQL id object and a
 * history. The response time inherited from the parent can be replaced as a whole through
 * setRespTime.
 */
package com.syvafen.lighty.db.rows;

import com.syvafen.joracommon.swing.Table.Types.AshHistory;
import com.syvafen.joracommon.swing.Table.Types.SqlId;
import com.syvafen.joracommon.swing.Table.Types.SqlRespTime;

public class AshSqlRow extends AshGadgetAbstractRow
{

    private int sqlOpCode;
    private int executionPlans;
    private SqlId sqlId = new SqlId();
    private AshHistory ashHistory = new AshHistory();

    public AshSqlRow(String sqlId)
    {
        // Writes the text into the SqlId created at field initialization, which runs before this
        // body; a later setSqlId discards it.
        this.sqlId.setSqlId(sqlId);
        respTime.setUnit("%");
    }

    public void setAshHistory(AshHistory ashHistory)
    {
        this.ashHistory = ashHistory;
    }

    public AshHistory getAshHistory()
    {
        return ashHistory;
    }

    public int getExecutionPlans()
    {
        return executionPlans;
    }

    public void setExecutionPlans(int executionPlans)
    {
        this.executionPlans = executionPlans;
    }

    /**
     * The replacement object keeps its own unit, so the percent unit set in the constructor does
     * not carry over.
     */
    public void setRespTime(SqlRespTime respTime)
    {
        this.respTime = respTime;
    }

    public void setSqlOpCode(int sqlOpCode)
    {
        this.sqlOpCode = sqlOpCode;
    }

    public int getSqlOpCode()
    {
        return sqlOpCode;
    }

    public void setSqlId(SqlId sqlId)
    {
        this.sqlId = sqlId;
    }

    public SqlId getSqlId()
    {
        return sqlId;
    }
}
