// Stand-in for the word game's own web server: answers the time request and records the words that
// players suggest adding or removing, on 127.0.0.1 only.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GameServer {
    private static final String[] WORD_FIELDS = {"word", "comment", "addremove", "variation"};

    private final HttpServer server;
    private final List<Map<String, String>> words = new ArrayList<>();

    private GameServer(HttpServer server) {
        this.server = server;
    }

    public static GameServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        GameServer gameServer = new GameServer(http);
        http.createContext("/", gameServer::handle);
        http.start();
        return gameServer;
    }

    public void stop() {
        server.stop(0);
    }

    /** The recorded words, oldest first. */
    public List<Map<String, String>> words() {
        synchronized (words) {
            return new ArrayList<>(words);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        start(port);
        System.out.println("Game server stand-in listening on 127.0.0.1:" + port);
        // The server's dispatcher thread keeps the program running until it is killed.
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String body = readBody(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/php/time.php")) {
                sendJson(exchange, "{\"time\": " + System.currentTimeMillis() + "}\n");
            } else if (path.equals("/android_connect/spanish_words.php")) {
                Map<String, String> fields = parseForm(exchange.getRequestURI().getRawQuery());
                fields.putAll(parseForm(body));
                sendJson(exchange, recordWord(fields) ? "{\"success\":1}" : "{\"success\":0}");
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        }
    }

    private boolean recordWord(Map<String, String> fields) {
        String word = fields.get("word");
        if (word == null || word.isEmpty()) {
            return false;
        }
        Map<String, String> entry = new LinkedHashMap<>();
        for (String field : WORD_FIELDS) {
            entry.put(field, fields.getOrDefault(field, ""));
        }
        synchronized (words) {
            words.add(Collections.unmodifiableMap(entry));
        }
        System.out.println("Word " + entry.get("addremove") + ": " + word
                + " (comment: " + entry.get("comment") + ", variation: " + entry.get("variation") + ")");
        return true;
    }

    private static String readBody(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Parses "a=1&b=2" (URL-encoded, UTF-8); a null or empty string gives an empty map. */
    private static Map<String, String> parseForm(String form) {
        Map<String, String> fields = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return fields;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static void sendJson(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
