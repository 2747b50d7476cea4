/*
 * Single-method callback that receives a boolean activation flag.
 */
package com.syvafen.lighty.db.interfaces;

public interface FormActivated {
    public void activated(boolean isActived);
    
}
