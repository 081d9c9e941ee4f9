/*
 * Runs as a background thread that connects to a Bluetooth device over an RFCOMM socket, sends it
 * a repeating cycle of text commands for vehicle values and turns the hex-byte replies into values
 * in a shared GPSMessageData. run() sets up shared objects and then stays in ProcessAsClient,
 * which reconnects in a loop and, while connected, calls ProcessAllCommands every three seconds; a
 * false result drops it back to reconnecting. Each reply line passes echo, length and hex checks
 * before SetBeanData converts it, and setDatesForValues records when each value arrived. A second
 * timer thread calls sendToBeanOnly every three seconds to write the latest values, position and
 * VIN to the database and run the driver and VIN checks, while a watchdog timer can restart the
 * app. Both timers are rebuilt for each connection and cancelled when a cycle fails or the thread
 * stops.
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
 * A Thread subclass: start() runs the connect and read work on its own thread, and the loops below
 * check isInterrupted() so an interrupt ends them.
 */
public class BluetoothReadThreadELM325 extends Thread {
	/**
	 * Adapter this thread reads its device, UUID, database, handler, location lock and main
	 * activity from.
	 */
	private BluetoothAdapterELM325 callingAdapter;
	private BluetoothDevice bluetoothDevice;
	/**
	 * Current connection; closed and replaced on each pass of the connect loop, and closed once
	 * more when that loop ends.
	 */
	private BluetoothSocket rfCommSocket = null;
	private ParcelUuid parcelUuid;
	private SQLiteDatabase dataBase;

	/**
	 * Streams taken from rfCommSocket once connected; every command write and reply read in
	 * ProcessAllCommands goes through them.
	 */
	private InputStream socketInStream;
	private OutputStream socketOutStream;
	/**
	 * Writes GPSMessageData rows; built in the constructor over the adapter's database.
	 */
	private AdapterGPSMessageDatabaseHandler adapterGPSMessageDatabaseHandler;

		private static final String LOG_TAG = "BTReadThrdE325";

		private List<String> commandArray_B = Arrays.asList(
				COMMAND_CONFIGURE_AS_J1939_B,
				COMMAND_VEHICLE_SPEED,
				COMMAND_ENGINE_HOURS,
				COMMAND_ODOMETER_HIGH_RES,
				COMMAND_ODOMETER_LOW_RES,
				COMMAND_ENGINE_RPM,
				COMMAND_VIN );

		/**
		 * List the thread switches to when a reply contains ERROR while commandArray_A is active;
		 * it sends the 500k configure command, then the B configure command, and includes the
		 * low-resolution odometer step that ProcessAllCommands runs only after the high-resolution
		 * odometer answered NO DATA.
		 */
		private List<String> commandArray_B_Setup = Arrays.asList(
				COMMAND_CONFIGURE_AS_500K,
				COMMAND_CONFIGURE_AS_J1939_B,
				COMMAND_VEHICLE_SPEED,
				COMMAND_ENGINE_HOURS,
				COMMAND_ODOMETER_HIGH_RES,
				COMMAND_ODOMETER_LOW_RES,
				COMMAND_ENGINE_RPM,
				COMMAND_VIN );
		/**
		 * Starting command cycle. Each value command appears twice, so one pass asks for each
		 * value two times; the configure command at the head is skipped once its echo has been
		 * seen on the current connection.
		 */
		private List<String> commandArray_A = Arrays.asList(
				COMMAND_CONFIGURE_AS_J1939_A,
				COMMAND_ENGINE_HOURS,
				COMMAND_ENGINE_HOURS,
				COMMAND_ENGINE_RPM,
				COMMAND_ENGINE_RPM,
				COMMAND_VEHICLE_SPEED,
				COMMAND_VEHICLE_SPEED,
				COMMAND_ODOMETER_HIGH_RES,
				COMMAND_ODOMETER_HIGH_RES);
		/**
		 * Active list. The only reassignment switches it to commandArray_B_Setup on an ERROR
		 * reply, and nothing in this class switches it back.
		 */
		private List<String> commandArray = commandArray_A;
		private List<String> oneLineCommands = Arrays.asList(
				COMMAND_ODOMETER_LOW_RES );
		/**
		 * Address of the device the VIN was last read for; a change makes ProcessAsClient force a
		 * fresh VIN read.
		 */
		private String macAddress = "";
		/**
		 * True while the VIN still has to be read from the device. SetBeanData clears it once a
		 * VIN is stored; ProcessAsClient sets it on a new device or an empty VIN, and a NO DATA
		 * VIN reply sets it again.
		 */
		private boolean readVIN=false;
		private String currentMAC="";
		/**
		 * Last VIN accepted for this device; sendToBeanOnly puts it in the message once readVIN is
		 * false and writes it to ATSControl when ATSControl's VIN equals its vehicle ID.
		 */
		private String currentVIN="";
		boolean errorDriver = false;
		boolean errorVIN = false;
		String lastErrorDriver = "", lastErrorVIN = "";
		private GPSMessageData gpsMessageData;
		/**
		 * Set when the high-res odometer reply starts with NO DATA, which lets the low-res step
		 * run; reset at the start of every ProcessAllCommands call.
		 */
		boolean tryOdometerLowRes = false;
		private Handler mainHandler;

		/**
		 * Copied from ATSControl on each sendToBeanOnly run for the VIN comparison.
		 */
		public String atsVIN = "", atsVehicleID = "";
		/**
		 * Cleared and then set by the missing-driver and VIN-mismatch checks in sendToBeanOnly;
		 * the second check runs only if the first left it false.
		 */
		public boolean errorFlag = false;

		/**
		 * Text passed to DisplayVINValueorError after a VIN command; reset before each command.
		 */
		String  VINValueorErrorMessage = "";
		/**
		 * Names the ATSControl field that supplied the VIN when the device answered NO DATA;
		 * appended to the display text.
		 */
		String  VINValueSetToATSControl = "";

		/**
		 * Characters a decoded VIN byte must match for validateVINString to count it.
		 */
		String vinAlphaNumericCharacters = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

		String lastStoppedSentUTC="";
		/**
		 * The watchdog first runs 5000 ms after it is scheduled and then every 5000 ms.
		 */
		int WATCHDOG_DATA_TIMER_DELAY=5000;
		int WATCHDOG_DATA_TIMER_PERIOD=5000;
		Timer watchdogTimer;
		TimerTask watchdogTimerTask;
		/**
		 * Start of the three-minute window the watchdog measures while no HOS record date is
		 * stored; set on its first such run and reset on each restart it triggers.
		 */
		String lastRestartTimeUTC = "";
		/**
		 * lastWriteCommandUTC is stamped after each command write and is the time CheckedForEcho
		 * is given.
		 */
		String lastWriteCommandUTC = "", lastReadIODateTimeUTC = "";

		/**
		 * Error text SetBeanData builds for a value that failed conversion; sendToBeanOnly
		 * prefixes it with PS:, stores it in the message and then clears it.
		 */
		private String messageGPSCity = "";

		private boolean sentBeanData = false;
		String lastLineReturnedUTC="";
		/**
		 * Set only when the echo of the A configure command is seen, so later cycles skip the A
		 * and B configure commands; cleared at each reconnect and on an ERROR reply.
		 */
		boolean configureCommandFound = false;
		boolean configureCommandFound500k = false;
		/**
		 * Set by SetBeanData when a value converted; tells ProcessAllCommands to send the stop
		 * newline and not to convert another line for that command. Reset per command and by
		 * sendToBeanOnly.
		 */
		private boolean lineIsValidAfterConversion = false;
		/**
		 * Position in readTestLine's canned list; wraps to 0 after the last entry and is reset at
		 * the start of each ProcessAllCommands call.
		 */
		private int testIndex = 0;

		/**
		 * Set when a converted value came back as NO DATA (a speed byte of FF); a following blank
		 * line then ends the reply read.
		 */
		private boolean previousLineIsNoData = false;

		private boolean readNextBuffer = true;
		private char[] readBuffer = new char[1000];

		boolean watchdogTimerActive = false;


		/**
		 * Status text passed to RestartApp, naming which watchdog case caused the restart.
		 */
		public String STATUS_RECORD_GPSCITY = "";
		/**
		 * The send timer starts at once and repeats every 3000 ms.
		 */
		int SEND_BEAN_TIMER_DELAY = 0;
		int SEND_BEAN_TIMER_PERIOD = 3000;
		Timer sendBeanTimer;
		TimerTask sendBeanTimerTask;
		boolean sendBeanTimerActive = false;

		/**
		 * Time each value last arrived as real data, set by setDatesForValues. All five go to the
		 * freshness check in sendToBeanOnly; all but the VIN date also go to buildGPSState.
		 */
		String lastVehicleSpeedUTC = "", lastEngineHoursUTC = "", lastOdometerUTC = "", lastEngineRPMUTC = "", lastVINUTC = "";

