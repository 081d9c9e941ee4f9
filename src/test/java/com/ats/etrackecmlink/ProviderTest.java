package com.ats.etrackecmlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.ats.etrackecmlink.directconnect.DirectConnectGPSMessageReceiver;
import com.ats.etrackecmlink.directconnect.DirectConnectHosDataRecordManager_Generic;
import com.ats.etrackecmlink.directconnect.DirectConnectRawFeedManager;
import com.ats.etrackecmlink.directconnect.SQLiteDBD;
import com.ats.etrackecmlink.directconnect.SQLiteDBS;
import com.ats.etrackecmlink.directconnectcommon.DirectConnectCommon;
import com.ats.etrackecmlink.directconnectcommon.DirectConnectHosFeedRecord;
import com.ats.etrackecmlink.directconnectcommon.DirectConnectRawFeedRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.TimeZone;

import standins.Companion;
import standins.Launcher;
import standins.RestService;

@RunWith(RobolectricTestRunner.class)
public class ProviderTest {
    private final ContentResolver resolver = Companion.resolver();
    private final SQLiteDatabase db = ETrackECMLinkApplication.getDatabase();

    private int count(Uri uri, String selection) {
        Cursor cursor = resolver.query(uri, null, selection, null, null);
        return cursor.getCount();
    }

    private void rawFeedRow(String esn, String odometerMeters, String vin) {
        ContentValues row = new ContentValues();
        row.put("DateTimeCreatedIsoUTC", "2026-12-01 10:00:00.000");
        String[] fields = {"msg", "ts", esn, odometerMeters, "1200.5", "8000", "55", "35.1", "-97.2", vin, "on", "drive"};
        for (int i = 0; i < fields.length; i++) {
            row.put("RawField" + i, fields[i] == null ? null : fields[i].getBytes(StandardCharsets.US_ASCII));
        }
        db.insert("DCRawFeed", null, row);
    }

