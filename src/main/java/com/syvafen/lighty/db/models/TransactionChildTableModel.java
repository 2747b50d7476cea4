package com.syvafen.lighty.db.models;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * The objects locked by one transaction: owner, object name and object type. A null list shows no
 * rows.
 */
public class TransactionChildTableModel extends AbstractTableModel {

    private ArrayList<String[]> listObjects;

    /**
     * Keeps the given list itself; each entry is {owner, object name, object type}.
     */
    public TransactionChildTableModel(ArrayList<String[]> listObjects) {
        this.listObjects = listObjects;
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case 0 : return "Owner";
            case 1 : return "Object Name";
            case 2 : return "Object Type";
            default: return "null";
        }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return String.class;
    }

    public int getRowCount() {
        return (listObjects == null) ? 0 : listObjects.size();
    }

    public int getColumnCount() {
        return 3;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return listObjects.get(rowIndex)[columnIndex];
    }
}
