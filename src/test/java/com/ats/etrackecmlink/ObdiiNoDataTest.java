package com.ats.etrackecmlink;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import standins.Companion;
import standins.Launcher;
import standins.RestService;
import standins.StandIns;

@RunWith(RobolectricTestRunner.class)
public class ObdiiNoDataTest {

    @Test
    public void aNoDataReplyKeepsThePassGoingAndIsReportedAfterAMinute() throws Exception {
        Path feed = Files.createTempFile("obd-no-rpm", ".txt");
        // the first reading is the one the adapter holds while the app connects
        Files.writeString(feed, "vin=1HGCM82633A004352 speed=0 rpm=700 distance=120 runtime=10\n"
                + "vin=1HGCM82633A004352 speed=20 rpm=1000 distance=120 runtime=30\n"
                + "vin=1HGCM82633A004352 speed=35 distance=120 runtime=60\n"
                + "vin=1HGCM82633A004352 speed=50 rpm=2000 distance=121 runtime=90\n"
                + "vin=1HGCM82633A004352 speed=50 distance=122 runtime=120\n");
        StandIns.startServers();
        // The server row is in place before the app starts, so the first engine-hours fetch finds
        // it.
        RestService.start().ecmRows.add(Map.of("VIN", "1HGCM82633A004352", "EngineHours", "2500.0"));
        StandIns.attachDevice("BAFX OBDII", feed.toString());
        MainActivity activity = Launcher.start();
        Companion.selectVehicleAndDriver("1HGCM82633A004352", "D1001");
        Companion.selectConnection("BAFX OBDII");
        StandIns.enterOdometer(activity, "80000");

        // RPM 2000 comes from the fourth reading. Reaching it means the third pass, which has no
        // RPM, was processed.
        assertTrue(Launcher.runUntil(() -> Companion.hosFeed().stream()
                .anyMatch(r -> r.getAsDouble("EngineRPM") == 2000.0), 90000));
        // the pass whose RPM read NO DATA still reads and stores its speed, with the previous RPM
        assertTrue(Companion.hosFeed().stream().anyMatch(r -> r.getAsDouble("VehicleSpeed") == 34.0
                && r.getAsDouble("EngineRPM") == 1000.0));
        // an RPM that stays unreadable for a minute is shown to the driver
        TextView error = activity.findViewById(R.id.tvErrorMessage);
        // Waits up to two minutes because the report comes only after a minute of failed reads.
        // The last reading has no RPM either.
        assertTrue(Launcher.runUntil(() -> error.getText().toString().contains("rpmCommand"), 120000));
    }
}
