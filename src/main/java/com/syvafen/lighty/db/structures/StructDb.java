/*
 * Holds one database connection profile together with per-connection lookup caches that are filled
 * lazily from the Oracle data dictionary. Connection settings and display options are plain fields
 * behind getters and setters. The lookup methods for segments, PL/SQL objects, SQL text,
 * tablespaces, event names and segment owners first consult their cache. They query through the
 * connection pool only when isConnected() is true. setConnected swaps in empty maps for four of
 * the caches, destroyAll releases most of them, and identity, ordering, tooltip and cell display
 * all derive from the connection name.
 */
package com.syvafen.lighty.db.structures;

import com.syvafen.joracommon.swing.Table.Types.DisplayValueInCell;
import com.syvafen.joracommon.swing.Table.Types.StructAshHashmap;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.OraConnectionPool;
import com.syvafen.lighty.db.ash.AshList;
import com.syvafen.lighty.db.ash.EventHistogramHashMap;
import com.syvafen.lighty.db.ash.LatchHashMap;
import com.syvafen.lighty.db.ash.SegStatsHashmap;
import com.syvafen.lighty.db.ash.SystemEventHashmap;
import com.syvafen.lighty.db.ash.TopEventStatsHashmap;
import com.syvafen.lighty.db.awr.AwrSnapshotList;
import com.syvafen.lighty.db.awr.AwrSnapshotRow;
import com.syvafen.lighty.db.rows.AshPlSqlRow;
import com.syvafen.lighty.db.rows.InstanceType;
import com.syvafen.lighty.db.rows.ProcIdRow;
import com.syvafen.lighty.db.rows.SegStatRow;
import com.syvafen.lighty.db.rows.ServiceList;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleResultSet;

