/*
 * Shows a fixed-size dialog that holds a CheckUpdatePanel, which receives the dialog itself as its
 * parent. The owning frame is registered as a property-change listener of the dialog, so the owner
 * passed in must implement PropertyChangeListener.
 */
package com.syvafen.lighty;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JDialog;

public class CheckUpdateDialog extends JDialog implements PropertyChangeListener {

    /**
     * Support object whose only registered listener is the owner frame, added in the constructor.
     */
    private PropertyChangeSupport propertiesListeners;
    private CheckUpdatePanel checkUpdatePanel;

    public CheckUpdateDialog(Frame owner, String title) {
        super(owner, title);

        this.setResizable(false);

        propertiesListeners = new PropertyChangeSupport(this);
        // The cast throws ClassCastException when the owner frame does not implement
        // PropertyChangeListener.
        propertiesListeners.addPropertyChangeListener((PropertyChangeListener) owner);
        
        
        // The panel gets this dialog as its parent, so the dialog has to exist before the panel is
        // built.
        checkUpdatePanel = new CheckUpdatePanel(this);
        add(checkUpdatePanel);

    }

    public void propertyChange(PropertyChangeEvent evt) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
