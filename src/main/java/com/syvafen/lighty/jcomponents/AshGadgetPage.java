/*
 * Hosts twelve ASH analysis gadgets on a JIDE dashboard and acts as the hub that wires each gadget
 * into shared listener lists when the dashboard builds it. ASH events arriving through AshChanged
 * record the current begin/end time window and fan out to every gadget built so far. Session and
 * SQL events coming back from gadgets are stamped with that window and relayed to outside
 * listeners. Filter and buffer-size property changes become AshFilterEvents, and a layout-dirty
 * flag decides whether the saved dashboard file is reloaded on the next activation.
 */
package com.syvafen.lighty.jcomponents;

import com.jidesoft.dashboard.AbstractGadget;
import com.jidesoft.dashboard.DashboardPersistenceUtils;
import com.jidesoft.dashboard.GadgetComponent;
import com.jidesoft.icons.JideIconsFactory;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.LayoutEvent;
import com.syvafen.lighty.LayoutListener;
import com.syvafen.lighty.LayoutListeners;
import com.syvafen.lighty.db.ash.events.AshEvent;
import com.syvafen.lighty.db.ash.events.AshFilterEvent;
import com.syvafen.lighty.db.ash.listeners.AshFilterListener;
import com.syvafen.lighty.db.ash.listeners.AshFilterListeners;
import com.syvafen.lighty.db.ash.listeners.AshListener;
import com.syvafen.lighty.db.ash.listeners.AshListeners;
import com.syvafen.lighty.db.events.DBEvent;
import com.syvafen.lighty.db.events.DBSessionEvent;
import com.syvafen.lighty.db.events.DBSqlEvent;
import com.syvafen.lighty.db.gadgets.AshBlockingSessionGadget;
import com.syvafen.lighty.db.gadgets.AshChartGadget;
import com.syvafen.lighty.db.gadgets.AshClassEventGadget;
import com.syvafen.lighty.db.gadgets.AshClientIdGadget;
import com.syvafen.lighty.db.gadgets.AshInstanceServiceGadget;
import com.syvafen.lighty.db.gadgets.AshMachineProgramUserGadget;
import com.syvafen.lighty.db.gadgets.AshPgaTempGadget;
import com.syvafen.lighty.db.gadgets.AshPlSqlGadget;
import com.syvafen.lighty.db.gadgets.AshSegmentGadget;
import com.syvafen.lighty.db.gadgets.AshServiceModuleActionGadget;
import com.syvafen.lighty.db.gadgets.AshSessionGadget;
import com.syvafen.lighty.db.gadgets.AshSqlGadget;
import com.syvafen.lighty.db.gadgets.GadgetPanel;
import com.syvafen.lighty.db.gadgets.ResizableGadgetComponent;
import com.syvafen.lighty.db.listeners.DBSessionListener;
import com.syvafen.lighty.db.listeners.DBSessionListeners;
import com.syvafen.lighty.db.listeners.DBSqlListener;
import com.syvafen.lighty.db.listeners.DBSqlListeners;
import com.syvafen.lighty.db.structures.StructDb;

import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;

import javax.xml.parsers.ParserConfigurationException;

