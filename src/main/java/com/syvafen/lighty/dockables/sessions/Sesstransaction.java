/*
 * Shows the open transaction of one database session: a JavaFX toolbar with its id, start time and
 * used blocks and records, above a table of the objects it has locked. Session events and
 * activation decide when to reload. A reload runs on a fresh worker thread that makes two queries
 * on one pooled connection: first the transaction row, then the objects matched by its undo
 * segment number and slot. Results reach the toolbar through Platform.runLater and the table
 * through SwingUtilities.invokeLater. sessionInfoRow, set by each event, feeds both queries, and a
 * refresh requested while the panel is inactive waits until it is activated.
 */
package com.syvafen.lighty.dockables.sessions;

import com.jidesoft.filter.AbstractFilter;
import com.jidesoft.grid.FilterableTableModel;
import com.jidesoft.grid.TableUtils;
import com.syvafen.joracommon.swing.CustomoverOverLayComponent;
import com.syvafen.joracommon.swing.Table.EditableJtable;
import com.syvafen.joracommon.swing.Table.JoraScrollTablePane;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.events.DBSessionEvent;
import com.syvafen.lighty.utils.JoraSettings;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Properties;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.Region;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;

import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;
import oracle.sql.DATE;

import org.apache.log4j.Logger;

public class Sesstransaction extends AbstractDBSession {

	public CustomoverOverLayComponent overLayTabbedPane;
	/**
	 * Set when a column is moved or resized and cleared when the header mouse release saves
	 * preferences, so one drag saves once.
	 */
	private boolean columnChanged;

	private static final String PROPERTY_TABLE = "SessionTransaction.TablePrefs";
	private static final String PROPERTY_SORTTABLE = "SessionTransaction.SortableTablePrefs";

	/**
	 * Newest loader; volatile so a running worker sees its replacement and drops its own results
	 * when the two differ.
	 */
	private volatile Thread threadLoadCursors;

	private JLabel label = new JLabel("Loading...");

	protected Font labelFont = UIManager.getFont("Label.font");
	/**
	 * Italic 12-point copy of the look-and-feel label font.
	 */
	protected Font textFont = labelFont.deriveFont(Font.ITALIC, 12f);

	/**
	 * The four fields are assigned on the JavaFX thread when the toolbar scene is built, and stay
	 * null until then.
	 */
	private TextField fieldXid;

	private TextField fieldStart;

	private TextField fieldBlocks;

	private TextField fieldRecords;

	private JoraTable oraTable;
	/**
	 * Rows are reached through filterableTableModel, which wraps this model in createTable.
	 */
	private OraCursTableModel tableModel = new OraCursTableModel();
	private FilterableTableModel filterableTableModel;

	public Sesstransaction() {

		setLayout(new BorderLayout());

		label.setOpaque(false);
		label.setFont(textFont);
		label.setForeground(ColorsFactory.DARK_GRAY);
		// createTable must run before the overlay is built, since the overlay wraps the table's
		// scroll pane.
		overLayTabbedPane = new CustomoverOverLayComponent(createTable());
		add(createButtonsPanel(), BorderLayout.NORTH);
		add(overLayTabbedPane, BorderLayout.CENTER);
	}

