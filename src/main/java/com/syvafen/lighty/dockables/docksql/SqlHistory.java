/*
 * Shows how the current SQL id performed over time, reading one row per snapshot from AWR or
 * Statspack for a chosen time window. A JavaFX toolbar picks the window and the statistic divisor.
 * runSql starts a refreshDatas thread, which computes awrBeginTime and awrEndTime from the
 * interval code and runs the query. It then hands the rows to the Swing event thread, where
 * computeTotalValue builds per-plan totals for the upper header table and the rows fill the lower
 * detail table. Selecting header rows filters the detail table by plan hash. Work moves between
 * the Swing and FX threads through invokeLater and runLater, and column layouts are stored in
 * JoraSettings properties.
 */
package com.syvafen.lighty.dockables.docksql;

import com.jidesoft.filter.AbstractFilter;
import com.jidesoft.grid.FilterableTableModel;
import com.jidesoft.grid.TableUtils;
import com.jidesoft.swing.JideSplitPane;
import com.syvafen.joracommon.swing.CustomoverOverLayComponent;
import com.syvafen.joracommon.swing.Table.EditableJtable;
import com.syvafen.joracommon.swing.Table.JoraScrollTablePane;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.Types.AwrIntervalRow;
import com.syvafen.joracommon.swing.Table.Types.DoubleWithUnit;
import com.syvafen.joracommon.swing.Table.Types.PlanHashValue;
import com.syvafen.joracommon.swing.Table.Types.SqlId;
import com.syvafen.joracommon.swing.Table.Types.SqlRespTime;
import com.syvafen.joracommon.swing.Table.Types.StringRight;
import com.syvafen.joracommon.swing.Table.renderers.StringRenderer;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.OraUtilities;
import com.syvafen.lighty.db.RunSql;
import com.syvafen.lighty.db.awr.AwrSqlStatsRow;
import com.syvafen.lighty.db.events.DBEvent;
import com.syvafen.lighty.db.events.DBSqlEvent;
import com.syvafen.lighty.sqlreports.events.ExportEvent;
import com.syvafen.lighty.sqlreports.listeners.ExportListener;
import com.syvafen.lighty.utils.JoraSettings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Properties;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.embed.swing.JFXPanel;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.ToolBar;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;

import jfxtras.labs.scene.control.CalendarTextField;

import org.apache.log4j.Logger;

/**
 * Receives export requests through exported. Database and SQL changes arrive through overrides of
 * AbstractDockSql methods, and each override calls super before doing its own work.
 */
public class SqlHistory extends AbstractDockSql implements ExportListener {

	/**
	 * Set by column moves or resizes in the detail table and cleared on the next header mouse
	 * release, so one drag saves the layout once instead of once per margin event.
	 */
	private boolean columnChanged;
	/**
	 * Same dirty flag as columnChanged, but for the header table.
	 */
	private boolean columnHeaderChanged;
	/**
	 * Property keys under which the layout and sort state of each table are stored by saveProps
	 * and restored when the tables are built.
	 */
	private static final String PROPERTY_TABLE = "SqlAwrHistory.TablePrefs";
	private static final String PROPERTY_SORTTABLE = "SqlAwrHistory.SortableTablePrefs";
	private static final String PROPERTY_HEADERTABLE = "SqlAwrHistoryHeader.TablePrefs";
	private static final String PROPERTY_HEADERSORTTABLE = "SqlAwrHistoryHeader.SortableTablePrefs";

	/**
	 * Last nonzero width of the detail table's Instance column, kept while the column is hidden so
	 * that displayInstance can give it back. A value of 0 means no width has been remembered yet.
	 */
	private int oldInstColSize = 0;

	/**
	 * Column titles used both by OraAwrTableModel and to find a column by name, because restored
	 * preferences can put columns in a different view order.
	 */
	private static final String INSTANCE_TITLE = "Instance";
	private static final String AWR_TITLE = "Interval";
	private static final String SNAP_ID = "Snap Id";
	private static final String SNAP_TIME = "Snap Time";
	private static final String OPTIM_TITLE = "Optim Hash Value";
	private static final String SQL_PROFILE_TITLE = "Sql Profile";

	/**
	 * Wraps tableModel for the detail table. Its filter on column 4 hides rows whose plan is not
	 * selected in the header table.
	 */
	private FilterableTableModel filterableTableModel;
	private JoraTable oraTable;
	private JoraTable oraHeaderTable;
	/**
	 * Both tables use the same model class with the same 14 columns. tableModel holds one row per
	 * snapshot, and tableHeaderModel holds the per-plan aggregates built by computeTotalValue.
	 */
	private final OraAwrTableModel tableModel = new OraAwrTableModel();
	private final OraAwrTableModel tableHeaderModel = new OraAwrTableModel();
	/**
	 * Rows of the latest load that was accepted. refreshDatas replaces this list on the Swing
	 * thread, and computeTotalValue reads it.
	 */
	private ArrayList<AwrSqlStatsRow> listHistoryDatas = new ArrayList<>();
	/**
	 * Window code read by refreshDatas: 2 today, 3 yesterday, 4 this week, 5 last week, 6 custom
	 * dates, 7 everything since getMinAwrTime.
	 */
	private int interval;

	private final Font normalFont = Utilities.getNormalFont();

	/**
	 * Window used by the last load. exportAWRDatas reuses it, so an export covers the same period
	 * as the rows on screen.
	 */
	private Timestamp awrBeginTime;
	private Timestamp awrEndTime;
	/**
	 * Volatile because runSql replaces it on one thread while the Swing callback in refreshDatas
	 * compares it with the loading thread to throw away stale results.
	 */
	private volatile Thread refreshThread;
	/**
	 * 0 to 3, set by the All, Exec, Fetch and Row radio buttons. getValueAt matches it against the
	 * SqlPlanPanel constants to choose what each counter is divided by.
	 */
	private int statsDivisor;
	//Javafx Components
	private Button butSearch;
	private CalendarTextField beginDate;
	private CalendarTextField endDate;
	private ToggleButton butCustom;
	private JoraScrollTablePane oraTableHeaderScrollpane;

	/**
	 * Vertical split: the header table sits on top as the flexible part, and the detail table sits
	 * below inside the overlay component.
	 */
	private final JideSplitPane splitPane;