/**
 * Instances sort and compare by connection name, and the same name is what a table cell shows; the
 * raw Comparable is why unchecked and rawtypes warnings are suppressed.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class StructDb implements Comparable, DisplayValueInCell {
    // connection property
    public static final int USE_CONNECTION_STRING = 0;
    public static final int USE_CONNECTION_CUSTOM = 1;

    // user property
    public static final int USER_DEFAULT = 0;
    public static final int USER_DEFINE = 2;

    //property Connection By Sid/Service Name ?
    public static final int CONNECT_SID = 0;
    public static final int CONNECT_SERVICE_NAME = 1;

    // Version thresholds in ascending order, with DB_VERSION_MAX_VALUE above every one of them.
    public static final int DB_VERSION_10GR2 = 10200;
    public static final int DB_VERSION_11GR1 = 11100;
    public static final int DB_VERSION_11GR2 = 11200;
    public static final int DB_VERSION_MAX_VALUE = 99999;

    // Lookup table for getInstanceName; setInstancesList replaces it wholesale rather than editing
    // it here.
    private ArrayList<InstanceType> instancesList = new ArrayList<>();
    private int dbVersion;
    private int currentInstId;

    private String connectName;
    private int connectionProp = USE_CONNECTION_CUSTOM;
    //JDBC
    private String connectionString;
    private String dbUser;
    private String dbPassword;
    private boolean sysdba;
    private String dbHost;
    // Package-private, unlike the other settings, so code in the same package can read it without
    // getPort.
    int dbPort;
    private int connecType;
    private String dbName;
    private String type = "production";
    private String application = "default";
    private boolean defaultUserUsed;
    private boolean openAtStartup;
    // Backs both the deprecated isConnecting/setConnecting pair and is/setConnectingWhenOpened, so
    // the two pairs always see the same value.
    private boolean connectingWhenOpened = false;
    // The lookup methods below skip the database entirely while this is false, and changing it
    // through setConnected also resets several caches.
    private boolean connected = false;
    private boolean passwordSaved;
    private boolean statspack;
    @Deprecated private String topSessGroup = "None";
    @Deprecated private boolean topEventIncludeWaitClass;
    //Detailed Event History
    @Deprecated private String detEventGroup = "None";
    @Deprecated private String detEventRowHeight = "Medium";

    private int chartWidth;

    // Set through setConnPool; every lookup method takes its connection from this pool, and
    // destroyAll sets it to null.
    private OraConnectionPool oraConnectionPool;
    private int dbCpuLimit;

    // Cache of SQL text by sql id, including empty text for ids that could not be resolved;
    // neither setConnected nor destroyAll clears it.
    private HashMap<String, String> mapSqls = new HashMap<>();

    private EventHistogramHashMap eventHistogramHashMap = new EventHistogramHashMap();
    private SystemEventHashmap eventHashmap = new SystemEventHashmap();
    // Presized for 500 entries to avoid rehashing while it is filled; destroyAll sets it to null.
    private HashMap<Long, Integer> eventIdToeventMap = new HashMap<>(500);
    private HashMap<String, Integer> eventWithHistoMap = new HashMap<>();
    private LatchHashMap latchHashMap = new LatchHashMap();
    // Keyed by object id; getSegment adds rows here, including placeholder rows named "Unknown".
    private SegStatsHashmap segStatsHashmap = new SegStatsHashmap();
    private TopEventStatsHashmap eventStatsHashmap = new TopEventStatsHashmap();
    private boolean rac;

    private HashMap<Integer, String> userHashMap = new HashMap<>();

    private ServiceList serviceList = new ServiceList();
    private AwrSnapshotList awrSnapshotList = new AwrSnapshotList();
    private long dbId;
    // Starts ten days before the object is created (1000 * 60 * 60 * 24 * 10 = 864,000,000 ms). It
    // moves only earlier through setAwrSnapshotList, or is replaced directly through
    // setMinAwrTime.
    private Timestamp minAwrTime = new Timestamp(System.currentTimeMillis() - (((1000L * 60) * 60) * 24) * 10);
    private AshList ashList = new AshList();
    // Keyed by a ProcIdRow built from object id and subprogram id; getPlSqlObject stores a row
    // here even when dba_procedures has no match.
    private HashMap<ProcIdRow, AshPlSqlRow> mapPlSqlObjects = new HashMap<ProcIdRow, AshPlSqlRow>();
    private boolean initializeConnection;
    // Filled once by their lazy getters. Because these lists are final and returned directly,
    // every caller shares, and can change, the same cached instance.
    private final ArrayList<String> segmentOwnerList = new ArrayList<String>();
    private final ArrayList<String> tablespacesList = new ArrayList<String>();
    private final ArrayList<String> systemEventList = new ArrayList<String>();
    private boolean useDefaultPoolConnection;
    private int poolConnectionSize;
    // Defaults to true; getSqlText uses it to choose the AWR history fallback ahead of Statspack.
    private boolean DiagPackLicensed = true;
    private boolean TuningPackLicensed = true;
    private String customAshTableOwner = "ASHSTAT";
    private String customAshTableName = "L_ASH";
    private boolean customAshUsed;
    // Presized for 500 entries; setConnected replaces it with an empty map of default size.
    private HashMap<Integer, StructAshHashmap> stringMap = new HashMap<>(500);

    private String controlPackValue = "NOT DEFINED";

    // Fills only the connection identity, credentials and labels. The caches keep their field
    // defaults, connected stays false and connectionProp stays USE_CONNECTION_CUSTOM.
    public StructDb(String connectName, String dbUser, String dbPassword, String dbHost, int dbPort, int connectType,
            String dbName, boolean defaultUserUsed, String application, String type) {
        this.connectName = connectName;
        this.dbUser = dbUser;
        this.dbPassword = dbPassword;
        this.dbHost = dbHost;
        this.dbPort = dbPort;
        this.connecType = connectType;
        this.dbName = dbName;
        this.defaultUserUsed = defaultUserUsed;
        this.type = type;
        this.application = application;
    }

    // Leaves every setting at its field default, so the connection name stays null until
    // setConnectionName; compareTo, equals, hashCode and toString all read that name.
    public StructDb() {
    }

    // Drops references to cached data and to the connection pool. The snapshot list is replaced
    // with an empty list rather than null, so the loop in setAwrSnapshotList has no rows and
    // minAwrTime keeps its value. The other fields become null; setConnected recreates only the
    // event, segment, string and PL/SQL maps, so the rest need their setters before reuse.
    public void destroyAll() {
        setAshList(null);
        setAwrSnapshotList(new AwrSnapshotList());
        setConnPool(null);
        setEventHashmap(null);
        setEventHistogramHashMap(null);
        setEventIdToeventMap(null);
        setEventWithHistoMap(null);
        setLatchHashMap(null);
        setMapPlSqlObjects(null);
        setSegStatsHashmap(null);
        setServiceList(null);
        setStringMap(null);
        setUserHashMap(null);
    }

    public String getControlPackValue() {
        return controlPackValue;
    }

    public void setControlPackValue(String controlPackValue) {
        this.controlPackValue = controlPackValue;
    }

    public void setStringMap(HashMap<Integer, StructAshHashmap> stringMap) {
        this.stringMap = stringMap;
    }

    public HashMap<Integer, StructAshHashmap> getStringMap() {
        return stringMap;
    }

    public void setPoolConnectionSize(int poolConnectionSize) {
        this.poolConnectionSize = poolConnectionSize;
    }

    public int getPoolConnectionSize() {
        return poolConnectionSize;
    }

    public boolean isStatspack() {
        return statspack;
    }

    public void setStatspack(boolean statspack) {
        this.statspack = statspack;
    }

    public boolean isUseDefaultPoolConnection() {
        return useDefaultPoolConnection;
    }

    public void setUseDefaultPoolConnection(boolean useDefaultPoolConnection) {
        this.useDefaultPoolConnection = useDefaultPoolConnection;
    }

    public boolean isDiagPackLicensed() {
        return DiagPackLicensed;
    }

    public boolean isTuningPackLicensed() {
        return TuningPackLicensed;
    }

    public void setDiagPackLicensed(boolean DiagPackLicensed) {
        this.DiagPackLicensed = DiagPackLicensed;
    }

    public void setTuningPackLicensed(boolean TuningPackLicensed) {
        this.TuningPackLicensed = TuningPackLicensed;
    }

    public void setAshList(AshList ashList) {
        this.ashList = ashList;
    }

    public AshList getAshList() {
        return ashList;
    }

    public void setCustomAshUsed(boolean customAshUsed) {
        this.customAshUsed = customAshUsed;
    }

    public boolean isCustomAshUsed() {
        return customAshUsed;
    }

    public void setDbCpuLimit(int dbCpuLimit) {
        this.dbCpuLimit = dbCpuLimit;
    }

    public int getDbCpuLimit() {
        return dbCpuLimit;
    }

    public void setEventStatsHashmap(TopEventStatsHashmap eventStatsHashmap) {
        this.eventStatsHashmap = eventStatsHashmap;
    }

    public TopEventStatsHashmap getEventStatsHashmap() {
        return eventStatsHashmap;
    }

    public void setEventIdToeventMap(HashMap<Long, Integer> eventIdToeventMap) {
        this.eventIdToeventMap = eventIdToeventMap;
    }

    public HashMap<Long, Integer> getEventIdToeventMap() {
        return eventIdToeventMap;
    }

    public boolean isRac() {
        return rac;
    }

    public void setCustomAshTableOwner(String customAshTableOwner) {
        this.customAshTableOwner = customAshTableOwner;
    }

    public void setCustomAshTableName(String customAshTableName) {
        this.customAshTableName = customAshTableName;
    }

    public String getCustomAshTableOwner() {
        return customAshTableOwner;
    }

    public String getCustomAshTableName() {
        return customAshTableName;
    }

    public void setRac(boolean rac) {
        this.rac = rac;
    }

    public int getDbVersion() {
        return dbVersion;
    }

    public void setDbVersion(int dbVersion) {
        this.dbVersion = dbVersion;
    }

    public void setChartWidth(int chartWidth) {
        this.chartWidth = chartWidth;
    }

    public int getChartWidth() {
        return chartWidth;
    }

    public String getConnectionName() {
        return connectName;
    }

    public void setDbId(long dbId) {
        this.dbId = dbId;
    }

    public long getDbId() {
        return dbId;
    }

    public void setPasswordSaved(boolean passwordSaved) {
        this.passwordSaved = passwordSaved;
    }

    public boolean isPasswordSaved() {
        return passwordSaved;
    }

    public String getHost() {
        return dbHost;
    }

    public String getUserName() {
        return dbUser;
    }

    public String getUserPassword() {
        return dbPassword;
    }

    public HashMap<ProcIdRow, AshPlSqlRow> getMapPlSqlObjects() {
        return mapPlSqlObjects;
    }

    public void setMapPlSqlObjects(HashMap<ProcIdRow, AshPlSqlRow> mapPlSqlObjects) {
        this.mapPlSqlObjects = mapPlSqlObjects;
    }

    public int getPort() {
        return dbPort;
    }

    public int getConnectBySidOrService() {
        return connecType;
    }

    public String getName() {
        return dbName;
    }

    public boolean isDefaultUserUsed() {
        return defaultUserUsed;
    }

    public void setDefaultUserUsed(boolean defaultUserUsed) {
        this.defaultUserUsed = defaultUserUsed;
    }

    public String getType() {
        return type;
    }

    public String getApplication() {
        return application;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setSysdba(boolean sysdba) {
        this.sysdba = sysdba;
    }

    public boolean isSysdba() {
        return sysdba;
    }

    @Deprecated
    public boolean isConnecting() {
        return connectingWhenOpened;
    }

    public void setConnectingWhenOpened(boolean connectingWhenOpened) {
        this.connectingWhenOpened = connectingWhenOpened;
    }

    public boolean isConnectingWhenOpened() {
        return connectingWhenOpened;
    }

    public void setCurrentInstId(int currentInstId) {
        this.currentInstId = currentInstId;
    }

    public int getCurrentInstId() {
        return currentInstId;
    }

    // Stores the list, then scans it and lowers minAwrTime to the earliest begin interval time
    // found; it never raises the value. With minAwrTime ten days ago and snapshots beginning 12
    // and 3 days ago, minAwrTime becomes the 12-day-old time. An empty list leaves it unchanged,
    // and the list must not be null because the loop iterates it.
    public void setAwrSnapshotList(AwrSnapshotList awrSnapshotList) {
        this.awrSnapshotList = awrSnapshotList;
        for (AwrSnapshotRow row : getAwrSnapshotList()) {
            if (minAwrTime.getTime() > row.getBeginIntervalTime().getTime()) {
                minAwrTime = row.getBeginIntervalTime();
            }
        }
    }

    public void setInitializeConnection(boolean initializeConnection) {
        this.initializeConnection = initializeConnection;
    }

    public boolean isInitializeConnection() {
        return initializeConnection;
    }

    public void setInstancesList(ArrayList<InstanceType> instancesList) {
        this.instancesList = instancesList;
    }

    public ArrayList<InstanceType> getInstancesList() {
        return instancesList;
    }

    public void setMinAwrTime(Timestamp minAwrTime) {
        this.minAwrTime = minAwrTime;
    }

    public Timestamp getMinAwrTime() {
        return minAwrTime;
    }

    public AwrSnapshotList getAwrSnapshotList() {
        return awrSnapshotList;
    }

    public void setServiceList(ServiceList serviceList) {
        this.serviceList = serviceList;
    }

    public ServiceList getServiceList() {
        return serviceList;
    }

    public void setUserHashMap(HashMap<Integer, String> userHashMap) {
        this.userHashMap = userHashMap;
    }

    public HashMap<Integer, String> getUserHashMap() {
        return userHashMap;
    }

    // Resolves a user id through userHashMap and falls back to the id as text, so id 42 with no
    // entry yields "42". After destroyAll the map is null until setUserHashMap supplies a new one.
    public String getUserNameFromList(int userId) {
        if (getUserHashMap().containsKey(userId)) {
            return getUserHashMap().get(userId);
        }
        return String.valueOf(userId);
    }

    // Scans instancesList in order for a matching instance id and returns the first match. With no
    // match it returns the id as text, so 3 becomes "3".
    public String getInstanceName(int instId) {
        for (InstanceType instType : instancesList) {
            if (instId == instType.getinstId()) {
                return instType.getinstName();
            }
        }
        return String.valueOf(instId);
    }

    @Deprecated
    public String getTopSessGroup() {
        return topSessGroup;
    }

    @Deprecated
    public boolean isTopEventIncludeWaitClass() {
        return topEventIncludeWaitClass;
    }

    @Deprecated
    public String getDetEventRowHeight() {
        return detEventRowHeight;
    }

    @Deprecated
    public String getDetEventGroup() {
        return detEventGroup;
    }

    public int getConnectionProp() {
        return connectionProp;
    }

    public String getConnectionString() {
        return connectionString;
    }

    public void setConnectionName(String connectName) {
        this.connectName = connectName;
    }

    public void setHost(String dbHost) {
        this.dbHost = dbHost;
    }

    public void setUserName(String dbUser) {
        this.dbUser = dbUser;
    }

    public void setUserPassword(String dbPassword) {
        this.dbPassword = dbPassword;
    }

    public void setPort(int dbPort) {
        this.dbPort = dbPort;
    }

    public void setConnectBySidOrService(int connectType) {
        this.connecType = connectType;
    }

    public void setName(String dbName) {
        this.dbName = dbName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public void setConnectionProp(int connectionProp) {
        this.connectionProp = connectionProp;
    }

    public void setConnectionString(String connectionString) {
        this.connectionString = connectionString;
    }

    // Every call, whether true or false, replaces the system event, segment statistics, string and
    // PL/SQL object maps with empty ones, discarding lookups cached in a previous session. The SQL
    // text cache and the lazily loaded lists are kept.
    public void setConnected(boolean connected) {
        this.connected = connected;
        setEventHashmap(new SystemEventHashmap());
        setSegStatsHashmap(new SegStatsHashmap());
        setStringMap(new HashMap<>());
        setMapPlSqlObjects(new HashMap<ProcIdRow, AshPlSqlRow>());
    }

    @Deprecated
    public void setConnecting(boolean connectting) {
        this.connectingWhenOpened = connectting;
    }

    @Deprecated
    public void setTopSessGroup(String topSessGroup) {
        this.topSessGroup = topSessGroup;
    }

    @Deprecated
    public void setTopEventIncludeWaitClass(boolean topEventIncludeWaitClass) {
        this.topEventIncludeWaitClass = topEventIncludeWaitClass;
    }

    @Deprecated
    public void setDetEventGroup(String detEventGroup) {
        this.detEventGroup = detEventGroup;
    }

    @Deprecated
    public void setDetEventRowHeight(String rowHeight) {
        detEventRowHeight = rowHeight;
    }

    public void setOpenAtStartup(boolean openAtStartup) {
        this.openAtStartup = openAtStartup;
    }

    public boolean isOpenAtStartup() {
        return openAtStartup;
    }

    @Override
    public String toString() {
        return getConnectionName();
    }

    public SystemEventHashmap getEventHashmap() {
        return eventHashmap;
    }

    public void setEventHashmap(SystemEventHashmap eventHashmap) {
        this.eventHashmap = eventHashmap;
    }

    public void setEventHistogramHashMap(EventHistogramHashMap eventHistogramHashMap) {
        this.eventHistogramHashMap = eventHistogramHashMap;
    }

    public EventHistogramHashMap getEventHistogramHashMap() {
        return eventHistogramHashMap;
    }

    public void setEventWithHistoMap(HashMap<String, Integer> eventWithHistoMap) {
        this.eventWithHistoMap = eventWithHistoMap;
    }

    public HashMap<String, Integer> getEventWithHistoMap() {
        return eventWithHistoMap;
    }

    public void setLatchHashMap(LatchHashMap latchHashMap) {
        this.latchHashMap = latchHashMap;
    }

    public LatchHashMap getLatchHashMap() {
        return latchHashMap;
    }

    public void setSegStatsHashmap(SegStatsHashmap segStatsHashmap) {
        this.segStatsHashmap = segStatsHashmap;
    }

    public SegStatsHashmap getSegStatsHashmap() {
        return segStatsHashmap;
    }

    public void setConnPool(OraConnectionPool connPool) {
        this.oraConnectionPool = connPool;
    }

    public OraConnectionPool getOraConnectionPool() {
        return oraConnectionPool;
    }

    // Returns true when details for objId are cached or were just fetched from dba_objects. A
    // cached row counts only when its object name is set; otherwise the lookup runs again. An id
    // with no dictionary row is cached as "Unknown" and still returns true, so repeated misses do
    // not query again. False means not connected or a logged SQL error.
    public boolean getSegment(int objId) {

        if (segStatsHashmap.containsKey(objId)) {
            SegStatRow segStatRow = segStatsHashmap.get(objId);
            if (segStatRow.getObjectName() != null) {
                return true;
            }
        }
        boolean Found = false;
        if (isConnected()) {
            try {
                // A failure to obtain a connection lands in the outer catch. The inner finally
                // closes the connection even when the query fails, and an error from that close is
                // also caught by the outer handler.
                Connection con = getOraConnectionPool().getConnDb();
                String sql = "select object_id,owner,object_name,subobject_name,object_type from  dba_objects where object_id = ?";
                try {
                    Utilities.setConnInfos(con, "Lighty", "Get Object Details");
                    PreparedStatement pst = con.prepareStatement(sql);
                    pst.setInt(1, objId);
                    pst.execute();
                    ResultSet rs = pst.getResultSet();
                    // The object id is set before the branch so that the "Unknown" placeholder row
                    // still carries it.
                    SegStatRow row = new SegStatRow();
                    row.setObjectId(objId);
                    if (rs.next()) {
                        row.setOwner(rs.getString(2));
                        row.setObjectName(rs.getString(3));
                        row.setSubObjectName(rs.getString(4));
                        row.setObjectType(rs.getString(5));
                    } else {
                        row.setObjectName("Unknown");
                    }
                    segStatsHashmap.put(objId, row);
                    Found = true;
                    rs.close();
                    pst.close();

                } catch (SQLException ex) {
                    Utilities.logError(ex);
                } finally {
                    con.close();
                }
            } catch (SQLException ex) {
                Utilities.logError(ex);
            }
        }
        return Found;
    }

    // Caches owner, name, type and procedure name for a PL/SQL subprogram, keyed by object id and
    // subprogram id. It returns true on every path that returns, including when not connected or
    // when the query fails, so the result carries no lookup outcome; the map entry does.
    public boolean getPlSqlObject(long objId, long procId) {
        ProcIdRow procIdRow = new ProcIdRow(objId, procId);

        if (mapPlSqlObjects.containsKey(procIdRow)) {
            return true;
        }
        if (isConnected()) {
            try {
                Connection con = getOraConnectionPool().getConnDb();
                String sql = "select owner,object_name,procedure_name,object_type from  dba_procedures where object_id = ? "
                        + "and subprogram_id = ? ";
                try {
                    Utilities.setConnInfos(con, "Lighty", "Get Object Details");
                    PreparedStatement pst = con.prepareStatement(sql);
                    pst.setLong(1, objId);
                    pst.setLong(2, procId);
                    pst.execute();
                    ResultSet rs = pst.getResultSet();
                    // With no matching row, a row holding only the object id is cached, so later
                    // calls for the same pair return early without querying.
                    AshPlSqlRow row = new AshPlSqlRow();
                    row.setObjId(objId);
                    if (rs.next()) {
                        row.setOwner(rs.getString(1));
                        row.setObjectName(rs.getString(2));
                        row.setObjectType(rs.getString(4));
                        row.setProcedureName(rs.getString(3));
                    }
                    mapPlSqlObjects.put(procIdRow, row);
                    rs.close();
                    pst.close();

                } catch (SQLException ex) {
                    Utilities.logError(ex);
                } finally {
                    con.close();
                }
            } catch (SQLException ex) {
                Utilities.logError(ex);
            }
        }
        return true;
    }

    // Loads tablespace names once, sorted, when the cached list is empty and a connection is open,
    // and returns the same list object every time. If the query returns no rows or fails, the list
    // stays empty and the next call tries again.
    public ArrayList<String> getTablespacesList() {
        // Load Tablespaces
        if (tablespacesList.isEmpty() && isConnected()) {
            try {
                OracleConnection con = (OracleConnection) getOraConnectionPool().getConnDb();
                String sql = "select tablespace_name from dba_tablespaces";
                try {
                    Utilities.setConnInfos(con, "Lighty", "Load Tablespaces List");
                    PreparedStatement pst = con.prepareStatement(sql);
                    pst.execute();
                    OracleResultSet rs = (OracleResultSet) pst.getResultSet();
                    while(rs.next()){
                        tablespacesList.add(rs.getString(1));
                    }
                    rs.close();
                    pst.close();
                    Collections.sort(tablespacesList);
                } catch (SQLException ex) {
                    Utilities.logError(ex);
                } finally {
                    con.close();
                }
            } catch (SQLException ex) {
                Utilities.logError(ex);
            }
        }
        return tablespacesList;
    }

    // Same lazy, retry-while-empty pattern as getTablespacesList, filled with every wait event
    // name in v$event_name.
    public ArrayList<String> getSystemEventList() {
        if (systemEventList.isEmpty() && isConnected()) {
            try {
                OracleConnection con = (OracleConnection) getOraConnectionPool().getConnDb();
                String sql = "select name from  v$event_name";
                try {
                    Utilities.setConnInfos(con, "Lighty", "Load Events List");
                    PreparedStatement pst = con.prepareStatement(sql);
                    pst.execute();
                    OracleResultSet rs = (OracleResultSet) pst.getResultSet();
                    while(rs.next()){
                        systemEventList.add(rs.getString(1));
                    }
                    rs.close();
                    pst.close();
                    Collections.sort(systemEventList);
                } catch (SQLException ex) {
                    Utilities.logError(ex);
                } finally {
                    con.close();
                }
            } catch (SQLException ex) {
                Utilities.logError(ex);
            }
        }
        return systemEventList;
    }

    // Same lazy pattern again; the query lists users that own at least one segment by checking
    // sys.seg$ for a matching user number, which needs read access to those dictionary tables.
    public ArrayList<String> getSegmentOwnerList() {
        if (segmentOwnerList.isEmpty() && isConnected()) {
            try {
                OracleConnection con = (OracleConnection) getOraConnectionPool().getConnDb();
                String sql = " select name from sys.user$ u where exists (select 1 from sys.seg$ s where s.user#=u.user#)";
                try {
                    Utilities.setConnInfos(con, "Lighty", "Load Segment Owner List");
                    PreparedStatement pst = con.prepareStatement(sql);
                    pst.execute();
                    OracleResultSet rs = (OracleResultSet) pst.getResultSet();
                    while(rs.next()){
                        segmentOwnerList.add(rs.getString(1));
                    }
                    rs.close();
                    pst.close();
                    Collections.sort(segmentOwnerList);
                } catch (SQLException ex) {
                    Utilities.logError(ex);
                } finally {
                    con.close();
                }
            } catch (SQLException ex) {
                Utilities.logError(ex);
            }
        }
        return segmentOwnerList;
    }

    // Returns SQL text from the cache, or looks it up in gv$sqlarea first. If that has no row, it
    // tries AWR history when the diagnostics pack is licensed, otherwise Statspack when enabled.
    // Whatever results, including an empty string when nothing was found, no connection was open
    // or an error was logged, is cached under the sql id and returned. Later calls for that id
    // never query again.
    public String getSqlText(String sqlId) {
        if (mapSqls.containsKey(sqlId)) {
            return mapSqls.get(sqlId);
        }

        String sqlText = "";
        boolean notFound = false;
        if (isConnected()) {
            try {
                Connection con = getOraConnectionPool().getConnDb();
                // rownum < 2 keeps only the first row, because gv$sqlarea spans all instances and
                // the same sql id can appear more than once.
                String sql = "select sql_fulltext from gv$sqlarea where sql_id=? and rownum < 2";
                try {
                    Utilities.setConnInfos(con, "Lighty", "Load Sql Text for Ash");
                    notFound = false;
                    PreparedStatement pst = con.prepareStatement(sql);
                    pst.setString(1, sqlId);
                    pst.execute();
                    ResultSet rs = pst.getResultSet();
                    if (rs.next()) {
                        sqlText = rs.getString(1);
                    } else {
                        notFound = true;
                    }
                    rs.close();
                    pst.close();

                    // Falls back only when gv$sqlarea had no row for the id; a row whose text is
                    // null counts as found and leaves sqlText null.
                    if (notFound) {
                        if (isDiagPackLicensed()) {
                            String sql_awr = "select sql_text from dba_hist_sqltext where sql_id=? and rownum < 2";
                            pst = con.prepareStatement(sql_awr);
                        } else if (isStatspack()) {
                            // Statspack stores statement text in numbered pieces. The inner query
                            // tags each piece with its predecessor through lag and with the
                            // highest piece number. connect by chains the pieces from piece 0
                            // onward, and sys_connect_by_path concatenates them with a #####
                            // separator. The outer query keeps only the row at the last piece and
                            // strips the separators. For pieces 0, 1, 2 holding "sel", "ect ",
                            // "1", the path is "#####sel#####ect #####1", which becomes "select
                            // 1".
                            String sql_statspack = "select regexp_replace(sql_text,'#####','') sql_text from (\n"
                                    + "        select piece,max_piece,sys_connect_by_path(sql_text,'#####') sql_text from (\n"
                                    + "                select sql_text,piece,max(piece) over (partition by sql_id) max_piece,\n"
                                    + "                lag(piece,1,null) over (partition by sql_id order by piece) prev from stats$sqlText\n"
                                    + "                      where sql_id= ? )\n"
                                    + "        start with piece =0\n"
                                    + "        connect by prior piece = prev)\n"
                                    + "where piece=max_piece ";
                            pst = con.prepareStatement(sql_statspack);
                        }
                        // Both fallback queries take the sql id as their only bind.
                        pst.setString(1, sqlId);
                        pst.execute();
                        ResultSet rs1 = pst.getResultSet();
                        if (rs1.next()) {
                            sqlText = rs1.getString(1);
                        }
                        rs1.close();
                        pst.close();

                    }
                } catch (SQLException ex) {
                    Utilities.logError(ex);
                } finally {
                    con.close();
                }
            } catch (SQLException ex) {
                Utilities.logError(ex);
            }
        }
        // Runs even when not connected, so an id first requested while disconnected stays cached
        // as empty text after a connection opens.
        mapSqls.put(sqlId, sqlText);
        return sqlText;
    }

    // Orders by connection name ignoring case, comparing this name against the other one. For
    // "alpha" and "Beta", "ALPHA" precedes "BETA", so the result is negative. Names that differ
    // only in case compare as 0 even though equals treats them as different.
    public int compareTo(Object o) {
        String connectStr1 = ((StructDb) o).getConnectionName();
        String connectStr2 = getConnectionName();
        return connectStr2.toUpperCase().compareTo(connectStr1.toUpperCase());
    }

    // Two profiles are equal when their connection names match exactly, case included; anything
    // that is not a StructDb, including null, is unequal. hashCode uses the same name, so the two
    // stay consistent for hash-based collections.
    public boolean equals(Object obj) {
        if (!(obj instanceof StructDb)) {
            return false;
        }

        if (obj == null) {
            return false;
        }

        if (this.getConnectionName().equals(((StructDb) obj).getConnectionName())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return getConnectionName().hashCode();
    }

    // Builds an HTML table for a Swing tooltip. It holds the name row, a blank spacer row, then
    // the application row followed by another spacer, with the application, type and host rows
    // each written only when that value is non-null.
    public String getToolTipText() {
        StringBuilder tooltipText = new StringBuilder("<html>");
        tooltipText.append("<table border=0 cellpadding=0 cellspacing=1> <tr>");
        tooltipText.append("<td width=100 align=left>").append("Name").append("</td><td align=left><b>").append(
                this.getConnectionName()).append("</b></td>").append("<td></td></tr>");
        tooltipText.append("<td width=100 align=left>").append("").append("</td><td align=left><b>").append("").append(
                "</b></td>").append("<td></td></tr>");
        if (this.getApplication() != null) {
            tooltipText.append("<td width=100 align=left>").append("Application").append("</td>").append(
                    "<td align=left><b>").append(this.getApplication()).append("</b></td>").append("<td></td></tr>");
            tooltipText.append("<td width=100 align=left>").append("").append("</td><td align=left><b>").append("").
                    append("</b></td>").append("<td></td></tr>");
        }
        if (this.getType() != null) {
            tooltipText.append("<td width=100 align=left>").append("Type").append("</td><td align=left><b>").append(
                    this.getType()).append("</b></td>").append("<td></td></tr>");
        }
        if (this.getHost() != null) {
            tooltipText.append("<td width=100 align=left>").append("Host").append("</td><td align=left><b>").append(
                    this.getHost()).append("</b></td>").append("<td></td></tr>");
        }
        tooltipText.append("</tr></table>");
        tooltipText.append("</html>");
        return tooltipText.toString();
    }

    // A table cell shows the connection name, the same text that toString returns.
    public String getValueToDisplay() {
        return getConnectionName();
    }
}
