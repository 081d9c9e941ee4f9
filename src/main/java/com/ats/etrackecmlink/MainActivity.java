/*
 * Drives the app's single screen and starts a vehicle-data connection. On first creation it binds
 * views, prepares the SQLite store and writes an install record when needed. It then polls the
 * ATSControl row on a background task until it holds an accepted connection ID, and may first
 * fetch LastELDTransNumber from a REST endpoint. Once the ID arrives, HandleConnectionIDs picks
 * and starts the matching adapter object and a DiagnosticsChecking thread, sometimes only after a
 * starting odometer is entered. Other code steers the screen through the static
 * mainActivityInstance and mainHandler: static launch methods send intents that onNewIntent turns
 * into status changes, and MainHandler messages toggle buttons and carry live readings. Timers
 * purge old rows, and the buttons write marker rows, restart or stop the process, upload the
 * database over FTPS, or send logs.
 */
package com.ats.etrackecmlink;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ats.etrackecmlink.directconnect.JsonDD;
import com.ats.etrackecmlink.directconnect.SQLiteDBD;
import com.ats.etrackecmlink.directconnect.SQLiteDBS;
import com.ats.etrackecmlink.directconnectcommon.DirectConnectCommon;
import com.ats.etrackecmlink.startechcable.StarTechCableAdapterCalamp;
import com.ats.etrackecmlink.startechcable.StarTechCableAdapterSunTech;
import com.ats.etrackecmlink.util.GetRglFileService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPSClient;
import org.apache.commons.net.ftp.FTPReply;
import org.json.JSONObject;

public class MainActivity extends Activity {
    /**
     * Wait-window lengths used by readECMConnectionID: the first window is 180 seconds (three
     * minutes) and every later one 20 seconds, while the poll itself sleeps 10000 ms (ten seconds)
     * between reads of ATSControl.
     */
    private static final int VALID_ECMCONNECTIONID_WAIT_DISPLAY_FIRST_SECONDS = 180;
    private static final int VALID_ECMCONNECTIONID_WAIT_DISPLAY_NONFIRST_SECONDS = 20;
    private static final int VALID_ECMCONNECTIONID_WAIT_INTERVAL = 10000;
    public static final String errorMessageGENXBusTypeNA = "Internal Error: 'BusIsNA'.\n" +
            "Please make sure your engine is running.";
    /**
     * Static state shared with code that has no activity reference: resources is refreshed on
     * every onCreate, while onCreateCount and myInitialized together gate InitializeEverything so
     * its work runs once per process until a finishing onDestroy clears them.
     */
    public static Resources resources = null;
    public static int onCreateCount = 0;
    public static boolean myInitialized = false;
    private static final String LOG_TAG = "MainActivity";
    /**
     * Action for the PendingIntent passed to UsbManager.requestPermission; the grant or denial
     * comes back as a broadcast with this action, which myUsbReceiver is registered for.
     */
    private static final String ACTION_USB_PERMISSION = "com.android.recipes.USB_PERMISSION";
    /**
     * Both are set in onCreate; the static launch methods and MainHandler dereference them, so
     * those must not be called before the first onCreate. mainHandler is built on the main thread,
     * so its handleMessage runs on the UI thread and may touch views.
     */
    public static MainActivity mainActivityInstance = null;
    public static MainHandler mainHandler = null;

    /**
     * These codes share the Message.what space with the MAIN_HANDLER_ values below; of this group
     * only COM_LOOP_RESULTS has a case in MainHandler, and INVALID_APP (100) is a different value
     * from MAIN_HANDLER_INVALID_APP (1), which is the code that shows the dialog.
     */
    public static final int INVALID_APP = 100;
    public static final int COM_LOOP_RESULTS = 101;
    public static final int ADD_FIVE = 102;
    public static final int ADD_FIVE_OFF = 103;
    public static final int CHANGE_PASSWORD_OFF= 104;
    public static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;
    public static final int ADAPTER_CONNECTION_TIMEOUT_ALERT_SECONDS = 60;
    public static final int ADAPTER_READ_ERROR_TIMEOUT_ALERT_SECONDS = 60;

    /**
     * Every connection ID that readECMConnectionID accepts as final. Matching is case-insensitive
     * through findStringInStringArray, so a stored value that differs only in letter case still
     * ends the poll. An ID listed here but matched by no branch of HandleConnectionIDs starts no
     * adapter.
     */
    private static final String[] validECMConnectionIDs = {"ELM327", "ELM325", "Suntech",
            "CalAmp BT AOBRD", "Tethered CalAmp AOBRD", "WVA", "GPSCertifiedData",
            "Calamp BT J1939", "Calamp 3030",
            "Calamp 4225 BT", "Calamp Bluetooth", "AOBRD", "Calamp Serial Cable",
            "GENX Bluetooth", "GENX J1939", "GENX OBDII", "BAFX J1939", "BAFX OBDII",
            "CyntrX", "Generic/Calamp","BlueFire"
    };
    /**
     * Groups of IDs that share one adapter class in HandleConnectionIDs; an ID is tested against
     * them in the order of that method's else-if chain, so an ID placed in two groups would go to
     * whichever branch comes first.
     */
    private static final String[] Adapter_Calamp4225BT_Allowed_ECMConnectionIDs =
    {"Calamp 4225 BT", "Calamp BT J1939", "Calamp Bluetooth", "CalAmp BT AOBRD"};
    private static final String[] Adapter_Genx_BT_J1939_Allowed_ECMConnectionIDs =
            {"GENX Bluetooth", "GENX J1939"};
    private static final String[] Adapter_ELM327_Allowed_ECMConnectionIDs =
            {"ELM327", "BAFX J1939"};
    private static final String[] Adapter_CalAmp_Serial_Allowed_ECMConnectionIDs =
            {"Calamp Serial Cable", "Tethered CalAmp AOBRD"};
    /**
     * Set from the poll result in readECMConnectionID.onPostExecute and read by
     * HandleConnectionIDs, RetrieveOdometerSet and btnEnter_OnClick. It is null when the activity
     * is created, so those methods depend on the poll having finished.
     */
    public String ECMConnectionID;
    /**
     * On API 22 and later this is the first entry of ActivityManager.getAppTasks, taken in
     * InitializeEverything; launchMainActivity moves it to the front instead of starting an
     * intent.
     */
    public ActivityManager.AppTask appTask;
    private List<ActivityManager.AppTask> appTasks;
    private ETrackECMLinkService myService;
    private boolean myServiceIsBound;
    private Button btnStart;
    private Button btnStartSingleThread;
    private Button btnContinue;
    private Button btnConnect;
    public TextView tvTest;
    public EditText editText;
    public Button btnEnter;
    public TextView tvOdometerLabel;
    public Button btnSetOdometer;
    Button btnOutOfVehicle;
    public Button btnSendAppReconnect;
    public Button btnSendAppStop;
    public Button btnSendCurrentLogCat;
    private File mFile;
    private WirelessVehicleBusAdapter2 myWVBA;
    private GPSCertifiedDataAdapter myGFA;
    public BluetoothAdapterCalamp4225 myCBT;
    private SerialUsbFT31xUARTInterface uartInterface;
    private PendingIntent myPermissionIntent;
    /**
     * Stamped when the activity object is constructed; readECMConnectionID measures its wait
     * window from this value whenever it is later than the window's own start.
     */
    protected String lastOnPauseDateTimeUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
    private boolean runAsService = false;
    /**
     * Field initializers run during construction, so this already refers to the activity;
     * anonymous listeners use it where their own this would be the listener.
     */
    private Context myMainContext = this;
    public SerialCableAdapterCalamp myCSC;
    public BluetoothAdapterGenx myGBT;
    public BluetoothAdapterELM327 myELM327;
    public BluetoothAdapterELM325 myELM325;
    public BluetoothAdapterCalamp3030 myCalamp3030;
    private Thread runnableThread;
    public StarTechCableAdapterSunTech mySunTechCableAdapter;
    private Timer myStayAliveTimer;
    private DiagnosticsChecking myDiagnosticsChecking;


    /**
     * Codes that senders put in Message.what for MainHandler.handleMessage; every value from 0 to
     * 11 has its own case there, and 0 only records a timestamp.
     */
    public static final int MAIN_HANDLER_DO_NOT_USE = 0;
    public static final int MAIN_HANDLER_INVALID_APP = 1;
    public static final int MAIN_HANDLER_NORMAL_STATUS_MESSAGE = 2;
    public static final int MAIN_HANDLER_ERROR_STATUS_MESSAGE = 3;
    public static final int MAIN_HANDLER_OUT_OF_TRUCK_ENABLE = 4;
    public static final int MAIN_HANDLER_OUT_OF_TRUCK_DISABLE = 5;
    public static final int MAIN_HANDLER_GENX_CONNECTIONID_MISMATCH = 6;
    public static final int MAIN_HANDLER_ECMTRANSMITCOUNT = 7;
    public static final int MAIN_HANDLER_HOSCOUNT = 8;
    public static final int MAIN_HANDLER_SET_ODOMETER_ENABLE = 9;
    public static final int MAIN_HANDLER_SET_ODOMETER_DISABLE = 10;
    public static final int MAIN_HANDLER_HEADER_LINE_RIGHT = 11;

    public String normalStatusMessageText = "";
    public final String NEW_FEED = DirectConnectCommon.DirectConnectIntentFilterActionNewFeed;
    /**
     * Extra keys and values for the self-addressed intents: NEW_INTENT_REQUEST names the request,
     * and onNewIntent compares it case-insensitively with the value constants. The ErrorText and
     * OutOfVehicleState keys carry that request's argument.
     */
    public final static String NEW_INTENT_REQUEST = "intentRequest";
    public final static String NEW_INTENT_REQUEST_NORMAL = "Normal";
    public final static String NEW_INTENT_REQUEST_ERROR = "Error";
    public final static String NEW_INTENT_REQUEST_ERROR_ErrorText = "ErrorText";
    public final static String NEW_INTENT_REQUEST_WAITING_ECMCONNECTIONID = "WaitingEcmConnectionID";
    public final static String NEW_INTENT_REQUEST_SetOutOfVehicleButton = "SetOutOfVehicleButton";
    public final static String NEW_INTENT_REQUEST_SetOutOfVehicleButton_OutOfVehicleState = "OutOfVehicleState";
    public final static String NEW_INTENT_REQUEST_BluetoothConnectionOutage = "BluetoothConnectionOutage";
    public final static String NEW_INTENT_REQUEST_SerialCableConnectionOutage = "SerialCableConnectionOutage";
    /**
     * Both are 900000 ms, i.e. 15 minutes: StayAliveTimerTask first runs 15 minutes after
     * InitializeEverything and then every 15 minutes.
     */
    public final static long STAYALIVETIMER_INITIAL_DELAY = 900000L;
    public final static long STAYALIVETIMER_PERIODIC_DELAY = 900000L;
    private static final int MAIN_ACTIVITY_HEARBEAT_INTERVAL = 1000;
    /**
     * 3600 × 1000 = 3,600,000 ms, one hour between runs of PurgeHosTimerTask after its first run.
     */
    private final int PURGE_HOS_DATA_TIMER_INTERVAL = 3600*1000;
    private Timer myPurgeHosDataTimer;
    private ETrackECMLinkApplication myApp;

    private UsbManager myUsbManager;
    private UsbDevice myUsbDevice;
    private SQLiteDatabase myDB;
    public boolean outOfVehicleSelected = false;
    /**
     * Timestamps feeding BuildStatusLine; handlerDoNotUseDateTimeUTC is stamped each time
     * MainHandler receives code 0.
     */
    private String handlerDoNotUseDateTimeUTC = "";
    private String heartBeatDateTimeUTC = "";
    private boolean heartBeatPosted = false;
    /**
     * True between onResume and onPause. MainHandler skips footer refreshes while it is false, and
     * onResume rebuilds the footer, so no count change stays hidden.
     */
    public boolean isActivityVisible = false;

    /**
     * Boolean result of the last FTPS call in FtpLogFile: first the login result, then the
     * storeFile result.
     */
    private boolean mFtpStatus;

    Button btnMalfunctionPower;
    Button btnMalfunctionSynchronization;
    Button btnMalfunctionTiming;
    Button btnMalfunctionPosition;
    Button btnMalfunctionDataRecording;
    Button btnMalfunctionDataTransfer;
    Button btnMalfunctionOther;

    Button btnDiagnosticPower;
    Button btnDiagnosticSynchronization;
    Button btnDiagnosticMissingData;
    Button btnDiagnosticDataTransfer;
    Button btnDiagnosticUnidentified;
    Button btnDiagnosticOther;

    private LinearLayout llDiagnostic;
    private LinearLayout llMalfunction;

    /**
     * Latest readings from COM_LOOP_RESULTS messages, kept as the text received; rpm and
     * speedImperial are also parsed into the HOS_ doubles below.
     */
    private String vin = "";
    private String rpm = "0";
    private String speedImperial = "0";
    private String speedMetric = "0";
    private String currentDate = "";

