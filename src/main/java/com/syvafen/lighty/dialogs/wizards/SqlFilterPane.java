/*
 * Lets the user set, column by column, how a report's filtered columns are filtered. Selecting a
 * column in the list loads its type, text and value from listColsModel into the radios and text
 * fields. Clicking a radio or editing a text field then writes the change back to the model at the
 * selected index. The loading flag keeps the field updates made during a load from being written
 * back. enableFields leaves text and value editable only for the check box type. Nothing is
 * written while no column is selected.
 */
package com.syvafen.lighty.dialogs.wizards;

import com.syvafen.joracommon.swing.Table.Types.SqlColumns;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Form for editing how each filtered column is filtered. The list on the left picks a column, and
 * the "Filter Properties" panel on the right edits its filter type, and for a check box its label
 * (text) and the value it filters on. Every edit is written straight into the selected SqlColumns
 * entry.
 */
public class SqlFilterPane extends JPanel {
    /**
     * Callers fill it through setColList with the filtered columns.
     */
    public ListColsModel listColsModel = new ListColsModel();

    /**
     * Its selected index is the model index that every load and every write-back uses.
     */
    public JList jList1;
    private JRadioButton jRadioCheckBox;
    private JRadioButton jRadioField;
    private JRadioButton jRadioPane;
    private JTextField jTextFilterText;
    private JTextField jTextFilterValue;
    /**
     * True while a column's filter is loaded into the fields, so loading writes nothing back.
     */
    private boolean loading = false;

    public SqlFilterPane() {
        initComponents();
    }

    private void initComponents() {
        // Shows listColsModel directly, so list positions and model indexes are the same.
        jList1 = new JList(listColsModel);
        JScrollPane jScrollPane1 = new JScrollPane(jList1);
        JPanel jPanel1 = new JPanel();
        jPanel1.setBorder(BorderFactory.createTitledBorder("Filter Properties"));
        // One group makes the three types exclusive. Before any column is loaded, none of them is
        // selected.
        ButtonGroup buttonGroup1 = new ButtonGroup();
        jRadioCheckBox = new JRadioButton("Check Box");
        jRadioField = new JRadioButton("Field");
        jRadioPane = new JRadioButton("Filter Pane");
        buttonGroup1.add(jRadioCheckBox);
        buttonGroup1.add(jRadioField);
        buttonGroup1.add(jRadioPane);
        jTextFilterText = new JTextField();
        jTextFilterValue = new JTextField();
        JLabel jLabel1 = new JLabel("Type");
        JLabel jLabel2 = new JLabel("Check Box Text");
        JLabel jLabel3 = new JLabel("Check Box Value");

        jList1.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                jList1ValueChanged();
            }
        });
        // Action events come only from user clicks, not from setSelected. Loading a column in
        // jList1ValueChanged therefore never reaches filterTypeChanged.
        ActionListener typeListener = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                filterTypeChanged();
            }
        };
        jRadioCheckBox.addActionListener(typeListener);
        jRadioField.addActionListener(typeListener);
        jRadioPane.addActionListener(typeListener);
        // Each edit writes the whole field text back to the model. The guard skips writes during a
        // load and while nothing is selected, when getSelectedIndex is -1.
        jTextFilterText.getDocument().addDocumentListener(new TextListener() {
            void changed() {
                int idx = jList1.getSelectedIndex();
                if (loading || idx < 0)
                    return;
                listColsModel.setFilterText(idx, jTextFilterText.getText());
            }
        });
        jTextFilterValue.getDocument().addDocumentListener(new TextListener() {
            void changed() {
                int idx = jList1.getSelectedIndex();
                if (loading || idx < 0)
                    return;
                listColsModel.setFilterValue(idx, jTextFilterValue.getText());
            }
        });
        // No radio is selected yet, so this starts both text fields disabled.
        enableFields();

        // Labels sit right-aligned in one column and the controls in another. The text fields
        // prefer 300 px and may stretch.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING).add(jLabel1).add(jLabel2).add(jLabel3))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel1Layout.createSequentialGroup().add(jRadioCheckBox)
                                .addPreferredGap(LayoutStyle.RELATED).add(jRadioField)
                                .addPreferredGap(LayoutStyle.RELATED).add(jRadioPane))
                        .add(jTextFilterText, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                        .add(jTextFilterValue, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE))
                .addContainerGap());
        // Rows follow a fixed 27 px top gap and align on text baselines. Any extra height goes to
        // the bottom gap.
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createSequentialGroup()
                .add(27, 27, 27)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE).add(jLabel1).add(jRadioCheckBox).add(jRadioField).add(jRadioPane))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE).add(jLabel2)
                        .add(jTextFilterText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE).add(jLabel3)
                        .add(jTextFilterValue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // The list is held at 120 px wide and the properties panel takes the rest of the width.
        // Vertically both fill the height, with the list preferring 450 px.
        layout.setHorizontalGroup(layout.createSequentialGroup()
                .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap());
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE)
                        .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap());
    }

    /**
     * Loads the newly selected column's filter into the radios and fields.
     */
    private void jList1ValueChanged() {
        // A cleared selection (-1) loads nothing and leaves the fields as they were.
        int idx = jList1.getSelectedIndex();
        if (idx < 0)
            return;
        // Set before the setText calls, whose document events would otherwise write partial
        // contents back. For example, setText first removes the old text, and without the flag
        // setFilterText would receive the empty text in between.
        loading = true;
        switch (listColsModel.getFilterType(idx)) {
            case SqlColumns.FILTER_CHECKBOX:
                jRadioCheckBox.setSelected(true);
                break;
            case SqlColumns.FILTER_FIELD:
                jRadioField.setSelected(true);
                break;
            // Any type other than check box or field shows as Filter Pane.
            default:
                jRadioPane.setSelected(true);
        }
        jTextFilterText.setText(listColsModel.getFilterText(idx));
        jTextFilterValue.setText(listColsModel.getFilterValue(idx));
        loading = false;
        // Runs after the radio is set, so the text fields follow the loaded type.
        enableFields();
    }

    /**
     * Runs on a user click. enableFields runs before the selection check, so the fields follow the
     * radio even when no column is selected.
     */
    private void filterTypeChanged() {
        enableFields();
        int idx = jList1.getSelectedIndex();
        if (idx < 0)
            return;
        // FILTER_PANE is the fallback when neither the check box nor the field radio is selected.
        int type = SqlColumns.FILTER_PANE;
        if (jRadioCheckBox.isSelected())
            type = SqlColumns.FILTER_CHECKBOX;
        else if (jRadioField.isSelected())
            type = SqlColumns.FILTER_FIELD;
        listColsModel.setFilterType(idx, type);
        // a column's text starts null, and a check box filter is saved with the text shown
        listColsModel.setFilterText(idx, jTextFilterText.getText());
    }

    /**
     * Only a check box filter has a text and a value; XmlSqlReports saves them for no other type.
     */
    private void enableFields() {
        jTextFilterText.setEnabled(jRadioCheckBox.isSelected());
        jTextFilterValue.setEnabled(jRadioCheckBox.isSelected());
    }

    /**
     * Routes all three document callbacks, attribute changes included, to a single changed method,
     * so every kind of edit is handled the same way.
     */
    private abstract static class TextListener implements DocumentListener {
        abstract void changed();

        public void insertUpdate(DocumentEvent e) {
            changed();
        }

        public void removeUpdate(DocumentEvent e) {
            changed();
        }

        public void changedUpdate(DocumentEvent e) {
            changed();
        }
    }
}
