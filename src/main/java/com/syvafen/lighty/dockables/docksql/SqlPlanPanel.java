/*
 * Shows per-plan execution statistics for the current SQL id in a dockable panel, with a JavaFX
 * toolbar above a Swing table. A database or SQL change event starts a background load that clears
 * the table, reads plan rows from the shared cursor cache, and posts them to the Swing event
 * thread. In plan-details mode, that load then starts a second thread that appends plan hash
 * values found in AWR or Statspack history. The toolbar's divisor choice and the table model share
 * the statsDivisor field, so every cell is recomputed on redraw. Selecting a row fires a
 * GET_SQL_PLAN property change carrying a SqlPlanKey built from model columns the view never
 * shows.
 */
package com.syvafen.lighty.dockables.docksql;

import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.grid.TableUtils;
import com.syvafen.joracommon.swing.CustomoverOverLayComponent;
import com.syvafen.joracommon.swing.Table.EditableJtable;
import com.syvafen.joracommon.swing.Table.JoraScrollTablePane;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.Types.DoubleWithUnit;
import com.syvafen.joracommon.swing.Table.Types.PlanHashValue;
import com.syvafen.joracommon.swing.Table.Types.SqlPlanRow;
import com.syvafen.joracommon.swing.Table.Types.SqlRespTime;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.RunSql;
import com.syvafen.lighty.db.events.DBEvent;
import com.syvafen.lighty.db.events.DBSqlEvent;
import com.syvafen.lighty.db.rows.SqlPlanKey;
import com.syvafen.lighty.utils.JoraSettings;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.ToolBar;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;

