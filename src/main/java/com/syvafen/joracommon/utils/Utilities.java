package com.syvafen.joracommon.utils;

import blanco.commons.sql.format.BlancoSqlFormatter;
import blanco.commons.sql.format.BlancoSqlFormatterException;
import com.syvafen.joracommon.swing.Table.Types.FilterColumn;
import com.syvafen.lighty.utils.JoraSettings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.File;
import java.math.RoundingMode;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

/**
 * Static helpers: logging, fonts, cell painting, number and date formatting, settings files and
 * the instance filter of the GV$ and AWR queries.
 */
public class Utilities {

    /**
     * Instance id of the "All" entry of the instance combo: no instance filter.
     */
    private static final int ALL_INSTANCES = 999;
    private static final String SETTINGS_DIR = "ini/";
    private static final String APPDATA_DIR = "/Lighty/";

    /**
     * A column compared with userenv('instance'), e.g. "em.inst_id = userenv('instance')".
     */
    private static final Pattern INSTANCE_FILTER = Pattern.compile("([\\w.$#]+)\\s*=\\s*userenv\\s*\\(\\s*'instance'\\s*\\)", Pattern.CASE_INSENSITIVE);

    /**
     * Rough memory taken by one ASH row once loaded, in bytes.
     */
    private static final int ASH_ROW_BYTES = 1024;

    private static final Font normalFont = new Font(Font.SANS_SERIF, Font.PLAIN, 11);

    public static final String[] ASH_CHART_LIST = {"Action", "Client Identifier", "Instance", "Machine", "Module",
        "Program", "Service", "Sql Id", "Sql Operation", "System Event", "User"};

    /**
     * SQL report categories, one per SQL List group icon of IconsLibrary (GROUP_GENERAL to
     * GROUP_BACKUP, in that order); the first one is the default of a new report.
     */
    public static final String[] SQL_GROUP_LIST = {"General", "Sessions", "Activity", "Statistics", "Response Time", "AWR Reports", "RAC", "Backup"};

    private Utilities() {
    }

    public static void logError(Exception e) {
        Logger.getLogger("com.syvafen.lighty.system").error(e.getMessage(), e);
    }

    public static Font getNormalFont() {
        return normalFont;
    }

    /**
     * Draws the selection or mouse-over highlight of one cell. The left edge is closed on the first
     * column and the right edge on the last, so the highlight of a row reads as one box.
     */
    public static void paintLine(Graphics2D g, int width, int height, boolean isSelected, boolean isLastColumn, boolean isFirstColumn) {
        Color fill = isSelected ? ColorsFactory.TABLE_LINE_SELECTED : ColorsFactory.TABLE_LINE_MOUSEOVER;
        g.setColor(fill);
        g.fillRect(0, 1, width, height - 2);
        g.setColor(fill.darker());
        g.drawLine(0, 0, width - 1, 0);
        g.drawLine(0, height - 1, width - 1, height - 1);
        if (isFirstColumn) {
            g.drawLine(0, 0, 0, height - 1);
        }
        if (isLastColumn) {
            g.drawLine(width - 1, 0, width - 1, height - 1);
        }
    }

    /**
     * Clips the text so that it fits in width pixels, ending it with "..." when cut.
     */
    public static String displayString(String text, int width, FontMetrics fm) {
        if (fm.stringWidth(text) <= width) {
            return text;
        }
        String dots = "...";
        int end = text.length();
        while (end > 0 && fm.stringWidth(text.substring(0, end) + dots) > width) {
            end--;
        }
        return text.substring(0, end) + dots;
    }

    /**
     * Draws a bar as wide as value/total of the cell, behind the text. Nothing is drawn without a
     * value or with a total of zero.
     */
    public static void drawProgressBar(Graphics2D g, double total, Double value, int width, int height, Color back, Color barColor, boolean bold) {
        if (value == null || total <= 0) {
            return;
        }
        int barWidth = (int) Math.round(Math.min(1d, Math.max(0d, value / total)) * width);
        if (barWidth <= 0) {
            return;
        }
        g.setColor(bold ? barColor.darker() : barColor);
        g.fillRect(1, 3, barWidth - 1, height - 6);
        g.setColor(back);
        g.drawLine(1, height - 3, barWidth - 1, height - 3);
    }

