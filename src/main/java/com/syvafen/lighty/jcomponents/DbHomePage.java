/*
 * Builds a database-monitoring page on a JIDE dashboard, with a JavaFX toolbar for manual and
 * timed refresh and a label showing when statistics were last loaded. Each gadget type is
 * registered as an AbstractGadget descriptor whose factory wraps a model in a GadgetPanel inside a
 * ResizableGadgetComponent; every factory except the chart one also subscribes the model to
 * database state changes and to REFRESH_GADGET notifications, and asks for data through an
 * ASK_FOR_DATAS property change. A refresh runs on a background thread that loads latch, segment,
 * event and histogram statistics into maps held by StructDb, then notifies the subscribed gadgets
 * with a label for the period covered. Refreshes run only while the page is activated; otherwise a
 * pending flag is set and acted on at the next activation. Session, SQL and monitored-SQL events
 * coming from gadgets are re-fired to listeners registered on this page.
 */
package com.syvafen.lighty.jcomponents;

import com.jidesoft.dashboard.AbstractGadget;
import com.jidesoft.dashboard.DashboardPersistenceUtils;
import com.jidesoft.dashboard.GadgetComponent;
import com.jidesoft.dashboard.GadgetEvent;
import com.jidesoft.dashboard.GadgetListener;
import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.swing.JideBoxLayout;
import com.syvafen.joracommon.swing.JTransparentPanel;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.FXTimer;
import com.syvafen.lighty.LayoutEvent;
import com.syvafen.lighty.LayoutListener;
import com.syvafen.lighty.LayoutListeners;
import com.syvafen.lighty.chart.ChartProp;
import com.syvafen.lighty.db.ash.EventHistogramManager;
import com.syvafen.lighty.db.ash.LatchManager;
import com.syvafen.lighty.db.ash.SegStatsManager;
import com.syvafen.lighty.db.ash.TopEventStatsManager;
import com.syvafen.lighty.db.events.DBEvent;
import com.syvafen.lighty.db.events.DBSessionEvent;
import com.syvafen.lighty.db.events.DBSqlEvent;
import com.syvafen.lighty.db.events.SqlMonitoredEvent;
import com.syvafen.lighty.db.gadgets.BlockingLocksGadget;
import com.syvafen.lighty.db.gadgets.CollapsiblePaneGadget;
import com.syvafen.lighty.db.gadgets.EventHistogramGadget;
import com.syvafen.lighty.db.gadgets.GadgetModel;
import com.syvafen.lighty.db.gadgets.GadgetPanel;
import com.syvafen.lighty.db.gadgets.LatchGadget;
import com.syvafen.lighty.db.gadgets.LongOperationsGadget;
import com.syvafen.lighty.db.gadgets.MetricChartGadget;
import com.syvafen.lighty.db.gadgets.MonitoredSqlsGadget;
import com.syvafen.lighty.db.gadgets.ResizableGadgetComponent;
import com.syvafen.lighty.db.gadgets.SegStatGadget;
import com.syvafen.lighty.db.gadgets.TemporaryUsageGadget;
import com.syvafen.lighty.db.gadgets.TopEventsGadget;
import com.syvafen.lighty.db.gadgets.TransactionGadget;
import com.syvafen.lighty.db.gadgets.WorkareaUsageGadget;
import com.syvafen.lighty.db.interfaces.FormActivated;
import com.syvafen.lighty.db.listeners.DBSessionListener;
import com.syvafen.lighty.db.listeners.DBSessionListeners;
import com.syvafen.lighty.db.listeners.DBSqlListener;
import com.syvafen.lighty.db.listeners.DBSqlListeners;
import com.syvafen.lighty.db.listeners.DbStateListener;
import com.syvafen.lighty.db.listeners.SqlMonitoredListener;
import com.syvafen.lighty.db.listeners.SqlMonitoredListeners;
import com.syvafen.lighty.db.structures.StructDb;
import com.syvafen.lighty.structures.ChartList;
import com.syvafen.lighty.structures.StructChart;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.sql.SQLException;
import java.util.HashMap;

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
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.ToolBar;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.xml.parsers.ParserConfigurationException;

import oracle.jdbc.OracleConnection;

import org.apache.log4j.Logger;

public final class DbHomePage extends AbstractGadgetPage implements PropertyChangeListener, DbStateListener, DBSessionListener, DBSqlListener, FormActivated, SqlMonitoredListener, LayoutListener {


    /**
     * Re-fires session events received from gadgets through DBSession to whatever listeners were
     * added with addDBSessionListener.
     */
    protected DBSessionListeners dBSessionListeners = new DBSessionListeners();
    /**
     * Re-fires SQL events received from gadgets through DBSqlChanged to listeners added with
     * AddDBSqlListener.
     */
    protected DBSqlListeners dBSqlListeners = new DBSqlListeners();
    /**
     * Re-fires monitored-SQL events received from gadgets through SqlMonitored to listeners added
     * with addSqlMonitoredListener.
     */
    private SqlMonitoredListeners sqlMonitoredListeners = new SqlMonitoredListeners();
    /**
     * Replaced by the StructDb carried on each DBEvent; the refresh thread reads the connection
     * pool, current instance id and statistics maps from it.
     */
    private StructDb structDb;
    /**
     * Chart name to whether a chart gadget currently shows it; seeded with false for every chart
     * by initHashMap, set back to false when a chart gadget is removed, and handed to each
     * MetricChartGadget the factory creates.
     */
    HashMap<String, Boolean> mapChartDisplayed = new HashMap<>(30);
    /**
     * Source of chart names for the displayed map and of chart titles for gadget headers.
     */
    ChartList chartList = ChartProp.getChartList();
    /**
     * One descriptor per gadget type offered by the dashboard manager; each creates its component
     * through the matching create method below and, except for the chart, unsubscribes it in
     * disposeGadgetComponent.
     */
    private final AbstractGadget chartDashboardElement;
    private final AbstractGadget eventHistogramGadgetElement;
    private final AbstractGadget latchGadgetElement;
    private final AbstractGadget segStatGadgetElement;
    private final AbstractGadget transactionGadgetElement;
    private final AbstractGadget monitoredSqlsGadgetElement;
    private final AbstractGadget temporaryUsageGadgetElement;
    private final AbstractGadget longOperationsGadget;
    private final AbstractGadget workareaUsageGadgetElement;
    private final AbstractGadget blockingLocksGadgetElement;
    private final AbstractGadget topEventsGadgetElement;

