/*
 * Holds one row of the DC_HOS_DATA table as plain fields and moves it to and from SQLite. The
 * constructor stores the database and parses the column names from the insert statement supplied
 * by SQLiteDBD. InsertAllRecord looks up each column's position by name through FindIndex, binds
 * the matching field and executes the insert. ReadRecord loads a row by primary key into the same
 * fields through the setters. Errors in either direction are printed and reported as a false
 * return, never thrown.
 */
package com.ats.etrackecmlink;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ats.etrackecmlink.directconnect.SQLiteDBD;

public class HOSDataRecord {

	/**
	 * Set by the constructor and replaceable through setSQLiteDB; the column list is parsed only
	 * once, so a replacement database must accept the same insert statement.
	 */
	private SQLiteDatabase SQLiteDB;
	
	private int ID = 0;
	private String DateTimeCreatedIsoUTC = "";
	private String EventCode = "";
	private String GPSUnitID = "";
	private String GPSUnitTImeUTC = "";
	private String Latitude = "";
	private String Longitude = "";
	private String GPSFixStatus= "";
	private int OdometerValid = 0;
	private double Odometer = 0;

	private double EngineHours = 0;
	private double EngineRPM = 0;
	private double VehicleSpeed = 0;
	private double GPSHeading = 0;
	private String DriverDateTime = "";
	private String DrivingDay = "";
	
	private int DistanceTraveledValid = 0;
	private double DistanceTraveled = 0;

	private String City = "";
	private String State = "";
	private String Zip = "";
	
	private String TransactionSource = "";
	private String VIN = "";
	
	private String EnginePowerStatus = "";
	private String VehicleMotionStatus= "";
	
	private String ECMVehicleMiles = "";
	private int ELDTransNumber = 0;
	private int ECMTransNumber = 0;
	
	private String ELDRegistrationID = "";
	private String PartnerID = "";
	private String ClientID = "";
	
	private String ECMDeviceID = "";
	private String GPSSourceLogin = "";
	
	private String DriverID = "";
	private String CoDriverID = "";
	
	private String InsertStatement;
	private String[] InsertColumnNames;
	
	public HOSDataRecord(SQLiteDatabase pDB) {
		
		setSQLiteDB(pDB);
		
		InsertStatement = SQLiteDBD.getTableInsertAllStatement_DC_HOS_DATA();
		// Takes the text between the first '(' and the first ')' as the column list. For "INSERT
		// INTO T (ID, EventCode) VALUES (?,?)" this yields "ID" and " EventCode"; the leading
		// space is trimmed later in FindIndex. A statement without that parenthesis pair throws
		// StringIndexOutOfBoundsException here.
		InsertColumnNames = InsertStatement.substring(InsertStatement.indexOf("(") + 1, InsertStatement.indexOf(")")).split(",");

	}
	
