package com.syvafen.lighty.utils;

/**
 * One integer value of an ItemList, 0 until set.
 */
public class StructItem {

    private int selectItem;

    public StructItem() {
    }

    public int getSelectItem() {
        return selectItem;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }
}
