/*
 * Single-method contract that exposes an untyped value through GetValue.
 */
package com.syvafen.lighty.db.interfaces;

public interface ParamValue {
    public Object GetValue();
}