    /**
     * Fired on this component by each non-chart factory with the new gadget as new value;
     * propertyChange answers it by sending that gadget alone the latest statistics. The old value
     * is a fresh Object so PropertyChangeSupport never drops the event as unchanged.
     */
    private static final String ASK_FOR_DATAS = "AskFordatas";
    /**
     * Notification sent to gadgets: the old value is a period label, either "Since Startup" or
     * "Last N second(s)", and the new value is the StructDb whose maps hold the statistics.
     */
    public static final String REFRESH_GADGET = "RefreshGadget";

    /**
     * Repeating Swing timer that calls refreshSql; created by initTimer with a 60 000 ms delay,
     * retimed by the interval combo and started or stopped by the automatic checkbox and
     * connection events.
     */
    private Timer automaticRefreshTimer;
    /**
     * Starts as an unstarted Thread so isAlive is false before the first refresh; refreshSql
     * checks it so two refreshes never run at once.
     */
    private Thread threadToRefreshdatas = new Thread();

    // Is an automatic refresh needed ?
    private boolean refreshNeeded;

    // Is this object activated (if not, no refresh needed when the datas are refreshed)
    private boolean activated = false;
    /**
     * Both start equal; each refresh shifts lastRefresh into previousRefresh before stamping the
     * new time, so their difference is the span covered by the latest incremental statistics.
     */
    private long previousRefresh = System.currentTimeMillis();
    private long lastRefresh = previousRefresh;
    /**
     * False until the first successful refresh after startup or after a REFRESHED_FIRST event;
     * decides whether gadgets are told "Since Startup" or an incremental period.
     */
    private boolean firstRefreshDone = false;
    /**
     * Becomes true once an incremental notification has been sent; propertyChange uses it to pick
     * the label for a gadget added later.
     */
    private boolean firstIncrementalRefreshDone = false;
    /**
     * Holds the REFRESH_GADGET subscriptions of live gadgets; replaced by an empty instance in
     * activated just before a saved layout is reloaded, so gadgets of the old layout stop
     * receiving refreshes.
     */
    PropertyChangeSupport propertyListeners;
    private JLabel labelLastExecution;
    /**
     * Notified with a LayoutEvent of type 2 after the dashboard settings are saved.
     */
    private LayoutListeners layoutListeners = new LayoutListeners();
    /**
     * Created on the JavaFX thread by createFXButtons, so it is null until that runnable has run;
     * hidden while a refresh runs and restarted afterwards when the timer is running.
     */
    private FXTimer fXTimer;
    private Button buttonRefresh;
    private ComboBox<String> comboInterval;
    /**
     * Automatic refresh period in milliseconds; 60 * 1000 matches the combo's default entry at
     * index 2.
     */
    private int automaticInterval = 60 * 1000;
    private CheckBox checkBoxAutomatic;
    private ProgressIndicator indicator;

