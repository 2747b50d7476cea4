package com.syvafen.lighty;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Notifies layout listeners in registration order on the firing thread. A listener added twice is
 * called twice.
 */
public class LayoutListeners {

    private Collection<LayoutListener> listeners = new ArrayList<LayoutListener>();

    public void addLayoutListener(LayoutListener listener) {
        listeners.add(listener);
    }

    public void fireLayoutListener(LayoutEvent evt) {
        for (LayoutListener listener : listeners) {
            listener.LayoutChanged(evt);
        }
    }
}
