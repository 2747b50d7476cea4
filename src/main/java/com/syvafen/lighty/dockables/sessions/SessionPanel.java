/*
 * Shows details of one database session: a Swing Sid field and a JavaFX toolbar above a JIDE
 * document pane holding six tabs. A refresh can start from Enter in the Sid field, the Search or
 * Refresh button, the Swing timer, or an incoming session event, and each of these calls runSql.
 * runSql starts a background thread that reads the session under refreshLock, fires a
 * DBSessionEvent to every tab, then updates the JavaFX status fields on the FX thread and the Sid
 * field on the event dispatch thread. Database state and property changes reach the tabs through
 * the listener lists filled in createDocPanel, and SQL events from the tabs are passed back out.
 * sessionInfoRow, origin, the ASH times and the blocking-session flag are written by the handlers
 * and read by the worker thread.
 */
package com.syvafen.lighty.dockables.sessions;

import com.jidesoft.chart.util.ChartUtils;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.document.DocumentComponent;
import com.jidesoft.document.DocumentComponentEvent;
import com.jidesoft.document.DocumentComponentListener;
import com.jidesoft.document.DocumentPane;
import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideSplitButton;
import com.syvafen.joracommon.swing.JLabelButtonsBar;
import com.syvafen.joracommon.swing.JNumberField;
import com.syvafen.joracommon.swing.Table.Types.SessionInfoRow;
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
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

public class SessionPanel extends JPanel implements DbStateListener, DBSessionListener, PropertyChangeListener, DBSqlListener {
    /**
     * Fan-out lists: each tab built in createDocPanel is added to the state and session lists, and
     * dBSqlListeners passes tab SQL events on to outside listeners added with addDBSqlListener.
     */
    private DbStateListeners dbStateListeners = new DbStateListeners();
    private DBSessionListeners dBSessionListeners = new DBSessionListeners();
    private DBSqlListeners dBSqlListeners = new DBSqlListeners();

    private String currentConnectionName;

    private StructDb structDb;
    /**
     * Handlers replace this row with a new object rather than changing it; a worker run reads the
     * reference once at its start and fills that object.
     */
    private SessionInfoRow sessionInfoRow = new SessionInfoRow();
    /**
     * Milliseconds between automatic refreshes, set from the combo index: 0 gives 10000, 1 gives
     * 30000, 2 gives 60000.
     */
    private int automaticInterval;
    /**
     * Set when a session event with origin 4 arrives; the next worker run uses the row's instance
     * id instead of the current instance, then clears it.
     */
    private boolean refreshForBlockingSession = false;

    /**
     * Width is fixed at 50 pixels; only the preferred height comes from the field itself.
     */
    private JNumberField jSid = new JNumberField() {
        @Override
        public Dimension getPreferredSize() {
            Dimension dim = super.getPreferredSize();
            return new Dimension(50, dim.height);
        }
    };

    private final DocumentPane docPanel = new DocumentPane();

    /**
     * Created in initTimer and started only by the checkbox and combo handlers; DbStateChanged and
     * "changeDb" stop it.
     */
    private Timer automaticRefreshTimer;
    /**
     * Starts as a thread that was never started, so isAlive() is false on the first runSql call.
     */
    private Thread ThreadRunSql = new Thread();

    /**
     * Each worker holds this lock across the query and the event fire, so overlapping refreshes
     * run one after another, not at the same time.
     */
    private final Object refreshLock = new Object();

    /**
     * Written by the worker after each query.
     */
    private boolean connectedSession;

    /**
     * Passed into every DBSessionEvent the worker fires; DBSession copies it from the incoming
     * event, while the timer and the Refresh button set it back to 2.
     */
    private int origin = 2; // Normal Refresh.

    /**
     * Set only when an origin 0 event arrives and never cleared, so later refreshes attach the
     * same ASH window to their events.
     */
    private Timestamp ashBeginTime;
    private Timestamp ashEndTime;

    /**
     * The History tab is the only export listener registered in this class.
     */
    private final ExportListeners exportListeners = new ExportListeners();

    private JideSplitButton jButExport;

