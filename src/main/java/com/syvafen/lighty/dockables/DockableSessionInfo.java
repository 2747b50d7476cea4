/*
 * Hosts a session panel in a dockable frame and routes three kinds of events between it and
 * outside code. Session and state events that arrive here are re-fired to listener lists holding
 * only the panel. SQL events that the panel raises come back through DBSqlChanged and go to
 * whatever SQL listeners outside code has added. The frame also reports its dock position as a
 * "dockableFramePosition" property change. The panel hears this because it listens to the frame's
 * property changes, and property changes the frame receives from elsewhere are re-fired in the
 * same way.
 */
package com.syvafen.lighty.dockables;

import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.event.DockableFrameEvent;
import com.jidesoft.docking.event.DockableFrameListener;
import com.syvafen.lighty.db.events.DBEvent;
import com.syvafen.lighty.db.events.DBSessionEvent;
import com.syvafen.lighty.db.events.DBSqlEvent;
import com.syvafen.lighty.db.listeners.DBSessionListener;
import com.syvafen.lighty.db.listeners.DBSessionListeners;
import com.syvafen.lighty.db.listeners.DBSqlListener;
import com.syvafen.lighty.db.listeners.DBSqlListeners;
import com.syvafen.lighty.db.listeners.DbStateListener;
import com.syvafen.lighty.db.listeners.DbStateListeners;
import com.syvafen.lighty.dockables.sessions.SessionPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;

@SuppressWarnings("serial")
public class DockableSessionInfo extends DockableFrame implements DBSessionListener, DbStateListener, PropertyChangeListener, DBSqlListener {
	/**
	 * Private and only filled in the constructor, so the panel is the sole session listener.
	 */
	private DBSessionListeners sessListeners = new DBSessionListeners();
	private DbStateListeners dbStateListeners = new DbStateListeners();
	private DBSqlListeners dBSqlListeners = new DBSqlListeners();


	public DockableSessionInfo(String title, ImageIcon icon) {
		
		super(title, icon);
		
		this.setLayout(new BorderLayout());
		SessionPanel sessionPanel = new SessionPanel();
		// SQL events from the panel come back into DBSqlChanged, which passes them to listeners
		// added through addDBSqlListener. The panel itself is not in that list.
		sessionPanel.addDBSqlListener(this);
		this.add(sessionPanel, BorderLayout.CENTER);
		
		this.sessListeners.addDBSessionListener(sessionPanel);
		this.dbStateListeners.addDBListener(sessionPanel);
		// Makes the panel hear every property change this frame fires. That includes the position
		// codes from the dock listener below and anything re-fired by propertyChange.
		this.addPropertyChangeListener(sessionPanel);
		
		this.setAvailableButtons(21);
		// Reports the frame position to listeners: 0 side/floating, 1 top/bottom, 2 maximized, 3 restored
		this.addDockableFrameListener(new DockableFrameListener() {
			
			@Override
			public void dockableFrameRemoved(DockableFrameEvent e) {
				
			}
			
			@Override
			public void dockableFrameTransferred(DockableFrameEvent e) {
				
			}
			
			@Override
			public void dockableFrameTabShown(DockableFrameEvent e) {
				
			}
			
			@Override
			public void dockableFrameTabHidden(DockableFrameEvent e) {
				
			}
			
			@Override
			public void dockableFrameShown(DockableFrameEvent e) {
				
			}
			
			@Override
			public void dockableFrameRestored(DockableFrameEvent e) {
				// The old value 99999 differs from every code sent, so the event is always
				// delivered, even when the same position is reported twice in a row. Component
				// skips firing when the old and new int values are equal.
				firePropertyChange("dockableFramePosition", 99999, 3);
			}
			
			@Override
			public void dockableFrameMoved(DockableFrameEvent e) {
				// Side 1 or 2 sends 0, and side 4 or 8 sends 1. Any other side value sends
				// nothing, so listeners keep the last code they received.
				switch(e.getDockableFrame().getContext().getCurrentDockSide()) {
					case 1:
					case 2:
						firePropertyChange("dockableFramePosition", 99999, 0);
						break;
					case 4:
					case 8:
						firePropertyChange("dockableFramePosition", 99999, 1);
						
				}
			}
			
			@Override
			public void dockableFrameMaximized(DockableFrameEvent e) {

				// Sent on maximize, while restore sends 3. A panel switching on this property sees
				// both transitions.
				firePropertyChange("dockableFramePosition", 99999, 2);
				
			}
			
			@Override
			public void dockableFrameHidden(DockableFrameEvent e) {
				
			}
			
			@Override
			public void dockableFrameFloating(DockableFrameEvent e) {
				firePropertyChange("dockableFramePosition", 99999, 0);
				
			}
			
			@Override
			public void dockableFrameDocked(DockableFrameEvent e) {
				// Same mapping as in dockableFrameMoved, so docking and moving report the same
				// code for the same side.
				switch(e.getDockableFrame().getContext().getCurrentDockSide()) {
				case 1:
				case 2:
					firePropertyChange("dockableFramePosition", 99999, 0);
					break;
				case 4:
				case 8:
					firePropertyChange("dockableFramePosition", 99999, 1);
					
			}			}
			
			@Override
			public void dockableFrameDeactivated(DockableFrameEvent e) {
				
			}
			
			@Override
			public void dockableFrameAutohidden(DockableFrameEvent e) {
				
			}
			
			@Override
			public void dockableFrameAutohideShowing(DockableFrameEvent e) {
				
			}
			
			@Override
			public void dockableFrameAdded(DockableFrameEvent e) {
				
			}
			
			@Override
			public void dockableFrameActivated(DockableFrameEvent e) {
				
			}
		});
		// The docked width of 400 is larger than the autohide width of 300 and the preferred width
		// of 350. The minimum of 350 by 350 bounds the panel in both directions.
		this.setAutohideWidth(300);
		this.setDockedWidth(400);
		this.setPreferredSize(new Dimension(350, 350));
		this.setMinimumSize(new Dimension(350, 350));
		this.setDockedHeight(350);
		this.setDoubleBuffered(true);
		this.setSize(new Dimension(350, 350));
		
		this.setFloatable(false);
		this.setDockable(true);
		
        this.getContext().setInitSide(2);
        this.getContext().setInitMode(4);
        this.getContext().setInitIndex(1);
        
	}

	 public void addDBSqlListener(DBSqlListener dBSqlListener) {
			dBSqlListeners.addDBSqlListener(dBSqlListener);
		}

	@Override
	public void DBSession(DBSessionEvent dBSessionEvent) {
		sessListeners.fireDBSession(dBSessionEvent);
		
	}
	@Override
	public void DbStateChanged(DBEvent dBEvent) {
		dbStateListeners.fireDbStateChanged(dBEvent);
		
	}
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Re-fires a property change from another source under the same name and values, so this
		// frame's listeners, the panel among them, see it too. Component drops the event when the
		// old and new values are equal and non-null.
		firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
		
	}

	@Override
	public void DBSqlChanged(DBSqlEvent dBSqlEvent) {
		// Outside listeners receive here the SQL events that the panel raised.
		dBSqlListeners.fireDBSqlChanged(dBSqlEvent);
	}


}
