package com.ats.etrackecmlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standins.Launcher;
import standins.RestService;

@RunWith(RobolectricTestRunner.class)
public class EldNumberRetryTest {

    @Test
    public void aFailedEldNumberFetchClosesTheScreenAndTheNextLaunchStartsAfresh() throws Exception {
        MainActivity first = Launcher.start();
        assertTrue(Launcher.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 30000));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertTrue(Launcher.runUntil(first::isFinishing, 5000));
        // The first activity is taken through its remaining lifecycle before the relaunch, so two
        // instances never run together.
        Launcher.controller.pause().stop().destroy();

        RestService rest = RestService.start();
        MainActivity second = Launcher.relaunch();
        TextView status = second.findViewById(R.id.tvTest);
        assertEquals(second.getString(R.string.GLOBAL_ECMLinkType_Selection), status.getText().toString());
        // Checks by its first element that the relaunch made the call again.
        assertTrue(Launcher.runUntil(() -> rest.calls.stream().anyMatch(c -> c.get(0).equals("Get_LastELDTransNumber")), 30000));
    }
}
