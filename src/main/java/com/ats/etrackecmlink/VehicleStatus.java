package com.ats.etrackecmlink;

import android.content.Context;
import android.os.Handler;

public class VehicleStatus {
	
	public static final String VEHICLESTATUS_VEHICLEMOTIONSTATUS_STOP="stop";
	public static final String VEHICLESTATUS_VEHICLEMOTIONSTATUS_DRIVE="drive";
	
	public static final String VEHICLESTATUS_ENGINEPOWERSTATUS_OFF="off";
	public static final String VEHICLESTATUS_ENGINEPOWERSTATUS_ON="on";
	public static final String VEHICLESTATUS_ENGINEPOWERSTATUS_OFF_TO_ON="off-to-on";
	public static final String VEHICLESTATUS_ENGINEPOWERSTATUS_ON_TO_OFF="on-to-off";
	
	//Bus Engine Power State
	//Off to On: last state is off or never turned on while message is started, then turn on
	//On to Off: last was on , then turn off
	//Off : last state is off or never turned on
	//On : last state is on
	private double enginePowerStatus_Previous=0;
	private double enginePowerStatus_New=0;
	private String enginePowerStatus="";
	
	//Bus State : Stopped or in drive
	//Drive when stopped and vehicleSpeed>5. On state Change raise state transition
	//Stop when vehicleSpeed has been 0 for more than 3 seconds
	private String vehicleMotionStatus=VehicleStatus.VEHICLESTATUS_VEHICLEMOTIONSTATUS_STOP;
	
	//Bus State Transition
	private boolean vehicleStatusTransition=false;

	private final double vehicleSpeedDriveThreshold=5;
	
	private long vehicleSpeedTimer=0;
	private final long vehicleSpeedZeroInterval=3000;
	
	private double vehicleSpeed_Previous=0;
	private double vehicleSpeed_New=0;
	
	private Context callingContext;
	
	private boolean outOfVehicleSelected=false;
	
	/**
	 * Odometer is truncated to whole units, while speed and RPM go through atsRound with their own
	 * precision arguments.
	 */
	public void PerformAllStandardRounding(GPSMessageData gpsMsgDataObj){
		gpsMsgDataObj.setMessageOdometer(Math.floor(gpsMsgDataObj.getMessageOdometer()));
		gpsMsgDataObj.setMessageVehicleSpeed(AdapterUtilities.atsRound(gpsMsgDataObj.getMessageVehicleSpeed(),1));
		gpsMsgDataObj.setMessageEngineRPM(AdapterUtilities.atsRound(gpsMsgDataObj.getMessageEngineRPM(),2));
		
	}
	
	private double previousVehicleSpeed=0;
	private double previousEngineHours=0;
	private double previousOdometer=0;
	private double previousEngineRPM=0;
	private String previousVIN="";
	private double previousMilesSinceReset=0;
	
	
	public double getPreviousMilesSinceReset() {
		return previousMilesSinceReset;
	}

	public void setPreviousMilesSinceReset(double previousMilesSinceReset) {
		this.previousMilesSinceReset = previousMilesSinceReset;
	}

	public double getPreviousVehicleSpeed() {
		return previousVehicleSpeed;
	}

	public void setPreviousVehicleSpeed(double previousVehicleSpeed) {
		this.previousVehicleSpeed = previousVehicleSpeed;
	}

	public double getPreviousEngineHours() {
		return previousEngineHours;
	}

	public void setPreviousEngineHours(double previousEngineHours) {
		this.previousEngineHours = previousEngineHours;
	}

	public double getPreviousOdometer() {
		return previousOdometer;
	}

	public void setPreviousOdometer(double previousOdometer) {
		this.previousOdometer = previousOdometer;
	}

	public double getPreviousEngineRPM() {
		return previousEngineRPM;
	}

	public void setPreviousEngineRPM(double previousEngineRPM) {
		this.previousEngineRPM = previousEngineRPM;
	}

	public String getPreviousVIN() {
		return previousVIN;
	}

	public void setPreviousVIN(String previousVIN) {
		this.previousVIN = previousVIN;
	}

	private double convertedValue=0;
	private boolean isConvertedValueValid=false;
	
	public double getConvertedValue() {
		return convertedValue;
	}

	
	public void setIsConvertedValueValid(boolean pValue) {
		this.isConvertedValueValid = pValue;
	}

	public boolean isConvertedValueValid() {
		return isConvertedValueValid;
	}
	
	/**
	 * Parses hexString as a base-16 int, scales it by multiplier and rounds it.
	 * dSignificantDecimals is a scale factor, not a digit count: 10 keeps one decimal, so "1F"
	 * with multiplier 0.5 gives 15.5. Zero truncates with floor instead. The result is valid only
	 * if it lies within [dMinimumValue, dMaximumValue]. Bad hex marks it invalid and leaves
	 * convertedValue unchanged.
	 */
	public void ConvertHexToDouble(String hexString, float multiplier, double dSignificantDecimals , double dMinimumValue, double dMaximumValue){
		try{
			// Integer.parseInt rejects values above 7FFFFFFF, so an eight-digit hex with the top
			// bit set is treated as invalid, not negative.
			convertedValue= Integer.parseInt(hexString, 16) * multiplier;
			
			if(dSignificantDecimals ==0)
				convertedValue=Math.floor(convertedValue);
			else
				convertedValue=(double)Math.round(convertedValue*dSignificantDecimals)/dSignificantDecimals;
					
			if (convertedValue<dMinimumValue || convertedValue>dMaximumValue)
				isConvertedValueValid=false;
				else
				isConvertedValueValid=true;
		}catch (NumberFormatException e) {
			e.printStackTrace();
			isConvertedValueValid=false;
		}
		
	}
		
