/*
 * Holds one row of the control table that SQLiteDBD's ATS_CONTROL select statement reads, kept in
 * memory as a flat set of fields with a getter and setter for each. ReadRecord narrows that select
 * to rows whose ATS column equals the text ATS. It then copies the first matching row into the
 * fields one column at a time through the setters. The database handle is either passed to
 * ReadRecord directly or stored by the constructor or setSQLiteDB for the no-argument ReadRecord,
 * so an object built with the empty constructor needs setSQLiteDB before that call. No method here
 * writes the fields back to the database; setters change only this in-memory copy.
 */
package com.ats.etrackecmlink;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ats.etrackecmlink.directconnect.SQLiteDBD;

/**
 * Setters assign without any check, so whatever a caller passes is stored as given, including null
 * for String fields. Getters return the stored value unchanged.
 */
public class ATSControlRecord {


	/**
	 * ReadRecord matches rows on this column and then overwrites this field with the matched row's
	 * value; before a successful read it holds an empty string.
	 */
	private String ATS = ""; 
	private String PartnerID = ""; 
	private String ClientID = ""; 
	private String DeviceID = "";
    /**
     * Both transaction numbers are loaded with getInt and start at 0 on a fresh object; nothing in
     * this class increments them.
     */
    private int LastECMTransNumber = 0;
    private int LastELDTransNumber = 0;
	private String ECMConnectionID = "";
	private String VIN = "";
	/**
	 * Odometer and Speed are loaded with getDouble, so fractions survive the load: a stored
	 * 12345.6 comes back from getOdometer as 12345.6.
	 */
	private double Odometer = 0;
	private double Speed = 0;
	private String GPSUnitTimeUTC = "";
	private String DriverID = "";
	private String CoDriverID = "";
	/**
	 * Latitude and Longitude are kept as text read with getString; this class does no numeric
	 * parsing or range checking on them.
	 */
	private String Latitude = "";
	private String Longitude = ""; 
	private String EnginePowerStatus = "";
	private String VehicleMotionStatus = ""; 
	/**
	 * EngineHours, LastEngineHours and EngineHoursSet are loaded from separate columns, and
	 * nothing here keeps them consistent with one another.
	 */
	private double EngineHours = 0; 
	private double LastEngineHours = 0; 
	private int EngineHoursSet = 0;
	private String EngineHoursVIN = "";
	private String ECMVehicleIDNumber = "";
	private String MalfunctionStatus = ""; 
	private String DiagnosticStatus = "";
	private int LastID = 0; 
	private int DutyStatusNumber = 0; 
	private String LastDDLCheckUTCDateTime = "";
	private int DDLCheckDays = 0;
	/**
	 * The seven compliance malfunction ints and the six data diagnostic ints after them are
	 * separate columns, each copied with getInt. This class neither combines them nor relates them
	 * to the MalfunctionStatus and DiagnosticStatus strings.
	 */
	private int PowerComplianceMalfunction = 0; 
	private int EngineSynchComplianceMalfunction = 0; 
	private int TimingComplianceMalfunction = 0;
	private int PositioningComplianceMalfunction = 0; 
	private int DataRecordComplianceMalfunction = 0; 
	private int DataTransferComplianceMalfunction = 0;
	private int OtherELDDetectedMalfunction = 0;
	private int PowerDataDiagnostic = 0;
	private int EngineSynchDataDiagnostic = 0;
	private int MissingRequiredDataDiagnostic = 0;
	private int DataTransferDataDiagnostic = 0; 
	private int UnidentifiedDrivingDataDiagnostic = 0;
	private int OtherELDIdentifiedDataDiagnostic = 0;
	private String StoppedSinceUTCDateTime = "";
	private int DailyMonitoringChecks = 0;
	private int DriverExempt = 0;
	private String LatLonOverride = "";
	private String PowerComplianceUTCDateTime = "";
	/**
	 * This field has no initializer, so it is null, not an empty string, until ReadRecord or its
	 * setter assigns it.
	 */
	private String UnidentifiedDriverUTCDateTime;
	private String EngineSynchUTCDateTime = "";
	private int ECMSendEventsOnly = 0;
	private String LastCheckInDateTime = ""; 
	/**
	 * This field also has no initializer and starts as null on a fresh object, unlike most String
	 * fields here.
	 */
	private String LastUploadGPSUnitTimeUTC;
	private int CheckInFrequency = 0; 
	private String UnidentifiedDriverSinceUTCDateTime = "";
	private int OdometerSet = 0;
	/**
	 * OdometerSet, BaseOdometerReading and MilesSinceReset are stored independently; this class
	 * does no arithmetic between them or with Odometer.
	 */
	private double BaseOdometerReading = 0;
	private double MilesSinceReset = 0;
	private int InstallMessageSent = 0; 
	private String TelematicsEndpoint = ""; 
	private String GPSUnitID = ""; 
	private String LastTelematicsGPSUnitTimeUTC = "";
	private String LastECMTransmitUTC = "";
	private int ECMTransmitCount = 0; 
	private int SendTelematics = 0;
	private String RGeoUTCDateTime = "";
	private int RGeoLoaded = 0;
	private String VehicleID = "";
	private String DesignatedDriverID = "";
	private String LoginDriverID = "";
	private String LoginCoDriverID = "";
	private int UsingGetDashboard = 0;
	private int OutOfVehicle = 0;
	private int CertifiedHidden = 0;
	private int ThirdPartyApp = 0;
	private int SendAppReconnect = 0;

