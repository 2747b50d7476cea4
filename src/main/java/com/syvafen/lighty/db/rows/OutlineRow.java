/*
 * Plain holder for one outline record: a signature kept as oracle.sql.NUMBER, a category, a plan
 * name and an int type. Values come in through the four-argument constructor or the setters and
 * are read back unchanged through the getters.
 */
package com.syvafen.lighty.db.rows;

import oracle.sql.NUMBER;

public class OutlineRow {

    /**
     * Codes for the type field. The constructor and setType accept any int, not only these three.
     */
    public static final int OUTLINE_PROFILE = 1;
    public static final int OUTLINE_BASELINE = 2;
    public static final int OUTLINE_PATCH = 3;

    private NUMBER signature;
    private String category;
    /**
     * A row built with the no-argument constructor starts as OUTLINE_PROFILE.
     */
    private int type = OUTLINE_PROFILE;
    private String planName;


    public OutlineRow() {

    }

    public OutlineRow(NUMBER signature, String category, int type, String planName) {

        this.signature = signature;
        this.category = category;
        this.type = type;
        this.planName = planName;

    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public void setSignature(NUMBER signature) {
        this.signature = signature;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCategory() {
        return category;
    }

    public String getPlanName() {
        return planName;
    }

    public NUMBER getSignature() {
        return signature;
    }

    public int getType() {
        return type;
    }
}
