/*
 * Manages one database connection, from connecting through the periodic metric refresh to closing,
 * and feeds the results to a set of metric chart panels. The constructor builds and registers one
 * chart panel per chart and may start a ConnectionToDB thread. That thread opens the pool, reads
 * instance metadata and starts a Swing timer. On each tick, ActionTimer checks the last metric
 * time and may launch a RunAutomaticSql thread, which reads OS statistics and system metrics and
 * fires chart refresh events. State changes reach DbStateListeners through setDbState on the Swing
 * event thread, and DbStateChanged handles connect, disconnect and instance-change requests for
 * this connection name. The connection thread, the timer and the refresh thread all share
 * currentOracleConnection, metricHistoryNeeded and the previous OS counters.
 */
package com.syvafen.lighty.db;

import com.jidesoft.dialog.JideOptionPane;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.chart.MetricChartPanel;
import com.syvafen.lighty.chart.events.ChartNewEvent;
import com.syvafen.lighty.chart.listeners.ChartMetricRefreshListener;
import com.syvafen.lighty.chart.listeners.ChartMetricRefreshListeners;
import com.syvafen.lighty.chart.table.cell.ChartCell;
import com.syvafen.lighty.db.ash.EventHistogramHashMap;
import com.syvafen.lighty.db.events.DBEvent;
import com.syvafen.lighty.db.listeners.DbStateListener;
import com.syvafen.lighty.db.listeners.DbStateListeners;
import com.syvafen.lighty.db.rows.InstanceType;
import com.syvafen.lighty.db.rows.TimeMetricRow;
import com.syvafen.lighty.db.structures.StOsStats;
import com.syvafen.lighty.db.structures.StructBeginEndTime;
import com.syvafen.lighty.db.structures.StructDb;
import com.syvafen.lighty.db.structures.StructSysMetric;
import com.syvafen.lighty.structures.ChartList;
import com.syvafen.lighty.structures.StructChart;
import com.syvafen.lighty.utils.JoraSettings;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import oracle.jdbc.OracleConnection;
import oracle.ucp.UniversalConnectionPoolException;

import org.apache.log4j.Logger;

public class DBObject implements PropertyChangeListener, DbStateListener, ChartMetricRefreshListener {

    /**
     * Set to true at the start of each RunAutomaticSql run and back to false after a successful
     * one; isRefreshing exposes it.
     */
    private boolean refreshing = false;
    public static final String CONNECTED = "Connected";
    public static final String NOT_CONNECTED = "Not Connected";
    public static final String CONNECTING = "Connecting...";
    public static final String DISCONNECTING = "Disconnecting...";
    public static final String REFRESHING = "Refreshing...";
    public static final String REFRESHED = "Refreshed";
    /**
     * Cumulative OS counters and the Oracle sysdate from the last successful refresh. They are
     * used to compute deltas, and a value of zero means no earlier sample exists yet.
     */
    private double idleTimeOld = 0; //old idle time
    private double userTimeOld = 0; //old user time
    private double sysTimeOld = 0; //old sys time
    private double ioWaitTimeOld = 0; //old io wait time
    private long oracleSysdateOld = 0;
    private ChartMetricRefreshListeners chartMetricRefreshListeners = new ChartMetricRefreshListeners();
    /**
     * Metric group passed to RunSql.getSysMetric. It is 2 by default and becomes 3 when a DELAY
     * change equals OraUtilities.DB_SHORT_INTERVAL.
     */
    private int groupId;
    private boolean perSec = true; //if true metric per second else per txn
    private OraConnectionPool connPool; //UCP connection pool
    private OracleConnection currentOracleConnection = null;
    private StructDb structDb;
    private StOsStats stats;
    private ConnectionToDB dbThread;
    private RunAutomaticSql runAutomaticSql;
    private int dbInterval;
    private String dbStatus;
    /**
     * When true, the next refresh asks getSysMetric for history and fires action 2. It is set on
     * connect, on a TYPE change, after a disconnect, on an instance change, and again when a
     * history run fails.
     */
    private boolean metricHistoryNeeded = true;
    private HashMap<ChartCell, MetricChartPanel> mapDbCharts;
    private DbStateListeners dbStateListeners = new DbStateListeners();
    private StructBeginEndTime beginEndTime = new StructBeginEndTime();
    private String instanceName;
    /*
     Timer to get the database system time 
     */
    private Timer timerToRefreshMetrics;
    /**
     * Starts 3600000 ms (one hour) before construction, so the end time of any metric row read at
     * connect time compares as newer.
     */
    private TimeMetricRow lastMetricRow = new TimeMetricRow(new java.sql.Date(System.currentTimeMillis() - 3600000), new java.sql.Date(System.currentTimeMillis() - 3600000));
    private Logger log = Logger.getLogger("com.syvafen.lighty.db.connection_and_refresh");
    /**
     * Holds this object so inner classes, where this means the inner instance, can pass the outer
     * DBObject as the ChartNewEvent source.
     */
    private DBObject dBObject;

