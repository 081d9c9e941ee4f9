/*
 * Turns one DirectConnect feed message, held as a list of byte arrays in feed-field order, into a
 * DirectConnectHosFeedRecord. Input comes from a database Cursor row, a raw ArrayList or a
 * DirectConnectRawFeedRecord, and every path goes through ValidateMessageFields before any
 * Populate method runs. Validation parses the timestamp and the five numeric fields. If any of
 * them fails, the entry method returns false and writes no feed values. Otherwise each Populate
 * method copies, scales or fixes one target field, reading the list by the DC_INDEX positions.
 * There is no shared mutable state on this path.
 */
package com.ats.etrackecmlink.directconnect;

import android.database.Cursor;

import com.ats.etrackecmlink.directconnectcommon.DirectConnectHosFeedRecord;
import com.ats.etrackecmlink.directconnectcommon.DirectConnectRawFeedRecord;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class DirectConnectHosDataRecordManager_Cyntrex {
    //Must follow the order of the fields in the DirectConnect feed
    public static final int DC_INDEX_MESSAGEBYTES   = 0;
    /**
     * Each index is the position in the message-field list that the Populate methods read, so
     * get(3) is always parsed as the odometer; shifting one value moves every later field into the
     * wrong setter.
     */
    public static final int DC_INDEX_TIMESTAMP      = 1;
    public static final int DC_INDEX_ESN            = 2;
    public static final int DC_INDEX_ODOMETER       = 3;
    public static final int DC_INDEX_ENGINE_HOURS   = 4;
    public static final int DC_INDEX_ENGINE_RPM     = 5;
    public static final int DC_INDEX_VEHICLE_SPEED  = 6;
    public static final int DC_INDEX_LATITUDE       = 7;
    public static final int DC_INDEX_LONGITUDE      = 8;
    public static final int DC_INDEX_GPSFIX         = 9;
    public static final int DC_INDEX_GPSHEADING     = 10;
    public static final int DC_INDEX_EVENTCODE      = 11;

    //Value constants
    public static final String DC_VALUE_TRANSACTION_SOURCE = "GPS";

    //Must follow the order of the fields in the DirectConnect feed
    public static final String RAW_COLUMN_NAME_ID           = "ID";
    /**
     * ID and DateTimeCreatedIsoUTC are read by name, while each RawFieldN column matches DC_INDEX
     * N; the cursor path below reads the raw fields by column position rather than by these names.
     */
    public static final String RAW_COLUMN_NAME_DATETIMECREATEDISOUTC = "DateTimeCreatedIsoUTC";
    public static final String RAW_COLUMN_NAME_MESSAGEBYTES = "RawField0";
    public static final String RAW_COLUMN_NAME_TIMESTAMP    = "RawField1";
    public static final String RAW_COLUMN_NAME_ESN          = "RawField2";
    public static final String RAW_COLUMN_NAME_ODOMETER     = "RawField3";
    public static final String RAW_COLUMN_NAME_ENGINE_HOURS = "RawField4";
    public static final String RAW_COLUMN_NAME_ENGINE_RPM   = "RawField5";
    public static final String RAW_COLUMN_NAME_VEHICLE_SPEED= "RawField6";
    public static final String RAW_COLUMN_NAME_LATITUDE     = "RawField7";
    public static final String RAW_COLUMN_NAME_LONGITUDE    = "RawField8";
    public static final String RAW_COLUMN_NAME_GPSFIX       = "RawField9";
    public static final String RAW_COLUMN_NAME_GPSHEADING   = "RawField10";
    public static final String RAW_COLUMN_NAME_EVENTCODE    = "RawField11";


    // GPS FixStatus bit flags:
    // 0:Predicted; 1:Diff.fix; 2:Last known; 3:Invalid fix;4:2D Fix; 5:Reserved; 6:Invalid time; 7:Dead Reckoning
    public final static int GPS_FIX_STATUS_BIT0               = (int) Math.pow(2,0);
    /**
     * Each BITn is 2 to the power n, so BIT0 through BIT7 are 1, 2, 4 ... 128, one per bit of a
     * byte; a status value holding several flags can be tested with a bitwise AND against these.
     */
    public final static int GPS_FIX_STATUS_BIT1               = (int) Math.pow(2,1);
    public final static int GPS_FIX_STATUS_BIT2               = (int) Math.pow(2,2);
    public final static int GPS_FIX_STATUS_BIT3               = (int) Math.pow(2,3);
    public final static int GPS_FIX_STATUS_BIT4               = (int) Math.pow(2,4);
    public final static int GPS_FIX_STATUS_BIT5               = (int) Math.pow(2,5);
    public final static int GPS_FIX_STATUS_BIT6               = (int) Math.pow(2,6);
    public final static int GPS_FIX_STATUS_BIT7               = (int) Math.pow(2,7);

    public final static int GPS_FIX_STATUS_PREDICTED          = GPS_FIX_STATUS_BIT0;
    public final static int GPS_FIX_STATUS_DIFFERENTIAL       = GPS_FIX_STATUS_BIT1;
    public final static int GPS_FIX_STATUS_LAST_KNOWN         = GPS_FIX_STATUS_BIT2;
    public final static int GPS_FIX_STATUS_INVALID_FIX        = GPS_FIX_STATUS_BIT3;
    public final static int GPS_FIX_STATUS_2D_FIX             = GPS_FIX_STATUS_BIT4;
    public final static int GPS_FIX_STATUS_RESERVED           = GPS_FIX_STATUS_BIT5;
    public final static int GPS_FIX_STATUS_INVALID_TIME       = GPS_FIX_STATUS_BIT6;
    public final static int GPS_FIX_STATUS_DEAD_RECKONING     = GPS_FIX_STATUS_BIT7;


    private ArrayList<byte[]> messageFields = null;
    private byte[] messagesBytes = null;

    /**
     * Returns true only when the timestamp parses as a long and heading, odometer, engine hours,
     * RPM and speed parse as doubles; any exception, including a short list, a null list or a
     * non-byte[] element, is caught and yields false. Latitude, longitude, fix status, ESN and
     * event code are not checked because they are stored as text.
     */
    private boolean ValidateMessageFields(ArrayList<byte[]> pMessageFields){
        boolean myReturn = false;

        try{
            //Convert the epoch timestamp to a Date
            long myTimestamp = Long.parseLong(ConvertByteArrayToString(pMessageFields.get(DC_INDEX_TIMESTAMP)));
            Date myDate = new Date(myTimestamp * 1000);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            String dateFormatted = sdf.format(myDate);

            //GPS Heading
            double myGPSHeading = Double.parseDouble(ConvertByteArrayToString(pMessageFields.get(DC_INDEX_GPSHEADING)));

            //Odometer
            double myOdometer = Double.parseDouble(ConvertByteArrayToString(pMessageFields.get(DC_INDEX_ODOMETER)));

            //Engine Hours
            double myEngineHours = Double.parseDouble(ConvertByteArrayToString(pMessageFields.get(DC_INDEX_ENGINE_HOURS)));

            //Engine RPM
            double myEngineRPM = Double.parseDouble(ConvertByteArrayToString(pMessageFields.get(DC_INDEX_ENGINE_RPM)));

            //Vehicle Speed
            double myVehicleSpeed = Double.parseDouble(ConvertByteArrayToString(pMessageFields.get(DC_INDEX_VEHICLE_SPEED)));

            // Reached only after every parse has succeeded; the parsed values are discarded and
            // the Populate methods parse the same fields again.
            myReturn = true;
        }
        catch(Exception ex){
            String s = ex.getMessage();
            myReturn = false;
        }

        return myReturn;
    }

    /**
     * ID and DateTimeCreatedIsoUTC are set before validation, so a record that is rejected still
     * carries them. The loop collects 14 blobs from column positions 2 through 15, and their list
     * positions line up with DC_INDEX only if the raw columns directly follow those two.
     */
    public boolean ConvertCursorToDCHosDataRecord(Cursor pCursor, DirectConnectHosFeedRecord pDCHosDataRecord){
        ArrayList<byte[]> myMessageFields = new ArrayList<>();

        //Populate the base class fields
        pDCHosDataRecord.setID(pCursor.getInt(pCursor.getColumnIndex(RAW_COLUMN_NAME_ID)));
        pDCHosDataRecord.setDateTimeCreatedIsoUTC(pCursor.getString(pCursor.getColumnIndex(RAW_COLUMN_NAME_DATETIMECREATEDISOUTC)));

        //Populate the Raw Feed Message Fields (raw field columns start after ID and DateTimeCreatedIsoUTC)
        for(int myIndex = 2; myIndex <= 15; myIndex++) {
            // A NULL column yields a null blob, read as ""; ValidateMessageFields fails on it in a
            // numeric field, so the whole record is rejected.
            myMessageFields.add(pCursor.getBlob(myIndex));
        }

        // The result is whatever validation returns; on false the feed fields of the record stay
        // untouched.
        return PopulateDCHosDataRecord(myMessageFields, pDCHosDataRecord);
    }


    /**
     * Takes an untyped list; elements must be byte[]. A wrong type throws ClassCastException
     * inside the validation try block, so the method returns false instead of failing. ID and date
     * are left for the caller to set.
     */
    public boolean PopulateDCHosDataRecord(ArrayList pArrayList, DirectConnectHosFeedRecord pDCHostDataRecord){

        boolean myReturn = ValidateMessageFields(pArrayList);
        // The flag passed to each Populate method is always true at this point, and none of those
        // methods reads it. Each one writes its own setter, so their order does not matter.
        if(myReturn) {
            //ID and foreign keys are populated in the CursorAdaptor or via Insert
            PopulateTransactionSource(pArrayList, pDCHostDataRecord, myReturn);
            PopulateEventCode(pArrayList, pDCHostDataRecord, myReturn);
            PopulateGPSUnitID(pArrayList, pDCHostDataRecord, myReturn);
            PopulateGPSUnitTimeUTC(pArrayList, pDCHostDataRecord, myReturn);
            PopulateGPSFixStatus(pArrayList, pDCHostDataRecord, myReturn);
            PopulateGPSHeading(pArrayList, pDCHostDataRecord, myReturn);
            PopulateLatitude(pArrayList, pDCHostDataRecord, myReturn);
            PopulateLongitude(pArrayList, pDCHostDataRecord, myReturn);
            PopulateDistanceTraveled(pArrayList, pDCHostDataRecord, myReturn);
            PopulateDistanceTraveledValid(pArrayList, pDCHostDataRecord, myReturn);
            PopulateOdometer(pArrayList, pDCHostDataRecord, myReturn);
            PopulateOdometerValid(pArrayList, pDCHostDataRecord, myReturn);
            PopulateEngineHours(pArrayList, pDCHostDataRecord, myReturn);
            PopulateEngineRPM(pArrayList, pDCHostDataRecord, myReturn);
            PopulateVehicleSpeed(pArrayList, pDCHostDataRecord, myReturn);
            PopulateCity(pArrayList, pDCHostDataRecord, myReturn);
            PopulateState(pArrayList, pDCHostDataRecord, myReturn);
            PopulateZip(pArrayList, pDCHostDataRecord, myReturn);
        }

        return myReturn;
    }

    /**
     * Unlike the cursor path, ID and creation time are copied only after validation succeeds, so a
     * rejected record gets nothing from this call.
     */
    public boolean PopulateDCHosDataRecord(DirectConnectRawFeedRecord pRawFeedRecord, DirectConnectHosFeedRecord pDCHosDataRecord){

        ArrayList<byte[]> pMessageFields = pRawFeedRecord.getRawFields();

        boolean myReturn = ValidateMessageFields(pMessageFields);
        if(myReturn) {
            pDCHosDataRecord.setID(pRawFeedRecord.getID());
            pDCHosDataRecord.setDateTimeCreatedIsoUTC(pRawFeedRecord.getDateTimeCreatedIsoUTC());
            PopulateTransactionSource(pMessageFields, pDCHosDataRecord, myReturn);
            PopulateEventCode(pMessageFields, pDCHosDataRecord, myReturn);
            PopulateGPSUnitID(pMessageFields, pDCHosDataRecord, myReturn);
            PopulateGPSUnitTimeUTC(pMessageFields, pDCHosDataRecord, myReturn);
            PopulateGPSFixStatus(pMessageFields, pDCHosDataRecord, myReturn);
            PopulateGPSHeading(pMessageFields, pDCHosDataRecord, myReturn);
            PopulateLatitude(pMessageFields, pDCHosDataRecord, myReturn);
            PopulateLongitude(pMessageFields, pDCHosDataRecord, myReturn);
            PopulateDistanceTraveled(pMessageFields, pDCHosDataRecord, myReturn);
            PopulateDistanceTraveledValid(pMessageFields, pDCHosDataRecord, myReturn);
            PopulateOdometer(pMessageFields, pDCHosDataRecord, myReturn);
            PopulateOdometerValid(pMessageFields, pDCHosDataRecord, myReturn);
            PopulateEngineHours(pMessageFields, pDCHosDataRecord, myReturn);
            PopulateEngineRPM(pMessageFields, pDCHosDataRecord, myReturn);
            PopulateVehicleSpeed(pMessageFields, pDCHosDataRecord, myReturn);
            PopulateCity(pMessageFields, pDCHosDataRecord, myReturn);
            PopulateState(pMessageFields, pDCHosDataRecord, myReturn);
            PopulateZip(pMessageFields, pDCHosDataRecord, myReturn);
        }

        return myReturn;
    }

    /**
     * Always "GPS", whatever the message contains.
     */
    private void PopulateTransactionSource(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn){
        pDCHosDataRecord.setTransactionSource(DC_VALUE_TRANSACTION_SOURCE);
    }

    /**
     * The DC_INDEX list has no zip, state or city field, so these three setters always receive
     * empty strings.
     */
    private void PopulateZip(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn){
        pDCHosDataRecord.setZip("");
    }

    private void PopulateState(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn){
        pDCHosDataRecord.setState("");
    }

    private void PopulateCity(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn){
        pDCHosDataRecord.setCity("");
    }

    /**
     * There is no distance field in the message, so distance is stored as 0 and marked with a
     * valid flag of 0.
     */
    private void PopulateDistanceTraveled(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn){
        pDCHosDataRecord.setDistanceTraveled(0);
    }

    private void PopulateDistanceTraveledValid(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn){
        pDCHosDataRecord.setDistanceTraveledValid(0);
    }

    private void PopulateDriverDateTime(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn){
    }

    /**
     * Stored as the raw text of the field, not parsed or masked against the GPS_FIX_STATUS bits;
     * any string is accepted because validation skips this field.
     */
    private void PopulateGPSFixStatus(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn){
        pDCHosDataRecord.setGPSFixStatus(ConvertByteArrayToString(pMessageFields.get(DC_INDEX_GPSFIX)));
    }

    /**
     * Fixed at 1 for every record, unlike distance, whose valid flag is 0.
     */
    private void PopulateOdometerValid(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn){
        pDCHosDataRecord.setOdometerValid(1);
    }

    private void PopulateGPSHeading(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn){
        // Heading is passed through unscaled; this parse cannot fail here because validation
        // already parsed the same bytes.
        double nativeValue = Double.parseDouble(ConvertByteArrayToString(pMessageFields.get(DC_INDEX_GPSHEADING)));
        double convertedValue = nativeValue;
        pDCHosDataRecord.setGPSHeading(convertedValue);
    }

    private void PopulateOdometer(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn){
        //DC is metric and HOS is US
        double nativeValue = Double.parseDouble(ConvertByteArrayToString(pMessageFields.get(DC_INDEX_ODOMETER)));
        // Worked example: a raw odometer of 321.868 gives (5 * 321.868) / 1609.34 = 1.0, and
        // 643.736 gives 2.0.
        double convertedValue = (5 * nativeValue) / 1609.34;
        pDCHosDataRecord.setOdometer(convertedValue);
    }

    private void PopulateEngineHours(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn){
        double nativeValue = Double.parseDouble(ConvertByteArrayToString(pMessageFields.get(DC_INDEX_ENGINE_HOURS)));
        double convertedValue = nativeValue;
        pDCHosDataRecord.setEngineHours(convertedValue);
    }

    private void PopulateEngineRPM(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn){
        //Apply the DC scale factor of 0.125
        double nativeValue = Double.parseDouble(ConvertByteArrayToString(pMessageFields.get(DC_INDEX_ENGINE_RPM)));
        // Worked example: a raw RPM field of 8000 is stored as 8000 * 0.125 = 1000.
        double convertedValue = nativeValue * 0.125;
        pDCHosDataRecord.setEngineRPM(convertedValue);
    }

    private void PopulateVehicleSpeed(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn){
        // Speed is copied unscaled, unlike RPM and odometer.
        double nativeValue = Double.parseDouble(ConvertByteArrayToString(pMessageFields.get(DC_INDEX_VEHICLE_SPEED)));
        double convertedValue = nativeValue;
        pDCHosDataRecord.setVehicleSpeed(convertedValue);
    }

    private void PopulateLatitude(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn){
        // Latitude and longitude are stored as text without parsing, so a non-numeric value passes
        // through unchanged.
        pDCHosDataRecord.setLatitude(ConvertByteArrayToString(pMessageFields.get(DC_INDEX_LATITUDE)));
    }

    private void PopulateLongitude(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn){
        pDCHosDataRecord.setLongitude(ConvertByteArrayToString(pMessageFields.get(DC_INDEX_LONGITUDE)));
    }

    /**
     * Uses the same seconds-to-milliseconds conversion and format as ValidateMessageFields, so a
     * timestamp that validated will also format here, in UTC.
     */
    private void PopulateGPSUnitTimeUTC(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn){
        //Convert the epoch timestamp to a Date
        long MyTimestamp = Long.parseLong(ConvertByteArrayToString(pMessageFields.get(DC_INDEX_TIMESTAMP)));
        //convert seconds to milliseconds
        Date MyDate = new Date(MyTimestamp * 1000);
        // The feed timestamp is in seconds, so a raw value of 90 becomes 90000 ms, which formats
        // with a time part of 00:01:30.000.
        SimpleDateFormat MySDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        // Setting UTC keeps the output independent of the device's default time zone.
        MySDF.setTimeZone(TimeZone.getTimeZone("UTC"));
        String ConvertedValue = MySDF.format(MyDate);
        pDCHosDataRecord.setGPSUnitTImeUTC(ConvertedValue);
    }

    private void PopulateGPSUnitID(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn){
        // The ESN field supplies the GPS unit ID as text.
        pDCHosDataRecord.setGPSUnitID(ConvertByteArrayToString(pMessageFields.get(DC_INDEX_ESN)));
    }

    private void PopulateEventCode(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn){
        // Index 11 is not covered by validation, so the list must hold at least 12 entries or this
        // get throws after validation has already passed.
        pDCHosDataRecord.setEventCode(ConvertByteArrayToString(pMessageFields.get(DC_INDEX_EVENTCODE)));

    }

    //Could pass the Encoding to use as a parameter if necessary
    private String ConvertByteArrayToString(byte[] pByteArray){
        // A null array becomes "", which later fails numeric parsing. Decoding uses the platform
        // default charset. No trimming is done, so stray bytes around a number make Long.parseLong
        // reject it.
        return pByteArray == null ? "" : new String(pByteArray);
    }

    private byte[] RemoveNullBytes(byte[] pBytes){
        new ByteArrayOutputStream();
        ByteArrayOutputStream ms2 = new ByteArrayOutputStream();

        // Copies every byte except 0x00 in its original order; for example {0x31, 0x00, 0x32}
        // becomes {0x31, 0x32}. A null array throws NullPointerException at pBytes.length.
        for(int myIndex = 0; myIndex < pBytes.length; myIndex++){
            byte b = pBytes[myIndex];
            if((b & 0xFF) != 0)
                ms2.write(b);
        }

        return ms2.toByteArray();
    }
}
