/*
 * Combo box model over a plain list of strings, where the shown string is also the value. For this
 * model, ParamComboBox returns the selected item itself.
 */
package com.syvafen.lighty.sqlreports.paramcomponents;

import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;

public class SimpleListValuesModel extends DefaultComboBoxModel {
    private ArrayList<String> listValues = new ArrayList<String>();

    @Override
    public int getSize() {
        return listValues.size();
    }

    @Override
    public Object getElementAt(int index) {
        return listValues.get(index);
    }

    public Object get(int index) {
        return listValues.get(index);
    }

    /**
     * Keeps the caller's list rather than a copy, and reports rows 0 up to its size as added.
     */
    public void setList(ArrayList<String> listValues) {
        this.listValues = listValues;
        fireIntervalAdded(this, 0, this.listValues.size());
    }
}
