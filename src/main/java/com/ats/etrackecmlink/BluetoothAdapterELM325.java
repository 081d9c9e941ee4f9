package com.ats.etrackecmlink;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

/**
 * Adapter for devices whose Bluetooth name starts with the prefix listed below. Start begins
 * location tracking and a read thread, and Stop disconnects location.
 */
public class BluetoothAdapterELM325 extends BaseBlueToothDeviceAdapter
{
    protected MainActivity mainActivity;
    protected Context callingContext;
    protected SQLiteDatabase dataBase;
    protected Handler mainHandler;
    protected Context baseContext;
    protected BluetoothReadThreadELM325 inputThread;
    private String LOG_TAG = "BTAELM325";

    //Device Prefix for discovery
    String DEVICE_PREFIX_ELM325 = "MCS";

    //Make up array for all possible ELM device prefix
    List<String> devicePrefixArray = Arrays.asList(DEVICE_PREFIX_ELM325);

    //*********************************************************************************************
    //**    Instantiate a Bluetooth Adapter Object
    //*********************************************************************************************
    public BluetoothAdapterELM325 (MainActivity pMainActivity, SQLiteDatabase pDataBase)
    {
        mainActivity = pMainActivity;; //Initialize the calling context for all this
        callingContext = pMainActivity;

        dataBase = pDataBase;
        // The handler comes from the activity, so the activity must already have created it before
        // this constructor runs.
        mainHandler = MainActivity.getMainHandler();

        //Initialize the list of device pre-fix for this this device type
        setDeviceList(devicePrefixArray);

        baseContext = pMainActivity.getBaseContext();
    }

    //*********************************************************************************************
    //**    Services

    public void Start()
    {
        // Any failure during startup is only printed. If location init throws, the read thread is
        // never created and inputThread stays at its earlier value.
        try
        {
            Log.d (LOG_TAG, "Initialize the LocationService");
            LocationServiceInitialize (mainActivity);
            Log.d (LOG_TAG, "LocationService Initialized");

            Log.d (LOG_TAG, "Instantiating Thread");
            // A new thread is built on every call, and the reference to any earlier one is
            // replaced without being stopped.
            inputThread = new BluetoothReadThreadELM325 (this, mainHandler);         //Create the ECM object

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
