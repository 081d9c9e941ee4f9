/*
 * Selects GENX J1939 but feeds the OBD recording, then expects the mismatch message on the error
 * line with no HOS row stored.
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
import standins.StandIns;

@RunWith(RobolectricTestRunner.class)
public class GenxMismatchTest {

    @Test
    public void aJ1939SelectionOnAnObdBusRaisesTheMismatch() throws Exception {
        MainActivity activity = StandIns.startApp("GENX J1939", "stubs/feeds/genx-obd.txt");

        TextView error = activity.findViewById(R.id.tvErrorMessage);
        assertTrue(Launcher.runUntil(() -> error.getText().toString().startsWith(
                "The ECM Link Setting selected does not match the actual GENX device."), 60000));
        // Zero rows shows that no reading was stored, not just that the mismatch was reported.
        assertEquals(0, Companion.hosFeed().size());
    }
}
