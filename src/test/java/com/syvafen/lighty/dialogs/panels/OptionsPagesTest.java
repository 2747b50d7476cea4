/*
 * Tests options pages against the shared JoraSettings properties. A page is built from the current
 * settings, its getObjectProperties output replaces them through replaceSettings, and the code
 * that reads those settings must still find the values. saved is copied for each test instance and
 * put back by tearDown, since all tests share one settings object.
 */
package com.syvafen.lighty.dialogs.panels;

import com.syvafen.lighty.utils.JoraSettings;

import java.io.FileInputStream;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The options pages on the settings: each page's output alone becomes the settings, and their
 * readers must find the values again.
 */
public class OptionsPagesTest {

	private final Properties saved = (Properties) JoraSettings.getInstance().getProperties().clone();

	@After
	public void tearDown() {
		replaceSettings(saved);
	}

	static void replaceSettings(Properties newProperties) {
		// The live Properties object is emptied and refilled rather than replaced, so everything
		// reading it sees the new values.
		Properties prop = JoraSettings.getInstance().getProperties();
		prop.clear();
		prop.putAll(newProperties);
	}

	@Test
	public void loggersPageLevelReachesItsLogger() {
		// The ash and session levels are set to 2 and 1, which the assertions below expect as
		// DEBUG and TRACE; the system logger, with no key set, is expected at INFO.
		JoraSettings.getInstance().getProperties().put("com.syvafen.lighty.ash", "2");
		JoraSettings.getInstance().getProperties().put("com.syvafen.lighty.session", "1");
		// The page is built while both keys are set; after this line only its output remains in
		// the settings.
		replaceSettings(new LoggersPanel().getObjectProperties());
		JoraSettings.getInstance().initLoggers();
		assertEquals(Level.DEBUG, Logger.getLogger("com.syvafen.lighty.ash").getLevel());
		assertEquals(Level.TRACE, Logger.getLogger("com.syvafen.lighty.session").getLevel());
		assertEquals(Level.INFO, Logger.getLogger("com.syvafen.lighty.system").getLevel());
	}

	@Test
	public void startupPageKeepsMultipleDbMonitoring() {
		JoraSettings.getInstance().getProperties().put("Startup.global", "true");
		// The page reads Startup.global when it is built and must write the same value back.
		assertEquals("true", new StartupOptions().getObjectProperties().getProperty("Startup.global"));
	}

	@Test
	public void connectionPageSavesTheShippedSettings() throws Exception {
		Properties shipped = new Properties();
		// The path is relative to the working directory, so the test needs to run from the folder
		// that contains ini.
		shipped.load(new FileInputStream("ini/properties.ini"));
		replaceSettings(shipped);
		// The shipped pool size of 10 must survive a trip through the Connection page.
		assertEquals("10", new ConnectionOptions().getObjectProperties().getProperty("ConnectionPool.Size"));
	}
}
