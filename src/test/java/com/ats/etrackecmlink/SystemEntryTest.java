/*
 * Checks how the app deals with the system at start. With location off, a dialog asks for it, and
 * the reverse-geocode file is downloaded into the app's files directory. A boot-completed
 * broadcast launches MainActivity. A failed download leaves one install row in ECMData.
 */
package com.ats.etrackecmlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import standins.Launcher;
import standins.RestService;
import standins.StandIns;

@RunWith(RobolectricTestRunner.class)
public class SystemEntryTest {

    @Test
    public void locationOffAsksForItTheReverseGeocodeFileIsFetchedAndBootStartsTheApp() throws Exception {
        StandIns.startServers();
        // Set before Launcher.start so that the app's first check already sees location off.
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        MainActivity activity = Launcher.start();
        assertEquals(activity.getString(R.string.GLOBAL_LOCATION_MODE_SETUP),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        File rgeo = new File(activity.getFilesDir(), "ATSRGeoSL2.txt");
        byte[] places = Files.readAllBytes(new File("stubs/feeds/places.txt").toPath());
        // Waits on the length first, then compares the bytes, since equal lengths alone don't
        // prove equal content.
        assertTrue(Launcher.runUntil(() -> rgeo.length() == places.length, 20000));
        assertEquals(new String(places), new String(Files.readAllBytes(rgeo.toPath())));

        Launcher.runFor(200);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Runs the queued broadcast on the main looper; without this no receiver would have run
        // yet.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // An activity started from outside an Activity context needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void aFailedDownloadWritesItsInstallRow() throws Exception {
        StandIns.startServers();
        // Points the server's file at a path that doesn't exist; the test expects the app to
        // record a 404 for it.
        RestService.start().rgeoFile = new File("stubs/feeds/no-such-file.txt");
        Launcher.start();
        assertTrue(Launcher.runUntil(() -> ETrackECMLinkApplication.getDatabase().rawQuery(
                "SELECT * FROM ECMData WHERE City = 'PS: HTTP Download of ATSRGeoSL2.txt FAILED' AND EnginePowerStatus = 'HTTP Error: 404'",
                null).getCount() == 1, 20000));
    }
}