		private static final String COMMAND_RESET_DEFAULTS = "AT D";
		private static final String COMMAND_RESET_CHIP = "AT Z";
	/**
	 * Configure commands are sent like value commands; ProcessAllCommands skips the A and B forms
	 * once configureCommandFound is set and the 500k form once configureCommandFound500k is set.
	 */
	private static final String COMMAND_CONFIGURE_AS_J1939_A = "at st 02";
	private static final String COMMAND_CONFIGURE_AS_J1939_B = "AT SP B";
	private static final String COMMAND_CONFIGURE_AS_500K = "at pb 42 01";
	private static final String RETURN_ERROR_500K = "ERROR";
	private static final String COMMAND_ENGINE_RPM = "00 be";

	private static float CONVERT_KM_PER_MILE = 1.60934f; // 1 mile = 1.60934 kilometers.
	private static float CONVERT_MILES_PER_METER = 0.0006213712f;
	/**
	 * Derived from the constant above: 1 / 1.60934 is about 0.6214 miles per kilometer.
	 */
	private static float CONVERT_MILES_PER_KILOMETER = (1/ CONVERT_KM_PER_MILE);

	/**
	 * Scale factors passed to VehicleStatus.ConvertHexToDouble for each value; the *_UOM constants
	 * feed the plain names SetBeanData uses.
	 */
	private static float CONVERT_VEHICLE_SPEED_UOM = 0.5f;
	private static float CONVERT_VEHICLE_SPEED = CONVERT_VEHICLE_SPEED_UOM;
	private static float CONVERT_ENGINE_HOURS_UOM = 0.05f;
	private static float CONVERT_ENGINE_HOURS = CONVERT_ENGINE_HOURS_UOM;
	private static float CONVERT_ODOMETER_UOM_LOW_RES = 0.1f;
	private static float CONVERT_ODOMETER_UOM_HIGH_RES = 0.1f;
	private static float CONVERT_ODOMETER_LOW_RES = CONVERT_ODOMETER_UOM_LOW_RES;
	private static float CONVERT_ODOMETER_HIGH_RES = CONVERT_ODOMETER_UOM_HIGH_RES;
	private static float CONVERT_ENGINE_RPM_UOM = 0.25f;
	private static float CONVERT_ENGINE_RPM = CONVERT_ENGINE_RPM_UOM;
	private static final String COMMAND_ENGINE_HOURS = "00 f7";
	private static final String COMMAND_ODOMETER_HIGH_RES = "00 f5";
	private static final String COMMAND_ODOMETER_LOW_RES = "";
	private static final String COMMAND_VEHICLE_SPEED = "00 54";
	private static final String COMMAND_VIN = "00 ed";
	/**
	 * Reply text for a missing value; ValidateLine accepts it so SetBeanData can fall back, and
	 * ProcessAllCommands uses it to end or redirect a read.
	 */
	private static final String DATA_RECEIVED_EQUALS_NO_DATA = "NO DATA";

	/**
	 * Created in run() from the main activity; holds previous values and the result of the last
	 * conversion, which SetBeanData reads back.
	 */
	private VehicleStatus vehicleStatus = null;

	/**
	 * Copies the device, UUID, database and main handler from the adapter and builds the database
	 * handler; no connection is made until run().
	 */
	public BluetoothReadThreadELM325(BluetoothAdapterELM325 pAdapter, Handler pHandler) {

		this.mainHandler = pHandler;
		this.mainHandler = pAdapter.mainHandler;
		this.callingAdapter = pAdapter;
		this.bluetoothDevice = callingAdapter.bluetoothDevice;
		this.parcelUuid = pAdapter.parcelUuid;
		dataBase = this.callingAdapter.dataBase;

		adapterGPSMessageDatabaseHandler = new AdapterGPSMessageDatabaseHandler(dataBase, callingAdapter);
	} // BluetoothReadThreadELM325 constructor


	/**
	 * Names the thread and lowers its priority, then builds the VehicleStatus and message objects
	 * that the read path and the send timer share. Clearing the last HOS record date sends the
	 * watchdog down its no-HOS-data branch until a new date is stored. Returns only when
	 * ProcessAsClient ends.
	 */
	public void run() {
		Thread.currentThread().setName("BlueToothReadThreadA");
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

		vehicleStatus = new VehicleStatus(this.callingAdapter.mainActivity);

		ETrackECMLinkApplication.getETrackMobileSharedPreferences().setDateLastHosRecord("");

		gpsMessageData = new GPSMessageData();

		// Only builds the watchdog here; startWatchdogTimer schedules a fresh one once a
		// connection is open.
		initializeWatchdogTimer();

		ProcessAsClient();

		Log.i(LOG_TAG, "Exiting thread.run...");

	} // run


