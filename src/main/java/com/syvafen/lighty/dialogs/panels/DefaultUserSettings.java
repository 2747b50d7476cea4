/*
 * Panel that edits the default connection user name, password and sysdba flag. The constructor
 * builds the components, then initObjectProperties loads the values from the JoraSettings
 * properties, decoding the stored password with CryptOraPassword, and only then attaches document
 * listeners. Every later edit to either text field or the checkbox fires "DialogPropertyChange".
 * getObjectProperties returns the current values under the same three keys that are read on load.
 */
package com.syvafen.lighty.dialogs.panels;

import com.syvafen.joracommon.utils.CryptOraPassword;
import com.syvafen.lighty.utils.JoraSettings;
import com.syvafen.lighty.utils.PropertiesInterface;

import java.util.Properties;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 *  Default user settings panel
 */
public class DefaultUserSettings extends javax.swing.JPanel implements PropertiesInterface {

    /** Creates new form DefaultUserSettings */
    public DefaultUserSettings() {
        // The order matters: the document listeners are added after the fields are filled, so the
        // initial load fires no change events.
        initComponents();
        initObjectProperties();
    } 

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jUsername = new javax.swing.JTextField();
        jPassword = new javax.swing.JPasswordField();
        jCheckSysdba = new javax.swing.JCheckBox();

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Default Setttings"));

        jLabel1.setText("User Name");

        jLabel2.setText("Password");

        jCheckSysdba.setText("As Sysdba");
        jCheckSysdba.setOpaque(false);
        // Only user clicks raise this action; setSelected during loading fires no ActionEvent, so
        // loading sends no change.
        jCheckSysdba.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckSysdbaActionPerformed(evt);
            }
        });

        // The password and user rows stack on the left, with the password field preferring 178
        // pixels and able to grow, and the sysdba checkbox sits to the right on the user row.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(50, 50, 50)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addComponent(jLabel2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPassword, GroupLayout.DEFAULT_SIZE, 178, Short.MAX_VALUE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jUsername)))
                .addGap(18, 18, 18)
                .addComponent(jCheckSysdba)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap(11, Short.MAX_VALUE)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jUsername, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1)
                    .addComponent(jCheckSysdba))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPassword, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2)))
        );

        // The titled panel fills the width between container gaps and keeps its preferred height
        // at the top, and extra vertical space goes below it.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    private void jCheckSysdbaActionPerformed(java.awt.event.ActionEvent evt) {
        fireChange();
    }

    @Override
    public void initObjectProperties(){
        // A missing user key gives null, which leaves the field empty; a missing sysdba key falls
        // back to "false".
        Properties prop = JoraSettings.getInstance().getProperties();
        jUsername.setText(prop.getProperty("Connection.defaultUser"));
        String userPassword = prop.getProperty("Connection.defaultPassword");
        CryptOraPassword oraPassword = new CryptOraPassword();
        jPassword.setText(oraPassword.decodePassword(userPassword));
        // Boolean.valueOf gives true only for "true" in any letter case; any other text gives
        // false.
        jCheckSysdba.setSelected(Boolean.valueOf(prop.getProperty("Connection.default.Sysdba","false")));


        // Each insert or removal fires, so typing "abc" sends three change events.
        jUsername.getDocument().addDocumentListener(new DocumentListener(){

            @Override
            public void insertUpdate(DocumentEvent e) {
                fireChange();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                fireChange();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                fireChange();
            }

        });

        jPassword.getDocument().addDocumentListener(new DocumentListener(){

            @Override
            public void insertUpdate(DocumentEvent e) {
                fireChange();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                fireChange();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                fireChange();
            }

        });
        
    }

    /**
     * Old and new values differ, so every call delivers an event that listeners match by name.
     */
    protected void  fireChange() {
       super.firePropertyChange("DialogPropertyChange",true,false);
    }

    private javax.swing.JCheckBox jCheckSysdba;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPasswordField jPassword;
    private javax.swing.JTextField jUsername;

    @Override
    public Properties getObjectProperties() {
        // A fresh Properties on each call, holding only these three keys, the same ones that
        // initObjectProperties reads.
        Properties prop = new Properties();
        prop.put("Connection.defaultUser",jUsername.getText());
        prop.put("Connection.defaultPassword",new String(jPassword.getPassword()));
        // String.valueOf writes "true" or "false", which Boolean.valueOf reads back on the next
        // load.
        prop.put("Connection.default.Sysdba",String.valueOf(jCheckSysdba.isSelected()));
        return prop;
    }

}
