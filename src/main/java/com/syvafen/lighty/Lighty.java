/*
 * Builds and runs the monitoring window, and routes events between its parts. main sets up
 * logging, the look-and-feel extension and the JavaFX toolkit, checks the licence, loads the
 * connections and the report definitions, builds the frame, then reopens connections as the
 * startup settings say. Each opened connection gets a DBObject, kept in the shared settings map,
 * and a DbWorkSpace card; both are keyed by connection name and listen to each other, while the
 * frame listens to both and to the side panels. One workspace is active at a time, unless the
 * multi-database grid is shown in its place. exit saves the settings, the connection list and the
 * reports before it closes the connections and ends the process.
 */
package com.syvafen.lighty;

import com.jidesoft.docking.DockableFrame;
import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.plaf.LookAndFeelFactory;
import com.license4j.License;
import com.license4j.ValidationStatus;
import com.syvafen.joracommon.swing.SplashWindow;
import com.syvafen.joracommon.swing.Table.Types.SqlReportObject;
import com.syvafen.joracommon.utils.IconsLibrary;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.chart.ChartProp;
import com.syvafen.lighty.chart.MetricChartDetailDialog;
import com.syvafen.lighty.chart.events.ChartMetricEvent;
import com.syvafen.lighty.chart.events.ChartNewEvent;
import com.syvafen.lighty.chart.listeners.ChartMetricListener;
import com.syvafen.lighty.chart.listeners.ChartMetricRefreshListener;
import com.syvafen.lighty.chart.table.ChartMetricTable;
import com.syvafen.lighty.chart.table.ChartTableModel;
import com.syvafen.lighty.db.DBObject;
import com.syvafen.lighty.db.OraUtilities;
import com.syvafen.lighty.db.ash.events.AshEvent;
import com.syvafen.lighty.db.events.DBEvent;
import com.syvafen.lighty.db.events.DBManageEvent;
import com.syvafen.lighty.db.events.DBSessionEvent;
import com.syvafen.lighty.db.events.DBSqlEvent;
import com.syvafen.lighty.db.events.SqlReportEvent;
import com.syvafen.lighty.db.listeners.DBManageListener;
import com.syvafen.lighty.db.listeners.DBSessionListener;
import com.syvafen.lighty.db.listeners.DBSqlListener;
import com.syvafen.lighty.db.listeners.DbStateListener;
import com.syvafen.lighty.db.listeners.SqlReportListener;
import com.syvafen.lighty.db.structures.DBList;
import com.syvafen.lighty.db.structures.StructDb;
import com.syvafen.lighty.dialogs.DialogOptions;
import com.syvafen.lighty.dialogs.wizards.AddDbWizard;
import com.syvafen.lighty.dialogs.wizards.SqlReportWizard;
import com.syvafen.lighty.dockables.DockableConnectionList;
import com.syvafen.lighty.dockables.DockableSessionInfo;
import com.syvafen.lighty.dockables.DockableSqlInfo;
import com.syvafen.lighty.dockables.DockableSqlReports;
import com.syvafen.lighty.dockables.SqlListPane;
import com.syvafen.lighty.jcomponents.DbWorkSpace;
import com.syvafen.lighty.sqlreports.SqlReportList;
import com.syvafen.lighty.utils.JoraSettings;
import com.syvafen.lighty.utils.PropConstants;
import com.syvafen.lighty.xml.XmlDbSettings;
import com.syvafen.lighty.xml.XmlSqlReports;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.sql.Timestamp;
import java.util.LinkedHashMap;
import java.util.Properties;
import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * The program's main window: it loads the settings, the connection list and the report
 * definitions, checks the licence, and joins the connection list, the reports, the session and
 * SQL details and one DbWorkSpace per opened database.
 */
