// Stand-in for the commercial JIDE class com.jidesoft.document.DocumentPane, which no registry
// serves: shows its DocumentComponents as the tabs of a JideTabbedPane, found by name, and tells
// them when they are opened, activated, deactivated, closing and closed.
package com.jidesoft.document;

import com.jidesoft.swing.JideTabbedPane;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DocumentPane extends JPanel {

    /**
     * Lets the owner set up the tabbed pane (close buttons, bold active tab...).
     */
    public interface TabbedPaneCustomizer {
        void customize(JideTabbedPane tabbedPane);
    }

    private final List<DocumentComponent> documents = new ArrayList<>();
    private final DocumentTabbedPane tabbedPane = new DocumentTabbedPane();
    private DocumentComponent activeDocument;
    private boolean changingTabs;
    private boolean rearrangeAllowed;
    private boolean floatingAllowed;
    private boolean groupsAllowed;
    private boolean reorderAllowed;

    public DocumentPane() {
        super(new BorderLayout());
        add(tabbedPane, BorderLayout.CENTER);
        tabbedPane.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                if (!changingTabs) {
                    activeDocumentChanged();
                }
            }
        });
    }

    /**
     * This flag and the three below are only stored, and no code here reads them, unlike JIDE,
     * where they set whether documents may be rearranged, floated, grouped or reordered.
     */
    public void setRearrangeAllowed(boolean rearrangeAllowed) {
        this.rearrangeAllowed = rearrangeAllowed;
    }

    public void setFloatingAllowed(boolean floatingAllowed) {
        this.floatingAllowed = floatingAllowed;
    }

    public void setGroupsAllowed(boolean groupsAllowed) {
        this.groupsAllowed = groupsAllowed;
    }

    public void setReorderAllowed(boolean reorderAllowed) {
        this.reorderAllowed = reorderAllowed;
    }

    public void setTabbedPaneCustomizer(TabbedPaneCustomizer customizer) {
        customizer.customize(tabbedPane);
    }

    public void openDocument(DocumentComponent document) {
        documents.add(document);
        document.setDocumentPane(this);
        changingTabs = true;
        tabbedPane.addTab(document.getTitle(), null, document.getComponent(), document.getTooltip());
        changingTabs = false;
        updateTab(document);
        document.fire(DocumentComponent.OPENED);
        activeDocumentChanged();
    }

    public int getDocumentCount() {
        return documents.size();
    }

    public DocumentComponent getDocumentAt(int index) {
        return documents.get(index);
    }

    public DocumentComponent getActiveDocument() {
        int index = tabbedPane.getSelectedIndex();
        return index < 0 ? null : documents.get(index);
    }

    public String getActiveDocumentName() {
        DocumentComponent document = getActiveDocument();
        return document == null ? null : document.getName();
    }

    public void setActiveDocument(String name) {
        int index = indexOf(name);
        if (index >= 0) {
            tabbedPane.setSelectedIndex(index);
        }
    }

    /**
     * Changes the name the document is found by; its title stays.
     */
    public void renameDocument(String oldName, String newName) {
        int index = indexOf(oldName);
        if (index >= 0) {
            documents.get(index).setName(newName);
        }
    }

    private int indexOf(String name) {
        for (int i = 0; i < documents.size(); i++) {
            if (documents.get(i).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    void updateTab(DocumentComponent document) {
        int index = documents.indexOf(document);
        if (index < 0) {
            return;
        }
        tabbedPane.setTitleAt(index, document.getTitle());
        tabbedPane.setToolTipTextAt(index, document.getTooltip());
        tabbedPane.setBackgroundAt(index, document.getBackground());
        tabbedPane.setTabClosableAt(index, document.isClosable());
    }

    private void closeDocument(int index) {
        DocumentComponent document = documents.get(index);
        if (!document.isAllowClosing()) {
            return;
        }
        document.fire(DocumentComponent.CLOSING);
        documents.remove(index);
        document.setDocumentPane(null);
        changingTabs = true;
        tabbedPane.removeTab(index);
        changingTabs = false;
        document.fire(DocumentComponent.CLOSED);
        activeDocumentChanged();
    }

    /**
     * Deactivates the document that was active, if still open, and activates the selected one.
     */
    private void activeDocumentChanged() {
        DocumentComponent selected = getActiveDocument();
        if (selected == activeDocument) {
            return;
        }
        DocumentComponent previous = activeDocument;
        activeDocument = selected;
        if (previous != null && documents.contains(previous)) {
            previous.fire(DocumentComponent.DEACTIVATED);
        }
        if (selected != null) {
            selected.fire(DocumentComponent.ACTIVATED);
        }
    }

    private class DocumentTabbedPane extends JideTabbedPane {

        /**
         * The close button of a tab ends here.
         */
        @Override
        public void removeTabAt(int index) {
            closeDocument(index);
        }

        void removeTab(int index) {
            super.removeTabAt(index);
        }
    }
}
