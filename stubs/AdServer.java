/*
 * Stand-in for the ad service (ads.playworks.example), which is not rebuilt here.
 * A plain HTTP server on this machine: it answers every request with the one
 * "url|text" ad line it was started with, and prints the query of each request
 * (game, brand, model) so a run shows what the game sent.
 *
 * Run: java stubs/AdServer.java PORT 'url|text'
 * The game reaches it through the JVM's proxy settings
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so AdLoader's address stays as it is.
 */
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class AdServer {
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        byte[] ad = args[1].getBytes("UTF-8");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            System.out.println("ad request: " + exchange.getRequestURI().getQuery());
            exchange.sendResponseHeaders(200, ad.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(ad);
            }
        });
        server.start();
        System.out.println("ad service stand-in on 127.0.0.1:" + port);
    }
}
