/*
 * Polls an FT31x USB UART once a second on a background thread and feeds the received bytes, one
 * at a time, into the adapter's MP1 message receiver. Each completed message's fields go back to
 * that receiver for processing. ProcessAsClient reads the STX, ETX and RS framing strings and the
 * line settings once, before its loop starts, so the caller must set them before start().
 * Interrupting the thread during its sleep ends the loop.
 */
package com.ats.etrackecmlink;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class BaseSerialCableReadThreadMP1 extends BaseAdapterExecutionThread {
    public BaseSerialCableDeviceMP1Adapter callingAdapter;
    private static final String LOG_TAG = "SCMP1ReadThread";
    // uart configuration
    private static final int UART_DEFAULT_BAUD_RATE = 9600;
    private static final int UART_DEFAULT_STOP_BITS = 1;
    private static final int UART_DEFAULT_DATA_BITS = 8;
    private static final int UART_DEFAULT_PARITY = 0;
    private static final int UART_DEFAULT_FLOW_CONTROL = 0;
    private SerialUsbFT31xUARTInterface uartInterface = null;
    protected BaseGPSMessageReceiverMP1 gpsMessageReceiverMP1 = null;
    /**
     * Line settings default to 9600 baud, 8 data bits, 1 stop bit, parity 0 and flow control 0.
     * They reach the port only through the single SetConfig call in ProcessAsClient, so changing
     * them after the loop has begun has no effect.
     */
    private int baudRate = UART_DEFAULT_BAUD_RATE;
    private byte stopBit = UART_DEFAULT_STOP_BITS;
    private byte dataBit = UART_DEFAULT_DATA_BITS;
    private byte parity = UART_DEFAULT_PARITY;
    private byte flowControl = UART_DEFAULT_FLOW_CONTROL;
    private SQLiteDatabase dataBase;
    private Handler mainHandler;
    /**
     * Framing strings start empty, and ProcessAsClient takes charAt(0) of each, so every one must
     * be set to a non-empty string before the thread runs.
     */
    private String STX = "";
    private String ETX = "";
    private String RS = "";

    public BaseSerialCableReadThreadMP1(BaseSerialCableDeviceMP1Adapter pAdapter
            , SerialUsbFT31xUARTInterface pSerialUsbFT31xUARTInterface
            , Handler pMainHandler) {
        callingAdapter = pAdapter;
        dataBase = pAdapter.dataBase;
        uartInterface = pSerialUsbFT31xUARTInterface;
        mainHandler = pMainHandler;
    }

    @Override
    public void run() {
        Thread.currentThread().setName("SerCableMP1ReadThrd");
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

        // The accessory is resumed before ProcessAsClient configures and reads the UART.
        uartInterface.ResumeAccessory();

        ProcessAsClient();

    }

    /**
     * Read loop. Polling continues until the thread is interrupted.
     */
    private void ProcessAsClient() {

        WriteLogCat("Connecting...");
        BaseGPSMessageReceiverMP1 myGPSMR = callingAdapter.getGpsMessageReceiverMP1();

        // Only the first character of each framing string is handed to the receiver; any further
        // characters are ignored.
        myGPSMR.setCharSTX(getSTX().charAt(0));
        myGPSMR.setCharETX(getETX().charAt(0));
        myGPSMR.setCharRS(getRS().charAt(0));

        // One-element array used as an out parameter: ReadData writes the count of bytes it
        // actually delivered into slot 0.
        int[] actualNumBytes = new int[1];

        uartInterface.SetConfig(baudRate, dataBit, stopBit, parity, flowControl);

        boolean myFlag = true;
        while (myFlag) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break; // interrupted: the owner stops this reader
            }

            byte status;
            int numberBytes = 0;
            // A fresh 4096-byte buffer is used on each pass, and at most 4096 bytes are requested
            // per read, so one pass never hands more than that to the receiver.
            byte[] buffer2 = new byte[4096];

            status = uartInterface.ReadData(4096, buffer2, actualNumBytes);

            // a status of 0 means the read succeeded
            if (status == 0 && actualNumBytes[0]>0) {
                numberBytes = actualNumBytes[0];
            }

            // bytesRead stays 0 when the status is non-zero or nothing arrived, which sends the
            // pass to the "No bytes read!" branch.
            int bytesRead = numberBytes;

            String bufferString = "";
            if (bytesRead > 0) {
                try {
                    // ISO-8859-1 maps each byte to one character and back, so every byte reaches
                    // the receiver unchanged.
                    bufferString = new String(buffer2, 0, bytesRead, "ISO-8859-1");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Carriage returns are dropped before framing, so the four bytes 'A', CR, LF, 'B'
                // reach the receiver as 'A', LF, 'B'.
                bufferString = bufferString.replace("\r","");
                WriteLogCat("bufferString: " + bufferString);
                byte[] myBytes;
                myBytes = bufferString.getBytes(StandardCharsets.ISO_8859_1);

                // The receiver keeps its framing state between calls, so a message split across
                // two one-second reads is still assembled. The received flag is checked after
                // every byte, so each completed message is processed before the next byte is fed.
                for (int i = 0; i < myBytes.length; i++) {
                    myGPSMR.ProcessInputByte(myBytes[i]);

                    if (myGPSMR.isMessageReceived()) {
                        WriteLogCat("MP Message Received");
                        ArrayList<byte[]> myMessageFields = myGPSMR.getMessageFields();
                        // ProcessMessageFields receives the field list together with this thread's
                        // adapter.
                        myGPSMR.ProcessMessageFields(myMessageFields, callingAdapter);
                    }
                }

            }else {
                Log.d(LOG_TAG, "No bytes read!");
            }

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

    protected void WriteLogCat(String pText)
    {
        Log.d(LOG_TAG, pText);
    }

    public String getSTX() {
        return STX;
    }

    public void setSTX(String STX) {
        this.STX = STX;
    }

    public String getRS() {
        return RS;
    }

    public void setRS(String RS) {
        this.RS = RS;
    }

    public String getETX() {
        return ETX;
    }

    public void setETX(String ETX) {
        this.ETX = ETX;
    }

    public BaseGPSMessageReceiverMP1 getGpsMessageReceiverMP1() {
        return gpsMessageReceiverMP1;
    }

    public void setGpsMessageReceiverMP1(BaseGPSMessageReceiverMP1 pGPSMessageReceiverMP1) {
        gpsMessageReceiverMP1 = pGPSMessageReceiverMP1;
    }

}
