/*
 * Converts one parsed vehicle message into a GPSMessageData record and stores it through
 * AdapterGPSMessageDatabaseHandler. Raw fields are scaled to miles per hour, miles and engine
 * values and paired with the adapter's last known latitude and longitude. Each record is tagged
 * with an engine power status derived from RPM and a drive or stop motion status derived from
 * speed. Both statuses compare against the previous message, so the instance keeps the last RPM,
 * the last speed and a stop timer between calls, and messages must be processed in arrival order.
 * Motion changes are also pushed to MainActivity as an out-of-vehicle button state.
 */
package com.ats.etrackecmlink;

import android.content.Context;
import android.content.Intent;

import com.ats.etrackecmlink.directconnect.SQLiteDBS;

import java.util.ArrayList;

// Message fields used:
//1 GPSUnitID
//2 VIN
//3 VehicleSpeed (cm/s)
//4 Odometer (meters)
//5 EngineHours
//6 EngineRPM

public class GPSMessageReceiverELM327OBDII extends BaseGPSMessageReceiverMP1 {

	private static final String LOG_TAG = "GPSMsgRcvrELM327OBDII";
	
	private Double enginePowerStatus_Previous = 0.0;
	private Double enginePowerStatus_New = 0.0;
	
	private String enginePowerStatus = "";
	private String vehicleMotionStatus = "stop";

    private boolean vehicleStatusTransition = false;
    
    /**
     * Compared with the converted speed in miles per hour, so a stopped vehicle must exceed 5 mph
     * to switch to drive.
     */
    private final double vehicleSpeedDriveThreshold = 5.0;
    
    private long vehicleSpeedTimer = 0;
    /**
     * Milliseconds that zero speed must last, counted from the first zero after a moving reading,
     * before drive changes to stop.
     */
    private final long vehicleSpeedZeroInterval = 3000;
    
    private double vehicleSpeed_Previous = 0.0;
    private double vehicleSpeed_New = 0.0;

    private boolean outOfVehicleSelected = false;
	
	private Context callingContext;
	
	/**
	 * Replaces the start, end and separator characters set by the base constructor with '<', '>'
	 * and '|', so these calls must come after super().
	 */
	public GPSMessageReceiverELM327OBDII(Context pCallingContext) {

		super();
		
		callingContext = pCallingContext;
		
		// override BaseGPSMessageReceiverMP1 setting
		
		setCharSTX("<".charAt(0));
		setCharETX(">".charAt(0));
		setCharRS("|".charAt(0));

	}

