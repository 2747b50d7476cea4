/*
 * Hierarchical table model that lists transactions, one row per TransactionRow; each row expands
 * into a child table of that transaction's objects. setdatas replaces the rows and recomputes the
 * record and block totals that scale the two progress columns. setStructDb supplies the lookup
 * that turns an instance id into a name. Column 3 is the only editable cell, and its value object
 * is adjusted each time it is read.
 */
package com.syvafen.lighty.db.models;

import com.jidesoft.grid.HierarchicalTableModel;
import com.syvafen.joracommon.swing.Table.Types.DoubleUnitProgress;
import com.syvafen.joracommon.swing.Table.Types.SessionInfoRow;
import com.syvafen.joracommon.swing.Table.Types.StringBold;
import com.syvafen.lighty.db.rows.TransactionRow;
import com.syvafen.lighty.db.structures.StructDb;

import java.sql.Date;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class TransactionMainTableModel extends AbstractTableModel implements HierarchicalTableModel{

    private ArrayList<TransactionRow> listDatas = new ArrayList<TransactionRow>();
    
    /**
     * These are sums over the current rows, and each row's progress value is built against them,
     * so they must be recomputed whenever the rows change.
     */
    double totalUsedRec = 0;
    double totalUsedBlocks = 0;
    private StructDb structDb;

    public TransactionMainTableModel() {
            }


    
    public void setdatas(ArrayList<TransactionRow> listDatas) {
        // The model keeps the caller's list itself, so later edits to that list show up without a
        // table event. A null list fails in the loop below.
        this.listDatas = listDatas;
        totalUsedBlocks = 0;
        totalUsedRec = 0;
        // Example: rows using 10 and 30 records give totalUsedRec 40, so the progress value of the
        // first row pairs 10 with 40.
        for (TransactionRow row : listDatas){
            totalUsedRec += row.getUsed_rec();
            totalUsedBlocks += row.getUsed_blocks();
        }
        
        fireTableDataChanged();
    }
    
    /**
     * This fires no table event, so the instance column updates only on the next repaint or
     * setdatas.
     */
    public void setStructDb(StructDb structDb){
        this.structDb = structDb;
    }
    
    public StructDb getStructDb(){
        return structDb;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch(columnIndex){
            case 0 : return StringBold.class;
            case 1 : return Date.class;
            case 2 : return String.class;
            case 3 : return SessionInfoRow.class;
            case 4 : return String.class;
            case 5 : return DoubleUnitProgress.class;
            case 6 : return DoubleUnitProgress.class;
            default: return String.class;
        }
    }  

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return columnIndex == 3;
    }

    @Override
    public String getColumnName(int column) {
        switch (column){
            case 0 : return "Addr";
            case 1 : return "Start Time";
            case 2 : return "Instance";
            case 3 : return "Sid Serial";
            case 4 : return "Oracle User";
            case 5 : return "Used Records";
            case 6 : return "Used Blocks";
            case 7 : return "Program";
            default: return "null";
        }
    }

    public int getRowCount() {
        return listDatas.size();
    }

    public int getColumnCount() {
        // Fixed at eight to match the cases in getColumnName and getValueAt.
        return 8;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        TransactionRow row = listDatas.get(rowIndex);
        switch(columnIndex){
            case 0 : return new StringBold(row.getAddr());
            case 1 : return row.getBeginTime();
            // Without a StructDb the instance column shows an empty string instead of failing.
            case 2 : {
                        if (structDb == null)
                            return "";
                        else
                            return structDb.getInstanceName(row.getSessionInfoRow().getInstId());
                    }
            case 3 : {
                    SessionInfoRow infoRow = row.getSessionInfoRow();
                    // Each read mutates the row's shared SessionInfoRow, setting its displayed
                    // column to 1 before it reaches the renderer or editor.
                    infoRow.setColDisplayed(1);
                    return infoRow;
            }
            case 4 : return row.getSessionInfoRow().getUserName();
            // A new progress value is created on every read from the row's count and the matching
            // total from setdatas.
            case 5 : return new DoubleUnitProgress(row.getUsed_rec(),"",0,totalUsedRec,false);
            case 6 : return new DoubleUnitProgress(row.getUsed_blocks(),"",0,totalUsedBlocks,false);
            case 7 : return row.getSessionInfoRow().getProgram();
            default  : return "null";
        }
        
    }

    /**
     * Every row reports a child, so each row can be expanded even when its object list is empty.
     */
    public boolean hasChild(int row) {
        return true;
    }

    public boolean isHierarchical(int row) {
        return true;
    }

    public Object getChildValueAt(int row) {
        TransactionRow transactionRow = listDatas.get(row);
        // A new child model is built on every call from the row's current object list.
        return new TransactionChildTableModel(transactionRow.getListObjects());
    }

    public boolean isExpandable(int row) {
        return true;
    }
    
}
