/*
 * Builds the catalogue of monitoring chart definitions and holds the string and int constants
 * those definitions use: category labels with matching icon paths, chart type codes, chart name
 * keys and unit labels. getChartList creates a new ChartList and calls the private add*Category
 * helpers in a fixed sequence. The helpers fill new StructChart objects through setters and add
 * them to that list. No mutable state is kept between calls. The response time chart is the one
 * place that reads outside data, taking its series titles and colors from JoraCommonSettings each
 * time the list is built.
 */
package com.syvafen.lighty.chart;

import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.JoraCommonSettings;
import com.syvafen.lighty.structures.ChartList;
import com.syvafen.lighty.structures.StructChart;

import java.awt.Color;

/**
 * Holds only static constants and static builders; getChartList is its sole public method, and the
 * protected constructor below still lets subclasses and same-package classes create instances.
 */
public class ChartProp {

	/**
	 * Avoiding instantiation
	 */
	protected ChartProp() {}
	
	/**
	 * Used as the category of the three charts built in addRespTimeCategory; it is not one of the
	 * CHART_CATEGORIES entries.
	 */
	public static final String CHART_LOAD_ACTIVITY = "Load Activity";
	public static final String CHART_CATEGORY_RESPONSE_TIME = "Response Time";
	/**
	 * This value and CHART_CATEGORY_LOAD_IOS end with a space, so code that matches a chart's
	 * category should compare against these constants rather than against retyped text.
	 */
	public static final String CHART_CATEGORY_IOS = "I/Os ";
	public static final String CHART_CATEGORY_LOAD_IOS = "Load I/Os ";
	public static final String CHART_CATEGORY_ACTIVE_SESSIONS = "Active Sessions";
	public static final String CHART_CATEGORY_HOST = "Host";
	public static final String CHART_CATEGORY_CACHE = "Cache Data";
	public static final String CHART_CATEGORY_SQL = "SQLs";	
	public static final String CHART_CATEGORY_SORTS = "Sorts";
	public static final String CHART_CATEGORY_REDO = "Redo";
	public static final String CHART_CATEGORY_RAC = "RAC DB";
	public static final String CHART_CATEGORY_SERVICES = "Services";
	public static final String CHART_CATEGORY_OBJECTS = "Objects";
	public static final String CHART_CATEGORY_OTHERS = "Others";

	/**
	 * Thirteen category labels; position i here pairs with position i of CHART_CATEGORIES_ICONS,
	 * so adding, removing or reordering a label means doing the same in that array.
	 */
	public static final String[] CHART_CATEGORIES = {
		CHART_CATEGORY_RESPONSE_TIME,
		CHART_CATEGORY_HOST,
		CHART_CATEGORY_ACTIVE_SESSIONS,
		CHART_CATEGORY_SQL,
		CHART_CATEGORY_IOS,
		CHART_CATEGORY_LOAD_IOS,
		CHART_CATEGORY_CACHE,			
		CHART_CATEGORY_OBJECTS,
		CHART_CATEGORY_RAC,
		CHART_CATEGORY_SERVICES,
		CHART_CATEGORY_REDO,
		CHART_CATEGORY_SORTS,
		CHART_CATEGORY_OTHERS
	};

	/**
	 * Absolute resource paths starting with '/', one per entry of CHART_CATEGORIES in the same
	 * order, for example index 2 is the active sessions icon for CHART_CATEGORY_ACTIVE_SESSIONS.
	 */
	public static final String[] CHART_CATEGORIES_ICONS = {
		"/com/syvafen/joracommon/img/respTime.png",
		"/com/syvafen/joracommon/img/host.png",
		"/com/syvafen/joracommon/img/activeSessions.png",
		"/com/syvafen/joracommon/img/sqls.png",
		"/com/syvafen/joracommon/img/ios.png",
		"/com/syvafen/joracommon/img/loadIos.png",
		"/com/syvafen/joracommon/img/cacheData.png",
		"/com/syvafen/joracommon/img/objects.png",
		"/com/syvafen/joracommon/img/racDb.png",
		"/com/syvafen/joracommon/img/services.png",
		"/com/syvafen/joracommon/img/redo.png",
		"/com/syvafen/joracommon/img/sorts.png",
		"/com/syvafen/joracommon/img/others.png"
	};

	/**
	 * Chart type codes passed to StructChart.setType; the four values are distinct, and the
	 * builders below use LINE_CHART, PERCENT_AREA_CHART and STACKED_AREA_CHART.
	 */
	public static final int PERCENT_CHART = 0;
	public static final int LINE_CHART = 1;
	public static final int PERCENT_AREA_CHART = 2;
	public static final int STACKED_AREA_CHART = 3;

	public static final int MAXIMUM_ITEMS = 999;
	public static final long CHART_HISTORICAL = 3600000;

