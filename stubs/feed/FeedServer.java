// Stand-in for the latest-quake feed's server, which can't be reached here: a small HTTPS server
// on 127.0.0.1:443 that serves a given file at the feed's path, read anew at each request, and
// answers 404 while the file is absent. The JVM settings in pom.xml point the feed's host name
// here (-Djdk.net.hosts.file) and trust the certificate (-Djavax.net.ssl.trustStore) that this
// server serves with.
package feed;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class FeedServer {
    private static HttpsServer server;
    private static volatile Path feed;

    /** Serves the given file from now on, starting the server on the first call. */
    public static synchronized void serve(Path file) throws Exception {
        feed = file;
        if (server != null) {
            return;
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.trustStore")), password);
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/DataMKG/TEWS/autogempa.xml", exchange -> {
            Path current = feed;
            if (Files.isRegularFile(current)) {
                byte[] body = Files.readAllBytes(current);
                exchange.getResponseHeaders().set("Content-Type", "text/xml");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
    }
}