	/**
	 * Builds a new Timer and task. A cancelled java.util.Timer cannot take new tasks, so each
	 * start calls this again rather than reusing the old objects.
	 */
	private void initializeWatchdogTimer() {
		watchdogTimer = new Timer();
		watchdogTimerTask = new TimerTask() {
			@Override
			public void run() {
				// Exceptions are caught inside the task, because one escaping a TimerTask ends the
				// Timer's thread and every later run with it.
				try {

					final ETrackECMLinkSharedPreferences prefs = ETrackECMLinkApplication.getETrackMobileSharedPreferences();

					// With a stored date, the app is restarted with status StoppedHOSData unless
					// CheckedForStoppedHOSData accepts that date; the date is cleared before the
					// restart.
					if (prefs.getDateLastHosRecord().equalsIgnoreCase("") == false) {
						if (AdapterUtilities.CheckedForStoppedHOSData(prefs.getDateLastHosRecord()) == true) {
							Log.i(LOG_TAG, "LogCat NOT sent from watchdog...");
						} else {
							LogCatter.handleLogCatRequest(callingAdapter.mainActivity);
							Log.i(LOG_TAG, "LogCat sent from watchdog...StoppedHOSData");
							prefs.setDateLastHosRecord("");
							STATUS_RECORD_GPSCITY = "StoppedHOSData";
							AdapterUtilities.RestartApp(callingAdapter.mainActivity, callingAdapter.mainActivity, 1000, STATUS_RECORD_GPSCITY);
						}
					} else {
						// With no stored date, the first run starts a clock; once the absolute
						// difference reaches 3 minutes the app is restarted with status NoHOSData
						// and the clock starts again. Example: a clock started at 10:00:05 and a
						// run whose difference comes out as 3 minutes triggers the restart.
						if (lastRestartTimeUTC.equalsIgnoreCase("")) {
							lastRestartTimeUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
						} // if (lastRestartTimeUTC.equalsIgnoreCase(""))

						long minutesFromLastRestart = SQLiteDBS.DateDiffFromStrings(SQLiteDBS.GetCurrentUTCdatetimeAsString(), lastRestartTimeUTC, TimeUnit.MINUTES);

						if (Math.abs(minutesFromLastRestart) >= 3) {
							lastRestartTimeUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
							LogCatter.handleLogCatRequest(callingAdapter.mainActivity);
							Log.i(LOG_TAG, "LogCat sent from watchdog using lastRestartTimeUTC...NoHOSData");
							STATUS_RECORD_GPSCITY = "NoHOSData";
							AdapterUtilities.RestartApp(callingAdapter.mainActivity, callingAdapter.mainActivity, 1000, STATUS_RECORD_GPSCITY);
						} // if (Math.abs(minutesFromLastRestart) >= 3)
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} // run()
		};

	} // private void initializeWatchdogTimer()


	/**
	 * Builds a new send timer and task that call sendToBeanOnly; rebuilt on every start for the
	 * same reason as the watchdog, and exceptions stay inside the task.
	 */
	private void initializeSendBeanTimer() {
		sendBeanTimer = new Timer();
		sendBeanTimerTask = new TimerTask() {
			@Override
			public void run() {
				try {

				Log.i(LOG_TAG, "about to execute sendToBeanOnly()...");
				sendToBeanOnly();
				Log.i(LOG_TAG, "sendToBeanOnly() executed...");

				} catch (Exception e) {
					e.printStackTrace();
				}
			} // run()
		};
	} // private void initializeSendBeanTimer()


	/**
	 * Writes the given VIN into the ATSControl row whose ATS column is 'ATS', with the value
	 * formatted by SqlString. Called from sendToBeanOnly on the send timer thread.
	 */
	private void UpdateATSControlVIN(String VINEntered, SQLiteDatabase dataBase) {
		String sql = "";

		sql += "UPDATE ATSControl ";
		sql += "SET VIN";
		sql += SQLiteDBS.SqlString(" = ", VINEntered," ");
		sql += " WHERE ATS = 'ATS'";

		dataBase.execSQL(sql);

	} // private void UpdateATSControlVIN(String VINEntered, SQLiteDatabase dataBase)


	/**
	 * Outer loop: each pass makes a new RFCOMM socket, connects, takes the streams and then runs
	 * the read loop until ProcessAllCommands fails, after which it comes back here to reconnect.
	 * An interrupt ends it, and a failure to get the streams returns at once.
	 * connectionTimeoutValid counts failures in a row: the first records a time, later ones raise
	 * the outage notice with that time.
	 */
	private void ProcessAsClient() {
		boolean connectLoop = true;
		boolean connectionTimeoutValid = false;
		String connectionTimeoutDateTime = "";

		WriteLogCat("Connecting...");

		while (connectLoop == true && !isInterrupted()) {

			// Cleared each pass so the configure commands are sent again on the new connection.
			configureCommandFound = false;
			configureCommandFound500k = false;
			BluetoothSocket tmp  = null;
			try {
				// A different device from last time forces a VIN read and forgets the old VIN; the
				// same device forces one only while no VIN is known.
				if (macAddress.equalsIgnoreCase(callingAdapter.deviceAddress) == false) {
					Log.i(LOG_TAG, "macAddress,readVIN,currentVIN initialization..." + macAddress + "," + readVIN + "," + currentVIN);
					macAddress = callingAdapter.bluetoothDevice.getAddress();
					readVIN = true;
					currentVIN = "";
				} else {
					if (currentVIN.trim().length() == 0) {
						Log.i(LOG_TAG, "Force VIN reading...");
						readVIN = true;
					}
				} // if (macAddress==callingAdapter.deviceAddress)

				// The previous pass's socket is closed before a new one is made; close errors are
				// only logged.
				if (rfCommSocket != null) {
					try {
						WriteLogCat("Attempting to close socket...");
						rfCommSocket.close();
					} catch (Exception closeException) {
						closeException.getMessage();
						WriteLogCat("closeExceptionException: " + closeException.getMessage());
					}
					rfCommSocket = null;
				} // if (rfCommSocket != null)


				WriteLogCat("Creating RfcommSocket...");

				// Get a BluetoothSocket to connect with the given BluetoothDevice
				tmp = bluetoothDevice.createRfcommSocketToServiceRecord(parcelUuid.getUuid());
			} catch (Exception socketException) {
				socketException.printStackTrace();
				WriteLogCat("Exception: " + socketException.getMessage());

				// Waits a second before the next attempt so a failing device is not retried in a
				// tight loop.
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					interrupt(); // keeps a stop request (Stop) for the loops, which then end
					e.printStackTrace();
				} // try-catch

				// The first failure in a row only notes its time; each later failure until a
				// connect succeeds raises the outage notice from that time, blanks the VIN display
				// and forgets currentVIN, so the VIN is read again after reconnecting.
				if (connectionTimeoutValid == false) {
					connectionTimeoutDateTime = SQLiteDBS.GetCurrentUTCdatetimeAsString();
					connectionTimeoutValid = true;
				} else {
					AdapterUtilities.ConditionalNotifyBlueToothConnectionOutage(true, mainHandler, "Bluetooth connection error!", connectionTimeoutDateTime, callingAdapter.mainActivity);
					AdapterUtilities.DisplayVINValueorError(callingAdapter.mainActivity, "VIN:" );
					currentVIN = "";
					// When the third-party app status holds, the out-of-vehicle check runs against
					// the current ATSControl row and the last message data.
					if (AdapterUtilities.getThirdPartyAppStatus() == true) {
						ATSControlRecord atsControlRecord = new ATSControlRecord(dataBase);
						atsControlRecord.ReadRecord();
						AdapterUtilities.ProcessAnyOutOfVehicle(gpsMessageData, atsControlRecord, mainHandler);
					} // if (AdapterUtilities.getThirdPartyAppStatus() == true)
				} // if (connectionTimeoutValid == false)

				continue;
			} // try-catch


			rfCommSocket = tmp;


			// Connect the device through the socket. This will block
			// until it succeeds or throws an exception
			try {
				WriteLogCat("Socket connect...");
				rfCommSocket.connect();
			} catch (Exception connectException) {
				// A connect failure follows the same close, wait and failure-count steps as a
				// socket creation failure.
				try {
					WriteLogCat("Attempting to close socket...");
					rfCommSocket.close();
				} catch (Exception closeException) {
					closeException.getMessage();
					WriteLogCat("closeExceptionException: " + closeException.getMessage());
				}

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					interrupt(); // keeps a stop request (Stop) for the loops, which then end
					e.printStackTrace();
				} // try-catch

				if (connectionTimeoutValid == false) {
					connectionTimeoutDateTime = SQLiteDBS.GetCurrentUTCdatetimeAsString();
					connectionTimeoutValid = true;
				} else {
					AdapterUtilities.ConditionalNotifyBlueToothConnectionOutage(true, mainHandler, "Bluetooth connection error!", connectionTimeoutDateTime, callingAdapter.mainActivity);
					AdapterUtilities.DisplayVINValueorError(callingAdapter.mainActivity, "VIN:" );
					currentVIN = "";
					if (AdapterUtilities.getThirdPartyAppStatus() == true) {
						ATSControlRecord atsControlRecord = new ATSControlRecord(dataBase);
						atsControlRecord.ReadRecord();
						AdapterUtilities.ProcessAnyOutOfVehicle(gpsMessageData, atsControlRecord, mainHandler);
					} // if (AdapterUtilities.getThirdPartyAppStatus() == true)
				} // if (connectionTimeoutValid == false)

				continue;
			} // try-catch


			// A connect after one or more failures returns the main activity to normal operation
			// and resets the failure count.
			if (connectionTimeoutValid == true) {
				MainActivity.launchMainActivityOperationNormal();
				connectionTimeoutValid = false;
			} // if (connectionTimeoutValid == true)


			InputStream tmpIn = null;
			OutputStream tmpOut = null;

			// If the streams cannot be taken, the method returns, which ends run() and the thread.
			try {
				WriteLogCat("Assigning Temp Input/Output streams...");
				tmpIn = rfCommSocket.getInputStream();
				tmpOut = rfCommSocket.getOutputStream();
			} catch (Exception e) {
				e.printStackTrace();
				WriteLogCat("Exception: " + e.getMessage());
				return;
			} // try-catch

			if (tmp == null) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					interrupt(); // keeps a stop request (Stop) for the loops, which then end
					e.printStackTrace();
				} // try-catch
			} else {
				WriteLogCat("Assigning Final Input/Output stream...");
				socketInStream = tmpIn;
				socketOutStream = tmpOut;

				WriteLogCat("Begin read loop...");
				boolean readLoop = true;

				// Both timers start fresh for each connection, so the watchdog and the sender run
				// only while a read loop is active.
				startWatchdogTimer();
				startSendBeanTimer();

				// Each cycle waits 3 s and then runs the whole command list once; any exception,
				// including an interrupt during the wait, counts as a failed cycle.
				while (readLoop == true && !isInterrupted()) {
					boolean processComplete;
					try {
						Thread.sleep(3000);
						processComplete = ProcessAllCommands();
					} catch (Exception e) {
						if (e instanceof InterruptedException) interrupt(); // keeps a stop request (Stop) for the loops, which then end
						e.printStackTrace();
						WriteLogCat("Exception: " + e.getMessage());
						processComplete = false;
					} // try-catch

					// A failed cycle stops both timers, waits a second and leaves the read loop so
					// the outer loop reconnects with a new socket.
					if (processComplete == false) {
						try {
							stopWatchdogTimer();
							stopSendBeanTimer();
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							interrupt(); // keeps a stop request (Stop) for the loops, which then end
							e.printStackTrace();
						} // try-catch
						break;
					} // if (processComplete == false)
				} // while loop

				WriteLogCat("End read loop...");
			} // if (tmp == null)
		} // while (connectLoop == true && !isInterrupted())

		WriteLogCat("End connect loop...");
		// Stopped: the connection and its timers end with the thread.
		stopWatchdogTimer();
		stopSendBeanTimer();
		try {
			// Closes the last socket; a failure to close is only printed.
			if (rfCommSocket != null) rfCommSocket.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	} // private void ProcessAsClient()


	/**
	 * Cancels the watchdog and drops its queued tasks; the Timer cannot be reused, so
	 * startWatchdogTimer builds a new one.
	 */
	private void stopWatchdogTimer() {
		watchdogTimerActive = false;
		try {
			if (watchdogTimer != null ) {
				watchdogTimer.cancel();
				watchdogTimer.purge();
			} // if (watchdogTimer != null )
		} catch (Exception e) {
			e.printStackTrace();
		}
	} // private void stopWatchdogTimer()


	/**
	 * Cancels any existing watchdog, builds a new Timer and task and schedules it at a fixed rate
	 * with the 5000 ms delay and period.
	 */
	private void startWatchdogTimer() {
		try {
			if (watchdogTimer != null ) {
				watchdogTimer.cancel();
				watchdogTimer.purge();
			} // if (watchdogTimer != null )

			initializeWatchdogTimer();
			watchdogTimerActive = true;
			watchdogTimer.scheduleAtFixedRate(watchdogTimerTask, WATCHDOG_DATA_TIMER_DELAY, WATCHDOG_DATA_TIMER_PERIOD);
		} catch (Exception e) {
			e.printStackTrace();
		}
	} // private void startWatchdogTimer()


	/**
	 * Cancels the send timer and drops its queued tasks; startSendBeanTimer builds a new one.
	 */
	private void stopSendBeanTimer() {
		sendBeanTimerActive = false;

		try {
			if (sendBeanTimer != null) {
				sendBeanTimer.cancel();
				sendBeanTimer.purge();
			} // if (sendBeanTimer != null)
		} catch (Exception e) {
			e.printStackTrace();
		}
	} // private void stopSendBeanTimer()


	/**
	 * Cancels any existing send timer, builds a new one and schedules sendToBeanOnly at once and
	 * then every 3000 ms.
	 */
	private void startSendBeanTimer() {
		try {
			if (sendBeanTimer != null) {
				sendBeanTimer.cancel();
				sendBeanTimer.purge();
			} // if (sendBeanTimer != null)

			initializeSendBeanTimer();
			sendBeanTimerActive = true;
			sendBeanTimer.scheduleAtFixedRate(sendBeanTimerTask, SEND_BEAN_TIMER_DELAY, SEND_BEAN_TIMER_PERIOD);
		} catch (Exception e) {
			e.printStackTrace();
		}
	} // private void startSendBeanTimer()


	/**
	 * Returns the line at index and advances testIndex, wrapping to 0 after the last entry; the
	 * list is rebuilt on each call. An index outside the list throws IndexOutOfBoundsException.
	 */
	private String readTestLine(int index) {
		// Canned device responses used for testing.
		ArrayList<String> testLines = new ArrayList<>();

		testLines.add("AT SP A");
		testLines.add("OK");
		testLines.add("");

		testLines.add(">00FEF1");
		testLines.add("F0 19 19 FC FF FF FF FF ");
		testLines.add("'STOPPED'");
		testLines.add("");
		testLines.add(">00FEE5");
		testLines.add("C4 09 00 00 FF FF FF FF ");
		testLines.add("'STOPPED'");
		testLines.add("");
		testLines.add(">00FEC1");
		testLines.add("NO DATA");
		testLines.add("'STOPPED'");
		testLines.add("");
		testLines.add(">00FEE0");
		testLines.add("D0 07 00 00 A0 0F 00 00 ");
		testLines.add("'STOPPED'");

		testLines.add("");
		testLines.add(">");
		testLines.add("00F004");
		testLines.add("FF FF FF 19 19 FF FF FF ");
		testLines.add("'STOPPED'");
		testLines.add("");
		testLines.add(">");
		testLines.add("00FEEC");
		testLines.add("80 ED 11 31 4D 38 47 44 4D 39 41 58 4B 50 30 34 32 30 32 37");
		testLines.add("'STOPPED'");

		String returnString =testLines.get(index);

		testIndex++;
		if (testIndex >= testLines.size()) {
			testIndex = 0;
		} // if (testIndex >= testLines.size())
		return returnString;
	} // private String readTestLine(int index)


	/**
	 * Runs on the send timer thread every 3 s. It writes one message row only if the value dates
	 * pass the freshness check, filling in position, engine and motion status, unit ID, time, VIN
	 * and a state string, then runs the out-of-vehicle, missing-driver and VIN checks against
	 * ATSControl. It reads and resets fields the read thread also writes, such as messageGPSCity
	 * and lineIsValidAfterConversion.
	 */
	private void sendToBeanOnly() {

		// Skip processing if current time minus any value date is greater than some minute value.
		String[] arrayLastDateTimeUTC = {lastVehicleSpeedUTC, lastEngineHoursUTC, lastOdometerUTC, lastEngineRPMUTC, lastVINUTC};
		// The five value dates go to the check with a limit of 60000; nothing is written when it
		// fails.
		boolean okayToSend = AdapterUtilities.checkDateTimeInRangeCurrentDateTimeUTC(arrayLastDateTimeUTC, 60000);

		if (okayToSend == true) {

			// Latitude and longitude are read together under the adapter's latlongLock.
			synchronized (callingAdapter.latlongLock) {
				gpsMessageData.setMessageLatitude(callingAdapter.locationLatitude);
				gpsMessageData.setMessageLongitude(callingAdapter.locationLongitude);
			} // synchronized (callingAdapter.latlongLock)

			gpsMessageData.setMessageEnginePowerStatus(vehicleStatus.getEnginePowerStatus());
			gpsMessageData.setMessageVehicleMotionStatus(vehicleStatus.getVehicleMotionStatus());

			// The values now in the message become the previous values, which SetBeanData falls
			// back on when a later reply fails to convert.
			vehicleStatus.setPreviousVehicleSpeed(gpsMessageData.getMessageVehicleSpeed());
			vehicleStatus.setPreviousEngineHours(gpsMessageData.getMessageEngineHours());
			vehicleStatus.setPreviousOdometer(gpsMessageData.getMessageOdometer());
			vehicleStatus.setPreviousEngineRPM(gpsMessageData.getMessageEngineRPM());
			vehicleStatus.setPreviousVIN(gpsMessageData.getMessageVIN());

			gpsMessageData.setMessageGPSUnitID("ELM-" + bluetoothDevice.getAddress());
			gpsMessageData.setMessageGPSUnitTImeUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());

			// While a VIN read is still pending, the message keeps whatever VIN SetBeanData last
			// stored.
			if (readVIN == false) {
				Log.i(LOG_TAG, "Use currentVIN...");
				gpsMessageData.setMessageVIN(currentVIN);
			}

			// The PS: prefix is added to any conversion error text gathered since the last write,
			// and the text is cleared after the write so each error is reported once.
			messageGPSCity = AdapterUtilities.buildGPSMessageCity("PS:" + messageGPSCity);

			gpsMessageData.setMessageGPSCity(messageGPSCity);

			String buildStateString = AdapterUtilities.buildGPSState(gpsMessageData, lastVehicleSpeedUTC, lastEngineHoursUTC, lastOdometerUTC, lastEngineRPMUTC);

			gpsMessageData.setMessageGPSState(buildStateString);


			adapterGPSMessageDatabaseHandler.UpdateDataFromMessage(gpsMessageData);

			Log.i(LOG_TAG, "SendToBeanOnly DataBase written...");


			messageGPSCity = "";
			lineIsValidAfterConversion = false;

			// A fresh ATSControl row is read for each write; errorFlag is cleared first so each
			// later check runs only while no earlier one has set it.
			ATSControlRecord atsControlRecord = new ATSControlRecord(dataBase);
			atsControlRecord.ReadRecord();
			errorFlag = false;
			AdapterUtilities.ProcessAnyOutOfVehicle(gpsMessageData, atsControlRecord, mainHandler);
			if (errorFlag == false) {
				errorFlag = AdapterUtilities.ProcessAnyMissingDriverError(gpsMessageData, atsControlRecord, mainHandler, callingAdapter.mainActivity.getString(R.string.GLOBAL_MissingDriver_Error));
			} // if (errorFlag == false)

			atsVIN = atsControlRecord.getVIN();
			atsVehicleID = atsControlRecord.getVehicleID();
			// When ATSControl's VIN equals its vehicle ID, the device VIN is written into
			// ATSControl; otherwise the VIN mismatch check runs if no error is set.
			if (atsVIN.equalsIgnoreCase(atsVehicleID)) {
				UpdateATSControlVIN(currentVIN, dataBase);
			} else {
				if (errorFlag == false) {
					errorFlag = AdapterUtilities.ProcessAnyVINMismatch(gpsMessageData, atsControlRecord, mainHandler, atsVIN, currentVIN);
				}
			}

		} // if (okayToSend == true)
	} // sendToBeanOnly


	/**
	 * Replaces gpsMessageData with a new object filled with fixed sample values and writes it
	 * through the database handler, as sendToBeanOnly does but without its freshness or ATSControl
	 * checks.
	 */
	private void sendToBeanOnlyXXX() {
		SQLiteDBS.GetCurrentUTCdatetimeAsString();

				gpsMessageData = new GPSMessageData();
				gpsMessageData.setMessageLatitude("33.04");
				gpsMessageData.setMessageLongitude("-96.74");
				gpsMessageData.setMessageEnginePowerStatus("on");
				gpsMessageData.setMessageVehicleMotionStatus("stop");

				vehicleStatus.setPreviousVehicleSpeed(0.0);
				vehicleStatus.setPreviousEngineHours(1000);
				vehicleStatus.setPreviousOdometer(10000);
				vehicleStatus.setPreviousEngineRPM(10000);
				vehicleStatus.setPreviousVIN("1ABCD23E4FG567890");

				gpsMessageData.setMessageVehicleSpeed(0);
				gpsMessageData.setMessageEngineHours(1000);
				gpsMessageData.setMessageOdometer(10000);
				gpsMessageData.setMessageEngineRPM(500);
				gpsMessageData.setMessageVIN("1ABCD23E4FG567890");

				String buildStateString = AdapterUtilities.buildGPSState(gpsMessageData, lastVehicleSpeedUTC, lastEngineHoursUTC, lastOdometerUTC, lastEngineRPMUTC);

				gpsMessageData.setMessageGPSState(buildStateString);

				gpsMessageData.setMessageGPSUnitID("ELM-" + "00:00:5E:00:53:01");
				gpsMessageData.setMessageGPSUnitTImeUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
				gpsMessageData.setMessageGPSCity("OV0CH0TP0," + "PS:");

				adapterGPSMessageDatabaseHandler.UpdateDataFromMessage(gpsMessageData);

				Log.i(LOG_TAG, "SendBeanData DataBase written...");
	} // sendToBeanOnlyXXX()


	/**
	 * Runs one pass over commandArray on the open socket: for each command that is due it writes
	 * the command, reads reply lines until a stop condition and hands data lines to ValidateLine
	 * and SetBeanData. Returns false on any write, read or parsing exception, which ends the read
	 * loop and reconnects; otherwise true.
	 */
	private boolean ProcessAllCommands() {
		boolean returnValue = true;
		String[] elements = null;
		testIndex = 0;

		try {
			// A bare newline goes out first; a failed write means the link is gone and the cycle
			// reports failure at once.
			socketOutStream.write("\n".getBytes());
			socketOutStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} // try-catch


		// A new reader wraps the socket stream each cycle; readLine returns only at a line break,
		// so a reply must end with one to be seen.
		BufferedReader r = new BufferedReader(new InputStreamReader(socketInStream));

		tryOdometerLowRes = false;

		// The enhanced for keeps iterating the list it started with, so a switch to
		// commandArray_B_Setup during this pass takes effect on the next call.
		for (String command: commandArray) {

		 try {
			VINValueorErrorMessage = "";
			VINValueSetToATSControl = "";
			previousLineIsNoData = false;

			// Half a second between commands.
			Thread.sleep(500);

			 String line;

			 try {
				 int lineCount = 0;
				 boolean sentStopped = false;
				 boolean commandFound = false;
				 boolean vinProcessLines = false;
				 lineIsValidAfterConversion = false;
				 boolean sendCommand = false;

				 boolean commandIsVIN = false;
				 // The VIN is sent only while readVIN is set, the A and B configure commands only
				 // while configureCommandFound is clear, the 500k one only while its own flag is
				 // clear; every other command is sent.
				 if (command.equalsIgnoreCase(COMMAND_VIN)) {
					 commandIsVIN = true;
					 if (readVIN == true) {
						 sendCommand = true;
						 vinProcessLines = true;
					 } // if (readVIN == true)
				 } else if ((command.equalsIgnoreCase(COMMAND_CONFIGURE_AS_J1939_A))
						 && (configureCommandFound == true)) {
					 sendCommand = false;
				 } else if ((command.equalsIgnoreCase(COMMAND_CONFIGURE_AS_J1939_B))
							 && (configureCommandFound == true)) {
					 sendCommand = false;
				 } else if ((command.equalsIgnoreCase(COMMAND_CONFIGURE_AS_500K))
						 && (configureCommandFound500k == true)) {
					 sendCommand = false;
				 } else {
					 sendCommand = true;
				 } // if (command.equalsIgnoreCase(COMMAND_VIN))


				 if (sendCommand == true) {
					 boolean writeCommand = true;

					 // Bypass COMMAND_ODOMETER_LOW_RES when COMMAND_ODOMETER_HIGH_RES is successful.
					 if ((command.equalsIgnoreCase(COMMAND_ODOMETER_LOW_RES))
							 && (tryOdometerLowRes == false)) {
						 writeCommand = false;
					 } //  if ((command.equalsIgnoreCase(COMMAND_ODOMETER_LOW_RES))

					 if (writeCommand == true) {
						 Log.i(LOG_TAG, "Writing command..." + command);
						 // Send the command
						 String buff = command + "\r";
						 Log.i(LOG_TAG, "WritingLine: " + command);
						 socketOutStream.write(buff.getBytes());
						 socketOutStream.flush();

						 lastWriteCommandUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();



						 Log.i(LOG_TAG, "Processing..." + command);

						 try {
							 boolean doLoop = true;

							 SQLiteDBS.GetCurrentUTCdatetimeAsString();
							 SQLiteDBS.GetCurrentUTCdatetimeAsString();

 							 while (doLoop == true) {

								 line = r.readLine();
								 line = line.trim();
								 Log.i(LOG_TAG, "r.readLine: '" + line + "'");

								 // These two replies end the read for this command before any echo
								 // or value handling, except NO DATA for the VIN and the high-res
								 // odometer, whose handling below falls back to the stored VIN and
								 // the low-res odometer.
								 if ((line.equalsIgnoreCase("STOP?")) || (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA)
										 && !commandIsVIN && !command.equalsIgnoreCase(COMMAND_ODOMETER_HIGH_RES))
								 ) {
									 break;
								 } // if ((line.equalsIgnoreCase("STOP?")_

								 	if (line == null) {
									 Log.i(LOG_TAG, "NULL read!!!");
									 doLoop = false;
									 break;
								 } else {

										 // Matches "ERROR" anywhere in the line, as in "ERROR"
										 // or "CAN ERROR". On a match, the next pass uses the
										 // 500k setup list, and the configure step is sent again.
										 if (line.indexOf(RETURN_ERROR_500K)>=0){
											 Log.i(LOG_TAG, "CAN ERROR/ERROR returned, must try 500k.");
											 if (commandArray.equals(commandArray_A)) {
												 commandArray = commandArray_B_Setup;
												 Log.i(LOG_TAG, "Setting commandArray with 500k values.");
											 } // if (commandArray.equals(commandArray_A))
											 configureCommandFound = false;
											 break;
										 } // if (line.indexOf(RETURN_ERROR_500K)>=0)



									 line = line.trim();
									 // lineCount counts every line after the ERROR check, echoes
									 // and blanks included, and ends the read at 20.
									 lineCount++;

									 Log.i(LOG_TAG, "****lineCount=" + lineCount + "****," + "line='" + line + "' length=" + String.valueOf(line.length())
											 + ", previousLineIsNoData=" + previousLineIsNoData);

									 // A blank line ends the read only right after a NO DATA
									 // result; any non-blank line clears that state.
									 if (line.equalsIgnoreCase("")) {
										 if (previousLineIsNoData == true) {
											 Log.i(LOG_TAG, "previousLineIsNoData...break issued.");
											 break;
										 } // if (previousLineIsNoData == true)
									 } else {
										 previousLineIsNoData = false;
									 } // if (line.equalsIgnoreCase(""))


									 lastLineReturnedUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();

									 // Stop the loop of return line from device taking to long.
									 if (lineCount >= 20) {
										 Log.i(LOG_TAG, "lineCount >= 20, continuing with next command...");
										 break;
									 } // if (lineCount >= 20)

									 // lastLineReturnedUTC is stamped with the current time just
									 // above before CheckedForLineReturned tests it.
									 if (AdapterUtilities.CheckedForLineReturned(lastLineReturnedUTC) == true) {
										 Log.i(LOG_TAG, "Returned line not received, continuing with next command...");
										 break;
									 } // if (AdapterUtilities.CheckedForLineReturned(lastLineReturnedUTC) == true)

									 Log.i(LOG_TAG, "Returned line Received in time...");


									 // For the A configure command, lines are skipped until one
									 // contains the command text; configureCommandFound then stays
									 // set for later cycles and later lines go on to the OK check.
									 if (command.contains(COMMAND_CONFIGURE_AS_J1939_A)) {
										 if (configureCommandFound == false) {
											 if (line.toUpperCase().contains(command.toUpperCase())) {
												 Log.i(LOG_TAG, "Received configureCommandFound Echo..." + line);
												 configureCommandFound = true;
											 } // if (line.toUpperCase().contains(command.toUpperCase())) {
											 continue;
										 } // if (configureCommandFound == false) {
									 } else {
										 // For other commands, lines are skipped while
										 // CheckedForEcho accepts lastWriteCommandUTC, until one
										 // contains the command text in any case. If the check
										 // fails first, a non-VIN command is abandoned, while the
										 // VIN command goes on as if the device had said NO DATA.
										 if (commandFound == false) {
											 if (AdapterUtilities.CheckedForEcho(lastWriteCommandUTC) == true) {
												 if (line.toUpperCase().contains(command.toUpperCase())) {
													 Log.i(LOG_TAG, "Received command Echo..." + line);
													 commandFound = true;
												 } // if (line.toUpperCase().contains(command.toUpperCase()))
												 continue;
											 } else {
												 if (commandIsVIN == false) {
													 Log.i(LOG_TAG, "Never received Non-VIN command Echo, continuing with next command...");
													 break;
												 } else {
													 Log.i(LOG_TAG, "Never received VIN command Echo, setting to 'NO DATA' and processing...");
													 line = DATA_RECEIVED_EQUALS_NO_DATA;
												 } // if (commandIsVIN == false)
											 } // if (AdapterUtilities.CheckedForEcho(lastWriteCommandUTC) == true)
										 } // if (commandFound == false)
									 } // if (command.contains(COMMAND_CONFIGURE_AS_J1939_A))


									 // Only VIN reads reach this block; each path through it ends
									 // the read at the break below unless it continues to the next
									 // line.
									 if (commandIsVIN == true) {
										 if (readVIN == true) {
											 // On NO DATA the VIN comes from ATSControl, from the
											 // ECM VIN field if set and else the VIN field. It is
											 // stored without hex conversion, a newline stops the
											 // device, and readVIN is set back to true after
											 // SetBeanData cleared it, so the next cycle asks
											 // again.
											 if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA)) {
												 ATSControlRecord atsControlRecord = new ATSControlRecord(dataBase);
												 atsControlRecord.ReadRecord();
												 String useVIN;
												 if (atsControlRecord.getECMVehicleIDNumber().length() == 0) {
													 useVIN = atsControlRecord.getVIN();
													 VINValueSetToATSControl = "atsControlRecord.getVIN()";
												 } else {
													 useVIN =  atsControlRecord.getECMVehicleIDNumber();
													 VINValueSetToATSControl = "atsControlRecord.getECMVehicleIDNumber()";
												 } // if (atsControlRecord.getECMVehicleIDNumber().length() == 0)

												 Log.i(LOG_TAG, "Setting VIN Bean data(NO DATA)...");
												 VINValueSetToATSControl = "'NO DATA' returned. Set from:" + VINValueSetToATSControl;

												 SetBeanData(gpsMessageData, useVIN, command,  false);
												 socketOutStream.write("\n".getBytes());
												 socketOutStream.flush();
												 lastStoppedSentUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
												 Log.i(LOG_TAG, "VIN STOP Command SENT(NO DATA)...");
												 readVIN = true;
											 } else if (vinProcessLines == true) {
												 if (line.trim().equalsIgnoreCase("") == false) {
													 line = line.substring(9);
													 String vinNumberString = line;

													 int vinByteCount = validateVINString(vinNumberString.substring(0, vinNumberString.length()));
													 int vinLength = (vinByteCount * 3) - 1;

													 vinNumberString = vinNumberString.substring(0, vinLength);

													 boolean isValid = ValidateLine(vinNumberString, command, elements, vinByteCount);

													 // A valid VIN is decoded and stored, a newline stops
													 // the device and vinProcessLines ends; an invalid
													 // line just moves on to the next. SetBeanData clears
													 // readVIN, so the next line reaches the break below.
													 if (isValid == true) {
														 Log.i(LOG_TAG, "Setting VIN Bean data...");

														 SetBeanData(gpsMessageData, vinNumberString, command,  true);
														 socketOutStream.write("\n".getBytes());
														 socketOutStream.flush();
														 lastStoppedSentUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
														 Log.i(LOG_TAG, "VIN STOP Command SENT...");
														 vinProcessLines = false; // end vin processing loop.
													 } // if (isValid == true)

													 continue;
												 } // if (line.trim().equalsIgnoreCase("") == false)
											 } else if (AdapterUtilities.CheckedForStopped(lastStoppedSentUTC) == true) {
												 if (line.toUpperCase().contains("STOPPED") == false) {
													 continue;
												 } // if (line.toUpperCase().contains("STOPPED") == false)
												 Log.i(LOG_TAG, "VIN Stopped Received...");
											 } else {
												 Log.i(LOG_TAG, "VIN Stopped not received, continuing with next command...");
											 } // if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA))
										 } //if (readVIN == true)

										 break;
									 } else {
										 boolean processNormal = true;

										 // Any line containing OK ends the read; for the configure
										 // commands this is the expected answer after the echo.
										 if (line.toUpperCase().contains("OK") == false) {

										 // After the stop newline has been sent, the read ends
										 // when STOPPED arrives or when CheckedForStopped no
										 // longer accepts lastStoppedSentUTC; other lines go on to
										 // the value steps below without being cut.
										 if (sentStopped == true) {
											 if (AdapterUtilities.CheckedForStopped(lastStoppedSentUTC) == false) {
												 Log.i(LOG_TAG, "Stopped not received, continuing with next command...");
												 break;
											 } // if (AdapterUtilities.CheckedForStopped(lastStoppedSentUTC) == false)

											 if (line.toUpperCase().contains("STOPPED")) {
												 Log.i(LOG_TAG, "Stopped Received...");
												 sentBeanData = false;
												 break;
											 } // if (line.toUpperCase().contains("STOPPED"))
										 } else {
											 // The data bytes are cut out of the reply at fixed
											 // offsets: 9 characters skipped and 11 kept for
											 // 4-byte values (hours and odometers), 6 skipped and
											 // then 2 kept for speed (1 byte) or 5 for RPM (2
											 // bytes). Example: 4 bytes written as 'b1 b2 b3 b4'
											 // take 11 characters. A shorter line throws, which
											 // the outer catch turns into a failed cycle.
											 if (command.equalsIgnoreCase(COMMAND_ODOMETER_HIGH_RES)) { // Odometer
												 // NO DATA for the high-res odometer turns on the
												 // low-res step and ends this read.
												 if (line.toUpperCase().startsWith(DATA_RECEIVED_EQUALS_NO_DATA)) {
													 tryOdometerLowRes = true;
													 Log.i(LOG_TAG, "COMMAND_ODOMETER_HIGH_RES High Res STOP Command SENT...");
													 break;
												 } else {
													 tryOdometerLowRes = false;
													 line = line.substring(9);
													 line = line.substring(0, 11);
													 processNormal = true;
												 } // if (line.toUpperCase().startsWith(DATA_RECEIVED_EQUALS_NO_DATA))

											 } else if (command.equalsIgnoreCase(COMMAND_ODOMETER_LOW_RES)) { // Treat same as Odometer
												 if (tryOdometerLowRes == true) {
													 line = line.substring(9);
													 line = line.substring(0, 11);
													 processNormal = true;
												 } // if (tryOdometerLowRes == true)
											 } else if (command.contains(COMMAND_ENGINE_HOURS)) { // Engine Hours
												 line = line.substring(9);
												 line = line.substring(0, 11);
												 processNormal = true;
											 } else if (command.contains(COMMAND_VEHICLE_SPEED)) { // Vehicle Speed
												 line = line.substring(6);
												 line = line.substring(0, 2);
												 processNormal = true;
											 } else if (command.contains(COMMAND_ENGINE_RPM)) { // Engine RPM
												 line = line.substring(6);
												 line = line.substring(0, 5);
												 processNormal = true;
											 } else if (command.contains(COMMAND_ODOMETER_HIGH_RES)) { // Odometer
												 line = line.substring(9);
												 line = line.substring(0, 11);
												 processNormal = true;
											 } else if (command.contains(COMMAND_ODOMETER_LOW_RES)) { // Odometer
												 line = line.substring(9);
												 line = line.substring(0, 11);
												 processNormal = true;
											 } //if (command.equalsIgnoreCase(COMMAND_ODOMETER_HIGH_RES))
										 } //if (sentStopped == true)

										 // The value's time is stamped before it is validated; the
										 // space-separated bytes are counted and checked, and only
										 // the first valid line of a command is converted, because
										 // lineIsValidAfterConversion is then set.
										 if (processNormal == true) {
											 setDatesForValues(line, command);

											 int numOfBytes = NumberOfBytes(line);

											 boolean isValid = ValidateLine(line, command, elements, numOfBytes);
											 Log.i(LOG_TAG, "IsValid=" + String.valueOf(isValid));
											 if (isValid == true) {
												 if (lineIsValidAfterConversion == false) {
													 Log.i(LOG_TAG, "Setting Bean data...");
													 line = SetBeanData(gpsMessageData, line, command,  true);
												 } // if (lineIsValidAfterConversion == false)


												 // SetBeanData returns NO DATA for a speed byte of
												 // FF; the read then goes on, and a following blank
												 // line ends it.
												 if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA)) {
													 previousLineIsNoData = true;
													 Log.i(LOG_TAG, "Line is NO DATA CONTINUE...");
													 continue;
												 } //if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA)

												 // A converted value sends a newline to stop the
												 // device's reply and, through sentStopped, starts
												 // the STOPPED wait above.
												 if (lineIsValidAfterConversion == true) {

													 socketOutStream.write("\n".getBytes());
													 socketOutStream.flush();
													 lastStoppedSentUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
													 Log.i(LOG_TAG, "STOP Command SENT...");
													 sentStopped = true;

												 } // if (lineIsValidAfterConversion == true)
											 } else {
												 Log.i(LOG_TAG, "Go read next line...");
											 } // if (isValid == true)
										 } // if (processNormal == true)

									 } else {
										 Log.i(LOG_TAG, "Configure response OK Received...");
										 break;
									 } //if (line.toUpperCase().contains("OK") == false



								 		} // if (commandIsVIN == true)
								 } // else - if (line == null)
								 } // end while loop


							 // Each command that finishes its read sets the result back to true; a
							 // failure leaves the command loop before reaching here.
							 returnValue = true;
						 } catch (IOException e) {
							 e.printStackTrace();
							 returnValue = false;
							 break;
						 } // try-catch
					 } else { // if (writeCommand == true)
						 Log.i(LOG_TAG, "Bypassing command..." + command);
					 } // if (writeCommand == true)
				 } // if (sendCommand == true)
			} catch (Exception e) {
				e.printStackTrace();
				returnValue = false;
				break;
			} // try-catch


		 	}  catch (Exception e) {
			if (e instanceof InterruptedException) interrupt(); // keeps a stop request (Stop) for the loops, which then end
			e.printStackTrace();
			 returnValue = false;
			 break;
		} // try-catch
		} // for (String command: commandArray)

		Log.i(LOG_TAG, "returnValue=" + returnValue);

		return returnValue;

	} // private boolean ProcessAllCommands()


	/**
	 * Walks a string of space-separated hex pairs three characters at a time, decodes each pair
	 * with ConvertHexAsciiToString and counts how many land in vinAlphaNumericCharacters. The
	 * count covers matching pairs anywhere in the string, not only a leading run, and the caller
	 * uses it as the VIN's byte count; newVINString is only logged. A trailing single character
	 * after a space makes substring run past the end and throw.
	 */
	private int validateVINString(String vinString) {
		int returnValue = 0;
		int characterIndex = 0;
		String newVINString = "";
		String tempA = "";

		String temVin = vinString;

		Log.i(LOG_TAG, "vinString=" + vinString);

		characterIndex = 0;
		for (int vinCounter = 0; vinCounter< temVin.length(); vinCounter=vinCounter+3) {
			tempA = temVin.substring(vinCounter,vinCounter+2);
			tempA = AdapterUtilities.ConvertHexAsciiToString(tempA);
			characterIndex = CheckVINCharacter(vinAlphaNumericCharacters, tempA);

			if (characterIndex >= 0) {
				returnValue++;
				newVINString = vinString.substring(0,returnValue);
			} // if (characterIndex >= 0)
		} // for (int vinCounter = 0; vinCounter < temVin.length(); vinCounter = vinCounter + 3)


		Log.i(LOG_TAG, "newVINString=" + newVINString);
		Log.i(LOG_TAG, "returnValue=" + returnValue);

		return returnValue;

	} // private int validateVINString(String vinString)

	/**
	 * Joins elements from endIndex down to startIndex, reversing the byte order into one hex
	 * string. Example: ['A1','B2','C3','D4'] with 0 and 3 gives 'D4C3B2A1'. Indexes past the array
	 * throw.
	 */
	private String ExtractDataElementsReversed(String[] elements, int startIndex, int endIndex) {
		String returnValue = "";
		String dataString;

		for (int loopIndex = endIndex; loopIndex >= startIndex; loopIndex--) {
			dataString = elements[loopIndex];
			returnValue += dataString;
		} // for (int loopIndex = endIndex; loopIndex >= startIndex; loopIndex--)

		return returnValue;
	} // private String ExtractDataElementsReversed(String[] elements, int startIndex, int endIndex)


	/**
	 * Converts one cut reply line for the given command and stores the result in gpsMessageData
	 * and vehicleStatus. For hours, RPM, odometers and speed it reverses the bytes into one hex
	 * string and passes it with the scale factor and limits to ConvertHexToDouble; a good result
	 * sets lineIsValidAfterConversion, a failed one leaves the message value alone and records
	 * error text in messageGPSCity. For the VIN it stores the decoded or given text and clears
	 * readVIN. Returns the line unchanged except NO DATA for a speed byte of FF.
	 */
	private String SetBeanData(GPSMessageData gpsMessageData, String line, String command,  boolean convertHEXData) {
		String[] elements = line.split(" ");

		String returnValue = line;
		String dataString = "";
		double dataDouble = 0.0f;

		// NO DATA marks the value invalid directly without calling the converter; otherwise hours
		// use all four bytes.
		if (COMMAND_ENGINE_HOURS.equalsIgnoreCase(command)) {
			if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA)) {
				vehicleStatus.setIsConvertedValueValid(false);
				dataString = DATA_RECEIVED_EQUALS_NO_DATA;
			} else {
				dataString = ExtractDataElementsReversed(elements, 0, 3);
				Log.i(LOG_TAG, "dataString=" + dataString);

				vehicleStatus.ConvertHexToDouble(dataString, CONVERT_ENGINE_HOURS, 10.0, 0, 999999.0);
			} // if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA))

			if (vehicleStatus.isConvertedValueValid()) {
				dataDouble = vehicleStatus.getConvertedValue();
				lineIsValidAfterConversion = true;

				gpsMessageData.setMessageEngineHours(dataDouble);
			} else {
				// On failure the message keeps its last hours value; only here does the error text
				// go through buildGPSMessageCity, while the other values store theirs as is.
				dataDouble = vehicleStatus.getPreviousEngineHours();
				messageGPSCity = "EngHrs=" + dataString;
				messageGPSCity = AdapterUtilities.buildGPSMessageCity(messageGPSCity);
			} // if (vehicleStatus.isConvertedValueValid())
		} else if (COMMAND_ENGINE_RPM.equalsIgnoreCase(command)) {
			if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA)) {
				vehicleStatus.setIsConvertedValueValid(false);
				dataString = DATA_RECEIVED_EQUALS_NO_DATA;
			} else {
				// RPM uses two bytes; a good value also updates the engine power status in
				// vehicleStatus.
				dataString = ExtractDataElementsReversed(elements, 0, 1);
				Log.i(LOG_TAG, "dataString=" + dataString);

				vehicleStatus.ConvertHexToDouble(dataString, CONVERT_ENGINE_RPM, 10.0, 0, 999999.0);
			} // if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA))

			if (vehicleStatus.isConvertedValueValid()) {
				dataDouble = vehicleStatus.getConvertedValue();
				lineIsValidAfterConversion = true;

				vehicleStatus.setEnginePowerStatus_New(dataDouble);

				gpsMessageData.setMessageEngineRPM(dataDouble);
			} else {
				dataDouble = vehicleStatus.getPreviousEngineRPM();
				messageGPSCity = "RPM=" + dataString;
			} // if (vehicleStatus.isConvertedValueValid())
		} else if (COMMAND_ODOMETER_HIGH_RES.equalsIgnoreCase(command)) {

			// The high-res odometer is converted only while the low-res fallback is off; both
			// write the same message field.
			if (tryOdometerLowRes == false) {
				if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA)) {
					vehicleStatus.setIsConvertedValueValid(false);
					dataString = DATA_RECEIVED_EQUALS_NO_DATA;
				} else {
					dataString = ExtractDataElementsReversed(elements, 0, 3);
					Log.i(LOG_TAG, "COMMAND_ODOMETER_HIGH_RES dataString=" + dataString);

					vehicleStatus.ConvertHexToDouble(dataString, CONVERT_ODOMETER_HIGH_RES, 0, 0, 9999999.0);
				} // if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA))

				if (vehicleStatus.isConvertedValueValid()) {
					dataDouble = vehicleStatus.getConvertedValue();
					lineIsValidAfterConversion = true;

					gpsMessageData.setMessageOdometer(dataDouble);
				} else {
					dataDouble = vehicleStatus.getPreviousOdometer();
					messageGPSCity = "HighRes=" + dataString;
				} // if (vehicleStatus.isConvertedValueValid())
			} // if (tryOdometerLowRes == false)

		} else if (COMMAND_ODOMETER_LOW_RES.equalsIgnoreCase(command)) {
			if (tryOdometerLowRes == true) {
				if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA)) {
					vehicleStatus.setIsConvertedValueValid(false);
					dataString = DATA_RECEIVED_EQUALS_NO_DATA;
				} else {
					dataString = ExtractDataElementsReversed(elements, 0, 3);
					Log.i(LOG_TAG, "COMMAND_ODOMETER_LOW_RES dataString=" + dataString);

					vehicleStatus.ConvertHexToDouble(dataString, CONVERT_ODOMETER_LOW_RES,0, 0, 9999999.0);
				} // if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA))

				if (vehicleStatus.isConvertedValueValid()) {
					dataDouble = vehicleStatus.getConvertedValue();
					lineIsValidAfterConversion = true;

					gpsMessageData.setMessageOdometer(dataDouble);
				} else {
					dataDouble = vehicleStatus.getPreviousOdometer();
					messageGPSCity = "LowRes=" + dataString;
				} // if (vehicleStatus.isConvertedValueValid())
			} // if (tryOdometerLowRes == true)
		} else if (COMMAND_VEHICLE_SPEED.equalsIgnoreCase(command)) {

			// Speed uses one byte with 0.0 and 150.0 passed as limits; a good value also updates
			// vehicleStatus and clears messageGPSCity.
			if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA)) {
				vehicleStatus.setIsConvertedValueValid(false);
				dataString = DATA_RECEIVED_EQUALS_NO_DATA;
			} else {
				dataString = ExtractDataElementsReversed(elements, 0, 0);
				Log.i(LOG_TAG, "dataString=" + dataString);

				// Speed is one byte, so FF marks it not available.
				if (dataString.equalsIgnoreCase("FF")) {
					vehicleStatus.setIsConvertedValueValid(false);
					returnValue = DATA_RECEIVED_EQUALS_NO_DATA;
				} else {
					vehicleStatus.ConvertHexToDouble(dataString, CONVERT_VEHICLE_SPEED, 1, 0.0, 150.0);
				} //	if (dataString.equalsIgnoreCase("FF"))
			} // if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA))

			if (vehicleStatus.isConvertedValueValid()) {
				dataDouble = vehicleStatus.getConvertedValue();
				lineIsValidAfterConversion = true;

				vehicleStatus.setVehicleSpeed_New(dataDouble);

				gpsMessageData.setMessageVehicleSpeed(dataDouble);
				messageGPSCity = "";
			} else {
				dataDouble = vehicleStatus.getPreviousVehicleSpeed();
				messageGPSCity = "Speed=" + dataString;
			} // if (vehicleStatus.isConvertedValueValid())
		} else if (COMMAND_VIN.equalsIgnoreCase(command)) {
			// With convertHEXData the pairs are decoded to text; without it the line is already
			// text from ATSControl, and the display message says which field it came from.
			if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA) == false) {
				if (convertHEXData == true) {
					dataString = AdapterUtilities.ConvertHexAsciiToString(line);
					VINValueorErrorMessage = "VIN: " + dataString.toString();
				} else {
					dataString = line;
					VINValueorErrorMessage = "VIN: " + dataString.toString() + " " + VINValueSetToATSControl;
				} // if (convertHEXData == true)

				Log.i(LOG_TAG, "dataString=" + dataString);

				int dataStringLength = dataString.length();

				// Builds a string of zeros as long as the VIN, so a 17-character VIN is compared
				// with 17 zeros; in both outcomes readVIN is cleared.
				String zeroString = "0";
				while (zeroString.length() < dataStringLength) {
					zeroString += "0";
				} //  while (zeroString.length() < dataStringLength)

				if (zeroString.equalsIgnoreCase(dataString) == false) {
					gpsMessageData.setMessageVIN(dataString);

					currentVIN = dataString;
					readVIN = false;

					Log.i(LOG_TAG, "Read/use VIN from device...");
				} else {
					// VIN is all zeros, so read VIN from ATSControl.
					ATSControlRecord atsControlRecord = new ATSControlRecord(dataBase);
					atsControlRecord.ReadRecord();

					gpsMessageData.setMessageVIN(atsControlRecord.getVIN());

					currentVIN = atsControlRecord.getVIN();
					VINValueorErrorMessage = "VIN: " + atsControlRecord.getVIN().toString();

					readVIN = false;

					Log.i(LOG_TAG, "VIN is all zeros, will Read/use VIN from atsControlRecord...");
				} //if (zeroString.equalsIgnoreCase(dataString) == false)

			} //if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA) == false)
			// The VIN display is refreshed on each VIN call.
			AdapterUtilities.DisplayVINValueorError(callingAdapter.mainActivity, VINValueorErrorMessage);
		} // if (COMMAND_ENGINE_HOURS.equalsIgnoreCase(command))

		return returnValue;
	} // private String SetBeanData(GPSMessageData gpsMessageData, String line, String command, boolean convertHEXData)


	/**
	 * Stamps the arrival time for the command's value unless the line is NO DATA; these dates feed
	 * the freshness check in sendToBeanOnly.
	 */
	private void setDatesForValues(String line, String command) {

		String currentDateTimeUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();

		if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA) == false) {
			if (COMMAND_ENGINE_HOURS.equalsIgnoreCase(command)) {
				lastEngineHoursUTC = currentDateTimeUTC;
			} else if (COMMAND_ENGINE_RPM.equalsIgnoreCase(command)) {
				lastEngineRPMUTC = currentDateTimeUTC;
			} else if (COMMAND_ODOMETER_HIGH_RES.equalsIgnoreCase(command)) {
				lastOdometerUTC = currentDateTimeUTC;
			} else if (COMMAND_ODOMETER_LOW_RES.equalsIgnoreCase(command)) {
				lastOdometerUTC = currentDateTimeUTC;
			} else if (COMMAND_VEHICLE_SPEED.equalsIgnoreCase(command)) {
				lastVehicleSpeedUTC = currentDateTimeUTC;
			} else if (COMMAND_CONFIGURE_AS_J1939_A.equalsIgnoreCase(command)) {
				// The configure command has no value date.
			} else if (COMMAND_VIN.equalsIgnoreCase(command)) {
				lastVINUTC = currentDateTimeUTC;
			} //if (COMMAND_ENGINE_HOURS.equalsIgnoreCase(command)
		} // if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA) == false)
	} // setDatesForValues(String line, String command)

	/**
	 * NO DATA is always accepted so SetBeanData can apply its fallback. Value and VIN commands
	 * need ValidateLineData to pass with the given byte count, the A configure command is always
	 * accepted, and any other command is rejected.
	 */
	private boolean ValidateLine(String line, String command, String[] elements, int byteCount) {
		boolean returnValue = false;

		Log.i(LOG_TAG, "Validating Line=" + line + ", command=" + command);
		if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA) == true) {
			returnValue = true;
		} else  {
			if (COMMAND_ENGINE_HOURS.equalsIgnoreCase(command))	{
					returnValue = ValidateLineData(line,byteCount,elements);
			} else if (COMMAND_ENGINE_RPM.equalsIgnoreCase(command)) {
				returnValue = ValidateLineData(line,byteCount,elements);
			} else if (COMMAND_ODOMETER_HIGH_RES.equalsIgnoreCase(command) ) {
				returnValue = ValidateLineData(line,byteCount,elements);
			} else if (COMMAND_ODOMETER_LOW_RES.equalsIgnoreCase(command)) {
				returnValue = ValidateLineData(line,byteCount,elements);
			} else if (COMMAND_VEHICLE_SPEED.equalsIgnoreCase(command)) {
				returnValue = ValidateLineData(line,byteCount,elements);
			} else if (COMMAND_CONFIGURE_AS_J1939_A.equalsIgnoreCase(command)) {
				returnValue = true; //Ignore return data of this command.
			} else if (COMMAND_VIN.equalsIgnoreCase(command)) {
				if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA) == true) {
					returnValue = true;
				} else {
					returnValue = ValidateLineData(line, byteCount, elements);
				}
			}
		} // if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA) == true)

		return returnValue;
	} // private boolean ValidateLine(String line, String command, String[] elements, int byteCount)

	/**
	 * Counts space-separated tokens; an empty line gives 0. Example: 'AA BB CC DD' gives 4, and a
	 * double space adds an empty token.
	 */
	private int NumberOfBytes(String line) {
		int returnValue = 0;
		if (line.length() != 0 ) {
			returnValue = line.split(" ").length;
		} // if (line.length() != 0 )
		return returnValue;
	} // private int NumberOfBytes(String line)

	/**
	 * Accepts a line only if it splits into exactly count tokens and each token is two hex digits
	 * in either case. Example: 'a1 B2' with count 2 passes; 'A1 B' and 'A1 G2' fail. The split
	 * array stays local to this call.
	 */
	private boolean ValidateLineData(String line, int count, String[] elements) {
		boolean returnValue = false;

		if (line.length() != 0 ) {
			elements = line.split(" ");

			if (elements.length == count) {
				returnValue = true;
			} // if (elements.length == count)
		} // if (line.length() != 0 )

		if (returnValue == true) {
			for (int loopIndex = 0; loopIndex < elements.length && returnValue; loopIndex++) {
				if (elements[loopIndex].length() != 2) return false;
				returnValue = ValidateHEXChar(elements[loopIndex].substring(0, 1));

				if (returnValue == true) {
					returnValue = ValidateHEXChar(elements[loopIndex].substring(1, 2));
				} // if (returnValue == true)
			} // for (int loopIndex = 0; loopIndex < elements.length; loopIndex++)
		} // if (returnValue == true)
		return returnValue;
	} // private boolean ValidateLineData(String line, int count, String[] elements)


	/**
	 * Returns the position of character in the allowed set, or -1 when it is absent; a longer
	 * string matches as a substring.
	 */
	private int CheckVINCharacter(String vinAlphaNumericCharacters, String character) {
		return vinAlphaNumericCharacters.indexOf(character);

	} // private int CheckVINCharacter(String vinAlphaNumericCharacters, String character)


	/**
	 * Checks one character against the hex digits after upper-casing it.
	 */
	private boolean ValidateHEXChar(String character) {
		boolean returnValue = false;

		if ("0123456789ABCDEF".indexOf(character.toUpperCase()) >= 0) { // Allow uppercase .equalsIgnoreCase(character)
			returnValue = true;
		} // if ("0123456789ABCDEF".indexOf(character.toUpperCase()) >= 0)

		return returnValue;
	} // private boolean ValidateHEXChar(String character)



		/**
		 * Logs at debug level under LOG_TAG.
		 */
		protected void WriteLogCat(String pText) {
        Log.d(LOG_TAG, pText);
    } // WriteLogCat

} // public class BluetoothReadThreadELM325
