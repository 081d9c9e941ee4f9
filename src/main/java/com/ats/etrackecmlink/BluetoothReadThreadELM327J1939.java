/*
 * Runs as a background thread that connects over Bluetooth RFCOMM to the adapter's device and,
 * every few seconds, writes a fixed list of text commands, then parses the echoed hex-byte replies
 * into vehicle speed, engine hours, odometer, engine RPM and VIN. ProcessAsClient owns the connect
 * and reconnect loop. ProcessAllCommands makes one pass over commandArray: ValidateLine and
 * ValidateLineData check the shape of each reply line, and SetBeanData converts values into a
 * fresh GPSMessageData and updates the shared fields currentVIN, readVIN and messageGPSCity. A
 * successful pass stamps position, status and unit ID on the message, stores it through
 * AdapterGPSMessageDatabaseHandler and runs the ATSControl driver and VIN checks. A Timer
 * watchdog, started with each read loop, restarts the app according to the stored HOS record date
 * or a three-minute interval, and the thread's interrupt flag is the stop signal every loop
 * checks.
 */
package com.ats.etrackecmlink;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.ParcelUuid;
import android.util.Log;

import com.ats.etrackecmlink.directconnect.SQLiteDBS;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Extends Thread so that run() drives the whole session. Instance fields such as currentVIN,
 * readVIN, commandArray and the configure flags survive from one pass to the next, so each pass's
 * outcome shapes what the following pass sends.
 */
public class BluetoothReadThreadELM327J1939 extends Thread{
	private static final String LOG_TAG = "BTReadThrdE327J2939";
	/**
	 * Each command string is written with a trailing carriage return. Its echo is then looked for,
	 * case-insensitively, in the reply lines to find where the answer starts.
	 */
	private static final String COMMAND_ODOMETER_LOW_RES = "00FEE0";
	private static final String COMMAND_ODOMETER_HIGH_RES = "00FEC1";
	private static final String COMMAND_ENGINE_HOURS = "00FEE5";
	private static final String COMMAND_VEHICLE_SPEED = "00FEF1";
	private static final String COMMAND_ENGINE_RPM = "00F004";
	private static final String COMMAND_CONFIGURE_AS_J1939_A = "AT SP A";
	private static final String COMMAND_CONFIGURE_AS_J1939_B = "AT SP B";

	/**
	 * Appears only in commandArray_B_Setup. RETURN_ERROR_500K is matched anywhere in a reply line,
	 * for any command, and triggers the switch to that list.
	 */
	private static final String COMMAND_CONFIGURE_AS_500K = "at pb 42 01";
	private static final String RETURN_ERROR_500K = "ERROR";
	
	private static final String COMMAND_VIN = "00FEEC";
	
	private static float CONVERT_KM_PER_MILE = 1.60934f;
	private static float CONVERT_MILES_PER_METER = 0.0006213712f;
	/**
	 * Kilometres to miles: 1 / 1.60934 ≈ 0.62137.
	 */
	private static float CONVERT_MILES_PER_KILOMETER = 1.0f/CONVERT_KM_PER_MILE;
	private static float CONVERT_VEHICLE_SPEED_UOM = 0.00390625f;
	/**
	 * Unit scale and km-to-mile change folded into one factor for ConvertHexToDouble: 0.00390625 ×
	 * 0.62137 ≈ 0.0024273.
	 */
	private static float CONVERT_VEHICLE_SPEED = CONVERT_VEHICLE_SPEED_UOM * CONVERT_MILES_PER_KILOMETER;
	private static float CONVERT_ENGINE_HOURS_UOM = 0.05f;
	private static float CONVERT_ENGINE_HOURS = CONVERT_ENGINE_HOURS_UOM;
	private static float CONVERT_ODOMETER_UOM_LOW_RES = 0.125f;
	private static float CONVERT_ODOMETER_UOM_HIGH_RES = 5.0f;
	/**
	 * Low-res odometer factor 0.125 / 1.60934 ≈ 0.07767. High-res factor 5.0 × 0.0006213712 ≈
	 * 0.0031069, the same folding applied to metres.
	 */
	private static float CONVERT_ODOMETER_LOW_RES = CONVERT_ODOMETER_UOM_LOW_RES/CONVERT_KM_PER_MILE;
	private static float CONVERT_ODOMETER_HIGH_RES = CONVERT_ODOMETER_UOM_HIGH_RES * CONVERT_MILES_PER_METER;
	/**
	 * RPM (0.125) and engine hours (0.05) are passed as plain scale factors with no unit change.
	 */
	private static float CONVERT_ENGINE_RPM_UOM = 0.125f;
	private static float CONVERT_ENGINE_RPM = CONVERT_ENGINE_RPM_UOM;
	
	private BluetoothAdapterELM327J1939 callingAdapter; 
	private BluetoothSocket rfCommSocket = null;
	private BluetoothDevice bluetoothDevice; 
	private InputStream socketInStream; 
	private OutputStream socketOutStream; 
	private SQLiteDatabase dataBase;
	/**
	 * Writes each finished GPSMessageData to the database; built once in the constructor over the
	 * adapter's database.
	 */
	private AdapterGPSMessageDatabaseHandler adapterGPSMessageDatabaseHandler; 
	/**
	 * Replaced with a new object at the start of every ProcessAllCommands pass. Only commands
	 * whose value converts fill their field in it.
	 */
	private GPSMessageData gpsMessageData;
	private ParcelUuid parcelUuid;
	/**
	 * Created in run(). Holds the last conversion result, its validity flag and the previous
	 * pass's values, which SetBeanData falls back to.
	 */
	private VehicleStatus vehicleStatus;
	private Handler mainHandler;
	/**
	 * Order matters. The configure command comes first. ODOMETER_HIGH_RES precedes
	 * ODOMETER_LOW_RES because a high-res NO DATA reply is what lets the low-res command be
	 * written in the same pass. VIN comes last.
	 */
	private List<String> commandArray_A = Arrays.asList(COMMAND_CONFIGURE_AS_J1939_A,COMMAND_VEHICLE_SPEED,COMMAND_ENGINE_HOURS,COMMAND_ODOMETER_HIGH_RES,COMMAND_ODOMETER_LOW_RES,COMMAND_ENGINE_RPM,COMMAND_VIN);
	private List<String> commandArray_B = Arrays.asList(COMMAND_CONFIGURE_AS_J1939_B, COMMAND_VEHICLE_SPEED, COMMAND_ENGINE_HOURS, COMMAND_ODOMETER_HIGH_RES, COMMAND_ODOMETER_LOW_RES,COMMAND_ENGINE_RPM,COMMAND_VIN);
	/**
	 * Same as list B but with the 500k command in front. It is assigned when an ERROR line arrives
	 * while list A is in use.
	 */
	private List<String> commandArray_B_Setup = Arrays.asList(COMMAND_CONFIGURE_AS_500K, COMMAND_CONFIGURE_AS_J1939_B, COMMAND_VEHICLE_SPEED, COMMAND_ENGINE_HOURS, COMMAND_ODOMETER_HIGH_RES, COMMAND_ODOMETER_LOW_RES,COMMAND_ENGINE_RPM,COMMAND_VIN);
	/**
	 * Only the ERROR path reassigns this, and only from list A to commandArray_B_Setup.
	 */
	private List<String> commandArray = commandArray_A;
	private List<String> oneLineCommands = Arrays.asList("");
	private String macAddress = "";
	/**
	 * When true, the VIN command is sent. It is set on a new device address, on an empty
	 * currentVIN at connect time and after a VIN fallback, and cleared when SetBeanData accepts a
	 * VIN.
	 */
	private boolean readVIN = false;
	private static final String DATA_RECEIVED_EQUALS_NO_DATA = "NO DATA";
	private String currentMAC = "";
	/**
	 * Last accepted VIN. It is cleared on repeated connection failures so the next connection asks
	 * for the VIN again.
	 */
	private String currentVIN = "";
	boolean errorDriver = false;
	boolean errorVIN = false;
	String lastErrorDriver = "";
	String lastErrorVIN = "";
	/**
	 * Reset to false at the start of every pass. It becomes true only when the high-res odometer
	 * answers NO DATA, which both enables the low-res command and blocks high-res conversion in
	 * SetBeanData.
	 */
	boolean tryOdometerLowRes = false;
	/**
	 * Set once the configure command's echo is seen, so later passes on the same connection skip
	 * resending it. Reset on every connect attempt and on an ERROR line.
	 */
	boolean configureCommandFound = false;
	public String atsVIN = "";
	public String atsVehicleID = "";
	public boolean errorFlag = false;
	/**
	 * Text shown through DisplayVINValueorError. It is cleared before each command, together with
	 * VINValueSetToATSControl, which records where a fallback VIN came from.
	 */
	String VINValueorErrorMessage = "";
	String VINValueSetToATSControl = "";
	
