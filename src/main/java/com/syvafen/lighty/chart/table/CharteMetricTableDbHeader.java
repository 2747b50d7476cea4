/*
 * A table column header for one database: it shows the connection name and connection state and,
 * for connected databases where db.isRac() holds, an instance selector, and it turns clicks into
 * events for registered listeners. One shared panel serves two roles. As the header's cell
 * renderer, getTableCellRendererComponent loads the column's StructDb and returns the panel to be
 * painted. As a live component, its buttons and combo respond to clicks. setDb refreshes every
 * widget from the given db and raises resettingDb meanwhile, so the combo listener ignores
 * selections made by code. Button actions fire DBManageEvent or DBEvent to the two listener
 * registries.
 */
package com.syvafen.lighty.chart.table;

import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideButton;
import com.syvafen.lighty.db.events.DBEvent;
import com.syvafen.lighty.db.events.DBManageEvent;
import com.syvafen.lighty.db.listeners.DBManageListener;
import com.syvafen.lighty.db.listeners.DBManageListeners;
import com.syvafen.lighty.db.listeners.DbStateListener;
import com.syvafen.lighty.db.listeners.DbStateListeners;
import com.syvafen.lighty.db.models.ComboInstancesModel;
import com.syvafen.lighty.db.rows.InstanceType;
import com.syvafen.lighty.db.structures.StructDb;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class CharteMetricTableDbHeader extends JGradientPanel implements TableCellRenderer, DbStateListener {

    private JideButton jDbNameButton;
    private JideButton jInfosButton;
    private JideButton jConnectButton;
    private JideButton jCloseButton;
    /**
     * Each command string is the action's name, its ACTION_COMMAND_KEY, and a switch label in
     * ActionCommand.actionPerformed, so renaming one changes which case a click reaches.
     */
    private static final String CLOSE_COMMAND = "Close";
    private static final String CONNECT_COMMAND = "Connect";
    private static final String DISCONNECT_COMMAND = "Disconnect";
    private static final String INFOS_COMMAND = "Properties...";
    private static final String VIEW_COMMAND = "View Details...";

    private ActionCommand actionClose;
    private ActionCommand actionInfos;
    private ActionCommand actionView;
    private ActionCommand actionConnect;
    private ActionCommand actionDisconnect;

    /**
     * These icons are static and shared by every instance; iconDisconnected is also the view
     * action's initial icon.
     */
    private static final ImageIcon iconConnected
            = JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dbok_24.png");
    private static final ImageIcon iconDisconnected
            = JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dbko_24.png");
    private static final ImageIcon iconClose
            = JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/close.png");

    /**
     * dbStateListenerSupport receives instance changes and connect, disconnect, properties and
     * view requests; dBManageListeners receives only close requests.
     */
    private DbStateListeners dbStateListenerSupport = new DbStateListeners();
    private DBManageListeners dBManageListeners = new DBManageListeners();
    
    /**
     * Holds the db last passed to setDb; it stays null until then, which the combo listener checks
     * for.
     */
    private StructDb db;
    
    private ComboInstancesModel comboModel;
    
    private JComboBox jComboInstances;

    /**
     * True only while setDb is running, so combo action events raised by its own updates are
     * ignored.
     */
    private boolean resettingDb = false;

    /**
     * Create the panel.
     */
    public CharteMetricTableDbHeader() {
        setOpaque(true);
        setLayout(new BorderLayout(2, 2));
        // Must run before the panels are built, because the buttons are constructed from the
        // action fields.
        initActions();
        add(createCentralPanel(), BorderLayout.CENTER);
        add(createEastPanel(), BorderLayout.EAST);
        // createBottomPanel creates comboModel and jComboInstances, which setDb dereferences, so
        // setDb must not be called before construction finishes.
        add(createBottomPanel(), BorderLayout.SOUTH);
        
        
    }
    public void setResettingDb(boolean resettingDb) {
        this.resettingDb = resettingDb;
    }

    public boolean isResettingDb() {
        return resettingDb;
    }
    
    @Override
    public Dimension getPreferredSize() {
        Dimension dim = super.getPreferredSize();
        // The height is fixed at 55 whatever the content; the central and bottom panels ask for 30
        // and 20 of it.
        return new Dimension(dim.width, 55);
    }
    
    /**
     * Requires a non-null db, which it dereferences at once; it rebuilds the combo list, name,
     * icons and button states from that db.
     */
    public void setDb(StructDb db) {
        
        // Raised before the combo is touched, because setListInstances and setSelectedIndex can
        // fire action events that would otherwise report an instance change.
        setResettingDb(true);
        this.db = db;
        jComboInstances.setEnabled(false);
        // The combo is shown only when connected and isRac(), and it stays disabled unless the RAC
        // branch below enables it.
        jComboInstances.setVisible(
                db.isConnected() && db.isRac()
                 
        );
        comboModel.setListInstances(db.getInstancesList());
        jDbNameButton.setText(db.getConnectionName());
        if (db.isConnected()) {
            jConnectButton.setAction(actionDisconnect);
            jConnectButton.setText("");
            jConnectButton.setToolTipText("Disconnect");
            jDbNameButton.setIcon(iconConnected);
            if (db.isRac()) {

                jComboInstances.setEnabled(true);
                // Linear search for the instance whose getinstId equals the db's current id; for a
                // current id of 2 and a list with ids [1, 2], index 1 is selected. If nothing
                // matches, the selection is left as the model has it.
                for (int idx = 0; idx < comboModel.getListInstances().size(); idx++) {
                    if (db.getCurrentInstId() == ((InstanceType) comboModel.getListInstances().get(idx)).getinstId()) {
                        jComboInstances.setSelectedIndex(idx);
                        break;
                    }
                }
            }

        } else {
            jConnectButton.setAction(actionConnect);
            jDbNameButton.setIcon(iconDisconnected);
            jConnectButton.setToolTipText("Connect");
            jConnectButton.setText("");

        }
        // These two are always opposite: while isInitializeConnection() is true, connect is
        // disabled and close is enabled, and the reverse otherwise.
        jConnectButton.setEnabled(!db.isInitializeConnection());
        jCloseButton.setEnabled(db.isInitializeConnection());
        setResettingDb(false);
    }

    private JPanel createCentralPanel() {
        // The anonymous subclass keeps the layout's width but fixes the height at 30.
        JPanel jpan = new JPanel(new FlowLayout(FlowLayout.CENTER)) {
            @Override
            public Dimension getPreferredSize() {
                Dimension dim = super.getPreferredSize();
                return new Dimension((int) dim.getWidth(), 30);
            }
        };

        jpan.setOpaque(false);
        // Clicking the name fires the view action; the text set here replaces the action name and
        // is later read back by ActionCommand as the connection name.
        jDbNameButton = new JideButton(actionView);
        jDbNameButton.setText("Unknown");
        jDbNameButton.setToolTipText("View Details...");
        jDbNameButton.setButtonStyle(JideButton.HYPERLINK_STYLE);
        jpan.add(jDbNameButton);
        return jpan;
    }

    private JPanel createBottomPanel() {
        JPanel jpan = new JPanel(new FlowLayout(FlowLayout.LEFT)) {
            @Override
            public Dimension getPreferredSize() {
                Dimension dim = super.getPreferredSize();
                return new Dimension((int) dim.getWidth(), 20);
            }
        };
        jpan.setBorder(new EmptyBorder(0, 0, 3, 2));
        // Replaces the FlowLayout with a horizontal JideBoxLayout with a gap of 3; FIX children
        // keep their preferred size while the FLEXIBLE glue takes the spare width, pushing the
        // combo to the right.
        jpan.setLayout(new JideBoxLayout(jpan, JideBoxLayout.X_AXIS, 3));
        jpan.setOpaque(false);
        jInfosButton = new JideButton(actionInfos);
        jInfosButton.setText("");
        jInfosButton.setToolTipText("Properties...");
        jpan.add(jInfosButton, JideBoxLayout.FIX);
        jConnectButton = new JideButton(actionConnect);
        jConnectButton.setText("");
        jConnectButton.setToolTipText("Connect");
        // This extra listener survives the later setAction calls, so after either connect or
        // disconnect the button is disabled on the next event-queue turn, blocking repeat clicks
        // until setDb re-enables it.
        jConnectButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        jConnectButton.setEnabled(false);
                        jConnectButton.repaint();
                    }
                });
            }
        });

        comboModel = new ComboInstancesModel();
        // Whatever width is stored, this override reports 140; with the 100x20 set below, the
        // preferred size comes out as 140x20.
        jComboInstances = new JComboBox(comboModel) {
            @Override
            public Dimension getPreferredSize() {
                Dimension dim = super.getPreferredSize();
                return new Dimension(140, dim.height);
            }
        };
        jComboInstances.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                // Selections made by setDb itself are not user choices, so no event is fired.
                if (isResettingDb()) {
                    return;
                }
                if (db == null) {
                    return;
                }

                JComboBox combo = (JComboBox) e.getSource();

                ComboInstancesModel model = (ComboInstancesModel) combo.getModel();
                // The model maps the selected row to an instance id.
                int instid = model.getInstId(combo.getSelectedIndex());

                int oldInstId = db.getCurrentInstId();
                // Re-selecting the instance that is already current fires nothing.
                if (instid == oldInstId) {
                    return;
                }
                // The shared db is changed in place before listeners are told, so they read the
                // new id from the event's db.
                db.setCurrentInstId(instid);
                dbStateListenerSupport.fireDbStateChanged(new DBEvent(new Dimension(), 
                        db, 
                        DBEvent.INSTANCE_CHANGED));

            }
        });
        jComboInstances.setEnabled(false);
        jComboInstances.setPreferredSize(new Dimension(100, 20));
        jpan.add(jConnectButton, JideBoxLayout.FIX);
        jpan.add(Box.createHorizontalGlue(), JideBoxLayout.FLEXIBLE);

        jpan.add(jComboInstances, JideBoxLayout.FIX);
        return jpan;
    }

    private JPanel createEastPanel() {
        JPanel jpan = new JPanel(new FlowLayout());
        jpan.setOpaque(false);
        jCloseButton = new JideButton(actionClose);
        jCloseButton.setText("");
        jCloseButton.setToolTipText("Close");
        jCloseButton.setSize(12, 12);
        jpan.add(jCloseButton);
        return jpan;
    }

    /**
     * Builds the five actions; each action's display name and command string are the same
     * constant.
     */
    private void initActions() {
        ImageIcon icon = JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/about.png");
        actionInfos = new ActionCommand(INFOS_COMMAND, icon);
        actionClose = new ActionCommand(CLOSE_COMMAND, iconClose);
        actionView = new ActionCommand(VIEW_COMMAND, iconDisconnected);

        ImageIcon iconConnect = JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dbConn_16.png");
        actionConnect = new ActionCommand(CONNECT_COMMAND, iconConnect);

        ImageIcon iconDisconnect = JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dbKo_16.png");
        actionDisconnect = new ActionCommand(DISCONNECT_COMMAND, iconDisconnect);

    }

    public void addDbManageListener(DBManageListener dBManageListener) {
        dBManageListeners.addDBManageListener(dBManageListener);
    }

    public void removeDbManageListener(DBManageListener dBManageListener) {
        dBManageListeners.removeDBManageListener(dBManageListener);
    }

    public void addDbStateListener(DbStateListener dbStateListener) {
        dbStateListenerSupport.addDBListener(dbStateListener);
    }

    public void removeDbStateListener(DbStateListener dbStateListener) {
        dbStateListenerSupport.removeDBListener(dbStateListener);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        // A String header value leaves the panel exactly as the last setDb call configured it.
        if (table.getTableHeader().getColumnModel().getColumn(column).getHeaderValue() instanceof String) {
            return this;
        }
        StructDb db = (StructDb) table.getTableHeader().getColumnModel().getColumn(column).getHeaderValue();
        setDb(db);
        // In the painted header the close button is shown disabled.
        setCloseButtonVisible(false);

        return this;
    }

    @Override
    public void DbStateChanged(DBEvent dbEvent) {
        // Only an event about the db now shown refreshes the panel; events for other databases are
        // ignored.
        if (dbEvent.getStructDb().equals(db)) {
            setDb(dbEvent.getStructDb());
        }
    }

    /**
     * Despite the name, this changes only the close button's enabled state, and it overrides what
     * setDb set.
     */
    public void setCloseButtonVisible(boolean visible) {
        jCloseButton.setEnabled(visible);
    }

    class ActionCommand extends AbstractAction {

        public ActionCommand(String command, ImageIcon icon) {
            super(command, icon);
            putValue(Action.ACTION_COMMAND_KEY, command);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            String command = e.getActionCommand();
            // Listeners get a new StructDb that carries only the connection name shown on the name
            // button, not the db field, so they must find the database by that name.
            StructDb db = new StructDb();
            db.setConnectionName(jDbNameButton.getText());
            
            switch (command) {
                // Close goes to the manage listeners; every other command goes to the state
                // listeners as a DBEvent.
                case CLOSE_COMMAND:

                    DBManageEvent dBManageEvent = new DBManageEvent(this,
                            db,
                            DBManageEvent.CLOSE_DB
                    );

                    dBManageListeners.fireDBManageListener(dBManageEvent);
                    break;
                case CONNECT_COMMAND:

                    DBEvent dBEvent = new DBEvent(new Dimension(), db, DBEvent.TO_CONNECT);
                    dbStateListenerSupport.fireDbStateChanged(dBEvent);

                    break;
                case DISCONNECT_COMMAND:

                    dBEvent = new DBEvent(new Dimension(), db, DBEvent.DISCONNECTING);
                    dbStateListenerSupport.fireDbStateChanged(dBEvent);

                    break;
                case INFOS_COMMAND:

                    dBEvent = new DBEvent(new Dimension(), db, DBEvent.INFORMATION_PANEL);
                    dbStateListenerSupport.fireDbStateChanged(dBEvent);

                    break;
                case VIEW_COMMAND:

                    dBEvent = new DBEvent(new Dimension(), db, DBEvent.SHOW_INSTANCE_FROM_GLOBAL_CHART);
                    dbStateListenerSupport.fireDbStateChanged(dBEvent);

                    break;
                // A command that matches no constant is ignored.
                default:
                    break;
            }

        }

    }

}
