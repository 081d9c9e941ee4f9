/*
 * Exercises the main screen's indicator and action buttons on the GPSCertifiedData connection.
 * Setting ATS control flags shows the matching malfunction or diagnostic buttons, and clearing a
 * flag hides its button again. Clicking Out Of Vehicle sets the control flag and logs an ECMData
 * row tagged with the button's name. Set Odometer reveals the odometer field and the Enter button,
 * and logs its own row.
 */
package com.ats.etrackecmlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standins.Companion;
import standins.Launcher;
import standins.StandIns;

@RunWith(RobolectricTestRunner.class)
public class IndicatorsTest {

    @Test
    public void flagsShowTheirButtonsAndTheScreenButtonsDoTheirJobs() throws Exception {
        StandIns.startServers();
        MainActivity activity = Launcher.start();
        Companion.selectConnection("GPSCertifiedData");
        View transfer = activity.findViewById(R.id.btnMalfunctionDataTransfer);
        View recording = activity.findViewById(R.id.btnMalfunctionDataRecording);
        View unidentified = activity.findViewById(R.id.btnDiagnosticUnidentified);
        // The flags are changed only once the activity has a connection ID, which shows the
        // connection selection has taken effect.
        assertTrue(Launcher.runUntil(() -> activity.ECMConnectionID != null, 20000));

        Companion.updateAtsControl("DataTransferComplianceMalfunction", 1);
        Companion.updateAtsControl("UnidentifiedDrivingDataDiagnostic", 1);
        assertTrue(Launcher.runUntil(() -> transfer.getVisibility() == View.VISIBLE
                && unidentified.getVisibility() == View.VISIBLE, 15000));
        // The data-recording flag was never set, so its button stays hidden while the other two
        // show.
        assertEquals(View.INVISIBLE, recording.getVisibility());
        Companion.updateAtsControl("DataTransferComplianceMalfunction", 0);
        assertTrue(Launcher.runUntil(() -> transfer.getVisibility() == View.INVISIBLE, 15000));

        SQLiteDatabase db = ETrackECMLinkApplication.getDatabase();
        activity.findViewById(R.id.btnOutOfVehicle).performClick();
        assertEquals("1", Companion.atsControl().getAsString("OutOfVehicle"));
        assertEquals(1, db.rawQuery("SELECT * FROM ECMData WHERE City = 'btnOutOfVehicle'", null).getCount());

        activity.findViewById(R.id.btnSetOdometer).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.evBaseOdometerValue).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnEnter).getVisibility());
        assertEquals(1, db.rawQuery("SELECT * FROM ECMData WHERE City = 'btnSetOdometer'", null).getCount());
    }
}
