/*
 * Wraps the connection manager panel in a narrow dockable frame and relays database events between
 * that panel and outside code. Both listener lists are seeded with the panel in the constructor,
 * so any manage or state event the frame receives reaches the panel first and then any listener
 * added later. Because the frame also registers itself on the panel, the panel's own state events
 * return through DbStateChanged.
 */
package com.syvafen.lighty.dockables;

import com.jidesoft.docking.DockableFrame;
import com.syvafen.lighty.db.ConnectionManagerPanel;
import com.syvafen.lighty.db.events.DBEvent;
import com.syvafen.lighty.db.events.DBManageEvent;
import com.syvafen.lighty.db.listeners.DBManageListener;
import com.syvafen.lighty.db.listeners.DBManageListeners;
import com.syvafen.lighty.db.listeners.DbStateListener;
import com.syvafen.lighty.db.listeners.DbStateListeners;
import com.syvafen.lighty.db.structures.DBList;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.ImageIcon;

/**
 * Frame around a ConnectionManagerPanel. Manage and state events it receives go into the panel, and
 * state changes raised by the panel go back out to this frame's state listeners.
 */
@SuppressWarnings("serial")
public class DockableConnectionList extends DockableFrame implements DbStateListener, DBManageListener {
	/**
	 * Fan-out list for state events. After construction it holds the panel, followed by anything
	 * passed to addDbStateListener. A state event raised by the panel therefore goes back to the
	 * panel along with the outside listeners.
	 */
	private DbStateListeners dbStateListeners = new DbStateListeners();
	private DBManageListeners dBManageListeners = new DBManageListeners();
	
	private final ConnectionManagerPanel connectionListPanel;

	public DockableConnectionList(String title, ImageIcon icon, final DBList dBList) {
		super(title, icon);
		this.setLayout(new BorderLayout());

		// Built before the listener lists are seeded, because both lists and the final field need
		// this instance.
		this.connectionListPanel = new ConnectionManagerPanel(this, dBList);
		
		this.dBManageListeners.addDBManageListener(this.connectionListPanel);
		this.dbStateListeners.addDBListener(this.connectionListPanel);
		
		this.add(this.connectionListPanel, BorderLayout.CENTER);
		// Closes the loop. State changes raised by the panel arrive in DbStateChanged and are
		// re-fired to every state listener.
		this.connectionListPanel.addDBStateListener(this);

		// The width is 200 in the autohide, docked, preferred, minimum and maximum settings, so
		// only the height can vary, from 350 up to 2000.
		this.setAvailableButtons(7);
		this.setAutohideWidth(200);
		this.setDockedWidth(200);
		this.setPreferredSize(new Dimension(200, 350));
		this.setMinimumSize(new Dimension(200, 350));
		this.setDockedHeight(350);
		this.setDoubleBuffered(true);
		this.setSize(new Dimension(200, 350));
		this.setMaximizable(false);
		this.setMaximumSize(new Dimension(200, 2000));
		this.getContext().setInitSide(8);
		this.getContext().setInitMode(4);
		this.getContext().setInitIndex(1);
		this.setDockable(true);
		this.setFloatable(false);
		this.setRearrangable(true);
		this.setSideDockAllowed(true);
	}

	public void addDBManageListener(DBManageListener dBManageListener) {
		dBManageListeners.addDBManageListener(dBManageListener);
	}

	public void addDbStateListener(DbStateListener dbListener) {
		dbStateListeners.addDBListener(dbListener);
	}

	@Override
	public void DbStateChanged(DBEvent dBEvent) {
		dbStateListeners.fireDbStateChanged(dBEvent);
		
	}
	/**
	 * Unlike DbStateChanged, this hands the event to the panel alone and skips the outside state
	 * listeners.
	 */
	public void refresh(DBEvent dBEvent) {
		connectionListPanel.DbStateChanged(dBEvent);
	}

	@Override
	public void DBManage(DBManageEvent dBManageEvent) {
		dBManageListeners.fireDBManageListener(dBManageEvent);
	}
}
