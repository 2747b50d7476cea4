/*
 * Shows the child cursors of one SQL statement in an expandable table below a plan panel, split
 * vertically. The panels talk both ways: database state and SQL change events reaching this panel
 * are relayed to the plan panel through two listener lists, and the plan panel's GETSQLPLAN
 * property change comes back with a plan key that starts a background load of child rows.
 * Expanding a row starts another thread that fetches that child's plan notes, non-default
 * optimizer settings and bind values. The loader threads write childList and read sqlPlanKey,
 * which the event dispatch thread also uses. Column layout, sort order and split height are kept
 * in the shared JoraSettings properties.
 */
package com.syvafen.lighty.dockables.docksql;

import com.jidesoft.grid.HierarchicalTable;
import com.jidesoft.grid.HierarchicalTableComponentFactory;
import com.jidesoft.grid.HierarchicalTableModel;
import com.jidesoft.grid.TableUtils;
import com.jidesoft.grid.TreeLikeHierarchicalPanel;
import com.jidesoft.swing.JideSplitPane;
import com.syvafen.joracommon.swing.CustomoverOverLayComponent;
import com.syvafen.joracommon.swing.DropShadowBorder;
import com.syvafen.joracommon.swing.Table.EditableJtable;
import com.syvafen.joracommon.swing.Table.JoraScrollTablePane;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.Types.AcsRow;
import com.syvafen.joracommon.swing.Table.Types.DoubleWithUnit;
import com.syvafen.joracommon.swing.Table.Types.SqlNotSharedReasonList;
import com.syvafen.joracommon.swing.Table.Types.SqlPlanRow;
import com.syvafen.joracommon.swing.Table.Types.SqlRespTime;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.OraUtilities;
import com.syvafen.lighty.db.RunSql;
import com.syvafen.lighty.db.events.DBEvent;
import com.syvafen.lighty.db.events.DBSqlEvent;
import com.syvafen.lighty.db.listeners.DBSqlListeners;
import com.syvafen.lighty.db.listeners.DbStateListeners;
import com.syvafen.lighty.db.models.FitScrollPane;
import com.syvafen.lighty.db.rows.BindVariableRow;
import com.syvafen.lighty.db.rows.SqlPlanDetailRow;
import com.syvafen.lighty.db.rows.SqlPlanKey;
import com.syvafen.lighty.utils.JoraSettings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

/**
 * Dockable panel whose upper part is a plan panel and lower part is a table of child cursors
 * wrapped in an overlay that shows busy and error labels.
 */
public class SqlChildren extends AbstractDockSql {

	/**
	 * Property keys under which saveProps stores column layout and sort state, and which
	 * createTable reads back at startup.
	 */
	private static final String PROPERTY_TABLE = "SqlChild.TablePrefs";
	private static final String PROPERTY_SORTTABLE = "SqlChild.TableSortPrefs";
	/**
	 * These titles are used both as column headers in OraChildTableModel and to locate those
	 * columns in display11Gcolumns, so renaming one here changes both.
	 */
	private static final String SQL_BASELINE = "Sql Baseline";
	private static final String SQL_ACS = "ACS";
	private static final String SQL_PATCH = "Sql Patch";

