/*
 * Receiver base class whose ProcessMessageFields ignores its arguments and always returns false.
 */
package com.ats.etrackecmlink;

import java.util.ArrayList;

public class BaseGPSMessageReceiverMP {

    public BaseGPSMessageReceiverMP() {

    }

    public boolean ProcessMessageFields(ArrayList<byte[]> pMessageFields, GPSMessageData gpsMessageData) {
        return false;
    }


}
