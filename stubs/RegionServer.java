/*
 * Stand-in for a region's server (the company's server can't be had here). JDK only:
 *     java stubs/RegionServer.java [port] [data file]
 * Port 80 by default, so that the Local region's http://localhost/daftar/web/index.php/ reaches it;
 * data from stubs/region.txt, read again at each request. It serves, under any path prefix:
 *   POST .../api/checkapp   version, token -> tokenError, RequirementUpdate, OptinalUpdate or OK
 *   POST .../api/keynolist  mobile, token  -> [{"keyNo":"..."}, ...] or {"error":"DataError"|"Notfind"}
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegionServer {

    private static Path data;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        data = Path.of(args.length > 1 ? args[1] : "stubs/region.txt");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", RegionServer::handle);
        server.start();
        System.out.println("region server on http://localhost:" + port + "/, data " + data);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2) {
                form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8), URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
            }
        }
        String path = exchange.getRequestURI().getPath();
        String answer;
        if (path.endsWith("/api/checkapp")) {
            answer = checkApp(form.getOrDefault("version", ""), form.getOrDefault("token", ""));
        } else if (path.endsWith("/api/keynolist")) {
            answer = keynoList(form.getOrDefault("mobile", ""), form.getOrDefault("token", ""));
        } else {
            answer = "not found";
        }
        System.out.println(path + " " + form + " -> " + answer);
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(answer.equals("not found") ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String checkApp(String version, String token) throws IOException {
        Map<String, List<String>> values = read();
        if (!token.isEmpty() && !values.containsKey("token " + token)) return "tokenError";
        if (compare(version, values.get("lowest").get(0)) < 0) return "RequirementUpdate";
        if (compare(version, values.get("latest").get(0)) < 0) return "OptinalUpdate";
        return "OK";
    }

    private static String keynoList(String mobile, String token) throws IOException {
        Map<String, List<String>> values = read();
        List<String> owner = values.get("token " + token);
        if (token.isEmpty() || owner == null || !owner.contains(mobile)) return "{\"error\":\"DataError\"}";
        List<String> keyNos = values.get("keyno " + mobile);
        if (keyNos == null || keyNos.isEmpty()) return "{\"error\":\"Notfind\"}";
        List<String> items = new ArrayList<>();
        for (String keyNo : keyNos) items.add("{\"keyNo\":\"" + keyNo + "\"}");
        return "[" + String.join(",", items) + "]";
    }

    /** Compares versions by their numeric parts: 4.10 is above 4.9. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    /** Each line: latest V, lowest V, token T MOBILE or keyno MOBILE K...; "latest" maps to [V]. */
    private static Map<String, List<String>> read() throws IOException {
        Map<String, List<String>> values = new HashMap<>();
        for (String line : Files.readAllLines(data)) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty() || words[0].startsWith("#")) continue;
            int keyWords = words[0].equals("token") || words[0].equals("keyno") ? 2 : 1;
            if (words.length < keyWords) continue;
            values.put(String.join(" ", List.of(words).subList(0, keyWords)),
                    new ArrayList<>(List.of(words).subList(keyWords, words.length)));
        }
        return values;
    }
}
