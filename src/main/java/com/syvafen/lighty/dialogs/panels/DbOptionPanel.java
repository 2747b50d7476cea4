/*
 * Swing panel for the pack-license options of one database: checkboxes for the diagnostic and
 * tuning packs, L-ASH and Statspack, two text fields for the L-ASH owner and table, and a disabled
 * field that shows the control_management_pack_access value. DBManage fills it from a StructDb or
 * resets it to defaults, and propertyChange derives the two pack checkboxes from a parameter
 * string. After either, enableComponents recomputes which controls are usable. User edits call
 * fireChange, which emits a "DialogPropertyChange" property event so an enclosing component can
 * react.
 */
package com.syvafen.lighty.dialogs.panels;

import com.syvafen.lighty.db.events.DBManageEvent;
import com.syvafen.lighty.db.listeners.DBManageListener;
import com.syvafen.lighty.db.structures.StructDb;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

/**
 *  Options panel to setup Diagnostic and Tuning Packs license
 */
public class DbOptionPanel extends javax.swing.JPanel implements PropertyChangeListener , DBManageListener{

    /** Creates new form DbOptionPanel */
    public DbOptionPanel() {
        // initComponents must run first, because every component field is null until it has run.
        initComponents();
        // Hidden at start; GroupLayout by default leaves invisible components out of the layout,
        // so that row shows only the L-ASH checkbox.
        jAshOwner.setVisible(false);
        jAshTableName.setVisible(false);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        jCheckDiag = new javax.swing.JCheckBox();
        jCheckTuning = new javax.swing.JCheckBox();
        jCheckCustomAsh = new javax.swing.JCheckBox();
        jAshOwner = new javax.swing.JTextField();
        jAshTableName = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        jTextControlPackValue = new javax.swing.JTextField();
        jStatspack = new javax.swing.JCheckBox();

        setBorder(javax.swing.BorderFactory.createTitledBorder("Options"));

        // Diagnostic starts selected, but the constructor never calls enableComponents, so every
        // control stays enabled until the first click or event.
        jCheckDiag.setSelected(true);
        jCheckDiag.setText("Diagnostic Pack");
        jCheckDiag.setOpaque(false);
        jCheckDiag.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckDiagActionPerformed(evt);
            }
        });

        jCheckTuning.setText("Tuning Pack");
        jCheckTuning.setOpaque(false);
        jCheckTuning.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckTuningActionPerformed(evt);
            }
        });

        jCheckCustomAsh.setText("L-ASH installed");
        jCheckCustomAsh.setOpaque(false);
        jCheckCustomAsh.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckCustomAshActionPerformed(evt);
            }
        });

        // Same defaults that DBManage restores on DELETE_DB and MULTIPLE_DBS.
        jAshOwner.setText("ASHSTAT");
        // A JTextField action fires only when Enter is pressed, so typing a value without Enter
        // sends no change event.
        jAshOwner.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jAshOwnerActionPerformed(evt);
            }
        });

        jAshTableName.setText("L_ASH");
        jAshTableName.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jAshTableNameActionPerformed(evt);
            }
        });

        jLabel3.setText("Parameter control_management_pack_access Value = ");

        jTextControlPackValue.setText("NOT DEFINED");
        // Disabled so the user cannot edit it; only propertyChange and DBManage write its text.
        jTextControlPackValue.setEnabled(false);

        jStatspack.setText("Statspack installed");
        jStatspack.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jStatspackActionPerformed(evt);
            }
        });

        // Horizontally, two column groups share the panel: the L-ASH row and Statspack are
        // indented by 44, and diagnostic, tuning and the indented label row start at the container
        // gap. Vertically the order is diagnostic, L-ASH row, Statspack, tuning, then the label
        // and value.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(44, 44, 44)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jCheckCustomAsh)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jAshOwner, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jAshTableName, GroupLayout.PREFERRED_SIZE, 156, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jStatspack))
                .addGap(0, 0, Short.MAX_VALUE))
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(21, 21, 21)
                        .addComponent(jLabel3)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jTextControlPackValue, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jCheckDiag)
                    .addComponent(jCheckTuning))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jCheckDiag)
                .addGap(2, 2, 2)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jCheckCustomAsh)
                    .addComponent(jAshTableName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jAshOwner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jStatspack)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jCheckTuning)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(jTextControlPackValue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                )
        );
    }

    private void jCheckDiagActionPerformed(java.awt.event.ActionEvent evt) {
        // The enabling rules are applied before the event fires, so listeners read a consistent
        // state, for example tuning already cleared when diagnostic was unchecked.
        enableComponents();
        fireChange();
    }

    private void jCheckCustomAshActionPerformed(java.awt.event.ActionEvent evt) {
        // Applies the same rule as enableComponents to the two fields only: they are editable just
        // when diagnostic is off and L-ASH is on.
        jAshOwner.setEnabled(!jCheckDiag.isSelected() && jCheckCustomAsh.isSelected());
        jAshTableName.setEnabled(!jCheckDiag.isSelected() && jCheckCustomAsh.isSelected());

        fireChange();
    }

    private void jAshOwnerActionPerformed(java.awt.event.ActionEvent evt) {
        fireChange();
    }

    private void jAshTableNameActionPerformed(java.awt.event.ActionEvent evt) {
        fireChange();
    }

    private void jCheckTuningActionPerformed(java.awt.event.ActionEvent evt) {
        fireChange();
    }

    private void jStatspackActionPerformed(java.awt.event.ActionEvent evt) {
        fireChange();
    }

    /**
     * Enables or disables components depending on the diagnostic pack CheckBox
     */
    private void enableComponents() {
        // The alternative history sources are usable only without the diagnostic pack, and tuning
        // only with it. Example: diagnostic off and L-ASH on enables L-ASH, Statspack, owner and
        // table, and disables tuning; diagnostic on leaves only tuning enabled among these.
        jCheckCustomAsh.setEnabled(!jCheckDiag.isSelected());
        jStatspack.setEnabled(!jCheckDiag.isSelected());
        jAshOwner.setEnabled(!jCheckDiag.isSelected() && jCheckCustomAsh.isSelected());
        jAshTableName.setEnabled(!jCheckDiag.isSelected() && jCheckCustomAsh.isSelected());
        jCheckTuning.setEnabled(jCheckDiag.isSelected());

        // Keeps the rule that tuning is never selected without diagnostic, whatever selection the
        // caller set beforehand.
        if (!jCheckDiag.isSelected())
            jCheckTuning.setSelected(false);
    }

    /**
     * Updates the pack checkboxes from the control_management_pack_access value
     * @param evt
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The event's new value must be a non-null String: a different type fails the cast, and
        // null fails at startsWith.
        String controlPackValue = (String) evt.getNewValue();
        jTextControlPackValue.setText(controlPackValue);
        // Traced values: "DIAGNOSTIC+TUNING" selects both packs, "DIAGNOSTIC" selects diagnostic
        // only, "NOT AVAILABLE" selects both, and "NOT DEFINED" selects neither. No fireChange
        // follows, so this update is not reported as an edit.
        jCheckDiag.setSelected(controlPackValue.startsWith("DIAGNOSTIC") || controlPackValue.startsWith("NOT AVAILABLE"));
        jCheckTuning.setSelected(controlPackValue.endsWith("TUNING") || controlPackValue.startsWith("NOT AVAILABLE"));
        // A value ending in TUNING but not starting with DIAGNOSTIC first selects tuning; this
        // call then clears it again.
        enableComponents();
    }


    /**
     * Public, so code holding the panel reads the settings straight from these components; the
     * panel has no getters.
     */
    public javax.swing.JTextField jAshOwner;
    public javax.swing.JTextField jAshTableName;
    public javax.swing.JCheckBox jCheckCustomAsh;
    public javax.swing.JCheckBox jCheckDiag;
    public javax.swing.JCheckBox jCheckTuning;
    private javax.swing.JLabel jLabel3;
    public javax.swing.JCheckBox jStatspack;
    public javax.swing.JTextField jTextControlPackValue;

    @Override
    public void DBManage(DBManageEvent event) {
        // Actions about a single database copy its stored settings, DELETE_DB and MULTIPLE_DBS
        // reset to defaults, and any other action leaves the panel as it is.
        switch(event.getAction()){
            case DBManageEvent.ADD_DB:
            case DBManageEvent.MODIFY_DB:
            case DBManageEvent.SELECT_DB:
                StructDb db = event.getStructDb();
                jCheckDiag.setSelected(db.isDiagPackLicensed());
                jCheckTuning.setSelected(db.isTuningPackLicensed());
                jCheckCustomAsh.setSelected(db.isCustomAshUsed());
                jStatspack.setSelected(db.isStatspack());
                jAshOwner.setText(db.getCustomAshTableOwner());
                jAshTableName.setText(db.getCustomAshTableName());
                jTextControlPackValue.setText(db.getControlPackValue());
                // Neither branch calls fireChange, so loading a database is not reported as a user
                // edit.
                enableComponents();
                break;
            case DBManageEvent.DELETE_DB:
            case DBManageEvent.MULTIPLE_DBS:
                // After the reset, diagnostic is on, so tuning stays selected and enabled, while
                // L-ASH, Statspack and the two fields are disabled.
                jCheckDiag.setSelected(true);
                jCheckTuning.setSelected(true);
                jCheckCustomAsh.setSelected(false);
                jStatspack.setSelected(false);
                jAshOwner.setText("ASHSTAT");
                jAshTableName.setText("L_ASH");
                jTextControlPackValue.setText("NOT AVAILABLE");
                enableComponents();
                break;
            default:
        }
    }

    /**
     * Notifies listeners that the panel content changed
     */
    protected void  fireChange() {
       // The old and new values differ, so the event is always delivered (firePropertyChange skips
       // equal non-null values); listeners must key on the property name, not the values.
       super.firePropertyChange("DialogPropertyChange",true,false);
    }

}
