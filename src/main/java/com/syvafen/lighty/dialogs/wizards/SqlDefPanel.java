/*
 * Builds the form for a report's general settings and keeps its controls consistent. Item
 * listeners enable a field only while the choice that governs it is set. A document listener on
 * the short title enables or disables the wizard's Next button through the page given to
 * setParent. initComponents lays every label and field out as two aligned columns, one row per
 * setting. The nested ComboGroupSqls model backs the group SQL combo: it shows group titles and
 * maps a chosen index back to that group's SQL id and parameter count.
 */
package com.syvafen.lighty.dialogs.wizards;

import com.jidesoft.dialog.ButtonEvent;
import com.jidesoft.wizard.AbstractWizardPage;
import com.syvafen.joracommon.swing.Table.Types.SqlReportObject;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.sqlreports.SqlReportList;

import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * First page of the report wizard: titles, result type, category or parent, group, options and
 * the licence packs a report needs. SqlReportWizard reads and fills the fields itself.
 */
public class SqlDefPanel extends JPanel {

    /**
     * The group SQLs a report can be attached to, shown by group title.
     */
    public ComboGroupSqls comboGroupSqls = new ComboGroupSqls();
    /**
     * Set by setParent. maj uses it on every short title edit, so setParent has to be called
     * before the title can change.
     */
    private AbstractWizardPage parent;

    public JTextField jTextShortTitle = new JTextField();
    public JTextField jTextLongTitle = new JTextField();
    /**
     * Title of a group SQL; enabled only while jCheckGroup is checked.
     */
    public JTextField jGroupTitle = new JTextField();
    /**
     * The index is the SqlReportObject display component.
     */
    public JComboBox jComboResultType = new JComboBox(SqlReportObject.DISPLAYED_RESULTS_TYPE);
    /**
     * The category of a parent SQL.
     */
    public JComboBox jComboGroup = new JComboBox(Utilities.SQL_GROUP_LIST);
    /**
     * Backed by comboGroupSqls, so its items are the group titles of the list last passed to
     * setGroupSqls, and it is empty until then. It is enabled only while jCheckAttach is checked.
     */
    public JComboBox jComboGroupSql = new JComboBox(comboGroupSqls);
    /**
     * The ButtonGroup built in the constructor makes these two exclusive, and parent starts
     * selected.
     */
    public JRadioButton jRadioParent = new JRadioButton("Parent Sql");
    public JRadioButton jRadioChild = new JRadioButton("Child Sql");
    public JCheckBox jCheckDisplayParameters = new JCheckBox("Display Parameters");
    public JCheckBox jCheckGroup = new JCheckBox("Group Sql");
    public JCheckBox jCheckAttach = new JCheckBox("Attached to Group");
    public JCheckBox jCheckRefreshable = new JCheckBox("Refreshable");
    public JCheckBox jCheckSysdba = new JCheckBox("Sysdba");
    public JCheckBox jCheckRac = new JCheckBox("Rac Only");
    public JCheckBox jCheckStatspack = new JCheckBox("Statspack");
    public JCheckBox jCheckAWRExportable = new JCheckBox("AWR Exportable");
    public JCheckBox jCheckASHExportable = new JCheckBox("ASH Exportable");
    public JCheckBox jCheckDiagPack = new JCheckBox("Diagnostic Pack");
    public JCheckBox jCheckTuningPack = new JCheckBox("Tuning Pack");

