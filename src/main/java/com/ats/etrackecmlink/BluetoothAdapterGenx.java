/*
 * Connects to a GENX_ Bluetooth device. Unlike the ELM variants, the caller supplies the handler,
 * and a single prefix string goes into the inherited findDevicePrefix field instead of a prefix
 * list. Start initializes the location service, then starts a BluetoothReadThreadGenx with this
 * adapter, the handler and the activity's ECMConnectionID. Stop disconnects the location service
 * and interrupts the thread.
 */
package com.ats.etrackecmlink;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

public class BluetoothAdapterGenx extends BaseBlueToothDeviceAdapter
{
    protected MainActivity mainActivity;
    protected Context callingContext;
    protected Handler mainHandler;
    protected SQLiteDatabase dataBase;
    protected Context baseContext;
    protected BluetoothReadThreadGenx inputThread;
    private String LOG_TAG = "BTAGenx";

    //*********************************************************************************************
    //**    Instantiate a Bluetooth Adapter Object
    //*********************************************************************************************
    public BluetoothAdapterGenx (MainActivity pMainActivity, SQLiteDatabase pDataBase, Handler pHandler)
    {
        mainActivity = pMainActivity; //Initialize the calling context for all this
        callingContext = pMainActivity;
        // The handler is taken from the caller rather than from MainActivity's static accessor.
        mainHandler = pHandler;
        dataBase = pDataBase;

        // findDevicePrefix is not declared here, so this sets a field inherited from
        // BaseBlueToothDeviceAdapter.
        findDevicePrefix = "GENX_";

        baseContext = pMainActivity.getBaseContext();
    }

    //*********************************************************************************************
    //**    Services

    public void Start()
    {
        // Exceptions are printed and swallowed, so a failed Start gives the caller no error, and
        // inputThread may stay null.
        try
        {
            Log.d (LOG_TAG, "Initialize the LocationService");
            LocationServiceInitialize (mainActivity);
            Log.d (LOG_TAG, "LocationService Initialized");

            Log.d (LOG_TAG, "Instantiating Thread");
            // ECMConnectionID is read when Start runs, not at construction, so the thread gets the
            // value current at that moment.
            inputThread = new BluetoothReadThreadGenx (this, mainHandler, mainActivity.ECMConnectionID);         //Create the ECM object

            Log.d (LOG_TAG, "Starting Thread");
            inputThread.start();
            Log.d (LOG_TAG, "Thread has been started");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void Stop()
    {
        Log.d (LOG_TAG, "Disconnect the LocationService");
        LocationServiceDisconnect();
        Log.d (LOG_TAG, "LocationService ");

        Log.d (LOG_TAG, "Interrupt any thread");
        // The interrupted thread leaves its loops, then closes its connection.
        if (inputThread != null)
        {
            Log.d (LOG_TAG, "Interrupt the thread");
            inputThread.interrupt();
            Log.d (LOG_TAG, "Thread interrupted");
        }
    }
}
