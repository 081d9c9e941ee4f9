/*
 * Couples location services with a background read thread for a serial cable device. The
 * constructor stores the activity, the database and MainActivity's static handler. Start turns
 * location services on and then starts a read thread on the supplied UART interface. Stop undoes
 * both steps.
 */
package com.ats.etrackecmlink;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

public class SerialCableAdapterSunTech extends BaseSerialCableDeviceAdapter {

    private String LOG_TAG = "SCAdapterSunTech";
    protected MainActivity mainActivity = null;
    protected Context callingContext;
    protected Handler mainHandler;
    protected Context baseContext;

    protected BaseSerialCableReadThreadSunTech inputThread;

    public SerialCableAdapterSunTech(MainActivity pMainActivity, SQLiteDatabase pDataBase) {
        this.mainActivity = pMainActivity;
        this.callingContext = pMainActivity;
        this.dataBase = pDataBase;
        this.mainHandler = MainActivity.mainHandler;
        this.baseContext = pMainActivity.getBaseContext();
    }

    public void Start (SerialUsbFT31xUARTInterface pSerialUsbFT31xUARTInterface){
        // Exceptions are printed and swallowed, so a failed Start is invisible to callers.
        try {
            LocationServiceInitialize(mainActivity); //Start Location Services
            inputThread = new BaseSerialCableReadThreadSunTech(this, mainHandler, pSerialUsbFT31xUARTInterface);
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
        // Guarding on null allows Stop before Start or twice. Nulling the field drops the
        // interrupted thread.
        if (inputThread != null) {
            inputThread.interrupt();
            inputThread = null;
        }
    }

}
