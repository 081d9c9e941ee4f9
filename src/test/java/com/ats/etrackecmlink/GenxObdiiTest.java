/*
 * Runs a GENX OBDII connection with an entered odometer of 50000. It checks that the stored
 * odometer is that entry plus the miles the device derives.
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
public class GenxObdiiTest {

    @Test
    public void genxObdiiAddsTheDerivedMilesToTheEnteredOdometer() throws Exception {
        MainActivity activity = StandIns.startApp("GENX OBDII", "stubs/feeds/genx-obd.txt");
        StandIns.enterOdometer(activity, "50000");

        assertTrue(Launcher.runUntil(() -> Companion.hosFeed().size() >= 3, 60000));
        List<ContentValues> rows = Companion.hosFeed();
        // The first row records the entered value in its City field, behind a PS: prefix.
        assertEquals("PS:odometerEntered=50000", rows.get(0).getAsString("City"));
        ContentValues third = rows.get(2);
        assertEquals("2T1BURHE0JC123456", third.getAsString("VIN"));
        // 50001.5 is the entered 50000 plus about 1.5 derived miles by the third row.
        assertEquals(50001.5, third.getAsDouble("Odometer"), 0.5);
        assertEquals(1500.2, third.getAsDouble("EngineHours"), 0.01);
        // the ECM miles are the derived odometer's, not the engine hours
        assertEquals(third.getAsDouble("Odometer"), Double.parseDouble(third.getAsString("ECMVehicleMiles")), 0.5);
    }
}
