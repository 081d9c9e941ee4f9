/*
 * Runs an ELM327 reader in plain OBDII mode on top of the MP1 base adapter rather than the base
 * adapter used by the J1939 variant. Besides storing the activity, handler and database, the
 * constructor creates a GPSMessageReceiverELM327OBDII before registering the discovery prefixes,
 * one of which is the shorter "OBD". Start initializes the location service and then starts a
 * BluetoothReadThreadELM327OBDII. Stop disconnects the location service and interrupts that
 * thread.
 */
package com.ats.etrackecmlink;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class BluetoothAdapterELM327OBDII extends BaseBlueToothDeviceMP1Adapter
{
    protected MainActivity mainActivity;
    protected Context callingContext;
    protected Handler mainHandler;
    protected Context baseContext;
    protected BluetoothReadThreadELM327OBDII inputThread;
    protected double obdiiBaseOdometerReading = 0;
    private String LOG_TAG = "BTAELM327OBDII";

    //Device Prefix for discovery
    String DEVICE_PREFIX_BAFX = "OBD";
    String DEVICE_PREFIX_VGATE = "V-LINK";
    String DEVICE_PREFIX_OBDLINK = "OBDLINK";

    //Make up array for all possible ELM device prefix
    List<String> devicePrefixArray = Arrays.asList(DEVICE_PREFIX_BAFX, DEVICE_PREFIX_VGATE, DEVICE_PREFIX_OBDLINK);

    //*********************************************************************************************
    //**    Instantiate a Bluetooth Adapter Object
    //*********************************************************************************************
    public BluetoothAdapterELM327OBDII (MainActivity pMainActivity, SQLiteDatabase pDataBase)
    {
        mainActivity = pMainActivity;; //Initialize the calling context for all this
        callingContext = pMainActivity;

        // No dataBase field is declared in this class, so this assigns the one inherited from
        // BaseBlueToothDeviceMP1Adapter.
        dataBase = pDataBase;
        mainHandler = MainActivity.getMainHandler();

        // gpsMessageReceiverMP1 is also inherited. It is built with callingContext, which holds
        // the activity, so it is ready before Start runs.
        gpsMessageReceiverMP1 = new GPSMessageReceiverELM327OBDII(callingContext);

        //Initialize the list of device pre-fix for this this device type
        setDeviceList(devicePrefixArray);

        baseContext = pMainActivity.getBaseContext();
    }

    //*********************************************************************************************
    //**    Services

    public void Start()
    {
        // A failure here is printed and swallowed, so inputThread may stay null and Stop will then
        // skip the interrupt.
        try
        {
            Log.d (LOG_TAG, "Initialize the LocationService");
            LocationServiceInitialize (mainActivity);
            Log.d (LOG_TAG, "LocationService Initialized");

            Log.d (LOG_TAG, "Instantiating Thread");
            // This adapter and the handler go to the thread. Calling Start again overwrites this
            // field, so Stop can interrupt only the latest thread.
            inputThread = new BluetoothReadThreadELM327OBDII (this, mainHandler);         //Create the ECM object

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
