/*
 * Combo model of instance names that puts an "All" entry first whenever a new instance list is
 * set. Each index maps both to a display name and, through getInstId, to an instance id. After
 * setListInstances, index 0 is always the All entry; before the first call the list is empty.
 */
package com.syvafen.lighty.db.models;

import com.syvafen.lighty.db.rows.InstanceType;

import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;

public class ComboInstancesModel extends DefaultComboBoxModel {

    private ArrayList<InstanceType> listInstances = new ArrayList<InstanceType>();

    public ComboInstancesModel() {
    }
   

    @Override
    public int getSize() {
        return listInstances.size();
    }

    @Override
    public Object getElementAt(int index) {
        // getElementAt and get return the same name, so either can be used for display.
        return listInstances.get(index).getinstName();
    }
    
    public Object get(int index) {
        return listInstances.get(index).getinstName();
    }
    
    public int getInstId(int index) {
        return listInstances.get(index).getinstId();
    }

    public void setListInstances(ArrayList<InstanceType> instArray) {
        // A new list is built each time, so the caller's array is not modified and later changes
        // to it are not seen.
        listInstances = new ArrayList<InstanceType>();
        // The All entry uses id 999, so input [A, B] becomes [All, A, B] and getInstId(0) returns
        // 999.
        listInstances.add(new InstanceType(999,"All"));
        for (InstanceType instanceType : instArray) {
            listInstances.add(instanceType);
        }
        // The range covers the new list, including the All entry.
        fireContentsChanged(this, 0, listInstances.size() - 1);
    }
    
    public ArrayList<InstanceType> getListInstances(){
        return listInstances;
    }
}
