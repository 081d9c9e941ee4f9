/*
 * Base for Bluetooth adapters that adds fields for a database, a GPS message receiver, a GPS
 * database handler and an input thread. The second constructor records another adapter of this
 * kind as callingAdapter.
 */
package com.ats.etrackecmlink;

import android.database.sqlite.SQLiteDatabase;

public class BaseBlueToothDeviceMP1Adapter extends BaseBlueToothDeviceAdapter {

    private static final String LOG_TAG = "BaseBTDeviceMP1Adptr";

    protected SQLiteDatabase dataBase;

    protected BaseGPSMessageReceiverMP1 gpsMessageReceiverMP1;
    protected BaseBlueToothDeviceMP1Adapter callingAdapter;

    protected AdapterGPSMessageDatabaseHandler gpsMessageDatabaseHandler;

    protected Thread inputThread;

    public BaseBlueToothDeviceMP1Adapter(){
    }

    public BaseBlueToothDeviceMP1Adapter(BaseBlueToothDeviceMP1Adapter pAdapter){
        this.callingAdapter = pAdapter;
    }

    public BaseGPSMessageReceiverMP1 getGpsMessageReceiverMP1() {
        return gpsMessageReceiverMP1;
    }

    public void setGpsMessageReceiverMP1(BaseGPSMessageReceiverMP1 gpsMessageReceiverMP1) {
        this.gpsMessageReceiverMP1 = gpsMessageReceiverMP1;
    }
}
