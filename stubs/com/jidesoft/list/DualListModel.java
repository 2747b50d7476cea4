// Stand-in for the commercial JIDE class com.jidesoft.list.DualListModel, which no registry serves:
// the items of a DualList and which of them are chosen.
package com.jidesoft.list;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListSelectionModel;

/**
 * A selection model over the item indices: selected items are the ones shown in the DualList's
 * selected list.
 */
public class DualListModel extends DefaultListSelectionModel {

    private final List<Object> items;

    public DualListModel(List<?> items) {
        this.items = new ArrayList<Object>(items);
    }

    public int getSize() {
        return items.size();
    }

    public Object getElementAt(int index) {
        return items.get(index);
    }
}