	/**
	 * Chart name keys passed to setName; all values in this block are distinct, and they differ in
	 * case (for example "IOs" and "IosLatency"), so lookups by name must match exactly.
	 */
	public static final String CHART_CPU = "osCpu";
	public static final String CHART_LOAD = "load";
	public static final String CHART_EXECUTIONS = "executions";
	public static final String CHART_USER_CALLS = "userCalls";
	public static final String CHART_REDO_SIZE = "redoSize";
	public static final String CHART_COMMITS = "commits";
	public static final String CHART_IOS_LATENCY = "IosLatency";
	public static final String CHART_IOS_LOAD_MB = "IosLoadMb";
	public static final String CHART_IOS_REQUEST = "IosRequests";
	public static final String CHART_AVG_ACTIVE_SESSIONS = "avgActiveSessions";
	public static final String CHART_ACTIVE_SESSIONS = "activeSessions";

	public static final String CHART_IOS = "IOs";
	public static final String CHART_TEMP_IOS = "tempIOs";
	public static final String CHART_LOGONS = "logons";
	public static final String CHART_LOBS_IOS = "lobIos";
	public static final String CHART_CACHE_DATA = "cacheData";
	public static final String CHART_SORT_RATIO = "sortRatio";
	public static final String CHART_REDO_WRITES = "redoWrites";
	public static final String CHART_DISK_SORTS = "DiskSorts";

	public static final String CHART_HOST_CPU_RATIO = "hostCpuRatio";
	public static final String CHART_NETWORK_TRAFFIC = "netTraffic";
	public static final String CHART_DB_CPU_RATIO = "cpuRatio";
	public static final String CHART_RESPONSE_TIME = "respTime";
	public static final String CHART_CACHE_DATA_RATIO = "cacheDataRatio";
	
	public static final String CHART_ENQUEUES = "enqueues";
	public static final String CHART_RAC_RECEIVED = "racReceived";
	public static final String CHART_RAC_LOST_CORRUPTED = "racLostCorrupted";
	public static final String CHART_ROWS_PER_SORT = "rowsPerSort";
	public static final String CHART_TABLE_SCANS = "tableScans";
	public static final String CHART_INDEX_SCANS = "indexScans";
	public static final String CHART_SQL_SERVICE = "sqlService";
	public static final String CHART_RESPONSE_TIME_PER_TX = "respTimePerTx";
	public static final String CHART_RAC_GET_TIME = "racGetTime";
	public static final String CHART_SERVICE_CPU_TIME = "serviceCpuTime";
	public static final String CHART_SERVICE_ELAPSED_TIME = "serviceElapsedTime";
	public static final String CHART_INDEX_SPLITS = "indexSplits";

	/**
	 * Unit labels; most builders pass literal strings equal to these values ("Count", "MBytes",
	 * "%", "Load", "MilliSeconds"), so changing a constant here changes only the charts that
	 * reference it, such as the service charts using UNIT_SECONDS.
	 */
	public static final String UNIT_SECONDS = "Seconds";
	public static final String UNIT_MILLISECONDS = "MilliSeconds";
	public static final String UNIT_LOAD = "Load";
	public static final String UNIT_PERCENT = "%";
	public static final String UNIT_CS_PER_TX = "CentiSeconds Per Tx";
	public static final String UNIT_CS_PER_CALL = "CentiSeconds Per Call";
	public static final String UNIT_CS_PER_GET = "CentiSeconds Per Get";
	public static final String UNIT_COUNT = "Count";
	public static final String UNIT_KBYTES = "KBytes";
	public static final String UNIT_MBYTES = "MBytes";

