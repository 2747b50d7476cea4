// Stand-in for the commercial JIDE class com.jidesoft.document.DocumentComponent, which no registry
// serves: a component with the name, title, tooltip and tab background it has in a DocumentPane,
// and the listeners told when it is opened, activated, closed...
package com.jidesoft.document;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public class DocumentComponent {

    private final JComponent component;
    private String name;
    private String title;
    private String tooltip;
    private Color background;
    private boolean closable = true;
    private boolean allowClosing = true;
    private boolean allowMoving = true;
    private final List<DocumentComponentListener> listeners = new ArrayList<>();
    private DocumentPane documentPane;

    public DocumentComponent(JComponent component, String name) {
        this(component, name, name);
    }

    public DocumentComponent(JComponent component, String name, String title) {
        this.component = component;
        this.name = name;
        this.title = title;
    }

    public JComponent getComponent() {
        return component;
    }

    public String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        update();
    }

    String getTooltip() {
        return tooltip;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
        update();
    }

    Color getBackground() {
        return background;
    }

    public void setBackground(Color background) {
        this.background = background;
        update();
    }

    boolean isClosable() {
        return closable;
    }

    /**
     * Whether its tab shows a close button.
     */
    public void setClosable(boolean closable) {
        this.closable = closable;
        update();
    }

    boolean isAllowClosing() {
        return allowClosing;
    }

    /**
     * Whether a close request really closes it.
     */
    public void setAllowClosing(boolean allowClosing) {
        this.allowClosing = allowClosing;
    }

    /**
     * Whether it may be dragged to another place of the pane.
     */
    public void setAllowMoving(boolean allowMoving) {
        this.allowMoving = allowMoving;
    }

    public void addDocumentComponentListener(DocumentComponentListener listener) {
        listeners.add(listener);
    }

    void setDocumentPane(DocumentPane documentPane) {
        this.documentPane = documentPane;
    }

    private void update() {
        if (documentPane != null) {
            documentPane.updateTab(this);
        }
    }

    static final int OPENED = 0;
    static final int CLOSING = 1;
    static final int CLOSED = 2;
    static final int ACTIVATED = 3;
    static final int DEACTIVATED = 4;

    /**
     * Tells the listeners it was opened, is closing, was closed, activated or deactivated.
     */
    void fire(int id) {
        DocumentComponentEvent event = new DocumentComponentEvent(this);
        for (DocumentComponentListener listener : new ArrayList<>(listeners)) {
            switch (id) {
                case OPENED:
                    listener.documentComponentOpened(event);
                    break;
                case CLOSING:
                    listener.documentComponentClosing(event);
                    break;
                case CLOSED:
                    listener.documentComponentClosed(event);
                    break;
                case ACTIVATED:
                    listener.documentComponentActivated(event);
                    break;
                default:
                    listener.documentComponentDeactivated(event);
                    break;
            }
        }
    }
}