	public boolean InsertAllRecord() {
		
		boolean returnValue;
		
		// A new statement is compiled on every call and closed when the call ends, whether it ran
		// or failed.
		try (SQLiteStatement myStmt =  SQLiteDB.compileStatement(InsertStatement)) {

			// Positions come from the parsed column list, so the bind calls may appear in any
			// order. A name missing from the list gives position 0, which SQLiteStatement rejects
			// with an exception; the insert then returns false.
			this.BindLong(myStmt, "ID", ID);
			// Android's bindString throws on a null value, so any string field left null, for
			// example by ReadRecord reading a NULL column, makes the whole insert fail and return
			// false.
			this.BindString(myStmt, "DateTimeCreatedIsoUTC", DateTimeCreatedIsoUTC);
			this.BindString(myStmt, "EventCode", EventCode);
			this.BindString(myStmt, "GPSUnitID", GPSUnitID);
			this.BindString(myStmt, "GPSUnitTimeUTC", GPSUnitTImeUTC);
			this.BindString(myStmt, "Latitude", Latitude);
			this.BindString(myStmt, "Longitude", Longitude);
			this.BindString(myStmt, "GPSFixStatus", GPSFixStatus);
			this.BindLong(myStmt, "OdometerValid", OdometerValid);
			this.BindDouble(myStmt, "Odometer", Odometer);
			this.BindDouble(myStmt, "EngineHours", EngineHours);
			this.BindDouble(myStmt, "EngineRPM", EngineRPM);
			this.BindDouble(myStmt, "VehicleSpeed", VehicleSpeed);
			this.BindDouble(myStmt, "GPSHeading", GPSHeading);
			this.BindString(myStmt, "DriverDateTime", DriverDateTime);
			this.BindLong(myStmt, "DistanceTraveledValid", DistanceTraveledValid);
			this.BindDouble(myStmt, "DistanceTraveled", DistanceTraveled);
			this.BindString(myStmt, "City", City);
			this.BindString(myStmt, "State", State);
			this.BindString(myStmt, "Zip", Zip);
			this.BindString(myStmt, "TransactionSource", TransactionSource);
			this.BindString(myStmt, "PartnerID", PartnerID);
			this.BindString(myStmt, "ClientID", ClientID);
			this.BindString(myStmt, "ECMDeviceID", ECMDeviceID);
			this.BindString(myStmt, "VIN", VIN);
			this.BindString(myStmt, "EnginePowerStatus", EnginePowerStatus);
			this.BindString(myStmt, "VehicleMotionStatus", VehicleMotionStatus);
			this.BindString(myStmt, "ECMVehicleMiles", ECMVehicleMiles);
			this.BindString(myStmt, "GPSSourceLogin", GPSSourceLogin);
			this.BindLong(myStmt, "ELDTransNumber", ELDTransNumber);  
			this.BindLong(myStmt, "ECMTransNumber", ECMTransNumber);
			this.BindString(myStmt, "ELDRegistrationID", ELDRegistrationID);
			this.BindString(myStmt, "DriverID", DriverID);
			this.BindString(myStmt, "CoDriverID", CoDriverID);

			// If the table rejects the row, execute throws and the catch below returns false.
			myStmt.execute();

			returnValue = true;
			
		} catch (Exception e) {
			
			e.printStackTrace();
			returnValue = false;
		}
		
		return returnValue;
	}
	