	/**
	 * Holds the handle used by the no-argument ReadRecord. It is set by the one-argument
	 * constructor or by setSQLiteDB, and this class never opens or closes it.
	 */
	private SQLiteDatabase SQLiteDB;
	
	/**
	 * Leaves SQLiteDB null. ReadRecord() then hits a NullPointerException inside its try, prints
	 * it and returns false until setSQLiteDB supplies a handle.
	 */
	public ATSControlRecord() {
		
	}
	
	/**
	 * Only stores the handle; no query runs here, so every field keeps its default until
	 * ReadRecord is called.
	 */
	public ATSControlRecord(SQLiteDatabase pDB) {
		
		SQLiteDB = pDB;
	
	}
		
	/**
	 * Passes the stored handle to ReadRecord(SQLiteDatabase), so it shares that method's result
	 * and failure rules.
	 */
	public boolean ReadRecord() {
		
		return ReadRecord(SQLiteDB);
		
	}
	
	/**
	 * Returns true only when the query yields a row and every column of the first row is read
	 * without an exception. It returns false for an empty result, a null handle, or any failed
	 * lookup or read.
	 */
	public boolean ReadRecord(SQLiteDatabase pDB) {
		
		// Set to true only after the last setter, so an exception at any earlier step leaves the
		// result false.
		boolean returnValue = false;
		Cursor myCursor = null;
		
		try {
			
			// The bound argument is the literal text ATS, so only rows whose ATS column compares
			// equal to it match; binding keeps that value out of the SQL text. If pDB is null,
			// this call throws before a cursor exists, leaving myCursor null.
			myCursor = pDB.rawQuery(
					 SQLiteDBD.getTableSelectAllStatement_ATS_CONTROL() + " WHERE ATS = ?",
					 new String[] { "ATS" });
		
			// For an empty result, moveToFirst is false, every setter is skipped and all fields
			// keep their previous values. When several rows match, only the first is copied.
			if (myCursor.moveToFirst()) {
			
				// Each line looks up a column by name and reads it with the getter that matches
				// the field's type. getColumnIndex gives -1 for a name the result lacks, and
				// reading that index throws. The catch then returns false, but setters that
				// already ran keep their new values, so a failed read can leave the object partly
				// updated.
				setATS(myCursor.getString(myCursor.getColumnIndex("ATS")));
				setPartnerID(myCursor.getString(myCursor.getColumnIndex("PartnerID")));
				setClientID(myCursor.getString(myCursor.getColumnIndex("ClientID")));
				setDeviceID(myCursor.getString(myCursor.getColumnIndex("DeviceID")));
				// Int columns are read with getInt and double columns with getDouble; changing a
				// field's type needs the matching cursor getter changed here too.
				setLastECMTransNumber(myCursor.getInt(myCursor.getColumnIndex("LastECMTransNumber")));
                setLastELDTransNumber(myCursor.getInt(myCursor.getColumnIndex("LastELDTransNumber")));
				setECMConnectionID(myCursor.getString(myCursor.getColumnIndex("ECMConnectionID")));
				setVIN(myCursor.getString(myCursor.getColumnIndex("VIN")));
				setOdometer(myCursor.getDouble(myCursor.getColumnIndex("Odometer")));
				setSpeed(myCursor.getDouble(myCursor.getColumnIndex("Speed")));
				setGPSUnitTimeUTC(myCursor.getString(myCursor.getColumnIndex("GPSUnitTimeUTC")));
				setDriverID(myCursor.getString(myCursor.getColumnIndex("DriverID")));
				setCoDriverID(myCursor.getString(myCursor.getColumnIndex("CoDriverID")));
				setLatitude(myCursor.getString(myCursor.getColumnIndex("Latitude")));
				setLongitude(myCursor.getString(myCursor.getColumnIndex("Longitude")));
				setEnginePowerStatus(myCursor.getString(myCursor.getColumnIndex("EnginePowerStatus")));
				setVehicleMotionStatus(myCursor.getString(myCursor.getColumnIndex("VehicleMotionStatus")));
				setEngineHours(myCursor.getDouble(myCursor.getColumnIndex("EngineHours")));
				setLastEngineHours(myCursor.getDouble(myCursor.getColumnIndex("LastEngineHours")));
				setEngineHoursSet(myCursor.getInt(myCursor.getColumnIndex("EngineHoursSet")));
				setEngineHoursVIN(myCursor.getString(myCursor.getColumnIndex("EngineHoursVIN")));
				setECMVehicleIDNumber(myCursor.getString(myCursor.getColumnIndex("ECMVehicleIDNumber")));
				setMalfunctionStatus(myCursor.getString(myCursor.getColumnIndex("MalfunctionStatus")));
				setDiagnosticStatus(myCursor.getString(myCursor.getColumnIndex("DiagnosticStatus")));
				setLatLonOverride(myCursor.getString(myCursor.getColumnIndex("LatLonOverride")));
				setPowerComplianceUTCDateTime(myCursor.getString(myCursor.getColumnIndex("PowerComplianceUTCDateTime")));
				setEngineSynchUTCDateTime(myCursor.getString(myCursor.getColumnIndex("EngineSynchUTCDateTime")));
				// After a successful read, this field and LastUploadGPSUnitTimeUTC hold whatever
				// the cursor returns, replacing their initial null.
				setUnidentifiedDriverUTCDateTime(myCursor.getString(myCursor.getColumnIndex("UnidentifiedDriverUTCDateTime")));
				setLastID(myCursor.getInt(myCursor.getColumnIndex("LastID")));
				setDutyStatusNumber(myCursor.getInt(myCursor.getColumnIndex("DutyStatusNumber")));
				setLastDDLCheckUTCDateTime(myCursor.getString(myCursor.getColumnIndex("LastDDLCheckUTCDateTime")));
				setDDLCheckDays(myCursor.getInt(myCursor.getColumnIndex("DDLCheckDays")));
				// The setters run in an order that differs from the field declarations. Because
				// each setter is a bare assignment, the order matters only for which fields were
				// already updated when a column fails.
				setPowerComplianceMalfunction(myCursor.getInt(myCursor.getColumnIndex("PowerComplianceMalfunction")));
				setEngineSynchComplianceMalfunction(myCursor.getInt(myCursor.getColumnIndex("EngineSynchComplianceMalfunction")));
				setTimingComplianceMalfunction(myCursor.getInt(myCursor.getColumnIndex("TimingComplianceMalfunction")));
				setPositioningComplianceMalfunction(myCursor.getInt(myCursor.getColumnIndex("PositioningComplianceMalfunction")));
				setDataRecordComplianceMalfunction(myCursor.getInt(myCursor.getColumnIndex("DataRecordComplianceMalfunction")));
				setDataTransferComplianceMalfunction(myCursor.getInt(myCursor.getColumnIndex("DataTransferComplianceMalfunction")));
				setOtherELDDetectedMalfunction(myCursor.getInt(myCursor.getColumnIndex("OtherELDDetectedMalfunction")));
				setPowerDataDiagnostic(myCursor.getInt(myCursor.getColumnIndex("PowerDataDiagnostic")));
				setEngineSynchDataDiagnostic(myCursor.getInt(myCursor.getColumnIndex("EngineSynchDataDiagnostic")));
				setMissingRequiredDataDiagnostic(myCursor.getInt(myCursor.getColumnIndex("MissingRequiredDataDiagnostic")));
				setDataTransferDataDiagnostic(myCursor.getInt(myCursor.getColumnIndex("DataTransferDataDiagnostic")));
				setUnidentifiedDrivingDataDiagnostic(myCursor.getInt(myCursor.getColumnIndex("UnidentifiedDrivingDataDiagnostic")));
				setOtherELDIdentifiedDataDiagnostic(myCursor.getInt(myCursor.getColumnIndex("OtherELDIdentifiedDataDiagnostic")));
				setDailyMonitoringChecks(myCursor.getInt(myCursor.getColumnIndex("DailyMonitoringChecks")));
				setStoppedSinceUTCDateTime(myCursor.getString(myCursor.getColumnIndex("StoppedSinceUTCDateTime")));
				setDriverExempt(myCursor.getInt(myCursor.getColumnIndex("DriverExempt")));
				setLastUploadGPSUnitTimeUTC(myCursor.getString(myCursor.getColumnIndex("LastUploadGPSUnitTimeUTC")));
				setECMSendEventsOnly(myCursor.getInt(myCursor.getColumnIndex("ECMSendEventsOnly")));
				setLastCheckInDateTime(myCursor.getString(myCursor.getColumnIndex("LastCheckInDateTime")));
				setCheckInFrequency(myCursor.getInt(myCursor.getColumnIndex("CheckInFrequency")));
				setUnidentifiedDriverSinceUTCDateTime(myCursor.getString(myCursor.getColumnIndex("UnidentifiedDriverSinceUTCDateTime")));
				setOdometerSet(myCursor.getInt(myCursor.getColumnIndex("OdometerSet")));
				setBaseOdometerReading(myCursor.getDouble(myCursor.getColumnIndex("BaseOdometerReading")));
				setMilesSinceReset(myCursor.getDouble(myCursor.getColumnIndex("MilesSinceReset")));
				setInstallMessageSent(myCursor.getInt(myCursor.getColumnIndex("InstallMessageSent")));
				setTelematicsEndpoint(myCursor.getString(myCursor.getColumnIndex("TelematicsEndpoint")));
				setGPSUnitID(myCursor.getString(myCursor.getColumnIndex("GPSUnitID")));
				setLastTelematicsGPSUnitTimeUTC(myCursor.getString(myCursor.getColumnIndex("LastTelematicsGPSUnitTimeUTC")));
				setLastECMTransmitUTC(myCursor.getString(myCursor.getColumnIndex("LastECMTransmitUTC")));
				setECMTransmitCount(myCursor.getInt(myCursor.getColumnIndex("ECMTransmitCount")));
				setSendTelematics(myCursor.getInt(myCursor.getColumnIndex("SendTelematics")));
				setRGeoUTCDateTime(myCursor.getString(myCursor.getColumnIndex("RGeoUTCDateTime")));
				setRGeoLoaded(myCursor.getInt(myCursor.getColumnIndex("RGeoLoaded")));
				setVehicleID(myCursor.getString(myCursor.getColumnIndex("VehicleID")));
				setDesignatedDriverID(myCursor.getString(myCursor.getColumnIndex("DesignatedDriverID")));
				setLoginDriverID(myCursor.getString(myCursor.getColumnIndex("LoginDriverID")));
				setLoginCoDriverID(myCursor.getString(myCursor.getColumnIndex("LoginCoDriverID")));
				setUsingGetDashboard(myCursor.getInt(myCursor.getColumnIndex("UsingGetDashboard")));
				setOutOfVehicle(myCursor.getInt(myCursor.getColumnIndex("OutOfVehicle")));
				setCertifiedHidden(myCursor.getInt(myCursor.getColumnIndex("CertifiedHidden")));
				setThirdPartyApp(myCursor.getInt(myCursor.getColumnIndex("ThirdPartyApp")));
				// Reaching the next line means every column lookup and read above succeeded.
				setSendAppReconnect(myCursor.getInt(myCursor.getColumnIndex("SendAppReconnect")));
				
				returnValue = true;				
			}
			
		} catch(Exception ex) {
			// The exception is printed but not rethrown, so callers learn of the failure only
			// through the false result.
			ex.printStackTrace();
		}
		
		// This block runs on both paths because the catch takes every Exception. The null check
		// covers a rawQuery that threw before returning a cursor, and the isClosed check avoids a
		// second close.
		if (myCursor != null) {
			if (!myCursor.isClosed()) {
				myCursor.close();
			}
		}
		
		return returnValue;
		
	}

