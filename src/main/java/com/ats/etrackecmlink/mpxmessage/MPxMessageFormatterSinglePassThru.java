package com.ats.etrackecmlink.mpxmessage;

import com.ats.etrackecmlink.startechcable.StarTechCableReadThreadMPx;

/**
 * Formatter that strips the frame characters and splits the rest on the record separator.
 */
public class MPxMessageFormatterSinglePassThru extends BaseMPxMessageFormatter {

    public MPxMessageFormatterSinglePassThru(StarTechCableReadThreadMPx callingThread) {
        this.callingThread = callingThread;
    }


    @Override
    public String[] formatMessageStrings(String messageString, StarTechCableReadThreadMPx callingThread) {
        String[] returnString;
        this.callingThread = callingThread;
        messageString = messageString.replace(this.callingThread.getSTX(),"");
        messageString = messageString.replace(this.callingThread.getETX(),"");

        // split treats the separator as a regular expression; the limit -1 keeps trailing empty
        // strings, so an empty last field still appears in the result.
        returnString = messageString.split(this.callingThread.getSplitRS(), -1);
        return returnString;
    }

    @Override
    public void setCallingThread(StarTechCableReadThreadMPx thread) {
        this.callingThread = thread;
    }

}