    @Test
    public void queriesReadFeedsNumbersAndTheControlRow() {
        rawFeedRow("E1", "1609340", "VIN1");
        rawFeedRow("E2", "1609340", "VIN2");
        rawFeedRow("E3", "1609340", "VIN3");
        db.execSQL("INSERT INTO DCHosData (ID, VIN) VALUES (7, 'A'), (9, 'B')");
        db.execSQL("INSERT INTO ECMData (ID, VIN) VALUES (4, 'C')");

        assertEquals(3, count(DirectConnectCommon.CONTENT_URI_READ_All_RAW_FEED_AS_ARRAY, null));
        assertEquals(3, count(DirectConnectCommon.CONTENT_URI_READ_All_RAW_FEED_AS_CURSOR, null));
        assertEquals(2, count(DirectConnectCommon.CONTENT_URI_READ_NEXT_RAW_FEED_AS_CURSOR, "1"));
        assertEquals(1, count(DirectConnectCommon.CONTENT_URI_READ_NEXT_RAW_FEED_AS_ARRAY, "2"));
        assertEquals(0, count(DirectConnectCommon.CONTENT_URI_READ_NEXT_RAW_FEED_AS_CURSOR, "3"));
        assertEquals(2, count(DirectConnectCommon.CONTENT_URI_READ_All_HOS_FEED_AS_ARRAY, null));
        assertEquals(2, count(DirectConnectCommon.CONTENT_URI_READ_All_HOS_FEED_AS_CURSOR, null));
        assertEquals(1, count(DirectConnectCommon.CONTENT_URI_READ_NEXT_HOS_FEED_AS_ARRAY, "7"));
        assertEquals(0, count(DirectConnectCommon.CONTENT_URI_READ_NEXT_HOS_FEED_AS_CURSOR, "9"));
        assertEquals(1, count(DirectConnectCommon.CONTENT_URI_READ_ALL_ATSCONTROL_AS_CURSOR, null));
        // a later query leaves an earlier caller's cursor open
        Cursor earlier = resolver.query(DirectConnectCommon.CONTENT_URI_READ_All_RAW_FEED_AS_CURSOR, null, null, null, null);
        count(DirectConnectCommon.CONTENT_URI_READ_All_HOS_FEED_AS_CURSOR, null);
        assertTrue(earlier.moveToLast());
        assertEquals("E3", new String(earlier.getBlob(earlier.getColumnIndex("RawField2")), StandardCharsets.US_ASCII));

        Cursor ecm = resolver.query(DirectConnectCommon.CONTENT_URI_READ_ALL_ECMDATA_AS_CURSOR, null, null, null, null);
        assertTrue(ecm.moveToFirst());
        assertEquals("C", ecm.getString(ecm.getColumnIndex("VIN")));

        Cursor last = resolver.query(DirectConnectCommon.CONTENT_URI_READ_LAST_ID, null, null, null, null);
        assertTrue(last.moveToFirst());
        assertEquals(3, last.getInt(0));

        for (int expected = 1; expected <= 2; expected++) {
            Cursor eld = resolver.query(DirectConnectCommon.CONTENT_URI_GET_ELDTRANSNUMBER_AS_CURSOR, null, null, null, null);
            assertTrue(eld.moveToFirst());
            assertEquals(expected, eld.getInt(eld.getColumnIndex("ELDTransNumber")));
        }

        String dir = "vnd.android.cursor.dir/vnd.messages.messageinfo";
        assertEquals(dir, resolver.getType(DirectConnectCommon.CONTENT_URI_READ_ALL_ECMDATA_AS_CURSOR));
        assertEquals(dir, resolver.getType(DirectConnectCommon.CONTENT_URI_READ_CONNECTION));
        Uri unknown = Uri.parse("content://" + DirectConnectCommon.AUTHORITY + "/no_such_path");
        assertEquals(0, resolver.update(unknown, new ContentValues(), null, null));
        try {
            resolver.getType(unknown);
            fail("an unknown URI has no type");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void updatesWriteTheControlRowUnidentifiedDrivingAndTheDashboard() {
        assertEquals(1, Companion.updateAtsControl("VIN", "1FUJGLDR5CLBP8834"));
        Companion.updateAtsControl("Odometer", 1234.5);

        for (String day : new String[]{"2026-12-01 08:00:00.000", "2026-12-01 08:00:00.000"}) {
            ContentValues event = new ContentValues();
            event.put("UTCDateTime", day);
            event.put("ElapsedSeconds", "-1000");
            resolver.update(DirectConnectCommon.CONTENT_URI_INSERT_UPDATE_UNIDENTIFIED_DRIVER_EVENTS_AND_DAYS, event, null, null);
        }
        Cursor events = db.rawQuery("SELECT ElapsedSeconds FROM UnidentifiedDriverEvents", null);
        assertTrue(events.moveToFirst());
        assertEquals(2000.0, events.getDouble(0), 0.001);
        Cursor days = db.rawQuery("SELECT UTCDay, MoreThanAllowed FROM UnidentifiedDriverDays", null);
        assertTrue(days.moveToFirst());
        assertEquals("2026-12-01", days.getString(0));

        ContentValues dashboard = new ContentValues();
        dashboard.put("ID", 1);
        dashboard.put("DriverName", "Pat Driver");
        assertEquals(1, resolver.update(DirectConnectCommon.CONTENT_URI_UPDATE_DASHBOARD, dashboard, "ID = ?", new String[]{"1"}));
        Cursor shown = resolver.query(DirectConnectCommon.CONTENT_URI_GET_DASHBOARD, null, null, null, null);
        assertTrue(shown.moveToFirst());
        assertEquals("Pat Driver", shown.getString(shown.getColumnIndex("DriverName")));
        assertEquals("1FUJGLDR5CLBP8834", shown.getString(shown.getColumnIndex("VIN")));
        assertEquals(1234.5, shown.getDouble(shown.getColumnIndex("Odometer")), 0.001);
        assertEquals(1, (int) Companion.atsControl().getAsInteger("UsingGetDashboard"));
    }

    @Test
    public void insertsLogSlowRestCallsAndReachTheRunningApp() throws Exception {
        RestService.start();
        MainActivity activity = Launcher.start();
        int ecmRowsAtStart = count(DirectConnectCommon.CONTENT_URI_READ_ALL_ECMDATA_AS_CURSOR, null);
        for (String elapsed : new String[]{"900", "6500"}) {
            ContentValues call = new ContentValues();
            call.put("RestCallUrl", "https://rest.example/svc/svc1.svc/GetDriver?p1={7}");
            call.put("CallUTCDateTime", "2026-12-01 10:00:00.000");
            call.put("ReplyUTCDateTime", "2026-12-01 10:00:06.500");
            call.put("ReturnMsg", ".");
            call.put("ElapsedMilliSeconds", elapsed);
            call.put("ErrorString", "");
            resolver.insert(DirectConnectCommon.CONTENT_URI_INSERT_REST_CALL_LOG, call);
        }
        assertEquals(2, db.rawQuery("SELECT * FROM RestCallLog", null).getCount());
        Cursor slow = db.rawQuery("SELECT City FROM ECMData WHERE City LIKE 'PS: Rest Call took Too Long%'", null);
        assertEquals(1, slow.getCount());
        assertEquals(ecmRowsAtStart + 1, count(DirectConnectCommon.CONTENT_URI_READ_ALL_ECMDATA_AS_CURSOR, null));

        resolver.insert(DirectConnectCommon.CONTENT_URI_OUT_OF_VEHICLE, new ContentValues());
        assertEquals(1, (int) Companion.atsControl().getAsInteger("OutOfVehicle"));
        assertEquals(1, db.rawQuery("SELECT * FROM ECMData WHERE City = 'btnOutOfVehicle'", null).getCount());

        resolver.insert(DirectConnectCommon.CONTENT_URI_SEND_APP_RECONNECT, new ContentValues());
        assertEquals(1, db.rawQuery("SELECT * FROM ECMData WHERE City = 'btnResetVehicle'", null).getCount());
        assertTrue(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.app.AlarmManager.class))
                .getNextScheduledAlarm() != null);

        resolver.insert(DirectConnectCommon.CONTENT_URI_BRING_TO_TOP, new ContentValues());
        assertEquals(activity, MainActivity.getMainActivity());
    }

