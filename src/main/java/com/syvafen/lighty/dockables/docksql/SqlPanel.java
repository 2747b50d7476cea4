/*
 * Looks up one SQL id (optionally one child cursor) and spreads the result over nine tabs. The
 * panel has a Swing row with the id field, the child checkbox and the child field, plus an
 * embedded JavaFX toolbar with search, a found label, a countdown, auto-refresh and export
 * controls. Every search goes through runSql, which builds a fresh DockSqlId from the fields and
 * starts a refreshDatas thread. That thread reads signatures on a pooled connection, sets the
 * found label on the FX thread and fires a DBSqlEvent to the tabs. DB state, session and
 * "changeDb" events are relayed to the tabs and stop both refresh timers.
 */
package com.syvafen.lighty.dockables.docksql;

import com.jidesoft.chart.util.ChartUtils;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.document.DocumentComponent;
import com.jidesoft.document.DocumentComponentEvent;
import com.jidesoft.document.DocumentComponentListener;
import com.jidesoft.document.DocumentPane;
import com.jidesoft.swing.JideBoxLayout;
import com.syvafen.joracommon.swing.JLabelButtonsBar;
import com.syvafen.joracommon.swing.JNumberField;
import com.syvafen.joracommon.swing.Table.Types.SqlPlanRow;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.FXTimer;
import com.syvafen.lighty.db.RunSql;
import com.syvafen.lighty.db.events.DBEvent;
import com.syvafen.lighty.db.events.DBSessionEvent;
import com.syvafen.lighty.db.events.DBSqlEvent;
import com.syvafen.lighty.db.interfaces.FormActivated;
import com.syvafen.lighty.db.listeners.DBSessionListener;
import com.syvafen.lighty.db.listeners.DBSessionListeners;
import com.syvafen.lighty.db.listeners.DBSqlListener;
import com.syvafen.lighty.db.listeners.DBSqlListeners;
import com.syvafen.lighty.db.listeners.DbStateListener;
import com.syvafen.lighty.db.listeners.DbStateListeners;
import com.syvafen.lighty.db.structures.StructDb;
import com.syvafen.lighty.sqlreports.events.ExportEvent;
import com.syvafen.lighty.sqlreports.listeners.ExportListeners;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.embed.swing.JFXPanel;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ToolBar;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import oracle.sql.NUMBER;

import org.apache.log4j.Logger;

/**
 * Acts both as a listener for DB state, SQL, session and property events and as the relay that
 * forwards them to the tabs built in createDocPanel.
 */
