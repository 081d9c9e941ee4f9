/*
 * Stand-in for the app's REST service (its host can't be had here): an HTTPS server on this
 * machine's port 443 for the service's base path, answering GET <endpoint>?p1={..}&p2={..} with
 * JSON as the app reads it (ReturnMsg "." when fine, an error text otherwise), from a store of
 * its own (the ECMReceive rows uploaded to it, and the readings of a feed file of stubs/feeds/ set
 * as its vehicles); and, as downloads.example, the reverse-geocode file made from stubs/feeds/places.txt.
 * The hosts the app names are mapped to this machine by stubs/etc-hosts.
 */
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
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
    /** The telematics endpoint a companion may name: https://rest.example/telematics/Receive? */
    public static final String TELEMATICS_PATH = "/telematics/Receive";
    /** ECMReceive's 23 parameters, in the order the app sends them. */
    static final String[] ECM_FIELDS = {"PartnerID", "ECMDeviceID", "GPSUnitID", "VIN", "EnginePowerStatus",
            "VehicleMotionStatus", "ECMVehicleMiles", "EngineHours", "Latitude", "Longitude", "GPSSourceLogin",
            "GPSUnitTimeUTC", "Odometer", "City", "State", "VehicleSpeed", "SecondsSincePrevious", "ClientID",
            "ELDRegistrationID", "ECMTransNumber", "ELDTransNumber", "DriverID", "CoDriverID"};
    private static RestService running;

    /** The last ELD transaction number held for each device ID. */
    public final Map<String, Long> lastEldTransNumbers = new ConcurrentHashMap<>();
    /** The check-in flags held for each device ID: SendDB, SendLogCat, CheckInFrequency, ECMSendEventsOnly. */
    public final Map<String, Map<String, Integer>> devices = new ConcurrentHashMap<>();
    /** Each ECMData row received by ECMReceive, by its field names. */
    public final List<Map<String, String>> ecmRows = new CopyOnWriteArrayList<>();
    /** Each telematics row received at the telematics endpoint (p1..p10). */
    public final List<List<String>> telematics = new CopyOnWriteArrayList<>();
    /**
     * The server's own readings of a vehicle (the run's -Dfeed for GPSCertifiedData and AOBRD), or
     * none: each GETGPSCertifiedData2 or GetVehicleEngineHours call steps to the next one.
     */
    public volatile Feed vehicles;
    /** The readings of vehicles served so far, by ECMReceive's field names. */
    private final List<Map<String, String>> served = new CopyOnWriteArrayList<>();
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
        server.createContext("/rgeo/", this::download);
        server.start();
    }

    /** The one server of this process, started on first use; its store is emptied. */
    public static synchronized RestService start() throws Exception {
        if (running == null) {
            running = new RestService();
        }
        running.lastEldTransNumbers.clear();
        running.devices.clear();
        running.ecmRows.clear();
        running.vehicles = null;
        running.served.clear();
        running.telematics.clear();
        running.rgeoFile = new File("stubs/feeds/places.txt");
        running.calls.clear();
        return running;
    }

    /** downloads.example's reverse-geocode file: the places file it serves (a missing file answers 404). */
    public volatile File rgeoFile = new File("stubs/feeds/places.txt");

    private void download(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equals("/rgeo/ATSRGeoSL2x.txt") || !rgeoFile.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(rgeoFile.toPath());
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Stops the server: the service is then unreachable. */
    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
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

    /** The flags held for a device, made with the defaults on first sight. */
    public Map<String, Integer> device(String deviceID) {
        return devices.computeIfAbsent(deviceID, id -> new ConcurrentHashMap<>(Map.of(
                "SendDB", 0, "SendLogCat", 0, "CheckInFrequency", 60, "ECMSendEventsOnly", 0)));
    }

    private JSONObject answer(String endpoint, List<String> p) throws Exception {
        switch (endpoint) {
            case "Get_LastELDTransNumber":
                return ok().put("LastELDTransNumber", lastEldTransNumbers.getOrDefault(p.get(0), 0L));
            case "ATSDeviceCheckin2": {
                Map<String, Integer> flags = device(p.get(0));
                JSONObject reply = ok();
                for (String flag : new String[]{"SendDB", "SendLogCat", "CheckInFrequency", "ECMSendEventsOnly"}) {
                    reply.put(flag, flags.get(flag));
                }
                flags.put("SendDB", 0);
                flags.put("SendLogCat", 0);
                return reply;
            }
            case "ECMReceive": {
                if (p.size() != ECM_FIELDS.length) {
                    return new JSONObject().put("ReturnMsg", "ECMReceive takes " + ECM_FIELDS.length + " parameters");
                }
                Map<String, String> row = new ConcurrentHashMap<>();
                for (int i = 0; i < ECM_FIELDS.length; i++) {
                    row.put(ECM_FIELDS[i], p.get(i));
                }
                ecmRows.add(row);
                return ok();
            }
            case "GETGPSCertifiedData2": {
                List<Map<String, String>> rows = rowsForVin(p.get(2));
                if (rows.isEmpty()) {
                    return new JSONObject().put("ReturnMsg", "No ECM data for VIN " + p.get(2));
                }
                Map<String, String> last = rows.get(rows.size() - 1);
                return ok().put("ECMEngineHours", last.get("EngineHours"))
                        .put("ECMEnginePowerStatus", last.get("EnginePowerStatus"))
                        .put("ECMLatitude", last.get("Latitude")).put("ECMLongitude", last.get("Longitude"))
                        .put("ECMVIN", last.get("VIN")).put("ECMVehicleMotionStatus", last.get("VehicleMotionStatus"))
                        .put("ELDDataRefreshInterval", "10").put("Odometer", last.get("Odometer"))
                        .put("Speed", last.get("VehicleSpeed")).put("GPSUnitID", last.get("GPSUnitID"))
                        .put("GPSLastUnitTimeUTC", last.get("GPSUnitTimeUTC"));
            }
            case "GetVehicleEngineHours": {
                List<Map<String, String>> rows = rowsForVin(p.get(2));
                if (rows.isEmpty()) {
                    return new JSONObject().put("ReturnMsg", "No engine hours for VIN " + p.get(2));
                }
                String last = rows.get(rows.size() - 1).get("EngineHours");
                String before = rows.size() > 1 ? rows.get(rows.size() - 2).get("EngineHours") : last;
                // A row may carry the device's own reading at the time (LastEngineHours)
                return ok().put("EngineHours", last).put("LastEngineHours", rows.get(rows.size() - 1).getOrDefault("LastEngineHours", before));
            }
            case TELEMATICS_PATH:
                telematics.add(p);
                return ok();
            default:
                return new JSONObject().put("ReturnMsg", "Unknown endpoint " + endpoint);
        }
    }

    private List<Map<String, String>> rowsForVin(String vin) {
        Feed feed = vehicles;
        if (feed != null) {
            Map<String, String> r = feed.next();
            served.add(Map.of("VIN", r.get("vin"), "GPSUnitID", r.get("unit"), "VehicleSpeed", r.get("speed"),
                    "Odometer", r.get("odometer"), "EngineHours", r.get("hours"), "EnginePowerStatus", r.get("power"),
                    "VehicleMotionStatus", r.get("motion"), "Latitude", r.get("lat"), "Longitude", r.get("lon"),
                    "GPSUnitTimeUTC", LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS"))));
        }
        List<Map<String, String>> rows = new ArrayList<>();
        List<Map<String, String>> held = new ArrayList<>(ecmRows);
        held.addAll(served);
        for (Map<String, String> row : held) {
            if (row.get("VIN").equals(vin)) {
                rows.add(row);
            }
        }
        return rows;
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
