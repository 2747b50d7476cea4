/*
 * Maps each user-interface image to the path of a PNG file in one shared resource directory, as
 * public string constants grouped by the screen or feature that shows them. The class has no
 * methods and no instance state. Callers read a constant and load the image from that path
 * themselves. Each value starts with a slash and spells out the full package directory, so it
 * reads as an absolute classpath resource path rather than one relative to the caller's package.
 * Each field is a static final String set from a literal, so Java treats it as a compile-time
 * constant and copies the text into every class that uses it. Changing a path therefore means
 * recompiling those classes too.
 */
package com.syvafen.joracommon.utils;

/**
 * Toutes les icônes de J-oracle.
 */
public class IconsLibrary {
    /**
     * This is the only entry that is a backdrop picture rather than a small icon. It still lives
     * in the same directory as every other image here.
     */
    public static final String BACKGROUND_IMAGE= "/com/syvafen/joracommon/img/background.png";

    /**
     * The trailing number in these two logo names matches the number in their file names. The
     * Syvafen logo below has 80 in its file name, although its constant name carries no size.
     */
    public static final String LOGO_LIGHTY_50="/com/syvafen/joracommon/img/logoLighty50.png";
    public static final String LOGO_LIGHTY_32="/com/syvafen/joracommon/img/logoLighty32.png";
    public static final String LOGO_SYVAFEN ="/com/syvafen/joracommon/img/logoSyvafen80.png";
    /**
     * The compiler never checks these strings, so a wrong or missing file at any of these paths
     * shows up only when a caller tries to load it.
     */
    public static final String EXPORT ="/com/syvafen/joracommon/img/export.png";
    public static final String ADD_ICON = "/com/syvafen/joracommon/img/add.png";

    // Dashboard
    public static final String DASH_SQLS= "/com/syvafen/joracommon/img/dashboard_sqls.png";
    public static final String DASH_LOCK= "/com/syvafen/joracommon/img/dashboard_lock.png";
    public static final String DASH_SYSEVENTS= "/com/syvafen/joracommon/img/dashboard_sysevents.png";
    public static final String DASH_HISTO= "/com/syvafen/joracommon/img/dashboard_histo.png";
    public static final String DASH_LATCH= "/com/syvafen/joracommon/img/dashboard_latches.png";
    public static final String DASH_SEGSTAT="/com/syvafen/joracommon/img/dashboard_segstats.png";
    public static final String DASH_TEMP="/com/syvafen/joracommon/img/dashboard_temp.png";
    /**
     * Unlike every other dashboard entry, this file name lacks the dashboard_ prefix, so listing
     * the folder's dashboard_ files will not show it.
     */
    public static final String DASH_CLIENTID="/com/syvafen/joracommon/img/clientid.png";
    public static final String DASH_CHART="/com/syvafen/joracommon/img/dashboard_chart.png";
    public static final String DASH_TRANS="/com/syvafen/joracommon/img/dashboard_trans.png";
    public static final String DASH_LONGOPS="/com/syvafen/joracommon/img/dashboard_longops.png";
    public static final String DASH_WORKAREA="/com/syvafen/joracommon/img/dashboard_workarea.png";
    public static final String DASH_SESSIONS="/com/syvafen/joracommon/img/dashboard_sessions.png";
    public static final String DASH_MACHINE_PROGRAM="/com/syvafen/joracommon/img/dashboard_machineprogram.png";
    public static final String DASH_PLSQL="/com/syvafen/joracommon/img/dashboard_plsql.png";
    public static final String DASH_MODULE_ACTION="/com/syvafen/joracommon/img/dashboard_moduleaction.png";
    public static final String DASH_CLASS="/com/syvafen/joracommon/img/dashboard_class.png";
    public static final String DASH_INSTANCE="/com/syvafen/joracommon/img/dashboard_instance.png";

    // SQL Crumbar
    public static final String CRUMBAR_ICON = "/com/syvafen/joracommon/img/crumbar_icon.png";
    public static final String CRUMBAR_DOWN = "/com/syvafen/joracommon/img/crumbar_down.png";
    public static final String CRUMBAR_RIGHT = "/com/syvafen/joracommon/img/crumbar_right.png";

    // ASH VIEWER
    public static final String ASH_CLOCK = "/com/syvafen/joracommon/img/clock_16.png";
    /**
     * The constant names and file names follow different patterns here: ASH_CALENDAR_ALL reads
     * calendar_52_16.png. The trailing 16 is shared with the clock and zoom files in this group.
     */
    public static final String ASH_CALENDAR_1 = "/com/syvafen/joracommon/img/calendar_1_16.png";
    public static final String ASH_CALENDAR_7 = "/com/syvafen/joracommon/img/calendar_7_16.png";
    public static final String ASH_CALENDAR_ALL = "/com/syvafen/joracommon/img/calendar_52_16.png";
    public static final String ASH_ZOOM_IN = "/com/syvafen/joracommon/img/zoom_in_16.png";
    public static final String ASH_ZOOM_OUT = "/com/syvafen/joracommon/img/zoom_out_16.png";
    /**
     * This uses close_16.png, a separate file from close.png behind DB_CLOSE further down.
     */
    public static final String ASH_ZOOM_CLOSE = "/com/syvafen/joracommon/img/close_16.png";

