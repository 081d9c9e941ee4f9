/*
 * Bluetooth adapter for one device type. The constructor stores the activity, database and handler
 * and installs its own message receiver. Start initializes the location service and launches a
 * BaseBluetoothReadThreadMP, and Stop disconnects the service and interrupts that thread.
 */
package com.ats.etrackecmlink;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

public class BluetoothAdapterCalamp3030 extends BaseBlueToothDeviceMPAdapter {

    protected Handler mainHandler;
    protected MainActivity mainActivity;
    protected Context baseContext;
    private String LOG_TAG = "BTACalampOBDII";
    protected Context callingContext;
    protected BaseBluetoothReadThreadMP inputThread;

    public BluetoothAdapterCalamp3030(MainActivity pMainActivity
            , SQLiteDatabase pDataBase
            , Handler handler) {
        mainActivity = pMainActivity;
        callingContext = pMainActivity;
        dataBase = pDataBase;
        mainHandler = handler;
        // Start hands this same receiver instance to the read thread, so the messages that thread
        // frames are handled by the receiver created here.
        gpsMessageReceiverMP = new GPSMessageReceiverCalamp3030();
        findDevicePrefix = "LMU ";
        baseContext = pMainActivity.getBaseContext();
    }

    public void Start(){
        try {
            LocationServiceInitialize(mainActivity);

            inputThread = new BaseBluetoothReadThreadMP(this,mainHandler,gpsMessageReceiverMP);
            inputThread.start();

        } catch (Exception e) {
            // Any exception from location-service setup or thread creation is only printed, so
            // inputThread may stay null, and Stop then skips the interrupt.
            e.printStackTrace();
        }
    }
    /**
     * Disconnects the location service and interrupts the read thread, which leaves its loops and
     * closes its connection.
     */
    public void Stop(){
        LocationServiceDisconnect();
        if (inputThread != null) {
            inputThread.interrupt();
        }
    }
}
