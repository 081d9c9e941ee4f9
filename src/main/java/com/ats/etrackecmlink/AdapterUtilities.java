/*
 * Static helpers used by the main screen and by incoming ECM/GPS message handling. They cover
 * time-window checks on UTC datetime strings (via SQLiteDBS), throttled error and status posting
 * to a UI Handler, reads and writes of the flags in the ATSControl row, parsing of message fields,
 * an FTPS upload of the local database, and an app restart. Throttling state lives in static
 * timestamp strings: each is set when its message is posted and is compared with the current UTC
 * time on the next call. The flag getters build a new ATSControlRecord and read it from the
 * database on every call, so they see the latest SetOutofVehicleStatus update.
 */
package com.ats.etrackecmlink;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.ats.etrackecmlink.directconnect.SQLiteDBS;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPSClient;
import org.apache.commons.net.ftp.FTPReply;

public class AdapterUtilities {
	
	private final static String LOG_TAG = "AdapterUtilities";
	
	/**
	 * Each lastError* field holds the UTC datetime string of the last time its error path fired,
	 * or "" if it never has. The fields are static, so every caller in the process shares one
	 * throttle per error kind.
	 */
	private static String lastErrorDriver = "";
	private static String lastErrorVIN = "";
	private static String lastErrorBus = "";
	private static String lastErrorNoDataFlags = "";
	
	public static boolean checkDateTimeInRangeCurrentDateTimeUTC(String[] stringDateTimeArray, long milliSeconds)   
	{
		// Compares each entry against the current UTC time, so the call answers whether any entry
		// lies within milliSeconds of now.
		return checkDateTimeInRange(SQLiteDBS.GetCurrentUTCdatetimeAsString(), stringDateTimeArray, milliSeconds);
	}
	
	//stringDateTimeArray means we can check against multiple datetime entries
	public static boolean checkDateTimeInRange(String stringDateTime, String[] stringDateTimeArray, long milliSeconds)   
	{
		// The result stays false for a null or empty reference time, a null array, or when no
		// entry falls inside the window.
		boolean returnValue = false;
		
		if (stringDateTime == null || stringDateTime.equalsIgnoreCase("")) {
			Log.e(LOG_TAG, "checkDateTimeInRange stringDateTime is invalid!");
		} else {
			if (stringDateTimeArray != null) {		
				for (String dateTimeElement: stringDateTimeArray) 
				{
					// Empty entries are skipped, so an array of "" entries yields false rather
					// than a parse of an empty string.
					if (!dateTimeElement.equalsIgnoreCase("")) {
						// The absolute difference counts entries both before and after the
						// reference, and the bound is inclusive. With milliSeconds 5000, an entry
						// 3000 ms away matches and one 5001 ms away does not.
						if (Math.abs(SQLiteDBS.DateDiffFromStrings(dateTimeElement, stringDateTime, TimeUnit.MILLISECONDS)) <= milliSeconds) {
							returnValue = true;
							break;
						}
					}					
				}
			} else {
				Log.e(LOG_TAG, "checkDateTimeInRange stringDateTimeArray is null!");
			}			
		}
		
		return returnValue;
	}
	
	public static void StringArrayDump(String arrayName, String[] stringArray)
	{
		// Logs each element with its index at info level; a null array throws before anything is
		// logged.
		for (int i = 0; i < stringArray.length; i++) 
		{
			Log.i (LOG_TAG, arrayName + "(" + i + ") =" + stringArray[i]);
		}
	}
	
