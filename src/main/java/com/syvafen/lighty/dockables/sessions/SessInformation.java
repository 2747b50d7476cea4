/*
 * Groups eight session information widgets into one panel and relays events to them: session
 * events, database state events and property changes. Session events are held back while the panel
 * is inactive and replayed to the widgets when it is activated again. The value of a
 * "dockableFramePosition" property change arranges the widgets in a horizontal strip, a vertical
 * strip or a four-by-two grid. The lock widget sends session events back into this panel, and the
 * activity widget sends SQL events. Origin 4 session events go to separately registered listeners,
 * and SQL events are relayed to outside listeners.
 */
package com.syvafen.lighty.dockables.sessions;

import com.jidesoft.swing.JideBoxLayout;
import com.syvafen.joracommon.swing.JTransparentPanel;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.lighty.db.events.DBEvent;
import com.syvafen.lighty.db.events.DBSessionEvent;
import com.syvafen.lighty.db.events.DBSqlEvent;
import com.syvafen.lighty.db.listeners.DBSessionListener;
import com.syvafen.lighty.db.listeners.DBSessionListeners;
import com.syvafen.lighty.db.listeners.DBSqlListener;
import com.syvafen.lighty.db.listeners.DBSqlListeners;
import com.syvafen.lighty.db.listeners.DbStateListeners;
import com.syvafen.lighty.dockables.sessions.informations.ActivityInformation;
import com.syvafen.lighty.dockables.sessions.informations.BasicInformation;
import com.syvafen.lighty.dockables.sessions.informations.ClientInformation;
import com.syvafen.lighty.dockables.sessions.informations.LockInformation;
import com.syvafen.lighty.dockables.sessions.informations.RacInformation;
import com.syvafen.lighty.dockables.sessions.informations.ServiceInformation;
import com.syvafen.lighty.dockables.sessions.informations.TraceInformation;
import com.syvafen.lighty.dockables.sessions.informations.WaitInformation;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.beans.PropertyChangeEvent;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.control.ToolBar;

import javax.swing.JPanel;

public class SessInformation extends AbstractDBSession implements DBSqlListener {
    ClientInformation serverInformation = new ClientInformation();
    BasicInformation basicInformation = new BasicInformation();
    ServiceInformation serviceInformation = new ServiceInformation();
    TraceInformation traceInformation = new TraceInformation();
    RacInformation racInformation = new RacInformation();
    LockInformation lockInformation = new LockInformation();
    ActivityInformation activityInformation = new ActivityInformation();
    WaitInformation waitInformation = new WaitInformation();
    /**
     * Delivers session events to the eight widgets, but only while the panel is active or when a
     * deferred refresh is replayed.
     */
    DBSessionListeners dBSessionListeners = new DBSessionListeners();
    /**
     * Receives only origin 4 session events, for outside listeners registered through
     * addDBSessionListenerForBlockingSession.
     */
    DBSessionListeners dBSessionListenersForBlockingSession = new DBSessionListeners();
    DbStateListeners dbStateListeners = new DbStateListeners();
    private DBSqlListeners dBSqlListeners = new DBSqlListeners();
    JPanel jPanGroup = new JTransparentPanel();
    /**
     * Read by initPanels: true gives a left-to-right row, false a top-to-bottom column.
     */
    private boolean horizontal = true;

    public SessInformation() {
        setOpaque(true);
        setBackground(ColorsFactory.DEFAULT_DASHBOARD_BACKGROUND);
        setLayout(new BorderLayout(0, 0));
        // Lays out the widgets once before jPanGroup is added; later position changes rebuild the
        // same panel.
        initPanels();
        add(jPanGroup, BorderLayout.CENTER);
        // The lock widget sends its session events to this panel and the activity widget its SQL
        // events; both are then relayed onward.
        lockInformation.addDBSessionListener(this);
        activityInformation.addDBSqlListener(this);

        dBSessionListeners.addDBSessionListener(serverInformation);
        dBSessionListeners.addDBSessionListener(basicInformation);
        dBSessionListeners.addDBSessionListener(serviceInformation);
        dBSessionListeners.addDBSessionListener(traceInformation);
        dBSessionListeners.addDBSessionListener(racInformation);
        dBSessionListeners.addDBSessionListener(activityInformation);
        dBSessionListeners.addDBSessionListener(lockInformation);
        dBSessionListeners.addDBSessionListener(waitInformation);

        dbStateListeners.addDBListener(serverInformation);
        dbStateListeners.addDBListener(basicInformation);
        dbStateListeners.addDBListener(serviceInformation);
        dbStateListeners.addDBListener(traceInformation);
        dbStateListeners.addDBListener(racInformation);
        dbStateListeners.addDBListener(activityInformation);
        dbStateListeners.addDBListener(lockInformation);
        dbStateListeners.addDBListener(waitInformation);


        // Registered as property listeners of this panel, so the events re-fired at the end of
        // propertyChange reach them.
        this.addPropertyChangeListener(serverInformation);
        this.addPropertyChangeListener(basicInformation);
        this.addPropertyChangeListener(serviceInformation);
        this.addPropertyChangeListener(traceInformation);
        this.addPropertyChangeListener(racInformation);
        this.addPropertyChangeListener(activityInformation);
        this.addPropertyChangeListener(lockInformation);
        this.addPropertyChangeListener(waitInformation);

    }

