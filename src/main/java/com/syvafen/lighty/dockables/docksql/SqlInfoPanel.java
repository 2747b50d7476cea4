/*
 * Shows execution statistics for the current SQL statement in a table at the top of a vertical
 * split pane, with four detail panels (memory, general, cursors, others) below it inside a
 * scrollable overlay. A background thread fetches the rows through RunSql and hands them to the
 * table model on the Swing thread. A JavaFX toolbar chooses a divisor so the counters appear as
 * totals or per execution, fetch or row. Database-state and SQL-change events are passed on to the
 * four detail panels, which also receive this panel's property changes. Table layout, sort order
 * and table height are kept in the shared settings properties.
 */
package com.syvafen.lighty.dockables.docksql;

import com.jidesoft.grid.TableUtils;
import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideSplitPane;
import com.syvafen.joracommon.swing.CustomoverOverLayComponent;
import com.syvafen.joracommon.swing.JTransparentPanel;
import com.syvafen.joracommon.swing.Table.EditableJtable;
import com.syvafen.joracommon.swing.Table.JoraScrollTablePane;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.Types.DoubleWithUnit;
import com.syvafen.joracommon.swing.Table.Types.ElapsedTime;
import com.syvafen.joracommon.swing.Table.Types.SqlPlanRow;
import com.syvafen.joracommon.swing.Table.Types.SqlRespTime;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.RunSql;
import com.syvafen.lighty.db.events.DBEvent;
import com.syvafen.lighty.db.events.DBSqlEvent;
import com.syvafen.lighty.db.listeners.DBSqlListeners;
import com.syvafen.lighty.db.listeners.DbStateListeners;
import com.syvafen.lighty.dockables.docksql.informations.SqlCursors;
import com.syvafen.lighty.dockables.docksql.informations.SqlGeneral;
import com.syvafen.lighty.dockables.docksql.informations.SqlMemory;
import com.syvafen.lighty.dockables.docksql.informations.SqlOthers;
import com.syvafen.lighty.utils.JoraSettings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Properties;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

public class SqlInfoPanel extends AbstractDockSql {

	/**
	 * Holds the four detail panels; initPanels rebuilds its layout along the X or Y axis whenever
	 * the orientation changes.
	 */
	JPanel jPanGroup = new JTransparentPanel();
	/**
	 * Starts true, so the first layout is side by side; propertyChange switches it when the dock
	 * position changes.
	 */
	private boolean horizontal = true;
	SqlMemory sqlMemory = new SqlMemory();
	SqlGeneral sqlGeneral = new SqlGeneral();
	SqlCursors sqlCursors = new SqlCursors();
	SqlOthers sqlOthers = new SqlOthers();

	// Listerners
	private DbStateListeners dbStateListeners = new DbStateListeners();
	/**
	 * These registries fan database-state and SQL events out to the four detail panels registered
	 * in the constructor.
	 */
	private DBSqlListeners dBSqlListeners = new DBSqlListeners();
	/**
	 * Starts as an unstarted Thread, so isAlive is false on the first loadDatas call. Each load
	 * replaces it, and the Swing callback in refreshDatas compares its own thread against this
	 * field to drop results that a newer load has superseded.
	 */
	private Thread threadLoadDatas = new Thread();

	
	
	/**
	 * Divisor modes read by getValueAt: 0 shows raw totals, and 1 to 3 divide by executions,
	 * fetches or rows processed.
	 */
	public static final int SHOW_STATS_GLOBAL  = 0 ;
	public static final int SHOW_STATS_BY_EXECUTION  = 1;
	public static final int SHOW_STATS_BY_FETCH  = 2;
	public static final int SHOW_STATS_BY_ROW  = 3;
	
	/**
	 * Written by the JavaFX toolbar listeners and read by getValueAt on the Swing thread each time
	 * a cell is rendered.
	 */
	private int statsDivisor = SHOW_STATS_GLOBAL;
	
	// TABLE
	
	
	private static final String INSTANCE_TITLE = "Instance";
	JoraTable oraTable;
	/**
	 * Single model behind oraTable; setDatas swaps its row list and repaints.
	 */
	OraStatsTableModel tableModel = new OraStatsTableModel();
	
