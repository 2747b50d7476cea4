/*
 * Shows blocking lock rows in a tree table and loads them on a background thread each time a
 * report run is requested. The constructor stacks the navigation bar, the buttons, the tree table
 * inside an overlay and the bottom panel, then adjusts JavaFX controls on the JavaFX thread.
 * runSql restores the saved column and sort preferences and starts a refreshDatas thread. That
 * thread queries through a pooled connection, sends table updates to the Swing event thread and
 * button or timer changes to the JavaFX thread. Column moves, resizes and header mouse releases in
 * either table restart the preference-save timer.
 */
package com.syvafen.lighty.sqlreports;

import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.grid.TableUtils;
import com.jidesoft.grid.TreeTable;
import com.jidesoft.grid.TreeTableModel;
import com.jidesoft.swing.JideBoxLayout;
import com.syvafen.joracommon.swing.Table.EditableJtable;
import com.syvafen.joracommon.swing.Table.JoraScrollMultiTablePane;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.Types.SessionInfoRow;
import com.syvafen.joracommon.swing.Table.Types.SqlId;
import com.syvafen.joracommon.swing.Table.renderers.StringRenderer;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.RunSql;
import com.syvafen.lighty.db.events.DBEvent;
import com.syvafen.lighty.db.events.SqlReportEvent;
import com.syvafen.lighty.db.listeners.DbStateListener;
import com.syvafen.lighty.db.listeners.SqlReportListener;
import com.syvafen.lighty.db.models.BlockingSessionModel;
import com.syvafen.lighty.db.rows.BlockingLockRow;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;

import javafx.application.Platform;

import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

import oracle.jdbc.OracleConnection;

import org.apache.log4j.Logger;

public class BlockingSessionsPanel extends AbstractSqlReport implements DbStateListener, SqlReportListener {


	private TreeTableModel treeModel;
	private JoraScrollMultiTablePane tableScrollPane;
	private TreeTable treeTable;
	private JoraTable mainTable;
	private NavigationTreeModel navigationTreeModel;
	/**
	 * Handed to BlockingSessionModel at construction; later loads call setOriginalRows on the
	 * model instead of changing this list.
	 */
	private final ArrayList<BlockingLockRow> treeList=new  ArrayList<BlockingLockRow> () ;

	public BlockingSessionsPanel(SqlReportList sqlReportList){
		this.sqlReportList=sqlReportList;
		this.setLayout(new JideBoxLayout(this, JideBoxLayout.Y_AXIS,5));
		this.add(createNavigationPanel(),JideBoxLayout.FIX);
		this.add(createButtonsPanel(),JideBoxLayout.FIX);
		initTree();
		// initTree must run first because it creates tableScrollPane; before that call the overlay
		// would be given null.
		overlayTable.setActualComponent(tableScrollPane);
		this.add(overlayTable,JideBoxLayout.FLEXIBLE);		
		this.add(createBottomPanel(),JideBoxLayout.FIX);
		// butFilters and checkIncrementalValues are JavaFX controls, so they are changed through
		// Platform.runLater on the JavaFX thread.
		Platform.runLater(new Runnable() {			
			@Override
			public void run() {
				butFilters.setDisable(true);
				checkIncrementalValues.setVisible(false);
			}
		});
	}


