package com.ats.etrackecmlink;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.ParcelUuid;
import android.util.Log;

import com.ats.etrackecmlink.directconnect.SQLiteDBS;
import com.ats.etrackecmlink.util.UploadUtilities;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Reads framed messages from an ELM Bluetooth adapter over RFCOMM. It turns each message into a
 * GPSMessageData record with speed, odometer and engine hours, and writes that record to the
 * database. The thread reconnects on its own and never leaves its outer loop.
 */
public class BaseBluetoothReadThreadMP extends Thread {

    private static final String LOG_TAG = "BTMPReadThread";

    // Private Members
    private BluetoothSocket rfCommSocket = null;
    private InputStream socketInStream;
    private GPSMessageData gpsMessageData;
    private BaseGPSMessageReceiverMP1 baseGPSMessageReceiverMP1;
    private Handler mainHandler;
    private BaseGPSMessageReceiverMP gpsMessageReceiverMP;
    private BluetoothDevice bluetoothDevice;
    private ParcelUuid parcelUuid;
    private BaseBlueToothDeviceMPAdapter callingAdapter;
    private MainActivity mainActivity;
    private SQLiteDatabase dataBase;
    private VehicleStatus vehicleStatus;
    private AdapterGPSMessageDatabaseHandler adapterGPSMessageDatabaseHandler;
    private String messageGPSCity = "";
    public boolean errorFlag = false;

    private String vinResult;
    private String speedResultMetric;
    private String speedResultImperial;
    private double odometerResult;

    // Engine hours
    private String engineHoursVehicleVIN = "";
    private int engineHoursSet = 0;
    private double readEngineHours = 0.0;
    private double lastEngineHours = 0.0;
    private double engineHours = 0.0;

    // Calculated speed and odometer
    private double cumulativeMilesSinceReset = 0.0;
    private double cumulativeDistance = 0.0;
    private long previousTime;
    private boolean firstTimeSpeedFlag = true;
    private int previousSpeedResultMetric = 0;
    private int currentSpeedResultMetric;
    private double averageSpeedResultMetric;
    private long currentTime;
    private double distanceInterval;
    private long timeInterval;


    //
    // Constructor
    //
    public BaseBluetoothReadThreadMP(BaseBlueToothDeviceMPAdapter pAdapter, Handler pHandler, BaseGPSMessageReceiverMP pGpsMessageReceiverMP) {
        super();

        this.mainHandler = pHandler;
        this.callingAdapter = pAdapter;
        this.mainActivity = callingAdapter.mainActivity;
        this.bluetoothDevice = callingAdapter.bluetoothDevice;

        this.parcelUuid = pAdapter.parcelUuid;
        this.dataBase = callingAdapter.dataBase;
        this.gpsMessageReceiverMP = pGpsMessageReceiverMP;
        this.adapterGPSMessageDatabaseHandler = new AdapterGPSMessageDatabaseHandler(dataBase, callingAdapter);
        // Setup the message receiver with start, end and field delimiters
        this.baseGPSMessageReceiverMP1 = new BaseGPSMessageReceiverMP1('<', '>', '|');
    }

    //
    // Base Thread Class Override Methods
    //
    public void run() {
        Thread.currentThread().setName("BlueToothMP1ReadThread");
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        // Read the ATS control record
        ATSControlRecord aATSControlRecord = new ATSControlRecord(dataBase);
        aATSControlRecord.ReadRecord();
        // Setup the odometer
        this.cumulativeMilesSinceReset = aATSControlRecord.getMilesSinceReset();
        // Restores the running distance in km from the stored miles, so the odometer keeps going
        // across restarts. For example, 10 miles gives 16.09344 km.
        this.cumulativeDistance = this.cumulativeMilesSinceReset * 1.609344f;
        // This is the base for the first time interval. That interval is never used, because
        // firstTimeSpeedFlag skips the first distance step.
        this.previousTime = System.currentTimeMillis();
        // Always act as the client
        ProcessAsClient();
    }


