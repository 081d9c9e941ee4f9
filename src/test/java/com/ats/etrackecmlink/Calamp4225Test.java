/*
 * Two tests of the Calamp 4225 Bluetooth connection. The first replays an LMU feed that contains a
 * short frame and checks the last HOS row's identifiers and readings, that no row with a turning
 * engine is marked off, and that the error line stays empty. The second runs with no paired device
 * and waits for the no-paired-devices message.
 */
package com.ats.etrackecmlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standins.Companion;
import standins.Launcher;
import standins.StandIns;

@RunWith(RobolectricTestRunner.class)
public class Calamp4225Test {

    @Test
    public void lmuFramesBecomeHosRowsAndTheReadResumesAfterAShortFrame() throws Exception {
        // Starts the app on this connection and feed with the given VIN and D1001 as the further
        // arguments.
        MainActivity activity = StandIns.startApp("Calamp 4225 BT", "src/test/resources/feeds/lmu-bad-frame.txt",
                "1FUJGLDR5CLBP8834", "D1001");

        // Waits for a row with a speed above 54, which comes from a frame after the short one, so
        // reaching it shows that the read went on.
        assertTrue(Launcher.runUntil(() -> Companion.hosFeed().stream()
                .anyMatch(r -> r.getAsDouble("VehicleSpeed") > 54), 60000));
        List<ContentValues> rows = Companion.hosFeed();
        ContentValues last = rows.get(rows.size() - 1);
        assertEquals("1FUJGLDR5CLBP8834", last.getAsString("VIN"));
        assertEquals("4225001", last.getAsString("GPSUnitID"));
        assertEquals(55.0, last.getAsDouble("VehicleSpeed"), 0.1);
        assertEquals(120000.0, last.getAsDouble("Odometer"), 0.01);
        assertEquals(4321.6, last.getAsDouble("EngineHours"), 0.01);
        assertEquals(1600.0, last.getAsDouble("EngineRPM"), 0.1);
        assertEquals("drive", last.getAsString("VehicleMotionStatus"));
        // an engine turning at a standstill is on
        assertTrue(rows.stream().noneMatch(r -> r.getAsDouble("EngineRPM") > 0 && r.getAsString("EnginePowerStatus").equals("off")));
        TextView error = activity.findViewById(R.id.tvErrorMessage);
        // An empty error line means the short frame put no message on screen.
        assertEquals("", error.getText().toString());
    }

    @Test
    public void noPairedLmuShowsTheAdaptersMessage() throws Exception {
        StandIns.startServers();
        MainActivity activity = Launcher.start();
        Companion.selectConnection("Calamp 4225 BT");
        TextView error = activity.findViewById(R.id.tvErrorMessage);
        // The message is polled for up to 20 s because it appears on its own after the connection
        // is selected.
        assertTrue(Launcher.runUntil(() -> error.getText().toString()
                .equals(activity.getString(R.string.GLOBAL_No_paired_devices)), 20000));
    }
}