    //Save the old Odometer and VIN Values
    private String vinPrevious = "";
    /**
     * Set to false whenever a COM_LOOP_RESULTS message carries a VIN different from the previous
     * one.
     */
    private boolean vinVerified = false;

    private double HOS_Odometer = 0;
    private double ECM_Odometer = 0;
    private double HOS_EngineHours = 0;
    private double ECM_EngineHours = 0;
    private double HOS_EngineRPM = 0;
    private double HOS_VehicleSpeed = 0;
    private String HOS_VIN = "";
    /**
     * Starting odometer typed in btnEnter_OnClick; that method sets firstReadOnOdometer when the
     * entered value is nonzero.
     */
    public int baseOdometerValue = 0;
    public boolean firstReadOnOdometer = false;
    String lastStoppedSentHOSUTC = "";

    public TextView tvErrorMessage;

    private TextView tvECMLinkFooter;
    public TextView tvHeaderLineRight;
    private ScrollView svScroll;
    private TextView tvScroll;
    private TextView tvStatus;


    /**
     * Record which of the three IDs that go through RetrieveOdometerSet was taken; the odometer
     * flow itself branches on ECMConnectionID again rather than on these flags.
     */
    private boolean myELM327OBDIISelected = false;
    private boolean myGENXOBDIISelected = false;
    private boolean myCalampOBDIISelected = false;

    public BluetoothAdapterELM327OBDII myELM327OBDII;

    public SerialCableELM327J1939Adapter myTEJA;

    /**
     * Static accessors for adapters and helpers that need the screen or its handler; both return
     * null before the first onCreate.
     */
    public static MainActivity getMainActivity() {
        return mainActivityInstance;
    }

    public static MainHandler getMainHandler() {
        return mainHandler;
    }

