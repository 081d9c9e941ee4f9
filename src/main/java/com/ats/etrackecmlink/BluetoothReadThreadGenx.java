package com.ats.etrackecmlink;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;

import com.ats.etrackecmlink.directconnect.SQLiteDBS;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Reads GENX frames over a Bluetooth RFCOMM link. A timer sends the data command every few
 * seconds, and the reply lines are parsed into a GPSMessageData that is written to the database
 * when the bus type line arrives. The thread runs until the device reports a bus type that does
 * not match the selected ECM connection.
 */
public class BluetoothReadThreadGenx extends Thread {

	private static final String LOG_TAG = "BlueToothReadThreadGenX";
	private ParcelUuid parcelUuid;
	private  BluetoothDevice bluetoothDevice;
	private BluetoothSocket rfCommSocket = null;
	private InputStream socketInStream;
	private OutputStream socketOutStream;
	private String frameString = "";
	private Handler mainHandler;
	private BluetoothAdapterGenx callingAdapter;
	private String ECMConnectionID = "";
	private SQLiteDatabase dataBase;
	private String milesSinceResetResult = "";
	private String messageGPSCity="";
	private GPSMessageData gpsMessageData;
	private AdapterGPSMessageDatabaseHandler adapterGPSMessageDatabaseHandler;
	private Timer sendTimer;
	private TimerTask sendTimerTask;
	private boolean sendAT;
	private static final long SEND_DATA_TIMER_PERIOD = 5000; // milliseconds
	private static final long SEND_DATA_TIMER_DELAY = 5000; // milliseconds
	private static final long EXCEPTION_RETRY_DELAY = 1000; // milliseconds
    public String atsVIN = "";

    // GENX specific
	private static final String GENX_COMMAND_SEND_DATA =  "AT!GXAPP DIAG HOS PVT\r";
	private static final byte[] GENX_COMMAND_SEND_DATA_AS_BYTES = GENX_COMMAND_SEND_DATA.getBytes();
	private static final String GENX_BUSTYPE_OBDII =  "BusIsOBD";
	private static final String GENX_BUSTYPE_JBUS =  "BusIsJbus";
	private static final String GENX_BUSTYPE_NA =  "BusIsNA";
	private static final String GENX_BUSTYPE_MISMATCH_ERROR = "The ECM Link Setting selected does not match the actual GENX device.\n\nPlease re-select the ECM Link Setting.";

	public class GENXMismatchException extends Exception {
		public GENXMismatchException(String message) {
			super(message);
		}
	}

    public boolean errorFlag = false;	
    public boolean setOdometerButtonUsed = false;
    String vinAlphaNumericCharacters = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"; 
    private static final double CONVERT_KM_TO_MILES = 0.621371192; // Kilometers to miles
	private static final double CONVERT_KPH_TO_MPH = 0.621371192; // Kilometers per hour to miles per hour
	// testIndex is used to data collect on a specific transmits line and loop through the test data if required
	private int testIndex = 0;
	private VehicleStatus vehicleStatus = null;
	
	public BluetoothReadThreadGenx(BluetoothAdapterGenx pAdapter, Handler pHandler, String pECMConnectionID) {
	    callingAdapter = pAdapter;
		mainHandler = pAdapter.mainHandler;
		bluetoothDevice = callingAdapter.bluetoothDevice;
		parcelUuid = pAdapter.parcelUuid;
		dataBase = callingAdapter.dataBase;
        adapterGPSMessageDatabaseHandler = new AdapterGPSMessageDatabaseHandler(dataBase, callingAdapter);
		ECMConnectionID = pECMConnectionID;
    }

	@Override
	public void run() {
        Thread.currentThread().setName(LOG_TAG);
	    Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
	    vehicleStatus = new VehicleStatus(MainActivity.getMainActivity());
	    Log.i(LOG_TAG, "Starting " + LOG_TAG + " thread.");
	    LogCatter.handleLogCatRequest(callingAdapter.mainActivity);
        ProcessAsClient();
	}

