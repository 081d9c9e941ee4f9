/*
 * Stand-in for an ELM327 OBD-II adapter (a device that can't be had here): it reads each command
 * the obd-java-api sends, answers "OK" to AT commands and, for the mode 01 and 09 PIDs, the reply
 * bytes encoded from the feed's current reading (vin, speed mph, rpm, distance miles since codes
 * were cleared, runtime seconds), each reply ended by the ">" prompt; "NO DATA" for a value the
 * reading lacks. It moves to the next reading at each RPM request, the first of each pass.
 */
package standins;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class ObdAdapter extends BluetoothStandIn {
    private static final double KM_PER_MILE = 1.609344;
    private Map<String, String> reading;

    public ObdAdapter(String name, Feed feed) {
        super(name, "00:1D:A5:00:0B:D2", feed);
    }

    @Override
    protected void serve(InputStream fromApp, OutputStream toApp) throws IOException {
        reading = feed.next();
        while (true) {
            String command = readCommand(fromApp).replace(" ", "").toUpperCase();
            checkLink();
            if (command.equals("010C")) {
                reading = feed.next();
            }
            String reply = command.startsWith("AT") ? "OK" : answer(command);
            toApp.write(((reply == null ? "NO DATA" : reply) + "\r\r>").getBytes(StandardCharsets.US_ASCII));
            toApp.flush();
        }
    }

    private String answer(String pid) {
        switch (pid) {
            case "010D":
                return has("speed") ? "41 0D " + hex(Math.round(value("speed") * KM_PER_MILE), 1) : null;
            case "010C":
                return has("rpm") ? "41 0C " + hex(Math.round(value("rpm") * 4), 2) : null;
            case "0131":
                return has("distance") ? "41 31 " + hex(Math.round(value("distance") * KM_PER_MILE), 2) : null;
            case "011F":
                return has("runtime") ? "41 1F " + hex(Math.round(value("runtime")), 2) : null;
            case "0902":
                return has("vin") ? vin(reading.get("vin")) : null;
            default:
                return null;
        }
    }

    /** The ISO 9141 form: five "49 02 n" lines of four bytes, the first padded with three zeros. */
    private static String vin(String vin) {
        byte[] chars = ("\0\0\0" + vin).getBytes(StandardCharsets.US_ASCII);
        StringBuilder lines = new StringBuilder();
        for (int line = 0; line < 5; line++) {
            lines.append(line == 0 ? "" : "\r").append("49 02 0").append(line + 1);
            for (int i = line * 4; i < line * 4 + 4; i++) {
                lines.append(String.format(" %02X", chars[i]));
            }
        }
        return lines.toString();
    }

    private boolean has(String name) {
        return reading.containsKey(name);
    }

    private double value(String name) {
        return Feed.number(reading, name);
    }

    private static String hex(long value, int bytes) {
        StringBuilder out = new StringBuilder();
        for (int i = bytes - 1; i >= 0; i--) {
            out.append(String.format("%02X", (value >> (8 * i)) & 0xFF)).append(i == 0 ? "" : " ");
        }
        return out.toString();
    }
}