	/**
	 * Characters validateVINString accepts as VIN characters; the search is case-sensitive, with
	 * both cases listed.
	 */
	String vinAlphaNumericCharacters = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	
	/**
	 * Time the last stop line feed was written. CheckedForStopped measures the wait for a STOPPED
	 * reply from it.
	 */
	String lastStoppedSentUTC = "";
	Timer watchdogTimer;
	TimerTask watchdogTimerTask;
	/**
	 * The first watchdog tick comes after 5000 and repeats every 5000, in Timer milliseconds.
	 */
	int WATCHDOG_DATA_TIMER_DELAY = 5000;
	int WATCHDOG_DATA_TIMER_PERIOD = 5000;
	/**
	 * Mark for the no-HOS restart interval. Empty means the next watchdog tick only sets it.
	 */
	String lastRestartTimeUTC = "";
	/**
	 * Time of the last command write. CheckedForEcho judges from it whether an echo may still
	 * arrive.
	 */
	String lastWriteCommandUTC = "";
	String lastReadIODateTimeUTC = "";
	
	/**
	 * Diagnostic text built by SetBeanData when a conversion fails. It gets a "PS:" prefix, is
	 * stored with the message and is cleared after each database write.
	 */
	private String messageGPSCity = "";
	
	private boolean sentBeanData = false;

	String lastLineReturnedUTC = "";
	/**
	 * Set by SetBeanData when a value converts. It is reset per command, and once true, later
	 * lines of that command are not converted again.
	 */
	private boolean lineIsValidAfterConversion = false;

	private int testIndex = 0;
	/**
	 * True after a line resolved to NO DATA. A following empty line then ends the command.
	 */
	private boolean previousLineIsNoData = false;
	private boolean readNextBuffer = true;
	private char readBuffer[] = new char[1000];

	/**
	 * Records whether the watchdog was last started or stopped.
	 */
	boolean watchdogTimerActive = false;
	
	/**
	 * Reason text handed to AdapterUtilities.RestartApp by the watchdog.
	 */
	public String STATUS_RECORD_GPSCITY = "";
	
	/**
	 * Same role as configureCommandFound, but for the 500k command.
	 */
	boolean configureCommandFound500k = false;
	
	/**
	 * A bare line feed is written at the start of each pass and after a value is read. The code
	 * then treats the next STOPPED reply as the end of that command.
	 */
	private static final String LF = "\n";
	
	/**
	 * Takes the device, service UUID, database and handler from the adapter. No socket is opened
	 * until run().
	 */
	public BluetoothReadThreadELM327J1939(BluetoothAdapterELM327J1939 pAdapter, Handler pHandler){
		mainHandler = pHandler;
		mainHandler = pAdapter.mainHandler;
		callingAdapter = pAdapter;
		bluetoothDevice = callingAdapter.bluetoothDevice;
		parcelUuid = pAdapter.parcelUuid;
		dataBase = callingAdapter.dataBase;
		adapterGPSMessageDatabaseHandler = new AdapterGPSMessageDatabaseHandler(dataBase, callingAdapter);		
	}

	/**
	 * Blocks in ProcessAsClient until the thread is interrupted or a stream setup fails, then
	 * returns, ending the thread.
	 */
	public void run(){
		Thread.currentThread().setName("BlueToothReadThreadA");
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		
		vehicleStatus = new VehicleStatus(callingAdapter.mainActivity);
		
		// Clears the stored HOS date so the watchdog begins in its no-HOS branch, until a record
		// date is stored in the shared preferences.
		ETrackECMLinkApplication.getETrackMobileSharedPreferences().setDateLastHosRecord("");

		// Only builds the timer and task; startWatchdogTimer schedules them once a connection is
		// made.
		initializeWatchdogTimer();
		
		ProcessAsClient();
		
		Log.i(LOG_TAG,"Exiting thread.run...");
	}

