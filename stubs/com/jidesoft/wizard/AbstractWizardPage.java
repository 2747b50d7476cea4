// Stand-in for the commercial JIDE class com.jidesoft.wizard.AbstractWizardPage, which no registry
// serves: a page of a WizardDialog, whose content is built on first display and which sets up the
// wizard buttons (through button events) each time it becomes current.
package com.jidesoft.wizard;

import com.jidesoft.dialog.AbstractDialogPage;

import java.awt.BorderLayout;

import javax.swing.JComponent;

public abstract class AbstractWizardPage extends AbstractDialogPage {

    public AbstractWizardPage(String title, String description) {
        super(title, description);
    }

    public abstract JComponent createWizardContent();

    /**
     * Non-zero shows the list of steps left of the page.
     */
    public int getLeftPaneItems() {
        return 0;
    }

    /**
     * Called when the page becomes current; fires ENABLE_BUTTON, DISABLE_BUTTON and
     * SET_DEFAULT_BUTTON events for "BACK", "NEXT" and "FINISH".
     */
    public void setupWizardButtons() {
    }

    public void lazyInitialize() {
        setLayout(new BorderLayout());
        add(createWizardContent(), BorderLayout.CENTER);
    }
}
