/*
 * Shows the ASH activity of one database session as a table of SQL statements, with a JavaFX
 * toolbar above it for choosing the time window and the grouping. Session events, the time buttons
 * and tab activation start a refreshDatas task on its own thread. Under loadLock that task reads
 * the database time, sets the window, fills ashList from AWR, the ASH buffer or a custom ASH
 * table, and calls refreshTableModel. refreshTableModel groups ashList into AshSqlRow rows, hands
 * them to OraAshTableModel on the Swing thread, then starts loadSqlText to fill in SQL texts. The
 * interval and refreshType fields carry the chosen window and whether a load is incremental from
 * one step to the next; selecting a row or clicking a SQL id fires a DBSqlEvent to the registered
 * listeners.
 */
package com.syvafen.lighty.dockables.sessions;

import com.jidesoft.grid.TableUtils;
import com.syvafen.joracommon.swing.CustomoverOverLayComponent;
import com.syvafen.joracommon.swing.Table.EditableJtable;
import com.syvafen.joracommon.swing.Table.JoraScrollTablePane;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.Types.AshHistory;
import com.syvafen.joracommon.swing.Table.Types.AshIntervalRow;
import com.syvafen.joracommon.swing.Table.Types.DoubleWithUnit;
import com.syvafen.joracommon.swing.Table.Types.PlanHashValue;
import com.syvafen.joracommon.swing.Table.Types.SqlId;
import com.syvafen.joracommon.swing.Table.Types.SqlRespTime;
import com.syvafen.joracommon.swing.Table.renderers.StringRenderer;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.JoraCommonSettings;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.OraUtilities;
import com.syvafen.lighty.db.RunSql;
import com.syvafen.lighty.db.ash.AshList;
import com.syvafen.lighty.db.events.DBSessionEvent;
import com.syvafen.lighty.db.events.DBSqlEvent;
import com.syvafen.lighty.db.listeners.DBSqlListener;
import com.syvafen.lighty.db.listeners.DBSqlListeners;
import com.syvafen.lighty.db.rows.AshRow;
import com.syvafen.lighty.db.rows.AshSqlRow;
import com.syvafen.lighty.dockables.docksql.DockSqlId;
import com.syvafen.lighty.sqlreports.events.ExportEvent;
import com.syvafen.lighty.sqlreports.listeners.ExportListener;
import com.syvafen.lighty.utils.JoraSettings;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Properties;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.embed.swing.JFXPanel;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.ToolBar;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;

import jfxtras.labs.scene.control.CalendarTextField;

import org.apache.log4j.Logger;

/**
 * Main ASH panel
 */
public class SessAshHistory extends AbstractDBSession implements ExportListener {
	// Controls
	public CustomoverOverLayComponent overLayTabbedPane;
	/**
	 * Set when a column is moved or resized, and cleared on the next mouse release over the
	 * header, so a whole drag saves the table layout once instead of on every column model event.
	 */
	private boolean columnChanged;
	/**
	 * Keys under which the table layout, the sort state and the grouping choice are kept in the
	 * shared JoraSettings properties; createTable reads them and saveProps writes them.
	 */
	private static final String PROPERTY_TABLE = "SessAshHistory.TablePrefs";
	private static final String PROPERTY_SORTTABLE = "SessAshHistory.SortableTablePrefs";
	private static final String PROPERTY_CHOICE = "SessAshHistory.Choice";
	/**
	 * Loader started by refreshDatas(); a new call interrupts it and starts another, which then
	 * waits on loadLock.
	 */
	private Thread threadLoadCursors;
	/**
	 * Held by every refreshDatas task for its whole run, so two loads never run at once, whichever
	 * of refreshDatas() or runSql() started them.
	 */
	private final Object loadLock = new Object();
	private JLabel label = new JLabel("Loading...");
	protected Font labelFont = UIManager.getFont("Label.font");
	protected Font textFont = labelFont.deriveFont(Font.ITALIC, 12);
	private static final String PLAN_TITLE = "Plan";
	// Datas
	private AshList ashList = new AshList();
	/**
	 * Thread filling SQL texts for the rows last given to the table; refreshTableModel interrupts
	 * a running one before it starts the next.
	 */
	private Thread ThreadSqlText;
	Timestamp now = new Timestamp(System.currentTimeMillis());
	/**
	 * Begin and end of the current window, set as the header value of the History column and
	 * updated by each load; both ends start at construction time.
	 */
	private final AshIntervalRow intervalRow = new AshIntervalRow(now, now);
	/**
	 * Receivers of the DBSqlEvent fired when a row is selected or a SQL id cell is clicked.
	 */
	private final DBSqlListeners dBSqlListeners = new DBSqlListeners();
	/**
	 * Set from the last accepted ExportEvent and passed both to the export query and to the file
	 * writer.
	 */
	private int exportType;
	/**
	 * A new export request is ignored while this thread is alive.
	 */
	protected Thread exportThread;
	/**
	 * Checked and set by exportASHDatas, so a second export task returns at once instead of
	 * running alongside the first.
	 */
	private boolean exportingDatas;
	// Table
	private JoraTable oraTable;
	/**
	 * Holds the grouped rows shown in oraTable; its list is replaced as a whole by setDatas, never
	 * edited in place.
	 */
	private final OraAshTableModel tableModel = new OraAshTableModel();
	/**
	 * Grouping chosen in the combo box, "SQLs" or "SQLs and Plan HashValue"; passed to the
	 * aggregation and to displaySqlPlan, and stored under PROPERTY_CHOICE.
	 */
	private String currentChoice;
	// Ash Time
	private int refreshType;
	private int interval;
	/**
	 * Passed to the ASH queries, and an incremental refresh starts one second after it; it starts
	 * 990,000,000 ms (about 11.5 days) before construction, and the AWR path resets it the same
	 * way before each AWR read.
	 */
	private Timestamp ashMaxTime = new Timestamp(System.currentTimeMillis()
			- 990000000);
	/**
	 * Start passed to the ASH queries; it equals ashBeginTime except during an incremental
	 * refresh, where it is one second after ashMaxTime.
	 */
	private Timestamp ashBeginTimeUsedForSql; // AshBeginTime used
	/**
	 * ashBeginTime and ashEndTime bound the displayed window; they feed the history range of every
	 * row, the export and the purge of old samples.
	 */
	private Timestamp ashBeginTime;
	private Timestamp ashEndTime;
	// FX
	private Thread t;
	/**
	 * The toggles, the search button and the date fields are created on the JavaFX thread by
	 * createFXButtonsPanel, so they stay null until that task has run; setAshBeginTime,
	 * setAshEndTime and DBSession all use them.
	 */
	private ToggleButton but5;
	private ToggleButton but60;
	private ToggleButton butAll;
	private Button butSearch;
	private ToggleButton butCustom;
	private CalendarTextField beginDate;
	private CalendarTextField endDate;

