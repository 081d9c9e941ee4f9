/*
 * Holds one record of vehicle, position, engine and driver values as private fields with plain
 * get/set pairs and no other logic. Every String field starts as "" and every numeric field as 0,
 * so a freshly built record never returns null from a getter; a setter given null stores it as is.
 * No setter checks ranges or formats, so readers get back whatever value was passed in.
 */
package com.ats.etrackecmlink.directconnectcommon;

public class DirectConnectHosFeedRecord 
{
	
	/**
	 * The ID defaults to 0 until setID is called, so this class alone cannot tell a real 0 from an
	 * unset record.
	 */
	private int		mID			= 0;
	private String	mDateTimeCreatedIsoUTC				= "";
	
	private String	mEventCode					= "";
	/**
	 * A long stored alongside the double mOdometer. The class keeps the two independent, so
	 * setting one never changes the other.
	 */
	private long	mOdometerValid			= 0;
	private String	mGPSUnitID					= "";
	private String	mGPSUnitTImeUTC				= "";
	/**
	 * Latitude and longitude are kept as text, so no parsing, rounding or range check happens
	 * here. An unset coordinate reads as "" rather than 0.
	 */
	private String	mLatitude					= "";
	private String	mLongitude					= "";
	private String	mGPSFixStatus				= "";
	/**
	 * The numeric readings are doubles that default to 0, so a missing reading and a real zero
	 * look the same.
	 */
	private double	mOdometer					= 0;
	private double	mEngineHours				= 0;
	private double	mEngineRPM					= 0;
	private double	mVehicleSpeed				= 0;
	private double	mGPSHeading					= 0;
	private String	mDriverDateTime				= "";
	private String	mDrivingDay					= "";
	/**
	 * Like mOdometerValid, this is stored apart from mDistanceTraveled and never derived from it.
	 */
	private long	mDistanceTraveledValid 		= 0;
	private double	mDistanceTraveled			= 0;
	private String	mCity						= "";
	private String	mState						= "";
	private String	mZip						= "";
	private String  mTransactionSource			= "";
		
	/**
	 * The VIN, status, mileage and transaction-number fields are all Strings, even the count-like
	 * ones, so any numeric handling belongs to whoever reads them.
	 */
	private String	mVIN						= "";
	private String  mEnginePowerStatus			= "";
	private String  mVehicleMotionStatus		= "";
	private String  mECMVehicleMiles			= "";	
	private String  mELDTransNumber 			= "";	
	private String  mECMTransNumber 			= "";
	private String  mELDRegistrationID			= "";
	
	/**
	 * Identifier fields for the account, device and drivers, each defaulting to "".
	 */
	private String  mPartnerID					= "";
	private String  mClientID					= "";
	private String  mECMDeviceID				= "";	
	private String  mGPSSourceLogin				= "";
	private String  mDriverID					= "";
	private String  mCoDriverID					= "";

	public long getOdometerValid()
	{
		return mOdometerValid;
	}
	/**
	 * Stores the flag without validation and leaves mOdometer unchanged.
	 */
	public void setOdometerValid(long pOdometerValid)
	{
		this.mOdometerValid = pOdometerValid;
	}
	public long getDistanceTraveledValid()
	{
		return mDistanceTraveledValid;
	}
	/**
	 * Like setOdometerValid, this stores the flag only and leaves mDistanceTraveled unchanged.
	 */
	public void setDistanceTraveledValid(long pDistanceTraveledValid)
	{
		this.mDistanceTraveledValid = pDistanceTraveledValid;
	}
	public String getEventCode() 
	{
		return mEventCode;
	}
	public void setEventCode(String pEventCode) 
	{
		mEventCode = pEventCode;
	}
	public String getGPSUnitID() 
	{
		return mGPSUnitID;
	}
	public void setGPSUnitID(String pGPSUnitID) 
	{
		mGPSUnitID = pGPSUnitID;
	}
	/**
	 * The getter and setter keep the field's spelling TImeUTC, so callers must use that exact
	 * name.
	 */
	public String getGPSUnitTImeUTC() 
	{
		return mGPSUnitTImeUTC;
	}
	public void setGPSUnitTImeUTC(String pGPSUnitTImeUTC) 
	{
		mGPSUnitTImeUTC = pGPSUnitTImeUTC;
	}
	public String getLatitude() 
	{
		return mLatitude;
	}
	public void setLatitude(String pLatitude) 
	{
		mLatitude = pLatitude;
	}
	public String getLongitude() 
	{
		return mLongitude;
	}
	public void setLongitude(String pLongitude) 
	{
		mLongitude = pLongitude;
	}
	public String getGPSFixStatus() 
	{
		return mGPSFixStatus;
	}
	public void setGPSFixStatus(String pGPSFixStatus) 
	{
		mGPSFixStatus = pGPSFixStatus;
	}
	public double getOdometer() 
	{
		return mOdometer;
	}
	public void setOdometer(double pOdometer) 
	{
		mOdometer = pOdometer;
	}
	public double getEngineHours() 
	{
		return mEngineHours;
	}
	public void setEngineHours(double pEngineHours) 
	{
		mEngineHours = pEngineHours;
	}
	public double getEngineRPM() 
	{
		return mEngineRPM;
	}
	public void setEngineRPM(double pEngineRPM) 
	{
		mEngineRPM = pEngineRPM;
	}
	public double getVehicleSpeed() 
	{
		return mVehicleSpeed;
	}
	public void setVehicleSpeed(double pVehicleSpeed) 
	{
		mVehicleSpeed = pVehicleSpeed;
	}
	public double getGPSHeading() 
	{
		return mGPSHeading;
	}
	public void setGPSHeading(double pGPSHeading) 
	{
		mGPSHeading = pGPSHeading;
	}
	public String getDriverDateTime() 
	{
		return mDriverDateTime;
	}
	public void setDriverDateTime(String pDriverDateTime) 
	{
		mDriverDateTime = pDriverDateTime;
	}
	public String getDrivingDay() 
	{
		return mDrivingDay;
	}
	public void setDrivingDay(String pDrivingDay) 
	{
		mDrivingDay = pDrivingDay;
	}
	public double getDistanceTraveled() 
	{
		return mDistanceTraveled;
	}
	public void setDistanceTraveled(double pDistanceTraveled) 
	{
		mDistanceTraveled = pDistanceTraveled;
	}
	public String getCity() 
	{
		return mCity;
	}
	public void setCity(String pCity) 
	{
		mCity = pCity;
	}
	public String getState() 
	{
		return mState;
	}
	public void setState(String pState) 
	{
		mState = pState;
	}
	public String getZip() 
	{
		return mZip;
	}
	public void setZip(String pZip) 
	{
		mZip = pZip;
	}
	public String getTransactionSource() 
	{
		return mTransactionSource;
	}
	public void setTransactionSource(String pTransactionSource) 
	{
		mTransactionSource = pTransactionSource;
	}
	