public class  AshGadgetPage extends AbstractGadgetPage implements
        AshListener, DBSessionListener, DBSqlListener, LayoutListener {

    /**
     * Outside listeners that receive session events after DBSession has copied the stored ASH time
     * window onto them.
     */
    private DBSessionListeners dBSessionListeners = new DBSessionListeners();
    /**
     * Outside listeners that receive SQL events after DBSqlChanged has copied the stored ASH time
     * window onto them.
     */
    private DBSqlListeners dBSqlListeners = new DBSqlListeners();
    /**
     * Every gadget produced by the create methods below is added here, so one AshChanged call
     * reaches all gadgets built so far.
     */
    private AshListeners ashListeners = new AshListeners();
    /**
     * Receives the AshFilterEvents that propertyChange builds for property names "0" and "1".
     */
    private AshFilterListeners ashFilterListeners = new AshFilterListeners();
    /**
     * Gadget descriptors, assigned once in the constructor; each one is also passed to the
     * constructor of the gadget it creates.
     */
    private final AbstractGadget ashSqlDashboardElement;
    private final AbstractGadget ashMachProgUserDashboardElement;
    private final AbstractGadget ashClassEventDashboardElement;
    private final AbstractGadget ashInstanceServiceDashboardElement;
    private final AbstractGadget ashServiceModuleActionDashboardElement;
    private final AbstractGadget ashPgaTempDashboardElement;
    private final AbstractGadget ashClientIdDashboardElement;
    private final AbstractGadget ashSessionDashboardElement;
    private final AbstractGadget ashSegmentDashboardElement;
    private final AbstractGadget ashPlSqlDashboardElement;
    private final AbstractGadget ashChartElement;
    private final AbstractGadget ashBlockingSessionElement;

    protected Font normalFont = Utilities.getNormalFont();

    /**
     * Stays null until the first AshChanged whose refresh type is not 5, so session and SQL events
     * forwarded before then carry null times.
     */
    private Timestamp ashBeginTime;
    private Timestamp ashEndTime;

    /**
     * Starts as an empty StructDb and is replaced on each DbStateChanged; the create methods send
     * whatever is held here to a newly built gadget.
     */
    private StructDb structDb = new StructDb();

    private LayoutListeners layoutListeners = new LayoutListeners();

    /**
     * The constructor only registers the descriptors and lays out the page; no gadget component is
     * built here, since building happens inside each descriptor's createGadgetComponent.
     */
    public AshGadgetPage(PropertyChangeListener propertyChangeListener) {
        // Inherited setting; saveDashboardSettings resolves this name through Utilities.getFile to
        // find where the layout is written.
        DASHBOARD_SETTINGS_FILE = "AshDashBoard.xml";
        SPINNER_COUNT = "ashSpinnerCount";

        // The listener passed in is the one that receives the "askFordatas" notification fired
        // each time a gadget component is built.
        addPropertyChangeListener(propertyChangeListener);

        // The same icon is passed for both icon arguments; createGadgetComponent defers to a
        // private factory method that builds the gadget and wires its listeners each time it is
        // called.
        ashSqlDashboardElement = new AbstractGadget("SQLs",
                JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dashboard_sqls.png"),
                JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dashboard_sqls.png")) {
            @Override
            public GadgetComponent createGadgetComponent() {
                return createAshSqlGadget();
            }

            @Override
            public void disposeGadgetComponent(GadgetComponent gadgetComponent) {
                removeListeners(gadgetComponent);
            }
        };

        // Same pattern as the SQL descriptor, differing only in title, icon and the factory it
        // calls.
        ashMachProgUserDashboardElement = new AbstractGadget("Machine / Program / User",
                JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dashboard_machineprogram.png"),
                JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dashboard_machineprogram.png")) {
            @Override
            public GadgetComponent createGadgetComponent() {
                return createAshMachProgUserGadget();
            }

            @Override
            public void disposeGadgetComponent(GadgetComponent gadgetComponent) {
                removeListeners(gadgetComponent);
            }
        };

        ashClassEventDashboardElement = new AbstractGadget("Wait Class / Event",
                JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dashboard_class.png"),
                JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dashboard_class.png")) {
            @Override
            public GadgetComponent createGadgetComponent() {
                return createAshClassEventGadget();
            }

            @Override
            public void disposeGadgetComponent(GadgetComponent gadgetComponent) {
                removeListeners(gadgetComponent);
            }
        };

        ashInstanceServiceDashboardElement = new AbstractGadget("Instance / Service",
                JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dashboard_instance.png"),
                JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dashboard_instance.png")) {
            @Override
            public GadgetComponent createGadgetComponent() {
                return createAshInstanceServiceGadget();
            }

            @Override
            public void disposeGadgetComponent(GadgetComponent gadgetComponent) {
                removeListeners(gadgetComponent);
            }
        };

        ashServiceModuleActionDashboardElement = new AbstractGadget("Service / Module / Action",
                JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dashboard_moduleaction.png"),
                JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dashboard_moduleaction.png")) {
            @Override
            public GadgetComponent createGadgetComponent() {
                return createAshServiceModuleActionGadget();
            }

            @Override
            public void disposeGadgetComponent(GadgetComponent gadgetComponent) {
                removeListeners(gadgetComponent);
            }
        };
        // Its factory also registers the page for both session and SQL events coming from the
        // gadget.
        ashPgaTempDashboardElement = new AbstractGadget("PGA / Temp. Usage",
                JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dashboard_temp.png"),
                JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dashboard_temp.png")) {
            @Override
            public GadgetComponent createGadgetComponent() {
                return createAshPgaTempGadget();
            }

            @Override
            public void disposeGadgetComponent(GadgetComponent gadgetComponent) {
                removeListeners(gadgetComponent);
            }
        };
        // The chart descriptor's factory wires ASH and database-state events but registers no
        // session or SQL listener.
        ashChartElement = new AbstractGadget("Chart",
                JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dashboard_chart.png"),
                JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dashboard_chart.png")) {
            @Override
            public GadgetComponent createGadgetComponent() {
                return createChartGadget();
            }

            @Override
            public void disposeGadgetComponent(GadgetComponent gadgetComponent) {
                removeListeners(gadgetComponent);
            }
        };
        // The Client Id factory builds its panel with a different second flag from most of the
        // others.
        ashClientIdDashboardElement = new AbstractGadget("Client Id",
                JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/clientid.png"),
                JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/clientid.png")) {
            @Override
            public GadgetComponent createGadgetComponent() {
                return createAshClientIdGadget();
            }

            @Override
            public void disposeGadgetComponent(GadgetComponent gadgetComponent) {
                removeListeners(gadgetComponent);
            }
        };
        ashSessionDashboardElement = new AbstractGadget("Sessions",
                JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dashboard_sessions.png"),
                JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dashboard_sessions.png")) {
            @Override
            public GadgetComponent createGadgetComponent() {
                return createAshSessionGadget();
            }

            @Override
            public void disposeGadgetComponent(GadgetComponent gadgetComponent) {
                removeListeners(gadgetComponent);
            }
        };
        // Its factory registers the page for session events only.
        ashBlockingSessionElement = new AbstractGadget("Blocking Sessions",
                JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dashboard_lock.png"),
                JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dashboard_lock.png")) {
            @Override
            public GadgetComponent createGadgetComponent() {
                return createAshBlockingSessionGadget();
            }

            @Override
            public void disposeGadgetComponent(GadgetComponent gadgetComponent) {
                removeListeners(gadgetComponent);
            }
        };
        ashSegmentDashboardElement = new AbstractGadget("Segments",
                JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dashboard_segstats.png"),
                JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dashboard_segstats.png")) {
            @Override
            public GadgetComponent createGadgetComponent() {
                return createAshSegmentGadget();
            }

            @Override
            public void disposeGadgetComponent(GadgetComponent gadgetComponent) {
                removeListeners(gadgetComponent);
            }
        };
        ashPlSqlDashboardElement = new AbstractGadget("Pl/Sqls",
                JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dashboard_plsql.png"),
                JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dashboard_plsql.png")) {
            @Override
            public GadgetComponent createGadgetComponent() {
                return createAshPlSqlGadget();
            }

            @Override
            public void disposeGadgetComponent(GadgetComponent gadgetComponent) {
                removeListeners(gadgetComponent);
            }
        };

        // Each descriptor is handed to the inherited manager; adding a new gadget type needs a
        // descriptor field, its construction above and a line here.
        manager.addGadget(ashChartElement);
        manager.addGadget(ashSessionDashboardElement);
        manager.addGadget(ashSqlDashboardElement);
        manager.addGadget(ashPlSqlDashboardElement);
        manager.addGadget(ashServiceModuleActionDashboardElement);
        manager.addGadget(ashMachProgUserDashboardElement);
        manager.addGadget(ashClientIdDashboardElement);
        manager.addGadget(ashClassEventDashboardElement);
        manager.addGadget(ashInstanceServiceDashboardElement);
        manager.addGadget(ashSegmentDashboardElement);
        manager.addGadget(ashPgaTempDashboardElement);
        manager.addGadget(ashBlockingSessionElement);

        // Clears whatever the panel holds so that the tabbed pane added next is its only child.
        removeAll();

        // Filling GUI
        add(tabbedPane, "flexible");

        // Loading of the saved layout is deferred: this flag makes the first "propertyActivated"
        // event call loadDashBoardSettings.
        setLayoutChanged(true);

    }

    private void removeListeners(GadgetComponent gadgetComponent) {
    }


    /**
     * The new StructDb is stored before forwarding, so gadgets created later receive the same
     * database state that the already registered ones get here.
     */
    @Override
    public void DbStateChanged(DBEvent dbEvent) {

        setStructDb(dbEvent.getStructDb());

        dbStateListeners.fireDbStateChanged(dbEvent);
    }

    /**
     * The outside listener receives SQL events only after DBSqlChanged has stamped them with the
     * current ASH window.
     */
    public void AddDBSqlListener(DBSqlListener dBSqlListener) {

        this.dBSqlListeners.addDBSqlListener(dBSqlListener);

    }

    /**
     * Listeners added here receive the filter and buffer-size events raised in propertyChange.
     */
    public void AddAshFilterListeners(AshFilterListener ashFilterListener) {

        this.ashFilterListeners.addAshFilterListener(ashFilterListener);

    }

    public void removeAshFilterListeners(AshFilterListener ashFilterListener) {

        this.ashFilterListeners.removeAshFilterListener(ashFilterListener);

    }

    /**
     * The outside listener receives session events only after DBSession has stamped them with the
     * current ASH window.
     */
    public void addDBSessionListener(DBSessionListener dBSessionListener) {

        this.dBSessionListeners.addDBSessionListener(dBSessionListener);

    }

    /**
     * AshChanged calls this setter as well, so a value set from outside is replaced by the next
     * ASH event whose refresh type is not 5.
     */
    public void setAshBeginTime(Timestamp ashBeginTime) {
        this.ashBeginTime = ashBeginTime;
    }

    public void setAshEndTime(Timestamp ashEndTime) {
        this.ashEndTime = ashEndTime;
    }

    public Timestamp getAshBeginTime() {
        return ashBeginTime;
    }

    public Timestamp getAshEndTime() {
        return ashEndTime;
    }

    /**
     * Replacing the StructDb does not notify anyone; only DbStateChanged forwards a state change
     * to the gadgets.
     */
    public void setStructDb(StructDb structDb) {
        this.structDb = structDb;
    }

    public StructDb getStructDb() {
        return structDb;
    }

    /**
     * Builds the SQL gadget and wires it in both directions: the page feeds it database state and
     * ASH events, and it reports SQL events back to the page.
     */
    private GadgetComponent createAshSqlGadget() {
        AshSqlGadget sqlGadget = new AshSqlGadget(ashSqlDashboardElement);
        // The page hears the gadget's property changes, so they pass through propertyChange and
        // its base handling.
        sqlGadget.addPropertyChangeListener(this);
        // Registering before the fire below is what lets the new gadget receive the current
        // StructDb; the REFRESHED_NORMAL event also reaches every db-state listener already
        // registered, so open gadgets are refreshed too.
        this.addDbStateListener(sqlGadget);
        dbStateListeners.fireDbStateChanged(new DBEvent(this, structDb, DBEvent.REFRESHED_NORMAL));

        // Without this the gadget would never see AshChanged events or the time window they carry.
        this.AddAshListener(sqlGadget);

        // SQL events from this gadget come back through DBSqlChanged, which stamps them with the
        // ASH window and relays them to outside listeners.
        sqlGadget.AddDBSqlListener(this);
        // The gadget is wrapped twice, first in a GadgetPanel and then in a
        // ResizableGadgetComponent, and the wrapper is what the dashboard receives.
        ResizableGadgetComponent actualGadgetComponent = new ResizableGadgetComponent(
                new GadgetPanel(sqlGadget, false, true, false));
        // The page also listens to the wrapper, so its property changes run through
        // propertyChange.
        actualGadgetComponent.addPropertyChangeListener(this);
        // A fresh Object as old value is never equal to this page, so PropertyChangeSupport always
        // delivers the event instead of skipping it as unchanged.
        firePropertyChange("askFordatas", new Object(), this);
        return actualGadgetComponent;
    }


    /**
     * Same steps as the SQL factory, but the page does not register as SQL listener on the chart.
     */
    private GadgetComponent createChartGadget() {
        AshChartGadget sqlGadget = new AshChartGadget(ashChartElement);
        sqlGadget.addPropertyChangeListener(this);
        this.addDbStateListener(sqlGadget);
        dbStateListeners.fireDbStateChanged(new DBEvent(this, structDb, DBEvent.REFRESHED_NORMAL));

        this.AddAshListener(sqlGadget);

        ResizableGadgetComponent actualGadgetComponent = new ResizableGadgetComponent(
                new GadgetPanel(sqlGadget, false, true, false));
        actualGadgetComponent.addPropertyChangeListener(this);
        firePropertyChange("askFordatas", new Object(), this);
        return actualGadgetComponent;
    }


    /**
     * Matches the SQL factory, including relaying the gadget's SQL events through DBSqlChanged.
     */
    private GadgetComponent createAshPlSqlGadget() {
        AshPlSqlGadget sqlGadget = new AshPlSqlGadget(ashPlSqlDashboardElement);
        sqlGadget.addPropertyChangeListener(this);
        this.addDbStateListener(sqlGadget);
        dbStateListeners.fireDbStateChanged(new DBEvent(this, structDb, DBEvent.REFRESHED_NORMAL));

        this.AddAshListener(sqlGadget);

        sqlGadget.AddDBSqlListener(this);
        ResizableGadgetComponent actualGadgetComponent = new ResizableGadgetComponent(
                new GadgetPanel(sqlGadget, false, true, false));
        actualGadgetComponent.addPropertyChangeListener(this);
        firePropertyChange("askFordatas", new Object(), this);
        return actualGadgetComponent;
    }


    /**
     * Registers the page for both session and SQL events from this gadget, so both kinds are
     * stamped with the ASH window and relayed.
     */
    private GadgetComponent createAshPgaTempGadget() {
        AshPgaTempGadget sqlGadget = new AshPgaTempGadget(ashPgaTempDashboardElement);
        sqlGadget.addPropertyChangeListener(this);
        this.addDbStateListener(sqlGadget);
        dbStateListeners.fireDbStateChanged(new DBEvent(this, structDb, DBEvent.REFRESHED_NORMAL));

        this.AddAshListener(sqlGadget);

        sqlGadget.addDBSessionListener(this);
        sqlGadget.AddDBSqlListener(this);
        ResizableGadgetComponent actualGadgetComponent = new ResizableGadgetComponent(
                new GadgetPanel(sqlGadget, false, true, false));
        actualGadgetComponent.addPropertyChangeListener(this);
        firePropertyChange("askFordatas", new Object(), this);
        return actualGadgetComponent;
    }

    /**
     * Like the PGA / Temp factory, but the second GadgetPanel flag is false here.
     */
    private GadgetComponent createAshClientIdGadget() {
        AshClientIdGadget sqlGadget = new AshClientIdGadget(ashClientIdDashboardElement);
        sqlGadget.addPropertyChangeListener(this);
        this.addDbStateListener(sqlGadget);
        dbStateListeners.fireDbStateChanged(new DBEvent(this, structDb, DBEvent.REFRESHED_NORMAL));

        this.AddAshListener(sqlGadget);

        sqlGadget.addDBSessionListener(this);
        sqlGadget.AddDBSqlListener(this);
        ResizableGadgetComponent actualGadgetComponent = new ResizableGadgetComponent(
                new GadgetPanel(sqlGadget, false, false, false));
        actualGadgetComponent.addPropertyChangeListener(this);
        firePropertyChange("askFordatas", new Object(), this);
        return actualGadgetComponent;
    }

    /**
     * Only session events are relayed from this gadget; the page does not register for SQL events
     * on it.
     */
    private GadgetComponent createAshBlockingSessionGadget() {
        AshBlockingSessionGadget sqlGadget = new AshBlockingSessionGadget(ashBlockingSessionElement);
        sqlGadget.addPropertyChangeListener(this);
        this.addDbStateListener(sqlGadget);
        dbStateListeners.fireDbStateChanged(new DBEvent(this, structDb, DBEvent.REFRESHED_NORMAL));

        this.AddAshListener(sqlGadget);

        sqlGadget.addDBSessionListener(this);
        ResizableGadgetComponent actualGadgetComponent = new ResizableGadgetComponent(
                new GadgetPanel(sqlGadget, false, true, false));
        actualGadgetComponent.addPropertyChangeListener(this);
        firePropertyChange("askFordatas", new Object(), this);
        return actualGadgetComponent;
    }

    /**
     * Session and SQL events from this gadget both go through the page's stamping relays.
     */
    private GadgetComponent createAshSessionGadget() {
        AshSessionGadget sqlGadget = new AshSessionGadget(ashSessionDashboardElement);
        sqlGadget.addPropertyChangeListener(this);
        this.addDbStateListener(sqlGadget);
        dbStateListeners.fireDbStateChanged(new DBEvent(this, structDb, DBEvent.REFRESHED_NORMAL));

        this.AddAshListener(sqlGadget);

        sqlGadget.addDBSessionListener(this);
        sqlGadget.AddDBSqlListener(this);
        ResizableGadgetComponent actualGadgetComponent = new ResizableGadgetComponent(
                new GadgetPanel(sqlGadget, false, true, false));
        actualGadgetComponent.addPropertyChangeListener(this);
        firePropertyChange("askFordatas", new Object(), this);
        return actualGadgetComponent;
    }

    /**
     * This gadget only consumes database state and ASH events; the page does not listen for
     * session or SQL events from it.
     */
    private GadgetComponent createAshMachProgUserGadget() {
        AshMachineProgramUserGadget sqlGadget = new AshMachineProgramUserGadget(ashMachProgUserDashboardElement);
        sqlGadget.addPropertyChangeListener(this);
        this.addDbStateListener(sqlGadget);
        dbStateListeners.fireDbStateChanged(new DBEvent(this, structDb, DBEvent.REFRESHED_NORMAL));

        this.AddAshListener(sqlGadget);

        ResizableGadgetComponent actualGadgetComponent = new ResizableGadgetComponent(
                new GadgetPanel(sqlGadget, false, true, false));
        actualGadgetComponent.addPropertyChangeListener(this);
        firePropertyChange("askFordatas", new Object(), this);
        return actualGadgetComponent;
    }

    /**
     * Consumer only, like the Machine / Program / User factory.
     */
    private GadgetComponent createAshClassEventGadget() {
        AshClassEventGadget sqlGadget = new AshClassEventGadget(ashClassEventDashboardElement);
        sqlGadget.addPropertyChangeListener(this);
        this.addDbStateListener(sqlGadget);
        dbStateListeners.fireDbStateChanged(new DBEvent(this, structDb, DBEvent.REFRESHED_NORMAL));

        this.AddAshListener(sqlGadget);

        ResizableGadgetComponent actualGadgetComponent = new ResizableGadgetComponent(
                new GadgetPanel(sqlGadget, false, true, false));
        actualGadgetComponent.addPropertyChangeListener(this);
        firePropertyChange("askFordatas", new Object(), this);
        return actualGadgetComponent;
    }

    /**
     * Consumer only; no session or SQL relaying is registered.
     */
    private GadgetComponent createAshInstanceServiceGadget() {
        AshInstanceServiceGadget sqlGadget = new AshInstanceServiceGadget(ashInstanceServiceDashboardElement);
        sqlGadget.addPropertyChangeListener(this);
        this.addDbStateListener(sqlGadget);
        dbStateListeners.fireDbStateChanged(new DBEvent(this, structDb, DBEvent.REFRESHED_NORMAL));

        this.AddAshListener(sqlGadget);

        ResizableGadgetComponent actualGadgetComponent = new ResizableGadgetComponent(
                new GadgetPanel(sqlGadget, false, true, false));
        actualGadgetComponent.addPropertyChangeListener(this);
        firePropertyChange("askFordatas", new Object(), this);
        return actualGadgetComponent;
    }

    /**
     * Consumer only; no session or SQL relaying is registered.
     */
    private GadgetComponent createAshServiceModuleActionGadget() {
        AshServiceModuleActionGadget sqlGadget = new AshServiceModuleActionGadget(ashServiceModuleActionDashboardElement);
        sqlGadget.addPropertyChangeListener(this);
        this.addDbStateListener(sqlGadget);
        dbStateListeners.fireDbStateChanged(new DBEvent(this, structDb, DBEvent.REFRESHED_NORMAL));

        this.AddAshListener(sqlGadget);

        ResizableGadgetComponent actualGadgetComponent = new ResizableGadgetComponent(
                new GadgetPanel(sqlGadget, false, true, false));
        actualGadgetComponent.addPropertyChangeListener(this);
        firePropertyChange("askFordatas", new Object(), this);
        return actualGadgetComponent;
    }

    /**
     * Consumer only, and its GadgetPanel gets false as the second flag, as in the Client Id
     * factory.
     */
    private GadgetComponent createAshSegmentGadget() {
        AshSegmentGadget sqlGadget = new AshSegmentGadget(ashSegmentDashboardElement);
        sqlGadget.addPropertyChangeListener(this);
        this.addDbStateListener(sqlGadget);
        dbStateListeners.fireDbStateChanged(new DBEvent(this, structDb, DBEvent.REFRESHED_NORMAL));

        this.AddAshListener(sqlGadget);

        ResizableGadgetComponent actualGadgetComponent = new ResizableGadgetComponent(
                new GadgetPanel(sqlGadget, false, false, false));
        actualGadgetComponent.addPropertyChangeListener(this);
        firePropertyChange("askFordatas", new Object(), this);
        return actualGadgetComponent;
    }

    /**
     * Each create method calls this with its gadget; outside callers can add listeners here too
     * and then receive the same ASH events.
     */
    public void AddAshListener(AshListener ashListener) {

        this.ashListeners.addAshListener(ashListener);

    }

    public void removeAshListener(AshListener ashListener) {

        this.ashListeners.removeAshListener(ashListener);

    }

    /**
     * Refresh type 5 is passed on without touching the stored window. For example, an event of
     * type 5 carrying other begin/end times leaves ashBeginTime and ashEndTime unchanged, while
     * any other type overwrites both first.
     */
    @Override
    public void AshChanged(AshEvent ashEvent) {

        if (ashEvent.getRefreshType() == 5) {
            ashListeners.fireAshListener(ashEvent);
        } else {
            // The window is stored before firing, so session or SQL events that listeners raise
            // while handling this ASH event are already stamped with the new times.
            setAshBeginTime(ashEvent.getBeginTime());
            setAshEndTime(ashEvent.getEndTime());

            ashListeners.fireAshListener(ashEvent);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        // The base class sees every event first, including the names handled below.
        super.propertyChange(evt);

        switch (evt.getPropertyName()) {
            case "propertyActivated":
                // Activation reloads the saved layout only once after the flag was set; clearing
                // it stops later activations from reloading over the user's current arrangement.
                if (isLayoutChanged()) {
                    loadDashBoardSettings();
                    setLayoutChanged(false);
                }
                break;
            case "propertyDeactivated":
                // Hides the gadget palette when the page is deactivated.
                tabbedPane.hidePalette();
                break;
            case "0": // Ash Filter changed
                // The new value must be a String here, or the cast throws ClassCastException.
                ashFilterListeners.fireAshFilterListener(new AshFilterEvent(this, 0, (String) evt.getNewValue()));
                break;
            case "1": // Ash Buffer Size changed
                // The cast unboxes an Integer, so a null or non-Integer new value throws before
                // any event is fired.
                ashFilterListeners.fireAshFilterListener(new AshFilterEvent(this, 1, (int) evt.getNewValue()));
                break;
            // Any other property name gets only the base class handling.
            default:
                break;
        }
    }

    /**
     * These listeners receive a LayoutEvent of type 3 after each successful save.
     */
    public void addLayoutListener(LayoutListener layoutListener) {

        this.layoutListeners.addLayoutListener(layoutListener);
    }

    @Override
    protected void saveDashboardSettings() {
        try {
            // The location comes from the inherited settings file name set in the constructor.
            File f = Utilities.getFile(DASHBOARD_SETTINGS_FILE);

            DashboardPersistenceUtils.save(tabbedPane, f.getAbsolutePath());

            // The notification fires only after the save succeeds; if save throws, control jumps
            // to the catch and no layout event is sent.
            layoutListeners.fireLayoutListener(new LayoutEvent(this, 3));

        } catch (ParserConfigurationException | IOException ex) {
            // A failed save is logged and not rethrown, so callers cannot tell that the layout was
            // not written.
            Utilities.logError(ex);
        }
    }

    @Override
    public void DBSession(DBSessionEvent sessionEvent) {
        // The event object is changed in place before relaying, so the gadget that fired it and
        // every outside listener see the same, possibly null, times.
        sessionEvent.setAshBeginTime(getAshBeginTime());
        sessionEvent.setAshEndTime(getAshEndTime());
        this.dBSessionListeners.fireDBSession(sessionEvent);

    }

    @Override
    public void DBSqlChanged(DBSqlEvent sqlEvent) {
        // Same stamping as DBSession: the SQL event gets the current window in place, then goes to
        // the outside SQL listeners.
        sqlEvent.setAshBeginTime(getAshBeginTime());
        sqlEvent.setAshEndTime(getAshEndTime());
        this.dBSqlListeners.fireDBSqlChanged(sqlEvent);

    }

    @Override
    public void LayoutChanged(LayoutEvent layoutEvent) {
        // Only type 1 marks the layout dirty so the next activation reloads the saved settings;
        // every other type, including the 3 this page fires after saving, is ignored.
        switch (layoutEvent.getLayoutType()) {
            case 1:
                setLayoutChanged(true);
                break;
            default:
                break;
        }

    }
}
