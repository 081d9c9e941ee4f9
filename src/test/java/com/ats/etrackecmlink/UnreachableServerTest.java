/*
 * Checks two failures of the REST link: a VIN the server has no data for adds no DCHosData rows,
 * and with the server stopped an ECMData row stays in place rather than being removed.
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
public class UnreachableServerTest {
    private final SQLiteDatabase db = ETrackECMLinkApplication.getDatabase();

    private int rows(String sql) {
        return db.rawQuery(sql, null).getCount();
    }

    @Test
    public void anErrorReplyStoresNothingAndAnUnreachableServerLeavesTheRows() throws Exception {
        RestService.start();
        Launcher.start();
        Companion.updateAtsControl("VIN", "NO-DATA-FOR-THIS-VIN");
        Companion.selectConnection("GPSCertifiedData");
        // Thirty-five seconds of looper time give the GPSCertifiedData path room to ask the server
        // and get its error reply.
        Launcher.runFor(35000);
        assertEquals(0, rows("SELECT * FROM DCHosData"));

        RestService.stop();
        // Inserted straight into the table after the server stops, so any upload attempt must
        // fail.
        db.execSQL("INSERT INTO ECMData (ID, City, DriverID, VehicleSpeed, ELDTransNumber) VALUES (99, 'INSTALL', 'D1', 0, 0)");
        Launcher.runFor(25000);
        assertEquals(1, rows("SELECT * FROM ECMData WHERE ID = 99"));
    }
}