    // LOCK
    public static final String LOCK_WAITING = "/com/syvafen/joracommon/img/locked_16.png";

    // Tree Explorer
    public static final String TREE_EXPAND = "/com/syvafen/joracommon/img/treeExpand.png";
    /**
     * The tree images use their own treeExpand and treeCollapse files, separate from the
     * expand.png and collapse.png shared by the other expand and collapse constants.
     */
    public static final String TREE_COLLAPSE = "/com/syvafen/joracommon/img/treeCollapse.png";

    // Metric chart : Les boutons pour les configuration et rafraichir
    public static final String GADGET_OPTIONS = "/com/syvafen/joracommon/img/gadget_options.png";
    /**
     * Each gadget button has a normal file and a _GRAY file. Nothing here derives one from the
     * other, so showing a button's other state means swapping to the other constant.
     */
    public static final String GADGET_OPTIONS_GRAY = "/com/syvafen/joracommon/img/gadget_options_gray.png";
    public static final String GADGET_REFRESH = "/com/syvafen/joracommon/img/gadget_refresh.png";
    public static final String GADGET_REFRESH_GRAY = "/com/syvafen/joracommon/img/gadget_refresh_gray.png";
    public static final String GADGET_CLOSE = "/com/syvafen/joracommon/img/gadget_close.png";
    public static final String GADGET_CLOSE_GRAY = "/com/syvafen/joracommon/img/gadget_close_gray.png";
    public static final String SHOW_PALETTE = "/com/syvafen/joracommon/img/palette.png";
    /**
     * These are two sizes of one line-chart picture, stored as separate files. The number ending
     * each constant matches the number in its file name.
     */
    public static final String GADGET_LINE_CHART_48 = "/com/syvafen/joracommon/img/lineChart_48.png";
    public static final String GADGET_LINE_CHART_24 = "/com/syvafen/joracommon/img/lineChart_24.png";
    public static final String GADGET_MAXIMIZE = "/com/syvafen/joracommon/img/gadget_maximize.png";
    public static final String GADGET_RESTORE = "/com/syvafen/joracommon/img/gadget_restore.png";
    public static final String GADGET_TOOL = "/com/syvafen/joracommon/img/gadget_tool.png";



    /**
     * These hold the same paths as COLLAPSE_ICON and EXPAND_ICON further down, so the four
     * constants point at only two files. Replacing either file changes the image for both
     * constants that name it.
     */
    public static final String COLLAPSE_ICON_24 = "/com/syvafen/joracommon/img/collapse.png";
    public static final String EXPAND_ICON_24 = "/com/syvafen/joracommon/img/expand.png";
    public static final String GROUP_ICON_24 = "/com/syvafen/joracommon/img/group.png";

    /**
     * These point at true_16 and false_16 files, while the connection-state constants below use
     * true.png and false.png. A _16 suffix in a constant name does not by itself tell which file
     * it reads.
     */
    public static final String TRUE_ICON_16="/com/syvafen/joracommon/img/true_16.png";
    public static final String FALSE_ICON_16="/com/syvafen/joracommon/img/false_16.png";

    public static final String HISTORY_BUT_ICON = "/com/syvafen/joracommon/img/historyBut.png";
    public static final String CONN_OK_ICON_16="/com/syvafen/joracommon/img/true.png";
    public static final String CONN_KO_ICON_16="/com/syvafen/joracommon/img/false.png";
    /**
     * The unknown connection state has its own file, false_grey.png, separate from the false.png
     * used for a failed connection.
     */
    public static final String CONN_UNKNOWN_ICON_16="/com/syvafen/joracommon/img/false_grey.png";

    // Utiliser dans les session pour indiquer le status EXECUTING.
    public static final String EXECUTING_ICON_16="/com/syvafen/joracommon/img/executing_16.png";

    public static final String ARROW_RIGHT_16="/com/syvafen/joracommon/img/arrow_right.png";
    /**
     * This holds the same path as DB_DISCONNECT below, so both constants show one file.
     */
    public static final String DBOK_16_ICON="/com/syvafen/joracommon/img/dbok_16.png";
    public static final String DBKO_16_ICON="/com/syvafen/joracommon/img/dbKo_16.png";