	private JoraTable oraTable;
	/**
	 * Set by column move and resize events and cleared when the header mouse button is released,
	 * so a drag saves preferences once rather than on every step.
	 */
	private boolean columnChanged = false;
	private final OraChildTableModel tableModel = new OraChildTableModel();
	/**
	 * Mode matched in getValueAt against the SqlPlanPanel.SHOW_STATS_* constants; it is set from
	 * the ShowStatsDivisor property change.
	 */
	private int statsDivisor = 0;
	private SqlPlanPanel sqlPLanPanel = new SqlPlanPanel(1);
	/* DbListeners */
	private final DbStateListeners dbStateListeners = new DbStateListeners();
	private final DBSqlListeners dBSqlListeners = new DBSqlListeners();
	/**
	 * Replaced on each GETSQLPLAN event; loader threads read its instance id, plan hash value and
	 * child number.
	 */
	private SqlPlanKey sqlPlanKey = new SqlPlanKey();
	/**
	 * The loader thread reference and reloadPending are read and written only while holding
	 * loadLock, so runSql and the end of refreshDatas agree on whether a load is running.
	 */
	private Thread threadLoadDatas;
	private final Object loadLock = new Object();
	private boolean reloadPending;
	/**
	 * Last list fetched by refreshDatas; the component factory uses it to turn an expanded row
	 * index into a child number.
	 */
	private ArrayList<SqlPlanRow> childList;
	/**
	 * Width a version-dependent column had before it was hidden, used to restore it; zero means no
	 * width has been remembered yet.
	 */
	private int oldBaselineSize;
	private int oldPatchSize;
	private int oldACSSize;
	private int divisor = 1;

	private final JideSplitPane splitPane;

