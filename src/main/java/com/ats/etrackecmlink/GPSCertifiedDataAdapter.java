/*
 * Polls a REST service for the engine and position data of the vehicle named in ATSControl and
 * stores what comes back. Start schedules a single RestCallTimerTask after
 * pollingFrequencySeconds. That task runs readGPSCertifiedData, which reads PartnerID, ClientID
 * and VIN, builds a GETGPSCertifiedData2 URL and fetches it off the main thread. On the main
 * thread, onPostExecute parses the JSON and passes a "." reply to ExecuteTransaction. That method
 * stores the values and may change the interval, and onPostExecute then schedules the next timer,
 * so polling continues through errors. setCallingContext must come before Start, because the fetch
 * passes callingContext to HttpUtilities.
 */
package com.ats.etrackecmlink;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.util.Log;

import com.ats.etrackecmlink.directconnect.JsonDD;
import com.ats.etrackecmlink.directconnect.SQLiteDBD;
import com.ats.etrackecmlink.directconnect.SQLiteDBS;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GPSCertifiedDataAdapter extends BaseDeviceAdapter
{
    public BaseDeviceAdapter callingAdapter;
    private int pollingFrequencySeconds;
    private AdapterGPSMessageDatabaseHandler myMessageDatabaseHandler;
    SQLiteDatabase myDB;
    private String LOG_TAG = "GPSCertifiedDataAdapter";
    /**
     * Holds the timer currently waiting; each poll replaces it with a new Timer.
     */
    private Timer RestCallTimer;
    private Context callingContext;
    private String ECMConnectionID;

    public GPSCertifiedDataAdapter()
    {
        myDB =                      ETrackECMLinkApplication.getDatabase();
        // Default interval in seconds; a reply's ELDDataRefreshInterval or
        // setPollingFrequencySeconds may replace it.
        this.pollingFrequencySeconds = 10;
    }

    public Context getCallingContext()
    {
        return this.callingContext;
    }

    public void setCallingContext(Context pCallingContext)
    {
        this.callingContext = pCallingContext;
    }

    public int getPollingFrequencySeconds()
    {
        return this.pollingFrequencySeconds;
    }

    public void setPollingFrequencySeconds(int pPollingFrequencySeconds)
    {
        // Applies from the next scheduling on; the value is multiplied by 1000, so 10 becomes a
        // 10000 ms delay.
        this.pollingFrequencySeconds = pPollingFrequencySeconds;
    }

    public void Start()
    {
        LogNotifications("Starting GPSCertifiedDataAdapter");
        callingAdapter = this;
        // Must exist before the first reply reaches ExecuteTransaction, which passes parsed
        // messages to it.
        myMessageDatabaseHandler = new AdapterGPSMessageDatabaseHandler(myDB, this);

        RestCallTimer = new Timer();
        // The delay is pollingFrequencySeconds*1000 ms, and a period of Long.MAX_VALUE ms means
        // the task effectively runs once; the next run comes from onPostExecute.
        RestCallTimer.schedule(new RestCallTimerTask(), this.pollingFrequencySeconds*1000, Long.MAX_VALUE);
        LogNotifications("Started GPSCertifiedDataAdapter");
    }

    /**
     * Inserts a DCRawFeed row stamped with the current UTC time and returns MAX(ID) as that row's
     * ID, or -1 if any step throws.
     */
    private int InsertRawData(SQLiteDatabase pDB)
    {
        Log.d(LOG_TAG,"InsertRawData");
        int lastID = -1;
        Cursor myCursor = null;
        SQLiteStatement myStmt = pDB.compileStatement("insert into DCRawFeed(DateTimeCreatedIsoUTC) values(?)");

        try
        {
            String myUTC = GPSCertifiedDataAdapter.GetUTCdatetimeAsString();
            myStmt.bindString(1, myUTC);
            myStmt.toString();
            myStmt.execute();
            myCursor = myDB.rawQuery("SELECT MAX(ID) " + " AS ID FROM DCRawFeed", null);
            myCursor.moveToFirst();
            lastID = (int) myCursor.getLong(myCursor.getColumnIndex("ID"));
            myCursor.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            lastID = -1;
        }
        // Closes the cursor only when an exception left it open after the query.
        if (myCursor != null)
        {
            if (myCursor.isClosed()) {}
            else
            {
                try
                {
                    myCursor.close();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
        return lastID;
    }

    /**
     * Returns true when the reply is "." and has a blank VIN, or when its data is stored and the
     * ATSControl stamp written; any other reply or any exception gives false.
     */
    private boolean ExecuteTransaction(JSONObject pJSONObject, SQLiteDatabase pDB)
    {
        boolean myReturn = false;
        try
        {
            myReturn = false;
            String myReturnMsg              = JsonDD.getReturnMsg(pJSONObject) ;
            if (myReturnMsg.compareToIgnoreCase(".") == 0)
            {
                // JSONObject.getString throws if a key is missing, so a reply lacking any of these
                // fields stores nothing and returns false.
                String myECMEngineHours                 = pJSONObject.getString(JsonDD.JSON_DATA_NAME_ECMEngineHours);
                String myECMEnginePowerStatus           = pJSONObject.getString(JsonDD.JSON_DATA_NAME_ECMEnginePowerStatus);
                String myECMLatitude                    = pJSONObject.getString(JsonDD.JSON_DATA_NAME_ECMLatitude);
                String myECMLongitude                   = pJSONObject.getString(JsonDD.JSON_DATA_NAME_ECMLongitude);
                String myECMVIN                         = pJSONObject.getString(JsonDD.JSON_DATA_NAME_ECMVIN);
                String myECMVehicleMotionStatus         = pJSONObject.getString(JsonDD.JSON_DATA_NAME_ECMVehicleMotionStatus);
                String myELDDataRefreshInterval         = pJSONObject.getString(JsonDD.JSON_DATA_NAME_ELDDataRefreshInterval);
                String myOdometer                       = pJSONObject.getString(JsonDD.JSON_DATA_NAME_Odometer);
                String mySpeed                          = pJSONObject.getString(JsonDD.JSON_DATA_NAME_Speed);
                String myGPSUnitID                      = pJSONObject.getString(JsonDD.JSON_DATA_NAME_GPSUnitID);
                String myGPSLastUnitTimeUTC             = pJSONObject.getString(JsonDD.JSON_DATA_NAME_GPSLastUnitTimeUTC);


                // A blank VIN skips storing but still counts as success, and the refresh interval
                // below is still applied.
                if (myECMVIN  .trim().length() == 0)
                {
                    myReturn = true;
                }
                else
                {
                    GPSMessageData myMessageData = new GPSMessageData();
                    // Double.valueOf throws on text that is not a number, so bad engine hours,
                    // odometer or speed stop the method before the handler is called.
                    myMessageData.setMessageEngineHours(Double.valueOf(myECMEngineHours));
                    myMessageData.setMessageEnginePowerStatus(myECMEnginePowerStatus);
                    myMessageData.setMessageLatitude(myECMLatitude);
                    myMessageData.setMessageLongitude(myECMLongitude);
                    myMessageData.setMessageVIN(myECMVIN);
                    myMessageData.setMessageVehicleMotionStatus(myECMVehicleMotionStatus);
                    myMessageData.setMessageGPSUnitTImeUTC(myGPSLastUnitTimeUTC);
                    myMessageData.setMessageOdometer(Double.valueOf(myOdometer));
                    myMessageData.setMessageVehicleSpeed(Double.valueOf(mySpeed));
                    myMessageData.setMessageGPSUnitID(myGPSUnitID);

                    myMessageDatabaseHandler.UpdateDataFromMessage(myMessageData);

                    myDB.beginTransaction();

                    // The stamp is the device's current UTC time, not the myGPSLastUnitTimeUTC
                    // sent by the service.
                    String currentDate = SQLiteDBS.GetCurrentUTCdatetimeAsString();
                    String mySQL = "UPDATE ATSControl SET LastTelematicsGPSUnitTimeUTC" + SQLiteDBS.SqlString(" = ", currentDate, " ") + " WHERE ATS = 'ATS';";
                    myDB.execSQL(mySQL);
                    myDB.setTransactionSuccessful();
                    myDB.endTransaction();
                    Log.i("DOWNLOAD AOBRD", "currentDate = " + currentDate);
                }
                // Only a positive interval replaces the polling frequency; a reply of 30 makes the
                // next wait 30000 ms, while 0 keeps the current one.
                if (Integer.parseInt(myELDDataRefreshInterval) > 0)
                {
                    setPollingFrequencySeconds(Integer.parseInt(myELDDataRefreshInterval));
                }
            }
            else
            {
                myReturn = false;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            myReturn = false;
        }
        // If an exception struck between beginTransaction and endTransaction, the transaction is
        // still open; ending it without setTransactionSuccessful rolls the update back.
        if (pDB.inTransaction())
        {
            pDB.endTransaction();
        }
        return myReturn;
    }

    public String getECMConnectionID()
    {
        return this.ECMConnectionID;
    }

    public void setECMConnectionID(String ECMConnectionID)
    {
        this.ECMConnectionID = ECMConnectionID;
    }

    ////////////////////////////////////////////////
    ///////////Begin SubClass Definitions
    ///////////////////////////////////////
    private class readGPSCertifiedData extends AsyncTask <Void, Void, ArrayList<String>>
    {
        @Override
        protected ArrayList<String> doInBackground (Void... none)
        {
            ArrayList<String> resultArrayList            = new ArrayList<String>();
            Cursor myCursor                              = null;
            try
            {
                ArrayList<String> parameterArrayList = new ArrayList<String>();
                SQLiteDatabase myDB = ETrackECMLinkApplication.getDatabase();
                // Uses the first row of the full ATSControl select for the REST parameters.
                String MY_QUERY = "" + SQLiteDBD.getTableSelectAllStatement_ATS_CONTROL();
                LogNotifications("readGPSCertifiedData.doInBackground Reading ATSCONTROL");
                myCursor = myDB.rawQuery(MY_QUERY, null);
                myCursor.moveToFirst();

                String myPartnerID = myCursor.getString(myCursor.getColumnIndex("PartnerID"));
                String myClientID = myCursor.getString(myCursor.getColumnIndex("ClientID"));
                String myVIN      = myCursor.getString(myCursor.getColumnIndex("VIN"));
                myCursor.close();

                // The order matters to BuildRestURL: method name first, then partner, client and
                // VIN.
                parameterArrayList.add("GETGPSCertifiedData2");
                parameterArrayList.add(myPartnerID);
                parameterArrayList.add(myClientID);
                parameterArrayList.add(myVIN);

                String myURL = HttpUtilities.BuildRestURL(parameterArrayList);
                LogNotifications("readGPSCertifiedData.doInBackground myURL = "+ myURL);
                LogNotifications("readGPSCertifiedData.doInBackground executing myURL");
                // The result list carries an HTTP error message at index 0, empty on success, and
                // the response body at index 1; the catch below builds the same shape.
                resultArrayList = HttpUtilities.AsynchDoInBackgroundUrl(myURL,callingContext);
                LogNotifications("readGPSCertifiedData.doInBackground myURL execution complete!");
            }
            catch (Exception ex)
            {
                LogNotifications("AsyncTask readGPSCertifiedData Failed: "+ex.getMessage());
                resultArrayList = new ArrayList<String>();
                resultArrayList.add(0,"readGPSCertifiedData Failed: "+ex.getMessage());
                resultArrayList.add(1,"");
            }
            if (myCursor != null)          {                if (myCursor.isClosed()) {}                else                {                    myCursor.close();                }            }
            return resultArrayList;
        }
        @Override
        protected void onPostExecute(ArrayList<String> returnList)
        {
            LogNotifications("readGPSCertifiedData onPostExecute");
            SQLiteDatabase myDB                 = ETrackECMLinkApplication.getDatabase();
            String myHttpReturn                 = returnList.get(0);
            String myStrippedJson               = "";

            if (myHttpReturn.length() != 0)
            {
                // "E" matches no branch in LogNotifications, so it is logged as verbose.
                LogNotifications("E","readGPSCertifiedData.onPostExecute HTTP Error: "+myHttpReturn);
            }
            else
            {
                try
                {
                    String myRestReturn         = returnList.get(1);
                    // The body is stripped by StripJson before JSONObject parses it.
                    myStrippedJson              = HttpUtilities.StripJson(myRestReturn);
                    JSONObject myJO             = new JSONObject(myStrippedJson);
                    String returnMsg            = myJO.getString(JsonDD.JSON_DATA_NAME_ReturnMsg);
                    LogNotifications("readGPSCertifiedData.onPostExecute returnMsg = "+returnMsg);
                    if (returnMsg.equals("."))
                    {
                        // ExecuteTransaction checks the return message again and its result is not
                        // used here; failures show only in the log.
                        ExecuteTransaction(myJO, myDB);
                    }
                }
                catch (JSONException ex)
                {
                    LogNotifications("E","readGPSCertifiedData.onPostExecute JSON Exception: "+ex.getMessage()+ "JSON String = "+myStrippedJson);
                }
            }
            LogNotifications("readGPSCertifiedData.onPostExecute scheduling next RestCallTimer");
            // Reached after an HTTP error, a JSON failure or success alike, and picks up any
            // interval ExecuteTransaction just set.
            RestCallTimer = new Timer();
            RestCallTimer.schedule(new RestCallTimerTask(), pollingFrequencySeconds*1000, Long.MAX_VALUE);
            LogNotifications("readGPSCertifiedData.onPostExecute starting next RestCallTimer scheduled!");
        }
    }

    private class RestCallTimerTask extends TimerTask
    {
        @Override
        public void run()
        {
            // This task's own timer is cancelled right after the task starts so that it never
            // repeats; its thread stops, and the timer the fetch schedules next is left running.
            Timer thisTimer = RestCallTimer;
            new readGPSCertifiedData().execute();
            if (thisTimer != null)
            {
                thisTimer.cancel();
            }
            else
            {
                LogNotifications("RestCallTimer found to be NULL");
            }
        }
    }
    ///////////////////////////////////////
    ///////////End Nested Class Definitions
    ////////////////////////////////////////////////


    public static String GetUTCdatetimeAsString() {
        // A new formatter per call keeps this usable from timer and background threads, as
        // SimpleDateFormat is not thread-safe; output has millisecond precision in UTC.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        final String utcTime = sdf.format(new Date());
        return utcTime;
    }
    private void LogNotifications(String Notification)
    {
        LogNotifications("D",Notification);
    }
    private void LogNotifications(String logType, String Notification)
    {
        if (logType.compareToIgnoreCase("D") ==0)
        {
            Log.d (LOG_TAG, Notification);
        }
        else if (logType.compareToIgnoreCase("I") ==0)
        {
            Log.i (LOG_TAG, Notification);
        }
        else if (logType.compareToIgnoreCase("W") ==0)
        {
            Log.w (LOG_TAG, Notification);
        }
        else if (logType.compareToIgnoreCase("V") ==0)
        {
            Log.v (LOG_TAG, Notification);
        }
        else
        {
            Log.v (LOG_TAG, Notification);
        }
    }
}
