// Stand-in for the worker and its R2 bucket: GET /worker answers <folder>/settings.json with "objects"
// added, one {"key": ...} for every file under <folder>; GET /r2/<key> answers that file.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class StubServer {

    public static void main(String[] args) throws IOException {
        start(Path.of(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8787);
    }

    public static HttpServer start(Path bucket, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/worker", exchange -> {
            String settings = Files.readString(bucket.resolve("settings.json")).trim();
            settings = settings.substring(0, settings.length() - 1).trim();
            try (Stream<Path> files = Files.walk(bucket)) {
                send(exchange, (settings + (settings.endsWith("{") ? "" : ",") + " \"objects\": ["
                        + files.filter(Files::isRegularFile).map(file -> "{\"key\": \"" + bucket.relativize(file) + "\"}")
                                .sorted().collect(Collectors.joining(", ")) + "]}").getBytes("UTF-8"));
            }
        });
        server.createContext("/r2/", exchange -> {
            Path file = bucket.resolve(exchange.getRequestURI().getPath().substring(4));
            send(exchange, Files.isRegularFile(file) ? Files.readAllBytes(file) : null);
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }
}
