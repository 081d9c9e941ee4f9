/*
 * Turns one GPSMessageData reading into database rows inside a single SQLite transaction. It
 * raises the ECM transaction counter in ATSControl and reserves an ID with a placeholder DCRawFeed
 * row. It then writes an HOSDataRecord and a derived ECMDataRecord under that ID, deletes the
 * placeholder, copies the latest values back into ATSControl and, when enabled, adds a Telematics
 * row. The constructors differ only in where they take the Context and the BaseDeviceAdapter from.
 * After the transaction, shared preferences record the ID and whether it committed, and the main
 * screen may be told to refresh its count.
 */
package com.ats.etrackecmlink;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.ats.etrackecmlink.directconnect.SQLiteDBS;
import com.ats.etrackecmlink.startechcable.StarTechCableReadThreadMPx;
import com.ats.etrackecmlink.startechcable.StarTechCableReadThreadSunTech;

import java.util.ArrayList;

public class AdapterGPSMessageDatabaseHandler {

    /**
     * Read only by InsertRawData's debug log.
     */
    private String LOG_TAG = "AdptrGpsMsgDbHandler";
    private SQLiteDatabase dataBase;
    /**
     * Null when built from a bare Context, which stops UpdateDataFromMessage from notifying the
     * main screen.
     */
    private BaseDeviceAdapter callingAdapter;
    /**
     * Used only to look up the package version code that goes into the State column.
     */
    private Context callingContext;

    /**
     * Written as GPSSourceLogin on every HOS record, and from there copied to the ECM record.
     */
    public static final String RECORD_GPS_SOURCE_LOGIN = "ECMLink";
    /**
     * Written as TransactionSource on every HOS record.
     */
    public static final String RECORD_TRANSACTION_SOURCE = "ECMLink";
    public static final String RECORD_TRANSACTION_SOURCE_DRIVER = "Driver";

    /**
     * Takes the adapter's mainActivity itself as the Context, not its base context.
     */
    public AdapterGPSMessageDatabaseHandler(SQLiteDatabase pDatabase, BaseDeviceAdapter pBaseDeviceAdapter) {
        dataBase = pDatabase;
        callingAdapter = pBaseDeviceAdapter;
        callingContext = pBaseDeviceAdapter.mainActivity;
    }
    /**
     * With no adapter, UpdateDataFromMessage never posts to the main handler.
     */
    public AdapterGPSMessageDatabaseHandler(SQLiteDatabase pDatabase, Context pCallingContext) {
        dataBase = pDatabase;
        callingAdapter = null;
        callingContext = pCallingContext;
    }
    /**
     * Uses the activity's base context rather than the activity.
     */
    public AdapterGPSMessageDatabaseHandler(SQLiteDatabase pDatabase, BaseBlueToothDeviceMP1Adapter pAdapter) {
        dataBase = pDatabase;
        callingAdapter = pAdapter;
        callingContext = pAdapter.mainActivity.getBaseContext();
    }
    public AdapterGPSMessageDatabaseHandler(SQLiteDatabase pDatabase, BluetoothAdapterGenx pAdapter) {
        dataBase = pDatabase;
        callingAdapter = pAdapter;
        callingContext = pAdapter.mainActivity.getBaseContext();
    }
    public AdapterGPSMessageDatabaseHandler(SQLiteDatabase pDatabase, BluetoothAdapterELM327J1939 pAdapter) {
        dataBase = pDatabase;
        callingAdapter = pAdapter;
        callingContext = pAdapter.mainActivity.getBaseContext();
    }
    /**
     * getCallingAdapter must return a non-null adapter, because its mainActivity is read at once.
     */
    public AdapterGPSMessageDatabaseHandler(SQLiteDatabase pDatabase, StarTechCableReadThreadMPx pThread) {
        dataBase = pDatabase;
        callingAdapter = pThread.getCallingAdapter();
        callingContext = callingAdapter.mainActivity;
    }
    public AdapterGPSMessageDatabaseHandler(SQLiteDatabase pDatabase, StarTechCableReadThreadSunTech pThread) {
        dataBase = pDatabase;
        callingAdapter = pThread.getCallingAdapter();
        callingContext = callingAdapter.mainActivity;
    }

