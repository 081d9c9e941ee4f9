/*
 * Runs a GENX J1939 connection on a recorded feed. It checks that the third stored HOS row carries
 * the feed's VIN, GPS unit ID, speed, odometer, engine hours and a drive motion status.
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
public class GenxJ1939Test {

    @Test
    public void genxReportsOnAJ1939BusBecomeHosRows() throws Exception {
        StandIns.startApp("GENX J1939", "stubs/feeds/genx-j1939.txt");

        // The third row is the one checked, so the wait needs at least three rows; the first two
        // are not asserted.
        assertTrue(Launcher.runUntil(() -> Companion.hosFeed().size() >= 3, 60000));
        List<ContentValues> rows = Companion.hosFeed();
        ContentValues third = rows.get(2);
        assertEquals("3AKJGLDR8HSHB1234", third.getAsString("VIN"));
        assertEquals("000036001282", third.getAsString("GPSUnitID"));
        assertEquals(60.0, third.getAsDouble("VehicleSpeed"), 0.5);
        assertEquals(250001.0, third.getAsDouble("Odometer"), 1.0);
        assertEquals(8120.7, third.getAsDouble("EngineHours"), 0.01);
        assertEquals("drive", third.getAsString("VehicleMotionStatus"));
    }
}