	public boolean ReadRecord(int pID) {
		
		boolean returnValue;

		Cursor myCursor = null;
		
		try {

			// The ID is passed as a bound argument rather than joined into the SQL text.
			String mySQL = SQLiteDBD.getTableReadAllByPrimaryKey_DC_HOS_DATA();

			String[] myArgs = {String.valueOf(pID)};				
			myCursor = SQLiteDB.rawQuery(mySQL, myArgs);

			// Only the first matching row is read. With no row the method returns false and every
			// field keeps its earlier value.
			if (myCursor.moveToFirst()) {

				// getColumnIndex returns -1 for an absent column, and the getter then throws.
				// Fields set before that point keep their new values, so a false return can leave
				// the object partly updated.
				setID(myCursor.getInt(myCursor.getColumnIndex("ID")));
				
				// getString returns null for a NULL column, so string fields can become null here
				// even though they start as empty strings.
				setDateTimeCreatedIsoUTC(myCursor.getString(myCursor.getColumnIndex("DateTimeCreatedIsoUTC")));
				setEventCode(myCursor.getString(myCursor.getColumnIndex("EventCode")));
				setGPSUnitID(myCursor.getString(myCursor.getColumnIndex("GPSUnitID")));
				setGPSUnitTImeUTC(myCursor.getString(myCursor.getColumnIndex("GPSUnitTimeUTC")));
				setLatitude(myCursor.getString(myCursor.getColumnIndex("Latitude")));
				setLongitude(myCursor.getString(myCursor.getColumnIndex("Longitude")));
				setGPSFixStatus(myCursor.getString(myCursor.getColumnIndex("GPSFixStatus")));
				setOdometerValid(myCursor.getInt(myCursor.getColumnIndex("OdometerValid")));
				setOdometer(myCursor.getDouble(myCursor.getColumnIndex("Odometer")));

				setEngineHours(myCursor.getDouble(myCursor.getColumnIndex("EngineHours")));
				setEngineRPM(myCursor.getDouble(myCursor.getColumnIndex("EngineRPM")));
				setVehicleSpeed(myCursor.getDouble(myCursor.getColumnIndex("VehicleSpeed")));
				setGPSHeading(myCursor.getDouble(myCursor.getColumnIndex("GPSHeading")));
				setDriverDateTime(myCursor.getString(myCursor.getColumnIndex("DriverDateTime")));
				// DrivingDay is loaded here, but InsertAllRecord binds no value for it.
				setDrivingDay(myCursor.getString(myCursor.getColumnIndex("DrivingDay")));
				
				setDistanceTraveledValid(myCursor.getInt(myCursor.getColumnIndex("DistanceTraveledValid")));
				setDistanceTraveled(myCursor.getDouble(myCursor.getColumnIndex("DistanceTraveled")));

				setCity(myCursor.getString(myCursor.getColumnIndex("City")));
				setState(myCursor.getString(myCursor.getColumnIndex("State")));
				setZip(myCursor.getString(myCursor.getColumnIndex("Zip")));
				
				setTransactionSource(myCursor.getString(myCursor.getColumnIndex("TransactionSource")));
				setVIN(myCursor.getString(myCursor.getColumnIndex("VIN")));
				
				setEnginePowerStatus(myCursor.getString(myCursor.getColumnIndex("EnginePowerStatus")));
				setVehicleMotionStatus(myCursor.getString(myCursor.getColumnIndex("VehicleMotionStatus")));
				
				setECMVehicleMiles(myCursor.getString(myCursor.getColumnIndex("ECMVehicleMiles")));
				setELDTransNumber(myCursor.getInt(myCursor.getColumnIndex("ELDTransNumber")));
				setECMTransNumber(myCursor.getInt(myCursor.getColumnIndex("ECMTransNumber")));
				
				setELDRegistrationID(myCursor.getString(myCursor.getColumnIndex("ELDRegistrationID")));
				setPartnerID(myCursor.getString(myCursor.getColumnIndex("PartnerID")));
				setClientID(myCursor.getString(myCursor.getColumnIndex("ClientID")));
				
				setECMDeviceID(myCursor.getString(myCursor.getColumnIndex("ECMDeviceID")));
				setGPSSourceLogin(myCursor.getString(myCursor.getColumnIndex("GPSSourceLogin")));
				
				setDriverID(myCursor.getString(myCursor.getColumnIndex("DriverID")));				
				setCoDriverID(myCursor.getString(myCursor.getColumnIndex("CoDriverID")));
				
				returnValue = true;
			} else {
				returnValue = false;
			}
		} catch (Exception ex) {

			ex.printStackTrace();
			returnValue = false;
		}
		
		// Runs after the catch, so the cursor is closed on success, on no row and after an
		// exception. It stays null only when rawQuery itself failed.
		if (myCursor != null && !myCursor.isClosed()) {
			myCursor.close();
		}
		
		return returnValue;
	}
	
	/**
	 * The three Bind helpers differ only in the SQLite type they bind; each resolves the position
	 * through FindIndex on every call.
	 */
	private void BindString(SQLiteStatement pStatement, String pColumnName, String pValue) {
		pStatement.bindString(this.FindIndex(pColumnName), pValue);
	}
	
	private void BindLong(SQLiteStatement pStatement, String pColumnName, long pValue) {
		pStatement.bindLong(this.FindIndex(pColumnName), pValue);
	}
	
	private void BindDouble(SQLiteStatement pStatement, String pColumnName, double pValue) {
		pStatement.bindDouble(this.FindIndex(pColumnName), pValue);
	}
	
	// 1-based position of the column in the insert statement's column list, 0 if not found