	public static void GPSMessageDataContentLog(GPSMessageData gpsMessageData)
	{
		// Logs every GPSMessageData getter at info level, one line per field, for tracing a single
		// message.
		Log.i(LOG_TAG, "gpsMessageData.getMessageDateTimeCreatedIsoUTC: " + gpsMessageData.getMessageDateTimeCreatedIsoUTC());
		Log.i(LOG_TAG, "gpsMessageData.getMessageVIN(): " + gpsMessageData.getMessageVIN());
		Log.i(LOG_TAG, "gpsMessageData.getMessageECMConnectionID(): " + gpsMessageData.getMessageECMConnectionID());
		Log.i(LOG_TAG, "gpsMessageData.getMessageECMVehicleMiles(): " + gpsMessageData.getMessageECMVehicleMiles());
		Log.i(LOG_TAG, "gpsMessageData.getMessageEnginePowerStatus(): " + gpsMessageData.getMessageEnginePowerStatus());
		Log.i(LOG_TAG, "gpsMessageData.getMessageGPSCity(): " + gpsMessageData.getMessageGPSCity());
		Log.i(LOG_TAG, "gpsMessageData.getMessageGPSUnitID(): " + gpsMessageData.getMessageGPSUnitID());
		Log.i(LOG_TAG, "gpsMessageData.getMessageGPSUnitTImeUTC(): " + gpsMessageData.getMessageGPSUnitTImeUTC());
		Log.i(LOG_TAG, "gpsMessageData.getMessageInvalidEngineHours(): " + gpsMessageData.getMessageInvalidEngineHours());
		Log.i(LOG_TAG, "gpsMessageData.getMessageLatitude(): " + gpsMessageData.getMessageLatitude());
		Log.i(LOG_TAG, "gpsMessageData.getMessageLongitude(): " + gpsMessageData.getMessageLongitude());
		Log.i(LOG_TAG, "gpsMessageData.getMessageVehicleMotionStatus(): " + gpsMessageData.getMessageVehicleMotionStatus());
		Log.i(LOG_TAG, "gpsMessageData.getMessageEngineHours(): " + gpsMessageData.getMessageEngineHours());
		Log.i(LOG_TAG, "gpsMessageData.getMessageEngineHoursSet(): " + gpsMessageData.getMessageEngineHoursSet());
		Log.i(LOG_TAG, "gpsMessageData.getMessageEngineRPM(): " + gpsMessageData.getMessageEngineRPM());
		Log.i(LOG_TAG, "gpsMessageData.getMessageLastEngineHours(): " + gpsMessageData.getMessageLastEngineHours());
		Log.i(LOG_TAG, "gpsMessageData.getMessageMilesSinceReset(): " + gpsMessageData.getMessageMilesSinceReset());
		Log.i(LOG_TAG, "gpsMessageData.getMessageOdometer(): " + gpsMessageData.getMessageOdometer());
		Log.i(LOG_TAG, "gpsMessageData.getMessageVehicleSpeed(): " + gpsMessageData.getMessageVehicleSpeed());
	}
	
