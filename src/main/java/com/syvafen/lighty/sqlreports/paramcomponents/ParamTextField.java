/*
 * Plain text field used as a parameter. Both GetValue and toString give the current text
 * unchanged, so it is shown and bound as the typed string.
 */
package com.syvafen.lighty.sqlreports.paramcomponents;

import com.syvafen.lighty.db.interfaces.ParamValue;

import javax.swing.JTextField;

public class ParamTextField extends JTextField implements ParamValue {

    public ParamTextField() {
        super();
    }

    public ParamTextField(String s) {
        super(s);
    }

    @Override
    public Object GetValue() {
        return getText();
    }

    @Override
    public String toString() {
        return getText();
    }

}