    /**
     * Constructor
     *
     * @param structDb Properties of the database
     */
    public DbHomePage(StructDb structDb) {

        this.structDb = structDb;
        // The timer must exist before any connection event or activation, since DbStateChanged and
        // activated call it directly.
        initTimer();
        this.setBorder(new EmptyBorder(0, 0, 0, 0));
        // Registers the page on its own property changes, which is how ASK_FOR_DATAS events fired
        // by the gadget factories reach propertyChange.
        this.addPropertyChangeListener(this);

        initHashMap();

        // Created before any gadget can be built, since every non-chart factory subscribes its
        // model here.
        propertyListeners = new PropertyChangeSupport(this);

        // Forward the maximize / restore state of the panes to the gadgets
        manager.addGadgetListener(new GadgetListener() {

            @Override
            public void eventHappened(GadgetEvent e) {
                // Events with id 13199 return at once; ids not handled by the branches below also
                // pass through without effect.
                if (e.getID() == 13199) {
                    return;
                } // Pane maximized
                else if (e.getID() == 13205) {
                    // Unwraps nested ResizableGadgetComponent layers down to the innermost
                    // component; only a CollapsiblePaneGadget gets its maximized flag set, other
                    // kinds are left alone.
                    GadgetComponent gadgetComponent = e.getGadgetComponent();
                    while (gadgetComponent instanceof ResizableGadgetComponent) {
                        ResizableGadgetComponent resizableGadgetComponent = (ResizableGadgetComponent) gadgetComponent;
                        gadgetComponent = resizableGadgetComponent.getActualGadgetComponent();
                    }
                    if (gadgetComponent instanceof CollapsiblePaneGadget) {

                        CollapsiblePaneGadget maximizedGadget = (CollapsiblePaneGadget) gadgetComponent;
                        maximizedGadget.setMaximized(true);

                    }

                    // Pane restored
                } else if (e.getID() == 13206) {
                    // Same unwrapping as the maximize branch, clearing the maximized flag instead.
                    GadgetComponent gadgetComponent = e.getGadgetComponent();
                    while (gadgetComponent instanceof ResizableGadgetComponent) {
                        ResizableGadgetComponent resizableGadgetComponent = (ResizableGadgetComponent) gadgetComponent;
                        gadgetComponent = resizableGadgetComponent.getActualGadgetComponent();
                    }
                    if (gadgetComponent instanceof CollapsiblePaneGadget) {

                        CollapsiblePaneGadget maximizedGadget = (CollapsiblePaneGadget) gadgetComponent;
                        maximizedGadget.setMaximized(false);
                    }

                } // The chart is no longer displayed
                else if (e.getID() == 13202) {
                    // Only chart gadgets track their displayed state; the cast chain requires the
                    // ResizableGadgetComponent, GadgetPanel, MetricChartGadget nesting built by
                    // createChartGadget.
                    if (e.getGadget().getName().equals("Chart")) {
                        ResizableGadgetComponent resizableGadgetComponent = (ResizableGadgetComponent) e.getGadgetComponent();
                        GadgetPanel gadgetPanel = (GadgetPanel) resizableGadgetComponent.getActualGadgetComponent();
                        MetricChartGadget metricChartGadget = (MetricChartGadget) gadgetPanel.getGadgetComponent();
                        String chartName = metricChartGadget.getChartName();
                        // Frees the chart name in the shared map that every MetricChartGadget
                        // receives.
                        mapChartDisplayed.put(chartName, false);

                    }
                } // Load the datas of the gadget
                else if (e.getID() == 13203) {
                    // Unlike the removal branch, this unwrapping applies to every gadget, so each
                    // gadget model placed in a GadgetPanel must implement GadgetModel.
                    ResizableGadgetComponent resizableGadgetComponent = (ResizableGadgetComponent) e.getGadgetComponent();
                    GadgetPanel gadgetPanel = (GadgetPanel) resizableGadgetComponent.getActualGadgetComponent();
                    GadgetModel gadgetModel = (GadgetModel) gadgetPanel.getGadgetComponent();
                    // A chart gadget without a chart name first takes one through
                    // useAvailableChart, then its header shows the chart's title.
                    if (e.getGadget().getName().equals("Chart")) {

                        // If no Chart Name is present, let's display an available chart :
                        if (((MetricChartGadget) gadgetModel).getChartName() == null) {
                            ((MetricChartGadget) gadgetModel).useAvailableChart();
                        }
                        // Set the name of the chart in the header :
                        String chartName = ((MetricChartGadget) gadgetModel).getChartName();
                        // The chart name must exist in chartList, since the title is read from the
                        // result without a check.
                        StructChart structChart = chartList.getChartByName(chartName);
                        gadgetPanel.setMessage("Chart : " + structChart.getTitle());
                    }
                    // Every gadget, chart or not, runs its query once its header is set.
                    gadgetModel.runSql();
                }
            }
        });

        // Each descriptor uses the same icon for both icon arguments and builds its component
        // through a private factory, so the wiring lives in one place per gadget type.
        blockingLocksGadgetElement = new AbstractGadget("Blocking Locks",
                JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dashboard_lock.png"),
                JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dashboard_lock.png")) {
            public GadgetComponent createGadgetComponent() {
                return createBlockingLocksGadget();
            }

            @Override
            public void disposeGadgetComponent(GadgetComponent component) {
                // Drops the model's REFRESH_GADGET and database-state subscriptions so a removed
                // gadget stops receiving refreshes.
                removeListeners(component);
            }
        };

        workareaUsageGadgetElement = new AbstractGadget("Workarea Usage",
                JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dashboard_workarea.png"),
                JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dashboard_workarea.png")) {
            public GadgetComponent createGadgetComponent() {
                return createWorkAreaUsageGadget();
            }

            @Override
            public void disposeGadgetComponent(GadgetComponent component) {
                removeListeners(component);
            }
        };

        longOperationsGadget = new AbstractGadget("Session Long Operations",
                JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dashboard_longops.png"),
                JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dashboard_longops.png")) {
            public GadgetComponent createGadgetComponent() {
                return createLongOperationsGadget();
            }

            @Override
            public void disposeGadgetComponent(GadgetComponent component) {
                removeListeners(component);
            }
        };

        temporaryUsageGadgetElement = new AbstractGadget("Temporary Space Usage",
                JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dashboard_temp.png"),
                JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dashboard_temp.png")) {
            public GadgetComponent createGadgetComponent() {
                return createTemporaryUsageGadget();
            }

            @Override
            public void disposeGadgetComponent(GadgetComponent component) {
                removeListeners(component);
            }
        };

        //monitoredSqlsGadget
        monitoredSqlsGadgetElement = new AbstractGadget("Monitored Sqls",
                JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dashboard_sqls.png"),
                JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dashboard_sqls.png")) {
            public GadgetComponent createGadgetComponent() {
                return createMonitoredSqlsGadget();
            }

            @Override
            public void disposeGadgetComponent(GadgetComponent component) {
                removeListeners(component);
            }
        };

        //TransactionGadget
        transactionGadgetElement = new AbstractGadget("Transactions",
                JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dashboard_trans.png"),
                JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dashboard_trans.png")) {
            public GadgetComponent createGadgetComponent() {
                return createTransactionGadget();
            }

            @Override
            public void disposeGadgetComponent(GadgetComponent component) {
                removeListeners(component);
            }
        };

        // SegStatGadget
        segStatGadgetElement = new AbstractGadget("Segment Statistics",
                JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dashboard_segstats.png"),
                JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dashboard_segstats.png")) {
            public GadgetComponent createGadgetComponent() {
                return createSegStatGadget();
            }

            @Override
            public void disposeGadgetComponent(GadgetComponent component) {
                removeListeners(component);
            }
        };

        // LatchGadget
        latchGadgetElement = new AbstractGadget("Latches",
                JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dashboard_latches.png"),
                JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dashboard_latches.png")) {
            public GadgetComponent createGadgetComponent() {
                return createLatchGadget();
            }

            @Override
            public void disposeGadgetComponent(GadgetComponent component) {
                removeListeners(component);
            }
        };


        // EventHistogramGadget
        eventHistogramGadgetElement = new AbstractGadget("Event Histograms",
                JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dashboard_histo.png"),
                JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dashboard_histo.png")) {
            public GadgetComponent createGadgetComponent() {
                return createEventHistogramGadget();
            }

            @Override
            public void disposeGadgetComponent(GadgetComponent component) {
                removeListeners(component);
            }
        };

        // TopEventGadget
        topEventsGadgetElement = new AbstractGadget("Top Events",
                JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dashboard_sysevents.png"),
                JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dashboard_sysevents.png")) {
            public GadgetComponent createGadgetComponent() {
                return createTopEventsGadget();
            }

            @Override
            public void disposeGadgetComponent(GadgetComponent component) {
                removeListeners(component);
            }
        };

        // Chart
        chartDashboardElement = new AbstractGadget("Chart",
                JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dashboard_chart.png"),
                JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dashboard_chart.png")) {
            public GadgetComponent createGadgetComponent() {
                return createChartGadget();
            }

            // Nothing to undo here: createChartGadget registers no subscriptions, and the
            // displayed map is updated by the removal branch of the gadget listener.
            @Override
            public void disposeGadgetComponent(GadgetComponent component) {
            }
        };


        // Is it possible to resize the columns ?
        manager.setColumnResizable(true);

        // Registers all eleven descriptors with the manager.
        manager.addGadget(chartDashboardElement);
        manager.addGadget(topEventsGadgetElement);
        manager.addGadget(eventHistogramGadgetElement);
        manager.addGadget(latchGadgetElement);
        manager.addGadget(segStatGadgetElement);
        manager.addGadget(transactionGadgetElement);
        manager.addGadget(monitoredSqlsGadgetElement);
        manager.addGadget(longOperationsGadget);
        manager.addGadget(temporaryUsageGadgetElement);
        manager.addGadget(workareaUsageGadgetElement);
        manager.addGadget(blockingLocksGadgetElement);

        // Clears any children already on the panel, then stacks the toolbar at fixed height with
        // the dashboard tabs and the bottom label, both flexible, along the vertical axis.
        removeAll();
        this.setLayout(new JideBoxLayout(this, JideBoxLayout.Y_AXIS, 0));
        this.add(createFXButtons(), JideBoxLayout.FIX);
        this.add(tabbedPane, JideBoxLayout.FLEXIBLE);
        this.add(createBottomPanel(), JideBoxLayout.FLEXIBLE);
        // Marks the layout as changed so the first activation loads the saved dashboard settings.
        this.setLayoutChanged(true);


    }

