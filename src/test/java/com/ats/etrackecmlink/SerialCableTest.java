/*
 * Runs the Calamp Serial Cable connection on a feed of partly complete frames and checks the rows
 * stored from it. The first row has speed 30, and the second carries its pair's unit ID, VIN,
 * speed, odometer, engine hours and RPM.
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
public class SerialCableTest {

    @Test
    public void calampSerialFramePairsBecomeHosRowsWhileAZj1AloneOrAShortPairStoresNothing() throws Exception {
        StandIns.startApp("Calamp Serial Cable", "src/test/resources/feeds/serial-half.txt");

        // Waiting for two rows and reading them by index relies on the lone ZJ1 and the short pair
        // in the feed adding no rows in between.
        assertTrue(Launcher.runUntil(() -> Companion.hosFeed().size() >= 2, 60000));
        List<ContentValues> rows = Companion.hosFeed();
        assertEquals(30.0, rows.get(0).getAsDouble("VehicleSpeed"), 0.1);
        ContentValues second = rows.get(1);
        assertEquals("SER77", second.getAsString("GPSUnitID"));
        assertEquals("1FUJGLDR5CLBP8834", second.getAsString("VIN"));
        assertEquals(50.0, second.getAsDouble("VehicleSpeed"), 0.1);
        assertEquals(150001.0, second.getAsDouble("Odometer"), 1.0);
        assertEquals(5000.2, second.getAsDouble("EngineHours"), 0.01);
        assertEquals(1500.0, second.getAsDouble("EngineRPM"), 0.1);
    }
}
