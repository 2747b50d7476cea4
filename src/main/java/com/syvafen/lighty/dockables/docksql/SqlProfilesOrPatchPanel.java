/*
 * Shows a table of the SQL profiles or SQL patches that match the current SQL statement, above an
 * outline detail area, in a split pane. The outline type passed to the constructor picks profiles
 * or patches, and with them the settings keys and the queries. SQL change events always clear the
 * table; disconnect events clear it too. When the panel is activated, a SQL change starts a
 * background refreshDatas thread; otherwise it marks a refresh for activated to run. The worker
 * queries dba_sql_profiles or dba_sql_patches by signature and hands the rows to the table model
 * on the Swing thread. Selecting a row fires an outlineSearch property change that the outline
 * area receives, and column layout, sort order and split height are kept in the shared
 * JoraSettings properties.
 */
package com.syvafen.lighty.dockables.docksql;

import com.jidesoft.grid.TableUtils;
import com.jidesoft.swing.JideSplitPane;
import com.syvafen.joracommon.swing.CustomoverOverLayComponent;
import com.syvafen.joracommon.swing.Table.EditableJtable;
import com.syvafen.joracommon.swing.Table.JoraScrollTablePane;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.Types.YesNo;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.RunSql;
import com.syvafen.lighty.db.events.DBEvent;
import com.syvafen.lighty.db.events.DBSqlEvent;
import com.syvafen.lighty.db.listeners.DBSqlListeners;
import com.syvafen.lighty.db.listeners.DbStateListeners;
import com.syvafen.lighty.db.rows.OutlineRow;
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
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.control.ToolBar;

import javax.swing.JComponent;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;

import oracle.sql.NUMBER;

import org.apache.log4j.Logger;

public class SqlProfilesOrPatchPanel extends AbstractDockSql {

	private JoraTable oraTable;
	/**
	 * Set by a column move or width change and consumed on the next header mouse release, so
	 * preferences are saved once per drag rather than on every intermediate column event.
	 */
	private boolean columnChanged;
	private OraProfilesTableModel tableModel = new OraProfilesTableModel();
	/**
	 * Settings keys for column and sort preferences; the constructor switches both to the SqlPatch
	 * keys for type 3 so profiles and patches keep separate layouts.
	 */
	private String PROPERTY_TABLE = "SqlProfiles.TablePrefs";
	private String PROPERTY_SORTTABLE = "SqlProfiles.TableSortPrefs";
	/**
	 * Latest worker started by loadDatas; a worker compares itself to this field before publishing
	 * rows, so results from a superseded thread are dropped.
	 */
	private Thread threadLoadDatas;
	private SqlOutlinesPanel outlineArea = new SqlOutlinesPanel();


	/**
	 * These two lists forward database state and SQL events to the outline area, so it follows the
	 * same connection and statement as this panel.
	 */
	private DbStateListeners dbStateListeners = new DbStateListeners();
	private DBSqlListeners dBSqlListeners = new DBSqlListeners();
	/**
	 * Compared with 1 in the query branches and with 3 for the settings keys and the version
	 * check.
	 */
	private int outLineType = 1;
	private final JideSplitPane splitPane;


