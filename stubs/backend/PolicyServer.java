// Replacement for the app's backend (a server that cannot be had): answers api/getPolicyInfo for
// each channel and type from its data file (policy.tsv), and serves the pages that file names.
// Start it with `java stubs/backend/PolicyServer.java [port] [data file]`, and point the app's
// backend.example at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PolicyServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/backend/policy.tsv");
        start(port, data);
        System.out.println("Policy backend on http://127.0.0.1:" + port);
    }

    /**
     * Serves on the loopback address; port 0 takes a free one.
     */
    public static HttpServer start(int port, Path data) throws IOException {
        List<String[]> rows = Files.readAllLines(data, StandardCharsets.UTF_8).stream()
                .filter(line -> !line.isBlank() && !line.startsWith("#"))
                .map(line -> line.split("\t")).toList();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> answer(exchange, rows));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, List<String[]> rows) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        if (path.endsWith("/api/getPolicyInfo")) {
            Map<String, String> query = query(uri.getRawQuery());
            for (String[] row : rows) {
                if (row[0].equals(query.get("channelId")) && row[1].equals(query.get("type"))) {
                    send(exchange, 200, "application/json", "{\"code\":200,\"msg\":\"success\",\"obj\":{\"channelId\":\"" + row[0]
                            + "\",\"pageUrl\":\"" + row[3] + "\"}}");
                    return;
                }
            }
            send(exchange, 200, "application/json", "{\"code\":0,\"msg\":\"该渠道暂无此协议\"}");
            return;
        }
        for (String[] row : rows) {
            if (URI.create(row[3]).getPath().equals(path)) {
                send(exchange, 200, "text/html; charset=utf-8", "<html><body><h1>" + row[2] + "</h1></body></html>");
                return;
            }
        }
        send(exchange, 404, "text/plain", "not found");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