	/**
	 * Like every accessor pair in this class, this one stores and returns the field unchanged.
	 * ReadRecord fills it from the SendAppReconnect column through the setter.
	 */
	public int getSendAppReconnect() {
		return SendAppReconnect;
	}

	public void setSendAppReconnect(int sendAppReconnect) {
		SendAppReconnect = sendAppReconnect;
	}

	/**
	 * The int pairs from here through UsingGetDashboard hold values copied with getInt; the class
	 * gives no meaning to particular numbers.
	 */
	public int getThirdPartyApp() {
		return ThirdPartyApp;
	}

	public void setThirdPartyApp(int thirdPartyApp) {
		ThirdPartyApp = thirdPartyApp;
	}

	public int getCertifiedHidden() {
		return CertifiedHidden;
	}

	public void setCertifiedHidden(int certifiedHidden) {
		CertifiedHidden = certifiedHidden;
	}

	public int getOutOfVehicle() {
		return OutOfVehicle;
	}

	public void setOutOfVehicle(int outOfVehicle) {
		OutOfVehicle = outOfVehicle;
	}

	public int getUsingGetDashboard() {
		return UsingGetDashboard;
	}

	public void setUsingGetDashboard(int usingGetDashboard) {
		UsingGetDashboard = usingGetDashboard;
	}

