/*
 * Pairs one session's info row with a SQL id and collects figures for that pair: PGA and temp
 * maxima and totals, the first and last sample timestamps, the sample count and a history object.
 * Equality and hashing use only the session sid, the serial and the SQL id text. Rows for the same
 * session and statement therefore match in hash-based collections whatever their figures are.
 */
package com.syvafen.lighty.db.rows;

import com.syvafen.joracommon.swing.Table.Types.AshHistory;
import com.syvafen.joracommon.swing.Table.Types.AshSessionInfoRow;
import com.syvafen.joracommon.swing.Table.Types.SqlId;

import java.sql.Timestamp;

public class AshSessionSqlRow extends AshGadgetAbstractRow
{

    /**
     * These defaults mean that a row built with the no-argument constructor still has non-null
     * objects for hashCode and equals to read.
     */
    private AshSessionInfoRow sessionInfoRow = new AshSessionInfoRow();
    private SqlId sqlId = new SqlId(" "," ",0);

    private int maxPgaUsed = 0;
    private int maxTempUsed = 0;
    private int totalPgaUsed = 0;
    private int totalTempUsed = 0;

    private Timestamp ashMinTime;
    private Timestamp ashMaxTime;
    private int sampledRows;
    private AshHistory ashHistory = new AshHistory();

    public AshSessionSqlRow(AshSessionInfoRow sessionInfoRow, SqlId sqlid)
    {
        setAshSessionInfoRow(sessionInfoRow);
        setSqlId(sqlid);
        // Marks the inherited response time as a percentage; the no-argument constructor does not
        // do this and leaves the unit unchanged.
        respTime.setUnit("%");
    }

    public AshSessionSqlRow()
    {

    }

    public AshHistory getAshHistory()
    {
        return ashHistory;
    }

    public void setAshHistory(AshHistory ashHistory)
    {
        this.ashHistory = ashHistory;
    }

    /**
     * Replacing the session info or the SQL id after the row has been put in a hash-based
     * collection changes its hash, so the row must be removed first and reinserted afterwards.
     */
    public void setAshSessionInfoRow(AshSessionInfoRow sessionInfoRow)
    {
        this.sessionInfoRow = sessionInfoRow;
    }

    public void setSqlId(SqlId sqlId)
    {
        this.sqlId = sqlId;
    }

    public AshSessionInfoRow getAshSessionInfoRow()
    {
        return sessionInfoRow;
    }

    public SqlId getSqlId()
    {
        return sqlId;
    }

    public int getMaxPgaUsed()
    {
        return maxPgaUsed;
    }

    public int getMaxTempUsed()
    {
        return maxTempUsed;
    }

    public void setMaxPgaUsed(int maxPgaUsed)
    {
        this.maxPgaUsed = maxPgaUsed;
    }

    public void setMaxTempUsed(int maxTempUsed)
    {
        this.maxTempUsed = maxTempUsed;
    }

    public void setAshMaxTime(Timestamp ashMaxTime)
    {
        this.ashMaxTime = ashMaxTime;
    }

    public void setAshMinTime(Timestamp ashMinTime)
    {
        this.ashMinTime = ashMinTime;
    }

    public void setSampledRows(int sampledRows)
    {
        this.sampledRows = sampledRows;
    }

    public Timestamp getAshMaxTime()
    {
        return ashMaxTime;
    }

    public Timestamp getAshMinTime()
    {
        return ashMinTime;
    }

    public int getSampledRows()
    {
        return sampledRows;
    }

    public int getTotalPgaUsed()
    {
        return totalPgaUsed;
    }

    public int getTotalTempUsed()
    {
        return totalTempUsed;
    }

    public void setTotalPgaUsed(int totalPgaUsed)
    {
        this.totalPgaUsed = totalPgaUsed;
    }

    public void setTotalTempUsed(int totalTempUsed)
    {

        this.totalTempUsed = totalTempUsed;
    }

    /**
     * Builds text such as 42#7#abc from sid, serial and SQL id and hashes it; it uses the same
     * three parts as equals, which keeps the two methods consistent.
     */
    public int hashCode()
    {
       	StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(sessionInfoRow.getSid());
        stringBuilder.append("#");
        stringBuilder.append(sessionInfoRow.getSerial());
        stringBuilder.append("#");
        stringBuilder.append(sqlId.getSqlId());
       
    	return stringBuilder.toString().hashCode();
    }

    /**
     * Compares sid and serial with == and the SQL id text with equals, which needs this row's text
     * to be non-null; all other fields are ignored.
     */
    public boolean equals(Object toCompare)
    {
        return toCompare instanceof AshSessionSqlRow
        && this.sessionInfoRow.getSid() == ((AshSessionSqlRow)toCompare).getAshSessionInfoRow().getSid()
        && this.sessionInfoRow.getSerial() == ((AshSessionSqlRow)toCompare).getAshSessionInfoRow().getSerial()
        && this.sqlId.getSqlId().equals(((AshSessionSqlRow)toCompare).getSqlId().getSqlId());
    }
}
