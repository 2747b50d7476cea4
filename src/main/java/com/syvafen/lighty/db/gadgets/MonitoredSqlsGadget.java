/*
 * Shows the SQL executions currently under real-time monitoring on an Oracle database as a
 * nine-column table inside a dashboard gadget. A background refreshDatas thread borrows a pool
 * connection, runs RunSql.getMonitoredSqls for the current instance and hands the rows to
 * oraTableModel on the Swing event thread. Meanwhile the inherited overlay shows loading, error or
 * no-data states. Database state events and the "RefreshGadget" property clear the table and start
 * a new run, and runSql starts no new worker while the last one it started is alive. Clicks on
 * session, SQL id and monitored cells come back as "editorClicked" property changes and are
 * forwarded to the matching session, SQL or monitored-SQL listeners.
 */
package com.syvafen.lighty.db.gadgets;

import com.jidesoft.dashboard.Gadget;
import com.jidesoft.grid.TableUtils;
import com.syvafen.joracommon.swing.Table.EditableJtable;
import com.syvafen.joracommon.swing.Table.JoraScrollTablePane;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.Types.DoubleWithUnit;
import com.syvafen.joracommon.swing.Table.Types.SessionInfoRow;
import com.syvafen.joracommon.swing.Table.Types.SqlId;
import com.syvafen.joracommon.swing.Table.Types.SqlIdMonitored;
import com.syvafen.joracommon.swing.Table.Types.SqlRespTime;
import com.syvafen.joracommon.swing.Table.renderers.SqlIdMonitoredRenderer;
import com.syvafen.joracommon.swing.Table.renderers.StringRenderer;
import com.syvafen.joracommon.utils.JoraCommonSettings;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.RunSql;
import com.syvafen.lighty.db.events.DBEvent;
import com.syvafen.lighty.db.events.DBSessionEvent;
import com.syvafen.lighty.db.events.DBSqlEvent;
import com.syvafen.lighty.db.events.SqlMonitoredEvent;
import com.syvafen.lighty.db.gadgets.events.GadgetButtonsEvent;
import com.syvafen.lighty.db.listeners.DBSessionListener;
import com.syvafen.lighty.db.listeners.DBSessionListeners;
import com.syvafen.lighty.db.listeners.DBSqlListener;
import com.syvafen.lighty.db.listeners.DBSqlListeners;
import com.syvafen.lighty.db.listeners.SqlMonitoredListener;
import com.syvafen.lighty.db.listeners.SqlMonitoredListeners;
import com.syvafen.lighty.db.rows.MonitoredSqlRow;
import com.syvafen.lighty.db.structures.StructDb;
import com.syvafen.lighty.dockables.docksql.DockSqlId;
import com.syvafen.lighty.sqlreports.sqlplanmonitored.SqlMonitoredRow;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;

import oracle.jdbc.OracleConnection;

public class MonitoredSqlsGadget extends GadgetModel {

	private JoraScrollTablePane scrollTablePane;
	private JoraTable oraTable;
	private oraTableModel tableModel;

	/**
	 * Set when a column is moved or resized; the header's mouse-release handler reads and clears
	 * it, so one "saveNeeded" is fired per drag.
	 */
	protected boolean columnChanged;
	/**
	 * Current refresh worker; runSql checks it with isAlive before starting another, and
	 * DbStateChanged nulls it so a new run can start even while an old thread is still finishing.
	 */
	private Thread t;

	protected DBSessionListeners dBSessionListeners = new DBSessionListeners();
	protected DBSqlListeners dBSqlListeners = new DBSqlListeners();
	private SqlMonitoredListeners sqlMonitoredListeners = new SqlMonitoredListeners();

	public MonitoredSqlsGadget(Gadget gadget) {
		super(gadget);
		initTable();
		overlayTable.setActualComponent(scrollTablePane);
	}

	@Override
	public Map<String, String> getSettings() {
		Map<String, String> map = new HashMap<String, String>();

		// Spaces in the preference string are stored as underscores; setSettings passes the stored
		// string through Utilities.formatTablePrefs before applying it.
		map.put("tablePrefs", TableUtils.getTablePreferenceByName(this.oraTable).replaceAll(" ", "_"));

		map.put("tableSortPrefs", TableUtils.getSortableTablePreference(this.oraTable));
		return map;
	}

