/*
 * Checks the app's first start against the REST server and the connection choice: a fresh database
 * takes the server's last ELD transaction number for this device, an unknown ECMConnectionID
 * leaves the selection prompt on screen, and a known one is reported as selected.
 */
package com.ats.etrackecmlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standins.Companion;
import standins.Launcher;
import standins.RestService;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void newDatabaseTakesTheServersLastEldNumberThenWaitsForAValidConnectionID() throws Exception {
        RestService rest = RestService.start();
        // Seeds the server's reply for this device's ID, so a stored 41 can only have come from
        // the server.
        rest.lastEldTransNumbers.put(ETrackECMLinkApplication.gDeviceID, 41L);
        MainActivity activity = Launcher.start();
        assertTrue(Launcher.runUntil(() -> Companion.atsControl().getAsInteger("LastELDTransNumber") == 41, 20000));

        Companion.selectConnection("NoSuchAdapter");
        // After twelve seconds of looper time the prompt must still be showing.
        Launcher.runFor(12000);
        TextView status = activity.findViewById(R.id.tvTest);
        assertEquals(activity.getString(R.string.GLOBAL_ECMLinkType_Selection), status.getText().toString());

        Companion.selectConnection("CyntrX");
        assertTrue(Launcher.runUntil(() -> status.getText().toString().equals(
                "CyntrX " + activity.getString(R.string.GLOBAL_ECMConnectionID_Selected)), 15000));
    }
}
