/*
 * Stand-in for the Digi WVA SDK's WVA client (the SDK can't be had here). It sends real HTTP GETs
 * to the WVA's web services at the address it was made with, with the basic auth and scheme set on
 * it, parses the JSON reply and answers each callback on the main looper.
 */
package com.digi.wva;

import android.os.Handler;
import android.os.Looper;

import com.digi.wva.async.VehicleDataResponse;
import com.digi.wva.async.WvaCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WVA {
    private static final ExecutorService requests = Executors.newSingleThreadExecutor();
    private final String hostname;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String authorization;
    private boolean secure = true;

    public WVA(String hostname) {
        this.hostname = hostname;
    }

    public WVA useBasicAuth(String username, String password) {
        authorization = "Basic " + Base64.getEncoder().encodeToString(
                (username + ":" + password).getBytes(StandardCharsets.UTF_8));
        return this;
    }

    public WVA useSecureHttp(boolean secure) {
        this.secure = secure;
        return this;
    }

    /** Asks the device's web service root; it is a WVA when "vehicle" is among its services. */
    public void isWVA(final WvaCallback<Boolean> callback) {
        get("ws/", callback, new Parser<Boolean>() {
            public Boolean parse(JSONObject reply) throws Exception {
                JSONArray services = reply.getJSONArray("ws");
                for (int i = 0; i < services.length(); i++) {
                    if (services.getString(i).startsWith("vehicle")) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public void fetchVehicleData(final String endpoint, WvaCallback<VehicleDataResponse> callback) {
        get("ws/vehicle/data/" + endpoint, callback, new Parser<VehicleDataResponse>() {
            public VehicleDataResponse parse(JSONObject reply) throws Exception {
                JSONObject data = reply.getJSONObject(endpoint);
                return new VehicleDataResponse(data.getDouble("value"));
            }
        });
    }

    public void fetchEcuElementValue(String ecuName, final String element, WvaCallback<String> callback) {
        get("ws/vehicle/ecus/" + ecuName + "/" + element, callback, new Parser<String>() {
            public String parse(JSONObject reply) throws Exception {
                return reply.getString(element);
            }
        });
    }

    private interface Parser<T> {
        T parse(JSONObject reply) throws Exception;
    }

    private <T> void get(final String path, final WvaCallback<T> callback, final Parser<T> parser) {
        requests.execute(new Runnable() {
            public void run() {
                T result = null;
                Throwable error = null;
                try {
                    result = parser.parse(new JSONObject(request(path)));
                } catch (Throwable e) {
                    error = e;
                }
                final T answer = result;
                final Throwable failure = error;
                mainHandler.post(new Runnable() {
                    public void run() {
                        callback.onResponse(failure, answer);
                    }
                });
            }
        });
    }

    private String request(String path) throws IOException {
        URL url = new URL((secure ? "https" : "http") + "://" + hostname + "/" + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        connection.setRequestProperty("Accept", "application/json");
        if (authorization != null) {
            connection.setRequestProperty("Authorization", authorization);
        }
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
