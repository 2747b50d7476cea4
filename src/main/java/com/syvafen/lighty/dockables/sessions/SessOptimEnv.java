/*
 * Shows the optimizer environment of one database session as rows of name, value and default flag,
 * with a toolbar checkbox that hides the rows flagged as defaults. Session events and tab
 * activation decide when to reload. refreshDatas starts a background thread that queries through
 * RunSql on a pooled connection, and only the newest thread hands its rows to the model on the
 * Swing event thread. The table reads through a FilterableTableModel wrapped around the base
 * model. Column moves and resizes are written to the shared settings properties.
 */
package com.syvafen.lighty.dockables.sessions;

import com.jidesoft.filter.AbstractFilter;
import com.jidesoft.grid.FilterableTableModel;
import com.jidesoft.grid.TableUtils;
import com.syvafen.joracommon.swing.CustomoverOverLayComponent;
import com.syvafen.joracommon.swing.Table.EditableJtable;
import com.syvafen.joracommon.swing.Table.JoraScrollTablePane;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.Types.YesNo;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.RunSql;
import com.syvafen.lighty.db.events.DBSessionEvent;
import com.syvafen.lighty.utils.JoraSettings;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Properties;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ToolBar;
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

import org.apache.log4j.Logger;

public class SessOptimEnv extends AbstractDBSession {

	public CustomoverOverLayComponent overLayTabbedPane;

	private boolean columnChanged;
	private static final String PROPERTY_TABLE = "SessionOptimEnv.TablePrefs";
	private static final String PROPERTY_SORTTABLE = "SessionOptimEnv.SortableTablePrefs";

	/**
	 * The most recent loader thread. It is volatile because refreshDatas writes it, while the
	 * worker thread and the Swing event thread read it.
	 */
	private volatile Thread threadLoadCursors;
	private JLabel label = new JLabel("Loading...");

	protected Font labelFont = UIManager.getFont("Label.font");
	protected Font textFont = labelFont.deriveFont(Font.ITALIC, 12f);

	private JoraTable oraTable;
	/**
	 * Base rows; the table never reads this model directly, only through filterableTableModel.
	 */
	private OraCursTableModel tableModel = new OraCursTableModel();
	/**
	 * Wraps tableModel with the column 2 filter, which is turned on and off by
	 * checkBoxDefaultValues.
	 */
	private FilterableTableModel filterableTableModel;
	/**
	 * Assigned on the JavaFX thread when the toolbar is built; the filter reads its selection on
	 * the Swing event thread.
	 */
	private CheckBox checkBoxDefaultValues;

	public SessOptimEnv() {
		setLayout(new BorderLayout());
		label.setOpaque(false);
		label.setFont(textFont);
		label.setForeground(ColorsFactory.DARK_GRAY);

		overLayTabbedPane = new CustomoverOverLayComponent(createTable());
		add(createFXButtonsPanel(), BorderLayout.NORTH);
		add(overLayTabbedPane, BorderLayout.CENTER);
	}

