/*
 * Starts the stand-ins a run needs: the servers the app calls, the device stand-in that the
 * chosen ECMConnectionID talks to (fed from a feed file of stubs/feeds/), the companion's choice of
 * vehicle, driver and ID, and the driver's part where the ID asks for one.
 */
package standins;

import android.view.View;
import android.widget.EditText;

import com.ats.etrackecmlink.MainActivity;
import com.ats.etrackecmlink.R;

import java.util.Arrays;
import java.util.List;

public final class StandIns {
    /** The odometer the driver types where the app asks for one. */
    public static final String BASE_ODOMETER = "100000";
    private static final List<String> LMU_4225 = Arrays.asList("Calamp 4225 BT", "Calamp BT J1939", "Calamp Bluetooth", "CalAmp BT AOBRD");
    private static final List<String> ODOMETER_ENTRY = Arrays.asList("Calamp 3030", "GENX OBDII", "BAFX OBDII");

    private StandIns() {
    }

    public static void startServers() throws Exception {
        RestService.start();
        FtpHost.start();
    }

    /** Starts the servers and the device for the ID, then the app, whose companion chooses the ID. */
    public static MainActivity startApp(String ecm, String feedPath) throws Exception {
        return startApp(ecm, feedPath, "", "");
    }

    /** As startApp(ecm, feedPath), the companion first choosing the vehicle and driver where given (not ""). */
    public static MainActivity startApp(String ecm, String feedPath, String vin, String driverID) throws Exception {
        startServers();
        attachDevice(ecm, feedPath);
        MainActivity activity = Launcher.start();
        Companion.selectVehicleAndDriver(vin, driverID);
        Companion.selectConnection(ecm);
        return activity;
    }

    /**
     * Attaches (pairs, plugs in, or powers on) the device the ECMConnectionID reads from; for the IDs
     * that read from the REST service, the feed holds the server's readings.
     */
    public static void attachDevice(String ecm, String feedPath) throws Exception {
        if (ecm.equals("GPSCertifiedData") || ecm.equals("AOBRD")) {
            RestService.start().vehicles = new Feed(feedPath);
        } else if (LMU_4225.contains(ecm)) {
            new Lmu("LMU_4225001", new Feed(feedPath)).start();
        } else if (ecm.equals("Calamp 3030")) {
            new Lmu("LMU 3030", new Feed(feedPath)).start();
        } else if (ecm.equals("ELM327") || ecm.equals("BAFX J1939")) {
            new Elm327("OBDII-BAFX", new Feed(feedPath)).start();
        } else if (ecm.equals("Calamp Serial Cable") || ecm.equals("Tethered CalAmp AOBRD")) {
            Ft31xCable.attach(new Feed(feedPath), Ft31xCable.Unit.CALAMP_SERIAL);
        } else if (ecm.equals("Generic/Calamp")) {
            Ft31xCable.attach(new Feed(feedPath), Ft31xCable.Unit.CALAMP);
        } else if (ecm.equals("Suntech")) {
            Ft31xCable.attach(new Feed(feedPath), Ft31xCable.Unit.SUNTECH);
        } else if (ecm.equals("WVA")) {
            Wva.start(new Feed(feedPath));
        } else if (ecm.equals("BAFX OBDII")) {
            new ObdAdapter("OBDII-BAFX", new Feed(feedPath)).start();
        } else if (ecm.equals("ELM325")) {
            new Elm327("MCS-J1587", new Feed(feedPath)).start();
        } else if (ecm.startsWith("GENX")) {
            new Genx("GENX_000036001282", new Feed(feedPath)).start();
        }
    }

    /** The driver's part once the app runs: the base odometer, where the ID asks for one. */
    public static void whileRunning(String ecm, MainActivity activity) {
        if (ODOMETER_ENTRY.contains(ecm)) {
            enterOdometer(activity, BASE_ODOMETER);
        }
    }

    /** Waits for the odometer entry, types the value and presses Enter. */
    public static void enterOdometer(MainActivity activity, String value) {
        EditText entry = activity.findViewById(R.id.evBaseOdometerValue);
        Launcher.runUntil(() -> entry.getVisibility() == View.VISIBLE, 30000);
        entry.setText(value);
        activity.findViewById(R.id.btnEnter).performClick();
    }
}