	@Override
	public void setSettings(Map<String, String> settings) {
		if (settings.containsKey("tablePrefs")) {
			String tablePrefs = settings.get("tablePrefs");
			TableUtils.setTablePreferenceByName(this.oraTable, Utilities.formatTablePrefs(tablePrefs));
		}
		if (settings.containsKey("tableSortPrefs"))
			TableUtils.setSortableTablePreference(this.oraTable, settings.get("tableSortPrefs"));
	}

	public void addSqlMonitoredListener(SqlMonitoredListener listener) {
		this.sqlMonitoredListeners.addSqlMonitoredListener(listener);
	}

	@Override
	public void DbStateChanged(DBEvent dbEvent) {
		super.DbStateChanged(dbEvent);
		// DISCONNECTED and DISCONNECTING have no break, so they fall through into the
		// INSTANCE_CHANGED steps: the table is emptied and runSql starts a worker, which on a
		// disconnected database skips the query and ends on the no-data overlay.
		switch (dbEvent.getAction()) {
		case DBEvent.DISCONNECTED:
		case DBEvent.DISCONNECTING:
			this.cancelCurrentConnection();
		case DBEvent.INSTANCE_CHANGED:
			tableModel.setdatas(new ArrayList<MonitoredSqlRow>());
			this.cancelCurrentConnection();
			this.t = null;
			runSql();
			break;
		default:
			break;
		}
	}

	@Override
	public void runSql() {
		// Returns while the previous worker is still alive, so repeated triggers do not start
		// parallel queries.
		if (this.t != null && this.t.isAlive())
			return;
		this.t = new Thread(new refreshDatas());
		t.start();
	}

	@Override
	public void refreshButton(GadgetButtonsEvent event) {
		// Rows are cleared at once so stale data is not shown during the new query; the running
		// worker is interrupted before runSql is called.
		tableModel.setdatas(new ArrayList<MonitoredSqlRow>());
		if (this.t != null && this.t.isAlive())
			this.t.interrupt();
		runSql();
	}

	class refreshDatas implements Runnable {
		/**
		 * Starts empty and is replaced by the query result; the finally block reads it to decide
		 * on the no-data overlay.
		 */
		ArrayList<MonitoredSqlRow> list = new ArrayList<MonitoredSqlRow>();

		@Override
		public void run() {

			// Databases below version 11200 get no query and no overlay change.
			if (MonitoredSqlsGadget.this.structDb.getDbVersion() < 11200)
				return;

			boolean failed = false;
			try {
				if (structDb.isConnected()) {

					overlayTable.setLabelLoading();

					// The pooled connection is also stored in the inherited con field, so code
					// outside this thread can reach the connection while the query runs.
					final OracleConnection threadCon = (OracleConnection) structDb.getOraConnectionPool().getConnDb();
					con = threadCon;

					try {

						// Labels the connection with the program and gadget names before querying.
						Utilities.setConnInfos(threadCon, "Lighty", "Monitored Sqls");
						list = RunSql.getMonitoredSqls(threadCon, structDb.getCurrentInstId());

						// The model is only changed on the event thread; an empty result leaves
						// the current rows in place, and an open cell editor is removed first so
						// it is not left on a replaced row.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								if (list.size() > 0) {
									if (oraTable.isEditing())
										oraTable.removeEditor();
									tableModel.setdatas(list);
								}
							}
						});

