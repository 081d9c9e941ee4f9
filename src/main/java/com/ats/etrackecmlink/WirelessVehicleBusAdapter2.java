/*
 * Polls a vehicle bus adapter through the WVA client for speed, engine speed, VIN, engine hours
 * and distance, works out motion and engine-power states, and writes hours-of-service rows into
 * the local SQLite database. connect() first loads the saved values from the ATSControl record. It
 * then finds the adapter with an ADDP search, checks it with isWVA and starts loopInsertHOS(true).
 * From there a chain of Handler.postDelayed steps repeats: loop1 fetches speed and engine speed
 * and then calls loopInsertHOS again, and every tenth loop1 pass also schedules loop2 for VIN,
 * hours, distance and location. The fetch callbacks and InsertHOSData share the static HOS_ fields
 * and errorValuesHash. Wi-Fi P2P rediscovery and a GPS listener run alongside the polling.
 */
package com.ats.etrackecmlink;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.ats.etrackecmlink.directconnect.SQLiteDBD;
import com.ats.etrackecmlink.directconnect.SQLiteDBS;
import com.ats.etrackecmlink.directconnectcommon.DirectConnectCommon;
import com.digi.addp.AddpClient;
import com.digi.addp.AddpDevice;
import com.digi.addp.DeviceFoundListener;
import com.digi.wva.WVA;
import com.digi.wva.async.VehicleDataResponse;
import com.digi.wva.async.WvaCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/*
 *
 * Fetches Engine data from the Digi WVA (Wireless Vehicle Bus Adaptor)
 * using the Digi WVA SDK and populates the local ATS DC SQLite database
 *
 */

public class WirelessVehicleBusAdapter2 {

    private final String TAG = "WirelessVehicleBusAdapt";

    /**
     * Client built by setupWva from the address ADDP discovery reports; it stays null until the
     * first onFound, so every fetch method depends on connect() having found a device.
     */
    private WVA wva;

    /**
     * Multiplies the adapter's kilometre-based values into miles; for example 100 km/h times
     * 0.621371 gives 62.1371, stored as 62.14 after two-decimal rounding.
     */
    private static final float KMetersToMiles = 0.621371f;

    /**
     * Protocol labels; loop2GetData picks the ECU name from protocolType, and loopInsertHOS swaps
     * protocolType when a VIN fetch fails, so the next loop2 pass asks the other ECU.
     */
    public static final String PROTOCOL_J1708 = "J1708";
    public static final String PROTOCOL_J1939 = "J1939";
    /**
     * ECU names passed to fetchEcuElementValue for the VIN, one per protocol.
     */
    public static final String ECUNAME_J1939 = "can0ecu0";
    public static final String ECUNAME_J1708 = "mid128";

    /**
     * Last ECU queried for the VIN; loopInsertHOS reads it to choose which protocol to switch to.
     */
    private String mEcuName = ECUNAME_J1939;
    public String protocolType = PROTOCOL_J1939;

    private String wva_ip = "w.x.y.z"; // Replaced with IP address of the discovered WVA

    /**
     * Preferences file and key holding the adapter MAC saved after a verified connection;
     * MyPeerListener compares P2P peer addresses against it.
     */
    private final String WVBA_SHARED_PREFS = "wvbaSharedPrefs";
    private final String VBA_MAC_ADDRESS_KEY = "VbaMacAddress";

    /**
     * Shown in tvErrorMessage whenever the adapter cannot be found, verified or read.
     */
    public String errorMessageConnectionWVA = "ERROR Connecting to the WVA - Wireless Vehicle Adapter \n  1. Plug the WVA into the ECM (be sure the line up the key in the plug) \n  2. On the tablet, go to Wi-Fi \n  3. In the upper right corner there may be a symbol that lets you bring up another menu such as three vertical dots \n  4. On that menu select Wi-Fi Direct \n  5. The device should scan and display the WVA \n  6. Select the WVA and make sure it connects";

    /**
     * Shown by InsertHOSData when speed is above zero and neither driver nor co-driver is set.
     */
    public String errorMessageDriver = "ERROR: Vehicle is in motion and no driver or co-driver is identified. \n\nPlease stop the vehicle and enter a valid driver and/or co-driver name.";

    // Common Direct Connect global variables
    public static String diagnostics;
    /**
     * The static HOS_ and ECM_ values below are shared by all instances; fetch callbacks and the
     * GPS listener write them, and InsertHOSData copies them into the database rows. This
     * timestamp is first set at class load and is refreshed on every insert.
     */
    public static String HOS_DateTimeCreatedIsoUTC = GetUTCdatetimeAsString();
    public static String HOS_EventCode = "";
    public static String HOS_GPSUnitTImeUTC = HOS_DateTimeCreatedIsoUTC;
    public static String HOS_Latitude = "";
    public static String ECM_Latitude = "";
    public static String HOS_Longitude = "";
    public static String ECM_Longitude = "";
    public static String HOS_GPSFixStatus = "";
    public static long HOS_OdometerValid = 1;
    /**
     * Miles, rounded to two decimals by loop2FetchTotalDistance; ECM_Odometer is the copy written
     * to ECMData, which is forced to 0 under duty status 7.
     */
    public static double HOS_Odometer = 0;
    public static double ECM_Odometer = 0;
    /**
     * Hours, rounded to one decimal by loop2FetchTotalEngineHours; ECM_EngineHours follows the
     * same duty-status rule as ECM_Odometer.
     */
    public static double HOS_EngineHours = 0;
    public static double ECM_EngineHours = 0;
    public static double HOS_EngineRPM = 0;
    public static double HOS_VehicleSpeed = 0;

    public static double HOS_GPSHeading = 0;
    public static String HOS_DriverDateTime = "";
    public static double HOS_DistanceTraveled = 0;
    public static String HOS_State = "";
    public static String HOS_Zip = "";
    public static String HOS_TransactionSource = "ECMLink";
    public static String HOS_VIN = "";
    public static String ECM_VIN = "";
    /**
     * Built at class load while HOS_VIN is still empty, so it starts as "ELM-"; loop2FetchVIN
     * rebuilds it from the VIN, and InsertHOSData uses the control record's GPS unit ID instead
     * when that is not empty.
     */
    public static String HOS_GPSUnitID = "ELM-" + HOS_VIN;
    public static String HOS_PartnerID = "";
    public static String HOS_ClientID = "";
    public static String HOS_ECMDeviceID = "";
    public static String HOS_EnginePowerStatus = "";
    /**
     * Changed only by loop1FetchVehicleSpeed, which applies the speed threshold and the zero-speed
     * interval.
     */
    public static String HOS_VehicleMotionStatus = "stop"; // "stop" or "drive"

    public static String HOS_ECMVehicleMiles = "";
    /**
     * Copied once from the application field at class load, so later changes to that field are not
     * seen here.
     */
    public static String HOS_ELDRegistrationID = ETrackECMLinkApplication.gELDRegistrationID;
    public static String HOS_DriverID = "";
    public static String HOS_CoDriverID = "";

    /**
     * Set false by each successful speed reading; while true, loopInsertHOS does not bring
     * MainActivity forward for connection errors.
     */
    public static boolean outOfVehicleSelected = false;

    public static String HOS_ECMConnectionID = "";

    /**
     * Duty status read from the control record; the value 7 makes InsertHOSData round ECM
     * coordinates to one decimal and zero the ECM hours and odometer.
     */
    private int mDutyStatusNumber;

    public String HOS_GPSSourceLogin = "ECMLink";
    public String HOS_ELDTransNumber = "";
    public String HOS_ECMTransNumber = "";
    /**
     * Set by loopInsertHOS while any fetch or connection error is present; InsertHOSData skips the
     * driver and VIN checks and does not commit rows while it is true.
     */
    public boolean loopConnectionError = false;
    public int HOS_ID = 0;

    /**
     * Set by a motion or engine-power change; it forces an insert on the next loopInsertHOS call,
     * which then clears it.
     */
    public boolean vehicleStatusTransition = false;

    /**
     * Speed in mph that must be exceeded before a stopped vehicle counts as driving; speeds
     * between zero and this value leave the status unchanged.
     */
    public final double vehicleSpeedDriveThreshold = 5.0;

