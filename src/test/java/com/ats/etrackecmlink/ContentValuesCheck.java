package com.ats.etrackecmlink;

import static org.junit.Assert.assertEquals;

import standins.Companion;

/** Checks ATSControl as the companion reads it. */
final class ContentValuesCheck {
    static void atsControl(String column, String expected) {
        // The column name is the failure message.
        assertEquals(column, expected, Companion.atsControl().getAsString(column));
    }
}
