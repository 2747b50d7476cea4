package com.syvafen.lighty.dialogs.panels;

import com.syvafen.lighty.updateproduct.XmlProducts;
import com.syvafen.lighty.utils.JoraSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jdom2.input.SAXBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import updateserver.UpdateServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The options pages write the keys that their readers in JoraSettings read: each page loads a
 * value, its output alone becomes the settings, and the reader must find the value again.
 */
public class OptionsPagesTest {

    private Properties saved;

    @Before
    public void setUp() {
        saved = (Properties) JoraSettings.getInstance().getProperties().clone();
    }

    @After
    public void tearDown() {
        replaceSettings(saved);
    }

    private void replaceSettings(Properties newProperties) {
        Properties prop = JoraSettings.getInstance().getProperties();
        prop.clear();
        prop.putAll(newProperties);
    }

    @Test
    public void loggersPageLevelReachesItsLogger() {
        JoraSettings.getInstance().getProperties().put("com.syvafen.lighty.ash", "2");
        JoraSettings.getInstance().getProperties().put("com.syvafen.lighty.session", "1");
        LoggersPanel loggersPanel = new LoggersPanel();

        replaceSettings(loggersPanel.getObjectProperties());
        JoraSettings.getInstance().initLoggers();

        assertEquals(Level.DEBUG, Logger.getLogger("com.syvafen.lighty.ash").getLevel());
        assertEquals(Level.TRACE, Logger.getLogger("com.syvafen.lighty.session").getLevel());
        assertEquals(Level.INFO, Logger.getLogger("com.syvafen.lighty.system").getLevel());
    }

    @Test
    public void connectionPageSavesTheShippedSettings() throws Exception {
        Properties shipped = new Properties();
        shipped.load(new FileInputStream("ini/properties.ini"));
        replaceSettings(shipped);
        assertEquals("10", new ConnectionOptions().getObjectProperties().getProperty("ConnectionPool.Size"));
    }

    @Test
    public void updatePageProxyReachesTheUpdateCheck() throws Exception {
        File folder = Files.createTempDirectory("update").toFile();
        File updateFile = new File(folder, "update.xml");
        Files.write(updateFile.toPath(), ("<Product Name=\"Lighty\" OnlineUpdate=\"true\" MinVersion=\"101\" Version=\"140\">"
                + "<Files /></Product>").getBytes(StandardCharsets.UTF_8));
        UpdateServer server = new UpdateServer(0, folder);
        server.start();
        try {
            Properties prop = JoraSettings.getInstance().getProperties();
            prop.put("Proxy.Type", "Manual");
            prop.put("Proxy.Host", "localhost");
            prop.put("Proxy.Port", String.valueOf(server.getPort()));
            UpdatePanel updatePanel = new UpdatePanel();

            replaceSettings(updatePanel.getObjectProperties());
            try (InputStream in = JoraSettings.getInstance().getXMLUpdateFile()) {
                assertNotNull(in);
                assertEquals(140, XmlProducts.parseXmlDocument(new SAXBuilder().build(in)).getVersion());
            }
        } finally {
            server.stop();
            updateFile.delete();
            folder.delete();
        }
    }
}
