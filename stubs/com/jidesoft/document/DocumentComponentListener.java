// Stand-in for the commercial JIDE class com.jidesoft.document.DocumentComponentListener, which no
// registry serves.
package com.jidesoft.document;

import java.util.EventListener;

public interface DocumentComponentListener extends EventListener {

    void documentComponentOpened(DocumentComponentEvent e);

    void documentComponentClosing(DocumentComponentEvent e);

    void documentComponentClosed(DocumentComponentEvent e);

    /**
     * The stub DocumentComponent never calls this or the three methods below: its fire handles
     * only opened, closing, closed, activated and deactivated.
     */
    void documentComponentMoving(DocumentComponentEvent e);

    void documentComponentMoved(DocumentComponentEvent e);

    void documentComponentActivated(DocumentComponentEvent e);

    void documentComponentDeactivated(DocumentComponentEvent e);

    void documentComponentDocked(DocumentComponentEvent e);

    void documentComponentFloated(DocumentComponentEvent e);
}
