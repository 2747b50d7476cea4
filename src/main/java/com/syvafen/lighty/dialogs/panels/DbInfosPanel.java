/*
 * Serves as the connection step of a wizard: credentials and host panels, a Test button and a
 * status label. Any edit in either panel enables Test and disables the wizard's NEXT button. Test
 * builds a StructDb from the fields, opens a pool, reads the control pack value, publishes it as a
 * property change and closes the pool. Only after that does NEXT become enabled and default, so
 * the user must test again after each change to move on.
 */
package com.syvafen.lighty.dialogs.panels;

import com.jidesoft.dialog.ButtonEvent;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.wizard.AbstractWizardPage;
import com.syvafen.lighty.db.OraConnectionPool;
import com.syvafen.lighty.db.RunSql;
import com.syvafen.lighty.db.models.AutoComboModel;
import com.syvafen.lighty.db.structures.DBList;
import com.syvafen.lighty.db.structures.StructDb;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.SQLException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.ucp.UniversalConnectionPoolException;

public class DbInfosPanel extends JPanel implements PropertyChangeListener {

    /**
     * Used as the connection name of every StructDb built here and in the error dialog title.
     */
    private String connectStr;
    private AbstractWizardPage parent;
    private DBList dbList;
    private String controlPackValue;

    public static final String PROPERTY_CONTROL_PACK_VALUE = "controlPack";


    public AutoComboModel hostModel;
    private ButtonGroup buttonGroup1;
    private ConnPanel connPanel1;
    private HostInformations hostInformations1;
    private JButton jButTest;
    private JLabel jStatusLabel;


    /**
     * dbList is stored before initComponents because the host panel is built with it; listeners
     * are attached after the panels exist.
     */
    public DbInfosPanel(String connectStr, AbstractWizardPage parent, DBList dBList) {
        this.dbList = dBList;
        initComponents();

        this.connectStr = connectStr;
        this.parent = parent;
        this.connPanel1.propertiesListeners.addPropertyChangeListener(this);
        this.hostInformations1.propertiesListeners.addPropertyChangeListener(this);
        this.jStatusLabel.setText(" ");
        this.setOpaque(false);
    }

    /**
     * Clears both panels and the status text; NEXT and the Test button are not touched here.
     */
    public void resetValues() {
        this.connPanel1.resetValues();
        this.hostInformations1.resetValues();

        this.jStatusLabel.setText("");
    }

    private void maj() {

        this.jButTest.setEnabled(true);
    }


    private void initComponents() {
        this.buttonGroup1 = new javax.swing.ButtonGroup();
        this.jButTest = new javax.swing.JButton();

        this.jStatusLabel = new javax.swing.JLabel();
        this.connPanel1 = new com.syvafen.lighty.dialogs.panels.ConnPanel();
        this.hostInformations1 = new com.syvafen.lighty.dialogs.panels.HostInformations(dbList);

        this.jButTest.setText("Test Connection");
        this.jButTest.setEnabled(false);
        this.jButTest.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButTestActionPerformed(evt);
            }
        });

        this.jStatusLabel.setText("jLabel6");

        // Horizontal: the status label leads with a trailing gap of at least 516; the Test button
        // sits between fixed 219 and 212 gaps with a preferred width of 129; both panels span the
        // full width. Vertical: credentials, unrelated gap, host panel, related gap, button, 11
        // pixels, status, 41 pixels.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(layout
                                .createSequentialGroup().addContainerGap().add(this.jStatusLabel).addContainerGap(516,
                                        Short.MAX_VALUE))
                        .add(this.hostInformations1,
                                org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                                org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(org.jdesktop.layout.GroupLayout.TRAILING, layout
                                .createSequentialGroup().add(219, 219, 219).add(this.jButTest,
                                        org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 129, Short.MAX_VALUE).add(212, 212,
                                        212))
                        .add(this.connPanel1,
                                org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                                org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
                        org.jdesktop.layout.GroupLayout.TRAILING, layout
                                .createSequentialGroup().addContainerGap()
                                .add(this.connPanel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
                                        org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                                        org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(this.hostInformations1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
                                        org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                                        org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(this.jButTest).add(11,
                                        11, 11)
                                .add(this.jStatusLabel).add(41, 41, 41)));

    }

    /**
     * Success enables NEXT and makes it the default button and shows a blue status; SQL, pool or
     * port parse errors show a dialog and leave NEXT and the status text as they were.
     */
    private void jButTestActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            // The port is parsed here, inside the try block.
            StructDb dbTest = this.getStructDb();
            OraConnectionPool conn = new OraConnectionPool(dbTest);
            if (conn != null) {
                try {
                    // If this query throws, the finally block still closes the pool and the
                    // exception goes to the outer catch.
                    controlPackValue = RunSql.getControlPackValue(conn.getConnDb());

                    // Uses " " as the old value because PropertyChangeSupport skips an event whose
                    // old and new values are equal and non-null; any other control pack value is
                    // fired.
                    this.firePropertyChange(PROPERTY_CONTROL_PACK_VALUE, " ", controlPackValue);
                } finally {
                    conn.closeConnectionPool();
                }
                parent.fireButtonEvent(ButtonEvent.ENABLE_BUTTON, "NEXT");
                parent.fireButtonEvent(ButtonEvent.SET_DEFAULT_BUTTON, "NEXT");
                this.jStatusLabel.setForeground(Color.BLUE);
                this.jStatusLabel.setText("Connection succeeded !");
            }
        } catch (SQLException | UniversalConnectionPoolException | NumberFormatException ex) {

            JideOptionPane.showMessageDialog(this.getRootPane(), ex.getMessage(),
                    "Error While connecting to " + connectStr, JideOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * Any edit in the credentials or host panel makes the last test obsolete, so NEXT is disabled
     * until Test succeeds again.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        this.jButTest.setEnabled(true);
        this.parent.fireButtonEvent(ButtonEvent.DISABLE_BUTTON, "NEXT");

    }

    /**
     * Builds a new StructDb from the fields on each call. With the complete-string box ticked
     * (mode 0) only the connection string is copied; otherwise (mode 1) host, port, database name
     * and SID or service mode are copied.
     */
    public StructDb getStructDb() {
        StructDb db = new StructDb();
        db.setConnectionName(this.connectStr);


        // Authentification
        db.setDefaultUserUsed(false);
        db.setUserName(this.connPanel1.getUsername());
        db.setUserPassword(this.connPanel1.getPassword());
        db.setPasswordSaved(this.connPanel1.isPasswordSaved());
        db.setSysdba(this.connPanel1.isSysdba());
        // End of Authentification ---
        // Informations Db
        // Information de l'hôte
        if (this.hostInformations1.jCheckCompleteString.isSelected())
            db.setConnectionProp(0);
        else
            db.setConnectionProp(1);
        switch (db.getConnectionProp()) {
            case 0:
                db.setConnectionString(this.hostInformations1.jTextString.getText());
                break;
            case 1:
                db.setHost((String) this.hostInformations1.jAutoHostName.getSelectedItem());
                // An empty or non-numeric port such as "" throws NumberFormatException, which the
                // Test handler catches.
                db.setPort(Integer.valueOf(this.hostInformations1.jPort.getText()));
                db.setName(hostInformations1.jDbName.getText());
                if (this.hostInformations1.jRadioSid.isSelected())
                    db.setConnectBySidOrService(0);
                else
                    db.setConnectBySidOrService(1);
                break;
        }
        return db;
    }
}
