/*
 * Drives the app on an ELM327 connection fed from a reply file and waits until a HOS row shows a
 * speed above 49. It then checks the VIN, speed, odometer, engine hours and RPM of the newest row,
 * and finally checks that Stop ends the adapter's input thread.
 */
package com.ats.etrackecmlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standins.Companion;
import standins.Launcher;
import standins.StandIns;

@RunWith(RobolectricTestRunner.class)
public class Elm327Test {

    @Test
    public void elm327PgnRepliesBecomeHosRows() throws Exception {
        StandIns.startApp("ELM327", "stubs/feeds/elm327.txt");

        // Polls for up to 90 seconds. The speed test above 49 only passes once the feed's 50
        // reading has been stored, so the rows checked below are taken after that reading arrived.
        assertTrue(Launcher.runUntil(() -> Companion.hosFeed().stream()
                .anyMatch(r -> r.getAsDouble("VehicleSpeed") > 49), 90000));
        List<ContentValues> rows = Companion.hosFeed();
        ContentValues last = rows.get(rows.size() - 1);
        assertEquals("1XPBDP9X5FD123456", last.getAsString("VIN"));
        assertEquals(50.0, last.getAsDouble("VehicleSpeed"), 0.1);
        assertEquals(300000.0, last.getAsDouble("Odometer"), 1.0);
        assertEquals(9000.1, last.getAsDouble("EngineHours"), 0.01);
        assertEquals(1500.0, last.getAsDouble("EngineRPM"), 1.0);

        // Stop ends the reader, wherever the interrupt finds it
        BluetoothAdapterELM327 adapter = Launcher.controller.get().myELM327;
        adapter.Stop();
        assertTrue(Launcher.runUntil(() -> !adapter.inputThread.isAlive(), 15000));
    }
}
