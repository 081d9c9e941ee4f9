/*
 * Base for Bluetooth adapters that adds fields for a database, a GPS message receiver, a GPS
 * database handler and an input thread. The second constructor records another adapter of this
 * kind as callingAdapter.
 */
package com.ats.etrackecmlink;

import android.database.sqlite.SQLiteDatabase;

public class BaseBlueToothDeviceMPAdapter extends BaseBlueToothDeviceAdapter {

    private static final String LOG_TAG = "BaseBTDeviceMPAdptr";

    protected SQLiteDatabase dataBase;

    protected BaseGPSMessageReceiverMP gpsMessageReceiverMP;
    protected BaseBlueToothDeviceMPAdapter callingAdapter;

    protected AdapterGPSMessageDatabaseHandler gpsMessageDatabaseHandler;

    protected Thread inputThread;

    public BaseBlueToothDeviceMPAdapter(){
    }

    public BaseBlueToothDeviceMPAdapter(BaseBlueToothDeviceMPAdapter pAdapter){
        this.callingAdapter = pAdapter;
    }

    /**
     * Returns the same field as getGpsMessageReceiverMP, so both getters always give the same
     * receiver.
     */
    public BaseGPSMessageReceiverMP getGpsMessageReceiverMP1() {
        return gpsMessageReceiverMP;
    }

    public void setGpsMessageReceiverMP(BaseGPSMessageReceiverMP gpsMessageReceiverMP) {
        this.gpsMessageReceiverMP = gpsMessageReceiverMP;
    }

    public BaseGPSMessageReceiverMP getGpsMessageReceiverMP() {
        return gpsMessageReceiverMP;
    }
}
