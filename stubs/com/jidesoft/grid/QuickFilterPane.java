// Stand-in for the commercial JIDE class com.jidesoft.grid.QuickFilterPane, which no registry
// serves: a row of value lists, one per column, whose selections filter a table model.
package com.jidesoft.grid;

import com.jidesoft.filter.AbstractFilter;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Each list shows "(All)" and the distinct texts of one column. The display model keeps the rows
 * whose text in every column is among the texts selected in that column's list; a list with
 * "(All)" or nothing selected keeps every row.
 */
public class QuickFilterPane extends JPanel {
	private static final String ALL = "(All)";

	private TableModel tableModel;
	private int[] columnIndices;
	private FilterableTableModel displayModel;

	private final List<JList<String>> lists = new ArrayList<JList<String>>();

	/**
	 * Selected texts of each list, in list order; empty for all.
	 */
	private final List<Set<String>> selections = new ArrayList<Set<String>>();

	private boolean adjusting;

	private final TableModelListener modelListener = new TableModelListener() {
		@Override
		public void tableChanged(TableModelEvent e) {
			refreshLists();
		}
	};

	public QuickFilterPane(TableModel model, int[] columnIndices) {
		super(new GridLayout(1, 0, 4, 0));
		this.columnIndices = columnIndices;
		setTableModel(model);
	}

	/**
	 * The filtered model, a FilterableTableModel over the table model.
	 */
	public TableModel getDisplayTableModel() {
		return displayModel;
	}

	public TableModel getTableModel() {
		return tableModel;
	}

	/**
	 * Filters another model; this makes a new display model and empties the selections.
	 */
	public void setTableModel(TableModel model) {
		if (tableModel != null) {
			tableModel.removeTableModelListener(modelListener);
			displayModel.detach();
		}
		tableModel = model;
		displayModel = new FilterableTableModel(model);
		model.addTableModelListener(modelListener);
		build();
	}

	/**
	 * Shows a list for each of these columns instead, with nothing selected.
	 */
	public void setColumnIndices(int[] columnIndices) {
		this.columnIndices = columnIndices;
		build();
	}

	private static String text(Object value) {
		return value == null ? "" : value.toString();
	}

	private void build() {
		removeAll();
		lists.clear();
		selections.clear();
		displayModel.removeAllFilters();
		for (int column : columnIndices) {
			final JList<String> list = new JList<String>(new DefaultListModel<String>());
			list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			final Set<String> selected = new HashSet<String>();
			displayModel.addFilter(column, new AbstractFilter() {
				@Override
				public boolean isValueFiltered(Object value) {
					return !selected.isEmpty() && !selected.contains(text(value));
				}
			});
			list.addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e) {
					if (!adjusting && !e.getValueIsAdjusting()) {
						selectionChanged(list, selected);
					}
				}
			});
			lists.add(list);
			selections.add(selected);

			JPanel panel = new JPanel(new BorderLayout());
			panel.setOpaque(false);
			panel.add(new JLabel(tableModel.getColumnName(column)), BorderLayout.NORTH);
			panel.add(new JScrollPane(list), BorderLayout.CENTER);
			add(panel);
		}
		refreshLists();
		displayModel.setFiltersApplied(true);
		revalidate();
		repaint();
	}

	/**
	 * "(All)" goes with no other text: picking it drops the others, picking another drops it.
	 */
	private void selectionChanged(JList<String> list, Set<String> selected) {
		if (list.isSelectedIndex(0) && list.getSelectedIndices().length > 1) {
			adjusting = true;
			if (list.getLeadSelectionIndex() == 0) {
				list.setSelectedIndex(0);
			} else {
				list.removeSelectionInterval(0, 0);
			}
			adjusting = false;
		}
		selected.clear();
		if (!list.isSelectedIndex(0)) {
			selected.addAll(list.getSelectedValuesList());
		}
		displayModel.setFiltersApplied(true);
	}

	/**
	 * Fills the lists with the texts the table model has now, keeping the selected ones that are
	 * still there.
	 */
	private void refreshLists() {
		adjusting = true;
		boolean changed = false;
		for (int i = 0; i < lists.size(); i++) {
			int column = columnIndices[i];
			Set<String> texts = new TreeSet<String>();
			for (int row = 0; row < tableModel.getRowCount(); row++) {
				texts.add(text(tableModel.getValueAt(row, column)));
			}
			DefaultListModel<String> listModel = new DefaultListModel<String>();
			listModel.addElement(ALL);
			for (String text : texts) {
				listModel.addElement(text);
			}
			JList<String> list = lists.get(i);
			list.setModel(listModel);

			Set<String> selected = selections.get(i);
			changed |= selected.retainAll(texts);
			if (selected.isEmpty()) {
				list.setSelectedIndex(0);
			} else {
				for (int index = 1; index < listModel.getSize(); index++) {
					if (selected.contains(listModel.get(index))) {
						list.addSelectionInterval(index, index);
					}
				}
			}
		}
		adjusting = false;
		if (changed) {
			displayModel.setFiltersApplied(true);
		}
	}
}
