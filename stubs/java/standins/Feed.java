/*
 * A feed of vehicle readings for the device stand-ins: a file of stubs/feeds/, one reading a
 * line as name=value pairs (vin, speed, odometer, hours, rpm, ...), '#' starting a comment.
 * The stand-ins step through the readings as time goes on and hold the last one.
 */
package standins;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Feed {
    private final List<Map<String, String>> readings = new ArrayList<>();
    private int next;

    public Feed(String path) throws IOException {
        for (String line : Files.readAllLines(Paths.get(path))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            Map<String, String> reading = new HashMap<>();
            for (String pair : line.split("\\s+")) {
                int eq = pair.indexOf('=');
                reading.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
            readings.add(reading);
        }
    }

    /** The next reading; the last one again once the feed is used up. */
    public synchronized Map<String, String> next() {
        Map<String, String> reading = readings.get(Math.min(next, readings.size() - 1));
        next++;
        return reading;
    }

    public static double number(Map<String, String> reading, String name) {
        return Double.parseDouble(reading.get(name));
    }
}
