package com.ats.etrackecmlink.mpxmessage;

import com.ats.etrackecmlink.startechcable.StarTechCableReadThreadMPx;

/**
 * Contract for a processor that acts on the fields of one received message.
 */
public interface BaseMPxMessageProcessorInterface {

    /** processMessageString
     * This is the main method of the message processor. It handles the message strings produced by the message formatter.
     */
    void processMessageString(String[] pMessageStrings, StarTechCableReadThreadMPx pCallingThread);
}
