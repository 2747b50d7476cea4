/*
 * Plain pair of an instance id and a sample id with setters and getters; it defines no equals or
 * hashCode, so two objects with equal values are still unequal as map keys.
 */
package com.syvafen.lighty.db.rows;

public class InstIdAndSampleIdRow
{
    private int inst_id;
    private int sample_id;

    public InstIdAndSampleIdRow()
    {

    }

    public InstIdAndSampleIdRow(int inst_id, int sample_id)
    {
        this.inst_id = inst_id;
        this.sample_id = sample_id;
    }

    public void setInst_id(int inst_id)
    {
        this.inst_id = inst_id;
    }

    public void setSample_id(int sample_id)
    {
        this.sample_id = sample_id;
    }

    public int getInst_id()
    {
        return inst_id;
    }

    public int getSample_id()
    {
        return sample_id;
    }
}
