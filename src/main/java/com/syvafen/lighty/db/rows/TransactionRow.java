/*
 * Mutable bean for one transaction: its address, used records and blocks, rollback segment, begin
 * time, a list of object rows as string arrays, and the session row it belongs to. Getters and
 * setters pass references straight through, so the list and the session object are shared with the
 * caller.
 */
package com.syvafen.lighty.db.rows;

import com.syvafen.joracommon.swing.Table.Types.SessionInfoRow;

import java.sql.Date;
import java.util.ArrayList;

public class TransactionRow {
    private String addr;
    private double used_rec;
    private double used_blocks;
    private String rollbackSeg;
    private Date beginTime;
    /**
     * Null until setListObjects is called; the layout of each String array is decided by whoever
     * builds the list.
     */
    private ArrayList<String[]> listObjects;
    /**
     * Created with the row, so getSessionInfoRow returns an object unless a caller sets null.
     */
    private SessionInfoRow sessionInfoRow=new SessionInfoRow();

    public void setBeginTime(Date beginTime) {
        this.beginTime = beginTime;
    }

    public void setSessionInfoRow(SessionInfoRow sessionInfoRow) {
        this.sessionInfoRow = sessionInfoRow;
    }

    public SessionInfoRow getSessionInfoRow() {
        return sessionInfoRow;
    }

    public void setListObjects(ArrayList<String[]> listObjects) {
        this.listObjects = listObjects;
    }

    public void setRollbackSeg(String rollbackSeg) {
        this.rollbackSeg = rollbackSeg;
    }

    public void setUsed_blocks(double used_blocks) {
        this.used_blocks = used_blocks;
    }

    public void setUsed_rec(double used_rec) {
        this.used_rec = used_rec;
    }

    public Date getBeginTime() {
        return beginTime;
    }

    public ArrayList<String[]> getListObjects() {
        return listObjects;
    }

    public String getRollbackSeg() {
        return rollbackSeg;
    }

    public double getUsed_blocks() {
        return used_blocks;
    }

    public double getUsed_rec() {
        return used_rec;
    }
    public void setAddr(String addr){this.addr=addr;}

    public String getAddr(){return addr;}
}
