/*
 * Shows the columns of one SQL report row in an editable 11-column table, with the row's minimum
 * and maximum database versions in read-only fields above it. setSqlReportRow hands the row's
 * SqlColumnsList to ColumnTableModel. The model reads each cell from a SqlColumns entry and writes
 * edits straight back into that same entry, so the object returned by getSqlReportRow carries
 * every edit. Choosing Instance Name in the Type column's combo editor also fills the Displayed
 * Name cell of the row being edited. Column indexes 0 to 10 must stay in step across initTable,
 * getColumnName, getColumnClass, getValueAt and setValueAt.
 */
package com.syvafen.lighty.dialogs.wizards;

import com.jidesoft.swing.JideBoxLayout;
import com.syvafen.joracommon.swing.JButtonsPanel;
import com.syvafen.joracommon.swing.JTransparentPanel;
import com.syvafen.joracommon.swing.Table.JoraScrollTablePane;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.Types.SqlColumns;
import com.syvafen.joracommon.swing.Table.Types.SqlColumnsList;
import com.syvafen.joracommon.swing.Table.Types.SqlReportRow;
import com.syvafen.joracommon.swing.Table.renderers.CheckBoxRendererEditor;
import com.syvafen.joracommon.swing.Table.renderers.StringEditor;
import com.syvafen.joracommon.swing.Table.renderers.StringRenderer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
 * This is a Columns Panel use to edit or view the column of a Sql Report
 * Panel
 */
public class SqlColPanel extends JPanel {

    /**
     * Header of column 2. The Type combo listener finds that column by comparing headers with this
     * value, so getColumnName and the lookup must keep sharing it.
     */
    private static final String DISPLAYED_TEXT = "Displayed Name";
    JoraTable oraTable;
    /**
     * initTable replaces this with the instance the table is built on, so after construction the
     * field holds the table's model.
     */
    ColumnTableModel tableModel = new ColumnTableModel();
    private JoraScrollTablePane scrollTablePane;
    private SqlReportRow sqlReportRow;
    /**
     * The width is pinned at 80 pixels and the default height is kept; jMaxVersion below does the
     * same.
     */
    private JTextField jMinVersion = new JTextField() {
        @Override
        public Dimension getPreferredSize() {
            Dimension dim = super.getPreferredSize();
            return new Dimension(80, dim.height);
        }
    };
    private JTextField jMaxVersion = new JTextField() {
        @Override
        public Dimension getPreferredSize() {
            Dimension dim = super.getPreferredSize();
            return new Dimension(80, dim.height);
        }
    };

    public SqlColPanel() {
        // Must run first because it creates scrollTablePane, which is added below.
        initTable();
        setLayout(new BorderLayout());
        add(createButtonsBar(), BorderLayout.NORTH);
        add(scrollTablePane, BorderLayout.CENTER);
    }

    private JComponent createButtonsBar() {
        JButtonsPanel jButtonsPanel = new JButtonsPanel();
        jButtonsPanel.setLayout(new JideBoxLayout(jButtonsPanel, JideBoxLayout.X_AXIS));
        JLabel label = (new JLabel("Min Version "));
        jButtonsPanel.add(label, JideBoxLayout.FIX);
        // The version fields are display-only; setSqlReportRow fills them.
        jMinVersion.setEditable(false);
        jMaxVersion.setEditable(false);
        jButtonsPanel.add(jMinVersion, JideBoxLayout.FIX);
        jButtonsPanel.add(new JLabel("Max Version"));
        jButtonsPanel.add(jMaxVersion, JideBoxLayout.FIX);
        // The VARY filler takes the remaining width, so the labels and fixed-size fields stay
        // packed to the left.
        jButtonsPanel.add(new JTransparentPanel(), JideBoxLayout.VARY);
        return jButtonsPanel;
    }

    public void setSqlReportRow(SqlReportRow sqlReportRow) {
        this.sqlReportRow = sqlReportRow;
        // The model keeps this list reference itself, so table edits change the SqlReportRow's
        // columns directly; a null row fails here.
        tableModel.setList(sqlReportRow.getSqlColumnsList());
        jMinVersion.setText(String.valueOf(sqlReportRow.getMinDbVersion()));
        jMaxVersion.setText(String.valueOf(sqlReportRow.getMaxDbVersion()));
    }

    public SqlReportRow getSqlReportRow() {
        return sqlReportRow;
    }

