/*
 * Swing panel that edits how each column of a report links to other SQL reports. Picking a column
 * in the left list makes it the shared currentCol and loads its link names, its link type and
 * either its single target SQL or its condition column with a value-to-SQL table. The combos and
 * buttons then write their changes straight into currentCol. The combos get their choices from
 * setLinkableSqls and setLinkableCols, and the left list gets its columns through
 * listLinkedColsModel.setListLinkedCols. SQL ids are turned back into titles through the report
 * list given to the constructor.
 */
package com.syvafen.lighty.dialogs.wizards;

import com.jidesoft.dialog.JideOptionPane;
import com.syvafen.joracommon.swing.Table.JoraScrollTablePane;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.Types.ConditionLink;
import com.syvafen.joracommon.swing.Table.Types.ConditionLinkList;
import com.syvafen.joracommon.swing.Table.Types.SqlColumns;
import com.syvafen.joracommon.swing.Table.Types.SqlColumnsList;
import com.syvafen.joracommon.swing.Table.Types.SqlReportObject;
import com.syvafen.lighty.sqlreports.SqlReportList;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * The default-link checkbox only enables or disables the text field beside it; nothing in this
 * class reads either value, so callers use the public fields.
 */
public class SqlLinkPanel extends javax.swing.JPanel{
    
    /**
     * Backs the left list; each entry is a SqlColumns shown by its column name, and picking one
     * drives every other part of the panel.
     */
    public ListLinkedColsModel listLinkedColsModel = new ListLinkedColsModel();
    /**
     * Holds whatever list object the selected column hands over, so Add and Remove change that
     * list in place.
     */
    public ListColsModel listColModel = new ListColsModel();
    /**
     * Choices for the simple-link target; setLinkableSqls gives this and the conditional model the
     * same list, so an index means the same report in both.
     */
    public ComboLinkableSqls comboLinkableSqls = new ComboLinkableSqls();
    public ComboLinkableSqls comboCondLinkableSqls = new ComboLinkableSqls();
    /**
     * Column name choices; setLinkableCols gives this and the condition-column model the same
     * list.
     */
    ComboColNames comboColNames = new ComboColNames();
    public ComboColNames comboCondColNames = new ComboColNames();
    /**
     * Its rows are the condition links of currentCol; it is given a new list each time the
     * selection or the links change.
     */
    private ColValuesModel colValuesModel = new ColValuesModel();
    
    /**
     * Built in initTable, after initComponents has created the panel that holds it.
     */
    private JoraTable valuesTable;
    /**
     * Null until a row of the linked-columns list is chosen; the combo handlers and the value Add
     * handler return early while it is null.
     */
    private SqlColumns currentCol;
    /**
     * Full report list used to turn stored SQL ids back into titles, both when a column is
     * selected and in the condition table's Sql column.
     */
    private SqlReportList sqlReportList;
    /**
     * The order matters: initComponents creates jPanTable, and initTable then swaps its layout and
     * adds the table, so the reverse order would fail on a null panel.
     */
    public SqlLinkPanel(SqlReportList sqlReportList) {
        this.sqlReportList = sqlReportList;
        initComponents();
        initTable();
    }
    /**
     * Both combos get the same list reference; each model fires a removal for its old entries and
     * an add for the new ones so its combo repaints.
     */
    public void setLinkableCols(ArrayList<String> colList){
        comboColNames.setLinkableSqls(colList);
        comboCondColNames.setLinkableSqls(colList);
    }
    /**
     * Same sharing as setLinkableCols, applied to the two target-SQL combos.
     */
    public void setLinkableSqls(SqlReportList linkableList){
        comboLinkableSqls.setLinkableSqls(linkableList);
        comboCondLinkableSqls.setLinkableSqls(linkableList);
    }
    
