/*
 * Callback that AshFilterListeners calls with each filter change event.
 */
package com.syvafen.lighty.db.ash.listeners;

import com.syvafen.lighty.db.ash.events.AshFilterEvent;

public interface AshFilterListener {
	public void AshFilterChanged(AshFilterEvent e);
}
