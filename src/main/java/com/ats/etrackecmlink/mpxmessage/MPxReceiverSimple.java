/*
 * Polls the calling thread's UART once a second and feeds each decoded chunk, byte by byte, to
 * processInputByte, which buffers from STX to the next ETX. A closed frame is split on RS into
 * messageFields, kept as messageString and added to messageArrayList. messageReceived is checked
 * after every byte, so several frames in one chunk are all handled. initialize() must run before
 * receive(). Zero bytes are dropped, and so is each 0x01 byte together with the byte after it.
 */
package com.ats.etrackecmlink.mpxmessage;

import android.util.Log;

import com.ats.etrackecmlink.startechcable.StarTechCableFT31xUARTBaseDeviceInterface;
import com.ats.etrackecmlink.startechcable.StarTechCableReadThreadMPx;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/*
 * Receives messages framed as <STX>field<RS>field...<ETX> from the UART and hands each
 * complete message to the calling thread's formatter and processor.
 */
public class MPxReceiverSimple extends BaseMPxMessageReceiver {
    private static final String LOG_TAG = "MPxRcvrSimple";

    /**
     * Created afresh for each STX and for each byte seen outside a frame, so it already exists
     * whenever a byte inside a frame is written.
     */
    private ByteArrayOutputStream outputStream;

    /**
     * On by default. While on, the 0x01 and 0x00 rules apply both inside and outside a frame.
     */
    private boolean filterSpuriousBytes = true;

    // control logic fields
    private boolean filterOn;
    private boolean foundSTX;
    private boolean foundETX;

    private boolean messageFormatValid;
    private boolean messageReceived;
    private char charSTX;
    private char charETX;
    private char charRS;
    byte status;

    /**
     * Byte forms of the framing characters, kept in step by the char setters and used for every
     * comparison in the parser.
     */
    private byte byteSTX;
    private byte byteETX;
    private byte byteRS;

    private byte[] messageBytes;
    private String messageString;
    private byte inputByte;
    private ArrayList<byte[]> messageFields;
    private int totalFieldCount;

    private ArrayList<String> messageArrayList;

    private BaseMPxMessageProcessor messageProcessor;

    private boolean filterCR;
    private boolean filterLF;

    private int totalMessageCount;
    private int currentMessageCount;
    protected StarTechCableFT31xUARTBaseDeviceInterface uartInterface;

    private StarTechCableReadThreadMPx callingThread;
    boolean readLoop;
    byte[] buffer;

    int numberBytes;
    final int[] actualNumBytes;

    /**
     * Only the first character of the thread's STX, ETX and RS strings is used, so an empty string
     * throws StringIndexOutOfBoundsException here.
     */
    public MPxReceiverSimple(StarTechCableReadThreadMPx callingThread){
        this.foundSTX = false;
        this.foundETX = false;
        this.messageFormatValid = false;
        this.messageReceived = false;
        this.totalFieldCount = 0;
        this.totalMessageCount = 1;
        this.currentMessageCount = 0;
        this.callingThread = null;
        this.filterCR = false;
        this.filterLF = false;

        readLoop = true;
        buffer = null;

        numberBytes = 0;
        actualNumBytes = new int[1];
        this.callingThread = callingThread;
        this.setCharSTX(callingThread.getSTX().charAt(0));
        this.setCharETX(callingThread.getETX().charAt(0));
        this.setCharRS(callingThread.getRS().charAt(0));

    }

    @Override
    public void initialize() {
        // Must run before receive(), because the UART and the message list are null until this is
        // called.
        this.uartInterface = callingThread.uartDevice;
        this.messageArrayList = new ArrayList<>();

    }

    @Override
    public String receive() {

        Log.d(LOG_TAG, "Begin read loop...");
        // Reset on each call. No code in this class sets it false, so only an interrupt ends the
        // loop.
        readLoop = true;
        while (readLoop) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break; // interrupted: the owner stops this reader
            }

            buffer = new byte[4096];

            this.status = uartInterface.ReadData(4096, buffer, actualNumBytes);
            // A nonzero status and a count of zero or less both leave numberBytes at 0, so nothing
            // is parsed on that poll.
            if ((this.status != 0x00) || (actualNumBytes[0] <= 0)) {
                numberBytes = 0;
            } else {
                numberBytes = actualNumBytes[0];
            }

