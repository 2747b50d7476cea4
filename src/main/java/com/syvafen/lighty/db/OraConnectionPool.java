/*
 * Builds an Oracle UCP connection pool for one database description and hands out tuned
 * connections from it. The constructor refuses when the licence has expired or when connect() on
 * the user-info structure returns false. Otherwise it builds the JDBC URL and sizes the pool, then
 * borrows one connection to check the server version and returns it. getConnDb borrows connections
 * with prefetch, statement caching, end-to-end tags and autocommit off, and closeConnection
 * returns them. closeConnectionPool destroys the pool by name through the shared pool manager.
 * Both fields are set only in the constructor, so the other methods rely on construction having
 * succeeded.
 */
package com.syvafen.lighty.db;

import com.syvafen.lighty.db.structures.StructDb;
import com.syvafen.lighty.db.structures.StructUserInfos;
import com.syvafen.lighty.utils.JoraSettings;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Properties;

import javax.swing.JPanel;

import oracle.jdbc.OracleConnection;
import oracle.ucp.UniversalConnectionPoolException;
import oracle.ucp.admin.UniversalConnectionPoolManager;
import oracle.ucp.admin.UniversalConnectionPoolManagerImpl;
import oracle.ucp.jdbc.PoolDataSource;
import oracle.ucp.jdbc.PoolDataSourceFactory;

import org.apache.log4j.Logger;

public class OraConnectionPool extends JPanel {

    /**
     * Pool data source built in the constructor; getConnDb, closeConnectionPool and the debug
     * logging read it, so they only work on an instance whose constructor finished.
     */
    private PoolDataSource pds;
    /**
     * Process-wide pool manager obtained in the constructor; the failure path and
     * closeConnectionPool both destroy the pool through it, using the name set on pds.
     */
    private UniversalConnectionPoolManager UcpPoolManager;

    public OraConnectionPool(StructDb db) throws SQLException, UniversalConnectionPoolException {
        // No connection is made while the licence is not valid.
        if (JoraSettings.getInstance().isLicenseExpired()) {
            throw new SQLException("No valid licence: no connection can be made.");
        }
        StructUserInfos stUserInfos = new StructUserInfos(db);

        // Pool setup runs only when connect() on the user-info structure returns true; a false
        // result ends in the 'Connection cancelled' SQLException instead.
        if (stUserInfos.connect()) {

            try {
                Logger log = Logger.getLogger("com.syvafen.lighty.db.connection_and_refresh");

                String type = "SID";

                // A value of 0 selects SID in the connect descriptor; every other value selects
                // Service_name.
                switch (db.getConnectBySidOrService()) {
                    case 0:
                        type = "SID";
                        break;
                    default:
                        type = "Service_name";
                        break;
                }

                String connectString;
                // Value 1 builds a full descriptor from host, port and name, e.g. port 1521, type
                // SID and name ORCL give ...(PORT=1521))(CONNECT_DATA=(SID=ORCL))); any other
                // value appends the stored connection string to the thin-driver prefix.
                switch (db.getConnectionProp()) {
                    case 1:
                        connectString = "jdbc:oracle:thin:@(DESCRIPTION=(ADDRESS=(HOST=" + db.getHost() + ") (PROTOCOL=tcp)(PORT=" + String.valueOf(db.getPort()) + "))"
                                + "(CONNECT_DATA=(" + type + "=" + db.getName() + ")))";
                        break;
                    default:
                        connectString = "jdbc:oracle:thin:@" + db.getConnectionString();
                        break;
                }

                UcpPoolManager = UniversalConnectionPoolManagerImpl.getUniversalConnectionPoolManager();

                pds = PoolDataSourceFactory.getPoolDataSource();
                pds.setConnectionFactoryClassName("oracle.jdbc.pool.OracleDataSource");
                pds.setConnectionPoolName(db.getConnectionName());
                pds.setMinPoolSize(1);
                // Fallback maximum of 15, kept when the default-pool path cannot parse
                // ConnectionPool.Size: a missing or non-numeric property makes Integer.valueOf
                // throw, and the empty catch leaves 15.
                int poolSize = 15;
                if (db.isUseDefaultPoolConnection()) {
                    Properties prop = JoraSettings.getInstance().getProperties();
                    try {
                        poolSize = Integer.valueOf(prop.getProperty("ConnectionPool.Size"));
                    } catch (Exception ex) {
                        /**
                         * If the property is not defined in the Default
                         * Property File , we set a default Value.
                         */
                    }
                } else {
                    poolSize = db.getPoolConnectionSize();
                }
                // Whatever the source, the maximum is raised to at least 2, so a configured 0 or 1
                // becomes 2.
                if (poolSize < 2) {
                    poolSize = 2;
                }
                pds.setMaxPoolSize(poolSize);
                pds.setInitialPoolSize(1);
                // A value of 0 turns off UCP's inactive-connection timeout, so idle connections
                // are not closed for being idle.
                pds.setInactiveConnectionTimeout(0);
                log.info(db.getConnectionName() + " Maximum Pool Size " + pds.getMaxPoolSize());

                String username = db.getUserName();

                // The SYSDBA privilege is passed as part of the user name, e.g. user X becomes 'X
                // as sysdba'.
                if (db.isSysdba()) {
                    username = username + " as sysdba";
                }
                pds.setUser(username);

                pds.setPassword(db.getUserPassword());
                // A borrow waits at most 10 seconds for a free connection before failing.
                pds.setConnectionWaitTimeout(10);
                pds.setURL(connectString);

                // Try to get connection
                OracleConnection con = (OracleConnection) pds.getConnection();
                // This first borrow proves that the URL and credentials work; its metadata decides
                // whether the server version is accepted.
                DatabaseMetaData dmd = con.getMetaData();

                String message;

                // Servers older than 10.2 are refused: 9.x or 10.1 close the connection and throw,
                // while 10.2, 11.x and later continue.
                if (dmd.getDatabaseMajorVersion() < 10
                        || (dmd.getDatabaseMajorVersion() == 10 && dmd.getDatabaseMinorVersion() < 2)) {
                    con.close();
                    message = "The Database Version is not supported with Lighty";
                    SQLException ex = new SQLException(message);
                    throw ex;
                }

                if (log.isDebugEnabled()) {
                    log.debug("New Connection :");
                    log.debug("Connection String " + connectString);
                    log.debug("Oracle Data Source  (" + pds.getConnectionPoolName() + ")");
                    log.debug(dmd.getDatabaseProductName() + " - " + dmd.getDatabaseProductVersion());
                    log.debug("Database Major Version " + dmd.getDatabaseMajorVersion());
                    log.debug("Database Minor Verison " + dmd.getDatabaseMinorVersion());

                    log.debug("JDBC DriverName          [" + dmd.getDriverName() + "]");
                    log.debug("DriverVersion:      [" + dmd.getDriverVersion() + "]");
                    log.debug("DriverMinorVersion  [ " + dmd.getDriverMinorVersion() + "]");
                }

                // The probe connection goes back to the pool, which is then ready for getConnDb.
                con.close();
            } catch (UniversalConnectionPoolException | SQLException ex) {
                // On any pool or SQL failure the pool registered under this name is destroyed
                // before the exception is rethrown, so a failed instance does not leave it in the
                // manager.
                if (UcpPoolManager != null) {
                    UcpPoolManager.destroyConnectionPool(pds.getConnectionPoolName());
                }

                throw ex;
            }

            stUserInfos = null;
        } else {
            throw new SQLException("Connection cancelled !");
        }
    }

