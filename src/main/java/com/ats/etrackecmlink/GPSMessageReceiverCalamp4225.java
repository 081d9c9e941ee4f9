package com.ats.etrackecmlink;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

import com.ats.etrackecmlink.directconnect.SQLiteDBS;

import java.util.ArrayList;

/**
 * Decodes '<'-framed, '|'-separated messages, derives engine and motion status across calls,
 * stores the record and runs the driver and VIN checks.
 */
public class GPSMessageReceiverCalamp4225 extends BaseGPSMessageReceiverMP1
{
	private static final String LOG_TAG = "GPSMsgRcvrCalamp4225";
	
	private String vinResult;
	
	/**
	 * Per-instance state; status transitions are only correct if a single instance receives all
	 * messages in order.
	 */
	private Double enginePowerStatus_Previous = 0.0;
	private Double enginePowerStatus_New = 0.0;
	private String enginePowerStatus = "";
	
	private String vehicleMotionStatus = "stop";
	/**
	 * Motion changes to drive only above 5 mph, so a small creep reading does not start driving.
	 */
	private final double vehicleSpeedDriveThreshold = 5.00;
	
	private boolean vehicleStatusTransition = false;


	private long vehicleSpeedTimer = 0;
	/**
	 * Speed must stay zero for more than 3000 ms before drive changes back to stop.
	 */
	private final long vehicleSpeedZeroInterval = 3000;
	
	private double vehicleSpeed_Previous = 0;
	private double vehicleSpeed_New = 0;
	
	private boolean outOfVehicleSelected = false;
	
	private double previousEngineHours = 0;

	private Context callingContext = null;

	private String messageGPSCity = "";

	public boolean errorFlag = false;

	private Handler mainHandler = null;
	
	public String atsVIN = "";
	private SQLiteDatabase database;

	private VehicleStatus vehicleStatus = null;

	public GPSMessageReceiverCalamp4225(Context pCallingContext, Handler pHandler, SQLiteDatabase database)
	{
		this.callingContext = pCallingContext;
		//NOTE: Start and End characters for BLE messages
		this.setCharSTX("<".charAt(0));
		this.setCharETX(">".charAt(0));
		this.setCharRS("|".charAt(0));
		this.mainHandler = pHandler;
		this.database = database;
		
	}
	
	
	@Override
	public void ProcessMessageFields(ArrayList<byte[]> pMessageFields, BaseBlueToothDeviceMP1Adapter pAdapter)
	{
		// NOTE: Assign and Convert Single Message (charArray) to String & Assign
			
		AdapterGPSMessageDatabaseHandler adapterGPSMessageDatabaseHandler  = 
				new AdapterGPSMessageDatabaseHandler(pAdapter.dataBase, pAdapter);
		GPSMessageData gpsMessageData = new GPSMessageData();
		
		//NOTE: Get the current values for lat/long in a synchronized block for safe memory visibility
		String myLatitude = "";
		String myLongitude = "";
		
		// Lat/long are copied together under the lock so the two values come from the same fix.
		synchronized(pAdapter.latlongLock)
		{
			myLatitude = pAdapter.locationLatitude;
			myLongitude = pAdapter.locationLongitude;
		}

		gpsMessageData.setMessageDateTimeCreatedIsoUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
		
		gpsMessageData.setMessageGPSUnitTImeUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
	
		gpsMessageData.setMessageGPSUnitID(new String (pMessageFields.get(1)));
		// An empty VIN field is replaced from the control record; see FindVIN.
		gpsMessageData.setMessageVIN(FindVIN(new String (pMessageFields.get(2))));
		gpsMessageData.setMessageVehicleSpeed(
				Double.valueOf(new String (pMessageFields.get(3))) * 0.022369399666786194);
// NOTE: Convert Odometer from meters to miles
		gpsMessageData.setMessageOdometer(
				(Double.parseDouble( new String (pMessageFields.get(4))) * 0.0006213709712028503));
		
		// Engine hours go through the edit check with tolerance 0.05; its return value becomes the
		// baseline for the next message.
		previousEngineHours = AdapterUtilities.EditCheckEngineHoursData(pMessageFields, 5, 
				0.05, gpsMessageData, previousEngineHours);
		
		gpsMessageData.setMessageEngineRPM(
				Double.parseDouble( new String (pMessageFields.get(6)))/10);
		gpsMessageData.setMessageLatitude(myLatitude);
		gpsMessageData.setMessageLongitude(myLongitude);
		
		
		// ***************************
		// Vehicle and Engine Status
		// ***************************

		enginePowerStatus_New = gpsMessageData.getMessageEngineRPM();
		
		// Engine power is inferred from RPM, not ignition: a 0 to >0 change reads as off-to-on.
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
		
		// The timer starts only on the first zero after movement; later zeros compare against it.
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
		Log.i(LOG_TAG, "DataBase written...");
		
		
		messageGPSCity = "";
		
		// The control record is read fresh for every message so driver and VIN changes take effect
		// at once.
		ATSControlRecord atsControlRecord = new ATSControlRecord(database);

		

		atsControlRecord.ReadRecord();

		AdapterUtilities.ProcessAnyOutOfVehicle(gpsMessageData, atsControlRecord, mainHandler);


		errorFlag = false;
		// Checks run in order and stop at the first one that reports an error; the missing-driver
		// error outranks a VIN mismatch.
		if (!errorFlag) {
			errorFlag = AdapterUtilities.ProcessAnyMissingDriverError(gpsMessageData, atsControlRecord, mainHandler,
					callingContext.getString(R.string.GLOBAL_MissingDriver_Error));
		}
		if (!errorFlag) {
			atsVIN = atsControlRecord.getVIN();
			errorFlag = AdapterUtilities.ProcessAnyVINMismatch(gpsMessageData, atsControlRecord, mainHandler, atsVIN,
					gpsMessageData.getMessageVIN());
		}
		
		return;

	}
	
	/**
	 * Sends an Intent Request back to the main activity to set the out of vehicle button state
	 */
	private void NotifyMainActivityOutOfVehicleButton(boolean pBoolean)
	{
		// REORDER_TO_FRONT brings the existing MainActivity forward instead of creating a new one.
		Intent intent = new Intent(callingContext, MainActivity.class);
		intent.putExtra("intentRequest", "SetOutOfVehicleButton");
		intent.putExtra("OutOfVehicleState", pBoolean);
		// This will bring the instance of MainActivity to the foreground (i.e., displayed to the user)
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		callingContext.startActivity(intent);
	}
	
	// Method to find and return the VIN
	private String FindVIN(String messageVIN)
	{
		String myVIN = "";
		SQLiteDatabase myDB = ETrackECMLinkApplication.getDatabase();
		if (messageVIN.equals(""))
		{
			try {
				ATSControlRecord atsControlRecord = new ATSControlRecord();
				if (atsControlRecord.ReadRecord(myDB)) {
					if (!atsControlRecord.getECMVehicleIDNumber().equals(""))
					{
						myVIN = atsControlRecord.getECMVehicleIDNumber();
					} else
					{
						myVIN = atsControlRecord.getVIN();
					}

				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		} else
		{
			myVIN = messageVIN;
		}

		return myVIN;
	}

}
