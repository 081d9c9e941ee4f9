/*
 * Background worker that periodically forwards rows queued in the local Telematics table to a REST
 * endpoint and then archives them. Every ten seconds run() re-reads the ATSControl settings, and
 * it walks the queued rows in order only when a telematics endpoint is set and sending is switched
 * on. For each row it either sends a GET built by UploadUtilities, or skips sending because the
 * last recorded send was within 60 seconds. When the reply's ReturnMsg is ".", it stamps
 * ATSControl with the send time. A sent or skipped row is copied into TelematicsHistory and
 * deleted from Telematics in one transaction, while a failed send leaves the row queued for a
 * later pass.
 */
package com.ats.etrackecmlink.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.ats.etrackecmlink.ATSControlRecord;
import com.ats.etrackecmlink.ETrackECMLinkApplication;
import com.ats.etrackecmlink.MainActivity;
import com.ats.etrackecmlink.directconnect.SQLiteDBS;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Does nothing until start() is called, because the constructor only stores the context. The
 * database handle is taken from ETrackECMLinkApplication inside run(), on this thread.
 */
public class UploadTelematics extends Thread {
    Context mContext;

    private final String TAG = "UploadTelematics";
    /**
     * Pause in milliseconds before each pass over the queue.
     */
    private long loopSleepTime = 10000;
    /**
     * Pause in milliseconds between two rows of the same pass.
     */
    private long mSleepTimeProcessing = 50;

    private SQLiteDatabase myDB;

    /**
     * Both cursors are fields so that the cleanup at the end of each pass, and after the loop, can
     * close whichever one is still open.
     */
    private Cursor atsCursor = null;
    private Cursor telematicsCursor = null;
    private int telematicsCursorCount = 0;
    private static final long UPLOAD_THREAD_WRITE_MISSING_DRIVER_SECONDS = 360;
    /**
     * ATSControl's timestamp of the last successful send, re-read for every row. An empty value
     * means no send has been recorded, and then the 60-second throttle does not apply.
     */
    private String LastTelematicsGPSUnitTimeUTC = "";

    private String odometer;
    private String vehicleSpeed;
    private String ecmEngineHours;
    private String telematicsDataKey;

    private static final String ECM_SORT = "DateTimeCreatedIsoUTC";

    /**
     * Columns read from each queued row. The query gives no ordering, so rows come in the table's
     * default order.
     */
    private static final String[] Telematics_PROJECTION = new String[]{"ID",
            "GPSUnitID",
            "PartnerID",
            "ClientID",
            "DeviceID",
            "UTCDateTime",
            "VIN",
            "Latitude",
            "Longitude",
            "Speed",
            "Odometer"
    };

    /**
     * Only LastTelematicsGPSUnitTimeUTC is read from this projection in this class, and it is
     * looked up by name, not by the index in the trailing notes.
     */
    private static final String[] ATS_PROJECTION = new String[]{"ECMConnectionID",
            "LastUploadGPSUnitTimeUTC",     //1
            "ECMSendEventsOnly",            //2
            "LastCheckInDateTime",          //3
            "CheckInFrequency",             //4
            "DeviceID",                     //5
            "PartnerID",                    //6
            "ClientID",                     //7
            "DriverID",                     //8
            "CoDriverID",                   //9
            "ECMVehicleIDNumber",            //10  (VIN)
            "LastTelematicsGPSUnitTimeUTC"  //11
    };

    /**
     * Builds a new SimpleDateFormat on each call, because that class keeps mutable state and must
     * not be shared between threads. The result is the current UTC time as year-month-day
     * hour:minute:second.millis.
     */
    public static String GetUTCdatetimeAsString()
    {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        final String utcTime = sdf.format(new Date());

        return utcTime;
    }

    public MainActivity mainActivity;

    public UploadTelematics(Context context, String name)
    {
        super(name);
        mContext = context;
    }

