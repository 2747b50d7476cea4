/*
 * Keeps AshFilterListener callbacks in registration order and delivers one event to each of them
 * synchronously.
 */
package com.syvafen.lighty.db.ash.listeners;

import com.syvafen.lighty.db.ash.events.AshFilterEvent;

import java.util.ArrayList;
import java.util.Collection;

public class AshFilterListeners {
	/**
	 * An ArrayList keeps duplicates, so a listener added twice is called twice, and each remove
	 * drops only one copy.
	 */
	private Collection<AshFilterListener> listeners = new ArrayList<AshFilterListener>();

	public void addAshFilterListener(AshFilterListener l) {
		listeners.add(l);
	}
	public void removeAshFilterListener(AshFilterListener l) {
		listeners.remove(l);
	}
	/**
	 * Runs on the caller's thread; an exception from one listener stops delivery to those after
	 * it.
	 */
	public void fireAshFilterListener(AshFilterEvent e) {
		for (AshFilterListener l : listeners) {
			l.AshFilterChanged(e);
		}
	}
}
