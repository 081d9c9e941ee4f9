/*
 * Walks through the header and three buttons on a CyntrX connection. Tapping the product name
 * opens an about dialog with the version, device ID, provider authority, connection and database
 * size. Continue launches the certified companion app. Reconnect and Stop each need a positive
 * confirmation, then record an ECMData row named after the button and kill the process, and
 * Reconnect also schedules an alarm.
 */
package com.ats.etrackecmlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import standins.Companion;
import standins.DeviceApplication;
import standins.Launcher;
import standins.StandIns;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * Clicks the positive button of the newest dialog, then idles the main looper so the work the
     * click queued runs before the assertions.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int rows(String city) {
        SQLiteDatabase db = ETrackECMLinkApplication.getDatabase();
        return db.rawQuery("SELECT * FROM ECMData WHERE City = ?", new String[]{city}).getCount();
    }

    @Test
    public void headerContinueReconnectAndStopRunThroughTheirDialogs() throws Exception {
        StandIns.startServers();
        Companion.install();
        MainActivity activity = Launcher.start();
        Companion.selectConnection("CyntrX");
        // Waits until the activity has taken the selected connection, so the about text below can
        // name CyntrX.
        Launcher.runUntil(() -> "CyntrX".equals(activity.ECMConnectionID), 20000);

        activity.findViewById(R.id.tvHeaderLineProductName).performClick();
        String about = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(about.contains("Version: 220.1.3.22"));
        assertTrue(about.contains("deviceID = " + DeviceApplication.ANDROID_ID));
        assertTrue(about.contains("authority = com.ats.etrackecmlink.directconnect.DirectConnectMessageContentProvider"));
        assertTrue(about.contains("ECMConnectionID = CyntrX"));
        assertTrue(about.contains("DirectConnectDB Size = "));

        activity.findViewById(R.id.btnContinue).performClick();
        // Runs 200 ms so the launch of the other app is recorded before it is read.
        Launcher.runFor(200);
        Intent companion = Launcher.otherApps.get(Launcher.otherApps.size() - 1);
        assertEquals(ETrackECMLinkApplication.certifiedApplicationId, companion.getComponent().getPackageName());

        activity.findViewById(R.id.btnSendAppReconnect).performClick();
        confirm();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // Clearing the record ensures the later kill check is proved by Stop and not left over
        // from Reconnect.
        ShadowProcess.clearKilledProcesses();
        assertEquals(1, rows("btnSendAppReconnect"));
        // After Reconnect, an alarm must be pending.
        assertNotNull(shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm());

        activity.findViewById(R.id.btnSendAppStop).performClick();
        confirm();
        assertEquals(1, rows("btnSendAppStop"));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
