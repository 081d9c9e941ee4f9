/*
 * Clicks Send Log on a CyntrX connection and confirms the dialog that opens. It then checks that
 * one log reaches the FTP host, holding the device ID line and MainActivity entries.
 */
package com.ats.etrackecmlink;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import standins.Companion;
import standins.DeviceApplication;
import standins.FtpHost;
import standins.Launcher;
import standins.StandIns;

@RunWith(RobolectricTestRunner.class)
public class SendLogCatTest {

    @Test
    public void sendLogButtonUploadsTheLogThroughItsDialog() throws Exception {
        StandIns.startServers();
        MainActivity activity = Launcher.start();
        Companion.selectConnection("CyntrX");
        Launcher.runFor(1000);

        activity.findViewById(R.id.btnSendCurrentLogCat).performClick();
        // The button click opens an alert dialog, and its positive button is pressed to go ahead
        // with the upload.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertTrue(Launcher.runUntil(() -> FtpHost.files(FtpHost.LOGS).length == 1, 30000));
        File log = FtpHost.files(FtpHost.LOGS)[0];
        String text = new String(Files.readAllBytes(log.toPath()));
        assertTrue(text.contains("Device ID: " + DeviceApplication.ANDROID_ID));
        // Finding MainActivity shows the uploaded log holds the app's own entries.
        assertTrue(text.contains("MainActivity"));
    }
}