	private int FindIndex(String pColumnName) {
		
		// Linear scan that returns the first match, so a name listed twice resolves to its earlier
		// position. With columns "ID" and " EventCode", looking up "EventCode" returns 2.
		int returnValue = 0;
		int tempValue = 1;
		for (String colName : InsertColumnNames) {
			
			// Both sides are trimmed, so spaces after commas in the statement and around the
			// requested name do not matter.
			if (colName.trim().equals(pColumnName.trim())) {
				returnValue = tempValue;
				break;
			}
			tempValue = tempValue + 1;
		}
		
		return returnValue;
	}
	
	public SQLiteDatabase getSQLiteDB() { return SQLiteDB; }
	/**
	 * Takes effect for the next InsertAllRecord or ReadRecord call only.
	 */
	public void setSQLiteDB(SQLiteDatabase SQLiteDB) { this.SQLiteDB = SQLiteDB; } 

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
	
	/**
	 * DistanceTraveledValid and OdometerValid are stored as int and written through BindLong.
	 */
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
	public void setECMDeviceID(String ECMDeviceID) {
		this.ECMDeviceID = ECMDeviceID;
	}
	
	public int getECMTransNumber() {
		return ECMTransNumber;
	}
	public void setECMTransNumber(int ECMTransNumber) {
		this.ECMTransNumber = ECMTransNumber;
	}
	
	public String getECMVehicleMiles() {
		return ECMVehicleMiles;
	}
	public void setECMVehicleMiles(String ECMVehicleMiles) {
		this.ECMVehicleMiles = ECMVehicleMiles;
	}
	
	public String getELDRegistrationID() {
		return ELDRegistrationID;
	}
	public void setELDRegistrationID(String ELDRegistrationID) {
		this.ELDRegistrationID = ELDRegistrationID;
	}
	
	public int getELDTransNumber() {
		return ELDTransNumber;
	}
	public void setELDTransNumber(int ELDTransNumber) {
		this.ELDTransNumber = ELDTransNumber;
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
	
	public void setGPSFixStatus(String GPSFixStatus) {
		this.GPSFixStatus = GPSFixStatus;
	}
	
	public double getGPSHeading() {
		return GPSHeading;
	}
	public void setGPSHeading(double GPSHeading) {
		this.GPSHeading = GPSHeading;
	}
	
	public String getGPSSourceLogin() {
		return GPSSourceLogin;
	}
	public void setGPSSourceLogin(String GPSSourceLogin) {
		this.GPSSourceLogin = GPSSourceLogin;
	}
	
	public String getGPSUnitID() {
		return GPSUnitID;
	}
	public void setGPSUnitID(String GPSUnitID) {
		this.GPSUnitID = GPSUnitID;
	}
	
	/**
	 * Read and written under the column name GPSUnitTimeUTC, whose spelling differs from this
	 * accessor's.
	 */
	public String getGPSUnitTImeUTC() {
		return GPSUnitTImeUTC;
	}
	public void setGPSUnitTImeUTC(String GPSUnitTImeUTC) {
		this.GPSUnitTImeUTC = GPSUnitTImeUTC;
	}
	
	/**
	 * The ID is bound explicitly in InsertAllRecord, so the value set here is written as the row's
	 * ID column.
	 */
	public int getID() {
		return ID;
	}
	public void setID(int ID) {
		this.ID = ID;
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
	
	/**
	 * Odometer, EngineHours, EngineRPM, VehicleSpeed, GPSHeading and DistanceTraveled are stored
	 * and bound as double.
	 */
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
	
	/**
	 * Stored as given; this class does no unit conversion on read or insert.
	 */
	public double getVehicleSpeed() {
		return VehicleSpeed;
	}
	public void setVehicleSpeed(double vehicleSpeed) {
		VehicleSpeed = vehicleSpeed;
	}
	
	public String getVIN() {
		return VIN;
	}
	public void setVIN(String VIN) {
		this.VIN = VIN;
	}
	
	public String getZip() {
		return Zip;
	}
	public void setZip(String zip) {
		Zip = zip;
	}
	
}
