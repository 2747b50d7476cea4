/*
 * Collects the string constants that the rest of the program uses as setting keys and as logger
 * names, so each key is spelled in one place. Most setting keys use a dotted Section.Name form,
 * while the logger names share one package-style prefix. Java compares these strings by content
 * and case, so changing a value changes the key everywhere the constant is used, and two constants
 * given the same text would refer to the same entry.
 */
package com.syvafen.lighty.utils;

public class PropConstants {

    /**
     * A private constructor keeps the class from being instantiated; every member is reached
     * statically.
     */
    private PropConstants() {}


    public static final String MAXIMIZED_WINDOW = "Window.Maximized";

    public static final String CONFIRMATION_SQL_CHILDREN = "Sql.ChildrenCount";

    public static final String MAX_CONNECTIONS_OPENED = "Connections.MaxOpened";

    public static final String DEFAULT_CONNECTION_POOL_SIZE = "ConnectionPool.Size";

    /**
     * This key has no dotted section prefix, unlike the setting keys around it.
     */
    public static final String MAX_MEMORY_USED = "MaxMemoryUsed";

    public static final String PROXY_TYPE = "Proxy.Type";
    /**
     * These three strings carry no section prefix and are listed directly under PROXY_TYPE, apart
     * from the Proxy.* keys that follow.
     */
    public static final String PROXY_MANUAL = "Manual";
    public static final String PROXY_NONE = "NoProxy";
    public static final String PROXY_USE_SYSTEM = "SystemProxy";

    public static final String PROXY_HOST = "Proxy.Host";
    public static final String PROXY_PORT = "Proxy.Port";
    public static final String PROXY_AUTH = "Proxy.Auth";
    public static final String PROXY_USER = "Proxy.User";
    public static final String PROXY_PASSWORD = "Proxy.Password";

    /**
     * Section prefixes differ in case (Ash, sql, sqlmonitored) and key names mix capitalization;
     * matching is case-sensitive, so the exact text must be kept.
     */
    public static final String ASH_FILTERS = "Ash.filters";
    public static final String ASH_FILTERS_HEIGHT = "Ash.filterheight";
    public static final String ASH_CHART_HEIGHT = "Ash.chartheight";
    public static final String SQL_DETAILS_HEIGHT = "sql.detailheight";
    public static final String SQL_OTHER_PLAN_HEIGHT = "sql.otherPlanHeight";
    public static final String SQL_MONITORED_PLAN_HEIGHT = "sqlmonitored.PlanHeight";

    public static final String AUTOMATIC_UPDATES = "Automatic.Updates";

    /**
     * From here on the strings are logger names rather than setting keys. They all share the
     * com.syvafen.lighty prefix and form one dotted tree.
     */
    public static final String LOGGER_SYSTEM = "com.syvafen.lighty.system";
    /**
     * Four of these names continue with the .db. segment and form one branch; LOGGER_SYSTEM ends
     * in .system, so it is a sibling of the others rather than their parent.
     */
    public static final String LOGGER_DB_CONNECTIONS_AND_REFRESHES = "com.syvafen.lighty.db.connection_and_refresh";
    public static final String LOGGER_SQLS_EXECUTIONS = "com.syvafen.lighty.db.sqls";
    public static final String LOGGER_CHART = "com.syvafen.lighty.chart";
    public static final String LOGGER_MANAGE_DB_EVENT = "com.syvafen.lighty.db.events";
    public static final String LOGGER_STATE_DB_EVENT = "com.syvafen.lighty.db.state";
    public static final String LOGGER_XML = "com.syvafen.lighty.xml";
    public static final String LOGGER_ASH = "com.syvafen.lighty.ash";
    public static final String LOGGER_SESSION = "com.syvafen.lighty.session";
    public static final String LOGGER_DOCKSQL = "com.syvafen.lighty.docksql";
    public static final String LOGGER_REPORTSQL = "com.syvafen.lighty.reportsql";

