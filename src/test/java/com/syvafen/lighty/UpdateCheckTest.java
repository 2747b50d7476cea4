/*
 * Runs the program's update check against a local UpdateServer that serves a temporary deploy
 * folder and is reached as an HTTP proxy. The proxy is set either manually in the settings or
 * through the default ProxySelector. trust installs a TLS socket factory that accepts the server's
 * certificates. check(int) writes the Manual proxy keys and passes them through the Update page,
 * whose output alone becomes the settings. check() then builds a CheckUpdatePanel and polls its
 * label. Each test changes process-wide state (the JoraSettings properties and the default HTTPS
 * socket factory), which the fields capture when JUnit builds the instance for each test and
 * tearDown restores.
 */
package com.syvafen.lighty;

import com.syvafen.lighty.dialogs.panels.UpdatePanel;
import com.syvafen.lighty.updateproduct.XmlProducts;
import com.syvafen.lighty.utils.JoraSettings;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.swing.JLabel;

import org.junit.After;
import org.junit.Test;

import updateserver.UpdateServer;

import static org.junit.Assert.*;

/**
 * The update check through the Manual proxy of the Update page, answered by the local stand-in
 * server: the vendor's address is only named in the proxy request, never contacted.
 */
public class UpdateCheckTest {

	/**
	 * A copy of the shared settings taken before the test runs; tearDown copies it back.
	 */
	private final Properties saved = (Properties) JoraSettings.getInstance().getProperties().clone();
	/**
	 * The JVM-wide default HTTPS socket factory as it was before trust replaced it.
	 */
	private final SSLSocketFactory savedFactory = HttpsURLConnection.getDefaultSSLSocketFactory();

	@After
	public void tearDown() {
		Properties prop = JoraSettings.getInstance().getProperties();
		// Cleared and refilled rather than replaced, because the same Properties object stays in
		// use; otherwise a key the test added, such as Proxy.Type, would survive into the next
		// test.
		prop.clear();
		prop.putAll(saved);
		// Without this, every later HttpsURLConnection in the JVM would keep the test's trust
		// manager.
		HttpsURLConnection.setDefaultSSLSocketFactory(savedFactory);
	}

	// The program trusts the certificates the stand-in makes, read when a handshake asks
	private static void trust(final UpdateServer server) throws Exception {
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, new TrustManager[] {new X509TrustManager() {
			@Override
			public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				// Any failure, whether in building the factory from the server's key store or in
				// the chain check itself, becomes a CertificateException, so the handshake fails
				// instead of falling back to default trust.
				try {
					TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
					factory.init(server.getKeyStore());
					((X509TrustManager) factory.getTrustManagers()[0]).checkServerTrusted(chain, authType);
				} catch (Exception e) {
					throw new CertificateException(e);
				}
			}

			@Override
			public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				// Only the server-trust path is used by the update check; client chains are always
				// refused.
				throw new CertificateException("No client certificate is trusted");
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		}}, null);
		// Applies to every HttpsURLConnection created afterwards that sets no factory of its own.
		HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
	}

	// Checks through the proxy at this port
	private static String check(int port) throws Exception {
		Properties prop = JoraSettings.getInstance().getProperties();
		prop.put("Proxy.Type", "Manual");
		prop.put("Proxy.Host", "localhost");
		prop.put("Proxy.Port", String.valueOf(port));
		// The Update page is built after the three proxy keys are set, so it reads them. Its
		// getObjectProperties output then replaces all settings, so the check works only if the
		// page writes back what it read.
		Properties page = new UpdatePanel().getObjectProperties();
		prop.clear();
		prop.putAll(page);
		return check();
	}

	// The panel's label shows the result once done
	private static String check() throws Exception {
		JLabel label = (JLabel) new CheckUpdatePanel(null).getComponent(0);
		// Waits at most 200 × 50 ms = 10 s while the text still starts with "Searching". After
		// that the current text is returned, so a check that hangs fails the assertion instead of
		// blocking.
		for (int i = 0; i < 200 && label.getText().startsWith("Searching"); i++) {
			Thread.sleep(50);
		}
		return label.getText();
	}

	// The deploy file as XmlProducts writes it, with no FullPath on the files
	private static File deployFolder() throws Exception {
		File folder = Files.createTempDirectory("update").toFile();
		File file = new File(folder, "update.xml");
		// deleteOnExit removes entries in reverse order of registration, so the file goes before
		// the folder, which can only be deleted once it is empty.
		file.deleteOnExit();
		folder.deleteOnExit();
		// The expected message shows Version 133 as 1.3.3. Of the two files only lighty.jar
		// carries 133, and the tests expect 1 file to download.
		Files.write(file.toPath(), ("<Product Name=\"Lighty\" OnlineUpdate=\"true\" MinVersion=\"101\" Version=\"133\"><Files>"
				+ "<File Name=\"lighty.jar\" Size=\"2048\" Version=\"133\" />"
				+ "<File Name=\"jide-oss.jar\" Size=\"1024\" Version=\"101\" /></Files></Product>").getBytes("UTF-8"));
		return folder;
	}

	@Test
	public void checkTellsNewerVersionThanInstalled() throws Exception {
		// The installed version is the 132 of ini/updateFull.xml
		assertEquals(132, XmlProducts.getFromXmlFile().getVersion());
		// Port 0 lets the server take any free port, which is read back with getPort.
		UpdateServer server = new UpdateServer(0, deployFolder());
		trust(server);
		server.start();
		try {
			// A finally block stops the server even when the assertion fails, so its port is
			// released.
			assertEquals("Version 1.3.3 is available (1 files to download).", check(server.getPort()));
		} finally {
			server.stop();
		}
	}

	@Test
	public void checkEndsInMessageWhenNothingAnswers() throws Exception {
		// The server is started and stopped at once, so getPort names a port that nothing listens
		// on. No trust is installed because no handshake gets that far.
		UpdateServer server = new UpdateServer(0, new File("."));
		server.start();
		server.stop();
		String message = check(server.getPort());
		// The message is passed as the assertion text, so a failure shows what the panel actually
		// displayed.
		assertTrue(message, message.startsWith("Unable to check for updates: "));
	}

	// With no proxy type saved, the default state, the check still reads the update file; the
	// stand-in answers as the machine's proxy
	@Test
	public void checkWithoutSavedProxyTypeReadsTheUpdateFile() throws Exception {
		final UpdateServer server = new UpdateServer(0, deployFolder());
		trust(server);
		server.start();
		// Saved so the finally block can put the JVM-wide selector back.
		ProxySelector saved = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// Every URI, whatever its host, is routed through an HTTP proxy at the server's
				// port.
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("localhost", server.getPort())));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
			}
		});
		try {
			// With the key gone, only the default ProxySelector above can lead the check to the
			// server.
			JoraSettings.getInstance().getProperties().remove("Proxy.Type");
			assertEquals("Version 1.3.3 is available (1 files to download).", check());
		} finally {
			ProxySelector.setDefault(saved);
			server.stop();
		}
	}
}
