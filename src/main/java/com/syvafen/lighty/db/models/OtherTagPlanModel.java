package com.syvafen.lighty.db.models;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * One text column of plan notes: the other_xml tags of the plan and the non-default optimizer
 * environment lines.
 */
public class OtherTagPlanModel extends AbstractTableModel {

    private ArrayList<String> listDatas = new ArrayList<String>();

    public OtherTagPlanModel() {
    }

    /**
     * Keeps the given list itself and repaints the table.
     */
    public void setDatas(ArrayList<String> listDatas) {
        this.listDatas = listDatas;
        fireTableDataChanged();
    }

    @Override
    public String getColumnName(int column) {
        return "Note";
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return String.class;
    }

    public int getRowCount() {
        return (listDatas == null) ? 0 : listDatas.size();
    }

    public int getColumnCount() {
        return 1;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return listDatas.get(rowIndex);
    }
}
