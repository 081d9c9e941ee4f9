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
 * One instance serves one thread run; this thread and the two timer threads all read and write
 * gpsMessageData, messageGPSCity and lineIsValidAfterConversion.
 */
public class BluetoothReadThreadELM327 extends Thread {
	//Global Constants
	private static final String LOG_TAG = "BTReadThrdE327", 
			DATA_RECEIVED_EQUALS_NO_DATA = "NO DATA", RETURN_ERROR_500K = "ERROR",
			COMMAND_VIN = "00FEEC", COMMAND_ENGINE_HOURS = "00FEE5", COMMAND_VEHICLE_SPEED = "00FEF1", COMMAND_ODOMETER_HIGH_RES = "00FEC1", COMMAND_ODOMETER_LOW_RES = "00FEE0", 
			COMMAND_ENGINE_RPM = "00F004";
	/**
	 * CONVERT_MILES_PER_KILOMETER works out to 1 / 1.60934, about 0.621373.
	 */
	private static float CONVERT_KM_PER_MILE = 1.60934F, CONVERT_MILES_PER_METER = 0.0006213712F, CONVERT_MILES_PER_KILOMETER = 1/CONVERT_KM_PER_MILE;
	/**
	 * Folds the 1/256 km/h per count resolution and the km-to-mile factor into one multiplier:
	 * 0.00390625 × 0.621373 ≈ 0.0024272, so 6400 counts (25 km/h) map to about 15.53.
	 */
	private static float CONVERT_VEHICLE_SPEED_UOM = .00390625F, CONVERT_VEHICLE_SPEED = CONVERT_VEHICLE_SPEED_UOM * CONVERT_MILES_PER_KILOMETER;
	/**
	 * Engine hours keep their own unit: the factor passed on is 0.05 per count, with no further
	 * conversion.
	 */
	private static float CONVERT_ENGINE_HOURS_UOM = .05F, CONVERT_ENGINE_HOURS = CONVERT_ENGINE_HOURS_UOM;
	/**
	 * Low-res factor is 0.125 / 1.60934 ≈ 0.077671 per count; high-res factor is 5 × 0.0006213712
	 * = 0.003106856 per count.
	 */
	private static float CONVERT_ODOMETER_UOM_LOW_RES = 0.125F, CONVERT_ODOMETER_UOM_HIGH_RES = 5F, CONVERT_ODOMETER_LOW_RES = CONVERT_ODOMETER_UOM_LOW_RES / CONVERT_KM_PER_MILE, CONVERT_ODOMETER_HIGH_RES = CONVERT_ODOMETER_UOM_HIGH_RES * CONVERT_MILES_PER_METER;
	private static float CONVERT_ENGINE_RPM_UOM = 0.125F, CONVERT_ENGINE_RPM = CONVERT_ENGINE_RPM_UOM;
	/**
	 * These configure strings are sent like the data commands; once their echo is seen they are
	 * skipped for the rest of the current connection.
	 */
	private static final String COMMAND_CONFIGURE_AS_J1939_A = "AT SP A", COMMAND_CONFIGURE_AS_J1939_B = "AT SP B", COMMAND_CONFIGURE_AS_500K = "at pb 42 01"; 
	//Local Variables
	private BluetoothSocket rfCommSocket = null;
    /**
     * Both streams are assigned only after connect succeeds; ProcessAllCommands writes commands to
     * the output stream and reads replies from the input stream.
     */
    private InputStream socketInStream;
    private OutputStream socketOutStream;
    /**
     * The order matters: the configure command goes first, speed comes before the odometer
     * commands because the derived odometer uses this cycle's speed, high-res precedes low-res so
     * low-res can be tried only after high-res returns NO DATA, and VIN is last.
     */
    private List<String> commandArray_A = Arrays.asList(
    		new String[]{	COMMAND_CONFIGURE_AS_J1939_A, 
    						COMMAND_VEHICLE_SPEED, 
    						COMMAND_ENGINE_HOURS, 
    						COMMAND_ODOMETER_HIGH_RES,
    						COMMAND_ODOMETER_LOW_RES,
    						COMMAND_ENGINE_RPM,
    						COMMAND_VIN		
    		});
    private List<String> commandArray_B = Arrays.asList(
    		new String[]{	COMMAND_CONFIGURE_AS_J1939_B, 
    						COMMAND_VEHICLE_SPEED, 
    						COMMAND_ENGINE_HOURS, 
    						COMMAND_ODOMETER_HIGH_RES,
    						COMMAND_ODOMETER_LOW_RES,
    						COMMAND_ENGINE_RPM,
    						COMMAND_VIN		
    		});
    
    /**
     * This list replaces list A when a reply line contains ERROR; it starts with the 500K setup
     * string, followed by the B configure string.
     */
    private List<String> commandArray_B_Setup = Arrays.asList(
    		new String[]{	COMMAND_CONFIGURE_AS_500K, 
    					COMMAND_CONFIGURE_AS_J1939_B,
    					COMMAND_VEHICLE_SPEED, 
    					COMMAND_ENGINE_HOURS, 
    					COMMAND_ODOMETER_HIGH_RES,
    					COMMAND_ODOMETER_LOW_RES,
    					COMMAND_ENGINE_RPM,
    					COMMAND_VIN		
    		});
    
    /**
     * The only reassignment, at the ERROR check, happens while this still equals list A, so once
     * switched the thread keeps the setup list for the rest of its run.
     */
    private List<String> commandArray = commandArray_A;
    private List<String> oneLineCommands = Arrays.asList(
    		new String[]{""		
    		});
    /**
     * macAddress holds the device whose VIN sits in currentVIN; a different device address clears
     * currentVIN and forces a new VIN read.
     */
    private String macAddress = "", currentMAC = "", currentVIN = "";
    String lastErrorDriver = "", lastErrorVIN = "";
    boolean errorDriver = false, errorVIN = false;
    private Handler mainHandler;
	private BluetoothAdapterELM327 callingAdapter;
	private BluetoothDevice bluetoothDevice;
	private ParcelUuid parcelUuid;
	private SQLiteDatabase dataBase;
	private AdapterGPSMessageDatabaseHandler adapterGPSMessageDatabaseHandler;
	private GPSMessageData gpsMessageData;
	/**
	 * readVIN asks for the VIN command in the next cycle; only SetBeanData clears it, after
	 * accepting a VIN. lineIsValidAfterConversion is set by SetBeanData on an accepted value and
	 * reset per command and after each database write.
	 */
	private boolean readVIN = false, lineIsValidAfterConversion = false;
	/**
	 * tryOdometerLowRes is reset at the start of each cycle and set when the high-res odometer
	 * reply starts with NO DATA. The configure flags are reset on every new connection.
	 */
	boolean tryOdometerLowRes = false, configureCommandFound = false, configureCommandFound500k = false;
	/**
	 * Both helpers are built in run, before either timer starts, because SetBeanData and
	 * sendToBeanOnly use them.
	 */
	private VehicleStatus vehicleStatus = null;
	private DerivedOdometer derivedOdometer = null;
	/**
	 * Assigned only here, so the odometer comes from DerivedOdometer whenever the activity's
	 * baseOdometerValue is non-zero.
	 */
	private boolean isDerivedOdometerEnabled = true;
	/**
	 * Collects text about a failed conversion; sendToBeanOnly prefixes it with "PS:", stores it as
	 * the GPS city and empties it after each write.
	 */
	private String messageGPSCity = "";
	private boolean sentBeanData = false;
	String lastLineReturnedUTC = "", lastStoppedSentUTC = "";
	private int testIndex = 0;
	/**
	 * previousLineIsNoData is set when a converted reply comes back as NO DATA; a blank line right
	 * after it ends the read for that command.
	 */
	private boolean previousLineIsNoData = false, readNextBuffer = true;
	private char[] readBuffer = new char[1000];
	String lastReadIODateTimeUTC = "", lastWriteCommandUTC = "";
	/**
	 * Reset before each round of checks in sendToBeanOnly; each later check runs only while no
	 * earlier check has returned true.
	 */
	public boolean errorFlag = false;
	/**
	 * validateVINString accepts a decoded byte as a VIN character only if it appears in this set.
	 */
	String vinAlphaNumericCharacters = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	
	/**
	 * Takes the handler, device, service UUID and database from the adapter, and wraps that
	 * database in an AdapterGPSMessageDatabaseHandler for later writes.
	 */
	public BluetoothReadThreadELM327(BluetoothAdapterELM327 pAdapter, Handler pHandler) {
        mainHandler = pHandler;
        mainHandler = pAdapter.mainHandler;
        callingAdapter = pAdapter;
        bluetoothDevice = callingAdapter.bluetoothDevice;
        parcelUuid = pAdapter.parcelUuid;
        dataBase = callingAdapter.dataBase;
        adapterGPSMessageDatabaseHandler = new AdapterGPSMessageDatabaseHandler(dataBase, callingAdapter);
    }
	
