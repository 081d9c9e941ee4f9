/*
 * Runs as a started and bound Android service that learns which engine-data connection to use and
 * starts the matching adapter. Each start runs a background task that re-reads the ATSControl row
 * every 500 ms until ECMConnectionID holds one of five recognized values, compared
 * case-insensitively. The task's result comes back on the main thread: the value is stored, a
 * toast shows it, and GPSCertifiedData or WVA starts an adapter. WVA needs the MainActivity, so
 * whichever of onPostExecute and setMainActivity runs last connects it, with myWVBA shared between
 * them.
 */
package com.ats.etrackecmlink;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.ats.etrackecmlink.directconnectcommon.BlueFireDevice;
import com.digi.wva.WVA;

public class ETrackECMLinkService extends Service
{
    String LOG_TAG = "ETrackECMLinkService";
    MainActivity mainActivity;
    boolean mainActivitySetFromService;
    private final IBinder myBinder = new myLocalBinder();
    String ECMConnectionID = "";
    private Context myServiceContext = this;

    private GPSCertifiedDataAdapter myGFA = null;
    private BlueFireDevice myBFD = null;
    private String wva_ip = "w.x.y.z";
    private WVA wva = null;
    private WirelessVehicleBusAdapter2 myWVBA;
    private SQLiteDatabase myDB;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // The superclass result is only logged; START_STICKY asks the system to recreate the
        // service if it is killed, and every call starts another lookup task.
        int myReturn = super.onStartCommand(intent,flags,startId);

        Log.d(LOG_TAG,"onStartCommand: " + String.valueOf(myReturn));

        new readECMConnectionID().execute();
        return Service.START_STICKY;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        Log.d(LOG_TAG,"onCreate");
        // Set here because the lookup task queries it, and onCreate runs before the first
        // onStartCommand.
        myDB = ETrackECMLinkApplication.getDatabase();
    }

    private void LogNotifications(String Notification)
    {
        LogNotifications("D",Notification);
    }

    /**
     * Maps a one-letter level to the matching Log call, ignoring case; any other letter, such as
     * "E", is logged as verbose.
     */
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

    /**
     * Hands in-process clients the service object itself, so they can call setMainActivity
     * directly.
     */
    public class myLocalBinder extends Binder
    {
        ETrackECMLinkService getService()
        {
            return ETrackECMLinkService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return myBinder;
    }

    /**
     * Also connects the WVA adapter that onPostExecute left for the activity, when the lookup
     * finished first.
     */
    public void setMainActivity(MainActivity pMainActivity)
    {
        this.mainActivity = pMainActivity;
        mainActivitySetFromService = true;
        // The myWVBA null check stops a second adapter from being built if onPostExecute already
        // connected one or this method is called again.
        if (ECMConnectionID.compareToIgnoreCase("WVA") == 0 && myWVBA == null)
        {
            myWVBA = new WirelessVehicleBusAdapter2(mainActivity);
            myWVBA.connect();
        }
    }

    private class readECMConnectionID extends AsyncTask<Void, Void, String>
    {
        @Override
        protected String doInBackground(Void... params)
        {
            String returnString = "";
            boolean myLoop = true;
            // poll the control table until a known connection type has been configured
            while (myLoop)
            {
                // Reads the single control row keyed ATS='ATS'.
                Cursor myCursor = myDB.rawQuery("SELECT ECMConnectionID FROM ATSControl where ATS='ATS'",null);
                myCursor.moveToFirst();
                returnString = myCursor.getString(myCursor.getColumnIndex("ECMConnectionID"));
                myCursor.close();

                if (returnString.compareToIgnoreCase("CyntrX") == 0)
                {
                    myLoop = false;
                }
                else if (returnString.compareToIgnoreCase("Generic/Calamp") == 0)
                {
                    myLoop = false;
                }
                else if (returnString.compareToIgnoreCase("BlueFire") == 0)
                {
                    myLoop = false;
                }
                else if (returnString.compareToIgnoreCase("WVA") == 0)
                {
                    myLoop = false;
                }
                else if (returnString.compareToIgnoreCase("GPSCertifiedData") == 0)
                {
                    myLoop = false;
                }
                else
                {
                    // Empty or unrecognized values, such as "none", keep the loop going with no
                    // limit on attempts, so the task ends only once a known type is stored.
                    myLoop = true;
                    try
                    {
                        Thread.sleep(500);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            return returnString;
        }

        @Override
        protected void onPostExecute(String returnString)
        {
            // Stored before any adapter starts, so a later setMainActivity sees "WVA" and can
            // connect the adapter itself.
            ECMConnectionID = returnString;
            Toast.makeText(myServiceContext,"ECMConnection detected as '"+ECMConnectionID+"'", Toast.LENGTH_LONG).show();

            // Generic/Calamp also ends the polling but has no branch here, so it starts nothing.
            if (ECMConnectionID.compareToIgnoreCase("CyntrX") == 0)
            {
                // nothing to start for CyntrX
            }
            else if (ECMConnectionID.compareToIgnoreCase("BlueFire") == 0)
            {
                // nothing to start for BlueFire
            }
            else if (ECMConnectionID.compareToIgnoreCase("WVA") == 0)
            {
                // The WVA adapter is built from the activity, so until setMainActivity has been
                // called it is left for setMainActivity to connect.
                if (mainActivity != null)
                {
                    myWVBA = new WirelessVehicleBusAdapter2(mainActivity);
                    myWVBA.connect();
                }
            }
            else if (ECMConnectionID.compareToIgnoreCase("GPSCertifiedData") == 0)
            {
                // GPSCertifiedData
                myGFA = new GPSCertifiedDataAdapter();
                // The service serves as the context for the adapter's HTTP requests; the first
                // request waits out the 10-second interval.
                myGFA.setCallingContext(myServiceContext);
                myGFA.setPollingFrequencySeconds(10);
                myGFA.Start();
            }
        }
    }
}
