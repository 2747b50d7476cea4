/*
 * Shared CSS style class names, kept as constants so background shades and the first, middle and
 * last button styles use one spelling.
 */
package com.syvafen.lighty.utils;

public class CssProperties {

    // first define Css Styles

    public final static String BG_LIGHT_GRAY = "lightgray";
    public final static String BG_GRAY = "normalgray";

    public final static String BUTTON_FIRST = "firstbutton";
    public final static String BUTTON_MIDDLE = "middlebutton";
    public final static String BUTTON_LAST = "lastbutton";
    
}
