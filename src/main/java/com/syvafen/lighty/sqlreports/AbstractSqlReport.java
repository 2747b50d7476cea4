/*
 * Base Swing panel for SQL report views that builds the shared pieces around a report: a
 * breadcrumb navigation bar, a JavaFX toolbar embedded through a JFXPanel, and a bottom status
 * panel. Control reaches runSql from three places: breadcrumb selections (origins 1 or 8), the
 * automatic refresh timer through refreshSql and a short-lived thread (origin 5), and freezing,
 * which reroutes runs to the SqlReportListeners with origin 7. The base runSql only resolves
 * currentSqlObject through sqlReportList and leaves running the query to subclasses. Session, SQL
 * and monitored-SQL events from this panel or its children are passed on to the matching listener
 * lists. State shared across callbacks includes structDb, currentSqlObject, the con connection
 * (cancelled by the Cancel button and by destroyAll) and the activated, refreshNeeded and runSql
 * flags. sqlReportList, firstSql and structDb must be set before the toolbar, navigation or freeze
 * actions use them.
 */
package com.syvafen.lighty.sqlreports;

import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.navigation.BreadcrumbBar;
import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.SimpleScrollPane;
import com.syvafen.joracommon.swing.CustomoverOverLayComponent;
import com.syvafen.joracommon.swing.JTransparentPanel;
import com.syvafen.joracommon.swing.Table.Types.SessionInfoRow;
import com.syvafen.joracommon.swing.Table.Types.SqlId;
import com.syvafen.joracommon.swing.Table.Types.SqlIdMonitored;
import com.syvafen.joracommon.swing.Table.Types.SqlReportObject;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.FXTimer;
import com.syvafen.lighty.db.events.DBSessionEvent;
import com.syvafen.lighty.db.events.DBSqlEvent;
import com.syvafen.lighty.db.events.SqlMonitoredEvent;
import com.syvafen.lighty.db.events.SqlReportEvent;
import com.syvafen.lighty.db.interfaces.FormActivated;
import com.syvafen.lighty.db.listeners.DBSessionListener;
import com.syvafen.lighty.db.listeners.DBSessionListeners;
import com.syvafen.lighty.db.listeners.DBSqlListener;
import com.syvafen.lighty.db.listeners.DBSqlListeners;
import com.syvafen.lighty.db.listeners.SqlMonitoredListeners;
import com.syvafen.lighty.db.listeners.SqlReportListener;
import com.syvafen.lighty.db.listeners.SqlReportListeners;
import com.syvafen.lighty.db.structures.StructDb;
import com.syvafen.lighty.dockables.docksql.DockSqlId;
import com.syvafen.lighty.sqlreports.events.ExportEvent;
import com.syvafen.lighty.sqlreports.events.FreezeSqlEvent;
import com.syvafen.lighty.sqlreports.listeners.ExportListeners;
import com.syvafen.lighty.sqlreports.listeners.FreezeListener;
import com.syvafen.lighty.sqlreports.listeners.FreezeListenerSupport;
import com.syvafen.lighty.sqlreports.sqlplanmonitored.SqlMonitoredRow;

import java.awt.BorderLayout;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Date;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToolBar;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import oracle.jdbc.OracleConnection;

/**
 * Base class for the Sql report panels
 */
