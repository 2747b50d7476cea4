/*
 * Shows the top database events grouped by "Wait Class" in a tree table, with a row-header tree
 * and a main table, filled by a background thread. runSql, also triggered by a "RefreshGadget"
 * property carrying a StructDb, starts a refreshDatas thread. That thread queries
 * RunSql.getTopEvents on a pooled connection and hands the rows to the model on the event thread.
 * DbStateChanged keeps structDb and currentInstId current and clears the rows on disconnect or
 * instance change. Column layout, sort state and the "View Classes only" flag round-trip through
 * getSettings and setSettings, and header drags fire "saveNeeded".
 */
package com.syvafen.lighty.db.gadgets;

import com.jidesoft.dashboard.Gadget;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.grid.TableUtils;
import com.jidesoft.grid.TreeTableModel;
import com.syvafen.joracommon.swing.Table.JoraScrollMultiTablePane;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.JoraTreeTable;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.RunSql;
import com.syvafen.lighty.db.events.DBEvent;
import com.syvafen.lighty.db.gadgets.events.GadgetButtonsEvent;
import com.syvafen.lighty.db.structures.StructDb;
import com.syvafen.lighty.tree.TopEventRow;
import com.syvafen.lighty.tree.TopEventTreeTableModel;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

public class MetricSystemEventsGadget extends GadgetModel {

	private TreeTableModel treeModel;
	private ArrayList<TopEventRow> treeList = new ArrayList<>();
	private Thread t;
	private boolean needToRefresh;
	private JoraScrollMultiTablePane tableScrollPane;
	private JoraTreeTable treeTable;

	protected JCheckBox jCheckBox;
	/**
	 * Set by column moves or resizes on either table and cleared on the next header mouse release,
	 * so one drag causes one save.
	 */
	protected boolean columnChanged;
	/**
	 * Volatile because it is written by event handlers and compared in callbacks posted from
	 * refresh threads.
	 */
	private volatile int currentInstId;
	private JoraTable mainTable;
	private String group = "Wait Class";

	public MetricSystemEventsGadget(Gadget gadget) {
		super(gadget);

		jCheckBox = new JCheckBox("View Classes only");
		jCheckBox.setOpaque(false);

		initTree();
		// The overlay shows loading, error, not-connected and no-data states over the scroll pane.
		overlayTable.setActualComponent(tableScrollPane);
	}

	@Override
	public Map<String, String> getSettings() {
		HashMap<String, String> map = new HashMap<>();
		map.put("viewClassesOnly", String.valueOf(jCheckBox.isSelected()));
		// Spaces are stored as underscores; setSettings passes the stored value through
		// Utilities.formatTablePrefs before applying it.
		map.put("tablePrefs", TableUtils.getTablePreferenceByName(mainTable).replaceAll(" ", "_"));
		map.put("tableSortPrefs", TableUtils.getSortableTablePreference(mainTable));
		map.put("treeTablePrefs", TableUtils.getTablePreferenceByName(treeTable).replaceAll(" ", "_"));
		map.put("treeTableSortPrefs", TableUtils.getSortableTablePreference(treeTable));

		return map;
	}

	@Override
	public void setSettings(Map<String, String> settings) {
		// Reset first so that settings without the key leave the box unticked.
		jCheckBox.setSelected(false);

		try {
			if (settings.containsKey("viewClassesOnly")) {
				String value = settings.get("viewClassesOnly");
				jCheckBox.setSelected(Boolean.valueOf(value));
			}
		} catch (Exception e) {

		}
		if (settings.containsKey("treeTablePrefs")) {
			String tablePrefs = settings.get("treeTablePrefs");
			TableUtils.setTablePreferenceByName(treeTable, Utilities.formatTablePrefs(tablePrefs));
		}
		if (settings.containsKey("treeTableSortPrefs")) {
			String tableSortPrefs = settings.get("treeTableSortPrefs");
			TableUtils.setSortableTablePreference(treeTable, tableSortPrefs);
		}
		if (settings.containsKey("tablePrefs")) {
			String tablePrefs = settings.get("tablePrefs");
			TableUtils.setTablePreferenceByName(mainTable, Utilities.formatTablePrefs(tablePrefs));
		}
		if (settings.containsKey("tableSortPrefs")) {
			String tableSortPrefs = settings.get("tableSortPrefs");
			TableUtils.setSortableTablePreference(mainTable, tableSortPrefs);
		}
	}