    private void initTable() {
        tableModel = new ColumnTableModel();
        // The widths, renderers and editors below are set by index and assume the 11 columns
        // defined by ColumnTableModel.
        oraTable = new JoraTable(tableModel);
        oraTable.setColumnSelectionAllowed(false);
        oraTable.setSortingEnabled(false);
        scrollTablePane = new JoraScrollTablePane(oraTable);
        oraTable.getTableHeader().setReorderingAllowed(false);
        oraTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // Setting both the minimum and the maximum to 20 pins the row-number column at 20 pixels;
        // columns 8 to 10 get no minimum.
        oraTable.getColumnModel().getColumn(0).setMinWidth(20);
        oraTable.getColumnModel().getColumn(0).setMaxWidth(20);
        oraTable.getColumnModel().getColumn(1).setMinWidth(150);
        oraTable.getColumnModel().getColumn(2).setMinWidth(150);
        oraTable.getColumnModel().getColumn(3).setMinWidth(40);
        oraTable.getColumnModel().getColumn(4).setMinWidth(40);
        oraTable.getColumnModel().getColumn(5).setMinWidth(120);
        oraTable.getColumnModel().getColumn(6).setMinWidth(40);
        oraTable.getColumnModel().getColumn(7).setMinWidth(180);

        oraTable.getColumnModel().getColumn(0).setCellRenderer(new StringRenderer());
        oraTable.getColumnModel().getColumn(1).setCellRenderer(new StringRenderer());
        oraTable.getColumnModel().getColumn(2).setCellRenderer(new StringRenderer());
        oraTable.getColumnModel().getColumn(1).setCellEditor(new StringEditor());
        oraTable.getColumnModel().getColumn(2).setCellEditor(new StringEditor());
        oraTable.getColumnModel().getColumn(3).setCellRenderer(new CheckBoxRendererEditor());
        oraTable.getColumnModel().getColumn(4).setCellRenderer(new CheckBoxRendererEditor());
        // Column 5 gets a StringRenderer here and a CheckBoxRendererEditor a few lines down; the
        // later call replaces this one, so the column renders as a checkbox.
        oraTable.getColumnModel().getColumn(5).setCellRenderer(new StringRenderer());
        oraTable.getColumnModel().getColumn(3).setCellEditor(new CheckBoxRendererEditor());
        oraTable.getColumnModel().getColumn(4).setCellEditor(new CheckBoxRendererEditor());
        oraTable.getColumnModel().getColumn(5).setCellRenderer(new CheckBoxRendererEditor());
        oraTable.getColumnModel().getColumn(5).setCellEditor(new CheckBoxRendererEditor());
        // Editor to change the Displayed Text given a specific op
        JcomboEditor jcomboEditor = new JcomboEditor();
        // Fires when a value is chosen in the Type editor's combo. Only Instance Name has an
        // effect: it writes Instance into the Displayed Name cell of the row being edited, and
        // through the model into that row's SqlColumns.
        jcomboEditor.getCombo().addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                JComboBox box = (JComboBox) e.getSource();
                // A negative index means nothing is selected, and the String cast below is
                // skipped.
                if (box.getSelectedIndex() < 0)
                    return;
                String selectValue = (String) box.getSelectedItem();
                if (selectValue.equals("Instance Name")) {
                    // Finds the target column by header text, not by a fixed index; with header
                    // reordering disabled, this finds column 2.
                    for (int i = 0; i < oraTable.getColumnModel().getColumnCount(); i++) {
                        TableColumn tableColumn = oraTable.getColumnModel().getColumn(i);
                        String headerValue = (String) tableColumn.getHeaderValue();
                        if (headerValue.equals(DISPLAYED_TEXT)) {
                            oraTable.setValueAt("Instance", oraTable.getEditingRow(), i);
                            break;
                        }
                    }
                }
            }
        });
        // Virtual
        oraTable.getColumnModel().getColumn(6).setCellRenderer(new CheckBoxRendererEditor());
        oraTable.getColumnModel().getColumn(6).setCellEditor(new CheckBoxRendererEditor());
        // Edits to the Type column go through the combo editor built above.
        oraTable.getColumnModel().getColumn(7).setCellEditor(jcomboEditor);
        // ProgressBar and Linked
        oraTable.getColumnModel().getColumn(8).setCellRenderer(new CheckBoxRendererEditor());
        oraTable.getColumnModel().getColumn(8).setCellEditor(new CheckBoxRendererEditor());
        oraTable.getColumnModel().getColumn(9).setCellRenderer(new CheckBoxRendererEditor());
        oraTable.getColumnModel().getColumn(9).setCellEditor(new CheckBoxRendererEditor());
        // Min. Width is edited as text, and ColumnTableModel.setValueAt parses it.
        oraTable.getColumnModel().getColumn(10).setCellRenderer(new StringRenderer());
        oraTable.getColumnModel().getColumn(10).setCellEditor(new StringEditor());
    }

    /**
     * Maps table cells to SqlColumns properties. Column 0 is a 1-based row number, and columns 1
     * to 10 follow the names in getColumnName.
     */
    static class ColumnTableModel extends AbstractTableModel {

        private SqlColumnsList ColumnList = new SqlColumnsList();

        public ColumnTableModel() {
        }

        public int getColumnCount() {
            // Must match the index cases in this model and the columns configured in initTable.
            return 11;
        }

        public int getRowCount() {
            return ColumnList.size();
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // The row number and the column name are read-only; every other column can be edited.
            if ((columnIndex < 2)) {
                return false;
            }
            return true;
        }

        @Override
        public String getColumnName(int column) {
            switch (column) {
                case 0:
                    return "N";
                case 1:
                    return "Column Name";
                case 2:
                    return DISPLAYED_TEXT;
                case 3:
                    return "Displayed";
                case 4:
                    return "Filtered";
                case 5:
                    return "Incremental";
                case 6:
                    return "Virtual";
                case 7:
                    return "Type";
                case 8:
                    return "ProgressBar";
                case 9:
                    return "Linked";
                case 10:
                    return "Min. Width";
                default:
                    return "";
            }
        }

        @Override
        public Class getColumnClass(int column) {
            switch (column) {
                case 0:
                    return Integer.class;
                case 1:
                    return String.class;
                case 2:
                    return String.class;
                case 3:
                    return Boolean.class;
                case 4:
                    return Boolean.class;
                case 5:
                    return Boolean.class;
                case 6:
                    return Boolean.class;
                case 7:
                    return String.class;
                case 8:
                    return Boolean.class;
                case 9:
                    return Boolean.class;
                case 10:
                    return Integer.class;

                // An index above 10 cannot come from the table while getColumnCount returns 11.
                default:
                    return String.class;
            }
        }

        public Object getValueAt(int row, int column) {
            // The blank string is returned for an empty list and for any column outside 0 to 10.
            if (ColumnList.size() > 0) {
                SqlColumns col = ColumnList.get(row);
                switch (column) {
                    case 0:
                        // Row 0 displays 1.
                        return row + 1;
                    case 1:
                        return col.getColumnName();
                    case 2:
                        return col.getDisplayedText();
                    case 3:
                        return col.isDisplayed();
                    case 4:
                        return col.isFiltered();
                    case 5:
                        return col.isIncrementalAble();
                    case 6:
                        return col.isVirtual();
                    case 7:
                        // The stored type is an index into CLASS_TYPE_ARRAY, and the cell shows
                        // the string at that index.
                        return SqlColumns.CLASS_TYPE_ARRAY[col.getType()];
                    case 8:
                        return col.isProgressBar();
                    case 9:
                        return col.isLinked();
                    case 10:
                        return col.getMinWidth();
                }
            }
            return " ";
        }

        public void setList(SqlColumnsList colList) {
            // Stores the given list itself, not a copy, and tells the table to reload every row.
            ColumnList = colList;
            fireTableDataChanged();
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            // Edits write straight into the SqlColumns object, and this method fires no table
            // event.
            SqlColumns col = ColumnList.get(rowIndex);
            switch (columnIndex) {
                case 2:
                    col.setDisplayedText((String) aValue);
                    break;
                case 3:
                    col.setDisplayed((Boolean) aValue);
                    break;
                case 4:
                    col.setFiltered((Boolean) aValue);
                    break;
                case 5:
                    col.setIncrementalAble((Boolean) aValue);
                    break;
                case 6:
                    col.setVirtual((Boolean) aValue);
                    break;
                case 7:
                    String val = (String) aValue;
                    // Reverses getValueAt's index-to-string mapping by linear search: choosing the
                    // string at position 2 stores type 2. A string that is not in the array leaves
                    // the type unchanged.
                    for (int i = 0; i < SqlColumns.CLASS_TYPE_ARRAY.length; i++) {
                        if (val.equals(SqlColumns.CLASS_TYPE_ARRAY[i])) {
                            col.setType(i);
                            return;
                        }

                    }
                    break;
                case 8:
                    col.setProgressBar((Boolean) aValue);
                    break;
                case 9:
                    col.setLinked((Boolean) aValue);
                    break;
                case 10:
                    // Expects a String; text that is not an integer makes Integer.valueOf throw
                    // NumberFormatException, and the width stays as it was.
                    col.setMinWidth(Integer.valueOf((String) aValue));
                    break;

            }
        }
    }

}
