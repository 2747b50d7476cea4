/*
 * Holds one SQL variant of a report query: its text, columns and table preferences, together with
 * the range of database versions it serves. SqlReportObject picks a row by checking minDbVersion
 * as inclusive and maxDbVersion as exclusive, and hasValidSql reads its valid flag.
 */
package com.syvafen.joracommon.swing.Table.Types;

public class SqlReportRow {

    // text of the sql statement.
    private String sqlText;

    // sql columns list
    private SqlColumnsList sqlColumnsList = new SqlColumnsList();

    // preferences for sorting
    private String tableSortPrefs = "";
    // preferences for columns
    private String tableColPrefs = "";

    /**
     * Both bounds default to 0. A row that never gets its bounds set matches no version, because
     * no value is both at least 0 and less than 0.
     */
    private int minDbVersion;
    private int maxDbVersion;

    /**
     * Starts false, so hasValidSql rejects a row until setValid(true) is called.
     */
    private boolean valid;

    /**
     * SqlReportObject returns a row built this way when a lookup fails.
     */
    public SqlReportRow() {

    }

    public SqlReportRow(int minDbVersion, int maxDbVersion) {
        this.minDbVersion = minDbVersion;
        this.maxDbVersion = maxDbVersion;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setMaxDbVersion(int maxDbVersion) {
        this.maxDbVersion = maxDbVersion;
    }

    public void setMinDbVersion(int minDbVersion) {
        this.minDbVersion = minDbVersion;
    }

    public void setSqlColumnsList(SqlColumnsList sqlColumnsList) {
        this.sqlColumnsList = sqlColumnsList;
    }

    public void setSqlText(String sqlText) {
        this.sqlText = sqlText;
    }

    public void setTableColPrefs(String tableColPrefs) {
        this.tableColPrefs = tableColPrefs;
    }

    public void setTableSortPrefs(String tableSortPrefs) {
        this.tableSortPrefs = tableSortPrefs;
    }

    public int getMaxDbVersion() {
        return maxDbVersion;
    }

    public int getMinDbVersion() {
        return minDbVersion;
    }

    public SqlColumnsList getSqlColumnsList() {
        return sqlColumnsList;
    }

    public String getSqlText() {
        return sqlText;
    }

    public String getTableColPrefs() {
        return tableColPrefs;
    }

    public String getTableSortPrefs() {
        return tableSortPrefs;
    }
}
