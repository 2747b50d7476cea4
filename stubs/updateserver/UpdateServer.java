// Stand-in for the vendor's update server, which no run or test here may reach: a plain HTTP
// server on this machine's loopback address that serves the files of one folder (by default
// deploy/, where com.syvafen.lighty.updateproduct.Products writes update.xml). The program reaches
// it as its Manual HTTP proxy (Proxy.Type=Manual, Proxy.Host=localhost, Proxy.Port=its port): a
// proxy request names the full URL, and the file name at the end of its path picks the file, so
// http://<vendor host>/Lighty-update/update.xml is answered with <folder>/update.xml.
//
// Start: java -cp <classes> updateserver.UpdateServer [port [folder]]   (default 8080 deploy)
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class UpdateServer {

    private final HttpServer server;
    private final File folder;

    /**
     * Port 0 takes a free port; getPort tells which.
     */
    public UpdateServer(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                UpdateServer.this.handle(exchange);
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * Answers GET with the folder's file of the same name as the last part of the path, or 404.
     */
    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
            File file = new File(folder, name);
            if (!exchange.getRequestMethod().equals("GET")) {
                exchange.sendResponseHeaders(405, -1);
            } else if (name.isEmpty() || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.getResponseHeaders().set("Content-Type", name.endsWith(".xml") ? "application/xml" : "application/octet-stream");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        } finally {
            exchange.close();
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File folder = new File(args.length > 1 ? args[1] : "deploy");
        UpdateServer updateServer = new UpdateServer(port, folder);
        updateServer.start();
        System.out.println("Update server on localhost:" + updateServer.getPort() + " serving " + folder.getAbsolutePath()
                + " (set Proxy.Type=Manual, Proxy.Host=localhost, Proxy.Port=" + updateServer.getPort() + ")");
    }
}