    /**
     * Has metric history needs to be refreshed. Only the last minute bucket
     * will be added to the Metric charts
     *
     * @param metricHistoryNeeded
     */
    public void setMetricHistoryNeeded(boolean metricHistoryNeeded) {
        this.metricHistoryNeeded = metricHistoryNeeded;
    }

    public boolean isMetricHistoryNeeded() {
        return metricHistoryNeeded;
    }

    /**
     * Incoming metric-refresh notifications are ignored; this object is the one that fires them
     * from RunAutomaticSql.
     */
    @Override
    public void MetricsRefreshed(ChartNewEvent event) {

    }

    @Override
    public void ChartDetailsView(ChartNewEvent event) {
        // Chart panels register this object in the constructor, so their detail, zoom, ASH and
        // connection events are relayed to every chart metric refresh listener, parent included.
        chartMetricRefreshListeners.fireChartDetailsView(event);
    }

    @Override
    public void ZoomChanged(ChartNewEvent event) {
        chartMetricRefreshListeners.fireZoomChanged(event);
    }

    @Override
    public void AshView(ChartNewEvent event) {
        chartMetricRefreshListeners.fireAshView(event);
    }

    /**
     * Connection values has changed. Connection has been opened or closed
     *
     * @param event
     */
    @Override
    public void ConnectionView(ChartNewEvent event) {
        chartMetricRefreshListeners.fireConnectionView(event);
    }

    /**
     * This class is to connect asynchronously to the database
     *
     */
    private class ConnectionToDB extends Thread {


        /**
         * False while run executes; set to true once the attempt ends, whether it succeeded or
         * failed.
         */
        boolean terminated = false;

        ConnectionToDB() {

        }

