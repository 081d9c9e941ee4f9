/*
 * Reads text lines from an FT31x USB UART on a background thread and hands each non-null line to
 * processLineText, which drops blank lines. The loop ends only when ReadLine throws; a null line
 * is logged and the loop reads again.
 */
package com.ats.etrackecmlink;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

public class BaseSerialCableReadThreadSunTech extends Thread {

    private SerialCableAdapterSunTech callingAdapter;
    private static final String LOG_TAG = "BSCReadThreadSunTech";
    /**
     * Line settings are stored with the usual defaults and exposed through accessors;
     * ProcessAsClient reads lines without passing them to SetConfig.
     */
    private static final int UART_DEFAULT_BAUD_RATE = 9600;
    private static final int UART_DEFAULT_STOP_BITS = 1;
    private static final int UART_DEFAULT_DATA_BITS = 8;
    private static final int UART_DEFAULT_PARITY = 0;
    private static final int UART_DEFAULT_FLOW_CONTROL = 0;
    private SerialUsbFT31xUARTInterface uartInterface = null;
    private int baudRate = UART_DEFAULT_BAUD_RATE;
    private byte stopBit = UART_DEFAULT_STOP_BITS;
    private byte dataBit = UART_DEFAULT_DATA_BITS;
    private byte parity = UART_DEFAULT_PARITY;
    private byte flowControl = UART_DEFAULT_FLOW_CONTROL;
    private SQLiteDatabase dataBase;
    private Handler mainHandler;

    public BaseSerialCableReadThreadSunTech(SerialCableAdapterSunTech pAdapter
            , Handler pMainHandler
            , SerialUsbFT31xUARTInterface pSerialUsbFT31xUARTInterface) {

        callingAdapter = pAdapter;
        // The adapter's database handle is copied here, so it must be set on the adapter before
        // this thread is built.
        dataBase = pAdapter.dataBase;
        uartInterface = pSerialUsbFT31xUARTInterface;
        mainHandler = pMainHandler;

    }

    @Override
    public void run() {
        Thread.currentThread().setName("BSCReadThreadSunTech");
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

        // The accessory is resumed before the first ReadLine call.
        uartInterface.ResumeAccessory();

        ProcessAsClient();

    }

    /**
     * Reads and processes one line a pass, until a read fails or the thread is interrupted.
     */
    private void ProcessAsClient() {

        String lineText = "";
        boolean readFlag = true;
        while (readFlag) {
            try {
                // An exception sets lineText to null and clears readFlag, so that pass logs
                // "lineText = null", skips processing and the loop then exits.
                lineText = uartInterface.ReadLine();
            } catch (Exception e) {
                e.printStackTrace();
                lineText = null;
                readFlag = false;
            }
            Log.i(LOG_TAG, "lineText = " + lineText);

            if (lineText != null) {
                processLineText(lineText);
                if (!lineText.equalsIgnoreCase("")) {
                }
            }
        }
    }

    private void processLineText(String lineText){

        // Whitespace-only input such as "  " trims to length 0 and returns at once.
        if (lineText.trim().length() == 0){
            return;
        }

    }


    public int getBaudRate() {
        return baudRate;
    }

    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
    }

    public byte getDataBit() {
        return dataBit;
    }

    public void setDataBit(byte dataBit) {
        this.dataBit = dataBit;
    }

    public byte getFlowControl() {
        return flowControl;
    }

    public void setFlowControl(byte flowControl) {
        this.flowControl = flowControl;
    }

    public byte getParity() {
        return parity;
    }
    public void setParity(byte parity) {
        this.parity = parity;
    }

    public byte getStopBit() {
        return stopBit;
    }

    public void setStopBit(byte stopBit) {
        this.stopBit = stopBit;
    }

}