    public static final String DBOK_24_ICON="/com/syvafen/joracommon/img/dbok_24.png";
    /**
     * The 24 version's file name is all lower case (dbko_24), while the 16 version uses dbKo_16.
     * Resource lookups inside a jar match case exactly, so the text here must match each file's
     * real name.
     */
    public static final String DBKO_24_ICON="/com/syvafen/joracommon/img/dbko_24.png";

    // Database connection
    public static final String DB_HOME="/com/syvafen/joracommon/img/home_16.png";
    /**
     * In this group only DB_PROP and DB_CLOSE name files without the _16 suffix that the other
     * entries carry.
     */
    public static final String DB_PROP="/com/syvafen/joracommon/img/dbProp.png";
    public static final String DB_CONNECT="/com/syvafen/joracommon/img/dbConn_16.png";
    public static final String DB_DISCONNECT="/com/syvafen/joracommon/img/dbKo_16.png";
    public static final String DB_DELETE="/com/syvafen/joracommon/img/dbDel_16.png";
    public static final String DB_APPLY="/com/syvafen/joracommon/img/dbApply_16.png";
    public static final String DB_CANCEL="/com/syvafen/joracommon/img/dbCancel_16.png";
    public static final String DB_TEST="/com/syvafen/joracommon/img/dbTest_16.png";
    /**
     * This uses close.png, distinct from close_16.png behind ASH_ZOOM_CLOSE.
     */
    public static final String DB_CLOSE="/com/syvafen/joracommon/img/close.png";

    // TOOL BAR
    public static final String REFRESH_BUTTON_16="/com/syvafen/joracommon/img/refresh_16.png";

    public static final String SQL_CANCEL_ICON = "/com/syvafen/joracommon/img/sqlCancel.png";
    public static final String SQL_GROUP_ICON = "/com/syvafen/joracommon/img/sqlGroupButton.png";
    public static final String VIEW_ICON = "/com/syvafen/joracommon/img/view.png";

    public static final String FILTER_UP_ICON = "/com/syvafen/joracommon/img/filterUp.png";
    public static final String FILTER_DOWN_ICON = "/com/syvafen/joracommon/img/filterDown.png";
    public static final String FILTER="/com/syvafen/joracommon/img/filter.png";
    public static final String FILTER_EDIT="/com/syvafen/joracommon/img/filterEdit.png";

    public static final String TIMER_ICON="/com/syvafen/joracommon/img/timer.png";

    public static final String EXIT_ICON = "/com/syvafen/joracommon/img/exit.png";
    public static final String EXIT_ICON_24 = "/com/syvafen/joracommon/img/exit_24.png";
    public static final String GLOBAL_CHART_ICON="/com/syvafen/joracommon/img/global.png";
    public static final String GLOBAL_SINGLE_ICON="/com/syvafen/joracommon/img/single.png";
    public static final String SESSION_INFO_ICON="/com/syvafen/joracommon/img/sessionId.png";
    public static final String SQL_INFO_ICON="/com/syvafen/joracommon/img/sqlId.png";
    /**
     * DB_MANAGER_ICON and SQL_LIST_ICON share dbsList.png, so both show the same image. Giving one
     * a different picture needs a new file and a new path for that constant alone.
     */
    public static final String DB_MANAGER_ICON="/com/syvafen/joracommon/img/dbsList.png";
    public static final String SQL_LIST_ICON="/com/syvafen/joracommon/img/dbsList.png";
    public static final String SQL_REPORTS_ICON="/com/syvafen/joracommon/img/sqlReports.png";


    public static final String CONNECTION_LIST="/com/syvafen/joracommon/img/data_scroll.png";
    public static final String SHOW_SINGLE_INSTANCE="/com/syvafen/joracommon/img/data_find.png";

    public static final String TNS_ADD_ICON="/com/syvafen/joracommon/img/tnsAdd.png";
    public static final String DB_ADD_ICON="/com/syvafen/joracommon/img/dbAdd.png";
    /**
     * In this group the _24 constants name files ending in _24, and each unsuffixed constant names
     * a separate file. SQL_ADD_ICON_24 below follows the same rule.
     */
    public static final String DB_ADD_ICON_24="/com/syvafen/joracommon/img/dbAdd_24.png";

    public static final String SQL_ADD_ICON="/com/syvafen/joracommon/img/sqlAdd.png";
    public static final String SQL_ADD_ICON_24="/com/syvafen/joracommon/img/sqlAdd_24.png";


    /**
     * These hold the same paths as EXPAND_ICON_24 and COLLAPSE_ICON_24 above.
     */
    public static final String EXPAND_ICON="/com/syvafen/joracommon/img/expand.png";
    public static final String COLLAPSE_ICON="/com/syvafen/joracommon/img/collapse.png";
    /**
     * CATEGORY_ICON has its own category.png file, not shared with any other constant.
     */
    public static final String CATEGORY_ICON="/com/syvafen/joracommon/img/category.png";

