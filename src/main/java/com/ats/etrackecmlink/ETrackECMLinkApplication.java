/*
 * Sets up process-wide state when the app starts and keeps two background workers running.
 * onCreate installs a crash handler, loads the shared preferences and records the device's Android
 * ID. It then opens the writable database that getDatabase exposes statically and starts an
 * UploadThread and an UploadTelematics worker. A watchdog for each worker replaces it every 60
 * seconds if it has died. On an uncaught exception the handler writes logcat output plus device
 * details to a file on external storage, uploads it over FTPS, then exits the process.
 */
package com.ats.etrackecmlink;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;

import com.ats.etrackecmlink.directconnect.DirectConnectDatabaseHelper;
import com.ats.etrackecmlink.directconnectcommon.DirectConnectCommon;
import com.ats.etrackecmlink.util.UploadTelematics;
import com.ats.etrackecmlink.util.UploadThread;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPSClient;
import org.apache.commons.net.ftp.FTPReply;

public class ETrackECMLinkApplication extends Application  {
	private static final String TAG = "ETrackECMLinkApp";
	
	private UploadThread mUploadThread;
	/**
	 * Static so other classes reach the same connection through getDatabase; it is null until
	 * onCreate has run.
	 */
	private static SQLiteDatabase myDatabase;
	private DirectConnectDatabaseHelper myDatabaseHelper;
	private static ETrackECMLinkSharedPreferences eTrackMobilePreferences = null;

	private String myDeviceID = "";
	public static String gDeviceID;
	public static String gELDRegistrationID = "ATS001";
	public static boolean gLastELDTransNumberIsRequired = false;
	public static String ECMConnectionId = "";

	/**
	 * Set once the first uncaught exception is handled, so exceptions thrown while the log is
	 * collected or uploaded do not re-enter the crash path.
	 */
	private boolean uncaughtExceptionFlag = false;
	
	public static boolean isDebug;
	public static String buildType;
	public static String productFlavor;
	public static String applicationId;
	public static String productName;
	public static String packageName;
	public static String certifiedApplicationId;
	public static String versionName;
	public static int versionCode;
	public static String restServiceBaseUrlPrefixDEV;
	public static String restServiceBaseUrlPrefixPROD;



