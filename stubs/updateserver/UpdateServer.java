// Stand-in for the vendor's update server, which no run or test here may reach: a small server on
// this machine's loopback address that serves the files of one folder (by default deploy/, where
// com.syvafen.lighty.updateproduct.Products writes update.xml). The program reaches it as its
// proxy (Proxy.Type=Manual, Proxy.Host=localhost, Proxy.Port=its port). The update file is read
// over HTTPS, so the program asks the proxy for a tunnel (CONNECT host:443): the stand-in answers
// inside the tunnel itself, with a certificate for that host made by the JDK's keytool and kept in
// updateserver.p12 of the temporary folder (password "updateserver"), which the program must trust
// (javax.net.ssl.trustStore). The file name at the end of the requested path picks the file, so
// https://<vendor host>/Lighty-update/update.xml is answered with <folder>/update.xml. A plain
// HTTP request gets 405.
//
// Start: java -cp <classes> updateserver.UpdateServer [port [folder [host...]]]   (default 8080 deploy)
// The hosts named get their certificate at start.
package updateserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class UpdateServer {

    private static final char[] PASSWORD = "updateserver".toCharArray();

    private final ServerSocket serverSocket;
    private final File folder;
    private final File keyStore = new File(System.getProperty("java.io.tmpdir"), "updateserver.p12");

    /**
     * Port 0 takes a free port; getPort tells which.
     */
    public UpdateServer(int port, File folder) throws IOException {
        this.folder = folder;
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public void start() {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        final Socket socket = serverSocket.accept();
                        new Thread(new Runnable() {
                            public void run() {
                                serve(socket);
                            }
                        }).start();
                    } catch (IOException e) {
                        // closed by stop
                    }
                }
            }
        }, "Update server");
        thread.start();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException e) {
            System.err.println("Update server: " + e);
        }
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /**
     * Opens the tunnel asked by CONNECT and answers the request made inside it.
     */
    private void serve(Socket socket) {
        try {
            String[] request = readRequest(socket.getInputStream());
            if (request.length == 3 && request[0].equals("CONNECT")) {
                String host = request[1].substring(0, request[1].lastIndexOf(':'));
                SSLContext context = certify(host);
                OutputStream out = socket.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
                out.flush();
                SSLSocket tunnel = (SSLSocket) context.getSocketFactory().createSocket(socket, host, socket.getPort(), true);
                tunnel.setUseClientMode(false);
                socket = tunnel;
                answer(readRequest(socket.getInputStream()), socket.getOutputStream());
            } else {
                // Only the request inside the tunnel is answered.
                answer(new String[0], socket.getOutputStream());
            }
        } catch (Exception e) {
            System.err.println("Update server: " + e);
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                System.err.println("Update server: " + e);
            }
        }
    }

    /**
     * Reads the request line and the headers; returns the request line's parts.
     */
    private static String[] readRequest(InputStream in) throws IOException {
        String first = null;
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            if (b != '\n') {
                line.write(b);
                continue;
            }
            String text = line.toString("US-ASCII").trim();
            line.reset();
            if (text.isEmpty()) {
                break;
            }
            if (first == null) {
                first = text;
            }
        }
        return first == null ? new String[0] : first.split(" ");
    }

    /**
     * Answers GET with the folder's file of the same name as the last part of the path, or 404.
     */
    private void answer(String[] request, OutputStream out) throws IOException {
        String status = "404 Not Found";
        String type = "text/plain";
        byte[] body = new byte[0];
        if (request.length < 2 || !request[0].equals("GET")) {
            status = "405 Method Not Allowed";
        } else {
            String path = URI.create(request[1]).getPath();
            String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
            File file = new File(folder, name);
            if (!name.isEmpty() && file.isFile()) {
                status = "200 OK";
                type = name.endsWith(".xml") ? "application/xml" : "application/octet-stream";
                body = Files.readAllBytes(file.toPath());
            }
        }
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes("US-ASCII"));
        out.write(body);
        out.flush();
    }

    /**
     * The TLS context answering for this host, with its certificate, made by keytool the first
     * time.
     */
    public synchronized SSLContext certify(String host) throws Exception {
        KeyStore all = getKeyStore();
        if (!all.containsAlias(host)) {
            Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-alias", host, "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=" + host, "-ext", "SAN=dns:" + host, "-storetype", "PKCS12",
                    "-keystore", keyStore.getPath(), "-storepass", new String(PASSWORD)).inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool made no certificate for " + host);
            }
            all = getKeyStore();
        }
        KeyStore one = KeyStore.getInstance("PKCS12");
        one.load(null, null);
        one.setKeyEntry(host, all.getKey(host, PASSWORD), PASSWORD, all.getCertificateChain(host));
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(one, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    /**
     * The certificates made so far, one per host, as kept in updateserver.p12.
     */
    public KeyStore getKeyStore() throws Exception {
        KeyStore all = KeyStore.getInstance("PKCS12");
        if (!keyStore.isFile()) {
            all.load(null, null);
            return all;
        }
        InputStream in = new FileInputStream(keyStore);
        try {
            all.load(in, PASSWORD);
        } finally {
            in.close();
        }
        return all;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File folder = new File(args.length > 1 ? args[1] : "deploy");
        UpdateServer updateServer = new UpdateServer(port, folder);
        for (int i = 2; i < args.length; i++) {
            updateServer.certify(args[i]);
        }
        updateServer.start();
        System.out.println("Update server on localhost:" + updateServer.getPort() + " serving " + folder.getAbsolutePath()
                + " (set Proxy.Type=Manual, Proxy.Host=localhost, Proxy.Port=" + updateServer.getPort()
                + "; trust store " + updateServer.keyStore.getAbsolutePath() + ", password updateserver)");
    }
}
