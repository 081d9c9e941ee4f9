/*
 * Clicks Send DB on a CyntrX connection and checks that one file reaches the FTP host's database
 * folder. The file must be named after the device ID with a numeric suffix and begin with the
 * SQLite header. A refused login then makes SendDB return false without adding a file.
 */
package com.ats.etrackecmlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import standins.Companion;
import standins.DeviceApplication;
import standins.FtpHost;
import standins.Launcher;
import standins.StandIns;

@RunWith(RobolectricTestRunner.class)
public class SendDbTest {

    @Test
    public void sendDbButtonUploadsTheDatabaseAndARefusedLoginUploadsNothing() throws Exception {
        StandIns.startServers();
        MainActivity activity = Launcher.start();
        Companion.selectConnection("CyntrX");
        // Runs the app for one second after the selection before the button is clicked.
        Launcher.runFor(1000);

        activity.findViewById(R.id.btnSendDb).performClick();
        assertTrue(Launcher.runUntil(() -> FtpHost.files(FtpHost.DB).length == 1, 30000));
        File db = FtpHost.files(FtpHost.DB)[0];
        assertTrue(db.getName().matches(DeviceApplication.ANDROID_ID + "_\\d+\\.db"));
        assertTrue(new String(Files.readAllBytes(db.toPath()), "ISO-8859-1").startsWith("SQLite format 3"));

        FtpHost.refuse("FTP_USER_PLACEHOLDER");
        assertFalse(AdapterUtilities.SendDB(activity));
        // Still only one file, since the refused attempt added nothing beside the earlier upload.
        assertEquals(1, FtpHost.files(FtpHost.DB).length);
    }
}
