/*
 * Shows a download progress dialog that wraps an UpdateProgressPanel and passes that panel's
 * cancel request on to the owning frame. The panel's Cancel button fires CANCEL_PROP to this
 * dialog, and propertyChange then fires CANCEL_PROP again to the owner. The owner must therefore
 * implement PropertyChangeListener. setProgress passes progress values straight through to the
 * panel.
 */
package com.syvafen.lighty;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

public class ProgressDialog extends JDialog implements PropertyChangeListener {

    /**
     * The field initializer runs before the constructor body, so the panel is already registered
     * with this dialog when the owner gets added below.
     */
    private UpdateProgressPanel progressPanel = new UpdateProgressPanel(this);
    private PropertyChangeSupport propertiesListeners = new PropertyChangeSupport(this);

    public ProgressDialog(Frame owner, String title) {
        super(owner, title);

        propertiesListeners.addPropertyChangeListener((PropertyChangeListener) owner);
        
        add(progressPanel);

        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent evt) {
            }
        });

        this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
    }

    public void setProgress(int filesDownloaded, int totalFiles, long bytesDownloaded, long totalBytes) {
        progressPanel.setProgress(filesDownloaded, totalFiles, bytesDownloaded, totalBytes);
    }

    /**
     * The contents of the event are ignored: any change this dialog receives is passed on as a
     * cancel. Old value 0 and new value 1 differ, so PropertyChangeSupport always delivers it.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        propertiesListeners.firePropertyChange(UpdateProgressPanel.CANCEL_PROP, 0, 1);
    }
}
