package com.ats.etrackecmlink.mpxmessage;

import java.util.ArrayList;

/**
 * Contract for a byte-by-byte receiver framed by start, record separator and end characters.
 */
public interface BaseMPxMessageReceiverInterface {

    /**
      * initialize is some functionality that must go in the constructor but is in it's own method.
      */
     void initialize();

    String receive();

    /**
     * Feeds one byte to the frame parser; isMessageReceived reports whether it ended a valid
     * frame.
     */
    void processInputByte(byte inputByte);

    boolean isMessageReceived();

    /**
     * When on, bytes with value 0 and each 0x01 byte plus the byte after it are dropped.
     */
    boolean isFilterSpuriousBytes();

    void setFilterSpuriousBytes(boolean filterSpuriousBytes);

    void setMessageReceived(boolean messageReceived);

    char getCharSTX();

    void setCharSTX(char charSTX);

    char getCharETX();

    void setCharETX(char charETX);

    char getCharRS();

    void setCharRS(char charRS);

    /**
     * Fields of the last valid frame, split on the record separator.
     */
    ArrayList<byte[]> getMessageFields();

    boolean isMessageFormatValid();

    byte [] getMessageBytes();

    int getTotalFieldCount();

    /**
     *
     * @return messageString - the last received message as a String
     */
    String getMessageString();



}