	/**
	 * LoginCoDriverID, LoginDriverID and DesignatedDriverID are independent String columns;
	 * nothing here checks them against DriverID or CoDriverID.
	 */
	public String getLoginCoDriverID() {
		return LoginCoDriverID;
	}

	public void setLoginCoDriverID(String loginCoDriverID) {
		LoginCoDriverID = loginCoDriverID;
	}

	public String getLoginDriverID() {
		return LoginDriverID;
	}

	public void setLoginDriverID(String loginDriverID) {
		LoginDriverID = loginDriverID;
	}

	public String getDesignatedDriverID() {
		return DesignatedDriverID;
	}

	public void setDesignatedDriverID(String designatedDriverID) {
		DesignatedDriverID = designatedDriverID;
	}

	/**
	 * VehicleID is loaded from its own column, separately from VIN and ECMVehicleIDNumber, and no
	 * code here compares them.
	 */
	public String getVehicleID() {
		return VehicleID;
	}

	public void setVehicleID(String vehicleID) {
		VehicleID = vehicleID;
	}

	/**
	 * RGeoLoaded and RGeoUTCDateTime are set independently; updating one through its setter does
	 * not touch the other.
	 */
	public int getRGeoLoaded() {
		return RGeoLoaded;
	}

	public void setRGeoLoaded(int rGeoLoaded) {
		RGeoLoaded = rGeoLoaded;
	}

