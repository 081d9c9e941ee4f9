/*
 * Exposes a local SQLite database through Android's content provider interface, where each
 * supported URI selects one fixed query, update or command. Queries return cursors over the raw
 * feed, HOS data, ATSControl, ECMData and Dashboard tables, and two of them change data as they
 * read it: the ELD transaction counter is incremented, and the Dashboard row is refreshed from
 * ATSControl. Inserts store REST call log rows, add an ECMData record for any call slower than
 * 5000 ms, and forward three command URIs to the main activity. Updates change ATSControl or
 * Dashboard, or record unidentified-driver seconds, which also sets a per-day flag counter. The
 * database handle is fetched lazily and shared by every entry point.
 */
package com.ats.etrackecmlink.directconnect;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

import com.ats.etrackecmlink.ATSControlRecord;
import com.ats.etrackecmlink.AdapterUtilities;
import com.ats.etrackecmlink.ECMDataRecord;
import com.ats.etrackecmlink.ETrackECMLinkApplication;
import com.ats.etrackecmlink.MainActivity;
import com.ats.etrackecmlink.directconnectcommon.DirectConnectCommon;

import java.util.ArrayList;

/**
 * Stateless apart from the lazily fetched database handle and a call counter; every helper below
 * works on that handle except WriteECM_DATA and SpecialRawData, which fetch their own handle from
 * the application.
 */
public class DirectConnectMessageContentProvider extends ContentProvider {

    // the TAG for the log
    private String LOG_TAG = "DCMessageContentProvider";


    /**
     * Static configuration values shared with the rest of the application; nothing in this
     * provider reads them apart from applicationId, which builds the authority.
     */
    public static String ECMConnectionId = "";

    public static String applicationID = "com.ats.etrackecmlink";
    public static String productName;

    // this part is used to do schema matching in the database
    private static UriMatcher URIMATCHER = null;
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/messages";

    public static String packageName;

    public static boolean isDebug = false;
    public static String buildType = "release";
    public static String productFlavor = "etrackecmlink";
    /**
     * Application ID (i.e. package name) of the application.
     */
    public static String applicationId = "com.ats.etrackecmlink";

    /**
     * Version name of the application.
     */
    public static String versionName = "1.3.22";

    /**
     * Version code of the application.
     */
    public static int versionCode = 220;

    public static String gELDRegistrationID = "ATS001";

    public static String restServiceBaseUrlPrefixDEV = "https://dev.restservice.example/RS/svc1.svc/";
    public static String restServiceBaseUrlPrefixPROD = "https://prod.restservice.example/RS/svc1.svc/";

