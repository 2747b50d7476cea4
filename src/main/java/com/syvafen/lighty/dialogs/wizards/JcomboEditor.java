package com.syvafen.lighty.dialogs.wizards;

import com.syvafen.joracommon.swing.Table.Types.SqlColumns;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Table cell editor of a column type: one combo over SqlColumns.CLASS_TYPE_ARRAY that every
 * edited cell shares. Its value is the chosen label, which the model maps back to the type index.
 */
public class JcomboEditor extends AbstractCellEditor implements TableCellEditor {

    /**
     * True while the editor loads a cell's value into the combo. That is no choice of the user,
     * and the table has no editing row yet, so the combo's listeners are not told of it.
     */
    private boolean loadingValue = false;
    private JComboBox jCombo = new JComboBox(SqlColumns.CLASS_TYPE_ARRAY) {
        @Override
        protected void fireActionEvent() {
            if (!loadingValue) {
                super.fireActionEvent();
            }
        }
    };

    public JcomboEditor() {
        // A choice ends the edit. Listeners added later by the caller are told first, while the
        // table still has its editing row.
        jCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stopCellEditing();
            }
        });
    }

    public JComboBox getCombo() {
        return jCombo;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        loadingValue = true;
        jCombo.setSelectedItem(value);
        loadingValue = false;
        return jCombo;
    }

    public Object getCellEditorValue() {
        return jCombo.getSelectedItem();
    }
}