	@Override
	public void DBSession(DBSessionEvent sessionEvent) {
		sessionInfoRow = sessionEvent.getSessionInfoRow();

		if (!sessionEvent.getSessionInfoRow().isConnected()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					tableModel.setDatas(new ArrayList());
					overLayTabbedPane.setLabelNotConnected();
				}
			});
			return;
		}
		switch (sessionEvent.getOrigin()) {
		case 3:
			reinit();
			return;
		default:
			super.DBSession(sessionEvent);
			if (!isActivated()) {
				setRefreshNeeded(true);
			} else {
				refreshDatas();
			}
			return;
		}
	}

	@Override
	public void activated(boolean activated) {
		super.activated(activated);
		// Every activation change of a disconnected session shows the not-connected label and an
		// empty table.
		if (!sessionInfoRow.isConnected()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					overLayTabbedPane.setLabelNotConnected();
					tableModel.setDatas(new ArrayList());
				}
			});
			return;
		}
		if (isActivated()) {
			// Loads once per pending refresh; the flag is cleared first, so a repeat activation
			// does not reload.
			if (isRefreshNeeded()) {
				setRefreshNeeded(false);
				refreshDatas();
			}
		}
	}

	/**
	 * Public, so callers outside the panel can force a reload. Each call interrupts the previous
	 * loader if it is still running and starts a new thread; stale results are dropped by the
	 * identity checks in the loader.
	 */
	public void refreshDatas() {
		if (threadLoadCursors != null && threadLoadCursors.isAlive()) {
			threadLoadCursors.interrupt();
		}
		threadLoadCursors = new Thread(new refreshDatas());
		threadLoadCursors.start();
	}

	private JFXPanel createFXButtonsPanel() {
		final JFXPanel fxPanel = new JFXPanel();
		// The toolbar, checkbox and scene are built on the JavaFX thread; the panel is returned
		// before they exist.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				ToolBar toolBar = new ToolBar();
				toolBar.setMaxHeight(30);
				toolBar.setMinHeight(30);
				toolBar.getStyleClass().add("normalgray");
				Scene scene = new Scene(toolBar);

				checkBoxDefaultValues = new CheckBox("Non Default Values");
				checkBoxDefaultValues.selectedProperty().addListener(new ChangeListener<Boolean>() {
					@Override
					public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue,
							Boolean newValue) {

						// The listener fires on the JavaFX thread, but setFiltersApplied changes a
						// Swing table model, so the call is handed to the Swing event thread.
						// Checking the box applies the filter and unchecking it removes the
						// filter.
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								filterableTableModel.setFiltersApplied(checkBoxDefaultValues.isSelected());
							}
						});
					}
				});

				// A spacer with a 40-pixel minimum width sits before the checkbox.
				Region emptySpace = new Region();
				emptySpace.setMinWidth(40);
				toolBar.getItems().addAll(new Node[] { emptySpace, checkBoxDefaultValues });

				scene.getStylesheets().addAll("/com/syvafen/lighty/LightSkin.css",
						"/com/syvafen/lighty/LightyStyle.css");
				fxPanel.setScene(scene);
			}
		});
		return fxPanel;
	}

	private JComponent createTable() {
		// Created before oraTable, so the table is built on the filtering model rather than on
		// tableModel.
		filterableTableModel = new FilterableTableModel(tableModel);

		// hides rows holding default values while the checkbox is selected
		filterableTableModel.addFilter(2, new AbstractFilter() {

			@Override
			public boolean isValueFiltered(Object objectToFilter) {
				// A row is hidden only while the checkbox is selected and its Default value reads
				// YES in any letter case; for example, "yes" is hidden and "NO" is kept.
				String strValue = ((YesNo) objectToFilter).getValue();
				if (checkBoxDefaultValues.isSelected()) {
					return strValue.toUpperCase().equals("YES");
				} else {
					return false;
				}
			}
		});

		oraTable = new JoraTable(filterableTableModel);

		new EditableJtable(oraTable);

		TableColumnModelListener columnModelListener = new TableColumnModelListener() {
			@Override
			public void columnAdded(TableColumnModelEvent tableColumnModelEvent) {

			}

			@Override
			public void columnRemoved(TableColumnModelEvent tableColumnModelEvent) {

			}

			@Override
			public void columnMoved(TableColumnModelEvent tableColumnModelEvent) {
				columnChanged = true;
			}

			@Override
			public void columnMarginChanged(ChangeEvent changeEvent) {
				columnChanged = true;
			}

			@Override
			public void columnSelectionChanged(ListSelectionEvent listSelectionEvent) {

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
				// A column drag or resize ends with the mouse release on the header; the
				// preferences are saved once at that point and the flag is reset.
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

		// Restores the saved layout and sort order if present. Exceptions while restoring are
		// swallowed and leave the default layout.
		Properties prop = JoraSettings.getInstance().getProperties();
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
		return new JoraScrollTablePane(oraTable);
	}

	/**
	 * Updates only the shared in-memory Properties, under the keys that createTable reads.
	 */
	private void saveProps() {
		Properties prop = JoraSettings.getInstance().getProperties();
		prop.put(PROPERTY_TABLE, TableUtils.getTablePreferenceByName(oraTable));
		prop.put(PROPERTY_SORTTABLE, TableUtils.getSortableTablePreference(oraTable));
	}

	/**
	 * Queues an empty list to the model on the Swing event thread, so any thread may call it.
	 */
	private void reinit() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				tableModel.setDatas(new ArrayList());
			}
		});
	}

	/**
	 * Rows are Object[] of name, value and default-flag strings. getValueAt casts each element to
	 * String, so any other element type throws when the table paints. No cell is editable.
	 */
	class OraCursTableModel extends AbstractTableModel {
		private ArrayList<Object[]> cursList;
		private String[] ColumnsTitle = { "Name", "Value", "Default" };

		public OraCursTableModel() {
			cursList = new ArrayList();
		}

		public Class<?> getColumnClass(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return String.class;
			case 1:
				return String.class;
			case 2:
				return YesNo.class;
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
			return cursList.size();
		}

		public boolean isCellEditable(int row, int column) {
			return false;
		}

		public Object getValueAt(int row, int column) {
			Object[] array = cursList.get(row);
			switch (column) {
			case 0:
				return (String) array[0];
			case 1:
				return (String) array[1];
			case 2:
				// The flag string is wrapped in a YesNo, which the column 2 filter reads back
				// through getValue.
				return new YesNo((String) array[2]);

			default:
				return " ";
			}
		}

		/**
		 * Stores the list itself and refreshes the whole table; every caller here runs it on the
		 * Swing event thread.
		 */
		public void setDatas(ArrayList<Object[]> cursList) {
			this.cursList = cursList;
			fireTableDataChanged();
		}

	}

	/**
	 * Body of each loader thread started by the refreshDatas() method; it has the same name as
	 * that method but is a separate class.
	 */
	class refreshDatas implements Runnable {
		ArrayList<Object[]> cursList;

		@Override
		public void run() {
			// Clears the old rows before querying, even in a thread that is later superseded.
			reinit();
			try {
				// With no connection, the thread ends without touching the overlay.
				if (!structDb.isConnected()) {
					return;
				}
				overLayTabbedPane.setLabelAndBusyPanelLoading();
				long waitMillis = System.currentTimeMillis();
				Logger log = Logger.getLogger("com.syvafen.lighty.session");
				if (log.isDebugEnabled()) {
					log.debug("Running Thread RefreshDatas");
				}
				// The pooled connection is closed in the finally block on every path through the
				// inner try, including the early return below.
				Connection con = structDb.getOraConnectionPool().getConnDb();
				try {
					cursList = RunSql.getSessOPtimEnv(con, sessionInfoRow.getSid(), sessionInfoRow.getInstId());
					if (log.isDebugEnabled()) {
						log.debug("Time to get Session Optimizer env " + (System.currentTimeMillis() - waitMillis) + " ms");
					}
					final Thread loader = Thread.currentThread();
					// A superseded thread stops here, before it schedules anything or hides the
					// overlay, and leaves the overlay to the newer thread; the finally block still
					// closes the connection.
					if (loader != threadLoadCursors) {
						return;
					}
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							// Checked again on the event thread, because refreshDatas may start
							// another loader between queuing this runnable and running it.
							if (loader == threadLoadCursors) {
								tableModel.setDatas(cursList);
							}
						}
					});
					overLayTabbedPane.hideOverlay();
				} catch (Exception e1) {
					overLayTabbedPane.setLabelError(e1);
					Utilities.logError(e1);
				} finally {
					con.close();
				}
			} catch (Exception e) {
				overLayTabbedPane.setLabelError(e);
				Utilities.logError(e);
			}
		}
	}

}