	private Handler mainHandler;
	
	/**
	 * The argument is unused. The handler comes from the static MainActivity.mainHandler, which
	 * must be set before construction or motion notifications get null.
	 */
	public VehicleStatus(MainActivity callingUIContext){
		mainHandler=MainActivity.mainHandler;
	}

	public double getEnginePowerStatus_New() {
		return enginePowerStatus_New;
	}

	
	/**
	 * The order matters: the transition check must see the old previous value before it is
	 * overwritten. Any non-zero value counts as on, so 0 then 12.5 reports off-to-on.
	 */
	public void setEnginePowerStatus_New(double enginePowerStatus_New) {
		this.enginePowerStatus_New = enginePowerStatus_New;
		CheckEnginePowerStatus();
		enginePowerStatus_Previous=enginePowerStatus_New;
	}

	public String getEnginePowerStatus() {
			return enginePowerStatus;
	}
	
	public String getVehicleMotionStatus(){
		return vehicleMotionStatus;
	}

	public double getVehicleSpeed_New() {
		return vehicleSpeed_New;
	}

	/**
	 * As with engine power, the motion check runs before vehicleSpeed_Previous is replaced.
	 */
	public void setVehicleSpeed_New(double vehicleSpeed_New) {
		this.vehicleSpeed_New=vehicleSpeed_New;
		CheckVehicleMotionStatus(mainHandler);
		vehicleSpeed_Previous=vehicleSpeed_New;
	}
	
	/**
	 * A transition state lasts for one update only. A second on value after off-to-on reports
	 * plain on. vehicleStatusTransition is only ever set to true here, never cleared.
	 */
	private void CheckEnginePowerStatus(){
			//if previous value is zero and new value is not zero, then it is OFF->ON
			if (enginePowerStatus_Previous==0 && enginePowerStatus_New>0){
				enginePowerStatus = VEHICLESTATUS_ENGINEPOWERSTATUS_OFF_TO_ON;
				vehicleStatusTransition=true;
			}else if (enginePowerStatus_Previous>0 && enginePowerStatus_New==0){
				enginePowerStatus=VEHICLESTATUS_ENGINEPOWERSTATUS_ON_TO_OFF;
				vehicleStatusTransition=true;
			}else if ((enginePowerStatus_New==0)){
				enginePowerStatus=VEHICLESTATUS_ENGINEPOWERSTATUS_OFF;
			}else{
				enginePowerStatus=VEHICLESTATUS_ENGINEPOWERSTATUS_ON;				
			}		
	}
	
	/**
	 * Stop needs two zero readings: the first zero after motion stamps the timer, and a later zero
	 * more than 3000 ms afterwards switches to stop. Readings must keep arriving, because no timer
	 * fires on its own. Speeds from 0 to 5 while stopped take the final branch and leave the
	 * status unchanged.
	 */
	private void CheckVehicleMotionStatus(Handler callingHandler){
		if (vehicleSpeed_New==0){
			//if motion detected recently initiate speed zero timer, then check after given interval to determine if true vehicle stop
			if (vehicleSpeed_Previous>0){
				// The timer is not reset by speeds between readings, so it counts from the last
				// positive-to-zero edge.
				vehicleSpeedTimer=System.currentTimeMillis();
			}else{
				//speed has stayed zero; once the interval has elapsed while driving, switch to stopped
				if ((System.currentTimeMillis()-vehicleSpeedTimer > vehicleSpeedZeroInterval) && (vehicleMotionStatus.equals(VEHICLESTATUS_VEHICLEMOTIONSTATUS_STOP)==false)){
					//since it has timed out, then set vehicle state as stopped
					vehicleMotionStatus=VehicleStatus.VEHICLESTATUS_VEHICLEMOTIONSTATUS_STOP;
					AdapterUtilities.NotifyMainActivityOutOfVehicleButton(true, callingHandler);
					vehicleStatusTransition=true;
				}					
			}
			
		}else if (vehicleMotionStatus.equals(VEHICLESTATUS_VEHICLEMOTIONSTATUS_STOP) && vehicleSpeed_New>vehicleSpeedDriveThreshold)
		{
			vehicleMotionStatus=VEHICLESTATUS_VEHICLEMOTIONSTATUS_DRIVE;
			vehicleStatusTransition=true;
			AdapterUtilities.NotifyMainActivityOutOfVehicleButton(false, callingHandler);	
			AdapterUtilities.SetOutofVehicleStatus(false);
		}else{
			AdapterUtilities.NotifyMainActivityOutOfVehicleButton(false, callingHandler);
			AdapterUtilities.SetOutofVehicleStatus(false);
		}
		
	}
	
}
