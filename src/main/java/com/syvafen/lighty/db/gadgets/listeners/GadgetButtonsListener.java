/*
 * Callback contract with four button handlers that all take the same event type;
 * GadgetButtonsListeners calls exactly one of them per fire method.
 */
package com.syvafen.lighty.db.gadgets.listeners;

import com.syvafen.lighty.db.gadgets.events.GadgetButtonsEvent;

public interface GadgetButtonsListener {
    public void closeButton(GadgetButtonsEvent gbe);
    
    public void refreshButton(GadgetButtonsEvent gbe);

    public void optionsButton(GadgetButtonsEvent gbe);
    
    public void DetailsButton(GadgetButtonsEvent gbe);
}