        @Override
        public void run() {

            // Marks the database as not connected and initializing, and requests history so that
            // the first refresh after connecting loads full metric history.
            terminated = false;
            structDb.setConnected(false);
            structDb.setConnectingWhenOpened(true);
            structDb.setInitializeConnection(true);
            setMetricHistoryNeeded(true);
            setDbState(DBEvent.CONNECTING);
            try {
                // The pool is built from structDb. Its first connection is kept as
                // currentOracleConnection and serves every later RunSql call, from the timer and
                // from the refresh threads as well.
                connPool = new OraConnectionPool(structDb);
                currentOracleConnection = (OracleConnection) connPool.getConnDb();
                instanceName = RunSql.getCurrentInstance(currentOracleConnection);
                structDb.setCurrentInstId(RunSql.getInstId(currentOracleConnection));
                structDb.setInitializeConnection(false);
                structDb.setConnPool(connPool);
                // Connected must be true before the timer starts, because ActionTimer stops the
                // timer on any tick that finds the database not connected.
                structDb.setConnected(true);

                /*  
                 Timer initial delay will be modified for a better refresh 
                 timeline in the Action listener
                 */
                timerToRefreshMetrics = new Timer(60000, new ActionTimer());
                // The timer repeats every 60000 ms, but its first tick fires at once; ActionTimer
                // then resets the initial delay on every tick to line up with the metric timeline.
                timerToRefreshMetrics.setRepeats(true);
                //AUtomatic refresh system metrics will start now
                timerToRefreshMetrics.setInitialDelay(0);
                timerToRefreshMetrics.start();

                // The remaining metadata is read after the timer has started, so the first refresh
                // can run while these queries are still using the same connection.
                structDb.setRac(RunSql.getRacStatus(currentOracleConnection));
                structDb.setControlPackValue(RunSql.getControlPackValue(currentOracleConnection));
                structDb.setInstancesList(RunSql.getInstances(currentOracleConnection));

                structDb.setDbId(RunSql.getDbId(currentOracleConnection));
                structDb.setDbVersion(RunSql.getDbVersion(currentOracleConnection));
                RunSql.getSystemEvents(currentOracleConnection, structDb);
                structDb.setEventWithHistoMap(RunSql.getEventHistogramsComputed(currentOracleConnection));
                structDb.setUserHashMap(RunSql.getDbUsers(currentOracleConnection));
                structDb.setServiceList(RunSql.getServices(currentOracleConnection));
                //For now we only get the AWR snapshot from current instance
                structDb.setAwrSnapshotList(RunSql.getAwrSnapshots(currentOracleConnection,
                        structDb.getCurrentInstId(), structDb.getDbId()));
                // Both events are queued on the event thread in this order, so listeners see
                // CONNECTED before REFRESHED_SHORT.
                setDbState(DBEvent.CONNECTED);
                setDbState(DBEvent.REFRESHED_SHORT);
            } catch (UniversalConnectionPoolException | SQLException ex) {
                // On failure, connectingWhenOpened is cleared, close releases whatever was already
                // opened, and the error dialog is queued with invokeLater because this code runs
                // on the connection thread, not the event thread.
                structDb.setInitializeConnection(false);
                structDb.setConnected(false);
                structDb.setConnectingWhenOpened(false);
                setDbState(DBEvent.DISCONNECTED);
                close();
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        javax.swing.JOptionPane.showMessageDialog(JoraSettings.getInstance().getjRootPane(),
                                ex.getMessage(), "Error while connecting to "
                                + structDb.getConnectionName(), JOptionPane.ERROR_MESSAGE);

                    }
                });

            }
            // Reached after both the success path and the failure path.
            terminated = true;
        }

        public boolean isTerminated() {
            return terminated;
        }

    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    /**
     * Set DbState and inform the listeners
     */
    private void setDbState(final int state) {
        // Listeners are always notified later on the event thread, in the order the states were
        // queued, never inside the caller's thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                dbStateListeners.fireDbStateChanged(new DBEvent(this, structDb, state));
            }
        });
    }

    private class ActionTimer implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            // A tick that finds the database disconnected stops this timer; a later connection
            // creates a fresh timer.
            if (!structDb.isConnected()) {
                timerToRefreshMetrics.stop();
                return;
            }
 
            try {
                // This query runs on the event thread, because a Swing timer fires its listeners
                // there.
                TimeMetricRow metricRow = RunSql.getLastMetricTime(currentOracleConnection);
                /*
                 Refresh only when history is needed or a newer metric is available;
                 a still running refresh is left to finish and a later tick launches the next one
                 */
                if ((isMetricHistoryNeeded()
                        || metricRow.endTime().getTime()> lastMetricRow.endTime().getTime())
                        && ((runAutomaticSql == null) || !runAutomaticSql.isAlive())) {
                    if (log.isDebugEnabled()) {
                        log.debug(structDb.getConnectionName()+" Run Automatic Metric Refresh Sql");
                    }
                    runAutomaticSql = new RunAutomaticSql();
                    runAutomaticSql.start();
                    // lastMetricRow advances only when a run is launched. A newer metric skipped
                    // because the previous run was still alive therefore still counts as newer on
                    // a later tick.
                    lastMetricRow=metricRow;
                }
                // Delay chosen so the next tick lands 63000 ms after the last metric end time. For
                // example, a difference of 20000 ms between that end time and the Oracle sysdate
                // gives a next tick 43000 ms later.
                long nextDelay=    63000 - metricRow.getDifference() ;
                if (log.isDebugEnabled()) {
                    log.debug(structDb.getConnectionName()+" Last Metric Time "
                            + Utilities.formatDate(metricRow.endTime())
                            + " oracle sysdate "
                            + Utilities.formatDate(metricRow.getSysDate()));
                    log.debug(structDb.getConnectionName()+" Difference "
                            + metricRow.getDifference() + "ms");

                    log.debug(structDb.getConnectionName()+" Timer will sleep  " + 
                            nextDelay + "ms");

                }
                Timer timer = (Timer) e.getSource();
                // A gap beyond 63 s falls back to the timer's regular delay.
                timer.setInitialDelay(nextDelay < 0 ? timer.getDelay() : (int) nextDelay);
                // restart cancels the pending tick and waits for the new initial delay. Because
                // every tick restarts the timer, the regular 60000 ms delay only applies when
                // nextDelay is negative.
                timer.restart();
            } catch (SQLException ex) {
                // On a query failure the timer is left as it is, so it fires again after its
                // current delay.
                Utilities.logError(ex);
            }
        }

    }

    /**
     * Automatic Metric refresh.
     *
     * @throws java.sql.SQLException
     */
    private class RunAutomaticSql extends Thread {

        /**
         * Counters read for this run; tot holds the combined delta of all four counters since the
         * previous successful run.
         */
        double idleTime = 0;
        double userTime = 0;
        double sysTime = 0;
        double ioWaitTime = 0;
        double tot = 0;
        int cpt = 0;

        /**
         * The constructor declares SQLException, so creating it in ActionTimer stays inside that
         * try block.
         */
        RunAutomaticSql() throws SQLException {
        }

        @Override
        public void run() {
            // A history request made up to now is taken by this run; one made while it runs
            // stays set for a later run.
            boolean historyNeeded = metricHistoryNeeded;
            // The flag is cleared before any work, so a history request made while this run
            // executes is kept for a later run.
            metricHistoryNeeded = false;
            try {
                setDbState(DBEvent.REFRESHING);
                setRefreshing(true);
                // The CPU limit of the current instance is read again on every run.
                structDb.setDbCpuLimit(RunSql.getCpuCount(currentOracleConnection, structDb.getCurrentInstId()));
                stats = RunSql.getOsStats(currentOracleConnection, structDb.getCurrentInstId());
                // historyNeeded decides whether getSysMetric returns the history or only the
                // latest values, per second or per transaction as perSec selects.
                ArrayList<StructSysMetric> sysmetrics = RunSql.getSysMetric(currentOracleConnection,
                        groupId, historyNeeded, perSec, structDb.getCurrentInstId());
                userTime = stats.getUserTime();
                sysTime = stats.getSysTime();
                ioWaitTime = stats.getIoWaitTime();
                idleTime = stats.getIdleTime();
                // Each percentage below is a counter's delta times 100 divided by tot. For
                // example, deltas of user 30, sys 10, io wait 10 and idle 50 give tot 100 and
                // values of 30, 10 and 10.
                tot = idleTime + userTime + sysTime + ioWaitTime - (idleTimeOld + userTimeOld + sysTimeOld + ioWaitTimeOld);
                //cumulated CPU usage from start of instance start time 
                if (userTimeOld != 0) {
                    // Skipped until a previous sample exists, so the first run only records the
                    // counters. i is the sysdate gap between the two samples, and the three values
                    // are added as metrics 9000, 9001 and 9002.
                    int i = (int) (stats.getOracleSysdate() - oracleSysdateOld);
                    sysmetrics.add(new StructSysMetric(stats.getOracleSysdate(), i,
                            (float) ((userTime - userTimeOld) * 100.0 / tot),
                            9000));
                    sysmetrics.add(new StructSysMetric(stats.getOracleSysdate(), i,
                            (float) ((sysTime - sysTimeOld) * 100.0 / tot), 9001));
                    sysmetrics.add(new StructSysMetric(stats.getOracleSysdate(), i,
                            (float) ((ioWaitTime - ioWaitTimeOld) * 100.0 / tot), 9002));

                }
                int action;
                // Action 2 is fired when history was requested, otherwise action 1.
                if (historyNeeded)
                    action = 2;
                else
                    action = 1;

                Logger logChart ;
                logChart=Logger.getLogger("com.syvafen.lighty.chart");
                if (logChart.isTraceEnabled()){
                    logChart.trace(structDb.getConnectionName()+ " Fire Chart Listeners for Metrics refreshed");
                }    
                // The receivers are every chart panel registered in the constructor plus the
                // parent, and the outer DBObject is the source.
                chartMetricRefreshListeners.fireChartMetricRefreshListener(
                        new ChartNewEvent(dBObject, structDb.getConnectionName(),
                                sysmetrics, structDb.getDbCpuLimit(), stats.getNumCpus(),
                                structDb.getDbVersion(), action));
                // After a history run, the event histogram map is emptied and the latch list
                // reloaded, so REFRESHED_FIRST is queued before REFRESHED_NORMAL.
                if (historyNeeded) {
                    //Latch History will be reset and get the very first value
                    structDb.setEventHistogramHashMap(new EventHistogramHashMap());
                    structDb.setLatchHashMap(RunSql.getLatchList(currentOracleConnection));
                    setDbState(DBEvent.REFRESHED_FIRST);
                }
                // The baseline moves only after a successful run, so a failed run leaves the
                // previous counters for the next delta.
                userTimeOld = userTime;
                sysTimeOld = sysTime;
                ioWaitTimeOld = ioWaitTime;
                idleTimeOld = idleTime;
                oracleSysdateOld = stats.getOracleSysdate();
                
                setDbState(DBEvent.REFRESHED_NORMAL);
                setRefreshing(false);
            } catch (Exception ex) {
                if (historyNeeded) {
                    // Puts the history request back so a later tick retries it.
                    metricHistoryNeeded = true;
                }
                Utilities.logError(ex);
            }

        }


    }

    public String getdbStatus() {
        return dbStatus;
    }

    /**
     *
     * @param parent The Chart Metric Refresh Listener
     * @param d
     * @param chartList The different chart in the database charts panel
     * @param dbInterval the timer interval between 2 different estimates
     */
    public DBObject(ChartMetricRefreshListener parent, StructDb d,
            ChartList chartList, int dbInterval) {
        structDb = d;
        JoraSettings joraSettings = JoraSettings.getInstance();
        // Shared map from JoraSettings keyed by connection name and chart name; an entry with the
        // same key is replaced by the new panel.
        mapDbCharts = joraSettings.getMapDbCharts();
        this.dbInterval = dbInterval;
        dBObject = this;
        groupId = 2;
        // Each panel listens for metric refreshes and database state changes, and reports its own
        // chart events back to this object for relaying.
        for (StructChart g : chartList) {
            MetricChartPanel chartPanel = new MetricChartPanel(g);
            chartPanel.setConnectionName(structDb.getConnectionName());
            mapDbCharts.put(new ChartCell(d.getConnectionName(), g.getName()),
                    chartPanel);
            //Add for latch refresh, waiting events refresh
            chartMetricRefreshListeners.addChartMetricRefreshListener(chartPanel);
            dbStateListeners.addDBListener(chartPanel);
            chartPanel.addChartListener(this);
        }
        chartMetricRefreshListeners.addChartMetricRefreshListener(parent);
        // A connection is opened automatically only when the stored connection is flagged to
        // connect when opened.
        if (d.isConnectingWhenOpened()) {
            dbThread = new ConnectionToDB();
            dbThread.setName("Connection DB");
            dbThread.start();
        }

    }

    /**
     * Close all connection to database
     *
     */
    public void close() {
        // Flags are cleared first, so the next timer tick stops the timer and a DISCONNECTING
        // request finds nothing connected.
        structDb.setConnected(false);
        structDb.setConnectingWhenOpened(false);
        structDb.destroyAll();
        try {
            if (currentOracleConnection != null
                    && !currentOracleConnection.isClosed()) {
                // The current connection is aborted only if it exists and is still open.
                currentOracleConnection.abort();
            }
            if (timerToRefreshMetrics != null) {
                timerToRefreshMetrics.stop();
            }
            if (dbThread.isAlive()) {
                dbThread.interrupt();
            }
            if (connPool != null) {
                // DISCONNECTED is queued only when a pool was created, just before the pool is
                // closed.
                setDbState(DBEvent.DISCONNECTED);
                connPool.closeConnectionPool();
            }
        } catch (UniversalConnectionPoolException | SQLException ex) {
            Utilities.logError(ex);
        }

    }

    public void selectedRange(int value) {

    }

    public StructDb getStructDb() {
        return structDb;
    }

    public void setPerSec(boolean perSec) {
        // Unlike a TYPE property change, this neither requests history nor resets groupId.
        this.perSec = perSec;
    }

    public void setDbInterval(int dbInterval) {
        // Unlike a DELAY property change, this leaves groupId unchanged.
        this.dbInterval = dbInterval;
    }

    /**
     * On property change, this event is fired.
     *
     * @param evt
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // DELAY carries an int interval and TYPE a boolean per-second flag; any other property is
        // ignored.
        switch (evt.getPropertyName()) {
            case "DELAY":
                dbInterval = (int) evt.getNewValue();
                if (dbInterval == OraUtilities.DB_SHORT_INTERVAL) {
                    groupId = 3;
                } else {
                    groupId = 2;
                }
                break;
            case "TYPE":
                perSec = (boolean) evt.getNewValue();
                // Switching between per second and per transaction changes every value, so history
                // is reloaded and groupId returns to 2.
                metricHistoryNeeded=true;
                groupId = 2;
                break;
            default:
        }

    }

    public void addDbStateListener(DbStateListener listener) {
        dbStateListeners.addDBListener(listener);
    }

    public void removeDbStateListener(DbStateListener listener) {
        dbStateListeners.removeDBListener(listener);
    }

    /**
     *
     * @return Get per second
     */
    @Deprecated
    public Boolean getPerSec() {
        return perSec;
    }

    @Deprecated
    public String getCurrentInstance() {
        // Null until a connection attempt has read the current instance name.
        return instanceName;
    }

    @Deprecated
    public String getInstanceName(int instId) {
        return structDb.getInstanceName(instId);
    }

    @Deprecated
    public int getInstId() {
        return structDb.getCurrentInstId();
    }

    @Deprecated
    public ArrayList<InstanceType> getInstances() {
        return structDb.getInstancesList();
    }

    @Deprecated
    public OraConnectionPool getConnPool() {
        return connPool;
    }

    @Deprecated
    public boolean isDbConnected() {
        return structDb.isConnected();
    }

    @Deprecated
    public boolean isRacDb() {
        return structDb.isRac();
    }

    public StructBeginEndTime getBeginEndTime() {
        return beginEndTime;
    }

    @Override
    public void DbStateChanged(DBEvent dbEvent) {

        String connectName = dbEvent.getStructDb().getConnectionName();
        // The same listeners can serve several connections, so events for any other connection
        // name are ignored.
        if (!structDb.getConnectionName().equals(connectName)) {
            return;
        }
        switch (dbEvent.getAction()) {
            case DBEvent.DISCONNECTING:
                //nothing to close while not connected
                if (!structDb.isConnected()) {
                    return;
                }
                // The finally block always queues DISCONNECTED and requests history for the next
                // connection, even when close fails.
                timerToRefreshMetrics.stop();
                try {
                    close();
                } catch (Exception ex) {
                    /*
                    Even in case of error considers the connection is closed as per user request
                     */
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            JideOptionPane.showMessageDialog(JoraSettings.getInstance().getjRootPane(),
                                    "Error while closing the connection !!",
                                    "disconnecting from " + structDb.getConnectionName(),
                                    JOptionPane.ERROR_MESSAGE);

                        }
                    });
                } finally {
                    setDbState(DBEvent.DISCONNECTED);
                    metricHistoryNeeded = true;
                }
                break;
            case DBEvent.INFORMATION_PANEL:
                // Only events whose source is a String are rebroadcast; events built by setDbState
                // carry its Runnable as source.
                if (dbEvent.getSource() instanceof String) {
                    setDbState(DBEvent.INFORMATION_PANEL);
                }
                break;
            case DBEvent.TO_CONNECT:
                // A new connection thread starts only while the database is not connected.
                if (!structDb.isConnected()) {
                    dbThread = new ConnectionToDB();
                    dbThread.setName("Connection DB");
                    dbThread.start();
                }
                break;
            case DBEvent.INSTANCE_CHANGED:
                // The CPU limit is re-read for the current instance, history is requested, and the
                // timer fires at once so the charts reload right away.
                if (dbEvent.getSource() instanceof Dimension) {
                    try {
                        structDb.setDbCpuLimit(RunSql.getCpuCount(currentOracleConnection, structDb.getCurrentInstId()));
                    } catch (SQLException ex) {
                        Utilities.logError(ex);
                    }
                    //Define histograms values on various charts
                    metricHistoryNeeded = true;
                    setDbState(DBEvent.INSTANCE_CHANGED);
                    timerToRefreshMetrics.setInitialDelay(0);
                    timerToRefreshMetrics.restart();
                }
                break;
            default:

        }
    }

}
