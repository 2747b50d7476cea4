package com.syvafen.lighty.sqlreports.paramcomponents;

import com.jidesoft.swing.AutoCompletionComboBox;
import com.syvafen.lighty.db.interfaces.ParamValue;

import javax.swing.ComboBoxModel;

public class ParamComboBox extends AutoCompletionComboBox implements ParamValue {

    public ParamComboBox(ComboBoxModel aModel) {
        super(aModel);
    }

    @Override
    public Object GetValue() {
        if (this.getModel() instanceof SimpleListValuesModel) {
            return this.getSelectedItem();
        } else {
            // Any model other than these two list models fails this cast; with no selected row
            // there is no index to map, so no value is returned.
            int combo_idx = this.getSelectedIndex();
            if (combo_idx < 0) {
                return null;
            }
            return ((ListValuesModel) this.getModel()).getParamValue(combo_idx);
        }
    }
}