	public static boolean SendDB(Context context){
		// The upload runs in three stages (connect and log in, open the database file, store and
		// close), and each stage runs only if the previous one left returnValue true. The method
		// returns true only when the server's reply to the store command is a positive completion.
		FTPSClient mFtpClient = new FTPSClient();
		boolean returnValue = true;
		FileInputStream srcFileStream = null;
		// Telling FTP to connect
		try {
			Log.i(LOG_TAG, "Sending Database: Connecting...");
			mFtpClient.connect("ftp.host.example",21);
			mFtpClient.login("FTP_USER_PLACEHOLDER", "FTP_PASSWORD_PLACEHOLDER");
	 
			// If the login reply is not positive, no exception is thrown. The channel settings
			// below are then skipped, but returnValue stays true and the upload is still
			// attempted.
			if (FTPReply.isPositiveCompletion(mFtpClient.getReplyCode())) {
				// PBSZ 0 and PROT P request a private, encrypted data channel as FTPS requires
				// before transfers. Binary type keeps the database bytes unaltered, and passive
				// mode has the client open the data connection.
				mFtpClient.execPBSZ(0);
				mFtpClient.execPROT("P");
				mFtpClient.setFileType(FTP.BINARY_FILE_TYPE);
				mFtpClient.enterLocalPassiveMode();
				mFtpClient.changeWorkingDirectory("/logs/eTrackECMLink/db");
				Log.i(LOG_TAG, "Sending Database: Connecting successful!");
			}
		} catch (IOException e) {
			e.printStackTrace();
			returnValue = false;
		}
		
		if (returnValue) {
			try {
				Log.i(LOG_TAG, "Sending Database: Define fileStream...");
				// Opens the app database named DirectConnectDB from the context's database
				// directory; a missing file ends the method with false.
				final File database = context.getDatabasePath("DirectConnectDB");
				srcFileStream = new FileInputStream(database);
				Log.i(LOG_TAG, "Sending Database: Define fileStream: " + database.getPath());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				returnValue = false;
			}
		}
		
		if (returnValue) {
			try {
				Log.i(LOG_TAG, "Sending Database: Storing file...");
								 
				// Setup a stream (upload new file)
				String mFileName = ETrackECMLinkApplication.gDeviceID + "_" + SQLiteDBS.GetDatetimeAsString(new Date()).replace(" ", "_").replace(":", "");
				// The file name is the device ID plus the timestamp with spaces turned into
				// underscores and colons removed, cut at the first "." and given a ".db" suffix.
				// For example, "ID_12:34:56.789" becomes "ID_123456.db". The first dot anywhere in
				// the string, including in the device ID, sets where the cut falls.
				mFileName = mFileName.substring(0, mFileName.indexOf(".")) + ".db";		
				Log.i(LOG_TAG, "Sending Database: Storing file: " +  mFileName);		
				mFtpClient.storeFile(mFileName,srcFileStream);

				// The reply code of the store command, not the return value of storeFile, decides
				// the result.
				if (FTPReply.isPositiveCompletion(mFtpClient.getReplyCode())) {
					returnValue = true;
				} else {
					returnValue = false;
				}
				Log.i(LOG_TAG, "Sending Database: Storing file result: " + returnValue); 
				srcFileStream.close();
				mFtpClient.logout();
				mFtpClient.disconnect();
				Log.i(LOG_TAG, "Sending Database: Storing file close, logout, disconnect"); 
			} catch (IOException e) {
				e.printStackTrace();
				returnValue = false;
			}
		}
		
		// Exception safe closing
		try { srcFileStream.close(); } catch (Exception e) {}
		// These cleanup calls run on every path, including after a successful logout and
		// disconnect. Their exceptions are swallowed, so a repeated or failed close cannot change
		// returnValue.
		try { mFtpClient.logout(); } catch (Exception e) {}
		try { mFtpClient.disconnect(); } catch (Exception e) {}
		Log.i(LOG_TAG, "Sending Database: returnValue = " + returnValue);
		return returnValue;
	}
	
	/**
	 * Rounds half up at the given number of decimal places and throws for a negative count.
	 * BigDecimal.valueOf starts from the double's shortest decimal text, so 1.005 with places 2
	 * becomes 1.01, not 1.00 as the binary value alone would give.
	 */
	public static double atsRound(double value, int places) {
	    if (places < 0) throw new IllegalArgumentException();
	    
	    Log.i(LOG_TAG, "Value=" + value);
	    
	    BigDecimal bd = BigDecimal.valueOf(value);
	    bd = bd.setScale(places, RoundingMode.HALF_UP);
	    
	    Log.i(LOG_TAG, "RoundedValue=" + bd.doubleValue());
	    
	    return bd.doubleValue();
	}
	
	/**
	 * Maps the flag to one of two MainActivity handler codes, which enable or disable the odometer
	 * button.
	 */
	public static void NotifyMainActivitySetOdometerButton(boolean pBoolean, Handler handler){
		if (pBoolean) {
			handler.sendEmptyMessage(MainActivity.MAIN_HANDLER_SET_ODOMETER_ENABLE);
		} else {
			handler.sendEmptyMessage(MainActivity.MAIN_HANDLER_SET_ODOMETER_DISABLE);
		}
	}
	
