package com.ats.etrackecmlink;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;

import standins.Companion;
import standins.Launcher;
import standins.StandIns;

@RunWith(RobolectricTestRunner.class)
public class ObdiiNoDataTest {

    @Test
    public void aNoDataReplyIsCaughtAndTheLoopGoesOn() throws Exception {
        Path feed = Files.createTempFile("obd-no-rpm", ".txt");
        Files.writeString(feed, "vin=1HGCM82633A004352 speed=20 rpm=1000 distance=120 runtime=30\n"
                + "vin=1HGCM82633A004352 speed=35 distance=120 runtime=60\n"
                + "vin=1HGCM82633A004352 speed=50 rpm=2000 distance=121 runtime=90\n");
        MainActivity activity = StandIns.startApp("BAFX OBDII", feed.toString());
        StandIns.enterOdometer(activity, "80000");

        assertTrue(Launcher.runUntil(() -> Companion.hosFeed().stream()
                .anyMatch(r -> r.getAsDouble("EngineRPM") == 2000.0), 90000));
        assertFalse(Companion.hosFeed().stream().anyMatch(r -> r.getAsDouble("VehicleSpeed") == 21.0));
    }
}
