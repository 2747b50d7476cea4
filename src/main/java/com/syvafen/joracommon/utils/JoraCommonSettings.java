/*
 * Holds one shared set of display settings and lookup tables: a colour for each named database
 * class, readable labels for lock type codes, lock mode numbers and SQL command codes, and number
 * and date formatting defaults read from a properties file. The single instance is built eagerly
 * when the class is initialized. Its constructor fills the colour, lock type and lock mode maps
 * and then calls loadProperties. The command map is built by a field initializer before the
 * constructor body runs. Each lookup method returns the mapped label or colour; when the key is
 * absent it falls back to the input itself, its text form, or black.
 */
package com.syvafen.joracommon.utils;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.JFileChooser;

public class JoraCommonSettings {

    /**
     * Filled by loadProperties; Properties.load adds to the entries already present, so calling
     * loadProperties again keeps any key from an earlier load that the new file does not override.
     */
    private final Properties properties = new Properties();
    private static final String PROP_NAME = "properties.ini";

    private String defaultDatePattern;
    private String defaultNumericDecimal;
    private String defaultThousandSeparator;
    private int defaultNbDecimals;
    /**
     * In this class the formatter is used only to test the configured pattern through
     * applyPattern; a pattern it rejects sends loadProperties to its fallback pattern.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat();
    public static final String DB_CPU = "CPU";
    public static final String DB_CONCURRENCY = "Concurrency";
    public static final String DB_USER_IO = "User I/O";
    public static final String DB_SYSTEM_IO = "System I/O";
    public static final String DB_OTHER = "Other";
    public static final String DB_CONFIGURATION = "Configuration";
    public static final String DB_SCHEDULER = "Scheduler";
    public static final String DB_ADMINISTRATIVE = "Administrative";
    public static final String DB_APPLICATION = "Application";
    public static final String DB_COMMIT = "Commit";
    public static final String DB_IDLE = "Idle";
    public static final String DB_NETWORK = "Network";
    public static final String DB_CLUSTER = "Cluster";
    /**
     * Parallel to classNameColors: the name at each index belongs to the colour at the same index
     * there, and both list the same twelve classes the constructor puts into mapClassColors, so
     * the three must be kept in step when a class is added.
     */
    private final static String[] classNames = {DB_CPU,DB_SCHEDULER,DB_USER_IO,DB_SYSTEM_IO,DB_CONCURRENCY,DB_APPLICATION,DB_COMMIT,DB_CONFIGURATION,DB_ADMINISTRATIVE,DB_NETWORK,DB_CLUSTER,DB_OTHER};
    private final static Color[] classNameColors = {ColorsFactory.DB_CPU_COLOR,
        ColorsFactory.DB_SCHEDULER_COLOR,
        ColorsFactory.DB_IO_COLOR,
        ColorsFactory.DB_SYSTEM_IO_COLOR,
        ColorsFactory.DB_CONCURRENCY_COLOR,
        ColorsFactory.DB_APPLICATION_COLOR,
        ColorsFactory.DB_COMMIT_COLOR,
        ColorsFactory.DB_CONFIGURATION_COLOR,
        ColorsFactory.DB_ADMINISTRATIVE_COLOR,
        ColorsFactory.DB_NETWORK_COLOR,
        ColorsFactory.DB_CLUSTER_COLOR,
        ColorsFactory.DB_OTHER_COLOR};
    /**
     * Created once during class initialization; with the constructor private, every caller of
     * getInstance shares this object, its maps and the values loaded from the properties file.
     */
    private final static JoraCommonSettings joraCommonSettings = new JoraCommonSettings();
    HashMap<String,Color> mapClassColors = new HashMap(15);
    HashMap<String, String> mapLockTypes = new HashMap(30);
    HashMap<Integer, String> mapLockModes = new HashMap(30);
    /**
     * Built by a static helper during instance field initialization, before the constructor body
     * runs, so it is ready before any lookup can be made.
     */
    HashMap<Integer, String> mapCommandTypes = getCommandTypesMap();