	public String getRGeoUTCDateTime() {
		return RGeoUTCDateTime;
	}

	public void setRGeoUTCDateTime(String rGeoUTCDateTime) {
		RGeoUTCDateTime = rGeoUTCDateTime;
	}

	public int getSendTelematics() {
		return SendTelematics;
	}

	public void setSendTelematics(int sendTelematics) {
		SendTelematics = sendTelematics;
	}

	/**
	 * The setter only stores the count; this class has no method that increments it.
	 */
	public int getECMTransmitCount() {
		return ECMTransmitCount;
	}

	public void setECMTransmitCount(int eCMTransmitCount) {
		ECMTransmitCount = eCMTransmitCount;
	}

	public String getLastECMTransmitUTC() {
		return LastECMTransmitUTC;
	}

	public void setLastECMTransmitUTC(String lastECMTransmitUTC) {
		LastECMTransmitUTC = lastECMTransmitUTC;
	}

	/**
	 * Timestamp fields such as this one are plain Strings; no parsing, formatting or time-zone
	 * conversion happens in this class.
	 */
	public String getLastTelematicsGPSUnitTimeUTC() {
		return LastTelematicsGPSUnitTimeUTC;
	}

	public void setLastTelematicsGPSUnitTimeUTC(String lastTelematicsGPSUnitTimeUTC) {
		LastTelematicsGPSUnitTimeUTC = lastTelematicsGPSUnitTimeUTC;
	}

	public String getGPSUnitID() {
		return GPSUnitID;
	}

	public void setGPSUnitID(String gPSUnitID) {
		GPSUnitID = gPSUnitID;
	}

	public String getTelematicsEndpoint() {
		return TelematicsEndpoint;
	}

	public void setTelematicsEndpoint(String telematicsEndpoint) {
		TelematicsEndpoint = telematicsEndpoint;
	}

	/**
	 * The value is stored as an int; this class attaches no meaning to its values.
	 */
	public int getInstallMessageSent() {
		return InstallMessageSent;
	}

	public void setInstallMessageSent(int installMessageSent) {
		InstallMessageSent = installMessageSent;
	}

	/**
	 * Returns the last loaded or assigned value; it is not recomputed from Odometer or
	 * BaseOdometerReading here.
	 */
	public double getMilesSinceReset() {
		return MilesSinceReset;
	}

	public void setMilesSinceReset(double milesSinceReset) {
		MilesSinceReset = milesSinceReset;
	}

	public double getBaseOdometerReading() {
		return BaseOdometerReading;
	}

	public void setBaseOdometerReading(double baseOdometerReading) {
		BaseOdometerReading = baseOdometerReading;
	}

	public int getOdometerSet() {
		return OdometerSet;
	}

	public void setOdometerSet(int odometerSet) {
		OdometerSet = odometerSet;
	}

	/**
	 * This timestamp is separate from UnidentifiedDriverUTCDateTime; the two are loaded from
	 * different columns and never compared here.
	 */
	public String getUnidentifiedDriverSinceUTCDateTime() {
		return UnidentifiedDriverSinceUTCDateTime;
	}

