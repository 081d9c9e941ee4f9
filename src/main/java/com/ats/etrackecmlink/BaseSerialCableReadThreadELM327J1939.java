/*
 * Polls a vehicle engine module through a serial-over-USB adapter on a background thread. It sends
 * a fixed sequence of text commands and turns the hex replies into speed, engine hours, odometer,
 * RPM and VIN values for one GPS message record. run builds the per-thread helpers and hands off
 * to ProcessReadLoop, which calls ProcessAllCommands every three seconds until a pass fails. Each
 * pass writes each command, skips lines until its echo arrives, checks reply lines with
 * ValidateLine, converts them with SetBeanData, then sends a newline to stop the reply. Fields
 * such as readVIN, configureCommandFound, tryOdometerLowRes, lineIsValidAfterConversion and
 * messageGPSCity carry state between these methods and across passes.
 */
package com.ats.etrackecmlink;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

import com.ats.etrackecmlink.directconnect.SQLiteDBS;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BaseSerialCableReadThreadELM327J1939 extends Thread
{
    /**
     * Sent first in a pass until its echo has been seen once; after configureCommandFound is set
     * it is bypassed for the rest of this object's life.
     */
    private static final String COMMAND_CONFIGURE_AS_J1939 = "AT SP A";
    private static final String COMMAND_ENGINE_HOURS = "00FEE5";
    private static final String COMMAND_ENGINE_RPM = "00F004";
    private static final String COMMAND_ODOMETER_HIGH_RES = "00FEC1";
    private static final String COMMAND_ODOMETER_LOW_RES = "00FEE0";
    private static final String COMMAND_VEHICLE_SPEED = "00FEF1";
    private static final String COMMAND_VIN = "00FEEC";
    /**
     * Replies equal to this, ignoring case, count as valid but carry no value: SetBeanData marks
     * the conversion invalid, and for the VIN the control-record fallback runs instead.
     */
    private static final String DATA_RECEIVED_EQUALS_NO_DATA = "NO DATA";
    private static final String LOG_TAG = "SCRTELM327J1939";
    /**
     * Defaults are 9600 baud, 8 data bits, 1 stop bit, parity 0 and flow control 0 unless the
     * longer constructor overrides them; in this class they are applied only by ProcessAsClient
     * through SetConfig.
     */
    private int baudRate = 9600;
    private byte dataBit = 8;
    private byte stopBit = 1;
    private byte parity = 0;
    private byte flowControl = 0;
    private SerialUsbFT31xUARTInterface uartInterface = null;
    /**
     * The configure command must precede the data commands. The high-resolution odometer must come
     * before the low-resolution one, because its NO DATA reply sets tryOdometerLowRes, and only
     * that lets the low-resolution command be written.
     */
    private List<String> commandArray = Arrays.asList( // The Order is important here!
    		COMMAND_CONFIGURE_AS_J1939,
			COMMAND_VEHICLE_SPEED,
			COMMAND_ENGINE_HOURS,
			COMMAND_ODOMETER_HIGH_RES,
			COMMAND_ODOMETER_LOW_RES,
			COMMAND_ENGINE_RPM,
			COMMAND_VIN
    	);
    private List<String> oneLineCommands = Arrays.asList(
    		""
    	);

    private String 								macAddress 				= "";
    /**
     * True while a VIN still has to be read from the device; SetBeanData clears it once a VIN
     * string is stored, after which the VIN command is bypassed and each saved record reuses
     * currentVIN.
     */
    private boolean								readVIN					= true;
    private String								currentMAC				= "";
    /**
     * Last VIN stored by SetBeanData; at the end of each saved pass it is either written into the
     * control record or compared against it.
     */
    private String  							currentVIN				= "";
    boolean                                     errorDriver             = false;
    boolean                                     errorVIN                = false;
    String                                      lastErrorDriver         = "";
    String                                      lastErrorVIN            = "";
    /**
     * Replaced with a new object at the start of every pass, so fields not set during a pass keep
     * the new object's initial values.
     */
    private GPSMessageData						gpsMessageData			= null;
    private static float						CONVERT_KM_PER_MILE						= 1.60934f;
    private static float						CONVERT_MILES_PER_METER					= 0.0006213712f;
    private static float						CONVERT_MILES_PER_KILOMETER				= (1 / CONVERT_KM_PER_MILE);
    private static float						CONVERT_VEHICLE_SPEED_UOM				= 0.00390625f;					// in Km/h
    /**
     * A raw count of 8192 is 8192 × 0.00390625 = 32 km/h, and 32 × 0.62137 ≈ 19.88 mph.
     */
    private static float						CONVERT_VEHICLE_SPEED					= (CONVERT_VEHICLE_SPEED_UOM * CONVERT_MILES_PER_KILOMETER);
    private static float						CONVERT_ENGINE_HOURS_UOM				= 0.05f;						// in Hours
    /**
     * Engine hours scale by 0.05 per count, so 10000 counts are 500 hours.
     */
    private static float						CONVERT_ENGINE_HOURS					= (CONVERT_ENGINE_HOURS_UOM);
    private static float						CONVERT_ODOMETER_UOM_LOW_RES			= 0.125f;						// in Km
    private static float						CONVERT_ODOMETER_UOM_HIGH_RES			= 5.0f;							// in M
    /**
     * 0.125 km per count divided by 1.60934 is about 0.07767 miles per count, so 100000 counts
     * come to about 7767 miles.
     */
    private static float						CONVERT_ODOMETER_LOW_RES				= (CONVERT_ODOMETER_UOM_LOW_RES / CONVERT_KM_PER_MILE);
    /**
     * 5 m per count × 0.0006213712 is about 0.0031069 miles per count, so 1000000 counts come to
     * about 3107 miles.
     */
    private static float						CONVERT_ODOMETER_HIGH_RES				= (CONVERT_ODOMETER_UOM_HIGH_RES * CONVERT_MILES_PER_METER); 
    private static float						CONVERT_ENGINE_RPM_UOM					= 0.125f;
    /**
     * RPM scales by 0.125 per count, so a raw 0x1900 (6400) is 800 rpm.
     */
    private static float						CONVERT_ENGINE_RPM						= (CONVERT_ENGINE_RPM_UOM);
    /**
     * Reset at the start of each pass. It is set when the high-resolution odometer replies NO
     * DATA, so the low-resolution command is written next and SetBeanData uses its low-resolution
     * branch.
     */
    boolean                                     tryOdometerLowRes                       = false;
    /**
     * Set once the configure echo is seen and never cleared here, so later passes bypass the
     * configure command.
     */
    boolean                                     configureCommandFound                   = false;
    public String                               atsVIN                  = "";
    public String                               atsVehicleID            = "";
    /**
     * Cleared on each saved pass and set by the missing-driver check or the VIN-mismatch check;
     * once true, the VIN-mismatch check is skipped for that pass.
     */
    public boolean                              errorFlag               = false;

    private VehicleStatus vehicleStatus = null;

	Timer watchdogTimer;
	TimerTask watchdogTimerTask;

	public SerialCableELM327J1939Adapter callingAdapter;
	private AdapterGPSMessageDatabaseHandler adapterGPSMessageDatabaseHandler;
	private SQLiteDatabase dataBase;
	private Handler mainHandler;

    
	/**
	 * Keeps the default serial settings and takes the database reference from the adapter, so
	 * records go into the adapter's SQLiteDatabase.
	 */
	public BaseSerialCableReadThreadELM327J1939(SerialCableELM327J1939Adapter pAdapter, SerialUsbFT31xUARTInterface pSerialUsbFT31xUARTInterface, Handler pMainHandler)
	{
		this.callingAdapter = pAdapter;
		this.dataBase = pAdapter.dataBase;
		this.uartInterface = pSerialUsbFT31xUARTInterface;
		this.mainHandler = pMainHandler;
	}
    
	/**
	 * In this signature the stop bit comes before the data bit, while SetConfig takes data bit
	 * before stop bit; keep the order straight when calling.
	 */
	public BaseSerialCableReadThreadELM327J1939(SerialCableELM327J1939Adapter pAdapter, SerialUsbFT31xUARTInterface pSerialUsbFT31xUARTInterface, Handler pMainHandler, int pBaudRate, byte pStopBit, byte pDataBit, byte pParity, byte pFlowControl)
	{
		this.callingAdapter = pAdapter;
		this.dataBase = pAdapter.dataBase;
		this.uartInterface = pSerialUsbFT31xUARTInterface;
		this.mainHandler = pMainHandler;
		this.baudRate = pBaudRate;
		this.stopBit = pStopBit;
		this.dataBit = pDataBit;
		this.parity = pParity;
		this.flowControl = pFlowControl;
	}
	
    @Override
    public void run() {

    	// Name and minimum priority are set from inside run, so they take effect only once start
    	// has been called.
    	Thread.currentThread().setName("SerCableMP1ReadThrd");
    	Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        // VehicleStatus and the database handler are created here on this thread; SetBeanData and
        // ProcessAllCommands use both, so neither may run before run does.
        vehicleStatus = new VehicleStatus(callingAdapter.mainActivity);
        adapterGPSMessageDatabaseHandler = new AdapterGPSMessageDatabaseHandler(dataBase, callingAdapter);
        ProcessReadLoop();
    }


	/**
	 * Waits three seconds before every pass, so the first pass starts three seconds after run. A
	 * false result or an escaped exception waits one more second and ends the loop, and the thread
	 * then finishes.
	 */
	private void ProcessReadLoop()
	{
        boolean readLoop = true;

        while (readLoop )
        {
            boolean processComplete = false;

            try
            {
                Thread.sleep(3000);
                processComplete = ProcessAllCommands();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                WriteLogCat("Exception: " + ex.getMessage());
                processComplete = false;
            }
            if (!processComplete)
            {
                //Something went wrong, pause and stop reading.

                try
                {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                // Nothing restarts the loop; since a Thread cannot be started twice, polling
                // resumes only with a new instance.
                readLoop = false;
            }
		}
		WriteLogCat("End read loop...");
		
	}

    /**
     * Holds the raw hex of the last value that failed conversion, such as "Speed=...". It is saved
     * with a "PS:" prefix and cleared after each database write, and a successful speed conversion
     * also clears it.
     */
    private String messageGPSCity = "";
    private boolean sentBeanData = false;
    /**
     * Timestamps from SQLiteDBS.GetCurrentUTCdatetimeAsString that the AdapterUtilities timing
     * checks use for the line wait and the STOPPED wait.
     */
    String lastLineReturnedUTC = "";
    String lastStoppedSentUTC = "";
    /**
     * Set by SetBeanData when a reading converts, and reset for each command and after each write.
     * While true, later reply lines of the command skip conversion and only trigger the stop
     * newline.
     */
    private boolean lineIsValidAfterConversion = false;

    boolean watchdogTimerActive = false;

    int WATCHDOG_DATA_TIMER_DELAY = 5000;
    int WATCHDOG_DATA_TIMER_PERIOD = 5000;


    String lastRestartTimeUTC = "";
    /**
     * Taken right after each command write and used by CheckedForEcho to bound how long lines are
     * skipped while waiting for the echo.
     */
    String lastWriteCommandUTC = "";
    String lastReadIODateTimeUTC = "";

    /**
     * Runs one pass over commandArray and returns false if an exception escaped any command. That
     * also skips the remaining commands of the pass, leaves the record unsaved and makes
     * ProcessReadLoop stop.
     */
    private boolean ProcessAllCommands()
	{
        boolean returnValue = true;
        // Stays null here: ValidateLineData assigns its split result to its own parameter, and
        // Java passes the reference by value.
        String[] elements = null;


        // A new wrapper around the shared uartInterface is built for each pass; every write and
        // read of the pass goes through it.
        BaseReadWriteDevice deviceReadWrite = new StartTechSerialCable(uartInterface);

		this.gpsMessageData = new GPSMessageData();

        tryOdometerLowRes = false;

		for (String command : commandArray)
		{
            // Reset for each command; SetBeanData builds the VIN display message from these two
            // fields.
            VINValueorErrorMessage = "";
            VINValueSetToATSControl = "";
            int lineCount = 0;
            boolean stopSent = false;
            boolean commandFound = false;
            // Number of VIN payload lines expected after the byte-count line; it stays 0 until
            // that line has been parsed.
            double vinCommandDataLines = 0;
			try
			{
                returnValue = true;
                int vinCurrentDataLineCount = 0;
                String vinNumberString = "";
                boolean vinProcessLines = false;
                lineIsValidAfterConversion = false;

                boolean commandIsVIN = command.equalsIgnoreCase(COMMAND_VIN);
                boolean sendCommand = true;

                if (commandIsVIN)
                {
                    if (readVIN)
                    {
                        vinProcessLines = true;
                    }
                    else
                    {
                        sendCommand = false;
                    }
                }
                else if (command.equalsIgnoreCase(COMMAND_CONFIGURE_AS_J1939) && configureCommandFound)
                {
                    // The configuration echo was already received, no need to configure again
                    sendCommand = false;
                }
                if (sendCommand)
                {
                boolean writeCommand = true;
                // The low-resolution odometer is written only after the high-resolution one
                // answered NO DATA earlier in this pass.
                if (command.equalsIgnoreCase(COMMAND_ODOMETER_LOW_RES))
                {
                    if (!tryOdometerLowRes)
                    {
                        writeCommand = false;
                    }
                }
                if (writeCommand)
                {

                    Log.i(LOG_TAG,"Writing command..." + command);

                    // Each command ends with a carriage return; the reply is then consumed line by
                    // line below.
                    deviceReadWrite.writeStringAsBytes(command + "\r");
                    lastWriteCommandUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();

                    Log.i(LOG_TAG,"Processing..." + command);

                    try
                    {
                        // Each iteration handles one reply line. continue waits for the next line,
                        // and break ends the command after it finishes, is abandoned or has used
                        // 20 lines.
                        while (true)
                        {

                       		String line = deviceReadWrite.readLine();
                        	line =line.trim();

                            if(line == null)
                            {
                                Log.i(LOG_TAG, "NULL read!!!");
                                //Received a null read
                                break;
                            }

                            lineCount++;

                            Log.i(LOG_TAG, "****lineCount=" + lineCount + "****,line='" + line + "' length=" + String.valueOf(line.length()));
                            lastLineReturnedUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();

                            // Caps each command at 20 lines so a long reply cannot stall the pass;
                            // the 20th line is counted but not processed.
                            if (lineCount >= 20)
                            {
                                Log.i(LOG_TAG, "lineCount >= 20, continuing with next command...");
                                break;

                            } else if (AdapterUtilities.CheckedForLineReturned(lastLineReturnedUTC))
                            {
                                // When CheckedForLineReturned reports true for the timestamp just
                                // taken, this command is abandoned and the next one starts.
                                Log.i(LOG_TAG, "Returned line not received, continuing with next command...");
                                break;
                            }

                            Log.i(LOG_TAG, "Returned line Received in time...");

                            // Until the configure echo is seen, lines are skipped while
                            // CheckedForEcho still accepts the write time, and a line containing
                            // the command text sets configureCommandFound. After that, lines fall
                            // through to the non-VIN handling, where an OK line ends the command.
                            if (command.contains(COMMAND_CONFIGURE_AS_J1939))
                            {
                                if (!configureCommandFound)
                                {
                                    if (AdapterUtilities.CheckedForEcho(lastWriteCommandUTC))
                                    {
                                        if (line.toUpperCase().contains(command.toUpperCase()))
                                        {
                                            Log.i(LOG_TAG, "Received configureCommandFound Echo..." + line);
                                            configureCommandFound = true;
                                        }
                                        continue;
                                    }
                                    else
                                    {
                                        Log.i(LOG_TAG, "Never received configureCommandFound Echo, continuing with next command...");
                                        break;
                                    }
                                }
                            }
                            else if (!commandFound)
                            {
                                // The same echo wait for the data commands, tracked per command in
                                // commandFound. Only the VIN command survives a missed echo: the
                                // line becomes NO DATA, so the control-record fallback runs.
                                if (AdapterUtilities.CheckedForEcho(lastWriteCommandUTC))
                                {
                                    if (line.toUpperCase().contains(command.toUpperCase()))
                                    {
                                        Log.i(LOG_TAG, "Received command Echo..." + line);
                                        commandFound = true;
                                    }
                                    continue;
                                }
                                else
                                {
                                    if (!commandIsVIN)
                                    {
                                        Log.i(LOG_TAG, "Never received Non-VIN command Echo, continuing with next command...");
                                        break;
                                    }
                                    else
                                    {
                                        Log.i(LOG_TAG, "Never received VIN command Echo, setting to '" + DATA_RECEIVED_EQUALS_NO_DATA + "' and processing...");
                                        line = DATA_RECEIVED_EQUALS_NO_DATA;
                                    }
                                }
                            }

                            if (commandIsVIN)
                            {
                                if (readVIN)
                                {
                                    // For a NO DATA VIN, the stored ECM vehicle ID number is used
                                    // if it is non-empty, otherwise the stored VIN, and it is
                                    // stored without hex conversion.
                                    if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA))
                                    {
                                        String theCurrentVIN = "";
                                        ATSControlRecord atsControlRecord = new ATSControlRecord(dataBase);
                                        atsControlRecord.ReadRecord();
                                        if (atsControlRecord.getECMVehicleIDNumber().length() == 0)
                                        {
                                            theCurrentVIN = atsControlRecord.getVIN();
                                            VINValueSetToATSControl = "atsControlRecord.getVIN()";

                                        } else
                                        {
                                            theCurrentVIN = atsControlRecord.getECMVehicleIDNumber();
                                            VINValueSetToATSControl = "atsControlRecord.getECMVehicleIDNumber()";
                                        }

                                        Log.i(LOG_TAG, "Setting VIN Bean data("+DATA_RECEIVED_EQUALS_NO_DATA+")...");
                                        VINValueSetToATSControl = "'" + DATA_RECEIVED_EQUALS_NO_DATA + "' returned. Set from:" + VINValueSetToATSControl;

                                        // SetBeanData clears readVIN when it stores a value;
                                        // readVIN is set back to true below, so the device is
                                        // asked for the VIN again next pass.
                                        SetBeanData(gpsMessageData, theCurrentVIN, command, false);

                                        // A bare newline stops the adapter's reply, and
                                        // lastStoppedSentUTC starts the STOPPED wait.
                                        deviceReadWrite.writeStringAsBytes("\n");
                                        lastStoppedSentUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();

                                        Log.i(LOG_TAG, "VIN STOP Command SENT("+DATA_RECEIVED_EQUALS_NO_DATA+")...");
                                        readVIN = true;
                                    }
                                    else if (vinProcessLines)
                                    {
                                        vinCurrentDataLineCount++;
                                        if (vinCurrentDataLineCount == 1)
                                        {
                                            // First data line holds the number of VIN bytes in hex
                                            int vinCommandDataByteCount = 0;
                                            try
                                            {
                                                // An unparsable count falls back to the
                                                // control-record value exactly as the NO DATA case
                                                // does, then ends the command with break.
                                                vinCommandDataByteCount = Integer.parseInt(line, 16);
                                            } catch (NumberFormatException e)
                                            {
                                                e.printStackTrace();

                                                String theCurrentVIN = "";
                                                ATSControlRecord atsControlRecord = new ATSControlRecord(dataBase);
                                                atsControlRecord.ReadRecord();
                                                if (atsControlRecord.getECMVehicleIDNumber().length() == 0)
                                                {
                                                    theCurrentVIN = atsControlRecord.getVIN();
                                                    VINValueSetToATSControl = "atsControlRecord.getVIN()";

                                                } else
                                                {
                                                    theCurrentVIN = atsControlRecord.getECMVehicleIDNumber();
                                                    VINValueSetToATSControl = "atsControlRecord.getECMVehicleIDNumber()";
                                                }

                                                Log.i(LOG_TAG, "Setting VIN Bean data("+DATA_RECEIVED_EQUALS_NO_DATA+") from INVALID INT Exception...");
                                                VINValueSetToATSControl = "'" + DATA_RECEIVED_EQUALS_NO_DATA + "' returned. Set from:" + VINValueSetToATSControl;

                                                SetBeanData(gpsMessageData, theCurrentVIN, command, false);

                                                deviceReadWrite.writeStringAsBytes("\n");
                                                lastStoppedSentUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();

                                                Log.i(LOG_TAG, "VIN STOP Command SENT("+DATA_RECEIVED_EQUALS_NO_DATA+") from INVALID INT Exception...");
                                                readVIN = true;
                                                break;
                                            }
                                            // Worked example: "011" parses to 17, and floor(17 /
                                            // 7) = 2, so vinCommandDataLines = 3 and the VIN is
                                            // assembled when vinCurrentDataLineCount reaches 4.
                                            double vinMessageLines = Math.floor(vinCommandDataByteCount / 7.0);
                                            vinCommandDataLines = vinMessageLines + 1;
                                        }
                                        else if (vinCurrentDataLineCount >= 2)
                                        {
                                            String vinByteLine = line;

                                            // Lines like "0: 49 02 ..." carry a frame index, and
                                            // only the text after ": " is kept. A colon not
                                            // followed by a space makes indexOf return -1, so
                                            // theIndex is 1 and only the first character is
                                            // dropped.
                                            if (line.contains(":"))
                                            {
                                                int theIndex = line.indexOf(": ") + 2;
                                                vinByteLine = line.substring(theIndex);
                                            }

                                            // Pairs build up space-separated; because of the trim,
                                            // a leading space remains only while just one line has
                                            // been added.
                                            vinNumberString = vinNumberString.trim() + " " + vinByteLine;

                                            // Compared as a double; with 3 expected payload lines
                                            // this fires on the fourth data line. If validation
                                            // then fails, vinProcessLines stays true, and later
                                            // lines only push the count past the target until the
                                            // 20-line cap or the line wait ends the command.
                                            if (vinCurrentDataLineCount == vinCommandDataLines + 1)
                                            {
                                                // validateVINString cuts off trailing pairs that are
                                                // not VIN characters. The byte count is then
                                                // (trimmed length + 1) / 3, so "41 42 43" gives 9 /
                                                // 3 = 3, and ValidateLine requires exactly that many
                                                // hex pairs.
                                                int vinAsterisk = validateVINString(vinNumberString.substring(0, vinNumberString.length()));
                                                vinNumberString = vinNumberString.substring(0, vinAsterisk);
                                                int vinByteCount = ((vinNumberString.trim() + " ").length() / 3);
                                                boolean vinValid = ValidateLine(vinNumberString, command, elements, vinByteCount);

                                                if (vinValid)
                                                {
                                                    Log.i(LOG_TAG, "Setting VIN Bean data...");

                                                    // With convertHEXData true, SetBeanData decodes the
                                                    // pairs to text and clears readVIN, so the next line
                                                    // of this command reaches the final break.
                                                    SetBeanData(gpsMessageData, vinNumberString, command, true);

                                                    deviceReadWrite.writeStringAsBytes("\n");
                                                    lastStoppedSentUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();

                                                    Log.i(LOG_TAG, "VIN STOP Command SENT...");
                                                    vinProcessLines = false;
                                                }

                                            }
                                        }

                                        continue;
                                    }
                                    else
                                    {
                                        // Lines other than STOPPED are skipped while
                                        // CheckedForStopped accepts the stop time; a STOPPED line
                                        // or an expired wait ends the command at the final break.
                                        if (AdapterUtilities.CheckedForStopped(lastStoppedSentUTC))
                                        {
                                            if (!line.toUpperCase().contains("STOPPED"))
                                                continue;
                                            else
                                                Log.i(LOG_TAG, "VIN Stopped Received...");
                                        }
                                        else
                                        {
                                            Log.i(LOG_TAG, "VIN Stopped not received, continuing with next command...");
                                        }
                                    }
                                }
                            }
                            else
                            {
                                boolean processNormal = true;
                                // A line containing OK ends the command, which is how the
                                // configure reply finishes. Every other line goes through the
                                // stop, odometer and validation handling and then waits for the
                                // next line.
                                if (!line.toUpperCase().contains("OK"))
                                {
                                    // After the stop newline, an expired wait or a STOPPED line
                                    // ends the command; other lines inside the wait drop through
                                    // to the validation below.
                                    if(stopSent)
                                    {
                                        if (!AdapterUtilities.CheckedForStopped(lastStoppedSentUTC))
                                        {
                                            Log.i(LOG_TAG, "Stopped not received, continuing with next command...");
                                            break;
                                        }
                                        else if  (line.toUpperCase().contains("STOPPED"))
                                        {
                                            Log.i(LOG_TAG, "Stopped Received...");
                                            sentBeanData = false;
                                            break;
                                        }
                                    }
                                    else if (command.equalsIgnoreCase(COMMAND_ODOMETER_HIGH_RES))
                                    {
                                        // A high-resolution NO DATA ends this command and sets
                                        // tryOdometerLowRes, which is what lets the next command
                                        // in the list be written.
                                        if (line.toUpperCase().startsWith(DATA_RECEIVED_EQUALS_NO_DATA))
                                        {
                                            tryOdometerLowRes = true;
                                            Log.i(LOG_TAG, "COMMAND_ODOMETER_HIGH_RES High Res STOP Command SENT...");
                                            break;
                                        }
                                        else
                                        {
                                            tryOdometerLowRes = false;
                                            processNormal = true;
                                        }

                                    }
                                    else if (command.equalsIgnoreCase(COMMAND_ODOMETER_LOW_RES))
                                    {
                                        if (tryOdometerLowRes)
                                            processNormal = true;
                                    }

                                    if (processNormal)
                                    {
                                        // A data reply must be exactly eight two-digit hex pairs
                                        // separated by single spaces; NO DATA also passes.
                                        boolean isValid = ValidateLine(line, command, elements, 8);
                                        Log.i(LOG_TAG, "IsValid=" + String.valueOf(isValid));

                                        if (isValid)
                                        {
                                            // Only the first line that converts is handed to
                                            // SetBeanData; later valid lines of the same command
                                            // just repeat the stop.
                                            if (!lineIsValidAfterConversion)
                                            {
                                                Log.i(LOG_TAG, "Setting Bean data...");

                                                line = SetBeanData(gpsMessageData, line, command, true);

                                            }

                                            // NO DATA, whether sent by the adapter or returned by
                                            // SetBeanData for a speed of FFFF, keeps reading
                                            // instead of sending the stop.
                                            if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA))
                                            {
                                                Log.i(LOG_TAG, "Line is "+DATA_RECEIVED_EQUALS_NO_DATA+" CONTINUE...");
                                                continue;
                                            } else
                                            {

                                                // Only a successful conversion sends the stop
                                                // newline and arms the STOPPED wait through
                                                // stopSent.
                                                if (lineIsValidAfterConversion)
                                                {
                                                    deviceReadWrite.writeStringAsBytes("\n");
                                                    lastStoppedSentUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();

                                                    Log.i(LOG_TAG, "STOP Command SENT...");
                                                    stopSent = true;

                                                }
                                            }
                                        }
                                    }
                                    continue;
                                }
                                else
                                {
                                    //OK received, continue with the next command...
                                    Log.i(LOG_TAG, "Configure response OK Received...");
                                }
                            }
                            // Every path that neither continued nor broke earlier ends the current
                            // command here.
                            break;
						}
						
					}
					catch (Exception e)
					{
						// A failure inside the reply loop marks the pass as failed, and the check
						// below then skips the remaining commands.
						e.printStackTrace();
						returnValue = false;
					}
                }
                else
                {
                    Log.i(LOG_TAG,"Bypassing command..." + command);
                }
                }

			}
			catch (Exception e)
			{
                e.printStackTrace();
				returnValue = false;
			}
            if (!returnValue)
            {
                break;
            }
		}

        Log.i(LOG_TAG,"returnValue=" + returnValue);

		// The record is only saved when every command in the pass finished without an exception.
		if (returnValue)
		{
			// Latitude and longitude are read together while holding callingAdapter.latlongLock.
			synchronized (this.callingAdapter.latlongLock)
			{
				gpsMessageData.setMessageLatitude(callingAdapter.locationLatitude);
				gpsMessageData.setMessageLongitude(callingAdapter.locationLongitude);
			}
			gpsMessageData.setMessageEnginePowerStatus(vehicleStatus.getEnginePowerStatus());
			gpsMessageData.setMessageVehicleMotionStatus(vehicleStatus.getVehicleMotionStatus());

			// This pass's values are stored on VehicleStatus as the previous readings for the next
			// pass.
			vehicleStatus.setPreviousVehicleSpeed(gpsMessageData.getMessageVehicleSpeed());
			vehicleStatus.setPreviousEngineHours(gpsMessageData.getMessageEngineHours());
			vehicleStatus.setPreviousOdometer(gpsMessageData.getMessageOdometer());
			vehicleStatus.setPreviousEngineRPM(gpsMessageData.getMessageEngineRPM());
			vehicleStatus.setPreviousVIN(gpsMessageData.getMessageVIN());
			
            gpsMessageData.setMessageGPSUnitTImeUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());

            // Once a VIN has been read, every saved record carries currentVIN even though the VIN
            // command is bypassed.
            if (!readVIN)
            {
                Log.i(LOG_TAG, "Use currentVIN...");
                gpsMessageData.setMessageVIN(currentVIN);
            }

            gpsMessageData.setMessageGPSCity("PS:" + messageGPSCity);
            
			adapterGPSMessageDatabaseHandler.UpdateDataFromMessage(gpsMessageData);
			Log.i(LOG_TAG, "DataBase written...");

            // Cleared after the write so a conversion failure is reported in one record only.
            messageGPSCity = "";
            lineIsValidAfterConversion = false;

            // The control record is read again after the write, so the out-of-vehicle, driver and
            // VIN checks see its current contents.
            ATSControlRecord atsControlRecord = new ATSControlRecord(dataBase);
            atsControlRecord.ReadRecord();

            errorFlag = false;


            AdapterUtilities.ProcessAnyOutOfVehicle(gpsMessageData, atsControlRecord, mainHandler);

            if (!errorFlag)
                errorFlag = AdapterUtilities.ProcessAnyMissingDriverError(gpsMessageData, atsControlRecord, mainHandler, callingAdapter.mainActivity.getString(R.string.GLOBAL_MissingDriver_Error));

            // Public copies of the control record's VIN and vehicle ID from the latest saved pass.
            atsVIN = atsControlRecord.getVIN();
            atsVehicleID = atsControlRecord.getVehicleID();

            // A control record whose VIN still equals its vehicle ID is treated as having no real
            // VIN, and it is overwritten with the VIN read from the ECM, once one was read. Otherwise
            // a mismatch check runs, but only if no earlier error was flagged.
            if (atsVIN.equalsIgnoreCase(atsVehicleID)) {
                if (currentVIN.length() > 0)
                    UpdateATSControlVIN(currentVIN, dataBase);
            }
            else if (!errorFlag)
                errorFlag = AdapterUtilities.ProcessAnyVINMismatch(gpsMessageData, atsControlRecord, mainHandler, atsVIN, currentVIN);

        }

        return returnValue;
	}

    /**
     * Applies the serial settings, then polls the UART once a second. A ReadData status of 0x00
     * with a positive count yields up to 4096 bytes, which are decoded as UTF-8, stripped of
     * carriage returns and logged. Nothing in the loop clears myFlag.
     */
    private void ProcessAsClient()
    {
        WriteLogCat("Connecting...");
    	// Single-element array whose first slot is read back after ReadData as the number of bytes
    	// received.
    	int[] actualNumBytes = new int[1];

        actualNumBytes[0] = 0;
        
        uartInterface.SetConfig(baudRate, dataBit, stopBit, parity, flowControl);
        
        boolean myFlag = true;
        
        while (myFlag)
        {
            try
            {
                Thread.sleep(1000);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }

            byte[] buffer = new byte[4096];
            
            byte status = uartInterface.ReadData(4096, buffer, actualNumBytes);
            
            int bytesRead = 0;
            String bufferString = "";
            
            if ((status == 0x00) && (actualNumBytes[0] > 0))
            {
                bytesRead = actualNumBytes[0];
            }
            
            if (bytesRead > 0)
            {
            	try
            	{
            		// If the encoding exception is thrown, bufferString keeps its earlier value
            		// and the rest of the block still runs.
            		bufferString = new String(buffer, 0, bytesRead, "UTF-8");
            	} 
            	catch (UnsupportedEncodingException e)
            	{
            		e.printStackTrace();
            	}
            	bufferString = bufferString.replace("\r", "");
            	
            	WriteLogCat("bufferString: " + bufferString );
            	
	            byte[] stringAsBytes=bufferString.getBytes();
	            int length = stringAsBytes.length;
	            
	            for (int i = 0; i < length; i++)
	            {
	            	
	            }
            }
            else
            	Log.d(LOG_TAG, "No bytes read!");
        }
    }

	public int getBaudRate()
	{
		return baudRate;
	}

	/**
	 * Changes made after construction matter only to a later ProcessAsClient call, the one place
	 * in this class where SetConfig is applied.
	 */
	public void setBaudRate(int baudRate)
	{
		this.baudRate = baudRate;
	}

	public byte getDataBit()
	{
		return dataBit;
	}

	public void setDataBit(byte dataBit)
	{
		this.dataBit = dataBit;
	}

	public byte getFlowControl()
	{
		return flowControl;
	}

	public void setFlowControl(byte flowControl)
	{
		this.flowControl = flowControl;
	}

	public byte getParity()
	{
		return parity;
	}

	public void setParity(byte parity)
	{
		this.parity = parity;
	}

	public byte getStopBit()
	{
		return stopBit;
	}

	public void setStopBit(byte stopBit)
	{
		this.stopBit = stopBit;
	}

    /**
     * Debug-level logging under LOG_TAG; being protected, it can be overridden by a subclass.
     */
    protected void WriteLogCat(String pText)
    {
    	Log.d(LOG_TAG, pText);
    }

    /**
     * Writes VINEntered into the ATSControl row marked ATS = 'ATS', with SQLiteDBS.SqlString
     * forming the "= value" part. It is called only when the stored VIN equals the vehicle ID and
     * a VIN has been read.
     */
    private void UpdateATSControlVIN(String VINEntered, SQLiteDatabase dataBase)
	{

        //ATS column holds the value "ATS" indicating that the row is for ATS Data.
        String sqlCommand =
                "UPDATE "
                        + "ATSControl SET VIN"
                        + SQLiteDBS.SqlString(" = ", VINEntered, " ")
                        + " WHERE ATS = 'ATS'";
        dataBase.execSQL(sqlCommand);
	}


    private class SerialCable extends BaseReadWriteDevice
    {
        @Override
        public boolean writeBytes(byte[] bytesToWrite)
        {
            return true;
        }
        @Override
        public boolean writeStringAsBytes(String stringToWrite)
        {
            return writeBytes(stringToWrite.getBytes());
        }
        @Override
        public byte[] readBytes()
        {
            return null;
        }
        @Override
        public String readLine()
        {
            return "";
        }
    }

    /**
     * Device wrapper used by ProcessAllCommands around the shared FT31x interface; writeBytes
     * hands the whole array to SendData and always reports true.
     */
    private class StartTechSerialCable extends BaseReadWriteDevice
    {
        private SerialUsbFT31xUARTInterface starTechInterface;
        public StartTechSerialCable(SerialUsbFT31xUARTInterface starTechInterface)
        {

            this.starTechInterface = starTechInterface;
        }
        @Override
        public boolean writeBytes(byte[] bytesToWrite)
        {
            starTechInterface.SendData(bytesToWrite.length, bytesToWrite);
            return true;
        }
        @Override
        public boolean writeStringAsBytes(String stringToWrite)
        {
            // String.getBytes uses the platform default charset; the command strings sent here are
            // plain ASCII.
            return writeBytes(stringToWrite.getBytes());
        }
        @Override
        public byte[] readBytes()
        {
            return null;
        }
        @Override
        public String readLine()
        {
            return "";
        }
    }
    /**
     * Contract shared by the device wrappers; ProcessAllCommands calls only writeStringAsBytes and
     * readLine on it.
     */
    private abstract class BaseReadWriteDevice
    {
        public abstract boolean writeBytes(byte[] bytesToWrite);
        public abstract boolean writeStringAsBytes(String stringToWrite);
        public abstract byte[] readBytes();
        public abstract String readLine();
    }

    /**
     * Returns the end index in vinString just after the last hex pair that decodes to an allowed
     * VIN character, so trailing filler pairs are cut off by the caller.
     */
    private int validateVINString(String vinString)
    {

        int returnValue = 0;
        // The leading space makes each window temVin[i..i+3) read " XX". For "41 42 00", temVin is
        // " 41 42 00" (9 characters) and i takes 6, then 3, then 0.
        String temVin = " " + vinString;
        String newVINString = "";
        String tempA = "";

        Log.i(LOG_TAG,"vinString=" + vinString);
        // Walk the hex pairs backwards to find the last valid VIN character
        for (int i = temVin.length() - 3; i >= 0; i-=3)
        {
            tempA = AdapterUtilities.ConvertHexAsciiToString((temVin.substring(i, i+3)));

            if (CheckVINCharacter(this.vinAlphaNumericCharacters, tempA) >= 0)
            {
                // i + 2 marks the end of that pair in vinString: if the pair at i = 3 is the last
                // accepted one, 5 keeps "41 42". When no pair is accepted the result stays 0 and
                // the caller gets an empty string.
                returnValue = i + 2;
                newVINString = vinString.substring(0, returnValue);
                break;
            }
        }

        Log.i(LOG_TAG,"newVINString=" + newVINString);
        Log.i(LOG_TAG,"returnValue=" + returnValue);

        return returnValue;
    }
    
    /**
     * Concatenates elements from endIndex down to startIndex, reversing the byte order:
     * ["10","27","00","00"] with 0..3 gives "00002710". Indexes outside the array throw, and the
     * caller's try block turns that into a failed pass.
     */
    private String ExtractDataElementsReversed(String[] elements, int startIndex, int endIndex)
    {
    	
    	String returnValue = "";
    	
    	for (int i = endIndex; i >= startIndex; i--)
    	{
    		returnValue = returnValue + elements[i]; 
    	}
    	
    	return returnValue;
    	
    }

    /**
     * Characters accepted in a VIN by validateVINString: digits and ASCII letters in both cases.
     */
    String vinAlphaNumericCharacters = "0123456789abcdefghijklmnopqrstuvwxyz" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * NO DATA and the configure command always pass, and the data and VIN commands need exactly
     * byteCount hex pairs via ValidateLineData. Any other command fails, and elements is only
     * passed through.
     */
    private boolean ValidateLine(String line, String command, String[] elements, int byteCount)
    {
    	
        boolean returnValue = false;
    	
        Log.i(LOG_TAG,"Validating Line=" + line + ", command=" + command );
       	
        if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA))
        {
        	returnValue = true;
        }
        else if (COMMAND_ENGINE_HOURS.equalsIgnoreCase(command))
        {
            returnValue = ValidateLineData(line, byteCount, elements);
        }
        else if (COMMAND_ENGINE_RPM.equalsIgnoreCase(command))
        {
        	returnValue = ValidateLineData(line, byteCount, elements);
        }
        else if (COMMAND_ODOMETER_HIGH_RES.equalsIgnoreCase(command))
        {
        	returnValue = ValidateLineData(line, byteCount, elements);
        }
        else if (COMMAND_ODOMETER_LOW_RES.equalsIgnoreCase(command))
        {
        	returnValue = ValidateLineData(line, byteCount, elements);
        }
        else if (COMMAND_VEHICLE_SPEED.equalsIgnoreCase(command))
        {
        	returnValue = ValidateLineData(line, byteCount, elements);
        }
        else if (COMMAND_CONFIGURE_AS_J1939.equalsIgnoreCase(command))
        {
        	returnValue = true;
        }
        else if (COMMAND_VIN.equalsIgnoreCase(command))
        {
        	
        	if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA))
        	{
        		returnValue = true;
        	}
        	else
        		returnValue = ValidateLineData(line, byteCount, elements);
        }
        return returnValue;
    }

    /**
     * Splits on single spaces, so a doubled or leading space yields an empty token that fails the
     * two-character check; assigning elements changes only the local parameter.
     */
    private boolean ValidateLineData(String line, int count, String[] elements)
    {
    	boolean returnValue = false;
    	
    	
    	if (line.length() != 0)
    	{
	      	elements = line.split(" ");
	    	if (elements.length == count)
	    		returnValue = true;
    	}
    	
    	if(returnValue)
    	{
    		for (int i = 0; i < elements.length; i++)
    		{
    			if (elements[i].length() != 2)
    				return false;
    			returnValue = ValidateHEXChar(elements[i].substring(0, 1));
    			if (returnValue)
    			{
    				returnValue = ValidateHEXChar(elements[i].substring(1, 2));
    			}
    			if (!returnValue)
    				return false;
    		}
    	}
    	return returnValue;
    }

    /**
     * Position of the character in the allowed set, or -1 when it is absent.
     */
    private int CheckVINCharacter(String vinAlphaNumericCharacters, String character)
    {
        return vinAlphaNumericCharacters.indexOf(character);
    }

    /**
     * Case-insensitive, so "a" and "A" both pass.
     */
    private boolean ValidateHEXChar(String character)
    {
    	boolean returnValue = false;
    	
    	if ("0123456789ABCDEF".indexOf(character.toUpperCase()) >= 0)
    		returnValue = true;
    	
    	return returnValue;
    }
    
    /**
     * Picks the command's bytes, reverses them into a hex string and passes it to
     * VehicleStatus.ConvertHexToDouble with that value's factor and numeric arguments. A value
     * VehicleStatus reports valid is stored and sets lineIsValidAfterConversion; otherwise the raw
     * hex goes to messageGPSCity. It returns the line unchanged, except NO DATA for a speed of
     * FFFF.
     */
    private String SetBeanData(GPSMessageData gpsMessageData, String line, String command, boolean convertHEXData)
    {
    	double rv;
    	String rvs = "";
    	String[] elements = line.split(" ");
        String returnValue = line;

    	if (COMMAND_ENGINE_HOURS.equalsIgnoreCase(command))
    	{
            if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA))
            {
                vehicleStatus.setIsConvertedValueValid(false);
                rvs = DATA_RECEIVED_EQUALS_NO_DATA;
            }
            else
            {
                // Pairs 0 to 3 reversed: "10 27 00 00 ..." gives "00002710", that is 10000 counts
                // or 500 hours.
                rvs = ExtractDataElementsReversed(elements, 0, 3);
                Log.i(LOG_TAG,"dataString=" + rvs);
                vehicleStatus.ConvertHexToDouble(rvs, CONVERT_ENGINE_HOURS, 10.0, 0.0, 999999.0);
            }

            if (vehicleStatus.isConvertedValueValid())
            {
                rv = vehicleStatus.getConvertedValue();
                lineIsValidAfterConversion = true;
                gpsMessageData.setMessageEngineHours(rv);
            }
            else
            {
                rv = vehicleStatus.getPreviousEngineHours();
                messageGPSCity="EngHrs=" + rvs;
            }

    	}
    	else if (COMMAND_ENGINE_RPM.equalsIgnoreCase(command))
    	{

            if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA))
            {
                vehicleStatus.setIsConvertedValueValid(false);
                rvs = DATA_RECEIVED_EQUALS_NO_DATA;
            }
            else
            {
                // RPM sits in pairs 3 and 4, so pairs "00" then "19" there give "1900".
                rvs = ExtractDataElementsReversed(elements, 3, 4);
                Log.i(LOG_TAG,"dataString=" + rvs);
		        vehicleStatus.ConvertHexToDouble(rvs, CONVERT_ENGINE_RPM, 10.0, 0.0, 999999.0);
            }

            if (vehicleStatus.isConvertedValueValid())
            {
                rv = vehicleStatus.getConvertedValue();
                lineIsValidAfterConversion = true;
                // A converted RPM is also handed to VehicleStatus, whose engine power status
                // ProcessAllCommands copies into the record.
                vehicleStatus.setEnginePowerStatus_New(rv);
                gpsMessageData.setMessageEngineRPM(rv);
            }
            else
            {
                rv = vehicleStatus.getPreviousEngineRPM();
                messageGPSCity="RPM=" + rvs;
            }

    	}
    	else if (COMMAND_ODOMETER_HIGH_RES.equalsIgnoreCase(command))
    	{
            // Skipped once the low-resolution fallback is active, which leaves the odometer to the
            // low-resolution branch.
            if (!tryOdometerLowRes)
            {
                if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA))
                {
                    vehicleStatus.setIsConvertedValueValid(false);
                    rvs = DATA_RECEIVED_EQUALS_NO_DATA;
                } else
                {
                    rvs = ExtractDataElementsReversed(elements, 0, 3);
                    Log.i(LOG_TAG, "COMMAND_ODOMETER_HIGH_RES dataString=" + rvs);
                    vehicleStatus.ConvertHexToDouble(rvs, CONVERT_ODOMETER_HIGH_RES, 0.0, 0.0, 9.999999E06);
                }

                if (vehicleStatus.isConvertedValueValid())
                {
                    rv = vehicleStatus.getConvertedValue();
                    lineIsValidAfterConversion = true;
                    gpsMessageData.setMessageOdometer(rv);
                } else
                {
                    rv = vehicleStatus.getPreviousOdometer();
                    messageGPSCity = "HighRes=" + rvs;
                }
            }
    	}
    	else if (COMMAND_ODOMETER_LOW_RES.equalsIgnoreCase(command))
    	{
            if (tryOdometerLowRes)
            {
                if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA))
                {
                    vehicleStatus.setIsConvertedValueValid(false);
                    rvs = DATA_RECEIVED_EQUALS_NO_DATA;
                }
                else
                {
                    // The low-resolution odometer uses pairs 4 to 7.
                    rvs = ExtractDataElementsReversed(elements, 4, 7);
                    Log.i(LOG_TAG,"COMMAND_ODOMETER_LOW_RES dataString=" + rvs);
		            vehicleStatus.ConvertHexToDouble(rvs, CONVERT_ODOMETER_LOW_RES, 0.0, 0.0, 9.999999E06);
                }

                if (vehicleStatus.isConvertedValueValid())
                {
                    rv = vehicleStatus.getConvertedValue();
                    lineIsValidAfterConversion = true;
                    gpsMessageData.setMessageOdometer(rv);
                }
                else
                {
                    rv = vehicleStatus.getPreviousOdometer();
                    messageGPSCity = "LowRes=" + rvs;
                }
            }
    	} 
    	else if (COMMAND_VEHICLE_SPEED.equalsIgnoreCase(command))
    	{
    		if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA))
            {
                vehicleStatus.setIsConvertedValueValid(false);
                rvs = DATA_RECEIVED_EQUALS_NO_DATA;
            }
	        else 
            {
                // Speed uses pairs 1 and 2.
                rvs = ExtractDataElementsReversed(elements, 1, 2);
                Log.i(LOG_TAG,"dataString=" + rvs);
                // FFFF means the speed is not available
                if (rvs.equalsIgnoreCase("FFFF"))
                {
                    vehicleStatus.setIsConvertedValueValid(false);
                    // Returning NO DATA makes the caller keep reading instead of sending the stop
                    // newline.
                    returnValue = DATA_RECEIVED_EQUALS_NO_DATA;
                }
		        vehicleStatus.ConvertHexToDouble(rvs, CONVERT_VEHICLE_SPEED, 1.0, 0.0, 150.0);
            }

            if (vehicleStatus.isConvertedValueValid())
            {
                rv = vehicleStatus.getConvertedValue();
                lineIsValidAfterConversion = true;
                vehicleStatus.setVehicleSpeed_New(rv);
                gpsMessageData.setMessageVehicleSpeed(rv);
                messageGPSCity="";
            }
            else
            {
                rv = vehicleStatus.getPreviousVehicleSpeed();
                messageGPSCity =  "Speed=" + rvs;
            }

    	}
    	else if (COMMAND_VIN.equalsIgnoreCase(command))
    	{

            String dataString = "";

    		// For NO DATA nothing is stored and readVIN is left alone, but the display call below
    		// still runs with the current VINValueorErrorMessage.
    		if (!line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA))
    		{
                // Hex pairs are decoded to text only for VINs read from the device; control-record
                // fallbacks are stored as given, and their message names where the value came
                // from.
                if (convertHEXData)
                {
                    dataString = AdapterUtilities.ConvertHexAsciiToString(line);
                    VINValueorErrorMessage = "VIN: " + dataString.toString();
                }
                else
                {
                    dataString = line;
                    VINValueorErrorMessage = "VIN: " + dataString.toString() + " " + VINValueSetToATSControl;
                }
                Log.i(LOG_TAG,"dataString=" + dataString);
                gpsMessageData.setMessageVIN(dataString);
                currentVIN = dataString;
                // Clearing readVIN makes later passes bypass the VIN command and reuse currentVIN.
                readVIN = false;
                Log.i(LOG_TAG,"Read/use VIN from device...");
            }

            AdapterUtilities.DisplayVINValueorError(callingAdapter.mainActivity, VINValueorErrorMessage);

    	}


        return returnValue;
    }

    /**
     * Per-command VIN display message and fallback source text, reset before every command and
     * read by SetBeanData.
     */
    String VINValueorErrorMessage = "";
    String VINValueSetToATSControl = "";


}
