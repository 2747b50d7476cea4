/*
 * Builds the startup-settings page of an options dialog and moves its values between the shared
 * JoraSettings properties and the controls. The constructor first builds the widgets and wires
 * every control's action to fireChange, and only then loads the stored values. Each user action
 * raises a "DialogPropertyChange" event that tells a listening dialog the page was edited.
 * getObjectProperties then snapshots the current choices under the same five keys that
 * initObjectProperties reads. updateFields lets each reload checkbox be used only while its own
 * startup-mode radio is chosen.
 */
package com.syvafen.lighty.dialogs.panels;

import com.syvafen.lighty.utils.JoraSettings;
import com.syvafen.lighty.utils.PropertiesInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.LayoutStyle;

/**
 * Implements PropertiesInterface so a dialog can reload the page with initObjectProperties and
 * collect its values with getObjectProperties without knowing its controls.
 */
public class StartupOptions extends JPanel implements PropertiesInterface {

    /**
     * Makes the two startup-mode radios mutually exclusive.
     */
    private ButtonGroup groupStartupPage;
    private JCheckBox jCheckBox1;
    private JCheckBox jCheckBoxReloadGlobal;
    private JCheckBox jCheckBoxReloadLast;
    /**
     * Holds memory sizes in Mb as strings, and the selected string is written back unchanged as
     * MaxMemoryUsed.
     */
    private JComboBox jComboMaxMem;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel6;
    private JRadioButton jRadioButton1;
    private JRadioButton jRadioGlobal;

    public StartupOptions() {
        // Components and listeners must exist before initObjectProperties fills them; otherwise
        // its setters would reach null fields.
        initComponents();
        initObjectProperties();
    }