    /**
     * The JavaFX controls below are assigned inside Platform.runLater in createButtonsPanel, so
     * they stay null until the FX thread runs that block, and they are only touched on the FX
     * thread.
     */
    private FXTimer fXTimer;
    private ComboBox<String> comboInterval;
    private Button buttonRefresh;
    private Button butSearch;
    private CheckBox checkBoxAutomatic;
    private Label labelFound;
    private TextField fieldStatus;
    private TextField fieldUser;
    private SessInformation sessInformation;

    /**
     * Field initializers run before the constructor body, so the toolbar is built before
     * createDocPanel fills docPanel.
     */
    private final JPanel buttonsPanel = createButtonsPanel();


    /**
     * createDocPanel must run before initLayout so the pane already holds its tabs when it is
     * added; initTimer leaves the timer stopped.
     */
    public SessionPanel() {
        createDocPanel();
        initLayout();
        initTimer();
    }

    private void initTimer() {
        // Each tick marks a normal refresh and calls runSql, which only starts a thread, so the
        // query does not block the event dispatch thread.
        automaticRefreshTimer = new Timer(15000, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setOrigin(2);
                runSql();
            }
        });
        automaticRefreshTimer.setRepeats(true);
    }

    public boolean isRefreshForBlockingSession() {
        return refreshForBlockingSession;
    }

    public void setRefreshForBlockingSession(boolean refreshForBlockingSession) {
        this.refreshForBlockingSession = refreshForBlockingSession;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    public int getOrigin() {
        return origin;
    }

    public Timestamp getAshBeginTime() {
        return ashBeginTime;
    }

    public Timestamp getAshEndTime() {
        return ashEndTime;
    }

    public void setAshBeginTime(Timestamp ashBeginTime) {
        this.ashBeginTime = ashBeginTime;
    }

    public void setAshEndTime(Timestamp ashEndTime) {
        this.ashEndTime = ashEndTime;
    }

    public boolean isConnectedSession() {
        return connectedSession;
    }

    public void setConnectedSession(boolean connectedSession) {
        this.connectedSession = connectedSession;
    }

    public int getAutomaticInterval() {
        return automaticInterval;
    }

    /**
     * Only stores the value; the timer delay changes only in the combo and checkbox handlers.
     */
    public void setAutomaticInterval(int automaticInterval) {
        this.automaticInterval = automaticInterval;
    }

    public void setStructDb(StructDb structDb) {
        this.structDb = structDb;
    }

    public StructDb getStructDb() {
        return structDb;
    }

    public void setCurrentConnectionName(String currentConnectionName) {
        this.currentConnectionName = currentConnectionName;
    }

    public String getCurrentConnectionName() {
        return currentConnectionName;
    }

    public void setSessionInfoRow(SessionInfoRow sessionInfoRow) {
        this.sessionInfoRow = sessionInfoRow;
    }

    public SessionInfoRow getSessionInfoRow() {
        return sessionInfoRow;
    }

    /**
     * Builds the Swing part at once and defers the JavaFX toolbar to the FX thread, so the method
     * returns before the toolbar exists.
     */
    private JPanel createButtonsPanel() {

        // buttonsPanel
        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setBorder(new EmptyBorder(2, 5, 2, 5));
        buttonsPanel.setBackground(ColorsFactory.DEFAULT_PANEL_BACKGROUND);
        buttonsPanel.setLayout(new JideBoxLayout(buttonsPanel, JideBoxLayout.X_AXIS));

        // Fixed 20-pixel gap before the Sid label.
        buttonsPanel.add(Box.createHorizontalStrut(20),"fix");

        JPanel swingButtons = new JPanel();
        swingButtons.setLayout(new JideBoxLayout(swingButtons, JideBoxLayout.X_AXIS));
        swingButtons.setBorder(new EmptyBorder(5, 5, 5, 5));

        JLabelButtonsBar labelButtonsBar = new JLabelButtonsBar("Sid ");
        swingButtons.add(labelButtonsBar, "fix");
        swingButtons.add(jSid, "fix");
        buttonsPanel.add(swingButtons, "fix");
        // Property changes from the Sid field come back to propertyChange(), where "NumberOk" and
        // "NumberKo" enable and disable the Search button.
        jSid.addPropertyChangeListener(this);
        jSid.addKeyListener(new KeyListener() {

            @Override
            public void keyTyped(KeyEvent e) {
            }

            @Override
            public void keyPressed(KeyEvent e) {
            }

            @Override
            public void keyReleased(KeyEvent e) {
                // An empty field ignores every key, including Enter.
                if (jSid.getText() == null || jSid.getText().length() == 0) {
                    return;
                }

                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    // Replaces the row with a new one that holds only the sid, so serial and
                    // instance id keep their defaults; text such as "12a" fails to parse and is
                    // dropped without a message, while the Search button shows a dialog for the
                    // same input.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            sessionInfoRow = new SessionInfoRow();
                            try {
                                int num = Integer.parseInt(jSid.getText());
                                sessionInfoRow.setSid(num);

                                runSql();
                            } catch (NumberFormatException ex) {
                            }
                        }
                    });

                }
            }
        });

        JFXPanel fxPanel = new JFXPanel();
        // "flexible" lets the JavaFX toolbar take the width left after the fixed Sid part; its
        // scene is set later on the FX thread.
        buttonsPanel.add(fxPanel, "flexible");

        // JavaFX nodes are built on the FX application thread, which is also where the control
        // fields are assigned.
        Platform.runLater(new Runnable() {
            public void run() {

                ToolBar toolBar = new ToolBar();
                toolBar.getStyleClass().addAll("lightgray");
                toolBar.setMaxHeight(20);
                Scene scene = new Scene(toolBar);

                // Created hidden; it is restarted and stopped alongside the Swing timer.
                fXTimer = new FXTimer();
                fXTimer.setVisible(false);

                buttonRefresh = new Button();
                buttonRefresh.setGraphic(new ImageView("/com/syvafen/joracommon/img/refresh_16.png"));
                buttonRefresh.setTooltip(new Tooltip("Refresh"));
                // Follows the same path as a timer tick.
                buttonRefresh.setOnAction(new EventHandler<javafx.event.ActionEvent>() {
                    @Override
                    public void handle(javafx.event.ActionEvent event) {
                        setOrigin(2);
                        runSql();
                    }
                });
                labelFound = new Label();

                ObservableList<String> options = FXCollections.observableArrayList("10 s", "30 s", "60 s");
                comboInterval = new ComboBox<String>(options);
                // Index 2, "60 s", is selected before the change listener is added, so building
                // the combo does not start the timer; the combo stays disabled until the checkbox
                // is ticked.
                comboInterval.getSelectionModel().select(2);
                comboInterval.setDisable(true);
                // While the checkbox is ticked, picking "30 s" (index 1) gives 30000 ms; the timer
                // is stopped, given 30000 as both delay and initial delay so the first tick comes
                // 30 s later, restarted, and fXTimer is given 30000 / 1000 = 30 seconds.
                comboInterval.valueProperty().addListener(new ChangeListener<String>() {
                    @Override
                    public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                        // The value can be null when the selection is cleared; the timer is then
                        // left as it is.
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

                Label labelStatus = new Label("Status");
                Label lableUsername = new Label("Username");

                fieldStatus = new TextField();
                fieldUser = new TextField();

                // The fields are disabled so they cannot be edited, and full opacity keeps their
                // text from being dimmed like other disabled controls.
                fieldStatus.setDisable(true);
                fieldUser.setDisable(true);

                fieldStatus.setStyle("-fx-opacity: 1.0;");
                fieldUser.setStyle("-fx-opacity: 1.0;");

                butSearch = new Button();
                butSearch.setGraphic(new ImageView("/com/syvafen/joracommon/img/metricChartView.png"));
                butSearch.setPrefWidth(20);
                butSearch.setTooltip(new Tooltip("Search Session"));
                // Enabled only after the Sid field reports "NumberOk" through propertyChange.
                butSearch.setDisable(true);
                // Like Enter in the Sid field, this starts from a new row holding only the parsed
                // sid, but a parse failure shows an error dialog instead.
                butSearch.setOnAction(new EventHandler<javafx.event.ActionEvent>() {
                    @Override
                    public void handle(javafx.event.ActionEvent event) {
                        sessionInfoRow = new SessionInfoRow();
                        try {
                            int num = Integer.parseInt(jSid.getText());
                            sessionInfoRow.setSid(num);

                            runSql();
                        } catch (NumberFormatException ex) {
                            JideOptionPane.showMessageDialog(getRootPane(), "The Sid is not a number !", "Error  ", JideOptionPane.ERROR_MESSAGE);
                        }
                    }
                });

                checkBoxAutomatic = new CheckBox("Refresh every");
                // Ticking maps the current combo index to a delay and restarts both timers;
                // unticking stops them but keeps automaticInterval and the combo choice.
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
                                    break;
                            }
                            automaticRefreshTimer.stop();
                            automaticRefreshTimer.setDelay(automaticInterval);
                            automaticRefreshTimer.setInitialDelay(automaticInterval);
                            automaticRefreshTimer.start();
                            // fXTimer gets the delay in seconds, for example 60000 / 1000 = 60.
                            fXTimer.setInterval(automaticRefreshTimer.getDelay() / 1000);
                            fXTimer.restart();
                        } else {
                            automaticRefreshTimer.stop();
                            fXTimer.stop();

                        }
                    }
                });

                // Menu Button for export
                MenuButton menuButton = new MenuButton();
                menuButton.setGraphic(new ImageView("/com/syvafen/joracommon/img/export.png"));
                menuButton.setTooltip(new Tooltip("Export"));

                // copy to clipboard
                MenuItem menuItem = new MenuItem("Copy displayed content to Clipboard");
                menuItem.setOnAction(new EventHandler<javafx.event.ActionEvent>() {
                    @Override
                    public void handle(javafx.event.ActionEvent event) {
                        copyToClipboard();
                    }
                });

                // Final because the menu's showing listener below reads it to enable or disable
                // it.
                final MenuItem menuItem1 = new MenuItem("Generate ASH Session Report");
                menuItem1.setOnAction(new EventHandler<javafx.event.ActionEvent>() {
                    @Override
                    public void handle(javafx.event.ActionEvent event) {
                        // Fires an EXPORT_ASH_HTML event to the export listeners, of which this
                        // class registers only the History tab.
                        exportListeners.fireExported(new ExportEvent(this, ExportEvent.EXPORT_ASH_HTML));
                    }
                });

                // The ASH report is only available on the History tab with the Diagnostics Pack
                menuButton.showingProperty().addListener(new ChangeListener<Boolean>() {
                    @Override
                    public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                        boolean enable = (structDb != null) && (structDb.isDiagPackLicensed()) && (docPanel.getActiveDocumentName().equals("History"));
                        menuItem1.setDisable(!enable);
                    }
                });

                menuButton.getItems().addAll(menuItem, menuItem1);

                // Grows with Priority.ALWAYS, pushing the timer, checkbox, combo, Refresh and
                // export controls to the right end of the toolbar.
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

                // Search, match label and the status and user fields sit on the left; the growing
                // spacer separates them from the refresh controls.
                toolBar.getItems().addAll(butSearch, labelFound, labelStatus, fieldStatus, lableUsername, fieldUser, space, fXTimer,
                        space1, checkBoxAutomatic, comboInterval, buttonRefresh, space3, menuButton);

                // Both stylesheets load from the classpath and apply to the whole toolbar scene.
                scene.getStylesheets().addAll("/com/syvafen/lighty/LightSkin.css");
                scene.getStylesheets().addAll("/com/syvafen/lighty/LightyStyle.css");

                fxPanel.setScene(scene);
            }
        });

        return buttonsPanel;
    }

    private void copyToClipboard() {
        ChartUtils.copyImageToClipboard(this);
    }

    /**
     * Each of the six tabs is added to the same three fan-out lists, so all of them get database
     * state, session events and property changes; Information, Open Cursors and History also send
     * SQL events back through this panel, and Information can send session events into DBSession,
     * which starts a new refresh.
     */
    private void createDocPanel() {
        // Information
        sessInformation = new SessInformation();
        sessInformation.addDBSessionListenerForBlockingSession(this);
        sessInformation.addDBSqlListener(this);

        // Listeners
        addDbSessionListener(sessInformation);
        addDbStateListener(sessInformation);
        addPropertyChangeListener(sessInformation);

        DocumentComponent doc1 = new DocumentComponent(new SessScrollPane(sessInformation), "Information");
        // Each tab disables closing both ways, so none can be removed from the pane.
        doc1.setAllowClosing(false);
        doc1.setClosable(false);
        doc1.setBackground(ColorsFactory.WHITE);

        // Open Curs
        SessOpenCurs sessOpenCurs = new SessOpenCurs();
        sessOpenCurs.addDBSqlListener(this);
        // Listeners
        addDbSessionListener(sessOpenCurs);
        addDbStateListener(sessOpenCurs);
        addPropertyChangeListener(sessOpenCurs);

        DocumentComponent doc2 = new DocumentComponent(sessOpenCurs, "Open Cursors");
        doc2.setAllowClosing(false);
        doc2.setClosable(false);
        doc2.setBackground(ColorsFactory.WHITE);

        // Optimizer Env
        SessOptimEnv sessOptimEnv = new SessOptimEnv();
        // Listeners
        addDbSessionListener(sessOptimEnv);
        addDbStateListener(sessOptimEnv);
        addPropertyChangeListener(sessOptimEnv);

        DocumentComponent doc3 = new DocumentComponent(sessOptimEnv, "Optimizer Env");
        doc3.setAllowClosing(false);
        doc3.setClosable(false);
        doc3.setBackground(ColorsFactory.WHITE);

        // Statistics
        SessAllStats sessAllStats = new SessAllStats();
        // Listeners
        addDbSessionListener(sessAllStats);
        addDbStateListener(sessAllStats);
        addPropertyChangeListener(sessAllStats);

        DocumentComponent doc4 = new DocumentComponent(sessAllStats, "Statistics");
        doc4.setAllowClosing(false);
        doc4.setClosable(false);
        doc4.setBackground(ColorsFactory.WHITE);

        // Transaction
        Sesstransaction sesstransaction = new Sesstransaction();
        // Listeners
        addDbSessionListener(sesstransaction);
        addDbStateListener(sesstransaction);
        addPropertyChangeListener(sesstransaction);

        DocumentComponent doc5 = new DocumentComponent(sesstransaction, "Transaction");
        doc5.setAllowClosing(false);
        doc5.setClosable(false);
        doc5.setBackground(ColorsFactory.WHITE);

        // History
        SessAshHistory sessAshHistory = new SessAshHistory();
        sessAshHistory.addDBSqlListener(this);
        // Listeners
        addDbSessionListener(sessAshHistory);
        addDbStateListener(sessAshHistory);
        addPropertyChangeListener(sessAshHistory);
        exportListeners.addExportListener(sessAshHistory);

        DocumentComponent doc6 = new DocumentComponent(sessAshHistory, "History");
        doc6.setAllowClosing(false);
        doc6.setClosable(false);
        doc6.setBackground(ColorsFactory.WHITE);
        // History alone also refuses to move.
        doc6.setAllowMoving(false);

        // Doc Panel

        docPanel.setRearrangeAllowed(false);
        docPanel.setFloatingAllowed(false);
        docPanel.setGroupsAllowed(false);
        docPanel.setReorderAllowed(false);

        // Tells tabs that implement FormActivated when they become active or inactive; the other
        // document events are ignored.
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

        // Opening order sets the tab order; History is then made the active tab.
        docPanel.openDocument(doc1);
        docPanel.openDocument(doc2);
        docPanel.openDocument(doc3);
        docPanel.openDocument(doc4);
        docPanel.openDocument(doc5);
        docPanel.openDocument(doc6);

        docPanel.setActiveDocument("History");
    }

    public void addDBSqlListener(DBSqlListener listener) {
        dBSqlListeners.addDBSqlListener(listener);
    }

    public void addDbStateListener(DbStateListener listener) {
        dbStateListeners.addDBListener(listener);
    }

    /**
     * Removes from the same state list that createDocPanel fills.
     */
    public void removeDbStateLister(DbStateListener listener) {
        dbStateListeners.removeDBListener(listener);
    }

    public void addDbSessionListener(DBSessionListener listener) {
        dBSessionListeners.addDBSessionListener(listener);
    }

    public void removeDbSessionListener(DBSessionListener listener) {
        dBSessionListeners.removeDBSessionListener(listener);
    }

    /**
     * structDb is stored before the event is forwarded so the tabs and later workers see the same
     * object; on disconnect, disconnecting or a normal refresh both timers stop and the tabs get
     * an origin 3 event carrying the current row.
     */
    @Override
    public void DbStateChanged(final DBEvent dbEvent) {
        // propagate to docview listeners
        structDb = dbEvent.getStructDb();
        dbStateListeners.fireDbStateChanged(dbEvent);

        switch (dbEvent.getAction()) {
            case DBEvent.DISCONNECTED:
            case DBEvent.DISCONNECTING:
            case DBEvent.REFRESHED_NORMAL:

                // fXTimer is a JavaFX node, so it is stopped on the FX thread.
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        fXTimer.stop();
                    }
                });

                automaticRefreshTimer.stop();
                dBSessionListeners.fireDBSession(new DBSessionEvent(this, structDb, 3, sessionInfoRow));
                break;
        }

    }

    /**
     * Only sid, serial and instance id are copied into the new row; other fields keep their
     * defaults until the worker fills them.
     */
    @Override
    public void DBSession(DBSessionEvent sessionEvent) {
        // propagate to docview listeners
        structDb = sessionEvent.getStructDb();

        // Work on a copy of the received session row
        sessionInfoRow = new SessionInfoRow();
        sessionInfoRow.setSid(sessionEvent.getSessionInfoRow().getSid());
        sessionInfoRow.setSerial(sessionEvent.getSessionInfoRow().getSerial());
        sessionInfoRow.setInstId(sessionEvent.getSessionInfoRow().getInstId());


        // Origin 0 also brings the ASH window and origin 4 sets the blocking-session flag; other
        // origins only store the origin before the refresh starts.
        setOrigin(sessionEvent.getOrigin());
        switch (sessionEvent.getOrigin()) {
            case 0:
                setAshBeginTime(sessionEvent.getAshBeginTime());
                setAshEndTime(sessionEvent.getAshEndTime());
                break;
            case 4:
                setRefreshForBlockingSession(true);
                break;
        }

        runSql();
    }

    /**
     * "NumberOk" and "NumberKo" come from the Sid field; "changeDb" and "dockableFramePosition"
     * come from whatever this panel is registered on.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // "NumberOk" and "NumberKo" come from the Sid field: the Search button follows it.
        switch (evt.getPropertyName()) {
            case "NumberOk":
            case "NumberKo":
                // true for "NumberKo", which disables Search; the button is changed on the FX
                // thread.
                final boolean numberKo = evt.getPropertyName().equals("NumberKo");
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        butSearch.setDisable(numberKo);
                    }
                });
                break;
            // Clears the session: a new row marked not connected, empty status fields, both timers
            // stopped, an empty Sid field on the event dispatch thread, then an origin 3 event so
            // the tabs reset too.
            case "changeDb":
                // We make free Datas used by sessionInfoRow
                sessionInfoRow = new SessionInfoRow();
                sessionInfoRow.setConnected(false);


                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        fXTimer.stop();

                        fieldUser.setText("");
                        fieldStatus.setText("");
                    }
                });

                automaticRefreshTimer.stop();
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        jSid.setText("");
                    }
                });
                dBSessionListeners.fireDBSession(new DBSessionEvent(this, structDb, 3, sessionInfoRow));
                break;
            // Re-fired from this panel so tabs added with addPropertyChangeListener receive it;
            // the new value must be an Integer for the cast, and 2 rebuilds the layout.
            case "dockableFramePosition":
                firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
                switch ((int) (evt.getNewValue())) {
                    case 2:
                        initLayout();
                        break;

                }
                break;
        }
    }

    /**
     * Run the SQL call on another Thread
     */
    private void runSql() {
        // We try to interrupt the thread if it was previously on a state ALIVE
        if (ThreadRunSql.isAlive()) {
            ThreadRunSql.interrupt();
        }

        // A new Runnable and thread for every call; the previous thread object is discarded.
        ThreadRunSql = new Thread(new refreshDatas());
        ThreadRunSql.setName("load Ash Sessions");
        ThreadRunSql.start();
    }

    /**
     * Passes SQL events from the tabs on to outside listeners.
     */
    @Override
    public void DBSqlChanged(DBSqlEvent sqlEvent) {
        dBSqlListeners.fireDBSqlChanged(sqlEvent);
    }

    private void initLayout() {
        // removeAll first lets this run again on a "dockableFramePosition" change without adding
        // the two components twice.
        removeAll();
        setLayout(new JideBoxLayout(this, JideBoxLayout.Y_AXIS));
        add(buttonsPanel, "fix");
        add(docPanel, "flexible");
    }

    /**
     * Worker body started by runSql: queries the session, fires the result to the tabs and updates
     * the toolbar.
     */
    class refreshDatas implements Runnable {
        public refreshDatas() {

        }

        @Override
        public void run() {
            try {
                // structDb must be set before any refresh runs; when not connected nothing is
                // queried and the fields keep their old text.
                if (structDb.isConnected()) {
                    synchronized (refreshLock) {
                    // Taken once, so a handler that replaces sessionInfoRow during this run does
                    // not change it; the next run picks up the new row.
                    final SessionInfoRow row = sessionInfoRow;
                    long waitMillis = System.currentTimeMillis();
                    Logger log = Logger.getLogger("com.syvafen.lighty.session");
                    if (log.isDebugEnabled()) {
                        log.debug("Running Thread RefreshDatas");
                    }

                    // A pooled connection, closed in finally even when the query throws.
                    Connection con = structDb.getOraConnectionPool().getConnDb();
                    final boolean connected;
                    try {
                    Utilities.setConnInfos(con, "Lighty", "Session Info Refresh");

                    int instId;
                    // We get the RAC instance of the Session
                    if (isRefreshForBlockingSession()) {
                        instId = row.getInstId();
                    } else {
                        // We get the current RAC instance number
                        instId = structDb.getCurrentInstId();
                    }
                    // We reset
                    setRefreshForBlockingSession(false);
                    // Fills the row from the database and returns whether the session is
                    // connected; the filled row is what the tabs receive.
                    connected = RunSql.getSessionInfo(con, instId, row, structDb.getDbVersion());
                    connectedSession = connected;
                    row.setConnected(connected);
                    if (log.isDebugEnabled()) {
                        log.debug("Time to get Session Datas " + (System.currentTimeMillis() - waitMillis) + " ms");
                    }
                    } finally {
                    con.close();
                    }

                    // Session fire
                    DBSessionEvent dBSessionEvent = new DBSessionEvent(this, structDb, getOrigin(), row);
                    dBSessionEvent.setAshBeginTime(getAshBeginTime());
                    dBSessionEvent.setAshEndTime(getAshEndTime());
                    dBSessionListeners.fireDBSession(dBSessionEvent);

                    // The status fields are FX controls and are updated on the FX thread; a
                    // disconnected session shows "NOT CONNECTED" with an empty user.
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            fXTimer.stop();

                            if (connected) {
                                fieldUser.setText(row.getUserName());
                                fieldStatus.setText(row.getStatus());
                            } else {
                                fieldUser.setText("");
                                fieldStatus.setText("NOT CONNECTED");
                            }
                        }
                    });

                    // The Sid field shows the sid just loaded, for example one taken from an
                    // incoming session event.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            jSid.setText(String.valueOf(row.getSid()));
                        }
                    });

                    }
                }
            } catch (SQLException ex) {
                Utilities.logError(ex);
            }
        }
    }

}
