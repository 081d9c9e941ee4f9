/*
 * Stand-in for a GENX vehicle gateway (a device that can't be had here): it answers each
 * "AT!GXAPP DIAG HOS PVT" request the app sends with a diagnostic report built from the feed's
 * next reading (vin, speed mph, odometer miles, derived miles, engine on/off, hours, bus Jbus, OBD
 * or NA): speeds and distances in km, as the GENX reports them, ended by the BusIs... line.
 */
package standins;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

public final class Genx extends BluetoothStandIn {
    private static final double KM_PER_MILE = 1.609344;

    public Genx(String name, Feed feed) {
        super(name, "00:13:43:2A:CC:F6", feed);
    }

    @Override
    protected void serve(InputStream fromApp, OutputStream toApp) throws IOException {
        while (true) {
            String command = readCommand(fromApp);
            checkLink();
            if (!command.equals("AT!GXAPP DIAG HOS PVT")) {
                toApp.write((command + "\r\nERROR\r\n").getBytes(StandardCharsets.US_ASCII));
                continue;
            }
            Map<String, String> r = feed.next();
            String hours = String.format(Locale.US, "%.3f/0.000", Feed.number(r, "hours"));
            String report = command + "\r\n\r\nOK\r\nHOS:\r\n"
                    + String.format(Locale.US, "SPEED:%.0f\r\n", Feed.number(r, "speed") * KM_PER_MILE)
                    + String.format(Locale.US, "ODO:%.3f\r\n", Feed.number(r, "odometer") * KM_PER_MILE)
                    + String.format(Locale.US, "ODO DERIVED:%.3f\r\n", Feed.number(r, "derived") * KM_PER_MILE)
                    + "ENGINE:" + r.get("engine").toUpperCase(Locale.US) + "\r\n"
                    + "ENGHOURS:" + hours + "\r\nDENGHOURS:" + hours + "\r\n"
                    + "BT NAME:" + device.getName() + "(" + device.getAddress().replace(":", "") + ")\r\n"
                    + "VIN:" + r.get("vin") + "\r\n"
                    + "BusIs" + r.get("bus") + "\r\n";
            toApp.write(report.getBytes(StandardCharsets.US_ASCII));
            toApp.flush();
        }
    }
}
