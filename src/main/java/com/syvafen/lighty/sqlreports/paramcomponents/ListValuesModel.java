/*
 * Combo box model over a list of ListValueType entries. The box shows each display string, while
 * getParamValue gives the matching parameter value for the same index.
 */
package com.syvafen.lighty.sqlreports.paramcomponents;

import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;

public class ListValuesModel extends DefaultComboBoxModel {
    private ArrayList<ListValueType> listValues = new ArrayList<ListValueType>();

    @Override
    public int getSize() {
        return listValues.size();
    }

    @Override
    public Object getElementAt(int index) {
        return listValues.get(index).getDisplayedValue();
    }

    public Object get(int index) {
        return listValues.get(index).getDisplayedValue();
    }

    public Object getParamValue(int index) {
        return listValues.get(index).getParamValue();
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to it reach the model without
     * any event. It then reports rows from 0 up to the new size as added.
     */
    public void setList(ArrayList<ListValueType> listValues) {
        this.listValues = listValues;
        fireIntervalAdded(this, 0, this.listValues.size());
    }
}