    /**
     * The report list itself is not kept: the wizard fills the group SQLs through comboGroupSqls.
     */
    public SqlDefPanel(SqlReportList sqlReportList) {
        // Because the radios are exclusive, choosing child deselects parent and still fires an
        // item event on jRadioParent. The listener on the parent radio therefore runs on every
        // switch in either direction.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(jRadioParent);
        buttonGroup.add(jRadioChild);
        // Selected before the listener is added, so no event fires here. The starting enable
        // states of the dependent controls are set by hand below instead.
        jRadioParent.setSelected(true);

        // Only a parent SQL has a category and may be for RAC only; only a child chooses whether
        // its parameters are displayed. saveSql stores them by the same rule.
        jRadioParent.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                boolean isParent = jRadioParent.isSelected();
                jComboGroup.setEnabled(isParent);
                jCheckRac.setEnabled(isParent);
                jCheckDisplayParameters.setEnabled(!isParent);
            }
        });
        // Each dependent control starts in the state that matches its governing control as it
        // stands now. The listeners react only to later changes.
        jCheckDisplayParameters.setEnabled(false);
        jCheckGroup.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                jGroupTitle.setEnabled(jCheckGroup.isSelected());
            }
        });
        jGroupTitle.setEnabled(false);
        jCheckAttach.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                jComboGroupSql.setEnabled(jCheckAttach.isSelected());
            }
        });
        jComboGroupSql.setEnabled(false);

        // A report needs a short title: it is the label of its link and menu item.
        jTextShortTitle.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                maj();
            }

            public void removeUpdate(DocumentEvent e) {
                maj();
            }

            public void changedUpdate(DocumentEvent e) {
                maj();
            }
        });

        // initComponents only places the components, so it can run after the listeners are in
        // place.
        initComponents();
    }

    public void setParent(AbstractWizardPage parent) {
        this.parent = parent;
    }

    /**
     * Trims the short title first, so a title of only spaces such as "   " disables Next. Any
     * other text enables Next and makes it the default button. It runs on every insert, remove and
     * attribute change of the title's document.
     */
    private void maj() {
        if (jTextShortTitle.getText().trim().length() == 0) {
            parent.fireButtonEvent(ButtonEvent.DISABLE_BUTTON, "NEXT");
        } else {
            parent.fireButtonEvent(ButtonEvent.ENABLE_BUTTON, "NEXT");
            parent.fireButtonEvent(ButtonEvent.SET_DEFAULT_BUTTON, "NEXT");
        }
    }

    /**
     * One row per line: a label or choice on the left, its field on the right.
     */
    private void initComponents() {
        // Each row holds exactly two components: index 0 goes in the left column and index 1 in
        // the right. A group of check boxes is packed into one flow panel so that it fills a
        // single right-hand cell.
        JComponent[][] rows = {
                {new JLabel("Short Title"), jTextShortTitle},
                {new JLabel("Long Title"), jTextLongTitle},
                {new JLabel("Result Type"), jComboResultType},
                {jRadioParent, jComboGroup},
                {jRadioChild, jCheckDisplayParameters},
                {jCheckGroup, jGroupTitle},
                {jCheckAttach, jComboGroupSql},
                {new JLabel("Options"), flow(jCheckRefreshable, jCheckSysdba, jCheckRac, jCheckStatspack)},
                {new JLabel("Exports"), flow(jCheckAWRExportable, jCheckASHExportable)},
                {new JLabel("Licence Packs"), flow(jCheckDiagPack, jCheckTuningPack)}};

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setAutocreateGaps(true);
        layout.setAutocreateContainerGaps(true);
        // Left items share one leading-aligned column and right items another. Right items may
        // stretch up to Short.MAX_VALUE wide, while left items keep their preferred width.
        GroupLayout.ParallelGroup leftGroup = layout.createParallelGroup(GroupLayout.LEADING);
        GroupLayout.ParallelGroup rightGroup = layout.createParallelGroup(GroupLayout.LEADING);
        GroupLayout.SequentialGroup verticalGroup = layout.createSequentialGroup();
        for (JComponent[] row : rows) {
            leftGroup.add(row[0]);
            rightGroup.add(row[1], GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE);
            // Each row is its own centred vertical group. The right component is fixed at its
            // preferred height, so text fields do not grow taller when the panel does.
            verticalGroup.add(layout.createParallelGroup(GroupLayout.CENTER)
                    .add(row[0])
                    .add(row[1], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));
        }
        // Horizontally the layout is the left column, an unrelated-sized gap, then the right
        // column.
        layout.setHorizontalGroup(layout.createSequentialGroup().add(leftGroup)
                .addPreferredGap(LayoutStyle.UNRELATED).add(rightGroup));
        layout.setVerticalGroup(verticalGroup);
    }

    private JPanel flow(JComponent... components) {
        // Left-aligned flow with 10 px between components and no vertical gap.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 0));
        for (JComponent component : components) {
            panel.add(component);
        }
        return panel;
    }

    /* DATA MODEL FOR THE GROUP SQLS */
    class ComboGroupSqls extends DefaultComboBoxModel {
        /**
         * Starts as an empty list, so getSize is 0 until the wizard supplies groups. getSize and
         * getElementAt read this list rather than the superclass's storage, so the inherited add
         * and remove methods do not change what the combo shows.
         */
        private SqlReportList groupSqls = new SqlReportList();

        public ComboGroupSqls() {
            super();
        }

        @Override
        public int getSize() {
            return groupSqls.size();
        }

        @Override
        public Object getElementAt(int index) {
            // Items are group title strings, so the combo's selected item is a title. getSqlId and
            // getNbParameters map an index back to its report.
            return groupSqls.get(index).getGroupTitle();
        }

        /**
         * Reports the old rows 0..size-1 as removed before swapping the list, then the new rows as
         * added, so the combo refreshes. With 3 old and 5 new groups it fires removed 0..2, then
         * added 0..4. An empty list fires nothing, as there is no interval to report.
         */
        public void setGroupSqls(SqlReportList groupSqls) {
            if (this.groupSqls.size() > 0) {
                this.fireIntervalRemoved(this, 0, this.groupSqls.size() - 1);
            }
            this.groupSqls = groupSqls;
            if (this.groupSqls.size() > 0) {
                this.fireIntervalAdded(this, 0, this.groupSqls.size() - 1);
            }
        }

        /**
         * The index must lie within 0..getSize()-1 of the current list; it is used as given.
         */
        public int getSqlId(int index) {
            return groupSqls.get(index).getSqlId();
        }

        /**
         * Counts the entries in the parameter list of the group SQL at that index.
         */
        public int getNbParameters(int index) {
            return groupSqls.get(index).getSqlParametersList().size();
        }
    }
}
