package com.syvafen.lighty;

import com.syvafen.lighty.updateproduct.ProductVersion;
import com.syvafen.lighty.updateproduct.XmlProducts;
import com.syvafen.lighty.utils.JoraSettings;

import java.awt.Window;
import java.beans.PropertyChangeListener;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;
import org.jdom2.input.SAXBuilder;

/**
 * Body of the update check dialog. It reads the update file through
 * JoraSettings.getXMLUpdateFile and tells whether it offers a newer version than the installed
 * one, which XmlProducts reads from ini/updateFull.xml.
 */
public class CheckUpdatePanel extends javax.swing.JPanel {

    private Logger logSystem = Logger.getLogger("com.syvafen.lighty.system");

    /**
     * The parent gets no event: the dialog that holds this panel throws on any. The Close button
     * closes the panel's window instead.
     */
    public CheckUpdatePanel(PropertyChangeListener parent) {
        initComponents();
        checkUpdate();
    }

    /**
     * Reads the update file off the event thread, then shows the result.
     */
    private void checkUpdate() {
        jLabelStatus.setText("Searching for updates...");
        new SwingWorker<ProductVersion, Void>() {
            @Override
            protected ProductVersion doInBackground() throws Exception {
                InputStream inputStream = JoraSettings.getInstance().getXMLUpdateFile();
                try {
                    SAXBuilder sax = new SAXBuilder();
                    // no DOCTYPE, so no external entities
                    sax.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    return XmlProducts.parseXmlDocument(sax.build(inputStream));
                } finally {
                    inputStream.close();
                }
            }

            @Override
            protected void done() {
                try {
                    jLabelStatus.setText(getMessage(get()));
                } catch (InterruptedException | ExecutionException ex) {
                    Throwable cause = ex.getCause() == null ? ex : ex.getCause();
                    logSystem.error("Update check failed: " + cause);
                    jLabelStatus.setText("Unable to check for updates: " + cause.getMessage());
                }
            }
        }.execute();
    }

    /**
     * Compares the version read from the update file with the installed one. Only files newer than
     * the installed version are counted, as getFilesToDownload picks them.
     */
    private String getMessage(ProductVersion lastVersion) {
        int currentVersion = XmlProducts.getFromXmlFile().getVersion();
        if (lastVersion.getVersion() > currentVersion) {
            int nbFiles = XmlProducts.getFilesToDownload(lastVersion, currentVersion).size();
            return "Version " + lastVersion.getVersionDisplayed() + " is available (" + nbFiles + " files to download).";
        }
        return "Lighty is up to date.";
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        jLabelStatus = new javax.swing.JLabel();
        jButClose = new javax.swing.JButton();

        jButClose.setText("Close");
        jButClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButCloseActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabelStatus, 360, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
            .addComponent(jButClose)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabelStatus)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 18, Short.MAX_VALUE)
                .addComponent(jButClose)
                .addContainerGap())
        );
    }

    private void jButCloseActionPerformed(java.awt.event.ActionEvent evt) {
        Window window = SwingUtilities.getWindowAncestor(this);
        if (window != null) {
            window.dispose();
        }
    }

    private javax.swing.JButton jButClose;
    private javax.swing.JLabel jLabelStatus;
}