    /**
     * Routes the self-addressed intents built by the static launch methods: the NEW_INTENT_REQUEST
     * extra picks a screen state, compared case-insensitively, and a request with no matching
     * branch changes nothing. Any exception, such as an absent ErrorText extra reaching
     * SetErrorOperation as null, is caught and printed, so a bad intent does not end the activity.
     */
    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        try {
            String intentRequest = newIntent.getStringExtra(NEW_INTENT_REQUEST);
            if (intentRequest == null) {
                Log.d(LOG_TAG, "NULL intentRequest received");
            } else {
                LogNotifications("onNewIntent fired, intentRequest = " + intentRequest);
                if (intentRequest.equalsIgnoreCase(NEW_INTENT_REQUEST_NORMAL)) {
                    SetNormalOperation();
                } else if (intentRequest.equalsIgnoreCase(NEW_INTENT_REQUEST_ERROR)) {
                    SetErrorOperation(newIntent.getStringExtra(NEW_INTENT_REQUEST_ERROR_ErrorText));
                } else if (intentRequest.equalsIgnoreCase(NEW_INTENT_REQUEST_WAITING_ECMCONNECTIONID)) {
                    SetWaitingECMConnectionIDOperation();
                } else if (intentRequest.equalsIgnoreCase(NEW_INTENT_REQUEST_SetOutOfVehicleButton)) {
                    // The out-of-vehicle button is shown or hidden from the boolean extra, which
                    // defaults to hidden when absent.
                    SetButtonVisiblity(btnOutOfVehicle, newIntent.getBooleanExtra(
                            NEW_INTENT_REQUEST_SetOutOfVehicleButton_OutOfVehicleState, false));
                } else if (intentRequest.equalsIgnoreCase(NEW_INTENT_REQUEST_BluetoothConnectionOutage)) {
                    SetErrorOperation(getString(R.string.GLOBAL_Bluetooth_Outage));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds one status line from whichever timestamps are set, each followed by a pipe. Example:
     * with only the heartbeat stamp set to T the result is "Status - HB: T| ", and with nothing
     * set it is just "Status".
     */
    private String BuildStatusLine() {
        String returnValue = "";
        if (heartBeatDateTimeUTC.length() != 0) {
            returnValue = returnValue + "HB: " + heartBeatDateTimeUTC + "| ";
        }
        if (handlerDoNotUseDateTimeUTC.length() != 0) {
            returnValue = returnValue + "HDNU: " + handlerDoNotUseDateTimeUTC + "| ";
        }
        // Read from shared preferences, so a destroy stamp written by an earlier instance in
        // onDestroy's non-finishing branch still shows here.
        if (ETrackECMLinkApplication.getETrackMobileSharedPreferences()
                .getLastMainActivityonDestroyDateTimeUTC().length() != 0) {
            returnValue = returnValue + ", Destroyed: " + ETrackECMLinkApplication
                    .getETrackMobileSharedPreferences()
                    .getLastMainActivityonDestroyDateTimeUTC() + "| ";
        }
        if (returnValue.length() != 0) {
            returnValue = "Status - " + returnValue;
        } else {
            returnValue = "Status";
        }
        return returnValue;
    }

    /**
     * Hides the status text but keeps its layout space (INVISIBLE, not GONE) and shows the error
     * line. Text that is empty after trimming is replaced by the generic unknown-error string; a
     * null argument throws on trim.
     */
    private void SetErrorOperation(String pErrorText) {
        tvTest.setVisibility(View.INVISIBLE);
        tvErrorMessage.setVisibility(View.VISIBLE);
        if (pErrorText.trim().length() == 0) {
            tvErrorMessage.setText(R.string.GLOBAL_Unknown_Error);
        } else {
            tvErrorMessage.setText(pErrorText);
        }
    }

    /**
     * Puts the wait text in the status line and clears the error text; the error view's visibility
     * is left as it was.
     */
    private void SetWaitingECMConnectionIDOperation() {
        tvTest.setVisibility(View.VISIBLE);
        tvTest.setText(R.string.GLOBAL_ECMConnection_Wait);
        tvErrorMessage.setText("");
    }

    /**
     * Rebuilds the status line from ATSControl through buildNormalStatusMessageText, so it names
     * the current connection ID.
     */
    private void SetNormalOperation() {
        tvTest.setVisibility(View.VISIBLE);
        tvTest.setText(buildNormalStatusMessageText());
        tvErrorMessage.setText("");
    }

    /**
     * INVISIBLE rather than GONE keeps the button's place in the layout, so showing it again does
     * not shift other views.
     */
    public void SetButtonVisiblity(Button pButton, boolean pShowButton) {
        if (pShowButton) {
            pButton.setVisibility(Button.VISIBLE);
        } else {
            pButton.setVisibility(Button.INVISIBLE);
        }
    }

    /**
     * Brings the existing task forward. On API 22 and later it uses the AppTask saved in
     * InitializeEverything; earlier versions start this activity with
     * FLAG_ACTIVITY_REORDER_TO_FRONT, which moves an existing instance forward rather than
     * stacking a new one. mainActivityInstance must already be set.
     */
    public static void launchMainActivity() {
        LogNotifications("MainActivity", "MainActivity.launchMainActivity() fired");
        if (Build.VERSION.SDK_INT >= 22) {
            mainActivityInstance.appTask.moveToFront();
        } else {
            Intent intent = new Intent(mainActivityInstance, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            mainActivityInstance.startActivity(intent);
        }
    }

    /**
     * Same as above, except that on API 22 and later the given intent is not used; only older
     * versions deliver it.
     */
    public static void launchMainActivity(Intent pIntent) {
        LogNotifications("MainActivity", "MainActivity.launchMainActivity(intent) fired");
        if (Build.VERSION.SDK_INT >= 22) {
            mainActivityInstance.appTask.moveToFront();
        } else {
            mainActivityInstance.startActivity(pIntent);
        }
    }

    public static void launchMainActivityOperationNormal() {
        launchMainActivityOperationNormal(false);
    }

    /**
     * Sends a self-addressed intent whose Normal request onNewIntent turns into
     * SetNormalOperation; with pBringToFront true the task is also moved forward after the intent
     * is sent.
     */
    public static void launchMainActivityOperationNormal(boolean pBringToFront) {
        LogNotifications("launchMainActivityOperationNormal fired");
        Intent intent = new Intent(mainActivityInstance, MainActivity.class);
        intent.putExtra(NEW_INTENT_REQUEST, NEW_INTENT_REQUEST_NORMAL);
        mainActivityInstance.startActivity(intent);
        if (pBringToFront) {
            launchMainActivity();
        }
    }

    public static void launchMainActivityOperationError(String pErrorText) {
        launchMainActivityOperationError(pErrorText, false);
    }

    /**
     * Same pattern with the Error request; the text travels in the ErrorText extra and ends in
     * SetErrorOperation, where blank text becomes the generic error.
     */
    public static void launchMainActivityOperationError(String pErrorText, boolean pBringToFront) {
        LogNotifications("launchMainActivityOperationError fired, Error Text = '" + pErrorText + "'");
        Intent intent = new Intent(mainActivityInstance, MainActivity.class);
        intent.putExtra(NEW_INTENT_REQUEST, NEW_INTENT_REQUEST_ERROR);
        intent.putExtra(NEW_INTENT_REQUEST_ERROR_ErrorText, pErrorText);
        mainActivityInstance.startActivity(intent);
        if (pBringToFront) {
            launchMainActivity();
        }
    }

    public static void launchMainActivityOperationWaitingECMConnectionID() {
        launchMainActivityOperationWaitingECMConnectionID(false);
    }

    /**
     * Same pattern with the WaitingEcmConnectionID request, which shows the waiting text.
     */
    public static void launchMainActivityOperationWaitingECMConnectionID(boolean pBringToFront) {
        LogNotifications("launchMainActivityOperationWaitingECMConnectionID fired");
        Intent intent = new Intent(mainActivityInstance, MainActivity.class);
        intent.putExtra(NEW_INTENT_REQUEST, NEW_INTENT_REQUEST_WAITING_ECMCONNECTIONID);
        mainActivityInstance.startActivity(intent);
        if (pBringToFront) {
            launchMainActivity();
        }
    }

    /**
     * Inflates the layout and publishes this instance and a fresh MainHandler before
     * InitializeEverything, because the work that method starts reaches the screen through those
     * statics. onCreateCount is incremented first, so the first creation in a process reaches
     * InitializeEverything with a count of 1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main2);

        resources = getResources();

        EditText OdometerEntryEditText = (EditText) findViewById(R.id.evBaseOdometerValue);
        // Pressing Done on the soft keyboard clicks btnEnter; the listener reads btnEnter when the
        // key is pressed, after InitializeEverything has assigned it.
        OdometerEntryEditText.setOnEditorActionListener(new DoneOnEditorActionListener());
        onCreateCount=onCreateCount+1;

        //Save main activity instance for use in a static way if needed.
        mainActivityInstance = this;
        mainHandler = new MainHandler();

        // Diagnostic toast showing how many times onCreate has run in this process, together with
        // the device ID.
        Toast.makeText(this, getString(R.string.GLOBAL_From) + " 'onCreate', onCreateCount = " + String.valueOf(onCreateCount + ", ID: " + ETrackECMLinkApplication.gDeviceID), Toast.LENGTH_LONG).show();
        LogNotifications("onCreateCount = " + String.valueOf(onCreateCount));

        InitializeEverything();

    }// end onCreate()

    /**
     * Returns true unless the location mode is high accuracy, so both off and the reduced modes
     * ask the user to change it. If the setting cannot be read, locationMode stays 0, which equals
     * LOCATION_MODE_OFF, so the answer is true. Below API 19 the method returns false.
     */
    private boolean needToLaunchLocationSourceSettings(Context context) {
        boolean returnValue = false;
        // Check the location mode setting
        if (Build.VERSION.SDK_INT >= 19) {
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            if (locationMode == Settings.Secure.LOCATION_MODE_OFF) {
                returnValue = true;
            } else if (locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                // We're good done
                returnValue = false;
            } else {
                returnValue = true;
            }
        }
        return returnValue;
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so the activity, its
        // adapters and its timers keep running and onDestroy's finishing branch is not reached
        // from this key.
        moveTaskToBack(true);
    }

    /**
     * Marks the screen visible for MainHandler's footer updates and rebuilds the footer at once,
     * covering counts that changed while it was hidden. detachReceiver is registered on each
     * resume, so a USB detach reaches it while this activity exists.
     */
    @Override
    protected void onResume() {
        super.onResume();

        isActivityVisible = true;

        tvECMLinkFooter.setText(buildECMLinkFooter());
        Log.i(LOG_TAG, "onResume registering detachReceiver");
        IntentFilter detachFilter = new IntentFilter();
        detachFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        registerReceiver(detachReceiver, detachFilter);
    }

    public void btnSendAppReconnect_OnClick(View view) {
        processClickSendAppReconnect(true);
    }//end btnSendAppReconnect_OnClick(View view)

    /**
     * With useDialog true the restart runs only after the user confirms; callers passing false
     * restart at once. The two paths pass different reason tags to AdapterUtilities.RestartApp,
     * with 1000 as its numeric argument.
     */
    public void processClickSendAppReconnect(boolean useDialog) {
        if (useDialog) {
            AlertDialog myDialog = new AlertDialog.Builder(this).create();
            String message = getString(R.string.GLOBAL_reconnect_this_application);
            myDialog.setMessage(message);
            myDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.GLOBAL_CANCEL), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //Nothing Needed
                }
            });
            myDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(LOG_TAG, "btnSendAppReconnect clicked and reconnecting app.");
                    AdapterUtilities.RestartApp(myMainContext, MainActivity.mainActivityInstance, 1000, "btnSendAppReconnect");
                }
            });
            myDialog.show();
        } else {
            Log.d(LOG_TAG, "btnResetVehicle clicked from Certified and reconnecting app.");
            AdapterUtilities.RestartApp(myMainContext, MainActivity.mainActivityInstance, 1000, "btnResetVehicle");
        }
    }

    public void btnSendAppStop_OnClick(View view) {
        AlertDialog myDialog = new AlertDialog.Builder(this).create();
        String message = getString(R.string.GLOBAL_stop_this_application);
        myDialog.setMessage(message);
        myDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.GLOBAL_CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Nothing Needed
            }
        });
        myDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d(LOG_TAG, "btnSendAppStop clicked and stopping app.");
                // WriteECM_Restart commits its marker row synchronously, so the row tagged
                // btnSendAppStop is stored before killProcess ends the process.
                WriteECM_Restart("btnSendAppStop");
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        myDialog.show();
    }//end btnSendAppStop_OnClick(View view)

    public void btnSendCurrentLogCat_OnClick(View view) {
        processClickSendCurrentLogCat(true);
    }//end btnSendCurrentLogCat_OnClick(View view)

    /**
     * Both paths write a marker row tagged with the trigger and then hand off to
     * LogCatter.handleLogCatRequest; the dialog only adds a confirmation step.
     */
    public void processClickSendCurrentLogCat(boolean useDialog) {
        if (useDialog) {
            AlertDialog myDialog = new AlertDialog.Builder(this).create();
            String message = getString(R.string.GLOBAL_Send_Current_LogCat);
            myDialog.setMessage(message);
            myDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.GLOBAL_CANCEL), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //Nothing Needed
                }
            });
            myDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    WriteECM_Restart("btnSendCurrentLogCat");
                    LogCatter.handleLogCatRequest(myMainContext);
                }
            });
            myDialog.show();
        } else {
            Log.d(LOG_TAG, "Sending LogCat from ATSDevice.SendLogCat flag.");
            WriteECM_Restart("ATSDevice.SendLogCat");
            LogCatter.handleLogCatRequest(myMainContext);
        }
    }//end processClickSendCurrentLogCat(boolean)

    /**
     * Shows build and configuration values plus the size of the DirectConnectDB file. File.length
     * returns 0 when the file does not exist, and the size uses US grouping, e.g. 1234567 bytes
     * shows as 1,234,567.
     */
    public void tvHeaderLIneProductName_onClick(View view) {
        AlertDialog myDialog = new AlertDialog.Builder(this).create();
        // Retrieve the size info
        File databaseFile = this.getDatabasePath("DirectConnectDB");
        long dbSize = databaseFile.length();

        String message = "Version: " + ETrackECMLinkApplication.getActivityPackageVersionNormalized(this) + "\ndeviceID = "
                + ETrackECMLinkApplication.gDeviceID + "\nisDebug = "
                + ETrackECMLinkApplication.isDebug + "\nbuildType = "
                + ETrackECMLinkApplication.buildType + "\nproductFlavor = "
                + ETrackECMLinkApplication.productFlavor + "\napplicationId = "
                + ETrackECMLinkApplication.applicationId + "\nversionCode = "
                + ETrackECMLinkApplication.versionCode + "\nversionName = "
                + ETrackECMLinkApplication.versionName + "\ngELDRegistrationID = "
                + ETrackECMLinkApplication.gELDRegistrationID + "\nrestServiceBaseUrlPrefixDEV = "
                + ETrackECMLinkApplication.restServiceBaseUrlPrefixDEV + "\nrestServiceBaseUrlPrefixPROD = "
                + ETrackECMLinkApplication.restServiceBaseUrlPrefixPROD + "\nauthority = "
                + DirectConnectCommon.AUTHORITY + "\nECMConnectionID = "
                + ETrackECMLinkApplication.ECMConnectionId + "\nDirectConnectDB Size = "
                + NumberFormat.getNumberInstance(Locale.US).format(dbSize);

        myDialog.setMessage(message);
        myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Nothing Needed
            }
        });
        myDialog.show();
    }//end tvHeaderLIneProductName_onClick(View)

    /**
     * Runs its body only for the first onCreate since the process started or since a finishing
     * onDestroy reset the statics, and myInitialized is set at once so a second pass cannot repeat
     * it. Views and the database are assigned before the start-up paths run, because those paths
     * and their callbacks write into these views and tables.
     */
    private void InitializeEverything() {
        Log.i(LOG_TAG, "InitializeEverything entered");
        if (onCreateCount == 1 && !myInitialized) {
            Log.i(LOG_TAG, "InitializeEverything is initializing");

            myInitialized = true;

            // Assign and set Normal Operation ECM Connection Information TextView
            tvErrorMessage = (TextView) findViewById(R.id.tvErrorMessage);
            btnMalfunctionPower = (Button) findViewById(R.id.btnMalfunctionPower);
            btnMalfunctionSynchronization = (Button) findViewById(R.id.btnMalfunctionSynchronization);
            btnMalfunctionTiming = (Button) findViewById(R.id.btnMalfunctionTiming);
            btnMalfunctionPosition = (Button) findViewById(R.id.btnMalfunctionPositioning);
            btnMalfunctionDataRecording = (Button) findViewById(R.id.btnMalfunctionDataRecording);
            btnMalfunctionDataTransfer = (Button) findViewById(R.id.btnMalfunctionDataTransfer);
            btnMalfunctionOther = (Button) findViewById(R.id.btnMalfunctionOther);
            btnDiagnosticPower = (Button) findViewById(R.id.btnDiagnosticPower);
            btnDiagnosticSynchronization = (Button) findViewById(R.id.btnDiagnosticSynchronization);
            btnDiagnosticMissingData = (Button) findViewById(R.id.btnDiagnosticMissingData);
            btnDiagnosticDataTransfer = (Button) findViewById(R.id.btnDiagnosticDataTransfer);
            btnDiagnosticUnidentified = (Button) findViewById(R.id.btnDiagnosticUnidentified);
            btnDiagnosticOther = (Button) findViewById(R.id.btnDiagnosticOther);
            btnContinue = (Button) findViewById(R.id.btnContinue);
            tvHeaderLineRight = (TextView) findViewById(R.id.tvHeaderLineRight);
            tvECMLinkFooter = (TextView) findViewById(R.id.tvECMLinkFooter);
            llDiagnostic = (LinearLayout) findViewById(R.id.llDiagnostic);
            llMalfunction = (LinearLayout) findViewById(R.id.llMalfunction);

            // Assign the status TextView
            tvTest = (TextView) findViewById(R.id.tvTest);

            // Assign and set the EditText for the odometer
            editText = (EditText) findViewById(R.id.evBaseOdometerValue);

            // Assign and set the button for the EditText
            btnEnter = (Button) findViewById(R.id.btnEnter);

            // Assign the odometer label
            tvOdometerLabel = (TextView) findViewById(R.id.tvBaseOdometerLabel);

            // Assign and set the button for resetting the odometer
            btnSetOdometer = (Button) findViewById(R.id.btnSetOdometer);

            // Assign and set the out of vehicle button
            btnOutOfVehicle = (Button) findViewById(R.id.btnOutOfVehicle);

            // Assign and set the send reconnect button
            btnSendAppReconnect = (Button) findViewById(R.id.btnSendAppReconnect);

            // Assign and set the send stop button
            btnSendAppStop = (Button) findViewById(R.id.btnSendAppStop);

            // Assign and set the send LogCat button
            btnSendCurrentLogCat = (Button) findViewById(R.id.btnSendCurrentLogCat);

            myApp = (ETrackECMLinkApplication) getApplication();

            myUsbManager = (UsbManager) getSystemService(USB_SERVICE);
            // Call getDatabase to initialize and populate the database if from scratch.
            myDB = ETrackECMLinkApplication.getDatabase();

            // Starts GetRglFileService on its own, independent of the connection start-up below.
            Intent serviceIntent = new Intent(this, GetRglFileService.class);
            startService(serviceIntent);

            //Save the last known location for use if fresh fetches are not successfull.
            RetrieveLocation();

            // Writes the one-time install marker if ATSControl says it has not been sent; it needs
            // myDB, assigned just above.
            CheckForInstall();

            // Clears any out-of-vehicle state left from an earlier run before an adapter is
            // started.
            AdapterUtilities.SetOutofVehicleStatus(false);
            // Three mutually exclusive start paths. When the last ELD transaction number is
            // required it is fetched first, and the fetch's onPostExecute then continues with the
            // service or with the connection-ID poll; otherwise one of those two starts directly.
            if (ETrackECMLinkApplication.gLastELDTransNumberIsRequired) {
                new GetLastELDTransFromServer().execute();
            } else if (runAsService) {
                StartTheService();
            } else {
                new readECMConnectionID().execute();
            }
            // Set after the background tasks are started; their onPostExecute runs later on the UI
            // thread and replaces this text.
            tvTest.setText(R.string.GLOBAL_ECMLinkType_Selection);
            // Start the timers for various functions
            myPurgeHosDataTimer = new Timer();
            // The first purge runs 1 ms from now. With a period of Long.MAX_VALUE the timer does
            // not repeat it by itself; PurgeHosTimerTask cancels this timer and schedules a
            // one-shot successor each time it runs.
            myPurgeHosDataTimer.schedule(new PurgeHosTimerTask(), 1, Long.MAX_VALUE);
            myStayAliveTimer = new Timer();
            myStayAliveTimer.schedule(new StayAliveTimerTask(), STAYALIVETIMER_INITIAL_DELAY, STAYALIVETIMER_PERIODIC_DELAY);

            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            // The first task in the list is kept as this app's current task for
            // launchMainActivity; the list is expected to contain at least the task this activity
            // runs in.
            if (Build.VERSION.SDK_INT >= 22) {
                appTasks = activityManager.getAppTasks();
                Log.d(LOG_TAG, "The number of application tasks is: " + appTasks.size());
                appTask = appTasks.get(0);
            }

            Log.i(LOG_TAG, "InitializeEverything registering myUsbReceiver");
            // Listens for the result of UsbManager.requestPermission; myUsbReceiver only logs the
            // outcome.
            IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
            registerReceiver(myUsbReceiver, filter);
            // Runs last, so the location dialog appears after everything else has been started.
            checkLocationSettings();
        }
        Log.i(LOG_TAG, "InitializeEverything exiting");
    }//end InitializeEverything()

    /**
     * Shows a dialog that cannot be cancelled with Back; its only button opens the system location
     * settings with request code 0.
     */
    private void checkLocationSettings() {
        if (needToLaunchLocationSourceSettings(this)) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(
                    getString(R.string.GLOBAL_LOCATION_MODE_TITLE));
            alertDialogBuilder
                    .setMessage(getString(R.string.GLOBAL_LOCATION_MODE_SETUP))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.GLOBAL_CONTINUE),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    startActivityForResult(
                                            new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
                                }
                            });
            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();
            // show it
            alertDialog.show();

        }
    }

    /**
     * Uses the stored ATSControl coordinates when present and asks LocationManager only when both
     * are empty; a stored latitude with an empty longitude, for example, skips the lookup. Any
     * exception, including a SecurityException from the location lookup, is caught here and
     * printed.
     */
    private void RetrieveLocation() {
        SQLiteDatabase myDB = ETrackECMLinkApplication.getDatabase();
        ATSControlRecord atsControlRecord = null;
        String myLatitude = "";
        String myLongitude = "";
        try {
            atsControlRecord = new ATSControlRecord();
            if (atsControlRecord.ReadRecord(myDB)) {
                myLatitude = atsControlRecord.getLatitude();
                myLongitude = atsControlRecord.getLongitude();
                Log.d(LOG_TAG, "Lat/Long from ATSControl = "
                        + myLatitude + ", " + myLongitude);
            }//end if
            if ((myLatitude.length() == 0) && (myLongitude.length() == 0)) {
                FetchLastKnownLocation();
            }//end if
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the GPS provider's cached fix without waiting for a new one; getLastKnownLocation
     * returns null when there is none, and then nothing is written. Both coordinates come from the
     * same Location, so they are either both set or both empty.
     */
    private void FetchLastKnownLocation() {
        String myLatitude = "";
        String myLongitude = "";
        Log.d(LOG_TAG, "Lat/Long FetchLastKnownLocation "
                + myLatitude + ", " + myLongitude);
        if (myLatitude.equals("") && myLongitude.equals("")) {
            LocationManager locationManager = (LocationManager) this.getBaseContext().getSystemService(Context.LOCATION_SERVICE);
            // Getting Location
            Location fastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fastLocation != null) {
                // update
                myLatitude = Double.toString(fastLocation.getLatitude());
                myLongitude = Double.toString(fastLocation.getLongitude());
            }//end if
        }
        LogNotifications("Latitude: " + myLatitude);
        LogNotifications("Longitude: " + myLongitude);
        if (!myLatitude.equals("") || !myLongitude.equals("")) {
            // save lat and long into the ATS Control table
            WriteLocation(myLatitude, myLongitude);
        }//end if
    }

    /**
     * The coordinates go into the UPDATE without quotes, so they must be numeric text such as
     * Double.toString output, e.g. "-12.5" gives Latitude = -12.5. The transaction is marked
     * successful only after execSQL returns; after an exception the finally block ends it
     * unmarked, which rolls the update back.
     */
    public void WriteLocation(String myLatitude, String myLongitude) {
        boolean isTransaction = false;
        try {
            myDB.beginTransaction();
            isTransaction = true;
            String mySQL = " UPDATE ATSControl SET Latitude = " + myLatitude
                    + " , Longitude = " + myLongitude + "  WHERE ATS = 'ATS';";
            myDB.execSQL(mySQL);

            myDB.setTransactionSuccessful();
            myDB.endTransaction();
            isTransaction = false;
        }//end try
        catch (Exception ex) {
            ex.printStackTrace();
        }//end catch
        finally {
            if (isTransaction) {
                myDB.endTransaction();
            }//end if

        }//end finally
    }

    /**
     * Writes the install marker only when ATSControl can be read and its InstallMessageSent is 0;
     * WriteECM_Install sets that to 1, so later starts skip it.
     */
    private void CheckForInstall() {
        SQLiteDatabase myDB = ETrackECMLinkApplication.getDatabase();
        ATSControlRecord atsControlRecord = null;
        try {
            atsControlRecord = new ATSControlRecord();
            if (atsControlRecord.ReadRecord(myDB)) {
                if (atsControlRecord.getInstallMessageSent() == 0) {
                    WriteECM_Install("INSTALL");
                }//end if
            }//end if
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Works inside one transaction. It flags the install as sent and applies the
     * SQLiteDBS.SqlIncrementColumnValue fragment for LastECMTransNumber, then reads ATSControl
     * back so the ECM row uses the value as updated. It then takes an ID from a new DCRawFeed row
     * and inserts an ECM data row tagged with pCity. A failure at any step rolls all of it back.
     */
    public void WriteECM_Install(String pCity) {
        boolean isTransaction = false;
        try {
            myDB.beginTransaction();
            isTransaction = true;

            // Set the InstallMessage Flag to 1
            String mySQL = " UPDATE ATSControl SET InstallMessageSent = 1 ,"
                    + SQLiteDBS.SqlIncrementColumnValue("LastECMTransNumber", 1)
                    + " WHERE ATS = 'ATS';";
            myDB.execSQL(mySQL);

            ATSControlRecord myATS = new ATSControlRecord(myDB);
            myATS.ReadRecord();

            int LastECMTransNumber = myATS.getLastECMTransNumber();
            String DeviceID = myATS.getDeviceID();
            String PartnerID = myATS.getPartnerID();
            String ClientID = myATS.getClientID();
            String RECORD_GPS_SOURCE_LOGIN = "ECMLink";
            String VIN = myATS.getECMVehicleIDNumber();
            // The ECM VIN column takes precedence; the plain VIN column is the fallback when it is
            // empty.
            if (VIN.equals("")) {
                VIN = myATS.getVIN();
            }//end if

            // SpecialRawData joins the transaction already open here, so the raw-feed row and the
            // ECM row commit or roll back together; the returned raw-feed ID becomes the ECM row's
            // ID.
            int ecmID = SpecialRawData(null, null);
            ECMDataRecord myECM = new ECMDataRecord(myDB);
            myECM.setID(ecmID);
            myECM.setECMTransNumber(LastECMTransNumber);
            myECM.setCity(pCity);
            myECM.setECMDeviceID(DeviceID);
            myECM.setPartnerID(PartnerID);
            myECM.setClientID(ClientID);
            myECM.setGPSSourceLogin(RECORD_GPS_SOURCE_LOGIN);
            myECM.setVIN(VIN);
            myECM.setGPSUnitID("ELM-" + DeviceID);
            myECM.setGPSUnitTimeUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());

            myECM.InsertAllRecord();
            myDB.setTransactionSuccessful();
            myDB.endTransaction();
            isTransaction = false;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            if (isTransaction) {
                myDB.endTransaction();
            }
        }
    }

    /**
     * Writes the same kind of row as WriteECM_Install but leaves ATSControl unchanged: the row
     * reuses the current LastECMTransNumber, and pCity carries the reason tag, such as the button
     * that triggered it. Callers depend on it finishing before they stop, restart or background
     * the app.
     */
    public void WriteECM_Restart(String pCity) {
        boolean isTransaction = false;
        try {
            myDB.beginTransaction();
            isTransaction = true;

            ATSControlRecord myATS = new ATSControlRecord(myDB);
            myATS.ReadRecord();

            int LastECMTransNumber = myATS.getLastECMTransNumber();
            String DeviceID = myATS.getDeviceID();
            String PartnerID = myATS.getPartnerID();
            String ClientID = myATS.getClientID();
            String RECORD_GPS_SOURCE_LOGIN = "ECMLink";
            String VIN = myATS.getECMVehicleIDNumber();
            if (VIN.equals("")) {
                VIN = myATS.getVIN();
            }//end if

            int ecmID = SpecialRawData(null, null);
            ECMDataRecord myECM = new ECMDataRecord(myDB);
            myECM.setID(ecmID);
            myECM.setECMTransNumber(LastECMTransNumber);
            myECM.setCity(pCity);
            myECM.setECMDeviceID(DeviceID);
            myECM.setPartnerID(PartnerID);
            myECM.setClientID(ClientID);
            myECM.setGPSSourceLogin(RECORD_GPS_SOURCE_LOGIN);
            myECM.setVIN(VIN);
            myECM.setGPSUnitID("ELM-" + DeviceID);
            myECM.setGPSUnitTimeUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());

            myECM.InsertAllRecord();
            myDB.setTransactionSuccessful();
            myDB.endTransaction();
            isTransaction = false;

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (isTransaction) {
                myDB.endTransaction();
            }
        }
    }

    /**
     * Inserts a DCRawFeed row holding only the creation time and returns its ID; unbound SQLite
     * parameters are stored as NULL, so every RawField column stays NULL. Inside an open
     * transaction it neither begins nor commits one, so the caller's commit or rollback covers the
     * row; otherwise it wraps the insert and the lookup in its own transaction.
     */
    private int SpecialRawData(byte[] pMessageBytes, ArrayList<byte[]> pArrayList) {
        Log.d(LOG_TAG, "Running InsertRawData()");
        SQLiteDatabase myDB = ETrackECMLinkApplication.getDatabase();
        SQLiteStatement myStmt = myDB.compileStatement("insert into DCRawFeed "
                + " ( DateTimeCreatedIsoUTC, "
                + " RawField0,  RawField1, RawField2, RawField3, RawField4, RawField5,  "
                + " RawField6, RawField7, RawField8, RawField9, RawField10,  "
                + " RawField11, RawField12, RawField13, RawField14, RawField15) "
                + " values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        myStmt.bindString(1, SQLiteDBS.GetCurrentUTCdatetimeAsString());
        boolean alreadyInTransaction = myDB.inTransaction();
        if (!alreadyInTransaction) myDB.beginTransaction();
        myStmt.execute();

        // MAX(ID) read in the same transaction yields the row just inserted as long as IDs rise
        // with each insert; after rows 1 to 9, for example, both the new row and the result are
        // 10.
        Cursor myCursor = myDB.rawQuery("SELECT MAX(ID) AS LastID FROM DCRawFeed", null);
        myCursor.moveToFirst();

        int lastID = (int) myCursor.getLong(myCursor.getColumnIndex("LastID"));
        myCursor.close();

        if (!alreadyInTransaction) {
            myDB.setTransactionSuccessful();
            myDB.endTransaction();
        }//end if
        return lastID;
    }//end SpecialRawData(byte[], ArrayList<byte[]>)

    /**
     * Records when and how the activity was destroyed in shared preferences; BuildStatusLine shows
     * the non-finishing stamp.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ETrackECMLinkSharedPreferences myPrefs = ETrackECMLinkApplication.getETrackMobileSharedPreferences();
        if (isFinishing()) {
            Log.d(LOG_TAG, "onDestroy fired, isFinishing = true");
            myPrefs.setLastMainActivityonDestroyIsFinishingDateTimeUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
            // A later launch in this process makes a new instance, which initializes itself again;
            // this one's timers end with it.
            onCreateCount = 0;
            myInitialized = false;
            if (myPurgeHosDataTimer != null) myPurgeHosDataTimer.cancel();
            if (myStayAliveTimer != null) myStayAliveTimer.cancel();
        } else {
            Log.d(LOG_TAG, "onDestroy fired, isFinishing = false");
            myPrefs.setLastMainActivityonDestroyDateTimeUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
        }
    }//end onDestroy()

    /**
     * Starts the service with the connection ID as an extra and then binds to it; because it was
     * also started, the service keeps running after onStop unbinds.
     */
    private void StartTheService() {
        LogNotifications("Starting the Service");
        Intent myIntent = new Intent(myMainContext, ETrackECMLinkService.class);
        myIntent.putExtra("ECMConnectionID", ECMConnectionID);
        startService(myIntent);
        Intent intent = new Intent(myMainContext, ETrackECMLinkService.class);
        bindService(intent, myServiceConnection, Context.BIND_AUTO_CREATE);
    }//end StartTheService()

    /**
     * On connect, the local binder yields the service object and the service receives this
     * activity; myServiceIsBound tells onStop whether an unbind is due.
     */
    private ServiceConnection myServiceConnection = new ServiceConnection() {
        // Called when the connection with the service is established
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Because we have bound to an explicit
            // service that is running in our own process, we can
            // cast its IBinder to a concrete class and directly access it.
            ETrackECMLinkService.myLocalBinder mLocalBinder = (ETrackECMLinkService.myLocalBinder) service;
            myService = mLocalBinder.getService();
            myServiceIsBound = true;
            //Since it is runing as a service, set the activity to this instance
            myService.setMainActivity(MainActivity.this);
        }//end onServiceConnected

        // Called when the connection with the service disconnects unexpectedly
        public void onServiceDisconnected(ComponentName className) {
            Log.e(LOG_TAG, "onServiceDisconnected");
            myServiceIsBound = false;
        }//end onServiceDisconnected(ComponentName)
    };//end myServiceConnection

    /**
     * Sends an implicit broadcast with no extras, carrying only the given action.
     */
    private void SendTestBroadcast(String pActionCode) {
        Intent myIntent = new Intent();
        IntentFilter myReceiverIntentFilter = new IntentFilter();
        myReceiverIntentFilter.addAction(pActionCode);

        myIntent.setAction(pActionCode);
        sendBroadcast(myIntent);
    }//end SendTestBroadcast()

    /**
     * Hides this app and starts the launcher activity of the package named by
     * certifiedApplicationId. getLaunchIntentForPackage returns null when that package is not
     * installed or has no launcher entry, and then only the backgrounding happens.
     */
    public void onClickContinue(View v) {

        // Put application in the background.
        moveTaskToBack(true);

        PackageManager pm = getPackageManager();
        Intent appStartIntent = pm.getLaunchIntentForPackage(ETrackECMLinkApplication.certifiedApplicationId);

        if (null != appStartIntent) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName(appStartIntent.getComponent().getPackageName(), appStartIntent.getComponent().getClassName()));
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            startActivity(intent);

            Intent newIntent = new Intent();
            newIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            newIntent.setComponent(new ComponentName(appStartIntent.getComponent().getPackageName(), appStartIntent.getComponent().getClassName()));
            startActivity(newIntent);
        }//end if

    }//end onClickContinue(View)


    //On Click Handler for the Out of Vehicle Button

    public void onClickOutOfVehicle(View v) {
        processClickOutOfVehicle();
    }//end onClickOutOfVehicle(View)

    /**
     * Writes a marker row first so the event is stored, then hides the screen and sets the
     * out-of-vehicle flag in both places other code reads; MainHandler's OUT_OF_TRUCK_DISABLE case
     * clears both again.
     */
    public void processClickOutOfVehicle() {

        WriteECM_Restart("btnOutOfVehicle");

        moveTaskToBack(true);
        AdapterUtilities.SetOutofVehicleStatus(true);
        WirelessVehicleBusAdapter2.outOfVehicleSelected = true;
    }//end processClickOutOfVehicle()

    public void onClickSendDb(View v) {
        new FtpLogFile().execute();
    }

    /**
     * Same upload as the button handler, for callers that have no view.
     */
    public void sendDB() {
        new FtpLogFile().execute();
    }

    /**
     * Uploads the DirectConnectDB file over explicit FTPS on a background thread. The remote name
     * is the device ID plus the current epoch milliseconds, e.g. device D1 at 1000 ms gives
     * D1_1000.db, so successive uploads get distinct names. Exceptions are printed, and the task
     * still returns normally.
     */
    class FtpLogFile extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            Thread.currentThread().setName("FtpSendDB");

            FTPSClient mFtpClient = new FTPSClient();
            try {
                mFtpClient.connect("ftp.vendor.example", 21);
                mFtpStatus = mFtpClient.login("FTP_USER", "FTP_PASSWORD");
                // Applied only when the reply after login is positive: PBSZ 0 and PROT P ask for
                // an encrypted data channel, binary mode sends the bytes unchanged, and passive
                // mode makes the client open the data connection.
                if (FTPReply.isPositiveCompletion(mFtpClient.getReplyCode())) {
                    mFtpClient.execPBSZ(0);
                    mFtpClient.execPROT("P");
                    mFtpClient.setFileType(FTP.BINARY_FILE_TYPE);
                    mFtpClient.enterLocalPassiveMode();
                    mFtpClient.changeWorkingDirectory("/logs/eTrackECMLink/db");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileInputStream srcFileStream = null;
            try {
                File database = getDatabasePath("DirectConnectDB");
                srcFileStream = new FileInputStream(database);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                long timestamp = System.currentTimeMillis();
                mFileName = ETrackECMLinkApplication.gDeviceID + "_" + timestamp + ".db";
                // Streams the database file as it stands at this moment.
                mFtpStatus = mFtpClient.storeFile(mFileName, srcFileStream);
                srcFileStream.close();
                mFtpClient.logout();
                mFtpClient.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
	}
	/**
	 * Remote name of the most recent upload, written on the background thread by FtpLogFile.
	 */
	private String mFileName;

    //On Click Handler for the Malfunction buttons
    public void onClickMalfunction(View v) {
        switch (v.getId()) {
            case R.id.btnMalfunctionPower:
                break;
            case R.id.btnMalfunctionSynchronization:
                break;
            case R.id.btnMalfunctionTiming:
                break;
            case R.id.btnMalfunctionPositioning:
                break;
            case R.id.btnMalfunctionDataRecording:
                break;
            case R.id.btnMalfunctionDataTransfer:
                break;
            case R.id.btnMalfunctionOther:
                break;
        }//end switch (view.getId())
    }//end onClickMalfunction(View)

    //On Click Handler for the Diagnostic buttons
    public void onClickDiagnostic(View v) {
        switch (v.getId()) {
            case R.id.btnDiagnosticPower:
                break;
            case R.id.btnDiagnosticSynchronization:
                break;
            case R.id.btnDiagnosticMissingData:
                break;
            case R.id.btnDiagnosticDataTransfer:
                break;
            case R.id.btnDiagnosticUnidentified:
                break;
            case R.id.btnDiagnosticOther:
                break;
        }//end switch (view.getId())
    }//end onClickDiagnostic(View)

    private class StayAliveTimerTask extends TimerTask {
        @Override
        public void run() {
            try {
                if (!outOfVehicleSelected) {
                    boolean activityVisible = isActivityVisible;
                }//end if
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }//end run()
    }//end StayAliveTimerTask

    /**
     * Each run purges old rows from three tables and cancels the timer it runs on; Timer.cancel
     * inside a task lets the current run finish. It then schedules a one-shot run an hour later on
     * a new Timer. The reschedule sits outside the try, so a failed purge still leads to the next
     * run.
     */
    private class PurgeHosTimerTask extends TimerTask {
        @Override
        public void run() {
            try {
                PurgeOldHOSData();
                PurgeTelematicsHistory();
                PurgeOldRestCallLogData();

                if (myPurgeHosDataTimer != null) {
                    myPurgeHosDataTimer.cancel();
                }//end if
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            myPurgeHosDataTimer = new Timer();
            myPurgeHosDataTimer.schedule(new PurgeHosTimerTask(), PURGE_HOS_DATA_TIMER_INTERVAL);
        }//end run()
    }//end PurgeHosTimerTask

    /**
     * Deletes rest-call log rows older than three days. The cutoff is formatted in UTC, and the
     * SQL compares text, so it orders correctly only when stored values use the same fixed-width
     * yyyy-MM-dd HH:mm:ss.SSS layout.
     */
    private void PurgeOldRestCallLogData() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        //Go back three days
        cal.add(Calendar.DAY_OF_WEEK, -3);
        Date myDate = cal.getTime();
        String formattedDate = GetUTCDateTimeAsString(myDate);
        String mySQL = "DELETE FROM RestCallLog WHERE CallUTCDateTime < '" + formattedDate + "'";
        try {
            myDB.execSQL(mySQL);
        }//end try
        catch (SQLException se) {
            se.printStackTrace();
        }//end catch
    }//end PurgeOldRestCallLogData()

    /**
     * Keeps only the last eight hours of HOS rows: a run at 14:30 UTC deletes rows stamped before
     * 06:30 UTC. Subtracting on the local Calendar and then formatting in UTC gives the same
     * instant whatever the device's time zone.
     */
    private void PurgeOldHOSData() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        //Go back eight hours
        cal.add(Calendar.HOUR_OF_DAY, -8);
        Date myDate = cal.getTime();
        String formattedDate = GetUTCDateTimeAsString(myDate);
        String mySQL = "DELETE FROM DCHosData WHERE DateTimeCreatedIsoUTC < '" + formattedDate + "'";
        try {
            myDB.execSQL(mySQL);
        }//end try
        catch (SQLException se) {
            se.printStackTrace();
        }//end catch
    }//end PurgeOldHOSData()

    /**
     * Same cutoff pattern with an eight-day window on TelematicsHistory.
     */
    private void PurgeTelematicsHistory() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        //Go back eight days
        cal.add(Calendar.DAY_OF_WEEK, -8);
        Date myDate = cal.getTime();
        String formattedDate = GetUTCDateTimeAsString(myDate);
        String mySQL = "DELETE FROM TelematicsHistory WHERE UTCDateTime < '" + formattedDate + "'";
        try {
            myDB.execSQL(mySQL);
        }//end try
        catch (SQLException se) {
            se.printStackTrace();
        }//end catch
    }//end PurgeTelematicsHistory()

    /**
     * Builds a new formatter per call, because SimpleDateFormat instances must not be shared
     * across threads and this runs on the purge timer's thread. The zero-padded,
     * most-significant-first layout makes text order match time order.
     */
    private static String GetUTCDateTimeAsString(Date pDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String utcTime = sdf.format(pDate);

        return utcTime;
    }//end GetUTCDateTimeAsString(Date)

    /**
     * Can be called from a background thread: a line separator is added to the text, and the
     * append and the scroll to the bottom are posted to the UI thread.
     */
    private void UIAppendText(final ScrollView pScrollView, final TextView pTextView, String pText) {
        final String textString = pText
                + System.getProperty("line.separator");
        runOnUiThread(new Runnable() {
            public void run() {
                pTextView.append(textString);
                pScrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }//end UIAppendText(ScrollView, TextView, String)
    /**
     * Formats the current time in the device's local zone, with a trailing space.
     */
    private String getCurrentTimeStamp() {
        SimpleDateFormat sdfDate = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss ");
        Date now = new Date();
        String strDate = sdfDate.format(now);
        return strDate;
    }
    /**
     * Asks the user for permission to use myUsbDevice; the answer arrives as an
     * ACTION_USB_PERMISSION broadcast to myUsbReceiver. Both myUsbDevice and myPermissionIntent
     * must be set beforehand.
     */
    public void btnConnectClick(View v) {

        myUsbManager.requestPermission(myUsbDevice, myPermissionIntent);

    }//end btnConnectClick(View)

    /**
     * Marks the screen hidden, which makes MainHandler skip footer refreshes until onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isActivityVisible = false;
    }

    /**
     * Runs on the main thread, where onCreate created it, so every case may touch views directly.
     * Senders put a MAIN_HANDLER_ code or COM_LOOP_RESULTS in what; for the error, mismatch,
     * header and results cases the payload goes in obj.
     */
    class MainHandler extends Handler {
        /**
         * Last readings bundle received through COM_LOOP_RESULTS.
         */
        Bundle comLoopResults;

        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MAIN_HANDLER_DO_NOT_USE: {
                    handlerDoNotUseDateTimeUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
                    Log.i(LOG_TAG, "MAIN_HANDLER_DO_NOT_USE");
                    break;
                }
                case MAIN_HANDLER_INVALID_APP: {
                    invalidApp();
                    break;
                }
                case MAIN_HANDLER_NORMAL_STATUS_MESSAGE: {
                    AdapterUtilities.LaunchNormalMessage(MainActivity.getMainActivity(), buildNormalStatusMessageText());
                    break;
                }
                case MAIN_HANDLER_ERROR_STATUS_MESSAGE: {
                    String errorMessage = (String) msg.obj;
                    AdapterUtilities.LaunchErrorMessage(MainActivity.getMainActivity(), errorMessage);
                    break;
                }
                // Showing and enabling the button lets the user reach processClickOutOfVehicle.
                case MAIN_HANDLER_OUT_OF_TRUCK_ENABLE: {
                    MainActivity.mainActivityInstance.btnOutOfVehicle.setVisibility(Button.VISIBLE);
                    MainActivity.mainActivityInstance.btnOutOfVehicle.setEnabled(true);
                    break;
                }
                case MAIN_HANDLER_OUT_OF_TRUCK_DISABLE: {
                    MainActivity.mainActivityInstance.btnOutOfVehicle.setVisibility(Button.INVISIBLE);
                    MainActivity.mainActivityInstance.btnOutOfVehicle.setEnabled(false);
                    // Disabling also resets the out-of-vehicle state in both places
                    // processClickOutOfVehicle set it.
                    AdapterUtilities.SetOutofVehicleStatus(false);
                    WirelessVehicleBusAdapter2.outOfVehicleSelected = false;
                    break;
                }
                // The error is shown first, then the connection ID is polled again. If ATSControl
                // already holds an accepted ID, the poll ends on its first read and
                // HandleConnectionIDs runs again with it.
                case MAIN_HANDLER_GENX_CONNECTIONID_MISMATCH: {
                    String genxMismatchMessage = (String) msg.obj;
                    AdapterUtilities.LaunchErrorMessage(MainActivity.getMainActivity(),
                            genxMismatchMessage);
                    //Re-read the ECMConnectionID from the ATSControl
                    new readECMConnectionID().execute();
                    break;
                }
                // Footer refreshes are skipped while the screen is hidden; onResume rebuilds the
                // footer.
                case MAIN_HANDLER_ECMTRANSMITCOUNT: {
                    if (isActivityVisible) {
                        tvECMLinkFooter.setText(buildECMLinkFooter());
                    }//end if
                    break;
                }
                case MAIN_HANDLER_HOSCOUNT: {
                    if (isActivityVisible) {
                        tvECMLinkFooter.setText(buildECMLinkFooter());
                    }//end if
                    break;
                }
                case MAIN_HANDLER_SET_ODOMETER_ENABLE: {
                    MainActivity.mainActivityInstance.btnSetOdometer.setVisibility(Button.VISIBLE);
                    MainActivity.mainActivityInstance.btnSetOdometer.setEnabled(true);
                    break;
                }
                case MAIN_HANDLER_SET_ODOMETER_DISABLE: {
                    MainActivity.mainActivityInstance.btnSetOdometer.setVisibility(Button.INVISIBLE);
                    MainActivity.mainActivityInstance.btnSetOdometer.setEnabled(false);
                    break;
                }
                // The payload is used as plain text for the right-hand header line.
                case MAIN_HANDLER_HEADER_LINE_RIGHT: {
                    String errorMessageLR = (String) msg.obj;
                    tvHeaderLineRight.setText(errorMessageLR);
                    break;
                }
                case COM_LOOP_RESULTS: {

                    //Real Odometer Number from bus
                    comLoopResults = (Bundle) msg.obj;
                    // The bundle is expected to hold Odometer as a double and VIN, RPM,
                    // SpeedImperial and SpeedMetric as strings. RPM and SpeedImperial must be
                    // numeric text, since Double.parseDouble throws on anything else.
                    HOS_Odometer = comLoopResults.getDouble("Odometer");
                    Log.d(LOG_TAG, "Odometer: " + HOS_Odometer);

                    vin = comLoopResults.getString("VIN");


                    //Compare new VIN against old VIN.  If different, alert the
                    //User.
                    if (!vinPrevious.equals(vin)) {
                        // vinPrevious starts empty, so the first reading with a VIN such as "ABC"
                        // differs and shows the warning once; later readings with the same VIN
                        // show nothing.
                        vinVerified = false;
                        AlertDialog myDialog = new AlertDialog.Builder(MainActivity.this).create();

                        myDialog.setMessage(getString(R.string.GLOBAL_VINChanged_Warning));
                        myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });

                        myDialog.show();
                    }
                    HOS_VIN = vin;
                    Log.d(LOG_TAG, "VIN: " + vin);
                    vinPrevious = vin;

                    rpm = comLoopResults.getString("RPM");
                    // Convert the RPM to double
                    HOS_EngineRPM = Double.parseDouble(rpm);
                    Log.d(LOG_TAG, "RPM: " + rpm);

                    speedImperial = comLoopResults.getString("SpeedImperial");
                    // Convert the Speed to double
                    HOS_VehicleSpeed = Double.parseDouble(speedImperial);
                    Log.d(LOG_TAG, "Speed Imperial: " + speedImperial);

                    speedMetric = comLoopResults.getString("SpeedMetric");
                    Log.d(LOG_TAG, "Speed Metric: " + speedMetric);
                    break;
                }//end case COM_LOOP_RESULTS
            }//end switch (msg.what)
        }//end handleMessage(Message)
    }//end MainHandler

    /**
     * Treats the keyboard's Done action as a click on btnEnter and consumes it; any other action
     * returns false, so default handling proceeds.
     */
    class DoneOnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                btnEnter.performClick();

                handled = true;
            }
            return handled;
        }
    }

    /**
     * Returns the connection ID from ATSControl followed by a space and the running text, e.g. ID
     * X gives "X " plus that text. When the record cannot be read, only the running text is
     * returned.
     */
    private String buildNormalStatusMessageText() {
        ATSControlRecord atsControlRecord = null;
        String myNormalStatusMessage = getString(R.string.GLOBAL_Now_Running);
        try {
            atsControlRecord = new ATSControlRecord();
            if (atsControlRecord.ReadRecord(myDB)) {
                myNormalStatusMessage = atsControlRecord.getECMConnectionID() + " "
                        + myNormalStatusMessage;
                Log.d(LOG_TAG, "myNormalStatusMessage from ATSControl = "
                        + myNormalStatusMessage);
            }//end if
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return myNormalStatusMessage;
    }//end buildNormalStatusMessageText()

    /**
     * Three parts joined by " | ": the transmit count, the last HOS record details, and the last
     * adapter GPS error with its time.
     */
    private String buildECMLinkFooter() {
        buildAdapterGPSMessageDatabaseHandlerError();
        return buildECMTransmitCount() + " | " + buildECMHOSID() + " | " + buildAdapterGPSMessageDatabaseHandlerError();
    }//end buildECMLinkFooter()

    /**
     * Both values come from shared preferences written elsewhere.
     */
    private String buildAdapterGPSMessageDatabaseHandlerError() {
        return ("GPSLastERROR: " +
                ETrackECMLinkApplication.getETrackMobileSharedPreferences()
                        .getLastAdapterGPSMessageDatabaseHandlerError()
                + " "
                + ETrackECMLinkApplication.getETrackMobileSharedPreferences()
                .getLastDateTimeAdapterGPSMessageDatabaseHandlerError());
    }//end buildAdapterGPSMessageDatabaseHandlerError()

    /**
     * Last HOS data ID, date of the last HOS record and its validity flag, separated by spaces.
     */
    private String buildECMHOSID() {
        return "HOSLastID: " + ETrackECMLinkApplication.getETrackMobileSharedPreferences().getLastHosDataID()
                + " " + ETrackECMLinkApplication.getETrackMobileSharedPreferences().getDateLastHosRecord()
                + " " + ETrackECMLinkApplication.getETrackMobileSharedPreferences().getHOSLastIDValid();
    }//end buildECMHOSID()

    /**
     * Adds the transmit count and last transmit time from ATSControl to the label; when the record
     * cannot be read, only the label is returned.
     */
    private String buildECMTransmitCount() {
        ATSControlRecord atsControlRecord = null;
        String myECMTransmitCount = "ECMTransmitCount: ";
        try {
            atsControlRecord = new ATSControlRecord();
            if (atsControlRecord.ReadRecord(myDB)) {
                myECMTransmitCount = myECMTransmitCount + String.valueOf(atsControlRecord.getECMTransmitCount()) + " " + atsControlRecord.getLastECMTransmitUTC();
                Log.d(LOG_TAG, "myECMTransmitCount from ATSControl = "
                        + myECMTransmitCount);
            }//end if
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return myECMTransmitCount;
    }//end buildECMTransmitCount()

    /**
     * Decides whether a starting odometer must be entered for the three IDs that come here.
     * OdometerSet equal to 1 means it is already set, so the normal screen is shown and the
     * matching adapter is found and started. Any other value, including 0 from an unreadable
     * record, shows the entry form, and btnEnter_OnClick starts the adapter once a value is given.
     */
    private void RetrieveOdometerSet() {
        ATSControlRecord atsControlRecord = null;
        int myOdometerSet = 0;
        try {
            atsControlRecord = new ATSControlRecord();
            if (atsControlRecord.ReadRecord(myDB)) {
                myOdometerSet = atsControlRecord.getOdometerSet();
                Log.d(LOG_TAG, "myOdometerSet from ATSControl = "
                        + myOdometerSet);
            }//end if
            if (myOdometerSet == 1) {
                setElementsOnAlerts("RetrieveOdometerSet", true);
                if (ECMConnectionID.equalsIgnoreCase("BAFX OBDII")) {
                    myELM327OBDII = new BluetoothAdapterELM327OBDII(this, myDB);
                    String myReturn = myELM327OBDII.FindDeviceFromList();
                    // FindDevice methods report success with an empty result; anything else is
                    // error text shown on screen, and the adapter is not started. In each branch
                    // the diagnostics thread starts before the adapter.
                    if (myReturn.equalsIgnoreCase("")) {
                        launchMainActivityOperationNormal();
                        myDiagnosticsChecking = new DiagnosticsChecking(this, "Diagnostics",this);
                        myDiagnosticsChecking.start();
                        myELM327OBDII.Start();
                    } else {
                        tvErrorMessage.setText(myReturn);
                    }//end if

                }//end if BAFX OBDII
                else if (ECMConnectionID.equalsIgnoreCase("GENX OBDII")) {
                    myGBT = new BluetoothAdapterGenx(this, myDB, mainHandler);
                    String myReturn = myGBT.FindDevice();
                    if (myReturn.equalsIgnoreCase("")) {
                        launchMainActivityOperationNormal();
                        myDiagnosticsChecking = new DiagnosticsChecking(this, "Diagnostics",this);
                        myDiagnosticsChecking.start();
                        myGBT.Start();
                    } else {
                        tvErrorMessage.setText(myReturn);
                    }//end if
                }//end if Genx
                else if (ECMConnectionID.equalsIgnoreCase("Calamp 3030")) {
                    myCalamp3030 = new BluetoothAdapterCalamp3030(this, myDB, mainHandler);
                    String myReturn = myCalamp3030.FindDevice();
                    if (myReturn.equalsIgnoreCase("")) {
                        launchMainActivityOperationNormal();
                        myDiagnosticsChecking = new DiagnosticsChecking(this, "Diagnostics",this);
                        myDiagnosticsChecking.start();
                        myCalamp3030.Start();
                    } else {
                        tvErrorMessage.setText(myReturn);
                    }//end if
                }//end if Calamp 3030
            } else {
                setElementsOnAlerts("RetrieveOdometerSet", false);
            }//end else
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }//end RetrieveOdometerSet()

    /**
     * Switches between the normal layout (second argument true) and the odometer entry form
     * (false); the first argument picks the variant. The RetrieveOdometerSet variant also shows
     * btnSetOdometer in the normal layout. For the form it clears and focuses the field, forces
     * the keyboard open and brings the activity forward; the OdometerEntry variant does none of
     * this. Any other string changes nothing.
     */
    private void setElementsOnAlerts(String alertString, boolean alertByPassed) {
        if (alertString.equalsIgnoreCase("OdometerEntry")) {
            if (alertByPassed) {
                //Remove Odometer Entry Field, Label and Button
                editText.setVisibility(View.GONE);
                btnEnter.setVisibility(View.GONE);
                tvOdometerLabel.setVisibility(View.GONE);
                //Add Back the Custom Message Onscreen
                tvErrorMessage.setVisibility(View.VISIBLE);
                tvTest.setVisibility(View.VISIBLE);
                btnContinue.setVisibility(View.VISIBLE);

                //Add Back the Diagnostic and Malfunction layouts
                llDiagnostic.setVisibility(View.VISIBLE);
                llMalfunction.setVisibility(View.VISIBLE);

                btnSetOdometer.setVisibility(View.INVISIBLE);
            } else {
                //Add Odometer Entry Field, Label and Button
                editText.setVisibility(View.VISIBLE);
                btnEnter.setVisibility(View.VISIBLE);
                tvOdometerLabel.setVisibility(View.VISIBLE);
                //Remove Custom Message Onscreen
                tvErrorMessage.setVisibility(View.GONE);
                tvTest.setVisibility(View.GONE);
                btnContinue.setVisibility(View.INVISIBLE);

                //Remove the Diagnostic and Malfunction layouts
                llDiagnostic.setVisibility(View.INVISIBLE);
                llMalfunction.setVisibility(View.INVISIBLE);
                btnSetOdometer.setVisibility(View.INVISIBLE);
            }//end else
        }//end if (alertString.equalsIgnoreCase("OdometerEntry"))
        if (alertString.equalsIgnoreCase("RetrieveOdometerSet")) {
            if (alertByPassed) {
                //Remove Odometer Entry Field
                editText.setVisibility(View.GONE);
                btnEnter.setVisibility(View.GONE);
                tvOdometerLabel.setVisibility(View.GONE);
                //Add Back the Custom Message Onscreen
                tvErrorMessage.setVisibility(View.VISIBLE);
                tvTest.setVisibility(View.VISIBLE);
                btnContinue.setVisibility(View.VISIBLE);
                llDiagnostic.setVisibility(View.VISIBLE);
                llMalfunction.setVisibility(View.VISIBLE);
                btnSetOdometer.setVisibility(View.VISIBLE);
            } else {
                //Add Odometer Entry Field
                editText.setVisibility(View.VISIBLE);
                btnEnter.setVisibility(View.VISIBLE);
                tvOdometerLabel.setVisibility(View.VISIBLE);
                //Remove Custom Message Onscreen
                tvErrorMessage.setVisibility(View.GONE);
                tvTest.setVisibility(View.GONE);
                btnContinue.setVisibility(View.INVISIBLE);
                llDiagnostic.setVisibility(View.INVISIBLE);
                llMalfunction.setVisibility(View.INVISIBLE);
                btnSetOdometer.setVisibility(View.INVISIBLE);
                editText.setText("");
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // SHOW_FORCED opens the keyboard even though the user has not tapped the field.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                AdapterUtilities.launchMainActivity(this);
            }//end else
        }//end if (alertString.equalsIgnoreCase("RetrieveOdometerSet"))

    }//end setElementsOnAlerts()

    /**
     * Writes a marker row tagged btnSetOdometer, then reopens the entry form so the user can type
     * a new starting value.
     */
    public void btnSetOdometer_OnClick(View view) {
        WriteECM_Restart("btnSetOdometer");
        setElementsOnAlerts("RetrieveOdometerSet", false);
    }// end btnSetOdometer_OnClick(View view)

    /**
     * For IDs other than the three odometer-entry ones, the number is stored and the normal screen
     * returned; 0 is stored too but does not set firstReadOnOdometer. For those three IDs, 0 is
     * rejected with a dialog, and a nonzero value also starts the adapter unless one exists. After
     * RetrieveOdometerSet has started it, btnSetOdometer then Enter with 120000 only updates
     * baseOdometerValue.
     */
    public void btnEnter_OnClick(View view) {

        if (!ECMConnectionID.equalsIgnoreCase("BAFX OBDII")
                && !ECMConnectionID.equalsIgnoreCase("GENX OBDII")
                && !ECMConnectionID.equalsIgnoreCase("Calamp 3030")) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

            if (editText.getText().toString().trim().length() == 0) {
                AlertDialog myDialog = new AlertDialog.Builder(this).create();
                myDialog.setMessage(getString(R.string.GLOBAL_Starting_Odometer_Entered));
                myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //Nothing needed
                            }//end onClick
                        });
                myDialog.show();
            } else {// if a starting odometer was entered
                baseOdometerValue = Integer.parseInt(editText.getText().toString());
                if (baseOdometerValue != 0) {
                    firstReadOnOdometer = true;
                    // The second call overrides the first for btnSetOdometer, so the normal screen
                    // ends with that button visible.
                    setElementsOnAlerts("OdometerEntry", true);

                    setElementsOnAlerts("RetrieveOdometerSet", true);
                } else {//if an invalid value is entered as the odometer
                    setElementsOnAlerts("OdometerEntry", true);
                    setElementsOnAlerts("RetrieveOdometerSet", true);
                }//end else

                Toast.makeText(myMainContext, "baseOdometerValue: " + baseOdometerValue, Toast.LENGTH_LONG).show();
            }//end else baseOdometerValue calc.

        }//end if not an OBDII adapter
        else {//OBDII adapters: read baseOdometerValue entry and start the adapter.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            if (editText.getText().toString().trim().length() == 0) {
                AlertDialog myDialog = new AlertDialog.Builder(this).create();
                myDialog.setMessage(getString(R.string.GLOBAL_Starting_Odometer_Entered));
                myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //Nothing needed
                            }//end onClick
                        });
                myDialog.show();
            } else {
                baseOdometerValue = Integer.parseInt(editText.getText().toString());
                if (baseOdometerValue != 0) {
                    firstReadOnOdometer = true;
                    setElementsOnAlerts("OdometerEntry", true);
                    if (ECMConnectionID.equalsIgnoreCase("BAFX OBDII")) {
                        // The null check stops a second adapter being created when one was already
                        // started, e.g. by RetrieveOdometerSet.
                        if ((myELM327OBDII == null)) {
                            myELM327OBDII = new BluetoothAdapterELM327OBDII(this, myDB);
                            String myReturn = myELM327OBDII.FindDeviceFromList();
                            if (myReturn.equalsIgnoreCase("")) {
							launchMainActivityOperationNormal();
							myDiagnosticsChecking = new DiagnosticsChecking(this, "Diagnostics",this);
							myDiagnosticsChecking.start();
							myELM327OBDII.Start();
                            } else {
                                tvErrorMessage.setText(myReturn);
                            }
                        }
                    }
                    else if (ECMConnectionID.equalsIgnoreCase("GENX OBDII")) {
                        if ((myGBT == null)) {
                            myGBT = new BluetoothAdapterGenx(this, myDB, mainHandler);
                            String myReturn = myGBT.FindDevice();
                            if (myReturn.equalsIgnoreCase("")) {
                                launchMainActivityOperationNormal();
                                myDiagnosticsChecking = new DiagnosticsChecking(this, "Diagnostics",this);
                                myDiagnosticsChecking.start();
                                myGBT.Start();
                            } else {
                                tvErrorMessage.setText(myReturn);
                            }//end if
                        }//end if
                    }//end else if
                    else if (ECMConnectionID.equalsIgnoreCase("Calamp 3030")) {
                        if ((myCalamp3030 == null)) {
                            myCalamp3030 = new BluetoothAdapterCalamp3030(this, myDB, mainHandler);
                            String myReturn = myCalamp3030.FindDevice();
                            if (myReturn.equalsIgnoreCase("")) {
                                launchMainActivityOperationNormal();
                                myDiagnosticsChecking = new DiagnosticsChecking(this, "Diagnostics",this);
                                myDiagnosticsChecking.start();
                                myCalamp3030.Start();
                            } else {
                                tvErrorMessage.setText(myReturn);
                            }//end if
                        }//end if
                    }//end else if
                    setElementsOnAlerts("RetrieveOdometerSet", true);
                } else {//if an invalid value is entered as the odometer
                    AlertDialog myDialog = new AlertDialog.Builder(this).create();
                    myDialog.setMessage(getString(R.string.GLOBAL_Starting_Odometer_GreaterThanZero));
                    myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    //Nothing needed
                                }//end onClick
                            });
                    myDialog.show();
                }//end else
            }//end else baseOdometerValue calc
        }//end else OBDII adapters
    }//end btnEnter_OnClick(View view)
    
    /**
     * Case-insensitive membership test against the full accepted list.
     */
    private boolean validateECMConnectionID(String stringToValidate) {
        return findStringInStringArray(stringToValidate, validECMConnectionIDs);
    }//end validateECMConnectionID()

    private boolean validateAdapterECMConnectionID(String stringToValidate, String[] validIDs) {
        return findStringInStringArray(stringToValidate, validIDs);
    }//end validateAdapterECMConnectionID()

    /**
     * Linear, case-insensitive search that stops at the first match; an empty array gives false,
     * and a null findString throws.
     */
    private boolean findStringInStringArray(String findString, String[] stringArray) {
        boolean returnValue = false;
        for (int i = 0; i < stringArray.length; i++) {
            if (findString.equalsIgnoreCase(stringArray[i])) {
                returnValue = true;
                break;
            }//end if
        }//end for
        return returnValue;
    }// end findStringInStringArray(String,String[])


    /**
     * Maps ECMConnectionID to an adapter and starts it; the else-if order decides which branch an
     * ID takes, and an ID matching none starts nothing. Most branches start a DiagnosticsChecking
     * thread and switch the screen to normal operation. The three odometer-entry IDs go through
     * RetrieveOdometerSet instead, and the serial-cable group leaves the status text as
     * readECMConnectionID set it.
     */
    private void HandleConnectionIDs() {
        if (ECMConnectionID.equalsIgnoreCase("Generic/Calamp")) {
            launchMainActivityOperationNormal();
            // Registers for the USB permission result and for device detach before the cable
            // adapter starts; uartInterface is created here because detachReceiver closes it when
            // the device is removed.
            myPermissionIntent = PendingIntent.getBroadcast(this, 0,
                    new Intent(ACTION_USB_PERMISSION), 0);
            filterPermission = new IntentFilter(ACTION_USB_PERMISSION);
            registerReceiver(myUsbReceiver, filterPermission);

            uartInterface = new SerialUsbFT31xUARTInterface(this, null);
            filterDetached = new IntentFilter();
            filterDetached.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            registerReceiver(detachReceiver, filterDetached);
            new StarTechCableAdapterCalamp(this, myDB).Start();
        }//end if
        else if (validateAdapterECMConnectionID(ECMConnectionID,
                Adapter_Calamp4225BT_Allowed_ECMConnectionIDs)) {
			// The Bluetooth branches share one pattern: build the adapter and look for its device.
			// On success they show normal operation, start diagnostics and start the adapter;
			// otherwise the returned text goes to the error line.
			myCBT = new BluetoothAdapterCalamp4225(this, myDB, mainHandler);
            String myReturn = myCBT.FindDevice();
            if (myReturn.equalsIgnoreCase("")) {
                launchMainActivityOperationNormal();
                myDiagnosticsChecking = new DiagnosticsChecking(this, "Diagnostics",this);
                myDiagnosticsChecking.start();
                myCBT.Start();
            }//end if FindDevice
            else {
                tvErrorMessage.setText(myReturn);
            }//end else
        }//end else if Calamp 4225
        else if (validateAdapterECMConnectionID(ECMConnectionID,
                Adapter_Genx_BT_J1939_Allowed_ECMConnectionIDs)) {
            myGBT = new BluetoothAdapterGenx(this, myDB, mainHandler);
            String myReturn = myGBT.FindDevice();
            if (myReturn.equalsIgnoreCase("")) {
                launchMainActivityOperationNormal();
                myDiagnosticsChecking = new DiagnosticsChecking(this, "Diagnostics",this);
                myDiagnosticsChecking.start();
                myGBT.Start();
            }//end if
            else {
                tvErrorMessage.setText(myReturn);
            }//end esle
        }//end else if GENX Bluetooth
        else if (ECMConnectionID.equalsIgnoreCase("GENX OBDII")) {
            // The three odometer-entry IDs only record a flag here; the adapter is created in
            // RetrieveOdometerSet or btnEnter_OnClick.
            myGENXOBDIISelected = true;
            //Check the ATS for the odometer reset requirement
            RetrieveOdometerSet();
        }//end else if GENX OBDII
        else if (ECMConnectionID.equalsIgnoreCase("BAFX OBDII")) {
            myELM327OBDIISelected = true;
            //Check the ATS for the odometer reset requirement
            RetrieveOdometerSet();
        }//end else if ELM327 OBDII bluetooth
        else if (ECMConnectionID.compareToIgnoreCase("Calamp 3030") == 0) {
            myCalampOBDIISelected = true;
            //Check the ATS for the odometer reset requirement
            RetrieveOdometerSet();
        }//end else if Calamp 3030 OBDII bluetooth
        else if (ECMConnectionID.equalsIgnoreCase("WVA")) {
            //initialize the diagnostics
            myDiagnosticsChecking = new DiagnosticsChecking(this, "Diagnostics",this);
            myDiagnosticsChecking.start();

            launchMainActivityOperationNormal();
            myWVBA = new WirelessVehicleBusAdapter2(this);
            myWVBA.connect();
        }//end if WVA
        else if (ECMConnectionID.equalsIgnoreCase("GPSCertifiedData")) {
            //initialize the diagnostics
            myDiagnosticsChecking = new DiagnosticsChecking(this, "Diagnostics",this);
            myDiagnosticsChecking.start();

            launchMainActivityOperationNormal();
            // The adapter receives its context, this activity, a frequency of 10 and the
            // connection ID before Start; the next branch configures the same adapter class the
            // same way.
            myGFA = new GPSCertifiedDataAdapter();
            myGFA.setCallingContext(this);
            myGFA.mainActivity = this;
            myGFA.setPollingFrequencySeconds(10);
            myGFA.setECMConnectionID(ECMConnectionID);
            myGFA.Start();
        }//end GPSCertifiedData
        else if (ECMConnectionID.equalsIgnoreCase("AOBRD"))//AOBRD
        {
            //initialize the diagnostics
            myDiagnosticsChecking = new DiagnosticsChecking(this, "Diagnostics", this);
            myDiagnosticsChecking.start();

            launchMainActivityOperationNormal();
            myGFA = new GPSCertifiedDataAdapter();
            myGFA.setCallingContext(this);
            myGFA.mainActivity = MainActivity.getMainActivity();
            myGFA.setPollingFrequencySeconds(10);
            myGFA.setECMConnectionID(ECMConnectionID);
            myGFA.Start();

        }//end else if AOBRD
        else if (validateAdapterECMConnectionID(ECMConnectionID,
                Adapter_CalAmp_Serial_Allowed_ECMConnectionIDs)) {

            // The serial group also sets up USB permission and detach listening, but starts
            // diagnostics and the adapter only when FindDevice succeeds, and hands uartInterface
            // to Start.
            uartInterface = new SerialUsbFT31xUARTInterface(this, null);
            myUsbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
            myPermissionIntent = PendingIntent.getBroadcast(this, 0, new Intent(
                    ACTION_USB_PERMISSION), 0);
            IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
            registerReceiver(myUsbReceiver, filter);
            IntentFilter filter2 = new IntentFilter();
            filter2.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            registerReceiver(detachReceiver, filter2);
            myCSC = new SerialCableAdapterCalamp(this, myDB);
            String myReturn = myCSC.FindDevice();
            if (myReturn.equalsIgnoreCase("")) {
                    //initialize the diagnostics
                    myDiagnosticsChecking = new DiagnosticsChecking(this, "Diagnostics",this);
                    myDiagnosticsChecking.start();
                    myCSC.Start(uartInterface);
            }//end if
            else {
                tvErrorMessage.setText(myReturn);
            }//end else
        }//end if CalAmp Serial
        else if (ECMConnectionID.equalsIgnoreCase("ELM325")) {
            processAdapterELM325();
        }//ELM325
        else if (validateAdapterECMConnectionID(ECMConnectionID,
                Adapter_ELM327_Allowed_ECMConnectionIDs)) {
            processAdapterELM327();
        }//end else ELM327 bluetooth
        else if (ECMConnectionID.equalsIgnoreCase("Suntech")) {
            processAdapterSunTech();
        }//end else StarTech/SunTech Adapter

    }//end HandleConnectionIDs()

    /**
     * Same find-then-start pattern as the Bluetooth branches, with the device chosen through
     * FindDeviceFromList.
     */
    private void processAdapterELM325() {
        myELM325 = new BluetoothAdapterELM325(this, myDB);
        String myReturn = myELM325.FindDeviceFromList();
        if (myReturn.equalsIgnoreCase("")) {
            launchMainActivityOperationNormal();
            myDiagnosticsChecking = new DiagnosticsChecking(this, "Diagnostics",this);
            myDiagnosticsChecking.start();
            myELM325.Start();
        } else {
            tvErrorMessage.setText(myReturn);
        }//end else
    }//end processAdapterELM325()

    private void processAdapterELM327() {
        myELM327 = new BluetoothAdapterELM327(this, myDB);
        String myReturn = myELM327.FindDeviceFromList();
        if (myReturn.equalsIgnoreCase("")) {
            launchMainActivityOperationNormal();
            myDiagnosticsChecking = new DiagnosticsChecking(this, "Diagnostics",this);
            myDiagnosticsChecking.start();
            myELM327.Start();
        } else {
            tvErrorMessage.setText(myReturn);
        }//end else
    }//end processAdapterELM327()

    /**
     * No device search here: the cable adapter is started directly, and its own detach receiver
     * ends the process when a USB device is removed.
     */
    private void processAdapterSunTech() {
        mySunTechCableAdapter = new StarTechCableAdapterSunTech(this, myDB);
        registerReceiver(detachStarTechReceiver, new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED));
        launchMainActivityOperationNormal();
        myDiagnosticsChecking = new DiagnosticsChecking(this, "Diagnostics",this);
        myDiagnosticsChecking.start();
        mySunTechCableAdapter.Start();
    }//end processAdapterSunTech()

    /**
     * Swaps a server message carrying a "|sql_" marker for a localized string: the text from the
     * first "sql_" to the end is looked up as a string resource name. Example:
     * "failed|sql_dup_key" looks up sql_dup_key. If no such resource exists, getIdentifier returns
     * 0 and the message is returned unchanged.
     */
    public static String translateReturnMessage(Context pContext, String pReturnMsg) {
        if (pReturnMsg.contains("|sql_")) {
            String identifierString = pReturnMsg.substring(pReturnMsg.indexOf("sql_"));
            int resourceID = getStringIdentifier(pContext, identifierString);
            if (resourceID > 0) {
                pReturnMsg = pContext.getString(resourceID);
            }//end if
        }//end if
        return pReturnMsg;
    }//end translateReturnMessage(Context, String)

    /**
     * Resolves a resource name to its ID in this package at run time; 0 means not found.
     */
    public static int getStringIdentifier(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }//end getStringIdentifier(Context, String)

    /**
     * Fetches the last ELD transaction number for this device and stores it in ATSControl before
     * the normal start-up continues. The background step builds the REST URL from the endpoint
     * name and device ID and makes the call. onPostExecute, on the UI thread, reads the result
     * list: entry 0 is an HTTP error text and entry 1 the response body.
     */
    class GetLastELDTransFromServer extends AsyncTask<Void, Void, ArrayList<String>> {
        protected ArrayList<String> doInBackground(Void... voids) {
            //Get the Url Parameters
            String deviceID = ETrackECMLinkApplication.gDeviceID;
            Log.d(LOG_TAG, "In GetLAstELDTransNumberFromServer: "
                    + deviceID);
            // Get the Rest Endpoint
            String endPoint = "Get_LastELDTransNumber";
            ArrayList<String> parameterArrayList = new ArrayList<>();
            parameterArrayList.add(endPoint);
            parameterArrayList.add(deviceID);
            //Build The Url
            String url = HttpUtilities.BuildRestURL(parameterArrayList);
            Log.d(LOG_TAG, "In GetLAstELDTransNumberFromServer: : Url: " + url);
            ArrayList<String> returnMessages = new ArrayList<>();
            return HttpUtilities.AsynchDoInBackgroundUrl(url, getBaseContext());
        }

        protected void onPostExecute(ArrayList<String> pReturn) {
            Thread.currentThread().setName("GetLastELDTransFromServer");
            String myHttpReturn = pReturn.get(0);
            String myRestReturn = pReturn.get(1);
            String myErrorMessage = "";
            String myErrorText1 = getString(R.string.GLOBAL_Occurred_Error) + " " + System.getProperty("line.separator");
            String myErrorText2 = System.getProperty("line.separator") + getString(R.string.GLOBAL_RestartApp_Warning);
            boolean myError = true;
            JSONObject myJO;
            String mySQL;
            String returnMsg;
            // An empty HTTP error text means the call went through; only then is the body parsed
            // as JSON.
            if ( myHttpReturn.length() == 0 )
            {
                try
                {
                myJO = new JSONObject(myRestReturn);
                returnMsg = JsonDD.getReturnMsg(myJO);
                //returnMsg will be "." if success
                if (returnMsg.equals(".")) {
                    //Successful transmission, Update the local store for the last LastELDTransNumber
                    mySQL = "UPDATE ATSControl  SET LastELDTransNumber = ? WHERE ATS = 'ATS';";
                    myDB.beginTransaction();
                    // The number is bound as a parameter, so the server's text reaches the column
                    // as-is without quoting.
                    myDB.execSQL(mySQL, new Object[]{myJO.getString(JsonDD.JSON_DATA_NAME_LastELDTransNumber)});
                    myDB.setTransactionSuccessful();
                    myDB.endTransaction();
                    myError = false;
                    //Set the LastELDTransNumberIsRequired to false
                    ETrackECMLinkApplication.gLastELDTransNumberIsRequired = false;
                    Toast.makeText(MainActivity.this, getString(R.string.GLOBAL_Updated) + " LastELDTransNumber = "
                            + myJO.getString(JsonDD.JSON_DATA_NAME_LastELDTransNumber), Toast.LENGTH_LONG).show();

                    // Continues the start-up that InitializeEverything deferred: either the
                    // service or the connection-ID poll.
                    if (runAsService) {
                        StartTheService();
                    }//end if
                    else {
                        new readECMConnectionID().execute();
                    }//end else
                }//end if (returnMsg.equals("."))
                else {
                    //Translate the Return Message
                    if (returnMsg.contains("|sql_")) {
                        returnMsg = translateReturnMessage(MainActivity.this, returnMsg);
                    }//end if
                    myErrorMessage = myErrorText1 + returnMsg + myErrorText2;
                }//end else
                }//end try
                catch (Exception ex) {
                    myErrorMessage = myErrorText1 + getString(R.string.GLOBAL_Exception) + " " + ex.getMessage() + myErrorText2;
                }//end catch
                // Ends (rolls back) the update's transaction when the reply lacked its field
                if (myDB.inTransaction()) myDB.endTransaction();
            }//end if myHttpReturn.length() == 0
            else
            {
                myErrorMessage = myErrorText1 + "HTTP: " + myHttpReturn + myErrorText2;
            }//end else myHttpReturn.length() == 0
            // Every failure path leaves myError true. The dialog's only button finishes the
            // activity, so start-up does not go on without the number.
            if ( myError )
            {
                AlertDialog myDialog = new AlertDialog.Builder(MainActivity.this).create();
                myDialog.setMessage(myErrorMessage);
                myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.this.finish();
                    }
                });
                myDialog.show();
    	    }//end if myError
        }//end onPostExecute(ArrayList<String>)
	}//end GetLastELDTransFromServer

    /**
     * Polls ATSControl on a background thread until its ECMConnectionID is one of the accepted
     * IDs, then hands it to the UI thread. It reads every 10 seconds with no upper limit. It ends
     * only with a valid ID or an exception; after an exception the result falls back to an empty
     * ID that no branch of HandleConnectionIDs accepts.
     */
    private class readECMConnectionID extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... pParams) {
            Thread.currentThread().setName("readECMConnectionID");
            String returnString = "";
            String mySQL = SQLiteDBD.SQLITE_TABLE_ATS_CONTROL_READ_RECORD;
            boolean myLoop = true;
            Cursor myCursor = null;
            try {
                int currentWaitDisplay = VALID_ECMCONNECTIONID_WAIT_DISPLAY_FIRST_SECONDS;
                String dateTimeCurrent;
                String dateTimeLast = SQLiteDBS.GetCurrentUTCdatetimeAsString();
                while (myLoop) {
                    myCursor = myDB.rawQuery(mySQL, null);
                    myCursor.moveToFirst();
                    returnString = myCursor.getString(myCursor.getColumnIndex("ECMConnectionID"));
                    myCursor.close();
                    if (validateECMConnectionID(returnString)) {
                        myLoop = false;
                    } else {
                        myLoop = true;

                        //Wait window: first after 3 minutes and then every 20 seconds
                        try {
                            dateTimeCurrent = SQLiteDBS.GetCurrentUTCdatetimeAsString();

                            // Measure from the last pause if it is later
                            if (dateTimeLast.compareTo(lastOnPauseDateTimeUTC) < 0)
                                dateTimeLast = lastOnPauseDateTimeUTC;

                            // Example: starting at time T with no later pause, the first window
                            // closes once 180 seconds have passed; dateTimeLast then moves to that
                            // moment, and later windows close every 20 seconds. Math.abs makes a
                            // clock moved backwards count as elapsed time too.
                            long nSeconds = SQLiteDBS.DateDiffFromStrings(dateTimeLast, dateTimeCurrent, TimeUnit.SECONDS);
                            if (Math.abs(nSeconds) >= currentWaitDisplay) {
                                dateTimeLast = dateTimeCurrent;
                                currentWaitDisplay = VALID_ECMCONNECTIONID_WAIT_DISPLAY_NONFIRST_SECONDS;
                            } //end if

                            // Pause between reads; an interrupt only cuts one sleep short, and the
                            // loop continues.
                            Thread.sleep(VALID_ECMCONNECTIONID_WAIT_INTERVAL);
                        }//end try
                        catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }//end catch
                    }//end else
                }//end while
            } catch (Exception ex) {
                ex.printStackTrace();
                returnString = "";
            }//end catch
            finally {
                // Closes a cursor left open when an exception fired between rawQuery and close.
                if (myCursor != null) { if(!myCursor.isClosed()) { myCursor.close(); } }//end if
            }//finally
			return returnString;
        }

        /**
         * Publishes the ID to this activity and application-wide, shows the normal layout, then
         * starts the matching adapter; HandleConnectionIDs may switch back to the odometer form.
         */
        @Override
        protected void onPostExecute(String pECMConnectionID) {
            ECMConnectionID = pECMConnectionID;
            ETrackECMLinkApplication.ECMConnectionId = ECMConnectionID;
            Toast.makeText(myMainContext, getString(R.string.GLOBAL_ECMConnection_Detected) + "'"
                    + ECMConnectionID + "'", Toast.LENGTH_LONG).show();
            tvTest.setText(ECMConnectionID + " " + getString(R.string.GLOBAL_ECMConnectionID_Selected));
            setElementsOnAlerts("RetrieveOdometerSet", true);

            HandleConnectionIDs();

        }

    }

    /**
     * Binding here and unbinding in onStop happen only in service mode; myServiceIsBound makes the
     * unbind run only after a connection was made.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (runAsService) {
            Intent intent = new Intent(this, ETrackECMLinkService.class);
            // Binds this activity to the service
            bindService(intent, myServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }//end onStart()

    @Override
    protected void onStop() {
        super.onStop();
        if (runAsService) {
            if (myServiceIsBound) {
                // Unbind from the service
                unbindService(myServiceConnection);
                myServiceIsBound = false;
            }//end if

        }
    }//end onStop()

    /**
     * Logs at debug level.
     */
    private static void LogNotifications(String Notification) {
        LogNotifications("D", Notification);
    }//end LogNotifications(String)

    /**
     * Maps D, I, W and V, in any letter case, to the matching Log level; anything else, including
     * E, is logged as verbose.
     */
    private static void LogNotifications(String logType, String Notification) {
        if (logType.compareToIgnoreCase("D") == 0) {
            Log.d(LOG_TAG, Notification);
        } else if (logType.compareToIgnoreCase("I") == 0) {
            Log.i(LOG_TAG, Notification);
        } else if (logType.compareToIgnoreCase("W") == 0) {
            Log.w(LOG_TAG, Notification);
        } else if (logType.compareToIgnoreCase("V") == 0) {
            Log.v(LOG_TAG, Notification);
        } else {
            Log.v(LOG_TAG, Notification);
        }//end else
    }//end LogNotifications(String,String)

    private IntentFilter filterPermission;
    private IntentFilter filterDetached;
    /**
     * Only logs whether permission was granted; a null device counts as denied.
     */
    private final BroadcastReceiver myUsbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                UsbDevice device = (UsbDevice) intent
                        .getParcelableExtra(UsbManager.EXTRA_DEVICE);
                Log.i(LOG_TAG, "myUsbReceiver finds device");
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED,
                        false) && device != null) {
                    Log.i(LOG_TAG, "myUsbReceiver EXTRA_PERMISSION_GRANTED");
                } else {
                    Log.d(LOG_TAG, "permission denied for device " + device);
                }
            }
        }
    };

    /**
     * Any intent delivered here closes the accessory and ends the process; DestroyAccessory runs
     * first only for the detach action. killProcess normally ends the process, so System.exit is
     * reached only if it returns.
     */
    private final BroadcastReceiver detachReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {
                uartInterface.DestroyAccessory(true);
            }
            uartInterface.CloseAccessory();

            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);

        }
    };

    /**
     * Ends the process when any USB device is detached while the cable path is active.
     */
    private final BroadcastReceiver detachStarTechReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }//end if

        }//end onReceive(Context, Intent)
    };//end detachStarTechReceiver

    /**
     * Shown for MAIN_HANDLER_INVALID_APP: lists the application ID and version, and its only
     * button exits the process.
     */
    public void invalidApp() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.GLOBAL_WrongApp_Warning) + "\n"
                        + getString(R.string.GLOBAL_AppID_Warning) + " " + ETrackECMLinkApplication.applicationId + "\n"
                        + getString(R.string.GLOBAL_AppVersion_Warning) + " " + ETrackECMLinkApplication.versionCode + "." + ETrackECMLinkApplication.versionName + "\n"
                        + getString(R.string.GLOBAL_RestartApp_Warning)

                )
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.exit(0);
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }


}//end MainActivity
