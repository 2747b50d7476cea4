/*
 * Swing panel that edits the user name, password, save-password flag and sysdba flag of one
 * database connection. It reports edits to listeners of its public PropertyChangeSupport under the
 * name CONNECTION. The constructor fills the fields from a StructDb, and DBManage later refills,
 * locks or clears them as databases are added, modified, selected or deleted. Typing in either
 * text field or clicking Save Password calls maj, which fires the change. Callers then read the
 * values through the getters and can validate them first with checkValues, which throws
 * UserPasswdException naming what is missing.
 */
package com.syvafen.lighty.dialogs.panels;

import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.lighty.db.events.DBManageEvent;
import com.syvafen.lighty.db.exceptions.UserPasswdException;
import com.syvafen.lighty.db.listeners.DBManageListener;
import com.syvafen.lighty.db.structures.StructDb;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeSupport;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ConnPanel extends JPanel implements DBManageListener {

    /**
     * Created in the constructor after initComponents; maj fires through it, so it must exist
     * before any document listener or check box click can reach maj.
     */
    public PropertyChangeSupport propertiesListeners;
    private ButtonGroup buttonGroup1;
    private JCheckBox jCheckBox1;
    private JCheckBox jCheckSysdba;
    private JLabel jLabel1;
    private JLabel jLabel2;
    public JPasswordField jPassword;
    public JTextField jUserName;

    public ConnPanel() {
        this(new StructDb());
    }

    public ConnPanel(StructDb db) {
        // Components must exist before anything below touches them.
        initComponents();
        propertiesListeners = new PropertyChangeSupport(this);
        // With the default user every input is disabled and both boxes are cleared; the text
        // fields are not filled, so they keep their initial empty text.
        if (db.isDefaultUserUsed()) {
            jPassword.setEnabled(false);
            jUserName.setEnabled(false);
            jCheckBox1.setEnabled(false);
            jCheckBox1.setSelected(false);
            jCheckSysdba.setEnabled(false);
            jCheckSysdba.setSelected(false);
        } else {
            jPassword.setEnabled(true);
            jUserName.setEnabled(true);

            jUserName.setText(db.getUserName());
            jPassword.setText(db.getUserPassword());
            jCheckBox1.setEnabled(true);
            jCheckBox1.setSelected(db.isPasswordSaved());
            jCheckSysdba.setEnabled(true);
            jCheckSysdba.setSelected(db.isSysdba());
        }
        // Listeners are attached only after the fields are filled, so loading values here fires no
        // CONNECTION event; later setText calls, such as those in DBManage or resetValues, do fire
        // one.
        ListenerText listenText = new ListenerText();
        jPassword.getDocument().addDocumentListener(listenText);
        jUserName.getDocument().addDocumentListener(listenText);
        // Overrides the setOpaque(false) made in initComponents so the panel paints its own
        // background colour.
        setOpaque(true);
        setBackground(ColorsFactory.DEFAULT_PANEL_BACKGROUND);
    }

    private void maj() {
        // Old and new values 0 and 1 always differ, so PropertyChangeSupport never suppresses the
        // event; listeners learn only that something changed and must read the getters for the
        // values.
        propertiesListeners.firePropertyChange("CONNECTION", 0, 1);
    }

    private void initComponents() {
        buttonGroup1 = new ButtonGroup();
        jLabel1 = new JLabel();
        jUserName = new JTextField();
        jLabel2 = new JLabel();
        jPassword = new JPasswordField();
        jCheckBox1 = new JCheckBox();
        jCheckSysdba = new JCheckBox();

        setBorder(BorderFactory.createTitledBorder("User Connection"));
        setOpaque(false);
        setRequestFocusEnabled(false);

        jLabel1.setText("User");

        jUserName.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jUserNameActionPerformed(evt);
            }
        });

        jLabel2.setText("Password");

        jCheckBox1.setText("Save Password");
        jCheckBox1.setOpaque(false);
        jCheckBox1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jCheckBox1ActionPerformed(evt);
            }
        });

        jCheckSysdba.setText("As Sysdba");
        jCheckSysdba.setOpaque(false);
        jCheckSysdba.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jCheckSysdbaActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(jLabel2)
                .add(GroupLayout.TRAILING, jLabel1))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPassword, GroupLayout.DEFAULT_SIZE, 131, Short.MAX_VALUE)
                .add(jUserName))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(jCheckBox1)
                .add(jCheckSysdba))
                .addContainerGap())
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel1)
                .add(jUserName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(jCheckSysdba))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel2)
                .add(jPassword, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(jCheckBox1))
                )
                );
    }

    private void jUserNameActionPerformed(ActionEvent evt) {
    }

    /**
     * Toggling Save Password is reported like a text edit; the same box also decides whether
     * checkValues requires a password.
     */
    private void jCheckBox1ActionPerformed(ActionEvent evt) {
        maj();
    }

    private void jCheckSysdbaActionPerformed(ActionEvent evt) {
    }

    private class ListenerText implements DocumentListener {

        @Override
        public void insertUpdate(DocumentEvent e) {
            maj();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            maj();
        }

        /**
         * Attribute changes are ignored; only inserts and removals of text trigger maj.
         */
        @Override
        public void changedUpdate(DocumentEvent e) {
        }
    }

    @Override
    public void DBManage(DBManageEvent event) {
        // ADD_DB, MODIFY_DB and SELECT_DB fall through to one branch that loads the event's
        // database, DELETE_DB and MULTIPLE_DBS share another, and any other action leaves the
        // panel untouched.
        switch (event.getAction()) {
            case DBManageEvent.ADD_DB:
            case DBManageEvent.MODIFY_DB:
            case DBManageEvent.SELECT_DB: {
                StructDb db = event.getStructDb();
                // Fields are enabled and filled first and only then locked if the database is
                // connected, so a connected database still shows its values but cannot be edited;
                // the setText calls also fire CONNECTION through the document listener.
                jUserName.setEnabled(true);
                jPassword.setEnabled(true);
                jUserName.setText(db.getUserName());
                jPassword.setText(db.getUserPassword());
                jCheckBox1.setEnabled(true);
                jCheckBox1.setSelected(db.isPasswordSaved());
                jCheckSysdba.setEnabled(true);
                jCheckSysdba.setSelected(db.isSysdba());
                if (event.getStructDb().isConnected()) {
                    jUserName.setEnabled(false);
                    jPassword.setEnabled(false);
                    jCheckBox1.setEnabled(false);
                    jCheckSysdba.setEnabled(false);
                }
            }
            break;
            case DBManageEvent.DELETE_DB:
            case DBManageEvent.MULTIPLE_DBS:
                // Texts are cleared but the two check boxes keep their selection; they are only
                // disabled.
                jUserName.setText("");
                jPassword.setText("");
                jUserName.setEnabled(false);
                jPassword.setEnabled(false);
                jCheckBox1.setEnabled(false);
                jCheckSysdba.setEnabled(false);
                break;
        }
    }

    public String getUsername() {
        return jUserName.getText();
    }

    public boolean isPasswordSaved() {
        return jCheckBox1.isSelected();
    }

    public boolean isSysdba() {
        return jCheckSysdba.isSelected();
    }

    /**
     * Clears the values without changing which fields are enabled.
     */
    public void resetValues() {
        jUserName.setText("");
        jPassword.setText("");
        jCheckBox1.setSelected(false);
        jCheckSysdba.setSelected(false);
    }

    public void checkValues() throws UserPasswdException {
        String errorMessage = null;
        // The user name is required after trimming, so a blank or whitespace-only name fails; the
        // password is required only when Save Password is ticked. With both missing the message
        // becomes "Missing User Name  and Password ".
        if (jUserName.getText() == null | jUserName.getText().trim().length() == 0) {
            errorMessage = "Missing User Name ";
        }
        String passwd = new String(jPassword.getPassword());
        if (jCheckBox1.isSelected()) {
            if (passwd == null | passwd.trim().length() == 0) {
                if (errorMessage == null) {
                    errorMessage = "Missing Password ";
                } else {
                    errorMessage = errorMessage + " and Password ";
                }
            }
        }
        if (errorMessage != null) {
            throw new UserPasswdException(errorMessage);
        }
    }

    public String getPassword() {
        // Builds a new String from the field's char array on each call.
        return new String(jPassword.getPassword());
    }
}
