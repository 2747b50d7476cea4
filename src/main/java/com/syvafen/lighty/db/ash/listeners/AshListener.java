/*
 * Callback that AshListeners calls with each ASH refresh event.
 */
package com.syvafen.lighty.db.ash.listeners;

import com.syvafen.lighty.db.ash.events.AshEvent;

public interface AshListener {
	public void AshChanged(AshEvent e);
}