            String bufferString = "";
            if (numberBytes > 0) {
                try {
                    bufferString = new String(buffer, 0, numberBytes, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Carriage returns are removed before parsing, so no 0x0D byte from this loop
                // reaches processInputByte, whatever filterCR is set to.
                bufferString = bufferString.replace("\r", "");
                Log.d(LOG_TAG, "bufferString: " + bufferString);
                // Re-encoded with the platform default charset, so the bytes parsed can differ
                // from those read for non-ASCII text.
                byte[] stringAsBytes = bufferString.getBytes();
                for (int i = 0; i < stringAsBytes.length; i++) {
                    processInputByte(stringAsBytes[i]);
                    // processInputByte clears messageReceived on every call, so it is true only
                    // right after the ETX that closed a valid frame.
                    if (isMessageReceived()) {
                        Log.d(LOG_TAG, "MP Message Received");
                        messageArrayList.add(messageString);

                        // format the received message, then pass the result to the processor
                        String[] formatterStrings = callingThread.getBaseMPxMessageFormatter().formatMessageStrings(messageString, callingThread);
                        // An empty array, such as the base formatter returns, skips the processor
                        // for this message.
                        if (formatterStrings.length > 0) {
                            Log.d(LOG_TAG, "formatterMessage is complete!");
                            callingThread.getBaseMPxMessageProcessor().processMessageString(formatterStrings, callingThread);
                            Log.d(LOG_TAG, "Return from MessageProcessor");
                        } else {
                            Log.d(LOG_TAG, "formatterMessage is not complete");
                        }
                    }
                }
            } else {
                Log.d(LOG_TAG, "No bytes read!");
            }
        }
        Log.d(LOG_TAG, "End read loop...");
        // Returns the last completed message, or null if none arrived before the loop ended.
        return messageString;

    }