	@Override
	public void DBSession(DBSessionEvent sessionEvent) {
		// Stored before the connection check so activated() and the loader use the latest session
		// even when it is disconnected.
		sessionInfoRow = sessionEvent.getSessionInfoRow();
		if (!sessionEvent.getSessionInfoRow().isConnected()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					tableModel.setDatas(new ArrayList<Object[]>());
					overLayTabbedPane.setLabelNotConnected();
				}
			});
			return;
		}

		switch (sessionEvent.getOrigin()) {
		// This origin only empties the table; it starts no query.
		case 3:
			reinit();
			break;
		default:
			super.DBSession(sessionEvent);
			// An inactive panel defers the query; activated() runs it later through the
			// refresh-needed flag.
			if (!isActivated()) {
				setRefreshNeeded(true);
				return;
			}
			refreshDatas();
			break;
		}
	}

	@Override
	public void activated(boolean activated) {
		super.activated(activated);
		if (!sessionInfoRow.isConnected()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					overLayTabbedPane.setLabelNotConnected();
					tableModel.setDatas(new ArrayList<Object[]>());

				}
			});

			return;
		}
		// The flag is cleared before loading so a later activation does not start a second load
		// for the same event.
		if (isActivated() && isRefreshNeeded()) {
			setRefreshNeeded(false);
			refreshDatas();
		}
	}

	public void refreshDatas() {
		// interrupt only signals the old worker; if it keeps running, its identity checks against
		// threadLoadCursors keep it from publishing results.
		if (threadLoadCursors != null && threadLoadCursors.isAlive())
			threadLoadCursors.interrupt();
		threadLoadCursors = new Thread(new refreshDatas());
		threadLoadCursors.start();

	}

	private JComponent createButtonsPanel() {
		final JFXPanel fxPanel = new JFXPanel();
		// The panel is returned at once and filled later on the JavaFX thread; runnables the
		// loader posts afterwards run after this one, so the fields exist by then.
		Platform.runLater(new Runnable() {
			private Tooltip tp;

			@Override
			public void run() {
				final ToolBar toolBar = new ToolBar();
				toolBar.setMinHeight(30);
				toolBar.setMaxHeight(30);
				toolBar.getStyleClass().add("normalgray");

				Scene scene = new Scene(toolBar);
				Region emptySpace = new Region();
				emptySpace.setMinWidth(40);
				Label labelXid = new Label("Xid") ;
				Label labelStart = new Label("Start Time") ;
				Label labelBlocks = new Label("Used Blocks") ;
				Label labelRecords = new Label("Used Records") ;


				fieldXid = new TextField();
				fieldStart = new TextField();
				fieldBlocks =new TextField();
				fieldRecords = new TextField();

				// Disabled fields cannot be edited, and full opacity keeps them from being drawn
				// dimmed.
				fieldXid.setDisable(true);
				fieldXid.setStyle("-fx-opacity: 1.0;");
				fieldStart.setDisable(true);
				fieldStart.setStyle("-fx-opacity: 1.0;");
				fieldBlocks.setDisable(true);
				fieldBlocks.setStyle("-fx-opacity: 1.0;");
				fieldBlocks.setMaxWidth(100);
				fieldRecords.setDisable(true);
				fieldRecords.setStyle("-fx-opacity: 1.0;");
				fieldRecords.setMaxWidth(100);
				toolBar.getItems()
				.addAll(new Node[] { emptySpace, labelXid,fieldXid,labelStart ,fieldStart ,labelBlocks ,fieldBlocks ,labelRecords,fieldRecords  });
				scene.getStylesheets().addAll("/com/syvafen/lighty/LightSkin.css","/com/syvafen/lighty/LightyStyle.css");


				fxPanel.setScene(scene);
			}

		});
		return fxPanel;
	}



	private JComponent createTable() {
		filterableTableModel = new FilterableTableModel(tableModel);
		// This filter on the Type column never reports a value as filtered, so every row stays
		// visible.
		filterableTableModel.addFilter(2, new AbstractFilter() {
			@Override
			public boolean isValueFiltered(Object value) {
				return false;
			}
		});
		oraTable = new JoraTable(filterableTableModel);
		new EditableJtable(oraTable);
		TableColumnModelListener columnModelListener = new TableColumnModelListener() {


			public void columnAdded(TableColumnModelEvent e) {

			}

			public void columnRemoved(TableColumnModelEvent e) {

			}

			// Moves and margin changes fire many times during a drag, so they only set the flag;
			// the header listener saves once on release.
			public void columnMoved(TableColumnModelEvent e) {
				columnChanged = true;
			}

			public void columnMarginChanged(ChangeEvent e) {
				columnChanged = true;

			}

			public void columnSelectionChanged(ListSelectionEvent e) {

			}
		};
		MouseListener mouseListener = new MouseListener() {

			public void mouseReleased(MouseEvent e) {
				if (columnChanged) {
					columnChanged = false;
					saveProps();
				}
			}

			public void mousePressed(MouseEvent e) {

			}

			public void mouseExited(MouseEvent e) {

			}

			public void mouseEntered(MouseEvent e) {

			}

			public void mouseClicked(MouseEvent e) {

			}
		};
		oraTable.getColumnModel().addColumnModelListener(columnModelListener);
		oraTable.getTableHeader().addMouseListener(mouseListener);

		Properties prop = JoraSettings.getInstance().getProperties();
		// A missing or unreadable stored preference is ignored and the table keeps its default
		// layout; each setting is tried on its own so one failure does not skip the other.
		try {
			String tablePrefs = prop.getProperty(PROPERTY_TABLE);
			TableUtils.setTablePreferenceByName(oraTable, tablePrefs);
		} catch (Exception e) {
		}
		try {
			String sortableTablePrefs = prop.getProperty(PROPERTY_SORTTABLE);
			TableUtils.setSortableTablePreference(oraTable,
					sortableTablePrefs);
		} catch (Exception e) {
		}

		return new JoraScrollTablePane(oraTable);
	}


	/**
	 * Only updates the shared settings Properties object; nothing here writes it anywhere.
	 */
	private void saveProps() {
		Properties prop = JoraSettings.getInstance().getProperties();
		prop.put(PROPERTY_TABLE, TableUtils.getTablePreferenceByName(oraTable));
		prop.put(PROPERTY_SORTTABLE,
				TableUtils.getSortableTablePreference(oraTable));
	}


	private void reinit() {

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				tableModel.setDatas(new ArrayList<Object[]>());
			}
		});

	}

	class OraCursTableModel extends AbstractTableModel {

		private ArrayList<Object[]> cursList;
		private String[] ColumnsTitle = { "Owner", "Object", "Type" };

		public OraCursTableModel() {
			cursList = new ArrayList<Object[]>();
		}

		public Class<?> getColumnClass(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return String.class;
			case 1:
				return String.class;
			case 2:
				return String.class;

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
			return this.cursList.size();
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		public Object getValueAt(int row, int column) {
			Object[] array = this.cursList.get(row);

			switch (column) {
			case 0:
				// Rows are Object[3] of owner, object name and type, as built by the loader; the
				// casts fail for any other value type.
				return (String) array[0];
			case 1:
				return (String) array[1];
			case 2:
				return (String) array[2];
			default:
				return " ";
			}
		}

		/**
		 * Replaces the list reference without copying; callers in this class run it on the Swing
		 * thread.
		 */
		public void setDatas(ArrayList<Object[]> cursList) {
			this.cursList = cursList;
			this.fireTableDataChanged();
		}

	}

	class refreshDatas implements Runnable {
		/**
		 * Fields hold values from the transaction query; xidusn and xidSlot are then bound into
		 * the object query, and stay zero when the session has no transaction row.
		 */
		int xidSlot;
		DATE oraDate;
		String xid;
		long usedBlocks;
		long usedRecs;
		long xidusn;
		/**
		 * Column order here fixes the indices read below: 1 start_date, 2 xid, 3 used_urec, 4
		 * used_ublk, 5 xidslot, 6 xidusn.
		 */
		private final static String sqlTrans = "select d.start_date,d.xid,d.used_urec,d.used_ublk,d.xidslot,d.xidusn from gv$transaction d " +
				" ,gv$session e " +
				" where d.addr=e.taddr"+
				" and e.sid= ? and e.inst_id= ?";

		/**
		 * Binds undo segment number, instance and slot in that order; distinct drops duplicate
		 * owner, name and type rows.
		 */
		private final static String sqlObj =	"select distinct b.owner, b.object_name, b.object_type from gv$locked_object a, dba_objects b, dba_rollback_segs c " +
				" where   a.object_id =  b.object_id " +
				" and     a.xidusn    =  c.segment_id " +
				" and     a.xidusn    =  ? and     a.inst_id = ?"+
				" and     a.xidslot   =  ?";

		public void run() {
			// Clears the table first so old rows never show beside a new session's toolbar.
			reinit();

			try {
				if (!structDb.isConnected())
					return;

				overLayTabbedPane.setLabelAndBusyPanelLoading();
				// Empties the toolbar before querying so a session without a transaction shows
				// blank fields.
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						fieldBlocks.setText("");
						fieldXid.setText("");
						fieldRecords.setText("");
						fieldStart.setText("");

					}

				});
				// Start time for the debug timing of the transaction query.
				long waitMillis = System.currentTimeMillis();
				Logger logger = Logger.getLogger("com.syvafen.lighty.session");
				if (logger.isDebugEnabled()) {
					logger.debug("Running Thread RefreshDatas");
				}
				Connection con = structDb.getOraConnectionPool().getConnDb();
				OraclePreparedStatement pst = null;
				OracleResultSet rs = null;

				try {

					pst = (OraclePreparedStatement) con.prepareStatement(sqlTrans);
					pst.setInt(1, sessionInfoRow.getSid());
					pst.setInt(2, sessionInfoRow.getInstId());

					pst.execute();
					rs = (OracleResultSet) pst.getResultSet();
					// Only the first transaction row is read.
					if (rs.next()) {
						oraDate = rs.getDATE(1);
						// Converted to epoch milliseconds in a final local so the JavaFX runnable
						// can build a java.sql.Date from it.
						final long oradateValue = oraDate.timestampValue().getTime();
						xid =rs.getRAW(2).stringValue() ;
						usedBlocks = rs.getLong(4);
						usedRecs = rs.getLong(3);
						xidSlot = rs.getInt(5);
						xidusn = rs.getLong(6);
						// A newer refresh has started; returning still runs the finally block,
						// which closes the statement and connection.
						if (Thread.currentThread() != threadLoadCursors)
							return;

						Platform.runLater(new Runnable() {
							@Override
							public void run() {
								fieldStart.setText(Utilities.formatDate(new Date(oradateValue)));
								fieldXid.setText(xid);
								fieldRecords.setText(String.valueOf(usedRecs));
								fieldBlocks.setText(String.valueOf(usedBlocks));

							}

						});

					}
					rs.close();
					pst.close();
					if (logger.isDebugEnabled()) {
						logger.debug("Time to get Session Transaction Info "+(System.currentTimeMillis() - waitMillis)+" ms");
					}
					final ArrayList<Object[]> listObjects = new ArrayList<Object[]>();

					// now we collect the objects modified by transaction
					pst = (OraclePreparedStatement) con.prepareStatement(sqlObj);
					pst.setLong(1, xidusn);
					pst.setInt(2, sessionInfoRow.getInstId());
					pst.setInt(3, xidSlot);
					pst.execute();
					rs = (OracleResultSet) pst.getResultSet();
					while (rs.next()) {
						Object[] objects = new Object[3];
						objects[0] = rs.getString(1);
						objects[1] = rs.getString(2);
						objects[2] = rs.getString(3);
						listObjects.add(objects);

					}
					rs.close();
					pst.close();
					// Same stale check after the second query, so an older worker cannot overwrite
					// a newer table.
					if (Thread.currentThread() != threadLoadCursors)
						return;
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							tableModel.setDatas(listObjects);
						}
					});
					overLayTabbedPane.hideOverlay();
				} catch (Exception ex) {
					// Query failures show in the overlay in place of the table; the finally block
					// still closes the connection.
					overLayTabbedPane.setLabelError(ex);
					Utilities.logError(ex);
				} finally {
					try {
						if (rs != null)
							rs.close();
						if (pst != null)
							pst.close();
					} finally {
						// Sits in an inner finally so the connection is closed even when closing
						// the result set or statement throws.
						con.close();
					}
				}
			} catch (Exception ex) {
				// Catches failures before the inner try, such as getting the connection.
				overLayTabbedPane.setLabelError(ex);
				Utilities.logError(ex);
			}
		}
	}

}
