/*
 * Declares the single callback that receives LayoutEvent notifications.
 */
package com.syvafen.lighty;

public interface LayoutListener {

    public void LayoutChanged(LayoutEvent evt);
}
