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
import standins.RestService;
import standins.StandIns;

@RunWith(RobolectricTestRunner.class)
public class Elm325Test {

    @Test
    public void elm325PidRepliesBecomeHosRows() throws Exception {
        StandIns.startServers();
        RestService rest = RestService.start();
        StandIns.attachDevice("ELM325", "stubs/feeds/elm325.txt");
        Launcher.start();
        Companion.updateAtsControl("VIN", "1M1AW07Y1GM012345");
        Companion.updateAtsControl("TelematicsEndpoint", "https://rest.example" + RestService.TELEMATICS_PATH + "?");
        Companion.updateAtsControl("SendTelematics", 1);
        Companion.selectConnection("ELM325");

        assertTrue(Launcher.runUntil(() -> Companion.hosFeed().stream()
                .anyMatch(r -> r.getAsDouble("VehicleSpeed") > 44), 90000));
        List<ContentValues> rows = Companion.hosFeed();
        ContentValues last = rows.get(rows.size() - 1);
        assertEquals(45.0, last.getAsDouble("VehicleSpeed"), 0.1);
        assertEquals(410000.8, last.getAsDouble("Odometer"), 1.0);
        assertEquals(12000.1, last.getAsDouble("EngineHours"), 0.01);
        assertEquals(1400.0, last.getAsDouble("EngineRPM"), 1.0);
        // the ELM325 reads no VIN: its telematics carry the selected vehicle's
        assertTrue(Launcher.runUntil(() -> !rest.telematics.isEmpty(), 30000));
        // Element 5 of the first telematics record is where the VIN is expected.
        assertEquals("1M1AW07Y1GM012345", rest.telematics.get(0).get(5));

        // Stop ends the reader, wherever the interrupt finds it
        BluetoothAdapterELM325 adapter = Launcher.controller.get().myELM325;
        adapter.Stop();
        // Polls for up to 15 s until the input thread is no longer alive.
        assertTrue(Launcher.runUntil(() -> !adapter.inputThread.isAlive(), 15000));
    }
}
