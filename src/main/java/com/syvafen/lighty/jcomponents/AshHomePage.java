/*
 * Loads Oracle active session history rows for a chosen time window and presents them in one Swing
 * panel as filtered rows, a chart and a gadget page, with JavaFX toolbars embedded. runSql starts
 * the refreshDatas worker, which anchors the window on the database clock, reads AWR, the
 * in-memory buffer or a custom table, and hands the rows to ashTableModel on the Swing thread. The
 * rows pass through chained filter models. tableChanged rebuilds the surviving rows into an
 * AshList and fires AshEvents to the chart, whose zoom events return through AshChanged. Window,
 * refresh type and counters are shared by the Swing, FX and worker threads.
 */
package com.syvafen.lighty.jcomponents;

import com.jidesoft.chart.util.ChartUtils;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.filter.AbstractFilter;
import com.jidesoft.grid.FilterableTableModel;
import com.jidesoft.grid.QuickFilterPane;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.list.DualList;
import com.jidesoft.list.DualListModel;
import com.jidesoft.popup.JidePopup;
import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideTitledBorder;
import com.jidesoft.swing.PartialEtchedBorder;
import com.syvafen.joracommon.swing.CustomQuickFilterPane;
import com.syvafen.joracommon.swing.CustomoverOverLayComponent;
import com.syvafen.joracommon.swing.DropShadowBorder;
import com.syvafen.joracommon.swing.JTransparentPanel;
import com.syvafen.joracommon.swing.Table.EditableJtable;
import com.syvafen.joracommon.swing.Table.JoraScrollTablePane;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.Types.DoubleWithUnit;
import com.syvafen.joracommon.swing.Table.Types.FilterColumn;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.FXTimer;
import com.syvafen.lighty.LayoutEvent;
import com.syvafen.lighty.LayoutListener;
import com.syvafen.lighty.LayoutListeners;
import com.syvafen.lighty.db.OraUtilities;
import com.syvafen.lighty.db.RunSql;
import com.syvafen.lighty.db.ash.AshChartPanel;
import com.syvafen.lighty.db.ash.AshList;
import com.syvafen.lighty.db.ash.AshTableModel;
import com.syvafen.lighty.db.ash.events.AshEvent;
import com.syvafen.lighty.db.ash.events.AshFilterEvent;
import com.syvafen.lighty.db.ash.listeners.AshFilterListener;
import com.syvafen.lighty.db.ash.listeners.AshListener;
import com.syvafen.lighty.db.ash.listeners.AshListeners;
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
import com.syvafen.lighty.db.rows.AshInfosRow;
import com.syvafen.lighty.db.rows.AshRow;
import com.syvafen.lighty.db.structures.StructDb;
import com.syvafen.lighty.utils.JoraSettings;
import com.syvafen.lighty.xml.XmlFilters;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Properties;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.embed.swing.JFXPanel;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.ToolBar;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import jfxtras.labs.scene.control.CalendarTextField;

import oracle.jdbc.OracleConnection;

import org.apache.log4j.Logger;

/**
 * Listens for database state, chart events, filter-model changes, filter requests, session and SQL
 * selections, activation and layout events. Most callbacks either forward to this page's own
 * listener lists or change the time window and reload. Nearly all of these events come from the
 * components that initAshPane wires together here, plus whatever outside code registers this page.
 */
public final class AshHomePage extends JPanel implements DbStateListener, AshListener, TableModelListener, AshFilterListener, DBSessionListener, DBSqlListener, FormActivated, PropertyChangeListener, LayoutListener {

    /**
     * dBSessionListeners and dBSqlListeners relay DBSession and DBSqlChanged events from the
     * gadget page to outside listeners, after each event is stamped with the current structDb.
     */
    private DBSessionListeners dBSessionListeners = new DBSessionListeners();
    private DBSqlListeners dBSqlListeners = new DBSqlListeners();
    public final static String PROPERTY_ACTIVATED = "propertyActivated";
    public final static String PROPERTY_DEACTIVATED = "propertyDeactivated";
    /**
     * layoutListeners forwards layout events to the gadget page. ashLayoutListeners carries the
     * events this page fires itself (codes 4, 5 and 6) to listeners added through
     * addAshLayoutListener.
     */
    private LayoutListeners layoutListeners = new LayoutListeners();
    private LayoutListeners ashLayoutListeners = new LayoutListeners();
    private QuickFilterPane quickFilterPane;
    private AshTableModel ashTableModel;
    private FilterableTableModel filterableTableModel;
    private JoraTable oraTable;
    private StructDb structDb;
    /**
     * The initial window is the last hour of local time, 3600000 ms. The first load replaces both
     * ends with values derived from the database clock.
     */
    private Timestamp ashBeginTime = new Timestamp(System.currentTimeMillis() - 3600000l);
    private Timestamp ashEndTime = new Timestamp(System.currentTimeMillis());
    /**
     * ashMaxTime is passed to every ASH query, and an automatic load starts its window 1000 ms
     * after it. Its initial value, and the value it is reset to before an AWR read, is the current
     * time minus 990000000 ms.
     */
    private Timestamp ashMaxTime = new Timestamp(System.currentTimeMillis() - 990000000l);
    private CustomoverOverLayComponent overLayTabbedPane;
    ButtonGroup buttonGroup = new ButtonGroup();
    private QuickTableFilterField quickFilterField;
    private JTransparentPanel jFilterFieldPane = new JTransparentPanel();
    private CheckBox checkBoxExcludeBGProcess;
    /**
     * t is the running refreshDatas worker. runSql refuses to start a second one while this one is
     * alive.
     */
    private Thread t;
    private CheckBox checkBoxAutomatic;
    private Timer automaticRefreshTimer;
    private AshList ashList = new AshList();
    private AshChartPanel ashChartPanel;
    /**
     * interval selects the window. The toolbar handlers set 0 for the 5 mn button, 1 for 60 mn, 2
     * for Today, 3 for the -1 button, 4 for Week, 5 for the -7 button, 6 for custom dates and 9
     * for 24 H.
     */
    private int interval = 1;
    private final DbStateListeners dbStateListeners = new DbStateListeners();
    private final AshListeners ashListeners = new AshListeners();
    /**
     * Milliseconds between automatic refreshes. It is set from the combo index (10000, 30000 or
     * 60000) when auto refresh is switched on or the combo selection changes.
     */
    int automaticInterval = 60000;
    /**
     * Database time from the last load, rounded down to a 10 s boundary. It is null until the
     * first load, and while it is null the time filter keeps every row.
     */
    Date oracleSysdate;
    /**
     * Counts the rows the time filter removed since the count was last reset. infoListener
     * subtracts it from the loaded total, so the percent indicator reflects only the other
     * filters.
     */
    private int filteredRowsToInclude = 0;
    /**
     * The debug logs label 0 NORMAL, 1 ZOOMIN, 2 ZOOMOUT and 4 AUTOMATIC. The value 7 is set only
     * around the table update of an automatic load. Only types 1 and 4 make the time filter drop
     * rows.
     */
    private int refreshType;
    private Thread threadTableChanged = new Thread("TreadTableChanged");
    /**
     * True while refreshDatas runs. tableChanged's worker holds back its final chart event while
     * the flag is set.
     */
    private boolean ashDatasLoading = false;
    /**
     * Stays true until the end of the constructor, so a CONNECTED event that arrives during
     * construction does not start a load.
     */
    private boolean initializing = true;
    private FXTimer fXTimer;
    /**
     * Set when a database read starts and cleared after tableChanged's worker sends its event.
     * Listeners can therefore tell which event is the first one after a read.
     */
    private boolean refreshFromDB;
    private boolean loadFromMemoryOnly;
    /**
     * Holds the message of the last failed load and is cleared at the start of each load. While it
     * is set, tableChanged fires an error event instead of rebuilding the list.
     */
    private String errorMessage;
    private AshGadgetPage ashGadgetPage;
    private JidePopup ashPopup;
    private AshInfosTableModel ashInfosTableModel;
    private Thread threadAshInfos;
    
    /**
     * The call order matters. The timer must exist before the toolbar handlers that use it, the
     * filter models before initAshPane builds the table on them, and the persisted settings are
     * applied only after setInitializing(false). setInterval(1) matches the 60 mn button, which
     * the time toolbar selects by default.
     */
    public AshHomePage() {
        super();
        setLayout(new JideBoxLayout(this, JideBoxLayout.Y_AXIS, 0));

        initTimer();
        initDualFilterList();
        // createTopToolbarPanel returns at once. Its JavaFX controls, including fXTimer,
        // checkBoxAutomatic and comboInterval, are created later on the FX thread and stay null
        // until then.
        add(createTopToolbarPanel(), JideBoxLayout.FIX);
        initFilterPanel();
        initAshPane();

        setInterval(1);
        setRefreshType(0);

        setInitializing(false);
        modifyFiltersVisibility();
        modifyPreferredHeight();
        // overlayAshTable is declared further down but is already built here, because field
        // initializers run before the constructor body.
        ashPopup = createPopup();

    }
    public CustomoverOverLayComponent overlayAshTable = new CustomoverOverLayComponent(new JPanel());

