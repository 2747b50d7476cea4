/*
 * Hosts the database workspace. A JavaFX toolbar sits above three Swing areas: an activity (ASH)
 * page, a real-time home page and a reporting pane of closable report tabs. showSelectedPage
 * always runs on the Swing thread. It hides all three areas, shows at most one, passes the
 * activated state to the pages, and then moves the JavaFX tab and toggle selection to match on the
 * JavaFX thread. The workspace also acts as a relay. Events from the pages and report panels are
 * fired again to its own listener lists. runSql opens or reuses report tabs, FreezeSql renames
 * them, and connection state events drive the connect button, the progress indicator and the RAC
 * instance combo.
 */
package com.syvafen.lighty.jcomponents;

import com.jidesoft.document.DocumentComponent;
import com.jidesoft.document.DocumentComponentEvent;
import com.jidesoft.document.DocumentComponentListener;
import com.jidesoft.document.DocumentPane;
import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideTabbedPane;
import com.syvafen.joracommon.swing.DropShadowBorder;
import com.syvafen.joracommon.swing.Table.Types.SqlReportObject;
import com.syvafen.lighty.LayoutEvent;
import com.syvafen.lighty.LayoutListener;
import com.syvafen.lighty.LayoutListeners;
import com.syvafen.lighty.db.ash.events.AshEvent;
import com.syvafen.lighty.db.ash.listeners.AshListener;
import com.syvafen.lighty.db.ash.listeners.AshListeners;
import com.syvafen.lighty.db.events.DBEvent;
import com.syvafen.lighty.db.events.DBSessionEvent;
import com.syvafen.lighty.db.events.DBSqlEvent;
import com.syvafen.lighty.db.events.SqlMonitoredEvent;
import com.syvafen.lighty.db.events.SqlReportEvent;
import com.syvafen.lighty.db.interfaces.FormActivated;
import com.syvafen.lighty.db.listeners.DBSessionListener;
import com.syvafen.lighty.db.listeners.DBSessionListeners;
import com.syvafen.lighty.db.listeners.DBSqlListener;
import com.syvafen.lighty.db.listeners.DBSqlListeners;
import com.syvafen.lighty.db.listeners.DbStateListener;
import com.syvafen.lighty.db.listeners.DbStateListeners;
import com.syvafen.lighty.db.listeners.SqlMonitoredListener;
import com.syvafen.lighty.db.listeners.SqlReportListener;
import com.syvafen.lighty.db.rows.InstanceType;
import com.syvafen.lighty.db.structures.StructDb;
import com.syvafen.lighty.sqlreports.AbstractSqlReport;
import com.syvafen.lighty.sqlreports.ActiveTransactionsPanel;
import com.syvafen.lighty.sqlreports.BlockingSessionsPanel;
import com.syvafen.lighty.sqlreports.SqlReportButton;
import com.syvafen.lighty.sqlreports.SqlReportList;
import com.syvafen.lighty.sqlreports.SqlReportPanel;
import com.syvafen.lighty.sqlreports.events.FreezeSqlEvent;
import com.syvafen.lighty.sqlreports.listeners.FreezeListener;
import com.syvafen.lighty.sqlreports.listeners.SQLDockableListener;
import com.syvafen.lighty.sqlreports.listeners.SQLDockableListenerSupport;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.embed.swing.JFXPanel;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.ToolBar;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.util.Callback;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Implements the listener interfaces itself so each child page and report panel can register this
 * one object and have its events forwarded to the workspace's own listener lists.
 */
