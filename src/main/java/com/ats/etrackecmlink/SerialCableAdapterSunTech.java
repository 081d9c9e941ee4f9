package com.ats.etrackecmlink;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

/**
 * Serial adapter for the SunTech device that starts location services and a matching read thread.
 */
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
        this.baseContext = pMainActivity.getBaseContext();
    }

    public void Start (SerialUsbFT31xUARTInterface pSerialUsbFT31xUARTInterface){
        try {
            LocationServiceInitialize(mainActivity); //Start Location Services
            // mainHandler is never assigned here, so the thread is given null unless it is set
            // elsewhere.
            inputThread = new BaseSerialCableReadThreadSunTech(this, mainHandler, pSerialUsbFT31xUARTInterface);
            inputThread.start();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
   }

    /**
     * Only location services are stopped here; inputThread is left as it is.
     */
    public void Stop() {
        LocationServiceDisconnect(); //Stop Location Services
        if (inputThread != null) {
        }
    }

}