	private String localVIN = "";
	private String localSerialNumber = "";
	private double odoJ1939 = 0;
    private double odoOBDII = 0;
    private double engineHoursJ1939 = 0;
    private double engineHoursOBDII = 0;
	private void UpdateATSControlOdometer(int odometerEntered,
			double milesSinceReset, SQLiteDatabase dataBase) {
		String sql;
		
		// OdometerSet = 1 if valid odometer entered
		String odometerSet = "1";
		// Stores the odometer value that was entered minus the whole miles already counted since
		// reset. For example, 100000 entered with 22040.6 miles since reset gives a base of 77960.
		// The floor keeps the base an integer, so base plus the later fractional miles comes back
		// to the entered value.
		int baseOdometerReading = odometerEntered - (int) Math.floor(milesSinceReset);

	    sql = "UPDATE ATSControl SET " +
				// BaseOdometerReading=
				"BaseOdometerReading" +
				SQLiteDBS.SqlString(" = ", SQLiteDBS.SqlInteger(baseOdometerReading), " ") +

				// MilesSinceReset=
				" , MilesSinceReset" +
				SQLiteDBS.SqlString(" = ", String.valueOf(milesSinceReset), " ") +
				
				" , OdometerSet" +
				SQLiteDBS.SqlString(" = ", odometerSet, " ") + 
				" WHERE ATS = 'ATS'";
		// Only the ATS = 'ATS' row is updated, so the table is expected to hold that single
		// control row.
		dataBase.execSQL(sql);	}