	/**
	 * Adds two line charts to the active sessions category, the average at order 0 and the
	 * serial/parallel split at order 1, both marked not per second or per transaction.
	 */
	private static void addActiveSessionsCategory(ChartList chartList) {
		StructChart s = new StructChart();
		s.setName(ChartProp.CHART_AVG_ACTIVE_SESSIONS); 
		s.setRefreshed15(false);		
		String[] stSessions = {"Avg Active Sessions"};
		s.setSeriesTitles(stSessions);
		Color colSessions[] = {ColorsFactory.DB_READ_COLOR};
		s.setSeriesColors(colSessions);
		s.setTitle("Avg Active Sessions");
		s.setStandard(true);
		// One metric id per series title and color; the three arrays in each chart here have equal
		// length, one for this chart and two for the next.
		int[] metricSessions = {63};
		s.setMetricIds(metricSessions);
		s.setType(ChartProp.LINE_CHART);
		s.setSingleLine(true);
		s.setUnit("Count");
		s.setCategory(ChartProp.CHART_CATEGORY_ACTIVE_SESSIONS);
		s.setDependingPerSecOrTx(false);
		s.setOrder(0);
		// This helper and addLoadIosCategory are the only places that call setMinDbVersion, always
		// with the same value.
		s.setMinDbVersion(11101);
		chartList.add(s);

		// Serial / Parallel sessions
		s = new StructChart();
		s.setName(ChartProp.CHART_ACTIVE_SESSIONS); 
		s.setRefreshed15(false);		
		// Two titles, two colors and two metric ids are listed in matching order, so "Active
		// Serial Sessions" sits beside DB_BLUE and id 64; singleLine is false here because the
		// chart has two series.
		String[] stActiveSessions = {"Active Serial Sessions", "Active Parallel Sessions"};
		s.setSeriesTitles(stActiveSessions);
		Color colActiveSessions[] = {ColorsFactory.DB_BLUE, ColorsFactory.DB_GREEN};
		s.setSeriesColors(colActiveSessions);
		s.setTitle("Serial/Parallel Sessions");
		s.setStandard(true);
		int[] metricActiveSessions = {64, 65};
		s.setMetricIds(metricActiveSessions);
		s.setType(ChartProp.LINE_CHART);
		s.setSingleLine(false);
		s.setUnit("Count");
		s.setCategory(ChartProp.CHART_CATEGORY_ACTIVE_SESSIONS);
		s.setDependingPerSecOrTx(false);
		s.setOrder(1);
		s.setMinDbVersion(11101);
		chartList.add(s);				
	}

	
	/**
	 * Adds three single-series line charts to the load I/Os category: latency in milliseconds as
	 * an averaged value, then megabytes and request counts, which are flagged as depending on per
	 * second or per transaction mode.
	 */
	private static void addLoadIosCategory(ChartList chartList) {
		StructChart s = new StructChart();
		s.setName(ChartProp.CHART_IOS_LATENCY); 
		s.setRefreshed15(false);		
		String[] stRespTime = {"Latency"};
		s.setSeriesTitles(stRespTime);
		Color colRespTime[] = {ColorsFactory.DB_RED};
		s.setSeriesColors(colRespTime);
		s.setTitle("Ios Latency");
		s.setStandard(true);
		int[] metricRespTime = {60};
		s.setMetricIds(metricRespTime);
		s.setType(ChartProp.LINE_CHART);
		s.setSingleLine(true);
		s.setUnit("MilliSeconds");
		s.setCategory(ChartProp.CHART_CATEGORY_LOAD_IOS);
		s.setDependingPerSecOrTx(false);
		s.setOrder(0);
		s.setMinDbVersion(11101);
		// In the three charts of this class that call setAverageValue(true), this one, RAC get
		// time and rows per sort, setDependingPerSecOrTx is false.
		s.setAverageValue(true);
		chartList.add(s);
		
		s = new StructChart();
		s.setName(ChartProp.CHART_IOS_LOAD_MB); 
		s.setRefreshed15(false);		
		String[] stLoad = {"I/O MegaBytes"};
		s.setSeriesTitles(stLoad);
		Color colLoad[] = {ColorsFactory.DB_IO_COLOR};
		s.setSeriesColors(colLoad);
		s.setTitle("Ios MegaBytes");
		s.setStandard(true);
		int[] metricLoad = {61};
		s.setMetricIds(metricLoad);
		s.setType(ChartProp.LINE_CHART);
		s.setSingleLine(true);
		s.setUnit("MBytes");
		s.setCategory(ChartProp.CHART_CATEGORY_LOAD_IOS);
		s.setDependingPerSecOrTx(true);
		s.setOrder(1);
		s.setMinDbVersion(11101);
		chartList.add(s);
		
		s = new StructChart();
		s.setName(ChartProp.CHART_IOS_REQUEST); 
		s.setRefreshed15(false);		
		String[] stRequests = {"I/O Requests"};
		s.setSeriesTitles(stRequests);
		Color colRequests[] = {ColorsFactory.DB_BLUE};
		s.setSeriesColors(colRequests);
		s.setTitle("Ios Requests");
		s.setStandard(true);
		int[] metricRequests = {62};
		s.setMetricIds(metricRequests);
		s.setType(ChartProp.LINE_CHART);
		s.setSingleLine(true);
		s.setUnit("Count");
		s.setCategory(ChartProp.CHART_CATEGORY_LOAD_IOS);
		s.setDependingPerSecOrTx(true);
		// Shares order 1 with the megabytes chart above, so order alone does not rank these two
		// charts.
		s.setOrder(1);
		s.setMinDbVersion(11101);
		chartList.add(s);
				
	}
	
