/*
 * Table cell editor that edits through one auto-completing combo box backed by an AutoComboModel.
 * The table asks for the component seeded with the cell value, then reads back either a list item
 * or the typed text.
 */
package com.syvafen.lighty.db.models;

import com.jidesoft.swing.AutoCompletionComboBox;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class AutoComboBoxEditor extends AbstractCellEditor implements TableCellEditor{
    private AutoCompletionComboBox jAuto;
    
    public AutoComboBoxEditor(AutoComboModel comboModel){
        jAuto = new AutoCompletionComboBox(comboModel);
        // Non-strict mode accepts text that is not in the model's list.
        jAuto.setStrict(false);
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The cast requires String cell values; any other type throws ClassCastException.
        jAuto.setSelectedItem((String) value);
        return jAuto;
    }


    public Object getCellEditorValue() {
        // An index of -1 means no list entry is selected, so the raw editor text is returned
        // instead.
        if (jAuto.getSelectedIndex()==-1){
            return jAuto.getEditor().getItem();
        }else
            return jAuto.getSelectedItem();
    }
    
}