    /**
     * Replaces the GroupLayout that initComponents gave jPanTable with a BorderLayout so the
     * scroll pane fills it.
     */
    private void initTable() {
        jPanTable.setLayout(new BorderLayout());
        valuesTable = new JoraTable(colValuesModel);
        // Sorting is off so the selected view row is the same as the index in the
        // ConditionLinkList, which the Remove handler relies on.
        valuesTable.setSortable(false);
        valuesTable.setSortingEnabled(false);
        // Column 0 must stay the value and column 1 the SQL name, because ColValuesModel answers
        // by fixed column index.
        valuesTable.getTableHeader().setReorderingAllowed(false);
        valuesTable.setAutoResizeMode(JoraTable.AUTO_RESIZE_ALL_COLUMNS);
        JScrollPane jc = new JoraScrollTablePane(valuesTable);
        
        jPanTable.add(jc,BorderLayout.CENTER);
        
        
        
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jPanel1 = new JPanel();
        jCheckDefLink = new JCheckBox();
        jLabel1 = new JLabel();
        jTextDefaultColumnLink = new JTextField();
        jPanel2 = new JPanel();
        jScrollPane1 = new JScrollPane();
        jListLinkedCols = new JList<>(listLinkedColsModel);
        jPanel3 = new JPanel();
        jComboCols = new JComboBox<>(comboColNames);
        jButton1 = new JButton();
        jButton2 = new JButton();
        jScrollPane2 = new JScrollPane();
        jListColsLinkedToSql = new JList<>(listColModel);
        jPanel4 = new JPanel();
        jTabbedPane1 = new JTabbedPane();
        jPanLinkSimple = new JPanel();
        jComboBoxSqls = new JComboBox<>(comboLinkableSqls);
        jLabel5 = new JLabel();
        jPanLinkCondition = new JPanel();
        jComboCondCol = new JComboBox<>(comboCondColNames);
        jLabel2 = new JLabel();
        jComboCondSqls = new JComboBox<>(comboCondLinkableSqls);
        jLabel4 = new JLabel();
        jTextColValue = new JTextField();
        jLabel3 = new JLabel();
        jButton3 = new JButton();
        jPanTable = new JPanel();
        jButton4 = new JButton();
        // The items come from SqlColumns.LINK_TYPE_ARRAY, and the selected index is stored as the
        // column's link type: 0 for simple, 1 for conditional.
        jComboLinkType = new JComboBox<>(SqlColumns.LINK_TYPE_ARRAY);

        jPanel1.setBorder(BorderFactory.createTitledBorder("Default Link (only available for a 1 parameter Sql"));

        jCheckDefLink.setText("Use this Sql as a default Link");
        jCheckDefLink.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jCheckDefLink.setMargin(new Insets(0, 0, 0, 0));
        jCheckDefLink.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckDefLinkActionPerformed(evt);
            }
        });

        jLabel1.setText("Column Linked");

        // Starts disabled and is only enabled while the checkbox above is ticked.
        jTextDefaultColumnLink.setEnabled(false);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jCheckDefLink)
                .addPreferredGap(LayoutStyle.RELATED, 69, Short.MAX_VALUE)
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jTextDefaultColumnLink, GroupLayout.PREFERRED_SIZE, 422, GroupLayout.PREFERRED_SIZE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(jCheckDefLink)
                .add(jTextDefaultColumnLink, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .add(jLabel1))
        );

        jPanel2.setBorder(BorderFactory.createTitledBorder("Linked Columns"));

        jListLinkedCols.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                jListLinkedColsValueChanged(evt);
            }
        });
        jScrollPane1.setViewportView(jListLinkedCols);

        jPanel3.setBorder(BorderFactory.createTitledBorder("Used Column Names"));

        jButton1.setText("Add");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton2.setText("Remove");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jScrollPane2.setViewportView(jListColsLinkedToSql);

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 439, Short.MAX_VALUE)
                    .add(jComboCols, 0, 439, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(jButton1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jButton2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jButton1)
                    .add(jComboCols, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jButton2)
                    .add(jScrollPane2, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE)))
        );

        jPanel4.setBorder(BorderFactory.createTitledBorder("Link Type"));

        jComboBoxSqls.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBoxSqlsActionPerformed(evt);
            }
        });

        jLabel5.setText("Linked to Sql");

        GroupLayout jPanLinkSimpleLayout = new GroupLayout(jPanLinkSimple);
        jPanLinkSimple.setLayout(jPanLinkSimpleLayout);
        jPanLinkSimpleLayout.setHorizontalGroup(
            jPanLinkSimpleLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanLinkSimpleLayout.createSequentialGroup()
                .add(24, 24, 24)
                .add(jLabel5)
                .add(14, 14, 14)
                .add(jComboBoxSqls, GroupLayout.PREFERRED_SIZE, 265, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(128, Short.MAX_VALUE))
        );
        jPanLinkSimpleLayout.setVerticalGroup(
            jPanLinkSimpleLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanLinkSimpleLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanLinkSimpleLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel5)
                    .add(jComboBoxSqls, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(272, Short.MAX_VALUE))
        );

        // Both tabs are added here, and the first link-type action event replaces them with the
        // single tab for the chosen type.
        jTabbedPane1.addTab("Simple Link", jPanLinkSimple);

        jComboCondCol.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboCondColActionPerformed(evt);
            }
        });

        jLabel2.setText("Depending on value of");

        jLabel4.setText("then");

        jLabel3.setText("When");

        jButton3.setText("Add");
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        // This GroupLayout only gives jPanTable a starting size; initTable replaces it.
        GroupLayout jPanTableLayout = new GroupLayout(jPanTable);
        jPanTable.setLayout(jPanTableLayout);
        jPanTableLayout.setHorizontalGroup(
            jPanTableLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 375, Short.MAX_VALUE)
        );
        jPanTableLayout.setVerticalGroup(
            jPanTableLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 226, Short.MAX_VALUE)
        );

        jButton4.setText("Remove");
        jButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });

        GroupLayout jPanLinkConditionLayout = new GroupLayout(jPanLinkCondition);
        jPanLinkCondition.setLayout(jPanLinkConditionLayout);
        jPanLinkConditionLayout.setHorizontalGroup(
            jPanLinkConditionLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanLinkConditionLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanLinkConditionLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanLinkConditionLayout.createSequentialGroup()
                        .add(jLabel2)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jComboCondCol, GroupLayout.PREFERRED_SIZE, 206, GroupLayout.PREFERRED_SIZE))
                    .add(jPanLinkConditionLayout.createSequentialGroup()
                        .add(jPanLinkConditionLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jPanLinkConditionLayout.createSequentialGroup()
                                .add(jLabel3)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jTextColValue, GroupLayout.DEFAULT_SIZE, 171, Short.MAX_VALUE)
                                .add(25, 25, 25)
                                .add(jLabel4)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jComboCondSqls, 0, 123, Short.MAX_VALUE))
                            .add(jPanTable, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanLinkConditionLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jButton4, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)
                            .add(jButton3, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE))))
                .add(10, 10, 10))
        );
        jPanLinkConditionLayout.setVerticalGroup(
            jPanLinkConditionLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanLinkConditionLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanLinkConditionLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel2)
                    .add(jComboCondCol, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanLinkConditionLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(jButton3)
                    .add(jComboCondSqls, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .add(jTextColValue, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanLinkConditionLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jButton4)
                    .add(jPanTable, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // The title differs from the one used when the link-type handler rebuilds the tabs.
        jTabbedPane1.addTab("Condtional Link", jPanLinkCondition);

        jComboLinkType.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboLinkTypeActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel4Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jTabbedPane1, GroupLayout.DEFAULT_SIZE, 496, Short.MAX_VALUE))
                    .add(jPanel4Layout.createSequentialGroup()
                        .add(58, 58, 58)
                        .add(jComboLinkType, GroupLayout.PREFERRED_SIZE, 270, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jComboLinkType, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .add(8, 8, 8)
                .add(jTabbedPane1, GroupLayout.DEFAULT_SIZE, 331, Short.MAX_VALUE))
        );

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 182, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 525, Short.MAX_VALUE)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jPanel3, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The default-link panel keeps its preferred height on top, and the linked-columns panel
        // takes all remaining space below it.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    /**
     * Stores the chosen column name as the one whose value picks the target SQL. It also runs when
     * a column is selected, because setSelectedItem fires an action event, and then it writes back
     * the name just loaded.
     */
    private void jComboCondColActionPerformed(ActionEvent evt) {
        if (jComboCondCol.getSelectedIndex() < 0 || currentCol == null)
            return;
        currentCol.setCondLinkColName((String)jComboCondCol.getSelectedItem());
        
    }

    /**
     * With sorting off, the selected row is the list index. The list is passed to the model again
     * so fireTableDataChanged redraws the table.
     */
    private void jButton4ActionPerformed(ActionEvent evt) {
        if (valuesTable.getSelectedRowCount() == 0){
            JideOptionPane.showMessageDialog(getRootPane(),
                                "No Selected Row !",
                                "Error removing value",
                                JOptionPane.ERROR_MESSAGE);
            return;
        }
        int idx = valuesTable.getSelectedRow();
        currentCol.getConditionLinkList().remove(idx);
        colValuesModel.setLinkListValues(currentCol.getConditionLinkList());
        
    }

    /**
     * Checks run in this order: blank text, no selected column, duplicate value, no target SQL.
     * For example, "  A " is trimmed to "A" and refused if "A" already has a link, and nothing is
     * changed until every check passes.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {
        if (jTextColValue.getText() == null){
            JideOptionPane.showMessageDialog(getRootPane(),
                                "The column value must not be null !",
                                "Column Value Error",
                                JOptionPane.ERROR_MESSAGE);
            return;
        }
        String colValue = jTextColValue.getText().trim();
        if (colValue.length() == 0){
            JideOptionPane.showMessageDialog(getRootPane(),
                                "The column value must not be null !",
                                "Column Value Error",
                                JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Returns without a message, unlike the other checks.
        if (currentCol == null)
            return;
        ConditionLinkList lnkList = currentCol.getConditionLinkList();
        // Values are compared after trimming, so each value can map to only one SQL.
        if (lnkList.exists(colValue)){
            JideOptionPane.showMessageDialog(getRootPane(),
                                "The column value already exists !",
                                "Column Value Error",
                                JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (jComboCondSqls.getSelectedIndex() < 0){
            JideOptionPane.showMessageDialog(getRootPane(),
                                "No Sql Defined !",
                                "Sql Error",
                                JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The index from the conditional combo is turned into an id through the simple-link model;
        // setLinkableSqls gives both the same list, so index i names the same report in each.
        ConditionLink lnk = new ConditionLink();
        lnk.setColValue(colValue);
        int idx = jComboCondSqls.getSelectedIndex();
        lnk.setSqlId(comboLinkableSqls.getSqlId(idx));
        currentCol.getConditionLinkList().add(lnk);
        // Passing the list in again makes the model fire fireTableDataChanged, so the new row
        // appears.
        colValuesModel.setLinkListValues(currentCol.getConditionLinkList());
        // Clears the field so the next value can be typed.
        jTextColValue.setText("");
    }

    
    
    
    /**
     * Saves the index as the link type when a column is selected, then keeps only the matching
     * tab. An index other than 0 or 1, such as -1, leaves the tab pane empty.
     */
    private void jComboLinkTypeActionPerformed(ActionEvent evt) {
        
        if (currentCol != null)
            currentCol.setLinkType(jComboLinkType.getSelectedIndex());
        jTabbedPane1.removeAll();
        // 0: simple link, 1: conditional link
        switch (jComboLinkType.getSelectedIndex()){
            case 0:
                jTabbedPane1.addTab("Simple Link", jPanLinkSimple);
                break;
            case 1:
                jTabbedPane1.addTab("Conditional Link", this.jPanLinkCondition);
                break;
        }
    }

    /**
     * getSelectedIndex returns -1 when no row is selected, so nothing is removed then.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {
        int idx = jListColsLinkedToSql.getSelectedIndex();
        if (idx < 0)
            return;
        this.listColModel.removeCol(idx);
    }

    /**
     * Appends the combo's current selection to the selected column's name list; an entry already
     * in the list is not checked for, so the same name can be added twice.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        listColModel.addCol((String)jComboCols.getSelectedItem());
    }

    /**
     * Maps the combo index to the report's id through comboLinkableSqls. Setting the selection
     * from a stored id in jListLinkedColsValueChanged also lands here and writes the id back.
     */
    private void jComboBoxSqlsActionPerformed(ActionEvent evt) {
        
        int idx = jComboBoxSqls.getSelectedIndex();
        if (idx < 0 || currentCol == null)
            return;
        currentCol.setLinkSqlId(comboLinkableSqls.getSqlId(idx));
    }

    /**
     * Only runs when the selection index is 0 or more; clearing the selection leaves currentCol
     * and the editors as they were.
     */
    private void jListLinkedColsValueChanged(ListSelectionEvent evt) {
        if (jListLinkedCols.getSelectedIndex() >= 0){
            // currentCol must be set before the combos are changed below, because each setSelected
            // call fires an action handler that writes into currentCol.
            currentCol = this.listLinkedColsModel.getCurrentCol(jListLinkedCols.getSelectedIndex());
            this.listColModel.setListLinkedCols(currentCol.getLinkNamesList());
            this.listColModel.setListLinkedCols(currentCol.getLinkNamesList());
            // Setting the index fires jComboLinkTypeActionPerformed, which stores the same type
            // back and shows the matching tab.
            jComboLinkType.setSelectedIndex(currentCol.getLinkType());
            // 0: simple link, 1: conditional link
            switch (currentCol.getLinkType()) {
                case 0:
                {
                    // Ids of zero or below select nothing, so the combo keeps whatever it showed
                    // before.
                    int sqlId = currentCol.getLinkSqlId();
                    if (sqlId > 0){
                        SqlReportObject sqlO = this.sqlReportList.getSqlObject(sqlId);
                        // These labels must be built exactly as ComboLinkableSqls.getElementAt
                        // builds them, because JComboBox finds the index by comparing with equals.
                        // For example, a report in a group is labelled "Totals (Group A)", the
                        // group's title in brackets.
                        if (sqlO.isGroup())
                            jComboBoxSqls.setSelectedItem(
                                        sqlO.getShortTitle() + 
                                        " (" + sqlO.getGroupTitle() + ")");
                        else if (sqlO.getGroupSqlId() > 0)
                            jComboBoxSqls.setSelectedItem(
                                    sqlO.getShortTitle() + 
                                    " (" + this.sqlReportList.getSqlObject(sqlO.getGroupSqlId()).getGroupTitle() + ")");
                        else
                            jComboBoxSqls.setSelectedItem(
                                this.sqlReportList.getSqlObject(sqlId).getShortTitle());
                    }
                    break;
                }
                // The condition column is selected by name and the table is given this column's
                // condition links; the value text field is not touched.
                case 1:
                    jComboCondCol.setSelectedItem(currentCol.getCondLinkColName());
                    colValuesModel.setLinkListValues(currentCol.getConditionLinkList());
                    break;
            }
        }
    }

    /**
     * Only enables or disables the text field; neither value is stored on currentCol.
     */
    private void jCheckDefLinkActionPerformed(ActionEvent evt) {
        jTextDefaultColumnLink.setEnabled(jCheckDefLink.isSelected());
    }
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JButton jButton4;
    public JCheckBox jCheckDefLink;
    public JComboBox jComboBoxSqls;
    public JComboBox jComboCols;
    public JComboBox jComboCondCol;
    private JComboBox jComboCondSqls;
    public JComboBox jComboLinkType;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    public JList jListColsLinkedToSql;
    public JList jListLinkedCols;
    private JPanel jPanLinkCondition;
    private JPanel jPanLinkSimple;
    private JPanel jPanTable;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JTabbedPane jTabbedPane1;
    private JTextField jTextColValue;
    public JTextField jTextDefaultColumnLink;
    
    /**
     * Overrides size and element access so the list reads linkedColsList, not the vector inherited
     * from DefaultListModel; each row shows a column name, and getCurrentCol returns the whole
     * SqlColumns.
     */
    class ListLinkedColsModel extends DefaultListModel{
        private SqlColumnsList linkedColsList = new SqlColumnsList();
        public ListLinkedColsModel(){
            
        }
        public int getSize(){
            return this.linkedColsList.size();
        }
        public Object getElementAt(int index){
            return this.linkedColsList.get(index).getColumnName();
        }
        public Object get(int index) {
            return this.linkedColsList.get(index).getColumnName();
        }
        /**
         * Fires a removal for the old range and an add for the new one. For example, replacing 3
         * entries with 5 fires removed 0..2, then added 0..4; an empty list fires nothing.
         */
        public void setListLinkedCols(SqlColumnsList list){
            if (this.linkedColsList.size() > 0)
                this.fireIntervalRemoved(this,0,this.linkedColsList.size() - 1);
            this.linkedColsList = list;
            if (this.linkedColsList.size() > 0)
                this.fireIntervalAdded(this,0,this.linkedColsList.size() - 1);
        }
        /**
         * The index is a row of the list as displayed, because the rows come straight from
         * linkedColsList.
         */
        public SqlColumns getCurrentCol(int index){
            return linkedColsList.get(index);
        }
    }
    /**
     * List model over plain name strings; removeCol and addCol change the list object it was last
     * given.
     */
    class ListColsModel extends DefaultListModel{
        private ArrayList<String> colList = new ArrayList<String>();
        public ListColsModel(){
            
        }
        public int getSize(){
            return colList.size();
        }
        public Object getElementAt(int index){
            return colList.get(index);
        }
        public Object get(int index) {
            return colList.get(index);
        }
        /**
         * Same replace-and-notify pattern as ListLinkedColsModel.setListLinkedCols.
         */
        public void setListLinkedCols(ArrayList<String> colList){
            if (this.colList.size() > 0)
                this.fireIntervalRemoved(this,0,this.colList.size() - 1);
            this.colList = colList;
            if (this.colList.size() > 0)
                this.fireIntervalAdded(this,0,this.colList.size() - 1);
        }
        /**
         * The element is removed before the event fires, so the JList reads the new size when it
         * refreshes.
         */
        public void removeCol(int index){
            colList.remove(index);
            this.fireIntervalRemoved(this,index,index);
        }
        /**
         * The event gives the new last index. For example, going from 2 to 3 names fires added
         * 2..2.
         */
        public void addCol(String value){
            colList.add(value);
            this.fireIntervalAdded(this,colList.size() - 1,colList.size() - 1);
        }
    }
    /**
     * Combo model over a list of names; the selection stays in the inherited DefaultComboBoxModel
     * state and is not reset when the list changes.
     */
    class ComboColNames extends DefaultComboBoxModel{
        private ArrayList<String> colList = new ArrayList<String>();
        public ComboColNames(){
            
        }
        public int getSize(){
            return colList.size();
        }
        public Object getElementAt(int index){
            return colList.get(index);
        }
        public Object get(int index) {
            return colList.get(index);
        }
        /**
         * Swaps in the given list reference, firing removal and add events as the list models do.
         */
        public void setLinkableSqls(ArrayList<String> colList){
            if (this.colList.size() > 0)
                this.fireIntervalRemoved(this,0,this.colList.size() - 1);
            this.colList = colList;
            if (this.colList.size() > 0)
                this.fireIntervalAdded(this,0,this.colList.size() - 1);
        }
    }
    /**
     * Its own sqlReportList field hides the panel's field of the same name, so the labels and ids
     * here come from the list given by setLinkableSqls.
     */
    class ComboLinkableSqls extends DefaultComboBoxModel{
        private SqlReportList sqlReportList = new SqlReportList();
        public ComboLinkableSqls(){
            
        }
        public int getSize(){
            return sqlReportList.size();
        }
        /**
         * A group is labelled with its own group title in brackets, a member of a group with its
         * parent's group title, and any other report with its short title only. A group id of zero
         * or below counts as no group.
         */
        public Object getElementAt(int index){
            SqlReportObject sqlO = this.sqlReportList.get(index);
            if (sqlO.isGroup())
                return sqlO.getShortTitle() + " (" + sqlO.getGroupTitle() + ")";
            else if (sqlO.getGroupSqlId() > 0)
                return sqlO.getShortTitle() + " (" + sqlReportList.getSqlObject(sqlO.getGroupSqlId()).getGroupTitle() + ")";
            else
                return sqlO.getShortTitle();
        }
        /**
         * Gives the same label as getElementAt; the two must stay identical.
         */
        public Object get(int index) {
            SqlReportObject sqlO = this.sqlReportList.get(index);
            if (sqlO.isGroup())
                return sqlO.getShortTitle() + " (" + sqlO.getGroupTitle() + ")";
            else if (sqlO.getGroupSqlId() > 0)
                return sqlO.getShortTitle() + " (" + sqlReportList.getSqlObject(sqlO.getGroupSqlId()).getGroupTitle() + ")";
            else
                return sqlO.getShortTitle();        
        }
        public void setLinkableSqls(SqlReportList sqlReportList){
            if (this.sqlReportList.size() > 0)
                this.fireIntervalRemoved(this,0,this.sqlReportList.size() - 1);
            this.sqlReportList = sqlReportList;
            if (this.sqlReportList.size() > 0)
                this.fireIntervalAdded(this,0,this.sqlReportList.size() - 1);
        }
        /**
         * Turns a combo index into the report's id; the index must be in range of the current
         * list.
         */
        public int getSqlId(int index){
            return sqlReportList.get(index).getSqlId();
        }
    }
    /**
     * Two-column table model over a ConditionLinkList: the matched value, then the title of its
     * target SQL.
     */
    class ColValuesModel extends AbstractTableModel{
        private ConditionLinkList linkList = new ConditionLinkList();
        public ColValuesModel(){
            
        }
        public int getColumnCount() {
            return 2;
        }
        public int getRowCount() {
            return linkList.size();
        }
        public String getColumnName(int column) {
            switch (column){
                case 0:
                    return "Value";
                case 1:
                    return "Sql";
                default:
                    return "";
            }
        }
        /**
         * Every cell is shown as a String, including the SQL title looked up from the id.
         */
        public Class getColumnClass(int column) {
            return String.class;
        }
        
        /**
         * Returns a single space when the list is empty or the column is not 0 or 1.
         */
        public Object getValueAt(int row, int column) {
            if (linkList.size() > 0){
                ConditionLink lnk = this.linkList.get(row);
                
                switch (column) {
                    case 0:
                        return lnk.getColValue();
                    case 1:
                        // Looks up the title in the panel's full report list, not the combo's
                        // list, so an id from any report in that list can be shown.
                        return sqlReportList.getSqlObject(lnk.getSqlId()).getShortTitle();
                }
            }
            return " ";
        }
        /**
         * Keeps the given list reference and fires a full data change; the handlers call this
         * again after each add or remove to refresh the rows.
         */
        public void setLinkListValues(ConditionLinkList linkList){
            this.linkList = linkList;
            fireTableDataChanged();
        }
        public ConditionLinkList getLinkListValues(){
            return linkList;
        }
    }
}