	/**
	 * Builds the three CHART_LOAD_ACTIVITY charts at orders 0, 1 and 2: response time by class, OS
	 * CPU split and host load. getChartList calls it first, so these are the first entries in the
	 * list.
	 */
	private static void addRespTimeCategory(ChartList graphList) {
		StructChart s = new StructChart();
		s.setName(ChartProp.CHART_RESPONSE_TIME); 
		s.setRefreshed15(false);		
		// Titles and colors come from the JoraCommonSettings instance at the time of the call, so
		// the number and names of series follow those settings and not this class.
		String[] stRespTime = JoraCommonSettings.getInstance().getClassNames();
		s.setSeriesTitles(stRespTime);
		Color colRespTime[] = JoraCommonSettings.getInstance().getClassNameColors();
		s.setSeriesColors(colRespTime);
		s.setTitle(ChartProp.CHART_CATEGORY_RESPONSE_TIME);
		s.setStandard(false);
		// Twelve metric ids are fixed here, while the title and color arrays come from settings,
		// so their lengths are set elsewhere.
		int[] metricRespTime = {23, 66, 34, 35, 31, 28, 32, 29, 30, 33, 68, 27};
		s.setMetricIds(metricRespTime);
		// Stacked area with the CPU limit shown; the service CPU time chart is the only other
		// chart that sets setCpuLimitVisible(true).
		s.setType(ChartProp.STACKED_AREA_CHART);
		s.setCpuLimitVisible(true);
		s.setUnit("Load");
		s.setCategory(ChartProp.CHART_LOAD_ACTIVITY);
		s.setDependingPerSecOrTx(false);
		s.setOrder(0);
		graphList.add(s);
				
		s = new StructChart();			
		s = new StructChart();
		s.setName(ChartProp.CHART_CPU); 
		// setRefreshed15(true) is used only here, on the cache data chart and on the sort ratio
		// chart; all other charts pass false.
		s.setRefreshed15(true);		
		String[] stCpu = {"User Time", "System Time", "IO Wait Time"};
		s.setSeriesTitles(stCpu);
		Color colCpu[] = {ColorsFactory.DB_CPU_COLOR, ColorsFactory.HOST_SYSTEM_CPU, ColorsFactory.DB_IO_COLOR};
		s.setSeriesColors(colCpu);
		int[] osMetrics = {57, 58, 59};
		s.setMetricIds(osMetrics);
		s.setTitle("OS CPU Statictics");
		s.setStandard(false);
		// The three series (user, system, IO wait) are drawn as a percent area chart, which
		// matches the "%" unit set next.
		s.setType(ChartProp.PERCENT_AREA_CHART);
		s.setUnit("%");
		s.setCategory(ChartProp.CHART_LOAD_ACTIVITY);
		s.setDependingPerSecOrTx(false);
		s.setOrder(1);
		graphList.add(s);		
		
		s = new StructChart();
		s.setName(ChartProp.CHART_LOAD); 
		s.setRefreshed15(false);		
		String[] stLoad = {"Load"};
		s.setSeriesTitles(stLoad);
		Color colLoad[] = {ColorsFactory.HOST_USER_CPU};
		s.setSeriesColors(colLoad);
		s.setTitle("Host Load");
		s.setType(ChartProp.LINE_CHART);
		s.setStandard(true);
		s.setSingleLine(true);
		s.setUnit("Count");
		int[] metricLoad = {18};
		s.setMetricIds(metricLoad);
		s.setCategory(ChartProp.CHART_LOAD_ACTIVITY);
		s.setDependingPerSecOrTx(false);
		// The only chart in this class that calls setCpuOsVisible(true).
		s.setCpuOsVisible(true);
		s.setOrder(2);
		graphList.add(s);
	}

	private static void addHostCategory(ChartList graphList) {
	}
	
	/**
	 * Adds three SQL line charts at orders 0, 1 and 2: executions with parse counts, user calls,
	 * and transactions. All three are flagged as depending on per second or per transaction mode.
	 */
	private static void addSqlCategory(ChartList graphList) {
		StructChart s = new StructChart();
		s.setName(ChartProp.CHART_EXECUTIONS); 
		s.setRefreshed15(false);		
		String[] stExec = {"Executions", "Total Parses", "Hard Parses"};
		s.setSeriesTitles(stExec);				
		// These RGB colors are built inline instead of taken from ColorsFactory, so changes to
		// that palette do not reach this chart.
		Color colExec[] = {new Color(147, 177, 187), new Color(202, 201, 23), new Color(209, 124, 23)};
		s.setSeriesColors(colExec);
		// Ids 1, 2 and 3 follow the order of the titles above. This three-series chart makes no
		// setSingleLine call.
		int[] metricExec = {1, 2, 3};
		s.setMetricIds(metricExec);
		s.setTitle("Executions");
		s.setType(ChartProp.LINE_CHART);
		s.setUnit("Count");
		s.setStandard(true);
		s.setCategory(ChartProp.CHART_CATEGORY_SQL);
		s.setDependingPerSecOrTx(true);
		s.setOrder(0);
		graphList.add(s);
		
		s = new StructChart();
		s.setName(ChartProp.CHART_USER_CALLS); 
		s.setRefreshed15(false);		
		String[] stUserCalls = {"User Calls"};
		s.setSeriesTitles(stUserCalls);
		Color[] colUserCalls = {ColorsFactory.DB_PURPLE};
		s.setSeriesColors(colUserCalls);
		int[] metricUserCalls = {0};
		s.setMetricIds(metricUserCalls);
		s.setTitle("User Calls");
		s.setType(ChartProp.LINE_CHART);
		s.setUnit("Count");
		s.setSingleLine(true);
		s.setStandard(true);
		s.setCategory(ChartProp.CHART_CATEGORY_SQL);
		s.setDependingPerSecOrTx(true);
		s.setOrder(1);
		graphList.add(s);
		
		s = new StructChart();	
		s.setName(ChartProp.CHART_COMMITS);
		s.setRefreshed15(false);		
		String[] stCommits = {"Transactions"};
		s.setSeriesTitles(stCommits);
		Color colCommits[] = {ColorsFactory.DB_GREEN};
		s.setSeriesColors(colCommits);
		int[] metricCommits = {36};
		s.setMetricIds(metricCommits);
		s.setTitle("User Transactions");
		s.setType(ChartProp.LINE_CHART);
		s.setSingleLine(true);
		s.setUnit("Count");
		s.setStandard(true);
		s.setCategory(ChartProp.CHART_CATEGORY_SQL);
		s.setDependingPerSecOrTx(true);
		s.setOrder(2);
		graphList.add(s);		
	}
	