	/**
	 * Same mapping as the odometer helper, but for the out-of-vehicle button codes.
	 */
	public static void NotifyMainActivityOutOfVehicleButton(boolean pBoolean, Handler handler){
		if (pBoolean) {
			handler.sendEmptyMessage(MainActivity.MAIN_HANDLER_OUT_OF_TRUCK_ENABLE);
		} else {
			handler.sendEmptyMessage(MainActivity.MAIN_HANDLER_OUT_OF_TRUCK_DISABLE);
		}
	}
	
	/**
	 * Flags a missing driver only while the message speed is above zero, the driver ID is "?" and
	 * the co-driver ID is "?" or blank. Example: the first such call posts the error and returns
	 * true. A call 4 s later posts a normal status message and returns false. A call 12 s later
	 * posts the error again.
	 */
	public static boolean ProcessAnyMissingDriverError(GPSMessageData gpsMessageData, ATSControlRecord rATSControl, Handler handler, String textString){
		boolean returnValue = false;
		
		if (gpsMessageData.getMessageVehicleSpeed() > 0) {
			if (rATSControl.getDriverID().equalsIgnoreCase("?")) {
				if (rATSControl.getCoDriverID().equalsIgnoreCase("?") || rATSControl.getCoDriverID().trim().equalsIgnoreCase("")) {
					if (lastErrorDriver.length() != 0
							&& Math.abs(SQLiteDBS.DateDiffFromStrings(SQLiteDBS.GetCurrentUTCdatetimeAsString(), lastErrorDriver, TimeUnit.SECONDS)) < 10)
					{
						if (lastErrorDriver.length() != 0) {
							Message msg = handler.obtainMessage(MainActivity.MAIN_HANDLER_NORMAL_STATUS_MESSAGE);
							msg.sendToTarget();
						}	
						
						returnValue = false;
					} else {	
						returnValue = true;
						
						// Recording the time before posting starts the 10-second window that
						// decides what the next call does.
						lastErrorDriver = SQLiteDBS.GetCurrentUTCdatetimeAsString();
						
						Message msg = handler.obtainMessage(MainActivity.MAIN_HANDLER_ERROR_STATUS_MESSAGE, textString);
						msg.sendToTarget();
					}
				}
			}
		}
		
		return returnValue;
	}
	
	/**
	 * Posts the error only when notify is true, a handler is given, and no bus error was posted in
	 * the last 10 seconds, so at most one per 10 s reaches the UI.
	 */
	public static void NotifyBusIsNA(boolean notify, Handler handler, String errorMessage, String NotifyBusIsNADateTime){
		if (notify && handler != null) {
			if (lastErrorBus.length() == 0 || Math.abs(SQLiteDBS.DateDiffFromStrings(SQLiteDBS.GetCurrentUTCdatetimeAsString(), lastErrorBus, TimeUnit.SECONDS)) >= 10) {
				lastErrorBus = SQLiteDBS.GetCurrentUTCdatetimeAsString();
				
				Message msg = handler.obtainMessage(MainActivity.MAIN_HANDLER_ERROR_STATUS_MESSAGE, errorMessage);
				msg.sendToTarget();
			}
		}
	}
	
	/**
	 * Returns "" when there is no handler. Otherwise a call within 5 s of the last flagged call
	 * returns the input speed unchanged, and any other call records the time and returns "0".
	 * Example: first call "0", 3 s later the input, 6 s after that "0" again.
	 */
	public static String ProcessAnyNoDataFlags(String speedResultImperial, Handler handler)
	{
		String returnValue = "";
		
		if (handler != null) {
			if (lastErrorNoDataFlags.length() != 0 && Math.abs(SQLiteDBS.DateDiffFromStrings(SQLiteDBS.GetCurrentUTCdatetimeAsString(), lastErrorNoDataFlags, TimeUnit.SECONDS)) < 5) {
				//Don't process this record
				returnValue = speedResultImperial; 
			} else {
				lastErrorNoDataFlags = SQLiteDBS.GetCurrentUTCdatetimeAsString();
				
				returnValue = "0";
			}
		}
		
		return returnValue;
	}
	
