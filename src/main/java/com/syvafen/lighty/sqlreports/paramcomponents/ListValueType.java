/*
 * Pairs a string shown in a list with the value used as a parameter.
 */
package com.syvafen.lighty.sqlreports.paramcomponents;

public class ListValueType {
    private String displayValue;
    private Object paramValue;

    public ListValueType(String s, Object o) {
        this.displayValue = s;
        this.paramValue = o;
    }

    /**
     * With one argument, the shown string is also the parameter value.
     */
    public ListValueType(String s) {
        this(s, s);
    }

    public String getDisplayedValue() {
        return displayValue;
    }

    public Object getParamValue() {
        return paramValue;
    }
}