	@Override
	public void run() {	
		// Runs at minimum priority so the polling does not compete with the UI thread.
		Thread.currentThread().setName("BlueToothReadThreadA");
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		vehicleStatus = new VehicleStatus(callingAdapter.mainActivity);
		derivedOdometer = new DerivedOdometer(callingAdapter.mainActivity, vehicleStatus, dataBase);
		//Clear any stored date of the last HOS record.
		ETrackECMLinkApplication.getETrackMobileSharedPreferences().setDateLastHosRecord("");
		
		// A single GPSMessageData lives for the whole thread: SetBeanData fills values into it and
		// sendToBeanOnly writes it out.
		gpsMessageData = new GPSMessageData();
		// Gives watchdogTimer a value before startWatchdogTimer cancels and replaces it.
		initializeWatchdogTimer();
		// Blocks for the life of the thread; run returns only when ProcessAsClient does.
		ProcessAsClient();
		Log.i(LOG_TAG, "Exiting thread.run...");
	}
	Timer watchdogTimer;
	TimerTask watchdogTimerTask;
	boolean watchdogTimerActive = false;
	String lastRestartTimeUTC = "";
	public String STATUS_RECORD_GPSCITY = "";
	/**
	 * The first watchdog tick comes 5000 ms after scheduling, then one every 5000 ms.
	 */
	int WATCHDOG_DATA_TIMER_DELAY = 5000, WATCHDOG_DATA_TIMER_PERIOD = 5000;
	
	/**
	 * Builds a new Timer and task without scheduling them; startWatchdogTimer does the scheduling.
	 */
	private void initializeWatchdogTimer(){
		watchdogTimer = new Timer();
		watchdogTimerTask =  new TimerTask() {
			 public void run() { 
				 try{
					ETrackECMLinkSharedPreferences prefs = ETrackECMLinkApplication.getETrackMobileSharedPreferences();
					// A non-empty stored date means HOS records have been seen since run cleared
					// it at start-up.
					if (prefs.getDateLastHosRecord().equalsIgnoreCase("") == false){
						// When the check returns false, the watchdog collects logcat, clears the
						// date so later ticks take the other branch, and restarts the app after
						// 1000 with the reason StoppedHOSData.
						if (AdapterUtilities.CheckedForStoppedHOSData(prefs.getDateLastHosRecord()) == true){
							Log.i(LOG_TAG, "LogCat NOT sent from watchdog...");
						}
						else{
							LogCatter.handleLogCatRequest(callingAdapter.mainActivity);
							Log.i(LOG_TAG, "LogCat sent from watchdog...StoppedHOSData");
							prefs.setDateLastHosRecord("");
							STATUS_RECORD_GPSCITY = "StoppedHOSData";
							AdapterUtilities.RestartApp(callingAdapter.mainActivity, callingAdapter.mainActivity, 1000, STATUS_RECORD_GPSCITY);
						}
					}
					else{
						// The first tick with no HOS date starts the three-minute clock.
						if(lastRestartTimeUTC.equalsIgnoreCase("")){
							lastRestartTimeUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
						}
						// Math.abs makes the order of the two times irrelevant; with a stamp of
						// 10:00, a tick at 10:03 gives 3, restarts the app and re-stamps, so
						// restarts come at least three minutes apart.
						if (Math.abs(SQLiteDBS.DateDiffFromStrings(SQLiteDBS.GetCurrentUTCdatetimeAsString(), lastRestartTimeUTC, TimeUnit.MINUTES)) >= 3){
							lastRestartTimeUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
							LogCatter.handleLogCatRequest(callingAdapter.mainActivity);
							Log.i(LOG_TAG, "LogCat sent from watchdog using lastRestartTimeUTC...NoHOSData");
							STATUS_RECORD_GPSCITY = "NoHOSData";
							AdapterUtilities.RestartApp(callingAdapter.mainActivity, callingAdapter.mainActivity, 1000, STATUS_RECORD_GPSCITY);
						}
					}
				 }catch(Exception e){  e.printStackTrace();}
			 }
		 };
	}
	
	/**
	 * Sets the VIN column of the ATSControl row whose ATS column is 'ATS'; SQLiteDBS.SqlString
	 * puts the value between " = " and a trailing space.
	 */
	private void UpdateATSControlVIN(String VINEntered, SQLiteDatabase dataBase){
		String sqlUpdateStatement = "UPDATE ATSControl SET VIN" + SQLiteDBS.SqlString(" = ", VINEntered, " ") + " WHERE ATS = 'ATS'";
		dataBase.execSQL(sqlUpdateStatement);
		
	}
	/**
	 * Both are cleared before each command; VINValueSetToATSControl names the ATSControl field a
	 * fallback VIN came from and is appended to the displayed message.
	 */
	String VINValueorErrorMessage = "", VINValueSetToATSControl = "";
	/**
	 * Connect loop: each pass drops any old socket, builds and connects a new one, then polls
	 * until a cycle fails. A socket failure sleeps one second and retries, and the outage notice
	 * goes out from the second straight failure onward.
	 */
	private void ProcessAsClient() {
		// connectionTimeoutDateTime holds the time of the first failure in a run of failures, and
		// connectionTimeoutValid says that such a run is in progress.
		boolean connectLoop = true, returnValue = true, connectionTimeoutValid = false;
		String connectionTimeoutDateTime = "";
		WriteLogCat("Connecting...");
		// connectLoop is never set to false, so the loop only ends through the return when the
		// socket streams fail, or once the thread is interrupted (Stop).
		while (connectLoop == true && !isInterrupted()) {
			boolean readLoop = true;
			// Resetting these on every connection makes the configure commands go out again after
			// each reconnect.
			configureCommandFound = false;
			configureCommandFound500k = false;

			BluetoothSocket tmp = null;
			try {
				// macAddress starts empty, so a first pass with a non-empty device address lands
				// here and requests a VIN read.
				if (macAddress.equalsIgnoreCase(callingAdapter.deviceAddress) == false){
					Log.i(LOG_TAG, "macAddress,readVIN,currentVIN initialization..." + macAddress + "," + readVIN + "," + currentVIN);
					macAddress = callingAdapter.bluetoothDevice.getAddress();
					readVIN = true;
					currentVIN = "";
				}
				else if (currentVIN.trim().length() == 0){
					Log.i(LOG_TAG, "Force VIN reading...");
					readVIN = true;
				}
				// The previous connection's socket is closed before a new one is created; a failed
				// close is only logged.
				if (rfCommSocket != null){
					try{
						
						WriteLogCat("Attempting to close socket...");
						rfCommSocket.close();
					}
					catch(Exception closeException){
						closeException.getMessage();
						WriteLogCat("closeExceptionException: " + closeException.getMessage());
					}
					rfCommSocket = null;
				}
				
				WriteLogCat("Creating RfcommSocket...");
                // Creates the socket for the adapter's service UUID; any exception here goes to
                // the retry path below.
                tmp = bluetoothDevice.createRfcommSocketToServiceRecord(parcelUuid.getUuid());
            } catch (Exception socketException) {
            	socketException.printStackTrace();
            	WriteLogCat("Exception: " + socketException.getMessage());
            	try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					interrupt(); // keeps a stop request (Stop) for the loops, which then end
					e.printStackTrace();
				}
            	// The first failure only records its time and retries, and the outage notice goes
            	// out from the second failure onward. For example, failures at 10:00:00 and
            	// 10:00:01 report an outage starting at 10:00:00.
            	if (connectionTimeoutValid == false){
            		connectionTimeoutDateTime = SQLiteDBS.GetCurrentUTCdatetimeAsString(); 
            		connectionTimeoutValid = true;
            		continue;
            	}
            	else{
            		// Clearing currentVIN and the shown VIN means the next successful connection
            		// reads the VIN again.
            		AdapterUtilities.ConditionalNotifyBlueToothConnectionOutage(true, mainHandler, "Bluetooth connection error!", connectionTimeoutDateTime, callingAdapter.mainActivity);
            		AdapterUtilities.DisplayVINValueorError(callingAdapter.mainActivity,  "VIN:");
            		currentVIN = "";
            		// When AdapterUtilities reports the third-party app status as true, the
            		// ATSControl record is read fresh and the out-of-vehicle check runs with the
            		// last message data.
            		if(AdapterUtilities.getThirdPartyAppStatus() == true){
						ATSControlRecord atsControlRecord = new ATSControlRecord(dataBase);
						atsControlRecord.ReadRecord();
						AdapterUtilities.ProcessAnyOutOfVehicle(gpsMessageData, atsControlRecord, mainHandler);
            		}
            		continue;
            	}
            	
            }

			rfCommSocket = tmp;
			
			try {
            	WriteLogCat("Socket connect...");
            	// An exception from connect closes the socket and goes through the same
            	// first-failure and notice handling as socket creation.
            	rfCommSocket.connect();
            } catch (Exception e) {
                try {
                	WriteLogCat("Attempting to close socket...");
                	rfCommSocket.close();
                } catch (Exception closeException) {
                	closeException.getMessage();
                	WriteLogCat("closeExceptionException: " + closeException.getMessage());
                }
                try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					interrupt(); // keeps a stop request (Stop) for the loops, which then end
					e1.printStackTrace();
				}
                if (connectionTimeoutValid == false){
                	connectionTimeoutDateTime = SQLiteDBS.GetCurrentUTCdatetimeAsString(); 
            		connectionTimeoutValid = true;
            		continue;
            	}
            	else{
            		AdapterUtilities.ConditionalNotifyBlueToothConnectionOutage(true, mainHandler, "Bluetooth connection error!", connectionTimeoutDateTime, callingAdapter.mainActivity);
            		AdapterUtilities.DisplayVINValueorError(callingAdapter.mainActivity, "VIN:");
            		currentVIN = "";
            		if(AdapterUtilities.getThirdPartyAppStatus() == true){
						ATSControlRecord atsControlRecord = new ATSControlRecord(dataBase);
						atsControlRecord.ReadRecord();
						AdapterUtilities.ProcessAnyOutOfVehicle(gpsMessageData, atsControlRecord, mainHandler);
            		}
            		continue;
            	}

            }

