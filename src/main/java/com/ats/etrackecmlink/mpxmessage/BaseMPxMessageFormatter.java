package com.ats.etrackecmlink.mpxmessage;

import com.ats.etrackecmlink.startechcable.StarTechCableReadThreadMPx;

/**  BaseMPxMessageFormatter is the base class for message formatters to understand and convert the
 * message body for processing.
 *
 * */
public abstract class BaseMPxMessageFormatter implements BaseMPxMessageFormatterInterface {
    /**
     * Read thread whose framing characters the formatter uses.
     */
    StarTechCableReadThreadMPx callingThread;


    @Override
    public void setCallingThread(StarTechCableReadThreadMPx thread) {
        this.callingThread = thread;
    }


    /**
     * Default formatting yields an empty array; the receiver then skips the processor for that
     * message.
     */
    @Override
    public String[] formatMessageStrings(String messageString, StarTechCableReadThreadMPx callingThread) {
        String[] returnString = new String[0];
        this.callingThread = callingThread;
        return returnString;
    }

}
