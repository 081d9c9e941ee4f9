/*
 * Holds one decoded vehicle message: GPS unit identity and times, position, odometer, speed,
 * engine hours and RPM, VIN, engine-power and motion states, and city and state text. It is a
 * plain field holder with a getter and setter per field and no checks or logic. Every String
 * starts as "" and every number as 0, so a field a receiver never sets reads as empty or zero
 * rather than null. Receivers in this program create one per incoming message and fill it from the
 * parsed fields.
 */
package com.ats.etrackecmlink;

public class GPSMessageData
{
	/**
	 * Receivers fill this from SQLiteDBS.GetCurrentUTCdatetimeAsString() when they decode the
	 * message, not from a time carried in the message.
	 */
	private String messageDateTimeCreatedIsoUTC = "";
	private String messageGPSUnitID = "";
	/**
	 * Receivers set this to the current UTC time as well, so it matches the creation stamp or is a
	 * moment later.
	 */
	private String messageGPSUnitTImeUTC = "";
	/**
	 * Kept as text. Receivers that set it copy the adapter's latest location string, read under
	 * the adapter's latlongLock.
	 */
	private String messageLatitude = "";
	private String messageLongitude = "";
	/**
	 * In miles: receivers multiply the raw meter count by 0.0006213709712028503, so 100000 m
	 * becomes about 62.14.
	 */
	private double messageOdometer = 0;
	private double messageLastEngineHours = 0;
	/**
	 * Receivers scale the raw value of field 5 by a fixed factor before storing it here.
	 */
	private double messageEngineHours = 0;
	private int messageEngineHoursSet = 0;
	/**
	 * Field 6 divided by 10, so 7500 gives 750.0. Receivers treat a value of exactly 0 as engine
	 * off.
	 */
	private double messageEngineRPM = 0;
	/**
	 * Receivers scale the raw value of field 3 by a fixed factor. The motion logic then treats
	 * exactly 0 as stopped and anything above 5.0 as driving.
	 */
	private double messageVehicleSpeed = 0;
	private String messageVIN = "";
	/**
	 * One of "off-to-on", "on-to-off", "off" or "on", chosen by comparing this message's RPM with
	 * the previous message's RPM.
	 */
	private String messageEnginePowerStatus = "";
	/**
	 * Either "drive" or "stop". The switch to "stop" happens only after speed has stayed at 0 for
	 * more than 3000 ms.
	 */
	private String messageVehicleMotionStatus = "";
	private String messageInvalidEngineHours = "";
	private String messageECMConnectionID = "";
	/**
	 * Kept as text, unlike the numeric odometer.
	 */
	private String MessageECMVehicleMiles = "";
	private String messageGPSCity = "";
	private String messageGPSState = "";
	
	
	private double MessageMilesSinceReset = 0;
	
	public String getMessageGPSState() {
		return messageGPSState;
	}

	public void setMessageGPSState(String messageGPSState) {
		this.messageGPSState = messageGPSState;
	}

	public String getMessageGPSCity() {
		return messageGPSCity;
	}

	public void setMessageGPSCity(String messageGPSCity) {
		this.messageGPSCity = messageGPSCity;
	}

	public double getMessageMilesSinceReset() {
		return MessageMilesSinceReset;
	}

	public void setMessageMilesSinceReset(double messageMilesSinceReset) {
		MessageMilesSinceReset = messageMilesSinceReset;
	}

	public String getMessageECMVehicleMiles() {
		return MessageECMVehicleMiles;
	}

	public void setMessageECMVehicleMiles(String messageECMVehicleMiles) {
		MessageECMVehicleMiles = messageECMVehicleMiles;
	}

	public String getMessageECMConnectionID() {
		return messageECMConnectionID;
	}

	public void setMessageECMConnectionID(String messageECMConnectionID) {
		this.messageECMConnectionID = messageECMConnectionID;
	}

	public String getMessageInvalidEngineHours() {
		return messageInvalidEngineHours;
	}

	public void setMessageInvalidEngineHours(String messageInvalidEngineHours) {
		this.messageInvalidEngineHours = messageInvalidEngineHours;
	}

	public String getMessageDateTimeCreatedIsoUTC() {
		return messageDateTimeCreatedIsoUTC;
	}

	public void setMessageDateTimeCreatedIsoUTC(String messageDateTimeCreatedIsoUTC) {
		this.messageDateTimeCreatedIsoUTC = messageDateTimeCreatedIsoUTC;
	}


	public double getMessageEngineHours() {
		return messageEngineHours;
	}

	public void setMessageEngineHours(double messageEngineHours) {
		this.messageEngineHours = messageEngineHours;
	}

	public double getMessageLastEngineHours() {
		return messageLastEngineHours;
	}

	public void setMessageLastEngineHours(double messageLastEngineHours) {
		this.messageLastEngineHours = messageLastEngineHours;
	}

	public int getMessageEngineHoursSet() {
		return messageEngineHoursSet;
	}

	public void setMessageEngineHoursSet(int messageEngineHoursSet) {
		this.messageEngineHoursSet = messageEngineHoursSet;
	}

	public String getMessageEnginePowerStatus()
	{
		return messageEnginePowerStatus;
	}

	public void setMessageEnginePowerStatus(String messageEnginePowerStatus)
	{
		this.messageEnginePowerStatus = messageEnginePowerStatus;
	}
	
	public double getMessageEngineRPM()
	{
		return messageEngineRPM;
	}

	public void setMessageEngineRPM(double messageEngineRPM)
	{
		this.messageEngineRPM = messageEngineRPM;
	}
	public String getMessageGPSUnitID()
	{
		return messageGPSUnitID;
	}

	public void setMessageGPSUnitID(String messageGPSUnitID)
	{
		this.messageGPSUnitID = messageGPSUnitID;
	}

	public String getMessageGPSUnitTImeUTC()
	{
		return messageGPSUnitTImeUTC;
	}

	
	public void setMessageGPSUnitTImeUTC(String messageGPSUnitTImeUTC)
	{
		this.messageGPSUnitTImeUTC = messageGPSUnitTImeUTC;
	}

	
	public String getMessageLatitude()
	{
		return messageLatitude;
	}


	public void setMessageLatitude(String messageLatitude)
	{
		this.messageLatitude = messageLatitude;
	}


	public String getMessageLongitude()
	{
		return messageLongitude;
	}


	public void setMessageLongitude(String messageLongitude)
	{
		this.messageLongitude = messageLongitude;
	}


	public double getMessageOdometer()
	{
		return messageOdometer;
	}


	public void setMessageOdometer(double messageOdometer)
	{
		this.messageOdometer = messageOdometer;
	}


	public String getMessageVehicleMotionStatus()
	{
		return messageVehicleMotionStatus;
	}


	public void setMessageVehicleMotionStatus(String messageVehicleMotionStatus)
	{
		this.messageVehicleMotionStatus = messageVehicleMotionStatus;
	}


	public double getMessageVehicleSpeed()
	{
		return messageVehicleSpeed;
	}


	public void setMessageVehicleSpeed(double messageVehicleSpeed)
	{
		this.messageVehicleSpeed = messageVehicleSpeed;
	}


	public String getMessageVIN()
	{
		return messageVIN;
	}


	public void setMessageVIN(String messageVIN)
	{
		this.messageVIN = messageVIN;
	}
	

}