    static {
        // A URI that matches no registered pattern yields NO_MATCH, so it falls to the default
        // branch (or no branch) of each switch below.
        URIMATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        
        // The shared authority must be assigned before any addURI call, because each registration
        // copies the authority value current at that moment; other classes reading
        // DirectConnectCommon.AUTHORITY see this value once this class is initialized.
        DirectConnectCommon.AUTHORITY = applicationId + ".directconnect.DirectConnectMessageContentProvider";

        // The ARRAY and CURSOR variants of each feed run identical SQL in query(); the distinction
        // exists only in the URI and is left to the caller.
        URIMATCHER.addURI(DirectConnectCommon.AUTHORITY, DirectConnectCommon.PATH_READ_ALL_HOSFEED_AS_ARRAY, DirectConnectCommon.TYPE_READ_ALL_HOSFEED_AS_ARRAY);
        URIMATCHER.addURI(DirectConnectCommon.AUTHORITY, DirectConnectCommon.PATH_READ_ALL_RAWFEED_AS_ARRAY, DirectConnectCommon.TYPE_READ_ALL_RAWFEED_AS_ARRAY);

        URIMATCHER.addURI(DirectConnectCommon.AUTHORITY, DirectConnectCommon.PATH_READ_ALL_HOSFEED_AS_CURSOR, DirectConnectCommon.TYPE_READ_ALL_HOSFEED_AS_CURSOR);
        URIMATCHER.addURI(DirectConnectCommon.AUTHORITY, DirectConnectCommon.PATH_READ_ALL_RAWFEED_AS_CURSOR, DirectConnectCommon.TYPE_READ_ALL_RAWFEED_AS_CURSOR);

        URIMATCHER.addURI(DirectConnectCommon.AUTHORITY, DirectConnectCommon.PATH_READ_NEXT_HOSFEED_AS_ARRAY, DirectConnectCommon.TYPE_READ_NEXT_HOSFEED_AS_ARRAY);
        URIMATCHER.addURI(DirectConnectCommon.AUTHORITY, DirectConnectCommon.PATH_READ_NEXT_RAWFEED_AS_ARRAY, DirectConnectCommon.TYPE_READ_NEXT_RAWFEED_AS_ARRAY);

        URIMATCHER.addURI(DirectConnectCommon.AUTHORITY, DirectConnectCommon.PATH_READ_NEXT_HOSFEED_AS_CURSOR, DirectConnectCommon.TYPE_READ_NEXT_HOSFEED_AS_CURSOR);
        URIMATCHER.addURI(DirectConnectCommon.AUTHORITY, DirectConnectCommon.PATH_READ_NEXT_RAWFEED_AS_CURSOR, DirectConnectCommon.TYPE_READ_NEXT_RAWFEED_AS_CURSOR);

        // other functions
        URIMATCHER.addURI(DirectConnectCommon.AUTHORITY, DirectConnectCommon.PATH_READ_LAST_ID, DirectConnectCommon.TYPE_READ_LAST_ID);

        // Maps to a constant one-row query, which lets a client test whether the provider answers
        // at all.
        URIMATCHER.addURI(DirectConnectCommon.AUTHORITY, DirectConnectCommon.PATH_READ_CONNECTION, DirectConnectCommon.TYPE_READ_CONNECTION);

        // The update-only and insert-only URIs registered from here on are absent from getType, so
        // getType throws for them.
        URIMATCHER.addURI(DirectConnectCommon.AUTHORITY, DirectConnectCommon.PATH_UPDATE_ATSCONTROL, DirectConnectCommon.TYPE_UPDATE_ATSCONTROL);
        URIMATCHER.addURI(DirectConnectCommon.AUTHORITY, DirectConnectCommon.PATH_GET_ELDTRANSNUMBER_AS_CURSOR, DirectConnectCommon.TYPE_GET_ELDNUMBER_AS_CURSOR);
        URIMATCHER.addURI(DirectConnectCommon.AUTHORITY, DirectConnectCommon.PATH_READ_ALL_ATSCONTROL_AS_CURSOR, DirectConnectCommon.TYPE_READ_ALL_ATSCONTROL_AS_CURSOR);

        // Handled in update(), not insert(), despite the name.
        URIMATCHER.addURI(DirectConnectCommon.AUTHORITY, DirectConnectCommon.PATH_INSERT_UPDATE_UNIDENTIFIED_DRIVER_EVENTS_AND_DAYS, DirectConnectCommon.TYPE_INSERT_UPDATE_UNIDENTIFIED_DRIVER_EVENTS_AND_DAYS);
        URIMATCHER.addURI(DirectConnectCommon.AUTHORITY, DirectConnectCommon.PATH_READ_ALL_ECMDATA_AS_CURSOR, DirectConnectCommon.TYPE_READ_ALL_ECMDATA_AS_CURSOR);

        // The last four URIs are command or log channels handled in insert(); they carry no query.
        URIMATCHER.addURI(DirectConnectCommon.AUTHORITY, DirectConnectCommon.PATH_INSERT_REST_CALL_LOG, DirectConnectCommon.TYPE_INSERT_REST_CALL_LOG);
        URIMATCHER.addURI(DirectConnectCommon.AUTHORITY, DirectConnectCommon.PATH_GET_DASHBOARD, DirectConnectCommon.TYPE_GET_DASHBOARD);
        URIMATCHER.addURI(DirectConnectCommon.AUTHORITY, DirectConnectCommon.PATH_UPDATE_DASHBOARD, DirectConnectCommon.TYPE_UPDATE_DASHBOARD);
        // These three command URIs ignore the ContentValues entirely and act on the main activity.
        URIMATCHER.addURI(DirectConnectCommon.AUTHORITY, DirectConnectCommon.PATH_BRING_TO_TOP, DirectConnectCommon.TYPE_BRING_TO_TOP);
        URIMATCHER.addURI(DirectConnectCommon.AUTHORITY, DirectConnectCommon.PATH_OUT_OF_VEHICLE, DirectConnectCommon.TYPE_OUT_OF_VEHICLE);
        URIMATCHER.addURI(DirectConnectCommon.AUTHORITY, DirectConnectCommon.PATH_SEND_APP_RECONNECT, DirectConnectCommon.TYPE_SEND_APP_RECONNECT);

    }

    /****************************************************************
     *
     * SQLite related members
     *
     *****************************************************************/
    // the sqlDB to get database object
    private SQLiteDatabase sqlDB;
    private int queryCounter = 0;