	/**
	 * Constructor
	 */
	public SessAshHistory() {
		setLayout(new BorderLayout());
		currentChoice = "SQLs";
		// Overlay
		label.setOpaque(false);
		label.setFont(textFont);
		label.setForeground(ColorsFactory.DARK_GRAY);
		// createTable runs here and loads the stored currentChoice, replacing the default set just
		// above; the combo box selects that value when its JavaFX task runs.
		overLayTabbedPane = new CustomoverOverLayComponent(createTable());
		add(createFXButtonsPanel(), BorderLayout.NORTH);
		add(overLayTabbedPane, BorderLayout.CENTER);
		// Starts on the last-hour interval, matching the 60 mn toggle that the toolbar selects by
		// default.
		setInterval(1);
		oraTable.requestFocus();
	}

	public void setAshBeginTimeUsedForSql(Timestamp ashBeginTimeUsedForSql) {
		this.ashBeginTimeUsedForSql = ashBeginTimeUsedForSql;
	}

	public Timestamp getAshBeginTimeUsedForSql() {
		return ashBeginTimeUsedForSql;
	}

	/**
	 * Handles a session event: origin 0 takes the window from the event, origin 2 reloads the
	 * window of the selected toggle, origin 3 only clears the table, and any other origin keeps
	 * the current interval. The refresh itself is deferred while the tab is not active.
	 */
	@Override
	public void DBSession(DBSessionEvent sessionEvent) {
		// An identity comparison made before super.DBSession is called: only the very same row
		// object counts as the same session and gives an incremental refresh (4); anything else
		// gives a full reload (0).
		if (sessionInfoRow == sessionEvent.getSessionInfoRow()) {
			setRefreshType(4);
		} else {
			setRefreshType(0);
		}
		super.DBSession(sessionEvent);
		// Check if we can display All Activity History, session must
		// be connected
		butAll.setDisable(!sessionInfoRow.isConnected());
		switch (sessionEvent.getOrigin()) {
		case 0:
			setAshBeginTime(sessionEvent.getAshBeginTime());
			setAshEndTime(sessionEvent.getAshEndTime());
			setInterval(8);
			break;
		case 2: // by refresh
			// With Custom selected none of these branches match, so the interval stays as it was
			// and the last custom window is reloaded.
			if (but5.isSelected()) {
				setInterval(0);
			} else if (but60.isSelected()) {
				setInterval(1);
			} else if (butAll.isSelected()) {
				setInterval(7);
			}
			break;
		case 3:
			reinit();
			return;
		}
		// make refresh only if the tab is visible
		if (!isActivated()) {
			// activated() runs the deferred refresh as soon as the tab becomes active.
			setRefreshNeeded(true);
			return;
		}
		refreshDatas();
	}

	/**
	 * Add a SQL Listener
	 * 
	 * @param aListener
	 *            DBSqlListener
	 */
	public void addDBSqlListener(DBSqlListener aListener) {
		dBSqlListeners.addDBSqlListener(aListener);
	}

	@Override
	public void activated(boolean on) {
		super.activated(on);
		if (isActivated() && isRefreshNeeded()) {
			setRefreshNeeded(false);
			refreshDatas();
		}
	}

	/**
	 * Refresh Datas
	 */
	public void refreshDatas() {
		// A new load replaces any running one: the running loader thread is interrupted and a
		// fresh one is started, which waits until the running load has finished.
		if (threadLoadCursors != null && threadLoadCursors.isAlive()) {
			threadLoadCursors.interrupt();
		}
		threadLoadCursors = new Thread(new refreshDatas());
		threadLoadCursors.start();
	}

	/**
	 * Get Export Type
	 * 
	 * @return returns exportType
	 */
	public int getExportType() {
		return exportType;
	}

	/**
	 * Set Export Type
	 * 
	 * @param aExportType
	 *            exportType to set
	 */
	public void setExportType(int aExportType) {
		exportType = aExportType;
	}

	/**
	 * Set Exporting Datas
	 * 
	 * @param aExportingDatas
	 *            the exportingDatas to set
	 */
	public void setExportingDatas(boolean aExportingDatas) {
		exportingDatas = aExportingDatas;
	}

	/**
	 * Get Exporting Datas
	 * 
	 * @return returns exportingDatas
	 */
	public boolean isExportingDatas() {
		return exportingDatas;
	}

	/**
	 * Set Refresh Type
	 * 
	 * @param aRefreshType
	 *            refreshType to set
	 */
	public void setRefreshType(int aRefreshType) {
		// 4 marks an incremental refresh, where only samples newer than ashMaxTime are read and
		// samples before the new begin are purged; any other value means a full reload of the
		// window.
		refreshType = aRefreshType;
	}

	/**
	 * Get Refresh Type
	 * 
	 * @return returns refreshType
	 */
	public int getRefreshType() {
		return refreshType;
	}

	/**
	 * Set Interval
	 * 
	 * @param aInterval
	 *            the interval to set
	 */
	public void setInterval(int aInterval) {
		interval = aInterval;
	}