    public int getDefaultNbDecimals() {
        return defaultNbDecimals;
    }

    public void setDefaultNbDecimals(int defaultNbDecimals) {
        this.defaultNbDecimals = defaultNbDecimals;
    }

    public static JoraCommonSettings getInstance() {
        return joraCommonSettings;
    }

    /**
     * loadProperties runs last, after the maps are filled, and it catches exceptions from opening
     * or reading the file itself, so a missing or unreadable file does not stop construction.
     */
    private JoraCommonSettings() {
        mapClassColors.put(DB_CPU,ColorsFactory.DB_CPU_COLOR);
        mapClassColors.put(DB_SCHEDULER,ColorsFactory.DB_SCHEDULER_COLOR);
        mapClassColors.put(DB_USER_IO,ColorsFactory.DB_IO_COLOR);
        mapClassColors.put(DB_SYSTEM_IO,ColorsFactory.DB_SYSTEM_IO_COLOR);
        mapClassColors.put(DB_CONCURRENCY,ColorsFactory.DB_CONCURRENCY_COLOR);
        mapClassColors.put(DB_APPLICATION,ColorsFactory.DB_APPLICATION_COLOR);
        mapClassColors.put(DB_COMMIT,ColorsFactory.DB_COMMIT_COLOR);
        mapClassColors.put(DB_CONFIGURATION,ColorsFactory.DB_CONFIGURATION_COLOR);
        mapClassColors.put(DB_ADMINISTRATIVE,ColorsFactory.DB_ADMINISTRATIVE_COLOR);
        mapClassColors.put(DB_NETWORK,ColorsFactory.DB_NETWORK_COLOR);
        mapClassColors.put(DB_CLUSTER,ColorsFactory.DB_CLUSTER_COLOR);
        mapClassColors.put(DB_OTHER,ColorsFactory.DB_OTHER_COLOR);
        initLockTypes();
        initLockModes();
        loadProperties();
    }

    public void setDefaultDatePattern(String defaultDatePattern) {
        this.defaultDatePattern = defaultDatePattern;
    }

    public String getDefaultDatePattern() {
        return this.defaultDatePattern;
    }

    public void setDefaultNumericDecimal(String defaultNumericDecimal) {
        this.defaultNumericDecimal = defaultNumericDecimal;
    }

    public void setDefaultThousandSeparator(String defaultThousandSeparator) {
        this.defaultThousandSeparator = defaultThousandSeparator;
    }

    public String getDefaultNumericDecimal() {
        return this.defaultNumericDecimal;
    }

    public String getDefaultThousandSeparator() {
        return this.defaultThousandSeparator;
    }

    /**
     * A class name not among the twelve mapped, such as DB_IDLE ("Idle"), or a null name, yields
     * Color.BLACK rather than null.
     */
    public Color getClassColor(String className){
        if (mapClassColors.containsKey(className)) return mapClassColors.get(className); else return Color.BLACK;
    }

    /**
     * Returns the shared static array itself, not a copy, so a caller that writes into it changes
     * what every later caller sees; getClassNameColors behaves the same way.
     */
    public String[] getClassNames(){
        return classNames;
    }

    public Color[] getClassNameColors(){
        return classNameColors;
    }

    /**
     * Maps two-letter lock type codes to readable names; getLockType returns any code not listed
     * here unchanged.
     */
    private void initLockTypes(){
        mapLockTypes.put("MR", "Media Recovery");
        mapLockTypes.put("RT", "Redo Thread");
        mapLockTypes.put("UN", "User Name");
        mapLockTypes.put("TX", "Transaction");
        mapLockTypes.put("TM", "DML"); 
        mapLockTypes.put("UL", "PL/SQL User Lock");  
        mapLockTypes.put("DX", "Distributed Xaction");
        mapLockTypes.put("CF", "Control File"); 
        mapLockTypes.put("IS", "Instance State");        
        mapLockTypes.put("FS", "File Set");
        mapLockTypes.put("IR", "Instance Recovery");
        mapLockTypes.put("ST", "Disk Space Transaction");
        mapLockTypes.put("TS", "Temp Segment"); 
        mapLockTypes.put("IV", "Library Cache Invalidation");
        mapLockTypes.put("LS", "Log Start or Switch");
        mapLockTypes.put("RW", "Row Wait");
        mapLockTypes.put("SQ", "Sequence Number");        
        mapLockTypes.put("TE", "Extend Table");
        mapLockTypes.put("TT", "Temp Table");
    }

