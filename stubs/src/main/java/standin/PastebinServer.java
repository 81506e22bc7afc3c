// Stand-in for the pastebin API: keeps the pastes posted to /api/api_post.php in memory and answers each with its
// address, where the paste's text is served.
// Run: java -cp <server jar> standin.PastebinServer [port]   (default port 8740)
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class PastebinServer {

    public static final int DEFAULT_PORT = 8740;

    private PastebinServer() {
    }

    public static HttpServer start(int port) throws IOException {
        Map<String, String> pastes = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/api_post.php", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] keyValue = pair.split("=", 2);
                form.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
            String answer;
            if (form.getOrDefault("api_dev_key", "").isEmpty()) {
                answer = "Bad API request, invalid api_dev_key";
            } else if (!"paste".equals(form.get("api_option"))) {
                answer = "Bad API request, invalid api_option";
            } else if (form.getOrDefault("api_paste_code", "").isEmpty()) {
                answer = "Bad API request, api_paste_code was empty";
            } else {
                String key = UUID.randomUUID().toString().substring(0, 8);
                pastes.put(key, form.get("api_paste_code"));
                answer = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + key;
            }
            reply(exchange, 200, answer);
        });
        server.createContext("/", exchange -> {
            String paste = pastes.get(exchange.getRequestURI().getPath().substring(1));
            reply(exchange, paste == null ? 404 : 200, paste == null ? "Not Found" : paste);
        });
        server.start();
        return server;
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Stand-in pastebin API on http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/api");
    }
}
