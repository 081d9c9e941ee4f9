/*
 * Declares the one callback that takes the formatted message strings, along with the read thread
 * that produced them, to a processor.
 */
package com.ats.etrackecmlink.mlxmessage;

import com.ats.etrackecmlink.startechcable.StarTechCableReadThreadMPx;

public interface BaseMLxMessageProcessorInterface {

    /** processMessageString
     * @param messageStrings
     */
    void processMessageString(String[] messageStrings, StarTechCableReadThreadMPx callingThread);
}