    private long vehicleSpeedTimer = 0;// Local timestamp of last non-zero vehicle speed (in MilliSeconds)
    /**
     * A zero reading moves the status from drive to stop only when it comes more than 3000 ms
     * after the first zero that followed movement.
     */
    private final long vehicleSpeedZeroInterval = 3000; // 3 seconds in MilliSeconds

    /**
     * Speed from the previous successful reading; a positive previous value with a zero new value
     * marks the start of the zero interval.
     */
    public double HOS_VehicleSpeed_Previous = 0;
    public long HOS_DistanceTraveledValid = 0;

    /**
     * Written to the City column: "PS:" plus the protocol when data is good, or a "Cannot Access"
     * message while errors persist.
     */
    public String HOS_City = "";

    /**
     * Engine speeds from the previous and current readings; their comparison with zero yields the
     * on, off and transition power states.
     */
    public Double HOS_EnginePowerStatus_Previous = 0.0;
    public Double HOS_EnginePowerStatus_New = 0.0;
    /**
     * VIN read from the ATSControl record; InsertHOSData compares it with HOS_VIN for the trip
     * mismatch check.
     */
    public String atsVIN = "";

    private final MainActivity mainActivity;

    private final Context context;
    private final Handler myHandler;
    /**
     * Rebuilt by MyPeerListener each time a non-empty peer list arrives.
     */
    private List<WifiP2pDevice> peers;
    /**
     * Listeners created once and reused for every discovery, peer request and connect call.
     */
    private MyStartDiscoveryActionListener myStartDiscoveryActionListener = new MyStartDiscoveryActionListener();
    private MyPeerListener myPeerListener = new MyPeerListener();
    private MyConnectActionListener myConnectActionListener = new MyConnectActionListener();

    public WifiP2pManager myP2PManager;
    public WifiP2pManager.Channel myChannel;

    /**
     * These match the WifiP2pDevice status codes; only P2P_CONNECTED is compared, against
     * peer.status in MyPeerListener.
     */
    public static final int P2P_CONNECTED = 0;
    public static final int P2P_INVITED = 1;
    public static final int P2P_FAILED = 2;
    public static final int P2P_AVAILABLE = 3;
    public static final int P2P_UNAVAILABLE = 4;

    /**
     * Set by MyPeerListener; when both are true, loopInsertHOS only logs data errors instead of
     * prompting the user.
     */
    private boolean wvaP2pPeerListed = false;
    private boolean p2pConnected = false;

    private LocationManager locationManager;
    public MyLocationListener locationListener;
    /**
     * Minimum time between GPS updates; a distance of 0 means movement alone does not hold back an
     * update.
     */
    private long mMinTime = 5000; // Minimum time between GPS location updates in MilliSeconds
    private float mMinDistance = 0; // Minimum distance between GPS location updates

    private SharedPreferences wvbaSharedPrefs;

    /**
     * Adapter MAC loaded in the constructor and replaced, lower-cased, after each verified
     * connection; empty when no adapter has ever been verified.
     */
    private String vbaMacAddress;

    private boolean errorConnect = false;

    /**
     * Reset at the start of connect() and set by any isWVA response, so onSearchComplete and its
     * retry skip their own retry once a device has answered.
     */
    private boolean wvaDeviceFound = false;

    /**
     * Makes the connection error message and the activity launch in connect() happen at most once,
     * since no code shown sets it back to true.
     */
    private boolean connectionErrorFirstTime = true;
    /**
     * Forces loopInsertHOS into its error branch regardless of errorValuesHash; cleared only when
     * isWVA confirms a device.
     */
    private boolean connectionError = false;

    /**
     * 120 * 1000 = 120000 ms between connect() retries.
     */
    private int connectRetryTimer = 120 * 1000; // Retry connect every 2 minutes in MilliSeconds

    /**
     * Each fetch adds its value name before the request and removes it on success, so a name still
     * present when loopInsertHOS runs marks a failed or unanswered fetch.
     */
    private Set<String> errorValuesHash = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Counts loop1 passes; a multiple of 10 gates the periodic insert and the scheduling of loop2.
     */
    private int loop1DataCounter = 0;

    // Digi WVA timers in MilliSeconds
    private int loop1NextFetchTime = 200;
    /**
     * One loop1 pass issues the speed request, the engine speed request 200 ms later, and
     * loopInsertHOS 800 ms after that, so a pass takes about one second.
     */
    private int loop1InsertHOSTime = 800;
    /**
     * loop2 steps are 1000 ms apart: VIN, then engine hours at +1 s, distance at +2 s and location
     * at +3 s.
     */
    private int loop2NextFetchTime = 1000;
    /**
     * Delay between loopGetDataLooper and the start of loop2.
     */
    private int loop2GetDataTimer = 4 * 100; // Delay before starting loop2 in MilliSeconds

    /**
     * The driver and VIN alerts repeat on every tenth consecutive failing check after the first.
     */
    private int loopErrorCounterModulo = 10; // Alert user every 10 iterations of driver/VIN errors
    /**
     * Counts loopInsertHOS passes with data errors and drives the 10, 20 and 4 pass intervals for
     * rediscovery and prompts; it is reset to 0 on a clean pass.
     */
    private int loopConnectionErrorCounter = 0;
    private boolean loopConnectionErrorFirstTime = true;

    private boolean loopDriverError = false;
    private int loopDriverErrorCounter = 0;
    private boolean loopDriverErrorFirstTime = true;

    private boolean loopVinError = false;
    private int loopVinErrorCounter = 0;
    private boolean loopVinErrorFirstTime = true;

    /**
     * Set from each loopInsertHOS argument; false stops the polling chain after that call and
     * forces an insert.
     */
    private boolean loopGetData = false; // Flags whether the get data iterations are running

    /**
     * Sets up the P2P channel and starts peer discovery, registers GPS updates, loads the saved
     * adapter MAC and builds the diagnostics string. It does not start polling; connect() must be
     * called for that.
     */
    public WirelessVehicleBusAdapter2(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        this.context = mainActivity.getBaseContext();

        // Handler on the main looper, so every postDelayed step of the polling chain and every UI
        // post made through it runs on the main thread.
        this.myHandler = new Handler(Looper.getMainLooper());

        // Initialize WiFi P2P manager and channel
        // Register a channel with the P2P framework by calling initialize()
        myP2PManager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
        myChannel = myP2PManager.initialize(mainActivity, mainActivity.getMainLooper(), new MyChannelListener());
        Log.d(TAG, "P2P Channel Connected in onCreate()");

        Log.d(TAG, "Searching for Peers in WirelessVehicleBusAdapter constructor");
        // Discovery starts here so that peer results can already exist when connectWifiDirect
        // later calls requestPeers.
        myP2PManager.discoverPeers(myChannel, myStartDiscoveryActionListener);

        // Peer list initialization
        peers = new ArrayList<WifiP2pDevice>();

        // Initialize location tracker (using Location Services)
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        locationListener = new MyLocationListener();
        // Each fix from the listener overwrites HOS_Latitude and HOS_Longitude, at most once per
        // 5000 ms.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, mMinTime, mMinDistance, locationListener);

        HOS_ECMConnectionID = mainActivity.ECMConnectionID;

        // MAC address of the last connected WVA, retrieved from shared prefs
        wvbaSharedPrefs = context.getSharedPreferences(WVBA_SHARED_PREFS, Context.MODE_PRIVATE);
        // An empty default means no adapter has been verified yet, so MyPeerListener matches no
        // peer and makes no connect attempt.
        vbaMacAddress = wvbaSharedPrefs.getString(VBA_MAC_ADDRESS_KEY, "");
        if(vbaMacAddress.length()==0) Log.d(TAG, "VBA Mac Address has never been set in shared prefs");
        else Log.d(TAG, "VBA Mac Address from shared prefs: " + vbaMacAddress);

        // Get version code, process ID, thread ID and use in diagnostics global string variable
        int versionCode = 0;
        try { versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode; }
        catch (PackageManager.NameNotFoundException e) { e.printStackTrace(); } // versionCode unchanged if exception
        int processId = android.os.Process.myPid();
        int threadId = android.os.Process.myTid();
        // Comma-separated model, OS release, version code, process ID and thread ID; InsertHOSData
        // writes it into the State column of every HOS and ECM row.
        diagnostics = Build.MODEL + "," + Build.VERSION.RELEASE + "," + versionCode + "," + processId + "," + threadId;
        }

