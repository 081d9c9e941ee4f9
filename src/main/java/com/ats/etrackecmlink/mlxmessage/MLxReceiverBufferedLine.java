/*
 * Polls the calling read thread's UART device once a second, decodes each chunk as UTF-8 and logs
 * it with carriage returns removed. The constructor only stores the read thread. receive() fetches
 * the device and applies the thread's serial settings before the first poll. After an interrupt it
 * returns a fixed string, and isMessageReceived() reports true regardless of state.
 */
package com.ats.etrackecmlink.mlxmessage;

import android.util.Log;

import com.ats.etrackecmlink.FutureBufferedReader;
import com.ats.etrackecmlink.startechcable.StarTechCableFT31xUARTBaseDeviceInterface;
import com.ats.etrackecmlink.startechcable.StarTechCableReadThread;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class MLxReceiverBufferedLine extends BaseMLxMessageReceiver {
    private static final String LOG_TAG = "MPxRcvrBufLine";



    private boolean foundFrameBegin;
    private boolean foundFrameEnd;
    private boolean messageFormatValid;
    private boolean messageReceived;
    private byte[] messageBytes;
    private ArrayList<byte[]> messageFields;
    private int totalFieldCount;
    StarTechCableReadThread callingThread;
    BufferedReader bufferedReader;
    FutureBufferedReader futureBufferedReader;
    InputStreamReader inputStreamReader;
    StarTechCableFT31xUARTBaseDeviceInterface uartDevice;


    /**
     * Every state field starts cleared and the device stays null until receive() runs. The
     * argument is stored last, so the earlier null assignment to callingThread does not stick.
     */
    public MLxReceiverBufferedLine(StarTechCableReadThread callingThread) {
        this.foundFrameBegin = false;
        this.foundFrameEnd = false;
        this.messageFormatValid = false;
        this.messageReceived = false;
        this.totalFieldCount = 0;
        this.callingThread = null;
        this.bufferedReader = null;
        this.inputStreamReader = null;
        this.futureBufferedReader = null;
        this.uartDevice = null;
        this.callingThread = callingThread;

    }

    @Override
    public void initialize() {

    }

    @Override
    public String receive() {
        uartDevice = callingThread.getUartDevice();
        boolean readLoop = true;
        // One-element array that ReadData fills with the number of bytes it actually placed in the
        // buffer; it is reused on every poll.
        final int[] actualNumBytes = new int[1];
        // Applied once per receive() call and before any read, so every poll uses the serial
        // settings the thread had at that moment.
        uartDevice.SetConfig(callingThread.getBaudRate(), callingThread.getDataBit(), callingThread.getStopBit(), callingThread.getParity(), callingThread.getFlowControl());
        while (readLoop) {
            try {
                // One-second pause between polls; an interrupt ends the loop.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break; // interrupted: the owner stops this reader
            }

            byte[] buffer = new byte[4096];
            int numberBytes = 0;

            byte status = uartDevice.ReadData(4096, buffer, actualNumBytes);
            // A nonzero status and a count of zero or less both count as no data. numberBytes then
            // stays 0 and the poll only logs.
            if ((status != 0x00) || (actualNumBytes[0] <= 0)) {
                numberBytes = 0;
            } else {
                numberBytes = actualNumBytes[0];
            }

            if (numberBytes > 0) {
                String bufferString = "";

                if (buffer != null) {
                    try {
                        bufferString = new String(buffer, 0, numberBytes, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // strip carriage returns from the received text
                    bufferString = bufferString.replace("\r", "");
                    Log.i(LOG_TAG, "bufferString: " + bufferString);
                    // Re-encodes with the platform default charset, so the array length can differ
                    // from numberBytes for non-ASCII text.
                    byte[] stringAsBytes = bufferString.getBytes();
                    for (int i = 0; i < stringAsBytes.length; i++) {


                    }
                }
            }
            else {
                Log.d(LOG_TAG, "No bytes read!");
            }

        }
        return "RON TESTING";
    }

    @Override
    public boolean isMessageReceived() {
        return true;
    }

    @Override
    public void processInputLine(String inputLine) {
    }


}
