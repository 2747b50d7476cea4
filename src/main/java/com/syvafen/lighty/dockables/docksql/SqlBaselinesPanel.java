/*
 * Swing panel that lists the SQL plan baselines of the selected SQL in a table above an outlines
 * panel, with a JavaFX toolbar on top. A SQL change event clears the table and starts a background
 * load thread, or only flags a refresh while the panel is inactive; activation later runs the
 * deferred load. The load thread queries the database and hands the rows to the table model on the
 * Swing event thread, dropping them if a newer load has started. Selecting a row fires an
 * "outlineSearch" property change with the plan name and signature. The outlines panel receives
 * that change as a listener, and DB state and SQL events are forwarded to it.
 */
package com.syvafen.lighty.dockables.docksql;

import com.jidesoft.grid.TableUtils;
import com.jidesoft.swing.JideSplitPane;
import com.syvafen.joracommon.swing.CustomoverOverLayComponent;
import com.syvafen.joracommon.swing.Table.EditableJtable;
import com.syvafen.joracommon.swing.Table.JoraScrollTablePane;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.Types.DoubleWithUnit;
import com.syvafen.joracommon.utils.JoraCommonSettings;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.RunSql;
import com.syvafen.lighty.db.events.DBEvent;
import com.syvafen.lighty.db.events.DBSqlEvent;
import com.syvafen.lighty.db.listeners.DBSqlListeners;
import com.syvafen.lighty.db.listeners.DbStateListeners;
import com.syvafen.lighty.db.rows.OutlineRow;
import com.syvafen.lighty.db.rows.SqlBaseLineRow;
import com.syvafen.lighty.utils.JoraSettings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Properties;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.control.ToolBar;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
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

public class SqlBaselinesPanel extends AbstractDockSql {
	private JoraTable oraTable;

	private boolean columnChanged;

	private OraProfilesTableModel tableModel = new OraProfilesTableModel();

	private static final String PROPERTY_TABLE = "SqlProfiles.TablePrefs";

	private static final String PROPERTY_SORTTABLE = "SqlProfiles.TableSortPrefs";

	/**
	 * The latest load thread; the Swing-side update compares against it to drop results from a
	 * superseded load.
	 */
	private Thread threadLoadDatas;

	private final SqlOutlinesPanel outlineArea = new SqlOutlinesPanel();

	private final DbStateListeners dbStateListeners = new DbStateListeners();

	private final DBSqlListeners dBSqlListeners = new DBSqlListeners();

	/**
	 * Sent as the type of every outline search built in searchForOutlines.
	 */
	private int outLineType = 2;

	private final JideSplitPane splitPane;