public class DbWorkSpace extends JPanel implements DBSessionListener,
                                                   DBSqlListener,
                                                   SqlReportListener,
                                                   SQLDockableListener,
                                                   DbStateListener,
                                                   FreezeListener,
                                                   PropertyChangeListener,
                                                   SqlMonitoredListener,
                                                   FormActivated,
                                                   AshListener,
                                                   LayoutListener {

    public static final int REFRESH_AUTOMATIC = 0;
    public static final int REFRESH_MANUAL = 1;

// refresh combo

    public static final int TREE_COLLAPSE = 0;
    public static final int TREE_EXPAND = 1;
    public static final int TREE_CUSTOM = 2;

    public static final String TOP_SESSIONS_STRING = "Top Sessions";
    public static final String TOP_EVENTS_STRING = "Top Events";
    public static final String SESSION_HISTORY_PANEL = "Active Session History";
    public static final String SQL_GROUP_NONE = "None";
    public static final String SQL_GROUP_MODULE = "Module";
    public static final String SQL_GROUP_ACTION = "Action";
    public static final String SQL_GROUP_PROGRAM = "Program";
    public static final String SQL_GROUP_SERVICE = "Service Name";
    public static final String SQL_GROUP_SESSION = "Session";
    public static final String SQL_GROUP_CLIENT_ID = "Client Identifier";
    public static final String SQL_GROUP_WAIT_CLASS = "Wait Class";
    public static final String SQL_GROUP_USER = "User Name";
    public static final String SQL_GROUP_MACHINE = "Host Name";

    public static final String HEIGHT_SMALL = "Small";
    public static final String HEIGHT_MEDIUM = "Medium";
    public static final String HEIGHT_LARGE = "Large";
    public static final String HEIGHT_XLARGE = "Extra Large";
    public static final String[] ROW_HEIGHTS = {HEIGHT_SMALL,
                                                HEIGHT_MEDIUM,
                                                HEIGHT_LARGE,
                                                HEIGHT_XLARGE};
    public static final String ROW_COMMAND = "RESIZE_ROW";

    static final int INDEX_TOPSESSIONS = 0;
    static final int INDEX_TOPEVENTS = 1;
    static final int INDEX_ASH = 2;

    /**
     * Outgoing lists: the DBSession, DBSqlChanged and DbStateChanged callbacks fire what children
     * send here to whatever is registered in these lists.
     */
    private final DBSessionListeners sessListeners = new DBSessionListeners();
    private final DBSqlListeners dBSqlListeners = new DBSqlListeners();
    private final DbStateListeners dbStateListeners = new DbStateListeners();
    /**
     * The one reusable panel for report type 1 in runSql. It is set to null when its tab closes
     * and replaced when it is frozen, so the next type 1 run builds a fresh one.
     */
    private ActiveTransactionsPanel activeTransactionsPanel;
    /**
     * The same single-panel rule as activeTransactionsPanel, applied to report type 2.
     */
    private BlockingSessionsPanel blockingSessionsPanel;
    private final AshListeners ashListeners = new AshListeners();
    /**
     * Gets every layout event whose type is not 4, 5 or 6. Both home pages are registered here.
     */
    private final LayoutListeners layoutListeners = new LayoutListeners();
    /**
     * Gets only layout event types 4, 5 and 6. Only the ASH page is registered here by the
     * constructor.
     */
    private final LayoutListeners ashLayoutListeners = new LayoutListeners();

    /**
     * Created on the JavaFX thread inside createFXButtonPanel and null until that runnable runs.
     * Later code touches it only through Platform.runLater, which queues behind the runnable that
     * built it.
     */
    private TabPane tabPane;

    /**
     * The tab selection listener finds pages by comparing the tab's text with these constants, so
     * a tab must keep its constant as its text.
     */
    private static final String TAB_ASH = "Activity Viewer";
    private static final String TAB_REAL_TIME = "Real Time";
    private static final String TAB_SQL_REPORTS = "Reports";

    DbHomePage dbHomePage;
    AshHomePage ashHomePage;

    private boolean initialize = true;

    JideButton jButConnect;
    /**
     * Holds a first "All" entry (id 999) followed by the instances from structDb. It is refilled
     * by initComboInst and enabled only while connected to a RAC database.
     */
    private ComboBox<InstanceType> comboInstances = new ComboBox<>();

    private SqlReportList sqlReportList;
    private final SQLDockableListenerSupport sqlListeners
            = new SQLDockableListenerSupport();
    /**
     * Page to show in the workspace
     */
    public static final int SHOW_HOME_PAGE = 0;
    public static final int SHOW_ASH_PAGE = 1;
    public static final int SHOW_REPORTS_PAGE = 2;

    private StructDb structDb;
    private DocumentPane documentPane;

    private final JPanel reportingToolPane = new JPanel();

    /**
     * The SqlReportPanel that runSql last opened or reused. SqlMonitored forwards monitoring
     * events to it.
     */
    private SqlReportPanel currentSqlReportPanel;
    /**
     * Alias of this, used while wiring the ASH page in the constructor.
     */
    private final DbWorkSpace dbWorkSpace;
 
    /**
     * Set during construction. While set, it suppresses page activation.
     */
    private boolean initializing;

    /**
     * Set on the JavaFX thread while initComboInst refills the combo. While set, it suppresses
     * combo change handling.
     */
    private boolean comboRefilling;

   /**
    * Built on the JavaFX thread in createFXButtonPanel. showSelectedPage reads them there to
    * mirror the visible page.
    */
   private ToggleButton butHome;
   private ToggleButton butAsh;
   private ToggleButton butReports;
   private Button butConnect;

   /**
    * Indeterminate spinner. DbStateChanged shows it on CONNECTING and hides it on CONNECTED or
    * DISCONNECTED.
    */
   private ProgressIndicator indicator;

    /**
     * Loaded once per class. setConnectedButton pairs imgConnected with the "Connect ..." tooltip
     * and imgNotConnected with "Disconnect ...".
     */
    private final static Image imgConnected = new Image("/com/syvafen/joracommon/img/dbConn_16.png");
    private final static Image imgNotConnected = new Image("/com/syvafen/joracommon/img/dbKo_16.png");


    /**
     * The initializing flag is raised before any page exists, so the first showSelectedPage call
     * takes its fixed start-up branch. The toolbar is added before the pages so that it sits on
     * top of the vertical box.
     */
    public DbWorkSpace(StructDb structDb, SqlReportList sqlReportList) {

        // Vertical box layout: the toolbar is added as FIX and the three page areas as FLEXIBLE,
        // so only the page areas share the leftover height.
        setLayout(new JideBoxLayout(this, JideBoxLayout.Y_AXIS, 0));

        this.structDb = structDb;
        this.sqlReportList = sqlReportList;

        dbWorkSpace = this;

        setInitializing(true);


        setOpaque(false);
        setBorder(new DropShadowBorder());


        // Returns at once with an empty JFXPanel. The scene and every JavaFX field (tabPane,
        // buttons, combo, indicator, cellfact) appear only when the queued runnable runs on the
        // JavaFX thread.
        add(createFXButtonPanel(), JideBoxLayout.FIX);

// **************************************************************
// --- Panels
// **************************************************************

        initReportingToolPane();


// ASH Home Page

        ashHomePage = new AshHomePage();
        // The ASH page listens to connection state from this workspace and sends its session, SQL
        // and layout events back here. It is in both layout lists, so layout events of every type
        // reach it.
        ashHomePage.setStructDb(structDb);

        addDBStateListener(ashHomePage);
        ashHomePage.addDBSessionListener(dbWorkSpace);
        ashHomePage.addDBSqlListener(dbWorkSpace);
        ashHomePage.addLayoutListener(this);
        ashHomePage.addAshLayoutListener(this);
        layoutListeners.addLayoutListener(ashHomePage);
        ashLayoutListeners.addLayoutListener(ashHomePage);
        dbWorkSpace.add(ashHomePage, JideBoxLayout.FLEXIBLE);
        ashHomePage.setVisible(true);

// DB Home Page

        dbHomePage = new DbHomePage(getStructDb());
        addDBStateListener(dbHomePage);
        layoutListeners.addLayoutListener(dbHomePage);
        dbHomePage.addLayoutListener(this);
        dbHomePage.addDBSessionListener(this);
        dbHomePage.AddDBSqlListener(this);
        // The property change link lets the home page request a page switch through the
        // "CurrentDb.show" property handled in propertyChange.
        dbHomePage.addPropertyChangeListener(this);
        dbHomePage.addSqlMonitoredListener(this);

// ASH Listener
        addAshListener(ashHomePage);

        add(dbHomePage, JideBoxLayout.FLEXIBLE);
        add(reportingToolPane, JideBoxLayout.FLEXIBLE);

// Show ASH page

        showSelectedPage(SHOW_ASH_PAGE);

        // From here on, showSelectedPage goes through the full page switch and activated is no
        // longer ignored.
        setInitializing(false);

}

// --------------------------------------------------------
// --- Flags
// --------------------------------------------------------

    public void setInitializing(boolean initializing) {
        this.initializing = initializing;
    }

    public boolean isInitializing() {
        return initializing;
    }


// ------------------------------------------------------
// Getters / Setters

    public void setStructDb(StructDb structDb) {
        // The new value is read on the next ASH page show, by report panels created later and by
        // events fired from this class. Pages already built keep whatever they were given.
        this.structDb = structDb;
    }

    public StructDb getStructDb() {
        return structDb;
    }

// --------------------------------------------------------
// Layout Listener
// --------------------------------------------------------

    public void addLayoutListener(LayoutListener listener) {
        // These listeners receive layout events of every type except 4, 5 and 6, as routed by
        // LayoutChanged.
        layoutListeners.addLayoutListener(listener);
    }

    public void addAshLayoutListener(LayoutListener listener) {
        // These listeners receive only layout event types 4, 5 and 6.
        ashLayoutListeners.addLayoutListener(listener);
    }
    
// ----------------------------------------------------------------
// Init the reporting tool pane 
// ----------------------------------------------------------------

    private void initReportingToolPane() {


        // The reporting area is a transparent panel whose centre is filled by the document pane.
        reportingToolPane.setOpaque(false);
        reportingToolPane.setLayout(new BorderLayout(0, 0));

        // Tabs may be reordered but not floated, grouped or rearranged into splits, so every
        // report stays a tab in one strip.
        documentPane = new DocumentPane();
        documentPane.setRearrangeAllowed(false);
        documentPane.setFloatingAllowed(false);
        documentPane.setGroupsAllowed(false);
        documentPane.setReorderAllowed(true);

        // Each tab gets its own close button. Closing a tab runs the closing and closed handlers
        // installed by createDocumentComponent.
        documentPane.setTabbedPaneCustomizer(new DocumentPane.TabbedPaneCustomizer() {
            public void customize(JideTabbedPane tabbedPane) {
                tabbedPane.setShowCloseButton(true);
                tabbedPane.setUseDefaultShowCloseButtonOnTab(false);
                tabbedPane.setShowCloseButtonOnTab(true);
                tabbedPane.setShowTabButtons(true);
                tabbedPane.setBoldActiveTab(true);
            }
        });

        reportingToolPane.add(documentPane, BorderLayout.CENTER);

    }


    public void addAshListener(AshListener listener) {
        // Listeners added here receive the events passed to AshChanged.
        ashListeners.addAshListener(listener);
    }

    /**
     * Always defers the work to the Swing thread, whichever thread calls it. Selecting a tab on
     * the JavaFX side triggers the tab listener, which calls this method again with the same page.
     * On that second pass the tab and button are already selected, so the JavaFX side changes
     * nothing more and the cycle ends.
     */
    private void showSelectedPage(final int page) {

        // During construction the page argument is ignored: the ASH page is shown and the other
        // two areas are hidden.
        if (isInitializing()) {

            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    ashHomePage.setVisible(true);
                    dbHomePage.setVisible(false);
                    reportingToolPane.setVisible(false);

                }
            });

            return;
        }

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {

                // Every area is hidden first, so after the switch at most the chosen one is
                // visible. The default case leaves all three hidden.
                dbHomePage.setVisible(false);
                if (ashHomePage != null) {
                    ashHomePage.setVisible(false);
                }
                reportingToolPane.setVisible(false);


                // The tab indices selected below follow the order in which createFXButtonPanel
                // adds the tabs: 0 for Activity Viewer, 1 for Real Time, 2 for Reports.
                switch (page) {
                    case SHOW_HOME_PAGE:
                        dbHomePage.setVisible(true);
                        dbHomePage.activated(true);

                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {

                                if (!butHome.isSelected()) {
                                    butHome.setSelected(true);
                                }
                                if (!tabPane.getSelectionModel().isSelected(1)) {
                                    tabPane.getSelectionModel().select(1);
                                }
                            }
                        });
                        if (ashHomePage != null) {
                            ashHomePage.activated(false);
                        }
                        // Only the reporting pane's active document is told it is inactive. Other
                        // open documents were already deactivated through
                        // documentComponentDeactivated when they lost focus.
                        if (documentPane.getDocumentCount() > 0
                                && documentPane
                                .getActiveDocument().
                                getComponent() instanceof FormActivated) {
                            ((FormActivated) documentPane.getActiveDocument().
                                    getComponent()).activated(false);
                        }
                        break;
                    case SHOW_ASH_PAGE:
                        // The ASH page receives the current structDb on every show, so a value set
                        // through setStructDb reaches it here.
                        ashHomePage.setStructDb(structDb);
                        ashHomePage.setVisible(true);

                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                if (!butAsh.isSelected()) {
                                butAsh.setSelected(true);
                                }
                                if (!tabPane.getSelectionModel().isSelected(0)) {
                                    tabPane.getSelectionModel().select(0);
                                }
                            }
                        });

                        dbHomePage.activated(false);
                        ashHomePage.activated(true);
                        if (documentPane.getDocumentCount() > 0
                                && documentPane
                                .getActiveDocument().
                                getComponent() instanceof FormActivated) {
                            ((FormActivated) documentPane.getActiveDocument().
                                    getComponent()).activated(false);
                        }

                        break;
                    case SHOW_REPORTS_PAGE:
                        reportingToolPane.setVisible(true);

                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                if (!butReports.isSelected()) {
                                    butReports.setSelected(true);
                                }
                                if (!tabPane.getSelectionModel().isSelected(2)) {
                                    tabPane.getSelectionModel().select(2);
                                }
                            }
                        });

                        dbHomePage.activated(false);
                        if (ashHomePage != null) {
                            ashHomePage.activated(false);
                        }
                        // Showing the reports reactivates only the active document; the others
                        // stay inactive.
                        if (documentPane.getDocumentCount() > 0
                                && documentPane
                                .getActiveDocument().
                                getComponent() instanceof FormActivated) {
                            ((FormActivated) documentPane.getActiveDocument().
                                    getComponent()).activated(true);
                        }
                        break;
                    default:
                        break;
                }
            }
        });


    }

    /**
     * The list is built on the calling thread and the combo is refilled on the JavaFX thread. If
     * no entry matches the current instance id, nothing is selected. The combo is enabled only
     * when structDb reports RAC.
     */
    private void initComboInst() {
        final int currentInst = structDb.getCurrentInstId();
        ArrayList<InstanceType> instList = new ArrayList<>();
        instList.add(new InstanceType(999, "All"));
        instList.addAll(structDb.getInstancesList());

        final ArrayList<InstanceType> list = instList;

        Platform.runLater(new Runnable() {
            @Override
            public void run() {

                // The clear and select calls below change the combo value. This flag makes the
                // value listener ignore them, so a refill never fires INSTANCE_CHANGED.
                comboRefilling = true;

                comboInstances.getItems().clear();
                comboInstances.getItems().addAll(list);
                for (InstanceType instanceType : list) {
                    if (currentInst == instanceType.getinstId()) {
                        comboInstances.getSelectionModel().select(instanceType);
                        // Gives the closed combo a cell from cellfact so it shows the instance
                        // name. cellfact is set by the toolbar runnable, which the constructor
                        // queues ahead of any refill.
                        comboInstances.setButtonCell(cellfact.call(null));
                        break;
                    }
                }

                comboRefilling = false;
                comboInstances.setDisable(!structDb.isRac());
            }
        });
    }

    /**
     * toConnect true sets the "Connect ..." tooltip and imgConnected, false sets "Disconnect ..."
     * and imgNotConnected. The tooltip text is the state the click handler reads. For example, a
     * CONNECTED event calls this with false, so the next click fires DISCONNECTING.
     */
    public void setConnectedButton(boolean toConnect) {

        Platform.runLater(new Runnable() {
            @Override
            public void run() {

                // Re-enables the button, which the click handler disables as soon as it is
                // pressed.
                butConnect.setDisable(false);

                if (toConnect) {
                    butConnect.setTooltip(new Tooltip("Connect ..."));
                    butConnect.setGraphic(new ImageView(imgConnected));

                } else {
                    butConnect.setTooltip(new Tooltip("Disconnect ..."));
                    butConnect.setGraphic(new ImageView(imgNotConnected));
                }
            }
        });
    }