	public int getID() 
	{
		return mID;
	}
	public void setID(int pID) 
	{
		mID = pID;
	}
	public String getDateTimeCreatedIsoUTC() 
	{
		return mDateTimeCreatedIsoUTC;
	}
	public void setDateTimeCreatedIsoUTC(String pDateTimeCreatedIsoUTC) 
	{
		mDateTimeCreatedIsoUTC = pDateTimeCreatedIsoUTC;
	}
	
	public String getVIN() 
	{
		return mVIN;
	}
	/**
	 * Stored verbatim, with no check on the VIN's length or characters.
	 */
	public void setVIN(String pVIN) 
	{
		mVIN = pVIN;
	}
	public String getEnginePowerStatus() 
	{
		return mEnginePowerStatus;
	}
	public void setEnginePowerStatus(String pEnginePowerStatus) 
	{
		mEnginePowerStatus = pEnginePowerStatus;
	}
	public String getVehicleMotionStatus() 
	{
		return mVehicleMotionStatus;
	}
	public void setVehicleMotionStatus(String pVehicleMotionStatus) 
	{
		mVehicleMotionStatus = pVehicleMotionStatus;
	}
	public String getECMVehicleMiles() 
	{
		return mECMVehicleMiles;
	}
	public void setECMVehicleMiles(String pECMVehicleMiles) 
	{
		mECMVehicleMiles = pECMVehicleMiles;
	}
	public String getELDRegistrationID() 
	{
		return mELDRegistrationID;
	}
	public void setELDRegistrationID(String pELDRegistrationID) 
	{
		mELDRegistrationID = pELDRegistrationID;
	}
	public String getECMTransNumber() 
	{
		return mECMTransNumber;
	}
	public void setECMTransNumber(String pECMTransNumber) 
	{
		mECMTransNumber = pECMTransNumber;
	}
	public String getELDTransNumber() 
	{
		return mELDTransNumber;
	}
	public void setELDTransNumber(String pELDTransNumber) 
	{
		mELDTransNumber = pELDTransNumber;
	}
	public String getPartnerID()
	{
		return mPartnerID;
	}
	public void setPartnerID(String pPartnerID)
	{
		mPartnerID = pPartnerID;
	}
	public String getClientID()
	{
		return mClientID;
	}
	public void setClientID(String pClientID)
	{
		mClientID = pClientID;
	}
	public String getECMDeviceID()
	{
		return mECMDeviceID;
	}
	public void setECMDeviceID(String pECMDeviceID)
	{
		mECMDeviceID = pECMDeviceID;
	}
	public String getGPSSourceLogin()
	{
		return mGPSSourceLogin;
	}
	public void setGPSSourceLogin(String pGPSSourceLogin)
	{
		mGPSSourceLogin = pGPSSourceLogin;
	}
	public String getDriverID()
	{
		return mDriverID;
	}
	public void setDriverID(String pDriverID)
	{
		mDriverID = pDriverID;
	}
	public String getCoDriverID()
	{
		return mCoDriverID;
	}
	public void setCoDriverID(String pCoDriverID)
	{
		mCoDriverID = pCoDriverID;
	}

	
}
