/*
 * JIDE tree table model over a list of rows that defines eight blocking-session columns. It
 * supplies titles from a fixed array, a value class per column and which cells accept editing. Row
 * storage and value lookup are inherited from TreeTableModel, so this class only shapes the
 * columns.
 */
package com.syvafen.lighty.db.models;

import com.jidesoft.grid.TreeTableModel;
import com.syvafen.joracommon.swing.Table.Types.DoubleWithUnit;
import com.syvafen.joracommon.swing.Table.Types.SessionInfoRow;
import com.syvafen.joracommon.swing.Table.Types.SqlId;
import com.syvafen.joracommon.swing.Table.Types.WaitingLock;

import java.util.List;

public class BlockingSessionModel extends TreeTableModel {

    /**
     * The array length sets getColumnCount, so titles must stay aligned with the cases in
     * getColumnClass. Column 3 has a blank title.
     */
    String[] ColumnsTitle = {"User", "Sid,Serial#", "Instance", " ", "Sql Id", "Wait For", "Lock", "Request"};

    public BlockingSessionModel(List treeList) {
        super(treeList);
    }

    public int getColumnCount() {
        return ColumnsTitle.length;
    }

    /**
     * Returns 1 for column 0 and 0 for every other column; for example column 0 gives 1 and column
     * 3 gives 0.
     */
    public int getColumnType(int columnIndex) {
        return columnIndex < 1 ? 1 : 0;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        return super.getValueAt(rowIndex, columnIndex);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Only column 1 (Sid,Serial#) and column 4 (Sql Id) are editable. The single | evaluates
        // both side-effect-free comparisons.
        return (columnIndex == 1 | columnIndex == 4);
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // Column 3 renders as WaitingLock, and any index past 7 falls back to String.
        switch (columnIndex) {
            case 0:
                return String.class;
            case 1:
                return SessionInfoRow.class;
            case 2:
                return String.class;
            case 3:
                return WaitingLock.class;
            case 4:
                return SqlId.class;
            case 5:
                return DoubleWithUnit.class;
            case 6:
                return String.class;
            case 7:
                return String.class;
            default:
                return String.class;
        }
    }

    @Override
    public String getColumnName(int column) {
        // Indexes outside 0..7 throw ArrayIndexOutOfBoundsException.
        return ColumnsTitle[column];
    }

}
