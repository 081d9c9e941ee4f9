/*
 * Stand-in for the FT311/FT312 UART cable and the vehicle unit behind it (devices that can't be
 * had here): it attaches the cable as a USB accessory through Robolectric's UsbManager shadow,
 * whose accessory file descriptor is a file; it waits for the SetConfig packet the app writes
 * there (9600 baud, 8-N-1), then appends, once a second, what the unit sends for the feed's next
 * reading (unit, vin, speed mph, odometer miles, hours, rpm): CalAmp <ZJ1|..> and <ZJ2|..> frame
 * pairs, a CalAmp <..|..> frame, or SunTech's text lines. A reading with half=1 sends only the
 * ZJ1 frame; one with short=1 is the CalAmp unit's without an RPM value: the ZJ2 frame leaves the
 * field out, the CalAmp frame sends it empty.
 */
package standins;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;

import com.ats.etrackecmlink.SerialUsbFT31xUARTInterface;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

public final class Ft31xCable extends Thread {
    public enum Unit { CALAMP_SERIAL, CALAMP, SUNTECH }

    private static final byte[] CONFIG_9600_8N1 = {(byte) 0x80, 0x25, 0, 0, 8, 1, 0, 0};
    private final Feed feed;
    private final Unit unit;
    private final File line;
    public volatile boolean configured;

    private Ft31xCable(Feed feed, Unit unit, File line) {
        super("StandIn FT31x cable");
        this.feed = feed;
        this.unit = unit;
        this.line = line;
        setDaemon(true);
    }

    /** Plugs the cable in. */
    public static Ft31xCable attach(Feed feed, Unit unit) throws IOException {
        File line = new File(RuntimeEnvironment.getTempDirectory().createIfNotExists("usb-accessory").toFile(), "usb-accessory-file");
        new FileOutputStream(line).close();
        UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        shadowOf(usb).setAttachedUsbAccessory(new UsbAccessory(SerialUsbFT31xUARTInterface.ACCESSORY_MANUFACTURER,
                SerialUsbFT31xUARTInterface.ACCESSORY_MODEL, "FT31x UART", "1.0", "", "0001"));
        Ft31xCable cable = new Ft31xCable(feed, unit, line);
        cable.start();
        return cable;
    }

    @Override
    public void run() {
        try {
            byte[] config = new byte[8];
            while (line.length() < config.length) {
                Thread.sleep(20);
            }
            try (RandomAccessFile in = new RandomAccessFile(line, "r")) {
                in.readFully(config);
            }
            // A real FT311 cable takes whatever SetConfig it is given. Here any other packet
            // leaves configured false and ends the thread, so nothing is ever sent. Only the first
            // eight bytes are checked, once; a later SetConfig is ignored.
            configured = java.util.Arrays.equals(config, CONFIG_9600_8N1);
            while (configured) {
                try (FileOutputStream out = new FileOutputStream(line, true)) {
                    out.write(send(feed.next()).getBytes(StandardCharsets.US_ASCII));
                }
                Thread.sleep(1000);
            }
        } catch (IOException | InterruptedException e) {
            // unplugged
        }
    }

    private String send(Map<String, String> r) {
        long speed = Math.round(Feed.number(r, "speed") / 0.022369399666786194);
        long odometer = Math.round(Feed.number(r, "odometer") / 0.0006213709712028503);
        long hours = Math.round(Feed.number(r, "hours") / 0.05);
        long rpm = Math.round(Feed.number(r, "rpm") * 10);
        boolean noRpm = "1".equals(r.get("short"));
        switch (unit) {
            case CALAMP_SERIAL:
                return "<ZJ1|1|" + r.get("unit") + "|" + r.get("vin") + "|" + speed + ">\r\n"
                        + ("1".equals(r.get("half")) ? "" : "<ZJ2|" + odometer + "|" + hours + (noRpm ? "" : "|" + rpm) + ">\r\n");
            case CALAMP:
                return "<1|" + r.get("unit") + "|" + r.get("vin") + "|" + speed + "|" + odometer + "|" + hours + "|" + (noRpm ? "" : rpm) + ">\r\n";
            default:
                return String.format(Locale.US, "ESN: %s\r\nVIN : %s\r\nSPEED : %.1f\r\nODOMETER : %.1f\r\nENGINE HOURS : %.2f\r\nRPM : %.0f\r\n",
                        r.get("unit"), r.get("vin"), Feed.number(r, "speed") * 1.609344, Feed.number(r, "odometer") * 1.609344,
                        Feed.number(r, "hours"), Feed.number(r, "rpm"));
        }
    }
}