    //
    // Private local support methods
    //
    private void ProcessAsClient() {
        // This is the client half of the connection adapter for ELM
        //
        boolean connectLoop = true;
        // On the first failure the outage start time is only recorded. The driver is notified only
        // from the second failure in a row onward, and always with that first timestamp.
        boolean connectionTimeoutValid = false;
        String connectionTimeoutDateTime = "";
        String bytesAsString = "";

        vehicleStatus = new VehicleStatus(mainActivity);

        // Okay, now connect to the ELM bluetooth device
        WriteLogCat("Connecting...");
        this.callingAdapter.getGpsMessageReceiverMP();
        while (connectLoop && !isInterrupted()) {
            // Use a temporary object that is later assigned to rfCommSocket,
            // because on the first trip through the rfCommSocket is not assigned yet so
            // we cannot close it - therefore we need another reference to close on
            BluetoothSocket tmp = null;
            // The old socket is closed before a new one is created, so a failed connection does
            // not leave a stale socket open.
            try {
                // Empty or close any prior socket
                if (rfCommSocket != null) {
                    try {
                        WriteLogCat("Attempting to close socket...");
                        rfCommSocket.close();
                    } catch (Exception closeException) {
                        closeException.getMessage();
                        WriteLogCat("closeExceptionException: " + closeException.getMessage());
                    }
                    rfCommSocket = null;
                }
                WriteLogCat("Creating RfcommSocket...");
                tmp = this.bluetoothDevice.createRfcommSocketToServiceRecord(this.parcelUuid.getUuid());
            } catch (Exception socketException) {
                socketException.printStackTrace();
                WriteLogCat("Exception: " + socketException.getMessage());
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException interruptedException) {
                    interrupt(); // keeps a stop request (Stop) for the loops, which then end
                    interruptedException.printStackTrace();
                }
                // Same outage rule as for the connect failure below: record the first failure,
                // notify on the ones after it.
                if (!connectionTimeoutValid) {
                    connectionTimeoutDateTime = SQLiteDBS.GetCurrentUTCdatetimeAsString();
                    connectionTimeoutValid = true;
                } else {
                    AdapterUtilities.ConditionalNotifyBlueToothConnectionOutage(true, this.mainHandler, "Bluetooth connection error!", connectionTimeoutDateTime, callingAdapter.mainActivity);
                }
                // Retry after the one-second pause. There is no limit on attempts.
                continue;
            }

            rfCommSocket = tmp;

            // Connect the socket
            try {
                WriteLogCat("Socket connect...");
                // This should be a blocking call, i.e. breakout via exception
                rfCommSocket.connect();
            } catch (Exception connectException) {
                WriteLogCat("ConnectException: " + connectException.getMessage());
                // Empty the socket
                try {
                    WriteLogCat("Attempting to close socket...");
                    rfCommSocket.close();
                } catch (Exception closeException) {
                    closeException.getMessage();
                    WriteLogCat("closeExceptionException: " + closeException.getMessage());
                }

                // The one-second pause keeps a missing device from turning this loop into a busy
                // spin.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException interruptedException) {
                    interrupt(); // keeps a stop request (Stop) for the loops, which then end
                    interruptedException.printStackTrace();
                }
                if (!connectionTimeoutValid) {
                    connectionTimeoutDateTime = SQLiteDBS.GetCurrentUTCdatetimeAsString();
                    connectionTimeoutValid = true;
                } else {
                    AdapterUtilities.ConditionalNotifyBlueToothConnectionOutage(true, this.mainHandler, "Bluetooth connection error!", connectionTimeoutDateTime, callingAdapter.mainActivity);
                }
                // On the first failure of a run, this records the outage start without notifying
                // anyone.
                continue;
            }

            // No error on connect, so reset the connection timeout
            connectionTimeoutValid = false;
            // If we get this far, we have positive notification of connection from the ELM device
            MainActivity.launchMainActivityOperationNormal();

            InputStream tmpIn = null;