	/**
	 * The odometer button is enabled only when the control record's speed is zero or below, and
	 * disabled while moving.
	 */
	public static void ProcessAnySetOdometer(GPSMessageData gpsMessageData, ATSControlRecord rATSControl, Handler handler, VehicleStatus vehicleStatus){
		if (rATSControl.getSpeed() > 0) {
			NotifyMainActivitySetOdometerButton(false, handler);
		} else { 
			NotifyMainActivitySetOdometerButton(true, handler);
		}
	}
	
	/**
	 * Same rule as the odometer button: enabled only when the control record's speed is not above
	 * zero.
	 */
	public static void ProcessAnyOutOfVehicle(GPSMessageData gpsMessageData, ATSControlRecord rATSControl, Handler handler){
		if (rATSControl.getSpeed() > 0) {
			NotifyMainActivityOutOfVehicleButton(false, handler);
		} else { 
			NotifyMainActivityOutOfVehicleButton(true, handler);
		}
	}
	
	/**
	 * Writes 1 for true and 0 for false into OutOfVehicle of the single row keyed ATS = 'ATS'. The
	 * getter below reads any nonzero value as true.
	 */
	public static void SetOutofVehicleStatus(boolean pBoolean)
	{
		int status = 0;
		if (pBoolean) {
			status = 1;
		}
		final String sql = "UPDATE ATSControl SET OutOfVehicle" + 
				SQLiteDBS.SqlString(" = ", SQLiteDBS.SqlInteger(status), " ") +
				" WHERE ATS = 'ATS'";
		ETrackECMLinkApplication.getDatabase().execSQL(sql);
	}
	
	public static boolean getOutOfVehicleStatus()
	{
		final ATSControlRecord ATSControl = new ATSControlRecord();
		ATSControl.ReadRecord(ETrackECMLinkApplication.getDatabase());
		
		return ATSControl.getOutOfVehicle() != 0;
	}
	
	public static boolean getCertifiedHiddenStatus()
	{
		final ATSControlRecord ATSControl = new ATSControlRecord();
		ATSControl.ReadRecord(ETrackECMLinkApplication.getDatabase());
		
		return ATSControl.getCertifiedHidden() != 0;
	}
	
	public static boolean getThirdPartyAppStatus()
	{
		final ATSControlRecord ATSControl = new ATSControlRecord();
		ATSControl.ReadRecord(ETrackECMLinkApplication.getDatabase());
		
		return ATSControl.getThirdPartyApp() != 0;
	}
	
	public static String buildGPSMessageCity(String messageGPSCity)
	{
		final ATSControlRecord ATSControl = new ATSControlRecord();
		ATSControl.ReadRecord(ETrackECMLinkApplication.getDatabase());
  		
		// Prefixes the city with the three control flags. For example, OutOfVehicle 1,
		// CertifiedHidden 0, ThirdPartyApp 0 and city "X" give "OV1CH0TP0,X".
		String tempString = "OV" + String.valueOf(ATSControl.getOutOfVehicle()) + 
								"CH" + String.valueOf(ATSControl.getCertifiedHidden())	+ 
								"TP" + String.valueOf(ATSControl.getThirdPartyApp()) + 
								"," + messageGPSCity;
		
		return tempString;
	}
	
