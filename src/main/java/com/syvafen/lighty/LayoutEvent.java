/*
 * Defines a Swing-style event that carries one integer code describing a layout change. The
 * listener interface that receives these events is defined in LayoutListener.
 */
package com.syvafen.lighty;

import java.util.EventObject;

public class LayoutEvent extends EventObject {

    /**
     * Layout codes go from 0 to 6. The constructor does not check the value, so any int is
     * accepted.
     */
    public static final int LAYOUT_CHANGED = 0;
    public static final int ASH_LAYOUT_CHANGED = 1;
    public static final int LAYOUT_CHANGE_NEEDED = 2;
    public static final int ASH_LAYOUT_CHANGE_NEEDED = 3;
    public static final int ASH_FILTERS_CHANGE = 4;
    public static final int ASH_LAYOUT_HEIGHT_CHANGE = 5;
    public static final int ASH_LAYOUT_FILTERS_VISIBLE_CHANGE = 6;
    private int layoutType;

    public LayoutEvent(Object source, int layoutType) {
        super(source);
        this.layoutType = layoutType;
    }

    /**
     * The setter lets an event object be given a different code after it has been created.
     */
    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public int getLayoutType() {
        return layoutType;
    }
}
