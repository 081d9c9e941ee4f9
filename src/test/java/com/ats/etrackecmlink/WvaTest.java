/*
 * Checks that WVA readings become HOS rows converted to miles, tagged with the selected VIN and
 * carrying engine values and drive and power states.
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
public class WvaTest {

    @Test
    public void wvaDataBecomesHosRowsInMilesWithItsStates() throws Exception {
        // Selects the VIN up front and passes an empty driver ID.
        StandIns.startApp("WVA", "stubs/feeds/wva.txt", "1FUJGLDR9DSBV1234", "");

        // Waits for a row with both a speed over 50 and an odometer, so the checks below see a
        // moving reading.
        assertTrue(Launcher.runUntil(() -> Companion.hosFeed().stream()
                .anyMatch(r -> r.getAsDouble("VehicleSpeed") > 50 && r.getAsDouble("Odometer") > 0), 90000));
        List<ContentValues> rows = Companion.hosFeed();
        ContentValues last = rows.get(rows.size() - 1);
        assertEquals("1FUJGLDR9DSBV1234", last.getAsString("VIN"));
        // rows made before the WVA's VIN is read carry the selected vehicle's
        assertEquals("1FUJGLDR9DSBV1234", rows.get(0).getAsString("VIN"));
        // 55.92 mph is 90 km/h divided by 1.609344.
        assertEquals(55.92, last.getAsDouble("VehicleSpeed"), 0.01);
        assertEquals(7000.6, last.getAsDouble("EngineHours"), 0.01);
        assertEquals(1500.0, last.getAsDouble("EngineRPM"), 0.1);
        assertEquals("drive", last.getAsString("VehicleMotionStatus"));
        assertEquals("on", last.getAsString("EnginePowerStatus"));
        // The window brackets 500000 km divided by 1.609344, about 310685.6 miles.
        assertTrue(last.getAsDouble("Odometer") > 310685.0 && last.getAsDouble("Odometer") < 310687.0);
    }
}