    private void initComponents() {
        groupStartupPage = new ButtonGroup();
        jPanel6 = new JPanel();
        jComboMaxMem = new JComboBox<String>();
        jLabel12 = new JLabel();
        jLabel13 = new JLabel();
        jLabel15 = new JLabel();
        jLabel14 = new JLabel();
        jPanel1 = new JPanel();
        jCheckBox1 = new JCheckBox();
        jPanel2 = new JPanel();
        jRadioButton1 = new JRadioButton();
        jRadioGlobal = new JRadioButton();
        jCheckBoxReloadGlobal = new JCheckBox();
        jCheckBoxReloadLast = new JCheckBox();

        jPanel6.setBorder(BorderFactory.createTitledBorder("Maximum Memory Used"));

        // Only these five sizes are offered, and the box is not editable, so a stored value
        // outside this list cannot be displayed.
        jComboMaxMem.setModel(new DefaultComboBoxModel<String>(new String[]{"128", "256", "512", "768", "1024"}));
        // Selection changes reach fireChange through this listener, including the programmatic
        // selection made in initObjectProperties.
        jComboMaxMem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboMaxMemActionPerformed(evt);
            }
        });

        jLabel12.setText("Mb");

        jLabel13.setText("This is the Maximum Amount of memory that will be used by Lighty.");

        jLabel15.setText("The size of the ASH cache will be adjusted in consequence.");

        jLabel14.setText("The program must be restarted when changing this parameter");

        // The combo and its unit label share one row indented by 133 pixels, with the three
        // explanation labels right-aligned beneath it. Vertically, only the gap between the first
        // and second explanation label may stretch.
        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
                jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel6Layout.createSequentialGroup()
                                .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(jPanel6Layout.createSequentialGroup()
                                                .addGap(133, 133, 133)
                                                .addComponent(jComboMaxMem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(jLabel12)
                                                .addGap(0, 0, Short.MAX_VALUE))
                                        .addGroup(GroupLayout.Alignment.TRAILING, jPanel6Layout.createSequentialGroup()
                                                .addGap(0, 0, Short.MAX_VALUE)
                                                .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(jLabel13, GroupLayout.Alignment.TRAILING)
                                                        .addComponent(jLabel14, GroupLayout.Alignment.TRAILING)
                                                        .addComponent(jLabel15, GroupLayout.Alignment.TRAILING))))
                                .addContainerGap())
        );
        jPanel6Layout.setVerticalGroup(
                jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel6Layout.createSequentialGroup()
                                .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabel12)
                                        .addComponent(jComboMaxMem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel13)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jLabel15)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel14))
        );

        jPanel1.setBorder(BorderFactory.createTitledBorder("Display"));

        jCheckBox1.setText("Maximize Window at Startup");
        jCheckBox1.setOpaque(false);
        jCheckBox1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBox1ActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGap(69, 69, 69)
                                .addComponent(jCheckBox1)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jCheckBox1)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel2.setBorder(BorderFactory.createTitledBorder("Startup Page"));

        // Grouping means that selecting one startup radio deselects the other.
        groupStartupPage.add(jRadioButton1);
        jRadioButton1.setText("Single DB monitoring");
        jRadioButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButton1ActionPerformed(evt);
            }
        });

        groupStartupPage.add(jRadioGlobal);
        jRadioGlobal.setText("Multiple DB monitoring");
        jRadioGlobal.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioGlobalActionPerformed(evt);
            }
        });

        // This box is enabled only while the multiple-DB radio is selected (see updateFields).
        jCheckBoxReloadGlobal.setText("Reload All Opened Connections");
        jCheckBoxReloadGlobal.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBoxReloadGlobalActionPerformed(evt);
            }
        });

        // This box is enabled only while the single-DB radio is selected (see updateFields).
        jCheckBoxReloadLast.setText("Reload last connection");
        jCheckBoxReloadLast.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBoxReloadLastActionPerformed(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // Radios are indented 69 pixels and the reload checkboxes 100, so the checkboxes read as
        // sub-options of the radios.
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(jPanel2Layout.createSequentialGroup()
                                                .addGap(69, 69, 69)
                                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(jRadioButton1)
                                                        .addComponent(jRadioGlobal)))
                                        .addGroup(jPanel2Layout.createSequentialGroup()
                                                .addGap(100, 100, 100)
                                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(jCheckBoxReloadGlobal)
                                                        .addComponent(jCheckBoxReloadLast))))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Vertically, each radio is followed by its own reload checkbox, multiple-DB first and
        // single-DB second, even though the horizontal group lists single-DB first.
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                                .addComponent(jRadioGlobal)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jCheckBoxReloadGlobal)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jRadioButton1)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jCheckBoxReloadLast)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Stacks Display, Startup Page and Maximum Memory Used from top to bottom at preferred
        // height, each stretched to the panel width.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(jPanel6, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jPanel6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    /**
     * Every handler here funnels into fireChange. The two radio handlers call updateFields first,
     * so the enabling of the reload checkboxes follows the newly chosen mode.
     */
    private void jCheckBox1ActionPerformed(ActionEvent evt) {
        fireChange();
    }

    private void jComboMaxMemActionPerformed(ActionEvent evt) {
        fireChange();
    }

    private void jRadioGlobalActionPerformed(ActionEvent evt) {
        updateFields();
        fireChange();
    }

    private void jCheckBoxReloadGlobalActionPerformed(ActionEvent evt) {
        fireChange();
    }

    private void jRadioButton1ActionPerformed(ActionEvent evt) {
        updateFields();
        fireChange();
    }

    private void jCheckBoxReloadLastActionPerformed(ActionEvent evt) {
        fireChange();
    }

    @Override
    public void initObjectProperties() {
        // Reads from the shared settings instance, not from a snapshot built by
        // getObjectProperties.
        Properties prop = JoraSettings.getInstance().getProperties();
        // No default is passed, so a missing key gives null, and Boolean.valueOf(null) yields
        // false, leaving the window not maximized.
        jCheckBox1.setSelected(Boolean.valueOf(prop.getProperty("Window.Maximized")));
        // A missing key selects "1024". A stored value that is not in the list, such as "2000", is
        // ignored by the non-editable combo, which keeps its previous selection.
        jComboMaxMem.setSelectedItem(prop.getProperty("MaxMemoryUsed", "1024"));
        // Any value other than "true" (case ignored) counts as false, so the single-DB mode is the
        // default.
        jRadioGlobal.setSelected(Boolean.valueOf(prop.getProperty("Startup.global", "false")));
        // In a ButtonGroup, setSelected(false) does not clear a button. The single-DB radio must
        // therefore be selected explicitly, so that exactly one radio of the pair ends up chosen.
        jRadioButton1.setSelected(!jRadioGlobal.isSelected());
        // Both reload options default to true when their keys are absent.
        jCheckBoxReloadGlobal.setSelected(Boolean.valueOf(prop.getProperty("Startup.reload", "true")));
        jCheckBoxReloadLast.setSelected(Boolean.valueOf(prop.getProperty("Startup.reloadLast", "true")));

        // setSelected does not fire action events, so the radio handlers never ran during loading,
        // and the enabled state is synced here. For example, Startup.global=true enables the
        // reload-all box and disables reload-last.
        updateFields();
    }

    @Override
    public Properties getObjectProperties() {
        // A fresh Properties object holding only this page's five keys; this method does not write
        // anything to JoraSettings.
        Properties prop = new Properties();
        prop.put("Window.Maximized", String.valueOf(jCheckBox1.isSelected()));
        // The combo model preselects its first entry, so a String item is always present to store.
        prop.put("MaxMemoryUsed", jComboMaxMem.getSelectedItem());
        prop.put("Startup.global", String.valueOf(jRadioGlobal.isSelected()));
        // A disabled checkbox is still saved with its current checked state.
        prop.put("Startup.reload", String.valueOf(jCheckBoxReloadGlobal.isSelected()));
        prop.put("Startup.reloadLast", String.valueOf(jCheckBoxReloadLast.isSelected()));
        return prop;
    }

    /**
     * The old value true and new value false always differ, so the event is always dispatched.
     * Listeners should therefore react to the property name, not to the values.
     */
    protected void fireChange() {
        super.firePropertyChange("DialogPropertyChange", true, false);
    }

    private void updateFields() {
        // Each reload checkbox is enabled only while its own mode is selected. If neither radio is
        // selected, both checkboxes are disabled.
        jCheckBoxReloadGlobal.setEnabled(jRadioGlobal.isSelected());
        jCheckBoxReloadLast.setEnabled(jRadioButton1.isSelected());
    }
}
