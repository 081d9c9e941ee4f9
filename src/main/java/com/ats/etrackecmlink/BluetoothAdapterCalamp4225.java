/*
 * Bluetooth adapter that pairs an MP1 message receiver with a BaseBluetoothReadThreadMP1. The
 * constructor sets the context, handler and database before building the receiver from them. Start
 * initializes the location service and launches the read thread, and Stop disconnects the service
 * and interrupts the thread.
 */
package com.ats.etrackecmlink;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

public class BluetoothAdapterCalamp4225 extends BaseBlueToothDeviceMP1Adapter {

    protected Handler mainHandler;
    protected MainActivity mainActivity;
    protected Context baseContext;
    private String LOG_TAG = "BTACalamp4225";
    protected Context callingContext;
    protected BaseBluetoothReadThreadMP1 inputThread;

    public BluetoothAdapterCalamp4225(MainActivity pMainActivity
            , SQLiteDatabase pDataBase
            , Handler handler) {
        mainActivity = pMainActivity;
        callingContext = pMainActivity;
        dataBase = pDataBase;
        mainHandler = handler;
        // The receiver is built only after callingContext, mainHandler and dataBase are assigned,
        // because it takes all three; moving this line earlier would pass it nulls.
        gpsMessageReceiverMP1 = new GPSMessageReceiverCalamp4225(callingContext,mainHandler, dataBase);
        findDevicePrefix = "LMU_";
        baseContext = pMainActivity.getBaseContext();
    }

    public void Start(){
        try {

            Log.d(LOG_TAG, "Initialize the LocationService");
            LocationServiceInitialize(mainActivity);
            Log.d(LOG_TAG, "LocationService Initialized");

            Log.d(LOG_TAG, "Instantiating Thread");
            // Unlike the 3030 adapter, no receiver is passed here; the thread is given only this
            // adapter and the handler.
            inputThread = new BaseBluetoothReadThreadMP1(this,mainHandler);

            Log.d(LOG_TAG, "Starting Thread");
            inputThread.start();
            Log.d(LOG_TAG, "Thread has been started");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Disconnects the location service and interrupts the read thread, which leaves its loops and
     * closes its connection.
     */
    public void Stop(){
        Log.d(LOG_TAG, "Disconnect the LocationService");
        LocationServiceDisconnect();
        Log.d(LOG_TAG, "LocationService ");
        Log.d(LOG_TAG, "Interrupt any thread");
        // inputThread is null if Start was never called or failed before creating it. Interrupting
        // asks the thread to stop and does not wait for it to finish.
        if (inputThread != null) {
                Log.d(LOG_TAG, "Interrupt the thread");
                inputThread.interrupt();
                Log.d(LOG_TAG, "Thread interrupted");
        }
    }
}
