package com.ats.etrackecmlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standins.Companion;
import standins.DeviceApplication;
import standins.Launcher;
import standins.RestService;

@RunWith(RobolectricTestRunner.class)
public class GpsCertifiedDataTest {
    private final SQLiteDatabase db = ETrackECMLinkApplication.getDatabase();

    private int rows(String sql) {
        return db.rawQuery(sql, null).getCount();
    }

    @Test
    public void gpsCertifiedDataStoresTheServersLatestReadingForTheVin() throws Exception {
        RestService rest = RestService.start();
        rest.ecmRows.add(Map.ofEntries(Map.entry("VIN", "1XKAD49X0CJ312345"), Map.entry("EngineHours", "4321.5"),
                Map.entry("EnginePowerStatus", "on"), Map.entry("Latitude", "35.1"), Map.entry("Longitude", "-97.2"),
                Map.entry("VehicleMotionStatus", "drive"), Map.entry("Odometer", "120000.5"), Map.entry("VehicleSpeed", "61.0"),
                Map.entry("GPSUnitID", "LMU9"), Map.entry("GPSUnitTimeUTC", "2026-12-01 10:00:00.000")));
        Launcher.start();
        Companion.updateAtsControl("VIN", "1XKAD49X0CJ312345");
        Companion.selectConnection("GPSCertifiedData");

        assertTrue(Launcher.runUntil(() -> rows("SELECT * FROM DCHosData WHERE VIN = '1XKAD49X0CJ312345'") > 0, 40000));
        Cursor hos = db.rawQuery("SELECT Odometer, EngineHours, GPSUnitID FROM DCHosData", null);
        assertTrue(hos.moveToFirst());
        assertEquals(120000.5, hos.getDouble(0), 0.01);
        assertEquals(4321.5, hos.getDouble(1), 0.01);
        assertEquals("LMU9", hos.getString(2));
    }
}
