package com.ats.etrackecmlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import standins.Companion;
import standins.Launcher;
import standins.StandIns;

/**
 * Runs a cable pipeline from the app's start on stubs/feeds/serial.txt and checks that a reading
 * without an RPM value is stored and reading goes on to the next.
 */
final class CableFeed {
    /**
     * Shared by cable tests; ecmConnectionID picks which pipeline reads the feed.
     */
    static void rowsFollowTheFeed(String ecmConnectionID) throws Exception {
        StandIns.startApp(ecmConnectionID, "stubs/feeds/serial.txt");

        // Waits up to 60 s for four rows. Index 2 is the third reading and index 3 the fourth.
        assertTrue(Launcher.runUntil(() -> Companion.hosFeed().size() >= 4, 60000));
        assertEquals(45.0, Companion.hosFeed().get(2).getAsDouble("VehicleSpeed"), 0.1);
        ContentValues fourth = Companion.hosFeed().get(3);
        assertEquals("SER77", fourth.getAsString("GPSUnitID"));
        assertEquals("1FUJGLDR5CLBP8834", fourth.getAsString("VIN"));
        assertEquals(50.0, fourth.getAsDouble("VehicleSpeed"), 0.1);
        // Tolerances only absorb rounding: 1 for the odometer, 0.01 for the hours.
        assertEquals(150001.0, fourth.getAsDouble("Odometer"), 1.0);
        assertEquals(5000.2, fourth.getAsDouble("EngineHours"), 0.01);
        assertEquals(1500.0, fourth.getAsDouble("EngineRPM"), 0.1);
    }
}
