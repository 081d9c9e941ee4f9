package com.ats.etrackecmlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.database.Cursor;
import android.widget.TextView;

import com.ats.etrackecmlink.directconnectcommon.DirectConnectCommon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standins.Companion;
import standins.Launcher;
import standins.RestService;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsShowsItsScreenAndAnswersTheProvider() throws Exception {
        RestService.start();
        assertTrue(RuntimeEnvironment.getApplication() instanceof ETrackECMLinkApplication);
        MainActivity activity = Launcher.start();
        TextView status = activity.findViewById(R.id.tvTest);
        assertEquals(activity.getString(R.string.GLOBAL_ECMLinkType_Selection), status.getText().toString());

        // The provider is reached through the companion's resolver, so the query crosses the
        // content provider boundary rather than reading the database directly.
        Cursor connected = Companion.resolver().query(DirectConnectCommon.CONTENT_URI_READ_CONNECTION, null, null, null, null);
        assertTrue(connected.moveToFirst());
        assertEquals(1, connected.getInt(connected.getColumnIndex("Connected")));

        // turning the screen keeps the running screen, which handles the change itself
        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        Launcher.controller.configurationChange(turned);
        // assertSame fails if the configuration change recreated the activity.
        assertSame(activity, Launcher.controller.get());
    }
}