    /**
     * Borrows a connection and prepares it for monitoring queries. Autocommit is switched off, so
     * callers must end transactions themselves and hand the connection back through
     * closeConnection.
     */
    public Connection getConnDb() throws SQLException {
        Connection con;

        Logger log = Logger.getLogger("com.syvafen.lighty.db.connection_and_refresh");

        con = pds.getConnection();

        // End-to-end metric slots: with the driver's index constants, 0 is action, 1 client id and
        // 3 module; slot 2 stays null and is not set.
        String[] metrics = new String[4];
        metrics[0] = "Monitoring";
        metrics[1] = "Lighty";
        metrics[3] = "Lighty";
        // Add use Statement Cache
        OracleConnection ct = (OracleConnection) con;
        // Each borrowed connection fetches 250 rows per round trip and caches up to 200 statements
        // implicitly, so repeated identical SQL text can reuse prepared statements.
        ct.setDefaultRowPrefetch(250);
        ct.setStatementCacheSize(200);
        ct.setImplicitCachingEnabled(true);

        /**
         * * Add Lighty Tag (Module and action)
         */
        ct.setEndToEndMetrics(metrics, (short) 0);
        con.setAutoCommit(false);

        if (log.isDebugEnabled()) {
            log.debug("Get Connection from " + pds.getConnectionPoolName()
                    + "- Connections : "
                    + "(Actives " + pds.getBorrowedConnectionsCount() + ")"
                    + " (Availables " + pds.getAvailableConnectionsCount() + ")");
        }
        return con;
    }

    /**
     * Destroys the pool by the name given to pds; this only works after a successful constructor,
     * since both fields are set there.
     */
    public void closeConnectionPool() throws UniversalConnectionPoolException {
        Logger log = Logger.getLogger("com.syvafen.lighty.db.connection_and_refresh");
        if (log.isDebugEnabled()) {
            log.debug("Close Connection Pool For " + pds.getConnectionPoolName());
        }
        UcpPoolManager.destroyConnectionPool(pds.getConnectionPoolName());
    }

    /**
     * Closing a pooled connection returns it to the pool rather than ending the physical session.
     */
    public void closeConnection(Connection con) throws SQLException {

        con.close();

    }
}
