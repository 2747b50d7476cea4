/*
 * Presents a SqlColumnsList as a Swing list model that shows each column's name, and lets callers
 * read and write the filter type, text and value of the column at a given index. Size and elements
 * come from colList and not from DefaultListModel's own storage.
 */
package com.syvafen.lighty.dialogs.wizards;

import com.syvafen.joracommon.swing.Table.Types.SqlColumnsList;

import javax.swing.DefaultListModel;

class ListColsModel extends DefaultListModel  {
    private SqlColumnsList colList=new SqlColumnsList();

    public ListColsModel() {
    }

    @Override
    public int getSize() {
        return colList.size();
    }

    @Override
    public Object getElementAt(int index) {
        // Both element getters return only the name; callers reach the SqlColumns object itself
        // through getColList.
        return colList.get(index).getColumnName();
    }

    @Override
    public Object get(int index) {
        return colList.get(index).getColumnName();
    }

    public void setColList(SqlColumnsList colList) {
        // Removal of the old range is announced before the swap and addition of the new range
        // after it, so listeners see sizes that match each event. Swapping 3 columns for 5 fires
        // removed 0..2, then added 0..4. Empty lists fire nothing, and a null argument fails at
        // size() after the removal event.
        if (this.colList.size() > 0) fireIntervalRemoved(this,0,this.colList.size()-1);
        this.colList = colList;
        if (this.colList.size() > 0) fireIntervalAdded(this,0,this.colList.size()-1);
    }

    /**
     * The index-based setters change the SqlColumns entry in place and fire no list event.
     */
    public void setFilterType(int index,int val) {
        colList.get(index).setFilterType(val);
    }
    public void setFilterValue(int index,String col) {
        colList.get(index).setFilterValue(col);
    }

    public void setFilterText(int index,String col) {
        colList.get(index).setFilterText(col);
    }

    public SqlColumnsList getColList() {
        return colList;
    }

    public int getFilterType(int index){
        return colList.get(index).getFilterType();
    }
    public String getFilterText(int index){
        return colList.get(index).getFilterText();
    }
    public String getFilterValue(int index){
        return colList.get(index).getFilterValue();
    }
}
