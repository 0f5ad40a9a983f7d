/*
 * Stand-in for the two servers the app calls, JDK only: the app's API (POST /comment) and the place
 * search (GET /place).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public class StubServer {

    /** Each "globalId/commentId: content". */
    public static final List<String> comments = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws IOException {
        start();
    }

    public static HttpServer start() throws IOException {
        List<String[]> places = Files.readAllLines(Paths.get("stubs/server/places.csv")).stream()
                .map(line -> line.split(",")).collect(Collectors.toList());
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
        server.createContext("/comment", exchange -> {
            Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String globalId = form.getOrDefault("globalId", ""), content = form.getOrDefault("content", "");
            String refused = globalId.isEmpty() ? "缺少文章id" : content.isBlank() ? "评论内容不能为空" : null;
            if (refused != null) {
                answer(exchange, 200, "{\"code\":400,\"message\":\"" + refused + "\"}");
                return;
            }
            String comment = globalId + "/" + form.getOrDefault("commentId", "") + ": " + content;
            comments.add(comment);
            System.out.println("comment " + comment);
            answer(exchange, 200, "{\"code\":200,\"message\":\"评论成功\"}");
        });
        // Places within 5 km of location ("longitude,latitude"), nearest first, with keyword in name or address.
        server.createContext("/place", exchange -> {
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            try {
                String[] at = query.get("location").split(",");
                double longitude = Double.parseDouble(at[0]), latitude = Double.parseDouble(at[1]);
                int size = Integer.parseInt(query.get("size")), page = Integer.parseInt(query.get("page"));
                String keyword = query.getOrDefault("keyword", "");
                String pois = places.stream()
                        .filter(p -> (p[0].contains(keyword) || p[1].contains(keyword)) && distance(p, latitude, longitude) <= 5000)
                        .sorted(Comparator.comparingDouble(p -> distance(p, latitude, longitude)))
                        .skip((long) (page - 1) * size).limit(size)
                        .map(p -> "{\"name\":\"" + p[0] + "\",\"address\":\"" + p[1] + "\"}")
                        .collect(Collectors.joining(","));
                answer(exchange, 200, "{\"pois\":[" + pois + "]}");
            } catch (RuntimeException e) {
                answer(exchange, 400, "{}");
            }
        });
        server.start();
        return server;
    }

    /** Metres from a place (name, address, latitude, longitude) to a point; close enough within a city. */
    static double distance(String[] place, double latitude, double longitude) {
        return Math.hypot((Double.parseDouble(place[2]) - latitude) * 110540,
                (Double.parseDouble(place[3]) - longitude) * 111320 * Math.cos(Math.toRadians(latitude)));
    }

    static Map<String, String> parse(String form) {
        Map<String, String> values = new HashMap<>();
        for (String pair : form == null ? new String[0] : form.split("&")) {
            String[] kv = pair.split("=", 2);
            values.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return values;
    }

    static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
