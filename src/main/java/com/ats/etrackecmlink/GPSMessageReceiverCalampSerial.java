package com.ats.etrackecmlink;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.ats.etrackecmlink.directconnect.SQLiteDBS;

import java.util.ArrayList;

/**
 * Serial variant: same framing and status logic as the 4225 receiver, but tolerates blank numeric
 * fields.
 */
public class GPSMessageReceiverCalampSerial extends BaseGPSMessageReceiverMP2
{
	private static final String LOG_TAG = "GPSMsgRcvrCalamp4225";
	
	private Double enginePowerStatus_Previous = 0.0;
	private Double enginePowerStatus_New = 0.0;
	private String enginePowerStatus = "";
	
	private String vehicleMotionStatus = "stop";
	private final double vehicleSpeedDriveThreshold = 5.00;
	
	private boolean vehicleStatusTransition = false;
	
	private long vehicleSpeedTimer = 0;
	private final long vehicleSpeedZeroInterval = 3000;
	
	private double vehicleSpeed_Previous = 0;
	private double vehicleSpeed_New = 0;
	
	private boolean outOfVehicleSelected = false;
	
	private double previousEngineHours = 0;
	
	private Context callingContext = null;
	
	/**
	 * callingContext must be able to start activities, since status changes launch MainActivity.
	 */
	public GPSMessageReceiverCalampSerial(Context pCallingContext) {
		callingContext = pCallingContext;
		// NOTE: Start and End characters for BLE messages
		setCharSTX("<".charAt(0));
		setCharETX(">".charAt(0));
		setCharRS("|".charAt(0));
		
	}
	
