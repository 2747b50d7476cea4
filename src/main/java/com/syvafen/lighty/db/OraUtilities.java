/*
 * Static helpers for a tool that monitors an Oracle database. The helpers time the next metric
 * refresh, count chart points, find the start date of ASH reporting ranges, and read the plan XML
 * attached to execution plans: notes, outline hints and peeked bind values. They also write an
 * exported report to a temporary file and open it, and build the lookup table that maps a metric
 * group and metric code to its metric ids. The methods share no state. Each XML reader builds its
 * own SAX parser with DOCTYPE declarations refused. The refresh-timing methods work only from the
 * millisecond values they are given or the system clock.
 */
package com.syvafen.lighty.db;

import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.rows.BindVariableRow;
import com.syvafen.lighty.db.rows.OtherPlanRow;
import com.syvafen.lighty.db.rows.SqlPlanDetailRow;
import com.syvafen.lighty.db.structures.StructKeyMetric;
import com.syvafen.lighty.db.structures.StructMetricType;
import com.syvafen.lighty.sqlreports.events.ExportEvent;

import java.awt.Desktop;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public class OraUtilities {

    /**
     * Range selectors for ASH periods. In the shown code only getIntervalBegindate reads them:
     * TODAY, YESTERDAY, THIS_WEEK and LAST_WEEK get their own start date, and any other value
     * falls to its default branch, which returns the current time.
     */
    public static final int ASH_ONE_HOUR = 1;
    public static final int ASH_FIVE_MINUTS = 0;
    public static final int ASH_TODAY = 2;
    public static final int ASH_YESTERDAY = 3;
    public static final int ASH_THIS_WEEK = 4;
    public static final int ASH_LAST_WEEK = 5;
    public static final int ASH_CUSTOM = 6;
    public static final int ASH_ALL = 7;
    public static final int ASH_DATE_FROM_OUTSIDE = 8;
    public static final int ASH_24_HOURS = 9;
    public static final int ORIGIN_ASH_GLOBAL = 0;
    public static final int ORIGIN_ASH_SESSION = 1;
    public static final int ORIGIN_ASH_SQL = 2;
    public static final String  STRING_SEP = ":";
        public static final String  TOOLTIP_SEP = "#";
    
    /**
     * METRIC CODES returned by V$METRIC & V$METRICGROUP
     */
    public static final int METRIC_ID_DB_CPU_RATIO = 2108;
    /**
     * These ids also appear as values in the map built by getMetrics. DB_CPU_RATIO, TX_PER_SEC and
     * EXECUTIONS_PER_SEC are referenced there by name instead of as literal numbers.
     */
    public static final int METRIC_ID_LOGONS_PER_SEC = 2018;
    public static final int METRIC_ID_TX_PER_SEC = 2003;
    public static final int METRIC_ID_EXECUTIONS_PER_SEC = 2121;

    /**
     * METRIC NAMES used for calculation
     */
    public static final int DB_METRIC_USER_CALL =0;
    /**
     * Metric codes form the second half of each StructKeyMetric key in getMetrics. Two keys
     * collide only when both the group and the code match, so every new code needs a value that no
     * other code already uses.
     */
    public static final int DB_METRIC_EXECUTIONS =1;
    public static final int DB_METRIC_PARSES = 2;
    public static final int DB_METRIC_HARD_PARSES = 3;
    public static final int DB_METRIC_SOFT_PARSES = 4;
    public static final int DB_METRIC_REDO_SIZE = 5;
    public static final int DB_METRIC_USER_COMMITS = 6;
    public static final int DB_METRIC_USER_ROLLBACKS = 7;
    public static final int DB_METRIC_PHYSICAL_READS = 8;
    public static final int DB_METRIC_PHYSICAL_WRITES = 9;
    /**
     * This code is 90, out of step with its neighbours. Any new code must avoid 90 as well as the
     * consecutive run 0 to 68.
     */
    public static final int DB_METRIC_PHYSICAL_READS_DIRECT = 90;
    public static final int DB_METRIC_PHYSICAL_WRITES_DIRECT = 10;
    public static final int DB_METRIC_LOGONS = 11;
    public static final int DB_METRIC_LOB_READS = 12 ;
    public static final int DB_METRIC_LOB_WRITES = 13;
    public static final int DB_METRIC_BLOCK_GETS = 14;
    public static final int DB_METRIC_CONSISTENT_READS = 15 ;
    public static final int DB_METRIC_BLOCK_CHANGES = 16 ;
    public static final int DB_METRIC_CONSISTENT_READ_CHANGES = 17;
    public static final int DB_METRIC_OS_LOADS = 18 ;
    public static final int DB_METRIC_MEMORY_SORTS = 19 ;
    public static final int DB_METRIC_REDO_WRITES = 20 ;
    public static final int DB_METRIC_DISK_SORTS = 21;
    public static final int DB_METRIC_HOST_CPU = 22;
    public static final int DB_METRIC_CPU_USAGE = 23 ;
    public static final int DB_METRIC_NETWORK_TRAFFIC = 24;
    public static final int DB_METRIC_CPU_TIME= 26;
 /**
  * WAIT METRICS used for calculation
  */
   public static final int DB_METRIC_WAIT_OTHERS=27;
    public static final int DB_METRIC_WAIT_APPLICATION=28;
    public static final int DB_METRIC_WAIT_CONFIGURATION=29;
    public static final int DB_METRIC_WAIT_ADMINISTRATIVE=30;
    public static final int DB_METRIC_WAIT_CONCURRENCY=31;
    public static final int DB_METRIC_WAIT_COMMIT=32;
    public static final int DB_METRIC_WAIT_NETWORK=33;
    public static final int DB_METRIC_WAIT_USER_IO=34;
    public static final int DB_METRIC_WAIT_SYSTEM_IO=35;
    public static final int DB_METRIC_TRANSACTIONS=36;
     public static final int DB_METRIC_CACHE_DATA_RATIO=37;
    public static final int DB_METRIC_ENQUEUE_TIMEOUTS=38;
    public static final int DB_METRIC_ENQUEUE_WAITS=39;
    public static final int DB_METRIC_ENQUEUE_DEADLOCKS=40;
    public static final int DB_METRIC_ENQUEUE_REQUESTS=41;
    public static final int DB_METRIC_RAC_CR_BLOCKS_RECEIVED=42;
    public static final int DB_METRIC_RAC_CURRENT_BLOCKS_RECEIVED=43;
	public static final int DB_METRIC_RAC_BLOCKS_CORRUPTED=44;
    public static final int DB_METRIC_RAC_BLOCKS_LOST=45;
    public static final int DB_METRIC_ROWS_PER_SORT=46;
    public static final int DB_METRIC_LONG_TABLE_SCANS=47;
    public static final int DB_METRIC_TOTAL_TABLE_SCANS=48;
    public static final int DB_METRIC_FULL_INDEX_SCANS=49;
    public static final int DB_METRIC_TOTAL_INDEX_SCANS=50;
    public static final int DB_METRIC_SQL_SERVICE_PER_CALL=51;
    public static final int DB_METRIC_RESPONSE_TIME_PER_TX=52;
    public static final int DB_METRIC_RAC_CR_GET_TIME=53;
    public static final int DB_METRIC_RAC_CURRENT_GET_TIME=54;
    public static final int DB_METRIC_LEAF_NODES_SPLITS=55;
    public static final int DB_METRIC_BRANCH_NODES_SPLITS=56;
    /**
     * These three OS codes are keys, not ids. getMetrics pairs each one with its matching
     * 9000-range id declared below.
     */
    public static final int OS_METRIC_USER_TIME=57;
    public static final int OS_METRIC_SYS_TIME=58;
    public static final int OS_METRIC_IO_WAIT=59;
    public static final int DB_IOS_LATENCY=60;
    public static final int DB_IOS_LOAD_MB=61;
    public static final int DB_IOS_REQUESTS=62;
    public static final int DB_AVG_ACTIVE_SESSIONS=63;
    public static final int DB_ACTIVE_SERIAL_SESSIONS=64;
    public static final int DB_ACTIVE_PARALLEL_SESSIONS=65;
    public static final int DB_METRIC_WAIT_SCHEDULER=66;
    public static final int DB_METRIC_WAIT_QUEUEING=67;
    public static final int DB_METRIC_WAIT_CLUSTER=68;

 /**
  * OS METRIC FAKE IDS
  */
    public static final int OS_METRIC_USER_TIME_ID=9000;
    /**
     * These ids sit far from the 2000–2149 and 5000–5011 ranges used in getMetrics, so an OS entry
     * can never share an id with a database metric in that map.
     */
    public static final int OS_METRIC_SYS_TIME_ID= 9001;
    public static final int OS_METRIC_IO_WAIT_ID= 9002;

    /**
     * Group Metric id used
     */
    public static final int DB_GROUP_METRIC_SHORT = 3;
    /**
     * Group ids form the first half of each getMetrics key. The short group (3) has entries for
     * only a subset of the metrics, so a lookup with the short group returns null for anything
     * getMetrics registers only under the normal group (2).
     */
    public static final int DB_GROUP_METRIC_NORMAL = 2;

    /**
     * Two selector values, 0 and 1. The shown code does not reference them.
     */
    public static final int DB_METRIC_PER_SECOND = 0;
    public static final int DB_METRIC_PER_TRANSACTION = 1;

    /**
    * group metric id for services
    */
    public static final int DB_GROUP_METRIC_SERVICE_NORMAL=6;

    /**
     * These two fields are static but not final, so any code can change the short and normal
     * refresh periods (in ms) for the whole JVM. Every reader sees the change.
     */
    public static int DB_SHORT_INTERVAL = 15000;
    public static int DB_NORMAL_INTERVAL = 60000;
    /**
     * Fixed sampling intervals, in milliseconds. For example, INTERVAL_VALUE_5MINUTS is 5 × 60 ×
     * 1000 = 300000.
     */
    public static final int INTERVAL_VALUE_1_SEC = 1000;
    public static final int INTERVAL_VALUE_10_SEC = 10000;
    public static final int INTERVAL_VALUE_1_MINUT = 60000;
    public static final int INTERVAL_VALUE_5MINUTS = 300000;
    public static final int INTERVAL_VALUE_15MINUTS = 900000;

    /**
     * Every member is static. The protected constructor blocks direct instantiation from outside
     * the package while still allowing subclasses.
     */
    protected OraUtilities() {
    }

    /**
     * Method used to calculate the time before next reading in V$
     * @param lastSnapshot last dateheure taken for calculation
     * @param interval interval used to decide when to refresh in ms
     * @param oracleSysdate oracle sysdate
     * @return number of ms to wait before refreshing
     */
    public static long newDbInterval(long lastSnapshot, int interval, long oracleSysdate) {
        // The delay equals the next due snapshot minus the database's current time, plus a 5 s
        // margin. Example: last snapshot 100000, interval 60000, sysdate 150000 gives 160000 −
        // 150000 + 5000 = 15000 ms. All three inputs must be on the same millisecond clock.
        long nextSnapshot = lastSnapshot + (long) interval;
        // The 5000 ms margin pushes the next read a little past the moment it becomes due, instead
        // of exactly on it.
        long security = 5000;
        long result = 0;
        Logger log = Logger.getLogger("com.syvafen.lighty.db.connection_and_refresh");
        // This check avoids building the debug strings when debug logging is off. The result is
        // then computed separately on the next step, and that value is the one returned.
        if(log.isDebugEnabled()) {
			log.debug("last snapshot : " + (new Long(lastSnapshot)).toString() + " interval : " + (new Integer(interval)).toString() + " oracle Sysdate " + (new Long(oracleSysdate)).toString());
			log.debug(" result : " + (new Long(nextSnapshot - oracleSysdate + security)).toString());
		}
		result = nextSnapshot - oracleSysdate + security ;
		// If the snapshot is already overdue by more than the margin, the difference is zero or
		// negative. In that case a fixed 15000 ms wait is used instead, so callers never receive a
		// non-positive delay. Example: last 0, interval 60000, sysdate 80000 gives −15000, which
		// becomes 15000.
		if (result <= 0){
            result = 15000;
        }
        return result;

    }

    /**
     * Calculate how many values to draw on a chart using a begin and an end date and an interval in ms
     * @param beginTime Beginning date-time of range
     * @param endTime End date-time of range
     * @param value interval of sampling in ms
     * @return number of data to draw
     */
    public static int getNbPointsToDraw(Timestamp beginTime, Timestamp endTime, int value) {
        // Both ends are floored to a multiple of value before subtracting, so partial intervals at
        // either end do not count. Example: begin 125000, end 430000, value 60000 floor to 120000
        // and 420000, which gives 300000 / 60000 = 5 points. value must be nonzero, because the
        // long remainder throws ArithmeticException on zero.
        int modulo = (int) (beginTime.getTime() % (long) value);
        long begin = beginTime.getTime() - (long) modulo;
        modulo = (int) (endTime.getTime() % (long) value);
        long end = endTime.getTime() - (long) modulo;
        // The difference is a whole number of intervals, so the division is exact. The cast to int
        // keeps the low 32 bits of the result.
        return (int) ((end - begin) / value);
    }

    /**
     * Method used to create a text file with content and launch the default application and
     * specific extension to a OS.
     * @param content Content of file to edit
     * @param exportType export type, decides the file extension
     * @param prefix prefix of the file name
     */
    public static void editFile(String content, int exportType, String prefix) {
        // The directory is relative, so "tmp" is resolved against the JVM's working directory, not
        // the system temp folder.
        String directory = "tmp";
        File dir = new File(directory);
        if (!dir.exists()) {
            // If the directory cannot be created, the method returns without writing anything or
            // logging anything. The caller gets no signal that the export did not open.
            if (!dir.mkdir()) {
                return;
            }
        }
        // ".txt" is the fallback, so any export type missing from both case groups is still
        // written, as plain text.
        String ext = ".txt";
        switch (exportType) {
            case ExportEvent.EXPORT_AWR_TEXT:
            case ExportEvent.EXPORT_SQL_MONITOR_TEXT:
            case ExportEvent.EXPORT_ASH_TEXT:
            case ExportEvent.EXPORT_GLOBAL_AWR_TEXT:
            case ExportEvent.EXPORT_GLOBAL_ASH_TEXT:
                ext = ".txt";
                break;
            case ExportEvent.EXPORT_AWR_HTML:
            case ExportEvent.EXPORT_SQL_MONITOR_FLASH:
            case ExportEvent.EXPORT_ASH_HTML:
            case ExportEvent.EXPORT_GLOBAL_AWR_HTML:
            case ExportEvent.EXPORT_GLOBAL_ASH_HTML:
                ext = ".html";
                break;
            default:
                break;
        }

        // The file name is the prefix, an underscore, the current epoch milliseconds and the
        // extension. Example: prefix "awr" gives tmp/awr_<millis>.html. Two calls in the same
        // millisecond with the same prefix and type produce the same name.
        String fileName = directory + "/" + prefix + "_" + System.currentTimeMillis() + ext;
        File tempFile = new File(fileName);
        FileWriter writer = null;
        // A file that already has this exact name is removed before writing. That case arises only
        // when the same prefix and type were exported within the same millisecond.
        if (tempFile.exists()) {
            tempFile.delete();
        }
        try {
            // FileWriter uses the platform default character encoding. A write failure is logged,
            // and the method still goes on to try opening whatever file exists.
            writer = new FileWriter(tempFile);
            writer.write(content);
            writer.close();
        } catch (IOException ex) {
            Utilities.logError(ex);
        } finally {
            // The finally block closes the writer again when write throws before the close inside
            // the try. A second close on an already closed FileWriter does nothing.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ex) {
                    Utilities.logError(ex);
                }
            }
        }
        try {
            // The OS name is tested case-insensitively for "WINDOWS". On Windows, the file is
            // handed to rundll32 so the shell opens it with the program associated with its
            // extension.
            String os = System.getProperty("os.name");
            if (os.toUpperCase().contains("WINDOWS")) {
                String cmd = "rundll32 url.dll,FileProtocolHandler " + tempFile.getAbsolutePath();
                Runtime.getRuntime().exec(cmd);
            } else if (Desktop.isDesktopSupported()) {
                Desktop desktop = Desktop.getDesktop();
                desktop.open(tempFile);
            }
        } catch (Exception ex) {
            Utilities.logError(ex);
        }
    }

    /**
     * Returns the milliseconds left until the wall clock reaches the next multiple of oldInterval,
     * counted from the epoch. Waiting this long aligns refreshes to fixed boundaries. Example:
     * oldInterval 15000 with the clock 4000 ms past a boundary returns 11000. oldInterval must be
     * nonzero.
     */
    public static long newInterval(long oldInterval) {
        long tm = System.currentTimeMillis();
        long i = tm % oldInterval;
        // When the clock sits exactly on a boundary, the remainder is 0. A full interval is
        // returned instead of 0, so the result always lies between 1 and oldInterval.
        return (i == 0 ? oldInterval : oldInterval - i);
    }

    /**
     * Parse and I/O errors propagate to the caller, unlike the getXML* methods below, which log
     * them and return what they have. There is also no empty-string shortcut here.
     */
    public static ArrayList<String> parseXMLColumnForOutlines(String value) throws JDOMException, IOException {
        ArrayList<String> outlinesList = new ArrayList<String>();
        Reader reader = new StringReader(value);
        SAXBuilder sax = new SAXBuilder();
        // no DOCTYPE, so no external entities
        sax.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document doc = null;
        doc = sax.build(reader);
        Element root = doc.getRootElement();
        List items;
        // Two layouts are accepted. If the root is itself outline_data, its children are used.
        // Otherwise the children of every outline_data element directly under the root are
        // concatenated in document order. Deeper nesting is not searched.
        if (root.getName().equals("outline_data")) {
            items = root.getChildren();
        } else {
            items = new ArrayList<Element>();
            for (Element outlineData : root.getChildren("outline_data")) {
                items.addAll(outlineData.getChildren());
            }
        }
        // Only elements named "hint" are kept. getValue concatenates all descendant text, so a
        // hint that contains child elements is flattened into one string.
        Iterator iterItems = items.iterator();
        Element listItem;
        while (iterItems.hasNext()) {
            listItem = (Element) iterItems.next();
            if (listItem.getName().equals("hint")) {
                outlinesList.add(listItem.getValue());
            }
        }
        return outlinesList;
    }

    /**
     * Collects the "info" entries of a plan XML document into human-readable notes, such as the
     * profile, baseline or DOP in use. Returns an empty list for empty input, and also on a parse
     * error, because notes are only added after the whole document has been read.
     */
    public static ArrayList<String> getXMLOtherNote(String value) {
        ArrayList<String> notes = new ArrayList<String>();
        // An empty string returns at once without parsing.
        if (value.length() == 0) {
            return notes;
        }
        try {
            Reader reader = new StringReader(value);
            SAXBuilder sax = new SAXBuilder();
            // no DOCTYPE, so no external entities
            sax.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = null;

            doc = sax.build(reader);

            Element root = doc.getRootElement();
            List items;

            // Only "info" elements that are direct children of the root are read, each keyed by
            // its "type" attribute.
            items = root.getChildren("info");

            Iterator iterItems = items.iterator();
            Element listItem;
            // A single row gathers every value. When the same type appears more than once, the
            // later element overwrites the earlier one. Types that are not listed in the switch
            // are ignored.
            OtherPlanRow otherPlanRow = new OtherPlanRow();
            Attribute valueType;
            while (iterItems.hasNext()) {
                listItem = (Element) iterItems.next();
                valueType = listItem.getAttribute("type");
                // The switch is on String, so matching is exact and case-sensitive.
                switch (valueType.getValue()) {
                    case "cardinality_feedback":
                        otherPlanRow.setCardinalityFeedback(listItem.getValue());
                        break;
                    case "dop":
                        otherPlanRow.setDop(listItem.getValue());
                        break;
                    case "dynamic_sampling":
                        otherPlanRow.setDynamicSampling(listItem.getValue());
                        break;
                    case "outline":
                        otherPlanRow.setOutline(listItem.getValue());
                        break;
                    case "sql_patch":
                        otherPlanRow.setSqlPatch(listItem.getValue());
                        break;
                    case "baseline":
                        otherPlanRow.setBaseLine(listItem.getValue());
                        break;
                    case "sql_profile":
                        otherPlanRow.setSqlProfile(listItem.getValue());
                        break;
                    case "dop_reason":
                        otherPlanRow.setDopReason(listItem.getValue());
                        break;
                    case "queuing_reason":
                        otherPlanRow.setQueuingReason(listItem.getValue());
                        break;
                    default:
                        break;
                }
            }
            // Notes come out in this fixed order whatever the order in the XML, and only for the
            // types that were present. Example: a document with info type="dop" value 4 and
            // type="sql_profile" value P yields "Profile used :P" followed by "DOP - Computed
            // value :4".
            if (otherPlanRow.getSqlProfile() != null) {
                notes.add("Profile used :" + otherPlanRow.getSqlProfile());
            }
            if (otherPlanRow.getBaseLine()!= null) {
                notes.add("Sql Plan Baseline used :" + otherPlanRow.getBaseLine());
            }
            if (otherPlanRow.getCardinalityFeedback()!= null) {
                notes.add("Cardinality Feedback used :" + otherPlanRow.getCardinalityFeedback());
            }
            if (otherPlanRow.getDop() != null) {
                notes.add("DOP - Computed value :" + otherPlanRow.getDop());
            }
            if (otherPlanRow.getDopReason()!= null) {
                notes.add("DOP - Reason :" + otherPlanRow.getDopReason());
            }
            if (otherPlanRow.getDynamicSampling()!= null) {
                notes.add("Dynamic Sampling used : Level " + otherPlanRow.getDynamicSampling());
            }
            if (otherPlanRow.getOutline()!= null) {
                notes.add("Outline used :" + otherPlanRow.getOutline());
            }
            if (otherPlanRow.getSqlPatch()!= null) {
                notes.add("Sql Patch used :" + otherPlanRow.getSqlPatch());
            }
            if (otherPlanRow.getQueuingReason() != null) {
                notes.add("Queuing Reason :" + otherPlanRow.getQueuingReason());
            }

        } catch (JDOMException | IOException ex) {
            // A parse failure is logged and the list is returned. At that point the list is still
            // empty, because all additions come after the loop.
            Utilities.logError(ex);
        }
        return notes;
    }

    /**
     * Returns the text of each hint inside outline_data elements that sit directly under the root,
     * in document order. Empty input returns an empty list at once. On a parse failure the error
     * is logged and the hints read so far are returned.
     */
    public static ArrayList<String> getXMLOtherOutlines(String value) {
        ArrayList<String> outlines = new ArrayList<String>();
        if (value.length() == 0) {
            return outlines;
        }
        try {
            Reader reader = new StringReader(value);
            SAXBuilder sax = new SAXBuilder();
            // no DOCTYPE, so no external entities
            sax.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = null;
            doc = sax.build(reader);
            Element root = doc.getRootElement();
            List items;
            // Unlike parseXMLColumnForOutlines, a root that is itself named outline_data is not
            // searched here.
            items = root.getChildren("outline_data");
            Iterator iterItems = items.iterator();
            Element listItem;
            while (iterItems.hasNext()) {
                listItem = (Element) iterItems.next();
                List valueItems;
                valueItems = listItem.getChildren("hint");
                Iterator iter = valueItems.iterator();
                Element dbE;
                while (iter.hasNext()) {
                    dbE = (Element) iter.next();
                    // getText takes only the hint's direct text content. Text held in nested child
                    // elements is not included, whereas parseXMLColumnForOutlines includes it.
                    outlines.add(dbE.getText());
                }
            }
        } catch (JDOMException | IOException ex) {
            Utilities.logError(ex);
        }
        return outlines;
    }

    /**
     * Builds one BindVariableRow per "bind" element found under each "peeked_binds" child of the
     * root. Rows are kept in document order across all peeked_binds blocks. Empty input returns an
     * empty list. On a parse error the error is logged and the rows gathered so far are returned.
     */
    public static ArrayList<BindVariableRow> getXMLOtherBinds(String value) {
        ArrayList<BindVariableRow> listBinds = new ArrayList<BindVariableRow>();
        if (value.length() == 0) {
            return listBinds;
        }
        try {
            Reader reader = new StringReader(value);
            SAXBuilder sax = new SAXBuilder();
            // no DOCTYPE, so no external entities
            sax.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = null;

            doc = sax.build(reader);

            Element root = doc.getRootElement();
            List items;

            // Only peeked_binds elements that are direct children of the root are read.
            items = root.getChildren("peeked_binds");

            Iterator iterItems = items.iterator();
            Element listItem;
            while (iterItems.hasNext()) {
                listItem = (Element) iterItems.next();
                List valueItems;
                valueItems = listItem.getChildren("bind");
                Iterator iter = valueItems.iterator();
                BindVariableRow variableRow;
                Element dbE;
                while (iter.hasNext()) {
                    // A new row is created for each bind, so no values carry over from one bind to
                    // the next.
                    variableRow = new BindVariableRow();
                    dbE = (Element) iter.next();
                    variableRow.setName(dbE.getAttributeValue("nam"));
                    // Each numeric attribute is parsed on its own. A missing or non-numeric value
                    // (null or bad text in Integer.valueOf) is swallowed, and that one setter is
                    // skipped without affecting the other attributes.
                    try {
                        variableRow.setPosition(Integer.valueOf(dbE.getAttributeValue("pos")));
                    } catch (Exception ne) {
                    }
                    try {
                        variableRow.setPpo(Integer.valueOf(dbE.getAttributeValue("ppo")));
                    } catch (Exception ne) {
                    }
                    try {
                        variableRow.setDataType(Integer.valueOf(dbE.getAttributeValue("dty")));
                    } catch (Exception ne) {
                    }
                    try {
                        variableRow.setLength(Integer.valueOf(dbE.getAttributeValue("avl")));
                    } catch (Exception ne) {
                    }
                    try {
                        variableRow.setMaxLength(Integer.valueOf(dbE.getAttributeValue("mxl")));
                    } catch (Exception ne) {
                    }
                    // A positive ppo makes this bind reuse the value of an earlier row. Oracle's
                    // 1-based position is mapped to the 0-based list index, so ppo 1 copies the
                    // value from listBinds.get(0). The referenced row must therefore already have
                    // been added, which means it came earlier in the document. Otherwise the
                    // element's own text becomes the value.
                    if (variableRow.getPpo() >0){
                        variableRow.setBindValue(listBinds.get(variableRow.getPpo()-1).getBindValue()); //-1 because in oracle the 1st element it 1 and in JAVA 0...
                    }
                    else {
                        variableRow.setBindValue(dbE.getText());
                    }
                    // Rows are appended in document order. This order is what the ppo−1 index
                    // lookup above depends on.
                    listBinds.add(variableRow);
                }
            }
        } catch (JDOMException | IOException ex) {
            // A parse failure is logged, and the list is returned with whatever rows were built
            // before the failure.
            Utilities.logError(ex);
        }
        return listBinds;
    }

    /**
     * Searches the plan tree breadth-first, level by level. It returns the string value of the
     * first row whose other-XML is non-null: the roots in list order, then their children, and so
     * on. If no row has one, it returns an empty string.
     */
    public static String getOtherXmlValue(List<SqlPlanDetailRow> planList) {
        boolean okSearch = false;
        List<SqlPlanDetailRow> list = planList;
        List<SqlPlanDetailRow> listChildren;
        SqlPlanDetailRow planDetailRow;
        boolean existsChildren = false;
        // Each pass scans one level and collects the next level into listChildren. The loop ends
        // when a level has no row with children.
        while (!okSearch) {
            existsChildren = false;
            listChildren = new ArrayList<SqlPlanDetailRow>();
            for (SqlPlanDetailRow planDetailRow1 : list) {
                planDetailRow = planDetailRow1;
                if (planDetailRow.getOtherXml() != null) {
                    try {
                        // The method returns the first hit at once, so a shallower row always wins
                        // over a deeper one, and an earlier row wins within the same level.
                        return planDetailRow.getOtherXml().stringValue();
                    } catch (SQLException ex) {
                        // If reading the value fails, the error is logged and the search
                        // continues. That row's children are still queued, so a deeper row can
                        // supply the value instead.
                        Utilities.logError(ex);
                    }
                }
                if (planDetailRow.hasChildren()) {
                    for (int i = 0; i < planDetailRow.getChildrenCount(); i++) {
                        listChildren.add((SqlPlanDetailRow) planDetailRow.getChildAt(i));
                    }
                    existsChildren = true;
                }
            }
            if (existsChildren) {
                list = listChildren;
            } else {
                okSearch = true;
            }
        }
        // This value is reached only when the whole tree has no readable other-XML. Callers get an
        // empty string, never null.
        return new String();
    }

    /**
     * Returns the local-time midnight that starts the chosen ASH range. Any interval code without
     * its own case returns the current time. cal.set leaves the millisecond field unchanged, so
     * the result keeps the milliseconds of the current instant, or of the shifted dt for YESTERDAY
     * and the week cases.
     */
    public static java.sql.Date getIntervalBegindate(Date dt, int interval){
        // The calendar starts at the current time in the default time zone. The day, month and
        // year read here are used only by the TODAY branch.
        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        switch(interval){
            // TODAY uses the current clock, not dt, so the start of today comes out the same
            // whatever dt is passed.
            case OraUtilities.ASH_TODAY :{
                cal.set(year, month, day, 0, 0, 0);
                return new java.sql.Date(cal.getTimeInMillis());
            }
            case OraUtilities.ASH_YESTERDAY :{
                // YESTERDAY steps back 86400000 ms (24 h) from dt and then truncates to midnight
                // of that calendar day.
                Date yesterday = new Date(dt.getTime() - (long) 86400000);
                cal.setTime(yesterday);
                day = cal.get(Calendar.DAY_OF_MONTH);
                month = cal.get(Calendar.MONTH);
                year = cal.get(Calendar.YEAR);
                cal.set(year, month, day, 0, 0, 0);
                return new java.sql.Date(cal.getTimeInMillis());
            }
            case OraUtilities.ASH_THIS_WEEK :{
                // THIS_WEEK steps back 7 days and then moves forward to the Monday after that
                // date, which is the Monday on or before dt. Example: dt is Wednesday the 15th, so
                // 7 days earlier is Wednesday the 8th with DAY_OF_WEEK 4, and day = 8 + (7 − 4) +
                // 2 = 13, a Monday.
                Date thisWeek = new Date(dt.getTime() - (long) 604800000);
                cal.setTime(thisWeek);
                day = cal.get(Calendar.DAY_OF_MONTH);
                int dom = cal.get(Calendar.DAY_OF_WEEK);
                // Calendar numbers the days Sunday = 1 through Saturday = 7. Adding (7 − dom) + 2
                // lands on the next Monday for every day except Sunday, which would land 8 days
                // ahead.
                day = day + (7 - dom) + 2;
                // For a Sunday the extra 7 is removed, giving the Monday immediately after. A day
                // count that runs past the month's end is carried into the next month by the
                // default lenient Calendar.
                if (dom == 1){
                    day -= 7;
                }
                month = cal.get(Calendar.MONTH);
                year = cal.get(Calendar.YEAR);
                cal.set(year, month, day, 0, 0, 0);
                return new java.sql.Date(cal.getTimeInMillis());
                
            }
            case OraUtilities.ASH_LAST_WEEK :{
                // LAST_WEEK uses the same Monday arithmetic as THIS_WEEK on a date 14 days back,
                // so it lands on the Monday one week before the THIS_WEEK result.
                Date lastWeek = new Date(dt.getTime() - (long) 1209600000);
                cal.setTime(lastWeek);
                day = cal.get(Calendar.DAY_OF_MONTH);
                int dom = cal.get(Calendar.DAY_OF_WEEK);
                day = day + (7 - dom) + 2;
                if (dom == 1){
                    day -= 7;
                }
                month = cal.get(Calendar.MONTH);
                year = cal.get(Calendar.YEAR);
                cal.set(year, month, day, 0, 0, 0);
                return new java.sql.Date(cal.getTimeInMillis());
                
            }
            // ASH_ONE_HOUR, FIVE_MINUTS, CUSTOM, ALL, DATE_FROM_OUTSIDE and 24_HOURS all reach
            // this branch and get the current instant.
            default :{
                return new java.sql.Date(System.currentTimeMillis());
            }  
        }
    }
    
 /**
     * Hashmap to link a metric group and a metric to its metric ids
     * @return HashMap of StructKeyMetric linked to StructMetricType
     */
    public static HashMap<StructKeyMetric, StructMetricType> getMetrics() {
        // Each call builds and returns a new map, so callers can modify their copy freely. Each
        // key pairs a group id with a metric code, and each value holds two ids; many entries
        // repeat the same id in both positions. Keys that are not registered, such as SOFT_PARSES
        // or PARSES under the short group, look up as null.
        HashMap<StructKeyMetric, StructMetricType> MetricsMap = new HashMap<StructKeyMetric, StructMetricType>(300);
        //Executions per sec
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_SHORT, OraUtilities.DB_METRIC_EXECUTIONS), new StructMetricType(OraUtilities.METRIC_ID_EXECUTIONS_PER_SEC, 2120));
        // Some metrics are registered under both the short and normal groups with identical ids.
        // Entries without a short-group line exist only for the normal group.
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_METRIC_EXECUTIONS), new StructMetricType(OraUtilities.METRIC_ID_EXECUTIONS_PER_SEC, 2120));
        //Parses
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_METRIC_PARSES), new StructMetricType(2044, 2045));
        //Hard parses
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_METRIC_HARD_PARSES), new StructMetricType(2046, 2047));
        //User Call
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_METRIC_USER_CALL), new StructMetricType(2026, 2027));
        //Redo size
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_METRIC_REDO_SIZE), new StructMetricType(2016, 2017));
        // This is a short-group entry. It is repeated from the normal group so that the short
        // refresh cycle can find the same ids.
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_SHORT, OraUtilities.DB_METRIC_REDO_SIZE), new StructMetricType(2016, 2017));
        //user commits
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_METRIC_USER_COMMITS), new StructMetricType(2022, 2023));
        //user rollbacks
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_METRIC_USER_ROLLBACKS), new StructMetricType(2024, 2025));
        //physical reads
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_METRIC_PHYSICAL_READS), new StructMetricType(2004, 2005));
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_SHORT, OraUtilities.DB_METRIC_PHYSICAL_READS), new StructMetricType(2004, 2005));
        //physical writes
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_METRIC_PHYSICAL_WRITES), new StructMetricType(2006, 2007));
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_SHORT, OraUtilities.DB_METRIC_PHYSICAL_WRITES), new StructMetricType(2006, 2007));
        //physical reads direct
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_METRIC_PHYSICAL_READS_DIRECT), new StructMetricType(2008, 2009));
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_SHORT, OraUtilities.DB_METRIC_PHYSICAL_READS_DIRECT), new StructMetricType(2008, 2009));
        //physical writes direct
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_METRIC_PHYSICAL_WRITES_DIRECT), new StructMetricType(2010, 2011));
        //Logons
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_METRIC_LOGONS), new StructMetricType(2103, 2103));
        //LOB reads
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_METRIC_LOB_READS), new StructMetricType(2012, 2013));
        //LOB writes
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_METRIC_LOB_WRITES), new StructMetricType(2014, 2015));
        //Block gets
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_METRIC_BLOCK_GETS), new StructMetricType(2067, 2068));
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_SHORT, OraUtilities.DB_METRIC_BLOCK_GETS), new StructMetricType(2067, 2068));
        //Consistent reads
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_METRIC_CONSISTENT_READS), new StructMetricType(2069, 2070));
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_SHORT, OraUtilities.DB_METRIC_CONSISTENT_READS), new StructMetricType(2069, 2070));
        //Block changes
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_METRIC_BLOCK_CHANGES), new StructMetricType(2071, 2072));
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_SHORT, OraUtilities.DB_METRIC_BLOCK_CHANGES), new StructMetricType(2071, 2072));
        //Consistent read changes
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_METRIC_CONSISTENT_READ_CHANGES), new StructMetricType(2073, 2074));
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_SHORT, OraUtilities.DB_METRIC_CONSISTENT_READ_CHANGES), new StructMetricType(2073, 2074));
        //OS LOads
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_METRIC_OS_LOADS), new StructMetricType(2135, 2135));
        //Memory sorts
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_METRIC_MEMORY_SORTS), new StructMetricType(2001, 2001));
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_SHORT, OraUtilities.DB_METRIC_MEMORY_SORTS), new StructMetricType(2001, 2001));
        //Redo writes
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_METRIC_REDO_WRITES), new StructMetricType(2034, 2035));
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_SHORT, OraUtilities.DB_METRIC_REDO_WRITES), new StructMetricType(2034, 2035));
        //Disk Sorts
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_METRIC_DISK_SORTS), new StructMetricType(2051, 2052));
        //Host CPU
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_METRIC_HOST_CPU), new StructMetricType(2057, 2057));
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_SHORT, OraUtilities.DB_METRIC_HOST_CPU), new StructMetricType(2057, 2057));
        //CPU Usage
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_METRIC_CPU_USAGE), new StructMetricType(2075, 2075));
        //Network traffic
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_METRIC_NETWORK_TRAFFIC), new StructMetricType(2058, 2058));
        //DB CPU ratio
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_METRIC_CPU_TIME), new StructMetricType(OraUtilities.METRIC_ID_DB_CPU_RATIO, OraUtilities.METRIC_ID_DB_CPU_RATIO));
         // CPU time is keyed under both groups, and both ids are the DB CPU ratio id defined
         // above.
         MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_SHORT, OraUtilities.DB_METRIC_CPU_TIME), new StructMetricType(OraUtilities.METRIC_ID_DB_CPU_RATIO, OraUtilities.METRIC_ID_DB_CPU_RATIO));
       //Wait classes
       MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL,OraUtilities.DB_METRIC_WAIT_SCHEDULER), new StructMetricType(5000,5000));
       // The wait-class entries run through ids 5000–5011 in the order they are put, not in the
       // order of their DB_METRIC_WAIT_* codes. When adding a class, pick an id that is not
       // already used.
       MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL,OraUtilities.DB_METRIC_WAIT_USER_IO), new StructMetricType(5001,5001));
       MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL,OraUtilities.DB_METRIC_WAIT_SYSTEM_IO), new StructMetricType(5002,5002));
       MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL,OraUtilities.DB_METRIC_WAIT_CONCURRENCY), new StructMetricType(5003,5003));
       MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL,OraUtilities.DB_METRIC_WAIT_APPLICATION), new StructMetricType(5004,5004));
       MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL,OraUtilities.DB_METRIC_WAIT_COMMIT), new StructMetricType(5005,5005));
       MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL,OraUtilities.DB_METRIC_WAIT_CONFIGURATION), new StructMetricType(5006,5006));
       MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL,OraUtilities.DB_METRIC_WAIT_ADMINISTRATIVE), new StructMetricType(5007,5007));
       MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL,OraUtilities.DB_METRIC_WAIT_NETWORK), new StructMetricType(5008,5008));
       MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL,OraUtilities.DB_METRIC_WAIT_QUEUEING), new StructMetricType(5009,5009));
       MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL,OraUtilities.DB_METRIC_WAIT_CLUSTER), new StructMetricType(5010,5010));
       MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL,OraUtilities.DB_METRIC_WAIT_OTHERS), new StructMetricType(5011,5011));

        //Transactions
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_METRIC_TRANSACTIONS), new StructMetricType(OraUtilities.METRIC_ID_TX_PER_SEC, OraUtilities.METRIC_ID_TX_PER_SEC));
       //Cache Data Ratio
       MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_METRIC_CACHE_DATA_RATIO), new StructMetricType(2000, 2000));
        //Enqueue Timeouts
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_METRIC_ENQUEUE_TIMEOUTS), new StructMetricType(2059, 2060));
        //Enqueue Waits
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_METRIC_ENQUEUE_WAITS), new StructMetricType(2061, 2062));
       //Enqueue Deadlocks
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_METRIC_ENQUEUE_DEADLOCKS), new StructMetricType(2063, 2064));
       //Enqueue Requests
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_METRIC_ENQUEUE_REQUESTS), new StructMetricType(2065, 2066));
       //Rac CR Blocks received
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_METRIC_RAC_CR_BLOCKS_RECEIVED), new StructMetricType(2094, 2095));
       //Rac Current Blocks received
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_METRIC_RAC_CURRENT_BLOCKS_RECEIVED), new StructMetricType(2096, 2097));
       //Rac Blocks corrupted
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_METRIC_RAC_BLOCKS_CORRUPTED), new StructMetricType(2101, 2101));
       //Rac Blocks lost
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_METRIC_RAC_BLOCKS_LOST), new StructMetricType(2102, 2102));
       //Rows Per Sort
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_METRIC_ROWS_PER_SORT), new StructMetricType(2053, 2053));
        //Long Table Scans
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_METRIC_LONG_TABLE_SCANS), new StructMetricType(2036, 2037));
        //Total Table Scans
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_METRIC_TOTAL_TABLE_SCANS), new StructMetricType(2038, 2039));
        //Full Index Scans
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_METRIC_FULL_INDEX_SCANS), new StructMetricType(2040, 2041));
        //Total Index Scans
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_METRIC_TOTAL_INDEX_SCANS), new StructMetricType(2042, 2043));
        //SQL SERVICE Response Time per call
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_METRIC_SQL_SERVICE_PER_CALL), new StructMetricType(2106, 2106));
        //SQL SERVICE Response Time per TX
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_METRIC_RESPONSE_TIME_PER_TX), new StructMetricType(2109, 2109));
        //RAC CR Get Time
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_METRIC_RAC_CR_GET_TIME), new StructMetricType(2098, 2098));
        //RAC Current Get Time
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_METRIC_RAC_CURRENT_GET_TIME), new StructMetricType(2099, 2099));
        //Leaf Nodes Splits
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_METRIC_LEAF_NODES_SPLITS), new StructMetricType(2083,2084));
         //Branch Nodes Splits
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_METRIC_BRANCH_NODES_SPLITS), new StructMetricType(2085,2086));
        //OS Metrics
       //OS USER_TIME
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.OS_METRIC_USER_TIME), new StructMetricType(OraUtilities.OS_METRIC_USER_TIME_ID,OraUtilities.OS_METRIC_USER_TIME_ID));
       //OS SYS_TIME 
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.OS_METRIC_SYS_TIME), new StructMetricType(OraUtilities.OS_METRIC_SYS_TIME_ID,OraUtilities.OS_METRIC_SYS_TIME_ID));
       //OS IO WAIT
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.OS_METRIC_IO_WAIT), new StructMetricType(OraUtilities.OS_METRIC_IO_WAIT_ID,OraUtilities.OS_METRIC_IO_WAIT_ID));
        //IO Latency
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_IOS_LATENCY), new StructMetricType(2144,2144));
        //IOS MB
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_IOS_LOAD_MB), new StructMetricType(2145,2145));
        //IOS Requests
        MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_IOS_REQUESTS), new StructMetricType(2146,2146));
        //AVG active sessions
         MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_AVG_ACTIVE_SESSIONS), new StructMetricType(2147,2147));
         //Serial active sessions
         MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_ACTIVE_SERIAL_SESSIONS), new StructMetricType(2148,2148));
          //Parallel active sessions
         MetricsMap.put(new StructKeyMetric(OraUtilities.DB_GROUP_METRIC_NORMAL, OraUtilities.DB_ACTIVE_PARALLEL_SESSIONS), new StructMetricType(2149,2149));

        // The initial capacity of 300 is well above the number of entries put, so filling the map
        // never triggers a rehash.
        return MetricsMap;
    }

    /**
     * Runs an endless loop that sleeps until each next 15-second wall-clock boundary. It exercises
     * newInterval, has no exit condition, and does no other work.
     */
    public static void main(String[] args) {
        long n = 15000;
        long newI = 0;
        // Every pass recomputes the wait from the current clock. Time lost to the sleep running
        // long or to scheduling delays does not accumulate across passes.
        while (true) {
            try {                 
                newI = newInterval(n);
                Thread.sleep(newI);
            } catch (InterruptedException ex) {
                // An interrupt is printed and then ignored. The loop goes on to the next pass
                // instead of stopping.
                ex.printStackTrace();
            }

        }
    }

}
