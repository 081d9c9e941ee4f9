/*
 * Manages the SQLite database named DirectConnectDB through the Android SQLiteOpenHelper
 * lifecycle. The constructor deletes any database file named USBHostDB. The framework then calls
 * onCreate when no database exists yet, or onUpgrade when the stored version is lower than
 * DATABASE_VERSION. onCreate runs each statement in SQLITE_DATABASE_TABLES_TO_CREATE and inserts
 * one ATSControl row keyed 'ATS' that carries the current device ID. onUpgrade drops every table
 * in SQLITE_DATABASE_TABLES_TO_DROP and reruns onCreate, so an upgrade discards all stored rows.
 */
package com.ats.etrackecmlink.directconnect;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.ats.etrackecmlink.ETrackECMLinkApplication;

/**
 * Final, so the lifecycle callbacks cannot be overridden. Each instance keeps the Context it was
 * built with so onCreate can show its Toast.
 */
public final class DirectConnectDatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "DirectConnectDB";
    private static final String OLD_DATABASE_NAME = "USBHostDB";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on databases that already exist,
     * which wipes every table listed for dropping.
     */
    private static final int DATABASE_VERSION = 171;
    private static final String TAG = "DatabaseHelper";
    private Context mContext;

    private static final String ATS_CONTROL_DEFAULT_ECMCONNECTIONID = "";

    /**
     * Each entry is SQL text built by SQLiteDBS.BuildCreateTableSQL from a column definition array
     * plus either a named key column with its primary key clause or a separate key definition
     * array. onCreate executes the entries in array order.
     */
    public static final String[] SQLITE_DATABASE_TABLES_TO_CREATE = {
            SQLiteDBS.BuildCreateTableSQL("DCRawFeed", SQLiteDBD.SQLITE_TABLE_COLUMN_DEFINITIONS_DC_RAW_FEED,
                    "ID", "PRIMARY KEY AUTOINCREMENT"),
            SQLiteDBS.BuildCreateTableSQL("DCHosData", SQLiteDBD.SQLITE_TABLE_COLUMN_DEFINITIONS_DC_HOS_DATA,
                    "ID", "PRIMARY KEY"),
            SQLiteDBS.BuildCreateTableSQL("ECMData", SQLiteDBD.SQLITE_TABLE_COLUMN_DEFINITIONS_ECM_DATA,
                    "ID", "PRIMARY KEY"),
            SQLiteDBS.BuildCreateTableSQL("ATSControl", SQLiteDBD.SQLITE_TABLE_COLUMN_DEFINITIONS_ATS_CONTROL,
                    "ATS", "PRIMARY KEY"),
            SQLiteDBS.BuildCreateTableSQL("DiagnosticEvents", SQLiteDBD.SQLITE_TABLE_COLUMN_DEFINITIONS_DiagnosticEvents,
                    SQLiteDBD.SQLITE_TABLE_KEY_DEFINITIONS_DiagnosticEvents),
            SQLiteDBS.BuildCreateTableSQL("VehicleStatus", SQLiteDBD.SQLITE_TABLE_COLUMN_DEFINITIONS_VehicleStatus,
                    SQLiteDBD.SQLITE_TABLE_KEY_DEFINITIONS_VehicleStatus),
            SQLiteDBS.BuildCreateTableSQL("VehicleMileage", SQLiteDBD.SQLITE_TABLE_COLUMN_DEFINITIONS_VehicleMileage,
                    SQLiteDBD.SQLITE_TABLE_KEY_DEFINITIONS_VehicleMileage),
            SQLiteDBS.BuildCreateTableSQL("UnidentifiedDriverEvents", SQLiteDBD.SQLITE_TABLE_COLUMN_DEFINITIONS_UnidentifiedDriverEvents,
                    SQLiteDBD.SQLITE_TABLE_KEY_DEFINITIONS_UnidentifiedDriverEvents),
            SQLiteDBS.BuildCreateTableSQL("UnidentifiedDriverDays", SQLiteDBD.SQLITE_TABLE_COLUMN_DEFINITIONS_UnidentifiedDriverDays,
                    SQLiteDBD.SQLITE_TABLE_KEY_DEFINITIONS_UnidentifiedDriverDays),
            SQLiteDBS.BuildCreateTableSQL("Telematics", SQLiteDBD.SQLITE_TABLE_COLUMN_DEFINITIONS_Telematics,
                    "ID", "PRIMARY KEY"),
            SQLiteDBS.BuildCreateTableSQL("TelematicsHistory", SQLiteDBD.SQLITE_TABLE_COLUMN_DEFINITIONS_TelematicsHistory,
                    SQLiteDBD.SQLITE_TABLE_KEY_DEFINITIONS_TelematicsHistory),
            SQLiteDBS.BuildCreateTableSQL("RestCallLog", SQLiteDBD.SQLITE_TABLE_COLUMN_DEFINITIONS_RestCallLog,
                    "ID", "PRIMARY KEY AUTOINCREMENT"),
            SQLiteDBS.BuildCreateTableSQL("ATSRGeoSL2", SQLiteDBD.SQLITE_TABLE_COLUMN_DEFINITIONS_ATSRGeoSL2,
                    SQLiteDBD.SQLITE_TABLE_KEY_DEFINITIONS_ATSRGeoSL2),
            SQLiteDBS.BuildCreateTableSQL("Dashboard", SQLiteDBD.SQLITE_TABLE_COLUMN_DEFINITIONS_Dashboard,
                    "ID", "PRIMARY KEY")
    };

    /**
     * Must name every table created above. onUpgrade drops only these names, so a table added to
     * the create list but not here would still exist when onCreate runs again.
     */
    public static final String[] SQLITE_DATABASE_TABLES_TO_DROP = {
            "DCRawFeed",
            "DCHosData",
            "ECMData",
            "ATSControl",
            "DiagnosticEvents",
            "VehicleStatus",
            "VehicleMileage",
            "UnidentifiedDriverEvents",
            "UnidentifiedDriverDays",
            "Telematics",
            "TelematicsHistory",
            "RestCallLog",
            "ATSRGeoSL2",
            "Dashboard"
    };

    /**
     * The super constructor does not open the file; onCreate or onUpgrade runs on the first
     * getWritableDatabase or getReadableDatabase call. The old database is deleted on every
     * construction, and that call does nothing once the file is gone.
     */
    public DirectConnectDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        Log.d(TAG, "in DatabaseHelper::constructor");
        this.mContext = context;
        // remove the old database
        context.deleteDatabase(OLD_DATABASE_NAME);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // create any SQLite tables defined in SQLITE_DATABASE_TABLES_TO_CREATE
        for (String tableName : SQLITE_DATABASE_TABLES_TO_CREATE) {
            Log.d(TAG, "Creating Database Table = " + tableName);
            // A failed statement is logged and skipped, so the remaining tables are still
            // attempted. The database then counts as created even if a table is missing.
            try {
                db.execSQL(tableName);
            }
            catch (SQLException e) {
                Log.e(TAG, "Error Creating database table = " + tableName);
                e.printStackTrace();
            }

        }

        // insert a row into the ATSControl table for a default ATS
        String myDeviceID = ETrackECMLinkApplication.gDeviceID;
        // Builds one literal INSERT. The device ID is read from gDeviceID at the moment onCreate
        // runs and placed between single quotes, while the transaction numbers, odometer, speed
        // and engine-hour fields start at 0.
        String testData = "insert into ATSControl (" +
                "ATS, " +
                "PartnerID, " +
                "ClientID, " +
                "DeviceID, " +
                "LastELDTransNumber, " +
                "LastECMTransNumber, " +
                "ECMConnectionID, " +
                "VIN, " +
                "Odometer, " +
                "Speed, " +
                "GPSUnitTimeUTC, " +
                "DriverID, " +
                "CoDriverID, " +
                "EngineHoursSet, " +
                "LastEngineHours" +
                " ) VALUES (" +
                "'ATS'," +
                "'1'," +
                "'701'," +
                "'" + myDeviceID + "'," +
                "0,0,'','',0,0,'','?','?',0,0); ";

        try {
            db.execSQL(testData);
            // onCreate can run inside a call such as getWritableDatabase on any thread, so the
            // Toast is shown on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    Toast.makeText(mContext,"ATS Inserted", Toast.LENGTH_LONG).show();
                }
            });
            // Set only when the insert succeeded, so a failed insert leaves this application flag
            // unchanged.
            ETrackECMLinkApplication.gLastELDTransNumberIsRequired = true;
        }
        catch (SQLException e) {
            Log.e(TAG, "Error Inserting ATS record = " + testData);
            e.printStackTrace();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG, "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");

        // drop all SQLite tables defined in SQLITE_DATABASE_TABLES_TO_DROP
        for (String tableName : SQLITE_DATABASE_TABLES_TO_DROP) {
            try {
                // IF EXISTS lets the loop pass over tables that were never created, such as one
                // whose CREATE failed in an earlier onCreate.
                db.execSQL("DROP TABLE IF EXISTS " + tableName);
            }
            catch (SQLException e) {
                Log.e(TAG, "Error dropping database table = " + tableName);
                e.printStackTrace();
            }
        }
        // Recreates the schema and the default ATS row during the same upgrade, so ATSControl
        // again holds only the device ID current at upgrade time.
        onCreate(db);
    }

}
