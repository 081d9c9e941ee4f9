/*
 * Reads MP2 messages from a serial cable through an FT31x USB UART on a background thread. It uses
 * the same once-a-second poll, CR stripping and byte-by-byte framing as the MP1 reader, but with
 * fixed '<', '>' and '|' framing characters, and it passes the adapter's database along when
 * message fields are processed. run() drives only ProcessAsClient. ProcessAsClientTEST instead
 * replays bytes from a capture file on external storage, and ProcessAsClient_OLD holds a Bluetooth
 * RFCOMM connect-and-read loop that reports connection outages to MainActivity.
 */
package com.ats.etrackecmlink;

import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelUuid;
import android.util.Log;

import com.ats.etrackecmlink.directconnect.SQLiteDBS;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class BaseSerialCableReadThreadMP2 extends BaseAdapterExecutionThread {

    public BaseSerialCableDeviceMP2Adapter callingAdapter;
    private static final String LOG_TAG = "SCMP2ReadThread";

    private static final int UART_DEFAULT_BAUD_RATE = 9600;
    private static final int UART_DEFAULT_STOP_BITS = 1;
    private static final int UART_DEFAULT_DATA_BITS = 8;
    private static final int UART_DEFAULT_PARITY = 0;
    private static final int UART_DEFAULT_FLOW_CONTROL = 0;
    /**
     * These Bluetooth fields serve ProcessAsClient_OLD, which dereferences bluetoothDevice and
     * parcelUuid when it creates the socket and stores the live stream in socketInStream.
     */
    private BluetoothSocket rfCommSocket;
    private BluetoothDevice bluetoothDevice;
    private ParcelUuid parcelUuid;
    private InputStream socketInStream;
    private SerialUsbFT31xUARTInterface uartInterface = null;
    private int baudRate = UART_DEFAULT_BAUD_RATE;
    private byte stopBit = UART_DEFAULT_STOP_BITS;
    private byte dataBit = UART_DEFAULT_DATA_BITS;
    private byte parity = UART_DEFAULT_PARITY;
    private byte flowControl = UART_DEFAULT_FLOW_CONTROL;
    private SQLiteDatabase dataBase;
    private Handler mainHandler = null;
    private UsbDevice myUsbDevice;
    private UsbManager myUsbManager;
    private PendingIntent myPermissionIntent;

    /**
     * The adapter's database handle is copied here at construction, so the adapter's dataBase must
     * be set before this thread is created.
     */
    public BaseSerialCableReadThreadMP2(BaseSerialCableDeviceMP2Adapter pAdapter, Handler pHandler, SerialUsbFT31xUARTInterface pSerialUsbFT31xUARTInterface) {
        rfCommSocket = null;
        uartInterface = null;
        callingAdapter = pAdapter;
        dataBase = pAdapter.dataBase;
        uartInterface = pSerialUsbFT31xUARTInterface;
        }

    @Override
    public void run() {
        Thread.currentThread().setName("BlueToothMP1ReadThread");
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

        uartInterface.ResumeAccessory();

        ProcessAsClient();

    }

    private void ProcessAsClient() {

        WriteLogCat("Connecting...");
        // The receiver comes from the adapter, so setGpsMessageReceiverMP2 must be called on it
        // before the thread starts.
        BaseGPSMessageReceiverMP2 myGPSMR = callingAdapter.getGpsMessageReceiverMP2();

        // Unlike in the MP1 reader, the framing characters are fixed here rather than taken from
        // setters.
        myGPSMR.setCharSTX("<".charAt(0));
        myGPSMR.setCharETX(">".charAt(0));
        myGPSMR.setCharRS("|".charAt(0));

        // One-element out parameter that ReadData fills with the number of bytes it actually
        // delivered.
        int[] actualNumBytes = new int[1];

        // The line settings are applied once, before polling starts, so setters must be called
        // before start() to have any effect.
        uartInterface.SetConfig(baudRate, dataBit, stopBit, parity, flowControl);

        boolean myFlag = true;
        while (myFlag) {
            try {
                // A one-second sleep paces the polling, and an interrupt during it is the way to
                // stop this reader.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break; // interrupted: the owner stops this reader
            }

            byte status;
            int numberBytes = 0;
            // Up to 4096 bytes are requested per pass into a new buffer; a non-zero status or a
            // zero count leaves bytesRead at 0.
            byte[] buffer2 = new byte[4096];

            status = uartInterface.ReadData(4096, buffer2, actualNumBytes);

            // a status of 0 means the read succeeded
            if (status == 0 && actualNumBytes[0]>0) {
                numberBytes = actualNumBytes[0];
            }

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
                // ISO-8859-1 decoding keeps one character per byte, so removing CR characters
                // drops exactly those bytes and leaves every other byte unchanged for the
                // receiver.
                bufferString = bufferString.replace("\r","");
                WriteLogCat("bufferString: " + bufferString);
                byte[] myBytes;
                myBytes = bufferString.getBytes(StandardCharsets.ISO_8859_1);

                // Framing state lives in the receiver, so a message split across reads is still
                // completed. The flag is checked after each byte so every finished message is
                // processed before the next byte.
                for (int i = 0; i < myBytes.length; i++) {
                    myGPSMR.ProcessInputByte(myBytes[i]);

                    if (myGPSMR.isMessageReceived()) {
                        WriteLogCat("MP Message Received");
                        ArrayList<byte[]> myMessageFields = myGPSMR.getMessageFields();
                        // Unlike the MP1 reader, this call also passes the database handle copied
                        // in the constructor.
                        myGPSMR.ProcessMessageFields(myMessageFields, callingAdapter, dataBase);
                    }
                }

            }else {
                Log.d(LOG_TAG, "No bytes read!");
            }

        }
    }

    private void ProcessAsClientTEST() {

        WriteLogCat("Connecting...");
        BaseGPSMessageReceiverMP2 myGPSMR = callingAdapter.getGpsMessageReceiverMP2();
        try {
            // Reads CAPTURE.TXT from the root of external storage in 100-byte chunks and feeds the
            // receiver as the live loop does, without CR stripping. An IOException from opening or
            // reading ends the replay.
            File sdcard = Environment.getExternalStorageDirectory();
            File textFile = new File(sdcard.getAbsolutePath() + File.separator + "CAPTURE.TXT");
            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(textFile));

            boolean readLoop = true;
            while (readLoop) {
                byte[] bytes = new byte[100];
                int bytesRead = buf.read(bytes, 0, bytes.length);
                if (bytesRead > 0){
                    for (int i = 0; i < bytes.length; i++) {
                        myGPSMR.ProcessInputByte(bytes[i]);
                        if (myGPSMR.isMessageReceived()) {
                            WriteLogCat("MP Message Received");
                            ArrayList<byte[]> myMessageFields = myGPSMR.getMessageFields();
                            myGPSMR.ProcessMessageFields(myMessageFields, callingAdapter, dataBase);
                        }
                    }

                }
            }
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        }

    private void ProcessAsClient_OLD() {

        // tmp holds the newly created socket, and connectionTimeoutValid together with
        // connectionTimeoutDateTime marks when the current run of failed connects began.
        BluetoothSocket tmp = null;
        boolean connectionTimeoutValid = false;
        String connectionTimeoutDateTime = "";
        boolean connectLoop = true;

        String bufferString = "";
        WriteLogCat("Connecting...");
        BaseGPSMessageReceiverMP2 myGPSMR = callingAdapter.getGpsMessageReceiverMP2();

        while (connectLoop){

                try {
                        // Any socket from the previous pass is closed and dropped first, so each
                        // pass starts from a freshly created RFCOMM socket; a failure to close is
                        // only logged.
                        if (rfCommSocket != null){
                            try {
                                WriteLogCat("Attempting to close socket...");
                                rfCommSocket.close();
                            }
                            catch (Exception closeException1){
                                closeException1.getMessage();
                                WriteLogCat("closeExceptionException: " + closeException1.getMessage());
                            }
                            rfCommSocket = null;
                        }

                    WriteLogCat("Creating RfcommSocket...");
                    // If socket creation throws, the pass waits one second and starts over.
                    tmp = bluetoothDevice.createRfcommSocketToServiceRecord(parcelUuid.getUuid());
                }
                catch (Exception exception1){
                    exception1.printStackTrace();
                    WriteLogCat("Exception: " + exception1.getMessage());
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                rfCommSocket = tmp;
                try {
                    WriteLogCat("Socket connect...");
                    // connect() blocks until the link is up or fails, and any failure falls into
                    // the retry branch below.
                    rfCommSocket.connect();
                }
                catch (Exception connectException){
                    WriteLogCat("ConnectException: " + connectException.getMessage());
                    // Every failed connect reports an operation error to MainActivity and closes
                    // the half-open socket before waiting one second.
                    MainActivity.launchMainActivityOperationError("BluetoothConnectionOutage(" + connectException.getMessage() + ")");
                    try {
                        WriteLogCat("Attempting to close socket...");
                        rfCommSocket.close();
                    }
                    catch (Exception closeException){
                        closeException.getMessage();
                        WriteLogCat("closeExceptionException: " + closeException.getMessage());
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The first failure after a success stamps the current UTC time, and later
                    // failures are measured against it. With a stamp at T, a failure at T+59 s
                    // (difference 59) does nothing, while one at T+60 s or later notifies the
                    // outage, and that repeats on every further failure until a connect succeeds.
                    if (connectionTimeoutValid == false){
                        connectionTimeoutDateTime = SQLiteDBS.GetCurrentUTCdatetimeAsString();
                        connectionTimeoutValid = true;
                    }
                    else{
                        if (Math.abs(SQLiteDBS.DateDiffFromStrings(SQLiteDBS.GetCurrentUTCdatetimeAsString(), connectionTimeoutDateTime, TimeUnit.SECONDS)) >= 60L){
                            NotifySerialCableConnectionOutage();
                        }
                    }
                    continue;
                }

                // A successful connect clears the outage window and reports normal operation
                // before the streams are opened.
                connectionTimeoutValid = false;
                MainActivity.launchMainActivityOperationNormal();
                InputStream tmpIn = null;
                try {
                    WriteLogCat("Assigning Temp Input/Output streams...");
                    tmpIn = rfCommSocket.getInputStream();
                } catch (Exception e) {
                    e.printStackTrace();
                    WriteLogCat("Exception: " + e.getMessage());
                    return;
                }
                // A null tmp sends the pass back to reconnect after one second.
                if (tmp == null) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                WriteLogCat("Assigning Final Input stream...");
                socketInStream = tmpIn;

                // Reads land in a 1024-byte buffer that is reused for every read on this
                // connection.
                int buffer = 1024;
                byte[] bufferByte = new byte[buffer];
                int bytesRead = 0;
                WriteLogCat("Begin read loop...");
                boolean readLoop = true;

                while (readLoop) {
                    try {

                        WriteLogCat("Begin read(buffer)...");
                        // read() blocks until data arrives, the stream ends or an error is thrown.
                        bytesRead = socketInStream.read(bufferByte);
                        WriteLogCat("End read(buffer) = " + String.valueOf(bytesRead) + " bytesRead, ");
                        // Only -1, end of stream, leaves the read loop and triggers a reconnect;
                        // any count of zero or more is decoded and fed to the receiver.
                        if (bytesRead >= 0) {
                            try {
                                // This path decodes as UTF-8 and re-encodes with the platform
                                // default charset, unlike the ISO-8859-1 round trip used in
                                // ProcessAsClient.
                                bufferString = new String(bufferByte, 0, bytesRead, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            bufferString = bufferString.replace("\r", "");
                            WriteLogCat("bufferString: " + bufferString);
                            byte[] myBytes;
                            myBytes = bufferString.getBytes();

                            for (int i = 0; i < myBytes.length; i++) {
                                myGPSMR.ProcessInputByte(myBytes[i]);

                                if (myGPSMR.isMessageReceived()) {

                                    WriteLogCat("MP Message Received");
                                    myGPSMR.getMessageFields();
                                }
                            }
                        }
                        else {
                            WriteLogCat("Negative read count received, will attempt socket reconnect");
                            readLoop = false;
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    catch (Exception exception) {
                    // A read exception is logged and the read loop continues on the same stream.
                    exception.printStackTrace();
                    WriteLogCat("Exception: " + exception.getMessage());}
                }//while
            WriteLogCat("End read loop...");
        }
        WriteLogCat("End connect loop...");
    }

    /**
     * Builds an intent carrying intentRequest=SerialCableConnectionOutage for MainActivity.
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing MainActivity instance forward instead of
     * stacking a new one.
     */
    private void NotifySerialCableConnectionOutage(){

        WriteLogCat("NotifySerialConnectionOutage");
        // The intent's context is the adapter's mainActivity, so the adapter must hold a live
        // activity when an outage is reported.
        Intent intentInvokeMainActivity = new Intent(callingAdapter.mainActivity, MainActivity.class);
        intentInvokeMainActivity.putExtra("intentRequest", "SerialCableConnectionOutage");
        intentInvokeMainActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        MainActivity.launchMainActivity(intentInvokeMainActivity);

    }

    /**
     * Like the MP1 reader, these settings are read only once, when ProcessAsClient calls
     * SetConfig.
     */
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

}