	/**
	 * Get Interval
	 * 
	 * @return returns interval
	 */
	public int getInterval() {
		return interval;
	}

	/**
	 * RunRefresh
	 */
	public void runSql() {
		// Unlike refreshDatas(), a load still running here turns the new request into a no-op
		// instead of replacing it; t and threadLoadCursors are separate fields, so loads from both
		// paths still queue on loadLock.
		if (t != null) {
			if (t.isAlive()) {
				return;
			}
		}
		t = new Thread(new refreshDatas());
		t.start();
	}

	/**
	 * Display Sql Plan in OraTable
	 */
	private void displaySqlPlan() {
		int idxInstCol = 0;
		// Searches the view columns by title, so the Plan column is found even after the user has
		// reordered the columns.
		for (int i = 0; i < oraTable.getColumnCount(); i++) {
			if (oraTable.getColumnName(i).equals(PLAN_TITLE)) {
				idxInstCol = i;
				break;
			}
		}
		switch (currentChoice) {
		case "SQLs":
			// The "SQLs" grouping collapses the Plan column to zero width, hiding it while keeping
			// it in the model and its index stable.
			oraTable.getColumnModel().getColumn(idxInstCol).setMinWidth(0);
			oraTable.getColumnModel().getColumn(idxInstCol).setMaxWidth(0);
			oraTable.getColumnModel().getColumn(idxInstCol).setWidth(0);
			oraTable.getTableHeader().getColumnModel().getColumn(idxInstCol)
					.setMinWidth(0);
			oraTable.getTableHeader().getColumnModel().getColumn(idxInstCol)
					.setMaxWidth(0);
			oraTable.getTableHeader().getColumnModel().getColumn(idxInstCol)
					.setWidth(0);
			break;
		case "SQLs and Plan HashValue":
			// With plan grouping the column can be resized between 80 and 500 pixels and starts at
			// 100.
			oraTable.getColumnModel().getColumn(idxInstCol).setMinWidth(80);
			oraTable.getColumnModel().getColumn(idxInstCol).setMaxWidth(500);
			oraTable.getColumnModel().getColumn(idxInstCol).setWidth(100);
			oraTable.getTableHeader().getColumnModel().getColumn(idxInstCol)
					.setMinWidth(80);
			oraTable.getTableHeader().getColumnModel().getColumn(idxInstCol)
					.setMaxWidth(500);
			oraTable.getTableHeader().getColumnModel().getColumn(idxInstCol)
					.setWidth(100);
			break;
		}
		// Set Sort on History column
		oraTable.sortColumn(6, true, false);
	}

