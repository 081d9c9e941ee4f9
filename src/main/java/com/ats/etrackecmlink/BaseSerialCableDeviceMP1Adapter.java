/*
 * Serial-cable adapter that keeps an MP1 receiver, an input thread, a message database handler and
 * a calling adapter as protected fields. The receiver is set and read through its accessor pair.
 */
package com.ats.etrackecmlink;

import android.database.sqlite.SQLiteDatabase;

public class BaseSerialCableDeviceMP1Adapter extends BaseSerialCableDeviceAdapter {

    /**
     * Has the same name as BaseDeviceAdapter's field, so it hides that field. getDataBase returns
     * the inherited field, not this one.
     */
    protected SQLiteDatabase dataBase;
    protected Thread inputThread;
    protected BaseGPSMessageReceiverMP1 gpsMessageReceiverMP1;
    protected AdapterGPSMessageDatabaseHandler gpsMessageDatabaseHandler;
    protected BaseSerialCableDeviceMP1Adapter callingAdapter;
    private static final String LOG_TAG = "BaseSCDeviceMP1Adptr";

    public BaseSerialCableDeviceMP1Adapter() {
        super();
    }

    /**
     * Only stores the given adapter as callingAdapter; none of its fields are copied.
     */
    public BaseSerialCableDeviceMP1Adapter(BaseSerialCableDeviceMP1Adapter pAdapter) {
        super();

        callingAdapter = pAdapter;

    }

    public BaseGPSMessageReceiverMP1 getGpsMessageReceiverMP1() {
        return gpsMessageReceiverMP1;
    }

    public void setGpsMessageReceiverMP1(BaseGPSMessageReceiverMP1 pGPSMessageReceiverMP1) {
        gpsMessageReceiverMP1 = pGPSMessageReceiverMP1;
    }
}