    /**
     * Keys are the lock mode numbers 0 to 6; mode 0 maps to a single space so it shows as blank
     * rather than as a number.
     */
    private void initLockModes(){
        mapLockModes.put(0," ");
        mapLockModes.put(1,"Null");
        mapLockModes.put(2,"Row-S (SS)");
        mapLockModes.put(3,"Row-X (SX)");
        mapLockModes.put(4,"Share");
        mapLockModes.put(5,"S/Row-X (SSX)");
        mapLockModes.put(6,"Exclusive");
    }

    /**
     * Created on the first request and reused afterwards, so the chooser keeps its state, such as
     * the current directory, from one use to the next.
     */
    private JFileChooser fileChooser;
    public JFileChooser getFileChooser(){
        if (fileChooser==null) this.fileChooser = new JFileChooser();
        return this.fileChooser;
    }

    /**
     * Unknown modes come back as their decimal text, e.g. 6 gives "Exclusive" but 9 gives "9"; a
     * null argument is not a key, so String.valueOf returns "null".
     */
    public String getLockMode(Integer lockMode){
        if (mapLockModes.containsKey(lockMode))return mapLockModes.get(lockMode); else return String.valueOf(lockMode);
    }

    /**
     * A code with no entry, e.g. "XY", is returned as given, so a non-null input always yields a
     * displayable string.
     */
    public String getLockType(String lockType){
        if (mapLockTypes.containsKey(lockType))return mapLockTypes.get(lockType); else return lockType;
    }

    /**
     * Codes missing from the table, including the gaps 58, 69, 87 to 90, 124 to 156, 166 and 184
     * to 188, come back as their number in text, e.g. 58 gives "58"; 0 gives a single space.
     */
    public String getCommandType(Integer sqlOpCode){
        if (mapCommandTypes.containsKey(sqlOpCode))return mapCommandTypes.get(sqlOpCode); else return String.valueOf(sqlOpCode);
    }

