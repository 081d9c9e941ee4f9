/*
 * Serial device receiver that, in the constructor, keeps the context and main activity and builds
 * a VehicleStatus. It declares no message processing of its own.
 */
package com.ats.etrackecmlink;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

public class GPSMessageReceiverCalampSerialAOBRD extends BaseGPSMessageReceiverMP2 {
    private static final String LOG_TAG = "GPSMsgRcvCalampSerial";

    private Context callingContext = null;
    private Handler mainHandler = null;
    private SQLiteDatabase dataBase = null;

    private VehicleStatus vehicleStatus = null;
    private MainActivity mainActivity = null;

    public GPSMessageReceiverCalampSerialAOBRD(Context pCallingContext, MainActivity pMainActivity) {
        callingContext = pCallingContext;
        mainActivity = pMainActivity;
        // The database and handler come from static accessors at construction time, not from
        // constructor arguments.
        dataBase = ETrackECMLinkApplication.getDatabase();
        mainHandler = MainActivity.getMainHandler();
        vehicleStatus = new VehicleStatus(mainActivity);
    }
}