// ====================================================
// Instance type renderer

    private Callback<ListView<InstanceType>, ListCell<InstanceType>> cellfact;
        
// ----------------------------------------------------
// Zone Buttons

    private JFXPanel createFXButtonPanel() {

        // Returned before its scene exists. Everything below runs later on the JavaFX thread, and
        // the Swing side sees the toolbar once setScene runs at the end.
        final JFXPanel fxPanel = new JFXPanel();

        Platform.runLater(new Runnable() {
            @Override
            public void run() {

                ToolBar toolBar = new ToolBar();
                HBox box = new HBox();

                toolBar.getStyleClass().add("dbworktoolbar");

                // The scene root is a horizontal box holding the tab pane and the toolbar. The
                // toolbar grows to take the remaining width.
                Scene scene = new Scene(box);

                tabPane = new TabPane();
                Tab tab = new Tab();
                tab.setText(TAB_ASH);
                tab.setGraphic(new ImageView("/com/syvafen/joracommon/img/ash.png"));
                // Each tab's content is a zero-height rectangle, so the tabs act only as page
                // selectors. The pages themselves are the Swing components stacked below.
                tab.setContent(new Rectangle(200, 0, Color.LIGHTSTEELBLUE));

                Tab tab1 = new Tab();
                tab1.setText(TAB_REAL_TIME);
                tab1.setGraphic(new ImageView("/com/syvafen/joracommon/img/groupResp_16.png"));
                tab1.setContent(new Rectangle(200, 0, Color.LIGHTSTEELBLUE));

                Tab tab2 = new Tab();
                tab2.setText(TAB_SQL_REPORTS);
                tab2.setGraphic(new ImageView("/com/syvafen/joracommon/img/groupAwr_16.png"));
                tab2.setContent(new Rectangle(200, 0, Color.LIGHTSTEELBLUE));

                tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
                tabPane.setMinWidth(400);
                tabPane.setTabMinWidth(100);

                tabPane.getStyleClass().add("tab-dbworkspace");

                tabPane.getTabs().addAll(tab, tab1, tab2);

                // Maps the new tab's text to a page constant and switches pages on the Swing
                // thread. This is also the listener that showSelectedPage re-triggers when it
                // selects a tab itself.
                tabPane.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<Tab>() {
                         public void changed(ObservableValue<? extends Tab> ov, Tab t, Tab newtab) {

                             if (newtab.getText().equals(TAB_ASH)) {
                                 SwingUtilities.invokeLater(new Runnable() {
                                     public void run() {
                                         showSelectedPage(SHOW_ASH_PAGE);
                                     }
                                 });
                             }
                             if (newtab.getText().equals(TAB_REAL_TIME)) {
                                 SwingUtilities.invokeLater(new Runnable() {
                                     public void run() {
                                         showSelectedPage(SHOW_HOME_PAGE);
                                     }
                                 });
                             }
                             if (newtab.getText().equals(TAB_SQL_REPORTS)) {
                                 SwingUtilities.invokeLater(new Runnable() {
                                     public void run() {
                                         showSelectedPage(SHOW_REPORTS_PAGE);
                                     }
                                 });
                             }
                         }
                     }
                );


                Image img;
                Tooltip tp;

                // The group keeps the three page buttons mutually exclusive.
                ToggleGroup group = new ToggleGroup();

                img = new Image("/com/syvafen/joracommon/img/groupResp_16.png");
                butHome = new ToggleButton();
                butHome.setGraphic(new ImageView(img));
                butHome.setPrefWidth(20);
                butHome.setToggleGroup(group);
                butHome.getStyleClass().add("middlebutton");

                tp = new Tooltip("Real Time Monitoring");
                butHome.setTooltip(tp);

                butHome.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent t) {
                     SwingUtilities.invokeLater(new Runnable() {
                         public void run() {
                             showSelectedPage(SHOW_HOME_PAGE);
                         }
                     });
                    }
                });


                img = new Image("/com/syvafen/joracommon/img/ash.png");
                butAsh = new ToggleButton();
                butAsh.setGraphic(new ImageView(img));
                butAsh.setPrefWidth(20);
                butAsh.setToggleGroup(group);
                butAsh.getStyleClass().add("firstbutton");

                tp = new Tooltip("Active Session History");
                butAsh.setTooltip(tp);

                butAsh.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent t) {
                     SwingUtilities.invokeLater(new Runnable() {
                         public void run() {
                             showSelectedPage(SHOW_ASH_PAGE);
                         }
                     });
                    }
                });

                img = new Image("/com/syvafen/joracommon/img/groupAwr_16.png");
                butReports = new ToggleButton();
                butReports.setGraphic(new ImageView(img));
                butReports.setPrefWidth(20);
                butReports.setToggleGroup(group);
                butReports.getStyleClass().add("lastbutton");

                tp = new Tooltip("Reporting Tool");
                butReports.setTooltip(tp);

                butReports.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent t) {
                     SwingUtilities.invokeLater(new Runnable() {
                         public void run() {
                             showSelectedPage(SHOW_REPORTS_PAGE);
                         }
                     });
                    }
                });

            // Starts with the ASH button selected, matching the ASH page shown at start-up.
            butAsh.setSelected(true);

        // About

                img = new Image("/com/syvafen/joracommon/img/about.png");

                Button butInfo = new Button();
                butInfo.setGraphic(new ImageView(img));
                butInfo.setPrefWidth(20);
                butInfo.getStyleClass().add("roundedbutton");
                tp = new Tooltip("Connection Information");
                butInfo.setTooltip(tp);
                butInfo.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent t) {
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                // Sends an INFORMATION_PANEL state event to every state listener,
                                // with the string "information" as its source.
                                dbStateListeners.fireDbStateChanged(new DBEvent("information",
                                        getStructDb(),
                                        DBEvent.INFORMATION_PANEL));
                            }
                        });
                    }
                });


                // Connect button

                butConnect = new Button();
                // The about image set here is replaced when the runnable queued by
                // setConnectedButton(true) runs, which also resets the tooltip.
                butConnect.setGraphic(new ImageView(img));
                butConnect.setPrefWidth(20);
                butConnect.getStyleClass().add("roundedbutton");

                tp = new Tooltip("Connect ...");
                butConnect.setTooltip(tp);

                // Called on the JavaFX thread, so the update is queued to run after this whole
                // toolbar runnable.
                setConnectedButton(true);

                // The button is disabled at once on the JavaFX thread, and the state event goes
                // out on the Swing thread. The tooltip text decides between TO_CONNECT and
                // DISCONNECTING. The event source is the anonymous Runnable, not the workspace.
                butConnect.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent t) {
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                if (butConnect.getTooltip().getText().equals("Connect ...")) {
                                    dbStateListeners.
                                    fireDbStateChanged(new DBEvent(this, getStructDb(),
                                            DBEvent.TO_CONNECT));
                                } else {
                                    dbStateListeners.
                                    fireDbStateChanged(new DBEvent(this, getStructDb(),
                                            DBEvent.DISCONNECTING));
                                }
                            }
                        });
                        butConnect.setDisable(true);

                    }
                });


                cellfact
                        = new Callback<ListView<InstanceType>, ListCell<InstanceType>>() {
                    @Override
                    public ListCell<InstanceType> call(ListView<InstanceType> listView) {
                        // The cell shows only the instance name. When an update comes with a null
                        // item, the text is left as it was.
                        return new ListCell<InstanceType>() {
                            {
                                setContentDisplay(ContentDisplay.TEXT_ONLY);
                            }

                            @Override
                            // Update the ListCell.

                            protected void updateItem(InstanceType instanceType,
                                                      boolean empty) {
                                super.updateItem(instanceType, empty);
                                if (instanceType != null) {
                                    setText(instanceType.getinstName());
                                }
                            }
                        };
                    }
                };

                // Reacts only to user choices. Null values, which appear when the items are
                // cleared, are skipped, and so are selections made while the combo is refilled. A user
                // choice stores the instance id in structDb and fires action 10 to the state
                // listeners.
                comboInstances.valueProperty().addListener(new ChangeListener<InstanceType>() {
                    @Override
                    public void changed(ObservableValue<? extends InstanceType> ov, InstanceType t, InstanceType t1) {
                        if ( t1 == null ) {
                            return;
                        }

                        if (comboRefilling) {
                            return;
                        }
                        comboInstances.setButtonCell(cellfact.call(null));

                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                getStructDb().setCurrentInstId(t1.getinstId());

                                dbStateListeners.fireDbStateChanged(new DBEvent(new Dimension(),
                                        getStructDb(), DBEvent.INSTANCE_CHANGED));
                            }
                        });

                    }
                });

                comboInstances.setMinWidth(150);
                comboInstances.setCellFactory(cellfact);
                // Starts disabled. initComboInst or activated enables it once a RAC connection is
                // seen.
                comboInstances.setDisable(true);


                indicator = new ProgressIndicator();
                // A negative progress value makes the indicator spin with no fixed amount.
                indicator.setProgress(-1.0f);
                indicator.setMaxHeight(20);
                indicator.setMaxWidth(20);
                indicator.setVisible(false);

                HBox hBox1 = new HBox();
                hBox1.setSpacing(0);
                hBox1.getChildren().addAll(indicator);


                Region spacer1 = new Region();
                spacer1.setMinWidth(20);
                Region spacer2 = new Region();
                spacer2.setMinWidth(20);

                Region spacer3 = new Region();
                // This spacer takes all spare width, pushing the indicator, the label and the
                // instance combo to the right end of the toolbar.
                HBox.setHgrow(spacer3, Priority.ALWAYS);


                HBox hBox = new HBox();
                hBox.setSpacing(0);
                hBox.getChildren().addAll(butAsh,
                        butHome,
                        butReports);

        Label label = new Label("RAC Instance(s)");


        toolBar.getItems().addAll(butInfo, spacer2, butConnect,
                spacer3, hBox1,
                 label, comboInstances);

        toolBar.setMaxHeight(50);

        box.setSpacing(0);

        HBox.setHgrow(toolBar, Priority.ALWAYS);


        box.getChildren().addAll(tabPane, toolBar);

        // The scene stylesheets define the style classes used above, such as dbworktoolbar,
        // tab-dbworkspace and the button shapes.
        scene.getStylesheets().addAll("/com/syvafen/lighty/LightSkin.css");
        scene.getStylesheets().addAll("/com/syvafen/lighty/LightyStyle.css");

                fxPanel.setScene(scene);
            }
         });

         return fxPanel;
    }

    /**
     * Registers a listener for SQL events
     *
     * @param listener
     */
    public void addDBSqllistener(DBSqlListener listener) {
        // Registered listeners receive every SQL event forwarded by DBSqlChanged.
        dBSqlListeners.addDBSqlListener(listener);
    }

    /**
     * Registers a listener for session events
     *
     * @param listener
     */
    public void addDBSessSqlListener(DBSessionListener listener) {
        // Registered listeners receive every session event forwarded by DBSession.
        sessListeners.addDBSessionListener(listener);
    }

    /**
     * Removes a session events listener
     * @param listener
     */
    public void removeDBSessSqlListener(DBSessionListener listener) {
        sessListeners.removeDBSessionListener(listener);
    }

