/*
 * Holds one ECM data row in memory and writes it to SQLite as a single insert. Each constructor
 * fetches the insert SQL from SQLiteDBD and parses its column list once into InsertColumnNames.
 * InsertAllRecord later compiles that SQL against myDB. It binds each field to the placeholder
 * whose position matches the field's column name, as found by FindIndex. Callers fill the fields
 * through the setters, supply a database through the constructor or setSQLiteDB, and then call
 * InsertAllRecord.
 */
package com.ats.etrackecmlink;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ats.etrackecmlink.directconnect.SQLiteDBD;

public class ECMDataRecord {
	
	// Database object
	private SQLiteDatabase myDB = null;
	
	// InsertInto statement and associated Binder columns 
	private String InsertStatement = "";
	/**
	 * Column names in the order they appear inside the first parentheses of InsertStatement,
	 * possibly with surrounding spaces. A name's position in this array plus one is its bind
	 * index, so the placeholders must follow the same order as the column list.
	 */
	private String[] InsertColumnNames;
	
	// Variables (mapping database field names to object property names) 
	private int ID = 0;
	private String DateTimeCreatedIsoUTC = "";
	private String EventCode = "";
	private String GPSUnitID = "";
	private String GPSUnitTimeUTC = "";
	private String Latitude = "";
	private String Longitude = "";
	private String GPSFixStatus = "";
	/**
	 * Flag fields such as this one are bound with BindLong and measured values with BindDouble, so
	 * each column's stored type follows the bind call chosen in InsertAllRecord.
	 */
	private int OdometerValid = 0;
	private double Odometer = 0;
	private double EngineHours = 0;
	private double EngineRPM = 0;
	private double VehicleSpeed = 0;
	private double GPSHeading = 0;
	private String DriverDateTime = "";
	private int DistanceTraveledValid = 0;
	private double DistanceTraveled = 0;
	private String City = "";
	private String State = "";
	private String Zip = "";
	private String TransactionSource = "";
	private String PartnerID = "";
	private String ClientID = "";
	private String ECMDeviceID = "";
	private String VIN = "";
	private String EnginePowerStatus = "";
	private String VehicleMotionStatus = "";
	private String ECMVehicleMiles = "";
	private String GPSSourceLogin = "";
	private int ELDTransNumber = 0;
	private int ECMTransNumber = 0;
	private String ELDRegistrationID = "";
	private String DriverID = "";
	private String CoDriverID = "";
	private String DrivingDay = "";
	
	// Constructor (database object already established)
	public ECMDataRecord(SQLiteDatabase pDB) {
		super();
		this.myDB = pDB;
		
		// InsertStatement - used as a prepared statement for binding
		InsertStatement = SQLiteDBD.getTableInsertAllStatement_ECM_DATA();
		// Takes the text between the first "(" and the first ")". For a statement shaped like
		// INSERT INTO T (ID, EventCode) VALUES (?, ?) this gives "ID, EventCode", which the split
		// turns into "ID" and " EventCode". The column list must therefore come before any other
		// parenthesis in the SQL.
		String Work = InsertStatement.substring(InsertStatement.indexOf("(")+1, InsertStatement.indexOf(")"));		
	    InsertColumnNames = Work.split(",");
	}

	// Constructor (database object not yet established)
	public ECMDataRecord() {
		super();
		
		// InsertStatement - used as a prepared statement for binding
		InsertStatement = SQLiteDBD.getTableInsertAllStatement_ECM_DATA();
		// Same parsing as the database constructor, so InsertColumnNames is ready even before a
		// database is attached.
		String Work = InsertStatement.substring(InsertStatement.indexOf("(")+1, InsertStatement.indexOf(")"));		
	    InsertColumnNames = Work.split(",");
	}

