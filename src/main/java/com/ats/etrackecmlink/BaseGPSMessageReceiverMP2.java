/*
 * Joins two consecutive MP1 frames, tagged ZJ1 and ZJ2 in their first field, into one seven-field
 * message. Each byte goes to an inner MP1 receiver. When that byte completes a frame,
 * ProcessMessageMP1 advances a two-step state: a ZJ1 frame is held, and a following ZJ2 frame
 * completes the pair, while any other frame clears the state. For a completed pair,
 * BuildMessageFields builds the result and messageReceived is true for that one call. The state is
 * then cleared for the next pair.
 */
package com.ats.etrackecmlink;

import android.database.sqlite.SQLiteDatabase;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

public class BaseGPSMessageReceiverMP2 {
    private boolean messageFormatValid = false;
    private boolean messageReceived = false;
    private char charSTX;
    private byte byteSTX;
    private char charETX;
    private byte byteETX;
    private char charRS;
    private byte byteRS;
    /**
     * True while a ZJ1 frame is held and waiting for its ZJ2.
     */
    private boolean firstMessageReceived = false;
    private ArrayList<byte[]> firstMessageFields;
    private String firstMessageAsString = "";
    private boolean secondMessageReceived = false;
    private String secondMessageTag;
    private ArrayList<byte[]> secondMessageFields;
    private String secondMessageAsString = "";
    private ArrayList<byte[]> newMessageFields;
    private String firstMessageTag;
    private BaseGPSMessageReceiverMP1 gpsMessageReceiverMP1;
    private static final String LOG_TAG = "BaseGPSMsgRcvMP2";

    /**
     * Sets the tags but leaves the delimiters unset, both here and in the inner receiver.
     */
    public BaseGPSMessageReceiverMP2() {
        firstMessageTag = "ZJ1";
        secondMessageTag = "ZJ2";
        gpsMessageReceiverMP1 = new BaseGPSMessageReceiverMP1();
    }

    public BaseGPSMessageReceiverMP2(char pSTX, char pETX, char pRS) {
        firstMessageTag = "ZJ1";
        secondMessageTag = "ZJ2";
        // the setters below pass the characters on to the MP1 receiver, so it must exist first
        gpsMessageReceiverMP1 = new BaseGPSMessageReceiverMP1();
        setCharSTX(pSTX);
        setCharETX(pETX);
        setCharRS(pRS);
        // Replaces the inner receiver with a new one built from the same delimiters, so framing
        // starts from an empty state.
        gpsMessageReceiverMP1 = new BaseGPSMessageReceiverMP1(getCharSTX(), getCharETX(), getCharRS());
    }

    public void ProcessMessageFields(ArrayList<byte[]> pMessageFields, BaseDeviceAdapter pAdapter, SQLiteDatabase pDataBase) {

    }

    /**
     * messageReceived is recomputed on every byte, so it is true only for the byte whose frame
     * completed a ZJ1/ZJ2 pair.
     */
    public void ProcessInputByte(byte pInputByte) {

        gpsMessageReceiverMP1.ProcessInputByte(pInputByte);

        if(gpsMessageReceiverMP1.isMessageReceived()) {
            messageReceived = ProcessMessageMP1();
        } else {
            messageReceived = false;
        }

        if (messageReceived) {

            BuildMessageFields();

            // Clearing both flags means the next pair must begin with a new ZJ1.
            firstMessageReceived = false;
            secondMessageReceived = false;
        }
    }

    private boolean ProcessMessageMP1() {

        boolean returnValue = false;

        byte[] messageBytes = gpsMessageReceiverMP1.getMessageBytes();

        ArrayList<byte[]> messageFields = gpsMessageReceiverMP1.getMessageFields();

        String bufferString = "";

        try {
            bufferString = new String(messageBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The tag is decoded with the platform default charset and compared ignoring case, so zj1
        // also matches.
        String messageTag = new String(messageFields.get(0));

        if (!firstMessageReceived) {                                // have not yet received the first message
            if (messageTag.equalsIgnoreCase(firstMessageTag)) {     // received the first message
                firstMessageReceived = true;
                firstMessageFields = messageFields;
            } else {
                // A ZJ2, or any other frame, that arrives with no ZJ1 held is dropped.
                ResetMessageControl();                              // this is not the 1st message we were looking for
            }
        } else {
            // The pair is only complete when ZJ1 has at least 5 fields and ZJ2 at least 4; a
            // shorter frame is dropped with its pair.
            if (messageTag.equalsIgnoreCase(secondMessageTag) && firstMessageFields.size() >= 5 && messageFields.size() >= 4) {    // have the second message too (2-part message now complete)
                secondMessageReceived = true;
                secondMessageFields = messageFields;
                returnValue = true;
            } else {
                // A second ZJ1 also lands here and clears the held one, so the sequence ZJ1, ZJ1,
                // ZJ2 yields no message.
                ResetMessageControl();                              // this is not the 2nd message we were looking for
            }
        }
        return returnValue;
    }

    /**
     * Example: ZJ1 fields [ZJ1, a, b, c, d] and ZJ2 fields [ZJ2, e, f, g] give [a, b, c, d, e, f,
     * g]. Fields beyond those positions are left out.
     */
    private void BuildMessageFields() {

        // ProcessMessageMP1 has checked that ZJ1 has at least 5 fields and ZJ2 at least 4. Result:
        // ZJ1 fields 1–4, then ZJ2 fields 1–3.
        newMessageFields = new ArrayList<byte[]>(Arrays.asList(firstMessageFields.get(1),
                firstMessageFields.get(2), firstMessageFields.get(3), firstMessageFields.get(4),
                secondMessageFields.get(1), secondMessageFields.get(2), secondMessageFields.get(3)));

    }

    private void ResetMessageControl() {
        firstMessageReceived = false;
        secondMessageReceived = false;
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

    /**
     * Each setter also passes the character to the current inner receiver, so both use the same
     * delimiters.
     */
    public void setCharSTX(char charSTX) {
        this.charSTX = charSTX;
        this.byteSTX = (byte) this.charSTX;
        this.gpsMessageReceiverMP1.setCharSTX(charSTX);
    }

    public char getCharETX() {
        return charETX;
    }

    public void setCharETX(char charETX) {
        this.charETX = charETX;
        this.byteETX = (byte) this.charETX;
        this.gpsMessageReceiverMP1.setCharETX(charETX);
    }

    public char getCharRS() {
        return charRS;
    }

    public void setCharRS(char charRS) {
        this.charRS = charRS;
        this.byteRS = (byte) this.charRS;
        this.gpsMessageReceiverMP1.setCharRS(charRS);
    }

    /**
     * Returns null until the first completed pair. After that it returns the last pair's list
     * until the next pair completes.
     */
    public ArrayList<byte[]> getMessageFields() {
        return newMessageFields;
    }

}
