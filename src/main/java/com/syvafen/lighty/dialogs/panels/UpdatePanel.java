/*
 * Builds a titled proxy group of three exclusive radio buttons, host and port fields, an
 * authentication check box and user and password fields, and moves their state to and from the
 * shared JoraSettings properties. The constructor lays out the components and then loads them, and
 * getObjectProperties turns the current state back into a fresh Properties. A click on a radio
 * button or the check box first re-enables fields through updateFields and then fires
 * DialogPropertyChange, and every edit of a text field fires it too, so listeners hear of each
 * change.
 */
package com.syvafen.lighty.dialogs.panels;

import com.syvafen.lighty.utils.JoraSettings;
import com.syvafen.lighty.utils.PropConstants;
import com.syvafen.lighty.utils.PropertiesInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Options panel for the proxy the update check goes through. It reads and writes the keys
 * Proxy.Type (NoProxy, SystemProxy or Manual), Proxy.Host, Proxy.Port, Proxy.Auth, Proxy.User and
 * Proxy.Password that JoraSettings.getXMLUpdateFile reads.
 */
public class UpdatePanel extends JPanel implements PropertiesInterface {

    /**
     * Makes the three radio buttons mutually exclusive; a ButtonGroup starts with none selected,
     * which initObjectProperties settles on its first run by selecting one of them.
     */
    private ButtonGroup groupProxy;
    private JCheckBox jCheckAuth;
    private JLabel jLabelHost;
    private JLabel jLabelPassword;
    private JLabel jLabelPort;
    private JLabel jLabelUser;
    private JPanel jPanel1;
    private JPasswordField jPassword;
    private JRadioButton jRadioManual;
    private JRadioButton jRadioNoProxy;
    private JRadioButton jRadioSystem;
    private JTextField jTextHost;
    private JTextField jTextPort;
    private JTextField jTextUser;

    public UpdatePanel() {
        // initComponents must run first, because initObjectProperties sets the state of the
        // components it creates.
        initComponents();
        initObjectProperties();
    }

