package com.ats.etrackecmlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

import standins.Companion;
import standins.Launcher;
import standins.RestService;
import standins.StandIns;

@RunWith(RobolectricTestRunner.class)
public class Calamp3030Test {

    /**
     * Each refusal check reads the latest dialog, so a dialog that did not appear would show up as
     * the previous message.
     */
    private static String lastDialog() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void theOdometerEntryRefusesEmptyAndZeroThenTheLmuIsReadOntoTheEnteredBase() throws Exception {
        StandIns.startServers();
        RestService rest = RestService.start();
        // This row is the server's answer for the VIN, and its engine hours become the base that
        // the hours assertion below builds on.
        rest.ecmRows.add(Map.of("VIN", "1FUJGLDR5CLBP8834", "EngineHours", "5000.0", "LastEngineHours", "4321.50"));
        StandIns.attachDevice("Calamp 3030", "stubs/feeds/lmu.txt");
        MainActivity activity = Launcher.start();
        Companion.updateAtsControl("VIN", "1FUJGLDR5CLBP8834");
        Companion.selectConnection("Calamp 3030");

        StandIns.enterOdometer(activity, "");
        assertEquals(activity.getString(R.string.GLOBAL_Starting_Odometer_Entered), lastDialog());
        StandIns.enterOdometer(activity, "0");
        assertEquals(activity.getString(R.string.GLOBAL_Starting_Odometer_GreaterThanZero), lastDialog());
        EditText entry = activity.findViewById(R.id.evBaseOdometerValue);
        // The keyboard Done action on the field, with the zero still in it, must give the same
        // refusal as the entry helper does.
        entry.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        assertEquals(activity.getString(R.string.GLOBAL_Starting_Odometer_GreaterThanZero), lastDialog());
        StandIns.enterOdometer(activity, "100000");

        // Waits up to 60 s for at least three HOS rows before checking the last one.
        assertTrue(Launcher.runUntil(() -> Companion.hosFeed().size() >= 3, 60000));
        List<ContentValues> rows = Companion.hosFeed();
        ContentValues last = rows.get(rows.size() - 1);
        assertEquals("1FUJGLDR5CLBP8834", last.getAsString("VIN"));
        assertEquals(100000.0, last.getAsDouble("Odometer"), 0.5);
        // the server's 5000 hours, on from the device's 4321.50 reading then
        assertEquals(5000.1, last.getAsDouble("EngineHours"), 0.01);
        assertEquals(55.0, last.getAsDouble("VehicleSpeed"), 0.01);
        assertEquals("PS:odometerEntered=100000", rows.get(0).getAsString("City"));
        // The call must match the method name, client 1 and 701 and the VIN exactly, in that
        // order.
        assertTrue(rest.calls.stream().anyMatch(c -> c.equals(List.of("GetVehicleEngineHours", "1", "701", "1FUJGLDR5CLBP8834"))));
        assertEquals("1FUJGLDR5CLBP8834", Companion.atsControl().getAsString("EngineHoursVIN"));
        assertEquals("1", Companion.atsControl().getAsString("OdometerSet"));
        // Removing ".0" lets a stored 100000 and a stored 100000.0 both match.
        assertEquals("100000", Companion.atsControl().getAsString("BaseOdometerReading").replace(".0", ""));
    }
}