public class Lighty extends JFrame implements PropertyChangeListener, DbStateListener, DBManageListener,
        SqlReportListener, DBSessionListener, DBSqlListener, LayoutListener, ChartMetricRefreshListener,
        ChartMetricListener {

    public static final String VERSION = "1.3.2";
    public static final String DB_FILE = "Connections.xml";
    public static final String SQL_REPORTS_FILE = "SqlReports.xml";
    public static final String SQL_REPORTS_PREFS_FILE = "SqlReportsPrefs.xml";
    /**
     * Classpath location of the bundled report definitions, read by loadSqlReports when no user
     * copy can be loaded.
     */
    public static final String SQL_REPORTS_RESOURCE = "com/syvafen/lighty/SqlReports.xml";
    // The grid's page in the workspace area, beside the workspaces named by their connection.
    private static final String GRID_PAGE = "Multiple DB Monitoring";

    /**
     * Shared settings singleton; its map of DBObjects by connection name is filled and emptied
     * here in step with workSpaces.
     */
    private final JoraSettings joraSettings = JoraSettings.getInstance();
    private DBList dbList;
    private SqlReportList sqlReportList;
    /**
     * Open workspaces by connection name, so two entries with the same name share one workspace.
     * Insertion order decides which workspace closeDb shows next and the order of the grid's
     * columns.
     */
    private final LinkedHashMap<String, DbWorkSpace> workSpaces = new LinkedHashMap<>();
    private final CardLayout cards = new CardLayout();
    /**
     * Holds one card per workspace, named by its connection name, plus the grid's page once the
     * grid is built.
     */
    private final JPanel workSpaceArea = new JPanel(cards);
    private final JTabbedPane south = new JTabbedPane();
    private final JMenu connectMenu = new JMenu("Connect");
    private final JMenu reportMenu = new JMenu("Reports");
    private DockableConnectionList connectionDock;
    private DockableSqlReports sqlReportsDock;
    private DockableSessionInfo sessionDock;
    private DockableSqlInfo sqlDock;
    private ChartTableModel chartTableModel;
    private ChartMetricTable chartTable;
    /**
     * The workspace last shown. It stays set while the grid covers it, so runSql can bring it
     * back; it is null only before the first open or after the active workspace is closed.
     */
    private DbWorkSpace activeWorkSpace;
    /**
     * True while LayoutChanged relays to the workspaces, so that a layout event fired back during
     * the relay is dropped instead of recursing.
     */
    private boolean relayingLayout;
    /**
     * True while DBManage forwards an added connection to the connection dockable, so that any
     * event it hands back is ignored.
     */
    private boolean pushingToDock;
    /**
     * Created once on the first chart request and then reused; closing it only hides it.
     */
    private MetricChartDetailDialog detailDialog;
    /**
     * False until the detail dialog has received its first metrics for the chart now shown;
     * ChartMetricView resets it.
     */
    private boolean detailFed;

    public Lighty() {
        super("Lighty " + VERSION);
        // Dialogs of the licence check, the connections and the password prompt use this pane.
        joraSettings.setjRootPane(getRootPane());
        // Closing the window does nothing by itself; the listener sends it through exit, which
        // saves everything and then ends the process.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                exit();
            }
        });
    }

    /**
     * Builds the window's parts over the connection list and the report definitions.
     */
    public void build(DBList dbList, SqlReportList sqlReportList) {
        this.dbList = dbList;
        this.sqlReportList = sqlReportList;

        // Each dockable reports back to this frame: connection state and management from the
        // connection list, report runs from the reports list.
        connectionDock = new DockableConnectionList("Connections", JideIconsFactory.getImageIcon(IconsLibrary.DB_MANAGER_ICON), dbList);
        connectionDock.addDbStateListener(this);
        connectionDock.addDBManageListener(this);
        sqlReportsDock = new DockableSqlReports("Reports", JideIconsFactory.getImageIcon(IconsLibrary.SQL_LIST_ICON), sqlReportList);
        sqlReportsDock.addSqlReportListener(this);
        sessionDock = new DockableSessionInfo("Session", JideIconsFactory.getImageIcon(IconsLibrary.SESSION_INFO_ICON));
        sqlDock = new DockableSqlInfo("Sql", JideIconsFactory.getImageIcon(IconsLibrary.SQL_INFO_ICON));
        // A SQL id clicked in the Session frame, or a session in the Sql frame, comes here so that
        // the frame it goes to is shown.
        sessionDock.addDBSqlListener(this);
        sqlDock.addDBSessionListener(this);

        JTabbedPane west = new JTabbedPane();
        for (DockableFrame frame : new DockableFrame[]{connectionDock, sqlReportsDock, sessionDock, sqlDock}) {
            // Frames are put on the side their DockContext asks for: 8 is west, 2 is south.
            frame.getContext().setCurrentDockSide(frame.getContext().getInitSide());
            (frame.getContext().getInitSide() == 8 ? west : south).addTab(frame.getTitle(), frame);
        }
        // The workspace area sits above the south tabs and keeps 70 percent of any extra height
        // when the window is resized.
        JSplitPane centre = new JSplitPane(JSplitPane.VERTICAL_SPLIT, workSpaceArea, south);
        centre.setResizeWeight(0.7);
        JSplitPane main = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, west, centre);
        main.setDividerLocation(420);
        getContentPane().add(main, BorderLayout.CENTER);
        setJMenuBar(createMenuBar());

        Properties prop = joraSettings.getProperties();
        // Bounds fall back to 50, 50, 1200 by 800 when the settings hold none; a stored value that
        // is not a number makes parseInt throw.
        setBounds(Integer.parseInt(prop.getProperty(PropConstants.WINDOW_LEFT, "50")),
                Integer.parseInt(prop.getProperty(PropConstants.WINDOW_TOP, "50")),
                Integer.parseInt(prop.getProperty(PropConstants.WINDOW_WIDTH, "1200")),
                Integer.parseInt(prop.getProperty(PropConstants.WINDOW_HEIGHT, "800")));
        // Maximising is applied after setBounds, so the stored bounds remain the size the window
        // goes back to when it is restored.
        if (Boolean.parseBoolean(prop.getProperty(PropConstants.MAXIMIZED_WINDOW, "false"))) {
            setExtendedState(JFrame.MAXIMIZED_BOTH);
        }
    }

    private JMenuBar createMenuBar() {
        JMenuBar bar = new JMenuBar();
        JMenu file = new JMenu("File");
        final Lighty lighty = this;
        JMenuItem add = new JMenuItem("Add Connection...", JideIconsFactory.getImageIcon(IconsLibrary.DB_ADD_ICON));
        add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The wizard reports a new connection back through DBManage with ADD_DB.
                AddDbWizard wizard = new AddDbWizard(lighty, dbList);
                wizard.addDBManageListener(lighty);
                wizard.setVisible(true);
            }
        });
        file.add(add);
        file.add(connectMenu);
        // The submenu is rebuilt each time it opens, so it lists the connections added or deleted
        // since it was last opened.
        connectMenu.addMenuListener(new MenuRefresh(new Runnable() {
            public void run() {
                connectMenu.removeAll();
                for (StructDb db : dbList) {
                    connectMenu.add(new CustomDbMenuItem(db, lighty));
                }
            }
        }));
        JMenuItem global = new JMenuItem("Multiple DB Monitoring", JideIconsFactory.getImageIcon(IconsLibrary.GLOBAL_CHART_ICON));
        global.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showChartGrid();
            }
        });
        file.add(global);
        file.addSeparator();
        JMenuItem exit = new JMenuItem("Exit");
        exit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                exit();
            }
        });
        file.add(exit);
        bar.add(file);

        // The reports the Reports frame lists, by category.
        reportMenu.addMenuListener(new MenuRefresh(new Runnable() {
            public void run() {
                reportMenu.removeAll();
                // Every category in the fixed group list gets a submenu, even a category with no
                // reports. Grouped reports are titled by their group title, the others by their
                // short title.
                for (String category : Utilities.SQL_GROUP_LIST) {
                    JMenu categoryMenu = new JMenu(category);
                    for (SqlReportObject sqlObject : sqlReportList.getSqlsByCategory(category)) {
                        categoryMenu.add(new CustomMenuItem(sqlObject, lighty,
                                sqlObject.isGroup() ? sqlObject.getGroupTitle() : sqlObject.getShortTitle()));
                    }
                    reportMenu.add(categoryMenu);
                }
            }
        }));
        bar.add(reportMenu);

        JMenu tools = new JMenu("Tools");
        JMenuItem library = new JMenuItem("Sql Library...", JideIconsFactory.getImageIcon(IconsLibrary.SQL_LIST_ICON));
        library.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showSqlLibrary();
            }
        });
        tools.add(library);
        JMenuItem options = new JMenuItem("Options...");
        options.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The Options dialog is given this frame as its parent.
                new DialogOptions(lighty, "Options").setVisible(true);
            }
        });
        tools.add(options);
        JMenuItem update = new JMenuItem("Check for Updates...");
        update.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                CheckUpdateDialog dialog = new CheckUpdateDialog(lighty, "Check for Updates");
                dialog.pack();
                dialog.setLocationRelativeTo(lighty);
                dialog.setVisible(true);
            }
        });
        tools.add(update);
        bar.add(tools);
        return bar;
    }

    /**
     * Opens the workspace of a database, creating its DBObject first and joining both ways. While
     * the licence is not valid no workspace is opened and no connection is made.
     */
    public DbWorkSpace openDb(StructDb db, boolean connect) {
        // The licence outcome recorded by checkLicense. The message is queued on the event thread,
        // and callers receive null, so they must test the result, as AshView does.
        if (joraSettings.isLicenseExpired()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    JOptionPane.showMessageDialog(getRootPane(),
                            "No valid licence: no database can be opened.", "Licence", JOptionPane.ERROR_MESSAGE);
                }
            });
            return null;
        }
        return addWorkSpace(db, connect);
    }

    DbWorkSpace addWorkSpace(StructDb db, boolean connect) {
        // An already open connection is only shown again. With connect set, TO_CONNECT goes
        // directly to its existing DBObject, so no second DBObject is made.
        DbWorkSpace ws = workSpaces.get(db.getConnectionName());
        if (ws != null) {
            showWorkSpace(ws);
            if (connect) {
                joraSettings.getMapDbObjects().get(db.getConnectionName()).DbStateChanged(new DBEvent(this, ws.getStructDb(), DBEvent.TO_CONNECT));
            }
            return ws;
        }
        // "Connect and Monitor" flags the db as connected; the DBObject only connects a db that isn't.
        db.setConnected(false);
        db.setConnectingWhenOpened(connect);
        DBObject dbo = new DBObject(this, db, ChartProp.getChartList(), OraUtilities.DB_NORMAL_INTERVAL);
        // The DBObject is registered under the connection name before the workspace is built;
        // closeDb, exit and the chart handlers find it there.
        joraSettings.getMapDbObjects().put(db.getConnectionName(), dbo);
        ws = new DbWorkSpace(db, sqlReportList);
        // The workspace and the DBObject listen to each other: user actions flow to the DBObject,
        // and state changes flow back to the workspace and to this frame.
        ws.addDBStateListener(dbo);
        dbo.addDbStateListener(ws);
        dbo.addDbStateListener(this);
        ws.addDBSessSqlListener(this);
        ws.addDBSqllistener(this);
        ws.addLayoutListener(this);
        ws.addAshLayoutListener(this);
        workSpaces.put(db.getConnectionName(), ws);
        // The card is named by the connection name, which showWorkSpace uses to bring it forward.
        workSpaceArea.add(ws, db.getConnectionName());
        // When the grid already exists it gets a column for the new database at once; before that,
        // showChartGrid adds a column for each open workspace when it builds the grid.
        if (chartTableModel != null) {
            chartTableModel.addDB(db.getConnectionName());
            chartTableModel.fireTableStructureChanged();
        }
        showWorkSpace(ws);
        return ws;
    }

    private void showWorkSpace(final DbWorkSpace ws) {
        // Every other workspace is deactivated before this one becomes active, so only one of them
        // holds the shared charts.
        for (DbWorkSpace other : workSpaces.values()) {
            if (other != ws) {
                other.activated(false);
            }
        }
        activeWorkSpace = ws;
        // The grid hands back a chart it edits: the workspace's gadgets take the shared charts again.
        if (chartTable != null) {
            chartTable.removeEditor();
        }
        cards.show(workSpaceArea, ws.getStructDb().getConnectionName());
        // A new workspace queues its switch to the Activity Viewer: the visible page is activated
        // after it, unless the grid has taken its place meanwhile.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (activeWorkSpace == ws && ws.isVisible()) {
                    ws.activated(true);
                }
            }
        });
        sqlReportsDock.setStructDb(ws.getStructDb());
        final PropertyChangeEvent change = new PropertyChangeEvent(this, "changeDb", null, ws.getStructDb());
        // The session panel takes its database from a state event, the SQL panel from the change.
        final DBEvent state = new DBEvent(this, ws.getStructDb(), ws.getStructDb().isConnected() ? DBEvent.CONNECTED : DBEvent.DISCONNECTED);
        // The detail panels build their JavaFX parts on the FX thread: the change reaches them after.
        Platform.runLater(new Runnable() {
            public void run() {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        sessionDock.DbStateChanged(state);
                        sessionDock.propertyChange(change);
                        sqlDock.propertyChange(change);
                    }
                });
            }
        });
        // Recorded so that single-database startup can reopen this connection at the next launch.
        joraSettings.getProperties().setProperty(PropConstants.STARTUP_LAST_CONNECTION, ws.getStructDb().getConnectionName());
    }

    private void closeDb(StructDb db) {
        // Both entries are removed before anything else, so that events raised while the
        // connection closes no longer find this database open.
        DbWorkSpace ws = workSpaces.remove(db.getConnectionName());
        DBObject dbo = joraSettings.getMapDbObjects().remove(db.getConnectionName());
        // Only a connected DBObject is closed; an open but disconnected one is just dropped from
        // the map.
        if (dbo != null && dbo.getStructDb().isConnected()) {
            dbo.close();
        }
        if (ws != null) {
            ws.activated(false);
            boolean shown = ws.isVisible();
            workSpaceArea.remove(ws);
            workSpaceArea.revalidate();
            workSpaceArea.repaint();
            if (chartTableModel != null) {
                chartTableModel.removeDB(db.getConnectionName());
                chartTableModel.fireTableStructureChanged();
            }
            // Only the first remaining workspace in insertion order is considered, and it is shown
            // only when the closed one was the page on screen. If the grid was shown,
            // activeWorkSpace stays null until a workspace is chosen.
            if (ws == activeWorkSpace) {
                activeWorkSpace = null;
                // The grid, when it is the page shown, stays.
                for (DbWorkSpace other : workSpaces.values()) {
                    if (shown) {
                        showWorkSpace(other);
                    }
                    break;
                }
            }
        }
    }

    private void showChartGrid() {
        // The grid is built only on its first request, with a column for each workspace open at
        // that time; later opens and closes add and remove columns in addWorkSpace and closeDb.
        if (chartTable == null) {
            chartTableModel = new ChartTableModel(ChartProp.getChartList());
            // The grid reports state, management and chart events back to this frame, so opening
            // or connecting a database from the grid goes through the same paths as the menus.
            chartTable = new ChartMetricTable(chartTableModel, dbList, 1);
            for (String name : workSpaces.keySet()) {
                chartTableModel.addDB(name);
            }
            chartTableModel.fireTableStructureChanged();
            chartTable.addDbStateListener(this);
            chartTable.addDbManageListener(this);
            chartTable.addChartMetricListener(this);
            workSpaceArea.add(new JScrollPane(chartTable), GRID_PAGE);
            workSpaceArea.revalidate();
        }
        // The grid takes the place of the workspace and its shared charts, until a workspace is
        // shown again.
        if (activeWorkSpace != null) {
            // activeWorkSpace is deactivated here but not cleared, so showing it again, or running
            // a report, brings it back.
            activeWorkSpace.activated(false);
        }
        cards.show(workSpaceArea, GRID_PAGE);
    }

    private void showSqlLibrary() {
        // The wizard starts on the active workspace's database when there is one.
        SqlReportWizard wizard = new SqlReportWizard(sqlReportList);
        if (activeWorkSpace != null) {
            wizard.setStructDb(activeWorkSpace.getStructDb());
        }
        // A JDialog built without a modal flag is modeless, so setVisible returns at once and the
        // saving below happens when the dialog is closed.
        JDialog library = new JDialog(this, "Sql Library");
        final SqlListPane sqlListPane = new SqlListPane(sqlReportList, wizard);
        library.getContentPane().add(sqlListPane);
        library.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // The list's layout is kept and the Reports frame shows the reports as the library left them.
        library.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                // DISPOSE_ON_CLOSE makes windowClosed fire. The list's layout properties are
                // merged into the shared settings, which exit saves.
                joraSettings.getProperties().putAll(sqlListPane.getObjectProperties());
                sqlReportsDock.refreshLinks();
            }
        });
        library.setSize(800, 600);
        library.setLocationRelativeTo(this);
        library.setVisible(true);
    }

    /**
     * Saves the settings, the connection list and the report definitions, then closes the
     * connected databases.
     */
    public void exit() {
        Properties prop = joraSettings.getProperties();
        // Only position and size are written back here; the maximised flag is read in build but
        // not written here.
        prop.setProperty(PropConstants.WINDOW_LEFT, String.valueOf(getX()));
        prop.setProperty(PropConstants.WINDOW_TOP, String.valueOf(getY()));
        prop.setProperty(PropConstants.WINDOW_WIDTH, String.valueOf(getWidth()));
        prop.setProperty(PropConstants.WINDOW_HEIGHT, String.valueOf(getHeight()));
        for (StructDb db : dbList) {
            // A connection is marked for reopening only if it has a workspace at exit. For
            // example, with A and B listed and only B open, A is saved false and B true, and
            // multi-database startup then reopens only B.
            db.setOpenAtStartup(workSpaces.containsKey(db.getConnectionName()));
        }
        // A failure to save the properties is logged and does not stop the connection list and the
        // reports from being saved.
        try {
            joraSettings.saveProperties(prop);
        } catch (Exception ex) {
            Utilities.logError(ex);
        }
        XmlDbSettings.savetoXmlFile(dbList, DB_FILE);
        XmlSqlReports.savetoXmlFile(sqlReportList, Utilities.getFile(SQL_REPORTS_FILE).getPath());
        XmlSqlReports.savePrefsToXmlFile(sqlReportList, SQL_REPORTS_PREFS_FILE);
        // Connections are closed after everything is saved, and only the ones still flagged as
        // connected.
        for (StructDb db : dbList) {
            DBObject dbo = joraSettings.getMapDbObjects().get(db.getConnectionName());
            if (dbo != null && db.isConnected()) {
                dbo.close();
            }
        }
        dispose();
        // The JavaFX platform has to be stopped explicitly, since main turned off its implicit
        // exit.
        Platform.exit();
        System.exit(0);
    }

    /**
     * Linear search by connection name; returns the first match, or null when no connection in the
     * list has that name.
     */
    private StructDb findDb(String connectionName) {
        for (StructDb db : dbList) {
            if (db.getConnectionName().equals(connectionName)) {
                return db;
            }
        }
        return null;
    }

    @Override
    public void DbStateChanged(DBEvent dbEvent) {
        // The event's StructDb is looked up by name in the connection list, so events about
        // unknown or deleted connections are ignored.
        StructDb db = findDb(dbEvent.getStructDb().getConnectionName());
        if (db == null) {
            return;
        }
        DBObject dbo = joraSettings.getMapDbObjects().get(db.getConnectionName());
        switch (dbEvent.getAction()) {
            case DBEvent.TO_CONNECT:
                // Delivered once: to a new DBObject through its flag, or to the one already open.
                openDb(db, true);
                break;
            case DBEvent.DISCONNECTING:
                // The request is forwarded to the DBObject only when the event's source is not a
                // Runnable, so an event raised by such a source is not sent back to the DBObject.
                if (dbo != null && !(dbEvent.getSource() instanceof Runnable)) {
                    dbo.DbStateChanged(new DBEvent(this, db, DBEvent.DISCONNECTING));
                }
                break;
            // Opening from the grid shows or creates the workspace without connecting it.
            case DBEvent.SHOW_INSTANCE_FROM_GLOBAL_CHART:
                openDb(db, false);
                break;
            case DBEvent.INFORMATION_PANEL:
                // An event whose source is a Runnable carries the answer: its tooltip text is
                // shown. Any other source is asking, so the request goes on to the DBObject.
                if (dbEvent.getSource() instanceof Runnable) {
                    JOptionPane.showMessageDialog(getRootPane(), db.getToolTipText(),
                            "Connection Information", JOptionPane.INFORMATION_MESSAGE);
                } else if (dbo != null) {
                    // The DBObject answers an information request named by a String.
                    dbo.DbStateChanged(new DBEvent("information", db, DBEvent.INFORMATION_PANEL));
                }
                break;
            case DBEvent.INSTANCE_CHANGED:
                // The instance chosen in the grid's header: the DBObject reloads for it.
                if (dbo != null && !(dbEvent.getSource() instanceof Runnable)) {
                    dbo.DbStateChanged(dbEvent);
                }
                break;
            // State changes refresh the connection list and the grid. The session and SQL panels
            // are told only when the database is the active workspace's own list entry, compared
            // by identity.
            case DBEvent.CONNECTED:
            case DBEvent.DISCONNECTED:
                connectionDock.refresh(dbEvent);
                if (chartTable != null) {
                    chartTable.DbStateChanged(dbEvent);
                }
                if (activeWorkSpace != null && activeWorkSpace.getStructDb() == db) {
                    sessionDock.DbStateChanged(dbEvent);
                    sqlDock.DbStateChanged(dbEvent);
                }
                break;
            default:
        }
    }

    /**
     * Applies a connection added by the wizard, or deleted, modified or closed elsewhere, and saves
     * the list. Events that the connection dockable hands back while being told of a change are
     * left alone.
     */
    @Override
    public void DBManage(DBManageEvent event) {
        // Events handed back by the dockable during the ADD_DB forward below are dropped, so the
        // connection is added only once.
        if (pushingToDock) {
            return;
        }
        StructDb db = event.getStructDb();
        switch (event.getAction()) {
            case DBManageEvent.ADD_DB:
                // The connection is added to the list and saved before any connect, so a failing
                // connect does not lose it.
                dbList.add(db);
                pushingToDock = true;
                try {
                    connectionDock.DBManage(event);
                } finally {
                    pushingToDock = false;
                }
                XmlDbSettings.savetoXmlFile(dbList, DB_FILE);
                // "Connect and Monitor" flags the new connection as connected.
                if (db.isConnected()) {
                    openDb(db, true);
                }
                break;
            case DBManageEvent.DELETE_DB:
                // The workspace and the DBObject go first, closing a connected database; the file
                // is written on a later turn of the event thread.
                closeDb(db);
                // The connection list removes the row after this event, so the list is saved later.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        XmlDbSettings.savetoXmlFile(dbList, DB_FILE);
                    }
                });
                break;
            case DBManageEvent.MODIFY_DB:
                // A modified connection is edited in place in the list, so saving it is all that
                // is needed here.
                XmlDbSettings.savetoXmlFile(dbList, DB_FILE);
                break;
            case DBManageEvent.CLOSE_DB:
                // Closing keeps the connection in the list, so nothing is saved.
                closeDb(db);
                break;
            default:
        }
    }

    @Override
    public void runSql(SqlReportEvent sqlReportEvent) {
        // With no workspace ever shown, or the active one closed, the user is told to open a
        // database and the report does not run.
        if (activeWorkSpace == null) {
            JOptionPane.showMessageDialog(getRootPane(), "Open a database first.", "Reports", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // A report run while the grid is shown opens in its workspace, shown again.
        if (!activeWorkSpace.isVisible()) {
            showWorkSpace(activeWorkSpace);
        }
        activeWorkSpace.runSql(sqlReportEvent);
    }

    @Override
    public void DBSession(DBSessionEvent sessionEvent) {
        // The south tab is switched first, so that the session the event names is shown in a
        // visible frame.
        south.setSelectedComponent(sessionDock);
        sessionDock.DBSession(sessionEvent);
    }

    @Override
    public void DBSqlChanged(DBSqlEvent sqlEvent) {
        // Same order as DBSession: the Sql tab is selected, then the SQL id is handed to it.
        south.setSelectedComponent(sqlDock);
        sqlDock.DBSqlChanged(sqlEvent);
    }

    /**
     * Keeps the other workspaces in step: a saved dashboard (2) or ASH dashboard (3) layout is
     * reloaded by them, and ASH filter and height changes (4, 5, 6) are passed on as they are.
     */
    @Override
    public void LayoutChanged(LayoutEvent layoutEvent) {
        int type = layoutEvent.getLayoutType();
        // Types below LAYOUT_CHANGE_NEEDED are notices, not requests, and are never relayed.
        // Re-entrant calls made during a relay are dropped too.
        if (relayingLayout || type < LayoutEvent.LAYOUT_CHANGE_NEEDED) {
            return;
        }
        // For example, a LAYOUT_CHANGE_NEEDED from workspace A, with workspaces A, B and C open,
        // reaches B and C as LAYOUT_CHANGED with this frame as the source, and A is skipped. Types
        // above the two request types are passed on unchanged.
        int relayed = type == LayoutEvent.LAYOUT_CHANGE_NEEDED ? LayoutEvent.LAYOUT_CHANGED
                : type == LayoutEvent.ASH_LAYOUT_CHANGE_NEEDED ? LayoutEvent.ASH_LAYOUT_CHANGED : type;
        relayingLayout = true;
        try {
            for (DbWorkSpace ws : workSpaces.values()) {
                if (ws != layoutEvent.getSource()) {
                    ws.LayoutChanged(new LayoutEvent(this, relayed));
                }
            }
        } finally {
            relayingLayout = false;
        }
    }

    @Override
    public void AshView(ChartNewEvent event) {
        StructDb db = findDb(event.getConnectionName());
        // The connection is opened without connecting, or shown again if already open; with no
        // matching connection, or with no valid licence, nothing happens.
        DbWorkSpace ws = db == null ? null : openDb(db, false);
        if (ws != null) {
            // The event's range bounds are doubles holding epoch milliseconds, cast to long to
            // build the Timestamps of the ASH window the workspace reloads.
            ws.AshChanged(new AshEvent(this, AshEvent.REFRESH_FROM_OUTSIDE, 0,
                    new Timestamp((long) event.getRangeDates().minimum()), new Timestamp((long) event.getRangeDates().maximum())));
        }
    }

    @Override
    public void ChartMetricView(ChartMetricEvent event) {
        // Only a connection with a DBObject can feed the dialog; a chart of a closed connection is
        // ignored.
        DBObject dbo = joraSettings.getMapDbObjects().get(event.getDbCOnnect());
        if (dbo == null) {
            return;
        }
        // Closing only hides the dialog: the same one shows the next chart.
        if (detailDialog == null) {
            detailDialog = new MetricChartDetailDialog(this, event.getChartName());
            detailDialog.addChartMetricRefreshListener(this);
            detailDialog.addDbStateListener(this);
        }
        detailDialog.setStructDb(dbo.getStructDb());
        detailDialog.setConnectionName(event.getDbCOnnect());
        detailDialog.setStructChart(ChartProp.getChartList().getChartByName(event.getChartName()));
        // Cleared so that the next metrics from this connection set up the newly chosen chart from
        // the start.
        detailFed = false;
        detailDialog.setVisible(true);
    }

    /**
     * Each DBObject tells its parent after a refresh, off the event thread: the detail dialog of
     * that connection gets the new metrics and the grid repaints its charts.
     */
    @Override
    public void MetricsRefreshed(final ChartNewEvent event) {
        // Moved onto the event thread because the DBObject calls this from its own thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Metrics of other connections, or those arriving while the dialog is hidden, are
                // not passed to the dialog.
                if (detailDialog != null && detailDialog.isVisible()
                        && event.getConnectionName().equals(detailDialog.getConnectionName())) {
                    // The dialog's chart starts empty: its first metrics set it up as a history does.
                    detailDialog.getMetricChartPanel().MetricsRefreshed(detailFed ? event
                            : new ChartNewEvent(event.getSource(), event.getConnectionName(), event.getSysMetrics(),
                                    event.getCpuLimit(), event.getOsCpuCount(), event.getDbVersion(), ChartNewEvent.METRIC_INITIALIZE));
                    detailFed = true;
                }
                if (chartTable != null) {
                    // The grid draws from the shared metrics, so a repaint is enough to show the
                    // new values.
                    chartTable.repaint();
                }
            }
        });
    }

    @Override
    public void ZoomChanged(ChartNewEvent event) {
    }

    @Override
    public void ChartDetailsView(ChartNewEvent event) {
    }

    @Override
    public void ConnectionView(ChartNewEvent event) {
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
    }

    /**
     * Checks the licence as Licensing's code implies and records the outcome: a licence file put
     * in the settings folder is imported, then the stored one is validated.
     */
    public static boolean checkLicense() {
        // Stays false unless a stored licence validates as LICENSE_VALID; an exception at any step
        // is logged and counts as invalid.
        boolean valid = false;
        try {
            // Imports a licence file placed in the settings folder before the stored one is looked
            // for.
            Licensing.checkLicenseFile();
            if (Licensing.existsLicenseFile()) {
                License license = Licensing.validateLicenseFile(Licensing.getLicenseFileName());
                valid = license.getValidationStatus() == ValidationStatus.LICENSE_VALID;
            }
        } catch (Exception ex) {
            Utilities.logError(ex);
        }
        // Recorded in the shared settings, where openDb reads it; no database can be opened while
        // this is true.
        JoraSettings.getInstance().setLicenseExpired(!valid);
        return valid;
    }

    public static SqlReportList loadSqlReports() {
        File userReports = Utilities.getFile(SQL_REPORTS_FILE);
        // Fallback chain: the user's file if it exists and parses, then the bundled resource, then
        // an empty list. Preferences are applied over whichever list was loaded.
        SqlReportList reports = userReports.exists() ? XmlSqlReports.getFromXmlFile(userReports.getPath()) : null;
        if (reports == null) {
            reports = XmlSqlReports.getFromXmlJar(SQL_REPORTS_RESOURCE);
        }
        if (reports == null) {
            reports = new SqlReportList();
        }
        return XmlSqlReports.getPrefsFromXmlFile(reports, SQL_REPORTS_PREFS_FILE);
    }

    public static void main(String[] args) throws Exception {
        // Created relative to the working directory; mkdirs leaves existing folders alone.
        new File("ini").mkdirs();
        new File("log").mkdirs();
        JoraSettings joraSettings = JoraSettings.getInstance();
        joraSettings.initLoggers();
        // The look-and-feel extension is installed on the event thread before any Swing component
        // is created.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                LookAndFeelFactory.installJideExtension();
            }
        });
        // JavaFX stays alive while the panels that embed it come and go.
        new JFXPanel();
        Platform.setImplicitExit(false);
        // All of startup runs on the event thread, so the frame, the dialogs and the first
        // workspaces are built in order.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                SplashWindow splash = new SplashWindow(JideIconsFactory.getImageIcon(IconsLibrary.BACKGROUND_IMAGE).getImage(), "Lighty", VERSION);
                // Each setProgress call advances by 25, so the four steps below fill the bar to
                // 100.
                splash.setIncrement(25);
                Lighty lighty = new Lighty();
                splash.setProgress("Checking licence");
                boolean licensed = checkLicense();
                splash.setProgress("Loading connections");
                DBList dbList = XmlDbSettings.getFromXmlFile(DB_FILE);
                splash.setProgress("Loading reports");
                lighty.build(dbList, loadSqlReports());
                splash.setProgress("Opening connections");
                lighty.setVisible(true);
                splash.dispose();
                // Without a licence the frame stays open, but no connection is reopened and the
                // grid is not shown.
                if (!licensed) {
                    JOptionPane.showMessageDialog(lighty.getRootPane(), "No valid licence file was found in the settings folder "
                            + "(put license.lk there). No database can be opened until then.", "Licence", JOptionPane.WARNING_MESSAGE);
                    return;
                }
                // Read as the Startup page writes them: "Multiple DB monitoring" reloads every opened
                // connection and shows the grid, "Single DB monitoring" reloads the last connection.
                Properties prop = joraSettings.getProperties();
                // Multi-database mode with reload on reopens each connection marked at exit,
                // connecting it only if its own flag says so. Single mode with reload-last on
                // reopens and connects the last connection shown. A missing setting counts as
                // single mode with both reload options on.
                boolean global = Boolean.parseBoolean(prop.getProperty(PropConstants.STARTUP_GLOBAL, "false"));
                if (global && Boolean.parseBoolean(prop.getProperty(PropConstants.STARTUP_RELOAD, "true"))) {
                    for (StructDb db : dbList) {
                        if (db.isOpenAtStartup()) {
                            lighty.openDb(db, db.isConnectingWhenOpened());
                        }
                    }
                } else if (!global && Boolean.parseBoolean(prop.getProperty(PropConstants.STARTUP_RELOAD_LAST, "true"))) {
                    StructDb last = lighty.findDb(prop.getProperty(PropConstants.STARTUP_LAST_CONNECTION, ""));
                    if (last != null) {
                        lighty.openDb(last, true);
                    }
                }
                // In multi-database mode the grid is shown last, over any reopened workspace, even
                // when nothing was reopened.
                if (global) {
                    lighty.showChartGrid();
                }
            }
        });
    }

    /**
     * Rebuilds a menu's items each time it is opened.
     */
    private static class MenuRefresh implements MenuListener {

        private final Runnable refresh;

        MenuRefresh(Runnable refresh) {
            this.refresh = refresh;
        }

        @Override
        public void menuSelected(MenuEvent e) {
            // Run when the menu is selected, before its popup is shown, so the items are rebuilt
            // just in time.
            refresh.run();
        }

        @Override
        public void menuDeselected(MenuEvent e) {
        }

        @Override
        public void menuCanceled(MenuEvent e) {
        }
    }
}
