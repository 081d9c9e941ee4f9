/*
 * Holds serial port settings until Start, which opens the port and starts reading. The constructor
 * records the activity, the database, the shared handler and five line parameters. Start turns
 * location services on, builds its own UART interface from the base context, and then starts a
 * read thread. That thread receives this adapter, the interface, the handler and the stored
 * settings.
 */
package com.ats.etrackecmlink;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

public class SerialCableELM327J1939Adapter extends BaseSerialCableDeviceAdapter {

    private String LOG_TAG = "SCE327J1939A1";
    protected MainActivity mainActivity = null;
    protected Context callingContext;
    private Handler mainHandler;
    protected Context baseContext;

    protected BaseSerialCableReadThreadELM327J1939 inputThread;

    /**
     * Stays null until Start creates it, so the interface belongs to this adapter rather than the
     * caller.
     */
    SerialUsbFT31xUARTInterface uartInterface;
    int baudRate = 0;
    byte dataBits = 0;
    byte stopBits = 0;
    byte parity = 0;
    byte flowControl = 0;

    public SerialCableELM327J1939Adapter(
            MainActivity pMainActivity, SQLiteDatabase pDataBase,
            int pBaudRate, byte pDataBits, byte pStopBits, byte pParity, byte pFlowControl) {
        this.mainActivity = pMainActivity;
        this.callingContext = pMainActivity;
        this.dataBase = pDataBase;
        this.mainHandler = MainActivity.mainHandler;
        this.baseContext = mainActivity.getBaseContext();

        this.baudRate = pBaudRate;
        this.dataBits = pDataBits;
        this.stopBits = pStopBits;
        this.parity = pParity;
        this.flowControl = pFlowControl;
    }

    public boolean Start() {
            boolean returnValue = false;
        try {
                LocationServiceInitialize(mainActivity); //Start Location Services

            // The interface is built with null preferences, so the port settings come only from
            // the fields passed to the thread.
            uartInterface = new SerialUsbFT31xUARTInterface(this.baseContext, null);

            inputThread = new BaseSerialCableReadThreadELM327J1939(this, uartInterface, mainHandler, baudRate, dataBits, stopBits, parity, flowControl);
            inputThread.start();

            // The method returns true only when every step up to the thread start finished without
            // an exception.
            returnValue = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return returnValue;
    }
}
