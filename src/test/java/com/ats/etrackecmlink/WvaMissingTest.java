/*
 * Checks that selecting the WVA connection when only the servers are started, with no WVA device
 * attached, shows a connection error and puts no rows in the HOS feed.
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
public class WvaMissingTest {

    @Test
    public void noWvaFoundShowsTheConnectionError() throws Exception {
        StandIns.startServers();
        MainActivity activity = Launcher.start();
        Companion.selectConnection("WVA");
        TextView error = activity.findViewById(R.id.tvErrorMessage);
        // Polls for up to 40 seconds of looper time, matching only the message's prefix so that
        // any detail after it is allowed.
        boolean shown = Launcher.runUntil(() -> error.getText().toString().startsWith("ERROR Connecting to the WVA"), 40000);
        assertTrue(shown);
        // with no WVA found no rows are made from stale values
        assertEquals(0, Companion.hosFeed().size());
    }
}
