/*
 * Runs CableFeed.rowsFollowTheFeed for the "Suntech" device under Robolectric; every check lives
 * in that helper.
 */
package com.ats.etrackecmlink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SunTechCableTest {

    @Test
    public void sunTechLinesBecomeHosRows() throws Exception {
        CableFeed.rowsFollowTheFeed("Suntech");
    }
}
