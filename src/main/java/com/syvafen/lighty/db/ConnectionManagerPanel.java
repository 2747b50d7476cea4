/*
 * Shows the connection list as a sortable, filterable table with a JavaFX toolbar above it and a
 * connection properties panel beside it. Rows flow from the shared DBList through DbsTableModel, a
 * text filter on the connection name and a filter pane on the application and type columns into
 * the JoraTable. Each selection change goes through updateDbProperties, which enables the connect,
 * disconnect and delete actions and tells DBManage listeners which StructDb is selected. Connect
 * and disconnect requests go out as DBEvents to DbStateListeners, and the state events that come
 * back refresh the table. Swing widgets are changed on the event thread and JavaFX controls only
 * through Platform.runLater, while layout sizes, filter visibility and table preferences are
 * written into the JoraSettings properties.
 */
package com.syvafen.lighty.db;

import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.grid.FilterableTableModel;
import com.jidesoft.grid.QuickFilterPane;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.grid.TableUtils;
import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.swing.DefaultOverlayable;
import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideSplitPane;
import com.syvafen.joracommon.swing.BusyPanel;
import com.syvafen.joracommon.swing.CustomQuickFilterPane;
import com.syvafen.joracommon.swing.DropShadowBorder;
import com.syvafen.joracommon.swing.JTransparentPanel;
import com.syvafen.joracommon.swing.Table.JoraScrollTablePane;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.Types.DbConnected;
import com.syvafen.joracommon.swing.Table.Types.YesNo;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.events.DBEvent;
import com.syvafen.lighty.db.events.DBManageEvent;
import com.syvafen.lighty.db.listeners.DBManageListener;
import com.syvafen.lighty.db.listeners.DBManageListeners;
import com.syvafen.lighty.db.listeners.DbStateListener;
import com.syvafen.lighty.db.listeners.DbStateListeners;
import com.syvafen.lighty.db.models.AutoComboBoxEditor;
import com.syvafen.lighty.db.models.AutoComboModel;
import com.syvafen.lighty.db.structures.DBList;
import com.syvafen.lighty.db.structures.StructDb;
import com.syvafen.lighty.dialogs.panels.ConnectionProperties;
import com.syvafen.lighty.utils.JoraSettings;
import com.syvafen.lighty.utils.PropertiesInterface;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Properties;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToolBar;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Holds only references to the DBList and never copies it, so modifyDBList, DbStateChanged and the
 * delete action change the caller's list in place.
 */