	@Override
	public void onCreate() {
		super.onCreate();

		// Replaces the default handler for every thread, and the platform's previous handler is
		// not chained, so handleUncaughtException decides what happens on a crash.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable e) {
				if (!uncaughtExceptionFlag) {
					handleUncaughtException(thread, e);
				}
			}
		});

		// Establish access to the application's shared preferences
		eTrackMobilePreferences = ETrackECMLinkSharedPreferences.getInstance(this);

		// ANDROID_ID is copied into the static gDeviceID so the crash log and other classes can
		// read it without a Context.
		myDeviceID = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		Log.d(TAG, "Application object shows deviceID = " + myDeviceID);
		gDeviceID = myDeviceID;
		
		// Open the database
		myDatabaseHelper = new DirectConnectDatabaseHelper(this);
	    myDatabase = myDatabaseHelper.getWritableDatabase();

		// Start upload thread
		mUploadThread = new UploadThread(this, "UploadThread");
		mUploadThread.start();
		// Set before the first check is posted; clearing this flag stops the watchdog at its next
		// run, because a check only reposts itself while the flag is true.
		doUploadThreadCheck = true;

		// The no-argument Handler binds to the current thread's looper; onCreate runs on the main
		// thread, so the checks run there.
		handler = new Handler();
		// The first check runs 60000 ms after start, and each check then schedules the next one.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				checkUploadThread();
			}
		}, 60000);

		// Start upload telematics
		mUploadTelematics = new UploadTelematics(this, "UploadTelematics");
		mUploadTelematics.start();
		doUploadTelematicsCheck = true;

		handlerTelematics = new Handler();
		handlerTelematics.postDelayed(new Runnable() {

			@Override
			public void run() {
				checkUploadTelematics();
			}
		}, 60000);

		isDebug = false;
		buildType = "release";
		productFlavor = "etrackecmlink";
		applicationId = "com.ats.etrackecmlink";
		certifiedApplicationId = "com.ats.etrackcertified";

		if (isDebug) {
			certifiedApplicationId += ".debug";
		}

		versionName = "1.3.22";
		versionCode = 220;
		gELDRegistrationID = "ATS001";
		restServiceBaseUrlPrefixDEV = "https://rest-dev.example/svc/svc1.svc/";
		restServiceBaseUrlPrefixPROD = "https://rest.example/svc/svc1.svc/";
		// The content provider authority is derived from applicationId, giving
		// "com.ats.etrackecmlink.directconnect.DirectConnectMessageContentProvider".
		DirectConnectCommon.AUTHORITY = applicationId + ".directconnect.DirectConnectMessageContentProvider";
	}

	public Handler handler;
	public Handler handlerTelematics;

	private UploadTelematics mUploadTelematics;

	public boolean isUIThread() {
		return (Looper.getMainLooper().getThread() == Thread.currentThread());
	}


	public void handleUncaughtException(Thread thread, Throwable e) {

		 uncaughtExceptionFlag = true;  // Prevents handling further uncaught exceptions.

		 e.printStackTrace();

		 // From a background thread the work is posted to the main looper, so log collection,
		 // upload and exit happen on the main thread.
		 if (isUIThread()) {
			 invokeLogActivity();
		 } else{ //handle non UI thread throw uncaught exception
			 new Handler(Looper.getMainLooper()).post(new Runnable() {
				 public void run()
				 {
					 invokeLogActivity();
				 }
			 });
		 }
	 }

	private void invokeLogActivity() {
		 // sendLogFile, including the network upload, completes before the process exits.
		 sendLogFile();
		 System.exit(1); // terminate the crashed process
	 }

	private String extractLogToFile() {
	PackageManager manager = this.getPackageManager();
	PackageInfo info = null;
	try {
		info = manager.getPackageInfo(this.getPackageName(), 0);
	} catch (PackageManager.NameNotFoundException e2) {
	}

	 String model = Build.MODEL;
	 // Avoids repeating the maker: manufacturer "Acme" with model "X1" gives "Acme X1", while a
	 // model already reading "Acme X1" stays unchanged.
	 if (!model.startsWith(Build.MANUFACTURER))
	 model = Build.MANUFACTURER + " " + model;

	 // Make file name - file is saved to external storage
	 String path = Environment.getExternalStorageDirectory() + "/ETrackECMLink/";

	 long timestamp = System.currentTimeMillis();
	 // The name is the current time in milliseconds, e.g. 1234567890123.txt. It is kept in
	 // mFileName so that FtpLogFile uploads under the same name.
	 mFileName = timestamp + ".txt";
	 String fullName = path + mFileName;

	 // Extract to file.
	 File dir = new File(path);
	 dir.mkdirs();

	 mFile = new File(fullName);

	InputStreamReader reader = null;
	FileWriter writer = null;
	try
	{
		String cmd;
	    // On API 15 and below the command keeps a few tags at verbose level and silences the rest;
	    // newer versions dump the whole buffer. -d makes logcat print what is buffered and exit,
	    // which lets the read loop end.
	    if (android.os.Build.VERSION.SDK_INT<=15)
			cmd = "logcat -d -v time MyApp:v dalvikvm:v System.err:v *:s";
		else
			cmd = "logcat -d -v time";

		// Run
		Process process = Runtime.getRuntime().exec(cmd);
	
	    reader = new InputStreamReader(process.getInputStream());
	    writer = new FileWriter(mFile);
	    writer.write("Android version: " +  Build.VERSION.SDK_INT + "\n");
	    writer.write("Device: " + model + "\n");
	    writer.write("Device ID: " + ETrackECMLinkApplication.gDeviceID + "\n");
	    writer.write("App version: " + (info == null ? "(null)" : info.versionCode) + "\n");

	    char[] buffer = new char[10000];
	    do 
	    {
	        // read returns -1 at end of stream once logcat exits; otherwise up to 10000 chars are
	        // copied per pass.
	        int n = reader.read(buffer, 0, buffer.length);
	        if (n == -1)
	            break;
	        writer.write(buffer, 0, n);
	    } while (true);
	
	    reader.close();
	    writer.close();
	}
	catch (IOException e)
	{
	    if (writer != null)
	        try
	        {
	            writer.close();
	        } catch (IOException e1)
	        {
	        }
	    if (reader != null)
	        try
	        {
	            reader.close();
	        } catch (IOException e1)
	        {
	        }

	// Some error.
	fullName = null;
	}

	// Null signals failure, and sendLogFile then skips the upload.
	return fullName;
	}


	/**
	 * Holds the result of the last login or store call.
	 */
	private boolean mFtpStatus;
	private File mFile;
	private String mFileName;

	private void sendLogFile()
	{
	 // Get file path.
	String fullName = extractLogToFile();
	if (fullName != null)
	{
		new FtpLogFile().logFtp();
	}
	}

	class FtpLogFile
	{
		protected void logFtp()
		{
			// Permitting all StrictMode checks lets this network I/O run on the main thread, where
			// invokeLogActivity calls it.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			FTPSClient mFtpClient = new FTPSClient();
			try
			{
				mFtpClient.connect("ftp.example", 21);

				mFtpStatus = mFtpClient.login("FTP_USER", "FTP_PASSWORD");

				// The secure data-channel setup and directory change happen only after a positive
				// login reply; if the reply is not positive, the upload below is still attempted
				// without them.
				if (FTPReply.isPositiveCompletion(mFtpClient.getReplyCode()))
				{
					// ASCII transfer in passive mode, the data channel encrypted
					mFtpClient.execPBSZ(0);
					// PBSZ 0 followed by PROT P asks the server to protect the data channel before
					// any transfer.
					mFtpClient.execPROT("P");
					mFtpClient.setFileType(FTP.ASCII_FILE_TYPE);
					mFtpClient.enterLocalPassiveMode();
					mFtpClient.changeWorkingDirectory("/logs/eTrackECMLink");
				}
			} catch (IOException e)
			{
				e.printStackTrace();
			}

			java.io.FileInputStream srcFileStream = null;
			try
			{
				srcFileStream = new java.io.FileInputStream(mFile);
			} catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}

			try
			{
				// upload the file
				mFtpStatus = mFtpClient.storeFile(mFileName,
						srcFileStream);
	
				// An IOException from the upload skips this close as well as the logout and
				// disconnect.
				srcFileStream.close();
				
				// Log the user out of the server, and then disconnect
				mFtpClient.logout();
				mFtpClient.disconnect();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public static String getActivityPackageVersionNormalized(Activity pActivity) {
		PackageInfo pInfo = null;
		String myName = "";
		String version = "";
		try {
			myName = getActivityPackageName(pActivity);
			pInfo = pActivity.getPackageManager().getPackageInfo(myName, PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {}
		if (pInfo != null) {
			version = pInfo.versionCode + "." +  pInfo.versionName;
		}
		return version;
	}
	
	public static String getActivityPackageName(Activity pActivity) {
		String myName = "";
		// A null package name becomes "", so callers can concatenate without checks.
		myName = pActivity.getPackageName();
		if (myName == null) {
			myName = "";
		}
		return myName;
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		// Closes the shared connection; getDatabase still returns the closed object afterwards.
		myDatabase.close(); myDatabaseHelper = null;
	}

	public static SQLiteDatabase getDatabase() { return myDatabase; }
	
	public DirectConnectDatabaseHelper getDirectConnectDatabaseHelper() { return myDatabaseHelper; }

	public static ETrackECMLinkSharedPreferences getETrackMobileSharedPreferences() { return eTrackMobilePreferences; }

	/**
	 * Public and static so other code can stop either watchdog by clearing its flag.
	 */
	public static boolean doUploadThreadCheck;
	public static boolean doUploadTelematicsCheck;

    private void checkUploadThread() {
		if (doUploadThreadCheck) {
			// A finished Thread cannot be started again, so a new UploadThread replaces the dead
			// one; a live worker is left alone.
			if (!mUploadThread.isAlive()) {

				// Restart upload thread
				mUploadThread = new UploadThread(this, "UploadThread");
				mUploadThread.start();
			}
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						checkUploadThread();
					}
				}, 60000);

		}
	}


	private void checkUploadTelematics() {
		if (doUploadTelematicsCheck) {
			// Same restart rule as checkUploadThread, rescheduled through handlerTelematics.
			if (!mUploadTelematics.isAlive()) {

				// Restart upload telematics
				mUploadTelematics = new UploadTelematics(this, "UploadTelematics");
				mUploadTelematics.start();
			}
			handlerTelematics.postDelayed(new Runnable() {
				@Override
				public void run() {
					checkUploadTelematics();
				}
			}, 60000);
		}
	}

} // Main Class
