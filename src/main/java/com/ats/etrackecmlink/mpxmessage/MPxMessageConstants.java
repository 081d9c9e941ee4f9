/*
 * Integer codes for selecting receiver, formatter and processor implementations. Each group has
 * its own range (0s, 100s, 200s), so codes from different groups never collide.
 */
package com.ats.etrackecmlink.mpxmessage;

public class MPxMessageConstants {

    public static final int MPX_MESSAGE_RECEIVER_TYPE_STX_RS_ETX = 0;
    public static final int MPX_MESSAGE_RECEIVER_TYPE_SUNTECH = 1;

    public static final int MPX_MESSAGE_FORMATTER_TYPE_SINGLE_PASSTHRU = 100;
    public static final int MPX_MESSAGE_FORMATTER_TYPE_SUNTECH = 101;

    public static final int MPX_MESSAGE_PROCESSOR_TYPE_A = 200;
    public static final int MPX_MESSAGE_PROCESSOR_TYPE_SUNTECH = 201;


}