// ---------------------------------------------------
// Database State Listeners
// ---------------------------------------------------

    public void addDBStateListener(DbStateListener listener) {
        // Registered listeners receive every event passed to DbStateChanged, plus the information,
        // connect and instance-change events fired from the toolbar. Pages and report panels are
        // added here too.
        dbStateListeners.addDBListener(listener);
    }

    public void removeDBStateListener(DbStateListener listener) {
        dbStateListeners.removeDBListener(listener);
    }

    /**
     * The title serves as both the document name and its displayed title. runSql and FreezeSql
     * find documents by that name.
     */
    private DocumentComponent createDocumentComponent(JComponent component, String title, Icon icon){
        DocumentComponent doc = new DocumentComponent(component, title, title);

        doc.addDocumentComponentListener(new DocumentComponentListener() {

            public void documentComponentOpened(DocumentComponentEvent e) {

            }

            public void documentComponentClosing(DocumentComponentEvent e) {

                DocumentComponent doc = (DocumentComponent) e.getSource();
                // Before a report tab goes away, its AbstractSqlReport gets destroyAll so it can
                // release what it holds.
                if (doc.getComponent() instanceof AbstractSqlReport) {
                  ((AbstractSqlReport) doc.getComponent()).destroyAll();
                }
            }

            public void documentComponentClosed(DocumentComponentEvent e) {
                // A closed panel no longer listens and is destroyed: the next run builds a new one
                DocumentComponent doc = (DocumentComponent) e.getSource();
                if (doc.getComponent() instanceof DbStateListener) {
                    dbStateListeners.removeDBListener((DbStateListener) doc.getComponent());
                }
                // Clearing the field makes the next type 1 run in runSql build a new panel instead
                // of reusing the closed one.
                if (doc.getComponent() == activeTransactionsPanel) {
                    activeTransactionsPanel = null;
                }
                if (doc.getComponent() == blockingSessionsPanel) {
                    blockingSessionsPanel = null;
                }
            }

            public void documentComponentMoving(DocumentComponentEvent e) {
            }

            public void documentComponentMoved(DocumentComponentEvent e) {

            }

            // Switching between report tabs moves the activated state to the newly shown component
            // and away from the previous one.
            public void documentComponentActivated(DocumentComponentEvent e) {
                DocumentComponent doc = (DocumentComponent) e.getSource();
                if (doc.getComponent() instanceof FormActivated) {
                    ((FormActivated)doc.getComponent()).activated(true);
                }
            }

            public void documentComponentDeactivated(DocumentComponentEvent e) {
                DocumentComponent doc = (DocumentComponent) e.getSource();
                if (doc.getComponent() instanceof FormActivated) {
                ((FormActivated)doc.getComponent()).activated(false);
                }
            }

            public void documentComponentDocked(DocumentComponentEvent e) {

            }

            public void documentComponentFloated(DocumentComponentEvent e) {

            }
        });

        return doc;
    }

    /**
     * Switches to the reports page, then looks for open documents whose name equals the title,
     * which is the group title for grouped reports and the short title otherwise. Every match is
     * activated and its component reruns the event. Only when nothing matches is a new document
     * opened, according to the SQL type.
     */
    public void runSql(final SqlReportEvent sqlEvent) {
        showSelectedPage(SHOW_REPORTS_PAGE);

        boolean okSearch = false;

        final SqlReportObject sqlObject;
        sqlObject = sqlEvent.getSqlObject();


        final String title;
        if (sqlObject.isGroup()) {
            title = sqlObject.getGroupTitle();
        } else {
            title = sqlObject.getShortTitle();
        }

        // Every report run through the workspace carries the workspace's current structDb.
        sqlEvent.setStructDb(getStructDb());

        String toolTipTitle;

        if (sqlEvent.getSqlObject().isGroup()) {
            toolTipTitle = sqlEvent.getSqlObject().getGroupTitle();
        } else {
            toolTipTitle = sqlEvent.getSqlObject().getLongTitle();
        }

        // The tooltip is HTML with the long or group title in bold, followed by one row per
        // parameter. For example, two parameters give two rows, each pairing a displayed name with
        // its value. The parameter list must have at least as many entries as the param array.
        final StringBuilder tooltipText =
                new StringBuilder("<html><b>"+toolTipTitle+"</b>");

        tooltipText.append("<table border=0 cellpadding=0 cellspacing=1> <tr>");

        Object[] paramArray = sqlEvent.getParamArray();
        if (paramArray != null) {
            for (int i = 0; i < paramArray.length; i++) {
                tooltipText.
                        append("<td width=100 align=left>").
                        append(sqlEvent.getSqlObject().getSqlParametersList().
                                get(i).getDisplayedText()).
                        append("</td>").append("<td align=left><b>").
                        append(paramArray[i]).
                        append("</b></td><td></td></tr>");
            }
        }
        tooltipText.append("</tr></table>");
        tooltipText.append("</html>");

        for (int i = 0; i < documentPane.getDocumentCount(); i++) {
            final DocumentComponent doc = documentPane.getDocumentAt(i);
            final Component compo = doc.getComponent();
            if (doc.getName().equals(title)) {
                documentPane.setActiveDocument(title);
                if (compo instanceof SqlReportListener) {
                    ((SqlReportListener) compo).runSql(sqlEvent);
                }
                if (compo instanceof SqlReportPanel) {
                    // A reused SqlReportPanel becomes the target for later SqlMonitored
                    // forwarding.
                    currentSqlReportPanel = (SqlReportPanel) compo;
                }
                okSearch = true;
            }
            switch (sqlObject.getSqlType()) {
            case 0:
            case 3:
            }
        }

        // No open document matched. Types 0 and 3 always get a new SqlReportPanel. Types 1 and 2
        // have a single panel each, created and registered as a listener again once its tab was
        // closed or frozen. Any other type opens nothing.
        if (!okSearch) {
            switch (sqlObject.getSqlType()) {
            case 0:
            case 3:

                // A fresh panel is wired to send its session, SQL, freeze and report events back
                // here. It joins the state listeners until its tab is closed.
                final SqlReportPanel sqlReportPanel = new SqlReportPanel(sqlObject, getStructDb(), sqlReportList);
                sqlReportPanel.addDBSessionListener(this);
                sqlReportPanel.addDBSqlListener(this);
                sqlReportPanel.addFreezeListener(this);
                sqlReportPanel.AddSqlReportListener(this);

                dbStateListeners.addDBListener(sqlReportPanel);

                // The query starts before the document is opened, and the panel becomes the
                // SqlMonitored target.
                sqlReportPanel.runSql(sqlEvent);
                
                currentSqlReportPanel = sqlReportPanel;

                DocumentComponent doc;
                if (sqlEvent.getSource() instanceof SqlReportButton) {
                    SqlReportButton but = (SqlReportButton)sqlEvent.getSource(); 
                    doc = createDocumentComponent(sqlReportPanel, title, but.getIcon());
                } else {
                    doc = createDocumentComponent(sqlReportPanel, title, null);                    
                }
                
                doc.setTooltip(tooltipText.toString());
                documentPane.openDocument(doc);
                // Activating the new tab runs documentComponentActivated, which marks its
                // component as active.
                documentPane.setActiveDocument(title);

                break;
            case 1:
                // A frozen panel keeps its renamed tab, so a new panel is built for the new run
                // rather than reusing the frozen one.
                if (activeTransactionsPanel == null || activeTransactionsPanel.isFreezePanel()) {

                    activeTransactionsPanel = new ActiveTransactionsPanel(sqlReportList);

                    activeTransactionsPanel.addDBSessionListener(this);
                    activeTransactionsPanel.addDBSqlListener(this);
                    activeTransactionsPanel.addFreezeListener(this);
                    activeTransactionsPanel.AddSqlReportListener(this);
                    activeTransactionsPanel.setStructDb(structDb);
                    dbStateListeners.addDBListener(activeTransactionsPanel);

                }

                activeTransactionsPanel.runSql(sqlEvent);
                // A new document is always wrapped for this panel, including when the panel object
                // itself is reused.
                DocumentComponent doc1 = createDocumentComponent(activeTransactionsPanel, title, null);
                doc1.setTooltip(tooltipText.toString());
                documentPane.openDocument(doc1);
          documentPane.setActiveDocument(title);

                break;
            case 2:
                if (blockingSessionsPanel == null || blockingSessionsPanel.isFreezePanel()) {

                    blockingSessionsPanel = new BlockingSessionsPanel(sqlReportList);

                    blockingSessionsPanel.addDBSessionListener(this);
                    blockingSessionsPanel.addDBSqlListener(this);
                    blockingSessionsPanel.addFreezeListener(this);
                    blockingSessionsPanel.AddSqlReportListener(this);
                    blockingSessionsPanel.setStructDb(structDb);
                    dbStateListeners.addDBListener(blockingSessionsPanel);
                }
                blockingSessionsPanel.runSql(sqlEvent);
                DocumentComponent doc2 = createDocumentComponent(blockingSessionsPanel, title, null);
                doc2.setTooltip(tooltipText.toString());
                documentPane.openDocument(doc2);
                documentPane.setActiveDocument(title);
                break;
            default:
            }
        }
    }

    public void addSQLDockableListener(SQLDockableListener listener)    {
        // Registered listeners receive runSql(StructDb, String) calls.
        sqlListeners.addSQLDockableListener(listener);
    }

    public void removeSQLDockableListener(SQLDockableListener listener) {
        sqlListeners.removeSQLDockableListener(listener);
    }

    public void runSql(StructDb structDb, String sqlId ) {
      // Only relays the request to the dockable listeners; no document is opened here.
      sqlListeners.fireRunSql(structDb, sqlId);
    }


    /**
     * Refires the event to all state listeners first, then updates the toolbar on the JavaFX
     * thread. If an INSTANCE_CHANGED event from the combo comes back here, initComboInst refills
     * the combo, and the comboRefilling flag keeps that refill from firing another event.
     */
    public void DbStateChanged(DBEvent dbEvent) {

        dbStateListeners.fireDbStateChanged(dbEvent);

        switch (dbEvent.getAction()) {
        case DBEvent.CONNECTED:
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    indicator.setVisible(false);
                }
            });
            // Connected: the button switches to disconnect mode and is re-enabled, and the combo
            // is refilled with the instances.
            setConnectedButton(false);
            initComboInst();
            break;
        case DBEvent.DISCONNECTED:
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    indicator.setVisible(false);
                }
            });
            // Disconnected: the button switches back to connect mode and is re-enabled. The combo
            // keeps its items.
            setConnectedButton(true);
            break;
        case DBEvent.CONNECTING:
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    indicator.setVisible(true);
                }
            });
            break;
        case DBEvent.INSTANCE_CHANGED:
            initComboInst();
            break;
        }

    }

    /**
     * Renaming on freeze frees the report's title. A later runSql with that title then finds no
     * match and opens a new panel, leaving the frozen tab as it is. Unfreeze renames the tab named
     * by the freeze string back to the report's title. In both directions only the first matching
     * tab that implements SqlReportListener is renamed, and the method then returns.
     */
    public void FreezeSql(FreezeSqlEvent evt) {

        // The event source must be the report's SqlReportObject; any other source fails this cast.
        final SqlReportObject sql = (SqlReportObject)evt.getSource();

        switch (evt.getAction()) {
            case FreezeSqlEvent.ACTION_FREEZE :
                for (int i=0; i < documentPane.getDocumentCount(); i++) {
                    final DocumentComponent doc = documentPane.getDocumentAt(i);
                    Component compo = doc.getComponent();
                    if (compo instanceof SqlReportListener) {
                        // A tab matches on the short title, or on the group title when the report
                        // is grouped, the same choice of name that runSql uses.
                        if (doc.getName().equals(sql.getShortTitle()) || (sql.isGroup() && doc.getName().equals(sql.getGroupTitle()))) {
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    doc.setTitle(evt.getFreezeString());

                                    if (sql.isGroup()) {
                                        documentPane.renameDocument(sql.getGroupTitle(), evt.getFreezeString());
                                    } else {
                                        documentPane.renameDocument(sql.getShortTitle(), evt.getFreezeString());
                                    }

                                }
                            });


                            return;
                        }
                    }
                }
                break;
            case FreezeSqlEvent.ACTION_UNFREEZE :
                for (int i=0; i < documentPane.getDocumentCount(); i++) {
                   final DocumentComponent doc = documentPane.getDocumentAt(i);
                   Component compo = doc.getComponent();
                   if (compo instanceof SqlReportListener) {
                        if (doc.getName().equals(evt.getFreezeString())) {
                               SwingUtilities.invokeLater(new Runnable() {
                                   public void run() {

                                       if (sql.isGroup()) {
                                           documentPane.renameDocument(evt.getFreezeString(), sql.getGroupTitle());
                                           doc.setTitle(sql.getGroupTitle());
                                       } else {
                                           documentPane.renameDocument(evt.getFreezeString(), sql.getShortTitle());
                                           doc.setTitle(sql.getShortTitle());
                                       }
                                   }
                               });
                               return;
                        }
                   }
               }
               break;
        }
    }
    
    public void DBSession(DBSessionEvent sessionEvent) {
      // Forwards the session event unchanged to every listener added through addDBSessSqlListener.
      sessListeners.fireDBSession(sessionEvent);
    }



    /**
     * Only "CurrentDb.show" is handled. Its new value must be a non-null Integer holding one of
     * the SHOW_ page constants. Other property names are ignored.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        switch (evt.getPropertyName()) {
        case "CurrentDb.show" :
            showSelectedPage((Integer)evt.getNewValue());
            break;
        default:
            break;
        }
    }

    public void DBSqlChanged(DBSqlEvent sqlEvent) {
        // Forwards the SQL event unchanged to every listener added through addDBSqllistener.
        dBSqlListeners.fireDBSqlChanged(sqlEvent);
    }

    /**
     * Runs the report at index 3 of the report list with an empty parameter array, which also
     * switches to the reports page. It then forwards the event to currentSqlReportPanel. runSql
     * updates that field only for SqlReportPanel components, so the event reaches the panel just
     * opened or reused when the report is one.
     */
    public void SqlMonitored(SqlMonitoredEvent sqlMonitoredEvent) {
        SqlReportObject sqlO = sqlReportList.getSqlObject(3);
        runSql(new SqlReportEvent(this, sqlO, 0, structDb, new Object[0]));
        if (currentSqlReportPanel != null) {
            currentSqlReportPanel.SqlMonitored(sqlMonitoredEvent);
        }
    }

    /**
     * Ignored during construction. Otherwise the activated state goes to the visible home page, or
     * to the reporting pane's active document when neither home page is visible. On activation the
     * instance combo is refilled if it is empty on a connected RAC database, and it is enabled
     * only in that case.
     */
    public void activated(boolean activated) {

        if (isInitializing()) {
            return;
        }

        if (dbHomePage.isVisible()) {
            dbHomePage.activated(activated);
        } else if (ashHomePage.isVisible()) {
            ashHomePage.activated(activated);
        } else if (documentPane.getDocumentCount() > 0
                && documentPane
                .getActiveDocument().
                getComponent() instanceof FormActivated) {
            ((FormActivated) documentPane.getActiveDocument().
                    getComponent()).activated(activated);
        }

        if (activated) {


            // Refills the combo only when it is still empty, so an existing selection survives
            // reactivation.
            if (structDb != null && structDb.isConnected() && structDb.isRac() && comboInstances.getItems().size() == 0) {
                    initComboInst();
            }

            Platform.runLater(new Runnable() {
                @Override
                public void run() {

                    if (structDb != null && structDb.isConnected() && structDb.isRac()) {
                        comboInstances.setDisable(false);
                        comboInstances.show();
                        comboInstances.hide();
                    } else {
                        comboInstances.setDisable(true);

                    }
                }
            });

        }

    }


    public void AshChanged(AshEvent ashEvent) {
        // Brings the ASH page forward before handing it the event through the ASH listener list.
        showSelectedPage(DbWorkSpace.SHOW_ASH_PAGE);
        ashListeners.fireAshListener(ashEvent);
    }

    /**
     * Routes layout types 4, 5 and 6 to the ASH list and all other types to the general list. For
     * example, type 5 reaches only the ASH page, while type 1 reaches both home pages. A page that
     * fired the event here gets it back if it is in the chosen list.
     */
    public void LayoutChanged(LayoutEvent layoutEvent) {
        switch (layoutEvent.getLayoutType()) {
        case 4:
        case 5:
        case 6:
            ashLayoutListeners.fireLayoutListener(layoutEvent);
            break;
        default:
            layoutListeners.fireLayoutListener(layoutEvent);
        }

    }

}
