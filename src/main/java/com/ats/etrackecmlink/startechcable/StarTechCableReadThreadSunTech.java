/*
 * Reads text lines from a serial cable device on a worker thread and keeps the latest value of
 * each labelled reading: unit ID, VIN, speed, odometer, engine hours and RPM. When an RPM line
 * arrives, it turns those values into one GPS message and hands it to the database handler. run
 * names the thread and enters the read loop, which continues until a read throws; the device
 * accessory is then closed. Each reading survives across blocks, so a block missing a line reuses
 * the value from an earlier block. Location comes from the calling adapter, and engine-power and
 * motion statuses come from one VehicleStatus instance reused for every message.
 */
package com.ats.etrackecmlink.startechcable;

import android.util.Log;

import com.ats.etrackecmlink.AdapterGPSMessageDatabaseHandler;
import com.ats.etrackecmlink.AdapterUtilities;
import com.ats.etrackecmlink.GPSMessageData;
import com.ats.etrackecmlink.VehicleStatus;
import com.ats.etrackecmlink.directconnect.SQLiteDBS;

public class StarTechCableReadThreadSunTech extends StarTechCableReadThread {

    private static final String LOG_TAG = "SCMReadThreadSunTech";

    public StarTechCableReadThreadSunTech(StarTechCableAdapter pAdapter) {
        super(pAdapter);
    }

    /**
     * Passes the serial settings to the superclass; the loop later hands them to SetConfig with
     * data bits before stop bits, the reverse of this parameter order.
     */
    public StarTechCableReadThreadSunTech(StarTechCableAdapter pAdapter, int pBaudRate, byte pStopBit, byte pDataBit, byte pParity, byte pFlowControl) {
        super(pAdapter, pBaudRate, pStopBit, pDataBit, pParity, pFlowControl);
    }

    @Override
    public void run() {
        Thread.currentThread().setName("STCReadThreadSunTech");
        // The call below blocks in the read loop, so run returns only after reading has stopped
        // and the accessory is closed.
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

        processDeviceReceiverSunTech();

    }