    /** processInputByte - this is the message parser for the class that takes the input byte from the read loop.
     *
     * @param pInputByte
     */
    @Override
    public void processInputByte(byte pInputByte) {
        inputByte = pInputByte;

        // Both flags are cleared for every byte, so a completed message is reported for exactly
        // one byte.
        messageFormatValid = false;
        messageReceived = false;

        boolean continueProcess = false;

        // The filter steps are the same whether or not a frame is open; only the later steps
        // depend on foundSTX.
        if (foundSTX) {
            if (filterSpuriousBytes) {
                if (filterOn) {
                    continueProcess = false;
                    filterOn = false;
                } else {
                    // Example: with filtering on, the bytes 0x01 0x41 are both dropped. 0x01 sets
                    // filterOn, and 0x41 is discarded as it clears it.
                    if (inputByte == 0x01) {
                        filterOn = true;
                        continueProcess = false;

                    } else if (inputByte == 0x00) {
                        continueProcess = false;

                    } else {

                        continueProcess = true;

                    }

                }
            } else {
                continueProcess = true;
            }

        } else {

            if (filterSpuriousBytes) {

                if (filterOn) {
                    continueProcess = false;
                    filterOn = false;
                } else {

                    if (inputByte == 0x01) {
                        filterOn = true;
                        continueProcess = false;

                    } else if (inputByte == 0x00) {
                        continueProcess = false;

                    } else {

                        continueProcess = true;

                    }

                }
            } else {
                continueProcess = true;
            }
        }
        // CR and LF filtering come after the spurious-byte filter. With filterCR on, 0x0D is
        // dropped even inside a frame.
        if (continueProcess) {
            boolean omitByte = false;

            if (filterCR) {
                if (inputByte == 0x0d) {
                    omitByte = true;
                }
            }
            if (filterLF) {
                if (inputByte == 0x0a) {
                    omitByte = true;
                }
            }

            if (!omitByte) {
                if (foundSTX) {

                    // Inside a frame every surviving byte is appended, including RS, ETX and even
                    // a second STX. messageBytes is copied from the stream again after each byte.
                    outputStream.write(inputByte);
                    messageBytes = outputStream.toByteArray();

                    // perform tests for ending
                    if (inputByte == byteETX) {
                        // The first ETX closes the frame, so the next byte is handled as outside a
                        // frame.
                        foundSTX = false;
                        foundETX = true;

                        // Besides checking both ends, this fills messageFields. messageString
                        // changes only when the check passes.
                        messageFormatValid = VerifyMessageFormat(messageBytes);
                        messageReceived = messageFormatValid;

                        if (messageReceived) {
                            try {
                                messageString = new String(messageBytes, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // An STX outside a frame starts a fresh buffer with the STX as byte 0 and
                    // resets the field count.
                    if (inputByte == byteSTX) {
                        foundSTX = true;
                        foundETX = false;
                        totalFieldCount = 0;
                        outputStream = new ByteArrayOutputStream();
                        outputStream.write(inputByte);
                        messageBytes = outputStream.toByteArray();


                    } else {
                        // Any other byte outside a frame replaces the buffer with just that byte,
                        // so messageBytes then holds only the latest stray byte.
                        outputStream = new ByteArrayOutputStream();
                        outputStream.write(inputByte);
                        messageBytes = outputStream.toByteArray();

                    }

                }

            }

        }

    }

    // private methods ------------------------------------------------------------------------------------------------------------------------
    private boolean VerifyMessageFormat(byte[] pMessageBytes) {
        // Checks the messageBytes field, which is the array passed from processInputByte. On that
        // path it always begins with STX and ends with ETX, so the check passes.
        boolean myReturn = false;

        if (messageBytes[0] == byteSTX && messageBytes[messageBytes.length - 1] == byteETX) {
            messageFields = SplitMessageFields(messageBytes, byteRS);

            myReturn = true;
        }

        return myReturn;
    }

    /**
     * Starts at index 1 to skip the STX and ends a field at each RS or at the first ETX. Example:
     * STX A RS RS B ETX gives fields "A", "" and "B" and adds 3 to totalFieldCount, which only an
     * STX resets.
     */
    private ArrayList<byte[]> SplitMessageFields(byte[] pBytes, byte pSplitOn) {
        byte[] myBytes = new byte[]{};
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        ArrayList<byte[]> myReturn = new ArrayList<>();
        byte myByte;

        for (int myIndex = 1; myIndex < pBytes.length; myIndex++) {
            myByte = pBytes[myIndex];
            if(( myByte & 0xff) == (byteRS & 0xff) || (myByte & 0xff) == ( byteETX & 0xff)) {
                myReturn.add(myBytes);
                outputStream = new ByteArrayOutputStream();
                myBytes = new byte[]{};
                totalFieldCount++;

                if ((myByte & 0xff) == ( byteETX & 0xff))
                    break;
            } else {
                outputStream.write(myByte);
                myBytes = outputStream.toByteArray();
            }
        }

        return myReturn;
    }

    // getters/setters --------------------------------------------------------------------------------------------


    @Override
    public boolean isFilterSpuriousBytes() {
        return filterSpuriousBytes;
    }

    @Override
    public void setFilterSpuriousBytes(boolean filterSpuriousBytes) {
        this.filterSpuriousBytes = filterSpuriousBytes;
    }

    @Override
    public boolean isMessageReceived() {
        return messageReceived;
    }

    @Override
    public void setMessageReceived(boolean messageReceived) {
        this.messageReceived = messageReceived;
    }

    @Override
    public char getCharSTX() {
        return charSTX;
    }

    @Override
    public void setCharSTX(char charSTX) {
        this.charSTX = charSTX;
        // The cast keeps the low 8 bits, so char 0x02 gives byte 2, while a char above 0xFF would
        // lose its high bits.
        this.byteSTX = (byte)this.charSTX;
    }

    @Override
    public char getCharETX() {
        return charETX;
    }

    @Override
    public void setCharETX(char charETX) {
        this.charETX = charETX;
        this.byteETX = (byte)this.charETX;
    }

    @Override
    public char getCharRS() {
        return charRS;
    }

    @Override
    public void setCharRS(char charRS) {
        this.charRS = charRS;
        this.byteRS = (byte)this.charRS;
    }

    @Override
    public byte[] getMessageBytes() {
        return messageBytes;
    }

    @Override
    public boolean isMessageFormatValid() {
        return messageFormatValid;
    }

    @Override
    public int getTotalFieldCount() {
        return totalFieldCount;
    }

    @Override
    public ArrayList<byte[]> getMessageFields() {
        // Fields of the last frame that passed verification; null until one has.
        return messageFields;
    }

    @Override
    public String getMessageString() {
        return messageString;
    }

    public void setMessageString(String messageString) {
        this.messageString = messageString;
    }

    public StarTechCableReadThreadMPx getCallingThread() {
        return callingThread;
    }

    public void setCallingThread(StarTechCableReadThreadMPx callingThread) {
        this.callingThread = callingThread;
    }

    public ArrayList<String> getMessageStrings(String string) {
        return null;
    }
}