    @Test
    public void managersTurnTheRawFeedIntoHosRecords() throws Exception {
        TimeZone deviceZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
        try {
            convertRawFeedAndFrames();
        } finally {
            TimeZone.setDefault(deviceZone);
        }
    }

    private void convertRawFeedAndFrames() throws Exception {
        rawFeedRow("ESN42", "1609340", "1XKAD49X0CJ312345");
        rawFeedRow("ESN43", "1609340", null);
        DirectConnectRawFeedManager rawFeed = new DirectConnectRawFeedManager(resolver,
                RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication());
        DirectConnectRawFeedRecord[] records = rawFeed.ReadAllRawFeedRecordsAsArrayList();
        assertEquals(2, records.length);
        assertEquals("ESN42", new String(records[0].getRawFields().get(2), StandardCharsets.US_ASCII));

        Cursor cursor = rawFeed.ReadAllRawFeedRecordsAsCursor();
        assertTrue(cursor.moveToFirst());
        DirectConnectHosFeedRecord hos = new DirectConnectHosFeedRecord();
        assertTrue(new DirectConnectHosDataRecordManager_Generic().ConvertCursorToDCHosDataRecord(cursor, hos));
        assertEquals("1XKAD49X0CJ312345", hos.getVIN());
        assertEquals(5000.0, hos.getOdometer(), 0.01);
        assertEquals("1", hos.getPartnerID());
        assertEquals("701", hos.getClientID());
        // the GPS unit time is UTC whatever the device's zone
        long unitTime = LocalDateTime.parse(hos.getGPSUnitTImeUTC().replace(' ', 'T')).toInstant(ZoneOffset.UTC).toEpochMilli();
        assertTrue(Math.abs(System.currentTimeMillis() - unitTime) < 60000);
        assertEquals(Instant.parse("2026-12-01T10:00:00Z").toEpochMilli(),
                SQLiteDBS.ConvertDateTimeStringToJavaDate("2026-12-01 10:00:00.000").getTime());
        // a raw row without a VIN converts with an empty one
        assertTrue(cursor.moveToNext());
        DirectConnectHosFeedRecord noVin = new DirectConnectHosFeedRecord();
        assertTrue(new DirectConnectHosDataRecordManager_Generic().ConvertCursorToDCHosDataRecord(cursor, noVin));
        assertEquals("", noVin.getVIN());

        db.execSQL("INSERT INTO VehicleMileage (ECMVehicleIDNumber, OdometerMile, UTCDateTime) VALUES ('1XKAD49X0CJ312345', 5000, '2026-12-01 10:00:00.000')");
        assertEquals(1, db.rawQuery(SQLiteDBD.getTableReadAllByPrimaryKey_VehicleMileage(), new String[]{"1XKAD49X0CJ312345", "5000"}).getCount());

        DirectConnectGPSMessageReceiver frames = new DirectConnectGPSMessageReceiver();
        frames.setCharSTX('\u0002');
        frames.setCharRS('\u001e');
        frames.setCharETX('\u0003');
        boolean received = false;
        // line noise before the first start marker is passed over
        for (byte b : "~\u0002ESN42\u001e55\u001eVIN9\u0003".getBytes(StandardCharsets.US_ASCII)) {
            frames.ProcessInputByte(b);
            received |= frames.isMessageReceived();
        }
        assertTrue(received);
        assertEquals(3, frames.getMessageFields().size());
        assertEquals("VIN9", new String(frames.getMessageFields().get(2), StandardCharsets.US_ASCII));
    }
}
