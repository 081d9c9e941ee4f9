/*
 * Runs a BAFX OBDII connection with a server holding 2500 engine hours for the VIN and an entered
 * odometer of 80000. Once RPM passes 2100, the newest HOS row is checked for VIN, speed, RPM, the
 * odometer built on the entry and the server's engine hours. The control row is then checked for
 * the hours VIN and for growing miles since reset.
 */
package com.ats.etrackecmlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import standins.Companion;
import standins.Launcher;
import standins.RestService;
import standins.StandIns;

@RunWith(RobolectricTestRunner.class)
public class ObdiiTest {

    @Test
    public void obdiiReadingsGoOntoTheEnteredOdometer() throws Exception {
        StandIns.startServers();
        // This server row is the source of the 2500.0 engine hours checked below.
        RestService.start().ecmRows.add(Map.of("VIN", "1HGCM82633A004352", "EngineHours", "2500.0"));
        StandIns.attachDevice("BAFX OBDII", "stubs/feeds/obd.txt");
        MainActivity activity = Launcher.start();
        // The VIN written to the control row here is what the EngineHoursVIN check below compares
        // against.
        Companion.updateAtsControl("VIN", "1HGCM82633A004352");
        Companion.selectConnection("BAFX OBDII");
        StandIns.enterOdometer(activity, "80000");

        assertTrue(Launcher.runUntil(() -> Companion.hosFeed().stream()
                .anyMatch(r -> r.getAsDouble("EngineRPM") > 2100), 90000));
        List<ContentValues> rows = Companion.hosFeed();
        ContentValues last = rows.get(rows.size() - 1);
        assertEquals("1HGCM82633A004352", last.getAsString("VIN"));
        assertEquals(44.0, last.getAsDouble("VehicleSpeed"), 1.0);
        assertEquals(2200.0, last.getAsDouble("EngineRPM"), 1.0);
        // 80000.5 is the entered 80000 plus about half a mile driven in the feed.
        assertEquals(80000.5, last.getAsDouble("Odometer"), 1.0);
        assertEquals("1HGCM82633A004352", Companion.atsControl().getAsString("EngineHoursVIN"));
        // the server's engine hours, read back once fetched
        assertEquals(2500.0, last.getAsDouble("EngineHours"), 0.1);
        // the ECM miles are the odometer's, and the miles since the entry grow as the vehicle drives
        assertEquals(last.getAsDouble("Odometer"), Double.parseDouble(last.getAsString("ECMVehicleMiles")), 1.0);
        assertTrue(Companion.atsControl().getAsDouble("MilesSinceReset") > 0);
    }
}