	/**
	 * Set by column moves and width changes, then cleared on header mouse release, so preferences
	 * are saved once per drag rather than on every margin event.
	 */
	private boolean columnChanged;
	/**
	 * Keys under which saveProps stores the column layout and sort state, and which createTable
	 * reads back.
	 */
	private static final String PROPERTY_TABLE = "SqlInfoPanel.TablePrefs";
	private static final String PROPERTY_SORTTABLE = "SqlInfoPanel.TableSortPrefs";

	// FIRE NOTIFIERS
	public static final String SQLSTATS_REFRESHED = "SqlstatsRefreshed";
	/**
	 * reinit fires SQLSTATS_INIT with 0 and 1; since these differ, the event is always delivered,
	 * because property change support skips equal non-null old and new values.
	 */
	public static final String SQLSTATS_INIT = "SqlstatsInit";
	// TABLE
	private JoraScrollTablePane jscrollTable;
	// Split PANE
	private final JideSplitPane splitPane;


	/**
	 * splitPane is assigned before createTable runs, because createTable ends with
	 * setScrollTableHeight, which posts a task that uses splitPane. The divider listener reads
	 * jscrollTable, which is only set inside createTable, but it only runs when the divider later
	 * moves.
	 */
	public SqlInfoPanel() {
		// Init
		removeAll();
		setBorder(new EmptyBorder(0, 0, 0, 0));
		setOpaque(true);
		setBackground(ColorsFactory.WHITE);
		setLayout(new BorderLayout(0, 0));
		JScrollPane jc = new JScrollPane(jPanGroup);
		// Each scroll step moves 100 pixels, which suits the tall detail panels better than the
		// default.
		jc.getVerticalScrollBar().setUnitIncrement(100);
		jc.getHorizontalScrollBar().setUnitIncrement(100);

		// refreshDatas drives this overlay to show the loading, error and hidden states over the
		// detail panels.
		overLayTabbedPane = new CustomoverOverLayComponent(jc);

		splitPane = new JideSplitPane(JideSplitPane.VERTICAL_SPLIT);

		// Avoir la taille de la Table après l'ajustement du container
		splitPane.addPropertyChangeListener("dividerLocation", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {

				// Deferred so the table's height is read after the layout has applied the new
				// divider location; setScrollTableHeight reads the stored string back as an int.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						Properties prop = JoraSettings.getInstance().getProperties();
						prop.put("sql.detailheight", String.valueOf(jscrollTable.getHeight()));

					}
				});

			}
		});
		splitPane.setOpaque(false);
		splitPane.setBorder(new EmptyBorder(0, 0, 0, 0));

		add(createFXButtonsPanel(), BorderLayout.NORTH);

		// The table is added first, so it sits at the top and the detail overlay sits below it.
		splitPane.add(createTable(), JideBoxLayout.FLEXIBLE);

		splitPane.add(overLayTabbedPane, JideBoxLayout.VARY);

		add(splitPane, BorderLayout.CENTER);

		// Minimum sizes keep each detail panel readable when the scroll pane squeezes the group.
		sqlMemory.setMinimumSize(new Dimension(200, 100));
		sqlGeneral.setMinimumSize(new Dimension(200, 200));
		sqlCursors.setMinimumSize(new Dimension(200, 180));
		sqlOthers.setMinimumSize(new Dimension(200, 150));

		// Uses the initial horizontal value, so the panels start in a row.
		initPanels();

		// Init Listeners

		dbStateListeners.addDBListener(sqlMemory);
		// Registering here is what lets DbStateChanged reach each detail panel.
		dbStateListeners.addDBListener(sqlGeneral);
		dbStateListeners.addDBListener(sqlCursors);
		dbStateListeners.addDBListener(sqlOthers);

		// Likewise for SQL events, although the panels are only told of them through
		// dBSqlListeners, which is not fired in this class.
		dBSqlListeners.addDBSqlListener(sqlMemory);
		dBSqlListeners.addDBSqlListener(sqlGeneral);
		dBSqlListeners.addDBSqlListener(sqlCursors);
		dBSqlListeners.addDBSqlListener(sqlOthers);

		// The panels receive SQLSTATS_REFRESHED and SQLSTATS_INIT from this panel through these
		// registrations.
		addPropertyChangeListener(sqlMemory);
		addPropertyChangeListener(sqlGeneral);
		addPropertyChangeListener(sqlCursors);
		addPropertyChangeListener(sqlOthers);

	}

	/**
	 * Interrupts any live load, then starts a fresh refreshDatas thread. If the older thread still
	 * finishes its query, its rows are discarded because it is no longer threadLoadDatas when its
	 * Swing callback runs.
	 */
	public void loadDatas() {

		if ((threadLoadDatas != null) && (threadLoadDatas.isAlive())) {
			threadLoadDatas.interrupt();
		}

		threadLoadDatas = new Thread(new refreshDatas());
		threadLoadDatas.start();

	}
	
	
	
	  public int getStatsDivisor() {
		return statsDivisor;
	}



	public void setStatsDivisor(int statsDivisor) {
		this.statsDivisor = statsDivisor;
	}


	
	/**
	 * Position value 0 lays the panels out horizontally and 1 vertically; any other value leaves
	 * the layout unchanged.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);

		    if (evt.getPropertyName().equals("dockableFramePosition") ) {
		      switch ((Integer)evt.getNewValue()) {
		      case 0:
		    	  setHorizontal(true);
		    	  initPanels();
		    	  break;
		      case 1:
		    	  setHorizontal(false);
		    	  initPanels();
		    	  break;
		      default:
		    	  break;

		      }
		    }
		
		    
		    
	}
	
	/**
	 * The JFXPanel is returned at once, while its scene is built later on the JavaFX thread
	 * through Platform.runLater, so the toolbar may be filled after the panel is first shown.
	 */
	private JFXPanel createFXButtonsPanel() {

		final JFXPanel fxPanel = new JFXPanel();

		Platform.runLater(new Runnable() {

			@Override
			public void run() {
				
				// create the scene
				ToolBar toolBar = new ToolBar();
				toolBar.setMaxHeight(30);
				toolBar.setMinHeight(30);
				toolBar.getStyleClass().add("normalgray");
				Scene scene = new Scene(toolBar);
				
				// One toggle group keeps the four mode buttons mutually exclusive.
				ToggleGroup group1 = new ToggleGroup();
				RadioButton radioAll = new RadioButton("All");
				radioAll.setToggleGroup(group1);
				
				// Selected before its listener is attached, so this initial selection fires
				// nothing; statsDivisor already starts at SHOW_STATS_GLOBAL.
				radioAll.setSelected(true);
				
				// Runs on the JavaFX thread: it sets the divisor, then fires fireTableDataChanged
				// on the Swing thread so getValueAt recomputes every cell with the new mode.
				radioAll.selectedProperty().addListener(new ChangeListener<Boolean>() {
					
					public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
						setStatsDivisor(SHOW_STATS_GLOBAL);
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								tableModel.fireTableDataChanged();
							}
						});
					
					}
				});
				
				
				
				RadioButton radioExec = new RadioButton("Exec");
				radioExec.setToggleGroup(group1);
				radioExec.selectedProperty().addListener(new ChangeListener<Boolean>() {
					
					public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
						setStatsDivisor(SHOW_STATS_BY_EXECUTION);
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								tableModel.fireTableDataChanged();
							}
						});
					
					}
				});
				RadioButton radioFetch = new RadioButton("Fetch");
				radioFetch.setToggleGroup(group1);
				radioFetch.selectedProperty().addListener(new ChangeListener<Boolean>() {
					
					public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
						setStatsDivisor(SHOW_STATS_BY_FETCH);
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								tableModel.fireTableDataChanged();
							}
						});
					
					}
				});
				RadioButton radioRow = new RadioButton("Row");
				radioRow.setToggleGroup(group1);
				radioRow.selectedProperty().addListener(new ChangeListener<Boolean>() {
					
					public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
						setStatsDivisor(SHOW_STATS_BY_ROW);
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								tableModel.fireTableDataChanged();
							}
						});
					
					}
				});
				// The spacer is placed first in the toolbar and grows, so the radio buttons end up
				// on the right edge, at least 40 pixels from the left.
				Region emptySpace = new Region();
				emptySpace.setMinWidth(40);
				
			
				HBox.setHgrow(emptySpace, Priority.ALWAYS);

			
			toolBar.getItems().addAll(emptySpace,radioAll,radioExec,radioFetch,radioRow);
			
				// Stylesheets are resolved from the classpath root and supply the normalgray
				// toolbar class.
				scene.getStylesheets().addAll("/com/syvafen/lighty/LightSkin.css", "/com/syvafen/lighty/LightyStyle.css");
				fxPanel.setScene(scene);
			}
		});
		return fxPanel;
	}


	/**
	 * Runs off the Swing thread. When the database is not connected it does nothing, so the table
	 * keeps its previous rows.
	 */
	class refreshDatas implements Runnable {

		@Override
		public void run() {

		
			try {

				if (structDb.isConnected()) {
					overLayTabbedPane.setLabelAndBusyPanelLoading();
					

					long waitMillis = System.currentTimeMillis();
					Logger log = Logger.getLogger("com.syvafen.lighty.docksql");

					if (log.isDebugEnabled())
						log.debug("Running Thread RefreshDatas");

					// A pooled connection held only for this query and released in the finally
					// block.
					Connection con = structDb.getOraConnectionPool().getConnDb();
					try {

							// The query is scoped by the current instance, SQL id, child number,
							// database version and search type.
							final ArrayList<SqlPlanRow> listDatas = RunSql.getSqlStats(con, structDb.getCurrentInstId(),
									currentSqlId.getSqlId(), currentSqlId.getChildNumber(), structDb.getDbVersion(),getSearchType());

							if (log.isDebugEnabled()) {
								log.debug("Time to get Sql Global Stats for sqlId " + currentSqlId.getSqlId() + " "
										+ (System.currentTimeMillis() - waitMillis) + " ms");
							}

							// Captured here so the Swing callback can check whether this thread is
							// still the latest load.
							final Thread worker = Thread.currentThread();
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {

									// Results of a load superseded by a newer one are dropped.
									if (worker != threadLoadDatas)
										return;
									tableModel.setDatas(listDatas);
									// SQLSTATS_REFRESHED is only fired when exactly one row comes
									// back; with several rows the detail panels get no row.
									if (listDatas.size() == 1)
										firePropertyChange(SqlInfoPanel.SQLSTATS_REFRESHED, null, listDatas.get(0));

								}
							});
							// Called right after posting the update, so the overlay can disappear
							// slightly before the table is repainted.
							overLayTabbedPane.hideOverlay();
						
					} catch (Exception ex) {
						overLayTabbedPane.setLabelError(ex);
						Utilities.logError(ex);
					} finally {
						// If close throws, the exception reaches the outer catch and is shown on
						// the overlay.
						con.close();
					}

				}
			} catch (Exception ex) {
				// Covers failures in the connection check, in getConnDb and in close.
				overLayTabbedPane.setLabelError(ex);
				Utilities.logError(ex);
			}
		}
	

	}

	/***
	 * Init datas (empty table, init notification)
	 * 
	 */

	private void reinit() {

		// Posted to the Swing thread so it can be called from event handlers on any thread; it
		// empties the table and signals the panels to reset.
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				tableModel.setDatas(new ArrayList<SqlPlanRow>());
				firePropertyChange(SQLSTATS_INIT, 0, 1);
			}
		});
		
		

	}

	/**
	 * Removes and re-adds all four panels because the JideBoxLayout is replaced; the gap between
	 * panels is 5 pixels.
	 */
	private void initPanels() {
		jPanGroup.removeAll();
		if (isHorizontal()) {
			jPanGroup.setLayout(new JideBoxLayout(jPanGroup, JideBoxLayout.X_AXIS, 5));
		} else
			jPanGroup.setLayout(new JideBoxLayout(jPanGroup, JideBoxLayout.Y_AXIS, 5));

		jPanGroup.add(sqlMemory, JideBoxLayout.FLEXIBLE);
		jPanGroup.add(sqlGeneral, JideBoxLayout.FLEXIBLE);
		jPanGroup.add(sqlCursors, JideBoxLayout.FLEXIBLE);
		jPanGroup.add(sqlOthers, JideBoxLayout.FLEXIBLE);

	}

	/**
	 * Width of the Instance column before it was last collapsed; 0 means no width has been
	 * recorded yet, and a default of 50 is used instead.
	 */
	private int oldInstColSize;

	/**
	 * Finds the column titled "Instance", falling back to index 0 when none matches, then shows or
	 * collapses it. For example, with an 80-pixel column and a single instance chosen, 80 is saved
	 * and the column collapses to 0. Choosing 999 afterwards restores it to 80.
	 */
	public void displayInstance(JTable table, int instId, boolean isRac) {

		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {

				int idxInstCol = 0;
				for (int i = 0; i < table.getColumnCount(); i++) {
					if (table.getColumnName(i).equals(INSTANCE_TITLE)) {
						idxInstCol = i;
						break;
					}

				}

				if (isRac) {

					int sizeCol = table.getColumnModel().getColumn(idxInstCol).getWidth();

					// 999: all instances of the cluster
					if (instId == 999) {
						// Only a collapsed column, width 0, is resized; a visible column keeps
						// whatever width the user gave it.
						if (sizeCol == 0) {
							if (oldInstColSize == 0) {

								table.getColumnModel().getColumn(idxInstCol).setMinWidth(50);
								table.getColumnModel().getColumn(idxInstCol).setMaxWidth(500);
								table.getColumnModel().getColumn(idxInstCol).setWidth(50);

								table.getTableHeader().getColumnModel().getColumn(idxInstCol).setMinWidth(50);
								table.getTableHeader().getColumnModel().getColumn(idxInstCol).setMaxWidth(500);
								table.getTableHeader().getColumnModel().getColumn(idxInstCol).setWidth(50);

							} else {
								if (sizeCol != oldInstColSize) {
									table.getColumnModel().getColumn(idxInstCol).setMinWidth(oldInstColSize);
									table.getColumnModel().getColumn(idxInstCol).setMaxWidth(500);
									table.getColumnModel().getColumn(idxInstCol).setWidth(oldInstColSize);

									table.getTableHeader().getColumnModel().getColumn(idxInstCol).setMinWidth(50);
									table.getTableHeader().getColumnModel().getColumn(idxInstCol).setMaxWidth(500);
									table.getTableHeader().getColumnModel().getColumn(idxInstCol).setWidth(oldInstColSize);
								}

							}

						}
					} else {
						// Recorded before collapsing. Collapsing an already hidden column records
						// 0, so the next reveal falls back to the 50-pixel default.
						oldInstColSize = table.getColumnModel().getColumn(idxInstCol).getWidth();
						table.getColumnModel().getColumn(idxInstCol).setMinWidth(0);
						table.getColumnModel().getColumn(idxInstCol).setMaxWidth(0);

						table.getTableHeader().getColumnModel().getColumn(idxInstCol).setMinWidth(0);
						table.getTableHeader().getColumnModel().getColumn(idxInstCol).setMaxWidth(0);
					}

				} else {
					oldInstColSize = table.getColumnModel().getColumn(idxInstCol).getWidth();
					table.getColumnModel().getColumn(idxInstCol).setMinWidth(0);
					table.getColumnModel().getColumn(idxInstCol).setMaxWidth(0);

					table.getTableHeader().getColumnModel().getColumn(idxInstCol).setMinWidth(0);
					table.getTableHeader().getColumnModel().getColumn(idxInstCol).setMaxWidth(0);
				}
			}

		});

	}

	public boolean isHorizontal() {
		return horizontal;
	}

	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}

	/**
	 * The event is passed to the detail panels first; disconnecting or disconnected then clears
	 * the table.
	 */
	@Override
	public void DbStateChanged(DBEvent dbEvent) {
		super.DbStateChanged(dbEvent);
		dbStateListeners.fireDbStateChanged(dbEvent);
		switch (dbEvent.getAction()) {
		
		case DBEvent.DISCONNECTED:
		case DBEvent.DISCONNECTING:
			reinit();
			break;
		
		default:
			break;
		}

	}

	@Override
	public void DBSqlChanged(DBSqlEvent sqlEvent) {
		super.DBSqlChanged(sqlEvent);
		
		
		
		// Only an id that was found and that came from the cache gets past these checks; every
		// other case clears the table.
		if (!sqlEvent.getSqlId().isFound()) {
			reinit();
			return;
		} else if ((sqlEvent.getSqlId().isFound()) && (!sqlEvent.getSqlId().isFromCache())) {
			reinit();
			return;
		}
		
		
		// Origin 3 clears the table; all other origins trigger a load.
		switch (sqlEvent.getOrigin()) {
		case 3:
			reinit();
			break;
		default:

			// While the dock is inactive, the load is deferred until activated sees the flag.
			if (!isActivated())
				setRefreshNeeded(true);
			else {
				loadDatas();
			}
			break;
		}

	}

	/**
	 * A deferred refresh runs once and clears its flag; the stored table height is reapplied on
	 * every activation.
	 */
	@Override
	public void activated(boolean activated) {
		super.activated(activated);
		
		if (isActivated() && isRefreshNeeded()) {
			setRefreshNeeded(false);
			loadDatas();
		}
		if(isActivated() ){
			
					setScrollTableHeight();
			
		}
	}

	// TABLE
	private JComponent createTable() {

		oraTable = new JoraTable(tableModel);
		new EditableJtable(oraTable);

		// 2) Listerner columns

		TableColumnModelListener columnModelListener = new TableColumnModelListener() {

			@Override
			public void columnSelectionChanged(ListSelectionEvent e) {

			}

			@Override
			public void columnRemoved(TableColumnModelEvent e) {

			}

			// Moves and width changes only set a flag; the save happens on mouse release.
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
		};

		MouseListener mouseListener = new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent e) {
				// Saves once per header interaction, and only if a column actually moved or was
				// resized.
				if (columnChanged) {

					columnChanged = false;
					saveProps();
				}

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
			public void mouseClicked(MouseEvent e) {

			}
		};

		oraTable.getColumnModel().addColumnModelListener(columnModelListener);
		oraTable.getTableHeader().addMouseListener(mouseListener);

		// Missing or malformed preferences, for example on first run, raise exceptions that are
		// ignored, so the table keeps its default layout.
		Properties prop = JoraSettings.getInstance().getProperties();

		try {

			// Restore saved table preferences
			String tablePrefs = prop.getProperty(PROPERTY_TABLE);
			TableUtils.setTablePreferenceByName(oraTable, tablePrefs);

		} catch (Exception e) {
		}

		try {

			// Restore saved sort preferences
			String tablesortableTablePrefs = prop.getProperty(PROPERTY_SORTTABLE);
			TableUtils.setSortableTablePreference(oraTable, tablesortableTablePrefs);

		} catch (Exception e) {
		}

		// 3) selectionMode Selection
		oraTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); //

		// Empty selections and adjusting events return early; a finished selection triggers no
		// action here.
		oraTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting()) {
					return;
				}

				if (oraTable.getSelectedRowCount() == 0)
					return;

			}
		});

		jscrollTable = new JoraScrollTablePane(oraTable);
		setScrollTableHeight();

		return jscrollTable;

	}

	/**
	 * Reads sql.detailheight, defaulting to 150 when it is absent or not a number, then resets the
	 * split pane. The resulting divider move makes the divider listener store the actual table
	 * height back.
	 */
	private void setScrollTableHeight() {

		if (jscrollTable == null)
			return;

		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				Properties propert = JoraSettings.getInstance().getProperties();
				int h = 150;
				try {
					h = Integer.valueOf(propert.getProperty("sql.detailheight", "150"));
				} catch (Exception e) {
				}

				jscrollTable.setPreferredSize(new Dimension(500, h));
				splitPane.resetToPreferredSizes();
			}
		});

	}

	/**
	 * Only updates the in-memory settings properties; nothing is written to disk in this method.
	 */
	private void saveProps() {
		// put tabe prefs
		Properties prop = JoraSettings.getInstance().getProperties();
		prop.put(PROPERTY_TABLE, TableUtils.getTablePreferenceByName(oraTable));
		prop.put(PROPERTY_SORTTABLE, TableUtils.getSortableTablePreference(oraTable));

	}
	// ------- INNER TABLE CLASS ----------------//

	class OraStatsTableModel extends AbstractTableModel {
		/**
		 * Replaced whole by setDatas and never modified in place here.
		 */
		private ArrayList<SqlPlanRow> listDatas;
		/**
		 * The ten titles set the column count; their order must match the indexes in
		 * getColumnClass and getValueAt. The first title must also equal INSTANCE_TITLE for
		 * displayInstance to find the column.
		 */
		private String[] ColumnsTitle = { "Instance", "First Load", "Last Active", "Parse Calls", "Execs", "Fetches",
				"Rows", "Disk Reads", "Buffer Gets", "Elapsed Time " };

		public OraStatsTableModel() {
			listDatas = new ArrayList<>();
		}
		public void setDatas(final ArrayList<SqlPlanRow>  listDatas) {
			this.listDatas = listDatas;
			fireTableDataChanged();
		}
		
		
		/**
		 * Dates for the load and activity times, DoubleWithUnit for the six counters, ElapsedTime
		 * for the time breakdown, and String for the instance name and any other index.
		 */
		@Override
		public Class<?> getColumnClass(int columnIndex) {
			switch (columnIndex) {

			case 0:
				return String.class;
			case 1:
			case 2:
				return Date.class;
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				return DoubleWithUnit.class;
			case 9:
				return ElapsedTime.class;
			default:
				return String.class;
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
			return listDatas.size();
		}
		
		/**
		 * Only column 9, the elapsed-time breakdown, reports itself as editable.
		 */
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			
			return (columnIndex == 9);
		}
		
		/**
		 * Picks the divisor from the current mode, then scales each counter. For example, in Exec
		 * mode with 200 executions and 5000 buffer gets, column 8 shows 5000/200 = 25.
		 */
		@Override
		public Object getValueAt(int row, int column) {
		
			SqlPlanRow planRow = listDatas.get(row);
			long divisor = 1;
			
			 switch (getStatsDivisor()) {
	            case SHOW_STATS_GLOBAL:
	                divisor = 1;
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
			
			// A zero or negative count, such as a statement with no fetches in Fetch mode, falls
			// back to 1, so raw totals are shown instead of dividing by zero.
			if (divisor <= 0)
				divisor = 1;
			
			switch (column) {
			case 0:
				return structDb.getInstanceName(planRow.getInstId());
				
			case 1:
				return planRow.getFirstLoadTime(); 
				
			case 2:
				return planRow.getLastActiveTime(); 
			case 3:
				return new DoubleWithUnit(planRow.getParseCalls()/divisor,"",0);
			
			case 4:
				return new DoubleWithUnit(planRow.getExecutions()/divisor, "", 0);
			
			case 5:
				return new DoubleWithUnit(planRow.getFetches()/divisor, "", 0);
			
			case 6:
				return new DoubleWithUnit(planRow.getRowsProcessed()/divisor, "", 0);
			
			case 7:
				return new DoubleWithUnit(planRow.getDiskReads()/divisor, "", 0);
				
			case 8:
				return new DoubleWithUnit(planRow.getBufferGets()/divisor, "", 0);
			
			case 9:
				SqlRespTime sqlRespTime = new SqlRespTime();
				sqlRespTime.setUnit("Sec");
				// Each time is divided by 1,000,000 times the divisor to match the Sec unit. For
				// example, an elapsed value of 3,000,000 over 3 executions gives 1.
				sqlRespTime.setElapsedTime(planRow.getSqlRespTime().getElapsedTime()/(1000000*divisor));
				sqlRespTime.setAdministrativeWaitTime(planRow.getSqlRespTime().getAdministrativeWaitTime()/(1000000*divisor));
				sqlRespTime.setCpuTime(planRow.getSqlRespTime().getCpuTime()/(1000000*divisor));
				sqlRespTime.setApplicationWaitTime(planRow.getSqlRespTime().getApplicationWaitTime()/(1000000*divisor));
				sqlRespTime.setConcurrencyWaitTime(planRow.getSqlRespTime().getConcurrencyWaitTime()/(1000000*divisor));
				sqlRespTime.setClusterWaitTime(planRow.getSqlRespTime().getClusterWaitTime()/(1000000*divisor));
				sqlRespTime.setIoWaitTime(planRow.getSqlRespTime().getIoWaitTime()/(1000000*divisor));
				sqlRespTime.setBiggestTotal(planRow.getSqlRespTime().getBiggestTotal()/(1000000*divisor));
				
				return sqlRespTime;
				
			default:
				// Any column index outside 0 to 9 yields a single space.
				return " ";
			
			}
		}
	}

}
