/*
 * Turns one formatted message into a GPSMessageData record. Fields at fixed indexes are parsed and
 * scaled, the unit ID and VIN are copied as text, and latitude and longitude come from the calling
 * adapter. The speed is fed to a VehicleStatus to derive power and motion status, and the
 * message's values are then stored there as previous values. The record is logged and passed to a
 * database handler bound to the adapter's database.
 */
package com.ats.etrackecmlink.mpxmessage;

import android.database.sqlite.SQLiteDatabase;

import com.ats.etrackecmlink.AdapterGPSMessageDatabaseHandler;
import com.ats.etrackecmlink.AdapterUtilities;
import com.ats.etrackecmlink.GPSMessageData;
import com.ats.etrackecmlink.MainActivity;
import com.ats.etrackecmlink.VehicleStatus;
import com.ats.etrackecmlink.directconnect.SQLiteDBS;
import com.ats.etrackecmlink.startechcable.StarTechCableMPxAdapter;
import com.ats.etrackecmlink.startechcable.StarTechCableReadThreadMPx;

public class MPxMessageProcessorFA extends BaseMPxMessageProcessor {
  private static final String LOG_TAG = "MPxMessageProcessorFA";

    /**
     * This private field hides the base class's protected callingThread. The base
     * setCallingAdapter therefore writes a field that this class never reads.
     */
    private StarTechCableReadThreadMPx callingThread;
    private StarTechCableMPxAdapter callingAdapter;
    private MainActivity mainActivity;
    private SQLiteDatabase dataBase;

    private VehicleStatus vehicleStatus;

    // indexes of the fields in the formatted message
    private static final int MESSAGE_FIELD_GPS_UNIT_ID = 1;
    private static final int MESSAGE_FIELD_VIN = 2;
    private static final int MESSAGE_FIELD_VEHICLE_SPEED = 3;
    private static final int MESSAGE_FIELD_ODOMETER = 4;
    private static final int MESSAGE_FIELD_ENGINE_HOURS = 5;
    private static final int MESSAGE_FIELD_ENGINE_RPM = 6;

    /**
     * Worked example: a speed field of 1000 cm/s gives 1000 × 0.0223694 ≈ 22.37 mph.
     */
    private static final float CentimetersPerSecondToMPH = 0.0223694f;
    private static final float MetersToMiles = 0.000621371f;

    private AdapterGPSMessageDatabaseHandler adapterGPSMessageDatabaseHandler = null;

    /**
     * The thread must already have an adapter, because the adapter's database is read here. The
     * VehicleStatus built here lasts as long as this processor, so it keeps its previous values
     * from one message to the next.
     */
    public MPxMessageProcessorFA(StarTechCableReadThreadMPx pCallingThread) {
        this.callingThread = pCallingThread;
        this.callingAdapter = callingThread.getCallingAdapter();
        this.mainActivity = callingThread.getMainActivity();
        this.dataBase = callingAdapter.getDataBase();
        this.adapterGPSMessageDatabaseHandler = new AdapterGPSMessageDatabaseHandler(this.dataBase, callingThread);
        this.vehicleStatus = new VehicleStatus(this.mainActivity);

    }

    public void setCallingThread(StarTechCableReadThreadMPx thread) {
        this.callingThread = thread;
    }

