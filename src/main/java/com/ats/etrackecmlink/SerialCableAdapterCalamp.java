/*
 * Drives a serial cable device by pairing location services with a background read thread. The
 * constructor keeps the activity, the database and the activity's shared static handler, and it
 * builds a Calamp GPS message receiver. Start turns location services on, then launches a read
 * thread over the given UART interface. Stop reverses both steps.
 */
package com.ats.etrackecmlink;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

public class SerialCableAdapterCalamp extends BaseSerialCableDeviceMP2Adapter{

    private String LOG_TAG = "BTACalamp4225";
    protected MainActivity mainActivity = null;
    protected Context callingContext;
    protected Handler mainHandler;
    protected Context baseContext;

    protected BaseSerialCableReadThreadMP2 inputThread;

    public SerialCableAdapterCalamp(MainActivity pMainActivity, SQLiteDatabase pDataBase) {
        this.mainActivity = pMainActivity;
        this.callingContext = pMainActivity;
        this.dataBase = pDataBase;
        this.mainHandler = MainActivity.mainHandler;
        // The receiver field is not declared in this class, so it belongs to the base adapter.
        this.gpsMessageReceiverMP2 = new GPSMessageReceiverCalampSerial(this.callingContext);
        this.baseContext = pMainActivity.getBaseContext();
    }

    public void Start (SerialUsbFT31xUARTInterface pSerialUsbFT31xUARTInterface){
        // Any exception here is only printed. The caller gets no signal, and inputThread may be
        // left null or unstarted.
        try {
            LocationServiceInitialize(mainActivity); //Start Location Services
            inputThread = new BaseSerialCableReadThreadMP2(this, mainHandler, pSerialUsbFT31xUARTInterface);
            inputThread.start();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
   }

    /**
     * Stops location services and interrupts the read thread, which then ends.
     */
    public void Stop() {
        LocationServiceDisconnect(); //Stop Location Services
        // The null check lets Stop run before Start, or a second time, without error. Clearing the
        // field drops the thread reference.
        if (inputThread != null) {
            inputThread.interrupt();
            inputThread = null;
        }
    }

}
