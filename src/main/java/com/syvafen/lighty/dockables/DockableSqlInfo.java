/*
 * Hosts an SQL panel in a dockable frame, mirroring the session frame with the roles swapped. SQL
 * and state events coming in are re-fired to lists holding only the panel. Session events raised
 * by the panel return through DBSession and go to listeners added with addDBSessionListener. Dock
 * position changes are fired as "dockableFramePosition" property changes, which the panel hears as
 * a property listener. Unlike the session frame, only move, dock and float report a position here,
 * while restore and maximize send nothing.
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
import com.syvafen.lighty.dockables.docksql.SqlPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;

@SuppressWarnings("serial")
public class DockableSqlInfo extends DockableFrame implements DBSqlListener, DbStateListener, PropertyChangeListener, DBSessionListener {
	/**
	 * Private and only filled in the constructor, so the SQL panel is the sole SQL listener.
	 */
	private DBSqlListeners dBSqlListeners = new DBSqlListeners();
	private DbStateListeners dbStateListeners = new DbStateListeners();
	private DBSessionListeners dBSessionListeners = new DBSessionListeners();


	public DockableSqlInfo(String title, ImageIcon icon) {
		
		super(title, icon);
		this.setLayout(new BorderLayout());
		SqlPanel sqlPanel = new SqlPanel();
		// Session events from the panel come back into DBSession and go out to listeners added
		// through addDBSessionListener. The panel is not in that list.
		sqlPanel.addDBSessionListener(this);
		this.add(sqlPanel, BorderLayout.CENTER);

		this.dBSqlListeners.addDBSqlListener(sqlPanel);
		this.dbStateListeners.addDBListener(sqlPanel);
		// The panel hears every property change this frame fires, including the position codes and
		// anything re-fired by propertyChange.
		this.addPropertyChangeListener(sqlPanel);



	
		// Reports the frame position to listeners: 0 side/floating, 1 top/bottom
		this.addDockableFrameListener(new DockableFrameListener() {
			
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
			
			// Restoring sends no position code, so listeners keep whatever code the last move,
			// dock or float produced.
			@Override
			public void dockableFrameRestored(DockableFrameEvent e) {

			}
			
			@Override
			public void dockableFrameRemoved(DockableFrameEvent e) {

				
			}
			
			@Override
			public void dockableFrameMoved(DockableFrameEvent e) {
				// Side 1 or 2 sends 0, and side 4 or 8 sends 1. Any other side sends nothing. The
				// fixed old value 99999 never equals a sent code, so a repeated code is still
				// delivered.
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
				
			}
			
			@Override
			public void dockableFrameHidden(DockableFrameEvent e) {
				
			}
			
			@Override
			public void dockableFrameFloating(DockableFrameEvent e) {
				// Floating always sends 0, whatever the side was before.
				firePropertyChange("dockableFramePosition", 99999, 0);
				
			}
			
			@Override
			public void dockableFrameDocked(DockableFrameEvent e) {
				// Same mapping as in dockableFrameMoved, so a dock and a move to the same side
				// report the same code.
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
		// All widths and heights are 350, so this frame starts square in docked, autohide and
		// preferred size.
		this.setAutohideWidth(350);
		this.setDockedWidth(350);
		this.setPreferredSize(new Dimension(350, 350));
		this.setMinimumSize(new Dimension(350, 350));
		this.setDockedHeight(350);
		this.setDoubleBuffered(true);
		this.setSize(new Dimension(350, 350));
		

		this.setFloatable(false);
		this.setDockable(true);
		

		this.setAvailableButtons(23);
        this.getContext().setInitSide(2);
        this.getContext().setInitMode(4);
        this.getContext().setInitIndex(1);
        
	}

	public void addDBSessionListener(DBSessionListener dBSessionListener) {
		dBSessionListeners.addDBSessionListener(dBSessionListener);
	}

	@Override
	public void DBSqlChanged(DBSqlEvent dBSqlEvent) {
		dBSqlListeners.fireDBSqlChanged(dBSqlEvent);	
		
	}

	@Override
	public void DbStateChanged(DBEvent dBEvent) {
		dbStateListeners.fireDbStateChanged(dBEvent);
		
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Re-fires a property change received from another source under the same name and values,
		// so the panel receives it. Equal non-null old and new values are dropped by Component.
		firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
	}

	@Override
	public void DBSession(DBSessionEvent dBSessionEvent) {
		// Outside listeners receive here the session events that the SQL panel raised.
		dBSessionListeners.fireDBSession(dBSessionEvent);
	}

}