public class SqlPanel extends JPanel implements DbStateListener, DBSqlListener, PropertyChangeListener,
		DBSessionListener {

	/**
	 * Holds the tabs registered in createDocPanel; DbStateChanged forwards every DB state event to
	 * them before acting on it.
	 */
	private DbStateListeners dbStateListeners = new DbStateListeners();
	/**
	 * Receives the events fired by refreshDatas, by DbStateChanged on disconnect or refresh, and
	 * by the "changeDb" property case.
	 */
	private DBSqlListeners sqlListeners = new DBSqlListeners();
	/**
	 * SqlUsage reports sessions to this panel, and DBSession passes them on to anyone registered
	 * here.
	 */
	private DBSessionListeners dBSessionListeners = new DBSessionListeners();
	/**
	 * Property names sent by validate and handled in propertyChange to enable or disable the
	 * search button.
	 */
	private static final String SQLID_OK = "SqlIdOk";
	private static final String SQLID_KO = "SqlIdKo";
	/**
	 * Replaced by DbStateChanged, by "changeDb" and by DBSqlChanged; the loader does nothing while
	 * it is null or not connected.
	 */
	private StructDb structDb;
	/**
	 * A new object is made for each search, so a running loader keeps filling the instance it
	 * captured while the next search uses a new one.
	 */
	private DockSqlId currentSqlId = new DockSqlId();
	/**
	 * Milliseconds derived from the interval combo index: 0 gives 10000, 1 gives 30000, 2 gives
	 * 60000.
	 */
	private int automaticInterval;
	private JCheckBox jCheckChild = new JCheckBox(" Child ");
	// 0 = all children of the sql id, 1 = a specific child
	private int searchType = 0;
	/**
	 * Fixes the preferred width at 50 pixels and keeps the height the field computes.
	 */
	private JNumberField jChild = new JNumberField() {
		public Dimension getPreferredSize() {
			Dimension dim = super.getPreferredSize();
			return new Dimension(50, dim.height);
		}
	};
	/**
	 * Fixes the preferred width at 100 pixels and keeps the height the field computes.
	 */
	private JTextField jSqlId = new JTextField() {
		public Dimension getPreferredSize() {
			Dimension dim = super.getPreferredSize();
			return new Dimension(100, dim.height);
		}
	};

	/**
	 * Kept so that the next runSql can interrupt a load that is still running.
	 */
	private Thread threadLoadDatas;
	private DocumentPane docPanel = new DocumentPane();
	/**
	 * Created in initTimer with a 15 s delay; the interval combo and the auto-refresh checkbox
	 * replace the delay before starting it.
	 */
	private Timer automaticRefreshTimer;
	/**
	 * Copied into every DBSqlEvent the loader fires; the refresh button and the timer set it to 2,
	 * and DBSqlChanged copies it from the incoming event.
	 */
	private int origin = 2;
	/**
	 * Set only when DBSqlChanged receives an event with origin 0, but forwarded on every event the
	 * loader fires.
	 */
	private Timestamp ashBeginTime;
	private Timestamp ashEndTime;
	/**
	 * These strings are the document keys of the tabs; the export menu compares the active
	 * document name with PANEL_ASH and PANEL_AWR, so the padding spaces must match exactly.
	 */
	private static final String PANEL_STATS = "Statistics ";
	private static final String PANEL_TEXT = "  Text     ";
	private static final String PANEL_PLAN = "  Plan     ";
	private static final String PANEL_CHILDREN = " Sql Area  ";
	private static final String PANEL_PROFILES = " Profiles  ";
	private static final String PANEL_PATCHES = " Patches   ";
	private static final String PANEL_BASELINES = "Baselines  ";
	private static final String PANEL_ASH = "  Usage   ";
	private static final String PANEL_AWR = " History";
	/**
	 * SqlUsage and SqlHistory are registered here; the two report menu items fire into this list.
	 */
	protected ExportListeners exportListeners = new ExportListeners();

	/**
	 * These FX controls are created inside the Platform.runLater block of createButtonsPanel, so
	 * they stay null until that block runs; other code reaches them only through
	 * Platform.runLater, which queues behind it.
	 */
	private FXTimer fXTimer;
	private ComboBox<String> comboInterval;
	private Button buttonRefresh;
	private Button butSearch;
	private CheckBox checkBoxAutomatic;
	private Label labelFound;

	/**
	 * Toolbar row at fixed height, tab pane taking the remaining space; the refresh timer is
	 * created last, before any user action can reach the FX handlers that use it.
	 */
	public SqlPanel() {
		setLayout(new JideBoxLayout(this, JideBoxLayout.Y_AXIS));
		add(createButtonsPanel(), JideBoxLayout.FIX);
		add(createDocPanel(), JideBoxLayout.FLEXIBLE);
		initTimer();
	}

	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}

	public int getSearchType() {
		return searchType;
	}

	/**
	 * Repeating but not started here; each tick runs on the Swing event thread, marks the search
	 * as origin 2 and reruns runSql with the current field values.
	 */
	private void initTimer() {
		automaticRefreshTimer = new Timer(15000, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setOrigin(2);
				runSql();
			}
		});
		automaticRefreshTimer.setRepeats(true);
	}

	public void addDBSessionListener(DBSessionListener listener) {
		dBSessionListeners.addDBSessionListener(listener);
	}

	public void addDbStateListener(DbStateListener listener) {
		dbStateListeners.addDBListener(listener);
	}

	public void removeDbStateLister(DbStateListener listener) {
		dbStateListeners.removeDBListener(listener);
	}

	public void addDBSqlListener(DBSqlListener listener) {
		sqlListeners.addDBSqlListener(listener);
	}

	public void removeDBSqlListener(DBSqlListener listener) {
		sqlListeners.removeDBSqlListener(listener);
	}

	/**
	 * The button is disabled first, even on the early returns, and validation re-enables it on the
	 * next edit. A child text of "3" sets child number 3. A text like "x1" shows an error dialog
	 * and starts no thread. searchType follows the checkbox whatever value was set before, and the
	 * loader reads it when it runs.
	 */
	private void runSql() {
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				butSearch.setDisable(true);
			}
		});
		if (jSqlId.getText() == null || jSqlId.getText().length() == 0) {
			return;
		}
		currentSqlId = new DockSqlId();
		currentSqlId.setSqlId(jSqlId.getText());
		if (jCheckChild.isSelected()) {
			try {
				int num = Integer.parseInt(jChild.getText());
				currentSqlId.setChildNumber(num);
			} catch (NumberFormatException ex) {
				JideOptionPane.showMessageDialog(getRootPane(), "The child is not a number !",
						"Error  ", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		if (jCheckChild.isSelected()) {
			setSearchType(1);
		} else {
			setSearchType(0);
		}
		if (threadLoadDatas != null && threadLoadDatas.isAlive()) {
			threadLoadDatas.interrupt();
		}
		// The earlier load is asked to stop. refreshDatas checks the interrupt flag before it
		// updates the label and fires its event.
		threadLoadDatas = new Thread(new refreshDatas());
		// Each call gets a new Runnable, which captures the DockSqlId assigned just above.
		threadLoadDatas.start();
	}

	/**
	 * Forwards the event to the tabs first, then acts on three actions. On DISCONNECTED,
	 * DISCONNECTING or REFRESHED_NORMAL it fires an origin 3 event with search type 0 and the
	 * current sql id, and stops both the countdown and the refresh timer. Other actions are only
	 * forwarded.
	 */
	@Override
	public void DbStateChanged(DBEvent dbEvent) {
		structDb = dbEvent.getStructDb();
		dbStateListeners.fireDbStateChanged(dbEvent);
		switch (dbEvent.getAction()) {
		case DBEvent.DISCONNECTED:
		case DBEvent.DISCONNECTING:
		case DBEvent.REFRESHED_NORMAL:
			sqlListeners.fireDBSqlChanged(new DBSqlEvent(this, structDb, 3, currentSqlId, 0));
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					fXTimer.stop();
				}
			});
			automaticRefreshTimer.stop();
			break;
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		switch (evt.getPropertyName()) {
		case SQLID_OK:
		case "NumberOk":
			// The button ends up enabled only when the id is non-empty and the child box is either
			// unchecked or checked with a child value. For example, id "abc" with the box checked
			// and an empty child leaves it disabled.
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					butSearch.setDisable(true);
					if (jSqlId.getText().length() > 0 && !jCheckChild.isSelected()) {
						butSearch.setDisable(false);
					}
					if (jSqlId.getText().length() > 0 && jCheckChild.isSelected() && jChild.getText().length() > 0) {
						butSearch.setDisable(false);
					}
				}
			});
			break;
		case "NumberKo":
		case SQLID_KO:
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					butSearch.setDisable(true);
				}
			});
			break;
		// Stops both timers, gives up the current id and fires an origin 3 event carrying an empty
		// DockSqlId; the field reset is queued on the Swing event thread.
		case "changeDb":
			structDb = (StructDb)evt.getNewValue();
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					fXTimer.stop();
				}
			});
			automaticRefreshTimer.stop();
			currentSqlId = new DockSqlId();
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					jSqlId.setText("");
					jChild.setText("");
					jCheckChild.setSelected(false);
					jChild.setEditable(false);
				}
			});
			sqlListeners.fireDBSqlChanged(new DBSqlEvent(this, structDb, 3, currentSqlId, 0));
			break;
		case "dockableFramePosition":
			// Re-fired from this panel so that its own property listeners, which include every
			// tab, receive the position change.
			firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
			break;
		}
	}

	@Override
	public void DBSqlChanged(DBSqlEvent sqlEvent) {
		jSqlId.setText(sqlEvent.getSqlId().getSqlId());
		jCheckChild.setSelected(false);
		jChild.setText("");
		structDb = sqlEvent.getStructDb();
		setSearchType(sqlEvent.getSearchType());
		setOrigin(sqlEvent.getOrigin());
		switch (sqlEvent.getOrigin()) {
		case 0:
			setAshBeginTime(sqlEvent.getAshBeginTime());
			setAshEndTime(sqlEvent.getAshEndTime());
			break;
		}
		runSql();
	}

	/**
	 * The Swing half of the row is built directly; the JavaFX toolbar is queued on the FX thread
	 * and attached to the JFXPanel when that runnable runs.
	 */
	private JPanel createButtonsPanel() {
		JPanel buttonsPanel = new JPanel();
		buttonsPanel.setLayout(new JideBoxLayout(buttonsPanel, JideBoxLayout.X_AXIS));
		buttonsPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
		buttonsPanel.add(Box.createHorizontalStrut(20), JideBoxLayout.FIX);
		JPanel swingButtons = new JPanel();
		swingButtons.setLayout(new JideBoxLayout(swingButtons, JideBoxLayout.X_AXIS));
		swingButtons.setBorder(new EmptyBorder(5, 5, 5, 5));
		JLabelButtonsBar labelButtonsBar = new JLabelButtonsBar("Sql Id ");
		swingButtons.add(labelButtonsBar, JideBoxLayout.FIX);
		swingButtons.add(jSqlId, JideBoxLayout.FIX);
		// Every edit of the id field maps the document length to SQLID_KO (empty) or SQLID_OK
		// through validate.
		jSqlId.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				validate(e);
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				validate(e);
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				validate(e);
			}
		});
		jSqlId.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
				// Enter on a non-empty id starts a search even while the search button is
				// disabled; invokeLater runs it after the key event finishes.
				if (jSqlId.getText() == null || jSqlId.getText().length() == 0) {
					return;
				}
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							runSql();
						}
					});
				}
			}
		});
		swingButtons.add(Box.createHorizontalStrut(10), JideBoxLayout.FIX);
		jCheckChild.setOpaque(false);
		// Toggling the box clears the child value and makes the field editable only while checked,
		// then applies the same enable rule as propertyChange on the FX thread.
		jCheckChild.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jChild.setText("");
				jChild.setEditable(jCheckChild.isSelected());
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						if (jCheckChild.isSelected() && jChild.getText().length() > 0 && jSqlId.getText().length() > 0) {
							butSearch.setDisable(false);
						} else {
							butSearch.setDisable(true);
							if (jCheckChild.isSelected() == false && jSqlId.getText().length() > 0) {
								butSearch.setDisable(false);
							}
						}
					}
				});
			}
		});
		swingButtons.add(jCheckChild, JideBoxLayout.FIX);
		jChild.setEditable(false);
		// The child field's property events go to propertyChange, where "NumberOk" and "NumberKo"
		// drive the search button.
		jChild.addPropertyChangeListener(this);
		jChild.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
				if (jChild.getText() == null || jChild.getText().length() == 0) {
					return;
				}
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							runSql();
						}
					});
				}
			}
		});
		swingButtons.add(jChild, JideBoxLayout.FIX);
		buttonsPanel.add(swingButtons, JideBoxLayout.FIX);
		// Flexible in the row, so the FX toolbar takes the width between the Swing controls and
		// the trailing strut.
		JFXPanel fxPanel = new JFXPanel();
		buttonsPanel.add(fxPanel, JideBoxLayout.FLEXIBLE);
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				ToolBar toolBar = new ToolBar();
				toolBar.getStyleClass().addAll("lightgray");
				toolBar.setMaxHeight(20);
				Scene scene = new Scene(toolBar);
				fXTimer = new FXTimer();
				fXTimer.setVisible(false);
				buttonRefresh = new Button();
				buttonRefresh.setGraphic(new ImageView("/com/syvafen/joracommon/img/refresh_16.png"));
				buttonRefresh.setTooltip(new Tooltip("Refresh"));
				buttonRefresh.setOnAction(new EventHandler<javafx.event.ActionEvent>() {
					@Override
					public void handle(javafx.event.ActionEvent event) {
						setOrigin(2);
						runSql();
					}
				});
				labelFound = new Label();
				// Index 2 (60 s) is preselected before the listener is attached, so the
				// preselection does not start the timer; the combo stays disabled until
				// auto-refresh is checked.
				ObservableList<String> options = FXCollections.observableArrayList("10 s", "30 s", "60 s");
				comboInterval = new ComboBox<String>(options);
				comboInterval.getSelectionModel().select(2);
				comboInterval.setDisable(true);
				// User changes can only happen while auto-refresh is checked, because the combo is
				// disabled otherwise. Choosing "30 s" gives index 1, so 30000 ms for both delays;
				// the timer restarts and the countdown gets 30 seconds.
				comboInterval.valueProperty().addListener(new ChangeListener<String>() {
					@Override
					public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
						if (newValue == null) {
							return;
						}
						switch (comboInterval.getSelectionModel().getSelectedIndex()) {
						case 0:
							automaticInterval = 10000;
							break;
						case 1:
							automaticInterval = 30000;
							break;
						case 2:
							automaticInterval = 60000;
							break;
						default:
							automaticInterval = 30000;
						}
						automaticRefreshTimer.stop();
						automaticRefreshTimer.setDelay(automaticInterval);
						automaticRefreshTimer.setInitialDelay(automaticInterval);
						automaticRefreshTimer.start();
						fXTimer.setInterval(automaticInterval / 1000);
						fXTimer.restart();
					}
				});
				// Starts disabled; only the validation paths in propertyChange and the child
				// checkbox enable it.
				butSearch = new Button();
				butSearch.setGraphic(new ImageView("/com/syvafen/joracommon/img/metricChartView.png"));
				butSearch.setPrefWidth(20);
				butSearch.setTooltip(new Tooltip("Search Sql based on the sql Id (optional : the child Number)"));
				butSearch.setDisable(true);
				butSearch.setOnAction(new EventHandler<javafx.event.ActionEvent>() {
					@Override
					public void handle(javafx.event.ActionEvent event) {
						// Unlike the refresh button, this path leaves origin and the ASH window as
						// last set.
						runSql();
					}
				});
				// Checking reads the combo index with the same mapping as the combo listener,
				// restarts the timer and sets the countdown in seconds, for example 60000 / 1000 =
				// 60. Unchecking stops both timers.
				checkBoxAutomatic = new CheckBox("Refresh every");
				checkBoxAutomatic.setOnAction(new EventHandler<javafx.event.ActionEvent>() {
					@Override
					public void handle(javafx.event.ActionEvent event) {
						comboInterval.setDisable(!checkBoxAutomatic.isSelected());
						boolean selected = checkBoxAutomatic.isSelected();
						if (selected) {
							switch (comboInterval.getSelectionModel().getSelectedIndex()) {
							case 0:
								automaticInterval = 10000;
								break;
							case 1:
								automaticInterval = 30000;
								break;
							case 2:
								automaticInterval = 60000;
								break;
							default:
								automaticInterval = 10000;
							}
							automaticRefreshTimer.stop();
							automaticRefreshTimer.setDelay(automaticInterval);
							automaticRefreshTimer.setInitialDelay(automaticInterval);
							automaticRefreshTimer.start();
							fXTimer.setInterval(automaticRefreshTimer.getDelay() / 1000);
							fXTimer.restart();
						} else {
							automaticRefreshTimer.stop();
							fXTimer.stop();
						}
					}
				});
				MenuButton menuButton = new MenuButton();
				menuButton.setGraphic(new ImageView("/com/syvafen/joracommon/img/export.png"));
				menuButton.setTooltip(new Tooltip("Export"));
				MenuItem menuItem = new MenuItem("Copy displayed content to Clipboard");
				menuItem.setOnAction(new EventHandler<javafx.event.ActionEvent>() {
					@Override
					public void handle(javafx.event.ActionEvent event) {
						copyToClipboard();
					}
				});
				final MenuItem menuItem1 = new MenuItem("Generate ASH SQL Report");
				menuItem1.setOnAction(new EventHandler<javafx.event.ActionEvent>() {
					@Override
					public void handle(javafx.event.ActionEvent event) {
						// The event source is this handler object, not the panel; the registered
						// SqlUsage and SqlHistory tabs receive it.
						exportListeners.fireExported(new ExportEvent(this, ExportEvent.EXPORT_ASH_HTML));
					}
				});
				final MenuItem menuItem2 = new MenuItem("Generate AWR SQL Report");
				menuItem2.setOnAction(new EventHandler<javafx.event.ActionEvent>() {
					@Override
					public void handle(javafx.event.ActionEvent event) {
						exportListeners.fireExported(new ExportEvent(this, ExportEvent.EXPORT_AWR_HTML));
					}
				});
				// Recomputed each time the menu opens or closes. The ASH report is enabled only
				// with the diagnostic pack licensed and the Usage tab active, the AWR report only
				// with the History tab active. Copy to clipboard is always enabled.
				menuButton.showingProperty().addListener(new ChangeListener<Boolean>() {
					@Override
					public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
						boolean enable = structDb != null && structDb.isDiagPackLicensed()
								&& docPanel.getActiveDocumentName().equals(PANEL_ASH);
						menuItem1.setDisable(enable ? false : true);
						enable = structDb != null && structDb.isDiagPackLicensed()
								&& docPanel.getActiveDocumentName().equals(PANEL_AWR);
						menuItem2.setDisable(enable ? false : true);
					}
				});
				menuButton.getItems().addAll(menuItem, menuItem1, menuItem2);
				Region space = new Region();
				space.setMinWidth(20);
				HBox.setHgrow(space, Priority.ALWAYS);
				Region space1 = new Region();
				space1.setMinWidth(10);
				Region space2 = new Region();
				space2.setMinWidth(10);
				Region space3 = new Region();
				space3.setMinWidth(10);
				Region space4 = new Region();
				space4.setMinWidth(10);
				Region space5 = new Region();
				space5.setMinWidth(10);
				toolBar.getItems().addAll(new Node[] { butSearch, labelFound, space, fXTimer, space1, checkBoxAutomatic,
						comboInterval, buttonRefresh, space3, menuButton });
				// Both style sheets are loaded from the classpath and apply to the whole toolbar
				// scene.
				scene.getStylesheets().addAll("/com/syvafen/lighty/LightSkin.css");
				scene.getStylesheets().addAll("/com/syvafen/lighty/LightyStyle.css");
				fxPanel.setScene(scene);
			}
		});
		buttonsPanel.add(Box.createHorizontalStrut(20), JideBoxLayout.FIX);
		return buttonsPanel;
	}

	/**
	 * Copies an image of the whole panel, toolbar and visible tab included, to the clipboard.
	 */
	private void copyToClipboard() {
		ChartUtils.copyImageToClipboard(this);
	}

	/**
	 * Each tab is wired three times: to sqlListeners for search results, to dbStateListeners for
	 * connection changes, and as a property listener of this panel. SqlUsage also reports sessions
	 * back here, and the two history tabs receive export requests.
	 */
	private Component createDocPanel() {
		SqlTextPanel sqlText = new SqlTextPanel();
		addDBSqlListener(sqlText);
		addDbStateListener(sqlText);
		addPropertyChangeListener(sqlText);
		DocumentComponent doc1 = new DocumentComponent(sqlText, PANEL_TEXT);
		doc1.setAllowClosing(false);
		doc1.setClosable(false);
		doc1.setBackground(ColorsFactory.WHITE);
		SqlPlanDetailPanel sqlPLan = new SqlPlanDetailPanel();
		addDBSqlListener(sqlPLan);
		addDbStateListener(sqlPLan);
		addPropertyChangeListener(sqlPLan);
		DocumentComponent doc2 = new DocumentComponent(sqlPLan, PANEL_PLAN);
		doc2.setAllowClosing(false);
		doc2.setClosable(false);
		doc2.setBackground(ColorsFactory.WHITE);
		SqlChildren sqlChildren = new SqlChildren();
		addDBSqlListener(sqlChildren);
		addDbStateListener(sqlChildren);
		addPropertyChangeListener(sqlChildren);
		DocumentComponent doc3 = new DocumentComponent(sqlChildren, PANEL_CHILDREN);
		doc3.setAllowClosing(false);
		doc3.setClosable(false);
		doc3.setBackground(ColorsFactory.WHITE);
		SqlInfoPanel sqlInfoPanel = new SqlInfoPanel();
		addDBSqlListener(sqlInfoPanel);
		addDbStateListener(sqlInfoPanel);
		addPropertyChangeListener(sqlInfoPanel);
		DocumentComponent doc4 = new DocumentComponent(sqlInfoPanel, PANEL_STATS);
		doc4.setAllowClosing(false);
		doc4.setClosable(false);
		doc4.setBackground(ColorsFactory.WHITE);
		SqlProfilesOrPatchPanel sqlProfilesPanel = new SqlProfilesOrPatchPanel(1);
		addDBSqlListener(sqlProfilesPanel);
		addDbStateListener(sqlProfilesPanel);
		addPropertyChangeListener(sqlProfilesPanel);
		DocumentComponent doc5 = new DocumentComponent(sqlProfilesPanel, PANEL_PROFILES);
		doc5.setAllowClosing(false);
		doc5.setClosable(false);
		doc5.setBackground(ColorsFactory.WHITE);
		SqlProfilesOrPatchPanel sqlPatchPanel = new SqlProfilesOrPatchPanel(3);
		addDBSqlListener(sqlPatchPanel);
		addDbStateListener(sqlPatchPanel);
		addPropertyChangeListener(sqlPatchPanel);
		DocumentComponent doc6 = new DocumentComponent(sqlPatchPanel, PANEL_PATCHES);
		doc6.setAllowClosing(false);
		doc6.setClosable(false);
		doc6.setBackground(ColorsFactory.WHITE);
		SqlBaselinesPanel sqlBaselinesPanel = new SqlBaselinesPanel();
		addDBSqlListener(sqlBaselinesPanel);
		addDbStateListener(sqlBaselinesPanel);
		addPropertyChangeListener(sqlBaselinesPanel);
		DocumentComponent doc7 = new DocumentComponent(sqlBaselinesPanel, PANEL_BASELINES);
		doc7.setAllowClosing(false);
		doc7.setClosable(false);
		doc7.setBackground(ColorsFactory.WHITE);
		SqlUsage sqlAshHistory = new SqlUsage();
		sqlAshHistory.addDBSessionListener(this);
		addDBSqlListener(sqlAshHistory);
		addDbStateListener(sqlAshHistory);
		addPropertyChangeListener(sqlAshHistory);
		exportListeners.addExportListener(sqlAshHistory);
		DocumentComponent doc8 = new DocumentComponent(sqlAshHistory, PANEL_ASH);
		doc8.setAllowClosing(false);
		doc8.setClosable(false);
		doc8.setBackground(ColorsFactory.WHITE);
		SqlHistory sqlAwrHistory = new SqlHistory();
		addDBSqlListener(sqlAwrHistory);
		addDbStateListener(sqlAwrHistory);
		addPropertyChangeListener(sqlAwrHistory);
		exportListeners.addExportListener(sqlAwrHistory);
		DocumentComponent doc9 = new DocumentComponent(sqlAwrHistory, PANEL_AWR);
		doc9.setAllowClosing(false);
		doc9.setClosable(false);
		doc9.setBackground(ColorsFactory.WHITE);
		// Activation and deactivation are passed to tabs that implement FormActivated, so a tab
		// can track whether it is the visible one; the other callbacks do nothing.
		DocumentComponentListener listener = new DocumentComponentListener() {
			@Override
			public void documentComponentActivated(DocumentComponentEvent documentComponentEvent) {
				DocumentComponent doc = (DocumentComponent) documentComponentEvent.getSource();
				if (doc.getComponent() instanceof FormActivated) {
					((FormActivated) doc.getComponent()).activated(true);
				}
			}

			@Override
			public void documentComponentClosed(DocumentComponentEvent documentComponentEvent) {
			}

			@Override
			public void documentComponentClosing(DocumentComponentEvent documentComponentEvent) {
			}

			@Override
			public void documentComponentDeactivated(DocumentComponentEvent documentComponentEvent) {
				DocumentComponent doc = (DocumentComponent) documentComponentEvent.getSource();
				if (doc.getComponent() instanceof FormActivated) {
					((FormActivated) doc.getComponent()).activated(false);
				}
			}

			@Override
			public void documentComponentMoved(DocumentComponentEvent documentComponentEvent) {
			}

			@Override
			public void documentComponentMoving(DocumentComponentEvent documentComponentEvent) {
			}

			@Override
			public void documentComponentOpened(DocumentComponentEvent documentComponentEvent) {
			}

			@Override
			public void documentComponentDocked(DocumentComponentEvent documentComponentEvent) {
			}

			@Override
			public void documentComponentFloated(DocumentComponentEvent documentComponentEvent) {
			}
		};
		doc1.addDocumentComponentListener(listener);
		doc2.addDocumentComponentListener(listener);
		doc3.addDocumentComponentListener(listener);
		doc4.addDocumentComponentListener(listener);
		doc5.addDocumentComponentListener(listener);
		doc6.addDocumentComponentListener(listener);
		doc7.addDocumentComponentListener(listener);
		doc8.addDocumentComponentListener(listener);
		doc9.addDocumentComponentListener(listener);
		// Opening order sets the tab order, with Statistics first, while Usage is the tab shown at
		// start.
		docPanel.openDocument(doc4);
		docPanel.openDocument(doc1);
		docPanel.openDocument(doc2);
		docPanel.openDocument(doc3);
		docPanel.openDocument(doc5);
		docPanel.openDocument(doc6);
		docPanel.openDocument(doc7);
		docPanel.openDocument(doc8);
		docPanel.openDocument(doc9);
		docPanel.setActiveDocument(PANEL_ASH);
		return (docPanel);
	}

	public void setAshBeginTime(Timestamp ashBeginTime) {
		this.ashBeginTime = ashBeginTime;
	}

	public void setAshEndTime(Timestamp ashEndTime) {
		this.ashEndTime = ashEndTime;
	}

	public Timestamp getAshBeginTime() {
		return (ashBeginTime);
	}

	public Timestamp getAshEndTime() {
		return (ashEndTime);
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}

	public int getOrigin() {
		return (origin);
	}

	/**
	 * Blanks the found label on the FX thread at the start of each load, so a found-in-cache
	 * result leaves it blank.
	 */
	private void reinit() {
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				labelFound.setText(" ");
			}
		});
	}

	@Override
	public void DBSession(DBSessionEvent sessionEvent) {
		dBSessionListeners.fireDBSession(sessionEvent);
	}

	/**
	 * Runs on the Swing event thread, and propertyChange queues the button update on the FX
	 * thread.
	 */
	private void validate(DocumentEvent e) {
		Document doc = e.getDocument();
		if (doc.getLength() == 0) {
			propertyChange(new PropertyChangeEvent(this, SQLID_KO, 0, 1));
			return;
		}
		propertyChange(new PropertyChangeEvent(this, SQLID_OK, 0, 1));
	}

	/**
	 * Loads the signatures of currentSqlId on its own thread and fires the resulting DBSqlEvent.
	 * It keeps the sql id taken at start and reads the other outer fields at each use.
	 */
	class refreshDatas implements Runnable {

		ArrayList<SqlPlanRow> planList;
		/**
		 * Captured when runSql creates this Runnable, right after it assigned the fresh DockSqlId,
		 * so later searches do not change what this load fills in.
		 */
		DockSqlId currentSqlId = SqlPanel.this.currentSqlId;

		@Override
		public void run() {
			reinit();
			try {
				// structDb is read when the thread runs, so a database change made after runSql
				// but before this point takes effect here.
				if (structDb != null && structDb.isConnected() == true) {
					long waitMillis = System.currentTimeMillis();
					Logger log = Logger.getLogger("com.syvafen.lighty.docksql");
					if (log.isDebugEnabled()) {
						log.debug("Running Thread from sqlPanel");
					}
					// Both flags start true and are cleared below when the cache or every source
					// comes back empty.
					currentSqlId.setFromCache(true);
					currentSqlId.setFound(true);
					ArrayList<NUMBER[]> signatures = new ArrayList<NUMBER[]>();
					// Taken from the pool and closed in the finally block; an SQLException from
					// close is caught by the outer try.
					Connection con = structDb.getOraConnectionPool().getConnDb();
					try {
						// Search type 0 tries the cursor cache first. If that is empty it tries
						// AWR when the diagnostic pack is licensed, otherwise Statspack, and
						// neither when both are unavailable. fromCache becomes false whenever the
						// cache is empty, even if a repository then finds the SQL.
						switch (getSearchType()) {
						case 0:
							signatures = RunSql.getSqlSignatures(con, currentSqlId.getSqlId());
							if (signatures.isEmpty()) {
								currentSqlId.setFromCache(false);
								if (structDb.isDiagPackLicensed()) {
									signatures = RunSql.getSqlSignaturesFromAwr(con, structDb.getDbId(),
											currentSqlId.getSqlId());
									if (log.isDebugEnabled()) {
										log.debug("Sql Id " + currentSqlId + " not found in cache, loading from AWR");
									}
								} else if (structDb.isStatspack()) {
									signatures = RunSql.getSqlSignaturesFromStatspack(con, structDb.getDbId(),
											currentSqlId.getSqlId());
									if (log.isDebugEnabled()) {
										log.debug(
												"Sql Id " + currentSqlId + " not found in cache, loading from Statspack");
									}
								}
							}
							if (log.isDebugEnabled()) {
								log.debug("Time to get Sql Presence for Sql Id " + currentSqlId + " "
										+ (System.currentTimeMillis() - waitMillis) + " ms");
							}
							break;
						// The child search has no repository fallback, so a child missing from the
						// cache ends as not found.
						case 1:
							signatures = RunSql.getSqlSignaturesForChild(con, currentSqlId.getSqlId(),
									currentSqlId.getChildNumber());
							if (log.isDebugEnabled()) {
								log.debug("Time to get Sql Presence for Sql Id " + currentSqlId + " and child "
										+ currentSqlId.getChildNumber() + "  " + (System.currentTimeMillis() - waitMillis)
										+ " ms");
							}
							break;
						}
						// Only the first row is used: element 0 is the exact-matching signature
						// and element 1 the force-matching one.
						if (signatures.isEmpty()) {
							currentSqlId.setFound(false);
						} else {
							currentSqlId.setSqlText(structDb.getSqlText(currentSqlId.getSqlId()));
							currentSqlId.setExactMatchingSignature(signatures.get(0)[0]);
							currentSqlId.setForceMatchingSignature(signatures.get(0)[1]);
						}
						if (Thread.currentThread().isInterrupted()) {
							return;
						}
						// Not found shows "SQL Not Found" or, for a child search, "SQL Child Not
						// Found". Found outside the cache names AWR or Statspack. Found in the
						// cache leaves the blank set by reinit. The countdown restarts only while
						// it is visible.
						Platform.runLater(new Runnable() {
							@Override
							public void run() {
								if (fXTimer.isVisible()) {
									fXTimer.restart();
								}
								if (currentSqlId.isFound() == false) {
									if (getSearchType() == 0) {
										labelFound.setText(" SQL Not Found");
									} else {
										labelFound.setText(" SQL Child Not Found");
									}
								} else {
									if (currentSqlId.isFromCache() == false) {
										if (structDb.isDiagPackLicensed()) {
											labelFound.setText(" SQL Found only in AWR Repository");
										} else {
											if (structDb.isStatspack()) {
												labelFound.setText(" SQL Found only in Statspack Repository");
											}
										}
									}
								}
							}
						});
						// Fired on this loader thread rather than on the Swing or FX thread;
						// origin and the ASH window are read from the panel at this moment.
						DBSqlEvent sqlEvent = new DBSqlEvent(this, structDb, getOrigin(), currentSqlId, getSearchType());
						sqlEvent.setAshBeginTime(getAshBeginTime());
						sqlEvent.setAshEndTime(getAshEndTime());
						sqlListeners.fireDBSqlChanged(sqlEvent);
					} catch (SQLException ex) {
						// A failed query is only logged: no event is fired and the found label
						// stays blank.
						Utilities.logError(ex);
					} finally {
						con.close();
					}
				}
			} catch (SQLException ex) {
				Utilities.logError(ex);
			}
		}
	}

}