    /**
     * For the fine-location request code it registers GPS updates again with the same time and
     * distance settings, whatever grantResults holds; other codes are ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MainActivity.MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION:
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, mMinTime, mMinDistance, locationListener);
                break;
            default:
                break;
        }
    }

    // Get the current UTC datetime as a string
    public static String GetUTCdatetimeAsString() {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS"); // SimpleDateFormat not thread safe -- new instance per call
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        final String utcTime = sdf.format(new Date());
        return utcTime;
    }

    /**
     * Loads saved values from ATSControl, falls back to the last GPS fix for location, then runs
     * an ADDP search. Each found device is checked with isWVA: a true answer saves its MAC and
     * starts polling, while an error or a false answer schedules another connect() after
     * connectRetryTimer. A search that finds nothing also retries.
     */
    public void connect() {

        // Update local variables from database
        SQLiteDatabase myDB = ETrackECMLinkApplication.getDatabase();
        ATSControlRecord atsControlRecord = null;
        try {
            atsControlRecord = new ATSControlRecord();
            // When ReadRecord returns false, the static fields keep whatever values they already
            // had.
            if (atsControlRecord.ReadRecord(myDB)) {
                HOS_VehicleSpeed = atsControlRecord.getSpeed();
                HOS_EnginePowerStatus = atsControlRecord.getEnginePowerStatus();
                HOS_VIN = atsControlRecord.getECMVehicleIDNumber();

                HOS_EngineHours = atsControlRecord.getEngineHours();
                HOS_Odometer = atsControlRecord.getOdometer();
                HOS_Latitude = atsControlRecord.getLatitude();
                HOS_Longitude = atsControlRecord.getLongitude();

                Log.d(TAG, "Lat/Long from ATSControl = " + HOS_Latitude + ", " + HOS_Longitude);
            }
            // Try to get location manually, if WVA location service not (yet) there
            if (HOS_Latitude.length()==0 && HOS_Longitude.length()==0) FetchLastKnownLocation();

        }
        catch (Exception e) {
            // Any failure while reading the record is logged and the search still goes ahead.
            e.printStackTrace();
        }

        Log.i(TAG, "Connecting to Wireless Vehicle Bus Adapter");

        // Cleared so that onSearchComplete can tell whether this search produced any isWVA
        // response.
        wvaDeviceFound = false;

        // Form asynchronous ADDP client to find all WVA's on local LAN
        AddpClient client = new AddpClient();
        // onFound runs once per device and onSearchComplete runs at the end; each onFound replaces
        // wva through setupWva, so the latest device found becomes the client used by the fetch
        // methods.
        client.searchForDevicesAsync(new DeviceFoundListener() {
            @Override
            public void onFound(String mac, AddpDevice device) {
                Log.i(TAG, "IP Address: " + device.getIPAddress().toString());
                // The address text is split on "/" and element 1 is taken, so the text after the
                // first slash of the host/address form is the address used.
                String[] separated = device.getIPAddress().toString().split("/");
                // Configure WVA connection using WVA's IP address
                setupWva(separated[1]);

                getWva().isWVA(new WvaCallback<Boolean>() {
                    /*
                    *  Notify our main thread of WVA existence response from asynchronous request.
                    *
                    *  @param error This contains the exception if the request failed.
                    *  @param data Boolean value returned by request that
                    *              contains the isWVA flag of the device found.
                    */

                    @Override
                    public void onResponse(Throwable error, Boolean data) {
                        // Set for error responses as well, so onSearchComplete leaves the retry to
                        // this callback and only one retry is scheduled.
                        wvaDeviceFound = true;
                        Log.d(TAG, "WVA Device Found");
                        if (error != null) {
                            error.printStackTrace();
                            errorConnect = true;
                            if (connectionErrorFirstTime) {
                                // Display error message in MainActivity, launch MainActivity, reset flag
                                mainActivity.tvErrorMessage.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mainActivity.tvErrorMessage.setText(errorMessageConnectionWVA);
                                        mainActivity.tvTest.setVisibility(View.INVISIBLE);
                                    }
                                });
                                launchMainActivity();
                                connectionErrorFirstTime = false;
                            }
                            // Retry WVA connection after connectRetryTimer (MilliSeconds)
                            Log.d(TAG, "Error connecting to WVA...retrying connect");
                            // The retry marks a connection error and runs loopInsertHOS(false),
                            // which runs InsertHOSData but does not continue polling, before
                            // calling connect() again.
                            myHandler.postDelayed(new Runnable() {
                                @Override public void run() {
                                    connectionError = true;
                                    loopInsertHOS(false);
                                    connect();
                                }}, connectRetryTimer);
                        }
                        // Valid connection established
                        else if (data) {
                            // Lower-cased before it is stored, so MyPeerListener compares peer
                            // addresses against the lower-case form.
                            vbaMacAddress = mac.toLowerCase();
                            // Commit the edits!
                            SharedPreferences.Editor wvbaSharedPrefsEditor = wvbaSharedPrefs.edit();
                            wvbaSharedPrefsEditor.putString(VBA_MAC_ADDRESS_KEY, vbaMacAddress);
                            // apply() writes the preference in the background, and the in-memory
                            // value is already updated.
                            wvbaSharedPrefsEditor.apply();

                            errorConnect = false;
                            // Clear MainActivity error message
                            mainActivity.tvErrorMessage.post(new Runnable() {
                                @Override public void run() {
                                    mainActivity.tvErrorMessage.setText("");
                                    mainActivity.tvTest.setVisibility(View.VISIBLE);
                                }
                            });
                            // Clear local errors, indicate success in log and begin posting HOS data to server
                            connectionError = false;
                            Log.i(TAG, "Wireless Vehicle Bus Adapter Connected");
                            // Starts the polling chain: with true, loopInsertHOS calls
                            // loopGetDataLooper, which issues the first loop1 fetches.
                            loopInsertHOS(true);
                        }
                        // WVA connect failure
                        else {
                            // isWVA answered false, so the device is not treated as an adapter;
                            // the handling matches the error case.
                            Log.i(TAG, "Wireless Vehicle Bus Adapter Didn't Connect");
                            errorConnect = true;
                            if (connectionErrorFirstTime) {
                                // Display error message in MainActivity, launch MainActivity, reset flag
                                mainActivity.tvErrorMessage.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mainActivity.tvErrorMessage.setText(errorMessageConnectionWVA);
                                        mainActivity.tvTest.setVisibility(View.INVISIBLE);
                                    }
                                });
                                launchMainActivity();
                                connectionErrorFirstTime = false;
                            }
                            // Retry WVA connection after connectRetryTimer (MilliSeconds)
                            Log.d(TAG, "Error connecting to WVA...retrying connect");
                            myHandler.postDelayed(new Runnable() {
                                @Override public void run() {
                                    connectionError = true;
                                    loopInsertHOS(false);
                                    connect();
                                }}, connectRetryTimer);
                        }
                    }
                });
            }

            @Override
            public void onSearchComplete() {
                Log.i(TAG, "IP Address Search complete.");
                if (!wvaDeviceFound) {

                    // Display error message in MainActivity, launch MainActivity, reset flag
                    if (connectionErrorFirstTime) {
                        mainActivity.tvErrorMessage.post(new Runnable() {
                            @Override
                            public void run() {
                                mainActivity.tvErrorMessage.setText(errorMessageConnectionWVA);
                                mainActivity.tvTest.setVisibility(View.INVISIBLE);
                            }
                        });
                        launchMainActivity();
                        // The immediate error insert is made only on the first failure; later
                        // failures rely on the one in the retry runnable.
                        connectionErrorFirstTime = false;
                        // Still in errorConnect, so log the error
                        connectionError = true;
                        loopInsertHOS(false);
                    }
                    // Retry WVA connection after connectRetryTimer (MilliSeconds)
                    myHandler.postDelayed(new Runnable() {
                        @Override public void run() {
                            // Checked again when the timer fires, because a late response may have
                            // found a device in the meantime.
                            if (!wvaDeviceFound) {
                                Log.d(TAG, "ERROR: No WVA Devices Found...retrying connect");
                                connectionError = true; // Set local flag
                                loopInsertHOS(false);
                                connect();
                            }
                        }}, connectRetryTimer);
                }
            }
        });
    }

    private WVA getWva() {
        return this.wva;
    }

    /**
     * Replaces the client with a new one for the given address each time a device is found; the
     * previous client is no longer referenced.
     */
    private void setupWva(String wvaIPAddress) {
        Log.i("ATSECMApplication", "Connecting to: " + wvaIPAddress);
        wva_ip = wvaIPAddress;
        wva = new WVA(wva_ip);
        wva.useBasicAuth("admin", "admin").useSecureHttp(false);
    }

    /**
     * On API 22 and up the existing app task is moved to the front; on older versions
     * REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a new one.
     */
    private void launchMainActivity() {
        if (Build.VERSION.SDK_INT >= 22) {
            mainActivity.appTask.moveToFront();
        } else {
            Intent intent = new Intent(mainActivity, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            mainActivity.startActivity(intent);
        }

    }

    /**
     * Removes only the GPS listener; the Handler polling chain, the P2P channel and the WVA client
     * are left as they are.
     */
    public void disconnect() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        } else {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * Issues the loop1 fetch chain, then increments the counter at once, so the modulo check in
     * loopGetDataLooper sees the new count.
     */
    private void loop1GetData() {
        Log.i(TAG, "Loop1: Getting Vehicle Speed and Engine Speed Status and Data");

        loop1FetchVehicleSpeed();

        loop1DataCounter++;
    }

    private void loop1FetchVehicleSpeed() {
        // Added before the request, so a failed or missing response leaves "VehicleSpeed" in the
        // set for loopInsertHOS to see.
        errorValuesHash.add("VehicleSpeed");
        getWva().fetchVehicleData("VehicleSpeed", new WvaCallback<VehicleDataResponse>() {
            @Override
            public void onResponse(Throwable error, VehicleDataResponse vehicleSpeed) {
                if (error != null) {
                    error.printStackTrace();
                } else {
                    errorValuesHash.remove("VehicleSpeed");
                    // Rounded to two decimals: 80 km/h times 0.621371 is 49.70968, times 100 is
                    // 4970.968, rounded to 4971, giving 49.71 mph.
                    HOS_VehicleSpeed = Math.round(vehicleSpeed.getValue() * KMetersToMiles * 100.0) / 100.0;
                    Log.d(TAG, "Vehicle Speed: " + HOS_VehicleSpeed);

                    // Example: readings of 30 then 0 store the time of the first zero; a zero one
                    // second later changes nothing; a zero more than 3000 ms after that switches
                    // drive to stop and flags a transition.
                    if (HOS_VehicleSpeed == 0) {
                        // Save current timestamp after going from non-zero vehicle speed (use as start of valid zero interval)
                        if (HOS_VehicleSpeed_Previous > 0) vehicleSpeedTimer = System.currentTimeMillis();
                        // Only set vehicle status to stop after logical zero threshold time interval
                        else if ( (System.currentTimeMillis()-vehicleSpeedTimer) > vehicleSpeedZeroInterval
                                && HOS_VehicleMotionStatus.equals("drive")) {
                            HOS_VehicleMotionStatus = "stop";
                            vehicleStatusTransition = true;
                        }
                    }
                    // Set global vehicle motion status
                    else if (HOS_VehicleMotionStatus.equals("stop") && (HOS_VehicleSpeed > vehicleSpeedDriveThreshold)) {
                        HOS_VehicleMotionStatus = "drive";
                        vehicleStatusTransition = true;
                        mainActivity.btnOutOfVehicle.setVisibility(View.INVISIBLE);
                        outOfVehicleSelected = false;
                        AdapterUtilities.SetOutofVehicleStatus(false);
                    } else {
                        mainActivity.btnOutOfVehicle.setVisibility(View.INVISIBLE);
                        outOfVehicleSelected = false;
                        AdapterUtilities.SetOutofVehicleStatus(false);
                    }
                    Log.d(TAG, "Vehicle Motion Status: " + HOS_VehicleMotionStatus);

                    // Preserve current vehicle speed in global preserved (previous) variable
                    HOS_VehicleSpeed_Previous = HOS_VehicleSpeed;
                }
            }
        });

        // Scheduled as soon as the request is sent, not when its response arrives, so the two
        // loop1 responses may come back in either order.
        myHandler.postDelayed(new Runnable() { public void run() { loop1FetchEngineSpeed(); }}, loop1NextFetchTime);
    }

    private void loop1FetchEngineSpeed() {
        errorValuesHash.add("EngineSpeed");
        getWva().fetchVehicleData("EngineSpeed", new WvaCallback<VehicleDataResponse>() {
            @Override
            public void onResponse(Throwable error, VehicleDataResponse engineSpeed) {
                if (error != null) {
                    error.printStackTrace();
                } else {
                    // Get engine RPM
                    errorValuesHash.remove("EngineSpeed");
                    // Save new engine speed value, set global vehicle engine status
                    HOS_EnginePowerStatus_New = engineSpeed.getValue();
                    // Example: previous 0 and new 650 gives "off-to-on"; the next reading of 700
                    // gives "on". Transition states last only one reading, and
                    // vehicleStatusTransition makes sure that reading is inserted.
                    if ( (HOS_EnginePowerStatus_Previous == 0.0) && (HOS_EnginePowerStatus_New > 0.0) ) {
                        HOS_EnginePowerStatus = "off-to-on";
                        vehicleStatusTransition = true;
                    }
                    else if ( (HOS_EnginePowerStatus_Previous > 0.0) && (HOS_EnginePowerStatus_New == 0.0) ) {
                        HOS_EnginePowerStatus = "on-to-off";
                        vehicleStatusTransition = true;
                    }
                    else if (HOS_EnginePowerStatus_New == 0.0) HOS_EnginePowerStatus = "off";
                    else HOS_EnginePowerStatus = "on";
                    // Save engine speed value as previous for next loop
                    HOS_EnginePowerStatus_Previous = HOS_EnginePowerStatus_New;
                    Log.d(TAG, "Engine Power Status: " + HOS_EnginePowerStatus);

                    // Save new engine RPM
                    HOS_EngineRPM = engineSpeed.getValue();
                    Log.d(TAG, "Engine RPM: " + Double.toString(HOS_EngineRPM));
                }
            }
        });

        // Now that loop1 data fetches are done, do an insert HOS data call
        myHandler.postDelayed(new Runnable() { public void run() { loopInsertHOS(true); }}, loop1InsertHOSTime);
    }

    /**
     * Clears every error marker before the loop2 fetches, including any loop1 name from the pass
     * running alongside, which is then not counted in the next loopInsertHOS.
     */
    private void loop2GetData() {
        Log.i(TAG, "Loop2: Getting Vehicle Data");

        errorValuesHash.clear();

        // Fetch VIN from appropriate Vehicle ECU
        if (protocolType.equalsIgnoreCase(PROTOCOL_J1939)) {
            mEcuName = ECUNAME_J1939;
            loop2FetchVIN(mEcuName);
        } else {
            mEcuName = ECUNAME_J1708;
            loop2FetchVIN(mEcuName);
        }
    }

    private void loop2FetchVIN(String mEcuName) {
        errorValuesHash.add("VIN");
        // Asks the chosen ECU for its VIN element; the response is a string, not a vehicle data
        // response.
        getWva().fetchEcuElementValue(mEcuName, "VIN", new WvaCallback<String>() {
            @Override
            public void onResponse(Throwable error, String data) {
                if (error != null) {
                    error.printStackTrace();
                } else {
                    errorValuesHash.remove("VIN");
                    // Trimmed so that padding does not cause a false mismatch with the control
                    // record VIN in InsertHOSData.
                    HOS_VIN = data.trim();
                    Log.d(TAG, "VIN: " + HOS_VIN);

                    // Set device ID
                    HOS_GPSUnitID = "ELM-" + HOS_VIN;
                    Log.d(TAG, "GPS Unit ID: " + HOS_GPSUnitID);

                    // Update city field (use for protocol type displays)
                    HOS_City = "PS:" + protocolType;
                }
            }
        });

        // The next step is scheduled right after the request, independent of whether the VIN
        // response has arrived.
        myHandler.postDelayed(new Runnable() { public void run() { loop2FetchTotalEngineHours(); }}, loop2NextFetchTime);
    }

    private void loop2FetchTotalEngineHours() {
        errorValuesHash.add("TotalEngineHours");
        getWva().fetchVehicleData("TotalEngineHours", new WvaCallback<VehicleDataResponse>() {
            @Override
            public void onResponse(Throwable error, VehicleDataResponse engineHours) {
                if (error != null) {
                    error.printStackTrace();
                } else {
                    errorValuesHash.remove("TotalEngineHours");
                    // Rounded to one decimal: 1234.56 times 10 is 12345.6, rounded to 12346,
                    // giving 1234.6 hours.
                    HOS_EngineHours = Math.round(10.0*engineHours.getValue())/10.0;
                    Log.d(TAG, "Total Engine Hours: " + Double.toString(HOS_EngineHours));
                }
            }
        });

        myHandler.postDelayed(new Runnable() {
            public void run() {
                loop2FetchTotalDistance();
            }
        }, loop2NextFetchTime);
    }

    private void loop2FetchTotalDistance() {
        // Get ECM odometer value
        errorValuesHash.add("TotalDistance");
        getWva().fetchVehicleData("TotalDistance", new WvaCallback<VehicleDataResponse>() {
            @Override
            public void onResponse(Throwable error, VehicleDataResponse totalDistanceKMeters) {
                if (error != null) {
                    error.printStackTrace();
                } else {
                    errorValuesHash.remove("TotalDistance");
                    // Rounded to two decimals in miles: 1000 km gives 621.371, stored as 621.37.
                    HOS_Odometer = Math.round(totalDistanceKMeters.getValue() * KMetersToMiles * 100.0) / 100.0;
                    Log.d(TAG, "Total Distance Miles: " + Double.toString(HOS_Odometer));
                }
            }
        });

        myHandler.postDelayed(new Runnable() { public void run() { loop2FetchLastKnownLocation(); }}, loop2NextFetchTime);
    }

    /**
     * Last step of the loop2 chain and schedules nothing further; it fills location from the last
     * GPS fix only when both coordinates are empty, since the listener normally keeps them
     * current.
     */
    private void loop2FetchLastKnownLocation() {
        if (HOS_Latitude.equals("") && HOS_Longitude.equals("")) {
            if (locationManager == null) {
                locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            }
            // Use last known GPS location
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                HOS_Latitude = Double.toString(location.getLatitude());
                HOS_Longitude = Double.toString(location.getLongitude());
            }
        }

        Log.d(TAG, "Latitude: " + HOS_Latitude);
        Log.d(TAG, "Longitude: " + HOS_Longitude);

        Log.d(TAG, "Loop2: End of WVA Data Fetch Chain");
    }

    /**
     * Same last-fix fallback as loop2FetchLastKnownLocation, used by connect() before polling
     * starts.
     */
    private void FetchLastKnownLocation() {
        Log.d(TAG, "Lat/Long FetchLastKnownLocation " + HOS_Latitude + ", " + HOS_Longitude);

        if (HOS_Latitude.equals("") && HOS_Longitude.equals("")) {
            Log.d(TAG, "lat/long first");

            if (locationManager == null) {
                Log.d(TAG, "lat/long second");

                locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            }
            Log.d(TAG, "lat/long third");

            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                Log.d(TAG, "lat/long fourth");

                HOS_Latitude = Double.toString(location.getLatitude());
                HOS_Longitude = Double.toString(location.getLongitude());
            }
        }

        Log.d(TAG, "Latitude: " + HOS_Latitude);
        Log.d(TAG, "Longitude: " + HOS_Longitude);

        Log.d(TAG, "Loop2: End of WVA Data Fetch Chain");
    }

    /**
     * Starts discovery, then 2000 ms later asks for the peer list, whose result goes to
     * MyPeerListener, which may connect to the saved adapter MAC.
     */
    public void connectWifiDirect() { // local on-the-fly helper function
        myP2PManager.discoverPeers(myChannel, myStartDiscoveryActionListener);
        // Request the peer list after a 2 sec interval
        myHandler.postDelayed(new Runnable() { public void run() {
            myP2PManager.requestPeers(myChannel, myPeerListener);
            Log.d(TAG, "Request list of P2P peers in loopInsertHOS()");
        }}, 2000);
    }

    // Checks for WVA data errors, alerts the user and re-discovers Wi-Fi Direct peers on errors,
    // inserts HOS data periodically and on state transitions, then continues the get data loop
    private void loopInsertHOS(boolean loop) {
        // Error branch when any fetch name is still pending or connectionError is set: it
        // rediscovers peers, swaps the protocol after a VIN failure, counts failures and may
        // prompt the user. Otherwise the error state is reset. An insert follows by cadence,
        // transition or stop, and then the next loop pass starts.
        loopGetData = loop;
        if ( !(errorValuesHash.size() <= 0 && !connectionError) ) { // ERROR Detected, display error messages
            loopConnectionError = true;

            // The City column carries this text on rows written while the error lasts.
            HOS_City = "Cannot Access " + mainActivity.ECMConnectionID;

            //Re-Discover P2P peers
            Log.d(TAG, "Searching for Peers in WirelessVehicleBusAdapter.loopInsertHOS()");
            connectWifiDirect();

            if (connectionError) {
                Log.e(TAG, "ERROR: loopInsertHOS() called from connect(), No WVA connected");
            } else {
                for (String errorValue : errorValuesHash) {
                    if (errorValue.equalsIgnoreCase("VIN")) {
                        // Example: a VIN failure after asking can0ecu0 sets protocolType to J1708,
                        // so the next loop2GetData asks mid128 instead.
                        if (mEcuName.equalsIgnoreCase(ECUNAME_J1939)) protocolType = PROTOCOL_J1708;
                        else protocolType = PROTOCOL_J1939;
                    }

                    Log.e(TAG, "Error collecting WVA data: " + errorValue);
                }
                Log.e(TAG, "Skipping HOS data insertion");

                // Only data errors increase this counter; connection errors leave it unchanged.
                loopConnectionErrorCounter++;
            }

            // Only re-discover WVA P2P peers again every 10 errors
            if (connectionError || (loopConnectionErrorCounter % 10) == 0) {
                Log.d(TAG, "Searching for Peers in WirelessVehicleBusAdapter.loopInsertHOS()");
                connectWifiDirect();
            }

            // Check peer connection status, inform user of CONNECT request if neccesary
            if ( loopConnectionErrorFirstTime
                    || ( (loopConnectionErrorCounter % 20) == 0)
                    || ( !loopGetData && ( (loopConnectionErrorCounter % 4) == 0) ) ) {

                loopConnectionErrorFirstTime = false;

                // A connected, listed adapter that still fails is only logged. Otherwise the user
                // is prompted unless Out Of Vehicle was chosen, and the Out Of Vehicle button is
                // offered only while stopped.
                if (p2pConnected && wvaP2pPeerListed) Log.e(TAG, "P2P WVA device connected but still getting errors collecting WVA data");
                else if(!outOfVehicleSelected) {

                    launchMainActivity();

                    mainActivity.tvErrorMessage.setText(errorMessageConnectionWVA);
                    mainActivity.tvTest.setVisibility(View.INVISIBLE);

                    if (HOS_VehicleMotionStatus.equals("stop")) {
                        mainActivity.btnOutOfVehicle.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else { // No ERROR Detected
            // The first clean pass after errors hides the Out Of Vehicle button and shows tvTest
            // again; later clean passes skip that.
            if (loopConnectionError) {
                // Set local loop connection error boolean flag to false
                loopConnectionError = false;
                mainActivity.btnOutOfVehicle.setVisibility(View.GONE);
                mainActivity.tvTest.setVisibility(View.VISIBLE);
            }
            // Update local City field
            HOS_City = "PS:" + protocolType;
            // Reset local reconnect error variables
            loopConnectionErrorCounter = 0;
            loopConnectionErrorFirstTime = true;

        }

        // Insert HOS data every 10th iteration, and always when not looping
        // or on a state transition so those transition states are not missed
        if (  ( !loopConnectionError && (loop1DataCounter % 10) == 0 )
                || ( loopConnectionError && ((loopConnectionErrorCounter % 10) == 0) )
                || !loopGetData
                || vehicleStatusTransition ) {

            InsertHOSData();
            Log.d(TAG, "Inserting HOS Data");

            // Reset state transition flags
            vehicleStatusTransition = false;
        }


        // Runs after the insert so that insert time does not change the loop1 schedule.
        loopGetDataLooper();
    }

    // Helper function to keep local loopInsertHOS() call timing independent
    private void loopGetDataLooper() {
        // Handle loops of get data iterations
        if (loopGetData) {
            loop1GetData();
            // Checked after loop1GetData has incremented the counter, so loop2 starts on passes
            // 10, 20, and so on.
            if ( (loop1DataCounter % 10) == 0) {
                // Data refresh of all WVA values every 10 loop1 iterations
                myHandler.postDelayed(new Runnable() { public void run() { loop2GetData(); }}, loop2GetDataTimer);
            }
        }
    }

    /**
     * Inserts a DCRawFeed row holding only the timestamp, since the other raw fields are left
     * unbound and SQLite binds them as NULL, and returns its ID. It runs inside InsertHOSData's
     * transaction, so its own commit is kept only if the outer transaction also succeeds.
     */
    private int InsertRawData(byte[] pMessageBytes, ArrayList<byte[]> pArrayList) {
        int lastID = 0;

        Log.d(TAG, "Running InsertRawData()");

        SQLiteDatabase myDB = ETrackECMLinkApplication.getDatabase();
        SQLiteStatement myStmt = myDB.compileStatement(
                "insert into DCRawFeed ( DateTimeCreatedIsoUTC, RawField0,  RawField1, RawField2, RawField3, RawField4, RawField5,  RawField6, RawField7, RawField8, RawField9, RawField10,  RawField11, RawField12, RawField13, RawField14, RawField15)  values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

        String myUTC = GetUTCdatetimeAsString();
        myStmt.bindString(1, myUTC);

        // Prepare SQLite database for read and write
        myDB.beginTransaction();

        // Add the data into the SQLIte database
        myStmt.execute();

        // Get the ID of the newly added row
        Cursor myCursor = myDB.rawQuery("SELECT MAX(ID) AS LastID FROM DCRawFeed", null);
        // MAX(ID) read in the same transaction right after the insert returns the new row's ID as
        // long as IDs only grow.
        myCursor.moveToFirst();
        lastID = (int) myCursor.getLong(myCursor.getColumnIndex("LastID"));
        myCursor.close();

        // Commit the data to the database
        myDB.setTransactionSuccessful();
        myDB.endTransaction();

        return lastID;
    }

    // Broadcast a new feed notification
    public void SendBroadcasts() {
        Intent myIntent = new Intent(mainActivity.NEW_FEED);

        Intent myInteng = new Intent();
        String myReceiverFilterActiong = DirectConnectCommon.DirectConnectIntentFilterActionNewFeed;
        // Define the intent filter and action to use when sending the intent
        IntentFilter myReceiverIntentFilter = new IntentFilter();
        myReceiverIntentFilter.addAction(myReceiverFilterActiong);

        // Send the intent
        myInteng.setAction(myReceiverFilterActiong);

        context.sendBroadcast(myInteng);

    }

    /**
     * Updates ATSControl with the current readings, reads back the transaction number and
     * settings, runs the driver and VIN checks, then inserts linked DCRawFeed, DCHosData, ECMData
     * and, if enabled, Telematics rows in one transaction. The transaction is marked successful
     * only when there are no errors, so in an error state every write here is rolled back. It
     * returns the GPS unit ID, or "" when nothing was committed.
     */
    private String InsertHOSData() {
        String currentGPSID = "";

        SQLiteDatabase myDB = ETrackECMLinkApplication.getDatabase();
        Cursor myATSControl = null;

        // One timestamp is used as both the creation time and the GPS unit time of every row
        // written by this call.
        HOS_GPSUnitTImeUTC = GetUTCdatetimeAsString();
        HOS_DateTimeCreatedIsoUTC = HOS_GPSUnitTImeUTC;

        Log.d(TAG, "UTC Time: " + HOS_DateTimeCreatedIsoUTC);

        try {
            myDB.beginTransaction();

            // Read the ATS control record
            ATSControlRecord myATSControlRecord = new ATSControlRecord(myDB);
            myATSControlRecord.ReadRecord();
            // Read before the ECM rounding below; it is read again from the updated record further
            // down.
            mDutyStatusNumber = myATSControlRecord.getDutyStatusNumber();

            String mySQL;
            // Round lat/long for ECM data; duty status 7 uses one decimal and zeroes engine hours and odometer
            // Check for empty string then compare to replace with empty string rather than null string
            if(mDutyStatusNumber == 7) {
                if (HOS_Latitude.trim().length() == 0) ECM_Latitude = "";
                else ECM_Latitude = Double.toString(Math.round(10.0 * Double.valueOf(HOS_Latitude)) / 10.0);
                if (HOS_Longitude.trim().length() == 0) ECM_Longitude = "";
                else ECM_Longitude = Double.toString(Math.round(10.0 * Double.valueOf(HOS_Longitude)) / 10.0);
                ECM_EngineHours = 0;
                ECM_Odometer = 0;
            } else {
                if (HOS_Latitude.trim().length() == 0) ECM_Latitude = "";
                else ECM_Latitude = Double.toString(Math.round(100.0 * Double.valueOf(HOS_Latitude)) / 100.0);
                if (HOS_Longitude.trim().length() == 0) ECM_Longitude = "";
                else ECM_Longitude = Double.toString(Math.round(100.0 * Double.valueOf(HOS_Longitude)) / 100.0);
                ECM_EngineHours = HOS_EngineHours;
                ECM_Odometer = HOS_Odometer;
            }

            // Fall back to the control record's VIN, else to a VIN built from the ECM device ID,
            // when no VIN is known
            if(HOS_VIN.equals("")) {
                ECM_VIN = myATSControlRecord.getVIN();
                if (ECM_VIN.equals("")) ECM_VIN = "VIN-" + ETrackECMLinkApplication.gDeviceID;
                HOS_VIN = ECM_VIN;
            }
            else ECM_VIN = HOS_VIN;

            // Increments LastECMTransNumber and stores the current readings; Latitude and
            // Longitude are unrounded, while Odometer and EngineHours take the ECM values, which
            // are 0 under duty status 7.
            mySQL =
                    "UPDATE ATSControl SET  "
                            + SQLiteDBS.SqlIncrementColumnValue("LastECMTransNumber", 1)
                            + ", Speed" + SQLiteDBS.SqlDouble(" = ", HOS_VehicleSpeed, ", ")
                            + "GPSUnitTimeUTC" + SQLiteDBS.SqlString(" = ", HOS_DateTimeCreatedIsoUTC, ", ")
                            + "ECMVehicleIDNumber" + SQLiteDBS.SqlString(" = ", ECM_VIN, ", ")
                            + "EnginePowerStatus" + SQLiteDBS.SqlString(" = ", HOS_EnginePowerStatus, ", ")
                            + "VehicleMotionStatus" + SQLiteDBS.SqlString(" = ", HOS_VehicleMotionStatus, ", ")
                            + "Latitude" + SQLiteDBS.SqlString(" = ", HOS_Latitude, ", ")
                            + "Longitude" + SQLiteDBS.SqlString(" = ", HOS_Longitude, ", ")
                            + "Odometer" + SQLiteDBS.SqlDouble(" = ", ECM_Odometer, ", ")
                            + "EngineHours" + SQLiteDBS.SqlDouble(" = ", ECM_EngineHours, " ")
                            + " WHERE ATS = 'ATS';";

            myDB.execSQL(mySQL);

            // Get necessary settings from control record in DB
            myATSControl = myDB.rawQuery(SQLiteDBD.SQLITE_TABLE_ATS_CONTROL_READ_RECORD, null);
            myATSControl.moveToFirst();

            // Set variables for DC final HOS posting process
            HOS_ECMDeviceID             = ETrackECMLinkApplication.gDeviceID;
            HOS_ECMTransNumber          = SQLiteDBS.CursorGetColumnAsString(myATSControl, "LastECMTransNumber");
            HOS_ELDTransNumber          = "0";
            HOS_PartnerID               = SQLiteDBS.CursorGetColumnAsString(myATSControl, "PartnerID");
            HOS_ClientID                = SQLiteDBS.CursorGetColumnAsString(myATSControl, "ClientID");
            HOS_DriverID                = SQLiteDBS.CursorGetColumnAsString(myATSControl, "DriverID");
            HOS_CoDriverID              = SQLiteDBS.CursorGetColumnAsString(myATSControl, "CoDriverID");
            atsVIN        = SQLiteDBS.CursorGetColumnAsString(myATSControl, "VIN");
            mDutyStatusNumber           = myATSControl.getInt(myATSControl.getColumnIndex("DutyStatusNumber"));
            myATSControl.close();

            // The driver and VIN checks run only on data that passed loopInsertHOS without errors.
            if (!loopConnectionError) {
                // Check to see if driver/co-driver info has been entered correctly (if listed at all)
                if ((HOS_VehicleSpeed > 0)
                        && HOS_DriverID.equals("?")
                        && ( HOS_CoDriverID.equals("?") || HOS_CoDriverID.trim().equals("") )) {

                    loopDriverError = true;
                    loopDriverErrorCounter++;
                    if ((loopDriverErrorFirstTime) || (loopDriverErrorCounter % loopErrorCounterModulo == 0)) {
                        loopDriverErrorFirstTime = false;

                        // Display error message in MainActivity, launch MainActivity
                        myHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // MainActivity must be open to send Intent to driver/CoDriver dialogs
                                launchMainActivity();
                                mainActivity.tvErrorMessage.setText(errorMessageDriver);
                                mainActivity.tvTest.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                    // Else case, everything's fine, reset driver error counters if set
                } else {
                    // A passing driver check resets the counter, so the next failure alerts at
                    // once.
                    loopDriverErrorFirstTime = true;
                    loopDriverErrorCounter = 0;
                    if (loopDriverError) {
                        loopDriverError = false;
                    }

                    myHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mainActivity.tvTest.setVisibility(View.VISIBLE);
                        }
                    });

                    // General VIN check (with VIN-XXXXX exception), i.e., reset counters, clear errors MainActivity
                    // Check if HOS_VIN is blank, default to atsVIN or fabricated VIN using ECM Device ID
                    if (HOS_VIN.length() == 0) {
                        HOS_VIN = atsVIN;
                        if (HOS_VIN.length() == 0) {
                            HOS_VIN = "VIN-" + HOS_ECMDeviceID;
                        }
                    }

                    // VIN Mismatch Error Check
                    if (HOS_VIN.equals(atsVIN) || HOS_VIN.length() == 0) {

                        loopVinErrorFirstTime = true;
                        loopVinErrorCounter = 0;
                        if (loopVinError) {
                            loopVinError = false;
                        }

                        myHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mainActivity.tvErrorMessage.setText("");
                                mainActivity.tvTest.setVisibility(View.VISIBLE);
                            }
                        });

                    } else if (!HOS_VIN.toUpperCase().startsWith("VIN-")) {
                        // Counted like the driver error: an alert on the first mismatch and on
                        // every tenth consecutive one.
                        loopVinError = true;
                        loopVinErrorCounter++;
                        if ((loopVinErrorFirstTime) || (loopVinErrorCounter % loopErrorCounterModulo == 0)) {
                            loopVinErrorFirstTime = false;

                            // Display error message in MainActivity, launch MainActivity
                            myHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // MainActivity must be open to send Intent to driver/CoDriver dialogs
                                    launchMainActivity();
                                    String errorMessageVIN = "ERROR: Invalid Trip\n\nYou are not on a trip that is scheduled to use this vehicle\nYou are scheduled to use vehicle "
                                            + atsVIN
                                            + "\nYou are currently using vehicle "
                                            + HOS_VIN;
                                    mainActivity.tvErrorMessage.setText(errorMessageVIN);
                                    mainActivity.tvTest.setVisibility(View.INVISIBLE);
                                }
                            });
                        }
                    }
                }
            }

            // Set up DCHosData insert statement
            SQLiteStatement myStmt = myDB.compileStatement(
                    "INSERT INTO DCHosData ( ID, DateTimeCreatedIsoUTC, EventCode"
                            + ", GPSUnitID, GPSUnitTimeUTC, Latitude, Longitude, GPSFixStatus"
                            + ", OdometerValid, Odometer,  EngineHours, EngineRPM, VehicleSpeed"
                            + ", GPSHeading, DriverDateTime,  DistanceTraveledValid, DistanceTraveled"
                            + ", City, State, Zip,  TransactionSource"
                            + ", PartnerID, ClientID, ECMDeviceID"
                            + ", VIN, EnginePowerStatus, VehicleMotionStatus"
                            + ", ECMVehicleMiles,GPSSourceLogin, ELDTransNumber"
                            + ",  ECMTransNumber, ELDRegistrationID, DriverID, CoDriverID)"
                            + "  VALUES"
                            + "( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
                            + "  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

            // Set up ECMData insert statement
            SQLiteStatement myStmt2 = myDB.compileStatement(
                    "INSERT INTO ECMData ( ID, DateTimeCreatedIsoUTC, EventCode"
                            + ", GPSUnitID, GPSUnitTimeUTC, Latitude, Longitude, GPSFixStatus"
                            + ", OdometerValid, Odometer, EngineHours, EngineRPM, VehicleSpeed"
                            + ", GPSHeading, DriverDateTime, DistanceTraveledValid, DistanceTraveled"
                            + ", City, State, Zip, TransactionSource"
                            + ", PartnerID, ClientID, ECMDeviceID"
                            + ", VIN, EnginePowerStatus, VehicleMotionStatus"
                            + ", ECMVehicleMiles,GPSSourceLogin, ELDTransNumber"
                            + ", ECMTransNumber, ELDRegistrationID, DriverID"
                            + ", CoDriverID)"
                            + "  VALUES"
                            + "( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

            // Insert a raw feed row and use its ID for the data rows
            int lastID = InsertRawData(null, null);

            // execute insert statements if no errors for RawFeed and ECMData
            if (!loopConnectionError && !connectionError) {
                // Use GPS unit ID from the control record when set
                if (!myATSControlRecord.getGPSUnitID().equals("")) {
                    HOS_GPSUnitID = myATSControlRecord.getGPSUnitID();
                }

                // Return current GPS ID back to caller
                currentGPSID = HOS_GPSUnitID;

                // Populate DC HOS data insert statement with fields
                myStmt.bindLong(1, lastID); // use bindLong instead of BindInt
                myStmt.bindString(2, HOS_DateTimeCreatedIsoUTC);
                myStmt.bindString(3, HOS_EventCode);
                myStmt.bindString(4, HOS_GPSUnitID);
                myStmt.bindString(5, HOS_GPSUnitTImeUTC);
                myStmt.bindString(6, HOS_Latitude);
                myStmt.bindString(7, HOS_Longitude);
                myStmt.bindString(8, HOS_GPSFixStatus);
                myStmt.bindLong(9, HOS_OdometerValid);
                myStmt.bindDouble(10, HOS_Odometer);
                myStmt.bindDouble(11, HOS_EngineHours);
                myStmt.bindDouble(12, HOS_EngineRPM);
                myStmt.bindDouble(13, HOS_VehicleSpeed);
                myStmt.bindDouble(14, HOS_GPSHeading);
                myStmt.bindString(15, HOS_DriverDateTime);
                myStmt.bindLong(16, HOS_DistanceTraveledValid);
                myStmt.bindDouble(17, HOS_DistanceTraveled);
                myStmt.bindString(18, HOS_City);
                myStmt.bindString(19, diagnostics); // State column holds diagnostics
                myStmt.bindString(20, HOS_Zip);
                myStmt.bindString(21, HOS_TransactionSource);
                myStmt.bindString(22, HOS_PartnerID);
                myStmt.bindString(23, HOS_ClientID);
                myStmt.bindString(24, HOS_ECMDeviceID);
                myStmt.bindString(25, HOS_VIN);
                myStmt.bindString(26, HOS_EnginePowerStatus);
                myStmt.bindString(27, HOS_VehicleMotionStatus);
                myStmt.bindString(28, HOS_ECMVehicleMiles);
                myStmt.bindString(29, HOS_GPSSourceLogin);
                myStmt.bindString(30, HOS_ELDTransNumber);
                myStmt.bindString(31, HOS_ECMTransNumber);
                myStmt.bindString(32, HOS_ELDRegistrationID);
                myStmt.bindString(33, HOS_DriverID);
                myStmt.bindString(34, HOS_CoDriverID);

                // Insert DC HOS data insert statement into the SQLIte database
                myStmt.execute();

                // Populate ECM data insert statement with fields
                myStmt2.bindLong(1, lastID); // use bindLong instead of BindInt
                myStmt2.bindString(2, HOS_DateTimeCreatedIsoUTC);
                myStmt2.bindString(3, HOS_EventCode);
                myStmt2.bindString(4, HOS_GPSUnitID);
                myStmt2.bindString(5, HOS_GPSUnitTImeUTC);
                myStmt2.bindString(6, ECM_Latitude);
                myStmt2.bindString(7, ECM_Longitude);
                myStmt2.bindString(8, HOS_GPSFixStatus);
                myStmt2.bindLong(9, HOS_OdometerValid);
                myStmt2.bindDouble(10, ECM_Odometer);
                myStmt2.bindDouble(11, ECM_EngineHours);
                myStmt2.bindDouble(12, HOS_EngineRPM);
                myStmt2.bindDouble(13, HOS_VehicleSpeed);
                myStmt2.bindDouble(14, HOS_GPSHeading);
                myStmt2.bindString(15, HOS_DriverDateTime);
                myStmt2.bindLong(16, HOS_DistanceTraveledValid);
                myStmt2.bindDouble(17, HOS_DistanceTraveled);
                myStmt2.bindString(18, HOS_City);
                myStmt2.bindString(19, diagnostics); // State column holds diagnostics
                myStmt2.bindString(20, HOS_Zip);
                myStmt2.bindString(21, HOS_TransactionSource);
                myStmt2.bindString(22, HOS_PartnerID);
                myStmt2.bindString(23, HOS_ClientID);
                myStmt2.bindString(24, HOS_ECMDeviceID);
                myStmt2.bindString(25, ECM_VIN);
                myStmt2.bindString(26, HOS_EnginePowerStatus);
                myStmt2.bindString(27, HOS_VehicleMotionStatus);
                myStmt2.bindString(28, HOS_ECMVehicleMiles);
                myStmt2.bindString(29, HOS_GPSSourceLogin);
                myStmt2.bindString(30, HOS_ELDTransNumber);
                myStmt2.bindString(31, HOS_ECMTransNumber);
                myStmt2.bindString(32, HOS_ELDRegistrationID);
                myStmt2.bindString(33, HOS_DriverID);
                myStmt2.bindString(34, HOS_CoDriverID);

                // Insert ECM data insert statement into the SQLIte database
                myStmt2.execute();

                // Send to Telematics table when a telematics endpoint is set up and sending is enabled
                if(!myATSControlRecord.getTelematicsEndpoint().equals("") && myATSControlRecord.getSendTelematics() == 1) {
                    SQLiteStatement myStmt3 = myDB.compileStatement(
                            "INSERT INTO Telematics ( ID, GPSUnitID, PartnerID, ClientID"
                                    + ", DeviceID, UTCDateTime, VIN, Latitude, Longitude"
                                    + ", Speed, Odometer)"
                                    + "  VALUES"
                                    + "( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

                    myStmt3.bindLong(1, lastID);
                    myStmt3.bindString(2, myATSControlRecord.getGPSUnitID());
                    myStmt3.bindString(3, HOS_PartnerID);
                    myStmt3.bindString(4, HOS_ClientID);
                    myStmt3.bindString(5, HOS_ECMDeviceID);
                    myStmt3.bindString(6, HOS_DateTimeCreatedIsoUTC);
                    myStmt3.bindString(7, HOS_VIN);
                    myStmt3.bindString(8, HOS_Latitude);
                    myStmt3.bindString(9, HOS_Longitude);
                    myStmt3.bindDouble(10, HOS_VehicleSpeed);
                    myStmt3.bindDouble(11, HOS_Odometer);

                    // Insert telematics insert statement into the SQLIte database
                    myStmt3.execute();
                }

                // Commit the data to the database
                myDB.setTransactionSuccessful();

            }

        } catch (Exception e) {
            // An exception skips setTransactionSuccessful, so the endTransaction below rolls back
            // all writes made by this call.
            e.printStackTrace();
        }

        // Ends the transaction whether the work succeeded or failed; inTransaction guards against
        // ending a transaction that is not open.
        if (myDB.inTransaction()) myDB.endTransaction();

        // Closes the cursor when an exception came before its normal close.
        if (myATSControl != null && !myATSControl.isClosed()) {
            myATSControl.close();
        }

        return currentGPSID;
    }

    /**
     * Only logs whether discovery started; the peers themselves arrive through requestPeers and
     * MyPeerListener.
     */
    public class MyStartDiscoveryActionListener implements WifiP2pManager.ActionListener {

        @Override
        public void onSuccess() {
            Log.d(TAG, "MyStartDiscoveryActionListener Success: Peer discovery initiated");

        }

        @Override
        public void onFailure(int i) {
            Log.d(TAG, "MyStartDiscoveryActionListener Failure: Peer discovery failed to initiate");

        }
    }

    public class MyPeerListener implements WifiP2pManager.PeerListListener {
        @Override
        public void onPeersAvailable(WifiP2pDeviceList peerList) {
            Log.d(TAG, "Running MyPeerListener onPeersAvailable()");
            // wvaP2pPeerListed flags whether the WVA with vbaMacAddress is in the peer list

            Collection<WifiP2pDevice> deviceList = peerList.getDeviceList();
            if ( deviceList.size() > 0 ) {
                peers.clear();
                wvaP2pPeerListed = false;
                for (WifiP2pDevice peer : deviceList) {
                    peers.add(peer);
                    if (peer.deviceAddress.equals(vbaMacAddress)) {
                        wvaP2pPeerListed = true;
                        // peer.status is compared with the connected status code 0; any other
                        // status leads to a connect request.
                        if (peer.status != P2P_CONNECTED) {
                            p2pConnected = false;
                            WifiP2pConfig config = new WifiP2pConfig();
                            config.deviceAddress = vbaMacAddress;
                            config.wps.pin = "12345670"; // For WVA (optional)
                            myP2PManager.connect(myChannel, config, myConnectActionListener);
                            Log.d(TAG, "Tried to connect to " + vbaMacAddress);
                        } else {
                            // Set global P2P connection state to true
                            p2pConnected = true;
                        }
                    }
                }
                Log.d(TAG, "MyPeerListener onPeersAvailable: Peers added to availability list");
            }
        }
    }

    public class MyConnectActionListener implements WifiP2pManager.ActionListener {
        @Override
        public void onSuccess() {
            Log.d(TAG, "MyConnectActionListener Success: Peer connect success");
        }

        @Override
        public void onFailure(int i) {
            Log.d(TAG, "MyConnectActionListener Failure: Peer connect failed");
        }
    }

    public class MyChannelListener implements WifiP2pManager.ChannelListener {
        @Override
        public void onChannelDisconnected() {
            Log.d(TAG, "ChannelListener: P2P Channel Disconnected");
        }
    }

    // GPS location listener
    public class MyLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            HOS_Latitude = Double.toString(location.getLatitude());
            HOS_Longitude = Double.toString(location.getLongitude());
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