    // CHART
    public static final String CHART_HOST_ICON="/com/syvafen/joracommon/img/host.png";
    /**
     * Each chart category constant names its own file, and none of these files is shared with
     * another constant in this class.
     */
    public static final String CHART_OTHERS_ICON="/com/syvafen/joracommon/img/others.png";
    public static final String CHART_REDO_ICON="/com/syvafen/joracommon/img/redo.png";
    public static final String CHART_CACHE_DATA_ICON="/com/syvafen/joracommon/img/cacheData.png";
    public static final String CHART_RESP_TIME_ICON="/com/syvafen/joracommon/img/respTime.png";
    public static final String CHART_IOS_ICON="/com/syvafen/joracommon/img/ios.png";
    public static final String CHART_LOAD_IOS_ICON="/com/syvafen/joracommon/img/loadIos.png";
    public static final String CHART_CATEGORY_ACTIVE_SESSIONS_ICON="/com/syvafen/joracommon/img/activeSessions.png";
    public static final String CHART_SORTS_ICON="/com/syvafen/joracommon/img/sorts.png";
    public static final String CHART_RAC_DB_ICON="/com/syvafen/joracommon/img/racDb.png";
    public static final String CHART_OBJECTS_ICON="/com/syvafen/joracommon/img/objects.png";
    public static final String CHART_SQLS_ICON="/com/syvafen/joracommon/img/sqls.png";
    public static final String CHART_SERVICES_ICON="/com/syvafen/joracommon/img/services.png";

    // SQL List group icon
    public static final String GROUP_GENERAL="/com/syvafen/joracommon/img/groupGeneral_16.png";
    public static final String GROUP_SESSIONS="/com/syvafen/joracommon/img/groupSessions_16.png";
    public static final String GROUP_ACTIVITY="/com/syvafen/joracommon/img/groupActivity_16.png";
    public static final String GROUP_STAT="/com/syvafen/joracommon/img/groupStat_16.png";
    public static final String GROUP_RESP="/com/syvafen/joracommon/img/groupResp_16.png";
    public static final String GROUP_AWR_REPORTS="/com/syvafen/joracommon/img/groupAwr_16.png";
    /**
     * GROUP_RAC and GROUP_BACKUP reuse groupAwr_16.png, the file behind GROUP_AWR_REPORTS. These
     * three SQL list groups therefore show the same image until one gets a file of its own.
     */
    public static final String GROUP_RAC="/com/syvafen/joracommon/img/groupAwr_16.png";
    public static final String GROUP_BACKUP="/com/syvafen/joracommon/img/groupAwr_16.png";

    // Edit sql plan
    public static final String TEXT_EDIT="/com/syvafen/joracommon/img/textEdit.png";
    public static final String TEXT_SELECT="/com/syvafen/joracommon/img/textSelect.png";
    public static final String TEXT_SEND="/com/syvafen/joracommon/img/textSend.png";
    /**
     * CLIPBOARD_COPY sits with the text-editing images, but its file name follows its own
     * clipboardCopy pattern.
     */
    public static final String CLIPBOARD_COPY="/com/syvafen/joracommon/img/clipboardCopy.png";

    public static final String SAVE="/com/syvafen/joracommon/img/save.png";

    public static final String PIN_OK="/com/syvafen/joracommon/img/pin_green.png";
    /**
     * PIN_OK and PIN_KO differ only in the colour word in their file names, green and red.
     */
    public static final String PIN_KO="/com/syvafen/joracommon/img/pin_red.png";

    public static final String ABOUT_ICON="/com/syvafen/joracommon/img/about.png";

    public static final String EDIT_ICON = "/com/syvafen/joracommon/img/docEdit.png";
    public static final String OPTION_DIALOG = "/com/syvafen/joracommon/img/optionsDialog.png";

    public static final String OPTION_GENERAL = "/com/syvafen/joracommon/img/optionsGeneral.png";
    /**
     * Among the option page images, only startup.png lacks the options prefix that the other four
     * file names share.
     */
    public static final String OPTION_STARTUP = "/com/syvafen/joracommon/img/startup.png";
    public static final String OPTION_DEBUG = "/com/syvafen/joracommon/img/optionsDebug.png";
    public static final String OPTION_USER_SETTINGS = "/com/syvafen/joracommon/img/optionsUserSettings.png";
    public static final String OPTION_AUTO_UPDATE = "/com/syvafen/joracommon/img/optionsAutoUpdate.png";


    public static final String METRIC_CHART_VIEW = "/com/syvafen/joracommon/img/metricChartView.png";
    /**
     * METRIC_CHART_ASH points at ash.png, a separate file from the ASH viewer toolbar images near
     * the top of the class.
     */
    public static final String METRIC_CHART_ASH = "/com/syvafen/joracommon/img/ash.png";

}