	/**
	 * Create the JavaFX toolbar panel
	 */
	private JFXPanel createFXButtonsPanel() {
		// The JFXPanel is returned at once, and it gets its scene later when the runLater task
		// builds the toolbar on the JavaFX thread.
		final JFXPanel fxPanel = new JFXPanel();
		Platform.runLater(new Runnable() { // runs on the JavaFX thread
			@Override
			public void run() {
				ToolBar toolBar = new ToolBar();
				toolBar.setMaxHeight(30);
				toolBar.setMinHeight(30);
				toolBar.getStyleClass().add("normalgray");
				Scene scene = new Scene(toolBar);
				// Buttons
				ToggleGroup group = new ToggleGroup();
				//
				but5 = new ToggleButton("5 mn");
				but5.setPrefWidth(55);
				but5.setToggleGroup(group);
				but5.getStyleClass().add("firstbutton");
				Tooltip tp = new Tooltip("View Last 5mn Activity");
				but5.setTooltip(tp);
				but5.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent e) {
						enableDateComponents(false);
						// The isSelected check skips a click that deselects the toggle; the state
						// change and runSql are moved to the Swing thread. The 60 mn and All
						// handlers follow the same pattern with intervals 1 and 7.
						if (but5.isSelected()) {
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									// Ash Type
									setRefreshType(0);
									// interval
									setInterval(0);
									runSql();
								}
							});
						}
					}
				});
				//
				but60 = new ToggleButton("60 mn");
				but60.setPrefWidth(55);
				but60.setToggleGroup(group);
				but60.setSelected(true);
				but60.getStyleClass().add("middlebutton");
				tp = new Tooltip("View Last 60mn Activity");
				but60.setTooltip(tp);
				but60.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent e) {
						enableDateComponents(false);
						if (but60.isSelected()) {
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									// Ash Type
									setRefreshType(0);
									// interval
									setInterval(1);
									runSql();
								}
							});
						}
					}
				});
				//
				butAll = new ToggleButton("All");
				butAll.setPrefWidth(55);
				butAll.setToggleGroup(group);
				butAll.getStyleClass().add("middlebutton");
				tp = new Tooltip("View All Activity");
				butAll.setTooltip(tp);
				butAll.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent e) {
						enableDateComponents(false);
						if (butAll.isSelected()) {
							// All reads from the session's logon time, so for a disconnected
							// session only an error dialog is shown and nothing is loaded.
							if (!sessionInfoRow.isConnected()) {
								SwingUtilities.invokeLater(new Runnable() {
									@Override
									public void run() {
										JOptionPane.showMessageDialog(
												getRootPane(),
												"The Session is not connected",
												"Session",
												JOptionPane.ERROR_MESSAGE);
									}
								});
								return;
							}
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									// Ash Type
									setRefreshType(0);
									// interval
									setInterval(7);
									runSql();
								}
							});
						}
					}
				});
				//
				butCustom = new ToggleButton("Custom");
				butCustom.setPrefWidth(65);
				butCustom.setToggleGroup(group);
				butCustom.getStyleClass().add("lastbutton");
				tp = new Tooltip("Choose custom dates");
				butCustom.setTooltip(tp);
				butCustom.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent e) {
						// Custom only unlocks the date fields and the search button; nothing loads
						// until the search button is pressed.
						enableDateComponents(butCustom.isSelected());
					}
				});
				//
				butSearch = new Button();
				butSearch.setGraphic(new ImageView(
						"/com/syvafen/joracommon/img/metricChartView.png"));
				butSearch.setPrefWidth(20);
				tp = new Tooltip("Search");
				butSearch.setTooltip(tp);
				butSearch.setDisable(true);
				butSearch.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent e) {
						// Control if begin date > end date
						final long beginTime = beginDate.getValue().getTime()
								.getTime();
						final long endTime = endDate.getValue().getTime()
								.getTime();
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								// The dates are read on the JavaFX thread and compared here on the
								// Swing thread; an end equal to the begin is refused as well, for
								// example 10:00:00 to 10:00:00.
								if (endTime <= beginTime) {
									SwingUtilities
											.invokeLater(new Runnable() {
												@Override
												public void run() {
													JOptionPane
															.showMessageDialog(
																	getRootPane(),
																	"Begin Date cannot be greater than End Date",
																	"Range Date Error",
																	JOptionPane.ERROR_MESSAGE);
												}
											});
									return;
								}
								// Interval 6 makes refreshDatas read beginDate and endDate again
								// when it runs, rather than reusing the values checked here.
								setRefreshType(0);
								setInterval(6);
								runSql();
							}
						});
					}
				});
				//
				beginDate = new CalendarTextField();
				beginDate.setPrefWidth(150);
				beginDate.setShowTime(true);
				beginDate.setValue(Calendar.getInstance());
				beginDate
						.setDateFormat(new SimpleDateFormat("MMM d, HH:mm:ss"));
				beginDate.valueProperty().addListener(
						new ChangeListener<Calendar>() {
							@Override
							public void changed(
									ObservableValue<? extends Calendar> observable,
									Calendar oldValue, Calendar newValue) {
								// A value in the year 1970 is refused and the previous value is
								// put back; endDate applies the same rule below.
								if (newValue != null) {
									if (newValue.get(Calendar.YEAR) == 1970) {
										beginDate.setValue(oldValue);
									}
								}
							}
						});
				beginDate.setDisable(true);
				//
				endDate = new CalendarTextField();
				endDate.setPrefWidth(150);
				endDate.setShowTime(true);
				endDate.setValue(Calendar.getInstance());
				endDate.setDisable(true);
				endDate.setDateFormat(new SimpleDateFormat("MMM d, HH:mm:ss"));
				endDate.valueProperty().addListener(
						new ChangeListener<Calendar>() {
							@Override
							public void changed(
									ObservableValue<? extends Calendar> observable,
									Calendar oldValue, Calendar newValue) {
								if (newValue != null) {
									if (newValue.get(Calendar.YEAR) == 1970) {
										endDate.setValue(oldValue);
									}
								}
							}
						});
				//
				ComboBox<String> comboBox = new ComboBox<String>();
				comboBox.getItems().addAll("SQLs", "SQLs and Plan HashValue");
				comboBox.getSelectionModel().select(currentChoice);
				comboBox.valueProperty().addListener(
						new ChangeListener<String>() {
							@Override
							public void changed(
									ObservableValue<? extends String> observable,
									String oldValue, String newValue) {
								if (newValue == null) {
									return;
								}
								currentChoice = newValue;
								SwingUtilities.invokeLater(new Runnable() {
									@Override
									public void run() {
										saveProps();
										// Changing the grouping regroups the ashList already
										// loaded, without any database query; refresh type 0 keeps
										// refreshTableModel from purging rows.
										setRefreshType(0);
										refreshTableModel();
									}
								});
							}
						});
				//
				HBox hBox = new HBox();
				Label toLabel = new Label(" To ");
				hBox.setSpacing(0);
				hBox.getChildren().addAll(but5, but60, butAll, butCustom);
				Region emptySpace = new Region();
				emptySpace.setMinWidth(40);
				Region spacer = new Region();
				// The four toggles sit side by side with no gap, and the growing spacer pushes the
				// combo box to the right end of the toolbar.
				HBox.setHgrow(spacer, Priority.ALWAYS);
				toolBar.getItems().addAll(hBox, beginDate, toLabel, endDate,
						spacer, comboBox);
				scene.getStylesheets().addAll(
						"/com/syvafen/lighty/LightSkin.css",
						"/com/syvafen/lighty/LightyStyle.css");
				fxPanel.setScene(scene);
			}
		});
		return fxPanel;
	}

	/**
	 * Enable/Disable Date Components
	 */
	private void enableDateComponents(final boolean value) {
		// Posted to the JavaFX thread, so the controls change only after the caller returns.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				beginDate.setDisable(!value);
				endDate.setDisable(!value);
				butSearch.setDisable(!value);
			}
		});
	}

	/**
	 * Export Datas
	 */
	@Override
	public void exported(ExportEvent event) {
		// A request is ignored while an export thread is alive or the table is empty. The type is
		// stored in any case, but only the ASH text and HTML types start an export thread.
		if (exportThread != null) {
			if (exportThread.isAlive()) {
				return;
			}
		}
		if (tableModel.getDatas().isEmpty()) {
			return;
		}
		setExportType(event.getExportType());
		switch (event.getExportType()) {
		case ExportEvent.EXPORT_ASH_TEXT:
		case ExportEvent.EXPORT_ASH_HTML:
			exportThread = new Thread(new exportASHDatas());
			exportThread.start();
			break;
		}
	}

	/**
	 * Class exportASHDatas
	 */
	private class exportASHDatas implements Runnable {
		String exportedText;

		@Override
		public void run() {
			// Check if we are already exporting
			if (isExportingDatas()) {
				return;
			}
			try {
				// Exports the session's samples for the whole displayed window (ashBeginTime, not
				// the incremental start) and writes them to a file named after the connection and
				// the SID.
				if (structDb.isConnected()) {
					overLayTabbedPane.setLabelAndBusyPanelExporting();
					// The flag is cleared in both finally blocks, so it drops again even when
					// getting or closing the connection fails.
					setExportingDatas(true);
					long waitMillis = System.currentTimeMillis();
					Logger log2 = Logger
							.getLogger("com.syvafen.lighty.session"); // NO
																		// I18N
					if (log2.isDebugEnabled()) {
						log2.debug("Running Thread to Export ASH Session"); // NO
																			// I18N
					}
					Connection con = structDb.getOraConnectionPool()
							.getConnDb();
					try {
						// Set Connection Infos
						Utilities.setConnInfos(con, "Lighty", "Export ASH Session"); // NO
																						// I18N
						int instId = sessionInfoRow.getInstId();
						exportedText = RunSql.getExportedSESSIONASH(con, instId,
								sessionInfoRow.getSid(), getAshBeginTime(),
								getAshEndTime(), getExportType());
						if (log2.isDebugEnabled()) {
							log2.debug("Time to run Export for ASH Session = " // NO
																				// I18N
									+ (System.currentTimeMillis() - waitMillis)
									+ "ms"); // NO I18N
						}
						OraUtilities.editFile(exportedText, getExportType(),
								structDb.getConnectionName() + "_"
										+ sessionInfoRow.getSid());
						overLayTabbedPane.hideOverlay();
					} catch (SQLException ex) {
						overLayTabbedPane.setLabelError(ex);
						Utilities.logError(ex);
					} finally {
						setExportingDatas(false);
						// Closing can throw SQLException, which the outer catch shows on the
						// overlay.
						con.close();
					}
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
	 * Class loadSqlText
	 */
	class loadSqlText implements Runnable {
		ArrayList<AshSqlRow> list = new ArrayList<AshSqlRow>(); // Contains
																// Datas loaded
																// from DB
		boolean notFound = false;

		/**
		 * Constructor
		 * 
		 * @param list
		 *            Datas Loaded from DB
		 */
		public loadSqlText(ArrayList<AshSqlRow> list) {
			this.list = list;
		}

		@Override
		public void run() {
			// Sets the text on the same AshSqlRow objects that were already handed to the table
			// model, with one lookup per row through structDb.
			for (AshSqlRow sqlRow : list) {
				sqlRow.getSqlId().setSqlText(
						structDb.getSqlText(sqlRow.getSqlId().getSqlId()));
			}
		}
	}

	/**
	 * A click in a SQL id cell arrives as "editorClicked" from the StringRenderer editor set in
	 * createTable, and it fires the same DBSqlEvent as selecting the row.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
		switch (evt.getPropertyName()) {
		case "editorClicked":
			Object value = evt.getNewValue();
			if (value instanceof SqlId) {
				SqlId sqlId = (SqlId) evt.getNewValue();
				DockSqlId dockSqlId = new DockSqlId();
				dockSqlId.setSqlId(sqlId.getSqlId());
				// Fire DbSql Event
				dBSqlListeners.fireDBSqlChanged(new DBSqlEvent(this, structDb,
						2, dockSqlId, 0));
			}
			break;
		}
	}

	/**
	 * Create the table
	 * 
	 * @return the JoraScrollTablePane
	 */
	private JComponent createTable() {
		oraTable = new JoraTable(tableModel);
		StringRenderer stringRenderer = new StringRenderer();
		// The renderer also serves as the editor of SqlId cells, and this panel listens to its
		// property changes; column 0 is editable, so clicks reach it.
		oraTable.setDefaultEditor(SqlId.class, stringRenderer);
		stringRenderer.addPropertyChangeListener(this);
		new EditableJtable(oraTable);
		// The History header holds intervalRow, which each load updates with the current window.
		oraTable.getColumnModel().getColumn(6).setHeaderValue(intervalRow);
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
			public void columnSelectionChanged(ListSelectionEvent e) {
			}

			@Override
			public void columnRemoved(TableColumnModelEvent e) {
			}

			@Override
			public void columnAdded(TableColumnModelEvent e) {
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
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if (columnChanged) {
					columnChanged = false;
					saveProps();
				}
			}
		};
		oraTable.getColumnModel().addColumnModelListener(columnModelListener);
		oraTable.getTableHeader().addMouseListener(mouseListener);
		oraTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		ListSelectionListener selectionListener = new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Skipped while the selection is still changing and when no row is selected, for
				// example after setDatas has emptied the table.
				if (e.getValueIsAdjusting()) {
					return;
				}
				if (oraTable.getSelectedRowCount() == 0) {
					return;
				}
				// Asks for the view index of model column 0, so the SqlId is found even after the
				// columns were moved.
				SqlId sqlId = (SqlId) oraTable.getValueAt(
						oraTable.getSelectedRow(), oraTable.convertColumnIndexToView(0));
				DockSqlId dockSqlId = new DockSqlId();
				dockSqlId.setSqlId(sqlId.getSqlId());
				// Fire DbSql Event
				dBSqlListeners.fireDBSqlChanged(new DBSqlEvent(this, structDb,
						2, dockSqlId, 0));
			}
		};
		oraTable.getSelectionModel().addListSelectionListener(selectionListener);
		// Get properties
		Properties prop = JoraSettings.getInstance().getProperties();
		// Missing or unreadable preferences are ignored, which keeps the default grouping, layout
		// and sort.
		try {
			currentChoice = prop.getProperty(PROPERTY_CHOICE);
		} catch (Exception ex) {
		}
		if (currentChoice == null) {
			currentChoice = "SQLs";
		}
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
	 * Save current table properties in base
	 */
	private void saveProps() {
		// Store in configuration
		Properties prop = JoraSettings.getInstance().getProperties();
		// Only updates the in-memory Properties taken from JoraSettings.
		prop.put(PROPERTY_TABLE, TableUtils.getTablePreferenceByName(oraTable));
		prop.put(PROPERTY_SORTTABLE, TableUtils.getSortableTablePreference(oraTable));
		prop.put(PROPERTY_CHOICE, currentChoice);
	}

	/**
	 * Clear the table datas
	 */
	private void reinit() {
		// Only the table is emptied here; ashList keeps its rows until the next full load replaces
		// them.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				tableModel.setDatas(new ArrayList<AshSqlRow>());
			}
		});
	}

	/**
	 * Get Ash Begin Time
	 * 
	 * @return returns ashBeginTime
	 */
	public Timestamp getAshBeginTime() {
		return ashBeginTime;
	}

	/**
	 * Set Ash End Time
	 * 
	 * @param AshEndTime
	 *            the ashEndTime to set
	 */
	public void setAshEndTime(Timestamp AshEndTime) {
		ashEndTime = AshEndTime;
		// Also copies the time into the endDate field, so endDate must already have been created
		// by the toolbar task.
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(ashEndTime.getTime()));
		endDate.setValue(cal);
	}

	/**
	 * Get Ash End Time
	 * 
	 * @return returns ashEndTime
	 */
	public Timestamp getAshEndTime() {
		return ashEndTime;
	}

	/**
	 * Set Ash Begin Time + set it also for SQL
	 * 
	 * @param AshBeginTime
	 *            the ashBeginTime to set
	 */
	public void setAshBeginTime(Timestamp AshBeginTime) {
		ashBeginTime = AshBeginTime;
		setAshBeginTimeUsedForSql(ashBeginTime); // when called from outside, we set also this value
		// Mirrors the time into beginDate, in the same way that setAshEndTime does for endDate.
		Calendar cal = Calendar.getInstance();
		cal.setTime(AshBeginTime);
		beginDate.setValue(cal);
	}

	/**
	 * Get Ash Max Time
	 * 
	 * @return returns ashMaxTime
	 */
	public Timestamp getAshMaxTime() {
		return ashMaxTime;
	}

	/**
	 * Set Ash Max Time
	 * 
	 * @param ashMaxTime
	 *            the ashMaxTime to set
	 */
	public void setAshMaxTime(Timestamp ashMaxTime) {
		this.ashMaxTime = ashMaxTime;
	}

	/**
	 * Refresh Table Model
	 */
	private void refreshTableModel() {
		// Called by the loader after each load and on the Swing thread when the grouping changes;
		// both paths work on the shared ashList, which a full load replaces and an incremental
		// load extends.
		if (ashList == null) {
			return;
		}
		// Remove from ASH List is needed
		ArrayList<AshRow> ashRowsToPurge = new AshList();
		// For an incremental refresh the window has moved forward, so samples older than the new
		// begin are dropped. With a 5-minute window ending at 12:05:00, a sample from 11:59:50 is
		// removed. They are collected first and removed afterwards, because removing while
		// iterating ashList would throw ConcurrentModificationException.
		if (getRefreshType() == 4) {
			for (AshRow row : ashList) {
				if (row.getSample_time().getTime() < getAshBeginTime().getTime()) {
					ashRowsToPurge.add(row);
				}
			}
			for (AshRow row : ashRowsToPurge) {
				ashList.remove(row);
			}
		}
		// Build SQLs List
		ArrayList<AshSqlRow> listRows = new ArrayList<AshSqlRow>();
		// The last argument is the window length in ms, for example 3,600,000 for the last hour.
		listRows = ashList.getAshBySqlsAndPlans(currentChoice, 1, getAshEndTime().getTime()
				- getAshBeginTime().getTime());
		// Set history time range
		for (AshSqlRow ashSqlRow : listRows) {
			// Every row's history gets the same begin and end as the displayed window.
			AshHistory ah = ashSqlRow.getAshHistory();
			ah.setBeginTime(getAshBeginTime());
			ah.setEndTime(getAshEndTime());
		}
		final ArrayList<AshSqlRow> list = listRows;
		// The table is updated on the Swing thread, and displaySqlPlan first shows or hides the
		// Plan column for the current grouping.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				displaySqlPlan();
				tableModel.setDatas(list);
				overLayTabbedPane.hideOverlay();
			}
		});
		// A text loader still running for older rows is interrupted, and a new one starts on the
		// rows just handed to the table.
		if (ThreadSqlText != null && ThreadSqlText.isAlive()) {
			ThreadSqlText.interrupt();
		}
		ThreadSqlText = new Thread(new loadSqlText(listRows));
		ThreadSqlText.start();
	}

	/**
	 * Private class OraAshTableModel
	 */
	class OraAshTableModel extends AbstractTableModel {
		String[] ColumnsTitle;
		ArrayList<AshSqlRow> listDatas = new ArrayList<AshSqlRow>();

		/**
		 * Constructor
		 */
		public OraAshTableModel() {
			// The order of the titles must match the cases in getValueAt and getColumnClass;
			// displaySqlPlan finds the Plan column by this title, and column 6 is History.
			ColumnsTitle = new String[] { "Sql", PLAN_TITLE, "Min Time", "Max Time",
					"Sampled Rows", " ", "History", "Type" };
		}

		/**
		 * Set Datas
		 * 
		 * @param listDatas
		 *            the listDatas to set
		 */
		public void setDatas(ArrayList<AshSqlRow> listDatas) {
			// Replaces the list reference and tells the table that all rows changed; callers pass
			// a new list each time.
			this.listDatas = listDatas;
			fireTableDataChanged();
		}

		/**
		 * Get Datas
		 * 
		 * @return returns listDatas
		 */
		public ArrayList<AshSqlRow> getDatas() {
			return listDatas;
		}

		@Override
		public int getColumnCount() {
			return ColumnsTitle.length;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			AshSqlRow sqlRow = listDatas.get(rowIndex);
			switch (columnIndex) {
			case 0:
				return sqlRow.getSqlId();
			case 1:
				// A new PlanHashValue wrapper is built on every call.
				return new PlanHashValue(sqlRow.getSqlId()
						.getSqlPlanHashValue());
			case 2:
				return sqlRow.getSqlId().getAshMinTime();
			case 3:
				return sqlRow.getSqlId().getAshMaxTime();
			case 4:
				// The sampled row count is wrapped for display with an empty unit.
				return new DoubleWithUnit(sqlRow.getSqlId().getSampledRows(),
						"", 0);
			case 5:
				return sqlRow.getRespTime();
			case 6:
				return sqlRow.getAshHistory();
			case 7:
				// The statement's op code is mapped to a command type name through
				// JoraCommonSettings.
				return JoraCommonSettings.getInstance().getCommandType(
						sqlRow.getSqlId().getSqlOpCode());
			}
			return "";
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Only the Sql column and column 5 are editable, so only their editors receive clicks.
			return columnIndex == 0 || columnIndex == 5;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return SqlId.class;
			case 1:
				return PlanHashValue.class;
			case 2:
				return String.class;
			case 3:
				return String.class;
			case 4:
				return DoubleWithUnit.class;
			case 5:
				return SqlRespTime.class;
			case 6:
				return AshHistory.class;
			case 7:
				return String.class;
			}
			return String.class;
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

	/**
	 * Class refreshDatas
	 */
	class refreshDatas implements Runnable {
		ArrayList<Object[]> cursList;
		java.sql.Date oracleSysdate;
		/**
		 * True when the diag pack is not licensed and the custom ASH table is read instead; it is
		 * reset at the start of each run.
		 */
		Boolean readFromCustomAshTable = false;

		@Override
		public void run() {
			// Holding loadLock for the whole run makes each loader wait for the one before it,
			// which is why the connection is checked again below.
			synchronized (loadLock) {
			try {
				// check if DB is connected? perhaps a disconnect has been done
				// during waiting
				if (structDb.isConnected()) {
					// Control Licence + AshCustom
					if (!structDb.isDiagPackLicensed() && !structDb.isCustomAshUsed()) {
						// When neither isDiagPackLicensed nor isCustomAshUsed is true, the overlay
						// shows that message and nothing loads.
						overLayTabbedPane.setDiagPackNeededOrCustomTable();
						return;
					}
					Connection con = structDb.getOraConnectionPool().getConnDb();
					// Test Custom Ash Table
					readFromCustomAshTable = false;
					if (!structDb.isDiagPackLicensed()) { // Check if Custom table
															// is correct
						readFromCustomAshTable = true;
						try {
							RunSql.getCustomAshTableTest(con, structDb);
						} catch (Exception ex) {
							// On a failed test the connection is closed here, because the try
							// whose finally closes it is not yet entered.
							con.close();
							overLayTabbedPane.setCustomAshTableNotFound(
									structDb.getCustomAshTableOwner(), structDb.getCustomAshTableName());
							return;
						}
					}
					overLayTabbedPane.setLabelAndBusyPanelLoading();
					Logger log2 = Logger.getLogger("com.syvafen.lighty.session");
					if (log2.isDebugEnabled()) {
						log2.debug("Running Thread RefreshDatas");
						log2.debug("Total Memory Used Before ASH Run = "
								+ String.valueOf(Runtime.getRuntime().totalMemory()
								- Runtime.getRuntime().freeMemory()));
					}
					try {
						Utilities.setConnInfos(con, "Lighty",
								"ASH Session Refresh");
						// Get Instance, sysdate
						ArrayList<Object[]> list = RunSql.getResultSql(con,
								structDb.getCurrentInstId(),
								"select sysdate from dual", null);
						// The first column of the first row holds the database's current date and
						// time.
						oracleSysdate = (java.sql.Date) list.get(0)[0];
						// Round sysdate down to nearest 10 seconds
						long modulo = oracleSysdate.getTime() % 10000L;
						// For example, 12:03:47.500 gives a modulo of 7,500 ms and becomes
						// 12:03:40.000.
						oracleSysdate = new Date(oracleSysdate.getTime()
								- modulo);
						// Adapt Time to Interval selected
						boolean loadFromAwr = false; // by default, don't run
														// AWR
						Date beginDt;
						// Check Begin and End Time for current Interval
						switch (getInterval()) {
						case 0: // last 5 mn
							// 300,000 ms is 5 minutes; setAshBeginTime also resets
							// ashBeginTimeUsedForSql to the same time.
							setAshBeginTime(new Timestamp(oracleSysdate
									.getTime() - 300000));
							setAshEndTime(new Timestamp(oracleSysdate.getTime()));
							break;
						case 1: // last 1h
							// Will run against AWR ; first read ASH Cache to
							// retrieve datas loaded in AWR
							loadFromAwr = true;
							setAshBeginTime(new Timestamp(oracleSysdate
									.getTime() - 3600000));
							setAshEndTime(new Timestamp(oracleSysdate.getTime()));
							break;
						case 6:
							// will run against AWR
							loadFromAwr = true;
							// The custom window is taken from the date fields at load time.
							beginDt = new Date(beginDate.getValue().getTime()
									.getTime());
							setAshBeginTime(new Timestamp(beginDt.getTime()));
							Date endDt = new Date(endDate.getValue()
									.getTimeInMillis());
							setAshEndTime(new Timestamp(endDt.getTime()));
							break;
						case 7:
							// will run against AWR
							loadFromAwr = true;
							// Runs from the session's logon time up to the rounded database time.
							setAshBeginTime(new Timestamp(sessionInfoRow
									.getLogonTime().getTime()));
							setAshEndTime(new Timestamp(oracleSysdate.getTime()));
							break;
						// Keeps the begin and end already set from the session event.
						case 8: // only from AWR
							loadFromAwr = true;
							break;
						}
						// Incremental refresh: only load rows after ashMaxTime
						if (getRefreshType() == 4) {
							// Comes after the switch so that it overrides the
							// ashBeginTimeUsedForSql that setAshBeginTime just set; ashBeginTime
							// itself still moves forward, and refreshTableModel uses it to purge
							// old samples. An incremental refresh never reads AWR.
							loadFromAwr = false;
							beginDt = new Date(getAshMaxTime().getTime() + 1000);
							setAshBeginTimeUsedForSql(new Timestamp(beginDt.getTime()));
						}
						// Set interval Row
						intervalRow.setBegintTime(getAshBeginTime());
						// The History header's interval shows the new window, including after an
						// incremental refresh.
						intervalRow.setEndTime(getAshEndTime());
						// reinit tableModelBefore loading
						if (getRefreshType() != 4) { // not an incremental
														// refresh => reinit
														// datas
							ashList = null;
							// The table is emptied too, so rows of the old window are not shown
							// while the new window loads.
							ashList = new AshList();
							tableModel.setDatas(new ArrayList<AshSqlRow>());
						}
						// Load Datas from AWR and/or ASH buffer
						long millis = System.currentTimeMillis();
						// Control if ASHBEginTime is already in Cache //in this
						// case, don't run against AWR
						Timestamp timeStampForAshSql = getAshBeginTime();
						// Eventually get ASH Datas from AWR
						try {
							// With a custom ASH table it is the only source, and both the ASH
							// cache check and AWR are skipped.
							if (readFromCustomAshTable) {
								ashList.addAll(RunSql
										.getAshDatasForSession(con,
																sessionInfoRow.getInstId(),
																structDb.getDbVersion(),
																getAshBeginTimeUsedForSql(),
																getAshEndTime(),
																getAshMaxTime(),
																sessionInfoRow.getSid(),
																sessionInfoRow.getSerial(),
																sessionInfoRow.isConnected(),
																getInterval(),
																readFromCustomAshTable,
																structDb));
							} else {
								boolean allDatasOnAshCache = false;
								if (getRefreshType() != 4 && getInterval() != 0) {
									// not an incremental refresh and not
									// last
									// 5mn Interval
									allDatasOnAshCache = RunSql
											.isAllDatasOnAshCache(con,
													structDb.getCurrentInstId(),
													timeStampForAshSql);
									log2.debug("All Datas from ASH CACHE = "
											+ allDatasOnAshCache);
								}
								if (!allDatasOnAshCache) {
									if (loadFromAwr) {
										if (log2.isDebugEnabled()) { // NO I18N
											log2.debug("Total Memory Used Before ASH Run from AWR = " // NO
																										// I18N
													+ String.valueOf(Runtime
															.getRuntime()
															.totalMemory()
															- Runtime
																	.getRuntime()
																	.freeMemory()));
										}
										// Reset maxAshTime far in the past
										setAshMaxTime(new Timestamp(System
												.currentTimeMillis() - 990000000));
										// AWR rows replace ashList rather than being added to it;
										// the ASH buffer rows are appended below.
										ashList = RunSql
												.getAshDatasFromAwrForSession(
														con,
														sessionInfoRow.getInstId(),
														structDb,
														getAshBeginTimeUsedForSql(),
														getAshEndTime(),
														getAshMaxTime(),
														sessionInfoRow.getSid(),
														sessionInfoRow.getSerial(),
														sessionInfoRow.isConnected(),
														getInterval());
										// Modify BeginTime to maxAshTime used
										timeStampForAshSql = getAshMaxTime();
									}
									if (log2.isDebugEnabled()) { // NO I18N
										log2.debug("Time to load ASH Datas from AWR = " // NO
																						// I18N
												+ (System.currentTimeMillis() - millis)
												+ " ms");
										log2.debug("Total Memory Used After ASH Run from AWR = " // NO
																									// I18N
												+ String.valueOf(Runtime
														.getRuntime()
														.totalMemory()
														- Runtime.getRuntime()
																.freeMemory()));
										millis = System.currentTimeMillis();
									}
								}
								// Eventually get ASH Datas from ASH buffer
								if (ashList.isRowsFromAwr()
										&& (getRefreshType() != 4)
										&& (getInterval() == 1)) {
									// last 1h => load only from ASH buffer;
									long result = timeStampForAshSql.getTime() % 10000L;
									timeStampForAshSql = new Timestamp(
											timeStampForAshSql.getTime()
													- result + 10000L);
								}
								// On this path the ASH buffer rows are appended after any AWR
								// read, from ashBeginTimeUsedForSql to the end of the window.
								ashList.addAll(RunSql.getAshDatasForSession(con,
																			sessionInfoRow.getInstId(),
																			structDb.getDbVersion(),
																			getAshBeginTimeUsedForSql(),
																			getAshEndTime(),
																			getAshMaxTime(),
																			sessionInfoRow.getSid(),
																			sessionInfoRow.getSerial(),
																			sessionInfoRow.isConnected(),
																			getInterval(),
																			false,
																			structDb));
								if (log2.isDebugEnabled()) { // NO I18N
									log2.debug("Time to load ASH Datas from ASH Buffer = " // NO
																							// I18N
											+ (System.currentTimeMillis() - millis)
											+ " ms");
									log2.debug("ASH Refreshed - ASHList Size = " // NO
																					// I18N
											+ ashList.size());
									log2.debug("Total Memory Used After ASH Run = " // NO
																					// I18N
											+ String.valueOf(Runtime.getRuntime()
													.totalMemory()
													- Runtime.getRuntime()
															.freeMemory()));
								}
							}
							// The overlay is hidden and the table refilled only when every query
							// succeeded; any exception shows on the overlay instead.
							overLayTabbedPane.hideOverlay();
							// Update the table model
							refreshTableModel();
						} catch (Exception ex) {
							overLayTabbedPane.setLabelError(ex);
							Utilities.logError(ex);
							return;
						}
					} catch (Exception ex) {
						overLayTabbedPane.setLabelError(ex);
						Utilities.logError(ex);
					} finally {
						// The pooled connection is closed whether the load succeeded or not.
						con.close();
					}
				}
			} catch (Exception ex) {
				// Catches failures from the connection check, from getting the connection and from
				// the final close.
				overLayTabbedPane.setLabelError(ex);
				Utilities.logError(ex);
			}
			}
		}
	}
}
