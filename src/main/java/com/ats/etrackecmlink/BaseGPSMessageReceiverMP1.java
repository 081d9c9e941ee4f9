/*
 * Rebuilds framed messages from a byte stream, one byte per ProcessInputByte call, using
 * configurable start (STX), end (ETX) and field-separator (RS) bytes. While filtering is on, each
 * 0 byte is dropped before framing, and so is each 1 byte together with the byte after it. Bytes
 * from STX through ETX are collected. At ETX the frame is checked and split at RS into fields, and
 * messageReceived is set for that one call. Callers test isMessageReceived after every byte and
 * then read getMessageFields.
 */
package com.ats.etrackecmlink;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class BaseGPSMessageReceiverMP1 {
    private byte inputByte;
    /**
     * While filtering is on, a delimiter set to 0 or 1 would be dropped before it could frame
     * anything.
     */
    private boolean filterSpuriousBytes = true;
    /**
     * Set by a 1 byte. The next byte, whatever it is, is then discarded and the flag cleared.
     * Example: the bytes 1, STX, A drop both 1 and STX, leaving only A.
     */
    private boolean filterOn = false;
    private boolean foundSTX = false;
    private boolean foundETX = false;
    private boolean messageFormatValid = false;
    private boolean messageReceived = false;
    private int totalFieldCount = 0;
    private ByteArrayOutputStream outputStream;
    private byte[] messageBytes;
    private ArrayList<byte[]> messageFields;
    private char charSTX;
    private byte byteSTX;
    private char charETX;
    private byte byteETX;
    private char charRS;
    private byte byteRS;
    private static final String LOG_TAG = "BaseGPSMsgRcvrMP1";

    /**
     * Leaves all three delimiters unset until setCharSTX, setCharETX and setCharRS are called.
     */
    public BaseGPSMessageReceiverMP1() {

    }

    public BaseGPSMessageReceiverMP1(char pSTX, char pETX, char pRS) {
        setCharSTX(pSTX);
        setCharETX(pETX);
        setCharRS(pRS);
    }

    public void ProcessMessageFields(ArrayList<byte[]> pMessageFields, BaseSerialCableDeviceMP1Adapter pAdapter) {

    }

    public void ProcessMessageFields(ArrayList<byte[]> pMessageFields, BaseBlueToothDeviceMP1Adapter pAdapter) {

    }

    /**
     * Both flags are cleared at the start of every call, so a completed frame is reported only by
     * the call that received its ETX.
     */
    public void ProcessInputByte(byte pInputByte) {
        inputByte = pInputByte;
        messageFormatValid = false;
        messageReceived = false;
        boolean continueProcess = false;

        if (foundSTX) {
            if (filterSpuriousBytes) {
                if (filterOn) {
                    filterOn = false;                      //  second byte in a 2-byte series, throw away
                } else if (inputByte == (byte) 1) {
                    filterOn = true;                       //  first byte in a 2-byte series, throw away
                } else if (inputByte == (byte) 0) {
                    // ignore a 0-byte
                } else {
                    continueProcess = true;
                }
            } else { // no filtering
                continueProcess = true;
            }
        } else if (filterSpuriousBytes) {
            if (filterOn) {
                filterOn = false;                          // second byte in a 2-byte series, throw away
            } else if (inputByte == (byte) 1) {
                filterOn = true;                           // first byte in a 2-byte series, throw away
            } else if (inputByte == (byte) 0) {
                // ignore a 0-byte
            } else {
                continueProcess = true;
            }
        } else { // no filtering
            continueProcess = true;
        }

        // Inside a frame, every kept byte is appended and messageBytes is refreshed. ETX ends the
        // frame, while a second STX inside a frame is stored as ordinary data.
        if (continueProcess) {
            if (foundSTX) {
                outputStream.write(inputByte);
                messageBytes = outputStream.toByteArray();
                if (inputByte == byteETX) {
                    foundSTX = false;
                    foundETX = true;
                    messageFormatValid = VerifyMessageFormat(messageBytes);
                    messageReceived = messageFormatValid;
                }
            } else if (inputByte == byteSTX) {
                // STX starts a new buffer, discarding anything collected before it, and resets the
                // field count.
                foundSTX = true;
                foundETX = false;
                totalFieldCount = 0;
                outputStream = new ByteArrayOutputStream();
                outputStream.write(inputByte);
                messageBytes = outputStream.toByteArray();
            } else {
                // A byte outside a frame replaces the buffer with just that byte. Because foundSTX
                // stays false, no format check follows.
                outputStream = new ByteArrayOutputStream();
                outputStream.write(inputByte);
                messageBytes = outputStream.toByteArray();
            }
        }

    }

    private boolean VerifyMessageFormat(byte[] pMessageBytes) {
        boolean myReturn = false;

        // messageFields is replaced only when this check passes, so a frame that fails it leaves
        // the previous fields in place.
        if (messageBytes[0] == byteSTX && messageBytes[messageBytes.length - 1] == byteETX) { // start and end bytes okay

            messageFields = SplitMessageFields(messageBytes, byteRS);

            myReturn = true;
        }
        return myReturn;
    }

    /**
     * Starts after the STX at index 0. Each RS or ETX closes the field collected so far, even an
     * empty one, and ETX stops the scan. Example: STX, A, RS, RS, B, C, ETX gives the fields A,
     * empty, BC and adds 3 to totalFieldCount.
     */
    private ArrayList<byte[]> SplitMessageFields(byte[] pBytes, byte pSplitOn) {
        byte[] myBytes = new byte[0];
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        ArrayList<byte[]> myReturn = new ArrayList<byte[]>();

        for (int myIndex = 1; myIndex < pBytes.length; myIndex++) {
            byte myByte = pBytes[myIndex];
            if (((myByte & 0xFF) == (byteRS & 0xFF)) || ((myByte & 0xFF) == (byteETX & 0xFF))) {
                myReturn.add(myBytes);
                outputStream = new ByteArrayOutputStream();
                myBytes = new byte[0];
                totalFieldCount++;
                if ((myByte & 0xFF) == (byteETX & 0xFF)) {
                    break;
                }
            } else {
                outputStream.write(myByte);
                myBytes = outputStream.toByteArray();
            }
        }

        return myReturn;
    }

    public boolean isFilterSpuriousBytes() {
        return filterSpuriousBytes;
    }

    public void setFilterSpuriousBytes(boolean filterSpuriousBytes) {
        this.filterSpuriousBytes = filterSpuriousBytes;
    }

    public boolean isMessageReceived() {
        return messageReceived;
    }

    public void setMessageReceived(boolean messageReceived) {
        this.messageReceived = messageReceived;
    }

    public char getCharSTX() {
        return charSTX;
    }

    public void setCharSTX(char charSTX) {
        this.charSTX = charSTX;
        this.byteSTX = (byte)this.charSTX;
    }

    public char getCharETX() {
        return charETX;
    }

    public void setCharETX(char charETX) {
        this.charETX = charETX;
        this.byteETX = (byte)this.charETX;
    }

    public char getCharRS() {
        return charRS;
    }

    public void setCharRS(char charRS) {
        this.charRS = charRS;
        this.byteRS = (byte) this.charRS;
    }

    public byte[] getMessageBytes() {
        return messageBytes;
    }

    public boolean isMessageFormatValid() {
        return messageFormatValid;
    }

    public int getTotalFieldCount() {
        return totalFieldCount;
    }

    /**
     * Returns the list held here rather than a copy. It stays in place until the next valid frame.
     */
    public ArrayList<byte[]> getMessageFields() {
        return messageFields;
    }
}