	public static String buildGPSState(GPSMessageData gpsMessageData, String lastVehicleSpeedUTC, String lastEngineHoursUTC, String lastOdometerUTC, String lastEngineRPMUTC)
	{
  		// Each non-empty timestamp loses its first five characters; empty ones stay empty.
  		// Non-empty inputs must therefore be at least five characters long, and null inputs throw.
  		String lastVehicleSpeedUTCString = "";
  		if (!lastVehicleSpeedUTC.equalsIgnoreCase("")) {
  			lastVehicleSpeedUTCString = lastVehicleSpeedUTC.substring(5);
  		}
  		String lastEngineHoursUTCString = "";
  		if (!lastEngineHoursUTC.equalsIgnoreCase("")) {
  			lastEngineHoursUTCString = lastEngineHoursUTC.substring(5);
  		}
  		String lastOdometerUTCString = "";
  		if (!lastOdometerUTC.equalsIgnoreCase("")) {
  			lastOdometerUTCString = lastOdometerUTC.substring(5);
  		}
  		String lastEngineRPMUTCString = "";
  		if (!lastEngineRPMUTC.equalsIgnoreCase("")) {
  			lastEngineRPMUTCString = lastEngineRPMUTC.substring(5);
  		}
		// The result keeps a fixed label order, "VS…,EH…,OD…,RPM…", with empty values leaving just
		// the label.
		String tempString = "VS" 	+ lastVehicleSpeedUTCString + 
								",EH" 	+ lastEngineHoursUTCString	+ 
								",OD" 	+ lastOdometerUTCString + 
								",RPM" + lastEngineRPMUTCString;
		
		return tempString;
	}
	
	public static void DisplayVINValueorError(MainActivity mainActivity, String VINValueorErrorMessage){

		// Posts through the static MainActivity.mainHandler, which sets the right-hand header text
		// to the VIN or the error text.
		Message msg = MainActivity.mainHandler.obtainMessage(MainActivity.MAIN_HANDLER_HEADER_LINE_RIGHT, VINValueorErrorMessage);
		msg.sendToTarget();
	}
	
	public static void ConditionalNotifyBlueToothConnectionOutage(boolean notify, Handler handler, String errorMessage, String connectionTimeoutDateTime, MainActivity mainActivity){
		if (notify && handler != null) {
			// No throttle state is kept here, so every call made past the timeout threshold writes
			// another restart record and posts the error again.
			if (Math.abs(SQLiteDBS.DateDiffFromStrings(SQLiteDBS.GetCurrentUTCdatetimeAsString(), connectionTimeoutDateTime, TimeUnit.SECONDS)) >= MainActivity.ADAPTER_CONNECTION_TIMEOUT_ALERT_SECONDS) {				
				mainActivity.WriteECM_Restart("BluetoothOutage");
				
				Message msg = handler.obtainMessage(MainActivity.MAIN_HANDLER_ERROR_STATUS_MESSAGE, errorMessage);
				msg.sendToTarget();
			}
		}
	}
	
	/**
	 * Returns true for any mismatch with a non-empty inbound VIN, whether or not a message is
	 * posted this time. The comparison trims both values and ignores case.
	 */
	public static boolean ProcessAnyVINMismatch(GPSMessageData gpsMessageData, ATSControlRecord rATSControl, Handler handler, String atsVIN, String hosVIN){
		boolean returnValue = false;
		
		Log.i(LOG_TAG, "ATSVIN:"+rATSControl.getVIN()+ ", getMessageVIN:"+ gpsMessageData.getMessageVIN());
		
		if (!rATSControl.getVIN().trim().equalsIgnoreCase(gpsMessageData.getMessageVIN().trim())) {
			//If we have a Mismatch
			if (gpsMessageData.getMessageVIN().trim().equalsIgnoreCase("")) {
				//An empty inbound VIN is not flagged
				returnValue = false;
			} else {
				if (lastErrorVIN.length() != 0 && Math.abs(SQLiteDBS.DateDiffFromStrings(SQLiteDBS.GetCurrentUTCdatetimeAsString(), lastErrorVIN, TimeUnit.SECONDS)) < 15) {
					//Don't report again within 15 seconds of the last report
					returnValue = true;
				} else {
					lastErrorVIN = SQLiteDBS.GetCurrentUTCdatetimeAsString();
		   			
		   			// The message fills the ATSVIN and HOSVIN tokens of the resource string from
		   			// the atsVIN and hosVIN parameters, not from the two values compared above.
		   			String textString = MainActivity.resources.getString(R.string.GLOBAL_VINMismatch_Error).replace("ATSVIN", atsVIN).replace("HOSVIN", hosVIN); 
		   			Message msg = handler.obtainMessage(MainActivity.MAIN_HANDLER_ERROR_STATUS_MESSAGE, textString);
					msg.sendToTarget();
					
					returnValue = true;
				}
			}
		}
		
		return returnValue;	
	}
		