    /**
     * Any exception inside the try is printed, and its message and time go to shared preferences.
     * The transaction then ends without being marked successful, so every write made in it,
     * including the counter increment, is rolled back. Preferences are still updated afterwards,
     * with HOSLastIDValid set to false.
     */
    public void UpdateDataFromMessage(GPSMessageData pHOSMessageData){
        String mySQL;
        String myState;
        // Stays 0 if a failure comes before InsertRawData, and becomes -1 if that insert fails
        // internally.
        int lastID = 0;
        int versionCode;
        boolean lastIDValid = false;
        try {
            dataBase.beginTransaction();

            // Runs before ATSControlRecord.ReadRecord so that the incremented counter is the value
            // later stored as ECMTransNumber.
            mySQL = "UPDATE ATSControl SET  " + SQLiteDBS.SqlIncrementColumnValue("LastECMTransNumber", 1) + "  WHERE ATS = 'ATS';";
            dataBase.execSQL(mySQL);

            // Stays 0 if the package lookup fails; that error is only printed.
            versionCode = 0;
            try {
                versionCode = callingContext.getPackageManager().getPackageInfo(callingContext.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            int pid = android.os.Process.myPid();
            int tid = android.os.Process.myTid();
            // Comma-joined device model, OS release and version code, for example
            // "MODEL,RELEASE,42", which is stored in the record's State column.
            myState = Build.MODEL + "," + Build.VERSION.RELEASE + "," + versionCode;
            ATSControlRecord atsControlRecord = new ATSControlRecord(dataBase);
            atsControlRecord.ReadRecord();
            // Connection IDs are compared case-insensitively, and only these three append the
            // message's GPS state as a fourth field.
            if (atsControlRecord.getECMConnectionID().equalsIgnoreCase("ELM325") ||
                    atsControlRecord.getECMConnectionID().equalsIgnoreCase("ELM327") ||
                    atsControlRecord.getECMConnectionID().equalsIgnoreCase("BAFX J1939")) {
                myState = myState + "," + pHOSMessageData.getMessageGPSState();
            }
            String GPSUnitID = pHOSMessageData.getMessageGPSUnitID();
            // Keeps the message's unit ID when the control record has none or the connection is
            // one of the listed Calamp types; otherwise the control record's unit ID replaces it.
            if (atsControlRecord.getGPSUnitID().equals("") ||
                    atsControlRecord.getECMConnectionID().equalsIgnoreCase("Calamp 4225 BT") ||
                    atsControlRecord.getECMConnectionID().equalsIgnoreCase("Calamp BT J1939") ||
                    atsControlRecord.getECMConnectionID().equalsIgnoreCase("Calamp BT OBDII") ||
                    atsControlRecord.getECMConnectionID().equalsIgnoreCase("Calamp 3030") ||
                    atsControlRecord.getECMConnectionID().equalsIgnoreCase("Calamp Bluetooth") ||
                    atsControlRecord.getECMConnectionID().equalsIgnoreCase("Calamp Serial Cable") ||
                    atsControlRecord.getECMConnectionID().equalsIgnoreCase("Calamp Serial Cable - Auto")) {
                GPSUnitID = pHOSMessageData.getMessageGPSUnitID();
            } else {
                GPSUnitID = atsControlRecord.getGPSUnitID();
            }

            // With both arguments null, the row holds only a timestamp, and its ID is shared by
            // the HOS, ECM and Telematics rows written below.
            lastID = InsertRawData(null, null);

            //Write the master record
            HOSDataRecord hosDataRecord = new HOSDataRecord(dataBase);
            hosDataRecord.setID(lastID);
            hosDataRecord.setDateTimeCreatedIsoUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
            hosDataRecord.setGPSUnitID(GPSUnitID);
            hosDataRecord.setGPSUnitTImeUTC(pHOSMessageData.getMessageGPSUnitTImeUTC());
            hosDataRecord.setLatitude(pHOSMessageData.getMessageLatitude());
            hosDataRecord.setLongitude(pHOSMessageData.getMessageLongitude());
            // Odometer is always marked valid, while distance traveled is fixed at 0 and marked
            // invalid.
            hosDataRecord.setOdometerValid(1);
            hosDataRecord.setOdometer(pHOSMessageData.getMessageOdometer());
            hosDataRecord.setEngineHours(pHOSMessageData.getMessageEngineHours());
            hosDataRecord.setEngineRPM(pHOSMessageData.getMessageEngineRPM());
            hosDataRecord.setVehicleSpeed(pHOSMessageData.getMessageVehicleSpeed());
            hosDataRecord.setDistanceTraveledValid(0);
            hosDataRecord.setDistanceTraveled(0.0);
            hosDataRecord.setCity(pHOSMessageData.getMessageGPSCity());
            hosDataRecord.setState(myState);
            hosDataRecord.setZip("");
            hosDataRecord.setTransactionSource(RECORD_TRANSACTION_SOURCE);
            hosDataRecord.setVIN(pHOSMessageData.getMessageVIN());
            hosDataRecord.setEnginePowerStatus(pHOSMessageData.getMessageEnginePowerStatus());
            hosDataRecord.setVehicleMotionStatus(pHOSMessageData.getMessageVehicleMotionStatus());
            hosDataRecord.setECMVehicleMiles(pHOSMessageData.getMessageECMVehicleMiles());

            hosDataRecord.setELDTransNumber(0);
            // The counter value after the increment above.
            hosDataRecord.setECMTransNumber(atsControlRecord.getLastECMTransNumber());

            hosDataRecord.setELDRegistrationID(ETrackECMLinkApplication.gELDRegistrationID);
            hosDataRecord.setPartnerID(atsControlRecord.getPartnerID());
            hosDataRecord.setClientID(atsControlRecord.getClientID());
            hosDataRecord.setECMDeviceID(ETrackECMLinkApplication.gDeviceID);
            hosDataRecord.setGPSSourceLogin(RECORD_GPS_SOURCE_LOGIN);
            hosDataRecord.setDriverID(atsControlRecord.getDriverID());
            hosDataRecord.setClientID(atsControlRecord.getClientID());
            hosDataRecord.setCoDriverID(atsControlRecord.getCoDriverID());

            // The HOS row is inserted before the VIN fallback below, so it keeps an empty VIN. The
            // fallback VIN still reaches the ECM row, ATSControl and Telematics, because it is
            // copied back into the in-memory HOS record.
            hosDataRecord.InsertAllRecord();
            //Write the ECM Data record
            ECMDataRecord ecmDataRecord = new ECMDataRecord(dataBase);
            // The boolean result is ignored, and latitude and longitude are overwritten just
            // below.
            CopyHosToEcm(hosDataRecord, ecmDataRecord);
            // Duty status 7 rounds coordinates to one decimal, so "41.87817" becomes
            // round(418.7817)=419, giving 41.9. Other statuses keep two decimals, giving
            // round(4187.817)=4188, which is 41.88. Blank values stay empty. A non-numeric value
            // throws NumberFormatException and rolls back the whole transaction.
            if (atsControlRecord.getDutyStatusNumber() == 7) {
                //Round to 1 place
                if (hosDataRecord.getLatitude().trim().length() != 0) {
                    ecmDataRecord.setLatitude(Double.toString(Math.round((Double.valueOf(hosDataRecord.getLatitude())) * 10.0) / 10.0));
                } else {
                    ecmDataRecord.setLatitude("");
                }
                if (hosDataRecord.getLongitude().trim().length() != 0) {
                    ecmDataRecord.setLongitude(Double.toString(Math.round((Double.valueOf(hosDataRecord.getLongitude())) * 10.0) / 10.0));
                } else {
                    ecmDataRecord.setLongitude("");
                }
                //Clear engine hours and odometer
                ecmDataRecord.setEngineHours(0.0);
                ecmDataRecord.setOdometer(0.0);
            } else { //round to 2 places
                if (hosDataRecord.getLatitude().trim().length() != 0) {
                    ecmDataRecord.setLatitude(Double.toString(Math.round((Double.valueOf(hosDataRecord.getLatitude())) * 100.0) / 100.0));
                } else {
                    ecmDataRecord.setLatitude("");
                }
                if (hosDataRecord.getLongitude().trim().length() != 0) {
                    ecmDataRecord.setLongitude(Double.toString(Math.round((Double.valueOf(hosDataRecord.getLongitude())) * 100.0) / 100.0));
                } else {
                    ecmDataRecord.setLongitude("");
                }
            }
            //When the message has no VIN, fall back to the control record's VIN
            if (hosDataRecord.getVIN().trim().equals("")) {
                ecmDataRecord.setVIN(atsControlRecord.getVIN());
                hosDataRecord.setVIN(ecmDataRecord.getVIN());
            }
            ecmDataRecord.InsertAllRecord();
            //Remove the placeholder raw feed row
            dataBase.execSQL("DELETE FROM DCRawFeed WHERE ID = ?", new String[]{"" + lastID});
            //Update ATSControl with the last GPS data
            mySQL = "UPDATE ATSControl SET  " +
                    "Speed" + SQLiteDBS.SqlDouble(" = ", hosDataRecord.getVehicleSpeed(), ", ") +
                    "GPSUnitTimeUTC" + SQLiteDBS.SqlString(" = ", hosDataRecord.getGPSUnitTImeUTC(), ", ") +
                    "EnginePowerStatus" + SQLiteDBS.SqlString(" = ", hosDataRecord.getEnginePowerStatus(), ", ") +
                    "VehicleMotionStatus" + SQLiteDBS.SqlString(" = ", hosDataRecord.getVehicleMotionStatus(), ", ") +
                    "ECMVehicleIDNumber" + SQLiteDBS.SqlString(" = ", ecmDataRecord.getVIN(), ", ") +
                    "Latitude" + SQLiteDBS.SqlString(" = ", hosDataRecord.getLatitude(), ", ") +
                    "Longitude" + SQLiteDBS.SqlString(" = ", hosDataRecord.getLongitude(), ", ") +
                    "Odometer" + SQLiteDBS.SqlDouble(" = ", ecmDataRecord.getOdometer(), ", ") +
                    "EngineHours" + SQLiteDBS.SqlDouble(" = ", ecmDataRecord.getEngineHours(), ", ") +
                    "LastEngineHours" + SQLiteDBS.SqlDouble(" = ", pHOSMessageData.getMessageLastEngineHours(), ", ") +
                    "EngineHoursSet" + SQLiteDBS.SqlInteger(" = ", pHOSMessageData.getMessageEngineHoursSet(), ", ") +
                    "MilesSinceReset" + SQLiteDBS.SqlDouble(" = ", pHOSMessageData.getMessageMilesSinceReset(), " ");
            mySQL = mySQL + " WHERE ATS = 'ATS';";
            dataBase.execSQL(mySQL);
            // Insert Telematics fields
            if (!atsControlRecord.getTelematicsEndpoint().equals("") && atsControlRecord.getSendTelematics() == 1) {
                SQLiteStatement myStmt3 = dataBase.compileStatement("INSERT INTO Telematics ( ID, GPSUnitID, PartnerID, ClientID, DeviceID, UTCDateTime, VIN, Latitude, Longitude, Speed, Odometer)  VALUES( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
                myStmt3.bindLong(1, lastID);
                // Uses the control record's unit ID, not the one resolved above for the HOS
                // record.
                myStmt3.bindString(2, atsControlRecord.getGPSUnitID());
                myStmt3.bindString(3, hosDataRecord.getPartnerID());
                myStmt3.bindString(4, hosDataRecord.getClientID());
                myStmt3.bindString(5, hosDataRecord.getECMDeviceID());
                // Stores the record's creation time, not the GPS unit's time.
                myStmt3.bindString(6, hosDataRecord.getDateTimeCreatedIsoUTC());
                myStmt3.bindString(7, hosDataRecord.getVIN());
                myStmt3.bindString(8, hosDataRecord.getLatitude());
                myStmt3.bindString(9, hosDataRecord.getLongitude());
                myStmt3.bindDouble(10, hosDataRecord.getVehicleSpeed());
                myStmt3.bindDouble(11, hosDataRecord.getOdometer());
                myStmt3.execute();
            }
            // Reached only if every step above succeeded, so lastIDValid is true only for a
            // committed record.
            dataBase.setTransactionSuccessful();
            lastIDValid = true;
        } catch (Exception e) {
            e.printStackTrace();
            ETrackECMLinkSharedPreferences prefs = ETrackECMLinkApplication.getETrackMobileSharedPreferences();
            prefs.setLastAdapterGPSMessageDatabaseHandlerError(e.getMessage());
            prefs.setLastDateTimeAdapterGPSMessageDatabaseHandlerError(SQLiteDBS.GetCurrentUTCdatetimeAsString());
        }
        // Kept outside the try so the transaction also ends after a failure. The guard covers a
        // failure in beginTransaction itself, when no transaction is open.
        if (dataBase.inTransaction()) {
            dataBase.endTransaction();
        }
        ETrackECMLinkSharedPreferences prefs = ETrackECMLinkApplication.getETrackMobileSharedPreferences();
        // Written after both success and failure, so the ID is meaningful only while
        // HOSLastIDValid is true.
        prefs.setLastHosDataID(lastID);
        prefs.setDateLastHosRecord(SQLiteDBS.GetCurrentUTCdatetimeAsString());
        prefs.setHOSLastIDValid(lastIDValid);
        // Needs an adapter, a visible activity and an existing handler before it sends
        // MAIN_HANDLER_HOSCOUNT.
        if (callingAdapter != null && callingAdapter.mainActivity.isActivityVisible && MainActivity.getMainHandler() != null){       // Notify the main screen
            Handler mainHandle = MainActivity.getMainHandler();
            mainHandle.sendEmptyMessage(MainActivity.MAIN_HANDLER_HOSCOUNT);
        }
    }

    /**
     * Returns the new DCRawFeed ID, or -1 on any failure. Parameter 1 is the timestamp and
     * parameter 2 is RawField0. Field i of pMessageFields goes to parameter i+4, which is
     * RawField(i+2), so parameter 3 is left unbound. More than 14 fields would pass the 17th
     * parameter and throw, which is caught here.
     */
    private int InsertRawData(byte[] pMessageBytes, ArrayList<byte[]> pMessageFields){
        Log.d(LOG_TAG, "Running InsertRawData()");
        int lastID = -1;
        int bindIndex = 1;
        Cursor myCursor = null;
        try {
            SQLiteStatement myStmt = dataBase.compileStatement("insert into DCRawFeed ( "+
                    " DateTimeCreatedIsoUTC, RawField0,  RawField1, RawField2, RawField3, RawField4, RawField5,  RawField6, "+
                    " RawField7, RawField8, RawField9, RawField10,  RawField11, RawField12, RawField13, RawField14, RawField15)  "+
                    "values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            myStmt.bindString(bindIndex++, SQLiteDBS.GetCurrentUTCdatetimeAsString());
            if (pMessageBytes != null){
                myStmt.bindBlob(bindIndex, pMessageBytes);
            }
            bindIndex++;
            if (pMessageFields != null) {
                for (int i = 0; i < pMessageFields.size(); i++){
                    myStmt.bindBlob(i+1+3, pMessageFields.get(i));
                }
            }
            myStmt.execute();

            // The new row's ID is taken as the table's largest ID, read on the same connection
            // inside the caller's transaction.
            myCursor = dataBase.rawQuery("SELECT MAX(ID) AS LastID FROM DCRawFeed", null);
            myCursor.moveToFirst();
            lastID = (int)myCursor.getLong(myCursor.getColumnIndex("LastID"));
            myCursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Closes the cursor when an exception skipped the close above.
        if (myCursor != null && !myCursor.isClosed()){
            myCursor.close();
        }

        return lastID;
    }

    /**
     * Copies each HOS field into the ECM record, including EventCode, GPSFixStatus, GPSHeading,
     * DriverDateTime and DrivingDay, which UpdateDataFromMessage never sets. Those fields
     * therefore carry whatever the HOS record already held. Returns true only when every setter
     * ran; an exception leaves pECM partly filled.
     */
    private boolean CopyHosToEcm(HOSDataRecord pHOS, ECMDataRecord pECM) {
        boolean result = false;
        try {
            pECM.setID(pHOS.getID());

            pECM.setDateTimeCreatedIsoUTC(pHOS.getDateTimeCreatedIsoUTC());
            pECM.setEventCode(pHOS.getEventCode());
            pECM.setGPSUnitID(pHOS.getGPSUnitID());
            pECM.setGPSUnitTimeUTC(pHOS.getGPSUnitTImeUTC());
            pECM.setLatitude(pHOS.getLatitude());
            pECM.setLongitude(pHOS.getLongitude());
            pECM.setGPSFixStatus(pHOS.getGPSFixStatus());
            pECM.setOdometerValid(pHOS.getOdometerValid());

            pECM.setOdometer(pHOS.getOdometer());
            pECM.setEngineHours(pHOS.getEngineHours());
            pECM.setEngineRPM(pHOS.getEngineRPM());
            pECM.setVehicleSpeed(pHOS.getVehicleSpeed());
            pECM.setGPSHeading(pHOS.getGPSHeading());
            pECM.setDriverDateTime(pHOS.getDriverDateTime());
            pECM.setDistanceTraveledValid(pHOS.getDistanceTraveledValid());

            pECM.setDistanceTraveled(pHOS.getDistanceTraveled());
            pECM.setCity(pHOS.getCity());

            pECM.setState(pHOS.getState());
            pECM.setZip(pHOS.getZip());
            pECM.setTransactionSource(pHOS.getTransactionSource());

            pECM.setPartnerID(pHOS.getPartnerID());
            pECM.setClientID(pHOS.getClientID());
            pECM.setECMDeviceID(pHOS.getECMDeviceID());
            pECM.setVIN(pHOS.getVIN());

            pECM.setECMTransNumber(pHOS.getECMTransNumber());
            pECM.setELDTransNumber(pHOS.getELDTransNumber());

            pECM.setEnginePowerStatus(pHOS.getEnginePowerStatus());
            pECM.setVehicleMotionStatus(pHOS.getVehicleMotionStatus());
            pECM.setECMVehicleMiles(pHOS.getECMVehicleMiles());

            pECM.setGPSSourceLogin(pHOS.getGPSSourceLogin());
            pECM.setELDRegistrationID(pHOS.getELDRegistrationID());

            pECM.setDriverID(pHOS.getDriverID());
            pECM.setCoDriverID(pHOS.getCoDriverID());
            pECM.setDrivingDay(pHOS.getDrivingDay());

            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