	@Override
	public void ProcessMessageFields(ArrayList<byte[]> pMessageFields,
			BaseDeviceAdapter pDeviceAdapter, SQLiteDatabase pDataBase) {
		// NOTE: Assign and Convert Single Message (charArray) to String & Assign
			
		AdapterGPSMessageDatabaseHandler adapterGPSMessageDatabaseHandler  =
				new AdapterGPSMessageDatabaseHandler(pDataBase, pDeviceAdapter);
		GPSMessageData gpsMessageData = new GPSMessageData();
		
		//NOTE: Get the current values for lat/long in a synchronized block for safe memory visibility
		String myLatitude = "";
		String myLongitude = "";
		
		synchronized(pDeviceAdapter.latlongLock)
		{
			myLatitude = pDeviceAdapter.locationLatitude;
			myLongitude = pDeviceAdapter.locationLongitude;
		}
		
		//Assign variables as double instead of doing in call to gpsMessageData.  (For checking for blank strings.)
		double myVehicleSpeed = 0;
		double myOdometer = 0;
		double myEngineHours = 0;
		double myEngineRPM = 0;
		
		// A blank or whitespace field leaves the value at 0 instead of throwing
		// NumberFormatException.
		if (new String (pMessageFields.get(3)).trim().length() != 0) {
			new String (pMessageFields.get(3));
			// 0.0223694 converts cm/s to mph, e.g. 447 gives about 10 mph.
			myVehicleSpeed = Double.valueOf(new String (pMessageFields.get(3))) * 0.022369399666786194;
		}
		if (new String (pMessageFields.get(4)).trim().length() != 0) {
			new String (pMessageFields.get(4));
			// NOTE: Convert Odometer from meters to miles
			myOdometer = (Double.parseDouble( new String (pMessageFields.get(4))) * 0.0006213709712028503);
		}
		if (new String (pMessageFields.get(6)).trim().length() != 0) {
			new String (pMessageFields.get(6));
			// RPM arrives scaled by ten: 8000 becomes 800.0.
			myEngineRPM = Double.parseDouble( new String (pMessageFields.get(6)))/10.0;
		}
		
		gpsMessageData.setMessageDateTimeCreatedIsoUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
		// Unit time is copied from the created time so both carry the same instant.
		gpsMessageData.setMessageGPSUnitTImeUTC(gpsMessageData.getMessageDateTimeCreatedIsoUTC());
	
		gpsMessageData.setMessageGPSUnitID(new String (pMessageFields.get(1)));
		gpsMessageData.setMessageVIN(new String (pMessageFields.get(2)));
		gpsMessageData.setMessageVehicleSpeed(myVehicleSpeed);
		gpsMessageData.setMessageOdometer(myOdometer);
		// Set to 0 first; the edit check below supplies the real engine hours from field 5.
		gpsMessageData.setMessageEngineHours(myEngineHours);
		
		// The returned value is kept as the baseline for checking the next message, with tolerance
		// 0.05.
		previousEngineHours = AdapterUtilities.EditCheckEngineHoursData(pMessageFields, 5, 
				0.05, gpsMessageData, previousEngineHours);
		
		gpsMessageData.setMessageEngineRPM(myEngineRPM);
		gpsMessageData.setMessageLatitude(myLatitude);
		gpsMessageData.setMessageLongitude(myLongitude);
		
		
		// ***************************
		// Vehicle and Engine Status
		// ***************************
		
		enginePowerStatus_New = gpsMessageData.getMessageEngineRPM();
		
			if (enginePowerStatus_Previous == 0 &&
					enginePowerStatus_New > 0) {
				enginePowerStatus = "off-to-on";
				vehicleStatusTransition = true;
			}
			else if (enginePowerStatus_Previous > 0 &&
					enginePowerStatus_New == 0) {
				enginePowerStatus = "on-to-off";
				vehicleStatusTransition = true;
			}
			else if (enginePowerStatus_New == 0) {
				enginePowerStatus = "off";
			} 
			else {
				enginePowerStatus = "on";
			}
		
		enginePowerStatus_Previous = enginePowerStatus_New;  //Used above. Save current for next message receipt.
		
		
		//Motion status of vehicle based on speed with time delay on stop
		vehicleSpeed_New = gpsMessageData.getMessageVehicleSpeed();
		
		// The zero-speed timer starts only on the move-to-zero change, so stop needs more than 3 s
		// of continuous zeros.
		if (vehicleSpeed_New == 0) {   //If speed = 0, start (or restart) timer to measure time interval
			if (vehicleSpeed_Previous > 0) {	//Restart timer only if previous > 0. (i.e., change from InMotion to NotInMotion)
				vehicleSpeedTimer = System.currentTimeMillis();  //Note: Start/restart timer.
			} else if ((System.currentTimeMillis() - vehicleSpeedTimer) > vehicleSpeedZeroInterval) { 
				if (vehicleMotionStatus.equals("drive")) {		//Timer has expired and speed has been zero outside of vehicleStatusInterval
					vehicleMotionStatus = "stop";				//change to "not in motion" state.
					NotifyMainActivityOutOfVehicleButton(true);
					vehicleStatusTransition = true;
				}
			}
		}
		else { //speed > 0
			//Speed must be above a threshold to change to "in motion" state.
			if (vehicleMotionStatus.equals("stop") && vehicleSpeed_New > vehicleSpeedDriveThreshold) {
				vehicleMotionStatus = "drive";							//change to "in motion" state.
				vehicleStatusTransition = true;
				NotifyMainActivityOutOfVehicleButton(false);
				AdapterUtilities.SetOutofVehicleStatus(false);
			} else { //Speed above zero without a change to "in motion": reset the out of vehicle state.
				NotifyMainActivityOutOfVehicleButton(false);
				AdapterUtilities.SetOutofVehicleStatus(false);
			}
		} 
		
		vehicleSpeed_Previous = vehicleSpeed_New;  //Used above. Save current for next message receipt.
		
		gpsMessageData.setMessageEnginePowerStatus(enginePowerStatus);
		gpsMessageData.setMessageVehicleMotionStatus(vehicleMotionStatus);

		adapterGPSMessageDatabaseHandler.UpdateDataFromMessage(gpsMessageData);
		
	}
	
	private void NotifyMainActivityOutOfVehicleButton(boolean pBoolean)
	{
		Intent intent = new Intent(callingContext, MainActivity.class);
		intent.putExtra("intentRequest", "SetOutOfVehicleButton");
		intent.putExtra("OutOfVehicleState", pBoolean);
		// This will bring the instance of MainActivity to the foreground (i.e., displayed to the user)
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		callingContext.startActivity(intent);
	}

}