	public SqlProfilesOrPatchPanel(int outlineType) {
		this.outLineType = outlineType;
		// type 3 = sql patches, 1 = sql profiles
		if ( getOutLineType()==3)
		{
			PROPERTY_TABLE = "SqlPatch.TablePrefs";
			PROPERTY_SORTTABLE = "SqlPatch.TableSortPrefs";
		}

		removeAll();
		setLayout(new BorderLayout(0, 0));
		setBorder(new EmptyBorder(0,0, 0, 0));
		splitPane = new JideSplitPane(0);

		// Each divider move stores the table area's current height under sql.detailheight,
		// deferred with invokeLater so the height is read after the layout change has been
		// processed.
		splitPane.addPropertyChangeListener("dividerLocation", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				SwingUtilities.invokeLater(new Runnable() {		
					public void run() {
						Properties prop = JoraSettings.getInstance().getProperties();
						prop.put("sql.detailheight", String.valueOf(overLayTabbedPane.getHeight()));
					}
				});

			}
		});
		// The overlay wraps the scrollable table so the worker can show loading, error and
		// not-available labels over it.
		overLayTabbedPane = new CustomoverOverLayComponent(createTable());
		overLayTabbedPane.setPreferredSize(new Dimension(500, 200));
		splitPane.add(overLayTabbedPane, "flexible");
		splitPane.add(outlineArea, "vary");

		add(createFXButtonsPanel(), BorderLayout.NORTH);
		add(splitPane, BorderLayout.CENTER);
		setScrollTableHeight();


		// listener
		dbStateListeners.addDBListener(outlineArea);
		dBSqlListeners.addDBSqlListener(outlineArea);
		// The outline area is also a property change listener on this panel, which is how
		// searchForOutlines hands it the selected row.
		addPropertyChangeListener(outlineArea);


	}


	public SqlProfilesOrPatchPanel() {
		this(1);

	}

	/**
	 * Reads sql.detailheight, using 150 when the property is missing or not a number, sets it as
	 * the table's preferred height and makes the split pane lay out again from preferred sizes; a
	 * stored value of 320 gives a preferred size of 500 by 320.
	 */
	private void setScrollTableHeight() {
		if (overLayTabbedPane == null)
			return;

		SwingUtilities.invokeLater(new Runnable() {		
			public void run() {
				Properties propert = JoraSettings.getInstance().getProperties();
				int h = 150;
				try {
					h = Integer.valueOf(propert.getProperty("sql.detailheight", "150"));
				} catch (Exception e) {
				}

				overLayTabbedPane.setPreferredSize(new Dimension(500, h));
				splitPane.resetToPreferredSizes();
			}
		});
	}

	public int getOutLineType() {
		return outLineType;

	}

	public void setOutLineType(int outLineType) {
		this.outLineType = outLineType;
	}


	/**
	 * On disconnect or disconnecting the table is emptied; every state event is then forwarded to
	 * the outline area, whatever its action.
	 */
	@Override
	public void DbStateChanged(DBEvent dbEvent) {
		super.DbStateChanged(dbEvent);
		switch (dbEvent.getAction()) {
			case DBEvent.DISCONNECTED:
			case DBEvent.DISCONNECTING:
				reinit();
				break;				
			default:
				break;
		}
		dbStateListeners.fireDbStateChanged(dbEvent);	
	}
	/**
	 * The table is always cleared first; origin 3 events stop there, without loading or
	 * forwarding. Other origins load at once and forward the event to the outline area when the
	 * panel is activated, or else leave the load pending for activated.
	 */
	@Override
	public void DBSqlChanged(DBSqlEvent sqlEvent) {

		super.DBSqlChanged(sqlEvent);
		reinit();
		switch (sqlEvent.getOrigin()) {
			case 3:
				return;				
			default:
				if (!isActivated()) {
					setRefreshNeeded(true);
				} else {
					loadDatas();		
					dBSqlListeners.fireDBSqlChanged(sqlEvent);
				}
				break;
		}

		
	}



	/**
	 * A pending refresh runs only when the panel is active, and it also activates the outline
	 * area; the saved table height is reapplied on every activation.
	 */
	@Override
	public void activated(boolean activated) {
		super.activated(activated);
		if (isActivated() && isRefreshNeeded()) {
			loadDatas();
			outlineArea.activated(activated);
			setRefreshNeeded(false);
		}
		if (isActivated()) {
			setScrollTableHeight();
		}

	}

	/*
	 * CREATE FX BUTTONS 
	 */
	private JFXPanel createFXButtonsPanel() {
		// The JavaFX toolbar is built on the FX application thread through Platform.runLater, so
		// the returned panel has no scene until that runnable runs.
		final JFXPanel fxPanel = new JFXPanel();

		Platform.runLater(new Runnable() {
			@Override
			public void run() {

				ToolBar toolBar = new ToolBar();
				toolBar.setMaxHeight(30);
				toolBar.setMinHeight(30);
				toolBar.getStyleClass().add("normalgray");
				Scene scene = new Scene(toolBar);
				scene.getStylesheets().addAll("/com/syvafen/lighty/LightSkin.css", "/com/syvafen/lighty/LightyStyle.css");
				fxPanel.setScene(scene);         
			}
		});
		return fxPanel;
	}

	/**
	 * Interrupts a still-running worker and starts a new one without waiting for the old one; if
	 * the old thread keeps running, its rows are dropped because threadLoadDatas no longer refers
	 * to it.
	 */
	public void loadDatas()
	{
		if (threadLoadDatas!=null && threadLoadDatas.isAlive()) {
			threadLoadDatas.interrupt();
		}
		threadLoadDatas = new Thread(new refreshDatas());
		threadLoadDatas.start();
	}

	private JComponent createTable() {


		oraTable = new JoraTable(tableModel);
		// EditableJtable is constructed only for its effect on oraTable; the instance is not kept.
		new EditableJtable(oraTable);


		// Column preference and listeners

		TableColumnModelListener columnModelListener = new TableColumnModelListener() {

			public void columnAdded(TableColumnModelEvent e) {

			}
			public void columnRemoved(TableColumnModelEvent e) {

			}
			public void columnMoved(TableColumnModelEvent e) {
				columnChanged = true;

			}
			public void columnMarginChanged(ChangeEvent e) {
				columnChanged = true;

			}
			public void columnSelectionChanged(ListSelectionEvent e) {

			}};

			MouseListener mouseListener = new MouseListener() {

				public void mouseClicked(MouseEvent e) {

				}
				public void mousePressed(MouseEvent e) {

				}
				public void mouseReleased(MouseEvent e) {
					if (columnChanged) {
						columnChanged = false;
						saveProps();
					}
				}
				public void mouseEntered(MouseEvent e) {

				}
				public void mouseExited(MouseEvent e) {
				}};
				oraTable.getColumnModel().addColumnModelListener(columnModelListener);
				oraTable.getTableHeader().addMouseListener(mouseListener);

				// Load Preferences
				Properties prop = JoraSettings.getInstance().getProperties();
				// A missing or unparsable preference is ignored and the table keeps its default
				// layout; the sort preference below is handled the same way.
				try {
					String tablePrefs = prop.getProperty(PROPERTY_TABLE);
					TableUtils.setTablePreferenceByName(oraTable, tablePrefs);
				} catch (Exception e) {
				}

				try {
					String tablesortableTablePrefs = prop.getProperty(PROPERTY_SORTTABLE);
					TableUtils.setSortableTablePreference(oraTable, tablesortableTablePrefs);
				} catch (Exception e) {
				}

				// Single selection, so exactly one row drives the outline search.
				oraTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

				oraTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

					public void valueChanged(ListSelectionEvent e) {
						// Skips intermediate events while the selection is dragged and the empty
						// selection left when the model is cleared.
						if (e.getValueIsAdjusting())
							return ;
						if (oraTable.getSelectedRowCount() == 0)
							return;
						// Converts the view row to the model row, because sorting can reorder the
						// view while the model is indexed by data row.
						int actualRow = oraTable.getActualRowAt(oraTable.getSelectedRow());
						searchForOutlines(actualRow);
					}
				});

				return new JoraScrollTablePane(oraTable);

	}

	/**
	 * Builds an OutlineRow from model columns 0 (name), 1 (category) and 7 (signature) plus the
	 * outline type, and fires it with a null old value so the change event is always delivered.
	 */
	private void searchForOutlines(int selectedRow) {
		OutlineRow outlineRow = new OutlineRow();
		outlineRow.setCategory((String)tableModel.getValueAt(selectedRow, 1));
		outlineRow.setType(getOutLineType());
		outlineRow.setPlanName((String)tableModel.getValueAt(selectedRow, 0));
		outlineRow.setSignature((NUMBER)tableModel.getValueAt(selectedRow, 7));
		firePropertyChange("outlineSearch" , null, outlineRow);

	}

	private void saveProps() {
		Properties prop = JoraSettings.getInstance().getProperties();
		prop.put(PROPERTY_TABLE, TableUtils.getTablePreferenceByName(oraTable));
		prop.put(PROPERTY_SORTTABLE, TableUtils.getSortableTablePreference(oraTable));
	}

	/**
	 * Holds raw query rows of eight values in select-list order: name, category, status, type,
	 * force_matching, created, last_modified, signature. There are only seven titles, so the table
	 * shows seven columns and the signature at index 7 is reached only through getValueAt, by
	 * searchForOutlines.
	 */
	class OraProfilesTableModel extends AbstractTableModel {
		private ArrayList<Object[]> list;
		private String[] ColumnsTitle = {"Name", "Category", "Status", "Type", "Force Matching", 
				"Created", "Last Modified"};

		public OraProfilesTableModel() {
			list = new ArrayList<Object[]>();

		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {

			switch (columnIndex) {

				case 0:
				case 1:
				case 2:
				case 3:
					return String.class;
				case 4:
					return YesNo.class;
				// Date columns are declared as String because getValueAt returns them already
				// formatted.
				case 5:
				case 6:
					return String.class;
				case 7:
					return NUMBER.class;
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

			return list.size();
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		@Override
		public Object getValueAt(int row, int column) {

			Object[] rows = list.get(row);

			switch (column) {
				case 0:
					return (String)rows[0];
				case 1:
					return (String)rows[1];
				case 2:
					return (String)rows[2];
				case 3:
					return (String)rows[3];
				case 4:
					// Wrapped in YesNo to match the class getColumnClass reports for column 4.
					return new YesNo((String)rows[4]);
				case 5:
					return Utilities.formatDate((Date)rows[5]);
				case 6:
					return Utilities.formatDate((Date)rows[6]);
				case 7:
					return (NUMBER) rows[7];

				default:
					return " ";
			}

		}

		/**
		 * Stores the given list itself, not a copy, and notifies the table; reinit and the worker
		 * both call it from the Swing thread.
		 */
		public void setDatas(ArrayList<Object[]> list) {
			this.list = list;
			fireTableDataChanged();
		}

	}

	/**
	 * Clears the table with a fresh empty list on the Swing thread, so it can be called from any
	 * thread, including the worker.
	 */
	private void reinit() {
		SwingUtilities.invokeLater(new Runnable() {		
			public void run() {
				tableModel.setDatas(new ArrayList<Object[]>());
			}
		});

	}

	/**
	 * One-shot worker whose fields hold the state of a single run; loadDatas creates a new
	 * instance each time, so sqlToRun is appended to only once.
	 */
	class refreshDatas implements Runnable {

		ArrayList<Object[]> objectList = new ArrayList<Object[]>();
		StringBuilder sqlToRun = new StringBuilder();
		Object[] parameters;
		/**
		 * Set to false when gv$sql reports no profile or patch for the statement; the main query
		 * is then skipped and an empty list is published.
		 */
		boolean runSqlToFindProfiles = true;


		@Override
		public void run() {
			reinit();
			// SQL patches require getDbVersion of at least 11100; below that the overlay shows a
			// not-available label and nothing is queried.
			if ( getOutLineType()==3 &&  structDb.getDbVersion()< 11100)
			{
				overLayTabbedPane.setLabelNotAvailable();	
				return;
			}
			try {
				if (structDb.isConnected()) {
					overLayTabbedPane.setLabelAndBusyPanelLoading();



					long waitMillis;

					waitMillis =  System.currentTimeMillis();

					Logger log2 = Logger.getLogger("com.syvafen.lighty.docksql");
					if (log2.isDebugEnabled()) {
						log2.debug("Running Thread RefreshDatas");
					}
					// The connection is closed in the finally block even when a query fails.
					Connection con = structDb.getOraConnectionPool().getConnDb();

					try {
						Object[] params = new Object[0]; 
						// Search type 0 matches on the exact and force matching signatures only.
						// Type 1 also filters on the profile or patch name that gv$sql reports for
						// the statement's sql_id and child number.
						switch (getSearchType()) {
							case 0:
								params =  new Object[] {currentSqlId.getExactMatchingSignature(),
										currentSqlId.getForceMatchingSignature()};
								if ( getOutLineType()==1)
									sqlToRun.append("select name,category,status, type, force_matching, created, last_modified,signature from dba_sql_profiles where signature in (?,?)");
								else 
									sqlToRun.append("select name,category,status, ' ' type, force_matching, created, last_modified,signature from dba_sql_patches where signature in (?,?)");


								break;
							case 1:

								if ( getOutLineType()==1) {

									// The name is looked up once per statement and cached on
									// currentSqlId; when none is found a single space is cached,
									// so later refreshes skip the gv$sql query.
									if (currentSqlId.getSqlProfile()==null )
									{	
										params = new Object[] {currentSqlId.getSqlId(),
												currentSqlId.getChildNumber()};
										// max() reduces the rows from all instances to one value,
										// which is null when no profile is attached.
										objectList = RunSql.getResultSql(con, structDb.getCurrentInstId(), "select max(SQL_PROFILE) from gv$sql where sql_id =? and child_number=?",params);
										if ( objectList.isEmpty() || objectList.get(0)[0]==null) { 
											currentSqlId.setSqlProfile(" ");
											runSqlToFindProfiles = false;
										}
										else
											currentSqlId.setSqlProfile((String)objectList.get(0)[0]);
										// Reset so the lookup row is never published as a result;
										// if the main query is skipped, the published list stays
										// empty.
										objectList = new ArrayList<Object[]>(); 
									}

								}
								else
								{
									if (currentSqlId.getSqlPatch()==null)
									{	
										params = new Object[] {currentSqlId.getSqlId(),
												currentSqlId.getChildNumber()};
										objectList = RunSql.getResultSql(con, structDb.getCurrentInstId(), "select max(SQL_PATCH) from gv$sql where sql_id =? and child_number=?",params);
										if ( objectList.isEmpty() || objectList.get(0)[0]==null) {
											currentSqlId.setSqlPatch(" ");
											runSqlToFindProfiles = false;
										}
										else
											currentSqlId.setSqlPatch( (String)objectList.get(0)[0]);
										objectList = new ArrayList<Object[]>(); 
									}

								}


								if (runSqlToFindProfiles) {

									// The third parameter binds the cached profile or patch name
									// to the name = ? filter.
									params =  new Object[] {currentSqlId.getExactMatchingSignature(),
											currentSqlId.getForceMatchingSignature(),
											(getOutLineType()==1)?currentSqlId.getSqlProfile():currentSqlId.getSqlPatch()};

									if ( getOutLineType()==1)
										sqlToRun.append("select name,category,status,type, force_matching , created, last_modified, signature from dba_sql_profiles where signature in (?,?) and name = ?");
									else
										sqlToRun.append("select name,category,status,' ' type, force_matching , created, last_modified, signature from dba_sql_patches where signature in (?,?) and name = ?");
								}
								break;
							default:
								break;
						}
						if (runSqlToFindProfiles) {
							objectList = RunSql.getResultSql(con, structDb.getCurrentInstId(), sqlToRun.toString(), params);

							if (log2.isDebugEnabled()) {
								log2.debug("Run Sql to find profiles/patches for Sql Id "+currentSqlId+" "+ (System.currentTimeMillis()-waitMillis)+ " ms");
							}
						}

						// Captures this worker so the Swing-side update can drop its rows if
						// loadDatas has started a newer thread in the meantime.
						final Thread worker = Thread.currentThread();
						SwingUtilities.invokeLater(new Runnable() {		
							public void run() {
								if (worker != threadLoadDatas)
									return;
								tableModel.setDatas(objectList);	
								// A single match is selected automatically, which triggers
								// searchForOutlines for it through the selection listener.
								if (objectList.size()==1)
									oraTable.getSelectionModel().setSelectionInterval(0, 0);
							}
						});

						overLayTabbedPane.hideOverlay();
					} catch (Exception ex) {
						// Query errors are shown in the overlay and logged, and the connection is
						// still closed.
						overLayTabbedPane.setLabelError(ex);
						Utilities.logError(ex);
					}finally {	
						con.close();		

					}

				}

			} catch (Exception ex) {
				// Catches failures outside the query block, such as getting or closing the
				// connection.
				overLayTabbedPane.setLabelError(ex);
				Utilities.logError(ex);
			}	}	
	}

}
