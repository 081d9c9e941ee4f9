/*
 * Stand-in for the Android device the app runs on, under Robolectric: before the app's own
 * Application.onCreate it gives the device its ID, location mode and the sticky battery state
 * (charging, 80%) that Android always holds, a Bluetooth radio with nothing paired yet, and sends the log to the
 * file the logcat stand-in (stubs/bin/logcat) prints, System.err's lines among it (tag System.err)
 * as Android logs them; they still reach the console too. Everything else is the app's own start.
 */
package standins;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.BatteryManager;
import android.provider.Settings;

import com.ats.etrackecmlink.ETrackECMLinkApplication;

import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;

public class DeviceApplication extends ETrackECMLinkApplication {
    public static final String ANDROID_ID = "5e1f00d2c0ffee01";

    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        Settings.Secure.putInt(getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>());
        // Android's battery broadcast always carries EXTRA_SCALE and EXTRA_PLUGGED, but this one
        // has only status and level. A reader gets its own default for the rest.
        sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80));
        String log = System.getenv("STANDIN_LOG");
        if (log != null) {
            try {
                PrintStream sink = new PrintStream(new FileOutputStream(log, false), true);
                ShadowLog.stream = sink;
                PrintStream console = System.err;
                System.setErr(new PrintStream(new OutputStream() {
                    private final ByteArrayOutputStream line = new ByteArrayOutputStream();

                    @Override
                    public synchronized void write(int b) {
                        console.write(b);
                        if (b == '\n') {
                            sink.println("W/System.err: " + line.toString(StandardCharsets.UTF_8));
                            line.reset();
                        } else {
                            line.write(b);
                        }
                    }
                }, true));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        super.onCreate();
    }
}
