/*
 * Holds process-wide application settings in one instance that is created eagerly and reached
 * through getInstance. The constructor loads properties.ini through Utilities.getFile and fills
 * the wait-class id-to-name map. It also sets one OS flag from os.name and loads the filter list
 * from filters.xml, falling back to nine built-in names. initLoggers must run after construction:
 * it turns per-logger level numbers from the properties into log4j levels and replaces the root
 * appenders. saveProperties writes the file, swaps in the new properties and makes
 * JoraCommonSettings reload. getXMLUpdateFile sets JVM-wide proxy settings from the same
 * properties before it opens the update XML stream.
 */
package com.syvafen.lighty.utils;

import com.github.markusbernhardt.proxy.ProxySearch;
import com.jidesoft.utils.SystemInfo;
import com.syvafen.joracommon.utils.CryptOraPassword;
import com.syvafen.joracommon.utils.JoraCommonSettings;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.chart.MetricChartPanel;
import com.syvafen.lighty.chart.table.cell.ChartCell;
import com.syvafen.lighty.db.DBObject;
import com.syvafen.lighty.xml.XmlFilters;

import java.awt.Desktop;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.JRootPane;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public class JoraSettings {


    /**
     * Built during class initialisation, so the properties file read and the filters.xml parse
     * happen on first use of the class, and getInstance always hands out this one object.
     */
    private static JoraSettings joraSettings = new JoraSettings();
    private String defaultUser;
    private String defaultPassword;
    /**
     * The constructor always sets this to a Properties object; if the file read fails it stays
     * empty, so every lookup falls back to its default. saveProperties replaces it with the
     * caller's object.
     */
    private Properties properties = null;
    private static final String PROP_NAME = "properties.ini";
    private CryptOraPassword crypt = new CryptOraPassword();

    // Wait class ids

    public final static long WAIT_CLASS_OTHER = 1893977003L;
    public final static long WAIT_CLASS_APPLICATION = 4217450380L;
    public final static long WAIT_CLASS_CONFIGURATION = 3290255840L;
    public final static long WAIT_CLASS_ADMINISTRATIVE = 4166625743L;
    public final static long WAIT_CLASS_CONCURRENCY = 3875070507L;
    public final static long WAIT_CLASS_COMMIT = 3386400367L;
    public final static long WAIT_CLASS_IDLE = 2723168908L;
    public final static long WAIT_CLASS_NETWORK = 2000153315L;
    public final static long WAIT_CLASS_USERIO = 1740759767L;
    public final static long WAIT_CLASS_SYSTEMIO = 4108307767L;
    public final static long WAIT_CLASS_SCHEDULER = 2396326234L;
    public final static long WAIT_CLASS_CLUSTER = 3871361733L;
    /**
     * CPU has no id of its own and is keyed by 0 in the wait-class map.
     */
    public final static long WAIT_CLASS_CPU = 0L;

    /**
     * Display names paired with the ids above in the constructor's map; getMapWaitClasses exposes
     * the pairs.
     */
    public final static String WAIT_CLASS_OTHER_NAME = "Other";
    public final static String WAIT_CLASS_APPLICATION_NAME = "Application";
    public final static String WAIT_CLASS_CONFIGURATION_NAME = "Configuration";
    public final static String WAIT_CLASS_ADMINISTRATIVE_NAME = "Administrative";
    public final static String WAIT_CLASS_CONCURRENCY_NAME = "Concurrency";
    public final static String WAIT_CLASS_COMMIT_NAME = "Commit";
    public final static String WAIT_CLASS_IDLE_NAME = "Idle";
    public final static String WAIT_CLASS_NETWORK_NAME = "Network";
    public final static String WAIT_CLASS_USERIO_NAME = "User I/O";
    public final static String WAIT_CLASS_SYSTEMIO_NAME = "System I/O";
    public final static String WAIT_CLASS_SCHEDULER_NAME = "Scheduler";
    public final static String WAIT_CLASS_CLUSTER_NAME = "Cluster";
    public final static String WAIT_CLASS_CPU_NAME = "CPU";


    // Fields
    // Until a licence has been validated, the program counts it as expired.
    private boolean licenseExpired = true;
    /**
     * Either the list parsed from filters.xml or the nine constructor defaults; setSelectedFilters
     * replaces it by reference.
     */
    private ArrayList<String> selectedFilters;

    /**
     * Used to access or save chart properties
     */
    private HashMap<ChartCell, MetricChartPanel> mapDbCharts = new HashMap<ChartCell, MetricChartPanel>(300);

    /**
     * the current objects viewed or modified
     */
    private HashMap<String, DBObject> mapDbObjects = new HashMap<String, DBObject>(50);
    /**
     * Wait classes hashmap
     */
    private HashMap<Long, String> mapWaitClasses = new HashMap<Long, String>(20);

    /**
     * Starts at 365 and stays there until setLicenseDaysRemaining is called.
     */
    private int licenseDaysRemaining = 365;

    public static final int LICENSE_TRIAL = 0;
    public static final int LICENSE_NORMAL = 1;
    public static final int LICENSE_MAINTENANCE = 2;
    /**
     * A fresh instance reports LICENSE_TRIAL until setLicenseType stores one of the three codes
     * above.
     */
    private int licenseType = LICENSE_TRIAL;


    private JRootPane jRootPane;
    private boolean applicationDataExist = false;

    /**
     * After construction exactly one of these three flags is true; the setters change each flag on
     * its own, so later calls can leave several set or none.
     */
    private boolean onMacOsx;
    private boolean onWindows;
    private boolean onUnix;


    /**
     * Opens url in the user's browser: macOS runs osascript, and every other platform goes through
     * java.awt.Desktop.
     */
    public void browse(String url) {
        if (isOnMacOsx()) {
            // Open the URL through AppleScript on macOS
            Runtime runtime = Runtime.getRuntime();
            // The command is passed as an argument array, so no shell parses it; the url is
            // escaped and placed inside an AppleScript string literal.
            String[] args = {
                    "/usr/bin/osascript",
                    "-e",
                    "open location \"" + toAppleScriptString(url) + "\""
            };
            try {
                // Only the failure to start the process is logged; its exit status and output are
                // not read.
                runtime.exec(args);
            } catch (IOException ex) {
                Utilities.logError(ex);
            }
        } else {
            if (Desktop.isDesktopSupported()) {
                Desktop desktop = Desktop.getDesktop();
                // When Desktop or its BROWSE action is unsupported, the call does nothing and logs
                // nothing.
                if ((desktop != null) && (desktop.isSupported(Desktop.Action.BROWSE))) {
                    // A url that is not valid URI syntax makes URI.create throw an unchecked
                    // IllegalArgumentException, which reaches the caller.
                    URI uri = URI.create(url);
                    try {
                        desktop.browse(uri);
                    } catch (IOException ex) {
                        Utilities.logError(ex);
                    }
                }
            }
        }
    }

    private static String toAppleScriptString(String value) {
        // Backslashes are doubled before quotes are escaped; the other order would double the
        // backslashes added for the quotes. Example: a"b\c becomes a\"b\\c.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    public void setOnMacOsx(boolean onMacOsx) {
        this.onMacOsx = onMacOsx;
    }

    public void setOnWindows(boolean onWindows) {
        this.onWindows = onWindows;
    }

    public void setOnUnix(boolean onUnix) {
        this.onUnix = onUnix;
    }

    public boolean isOnMacOsx() {
        return onMacOsx;
    }

    public boolean isOnWindows() {
        return onWindows;
    }

    public boolean isOnUnix() {
        return onUnix;
    }

    public JRootPane getjRootPane() {
        return jRootPane;
    }

    public void setjRootPane(final JRootPane jRootPane) {
        this.jRootPane = jRootPane;
    }

    /**
     * Private, so getInstance's eager instance is the only one; the map fields are initialised
     * before this body runs.
     */
    private JoraSettings() {
        properties = new Properties();
        try {
            File propFile = Utilities.getFile(PROP_NAME);
            // try-with-resources closes the stream even if load fails; a missing file is caught
            // below as an IOException and logged.
            try (FileInputStream in = new FileInputStream(propFile)) {
                properties.load(in);
            }
        } catch (IOException ex) {
            Utilities.logError(ex);
        }
        mapWaitClasses.put(WAIT_CLASS_CPU, WAIT_CLASS_CPU_NAME);
        mapWaitClasses.put(WAIT_CLASS_OTHER, WAIT_CLASS_OTHER_NAME);
        mapWaitClasses.put(WAIT_CLASS_APPLICATION, WAIT_CLASS_APPLICATION_NAME);
        mapWaitClasses.put(WAIT_CLASS_CONFIGURATION, WAIT_CLASS_CONFIGURATION_NAME);
        mapWaitClasses.put(WAIT_CLASS_ADMINISTRATIVE, WAIT_CLASS_ADMINISTRATIVE_NAME);
        mapWaitClasses.put(WAIT_CLASS_CONCURRENCY, WAIT_CLASS_CONCURRENCY_NAME);
        mapWaitClasses.put(WAIT_CLASS_COMMIT, WAIT_CLASS_COMMIT_NAME);
        mapWaitClasses.put(WAIT_CLASS_IDLE, WAIT_CLASS_IDLE_NAME);
        mapWaitClasses.put(WAIT_CLASS_NETWORK, WAIT_CLASS_NETWORK_NAME);
        mapWaitClasses.put(WAIT_CLASS_USERIO, WAIT_CLASS_USERIO_NAME);
        mapWaitClasses.put(WAIT_CLASS_SYSTEMIO, WAIT_CLASS_SYSTEMIO_NAME);
        mapWaitClasses.put(WAIT_CLASS_SCHEDULER, WAIT_CLASS_SCHEDULER_NAME);
        mapWaitClasses.put(WAIT_CLASS_CLUSTER, WAIT_CLASS_CLUSTER_NAME);

        String os = System.getProperty("os.name");
        // Upper-casing makes the match case-insensitive: "Windows 10" sets onWindows and "Mac OS
        // X" sets onMacOsx; anything else, such as "Linux", counts as Unix.
        if (os.toUpperCase().contains("WINDOWS")) {
            onWindows = true;
        } else if (os.toUpperCase().contains("MAC")) {
            onMacOsx = true;
        } else {
            onUnix = true;
        }
        try {
            // Any exception from reading or parsing filters.xml falls through to the defaults
            // below.
            selectedFilters = XmlFilters.getFromXmlFile("filters.xml");
        } catch (Exception ex) {
            selectedFilters = new ArrayList<String>();
            // These nine default filter names are kept in this order.
            selectedFilters.add("Instance (RAC Db)");
            selectedFilters.add("Hour");
            selectedFilters.add("System Event");
            selectedFilters.add("Service");
            selectedFilters.add("User");
            selectedFilters.add("Machine (11G+)");
            selectedFilters.add("Program");
            selectedFilters.add("Module");
            selectedFilters.add("Action");

        }

    }

    /**
     * @return input stream for update process
     * @throws MalformedURLException
     * @throws IOException
     */
    public InputStream getXMLUpdateFile() throws MalformedURLException, IOException {

        // Stays null only when proxyType is null; otherwise it is the live connection stream,
        // which the caller must close.
        InputStream inputStream = null;
        Logger logSystem = Logger.getLogger("com.syvafen.lighty.system");
        String fileName;

        logSystem.info("Search for Lighty Updates");

        // The same object as this.properties.
        Properties p = JoraSettings.getInstance().getProperties();

        // get Proxy Config
        // No saved type is the Options page's No Proxy.
        String proxyType = p.getProperty("Proxy.Type", "NoProxy");
        // Each call first clears the proxy properties, so a host set by an earlier Manual call
        // does not survive a later SystemProxy or NoProxy call.
        System.setProperty("java.net.useSystemProxies", "false");
        System.setProperty("http.proxyHost", "");
        System.setProperty("http.proxyPort", "");
        System.setProperty("https.proxyHost", "");
        System.setProperty("https.proxyPort", "");
        // The update file is read over HTTPS, through a tunnel when a proxy is set, which a
        // Manual proxy's Basic login must still open.
        System.setProperty("jdk.http.auth.tunneling.disabledSchemes", "");
        if (proxyType != null) {

            switch (proxyType) {
                case "SystemProxy":
                    ProxySearch proxySearch = new ProxySearch();
                    // ProxySearch tries the strategies in the order they are added: OS settings,
                    // then Java settings, then browser settings.
                    proxySearch.addStrategy(ProxySearch.Strategy.OS_DEFAULT);
                    proxySearch.addStrategy(ProxySearch.Strategy.JAVA);
                    proxySearch.addStrategy(ProxySearch.Strategy.BROWSER);
                    ProxySelector proxySelector = proxySearch.getProxySelector();
                    // The default ProxySelector is JVM-wide, so it also routes every other
                    // connection the process opens.
                    ProxySelector.setDefault(proxySelector);
                    break;
                case "Manual":
                    // read and set params for proxy
                    String host = p.getProperty("Proxy.Host", "");
                    String port = p.getProperty("Proxy.Port", "");
                    // The same host and port are used for both http and https.
                    System.setProperty("http.proxyHost", host);
                    System.setProperty("http.proxyPort", port);
                    System.setProperty("https.proxyHost", host);
                    System.setProperty("https.proxyPort", port);
                    // user and pwd
                    Boolean userNeeded = Boolean.valueOf(p.getProperty("Proxy.Auth", "false"));
                    if (userNeeded) {
                        final String user = p.getProperty("Proxy.User");
                        final String passwd = p.getProperty("Proxy.Password");
                        // The Authenticator is JVM-wide and keeps the user and password read now;
                        // later property changes take effect only on the next call.
                        Authenticator.setDefault(new Authenticator() {
                            @Override
                            protected PasswordAuthentication getPasswordAuthentication() {
                                return new PasswordAuthentication(user, passwd.toCharArray());
                            }
                        });
                    }
                    break;
                // Nothing else is reset here, so a ProxySelector or Authenticator installed by an
                // earlier call stays in place for the JVM.
                case "NoProxy":
                default:
            }

            fileName = "https://downloads.vendor.example/Lighty-update/update.xml";
            // macOS reads a separate update descriptor; every other platform uses the default one.
            if (JoraSettings.getInstance().isOnMacOsx()) {
                fileName = "https://downloads.vendor.example/Lighty-update-mac/update-mac.xml";
            }

            URL xmlUrl = new URL(fileName);
            URLConnection urlConnection = xmlUrl.openConnection();
            // Disabling caches makes each check fetch the file again instead of reusing a cached
            // response.
            urlConnection.setUseCaches(false);
            logSystem.info("Get Xml Update File");
            urlConnection.connect();
            // Connection and HTTP failures propagate to the caller as IOException.
            inputStream = urlConnection.getInputStream();

        }
        return inputStream;
    }

    public boolean isLicenseExpired() {
        return licenseExpired;
    }

    public void setLicenseExpired(boolean licenseExpired) {
        this.licenseExpired = licenseExpired;
    }


    public ArrayList<String> getSelectedFilters() {
        return selectedFilters;
    }

    public void setSelectedFilters(ArrayList<String> selectedFilters) {
        this.selectedFilters = selectedFilters;
    }

    public boolean isApplicationDataExist() {
        return applicationDataExist;
    }

    public void setApplicationDataExist(boolean applicationDataExist) {
        this.applicationDataExist = applicationDataExist;
    }

    @Deprecated
    public String getDefaultUser() {
        return defaultUser;
    }

    /**
     * Returns the live map, so callers that change it change the lookup for everyone.
     */
    public HashMap<Long, String> getMapWaitClasses() {
        return mapWaitClasses;
    }

    public void setLicenseDaysRemaining(final int licenseDaysRemaining) {
        this.licenseDaysRemaining = licenseDaysRemaining;
    }

    public int getLicenseDaysRemaining() {
        return licenseDaysRemaining;
    }

    public int getLicenseType() {
        return licenseType;
    }

    public void setLicenseType(int licenseType) {
        this.licenseType = licenseType;
    }

    /**
     * No locking is needed to get the instance, because it already exists once the class has been
     * initialised.
     */
    public static JoraSettings getInstance() {
        return joraSettings;
    }

    @Deprecated
    public void setDefaultUser(String user) {
        this.joraSettings.defaultUser = user;
    }

    @Deprecated
    public void setDefaultPassword(String passWord) {
        this.joraSettings.defaultPassword = passWord;
    }

    @Deprecated
    public String getDefaultUSer() {
        return joraSettings.defaultUser;
    }

    @Deprecated
    public String getDefaultPassword() {
        return joraSettings.defaultPassword;
    }

    /**
     * Returns the shared object by reference; edits made to it are not written to disk until
     * saveProperties is called.
     */
    public Properties getProperties() {
        return joraSettings.properties;
    }

    /**
     * Only an exact, case-sensitive "admin" in user.level counts; a missing key reads as "default"
     * and gives false.
     */
    public boolean isAdminUser() {
        if (properties == null) {
            return false;
        } else {
            return properties.getProperty("user.level", "default").equals("admin");
        }
    }

    /**
     * Same rule as isAdminUser, matched against "debug"; admin and debug are separate values, so
     * neither implies the other.
     */
    public boolean isDebugUser() {
        if (properties == null) {
            return false;
        } else {
            return properties.getProperty("user.level", "default").equals("debug");
        }
    }

    /**
     * The chart and object maps are handed out by reference and shared by every caller.
     */
    public HashMap<ChartCell, MetricChartPanel> getMapDbCharts() {
        return mapDbCharts;
    }

    public HashMap<String, DBObject> getMapDbObjects() {
        return mapDbObjects;
    }


    /**
     * If store throws, the exception propagates before either assignment, so the in-memory
     * properties and JoraCommonSettings keep their previous state.
     */
    public void saveProperties(Properties prop) throws IOException {
        File propFile = Utilities.getFile(PROP_NAME);
        try (FileOutputStream out = new FileOutputStream(propFile)) {
            prop.store(out, "Parameters");
        }
        // The caller's Properties object is kept as it is, so later changes to it change the live
        // settings too.
        this.properties = prop;
        // Runs only after the file has been written successfully.
        JoraCommonSettings.getInstance().loadProperties();
    }

    /**
     * Sets the level of each listed logger from the property with the same name, using getlevel's
     * numbers. A missing or non-numeric value defaults to 0 (INFO) and writes "0" back into the
     * in-memory properties only, so it reaches disk on the next saveProperties.
     */
    private void majLoggers() {
        int logLevel;
        // get Preferred Data
        Logger log2 = Logger.getLogger("com.syvafen.lighty.system");
        try {
            // A missing key makes getProperty return null, and parseInt(null) throws
            // NumberFormatException, which the catch handles. Example: com.syvafen.lighty.system=2
            // gives DEBUG.
            logLevel = Integer.parseInt(properties.getProperty("com.syvafen.lighty.system"));
        } catch (Exception ex) {
            logLevel = 0;
            properties.put("com.syvafen.lighty.system", String.valueOf(logLevel));
        }
        // Numbers outside 0 to 2 still parse here and end up as INFO through getlevel's default.
        log2.setLevel(JoraSettings.getInstance().getlevel(logLevel));

        Logger log3 = Logger.getLogger("com.syvafen.lighty.db.connection_and_refresh");
        try {
            logLevel = Integer.parseInt(properties.getProperty("com.syvafen.lighty.db.connection_and_refresh"));
        } catch (Exception ex) {
            logLevel = 0;
            properties.put("com.syvafen.lighty.db.connection_and_refresh", String.valueOf(logLevel));
        }
        log3.setLevel(JoraSettings.getInstance().getlevel(logLevel));

        Logger log4 = Logger.getLogger("com.syvafen.lighty.chart");
        try {
            logLevel = Integer.parseInt(properties.getProperty("com.syvafen.lighty.chart"));
        } catch (Exception ex) {
            logLevel = 0;
            properties.put("com.syvafen.lighty.chart", String.valueOf(logLevel));
        }
        log4.setLevel(JoraSettings.getInstance().getlevel(logLevel));

        Logger log5 = Logger.getLogger("com.syvafen.lighty.db.events");
        try {
            logLevel = Integer.parseInt(properties.getProperty("com.syvafen.lighty.db.events"));
        } catch (Exception ex) {
            logLevel = 0;
            properties.put("com.syvafen.lighty.db.events", String.valueOf(logLevel));
        }
        log5.setLevel(JoraSettings.getInstance().getlevel(logLevel));


        Logger log6 = Logger.getLogger("com.syvafen.lighty.db.sqls");
        try {
            logLevel = Integer.parseInt(properties.getProperty("com.syvafen.lighty.db.sqls"));
        } catch (Exception ex) {
            logLevel = 0;
            properties.put("com.syvafen.lighty.db.sqls", String.valueOf(logLevel));
        }
        log6.setLevel(JoraSettings.getInstance().getlevel(logLevel));

        Logger log7 = Logger.getLogger("com.syvafen.lighty.db.state");
        try {
            logLevel = Integer.parseInt(properties.getProperty("com.syvafen.lighty.db.state"));
        } catch (Exception ex) {
            logLevel = 0;
            properties.put("com.syvafen.lighty.db.state", String.valueOf(logLevel));
        }
        log7.setLevel(JoraSettings.getInstance().getlevel(logLevel));

        Logger log8 = Logger.getLogger("com.syvafen.lighty.xml");
        try {
            logLevel = Integer.parseInt(properties.getProperty("com.syvafen.lighty.xml"));
        } catch (Exception ex) {
            logLevel = 0;
            properties.put("com.syvafen.lighty.xml", String.valueOf(logLevel));
        }
        log8.setLevel(JoraSettings.getInstance().getlevel(logLevel));


        Logger log9 = Logger.getLogger("com.syvafen.lighty.ash");
        try {
            logLevel = Integer.parseInt(properties.getProperty("com.syvafen.lighty.ash"));
        } catch (Exception ex) {
            logLevel = 0;
            properties.put("com.syvafen.lighty.ash", String.valueOf(logLevel));
        }
        log9.setLevel(JoraSettings.getInstance().getlevel(logLevel));

        Logger log10 = Logger.getLogger("com.syvafen.lighty.session");
        try {
            logLevel = Integer.parseInt(properties.getProperty("com.syvafen.lighty.session"));
        } catch (Exception ex) {
            logLevel = 0;
            properties.put("com.syvafen.lighty.session", String.valueOf(logLevel));
        }
        log10.setLevel(JoraSettings.getInstance().getlevel(logLevel));

        // Docked SQL
        Logger log11 = Logger.getLogger("com.syvafen.lighty.docksql");
        try {
            logLevel = Integer.parseInt(properties.getProperty("com.syvafen.lighty.docksql"));
        } catch (Exception ex) {
            logLevel = 0;
            properties.put("com.syvafen.lighty.docksql", String.valueOf(logLevel));
        }
        log11.setLevel(JoraSettings.getInstance().getlevel(logLevel));

        // Report SQL
        Logger log12 = Logger.getLogger("com.syvafen.lighty.reportsql");
        try {
            logLevel = Integer.parseInt(properties.getProperty("com.syvafen.lighty.reportsql"));
        } catch (Exception ex) {
            logLevel = 0;
            properties.put("com.syvafen.lighty.reportsql", String.valueOf(logLevel));
        }
        log12.setLevel(JoraSettings.getInstance().getlevel(logLevel));


    }


    /**
     * Logger levels are applied before the root appenders are rebuilt; this order decides whether
     * the system logger is debug-enabled when the environment dump below runs.
     */
    public void initLoggers() {
        // set loggers if data
        if (properties != null) {
            majLoggers();
        }
        Logger log1 = Logger.getRootLogger();
        // Removing the existing appenders first means a repeated call does not write each message
        // twice.
        log1.removeAllAppenders();
        // Each line shows the date, the level padded to five characters, the calling class and the
        // message.
        PatternLayout layout = new PatternLayout("%d %-5p - %C - %m%n");
        ConsoleAppender stdout = new ConsoleAppender(layout);
        log1.addAppender(stdout);
        try {
            // The relative path is resolved against the working directory; if the file cannot be
            // opened, the error is logged and console output still works.
            log1.addAppender(new FileAppender(layout, "log/Lighty.log"));
        } catch (IOException ex) {
            Utilities.logError(ex);
        }
        Logger logSystem = Logger.getLogger("com.syvafen.lighty.system");
        // True when the system logger's level is 1 (TRACE) or 2 (DEBUG); the dump then lists every
        // JVM system property.
        if (logSystem.isDebugEnabled()) {
            logSystem.debug("Operating System : " + SystemInfo.getOS() + " (" + SystemInfo.getOSVersion() + ")");
            logSystem.debug("Java Version     : " + SystemInfo.getJavaVersion());
            Properties propSys = System.getProperties();
            Enumeration names = propSys.keys();
            while (names.hasMoreElements()) {
                String key = (String) names.nextElement();
                logSystem.debug(key + " : " + propSys.getProperty(key));
            }
        }
    }


    /**
     * Turns a stored level number into a log4j Level: 0 gives INFO, 1 gives TRACE and 2 gives
     * DEBUG.
     */
    public Level getlevel(int value) {
        Level level = Level.INFO;
        switch (value) {
            case 0:
                level = Level.INFO;
                break;
            case 1:
                level = Level.TRACE;
                break;
            case 2:
                level = Level.DEBUG;
                break;
            // Any other value, such as -1 or 5, keeps the INFO set above.
            default:
        }
        return level;

    }


}
