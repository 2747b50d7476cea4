// Stand-in for the commercial JIDE class com.jidesoft.list.DualList, which no registry serves: two
// lists side by side, all items and the chosen ones, with buttons to move items between them.
package com.jidesoft.list;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The chosen items are the model's selection, listed in item order. Without duplicates allowed,
 * a chosen item leaves the left list; with them, it stays there too. Double clicks move the item
 * clicked when enabled.
 */
public class DualList extends JPanel {

    private final DualListModel model;
    private final DefaultListModel<Object> originalItems = new DefaultListModel<Object>();
    private final DefaultListModel<Object> selectedItems = new DefaultListModel<Object>();
    private final JList<Object> originalList = new JList<Object>(originalItems);
    private final JList<Object> selectedList = new JList<Object>(selectedItems);
    private final JScrollPane originalListPane = new JScrollPane(originalList);
    private final JScrollPane selectedListPane = new JScrollPane(selectedList);
    /** Model index of each row of the left list. */
    private final List<Integer> originalIndices = new ArrayList<Integer>();
    private boolean allowDuplicates = true;
    private boolean doubleClickEnabled;

    public DualList(List<?> items) {
        model = new DualListModel(items);
        model.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                refresh();
            }
        });

        JButton add = new JButton(">");
        add.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                choose(originalList.getSelectedIndices());
            }
        });
        JButton remove = new JButton("<");
        remove.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                unchoose(selectedList.getSelectedIndices());
            }
        });
        JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 5));
        buttons.add(add);
        buttons.add(remove);

        originalList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int row = originalList.locationToIndex(e.getPoint());
                if (doubleClickEnabled && e.getClickCount() == 2 && row >= 0) choose(new int[] {row});
            }
        });
        selectedList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int row = selectedList.locationToIndex(e.getPoint());
                if (doubleClickEnabled && e.getClickCount() == 2 && row >= 0) unchoose(new int[] {row});
            }
        });

        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = 1;
        add(originalListPane, c);
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        c.insets = new Insets(0, 5, 0, 5);
        add(buttons, c);
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.insets = new Insets(0, 0, 0, 0);
        add(selectedListPane, c);
        refresh();
    }

    public DualListModel getModel() {
        return model;
    }

    public void setAllowDuplicates(boolean allowDuplicates) {
        this.allowDuplicates = allowDuplicates;
        refresh();
    }

    public void setDoubleClickEnabled(boolean doubleClickEnabled) {
        this.doubleClickEnabled = doubleClickEnabled;
    }

    public JComponent getOriginalListPane() {
        return originalListPane;
    }

    public JComponent getSelectedListPane() {
        return selectedListPane;
    }

    /**
     * The chosen items, in item order.
     */
    public Object[] getSelectedValues() {
        int[] indices = model.getSelectedIndices();
        Object[] values = new Object[indices.length];
        for (int i = 0; i < indices.length; i++) values[i] = model.getElementAt(indices[i]);
        return values;
    }

    private void choose(int[] rows) {
        List<Integer> indices = new ArrayList<Integer>();
        for (int row : rows) indices.add(originalIndices.get(row));
        for (int index : indices) model.addSelectionInterval(index, index);
    }

    private void unchoose(int[] rows) {
        // The rows of the selected list are the model's indices for removal; the last goes first
        for (int i = rows.length - 1; i >= 0; i--) model.removeSelectionInterval(rows[i], rows[i]);
    }

    private void refresh() {
        originalItems.clear();
        selectedItems.clear();
        originalIndices.clear();
        for (int i = 0; i < model.getSize(); i++) {
            if (model.isSelectedIndex(i)) {
                selectedItems.addElement(model.getElementAt(i));
            }
            if (allowDuplicates || !model.isSelectedIndex(i)) {
                originalIndices.add(i);
                originalItems.addElement(model.getElementAt(i));
            }
        }
    }
}
