package com.ats.etrackecmlink.mpxmessage;

import com.ats.etrackecmlink.startechcable.StarTechCableReadThreadMPx;

/**
 * Turns one framed message string into the field strings a processor consumes.
 */
public interface BaseMPxMessageFormatterInterface {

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
     * Stores the read thread that later formatting uses for its framing characters.
     */
    void setCallingThread(StarTechCableReadThreadMPx thread);
}