            try {
                WriteLogCat("Assigning Temp Input/Output streams...");
                tmpIn = rfCommSocket.getInputStream();
            } catch (Exception IOException) {
                IOException.printStackTrace();
                WriteLogCat ("Exception: " + IOException.getMessage());
                // Goes back to the top of the outer loop, which closes this socket and builds a
                // new one.
                continue; // try again
            }

            if (tmp != null) {
                // Move our temp stream to the final stream
                WriteLogCat("Assigning Final Input stream...");
                socketInStream = tmpIn;

                byte[] buffer = new byte[1024];  // buffer store for the stream
                int bytes; // bytes returned from read
                boolean readLoop = true;

                WriteLogCat("Begin read loop...");
                while (readLoop && !isInterrupted()) {
                    try {
                        WriteLogCat("Begin read(buffer)...");
                        bytes = socketInStream.read(buffer);
                        WriteLogCat("End read(buffer) = " + String.valueOf(bytes) + " bytesRead, ");
                        // read() returns -1 at end of stream. Any non-negative count, including 0,
                        // is fed to the parser.
                        if (bytes >= 0) {
                            try {
                                // If a multi-byte UTF-8 character is split across two reads, each
                                // half decodes separately and gets replaced.
                                bytesAsString = new String(buffer, 0, bytes, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            // Carriage returns are removed before framing, so they never reach the
                            // field contents.
                            bytesAsString = bytesAsString.replace("\r", "");
                            WriteLogCat("bufferString: " + bytesAsString);
                            byte[] byteArray = bytesAsString.getBytes();
                            // Bytes go to the parser one at a time. A message can span several
                            // reads, and one read can complete more than one message.
                            for(int j = 0; j < byteArray.length; j++) {
                                baseGPSMessageReceiverMP1.ProcessInputByte(byteArray[j]);
                                // This is checked after every byte, so each complete message
                                // between '<' and '>' is handled as soon as its '>' arrives.
                                if (baseGPSMessageReceiverMP1.isMessageReceived()) {
                                    // The message is already parsed, pick out any data directly
                                    WriteLogCat("MP1 Message Received");
                                    // Create instance of GPSMessageData
                                    gpsMessageData = new GPSMessageData();

                                    ArrayList<byte[]> myMessageFields = baseGPSMessageReceiverMP1.getMessageFields();

                                    ProcessMessageFieldsLocal(myMessageFields, gpsMessageData);

                                    //When done, call ProcessPostBeanData
                                    ProcessPostBeanData(gpsMessageData);
                                }
                            }
                        } else {
                            // Negative byte count, bomb out to the outer loop and try reconnect
                            WriteLogCat("Negative read count received, will attempt socket reconnect");
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException interruptedException) {
                                interrupt(); // keeps a stop request (Stop) for the loops, which then end
                                interruptedException.printStackTrace();
                            }
                            // Leaves the read loop. The outer loop then closes the socket and
                            // reconnects.
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        WriteLogCat ("Exception: " + e.getMessage());
                        // Any read or processing error also drops the connection and reconnects.
                        // That includes a parse exception thrown from a message handler.
                        break;
                    }
                }
            } else {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException interruptedException) {
                    interrupt(); // keeps a stop request (Stop) for the loops, which then end
                    interruptedException.printStackTrace();
                }
                continue;
            }
            WriteLogCat("End read loop...");
        }
        WriteLogCat("End connect loop...");
        // Stopped: the connection ends with the thread.
        try {
            if (rfCommSocket != null) rfCommSocket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void ProcessPostBeanData(GPSMessageData gpsMessageData) {
        // Replace lat long with the adapter's last location
        synchronized(this.callingAdapter.latlongLock) {
            // The adapter's own location replaces the message's lat/long. The lock keeps the
            // latitude and longitude pair consistent when it is read.
            this.gpsMessageData.setMessageLatitude(this.callingAdapter.locationLatitude);
            this.gpsMessageData.setMessageLongitude(this.callingAdapter.locationLongitude);
        }
        //
        vehicleStatus.setVehicleSpeed_New(gpsMessageData.getMessageVehicleSpeed());
        // Engine power status is worked out from RPM. It must be set before it is read on the next
        // lines.
        vehicleStatus.setEnginePowerStatus_New(gpsMessageData.getMessageEngineRPM());
        this.gpsMessageData.setMessageEnginePowerStatus(vehicleStatus.getEnginePowerStatus());
        this.gpsMessageData.setMessageVehicleMotionStatus(vehicleStatus.getVehicleMotionStatus());
        // Apply force to zero velocity
        if (vehicleStatus.getEnginePowerStatus().equalsIgnoreCase("off")) {
            // While the engine is reported off, speed is stored as zero, whatever the adapter
            // sent.
            this.gpsMessageData.setMessageVehicleSpeed(0.0);
        }
        // Save data to store for next cycle
        previousTime = currentTime;
        previousSpeedResultMetric = currentSpeedResultMetric;
        //
        vehicleStatus.setPreviousVehicleSpeed(gpsMessageData.getMessageVehicleSpeed());
        // These previous values are the fallbacks the parser uses when a later message has bad
        // fields.
        vehicleStatus.setPreviousEngineHours(gpsMessageData.getMessageEngineHours());
        vehicleStatus.setPreviousOdometer(gpsMessageData.getMessageOdometer());
        vehicleStatus.setPreviousEngineRPM(gpsMessageData.getMessageEngineRPM());
        vehicleStatus.setPreviousVIN(gpsMessageData.getMessageVIN());
        vehicleStatus.setPreviousMilesSinceReset(gpsMessageData.getMessageMilesSinceReset());
        //
        this.gpsMessageData.setMessageGPSUnitID("ELM-" + this.bluetoothDevice.getAddress());
        this.gpsMessageData.setMessageGPSUnitTImeUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
        this.gpsMessageData.setMessageECMConnectionID(callingAdapter.mainActivity.ECMConnectionID);

        // Rounding runs after every field is set and before the database write, so the stored
        // values are the rounded ones.
        vehicleStatus.PerformAllStandardRounding(gpsMessageData);

        // Update our database
        gpsMessageData.setMessageGPSCity("PS:" + messageGPSCity);

        adapterGPSMessageDatabaseHandler.UpdateDataFromMessage(gpsMessageData);


        Log.i(LOG_TAG,"DataBase written...");
        // Reset GPS city for the next pass
        messageGPSCity = "";
        //
        // Get some info from the control file that may be used locally
        //
        ATSControlRecord aATSControlRecord = new ATSControlRecord(this.dataBase);
        // The control record is read again here so the checks below see values written during this
        // message, such as the engine hours or odometer.
        aATSControlRecord.ReadRecord();
        //
        // Determine situations requiring driver notification
        AdapterUtilities.ProcessAnyOutOfVehicle(gpsMessageData, aATSControlRecord, this.mainHandler);
        //
        AdapterUtilities.ProcessAnySetOdometer(gpsMessageData, aATSControlRecord, this.mainHandler, vehicleStatus);
        //
        errorFlag = false;
        if (!errorFlag) {
            errorFlag = AdapterUtilities.ProcessAnyMissingDriverError(gpsMessageData, aATSControlRecord, this.mainHandler, callingAdapter.mainActivity.getString(R.string.GLOBAL_MissingDriver_Error));
        }
        if (!errorFlag) {
            errorFlag = AdapterUtilities.ProcessAnyVINMismatch(gpsMessageData, aATSControlRecord, this.mainHandler, aATSControlRecord.getVIN(), gpsMessageData.getMessageVIN());
        }
    }

    /**
     * Parses one message into gpsMessageData, using fields 1, 2, 3, 5 and 6. An index beyond the
     * field count throws. For fields 2 and 3 that exception is not caught here and reaches the
     * read loop's handler.
     */
    private void ProcessMessageFieldsLocal(ArrayList<byte[]> messageFields, GPSMessageData gpsMessageData) {
        // Message field indexes used here:
        //    1 = unit ID
        //    2 = VIN
        //    3 = speed
        //    5 = engine seconds
        //    6 = RPM X 10
        vinResult = new String(messageFields.get(2));

        try {
            ATSControlRecord aATSControlRecord = new ATSControlRecord(this.dataBase);
            aATSControlRecord.ReadRecord();
            engineHoursVehicleVIN = aATSControlRecord.getEngineHoursVIN();

            engineHoursSet = aATSControlRecord.getEngineHoursSet();

            // Field 5 is in seconds. For example, 7200 gives 2.0 hours.
            double engineSeconds = Double.parseDouble(new String(messageFields.get(5)));
            readEngineHours = engineSeconds / 3600;

            // Fetch engine hours if the VIN does not match or engine hours are not set
            if (!(vinResult.equalsIgnoreCase(engineHoursVehicleVIN)) || (engineHoursSet == 0)) {
                if (!getVehicleEngineHours()) {
                    // just read the database
                    aATSControlRecord.ReadRecord();
                } else {
                    // the fetched engine hours were stored: read them back
                    aATSControlRecord.ReadRecord();
                }
                // This is set even after a failed fetch, so an unchanged VIN does not fetch again
                // on every message.
                engineHoursSet = 1; // flag = 1 after first attempt

            }

            // These take values from the control record as it was read, after any fetch and before
            // this method writes anything.
            lastEngineHours = aATSControlRecord.getLastEngineHours();
            engineHours = aATSControlRecord.getEngineHours();

            // now compare value read to lastReading;
            int compareEngineHours = Double.compare(readEngineHours, lastEngineHours);
            if (compareEngineHours > 0) {
                double diffEngineHours = readEngineHours - lastEngineHours;
                WriteLogCat("diffEngineHours: " + Double.toString(diffEngineHours));
                // The engine has been running on.
                engineHours = engineHours + diffEngineHours;
                lastEngineHours = readEngineHours;
            } else if (compareEngineHours < 0) {
                // The engine has been restarted.
                engineHours = engineHours + readEngineHours;
                lastEngineHours = readEngineHours;
            } else {
                // The engine has not run since the last reading.
                Log.i(LOG_TAG, "Zero Engine Hours Read:");
            }
            WriteLogCat("Engine Seconds: " + Double.toString(engineSeconds));
            WriteLogCat("Engine Hours: " + Double.toString(engineHours));
            WriteLogCat("Last Engine Hours: " + Double.toString(lastEngineHours));
            WriteLogCat("Engine Hours Set: " + Integer.toString(engineHoursSet));
            WriteLogCat("Engine Hours VIN: " + engineHoursVehicleVIN);

        } // try engine hours
        catch (NumberFormatException e) {
            // The engine seconds field could not be parsed
            e.printStackTrace();
            // use last value (1hour == 3600 sec)
            double engineSeconds = vehicleStatus.getPreviousEngineHours() * 3600;
        } catch (Exception e) {
            e.printStackTrace();
            // set to last known value
            engineHours = vehicleStatus.getPreviousEngineHours();
        }

        // Calculate speed and Odometer
        try {
            currentTime = System.currentTimeMillis();
            // Field 3 scaled to an integer metric speed, truncated. For example, 2778 gives 100.
            currentSpeedResultMetric = (int) (Double.valueOf(new String(messageFields.get(3))) * (double) 0.036f);
            WriteLogCat("Speed Metric: " + currentSpeedResultMetric);

            // If we are in MPH or KPH, format will not go to 1 digit precision, therefore use integers...
            speedResultImperial = String.valueOf((int) (Double.valueOf(new String(messageFields.get(3))) * (double) 0.0223694f));
            // If the value cannot be resolved, the previous speed is used.
            speedResultImperial = String.valueOf(AdapterUtilities.ResolveDoubleValue(speedResultImperial, vehicleStatus.getPreviousVehicleSpeed()));

            // When the driver has just entered an odometer value, the accumulated distance is
            // reset. The entered value becomes the new base, and the flag is cleared so this runs
            // only once.
            if (callingAdapter.mainActivity.firstReadOnOdometer) {
                cumulativeMilesSinceReset = 0.0;
                cumulativeDistance = 0;
                UpdateATSControlOdometer(callingAdapter.mainActivity.baseOdometerValue, cumulativeMilesSinceReset, dataBase);
                messageGPSCity = "odometerEntered=" + String.valueOf(callingAdapter.mainActivity.baseOdometerValue);
                callingAdapter.mainActivity.firstReadOnOdometer = false;
            } else {
                // The first message has no earlier sample, so no distance is added for it.
                if (!firstTimeSpeedFlag) {
                    averageSpeedResultMetric = ((previousSpeedResultMetric + currentSpeedResultMetric) / 2.0);
                    WriteLogCat("****average speed:" + averageSpeedResultMetric);
                    timeInterval = currentTime - previousTime;
                    WriteLogCat("****time interval ms:" + timeInterval);
                    // Trapezoid step: the average of the two speeds times the elapsed time. For
                    // example, 60 km/h over 1000 ms gives 60 × 1000 / 3,600,000 = 0.01667 km.
                    distanceInterval = ((averageSpeedResultMetric * (double) timeInterval) / 3600000.0);
                    WriteLogCat("****delta km:" + distanceInterval);
                    WriteLogCat("****initial cumulativeDistance:" + cumulativeDistance);
                    cumulativeDistance = cumulativeDistance + distanceInterval;
                    WriteLogCat("****updated cumulativeDistance:" + cumulativeDistance);
                    WriteLogCat("****initial cumulativeMilesSinceReset:" + cumulativeMilesSinceReset);
                    // km to miles
                    cumulativeMilesSinceReset = cumulativeDistance * 0.621371192f;
                    WriteLogCat("****updated cumulativeMilesSinceReset:" + cumulativeMilesSinceReset);
                }
            }
            // copy things needed for next cycle into place
            firstTimeSpeedFlag = false;
            ATSControlRecord aATSControlRecord = new ATSControlRecord(this.dataBase);
            aATSControlRecord.ReadRecord();
            // The odometer is the stored base reading plus the miles counted since the reset.
            odometerResult = cumulativeMilesSinceReset + aATSControlRecord.getBaseOdometerReading();

            WriteLogCat("****odometer result:" + odometerResult);

        } catch (Exception e) {
            e.printStackTrace();
            // On exception, simply set to previous values
            speedResultImperial = String.valueOf(vehicleStatus.getPreviousVehicleSpeed());
            odometerResult = vehicleStatus.getPreviousOdometer();
        }
        WriteLogCat("Speed Imperial: " + speedResultImperial);
        WriteLogCat("Total Distance Miles (odometer): " + Double.toString(odometerResult));
        //
        // Fill in the bean data here
        //
        try {
            gpsMessageData.setMessageDateTimeCreatedIsoUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
            gpsMessageData.setMessageGPSUnitTImeUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
            gpsMessageData.setMessageGPSUnitID(new String(messageFields.get(1)));
            gpsMessageData.setMessageVIN(vinResult);
            gpsMessageData.setMessageVehicleSpeed(Double.valueOf(speedResultImperial));
            gpsMessageData.setMessageOdometer(odometerResult);
            gpsMessageData.setMessageMilesSinceReset(cumulativeMilesSinceReset);

            gpsMessageData.setMessageEngineHours(engineHours);
            gpsMessageData.setMessageLastEngineHours(lastEngineHours);
            gpsMessageData.setMessageEngineHoursSet(engineHoursSet);
            gpsMessageData.setMessageECMVehicleMiles(Double.toString(odometerResult));
            // Field 6 carries RPM × 10. For example, 12000 gives 1200 RPM.
            gpsMessageData.setMessageEngineRPM(Double.valueOf(new String(messageFields.get(6))) / 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches engine hours for the control record's VIN from the REST service and stores them in
     * ATSControl. Returns true only when parsing and the update both succeed. This runs on the
     * read thread and blocks it while the request is made.
     */
    private boolean getVehicleEngineHours() {

        boolean okflag = false;
        ArrayList<String> parameterArrayList;
        String myReturn;

        //Read ATS Control Record to send PartnerID, ClientID and current VIN to check against DB
        ATSControlRecord aATSControlRecord = new ATSControlRecord(dataBase);
        aATSControlRecord.ReadRecord();

        Context myContext = callingAdapter.mainActivity;

        // Build HttpGet request
        String restEndPoint = "GetVehicleEngineHours";
        String PartnerID = aATSControlRecord.getPartnerID();
        String ClientID = aATSControlRecord.getClientID();
        String VIN = aATSControlRecord.getVIN();

        // Load parms for url
        parameterArrayList = new ArrayList<>();
        // BuildRestURL takes the endpoint first, then the parameters in order.
        parameterArrayList.add(restEndPoint);   // First 'parm' is the rest end point
        parameterArrayList.add(PartnerID);
        parameterArrayList.add(ClientID);
        parameterArrayList.add(VIN);

        // fire off and wait for result
        String url = UploadUtilities.BuildRestURL(parameterArrayList);
        // The following is a passby arrayList used by ref to HttpGetJSONString so the response can be used for both error and success path
        ArrayList<String> myJSONReturnList = new ArrayList<String>(Arrays.asList(""));

        try {
            myReturn = UploadUtilities.HttpGetJSONString(myContext, url, myJSONReturnList);
            if (myReturn != "") {
                // contains the error message
                Log.e(LOG_TAG,  myReturn);
                okflag = false;

            } else {
                // success
                // Parse JSONString
                if(UploadUtilities.processReturn(myReturn, myJSONReturnList)) {

                    // JSONData
                    JSONObject jsonData = new JSONObject(myJSONReturnList.get(0));
                    engineHours = Double.parseDouble(jsonData.getString("EngineHours"));
                    lastEngineHours = Double.parseDouble(jsonData.getString("LastEngineHours"));

                    engineHoursVehicleVIN = vinResult;
                    // update control record.
                    ContentValues updatedCoulmnValues = new ContentValues();
                    updatedCoulmnValues.put("EngineHours", engineHours);
                    updatedCoulmnValues.put("LastEngineHours", lastEngineHours);
                    updatedCoulmnValues.put("EngineHoursVIN", engineHoursVehicleVIN);
                    updatedCoulmnValues.put("EngineHoursSet", 1);
                    // No where clause, so every ATSControl row is updated.
                    dataBase.update("ATSControl", updatedCoulmnValues, null, null);

                    // Assuming all is well
                    okflag = true;
                } else {
                    okflag = false; // redundant but to remove clutter
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return okflag;
    }

    private void UpdateATSControlOdometer(int odometerEntered, double milesSinceReset, SQLiteDatabase dataBase) {
        String odometerSet = "1";
        int baseOdometerReading = odometerEntered;
        // Makes the entered value the base, sets the miles since reset, and marks the odometer as
        // set on the single 'ATS' row.
        String sqlExecuteString = ("UPDATE ATSControl SET BaseOdometerReading" + SQLiteDBS.SqlString(" = ", SQLiteDBS.SqlInteger(baseOdometerReading), " ")
                + " , MilesSinceReset" + SQLiteDBS.SqlString(" = ", String.valueOf(milesSinceReset), " ")
                + " , OdometerSet" + SQLiteDBS.SqlString(" = ", odometerSet, " ") + " WHERE ATS = 'ATS'");
        dataBase.execSQL(sqlExecuteString);
    }

    private void NotifyBluetoothConnectionOutage() {
        WriteLogCat("NotifyBluetoothConnectionOutage");
        //
        Intent intent = new Intent(callingAdapter.mainActivity, MainActivity.class);
        intent.putExtra("intentRequest", "BluetoothConnectionOutage");
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        MainActivity.launchMainActivity(intent);
    }

    //
    // Utility Methods
    //
    protected void WriteLogCat(String pText) {
        Log.d(LOG_TAG, pText);
    }
}
