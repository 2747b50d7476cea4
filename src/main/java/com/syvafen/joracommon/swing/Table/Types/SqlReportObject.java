/*
 * Describes one report query: its titles, category, display and permission flags, parameters, and
 * a list of SQL variants, each tied to a range of database versions. The version lookups scan
 * listSqls in list order and stop at the first row whose range contains the version, where the
 * minimum counts and the maximum does not. When no row matches, the row lookups return a new empty
 * SqlReportRow instead of null, and the boolean checks return false. Equality and hashing use
 * sqlId only, and toString gives the title shown for the query.
 */
package com.syvafen.joracommon.swing.Table.Types;

import com.syvafen.joracommon.utils.Utilities;

import java.util.ArrayList;

public class SqlReportObject {

    /**
     * Display component codes. Each code is also the index of its label in DISPLAYED_RESULTS_TYPE,
     * so DISPLAYED_RESULTS_TYPE[TEXT_AREA] gives "Text Area".
     */
    public static final int DEFAULT_TABLE_RESULT = 0;
    public static final int SINGLE_LINE_TABLE_PROPERTIES = 1;
    public static final int TREE_TABLE_PROPERTIES = 2;
    public static final int TEXT_AREA = 3;
    public static final int HTML_AREA = 4;
    public static final int CLOB_AREA = 5;

    public static final String DEFAULT_TABLE_RESULT_STRING = "Default Table";
    public static final String SINGLE_LINE_TABLE_PROPERTIES_STRING = "Single Line Table Properties";
    public static final String TREE_TABLE_PROPERTIES_STRING = " Tree Table Properties";
    public static final String TEXT_AREA_STRING = "Text Area";
    public static final String HTML_AREA_STRING = "Html Area";
    public static final String CLOB_AREA_STRING = "Clob Text";

    /**
     * Keep this order in step with the codes above. Inserting a label in the middle would give
     * every later code the wrong label.
     */
    public static final String[] DISPLAYED_RESULTS_TYPE = new String[]{DEFAULT_TABLE_RESULT_STRING, SINGLE_LINE_TABLE_PROPERTIES_STRING, TREE_TABLE_PROPERTIES_STRING, TEXT_AREA_STRING, HTML_AREA_STRING, CLOB_AREA_STRING};

    // types of SQL
    public static final int DEFAULT_SQL = 0;
    /**
     * Values for sqlType. DEFAULT_SQL (0) is also the starting value of the field.
     */
    public static final int ACTIVE_TRANSACTIONS = 1;
    public static final int BLOCKING_ROWS = 2;
    public static final int SQL_PLAN_MONITORED = 3;

    // Identifiant du Sql
    private int sqlId;
    // text of the sql statement.
    private String sqlText;

    // this sql is a group of sql.
    private boolean group = false;

    // Sql which group.
    private int groupSqlId;

    // type of Sql query
    private int sqlType = DEFAULT_SQL;
    // property to know which component to use to display the results.
    private int displayComponent = DEFAULT_TABLE_RESULT;
    // if this query is a parent query
    private boolean parent = true;
    // if this query is used only by RAC.
    private boolean forRac = false;

    // Category of the query.
    private String sqlCategory = Utilities.SQL_GROUP_LIST[0];

    // short title of the query.
    private String shortTitle = "None";

    // long title of the query.
    private String longTitle = "Header Title";

    // Title of the group
    private String groupTitle = "";
    // if a default link is used.
    private boolean defaultLink;
    // if Table/tree must be single line.
    private boolean singleLine;
    // Default link column
    private String defaultColumnLink = "";
    // sql columns list
    private SqlColumnsList sqlColumnsList = new SqlColumnsList();
    // sql Parameters list
    private SqlParametersList sqlParametersList = new SqlParametersList();

    // preferences for sorting
    private String tableSortPrefs = "";
    // preferences for columns
    private String tableColPrefs = "";

    /**
     * Version-specific SQL variants, searched in list order by the lookups below. If two rows have
     * overlapping ranges, the earlier row wins for versions in the overlap.
     */
    private ArrayList<SqlReportRow> listSqls = new ArrayList<>();

    // parameters of the query
    private Object[] paramArray = new Object[]{};

    // if parameters will appear on interface.
    private boolean displayParams = true;

    // if query is refreshable
    private boolean refreshable;

    // if Sysdba needed
    private boolean sysdba;

    // if diagnostic pack needed.
    private boolean diagPackNeeded;

    // if tuning pack needed.
    private boolean tuningPackNeeded;

    // If this sql is present in a AWR.
    private boolean awrExporting;

    // If this sql is present in a ASH.
    private boolean ashExporting;