	public void setUnidentifiedDriverSinceUTCDateTime(String unidentifiedDriverSinceUTCDateTime) {
		UnidentifiedDriverSinceUTCDateTime = unidentifiedDriverSinceUTCDateTime;
	}

	/**
	 * CheckInFrequency is an int and LastCheckInDateTime is text; this class does no scheduling
	 * arithmetic between them.
	 */
	public int getCheckInFrequency() {
		return CheckInFrequency;
	}

	public void setCheckInFrequency(int checkInFrequency) {
		CheckInFrequency = checkInFrequency;
	}

	public int getECMSendEventsOnly() {
		return ECMSendEventsOnly;
	}

	public void setECMSendEventsOnly(int eCMSendEventsOnly) {
		ECMSendEventsOnly = eCMSendEventsOnly;
	}

	public String getLastCheckInDateTime() {
		return LastCheckInDateTime;
	}

	public void setLastCheckInDateTime(String lastCheckInDateTime) {
		LastCheckInDateTime = lastCheckInDateTime;
	}

	/**
	 * Can return null on an object that has not been read or assigned, because the field has no
	 * initializer.
	 */
	public String getLastUploadGPSUnitTimeUTC() {
		return LastUploadGPSUnitTimeUTC;
	}

	public void setLastUploadGPSUnitTimeUTC(String lastUploadGPSUnitTimeUTC) {
		LastUploadGPSUnitTimeUTC = lastUploadGPSUnitTimeUTC;
	}

	public int getDriverExempt() {
		return DriverExempt;
	}

	/**
	 * The parameter uses a p prefix, unlike most setters here, but the body is the same plain
	 * assignment.
	 */
	public void setDriverExempt(int pDriverExempt) {
		DriverExempt = pDriverExempt;
	}

	public int getDailyMonitoringChecks() {
		return DailyMonitoringChecks;
	}

	public void setDailyMonitoringChecks(int dailyMonitoringChecks) {
		DailyMonitoringChecks = dailyMonitoringChecks;
	}

	public String getEngineSynchUTCDateTime() {
		return EngineSynchUTCDateTime;
	}

	public void setEngineSynchUTCDateTime(String engineSynchUTCDateTime) {
		EngineSynchUTCDateTime = engineSynchUTCDateTime;
	}

	public String getLatLonOverride() {
		return LatLonOverride;
	}

	public void setLatLonOverride(String latLonOverride) {
		LatLonOverride = latLonOverride;
	}

	public String getPowerComplianceUTCDateTime() {
		return PowerComplianceUTCDateTime;
	}

	public void setPowerComplianceUTCDateTime(String powerComplianceUTCDateTime) {
		PowerComplianceUTCDateTime = powerComplianceUTCDateTime;
	}

	/**
	 * Can return null before a read or assignment, since this field has no initializer.
	 */
	public String getUnidentifiedDriverUTCDateTime() {
		return UnidentifiedDriverUTCDateTime;
	}

	public void setUnidentifiedDriverUTCDateTime(String unidentifiedDriverUTCDateTime) {
		UnidentifiedDriverUTCDateTime = unidentifiedDriverUTCDateTime;
	}

	/**
	 * After a successful ReadRecord, this holds the ATS column of the matched row.
	 */
	public String getATS() {
		return ATS;
	}
	
	public void setATS(String aTS) {
		ATS = aTS;
	}

	public String getClientID() {
		return ClientID;
	}

	public void setClientID(String clientID) {
		ClientID = clientID;
	}

	public String getCoDriverID() {
		return CoDriverID;
	}

	public void setCoDriverID(String coDriverID) {
		CoDriverID = coDriverID;
	}

	public String getDeviceID() {
		return DeviceID;
	}

	public void setDeviceID(String deviceID) {
		DeviceID = deviceID;
	}

	public String getDriverID() {
		return DriverID;
	}

	public void setDriverID(String driverID) {
		DriverID = driverID;
	}

	public String getECMConnectionID() {
		return ECMConnectionID;
	}

	public void setECMConnectionID(String eCMConnectionID) {
		ECMConnectionID = eCMConnectionID;
	}

	public String getGPSUnitTimeUTC() {
		return GPSUnitTimeUTC;
	}

	public void setGPSUnitTimeUTC(String gPSUnitTimeUTC) {
		GPSUnitTimeUTC = gPSUnitTimeUTC;
	}

	/**
	 * Returns the number as last loaded or set; the class neither increments it nor writes it
	 * back.
	 */
	public int getLastECMTransNumber() {
		return LastECMTransNumber;
	}

	public void setLastECMTransNumber(int lastECMTransNumber) {
		LastECMTransNumber = lastECMTransNumber;
	}

