package com.ats.etrackecmlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import standins.Companion;
import standins.Launcher;
import standins.StandIns;

/** Runs a cable pipeline from the app's start on stubs/feeds/serial.txt and checks its third row. */
final class CableFeed {
    static void rowsFollowTheFeed(String ecmConnectionID) throws Exception {
        StandIns.startApp(ecmConnectionID, "stubs/feeds/serial.txt");

        assertTrue(Launcher.runUntil(() -> Companion.hosFeed().size() >= 3, 60000));
        ContentValues third = Companion.hosFeed().get(2);
        assertEquals("SER77", third.getAsString("GPSUnitID"));
        assertEquals("1FUJGLDR5CLBP8834", third.getAsString("VIN"));
        assertEquals(50.0, third.getAsDouble("VehicleSpeed"), 0.1);
        assertEquals(150001.0, third.getAsDouble("Odometer"), 1.0);
        assertEquals(5000.2, third.getAsDouble("EngineHours"), 0.01);
        assertEquals(1500.0, third.getAsDouble("EngineRPM"), 0.1);
    }
}
