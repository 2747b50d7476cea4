/*
 * Check box labelled with a column's filter text that also carries that column object and an
 * index, so a handler can tell which column it stands for.
 */
package com.syvafen.lighty.sqlreports.paramcomponents;

import com.syvafen.joracommon.swing.Table.Types.SqlColumns;

import javax.swing.JCheckBox;

public class FilterCheckBox extends JCheckBox {
    private SqlColumns sqlColumns;
    private int indx;

    public FilterCheckBox(SqlColumns col, int indx) {
        // The label is read once here. A later setSqlColumns does not change the shown text.
        super(col.getFilterText());
        this.sqlColumns = col;
        this.indx = indx;
        // Non-opaque, so the parent's background shows through.
        this.setOpaque(false);
    }

    public SqlColumns getSqlColumns() {
        return sqlColumns;
    }

    public void setSqlColumns(SqlColumns sqlColumns) {
        this.sqlColumns = sqlColumns;
    }

    public int getIndx() {
        return indx;
    }

    public void setIndx(int indx) {
        this.indx = indx;
    }
}