	/**
	 * A counter separate from LastECMTransNumber, loaded from its own column with getInt.
	 */
	public int getLastELDTransNumber() {
        return LastELDTransNumber;
    }

    public void setLastELDTransNumber(int lastELDTransNumber) {
        LastELDTransNumber = lastELDTransNumber;
    }

	/**
	 * Returns the double exactly as getDouble delivered it, or the value last set; 0 on a fresh
	 * object.
	 */
	public double getOdometer() {
		return Odometer;
	}

	public void setOdometer(double odometer) {
		Odometer = odometer;
	}

	public String getPartnerID() {
		return PartnerID;
	}

	public void setPartnerID(String partnerID) {
		PartnerID = partnerID;
	}

	public double getSpeed() {
		return Speed;
	}

	public void setSpeed(double speed) {
		Speed = speed;
	}

	/**
	 * VIN and EngineHoursVIN are separate columns; nothing here requires them to match.
	 */
	public String getVIN() {
		return VIN;
	}

	public void setVIN(String vIN) {
		VIN = vIN;
	}

	public String getECMVehicleIDNumber() {
		return ECMVehicleIDNumber;
	}

	public void setECMVehicleIDNumber(String eCMVehicleIDNumber) {
		ECMVehicleIDNumber = eCMVehicleIDNumber;
	}

	/**
	 * Returns the stored value only; no difference from LastEngineHours is computed here.
	 */
	public double getEngineHours() {
		return EngineHours;
	}

	public void setEngineHours(double engineHours) {
		EngineHours = engineHours;
	}

	public double getLastEngineHours() {
		return LastEngineHours;
	}

	public void setLastEngineHours(double lastEngineHours) {
		LastEngineHours = lastEngineHours;
	}

	/**
	 * Loaded with getInt; the class stores any int without checking it.
	 */
	public int getEngineHoursSet() {
		return EngineHoursSet;
	}

	public void setEngineHoursSet(int engineHoursSet) {
		EngineHoursSet = engineHoursSet;
	}

	public String getEngineHoursVIN() {
		return EngineHoursVIN;
	}

	public void setEngineHoursVIN(String engineHoursVIN) {
		EngineHoursVIN = engineHoursVIN;
	}
	
	public String getEnginePowerStatus() {
		return EnginePowerStatus;
	}

	public void setEnginePowerStatus(String enginePowerStatus) {
		EnginePowerStatus = enginePowerStatus;
	}

	/**
	 * Returns the text form loaded from the cursor; callers get a String, not a number.
	 */
	public String getLatitude() {
		return Latitude;
	}

	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	public String getLongitude() {
		return Longitude;
	}

	public void setLongitude(String longitude) {
		Longitude = longitude;
	}

	public String getVehicleMotionStatus() {
		return VehicleMotionStatus;
	}

	public void setVehicleMotionStatus(String vehicleMotionStatus) {
		VehicleMotionStatus = vehicleMotionStatus;
	}

	public String getDiagnosticStatus() {
		return DiagnosticStatus;
	}

	public void setDiagnosticStatus(String diagnosticStatus) {
		DiagnosticStatus = diagnosticStatus;
	}

	/**
	 * This String is stored separately from the int malfunction fields and is not derived from
	 * them.
	 */
	public String getMalfunctionStatus() {
		return MalfunctionStatus;
	}

	public void setMalfunctionStatus(String malfunctionStatus) {
		MalfunctionStatus = malfunctionStatus;
	}

	public int getDataRecordComplianceMalfunction() {
		return DataRecordComplianceMalfunction;
	}

	public void setDataRecordComplianceMalfunction(int dataRecordComplianceMalfunction) {
		DataRecordComplianceMalfunction = dataRecordComplianceMalfunction;
	}

	public int getDataTransferComplianceMalfunction() {
		return DataTransferComplianceMalfunction;
	}

	public void setDataTransferComplianceMalfunction(int dataTransferComplianceMalfunction) {
		DataTransferComplianceMalfunction = dataTransferComplianceMalfunction;
	}

	public int getDataTransferDataDiagnostic() {
		return DataTransferDataDiagnostic;
	}

	public void setDataTransferDataDiagnostic(int dataTransferDataDiagnostic) {
		DataTransferDataDiagnostic = dataTransferDataDiagnostic;
	}

	/**
	 * DDLCheckDays is an int and LastDDLCheckUTCDateTime is text; no date arithmetic joins them
	 * here.
	 */
	public int getDDLCheckDays() {
		return DDLCheckDays;
	}

	public void setDDLCheckDays(int dDLCheckDays) {
		DDLCheckDays = dDLCheckDays;
	}