						overlayTable.hideOverlay();

					} catch (SQLException ex) {
						failed = true;
						Utilities.logError(ex);
						overlayTable.setLabelError(ex);
					} finally {
						// Closed whether the query succeeded or threw; an exception from close
						// itself goes to the outer handler.
						threadCon.close();
					}

				}
			} catch (SQLException ex) {
				// Catches failures getting the pool connection or closing it; failed stops the
				// finally block from replacing this error label with no-data.
				failed = true;
				Utilities.logError(ex);
				overlayTable.setLabelError(ex);
			} finally {

				// list starts empty, so being disconnected also ends here with an empty list and
				// the no-data overlay; a failed query keeps its error label.
				if (!failed && list != null && list.isEmpty())
					overlayTable.setNodatas();

			}
		}

	}

	public void AddDBSqlListener(DBSqlListener listener) {
		dBSqlListeners.addDBSqlListener(listener);
	}

	public void addDBSessionListener(DBSessionListener listener) {
		dBSessionListeners.addDBSessionListener(listener);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);

		switch (evt.getPropertyName()) {
		case "editorClicked":
			// Editors set up in initTable send the clicked cell's value here, and its type decides
			// which listeners are notified.
			Object value = evt.getNewValue();

			if (value instanceof SessionInfoRow) {
				SessionInfoRow valueDisplay = (SessionInfoRow) evt.getNewValue();
				// A new SessionInfoRow carrying only sid, serial and instance id is sent instead
				// of the table's own row object.
				SessionInfoRow row = new SessionInfoRow(valueDisplay.getSid(), valueDisplay.getSerial(), valueDisplay.getInstId());
				dBSessionListeners.fireDBSession(new DBSessionEvent(this, structDb, 2, row));
			} else if (value instanceof SqlIdMonitored) {
				SqlIdMonitored idMonitored = (SqlIdMonitored) value;
				// Instance, sid, SQL id, execution start and execution id together select one
				// monitored execution rather than every run of that SQL id.
				SqlMonitoredRow sqlMonitoredRow = new SqlMonitoredRow();
				sqlMonitoredRow.setInstId(idMonitored.getInstId());
				sqlMonitoredRow.setSid(idMonitored.getSid());
				sqlMonitoredRow.getSqlId().setSqlId(idMonitored.getSqlId());
				sqlMonitoredRow.getSqlId().setSqlExecStart(idMonitored.getSqlExecStart());
				sqlMonitoredRow.getSqlId().setSqlExecId(idMonitored.getSqlExecId());
				sqlMonitoredListeners.fireSqlMonitored(new SqlMonitoredEvent(sqlMonitoredRow, structDb, this));
			} else if (value instanceof SqlId) {
				SqlId sqlId = (SqlId) evt.getNewValue();
				DockSqlId dockSqlId = new DockSqlId();
				dockSqlId.setSqlId(sqlId.getSqlId());
				dBSqlListeners.fireDBSqlChanged(new DBSqlEvent(this, structDb, 2, dockSqlId, 0));

			}
			break;
		case "RefreshGadget":
			// The received StructDb becomes the gadget's database before the version check and the
			// new query use it.
			structDb = (StructDb) evt.getNewValue();

			// Versions below 11100 show a message and stop; for example 11150 passes here but
			// refreshDatas returns at its 11200 check, leaving the table empty with the overlay
			// hidden.
			if (structDb.getDbVersion() < 11100) {
				overlayTable.setLabel("Not Available for this Version");
				return;
			}

			displayInstance(oraTable, structDb.getCurrentInstId(), structDb.isRac());

			overlayTable.hideOverlay();
			tableModel.setdatas(new ArrayList<MonitoredSqlRow>());
			this.runSql();
			break;
		}
	}

	private void initTable() {
		tableModel = new oraTableModel();
		oraTable = new JoraTable(tableModel, false);

		StringRenderer stringRenderer = new StringRenderer();
		// The gadget listens to both editors so their clicks reach propertyChange as
		// "editorClicked".
		stringRenderer.addPropertyChangeListener(this);

		SqlIdMonitoredRenderer sqlIdMonitoredRenderer = new SqlIdMonitoredRenderer();
		sqlIdMonitoredRenderer.addPropertyChangeListener(this);

		oraTable.setColumnSelectionAllowed(false);
		// The renderer objects serve as default editors; the model marks these columns editable so
		// a click starts an edit and lets the editor report the clicked value.
		oraTable.setDefaultEditor(SqlId.class, stringRenderer);
		oraTable.setDefaultEditor(SessionInfoRow.class, stringRenderer);
		oraTable.setDefaultEditor(SqlIdMonitored.class, sqlIdMonitoredRenderer);

		new EditableJtable(oraTable);

		this.scrollTablePane = new JoraScrollTablePane(oraTable);
		this.scrollTablePane.setShowScrollbarsAutomatic(true);
		this.scrollTablePane.addPropertyChangeListener(this);

		// Only column moves and margin changes mark the layout as changed; additions, removals and
		// selection changes are ignored.
		TableColumnModelListener columnModelListener = new TableColumnModelListener() {
			@Override
			public void columnAdded(TableColumnModelEvent e) {

			}

			@Override
			public void columnMoved(TableColumnModelEvent e) {
				columnChanged = true;
			}

			@Override
			public void columnRemoved(TableColumnModelEvent e) {
			}

			@Override
			public void columnSelectionChanged(ListSelectionEvent e) {
			}

			@Override
			public void columnMarginChanged(ChangeEvent e) {
				columnChanged = true;
			}
		};

		MouseListener mouseListener = new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent e) {
				// Reached on release over the header; the flag makes "saveNeeded" fire once per
				// finished column drag or resize.
				if (columnChanged) {
					columnChanged = false;
					firePropertyChange("saveNeeded", 0, 1);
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
		oraTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		Utilities.setDefaultColumnSize(oraTable);
	}

	class oraTableModel extends AbstractTableModel {
		ArrayList<MonitoredSqlRow> listDatas = new ArrayList<MonitoredSqlRow>();
		JoraCommonSettings commonSettings = JoraCommonSettings.getInstance();
		private int total = 0;

		/**
		 * Keeps the given list without copying and recomputes total as the largest elapsed time:
		 * for elapsed times 40, 100 and 25, total becomes 100; an empty list leaves total at 0.
		 */
		public void setdatas(ArrayList<MonitoredSqlRow> listDatas) {
			this.listDatas = listDatas;
			total = 0;
			for (MonitoredSqlRow sqlRow : listDatas) {
				if (sqlRow.getElapsedTime() > total)
					total = sqlRow.getElapsedTime();
			}
			fireTableDataChanged();
		}

		public oraTableModel() {
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return String.class;
			case 1:
				return SessionInfoRow.class;
			case 2:
				return SqlId.class;
			case 3:
				return SqlIdMonitored.class;
			case 4:
				return Date.class;
			case 5:
				return DoubleWithUnit.class;
			case 6:
				return SqlRespTime.class;
			case 7:
				return DoubleWithUnit.class;
			case 8:
				return String.class;
			}

			return String.class;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Columns 1, 2, 3 and 6 are editable, every other column is not; the single |
			// evaluates all comparisons but gives the same result as ||.
			if (columnIndex == 1 | columnIndex == 3 | columnIndex == 6 | columnIndex == 2)
				return true;
			return false;
		}

		@Override
		public String getColumnName(int column) {

			switch (column) {
			case 0:
				return "Instance";
			case 1:
				return "Sid,Serial#";
			case 2:
				return "Sql Id";
			case 3:
				return "Monitored";
			case 4:
				return "Exec. Start";
			case 5:
				return "Duration";
			case 6:
				return "DB Activity";
			case 7:
				return "Parallel";
			case 8:
				return "User Name";
			}
			return "null";

		}

		@Override
		public int getRowCount() {

			return listDatas.size();

		}

		@Override
		public int getColumnCount() {
			// Must stay in step with the nine cases in getColumnClass, getColumnName and
			// getValueAt.
			return 9;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			MonitoredSqlRow sqlRow = listDatas.get(rowIndex);
			switch (columnIndex) {
			case 0:
				// The instance id is turned into a name through the current StructDb, so this
				// column follows whichever database the gadget last received.
				return structDb.getInstanceName(sqlRow.getSessionInfoRow().getInstId());
			case 1:
				// The row's own SessionInfoRow is marked to display column 1 and returned as is
				// rather than copied.
				sqlRow.getSessionInfoRow().setColDisplayed(1);
				return sqlRow.getSessionInfoRow();
			case 2:
				return sqlRow.getSqlId();
			case 3:
				// A new SqlIdMonitored is built on each call from the row's SQL and session data,
				// with status fixed to "EXECUTING".
				SqlIdMonitored sqlIdMonitored = new SqlIdMonitored();
				sqlIdMonitored.setSqlId(sqlRow.getSqlId().getSqlId());
				sqlIdMonitored.setInstId(sqlRow.getSessionInfoRow().getInstId());
				sqlIdMonitored.setSqlText(sqlRow.getSqlId().getSqlText());
				sqlIdMonitored.setSqlExecStart(sqlRow.getSqlId().getSqlExecStart());
				sqlIdMonitored.setSqlExecId(sqlRow.getSqlId().getSqlExecId());
				sqlIdMonitored.setSid(sqlRow.getSessionInfoRow().getSid());
				sqlIdMonitored.setMonitorStatus("EXECUTING");
				return sqlIdMonitored;
			case 4:
				return sqlRow.getSqlId().getSqlExecStart();
			case 5:
				return new DoubleWithUnit(sqlRow.getDuration(), "Sec", 0);
			case 6:
				// The time components go with total from setdatas, so each row's activity is sized
				// against the longest elapsed time in the list; with total 100, a row with elapsed
				// time 25 is measured against 100.
				return new SqlRespTime(sqlRow.getCpuTime(), sqlRow.getApplicationWaitTime(), sqlRow.getClusterWaitTime(),
						sqlRow.getUserIoWaitTime(), sqlRow.getConcurrencyWaitTime(), sqlRow.getElapsedTime(), total);
			case 7:
				return new DoubleWithUnit(sqlRow.getPxMaxDop(), "", 0);
			case 8:
				return sqlRow.getSessionInfoRow().getUserName();
			}
			return null;
		}
	}

}
