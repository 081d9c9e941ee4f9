/*
 * Starts the GPSCertifiedData connection against a server feed for one VIN. It checks that the
 * reading lands in DCHosData with its odometer, engine hours and GPS unit ID.
 */
package com.ats.etrackecmlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standins.Launcher;
import standins.StandIns;

@RunWith(RobolectricTestRunner.class)
public class GpsCertifiedDataTest {
    private final SQLiteDatabase db = ETrackECMLinkApplication.getDatabase();

    /**
     * Counts the rows a raw query returns; it serves as the wait condition below.
     */
    private int rows(String sql) {
        return db.rawQuery(sql, null).getCount();
    }

    @Test
    public void gpsCertifiedDataStoresTheServersLatestReadingForTheVin() throws Exception {
        StandIns.startApp("GPSCertifiedData", "stubs/feeds/server.txt", "1XKAD49X0CJ312345", "");

        // Waits up to 40 seconds for a DCHosData row with this VIN, polling through the helper
        // above.
        assertTrue(Launcher.runUntil(() -> rows("SELECT * FROM DCHosData WHERE VIN = '1XKAD49X0CJ312345'") > 0, 40000));
        Cursor hos = db.rawQuery("SELECT Odometer, EngineHours, GPSUnitID FROM DCHosData", null);
        assertTrue(hos.moveToFirst());
        assertEquals(120000.5, hos.getDouble(0), 0.01);
        assertEquals(4321.5, hos.getDouble(1), 0.01);
        assertEquals("LMU9", hos.getString(2));
    }
}