    /**
     * Builds the popup for per-instance ASH buffer information: a title bar, the info table, and a
     * Close bar. The table sits inside overlayAshTable so the loading, error and empty states can
     * be drawn over it. Both bars are JavaFX scenes that are filled asynchronously on the FX
     * thread.
     */
    private JidePopup createPopup() {
        JidePopup popup = new JidePopup();
        popup.setMovable(false);
        popup.setResizable(false);
        popup.setPopupBorder(new DropShadowBorder());
        popup.getContentPane().setLayout(new BorderLayout());

        // ashInfosTableModel is first assigned here, so runAshInfosSql relies on createPopup
        // having run.
        ashInfosTableModel = new AshInfosTableModel();

        JoraTable ashInfosTable = new JoraTable(ashInfosTableModel);
        ashInfosTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        new EditableJtable(ashInfosTable);

        JoraScrollTablePane scrollTablePane = new JoraScrollTablePane(ashInfosTable);
        scrollTablePane.setPreferredSize(new Dimension(400, 150));

        overlayAshTable.setActualComponent(scrollTablePane);

        JPanel jp = new JPanel();
        jp.setOpaque(false);
        JFXPanel fxTitlePanel = new JFXPanel();

        Platform.runLater(new Runnable() {

            @Override
            public void run() {
                ToolBar toolBar = new ToolBar();
                toolBar.getStyleClass().addAll("gradienttoolbar", "bottomline");

                Scene scene = new Scene(toolBar);

                Label labelTitle = new Label("ASH Memory Information");

                Region spacer1 = new Region();
                Region spacer2 = new Region();

                spacer2.setMinWidth(20);
                spacer1.setMinWidth(60);

                HBox.setHgrow(spacer1, Priority.ALWAYS);
                HBox.setHgrow(spacer2, Priority.ALWAYS);

                toolBar.getItems().addAll(spacer1, labelTitle, spacer2);

                scene.getStylesheets().addAll("/com/syvafen/lighty/LightSkin.css");
                scene.getStylesheets().addAll("/com/syvafen/lighty/LightyStyle.css");

                fxTitlePanel.setScene(scene);
            }
        });

        jp.setLayout(new BorderLayout(0, 0));
        jp.add(fxTitlePanel, BorderLayout.NORTH);
        jp.add(overlayAshTable, BorderLayout.CENTER);

        JFXPanel fxPanel = new JFXPanel();
        jp.add(fxPanel, BorderLayout.SOUTH);


        popup.getContentPane().add(jp);
        Platform.runLater(new Runnable() {

            @Override
            public void run() {
                ToolBar toolBar = new ToolBar();
                toolBar.getStyleClass().addAll("lightgray", "bottomline");
                toolBar.setMinHeight(28);

                Scene scene = new Scene(toolBar);

                Button butClose = new Button("Close");
                butClose.setOnAction(new EventHandler<ActionEvent>() {

                    @Override
                    public void handle(ActionEvent t) {
                        SwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                // The handler reads the ashPopup field when the button is clicked,
                                // after createPopup has returned and the field is set. Hiding is
                                // moved to the Swing thread because the popup is a Swing
                                // component.
                                ashPopup.hidePopup();
                            }
                        });
                    }
                });

                Region spacer1 = new Region();
                Region spacer2 = new Region();

                spacer2.setMinWidth(20);
                spacer1.setMinWidth(20);

                HBox.setHgrow(spacer1, Priority.ALWAYS);
                HBox.setHgrow(spacer2, Priority.ALWAYS);

                toolBar.getItems().addAll(spacer1, butClose, spacer2);

                scene.getStylesheets().addAll("/com/syvafen/lighty/LightSkin.css");
                scene.getStylesheets().addAll("/com/syvafen/lighty/LightyStyle.css");

                fxPanel.setScene(scene);
            }
        });

        return popup;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isLoadFromMemoryOnly() {
        return loadFromMemoryOnly;
    }

    public void setLoadFromMemoryOnly(boolean loadFromMemoryOnly) {
        this.loadFromMemoryOnly = loadFromMemoryOnly;
    }

    public void setRefreshFromDB(boolean refreshFromDB) {
        this.refreshFromDB = refreshFromDB;
    }

    public boolean isRefreshFromDB() {
        return refreshFromDB;
    }

    public boolean isInitializing() {
        return initializing;
    }

    public void setInitializing(boolean initializing) {
        this.initializing = initializing;
    }
    /**
     * Set when a load is requested while the page is inactive. activated() then runs that load
     * once and clears the flag.
     */
    private boolean refreshNeeded = true;

    public void setRefreshNeeded(boolean refreshNeeded) {
        this.refreshNeeded = refreshNeeded;
    }

    public boolean isRefreshNeeded() {
        return refreshNeeded;
    }
    /**
     * runSql, tableChanged and LayoutChanged all read this flag. An inactive page defers its loads
     * but applies layout events that arrive from elsewhere.
     */
    private boolean activated = false;

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setAshDatasLoading(boolean ashDatasLoading) {
        this.ashDatasLoading = ashDatasLoading;
    }

    public boolean isAshDatasLoading() {
        return ashDatasLoading;
    }

    public void setRefreshType(int refreshType) {
        this.refreshType = refreshType;
    }

    public int getRefreshType() {
        return refreshType;
    }

    public void setAutomaticInterval(int automaticInterval) {
        this.automaticInterval = automaticInterval;
    }

    public int getAutomaticInterval() {
        return automaticInterval;
    }

    public void setAshMaxTime(Timestamp ashMaxTime) {
        this.ashMaxTime = ashMaxTime;
    }

    public Timestamp getAshMaxTime() {
        return ashMaxTime;
    }

    /**
     * Stores the new start and copies it into the beginDate field on the FX thread. The field's
     * own listener then writes ashBeginTime again from the field value and enables the Search
     * button.
     */
    public void setAshBeginTime(Timestamp AshBeginTime) {
        ashBeginTime = AshBeginTime;

        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(AshBeginTime);

        Platform.runLater(new Runnable() {

            @Override
            public void run() {
                beginDate.setValue(cal1);
            }
        });
    }

    public void addDBSqlListener(DBSqlListener listener) {
        dBSqlListeners.addDBSqlListener(listener);
    }

    public void addDbStateListener(DbStateListener listener) {
        dbStateListeners.addDBListener(listener);
    }

    public Timestamp getAshBeginTime() {
        return ashBeginTime;
    }

    /**
     * Stores the new end and copies it into endDate on the FX thread. The field's listener then
     * rewrites ashEndTime from the field value and enables Search.
     */
    public void setAshEndTime(Timestamp AshEndTime) {
        ashEndTime = AshEndTime;

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(ashEndTime.getTime()));

        Platform.runLater(new Runnable() {

            @Override
            public void run() {
                endDate.setValue(cal);
            }
        });
    }

    public Timestamp getAshEndTime() {
        return ashEndTime;
    }

    /**
     * Forwards the event to the chart panel and gadget page first, then takes the event's StructDb
     * and handles connect, disconnect and instance change. Events whose source is a Dimension are
     * ignored completely.
     */
    @Override
    public void DbStateChanged(DBEvent dbEvent) {
        if ((dbEvent.getSource() instanceof Dimension)) {
            return;
        }
        dbStateListeners.fireDbStateChanged(dbEvent);
        structDb = dbEvent.getStructDb();


        switch (dbEvent.getAction()) {
            case DBEvent.CONNECTED:
                // On connect, the filter columns are recomputed only when a StructDb is present.
                // The load runs only for an activated page after construction; otherwise
                // activated() starts it later.
                ashTableModel.setStructDb(structDb);
                if (structDb != null) {
                    setFilterColumnIndices();
                }

                if (isActivated() && !isInitializing()) {
                    runSql();
                }

                break;
            case DBEvent.DISCONNECTED:
                // Disconnect empties both the stored list and the table and stops the Swing
                // refresh timer here. The countdown and the refresh controls are reset on the FX
                // thread.
                ashList = new AshList();
                ashTableModel.setDatas(new AshList());
                if (automaticRefreshTimer.isRunning()) {
                    automaticRefreshTimer.stop();
                }
                Platform.runLater(new Runnable() {

                    @Override
                    public void run() {
                        enableDateComponents(false);
                        checkBoxAutomatic.setSelected(false);
                        comboInterval.setDisable(true);

                        fXTimer.stop();
                    }
                });

                break;
            // A new instance resets to a normal load of the current interval. The filter columns
            // are recomputed because setFilterColumnIndices checks the current instance id.
            case DBEvent.INSTANCE_CHANGED:
                setFilterColumnIndices();
                setRefreshType(0);
                runSql();

                break;
        }
    }

    /**
     * Makes the dual list show the saved filter selection, then opens a modal confirm dialog. The
     * existing selection is cleared by removing index 0 until nothing is selected. Each saved name
     * is then found by position in Utilities.getAllFilters() and selected; names that match
     * nothing are skipped.
     */
    private void showFilterDialog() {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                DualListModel model = dualFilterList.getModel();
                while (model.getSelectedIndices().length > 0) {
                    model.removeSelectionInterval(0, 0);
                }
                for (String s : JoraSettings.getInstance().getSelectedFilters()) {
                    for (int i = 0; i < Utilities.getAllFilters().size(); i++) {
                        if (Utilities.getAllFilters().get(i).getFilterName().equals(s)) {
                            model.addSelectionInterval(i, i);
                            break;
                        }
                    }
                }
                int res = JideOptionPane.showConfirmDialog(getRootPane(), dualFilterList, " Select Filters", JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
                // On OK, the chosen names are saved to settings and to filters.xml, the column
                // filter pane is rebuilt, and layout event 4 lets other listeners rebuild theirs.
                // Cancel changes nothing.
                if (res == JOptionPane.OK_OPTION) {
                    ArrayList<String> selectedFilters = new ArrayList();
                    for (int i = 0; i < dualFilterList.getSelectedValues().length; i++) {
                        selectedFilters.add((String) dualFilterList.getSelectedValues()[i]);
                    }
                    JoraSettings.getInstance().setSelectedFilters(selectedFilters);
                    setFilterColumnIndices();
                    XmlFilters.savetoXmlFile(selectedFilters, "filters.xml");
                    ashLayoutListeners.fireLayoutListener(new LayoutEvent(AshHomePage.this, 4));
                }

            }
        });
    }

    /**
     * Enables or disables the custom-range controls together on the FX thread, so it can be called
     * from any thread.
     */
    private void enableDateComponents(final boolean value) {
        Platform.runLater(new Runnable() {

            @Override
            public void run() {
                beginDate.setDisable(!value);
                endDate.setDisable(!value);
                butSearch.setDisable(!value);

            }
        });

    }

    /**
     * Returns a Swing row holding the quick text filter at fixed width and a JFXPanel whose
     * toolbar is built later on the FX thread. Handlers that touch Swing models move back to Swing
     * with invokeLater. The refresh button handler calls runSql directly.
     */
    private JPanel createTopToolbarPanel() {
        JPanel jToolBarPanel = new JTransparentPanel();
        jToolBarPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
        jToolBarPanel.setLayout(new JideBoxLayout(jToolBarPanel, JideBoxLayout.X_AXIS));

        JFXPanel fxPanel = new JFXPanel();
        Platform.runLater(new Runnable() {

            private Button butFilterEdit;

            @Override
            public void run() {
                ToolBar toolBar = new ToolBar();
                toolBar.getStyleClass().add("lightgray");
                toolBar.setMaxHeight(20);

                Scene scene = new Scene(toolBar);

                checkBoxExcludeBGProcess = new CheckBox("Exclude Background Processes");
                // Toggling the checkbox resets the time-filter count and reapplies all filters on
                // the Swing thread. The column-22 filter reads the checkbox state each time it
                // filters.
                checkBoxExcludeBGProcess.setOnAction(new EventHandler<ActionEvent>() {

                    @Override
                    public void handle(ActionEvent t) {
                        SwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                filteredRowsToInclude = 0;
                                filterableTableModel.setFiltersApplied(true);
                            }
                        });
                    }
                });

                butFilters = new ToggleButton("Filters");
                butFilters.setGraphic(new ImageView("/com/syvafen/joracommon/img/filter.png"));
                butFilters.setTooltip(new Tooltip("Show or Hide Filters"));
                butFilters.setSelected(true);
                // Visibility is flipped from the pane's current state, not from the button's,
                // while the value saved to settings is the button's selection. Layout event 6 lets
                // other listeners follow.
                butFilters.setOnAction(new EventHandler<ActionEvent>() {

                    @Override
                    public void handle(ActionEvent t) {
                        SwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                quickFilterPane.setVisible(!quickFilterPane.isVisible());
                                Properties prop = JoraSettings.getInstance().getProperties();
                                prop.put("Ash.filters", String.valueOf(butFilters.isSelected()));
                                ashLayoutListeners.fireLayoutListener(new LayoutEvent(AshHomePage.this, 6));
                            }
                        });
                    }
                });

                butFilterEdit = new Button();
                butFilterEdit.setGraphic(new ImageView("/com/syvafen/joracommon/img/filterEdit.png"));
                butFilterEdit.setOnAction(new EventHandler<ActionEvent>() {

                    @Override
                    public void handle(ActionEvent t) {
                        showFilterDialog();
                    }
                });

                percentIndicator = new ProgressBar(1);
                percentIndicator.setVisible(false);
                percentIndicator.setMaxWidth(50);
                percentLabel = new Label();
                percentLabel.setVisible(false);

                fXTimer = new FXTimer();
                fXTimer.setVisible(false);

                buttonRefresh = new Button();
                buttonRefresh.setGraphic(new ImageView("/com/syvafen/joracommon/img/refresh_16.png"));
                buttonRefresh.setTooltip(new Tooltip("Refresh"));
                // Manual refresh uses type 4, the same path as the automatic timer: an incremental
                // load whose rows are appended to the current list.
                buttonRefresh.setOnAction(new EventHandler<ActionEvent>() {

                    @Override
                    public void handle(ActionEvent t) {
                        setRefreshType(4);
                        runSql();
                    }
                });
                ObservableList<String> options
                        = FXCollections.observableArrayList(
                                "10 s",
                                "30 s",
                                "60 s"
                        );
                comboInterval = new ComboBox(options);
                comboInterval.getSelectionModel().select(2);
                comboInterval.setDisable(true);
                // Maps the selected index to milliseconds; index 2, for example, gives 60000. The
                // Swing timer is restarted with that value as both its first and its repeat delay,
                // so the next refresh is a full period away. The countdown gets seconds, 60000 /
                // 1000 = 60. A null new value is ignored.
                comboInterval.valueProperty().addListener(new ChangeListener<String>() {

                    @Override
                    public void changed(ObservableValue<? extends String> ov, String t, String t1) {

                        if (t1 == null) {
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
                                break;
                        }

                        automaticRefreshTimer.stop();
                        automaticRefreshTimer.setDelay(automaticInterval);
                        automaticRefreshTimer.setInitialDelay(automaticInterval);
                        automaticRefreshTimer.start();

                        fXTimer.setInterval(automaticInterval / 1000);
                        fXTimer.restart();
                    }
                });

                checkBoxAutomatic = new CheckBox("Refresh every");

                // Turning auto refresh on applies the combo's interval in the same way. Turning it
                // off stops both the Swing timer and the countdown. The combo is enabled only
                // while the box is checked.
                checkBoxAutomatic.setOnAction(new EventHandler<ActionEvent>() {

                    @Override
                    public void handle(ActionEvent t) {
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
                                    break;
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

                // The export menu's only item copies an image of the whole page, not the table
                // data.
                MenuButton menuButton = new MenuButton();
                menuButton.setGraphic(new ImageView("/com/syvafen/joracommon/img/export.png"));
                menuButton.setTooltip(new Tooltip("Export"));

                MenuItem menuItem = new MenuItem("Copy displayed content to Clipboard");
                menuItem.setOnAction(new EventHandler<ActionEvent>() {

                    @Override
                    public void handle(ActionEvent t) {
                        copyToClipboard();
                    }
                });
                menuButton.getItems().add(menuItem);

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

                toolBar.getItems().addAll(checkBoxExcludeBGProcess, space4, butFilters, butFilterEdit, space5, percentIndicator,
                        percentLabel, space,
                        fXTimer, space1, checkBoxAutomatic, comboInterval,
                        buttonRefresh, space3, menuButton);

                scene.getStylesheets().addAll("/com/syvafen/lighty/LightSkin.css");
                scene.getStylesheets().addAll("/com/syvafen/lighty/LightyStyle.css");

                fxPanel.setScene(scene);
            }
        });

        jToolBarPanel.add(jFilterFieldPane, JideBoxLayout.FIX);
        jToolBarPanel.add(fxPanel, JideBoxLayout.FLEXIBLE);
        return jToolBarPanel;
    }

    /**
     * Builds the filtering chain. ashTableModel holds the loaded rows, filterableTableModel
     * applies the background and time filters, quickFilterField adds the text search, and
     * quickFilterPane adds per-column value filters. Each stage reads the previous stage's display
     * model, so the table and tableChanged see only the rows that survive every stage.
     */
    private void initFilterPanel() {
        ashTableModel = new AshTableModel(new AshList());
        filterableTableModel = new FilterableTableModel(ashTableModel);

        // Column 22 holds a Boolean. With the exclude checkbox on, rows whose value is false are
        // hidden; with it off, this filter hides nothing.
        filterableTableModel.addFilter(22, new AbstractFilter() {

            public boolean isValueFiltered(Object value) {
                boolean isForeground = (Boolean) value;
                if (checkBoxExcludeBGProcess.isSelected()) {
                    return !isForeground;
                } else {
                    return false;
                }
            }
        });

        // Time filter on the Timestamp in column 20. Type 1 keeps only rows inside the zoom
        // window. Type 4 drops rows older than the database time minus 3600000 ms for interval 1,
        // or minus 300000 ms for interval 0, so the growing auto-refreshed list shows a sliding
        // window. Each dropped row increments filteredRowsToInclude. Other types, and a null
        // oracleSysdate, filter nothing.
        filterableTableModel.addFilter(20, new AbstractFilter() {

            public boolean isValueFiltered(Object value) {
                Timestamp time = (Timestamp) value;
                if (oracleSysdate == null) {
                    return false;
                }
                if (getRefreshType() == 1) {
                    if (time.getTime() >= ashBeginTime.getTime() && time.getTime() <= ashEndTime.getTime()) {
                        return false;
                    } else {
                        filteredRowsToInclude++;
                        return true;
                    }
                } else if (getRefreshType() == 4) {
                    switch (getInterval()) {
                        case 1:
                            // For example, with oracleSysdate at 12:00:00 and interval 1, a row
                            // sampled at 10:59:59 is hidden and counted, while a row at 11:00:00
                            // is kept.
                            if (time.getTime() < oracleSysdate.getTime() - 3600000) {
                                filteredRowsToInclude++;
                                return true;
                            }
                            break;
                        case 0:
                            if (time.getTime() < oracleSysdate.getTime() - 300000) {
                                filteredRowsToInclude++;
                                return true;
                            }
                            break;
                        default:
                            return false;
                    }
                }

                return false;
            }
        });

        // Text search on columns 27 and 28 ignores case, matches from the start of the value and
        // uses no regular expressions. The preferred width is fixed at 180 px.
        quickFilterField = new QuickTableFilterField(filterableTableModel, new int[]{27, 28}) {

            public boolean isCaseSensitive() {
                return false;
            }

            public boolean isFromEnd() {
                return false;
            }

            public boolean isFromStart() {
                return true;
            }

            public boolean isRegexEnabled() {
                return false;
            }

            @Override
            public Dimension getPreferredSize() {
                Dimension dim = super.getPreferredSize();
                return new Dimension(180, dim.height);
            }
        };
        quickFilterField.setHintText("Sql Id or Sid");



        // This initial column list is replaced by setFilterColumnIndices once a StructDb is known.
        quickFilterPane = new CustomQuickFilterPane(quickFilterField.getDisplayTableModel(),
                new int[]{0, 33, 10, 1, 2, 3, 4, 5, 6});

        quickFilterPane.setOpaque(false);

        quickFilterPane.setBorder(new EmptyBorder(5, 0, 5, 0));

        jFilterFieldPane.setBorder(new EmptyBorder(4, 4, 4, 4));
        jFilterFieldPane.add(quickFilterField);
    }

    private void copyToClipboard() {
        ChartUtils.copyImageToClipboard(this);
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getInterval() {
        return interval;
    }

    /**
     * Re-enables the refresh controls on the FX thread. The timer is restarted with the current
     * interval only if auto refresh is checked, so a zoom-out back to a live window resumes
     * refreshing.
     */
    private void enableRefreshComponents() {
        Platform.runLater(new Runnable() {

            @Override
            public void run() {
                checkBoxAutomatic.setDisable(false);
                comboInterval.setDisable(!checkBoxAutomatic.isSelected());
                buttonRefresh.setDisable(false);
                if (checkBoxAutomatic.isSelected()) {
                    automaticRefreshTimer.setInitialDelay(automaticInterval);
                    automaticRefreshTimer.setDelay(automaticInterval);
                    automaticRefreshTimer.start();
                }
            }
        });
    }

    /**
     * Disables the refresh controls and stops the timer. It is used for fixed historical windows
     * and for zoom-in. The checkbox keeps its state, so a later enableRefreshComponents call
     * restarts the timer.
     */
    private void disableRefreshComponents() {
        Platform.runLater(new Runnable() {

            @Override
            public void run() {
                checkBoxAutomatic.setDisable(true);
                comboInterval.setDisable(true);
                buttonRefresh.setDisable(true);
                automaticRefreshTimer.stop();
            }
        });
    }
    private ToggleButton butToday, butYesterday, butThisWeek, butLastWeek, butCustom, butLast24H;
    private ToggleButton but5, but60;

    /**
     * Assembles the chart area (time toolbar, info anchor, chart and status bar) inside an
     * overlay, then stacks the filters, chart and gadget page in a vertical split pane. It also
     * wires the event paths. AshEvents from tableChanged go to the chart panel; the chart's events
     * return to this page and the gadget page; the gadget page reports layout, filter, session and
     * SQL events here.
     */
    private void initAshPane() {
        oraTable = new JoraTable(quickFilterPane.getDisplayTableModel(), false);
        new EditableJtable(oraTable);
        ashChartPanel = new AshChartPanel();

        JTransparentPanel panel = new JTransparentPanel();
        panel.setLayout(new JideBoxLayout(panel, JideBoxLayout.Y_AXIS, 0));



        ashInfosPane = new JTransparentPanel();
        JTransparentPanel panel1 = new JTransparentPanel();
        panel1.setLayout(new JideBoxLayout(panel1, JideBoxLayout.X_AXIS));

        panel1.add(createFXTimeToolbarPanel(), JideBoxLayout.FLEXIBLE);
        panel1.add(ashInfosPane, JideBoxLayout.FLEXIBLE);

        // ashInfosPane is kept tiny because it serves only as the owner the info popup is anchored
        // to.
        ashInfosPane.setMaximumSize(new Dimension(1, 20));

        panel.add(panel1, JideBoxLayout.FIX);
        panel.add(ashChartPanel, JideBoxLayout.FLEXIBLE);
        panel.add(createBottomBar(), JideBoxLayout.FIX);

        overLayTabbedPane = new CustomoverOverLayComponent(panel);

        ashListeners.addAshListener(ashChartPanel);
        ashChartPanel.AddAshListener(this);
        addDbStateListener(ashChartPanel);

        ashGadgetPage = new AshGadgetPage(ashChartPanel);

        layoutListeners.addLayoutListener(ashGadgetPage);
        ashGadgetPage.addLayoutListener(this);
        ashGadgetPage.AddAshFilterListeners(this);
        addPropertyChangeListener(ashGadgetPage);
        addDbStateListener(ashGadgetPage);
        ashGadgetPage.addDBSessionListener(this);
        ashGadgetPage.AddDBSqlListener(this);
        ashChartPanel.AddAshListener(ashGadgetPage);

        splitPane = new JideSplitPane(JSplitPane.VERTICAL_SPLIT) {
        };

        splitPane.setOpaque(true);
        // Each divider move saves the filter and chart heights to settings and fires layout event
        // 5. modifyPreferredHeight reads those values back.
        splitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        Properties prop = JoraSettings.getInstance().getProperties();
                        prop.put("Ash.filterheight", String.valueOf(quickFilterPane.getHeight()));
                        prop.put("Ash.chartheight", String.valueOf(overLayTabbedPane.getHeight()));
                        ashLayoutListeners.fireLayoutListener(new LayoutEvent(AshHomePage.this, 5));
                    }
                });
            }
        });
        splitPane.setBorder(new EmptyBorder(0, 0, 0, 0));
        splitPane.add(quickFilterPane, JideBoxLayout.FLEXIBLE);
        splitPane.add(overLayTabbedPane, JideBoxLayout.FLEXIBLE);
        splitPane.add(ashGadgetPage, JideBoxLayout.VARY);
        splitPane.setShowGripper(true);
        splitPane.setBackground(ColorsFactory.DEFAULT_PANEL_BACKGROUND);
        splitPane.setDividerSize(5);
        splitPane.setHeavyweightComponentEnabled(false);
        add(splitPane, JideBoxLayout.FLEXIBLE);

    }

    /**
     * Unchecks auto refresh and stops the countdown and the Swing timer on the FX thread. The
     * Today and -1 buttons use it.
     */
    private void disableAutomaticTimer() {

        Platform.runLater(new Runnable() {

            @Override
            public void run() {
                checkBoxAutomatic.setSelected(false);
                comboInterval.setDisable(true);
                fXTimer.stop();
                automaticRefreshTimer.stop();
            }
        });

    }

    /**
     * Builds the window toolbar on the FX thread: a toggle group of preset ranges, custom begin
     * and end fields with a Search button, the memory-only checkbox and the buffer info button.
     * Each preset sets refreshType 0 and its interval code, then calls runSql on the Swing thread.
     * Custom only enables the date fields.
     */
    private JFXPanel createFXTimeToolbarPanel() {
        JFXPanel fxPanel = new JFXPanel();
        Platform.runLater(new Runnable() {

            @Override
            public void run() {
                ToolBar toolBar = new ToolBar();
                toolBar.getStyleClass().addAll("lightgray", "bottomline");
                toolBar.setMinHeight(28);

                Scene scene = new Scene(toolBar);

                ToggleGroup group = new ToggleGroup();
                Image img = new Image("/com/syvafen/joracommon/img/clock_16.png");

                but5 = new ToggleButton("5 mn");
                but5.setPrefWidth(55);
                but5.setToggleGroup(group);
                but5.getStyleClass().add("firstbutton");
                Tooltip tp = new Tooltip("View Last 5mn Activity");
                but5.setTooltip(tp);
                // Each preset acts only if its button ends up selected. Clicking the already
                // selected ToggleButton deselects it, and in that case nothing is loaded.
                but5.setOnAction(new EventHandler<ActionEvent>() {

                    @Override
                    public void handle(ActionEvent t) {
                        enableDateComponents(false);
                        if (but5.isSelected()) {
                            SwingUtilities.invokeLater(new Runnable() {

                                @Override
                                public void run() {
                                    setRefreshType(0);
                                    setInterval(0);
                                    runSql();
                                }
                            });
                        }
                    }
                });

                but60 = new ToggleButton("60 mn");
                but60.setPrefWidth(55);
                but60.setToggleGroup(group);
                but60.setSelected(true);
                but60.getStyleClass().add("middlebutton");
                tp = new Tooltip("View Last 60mn Activity");
                but60.setTooltip(tp);
                but60.setOnAction(new EventHandler<ActionEvent>() {

                    @Override
                    public void handle(ActionEvent t) {
                        enableDateComponents(false);
                        if (but60.isSelected()) {
                            SwingUtilities.invokeLater(new Runnable() {

                                @Override
                                public void run() {
                                    setRefreshType(0);
                                    setInterval(1);
                                    runSql();
                                }
                            });
                        }
                    }
                });

                butLast24H = new ToggleButton("24 H");
                butLast24H.setPrefWidth(55);
                butLast24H.setToggleGroup(group);
                butLast24H.getStyleClass().add("middlebutton");
                tp = new Tooltip("View Last 24 Hour Activity");
                butLast24H.setTooltip(tp);
                butLast24H.setOnAction(new EventHandler<ActionEvent>() {

                    @Override
                    public void handle(ActionEvent t) {
                        enableDateComponents(false);
                        if (butLast24H.isSelected()) {
                            SwingUtilities.invokeLater(new Runnable() {

                                @Override
                                public void run() {
                                    setRefreshType(0);
                                    setInterval(9);
                                    runSql();
                                }
                            });
                        }
                    }
                });

                butToday = new ToggleButton("Today");
                img = new Image("/com/syvafen/joracommon/img/calendar_1_16.png");
                butToday.setPrefWidth(55);
                butToday.setToggleGroup(group);
                butToday.getStyleClass().add("middlebutton");
                tp = new Tooltip("View Today Activity");
                butToday.setTooltip(tp);
                butToday.setOnAction(new EventHandler<ActionEvent>() {

                    @Override
                    public void handle(ActionEvent t) {
                        enableDateComponents(false);
                        if (butToday.isSelected()) {
                            SwingUtilities.invokeLater(new Runnable() {

                                @Override
                                public void run() {
                                    setRefreshType(0);
                                    setInterval(2);
                                    // Today and -1 also uncheck auto refresh. The other fixed
                                    // ranges stop the timer only through disableRefreshComponents
                                    // in the worker.
                                    disableAutomaticTimer();
                                    runSql();
                                }
                            });
                        }
                    }
                });

                butYesterday = new ToggleButton("-1");
                img = new Image("/com/syvafen/joracommon/img/calendar_1_16.png");
                butYesterday.setPrefWidth(55);
                butYesterday.setToggleGroup(group);
                butYesterday.getStyleClass().add("middlebutton");
                tp = new Tooltip("View Yesterday Activity");
                butYesterday.setTooltip(tp);
                butYesterday.setOnAction(new EventHandler<ActionEvent>() {

                    @Override
                    public void handle(ActionEvent t) {
                        enableDateComponents(false);
                        if (butYesterday.isSelected()) {
                            SwingUtilities.invokeLater(new Runnable() {

                                @Override
                                public void run() {
                                    setRefreshType(0);
                                    setInterval(3);
                                    disableAutomaticTimer();
                                    runSql();
                                }
                            });
                        }
                    }
                });

                butThisWeek = new ToggleButton("Week");
                img = new Image("/com/syvafen/joracommon/img/calendar_7_16.png");
                butThisWeek.setPrefWidth(55);
                butThisWeek.setToggleGroup(group);
                butThisWeek.getStyleClass().add("middlebutton");
                tp = new Tooltip("View This Week Activity");
                butThisWeek.setTooltip(tp);
                butThisWeek.setOnAction(new EventHandler<ActionEvent>() {

                    @Override
                    public void handle(ActionEvent t) {
                        enableDateComponents(false);
                        if (butThisWeek.isSelected()) {
                            SwingUtilities.invokeLater(new Runnable() {

                                @Override
                                public void run() {
                                    setRefreshType(0);
                                    setInterval(4);
                                    runSql();
                                }
                            });
                        }
                    }
                });

                butLastWeek = new ToggleButton("-7");
                img = new Image("/com/syvafen/joracommon/img/calendar_7_16.png");
                butLastWeek.setPrefWidth(55);
                butLastWeek.setToggleGroup(group);
                butLastWeek.getStyleClass().add("middlebutton");
                tp = new Tooltip("View Last Week Activity");
                butLastWeek.setTooltip(tp);
                butLastWeek.setOnAction(new EventHandler<ActionEvent>() {

                    @Override
                    public void handle(ActionEvent t) {
                        enableDateComponents(false);
                        if (butLastWeek.isSelected()) {
                            SwingUtilities.invokeLater(new Runnable() {

                                @Override
                                public void run() {
                                    setRefreshType(0);
                                    setInterval(5);
                                    runSql();
                                }
                            });
                        }
                    }
                });

                butCustom = new ToggleButton("Custom");
                butCustom.setPrefWidth(65);
                butCustom.setToggleGroup(group);
                butCustom.getStyleClass().add("lastbutton");
                tp = new Tooltip("Choose custom dates");
                butCustom.setTooltip(tp);
                butCustom.setOnAction(new EventHandler<ActionEvent>() {

                    @Override
                    public void handle(ActionEvent t) {
                        enableDateComponents(butCustom.isSelected());
                    }
                });

                CheckBox cb = new CheckBox("From ASH memory buffer only");
                tp = new Tooltip("Datas are loaded from v$active_session_history view (Not from AWR). \n It consumes more memory but is more precise.");
                cb.setTooltip(tp);
                // Toggling memory-only stores the flag and reloads at once with the current window
                // settings. runSql is called from the FX thread here.
                cb.selectedProperty().addListener(new ChangeListener<Boolean>() {

                    @Override
                    public void changed(ObservableValue<? extends Boolean> ov, Boolean t, Boolean t1) {
                        setLoadFromMemoryOnly(t1);
                        runSql();
                    }
                });

                butSearch = new Button();
                img = new Image("/com/syvafen/joracommon/img/metricChartView.png");
                butSearch.setGraphic(new ImageView(img));
                butSearch.setPrefWidth(20);
                tp = new Tooltip("Search");
                butSearch.setTooltip(tp);
                butSearch.setDisable(true);
                // The date values are read on the FX thread and checked on the Swing thread. An
                // end equal to or before the begin shows an error and loads nothing. Otherwise the
                // custom interval 6 is loaded, using the ashBeginTime and ashEndTime that the date
                // fields' listeners already stored.
                butSearch.setOnAction(new EventHandler<ActionEvent>() {

                    @Override
                    public void handle(ActionEvent t) {

                        final long beginTime = beginDate.getValue().getTime().getTime();
                        final long endTime = endDate.getValue().getTime().getTime();

                        SwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {

                                if (endTime <= beginTime) {
                                    SwingUtilities.invokeLater(new Runnable() {

                                        @Override
                                        public void run() {
                                            JOptionPane.showMessageDialog(getRootPane(), "Begin Date cannot be greater than End Date", "Range Date Error", JOptionPane.ERROR_MESSAGE);

                                        }
                                    });
                                    return;
                                }
                                setRefreshType(0);
                                setInterval(6);
                                runSql();
                            }
                        });
                    }
                });

                beginDate = new CalendarTextField();
                beginDate.setPrefWidth(150);
                beginDate.setDisable(true);
                beginDate.setShowTime(true);
                beginDate.setValue(Calendar.getInstance());
                beginDate.setDateFormat(new SimpleDateFormat("MMM d, HH:mm:ss"));
                // A value whose year is 1970 is replaced by the previous value, and that set
                // re-enters this listener with the restored value. Every accepted change stores
                // the start time and enables Search.
                beginDate.valueProperty().addListener(new ChangeListener<Calendar>() {

                    @Override
                    public void changed(ObservableValue<? extends Calendar> ov, Calendar t, Calendar t1) {
                        if (t1 != null && t1.get(Calendar.YEAR) == 1970) {
                            beginDate.setValue(t);
                        }
                        ashBeginTime = new Timestamp(beginDate.getValue().getTime().getTime());

                        Platform.runLater(new Runnable() {

                            @Override
                            public void run() {
                                butSearch.setDisable(false);
                            }
                        });
                    }
                });

                endDate = new CalendarTextField();
                endDate.setPrefWidth(150);
                endDate.setDisable(true);
                endDate.setShowTime(true);

                endDate.setValue(Calendar.getInstance());
                endDate.setDateFormat(new SimpleDateFormat("MMM d, HH:mm:ss"));
                // Applies the same 1970 guard as beginDate, then stores ashEndTime and enables
                // Search.
                endDate.valueProperty().addListener(new ChangeListener<Calendar>() {

                    @Override
                    public void changed(ObservableValue<? extends Calendar> ov, Calendar t, Calendar t1) {
                        if (t1 != null && t1.get(Calendar.YEAR) == 1970) {
                            endDate.setValue(t);
                        }
                        ashEndTime = new Timestamp(endDate.getValue().getTime().getTime());


                        Platform.runLater(new Runnable() {

                            @Override
                            public void run() {
                                butSearch.setDisable(false);
                            }
                        });
                    }
                });

                butAshInfos = new Button();
                butAshInfos.setGraphic(new ImageView("/com/syvafen/joracommon/img/about.png"));
                butAshInfos.setPrefWidth(20);
                tp = new Tooltip("ASH Buffer Information");
                butAshInfos.setTooltip(tp);
                // Opens the popup under ashInfosPane and starts the query only when the popup is
                // not already shown, so repeated clicks do not start another load.
                butAshInfos.setOnAction(new EventHandler<ActionEvent>() {

                    @Override
                    public void handle(ActionEvent t) {
                        SwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                if (!ashPopup.isPopupVisible()) {
                                    ashPopup.setOwner(ashInfosPane);
                                    ashPopup.showPopup();
                                    runAshInfosSql();
                                }
                            }
                        });
                    }
                });

                HBox hBox = new HBox();
                hBox.setSpacing(0);
                Region space = new Region();
                Region space1 = new Region();
                Region space2 = new Region();
                space2.setMinWidth(5);
                Label label = new Label("From ");
                Label label1 = new Label(" To ");

                space.setMinWidth(5);
                space1.setMinWidth(5);
                hBox.getChildren().addAll(but5, but60, butLast24H, butToday, butYesterday, butThisWeek, butLastWeek, butCustom, space);

                Region spacer = new Region();
                HBox.setHgrow(spacer, Priority.ALWAYS);

                toolBar.getItems().addAll(hBox, label, beginDate, label1, endDate, space1, butSearch,
                        spacer, cb, space2, butAshInfos);

                scene.getStylesheets().addAll("/com/syvafen/lighty/LightSkin.css");
                scene.getStylesheets().addAll("/com/syvafen/lighty/LightyStyle.css");

                fxPanel.setScene(scene);
            }
        });
        return fxPanel;
    }
    private Button butSearch;
    private Button butAshInfos;
    private CalendarTextField beginDate;
    private CalendarTextField endDate;
    private DualList dualFilterList;
    private JideSplitPane splitPane;
    private Label labelInterval, labelRowsCount;
    private ComboBox<String> comboInterval;
    private Button buttonRefresh;

    /**
     * Status bar with two labels. AshChanged fills them with the formatted window and the row
     * count of each chart event.
     */
    private JFXPanel createBottomBar() {
        JFXPanel fXPanel = new JFXPanel();

        Platform.runLater(new Runnable() {

            @Override
            public void run() {
                ToolBar toolBar = new ToolBar();
                toolBar.getStyleClass().addAll("gradienttoolbar", "bottomline");

                Scene scene = new Scene(toolBar);

                labelInterval = new Label();
                labelRowsCount = new Label();

                Region spacer = new Region();
                spacer.setMinWidth(40);
                Region spacer1 = new Region();

                Region spacer2 = new Region();

                spacer2.setMinWidth(20);
                spacer1.setMinWidth(60);

                HBox.setHgrow(spacer, Priority.ALWAYS);

                HBox box = new HBox();
                box.getChildren().addAll(spacer1, labelRowsCount);

                HBox.setHgrow(spacer1, Priority.ALWAYS);
                HBox.setHgrow(box, Priority.ALWAYS);

                toolBar.getItems().addAll(spacer, new Label("Selected Interval  -  "), labelInterval, box);

                scene.getStylesheets().addAll("/com/syvafen/lighty/LightSkin.css");
                scene.getStylesheets().addAll("/com/syvafen/lighty/LightyStyle.css");

                fXPanel.setScene(scene);
            }
        });

        return fXPanel;

    }

    /**
     * Starts a load unless one is already running. An inactive page only records that a refresh is
     * needed. Otherwise Search is disabled, the chart overlay is cleared and a refreshDatas thread
     * is started. The check and the start are synchronized on this page, so two callers cannot
     * both start one. A call made during a load is dropped, not queued.
     */
    public void runSql() {

        if (!isActivated()) {
            setRefreshNeeded(true);
            return;
        }

        Platform.runLater(new Runnable() {

            @Override
            public void run() {
                butSearch.setDisable(true);
            }
        });
        overLayTabbedPane.hideOverlay();
        synchronized (this) {
            if (t != null && t.isAlive()) {
                return;
            }

            t = new Thread(new refreshDatas());
            t.start();
        }

    }

    /**
     * The Swing timer fires on the event thread. Every path that starts it first sets both delays
     * from automaticInterval, so the 15000 here is always replaced. Each tick switches to type 4,
     * hides the countdown and calls runSql.
     */
    private void initTimer() {
        automaticRefreshTimer = new Timer(15000, new ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                setRefreshType(4);
                Platform.runLater(new Runnable() {

                    @Override
                    public void run() {
                        fXTimer.setVisible(false);
                    }
                });
                runSql();
            }
        });
        automaticRefreshTimer.setRepeats(true);
    }

    /**
     * Handles events from the chart panel. Zoom-in (1) narrows the window, stops refreshing and
     * reapplies the time filter. Zoom-out (2) restores the window and, for the 5 and 60 mn ranges,
     * refreshing. 8 only restores refreshing. 9 switches to a custom-date load of the given range.
     * Every type except 9 ends by updating the status labels with the event's range and row count.
     */
    @Override
    public void AshChanged(AshEvent ashEvent) {

        Logger log2 = Logger.getLogger("com.syvafen.lighty.ash");
        if (log2.isDebugEnabled()) {
            String message = "Other";
            switch (ashEvent.getRefreshType()) {
                case 0:
                    message = "NORMAL";
                    break;
                case 1:
                    message = "ZOOMIN";
                    break;
                case 2:
                    message = "ZOOMOUT";
                    break;
                case 3:
                    message = "ZOOM_AREA_CREATED";
                    break;
                case 4:
                    message = "AUTOMATIC";
                    break;
                case 5:
                    message = "INTERMEDIATE";
                    break;
                case 6:
                    message = "START";
                    break;
                case 8:
                    message = "ZOOM_AREA_CLOSED";
                    break;


            }
            log2.debug("AshEvent Received = Event " + message);
        }

        switch (ashEvent.getRefreshType()) {
            case 1:
                setAshBeginTime(ashEvent.getBeginTime());
                setAshEndTime(ashEvent.getEndTime());
                setRefreshType(1);
                disableRefreshComponents();
                // The counter is reset before refiltering, so the time filter counts only the rows
                // it drops for the new window.
                filteredRowsToInclude = 0;
                filterableTableModel.setFiltersApplied(true);
                break;
            case 2:
                if (getInterval() == 0 || getInterval() == 1) {
                    enableRefreshComponents();
                }
                setAshBeginTime(ashEvent.getBeginTime());
                setAshEndTime(ashEvent.getEndTime());
                // Under type 2 the time filter passes every row, so refiltering restores the full
                // loaded list under the remaining filters.
                setRefreshType(2);
                filteredRowsToInclude = 0;
                filterableTableModel.setFiltersApplied(true);
                break;
            case 8:
                if (getInterval() == 0 || getInterval() == 1) {
                    enableRefreshComponents();
                }
                break;
            case 9:
                setAshBeginTime(ashEvent.getBeginTime());
                setAshEndTime(ashEvent.getEndTime());
                setRefreshType(0);
                disableRefreshComponents();

                // The worker's interval-6 branch keeps ashBeginTime and rereads the end from
                // endDate, which setAshEndTime above updates on the FX thread.
                setInterval(6);

                System.out.println("ash begin time " + ashEvent.getBeginTime());
                System.out.println("ash end time " + ashEvent.getEndTime());

                Platform.runLater(new Runnable() {

                    @Override
                    public void run() {
                        butCustom.setSelected(true);
                        butCustom.requestFocus();
                        enableDateComponents(true);

                    }
                });
                runSql();
                return;

        }

        Platform.runLater(new Runnable() {

            @Override
            public void run() {
                labelInterval.setText(Utilities.formatCompleteDateInterval(ashEvent.getBeginTime(), ashEvent.getEndTime()));
                labelRowsCount.setText(ashEvent.getAshList().size() + " rows");
            }
        });

    }

    /**
     * Runs after each change of the final filtered model. On a new thread it turns the visible
     * rows into an AshList and fires chart events. It first sends intermediate event 5, or event 7
     * for automatic loads, then the full event with the list unless a load is in progress. An
     * inactive page defers, and a stored error yields event 10 with an empty list.
     */
    @Override
    public void tableChanged(TableModelEvent e) {

        if (!isActivated()) {
            setRefreshNeeded(true);
            return;
        }

        if (getErrorMessage() != null) {
            ashListeners.fireAshListener(new AshEvent(this, 10, getInterval(), getAshBeginTime(), getAshEndTime(), new AshList(), 0, isRefreshFromDB(), getErrorMessage()));
            return;
        }



        // For automatic refreshes the reported window slides with the end field. The begin becomes
        // the end minus 300000 ms for interval 0, or minus 3600000 ms for interval 1, which
        // matches what the time filter keeps.
        if (getRefreshType() == 4) {
            switch (getInterval()) {
                case 0:

                    setAshBeginTime(new Timestamp(endDate.getValue().getTimeInMillis() - 300000l));

                    break;
                case 1:
                    setAshBeginTime(new Timestamp(endDate.getValue().getTimeInMillis() - 3600000l));

                    break;
            }
        }

        threadTableChanged = new Thread(new Runnable() {

            long millis = System.currentTimeMillis();

            @Override
            public void run() {
                Logger log2 = Logger.getLogger("com.syvafen.lighty.ash");
                if (log2.isDebugEnabled()) {
                    String message = "Other";
                    switch (getRefreshType()) {
                        case 0:
                            message = "NORMAL";
                            break;
                        case 1:
                            message = "ZOOMIN";
                            break;
                        case 2:
                            message = "ZOOMOUT";
                            break;
                        case 3:
                            message = "ZOOM_AREA_CREATED";
                            break;
                        case 4:
                            message = "AUTOMATIC";
                            break;
                        case 5:
                            message = "INTERMEDIATE";
                            break;
                        case 6:
                            message = "START";
                            break;
                        case 8:
                            message = "ZOOM_AREA_CLOSED";
                            break;
                    }
                    log2.debug("AshChanged before sending INTERMEDIATE EVENT -> Event =" + message);
                }


                // Type 7, set by the worker while it installs an automatic load, sends neither
                // preliminary event.
                if (getRefreshType() != 7
                        && getRefreshType() != 4) {
                    ashListeners.fireAshListener(new AshEvent(this, 5, getInterval(),
                            getAshBeginTime(), getAshEndTime(), new AshList(), 0, isRefreshFromDB(), null));
                }

                if (getRefreshType() == 4) {
                    ashListeners.fireAshListener(new AshEvent(this, 7, getInterval(),
                            getAshBeginTime(), getAshEndTime(), new AshList(), 0, isRefreshFromDB(), null));
                }
                TableModel tableModel = quickFilterPane.getDisplayTableModel();

                AshList list = new AshList();

                // Column 31 returns the row object itself, so the list holds exactly the rows
                // visible after all filters, in display order.
                for (int i = 0; i < tableModel.getRowCount(); i++) {
                    AshRow ashRow = (AshRow) tableModel.getValueAt(i, 31);
                    list.add(ashRow);
                }
                long beginTime = getAshBeginTime().getTime();
                long endTime = getAshEndTime().getTime();
                if (log2.isDebugEnabled()) {
                    log2.debug("Time to build ASH List for Chart = " + (System.currentTimeMillis() - millis) + " ms");
                    millis = System.currentTimeMillis();
                }
                // While isAshDatasLoading() is true, for example after the worker empties the
                // model at the start of a normal load, the full event is not sent.
                if (!isAshDatasLoading()) {
                    ashListeners.fireAshListener(new AshEvent(this, getRefreshType(), getInterval(), new Timestamp(beginTime), new Timestamp(endTime), list, 0, isRefreshFromDB()));
                }
                // Cleared after each rebuild, so only the first rebuild after a database read
                // carries refreshFromDB true.
                setRefreshFromDB(false);
            }
        });

        // Each table change starts its own thread at maximum priority, and earlier threads keep
        // running.
        threadTableChanged.setPriority(Thread.MAX_PRIORITY);
        threadTableChanged.setName("TableChanged");
        threadTableChanged.start();

    }
    private ProgressBar percentIndicator;
    private Label percentLabel;
    private ToggleButton butFilters;
    private JTransparentPanel ashInfosPane;

    /**
     * Turns the saved filter names into model column indices for the column filter pane. The RAC
     * instance filter is skipped unless the current instance id is 999, and the machine filter is
     * skipped when the database version is below 11200. Names are matched against
     * Utilities.getAllFilters() in saved order; the first match wins and names that match nothing
     * are dropped. structDb is read only when one of those two names is saved.
     */
    private void setFilterColumnIndices() {
        ArrayList<Integer> integers = new ArrayList<Integer>();
        for (String s : JoraSettings.getInstance().getSelectedFilters()) {            
            if (s.equals("Instance (RAC Db)") && structDb.getCurrentInstId() != 999) {
                continue;
            } else if (s.equals("Machine (11G+)") && structDb.getDbVersion() < 11200) {
                continue;
            }
            
            for (FilterColumn col : Utilities.getAllFilters()) {
                if (s.equals(col.getFilterName())) {
                    integers.add(col.getFilterIndex());
                    break;
                }
            }
        }
        int[] columnIndexes = new int[integers.size()];
        for (int i = 0; i < integers.size(); i++) {
            columnIndexes[i] = integers.get(i).intValue();
        }

        // The table model listeners are removed while the filter columns are modified
        quickFilterField.setTableModel(filterableTableModel);
        quickFilterPane.getDisplayTableModel().removeTableModelListener(this);
        quickFilterPane.getDisplayTableModel().removeTableModelListener(infoListener);
        quickFilterPane.setColumnIndices(columnIndexes);
        quickFilterPane.setTableModel(quickFilterField.getDisplayTableModel());
        quickFilterPane.getDisplayTableModel().addTableModelListener(infoListener);
        quickFilterPane.getDisplayTableModel().addTableModelListener(this);

        // The table is repointed at the display model as it stands after setTableModel.
        oraTable.setModel(quickFilterPane.getDisplayTableModel());
    }

    /**
     * Requests from the gadget page. Type 0 puts a SQL id into the text search and type 1 puts the
     * sid value, which then filters rows through columns 27 and 28. Other types are ignored.
     */
    @Override
    public void AshFilterChanged(AshFilterEvent ashFilterEvent) {

        switch (ashFilterEvent.getEventType()) {
            case 0:
                quickFilterField.setSearchingText(ashFilterEvent.getSqlId());
                break;
            case 1:
                quickFilterField.setSearchingText(String.valueOf(ashFilterEvent.getSid()));
                break;

        }

    }

    /**
     * Relays a session selection from the gadget page after stamping it with the current StructDb
     * and origin 0.
     */
    @Override
    public void DBSession(DBSessionEvent sessionEvent) {
        sessionEvent.setStructDb(structDb);
        sessionEvent.setOrigin(0);

        dBSessionListeners.fireDBSession(sessionEvent);

    }

    public void addLayoutListener(LayoutListener listener) {
        ashGadgetPage.addLayoutListener(listener);
    }

    public void addAshLayoutListener(LayoutListener listener) {
        ashLayoutListeners.addLayoutListener(listener);
    }

    public void addDBSessionListener(DBSessionListener listener) {
        dBSessionListeners.addDBSessionListener(listener);
    }

    /**
     * Relays a SQL selection from the gadget page after stamping it with the current StructDb and
     * origin 0.
     */
    @Override
    public void DBSqlChanged(DBSqlEvent sqlEvent) {
        sqlEvent.setStructDb(structDb);
        sqlEvent.setOrigin(0);
        dBSqlListeners.fireDBSqlChanged(sqlEvent);
    }

    /**
     * Called when the page is shown or hidden. The property event uses old 0 and new 1 because
     * firePropertyChange drops events whose values are equal; the gadget page is one of its
     * listeners. A deferred load runs only when a connected StructDb exists; otherwise
     * refreshNeeded stays set until the next activation.
     */
    @Override
    public void activated(boolean activated) {
        setActivated(activated);

        if (isActivated()) {
            firePropertyChange(PROPERTY_ACTIVATED, 0, 1);
        } else {
            firePropertyChange(PROPERTY_DEACTIVATED, 0, 1);
        }
        if (structDb == null) {
            return;
        }
        if (!structDb.isConnected()) {
            return;
        }
        if (isActivated() && isRefreshNeeded()) {
            runSql();
            setRefreshNeeded(false);
        }
    }

    /**
     * Installs a database without a connection event. The table model gets it, listeners receive a
     * REFRESHED_NORMAL event and the filter columns are recomputed, but no load is started.
     */
    public void setStructDb(StructDb structDb) {
        this.structDb = structDb;
        ashTableModel.setStructDb(structDb);
        dbStateListeners.fireDbStateChanged(new DBEvent(this, structDb, DBEvent.REFRESHED_NORMAL));
        setFilterColumnIndices();
    }

    public StructDb getStructDb() {
        return structDb;
    }

    /**
     * Updates the filter progress bar. p is the number of visible rows divided by the loaded rows
     * minus those the time filter dropped. With 1000 loaded, 200 dropped by time and 400 visible,
     * p = 400 / 800 = 0.5, shown as 50%. The bar appears only for 0 <= p < 1. A zero divisor gives
     * infinity or NaN, which keeps it hidden.
     */
    private final TableModelListener infoListener = new TableModelListener() {

        @Override
        public void tableChanged(TableModelEvent e) {
            // Only events whose source is a FilterableTableModel update the bar. When nothing is
            // loaded, the bar is left as it was.
            if (e.getSource() instanceof FilterableTableModel) {
                if (ashTableModel.getRowCount() == 0) {
                    return;
                }
                final float count = ((TableModel) e.getSource()).getRowCount();
                final double p = (count / (float) (ashTableModel.getRowCount() - filteredRowsToInclude));
                Platform.runLater(new Runnable() {

                    @Override
                    public void run() {
                        percentIndicator.setVisible(p < 1 && p >= 0);
                        percentLabel.setVisible(p < 1 && p >= 0);
                        percentIndicator.setProgress(p);
                        percentLabel.setText(Utilities.formatPercentWithoutDecimal(p));
                    }
                });

                Logger log2 = Logger.getLogger("com.syvafen.lighty.ash");
                if (log2.isDebugEnabled()) {
                    log2.debug("Filter Activated : rows " + count + " out of " + ashTableModel.getRowCount() + " Filtered Rows inclued on Stats =" + filteredRowsToInclude);
                }
            }
        }
    };

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
    }

    /**
     * Codes 4, 5 and 6 are the ones this page fires for filter selection, split heights and filter
     * visibility. An inactive page reapplies them from settings; an activated page ignores them.
     * Code 1 is forwarded to the gadget page only while inactive, and code 3 is always forwarded.
     */
    @Override
    public void LayoutChanged(LayoutEvent layoutEvent) {
        switch (layoutEvent.getLayoutType()) {

            case 4:
                if (!isActivated()) {
                    setFilterColumnIndices();
                }
                break;

            case 5:
                if (!isActivated()) {
                    modifyPreferredHeight();
                }
                break;

            case 6:
                if (!isActivated()) {
                    modifyFiltersVisibility();
                }
                break;


            case 1:
                if (!isActivated()) {
                    layoutListeners.fireLayoutListener(layoutEvent);
                }
                break;

            case 3:
                layoutListeners.fireLayoutListener(layoutEvent);
                break;

        }
    }

    /**
     * Fills the dual list with every filter name in Utilities.getAllFilters() order, so a list
     * position equals a filter position. showFilterDialog relies on this when it selects by index.
     */
    private void initDualFilterList() {
        ArrayList<String> l = new ArrayList<String>();
        for (FilterColumn col : Utilities.getAllFilters()) {
            l.add(col.getFilterName());
        }
        dualFilterList = new DualList(l);
        dualFilterList.setAllowDuplicates(false);
        dualFilterList.setDoubleClickEnabled(true);
        dualFilterList.setPreferredSize(new Dimension(400, 350));
        dualFilterList.getOriginalListPane().setBorder(new JideTitledBorder(new PartialEtchedBorder(1, 1), "All Filters:"));
        dualFilterList.getSelectedListPane().setBorder(new JideTitledBorder(new PartialEtchedBorder(1, 1), "Selected Filters:"));

    }

    /**
     * Restores the saved filter and chart heights, using 150 px for a missing value or one that is
     * not a number (the parse error is logged). It sets the preferred sizes on the Swing thread
     * and asks the split pane to lay out again.
     */
    private void modifyPreferredHeight() {
        Properties prop = JoraSettings.getInstance().getProperties();
        int filterHeight = 150;
        try {
            filterHeight = Integer.valueOf(prop.getProperty("Ash.filterheight", "150"));
        } catch (NumberFormatException ex) {
            Utilities.logError(ex);
        }

        int chartHeight = 150;
        try {
            chartHeight = Integer.valueOf(prop.getProperty("Ash.chartheight", "150"));
        } catch (NumberFormatException ex) {
            Utilities.logError(ex);
        }

        final int c = chartHeight;
        final int f = filterHeight;

        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                quickFilterPane.setPreferredSize(new Dimension(quickFilterPane.getWidth(), f));
                overLayTabbedPane.setPreferredSize(new Dimension(overLayTabbedPane.getWidth(), c));
                splitPane.resetToPreferredSizes();
            }
        });

    }

    /**
     * Restores filter visibility from Ash.filters, which defaults to true. Any stored text other
     * than true, ignoring case, hides the filters. The toggle and the Swing pane are each updated
     * on their own thread.
     */
    private void modifyFiltersVisibility() {
        Properties prop = JoraSettings.getInstance().getProperties();
        final boolean filtersVisible = Boolean.valueOf(prop.getProperty("Ash.filters", "true"));
        Platform.runLater(new Runnable() {

            @Override
            public void run() {
                butFilters.setSelected(filtersVisible);
            }
        });

        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                quickFilterPane.setVisible(filtersVisible);
            }
        });
    }

    /**
     * The worker body of one load, started by runSql. It checks the connection and licensing,
     * picks the data source, anchors the window on the database clock, fetches the rows and
     * installs them in the table model on the Swing thread. readFromCustomAshTable sends the fetch
     * to the custom table when the diagnostics pack is not licensed.
     */
    class refreshDatas implements Runnable {

        boolean readFromCustomAshTable = false;

        public refreshDatas() {
        }

        @Override
        public void run() {
             try {
            if (!structDb.isConnected()) {
                return;
            }

            // Without the diagnostics pack and without a custom ASH table, the overlay shows a
            // message and nothing is loaded.
            if (!structDb.isDiagPackLicensed() && !structDb.isCustomAshUsed()) {
                overLayTabbedPane.setDiagPackNeededOrCustomTable();
                return;
            }
           
                Connection con = structDb.getOraConnectionPool().getConnDb();
                readFromCustomAshTable = false;

                // The custom table is probed first. Any failure closes the connection, shows the
                // owner and table name from structDb, and ends the load.
                if (!structDb.isDiagPackLicensed()) {
                    readFromCustomAshTable = true;
                    try {
                        RunSql.getCustomAshTableTest(con, structDb);
                    } catch (Exception ex) {
                        con.close();
                        overLayTabbedPane.setCustomAshTableNotFound(structDb.getCustomAshTableOwner(), structDb.getCustomAshTableName());
                        return;
                    }
                }




                Logger log2 = Logger.getLogger("com.syvafen.lighty.ash");
                if (log2.isDebugEnabled()) {
                    log2.debug("Running Thread RefreshDatas");
                    log2.debug("Total Memory Used Before ASH Run = "
                            + String.valueOf(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()));
                }
                setAshDatasLoading(true);
                try {
                    Utilities.setConnInfos(con, "Lighty", "ASH Refresh");
                    setRefreshFromDB(true);
                    setErrorMessage(null);

                    ArrayList<Object[]> list = RunSql.getResultSql(con, structDb.getCurrentInstId(), "select sysdate from dual", null);
                    oracleSysdate = (Date) list.get(0)[0];

                    // Rounds the database time down to a 10 s boundary. For example, 12:00:07.500
                    // is 7500 ms past a boundary, loses those 7500 ms and becomes 12:00:00.000.
                    long modulo = oracleSysdate.getTime() % 10000;
                    oracleSysdate = new Date(oracleSysdate.getTime() - modulo);

                    boolean loadFromAwr = false;

                    // Automatic loads fetch only what is newer than the last loaded sample: the
                    // begin is ashMaxTime plus 1000 ms and the end is the database time.
                    // ashBeginTime is written directly rather than through setAshBeginTime, so the
                    // begin field keeps its old value.
                    if (getRefreshType() == 4) {
                        loadFromAwr = false;
                        Date beginDt = new Date(getAshMaxTime().getTime() + 1000);
                        ashBeginTime = new Timestamp(beginDt.getTime());
                        setAshEndTime(new Timestamp(oracleSysdate.getTime()));
                    } else {
                        // Other loads take the window from interval. 0 and 1 end now, start 300000
                        // or 3600000 ms earlier and keep the refresh controls on. 2 to 5 start at
                        // OraUtilities.getIntervalBegindate and stop refreshing; 3 spans 86400000
                        // ms and 5 spans seven days from that start. 9 covers the last 86400000
                        // ms. Of these, only interval 0 never reads AWR.
                        switch (getInterval()) {
                            case 0: {
                                setAshBeginTime(new Timestamp(oracleSysdate.getTime() - 300000));
                                setAshEndTime(new Timestamp(oracleSysdate.getTime()));
                                enableRefreshComponents();
                            }
                            break;
                            case 1: {
                                loadFromAwr = true;
                                setAshBeginTime(new Timestamp(oracleSysdate.getTime() - 3600000));
                                setAshEndTime(new Timestamp(oracleSysdate.getTime()));
                                enableRefreshComponents();
                            }
                            break;
                            case 2: {
                                loadFromAwr = true;
                                Date beginDt = OraUtilities.getIntervalBegindate(oracleSysdate, interval);
                                setAshBeginTime(new Timestamp(beginDt.getTime()));
                                setAshEndTime(new Timestamp(oracleSysdate.getTime()));
                                disableRefreshComponents();
                            }
                            break;
                            case 3: {
                                loadFromAwr = true;
                                Date beginDt = OraUtilities.getIntervalBegindate(oracleSysdate, interval);
                                setAshBeginTime(new Timestamp(beginDt.getTime()));
                                setAshEndTime(new Timestamp(beginDt.getTime() + 86400000l));
                                disableRefreshComponents();
                            }
                            break;
                            case 4: {
                                loadFromAwr = true;
                                Date beginDt = OraUtilities.getIntervalBegindate(oracleSysdate, interval);
                                setAshBeginTime(new Timestamp(beginDt.getTime()));
                                setAshEndTime(new Timestamp(oracleSysdate.getTime()));
                                disableRefreshComponents();
                            }
                            break;
                            case 5: {
                                loadFromAwr = true;
                                Date beginDt = OraUtilities.getIntervalBegindate(oracleSysdate, interval);
                                setAshBeginTime(new Timestamp(beginDt.getTime()));
                                setAshEndTime(new Timestamp(getAshBeginTime().getTime() + (86400000l * 7)));
                                disableRefreshComponents();
                            }
                            break;
                            case 6: {
                                // For the custom range, ashBeginTime and ashEndTime already hold
                                // the date fields' values, stored by their listeners. This FX task
                                // re-pushes the begin and rereads the end asynchronously, so the
                                // fetch below uses the values stored so far.
                                Platform.runLater(new Runnable() {

                                    @Override
                                    public void run() {
                                        setAshBeginTime(ashBeginTime);
                                        Date endDt = new Date(endDate.getValue().getTimeInMillis());

                                        setAshEndTime(new Timestamp(endDt.getTime()));
                                    }
                                });

                                loadFromAwr = true;
                                disableRefreshComponents();


                            }
                            break;

                            case 9:
                                loadFromAwr = true;
                                setAshBeginTime(new Timestamp(oracleSysdate.getTime() - 86400000));
                                setAshEndTime(new Timestamp(oracleSysdate.getTime()));
                                disableRefreshComponents();
                                break;
                        }
                    }

                    // A normal load starts from an empty list and empties the table model. An
                    // automatic load keeps the current list and appends to it.
                    if (getRefreshType() != 4) {
                        ashList = null;
                        ashList = new AshList();
                        ashTableModel.setDatas(ashList);
                    }

                    long millis = System.currentTimeMillis();

                    Timestamp timeStampForAshSql = getAshBeginTime();
                    boolean allDatasOnAshCache = false;

                    if (readFromCustomAshTable) {
                        ashList.addAll(RunSql.getAshDatasFromCustomAsh(con, structDb, structDb.getCurrentInstId(), structDb.getDbVersion(), timeStampForAshSql, getAshEndTime(), getAshMaxTime()));
                    } else {
                        if (!isLoadFromMemoryOnly()) {

                            // For short windows the buffer may hold every row. The buffer is asked
                            // whether it covers the start when end minus begin is under 7202000
                            // ms, the load is not automatic and the interval is not 0. A 60 mn
                            // window of 3600000 ms is checked; a 24 H window is not.
                            if (getAshEndTime().getTime() - 7202000 < getAshBeginTime().getTime() && getRefreshType() != 4
                                    && getInterval() != 0) {
                                allDatasOnAshCache = RunSql.isAllDatasOnAshCache(con, structDb.getCurrentInstId(), timeStampForAshSql);

                                log2.debug("Check All Datas from ASH CACHE = " + allDatasOnAshCache);
                            }

                            if (!allDatasOnAshCache) {
                                if (loadFromAwr) {
                                    //get Datas from Awr
                                    if (log2.isDebugEnabled()) {
                                        log2.debug("Total Memory Used Before ASH Run from AWR = "
                                                + String.valueOf(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()));
                                    }
                                    // An AWR load replaces ashList with the AWR rows, after
                                    // ashMaxTime is reset to now minus 990000000 ms. The buffer
                                    // query then starts at whatever getAshMaxTime() returns after
                                    // the AWR call.
                                    setAshMaxTime(new Timestamp(System.currentTimeMillis() - 990000000l));
                                    ashList = RunSql.getAshDatasFromAwr(con, structDb, getAshBeginTime(), getAshEndTime(), getAshMaxTime());
                                    timeStampForAshSql = getAshMaxTime();
                                }
                                if (log2.isDebugEnabled()) {
                                    log2.debug("Time to load ASH Datas from AWR = " + (System.currentTimeMillis() - millis) + " ms");
                                    log2.debug("Total Memory Used After ASH Run from AWR = "
                                            + String.valueOf(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()));
                                    millis = System.currentTimeMillis();
                                }
                            }

                            // For a 60 mn load that includes AWR rows, the buffer start moves to
                            // the next 10 s boundary. 11:59:53 rounds down to 11:59:50 and adds 10
                            // s to give 12:00:00; a time already on a boundary moves a full 10 s.
                            if (ashList.isRowsFromAwr() && getRefreshType() != 4
                                    && getInterval() == 1) {
                                long result = timeStampForAshSql.getTime() % 10000;
                                timeStampForAshSql = new Timestamp(timeStampForAshSql.getTime() - result + 10000);
                                if (log2.isDebugEnabled()) {
                                    log2.debug("Modification begin timestamp becaus of awr and ONE_HOUR ");
                                }
                            }
                        }

                        // Buffer rows are appended to whatever ashList already holds (AWR rows,
                        // earlier automatic rows, or nothing), and the combined list is sorted by
                        // sample time.
                        ashList.addAll(RunSql.getAshDatas(con, structDb, structDb.getCurrentInstId(), structDb.getDbVersion(), timeStampForAshSql, getAshEndTime(), getAshMaxTime()));

                        if (log2.isDebugEnabled()) {
                            log2.debug("Time to load ASH Datas from ASH Buffer = " + (System.currentTimeMillis() - millis) + " ms");
                            log2.debug("ASH Refreshed - ASHList Size = " + ashList.size());
                            log2.debug("Total Memory Used After ASH Run = "
                                    + String.valueOf(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()));
                            millis = System.currentTimeMillis();
                        }

                        Collections.sort(ashList, AshList.SORT_BY_SAMPLE_TIME);

                        if (log2.isDebugEnabled()) {
                            log2.debug("Time to sort the ASH List = " + (System.currentTimeMillis() - millis) + " ms");
                            log2.debug("Total Memory Used After ASH List Sort = "
                                    + String.valueOf(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()));
                        }
                    }

                    // The table update runs on the Swing thread. For automatic loads the type is
                    // switched to 7 during setDatas, so the resulting tableChanged sends no
                    // preliminary event, and then restored to 4. The filters are then reapplied
                    // with a reset counter so the time filter trims the grown list, and the
                    // countdown restarts if the timer is running.
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            boolean isAutomatic = false;
                            if (getRefreshType() == 4) {
                                isAutomatic = true;
                                setRefreshType(7);
                            }
                            long waitMillis = System.currentTimeMillis();

                            ashTableModel.setDatas(ashList);

                            if (log2.isDebugEnabled()) {
                                log2.debug("Time to setDatas in TableModel = " + (System.currentTimeMillis() - waitMillis) + " ms");
                                waitMillis = System.currentTimeMillis();
                            }
                            Platform.runLater(new Runnable() {

                                @Override
                                public void run() {
                                    butSearch.setDisable(true);
                                }
                            });

                            if (isAutomatic) {
                                setRefreshType(4);
                                filteredRowsToInclude = 0;
                                filterableTableModel.setFiltersApplied(true);
                                Platform.runLater(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (automaticRefreshTimer.isRunning()) {
                                            fXTimer.restart();
                                        }
                                    }
                                });
                                if (log2.isDebugEnabled()) {
                                    log2.debug("Automatic filters applied = " + (System.currentTimeMillis() - waitMillis) + " ms");
                                }
                            }
                        }
                    });
                } catch (SQLException ex) {
                    // A failed query leaves an empty list and stores the message. The table
                    // update, made on this worker thread, leads tableChanged to send error event
                    // 10. The dialog is shown on the Swing thread.
                    Utilities.logError(ex);
                    ashList = new AshList();
                    setErrorMessage(ex.getMessage());
                    ashTableModel.setDatas(ashList);

                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            JideOptionPane.showMessageDialog(JoraSettings.getInstance().getjRootPane(), ex.getMessage(), "Error while loading datas", JideOptionPane.ERROR_MESSAGE);
                        }
                    });
                } finally {
                    // The connection is closed and the loading flag cleared whether or not the
                    // queries succeeded.
                    con.close();
                    setAshDatasLoading(false);
                }
        } catch (SQLException ex) {
            // Handles SQL errors from obtaining the connection, from the probe's close and from
            // the final close, in the same way as a failed query.
            Utilities.logError(ex);
            ashList = new AshList();
            setErrorMessage(ex.getMessage());
            ashTableModel.setDatas(ashList);

            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    JideOptionPane.showMessageDialog(JoraSettings.getInstance().getjRootPane(), ex.getMessage(), "Error while loading datas", JideOptionPane.ERROR_MESSAGE);
                }
            });
        } finally {
            setAshDatasLoading(false);
        }
        }
   
    }

    /**
     * Loads ASH buffer information for the popup unless a load is already running. The popup table
     * is emptied on the Swing thread before the worker starts.
     */
    public void runAshInfosSql() {
        if (threadAshInfos != null && threadAshInfos.isAlive()) {

            return;
        }

        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                ashInfosTableModel.setdatas(new ArrayList<AshInfosRow>());
            }
        });
        threadAshInfos = new Thread(new refreshAshDatas());
        threadAshInfos.start();
    }

    /**
     * Worker for the info popup. It shows a loading overlay, queries the per-instance buffer rows,
     * installs them only when the result is non-empty and hides the overlay. Errors from the query
     * or from obtaining the connection show an error overlay and set failed, which the finally
     * block reads.
     */
    class refreshAshDatas implements Runnable {

        ArrayList<AshInfosRow> listDatas = new ArrayList<AshInfosRow>();

        public refreshAshDatas() {
        }

        @Override
        public void run() {
            boolean failed = false;
            try {
                if (!structDb.isConnected()) {
                    return;
                }
                OracleConnection con = (OracleConnection) structDb.getOraConnectionPool().getConnDb();
                try {
                    Utilities.setConnInfos(con, "Lighty", "Ash Informations");
                    overlayAshTable.setLabelLoading();

                    listDatas = RunSql.getAshInfos(con, structDb);
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            if (listDatas.size() > 0) {
                                ashInfosTableModel.setdatas(listDatas);
                            }
                        }
                    });

                    overlayAshTable.hideOverlay();
                } catch (Exception ex) {
                    failed = true;
                    Utilities.logError(ex);
                    overlayAshTable.setLabelError(ex);
                } finally {
                    con.close();
                }
            } catch (Exception ex) {
                failed = true;
                overlayAshTable.setLabelError(ex);
                Utilities.logError(ex);
            } finally {
                // Runs on every exit path, errors included. The no-data overlay is shown when the
                // list is still empty and no error was reported.
                if (!failed && listDatas != null) {
                    if (listDatas.isEmpty()) {
                        overlayAshTable.setNodatas();
                    }
                }
            }
        }
    }

    /**
     * Read-only four-column model over the popup rows: instance name, minimum time, row count and
     * size. The last two are wrapped as DoubleWithUnit with zero decimals. setdatas replaces the
     * list and redraws the whole table.
     */
    class AshInfosTableModel extends AbstractTableModel {

        ArrayList<AshInfosRow> listDatas = new ArrayList<AshInfosRow>();

        public void setdatas(ArrayList<AshInfosRow> listDatas) {
            this.listDatas = listDatas;
            fireTableDataChanged();
        }

        public AshInfosTableModel() {
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return String.class;
                case 1:
                    return Date.class;
                case 2:
                    return DoubleWithUnit.class;
                case 3:
                    return DoubleWithUnit.class;
            }
            // An unknown column index falls back to the String class and an empty header.
            return String.class;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        @Override
        public String getColumnName(int column) {
            switch (column) {
                case 0:
                    return "Instance";
                case 1:
                    return "Min Time";
                case 2:
                    return "Rows";
                case 3:
                    return "Size";
            }

            return "";
        }

        @Override
        public int getRowCount() {
            return listDatas.size();
        }

        @Override
        public int getColumnCount() {
            return 4;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            AshInfosRow ashInfosRow = listDatas.get(rowIndex);
            switch (columnIndex) {
                case 0:
                    // The instance name is looked up through structDb each time a cell is
                    // rendered, so it follows whichever StructDb is current.
                    return structDb.getInstanceName(ashInfosRow.getInstId());
                case 1:
                    return ashInfosRow.getMinTime();
                case 2:
                    return new DoubleWithUnit(ashInfosRow.getCount(), "", 0);
                case 3:
                    return new DoubleWithUnit(ashInfosRow.getBytes(), " Kb", 0);
            }
            return null;
        }
    }
}
