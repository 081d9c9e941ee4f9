package com.ats.etrackecmlink;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;

import com.ats.etrackecmlink.directconnect.SQLiteDBS;
import com.ats.etrackecmlink.util.UploadUtilities;
import com.github.pires.obd.commands.SpeedCommand;
import com.github.pires.obd.commands.control.DistanceSinceCCCommand;
import com.github.pires.obd.commands.control.VinCommand;
import com.github.pires.obd.commands.engine.RPMCommand;
import com.github.pires.obd.commands.protocol.EchoOffCommand;
import com.github.pires.obd.commands.protocol.LineFeedOffCommand;
import com.github.pires.obd.commands.protocol.SelectProtocolCommand;
import com.github.pires.obd.commands.protocol.TimeoutCommand;
import com.github.pires.obd.enums.ObdProtocols;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class BluetoothReadThreadELM327OBDII extends Thread {
    private static final String LOG_TAG = "BTMP1ReadThread";

    private InputStream socketInStream;
    private OutputStream socketOutStream;

    private BluetoothDevice bluetoothDevice;
    private BluetoothSocket rfCommSocket = null;

    private SQLiteDatabase dataBase;

    private BaseBlueToothDeviceMP1Adapter callingAdapter;   // Calling adapter

    private ParcelUuid parcelUuid;

    private GPSMessageData gpsMessageData;

    private String currentDate;

    private VehicleStatus vehicleStatus = null;
    private Handler mainHandler;

    private String messageGPSCity = "";
    private DerivedOdometer derivedOdometer = null;
    private boolean isDerivedOdometerEnabled = true;

    private AdapterGPSMessageDatabaseHandler adapterGPSMessageDatabaseHandler;

    private double engineHours = 0;
    private double lastEngineHours = 0;
    private double readEngineHours = 0;
    private String engineHoursVehicleVIN = "";
    private int engineHoursSet = 0;

    // Create the OBDII command objects - patterned after those under com.github.pires.obd.commands
    private DistanceSinceCCCommand odometerCommand = new DistanceSinceCCCommand();
    private double odometerResult;
    private double cumulativeMilesSinceReset = 0;

    private VinCommand vinCommand = new VinCommand();
    private String vinResult;

    private RPMCommand rpmCommand = new RPMCommand();
    private String rpmResult;

    private SpeedCommand speedCommand = new SpeedCommand();
    private long currentTime;
    private long previousTime;
    private double speedInterval;
    private long timeInterval;
    private double distanceInterval;
    private int currentSpeedResultMetric;
    private String speedResultMetric;
    private boolean firstTimeSpeedFlag = true;
    private int previousSpeedResultMetric = 0;
    private double averageSpeedResultMetric;
    private String speedResultImperial;

    private EngineRuntimeObdCommand engineRuntimeObdCommand = new EngineRuntimeObdCommand();
    private double cumulativeDistance = 0.0;    // Note 1.609344 Kilometers = 1.0 Mile

    public String atsVIN = "";
    public String atsVehicleID = "";

    public boolean errorFlag = false;
    public boolean outOfVehicleStatus = false;
    public boolean certifiedHiddenStatus = false;
    public boolean thirdPartyAppStatus = false;

    private int loopCounter = 0;


    boolean obdiiOdometerValid = false, obdiiMilesSinceResetValid = false;
    boolean obdiiVehicleSpeedValid = false, obdiiEngineHoursValid  = false;
    boolean obdiiEngineRPMValid = false, obdiiVINValid = false;

    boolean[] obdiiValidFlags = {obdiiOdometerValid, obdiiMilesSinceResetValid, obdiiVehicleSpeedValid, obdiiEngineHoursValid,
            obdiiEngineRPMValid, obdiiVINValid};

    public static final String OBDII_EXCEPTION = "com.github.pires.obd.exceptions.";

    /**
     * The device, service UUID and database are taken from the adapter at construction time, so
     * later changes on the adapter are not seen.
     */
    public BluetoothReadThreadELM327OBDII(BluetoothAdapterELM327OBDII pAdapter, Handler pHandler)
    {
        mainHandler = pHandler;
        callingAdapter = pAdapter;

        bluetoothDevice = callingAdapter.bluetoothDevice;
        parcelUuid = pAdapter.parcelUuid;
        dataBase = callingAdapter.dataBase;
    }

    /**
     * This runs at minimum priority. It loads miles since reset from the control record to seed
     * the cumulative distance, and then never returns from ProcessAsClient.
     */
    @Override
    public void run()
    {
        Thread.currentThread().setName("BluetoothReadThreadELM327OBDII");
        Thread.currentThread().setPriority(MIN_PRIORITY);

        // Create a vehicleStatus object (giving it a reference to the mainActivity for all the publish events it will need to do
        vehicleStatus = new VehicleStatus(callingAdapter.mainActivity);

        // Create the GPSMessage database handler (will write our updated calculated GPS stuff up here...
        adapterGPSMessageDatabaseHandler = new AdapterGPSMessageDatabaseHandler(dataBase, callingAdapter);

        // Create a derivedOdometer object - this will calculate the odometer from the vehicle speed
        derivedOdometer = new DerivedOdometer(callingAdapter.mainActivity, vehicleStatus, dataBase);

        ATSControlRecord atsControlRecord = new ATSControlRecord(dataBase);
        atsControlRecord.ReadRecord();
        cumulativeMilesSinceReset = atsControlRecord.getMilesSinceReset();
        // This converts miles to kilometers, using a factor of about 1.609344 kilometers per mile.
        // For example, 10 miles gives about 16.09 kilometers.
        cumulativeDistance = cumulativeMilesSinceReset * 1.6093440055847168;

        previousTime = System.currentTimeMillis();

        ProcessAsClient();
    }

    /**
     * This writes the base odometer and miles since reset, and marks the odometer as set, on the
     * single ATSControl row whose key ATS is "ATS".
     */
    private void UpdateATSControlOdometer(int odometerEntered, double milesSinceReset, SQLiteDatabase dataBase)
    {
        String atsControlTableName = "ATSControl";
        String atsControlKeyFieldName = "ATS" ;
        String atsControlKeyFieldValue = "ATS";
        String atsControlResetOdometerFieldName = "OdometerSet";
        String atsControlResetOdometerFieldValue = "1";
        String atsControlResetOdometerReadingFieldName = "BaseOdometerReading";
        int atsControlResetOdometerReadingFieldValue = odometerEntered;
        String atsControlResetMilesSinceResetFieldName = "MilesSinceReset";
        double atsControlResetMilesSinceResetFieldValue = milesSinceReset;
            String sqlString =
                    "UPDATE " + atsControlTableName + " SET " + atsControlResetOdometerReadingFieldName
                            + SQLiteDBS.SqlString(" = ", SQLiteDBS.SqlInteger(atsControlResetOdometerReadingFieldValue), " ")
                            + " , " + atsControlResetMilesSinceResetFieldName
                            + SQLiteDBS.SqlString(" = ", String.valueOf(atsControlResetMilesSinceResetFieldValue), " ")
                            + " , " + atsControlResetOdometerFieldName
                            + SQLiteDBS.SqlString(" = ", atsControlResetOdometerFieldValue, " ")
                            +  " WHERE " + atsControlKeyFieldName + " = '" + atsControlKeyFieldValue + "'";

        dataBase.execSQL(sqlString);
    }

    /**
     * This stores the VIN read from the ECU on the single ATSControl row.
     */
    private void UpdateATSControlVIN(String VINEntered, SQLiteDatabase dataBase)
    {
        String atsControlTableName = "ATSControl";
        String atsControlKeyFieldName = "ATS" ;
        String atsControlKeyFieldValue = "ATS";
        String atsControlVINFieldName = "VIN";
        String atsControlVINFieldValue = VINEntered;
        String sqlString =
                "UPDATE " + atsControlTableName + " SET " + atsControlVINFieldName
                        + SQLiteDBS.SqlString(" = ", atsControlVINFieldValue, " ")
                        +  " WHERE " + atsControlKeyFieldName + " = '" + atsControlKeyFieldValue + "'";

        dataBase.execSQL(sqlString);
    }

    /**
     * This sets every validity flag to the same value. It is used to mark all readings valid at
     * the start of each pass.
     */
    private void SetObdiiFlags(boolean value)
    {
        obdiiOdometerValid = value;
        obdiiMilesSinceResetValid = value;
        obdiiVehicleSpeedValid = value;
        obdiiEngineHoursValid = value;
        obdiiEngineRPMValid = value;
        obdiiVINValid = value;
    }

    /**
     * This returns true if at least one reading other than the VIN is still valid. With every flag
     * false, the read loop sleeps and writes no message.
     */
    private boolean UseObdiiValuesValid()
    {
        boolean returnValue = false;

        if (obdiiOdometerValid) returnValue = true;
        if (obdiiMilesSinceResetValid) returnValue = true;
        if (obdiiVehicleSpeedValid) returnValue = true;
        if (obdiiEngineHoursValid) returnValue = true;
        if (obdiiEngineRPMValid) returnValue = true;

        return returnValue;
    }
    /**
     * This queries the REST service for the vehicle's engine hours and last engine hours. It
     * stores them in ATSControl along with the current vinResult and EngineHoursSet = 1. It
     * returns true only when the reply was processed and the row was updated. Any exception,
     * including a JSON or number parse error, is printed and gives false.
     */
    private boolean getVehicleEngineHours()
    {
        boolean isSuccess = false;

        ATSControlRecord atsControlRecord = new ATSControlRecord(dataBase);
        atsControlRecord.ReadRecord();
        // Query the Vehicle Engine Hours
        Context context = callingAdapter.mainActivity;
        ArrayList<String> parameterArrayList = new ArrayList<String>();
        parameterArrayList.add("GetVehicleEngineHours");
        parameterArrayList.add(atsControlRecord.getPartnerID());
        parameterArrayList.add(atsControlRecord.getClientID());
        parameterArrayList.add(atsControlRecord.getVIN());
        String URL = UploadUtilities.BuildRestURL(parameterArrayList);

        ArrayList<String> myJSONReturnList = new ArrayList<String>(Arrays.asList(""));
        try {
            String myReturn = "";

            myReturn = UploadUtilities.HttpGetJSONString(context, URL, myJSONReturnList);
            if (myReturn != "") {
                Log.e(LOG_TAG, myReturn);
                isSuccess = false;
            }
            else {
                {
                    if (UploadUtilities.processReturn(myReturn, myJSONReturnList)) {
                        // Parse the record return
                        engineHours = Double.parseDouble(new JSONObject(myJSONReturnList.get(0)).getString("EngineHours"));
                        lastEngineHours = Double.parseDouble(new JSONObject(myJSONReturnList.get(0)).getString("LastEngineHours"));
                        // This records the VIN that was read from the ECU, not the VIN in the
                        // control record used for the query, so the next comparison in the read
                        // loop matches.
                        engineHoursVehicleVIN = vinResult;

                        // Write the updated engineHours fields (EngineHours, LastEngineHours, EngineHoursVIN, EngineHoursSet
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("EngineHours", engineHours);
                        contentValues.put("LastEngineHours", lastEngineHours);
                        contentValues.put("EngineHoursVIN", (engineHoursVehicleVIN));
                        contentValues.put("EngineHoursSet", 1);

                        // Update the Database
                        dataBase.update("ATSControl", contentValues, null, null);
                        isSuccess = true;
                    } else {
                        isSuccess = false;
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return  isSuccess;
    }

    /**
     * This is the main connect-and-read loop. It retries socket creation and connection once a
     * second until they succeed. It initializes the ELM327 and then polls RPM, VIN, engine runtime
     * and speed, writing a GPS message on each full pass.
     */
    private void ProcessAsClient()
    {
        InputStream tmpIn = null;
        OutputStream tmpOut = null;

        boolean connectLoop = true;
        boolean connectionTimeoutValid = false;
        String connectionTimeoutDateTime = "";
        boolean readDataErrorValid = false;
        String readDataErrorDateTime = "";

            WriteLogCat("Connecting...");

            callingAdapter.getGpsMessageReceiverMP1();

            while (connectLoop && !isInterrupted())
            {
                BluetoothSocket tmp = null;
                while (!isInterrupted())
                {
                    try
                    {
                        // A socket left from an earlier attempt is closed first, so only one
                        // RFCOMM socket is ever open at a time.
                        if (rfCommSocket != null)
                        {
                            try {
                                // We will close it and reinitialize
                                WriteLogCat("Attempting to close socket...");
                                rfCommSocket.close();
                            } catch (Exception closeException) {
                                String exceptionMessage = closeException.getMessage();
                                WriteLogCat("closeExceptionException: " + closeException.getMessage());
                            }
                            rfCommSocket = null;
                        }

                        WriteLogCat("Creating RfcommSocket...");

                        tmp = bluetoothDevice.createRfcommSocketToServiceRecord(parcelUuid.getUuid());
                        // Socket creation is retried once a second until it succeeds.
                        break;
                    } catch (Exception socketException) {
                        socketException.printStackTrace();
                        WriteLogCat("Exception: " + socketException.getMessage());

                        try
                        {
                            Thread.sleep(1000);
                        }
                        catch (InterruptedException e) {
                            interrupt(); // keeps a stop request (Stop) for the loops, which then end
                            e.printStackTrace();
                        }
                    }
                }

                rfCommSocket = tmp;

                try
                {
                    // Connect the device through the socket. This will block
                    // until it succeeds or throws an exception
                    WriteLogCat("Socket connect...");


                    // This call blocks until the connection is made or fails.
                    rfCommSocket.connect();
                }
                catch (Exception connectException) {
                    WriteLogCat("ConnectException: " + connectException.getMessage());

                    String connectExceptionMessage = connectException.getMessage();

                    try {
                        WriteLogCat("Attempting to close socket...");
                        rfCommSocket.close();
                    } catch (Exception closeException) {
                        String exceptionMessage = closeException.getMessage();

                        WriteLogCat("closeExceptionException: " + closeException.getMessage());
                    }

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        interrupt(); // keeps a stop request (Stop) for the loops, which then end
                        e.printStackTrace();
                    }

                    // Set the error time on the first failure, notify the outage on the following ones
                    if (!connectionTimeoutValid)
                    {
                        connectionTimeoutDateTime = SQLiteDBS.GetCurrentUTCdatetimeAsString();
                        connectionTimeoutValid = true;
                    }
                    else
                    {
                        AdapterUtilities.ConditionalNotifyBlueToothConnectionOutage(true, mainHandler,
                                "Bluetooth connection error!", connectionTimeoutDateTime, callingAdapter.mainActivity);

                        // Now since we are here...  also call any out of vehicle handler (to clear that condition, if it exists)
                        if (AdapterUtilities.getThirdPartyAppStatus()) {
                            ATSControlRecord atsControlRecord = new ATSControlRecord(dataBase);
                            atsControlRecord.ReadRecord();
                            AdapterUtilities.ProcessAnyOutOfVehicle(gpsMessageData, atsControlRecord, mainHandler);
                        }
                    }

                    // Continue looping
                    continue;
                }

                // We were able to connect....
                if (connectionTimeoutValid)
                {
                    // In this case we will force an operation normal
                    MainActivity.launchMainActivityOperationNormal();
                    connectionTimeoutValid = false;
                }


                WriteLogCat("Assigning Temp Input/Output streams...");

                try
                {
                    tmpOut = rfCommSocket.getOutputStream();
                    tmpIn = rfCommSocket.getInputStream();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    WriteLogCat("Exception: " + e.getMessage());
                    continue;
                }

                if (tmp == null)
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch (InterruptedException e)
                    {
                        interrupt(); // keeps a stop request (Stop) for the loops, which then end
                        e.printStackTrace();
                    }
                    continue;
                }

                WriteLogCat("Assigning Final Input and Output streams...");

                socketOutStream = tmpOut;
                socketInStream = tmpIn;

                previousSpeedResultMetric = 0;

                boolean useNewLogic = true;

                if (useNewLogic)
                {
                    // Echo and line feeds are turned off so that replies parse cleanly. The ELM327
                    // timeout is set and the protocol is auto-detected. If any step fails, the
                    // connection is dropped and tried again.
                    try {
                        new EchoOffCommand().run(socketInStream, socketOutStream);
                        new LineFeedOffCommand().run(socketInStream, socketOutStream);
                        new TimeoutCommand(125).run(socketInStream, socketOutStream);
                        new SelectProtocolCommand(ObdProtocols.AUTO).run(socketInStream, socketOutStream);
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }

                    WriteLogCat("Begin read loop...");

                    boolean readLoop = true;
                    String errorString = "";
                    // Now we want to try to read stuff...
                    while (readLoop && !isInterrupted())
                    {
                        try
                        {
                            // Create the Error String - if any of the readings are not possible, they will be appended to the error string
                            //
                            errorString = "";

                            // Every pass starts with all readings assumed valid. Each failing
                            // command clears its own flag below.
                            SetObdiiFlags(true);

                            // RPM is essential, we will not save attempting to read it - it is required here.
                            try {
                                rpmCommand.run(socketInStream, socketOutStream);
                                rpmResult = rpmCommand.getCalculatedResult();
                            } catch (IOException ioe) {          // If this happens loop (connect) again
                                ioe.printStackTrace();
                                break;
                            } catch (Exception exception) {
                                // Only exceptions from the OBD library package are added to the
                                // error report. The package prefix is replaced with the command
                                // name to make the text readable.
                                if (exception.toString().contains(OBDII_EXCEPTION)) {
                                    errorString += exception.toString().replace(OBDII_EXCEPTION, "rpmCommand ") + "\n";
                                    obdiiEngineRPMValid = false;
                                }
                                exception.printStackTrace();

                                if (!obdiiEngineRPMValid) {
                                    // Fill in the speed with the previously read data
                                    speedResultImperial = AdapterUtilities.ProcessAnyNoDataFlags(
                                            String.valueOf(vehicleStatus.getPreviousVehicleSpeed()), mainHandler);

                                    WriteLogCat("????obdiiVehicleSpeedValid = false, speedResultImperial:" + speedResultImperial);
                                }
                                // The RPM from the last written message is kept so that later
                                // passes have a value, and the pass goes on.
                                rpmResult = String.valueOf(vehicleStatus.getPreviousEngineRPM());
                            }

                            WriteLogCat("RPM: " + rpmResult);
                            String VINValueorErrorMessage;

                            try {
                                vinCommand.run(socketInStream, socketOutStream);
                                vinResult = vinCommand.getCalculatedResult();
                                VINValueorErrorMessage = "VIN: " + vinResult.toString();
                            } catch (IOException ioe) {          // If this happens loop (connect) again
                                ioe.printStackTrace();
                                VINValueorErrorMessage = "VIN: " + ioe.getMessage();
                                break;
                            } catch (Exception exception) {
                                if (exception.toString().contains(OBDII_EXCEPTION)) {
                                    errorString += exception.toString().replace(OBDII_EXCEPTION, "vinCommand ") + "\n";
                                    obdiiVINValid = false;
                                }
                                exception.printStackTrace();
                                VINValueorErrorMessage = "VIN: " + exception.getMessage();
                                vinResult = vehicleStatus.getPreviousVIN();
                            }

                            AdapterUtilities.DisplayVINValueorError(callingAdapter.mainActivity, VINValueorErrorMessage);

                            WriteLogCat("VIN: " + vinResult);

                            // To write the gpsMessage we must have the vin, so we will only process below here

                            try {
                                ATSControlRecord atsControlRecord = new ATSControlRecord(dataBase);
                                atsControlRecord.ReadRecord();

                                engineHoursVehicleVIN = atsControlRecord.getEngineHoursVIN();
                                engineHoursSet = atsControlRecord.getEngineHoursSet();

                                engineRuntimeObdCommand.run(socketInStream, socketOutStream);
                                double engineSeconds = Double.parseDouble(engineRuntimeObdCommand.getCalculatedResult());
                                // The ECU reports run time in seconds. For example, 507600 seconds
                                // gives 141.0 hours.
                                readEngineHours = engineSeconds / 3600;

                                // Either of two cases leads to a new set of engine hours for the VIN:
                                // 1. the current engine hours VIN does not equal the vin read
                                // 2. the engine hours have not been set yet
                                if (!vinResult.equalsIgnoreCase(engineHoursVehicleVIN)
                                        || engineHoursSet == 0)
                                {
                                    // We will get our engine hours from the server at this time.
                                    if (!getVehicleEngineHours())
                                    {
                                        // If this fails, we try again on the next loop
                                        atsControlRecord.ReadRecord();
                                        continue;
                                    }
                                    else
                                    {
                                        engineHoursSet = 1;
                                        // the fetched engine hours were stored: read them back
                                        atsControlRecord.ReadRecord();
                                    }
                                }

                                // These values come from the control record, read again after a
                                // successful fetch.
                                lastEngineHours = atsControlRecord.getLastEngineHours();
                                engineHours =  atsControlRecord.getEngineHours();

                                // Compare the engine hours read with the last engine hours:
                                // greater: add the difference to the engine hours
                                // lower:   the reading was reset, add the whole reading
                                // equal:   nothing to do
                                int compareEngineHours = Double.compare(readEngineHours, lastEngineHours );
                                if (compareEngineHours > 0)       // e.g. reading 140.9, previous reading 140.8
                                {
                                    double diffEngineHours = readEngineHours - lastEngineHours;
                                    WriteLogCat("diffEngineHours: " + diffEngineHours );
                                    engineHours +=  diffEngineHours;
                                    lastEngineHours = readEngineHours;
                                }
                                else if (compareEngineHours < 0) // reset happened
                                {
                                    // e.g. reading 0.0, previous reading 140.8
                                    engineHours += readEngineHours;
                                    // The new reading becomes the baseline for the next
                                    // comparison, even though it is lower than the old one.
                                    lastEngineHours = readEngineHours;
                                }
                                else
                                {
                                    // Just log it - it reported it, but there isn't anything we need to do here
                                    Log.i(LOG_TAG,"Zero Engine Hours Read:");
                                }

                                WriteLogCat("Engine Seconds: " + engineSeconds );
                                WriteLogCat("Engine Hours: " + engineHours);
                                WriteLogCat("Last Engine Hours: " + lastEngineHours );
                                WriteLogCat("Engine Hours Set: " + engineHoursSet);
                                WriteLogCat("Engine Hours VIN: " + engineHoursVehicleVIN);
                            }
                            catch (IOException ioe) {          // If this happens loop (connect) again
                                ioe.printStackTrace();
                                break;
                            }
                            catch (NumberFormatException numberFormatException) {
                                numberFormatException.printStackTrace();
                                double EngSecondsFromHours =  vehicleStatus.getPreviousEngineHours() * 3600;
                            }
                            catch (Exception exception) {
                                if (exception.toString().contains(OBDII_EXCEPTION)) {
                                    errorString += exception.toString().replace(OBDII_EXCEPTION, "engineRuntimeCommand ") + "\n";
                                    obdiiEngineHoursValid = false;
                                }
                                exception.printStackTrace();
                                // Instead we will use the stored hours (from the last read)
                                engineHours = (vehicleStatus.getPreviousEngineHours());
                            }

                            try {
                                speedCommand.run(socketInStream, socketOutStream);
                                currentTime = System.currentTimeMillis();
                                currentSpeedResultMetric = speedCommand.getMetricSpeed();

                                WriteLogCat("Speed Metric: " + currentSpeedResultMetric);
                                speedResultImperial = String.valueOf((int)speedCommand.getImperialSpeed());
                            } catch (IOException ioe) {          // If this happens loop (connect) again
                                ioe.printStackTrace();
                                // After a lost connection, the next speed reading is treated as
                                // the first one again.
                                firstTimeSpeedFlag = true;
                                break;
                            } catch (Exception exception) {
                                if (exception.toString().contains(OBDII_EXCEPTION)) {
                                    Log.i(LOG_TAG, "????speedCommand: " + exception.toString());
                                    errorString += exception.toString().replace(OBDII_EXCEPTION, "speedCommand ") + "\n";
                                    obdiiVehicleSpeedValid = false;
                                    // Without a speed reading, the odometer and miles-since-reset
                                    // values cannot be derived, so they are marked invalid too.
                                    obdiiOdometerValid = false; // Avoiding calculations for odometer in this case
                                    obdiiMilesSinceResetValid = false;
                                }
                                exception.printStackTrace();
                            }

                            WriteLogCat("Speed Imperial: " + speedResultImperial);
                            WriteLogCat("Total Distance Miles (odometer): " + Double.toString(odometerResult));

                            // The first error only records its time. A report goes to the handler
                            // with what 3 only when errors are still present 60 or more seconds
                            // later. The timer then restarts, so reports come at most once a
                            // minute.
                            if (errorString.length() != 0) {
                                // Report the read errors at most once a minute after they were first encountered
                                if (!readDataErrorValid) {
                                    readDataErrorDateTime = SQLiteDBS.GetCurrentUTCdatetimeAsString();
                                    readDataErrorValid = true;
                                } else {
                                    // Make sure that we are at least 1 minute past the initial date-time of error
                                    if (Math.abs(SQLiteDBS.DateDiffFromStrings(SQLiteDBS.GetCurrentUTCdatetimeAsString(), readDataErrorDateTime, TimeUnit.SECONDS)) >= MainActivity.ADAPTER_READ_ERROR_TIMEOUT_ALERT_SECONDS) {
                                        String textObject = errorString;
                                         Message msg = mainHandler.obtainMessage(MainActivity.MAIN_HANDLER_ERROR_STATUS_MESSAGE, textObject);
                                        msg.sendToTarget();
                                        // Now reset and (re)hold the 1 minute
                                        readDataErrorDateTime = SQLiteDBS.GetCurrentUTCdatetimeAsString();
                                    }
                                }
                            }

                            // We will test to see if any have a valid value for use... (returned true or false for valid)
                            if (!UseObdiiValuesValid()) {
                                try {
                                    sleep(1000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                continue;
                            }


                            // A pass without read errors that follows passes with them restores the
                            // normal operating state once and clears the error marker.
                            if (readDataErrorValid && errorString.length() == 0)
                            {
                                // If we are reconnecting from a lost connection to the ObdII source
                                // then we will force an operation normal
                                MainActivity.launchMainActivityOperationNormal();
                                readDataErrorValid = false;
                            }

                            // Instantiate the gpsMessage object (and initialize it)
                            gpsMessageData = new GPSMessageData();

                            // Set the message values for what we got from the devices (ECU and GPS)
                            gpsMessageData.setMessageVehicleSpeed(Double.parseDouble(speedResultImperial));
                            gpsMessageData.setMessageEngineRPM(Double.parseDouble(rpmResult));
                            gpsMessageData.setMessageEngineHours(engineHours);
                            gpsMessageData.setMessageLastEngineHours(lastEngineHours);
                            gpsMessageData.setMessageEngineHoursSet(engineHoursSet);

                            // Use the derived odometer for the message odometer, or the previous odometer if there is none
                            boolean useDerivedValue = derivedOdometer.calculateOdometerMI(gpsMessageData.getMessageVehicleSpeed(), true) ;
                            if (useDerivedValue)
                            {
                                gpsMessageData.setMessageOdometer(derivedOdometer.odometerResult);
                            }
                            else
                            {
                                gpsMessageData.setMessageOdometer(vehicleStatus.getPreviousOdometer());
                            }

                            gpsMessageData.setMessageECMVehicleMiles(Double.toString(gpsMessageData.getMessageOdometer()));
                            gpsMessageData.setMessageVIN(vinResult);

                            cumulativeMilesSinceReset = derivedOdometer.cumulativeMilesSinceReset;

                            gpsMessageData.setMessageMilesSinceReset(cumulativeMilesSinceReset);

                            // The location is updated under the lock by the adapter
                            synchronized (callingAdapter.latlongLock)
                            {
                                gpsMessageData.setMessageLatitude(callingAdapter.locationLatitude);
                                gpsMessageData.setMessageLongitude(callingAdapter.locationLongitude);
                            }

                            // Set the vehicle speed and the RPM(s)
                            // Update the current speed which will set the motion status
                            vehicleStatus.setVehicleSpeed_New(gpsMessageData.getMessageVehicleSpeed());

                            vehicleStatus.setEnginePowerStatus_New(gpsMessageData.getMessageEngineRPM());

                            gpsMessageData.setMessageEnginePowerStatus(vehicleStatus.getEnginePowerStatus());
                            gpsMessageData.setMessageVehicleMotionStatus(vehicleStatus.getVehicleMotionStatus());

                            // Do not send any speed if the engine is off
                            if (vehicleStatus.getEnginePowerStatus().equalsIgnoreCase("off"))
                            {
                                gpsMessageData.setMessageVehicleSpeed(0);
                            }

                            // Set previous (current(used in new))) values
                            previousTime = currentTime;
                            previousSpeedResultMetric = currentSpeedResultMetric;

                            // Remember this reading for the next loop
                            vehicleStatus.setPreviousVehicleSpeed(gpsMessageData.getMessageVehicleSpeed());
                            vehicleStatus.setPreviousEngineHours(gpsMessageData.getMessageEngineHours());
                            vehicleStatus.setPreviousOdometer(gpsMessageData.getMessageOdometer());
                            vehicleStatus.setPreviousEngineRPM(gpsMessageData.getMessageEngineRPM());
                            vehicleStatus.setPreviousVIN(gpsMessageData.getMessageVIN());
                            vehicleStatus.setPreviousMilesSinceReset(gpsMessageData.getMessageMilesSinceReset());

                            // Unit ID and time stamp of the message
                            gpsMessageData.setMessageGPSUnitID("ELM-" + bluetoothDevice.getAddress());
                            gpsMessageData.setMessageGPSUnitTImeUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());

                            // Ensure that is set - it is set from the Adapter
                            gpsMessageData.setMessageECMConnectionID(callingAdapter.mainActivity.ECMConnectionID);

                            // ----------------------------------------------------------------
                            // Perform standard rounding in the form of both rounding the numeric values,
                            // executing floor and ceiling functions on speed and RPM,
                            // and stripping the unneeded portion from both latitude and longitudes
                            // ----------------------------------------------------------------
                            vehicleStatus.PerformAllStandardRounding(gpsMessageData);

                            messageGPSCity = AdapterUtilities.buildGPSMessageCity("PS:" + messageGPSCity);

                            gpsMessageData.setMessageGPSCity(messageGPSCity);

                            // Write it
                            adapterGPSMessageDatabaseHandler.UpdateDataFromMessage(gpsMessageData);
                            Log.i(LOG_TAG, "DataBase written...");

                            // Empty it until we get a good read in the next place that sets it...
                            messageGPSCity = "";

                            ATSControlRecord atsControlRecord = new ATSControlRecord(dataBase);
                            atsControlRecord.ReadRecord();

                            // Perform any "Out of Vehicle" processing
                            AdapterUtilities.ProcessAnyOutOfVehicle(gpsMessageData, atsControlRecord, mainHandler);

                            // Perform any Set Odometer handling
                            AdapterUtilities.ProcessAnySetOdometer(gpsMessageData, atsControlRecord, mainHandler, vehicleStatus);

                            // Perform any Missing Driver handling
                            errorFlag = false;

                            if (!errorFlag) {
                                errorFlag = AdapterUtilities.ProcessAnyMissingDriverError(gpsMessageData, atsControlRecord, mainHandler,
                                        callingAdapter.mainActivity.getString(R.string.GLOBAL_MissingDriver_Error));
                            }

                            // Get the vin and the VehicleId(vin store at first contact and subsequent confirmations)
                            atsVIN = atsControlRecord.getVIN();
                            atsVehicleID = atsControlRecord.getVehicleID();


                            // If atsVIN and atsVehicleId are equal, assume that the VIN was never initialized and
                            // update the table with the VIN read from the ECM; otherwise check for a VIN mismatch

                            if (atsVIN.equalsIgnoreCase(atsVehicleID))
                            {
                                UpdateATSControlVIN(vinResult, dataBase);
                            }
                            else
                            {
                                if (!errorFlag)
                                {
                                    errorFlag = AdapterUtilities.ProcessAnyVINMismatch(gpsMessageData, atsControlRecord, mainHandler,
                                            atsVIN, vinResult);
                                }
                            }

                            // Setup for the next loop
                            try {
                                // This sets the polling period: one full set of readings about
                                // every 3 seconds.
                                sleep(3000);        // Read only every 3 seconds
                            } catch (InterruptedException e) {
                                interrupt(); // keeps a stop request (Stop) for the loops, which then end
                                e.printStackTrace();
                            }
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                            // Any other failure (e.g. socket closed): leave the read loop and connect again
                            break;
                        }
                    }
                    // Leaving the read loop always returns to the top of the connect loop, which
                    // reconnects. The loop only ends if connectLoop is set false or the thread is
                    // interrupted (Stop).
                    continue;
                }
                else
                {
                    // ----------------------------------------------------------------------------------------
                    // Legacy logic left for history
                    // ----------------------------------------------------------------------------------------
                    try {
                        new EchoOffCommand().run(socketInStream, socketOutStream);
                        new LineFeedOffCommand().run(socketInStream, socketOutStream);
                        new TimeoutCommand(125).run(socketInStream, socketOutStream);
                        new SelectProtocolCommand(ObdProtocols.AUTO).run(socketInStream, socketOutStream);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    WriteLogCat("Begin com loop...");

                    boolean comLoop = true;
                    // Now we want to try to read stuff...
                    while (comLoop) {
                        try {
                            odometerCommand.run(socketInStream, socketOutStream);
                            // The distance is rounded to two decimals. For example, 123.456 gives
                            // 123.46.
                            odometerResult = Math.round(odometerCommand.getImperialUnit() * 100d) / 100d;
                            WriteLogCat("Total Distance Miles (odometer): " + Double.toString(odometerResult));

                            vinCommand.run(socketInStream, socketOutStream);
                            vinResult = vinCommand.getCalculatedResult();
                            WriteLogCat("VIN: " + vinResult);
                            // An empty reading ends this loop, but the outer loop then reconnects.
                            if (vinResult.equals("")) comLoop = false;

                            rpmCommand.run(socketInStream, socketOutStream);
                            rpmResult = rpmCommand.getCalculatedResult();
                            WriteLogCat("RPM: " + rpmResult);
                            if (rpmResult.equals("")) comLoop = false;

                            speedCommand.run(socketInStream, socketOutStream);
                            speedResultImperial = String.valueOf((int)speedCommand.getImperialSpeed());
                            speedResultMetric = speedCommand.getCalculatedResult();
                            WriteLogCat("Speed Imperial: " + speedResultImperial);
                            WriteLogCat("Speed Metric: " + speedResultMetric);
                            if (speedResultImperial.equals("") || speedResultMetric.equals("")) comLoop = false;

                            if (comLoop)
                            {
                                currentDate = SQLiteDBS.GetCurrentUTCdatetimeAsString();
                                mainHandler = MainActivity.getMainHandler();

                                int what = 101;
                                Bundle comLoopResults = new Bundle();
                                comLoopResults.putDouble("Odometer", odometerResult);
                                comLoopResults.putString("VIN", vinResult);
                                comLoopResults.putString("RPM", rpmResult);
                                comLoopResults.putString("SpeedImperial", speedResultImperial);
                                comLoopResults.putString("SpeedMetric", speedResultMetric);

                                // The handler receives what 101 with all readings in one Bundle.
                                Message msg = Message.obtain(mainHandler, what, comLoopResults);
                                mainHandler.sendMessage(msg);
                            }
                            try
                            {
                                Thread.sleep(1000);
                            }
                            catch (InterruptedException e)
                            {
                                interrupt(); // keeps a stop request (Stop) for the loops, which then end
                                e.printStackTrace();
                            }
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                            WriteLogCat("Exception: " + ex.getMessage());
                        }
                    }
                }
                WriteLogCat("End com loop...");
            }
        WriteLogCat("End connect loop...");
        // Stopped: the connection ends with the thread.
        try {
            if (rfCommSocket != null) rfCommSocket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected void WriteLogCat(String pText)
    {
        Log.d(LOG_TAG, pText);
    }

}
