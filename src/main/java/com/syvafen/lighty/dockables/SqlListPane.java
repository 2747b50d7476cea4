/*
 * Shows the stored SQL reports as a filterable table with buttons to refresh, add, delete and
 * modify entries, and a status label that counts rows. The table model reads each row straight
 * from the shared SqlReportList, so deletions and in-table edits change that list directly. A
 * quick-filter pane wraps the model, and the table displays the filtered model rather than the raw
 * one. Refreshing fires a data-change event through the filter, whose listener updates the row
 * count. Column layout and sort state are saved to and restored from the application properties
 * under DockableSqlList keys.
 */
package com.syvafen.lighty.dockables;

import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.grid.FilterableTableModel;
import com.jidesoft.grid.QuickFilterPane;
import com.jidesoft.grid.TableUtils;
import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSplitPane;
import com.syvafen.joracommon.swing.CustomQuickFilterPane;
import com.syvafen.joracommon.swing.Table.JoraScrollTablePane;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.Types.SqlReportObject;
import com.syvafen.joracommon.swing.Table.renderers.BooleanOnlyTrueRenderer;
import com.syvafen.lighty.dialogs.wizards.SqlReportWizard;
import com.syvafen.lighty.sqlreports.SqlReportList;
import com.syvafen.lighty.utils.JoraSettings;
import com.syvafen.lighty.utils.PropertiesInterface;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

public final class SqlListPane extends JPanel implements PropertiesInterface {
    public static final int HORIZONTAL_LAYOUT = 0;
    public static final int VERTICAL_LAYOUT = 1;

    private JideSplitPane splitPane = new JideSplitPane(1);
    private JPanel mainPane = new JPanel();
    private static final ImageIcon FILTER_UP_ICON = JideIconsFactory.getImageIcon(
            "/com/syvafen/joracommon/img/filterUp.png");
    private static final ImageIcon FILTER_DOWN_ICON = JideIconsFactory.getImageIcon(
            "/com/syvafen/joracommon/img/filterDown.png");

    private QuickFilterPane quickFilterPane;

    private JLabel label = new JLabel();
    private JPanel JButtonsPanel;
    /**
     * Starts at 0, which equals HORIZONTAL_LAYOUT, so a first displayLayout(HORIZONTAL_LAYOUT)
     * returns early and leaves the split pane's constructor orientation of 1 in place.
     */
    private int currentLayout;
    private SqlReportList sqlReportList;
    private SqlTableModel tableModel;
    private JoraTable optiTable;
    private SqlReportWizard sqlReportWizard;

    public SqlListPane(SqlReportList sqlReportList, SqlReportWizard sqlReportWizard) {
        setLayout(new BorderLayout(5, 5));

        this.sqlReportWizard = sqlReportWizard;
        this.sqlReportList = sqlReportList;

        mainPane.setLayout(new BorderLayout());

        // The buttons bar must exist before the table because majStatus writes into the label that
        // the bar adds, and majStatus also needs the quickFilterPane created by initTable.
        initButtonsBar();

        initTable();

        majStatus();

        this.add(mainPane, BorderLayout.CENTER);

        initButtonsBar();
        initTable();
        this.initObjectProperties();
    }

    /**
     * Maps the two layout constants to split-pane orientations, 1 for horizontal and 0 for
     * vertical, and skips the call when the layout is already current.
     */
    private void displayLayout(int layout) {
        if (currentLayout == layout) {
            return;
        }
        currentLayout = layout;
        if (layout == HORIZONTAL_LAYOUT) {
            // horizontal
            splitPane.setOrientation(1);

        } else {
            // Vertical
            splitPane.setOrientation(0);
        }
    }