public final class ConnectionManagerPanel extends JPanel implements DbStateListener, PropertiesInterface,
		DBManageListener, CellEditorListener {

	public static final int HORIZONTAL_LAYOUT = 0;
	public static final int VERTICAL_LAYOUT = 1;
	/**
	 * Built by createFilterPanel to hold quickFilterField, so it can exist only after initTable
	 * has created that field.
	 */
	private JPanel JButtonsPanel;

	private SortableTable optiTable;
	private DbsTableModel tableModel;
	private JPanel collPane = new JPanel();
	private QuickFilterPane quickFilterPane;
	private DBManageListeners dbManageListeners = new DBManageListeners();
	private DBList dbList;
	private DbStateListeners dbStateListeners = new DbStateListeners();
	/**
	 * Last non-negative view row selected. It survives a cleared selection so the row can be
	 * selected again after fireTableDataChanged.
	 */
	private int sel_idx;
	/**
	 * Selection model of optiTable, which initTable sets up with a listener that keeps sel_idx and
	 * the buttons up to date.
	 */
	private ListSelectionModel list;
	private static final ImageIcon FILTER_UP_ICON = JideIconsFactory
			.getImageIcon("/com/syvafen/joracommon/img/filterUp.png");
	private static final ImageIcon FILTER_DOWN_ICON = JideIconsFactory
			.getImageIcon("/com/syvafen/joracommon/img/filterDown.png");

	/**
	 * Side panel for the selected connection. initTable also registers it as a DBManage listener,
	 * so it receives the SELECT_DB events fired by updateDbProperties.
	 */
	private ConnectionProperties connectionProperties;

	/**
	 * Back the combo box editors of the APP and TYPE columns. Both read from the same dbList.
	 */
	private AutoComboModel appliComboModel;
	private AutoComboModel typeComboModel;
	private AutoComboBoxEditor appliComboBoxEditor;
	private AutoComboBoxEditor typeComboBoxEditor;
	private QuickTableFilterField quickFilterField;
	/**
	 * Each string is both an action name and the command that ActionCommand.actionPerformed
	 * matches against, so menu items, toolbar buttons and double-clicks all reach the same
	 * branches.
	 */
	public static String CONN_DB = "Connect";
	public static String DISCONNECT_DB = "Disconnect";
	public static String DELETE_DB = "Delete";
	private static String CLOSE_WINDOW = "Close";

	/**
	 * Its items wrap the same Action objects as the toolbar, so enabling an action also enables or
	 * disables its menu item.
	 */
	private final JPopupMenu jPopupMenu;

	/**
	 * JavaFX controls are assigned on the FX thread inside createFXButtons. Every other method
	 * reaches them only through Platform.runLater, which runs after that setup because runnables
	 * execute in the order they are posted.
	 */
	private Button butConnection;
	private Button butDisconnection;
	private Button butDelete;
	private ToggleButton butFilters;
	private Label nbRows;

	/**
	 * Stay disabled until updateDbProperties finds a suitable selected row.
	 */
	private ActionCommand actionDbConn;
	private ActionCommand actionDbDisConnect;
	private ActionCommand actionDbDelete;

	/**
	 * Overlays that cover the table and the properties panel with busy indicators between
	 * START_TEST_CONNECTION and END_TEST_CONNECTION.
	 */
	private DefaultOverlayable overlayTable;
	private BusyPanel busyPanel = new BusyPanel();
	private BusyPanel busyPanel1 = new BusyPanel();
	private DefaultOverlayable overlayTable1;

	/**
	 * Keys under which TableUtils preference strings for column layout and sort order are stored
	 * in JoraSettings.
	 */
	private static final String PROPERTY_TABLE = "ConnectionManager.tablePrefs";
	private static final String PROPERTY_SORTTABLE = "ConnectionManager.tableSortPrefs";
	/**
	 * Debounces preference saving. Column moves, resizes, header clicks and filter toggles all
	 * restart it, so a burst of changes leads to a single saveProps call 200 ms after the last
	 * one.
	 */
	protected Timer timertosaveTablePrefs;

	/**
	 * The order of setup matters. The timer must exist before any listener restarts it. Actions
	 * must exist before the popup menu wraps them. initTable creates quickFilterField, which
	 * createFilterPanel then places. initObjectProperties comes last, so its runnable for
	 * butFilters is posted after the one that creates that button.
	 */
	public ConnectionManagerPanel(DBManageListener parent, DBList dbList) {

		setLayout(new BorderLayout(0, 0));
		this.dbList = dbList;
		timertosaveTablePrefs = new Timer(200, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				saveProps();
			}
		});
		timertosaveTablePrefs.setRepeats(false);

		// The parent receives every DBManageEvent this panel fires, including SELECT_DB and
		// DELETE_DB.
		dbManageListeners.addDBManageListener(parent);

		initActions();
		jPopupMenu = createPopupMenu();
		initTable();

		JTransparentPanel jp = new JTransparentPanel();
		jp.setLayout(new JideBoxLayout(jp, JideBoxLayout.X_AXIS));
		jp.add(createFilterPanel(), JideBoxLayout.FIX);
		jp.add(createFXButtons(), JideBoxLayout.FLEXIBLE);
		add(jp, BorderLayout.NORTH);

		initObjectProperties();
	}

	/**
	 * Writes the current column layout, the sort state and the visibility of the filter pane into
	 * the shared settings Properties object. The strings come from JIDE TableUtils in the same
	 * format initTable reads back.
	 */
	private void saveProps() {
		Properties prop = JoraSettings.getInstance().getProperties();

		prop.put(PROPERTY_TABLE, TableUtils.getTablePreferenceByName(optiTable));
		prop.put(PROPERTY_SORTTABLE,
				TableUtils.getSortableTablePreference(optiTable));
		prop.put("connectionManager.showFilter", String.valueOf(collPane
				.isVisible()));
	}

	public void addDBStateListener(DbStateListener listener) {
		dbStateListeners.addDBListener(listener);
	}

	public void removeDBStateListener(DbStateListener listener) {
		dbStateListeners.removeDBListener(listener);
	}

	/**
	 * Sends dbEvent to every DbStateListener registered through addDBStateListener.
	 */
	public void fireDBStateChanged(DBEvent dbEvent) {
		dbStateListeners.fireDbStateChanged(dbEvent);
	}

	/**
	 * action 0 appends db and selects its row when visible. Action 1 removes it and reselects sel_idx, or
	 * the last row if sel_idx is now past the end. Action 2 refreshes and reselects sel_idx. Other
	 * values do nothing. fireTableDataChanged clears the JTable selection, hence the reselect and
	 * the button refresh after it.
	 */
	public void modifyDBList(StructDb db, int action) {

		switch (action) {
		case 0:
			dbList.add(db);
			// The new StructDb is at the last model index, so only that one row is reported as
			// inserted, and sorting and filtering then place it.
			tableModel.fireTableRowsInserted(dbList.size() - 1,
					dbList.size() - 1);
			// Maps the model row up through the filter and sort wrappers to a view row. The result
			// is -1 when the filters hide the new row, and then nothing is selected.
			int newRow = TableModelWrapperUtils.getRowAt(optiTable.getModel(),
					dbList.size() - 1);
			if (newRow > -1) {
				optiTable.setRowSelectionInterval(newRow, newRow);
			}
			updateDbProperties();
			break;
		case 1:
			dbList.remove(db);
			tableModel.fireTableDataChanged();
			// Example: with five rows and sel_idx 4, removing one leaves four rows. Index 4 is no
			// longer below 4, so the last row, index 3, is selected instead.
			if (sel_idx < optiTable.getRowCount()) {
				optiTable.setRowSelectionInterval(sel_idx, sel_idx);
			} else if (optiTable.getRowCount() > 0) {
				optiTable.setRowSelectionInterval(optiTable.getRowCount() - 1,
						optiTable.getRowCount() - 1);
			}
			updateDbProperties();
			break;
		case 2:
			tableModel.fireTableDataChanged();
			optiTable.setRowSelectionInterval(sel_idx, sel_idx);
			updateDbProperties();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("serial")
	private void initTable() {

		// Vertical split with the filter pane above the table. After the divider moves, the new
		// height of collPane is stored under connectionManager.filterHeight.
		JideSplitPane splitFilterPane = new JideSplitPane(JSplitPane.VERTICAL_SPLIT);
		splitFilterPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY,
				new PropertyChangeListener() {
					@Override
					public void propertyChange(final PropertyChangeEvent evt) {
						// Deferred with invokeLater so that the height is read after the split
						// pane has laid out its children at the new divider location.
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								Properties prop = JoraSettings.getInstance()
										.getProperties();
								prop.put("connectionManager.filterHeight", String
										.valueOf(collPane.getHeight()));
							}
						});
					}
				});

		// Horizontal split with the table side on the left and the properties panel on the right.
		// After the divider moves, the width of overlayTable1 is stored under
		// connectionManager.propWidth.
		JideSplitPane splitPropPane = new JideSplitPane(JSplitPane.HORIZONTAL_SPLIT);

		splitPropPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY,
				new PropertyChangeListener() {
					@Override
					public void propertyChange(final PropertyChangeEvent evt) {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								Properties prop = JoraSettings.getInstance()
										.getProperties();
								prop.put("connectionManager.propWidth", String
										.valueOf(overlayTable1.getWidth()));
							}
						});
					}
				});

		tableModel = new DbsTableModel(dbList);

		// First filter layer, a free-text filter on column 0, the connection name.
		quickFilterField = new QuickTableFilterField(tableModel, new int[] { 0 });

		quickFilterField.setHintText("Connection");

		// Second filter layer, on columns 3 and 4 (application and type). It is built on the
		// display model of the text filter, so a row must pass both layers to appear.
		quickFilterPane = new CustomQuickFilterPane(quickFilterField.getDisplayTableModel(), new int[] { 3, 4 });

		// Any filtering change updates the toolbar counter, for example "3 out of 10 Connections",
		// comparing the filtered row count with the full tableModel count.
		quickFilterPane.getDisplayTableModel().addTableModelListener(new TableModelListener() {

			@Override
			public void tableChanged(final TableModelEvent e) {
				// Only events whose source is a filter model are handled. The count is read here
				// on the Swing side and copied into a final local before it moves to the FX
				// thread.
				if (e.getSource() instanceof FilterableTableModel) {
					final int count = ((TableModel) e.getSource()).getRowCount();
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							nbRows.setText(count + " out of "
									+ tableModel.getRowCount()
									+ " Connections ");
						}
					});

					// Cancels any cell edit in progress, because the row under the editor may have
					// been filtered away or moved.
					optiTable.removeEditor();
				}
			}
		});

		quickFilterPane.setBorder(new EmptyBorder(0, 0, 0, 0));

		collPane.setLayout(new JideBoxLayout(collPane,
				JideBoxLayout.X_AXIS));

		collPane.setOpaque(false);
		collPane.add(quickFilterPane, JideBoxLayout.FLEXIBLE);

		Properties prop = JoraSettings.getInstance().getProperties();
		// Height defaults to 100 pixels when nothing is stored. A stored value that is not a
		// number makes Integer.valueOf throw here, during construction.
		final int prefHeight = Integer.valueOf(prop.getProperty(
				"connectionManager.filterHeight", "100"));
		collPane.setPreferredSize(new Dimension(getWidth(), prefHeight));

		appliComboModel = new AutoComboModel(2, dbList);
		typeComboModel = new AutoComboModel(1, dbList);

		appliComboBoxEditor = new AutoComboBoxEditor(appliComboModel);
		// The panel listens for the end of each combo edit so editingStopped and editingCanceled
		// can refresh the selection state after an application or type change.
		appliComboBoxEditor.addCellEditorListener(this);
		typeComboBoxEditor = new AutoComboBoxEditor(typeComboModel);
		typeComboBoxEditor.addCellEditorListener(this);

		// The table shows the outermost display model. View rows are therefore not dbList indices,
		// and every lookup below goes through getActualRowAt.
		optiTable = new JoraTable(quickFilterPane.getDisplayTableModel());
		// Column indices are looked up while the column order is still the model order. Saved
		// preferences that may reorder the columns are applied only further down.
		optiTable.getColumnModel().getColumn(DbsTableModel.APP)
				.setCellEditor(appliComboBoxEditor);
		optiTable.getColumnModel().getColumn(DbsTableModel.TYPE)
				.setCellEditor(typeComboBoxEditor);

		// Only moves and margin changes restart the save timer. Added, removed and selection
		// events on columns are ignored.
		TableColumnModelListener columnModelListener = new TableColumnModelListener() {
			@Override
			public void columnAdded(final TableColumnModelEvent e) {
			}

			@Override
			public void columnRemoved(final TableColumnModelEvent e) {
			}

			@Override
			public void columnMoved(final TableColumnModelEvent e) {
				timertosaveTablePrefs.restart();
			}

			@Override
			public void columnMarginChanged(final ChangeEvent e) {
				timertosaveTablePrefs.restart();
			}

			@Override
			public void columnSelectionChanged(final ListSelectionEvent e) {
			}
		};

		// Attached to the table header, where releasing the mouse ends a sort click or a drag, so
		// the new sort and layout get saved.
		final MouseListener mouseListener = new MouseListener() {

			@Override
			public void mouseClicked(final MouseEvent e) {
			}

			@Override
			public void mousePressed(final MouseEvent e) {
			}

			@Override
			public void mouseReleased(final MouseEvent e) {
				timertosaveTablePrefs.restart();
			}

			@Override
			public void mouseEntered(final MouseEvent e) {
			}

			@Override
			public void mouseExited(final MouseEvent e) {
			}

		};

		optiTable.addMouseListener(new MouseListener() {
			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				// A double-click on a single selected row works like the Connect action. The
				// event's source is this listener, and only its command string matters to
				// ActionCommand.
				if (e.getClickCount() > 1) {
					if (optiTable.getSelectedRowCount() == 1) {
						actionDbConn.actionPerformed(new ActionEvent(this,
								1,
								ConnectionManagerPanel.CONN_DB));
					}
				}
				// The popup is checked on release, the platform popup gesture for some look and
				// feels. Presses are not checked, so systems that trigger popups on press get no
				// menu here.
				if (e.isPopupTrigger()) {
					showPopup(e);
				}
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mouseClicked(MouseEvent e) {

			}

			private void showPopup(MouseEvent e) {
				jPopupMenu.show(e.getComponent(), e.getX(), e.getY());
			}
		});

		optiTable.getColumnModel().addColumnModelListener(columnModelListener);

		optiTable.getTableHeader().addMouseListener(mouseListener);

		// Saved column layout and sort order are restored separately, each in its own try. A
		// missing or unreadable value is logged and leaves the table with its defaults.
		try {
			String tablePrefs = prop.getProperty(PROPERTY_TABLE);
			TableUtils.setTablePreferenceByName(optiTable, tablePrefs);
		} catch (Exception e) {
			Utilities.logError(e);
		}

		try {
			String tablesortableTablePrefs = prop.getProperty(PROPERTY_SORTTABLE);
			TableUtils.setSortableTablePreference(optiTable,
					tablesortableTablePrefs);
		} catch (Exception e) {
			Utilities.logError(e);
		}

		JScrollPane jc = new JoraScrollTablePane(optiTable);
		jc.setOpaque(true);
		jc.setBackground(ColorsFactory.DEFAULT_PANEL_BACKGROUND);
		jc.setBorder(new DropShadowBorder());

		connectionProperties = new ConnectionProperties(this, dbList);
		// The properties panel is registered for DBManage events next to the parent, so selection,
		// modification and deletion events reach both of them.
		dbManageListeners.addDBManageListener(connectionProperties);
		JScrollPane jcprop = new JScrollPane(connectionProperties);
		jcprop.setBorder(new DropShadowBorder());
		jcprop.setOpaque(true);
		jcprop.setBackground(ColorsFactory.DEFAULT_PANEL_BACKGROUND);

		overlayTable = new DefaultOverlayable(jc);
		overlayTable.addOverlayComponent(busyPanel);

		overlayTable1 = new DefaultOverlayable(jcprop);
		overlayTable1.addOverlayComponent(busyPanel1);
		// Width of the properties panel defaults to 300 pixels when nothing is stored. Only the
		// width matters here, since the split pane decides the height.
		int propWitdh = Integer.valueOf(prop.getProperty(
				"connectionManager.propWidth", "300"));
		overlayTable1.setPreferredSize(new Dimension(propWitdh, getHeight()));

		splitFilterPane.add(collPane, JideBoxLayout.FLEXIBLE);
		splitFilterPane.add(overlayTable, JideBoxLayout.VARY);

		splitPropPane.add(splitFilterPane, JideBoxLayout.VARY);
		splitPropPane.add(overlayTable1, JideBoxLayout.FLEXIBLE);

		add(splitPropPane, BorderLayout.CENTER);

		list = optiTable.getSelectionModel();
		// Adjusting events during a drag are skipped. sel_idx is overwritten only by a real
		// selection, yet updateDbProperties runs even when the selection has been cleared, so the
		// buttons match it.
		list.addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(final ListSelectionEvent e) {
				if (e.getValueIsAdjusting()) {
					return;
				}
				if (optiTable.getSelectedRow() > -1) {
					sel_idx = optiTable.getSelectedRow();
				}
				updateDbProperties();
			}
		});
		// Single selection mode means getSelectedRowCount is at most 1 for selections made through
		// the user interface.
		optiTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	/**
	 * Recomputes action and button state from the current selection. Everything is disabled first,
	 * then enabled again as the selection allows. No selection leaves all three disabled. For one
	 * row, delete is enabled, connect is enabled only when the row is not connected, and
	 * disconnect only when it is. The selected StructDb goes to the DBManage listeners.
	 */
	private void updateDbProperties() {
		actionDbConn.setEnabled(false);
		actionDbDisConnect.setEnabled(false);
		actionDbDelete.setEnabled(false);
		// The disable runnable is posted before any enable runnable below, so on the FX thread it
		// always runs first and the last state written wins.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				butConnection.setDisable(true);
				butDisconnection.setDisable(true);
				butDelete.setDisable(true);
			}
		});
		final int idx = optiTable.getSelectedRow();

		if (idx < 0) {
			return;
		}

		actionDbDelete.setEnabled(true);
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				butDelete.setDisable(false);
			}
		});

		// With several rows, connect and disconnect are both enabled and listeners get
		// MULTIPLE_DBS with a null StructDb.
		if (optiTable.getSelectedRowCount() > 1) {
			actionDbConn.setEnabled(true);
			actionDbDisConnect.setEnabled(true);
			dbManageListeners.fireDBManageListener(new DBManageEvent(this, null,
					DBManageEvent.MULTIPLE_DBS));
		} else {
			// getActualRowAt turns the sorted view row into a row of the filter pane's display
			// model. Column STRUCTDB, read through that model, returns the StructDb object itself.
			final int actualRow = optiTable.getActualRowAt(idx);

			final StructDb db = (StructDb) quickFilterPane.getDisplayTableModel().getValueAt(
					actualRow, DbsTableModel.STRUCTDB);
			actionDbConn.setEnabled(!db.isConnected());
			actionDbDisConnect.setEnabled(db.isConnected());
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					butConnection.setDisable(db.isConnected());
					butDisconnection.setDisable(!db.isConnected());
				}
			});

			// SELECT_DB lets the properties panel and the parent show the selected connection.
			dbManageListeners.fireDBManageListener(new DBManageEvent(this, db,
					DBManageEvent.SELECT_DB));
		}

	}

	private void initActions() {
		actionDbConn = new ActionCommand(ConnectionManagerPanel.CONN_DB);
		actionDbConn.setEnabled(false);

		actionDbDisConnect = new ActionCommand(ConnectionManagerPanel.DISCONNECT_DB);
		actionDbDisConnect.setEnabled(false);

		actionDbDelete = new ActionCommand(ConnectionManagerPanel.DELETE_DB);
		actionDbDelete.setEnabled(false);
	}

	/**
	 * The menu items are built from the shared actions, so their command strings are the action
	 * names CONN_DB, DISCONNECT_DB and DELETE_DB.
	 */
	private JPopupMenu createPopupMenu() {
		JPopupMenu result = new JPopupMenu("DBs");

		JMenuItem connItem = new JMenuItem(actionDbConn);
		result.add(connItem);

		JMenuItem disConnItem = new JMenuItem(actionDbDisConnect);
		result.add(disConnItem);

		result.add(new JPopupMenu.Separator());

		JMenuItem delItem = new JMenuItem(actionDbDelete);
		result.add(delItem);

		return result;
	}

	/**
	 * Returns an empty JFXPanel right away. Creating it starts the JavaFX toolkit, and the toolbar
	 * scene is built and attached later on the FX thread. Until that runnable has run, the button
	 * and label fields are still null.
	 */
	protected JFXPanel createFXButtons() {
		final JFXPanel fxPanel = new JFXPanel();
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				ToolBar toolBar = new ToolBar();
				toolBar.getStyleClass().add("lightgray");
				toolBar.setMaxHeight(23);
				Scene scene = new Scene(toolBar);

				butFilters = new ToggleButton();
				butFilters
						.setGraphic(new ImageView(
								"/com/syvafen/joracommon/img/filter.png"));
				butFilters.setTooltip(new Tooltip("Show/Hide Filters"));
				// Filter visibility is switched on the Swing thread because collPane is a Swing
				// component. The save timer is restarted so the showFilter setting is written.
				butFilters.setOnAction(new EventHandler<javafx.event.ActionEvent>() {
					public void handle(javafx.event.ActionEvent t) {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								collPane.setVisible(butFilters.isSelected());
							}
						});
						timertosaveTablePrefs.restart();
					}
				});

				butConnection = new Button();
				butConnection
						.setGraphic(new ImageView(
								"/com/syvafen/joracommon/img/dbConn_16.png"));
				butConnection.setTooltip(new Tooltip("Connect..."));
				butConnection.setDisable(true);
				butConnection
						.setOnAction(new EventHandler<javafx.event.ActionEvent>() {
							public void handle(javafx.event.ActionEvent t) {
								// Each toolbar button delegates to the matching Swing action with
								// a new ActionEvent, so all rules about the selection live in
								// ActionCommand.
								actionDbConn.actionPerformed(new ActionEvent(
										this, 1,
										ConnectionManagerPanel.CONN_DB));
							}
						});

				butDisconnection = new Button();
				butDisconnection.setGraphic(new ImageView(
						"/com/syvafen/joracommon/img/dbKo_16.png"));
				butDisconnection.setTooltip(new Tooltip("Disconnect..."));
				butDisconnection.setDisable(true);
				butDisconnection
						.setOnAction(new EventHandler<javafx.event.ActionEvent>() {
							public void handle(javafx.event.ActionEvent t) {
								actionDbDisConnect
										.actionPerformed(new ActionEvent(this,
												1,
												ConnectionManagerPanel.DISCONNECT_DB));
							}
						});

				butDelete = new Button();
				butDelete
						.setGraphic(new ImageView(
								"/com/syvafen/joracommon/img/dbDel_16.png"));
				butDelete.setTooltip(new Tooltip("Delete Connection"));
				butDelete.setDisable(true);
				butDelete.setOnAction(new EventHandler<javafx.event.ActionEvent>() {
					public void handle(javafx.event.ActionEvent t) {
						actionDbDelete.actionPerformed(new ActionEvent(this,
								1,
								ConnectionManagerPanel.DELETE_DB));
					}
				});

				nbRows = new Label();

				// spaceCenter takes all spare width and pushes the row counter to the right edge
				// of the toolbar. space1 and space2 are fixed gaps between button groups.
				Region spaceCenter = new Region();
				spaceCenter.setMinWidth(20);
				HBox.setHgrow(spaceCenter, Priority.ALWAYS);

				Region space1 = new Region();
				space1.setMinWidth(10);

				Region space2 = new Region();
				space2.setMinWidth(10);
				toolBar.getItems().addAll(butFilters, space1, butConnection,
						butDisconnection, space2, butDelete, spaceCenter,
						ConnectionManagerPanel.this.nbRows);

				// Both style sheets are added to this scene only, and the toolbar's lightgray
				// style class refers to them.
				scene.getStylesheets().addAll(
						"/com/syvafen/lighty/LightSkin.css");
				scene.getStylesheets().addAll(
						"/com/syvafen/lighty/LightyStyle.css");

				fxPanel.setScene(scene);
			}
		});
		return fxPanel;

	}

	/**
	 * Holds only the quick text filter, with its fixed preferred width, on the left of the top
	 * bar.
	 */
	private JPanel createFilterPanel() {
		JButtonsPanel = new JPanel();
		JButtonsPanel.setOpaque(true);
		JButtonsPanel.setBackground(ColorsFactory.DEFAULT_PANEL_BACKGROUND);
		JButtonsPanel.setBorder(new EmptyBorder(5, 5, 0, 0));
		JButtonsPanel.setLayout(new JideBoxLayout(JButtonsPanel,
				JideBoxLayout.X_AXIS));
		JButtonsPanel.add(quickFilterField, JideBoxLayout.FIX);

		return JButtonsPanel;
	}

	/**
	 * Refresh events are ignored. For any other state change the StructDb is looked up by
	 * connection name. If it is in the list, the table is redrawn, the previous row is selected
	 * again and the buttons are recomputed, for example enabling Disconnect once a connection
	 * succeeds.
	 */
	@Override
	public void DbStateChanged(DBEvent dbEvent) {

		switch (dbEvent.getAction()) {
		case DBEvent.REFRESHING:
		case DBEvent.REFRESHED_FORCED:
		case DBEvent.REFRESHED_SHORT:
		case DBEvent.REFRESHED_NORMAL:
			return;
		default:

			int lineSearch = -1;
			String connectName = dbEvent.getStructDb().getConnectionName();

			// The match is by connection name rather than object identity, so an event carrying a
			// different StructDb instance with the same name still refreshes the table.
			for (int i = 0; i < dbList.size(); i++) {
				StructDb db = dbList.get(i);
				if (db.getConnectionName().equals(connectName)) {
					lineSearch = i;
					break;
				}
			}
			if (lineSearch > -1) {
				// The whole table is redrawn instead of a single row, because lineSearch is a
				// dbList index and not a view row.
				tableModel.fireTableDataChanged();
				optiTable.setRowSelectionInterval(sel_idx, sel_idx);
				updateDbProperties();
			}

			break;
		}
	}

	/**
	 * Filter visibility defaults to true when nothing is stored. The toggle button is synced
	 * through runLater, which runs after the toolbar runnable posted earlier by createFXButtons.
	 */
	@Override
	public void initObjectProperties() {

		JoraSettings settings = JoraSettings.getInstance();
		Properties prop = settings.getProperties();
		final boolean coll = Boolean.valueOf(prop.getProperty(
				"connectionManager.showFilter", "true"));
		collPane.setVisible(coll);
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				butFilters.setSelected(coll);
			}
		});
	}

	@Override
	public Properties getObjectProperties() {
		return new Properties();
	}

	/**
	 * One Action class for all toolbar, menu and double-click commands. It dispatches on the
	 * event's command string, and each branch first checks that a row is selected.
	 */
	class ActionCommand extends AbstractAction {
		public ActionCommand(String actionName, ImageIcon icon,
				int mnemonicKey, KeyStroke accelerator) {
			super(actionName, icon);

			putValue(MNEMONIC_KEY, mnemonicKey);
			putValue(ACTION_COMMAND_KEY, actionName);
			putValue(javax.swing.Action.ACCELERATOR_KEY, accelerator);
			putValue(javax.swing.Action.SHORT_DESCRIPTION, actionName);
		}

		public ActionCommand(String actionName) {
			super(actionName);
		}

		public void actionPerformed(ActionEvent e) {

			final String command = e.getActionCommand();

			if (command.equals(ConnectionManagerPanel.CLOSE_WINDOW)) {
				// This resolves to the enclosing panel's setVisible, so the whole connection
				// manager is hidden.
				setVisible(false);

			} else if (command.equals(ConnectionManagerPanel.CONN_DB)) {

				if (optiTable.getSelectedRowCount() == 0) {
					return;
				}

				// Connect is disabled at once so it cannot be requested twice. It is enabled again
				// when a later state event or selection change runs updateDbProperties.
				actionDbConn.setEnabled(false);
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						butConnection.setDisable(true);
					}
				});

				final int idx = optiTable.getSelectedRow();
				final int actualRow = optiTable.getActualRowAt(idx);

				// Same view-to-model lookup as in updateDbProperties: sorted view row, then a row
				// of the filter display model, then the hidden STRUCTDB column.
				final StructDb db = (StructDb) quickFilterPane.getDisplayTableModel().getValueAt(
						actualRow, DbsTableModel.STRUCTDB);

				// The panel never connects by itself. It announces TO_CONNECT to the
				// DbStateListeners and waits for the state events that come back.
				dbStateListeners.fireDbStateChanged(new DBEvent(new String(),
						db, DBEvent.TO_CONNECT));

			} else if (command.equals(ConnectionManagerPanel.DISCONNECT_DB)) {

				if (optiTable.getSelectedRowCount() == 0) {
					return;
				}

				actionDbDisConnect.setEnabled(false);
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						butDisconnection.setDisable(true);
					}
				});

				final int idx = optiTable.getSelectedRow();
				final int actualRow = optiTable.getActualRowAt(idx);

				final StructDb db = (StructDb) quickFilterPane.getDisplayTableModel().getValueAt(
						actualRow, DbsTableModel.STRUCTDB);

				// As with connect, disconnecting is left to the DbStateListeners, which receive a
				// DISCONNECTING event.
				dbStateListeners.fireDbStateChanged(new DBEvent(this, db,
						DBEvent.DISCONNECTING));

			} else if (command.equals(ConnectionManagerPanel.DELETE_DB)) {

				if (optiTable.getSelectedRowCount() == 0) {
					return;
				}

				final int idx = optiTable.getSelectedRow();
				final int actualRow = optiTable.getActualRowAt(idx);

				final StructDb db = (StructDb) quickFilterPane.getDisplayTableModel().getValueAt(
						actualRow, DbsTableModel.STRUCTDB);
				// Connected entries cannot be deleted. The user gets an error dialog and the list
				// stays unchanged.
				if (db.isConnected()) {
					JideOptionPane.showMessageDialog(getRootPane(),
							"Cannot Delete a connected DB", "Delete Connection",
							JideOptionPane.ERROR_MESSAGE);
				} else {
					int showConfirmDialog = JideOptionPane.showConfirmDialog(
							getRootPane(), "Delete the selected connection ?",
							"Delete Connection", JideOptionPane.YES_NO_OPTION);
					if (showConfirmDialog == JideOptionPane.YES_OPTION) {
						// The removal is deferred to a later pass on the Swing event thread. The
						// DELETE_DB event below is fired before it, so listeners receive the
						// StructDb while it is still in dbList.
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								actionDbDelete.setEnabled(false);
								dbList.remove(db);
								// fireTableDataChanged clears the table selection, and the
								// selection listener then runs updateDbProperties with no row
								// selected.
								tableModel.fireTableDataChanged();
								Platform.runLater(new Runnable() {
									@Override
									public void run() {
										butDelete.setDisable(true);
									}
								});
							}
						});
						Platform.runLater(new Runnable() {
							@Override
							public void run() {
								butDelete.setDisable(true);
							}
						});
						dbManageListeners
								.fireDBManageListener(new DBManageEvent(this,
										db, DBManageEvent.DELETE_DB));
					}
				}

			}
		}
	}

	/**
	 * Model columns 0 to 6 are displayed. STRUCTDB (7) is outside getColumnCount, so it is never
	 * shown but is still answered by getValueAt for row lookups.
	 */
	static class DbsTableModel extends AbstractTableModel {

		public static final int DB = 0;
		public static final int HOST = 1;
		public static final int SERVICE = 2;
		public static final int APP = 3;
		public static final int TYPE = 4;
		public static final int CONN = 5;
		public static final int CONN_STRING = 6;
		// hidden column giving access to the row's StructDb
		public static final int STRUCTDB = 7;

		private List<StructDb> dbList;

		public DbsTableModel(List<StructDb> dbList) {
			this.dbList = dbList;
		}

		@Override
		public int getColumnCount() {
			return 7;
		}

		/**
		 * Only APP and TYPE are editable, through the combo box editors set in initTable.
		 */
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {

			switch (columnIndex) {
			case DB:
				return false;
			case HOST:
				return false;
			case SERVICE:
				return false;
			case APP:
				return true;
			case TYPE:
				return true;
			case CONN:
				return false;
			case CONN_STRING:
				return false;
			case STRUCTDB:
				return false;
			default:
				return false;
			}
		}

		/**
		 * Writes edited application and type values straight into the StructDb. An empty list is
		 * skipped, and other columns are ignored.
		 */
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

			if (dbList.size() > 0) {
				StructDb db = dbList.get(rowIndex);
				switch (columnIndex) {
				case APP:
					db.setApplication((String) aValue);
					break;
				case TYPE:
					db.setType((String) aValue);
					break;
				}
			}
		}

		@Override
		public int getRowCount() {
			return dbList.size();
		}

		@Override
		public String getColumnName(int column) {
			switch (column) {
			case DB:
				return "Connection Name";
			case HOST:
				return "Host";
			case SERVICE:
				return "Sid/Service";
			case APP:
				return "Application";
			case TYPE:
				return "Type";
			case CONN:
				return "Connected";
			case CONN_STRING:
				return "Complete Connection String";
			default:
				return "";
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public Class getColumnClass(int column) {
			switch (column) {
			case DB:
				return String.class;
			case HOST:
				return String.class;
			case SERVICE:
				return String.class;
			case APP:
				return String.class;
			case TYPE:
				return String.class;
			case CONN:
				return DbConnected.class;
			case CONN_STRING:
				return YesNo.class;
			default:
				return String.class;
			}
		}

		@Override
		public Object getValueAt(int row, int column) {
			// An empty list returns an empty string for every cell.
			if (dbList.size() > 0) {
				StructDb db = dbList.get(row);

				switch (column) {
				case DB:
					return db.getConnectionName();
				case HOST:
					return db.getHost();
				case SERVICE:
					return db.getName();
				case APP:
					return db.getApplication();
				case TYPE:
					return db.getType();
				case CONN:
					return db.isConnected();
				case CONN_STRING:
					// getConnectionProp 0 maps to true and 1 maps to false. Any other value
					// returns the StructDb itself.
					switch (db.getConnectionProp()) {
					case 0:
						return true;
					case 1:
						return false;
					default:
						return db;
					}
				case STRUCTDB:
					return db;
				default:
					return "";
				}
			}
			return "";
		}
	}

	/**
	 * Reacts to management events from ConnectionProperties or the parent: redraws the table after
	 * an addition, redraws one row after a modification, and during a connection test shows the
	 * busy overlays and disables both the table and the properties panel.
	 */
	@Override
	public void DBManage(DBManageEvent event) {
		switch (event.getAction()) {
		case DBManageEvent.ADD_DB:
			tableModel.fireTableDataChanged();
			break;
		case DBManageEvent.MODIFY_DB:
			// idx is the selected view row and idxsort the matching row of the filter display
			// model.
			int idx = optiTable.getSelectedRow();
			int idxsort = optiTable.getActualRowAt(idx);
			// The view row is mapped twice: first through the table's sorting to a row of the
			// filter pane's display model, then down through both filter layers to tableModel.
			// tableModel's rows only match after both steps.
			int row = TableModelWrapperUtils.getActualRowAt(
					quickFilterPane.getDisplayTableModel(), idxsort);
			tableModel.fireTableRowsUpdated(row, row);
			break;
		// Both overlays and busy panels are started together, and the table is disabled so the
		// selection cannot change during the test.
		case DBManageEvent.START_TEST_CONNECTION:
			busyPanel.start();
			overlayTable.setOverlayVisible(true);
			busyPanel1.start();
			overlayTable1.setOverlayVisible(true);
			optiTable.setEnabled(false);
			connectionProperties.setEnabled(false);
			break;
		// Reverses START_TEST_CONNECTION, re-enabling the table and the properties panel.
		case DBManageEvent.END_TEST_CONNECTION:
			overlayTable.setOverlayVisible(false);
			busyPanel.stop();
			busyPanel1.stop();
			overlayTable1.setOverlayVisible(false);
			optiTable.setEnabled(true);
			connectionProperties.setEnabled(true);
			break;
		}
	}

	/**
	 * After a combo edit, or a cancelled one, the selection state is recomputed, which sends
	 * SELECT_DB again with the edited StructDb so its listeners see the new application or type.
	 */
	@Override
	public void editingStopped(ChangeEvent e) {
		updateDbProperties();
	}

	@Override
	public void editingCanceled(ChangeEvent e) {
		updateDbProperties();
	}
}