	// Insert object into database
	public boolean InsertAllRecord() {
		// Stays false if compiling, binding or executing throws, for example on a null myDB, a
		// column name not in InsertColumnNames, or a null string value; the exception is printed
		// and swallowed.
		boolean returnValue = false;
		// try-with-resources closes the compiled statement at the end of each call, so every
		// insert compiles the SQL afresh.
		try (SQLiteStatement myStmt = myDB.compileStatement(InsertStatement)) {
			BindLong(myStmt, "ID", ID);
			BindString(myStmt, "DateTimeCreatedIsoUTC", DateTimeCreatedIsoUTC);
			BindString(myStmt, "EventCode", EventCode);
			BindString(myStmt, "GPSUnitID", GPSUnitID);
			BindString(myStmt, "GPSUnitTimeUTC", GPSUnitTimeUTC);
			BindString(myStmt, "Latitude", Latitude);
			BindString(myStmt, "Longitude", Longitude);
			BindString(myStmt, "GPSFixStatus", GPSFixStatus);
			BindLong(myStmt, "OdometerValid", OdometerValid);
			BindDouble(myStmt, "Odometer", Odometer);
			BindDouble(myStmt, "EngineHours", EngineHours);
			BindDouble(myStmt, "EngineRPM", EngineRPM);
			BindDouble(myStmt, "VehicleSpeed", VehicleSpeed);
			BindDouble(myStmt, "GPSHeading", GPSHeading);
			BindString(myStmt, "DriverDateTime", DriverDateTime);
			BindLong(myStmt, "DistanceTraveledValid", DistanceTraveledValid);
			BindDouble(myStmt, "DistanceTraveled", DistanceTraveled);
			BindString(myStmt, "City", City);
			BindString(myStmt, "State", State);
			BindString(myStmt, "Zip", Zip);
			BindString(myStmt, "TransactionSource", TransactionSource);
			BindString(myStmt, "PartnerID", PartnerID);
			BindString(myStmt, "ClientID", ClientID);
			BindString(myStmt, "ECMDeviceID", ECMDeviceID);
			BindString(myStmt, "VIN", VIN);
			BindString(myStmt, "EnginePowerStatus", EnginePowerStatus);
			BindString(myStmt, "VehicleMotionStatus", VehicleMotionStatus);
			BindString(myStmt, "ECMVehicleMiles", ECMVehicleMiles);
			BindString(myStmt, "GPSSourceLogin", GPSSourceLogin);
			BindLong(myStmt, "ELDTransNumber", ELDTransNumber);
			BindLong(myStmt, "ECMTransNumber", ECMTransNumber);
			BindString(myStmt, "ELDRegistrationID", ELDRegistrationID);
			BindString(myStmt, "DriverID", DriverID);
			BindString(myStmt, "CoDriverID", CoDriverID);
			// Only reached after all binds succeeded, so a bind failure never executes the insert.
			myStmt.execute();	
			returnValue = true;
		} catch (Exception e) {
  			e.printStackTrace();
  		} 
		return returnValue;
	} // InsertAllRecord

	/**
	 * Binds by column name rather than by position, so reordering the calls in InsertAllRecord
	 * changes nothing. bindString rejects null values, which shows up in InsertAllRecord as a
	 * false result.
	 */
	private void BindString(SQLiteStatement pStatement, String pColumnName, String pValue) {	
		pStatement.bindString(FindIndex(pColumnName), pValue);
	}
	
	/**
	 * int fields widen to long here and are stored as SQLite integers.
	 */
	private void BindLong(SQLiteStatement pStatement, String pColumnName, long pValue) {
		pStatement.bindLong(FindIndex(pColumnName), pValue);
	}
	
	private void BindDouble(SQLiteStatement pStatement, String pColumnName, double pValue) {
		pStatement.bindDouble(FindIndex(pColumnName), pValue);
	}
	
	/**
	 * Linear search that returns the 1-based position of the first trimmed match, since SQLite
	 * bind parameters start at 1. Example: with columns "ID" and " EventCode",
	 * FindIndex("EventCode") passes ID (tempValue becomes 2) and returns 2. With no match it
	 * returns 0, which the bind call rejects as out of range.
	 */
	private int FindIndex(String pColumnName) {
		int indexValue = 0;
		int tempValue = 1;
		// look through the column name array to find a match with ColumnName
	    for(String columnName : InsertColumnNames) {
	    	// Both sides are trimmed, so spaces after commas in the SQL or in the caller's name do
	    	// not matter; the comparison stays case-sensitive.
	    	if (columnName.trim().equals(pColumnName.trim())) {
	    		indexValue = tempValue;
	    		// Break out of the loop... We have the answer.
	    		break;
	    	} else {
	    		tempValue++;
	    	}
	    }
	    return indexValue;
	}

	public SQLiteDatabase getSQLiteDB() {
		return myDB;
	}