public abstract class AbstractSqlReport extends JPanel
        implements
        PropertyChangeListener,
        FormActivated,
        SqlReportListener,
        DBSessionListener,
        DBSqlListener {

    //Listeners
    protected DBSessionListeners dBSessionListeners = new DBSessionListeners();
    /**
     * Receives the DBSqlEvents forwarded by DBSqlChanged and fired for SqlId editor clicks;
     * destroyAll sets it to null, so addDBSqlListener must not be called after destroyAll.
     */
    protected DBSqlListeners dBSqlListeners = new DBSqlListeners();
    /**
     * The lazily created sqlPlanMonitored registers here on the first SqlIdMonitored click, and
     * monitored-SQL events are fired through this list.
     */
    protected SqlMonitoredListeners sqlMonitoredListeners = new SqlMonitoredListeners();
    //Contain the current Database and its informations
    protected StructDb structDb;
    /**
     * Wraps an initially empty JPanel and gets overlayPanel as its overlay in the constructor; the
     * export menu checks whether its current component is a SqlPlanMonitored to choose which items
     * to show.
     */
    protected CustomoverOverLayComponent overlayTable = new CustomoverOverLayComponent(new JPanel());
    /**
     * Laid out horizontally with a 10 pixel gap in the constructor before it is attached to
     * overlayTable.
     */
    private final JPanel overlayPanel = new JTransparentPanel();
    //Timer to save table prefs
    protected Timer timertosaveTablePrefs;
    /**
     * Gates refreshSql: while false, refresh requests are only recorded in refreshNeeded.
     */
    private boolean activated;
    /**
     * Set by refreshSql when a timer tick arrives while the panel is not activated, so the skipped
     * refresh can be done later.
     */
    private boolean refreshNeeded;
    /**
     * createBottomPanel replaces this label with a new instance, so this first one is only used
     * until that method is called.
     */
    protected JLabel labelLastExecution = new JLabel("Last Execution");
    protected JLabel labelRowsCount = new JLabel();
    protected ExportListeners exportListeners = new ExportListeners();
    /**
     * Raised by the Cancel button just before the connection is cancelled and closed.
     */
    private boolean cancelling = false;
    /**
     * The Cancel button does nothing while this is null or the thread has finished.
     */
    protected Thread threadSql;
    /**
     * Cancelled and closed both by the Cancel button and by destroyAll when it is still open.
     */
    protected OracleConnection con;
    /**
     * freezePanel reads its titles, so it must be non-null before the pin button is used.
     */
    protected SqlReportObject firstSql;
    /**
     * destroyAll sets this to null, so addFreezeListener and freezing must not happen after
     * destroyAll.
     */
    private FreezeListenerSupport freezeListeners = new FreezeListenerSupport();
    /**
     * Built when freezing and reused by the unfreeze event, so both events carry the same title;
     * it is null if unfreeze fires before any freeze.
     */
    private String freezeTitle;
    /**
     * While true, runSql forwards the event with origin 7 to sqlReportListeners instead of
     * updating this panel.
     */
    private boolean freezePanel;
    protected static final ImageIcon HISTORY_BUT_ICON = JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/historyBut.png");
    protected JideButton jButInfo;
    /**
     * Repeating timer that calls refreshSql; it starts at a 10000 ms delay and is retimed by the
     * interval combo and the automatic checkbox.
     */
    protected Timer automaticRefreshTimer;
    /**
     * Refresh period in milliseconds, set to 10000, 30000 or 60000 by the toolbar handlers.
     */
    private int automaticInterval;
    /**
     * Filter area whose visibility follows the filters toggle button.
     */
    protected JTransparentPanel collPane = new JTransparentPanel();
    /**
     * Replaced by an empty map each time the Incremental Values checkbox is toggled, and set to
     * null by destroyAll.
     */
    protected HashMap<Integer, ArrayList<Double>> mapIncrementalValues = new HashMap<>();
    protected BreadcrumbBar breadcrumbBar;
    private SimpleScrollPane simpleScrollPane;
    /**
     * While true, the breadcrumb listener ignores selection changes, so a change of path during a
     * run does not start another run.
     */
    private boolean runSql;
    /**
     * refreshSql starts a new thread only when this is null or no longer alive, so at most one
     * automatic refresh thread runs at a time.
     */
    private Thread automaticThread;
    protected boolean needToRefresh;
    /**
     * Last non-zero width of the Instance column, restored when the column is shown again; 0 means
     * no width has been saved yet.
     */
    protected int oldInstColSize;
    /**
     * runSql looks up the current report object here by its current SQL id, so it must be set
     * before any run.
     */
    protected SqlReportList sqlReportList;
    protected boolean exportingDatas;
    private int exportType;
    /**
     * Receives the run events that are rerouted while the panel is frozen.
     */
    private final SqlReportListeners sqlReportListeners = new SqlReportListeners();
    /**
     * Set by runSql from the resolved report object; the export menu and the SqlId and refresh
     * handlers read it, so it must be set before they run.
     */
    protected SqlReportObject currentSqlObject;
    /**
     * Created on the first click on a monitored SQL id and reused for later clicks.
     */
    protected SqlPlanMonitored sqlPlanMonitored;
    private Date lastExecution;
    //Buttons in the toolbar
    protected ToggleButton butPin;
    protected Button butCancel;
    protected ToggleButton butFilters;
    protected CheckBox checkIncrementalValues;
    /**
     * Created inside the JavaFX runLater block of createButtonsPanel, so it is null until that
     * block has run; its interval is given in seconds.
     */
    protected FXTimer fXTimer;
    private Button buttonRefresh;
    private ComboBox<String> comboInterval;
    protected CheckBox checkBoxAutomatic;

	/**
     * Constructor
     */
    public AbstractSqlReport() {
        // Horizontal layout with 10 pixel gaps for the overlay components.
        overlayPanel.setLayout(new JideBoxLayout(overlayPanel, JideBoxLayout.X_AXIS, 10));
        collPane.setLayout(new BorderLayout());
        overlayTable.addOverlayComponent(overlayPanel);
        // Creates the refresh timer without starting it; only the automatic checkbox and the
        // interval combo start it.
        initTimer();
        //Save table prefs
        timertosaveTablePrefs = new Timer(200, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updateTablePrefs();
            }
        });
        timertosaveTablePrefs.setRepeats(false);
    }

    /**
     * Set the last Execution Date label
     *
     * @param lastExecution the last execution
     */
    public void setLastExecution(java.sql.Date lastExecution) {
        // The field is stored first, and the label is updated on the event thread, which reads the
        // field only when the runnable runs. If two dates are set in quick succession, both
        // updates show the later one.
        this.lastExecution = lastExecution;
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                labelLastExecution.setText("Last Execution :" + Utilities.formatDate(getLastExecution()));
            }
        });
    }

    /**
     * Get the lastExecution
     *
     * @return the lastExecution
     */
    public Date getLastExecution() {
        return lastExecution;
    }

    /**
     * Set the export type
     *
     * @param exportType the export type
     */
    public void setExportType(int exportType) {
        this.exportType = exportType;
    }

    /**
     * Get the actual export type
     *
     * @return the export Type
     */
    public int getExportType() {
        return exportType;
    }

    /**
     * Need to be overwritten in children classes
     */
    protected void updateTablePrefs() {
        // The base version throws, so a subclass that starts timertosaveTablePrefs must override
        // this or the timer callback will throw 200 ms later.
        throw new UnsupportedOperationException("Need to be overwritten");
    }

    /**
     * Add a sql report listener
     *
     * @param listener the SqlReportListener listener
     */
    public void AddSqlReportListener(SqlReportListener listener) {
        // Registered listeners get the events of runs done while the panel is frozen.
        sqlReportListeners.addSqlReportListener(listener);
    }

    /**
     * Builds the breadcrumb bar, stores it in breadcrumbBar and returns its scroll pane wrapper.
     * The model must be a NavigationTreeModel whose nodes are SqlReportObjects, because the
     * overrides and the selection listener cast to those types.
     */
    protected JComponent createNavigationPanel() {
        breadcrumbBar = new BreadcrumbBar() {
            @Override
            protected JMenuItem createMenuItem(TreePath parent, Object node) {
                JMenuItem item = super.createMenuItem(parent, node);
                // Drop-down menu entries show the node's short title instead of the default text.
                item.setText(((SqlReportObject) node).getShortTitle());
                return item;
            }

            @Override
            protected JComponent createNodeSeparator(JComponent nodeComponent, TreePath parent, Object node) {
                JComponent jc = super.createNodeSeparator(nodeComponent, parent, node);
                // Assumes the default separator component is a JideButton so it can be styled as a
                // hyperlink with an arrow icon.
                JideButton but = (JideButton) jc;
                but.setButtonStyle(JideButton.HYPERLINK_STYLE);
                but.setIcon(JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/crumbar_right.png"));
                return jc;
            }

            @Override
            protected JComponent createNodeComponent(TreePath parent, Object node) {
                JComponent jc = super.createNodeComponent(parent, node);
                // Same cast for node components, which are shown as link-colored hyperlink buttons
                // with the crumb icon.
                JideButton but = (JideButton) jc;
                but.setForeground(ColorsFactory.LINK_COLOR);
                but.setButtonStyle(JideButton.HYPERLINK_STYLE);
                but.setIcon(JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/crumbar_icon.png"));
                return jc;
            }

            @Override
            protected void paintComponent(Graphics g) {
                // Paints on a copy of the Graphics so the gradient paint does not stay on the
                // caller's context, and disposes the copy afterwards.
                Graphics2D g2d = (Graphics2D) g.create();
                int width = getWidth();
                int height = getHeight();
                //Create a gradient for the background
                GradientPaint paint = new GradientPaint(0, 0, ColorsFactory.GRADIENT_TABLEHEADER_SECOND,
                        0, height, ColorsFactory.GRADIENT_TABLEHEADER_FIRST);
                g2d.setPaint(paint);
                g2d.fillRect(0, 0, width, height);
                g2d.dispose();
            }
        };
        breadcrumbBar.setDropDownIcon(JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/crumbar_down.png"));
        breadcrumbBar.setNextIcon(JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/crumbar_right.png"));
        breadcrumbBar.setBorder(new EmptyBorder(0, 0, 0, 0));
        simpleScrollPane = new SimpleScrollPane(breadcrumbBar);
        simpleScrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
        // Each change of the selected path starts a report run, unless a run is already flagged by
        // isRunSql.
        breadcrumbBar.addPropertyChangeListener("selectedPath", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (isRunSql()) {
                    return;
                }
                //Get the tree
                TreeModel tree = (NavigationTreeModel) breadcrumbBar.getModel();
                // Selected path in the Breadcrumb
                TreePath path = (TreePath) evt.getNewValue();
                // Get the parent path
                TreePath parentPath = path.getParentPath();
                SqlReportObject parentSro = null;
                if (parentPath != null) {
                    parentSro = (SqlReportObject) parentPath.getLastPathComponent();
                }
                // Get the selected item
                SqlReportObject sro = (SqlReportObject) path.getLastPathComponent();
                // A leaf with a parent, or the same object as its parent, is run with a different origin
                if (tree.isLeaf(sro) && parentSro != null
                        || (parentSro != null
                        && parentSro.equals(sro))) {
                    // Inside this anonymous listener, this is the listener object, so it, not the
                    // panel, becomes the event source.
                    runSql(new SqlReportEvent(this, sro, 8, structDb, sro.getParamArray()));
                } else {
                    runSql(new SqlReportEvent(this, sro, 1, structDb, sro.getParamArray()));
                }
            }
        });
        return simpleScrollPane;
    }

    @Override
    public void DBSqlChanged(DBSqlEvent sqlEvent) {
        // Passes SQL events from child views on to this panel's own DBSqlListeners.
        dBSqlListeners.fireDBSqlChanged(sqlEvent);
    }

    @Override
    public void DBSession(DBSessionEvent sessionEvent) {
        // Passes session events from child views on to this panel's own DBSessionListeners.
        dBSessionListeners.fireDBSession(sessionEvent);
    }

    /**
     * Display columns related to RAC if it is a RAC Database
     *
     * @param table the table to check
     */
    protected void displayInstance(JTable table) {
        // Runs later on the event thread. It shows or hides the column titled exactly "Instance"
        // and does nothing when the table has no such column.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                //Get the instance column of the table
                int idxInstCol = 0;
                boolean found = false;
                for (int i = 0; i < table.getColumnCount(); i++) {
                    if (table.getColumnName(i).equals("Instance")) {
                        idxInstCol = i;
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    return;
                }
                // Three cases: on RAC with current instance id 999 the column is shown again if
                // hidden; on RAC with any other instance id it is hidden; on a non-RAC database it
                // is hidden.
                if (structDb.isRac()) {
                    //actual width of the column
                    int sizeCol = table.getColumnModel().getColumn(idxInstCol).getWidth();
                    if (structDb.getCurrentInstId() == 999) {
                        // Only a hidden column (width 0) is resized, so a visible column keeps any
                        // width the user gave it.
                        if (sizeCol == 0) {
                            //Need to set a preferred size to the column
                            if (oldInstColSize == 0) {
                                table.getColumnModel().getColumn(idxInstCol).setMinWidth(80);
                                table.getColumnModel().getColumn(idxInstCol).setMaxWidth(500);
                                table.getColumnModel().getColumn(idxInstCol).setWidth(80);
                                table.getTableHeader().getColumnModel().getColumn(idxInstCol).setMinWidth(80);
                                table.getTableHeader().getColumnModel().getColumn(idxInstCol).setMaxWidth(500);
                                table.getTableHeader().getColumnModel().getColumn(idxInstCol).setWidth(80);
                            } else {
                                // With a saved width of 120, the table column gets minimum 120 and
                                // width 120 while the header model gets minimum 80, width 120 and
                                // maximum 500 in both; nothing is done when the saved width
                                // already equals the current one.
                                if (sizeCol != oldInstColSize) {
                                    table.getColumnModel().getColumn(idxInstCol).setMinWidth(oldInstColSize);
                                    table.getColumnModel().getColumn(idxInstCol).setMaxWidth(500);
                                    table.getColumnModel().getColumn(idxInstCol).setWidth(oldInstColSize);
                                    table.getTableHeader().getColumnModel().getColumn(idxInstCol).setMinWidth(80);
                                    table.getTableHeader().getColumnModel().getColumn(idxInstCol).setMaxWidth(500);
                                    table.getTableHeader().getColumnModel().getColumn(idxInstCol).setWidth(oldInstColSize);
                                }
                            }
                        }
                    } else {
                        //Save old size
                        if (table.getColumnModel().getColumn(idxInstCol).getWidth() != 0)
                            oldInstColSize = table.getColumnModel().getColumn(idxInstCol).getWidth();
                        // Setting both minimum and maximum to 0 collapses the column without
                        // removing it from the model.
                        table.getColumnModel().getColumn(idxInstCol).setMinWidth(0);
                        table.getColumnModel().getColumn(idxInstCol).setMaxWidth(0);
                        table.getTableHeader().getColumnModel().getColumn(idxInstCol).setMinWidth(0);
                        table.getTableHeader().getColumnModel().getColumn(idxInstCol).setMaxWidth(0);
                    }
                } else {
                    //Save old size
                    if (table.getColumnModel().getColumn(idxInstCol).getWidth() != 0)
                        oldInstColSize = table.getColumnModel().getColumn(idxInstCol).getWidth();
                    table.getColumnModel().getColumn(idxInstCol).setMinWidth(0);
                    table.getColumnModel().getColumn(idxInstCol).setMaxWidth(0);
                    table.getTableHeader().getColumnModel().getColumn(idxInstCol).setMinWidth(0);
                    table.getTableHeader().getColumnModel().getColumn(idxInstCol).setMaxWidth(0);
                }
            }
        });
    }

    @Override
    public void runSql(SqlReportEvent sqlEvent) {
        // The event's StructDb replaces the field only when one is already set; with a null field
        // it stays null.
        if (structDb != null) {
            structDb = sqlEvent.getStructDb();

        }
        // Only the frozen branch clears this flag here. On the normal path it stays true when this
        // method returns, so the breadcrumb listener ignores selections until setRunSql(false) is
        // called.
        setRunSql(true);
        //If panel is Freezed
        if (isFreezePanel()) {
            // A frozen panel keeps its shown data. The run is relabelled with origin 7, handed to
            // sqlReportListeners, and returns before currentSqlObject changes.
            sqlEvent.setOrigin(7);
            sqlReportListeners.fireRunSql(sqlEvent);
            setRunSql(false);
            return;
        }
        //The SQL to run
        currentSqlObject = sqlEvent.getSqlObject();
        // The event's object is replaced by the entry in sqlReportList with the same current SQL
        // id, and written back so later handlers of this event use that shared entry.
        currentSqlObject = sqlReportList.getSqlObject(currentSqlObject.getCurrentSqlId());
        sqlEvent.setSqlObject(currentSqlObject);
    }

    /**
     * Set to true if a Sql is running
     *
     * @param runSql
     */
    public void setRunSql(boolean runSql) {
        this.runSql = runSql;
    }

    /**
     * Get the boolean if a Sql is running
     *
     * @return the boolean
     */
    public boolean isRunSql() {
        return runSql;
    }

    /**
     * Set to true if datas are being exported
     *
     * @param exportingDatas
     */
    public void setExportingDatas(boolean exportingDatas) {
        this.exportingDatas = exportingDatas;
    }

    /**
     * Get the boolean if the datas are being exported
     *
     * @return the boolean
     */
    public boolean isExportingDatas() {
        return exportingDatas;
    }

    /**
     * Panel on the south of the panel, contain the last execution and rows count labels
     *
     * @return the bottom panel
     */
    protected JPanel createBottomPanel() {
        JPanel panel = new JPanel();
        panel.setOpaque(true);
        panel.setBackground(ColorsFactory.DEFAULT_PANEL_BACKGROUND);
        // Replaces the label created at field initialization, so setLastExecution called after
        // this method updates the label shown in this panel.
        labelLastExecution = new JLabel("Last Execution");
        panel.setLayout(new JideBoxLayout(panel, JideBoxLayout.X_AXIS, 5));
        panel.add(labelLastExecution, JideBoxLayout.FIX);
        // The flexible glue pushes the rows count label to the right edge.
        panel.add(Box.createHorizontalGlue(), JideBoxLayout.FLEXIBLE);
        panel.add(labelRowsCount, JideBoxLayout.FIX);

        return panel;
    }

    /**
     * Set the automatic interval refresh
     *
     * @param automaticInterval interval in milliseconds
     */
    public void setAutomaticInterval(int automaticInterval) {
        this.automaticInterval = automaticInterval;
    }

    /**
     * Get the automatic interval for the automatic refresh timer
     *
     * @return interval in milliseconds
     */
    public int getAutomaticInterval() {
        return automaticInterval;
    }

    /**
     * Init the refresh timer
     */
    private void initTimer() {
        // The default 10000 ms delay applies until a toolbar handler sets another interval; each
        // tick goes through refreshSql, so ticks while the panel is inactive only set
        // refreshNeeded.
        automaticRefreshTimer = new Timer(10000, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                refreshSql();
            }
        });
        automaticRefreshTimer.setRepeats(true);
    }

    /**
     * Set to true if need to refresh when panel is activated
     *
     * @param refreshNeeded
     */
    public void setRefreshNeeded(boolean refreshNeeded) {
        this.refreshNeeded = refreshNeeded;
    }

    /**
     * Get the boolean if need to refresh when the panel is activated
     *
     * @return the boolean
     */
    public boolean isRefreshNeeded() {
        return refreshNeeded;
    }

    /**
     * Destroy all : stop timer, close the connection, ...
     */
    public void destroyAll() {
        //Remove all listeners
        dBSessionListeners = null;
        // After these are nulled, adding or firing listeners on these lists would throw
        // NullPointerException, so destroyAll must be the last call on the panel.
        dBSqlListeners = null;
        mapIncrementalValues = null;
        //Stop Timer
        if (automaticRefreshTimer != null) {
            automaticRefreshTimer.stop();
        }
        freezeListeners = null;
        //If the connection is not closed, cancel the query and close it
        if (con != null) {
            try {
                if (!con.isClosed()) {
                    // Cancelling before closing aborts any statement still running on the
                    // connection; a SQLException from either call is only logged.
                    con.cancel();
                    con.close();
                }
            } catch (SQLException ex) {
                Utilities.logError(ex);
            }
        }
    }

    /**
     * Set to true if the form is activated
     *
     * @param activated true if the form is activated (selected by user)
     */
    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    /**
     * Get the boolean if the form is being activated (selected by user)
     *
     * @return the activated boolean
     */
    public boolean isActivated() {
        return activated;
    }

    /**
     * Called when the form is activated
     *
     * @param activated
     */
    @Override
    public void activated(boolean activated) {
        setActivated(activated);
    }

    /**
     * Refresh automatically only if the panel is activated (user selected). If
     * not activated, then mark that a refresh is needed
     */
    protected void refreshSql() {
        // A timer tick on a panel the user has not selected runs no query and sets refreshNeeded
        // to true instead. The refresh button and the interval controls set activated to true
        // first, so their refreshes are not skipped.
        if (!isActivated()) {
            // Need to refresh when activated
            setRefreshNeeded(true);
            return;
        }
        //If the thread is finished, then create a new thread to refresh
        if (automaticThread == null || !automaticThread.isAlive()) {
            // AutomaticRefreshDatas only queues runSql on the event thread, so the thread ends
            // right after posting and the run itself happens on the event thread.
            automaticThread = new Thread(new AutomaticRefreshDatas());
            automaticThread.start();
        }
    }

    /**
     * Add a DBSessionListener
     *
     * @param listener the listener
     */
    public void addDBSessionListener(DBSessionListener listener) {
        dBSessionListeners.addDBSessionListener(listener);
    }

    /**
     * Add a DBSqlListener
     *
     * @param listener the listener
     */
    public void addDBSqlListener(DBSqlListener listener) {
        dBSqlListeners.addDBSqlListener(listener);
    }

    /**
     * Set the DataBase structure
     *
     * @param structDb
     */
    public void setStructDb(StructDb structDb) {
        this.structDb = structDb;
    }

    /**
     * Get the DataBase structure
     *
     * @return the StructDb object
     */
    public StructDb getStructDb() {
        return structDb;
    }

    /**
     * Get the boolean if the panel is freezed or not
     *
     * @return a boolean true if the panel is freezed
     */
    public boolean isFreezePanel() {
        return freezePanel;
    }

    /**
     * Set the boolean to freeze or not the panel
     */
    public void setFreezePanel(boolean freezePanel) {
        this.freezePanel = freezePanel;
    }

    /**
     * Add a freeze listener
     *
     * @param listener
     */
    public void addFreezeListener(FreezeListener listener) {
        freezeListeners.addFreezeListener(listener);
    }

    /**
     * Set to true if a sql is being cancelled
     *
     * @param cancelling
     */
    public void setCancelling(boolean cancelling) {
        this.cancelling = cancelling;
    }

    /**
     * Get the boolean if a sql is being cancelled
     *
     * @return the boolean
     */
    public boolean isCancelling() {
        return cancelling;
    }

    /**
     * Freeze or UnFreeze the panel and notify the freeze listeners
     */
    protected void freezePanel(boolean freeze) {
        // Freezing at 14:05:09 gives a title such as "<short title> (at 14:05:09)", using the
        // group title when firstSql is a group. Freeze and unfreeze both notify the freeze
        // listeners with firstSql.
        freezePanel = freeze;
        if (freeze) {
            SimpleDateFormat dtFormat = new SimpleDateFormat("HH:mm:ss");
            String title = firstSql.getShortTitle();
            if (firstSql.isGroup()) {
                title = firstSql.getGroupTitle();
            }
            freezeTitle = title + " (at " + dtFormat.format(new java.util.Date(System.currentTimeMillis())) + ")";
            freezeListeners.fireFreezeSqlChanged(new FreezeSqlEvent(firstSql, FreezeSqlEvent.ACTION_FREEZE, freezeTitle));
        } else {
            freezeListeners.fireFreezeSqlChanged(new FreezeSqlEvent(firstSql, FreezeSqlEvent.ACTION_UNFREEZE, freezeTitle));
        }

    }

    /**
     * Create the buttons panel
     *
     * @return the button panel
     */
    protected JPanel createButtonsPanel() {
        // Creating the JFXPanel first starts the JavaFX runtime, so the runLater block can build
        // the toolbar. The Swing panel is returned before that block runs, which is why the
        // toolbar fields are null just after this call.
        final JFXPanel fxPanel = new JFXPanel();
        Platform.runLater(new Runnable() {

            @Override
            public void run() {
                ToolBar toolBar = new ToolBar();
                toolBar.getStyleClass().addAll("lightgray", "topline");
                toolBar.setMaxHeight(20);
                Scene scene = new Scene(toolBar);

                butPin = new ToggleButton();
                butPin.setTooltip(new Tooltip("Freeze report"));
                butPin.setGraphic(new ImageView("/com/syvafen/joracommon/img/pin_green.png"));
                butPin.setOnAction(new EventHandler<javafx.event.ActionEvent>() {

                    @Override
                    public void handle(javafx.event.ActionEvent t) {
                        // The pin toggle's state is the new freeze state.
                        freezePanel(butPin.isSelected());
                    }
                });

                butCancel = new Button();
                butCancel.setGraphic(new ImageView("/com/syvafen/joracommon/img/sqlCancel.png"));
                butCancel.setTooltip(new Tooltip("Cancel current SQL"));
                butCancel.setDisable(true);
                butCancel.setOnAction(new EventHandler<javafx.event.ActionEvent>() {

                    @Override
                    public void handle(javafx.event.ActionEvent t) {
                        if (threadSql == null) {
                            return;
                        }
                        // A cancel is only tried while the query thread is alive and a connection
                        // exists. The button is disabled at once against double clicks, and the
                        // cancel moves to the Swing thread because overlayTable is a Swing
                        // component.
                        if (threadSql.isAlive() && con != null) {
                            butCancel.setDisable(true);
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (!con.isClosed()) {
                                            setCancelling(true);
                                            con.cancel();
                                            con.close();
                                            // The overlay message is set only when the connection
                                            // was still open; a SQLException during cancel or
                                            // close shows an error message instead.
                                            overlayTable.setLabelErrorMessage("Sql Cancelled");
                                        }
                                    } catch (SQLException ex) {
                                        overlayTable.setLabelErrorMessage("Error while cancelling the Sql");
                                    }
                                }
                            });
                        }
                    }
                });

                butFilters = new ToggleButton();
                butFilters.setGraphic(new ImageView("/com/syvafen/joracommon/img/filter.png"));
                butFilters.setTooltip(new Tooltip("Show or Hide Filters"));
                // Filters start visible; each toggle shows or hides collPane on the event thread.
                butFilters.setSelected(true);
                butFilters.setOnAction(new EventHandler<javafx.event.ActionEvent>() {
                    @Override
                    public void handle(javafx.event.ActionEvent t) {
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                collPane.setVisible(butFilters.isSelected());
                            }
                        });
                    }
                });

                checkIncrementalValues = new CheckBox("Incremental Values");
                checkIncrementalValues.setOnAction(new EventHandler<javafx.event.ActionEvent>() {
                    @Override
                    public void handle(javafx.event.ActionEvent t) {
                        // A new map drops every stored value, so incremental values start over
                        // from the refresh that follows.
                        mapIncrementalValues = new HashMap<>();
                        refreshSql();
                    }
                });

                buttonRefresh = new Button();
                buttonRefresh.setGraphic(new ImageView("/com/syvafen/joracommon/img/refresh_16.png"));
                buttonRefresh.setTooltip(new Tooltip("Refresh"));
                buttonRefresh.setOnAction(new EventHandler<javafx.event.ActionEvent>() {
                    @Override
                    public void handle(javafx.event.ActionEvent t) {
                        // Marking the panel activated makes refreshSql run now instead of only
                        // recording refreshNeeded.
                        setActivated(true);
                        refreshSql();
                    }
                });

                ObservableList<String> options
                        = FXCollections.observableArrayList(
                                "10 s",
                                "30 s",
                                "60 s"
                        );
                // Index 2 (60 s) is selected before the listener is added, so this first selection
                // does not start the timer. The combo stays disabled until the automatic checkbox
                // is ticked.
                comboInterval = new ComboBox(options);
                comboInterval.getSelectionModel().select(2);
                comboInterval.setDisable(true);
                comboInterval.valueProperty().addListener(new ChangeListener<String>() {
                    @Override
                    public void changed(ObservableValue<? extends String> ov, String t, String t1) {
                        // A null new value, as when the selection is cleared, leaves the timers
                        // unchanged.
                        if (t1 == null) {
                            return;
                        }
                        setActivated(true);
                        // Maps the selected index to milliseconds, for example index 1 gives
                        // 30000; any other index also gives 30000 here.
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
                        // Stopping, then setting both the delay and the initial delay before
                        // restarting puts the next tick a full interval away. For example, the 30
                        // s option gives 30000 ms and a 30 second FX countdown.
                        automaticRefreshTimer.stop();
                        automaticRefreshTimer.setDelay(automaticInterval);
                        automaticRefreshTimer.setInitialDelay(automaticInterval);
                        automaticRefreshTimer.start();
                        fXTimer.setInterval(automaticInterval / 1000);
                        fXTimer.restart();
                    }
                });

                fXTimer = new FXTimer();

                fXTimer.setVisible(false);
                checkBoxAutomatic = new CheckBox("Refresh every");
                checkBoxAutomatic.setOnAction(new EventHandler<javafx.event.ActionEvent>() {
                    @Override
                    public void handle(javafx.event.ActionEvent t) {
                        // The combo follows the checkbox even when disconnected. With no
                        // connection the handler then returns, leaving the timers as they were;
                        // structDb must be non-null here.
                        comboInterval.setDisable(!checkBoxAutomatic.isSelected());
                        boolean selected = checkBoxAutomatic.isSelected();
                        if (!structDb.isConnected()) {
                            return;
                        }
                        setActivated(true);
                        if (selected) {
                            //Get the time interval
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
                            // The FX countdown gets the timer's delay in seconds, such as 60 for
                            // 60000 ms.
                            fXTimer.setInterval(automaticRefreshTimer.getDelay() / 1000);
                            fXTimer.restart();
                        } else {
                            // Unticking stops both the refresh timer and the visible countdown.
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
                    public void handle(javafx.event.ActionEvent t) {
                        // Calls the hook, which does nothing unless a subclass overrides
                        // copyToClipboard.
                        copyToClipboard();
                    }
                });
                MenuItem menuItem2 = new MenuItem("AWR Html Report");
                menuItem2.setOnAction(new EventHandler<javafx.event.ActionEvent>() {
                    @Override
                    public void handle(javafx.event.ActionEvent t) {
                        // "this" is the anonymous handler, so it, not the panel, is the event
                        // source. The constant selects the export kind for the export listeners.
                        exportListeners.fireExported(new ExportEvent(this, ExportEvent.EXPORT_AWR_HTML));
                    }
                });
                MenuItem menuItem4 = new MenuItem("ASH Html Report");
                menuItem4.setOnAction(new EventHandler<javafx.event.ActionEvent>() {
                    @Override
                    public void handle(javafx.event.ActionEvent t) {
                        // Same pattern as the AWR item: the handler is the source and the constant
                        // selects an ASH HTML export.
                        exportListeners.fireExported(new ExportEvent(this, ExportEvent.EXPORT_ASH_HTML));
                    }
                });
                MenuItem menuItem6 = new MenuItem("Html/Flash report");
                menuItem6.setOnAction(new EventHandler<javafx.event.ActionEvent>() {
                    @Override
                    public void handle(javafx.event.ActionEvent t) {
                        // Only shown while a SqlPlanMonitored is displayed, which receives export
                        // events since it registered as an export listener.
                        exportListeners.fireExported(new ExportEvent(this, ExportEvent.EXPORT_SQL_MONITOR_FLASH));
                    }
                });
                MenuItem menuItem7 = new MenuItem("ADDM Text Report");
                menuItem7.setOnAction(new EventHandler<javafx.event.ActionEvent>() {
                    @Override
                    public void handle(javafx.event.ActionEvent t) {
                        exportListeners.fireExported(new ExportEvent(this, ExportEvent.EXPORT_ADDM_TEXT));
                    }
                });
                MenuItem menuItem9 = new MenuItem("Global AWR Html Report");
                menuItem9.setOnAction(new EventHandler<javafx.event.ActionEvent>() {
                    @Override
                    public void handle(javafx.event.ActionEvent t) {
                        exportListeners.fireExported(new ExportEvent(this, ExportEvent.EXPORT_GLOBAL_AWR_HTML));
                    }
                });
                MenuItem menuItem11 = new MenuItem("Global ASH Html Report");
                menuItem11.setOnAction(new EventHandler<javafx.event.ActionEvent>() {
                    @Override
                    public void handle(javafx.event.ActionEvent t) {
                        exportListeners.fireExported(new ExportEvent(this, ExportEvent.EXPORT_GLOBAL_ASH_HTML));
                    }
                });

                // The showing property changes both when the menu opens and when it closes, so
                // visibility is recomputed on each change from the current view and database. The
                // clipboard item is never hidden.
                menuButton.showingProperty().addListener(new ChangeListener<Boolean>() {

                    @Override
                    public void changed(ObservableValue<? extends Boolean> ov, Boolean t, Boolean t1) {
                        // Because && short-circuits, currentSqlObject is read only when structDb
                        // is set and the monitored view is not shown; it must be non-null in that
                        // case.
                        menuItem2.setVisible(structDb != null
                                && !(overlayTable.getActualComponent() instanceof SqlPlanMonitored)
                                && currentSqlObject.isAwrExporting());
                        menuItem4.setVisible(structDb != null
                                && !(overlayTable.getActualComponent() instanceof SqlPlanMonitored)
                                && currentSqlObject.isAshExporting());
                        // Requires a database version of 11201 or more and the monitored view
                        // being shown.
                        menuItem6.setVisible(structDb != null
                                && structDb.getDbVersion() >= 11201
                                && overlayTable.getActualComponent() instanceof SqlPlanMonitored);
                        menuItem7.setVisible(structDb != null
                                && !(overlayTable.getActualComponent() instanceof SqlPlanMonitored)
                                && currentSqlObject.isAwrExporting());
                        // The global items also require a RAC database and a version of 11200 or
                        // more, besides the same AWR or ASH flag.
                        menuItem9.setVisible(structDb != null
                                && structDb.getDbVersion() >= 11200
                                && structDb.isRac()
                                && !(overlayTable.getActualComponent() instanceof SqlPlanMonitored)
                                && currentSqlObject.isAwrExporting());
                        menuItem11.setVisible(structDb != null
                                && structDb.getDbVersion() >= 11200
                                && structDb.isRac()
                                && !(overlayTable.getActualComponent() instanceof SqlPlanMonitored)
                                && currentSqlObject.isAshExporting());
                    }
                });

                menuButton.getItems().addAll(menuItem, menuItem2, menuItem4, menuItem6, menuItem7, menuItem9, menuItem11);
                //The last tool bar and its regions
                Region space = new Region();
                space.setMinWidth(20);
                Region space1 = new Region();
                space1.setMinWidth(10);
                Region space2 = new Region();
                space2.setMinWidth(10);
                Region space3 = new Region();
                space3.setMinWidth(10);
                Region space4 = new Region();
                space4.setMinWidth(10);
                // space4 grows to take the free width, pushing the countdown, refresh controls and
                // export menu to the right end.
                HBox.setHgrow(space4, Priority.ALWAYS);
                // Toolbar order from left to right: pin, cancel and filters, then the growing gap,
                // then countdown, incremental checkbox, automatic checkbox, interval combo,
                // refresh button, a 10 pixel gap and the export menu.
                toolBar.getItems().addAll(butPin, butCancel, butFilters, space4, fXTimer, checkIncrementalValues, checkBoxAutomatic, comboInterval, buttonRefresh, space3, menuButton);
                scene.getStylesheets().addAll("/com/syvafen/lighty/LightSkin.css");
                scene.getStylesheets().addAll("/com/syvafen/lighty/LightyStyle.css");

                // The scene is attached only after every control is in place, so the panel shows
                // the complete toolbar.
                fxPanel.setScene(scene);
            }
        });

        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setOpaque(true);
        buttonsPanel.setBackground(ColorsFactory.DEFAULT_PANEL_BACKGROUND);
        buttonsPanel.setLayout(new JideBoxLayout(buttonsPanel, JideBoxLayout.X_AXIS));
        // The embedded JavaFX panel is added as flexible, so it takes all the width of the Swing
        // row.
        buttonsPanel.add(fxPanel, JideBoxLayout.FLEXIBLE);
        return buttonsPanel;
    }

    /**
     * Empty hook for the "Copy displayed content to Clipboard" menu item; subclasses give it
     * content.
     */
    protected void copyToClipboard() {
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only "editorClicked" events are handled; the type of the clicked value decides which
        // view opens.
        switch (evt.getPropertyName()) {
            case "editorClicked": {
                Object value = evt.getNewValue();
                if (value instanceof SessionInfoRow) {
                    //Open a session report
                    dBSessionListeners.fireDBSession(new DBSessionEvent(this, structDb, 2, (SessionInfoRow) value));
                } else if (value instanceof SqlIdMonitored) {
                    SqlIdMonitored idMonitored = (SqlIdMonitored) value;
                    // The monitored-plan view is created and wired once: it forwards its session
                    // and SQL events back through this panel and receives monitored and export
                    // events from it.
                    if (sqlPlanMonitored == null) {
                        sqlPlanMonitored = new SqlPlanMonitored();
                        sqlPlanMonitored.addDBSessionListener(this);
                        sqlPlanMonitored.addDBSqlListener(this);
                        sqlMonitoredListeners.addSqlMonitoredListener(sqlPlanMonitored);
                        exportListeners.addExportListener(sqlPlanMonitored);
                    }
                    // Copies instance id, SID, SQL id, execution start and execution id into a new
                    // row, then fires it with this panel's structDb.
                    SqlMonitoredRow sqlMonitoredRow = new SqlMonitoredRow();
                    sqlMonitoredRow.setInstId(idMonitored.getInstId());
                    sqlMonitoredRow.setSid(idMonitored.getSid());
                    sqlMonitoredRow.getSqlId().setSqlId(idMonitored.getSqlId());
                    sqlMonitoredRow.getSqlId().setSqlExecStart(idMonitored.getSqlExecStart());
                    sqlMonitoredRow.getSqlId().setSqlExecId(idMonitored.getSqlExecId());
                    sqlMonitoredListeners.fireSqlMonitored(new SqlMonitoredEvent(sqlMonitoredRow, structDb, this));
                } else if (value instanceof SqlId && !currentSqlObject.isAwrExporting()) {
                    SqlId sqlId = (SqlId) evt.getNewValue();
                    DockSqlId dockSqlId = new DockSqlId();
                    dockSqlId.setSqlId(sqlId.getSqlId());
                    // The DockSqlId carries only the SQL id, sent with code 0 and a trailing 0
                    // value.
                    dBSqlListeners.fireDBSqlChanged(new DBSqlEvent(this, structDb, 0, dockSqlId, 0));
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Automatic datas refresh
     */
    class AutomaticRefreshDatas implements Runnable {

        @Override
        public void run() {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    runSql(new SqlReportEvent(this, currentSqlObject, 5, getStructDb(), currentSqlObject.getParamArray()));
                }
            });

        }
    }

}
