/*
 * Holds extra plan attributes as text, with one String field per attribute and a public key
 * constant for each of the twelve. The constants are only declared here and no method in this
 * class reads them, so code that parses keyed plan data must pair each key with its setter itself.
 * Every field starts null and stays null until it is set.
 */
package com.syvafen.lighty.db.rows;

public class OtherPlanRow
{
    /**
     * Values are kept as raw Strings with no parsing or checks, so empty or malformed text is
     * stored exactly as given.
     */
    private String dynamicSampling;
    private String sqlPatch;
    private String outline;
    private String dop;
    private String cardinalityFeedback;
    private String baseLine;
    private String sqlProfile;
    private String dopReason;
    private String queuingReason;
    private String rowShipping;
    private String indexSize;
    private String resultChecksum;

    /**
     * Keys are lowercase text; SQL_BASELINE holds the text baseline and pairs with setBaseLine and
     * getBaseLine, not with a method named after the constant.
     */
    public static final String CARDINALITY_FEEDBACK = "cardinality_feedback";
    public static final String SQL_PROFILE = "sql_profile";
    public static final String SQL_BASELINE = "baseline";
    public static final String SQL_PATCH = "sql_patch";
    public static final String OUTLINE = "outline";
    public static final String DYNAMIC_SAMPLING = "dynamic_sampling";
    public static final String DOP = "dop";
    public static final String DOP_REASON = "dop_reason";
    public static final String QUEUING_REASON = "queuing_reason";
    public static final String ROW_SHIPPING = "row_shipping";
    public static final String INDEX_SIZE = "index_size";
    public static final String RESULT_CHECKSUM = "result_checksum";

    public void setCardinalityFeedback(String cardinalityFeedback)
    {
        this.cardinalityFeedback = cardinalityFeedback;
    }

    public void setDop(String dop)
    {
        this.dop = dop;
    }

    public void setDynamicSampling(String dynamicSampling)
    {
        this.dynamicSampling = dynamicSampling;
    }

    /**
     * Note the capital L in BaseLine, which differs from the constant name SQL_BASELINE; match
     * this casing when calling the accessors.
     */
    public void setBaseLine(String baseLine)
    {
        this.baseLine = baseLine;
    }
    public void setDopReason(String dopReason)
    {
        this.dopReason = dopReason;
    }
    public void setIndexSize(String indexSize)
    {
        this.indexSize = indexSize;
    }
    public void setQueuingReason(String queuingReason)
    {
        this.queuingReason = queuingReason;
    }
    public void setResultChecksum(String resultChecksum)
    {
        this.resultChecksum = resultChecksum;
    }
    public void setRowShipping(String rowShipping)
    {
        this.rowShipping = rowShipping;
    }
    public void setSqlProfile(String sqlProfile)
    {
        this.sqlProfile = sqlProfile;
    }

    public String getBaseLine()
    {
        return baseLine;
    }

    public String getDopReason()
    {
        return dopReason;
    }

    public String getIndexSize()
    {
        return indexSize;
    }

    public String getQueuingReason()
    {
        return queuingReason;
    }

    public String getResultChecksum()
    {
        return resultChecksum;
    }

    public String getRowShipping()
    {
        return rowShipping;
    }

    public String getSqlProfile()
    {
        return sqlProfile;
    }

    /**
     * The outline and SQL patch setters sit apart from the other setters but behave the same way:
     * a plain assignment with no check.
     */
    public void setOutline(String outline)
    {
        this.outline = outline;
    }

    public void setSqlPatch(String sqlPatch)
    {
        this.sqlPatch = sqlPatch;
    }

    public String getCardinalityFeedback()
    {
        return cardinalityFeedback;
    }

    public String getDop()
    {
        return dop;
    }

    public String getDynamicSampling()
    {
        return dynamicSampling;
    }

    public String getOutline()
    {
        return outline;
    }

    public String getSqlPatch()
    {
        return sqlPatch;
    }
}