	//If we are within 30 seconds of the entry
	public static boolean CheckedForStoppedHOSData(String lastStoppedHOSUTC)
	{
		// True while the stored time is within 30 s of now in either direction; the bound is
		// exclusive.
		return Math.abs(SQLiteDBS.DateDiffFromStrings(SQLiteDBS.GetCurrentUTCdatetimeAsString(), lastStoppedHOSUTC, TimeUnit.MILLISECONDS)) < 30000;
	}
	
	//This is to make sure at least 5 seconds has occurred since last line_return
	public static boolean CheckedForLineReturned(String lastLineReturnedUTC)
	{
		// The inverse style of check: true once at least 5000 ms separate now from the last line
		// return, so commands are spaced five seconds apart.
		return Math.abs(SQLiteDBS.DateDiffFromStrings(SQLiteDBS.GetCurrentUTCdatetimeAsString(), lastLineReturnedUTC, TimeUnit.MILLISECONDS)) >= 5000; //5 seconds between commands
	}
	
	public static boolean CheckedForStopped(String lastStoppedUTC)
	{
		// True while the last stop is under 5000 ms from now.
		return Math.abs(SQLiteDBS.DateDiffFromStrings(SQLiteDBS.GetCurrentUTCdatetimeAsString(), lastStoppedUTC, TimeUnit.MILLISECONDS)) < 5000;
	}
	
	public static boolean CheckedForEcho(String lastStoppedUTC)
	{
		// Uses the same 5000 ms exclusive window as CheckedForStopped.
		return Math.abs(SQLiteDBS.DateDiffFromStrings(SQLiteDBS.GetCurrentUTCdatetimeAsString(), lastStoppedUTC, TimeUnit.MILLISECONDS)) < 5000;
	}
		
	public static void RestartApp(Context context, MainActivity mainActivity, int delay, String pCity)
	{
		// Writes the restart record and schedules MainActivity to start delay milliseconds from
		// now, then kills the current process. The alarm is held by AlarmManager outside the
		// process, so the activity comes back after the kill. FLAG_CANCEL_CURRENT replaces any
		// pending restart created with the same request code.
		Log.i(LOG_TAG, "Restarting App now...");		
		
		mainActivity.WriteECM_Restart(pCity);		
		
	    Intent mStartActivity = new Intent(context, MainActivity.class);
	    int mPendingIntentId = 123456;
	    PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId,    mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
	    AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + delay, mPendingIntent);
	    android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static void LaunchErrorMessage(MainActivity mainActivity, String errorMessage) {
		
		// Each status getter reads the database on its own. The error shows only when the app is
		// not out of vehicle and, in third-party mode, also not certified-hidden; otherwise
		// nothing changes on screen.
		if (!getThirdPartyAppStatus()) {
			//If we aren't in 3rd party mode at all
			if (!getOutOfVehicleStatus()) {
				launchMainActivity(mainActivity);
				mainActivity.tvTest.setVisibility(View.INVISIBLE);
				mainActivity.tvErrorMessage.setVisibility(View.VISIBLE);
				mainActivity.tvErrorMessage.setText(errorMessage);
			}
		} else {
			if (!getOutOfVehicleStatus() && !getCertifiedHiddenStatus()) {
				launchMainActivity(mainActivity);
				mainActivity.tvTest.setVisibility(View.INVISIBLE);
				mainActivity.tvErrorMessage.setVisibility(View.VISIBLE);
				mainActivity.tvErrorMessage.setText(errorMessage);
			}
		}
	}
	