    @Override
    public void run() {
        // Both flags are reset for every row. The delete flag means "move this row to history" and
        // the read-next flag means "continue this pass".
        boolean okToDeleteTelematicsRecord = true;
        boolean okToReadNextTelematicsRecord = true;

        myDB = ETrackECMLinkApplication.getDatabase();

        // Wraps the same database handle; ReadRecord() refreshes its values from the table at the
        // start of each pass.
        ATSControlRecord myATSControlRecord = new ATSControlRecord( myDB );


        boolean doMainLoop = true;
        String endPoint = "";
        int sendTelematics = 0;
        while (doMainLoop) {
            try {
                // The first pass runs only after one full interval. An interrupt is just printed
                // and the loop carries on.
                sleep( loopSleepTime );
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            try {
                // The settings are read again on every pass, so turning sending on or off, or
                // changing the endpoint, takes effect within one interval.
                myATSControlRecord.ReadRecord();
                endPoint = myATSControlRecord.getTelematicsEndpoint();
                sendTelematics = myATSControlRecord.getSendTelematics();

                if (endPoint.equals( "" ) || sendTelematics != 1) {
                    continue;
                }

                // Loads the whole queue into one cursor; rows added during the pass wait for the
                // next query.
                telematicsCursor = myDB.query( "Telematics", Telematics_PROJECTION, null, null, null, null, null );
                telematicsCursorCount = telematicsCursor.getCount();

                if (telematicsCursorCount <= 0 ) {
                    telematicsCursor.close();
                    continue;
                }

                if (telematicsCursor.moveToFirst() == false) {
                    continue;
                }
            } catch (Exception e) {
                continue;
            }

            while (true) {
                try {
                    // ATSControl is queried again for every row, so the send time written after
                    // the previous row is seen when this row's throttle is checked.
                    atsCursor = myDB.query( "ATSControl", ATS_PROJECTION, null, null, null, null, null );

                    okToDeleteTelematicsRecord = true;
                    okToReadNextTelematicsRecord = true;
                    String dateTimeSent = "";

                    String currentDate = SQLiteDBS.GetCurrentUTCdatetimeAsString();

                    // With no control row, the queued row is neither sent nor archived, and the
                    // pass moves on to the next row.
                    if (atsCursor.moveToFirst() == false) {
                        if (telematicsCursor.moveToNext() == false) {
                            break;
                        }
                        continue;
                    }

                    LastTelematicsGPSUnitTimeUTC = atsCursor.getString( atsCursor.getColumnIndex( "LastTelematicsGPSUnitTimeUTC" ) );
                    long secondsDiff = 0;
                    // secondsDiff is computed only for the log line in the send branch.
                    if (!LastTelematicsGPSUnitTimeUTC.equalsIgnoreCase("")) {
                        secondsDiff = Math.abs( SQLiteDBS.DateDiffFromStrings( currentDate, LastTelematicsGPSUnitTimeUTC, TimeUnit.SECONDS ) );
                    }

                    // Throttle check, for example: last send at 12:00:00 and now 12:00:45 gives 45
                    // seconds, which is at most 60, so the row is archived unsent with an empty
                    // send time. At 12:01:05 the difference is 65 seconds and the row is sent.
                    // Because of Math.abs, a stored time up to 60 seconds in the future also
                    // counts as recent.
                    if (!LastTelematicsGPSUnitTimeUTC.equals( "" ) &&
                            Math.abs( SQLiteDBS.DateDiffFromStrings( currentDate,
                                    LastTelematicsGPSUnitTimeUTC, TimeUnit.SECONDS) ) <= 60) {
                        // Uploaded within the last minute: move the record to history without sending it
                        okToDeleteTelematicsRecord = true;
                        okToReadNextTelematicsRecord = true;
                        dateTimeSent = "";
                    } else {
                        Log.i( "UPLOAD_TELEMATICS", "currentDate="+ currentDate + ", LastTelematicsGPSUnitTimeUTC=" + LastTelematicsGPSUnitTimeUTC + ", secondsDiff=" + secondsDiff );

                        // A transaction still open on this handle is ended here before the upload.
                        // Since it was not marked successful, ending it rolls it back.
                        if (myDB.inTransaction()) {
                            myDB.endTransaction();
                        }

                        // Speed and odometer are read as doubles and turned into text, so a stored
                        // 55 is sent as "55.0".
                        odometer = String.valueOf( telematicsCursor.getDouble( telematicsCursor.getColumnIndex("Odometer") ) );
                        vehicleSpeed = String.valueOf( telematicsCursor.getDouble( telematicsCursor.getColumnIndex("Speed") ) );

                        // The order is the wire format. Element 0 is the endpoint base, and the
                        // ten values that follow become p1 to p10 in exactly this order.
                        ArrayList<String> parameterArrayList = new ArrayList();
                        parameterArrayList.add( endPoint );
                        parameterArrayList.add( telematicsCursor.getString( telematicsCursor.getColumnIndex("GPSUnitID") ) );
                        parameterArrayList.add( telematicsCursor.getString( telematicsCursor.getColumnIndex("PartnerID") ) );
                        parameterArrayList.add( telematicsCursor.getString( telematicsCursor.getColumnIndex("ClientID") ) );
                        parameterArrayList.add( telematicsCursor.getString( telematicsCursor.getColumnIndex("DeviceID") ) );
                        parameterArrayList.add( telematicsCursor.getString( telematicsCursor.getColumnIndex("UTCDateTime") ) );
                        parameterArrayList.add( telematicsCursor.getString( telematicsCursor.getColumnIndex("VIN") ) );
                        parameterArrayList.add( telematicsCursor.getString( telematicsCursor.getColumnIndex("Latitude") ) );
                        parameterArrayList.add( telematicsCursor.getString( telematicsCursor.getColumnIndex("Longitude") ) );
                        parameterArrayList.add( vehicleSpeed );
                        parameterArrayList.add( odometer );

                        String url = UploadUtilities.BuildSpecialRestURL(parameterArrayList);
                        String myReturn = "";
                        ArrayList<String> myJSONReturnList = new ArrayList<String>(Arrays.asList(""));

                        try {
                            // Cleared before the call, so an exception from the upload leaves the
                            // row queued.
                            okToDeleteTelematicsRecord = false;
                            myReturn = UploadUtilities.HttpGetJSONString(mContext, url, myJSONReturnList);
                            // A non-empty return is an error text from the HTTP layer. The row
                            // stays in Telematics, and read-next is still true, so the pass
                            // continues with the next row.
                            if (myReturn != "") {
                                Log.e( "UploadTelematics", myReturn );
                            } else {
                                // True only when the body parses as JSON and its ReturnMsg is
                                // exactly ".".
                                if (UploadUtilities.processReturn( myReturn, myJSONReturnList )) {
                                    okToDeleteTelematicsRecord = true;
                                    okToReadNextTelematicsRecord = true;
                                    dateTimeSent = currentDate;
                                    // Records this send time on the single control row; the
                                    // throttle for later rows reads it back.
                                    String mySQL = "UPDATE ATSControl SET LastTelematicsGPSUnitTimeUTC" +
                                            SQLiteDBS.SqlString( " = ", currentDate, " ") +
                                            " WHERE ATS = 'ATS';";

                                    myDB.beginTransaction();
                                    myDB.execSQL(mySQL);

                                    myDB.setTransactionSuccessful();
                                    myDB.endTransaction();

                                    Log.i( "UPLOAD_TELEMATICS", "currentDate="+ currentDate );

                                } else {
                                    // The server answered but did not accept the row. The pass
                                    // stops here, and the same row is retried first on the next
                                    // pass.
                                    okToDeleteTelematicsRecord = false;
                                    okToReadNextTelematicsRecord = false;
                                }
                            }
                        } catch (Exception eRest) {
                            eRest.printStackTrace();
                            okToDeleteTelematicsRecord = false;
                            okToReadNextTelematicsRecord = false;
                        }
                    }

                    // Copying the row into history and deleting it share one transaction, so the
                    // row ends up either moved or left in place. An exception in between reaches
                    // the outer catch, which rolls the transaction back.
                    if (okToDeleteTelematicsRecord == true) {
                        SQLiteStatement insertStmt = myDB.compileStatement("INSERT INTO TelematicsHistory ( ID, GPSUnitID, PartnerID, ClientID, DeviceID, UTCDateTime, VIN, Latitude, Longitude, Speed, Odometer, UTCDateTimeSent) " +
                                " VALUES( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

                        myDB.beginTransaction();

                        insertStmt.bindLong( 1, telematicsCursor.getInt( telematicsCursor.getColumnIndex("ID") ) );
                        insertStmt.bindString( 2, telematicsCursor.getString( telematicsCursor.getColumnIndex("GPSUnitID") ) );
                        insertStmt.bindString( 3, telematicsCursor.getString( telematicsCursor.getColumnIndex("PartnerID") ) );
                        insertStmt.bindString( 4, telematicsCursor.getString( telematicsCursor.getColumnIndex("ClientID") ) );
                        insertStmt.bindString( 5, telematicsCursor.getString( telematicsCursor.getColumnIndex("DeviceID") ) );
                        insertStmt.bindString( 6, telematicsCursor.getString( telematicsCursor.getColumnIndex("UTCDateTime") ) );
                        insertStmt.bindString( 7, telematicsCursor.getString( telematicsCursor.getColumnIndex("VIN") ) );
                        insertStmt.bindString( 8, telematicsCursor.getString( telematicsCursor.getColumnIndex("Latitude") ) );
                        insertStmt.bindString( 9, telematicsCursor.getString( telematicsCursor.getColumnIndex("Longitude") ) );
                        insertStmt.bindDouble( 10, telematicsCursor.getDouble( telematicsCursor.getColumnIndex("Speed") ) );
                        insertStmt.bindDouble( 11, telematicsCursor.getDouble( telematicsCursor.getColumnIndex("Odometer") ) );
                        // Holds the upload time when the row was sent, or an empty string when the
                        // throttle archived it unsent.
                        insertStmt.bindString( 12, dateTimeSent );

                        insertStmt.execute();

                        // Deletes by the ID of the current cursor row, so only the row just
                        // archived is removed.
                        telematicsDataKey = String.valueOf(telematicsCursor.getLong( telematicsCursor.getColumnIndex("ID") ) );
                        myDB.delete( "Telematics", "ID = " + telematicsDataKey, null );

                        myDB.setTransactionSuccessful();
                        myDB.endTransaction();
                    }

                    // Stopping here sends control to the end-of-pass cleanup. The next pass
                    // re-queries the queue from the start.
                    if (!okToReadNextTelematicsRecord) {
                        break;
                    }

                    try {
                        // Closed after each row, because a new control cursor is opened for the
                        // next one.
                        if (atsCursor != null && atsCursor.isClosed() == false) atsCursor.close();
                    } catch (Exception eatsCursor) {
                        eatsCursor.printStackTrace();
                    }

                    try {
                        // An interrupt during this short pause is ignored, and processing
                        // continues.
                        Thread.sleep( mSleepTimeProcessing );
                    } catch (InterruptedException ex) {
                    } catch (Exception e2) {
                        break;
                    }

                    // The pass ends after the last row in the cursor.
                    if (telematicsCursor.moveToNext() == false) {
                        break;
                    }
                } catch (Exception e) {
                    // Any unexpected error ends the pass; an archive transaction it left open is
                    // ended (rolled back), the cursors are closed below and the next pass starts
                    // from a fresh query.
                    if (myDB.inTransaction()) myDB.endTransaction();
                    break;
                }
            }

            try {
                // End-of-pass cleanup, so each pass starts with freshly opened cursors.
                if (telematicsCursor != null && telematicsCursor.isClosed() == false) telematicsCursor.close();
                if (atsCursor != null && atsCursor.isClosed() == false) atsCursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs only once the main loop has exited. It clears the application's flag for this
        // worker and then closes any cursor still open.
        ETrackECMLinkApplication.doUploadTelematicsCheck = false;
        try {
            if (telematicsCursor != null && telematicsCursor.isClosed() == false) telematicsCursor.close();
            if (atsCursor != null && atsCursor.isClosed() == false) atsCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