	public SqlBaselinesPanel() {
		removeAll();
		this.setLayout(new BorderLayout(0, 0));
		this.setBorder(new EmptyBorder(0, 0, 0, 0));

		splitPane = new JideSplitPane(JSplitPane.VERTICAL_SPLIT);
		// Each divider move saves the table area's height under "sql.detailheight", and
		// setScrollTableHeight reads it back when the panel is built or activated; the save is
		// queued on the event thread and reads the height at that time.
		splitPane.addPropertyChangeListener("dividerLocation", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				SwingUtilities.invokeLater(new Runnable() {

					public void run() {

						Properties prop = JoraSettings.getInstance().getProperties();
						prop.put("sql.detailheight",
								String.valueOf(SqlBaselinesPanel.this.overLayTabbedPane.getHeight()));

					}
				});
			}
		});

		// Must be assigned before setScrollTableHeight runs, because that method returns early
		// when it is null.
		overLayTabbedPane = new CustomoverOverLayComponent(createTable());
		overLayTabbedPane.setPreferredSize(new java.awt.Dimension(500, 200));

		splitPane.add(overLayTabbedPane, "flexible");
		splitPane.add(outlineArea, "vary");

		add(createFXButtonsPanel(), BorderLayout.NORTH);
		add(splitPane, BorderLayout.CENTER);
		setScrollTableHeight();
		// The outlines panel gets the same DB state and SQL events through these forwarding lists,
		// and the "outlineSearch" requests as a property listener on this panel.
		this.dbStateListeners.addDBListener(outlineArea);
		this.dBSqlListeners.addDBSqlListener(outlineArea);

		this.addPropertyChangeListener(outlineArea);
	}

	private void setScrollTableHeight() {
		if (this.overLayTabbedPane == null) {
			return;
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Properties propert = JoraSettings.getInstance().getProperties();
				// Falls back to 150 pixels when the saved height is missing or not a number, e.g.
				// "abc" throws NumberFormatException, which is caught, leaving 150.
				int h = 150;
				try {
					h = Integer.valueOf(propert.getProperty("sql.detailheight", "150"));
				} catch (Exception e) {

				}
				SqlBaselinesPanel.this.overLayTabbedPane.setPreferredSize(new java.awt.Dimension(500, h));
				// Resetting makes the split pane apply the new preferred height instead of keeping
				// the old divider position.
				SqlBaselinesPanel.this.splitPane.resetToPreferredSizes();
			}
		});
	}

	/**
	 * @return the outLineType
	 */
	public int getOutLineType() {
		return outLineType;
	}

	/**
	 * @param outLineType
	 *            the outLineType to set
	 */
	public void setOutLineType(int outLineType) {
		this.outLineType = outLineType;
	}

	public void DbStateChanged(DBEvent dbEvent) {

		super.DbStateChanged(dbEvent);

		// A disconnect also clears the table; the base class has already switched the overlay to
		// its not-connected label.
		switch (dbEvent.getAction()) {
		case DBEvent.DISCONNECTED:
		case DBEvent.DISCONNECTING:
			reinit();
			break;
		}

		// Forwarded after this panel's own handling so the outlines panel sees the same event.
		this.dbStateListeners.fireDbStateChanged(dbEvent);

	}

	public void DBSqlChanged(DBSqlEvent sqlEvent) {

		super.DBSqlChanged(sqlEvent);

		// The table is cleared on every SQL change, before deciding whether to reload.
		reinit();
		if (this.currentSqlId.isFound()) {

			// Origin 3 returns without loading and without forwarding the event to the outlines
			// panel. An inactive panel also returns early, after flagging a refresh. When the SQL
			// is not found, nothing is loaded but the event is still forwarded.
			switch (sqlEvent.getOrigin()) {
			case 3:
				return;
			default:
				if (!isActivated()) {
					setRefreshNeeded(true);
					return;
				}

				loadDatas();
			}

		}

		this.dBSqlListeners.fireDBSqlChanged(sqlEvent);
	}

	public void activated(boolean activated) {
		super.activated(activated);
		// A deferred refresh runs once on activation: it loads the baselines, passes activation to
		// the outlines panel, then clears the flag so later activations do not reload.
		if (isActivated() && isRefreshNeeded()) {
			loadDatas();
			this.outlineArea.activated(activated);
			setRefreshNeeded(false);
		}
		if (isActivated())
			setScrollTableHeight();
	}

	private JFXPanel createFXButtonsPanel() {

		// The panel is returned at once, and its toolbar scene is built later on the JavaFX
		// application thread through Platform.runLater.
		final JFXPanel fxPanel = new JFXPanel();
		Platform.runLater(new Runnable() {

			public void run() {
				final ToolBar toolBar = new ToolBar();

				toolBar.setMaxHeight(30.0D);
				toolBar.setMinHeight(30.0D);
				toolBar.getStyleClass().add("normalgray");

				final javafx.scene.Scene scene = new javafx.scene.Scene(toolBar);
				scene.getStylesheets().addAll(new String[] { "/com/syvafen/lighty/LightSkin.css",
						"/com/syvafen/lighty/LightyStyle.css" });

				fxPanel.setScene(scene);
			}
		});
		return fxPanel;
	}

	public void loadDatas() {
		// Interrupting only signals the old thread, which may still finish; that is why its result
		// is checked against threadLoadDatas before it is applied.
		if (this.threadLoadDatas != null && threadLoadDatas.isAlive()) {
			threadLoadDatas.interrupt();
		}

		this.threadLoadDatas = new Thread(new refreshDatas());
		threadLoadDatas.start();

	}

	private JComponent createTable() {

		this.oraTable = new JoraTable(this.tableModel);
		new EditableJtable(oraTable);

		// Column moves or resizes only set a flag, and the header mouse-release listener then
		// saves preferences once per drag instead of on every intermediate event.
		TableColumnModelListener columnModelListener = new TableColumnModelListener() {

			public void columnAdded(TableColumnModelEvent e) {

			}

			public void columnRemoved(TableColumnModelEvent e) {

			}

			public void columnMoved(TableColumnModelEvent e) {
				SqlBaselinesPanel.this.columnChanged = true;
			}

			public void columnMarginChanged(ChangeEvent e) {
				SqlBaselinesPanel.this.columnChanged = true;
			}

			public void columnSelectionChanged(ListSelectionEvent e) {

			}
		};

		MouseListener mouseListener = new MouseListener() {

			public void mouseClicked(MouseEvent e) {

			}

			public void mousePressed(MouseEvent e) {

			}

			public void mouseReleased(MouseEvent e) {
				if (SqlBaselinesPanel.this.columnChanged) {
					SqlBaselinesPanel.this.columnChanged = false;
					SqlBaselinesPanel.this.saveProps();
				}
			}

			public void mouseEntered(MouseEvent e) {

			}

			public void mouseExited(MouseEvent e) {

			}
		};

		oraTable.getColumnModel().addColumnModelListener(columnModelListener);
		oraTable.getTableHeader().addMouseListener(mouseListener);
		// Saved layout and sort preferences are applied when possible; any exception is ignored
		// and the table keeps its default layout.
		Properties prop = JoraSettings.getInstance().getProperties();
		try {

			String tablePrefs = prop.getProperty("SqlProfiles.TablePrefs");
			TableUtils.setTablePreferenceByName(oraTable, tablePrefs);
		} catch (Exception e) {

		}
		try {
			String tablesortableTablePrefs = prop.getProperty("SqlProfiles.TableSortPrefs");
			TableUtils.setSortableTablePreference(oraTable, tablesortableTablePrefs);
		} catch (Exception e) {

		}
		oraTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		oraTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting()) {
					return;
				}
				if (SqlBaselinesPanel.this.oraTable.getSelectedRowCount() == 0) {
					return;
				}

				// Converts the view row to the model row, since sorting can reorder the view and
				// searchForOutlines reads the model.
				int actualRow = SqlBaselinesPanel.this.oraTable.getActualRowAt(oraTable.getSelectedRow());
				searchForOutlines(actualRow);
			}

		});

		return new JoraScrollTablePane(this.oraTable);
	}

	private void searchForOutlines(int selectedRow) {
		OutlineRow outlineRow = new OutlineRow();
		outlineRow.setCategory("DEFAULT");
		outlineRow.setType(getOutLineType());
		// Column 15 holds the signature; getColumnCount returns 15, so this index is never shown
		// as a column, but getValueAt still serves it.
		outlineRow.setPlanName((String) this.tableModel.getValueAt(selectedRow, 0));
		outlineRow.setSignature((NUMBER) this.tableModel.getValueAt(selectedRow, 15));

		// A null old value makes the event fire even when the same row is selected again.
		firePropertyChange("outlineSearch", null, outlineRow);

	}

	private void saveProps() {
		Properties prop = JoraSettings.getInstance().getProperties();
		prop.put("SqlProfiles.TablePrefs", TableUtils.getTablePreferenceByName(this.oraTable));
		prop.put("SqlProfiles.TableSortPrefs", TableUtils.getSortableTablePreference(this.oraTable));
	}

	class OraProfilesTableModel extends AbstractTableModel {

		private ArrayList<SqlBaseLineRow> list;

		/**
		 * Fifteen visible titles for indices 0 to 14; index 15, the signature, is reachable only
		 * through getValueAt.
		 */
		private String[] ColumnsTitle = { "Name", "Origin", "Enabled", "Accepted", "Fixed", "Autopurge", "Created",
				"Last Execution", "Executions", "Fetches", "Rows", "Cpu Time", "Elapsed Time", "Disk Reads",
				"Buffer Gets" };

		public OraProfilesTableModel() {
			this.list = new ArrayList<SqlBaseLineRow>();
		}

		public Class<?> getColumnClass(int columnIndex) {
			switch (columnIndex) {
			case 0:
			case 1:
				return String.class;
			case 2:
			case 3:
			case 4:
			case 5:
				return Boolean.class;
			case 6:
			case 7:
				return String.class;
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
				return DoubleWithUnit.class;
			case 15:
				return NUMBER.class;
			default:
				return String.class;
			}
		}

		public int getColumnCount() {

			return this.ColumnsTitle.length;
		}

		public String getColumnName(int column) {

			return this.ColumnsTitle[column];
		}

		public int getRowCount() {
			return this.list.size();
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		/**
		 * Time columns are divided by one million to show seconds, e.g. a CPU time of 2,500,000
		 * shows as 2.5 Sec; count columns use zero decimals.
		 */
		public Object getValueAt(int row, int column) {
			SqlBaseLineRow lineRow = this.list.get(row);
			int nbDecimals = JoraCommonSettings.getInstance().getDefaultNbDecimals();
			switch (column) {
			case 0:
				return lineRow.getPlanName();
			case 1:
				return lineRow.getOrigin();
			case 2:
				return Boolean.valueOf(lineRow.isEnabled());
			case 3:
				return Boolean.valueOf(lineRow.isAccepted());
			case 4:
				return Boolean.valueOf(lineRow.isFixed());
			case 5:
				return Boolean.valueOf(lineRow.isAutopurge());
			case 6:
				return Utilities.formatDate(lineRow.getCreated());
			case 7:
				return Utilities.formatDate(lineRow.getLastExecuted());
			case 8:
				return new DoubleWithUnit(lineRow.getExecutions(), "", 0);
			case 9:
				return new DoubleWithUnit(lineRow.getFetches(), "", 0);
			case 10:
				return new DoubleWithUnit(lineRow.getRows(), "", 0);
			case 11:
				return new DoubleWithUnit(lineRow.getCpuTime() / 1000000.0D, "Sec", nbDecimals);
			case 12:
				return new DoubleWithUnit(lineRow.getElapsedTime() / 1000000.0D, "Sec", nbDecimals);
			case 13:
				return new DoubleWithUnit(lineRow.getDiskReads(), "", 0);
			case 14:
				return new DoubleWithUnit(lineRow.getBufferGets(), "", 0);
			case 15:
				return lineRow.getSignature();
			}
			// Any column index not handled above yields a single space.
			return " ";
		}

		public void setDatas(ArrayList<SqlBaseLineRow> list) {
			// The given list is stored as is, not copied; each load run builds its own list.
			this.list = list;
			fireTableDataChanged();
		}
	}

	private void reinit() {
		// Queued on the event thread because the callers include the background load thread as
		// well as event handlers.
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				SqlBaselinesPanel.this.tableModel.setDatas(new ArrayList<SqlBaseLineRow>());
			}
		});
	}

	class refreshDatas implements Runnable {
		ArrayList<SqlBaseLineRow> objectList = new ArrayList<SqlBaseLineRow>();

		Object[] parameters;

		/**
		 * Cleared when the cursor has no baseline, so the baseline fetch is skipped and the table
		 * gets an empty list.
		 */
		boolean runSqlToFindBaselines = true;

		public void run() {
			// Clears the table first, so old rows disappear while loading.
			reinit();

			// SQL plan baselines are only shown for database versions 11100 and above
			if (SqlBaselinesPanel.this.structDb.getDbVersion() < 11100) {
				SqlBaselinesPanel.this.overLayTabbedPane.setLabelNotAvailable();
				return;
			}
			try {
				// When the database is not connected, the run ends without changing the overlay.
				if (SqlBaselinesPanel.this.structDb.isConnected()) {
					SqlBaselinesPanel.this.overLayTabbedPane.setLabelAndBusyPanelLoading();

					long waitMillis = System.currentTimeMillis();
					Logger log = Logger.getLogger("com.syvafen.lighty.docksql");
					if (log.isDebugEnabled())
						log.debug("Running Thread RefreshDatas");
					// Closed in the finally block whether the queries succeed or fail.
					Connection con = SqlBaselinesPanel.this.structDb.getOraConnectionPool().getConnDb();
					try {
						// Only search type 1 first looks up the cursor's baseline name in gv$sql
						// by SQL id and child number, and only when none is already stored on
						// currentSqlId; other types go straight to the baseline fetch.
						switch (SqlBaselinesPanel.this.getSearchType()) {
						case 1:
							if (SqlBaselinesPanel.this.currentSqlId.getSqlBaseline() == null) {
								Object[] params = { SqlBaselinesPanel.this.currentSqlId.getSqlId(),
										SqlBaselinesPanel.this.currentSqlId.getChildNumber() };
								ArrayList<Object[]> list = RunSql.getResultSql(con,
										SqlBaselinesPanel.this.structDb.getCurrentInstId(),
										"select max(SQL_PLAN_BASELINE) from gv$sql where sql_id =? and child_number=?",
										params);
								// No rows and a null maximum both mean the cursor uses no
								// baseline; the break leaves the switch.
								if (list.isEmpty() || list.get(0)[0] == null) {
									// a blank baseline marks the cursor as having none, so the lookup is skipped
									SqlBaselinesPanel.this.currentSqlId.setSqlBaseline(" ");
									this.runSqlToFindBaselines = false;
									break;
								}
								SqlBaselinesPanel.this.currentSqlId.setSqlBaseline((String) list.get(0)[0]);
							}

						}

						if (this.runSqlToFindBaselines) {
							this.objectList = RunSql.getSqlBaselines(con,
									SqlBaselinesPanel.this.currentSqlId.getExactMatchingSignature(),
									SqlBaselinesPanel.this.currentSqlId.getSqlBaseline(),
									SqlBaselinesPanel.this.getSearchType());

							if (log.isDebugEnabled())
								log.debug("Run Sql to find baseLines for Sql Id "
										+ SqlBaselinesPanel.this.currentSqlId + " "
										+ (System.currentTimeMillis() - waitMillis) + " ms");
						}
						// Captured so the queued update can tell whether this thread is still the
						// latest load.
						final Thread loader = Thread.currentThread();
						SwingUtilities.invokeLater(new Runnable() {

							public void run() {
								if (SqlBaselinesPanel.this.threadLoadDatas != loader) {
									return;
								}
								SqlBaselinesPanel.this.tableModel.setDatas(refreshDatas.this.objectList);
								// A single baseline is selected automatically, which triggers the
								// outline search for it.
								if (refreshDatas.this.objectList.size() == 1) {
									SqlBaselinesPanel.this.oraTable.getSelectionModel().setSelectionInterval(0, 0);
								}
							}
						});

						// Called directly from the load thread, right after the table update is
						// queued.
						SqlBaselinesPanel.this.overLayTabbedPane.hideOverlay();
					} catch (Exception ex) {
						SqlBaselinesPanel.this.overLayTabbedPane.setLabelError(ex);
						Utilities.logError(ex);
					} finally {
						con.close();
					}
				}
			} catch (Exception ex) {
				SqlBaselinesPanel.this.overLayTabbedPane.setLabelError(ex);
				Utilities.logError(ex);
			}
		}
	}
}
