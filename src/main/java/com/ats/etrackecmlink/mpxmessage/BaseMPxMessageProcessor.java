package com.ats.etrackecmlink.mpxmessage;

import com.ats.etrackecmlink.startechcable.StarTechCableReadThreadMPx;

/**
 * Base for processors; keeps the read thread that delivered the messages.
 */
public abstract class BaseMPxMessageProcessor implements BaseMPxMessageProcessorInterface {

    protected StarTechCableReadThreadMPx callingThread;

    /**
     * Sets the stored read thread; subclasses may also keep their own copy.
     */
    public void setCallingAdapter(StarTechCableReadThreadMPx pCallThread ) {
        callingThread = pCallThread;
    }

    /** processMessageString
     *
     * Does nothing here; concrete message processors override it.
     *
     * @param pMessageStrings  the formatted message strings
     * @param pCallingThread the read thread that received the message
     */
    @Override
    public void processMessageString(String[] pMessageStrings, StarTechCableReadThreadMPx pCallingThread) {
    }


}
