/*
 * Stand-in for the app's REST service (its host can't be had here): an HTTPS server on this
 * machine's port 443 for the service's base path, answering GET <endpoint>?p1={..}&p2={..} with
 * JSON as the app reads it (ReturnMsg "." when fine, an error text otherwise), from a store of
 * its own. The hosts the app names are mapped to this machine by stubs/etc-hosts.
 */
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class RestService {
    public static final String BASE_PATH = "/svc/svc1.svc/";
    private static final char[] PASSWORD = "standins".toCharArray();
    private static RestService running;

    /** The last ELD transaction number held for each device ID. */
    public final Map<String, Long> lastEldTransNumbers = new ConcurrentHashMap<>();
    /** Every request's endpoint and parameters, in order. */
    public final List<List<String>> calls = new CopyOnWriteArrayList<>();
    private final HttpsServer server;

    private RestService() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(System.getProperty("standins.keyStore"))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 16);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        server.start();
    }

    /** The one server of this process, started on first use; its store is emptied. */
    public static synchronized RestService start() throws Exception {
        if (running == null) {
            running = new RestService();
        }
        running.lastEldTransNumbers.clear();
        running.calls.clear();
        return running;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String endpoint = path.startsWith(BASE_PATH) ? path.substring(BASE_PATH.length()) : path;
        List<String> call = new ArrayList<>();
        call.add(endpoint);
        call.addAll(parameters(exchange.getRequestURI().getRawQuery()));
        calls.add(call);
        JSONObject reply;
        try {
            reply = answer(endpoint, call.subList(1, call.size()));
        } catch (Exception e) {
            reply = new JSONObject(Map.of("ReturnMsg", "Error: " + e));
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String endpoint, List<String> p) throws Exception {
        switch (endpoint) {
            case "Get_LastELDTransNumber":
                return ok().put("LastELDTransNumber", lastEldTransNumbers.getOrDefault(p.get(0), 0L));
            default:
                return new JSONObject().put("ReturnMsg", "Unknown endpoint " + endpoint);
        }
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("ReturnMsg", ".");
    }

    /** p1={a}&p2={b} to [a, b]. */
    static List<String> parameters(String rawQuery) {
        List<String> values = new ArrayList<>();
        if (rawQuery == null) {
            return values;
        }
        for (String pair : rawQuery.split("&")) {
            String value = URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8);
            if (value.startsWith("{") && value.endsWith("}")) {
                value = value.substring(1, value.length() - 1);
            }
            values.add(value);
        }
        return values;
    }
}
