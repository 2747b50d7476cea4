/*
 * Carries a SQL profile string and a SQL baseline string. They are set together in the constructor
 * or one at a time through the setters, and either may stay null.
 */
package com.syvafen.lighty.db.rows;

public class ProfileBaselineRow {

    private String sqlProfile;
    private String sqlBaseline;


    public ProfileBaselineRow() {
    }

    public ProfileBaselineRow(String sqlProfile, String sqlBaseline) {
        this.sqlProfile = sqlProfile;
        this.sqlBaseline = sqlBaseline;
    }

    public void setSqlBaseline(String sqlBaseline) {
        this.sqlBaseline = sqlBaseline;
    }

    public void setSqlProfile(String sqlProfile) {
        this.sqlProfile = sqlProfile;
    }

    public String getSqlBaseline() {
        return sqlBaseline;
    }

    public String getSqlProfile() {
        return sqlProfile;
    }
}
