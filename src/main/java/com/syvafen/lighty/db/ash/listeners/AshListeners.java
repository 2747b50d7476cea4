/*
 * Registry that delivers one AshEvent to every listener in the order they were added.
 */
package com.syvafen.lighty.db.ash.listeners;

import com.syvafen.lighty.db.ash.events.AshEvent;

import java.util.ArrayList;
import java.util.Collection;

public class AshListeners {
	private Collection<AshListener> listeners = new ArrayList<AshListener>();

	public void addAshListener(AshListener l) {
		listeners.add(l);
	}
	public void removeAshListener(AshListener l) {
		listeners.remove(l);
	}
	/**
	 * Calls listeners synchronously; adding or removing a listener from inside a callback modifies
	 * the list during iteration.
	 */
	public void fireAshListener(AshEvent e) {
		for (AshListener l : listeners) {
			l.AshChanged(e);
		}
	}
}
