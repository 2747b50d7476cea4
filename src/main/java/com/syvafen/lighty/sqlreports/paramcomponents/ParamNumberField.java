/*
 * Number input field whose GetValue gives the text as a Double when it parses, so "12.5" becomes
 * 12.5. Otherwise it gives the raw text, for example an empty string.
 */
package com.syvafen.lighty.sqlreports.paramcomponents;

import com.syvafen.joracommon.swing.JNumberField;
import com.syvafen.lighty.db.interfaces.ParamValue;

public class ParamNumberField extends JNumberField implements ParamValue {

    public ParamNumberField() {
        super();
    }

    public ParamNumberField(String s) {
        super(s);
    }

    @Override
    public Object GetValue() {
        try {
            return Double.valueOf(getText());
        } catch (Exception e) {
            return getText();
        }
    }
}
