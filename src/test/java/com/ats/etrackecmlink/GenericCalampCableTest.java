/*
 * Hands the Generic/Calamp connection name to CableFeed.rowsFollowTheFeed, which carries all of
 * this test's checks.
 */
package com.ats.etrackecmlink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GenericCalampCableTest {

    @Test
    public void genericCalampFramesGoThroughTheMpxChainToHosRows() throws Exception {
        CableFeed.rowsFollowTheFeed("Generic/Calamp");
    }
}