    private void initButtonsBar() {
        // Init Buttons
        JButtonsPanel = new JPanel();
        JButtonsPanel.setLayout(new JideBoxLayout(JButtonsPanel, JideBoxLayout.X_AXIS));

        JideButton jRefreshBut = new JideButton("Refresh List");
        jRefreshBut.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // Only fires a change event on the model; the filter pane's listener then recounts
                // rows for the status label.
                refreshList();
            }
        });

        JideButton jAddBut = new JideButton("Add Sql");
        jAddBut.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // Passing null opens the wizard for a new report; the modify button passes the
                // selected report instead.
                sqlReportWizard.activateFrame(null);
            }
        });

        JideButton jDelBut = new JideButton("Delete Sql");
        jDelBut.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                if (optiTable.getSelectedRowCount() == 0) {
                    JideOptionPane.showMessageDialog(getRootPane(), "No selected Sql", "Sql Error", JideOptionPane.ERROR_MESSAGE);
                    return;
                }
                // The Id column is found by its header name in the column model, so this still
                // works after the user reorders columns.
                int idx_col = optiTable.getColumnModel().getColumnIndex("Id");

                // Reads through the table in view coordinates, so the selected row maps to the
                // right report even when the list is filtered or sorted.
                int id = (Integer) optiTable.getValueAt(optiTable.getSelectedRow() , idx_col);
                SqlReportObject sql = sqlReportList.getSqlObject(id);

                // Stays empty unless the report is a group with members, in which case it holds
                // each member's short title for the confirmation dialog.
                Object[] groupSqls = {};
                if(sql.isGroup()){
                    SqlReportList groupSqlList = sqlReportList.getSqlGroupBySqlId(id);

                    if(groupSqlList.size() > 0){
                        groupSqls = new Object[groupSqlList.size()];
                        for (int i = 0; i < groupSqlList.size(); i++) {
                            SqlReportObject sq = groupSqlList.get(i);
                            groupSqls[i] = sq.getShortTitle();
                        }
                    }
                }
                // The dialog body is a question, a list of the member titles and a count, so a
                // non-group report shows an empty list and "0 associated Sqls."
                Object[] message = new Object[3];
                message[0] = "Are you sure you want to delete this Sql ?" ;
                JList jListGroup = new JList(groupSqls);
                message[1] = jListGroup;
                message[2] = groupSqls.length + " associated Sqls." ;

                String[] options = new String[]{"Only this Sql", "Delete Associated Sqls", "Cancel"};
                // The result is the index of the chosen option: 0 keeps the members, 1 deletes
                // them too, and 2 cancels; closing the dialog returns -1, which reaches the
                // default branch and does nothing.
                int result = JideOptionPane.showOptionDialog(null, message, "Confirmation", JideOptionPane.DEFAULT_OPTION, JideOptionPane.INFORMATION_MESSAGE, null, options, options[2]);
                switch (result){
                    // Members are detached by setting their group id to 0 before the group is
                    // removed, so column 2 of the model no longer looks up the deleted group for
                    // them.
                    case 0: // Delete only this SQL  , not its associated SQLs
                        // set every     GroupSqlId to 0
                        if(sql.isGroup()){
                            SqlReportList tempSqlList = sqlReportList.getSqlGroupBySqlId(id);
                            for (SqlReportObject sq : tempSqlList) {
                                sq.setGroupSqlId(0);
                            }
                        }


                        // Now you can  delete the selected SQL
                        sqlReportList.remove(sql);
                        refreshList();
                        break;

                    // Each member is removed first and the group report last, then the view is
                    // refreshed once.
                    case 1: // Delete associated SQLs
                        if(sql.isGroup()){
                            SqlReportList tempSqlList = sqlReportList.getSqlGroupBySqlId(id);
                            for (SqlReportObject sq : tempSqlList) {
                                // Delete every Associated SQL
                                sqlReportList.remove(sq);

                            }
                        }
                        // Delete the current SQL
                        sqlReportList.remove(sql);
                        refreshList();

                    break;
                    case 2: // Do nothing
                        break;
                    default:
                }
            }
        });

        JideButton jModBut = new JideButton("modify Sql");
        jModBut.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                if (optiTable.getSelectedRowCount() == 0) {
                    JideOptionPane.showMessageDialog(getRootPane(), "No selected Sql", "Sql Error", JideOptionPane.ERROR_MESSAGE);
                    return;
                }

                int idx_col = optiTable.getColumnModel().getColumnIndex("Id");
                int id = (Integer) optiTable.getValueAt(optiTable.getSelectedRow() , idx_col);

                SqlReportObject sql = sqlReportList.getSqlObject(id);
                // Only reports whose SQL type is 0 can be opened in the wizard for editing; any
                // other type is refused with an error dialog.
                if(sql.getSqlType() != 0 ){
                    JideOptionPane.showMessageDialog(getRootPane(), "This Sql Cannot be modified", "Sql Error", JideOptionPane.ERROR_MESSAGE);
                    return;
                }
                sqlReportWizard.activateFrame(sql);
            }
        });

        JButtonsPanel.add(jRefreshBut, JideBoxLayout.FIX);
        JButtonsPanel.add(jAddBut, JideBoxLayout.FIX);
        JButtonsPanel.add(jDelBut, JideBoxLayout.FIX);
        JButtonsPanel.add(jModBut, JideBoxLayout.FIX);
        JButtonsPanel.add(Box.createGlue(), JideBoxLayout.VARY);
        JButtonsPanel.add(label, JideBoxLayout.FIX);

        mainPane.add(JButtonsPanel, java.awt.BorderLayout.NORTH);
    }

    /**
     * Tells the table model its data changed so the filter and table re-read the shared list after
     * adds, deletes or edits.
     */
    private void refreshList() {
        tableModel.fireTableDataChanged();
    }

    private void initTable() {
        JPanel tablePanel = new JPanel();
        tablePanel.setLayout(new BorderLayout(0, 5));
        // The model keeps the list reference given here rather than a copy, so changes made
        // through sqlReportList show up after the next refresh.
        tableModel = new SqlTableModel(sqlReportList);

        // Quick filters are offered on model columns 2 to 5, which getColumnName labels Group
        // Family, Category, Default Linkable Column and Is A Group.
        quickFilterPane = new CustomQuickFilterPane(tableModel, new int[]{2, 3, 4, 5});
        quickFilterPane.getDisplayTableModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(final TableModelEvent e) {
                // Only events coming from the filterable model update the status, which covers
                // both filter changes and data refreshes passed through it.
                if (e.getSource() instanceof FilterableTableModel) {
                    majStatus();
                }
            }
        });
        tablePanel.add(quickFilterPane, java.awt.BorderLayout.NORTH);

        // The table shows the filtered model, so its row indexes refer to filtered rows and not to
        // positions in sqlReportList.
        optiTable = new JoraTable(quickFilterPane.getDisplayTableModel());
        // Boolean cells, which is the Is A Group column here, use a renderer chosen by its class
        // name to mark only true values.
        optiTable.setDefaultRenderer(Boolean.class, new BooleanOnlyTrueRenderer());
        optiTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        JScrollPane jc = new JoraScrollTablePane(optiTable);
        tablePanel.add(jc, java.awt.BorderLayout.CENTER);

        mainPane.add(tablePanel, java.awt.BorderLayout.CENTER);
    }


    // fonction permettant de mettre a jour la barre de status
    private void majStatus() {
        // Compares the rows left after filtering with the full list size; for example 12 shown of
        // 40 gives "12 out of 40 row(s)" with a bold Active Filter note, while 40 of 40 gives
        // plain "40 row(s)".
        int filterCount = quickFilterPane.getDisplayTableModel().getRowCount();

        int rowCount = sqlReportList.size();

        String lab;
        if (filterCount != rowCount) {
            lab = "<html>" + filterCount + " out of " + rowCount + " row(s) " +
                    "<b> (Active Filter)  </b></html>";

        } else {
            lab = rowCount + " row(s)  ";

        }
        label.setText(lab);
    }


    // Gestion des comportements . , ici  , positionnement des colonnes , largeur  .
    @Override
    public void initObjectProperties() {
        // Preferences come from the shared JoraSettings properties; each key is applied only if
        // present, so a first run keeps the default column layout and sort.
        JoraSettings settings = JoraSettings.getInstance();
        Properties prop = settings.getProperties();


        Boolean showFilter = Boolean.valueOf(prop.getProperty("DockableSqlList.showFilter", "true"));


        String tablePrefs = prop.getProperty("DockableSqlList.TablePrefs", null);
        if (tablePrefs != null) {
            TableUtils.setTablePreferenceByName(optiTable, tablePrefs);
        }

        String tableSortPrefs = prop.getProperty("DockableSqlList.TableSortPrefs", null);
        if (tableSortPrefs != null) {
            TableUtils.setSortableTablePreference(optiTable, tableSortPrefs);
        }

    }

    /**
     * Writes the current column layout and sort state under the same keys that
     * initObjectProperties reads back.
     */
    @Override
    public Properties getObjectProperties() {
        Properties prop = new Properties();
        prop.put("DockableSqlList.TablePrefs", TableUtils.getTablePreferenceByName(optiTable));
        prop.put("DockableSqlList.TableSortPrefs", TableUtils.getSortableTablePreference(optiTable));

        return prop;
    }

    /**
     * Table model with a fixed nine columns, each row being the report at that index in the shared
     * list.
     */
    static class SqlTableModel extends AbstractTableModel {

        private SqlReportList sqlReportList;

        public SqlTableModel(SqlReportList sqlReportList) {
            this.sqlReportList = sqlReportList;
        }

        @Override
        public int getColumnCount() {
            return 9;
        }

        @Override
        public int getRowCount() {
            return sqlReportList.size();
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Only the two order columns, 7 and 8, can be edited in the table.
            return (
                columnIndex == 7 ||
                columnIndex == 8 ) ;
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {



            // The row index is a model index into sqlReportList; the value is cast to Integer,
            // matching the Integer class that getColumnClass gives both order columns.
            SqlReportObject sql = sqlReportList.get(rowIndex);
            switch (columnIndex){
                case 7://Category Order
                    sql.setCategoryOrderId((Integer) aValue);
                    break;
                case 8://Group Order
                    sql.setGroupOrderId((Integer) aValue);
                    break;
            }
        }

        @Override
        public String getColumnName(int column) {
            switch (column) {
                case 0:
                    return "Id";
                case 1:
                    return "Title";
                case 2:
                    return "Group Family";
                case 3:
                    return "Category";
                case 4:
                    return "Default Linkable Column";
                case 5:
                    return "Is A Group";
                case 6:
                    return "Group Title";
                case 7:
                    return "Category Order";
                case 8:
                    return "Group Order";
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
                    return String.class;
                case 4:
                    return String.class;
                case 5:
                    return Boolean.class;
                case 6:
                    return String.class;
                case 7:
                    return Integer.class;
                case 8:
                    return Integer.class;
                default:
                    return String.class;
            }

        }

        @Override
        public Object getValueAt(int row, int column) {
            // An empty list yields null for every cell instead of indexing into it.
            if(sqlReportList.size() > 0 ){
                SqlReportObject sql = sqlReportList.get(row);
                switch (column) {
                    case 0:
                        return sql.getSqlId();
                    case 1:
                        return sql.getShortTitle();
                    case 2:
                        // A positive group id points to the group's own report, and the cell shows
                        // that report's group title; 0 means the report belongs to no group.
                        if(sql.getGroupSqlId() > 0){
                            SqlReportObject sq = sqlReportList.getSqlObject(sql.getGroupSqlId() ) ;
                            return sq.getGroupTitle();
                        }
                        return null;
                    case 3:
                        // The category is shown only for parent reports; other rows leave it
                        // blank, which also affects the quick filter on this column.
                        if(sql.isParent()){
                            return sql.getCategory();
                        }
                        return null;
                    case 4:
                        // The linked column name appears only when the report is marked as a
                        // default link.
                        if(sql.isDefaultLink()){
                            return sql.getDefaultColumnLink() ;
                        }
                        return null;
                    case 5:
                        return sql.isGroup() ;
                    case 6:
                        if(sql.isGroup()){
                            return sql.getGroupTitle() ;
                        }
                        return null;
                    case 7:
                        return sql.getCategoryOrderId() ;
                    case 8:
                        return sql.getGroupOrderId() ;
                    default:
                }
            }

            return null;
        }
    }

}
