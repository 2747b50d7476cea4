package com.syvafen.lighty.db.models;

import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.rows.BindVariableRow;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * The bind variables of a plan. The column names are stable because the table saves its column
 * preferences by name. The value shown is the converted one once known, else the raw one.
 */
public class BindVariablesModel extends AbstractTableModel {

    private ArrayList<BindVariableRow> listDatas = new ArrayList<BindVariableRow>();

    public BindVariablesModel() {
    }

    /**
     * Keeps the given list itself and repaints the table. Called again with the same list once the
     * converted values are filled in.
     */
    public void setDatas(ArrayList<BindVariableRow> listDatas) {
        this.listDatas = listDatas;
        fireTableDataChanged();
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case 0 : return "Position";
            case 1 : return "Name";
            case 2 : return "Data Type";
            case 3 : return "Max Length";
            case 4 : return "Value";
            default: return "null";
        }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case 0 : return Integer.class;
            case 3 : return Integer.class;
            default: return String.class;
        }
    }

    public int getRowCount() {
        return (listDatas == null) ? 0 : listDatas.size();
    }

    public int getColumnCount() {
        return 5;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        BindVariableRow row = listDatas.get(rowIndex);
        switch (columnIndex) {
            case 0 : return row.getPosition();
            case 1 : return row.getName();
            // Nobody fills dataTypeStr, so the Oracle type code is named here.
            case 2 : return Utilities.getColumnDataType(row.getDataType());
            case 3 : return row.getMaxLength();
            case 4 : return (row.getConvertedBindValue() != null) ? row.getConvertedBindValue() : row.getBindValue();
            default: return "null";
        }
    }
}