	private void initTree() {
		treeModel=new BlockingSessionModel(treeList);
		final StringRenderer stringRenderer= new StringRenderer();
		// The renderer is also installed as the default editor below, so this panel receives
		// property changes from cells being edited.
		stringRenderer.addPropertyChangeListener(this);
		
		tableScrollPane=new JoraScrollMultiTablePane(treeModel);
		tableScrollPane.setBorder(new EmptyBorder(0,0,0,0));
		// The row header table is the TreeTable and the main table holds the other columns; each
		// gets the same column and header listeners.
		treeTable=(TreeTable)tableScrollPane.getRowHeaderTable();
		final TableColumnModelListener columnModelListener=new TableColumnModelListener() {

			@Override
			public void columnSelectionChanged(ListSelectionEvent e) {
				
			}

			@Override
			public void columnRemoved(TableColumnModelEvent e) {
				
			}

			@Override
			public void columnMoved(TableColumnModelEvent e) {
				timertosaveTablePrefs.restart();
			}

			@Override
			public void columnMarginChanged(ChangeEvent e) {
				timertosaveTablePrefs.restart();	
			}

			@Override
			public void columnAdded(TableColumnModelEvent e) {
				
				
			}
		};
		final MouseListener mouseListener=new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent arg0) {
				// Schedule saving of the table organization
				timertosaveTablePrefs.restart();				
			}
			@Override
			public void mousePressed(MouseEvent arg0) {
				
			}
			@Override
			public void mouseExited(MouseEvent arg0) {
				
			}
			@Override
			public void mouseEntered(MouseEvent arg0) {
				
			}
			@Override
			public void mouseClicked(MouseEvent arg0) {
				
			}
		};

		treeTable.getColumnModel().addColumnModelListener(columnModelListener);
		treeTable.getTableHeader().addMouseListener(mouseListener);
		
		mainTable=(JoraTable) tableScrollPane.getMainTable();
		mainTable.getColumnModel().addColumnModelListener(columnModelListener);

		// No reference is kept to either wrapper; they are built only for what their constructors
		// do to the table passed in.
		@SuppressWarnings("unused")
		EditableJtable editableTable = new EditableJtable(mainTable);
		@SuppressWarnings("unused")
		EditableJtable editableTreeTable = new EditableJtable(treeTable);
		mainTable.getTableHeader().addMouseListener(mouseListener);
		// The renderer also serves as the editor. This panel listens to its property changes; the
		// session and Sql Id columns need it too, as JoraTable has its own editors for them.
		mainTable.setDefaultEditor(Object.class, stringRenderer);
		mainTable.setDefaultEditor(SessionInfoRow.class, stringRenderer);
		mainTable.setDefaultEditor(SqlId.class, stringRenderer);
		// Both tables allow one selected row at a time.
		mainTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		treeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

	}
	@Override
	protected void updateTablePrefs() {
		// Stored on the report row for the current database version, the same row that runSql
		// reads back.
		currentSqlObject.getCurrentSqlReportRow(structDb.getDbVersion()).setTableColPrefs(TableUtils.getTablePreferenceByName(mainTable));
		currentSqlObject.getCurrentSqlReportRow(structDb.getDbVersion()).setTableSortPrefs(TableUtils.getSortableTablePreference( mainTable));
	}
	@Override
	public void DbStateChanged(DBEvent dbEvent) {
		// structDb is replaced before the switch, so an INSTANCE_CHANGED rerun uses the new state;
		// any other action only updates structDb.
		structDb=dbEvent.getStructDb();
		switch (dbEvent.getAction()) {
		case DBEvent.DISCONNECTED:

			// Model and label are Swing components, so they are cleared on the event thread.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					treeModel.setOriginalRows(new ArrayList<BlockingLockRow>());
					labelRowsCount.setText("");
				}
			});
			break;
		case DBEvent.INSTANCE_CHANGED:
			// Runs the current report again with its current parameters against the newly selected
			// instance.
			runSql(new SqlReportEvent(this,currentSqlObject, 5,getStructDb(),currentSqlObject.getParamArray()));
			break;
		}

	}
	@Override
	public void runSql(SqlReportEvent sqlEvent) {
		super.runSql(sqlEvent);
		// A frozen panel stops after the superclass has handled the event, leaving the table,
		// breadcrumb and preferences as they were.
		if(isFreezePanel()){
			return;
		}
		firstSql=currentSqlObject;
		// The breadcrumb is rebuilt with the current report as its root.
		navigationTreeModel=new NavigationTreeModel(currentSqlObject,sqlReportList);
		breadcrumbBar.setModel(navigationTreeModel);
		// Set Tables preferences from Sql reportList
		if (currentSqlObject.getCurrentSqlReportRow(structDb.getDbVersion()).getTableColPrefs().length()>0) {
			TableUtils.setTablePreferenceByName(mainTable,currentSqlObject.getCurrentSqlReportRow(structDb.getDbVersion()).getTableColPrefs());
		}
		if (currentSqlObject.getCurrentSqlReportRow(structDb.getDbVersion()).getTableSortPrefs().length()>0) {
			TableUtils.setSortableTablePreference(mainTable, currentSqlObject.getCurrentSqlReportRow(structDb.getDbVersion()).getTableSortPrefs());
		}
		displayInstance(mainTable);
		startThreadSql();			
		// setRunSql(false) runs as soon as the thread starts, without waiting for the query to
		// finish.
		setRunSql(false);
	}
	private void startThreadSql() {
		// Only one fetch runs at a time; a request made while the thread is alive shows a dialog
		// and is dropped, not queued.
		if ((threadSql==null||(!threadSql.isAlive()))) {
			threadSql =new Thread(new refreshDatas());
			threadSql.start();
		}else{
			JideOptionPane.showMessageDialog(getRootPane(),
					"A Sql is already running ", "Can Not run the Sql",
					JideOptionPane.INFORMATION_MESSAGE);
		}
	}
	/**
	 * The work done on the fetch thread: clears the table, runs the query, publishes the rows and
	 * always resets the controls at the end.
	 */
	class refreshDatas implements Runnable {

		/**
		 * Kept as a field so that the event-thread runnable created later reads the list that
		 * getBlockingLocks returned.
		 */
		ArrayList<BlockingLockRow> listEvent = new ArrayList<BlockingLockRow>();
		public refreshDatas() {
		}
		@Override
		public void run() {
			Logger log = Logger.getLogger("com.syvafen.lighty.reportsql");
			long millis = System.currentTimeMillis();
			try {
				if (structDb.isConnected()) {
					Platform.runLater(new Runnable() {					
						@Override
						public void run() {
							butCancel.setDisable(false);
							fXTimer.setVisible(false);
						}
					});
					// The old rows are cleared and the loading label shown before the query, so
					// stale results are never shown during a load.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							treeModel.setOriginalRows(new ArrayList<BlockingLockRow>());
							overlayTable.setLabelLoading();
						}
					});

					// Taken from the pool for this run only and closed in the inner finally.
					con = (OracleConnection) structDb.getOraConnectionPool().getConnDb();
					try {
						Utilities.setConnInfos(con, "Lighty", "Blocking Sessions");

						if(log.isDebugEnabled()){
							log.debug("Blocking sessions to be Run ");
						}
						listEvent = RunSql.getBlockingLocks( con,structDb.getCurrentInstId()); 

						if(log.isDebugEnabled()){
							log.debug("Datas result size " + listEvent.size());
							log.debug("Time to get Sql Results : " + (System.currentTimeMillis() - millis)+ " Ms");
						}
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								// Clear editing even if it is not visible
								if(mainTable.isEditing()){mainTable.removeEditor();}
								setLastExecution(new java.sql.Date(System.currentTimeMillis()));
								// An empty result leaves the model empty after the clearing above,
								// so the label reads "0 rows".
								if (listEvent.size() > 0) {
									treeModel.setOriginalRows(listEvent);
									// Expands every node so that all nested rows are visible
									// without clicking.
									treeTable.expandAll();
								}
								labelRowsCount.setText(treeModel.getRowCount() + " rows");
								overlayTable.hideOverlay();
							}
						});
						if (listEvent.isEmpty()) {
							overlayTable.setLabelErrorMessage("No Transactions Found");}
					} catch (Exception ex) {
						// A failure while cancelling is reported as a cancellation; any other
						// failure is shown over the table and logged.
						if(isCancelling()){
							overlayTable.setLabelErrorMessage("Sql Cancelled");
						}else{
							overlayTable.setLabelError(ex);
							Utilities.logError(ex);
						}
					} finally {
						con.close();
					}
				} else {
					overlayTable.setLabelNotConnected();
				}
			} catch (SQLException ex) {
				if(isCancelling()){
					overlayTable.setLabelErrorMessage("Sql Cancelled");
				}else{
					overlayTable.setLabelError(ex);
					Utilities.logError(ex);
				} 
			}
			//return to Initial timing value if required
			finally {
				// Runs whatever the outcome: restores the automatic refresh delay, disables
				// cancel, shows and restarts the timer only if automatic refresh is checked, and
				// clears both flags.
				automaticRefreshTimer.setInitialDelay(getAutomaticInterval());
				Platform.runLater(new Runnable() {					
					@Override
					public void run() {
						butCancel.setDisable(true);
						fXTimer.setVisible(checkBoxAutomatic.isSelected());
						if(fXTimer.isVisible()){
							fXTimer.restart();
						}
					}
				});
				setCancelling(false);
				needToRefresh=false;
			}
		}
	}


}
