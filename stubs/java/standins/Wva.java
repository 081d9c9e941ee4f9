/*
 * Stand-in for a Digi WVA (a device that can't be had here): an HTTP server on this machine's
 * port 80 that checks the basic auth the app sends (admin/admin) and serves the WVA's web
 * services the app uses: /ws/ (its services), /ws/vehicle/data/<name> and the ECU's VIN at
 * /ws/vehicle/ecus/<ecu>/VIN, from the feed's readings (vin, speed km/h, rpm, hours, distance
 * km), moving to the next reading every few seconds; while a reading has fail=1 the vehicle
 * data answers 503.
 */
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

public final class Wva {
    private static final long READING_MILLIS = 3000;
    private static final Map<String, String> DATA = Map.of("VehicleSpeed", "speed", "EngineSpeed", "rpm",
            "TotalEngineHours", "hours", "TotalDistance", "distance");
    private static final String AUTHORIZATION = "Basic " + Base64.getEncoder()
            .encodeToString("admin:admin".getBytes(StandardCharsets.UTF_8));
    private final Feed feed;
    private Map<String, String> reading;
    private long readingTaken;

    private Wva(Feed feed) {
        this.feed = feed;
    }

    /** Powers the WVA on at this machine's address. */
    public static Wva start(Feed feed) throws IOException {
        Wva wva = new Wva(feed);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 8);
        server.createContext("/ws/", wva::handle);
        server.start();
        return wva;
    }

    private synchronized Map<String, String> reading() {
        if (reading == null || System.currentTimeMillis() - readingTaken >= READING_MILLIS) {
            reading = feed.next();
            readingTaken = System.currentTimeMillis();
        }
        return reading;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = null;
        int status = 200;
        if (!AUTHORIZATION.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            status = 401;
        } else if (path.equals("/ws/")) {
            body = "{\"ws\": [\"vehicle/data\", \"vehicle/ecus\", \"hw\", \"config\"]}";
        } else if (path.startsWith("/ws/vehicle/") && "1".equals(reading().get("fail"))) {
            status = 503;
        } else if (path.startsWith("/ws/vehicle/data/") && DATA.containsKey(path.substring(17))) {
            String name = path.substring(17);
            body = "{\"" + name + "\": {\"timestamp\": \"" + java.time.Instant.now() + "\", \"value\": "
                    + reading().get(DATA.get(name)) + "}}";
        } else if (path.matches("/ws/vehicle/ecus/[^/]+/VIN")) {
            body = "{\"VIN\": \"" + reading().get("vin") + "\"}";
        } else {
            status = 404;
        }
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
