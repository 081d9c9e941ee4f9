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
public class CheckInTest {
    private final SQLiteDatabase db = ETrackECMLinkApplication.getDatabase();

    private int rows(String sql) {
        // Counts the rows a query returns, which is enough for the presence and emptiness checks
        // below.
        return db.rawQuery(sql, null).getCount();
    }

    @Test
    public void checkInStoresTheServersFlagsAndEcmReceiveTakesEachRow() throws Exception {
        RestService rest = RestService.start();
        rest.device(DeviceApplication.ANDROID_ID).put("CheckInFrequency", 120);
        rest.device(DeviceApplication.ANDROID_ID).put("ECMSendEventsOnly", 1);
        Launcher.start();
        assertEquals(1, rows("SELECT * FROM ECMData WHERE City = 'INSTALL'"));

        // Waits up to 30 s for ECMData to empty, which happens once every queued row has been
        // taken.
        assertTrue(Launcher.runUntil(() -> rows("SELECT * FROM ECMData") == 0, 30000));
        ContentValuesCheck.atsControl("CheckInFrequency", "120");
        ContentValuesCheck.atsControl("ECMSendEventsOnly", "1");
        Map<String, String> install = rest.ecmRows.get(0);
        assertEquals("INSTALL", install.get("City"));
        assertEquals(DeviceApplication.ANDROID_ID, install.get("ECMDeviceID"));
        assertEquals("701", install.get("ClientID"));
    }
}
