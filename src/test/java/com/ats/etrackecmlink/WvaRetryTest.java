/*
 * Checks that a WVA fetch flagged to fail is skipped while the loop goes on to the next reading.
 */
package com.ats.etrackecmlink;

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
public class WvaRetryTest {

    @Test
    public void failedFetchesAreRetriedWithoutStoppingTheLoop() throws Exception {
        Path feed = Files.createTempFile("wva-fail", ".txt");
        // Three readings, each with its own RPM; the middle one carries fail=1, and the feed
        // repeats the last reading once it is used up.
        Files.writeString(feed, "vin=1FUJGLDR9DSBV1234 speed=20 rpm=900 hours=7000.4 distance=500000.0\n"
                + "vin=1FUJGLDR9DSBV1234 speed=40 rpm=1100 hours=7000.5 distance=500000.5 fail=1\n"
                + "vin=1FUJGLDR9DSBV1234 speed=80 rpm=1400 hours=7000.6 distance=500001.5\n");
        StandIns.startApp("WVA", feed.toString());

        assertTrue(Launcher.runUntil(() -> Companion.hosFeed().stream()
                .anyMatch(r -> r.getAsDouble("EngineRPM") == 1400.0), 90000));
        // No row may hold 1100 RPM, the failed reading's value.
        assertTrue(Companion.hosFeed().stream().noneMatch(r -> r.getAsDouble("EngineRPM") == 1100.0));
    }
}
