/*
 * Downloads a text file over HTTP into the app's private files when the service handles an intent.
 * On failure, it records the failure as an install message in the local database. onStartCommand
 * shows a toast and passes control on to IntentService, which calls onHandleIntent on its worker
 * thread. A failed download yields a two-item status list. WriteECM_Install stores that list, in
 * one transaction, as an ECM record tied to a new raw-feed row and the next transaction number
 * from the control table. An FTPS download helper is also provided, and every database step uses
 * the one application-wide database handle.
 */
package com.ats.etrackecmlink.util;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import android.widget.Toast;

import com.ats.etrackecmlink.ATSControlRecord;
import com.ats.etrackecmlink.ECMDataRecord;
import com.ats.etrackecmlink.ETrackECMLinkApplication;
import com.ats.etrackecmlink.MainActivity;
import com.ats.etrackecmlink.R;
import com.ats.etrackecmlink.directconnect.SQLiteDBS;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTPSClient;
import org.apache.commons.net.ftp.FTPReply;

public class GetRglFileService extends IntentService {

    private static final String LOGTAG = "GetRglFileService";

    /**
     * Taken from the application when this class is first loaded, and shared by all instances of
     * the service.
     */
    private static final SQLiteDatabase myDB = ETrackECMLinkApplication.getDatabase();

