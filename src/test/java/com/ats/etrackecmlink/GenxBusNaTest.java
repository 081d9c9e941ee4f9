/*
 * Feeds a GENX J1939 connection a single report whose bus field is NA. It then waits up to 60
 * seconds for the main screen's error line to show MainActivity's bus-type-NA message.
 */
package com.ats.etrackecmlink;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;

import standins.Launcher;
import standins.StandIns;

@RunWith(RobolectricTestRunner.class)
public class GenxBusNaTest {

    @Test
    public void aBusIsNaReportShowsTheBusError() throws Exception {
        Path feed = Files.createTempFile("genx-na", ".txt");
        // One line is enough, because bus=NA is the only field under test.
        Files.writeString(feed, "vin=3AKJGLDR8HSHB1234 speed=0 odometer=1 derived=0 engine=off hours=1 bus=NA\n");
        MainActivity activity = StandIns.startApp("GENX J1939", feed.toString());

        TextView error = activity.findViewById(R.id.tvErrorMessage);
        assertTrue(Launcher.runUntil(() -> error.getText().toString().equals(MainActivity.errorMessageGENXBusTypeNA), 60000));
    }
}