    public void addLayoutListener(LayoutListener layoutListener) {
        this.layoutListeners.addLayoutListener(layoutListener);
    }

    /**
     * Bottom strip holding only the last-execution label, which the refresh thread updates on the
     * Swing thread.
     */
    private JPanel createBottomPanel() {
        JTransparentPanel panel = new JTransparentPanel();
        this.labelLastExecution = new JLabel("Last Execution");
        panel.setLayout(new JideBoxLayout(panel, JideBoxLayout.X_AXIS, 5));
        panel.add(this.labelLastExecution, JideBoxLayout.FIX);
        return panel;
    }


    /**
     * Expects the ResizableGadgetComponent, GadgetPanel, GadgetModel nesting built by the
     * non-chart factories and reverses the two subscriptions they made.
     */
    private void removeListeners(GadgetComponent component) {
        ResizableGadgetComponent g = (ResizableGadgetComponent) component;
        GadgetPanel gp = (GadgetPanel) g.getActualGadgetComponent();
        GadgetModel gadget = (GadgetModel) gp.getGadgetComponent();
        propertyListeners.removePropertyChangeListener(DbHomePage.REFRESH_GADGET, gadget);
        this.removeDbStateListener(gadget);
    }

    /**
     * Reset to false by REFRESHED_FIRST and set to true by the refresh thread after its first
     * successful load.
     */
    public void setFirstRefreshDone(boolean firstRefreshDone) {
        this.firstRefreshDone = firstRefreshDone;
    }

    public boolean isFirstRefreshDone() {
        return firstRefreshDone;
    }

    public boolean isFirstIncrementalRefreshDone() {
        return firstIncrementalRefreshDone;
    }

    public void setFirstIncrementalRefreshDone(boolean firstIncrementalRefreshDone) {
        this.firstIncrementalRefreshDone = firstIncrementalRefreshDone;
    }