			// Success after at least one failure returns the main activity to normal operation and
			// ends the failure run.
			if (connectionTimeoutValid == true){
				MainActivity.launchMainActivityOperationNormal();
				connectionTimeoutValid = false;
			}    
			InputStream tmpIn = null;
			OutputStream tmpOut = null;
			try {
            	WriteLogCat("Assigning Temp Input/Output streams...");
            	tmpIn = rfCommSocket.getInputStream();
            	tmpOut = rfCommSocket.getOutputStream();
            } catch (Exception e) {
				e.printStackTrace();
				WriteLogCat("Exception: " + e.getMessage());
				// Returning here ends ProcessAsClient and so the thread, with no further connect
				// attempts.
				return;
			}
			
			if (tmp == null){
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					interrupt(); // keeps a stop request (Stop) for the loops, which then end
					e.printStackTrace();
				}
				continue;
			}

			WriteLogCat("Assigning Final Input/Output stream...");
			// Only now do the fields point at the new connection; ProcessAllCommands uses them
			// from here on.
			socketInStream = tmpIn;
			socketOutStream = tmpOut;

			WriteLogCat("Begin read loop...");
			readLoop = true;
			// Each connection starts both timers afresh; both start methods replace any earlier
			// Timer.
			startWatchdogTimer();
			startSendBeanTimer();
			while (readLoop == true && !isInterrupted()) {
				try {
					// Cycles start at least three seconds apart; an InterruptedException from this
					// sleep counts as a failed cycle.
					Thread.sleep(3000);
					returnValue = ProcessAllCommands();
				} catch (Exception e) {
					if (e instanceof InterruptedException) interrupt(); // keeps a stop request (Stop) for the loops, which then end
					e.printStackTrace();
					WriteLogCat("Exception: " + e.getMessage());
					returnValue = false;
				}
				// A failed cycle stops both timers, so no watchdog restart or database write
				// happens while reconnecting, waits a second, then leaves the read loop for the
				// outer loop to reconnect.
				if (returnValue == false){
					readLoop = false;
					try {
						stopWatchdogTimer();
						stopSendBeanTimer();
						Thread.sleep(1000);
	            	} catch (InterruptedException e) {
	            		interrupt(); // keeps a stop request (Stop) for the loops, which then end
	            		e.printStackTrace();
					}
				}
			}
			WriteLogCat("End read loop...");
		}
		WriteLogCat("End connect loop...");
		// Stopped: the connection and its timers end with the thread.
		stopWatchdogTimer();
		stopSendBeanTimer();
		try {
			if (rfCommSocket != null) rfCommSocket.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Clears the active flag and cancels the Timer; a cancelled Timer cannot be rescheduled, so
	 * startWatchdogTimer builds a new one.
	 */
	private void stopWatchdogTimer(){
		watchdogTimerActive = false;
		try{
			watchdogTimer.cancel();
			watchdogTimer.purge();
		}catch(Exception e){  e.printStackTrace(); }
	}
	
	/**
	 * Cancels any running Timer, then builds a new Timer and task, since a java.util.Timer that
	 * has been cancelled, or a TimerTask that has already been scheduled, cannot be scheduled
	 * again.
	 */
	private void startWatchdogTimer(){
		try{
			watchdogTimer.cancel();
			watchdogTimer.purge();
			initializeWatchdogTimer();
			watchdogTimerActive = true;
	 	 	// Fixed-rate scheduling tries to keep a 5000 ms spacing between ticks even when a tick
	 	 	// runs late.
	 	 	watchdogTimer.scheduleAtFixedRate(watchdogTimerTask, WATCHDOG_DATA_TIMER_DELAY, WATCHDOG_DATA_TIMER_PERIOD);
		}catch(Exception e){  e.printStackTrace(); }
	}
	Timer sendBeanTimer;
	TimerTask sendBeanTimerTask;
	int SEND_BEAN_TIMER_DELAY = 3000;
	int SEND_BEAN_TIMER_PERIOD = 3000;
	boolean sendBeanTimerActive = false;
	/**
	 * Same pattern as the watchdog: a new Timer and task for each start, whose tick calls
	 * sendToBeanOnly on the Timer's own thread.
	 */
	private void initializeSendBeanTimer(){
		sendBeanTimer = new Timer();
		sendBeanTimerTask =  new TimerTask() {
			 public void run() { 
				try{
					Log.i(LOG_TAG, "about to execute sendToBeanOnly()...");
					sendToBeanOnly();
					Log.i(LOG_TAG, "sendToBeanOnly() executed...");
				}catch(Exception e){  e.printStackTrace(); }
			 }
		 };
	}
	
	/**
	 * The null check covers a stop before any start, because sendBeanTimer is first created by
	 * startSendBeanTimer.
	 */
	private void stopSendBeanTimer(){
		sendBeanTimerActive = false;
		try{
			if (sendBeanTimer != null){
				sendBeanTimer.cancel();
				sendBeanTimer.purge();
			}
		}catch(Exception e){  e.printStackTrace(); }
	}
	
	private void startSendBeanTimer(){
		try{
			if (sendBeanTimer != null){
				sendBeanTimer.cancel();
				sendBeanTimer.purge();
			}
			initializeSendBeanTimer();
			sendBeanTimerActive = true;
	 	 	// Database writes are tried every 3000 ms after a 3000 ms delay, at the same spacing
	 	 	// as the polling cycles.
	 	 	sendBeanTimer.scheduleAtFixedRate(sendBeanTimerTask, SEND_BEAN_TIMER_DELAY, SEND_BEAN_TIMER_PERIOD);
		}catch(Exception e){  e.printStackTrace(); }
	}
	
	private String readTestLine(int index){
		ArrayList<String> testLines = new ArrayList<String>();
		
		String returnString = testLines.get(index);
		testIndex++;
		if (testIndex >= testLines.size()){
			testIndex = 0;
		}
		return returnString;
	}
	/**
	 * Runs one polling cycle over commandArray and returns false only when a write or read throws,
	 * which makes ProcessAsClient reconnect. Skipped commands, missing echoes and timed-out
	 * replies still return true.
	 */
	private boolean ProcessAllCommands() {
		boolean returnValue = true, sendCommand = false;
		// Every non-VIN reply must be exactly eight space-separated two-digit hex bytes to pass
		// ValidateLineData.
		int byteCount = 8, lineCount = 0;
		String[] elements = null;
		
		testIndex = 0;
       
        try {
        	
			Log.i(LOG_TAG, "writeLine: newline");
			// Writes the same newline the code later sends as a stop; a write failure here ends
			// the cycle before any command is sent.
			socketOutStream.write("\n".getBytes());
			socketOutStream.flush();
        }
        catch(IOException e){
        	e.printStackTrace();
        	returnValue = false;
        	return returnValue;
        }
        
        // A new BufferedReader over the socket stream is built for each cycle and shared by all
        // commands in it.
        BufferedReader r = new BufferedReader(new InputStreamReader(socketInStream));
        
		boolean commandIsVIN = false;
		// Cleared each cycle so the low-res odometer is sent only when this cycle's high-res reply
		// was NO DATA.
		tryOdometerLowRes = false;
		for (String command : commandArray) {
			// Per-command state is reset here so one command's VIN text or NO DATA flag cannot
			// carry over to the next command.
			VINValueorErrorMessage = "";
			VINValueSetToATSControl = "";
			previousLineIsNoData = false;
			boolean commandFound = false;
			try {
				double vinCommandDataLines = 0;
				int vinCurrentDataLineCount = 0;
				String vinNumberString = "";
				boolean vinProcessLines = false;
				lineIsValidAfterConversion = false;
				lineCount = 0;
				boolean sentStopped = false;
				// The VIN command is sent only while readVIN is set; otherwise it is skipped and
				// the stored currentVIN is used.
				if (command.equalsIgnoreCase(COMMAND_VIN)) {
					commandIsVIN = true;
					if (readVIN){
						sendCommand = true;
						vinCommandDataLines = 0;
						vinCurrentDataLineCount = 0;
						vinNumberString = "";
						vinProcessLines = true;
					}
					else{
						sendCommand = false;
					}
				}
				else if (command.equalsIgnoreCase(COMMAND_CONFIGURE_AS_J1939_A) && configureCommandFound){
					commandIsVIN = false;
					sendCommand = false;
				}
				else if (command.equalsIgnoreCase(COMMAND_CONFIGURE_AS_J1939_B) && configureCommandFound){
					commandIsVIN = false;
					sendCommand = false;
				}
				else if (command.equalsIgnoreCase(COMMAND_CONFIGURE_AS_500K) && configureCommandFound500k){
					commandIsVIN = false;
					sendCommand = false;
				}
				else{
					commandIsVIN = false;
					sendCommand = true;
					
				}
				if(sendCommand == false){
					returnValue = true;
					continue;
				}
				sendCommand = true;
				// The low-res odometer goes out only if the high-res request in this cycle
				// answered NO DATA.
				if (command.equalsIgnoreCase(COMMAND_ODOMETER_LOW_RES)){
					if (tryOdometerLowRes == false){
						sendCommand = false;
					}
				}
				if (sendCommand == false ){
					Log.i(LOG_TAG, "Bypassing command..." + command);
					continue;
				}
				Log.i(LOG_TAG, "Command writeLine: " + command);
				// Commands end with a carriage return; the first non-configure reply line that
				// contains the command text counts as its echo.
				socketOutStream.write((command + "\r").getBytes());
				socketOutStream.flush();
				// CheckedForEcho and the missing-reply checks below measure against this write
				// time.
				lastWriteCommandUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
				Log.i(LOG_TAG, "Processing..." + command);
				String line = null;
				
				try {
					boolean doLoop = true;
					String  dateTime1UTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
                	String  dateTime2UTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
					while(doLoop == true){
						// Each line is read through a new FutureBufferedReader wrapping the same
						// reader; a null line ends this command's read.
						line = new FutureBufferedReader(r).readLine();
	                	Log.i(LOG_TAG, "r.readLine: '" + line + "'");
	                	if (line == null){
	                		Log.i(LOG_TAG, "NULL read!!!");
	                		doLoop = false;
	                		break;
	                	}
	                	//Catch can error
	                	if (line.indexOf(RETURN_ERROR_500K) > 0){
	                		Log.i(LOG_TAG, "CAN ERROR/ERROR returned, must try 500k.");
	                		//Check to see if the array has been set up for 500K already.
	                		if (commandArray.equals(commandArray_A)){
		                		commandArray = commandArray_B_Setup;
		                		Log.i(LOG_TAG, "Setting commandArray with 500k values.");
	                		}
	                		// Clearing the flag makes the B configure command go out in the next
	                		// cycle instead of being skipped.
	                		configureCommandFound = false;
	                		break;
	                	}
	                	line = line.trim();
	                	lineCount++;
	                	Log.i(LOG_TAG, "****lineCount=" + lineCount + "****,line='" + line + "' length=" + String.valueOf(line.length()) + ", previousLineIsNoData=" + previousLineIsNoData);
	                	// A blank line ends the read only right after a NO DATA reply; other blank
	                	// lines still count toward the 20-line limit.
	                	if (line.equalsIgnoreCase("")){
	                		if ( previousLineIsNoData == true){
	                			Log.i(LOG_TAG, "previousLineIsNoData...break issued.");
	                    		break;
	                		}
	                	}
	                	else{
	                		previousLineIsNoData = false;
	                	}
		               
		                lastLineReturnedUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
		                
	                	// No command reads more than 20 lines, which also caps how many lines a
	                	// VIN reply can span.
	                	if (lineCount >=20){
		                	Log.i(LOG_TAG, "lineCount >= 20, continuing with next command...");
		                	break;
		                }
	                	// The read time was stamped just above; when
	                	// AdapterUtilities.CheckedForLineReturned returns true for it, this
	                	// command gives up.
	                	if ( AdapterUtilities.CheckedForLineReturned(lastLineReturnedUTC)){
	                		Log.i(LOG_TAG, "Returned line not received, continuing with next command...");
	                		break;
	                	}
	                	else{
	                		Log.i(LOG_TAG, "Returned line Received in time...");
	                	}
	                	// The A configure command waits for its echo while CheckedForEcho allows;
	                	// seeing it sets the flag, other lines in that window are skipped, and
	                	// when the window ends without the echo the read stops.
	                	if(command.contains(COMMAND_CONFIGURE_AS_J1939_A)){
		                	if (configureCommandFound == false){
		                		if (AdapterUtilities.CheckedForEcho(lastWriteCommandUTC)){
		                			if (line.toUpperCase().contains(command.toUpperCase())){
		                				Log.i(LOG_TAG, "Received configureCommandFound Echo..." + line);
		                				configureCommandFound = true;
		                			}
		                			continue;
		                		}
		                		else{
		                			Log.i(LOG_TAG, "Never received configureCommandFound Echo, continuing with next command...");
		                			break;
		                		}
		                	}
	                	}
	                	else if(command.contains(COMMAND_CONFIGURE_AS_500K)){
		                	// Same echo handling as above, but for the 500K setup string and its
		                	// own flag.
		                	if (configureCommandFound500k == false){
		                		if (AdapterUtilities.CheckedForEcho(lastWriteCommandUTC)){
		                			if (line.toUpperCase().contains(command.toUpperCase())){
		                				Log.i(LOG_TAG, "Received configureCommandFound500k Echo..." + line);
		                				configureCommandFound500k = true;
		                			}
		                			continue;
		                		}
		                		else{
		                			Log.i(LOG_TAG, "Never received configureCommandFound500k Echo, continuing with next command...");
		                			break;
		                		}
		                	}
	                	}
	                	else if (commandFound == false){		                	
		                	//Set command found as true
		                	if (AdapterUtilities.CheckedForEcho(lastWriteCommandUTC)){
		                		// Before the echo arrives, lines inside the CheckedForEcho window
		                		// are skipped; the line that contains the command text marks it
		                		// found, and later lines are then parsed as data.
		                		if (line.toUpperCase().contains(command.toUpperCase())){
		                			Log.i(LOG_TAG, "Received command Echo..." + line);
		                			commandFound = true;
		                		}
		                		continue;
		                	}
		                	else{
		                		// When the echo window ends without an echo, non-VIN commands give
		                		// up, but the VIN command treats the line as NO DATA so the stored
		                		// VIN is used.
		                		if (commandIsVIN == false){
			                		Log.i(LOG_TAG, "Never received Non-VIN command Echo, continuing with next command...");
			                		break;
		                		}
		                		else{
			                		Log.i(LOG_TAG, "Never received VIN command Echo, setting to 'NO DATA' and processing...");
			                		line = DATA_RECEIVED_EQUALS_NO_DATA;
			                	}
		                	}
	                	}
	                	if (commandIsVIN){
							// Once SetBeanData accepts a VIN it clears readVIN, so the next line
							// after the stop ends the VIN read.
							if (readVIN == false){
								break;
							}
							// On NO DATA the VIN comes from ATSControl: the ECM vehicle ID when it
							// is non-empty, otherwise the VIN field, passed through unconverted.
							if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA)){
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
								
								Log.i(LOG_TAG, "Setting VIN Bean data(NO DATA)...");
								VINValueSetToATSControl = "'NO DATA' returned. Set from:" + VINValueSetToATSControl;
								String valueSet = SetBeanData(gpsMessageData, 
										useVIN, 
										command,
										false);
								Log.i(LOG_TAG, "writeLine: newline");
								socketOutStream.write("\n".getBytes());
								socketOutStream.flush();
								lastStoppedSentUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
								Log.i(LOG_TAG, "VIN STOP Command SENT(NO DATA)...");
								//Trigger 2nd attempt.
								readVIN = true;
								// readVIN stays set, so the next cycle asks for the VIN again.
								break;
							}
						
							if (vinProcessLines){
								vinCurrentDataLineCount++;
								// The first data line after the echo carries the VIN byte count in
								// hex, for example "014" for 20 bytes.
								if (vinCurrentDataLineCount == 1){
									//First line holds the VIN data byte count in hex.
									int vinCommandDataByteCount = 0;
									try{
										// A count that is not hex takes the same ATSControl
										// fallback as NO DATA and retries next cycle.
										vinCommandDataByteCount = Integer.parseInt(line,16);
									}
									catch (NumberFormatException e){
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
										
										Log.i(LOG_TAG, "Setting VIN Bean data(NO DATA) from INVALID INT Exception...");
										VINValueSetToATSControl = "'NO DATA' returned. Set from:" + VINValueSetToATSControl;
										String valueSet = SetBeanData(gpsMessageData, 
												useVIN, 
												command,
												false);
										Log.i(LOG_TAG, "writeLine: newline");
										socketOutStream.write("\n".getBytes());
										socketOutStream.flush();
										lastStoppedSentUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
										Log.i(LOG_TAG, "VIN STOP Command SENT(NO DATA) from INVALID INT Exception...");
										//Trigger 2nd attempt.
										readVIN = true;
										break;
									}
									vinCommandDataLines = Math.floor(vinCommandDataByteCount/7.0) + 1 ;
								}
								else if (vinCurrentDataLineCount >= 2){
									//Mid lines
									String vinByteLine = line;
									//Remove any text preceeding the HEX character values.
									if (vinByteLine.contains(":")){
										// Drops any text up to and including ": ", so "0: 31 48
										// 47" becomes "31 48 47".
										vinByteLine = vinByteLine.substring(vinByteLine.indexOf(": ") + 2);
									}
									// The first append leaves a leading space, which the next
									// pass's trim removes; the later lines are joined with single
									// spaces.
									vinNumberString = vinNumberString.trim() + " " + vinByteLine;
									if (vinCurrentDataLineCount == 1 + vinCommandDataLines){
										//Last line.
										int vinAsterisk = validateVINString(vinNumberString.substring(0,vinNumberString.length()));
										vinNumberString = vinNumberString.substring(0, vinAsterisk);
										// Each byte takes three characters with its separator, so
										// "31 48 47" plus a space gives 9 / 3 = 3 bytes, the count
										// ValidateLine expects.
										int vinByteCount = ((vinNumberString.trim() + " ")).length() / 3; 
										// Only a fully hex, correctly counted string is converted
										// and stored; a stop newline follows, and vinProcessLines
										// is cleared.
										if (ValidateLine(vinNumberString, command, elements, vinByteCount)){
											Log.i(LOG_TAG, "Setting VIN Bean data...");
											SetBeanData(gpsMessageData, 
														vinNumberString, 
														command,
														true);
											Log.i(LOG_TAG, "writeLine: newline");
											socketOutStream.write("\n".getBytes());
											socketOutStream.flush();
											lastStoppedSentUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
											Log.i(LOG_TAG, "VIN STOP Command SENT...");
											vinProcessLines = false;
										}
									}
								}
								// VIN data lines never reach the generic reply handling below.
								continue;
							}
		                	if (AdapterUtilities.CheckedForStopped(lastStoppedSentUTC)){
			                	if (line.toUpperCase().contains("STOPPED")){
			                		Log.i(LOG_TAG, "VIN Stopped Received...");
			                	}
			                	else{
			                		continue;
			                	}
	                		}
	                		else{
	                			Log.i(LOG_TAG, "VIN Stopped not received, continuing with next command...");
	                		}
		                }
	                	else{
		                	// A reply containing OK, such as a configure acknowledgement, ends the
		                	// read for this command at the final break.
		                	if (line.toUpperCase().contains("OK")){
		                		Log.i(LOG_TAG, "Configure response OK Received...");
		                	}
		                	else{
		                		boolean processNormal = true;
		                		// Once a stop has been sent, a STOPPED reply ends the read; after
		                		// CheckedForStopped's window passes the read ends anyway, and
		                		// lines inside the window go through validation again.
		                		if (sentStopped){
			                		if (AdapterUtilities.CheckedForStopped(lastStoppedSentUTC)){
			                			if (line.toUpperCase().contains("STOPPED")){
					                		Log.i(LOG_TAG, "Stopped Received...");
					                		sentBeanData = false;
					                		break;
				                		}
			                		}
			                		else{
			                			Log.i(LOG_TAG, "Stopped not received, continuing with next command...");
				                		break;
			                		}
		                		}
		                		else{
		                			if (command.equalsIgnoreCase(COMMAND_ODOMETER_HIGH_RES)){
			                			// A high-res reply starting with NO DATA ends this read
			                			// and lets the low-res command go out later in the same
			                			// cycle.
			                			if (line.toUpperCase().startsWith(DATA_RECEIVED_EQUALS_NO_DATA)){
			                				tryOdometerLowRes = true;
				                			Log.i(LOG_TAG, "COMMAND_ODOMETER_HIGH_RES High Res STOP Command SENT...");
				                			break;
			                			}
			                			else{
			                				tryOdometerLowRes = false;
			                				processNormal = true;
			                			}
			                		}
			                		else if (command.equalsIgnoreCase(COMMAND_ODOMETER_LOW_RES)){
			                			if (tryOdometerLowRes == true){
			                				processNormal = true;
			                			}
			                		}
			                		else{
			                			processNormal = true;
			                		}
		                		}
		                		if (processNormal){
		                			// Each reply line is checked against byteCount, so only
		                			// eight-byte lines reach conversion.
		                			boolean  isValid = ValidateLine(line, command, elements, byteCount);
				                	Log.i(LOG_TAG, "IsValid=" + String.valueOf(isValid));
				                	if (isValid) {
				                		// Only the first valid line per command is converted;
				                		// lineIsValidAfterConversion blocks the later ones until
				                		// the next command.
				                		if (lineIsValidAfterConversion  == false){
					                		Log.i(LOG_TAG, "Setting Bean data...");
					                		setDatesForValues(line, command);
					                		line = SetBeanData(gpsMessageData, 
					                							line, 
					                							command,
					                							true);
				                		}
				                		// SetBeanData returns NO DATA for a NO DATA line and for a
				                		// speed of FFFF; the read continues, and a following blank
				                		// line ends it.
				                		if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA)){
				                			previousLineIsNoData = true;
				                			Log.i(LOG_TAG, "Line is NO DATA CONTINUE...");
					                		continue;
				                		} 
				                		// An accepted value triggers the newline stop, and the
				                		// loop then waits for STOPPED.
				                		if (lineIsValidAfterConversion == true){
				                			Log.i(LOG_TAG, "writeLine: newline");
											socketOutStream.write("\n".getBytes());
											socketOutStream.flush();
											lastStoppedSentUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
											Log.i(LOG_TAG, "STOP Command SENT...");
											sentStopped = true;
				                		}
				                		
				                		continue;
				                	}
				                	else {
				                		Log.i(LOG_TAG, "Go read next line...");
				                	}
		                		}
		                		continue;
		                	}
	                	}
	                	// Reached after an OK reply or a VIN path that falls through; it ends the
	                	// read for this command.
	                	break;
	                }
					returnValue = true;
		    	}
				catch(IOException e){
					e.printStackTrace();
					// A read or write failure ends the whole cycle with false, which triggers a
					// reconnect.
					returnValue = false;
					break;
				}
			} catch (Exception e){
				// Any other exception is handled the same way, so one bad reply aborts the cycle
				// and the connection.
				e.printStackTrace();
				returnValue = false;
				break;
			}
		}
		return returnValue; 
	}
	
	//Extract Data, LogMessage
	private void setDatesForValues(String line, String command){
		// Stamps the time a value was read for its command; these stamps gate sendToBeanOnly's
		// 60-second check and feed buildGPSState. It runs before SetBeanData, so it records a
		// well-formed reply whether or not conversion later accepts it.
		String currentDateTimeUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
		if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA) == false){
			if (COMMAND_ENGINE_HOURS.equalsIgnoreCase(command)) { //Engine Hours
				lastEngineHoursUTC = currentDateTimeUTC;
			}
			else if (COMMAND_ENGINE_RPM.equalsIgnoreCase(command)) { //Engine RPM
				lastEngineRPMUTC = currentDateTimeUTC;
			}
			else if (COMMAND_ODOMETER_HIGH_RES.equalsIgnoreCase(command)) {//Odometer High Res
				lastOdometerUTC = currentDateTimeUTC;
			}
			else if (COMMAND_ODOMETER_LOW_RES.equalsIgnoreCase(command)) { //OdometerLow Res
				lastOdometerUTC = currentDateTimeUTC;
			}
			else if (COMMAND_VEHICLE_SPEED.equalsIgnoreCase(command)) { //Vehicle Speed
				lastVehicleSpeedUTC = currentDateTimeUTC;
			}
			else if (COMMAND_CONFIGURE_AS_J1939_A.equalsIgnoreCase(command)) { //Configure command, Do nothing.
			}
			else if (COMMAND_VIN.equalsIgnoreCase(command)) { //VIN
				lastVINUTC = currentDateTimeUTC;
			}
		}
	}
	/**
	 * Each stays empty until its first reading; sendToBeanOnly and buildGPSState read them on the
	 * send-bean timer thread.
	 */
	String lastVehicleSpeedUTC = "", lastEngineHoursUTC = "", lastOdometerUTC = "", lastEngineRPMUTC = "", lastVINUTC = "";
	/**
	 * Timer task that builds and writes one message. Location is copied under the adapter's lock,
	 * the status fields come from vehicleStatus, and after the write the ATSControl record drives
	 * the error checks.
	 */
	private void sendToBeanOnly() {
		String[] arrayLastDateTimeUTC = new String[] {
				lastVehicleSpeedUTC,
				lastEngineHoursUTC,
				lastOdometerUTC,
				lastEngineRPMUTC,
				lastVINUTC
		};
		// Writes happen when any of the last-read timestamps falls within 60 s of now.
		boolean okayToSend = AdapterUtilities.checkDateTimeInRangeCurrentDateTimeUTC(arrayLastDateTimeUTC, 60000L);
		if (okayToSend){
			String buildStateString = "";
			
			// latlongLock keeps latitude and longitude as a matching pair from the adapter.
			synchronized(callingAdapter.latlongLock){
				gpsMessageData.setMessageLatitude(callingAdapter.locationLatitude);
				gpsMessageData.setMessageLongitude(callingAdapter.locationLongitude);
			}
			gpsMessageData.setMessageEnginePowerStatus(vehicleStatus.getEnginePowerStatus());
			gpsMessageData.setMessageVehicleMotionStatus(vehicleStatus.getVehicleMotionStatus());
			
			// These snapshots are the fallbacks SetBeanData uses when a later conversion fails.
			vehicleStatus.setPreviousVehicleSpeed(gpsMessageData.getMessageVehicleSpeed());
			vehicleStatus.setPreviousEngineHours(gpsMessageData.getMessageEngineHours());
			vehicleStatus.setPreviousOdometer(gpsMessageData.getMessageOdometer());
			vehicleStatus.setPreviousEngineRPM(gpsMessageData.getMessageEngineRPM());
			vehicleStatus.setPreviousVIN(gpsMessageData.getMessageVIN());
			
			// The unit ID is the adapter's Bluetooth address after the prefix "ELM-".
			gpsMessageData.setMessageGPSUnitID("ELM-" + bluetoothDevice.getAddress());
			gpsMessageData.setMessageGPSUnitTImeUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
			// While a VIN read is pending, the message keeps whatever VIN it already holds;
			// otherwise currentVIN is used.
			if (readVIN == false){
				//Not reading, so May be using previous VINValue.
				Log.i(LOG_TAG, "Use currentVIN...");
				gpsMessageData.setMessageVIN(currentVIN);
			}
			// Any conversion-failure text gathered since the last write goes out under the "PS:"
			// prefix, then is cleared after the write.
			messageGPSCity = AdapterUtilities.buildGPSMessageCity("PS:" + messageGPSCity);
			gpsMessageData.setMessageGPSCity(messageGPSCity);
			buildStateString = AdapterUtilities.buildGPSState(gpsMessageData, 
																		lastVehicleSpeedUTC, 
																		lastEngineHoursUTC, 
																		lastOdometerUTC, 
																		lastEngineRPMUTC);
																		
			gpsMessageData.setMessageGPSState(buildStateString);
			Log.i(LOG_TAG, "buildsStateString: '" + buildStateString + "'");
			
			// Writes the record; lineIsValidAfterConversion is then reset so the polling thread
			// converts the next valid line again.
			adapterGPSMessageDatabaseHandler.UpdateDataFromMessage(gpsMessageData);
			Log.i(LOG_TAG, "DataBase written...");
			messageGPSCity = "";
			lineIsValidAfterConversion = false;
			
			ATSControlRecord atsControlRecord = new ATSControlRecord(dataBase);
			atsControlRecord.ReadRecord();
			// Checks run in order (out-of-vehicle, missing driver, VIN mismatch); out-of-vehicle
			// always runs, and each later check runs only while errorFlag is still false.
			errorFlag = false;
			AdapterUtilities.ProcessAnyOutOfVehicle(gpsMessageData, atsControlRecord, mainHandler);
			if (errorFlag  == false){
				errorFlag =AdapterUtilities.ProcessAnyMissingDriverError(gpsMessageData, atsControlRecord, mainHandler, callingAdapter.mainActivity.getString(R.string.GLOBAL_MissingDriver_Error));
			}
			atsVIN = atsControlRecord.getVIN();
			atsVehicleID = atsControlRecord.getVehicleID();
			// When the control VIN equals the vehicle ID, the control VIN is overwritten with
			// currentVIN and the mismatch check is skipped.
			if (atsVIN.equalsIgnoreCase(atsVehicleID)){
				//Writes over ATSControl
				UpdateATSControlVIN(currentVIN, dataBase);
			}
			else {
				if (errorFlag  == false){
					errorFlag =AdapterUtilities.ProcessAnyVINMismatch(gpsMessageData, atsControlRecord, mainHandler, atsVIN, currentVIN);
				}
			}
		}
	}  
	
	public String atsVIN = "", atsVehicleID = "";

	/**
	 * Returns the length of vinString up to and including its last byte that decodes to a VIN
	 * character, stepping back three characters per byte from the end. For "31 32 FF": " FF"
	 * fails, " 32" passes, giving 5, so "31 32" is kept.
	 */
	private int validateVINString(String vinString){
		int returnValue = 0;// returns length of VIN.
		String temVin = " " + vinString;
		String newVINString = "";
		Log.i(LOG_TAG, "vinString=" + vinString);
		
		//Walk back from the end to the last hex pair that decodes to a VIN character.
		for (int i1 = temVin.length()-3; i1 >= 0; i1-=3){
			// The leading space added to temVin lines each three-character slice up as " XX" for
			// conversion.
			String tempA = AdapterUtilities.ConvertHexAsciiToString(temVin.substring(i1,i1+3));
			if (CheckVINCharacter(vinAlphaNumericCharacters, tempA) >= 0){
				// A slice at index i1 of temVin ends at i1 + 2 in vinString, because temVin
				// carries one extra leading character.
				returnValue = i1 + 2;
				newVINString = vinString.substring(0, returnValue);
				break;
			}
		}
		Log.i(LOG_TAG, "newVINString=" + newVINString);
		Log.i(LOG_TAG, "returnValue=" + returnValue);
		return returnValue;
	}
	
	/**
	 * Joins elements from endIndex down to startIndex, both inclusive, to read little-endian bytes
	 * as one hex string: ["10","27","00","00"] from 0 to 3 gives "00002710".
	 */
	private String ExtractDataElementsReversed(String[] elements, int startIndex, int endIndex) {
		String returnValue = "";
		for (int i = endIndex; i >= startIndex; i--) { 
			returnValue = returnValue + elements[i];
		}
		return returnValue;
	}
	/**
	 * Converts one validated line for a command into GPSMessageData and returns the line, or NO
	 * DATA when the speed bytes are FFFF. A failed conversion keeps the field unchanged and puts a
	 * note in messageGPSCity; convertHEXData matters only for the VIN.
	 */
	private String SetBeanData(GPSMessageData gpsMessageData, String line, String command, boolean convertHEXData) {
		double dataDouble = 0.0;
		String dataString = "", returnValue = line;
		// Splitting on single spaces puts byte i of the reply at elements[i].
		String[] elements = line.split(" ");

		if (COMMAND_ENGINE_HOURS.equalsIgnoreCase(command)) { //Engine Hours
			if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA)){
				vehicleStatus.setIsConvertedValueValid(false);
				dataString = DATA_RECEIVED_EQUALS_NO_DATA;
			}
			else{
				// Bytes 0 to 3 reversed: "10 27 00 00 …" gives "00002710", 10000 counts passed
				// with factor 0.05.
				dataString = ExtractDataElementsReversed(elements,0, 3); //Range inclusive
				Log.i(LOG_TAG, "dataString=" + dataString); 
				vehicleStatus.ConvertHexToDouble(dataString, CONVERT_ENGINE_HOURS, 10, 0, 999999);
			}
			if (vehicleStatus.isConvertedValueValid()){
				dataDouble = vehicleStatus.getConvertedValue();
				lineIsValidAfterConversion = true;
				gpsMessageData.setMessageEngineHours(dataDouble);
			}
			else{
				dataDouble = vehicleStatus.getPreviousEngineHours();
				messageGPSCity = "EngHrs=" + dataString;
				messageGPSCity = AdapterUtilities.buildGPSMessageCity(messageGPSCity);
			}
		
		} else if (COMMAND_ENGINE_RPM.equalsIgnoreCase(command)) { //Engine RPM
			if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA)){
				vehicleStatus.setIsConvertedValueValid(false);
				dataString = DATA_RECEIVED_EQUALS_NO_DATA;
			}
			else{
				// Bytes 3 and 4 reversed: "FF FF FF 80 25 FF FF FF" gives "2580", 9600 counts
				// passed with factor 0.125.
				dataString = ExtractDataElementsReversed(elements,3, 4); //Range inclusive
				Log.i(LOG_TAG, "dataString=" + dataString); 
				vehicleStatus.ConvertHexToDouble(dataString, CONVERT_ENGINE_RPM, 10, 0, 999999);
			}
			if (vehicleStatus.isConvertedValueValid()){
				dataDouble = vehicleStatus.getConvertedValue();
				lineIsValidAfterConversion = true;
				// An accepted RPM also updates the engine power status kept in vehicleStatus.
				vehicleStatus.setEnginePowerStatus_New(dataDouble);
				gpsMessageData.setMessageEngineRPM(dataDouble);
			}
			else{
				dataDouble = vehicleStatus.getPreviousEngineRPM();
				messageGPSCity = "RPM=" + dataString;
			}
		} else if (COMMAND_ODOMETER_HIGH_RES.equalsIgnoreCase(command)) {//Odometer High Res
			if (tryOdometerLowRes == false){
				// With a derived odometer in use, the reply bytes are ignored: the value comes
				// from the current speed through DerivedOdometer, or else stays at the previous
				// odometer.
				if (isDerivedOdometerEnabled && callingAdapter.mainActivity.baseOdometerValue != 0){
					boolean useDerivedValue = derivedOdometer.calculateOdometerMI(gpsMessageData.getMessageVehicleSpeed(), false);
					if (useDerivedValue == true){
						gpsMessageData.setMessageOdometer(derivedOdometer.odometerResult);
					}
					else{
						gpsMessageData.setMessageOdometer(vehicleStatus.getPreviousOdometer());
					}
				}
				else{
					if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA)){
						vehicleStatus.setIsConvertedValueValid(false);
						dataString = DATA_RECEIVED_EQUALS_NO_DATA;
					}
					else{
						// The high-res odometer reads bytes 0 to 3 reversed, at 0.003106856 per
						// count.
						dataString = ExtractDataElementsReversed(elements,0, 3); //Range inclusive
						Log.i(LOG_TAG, "COMMAND_ODOMETER_HIGH_RES dataString=" + dataString); 
						vehicleStatus.ConvertHexToDouble(dataString, CONVERT_ODOMETER_HIGH_RES, 0, 0, 9999999);
					}
					if (vehicleStatus.isConvertedValueValid()){
						dataDouble = vehicleStatus.getConvertedValue();
						lineIsValidAfterConversion = true;
						gpsMessageData.setMessageOdometer(dataDouble);
					}
					else{
						dataDouble = vehicleStatus.getPreviousOdometer();
						messageGPSCity = "HighRes=" + dataString;
					}
				}
			}
		} else if (COMMAND_ODOMETER_LOW_RES.equalsIgnoreCase(command)) { //OdometerLow Res
			if (tryOdometerLowRes == true){
				if (isDerivedOdometerEnabled && callingAdapter.mainActivity.baseOdometerValue != 0){
					boolean useDerivedValue = derivedOdometer.calculateOdometerMI(gpsMessageData.getMessageVehicleSpeed(), false);
					if (useDerivedValue == true){
						gpsMessageData.setMessageOdometer(derivedOdometer.odometerResult);
					}
					else{
						gpsMessageData.setMessageOdometer(vehicleStatus.getPreviousOdometer());
					}
				}
				else{
					if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA)){
						vehicleStatus.setIsConvertedValueValid(false);
						dataString = DATA_RECEIVED_EQUALS_NO_DATA;
					}
					else{
						// The low-res odometer reads bytes 4 to 7 reversed, at about 0.077671 per
						// count.
						dataString = ExtractDataElementsReversed(elements,4, 7); //Range inclusive
						Log.i(LOG_TAG, "COMMAND_ODOMETER_LOW_RES dataString=" + dataString); 
						vehicleStatus.ConvertHexToDouble(dataString, CONVERT_ODOMETER_LOW_RES, 0, 0, 9999999);
					}
					if (vehicleStatus.isConvertedValueValid()){
						dataDouble = vehicleStatus.getConvertedValue();
						lineIsValidAfterConversion = true;
						gpsMessageData.setMessageOdometer(dataDouble);
					}
					else{
						dataDouble = vehicleStatus.getPreviousOdometer();
						messageGPSCity = "LowRes=" + dataString;
					}
				}
			}
		} else if (COMMAND_VEHICLE_SPEED.equalsIgnoreCase(command)) { //Vehicle Speed
			//Simulate 2 byte Little Endian formatting
			/*8.3. Wheel-Based Vehicle Speed - SAE J1939 Specification
			 * The wheel-based vehicle speed is the instantaneous vehicle road speed, in kilometres per hour, as
			 * obtained at the wheels (from tachometer or transmission), with higher resolution than is available
			 * from the tachograph output of the TCO1 message.
			 * 
			 * SPN 84 Wheel-Based Vehicle Speed - SAE J1939 Specification 
			 * Length: 2 bytes; Resolution: 1/256 km/h per bit, 0 offset; Data Range: 0 to 250.996 km/h
			 * */
			if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA)){
				// A NO DATA line marks the converted value invalid, so the field keeps its old
				// value.
				vehicleStatus.setIsConvertedValueValid(false);
				dataString = DATA_RECEIVED_EQUALS_NO_DATA;
			}
			else{
				// Bytes 1 and 2 reversed: "FF 00 19 …" gives "1900", 6400 counts, about 15.53
				// after the speed factor.
				dataString = ExtractDataElementsReversed(elements,1, 2); //Range inclusive
				Log.i(LOG_TAG, "dataString=" + dataString); 
				// FFFF in the speed bytes makes the returned line NO DATA for ProcessAllCommands.
				if (dataString.equalsIgnoreCase("FFFF")){
					vehicleStatus.setIsConvertedValueValid(false);
					returnValue = DATA_RECEIVED_EQUALS_NO_DATA; 
				}
				vehicleStatus.ConvertHexToDouble(dataString, CONVERT_VEHICLE_SPEED, 1, 0, 150);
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
				messageGPSCity = "Speed=" + dataString;
			}
		} else if (COMMAND_VIN.equalsIgnoreCase(command)) { //VIN
			// A NO DATA line leaves the VIN unchanged and shows only the current message.
			if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA) == false){
				if (convertHEXData){
					// Hex bytes are turned into characters here; fallback VINs from ATSControl
					// arrive as plain text and are used as-is.
					dataString = AdapterUtilities.ConvertHexAsciiToString(line);
					VINValueorErrorMessage = "VIN: " + dataString.toString();
				}
				else{
					dataString = line;
					VINValueorErrorMessage = "VIN: " + dataString.toString() + " " + VINValueSetToATSControl;
				}
				Log.i(LOG_TAG, "dataString=" + dataString);
				// zeroString grows to the VIN's length, for example "000" for a three-character
				// value, so an all-zero VIN can be detected.
				int dataStringLength = dataString.length();
				String zeroString = "0";
				while (zeroString.length() < dataStringLength){
					zeroString = zeroString + "0";
				}
				if (zeroString.equalsIgnoreCase(dataString) == false){
					gpsMessageData.setMessageVIN(dataString);
					currentVIN = dataString;
					readVIN = false;
					Log.i(LOG_TAG, "Read/use VIN from device...");
				}
				else{
					// An all-zero VIN is replaced by the ATSControl VIN; either way readVIN is
					// cleared.
					ATSControlRecord atsControlRecord = new ATSControlRecord(dataBase);
					atsControlRecord.ReadRecord();
					gpsMessageData.setMessageVIN(atsControlRecord.getVIN());
					currentVIN = atsControlRecord.getVIN();
					VINValueorErrorMessage = "VIN: " + atsControlRecord.getVIN().toString();
					readVIN = false;
					Log.i(LOG_TAG, "VIN is all zeros, will Read/use VIN from atsControlRecord...");
				}
			}
			// The display is updated on each VIN call, even when the message is empty.
			AdapterUtilities.DisplayVINValueorError(callingAdapter.mainActivity, VINValueorErrorMessage);
		}
		return returnValue;
	}
	
	/**
	 * Returns true for NO DATA and for the A configure command; data commands and VIN need exactly
	 * byteCount two-digit hex bytes.
	 */
	private boolean ValidateLine(String line, String command, String[] elements, int byteCount) {
		boolean returnValue = false;
		
		Log.i(LOG_TAG, "Validating Line=" + line + ", command=" + command);

		if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA)){
			returnValue = true;
		}
		else {
			if (COMMAND_ENGINE_HOURS.equalsIgnoreCase(command)) {
				returnValue = ValidateLineData(line, byteCount, elements);
			}
			else if (COMMAND_ENGINE_RPM.equalsIgnoreCase(command)) {
				returnValue = ValidateLineData(line, byteCount, elements);
			}
			else if(COMMAND_ODOMETER_HIGH_RES.equalsIgnoreCase(command)) {
				returnValue = ValidateLineData(line, byteCount, elements);
			} 
			else if (COMMAND_ODOMETER_LOW_RES.equalsIgnoreCase(command)) { //OdometerLow Res
				returnValue = ValidateLineData(line, byteCount, elements);
			} 
			else if (COMMAND_VEHICLE_SPEED.equalsIgnoreCase(command)) { //Vehicle Speed
				returnValue = ValidateLineData(line, byteCount, elements);
			} 
			else if (COMMAND_CONFIGURE_AS_J1939_A.equalsIgnoreCase(command)) { //Configure command
				//Always true.
				returnValue = true;
			} 
			else if (COMMAND_VIN.equalsIgnoreCase(command)) { //VIN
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
	 * True only for a non-empty line that splits on single spaces into exactly count elements,
	 * each two hex digits: "1A 2B" passes for 2, while "1A 2" and "1A  2B" fail.
	 */
	private boolean ValidateLineData(String line, int count, String[] elements) {
		boolean returnValue = false;
		if (line.length() != 0){
			// Reassigning elements here does not change the caller's variable.
			elements = line.split(" ");
			if (elements.length == count){
				returnValue = true;
			}
		}
		if (returnValue){
				for (int i=0; i<elements.length; i++){ 
					if (elements[i].length() != 2){
						returnValue = false;
						break;
					}
					else{
						returnValue = ValidateHEXChar(elements[i].substring(0, 1));
						if (returnValue){
							returnValue = ValidateHEXChar(elements[i].substring(1, 2));
						}
						if (returnValue == false){
							break;
						}
					}
				}
		}
		return returnValue;
	}
	/**
	 * Returns the character's index in the set, or -1 when it is absent.
	 */
	private int CheckVINCharacter(String vinAlphaNumericCharacters, String character){
		int returnValue = 0;
		returnValue = vinAlphaNumericCharacters.indexOf(character);
		return returnValue;
	}
	/**
	 * Case-insensitive: "a" and "A" both pass.
	 */
	private boolean ValidateHEXChar(String character){
		boolean returnValue  = false;
		if ( ("0123456789ABCDEF").indexOf(character.toUpperCase()) >= 0){
			returnValue=  true;
		}
		
		return returnValue;
	}
	
	/**
	 * Connection progress is logged at debug level under LOG_TAG.
	 */
	protected void WriteLogCat(String pText) {
		Log.d(LOG_TAG, pText); 
	}
}