	public int getDutyStatusNumber() {
		return DutyStatusNumber;
	}

	public void setDutyStatusNumber(int dutyStatusNumber) {
		DutyStatusNumber = dutyStatusNumber;
	}

	public int getEngineSynchComplianceMalfunction() {
		return EngineSynchComplianceMalfunction;
	}

	public void setEngineSynchComplianceMalfunction(int engineSynchComplianceMalfunction) {
		EngineSynchComplianceMalfunction = engineSynchComplianceMalfunction;
	}

	public int getEngineSynchDataDiagnostic() {
		return EngineSynchDataDiagnostic;
	}

	public void setEngineSynchDataDiagnostic(int engineSynchDataDiagnostic) {
		EngineSynchDataDiagnostic = engineSynchDataDiagnostic;
	}

	public String getLastDDLCheckUTCDateTime() {
		return LastDDLCheckUTCDateTime;
	}

	public void setLastDDLCheckUTCDateTime(String lastDDLCheckUTCDateTime) {
		LastDDLCheckUTCDateTime = lastDDLCheckUTCDateTime;
	}

	/**
	 * Loaded with getInt; 0 on a fresh object or when no row was read.
	 */
	public int getLastID() {
		return LastID;
	}

	public void setLastID(int lastID) {
		LastID = lastID;
	}

	public int getMissingRequiredDataDiagnostic() {
		return MissingRequiredDataDiagnostic;
	}

	public void setMissingRequiredDataDiagnostic(int missingRequiredDataDiagnostic) {
		MissingRequiredDataDiagnostic = missingRequiredDataDiagnostic;
	}

	public int getOtherELDDetectedMalfunction() {
		return OtherELDDetectedMalfunction;
	}

	public void setOtherELDDetectedMalfunction(int otherELDDetectedMalfunction) {
		OtherELDDetectedMalfunction = otherELDDetectedMalfunction;
	}

	public int getOtherELDIdentifiedDataDiagnostic() {
		return OtherELDIdentifiedDataDiagnostic;
	}

	public void setOtherELDIdentifiedDataDiagnostic(int otherELDIdentifiedDataDiagnostic) {
		OtherELDIdentifiedDataDiagnostic = otherELDIdentifiedDataDiagnostic;
	}

	/**
	 * Each compliance malfunction getter returns only its own column's value, unchanged by the
	 * others.
	 */
	public int getPositioningComplianceMalfunction() {
		return PositioningComplianceMalfunction;
	}

	public void setPositioningComplianceMalfunction(int positioningComplianceMalfunction) {
		PositioningComplianceMalfunction = positioningComplianceMalfunction;
	}

	public int getPowerComplianceMalfunction() {
		return PowerComplianceMalfunction;
	}

	public void setPowerComplianceMalfunction(int powerComplianceMalfunction) {
		PowerComplianceMalfunction = powerComplianceMalfunction;
	}

	public int getPowerDataDiagnostic() {
		return PowerDataDiagnostic;
	}

	public void setPowerDataDiagnostic(int powerDataDiagnostic) {
		PowerDataDiagnostic = powerDataDiagnostic;
	}

	public int getTimingComplianceMalfunction() {
		return TimingComplianceMalfunction;
	}

	public void setTimingComplianceMalfunction(int timingComplianceMalfunction) {
		TimingComplianceMalfunction = timingComplianceMalfunction;
	}

	public int getUnidentifiedDrivingDataDiagnostic() {
		return UnidentifiedDrivingDataDiagnostic;
	}

	public void setUnidentifiedDrivingDataDiagnostic(int unidentifiedDrivingDataDiagnostic) {
		UnidentifiedDrivingDataDiagnostic = unidentifiedDrivingDataDiagnostic;
	}

	/**
	 * Returns the stored text; nothing here compares it with the other timestamp fields.
	 */
	public String getStoppedSinceUTCDateTime() {
		return StoppedSinceUTCDateTime;
	}

	public void setStoppedSinceUTCDateTime(String stoppedSinceUTCDateTime) {
		StoppedSinceUTCDateTime = stoppedSinceUTCDateTime;
	}

	/**
	 * Returns the handle exactly as stored, which is null after the empty constructor until
	 * setSQLiteDB runs.
	 */
	public SQLiteDatabase getSQLiteDB() {
		return SQLiteDB;
	}

	/**
	 * Replaces the handle that ReadRecord() uses; the previous handle is not closed here. Call
	 * this before ReadRecord() on an object made with the empty constructor.
	 */
	public void setSQLiteDB(SQLiteDatabase sQLiteDB) {
		SQLiteDB = sQLiteDB;
	}
	
	
	

}