    public boolean isHorizontal() {
        return horizontal;
    }

    /**
     * Only stores the flag; initPanels must be called for the layout to change.
     */
    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public void addDBSessionListenerForBlockingSession(DBSessionListener listener) {
        dBSessionListenersForBlockingSession.addDBSessionListener(listener);
    }

    public void removeDBSessionListenerForBlockingSession(DBSessionListener listener) {
        dBSessionListenersForBlockingSession.removeDBSessionListener(listener);
    }


    private JFXPanel createFXButtonsPanel() {
        final JFXPanel fxPanel = new JFXPanel();
        // The scene is built later on the JavaFX thread, so the panel is returned empty and gets
        // its toolbar when that code runs.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                ToolBar toolBar = new ToolBar();
                toolBar.setMaxHeight(30);
                toolBar.setMinHeight(30);
                toolBar.getStyleClass().add("normalgray");
                Scene scene = new Scene(toolBar);
                scene.getStylesheets().addAll("/com/syvafen/lighty/LightSkin.css", "/com/syvafen/lighty/LightyStyle.css");
                fxPanel.setScene(scene);
            }
        });
        return fxPanel;
    }


    @Override
    public void DBSession(DBSessionEvent sessionEvent) {
        // Super stores structDb and sessionInfoRow first, so a deferred refresh later replays the
        // latest session.
        super.DBSession(sessionEvent);
        switch (sessionEvent.getOrigin()) {
            // Origin 4 goes only to the blocking-session listeners and is never deferred, even
            // while the panel is inactive.
            case 4:
                dBSessionListenersForBlockingSession.fireDBSession(sessionEvent);
                break;
            default:
                if (!isActivated()) {// si l'objet n'est pas activé, ne rien faire
                    setRefreshNeeded(true);
                } else {
                    dBSessionListeners.fireDBSession(sessionEvent);
                }
                break;
        }

    }

    @Override
    public void activated(boolean activated) {
        super.activated(activated);
        if (isActivated() && isRefreshNeeded()) {// si l'object est activé et qu'on a besoin de rafraichir, faire maintenant
            // Replays the stored database and session to the eight widgets as a new event with
            // origin 2.
            dBSessionListeners.fireDBSession(new DBSessionEvent(this, structDb, 2, sessionInfoRow));
            setRefreshNeeded(false);
        }
    }


    @Override
    public void DbStateChanged(DBEvent dbEvent) {
        super.DbStateChanged(dbEvent);
        // State events reach the widgets regardless of activation.
        dbStateListeners.fireDbStateChanged(dbEvent);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);
        if (evt.getPropertyName().equals("dockableFramePosition")) {
            // 0 and 1 choose a horizontal or vertical strip, 2 the grid of MaximizeWidgets, and 3
            // rebuilds with the current orientation. Any other value changes nothing.
            switch ((Integer) evt.getNewValue()) {
                case 0:
                    setHorizontal(true);
                    initPanels();
                    break;
                case 1:
                    setHorizontal(false);
                    initPanels();
                    break;
                case 2:
                    MaximizeWidgets();
                    break;
                case 3:
                    initPanels();
                    break;
            }
        }
        // Every property change, including "changeDb", is re-fired by this panel to the eight
        // widgets. Swing skips the re-fire when the old and new values are equal and non-null.
        firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
    }

    private void initPanels() {
        // Clears first because the method runs again on each position change and re-adds the same
        // widget instances.
        jPanGroup.removeAll();
        if (isHorizontal()) {
            jPanGroup.setLayout(new JideBoxLayout(jPanGroup, JideBoxLayout.X_AXIS, 5));
        } else {
            jPanGroup.setLayout(new JideBoxLayout(jPanGroup, JideBoxLayout.Y_AXIS, 5));
        }
        jPanGroup.add(basicInformation, "fix");
        jPanGroup.add(serverInformation, "fix");
        jPanGroup.add(lockInformation, "fix");
        jPanGroup.add(activityInformation, "fix");
        jPanGroup.add(waitInformation, "fix");
        jPanGroup.add(serviceInformation, "fix");
        jPanGroup.add(racInformation, "fix");
        // "flexible" lets the trace widget take the remaining space, while the widgets added with
        // "fix" keep their preferred size.
        jPanGroup.add(traceInformation, "flexible");
        jPanGroup.revalidate();
        jPanGroup.repaint();
    }
    private void MaximizeWidgets() {
        jPanGroup.removeAll();
        // Four rows of two cells hold the eight widgets, filled row by row in the order they are
        // added.
        jPanGroup.setLayout(new GridLayout(4, 2, 5, 5));
        jPanGroup.add(basicInformation);
        jPanGroup.add(serverInformation);
        jPanGroup.add(lockInformation);
        jPanGroup.add(activityInformation);
        jPanGroup.add(waitInformation);
        jPanGroup.add(serviceInformation);
        jPanGroup.add(racInformation);
        jPanGroup.add(traceInformation);
        jPanGroup.revalidate();
        jPanGroup.repaint();
    }

    public void addDBSqlListener(DBSqlListener listener) {
        dBSqlListeners.addDBSqlListener(listener);
    }

    @Override
    public void DBSqlChanged(DBSqlEvent sqlEvent) {
        // Relays SQL events from the activity widget to the listeners added through
        // addDBSqlListener.
        dBSqlListeners.fireDBSqlChanged(sqlEvent);
    }
}