	/**
	 * createTable runs first so that filterableTableModel already exists when the header selection
	 * listener is attached. The header pane is assigned before setScrollTableHeight, which does
	 * nothing while that pane is null.
	 */
	public SqlHistory() {
		this.setLayout(new BorderLayout());
		overLayTabbedPane = new CustomoverOverLayComponent(createTable());
		this.add(createFXButtonsPanel(), BorderLayout.NORTH);
		splitPane = new JideSplitPane(JideSplitPane.VERTICAL_SPLIT);

		// Stores the header pane height as sql.detailheight each time the divider moves. The
		// height is read in a later Swing task instead of inside the property event itself.
		splitPane.addPropertyChangeListener("dividerLocation", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						Properties prop = JoraSettings.getInstance().getProperties();
						prop.put("sql.detailheight", String.valueOf(oraTableHeaderScrollpane.getHeight()));
					}
				});
			}
		});
		oraTableHeaderScrollpane = createHeaderTable();
		splitPane.add(oraTableHeaderScrollpane, "flexible");
		splitPane.add(overLayTabbedPane, "vary");
		this.add(splitPane, BorderLayout.CENTER);

		// Interval 2 matches the Today toggle, which the FX panel builds as already selected.
		setScrollTableHeight();
		setInterval(2); //Default value: view today activity
		oraTable.requestFocus();
	}

	/**
	 * Reads sql.detailheight back, using 150 when the key is missing or is not an integer. For
	 * example, a stored "220" gives the header pane a preferred size of 500 by 220, and
	 * resetToPreferredSizes then moves the divider to fit it.
	 */
	private void setScrollTableHeight() {
		if (oraTableHeaderScrollpane == null) return;
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				Properties propert = JoraSettings.getInstance().getProperties();
				int h = 150;
				try {
					h = Integer.valueOf(propert.getProperty("sql.detailheight", "150"));
				} catch (Exception ex) {
				}
				oraTableHeaderScrollpane.setPreferredSize(new Dimension(500, h));
				splitPane.resetToPreferredSizes();
			}
		});
	}

	/**
	 * Builds the header table, restores its saved layout, and hides six columns, leaving the plan
	 * and statistic columns visible. Column moves and resizes are saved when the mouse is released
	 * on the header, as in createTable.
	 */
	private JoraScrollTablePane createHeaderTable() {
		oraHeaderTable = new JoraTable(tableHeaderModel);
		new EditableJtable(oraHeaderTable);
		final TableColumnModelListener columnModelListener = new TableColumnModelListener() {
			@Override
			public void columnAdded(TableColumnModelEvent e) {
			}

			@Override
			public void columnRemoved(TableColumnModelEvent e) {
			}

			@Override
			public void columnMoved(TableColumnModelEvent e) {
				columnHeaderChanged = true;
			}

			@Override
			public void columnMarginChanged(ChangeEvent e) {
				columnHeaderChanged = true;
			}

			@Override
			public void columnSelectionChanged(ListSelectionEvent e) {
			}
		};
		final MouseListener mouseListener = new MouseListener() {
			@Override
			public void mouseClicked(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if (columnHeaderChanged) {
					columnHeaderChanged = false;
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
		oraHeaderTable.getColumnModel().addColumnModelListener(columnModelListener);
		oraHeaderTable.getTableHeader().addMouseListener(mouseListener);
		// A settled change of header selection makes the detail filter run again. Events still
		// being adjusted, for example during a drag-select, are skipped.
		oraHeaderTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting()) return;
				filterableTableModel.setFiltersApplied(true);
			}
		});
		// A missing or unreadable preference string is caught and ignored, and the table keeps its
		// default layout.
		Properties prop = JoraSettings.getInstance().getProperties();
		try {
			String tablePrefs = prop.getProperty(PROPERTY_HEADERTABLE);
			TableUtils.setTablePreferenceByName(oraHeaderTable, tablePrefs);
		} catch (Exception ex) {
		}
		try {
			String tablesortableTablePrefs = prop.getProperty(PROPERTY_HEADERSORTTABLE);
			TableUtils.setSortableTablePreference(oraHeaderTable, tablesortableTablePrefs);
		} catch (Exception ex) {
		}
		int idxInstCol = 0;
		int idxAwrCol = 0;
		int idxSnapId = 0;
		int idxSnapTime = 0;
		int idxOptimCol = 0;
		int idxSqlProfile = 0;
		// The search uses titles because getColumnName takes a view index, and restored
		// preferences may have moved columns. A title that is not found leaves its index at 0.
		for (int i = 0; i < oraHeaderTable.getColumnCount(); i++) {
			if (oraHeaderTable.getColumnName(i).equals(OPTIM_TITLE)) {
				idxOptimCol = i;
			}
			if (oraHeaderTable.getColumnName(i).equals(INSTANCE_TITLE)) {
				idxInstCol = i;
			}
			if (oraHeaderTable.getColumnName(i).equals(AWR_TITLE)) {
				idxAwrCol = i;
			}
			if (oraHeaderTable.getColumnName(i).equals(SNAP_ID)) {
				idxSnapId = i;
			}
			if (oraHeaderTable.getColumnName(i).equals(SNAP_TIME)) {
				idxSnapTime = i;
			}
			if (oraHeaderTable.getColumnName(i).equals(SQL_PROFILE_TITLE)) {
				idxSqlProfile = i;
			}
		}
		// Pinning the minimum and maximum width to 0 in both column models hides a column while it
		// stays in the model.
		oraHeaderTable.getColumnModel().getColumn(idxInstCol).setMinWidth(0);
		oraHeaderTable.getColumnModel().getColumn(idxInstCol).setMaxWidth(0);
		oraHeaderTable.getTableHeader().getColumnModel().getColumn(idxInstCol).setMinWidth(0);
		oraHeaderTable.getTableHeader().getColumnModel().getColumn(idxInstCol).setMaxWidth(0);
		oraHeaderTable.getColumnModel().getColumn(idxAwrCol).setMinWidth(0);
		oraHeaderTable.getColumnModel().getColumn(idxAwrCol).setMaxWidth(0);
		oraHeaderTable.getTableHeader().getColumnModel().getColumn(idxAwrCol).setMinWidth(0);
		oraHeaderTable.getTableHeader().getColumnModel().getColumn(idxAwrCol).setMaxWidth(0);
		oraHeaderTable.getColumnModel().getColumn(idxSnapId).setMinWidth(0);
		oraHeaderTable.getColumnModel().getColumn(idxSnapId).setMaxWidth(0);
		oraHeaderTable.getTableHeader().getColumnModel().getColumn(idxSnapId).setMinWidth(0);
		oraHeaderTable.getTableHeader().getColumnModel().getColumn(idxSnapId).setMaxWidth(0);
		oraHeaderTable.getColumnModel().getColumn(idxSnapTime).setMinWidth(0);
		oraHeaderTable.getColumnModel().getColumn(idxSnapTime).setMaxWidth(0);
		oraHeaderTable.getTableHeader().getColumnModel().getColumn(idxSnapTime).setMinWidth(0);
		oraHeaderTable.getTableHeader().getColumnModel().getColumn(idxSnapTime).setMaxWidth(0);
		oraHeaderTable.getColumnModel().getColumn(idxOptimCol).setMinWidth(0);
		oraHeaderTable.getColumnModel().getColumn(idxOptimCol).setMaxWidth(0);
		oraHeaderTable.getTableHeader().getColumnModel().getColumn(idxOptimCol).setMinWidth(0);
		oraHeaderTable.getTableHeader().getColumnModel().getColumn(idxOptimCol).setMaxWidth(0);
		oraHeaderTable.getColumnModel().getColumn(idxSqlProfile).setMinWidth(0);
		oraHeaderTable.getColumnModel().getColumn(idxSqlProfile).setMaxWidth(0);
		oraHeaderTable.getTableHeader().getColumnModel().getColumn(idxSqlProfile).setMinWidth(0);
		oraHeaderTable.getTableHeader().getColumnModel().getColumn(idxSqlProfile).setMaxWidth(0);
		JoraScrollTablePane jc = new JoraScrollTablePane(oraHeaderTable);
		jc.setPreferredSize(new Dimension(300, 200));
		return jc;
	}

	/**
	 * Builds the detail table on top of filterableTableModel, wires the same save-on-release
	 * listeners as the header table, and restores its saved layout and sort state.
	 */
	private JComponent createTable() {

		filterableTableModel = new FilterableTableModel(tableModel);
		// Filters on model column 4, the Plan column. With no header selection nothing is hidden.
		// Otherwise a row is hidden unless some selected header row has the same plan hash. For
		// example, with header hashes 111 and 222 selected, a detail row with 333 is hidden and
		// one with 222 stays.
		filterableTableModel.addFilter(4, new AbstractFilter() {
			@Override
			public boolean isValueFiltered(Object value) {
				long planHash = ((PlanHashValue) value).getHashValue();
				boolean found = false;
				if (oraHeaderTable.getSelectedRowCount() == 0) return false;
				int[] rows = oraHeaderTable.getSelectedRows();
				for (int i = 0; i < rows.length; i++) {
					long headerPLanValue = ((PlanHashValue) oraHeaderTable.getValueAt(rows[i], 4)).getHashValue();
					if (planHash == headerPLanValue) {
						found = true;
						break;
					}
				}
				if (found) return false;
				return true;
			}
		});
		oraTable = new JoraTable(filterableTableModel);

		// A StringRenderer serves as the editor for SqlId cells, and this panel listens to its
		// property changes.
		final StringRenderer stringRenderer = new StringRenderer();
		oraTable.setDefaultEditor(SqlId.class, stringRenderer);
		stringRenderer.addPropertyChangeListener(this);

		new EditableJtable(oraTable);
		final TableColumnModelListener columnModelListener = new TableColumnModelListener() {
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
		final MouseListener mouseListener = new MouseListener() {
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
		// The same tolerant restore as for the header table, using the detail table's own keys.
		Properties prop = JoraSettings.getInstance().getProperties();
		try {
			String tablePrefs = prop.getProperty(PROPERTY_TABLE);
			TableUtils.setTablePreferenceByName(oraTable, tablePrefs);
		} catch (Exception ex) {
		}
		try {
			String tablesortableTablePrefs = prop.getProperty(PROPERTY_SORTTABLE);
			TableUtils.setSortableTablePreference(oraTable, tablesortableTablePrefs);
		} catch (Exception ex) {
		}
		return new JoraScrollTablePane(oraTable);
	}

	/**
	 * A disconnect or pending disconnect empties both tables. An instance change first shows or
	 * hides the Instance column, then reloads at once if the dock is active, or marks it for
	 * refresh when it becomes active.
	 */
	@Override
	public void DbStateChanged(DBEvent dbEvent) {
		super.DbStateChanged(dbEvent);
		switch (dbEvent.getAction()) {
			case DBEvent.DISCONNECTED:
			case DBEvent.DISCONNECTING: {
				reinit();
				break;
			}
			case DBEvent.INSTANCE_CHANGED: {
				displayInstance();
				if (!isActivated()) {
					setRefreshNeeded(true); //Docking Window not refresh
					break;
				}
				runSql(); //Docking Window refresh itself
				break;
			}
		}
	}

	/**
	 * A refresh that was put off runs the first time the dock becomes active. The header pane is
	 * shown when the diagnostics pack is licensed and hidden for Statspack. The stored header
	 * height is applied again on every activation.
	 */
	@Override
	public void activated(boolean activated) {
		super.activated(activated);
		if (isActivated() && isRefreshNeeded()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					if (structDb != null) {
						if (structDb.isDiagPackLicensed()) {
							oraTableHeaderScrollpane.setVisible(true);
						} else if (structDb.isStatspack()) {
							oraTableHeaderScrollpane.setVisible(false);
						}
					}
				}
			});
			runSql();
			setRefreshNeeded(false);
		}
		if (isActivated()) {
			setScrollTableHeight();
		}
	}

	/**
	 * Both tables are emptied before anything else. Origin 0 with both ASH times switches to a
	 * custom window (interval 6) using those times and selects Custom. Origin 3 only clears the
	 * tables and does not reload. Any other origin reloads with the current interval.
	 */
	@Override
	public void DBSqlChanged(final DBSqlEvent sqlEvent) {
		super.DBSqlChanged(sqlEvent);
		reinit();
		switch (sqlEvent.getOrigin()) {
			case 0:
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						if (sqlEvent.getAshBeginTime() != null && sqlEvent.getAshEndTime() != null) {
							setAwrBeginTime(sqlEvent.getAshBeginTime());
							setAwrEndTime(sqlEvent.getAshEndTime());
							enableDateComponents(true);
							butCustom.setSelected(true);
						}
					}
				});
				setInterval(6);
				break;
			case 3: {
				return;
			}
		}
		if (!isActivated()) {
			setRefreshNeeded(true);//Docking Window not refresh
			return;
		}
		runSql(); //Docking Window refresh itself
	}

	/**
	 * Writes the layout and sort state of both tables every time, whichever table changed.
	 */
	private void saveProps() {
		Properties prop = JoraSettings.getInstance().getProperties();
		prop.put(PROPERTY_TABLE, TableUtils.getTablePreferenceByName(oraTable));
		prop.put(PROPERTY_SORTTABLE, TableUtils.getSortableTablePreference(oraTable));
		prop.put(PROPERTY_HEADERTABLE, TableUtils.getTablePreferenceByName(oraHeaderTable));
		prop.put(PROPERTY_HEADERSORTTABLE, TableUtils.getSortableTablePreference(oraHeaderTable));
	}

	/**
	 * The field changes at once on the calling thread, so refreshDatas can read it back straight
	 * away. The FX date field catches up later on the FX thread.
	 */
	public void setAwrBeginTime(final Timestamp AwrBeginTime) {
		awrBeginTime = AwrBeginTime;
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				Calendar beginCal = Calendar.getInstance();
				beginCal.setTime(AwrBeginTime);
				beginDate.setValue(beginCal);
			}
		});
	}

	public Timestamp getAwrBeginTime() {
		return awrBeginTime;
	}

	/**
	 * Same split as setAwrBeginTime: the field updates now, and endDate updates on the FX thread.
	 */
	public void setAwrEndTime(final Timestamp AwrEndTime) {
		awrEndTime = AwrEndTime;
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				Calendar endCal = Calendar.getInstance();
				endCal.setTime(AwrEndTime);
				endDate.setValue(endCal);
			}
		});
	}

	public Timestamp getAwrEndTime() {
		return awrEndTime;
	}

	/**
	 * Returns the JFXPanel at once and builds its scene later on the FX thread. Until that task
	 * has run, butCustom, beginDate, endDate and butSearch are still null.
	 */
	private JFXPanel createFXButtonsPanel() {
		JFXPanel fxPanel = new JFXPanel();
		Platform.runLater(new Runnable() {
			private ToggleButton butToday, butYesterday, butThisWeek, butLastWeek, butAll;
			private Tooltip tooltip;

			@Override
			public void run() {
				ToolBar toolBar = new ToolBar();
				toolBar.setMaxHeight(30);
				toolBar.setMinHeight(30);
				toolBar.getStyleClass().add("normalgray");

				Scene scene = new Scene(toolBar);

				ToggleGroup group = new ToggleGroup();
				Image img = new Image("/com/syvafen/joracommon/img/clock_16.png");

				//butToday
				butToday = new ToggleButton("Today");
				butToday.setPrefWidth(55);
				butToday.setToggleGroup(group);
				butToday.getStyleClass().add("firstbutton");
				butToday.setSelected(true);
				tooltip = new Tooltip("View Today Activity (AWR)");
				butToday.setTooltip(tooltip);
				butToday.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent event) {
						enableDateComponents(false);
						if (butToday.isSelected()) {
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									setInterval(2);
									runSql();
								}
							});
						}
					}
				});

				//butYesterday
				butYesterday = new ToggleButton("-1");
				butYesterday.setPrefWidth(55);
				butYesterday.setToggleGroup(group);
				butYesterday.getStyleClass().add("middlebutton");
				tooltip = new Tooltip("View Yesterday Activity (AWR)");
				butYesterday.setTooltip(tooltip);
				butYesterday.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent event) {
						enableDateComponents(false);
						if (butYesterday.isSelected()) {
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									setInterval(3);
									runSql();
								}
							});
						}
					}
				});

				//butThisWeek
				butThisWeek = new ToggleButton("Week");
				butThisWeek.setPrefWidth(55);
				butThisWeek.setToggleGroup(group);
				butThisWeek.getStyleClass().add("middlebutton");
				tooltip = new Tooltip("View This Week Activity (AWR)");
				butThisWeek.setTooltip(tooltip);
				butThisWeek.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent event) {
						enableDateComponents(false);
						if (butThisWeek.isSelected()) {
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									setInterval(4);
									runSql();
								}
							});
						}
					}
				});

				//butLastWeek
				butLastWeek = new ToggleButton("-7");
				butLastWeek.setPrefWidth(55);
				butLastWeek.setToggleGroup(group);
				butLastWeek.getStyleClass().add("middlebutton");
				tooltip = new Tooltip("View Last Week Activity (AWR)");
				butLastWeek.setTooltip(tooltip);
				butLastWeek.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent event) {
						enableDateComponents(false);
						if (butLastWeek.isSelected()) {
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									setInterval(5);
									runSql();
								}
							});
						}
					}
				});

				//butAll
				butAll = new ToggleButton("All");
				butAll.setPrefWidth(55);
				butAll.setToggleGroup(group);
				butAll.getStyleClass().add("middlebutton");
				tooltip = new Tooltip("View All (AWR or Statspack)");
				butAll.setTooltip(tooltip);
				butAll.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent event) {
						enableDateComponents(false);
						if (butAll.isSelected()) {
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									setInterval(7);
									runSql();
								}
							});
						}
					}
				});

				//All button
				ToggleGroup statsGroup = new ToggleGroup();
				// The four radio buttons share statsGroup and change only how counters are
				// divided, not which rows are loaded. Each one recomputes the header aggregates
				// and redraws the detail table on the Swing thread.
				RadioButton radioAll = new RadioButton("All");
				radioAll.setToggleGroup(statsGroup);
				radioAll.setTooltip(new Tooltip("All"));
				radioAll.setSelected(true);
				radioAll.selectedProperty().addListener(new ChangeListener<Boolean>() {
					@Override
					public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
						statsDivisor = 0;
						computeTotalValue();
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								tableModel.fireTableDataChanged();
							}
						});
					}
				});

				// Sets statsDivisor to 1, so getValueAt divides each counter by that row's
				// executions. For example, 5000 buffer gets over 10 executions shows 500.
				RadioButton radioExec = new RadioButton("Exec");
				radioExec.setToggleGroup(statsGroup);
				radioExec.setTooltip(new Tooltip("Show statistics by execution"));
				radioExec.selectedProperty().addListener(new ChangeListener<Boolean>() {
					@Override
					public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
						statsDivisor = 1;
						computeTotalValue();
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								tableModel.fireTableDataChanged();
							}
						});
					}
				});
				RadioButton radioFetch = new RadioButton("Fetch");
				radioFetch.setToggleGroup(statsGroup);
				radioFetch.setTooltip(new Tooltip("Show statistics by fetch"));
				radioFetch.selectedProperty().addListener(new ChangeListener<Boolean>() {
					@Override
					public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
						statsDivisor = 2;
						computeTotalValue();
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								tableModel.fireTableDataChanged();
							}
						});
					}
				});

				RadioButton radioRow = new RadioButton("Row");
				radioRow.setToggleGroup(statsGroup);
				radioRow.setTooltip(new Tooltip("Show statistics by row"));
				radioRow.selectedProperty().addListener(new ChangeListener<Boolean>() {
					@Override
					public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
						statsDivisor = 3;
						computeTotalValue();
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								tableModel.fireTableDataChanged();
							}
						});
					}
				});

				//butCustom
				butCustom = new ToggleButton("Custom");
				butCustom.setPrefWidth(65);
				butCustom.setToggleGroup(group);
				butCustom.getStyleClass().add("lastbutton");
				tooltip = new Tooltip("Choose custom dates");
				butCustom.setTooltip(tooltip);
				butCustom.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent event) {
						enableDateComponents(butCustom.isSelected());
					}
				});

				//butSearch
				butSearch = new Button();
				img = new Image("/com/syvafen/joracommon/img/metricChartView.png");
				butSearch.setGraphic(new ImageView(img));
				butSearch.setPrefWidth(20);
				tooltip = new Tooltip("Search");
				butSearch.setTooltip(tooltip);
				butSearch.setDisable(true);
				// Reads both dates on the FX thread and checks them on the Swing thread. Equal
				// times are rejected as well, so a window of 10:00 to 10:00 shows the error dialog
				// and nothing is loaded.
				butSearch.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent event) {
						final long beginTime = beginDate.getValue().getTime().getTime();
						final long endTime = endDate.getValue().getTime().getTime();
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								if (endTime <= beginTime) {
									SwingUtilities.invokeLater(new Runnable() {
										@Override
										public void run() {
											JOptionPane.showMessageDialog(getRootPane(), "Begin Date cannot be greater than End Date",
													"Range Date Error", JOptionPane.ERROR_MESSAGE);
										}
									});
									return;
								}
								setInterval(6);
								runSql();
							}
						});
					}
				});

				beginDate = new CalendarTextField();
				beginDate.setPrefWidth(150);
				beginDate.setDisable(true);
				beginDate.setShowTime(true);
				beginDate.setValue(Calendar.getInstance());
				beginDate.setDateFormat(new SimpleDateFormat("MMM d, HH:mm:ss"));
				// Any new value whose year is 1970 is replaced with the previous value. A null
				// value is let through.
				beginDate.valueProperty().addListener(new ChangeListener<Calendar>() {
					@Override
					public void changed(ObservableValue<? extends Calendar> observable, Calendar oldValue, Calendar newValue) {
						if (newValue != null && newValue.get(Calendar.YEAR) == 1970)
							beginDate.setValue(oldValue);
					}
				});

				endDate = new CalendarTextField();
				endDate.setPrefWidth(150);
				endDate.setDisable(true);
				endDate.setShowTime(true);
				endDate.setValue(Calendar.getInstance());
				endDate.setDateFormat(new SimpleDateFormat("MMM d, HH:mm:ss"));
				endDate.valueProperty().addListener(new ChangeListener<Calendar>() {
					@Override
					public void changed(ObservableValue<? extends Calendar> observable, Calendar oldValue, Calendar newValue) {
						if (newValue != null && newValue.get(Calendar.YEAR) == 1970)
							endDate.setValue(oldValue);
					}
				});

				HBox hBox = new HBox();
				hBox.setSpacing(0);
				hBox.getChildren().addAll(butToday, butYesterday, butThisWeek, butLastWeek, butAll, butCustom);

				Region emptySpace = new Region();
				emptySpace.setMinWidth(40);

				Region spacer = new Region();
				HBox.setHgrow(spacer, Priority.ALWAYS);
				Label toLabel = new Label(" To ");

				toolBar.getItems().addAll(hBox, beginDate, toLabel, endDate, butSearch, spacer, radioAll, radioExec, radioFetch,
						radioRow);
				scene.getStylesheets().addAll("/com/syvafen/lighty/LightSkin.css", "/com/syvafen/lighty/LightyStyle.css");
				fxPanel.setScene(scene);
			}
		});
		return fxPanel;
	}

	/**
	 * Runs on the FX thread, so it can be called from any thread. The search button is enabled
	 * together with the two date fields.
	 */
	private void enableDateComponents(final boolean value) {
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				beginDate.setDisable(!value);
				endDate.setDisable(!value);
				butSearch.setDisable(!value);
			}
		});
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	/**
	 * Does nothing while the SQL id is null or has at most one character. A running load is
	 * interrupted and a new one starts. If the old thread still finishes, refreshDatas drops its
	 * rows because refreshThread no longer points to it.
	 */
	public void runSql() {
		if (currentSqlId.getSqlId() == null || currentSqlId.getSqlId().length() <= 1) return;
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (structDb != null) {
					if (structDb.isDiagPackLicensed()) {
						oraTableHeaderScrollpane.setVisible(true);
					} else if (structDb.isStatspack()) {
						oraTableHeaderScrollpane.setVisible(false);
					}
				}
				displayInstance();
			}
		});
		if (refreshThread != null && refreshThread.isAlive()) {
			refreshThread.interrupt();
		}
		refreshThread = new Thread(new refreshDatas());
		refreshThread.start();
	}

	public void setStatsDivisor(int statsDivisor) {
		this.statsDivisor = statsDivisor;
	}

	public int getStatsDivisor() {
		return statsDivisor;
	}

	/**
	 * Shows the detail table's Instance column only for RAC when getCurrentInstId returns 999.
	 * Otherwise it records the current nonzero width and hides the column. For example, if the
	 * user widened it to 80 and then picked one instance, 80 is kept, and going back to 999
	 * restores 80. The first time it is shown, the width is 50.
	 */
	private void displayInstance() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				int idxInstCol = 0;
				for (int i = 0; i < oraTable.getColumnCount(); i++) {
					if (oraTable.getColumnName(i).equals(INSTANCE_TITLE)) {
						idxInstCol = i;
						break;
					}
				}
				if (structDb.isRac()) {
					int sizeCol = oraTable.getColumnModel().getColumn(idxInstCol).getWidth();
					if (structDb.getCurrentInstId() == 999) {
						if (sizeCol == 0) {
							if (oldInstColSize == 0) {
								oraTable.getColumnModel().getColumn(idxInstCol).setMinWidth(50);
								oraTable.getColumnModel().getColumn(idxInstCol).setMaxWidth(500);
								oraTable.getColumnModel().getColumn(idxInstCol).setWidth(50);
								oraTable.getTableHeader().getColumnModel().getColumn(idxInstCol).setMinWidth(50);
								oraTable.getTableHeader().getColumnModel().getColumn(idxInstCol).setMaxWidth(500);
								oraTable.getTableHeader().getColumnModel().getColumn(idxInstCol).setWidth(50);
							} else {
								if (sizeCol != oldInstColSize) {
									oraTable.getColumnModel().getColumn(idxInstCol).setMinWidth(oldInstColSize);
									oraTable.getColumnModel().getColumn(idxInstCol).setMaxWidth(500);
									oraTable.getColumnModel().getColumn(idxInstCol).setWidth(oldInstColSize);
									oraTable.getTableHeader().getColumnModel().getColumn(idxInstCol).setMinWidth(50);
									oraTable.getTableHeader().getColumnModel().getColumn(idxInstCol).setMaxWidth(500);
									oraTable.getTableHeader().getColumnModel().getColumn(idxInstCol).setWidth(oldInstColSize);
								}
							}
						}
					} else {
						if (oraTable.getColumnModel().getColumn(idxInstCol).getWidth() != 0)
							oldInstColSize = oraTable.getColumnModel().getColumn(idxInstCol).getWidth();
						oraTable.getColumnModel().getColumn(idxInstCol).setMinWidth(0);
						oraTable.getColumnModel().getColumn(idxInstCol).setMaxWidth(0);
						oraTable.getTableHeader().getColumnModel().getColumn(idxInstCol).setMinWidth(0);
						oraTable.getTableHeader().getColumnModel().getColumn(idxInstCol).setMaxWidth(0);
					}
				} else {
					if (oraTable.getColumnModel().getColumn(idxInstCol).getWidth() != 0)
						oldInstColSize = oraTable.getColumnModel().getColumn(idxInstCol).getWidth();
					oraTable.getColumnModel().getColumn(idxInstCol).setMinWidth(0);
					oraTable.getColumnModel().getColumn(idxInstCol).setMaxWidth(0);
					oraTable.getTableHeader().getColumnModel().getColumn(idxInstCol).setMinWidth(0);
					oraTable.getTableHeader().getColumnModel().getColumn(idxInstCol).setMaxWidth(0);
				}
			}
		});
	}

	/**
	 * Empties both models on the Swing thread. listHistoryDatas is left unchanged, so
	 * computeTotalValue still sees the last accepted rows.
	 */
	private void reinit() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				tableModel.setDatas(new ArrayList<AwrSqlStatsRow>());
				tableHeaderModel.setDatas(new ArrayList<AwrSqlStatsRow>());
			}
		});
	}

	/**
	 * First sums elapsed time over all detail rows and stores that sum in each row as its biggest
	 * total. For example, rows of 30 and 10 for plan A and 60 for plan B each get 100. Without the
	 * diagnostics pack it stops there. Otherwise it groups rows by plan hash into new rows holding
	 * summed counters and times, so A becomes 40 and B 60, both with a total of 100, and these go
	 * to the header table.
	 */
	private void computeTotalValue() {
		double total = 0;
		for (AwrSqlStatsRow sqlStatsRow : listHistoryDatas) {
			total += sqlStatsRow.getSqlRespTime().getElapsedTime();
		}
		for (AwrSqlStatsRow sqlStatsRow : listHistoryDatas) {
			sqlStatsRow.getSqlRespTime().setBiggestTotal(total);
		}
		if (!structDb.isDiagPackLicensed()) return;
		HashMap<Long, AwrSqlStatsRow> mapPlans = new HashMap<>();
		for (AwrSqlStatsRow sqlStatsRow : listHistoryDatas) {
			if (!structDb.isDiagPackLicensed() && structDb.isStatspack()) continue;
			AwrSqlStatsRow aggregateRow = new AwrSqlStatsRow();
			// The first row seen for a plan hash adds a fresh aggregate to the map. Later rows
			// with the same hash add their values to it.
			if (mapPlans.containsKey(sqlStatsRow.getPlanHashValue()))
				aggregateRow = mapPlans.get(sqlStatsRow.getPlanHashValue());
			else
				mapPlans.put(sqlStatsRow.getPlanHashValue(), aggregateRow);
			aggregateRow.setPlanHashValue(sqlStatsRow.getPlanHashValue());
			aggregateRow.setParseCalls(aggregateRow.getParseCalls() + sqlStatsRow.getParseCalls());
			aggregateRow.setExecutions(aggregateRow.getExecutions() + sqlStatsRow.getExecutions());
			aggregateRow.setFetches(aggregateRow.getFetches() + sqlStatsRow.getFetches());
			aggregateRow.setRowsProcessed(aggregateRow.getRowsProcessed() + sqlStatsRow.getRowsProcessed());
			aggregateRow.setDiskReads(aggregateRow.getDiskReads() + sqlStatsRow.getDiskReads());
			aggregateRow.setBufferGets(aggregateRow.getBufferGets() + sqlStatsRow.getBufferGets());
			SqlRespTime sqlRespTime = aggregateRow.getSqlRespTime();
			sqlRespTime.setUnit("Ms");
			sqlRespTime.setCpuTime(sqlRespTime.getCpuTime() + sqlStatsRow.getSqlRespTime().getCpuTime());
			sqlRespTime.setIoWaitTime(sqlRespTime.getIoWaitTime() + sqlStatsRow.getSqlRespTime().getIoWaitTime());
			sqlRespTime.setElapsedTime(sqlRespTime.getElapsedTime() + sqlStatsRow.getSqlRespTime().getElapsedTime());
			sqlRespTime.setClusterWaitTime(
					sqlRespTime.getClusterWaitTime() + sqlStatsRow.getSqlRespTime().getClusterWaitTime());
			sqlRespTime.setApplicationWaitTime(
					sqlRespTime.getApplicationWaitTime() + sqlStatsRow.getSqlRespTime().getApplicationWaitTime());
			sqlRespTime.setConcurrencyWaitTime(
					sqlRespTime.getConcurrencyWaitTime() + sqlStatsRow.getSqlRespTime().getConcurrencyWaitTime());
		}
		// Header rows follow HashMap iteration order, not the order in which the rows were loaded.
		final ArrayList<AwrSqlStatsRow> list = new ArrayList<>(mapPlans.values());
		total = 0;
		for (AwrSqlStatsRow sqlStatsRow : list) {
			total += sqlStatsRow.getSqlRespTime().getElapsedTime();
		}
		for (AwrSqlStatsRow sqlStatsRow : list) {
			sqlStatsRow.getSqlRespTime().setBiggestTotal(total);
		}
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				tableHeaderModel.setDatas(list);
			}
		});
	}

	/**
	 * Ignored while an export thread is still alive or while the detail table is empty. Only the
	 * AWR text and HTML types start an export.
	 */
	@Override
	public void exported(ExportEvent event) {
		if (exportThread != null && exportThread.isAlive()) return;
		if (tableModel.getDatas().isEmpty()) return;
		setExportType(event.getExportType());
		switch (event.getExportType()) {
			case ExportEvent.EXPORT_AWR_TEXT:
			case ExportEvent.EXPORT_AWR_HTML: {
				exportThread = new Thread(new exportAWRDatas());
				exportThread.start();
				break;
			}
		}
	}

	/**
	 * Exports the AWR report for the current SQL id over the window of the last load, then passes
	 * the text to OraUtilities.editFile under the name connectionName_sqlId. The exporting flag is
	 * cleared in both finally blocks.
	 */
	private class exportAWRDatas implements Runnable {
		String exportedText;

		@Override
		public void run() {
			if (isExportingDatas()) return;
			try {
				if (!structDb.isConnected()) return;
				overLayTabbedPane.setLabelAndBusyPanelExporting();
				setExportingDatas(true);
				long waitMillis = System.currentTimeMillis();
				Logger log = Logger.getLogger("com.syvafen.lighty.session");
				if (log.isDebugEnabled()) log.debug("Running Thread to Export AWR for a SQL");
				Connection con = structDb.getOraConnectionPool().getConnDb();
				try {
					Utilities.setConnInfos(con, "Lighty", "Export AWR SQL ID");
					int instId = structDb.getCurrentInstId();
					// For instance id 999, the instance of the first detail row is used. If the
					// table is empty, 999 is passed unchanged.
					if (instId == 999) {
						for (AwrSqlStatsRow statsRow : tableModel.getDatas()) {
							instId = statsRow.getInstId();
							break;
						}
					}
					exportedText = RunSql.getExportedSQLAWR(con, instId, currentSqlId.getSqlId(),
							getAwrBeginTime(), getAwrEndTime(),
							getExportType());
					if (log.isDebugEnabled())
						log.debug("Time to run Export for AWR SQL ID = " + (System.currentTimeMillis() - waitMillis) + "ms");
					OraUtilities.editFile(exportedText, getExportType(), structDb.getConnectionName() + "_" + currentSqlId.getSqlId());
					overLayTabbedPane.hideOverlay();
				} catch (SQLException ex) {
					overLayTabbedPane.setLabelError(ex);
					Utilities.logError(ex);
				} finally {
					setExportingDatas(false);
					con.close();
				}
			} catch (SQLException ex) {
				overLayTabbedPane.setLabelError(ex);
				Utilities.logError(ex);
			} finally {
				setExportingDatas(false);
			}
		}
	}

	/**
	 * Loads the statistics for one refresh on its own thread. It computes the window, queries AWR
	 * or Statspack, and publishes the rows on the Swing thread only if this thread is still the
	 * latest load.
	 */
	class refreshDatas implements Runnable {
		Date beginAwrDate;
		// Rows of this load. They reach listHistoryDatas and the table only while this is still
		// the latest load.
		ArrayList<AwrSqlStatsRow> loadedDatas = listHistoryDatas;

		@Override
		public void run() {
			try {
				if (!structDb.isConnected()) return;
				// Without the diagnostics pack or Statspack, an overlay is shown instead of
				// loading anything.
				if (!structDb.isDiagPackLicensed() && !structDb.isStatspack()) {
					overLayTabbedPane.setDiagPackNeeded();
					return;
				}
				overLayTabbedPane.setLabelAndBusyPanelLoading();
				Logger log = Logger.getLogger("com.syvafen.lighty.docksql");
				if (log.isDebugEnabled()) log.debug("Running Thread RefreshDatas");
				Connection con = structDb.getOraConnectionPool().getConnDb();
				switch (getInterval()) {
					case 2:
						beginAwrDate = OraUtilities.getIntervalBegindate(
								new Date(System.currentTimeMillis()), getInterval());
						setAwrBeginTime(new Timestamp(beginAwrDate.getTime()));
						setAwrEndTime(new Timestamp(System.currentTimeMillis()));
						break;
					// Yesterday ends exactly 86,400,000 ms, one day, after the start returned by
					// getIntervalBegindate.
					case 3:
						beginAwrDate = OraUtilities.getIntervalBegindate(
								new Date(System.currentTimeMillis()), getInterval());
						setAwrBeginTime(new Timestamp(beginAwrDate.getTime()));
						setAwrEndTime(new Timestamp(beginAwrDate.getTime() + 86400000L));
						break;
					case 4:
						beginAwrDate = OraUtilities.getIntervalBegindate(
								new Date(System.currentTimeMillis()), interval);
						setAwrBeginTime(new Timestamp(beginAwrDate.getTime()));
						setAwrEndTime(new Timestamp(System.currentTimeMillis()));
						break;
					// Last week ends 604,800,000 ms, seven days, after its start. The start is
					// read back through getAwrBeginTime, which setAwrBeginTime has already
					// updated.
					case 5:
						beginAwrDate = OraUtilities.getIntervalBegindate(
								new Date(System.currentTimeMillis()), interval);
						setAwrBeginTime(new Timestamp(beginAwrDate.getTime()));
						setAwrEndTime(new Timestamp(getAwrBeginTime().getTime() + 604800000L));
						break;
					// The custom window comes from the FX date fields, which butSearch has already
					// checked so that end is after begin.
					case 6: {
						beginAwrDate = new Date(beginDate.getValue().getTime().getTime());
						setAwrBeginTime(new Timestamp(beginAwrDate.getTime()));
						Date endAwrDate = new Date(endDate.getValue().getTime().getTime());
						setAwrEndTime(new Timestamp(endAwrDate.getTime()));
						break;
					}
					case 7:
						setAwrBeginTime(structDb.getMinAwrTime());
						setAwrEndTime(new Timestamp(System.currentTimeMillis()));
						break;
				}
				long millis = System.currentTimeMillis();
				try {
					Utilities.setConnInfos(con, "Lighty", "History Sql Refresh");
					if (structDb.isDiagPackLicensed()) {
						loadedDatas = RunSql.getAwrSqlStats(con, structDb.getCurrentInstId(), structDb.getDbId(),
								currentSqlId.getSqlId(), getAwrBeginTime(), getAwrEndTime());
					} else if (structDb.isStatspack()) {
						loadedDatas = RunSql.getStatspackSqlStats(con, structDb.getCurrentInstId(), structDb.getDbId(),
								currentSqlId.getSqlId(), getAwrBeginTime(), getAwrEndTime());
						// For Statspack, plan data is added into the list that was just loaded,
						// which is why the plans call comes after the stats call.
						RunSql.getStatspackSqlPlans(con, structDb.getCurrentInstId(), structDb.getDbId(), currentSqlId.getSqlId(),
								loadedDatas);
					}
					if (log.isDebugEnabled()) {
						log.debug(
								"Time to load sql Datas from AWR for sql id = " + currentSqlId.getSqlId() + " " + (System.currentTimeMillis() - millis) + " ms");
						log.debug("Rows returned  = " + loadedDatas.size());
					}
					// Captures this thread so the Swing task can compare it with refreshThread.
					// listHistoryDatas must be set before computeTotalValue, because that method
					// reads the field.
					final Thread loader = Thread.currentThread();
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							if (refreshThread == loader) {
								listHistoryDatas = loadedDatas;
								computeTotalValue();
								tableModel.setDatas(listHistoryDatas);
							}
						}
					});
					overLayTabbedPane.hideOverlay();
				} catch (SQLException ex) {
					overLayTabbedPane.setLabelError(ex);
					Utilities.logError(ex);
				} finally {
					con.close();
				}
			} catch (SQLException ex) {
				overLayTabbedPane.setLabelError(ex);
				Utilities.logError(ex);
			}
		}
	}

	/**
	 * The 14 titles line up by index with the switch cases in getValueAt and getColumnClass, so
	 * adding or moving a column means changing all three together.
	 */
	class OraAwrTableModel extends AbstractTableModel {
		String[] ColumnsTitle;
		ArrayList<AwrSqlStatsRow> listDatas = new ArrayList<>();

		public OraAwrTableModel() {

			ColumnsTitle = new String[]{INSTANCE_TITLE, SNAP_ID, SNAP_TIME, AWR_TITLE, "Plan", OPTIM_TITLE,
					SQL_PROFILE_TITLE, "Parse Calls", "Executions", "Fetches ", "Nb Rows", "Elapsed Time", "Disk Reads", "Buffer Gets"};
		}

		/**
		 * Keeps the given list itself as the backing data and then tells listeners that every row
		 * changed.
		 */
		public void setDatas(ArrayList<AwrSqlStatsRow> listDatas) {
			this.listDatas = listDatas;
			this.fireTableDataChanged();
		}

		public ArrayList<AwrSqlStatsRow> getDatas() {
			return listDatas;
		}

		@Override
		public int getColumnCount() {
			return ColumnsTitle.length;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			AwrSqlStatsRow statsRow = listDatas.get(rowIndex);
			// A divisor of 0 or less falls back to 1. For example, a row with 0 executions in Exec
			// mode shows its raw totals instead of being divided by zero.
			long divisor = 1;
			switch (getStatsDivisor()) {
				case SqlPlanPanel.SHOW_STATS_GLOBAL: //ALL
					divisor = 1;
					break;
				case SqlPlanPanel.SHOW_STATS_BY_EXECUTION: //Execution
					divisor = statsRow.getExecutions();
					break;
				case SqlPlanPanel.SHOW_STATS_BY_FETCH: //Fetches
					divisor = statsRow.getFetches();
					break;
				case SqlPlanPanel.SHOW_STATS_BY_ROW: //rows
					divisor = statsRow.getRowsProcessed();
					break;
			}
			if (divisor <= 0) divisor = 1;
			switch (columnIndex) {
				case 0:
					return structDb.getInstanceName(statsRow.getInstId());
				case 1:
					return new DoubleWithUnit(statsRow.getAwrSnapshotRow().getSnapId(), "", 0);
				case 2:
					// A row without a snapshot shows an empty Snap Time. Columns 1 and 3 read the
					// snapshot without this check.
					if (statsRow.getAwrSnapshotRow() == null) return null;
					return Utilities.formatDate(new Date(statsRow.getAwrSnapshotRow().getEndIntervalTime().getTime()));
				case 3:
					AwrIntervalRow intervalRow = new AwrIntervalRow();
					intervalRow.setBeginTime(statsRow.getAwrSnapshotRow().getBeginIntervalTime());
					intervalRow.setEndTime(statsRow.getAwrSnapshotRow().getEndIntervalTime());
					intervalRow.setSnapId(statsRow.getAwrSnapshotRow().getSnapId());
					return intervalRow;
				// With the diagnostics pack the Plan cell is a PlanHashValue. Otherwise it is the
				// Statspack plan text wrapped in StringRight.
				case 4:
					if (structDb != null && structDb.isDiagPackLicensed()) {
						return new PlanHashValue(statsRow.getPlanHashValue());
					} else {
						return new StringRight(statsRow.getStatspackPlan());
					}
				case 5:
					return Utilities.formatPLanHashValue(statsRow.getOptimizerEnvHashValue());
				case 6:
					return statsRow.getSqlProfile();
				case 7:
					return new DoubleWithUnit(statsRow.getParseCalls() / divisor, "", 0);
				case 8:
					return new DoubleWithUnit(statsRow.getExecutions() / divisor, "", 0);
				case 9:
					return new DoubleWithUnit(statsRow.getFetches() / divisor, "", 0);
				case 10:
					return new DoubleWithUnit(statsRow.getRowsProcessed() / divisor, "", 0);
				// Every time field, including the biggest total, is divided by 1,000,000 times the
				// divisor and labelled Sec, so each row's share of the total is unchanged. For
				// example, 20,000,000 elapsed over 4 executions in Exec mode gives 5.
				case 11:
					SqlRespTime sqlRespTime = new SqlRespTime();
					sqlRespTime.setUnit("Sec");
					sqlRespTime.setElapsedTime(statsRow.getSqlRespTime().getElapsedTime() / (1000000 * divisor));
					sqlRespTime.setAdministrativeWaitTime(
							statsRow.getSqlRespTime().getAdministrativeWaitTime() / (1000000 * divisor));
					sqlRespTime.setCpuTime(statsRow.getSqlRespTime().getCpuTime() / (1000000 * divisor));
					sqlRespTime.setApplicationWaitTime(
							statsRow.getSqlRespTime().getApplicationWaitTime() / (1000000 * divisor));
					sqlRespTime.setConcurrencyWaitTime(
							statsRow.getSqlRespTime().getConcurrencyWaitTime() / (1000000 * divisor));
					sqlRespTime.setClusterWaitTime(statsRow.getSqlRespTime().getClusterWaitTime() / (1000000 * divisor));
					sqlRespTime.setIoWaitTime(statsRow.getSqlRespTime().getIoWaitTime() / (1000000 * divisor));
					sqlRespTime.setBiggestTotal(statsRow.getSqlRespTime().getBiggestTotal()  / (1000000 * divisor));
					return sqlRespTime;
				case 12:
					return new DoubleWithUnit(statsRow.getDiskReads() / divisor, "", 0);
				case 13:
					return new DoubleWithUnit(statsRow.getBufferGets() / divisor, "", 0);
				default:
					return "";
			}
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Only the Elapsed Time column reports itself as editable. Every other cell is
			// read-only.
			return columnIndex == 11;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			// Types per column, which must match what getValueAt returns. The Plan column type
			// depends on whether the diagnostics pack is licensed.
			switch (columnIndex) {
				case 0:
					return String.class;
				case 1:
					return DoubleWithUnit.class;
				case 2:
					return String.class;
				case 3:
					return AwrIntervalRow.class;
				case 4:
					if (structDb != null && structDb.isDiagPackLicensed()) {
						return PlanHashValue.class;
					} else {
						return String.class;
					}
				case 5:
					return String.class;
				case 6:
					return String.class;
				case 7:
					return DoubleWithUnit.class;
				case 8:
					return DoubleWithUnit.class;
				case 9:
					return DoubleWithUnit.class;
				case 10:
					return DoubleWithUnit.class;
				case 11:
					return SqlRespTime.class;
				case 12:
					return DoubleWithUnit.class;
				case 13:
					return DoubleWithUnit.class;
				default:
					return String.class;
			}
		}

		@Override
		public String getColumnName(int column) {
			return ColumnsTitle[column];
		}

		@Override
		public int getRowCount() {
			return listDatas.size();
		}
	}
}