	@Override
	public void DbStateChanged(DBEvent dbEvent) {
		super.DbStateChanged(dbEvent);
		structDb = dbEvent.getStructDb();
		switch (dbEvent.getAction()) {
		case DBEvent.CONNECTED:
			currentInstId = dbEvent.getStructDb().getCurrentInstId();
			break;
		case DBEvent.DISCONNECTED:
		case DBEvent.DISCONNECTING:
			// An empty list clears the tree until the next refresh.
			treeModel.setOriginalRows(new ArrayList<TopEventRow>());
			break;
		case DBEvent.INSTANCE_CHANGED:
			treeModel.setOriginalRows(new ArrayList<TopEventRow>());
			currentInstId = dbEvent.getStructDb().getCurrentInstId();
			// t is cleared so runSql can start a fresh thread at once; the interrupted thread's
			// rows are then dropped by the instance id check in refreshDatas.
			if (t != null && t.isAlive()) {
				t.interrupt();
				t = null;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
		switch (evt.getPropertyName()) {
		case "RefreshGadget":
			structDb = (StructDb) evt.getNewValue();
			// Only a non-null StructDb triggers a refresh; a null one still replaces structDb.
			if (!(structDb == null)) {
				currentInstId = structDb.getCurrentInstId();
				runSql();
			}
			break;
		}
	}

	private void initTree() {
		treeModel = new TopEventTreeTableModel(treeList);
		tableScrollPane = new JoraScrollMultiTablePane(treeModel);
		tableScrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
		tableScrollPane.setShowScrollbarsAutomatic(true);

		tableScrollPane.addPropertyChangeListener(this);
		// The row-header table is the tree part; the main table scrolls beside it.
		treeTable = (JoraTreeTable) tableScrollPane.getRowHeaderTable();
		treeTable.setBoldParent(true);

		// column moves and resizes are saved once the header mouse button is released
		TableColumnModelListener columnModelListener = new TableColumnModelListener() {
			@Override
			public void columnAdded(TableColumnModelEvent e) {
			}

			@Override
			public void columnRemoved(TableColumnModelEvent e) {
			}

			@Override
			public void columnMoved(TableColumnModelEvent e) {
				columnChanged = true;
			}

			@Override
			public void columnMarginChanged(ChangeEvent e) {
				columnChanged = true;
			}

			@Override
			public void columnSelectionChanged(ListSelectionEvent e) {
			}
		};
		MouseListener mouseListener = new MouseListener() {

			@Override
			public void mouseClicked(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseReleased(MouseEvent e) {

				if (columnChanged) {
					columnChanged = false;
					firePropertyChange("saveNeeded", 0, 1);
				}
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

		};
		// The same two listeners go on both tables, so a drag in either one sets and saves the
		// shared flag.
		treeTable.getColumnModel().addColumnModelListener(columnModelListener);
		treeTable.getTableHeader().addMouseListener(mouseListener);
		mainTable = (JoraTable) tableScrollPane.getMainTable();

		mainTable.getColumnModel().addColumnModelListener(columnModelListener);
		mainTable.getTableHeader().addMouseListener(mouseListener);

		Utilities.setDefaultColumnSize(treeTable);
		Utilities.setDefaultColumnSize(mainTable);
	}

	@Override
	public void runSql() {
		// At most one refresh thread runs at a time, apart from one left behind by an instance
		// switch. A request made while one is running is dropped, not queued.
		if (t != null && t.isAlive()) {
			return;
		}
		t = new Thread(new refreshDatas());
		t.start();

	}

	@Override
	public void optionsButton(GadgetButtonsEvent event) {

		Object[] message = new Object[1];
		message[0] = jCheckBox;

		boolean oldvalue = jCheckBox.isSelected();

		String[] options = { "Ok" };
		JideOptionPane.showOptionDialog(this, message, "Options ", JideOptionPane.DEFAULT_OPTION, JideOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
		// Collapsed shows only the wait classes, expanded shows their events; the same choice is
		// reapplied after every refresh.
		if (oldvalue != jCheckBox.isSelected()) {
			if (jCheckBox.isSelected()) {
				treeModel.collapseAll();
			} else {
				treeModel.expandAll();
			}
			firePropertyChange("saveNeeded", 0, 1);
		}

	}

	/**
	 * model and instId are captured when runSql creates the task, before the thread starts, so
	 * they describe the instance that was current at request time.
	 */
	class refreshDatas implements Runnable {
		ArrayList<TopEventRow> listEvent;
		TreeTableModel model = treeModel;
		int instId = currentInstId;

		public refreshDatas() {
		}

		@Override
		public void run() {
			try {
				// structDb is read when the thread runs, not when it was created.
				if (structDb.isConnected()) {
					overlayTable.setLabelLoading();
					Connection con = structDb.getOraConnectionPool().getConnDb();
					Utilities.setConnInfos(con, "Lighty", "System Metric Events");
					try {
						listEvent = RunSql.getTopEvents(con, group, instId);
						// Rows are applied on the event thread because they change the Swing
						// model.
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								// For example, a query started for instance 1 finishes after a
								// switch to instance 2, so instId 1 != currentInstId 2 and the
								// rows are dropped; an empty result also keeps the current rows.
								if (listEvent.size() > 0 && instId == currentInstId) {
									model.setOriginalRows(listEvent);
									if (jCheckBox.isSelected()) {
										model.collapseAll();
									} else {
										model.expandAll();
									}
								}
							}
						});
						// Runs right after posting, so the overlay hides before the event thread
						// has applied the rows.
						overlayTable.hideOverlay();
					} catch (Exception ex) {
						Utilities.logError(ex);
						overlayTable.setLabelError(ex);
					} finally {
						// Closed whether the query succeeded or threw.
						con.close();
					}
				} else {
					overlayTable.setLabelNotConnected();
				}
			} catch (Exception ex) {
				Utilities.logError(ex);
				overlayTable.setLabelError(ex);
			} finally {
				// listEvent stays null when not connected or when the query threw, so the no-data
				// overlay appears only after a successful query that returned no rows.
				if (listEvent != null && listEvent.isEmpty()) {
					overlayTable.setNodatas();
				}
			}
		}
	}

}