    /**
     * Keeps three copies of each reading: the text token, the parsed raw value and the value in
     * the units stored in messages; only the converted copies go into the message, the others are
     * only logged.
     */
    private void processDeviceReceiverSunTech() {
        boolean readDeviceText = true;

        String lineText = "";

        String stringESN = "";
        String stringVIN = "";
        String stringSpeed = "";
        String stringOdometer = "";
        String stringEngineHours = "";
        String stringEngineRPM = "";

        String rawESN = "";
        String rawVIN = "";
        Double rawSpeed = 0.0d;
        Double rawOdometer = 0.0d;
        Double rawEngineHours = 0.0d;
        Double rawEngineRPM = 0.0d;

        String convertedESN = "";
        String convertedVIN = "";
        Double convertedSpeed = 0.0d;
        Double convertedOdometer = 0.0d;
        Double convertedEngineHours = 0.0d;
        Double convertedEngineRPM = 0.0d;

        // Set by an RPM line and cleared in the same loop pass, as soon as that block's message
        // has been built.
        boolean foundEOF = false;

        // A new device object is made on each call, then resumed and configured before the first
        // ReadLine; the CloseAccessory call after the loop pairs with this.
        uartDevice = new StarTechCableFT31xUARTDeviceA(1, mainActivity, null);

        uartDevice.ResumeAccessory();

        uartDevice.SetConfig(baudRate, dataBit, stopBit, parity, flowControl);
        // Created once, so any state it keeps between the _New setters and the status getters
        // carries from one block to the next.
        VehicleStatus vehicleStatus = new VehicleStatus(mainActivity);

        AdapterGPSMessageDatabaseHandler
                adapterGPSMessageDatabaseHandler = new AdapterGPSMessageDatabaseHandler(dataBase, this);


        while (readDeviceText) {

            try {
                lineText = uartDevice.ReadLine();
            } catch (Exception e) {
                // A failed or interrupted read (Stop) ends the loop; no earlier line is parsed again.
                e.printStackTrace();
                lineText = null;
                readDeviceText = false;
            }

            Log.i(LOG_TAG, "lineText = " + lineText);

            // Empty lines and failed reads skip parsing; after a failed read the loop flag is
            // already false, so the loop ends after this pass.
            if ((lineText != null) && (!lineText.equalsIgnoreCase(""))) {

                // Splitting on a single space means two spaces in a row give an empty token, which
                // shifts the indexes used below.
                String[] lineElements = lineText.split(" ");

                if (lineElements.length > 0) {
                    String lineElementType = lineElements[0];

                    // Labels are matched by case-insensitive prefix of the first token; the ESN
                    // label includes its colon, so its value is the second token.
                    if (lineElementType.toUpperCase().startsWith("ESN:")) {
                        if (lineElements.length >= 2) {
                            stringESN = lineElements[1];

                            rawESN = stringESN;
                            convertedESN = rawESN;

                        }
                    } else if (lineElementType.toUpperCase().startsWith("VIN")) {
                        // For VIN, speed, odometer and RPM, the value is the third token and the
                        // second token is skipped.
                        if (lineElements.length >= 3) {
                            stringVIN = lineElements[2];

                            rawVIN = stringVIN;
                            convertedVIN= rawVIN;

                        }
                    } else if (lineElementType.toUpperCase().startsWith("SPEED")) {
                        if (lineElements.length >= 3) {
                            stringSpeed = lineElements[2];

                            // The earlier raw speed is passed as the second argument. Example: a
                            // token of 100 gives 100 * 0.621371 = 62.1371 mph.
                            rawSpeed = AdapterUtilities.ResolveDoubleValue(stringSpeed, rawSpeed);

                            // km/h to mph
                            convertedSpeed = (Double)(rawSpeed * 0.621371d);

                        }
                    } else if (lineElementType.toUpperCase().startsWith("ODOMETER")) {
                        if (lineElements.length >= 3) {
                            stringOdometer = lineElements[2];

                            // The earlier raw odometer is passed as the second argument. Example:
                            // 1000 km becomes 621.371 miles.
                            rawOdometer = AdapterUtilities.ResolveDoubleValue(stringOdometer, rawOdometer);

                            // km to miles
                            convertedOdometer = (Double)(rawOdometer * 0.621371d);

                        }
                    } else if (lineElementType.toUpperCase().startsWith("ENGINE")) {
                        // Only a line whose second token starts with HOURS counts, and its value
                        // is the fourth token. Because this branch is tested before the RPM
                        // branch, a line whose first token starts with ENGINE never reaches the
                        // RPM branch.
                        if ((lineElements.length >= 4) &&
                                (lineElements[1].toUpperCase().startsWith("HOURS"))) {

                            stringEngineHours = lineElements[3];

                            rawEngineHours = AdapterUtilities.ResolveDoubleValue(stringEngineHours, rawEngineHours);

                            convertedEngineHours = rawEngineHours;

                        }
                    } else if (lineElementType.toUpperCase().startsWith("RPM")) {
                        // RPM is the last line of a data block
                        foundEOF = true;
                        // The block ends even when the RPM line is too short to carry a value; the
                        // message then uses the earlier RPM.
                        if (lineElements.length >= 3) {
                            stringEngineRPM = lineElements[2];

                            rawEngineRPM = AdapterUtilities.ResolveDoubleValue(stringEngineRPM, rawEngineRPM);

                            convertedEngineRPM = rawEngineRPM;

                        }

                    }

                    // Uses whatever the loop variables hold now, including values from earlier
                    // blocks; before any reading they are empty strings or 0.0.
                    if (foundEOF) {
                        foundEOF = false;

                        Log.i(LOG_TAG, "stringESN: '" + stringESN + "', stringVIN: '" + stringVIN + "', stringSpeed: '" + stringSpeed + "', stringOdometer: '" + stringOdometer + "', stringEngineHours: '" + stringEngineHours + "', stringEngineRPM: '" + stringEngineRPM + "'");

                        Log.i(LOG_TAG, "rawESN: '" + rawESN + "', rawVIN: '" + rawVIN + "', rawSpeed: '" + rawSpeed + "', rawOdometer: '" + rawOdometer + "', rawEngineHours: '" + rawEngineHours + "', rawEngineRPM: '" + rawEngineRPM + "'");

                        Log.i(LOG_TAG, "convertedESN: '" + convertedESN + "', convertedVIN: '" + convertedVIN + "', convertedSpeed: '" + convertedSpeed + "', convertedOdometer: '" + convertedOdometer + "', convertedEngineHours: '" + convertedEngineHours + "', convertedEngineRPM: '" + convertedEngineRPM + "'");

                        GPSMessageData gpsMessageData = new GPSMessageData();
                        gpsMessageData.setMessageECMConnectionID(mainActivity.ECMConnectionID);
                        gpsMessageData.setMessageVIN(convertedVIN);
                        gpsMessageData.setMessageEngineHours(convertedEngineHours);
                        gpsMessageData.setMessageEngineRPM(convertedEngineRPM);
                        gpsMessageData.setMessageVehicleSpeed(convertedSpeed);
                        gpsMessageData.setMessageOdometer(convertedOdometer);
                        // No time is parsed from the device, so the GPS unit time copies the
                        // creation time.
                        gpsMessageData.setMessageDateTimeCreatedIsoUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
                        gpsMessageData.setMessageGPSUnitTImeUTC(gpsMessageData.getMessageDateTimeCreatedIsoUTC());
                        gpsMessageData.setMessageGPSUnitID(convertedESN);
                        gpsMessageData.setMessageLatitude(callingAdapter.getLocationLatitude());
                        gpsMessageData.setMessageLongitude(callingAdapter.getLocationLongitude());
                        // Statuses are updated from this message's RPM and speed before being read
                        // back into it, so these four calls must stay in this order.
                        vehicleStatus.setEnginePowerStatus_New(gpsMessageData.getMessageEngineRPM());
                        vehicleStatus.setVehicleSpeed_New(gpsMessageData.getMessageVehicleSpeed());
                        gpsMessageData.setMessageEnginePowerStatus(vehicleStatus.getEnginePowerStatus());
                        gpsMessageData.setMessageVehicleMotionStatus(vehicleStatus.getVehicleMotionStatus());
                        // The handler was built with the database and this thread; it receives one
                        // message per completed block.
                        adapterGPSMessageDatabaseHandler.UpdateDataFromMessage(gpsMessageData);

                    }

                }

            }

        }
        // The adapter stopped this reader: the accessory is released.
        uartDevice.CloseAccessory();

    }

    /**
     * Returns the superclass's adapter, which supplies the latitude and longitude stamped on each
     * message.
     */
    public StarTechCableAdapter getCallingAdapter() {
        return callingAdapter;
    }

    /**
     * Replaces that adapter; the new one is used from the next completed block onward.
     */
    public void setCallingAdapter(StarTechCableMPxAdapter callingAdapter) {
        this.callingAdapter = callingAdapter;
    }

}