    @Override
    public void processMessageString(String[] pMessageFields, StarTechCableReadThreadMPx pCallingThread) {

        this.callingThread = pCallingThread;
        // A new handler is built for each message and bound to the thread passed with that
        // message, not to the thread given at construction.
        this.adapterGPSMessageDatabaseHandler = new AdapterGPSMessageDatabaseHandler(this.dataBase, callingThread);

        GPSMessageData myGPSMessageData = new GPSMessageData();
        callingAdapter.getLocationLongitude();
        callingAdapter.getLocationLatitude();

        AdapterUtilities.StringArrayDump("MPFA Strings", pMessageFields);
        // Fields are read at indexes 1 to 6, so the array needs at least seven entries or
        // ArrayIndexOutOfBoundsException is thrown. A null entry becomes the text "null", which
        // Double.valueOf rejects.
        double messageSpeed = ComputeMessageFieldDoubleValue(String.valueOf(pMessageFields[MESSAGE_FIELD_VEHICLE_SPEED]), CentimetersPerSecondToMPH);
        double messageOdometer = ComputeMessageFieldDoubleValue(String.valueOf(pMessageFields[MESSAGE_FIELD_ODOMETER]), MetersToMiles);
        // Engine hours are scaled by 1/20 and RPM by 0.1, so a raw 200 becomes 10.0 and a raw
        // 15000 becomes about 1500.0, since 0.1f is not exact in binary.
        double messageEngineHours = ComputeMessageFieldDoubleValue(String.valueOf(pMessageFields[MESSAGE_FIELD_ENGINE_HOURS]), 1.0f/20.0f);
        double messageEngineRPM = ComputeMessageFieldDoubleValue(String.valueOf(pMessageFields[MESSAGE_FIELD_ENGINE_RPM]), 0.1f);

        // Creation time and GPS unit time get the same current UTC string, so both record when the
        // message was processed here.
        myGPSMessageData.setMessageDateTimeCreatedIsoUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
        myGPSMessageData.setMessageGPSUnitTImeUTC(myGPSMessageData.getMessageDateTimeCreatedIsoUTC());
        myGPSMessageData.setMessageGPSUnitID(String.valueOf(pMessageFields[MESSAGE_FIELD_GPS_UNIT_ID]));
        myGPSMessageData.setMessageVIN(String.valueOf(pMessageFields[MESSAGE_FIELD_VIN]));
        myGPSMessageData.setMessageVehicleSpeed(messageSpeed);
        myGPSMessageData.setMessageOdometer(messageOdometer);
        myGPSMessageData.setMessageEngineHours(messageEngineHours);
        myGPSMessageData.setMessageEngineRPM(messageEngineRPM);
        myGPSMessageData.setMessageLatitude(callingAdapter.getLocationLatitude());
        myGPSMessageData.setMessageLongitude(callingAdapter.getLocationLongitude());
        myGPSMessageData.setMessageECMConnectionID(mainActivity.ECMConnectionID);

        // and now the vehicleStatus side of things
        vehicleStatus.setEnginePowerStatus_New(myGPSMessageData.getMessageVehicleSpeed());
        vehicleStatus.setVehicleSpeed_New(myGPSMessageData.getMessageVehicleSpeed());

        myGPSMessageData.setMessageEnginePowerStatus(vehicleStatus.getEnginePowerStatus());
        myGPSMessageData.setMessageVehicleMotionStatus(vehicleStatus.getVehicleMotionStatus());
        // The previous values are recorded after the statuses were copied into the record, so they
        // describe this message when the next one arrives.
        vehicleStatus.setPreviousVehicleSpeed(myGPSMessageData.getMessageVehicleSpeed());
        vehicleStatus.setPreviousEngineHours(myGPSMessageData.getMessageEngineHours());
        vehicleStatus.setPreviousOdometer(myGPSMessageData.getMessageOdometer());
        vehicleStatus.setPreviousEngineRPM(myGPSMessageData.getMessageEngineRPM());
        vehicleStatus.setPreviousVIN(myGPSMessageData.getMessageVIN());

        AdapterUtilities.GPSMessageDataContentLog(myGPSMessageData);
        adapterGPSMessageDatabaseHandler.UpdateDataFromMessage(myGPSMessageData);
    }

    /**
     * Returns 0.0 for null or blank text. Otherwise it parses with Double.valueOf, which throws
     * NumberFormatException on non-numeric text, and multiplies by the float factor widened to
     * double.
     */
    private double ComputeMessageFieldDoubleValue(String pFieldValue, float pConversionFactor) {
        double returnValue = 0.0d;
        if (pFieldValue != null) if (pFieldValue.trim().length() != 0) returnValue = (Double.valueOf(pFieldValue)) * pConversionFactor;
        return returnValue;
    }
}