	/**
	 * Adds two I/O line charts, reads/writes and direct reads/writes, both at order 0, so
	 * insertion order is the only difference between them within the category.
	 */
	private static void addIOsCategory(ChartList graphList) {
		StructChart s = new StructChart();
		s.setName(ChartProp.CHART_IOS); 
		s.setRefreshed15(false);		
		String[] stIos = {"Reads", "Writes"};
		s.setSeriesTitles(stIos);
		Color[] colIos = {ColorsFactory.DB_READ_COLOR, ColorsFactory.DB_WRITE_COLOR};
		s.setSeriesColors(colIos);
		int[] metricIos = {8, 9};
		s.setMetricIds(metricIos);
		s.setTitle("I/Os");
		s.setType(ChartProp.LINE_CHART);
		s.setUnit("Count");
		s.setStandard(true);
		s.setCategory(ChartProp.CHART_CATEGORY_IOS);
		s.setDependingPerSecOrTx(true);
		s.setOrder(0);
		graphList.add(s);
		
		s = new StructChart();
		s.setName(ChartProp.CHART_TEMP_IOS); 
		s.setRefreshed15(false);		
		String[] stTempIos = {"Reads Direct", "Writes Direct"}; 
		s.setSeriesTitles(stTempIos);
		Color[] colTempIos = {ColorsFactory.DB_READ_COLOR, ColorsFactory.DB_WRITE_COLOR};
		s.setSeriesColors(colTempIos);
		// The ids are listed in the same positions as their titles, so 90 goes with "Reads Direct"
		// and 10 with "Writes Direct"; the array is not sorted, and swapping it would swap the
		// series' data.
		int[] metricTempIos = {90, 10};
		s.setMetricIds(metricTempIos);
		s.setTitle("Direct I/Os");
		s.setType(ChartProp.LINE_CHART);
		s.setUnit("Count");
		s.setStandard(true);
		s.setCategory(CHART_CATEGORY_IOS);
		s.setDependingPerSecOrTx(true);
		s.setOrder(0);
		graphList.add(s);
				
	}
	
	/**
	 * Adds one four-series cache activity line chart; its four ids sit in the same positions as
	 * the four titles and colors.
	 */
	private static void addCacheCategory(ChartList graphList) {
		StructChart s = new StructChart();
		s.setName(ChartProp.CHART_CACHE_DATA);
		s.setRefreshed15(true);		
		String[] stCache = {"Consistent Reads", "Db Block Gets", "Db Block Changes", "Consistent Read Changes"};
		s.setSeriesTitles(stCache);
		Color colCache[] = {ColorsFactory.DB_CPU_COLOR, ColorsFactory.DB_BLUE, ColorsFactory.DB_GREEN, ColorsFactory.DB_MARRON};
		s.setSeriesColors(colCache);
		int[] metricCacheData = {15, 14, 16, 17};
		s.setMetricIds(metricCacheData);
		s.setTitle("Cache Data Activity");
		s.setType(ChartProp.LINE_CHART);
		s.setUnit("Count");
		s.setStandard(true);
		s.setCategory(CHART_CATEGORY_CACHE);
		s.setDependingPerSecOrTx(true);	
		s.setOrder(0);
		graphList.add(s);
		
	}
	
