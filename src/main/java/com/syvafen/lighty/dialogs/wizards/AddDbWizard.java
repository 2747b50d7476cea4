/*
 * Collects a new database connection over three wizard pages and hands the result to registered
 * listeners. The constructor builds the pages in walk order: name and type, connection details,
 * then options with the monitor checkbox. Each page's constructor creates the panel it shows and
 * stores it in a field of the enclosing dialog, so those fields can only be used once the pages
 * exist. Showing the dialog returns it to the first page. Finish hides the dialog, copies the
 * panels' values into the StructDb taken from the details panel, and fires an ADD_DB event through
 * dbManageListeners.
 */
package com.syvafen.lighty.dialogs.wizards;

import com.jidesoft.dialog.ButtonEvent;
import com.jidesoft.dialog.PageList;
import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.wizard.AbstractWizardPage;
import com.jidesoft.wizard.WizardDialog;
import com.jidesoft.wizard.WizardStyle;
import com.syvafen.lighty.db.events.DBManageEvent;
import com.syvafen.lighty.db.listeners.DBManageListener;
import com.syvafen.lighty.db.listeners.DBManageListeners;
import com.syvafen.lighty.db.structures.DBList;
import com.syvafen.lighty.db.structures.StructDb;
import com.syvafen.lighty.dialogs.panels.ConnNamePanel;
import com.syvafen.lighty.dialogs.panels.DbInfosPanel;
import com.syvafen.lighty.dialogs.panels.DbOptionPanel;
import com.syvafen.lighty.dialogs.panels.TypeDb;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Wizard to add a new Database
 */


public class AddDbWizard extends WizardDialog {

    /**
     * Used by the page constructors: it supplies the unique default name for the details page and
     * is passed to the name, type and details panels.
     */
    private DBList dbList;
    /**
     * Red status line under the first page; ConnectPage.propertyChange writes an error message or
     * a blank into it.
     */
    private JLabel statusLabel = new JLabel();
    private DbInfosPanel dbinfosPanel;
    private StructDb db;
    /**
     * Finish reads this into setConnected; MonitorPage and resetValues select it, so it starts
     * ticked.
     */
    private JCheckBox jcheckMon = new JCheckBox(" Connect and Monitor");
    private ConnectPage connectPage;
    private TypeDb typeDb;
    private ConnNamePanel connNamePanel;
    private DbOptionPanel dbOptionPanel;
    /**
     * Only the Finish action fires through this registry; addDBManageListener and
     * removeDBManageListener edit it.
     */
    private DBManageListeners dbManageListeners=new DBManageListeners();


