// Stand-in for the two match-feed services, the cached API and scorebat's video feed (outside servers):
// a small HTTP server on this machine that serves one matches JSON file under both feed paths.
// Run: java -cp target/classes feed.FeedServer stubs/feed/matches.json 8080
// and start the app with -Dfootball.cacheApiUrl=http://127.0.0.1:8080/ -Dfootball.scorebatUrl=http://127.0.0.1:8080/
package feed;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class FeedServer {
    private FeedServer() {
    }

    /** Serves [matches] on [port] of the loopback address (0: any free port) until stopped. */
    public static HttpServer start(Path matches, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        HttpHandler feed = exchange -> {
            byte[] body = Files.readAllBytes(matches);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        };
        server.createContext("/matches.json", feed);
        server.createContext("/video-api/v3/feed/", feed);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Paths.get(args[0]), Integer.parseInt(args[1]));
        System.out.println("feed of " + args[0] + " on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