    /**
     * Static so the mapCommandTypes field initializer can call it. Each call builds a fresh map.
     * Any Integer of the same value finds an entry, because HashMap compares keys with equals
     * rather than by identity.
     */
    private static HashMap<Integer, String> getCommandTypesMap() {
        HashMap<Integer, String> commandMap = new HashMap(150);
        commandMap.put(new Integer(0), " ");
        commandMap.put(new Integer(1), "CREATE TABLE");
        commandMap.put(new Integer(2), "INSERT");
        commandMap.put(new Integer(3), "SELECT");
        commandMap.put(new Integer(4), "CREATE CLUSTER");
        commandMap.put(new Integer(5), "ALTER CLUSTER");
        commandMap.put(new Integer(6), "UPDATE");
        commandMap.put(new Integer(7), "DELETE");
        commandMap.put(new Integer(8), "DROP CLUSTER");
        commandMap.put(new Integer(9), "CREATE INDEX");
        commandMap.put(new Integer(10), "DROP INDEX");
        commandMap.put(new Integer(11), "ALTER INDEX");
        commandMap.put(new Integer(12), "DROP TABLE");
        commandMap.put(new Integer(13), "CREATE SEQUENCE");
        commandMap.put(new Integer(14), "ALTER SEQUENCE");
        commandMap.put(new Integer(15), "ALTER TABLE");
        commandMap.put(new Integer(16), "DROP SEQUENCE");
        commandMap.put(new Integer(17), "GRANT OBJECT");
        commandMap.put(new Integer(18), "REVOKE OBJECT");
        commandMap.put(new Integer(19), "CREATE SYNONYM");
        commandMap.put(new Integer(20), "DROP SYNONYM");
        commandMap.put(new Integer(21), "CREATE VIEW");
        commandMap.put(new Integer(22), "DROP VIEW");
        commandMap.put(new Integer(23), "VALIDATE INDEX");
        commandMap.put(new Integer(24), "CREATE PROCEDURE");
        commandMap.put(new Integer(25), "ALTER PROCEDURE");
        commandMap.put(new Integer(26), "LOCK");
        commandMap.put(new Integer(27), "NO-OP");
        commandMap.put(new Integer(28), "RENAME");
        commandMap.put(new Integer(29), "COMMENT");
        commandMap.put(new Integer(30), "AUDIT OBJECT");
        commandMap.put(new Integer(31), "NOAUDIT OBJECT");
        commandMap.put(new Integer(32), "CREATE DATABASE LINK");
        commandMap.put(new Integer(33), "DROP DATABASE LINK");
        commandMap.put(new Integer(34), "CREATE DATABASE");
        commandMap.put(new Integer(35), "ALTER DATABASE");
        commandMap.put(new Integer(36), "CREATE ROLLBACK SEG");
        commandMap.put(new Integer(37), "ALTER ROLLBACK SEG");
        commandMap.put(new Integer(38), "DROP ROLLBACK SEG");
        commandMap.put(new Integer(39), "CREATE TABLESPACE");
        commandMap.put(new Integer(40), "ALTER TABLESPACE");
        commandMap.put(new Integer(41), "DROP TABLESPACE");
        commandMap.put(new Integer(42), "ALTER SESSION");
        commandMap.put(new Integer(43), "ALTER USER");
        commandMap.put(new Integer(44), "COMMIT");
        commandMap.put(new Integer(45), "ROLLBACK");
        commandMap.put(new Integer(46), "SAVEPOINT");
        commandMap.put(new Integer(47), "PL/SQL EXECUTE");
        commandMap.put(new Integer(48), "SET TRANSACTION");
        commandMap.put(new Integer(49), "ALTER SYSTEM");
        commandMap.put(new Integer(50), "EXPLAIN");
        commandMap.put(new Integer(51), "CREATE USER");
        commandMap.put(new Integer(52), "CREATE ROLE");
        commandMap.put(new Integer(53), "DROP USER");
        commandMap.put(new Integer(54), "DROP ROLE");
        commandMap.put(new Integer(55), "SET ROLE");
        commandMap.put(new Integer(56), "CREATE SCHEMA");
        commandMap.put(new Integer(57), "CREATE CONTROL FILE");
        commandMap.put(new Integer(59), "CREATE TRIGGER");
        commandMap.put(new Integer(60), "ALTER TRIGGER");
        commandMap.put(new Integer(61), "DROP TRIGGER");
        commandMap.put(new Integer(62), "ANALYZE TABLE");
        commandMap.put(new Integer(63), "ANALYZE INDEX");
        commandMap.put(new Integer(64), "ANALYZE CLUSTER");
        commandMap.put(new Integer(65), "CREATE PROFILE");
        commandMap.put(new Integer(66), "DROP PROFILE");
        commandMap.put(new Integer(67), "ALTER PROFILE");
        commandMap.put(new Integer(68), "DROP PROCEDURE");
        commandMap.put(new Integer(70), "ALTER RESOURCE COST");
        commandMap.put(new Integer(71), "CREATE MATERIALIZED VIEW LOG");
        commandMap.put(new Integer(72), "ALTER MATERIALIZED VIEW LOG");
        commandMap.put(new Integer(73), "DROP MATERIALIZED VIEW LOG");
        commandMap.put(new Integer(74), "CREATE MATERIALIZED VIEW");
        commandMap.put(new Integer(75), "ALTER MATERIALIZED VIEW");
        commandMap.put(new Integer(76), "DROP MATERIALIZED VIEW");
        commandMap.put(new Integer(77), "CREATE TYPE");
        commandMap.put(new Integer(78), "DROP TYPE");
        commandMap.put(new Integer(79), "ALTER ROLE");
        commandMap.put(new Integer(80), "ALTER TYPE");
        commandMap.put(new Integer(81), "CREATE TYPE BODY");
        commandMap.put(new Integer(82), "ALTER TYPE BODY");
        commandMap.put(new Integer(83), "DROP TYPE BODY");
        commandMap.put(new Integer(84), "DROP LIBRARY");
        commandMap.put(new Integer(85), "TRUNCATE TABLE");
        commandMap.put(new Integer(86), "TRUNCATE CLUSTER");
        commandMap.put(new Integer(91), "CREATE FUNCTION");
        commandMap.put(new Integer(92), "ALTER FUNCTION");
        commandMap.put(new Integer(93), "DROP FUNCTION");
        commandMap.put(new Integer(94), "CREATE PACKAGE");
        commandMap.put(new Integer(95), "ALTER PACKAGE");
        commandMap.put(new Integer(96), "DROP PACKAGE");
        commandMap.put(new Integer(97), "CREATE PACKAGE BODY");
        commandMap.put(new Integer(98), "ALTER PACKAGE BODY");
        commandMap.put(new Integer(99), "DROP PACKAGE BODY");
        commandMap.put(new Integer(100), "LOGON");
        commandMap.put(new Integer(101), "LOGOFF");
        commandMap.put(new Integer(102), "LOGOFF BY CLEANUP");
        commandMap.put(new Integer(103), "SESSION REC");
        commandMap.put(new Integer(104), "SYSTEM AUDIT");
        commandMap.put(new Integer(105), "SYSTEM NOAUDIT");
        commandMap.put(new Integer(106), "AUDIT DEFAULT");
        commandMap.put(new Integer(107), "NOAUDIT DEFAULT");
        commandMap.put(new Integer(108), "SYSTEM GRANT");
        commandMap.put(new Integer(109), "SYSTEM REVOKE");
        commandMap.put(new Integer(110), "CREATE PUBLIC SYNONYM");
        commandMap.put(new Integer(111), "DROP PUBLIC SYNONYM");
        commandMap.put(new Integer(112), "CREATE PUBLIC DATABASE LINK");
        commandMap.put(new Integer(113), "DROP PUBLIC DATABASE LINK");
        commandMap.put(new Integer(114), "GRANT ROLE");
        commandMap.put(new Integer(115), "REVOKE ROLE");
        commandMap.put(new Integer(116), "EXECUTE PROCEDURE");
        commandMap.put(new Integer(117), "USER COMMENT");
        commandMap.put(new Integer(118), "ENABLE TRIGGER");
        commandMap.put(new Integer(119), "DISABLE TRIGGER");
        commandMap.put(new Integer(120), "ENABLE ALL TRIGGERS");
        commandMap.put(new Integer(121), "DISABLE ALL TRIGGERS");
        commandMap.put(new Integer(122), "NETWORK ERROR");
        commandMap.put(new Integer(123), "EXECUTE TYPE");
        commandMap.put(new Integer(157), "CREATE DIRECTORY");
        commandMap.put(new Integer(158), "DROP DIRECTORY");
        commandMap.put(new Integer(159), "CREATE LIBRARY");
        commandMap.put(new Integer(160), "CREATE JAVA");
        commandMap.put(new Integer(161), "ALTER JAVA");
        commandMap.put(new Integer(162), "DROP JAVA");
        commandMap.put(new Integer(163), "CREATE OPERATOR");
        commandMap.put(new Integer(164), "CREATE INDEXTYPE");
        commandMap.put(new Integer(165), "DROP INDEXTYPE");
        commandMap.put(new Integer(167), "DROP OPERATOR");
        commandMap.put(new Integer(168), "ASSOCIATE STATISTICS");
        commandMap.put(new Integer(169), "DISASSOCIATE STATISTICS");
        commandMap.put(new Integer(170), "CALL METHOD");
        commandMap.put(new Integer(171), "CREATE SUMMARY");
        commandMap.put(new Integer(172), "ALTER SUMMARY");
        commandMap.put(new Integer(173), "DROP SUMMARY");
        commandMap.put(new Integer(174), "CREATE DIMENSION");
        commandMap.put(new Integer(175), "ALTER DIMENSION");
        commandMap.put(new Integer(176), "DROP DIMENSION");
        commandMap.put(new Integer(177), "CREATE CONTEXT");
        commandMap.put(new Integer(178), "DROP CONTEXT");
        commandMap.put(new Integer(179), "ALTER OUTLINE");
        commandMap.put(new Integer(180), "CREATE OUTLINE");
        commandMap.put(new Integer(181), "DROP OUTLINE");
        commandMap.put(new Integer(182), "UPDATE INDEXES");
        commandMap.put(new Integer(183), "ALTER OPERATOR");
        commandMap.put(new Integer(189), "MERGE");
        return commandMap;
    }

