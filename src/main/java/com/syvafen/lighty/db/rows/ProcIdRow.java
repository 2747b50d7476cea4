/*
 * Pairs an object id with a proc id so the pair can act as a hash key, since equals and hashCode
 * both use only the two longs.
 */
package com.syvafen.lighty.db.rows;

public class ProcIdRow {

    private long objId;
    private long procId;

    public ProcIdRow() {
        super();
    }

    public ProcIdRow(long objId, long procId) {
        super();
        this.objId = objId;
        this.procId = procId;
    }

    public void setObjId(long objId) {
        this.objId = objId;
    }

    public void setProcId(long procId) {
        this.procId = procId;
    }

    public long getObjId() {
        return objId;
    }

    public long getProcId() {
        return procId;
    }

    /**
     * Hashes the text objId#procId, so equal pairs give equal hashes. The separator keeps (1, 23)
     * and (12, 3) apart as "1#23" and "12#3".
     */
    @Override
    public int hashCode() {

        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(String.valueOf(objId));
        stringBuilder.append("#");
        stringBuilder.append(String.valueOf(procId));

        return stringBuilder.toString().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof ProcIdRow) && (this.objId == ((ProcIdRow)o).getObjId()) && (this.procId == ((ProcIdRow)o).getProcId());
    }

}