	public static void LaunchNormalMessage(MainActivity mainActivity, String normalMessage) {
		// Uses the same visibility rules as LaunchErrorMessage, but shows tvTest with the normal
		// text and hides the error view.
		if (!getThirdPartyAppStatus()) {
			//If we aren't in 3rd party mode at all
			if (!getOutOfVehicleStatus()) {
				launchMainActivity(mainActivity);
				mainActivity.tvTest.setVisibility(View.VISIBLE);
				mainActivity.tvErrorMessage.setVisibility(View.INVISIBLE);
				mainActivity.tvTest.setText(normalMessage);
			}
		} else {
			//We are in 3rd party mode.  If we aren't in out of vehicle mode or certified hidden mode
			if (!getOutOfVehicleStatus() && !getCertifiedHiddenStatus()) {
				launchMainActivity(mainActivity);
				mainActivity.tvTest.setVisibility(View.VISIBLE);
				mainActivity.tvErrorMessage.setVisibility(View.INVISIBLE);
				mainActivity.tvTest.setText(normalMessage);
			}
		}
	}
	
	public static void launchMainActivity(MainActivity mainActivity) {
		// On LOLLIPOP_MR1 and later the stored app task is moved to the front. Older versions
		// start MainActivity with REORDER_TO_FRONT, which brings an existing instance forward
		// instead of stacking a new one.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			mainActivity.appTask.moveToFront();
		} else {
			Intent intent = new Intent(mainActivity, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			mainActivity.startActivity(intent);
		}
	}
	
	public static String ConvertHexAsciiToString(String string)
	{
		// Spaces are removed first, then each pair of hex digits becomes one char; for example,
		// "48 69" gives "Hi". After the spaces are removed, the input must hold an even number of
		// hex digits.
		String tempString = string.replace(" ", "");
		StringBuilder output = new StringBuilder();
		for (int i = 0; i < tempString.length(); i+=2) 
		{
		    String hexaStr = tempString.substring(i, i+2);
		    output.append((char)Integer.parseInt(hexaStr, 16));
		}
	    return output.toString();
	}
	
	public static String StringReverse(String str)
	{
		// Builds the result by appending characters from last to first; "abc" gives "cba" and an
		// empty string gives "".
		String reverse = "";
		int length = str.length();

		for ( int i = length - 1; i >= 0; i-- )
			reverse = reverse + str.charAt(i);

		return reverse;
	}

	public static double ResolveDoubleValue(String inputString, double previousValue)
	{
		double returnValue;
		
		if (ValueIsDouble(inputString)) {
			returnValue = Double.valueOf(inputString);
		} else {
			returnValue = previousValue;
		}
		
		return returnValue;
	}

	public static boolean ValueIsDouble(String inputString)
	{
		// Double.valueOf accepts surrounding whitespace and forms such as "1e3" and "NaN". A null
		// input throws inside the try and yields false, and every failure prints a stack trace.
		boolean returnValue;
		
		try {
			Double.valueOf(inputString).doubleValue();
			returnValue = true;
		} 
		catch (Exception e)
		{
			returnValue = false;
			e.printStackTrace();
		}
		
		return returnValue;
	}
	
	public static double EditCheckEngineHoursData(ArrayList<byte[]> pMessageFields, int index, double conversionFactor, GPSMessageData gpsMessageData, double previousEngineHours)
	{
		final String tempField = new String(pMessageFields.get(index));
		
		if (ValueIsDouble(tempField)) {
			gpsMessageData.setMessageInvalidEngineHours("");
			gpsMessageData.setMessageEngineHours(Double.valueOf(tempField) * conversionFactor);
		} else {
			gpsMessageData.setMessageInvalidEngineHours(tempField);
			gpsMessageData.setMessageEngineHours(ResolveDoubleValue(tempField, previousEngineHours));
		}
		
		return gpsMessageData.getMessageEngineHours();
	}	

}