	@Override
	public void ProcessMessageFields(ArrayList<byte[]> pMessageFields, BaseBlueToothDeviceMP1Adapter pAdapter) {
		
		AdapterGPSMessageDatabaseHandler adapterGPSMessageDatabaseHandler = new AdapterGPSMessageDatabaseHandler(pAdapter.dataBase, pAdapter);
		
		GPSMessageData gpsMessageData = new GPSMessageData();
		
		String myLatitude;
		String myLongitude;
		// Both coordinates are copied under the adapter's lock so the pair comes from the same
		// location update.
		synchronized(pAdapter.latlongLock) {
			myLatitude = pAdapter.locationLatitude;
			myLongitude = pAdapter.locationLongitude;
		}
		
		gpsMessageData.setMessageDateTimeCreatedIsoUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
		gpsMessageData.setMessageGPSUnitTImeUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
		// Field 0 is never read, and bytes are decoded with the platform default charset.
		// Non-numeric text in fields 3 to 6 throws NumberFormatException out of this method, so
		// that message is not stored and the saved RPM and speed stay unchanged.
		gpsMessageData.setMessageGPSUnitID(new String(pMessageFields.get(1)));
        gpsMessageData.setMessageVIN(new String(pMessageFields.get(2)));
		gpsMessageData.setMessageVehicleSpeed(Double.valueOf(new String(pMessageFields.get(3))) * 0.022369399666786194); // cm/s to MPH
		gpsMessageData.setMessageOdometer(Double.valueOf(new String(pMessageFields.get(4))) * 0.0006213709712028503); // m to miles
		// Engine hours are the raw value divided by 20 and RPM the raw value divided by 10; a raw
		// RPM field of 8000 gives 800.0.
		gpsMessageData.setMessageEngineHours(Double.valueOf(new String(pMessageFields.get(5))) / 20.0); 
		gpsMessageData.setMessageEngineRPM(Double.valueOf(new String(pMessageFields.get(6))) / 10.0);
		gpsMessageData.setMessageLatitude(myLatitude);
		gpsMessageData.setMessageLongitude(myLongitude);

		// Examples: previous 0 and new 750 gives off-to-on, 750 then 0 gives on-to-off, 0 then 0
		// gives off, 750 then 800 gives on. The first message after construction compares against
		// 0, so an engine already running reports off-to-on.
		enginePowerStatus_New = gpsMessageData.getMessageEngineRPM(); 

	    // The engine power status is derived from engine RPM, not from an ignition signal, so
	    // an idling but stationary vehicle reads "on".
	    if ((enginePowerStatus_Previous == 0.0) && (enginePowerStatus_New > 0.0)) {
	    	enginePowerStatus = "off-to-on";
	    	vehicleStatusTransition = true;
	    } else if ((enginePowerStatus_Previous > 0.0) && (enginePowerStatus_New == 0.0)) {
	    	enginePowerStatus = "on-to-off";
	    	vehicleStatusTransition = true;
	    } else if (enginePowerStatus_New == 0.0) {
	    	enginePowerStatus = "off";
	    } else {
	    	enginePowerStatus = "on";
	    }
		
	    // zero-speed logic 
	    
	    enginePowerStatus_Previous = enginePowerStatus_New;
	    
	    vehicleSpeed_New = gpsMessageData.getMessageVehicleSpeed();
        
	    // Trace: speed 10 then 0 at t=1000 sets the timer to 1000; 0 at t=3500 is 2500 ms and
	    // stays drive; 0 at t=4100 is 3100 ms and switches to stop. If the first message has zero
	    // speed the timer is 0, but the status is already stop, so nothing changes.
	    if (vehicleSpeed_New == 0.0) {
	    	
			if (vehicleSpeed_Previous > 0.0) {
			    vehicleSpeedTimer = System.currentTimeMillis();
			} else if ((System.currentTimeMillis() - vehicleSpeedTimer) > vehicleSpeedZeroInterval && vehicleMotionStatus.equals("drive")) {					
				vehicleMotionStatus = "stop";
                NotifyMainActivityOutOfVehicleButton(true);
			    vehicleStatusTransition = true;
			}
	    } else {
	    	
	    	// A nonzero speed of 5 mph or less while stopped keeps stop, yet every nonzero reading
	    	// still sends false to MainActivity and clears the out-of-vehicle status.
	    	if (vehicleMotionStatus.equals("stop") && vehicleSpeed_New > vehicleSpeedDriveThreshold) {
	    		vehicleMotionStatus = "drive";
			    vehicleStatusTransition = true;
	            NotifyMainActivityOutOfVehicleButton(false);
                AdapterUtilities.SetOutofVehicleStatus(false);
			} else {
                NotifyMainActivityOutOfVehicleButton(false);
                AdapterUtilities.SetOutofVehicleStatus(false);
            }
	    }
	    
	    // Saved only after the zero-speed check, which needs the previous value to detect the
	    // moment the vehicle halts.
	    vehicleSpeed_Previous = vehicleSpeed_New;
		
		gpsMessageData.setMessageEnginePowerStatus(enginePowerStatus);		
		gpsMessageData.setMessageVehicleMotionStatus(vehicleMotionStatus);
	
		adapterGPSMessageDatabaseHandler.UpdateDataFromMessage(gpsMessageData);
	}

    /**
     * Launches MainActivity carrying the requested button state; FLAG_ACTIVITY_REORDER_TO_FRONT
     * brings an existing instance in the task to the front instead of stacking a new one. It runs
     * on every nonzero-speed message, not only on a motion change.
     */
    private void NotifyMainActivityOutOfVehicleButton(boolean pBoolean) {

        Intent intent = new Intent(callingContext, MainActivity.class);
        intent.putExtra("intentRequest", "SetOutOfVehicleButton");
        intent.putExtra("OutOfVehicleState", pBoolean);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        callingContext.startActivity(intent);

    }

}
