/*
 * Two checks of how missing or late replies are handled. A feed without engine hours still yields
 * HOS rows, with the hours left at zero and the other values filled. A FutureBufferedReader that
 * finds no line returns null, yet a line written later is still there for the next reader on the
 * same stream.
 */
package com.ats.etrackecmlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import standins.Companion;
import standins.Launcher;
import standins.StandIns;

@RunWith(RobolectricTestRunner.class)
public class ElmNoDataTest {

    @Test
    public void aNoDataReplyLeavesItsValueUnsetAndTheLoopGoesOn() throws Exception {
        Path feed = Files.createTempFile("elm327-no-hours", ".txt");
        // Neither feed line carries hours, so every engine-hours request gets no data. The second
        // line's speed of 40 is what the wait below looks for.
        Files.writeString(feed, "vin=1XPBDP9X5FD123456 speed=20 odometer=300000.0 rpm=900\n"
                + "vin=1XPBDP9X5FD123456 speed=40 odometer=300000.4 rpm=1300\n");
        StandIns.startApp("BAFX J1939", feed.toString());

        assertTrue(Launcher.runUntil(() -> Companion.hosFeed().stream()
                .anyMatch(r -> r.getAsDouble("VehicleSpeed") > 39), 90000));
        List<ContentValues> rows = Companion.hosFeed();
        ContentValues last = rows.get(rows.size() - 1);
        assertEquals(0.0, last.getAsDouble("EngineHours"), 0.001);
        assertEquals(1300.0, last.getAsDouble("EngineRPM"), 1.0);
        assertEquals("1XPBDP9X5FD123456", last.getAsString("VIN"));
    }

    @Test
    public void aReplyLineThatComesAfterTheWaitIsReadByTheNextRead() throws Exception {
        PipedOutputStream adapter = new PipedOutputStream();
        BufferedReader replies = new BufferedReader(new InputStreamReader(new PipedInputStream(adapter), StandardCharsets.US_ASCII));
        // Nothing has been written to the pipe yet, so this read returns null instead of waiting
        // for a line.
        assertNull(new FutureBufferedReader(replies).readLine());
        adapter.write("41 0C 1A F8\r\n".getBytes(StandardCharsets.US_ASCII));
        adapter.flush();
        // A fresh wrapper over the same reader gets the late line, with its CR LF ending removed.
        assertEquals("41 0C 1A F8", new FutureBufferedReader(replies).readLine());
    }
}