    /**
     * Fetches the database for consistency with the other entry points, then always throws, so no
     * URI supports deletion.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (sqlDB == null) {
            sqlDB = ETrackECMLinkApplication.getDatabase();
        }
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public String getType(Uri uri) {

        // Every readable URI reports the same directory MIME type; all other URIs, including the
        // registered insert and update URIs, raise IllegalArgumentException.
        switch (URIMATCHER.match(uri)) {
            case DirectConnectCommon.TYPE_READ_ALL_HOSFEED_AS_ARRAY:
            case DirectConnectCommon.TYPE_READ_ALL_RAWFEED_AS_ARRAY:
            case DirectConnectCommon.TYPE_READ_ALL_HOSFEED_AS_CURSOR:
            case DirectConnectCommon.TYPE_READ_ALL_RAWFEED_AS_CURSOR:
            case DirectConnectCommon.TYPE_READ_NEXT_HOSFEED_AS_ARRAY:
            case DirectConnectCommon.TYPE_READ_NEXT_RAWFEED_AS_ARRAY:
            case DirectConnectCommon.TYPE_READ_NEXT_HOSFEED_AS_CURSOR:
            case DirectConnectCommon.TYPE_READ_NEXT_RAWFEED_AS_CURSOR:
            case DirectConnectCommon.TYPE_READ_LAST_ID:
            case DirectConnectCommon.TYPE_READ_CONNECTION:
            case DirectConnectCommon.TYPE_GET_ELDNUMBER_AS_CURSOR:
            case DirectConnectCommon.TYPE_READ_ALL_ATSCONTROL_AS_CURSOR:
            case DirectConnectCommon.TYPE_READ_ALL_ECMDATA_AS_CURSOR:
                return "vnd.android.cursor.dir/vnd.messages.messageinfo";
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }


    } //end getType

    /**
     * Always returns the URI it was given, whether or not a row was written, and silently ignores
     * URIs that match no case.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {

        if (sqlDB == null) {
            sqlDB = ETrackECMLinkApplication.getDatabase();
        }

        switch (URIMATCHER.match(uri)) {
            case DirectConnectCommon.TYPE_INSERT_REST_CALL_LOG:
                try {
                    // Logs each expected key before the write, so a failure further on still
                    // leaves the submitted values in the log.
                    Log.i("dc834", "inserting RestCallLog RestCallUrl: " + values.get("RestCallUrl"));
                    Log.i("dc834", "inserting RestCallLog CallUTCDateTime: " + values.get("CallUTCDateTime"));
                    Log.i("dc834", "inserting RestCallLog ReplyUTCDateTime: " + values.get("ReplyUTCDateTime"));
                    Log.i("dc834", "inserting RestCallLog ReturnMsg: " + values.get("ReturnMsg"));
                    Log.i("dc834", "inserting RestCallLog ElapsedMilliSeconds: " + values.get("ElapsedMilliSeconds"));
                    Log.i("dc834", "inserting RestCallLog ErrorString: " + values.get("ErrorString"));
                    // The ContentValues keys are used as RestCallLog column names, so a key
                    // without a matching column makes the insert fail.
                    sqlDB.insert("RestCallLog", null, values);
                    // Parses the elapsed time from its string form; for example "7200" is above
                    // 5000, so an ECMData record is added, while "3000" adds nothing. A missing or
                    // non-numeric value throws and is reported as the exception below.
                    if(Integer.parseInt(values.get("ElapsedMilliSeconds").toString()) > 5000){
                        WriteECM_DATA(values);
                    }
                } catch (Exception e) {
                    // Any failure in this branch, including the parse above, reaches the caller as
                    // UnsupportedOperationException naming the URI.
                    throw new UnsupportedOperationException(uri.toString() + "not a supported URL");
                }
                break;
            // Command URI: nothing is stored, and any failure in the launch surfaces as
            // UnsupportedOperationException.
            case DirectConnectCommon.TYPE_BRING_TO_TOP:
                try {
                    AdapterUtilities.launchMainActivity(MainActivity.getMainActivity());
                } catch (Exception e) {
                    throw new UnsupportedOperationException(uri.toString() + "not a supported URL");
                }
                break;
            // Calls straight into the current main activity instance; if there is none, the call
            // throws and is converted to the exception below.
            case DirectConnectCommon.TYPE_OUT_OF_VEHICLE:
                try {
                    MainActivity.getMainActivity().processClickOutOfVehicle();
                } catch (Exception e) {
                    throw new UnsupportedOperationException(uri.toString() + "not a supported URL");
                }
                break;
            // The false argument is passed to the activity's reconnect handler unchanged; its
            // meaning lives in that method.
            case DirectConnectCommon.TYPE_SEND_APP_RECONNECT:
                try {
                    MainActivity.getMainActivity().processClickSendAppReconnect(false);
                } catch (Exception e) {
                    throw new UnsupportedOperationException(uri.toString() + "not a supported URL");
                }
                break;
            default:
                break;
        }// end switch


        return uri;
    }

    /**
     * Returns true even when no database is available yet, because each entry point repeats the
     * lazy fetch.
     */
    @Override
    public boolean onCreate() {
        if (sqlDB == null) {
            sqlDB = ETrackECMLinkApplication.getDatabase();
        }

        return true;
    }


