/*
 * Runs a background Bluetooth RFCOMM client that connects to the adapter's device and hands each
 * received byte to the adapter's MP1 receiver, one at a time, with carriage returns removed. The
 * constructor copies the device, service UUID, handler and database from the adapter. run names
 * the thread, lowers its priority and calls ProcessAsClient. That method loops: it closes any old
 * socket, creates and connects a new one, and reads until a read fails or returns -1, then starts
 * again. Each time the receiver reports a completed frame, its fields go to the receiver's
 * ProcessMessageFields together with the adapter.
 */
package com.ats.etrackecmlink;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.ParcelUuid;
import android.util.Log;

import com.ats.etrackecmlink.directconnect.SQLiteDBS;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class BaseBluetoothReadThreadMP1 extends Thread {
    private BaseBlueToothDeviceMP1Adapter callingAdapter;
    private BluetoothDevice bluetoothDevice;
    private ParcelUuid parcelUuid;
    private Handler mainHandler;
    private SQLiteDatabase dataBase;
    /**
     * Kept across connect attempts, so each new attempt can close the previous socket before it
     * creates another.
     */
    private BluetoothSocket rfCommSocket = null;
    private InputStream socketInStream;
    private static final String LOG_TAG = "BTMP1ReadThread";

    /**
     * The adapter's bluetoothDevice, parcelUuid and dataBase are read once here. If the adapter
     * later assigns new objects to those fields, this thread keeps using the ones it copied.
     */
    public BaseBluetoothReadThreadMP1(BaseBlueToothDeviceMP1Adapter pAdapter, Handler pHandler) {
        super();

        mainHandler = pHandler;
        callingAdapter = pAdapter;
        bluetoothDevice = callingAdapter.bluetoothDevice;
        parcelUuid = pAdapter.parcelUuid;
        dataBase = callingAdapter.dataBase;

    }

    public void run() {
        Thread.currentThread().setName("BlueToothMP1ReadThread");
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        ProcessAsClient();
    }

    /**
     * Returns only once the thread is interrupted (Stop): connectLoop is never set false.
     */
    private void ProcessAsClient() {
        boolean connectLoop = true; // this will loop back to connect if disconnected..
        // These two values track a run of failed attempts. The first failure records the current
        // UTC time, and each later failure in the same run passes that first time to the outage
        // notifier.
        boolean connectionTimeoutValid = false;
        String connectionTimeoutDateTime = "";
        String bytesAsString = "";

        WriteLogCat("Connecting...");

        // Fetched once, so the receiver's partial-frame state carries over between reads and
        // between reconnects.
        BaseGPSMessageReceiverMP1 myGPSMR = callingAdapter.getGpsMessageReceiverMP1();

        while (connectLoop && !isInterrupted()) {

            BluetoothSocket tmp = null;

            try {

                if (rfCommSocket != null) {
                    try {
                        WriteLogCat("Attempting to close socket...");
                        rfCommSocket.close();
                    } catch (Exception closeException) {
                        String msg = closeException.getMessage();
                        WriteLogCat("closeExceptionException: " + closeException.getMessage());
                    }
                    rfCommSocket = null;
                }

                WriteLogCat("Creating RfcommSocket...");
                // If socket creation throws, the catch below waits one second before the next
                // attempt.
                tmp = bluetoothDevice.createRfcommSocketToServiceRecord(parcelUuid.getUuid());

            } catch (Exception e) {
                e.printStackTrace();

                WriteLogCat("Exception: " + e.getMessage());

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    interrupt(); // keeps a stop request (Stop) for the loops, which then end
                    e1.printStackTrace();
                }

                // Example: the first failure at time T stores T. The failure one second later
                // calls the notifier with T, and so does every further failure until a connect
                // succeeds.
                if (connectionTimeoutValid) {
                    AdapterUtilities.ConditionalNotifyBlueToothConnectionOutage(true, mainHandler, "Bluetooth connection error!", connectionTimeoutDateTime, callingAdapter.mainActivity);
                } else {
                    connectionTimeoutDateTime = SQLiteDBS.GetCurrentUTCdatetimeAsString();
                    connectionTimeoutValid = true;
                }


                continue;
            }

            rfCommSocket = tmp;

              try {
                WriteLogCat("Socket connect...");
                // connect blocks until the link is made or it throws. A throw closes the socket,
                // waits one second and counts toward the failure run before the next retry.
                rfCommSocket.connect();
            } catch (Exception e) {

                WriteLogCat("ConnectException: " + e.getMessage());

                try {
                    WriteLogCat("Attempting to close socket...");
                    rfCommSocket.close();
                } catch (Exception closeException) {
                    String msg = closeException.getMessage();
                    WriteLogCat("closeExceptionException: " + closeException.getMessage());
                }

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    interrupt(); // keeps a stop request (Stop) for the loops, which then end
                    e1.printStackTrace();
                }

                if (connectionTimeoutValid) {
                    AdapterUtilities.ConditionalNotifyBlueToothConnectionOutage(true, mainHandler, "Bluetooth connection error!", connectionTimeoutDateTime, callingAdapter.mainActivity);
                } else {
                    connectionTimeoutDateTime = SQLiteDBS.GetCurrentUTCdatetimeAsString();
                    connectionTimeoutValid = true;
                }

                continue;
            }

            // A successful connect ends the failure run, so the next failure records a new start
            // time.
            connectionTimeoutValid = false;

            MainActivity.launchMainActivityOperationNormal();

            InputStream tmpIn = null;

            // Get the BluetoothSocket input stream
            try {
                WriteLogCat("Assigning Temp Input/Output streams...");
                tmpIn = rfCommSocket.getInputStream();
            } catch (Exception e) {
                e.printStackTrace();
                WriteLogCat("Exception: " + e.getMessage());
                // A failure to get the stream retries at once, with no one-second wait.
                continue;
              }

            if (tmp == null) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    interrupt(); // keeps a stop request (Stop) for the loops, which then end
                    e.printStackTrace();
                }
                continue;
            }

            WriteLogCat("Assigning Final Input stream...");
            socketInStream = tmpIn;

            // keep listening to the InputStream while connected

            byte[] buffer = new byte[1024];
            // read blocks until data arrives, fills at most the 1024-byte buffer and returns the
            // count, or -1 when the stream has ended.
            int bytesRead;

            WriteLogCat("Begin read loop...");

            boolean readLoop = true;

            while (readLoop && !isInterrupted()) {

                try {

                    WriteLogCat("Begin read(buffer)...");

                    // read from the InputStream

                    bytesRead = socketInStream.read(buffer);

                    WriteLogCat("End read(buffer) = " + String.valueOf(bytesRead) + " bytesRead, ");

                    // A count of zero gives an empty string, so nothing is fed to the receiver.
                    if (bytesRead >= 0) { // received data
                        try {
                            // ISO-8859-1 maps each byte to one character and back, so every byte
                            // reaches the receiver unchanged, whichever read it came in.
                            bytesAsString = new String(buffer, 0, bytesRead, "ISO-8859-1");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        // Carriage returns are removed before framing, so byte 13 never reaches
                        // the receiver. For example, reading A, CR, B delivers only A, B.
                        bytesAsString = bytesAsString.replace("\r", "");

                        WriteLogCat("bufferString: " + bytesAsString);

                        // Encoding back with ISO-8859-1 gives exactly the bytes that were read,
                        // minus the removed carriage returns.
                        byte[] stringAsBytes = bytesAsString.getBytes(StandardCharsets.ISO_8859_1);

                        for (int i = 0; i < stringAsBytes.length; i++) {
                            myGPSMR.ProcessInputByte(stringAsBytes[i]);
                            // The flag is true only for the byte that closed a valid frame.
                            // Checking after every byte therefore handles each frame in the
                            // buffer, and a frame split over two reads is completed by the second
                            // read.
                            if (myGPSMR.isMessageReceived()) {
                                WriteLogCat("MP1 Message Received");

                                ArrayList<byte[]> myMessageFields;

                                myMessageFields = myGPSMR.getMessageFields();

                                myGPSMR.ProcessMessageFields(myMessageFields, callingAdapter);

                            }
                        }
                    } else {
                        // End of stream: wait one second, then leave the read loop so the outer
                        // loop reconnects.
                        WriteLogCat("Negative read count received, will attempt socket reconnect");
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e1) {
                            interrupt(); // keeps a stop request (Stop) for the loops, which then end
                            e1.printStackTrace();
                        }
                        break;
                    }
                } catch (Exception e) {
                    // Any read or processing exception also leaves the read loop, and the
                    // reconnect starts without a wait.
                    e.printStackTrace();
                    WriteLogCat("Exception: " + e.getMessage());

                    break;
                }

            }

            WriteLogCat("End read loop...");

        }

        WriteLogCat("End connect loop...");
        // Stopped: the connection ends with the thread.
        try {
            if (rfCommSocket != null) rfCommSocket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends MainActivity an intent whose intentRequest extra is BluetoothConnectionOutage. The
     * reorder-to-front flag brings an existing instance of the activity forward instead of
     * stacking a new one.
     */
    private void NotifyBluetoothConnectionOutage() {
        WriteLogCat("NotifyBluetoothConnectionOutage");
        Intent intent = new Intent(callingAdapter.mainActivity, MainActivity.class);
        intent.putExtra("intentRequest", "BluetoothConnectionOutage");
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        MainActivity.launchMainActivity(intent);
    }

    protected void WriteLogCat(String pText) {
        Log.d(LOG_TAG, pText);
    }


}