	/**
	 * Adds two RAC line charts. The get time chart (order 1, average, milliseconds, not per second
	 * or transaction) is added before the blocks received chart (order 0, counts, per second or
	 * transaction), so list order and order value differ.
	 */
	private static void addRacCategory(ChartList graphList) {
		StructChart s = new StructChart();
		s.setName(ChartProp.CHART_RAC_GET_TIME); 
		s.setRefreshed15(false);		
		String[] stRacGetTime = {"CR Get Time", "Current Get Time"};
		s.setSeriesTitles(stRacGetTime);
		Color[] colRacGetTime = {ColorsFactory.DB_PURPLE, ColorsFactory.DB_RED}; 
		s.setSeriesColors(colRacGetTime);
		int[] metricRacGetTime = {53, 54};
		s.setMetricIds(metricRacGetTime);
		s.setTitle("Average Global Cache Get Time");
		s.setType(ChartProp.LINE_CHART);
		s.setUnit("MilliSeconds");
		s.setStandard(true);
		s.setCategory(ChartProp.CHART_CATEGORY_RAC);
		s.setDependingPerSecOrTx(false);
		s.setOrder(1);
		s.setAverageValue(true);
		graphList.add(s);
		
		s = new StructChart();
		s.setName(ChartProp.CHART_RAC_RECEIVED); 
		s.setRefreshed15(false);		
		String[] stblocksReceived = {"CR Blocks received", "Current Blocks received"};
		s.setSeriesTitles(stblocksReceived);
		Color[] colblocksReceived = {ColorsFactory.DB_PURPLE, ColorsFactory.DB_RED}; 
		s.setSeriesColors(colblocksReceived);
		int[] metricBlocksReceived = {42, 43};
		s.setMetricIds(metricBlocksReceived);
		s.setTitle("Global Cache Blocks Received");
		s.setType(ChartProp.LINE_CHART);
		s.setUnit("Count");
		s.setStandard(true);
		s.setCategory(ChartProp.CHART_CATEGORY_RAC);
		s.setDependingPerSecOrTx(true);
		s.setOrder(0);
		graphList.add(s);
				
	}
		
	/**
	 * Sets up two stacked area charts in seconds whose series titles are fixed service names
	 * instead of being read from settings; both use order 0 and CHART_CATEGORY_SERVICES.
	 */
	private static void addServicesCategory(ChartList graphList) {
		StructChart s = new StructChart();
		s.setName(ChartProp.CHART_SERVICE_CPU_TIME); 
		s.setRefreshed15(false);		
		String[] stServCpuTime = {"SYS$USERS", "SYS$BACKGROUND"};
		s.setSeriesTitles(stServCpuTime);
		Color[] colServCpuTime = {ColorsFactory.DB_CPU_COLOR, ColorsFactory.DB_IO_COLOR};
		s.setSeriesColors(colServCpuTime);
		s.setTitle("Service CPU Time");
		s.setStandard(false);
		s.setType(ChartProp.STACKED_AREA_CHART);
		s.setUnit(ChartProp.UNIT_SECONDS);
		s.setCategory(ChartProp.CHART_CATEGORY_SERVICES);
		s.setDependingPerSecOrTx(false);
		s.setOrder(0);
		s.setCpuLimitVisible(true);
		
		s = new StructChart();
		s.setName(ChartProp.CHART_SERVICE_ELAPSED_TIME); 
		s.setRefreshed15(false);		
		String[] stServElaTime = {"SYS$USERS", "SYS$BACKGROUND"};
		s.setSeriesTitles(stServElaTime);
		Color[] colServElaTime = {ColorsFactory.DB_CPU_COLOR, ColorsFactory.DB_IO_COLOR};
		s.setSeriesColors(colServElaTime);
		s.setTitle("Service Elapsed Time");
		s.setStandard(false);
		s.setType(ChartProp.STACKED_AREA_CHART);
		s.setUnit(ChartProp.UNIT_SECONDS);
		s.setCategory(ChartProp.CHART_CATEGORY_SERVICES);
		s.setDependingPerSecOrTx(false);
		s.setOrder(0);
		
	}
	
	/**
	 * Adds two redo line charts: redo size in megabytes with setStandard(false) at order 0, and
	 * redo write counts at order 1; both are per second or per transaction.
	 */
	private static void addRedoCategory(ChartList graphList) {
		StructChart s = new StructChart();
		s.setName(ChartProp.CHART_REDO_SIZE); 
		s.setRefreshed15(false);		
		String[] stRedoSize = {"Redo Size"};
		s.setSeriesTitles(stRedoSize);
		Color colRedoSize[] = {ColorsFactory.DB_RED};
		s.setSeriesColors(colRedoSize);
		int[] metricRedoSize = {5};
		s.setMetricIds(metricRedoSize);
		s.setTitle("Redo Size");
		s.setType(ChartProp.LINE_CHART);
		s.setSingleLine(true);
		s.setUnit("MBytes");
		s.setStandard(false);
		s.setCategory(CHART_CATEGORY_REDO);
		s.setDependingPerSecOrTx(true);
		s.setOrder(0);
		graphList.add(s);
		
		s = new StructChart();
		s.setName(ChartProp.CHART_REDO_WRITES); 
		s.setRefreshed15(false);		
		String[] stredoWrites = {"Redo Writes"};
		s.setSeriesTitles(stredoWrites);
		Color colredoWrites[] = {ColorsFactory.DB_WRITE_COLOR};
		s.setSeriesColors(colredoWrites);
		s.setTitle("Redo Writes");
		s.setStandard(true);
		int[] metricredoWrites = {20};
		s.setMetricIds(metricredoWrites);
		s.setType(ChartProp.LINE_CHART);
		s.setUnit("Count");
		s.setSingleLine(true);
		s.setCategory(ChartProp.CHART_CATEGORY_REDO);
		s.setDependingPerSecOrTx(true);
		s.setOrder(1);			
		graphList.add(s);
	}