	/**
	 * Builds a new Timer and TimerTask on every call, because a cancelled java.util.Timer cannot
	 * schedule again and a TimerTask can be scheduled only once.
	 */
	private void initializeWatchdogTimer(){
		watchdogTimer = new Timer();
		watchdogTimerTask = new TimerTask() {		
			@Override
			public void run() {
				try{
					ETrackECMLinkSharedPreferences sharedPreferences = ETrackECMLinkApplication.getETrackMobileSharedPreferences();
					
					if (!sharedPreferences.getDateLastHosRecord().equalsIgnoreCase("")){
						
						// If a stored HOS date passes CheckedForStoppedHOSData, the tick does
						// nothing. Otherwise a log dump is sent, the date is cleared so the next
						// tick takes the no-HOS branch, and the app is restarted with reason
						// StoppedHOSData.
						if (AdapterUtilities.CheckedForStoppedHOSData(sharedPreferences.getDateLastHosRecord())){
							Log.i(LOG_TAG,"LogCat NOT sent from watchdog...");
						}
						else{
							LogCatter.handleLogCatRequest(callingAdapter.mainActivity);
							Log.i(LOG_TAG,"LogCat sent from watchdog...StoppedHOSData");	
							sharedPreferences.setDateLastHosRecord("");
							
							STATUS_RECORD_GPSCITY = "StoppedHOSData";
							
							AdapterUtilities.RestartApp(callingAdapter.mainActivity,callingAdapter.mainActivity,1000,STATUS_RECORD_GPSCITY);							
						}
					}
					else{
						// With no HOS date, the first tick only stamps lastRestartTimeUTC. A
						// restart follows once the absolute difference reaches three minutes:
						// stamped at 10:00, the tick at 10:03 restamps and restarts.
						if (lastRestartTimeUTC.equalsIgnoreCase("")){
							lastRestartTimeUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
						}
						
						long minutesDiff = SQLiteDBS.DateDiffFromStrings(SQLiteDBS.GetCurrentUTCdatetimeAsString(),lastRestartTimeUTC, TimeUnit.MINUTES);
						if (Math.abs(minutesDiff) >= 3){
							lastRestartTimeUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
							LogCatter.handleLogCatRequest(callingAdapter.mainActivity);
							Log.i(LOG_TAG,"LogCat sent from watchdog using lastRestartTimeUTC...NoHOSData");	
							
							STATUS_RECORD_GPSCITY = "NoHOSData";
							AdapterUtilities.RestartApp(callingAdapter.mainActivity,callingAdapter.mainActivity,1000,STATUS_RECORD_GPSCITY);
						}
					} 
					
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		};
	}
	
	/**
	 * Writes the VIN into the ATSControl row keyed ATS = 'ATS', with the value formatted by
	 * SQLiteDBS.SqlString. It is called after a pass when that row's VIN equals its vehicle ID.
	 */
	private void UpdateATSControlVIN(String VINEntered, SQLiteDatabase dataBase){
		//Update ATSControl VIN
		String sql = "UPDATE ATSControl SET VIN" + SQLiteDBS.SqlString(" = ",VINEntered," ") + " WHERE ATS = 'ATS'";
		dataBase.execSQL(sql);		
	}
	
	/**
	 * Outer loop: create and connect a socket, take its streams, then run read passes every three
	 * seconds until one fails, then reconnect. Only interruption, or a failure to get the streams,
	 * ends it.
	 */
	private void ProcessAsClient(){
		boolean processComplete = false;
		boolean connectLoop = true;
		
		boolean connectionTimeoutValid = false;
		String connectionTimeoutDateTime = "";
		
		WriteLogCat("Connecting...");
		
		while (connectLoop && !isInterrupted()){
			BluetoothSocket tmp = null;
			// A new connection may be a new session on the adapter, so both configure commands are
			// sent again.
			configureCommandFound = false;
			configureCommandFound500k = false;
            try {
            	
				// A changed device address resets currentVIN and forces a VIN read. The same
				// address forces one only when no VIN is held yet.
				if (!macAddress.equalsIgnoreCase(callingAdapter.deviceAddress)){
					Log.i(LOG_TAG, "macAddress,readVIN,currentVIN initialization..." + macAddress + "," + readVIN + "," + currentVIN);
					macAddress = callingAdapter.bluetoothDevice.getAddress();
					readVIN = true;
					currentVIN = "";
				}
				else{
					if (currentVIN.trim().length() == 0){
						Log.i(LOG_TAG, "Force VIN reading...");
						readVIN = true;
					}
				}
				
				// Closes any socket left from the previous connection before creating a new one; a
				// close failure is only logged.
				if (rfCommSocket != null){
	                try {
						WriteLogCat("Attempting to close socket...");
						rfCommSocket.close();
					} catch (Exception closeException) {
						String closeExceptionMessage = closeException.getMessage();
						WriteLogCat("closeExceptionException: " + closeExceptionMessage);
					}
	                rfCommSocket = null;
				}
				WriteLogCat("Creating RfcommSocket...");
				tmp = bluetoothDevice.createRfcommSocketToServiceRecord(parcelUuid.getUuid());
            } catch (Exception socketException) {
            	socketException.printStackTrace();
				WriteLogCat("Exception: " + socketException.getMessage());
            	
            	try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// Re-setting the flag after sleep() clears it lets isInterrupted() in both
					// loop conditions see the stop.
					interrupt(); // keeps a stop request (Stop) for the loops, which then end
					e.printStackTrace();
				}
            	
            	if (!connectionTimeoutValid){
            		connectionTimeoutDateTime = SQLiteDBS.GetCurrentUTCdatetimeAsString();
            		connectionTimeoutValid = true;
            	}
            	else{
            		AdapterUtilities.ConditionalNotifyBlueToothConnectionOutage(true, mainHandler, "Bluetooth connection error!", connectionTimeoutDateTime, callingAdapter.mainActivity);
            		
            		AdapterUtilities.DisplayVINValueorError(callingAdapter.mainActivity,"VIN:");
            		currentVIN = "";
            		
            		if (AdapterUtilities.getThirdPartyAppStatus() == true){
                		ATSControlRecord atsControlRecord = new ATSControlRecord(dataBase);
                		atsControlRecord.ReadRecord();
    					AdapterUtilities.ProcessAnyOutOfVehicle(gpsMessageData,atsControlRecord,mainHandler);
            		}
            	}
            	continue;
            }
            rfCommSocket = tmp;
            
            try {
                // This is a blocking call and will only return on a
                // successful connection or an exception
            	WriteLogCat("Socket connect...");
            	rfCommSocket.connect();
            } catch (Exception e) {
                try {
                	WriteLogCat("Attempting to close socket...");
                	rfCommSocket.close();
                } catch (Exception closeException) {
    				String closeExceptionMessage = closeException.getMessage();
    				WriteLogCat( "closeExceptionException: " + closeExceptionMessage );
                }
            	
            	try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					interrupt(); // keeps a stop request (Stop) for the loops, which then end
					e1.printStackTrace();
				}
            	
            	if (!connectionTimeoutValid){
            		connectionTimeoutDateTime = SQLiteDBS.GetCurrentUTCdatetimeAsString();
            		connectionTimeoutValid = true;
            	}
            	else{
            		AdapterUtilities.ConditionalNotifyBlueToothConnectionOutage(true, mainHandler, "Bluetooth connection error!",
            				connectionTimeoutDateTime, callingAdapter.mainActivity);
            		AdapterUtilities.DisplayVINValueorError(callingAdapter.mainActivity,"VIN:");
            		currentVIN = "";
            		
            		if (AdapterUtilities.getThirdPartyAppStatus() == true){
                		ATSControlRecord atsControlRecord = new ATSControlRecord(dataBase);
                		atsControlRecord.ReadRecord();
    					AdapterUtilities.ProcessAnyOutOfVehicle(gpsMessageData,atsControlRecord,mainHandler);
            		}            		
            	}
		        continue;
            }
            
            // First success after at least one failure: main-activity normal operation is
            // relaunched and the outage timestamp is dropped.
            if (connectionTimeoutValid){
            	
            	MainActivity.launchMainActivityOperationNormal(); 
            	
            	connectionTimeoutValid = false;
            }
            
            // Get the input and output streams, using temp objects
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            // A failure here returns from ProcessAsClient rather than retrying, which ends run().
            try {
            	WriteLogCat("Assigning Temp Input/Output streams...");
                tmpIn = rfCommSocket.getInputStream();
                tmpOut = rfCommSocket.getOutputStream();
            } catch (Exception e) {
                e.printStackTrace();
				WriteLogCat("Exception: " + e.getMessage());
                return;
            }

	        if (tmp == null) {
	            try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					interrupt(); // keeps a stop request (Stop) for the loops, which then end
					e.printStackTrace();
				}
	            continue;
	        }
	        
	        WriteLogCat("Assigning Final Input/Output stream...");
	        socketInStream = tmpIn;
	        socketOutStream = tmpOut;
			
			boolean readLoop = true;
	        WriteLogCat("Begin read loop...");
	        
	        // The watchdog runs only while a read loop is active; a failed pass stops it before
	        // reconnecting.
	        startWatchdogTimer();
	        
			// Each iteration waits three seconds, then runs one full command pass. An exception or
			// a false result ends the read loop, and the outer loop reconnects.
			while (readLoop && !isInterrupted()){				
				try {
					Thread.sleep(3000);
					processComplete = ProcessAllCommands();
				} catch (Exception e) {
					if (e instanceof InterruptedException) interrupt(); // keeps a stop request (Stop) for the loops, which then end
					e.printStackTrace();
					WriteLogCat("Exception: " + e.getMessage());
					processComplete = false;
				}

				if (!processComplete){
					try{
						stopWatchdogTimer();
						Thread.sleep(1000);
					}catch (InterruptedException e2) {
						interrupt(); // keeps a stop request (Stop) for the loops, which then end
						e2.printStackTrace();
					}
					break;
				}
			}
			WriteLogCat("End read loop...");
		}
		WriteLogCat("End connect loop...");
		// Stopped: the connection and its timer end with the thread.
		stopWatchdogTimer();
		try {
			if (rfCommSocket != null) rfCommSocket.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancels and purges the current timer. Any exception is printed, so stopping never breaks the
	 * caller's loop.
	 */
	private void stopWatchdogTimer(){
		watchdogTimerActive = false;
		try{
			watchdogTimer.cancel();
			watchdogTimer.purge();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Cancels the old timer, then builds and schedules a new one, because the cancelled instance
	 * cannot be scheduled again.
	 */
	private void startWatchdogTimer(){
		try{
			watchdogTimer.cancel();
			watchdogTimer.purge();
		
			initializeWatchdogTimer();
			
			watchdogTimerActive = true;
			watchdogTimer.scheduleAtFixedRate(watchdogTimerTask,WATCHDOG_DATA_TIMER_DELAY,WATCHDOG_DATA_TIMER_PERIOD);
		}catch(Exception e){
			e.printStackTrace();
		}	
	}

	
	private String readTestLine(int i){
		ArrayList<String> testLines = new ArrayList<>();

		String returnString = "";
		
		returnString = testLines.get(i);
		
		testIndex++;
		if (testIndex >= testLines.size()){
			testIndex = 0;
		}
		
		return returnString;
	}
	
	/**
	 * One pass over commandArray. Returns false only when a write or read throws, which makes the
	 * caller reconnect. On true, the message is completed, stored and checked against ATSControl.
	 */
	private boolean ProcessAllCommands(){
		boolean returnValue = true;
		InputStream inStream = socketInStream;
		OutputStream outStream = socketOutStream;
		boolean commandIsVIN = false;
		String command; 
		String[] elements = null;
		boolean vinProcessLines = false;
		int lineCount = 0;
		
		testIndex = 0;
		
		try {
			// An opening line feed. A write failure here fails the pass at once.
			outStream.write(LF.getBytes());
			outStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
			returnValue = false;
			return returnValue;
		}
		
		gpsMessageData = new GPSMessageData();
		
		// One reader serves the whole pass, so lines BufferedReader has already read ahead carry
		// over to the next command instead of being lost.
		BufferedReader r = new BufferedReader(new InputStreamReader(inStream));
		
		tryOdometerLowRes = false;
		
		// The for-each loop reads commandArray once, so a switch to commandArray_B_Setup made
		// during this pass takes effect on the next pass.
		for(String listCommand : commandArray){

			VINValueorErrorMessage = "";
			VINValueSetToATSControl = "";

			double vinCommandDataLines = 0;
			
			previousLineIsNoData = false;
			
			try {
				int vinCurrentDataLineCount = 0;
				String vinNumberString = "";
				String vinByteLine = "";
				lineCount = 0;
				boolean sentStopped = false;
				boolean commandFound = false;
				lineIsValidAfterConversion = false;
				boolean sendCommand = true;
				boolean writeCommand = true;
				commandIsVIN = false;
				
				command = listCommand;

				// VIN is sent only while readVIN is true. A configure command is skipped once its
				// echo was seen on this connection.
				if (command.equalsIgnoreCase(COMMAND_VIN)){
					commandIsVIN = true;
					if (readVIN){
						sendCommand = true;
						vinProcessLines = true;
						vinCurrentDataLineCount = 0;
						vinCommandDataLines = 0;
						vinNumberString = "";
					}
					else{
						sendCommand = false;
					}
				}
				else if ((command.equalsIgnoreCase(COMMAND_CONFIGURE_AS_J1939_A)) && (configureCommandFound)){
					sendCommand = false;
				}
				else if ((command.equalsIgnoreCase(COMMAND_CONFIGURE_AS_J1939_B)) && (configureCommandFound)){
					sendCommand = false;
				}
				else if ((command.equalsIgnoreCase(COMMAND_CONFIGURE_AS_500K)) && (configureCommandFound500k)){
					sendCommand = false;
				}
					
				if (!sendCommand){
					returnValue = true;
					continue;
				}
				
				writeCommand = true;
				// Low-res odometer is bypassed unless high-res answered NO DATA earlier in this
				// pass.
				if (command.equalsIgnoreCase(COMMAND_ODOMETER_LOW_RES)){
					if (!tryOdometerLowRes){
						writeCommand = false;
					}
				}
				
				if (writeCommand){
					
					Log.i(LOG_TAG,"Writing command..."+command);

					socketOutStream.write((command + "\r").getBytes());
					socketOutStream.flush();
					lastWriteCommandUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();

					Log.i(LOG_TAG,"Processing..."+command);
						
					try {
						boolean doLoop = true;
						
						SQLiteDBS.GetCurrentUTCdatetimeAsString();
						SQLiteDBS.GetCurrentUTCdatetimeAsString();
						
						while (doLoop){
							String rLine = "";
							
							// A null line ends this command's read loop, and the pass moves on to
							// the next command.
							rLine = new FutureBufferedReader(r).readLine();
							
							Log.i(LOG_TAG,"r.readLine: '"+String.valueOf(rLine)+"'");

							if (rLine == null){
								Log.i(LOG_TAG,"NULL read!!!");
								doLoop = false;
								continue;
							}
							// An ERROR reply to any command moves list A to the 500k setup list
							// and clears configureCommandFound, so the next pass sends the 500k
							// setup and configure B commands.
							if (rLine.indexOf(RETURN_ERROR_500K) >= 0){
								Log.i(LOG_TAG,"CAN ERROR/ERROR returned, must try 500k.");
								if (commandArray.equals(commandArray_A)){
									commandArray = commandArray_B_Setup;
									Log.i(LOG_TAG,"Setting commandArray with 500k values.");
								}
								configureCommandFound = false;
								break;
							}
							rLine = rLine.trim();
							lineCount++;
							Log.i(LOG_TAG,"****lineCount="+lineCount+"****,line='"+rLine+"' length="+String.valueOf(rLine.length())+", previousLineIsNoData="+previousLineIsNoData);

							// An empty line ends the command only right after a NO DATA line; any
							// other empty line goes on to normal handling.
							if (rLine.equalsIgnoreCase("")){
								if (previousLineIsNoData){
									Log.i(LOG_TAG,"previousLineIsNoData...break issued.");
									break;
								}
							}
							else{
								previousLineIsNoData = false;
							}
							lastLineReturnedUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
							
							// Caps each command at 20 lines so a chatty reply cannot hold up the
							// pass.
							if (lineCount >= 20){
								Log.i(LOG_TAG,"lineCount >= 20, continuing with next command...");
								break;
							}
							
							if (AdapterUtilities.CheckedForLineReturned(lastLineReturnedUTC)){
								Log.i(LOG_TAG,"Returned line not received, continuing with next command...");
								break;
							}
							else{
								Log.i(LOG_TAG,"Returned line Received in time...");
							}
							
							// Until its echo arrives, every configure reply line is consumed here.
							// After the echo, lines fall through to the OK check, which ends the
							// command.
							if (command.contains(COMMAND_CONFIGURE_AS_J1939_A)){
								if (!configureCommandFound){
									if (AdapterUtilities.CheckedForEcho(lastWriteCommandUTC)){

										if (rLine.toUpperCase().contains(command.toUpperCase())){
											Log.i(LOG_TAG, "Received configureCommandFound Echo..."+rLine);
											configureCommandFound = true;
										}
									}
									else{
										Log.i(LOG_TAG,"Never received configureCommandFound Echo, continuing with next command...");
										break;
									}
									continue;
								}
							}
							else if (command.contains(COMMAND_CONFIGURE_AS_500K)){
								if (!configureCommandFound500k){
									if (AdapterUtilities.CheckedForEcho(lastWriteCommandUTC)){
										if (rLine.toUpperCase().contains(command.toUpperCase())){
											Log.i(LOG_TAG, "Received configureCommandFound500k Echo..." + rLine);
											configureCommandFound500k = true;
										}
									}
                                    else{
                                        Log.i(LOG_TAG,"Never received configureCommandFound500k Echo, continuing with next command...");
                                        break;
                                    }
									continue;
								}
							}
							else if (!commandFound){
								if (AdapterUtilities.CheckedForEcho(lastWriteCommandUTC)){
									if (rLine.toUpperCase().contains(command.toUpperCase())){
										Log.i(LOG_TAG, "Received command Echo..." + rLine);
										commandFound = true;
									}
									continue;
								}
								else{
									if (commandIsVIN){
										Log.i(LOG_TAG,"Never received VIN command Echo, setting to 'NO DATA' and processing...");
										rLine = DATA_RECEIVED_EQUALS_NO_DATA;
									}
									else{
										Log.i(LOG_TAG,"Never received Non-VIN command Echo, continuing with next command...");
										break;
									}
								}
							}
							
							if (commandIsVIN == true){
								if (readVIN){
									
									// VIN fallback: ATSControl's ECM vehicle ID number is used
									// when set, otherwise its VIN, stored without hex conversion.
									// readVIN is set true again after SetBeanData cleared it, so
									// the next pass asks again.
									if (rLine.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA)){
										ATSControlRecord atsControlRecord = new ATSControlRecord(dataBase);
										atsControlRecord.ReadRecord();
										String useVIN = "";
										if (atsControlRecord.getECMVehicleIDNumber().length() == 0){
											useVIN = atsControlRecord.getVIN();
											VINValueSetToATSControl = "atsControlRecord.getVIN()";
										}
										else{
											useVIN = atsControlRecord.getECMVehicleIDNumber();
											VINValueSetToATSControl = "atsControlRecord.getECMVehicleIDNumber()";
										}
										
										Log.i(LOG_TAG,"Setting VIN Bean data(NO DATA)...");
										VINValueSetToATSControl = "'NO DATA' returned. Set from:"+VINValueSetToATSControl;
										SetBeanData(gpsMessageData, useVIN, command, false);
										
										outStream.write(LF.getBytes());
										outStream.flush();
										
										lastStoppedSentUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
										
										Log.i(LOG_TAG,"VIN STOP Command SENT(NO DATA)...");
										
										readVIN = true;
										
										break;
									}
									
									if (vinProcessLines){
										vinCurrentDataLineCount++;
										if (vinCurrentDataLineCount == 1){
											
											int vinCommandDataByteCount = 0;
											
											try {
												vinCommandDataByteCount = Integer.parseInt(rLine, 16);
											} catch (NumberFormatException e) {
												e.printStackTrace();
												ATSControlRecord atsControlRecord = new ATSControlRecord(dataBase);
												atsControlRecord.ReadRecord();
												String useVIN = "";
												if (atsControlRecord.getECMVehicleIDNumber().length() == 0){
													useVIN = atsControlRecord.getVIN();
													VINValueSetToATSControl = "atsControlRecord.getVIN()";
												}
												else{
													useVIN = atsControlRecord.getECMVehicleIDNumber();
													VINValueSetToATSControl = "atsControlRecord.getECMVehicleIDNumber()";
												}			
												Log.i(LOG_TAG,"Setting VIN Bean data(NO DATA) from INVALID INT Exception...");
												VINValueSetToATSControl = "'NO DATA' returned. Set from:"+VINValueSetToATSControl;
												SetBeanData(gpsMessageData, useVIN, command, false);
												
												outStream.write(LF.getBytes());
												outStream.flush();
												
												lastStoppedSentUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
												
												Log.i(LOG_TAG,"VIN STOP Command SENT(NO DATA) from INVALID INT Exception...");
												
												readVIN = true;
												
												break;
											}
											vinCommandDataLines = Math.floor(vinCommandDataByteCount / 7.0) + 1;
											continue;
										}
										else{
											if (vinCurrentDataLineCount >= 2){
												vinByteLine = rLine;
												// Strips a "N: " style prefix. For example, "0: 31
												// 32 33" leaves "31 32 33", which is appended to
												// vinNumberString with a single space.
												if (rLine.contains(":")){
													vinByteLine = rLine.substring(rLine.indexOf(": ")+2);
												}
												vinNumberString = vinNumberString.trim() + " " + vinByteLine;
												if (vinCurrentDataLineCount == (1+vinCommandDataLines)){
													// Cuts vinNumberString after its last byte that
													// decodes to an accepted VIN character, dropping
													// trailing filler bytes.
													int vinAsterisk = validateVINString(vinNumberString.substring(0,vinNumberString.length()));
													vinNumberString = vinNumberString.substring(0,vinAsterisk);
													// Each byte takes three characters with the added
													// space: "31 32 33" becomes 8 + 1 = 9, and 9 / 3 = 3
													// bytes. ValidateLine then requires exactly that
													// many two-digit hex tokens.
													int vinByteCount = (vinNumberString.trim() + " ").length() / 3;
													if (ValidateLine(vinNumberString, command, elements, vinByteCount)){
														Log.i(LOG_TAG,"Setting VIN Bean data...");
														SetBeanData(gpsMessageData, vinNumberString, command, true);
														outStream.write(LF.getBytes());
														outStream.flush();
														
														lastStoppedSentUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
														
														Log.i(LOG_TAG,"VIN STOP Command SENT...");
														
														// Leaves VIN data mode, so following lines only wait
														// for STOPPED.
														vinProcessLines = false;
													}
												}
											}
											continue;
										}
									}
									else{
										//Checks for VIN Stopped after the VIN STOP command was sent.
										if (AdapterUtilities.CheckedForStopped(lastStoppedSentUTC)){
											if (rLine.toUpperCase().contains("STOPPED")){
												Log.i(LOG_TAG, "VIN Stopped Received...");
											}
											else{
												continue;
											}
										}
										else{
											Log.i(LOG_TAG,"VIN Stopped not received, continuing with next command...");
											break;
										}
										
									}
								}
							}
							else{
								
								boolean processNormal = true;
								
								// An OK reply ends the command, which is how configure commands
								// finish once their echo has been seen.
								if (rLine.toUpperCase().contains("OK")){
									Log.i(LOG_TAG, "Configure response OK Received...");
									break;
								}
								else{
									//Checks for DATA Stopped after the STOP command was sent.
									if (sentStopped){
										// After the stop line feed, a STOPPED reply ends the
										// command. When the window closes without one, the command
										// is abandoned.
										if (AdapterUtilities.CheckedForStopped(lastStoppedSentUTC)){
											if (rLine.toUpperCase().contains("STOPPED")){
												Log.i(LOG_TAG, "Stopped Received...");
												sentBeanData = false;
												break;
											}
										}
										else{
											Log.i(LOG_TAG,"Stopped not received, continuing with next command...");
											break;
										}
									}
									else if (command.equalsIgnoreCase(COMMAND_ODOMETER_HIGH_RES)){
										// High-res NO DATA ends this command and enables the
										// low-res request later in the same pass.
										if (rLine.toUpperCase().startsWith(DATA_RECEIVED_EQUALS_NO_DATA)){
											tryOdometerLowRes = true;
											
											Log.i(LOG_TAG,"COMMAND_ODOMETER_HIGH_RES High Res STOP Command SENT...");

											break;
										}
										else{
											//If High Res returns data, no need for Low Res.
											tryOdometerLowRes = false;
											processNormal = true;
										}
									}
									else if (command.equalsIgnoreCase(COMMAND_ODOMETER_LOW_RES)){
										if (tryOdometerLowRes){
											processNormal = true;
										}
									}
									
									if (processNormal){
										// Data replies must be exactly 8 two-digit hex tokens;
										// other lines are skipped.
										boolean isValid = ValidateLine(rLine, command, elements, 8);
										Log.i(LOG_TAG, "IsValid=" + String.valueOf(isValid));
										if (isValid){
											
											// Only the first valid line of a command is converted;
											// later repeats keep the value already taken.
											if (!lineIsValidAfterConversion){
												Log.i(LOG_TAG,"Setting Bean data...");
												rLine = SetBeanData(gpsMessageData, rLine, command, true);
											}
											
											// A literal NO DATA line, or a speed reply whose bytes
											// are FFFF, lands here. The next empty line then ends
											// the command.
											if (rLine.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA)){
												previousLineIsNoData = true;
												Log.i(LOG_TAG,"Line is NO DATA CONTINUE...");

												continue;
											}

											// Once a value converts, the stop line feed is sent
											// and the loop waits for STOPPED.
											if (lineIsValidAfterConversion){
												
												outStream.write(LF.getBytes());
												outStream.flush();
												
												lastStoppedSentUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
												
												Log.i(LOG_TAG,"STOP Command SENT...");
												
												sentStopped = true;
											}
											continue;
										}
										else{
											Log.i(LOG_TAG,"Go read next line...");
											continue;
										}
									}
									continue;
								}
							}
							
							
							// Reached after a configure echo path with no other exit and after a
							// VIN STOPPED line; it ends the command.
							break;
						}
					}
					catch (IOException e) {
						e.printStackTrace();
						returnValue = false;
						break;
					}
				}
				else{
					Log.i(LOG_TAG,"Bypassing command..."+command);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				returnValue = false;
				break;
			}
			
		}
		
		Log.i(LOG_TAG,"returnValue="+returnValue);
        
		if (returnValue){

			// Reads latitude and longitude under the adapter's lock, so both come from the same
			// update.
			synchronized ( callingAdapter.latlongLock )
			{
				gpsMessageData.setMessageLatitude( callingAdapter.locationLatitude );
				gpsMessageData.setMessageLongitude( callingAdapter.locationLongitude );
			}		
			gpsMessageData.setMessageEnginePowerStatus(vehicleStatus.getEnginePowerStatus());
			gpsMessageData.setMessageVehicleMotionStatus(vehicleStatus.getVehicleMotionStatus());
	
			// These previous values are what SetBeanData falls back to on the next pass when a
			// conversion fails.
			vehicleStatus.setPreviousVehicleSpeed(gpsMessageData.getMessageVehicleSpeed());
			vehicleStatus.setPreviousEngineHours(gpsMessageData.getMessageEngineHours());
			vehicleStatus.setPreviousOdometer(gpsMessageData.getMessageOdometer());
			vehicleStatus.setPreviousEngineRPM(gpsMessageData.getMessageEngineRPM());
			vehicleStatus.setPreviousVIN(gpsMessageData.getMessageVIN());
						
			gpsMessageData.setMessageGPSUnitID( "ELM-" + bluetoothDevice.getAddress() );
			
			gpsMessageData.setMessageGPSUnitTImeUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
	
			// When no VIN was read this pass, the held currentVIN fills the message.
			if (!readVIN){
				Log.i(LOG_TAG,"Use currentVIN...");
				gpsMessageData.setMessageVIN(currentVIN);
			}
			
			// messageGPSCity holds any conversion diagnostics from this pass; an empty string
			// still gets the "PS:" prefix before buildGPSMessageCity.
			messageGPSCity = "PS:" + messageGPSCity;
			messageGPSCity = AdapterUtilities.buildGPSMessageCity(messageGPSCity);

			gpsMessageData.setMessageGPSCity(messageGPSCity);
			adapterGPSMessageDatabaseHandler.UpdateDataFromMessage(gpsMessageData) ;

			Log.i(LOG_TAG,"DataBase written...");
			
			messageGPSCity = "";
			
			lineIsValidAfterConversion = false;
			
			ATSControlRecord atsControlRecord = new ATSControlRecord(dataBase);
			atsControlRecord.ReadRecord();

			// The result of the out-of-vehicle check is not assigned to errorFlag, so the
			// missing-driver check always runs. The VIN mismatch check runs only if no driver
			// error was flagged.
			errorFlag = false;
			
			AdapterUtilities.ProcessAnyOutOfVehicle(gpsMessageData,atsControlRecord,mainHandler);
			
			if (!errorFlag){
				errorFlag = AdapterUtilities.ProcessAnyMissingDriverError(gpsMessageData,atsControlRecord,mainHandler
						, callingAdapter.mainActivity.getString(R.string.GLOBAL_MissingDriver_Error));
			}

			atsVIN = atsControlRecord.getVIN();
			atsVehicleID = atsControlRecord.getVehicleID();
			
			
			// When ATSControl's VIN equals its vehicle ID, the current VIN is written into it.
			// Otherwise the two VINs are compared for a mismatch.
			if (atsVIN.equalsIgnoreCase(atsVehicleID)){
				UpdateATSControlVIN(currentVIN, dataBase);
			}
			else{
				if (!errorFlag){
					errorFlag = AdapterUtilities.ProcessAnyVINMismatch(gpsMessageData,atsControlRecord,mainHandler,atsVIN,currentVIN);
				}
			}
		}
		
		return returnValue;
	}
	
	/**
	 * Prefixing a space makes every byte three characters, " XX", and the loop walks these triples
	 * from the end. With "AA BB CC", charIndex is 6, 3, then 0. If " BB" is the last chunk that
	 * decodes to an accepted character, the method returns 3 + 2 = 5, the end of "AA BB". It
	 * returns 0 when no chunk matches.
	 */
	private int validateVINString(String vinString){
		
		int returnValue = 0;
		int asteriskPosition = -1;

		String temVin = " " + vinString;
		
		String newVINString = "";
		Log.i(LOG_TAG,"vinString="+vinString);
		for(int charIndex = temVin.length()-3; charIndex >= 0; charIndex = charIndex - 3){
			String tempA = AdapterUtilities.ConvertHexAsciiToString(temVin.substring(charIndex, charIndex+3));
			asteriskPosition = CheckVINCharacter(vinAlphaNumericCharacters,tempA);
			if (asteriskPosition >= 0){
				returnValue = charIndex+2;
				newVINString = vinString.substring(0, returnValue);
				break;
			}
		}
		Log.i(LOG_TAG,"newVINString="+newVINString);
		Log.i(LOG_TAG,"returnValue="+returnValue);
		
		return returnValue;
	}
	
	/**
	 * Concatenates elements from endIndex down to startIndex. For example, elements "10 20 30 40"
	 * with 0 and 3 give "40302010".
	 */
	private String ExtractDataElementsReversed(String[] elements, int startIndex, int endIndex){
		String returnValue = "";		
		for (int elementIndex = endIndex; elementIndex >= startIndex; elementIndex--){
			returnValue = returnValue + elements[elementIndex];
		}
		return returnValue;
	}

	/**
	 * Picks each command's byte slice, reverses it and hands it to ConvertHexToDouble with that
	 * command's factor and limits. A valid result is stored in the message and sets
	 * lineIsValidAfterConversion; an invalid one leaves the field unset and writes a diagnostic to
	 * messageGPSCity. Returns the line, or NO DATA for an FFFF speed.
	 */
	private String SetBeanData(GPSMessageData gpsMessageData, String line, String command, boolean convertHEXData){
		String[] elements = line.split(" ");
		String returnValue = line;
		String dataString = "";
		double dataDouble;
		
		if (COMMAND_ENGINE_HOURS.equalsIgnoreCase(command)){
			if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA)){
				vehicleStatus.setIsConvertedValueValid(false);
				dataString = DATA_RECEIVED_EQUALS_NO_DATA;
			}
			else{
				// Engine hours use bytes 0 to 3, reversed, so the first byte ends up least
				// significant.
				dataString = ExtractDataElementsReversed(elements,0,3);	
				Log.i(LOG_TAG,"dataString="+dataString);
				vehicleStatus.ConvertHexToDouble(dataString, CONVERT_ENGINE_HOURS, 10.0d, 0.0d, 999999.0d);
			}
			if (vehicleStatus.isConvertedValueValid()){
				dataDouble = vehicleStatus.getConvertedValue();
				lineIsValidAfterConversion = true;
				gpsMessageData.setMessageEngineHours(dataDouble);
			}
			else{
				dataDouble = vehicleStatus.getPreviousEngineHours();
				messageGPSCity = "EngHrs="+dataString;
				messageGPSCity = AdapterUtilities.buildGPSMessageCity(messageGPSCity);
			}
		}
		else if (COMMAND_ENGINE_RPM.equalsIgnoreCase(command)){
			if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA)){
				vehicleStatus.setIsConvertedValueValid(false);
				dataString = DATA_RECEIVED_EQUALS_NO_DATA;
			}
			else{
				// RPM uses bytes 3 and 4 reversed: for "00 00 00 20 1C ...", the string is "1C20".
				dataString = ExtractDataElementsReversed(elements,3,4);	
				Log.i(LOG_TAG,"dataString="+dataString);
				vehicleStatus.ConvertHexToDouble(dataString, CONVERT_ENGINE_RPM, 10.0d, 0.0d, 999999.0d);
			}
			if (vehicleStatus.isConvertedValueValid()){
				dataDouble = vehicleStatus.getConvertedValue();
				lineIsValidAfterConversion = true;
				vehicleStatus.setEnginePowerStatus_New(dataDouble);
				gpsMessageData.setMessageEngineRPM(dataDouble);
			}
			else{
				dataDouble = vehicleStatus.getPreviousEngineRPM();
				messageGPSCity = "RPM="+dataString;
			}
		}
		else if (COMMAND_ODOMETER_HIGH_RES.equalsIgnoreCase(command)){
			// High-res conversion is skipped once high-res answered NO DATA, leaving the odometer
			// field to the low-res command.
			if (!tryOdometerLowRes){
				if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA)){
					vehicleStatus.setIsConvertedValueValid(false);
					dataString = DATA_RECEIVED_EQUALS_NO_DATA;
				}
				else{
					dataString = ExtractDataElementsReversed(elements, 0, 3);
					Log.i(LOG_TAG, "COMMAND_ODOMETER_HIGH_RES dataString=" + dataString);
					vehicleStatus.ConvertHexToDouble(dataString, CONVERT_ODOMETER_HIGH_RES, 0.0d, 0.0d, 9999999.0d);
				}
				if (vehicleStatus.isConvertedValueValid()) {
					dataDouble = vehicleStatus.getConvertedValue();
					lineIsValidAfterConversion = true;
					gpsMessageData.setMessageOdometer(dataDouble);
				}
				else{
					dataDouble = vehicleStatus.getPreviousOdometer();
					messageGPSCity = "HighRes="+dataString;
				}
			}			
		}
		else if (COMMAND_ODOMETER_LOW_RES.equalsIgnoreCase(command)){
			if (tryOdometerLowRes){
				if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA)){
					vehicleStatus.setIsConvertedValueValid(false);
					dataString = DATA_RECEIVED_EQUALS_NO_DATA;
				}
				else{
					// Low-res odometer uses bytes 4 to 7 of the 8-byte reply.
					dataString = ExtractDataElementsReversed(elements,4,7);	
					Log.i(LOG_TAG,"COMMAND_ODOMETER_LOW_RES dataString="+dataString);
					vehicleStatus.ConvertHexToDouble(dataString, CONVERT_ODOMETER_LOW_RES, 0.0d, 0.0d, 9999999.0d);
				}
				if (vehicleStatus.isConvertedValueValid()){
					dataDouble = vehicleStatus.getConvertedValue();
					lineIsValidAfterConversion = true;
					gpsMessageData.setMessageOdometer(dataDouble);
				}
				else{
					dataDouble = vehicleStatus.getPreviousOdometer();
					messageGPSCity = "LowRes="+dataString;
				}
			}
		}
		else if (COMMAND_VEHICLE_SPEED.equalsIgnoreCase(command)){
			if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA)){
				vehicleStatus.setIsConvertedValueValid(false);
				dataString = DATA_RECEIVED_EQUALS_NO_DATA;
			}
			else{
				// Speed uses bytes 1 and 2 reversed. "FFFF" is marked invalid and reported to the
				// caller as NO DATA.
				dataString = ExtractDataElementsReversed(elements,1,2);	
				Log.i(LOG_TAG,"dataString="+dataString);
				if (dataString.equalsIgnoreCase("FFFF")){
					vehicleStatus.setIsConvertedValueValid(false);
					returnValue = DATA_RECEIVED_EQUALS_NO_DATA;
				}
				vehicleStatus.ConvertHexToDouble(dataString, CONVERT_VEHICLE_SPEED, 1.0d, 0.0d, 150.0d);
			}
			if (vehicleStatus.isConvertedValueValid()){
				dataDouble = vehicleStatus.getConvertedValue();
				lineIsValidAfterConversion = true;
				vehicleStatus.setVehicleSpeed_New(dataDouble);
				gpsMessageData.setMessageVehicleSpeed(dataDouble);
				messageGPSCity = "";
			}
			else{
				dataDouble = vehicleStatus.getPreviousVehicleSpeed();
				messageGPSCity = "Speed="+dataString;
			}
		}
		else if (COMMAND_VIN.equalsIgnoreCase(command)){
				if (!line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA)){
					// Device replies are hex-decoded; fallback values from ATSControl arrive as
					// text and are used as they are.
					if (convertHEXData){
						dataString = AdapterUtilities.ConvertHexAsciiToString(line);
						VINValueorErrorMessage = "VIN: "+dataString.toString();
					}
					else{
						dataString = line;
						VINValueorErrorMessage = "VIN: "+dataString.toString() + " " + VINValueSetToATSControl;
					}
					Log.i(LOG_TAG,"dataString="+dataString);
					int dataStringLength = dataString.length();
					String zeroString = "0";
					// Builds a string of zeros as long as the VIN, for example 17 zeros for a
					// 17-character VIN. An exact match makes the ATSControl VIN replace it.
					while (zeroString.length() < dataStringLength){
						zeroString = zeroString + "0";
					}
					if (!zeroString.equalsIgnoreCase(dataString)){
						gpsMessageData.setMessageVIN(dataString);
						currentVIN = dataString;
						readVIN = false;
						Log.i(LOG_TAG,"Read/use VIN from device...");
					}
					else{
						ATSControlRecord atsControlRecord = new ATSControlRecord(dataBase);
						atsControlRecord.ReadRecord();
						
						gpsMessageData.setMessageVIN(atsControlRecord.getVIN());
						currentVIN = atsControlRecord.getVIN();
						VINValueorErrorMessage = "VIN: "+atsControlRecord.getVIN().toString();
						readVIN = false;
						Log.i(LOG_TAG,"VIN is all zeros, will Read/use VIN from atsControlRecord...");
						}
				}
			// The display is updated even for NO DATA, in which case the message text is whatever
			// was set before this call in the current command.
			AdapterUtilities.DisplayVINValueorError(callingAdapter.mainActivity,VINValueorErrorMessage);
		}
		return returnValue;
	}

	/**
	 * NO DATA and configure A always pass, and the data commands and VIN go to ValidateLineData.
	 * Any other command, such as configure B or the 500k setup, returns false.
	 */
	private boolean ValidateLine(String line, String command, String[] elements, int byteCount){
		boolean returnValue = false;
		Log.i(LOG_TAG,"Validating Line="+line+", command="+command);
		if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA)){
			returnValue = true;
		}
		else{
			if (COMMAND_ENGINE_HOURS.equalsIgnoreCase(command)){
				returnValue = ValidateLineData(line, byteCount, elements);
			}
			else if (COMMAND_ENGINE_RPM.equalsIgnoreCase(command)){
				returnValue = ValidateLineData(line, byteCount, elements);
			}
			else if (COMMAND_ODOMETER_LOW_RES.equalsIgnoreCase(command)){
				returnValue = ValidateLineData(line, byteCount, elements);
			}
			else if (COMMAND_ODOMETER_HIGH_RES.equalsIgnoreCase(command)){
				returnValue = ValidateLineData(line, byteCount, elements);
			}
			else if (COMMAND_VEHICLE_SPEED.equalsIgnoreCase(command)){
				returnValue = ValidateLineData(line, byteCount, elements);
			}
			else if (COMMAND_CONFIGURE_AS_J1939_A.equalsIgnoreCase(command)){
				returnValue = true;
			}
			else if (COMMAND_VIN.equalsIgnoreCase(command)){
				if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA)){
					returnValue = true;
				}
				else{
					returnValue = ValidateLineData(line, byteCount, elements);
				}
			}
		}
	
		return returnValue;
	}

	/**
	 * True only for a non-empty line that splits on single spaces into exactly count tokens of two
	 * hex digits each. "1A 2B" with count 2 passes; "1A  2B" yields an empty token and fails. The
	 * split array stays local; the caller's elements is not changed.
	 */
	private boolean ValidateLineData(String line, int count, String[] elements){
		boolean returnValue = false;

		if (line.length() != 0){
			elements = line.split(" ");
			if (elements.length == count){
				returnValue = true;
			}
		}
		
		if (returnValue){
			for (int elementsIndex = 0; elementsIndex < elements.length && returnValue; elementsIndex++){
				if (elements[elementsIndex].length() != 2){
					return false;
				}
				else{
					returnValue = ValidateHEXChar(elements[elementsIndex].substring(0, 1));
					if (returnValue == true){
						returnValue = ValidateHEXChar(elements[elementsIndex].substring(1, 2));
					}
				}
			}
		}
		return returnValue;
	}

	/**
	 * Returns the character's index in the accepted set, or -1 when it is absent.
	 */
	private int CheckVINCharacter(String vinAlphaNumericCharacters, String character){
		return vinAlphaNumericCharacters.indexOf(character);
	}
	
	/**
	 * Case-insensitive check of one character against 0-9 and A-F.
	 */
	private boolean ValidateHEXChar(String character){
		boolean returnValue = false;
		if ("0123456789ABCDEF".indexOf(character.toUpperCase()) >= 0){
			returnValue = true;
		}
		return returnValue;
	}
	
    /**
     * Connection progress goes to debug level, while command traffic elsewhere logs at info level.
     */
    protected void WriteLogCat(String pText){
    	Log.d(LOG_TAG, pText);
    }
}