    /**
     * These four are the keys looked up in the properties file, not default values; the fallback
     * values are written inside loadProperties.
     */
    public final static String DEFAULT_DATE_PATTERN = "Date.pattern";
    public final static String DEFAULT_DECIMAL_SEPARATOR = "Decimal.separator";
    public final static String DEFAULT_THOUSAND_SEPARATOR = "Thousand.separator";
    public final static String DEFAULT_DECIMAL_NUMBER = "Decimal.number";

    /**
     * Public, so it can be called again to reread the file; each call overwrites the four default
     * fields from the file, or resets them when the file cannot be read.
     */
    public void loadProperties() {
        // Load all Properties
        try {
           
            // Any failure from here to the end of the outer try, including a missing file, which
            // FileInputStream reports as FileNotFoundException, jumps to the outer catch and
            // applies all four fallbacks.
            File propFile = Utilities.getFile(PROP_NAME);
            FileInputStream propStream = new FileInputStream(propFile);
            try {
                // The finally block closes the stream whether or not load throws; an exception
                // from load still reaches the outer catch after the close.
                this.properties.load(propStream);
            } finally {
                propStream.close();
            }

            // Apply Default properties
            try {
                // A missing key gives null, which applyPattern rejects with an exception, as it
                // does a malformed pattern; either case lands in the catch below.
                defaultDatePattern = properties.getProperty(DEFAULT_DATE_PATTERN);
                dateFormat.applyPattern(defaultDatePattern);
            } catch (Exception e) {
                Utilities.logError(e); 
                // This fallback differs from the outer one: with the file readable but the pattern
                // key missing the result is "MMM d, HH:mm:ss", while with the file unreadable it
                // is "MM dd, HH:mm:ss".
                defaultDatePattern = "MMM d, HH:mm:ss"; 
            }

            // This path has no fallback, so a key absent from a readable file leaves the separator
            // field null rather than "." or ",".
            defaultNumericDecimal = properties.getProperty(DEFAULT_DECIMAL_SEPARATOR);
            defaultThousandSeparator = properties.getProperty(DEFAULT_THOUSAND_SEPARATOR);

            try {
                // Integer.valueOf parses base-10 text and the result is unboxed into the int
                // field; an absent key (null) or text such as "two" or " 2" throws
                // NumberFormatException, which sets 3.
                defaultNbDecimals = Integer.valueOf(properties.getProperty(DEFAULT_DECIMAL_NUMBER));
            } catch (NumberFormatException e) {
                Utilities.logError(e); 
                defaultNbDecimals = 3;
            }

        } catch (Exception ex) {
            // Reached when the file cannot be found, opened or read, or when another exception
            // escapes the inner blocks; each format field is then reset to a fixed value, whatever
            // an earlier call had loaded.
            Utilities.logError(ex);

            // Apply Default properties
            defaultDatePattern = "MM dd, HH:mm:ss";

            defaultNumericDecimal = ".";
            defaultThousandSeparator = ",";
            defaultNbDecimals = 3;

            Utilities.logError(ex); 
        }
    }



}
