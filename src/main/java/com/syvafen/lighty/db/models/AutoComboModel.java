/*
 * Combo box model that shows one of three string lists from a DBList: hosts, types or
 * applications. The constructor's typeModel picks which list, and it never changes afterwards. The
 * model registers as a property listener on the DBList. On a DbListChanged event it refetches all
 * three lists and signals that the whole range changed. getSize and getElementAt read the chosen
 * list directly, bypassing DefaultComboBoxModel's own storage.
 */
package com.syvafen.lighty.db.models;

import com.syvafen.lighty.db.structures.DBList;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;

public class AutoComboModel extends DefaultComboBoxModel implements PropertyChangeListener{
    public static final int HOST_LIST = 0;
    public static final int TYPE_LIST = 1;
    public static final int APPLI_LIST = 2;
    
    private int typeModel = HOST_LIST;
    private DBList dbList;
    ArrayList<String> appliList;
    ArrayList<String> typeList;
    ArrayList<String> hostList;
    
    public AutoComboModel(int typeModel,DBList dbList){
        this.typeModel = typeModel;
        this.dbList = dbList;
        // This registration is never removed here, so the DBList keeps a reference to this model.
        dbList.addPropertyListener(this);
        majLists();
    }
    
    
    @Override
    public Object getElementAt(int index) {
        // Any typeModel other than 0, 1 or 2 falls through to null here and to size 0 below, so
        // the combo stays empty.
        switch(typeModel){
            case HOST_LIST : return hostList.get(index);
            case TYPE_LIST : return typeList.get(index);
            case APPLI_LIST : return appliList.get(index);
        }
        return null;
    }

    @Override
    public int getSize() {
        switch(typeModel){
            case HOST_LIST : return hostList.size();
            case TYPE_LIST : return typeList.size();
            case APPLI_LIST : return appliList.size();
        }
        return 0;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Other property names are ignored, so only DbListChanged triggers a reload.
        if(!evt.getPropertyName().equals("DbListChanged"))
            return;
        majLists();
        // The range end comes from getSize after the reload, so it covers the new list length.
        this.fireContentsChanged(this, 0, getSize() - 1);
    }
    
    private void majLists(){
        appliList = dbList.getAppliList();
        typeList = dbList.getTypeList();
        hostList = dbList.getHostList();
    }
    
}