    /**
     * Creates every component before wiring listeners and building the layouts, so each listener
     * and group below refers to an existing field.
     */
    private void initComponents() {
        groupProxy = new ButtonGroup();
        jPanel1 = new JPanel();
        jRadioNoProxy = new JRadioButton("No Proxy");
        jRadioSystem = new JRadioButton("Use System Proxy Settings");
        jRadioManual = new JRadioButton("Manual Proxy Configuration");
        jLabelHost = new JLabel("Host");
        jTextHost = new JTextField();
        jLabelPort = new JLabel("Port");
        // The 6 is a column count that sets the preferred width, not a limit on the digits; any
        // text can be typed.
        jTextPort = new JTextField(6);
        jCheckAuth = new JCheckBox("Authentication Needed");
        jLabelUser = new JLabel("User");
        jTextUser = new JTextField();
        jLabelPassword = new JLabel("Password");
        jPassword = new JPasswordField();

        jPanel1.setBorder(BorderFactory.createTitledBorder("Proxy"));

        groupProxy.add(jRadioNoProxy);
        groupProxy.add(jRadioSystem);
        groupProxy.add(jRadioManual);
        // updateFields runs before fireChange, so by the time listeners hear of the change the
        // fields are already enabled or disabled for the new choice.
        ActionListener fieldsListener = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                updateFields();
                fireChange();
            }
        };
        // All three radio buttons share one listener, because the enabled state depends on which
        // button ends selected, not on which one was clicked.
        jRadioNoProxy.addActionListener(fieldsListener);
        jRadioSystem.addActionListener(fieldsListener);
        jRadioManual.addActionListener(fieldsListener);
        // The check box uses the same listener because it decides whether the user and password
        // fields are enabled.
        jCheckAuth.addActionListener(fieldsListener);

        // Every insertion or removal fires its own change, so typing a host name fires once per
        // keystroke; setText in initObjectProperties replaces text through the document and fires
        // here as well.
        DocumentListener textListener = new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                fireChange();
            }

            public void removeUpdate(DocumentEvent e) {
                fireChange();
            }

            public void changedUpdate(DocumentEvent e) {
                fireChange();
            }
        };
        jTextHost.getDocument().addDocumentListener(textListener);
        jTextPort.getDocument().addDocumentListener(textListener);
        jTextUser.getDocument().addDocumentListener(textListener);
        jPassword.getDocument().addDocumentListener(textListener);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Indents the radio buttons 40 pixels and the manual fields a further 30; labels align at
        // their right edge and fields at their left, and host, user and password prefer 160 pixels
        // but can grow to fill the width.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGap(40, 40, 40)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jRadioNoProxy)
                                        .addComponent(jRadioSystem)
                                        .addComponent(jRadioManual)
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                .addGap(30, 30, 30)
                                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                        .addComponent(jLabelHost)
                                                        .addComponent(jLabelUser)
                                                        .addComponent(jLabelPassword))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                                .addComponent(jTextHost, GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                                .addComponent(jLabelPort)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(jTextPort, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                                        .addComponent(jCheckAuth)
                                                        .addComponent(jTextUser, GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE)
                                                        .addComponent(jPassword, GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE))))
                                .addContainerGap())
        );
        // Stacks the rows top to bottom with related gaps; the closing container gap can grow to
        // Short.MAX_VALUE, so any extra height goes below the password row.
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(jRadioNoProxy)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jRadioSystem)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jRadioManual)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabelHost)
                                        .addComponent(jTextHost, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabelPort)
                                        .addComponent(jTextPort, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jCheckAuth)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabelUser)
                                        .addComponent(jTextUser, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabelPassword)
                                        .addComponent(jPassword, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The titled panel fills the width between the two container gaps, while vertically it
        // keeps its preferred height and the growing bottom gap holds it at the top.
        layout.setHorizontalGroup(
                layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap());
        layout.setVerticalGroup(
                layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
    }

    /**
     * A missing or unknown Proxy.Type shows No Proxy, and missing texts show empty fields.
     */
    @Override
    public void initObjectProperties() {
        Properties prop = JoraSettings.getInstance().getProperties();
        // Defaults to PROXY_NONE, so proxyType is never null and the equals calls below cannot
        // throw.
        String proxyType = prop.getProperty(PropConstants.PROXY_TYPE, PropConstants.PROXY_NONE);
        jRadioSystem.setSelected(proxyType.equals(PropConstants.PROXY_USE_SYSTEM));
        jRadioManual.setSelected(proxyType.equals(PropConstants.PROXY_MANUAL));
        // This reads the two other buttons after they were set, so it must stay after both
        // setSelected calls above.
        jRadioNoProxy.setSelected(!jRadioSystem.isSelected() && !jRadioManual.isSelected());
        // Each setText goes through textListener, so these loads can fire DialogPropertyChange
        // too.
        jTextHost.setText(prop.getProperty(PropConstants.PROXY_HOST, ""));
        jTextPort.setText(prop.getProperty(PropConstants.PROXY_PORT, ""));
        // Boolean.valueOf is true only for "true" in any letter case; any other text, e.g. "yes",
        // leaves the box clear.
        jCheckAuth.setSelected(Boolean.valueOf(prop.getProperty(PropConstants.PROXY_AUTH, "false")));
        jTextUser.setText(prop.getProperty(PropConstants.PROXY_USER, ""));
        jPassword.setText(prop.getProperty(PropConstants.PROXY_PASSWORD, ""));

        // setSelected fires no action event, so the enabled states are set here.
        updateFields();
    }

    /**
     * Returns a new Properties holding the six proxy keys, all with string values. Host, port,
     * user and password are kept even when the chosen type does not use them.
     */
    @Override
    public Properties getObjectProperties() {
        Properties prop = new Properties();
        // Stays PROXY_NONE when No Proxy is chosen and also when no button is selected at all.
        String proxyType = PropConstants.PROXY_NONE;
        if (jRadioSystem.isSelected()) {
            proxyType = PropConstants.PROXY_USE_SYSTEM;
        } else if (jRadioManual.isSelected()) {
            proxyType = PropConstants.PROXY_MANUAL;
        }
        prop.put(PropConstants.PROXY_TYPE, proxyType);
        // Host and port are trimmed, e.g. " 8080 " is saved as "8080"; whatever text is in the
        // port field is saved as it is.
        prop.put(PropConstants.PROXY_HOST, jTextHost.getText().trim());
        prop.put(PropConstants.PROXY_PORT, jTextPort.getText().trim());
        // Saved as "true" or "false", the form initObjectProperties reads back with
        // Boolean.valueOf.
        prop.put(PropConstants.PROXY_AUTH, String.valueOf(jCheckAuth.isSelected()));
        // Unlike host and port, the user name is saved untrimmed, so spaces around it are kept.
        prop.put(PropConstants.PROXY_USER, jTextUser.getText());
        // JoraSettings reads the password as it is stored.
        prop.put(PropConstants.PROXY_PASSWORD, new String(jPassword.getPassword()));
        return prop;
    }

    /**
     * The old and new values differ, so the event is always dispatched.
     */
    protected void fireChange() {
        super.firePropertyChange("DialogPropertyChange", true, false);
    }

    /**
     * Host, port and authentication only apply to a manual proxy, and user and password only when
     * it needs authentication.
     */
    private void updateFields() {
        // Example: Manual with the box clear enables host, port and the box but leaves user and
        // password disabled; switching to No Proxy disables all five while their text stays and is
        // still saved.
        boolean manual = jRadioManual.isSelected();
        jTextHost.setEnabled(manual);
        jTextPort.setEnabled(manual);
        jCheckAuth.setEnabled(manual);
        jTextUser.setEnabled(manual && jCheckAuth.isSelected());
        jPassword.setEnabled(manual && jCheckAuth.isSelected());
    }
}
