/*
 * Shows the connection editor for one database: name and pool, type, licensed options, credentials
 * and host panels stacked above a Test / Apply button row. Every panel is registered as a
 * DBManageListener, so firing a DBManageEvent (chiefly MODIFY_DB) through dbManageListeners
 * reloads all of them from the current StructDb. Edits in the panels come back as property changes
 * that enable Apply and disable Test. Apply copies the panel values into currentDb through
 * modifyPropDb. Test validates into a throwaway StructDb and then opens and closes a pool for
 * currentDb on a worker thread.
 */
package com.syvafen.lighty.dialogs.panels;

import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.swing.JideBoxLayout;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.lighty.db.OraConnectionPool;
import com.syvafen.lighty.db.events.DBEvent;
import com.syvafen.lighty.db.events.DBManageEvent;
import com.syvafen.lighty.db.listeners.DBManageListener;
import com.syvafen.lighty.db.listeners.DBManageListeners;
import com.syvafen.lighty.db.listeners.DbStateListener;
import com.syvafen.lighty.db.listeners.DbStateListeners;
import com.syvafen.lighty.db.structures.DBList;
import com.syvafen.lighty.db.structures.StructDb;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ConnectionProperties extends JPanel implements DBManageListener, PropertyChangeListener, DbStateListener {

    private JButton jButModify;
    private JButton jButTest;

    /**
     * Receives every event this panel fires or forwards: the parent given to the constructor
     * first, then each child panel in the order it is added.
     */
    private DBManageListeners dbManageListeners = new DBManageListeners();
    public DbStateListeners dbStateListeners = new DbStateListeners();

    private ConnNamePanel connNamePanel;
    private TypeDb typeDbPanel;
    private ConnPanel connPanel;
    private HostInformations hostInformationsPanel;
    private DbOptionPanel dbOptionPanel;
    /**
     * The StructDb being edited; null until one is passed in, and replaced by DBManage and
     * setCurrentDb.
     */
    private StructDb currentDb;
    /**
     * While true, modifyPropDb writes values without firing MODIFY_DB; it is set on the event
     * thread and cleared in the test worker's finally block.
     */
    private boolean testConnection = false;

    public ConnectionProperties(DBManageListener parent, DBList dbList) {

        this(parent, dbList, null);
    }

    public ConnectionProperties(DBManageListener parent, final DBList dbList, StructDb db) {
        this.dbManageListeners.addDBManageListener(parent);
        this.currentDb = db;


        // Vertical box with a 5-pixel gap; FIX children keep their preferred height, while the
        // FLEXIBLE host panel and the trailing filler share any extra height.
        this.setLayout(new JideBoxLayout(this, BoxLayout.Y_AXIS, 5));

        this.connNamePanel = new ConnNamePanel(dbList);
        this.connNamePanel.addPropertyChangeListener(this);
        this.dbManageListeners.addDBManageListener(connNamePanel);
        this.add(connNamePanel, JideBoxLayout.FIX);

        this.typeDbPanel = new TypeDb(dbList);
        this.typeDbPanel.propertiesListeners.addPropertyChangeListener(this);
        this.dbManageListeners.addDBManageListener(typeDbPanel);
        this.add(typeDbPanel, JideBoxLayout.FIX);

        this.dbOptionPanel = new DbOptionPanel();
        this.dbManageListeners.addDBManageListener(dbOptionPanel);
        this.dbOptionPanel.addPropertyChangeListener(this);
        this.add(dbOptionPanel, JideBoxLayout.FIX);

        this.connPanel = new ConnPanel();
        this.connPanel.propertiesListeners.addPropertyChangeListener(this);
        this.dbManageListeners.addDBManageListener(connPanel);
        this.add(connPanel, JideBoxLayout.FIX);

        this.hostInformationsPanel = new HostInformations(dbList);
        this.hostInformationsPanel.propertiesListeners.addPropertyChangeListener(this);
        this.dbManageListeners.addDBManageListener(hostInformationsPanel);
        this.add(hostInformationsPanel, JideBoxLayout.FLEXIBLE);

        this.add(initButtonsPanel1(), JideBoxLayout.FIX);


        JPanel jp = new JPanel();
        jp.setBackground(ColorsFactory.DEFAULT_PANEL_BACKGROUND);
        this.add(jp, JideBoxLayout.FLEXIBLE);

        this.setOpaque(true);
        this.setBackground(ColorsFactory.DEFAULT_PANEL_BACKGROUND);

        // When a db is given, MODIFY_DB goes to the parent and to all child panels so they show
        // its values from the start.
        if (currentDb != null)
            this.dbManageListeners.fireDBManageListener(new DBManageEvent(this, currentDb, DBManageEvent.MODIFY_DB));
    }

    /**
     * Copies the values from all panels into db and returns true, or shows the first exception's
     * message and returns false. Name, credentials and host panels are checked first, so a
     * checkValues failure leaves db unchanged.
     */
    public boolean modifyPropDb(StructDb db) {
        try {
            this.connNamePanel.checkValues();
            this.connPanel.checkValues();
            this.hostInformationsPanel.checkValues();


            // Numbers are parsed before any setter, so a bad value leaves db untouched.
            Integer poolSize = Integer.valueOf((String) this.connNamePanel.jComboPoolSize.getSelectedItem());
            // For example a port of "15x1" throws NumberFormatException here, and the catch below
            // shows its message.
            Integer port = Integer.valueOf(this.hostInformationsPanel.jPort.getText());

            // Connection
            db.setConnectionName(this.connNamePanel.getConnectionName());
            db.setUseDefaultPoolConnection(this.connNamePanel.jRadioDefaultPool.isSelected());
            // A non-numeric pool size threw NumberFormatException above, before any field was
            // written.
            db.setPoolConnectionSize(poolSize);
            // End of Connection ---
            // Authentification
            db.setDefaultUserUsed(false);
            db.setUserName(this.connPanel.getUsername());
            db.setUserPassword(this.connPanel.getPassword());
            db.setPasswordSaved(this.connPanel.isPasswordSaved());
            db.setSysdba(this.connPanel.isSysdba());
            // End of Authentification ---
            // Informations Db
            // Information de l'hôte
            if (this.hostInformationsPanel.jCheckCompleteString.isSelected())
                db.setConnectionProp(0);
            else
                db.setConnectionProp(1);
            // connectionProp was set to 0 when the complete-string box is ticked and to 1
            // otherwise; host, port, name, SID or service mode and the full string are all written
            // whatever that mode is.
            db.setHost((String) this.hostInformationsPanel.jAutoHostName.getSelectedItem());
            // An empty or non-numeric port threw above, before any field was written; the
            // catch below reports it.
            db.setPort(port);
            db.setName(this.hostInformationsPanel.jDbName.getText());
            if (this.hostInformationsPanel.jRadioSid.isSelected())
                db.setConnectBySidOrService(0);
            else
                db.setConnectBySidOrService(1);
            db.setConnectionString(this.hostInformationsPanel.jTextString.getText());

            // Informations bases
            db.setApplication((String) this.typeDbPanel.jAutoApplication.getSelectedItem());
            db.setType((String) this.typeDbPanel.jAutoType.getSelectedItem());

            // End of Informations Base ---
            // Options de la base
            db.setDiagPackLicensed(this.dbOptionPanel.jCheckDiag.isSelected());
            db.setTuningPackLicensed(this.dbOptionPanel.jCheckTuning.isSelected());
            db.setCustomAshUsed(this.dbOptionPanel.jCheckCustomAsh.isSelected());
            db.setStatspack(this.dbOptionPanel.jStatspack.isSelected());
            db.setCustomAshTableOwner(this.dbOptionPanel.jAshOwner.getText());
            db.setCustomAshTableName(this.dbOptionPanel.jAshTableName.getText());

            // Fin modif propriété ---
            if (!this.testConnection)
                this.dbManageListeners.fireDBManageListener(new DBManageEvent(this, db, DBManageEvent.MODIFY_DB));
            // Reached only when every setter ran; MODIFY_DB has been fired above unless a test set
            // testConnection.
            return true;
        } catch (Exception ex) {
            // Any exception from checkValues, parsing or a setter ends up here, and the dialog is
            // its message.
            JideOptionPane.showMessageDialog(this.getRootPane(), ex.getMessage(), " Error validating datas",
                    JideOptionPane.ERROR_MESSAGE);
            return false;
        }
    }


    /**
     * Builds a centred row: flexible fillers on both sides with the Test and Apply buttons and a
     * 20-pixel strut between them; both buttons start disabled.
     */
    private JPanel initButtonsPanel1() {

        JPanel butPanel1 = new JPanel();

        butPanel1.setOpaque(true);
        butPanel1.setBackground(ColorsFactory.DEFAULT_PANEL_BACKGROUND);
        butPanel1.setLayout(new JideBoxLayout(butPanel1, BoxLayout.X_AXIS));
        JPanel jp = new JPanel();
        jp.setBackground(ColorsFactory.DEFAULT_PANEL_BACKGROUND);
        butPanel1.add(jp, JideBoxLayout.FLEXIBLE);
        this.jButTest = new JButton("Test Connection");
        this.jButTest.setToolTipText("Test Connection");

        this.jButTest.setEnabled(false);
        butPanel1.add(this.jButTest, JideBoxLayout.FIX);
        butPanel1.add(Box.createHorizontalStrut(20), JideBoxLayout.FIX);
        this.jButTest.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // validates the entered values without touching the current db
                testConnection = true;
                if (modifyPropDb(new StructDb())) {
                    testConnection = true;
                    // START_TEST_CONNECTION is fired on the event thread before the worker starts;
                    // END_TEST_CONNECTION follows from the worker.
                    dbManageListeners.fireDBManageListener(new DBManageEvent(this, currentDb, DBManageEvent.START_TEST_CONNECTION));
                    jButTest.setEnabled(false);
                    // Opening the pool can take time, so it runs on a thread named "Test
                    // Connection"; every Swing call inside goes through invokeLater.
                    new Thread(new Runnable() {

                        public void run() {
                            try {
                                SwingUtilities.invokeLater(new Runnable() {

                                    public void run() {
                                        jButTest.setEnabled(false);
                                    }
                                });
                                // The pool is built from currentDb and closed at once; a
                                // successful build is shown as "Connection succeeded".
                                OraConnectionPool conn = new OraConnectionPool(currentDb);
                                if (conn != null) {
                                    conn.closeConnectionPool();
                                    SwingUtilities.invokeLater(new Runnable() {
                                        public void run() {
                                            JideOptionPane.showMessageDialog(getRootPane(), "Connection succeeded",
                                                    "connecting to " + currentDb.getConnectionName(),
                                                    JideOptionPane.INFORMATION_MESSAGE);
                                        }

                                    });
                                }
                            } catch (Exception ex) {
                                // Any failure while opening or closing the pool shows its message
                                // in an error dialog on the event thread.
                                SwingUtilities.invokeLater(new Runnable() {
                                    public void run() {
                                        JideOptionPane.showMessageDialog(getRootPane(), ex.getMessage(),
                                                "Error While connecting to " + currentDb.getConnectionName(),
                                                JideOptionPane.ERROR_MESSAGE);
                                    }
                                });
                            } finally {
                                // Runs after success or failure, so the flag is cleared and
                                // listeners get END_TEST_CONNECTION on this worker thread.
                                testConnection = false;
                                dbManageListeners.fireDBManageListener(new DBManageEvent(this, currentDb, DBManageEvent.END_TEST_CONNECTION));
                                SwingUtilities.invokeLater(new Runnable() {

                                    public void run() {
                                        // Test is enabled again after every attempt.
                                        jButTest.setEnabled(true);
                                    }
                                });
                            }
                        }
                    }, "Test Connection").start();
                } else
                    testConnection = false;
            }
        });
        this.jButModify = new JButton("Apply Modifications");
        this.jButModify.setToolTipText("Apply Modifications");

        this.jButModify.setEnabled(false);
        butPanel1.add(this.jButModify, JideBoxLayout.FIX);
        this.jButModify.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // When validation fails, both buttons stay as they are.
                if (!modifyPropDb(currentDb))
                    return;
                // Runs after the MODIFY_DB listeners have handled the change: Apply disables
                // itself, and Test becomes available only for a db that is not connected.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        ((JButton) e.getSource()).setEnabled(false);
                        if (currentDb == null)
                            return;
                        if (!currentDb.isConnected())
                            jButTest.setEnabled(true);
                    }
                });
            }

        });
        JPanel jp1 = new JPanel();
        jp1.setBackground(ColorsFactory.DEFAULT_PANEL_BACKGROUND);
        butPanel1.add(jp1, JideBoxLayout.FLEXIBLE);
        return butPanel1;
    }

    /**
     * Forwards the event to every registered listener first, then sets the buttons. MULTIPLE_DBS
     * disables both; any other action makes the event's db current and enables Test only when it
     * is not connected, so the event must carry a db.
     */
    public void DBManage(DBManageEvent event) {
        this.dbManageListeners.fireDBManageListener(event);
        this.jButModify.setEnabled(false);
        switch (event.getAction()) {
            case DBManageEvent.MULTIPLE_DBS:
                this.jButTest.setEnabled(false);
                this.jButModify.setEnabled(false);
                break;
            default:
                this.currentDb = event.getStructDb();
                if (currentDb.isConnected())
                    this.jButTest.setEnabled(false);
                else
                    this.jButTest.setEnabled(true);
        }
    }

    /**
     * Any edit enables Apply and disables Test, so a test only runs on applied values.
     * CONNECTION_NAME events carry an Integer status: an empty or non-unique name disables Apply
     * again, an OK name or AUTO_START keeps it enabled.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        this.jButModify.setEnabled(true);
        this.jButTest.setEnabled(false);
        if (evt.getPropertyName().equals("CONNECTION_NAME"))
            switch ((Integer) evt.getNewValue()) {

                case ConnNamePanel.CONNECTION_NAME_EMPTY:
                case ConnNamePanel.CONNECTION_NAME_NOT_UNIQUE:
                    this.jButModify.setEnabled(false);
                    break;
                case ConnNamePanel.CONNECTION_NAME_OK:
                case ConnNamePanel.AUTO_START:
                    this.jButModify.setEnabled(true);
                    break;
            }
    }

    /**
     * Compares by reference, so only the very StructDb instance being edited refreshes the panels
     * through MODIFY_DB.
     */
    public void DbStateChanged(DBEvent dbEvent) {
        if (dbEvent.getStructDb() != this.currentDb)
            return;
        this.dbManageListeners.fireDBManageListener(new DBManageEvent(dbEvent.getSource(), currentDb, DBManageEvent.MODIFY_DB));
    }

    /**
     * Disables both buttons before the panels reload, so they start from an unedited state for the
     * new db.
     */
    public void setCurrentDb(StructDb db) {
        this.currentDb = db;
        this.jButModify.setEnabled(false);
        this.jButTest.setEnabled(false);
        this.dbManageListeners.fireDBManageListener(new DBManageEvent(this, currentDb, DBManageEvent.MODIFY_DB));

    }
}
