/*
 * Displays download progress with a files label, a 0–100 progress bar and a bytes label, plus a
 * Cancel button. The button fires a CANCEL_PROP change to the listener given at construction,
 * which is registered for that property name only. setProgress updates all three displays from
 * file and byte counts. initComponents must run first, because it creates the components that
 * setProgress writes to.
 */
package com.syvafen.lighty;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class UpdateProgressPanel extends javax.swing.JPanel {

    /**
     * Property name shared with ProgressDialog, which fires it again to its owner.
     */
    public static final String CANCEL_PROP = "CancelProp";
    private PropertyChangeSupport propertiesListeners;

    /** Creates new form UpdateProgressPanel */
    public UpdateProgressPanel(PropertyChangeListener parent) {

        initComponents();
        // The support object is created after initComponents, but nothing can fire before the
        // constructor returns, so this order is safe for the button.
        propertiesListeners = new PropertyChangeSupport(this);
        // Registering under CANCEL_PROP means the parent receives only changes with this name.
        propertiesListeners.addPropertyChangeListener(CANCEL_PROP, parent);

    }

    /**
     * Sets the label to a text such as "Downloading 3/9 Files" and moves the progress bar to the
     * byte percentage. totalBytes must be non-zero, because the long division throws
     * ArithmeticException on zero.
     */
    public void setProgress(int filesDownloaded, int totalFiles, long bytesDownloaded, long totalBytes) {
        jLabelDownload.setText("Downloading " + filesDownloaded + "/" + totalFiles + " Files");
        jProgressBar1.setMaximum(100);

        // The multiplication is done in long before dividing, so large byte counts do not overflow
        // int. For example, 512 of 2048 bytes gives 51200/2048 = 25.
        jProgressBar1.setValue((int) (bytesDownloaded * 100 / totalBytes));

        jBytesDownloaded.setText("Bytes Downloaded " + bytesDownloaded);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jLabelDownload = new javax.swing.JLabel();
        jProgressBar1 = new javax.swing.JProgressBar();
        jBytesDownloaded = new javax.swing.JLabel();
        JcancelButton = new javax.swing.JButton();

        // Starting text that the first setProgress call replaces.
        jLabelDownload.setText("Downloading 1 / 9 Files");

        jBytesDownloaded.setText("Bytes");

        JcancelButton.setText("Cancel");
        // The button hands off to JcancelButtonActionPerformed, which fires the cancel property.
        JcancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                JcancelButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, the bar stretches, the files label sits on the left, the bytes label on
        // the right, and the Cancel button between fixed gaps of 153 and 182 pixels.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jProgressBar1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabelDownload)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(jBytesDownloaded)))
                .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                .addGap(153, 153, 153)
                .addComponent(JcancelButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(182, 182, 182))
        );
        // Vertically, the components are stacked as label, bar, bytes label and button, and the
        // flexible gap above the button takes up any extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabelDownload)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jProgressBar1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jBytesDownloaded)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 9, Short.MAX_VALUE)
                .addComponent(JcancelButton)
                .addContainerGap())
        );
    }

    private void JcancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // The old value 0 and new value 1 differ, so every click reaches the parent; equal values
        // would be dropped by PropertyChangeSupport.
        propertiesListeners.firePropertyChange(CANCEL_PROP, 0, 1);


    }

    private javax.swing.JButton JcancelButton;
    private javax.swing.JLabel jBytesDownloaded;
    private javax.swing.JLabel jLabelDownload;
    private javax.swing.JProgressBar jProgressBar1;
}