    /**
     * Events whose source is a Dimension are dropped before the StructDb is replaced or the
     * superclass sees them.
     */
    @Override
    public void DbStateChanged(final DBEvent dbEvent) {


        if (dbEvent.getSource() instanceof Dimension) {
            return;
        }

        // Takes the event's StructDb before the superclass and the switch run, so later refreshes
        // and notifications use it.
        structDb = dbEvent.getStructDb();
        super.DbStateChanged(dbEvent);


        switch (dbEvent.getAction()) {
            case DBEvent.CONNECTED:
            case DBEvent.INSTANCE_CHANGED:
                // The checkbox is null until the JavaFX toolbar is built; the timer is restarted
                // only when automatic mode is ticked, with the fixed 60 000 ms first delay of
                // restartAutomaticRefresh.
                if (this.checkBoxAutomatic != null && this.checkBoxAutomatic.isSelected()) {
                    this.restartAutomaticRefresh();
                }
                break;
            case DBEvent.DISCONNECTED:
            case DBEvent.DISCONNECTING:
                // Stops both the Swing timer and, on the JavaFX thread, the countdown, then fires
                // REFRESH_GADGET on this component's own listeners rather than on
                // propertyListeners; the non-null old value " " keeps the event from being dropped
                // as unchanged.
                if (this.automaticRefreshTimer.isRunning()) {
                    this.automaticRefreshTimer.stop();
                }
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        fXTimer.stop();
                    }
                });
                this.firePropertyChange(REFRESH_GADGET, " ", structDb);
                break;
            case DBEvent.REFRESHED_FIRST:
                // Stamps a new baseline, marks a refresh as pending and clears both first-refresh
                // flags so the next load reports "Since Startup"; an already active page re-runs
                // activated(true), which performs the pending refresh at once.
                this.lastRefresh = System.currentTimeMillis();
                setRefreshNeeded(true);
                this.setFirstRefreshDone(false);
                this.setFirstIncrementalRefreshDone(false);
                if (this.isActivated()) {
                    this.activated(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Repeating timer with a 60 000 ms delay and first delay, not started here; the checkbox, the
     * combo or a connection event starts it.
     */
    private void initTimer() {
        this.automaticRefreshTimer = new Timer(60000, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                refreshSql();
            }
        });

        this.automaticRefreshTimer.setRepeats(true);
        this.automaticRefreshTimer.setInitialDelay(60000);

    }


    /**
     * Synchronized so the Swing timer and the JavaFX button check and start the worker one at a
     * time; a request while inactive is deferred through refreshNeeded, a request while a refresh
     * is still running is dropped, not queued.
     */
    private synchronized void refreshSql() {
        // Is the JPanel currently display onscreen ?
        if (!isActivated()) {
            setRefreshNeeded(true);
            return;
        }
        if (this.threadToRefreshdatas.isAlive()) {
            return;
        }
        // A fresh Thread each time, since a finished Thread cannot be restarted.
        this.threadToRefreshdatas = new Thread(new refreshDatas());
        this.threadToRefreshdatas.start();
    }

    public StructDb getStructDb() {
        return structDb;
    }

    public void setRefreshNeeded(boolean refreshNeeded) {
        this.refreshNeeded = refreshNeeded;
    }

    public boolean isRefreshNeeded() {
        return refreshNeeded;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public boolean isActivated() {
        return activated;
    }

    /**
     * This method is launched each time the gadget is added to or picked up from the palette and dropped somewhere.
     *
     * @return the GadgetComponent
     */
    private GadgetComponent createChartGadget() {
        // The chart gadget gets the connection name and the shared displayed map; unlike the other
        // factories it is not subscribed to REFRESH_GADGET or database state and fires no
        // ASK_FOR_DATAS, so its data loads through runSql and loadChart.
        MetricChartGadget metricChartGadget = new MetricChartGadget(chartDashboardElement, this.getStructDb().getConnectionName(), mapChartDisplayed);
        metricChartGadget.addPropertyChangeListener(this);
        GadgetPanel gadgetPanel = new GadgetPanel(metricChartGadget, false, true, false);
        ResizableGadgetComponent actualGadgetComponent = new ResizableGadgetComponent(gadgetPanel);
        actualGadgetComponent.addPropertyChangeListener(this);
        return actualGadgetComponent;
    }


    /**
     * ASK_FOR_DATAS reaches propertyChange, which sends this new gadget the latest statistics
     * right away if a first refresh has happened; otherwise it waits for the next refresh
     * broadcast through propertyListeners.
     */
    private GadgetComponent createBlockingLocksGadget() {
        BlockingLocksGadget gadget = new BlockingLocksGadget(blockingLocksGadgetElement);
        gadget.addPropertyChangeListener(this);
        gadget.addDBSessionListener(this);
        gadget.AddDBSqlListener(this);
        this.addDbStateListener(gadget);
        propertyListeners.addPropertyChangeListener(REFRESH_GADGET, gadget);
        GadgetPanel gadgetPanel = new GadgetPanel(gadget, true, false, false);
        ResizableGadgetComponent actualGadgetComponent = new ResizableGadgetComponent(gadgetPanel);
        actualGadgetComponent.addPropertyChangeListener(this);
        firePropertyChange(ASK_FOR_DATAS, new Object(), gadget);
        return actualGadgetComponent;

    }

    /**
     * Listeners added here receive every SQL event that any gadget reports to this page through
     * DBSqlChanged.
     */
    public void AddDBSqlListener(DBSqlListener listener) {
        this.dBSqlListeners.addDBSqlListener(listener);
    }

    public void addDBSessionListener(DBSessionListener listener) {
        this.dBSessionListeners.addDBSessionListener(listener);
    }

    public void addSqlMonitoredListener(SqlMonitoredListener listener) {
        this.sqlMonitoredListeners.addSqlMonitoredListener(listener);
    }

    /**
     * Same wiring as the blocking-locks gadget: session and SQL events are forwarded through this
     * page, and data is requested through ASK_FOR_DATAS.
     */
    private GadgetComponent createWorkAreaUsageGadget() {
        WorkareaUsageGadget gadget = new WorkareaUsageGadget(workareaUsageGadgetElement);
        gadget.addPropertyChangeListener(this);
        gadget.AddDBSqlListener(this);
        gadget.addDBSessionListener(this);
        this.addDbStateListener(gadget);
        firePropertyChange(ASK_FOR_DATAS, new Object(), gadget);
        propertyListeners.addPropertyChangeListener(REFRESH_GADGET, gadget);
        ResizableGadgetComponent actualGadgetComponent = new ResizableGadgetComponent(new GadgetPanel(gadget, true, false, false));
        actualGadgetComponent.addPropertyChangeListener(this);
        return actualGadgetComponent;
    }

    private GadgetComponent createLongOperationsGadget() {
        // Besides session and SQL events, this gadget also reports monitored-SQL events, which
        // SqlMonitored re-fires.
        LongOperationsGadget gadget = new LongOperationsGadget(longOperationsGadget);
        gadget.addPropertyChangeListener(this);
        gadget.AddDBSqlListener(this);
        gadget.addDBSessionListener(this);
        gadget.addSqlMonitoredListener(this);
        this.addDbStateListener(gadget);
        firePropertyChange(ASK_FOR_DATAS, new Object(), gadget);
        propertyListeners.addPropertyChangeListener(REFRESH_GADGET, gadget);
        ResizableGadgetComponent actualGadgetComponent = new ResizableGadgetComponent(new GadgetPanel(gadget, true, false, false));
        actualGadgetComponent.addPropertyChangeListener(this);
        return actualGadgetComponent;
    }

    private GadgetComponent createTemporaryUsageGadget() {
        TemporaryUsageGadget gadget = new TemporaryUsageGadget(temporaryUsageGadgetElement);
        gadget.addPropertyChangeListener(this);
        gadget.addDBSessionListener(this);
        gadget.AddDBSqlListener(this);
        this.addDbStateListener(gadget);
        firePropertyChange(ASK_FOR_DATAS, new Object(), gadget);
        propertyListeners.addPropertyChangeListener(REFRESH_GADGET, gadget);
        ResizableGadgetComponent actualGadgetComponent = new ResizableGadgetComponent(new GadgetPanel(gadget, true, false, false));
        actualGadgetComponent.addPropertyChangeListener(this);
        return actualGadgetComponent;
    }

    /**
     * Forwards session events only; no SQL listener is attached to this gadget.
     */
    private GadgetComponent createTransactionGadget() {
        TransactionGadget gadget = new TransactionGadget(transactionGadgetElement);
        gadget.addPropertyChangeListener(this);
        gadget.addDBSessionListener(this);
        this.addDbStateListener(gadget);
        firePropertyChange(ASK_FOR_DATAS, new Object(), gadget);
        propertyListeners.addPropertyChangeListener(REFRESH_GADGET, gadget);
        ResizableGadgetComponent actualGadgetComponent = new ResizableGadgetComponent(new GadgetPanel(gadget, true, false, false));
        actualGadgetComponent.addPropertyChangeListener(this);
        return actualGadgetComponent;
    }


    private GadgetComponent createMonitoredSqlsGadget() {
        MonitoredSqlsGadget gadget = new MonitoredSqlsGadget(monitoredSqlsGadgetElement);
        gadget.addPropertyChangeListener(this);
        gadget.addDBSessionListener(this);
        gadget.AddDBSqlListener(this);
        this.addDbStateListener(gadget);
        propertyListeners.addPropertyChangeListener(REFRESH_GADGET, gadget);
        gadget.addSqlMonitoredListener(this);
        firePropertyChange(ASK_FOR_DATAS, new Object(), gadget);
        ResizableGadgetComponent actualGadgetComponent = new ResizableGadgetComponent(new GadgetPanel(gadget, true, false, false));
        actualGadgetComponent.addPropertyChangeListener(this);
        return actualGadgetComponent;

    }

    /**
     * Subscribes only to database state and refresh notifications; this gadget forwards no session
     * or SQL events.
     */
    private GadgetComponent createSegStatGadget() {
        SegStatGadget gadget = new SegStatGadget(segStatGadgetElement);
        gadget.addPropertyChangeListener(this);
        this.addDbStateListener(gadget);
        propertyListeners.addPropertyChangeListener(REFRESH_GADGET, gadget);
        ResizableGadgetComponent actualGadgetComponent = new ResizableGadgetComponent(new GadgetPanel(gadget, false, true, false, true));
        actualGadgetComponent.addPropertyChangeListener(this);
        firePropertyChange(ASK_FOR_DATAS, new Object(), gadget);
        return actualGadgetComponent;
    }

    private GadgetComponent createTopEventsGadget() {
        TopEventsGadget gadget = new TopEventsGadget(topEventsGadgetElement);
        gadget.addPropertyChangeListener(this);
        this.addDbStateListener(gadget);
        propertyListeners.addPropertyChangeListener(REFRESH_GADGET, gadget);
        ResizableGadgetComponent actualGadgetComponent = new ResizableGadgetComponent(new GadgetPanel(gadget, false, false, false, true));
        actualGadgetComponent.addPropertyChangeListener(this);
        firePropertyChange(ASK_FOR_DATAS, new Object(), gadget);
        return actualGadgetComponent;

    }

    private GadgetComponent createEventHistogramGadget() {
        // Receives the StructDb current at creation time; later replacements reach it through
        // database state events and REFRESH_GADGET.
        EventHistogramGadget gadget = new EventHistogramGadget(eventHistogramGadgetElement, this.getStructDb());
        gadget.addPropertyChangeListener(this);
        propertyListeners.addPropertyChangeListener(REFRESH_GADGET, gadget);
        this.addDbStateListener(gadget);
        ResizableGadgetComponent actualGadgetComponent = new ResizableGadgetComponent(new GadgetPanel(gadget, false, true, false, true));
        actualGadgetComponent.addPropertyChangeListener(this);
        firePropertyChange(ASK_FOR_DATAS, new Object(), gadget);
        return actualGadgetComponent;
    }

    private GadgetComponent createLatchGadget() {
        LatchGadget gadget = new LatchGadget(latchGadgetElement);
        gadget.addPropertyChangeListener(this);
        this.addDbStateListener(gadget);
        propertyListeners.addPropertyChangeListener(REFRESH_GADGET, gadget);
        ResizableGadgetComponent actualGadgetComponent = new ResizableGadgetComponent(new GadgetPanel(gadget, false, false, false, true));
        actualGadgetComponent.addPropertyChangeListener(this);
        firePropertyChange(ASK_FOR_DATAS, new Object(), gadget);
        return actualGadgetComponent;
    }


    /**
     * Returns the JFXPanel at once while its scene and the toolbar fields are built later on the
     * JavaFX thread, so code running before that runnable sees null controls.
     */
    protected JFXPanel createFXButtons() {

        final JFXPanel fxPanel = new JFXPanel();

        Platform.runLater(new Runnable() {

            @Override
            public void run() {

                ToolBar toolBar = new ToolBar();
                toolBar.getStyleClass().add("lightgray");
                // Caps the toolbar height so the fixed slot at the top of the page stays small.
                toolBar.setMaxHeight(23);


                Scene scene = new Scene(toolBar);
                fXTimer = new FXTimer();
                fXTimer.setVisible(false);

                buttonRefresh = new Button();
                buttonRefresh.setGraphic(new ImageView("/com/syvafen/joracommon/img/refresh_16.png"));
                buttonRefresh.setTooltip(new Tooltip("Refresh"));
                buttonRefresh.setOnAction(new EventHandler<javafx.event.ActionEvent>() {
                    @Override
                    public void handle(javafx.event.ActionEvent event) {
                        refreshSql();
                    }
                });

                ObservableList<String> options
                        = FXCollections.observableArrayList(
                        "10 s", "30 s", "60 s"
                );
                comboInterval = new ComboBox<String>(options);
                // Index 2 is "60 s", matching the default automaticInterval; the selection is made
                // before the listener is attached, so it starts no timer, and the combo stays
                // disabled until automatic mode is ticked.
                comboInterval.getSelectionModel().select(2);
                comboInterval.setDisable(true);

                comboInterval.valueProperty().addListener(new ChangeListener<String>() {
                    @Override
                    public void changed(ObservableValue<? extends String> ov, String oldValue, String newValue) {
                        // A null value comes from clearing the selection and leaves the timer
                        // unchanged.
                        if (newValue == null) {
                            return;
                        }

                        // Maps index 0, 1, 2 to 10 000, 30 000 and 60 000 ms; choosing "30 s" sets
                        // the timer's delay and first delay to 30 000 ms and the countdown to 30
                        // seconds.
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
                                automaticInterval = 30 * 1000;
                        }

                        // The timer is stopped before retiming so the new first delay applies from
                        // now, then restarted whether or not it was running before.
                        automaticRefreshTimer.stop();
                        automaticRefreshTimer.setDelay(automaticInterval);
                        automaticRefreshTimer.setInitialDelay(automaticInterval);
                        automaticRefreshTimer.start();

                        // The countdown takes seconds: 60 000 / 1000 gives 60.
                        fXTimer.setInterval(automaticInterval / 1000);
                        fXTimer.restart();
                    }
                });

                checkBoxAutomatic = new CheckBox("Refresh every");
                checkBoxAutomatic.setOnAction(new EventHandler<javafx.event.ActionEvent>() {
                    @Override
                    public void handle(javafx.event.ActionEvent event) {

                        // The combo follows the checkbox even when disconnected, but timers are
                        // touched only while connected; ticking the box offline arms nothing until
                        // a CONNECTED or INSTANCE_CHANGED event restarts the timer.
                        comboInterval.setDisable(!checkBoxAutomatic.isSelected());
                        boolean selected = checkBoxAutomatic.isSelected();

                        if (!structDb.isConnected()) {
                            return;
                        }

                        if (selected) {

                            // Same index-to-milliseconds mapping as the combo listener, applied
                            // when automatic mode is switched on.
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
                                    automaticInterval = 10 * 1000;
                            }

                            automaticRefreshTimer.stop();
                            automaticRefreshTimer.setDelay(automaticInterval);
                            automaticRefreshTimer.setInitialDelay(automaticInterval);
                            automaticRefreshTimer.start();
                            // The countdown interval is read back from the timer: a 10 000 ms
                            // delay gives 10 seconds.
                            fXTimer.setInterval(automaticRefreshTimer.getDelay() / 1000);
                            fXTimer.restart();

                        } else {
                            // Unticking stops both the refresh timer and the visible countdown.
                            automaticRefreshTimer.stop();
                            fXTimer.stop();
                        }
                    }
                });


                indicator = new ProgressIndicator();
                // A negative progress value makes the JavaFX indicator indeterminate; it stays
                // hidden until a refresh runs.
                indicator.setProgress(-1.0);
                indicator.setMaxHeight(20);
                indicator.setMaxWidth(20);
                indicator.setVisible(false);


                // This spacer grows to fill the toolbar, pushing the other controls to the right
                // edge, while space1 keeps a 10 pixel gap before the checkbox.
                Region space = new Region();
                space.setMinWidth(20.0);
                HBox.setHgrow(space, Priority.ALWAYS);


                Region space1 = new Region();
                space1.setMinWidth(10.0);

                // Controls appear left to right in this order after the growing spacer.
                toolBar.getItems().addAll(space, fXTimer, indicator, space1, checkBoxAutomatic, comboInterval, buttonRefresh);

                scene.getStylesheets().addAll("/com/syvafen/lighty/LightSkin.css");
                scene.getStylesheets().addAll("/com/syvafen/lighty/LightyStyle.css");

                // Only now does the Swing panel show the toolbar.
                fxPanel.setScene(scene);
            }
        });
        return fxPanel;
    }

    /**
     * Always uses a 60 000 ms first delay and keeps the current repeat delay, so with a 10 s
     * interval the first tick comes after 60 s and later ones every 10 s.
     */
    private void restartAutomaticRefresh() {
        this.automaticRefreshTimer.stop();
        this.automaticRefreshTimer.setInitialDelay(60000);
        this.automaticRefreshTimer.start();
    }


    /**
     * Every known chart starts as not displayed; a chart name in the list twice keeps a single
     * entry.
     */
    private void initHashMap() {
        for (StructChart chart : chartList) {
            mapChartDisplayed.put(chart.getName(), false);

        }
    }

    /**
     * Saves the dashboard layout to the settings file and only then notifies layout listeners with
     * type 2; a failure is logged and the listeners are not notified.
     */
    @Override
    protected void saveDashboardSettings() {
        try {
            File f = Utilities.getFile(DASHBOARD_SETTINGS_FILE);
            DashboardPersistenceUtils.save(tabbedPane, f.getAbsolutePath());
            layoutListeners.fireLayoutListener(new LayoutEvent(this, 2));
        } catch (ParserConfigurationException | IOException ex) {
            Utilities.logError(ex);
        }


    }


    @Override
    public void DBSession(DBSessionEvent sessionEvent) {
        // Forwards a gadget's session event unchanged to this page's own session listeners.
        dBSessionListeners.fireDBSession(sessionEvent);
    }

    @Override
    public void DBSqlChanged(DBSqlEvent sqlEvent) {
        dBSqlListeners.fireDBSqlChanged(sqlEvent);
    }


    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);


        // Handles only ASK_FOR_DATAS; before the first refresh nothing is sent, since the new
        // gadget is already subscribed to the next broadcast.
        if (evt.getPropertyName().equals(ASK_FOR_DATAS)) {
            if (!isFirstRefreshDone()) {
                return;
            }
            // A one-off support holding only the requesting gadget, so existing gadgets are not
            // notified again.
            PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
            changeSupport.addPropertyChangeListener((PropertyChangeListener) evt.getNewValue());
            if (isFirstIncrementalRefreshDone()) {
                // Integer division truncates: a gap of 61 500 ms between the last two refreshes
                // gives "Last 61 second(s)".
                changeSupport.firePropertyChange(REFRESH_GADGET, "Last "
                        + String.valueOf((lastRefresh - previousRefresh) / 1000) + " second(s)", structDb);
            } else {
                changeSupport.firePropertyChange(REFRESH_GADGET, "Since Startup", structDb);
            }
            changeSupport = null;

        }
    }

    /**
     * Called when this page is activated or deactivated.
     *
     * @param activated if this object is active.
     */
    @Override
    public void activated(boolean activated) {
        // Set first so refreshSql, called further down, sees the page as active.
        setActivated(activated);

        if (isActivated()) {

            // Deferred to the Swing thread; a changed layout swaps in an empty propertyListeners
            // before reloading, so gadgets of the old layout stop receiving refreshes and the
            // rebuilt ones subscribe afresh through the factories.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    if (isLayoutChanged()) {
                        propertyListeners = new PropertyChangeSupport(this);
                        loadDashBoardSettings();
                        setLayoutChanged(false);
                    }

                    // Each chart gadget on the active dashboard reloads its chart; one
                    // ResizableGadgetComponent layer and its GadgetPanel are unwrapped to reach
                    // the model.
                    for (int i = 0; i < tabbedPane.getActiveDashboard().getGadgetComponents().length; i++) {
                        GadgetComponent gadgetComponent = tabbedPane.getActiveDashboard().getGadgetComponents()[i];
                        // The chart gadget sits in a GadgetPanel inside its ResizableGadgetComponent.
                        if (gadgetComponent instanceof ResizableGadgetComponent) {
                            gadgetComponent = ((GadgetPanel) ((ResizableGadgetComponent) gadgetComponent).getActualGadgetComponent()).getGadgetComponent();
                        }
                        if (gadgetComponent instanceof MetricChartGadget) {
                            ((MetricChartGadget) gadgetComponent).loadChart();
                        }
                    }
                }
            });

        } else {
            // Hides the gadget palette on deactivation.
            tabbedPane.hidePalette();
        }
        // refresh was needed before being connected and this object is the one displayed onscreen
        if (isActivated() && isRefreshNeeded()) {
            // Runs on the calling thread, before the deferred Swing work; the timer is restarted
            // only when connected, automatic mode is ticked and it is not already running.
            if (this.structDb.isConnected() && this.checkBoxAutomatic.isSelected() && !this.automaticRefreshTimer.isRunning()) {
                this.restartAutomaticRefresh();
            }
            // Refresh runs now that the page is active; the pending flag is cleared afterwards
            // whether a thread started or not.
            this.refreshSql();
            this.setRefreshNeeded(false);
        }
    }

    @Override
    public void SqlMonitored(SqlMonitoredEvent sqlMonitoredEvent) {
        // Forwards a gadget's monitored-SQL event unchanged to this page's own listeners.
        sqlMonitoredListeners.fireSqlMonitored(sqlMonitoredEvent);
    }


    @Override
    public void LayoutChanged(LayoutEvent layoutEvent) {

        // A type 0 layout event while the page is inactive marks the layout as changed, so the
        // next activation reloads saved settings; while active, and for other types, it is
        // ignored.
        switch (layoutEvent.getLayoutType()) {
            case 0:
                if (!this.isActivated()) {
                    this.setLayoutChanged(true);
                }
                break;
            default:
                break;


        }
    }


    /**
     * Background work started by refreshSql; does nothing when the database is not connected.
     */
    class refreshDatas implements Runnable {

        public refreshDatas() {
        }

        @Override
        public void run() {
            try {
                if (structDb.isConnected()) {
                    // A pooled connection borrowed for this run and closed in the finally block.
                    OracleConnection con = (OracleConnection) structDb.getOraConnectionPool().getConnDb();
                    // On the JavaFX thread, swaps the countdown for the busy indicator and
                    // disables refresh and interval controls while the load runs.
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            fXTimer.setVisible(false);
                            indicator.setVisible(true);
                            indicator.setDisable(false);
                            buttonRefresh.setDisable(true);
                            comboInterval.setDisable(true);

                        }
                    });

                    try {
                        // Tags the session with client info so this refresh's queries can be told
                        // apart.
                        Utilities.setConnInfos(con, "Lighty", "Stats Refresh Home Page");
                        // Timings are taken and logged only when debug logging is enabled for this
                        // logger.
                        long waitMillis;
                        waitMillis = System.currentTimeMillis();
                        Logger log = Logger.getLogger("com.syvafen.lighty.db.connection_and_refresh");
                        // The four loaders run in this order, each filling a map held by StructDb;
                        // an exception stops the rest, skips the timestamps and notifications, and
                        // is logged.
                        LatchManager.loadLatchStats(con, structDb.getCurrentInstId(), structDb.getLatchHashMap());
                        if (log.isDebugEnabled()) {
                            log.debug("Time to get Latches incremental stats =" + (System.currentTimeMillis() - waitMillis) + " ms");
                            waitMillis = System.currentTimeMillis();
                        }
                        SegStatsManager.loadSegStats(con, structDb.getCurrentInstId(), structDb.getSegStatsHashmap());
                        if (log.isDebugEnabled()) {
                            log.debug("Time to get Segments incremental stats =" + (System.currentTimeMillis() - waitMillis) + "ms");
                            waitMillis = System.currentTimeMillis();
                        }
                        TopEventStatsManager.loadEventStats(con, structDb, structDb.getEventStatsHashmap());
                        if (log.isDebugEnabled()) {
                            log.debug("Time to get System Events incremental stats =" + (System.currentTimeMillis() - waitMillis) + "ms");
                            waitMillis = System.currentTimeMillis();
                        }
                        EventHistogramManager.loadEventHistograms(con, structDb.getCurrentInstId(), structDb.getEventHistogramHashMap());
                        if (log.isDebugEnabled()) {
                            log.debug("Time to get Histograms incremental stats =" + (System.currentTimeMillis() - waitMillis) + " ms");
                            waitMillis = System.currentTimeMillis();
                        }

                        waitMillis = System.currentTimeMillis();

                        // Example: a previous refresh at 1 000 000 ms and this one at 1 030 000 ms
                        // make the next notification read "Last 30 second(s)".
                        previousRefresh = lastRefresh;
                        lastRefresh = System.currentTimeMillis();

                        // The label is updated on the Swing thread.
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                labelLastExecution.setText("Last Execution :" + Utilities.formatDate(new Date(lastRefresh)));
                            }
                        });

                        // The first success after startup or REFRESHED_FIRST sets its flag and
                        // broadcasts "Since Startup"; later ones broadcast the incremental period
                        // and then mark that an incremental refresh has been sent. Gadgets receive
                        // these notifications on this background thread.
                        if (isFirstRefreshDone()) {
                            propertyListeners.firePropertyChange(REFRESH_GADGET, "Last "
                                    + String.valueOf((lastRefresh - previousRefresh) / 1000) + " second(s)", structDb);
                            setFirstIncrementalRefreshDone(true);
                        } else {
                            setFirstRefreshDone(true);
                            propertyListeners.firePropertyChange(REFRESH_GADGET, "Since Startup", structDb);
                        }

                    } catch (Exception ex) {
                        Utilities.logError(ex);
                    } finally {
                        // Always runs, even after a failed load: controls are re-enabled on the
                        // JavaFX thread, the countdown restarts only while the timer runs, and the
                        // combo is enabled only in automatic mode.
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                if (automaticRefreshTimer.isRunning())
                                    fXTimer.restart();
                                buttonRefresh.setDisable(false);
                                comboInterval.setDisable(!checkBoxAutomatic.isSelected());
                                indicator.setVisible(false);
                                indicator.setDisable(true);

                            }
                        });


                        // An SQLException thrown while closing is caught by the outer handler.
                        con.close();


                    }

                }
            } catch (SQLException ex) {
                // Covers failures to borrow or close the connection; errors from the loaders
                // themselves are caught inside.
                Utilities.logError(ex);

            }


        }


    }


}