	/**
	 * Adds three sort charts in the sequence disk sorts (order 0), rows per sort (order 2), memory
	 * sort ratio (order 1), so list order and order value differ.
	 */
	private static void addSortsCategory(ChartList graphList) {	
		StructChart s = new StructChart();
		s.setName(ChartProp.CHART_DISK_SORTS); 
		s.setRefreshed15(false);		
		String[] stDiskSorts = {"Disk Sorts"};
		s.setSeriesTitles(stDiskSorts);
		Color[] colDiskSorts = {ColorsFactory.DB_WRITE_COLOR};
		s.setSeriesColors(colDiskSorts);
		s.setTitle("Disk Sorts");
		s.setStandard(true);
		int[] metricDiskSorts = {21};
		s.setMetricIds(metricDiskSorts);
		s.setType(ChartProp.LINE_CHART);
		s.setUnit("Count");
		s.setSingleLine(true);;
		s.setCategory(ChartProp.CHART_CATEGORY_SORTS);
		s.setDependingPerSecOrTx(true);
		s.setOrder(0);
		graphList.add(s);

		s = new StructChart();
		s.setName(ChartProp.CHART_ROWS_PER_SORT); 
		s.setRefreshed15(false);		
		String[] stRowsPerSort = {"Rows per Sort"};
		s.setSeriesTitles(stRowsPerSort);
		Color[] colRowsPerSort = {ColorsFactory.DB_PURPLE};
		s.setSeriesColors(colRowsPerSort);
		int[] metricRowsPerSort = {46};
		s.setMetricIds(metricRowsPerSort);
		s.setTitle("Rows Per Sort");
		s.setType(ChartProp.LINE_CHART);
		s.setUnit("Count");
		s.setStandard(true);
		s.setCategory(ChartProp.CHART_CATEGORY_SORTS);
		s.setDependingPerSecOrTx(false);
		s.setOrder(2);
		s.setSingleLine(true);
		// Rows per sort is an average, so this chart is also not per second or per transaction.
		s.setAverageValue(true);
		graphList.add(s);
		
		s = new StructChart();
		s.setName(ChartProp.CHART_SORT_RATIO); 
		// The memory sort ratio is a percentage, refreshed with the 15 flag set, and not per
		// second or per transaction.
		s.setRefreshed15(true);		
		String[] stSort = {"Memory Sorts"};
		s.setSeriesTitles(stSort);
		Color colSort[] = {ColorsFactory.DB_YELLOW};
		s.setSeriesColors(colSort);
		s.setTitle("Sorts Memory Ratio");
		s.setStandard(true);
		int[] metricSortRatio = {19};
		s.setMetricIds(metricSortRatio);
		s.setType(ChartProp.LINE_CHART);
		s.setDependingPerSecOrTx(false);
		s.setUnit("%");
		s.setSingleLine(true);
		s.setCategory(ChartProp.CHART_CATEGORY_SORTS);
		s.setOrder(1);
		graphList.add(s);
		
	}
	
	/**
	 * Adds three two-series object charts (table scans, index scans, index splits), all at order 0
	 * with the same two colors and all per second or per transaction.
	 */
	private static void addObjectsCategory(ChartList graphList) {
		StructChart s = new StructChart();
		s.setName(ChartProp.CHART_TABLE_SCANS); 
		s.setRefreshed15(false);		
		String[] stObjectScans = {"Long Table Scans", "Total Table Scans"};
		s.setSeriesTitles(stObjectScans);
		Color colObjectScans[] = {ColorsFactory.DB_CPU_COLOR, ColorsFactory.DB_BLUE};
		s.setSeriesColors(colObjectScans);
		int[] metricObjectScans = {47, 48};
		s.setMetricIds(metricObjectScans);
		s.setTitle("Table Scans");
		s.setType(ChartProp.LINE_CHART);
		s.setUnit("Count");
		s.setStandard(true);
		s.setCategory(CHART_CATEGORY_OBJECTS);
		s.setDependingPerSecOrTx(true);
		s.setOrder(0);
		graphList.add(s);
		
		s = new StructChart();
		s.setName(ChartProp.CHART_INDEX_SCANS); 
		s.setRefreshed15(false);		
		String[] stIndexScans = {"Full Index Scans", "Total Index Scans"};
		s.setSeriesTitles(stIndexScans);
		Color colIndexScans[] = {ColorsFactory.DB_CPU_COLOR, ColorsFactory.DB_BLUE};
		s.setSeriesColors(colIndexScans);
		int[] metricIndexScans = {49, 50};
		s.setMetricIds(metricIndexScans);
		s.setTitle("Index Scans");
		s.setType(ChartProp.LINE_CHART);
		s.setUnit("Count");
		s.setStandard(true);
		s.setCategory(CHART_CATEGORY_OBJECTS);
		s.setDependingPerSecOrTx(true);
		s.setOrder(0);
		graphList.add(s);
		
		s = new StructChart();
		s.setName(ChartProp.CHART_INDEX_SPLITS); 
		s.setRefreshed15(false);		
		String[] stIndexSplits = {"Leaf Node Splits", "Branch Node Splits"};
		s.setSeriesTitles(stIndexSplits);
		Color colIndexSplits[] = {ColorsFactory.DB_CPU_COLOR, ColorsFactory.DB_BLUE};
		s.setSeriesColors(colIndexSplits);
		int[] metricIndexSplits = {55, 56};
		s.setMetricIds(metricIndexSplits);
		s.setTitle("Index Splits");
		s.setType(ChartProp.LINE_CHART);
		s.setUnit("Count");
		s.setStandard(true);
		s.setCategory(CHART_CATEGORY_OBJECTS);
		s.setDependingPerSecOrTx(true);
		s.setOrder(0);
		graphList.add(s);
		
	}
	