import oracle.sql.RAW;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class SqlPlanPanel extends AbstractDockSql {
	/**
	 * Built once by createTable; the selection listener and the column-sizing helpers all work on
	 * this same instance.
	 */
	JoraTable oraTable;
	/**
	 * Single model shared by the table, the load threads (through invokeLater) and the divisor
	 * buttons, which only refire its change event.
	 */
	OraPlanStatsTableModel tableModel = new OraPlanStatsTableModel();
	/**
	 * Set by the column model listener when a column is moved or resized; read and cleared on the
	 * next header mouse release, so one drag saves preferences once.
	 */
	private boolean columnChanged;
	/**
	 * Keys under which column layout and sort state are kept in the application properties, read
	 * in createTable and written in saveProps.
	 */
	private final static String PROPERTY_TABLE = "SqlPlanStats.TablePrefs";
	private final static String PROPERTY_SORTTABLE = "SqlPlanStats.TableSortPrefs";
	/**
	 * Column titles are looked up by name, so they must match the entries of the model's
	 * ColumnsTitle array exactly.
	 */
	private final static String INSTANCE_TITLE = "Instance";
	private final static String CHILDREN = "Version Count";
	private final static String INVALIDATIONS = "Invalidations";
	/**
	 * Property name fired with old value -1; the divisor values run 0 to 3 and never equal -1, so
	 * listeners are notified on every toggle.
	 */
	public final static String SHOW_STATS_DIVISOR = "ShowStatsDivisor";
	/**
	 * Width of the Instance column saved just before it is collapsed to zero, so displayInstance
	 * can restore it later.
	 */
	private int oldInstColSize;
	/**
	 * Handles to the running loads; a new request interrupts the previous thread, and each load
	 * checks the interrupt flag before posting rows.
	 */
	private Thread threadLoadDatas;
	private Thread threadLoadDatasFromAwr;
	/**
	 * Property name of the event fired with a SqlPlanKey when a row is selected.
	 */
	public final static String GET_SQL_PLAN = "GETSQLPLAN";
	/**
	 * Divisor modes read by getValueAt: totals, per execution, per fetch and per row processed.
	 */
	public final static int SHOW_STATS_GLOBAL = 0;
	public final static int SHOW_STATS_BY_EXECUTION = 1;
	public final static int SHOW_STATS_BY_FETCH = 2;
	public final static int SHOW_STATS_BY_ROW = 3;
	/**
	 * Written from the JavaFX thread by the toolbar listeners and read on the Swing thread by
	 * getValueAt.
	 */
	private int statsDivisor = 0;
	/**
	 * Plan rows from the last cache load; RefreshDatasFromHistory copies it before adding history
	 * hashes.
	 */
	private ArrayList<SqlPlanRow> planList = new ArrayList<SqlPlanRow>();
	/**
	 * Mode flags: plan-details mode also loads history plans and never asks about child counts;
	 * children mode may ask for confirmation before firing a plan request.
	 */
	public final static int USED_WITH_PLAN_DETAILS = 0;
	public final static int USED_WITH_CHILDREN = 1;
	public int usedFor = USED_WITH_PLAN_DETAILS;

	public SqlPlanPanel() {
		this(USED_WITH_PLAN_DETAILS);
	}

	/**
	 * Builds the toolbar in the north and wraps the table in the overlay component in the center;
	 * the load threads later use that overlay for busy and error labels.
	 */
	public SqlPlanPanel(int usedFor) {
		this.usedFor = usedFor;
		setLayout(new BorderLayout());
		add(createFXButtonsPanel(), BorderLayout.NORTH);
		overLayTabbedPane = new CustomoverOverLayComponent(createTable());
		add(overLayTabbedPane, BorderLayout.CENTER);
	}

	/**
	 * Interrupting only sets a flag on the older thread; it keeps running until it checks the flag
	 * after its query, and then drops its rows.
	 */
	public void loadDatas() {
		if (threadLoadDatas != null && threadLoadDatas.isAlive()) {
			threadLoadDatas.interrupt();
		}
		threadLoadDatas = new Thread(new refreshDatas());
		threadLoadDatas.start();
	}

	public int getUsedFor() {
		return usedFor;
	}

	public void setUsedFor(int usedFor) {
		this.usedFor = usedFor;
	}

	/**
	 * Returns whether the plan request for a row may go ahead; in plan-details mode it always may.
	 */
	private boolean isLessThanMaxSqlChilddren(int childrenCount) {
		if (getUsedFor() == USED_WITH_PLAN_DETAILS) {
			return true;
		}
		else {
			Properties prop = JoraSettings.getInstance().getProperties();
			// Used when Sql.ChildrenCount is missing or not a number, since the parse exception is
			// swallowed.
			int nbChildren = 100; // default value;
			try  {
				nbChildren = Integer.valueOf(prop.getProperty("Sql.ChildrenCount"));
			}
			catch (Exception e) {}
			// Strictly greater: with the default limit 100, a count of 100 passes silently, while
			// 150 opens a yes/no dialog and only Yes lets the request go ahead.
			if (childrenCount > nbChildren) {
				int choice = JideOptionPane.showConfirmDialog(getRootPane(), "There are " + childrenCount + " children for this sql, do you want to continue ?", "Children Count", JideOptionPane.YES_NO_OPTION); 
				return choice == JideOptionPane.YES_OPTION;
			}
			else
			{
				return true;
			}
		}
	}

	/**
	 * Shows or hides the Version Count and Invalidations columns by their width limits instead of
	 * removing them, so column indexes used elsewhere stay fixed.
	 */
	private void displayNecessaryColumns() { 
		int idxChildren = 0;
		int idxInvalidations =0;
		// Search type 1 loads a single child cursor, where version count and invalidations are not
		// shown.
		boolean displayChildren = (getSearchType() != 1);
		int defaultColWidth = 70;
		for (int i = 0; i < oraTable.getColumnCount(); i++) {
			if (oraTable.getColumnName(i).equals(CHILDREN)) {
				idxChildren = i;
			}
			if (oraTable.getColumnName(i).equals(INVALIDATIONS)) {
				idxInvalidations = i;
			}
		}    
		// Visible columns get a 70 pixel width that can grow up to 350, set on both the table's
		// and the header's column model.
		if (displayChildren) {
			//  Invalidations column       
			oraTable.getColumnModel().getColumn(idxInvalidations).setMinWidth(defaultColWidth);
			oraTable.getColumnModel().getColumn(idxInvalidations).setMaxWidth(defaultColWidth*5);
			oraTable.getColumnModel().getColumn(idxInvalidations).setWidth(defaultColWidth);
			oraTable.getTableHeader().getColumnModel().getColumn(idxInvalidations).setMinWidth(defaultColWidth);
			oraTable.getTableHeader().getColumnModel().getColumn(idxInvalidations).setMaxWidth(defaultColWidth*5);
			oraTable.getTableHeader().getColumnModel().getColumn(idxInvalidations).setWidth(defaultColWidth);

			// Children Column

			oraTable.getColumnModel().getColumn(idxChildren).setMinWidth(defaultColWidth);
			oraTable.getColumnModel().getColumn(idxChildren).setMaxWidth(defaultColWidth*5);
			oraTable.getColumnModel().getColumn(idxChildren).setWidth(defaultColWidth);
			oraTable.getTableHeader().getColumnModel().getColumn(idxChildren).setMinWidth(defaultColWidth);
			oraTable.getTableHeader().getColumnModel().getColumn(idxChildren).setMaxWidth(defaultColWidth*5);
			oraTable.getTableHeader().getColumnModel().getColumn(idxChildren).setWidth(defaultColWidth);

		}
		else {
			// Children Column

			oraTable.getColumnModel().getColumn(idxChildren).setMinWidth(0);
			oraTable.getColumnModel().getColumn(idxChildren).setMaxWidth(0);
			oraTable.getColumnModel().getColumn(idxChildren).setWidth(0);
			oraTable.getTableHeader().getColumnModel().getColumn(idxChildren).setMinWidth(0);
			oraTable.getTableHeader().getColumnModel().getColumn(idxChildren).setMaxWidth(0);
			oraTable.getTableHeader().getColumnModel().getColumn(idxChildren).setWidth(0);

			//  Invalidations column       
			oraTable.getColumnModel().getColumn(idxInvalidations).setMinWidth(0);
			oraTable.getColumnModel().getColumn(idxInvalidations).setMaxWidth(0);
			oraTable.getColumnModel().getColumn(idxInvalidations).setWidth(0);
			oraTable.getTableHeader().getColumnModel().getColumn(idxInvalidations).setMinWidth(0);
			oraTable.getTableHeader().getColumnModel().getColumn(idxInvalidations).setMaxWidth(0);
			oraTable.getTableHeader().getColumnModel().getColumn(idxInvalidations).setWidth(0);
		}        
	}

	@Override
	public void DBSqlChanged(DBSqlEvent sqlEvent) {
		super.DBSqlChanged(sqlEvent);
		if (sqlEvent.getSqlId().isFound()) {
			// Origin 3 only clears the table; any other origin reloads for the new SQL id.
			switch (sqlEvent.getOrigin()) {
			case 3: reinit();
			break;
			default: loadDatas();
			break;
			}
		}
		else {
			// An SQL id that was not found leaves the table empty.
			reinit();
		}
	}

	@Override
	public void DbStateChanged(DBEvent dbEvent) {
		super.DbStateChanged(dbEvent);
		// Clearing goes through invokeLater because the event may arrive on a thread other than
		// the Swing event thread.
		switch (dbEvent.getAction()) {
		case  DBEvent.DISCONNECTED:
		case  DBEvent.DISCONNECTING: SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				reinit();
			}
		});
		break;
		}
	}

	/**
	 * Shows the Instance column only for a RAC database with instId equal to 999; any other case
	 * saves its width and collapses it to zero.
	 */
	public void displayInstance(final JTable table, final int instId, final boolean isRac) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Falls back to column 0 if no column has the Instance title.
				int idxInstCol = 0;
				for (int i = 0; i < table.getColumnCount(); i++) {
					if (table.getColumnName(i).equals(INSTANCE_TITLE)) {
						idxInstCol = i;
						break;
					}
				}
				if (isRac) {
					int sizeCol = table.getColumnModel().getColumn(idxInstCol).getWidth(); 
					if (instId == 999) {
						if (sizeCol == 0)
						{
							// With no width saved yet the column opens at 50 pixels; otherwise the
							// saved width is restored, but only when it differs from the current
							// one.
							if (oldInstColSize == 0) {
								table.getColumnModel().getColumn(idxInstCol).setMinWidth(50);
								table.getColumnModel().getColumn(idxInstCol).setMaxWidth(500);
								table.getColumnModel().getColumn(idxInstCol).setWidth(50);
								table.getTableHeader().getColumnModel().getColumn(idxInstCol).setMinWidth(50);
								table.getTableHeader().getColumnModel().getColumn(idxInstCol).setMaxWidth(500);
								table.getTableHeader().getColumnModel().getColumn(idxInstCol).setWidth(50);
							}
							else if (sizeCol != oldInstColSize) {
								table.getColumnModel().getColumn(idxInstCol).setMinWidth(oldInstColSize);
								table.getColumnModel().getColumn(idxInstCol).setMaxWidth(500);
								table.getColumnModel().getColumn(idxInstCol).setWidth(oldInstColSize);
								table.getTableHeader().getColumnModel().getColumn(idxInstCol).setMinWidth(50);
								table.getTableHeader().getColumnModel().getColumn(idxInstCol).setMaxWidth(500);
								table.getTableHeader().getColumnModel().getColumn(idxInstCol).setWidth(oldInstColSize);
							}
						}
					}
					// The current width is saved before collapsing, so a later call with 999
					// reopens the column at its old size.
					if (instId != 999) {
						oldInstColSize = table.getColumnModel().getColumn(idxInstCol).getWidth(); 
						table.getColumnModel().getColumn(idxInstCol).setMinWidth(0);
						table.getColumnModel().getColumn(idxInstCol).setMaxWidth(0);
						table.getTableHeader().getColumnModel().getColumn(idxInstCol).setMinWidth(0);
						table.getTableHeader().getColumnModel().getColumn(idxInstCol).setMaxWidth(0);
					}
				}
				else {
					oldInstColSize = table.getColumnModel().getColumn(idxInstCol).getWidth(); 
					table.getColumnModel().getColumn(idxInstCol).setMinWidth(0);
					table.getColumnModel().getColumn(idxInstCol).setMaxWidth(0);
					table.getTableHeader().getColumnModel().getColumn(idxInstCol).setMinWidth(0);
					table.getTableHeader().getColumnModel().getColumn(idxInstCol).setMaxWidth(0);        			
				}
			}
		});
	}

	/**
	 * JavaFX nodes must be created on the JavaFX application thread, so the toolbar is built in
	 * Platform.runLater and the empty JFXPanel is returned at once and filled in later.
	 */
	private JFXPanel createFXButtonsPanel() {
		final JFXPanel fxPanel = new JFXPanel();
		Platform.runLater(new Runnable() {
			private javafx.scene.control.Tooltip tp;

			@Override
			public void run() {
				ToolBar toolBar = new ToolBar();
				toolBar.setMinHeight(30);
				toolBar.setMaxHeight(30);
				toolBar.getStyleClass().add("normalgray");
				Scene scene = new Scene(toolBar);

				ToggleGroup group1 = new ToggleGroup();
				RadioButton radioAll = new RadioButton("All");
				radioAll.setTooltip(new Tooltip("All"));
				radioAll.setToggleGroup(group1);
				radioAll.setSelected(true);
				// The listener runs whenever this button's selected state changes, in either
				// direction, and does not look at newValue.
				radioAll.selectedProperty().addListener(new ChangeListener<Boolean>() {
					@Override
					public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
						statsDivisor = SHOW_STATS_GLOBAL;
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								// The property event and the model refresh are moved to the Swing
								// thread, because Swing components must be touched only there.
								firePropertyChange(SHOW_STATS_DIVISOR, -1, statsDivisor);
								tableModel.fireTableDataChanged();
							}
						});
					}
				});

				RadioButton radioExec = new RadioButton("Exec");
				radioExec.setToggleGroup(group1);
				radioExec.setTooltip(new Tooltip("Show statistics by execution"));
				radioExec.selectedProperty().addListener(new ChangeListener<Boolean>() {
					@Override
					public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
						statsDivisor = SHOW_STATS_BY_EXECUTION;
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								firePropertyChange(SHOW_STATS_DIVISOR, -1, statsDivisor);
								tableModel.fireTableDataChanged();
							}
						});
					}
				});

				RadioButton radioFetch = new RadioButton("Fetch");
				radioFetch.setToggleGroup(group1);
				radioFetch.setTooltip(new Tooltip("Show statistics by fetch"));
				radioFetch.selectedProperty().addListener(new ChangeListener<Boolean>() {
					@Override
					public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
						statsDivisor = SHOW_STATS_BY_FETCH;
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								firePropertyChange(SHOW_STATS_DIVISOR, -1, statsDivisor);
								tableModel.fireTableDataChanged();
							}
						});
					}
				});

				RadioButton radioRow = new RadioButton("Row");
				radioRow.setToggleGroup(group1);
				radioRow.setTooltip(new Tooltip("Show statistics by row"));
				radioRow.selectedProperty().addListener(new ChangeListener<Boolean>() {
					@Override
					public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
						statsDivisor = SHOW_STATS_BY_ROW;
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								firePropertyChange(SHOW_STATS_DIVISOR, -1, statsDivisor);
								tableModel.fireTableDataChanged();
							}
						});
					}
				});

				// A region set to always grow takes the free width, pushing the radio buttons to
				// the right end of the toolbar.
				Region emptySpace = new Region();
				emptySpace.setMinWidth(40);
				HBox.setHgrow(emptySpace, Priority.ALWAYS);
				toolBar.getItems().addAll(new Node[]{emptySpace, radioAll, radioExec, radioFetch, radioRow});
				scene.getStylesheets().addAll("/com/syvafen/lighty/LightSkin.css", "/com/syvafen/lighty/LightyStyle.css");
				fxPanel.setScene(scene);
			}
		});
		return fxPanel;
	}

	/**
	 * Wires the table to the shared model, restores saved layout and sort preferences, and turns
	 * single-row selection into plan requests.
	 */
	private JComponent createTable() {
		oraTable = new JoraTable(tableModel);
		new EditableJtable(oraTable);

		// Width drags and column moves only mark a change here; saving waits for the header mouse
		// release below, instead of writing on every pixel of a drag.
		TableColumnModelListener columnModelListener = new TableColumnModelListener() {
			@Override
			public void columnMoved(TableColumnModelEvent e) {
				columnChanged = true;
			}
			@Override
			public void columnMarginChanged(ChangeEvent e) {
				columnChanged = true;
			}
			@Override
			public void columnAdded(TableColumnModelEvent e) {
			}
			@Override
			public void columnSelectionChanged(ListSelectionEvent e) {
			}
			@Override
			public void columnRemoved(TableColumnModelEvent e) {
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
					saveProps();
				}
			}
			@Override
			public void mouseEntered(MouseEvent e) {
			}
			@Override
			public void mouseExited(MouseEvent e) {
			}
		};


		oraTable.getColumnModel().addColumnModelListener(columnModelListener);
		oraTable.getTableHeader().addMouseListener(mouseListener);

		// A missing or unparsable preference leaves the default layout, because exceptions from
		// either restore are ignored.
		Properties prop = JoraSettings.getInstance().getProperties();
		try {
			String tablePrefs = prop.getProperty(PROPERTY_TABLE);
			TableUtils.setTablePreferenceByName(oraTable, tablePrefs);
		}
		catch (Exception e) {
		}
		try {
			String tablesortableTablePrefs = prop.getProperty(PROPERTY_SORTTABLE);
			TableUtils.setSortableTablePreference(oraTable, tablesortableTablePrefs);
		}
		catch (Exception e) {}       
		
		oraTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		oraTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Skips intermediate events during a drag and deselection events, so one plan
				// request is fired per settled selection.
				if (e.getValueIsAdjusting()) {
					return;
				}
				if (oraTable.getSelectedRowCount() == 0) {
					return;
				}
				// The view row is converted to a model row because the table may be sorted;
				// columns 13 to 17 exist only in the model, beyond the 13 titled columns.
				SqlPlanKey planKey = new SqlPlanKey();
				planKey.setAccessMethod(1);
				planKey.setSqlId(currentSqlId.getSqlId());
				int actualRow = oraTable.getActualRowAt(oraTable.getSelectedRow());
				planKey.setAddress((RAW) tableModel.getValueAt(actualRow, 13));                         // Address
				planKey.setInstId((Integer) tableModel.getValueAt(actualRow, 14));                     // Inst Id
				planKey.setPlanHashValue(((PlanHashValue) tableModel.getValueAt(actualRow, 1)).getHashValue());  // HashValue
				planKey.setChildNumber((Integer) tableModel.getValueAt(actualRow, 15));             // Child Number
				planKey.setFromAWR((Boolean) tableModel.getValueAt(actualRow, 16));                     //  From AWR
				planKey.setFromStatspack((Boolean) tableModel.getValueAt(actualRow, 17));                     //  From Statspack
				// History rows carry no version count, so their request goes out without the
				// children check.
				if (planKey.isFromAWR() || planKey.isFromStatspack()) {
					firePropertyChange(SqlPlanPanel.GET_SQL_PLAN, null, planKey);

				}
				else {
					// Column 2 holds the version count wrapped in a DoubleWithUnit; it is
					// truncated to int for the limit check.
					int versionCount = (int) ((DoubleWithUnit)tableModel.getValueAt(actualRow, 2)).getValue();
					if (isLessThanMaxSqlChilddren(versionCount)) {
						firePropertyChange(SqlPlanPanel.GET_SQL_PLAN, null, planKey);
					}

				}
			}
		});
		// The scroll pane wraps the table; the constructor places that pane inside the overlay.
		return new JoraScrollTablePane((oraTable));
	}

	/**
	 * Stores the layout and sort strings in the in-memory properties; writing them to disk is left
	 * to JoraSettings.
	 */
	private void saveProps() {
		Properties prop = JoraSettings.getInstance().getProperties();
		prop.put(PROPERTY_TABLE, TableUtils.getTablePreferenceByName(oraTable));
		prop.put(PROPERTY_SORTTABLE, TableUtils.getSortableTablePreference(oraTable));
	}

	/**
	 * Posts an empty list so the table is cleared on the Swing thread, whatever thread calls this.
	 */
	private void reinit() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				tableModel.setDatas(new ArrayList<SqlPlanRow>());
			}
		});
	}

	/**
	 * Background load of cursor-cache plan rows; it runs on the thread made by loadDatas.
	 */
	class refreshDatas implements Runnable {
		@Override
		public void run() {
			reinit();
			try  {
				// When not connected nothing is loaded and the table stays cleared.
				if (structDb.isConnected()) {
					overLayTabbedPane.setLabelAndBusyPanelLoading();
					final long waitMillis= System.currentTimeMillis();
					Logger log = Logger.getLogger("com.syvafen.lighty.docksql");
					if (log.isDebugEnabled()) {
						log.debug("Running Thread RefreshDatas");
					}
					Connection con = structDb.getOraConnectionPool().getConnDb();
					try {
						// Reset first, so the history thread starts from an empty list when the
						// SQL id is not from the cache.
						planList = new ArrayList<SqlPlanRow>();
						ArrayList<SqlPlanRow> loadedList = new ArrayList<SqlPlanRow>();
						// Search type 0 loads stats for every plan of the SQL id; type 1 loads one
						// child cursor's plan; any other type leaves the list empty.
						if (currentSqlId.isFromCache()) {
							switch (getSearchType())  { 
							case 0 :  loadedList = RunSql.getSqlPlanStats(con, structDb.getCurrentInstId(), currentSqlId.getSqlId(), structDb.getDbVersion());
							if (log.isDebugEnabled())
								log.debug("Time to get Session Sql PLan Stats for Sql Id " + currentSqlId + " " +(System.currentTimeMillis() - waitMillis) +" ms");
							break;
							case 1    : loadedList = RunSql.getSqlPlanForChild(con, structDb.getCurrentInstId(), currentSqlId.getSqlId(), currentSqlId.getChildNumber(), structDb.getDbVersion());
							if (log.isDebugEnabled())
								log.debug("Time to get Session Sql PLan Stats for Sql Id " + currentSqlId + " and child " + currentSqlId.getChildNumber() + "  " +(System.currentTimeMillis() - waitMillis) +" ms");
							break;
							}
							// A load replaced by a newer one stops here so its rows never reach
							// the table.
							if (Thread.currentThread().isInterrupted()) {
								return;
							}
							// Assigned before the history thread is started below, so that
							// thread's copy already holds the cache rows.
							planList = loadedList;
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									tableModel.setDatas(planList);
									displayNecessaryColumns();
									// A single result is selected at once, which fires a plan
									// request without a click.
									if (planList.size() == 1) {
										oraTable.getSelectionModel().setSelectionInterval(0, 0);
									};
								}
							});
						}
						// An interrupted load has already returned above, so only the newest load
						// starts a history thread.
						if (getUsedFor() == USED_WITH_PLAN_DETAILS) {
							if (threadLoadDatasFromAwr != null && threadLoadDatasFromAwr.isAlive()) {
								threadLoadDatasFromAwr.interrupt();
							}
							threadLoadDatasFromAwr = new Thread(new RefreshDatasFromHistory());
							threadLoadDatasFromAwr.start();
						}
						overLayTabbedPane.hideOverlay();
					}
					catch (Exception ex) {
						overLayTabbedPane.setLabelError(ex);
						Utilities.logError(ex);
					} finally {
						// The pooled connection is closed whether the load worked or failed.
						con.close();
					}
				}
			} catch (Exception ex) {
				overLayTabbedPane.setLabelError(ex);
				Utilities.logError(ex);
			}
		}
	}

	/**
	 * Adds to the table the plan hashes recorded in AWR, or else Statspack, that the cache load
	 * did not return.
	 */
	class RefreshDatasFromHistory implements Runnable {
		@Override
		public void run() {
			try  {
				if (structDb.isConnected()) {
					overLayTabbedPane.setLabelAndBusyPanelLoading();
					ArrayList<Object[]> cursList = new ArrayList<Object[]>();
					final long waitMillis= System.currentTimeMillis();
					Logger log = Logger.getLogger("com.syvafen.lighty.docksql");
					if (log.isDebugEnabled()) {
						log.debug("Running Thread refresh DatasFrom History");
					}
					Connection con = structDb.getOraConnectionPool().getConnDb();
					try {
						// Bind order matches the two placeholders in both queries: database id,
						// then SQL id.
						Object[] bindVariables = {structDb.getDbId(), currentSqlId.getSqlId()};
						// The diagnostics pack license decides on AWR; Statspack is used only
						// without it, and with neither the overlay is hidden and nothing is added.
						if (structDb.isDiagPackLicensed()) {
							cursList = RunSql.getResultSql(con, currentSqlId.getInstId(), 
									"select plan_hash_value from dba_hist_sql_plan where dbid = ? and sql_id = ?",  bindVariables);
							if (log.isDebugEnabled())
								log.debug("Time to get Session Sql PLan for Sql Id from AWR" + currentSqlId + " " +(System.currentTimeMillis() - waitMillis) +" ms");
						}
						else {
							if (structDb.isStatspack()) {
								cursList = RunSql.getResultSql(con, currentSqlId.getInstId(), 
										"select plan_hash_value from stats$sql_plan_usage where dbid = ? and sql_id = ?",  bindVariables);
								if (log.isDebugEnabled())
									log.debug("Time to get Session Sql PLan for Sql Id from Statspack" + currentSqlId + " " +(System.currentTimeMillis() - waitMillis) +" ms");
							}
							else {
								overLayTabbedPane.hideOverlay();
								return;
							}
						}
						// Counts history hashes appended to the list; the table is reposted only
						// when this count is positive.
						int nbNewPlans = 0;
						// Rows are added to a copy so the list the table holds is not changed
						// from this thread.
						final ArrayList<SqlPlanRow> historyList = new ArrayList<SqlPlanRow>(planList);
						// Each new hash joins historyList, so a hash returned twice is added once:
						// with A already listed and results A, B, B, only one B row is added and
						// nbNewPlans is 1.
						for (Object[] obj: cursList) {
							boolean found = false;
							// The query value arrives as a Double and is cast to long before
							// comparing hashes.
							final long planHashValue = ((Double) obj[0]).longValue();
							for (SqlPlanRow row: historyList) {
								if (planHashValue == row.getPlanHashValue()) {
									found = true;
									break;
								}
							}

							if (!found) {
								SqlPlanRow planRow = new SqlPlanRow();
								planRow.setPlanHashValue(planHashValue);
								// The flag set here makes getValueAt use its history branch for
								// this row.
								if (structDb.isDiagPackLicensed()) {
									planRow.setFromAwr(true);
								}
								else {
									if (structDb.isStatspack()) {
										planRow.setFromStatspack(true);
									}
								}
								historyList.add(planRow);
								nbNewPlans++;
							}                              
						}
						// An interrupted history load posts nothing, so a newer load's rows are
						// not overwritten.
						if (nbNewPlans > 0 && !Thread.currentThread().isInterrupted()) {
							final int rows = nbNewPlans;
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									tableModel.setDatas(historyList);
									if (historyList.size() == 1) {
										oraTable.getSelectionModel().setSelectionInterval(0, 0);
									};
								}
							});
						}
						overLayTabbedPane.hideOverlay();
					}
					catch (SQLException ex) {
						overLayTabbedPane.setLabelError(ex);
						Utilities.logError(ex);
					} finally {
						con.close();
					}
				}
			} catch (SQLException ex) {
				overLayTabbedPane.setLabelError(ex);
				Utilities.logError(ex);
			}
		}
	}

	/**
	 * Table model with 13 titled columns over SqlPlanRow objects; getValueAt also answers columns
	 * 13 to 17, which the selection listener reads directly.
	 */
	class OraPlanStatsTableModel extends AbstractTableModel {
		private ArrayList<SqlPlanRow> planList;
		private String[] ColumnsTitle = {"Instance", 
				"Plan Value",  
				"Version Count",
				"First Load",
				"Last Active",
				"Invalidations",  
				"Parse Calls", 
				"Execs", 
				"Fetches", 
				"Rows",
				"Disk Reads",
				"Buffer Gets",
				"Elapsed Time "};

		public OraPlanStatsTableModel() {
			planList = new ArrayList<SqlPlanRow>();
		}

		/**
		 * Column classes pick the renderers and sort comparators; the custom types carry extra
		 * display data.
		 */
		@Override
		public Class<?> getColumnClass(int columnIndex) {
			switch (columnIndex) {
			case 0 : return String.class;
			case 1 : return PlanHashValue.class;
			case 2 : return DoubleWithUnit.class;
			case 3 : return String.class;
			case 4 : return Date.class;
			case 5 : return DoubleWithUnit.class;
			case 6 : return DoubleWithUnit.class;
			case 7 : return DoubleWithUnit.class;
			case 8 : return DoubleWithUnit.class;
			case 9 : return DoubleWithUnit.class;
			case 10 : return DoubleWithUnit.class;
			case 11 : return DoubleWithUnit.class;
			case 12 : return SqlRespTime.class;
			case 13 : return RAW.class;
			default  : return String.class;
			}
		}

		@Override
		public int getColumnCount() {
			return ColumnsTitle.length;
		}

		@Override
		public String getColumnName(int column) {
			return ColumnsTitle[column];
		}

		@Override
		public int getRowCount() {
			return planList.size();
		}

		/**
		 * Only the elapsed-time column is editable.
		 */
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return columnIndex == 12;
		}

		/**
		 * Builds a fresh display object for each cell and applies the current divisor, so toggling
		 * the toolbar needs only a table refresh.
		 */
		@Override
		public Object getValueAt(int row, int column) {
			SqlPlanRow planRow = planList.get(row);
			long divisor = 1L;
			switch (getStatsDivisor()) {
			case SHOW_STATS_GLOBAL:
				divisor = 1L;
				break;
			case SHOW_STATS_BY_EXECUTION:
				divisor = planRow.getExecutions();
				break;
			case SHOW_STATS_BY_FETCH:
				divisor = planRow.getFetches();
				break;
			case SHOW_STATS_BY_ROW:
				divisor = planRow.getRowsProcessed();
				break;
			default:
				break;
			}
			// A zero or negative divisor becomes 1, so a row with zero executions shows totals
			// instead of dividing by zero.
			if (divisor <= 0) {
				divisor = 1L;
			}
			// Cache rows fill every column; history rows fill only the plan value and the hidden
			// key columns.
			if (!planRow.isFromAwr() && !planRow.isFromStatspack()){
				switch (column) {
				case 0:
					return structDb.getInstanceName(planRow.getInstId());
				case 1:
					PlanHashValue planHashValue = new PlanHashValue(planRow.getPlanHashValue());
					planHashValue.setFirstLoadTime(planRow.getFirstLoadTime());
					planHashValue.setLastLoadTime(planRow.getLastLoadTime());
					planHashValue.setPersistentMem(planRow.getPersistentMem());
					planHashValue.setRunTimeMem(planRow.getRunTimeMem());
					planHashValue.setSharableMem(planRow.getSharableMem());
					planHashValue.setFromAwr(false);
					planHashValue.setFromStatspack(false);
					return planHashValue;
				case 2:
					return new DoubleWithUnit(planRow.getVersionCount(), "", 0);
				case 3:
					return planRow.getFirstLoadTime(); 
				case 4:
					return planRow.getLastActiveTime();
				case 5:
					return new DoubleWithUnit(planRow.getInvalidations(), "", 0);
				case 6:
					// With divisor by execution, 1000 parse calls over 250 executions show as 4.
					return new DoubleWithUnit(planRow.getParseCalls() / divisor, "", 0);
				case 7:
					return new DoubleWithUnit(planRow.getExecutions() / divisor, "", 0);
				case 8:
					return new DoubleWithUnit(planRow.getFetches() / divisor, "", 0);
				case 9:
					return new DoubleWithUnit(planRow.getRowsProcessed() / divisor, "", 0);
				case 10:
					return new DoubleWithUnit(planRow.getDiskReads() / divisor, "", 0);
				case 11:
					return new DoubleWithUnit(planRow.getBufferGets() / divisor, "", 0);
				case 12:
					SqlRespTime sqlRespTime = new SqlRespTime();
					sqlRespTime.setUnit("Sec");
					// Times are scaled by one million to the Sec unit and by the divisor:
					// 20,000,000 elapsed over 4 executions gives 5.
					sqlRespTime.setElapsedTime(planRow.getSqlRespTime().getElapsedTime() / (1000000 * divisor));
					sqlRespTime.setAdministrativeWaitTime(planRow.getSqlRespTime().getAdministrativeWaitTime() / (1000000 * divisor));
					sqlRespTime.setCpuTime(planRow.getSqlRespTime().getCpuTime() / (1000000 * divisor));
					sqlRespTime.setApplicationWaitTime(planRow.getSqlRespTime().getApplicationWaitTime() / (1000000 * divisor));
					sqlRespTime.setConcurrencyWaitTime(planRow.getSqlRespTime().getConcurrencyWaitTime() / (1000000 * divisor));
					sqlRespTime.setClusterWaitTime(planRow.getSqlRespTime().getClusterWaitTime() / (1000000 * divisor));
					sqlRespTime.setIoWaitTime(planRow.getSqlRespTime().getIoWaitTime() / (1000000 * divisor));
					sqlRespTime.setBiggestTotal(planRow.getSqlRespTime().getBiggestTotal() / (1000000 * divisor));
					return sqlRespTime;
				case 13:
					return planRow.getLastChildAddress();
				case 14:
					return planRow.getInstId();
				case 15:
					return planRow.getChildNumber();
				case 16:
					return planRow.isFromAwr();
				case 17:
					return planRow.isFromStatspack();
				default:
					return null;
				}
			}
			else {
				// Fixed instance id 1 and child number 0 stand in the key columns, and the other
				// visible columns are null.
				switch (column) {
				case 1:
					PlanHashValue planHashValue = new PlanHashValue(planRow.getPlanHashValue());
					planHashValue.setFirstLoadTime(planRow.getFirstLoadTime());
					planHashValue.setLastLoadTime(planRow.getLastLoadTime());
					planHashValue.setPersistentMem(planRow.getPersistentMem());
					planHashValue.setRunTimeMem(planRow.getRunTimeMem());
					planHashValue.setSharableMem(planRow.getSharableMem());
					planHashValue.setFromAwr(planRow.isFromAwr());
					planHashValue.setFromStatspack(planRow.isFromStatspack());
					return planHashValue;
				case 12:
					return new SqlRespTime();
				case 13:
					return null;
				case 14:
					return 1;
				case 15:
					return 0;
				case 16:
					return planRow.isFromAwr();
				case 17:
					return planRow.isFromStatspack();
				default:
					return null;
				}            	
			}
		}

		/**
		 * The model keeps the given list itself rather than a copy; the history thread posts
		 * its own list holding the added rows.
		 */
		public void setDatas(ArrayList<SqlPlanRow> list) {
			this.planList = list;
			// Every row gets the summed elapsed time as its biggest total: rows with 3,000,000 and
			// 7,000,000 both get 10,000,000.
			long totalRespTime  = 0;
			for (SqlPlanRow planRow: list) {
				totalRespTime+= planRow.getSqlRespTime().getElapsedTime();
			}
			for (SqlPlanRow planRow: list) {
				planRow.getSqlRespTime().setBiggestTotal(totalRespTime);
			}
			fireTableDataChanged();
		}
	}

	public int getStatsDivisor() {
		return statsDivisor;
	}

	public void setStatsDivisor(int statsDivisor) {
		this.statsDivisor = statsDivisor;
	}
}
