/*
 * Stand-in for an ELM327 adapter on a J1939 bus, or an ELM325 on a J1587 bus (devices that can't
 * be had here): it reads each command the app sends, echoes it, answers "OK" to AT commands, and
 * for each PGN or PID monitor request sends one data line encoded from the feed's next reading
 * (vin, speed mph, odometer miles, hours, rpm), little-endian as the bus packs it (J1939: 8 bytes,
 * speed 1/256 km/h, hours 0.05 h, odometer 5 m or 0.125 km, RPM 0.125, the VIN as a 17-byte
 * multi-line reply; J1587: MID, PID and the PID's bytes, speed 0.5 mph, hours 0.05 h, odometer 0.1 mile, RPM
 * 0.25), and "NO DATA" for a value the reading lacks. A line feed while it monitors stops it.
 */
package standins;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class Elm327 extends BluetoothStandIn {
    private static final double KM_PER_MILE = 1.609344;
    private final boolean j1587;
    private Map<String, String> reading;

    public Elm327(String name, Feed feed) {
        super(name, "00:1D:A5:68:98:8B", feed);
        j1587 = name.startsWith("MCS");
    }

    @Override
    protected void serve(InputStream fromApp, OutputStream toApp) throws IOException {
        boolean monitoring = false;
        StringBuilder command = new StringBuilder();
        while (true) {
            int c = fromApp.read();
            if (c < 0) {
                throw new IOException("link dropped");
            }
            checkLink();
            // Here only an empty line feed stops monitoring, and one data line is sent per
            // request. The ELM327 streams lines until any character arrives.
            if (c == '\n' && command.length() == 0) {
                if (monitoring) {
                    send(toApp, "STOPPED\r\n\r\n>");
                    monitoring = false;
                }
                continue;
            }
            if (c != '\r') {
                command.append((char) c);
                continue;
            }
            String request = command.toString().trim();
            command.setLength(0);
            if (request.toUpperCase().startsWith("AT")) {
                // Every AT command gets OK here. On the ELM327, ATZ and ATI reply with the chip's
                // ID, and ATE0 turns off the echo this stub always sends.
                send(toApp, request + "\r\nOK\r\n\r\n>");
                continue;
            }
            if (request.equalsIgnoreCase(j1587 ? "00 F7" : "00FEF1")) {
                reading = feed.next();
            } else if (reading == null) {
                reading = feed.next();
            }
            String data = answer(request.toUpperCase());
            monitoring = data != null;
            send(toApp, request + "\r\n" + (monitoring ? data + "\r\n" : "NO DATA\r\n\r\n>"));
        }
    }

    /** The reply's data lines for a PGN, or null when the reading lacks the value. */
    private String answer(String pgn) {
        switch (pgn) {
            case "00 F7":
                return has("hours") ? pid("F7", Math.round(value("hours") / 0.05), 4) : null;
            case "00 BE":
                return has("rpm") ? pid("BE", Math.round(value("rpm") / 0.25), 2) : null;
            case "00 54":
                return has("speed") ? pid("54", Math.round(value("speed") / 0.5), 1) : null;
            case "00 F5":
                return has("odometer") ? pid("F5", Math.round(value("odometer") / 0.1), 4) : null;
            case "00FEF1":
                return has("speed") ? bytes(0, Math.round(value("speed") * KM_PER_MILE * 256), 1, 2) : null;
            case "00FEE5":
                return has("hours") ? bytes(0, Math.round(value("hours") / 0.05), 0, 4) : null;
            case "00FEC1":
                return has("odometer") ? bytes(0, Math.round(value("odometer") * KM_PER_MILE * 200), 0, 4) : null;
            case "00FEE0":
                return has("odometer") ? bytes(0, Math.round(value("odometer") * KM_PER_MILE * 8), 4, 4) : null;
            case "00F004":
                return has("rpm") ? bytes(0, Math.round(value("rpm") * 8), 3, 2) : null;
            case "00FEEC":
                return has("vin") ? vinLines(reading.get("vin")) : null;
            default:
                return null;
        }
    }

    private boolean has(String name) {
        return reading.containsKey(name);
    }

    private double value(String name) {
        return Feed.number(reading, name);
    }

    /** Eight bytes, FF but for the value's little-endian bytes at the given offset. */
    private static String bytes(int unused, long value, int offset, int length) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            int b = (i >= offset && i < offset + length) ? (int) (value >> (8 * (i - offset))) & 0xFF : 0xFF;
            line.append(i == 0 ? "" : " ").append(String.format("%02X", b));
        }
        return line.toString();
    }

    /** A J1587 message from the engine (MID 80): PID, a count for the long PIDs, then its bytes little-endian. */
    private static String pid(String pid, long value, int length) {
        StringBuilder line = new StringBuilder("80 " + pid + (length == 4 ? " 04" : ""));
        for (int i = 0; i < length; i++) {
            line.append(String.format(" %02X", (value >> (8 * i)) & 0xFF));
        }
        return line.toString();
    }

    /** The byte count in hex, then "n: " lines of seven bytes, padded with 00. */
    private static String vinLines(String vin) {
        StringBuilder lines = new StringBuilder(String.format("%03X", vin.length()));
        byte[] chars = vin.getBytes(StandardCharsets.US_ASCII);
        for (int line = 0; line * 7 < chars.length; line++) {
            lines.append("\r\n").append(line).append(":");
            for (int i = line * 7; i < line * 7 + 7; i++) {
                lines.append(String.format(" %02X", i < chars.length ? chars[i] : 0));
            }
        }
        return lines.toString();
    }

    private static void send(OutputStream toApp, String text) throws IOException {
        toApp.write(text.getBytes(StandardCharsets.US_ASCII));
        toApp.flush();
    }
}