	/**
	 * Adds the remaining charts: four-series enqueue counts at order 0, current logons at order 0
	 * without per second or per transaction, and network traffic in megabytes at order 2 with
	 * setStandard(false).
	 */
	private static void addOthersCategory(ChartList graphList) {
		StructChart s = new StructChart();
		s.setName(ChartProp.CHART_ENQUEUES);
		s.setRefreshed15(false);		
		String[] stEnqueues = {"Timeouts", "Waits", "Deadlocks", "Requests"};
		s.setSeriesTitles(stEnqueues);
		Color colEnqueues[] = {ColorsFactory.DB_BLUE, ColorsFactory.DB_KAKI, ColorsFactory.DB_RED, ColorsFactory.DB_YELLOW};
		s.setSeriesColors(colEnqueues);
		int[] metricEnqueues = {38, 39, 40, 41};
		s.setMetricIds(metricEnqueues);
		s.setTitle("Enqueues");
		s.setType(ChartProp.LINE_CHART);
		s.setUnit("Count");
		s.setStandard(true);
		s.setCategory(ChartProp.CHART_CATEGORY_OTHERS);
		s.setDependingPerSecOrTx(true);
		s.setOrder(0);
		graphList.add(s);
		
		s = new StructChart();
		s.setName(ChartProp.CHART_LOGONS); 
		s.setRefreshed15(false);		
		String[] stLogons = {"Logons"};
		s.setSeriesTitles(stLogons);
		Color[] colLogons = {ColorsFactory.DB_BLUE};
		s.setSeriesColors(colLogons);
		int[] metricLogons = {11};
		s.setMetricIds(metricLogons);
		s.setTitle("Current Logons");
		s.setType(ChartProp.LINE_CHART);
		s.setUnit("Count");
		s.setSingleLine(true);;
		s.setStandard(true);
		s.setCategory(ChartProp.CHART_CATEGORY_OTHERS);
		s.setDependingPerSecOrTx(false);
		s.setOrder(0);			
		graphList.add(s);
		
		s = new StructChart();
		s.setName(ChartProp.CHART_NETWORK_TRAFFIC);
		s.setRefreshed15(false);		
		String[] stNetwork = {"Traffic per Sec"};
		s.setSeriesTitles(stNetwork);
		Color[] colNetWork = {ColorsFactory.DB_BLUE};
		s.setSeriesColors(colNetWork);
		s.setTitle("Network Traffic");
		s.setStandard(false);
		int[] metricNetwork = {24};
		s.setMetricIds(metricNetwork);
		s.setSingleLine(true);
		s.setType(ChartProp.LINE_CHART);
		s.setUnit("MBytes");
		s.setCategory(ChartProp.CHART_CATEGORY_OTHERS);
		s.setDependingPerSecOrTx(false);
		s.setOrder(2);		
		graphList.add(s);
	}
	
	/**
	 * Returns a new ChartList on every call, so a caller may change the result without affecting
	 * later calls; the sequence of helper calls below sets the sequence in which charts are added
	 * to the list.
	 */
	public static ChartList getChartList() {
		ChartList chartList = new ChartList();
		// Objects charts are added after sorts here, whereas CHART_CATEGORIES lists objects before
		// RAC, so this call sequence is not the same as the category array order.
		ChartProp.addRespTimeCategory(chartList);
		ChartProp.addHostCategory(chartList);
		ChartProp.addActiveSessionsCategory(chartList);
		ChartProp.addSqlCategory(chartList);
		ChartProp.addIOsCategory(chartList);
		ChartProp.addLoadIosCategory(chartList);
		ChartProp.addCacheCategory(chartList);
		ChartProp.addRacCategory(chartList);
		ChartProp.addServicesCategory(chartList);
		ChartProp.addRedoCategory(chartList);
		ChartProp.addSortsCategory(chartList);
		ChartProp.addObjectsCategory(chartList);
		ChartProp.addOthersCategory(chartList);
		return chartList;
	}
}