    /**
     * These keys cover date and number formatting; the DEFAULT_ in the constant names does not
     * appear in the key text.
     */
    public static final String DEFAULT_DATE_PATTERN = "Date.pattern";
    public static final String DEFAULT_DECIMAL_SEPARATOR = "Decimal.separator";
    public static final String DEFAULT_THOUSAND_SEPARATOR = "Thousand.separator";
    public static final String DEFAULT_DECIMAL_NUMBER = "Decimal.number";

    public static final String CHART_LEGEND_SHOW = "GlobalChart.Legend";
    public static final String CURRENT_DB_SHOW = "CurrentDb.show";
    /**
     * These four keys together describe the window's position and size.
     */
    public static final String WINDOW_LEFT = "Window.Left";
    public static final String WINDOW_TOP = "Window.Topt";
    public static final String WINDOW_WIDTH = "Window.Width";
    public static final String WINDOW_HEIGHT = "Window.Height";
    /**
     * A TablePrefs and TableSortPrefs pair recurs for this list, for GlobalChartTable and for
     * TopEvent (plain table and tree table), keeping the two kinds of table preference under
     * separate keys.
     */
    public static final String DOCK_SQLS_TABLE_PREFS = "DockableSqlList.TablePrefs";
    public static final String DOCK_SQLS_TABLE_SORT_PREFS = "DockableSqlList.TableSortPrefs";
    public static final String DOCK_SQLS_SHOW_FILTER = "DockableSqlList.showFilter";
    /**
     * The Connection.* keys cover the default user, password and sysdba choice; DEFAULT_SYSDBA
     * adds an extra .default. segment that the other two lack.
     */
    public static final String DEFAULT_USER = "Connection.defaultUser";
    public static final String DEFAULT_PASSWORD = "Connection.defaultPassword";
    public static final String DEFAULT_SYSDBA = "Connection.default.Sysdba";
    public static final String USER_LEVEL = "user.level";

    public static final String GLOBAL_CHART_TABLE_TABLE_PREFS = "GlobalChartTable.TablePrefs";
    public static final String GLOBAL_CHART_TABLE_TABLE_SORT_PREFS = "GlobalChartTable.TableSortPrefs";
    public static final String GLOBAL_CHART_TABLE_ROWHEIGHT = "GlobalChartTable.RowHeight";
    public static final String GLOBAL_CHART_FILTER_VISIBLE = "GlobalChartTable.FilterVisible";

    public static final String TOPEVENT_TREETABLE_PREFS = "TopEvent.TreeTablePrefs";
    public static final String TOPEVENT_TREETABLE_SORT_PREFS = "TopEvent.TreeTableSortPrefs";
    public static final String TOPEVENT_TABLE_PREFS = "TopEvent.TablePrefs";
    public static final String TOPEVENT_TABLE_SORT_PREFS = "TopEvent.TableSortPrefs";
    public static final String TOPEVENT_CHART_SYNCHRO = "TopEvent.Sync";

    public static final String BUTTONSBAR_VISIBLE = "ButtonsBar.Visible";
    public static final String STATUSBAR_VISIBLE = "StatusBar.Visible";
    
    public static final String STARTUP_GLOBAL = "Startup.global";
    public static final String STARTUP_RELOAD = "Startup.reload";
    public static final String STARTUP_RELOAD_LAST = "Startup.reloadLast";
    public static final String STARTUP_LAST_CONNECTION = "Startup.lastConnection";

    // for reports
    public static final String SQLREPORTS_FILTERS_HEIGHT = "sqlReports.filterHeight";
    public static final String CONNECTION_MANAGER_FILTERS_HEIGHT = "connectionManager.filterHeight";
    public static final String CONNECTION_MANAGER_PROPERTIES_WIDTH = "connectionManager.propWidth";
    public static final String CONNECTION_MANAGER_SHOW_FILTER = "connectionManager.showFilter";
    
    /**
     * These two Ash.* keys sit apart from the other Ash.* keys above; the prefix, not the position
     * in this class, groups them.
     */
    public static final String ASH_CHART_CPU_COUNT = "Ash.cpuCount";
    public static final String ASH_CHART_AUTO_ADJUST = "Ash.autoAdjust";    
    

}
