/*
 * Holds one service hash together with a wait class id, which is passed on to the parent row
 * through setWaitClass.
 */
package com.syvafen.lighty.db.rows;

public class AshServiceRow extends AshAbstractRow
{
    private long serviceHash;

    public AshServiceRow(long serviceHash, long wait_class_id)
    {
        this.serviceHash = serviceHash;
        setWaitClass(wait_class_id);
    }

    public long getServiceHash()
    {
        return serviceHash;
    }
}
