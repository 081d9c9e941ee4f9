package com.ats.etrackecmlink.mlxmessage;

import com.ats.etrackecmlink.startechcable.StarTechCableReadThreadMPx;

/**
 * Turns one received message string into the array of strings that a message processor consumes.
 */
public interface BaseMLxMessageFormatterInterface {

    /** formatMessageStrings
     *
     * This method receives a message string and returns the message strings
     * that the message processor works with.
     *
     * @param messageString
     * @return string array
     */
    String[] formatMessageStrings(String messageString, StarTechCableReadThreadMPx callingThread);


    /**
     * Stores the read thread that later calls use for the framing characters.
     */
    void setCallingThread(StarTechCableReadThreadMPx thread);
}