    /**
     * Picks a SQL string by URI and runs it with rawQuery; the caller owns and must close the
     * returned cursor. If the query throws, null is returned after logging.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String mySQL;
        // Stays null for the queries that take no bound parameters.
        String[] queryArgs = null;
        if (sqlDB == null) {
            sqlDB = ETrackECMLinkApplication.getDatabase();
        }

        queryCounter++;

        // initialize cursor variables, given the query requested; each caller closes its own cursor
        Cursor myCursor = null;
        mySQL = "";

        // The query takes its SQL from this switch, ignoring the caller's projection, sortOrder
        // and selectionArgs.
        switch (URIMATCHER.match(uri)) {
            case DirectConnectCommon.TYPE_READ_ALL_RAWFEED_AS_ARRAY:
                mySQL = "SELECT * FROM DCRawFeed  ORDER BY ID";
                break;
            case DirectConnectCommon.TYPE_READ_ALL_RAWFEED_AS_CURSOR:
                mySQL = "SELECT * FROM DCRawFeed  ORDER BY ID";
                break;
            case DirectConnectCommon.TYPE_READ_NEXT_RAWFEED_AS_ARRAY:
                // Here selection carries the last ID the caller has already seen, not a WHERE
                // clause; selection "42" returns rows 43 onward in ID order.
                mySQL = "SELECT * FROM DCRawFeed  WHERE ID > ? ORDER BY ID";
                queryArgs = new String[]{String.valueOf(selection)};
                break;
            case DirectConnectCommon.TYPE_READ_NEXT_RAWFEED_AS_CURSOR:
                mySQL = "SELECT * FROM DCRawFeed  WHERE ID > ? ORDER BY ID";
                queryArgs = new String[]{String.valueOf(selection)};
                break;
            case DirectConnectCommon.TYPE_READ_ALL_HOSFEED_AS_ARRAY:
                mySQL = "SELECT * FROM DCHosData ORDER BY ID";
                break;
            case DirectConnectCommon.TYPE_READ_ALL_HOSFEED_AS_CURSOR:
                mySQL = "SELECT * FROM DCHosData ORDER BY ID";
                break;
            case DirectConnectCommon.TYPE_READ_NEXT_HOSFEED_AS_ARRAY:
                mySQL = "SELECT * FROM DCHosData  WHERE ID > ? ORDER BY ID";
                queryArgs = new String[]{String.valueOf(selection)};
                break;
            case DirectConnectCommon.TYPE_READ_NEXT_HOSFEED_AS_CURSOR:
                mySQL = "SELECT * FROM DCHosData  WHERE ID > ? ORDER BY ID";
                queryArgs = new String[]{String.valueOf(selection)};
                break;
            // Returns a single row whose LastID is NULL when DCRawFeed is empty.
            case DirectConnectCommon.TYPE_READ_LAST_ID:
                mySQL = "SELECT MAX(ID) AS LastID FROM DCRawFeed ";
                break;
            case DirectConnectCommon.TYPE_READ_CONNECTION:
                mySQL = "SELECT 1 AS Connected";
                break;
            // A sentinel value rather than SQL; the try block below recognizes it and runs the
            // counter increment and read in its place.
            case DirectConnectCommon.TYPE_GET_ELDNUMBER_AS_CURSOR:
                mySQL = "GET_ELDTransNumber";
                break;
            case DirectConnectCommon.TYPE_READ_ALL_ATSCONTROL_AS_CURSOR:
                mySQL = "SELECT * FROM ATSControl ";
                break;
            case DirectConnectCommon.TYPE_READ_ALL_ECMDATA_AS_CURSOR:
                mySQL = "SELECT * FROM ECMData ORDER BY ID";
                break;
            // Refreshes Dashboard row 1 from ATSControl before reading it, so the returned row
            // reflects the current control record.
            case DirectConnectCommon.TYPE_GET_DASHBOARD:
                UpdateDashboardWithATSControl();
                mySQL = "SELECT * FROM Dashboard WHERE ID = 1 ";
                break;
        }
        Log.i("dc834", "query: " + mySQL);

        try {
            // The increment and the read run in one transaction, so each call returns a new
            // number; a stored value of 17 becomes 18 and 18 is returned.
            if (mySQL.equals("GET_ELDTransNumber")){
                sqlDB.beginTransaction();
                sqlDB.execSQL("UPDATE ATSControl SET LastELDTransNumber = LastELDTransNumber + 1 WHERE ATS = 'ATS';");
                myCursor = sqlDB.rawQuery("SELECT LastELDTransNumber as ELDTransNumber FROM ATSControl  WHERE ATS = ?",
                        new String[]{"ATS"});
                sqlDB.setTransactionSuccessful();
                sqlDB.endTransaction();
            } else{
                // queryArgs is null for every case except the four NEXT feed queries.
                myCursor = sqlDB.rawQuery(mySQL, queryArgs);

            }
        } catch (Exception e) {
            // A failed query is logged and swallowed, leaving myCursor null.
            e.printStackTrace();
            Log.e(LOG_TAG, " Try/Catch Exception: !" + e.getMessage());
        }

        // ask that the created cursor to be notified of changes to the URL (most likely insert)
        try {
            // Lets observers registered on this URI re-query after a notifyChange; when myCursor
            // is null this throws and is only logged.
            myCursor.setNotificationUri(getContext().getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, ".setNotification Exception: !" + e.getMessage());
        }

        return (myCursor);
    }

    /**
     * Returns the number of rows changed for ATSControl and Dashboard updates; the
     * unidentified-driver path always returns 0.
     */
    @Override
    public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
        if (sqlDB == null) {
            sqlDB = ETrackECMLinkApplication.getDatabase();
        }
        String gUTCDateTime;
        // Defaults are kept so a parse failure still records an event of zero seconds.
        double gElapsedSeconds = 0;
        int gHOSMoreThanAllowed = 0;
        String gUTCDay = "";
        int updated = 0;
        // determine which table, given the URI
        switch (URIMATCHER.match(uri)) {
            case DirectConnectCommon.TYPE_UPDATE_ATSCONTROL:
                try {

                    // The caller's where clause and arguments are passed through untouched, so a
                    // null where updates every ATSControl row.
                    updated = sqlDB.update("ATSControl", values, where, selectionArgs) ;
                } catch (Exception e) {
                    throw new UnsupportedOperationException(uri.toString() + "not a supported URL");
                }
                break;
            case DirectConnectCommon.TYPE_INSERT_UPDATE_UNIDENTIFIED_DRIVER_EVENTS_AND_DAYS:
                try {

                    // UTCDateTime is required; a missing key throws and surfaces as
                    // UnsupportedOperationException.
                    gUTCDateTime = values.get("UTCDateTime").toString();
                    gElapsedSeconds = 0.0;
                    try {
                        // A non-numeric ElapsedSeconds is printed and treated as 0.0 instead of
                        // aborting the update.
                        gElapsedSeconds = Double.parseDouble(values.get("ElapsedSeconds").toString());
                    } catch (NumberFormatException nfe) {
                        System.out.println("Could not parse " + nfe);
                    }
                    // The seconds are stored negated, so an input of 120 adds -120 to that
                    // timestamp's row.
                    WriteUnidentifiedEvents(gUTCDateTime, -1 * gElapsedSeconds);
                    // Sums only events strictly later than this timestamp, excluding the row just
                    // written; a total of 2000 seconds sets the flag to 1, and exactly 1800 leaves
                    // it 0.
                    if (GetUnidentifiedSeconds(gUTCDateTime) > 1800.0) {
                        gHOSMoreThanAllowed = 1;
                    } else {
                        gHOSMoreThanAllowed = 0;
                    }
                    // Throws for timestamps shorter than ten characters, which surfaces as
                    // UnsupportedOperationException.
                    gUTCDay = gUTCDateTime.substring(0, 10); // convert format of UTCDateTime to UTCDay needed
                    // The flag is added to the day's stored count, so a day accumulates one for
                    // each call where the threshold was exceeded.
                    WriteUnidentifiedDriverDays(gUTCDay, gHOSMoreThanAllowed);

                } catch (Exception e) {
                    throw new UnsupportedOperationException(uri.toString() + "not a supported URL");
                }

                break;
            case DirectConnectCommon.TYPE_UPDATE_DASHBOARD:
                try {
                    updated = UpdateDashboardWithCertified( values, where, selectionArgs);
                } catch (Exception e) {
                    throw new UnsupportedOperationException(uri.toString() + "not a supported URL");
                }
                break;
        }
        // URIs matching no case fall through here and return 0.
        return updated;

    }


    /**
     * Upserts one UnidentifiedDriverEvents row keyed by timestamp: exactly one existing row gets
     * the seconds added to it, while zero rows (or more than one) lead to an insert.
     */
    private void WriteUnidentifiedEvents(String pUTCDateTime, double pElapsedSeconds) {

        Cursor myCursor = null;
        String mySQL;
        boolean isTransaction = false;

        SQLiteStatement myStmt = null;

        try {
            // The lookup and the write share one transaction, so the read-then-write decision
            // cannot interleave with another transaction on this database.
            sqlDB.beginTransaction();
            isTransaction = true;


            mySQL = SQLiteDBD.getTableReadAllByPrimaryKey_UnidentifiedDriverEvents();
            myCursor = sqlDB.rawQuery(mySQL, new String[]{pUTCDateTime});
            if (myCursor.getCount() == 1) {
                // do update
                mySQL = " UPDATE UnidentifiedDriverEvents SET ElapsedSeconds = ElapsedSeconds" +
                        SQLiteDBS.SqlDouble(" + ", pElapsedSeconds, "") +
                        " WHERE UTCDateTime" + SQLiteDBS.SqlString(" = ", pUTCDateTime, ";");
                // The value and key are spliced into the SQL text by SQLiteDBS helpers rather than
                // bound, unlike the insert branch.
                sqlDB.execSQL(mySQL);
            } else {
                // do insert
                mySQL = SQLiteDBD.getTableInsertAllStatement_UnidentifiedDriverEvents();
                // Binds the timestamp and seconds in that order, so the insert statement's first
                // two placeholders must be those columns.
                myStmt = sqlDB.compileStatement(mySQL);

                myStmt.bindString(1 /*1-based col index*/, pUTCDateTime);
                myStmt.bindDouble(2 /*1-based col index*/, pElapsedSeconds);

                myStmt.execute();

            }

            // Reached only when nothing above threw; otherwise endTransaction below rolls the
            // write back and the error is only printed.
            sqlDB.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The transaction is ended whether or not it succeeded; the cursor is closed only
        // afterwards.
        if (isTransaction) {
            sqlDB.endTransaction();
        }
        if (myCursor != null) {
            if (myCursor.isClosed() == false) {
                myCursor.close();
            }
        }

    } // end of method WriteUnidentifiedEvents


    /**
     * Returns 0.0 when no later rows exist (SUM of nothing is NULL, which getDouble reads as 0) or
     * when the query fails.
     */
    private double GetUnidentifiedSeconds(String pUTCDateTime) {
        // working areas for cursor processing
        Cursor myCursor = null;
        String mySQL;
        double gTotalElapsedSeconds = 0.0;


        try {
            // Strictly greater than: rows stamped with exactly pUTCDateTime are not counted.
            mySQL = " SELECT SUM(ElapsedSeconds) AS ElapsedSeconds FROM UnidentifiedDriverEvents WHERE UTCDateTime > " +
                    SQLiteDBS.SqlString("", pUTCDateTime, "") + ";";
            myCursor = sqlDB.rawQuery(mySQL, null);

            if (myCursor.moveToFirst()) {

                // The column alias reuses the name ElapsedSeconds, so the lookup finds the sum,
                // not a raw row value.
                gTotalElapsedSeconds = myCursor.getDouble(myCursor.getColumnIndex("ElapsedSeconds"));

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (myCursor != null) {
            if (myCursor.isClosed() == false) {
                myCursor.close();
            }
        }
        // The cursor is closed before returning whether or not the query succeeded.
        return gTotalElapsedSeconds;

    } // end of method GetUnidentifiedSeconds

    /**
     * Upserts a per-day counter keyed by the first ten characters of its argument, adding
     * pMoreThanAllowed to an existing row or inserting a new one with that value.
     */
    public void WriteUnidentifiedDriverDays(String pUTCDateTime, int pMoreThanAllowed) {

        Cursor myCursor = null;
        String mySQL;
        boolean isTransaction = false;

        SQLiteStatement myStmt = null;

        try {
            mySQL = SQLiteDBD.getTableReadAllByPrimaryKey_UnidentifiedDriverDays();
            // Already a no-op for the ten-character day passed from update(); a shorter string
            // throws here, before the transaction begins, so nothing is written.
            String myKeyValue = pUTCDateTime.substring(0, 10);
            sqlDB.beginTransaction();
            isTransaction = true;

            myCursor = sqlDB.rawQuery(mySQL, new String[]{myKeyValue});
            // As with events, exactly one matching row means update; any other count means insert.
            if (myCursor.getCount() == 1) {
                // do update
                mySQL = " UPDATE UnidentifiedDriverDays SET MoreThanAllowed = MoreThanAllowed" +
                        SQLiteDBS.SqlInteger(" + ", pMoreThanAllowed) +
                        " WHERE UTCDay" + SQLiteDBS.SqlString(" = ", myKeyValue, ";");
                // Adding rather than assigning: a day called with flag 1 three times holds 3.
                sqlDB.execSQL(mySQL);
            } else {
                // do insert
                mySQL = SQLiteDBD.getTableInsertAllStatement_UnidentifiedDriverDays();
                myStmt = sqlDB.compileStatement(mySQL);

                // Binds the day and the flag in that order, so the insert statement's first two
                // placeholders must be those columns.
                myStmt.bindString(1 /*1-based col index*/, pUTCDateTime.substring(0, 10)); //UTCDay
                myStmt.bindLong(2 /*1-based col index*/, pMoreThanAllowed);

                myStmt.execute();

            }

            // Marks success only when the write did not throw; a failure is printed and rolled
            // back by the endTransaction below.
            sqlDB.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Ended whether or not it succeeded, with the cursor closed only afterwards.
        if (isTransaction) {
            sqlDB.endTransaction();
        }
        if (myCursor != null) {
            if (myCursor.isClosed() == false) {
                myCursor.close();
            }
        }

    }// end WriteUnidentifiedDriverDays

    /**
     * Builds one ECMData record describing a slow REST call, filled with identity fields from
     * ATSControl, and inserts it inside its own transaction on the handle fetched here.
     */
    public void WriteECM_DATA(ContentValues values) {
        SQLiteDatabase myDB ;
        myDB = ETrackECMLinkApplication.getDatabase();
        boolean isTransaction = false;
        try {
            myDB.beginTransaction();
            isTransaction = true;

            ATSControlRecord myATS = new ATSControlRecord(myDB);
            myATS.ReadRecord();

            // All identity fields come from the ATSControl record just read, so they reflect that
            // row at the moment of the slow call.
            int LastECMTransNumber = myATS.getLastECMTransNumber();
            String DeviceID = myATS.getDeviceID();
            String PartnerID = myATS.getPartnerID();
            String ClientID = myATS.getClientID();
            String RECORD_GPS_SOURCE_LOGIN = "ECMLink";
            // An empty ECM vehicle ID falls back to the VIN stored in ATSControl.
            String VIN = myATS.getECMVehicleIDNumber();
            if(VIN.equals("")){
                VIN = myATS.getVIN();
            }
            // Adds a DCRawFeed row holding only a timestamp and uses its ID as the new ECMData ID;
            // because a transaction is already open on this thread, SpecialRawData neither begins
            // nor commits one, so both rows commit or roll back together.
            int ecmID = SpecialRawData(null,null) ;

            ECMDataRecord myECM = new ECMDataRecord(myDB);

          String firstCharacters = "";
          String lastCharacters = "";
            // A missing RestCallUrl throws here; the exception is printed and the transaction is
            // rolled back below.
            String restCallString = values.get("RestCallUrl").toString();
            // The marker is eight characters long and the split point is its index plus nine, so
            // the first part keeps the marker and the one character after it; for
            // "...svc1.svc/Ping" the first part ends with the slash and the rest is "Ping".
            // Without the marker, both parts stay empty.
            if(restCallString.contains("svc1.svc")){
                firstCharacters = restCallString.substring(0, restCallString.indexOf("svc1.svc") + 9);
                lastCharacters = restCallString.substring(restCallString.indexOf("svc1.svc") + 9);
            }
            // This message is stored without truncation, unlike the two fields below.
            String gPSCityMessage = "PS: Rest Call took Too Long. " + values.get("ElapsedMilliSeconds") + " ms Time: " + values.get("CallUTCDateTime");
            String gPSStateMessage = firstCharacters;
            // Truncated to fit its target field: at most 50 characters here, and at most 64 for
            // the engine power status below.
            if(gPSStateMessage.length() > 50){
                gPSStateMessage = gPSStateMessage.substring(0,50);
            }
            String enginePowerStatus = lastCharacters;
            if(enginePowerStatus.length() > 64){
                enginePowerStatus = enginePowerStatus.substring(0,64);
            }
            Log.i("dc834", "gPSCityMessage: " + gPSCityMessage);
            Log.i("dc834", "gPSStateMessage: " + gPSStateMessage);
            Log.i("dc834", "enginePowerStatus: " + enginePowerStatus);
            // The text pieces are stored in the City, State and EnginePowerStatus fields of the
            // record.
            myECM.setID(ecmID);
            myECM.setECMTransNumber(LastECMTransNumber);
            myECM.setCity(gPSCityMessage);
            myECM.setState(gPSStateMessage);
            myECM.setEnginePowerStatus(enginePowerStatus);
            myECM.setECMDeviceID(DeviceID);
            myECM.setPartnerID(PartnerID);
            myECM.setClientID(ClientID);
            myECM.setGPSSourceLogin(RECORD_GPS_SOURCE_LOGIN);
            myECM.setVIN(VIN);
            myECM.setGPSUnitID("ELM-" + DeviceID);
            // Stamped with the current UTC time at insert, not the logged call time.
            myECM.setGPSUnitTimeUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
            myECM.InsertAllRecord();
            // Ends the transaction here and clears the flag, so the check below only ends a
            // transaction that failed part-way, rolling it back.
            myDB.setTransactionSuccessful();
            myDB.endTransaction();
            isTransaction = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isTransaction) {
            myDB.endTransaction();
        }
    }

    /**
     * Inserts a DCRawFeed row with only the creation time set and returns the highest ID in that
     * table, which is the new row's ID. It joins an open transaction on the calling thread or
     * wraps its own write and read in one.
     */
    private int SpecialRawData(byte[] pMessageBytes, ArrayList<byte[]> pArrayList) {
        Log.d(LOG_TAG, "Running InsertRawData()");
        String myUTC;
        SQLiteDatabase myDB = ETrackECMLinkApplication.getDatabase();

        // Only the first placeholder is bound below; SQLite treats unbound parameters as NULL, so
        // every RawField column is stored NULL.
        SQLiteStatement myStmt = myDB.compileStatement("insert into DCRawFeed ( DateTimeCreatedIsoUTC, " +
                "RawField0,  RawField1, RawField2, RawField3, RawField4, RawField5,  " +
                "RawField6, RawField7, RawField8, RawField9, RawField10,  " +
                "RawField11, RawField12, RawField13, RawField14, RawField15)  " +
                "values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

        myUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();

        myStmt.bindString(1 /*1-based col index*/, myUTC);
        // SQLiteDatabase tracks transactions per thread, so this is true when the caller
        // (WriteECM_DATA) already holds one.
        boolean alreadyInTransaction = myDB.inTransaction();
        if (!alreadyInTransaction) {
            myDB.beginTransaction();
        }
        myStmt.execute();

        // Reads MAX(ID) rather than the insert's returned row ID; the read runs in the same
        // transaction as the insert.
        Cursor myCursor = myDB.rawQuery("SELECT MAX(ID) AS LastID FROM DCRawFeed", null);
        myCursor.moveToFirst();
        // The long is narrowed to int, so IDs above Integer.MAX_VALUE would wrap.
        int lastID = (int) myCursor.getLong(myCursor.getColumnIndex("LastID"));
        myCursor.close();
        // Commits only a transaction it began itself; a caller's transaction is left for the
        // caller to finish.
        if (!alreadyInTransaction) {
            myDB.setTransactionSuccessful();
            myDB.endTransaction();
        }

        return lastID;
    }

    /**
     * Copies the current ATSControl values into Dashboard row 1 and, on first use, sets
     * UsingGetDashboard to 1 in ATSControl; both writes share one transaction.
     */
    private void UpdateDashboardWithATSControl() {
        Log.d("ContentProvider", "UpdateDashboardWithATSControl");
        boolean isTransaction = false;
        int updated = 0;
        try {
            ATSControlRecord atsControlRecord = new ATSControlRecord();
            sqlDB.beginTransaction();
            isTransaction = true;
            // When no control record is read, nothing is written, yet the empty transaction is
            // still marked successful.
            if (atsControlRecord.ReadRecord(sqlDB)) {
                ContentValues values = new ContentValues();
                values.put("DutyStatusNumber",atsControlRecord.getDutyStatusNumber());
                // The duty status number is converted to text before translation, so an unknown
                // number is shown as its digits.
                values.put("DutyStatusName",translateDutyStatusNumberEnglish( (atsControlRecord.getDutyStatusNumber() + "" ) ));
                values.put("VIN", atsControlRecord.getVIN());
                values.put("Odometer",atsControlRecord.getOdometer());
                values.put("Speed",atsControlRecord.getSpeed());
                values.put("ECMUnitTimeUTC", atsControlRecord.getGPSUnitTimeUTC());
                values.put("ECMTransmitCount", atsControlRecord.getECMTransmitCount());
                values.put("ECMTransmitUTC", atsControlRecord.getLastECMTransmitUTC());
                values.put("Malfunction", atsControlRecord.getMalfunctionStatus());
                values.put("Diagnostic", atsControlRecord.getDiagnosticStatus());
                // Updates only an existing row with ID 1; if none exists, nothing changes, since
                // this path never inserts.
                String where = "ID = ? ";
                String[] args = {"1"};
                sqlDB.update("Dashboard",values,where, args);
                Log.d("ContentProvider", "UpdateDashboardWithATSControl " + updated);
                // Set at most once: later calls find the flag already 1 and skip this write.
                if(atsControlRecord.getUsingGetDashboard() == 0){//is = false
                    ContentValues valuesATS = new ContentValues();
                    valuesATS.put("UsingGetDashboard",1);
                    String whereATS = "ATS = ? ";
                    String[] argsATS = {"ATS"};
                    sqlDB.update("ATSControl",valuesATS,whereATS, argsATS);
                }
            }
            // Any exception above skips this line, so endTransaction rolls back both writes.
            sqlDB.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isTransaction) {
            sqlDB.endTransaction();
        }
    }

    /**
     * Updates Dashboard when row 1 exists, otherwise inserts the given values with
     * replace-on-conflict, returning the number reported as changed (0 on failure).
     */
    private int UpdateDashboardWithCertified(ContentValues values, String where, String[] selectionArgs) {
        Log.d("ContentProvider", "UpdateDashboardWithCertified");
        int updated = 0;
        Cursor myCursor = null;
        try {

            // The existence check always looks at row 1, while the update below uses the caller's
            // where clause, which can match other rows or none.
            String mySQL = " SELECT * FROM Dashboard WHERE ID = "  +
                    SQLiteDBS.SqlInteger("", 1, "") + ";";
            myCursor = sqlDB.rawQuery(mySQL, null);
            if (myCursor.moveToFirst()) {
                updated = sqlDB.update("Dashboard",values,where, selectionArgs);
                Log.d("ContentProvider", "Updated");
            }
            else{
                // REPLACE deletes any row that conflicts with the new values' unique keys before
                // inserting, so a supplied ID that already exists overwrites that row.
                Long updatedLong = sqlDB.insertWithOnConflict("Dashboard",null, values, SQLiteDatabase.CONFLICT_REPLACE);
                // Reports 1 even when the insert returned -1 for failure.
                updated = 1;
                Log.d("ContentProvider", "Inserted " + updatedLong);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if ((myCursor != null) && (!myCursor.isClosed())) {
            myCursor.close();
        }
        // The cursor from the existence check is closed whether or not the write succeeded.
        return updated;
    }

    /**
     * Maps the duty status codes "1" to "13" to English names by exact string match; "11" and any
     * other value, such as "14" or " 3", come back unchanged, and a null argument throws
     * NullPointerException.
     */
    public String translateDutyStatusNumberEnglish(String dutyStatusNumber) {

        String returnStatusName = dutyStatusNumber;

        if (dutyStatusNumber.equals("1")) {
            returnStatusName = "Off Duty";
        } else if (dutyStatusNumber.equals("2")) {
            returnStatusName = "Sleeper Berth";
        } else if (dutyStatusNumber.equals("3")) {
            returnStatusName = "Driving";
        } else if (dutyStatusNumber.equals("4")) {
            returnStatusName = "On Duty (Not Driving)";
        } else if (dutyStatusNumber.equals("5")) {
            returnStatusName = "Wait On Well";
        } else if (dutyStatusNumber.equals("6")) {
            returnStatusName = "Wait On Well End";
        } else if (dutyStatusNumber.equals("7")) {
            returnStatusName = "Personal Conveyance";
        } else if (dutyStatusNumber.equals("8")) {
            returnStatusName = "Personal Conveyance End";
        } else if (dutyStatusNumber.equals("9")) {
            returnStatusName = "Yard Move";
        } else if (dutyStatusNumber.equals("10")) {
            returnStatusName = "Yard Move End";
        } else if (dutyStatusNumber.equals("11")) {
            // status 11 keeps its number as the name
        } else if (dutyStatusNumber.equals("12")) {
            returnStatusName = "Rest Break";
        } else if (dutyStatusNumber.equals("13")) {
            returnStatusName = "Rest Break End";
        }
        // For example "3" returns "Driving" and "14" returns "14".
        return returnStatusName;
    }

}
