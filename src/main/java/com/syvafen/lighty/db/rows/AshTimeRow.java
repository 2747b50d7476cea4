/*
 * One sample time entry; the wait class, the flag for a row from the ASH buffer and the load
 * factor are all stored through parent setters.
 */
package com.syvafen.lighty.db.rows;

public class AshTimeRow extends AshAbstractRow
{
    private long sample_time;

    public AshTimeRow(long sample_time, long wait_class, boolean rowFromAshBuffer, int loadFactor)
    {
        this.sample_time=sample_time;
        setRowFromAshBuffer(rowFromAshBuffer);
        setLoadFactor(loadFactor);
        setWaitClass(wait_class);
    }

    public long getSample_time()
    {
        return sample_time;
    }

    public void setSample_time(long sample_time)
    {
        this.sample_time=sample_time;
    }
}
