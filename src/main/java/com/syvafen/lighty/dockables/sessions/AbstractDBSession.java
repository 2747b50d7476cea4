/*
 * Base panel for the session views: it stores the database structure and the session row carried
 * by session events, database state events and "changeDb" property changes. It also keeps an
 * activation flag and a pending-refresh flag. The flags are only stored here. Subclasses set
 * refreshNeeded when an event arrives while inactive, and act on it when activated(true) arrives.
 */
package com.syvafen.lighty.dockables.sessions;

import com.syvafen.joracommon.swing.Table.Types.SessionInfoRow;
import com.syvafen.lighty.db.events.DBEvent;
import com.syvafen.lighty.db.events.DBSessionEvent;
import com.syvafen.lighty.db.interfaces.FormActivated;
import com.syvafen.lighty.db.listeners.DBSessionListener;
import com.syvafen.lighty.db.listeners.DbStateListener;
import com.syvafen.lighty.db.structures.StructDb;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

public abstract class AbstractDBSession extends JPanel implements DBSessionListener, DbStateListener, PropertyChangeListener, FormActivated {
    /**
     * Set only through setActivated, which activated() calls with the value it receives.
     */
    boolean activated = false;  //le panneau est il activ√©
    boolean refreshNeeded = false; //doit on faire un rafraichissement
    protected String currentConnectionName;
    protected StructDb structDb;
    protected int sid;
    protected int serial;
    protected Thread threadSession = new Thread();
    protected SessionInfoRow sessionInfoRow = new SessionInfoRow();

    public String getCurrentConnectionName() {
        return currentConnectionName;
    }

    public void setCurrentConnectionName(String currentConnectionName) {
        this.currentConnectionName = currentConnectionName;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public boolean isRefreshNeeded() {
        return refreshNeeded;
    }

    public void setRefreshNeeded(boolean refreshNeeded) {
        this.refreshNeeded = refreshNeeded;
    }

    @Override
    public void DBSession(DBSessionEvent sessionEvent) {
        // Both values are replaced on every event, so a subclass that calls this first sees the
        // latest database and session when it reacts.
        structDb = sessionEvent.getStructDb();
        sessionInfoRow = sessionEvent.getSessionInfoRow();
    }

    @Override
    public void activated(boolean activated) {
        setActivated(activated);
    }

    @Override
    public void DbStateChanged(DBEvent dbEvent) {
        structDb = dbEvent.getStructDb();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        switch (evt.getPropertyName()) {
            case "changeDb":
                // structDb is replaced even when the new value is null; in that case the
                // connection name keeps its previous value.
                structDb = (StructDb) evt.getNewValue();
                if (structDb != null) {
                    this.setCurrentConnectionName(structDb.getConnectionName());
                }
                break;
        }
    }
}
