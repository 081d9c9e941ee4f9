/*
 * Checks the telematics upload: a row put in the Telematics table is sent to the endpoint named in
 * ATSControl, then moved to TelematicsHistory.
 */
package com.ats.etrackecmlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
public class TelematicsTest {
    private final SQLiteDatabase db = ETrackECMLinkApplication.getDatabase();

    private int rows(String sql) {
        return db.rawQuery(sql, null).getCount();
    }

    @Test
    public void telematicsRowsGoToTheCompanionsEndpointAndIntoHistory() throws Exception {
        RestService rest = RestService.start();
        // The endpoint is the server's telematics path with a trailing '?'.
        Companion.updateAtsControl("TelematicsEndpoint", "https://rest.example" + RestService.TELEMATICS_PATH + "?");
        // updateAtsControl passes numbers as doubles, so this stores 1.0.
        Companion.updateAtsControl("SendTelematics", 1);
        db.execSQL("INSERT INTO Telematics (ID, GPSUnitID, PartnerID, ClientID, DeviceID, UTCDateTime, VIN, Latitude, Longitude, Speed, Odometer)"
                + " VALUES (1, 'LMU1', '1', '701', 'D1', '2026-12-01 10:00:00.000', '1XKAD49X0CJ312345', '35.1', '-97.2', 55.5, 123456.7)");

        assertTrue(Launcher.runUntil(() -> rows("SELECT * FROM TelematicsHistory") == 1, 30000));
        assertEquals(0, rows("SELECT * FROM Telematics"));
        // Each received row is a list in the insert's column order without ID: VIN is index 5 and
        // Odometer is index 9, which arrives as the text "123456.7".
        assertEquals("1XKAD49X0CJ312345", rest.telematics.get(0).get(5));
        assertEquals("123456.7", rest.telematics.get(0).get(9));
    }
}
