// Stand-in for the commercial JIDE class com.jidesoft.docking.DockContext, which no registry
// serves: where a DockableFrame should start (side, mode, index) and the side it is docked on.
// Sides: 1 north, 2 south, 4 east, 8 west.
package com.jidesoft.docking;

public class DockContext {

    private int initSide;
    private int initMode;
    private int initIndex;
    private int currentDockSide;

    public int getInitSide() {
        return initSide;
    }

    public void setInitSide(int initSide) {
        this.initSide = initSide;
    }

    public void setInitMode(int initMode) {
        this.initMode = initMode;
    }

    public void setInitIndex(int initIndex) {
        this.initIndex = initIndex;
    }

    public int getCurrentDockSide() {
        return currentDockSide;
    }

    /**
     * Set by whoever puts the frame on a side of its window.
     */
    public void setCurrentDockSide(int currentDockSide) {
        this.currentDockSide = currentDockSide;
    }
}
