/*
 * Ordered list of SqlParameter with helpers used when preparing a query run. They give the names
 * that come before a given parameter, tell whether every self-valued parameter has a default, and
 * return the subset not copied from another parameter.
 */
package com.syvafen.joracommon.swing.Table.Types;

import java.util.ArrayList;

public class SqlParametersList extends ArrayList<SqlParameter> {


    public SqlParametersList() {
    }

    public ArrayList<String> getOtherParameters(String value) {
        ArrayList<String> paramList = new ArrayList<String>();
        for (SqlParameter para : this) {
            // Stops at the first parameter whose name equals value, so for [a,b,c] and "b" the
            // result is [a]. A name not present yields every name, and a parameter with a null
            // name throws here.
            if (para.getName().equals(value))
                return paramList;
            paramList.add(para.getName());
        }
        return paramList;
    }

    public boolean hasDefaultValuesForAllParameters() {
        boolean okRun = true;
        for (SqlParameter para : this)
            if (para.getType() != SqlParameter.SAME_AS_OTHER_TYPE && !para.hasDefaultValue()) {
                okRun = false;
                break;
            }
        return okRun;
    }

    public SqlParametersList getDistinctParametersList() {
        SqlParametersList paramList = new SqlParametersList();
        for (SqlParameter para : this)
            if (para.getType() != SqlParameter.SAME_AS_OTHER_TYPE) {
                paramList.add(para);
            }
        return paramList;
    }

}
