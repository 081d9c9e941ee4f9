/*
 * Turns one raw direct-connect feed row into a DirectConnectHosFeedRecord.
 * ConvertCursorToDCHosDataRecord stamps the record with the current time, copies the creation
 * time, gathers the blob columns into a positional field list and hands that list to
 * PopulateDCHosDataRecord. That method first checks that the odometer, engine hours, RPM and speed
 * fields parse as numbers. It then bumps the ELD and ECM transaction counters in the ATSControl
 * table and reads that row back. Each record field is filled by a Populate helper, from the field
 * list, the control row, an application-wide value or a fixed default. The time stamped by the
 * converter is kept in indexDate and read again by validation and by the GPS unit time.
 */
package com.ats.etrackecmlink.directconnect;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ats.etrackecmlink.ETrackECMLinkApplication;
import com.ats.etrackecmlink.directconnectcommon.DirectConnectHosFeedRecord;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class DirectConnectHosDataRecordManager_Generic {
    /**
     * Written to every record's transaction source by PopulateTransactionSource, whatever the raw
     * fields contain.
     */
    public static final String DC_VALUE_TRANSACTION_SOURCE      = "GPS";   // Static Value
    /**
     * Column names of the raw feed table; RawField n holds message field n, so each name pairs
     * with the DC_INDEX constant of the same suffix. Only the creation-time name is read by name
     * here, while the blob columns are read by position.
     */
    public static final String RAW_COLUMN_NAME_ID = "ID";
    public static final String RAW_COLUMN_NAME_DATETIMECREATEDISOUTC = "DateTimeCreatedIsoUTC";
    public static final String RAW_COLUMN_NAME_MESSAGEBYTES = "RawField0";
    public static final String RAW_COLUMN_NAME_TIMESTAMP = "RawField1";
    public static final String RAW_COLUMN_NAME_ESN = "RawField2";
    public static final String RAW_COLUMN_NAME_ODOMETER = "RawField3";
    public static final String RAW_COLUMN_NAME_ENGINE_HOURS = "RawField4";
    public static final String RAW_COLUMN_NAME_ENGINE_RPM = "RawField5";
    public static final String RAW_COLUMN_NAME_VEHICLE_SPEED = "RawField6";
    public static final String RAW_COLUMN_NAME_LATITUDE = "RawField7";
    public static final String RAW_COLUMN_NAME_LONGITUDE = "RawField8";
    public static final String RAW_COLUMN_NAME_VIN = "RawField9";
    public static final String RAW_COLUMN_NAME_ENGINE_POWER_STATUS = "RawField10";
    public static final String RAW_COLUMN_NAME_VEHICLE_MOTION_STATUS = "RawField11";
    // ###########################
    // Source Data Structure
    // Indexes into the message field list, which starts at RawField0
    public static final int DC_INDEX_MESSAGEBYTES = 0; 
    /**
     * The timestamp field is never read by the populate step; the GPS unit time comes from
     * indexDate instead.
     */
    public static final int DC_INDEX_TIMESTAMP = 1; 
    /**
     * The ESN field is read twice, once for the GPS unit ID and once for the ECM device ID.
     */
    public static final int DC_INDEX_ESN = 2; 
    /**
     * Fields 3 to 6 are the only ones ValidateMessageFields parses; a record is rejected when any
     * of them is not a decimal number.
     */
    public static final int DC_INDEX_ODOMETER = 3; 
    public static final int DC_INDEX_ENGINE_HOURS = 4; 
    public static final int DC_INDEX_ENGINE_RPM = 5; 
    public static final int DC_INDEX_VEHICLE_SPEED = 6; 
    public static final int DC_INDEX_LATITUDE = 7; 
    public static final int DC_INDEX_LONGITUDE = 8; 
    public static final int DC_INDEX_VIN = 9; 
    public static final int DC_INDEX_ENGINE_POWER_STATUS = 10; 
    public static final int DC_INDEX_VEHICLE_MOTION_STATUS = 11;
    // GPS fix status bit flags
    public static final int GPS_FIX_STATUS_BIT0 = (int) Math.pow(2.0, 0.0);
    /**
     * Each constant is a single bit: 2 to the power n cast to int gives 1, 2, 4 and so on up to
     * 128 for BIT7, exact because small powers of two are exact doubles.
     */
    public static final int GPS_FIX_STATUS_BIT1 = (int) Math.pow(2.0, 1.0);
    public static final int GPS_FIX_STATUS_BIT2 = (int) Math.pow(2.0, 2.0);
    public static final int GPS_FIX_STATUS_BIT3 = (int) Math.pow(2.0, 3.0);
    public static final int GPS_FIX_STATUS_BIT4 = (int) Math.pow(2.0, 4.0);
    public static final int GPS_FIX_STATUS_BIT5 = (int) Math.pow(2.0, 5.0);
    public static final int GPS_FIX_STATUS_BIT6 = (int) Math.pow(2.0, 6.0);
    public static final int GPS_FIX_STATUS_BIT7 = (int) Math.pow(2.0, 7.0);
    /**
     * Flags combine with bitwise OR and are tested with AND, e.g. DIFFERENTIAL | 2D_FIX is 2 | 16
     * = 18; PopulateGPSFixStatus writes "0", meaning no flag is set.
     */
    public static final int GPS_FIX_STATUS_PREDICTED = GPS_FIX_STATUS_BIT0;
    public static final int GPS_FIX_STATUS_DIFFERENTIAL = GPS_FIX_STATUS_BIT1;
    public static final int GPS_FIX_STATUS_LAST_KNOWN = GPS_FIX_STATUS_BIT2;
    public static final int GPS_FIX_STATUS_INVALID_FIX = GPS_FIX_STATUS_BIT3;
    public static final int GPS_FIX_STATUS_2D_FIX = GPS_FIX_STATUS_BIT4;
    public static final int GPS_FIX_STATUS_RESERVED = GPS_FIX_STATUS_BIT5;
    public static final int GPS_FIX_STATUS_INVALID_TIME = GPS_FIX_STATUS_BIT6;
    public static final int GPS_FIX_STATUS_DEAD_RECKONING = GPS_FIX_STATUS_BIT7;
    /**
     * Time of the latest ConvertCursorToDCHosDataRecord call on this instance; each call
     * overwrites it, and ValidateMessageFields and PopulateGPSUnitTimeUTC both read it, so
     * PopulateDCHosDataRecord needs it set beforehand.
     */
    private Date indexDate;
    private ArrayList<byte[]> messageFields = null;
    private byte[] messagesBytes = null;

    /**
     * Returns true only when fields 3 to 6 each decode to text that Double.parseDouble accepts.
     * Any exception, including IndexOutOfBoundsException for a list shorter than seven entries, is
     * caught and gives false. Passing this check means the later parses of the same four fields in
     * the Populate helpers do not throw. A list of seven to eleven entries passes here but throws
     * later, when the VIN, power or motion fields are read.
     */
    private boolean ValidateMessageFields(ArrayList<byte[]> messageFields)
    {
        boolean myReturn;
        Double myDouble;

        // parseDouble trims surrounding whitespace, so " 12.5 " passes, while "", "12a" or a null
        // blob (decoded as "") fail.
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            String myDateString = df.format(indexDate);

            // // ODO test
            myDouble = Double.parseDouble(ConvertByteArrayToString(messageFields.get(DC_INDEX_ODOMETER)));
            // // Engine Hours test
            myDouble = Double.parseDouble(ConvertByteArrayToString(messageFields.get(DC_INDEX_ENGINE_HOURS)));
            // // Engine RPM test
            myDouble = Double.parseDouble(ConvertByteArrayToString(messageFields.get(DC_INDEX_ENGINE_RPM)));
            // // Vehicle Speed test
            myDouble = Double.parseDouble(ConvertByteArrayToString(messageFields.get(DC_INDEX_VEHICLE_SPEED)));
            // ##############################
            // If we get thru all the conversions then we should be valid
            myReturn = true;
        }
        catch (Exception ex)
        {
            // Nothing is logged or reported; the caller only learns false.
            myReturn = false;
            String myDummy = ex.getMessage();
        }
        return  myReturn;
    }


    /**
     * Expects pCursor to be positioned on a row already. Returns PopulateDCHosDataRecord's result,
     * so false means validation failed and the record holds only its ID and creation time.
     */
    public boolean ConvertCursorToDCHosDataRecord(Cursor pCursor, DirectConnectHosFeedRecord pDCHosDataRecord)
    {
        ArrayList<byte[]> myMessageFields = new ArrayList<byte[]>();

        // // We need to set the time right away as certain parts of the system depend on it
        indexDate = new Date();
        // The cast keeps only the low 32 bits of the millisecond clock, so the ID can be negative,
        // and two conversions in the same millisecond get the same ID.
        int timeID = (int) indexDate.getTime();
        pDCHosDataRecord.setID(timeID);

        // DateTimeCreatedIsoUTC
        pDCHosDataRecord.setDateTimeCreatedIsoUTC(pCursor.getString(pCursor.getColumnIndex(RAW_COLUMN_NAME_DATETIMECREATEDISOUTC)));

        // Positions 2 to 15 skip ID and DateTimeCreatedIsoUTC; with the raw-feed projection they
        // are RawField0 to RawField13, so list index n is RawField n and RawField14 and 15 are not
        // copied. Because fields are read by position, any change to the column order in the query
        // shifts every field.
        int fieldFirst = 2;
        int fieldLast = 15;
        for (int myIndex = fieldFirst; myIndex <= fieldLast; myIndex++)
        {
            // ###################################
            // Rem the Index does not start with RawField0 on the first item
            // ###################################
            myMessageFields.add(pCursor.getBlob(myIndex));
        }
        return PopulateDCHosDataRecord(myMessageFields, pDCHosDataRecord);
    }

    /**
     * Does nothing and returns false when validation fails, leaving both the database and the
     * record untouched. Otherwise the counters are committed before any field is filled. An
     * exception from a helper, such as a missing ATSControl row making the getString calls throw,
     * propagates after the counters have already advanced.
     */
    public boolean PopulateDCHosDataRecord(ArrayList pArrayList, DirectConnectHosFeedRecord pDCHostDataRecord)
    {
        boolean myReturn = ValidateMessageFields(pArrayList);

        if (myReturn) {
            // ###################################
            // Bump the transaction numbers and read the ATS Control record
            // ###################################
            SQLiteDatabase myDB = ETrackECMLinkApplication.getDatabase();
            // The increment and the read of the control row share one transaction;
            // setTransactionSuccessful before endTransaction commits it, and without that call
            // endTransaction rolls the increment back.
            myDB.beginTransaction();
            // Both counters move up by one per accepted record, e.g. from 41 to 42, and the
            // helpers below copy the incremented values into the record.
            myDB.execSQL("UPDATE ATSControl SET LastELDTransNumber = LastELDTransNumber + 1, LastECMTransNumber = LastECMTransNumber + 1 WHERE ATS = 'ATS';");
            Cursor myATSControl = myDB.rawQuery(SQLiteDBD.getTableSelectAllStatement_ATS_CONTROL() +
                    " WHERE ATS = ?", new String[]{"ATS"});
            myDB.setTransactionSuccessful();
            myDB.endTransaction();
            // Move to first record
            myATSControl.moveToFirst();

            // Transaction Source : "GPS"
            PopulateTransactionSource(pArrayList, pDCHostDataRecord, myReturn);
            // Vehicle Motion Status
            PopulateVehicleMotionStatus(pArrayList, pDCHostDataRecord, myReturn);
            // GPS Unit ID : In this case the ESN
            PopulateGPSUnitID(pArrayList, pDCHostDataRecord, myReturn);
            // GPS Unit Time UTC
            PopulateGPSUnitTimeUTC(pArrayList, pDCHostDataRecord, myReturn);
            // VIN
            PopulateVIN(pArrayList, pDCHostDataRecord, myReturn);
            // Engine Power Status
            PopulateEnginePowerStatus(pArrayList, pDCHostDataRecord, myReturn);
            // Latitude
            PopulateLatitude(pArrayList, pDCHostDataRecord, myReturn);
            // Longitude
            PopulateLongitude(pArrayList, pDCHostDataRecord, myReturn);
            // Distance Traveled
            PopulateDistanceTraveled(pArrayList, pDCHostDataRecord, myReturn);
            // Distance Traveled Valid
            PopulateDistanceTraveledValid(pArrayList, pDCHostDataRecord, myReturn);
            // Odometer
            PopulateOdometer(pArrayList, pDCHostDataRecord, myReturn);
            // Odometer Valid
            PopulateOdometerValid(pArrayList, pDCHostDataRecord, myReturn);
            // Engine Hours
            PopulateEngineHours(pArrayList, pDCHostDataRecord, myReturn);
            // Engine RPM
            PopulateEngineRPM(pArrayList, pDCHostDataRecord, myReturn);
            // Vehicle Speed
            PopulateVehicleSpeed(pArrayList, pDCHostDataRecord, myReturn);
            // City
            PopulateCity(pArrayList, pDCHostDataRecord, myReturn);
            // State
            PopulateState(pArrayList, pDCHostDataRecord, myReturn);
            // Zip
            PopulateZip(pArrayList, pDCHostDataRecord, myReturn);
            // Event Code
            PopulateEventCode(pArrayList, pDCHostDataRecord, myReturn);
            // GPS Fix Status
            PopulateGPSFixStatus(pArrayList, pDCHostDataRecord, myReturn);
            // GPS Heading
            PopulateGPSHeading(pArrayList, pDCHostDataRecord, myReturn);
            // Driver Date Time
            PopulateDriverDateTime(pArrayList, pDCHostDataRecord, myReturn);
            // ELD Registration ID
            PopulateELDRegistrationID(pArrayList, pDCHostDataRecord, myReturn);
            // ELD Trans Number
            PopulateELDTransNumber(myATSControl, pDCHostDataRecord, myReturn);
            // ECM Trans Number
            PopulateECMTransNumber(myATSControl, pDCHostDataRecord, myReturn);
            // PartnerID
            PopulatePartnerID(myATSControl, pDCHostDataRecord, myReturn);
            // ClientID
            PopulateClientID(myATSControl, pDCHostDataRecord, myReturn);
            // Closed after the last helper that reads the control row; the two helpers below use
            // only the field list.
            myATSControl.close();
            // ECM Device ID
            PopulateECMDeviceID(pArrayList, pDCHostDataRecord, myReturn);
            // GPS Source Login
            PopulateGPSSourceLogin(pArrayList, pDCHostDataRecord, myReturn);
        }
        return  myReturn;
    }

    private void PopulateTransactionSource(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn)
    {
        pDCHosDataRecord.setTransactionSource(DC_VALUE_TRANSACTION_SOURCE);
    }

    /**
     * City, state, zip, event code and GPS source login are always empty strings, and distance,
     * heading and fix status are fixed values, whatever the raw fields hold.
     */
    private void PopulateZip(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn)
    {
        pDCHosDataRecord.setZip("");
    }

    private void PopulateState(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn)
    {
        pDCHosDataRecord.setState("");
    }

    private void PopulateCity(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn)
    {
        pDCHosDataRecord.setCity("");
    }

    private void PopulateDistanceTraveled(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn)
    {
        pDCHosDataRecord.setDistanceTraveled(0.0);
    }

    private void PopulateDistanceTraveledValid(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn)
    {
        pDCHosDataRecord.setDistanceTraveledValid(0L);
    }

    private void PopulateDriverDateTime(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn)
    {
    }

    private void PopulateVIN(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn)
    {
        // VIN and engine power status are decoded with the platform charset and stored as text,
        // without any check.
        String myFieldValue = ConvertByteArrayToString(pMessageFields.get(DC_INDEX_VIN));
        pDCHosDataRecord.setVIN(myFieldValue);
    }

    private void PopulateEnginePowerStatus(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn)
    {
        String myFieldValue = ConvertByteArrayToString(pMessageFields.get(DC_INDEX_ENGINE_POWER_STATUS));
        pDCHosDataRecord.setEnginePowerStatus(myFieldValue);
    }

    /**
     * The odometer is always marked valid (1), while distance traveled is marked not valid (0)
     * with the value 0.0.
     */
    private void PopulateOdometerValid(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn)
    {
        pDCHosDataRecord.setOdometerValid(1L);
    }

    private void PopulateGPSHeading(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn)
    {
        pDCHosDataRecord.setGPSHeading(0.0);
    }

    private void PopulateOdometer(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn)
    {
        // The raw odometer value is multiplied by 5 and converted from meters to miles
        double myFieldValue = Double.parseDouble(ConvertByteArrayToString(pMessageFields.get(DC_INDEX_ODOMETER)));
        // E.g. a raw value of 321868 gives 5 × 321868 / 1609.34 = 1000.0 miles.
        pDCHosDataRecord.setOdometer(5.0 * myFieldValue / 1609.34);
    }

    private void PopulateEngineHours(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn)
    {

        // Engine hours and vehicle speed are stored as parsed, with no scaling.
        double myFieldValue = Double.parseDouble(ConvertByteArrayToString(pMessageFields.get(DC_INDEX_ENGINE_HOURS)));
        pDCHosDataRecord.setEngineHours(myFieldValue);
    }

    private void PopulateEngineRPM(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn)
    {
        // The raw engine speed is in RPM/8, so multiply it by 0.125 to get RPM
        double myFieldValue = Double.parseDouble(ConvertByteArrayToString(pMessageFields.get(DC_INDEX_ENGINE_RPM)));
        // E.g. a raw value of 6400 gives 6400 × 0.125 = 800.0 RPM.
        pDCHosDataRecord.setEngineRPM(myFieldValue * 0.125);

    }

    private void PopulateVehicleSpeed(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn)
    {
        double myFieldValue = Double.parseDouble(ConvertByteArrayToString(pMessageFields.get(DC_INDEX_VEHICLE_SPEED)));
        pDCHosDataRecord.setVehicleSpeed(myFieldValue);
    }

    private void PopulateLatitude(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn)
    {
        // Latitude and longitude pass through as decoded text with no numeric check, so whatever
        // bytes those fields hold are stored.
        String myFieldValue = ConvertByteArrayToString(pMessageFields.get(DC_INDEX_LATITUDE));
        pDCHosDataRecord.setLatitude(myFieldValue);
    }

    private void PopulateLongitude(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn)
    {
        String myFieldValue = ConvertByteArrayToString(pMessageFields.get(DC_INDEX_LONGITUDE));
        pDCHosDataRecord.setLongitude(myFieldValue);
    }

    private void PopulateGPSUnitTimeUTC(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn)
    {
        // Uses the index date set when the record was converted, not the raw timestamp field
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        // Formatting in UTC makes the stored time independent of the device zone: a device at
        // UTC+2 whose clock reads 14:00 stores 12:00.
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        String myFieldValue = df.format(indexDate);
        pDCHosDataRecord.setGPSUnitTImeUTC(myFieldValue);
    }

    private void PopulateGPSUnitID(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn)
    {
        String myFieldValue = ConvertByteArrayToString(pMessageFields.get(DC_INDEX_ESN));
        pDCHosDataRecord.setGPSUnitID(myFieldValue);
    }

    private void PopulateECMDeviceID(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn)
    {
        // Taken from the same ESN field as the GPS unit ID, so the two values always match.
        String myFieldValue = ConvertByteArrayToString(pMessageFields.get(DC_INDEX_ESN));
        pDCHosDataRecord.setECMDeviceID(myFieldValue);
    }

    private void PopulateEventCode(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn)
    {
        pDCHosDataRecord.setEventCode("");
    }

    private void PopulateELDRegistrationID(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn)
    {
        // Copied from an application-wide static, so it carries whatever value is set at the
        // moment each record is populated.
        pDCHosDataRecord.setELDRegistrationID(ETrackECMLinkApplication.gELDRegistrationID);
    }

    private void PopulateECMTransNumber(Cursor myATSControl, DirectConnectHosFeedRecord pDCHosDataRecord, boolean myReturn) {
        String pECMTransNumber;
        // Reads the value as text from the control row already moved to first, which holds the
        // count after this record's increment.
        pECMTransNumber = myATSControl.getString(myATSControl.getColumnIndex("LastECMTransNumber"));
        pDCHosDataRecord.setECMTransNumber(pECMTransNumber);
    }

    private void PopulateELDTransNumber(Cursor myATSControl, DirectConnectHosFeedRecord pDCHosDataRecord, boolean myReturn) {
        String pELDTransNumber;
        pELDTransNumber = myATSControl.getString(myATSControl.getColumnIndex("LastELDTransNumber"));
        pDCHosDataRecord.setELDTransNumber(pELDTransNumber);
    }

    private void PopulatePartnerID(Cursor myATSControl, DirectConnectHosFeedRecord pDCHosDataRecord, boolean myReturn) {
        String pPartnerID;
        // PartnerID and ClientID come from the same control row, unchanged.
        pPartnerID = myATSControl.getString(myATSControl.getColumnIndex("PartnerID"));
        pDCHosDataRecord.setPartnerID(pPartnerID);
    }

    private void PopulateClientID(Cursor myATSControl, DirectConnectHosFeedRecord pDCHosDataRecord, boolean myReturn) {
        String pClientID;
        pClientID = myATSControl.getString(myATSControl.getColumnIndex("ClientID"));
        pDCHosDataRecord.setClientID(pClientID);
    }

    private void PopulateGPSSourceLogin(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn)
    {
        pDCHosDataRecord.setGPSSourceLogin("");
    }

    private void PopulateGPSFixStatus(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn)
    {
        pDCHosDataRecord.setGPSFixStatus("0");
    }

    private void PopulateVehicleMotionStatus(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn)
    {
        // The vehicle motion status is taken as is from the raw field
        String myFieldValue = ConvertByteArrayToString(pMessageFields.get(DC_INDEX_VEHICLE_MOTION_STATUS));
        pDCHosDataRecord.setVehicleMotionStatus(myFieldValue);
    }

    private String ConvertByteArrayToString(byte[] pByteArray)
    {
        // Decodes with the platform default charset; a null array gives "", which no numeric
        // field parses, so ValidateMessageFields still turns a null numeric field into false.
        return pByteArray == null ? "" : new String(pByteArray);
    }

    /**
     * Drops every zero byte and keeps the others in order, e.g. {0x41, 0x00, 0x42} becomes {0x41,
     * 0x42}; an empty or all-zero input gives an empty array, and a null input throws
     * NullPointerException.
     */
    private byte[] RemoveNullBytes(byte[] pBytes)
    {
        int pLength = pBytes.length;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] returnBytes;
        outputStream = new ByteArrayOutputStream();
        int myByteInt;
        for (int myIndex = 0; myIndex < pLength; myIndex++)
        {
            byte myByte = pBytes[myIndex];
            // Masking to the range 0 to 255 does not change the test, since only the byte 0 maps
            // to 0.
            myByteInt = myByte & 0xFF ;
            if (myByteInt != 0)
            {
                outputStream.write(myByte);
            }
        }
        returnBytes = outputStream.toByteArray();
        return returnBytes;
    }

}
