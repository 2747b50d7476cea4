/*
 * Composite key of a SQL id and a plan hash value for hash-based maps; equal keys produce equal
 * hashes because both methods read the same two fields.
 */
package com.syvafen.lighty.db.rows;

public class AshSqlAndPlanKey
{
    private String sqlId;
    private long planHashValue;

    public AshSqlAndPlanKey()
    {

    }

    public AshSqlAndPlanKey(String sqlId, long planHashValue)
    {
        this.sqlId = sqlId;
        this.planHashValue = planHashValue;
    }

    public void setPlanHashValue(long planHashValue)
    {
        this.planHashValue = planHashValue;
    }

    public long getPlanHashValue()
    {
        return planHashValue;
    }

    public String getSqlId()
    {
        return sqlId;
    }

    public void setSqlId(String sqlId)
    {
        this.sqlId = sqlId;
    }

    /**
     * Hashes text such as abc#12345; a null sqlId is appended as the text null instead of failing.
     */
    public int hashCode()
    {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(sqlId);
        stringBuilder.append("#");
        stringBuilder.append(String.valueOf(planHashValue));

        return stringBuilder.toString().hashCode();
    }

    /**
     * Needs a non-null sqlId on this key; the no-argument constructor leaves it null until
     * setSqlId is called.
     */
    public boolean equals(Object object2)
    {
        return object2 instanceof AshSqlAndPlanKey
        && this.planHashValue == (((AshSqlAndPlanKey)object2).getPlanHashValue())
        && this.sqlId.equals(((AshSqlAndPlanKey)object2).getSqlId());
    }
}
