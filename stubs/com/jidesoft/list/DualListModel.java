// Stand-in for the commercial JIDE class com.jidesoft.list.DualListModel, which no registry serves:
// the items of a DualList and which of them are chosen.
package com.jidesoft.list;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListSelectionModel;

/**
 * A selection model over the item indices: selected items are the ones shown in the DualList's
 * selected list. Only removeSelectionInterval counts in that selected list: AshHomePage clears the
 * selection by removing index 0 until none is left.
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

    /**
     * Unselects the selected items from index0 to index1 of the selected list.
     */
    @Override
    public void removeSelectionInterval(int index0, int index1) {
        int[] selected = getSelectedIndices();
        super.removeSelectionInterval(selected[Math.min(index0, index1)], selected[Math.max(index0, index1)]);
    }
}