    public AddDbWizard(JFrame frame, final DBList dbList) {
        super(frame, "Add a new Database");
        this.dbList = dbList;
        setPreferredSize(new Dimension(850, 700));
        setResizable(false);
        jcheckMon.setOpaque(false);
        // Runs initFrame each time the dialog becomes visible, so a reused dialog restarts on the
        // first page and not on the page it was closed from.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent evt) {
                initFrame();
            }
        });
        // Set a new ACtion
        setFinishAction(new AbstractAction("Finish") {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
                // The StructDb comes from the details panel; the lines below add what the type,
                // name, monitor and option controls hold.
                db = dbinfosPanel.getStructDb();
                db.setApplication(typeDb.getApplication());
                db.setType(typeDb.getDbType());
                db.setConnected(jcheckMon.isSelected());
                db.setConnectionName(connNamePanel.getConnectionName());
                db.setUseDefaultPoolConnection(connNamePanel.jRadioDefaultPool.isSelected());
                // The pool-size combo's selected item must be a String holding an integer;
                // anything else makes the cast or Integer.valueOf throw before the event is fired.
                db.setPoolConnectionSize(Integer.valueOf((String) connNamePanel.jComboPoolSize.getSelectedItem()));
                // Elements from DbOption Panel
                db.setDiagPackLicensed(dbOptionPanel.jCheckDiag.isSelected());
                db.setTuningPackLicensed(dbOptionPanel.jCheckTuning.isSelected());
                db.setControlPackValue(dbOptionPanel.jTextControlPackValue.getText());
                db.setCustomAshUsed(dbOptionPanel.jCheckCustomAsh.isSelected());
                db.setStatspack(dbOptionPanel.jStatspack.isSelected());
                db.setCustomAshTableOwner(dbOptionPanel.jAshOwner.getText());
                db.setCustomAshTableName(dbOptionPanel.jAshTableName.getText());
                // Inside the anonymous action, this refers to the action object, so the action,
                // not the dialog, is the event's source.
                dbManageListeners.fireDBManageListener(new DBManageEvent(this,db, DBManageEvent.ADD_DB));
            }
        });
        // set the style
        WizardStyle.setStyle(2);
        PageList model = new PageList();
        connectPage = new ConnectPage("Add a new Connection",
                "This wizard will guide you through the different steps to add a Connection");

        // The details page receives dbList.getUniqueName() as its starting connection string.
        AbstractWizardPage page3 = new InfosPage("Connection Informations", " ",dbList.getUniqueName());
        AbstractWizardPage page4 = new MonitorPage("Connect and Monitor", "");
        statusLabel.setForeground(Color.RED);
        model.append(connectPage);
        model.append(page3);
        model.append(page4);
        setPageList(model);
        pack();
        // These calls rely on the page constructors above having filled connNamePanel,
        // dbinfosPanel and dbOptionPanel; moved above the page creation, they would hit null
        // fields.
        connNamePanel.getjTextConnection().requestFocusInWindow();
        // Routes the details panel's controlPack property changes to the option panel.
        dbinfosPanel.addPropertyChangeListener("controlPack",dbOptionPanel);
    }

    private void initFrame() {
        // Selects the first page by title, which must match the title given to ConnectPage in the
        // constructor.
        setCurrentPage("Add a new Connection");
        // NEXT is enabled and made default on every show, whatever the name field holds at that
        // moment; later edits to the name still pass through ConnectPage.propertyChange.
        connectPage.fireButtonEvent(ButtonEvent.ENABLE_BUTTON, "NEXT");
        connectPage.fireButtonEvent(ButtonEvent.SET_DEFAULT_BUTTON, "NEXT");
    }

    public void addDBManageListener(DBManageListener listener){
        dbManageListeners.addDBManageListener(listener);
    }

    public void removeDBManageListener(DBManageListener listener){
        dbManageListeners.removeDBManageListener(listener);
    }


    /**
     * Returns the name, type and details panels to their defaults, re-ticks Connect and Monitor
     * and puts focus back in the connection-name field.
     */
    public void resetValues() {
        connNamePanel.resetValues();
        typeDb.resetvalues();
        dbinfosPanel.resetValues();
        jcheckMon.setSelected(true);
        connNamePanel.getjTextConnection().requestFocusInWindow();
    }


    /**
     * Option Panel
     */
    class MonitorPage extends AbstractWizardPage {
        /**
         * Creates the option panel that Finish and the constructor's controlPack wiring use, and
         * pre-selects the monitor checkbox.
         */
        public MonitorPage(String title, String description) {
            super(title, description);
            dbOptionPanel = new DbOptionPanel();
            jcheckMon.setSelected(true);
        }

        public int getLeftPaneItems() {
            return 4;
        }

        /**
         * Stacks the option panel above a row that holds the checkbox between 20-pixel margins,
         * with 40-pixel gaps above and below that row; the row is the only flexible part.
         */
        public JComponent createWizardContent() {
            JPanel panel = new JPanel();
            panel.setLayout(new JideBoxLayout(panel, JideBoxLayout.Y_AXIS));

            panel.add(dbOptionPanel, JideBoxLayout.FIX);
            panel.add(Box.createVerticalStrut(40));
            JPanel pan = new JPanel();
            pan.setLayout(new JideBoxLayout(pan, JideBoxLayout.X_AXIS));
            pan.add(Box.createHorizontalStrut(20));
            pan.add(jcheckMon, JideBoxLayout.FIX);
            pan.add(Box.createHorizontalStrut(20));
            panel.add(pan, JideBoxLayout.FLEXIBLE);
            panel.add(Box.createVerticalStrut(40));
             return panel;
        }

        /**
         * On the last page, BACK works, NEXT is off, and FINISH is enabled and made default so
         * Enter completes the wizard.
         */
        public void setupWizardButtons() {
            fireButtonEvent(ButtonEvent.ENABLE_BUTTON, "BACK");
            fireButtonEvent(ButtonEvent.DISABLE_BUTTON, "NEXT");
            // This is the only page that sends ENABLE_BUTTON and SET_DEFAULT_BUTTON to FINISH. The
            // other pages send DISABLE_BUTTON to it.
            fireButtonEvent(ButtonEvent.ENABLE_BUTTON, "FINISH");
            fireButtonEvent(ButtonEvent.SET_DEFAULT_BUTTON, "FINISH");

        }
    }

    /**
     * the first page
     */
    class ConnectPage extends AbstractWizardPage implements PropertyChangeListener{

        /**
         * Builds the name and type panels and subscribes to the name panel's property changes, so
         * name validity drives the NEXT button.
         */
        public ConnectPage(String title, String description) {
            super(title, description);
            connNamePanel=new ConnNamePanel(dbList, 0);
            connNamePanel.addPropertyChangeListener(this);
            typeDb=new TypeDb(dbList);
        }

        public int getLeftPaneItems() {
            return 4;
        }

        public JComponent createWizardContent() {
            JPanel jPanel = new JPanel(new BorderLayout(10, 10));
            jPanel.add(connNamePanel, BorderLayout.NORTH);
            jPanel.add(typeDb, BorderLayout.CENTER);
            jPanel.add(statusLabel, BorderLayout.SOUTH);
            return jPanel;
        }

        /**
         * First page: BACK and FINISH are off, NEXT is on and default.
         */
        public void setupWizardButtons() {
            fireButtonEvent(ButtonEvent.DISABLE_BUTTON, "BACK");
            fireButtonEvent(ButtonEvent.ENABLE_BUTTON, "NEXT");
            fireButtonEvent(ButtonEvent.DISABLE_BUTTON, "FINISH");
            fireButtonEvent(ButtonEvent.SET_DEFAULT_BUTTON, "NEXT");

        }

        /**
         * Acts only on CONNECTION_NAME events whose new value is one of the three ConnNamePanel
         * codes. An empty or duplicate name shows a message and blocks NEXT; a valid name blanks
         * the message and re-enables NEXT as default. Other property names and other codes change
         * nothing.
         */
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals("CONNECTION_NAME")){
               switch ((Integer)evt.getNewValue()){
                   case ConnNamePanel.CONNECTION_NAME_EMPTY:
                        statusLabel.setText("This Connection String is empty !!");
                       fireButtonEvent(ButtonEvent.DISABLE_BUTTON,"NEXT");
                       break;
                   case ConnNamePanel.CONNECTION_NAME_NOT_UNIQUE:
                       statusLabel.setText("This Connection String already Exists !!");
                       fireButtonEvent(ButtonEvent.DISABLE_BUTTON,"NEXT");
                       break;
                   case ConnNamePanel.CONNECTION_NAME_OK:
                       statusLabel.setText(" ");
                       fireButtonEvent(ButtonEvent.ENABLE_BUTTON, "NEXT");
                       fireButtonEvent(ButtonEvent.SET_DEFAULT_BUTTON, "NEXT");

               }
            }
        }
    }

    /**
     * ---------------------------------------------------------------
     * Informations Page
     * ---------------------------------------------------------------
     */
    class InfosPage extends AbstractWizardPage {
        /**
         * Creates the details panel and passes it the starting connection string, this page and
         * dbList.
         */
        public InfosPage(String title, String description, String connectStr) {
            super(title, description);
            dbinfosPanel = new DbInfosPanel(connectStr,this,dbList);
        }

        public int getLeftPaneItems() {
            return 4;
        }

        public JComponent createWizardContent() {
            JPanel jPanel = new JPanel(new BorderLayout(10, 10));
            jPanel.add(dbinfosPanel, BorderLayout.CENTER);
            return jPanel;
        }

        /**
         * Arriving on the details page enables BACK and disables both NEXT and FINISH.
         */
        public void setupWizardButtons() {
            fireButtonEvent(ButtonEvent.ENABLE_BUTTON, "BACK");
            fireButtonEvent(ButtonEvent.DISABLE_BUTTON, "NEXT");
            fireButtonEvent(ButtonEvent.DISABLE_BUTTON, "FINISH");
        }
    }
}