    // if this is a statspack sql
    private boolean statspackSql;

    // if a group, default query to launch.
    private int defaultSqlId;

    // Set the order in which a category is displayed .
    private int categoryOrderId;

    // Set the order in which a group is displayed .
    private int groupOrderId;

    // Current sql Id executed if group.
    private int currentSqlId;

    // Setters & Getters

    public void setParamArray(Object[] paramArray) {
        // Stores the caller's array itself, so later changes the caller makes to its elements show
        // through here.
        this.paramArray = paramArray;
    }

    public Object[] getParamArray() {
        return paramArray;
    }

    public void setListSqls(ArrayList<SqlReportRow> listSqls) {
        // Keeps the caller's list instance, so rows the caller adds later are seen by the version
        // lookups.
        this.listSqls = listSqls;
    }

    public ArrayList<SqlReportRow> getListSqls() {
        return listSqls;
    }

    public boolean isAshExporting() {
        return ashExporting;
    }

    public void setCategoryOrderId(int categoryOrderId) {
        this.categoryOrderId = categoryOrderId;
    }

    public int getCategoryOrderId() {
        return categoryOrderId;
    }

    public void setGroupOrderId(int groupOrderId) {
        this.groupOrderId = groupOrderId;
    }

    public int getGroupOrderId() {
        return groupOrderId;
    }

    public boolean isStatspackSql() {
        return statspackSql;
    }

    public void setStatspackSql(boolean statspackSql) {
        this.statspackSql = statspackSql;
    }

    public boolean isAwrExporting() {
        return awrExporting;
    }

    public boolean isDiagPackNeeded() {
        return diagPackNeeded;
    }

    public void setCurrentSqlId(int currentSqlId) {
        this.currentSqlId = currentSqlId;
    }

    public int getCurrentSqlId() {
        // A value of 0 means none has been set, so the query's own sqlId is used. For example,
        // with sqlId 12 this returns 12 until setCurrentSqlId(15) is called, and setting 0 again
        // restores 12.
        if (currentSqlId == 0)
            return getSqlId();
        else
            return currentSqlId;
    }

    public void setDefaultSqlId(int defaultSqlId) {
        this.defaultSqlId = defaultSqlId;
    }

    public int getDefaultSqlId() {
        return defaultSqlId;
    }

    public boolean isTuningPackNeeded() {
        return tuningPackNeeded;
    }

    public void setAshExporting(boolean ashExporting) {
        this.ashExporting = ashExporting;
    }

    public void setAwrExporting(boolean awrExporting) {
        this.awrExporting = awrExporting;
    }

    public void setDiagPackNeeded(boolean diagPackNeeded) {
        this.diagPackNeeded = diagPackNeeded;
    }

    public void setTuningPackNeeded(boolean tuningPackNeeded) {
        this.tuningPackNeeded = tuningPackNeeded;
    }

    public void setSqlId(int sqlId) {
        this.sqlId = sqlId;
    }

    public int getSqlId() {
        return sqlId;
    }

    public boolean isRefreshable() {
        return refreshable;
    }

