/*
 * Connects the app to an ELM327-style Bluetooth reader. The constructor stores the activity,
 * database and main-thread handler, and gives the base class the three name prefixes used to pick
 * devices during discovery. Start initializes the location service first, then builds and starts a
 * BluetoothReadThreadELM327 that is given this adapter and the handler. Stop reverses this: it
 * disconnects the location service, then interrupts that thread.
 */
package com.ats.etrackecmlink;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class BluetoothAdapterELM327 extends BaseBlueToothDeviceAdapter
{
    protected MainActivity mainActivity;
    protected Context callingContext;
    protected SQLiteDatabase dataBase;
    protected Handler mainHandler;
    protected Context baseContext;
    protected BluetoothReadThreadELM327 inputThread;
    private String LOG_TAG = "BTAELM327J1939";

    //Device Prefix for discovery
    String DEVICE_PREFIX_BAFX = "OBDII";
    String DEVICE_PREFIX_VGATE = "V-LINK";
    String DEVICE_PREFIX_OBDLINK = "OBDLINK";

    //Make up array for all possible ELM device prefix
    List<String> devicePrefixArray = Arrays.asList(DEVICE_PREFIX_BAFX, DEVICE_PREFIX_VGATE, DEVICE_PREFIX_OBDLINK);

    //*********************************************************************************************
    //**    Instantiate a Bluetooth Adapter Object
    //*********************************************************************************************
    public BluetoothAdapterELM327 (MainActivity pMainActivity, SQLiteDatabase pDataBase)
    {
        mainActivity = pMainActivity;; //Initialize the calling context for all this
        callingContext = pMainActivity;

        dataBase = pDataBase;
        // The handler comes from MainActivity's static accessor when the adapter is constructed,
        // so the adapter keeps whichever handler existed at that moment.
        mainHandler = MainActivity.getMainHandler();

        //Initialize the list of device pre-fix for this this device type
        setDeviceList(devicePrefixArray);

        baseContext = pMainActivity.getBaseContext();
    }

    //*********************************************************************************************
    //**    Services

    public void Start()
    {
        // Any exception from location setup or thread creation is printed and swallowed. If it
        // happens before the thread is assigned, inputThread keeps its earlier value, which is
        // null when Start has never succeeded.
        try
        {
            Log.d (LOG_TAG, "Initialize the LocationService");
            LocationServiceInitialize (mainActivity);
            Log.d (LOG_TAG, "LocationService Initialized");

            Log.d (LOG_TAG, "Instantiating Thread");
            // Each call to Start creates a new thread object and overwrites this field, so Stop
            // interrupts only the most recently created thread.
            inputThread = new BluetoothReadThreadELM327 (this, mainHandler);         //Create the ECM object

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
