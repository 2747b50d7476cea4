/*
 * Holds gadget-button listeners and broadcasts each of four button events to all of them. Each
 * fire method walks the list in registration order and calls the matching callback on the caller's
 * thread. An exception thrown by one listener stops delivery to the listeners after it.
 */
package com.syvafen.lighty.db.gadgets.listeners;

import com.syvafen.lighty.db.gadgets.events.GadgetButtonsEvent;

import java.util.ArrayList;
import java.util.Collection;

public class GadgetButtonsListeners {

    /**
     * ArrayList keeps duplicates, so a listener added twice is called twice, and remove drops only
     * the first match. Adding or removing a listener from inside a callback can throw
     * ConcurrentModificationException from the fire loop.
     */
    private Collection<GadgetButtonsListener> listeners = new ArrayList<GadgetButtonsListener>();

    public void addGadgetButtonsListener(GadgetButtonsListener listener) {
        listeners.add(listener);
    }

    public void removeGadgetButtonsListener(GadgetButtonsListener listener) {
        listeners.remove(listener);
    }

    public void fireCloseGadgetButtonsListener(GadgetButtonsEvent canalEvt) {
        
        for(GadgetButtonsListener listener : listeners){
            listener.closeButton(canalEvt);
        }
    }
    
    public void fireRefreshGadgetButtonsListener(GadgetButtonsEvent canalEvt) {
        
        for(GadgetButtonsListener listener : listeners){
            listener.refreshButton(canalEvt);
        }
    }
    
    public void fireOptionsGadgetButtonsListener(GadgetButtonsEvent canalEvt) {
        
        for(GadgetButtonsListener listener : listeners){
            listener.optionsButton(canalEvt);
        }
    }
    
    public void fireDetailsGadgetButtonsListener(GadgetButtonsEvent canalEvt) {
        
        for(GadgetButtonsListener listener : listeners){
            listener.DetailsButton(canalEvt);
        }
    }
}
