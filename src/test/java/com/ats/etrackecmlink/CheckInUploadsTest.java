package com.ats.etrackecmlink;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import standins.Companion;
import standins.DeviceApplication;
import standins.FtpHost;
import standins.Launcher;
import standins.RestService;

@RunWith(RobolectricTestRunner.class)
public class CheckInUploadsTest {

    @Test
    public void theServersSendDbAndSendLogCatRequestsUploadBoth() throws Exception {
        RestService rest = RestService.start();
        FtpHost.start();
        // Both flags are set, so one check-in must give both uploads.
        rest.device(DeviceApplication.ANDROID_ID).put("SendDB", 1);
        rest.device(DeviceApplication.ANDROID_ID).put("SendLogCat", 1);
        Launcher.start();
        Companion.selectConnection("CyntrX");

        // Exactly one file in each folder.
        assertTrue(Launcher.runUntil(() -> FtpHost.files(FtpHost.DB).length == 1
                && FtpHost.files(FtpHost.LOGS).length == 1, 40000));
        File db = FtpHost.files(FtpHost.DB)[0];
        // The database file name starts with the device ID and an underscore.
        assertTrue(db.getName().startsWith(DeviceApplication.ANDROID_ID + "_"));
        assertTrue(db.length() > 0);
    }
}
