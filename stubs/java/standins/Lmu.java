/*
 * Stand-in for a CalAmp LMU (a device that can't be had here): once the app connects, it sends
 * one <type|unit ID|VIN|speed|odometer|engine|RPM> frame a second from the feed's readings
 * (unit, vin, speed mph, odometer miles, hours, rpm): speed in cm/s, odometer in metres, RPM x 10,
 * and engine time in the LMU's configured units: 0.05 h for the 4225 (LMU_...), seconds for the
 * 3030 (LMU ...). A reading with bad=1 is sent with its last fields cut off.
 */
package standins;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class Lmu extends BluetoothStandIn {
    private final boolean model3030;

    public Lmu(String name, Feed feed) {
        super(name, "00:07:80:42:25:01", feed);
        model3030 = !name.startsWith("LMU_");
    }

    @Override
    protected void serve(InputStream fromApp, OutputStream toApp) throws IOException, InterruptedException {
        while (true) {
            checkLink();
            Map<String, String> r = feed.next();
            double hours = Feed.number(r, "hours");
            String frame = "<1|" + r.get("unit") + "|" + r.get("vin")
                    + "|" + Math.round(Feed.number(r, "speed") / 0.022369399666786194)
                    + "|" + Math.round(Feed.number(r, "odometer") / 0.0006213709712028503)
                    + "|" + (model3030 ? Math.round(hours * 3600) : Math.round(hours / 0.05))
                    + "|" + Math.round(Feed.number(r, "rpm") * 10) + ">";
            if ("1".equals(r.get("bad"))) {
                frame = frame.substring(0, frame.indexOf('|', frame.indexOf('|') + 1)) + ">";
            }
            toApp.write(frame.getBytes(StandardCharsets.US_ASCII));
            toApp.flush();
            Thread.sleep(1000);
        }
    }
}