    public GetRglFileService() {
        super("GetRglFileService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread, so the toast can be shown here; the download itself waits for
        // onHandleIntent.
        Toast.makeText(this, MainActivity.resources.getString(R.string.GLOBAL_GPS_Download_Started),
                Toast.LENGTH_SHORT).show();
        Log.i(LOGTAG, "Starting GPS file download service");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GetRglFileHttp myFTP = new GetRglFileHttp();
        String sUrl = "https://downloads.example/rgeo/ATSRGeoSL2x.txt";

        // An empty list means success; each failure path adds exactly two entries, which
        // WriteECM_Install needs.
        List<String> downloadStatus = myFTP.getURL(this, sUrl);
        if (downloadStatus.size() == 0) {
            Log.i(LOGTAG, "Download of https://downloads.example/rgeo/ATSRGeoSL2.txt " +
                    "SUCCESSFUL");
        } else {
            Log.i(LOGTAG, "Download of https://downloads.example/rgeo/ATSRGeoSL2.txt " +
                    "FAILED");
            // Send an install message carrying the failure details
            WriteECM_Install(downloadStatus);
        }
    }

    /**
     * pCity must hold at least two entries: the first becomes the record's city text and the
     * second its engine-power status text. Example: an HTTP 404 gives the city 'PS: HTTP Download
     * of ATSRGeoSL2.txt FAILED' and the status 'HTTP Error: 404'. Exceptions are printed and
     * swallowed, so the caller gets no sign of failure.
     */
    public void WriteECM_Install(List<String> pCity) {

        // Tracks whether the transaction is still open, so the code after the catch can end it
        // when an exception skipped the normal end.
        boolean isTransaction = false;
        try {

            myDB.beginTransaction();
            isTransaction=true;

            // Mark the install message as sent and increment ATSControl.LastECMTransNumber.
            String mySQL = " UPDATE ATSControl SET InstallMessageSent = 1 ,"
                    + SQLiteDBS.SqlIncrementColumnValue("LastECMTransNumber", 1)
                    + " WHERE ATS = 'ATS';";

            myDB.execSQL (mySQL);

            // Read after the update and within the same transaction, so the transaction number
            // read here is the one just incremented.
            ATSControlRecord myATS = new ATSControlRecord (myDB);
            myATS.ReadRecord();
            int LastECMTransNumber = myATS.getLastECMTransNumber ();
            String DeviceID = myATS.getDeviceID();
            String PartnerID = myATS.getPartnerID();
            String ClientID = myATS.getClientID();
            final String RECORD_GPS_SOURCE_LOGIN = "ECMLink";

            String VIN = myATS.getECMVehicleIDNumber();
            // Falls back to the control record's other VIN only when the ECM VIN is an empty
            // string.
            if (VIN.equals ("")) {
                VIN = myATS.getVIN();
            }

            // Inserts a raw-feed row first, so the new ECM record can carry its ID; because a
            // transaction is open, SpecialRawData neither commits nor rolls back on its own.
            int ecmID = SpecialRawData(null, null);

            // Now create the record
            ECMDataRecord myECM = new ECMDataRecord(myDB);

            myECM.setID(ecmID);
            myECM.setECMTransNumber(LastECMTransNumber);
            myECM.setCity(pCity.get(0));
            myECM.setEnginePowerStatus(pCity.get(1));
            myECM.setECMDeviceID(DeviceID);
            myECM.setPartnerID(PartnerID);

            myECM.setClientID(ClientID);
            myECM.setGPSSourceLogin(RECORD_GPS_SOURCE_LOGIN);

            myECM.setVIN(VIN);
            myECM.setGPSUnitID("ELM-" + DeviceID);
            myECM.setGPSUnitTimeUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());

            myECM.InsertAllRecord();

            // Only this path marks the transaction successful; ending it without that mark rolls
            // back the update and both inserts.
            myDB.setTransactionSuccessful();
            myDB.endTransaction();
            isTransaction=false;

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The flag is still set only when an exception came after beginTransaction and before the
        // normal end, so ending here discards all the changes.
        if (isTransaction) {
            myDB.endTransaction();
        }

    }

    /**
     * Inserts a DCRawFeed row with only the creation time bound; the sixteen RawField placeholders
     * stay unbound, which SQLite treats as NULL. Returns the highest ID in the table, read right
     * after the insert, as the new row's ID, cast to int.
     */
    private int SpecialRawData(byte [] pMessageBytes, ArrayList <byte []> pArrayList) {
        Log.d(LOGTAG, "Running InsertRawData()");
        SQLiteStatement myStmt = myDB.compileStatement("insert into DCRawFeed ( " +
                "DateTimeCreatedIsoUTC, " +
                "RawField0,  " +
                "RawField1, " +
                "RawField2, " +
                "RawField3, " +
                "RawField4, " +
                "RawField5, " +
                " RawField6, " +
                "RawField7, " +
                "RawField8, " +
                "RawField9, " +
                "RawField10,  " +
                "RawField11, " +
                "RawField12, " +
                "RawField13, " +
                "RawField14, " +
                "RawField15) " +

                " values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

        String myUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();

        myStmt.bindString(1, myUTC);

        // Joins a caller's transaction if one is open, so the MAX(ID) query sees this insert
        // before anything commits; otherwise it opens and commits its own.
        boolean alreadyInTransaction = myDB.inTransaction();

        if (!alreadyInTransaction) {
            myDB.beginTransaction();
        }

        myStmt.execute();

        // Get the ID of the row just inserted
        String cmdText = "SELECT MAX(ID) AS LastID FROM DCRawFeed";
        Cursor myCursor = myDB.rawQuery(cmdText, null);
        myCursor.moveToFirst();
        int lastID = (int) myCursor.getLong(myCursor.getColumnIndex("LastID"));
        myCursor.close();

        if (!alreadyInTransaction) {
            myDB.setTransactionSuccessful();
            myDB.endTransaction();
        }

        return lastID;
    }

    /**
     * Fetches the same file name over FTPS from a fixed remote directory into the app's private
     * files. Returns true on success, and false on a failed login, a non-positive reply or any
     * exception.
     */
    public class GetRglFileFtp {

        private static final String LOGTAG = "GetRglFileFtp";
        public GetRglFileFtp() {
        }

        public boolean startFTP(Context context) {
            try {
                String server = "ftp.example";
                int port = 21;
                String user = "ftpuser";
                String pass = "FTP_PASSWORD";
                String remoteDirectory = "/RGL";
                String remoteFile = "ATSRGeoSL2.txt";

                FTPSClient ftpClient = new FTPSClient();
                ftpClient.connect(server, port);
                boolean success = ftpClient.login(user, pass);

                if (!success) {
                    ftpClient.logout();
                    return false;
                } else {
                    int replyCode = ftpClient.getReplyCode();

                    if (!FTPReply.isPositiveCompletion(replyCode)) {
                        ftpClient.disconnect();
                        return false;
                    }

                    // PBSZ 0 followed by PROT P requests a protected data channel and must come
                    // before the transfer; passive mode makes the client open the data connection.
                    ftpClient.execPBSZ(0);
                    ftpClient.execPROT("P");
                    ftpClient.enterLocalPassiveMode();
                    ftpClient.changeWorkingDirectory(remoteDirectory);
                    Log.i(LOGTAG, "Current ftp working directory is "
                            + ftpClient.printWorkingDirectory());

                    // MODE_PRIVATE replaces any existing local copy with the downloaded contents.
                    FileOutputStream fos = context.openFileOutput(remoteFile, Context.MODE_PRIVATE);
                    ftpClient.retrieveFile(remoteFile, fos);
                    fos.close();

                    // Only logs the local file names; no check is made on them.
                    String[] list = context.fileList();
                    for (String s : list) {
                        Log.i(LOGTAG, "List files in local files directory: " + s);
                    }

                    ftpClient.logout();
                    ftpClient.disconnect();

                }

            } catch (Exception ex) {

                ex.printStackTrace();
                return false;
            }

            return true;
        }
    }

    public class GetRglFileHttp {

        private static final String LOGTAG = "GetRglFileHttp";

        public GetRglFileHttp() {
        }

        /**
         * Returns an empty list once a 200 response has been fully copied to the private file;
         * otherwise returns a status line followed by a cause line. The local file listing is
         * logged in every case.
         */
        public List<String> getURL(Context context, String sUrl) {

            URL url;
            HttpURLConnection con = null;
            String remoteFilename = "ATSRGeoSL2.txt";
            int responseCode;
            List<String> downloadStatus = new ArrayList<>();

            try {
                url = new URL(sUrl);
                con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.connect();
                responseCode = con.getResponseCode();

                // Any response other than 200, including other 2xx codes, is treated as a failure.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream input = con.getInputStream();
                    FileOutputStream fos = context.openFileOutput(remoteFilename, Context.MODE_PRIVATE);
                    // Copies in 4096-byte chunks until read returns -1, writing only the count
                    // read each time.
                    byte data[] = new byte[4096];
                    int count;
                    while ((count = input.read(data)) != -1) {
                        fos.write(data, 0, count);
                    }
                    input.close();
                    fos.flush();
                    fos.close();
                } else {
                    Log.e(LOGTAG,"Download of https://downloads.example/rgeo/ATSRGeoSL2.txt " +
                            "FAILED: " + responseCode);
                    downloadStatus.add("PS: HTTP Download of ATSRGeoSL2.txt FAILED");
                    downloadStatus.add("HTTP Error: " + responseCode);
                }
            } catch (MalformedURLException mue) {
                Log.e(LOGTAG,"Download of https://downloads.example/rgeo/ATSRGeoSL2.txt " +
                        "FAILED: MalformedURLException");
                downloadStatus.add("PS: HTTP Download of ATSRGeoSL2.txt FAILED");
                downloadStatus.add("MalformedURLException");
                mue.printStackTrace();
            } catch (IOException ioe) {
                Log.e(LOGTAG,"Download of https://downloads.example/rgeo/ATSRGeoSL2.txt " +
                        "FAILED: IOException");
                downloadStatus.add("PS: HTTP Download of ATSRGeoSL2.txt FAILED");
                downloadStatus.add("IOException");
                ioe.printStackTrace();
            } finally {
                // Runs on every path, so the connection is released whether the download worked or
                // not.
                if (con != null) {
                    con.disconnect();
                }
            }

            // Logs each private file with its length in bytes, so a completed copy shows up as the
            // file's size.
            String[] list = context.fileList();
            File f;
            Log.i(LOGTAG, "List files in local files directory: ");
            for (String s : list) {
                f = new File(context.getFilesDir().getAbsolutePath() + "/" + s);
                Log.i(LOGTAG, s + ": " + f.length());
            }
            return downloadStatus;
        }
    }

}