    public void setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
    }

    @Deprecated
    public void setSqlText(String sqlText) {
        // This object-level text is separate from the sqlText held by each row in listSqls.
        // Setting one does not change the other.
        this.sqlText = sqlText;
    }

    public boolean isSysdba() {
        return sysdba;
    }

    public void setSysdba(boolean sysdba) {
        this.sysdba = sysdba;
    }

    public void setDisplayComponent(int value) {
        this.displayComponent = value;
    }

    public int getDisplayComponent() {
        return displayComponent;
    }

    @Deprecated
    public String getSqlText() {
        return sqlText;
    }

    public void setGroup(boolean groupSql) {
        group = groupSql;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public String getGroupTitle() {
        // A null, empty or one-character group title falls back to the short title. With the field
        // defaults ("" and "None"), this returns "None".
        if (groupTitle == null || groupTitle.length() <= 1) {
            return getShortTitle();
        } else {
            return groupTitle;
        }
    }

    public void setGroupSqlId(int groupSqlId) {
        this.groupSqlId = groupSqlId;
    }

    public int getGroupSqlId() {
        return groupSqlId;
    }

    public boolean isGroup() {
        return group;
    }

    public void setParent(boolean parent) {
        this.parent = parent;
    }

    public boolean isParent() {
        return parent;
    }

    public void setForRac(boolean forRac) {
        this.forRac = forRac;
    }

    public boolean isForRac() {
        return forRac;
    }

    public void setCategory(String sqlCategory) {
        this.sqlCategory = sqlCategory;
    }

    public String getCategory() {
        return sqlCategory;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public void setLongTitle(String longTitle) {
        this.longTitle = longTitle;
    }

    public String getLongTitle() {
        return longTitle;
    }

    @Deprecated
    public void setSqlColumnsList(SqlColumnsList sqlColumnsList) {
        this.sqlColumnsList = sqlColumnsList;
    }

    @Deprecated
    public SqlColumnsList getSqlColumnsList() {
        return sqlColumnsList;
    }

    public void setSqlParametersList(SqlParametersList sqlParametersList) {
        this.sqlParametersList = sqlParametersList;
    }

    public SqlParametersList getSqlParametersList() {
        return sqlParametersList;
    }

    public void setDefaultLink(boolean value) {
        defaultLink = value;
    }

    public boolean isDefaultLink() {
        return defaultLink;
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }

    public boolean isSingleLine() {
        return singleLine;
    }

    public void setDefaultColumnLink(String column) {
        this.defaultColumnLink = column;
    }

    public String getDefaultColumnLink() {
        return defaultColumnLink;
    }

    @Deprecated
    public void setTableSortPrefs(String tableSortPrefs) {
        this.tableSortPrefs = tableSortPrefs;
    }

    @Deprecated
    public void setTableColPrefs(String tableColPrefs) {
        this.tableColPrefs = tableColPrefs;
    }

    @Deprecated
    public String getTableSortPrefs() {
        return tableSortPrefs;
    }

    @Deprecated
    public String getTableColPrefs() {
        return tableColPrefs;
    }

    public void setSqlType(int sqlType) {
        this.sqlType = sqlType;
    }

    public int getSqlType() {
        return sqlType;
    }

    public void setDisplayParams(boolean display) {
        this.displayParams = display;
    }

    /**
     * Reads the displayParams flag. The method has no "is" prefix, unlike the other boolean
     * accessors.
     */
    public boolean displayParams() {
        return displayParams;
    }

    public SqlReportRow getCurrentSqlReportRow(int dbVersion) {
        // The fallback row has a 0..0 range and null text, so a caller cannot tell a failed lookup
        // by checking for null. Use hasSqlForThisVersion to test whether a row matched.
        SqlReportRow reportRow = new SqlReportRow();
        for(SqlReportRow row:getListSqls()) {
            // Half-open range test: a row with min 10 and max 12 matches versions 10 and 11 but
            // not 12. This lets one row's max equal the next row's min without both matching.
            if (dbVersion >= row.getMinDbVersion() && dbVersion < row.getMaxDbVersion()) {
                reportRow = row;
                break;
            }
        }
        return reportRow;
    }

    public boolean hasSqlForThisVersion(int dbVersion) {
        // Stays false for an empty list or when no range contains the version.
        boolean found = false;
        for(SqlReportRow row:getListSqls()) {
            if (dbVersion >= row.getMinDbVersion() && dbVersion < row.getMaxDbVersion()) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Same range test as hasSqlForThisVersion, then the valid flag of the row found.
     */
    public boolean hasValidSql(int dbVersion) {
        // False both when no row covers the version and when the covering row is flagged invalid.
        // Call hasSqlForThisVersion first if the two cases must be told apart.
        boolean valid = false;
        for(SqlReportRow row:getListSqls()) {
            if (dbVersion >= row.getMinDbVersion() && dbVersion < row.getMaxDbVersion()) {
                // Only the first covering row's flag counts, even if a later row with an
                // overlapping range is valid.
                valid = row.isValid();
                break;
            }
        }
        return valid;
    }

    public SqlReportRow getSqlReportRowByVersions(int minVersion, int maxVersion) {
        // Returns a new empty row, not null, when no row has exactly these bounds.
        SqlReportRow reportRow = new SqlReportRow();
        for(SqlReportRow row:getListSqls()) {
            // Both bounds must match exactly, unlike the range test above. For example, asking for
            // 10 and 12 does not find a row spanning 10 to 13.
            if (minVersion == row.getMinDbVersion() && maxVersion == row.getMaxDbVersion()) {
                reportRow = row;
                break;
            }
        }
        return reportRow;
    }

    @Override
    public String toString() {
        // A group shows its group title, which falls back to the short title when blank, and a
        // single query shows its short title.
        if (isGroup()) {
            return getGroupTitle();
        } else {
            return getShortTitle();
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Identity rests on sqlId alone. Two objects with different titles or rows but the same id
        // are equal, and any subclass instance can be equal to a plain instance.
        return obj instanceof SqlReportObject && ((SqlReportObject) obj).getSqlId() == this.getSqlId();
    }

    @Override
    public int hashCode() {
        // Hashes the same field equals compares, so equal objects share a hash code in hashed
        // collections.
        return Integer.hashCode(getSqlId());
    }
}