    /**
     * Scrolls the outermost viewport (the one of the main table) so that rect of the child table c
     * shows. A child table of a hierarchical table would otherwise only scroll its own viewport.
     */
    public static void scrollRectToVisible(Component c, Rectangle rect) {
        JViewport outer = null;
        for (Container parent = c.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof JViewport) {
                outer = (JViewport) parent;
            }
        }
        if (outer != null) {
            outer.scrollRectToVisible(SwingUtilities.convertRectangle(c, rect, outer));
        }
    }

    /**
     * Sets each column's preferred width from its header text.
     */
    public static void setDefaultColumnSize(JTable table) {
        FontMetrics fm = table.getFontMetrics(table.getTableHeader() != null ? table.getTableHeader().getFont() : table.getFont());
        for (int i = 0; i < table.getColumnCount(); i++) {
            TableColumn column = table.getColumnModel().getColumn(i);
            int width = fm.stringWidth(String.valueOf(column.getHeaderValue())) + 20;
            TableCellRenderer renderer = column.getHeaderRenderer();
            if (renderer != null) {
                Component comp = renderer.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, 0, i);
                width = Math.max(width, comp.getPreferredSize().width);
            }
            column.setPreferredWidth(width);
        }
    }

    /**
     * Formats with nbDecimals decimals and the decimal and thousand separators of the settings.
     */
    public static String formatDecimal(double value, int nbDecimals) {
        JoraCommonSettings settings = JoraCommonSettings.getInstance();
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(firstChar(settings.getDefaultNumericDecimal(), '.'));
        symbols.setGroupingSeparator(firstChar(settings.getDefaultThousandSeparator(), ','));
        DecimalFormat format = new DecimalFormat("#,##0", symbols);
        format.setMinimumFractionDigits(nbDecimals);
        format.setMaximumFractionDigits(nbDecimals);
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    private static char firstChar(String text, char defaultChar) {
        return (text == null || text.isEmpty()) ? defaultChar : text.charAt(0);
    }

    /**
     * @param fraction 1 is 100%
     */
    public static String formatPercent(double fraction) {
        return formatDecimal(fraction * 100d, 1) + "%";
    }

    /**
     * Whole percent, rounded down, so 0.999 shows 99%.
     */
    public static String formatPercentWithoutDecimal(double fraction) {
        return (int) (fraction * 100d) + "%";
    }

    public static String formatPLanHashValue(long planHashValue) {
        return String.valueOf(planHashValue);
    }

    public static String formatBytes(long bytes) {
        if (bytes < 1024) {
            return bytes + " b";
        }
        String[] units = {"Kb", "Mb", "Gb", "Tb"};
        double value = bytes / 1024d;
        int unit = 0;
        while (value >= 1024d && unit < units.length - 1) {
            value /= 1024d;
            unit++;
        }
        return formatDecimal(value, 1) + " " + units[unit];
    }

    public static String formatHHMMSS(long seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }

    public static String formatTime(double ms) {
        return formatDecimal(ms, JoraCommonSettings.getInstance().getDefaultNbDecimals());
    }

    /**
     * Formats with the date pattern of the settings. Null gives an empty text.
     */
    public static String formatDate(Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(JoraCommonSettings.getInstance().getDefaultDatePattern()).format(date);
    }

    public static String formatHour(Timestamp time) {
        return new SimpleDateFormat("MMM d, HH:00").format(time);
    }

    public static String formatMinut(Timestamp time) {
        return new SimpleDateFormat("MMM d, HH:mm").format(time);
    }

    /**
     * Duration between the two times as HH:MM:SS; empty when either is missing.
     */
    public static String getInterval(Timestamp begin, Timestamp end) {
        if (begin == null || end == null) {
            return "";
        }
        return formatHHMMSS((end.getTime() - begin.getTime()) / 1000);
    }

    public static String formatIntervalLong(Timestamp begin, Timestamp end) {
        if (begin == null || end == null) {
            return "";
        }
        return "From " + formatDate(begin) + " to " + formatDate(end);
    }

    /**
     * Both times with their year, and the duration.
     */
    public static String formatCompleteDateInterval(Timestamp begin, Timestamp end) {
        if (begin == null || end == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("MMM d yyyy, HH:mm:ss");
        return format.format(begin) + " - " + format.format(end) + " (" + getInterval(begin, end) + ")";
    }

    /**
     * Escapes the text for an html tooltip and breaks lines longer than 100 characters.
     */
    public static String formatTextForToolTip(String text) {
        StringBuilder sb = new StringBuilder();
        String[] lines = text.split("\r?\n", -1);
        for (int l = 0; l < lines.length; l++) {
            if (l > 0) {
                sb.append("<br>");
            }
            String line = lines[l];
            int lineLength = 0;
            for (String word : line.split(" ", -1)) {
                if (lineLength > 0 && lineLength + word.length() > 100) {
                    sb.append("<br>");
                    lineLength = 0;
                } else if (lineLength > 0) {
                    sb.append(' ');
                    lineLength++;
                }
                sb.append(escapeHtml(word));
                lineLength += word.length();
            }
        }
        return sb.toString();
    }

    /**
     * The SQL formatted one clause a line for an html tooltip; unformatted when the formatter
     * fails.
     */
    public static String formatSqlForHtml(String sql) {
        String text;
        try {
            text = formatSql(sql);
        } catch (BlancoSqlFormatterException ex) {
            text = sql;
        }
        StringBuilder sb = new StringBuilder();
        for (String line : text.split("\r?\n")) {
            int indent = 0;
            while (indent < line.length() && line.charAt(indent) == ' ') {
                sb.append("&nbsp;");
                indent++;
            }
            sb.append(escapeHtml(line.substring(indent))).append("<br>");
        }
        return sb.toString();
    }

    /**
     * The error message in red for an html tooltip; empty for null.
     */
    public static String formatErrorTextForHtml(String message) {
        if (message == null) {
            return "";
        }
        return "<font color=red>" + formatTextForToolTip(message) + "</font>";
    }

    private static String escapeHtml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static String formatSql(String sql) throws BlancoSqlFormatterException {
        return new BlancoSqlFormatter().format(sql);
    }

    /**
     * Reverses the "_" for " " that the gadgets' getSettings stores in a table preference.
     */
    public static String formatTablePrefs(String stored) {
        return stored.replace('_', ' ');
    }

    /**
     * A settings file: in ini/ under the working directory, or in the Lighty folder of the
     * application-data directory when the settings say that folder is used.
     */
    public static File getFile(String name) {
        // Null while JoraSettings itself is being built (its constructor reads properties.ini).
        JoraSettings settings = JoraSettings.getInstance();
        if (settings != null && settings.isApplicationDataExist()) {
            String appDataDir = getAppdataDir();
            if (appDataDir != null && appDataDir.length() > 0) {
                return new File(appDataDir + APPDATA_DIR + name);
            }
        }
        return new File(SETTINGS_DIR + name);
    }

    /**
     * %APPDATA% where it is set (Windows), otherwise the user's home directory.
     */
    public static String getAppdataDir() {
        String appData = System.getenv("APPDATA");
        if (appData != null && appData.length() > 0) {
            return appData;
        }
        return System.getProperty("user.home");
    }

    /**
     * Applies an instance to a GV$ query: each "column = userenv('instance')" filters on instId,
     * or is dropped (made always true) for instId 999, all instances.
     */
    public static String replaceSQL(String sql, int instId) {
        Matcher matcher = INSTANCE_FILTER.matcher(sql);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String replacement = instId == ALL_INSTANCES ? "1=1" : matcher.group(1) + "=" + instId;
            matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * Same as replaceSQL, for the AWR and Statspack queries that filter on
     * "instance_number = userenv('instance')".
     */
    public static String replaceAwrSQL(String sql, int instId) {
        return replaceSQL(sql, instId);
    }

    public static String replaceSQLForAWR(String sql, int instId) {
        return replaceAwrSQL(sql, instId);
    }

    /**
     * Sets the MODULE and ACTION of the session, so the monitoring SQL can leave out its own
     * sessions (module "Lighty").
     */
    public static void setConnInfos(Connection con, String module, String action) throws SQLException {
        CallableStatement cst = con.prepareCall("begin dbms_application_info.set_module(?, ?); end;");
        try {
            cst.setString(1, module);
            cst.setString(2, action);
            cst.execute();
        } finally {
            cst.close();
        }
    }

    /**
     * Name of an Oracle internal data type code (the "dty" of a bind in the plan's other_xml).
     */
    public static String getColumnDataType(int dty) {
        switch (dty) {
            case 1:
                return "VARCHAR2";
            case 2:
                return "NUMBER";
            case 12:
                return "DATE";
            case 23:
                return "RAW";
            case 96:
                return "CHAR";
            case 100:
                return "BINARY_FLOAT";
            case 101:
                return "BINARY_DOUBLE";
            case 112:
                return "CLOB";
            case 113:
                return "BLOB";
            case 180:
                return "TIMESTAMP";
            case 181:
                return "TIMESTAMP WITH TIME ZONE";
            case 231:
                return "TIMESTAMP WITH LOCAL TIME ZONE";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Most ASH rows one load may hold: half of the JVM's maximum heap.
     */
    public static int getMaxAShRows() {
        return (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 2 / ASH_ROW_BYTES);
    }

    /**
     * Every ASH quick-filter column in the order the filter chooser lists them, with its column in
     * AshTableModel.
     */
    public static List<FilterColumn> getAllFilters() {
        List<FilterColumn> filters = new ArrayList<FilterColumn>();
        filters.add(new FilterColumn("Instance (RAC Db)", 0));
        filters.add(new FilterColumn("Hour", 33));
        filters.add(new FilterColumn("Minute", 38));
        filters.add(new FilterColumn("System Event", 10));
        filters.add(new FilterColumn("Wait Class", 34));
        filters.add(new FilterColumn("Service", 1));
        filters.add(new FilterColumn("User", 2));
        filters.add(new FilterColumn("Machine (11G+)", 3));
        filters.add(new FilterColumn("Program", 4));
        filters.add(new FilterColumn("Module", 5));
        filters.add(new FilterColumn("Action", 6));
        filters.add(new FilterColumn("Sql Operation", 35));
        filters.add(new FilterColumn("Client Identifier", 36));
        filters.add(new FilterColumn("Session Type", 37));
        filters.add(new FilterColumn("Parallel Query", 39));
        filters.add(new FilterColumn("Blocking Session", 40));
        return filters;
    }
}
