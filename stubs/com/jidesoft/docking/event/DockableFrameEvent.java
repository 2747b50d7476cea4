// Stand-in for the commercial JIDE class com.jidesoft.docking.event.DockableFrameEvent, which no
// registry serves.
package com.jidesoft.docking.event;

import com.jidesoft.docking.DockableFrame;

import java.util.EventObject;

public class DockableFrameEvent extends EventObject {

    public DockableFrameEvent(DockableFrame source) {
        super(source);
    }

    public DockableFrame getDockableFrame() {
        return (DockableFrame) getSource();
    }
}