	private void ProcessAsClient() {

		boolean connectLoop = true;
		boolean connectionTimeoutValid = false; // True when timer is active
		String connectionTimeoutDateTime = "";
		BluetoothSocket tmp;
		InputStream tmpIn;
		OutputStream tmpOut;

        // Establish and maintain BlueTooth connection
		WriteLogCat("Connecting...");
		// This loop ends only when a bus type mismatch clears connectLoop. Every other failure
		// closes the socket, sleeps and reconnects.
		while (connectLoop && !isInterrupted()) {
			try {
				// A socket left from an earlier pass is closed before a new one is created, so
				// only one RFCOMM socket is open at a time.
				if (rfCommSocket != null) {
					try {
					// Make sure Bluetooth socket is closed
						WriteLogCat("Attempting to close socket...");
						rfCommSocket.close();
					} catch (IOException closeException) {
						WriteLogCat("closeExceptionException: " + closeException.getMessage());
					}
					rfCommSocket = null;
				}
				WriteLogCat("Creating RfcommSocket...");
				tmp = bluetoothDevice.createRfcommSocketToServiceRecord(parcelUuid.getUuid());
			}
			catch (Exception socketException) {
				socketException.printStackTrace();
				WriteLogCat("Exception: " + socketException.getMessage());
				// Give BlueTooth stak a change to relax before trying again
				try {
					sleep(EXCEPTION_RETRY_DELAY);
				} catch (InterruptedException e) {
					interrupt(); // keeps a stop request (Stop) for the loops, which then end
					e.printStackTrace();
				}
				continue;
			}
			rfCommSocket = tmp;
			try {
				WriteLogCat("Socket connect...");
				rfCommSocket.connect();
			} catch (IOException connectException) {
				// Unable to connect, close the socket
				// and try again after giving the BlueTooth stack a change to relax
				WriteLogCat("ConnectException: " + connectException.getMessage());
				// Make sure Bluetooth socket is closed
				try {
					WriteLogCat("Attempting to close socket...");
					rfCommSocket.close();
					// Stops the data command timer from the previous connection so it does not
					// keep writing to a stream that is gone.
					if (sendTimer != null) {
						sendTimer.cancel();
						sendTimer.purge();
					}
				} catch (IOException closeException) {
					WriteLogCat("closeExceptionException: " + closeException.getMessage());
				}
				try {
					sleep(EXCEPTION_RETRY_DELAY);
				} catch (InterruptedException e) {
					interrupt(); // keeps a stop request (Stop) for the loops, which then end
					e.printStackTrace();
				}
				// No BlueTooth connection, remember when the outage started
				// and notify on later failures
				if (connectionTimeoutValid == false) {
					// No active outage, record its start time
					connectionTimeoutDateTime = SQLiteDBS.GetCurrentUTCdatetimeAsString();
					connectionTimeoutValid = true;
				} else {
					// Notify user of any timeout
					boolean connectionError = true;
					AdapterUtilities.ConditionalNotifyBlueToothConnectionOutage(connectionError, mainHandler
							, "Bluetooth connection error!", connectionTimeoutDateTime
							, callingAdapter.mainActivity);
				}

				continue;
			}
			
			// Restore normal operation after a connection outage...
			if (connectionTimeoutValid == true) {
				// Stop activity and reset timeout string...
				MainActivity.launchMainActivityOperationNormal();
				connectionTimeoutValid = false;		
			}

			// Get the Input and Output streams, using temp items first
            try {
                WriteLogCat("Assigning Temp Input/Output streams...");
                tmpIn = rfCommSocket.getInputStream();
                tmpOut = rfCommSocket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
                WriteLogCat("Exception: " + e.getMessage());
                continue;
            }

            if (tmp == null) {
                // Give BlueTooth stak a change to relax before trying again
                try {
                    sleep(EXCEPTION_RETRY_DELAY);
                } catch (InterruptedException e) {
                    interrupt(); // keeps a stop request (Stop) for the loops, which then end
                    e.printStackTrace();
                }
                continue;
            } else {
                WriteLogCat("Assigning Final Input/Output stream...");
                socketInStream = tmpIn;
                socketOutStream = tmpOut;
            }
            WriteLogCat("Begin read loop...");
			// We need to send the AT command on a regular basis when in Data mode,
			// we do that here with a Timer Task
			// The Timer (sendTimer) is declared Global so it can be access from anywhere
			sendTimer = new Timer();
			sendTimerTask = new TimerTask() {
				@Override
				public void run() {
					try {
						// Clears the frame buffer just before each command is sent, so frameString
						// holds only the lines received since the last command.
						frameString = "";
						byte[] bytesAT = GENX_COMMAND_SEND_DATA_AS_BYTES;
						Log.i(LOG_TAG, "writing command:" + GENX_COMMAND_SEND_DATA_AS_BYTES);
						socketOutStream.write(bytesAT);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			sendAT = true;
			// Schedule timer task that sends the data command
			if (sendAT == true) {
				// The first command goes out 5 seconds after connecting and is repeated every 5
				// seconds at a fixed rate.
				sendTimer.scheduleAtFixedRate(sendTimerTask, SEND_DATA_TIMER_DELAY,
						SEND_DATA_TIMER_PERIOD);
			}
            
			boolean readLoop = true;
			boolean startFrame = false;
			boolean connectionError = false;
			while (readLoop && !isInterrupted()) {
				try {
					testIndex=0;

					BufferedReader r = new BufferedReader(new InputStreamReader(socketInStream));
					// readLine blocks until a line arrives. A null line is only logged and the
					// loop keeps reading, so leaving this loop depends on an exception.
					while (readLoop && !isInterrupted()) {
						String line = r.readLine();
						if (line != null) {
							Log.i(LOG_TAG, "line=" + line);
							if (line.length() != 0) {
								// Build data frame...
								frameString = frameString + line + "|";
								Log.i("frameString=", frameString);
								startFrame = ProcessFrameLine(line, startFrame);
							}
						}
						else {
							Log.i(LOG_TAG, "line=NULL!" + line);
						}
					}

				}
				// Catch GENX bus mismatch
				catch (GENXMismatchException ex) {
					connectLoop = false;
					break;
				}
				catch (IOException e) {
					connectionError = true;
					e.printStackTrace();
				}
				// After an IO error the thread waits, leaves the read loop and reconnects from the
				// top of the connect loop.
				if (connectionError == true) {
					// Give BlueTooth stak a change to relax before trying again
					try {
						sleep(EXCEPTION_RETRY_DELAY);
					} catch (InterruptedException e) {
						interrupt(); // keeps a stop request (Stop) for the loops, which then end
						e.printStackTrace();
					}
					// This connection's send timer ends; the reconnect schedules a new one.
					sendTimer.cancel();
					// exit read loop...
					break;
				}
			}
			WriteLogCat("End read loop...");
		}
		WriteLogCat("End connect loop...");
		// Stopped (interrupted): the connection and its send timer end with the thread. After a bus
		// type mismatch they stay, while the driver re-selects the ECM Link Setting.
		if (isInterrupted()) {
			if (sendTimer != null) sendTimer.cancel();
			try {
				rfCommSocket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// Debug function to test various values
	private String readTestLine (int index) {
		ArrayList<String> testLines = new ArrayList<String> ();

		testLines.add("AT!GXAPP DIAG HOS PVT"); // Response to command
		testLines.add("");
		testLines.add("");
		testLines.add("OK");
				
		// J1939 mode
		testLines.add("GPS:33.04217,-96.73682,194,1.0,0,01/19/2017 16:13:52(GMT),ON,IDLING");
		testLines.add("HOS:");
		testLines.add("TIME:01/19/2017 16:13:52");
		testLines.add("GPS STATUS:GOOD");
		testLines.add("GPS:33.04217,-96.73682");
		testLines.add("ECM STATUS:0");
		testLines.add("SPEED:38");
		testLines.add("ODO:382.375");
		testLines.add("ODO DERIVED:35470.790");
		testLines.add("ENGINE:ON");
		testLines.add("ENGHOURS:512.500/0.000");
		
		testLines.add("BT STATUS:CONNECTED");
		testLines.add("BT NAME:GENX_000036001282(0013432ACCF6)");
		testLines.add("BT PIN:1234");
		testLines.add("BusIsJBus");
		testLines.add("VIN:u0015Au0080%@8@B*");

		String returnString = testLines.get(index);
		testIndex++;
		if (testIndex >= testLines.size()) {
			testIndex = 0; // Roll over...
		}
		return returnString;
	}

    // Validate VIN alpha numeric only values...
	private boolean validateVINString(String vinString) {

		boolean returnValue = true;
		String newVINString;
		Log.i(LOG_TAG, "vinString=" + vinString);
		for (int i1 = 0; i1 < vinString.length(); i1++) {
			newVINString = vinString.substring(i1,i1+1);
			if (CheckVINCharacter(vinAlphaNumericCharacters, newVINString) < 0) {
				// Break loop false data found and set return value to false
				returnValue = false;
				break;
			}
			else {
				Log.i(LOG_TAG, "newVINString=" + newVINString);
			}
		}
		return returnValue;

	}

	/**
	 * Returns -1 when the character is not in the allowed set.
	 */
	private int CheckVINCharacter (String vinAlphaNumericCharacters, String character) {

	    int returnValue = vinAlphaNumericCharacters.indexOf(character);

	    
		return returnValue;
	}

	@SuppressWarnings("null")
	private boolean ProcessFrameLine(String line, boolean startFrame) 
	throws GENXMismatchException {

		boolean returnStackFrame = startFrame;

		// An HOS: line starts a new frame with a fresh message object, so values from the previous
		// frame are not carried into it.
		if (line.toUpperCase().startsWith("HOS:")) {
			// Reset Frame buffer and parse variables
			returnStackFrame = true;
			gpsMessageData  = new GPSMessageData();
		}
		else if (line.toUpperCase().startsWith("VIN:")) {
			String myData = line.substring(line.indexOf(":")+1);
			WriteLogCat("VIN: " + myData);
			// Do we already have a localVIN from previous readings?
			if (localVIN.length() == 0) {
				// Look for additional "*" character and substring the string to back it up...
				if (myData.indexOf("*") > 0) {
					myData = myData.substring(0, myData.indexOf("*"));
				}
				// Check for AlphNumberic-only...
				if (validateVINString(myData) == true) {
					localVIN = myData;
				}
				else {
					// Set blank as VIN not accepted...
					localVIN = "";
					WriteLogCat("VIN is not AlphaNumeric setting to blank: " + localVIN);
				}
			}
			WriteLogCat("localVIN: " + localVIN);
		}
		// GPS lines are ignored
		else if(line.toUpperCase().startsWith("GPS:")) {
		}
		else if(line.toUpperCase().startsWith("BT NAME:GENX_")) {
			String myData = line.substring(line.indexOf("_")+1);
			WriteLogCat("BT NAME: " + myData);
			// Do we already have a SerialNumber from previous readings?
			if (localSerialNumber.length() == 0) {
				// Look for additional "(" character and substring the string to back it up...
				if (myData.indexOf("(") > 0) {
					myData = myData.substring(0, myData.indexOf("("));
				}
				// Check for AlphNumberic-only...
				if (validateVINString(myData) == true) {
					localSerialNumber = myData;
				}
				else {
					// Set blank as SerialNumber not accepted...
					localSerialNumber = "";
					WriteLogCat("SerialNumber is not AlphaNumeric setting to blank: " + localSerialNumber);
				}
			}
			WriteLogCat("localSerialNumber: " + localSerialNumber);
		}
		else if(line.toUpperCase().startsWith("SPEED:")) {
			String myData = line.substring(line.indexOf(":")+1);
			double mySpeed = 0;
			try {
				mySpeed = Double.parseDouble(myData); // Active vehicle speed in KMH
			}
			catch (NumberFormatException e) {
				e.printStackTrace();
				// When the speed cannot be parsed, the previous speed is used. It goes through the
				// KPH conversion below as well.
				mySpeed = vehicleStatus.getPreviousVehicleSpeed();
			}
			// Converts KPH to MPH. For example, SPEED:38 gives about 23.61 MPH.
			mySpeed = (mySpeed * CONVERT_KPH_TO_MPH); // Convert to MPH
			WriteLogCat("mySpeed: " + mySpeed);
		    gpsMessageData.setMessageVehicleSpeed(mySpeed);
		    vehicleStatus.setVehicleSpeed_New(mySpeed);
		}
		else if (line.toUpperCase().startsWith("ODO:")) {
			String myData = line.substring(line.indexOf(":")+1);
			double myODO = 0;
			try {
				myODO = (Double.parseDouble(myData)); // Odometer in KMs 
			}
			catch (NumberFormatException e) {
				e.printStackTrace();
				myODO = vehicleStatus.getPreviousOdometer();
			}
			// Converts KM to miles. For example, ODO:382.375 gives about 237.60 miles.
			myODO = (myODO * CONVERT_KM_TO_MILES); // Convert to miles
			WriteLogCat("myODO: " + myODO);
		    odoJ1939 = myODO;
	        milesSinceResetResult = ""; // Used to update the ATSControl Base Odometer reading
		}
		//TODO  Verify the incoming ODO
		else if (line.toUpperCase().startsWith("ODO DERIVED:")) {
			String myData = line.substring(line.indexOf(":")+1);
			double myODODERIVED = 0;
			try {
				myODODERIVED = (Double.parseDouble(myData)); // Odometer in KMs 
			}
			catch (NumberFormatException e) {
				e.printStackTrace();
				myODODERIVED = vehicleStatus.getPreviousOdometer();
			}
			myODODERIVED = (myODODERIVED * CONVERT_KM_TO_MILES); // Convert to miles
			WriteLogCat("myODODERIVED: " + myODODERIVED);
		    odoOBDII = myODODERIVED; // If Derived value available, use it. 
	        // Kept as a string and parsed back below when the base odometer is first set up.
	        milesSinceResetResult = String.valueOf(myODODERIVED); // Used to update the ATSControl Base Odometer reading
			// -- On Initial connect read the base odometer
			// and set up the ATSControlRecords base odometer
			if (callingAdapter.mainActivity.firstReadOnOdometer == true) {
				UpdateATSControlOdometer (callingAdapter.mainActivity.baseOdometerValue,
					Double.parseDouble(milesSinceResetResult), dataBase);
				messageGPSCity =  "odometerEntered=" + String.valueOf(callingAdapter.mainActivity.baseOdometerValue);
				callingAdapter.mainActivity.firstReadOnOdometer = false;
			}
			ATSControlRecord atsControlRecord = new ATSControlRecord();
			atsControlRecord.ReadRecord(dataBase);
			// The derived OBDII odometer is the miles since reset plus the stored base reading.
			// For example, 22040.6 plus 77960 gives 100000.6.
			odoOBDII = odoOBDII + atsControlRecord.getBaseOdometerReading();
		}
		else if (line.toUpperCase().startsWith("ENGINE:")) {
			String myData = line.substring(line.indexOf(":")+1);
			double myEngineRPM = 0;
			// Engine state is stored as an RPM value: ON is 1000, OFF is 0, and any other text
			// keeps the previous RPM.
			if (myData.equalsIgnoreCase("ON")) {
				myEngineRPM = 1000;
			}
			else if (myData.equalsIgnoreCase("OFF")) {
				myEngineRPM = 0;
			}
			else {
				myEngineRPM = vehicleStatus.getPreviousEngineRPM();
			}
			WriteLogCat("myEngineRPM: " + myEngineRPM);
		    gpsMessageData.setMessageEngineRPM(myEngineRPM);
		    vehicleStatus.setEnginePowerStatus_New(myEngineRPM);
		}
		else if (line.toUpperCase().startsWith("ENGHOURS:")) {
			double myTotalEngineHours = 0;
			try {
				String myData = line.substring(line.indexOf(":")+1);
				if (myData.indexOf("/") >= 0 ) {
					// Only the value before '/' is used. For example, "512.500/0.000" gives 512.5.
					// A value with no '/' keeps the previous engine hours.
					myTotalEngineHours = (Double.parseDouble(myData.substring(0,myData.indexOf("/"))));
					// Total engine hours are the 1st of the pair
				}
				else {
					myTotalEngineHours = vehicleStatus.getPreviousEngineHours();
				}
			}
			catch (NumberFormatException e) {
				e.printStackTrace();
				myTotalEngineHours = vehicleStatus.getPreviousEngineHours();
			}
			WriteLogCat("myTotalEngineHours: " + myTotalEngineHours);
		    engineHoursJ1939 = myTotalEngineHours;
		}
		else if (line.toUpperCase().startsWith("DENGHOURS:")) {
			double myTotalEngineHours = 0;
			try {
				String myData = line.substring(line.indexOf(":")+1);
				if (myData.indexOf("/") >= 0 ) {
					myTotalEngineHours = (Double.parseDouble(myData.substring(0,myData.indexOf("/"))));
					// Total engine hours are the 1st of the pair
				}
				else {
					myTotalEngineHours = vehicleStatus.getPreviousEngineHours();
				}
			}
			catch (NumberFormatException e) {
				e.printStackTrace();
				myTotalEngineHours = vehicleStatus.getPreviousEngineHours();
			}
			WriteLogCat("myTotalEngineHours(Derived): " + myTotalEngineHours);
		    engineHoursOBDII = myTotalEngineHours;
		}
		else if (line.toUpperCase().startsWith(GENX_BUSTYPE_OBDII.toUpperCase()) 
		||  line.toUpperCase().startsWith(GENX_BUSTYPE_JBUS.toUpperCase())
		||  line.toUpperCase().startsWith(GENX_BUSTYPE_NA.toUpperCase())) 
		{
			WriteLogCat("Bus..." + line);
			boolean selectedBusTypeValid = false;
			// The bus line must match the selected connection: OBD for "GENX OBDII" and Jbus for
			// "GENX J1939". BusIsNA is accepted for either selection.
			if ((ECMConnectionID.equalsIgnoreCase("GENX OBDII") 
				 && line.toUpperCase().startsWith(GENX_BUSTYPE_OBDII.toUpperCase()))
			||	(ECMConnectionID.equalsIgnoreCase("GENX J1939") 
				 && line.toUpperCase().startsWith(GENX_BUSTYPE_JBUS.toUpperCase()))
			||	(line.toUpperCase().startsWith(GENX_BUSTYPE_NA.toUpperCase()))) {
				selectedBusTypeValid = true;
			}
			if (selectedBusTypeValid == false) {
				// Bus type mismatch detected...
				// Bus type  does not match...
				String textObject = GENX_BUSTYPE_MISMATCH_ERROR;
				// The user is told about the mismatch through the main handler before the
				// exception stops the connection loop.
				Message msg = mainHandler.obtainMessage(MainActivity.MAIN_HANDLER_GENX_CONNECTIONID_MISMATCH, textObject);
				msg.sendToTarget();
				throw new GENXMismatchException(GENX_BUSTYPE_MISMATCH_ERROR);
			}
			else {
				// -- Process GENX_APP data to GPSMessageData format
				if (localVIN == null) {
					Log.i(LOG_TAG, "NULL VIN!!");
					gpsMessageData.setMessageVIN("");
				}
				else {
				    gpsMessageData.setMessageVIN(localVIN);
				}
				
				// OBD frames use the derived odometer and engine hours and allow the set-odometer
				// handling. J1939 frames use the raw values. NA frames set no odometer or hours
				// and only mark the city field.
				if (line.toUpperCase().startsWith(GENX_BUSTYPE_OBDII.toUpperCase())) {
				    gpsMessageData.setMessageOdometer(odoOBDII);
				    gpsMessageData.setMessageECMVehicleMiles(Double.toString(odoOBDII));
				    gpsMessageData.setMessageEngineHours(engineHoursOBDII);
				    setOdometerButtonUsed = true;
				} else if (line.toUpperCase().startsWith(GENX_BUSTYPE_JBUS.toUpperCase())) {
					gpsMessageData.setMessageOdometer(odoJ1939);
					gpsMessageData.setMessageEngineHours(engineHoursJ1939);
					setOdometerButtonUsed = false;
				} else if (line.toUpperCase().startsWith(GENX_BUSTYPE_NA.toUpperCase())) {
					messageGPSCity = GENX_BUSTYPE_NA;
					AdapterUtilities.NotifyBusIsNA(true, mainHandler, MainActivity.errorMessageGENXBusTypeNA, SQLiteDBS.GetCurrentUTCdatetimeAsString());
					setOdometerButtonUsed = false;
				} // else nothing to do...

				// Set Latitude/Longitude message data
				synchronized (callingAdapter.latlongLock) {
				    gpsMessageData.setMessageLatitude(callingAdapter.locationLatitude);
				    gpsMessageData.setMessageLongitude(callingAdapter.locationLongitude);
				}

				// With no device VIN, the ATS control VIN is used first, then the ECM vehicle ID
				// number.
				if (gpsMessageData.getMessageVIN().length() == 0
						|| gpsMessageData.getMessageVIN() == "") {
					Log.i(LOG_TAG, "Special VIN, VIN=" + gpsMessageData.getMessageVIN());
					// For now we check if the ATSVIN has been filled (non blank)
					// if it is done, we use that, if not we check the ECMVehicleIdentificationNumber
					// field which may contain a decoded VIN...
					ATSControlRecord atsControlRecord = new ATSControlRecord(dataBase);
					atsControlRecord.ReadRecord(dataBase);
					String myVIN = atsControlRecord.getVIN().trim();
					Log.i(LOG_TAG, "Special VIN, ATSVIN=" + myVIN);
					if (myVIN.length() == 0) {
						myVIN = atsControlRecord.getECMVehicleIDNumber();
						Log.i(LOG_TAG, "Special VIN, ECMVehicleIDNumber=" + myVIN);
					}
				    gpsMessageData.setMessageVIN(myVIN);
				}

				// Copy last valid data to current message
				gpsMessageData.setMessageEnginePowerStatus(vehicleStatus.getEnginePowerStatus());
				gpsMessageData.setMessageVehicleMotionStatus(vehicleStatus.getVehicleMotionStatus());
    			
                // The previous values are updated before rounding, so they keep the unrounded
                // figures that the parse fallbacks reuse.
                vehicleStatus.setPreviousVehicleSpeed(gpsMessageData.getMessageVehicleSpeed());
    			vehicleStatus.setPreviousEngineHours(gpsMessageData.getMessageEngineHours());
    			vehicleStatus.setPreviousOdometer(gpsMessageData.getMessageOdometer());
    			vehicleStatus.setPreviousEngineRPM(gpsMessageData.getMessageEngineRPM());
                vehicleStatus.setPreviousVIN(gpsMessageData.getMessageVIN());

				vehicleStatus.setPreviousVehicleSpeed(gpsMessageData.getMessageVehicleSpeed());
    			vehicleStatus.setPreviousEngineHours(gpsMessageData.getMessageEngineHours());
    			vehicleStatus.setPreviousOdometer(gpsMessageData.getMessageOdometer());
    			vehicleStatus.setPreviousEngineRPM(gpsMessageData.getMessageEngineRPM());
                vehicleStatus.setPreviousVIN(gpsMessageData.getMessageVIN());

				// Perform Standard Rounding on the ATS Message
				vehicleStatus.PerformAllStandardRounding(gpsMessageData);

                // Set date and time for database...
    			gpsMessageData.setMessageDateTimeCreatedIsoUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
    			gpsMessageData.setMessageGPSUnitTImeUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());

				// Set unit ID (device serial number) and city before writing the message
				gpsMessageData.setMessageGPSUnitID(localSerialNumber);
				// The city field carries "PS:" plus any note set during this frame, such as the
				// entered odometer or the NA bus marker. It is cleared after the write so the note
				// appears in one message only.
				gpsMessageData.setMessageGPSCity("PS:" + messageGPSCity);

                // Capture new data...
                adapterGPSMessageDatabaseHandler.UpdateDataFromMessage(gpsMessageData);
						
                Log.i(LOG_TAG, "DataBase written...");
                
				// -- Reset a MessageCity variable to indicate GENX type processing
				messageGPSCity = "";    
						
				// Check for out of vehicle, missing driver and set odometer
				// get the ATSControl record...
				ATSControlRecord atsControlRecord = new ATSControlRecord (dataBase);
				// The control record is read again after the message is written, so the checks
				// below see the current settings.
				atsControlRecord.ReadRecord();
					
				AdapterUtilities.ProcessAnyOutOfVehicle(gpsMessageData,atsControlRecord,mainHandler);
				
				// Handle setting odometer and 
				// reset ATSMessageGPSOdometer if only 1 record
		        if (setOdometerButtonUsed == true) {
		        	AdapterUtilities.ProcessAnySetOdometer(gpsMessageData,atsControlRecord
							,mainHandler, vehicleStatus);
		        }

		        // Set errorFlag to initial state and start error processing
		        errorFlag = false;	
		        // The VIN mismatch check runs only when no missing driver error was raised.
		        // errorFlag then holds whichever check ran last.
		        errorFlag = AdapterUtilities.ProcessAnyMissingDriverError(gpsMessageData
		        		,atsControlRecord,mainHandler,callingAdapter.mainActivity.getString(R.string.GLOBAL_MissingDriver_Error));

				if (errorFlag == false) {
					// Pass ATSVIN and device VIN to check for a VINMismatch alarm
					atsVIN = atsControlRecord.getVIN();

					// Returns true if a VIN Mismatch was detected
					errorFlag = AdapterUtilities.ProcessAnyVINMismatch(gpsMessageData, atsControlRecord
							, mainHandler, atsVIN, localVIN);
				}
			} // end if bus type supported
		} // end bus type supported check
		return returnStackFrame;
	}
	
	protected void WriteLogCat(String pText) {
		Log.d(LOG_TAG, pText);
	}

}