	/**
	 * Builds the split pane with the plan panel on top, then wires the plan panel to this panel's
	 * events in both directions.
	 */
	public SqlChildren() {
		removeAll();
		setLayout(new BorderLayout(0, 0));

		this.setBorder(new EmptyBorder(0, 0, 0, 0));

		splitPane = new JideSplitPane(JideSplitPane.VERTICAL_SPLIT);
		// Stores the plan panel height minus 30 as sql.detailheight; setScrollTableHeight adds the
		// 30 back, so a 230-pixel panel is saved as 200 and restored as 230. invokeLater reads the
		// height after the divider move has been laid out.
		splitPane.addPropertyChangeListener("dividerLocation", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						final Properties prop = JoraSettings.getInstance().getProperties();
						prop.put("sql.detailheight", String.valueOf(SqlChildren.this.sqlPLanPanel.getHeight() - 30));
					}
				});
			}
		});
		splitPane.setOpaque(false);
		splitPane.setBorder(new EmptyBorder(0, 0, 0, 0));
		sqlPLanPanel.setPreferredSize(new Dimension(500, 200));
		splitPane.add(sqlPLanPanel, "flexible");

		overLayTabbedPane = new CustomoverOverLayComponent(createTable());

		splitPane.add(overLayTabbedPane, "vary");

		add(splitPane, BorderLayout.CENTER);

		// Applies the saved split height once the components are in place.
		setScrollTableHeight();

		// The plan panel receives DB events and this panel's property changes, while this panel
		// receives the plan panel's property changes, such as GETSQLPLAN.
		dbStateListeners.addDBListener(sqlPLanPanel);
		dBSqlListeners.addDBSqlListener(sqlPLanPanel);
		// Listener of this object
		addPropertyChangeListener(sqlPLanPanel);
		sqlPLanPanel.addPropertyChangeListener(this);
	}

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
	public void activated(boolean activated) {
		super.activated(activated);
		if (isActivated() && isRefreshNeeded()) {
			dBSqlListeners.fireDBSqlChanged(new DBSqlEvent(this, this.structDb, 2, this.currentSqlId, this.getSearchType()));
			setRefreshNeeded(false);
		}

		if (activated)
			setScrollTableHeight();
	}

	/**
	 * Reads the saved plan panel height, falling back to 150 when the property is missing or is
	 * not a number, sets the preferred height to that value plus 30, and asks the split pane to
	 * lay out again. Runs later on the event dispatch thread.
	 */
	private void setScrollTableHeight() {
		if (sqlPLanPanel == null)
			return;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				final Properties propert = JoraSettings.getInstance().getProperties();
				int h = 150;
				try {
					h = Integer.valueOf(propert.getProperty("sql.detailheight", "150"));
				} catch (Exception e) {
				}
				sqlPLanPanel.setPreferredSize(new Dimension(500, h + 30));
				splitPane.resetToPreferredSizes();
			}
		});
	}

	/**
	 * Empties the table and forwards the new SQL to the plan panel; if this panel is hidden, it
	 * marks a refresh so activated sends the change again.
	 */
	public void DBSqlChanged(DBSqlEvent sqlEvent) {
		super.DBSqlChanged(sqlEvent);
		reinit();
		dBSqlListeners.fireDBSqlChanged(sqlEvent);
		if (!this.isActivated()) {
			setRefreshNeeded(true);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);

		switch (evt.getPropertyName()) {
		case "GETSQLPLAN":
			display11Gcolumns();
			sqlPlanKey = (SqlPlanKey) evt.getNewValue();
			runSql();
			break;
		case "ShowStatsDivisor":
			setStatsDivisor((int) evt.getNewValue());
			tableModel.fireTableDataChanged();
			break;
		case "dockableFramePosition":
			break;
		default:
			firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
			break;
		}
	}
	
	/**
	 * At most one loader thread runs at a time. For example, three requests made while a load is
	 * running cause only one extra pass, which uses whatever key is current when that pass starts.
	 */
	public void runSql(){
		// A request that arrives while a load is still running marks a reload, which the running
		// thread makes with the latest key once it has finished.
		synchronized (loadLock) {
			if (threadLoadDatas != null && threadLoadDatas.isAlive()) {
				reloadPending = true;
				return;
			}
			threadLoadDatas = new Thread(new refreshDatas());
			threadLoadDatas.start();
		}
	}

	/**
	 * Shows the Sql Baseline and Sql Patch columns for database versions from 11100 on, and the
	 * ACS column from 11200 on. Otherwise it hides them by setting their minimum and maximum
	 * widths to zero. A shown column is changed only when its width is zero: it gets back its
	 * remembered width, or 50 when none is remembered. Both the table and the header column models
	 * are updated. A column whose title is not found leaves its index at 0.
	 */
	public void display11Gcolumns() {
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				int idxsqlBaseline = 0;
				int idxAcs = 0;
				int idxPatch = 0;

				for (int i = 0; i < oraTable.getColumnCount(); i++) {
					if (oraTable.getColumnName(i).equals(SQL_BASELINE))
						idxsqlBaseline = i;
					if (oraTable.getColumnName(i).equals(SQL_ACS))
						idxAcs = i;
					if (oraTable.getColumnName(i).equals(SQL_PATCH))
						idxPatch = i;
				}
				// Example: on version 11000 a baseline width of 80 is remembered and the column is
				// hidden. Later, on version 11200, the width is 0, so the column gets a minimum
				// and width of 80 and a maximum of 500.
				int sizeCol = oraTable.getColumnModel().getColumn(idxsqlBaseline).getWidth();
				if (structDb.getDbVersion() >= 11100) {
					if (sizeCol == 0) {
						if (oldBaselineSize == 0) {
							oraTable.getColumnModel().getColumn(idxsqlBaseline).setMinWidth(50);
							oraTable.getColumnModel().getColumn(idxsqlBaseline).setMaxWidth(500);
							oraTable.getColumnModel().getColumn(idxsqlBaseline).setWidth(50);
							oraTable.getTableHeader().getColumnModel().getColumn(idxsqlBaseline).setMinWidth(50);
							oraTable.getTableHeader().getColumnModel().getColumn(idxsqlBaseline).setMaxWidth(500);
							oraTable.getTableHeader().getColumnModel().getColumn(idxsqlBaseline).setWidth(50);
						} else if (sizeCol != oldBaselineSize) {
							oraTable.getColumnModel().getColumn(idxsqlBaseline).setMinWidth(oldBaselineSize);
							oraTable.getColumnModel().getColumn(idxsqlBaseline).setMaxWidth(500);
							oraTable.getColumnModel().getColumn(idxsqlBaseline).setWidth(oldBaselineSize);
							oraTable.getTableHeader().getColumnModel().getColumn(idxsqlBaseline).setMinWidth(50);
							oraTable.getTableHeader().getColumnModel().getColumn(idxsqlBaseline).setMaxWidth(500);
							oraTable.getTableHeader().getColumnModel().getColumn(idxsqlBaseline).setWidth(oldBaselineSize);
						}
					}
					sizeCol = oraTable.getColumnModel().getColumn(idxPatch).getWidth();
					if (sizeCol == 0) {
						if (oldPatchSize == 0) {
							oraTable.getColumnModel().getColumn(idxPatch).setMinWidth(50);
							oraTable.getColumnModel().getColumn(idxPatch).setMaxWidth(500);
							oraTable.getColumnModel().getColumn(idxPatch).setWidth(50);
							oraTable.getTableHeader().getColumnModel().getColumn(idxPatch).setMinWidth(50);
							oraTable.getTableHeader().getColumnModel().getColumn(idxPatch).setMaxWidth(500);
							oraTable.getTableHeader().getColumnModel().getColumn(idxPatch).setWidth(50);

						} else if (sizeCol != oldPatchSize) {
							oraTable.getColumnModel().getColumn(idxPatch).setMinWidth(oldPatchSize);
							oraTable.getColumnModel().getColumn(idxPatch).setMaxWidth(500);
							oraTable.getColumnModel().getColumn(idxPatch).setWidth(oldPatchSize);
							oraTable.getTableHeader().getColumnModel().getColumn(idxPatch).setMinWidth(50);
							oraTable.getTableHeader().getColumnModel().getColumn(idxPatch).setMaxWidth(500);
							oraTable.getTableHeader().getColumnModel().getColumn(idxPatch).setWidth(oldPatchSize);
						}
					}
				} else {
					// The width is remembered only when it is non-zero, so hiding an already
					// hidden column keeps the earlier width instead of storing 0.
					if (oraTable.getColumnModel().getColumn(idxsqlBaseline).getWidth() != 0)
						oldBaselineSize = oraTable.getColumnModel().getColumn(idxsqlBaseline).getWidth();
					oraTable.getColumnModel().getColumn(idxsqlBaseline).setMinWidth(0);
					oraTable.getColumnModel().getColumn(idxsqlBaseline).setMaxWidth(0);
					oraTable.getTableHeader().getColumnModel().getColumn(idxsqlBaseline).setMinWidth(0);
					oraTable.getTableHeader().getColumnModel().getColumn(idxsqlBaseline).setMaxWidth(0);

					if (oraTable.getColumnModel().getColumn(idxPatch).getWidth() != 0)
						oldPatchSize = oraTable.getColumnModel().getColumn(idxPatch).getWidth();
					oraTable.getColumnModel().getColumn(idxPatch).setMinWidth(0);
					oraTable.getColumnModel().getColumn(idxPatch).setMaxWidth(0);
					oraTable.getTableHeader().getColumnModel().getColumn(idxPatch).setMinWidth(0);
					oraTable.getTableHeader().getColumnModel().getColumn(idxPatch).setMaxWidth(0);
				}
				if (structDb.getDbVersion() >= 11200) {
					sizeCol = oraTable.getColumnModel().getColumn(idxAcs).getWidth();
					if (sizeCol == 0) {
						if (oldACSSize == 0) {
							oraTable.getColumnModel().getColumn(idxAcs).setMinWidth(50);
							oraTable.getColumnModel().getColumn(idxAcs).setMaxWidth(500);
							oraTable.getColumnModel().getColumn(idxAcs).setWidth(50);
							oraTable.getTableHeader().getColumnModel().getColumn(idxAcs).setMinWidth(50);
							oraTable.getTableHeader().getColumnModel().getColumn(idxAcs).setMaxWidth(500);
							oraTable.getTableHeader().getColumnModel().getColumn(idxAcs).setWidth(50);
						} else if (sizeCol != oldACSSize) {
							oraTable.getColumnModel().getColumn(idxAcs).setMinWidth(oldACSSize);
							oraTable.getColumnModel().getColumn(idxAcs).setMaxWidth(500);
							oraTable.getColumnModel().getColumn(idxAcs).setWidth(oldACSSize);
							oraTable.getTableHeader().getColumnModel().getColumn(idxAcs).setMinWidth(50);
							oraTable.getTableHeader().getColumnModel().getColumn(idxAcs).setMaxWidth(500);
							oraTable.getTableHeader().getColumnModel().getColumn(idxAcs).setWidth(oldACSSize);
						}
					}
				} else {
					if (oraTable.getColumnModel().getColumn(idxAcs).getWidth() != 0)
						oldACSSize = oraTable.getColumnModel().getColumn(idxAcs).getWidth();
					oraTable.getColumnModel().getColumn(idxAcs).setMinWidth(0);
					oraTable.getColumnModel().getColumn(idxAcs).setMaxWidth(0);
					oraTable.getTableHeader().getColumnModel().getColumn(idxAcs).setMinWidth(0);
					oraTable.getTableHeader().getColumnModel().getColumn(idxAcs).setMaxWidth(0);
				}

			}
		});
	}

	/**
	 * Loads the detail for one child number into an expanded row's panel: notes taken from the
	 * plan's other XML, each non-default optimizer setting, and bind variables. Results are pushed
	 * to the panel on the event dispatch thread, and the pooled connection is closed in finally.
	 */
	class refreshOtherDatas implements Runnable {
		private int child;
		private final SqlOtherXmlPanel otherXmlPanel;
		private String convertedValue;

		public refreshOtherDatas(SqlOtherXmlPanel otherXmlPanel, int child) {
			this.child = child;
			this.otherXmlPanel = otherXmlPanel;

		}

		public void run() {
			try {
				if (structDb.isConnected()) {
					final java.sql.Connection con = structDb.getOraConnectionPool().getConnDb();
					try {
						final ArrayList<SqlPlanDetailRow> planList = RunSql.getSqlPlan(con, sqlPlanKey.getInstId(), currentSqlId.getSqlId(), child);
						final ArrayList<String[]> listOptimParams = RunSql.getSqlOptimEnv(con, sqlPlanKey.getInstId(), currentSqlId.getSqlId(), child);
						
						final ArrayList<String> listOtherdatas = new ArrayList<>();
						final ArrayList<BindVariableRow> listBinds = new ArrayList<>();
						// The notes come from the XML first, and the optimizer settings are
						// appended after them, so they appear in that order.
						String XmlOtherString = OraUtilities.getOtherXmlValue(planList);
						listOtherdatas.addAll(OraUtilities.getXMLOtherNote(XmlOtherString));
						for (String[] o : listOptimParams){
							listOtherdatas.add("Sql Optim Env : " + o[0] + "=" + o[1] + "  (Non Default)");
						}
						
						listBinds.addAll(OraUtilities.getXMLOtherBinds(XmlOtherString));

						// Binds are first shown with their raw values; the converted values are
						// shown by the second update below, once every bind has been converted.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								otherXmlPanel.setNote(listOtherdatas);
								otherXmlPanel.setBinds(listBinds);
							}
						});
						if (listBinds.size() > 0) {
							for (BindVariableRow r : listBinds) {
								// Each conversion calls the database on the same connection, so
								// this loop takes one round trip per bind.
								convertedValue = RunSql.convertRawToString(con, r.getBindValue(), r.getDataType());
								r.setConvertedBindValue(convertedValue);
							}
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									otherXmlPanel.setBinds(listBinds);
								}
							});
						}
					} catch (Exception ex) {
						Utilities.logError(ex);
					} finally {
						con.close();
					}
				}

			} catch (Exception ex) {
				Utilities.logError(ex);
			}
		}
	}

	/**
	 * Empties the table, shows the busy overlay, queries the child cursors and hands them to the
	 * model on the event dispatch thread, then hides the overlay. A failure shows the exception on
	 * the overlay instead. When the load is done, the same thread either ends or runs again if
	 * another request arrived meanwhile.
	 */
	class refreshDatas implements Runnable {
		public void run() {
			reinit();
			try {
				if (structDb.isConnected()) {
					overLayTabbedPane.setLabelAndBusyPanelLoading();
					long waitMillis = System.currentTimeMillis();

					Logger log2 = Logger.getLogger("com.syvafen.lighty.docksql");
					if (log2.isDebugEnabled()) {
						log2.debug("Running Thread RefreshDatas");
					}

					final java.sql.Connection con = structDb.getOraConnectionPool().getConnDb();
					try {
						// Search type 0 queries by plan hash value and type 1 by child number,
						// with the other arguments passed as given; any other type runs no query.
						switch (getSearchType()) {
						case 0:
							childList = RunSql.getSqlChildStats(con, sqlPlanKey.getInstId(), currentSqlId.getSqlId(), sqlPlanKey.getPlanHashValue(), 999999,
									structDb.getDbVersion(), 2);
							break;
						case 1:
							childList = RunSql.getSqlChildStats(con, sqlPlanKey.getInstId(), currentSqlId.getSqlId(), 0L, sqlPlanKey.getChildNumber(),
									structDb.getDbVersion(), 0);
							break;
						}
						if (log2.isDebugEnabled()) {
							log2.debug("Time to get Session Sql Children for sqlId " + currentSqlId.getSqlId() + " " + (System.currentTimeMillis() - waitMillis)
									+ " ms");
						}

						// The model receives the same list object that childList holds, so
						// expanded rows and displayed rows index the same list.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								tableModel.setDatas(childList);
							}
						});
						overLayTabbedPane.hideOverlay();
					} catch (Exception ex) {
						overLayTabbedPane.setLabelError(ex);
						Utilities.logError(ex);
					} finally {
						con.close();
					}
				}

			} catch (Exception ex) {
				overLayTabbedPane.setLabelError(ex);
				Utilities.logError(ex);
			}
			// Checking reloadPending and clearing the thread reference under one lock means runSql
			// either sees a live thread that will run again, or sees null and starts a new one.
			synchronized (loadLock) {
				if (!reloadPending) {
					threadLoadDatas = null;
					return;
				}
				reloadPending = false;
			}
			// The reload is a recursive call on the same thread, and each pass starts by clearing
			// the table again.
			run();
		}
	}

	/**
	 * Replaces the model data with an empty list on the event dispatch thread; this is used before
	 * each load, on a SQL change and on disconnect.
	 */
	private void reinit() {

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				tableModel.setDatas(new ArrayList<SqlPlanRow>());
			}
		});
	}

	/**
	 * Writes the current column layout and sort state into the shared settings properties under
	 * the keys above.
	 */
	private void saveProps() {
		final Properties prop = JoraSettings.getInstance().getProperties();
		prop.put(PROPERTY_TABLE, TableUtils.getTablePreferenceByName(oraTable));
		prop.put(PROPERTY_SORTTABLE, TableUtils.getSortableTablePreference(oraTable));
	}

	public void setStatsDivisor(int statsDivisor) {
		this.statsDivisor = statsDivisor;
	}

	public int getStatsDivisor() {
		return statsDivisor;
	}

	public void setDivisor(int divisor) {
		this.divisor = divisor;
	}

	public int getDivisor() {
		return divisor;
	}

	
	/**
	 * Builds the child table, saves column preferences when a header drag that moved or resized a
	 * column ends, restores saved preferences, and installs the factory that builds expanded row
	 * panels. Returns the table inside a scroll pane.
	 */
	private JComponent createTable() {

		oraTable = new JoraTable(tableModel);

		@SuppressWarnings("unused")
		EditableJtable util = new EditableJtable(oraTable);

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

		final Properties prop = JoraSettings.getInstance().getProperties();
		// Exceptions are ignored so that missing or unreadable saved preferences leave the default
		// layout in place.
		try {
			final String tablePrefs = prop.getProperty(PROPERTY_TABLE);
			TableUtils.setTablePreferenceByName(oraTable, tablePrefs);
		} catch (Exception e) {
		}
		try {
			final String tablesortableTablePrefs = prop.getProperty(PROPERTY_SORTTABLE);
			TableUtils.setSortableTablePreference(oraTable, tablesortableTablePrefs);
		} catch (Exception e) {
		}

		// Each expansion builds a new detail panel and starts its own loader thread for that row's
		// child number; a null value gets an empty panel.
		oraTable.setComponentFactory(new HierarchicalTableComponentFactory() {

			@Override
			public Component createChildComponent(HierarchicalTable table, Object value, int row) {
				if (value == null)
					return new JPanel();
				SqlOtherXmlPanel otherXmlPanel = new SqlOtherXmlPanel();
				otherXmlPanel.setPreferredSize(new Dimension(500, 300));
				SqlPlanRow planRow = childList.get(row);
				Thread t = new Thread(new refreshOtherDatas(otherXmlPanel, planRow.getChildNumber()));
				t.start();

				FitScrollPane pane = new FitScrollPane(otherXmlPanel);
				pane.setBorder(new DropShadowBorder());

				TreeLikeHierarchicalPanel treeLikeHierarchicalPanel = new TreeLikeHierarchicalPanel(pane);
				treeLikeHierarchicalPanel.setBackground(ColorsFactory.SINGLE_LINE_2);
				return treeLikeHierarchicalPanel;
			}

			@Override
			public void destroyChildComponent(HierarchicalTable table, Component component, int row) {

			}

		});

		return new JoraScrollTablePane(oraTable);
	}

	/**
	 * Table model with 16 columns, one row per child cursor. Every row reports that it is
	 * hierarchical and expandable, and getChildValueAt returns a non-null panel, so the factory
	 * builds a detail view for any row that is expanded.
	 */
	class OraChildTableModel extends AbstractTableModel implements HierarchicalTableModel {

		private ArrayList<SqlPlanRow> planList;
		private String[] ColumnsTitle = { "Child", "First Load", "Last Active", "Parse Calls", "Execs", "Fetches", "Rows", "Disk Reads", "Buffer Gets",
				"Elapsed Time ", "Optimizer Mode", "Sql Profile", SQL_ACS, SQL_BASELINE, SQL_PATCH, "Not Shared Reason" };

		public OraChildTableModel() {
			planList = new ArrayList<SqlPlanRow>();
		}

		/**
		 * Column types match the objects getValueAt returns for each column, so the renderer for
		 * that type is used.
		 */
		public Class<?> getColumnClass(int columnIndex) {
			switch (columnIndex) {

			case 0:
				return DoubleWithUnit.class;
			case 1:
				return String.class;
			case 2:
				return Date.class;
			case 3:
				return DoubleWithUnit.class;
			case 4:
				return DoubleWithUnit.class;
			case 5:
				return DoubleWithUnit.class;
			case 6:
				return DoubleWithUnit.class;
			case 7:
				return DoubleWithUnit.class;
			case 8:
				return DoubleWithUnit.class;
			case 9:
				return SqlRespTime.class;
			case 10:
				return String.class;
			case 11:
				return String.class;
			case 12:
				return AcsRow.class;
			case 13:
				return String.class;
			case 14:
				return String.class;
			case 15:
				return SqlNotSharedReasonList.class;
			default:
				return String.class;

			}
		}

		public int getColumnCount() {

			return ColumnsTitle.length;
		}

		public String getColumnName(int column) {
			return ColumnsTitle[column];
		}

		public int getRowCount() {
			return planList.size();
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Only the Elapsed Time column, index 9, reports itself as editable.
			return (columnIndex == 9);
		}

		/**
		 * Chooses a per-unit divisor from the stats mode and falls back to 1 when that count is
		 * zero or negative, so rows with no executions show totals. Example: 1000 buffer gets with
		 * 4 executions in by-execution mode gives 250.
		 */
		public Object getValueAt(int row, int column) {
			SqlPlanRow planRow = planList.get(row);
			long divisor = 1;
			switch (getStatsDivisor()) {
			case SqlPlanPanel.SHOW_STATS_GLOBAL:
				divisor = 1;
				break;
			case SqlPlanPanel.SHOW_STATS_BY_EXECUTION:
				divisor = planRow.getExecutions();
				break;
			case SqlPlanPanel.SHOW_STATS_BY_FETCH:
				divisor = planRow.getFetches();
				break;
			case SqlPlanPanel.SHOW_STATS_BY_ROW:
				divisor = planRow.getRowsProcessed();
				break;
			}
			if (divisor <= 0)
				divisor = 1;

			switch (column) {
			case 0:
				return new DoubleWithUnit(planRow.getChildNumber(), "",0);
			case 1:
				return planRow.getFirstLoadTime();
			case 2:
				return planRow.getLastActiveTime();
			case 3:
				return new DoubleWithUnit(planRow.getParseCalls() / divisor, "",0);
			case 4:
				return new DoubleWithUnit(planRow.getExecutions() / divisor, "",0);
			case 5:
				return new DoubleWithUnit(planRow.getFetches() / divisor, "",0);
			case 6:
				return new DoubleWithUnit(planRow.getRowsProcessed() / divisor, "",0);
			case 7:
				return new DoubleWithUnit(planRow.getDiskReads() / divisor, "",0);
			case 8:
				return new DoubleWithUnit(planRow.getBufferGets() / divisor, "",0);
			case 9:
				final SqlRespTime sqlRespTime = new SqlRespTime();
				sqlRespTime.setUnit("Sec");
				// Times are divided by 1,000,000 and by the divisor and labelled Sec. For example,
				// 6,000,000 with a divisor of 2 gives 3. The biggest total is scaled the same way,
				// so it stays comparable with each row's times.
				sqlRespTime.setElapsedTime(planRow.getSqlRespTime().getElapsedTime() / (1000000 * divisor));
				sqlRespTime.setAdministrativeWaitTime(planRow.getSqlRespTime().getAdministrativeWaitTime() / (1000000 * divisor));
				sqlRespTime.setCpuTime(planRow.getSqlRespTime().getCpuTime() / (1000000 * divisor));
				sqlRespTime.setApplicationWaitTime(planRow.getSqlRespTime().getApplicationWaitTime() / (1000000 * divisor));
				sqlRespTime.setConcurrencyWaitTime(planRow.getSqlRespTime().getConcurrencyWaitTime() / (1000000 * divisor));
				sqlRespTime.setClusterWaitTime(planRow.getSqlRespTime().getClusterWaitTime() / (1000000 * divisor));
				sqlRespTime.setIoWaitTime(planRow.getSqlRespTime().getIoWaitTime() / (1000000 * divisor));
				sqlRespTime.setBiggestTotal(planRow.getSqlRespTime().getBiggestTotal() / (1000000 * divisor));
				return sqlRespTime;

			case 10:
				return planRow.getOptimizerMode();
			case 11:
				return planRow.getSqlProfile();
			case 12:
				return new AcsRow(planRow.isBindSensitive(), planRow.isBindAware(), planRow.isBindSharable());
			case 13:
				return planRow.getSqlPLanBaseLine();
			case 14:
				return planRow.getSqlPatch();
			case 15:
				return planRow.getSharedReasonList();
			default:
				return " ";
			}
		}

		/**
		 * Sums the elapsed time over all rows and stores that sum as each row's biggest total,
		 * changing the passed rows themselves. For example, children with 2 and 6 each get 8; an
		 * empty list does nothing but refresh the table.
		 */
		public void setDatas(ArrayList<SqlPlanRow> list) {
			planList = list;
			double totalRespTime = 0;
			for (SqlPlanRow r : list) {
				totalRespTime += r.getSqlRespTime().getElapsedTime();
			}
			for (SqlPlanRow r : list) {
				r.getSqlRespTime().setBiggestTotal(totalRespTime);
			}
			fireTableDataChanged();
		}

		public boolean hasChild(int row) {
			return true;
		}

		@Override
		public boolean isHierarchical(int row) {
			return true;
		}

		@Override
		public Object getChildValueAt(int row) {
			return new JPanel();
		}

		@Override
		public boolean isExpandable(int row) {
			return true;
		}
	}

}
