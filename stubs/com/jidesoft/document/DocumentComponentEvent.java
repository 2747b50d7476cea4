// Stand-in for the commercial JIDE class com.jidesoft.document.DocumentComponentEvent, which no
// registry serves: its source is the DocumentComponent.
package com.jidesoft.document;

import java.util.EventObject;

public class DocumentComponentEvent extends EventObject {

    public DocumentComponentEvent(DocumentComponent source) {
        super(source);
    }
}
