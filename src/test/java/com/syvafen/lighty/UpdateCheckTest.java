package com.syvafen.lighty;

import com.syvafen.lighty.updateproduct.XmlProducts;
import com.syvafen.lighty.utils.JoraSettings;

import java.awt.Component;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import updateserver.UpdateServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The update check through the Manual proxy setting, answered by the local stand-in server: the
 * vendor's address is only named in the proxy request, never contacted.
 */
public class UpdateCheckTest {

    private File folder;
    private UpdateServer server;
    private Properties saved;

    @Before
    public void setUp() throws Exception {
        saved = (Properties) JoraSettings.getInstance().getProperties().clone();
        folder = Files.createTempDirectory("update").toFile();
        // The deploy file as XmlProducts writes it: no FullPath on the files.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<Product Name=\"Lighty\" OnlineUpdate=\"true\" MinVersion=\"101\" Version=\"133\">\n"
                + "  <Files>\n"
                + "    <File Name=\"lighty.jar\" Size=\"2048\" Version=\"133\" />\n"
                + "    <File Name=\"jide-oss.jar\" Size=\"1024\" Version=\"101\" />\n"
                + "  </Files>\n"
                + "</Product>\n";
        Files.write(new File(folder, "update.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
        server = new UpdateServer(0, folder);
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
        Properties prop = JoraSettings.getInstance().getProperties();
        prop.clear();
        prop.putAll(saved);
        for (File f : folder.listFiles()) {
            f.delete();
        }
        folder.delete();
    }

    private void setManualProxy(int port) {
        Properties prop = JoraSettings.getInstance().getProperties();
        prop.put("Proxy.Type", "Manual");
        prop.put("Proxy.Host", "localhost");
        prop.put("Proxy.Port", String.valueOf(port));
    }

    @Test
    public void checkTellsNewerVersionThanInstalled() throws Exception {
        // The installed version is the 132 of ini/updateFull.xml.
        assertEquals(132, XmlProducts.getFromXmlFile().getVersion());
        setManualProxy(server.getPort());
        String message = waitForMessage(new CheckUpdatePanel(null));
        assertEquals("Version 1.3.3 is available (1 files to download).", message);
    }

    @Test
    public void checkEndsInMessageWhenNothingAnswers() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        setManualProxy(port);
        String message = waitForMessage(new CheckUpdatePanel(null));
        assertTrue(message, message.startsWith("Unable to check for updates: "));
    }

    /**
     * The panel checks in the background; its label shows the result once done.
     */
    private String waitForMessage(CheckUpdatePanel panel) throws InterruptedException {
        JLabel label = null;
        for (Component c : panel.getComponents()) {
            if (c instanceof JLabel) {
                label = (JLabel) c;
            }
        }
        for (int i = 0; i < 200 && label.getText().startsWith("Searching"); i++) {
            Thread.sleep(50);
        }
        return label.getText();
    }
}