	/**
	 * Lets a record built with the no-argument constructor get a database before InsertAllRecord;
	 * it also replaces any database passed to the constructor.
	 */
	public void setSQLiteDB(SQLiteDatabase sQLiteDB) {
		this.myDB = sQLiteDB;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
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

	public String getDateTimeCreatedIsoUTC() {
		return DateTimeCreatedIsoUTC;
	}

	public void setDateTimeCreatedIsoUTC(String dateTimeCreatedIsoUTC) {
		DateTimeCreatedIsoUTC = dateTimeCreatedIsoUTC;
	}

	public double getDistanceTraveled() {
		return DistanceTraveled;
	}

	public void setDistanceTraveled(double distanceTraveled) {
		DistanceTraveled = distanceTraveled;
	}

	public int getDistanceTraveledValid() {
		return DistanceTraveledValid;
	}

	public void setDistanceTraveledValid(int distanceTraveledValid) {
		DistanceTraveledValid = distanceTraveledValid;
	}

	public String getDriverDateTime() {
		return DriverDateTime;
	}

	public void setDriverDateTime(String driverDateTime) {
		DriverDateTime = driverDateTime;
	}

	public String getDriverID() {
		return DriverID;
	}

	public void setDriverID(String driverID) {
		DriverID = driverID;
	}

	public String getDrivingDay() {
		return DrivingDay;
	}

	public void setDrivingDay(String drivingDay) {
		DrivingDay = drivingDay;
	}

	public String getECMDeviceID() {
		return ECMDeviceID;
	}

	public void setECMDeviceID(String eCMDeviceID) {
		ECMDeviceID = eCMDeviceID;
	}

	public int getECMTransNumber() {
		return ECMTransNumber;
	}

	public void setECMTransNumber(int eCMTransNumber) {
		ECMTransNumber = eCMTransNumber;
	}

	public String getECMVehicleMiles() {
		return ECMVehicleMiles;
	}

	public void setECMVehicleMiles(String eCMVehicleMiles) {
		ECMVehicleMiles = eCMVehicleMiles;
	}

	public String getELDRegistrationID() {
		return ELDRegistrationID;
	}

	public void setELDRegistrationID(String eLDRegistrationID) {
		ELDRegistrationID = eLDRegistrationID;
	}

	public int getELDTransNumber() {
		return ELDTransNumber;
	}

	public void setELDTransNumber(int eLDTransNumber) {
		ELDTransNumber = eLDTransNumber;
	}

	public double getEngineHours() {
		return EngineHours;
	}

	public void setEngineHours(double engineHours) {
		EngineHours = engineHours;
	}

	public String getEnginePowerStatus() {
		return EnginePowerStatus;
	}

	public void setEnginePowerStatus(String enginePowerStatus) {
		EnginePowerStatus = enginePowerStatus;
	}

	public double getEngineRPM() {
		return EngineRPM;
	}

	public void setEngineRPM(double engineRPM) {
		EngineRPM = engineRPM;
	}

	public String getEventCode() {
		return EventCode;
	}

	public void setEventCode(String eventCode) {
		EventCode = eventCode;
	}

	public String getGPSFixStatus() {
		return GPSFixStatus;
	}

	public void setGPSFixStatus(String gPSFixStatus) {
		GPSFixStatus = gPSFixStatus;
	}

	public double getGPSHeading() {
		return GPSHeading;
	}

	public void setGPSHeading(double gPSHeading) {
		GPSHeading = gPSHeading;
	}

	public String getGPSSourceLogin() {
		return GPSSourceLogin;
	}

	public void setGPSSourceLogin(String gPSSourceLogin) {
		GPSSourceLogin = gPSSourceLogin;
	}

	public String getGPSUnitID() {
		return GPSUnitID;
	}

	public void setGPSUnitID(String gPSUnitID) {
		GPSUnitID = gPSUnitID;
	}

	public String getGPSUnitTimeUTC() {
		return GPSUnitTimeUTC;
	}

	public void setGPSUnitTimeUTC(String gPSUnitTimeUTC) {
		GPSUnitTimeUTC = gPSUnitTimeUTC;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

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

	public double getOdometer() {
		return Odometer;
	}

	public void setOdometer(double odometer) {
		Odometer = odometer;
	}

	public int getOdometerValid() {
		return OdometerValid;
	}

	public void setOdometerValid(int odometerValid) {
		OdometerValid = odometerValid;
	}

	public String getPartnerID() {
		return PartnerID;
	}

	public void setPartnerID(String partnerID) {
		PartnerID = partnerID;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	public String getTransactionSource() {
		return TransactionSource;
	}

	public void setTransactionSource(String transactionSource) {
		TransactionSource = transactionSource;
	}

	public String getVehicleMotionStatus() {
		return VehicleMotionStatus;
	}

	public void setVehicleMotionStatus(String vehicleMotionStatus) {
		VehicleMotionStatus = vehicleMotionStatus;
	}

	public double getVehicleSpeed() {
		return VehicleSpeed;
	}

	public void setVehicleSpeed(double vehicleSpeed) {
		VehicleSpeed = vehicleSpeed;
	}

	public String getVIN() {
		return VIN;
	}

	/**
	 * Stored as given; a null here is accepted but makes InsertAllRecord return false when the
	 * value is bound.
	 */
	public void setVIN(String vIN) {
		VIN = vIN;
	}

	public String getZip() {
		return Zip;
	}

	public void setZip(String zip) {
		Zip = zip;
	}

} // Main Class
