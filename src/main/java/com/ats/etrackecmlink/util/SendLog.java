/*
 * Shows a title-less screen that dumps the device log into a timestamped text file on external
 * storage, then uploads that file over FTPS on a background task. onCreate starts the dump at
 * once, and the upload starts only when the dump returns a path. The dump sets mFileName and mFile
 * and the upload task reads them, so the dump must run first. Tapping dismiss closes the screen
 * one second later.
 */
package com.ats.etrackecmlink.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;

import com.ats.etrackecmlink.ETrackECMLinkApplication;
import com.ats.etrackecmlink.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPSClient;
import org.apache.commons.net.ftp.FTPReply;

public class SendLog extends Activity {
    /**
     * Holds the login result, then the storeFile result; nothing shown here reads it.
     */
    private boolean mFTPStatus;
    private String mFileName;
    private File mFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the window do not close the screen.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_send_log);
        sendLogFile();
    }

    public void onClickDismiss(View v) {
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    private void sendLogFile() {
        String fullName = extractLogToFile();
        if (fullName == null) {
            return;
        }

        new FtpLogFile().execute();
    }

    /**
     * Returns the full path of the written file, or null if running logcat or writing fails;
     * missing package info only turns the version line into '(null)'.
     */
    private String extractLogToFile() {
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e2) {
        }
        String model = Build.MODEL;
        // Prefixes the manufacturer unless the model name already starts with it.
        if (!model.startsWith(Build.MANUFACTURER)) {
            model = Build.MANUFACTURER + " " + model;
        }

        // Make file name from the current time, in a folder on external storage.
        String path = Environment.getExternalStorageDirectory() + "/ETrackECMLink/";
        long tstamp = System.currentTimeMillis();
        // Named by the current time in milliseconds, so each run in a different millisecond gets a
        // new file; for example, 123456 ms gives 123456.txt.
        mFileName = tstamp + ".txt";
        String fullName = path + mFileName;

        File pathf = new File(path);
        pathf.mkdirs();
        mFile = new File(fullName);

        // Extract to file.
        InputStreamReader reader = null;
        FileWriter writer = null;
        try {
            // On API 15 and below, logcat is limited to a few tags at verbose level with all
            // others silenced; newer versions dump the whole buffer. The -d flag makes logcat exit
            // after dumping, which ends the read loop below.
            String cmd = (Build.VERSION.SDK_INT <= 15) ?
                    "logcat -d -v time MyApp:v dalvikvm:v System.err:v *:s" : "logcat -d -v time";

            // get input stream
            Process process = Runtime.getRuntime().exec(cmd);
            reader = new InputStreamReader(process.getInputStream());

            // write output stream
            writer = new FileWriter(mFile);
            // Four header lines come before the log text.
            writer.write ("Android version: " +  Build.VERSION.SDK_INT + "\n");
            writer.write ("Device: " + model + "\n");
            writer.write ("Device ID: " + ETrackECMLinkApplication.gDeviceID + "\n");
            writer.write ("App version: " + (info == null ? "(null)" : info.versionCode) + "\n");

            char[] buffer = new char[10000];
            // Copies up to 10000 chars per read until the end of the stream.
            do {
                int n = reader.read (buffer, 0, buffer.length);
                if (n == -1)
                    break;
                writer.write (buffer, 0, n);
            } while (true);

            reader.close();
            writer.close();
        }
        catch (IOException e) {
            if (writer != null)
                try {
                    writer.close();
                } catch (IOException e1) {}
            if (reader != null)
                try {
                    reader.close();
                } catch (IOException e1) {}

            return null;
        }

        return fullName;
    }

    class FtpLogFile extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... args) {
            // Connection and login errors are only printed; the upload below is still attempted.
            FTPSClient mFTPClient = new FTPSClient();
            try {
                mFTPClient.connect("ftp.example", 21);
                mFTPStatus = mFTPClient.login("ftpuser", "FTP_PASSWORD");

                if(FTPReply.isPositiveCompletion(mFTPClient.getReplyCode())){

                    mFTPClient.execPBSZ(0);
                    mFTPClient.execPROT("P");
                    // ASCII type lets the transfer convert line endings in the stored log.
                    mFTPClient.setFileType(FTP.ASCII_FILE_TYPE);
                    mFTPClient.enterLocalPassiveMode();
                    mFTPClient.changeWorkingDirectory("/logs/eTrackECMLink");
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            FileInputStream srcFileStream = null;
            try {
                srcFileStream = new FileInputStream(mFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            try {
                // Stores the file under its local name in the remote working directory.
                mFTPStatus = mFTPClient .storeFile(mFileName, srcFileStream);
                srcFileStream.close();
                mFTPClient.logout();
                mFTPClient.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

}
