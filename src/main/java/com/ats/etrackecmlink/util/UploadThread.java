/*
 * Background thread that checks in with a REST service and uploads buffered ECM records, pausing
 * ten seconds before each pass. Each pass reads the ATSControl settings row. When the check-in
 * interval has passed, it calls the check-in endpoint and applies the returned settings. It then
 * walks up to 25 ECMData rows and decides per row whether to send it, using events-only mode, a
 * six-minute heartbeat and unidentified-driver timing. Rows that are sent successfully, or need
 * not be sent, are deleted. Instance fields carry settings and the previous GPS time between rows
 * and passes, and an outer catch reports a single malfunction record per failure streak.
 */
package com.ats.etrackecmlink.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.ats.etrackecmlink.ATSControlRecord;
import com.ats.etrackecmlink.AdapterUtilities;
import com.ats.etrackecmlink.ETrackECMLinkApplication;
import com.ats.etrackecmlink.MainActivity;
import com.ats.etrackecmlink.directconnect.SQLiteDBD;
import com.ats.etrackecmlink.directconnect.SQLiteDBS;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class UploadThread extends Thread {

	final private String TAG = "UploadThread";
	/**
	 * True after a malfunction report has been sent; it suppresses further reports until a row is
	 * processed normally.
	 */
	private boolean mRdataComplianceFlag = false;
	private boolean sendDatabaseSuccessful = false;
    /**
     * Refreshed from LastUploadGPSUnitTimeUTC on every pass that finds an ATSControl row; being
     * static, it is readable without a thread instance.
     */
    public static String UploadGPSUnitTimeUTC = "";
	/**
	 * Pause in milliseconds at the start of each pass of the main loop.
	 */
	private long loopSleepTime = 10000;
	/**
	 * Pause in milliseconds between ECM rows inside one batch.
	 */
	private long mSleepTimeProcessing = 50;
	public MainActivity mainActivity;
	
	String ATSEndPoint = "ATSDeviceCheckin2";
	private String endPoint = "ECMReceive";

	private SQLiteDatabase myDB;
	private Cursor ecmCursor = null;
	private int ecmCursorCount = 0;
	private String ecmEngineHours;
	private String odometer;
	private String vehicleSpeed;
	private String ecmDataKey;
	private Cursor atsCursor = null;

	// ATSControl values
	private String ECMConnectionID = "";
	private String GPSUnitTimeUTC_Previous = "";
	private String GPSUnitTimeUTC = "";
	private double secondsSincePreviousRecordGenerated = 0.0;
	private int ECMSendEventsOnly = 0;
	private String LastCheckInDateTime = "";
	private int CheckInFrequency = 0;
	String DeviceID = "";
	String PartnerID = "";
	String ClientID = "";
	String DriverID = "";
	String CoDriverID = "";
	String ECMVehicleIDNumber = "";

	private String direction = "";

    Context mContext = null;

	/**
	 * The context is used for HTTP calls, the database send and the battery status lookup.
	 */
	public UploadThread(Context context, String threadName) {
        super(threadName);
        mContext = context;
    }

	private static final String ECM_SORT = "DateTimeCreatedIsoUTC";

	/**
	 * Most ECMData rows read per pass; any remaining rows wait for later passes.
	 */
	private static final int UPLOAD_THREAD_ECM_CURSOR_SELECT_LIMIT = 25;

	/**
	 * Measured in seconds; both the heartbeat and the unidentified-driver checks compare against
	 * it.
	 */
	private static final long UPLOAD_THREAD_ECM_SIX_MINUTES = 360;
	private static final long UPLOAD_THREAD_WRITE_MISSING_DRIVER_SECONDS = UPLOAD_THREAD_ECM_SIX_MINUTES;

	/**
	 * Columns are looked up by name with getColumnIndex, so their order here does not affect
	 * reads.
	 */
	private static final String[] ECM_PROJECTION = new String[] { "ID", "DateTimeCreatedIsoUTC", "PartnerID", "ECMDeviceID", "GPSUnitID", "VIN", "EnginePowerStatus",
			"VehicleMotionStatus", "ECMVehicleMiles", "EngineHours", "Latitude", "Longitude", "GPSSourceLogin", "GPSUnitTimeUTC", "Odometer", "City", "State", "VehicleSpeed", "ClientID",
			"ELDRegistrationID", "ECMTransNumber", "ELDTransNumber", "DriverID", "CoDriverID" };

	private static final String[] ATS_PROJECTION = new String[] { "ECMConnectionID", "LastUploadGPSUnitTimeUTC", "ECMSendEventsOnly", "LastCheckInDateTime", "CheckInFrequency", "DeviceID",
			"PartnerID", "ClientID", "DriverID", "CoDriverID", "ECMVehicleIDNumber" };	

	private static String GetUTCdatetimeAsString() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		String utcTime = sdf.format(new Date());
		return utcTime;
	}

	@Override
	public void run() {

		myDB = ETrackECMLinkApplication.getDatabase();
		ATSControlRecord myATSControlRecord = new ATSControlRecord(myDB);

		String unidentifiedDriverSinceUTCDateTime = "";

		//
		// main loop //
		//
		boolean doMainLoop = true;
		while (doMainLoop) {
			try {
				// An interrupt is only printed; it does not end the loop.
				sleep(loopSleepTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			try {

				//
				// ATS device check in //
				//

				// check in information and settings
				ecmCursor = myDB.query("ECMData", ECM_PROJECTION, null, null, null, null, null, String.valueOf(UPLOAD_THREAD_ECM_CURSOR_SELECT_LIMIT));
				// Only the first ATSControl row is read; if there is none, the check-in is skipped
				// and the fields keep the values from an earlier pass.
				atsCursor = myDB.query("ATSControl", ATS_PROJECTION, null, null, null, null, null);
				
				// get the ATSControl values
				if (atsCursor.moveToFirst()) {
					ECMConnectionID = atsCursor.getString(atsCursor.getColumnIndex("ECMConnectionID")).trim();
					UploadGPSUnitTimeUTC = atsCursor.getString(atsCursor.getColumnIndex("LastUploadGPSUnitTimeUTC"));
					ECMSendEventsOnly = atsCursor.getInt(atsCursor.getColumnIndex("ECMSendEventsOnly"));
					LastCheckInDateTime = atsCursor.getString(atsCursor.getColumnIndex("LastCheckInDateTime"));
					CheckInFrequency = atsCursor.getInt(atsCursor.getColumnIndex("CheckInFrequency"));
					DeviceID = atsCursor.getString(atsCursor.getColumnIndex("DeviceID"));
					PartnerID = atsCursor.getString(atsCursor.getColumnIndex("PartnerID"));
					ClientID = atsCursor.getString(atsCursor.getColumnIndex("ClientID"));
					DriverID = atsCursor.getString(atsCursor.getColumnIndex("DriverID"));
					CoDriverID = atsCursor.getString(atsCursor.getColumnIndex("CoDriverID"));
					ECMVehicleIDNumber = atsCursor.getString(atsCursor.getColumnIndex("ECMVehicleIDNumber"));
					String currentDate = SQLiteDBS.GetCurrentUTCdatetimeAsString();
					// Absolute age of the last check-in in seconds; an empty value forces a
					// check-in without parsing a date.
					long seconds = LastCheckInDateTime.equals("") ? 0 : Math.abs(SQLiteDBS.DateDiffFromStrings(currentDate, LastCheckInDateTime, TimeUnit.SECONDS));

					// if it is time to do another check in change check in date time and execute the check in
					if (LastCheckInDateTime.equals("") || seconds > (long)CheckInFrequency) {

						// Set before the request, but written to the database only when the
						// response is processed successfully.
						LastCheckInDateTime = currentDate;

						ArrayList<String> parameterArrayList = new ArrayList<String>();
						// Positional parameters for BuildRestURL, starting with the endpoint name;
						// changing their order changes the URL the service receives.
						parameterArrayList.add(ATSEndPoint);
						parameterArrayList.add(DeviceID);
						parameterArrayList.add(PartnerID);
						parameterArrayList.add(ClientID);
						parameterArrayList.add(DriverID);
						parameterArrayList.add(CoDriverID);
						parameterArrayList.add(ECMConnectionID);
						parameterArrayList.add(ECMVehicleIDNumber);
						parameterArrayList.add("Android");
						parameterArrayList.add(ETrackECMLinkApplication.applicationId);
						parameterArrayList.add(ETrackECMLinkApplication.versionCode + "." + ETrackECMLinkApplication.versionName);
						
						String url = UploadUtilities.BuildRestURL(parameterArrayList);
						
						// The list holds one element so that get(0) below is valid after the call.
						ArrayList<String> myJSONReturnList = new ArrayList<String>(Arrays.asList(""));

						try {
							String myReturn = UploadUtilities.HttpGetJSONString(mContext, url, myJSONReturnList);

							if (!myReturn.equalsIgnoreCase("")) {
								Log.e(TAG, myReturn);
							}

							// The response JSON is read from element 0 of the list; SendDB and
							// SendLogCat trigger one-off actions, and the other two values replace
							// the stored settings.
							if (UploadUtilities.processReturn(myReturn, myJSONReturnList)) {
								// Process the SQLiteDatabase sending method here //
								if (new JSONObject(myJSONReturnList.get(0)).getInt("SendDB") > 0) {
                                    Log.i(TAG, "Sending Database...");
                                    sendDatabaseSuccessful= AdapterUtilities.SendDB(mContext);
                                    Log.i(TAG, "Sending Database: " + sendDatabaseSuccessful);
                                }

								// Process the Log File sending method here //
								if (new JSONObject(myJSONReturnList.get(0)).getInt("SendLogCat") > 0) {
                                    MainActivity.getMainActivity().processClickSendCurrentLogCat(false);
                                }

								// Process the CheckInFrequency method here //
								CheckInFrequency = new JSONObject(myJSONReturnList.get(0)).getInt("CheckInFrequency");

								// Process the ECMSendEventsOnly method here //
								ECMSendEventsOnly = new JSONObject(myJSONReturnList.get(0)).getInt("ECMSendEventsOnly");
							
								// save the check in frequency and events only to the database //
								ContentValues contentValues = new ContentValues();
								contentValues.put("CheckInFrequency", CheckInFrequency);
								contentValues.put("ECMSendEventsOnly", ECMSendEventsOnly);
								contentValues.put("LastCheckInDateTime", LastCheckInDateTime);

								// A null where clause updates every ATSControl row.
								myDB.update("ATSControl", contentValues, null, null);
							}
							else {
								// a connection problem is retried in the next loop, anything else stops the loop //
								if (!myReturn.contains("An error has occurred! \nThis may be due to connection difficulties. \n Please try again later!")) {
																
									if (MainActivity.getMainHandler() != null) {					
										Handler mainHandle = MainActivity.getMainHandler();
									}
									
									doMainLoop = false;
								}
								ecmCursor.close();
								atsCursor.close();
								// Skips the ECM upload for this pass; the next check-in attempt
								// begins after the usual sleep.
								continue;
							}
							
						} 
						catch (Exception e) {
							e.printStackTrace();
						}
					}						
				}

				//
				// choose the number of stored ECM records //
				//

				// count all unsent ECM records // 
				ecmCursorCount = ecmCursor.getCount();
				// With no buffered rows, the cursors are closed and the pass ends here.
				if (ecmCursorCount <= 0){
					ecmCursor.close();
					atsCursor.close();
					// skip the rest if no records need to be sent //
					continue;
				}
				// get the first record // and process
				if (!ecmCursor.moveToFirst()){
					continue;
				}

				// while there are unprocessed records

				boolean okToReadNextECMRecord;
				// Each iteration handles the row under the cursor and then decides whether to
				// delete it and whether to advance.
				do {
					boolean isMissingDriver = false;
					double testVehicleSpeed = 0;
					boolean needELDTransNumber = false;
					String newLastELDTransNumber = "";
					okToReadNextECMRecord = true;
					boolean okToDeleteECMRecord;
					boolean sendData = false;
					double secondsSinceMissingDriver = 0.0;
					String nowUTCdatetimeAsString = SQLiteDBS.GetCurrentUTCdatetimeAsString();
					
					try {
						// This local hides the DriverID field, so the row's driver does not
						// overwrite the value used for check-in.
						String DriverID = ecmCursor.getString(ecmCursor.getColumnIndex("DriverID"));
						testVehicleSpeed = ecmCursor.getDouble(ecmCursor.getColumnIndex("VehicleSpeed"));					
						
						// check for Unidentified Driver (?)

						if (DriverID.equalsIgnoreCase("?")) {
							isMissingDriver = true;
						}		
						else {
							isMissingDriver = false;
							// Any identified driver ends an unidentified-driver interval.
							unidentifiedDriverSinceUTCDateTime = "";
						}
						
						// After the assignments above, the else branch is reached only for a "?"
						// driver.
						if (!isMissingDriver && unidentifiedDriverSinceUTCDateTime.trim().length() == 0) {
							needELDTransNumber = false;
							unidentifiedDriverSinceUTCDateTime = "";
						}
						else {
							// Unidentified time is counted only while the vehicle is moving; a
							// stopped "?" row leaves the interval start unchanged.
							if (isMissingDriver && testVehicleSpeed > 0) {
									
								String currentGPSUnitTimeUTC = ecmCursor.getString(ecmCursor.getColumnIndex("GPSUnitTimeUTC"));
								
								// if unidentifiedDriverSinceUTCDateTime is empty 
								if (unidentifiedDriverSinceUTCDateTime.trim().length() == 0) {
									// The first moving unidentified row starts the interval at its
									// own GPS time.
									unidentifiedDriverSinceUTCDateTime = currentGPSUnitTimeUTC;
								} 
								else {				
									long missingSeconds = SQLiteDBS.DateDiffFromStrings(unidentifiedDriverSinceUTCDateTime, currentGPSUnitTimeUTC, TimeUnit.SECONDS);
									// Example: start at 10:00:00, row at 10:06:30 gives 390 > 360,
									// so the row is sent with a new ELD trans number and the
									// interval restarts at 10:06:30.
									if (missingSeconds >  UPLOAD_THREAD_ECM_SIX_MINUTES ) {
										secondsSinceMissingDriver = missingSeconds;
										sendData = true;
										// gen ELD trans number
										needELDTransNumber = true;									
										unidentifiedDriverSinceUTCDateTime = currentGPSUnitTimeUTC;
									}
								}
							}
						}


						// Reread on each row because the ECM transmit time is updated after every
						// successful send below.
						myATSControlRecord.ReadRecord();
						String lastECMTransmitUTC = myATSControlRecord.getLastECMTransmitUTC();
						// Heartbeat: a row is sent if nothing has been transmitted yet, or if the
						// last transmit is more than six minutes old.
						if (lastECMTransmitUTC.trim().length() == 0){
							sendData = true;
						}
						else {
							double dltUTC = SQLiteDBS.DateDiffFromStrings(lastECMTransmitUTC, nowUTCdatetimeAsString, TimeUnit.SECONDS);
							if (dltUTC >  UPLOAD_THREAD_ECM_SIX_MINUTES ) {
								sendData = true;
							}
						}

						// The ELD trans number increment and the unidentified-driver start time
						// are written in one transaction.
						myDB.beginTransaction();

						if (needELDTransNumber){
							String mySQL;
							mySQL = SQLiteDBD.SQLITE_TABLE_ATS_CONTROL_SQL_INCREMENT_LAST_ELD_TRANS_NUMBER ;
							myDB.execSQL(mySQL);
							//force a re-read
							myATSControlRecord.ReadRecord();
							newLastELDTransNumber = String.valueOf(myATSControlRecord.getLastELDTransNumber());
						}

						String mySQL;
						// Stores the current interval start; an empty value clears it once a
						// driver is identified.
						mySQL = "UPDATE ATSControl SET " 													
								+   " UnidentifiedDriverSinceUTCDateTime" + SQLiteDBS.SqlString(" = ", unidentifiedDriverSinceUTCDateTime, " ")  
								+ " WHERE ATS = 'ATS';";
						
						myDB.execSQL(mySQL);

						myDB.setTransactionSuccessful();
						myDB.endTransaction();
						
					}
					catch (Exception e) {
						e.printStackTrace();
					}

					// If an exception skipped endTransaction above, the transaction is ended here
					// without being marked successful, so SQLite rolls it back.
					if (myDB.inTransaction()) 
						myDB.endTransaction();

					// check for send events or missing driver
					if (sendData == false){
						// In events-only mode, a row is sent only if it carries an ELD trans
						// number, is an INSTALL row or holds the slow-REST-call note in City;
						// otherwise every row is sent.
						if (ECMSendEventsOnly != 0) {
							// Send data for event types
							if (ecmCursor.getInt(ecmCursor.getColumnIndex("ELDTransNumber")) > 0 
									|| ecmCursor.getString(ecmCursor.getColumnIndex("City")).equals("INSTALL")
									|| ecmCursor.getString(ecmCursor.getColumnIndex("City")).contains("PS: Rest Call took Too Long.")){
								sendData = true;
							}
						}
						else {
							// otherwise, send all data
							sendData = true;
						}
					}						

					if  (sendData) {						
						
						// These numeric columns are sent as the text of their double values.
						ecmEngineHours = String.valueOf(ecmCursor.getDouble(ecmCursor.getColumnIndex("EngineHours")));
						odometer = String.valueOf(ecmCursor.getDouble(ecmCursor.getColumnIndex("Odometer")));
						vehicleSpeed = String.valueOf(ecmCursor.getDouble(ecmCursor.getColumnIndex("VehicleSpeed")));
						
				        long mMem = Runtime.getRuntime().maxMemory();
				        Log.i(TAG, "maxMem(mMem):" + mMem);
				        long rMem = Runtime.getRuntime().totalMemory();
				        Log.i(TAG, "reservedMem(rMem):" + rMem);
				        long fMem = Runtime.getRuntime().freeMemory();
				        Log.i(TAG, "freeMem(fMem):" + fMem);
						
				        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
				        // A null receiver makes registerReceiver return the last sticky battery
				        // broadcast without registering anything; the charging state and level are
				        // only logged.
				        Intent batteryStatus = mContext.registerReceiver(null, ifilter);
				        //Are we charging / charged?
				        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
				        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
				        String Pwr = (isCharging?"T":"F");
				        Log.i(TAG, "power(Pwr):" + Pwr);
				        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
				        String Chg = String.valueOf(level);
				        Log.i(TAG, "Charge(Chg):" + Chg);

						// The State parameter carries the ECM connection ID, then a comma, then
						// the row's state.
						String ecmStateString = ECMConnectionID + "," + ecmCursor.getString(ecmCursor.getColumnIndex("State"));
						
						// The order of these parameters is what BuildRestURL receives, so the
						// malfunction report below uses the same positions.
						ArrayList<String> parameterArrayList = new ArrayList<String>();
						parameterArrayList.add(endPoint);
						parameterArrayList.add(ecmCursor.getString(ecmCursor.getColumnIndex("PartnerID")));
						parameterArrayList.add(ecmCursor.getString(ecmCursor.getColumnIndex("ECMDeviceID")));
						parameterArrayList.add(ecmCursor.getString(ecmCursor.getColumnIndex("GPSUnitID")));
						parameterArrayList.add(ecmCursor.getString(ecmCursor.getColumnIndex("VIN")));
						parameterArrayList.add(ecmCursor.getString(ecmCursor.getColumnIndex("EnginePowerStatus")));
						parameterArrayList.add(ecmCursor.getString(ecmCursor.getColumnIndex("VehicleMotionStatus")));
						parameterArrayList.add(ecmCursor.getString(ecmCursor.getColumnIndex("ECMVehicleMiles")));
						parameterArrayList.add(ecmEngineHours);
						parameterArrayList.add(ecmCursor.getString(ecmCursor.getColumnIndex("Latitude")));
						parameterArrayList.add(ecmCursor.getString(ecmCursor.getColumnIndex("Longitude")));
						parameterArrayList.add(ecmCursor.getString(ecmCursor.getColumnIndex("GPSSourceLogin")));
						// The previous GPS time is kept only from rows that were sent, and it
						// carries over between passes.
						GPSUnitTimeUTC_Previous = GPSUnitTimeUTC;
						GPSUnitTimeUTC = ecmCursor.getString(ecmCursor.getColumnIndex("GPSUnitTimeUTC")); 
						
						parameterArrayList.add(GPSUnitTimeUTC);
						parameterArrayList.add(odometer);
                        parameterArrayList.add(ecmCursor.getString(ecmCursor.getColumnIndex("City")));
						
						parameterArrayList.add(ecmStateString);
						parameterArrayList.add(vehicleSpeed);
						
						if (isMissingDriver) {
							// For an unidentified driver this is 0 unless the six-minute threshold
							// was crossed on this row; otherwise it is the interval length.
							secondsSincePreviousRecordGenerated = secondsSinceMissingDriver;
						}
						else {
							if (GPSUnitTimeUTC.equalsIgnoreCase("") || GPSUnitTimeUTC_Previous.equalsIgnoreCase("")) {
								secondsSincePreviousRecordGenerated = 0;
							}
							else {
								// Example: GPS times 2500 ms apart give abs(2500) / 1000.0 = 2.5
								// seconds; an empty current or previous time gives 0.
								secondsSincePreviousRecordGenerated = SQLiteDBS.DateDiffFromStrings(GPSUnitTimeUTC, GPSUnitTimeUTC_Previous, TimeUnit.MILLISECONDS);
								secondsSincePreviousRecordGenerated = Math.abs(secondsSincePreviousRecordGenerated) / 1000.0;
							}
						}
						
						parameterArrayList.add(String.valueOf(secondsSincePreviousRecordGenerated));
						
						parameterArrayList.add(ecmCursor.getString(ecmCursor.getColumnIndex("ClientID")));
						parameterArrayList.add(ecmCursor.getString(ecmCursor.getColumnIndex("ELDRegistrationID")));
						
						parameterArrayList.add(ecmCursor.getString(ecmCursor.getColumnIndex("ECMTransNumber")));
						
						// A newly assigned ELD trans number replaces the value stored in the row.
						if (needELDTransNumber){
							// add newLastELDTransNumber read above
							parameterArrayList.add(newLastELDTransNumber);
						}
						else{
							parameterArrayList.add(ecmCursor.getString(ecmCursor.getColumnIndex("ELDTransNumber")));
						}

						parameterArrayList.add(ecmCursor.getString(ecmCursor.getColumnIndex("DriverID")));
						parameterArrayList.add(ecmCursor.getString(ecmCursor.getColumnIndex("CoDriverID")));						

						String url = UploadUtilities.BuildRestURL(parameterArrayList);

						ArrayList<String> myJSONReturnList = new ArrayList<String>(Arrays.asList(""));


						try {
							String myReturn = UploadUtilities.HttpGetJSONString(mContext, url, myJSONReturnList);
							// A non-empty return is an error text; the row is kept and the loop
							// moves on to the next row.
							if (!myReturn.equalsIgnoreCase("")) {
								Log.e(TAG, myReturn);

								// keep the record and move along to the next one
								okToDeleteECMRecord = false;
							}
							else {

								// When processReturn rejects the response, the row is kept and the
								// batch stops, so that row is tried again on a later pass.
								if (!UploadUtilities.processReturn(myReturn, myJSONReturnList)) {
									okToDeleteECMRecord = false;
									okToReadNextECMRecord = false;
								}
								else {
									okToDeleteECMRecord = true;
									okToReadNextECMRecord = true;

									myDB.beginTransaction();
									
									// Counts the transmit and records its time, which drives the
									// six-minute heartbeat check above.
									String mySQL = "UPDATE ATSControl SET " 													
											+   SQLiteDBS.SqlIncrementColumnValue("ECMTransmitCount",  1)
											+ ", LastECMTransmitUTC" + SQLiteDBS.SqlString(" = ", nowUTCdatetimeAsString, " ")  

											+ " WHERE ATS = 'ATS';";		

									myDB.execSQL(mySQL);

									myDB.setTransactionSuccessful();
									myDB.endTransaction();				
								
									// Tells the UI thread the transmit count changed, but only if
									// the main handler exists.
									if (MainActivity.getMainHandler() != null) {
									    Handler mainHandle = MainActivity.getMainHandler();
									    mainHandle.sendEmptyMessage(MainActivity.MAIN_HANDLER_ECMTRANSMITCOUNT);
									}
								}
							}
						}
						catch (Exception e) {
							e.printStackTrace();
							okToDeleteECMRecord = false;
							okToReadNextECMRecord = false;
						}
					}
					else {
						// records that need not be sent are dropped
						okToDeleteECMRecord = true;
					}					

					if (okToDeleteECMRecord == true) {
						// delete this record before trying to read next
						ecmDataKey = String.valueOf(ecmCursor.getLong(ecmCursor.getColumnIndex("ID")));
						// Deletes by the row's ID; the cursor can still move forward over rows it
						// has already read.
						myDB.delete("ECMData", "ID = " + ecmDataKey, null);
					}
					
					if (okToReadNextECMRecord) {
						try {
							Thread.sleep(mSleepTimeProcessing);
						} 
						catch (InterruptedException e) {
						}
						// we must have read something to get here
						mRdataComplianceFlag = false;
						// get next record
						okToReadNextECMRecord = ecmCursor.moveToNext();					
					}
					
				} while (okToReadNextECMRecord == true);

			} catch (Exception e) {
				// Reports one malfunction per streak of failures; the flag stays set until a row
				// completes normally.
				if (mRdataComplianceFlag == false) {
					mRdataComplianceFlag = true;

					e.printStackTrace();
					ecmEngineHours = "ERROR";
					odometer = "ERROR";
					vehicleSpeed = "ERROR";

					// Uses the same 24 positions as a normal ECM row, with ERROR placeholders, the
					// malfunction text in the City slot and connection ID, device model and OS
					// release in the State slot.
					ArrayList<String> parameterArrayList = new ArrayList<String>();
					parameterArrayList.add(endPoint);
					parameterArrayList.add("ERROR");
					parameterArrayList.add("ERROR");
					parameterArrayList.add("ERROR");
					parameterArrayList.add("ERROR");
					parameterArrayList.add("ERROR");
					parameterArrayList.add("ERROR");
					parameterArrayList.add("ERROR");
					parameterArrayList.add(ecmEngineHours);
					parameterArrayList.add("ERROR");
					parameterArrayList.add("ERROR");
					parameterArrayList.add("ERROR");
					parameterArrayList.add("ERROR");
					parameterArrayList.add(odometer);
					parameterArrayList.add("R-Data Recording Compliance Malfunction");
					ECMConnectionID = ETrackECMLinkApplication.ECMConnectionId;
					// An empty application connection ID is sent as ERROR.
					if (ECMConnectionID.equalsIgnoreCase("")) {
						ECMConnectionID = "ERROR";
					}
					parameterArrayList.add(ECMConnectionID + "," 
					                       + Build.MODEL
					                       + "," + Build.VERSION.RELEASE);
					parameterArrayList.add(vehicleSpeed);
					parameterArrayList.add("ERROR");
					parameterArrayList.add("ERROR");
					parameterArrayList.add("ERROR");
					parameterArrayList.add("ERROR");
					parameterArrayList.add("ERROR");
					parameterArrayList.add("ERROR");
					parameterArrayList.add("ERROR");

					String url = UploadUtilities.BuildRestURL(parameterArrayList);

					ArrayList<String> myJSONReturnList = new ArrayList<String>(Arrays.asList(""));

					try {
						// The response is ignored; a failure is only printed.
						UploadUtilities.HttpGetJSONString(mContext, url, myJSONReturnList);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}

			// Cursors are closed at the end of every pass that reaches this point, including
			// passes ended by an exception.
			try {
				if (ecmCursor != null && !ecmCursor.isClosed()) {
					ecmCursor.close();
				}
				if (atsCursor != null && !atsCursor.isClosed()) {
					atsCursor.close();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Reached only after doMainLoop was cleared by a rejected check-in; the application flag
		// is then cleared.
		ETrackECMLinkApplication.doUploadThreadCheck = false;
		
		try {
			// Final cleanup; each close has its own try so a failure on one cursor does not
			// prevent closing the other.
			if (ecmCursor != null && !ecmCursor.isClosed()) {
				ecmCursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (atsCursor != null && !atsCursor.isClosed()) {
				atsCursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
