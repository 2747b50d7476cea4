/*
 * Holds the connection entry and whether a connection should go ahead, and completes the entry's
 * credentials when constructed from a StructDb. With the default user flag set, name, decoded
 * password and sysdba flag come from the application settings; otherwise, if name or password is
 * missing or blank, a modal dialog on the Swing event thread asks for them and writes them back to
 * the entry. Callers read connect() after construction to learn whether the user confirmed; it
 * stays true when no dialog was needed.
 */
package com.syvafen.lighty.db.structures;

import com.jidesoft.dialog.JideOptionPane;
import com.syvafen.joracommon.utils.CryptOraPassword;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.exceptions.UserPasswdException;
import com.syvafen.lighty.dialogs.panels.ConnPanel;
import com.syvafen.lighty.utils.JoraSettings;

import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class StructUserInfos extends JPanel {

    /**
     * Not set by either constructor, so it is 0 until setTypeConnection is called.
     */
    private int typeConnect;
    /**
     * Starts true so a construction that needs no prompt reports that connecting may proceed.
     */
    private boolean connect = true;
    private StructDb structDb;
    private CryptOraPassword crypt = new CryptOraPassword();

    public StructUserInfos() {
    }

    public StructUserInfos(final StructDb db) {

        structDb = db;

        if (db.isDefaultUserUsed()) {
            final Properties prop = JoraSettings.getInstance().getProperties();
            db.setUserName(prop.getProperty("Connection.defaultUser", "system"));
            final String userPassword = prop.getProperty("Connection.defaultPassword", "manager");
            // The stored setting is encoded, so it is decoded before being put into the entry.
            db.setUserPassword(crypt.decodePassword(userPassword));
            db.setSysdba(Boolean.valueOf(prop.getProperty("Connection.default.Sysdba", "false")));
        } else if (db.getUserName() == null || db.getUserName().trim().length() <= 0 || db.getUserPassword() == null || db.getUserPassword().trim().length() <= 0) {
            // Credentials are incomplete: ask the user for them
            final Object[] message = new Object[1];

            final ConnPanel connPanel = new ConnPanel(db);

            message[0] = connPanel;

            final String[] options = { "Ok", "Cancel" };

            try {
                // invokeAndWait blocks the constructing thread until the dialog closes; it cannot
                // be called from the event dispatch thread itself, so this constructor must be run
                // elsewhere when a prompt is needed.
                SwingUtilities.invokeAndWait(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            final int result = JideOptionPane.showOptionDialog(JoraSettings.getInstance().getjRootPane(), message, "Connecting to " + db.getConnectionName(), JideOptionPane.DEFAULT_OPTION,
                                    JideOptionPane.INFORMATION_MESSAGE, null, options, options[0]);

                            // Result 0 is the index of "Ok"; "Cancel" or closing the dialog (a
                            // different result) lands in default and refuses the connection.
                            switch (result) {
                            case 0:
                                connect = true;
                                // Validation runs before any setter, so a UserPasswdException
                                // leaves the entry's credentials unchanged.
                                connPanel.checkValues();
                                db.setDefaultUserUsed(false);
                                db.setUserName(connPanel.getUsername());
                                db.setUserPassword(connPanel.getPassword());
                                db.setPasswordSaved(connPanel.isPasswordSaved());
                                db.setSysdba(connPanel.isSysdba());
                                break;
                            default:
                                connect = false;
                                break;
                            }
                        } catch (final UserPasswdException ex) {
                            connect = false;
                            // The error dialog is queued rather than shown here, so it appears
                            // after the prompt has been dismissed.
                            SwingUtilities.invokeLater(new Runnable() {

                                @Override
                                public void run() {
                                    JideOptionPane.showMessageDialog(JoraSettings.getInstance().getjRootPane(), ex.getMessage(), "Error Connection", JideOptionPane.ERROR_MESSAGE);
                                }
                            });

                        }
                    }
                });
            } catch (InterruptedException | InvocationTargetException ex) {
                // The error is logged and connect is set to false, since the credentials may
                // still be incomplete.
                connect = false;
                if (ex instanceof InterruptedException) {
                    // Restores the interrupt flag that catching InterruptedException cleared, so
                    // callers can still see the interruption.
                    Thread.currentThread().interrupt();
                }
                Utilities.logError(ex);
            }
        }
    }

    public int getTypeConnection() {
        return typeConnect;
    }

    public String getConnectStr() {
        return structDb.getConnectionString();
    }

    public void setStructDb(final StructDb structDb) {
        this.structDb = structDb;
    }

    public StructDb getStructDb() {
        return structDb;
    }

    public void setTypeConnection(final int typeConnection) {
        typeConnect = typeConnection;
    }

    public boolean connect() {
        return connect;
    }

    public void setConnect(final boolean connect) {
        this.connect = connect;
    }

}
